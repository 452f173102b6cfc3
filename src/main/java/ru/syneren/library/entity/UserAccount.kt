/*
 * Holds one account linked to a user, tagged with a Type whose lowercase names round-trip through
 * fromString and toString.
 */
package ru.syneren.library.entity

data class UserAccount(
        val id: Long,
        val userId: Long,
        val accountSourceId: String,
        val type: Type,
        val login: String?,
        val isConfirmed: Boolean,
        val isPrimary: Boolean
) {

    enum class Type {
        EMAIL,
        VK,
        FACEBOOK,
        TWITTER;

        companion object {
            /**
             * Matching is exact and case-sensitive, so "Email" or an unknown source gives null
             * rather than an exception, and callers must handle that null.
             */
            fun fromString(value: String): Type? {
                return when (value) {
                    "facebook" -> Type.FACEBOOK
                    "twitter" -> Type.TWITTER
                    "vk" -> Type.VK
                    "email" -> Type.EMAIL
                    else -> null
                }
            }
        }

        override fun toString(): String {
            return when (this) {
                FACEBOOK -> "facebook"
                TWITTER -> "twitter"
                VK -> "vk"
                EMAIL -> "email"
            }
        }

    }

}
