/*
 * Defines three fixed constants naming ways an issue can be displayed.
 */
package ru.syneren.library.view

enum class IssueDisplayType {
    ARCHIVE, FIRST, SPECIAL
}
