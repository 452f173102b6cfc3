/*
 * Unchecked error that exposes the missing publisher id and repeats it in its message.
 */
package ru.syneren.library.exceptions

class PublisherNotFoundException(val publisherId: Long): RuntimeException("publisher with publisherId=$publisherId not found")
