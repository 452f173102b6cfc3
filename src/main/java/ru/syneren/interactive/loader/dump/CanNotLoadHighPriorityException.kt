/*
 * Unchecked exception type carrying no message or cause.
 */
package ru.syneren.interactive.loader.dump

class CanNotLoadHighPriorityException : RuntimeException()
