/*
 * Captures the current call stack as text; its top frames are throwAndCatch and
 * getCurrentStackTrace themselves.
 */
package ru.syneren.log.publisher

import android.util.Log

private fun throwAndCatch() =
    try {
        throw RuntimeException()
    } catch (e: RuntimeException) {
        e
    }

fun getCurrentStackTrace(): String = Log.getStackTraceString(throwAndCatch())
