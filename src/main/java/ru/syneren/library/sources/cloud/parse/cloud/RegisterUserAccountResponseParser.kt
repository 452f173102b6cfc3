/*
 * Builds a RegisterUserAccountResponse from the "app_user" object in the extracted result of a
 * registration response. requestParams is not read.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.entity.aggregate.RegisterUserAccountResponse
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.base.CloudParser

class RegisterUserAccountResponseParser(
    private val jsonWrappersBridge: JsonWrappersBridge
) : CloudParser<RegisterUserAccountResponse> {

    override fun parse(input: String, requestParams: Map<String, String>): RegisterUserAccountResponse {
        val json = input.extractResult(jsonWrappersBridge)
            .asJsonObject["app_user"]!!
            .asJsonObject
        // Both keys are required: a missing id_app_user or auth_token throws through !!, so no
        // partial response is returned.
        return RegisterUserAccountResponse(
            id = json["id_app_user"]!!.asLong,
            token = json["auth_token"]!!.asString
        )
    }
}
