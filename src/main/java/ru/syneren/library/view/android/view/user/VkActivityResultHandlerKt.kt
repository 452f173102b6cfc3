@file:JvmName("VkActivityResultHandlerKt")

package ru.syneren.library.view.android.view.user

import com.vk.sdk.api.VKError

// Prefers the underlying HTTP error, otherwise wraps the error message
internal fun VKError?.toException(): Exception =
        this?.httpError?: RuntimeException(this?.errorMessage?: "")
