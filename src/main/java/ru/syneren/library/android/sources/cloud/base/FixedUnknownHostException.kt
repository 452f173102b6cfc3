/*
 * Rethrows an UnknownHostException as an unchecked exception that keeps its message and stack
 * trace.
 */
package ru.syneren.library.android.sources.cloud.base

import java.net.UnknownHostException

internal class FixedUnknownHostException(source: UnknownHostException): RuntimeException(source.message) {
    init {
        stackTrace = source.stackTrace
    }
}
