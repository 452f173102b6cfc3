/*
 * Returns a path's extension from its last dot, dot included, after cutting at the first #; for
 * example "img/a.png#p1" gives ".png", and no dot gives "".
 */
package ru.syneren.napint.parser.folio

fun String.getFileExtension(): String {
    val pathWithoutQueryAndFragment: String = if (this.indexOf("#") != -1) {
        this.substring(0, this.indexOf("#"))
    } else {
        this
    }
    return if (pathWithoutQueryAndFragment.lastIndexOf(".") != -1)
        pathWithoutQueryAndFragment.substring(pathWithoutQueryAndFragment.lastIndexOf("."))
    else ""
}
