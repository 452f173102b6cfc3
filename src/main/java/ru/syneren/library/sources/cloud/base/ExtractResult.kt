/*
 * Unwraps a server response envelope, a JSON object with a boolean success flag. On success it
 * returns the result element. Otherwise it builds a FailureMessage from error.code and error.text
 * and hands it to onFailure. A parse error or missing field becomes code -1 carrying the raw
 * input. The default handler turns known message texts into specific exceptions.
 */
package ru.syneren.library.sources.cloud.base

import ru.syneren.json.wrapper.JsonElementWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.exceptions.InvalidLoginOrPasswordException
import ru.syneren.library.exceptions.InvalidTokenException
import ru.syneren.library.exceptions.RequestFailedException
import ru.syneren.library.exceptions.UsernameMustBeEmailException

val defaultOnFailure : (FailureMessage) -> JsonElementWrapper = {

    val message = "code: ${it.code}, message: ${it.message}"
    when {
        // Messages are matched by substring, in this order. For example, text containing "App user
        // not found." throws InvalidLoginOrPasswordException, and unmatched text throws
        // RequestFailedException.
        it.message.contains("User for token = ") -> throw InvalidTokenException(message)
        it.message.contains("App user not found.") -> throw InvalidLoginOrPasswordException()
        it.message.contains("The login user account must be a valid email address") -> throw UsernameMustBeEmailException()
        else -> throw RequestFailedException(message)
    }
}

fun extractResult(input: String,
                  jsonWrappersBridge: JsonWrappersBridge,
                    onFailure: (FailureMessage) -> JsonElementWrapper = defaultOnFailure): JsonElementWrapper {

    val failure = try {

        val json = jsonWrappersBridge.parse(input).asJsonObject
        if (json["success"]!!.asBoolean) {
            return json["result"]!!
        } else {

            val error     = json["error"]!!.asJsonObject

            FailureMessage(error["code"]!!.asInt, error["text"]!!.asString)
        }

    } catch (t: Throwable) {
        // Catching Throwable also catches the !! checks and casts above, so a success envelope
        // with no result still becomes failure -1.
        FailureMessage(-1, "undefined error, input=$input")
    }

    // called outside the try so that exceptions from onFailure reach the caller
    return onFailure(failure)
}

@JvmName("extractResultOf")
fun String.extractResult(jsonWrappersBridge: JsonWrappersBridge,
                         onFailure: (FailureMessage) -> JsonElementWrapper = defaultOnFailure): JsonElementWrapper =
        extractResult(this, jsonWrappersBridge, onFailure)
