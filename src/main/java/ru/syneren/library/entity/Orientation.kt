/*
 * Enum of which orientations an item has, with a coverage check, a mapping to one concrete
 * orientation and a factory that works by name.
 */
package ru.syneren.library.entity

import ru.syneren.napint.common.ConcreteOrientation

enum class Orientation {
    HAS_LAND, HAS_PORT, HAS_BOTH;

    /**
     * True when the argument equals this or is HAS_BOTH, so HAS_LAND.coversBy(HAS_BOTH) is true
     * but HAS_BOTH.coversBy(HAS_LAND) is false.
     */
    fun coversBy(orientation: Orientation): Boolean {
        return orientation == this || orientation == HAS_BOTH
    }

    /**
     * HAS_BOTH yields null because it matches no single concrete orientation.
     */
    fun toConcrette(): ConcreteOrientation? {
        return when (this) {
            HAS_BOTH -> null
            HAS_LAND -> ConcreteOrientation.LAND
            HAS_PORT -> ConcreteOrientation.PORT
        }
    }

    class Factory {
        /**
         * valueOf matches names exactly and is case-sensitive, and an unknown name throws
         * IllegalArgumentException.
         */
        fun create(name: String): Orientation {
            return Orientation.valueOf(name)
        }
    }
}
