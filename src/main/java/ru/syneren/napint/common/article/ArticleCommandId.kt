/*
 * Enumerates seven article command identifiers: orientation change, HOR_SCROLL and VER_SCROLL,
 * ENTER and EXIT, and DID_LOAD and WILL_UNLOAD.
 */
package ru.syneren.napint.common.article

enum class ArticleCommandId {
    CHANGE_ORIENTATION,
    HOR_SCROLL,
    VER_SCROLL,
    ENTER,
    EXIT,
    DID_LOAD,
    WILL_UNLOAD
}
