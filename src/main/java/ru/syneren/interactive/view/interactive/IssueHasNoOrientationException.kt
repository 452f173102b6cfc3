/*
 * Unchecked exception signalling that an issue has no orientation; it carries no message or cause.
 */
package ru.syneren.interactive.view.interactive

internal class IssueHasNoOrientationException: RuntimeException()
