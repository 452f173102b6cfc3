/*
 * Unchecked exception signalling that an issue has no articles; it carries no message or cause.
 */
package ru.syneren.interactive.view.interactive

internal class IssueArticlesListIsEmptyException: RuntimeException()
