/*
 * Pulls the "token" string from a cloud reply, and when the reply is a failure, yields a fixed
 * token instead.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonElementWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.base.FailureMessage
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.base.CloudParser

class GetTransactionTokenParser constructor(
        private val jsonWrappersBridge: JsonWrappersBridge
) : CloudParser<String> {

    /**
     * Passed to extractResult as its failure handler; it ignores the FailureMessage and builds a
     * fixed JSON object with a "token" key, which the parse below reads like a normal reply.
     */
    private val ignoreOnFailure: (FailureMessage) -> JsonElementWrapper = {
        jsonWrappersBridge
                .parse(
                        """
                            {"token":"1"}
                        """.trimIndent()
                )
    }

    /**
     * A successful reply still needs a "token" key; if it is absent, !! throws
     * NullPointerException.
     */
    override fun parse(input: String, requestParams: Map<String, String>): String {
        return input
            .extractResult(
                    jsonWrappersBridge,
                    ignoreOnFailure
            )
            .asJsonObject["token"]!!
            .asString
    }

}
