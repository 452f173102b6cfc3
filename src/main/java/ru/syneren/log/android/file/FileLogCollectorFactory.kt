package ru.syneren.log.android.file

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.io.RandomAccessFile
import java.io.StringWriter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import ru.syneren.log.LogCollector
import ru.syneren.log.fabric.LogCollectorsFactory

/**
 * Factory which can create [FileLogCollectorFactory.FileLogCollector].
 *
 */
@Suppress("RedundantVisibilityModifier")
class FileLogCollectorFactory constructor(
    private val context: Context,
    logFileName: String,
    logFileDir: String = Environment
        .getExternalStorageDirectory().absoluteFile.toString(),
    private val maxLogFileSizeInBytes: Long = 5 * 1024 * 1024,
    saveDefaultUncaughtExceptionHandler: Boolean = true
) : LogCollectorsFactory {

    private val logFile: File
    @Volatile
    private var logBuffer = LinkedBlockingQueue<String>()
    private val saveExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun create(tag: String): FileLogCollector {
        return FileLogCollector(tag)
    }

    init {
        // For the name "app" and the dir "/sdcard", this gives "/sdcard/app.log".
        logFile = File(logFileDir + File.separator + logFileName + ".log")

        if (saveDefaultUncaughtExceptionHandler) {
            val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            // This replaces the process-wide handler. The crash trace is buffered and written to
            // the file before the previous handler, if any, is called.
            Thread.setDefaultUncaughtExceptionHandler { thread: Thread, e: Throwable ->
                this.e(TAG, e)
                saveBufferToFile()
                saveExecutor.submit(Runnable {}).get()
                defaultHandler?.uncaughtException(thread, e)
            }
        } else {
            // In this branch the previous handler is not called after the flush.
            Thread.setDefaultUncaughtExceptionHandler { _: Thread, e: Throwable ->
                this.e(TAG, e)
                saveBufferToFile()
            }
        }
    }

    /**
     * Call this for saving current messages buffer to the file
     * and get this file
     */
    fun makeFile(): File {
        saveBufferToFile()
        saveExecutor.submit(Runnable {}).get()
        return logFile
    }

    private fun appendMessage(tag: String, priority: String, message: String) {
        // The newline goes before each entry, so appended batches join without blank lines between
        // them.
        val log = "\n$priority/$tag: $message"
        synchronized(this) {
            logBuffer.add(log)
        }
        // The buffer is flushed once it holds more than 500 entries, that is, on the 501st
        // message.
        if (logBuffer.size > maxBufferLinesCount) {
            saveBufferToFile()
        }
    }

    private fun saveBufferToFile() {
        // Permissions hasn't been granted
        if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ) {
            Log.e(TAG, "Log file permission denied! " + logFile.absolutePath)
            logBuffer.clear()
            return
        }

        val oldBuffer: Collection<String>
        // A fresh queue is swapped in so callers can keep appending while the old entries are
        // written on the executor thread.
        synchronized(this) {
            oldBuffer = logBuffer
            logBuffer = LinkedBlockingQueue()
        }

        // A single-thread executor writes batches in the order they were swapped out.
        saveExecutor.execute(object : Runnable {
            override fun run() {
                try {
                    val builder = StringBuilder()
                    for (bufferMessage in oldBuffer) {
                        builder.append(bufferMessage)
                    }

                        if (!logFile.exists()) {
                            logFile.parentFile.mkdirs()
                            logFile.createNewFile()
                        }
                        //if logFile >= maxLogFileSizeInBytes we should first remove lines from the beginning of the file
                        while (logFile.length() >= maxLogFileSizeInBytes) {
                            removeLinesFromStart(50)
                        }

                        logFile.appendText(builder.toString())
                } catch (anyError: Throwable) {
                    anyError.printStackTrace()
                }
            }
        })
    }

    //Log error without save on file
    private fun e(tag: String, f: () -> String) {
        appendMessage(tag, errorPriority, f.invoke())
    }

    //Log error with stack trace output without save on file
    private fun e(tag: String, f: (Unit) -> Throwable) {
        val sw = StringWriter()
        f.invoke(Unit).printStackTrace(PrintWriter(sw))
        val message = sw.toString()
        appendMessage(tag, errorPriority, message)
    }

    //Log error without save on file
    private fun e(tag: String, message: String) {
        appendMessage(tag, errorPriority, message)
    }

    //Log error with stack trace output without save on file
    private fun e(tag: String, e: Throwable) {
        val sw = StringWriter()
        e.printStackTrace(PrintWriter(sw))
        val message = sw.toString()
        appendMessage(tag, errorPriority, message)
    }

    //Log info without save on file
    private fun i(tag: String, f: () -> String) {
        appendMessage(tag, infoPriority, f.invoke())
    }

    //Log info without save on file
    private fun i(tag: String, message: String) {
        appendMessage(tag, infoPriority, message)
    }

    /**
     * [LogCollector] implementation which save log messages on file
     *
     */
    inner class FileLogCollector(
        private val tag: String
    ) : LogCollector {

        override fun info(f: () -> String) {
            this@FileLogCollectorFactory.i(tag, f)
        }

        override fun error(f: () -> String) {
            this@FileLogCollectorFactory.e(tag, f)
        }

        override fun debug(f: () -> String) {
        }

        override fun error(message: String) {
            this@FileLogCollectorFactory.e(tag, message)
        }

        override fun error(e: Throwable) {
            this@FileLogCollectorFactory.e(tag, e)
        }

    }

    private fun removeLinesFromStart(linesCount: Int) {
        // This shifts the rest of the file left over its first linesCount lines in 1 KB chunks,
        // then truncates the file.
        val file = RandomAccessFile(logFile, "rw")

        // Initial write position
        var writePosition = file.filePointer

        for (i in 0 until linesCount) {
            file.readLine()
        }

        // Stored the position, where the reader is
        var readPosition = file.filePointer

        val bufSize = 1024
        val buf = ByteArray(bufSize)

        do {
            // count is the next read number of bytes to be read.
            val count = file.read(buf)

            if (count == -1) {
                break
            }

            // The write position trails the read position by the bytes being removed, so each
            // chunk is read before the spot it lands on is overwritten.
            file.seek(writePosition)
            file.write(buf, 0, count)
            readPosition += count.toLong()
            writePosition += count.toLong()

            file.seek(readPosition)
        } while (true)

        // Restore the size of the file
        file.setLength(writePosition)

        file.close()
    }

    companion object {
        private const val TAG = "FileLogCollectorFactory"
        private const val errorPriority = "E"
        private const val infoPriority = "I"
        private const val maxBufferLinesCount = 500
    }
}
