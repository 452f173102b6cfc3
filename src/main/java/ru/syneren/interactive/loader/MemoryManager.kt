/*
 * Formats byte counts in binary units and declares the memory budget contract that loads consult
 * for each priority.
 */
package ru.syneren.interactive.loader

import kotlin.math.log10
import kotlin.math.pow

private const val UNIT = 1024.0

fun formatHumanReadableSize(size: Long): String {
    return if (size >= UNIT) {
        // The exponent counts whole powers of 1024, so 3,145,728 bytes gives exp 2, prefix "Mi"
        // and "3.0 Mi".
        val exp = (log10(size.toDouble()) / log10(UNIT)).toInt()
        val pre = "KMGTPE"[exp - 1] + "i"
        "${(size.toDouble() / UNIT.pow(exp))} $pre"
    } else {
        "$size B"
    }
}


interface MemoryManager {
    fun updateMaxMemory()
    fun maxAllowedMemorySize(priority: LoadPriority): Long
    fun forceClear()
    fun canLoad(size: Long, priority: LoadPriority): Boolean
}
