/*
 * Creates a SimpleBenchmark that logs through the receiver's logger.
 */
@file:JvmName("SimpleBenchmarkKt")

package ru.syneren.benchmark

import ru.syneren.log.KLogging

fun KLogging.benchmark(methodName: String? = null) = SimpleBenchmark(methodName, logger)
