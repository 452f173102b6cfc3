/*
 * Fixed set of three event kinds, in ordinal order DOWN, UP, MOVE.
 */
package ru.syneren.interactive.overlay.command

enum class EventType {
    DOWN, UP, MOVE
}
