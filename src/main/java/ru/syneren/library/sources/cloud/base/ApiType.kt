/*
 * Names the API environments; Factory.create resolves a name through valueOf, which throws
 * IllegalArgumentException for unknown names.
 */
package ru.syneren.library.sources.cloud.base

enum class ApiType {
    PRODUCTION, TEST;

    class Factory {
        fun create(name: String): ApiType {
            return ApiType.valueOf(name)
        }
    }
}
