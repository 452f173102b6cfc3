/*
 * Three load priorities, from LOW to HIGH.
 */
package ru.syneren.interactive.loader

enum class LoadPriority {
    LOW,
    MEDIUM,
    HIGH
}
