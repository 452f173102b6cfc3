/*
 * Lists the places a resource or link can be located in.
 */
package ru.syneren.napint.common.resources

public enum class ResourceLocation {
    LOCAL_ISSUE,
    REMOTE_ISSUE,

    RESOURCES,
    FILE_SYSTEM,
    SOCKET,
    CLOUD,
    SYSTEM
}
