/*
 * Value record for a link: a destination string, an action kind and string parameters, with
 * data-class equality comparing all three.
 */
package ru.syneren.library.entity

data class MediaLink(
        val destination: String,
        val action: Action,
        val parameters: Map<String, String>) {
    enum class Action {
        AUTH,
        OPEN,
        MULTIPLE
    }

    enum class Order {
        CONSEQUENT, UNSPECIFIED
    }

    enum class ScreenName {
        ISSUE, LIBRARY
    }
}
