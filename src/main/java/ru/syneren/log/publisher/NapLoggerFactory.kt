/*
 * Builds the publisher's provider by pairing a FileLogCollectorFactory, whose file name comes from
 * the app name and version, with ConsoleLogCollectorsFactory in debug builds or
 * ReleaseLogCollectorsFactory otherwise. The same file factory is also passed to the provider on
 * its own. JvmName makes Java callers see these functions under NapLogCollectorsProviderKt.
 */
@file:JvmName("NapLogCollectorsProviderKt")

package ru.syneren.log.publisher

import android.content.Context
import ru.syneren.log.android.ConsoleLogCollectorsFactory
import ru.syneren.log.android.file.FileLogCollectorFactory
import ru.syneren.log.fabric.LogCollectorsFactory
import ru.syneren.log.fabric.MultiLogCollectorFabric

fun createNapLoggerFactory(applicationName: String,
                           versionName: String,
                           applicationContext: Context,
                           debug: Boolean
): NapLogCollectorsProvider {

    // Dots become underscores, so app "reader" with version "1.2.3" gives
    // "publisher_log_reader_1_2_3".
    val logFileName = "publisher_log_${applicationName}_${versionName.replace('.', '_')}"

    val fileLogCollectorsFactory = FileLogCollectorFactory(applicationContext, logFileName)
    val collectorFactory =
            if (debug) MultiLogCollectorFabric(arrayOf<LogCollectorsFactory>(ConsoleLogCollectorsFactory, fileLogCollectorsFactory))
            else MultiLogCollectorFabric(arrayOf<LogCollectorsFactory>(ReleaseLogCollectorsFactory, fileLogCollectorsFactory))

    return NapLogCollectorsProvider(fileLogCollectorsFactory, collectorFactory)
}
