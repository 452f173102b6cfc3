/*
 * Exposes a mutable set of selected tag ids that callers change in place.
 */
package ru.syneren.library.sources.local.base

interface IssuesSelectedTagsHolder {

    val selectedTagIds: MutableSet<Long>

}
