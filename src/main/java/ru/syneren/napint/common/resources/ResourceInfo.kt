/*
 * Shared shape of resource descriptions: a content kind plus a url locating it.
 */
package ru.syneren.napint.common.resources

public interface ResourceInfo {
    val type: ResourceType
    val url: ResourceUrl
}
