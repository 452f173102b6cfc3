/*
 * Decodes url-encoded text from link parameters and nested link strings.
 */
package ru.syneren.library.links

interface UrlDecoder {

    fun decode(input: String): String
}
