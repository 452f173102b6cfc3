package ru.syneren.napint.json.compress

/**
 * Gives short unique keys in order: "a" to "z", "A" to "Z", "0" to "9", then "aa", "ab" and so on.
 * Keys never hold "/", "*" or "-", which the compressors use for themselves.
 */
class KeyGenerator {

    private var count = 0L

    fun next(): String {
        val key = StringBuilder()
        var rest = count++
        do {
            key.append(ALPHABET[(rest % ALPHABET.length).toInt()])
            rest = rest / ALPHABET.length - 1
        } while (rest >= 0)
        return key.reverse().toString()
    }

    private companion object {
        const val ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    }
}
