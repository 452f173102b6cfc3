/*
 * Unchecked error that exposes the missing issue id and repeats it in its message.
 */
package ru.syneren.library.exceptions

class IssueNotFoundException(val issueId: Long): RuntimeException("issue with issueId=$issueId not found")
