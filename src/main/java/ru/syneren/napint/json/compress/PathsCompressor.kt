package ru.syneren.napint.json.compress

/** Сжимает описание пути в строковое представление
 *
 */
interface PathsCompressor {

    /**
     * Returns the short form of a path whose segments are separated by "/".
     */
    fun compress(input: String): String

    /**
     * Expects keys that are stored in the same map.
     */
    fun decompress(compressed: String): String
}
