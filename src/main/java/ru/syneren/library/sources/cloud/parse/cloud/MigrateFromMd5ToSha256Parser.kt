/*
 * Passes the response through extractResult and discards its value, so parse returns Unit and any
 * outcome comes from extractResult alone.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.base.CloudParser

class MigrateFromMd5ToSha256Parser(private val jsonWrappersBridge:JsonWrappersBridge) :
    CloudParser<Unit> {
    override fun parse(input: String, requestParams: Map<String, String>) {
        input.extractResult(jsonWrappersBridge)
    }
}
