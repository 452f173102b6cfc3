package ru.syneren.benchmark

import ru.syneren.log.LogCollector

class SimpleBenchmark constructor(private val methodName: String? = null, private val logger: LogCollector) {

    private var startTime = System.currentTimeMillis()

    private var previousTime = startTime

    fun tick(f: () -> String) {
        val timeNow = System.currentTimeMillis()
        // Deltas are taken now, the message itself may be built later by the logger
        val startDelta = timeNow - startTime
        val prevDelta = timeNow - previousTime
        logger.debug {
            "prevDelta=$prevDelta, startDelta=$startDelta (${f()})" + (methodName?.let { " in $it"} ?: "")
        }
        // Each tick measures from the previous tick. The first tick measures from construction, so
        // its prevDelta equals its startDelta.
        previousTime = timeNow
    }
}
