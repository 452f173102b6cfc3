package ru.syneren.napint.json.compress

/** Сжимает состояние оверлейных элементов в текстовое представление
 *
 */
interface ParserDictionaryCompressor {
    /**
     * Returns the short key for a state string.
     */
    fun compress(input: String): String

    /**
     * Expects a key produced by compress on the same instance, because keys are kept per instance.
     */
    fun decompress(compressed: String): String
}
