/*
 * Unchecked error that keeps the missing magazine id and also includes it in its message.
 */
package ru.syneren.library.exceptions

class MagazineNotFoundException(val magazineId: Long): RuntimeException("magazine with magazineId=$magazineId not found")
