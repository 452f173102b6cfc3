/*
 * Ignores the response body and parameters and returns Unit.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.library.sources.cloud.parse.base.CloudParser

object StubParser : CloudParser<Unit> {
    override fun parse(input: String, requestParams: Map<String, String>) {}
}
