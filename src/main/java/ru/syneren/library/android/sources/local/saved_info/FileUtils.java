/*
 * File helpers for recursive folder deletion, external storage free-space checks, zip extraction
 * confined to a target folder, and recursive listing. unpackZip asks
 * getAvailableExternalMemorySize before each file entry, so extraction needs mounted external
 * storage or it fails with FileNotFoundException.
 */
package ru.syneren.library.android.sources.local.saved_info;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import io.adev.charset_decoder.CharsetUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    private final static String TAG = "FileUtils";

    private final static boolean DEBUG = false;

    /**
     * Drops any "#" fragment and returns the suffix from the last dot, dot included, with case
     * kept: "a/b.zip#x" gives ".zip", and a name with no dot gives "".
     */
    private static String getFileExtension(String url) {
        String urlLowercase = url;
        int index = urlLowercase.indexOf("#");
        if (index != -1) {
            urlLowercase = urlLowercase.substring(0, index);
        }
        index = urlLowercase.lastIndexOf(".");
        String extension = "";
        if (index != -1) {
            extension = urlLowercase.substring(index);
        }
        return extension;
    }

    /**
     * метод имитации удаления папки<br> папка переименовывается, к имени
     * <br> добавляется текущее время<br> затем удаляется содержимое
     * переименованной папки
     */
    public static boolean deleteDirectory(File target) {
        // Uses the rename-then-empty mode, so the top folder itself is removed as well.
        return deleteDirectory(target, true);
    }

    /**
     * When processPathToo is true, the folder is first renamed to its path plus the current millis;
     * it is then emptied. Nested folders are
     * always deleted themselves. The result covers only the final delete of the top folder, or is
     * true when processPathToo is false. Failed child deletes are not reported.
     */
    public static boolean deleteDirectory(File path, boolean processPathToo) {
        // For a path that does not exist this is skipped and the result is !processPathToo ||
        // path.delete(), which is false in rename mode.
        if (path.exists()) {
            if (processPathToo) {
                // The new name is the absolute path with the millis appended, e.g. "/d/files"
                // becomes "/d/files1700000000000".
                File temp = new File(path.getAbsolutePath() + System.currentTimeMillis());
                path.renameTo(temp);
                path = temp;
            }
            File[] files = path.listFiles();
            // listFiles gives null for a non-directory or on an I/O error; the method then returns
            // true before any final delete.
            if (files == null)
                return true;
            for (File file : files) {
                // Subfolders go through the one-argument overload, so each is renamed, emptied and
                // deleted in turn.
                if (file.isDirectory())
                    deleteDirectory(file);
                else {
                    file.delete();
                }
            }
        }
        // With processPathToo false the top folder is kept and only its contents are removed.
        return !processPathToo || path.delete();
    }

    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Free bytes are available blocks times block size, e.g. 1000 × 4096 = 4,096,000.
     */
    public static long getAvailableExternalMemorySize() throws FileNotFoundException {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            throw new FileNotFoundException("storage is retrieved");
        }
    }

    /**
     * распаковывает zip из {@code inputStream} в {@code folder}
     */
    public static void unpackZip(File folder, InputStream inputStream) throws IOException {
        InputStream is;
        ZipInputStream zis;
        is = new BufferedInputStream(inputStream);
        zis = new ZipInputStream(is);
        ZipEntry ze;
        byte[] buffer = new byte[8192];
        int count;
        // The canonical path plus a trailing separator forms the prefix, so a sibling such as
        // "/x/out2" does not pass as being inside "/x/out".
        String folderPath = folder.getCanonicalPath();
        String folderPrefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;

        try {
            while ((ze = zis.getNextEntry()) != null) {
                // The entry name is joined to the target folder, and the resulting path goes
                // through CharsetUtils.decode before checking.
                File file = new File(CharsetUtils.decode(new File(folder, ze.getName()).getAbsolutePath()));
                String filePath = file.getCanonicalPath();
                // An entry that resolves outside the folder, such as "../a.txt", aborts the whole
                // extraction; files already written stay.
                if (!filePath.equals(folderPath) && !filePath.startsWith(folderPrefix)) {
                    zis.close();
                    throw new IOException("Zip entry is outside of the target folder: " + ze.getName());
                }
                // A directory entry needs itself to exist; a file entry needs its parent, since
                // zips may omit directory entries.
                File dir = ze.isDirectory() ? file : file.getParentFile();

                // A mkdirs failure is only logged; the FileOutputStream below then fails for that
                // entry.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    Log.e(TAG, Log.getStackTraceString(new IOException("Failed to ensure directory: " + dir.getAbsolutePath())));
                }
                if (ze.isDirectory()) {
                    continue;
                }
                // ze.getSize() is -1 when the size is not recorded, so such entries always pass;
                // the OutOfMemoryError thrown here is an Error, not an IOException.
                if (FileUtils.getAvailableExternalMemorySize() < ze.getSize()) {
                    throw new OutOfMemoryError("not enough storage");
                }
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // each file gets only its own bytes.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                    fout.flush();
                } finally {
                    fout.close();
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the caller's inputStream through the wrapping
            // streams.
            zis.close();
        }
    }

    /**
     * Each path is logged at error level.
     */
    public static void printDir(File folder) {
        List<String> folderList = listDirectory(folder);
        for (String item : folderList) {
            Log.e(TAG, item);
        }
    }

    /**
     * рекурсивный список файловой структуры <br> от
     * {@code folder}
     */
    public static List<String> listDirectory(File folder) {
        // Builds a depth-first, parent-before-children list, each path prefixed with a newline;
        // folder must be a listable directory, or listFiles gives null and the loop throws
        // NullPointerException.
        List<String> fileList = new ArrayList<String>();
        File[] listOfFiles = folder.listFiles();

        for (File file : listOfFiles) {
            fileList.add("\n" + file.getAbsolutePath());
            if (file.isDirectory()) {
                List<String> retFileList = listDirectory(file);
                fileList.addAll(retFileList);
            }
        }
        return fileList;
    }
}
