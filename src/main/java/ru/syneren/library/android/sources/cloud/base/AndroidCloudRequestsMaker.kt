package ru.syneren.library.android.sources.cloud.base

import java.net.UnknownHostException

/**
 * Wraps this exception in FixedUnknownHostException, with the original passed as its argument.
 */
private fun UnknownHostException.fix() = FixedUnknownHostException(this)
