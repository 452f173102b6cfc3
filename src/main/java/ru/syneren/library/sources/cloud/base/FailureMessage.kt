/*
 * Holds a server error's numeric code and text; extractResult uses -1 for unparseable input.
 */
package ru.syneren.library.sources.cloud.base

data class FailureMessage(val code: Int, val message: String)
