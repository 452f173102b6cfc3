// Stand-in for charset_decoder (io.adev.charset_decoder), not served by any registry here: only the member this app calls.
// Mends text whose UTF-8 bytes were read as a single-byte charset, such as a file name unpacked from an issue archive.
package io.adev.charset_decoder

import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction

object CharsetUtils {

    /** The single-byte charsets that UTF-8 bytes are commonly mis-read as, tried in this order. */
    private val misreadCharsets = listOf("windows-1251", "IBM866", "windows-1252", "ISO-8859-1", "IBM437")
        .filter { Charset.isSupported(it) }
        .map { Charset.forName(it) }

    /**
     * Gives the text back as UTF-8 when it is UTF-8 bytes mis-read as one of the charsets above, e.g.
     * "РџСЂРёРІРµС‚" or "╨Я╤А╨╕╨▓╨╡╤В" gives "Привет". Text that is already right, plain ASCII
     * among it, comes back unchanged: its bytes in those charsets are not valid UTF-8 with a non-ASCII
     * character.
     */
    @JvmStatic
    fun decode(text: String): String {
        if (text.all { it.code < 0x80 }) return text
        for (charset in misreadCharsets) {
            val bytes = encodeStrictly(text, charset) ?: continue
            val decoded = decodeUtf8Strictly(bytes) ?: continue
            if (decoded != text) return decoded
        }
        return text
    }

    private fun encodeStrictly(text: String, charset: Charset): ByteArray? = try {
        val buffer = charset.newEncoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .encode(CharBuffer.wrap(text))
        ByteArray(buffer.remaining()).also { buffer.get(it) }
    } catch (e: CharacterCodingException) {
        null
    }

    private fun decodeUtf8Strictly(bytes: ByteArray): String? = try {
        Charsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bytes))
            .toString()
    } catch (e: CharacterCodingException) {
        null
    }
}
