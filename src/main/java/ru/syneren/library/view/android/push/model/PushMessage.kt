package ru.syneren.library.view.android.push.model

/**
 * A push shown as a notification: its title and its text.
 */
data class PushMessage(
        val title: String,
        val text: String
) {

    enum class Type {
        DEFAULT,
        UPDATE_CONFIGURATION,
        NOT_SUPPORTED;

        companion object {
            /**
             * A push without a type is a plain one; an unknown type is NOT_SUPPORTED.
             */
            fun parse(value: String?): Type = when (value) {
                null, "default" -> DEFAULT
                "update_configuration" -> UPDATE_CONFIGURATION
                else -> NOT_SUPPORTED
            }
        }
    }
}
