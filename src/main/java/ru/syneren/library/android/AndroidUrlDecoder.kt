/*
 * Decodes URL-encoded strings as UTF-8 for the links layer.
 */
package ru.syneren.library.android

import java.net.URLDecoder

import ru.syneren.library.links.UrlDecoder

class AndroidUrlDecoder() : UrlDecoder {

  override fun decode(input: String): String {
    return URLDecoder.decode(input, Charsets.UTF_8.name())
  }

}
