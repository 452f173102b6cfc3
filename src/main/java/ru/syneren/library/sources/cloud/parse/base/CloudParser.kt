/*
 * Turns a raw cloud response and its request parameters into a typed result, and may throw
 * JSONException.
 */
package ru.syneren.library.sources.cloud.parse.base

import org.json.JSONException

interface CloudParser<out TResult> {
    @Throws(JSONException::class)
    fun parse(input: String, requestParams: Map<String, String>):TResult
}
