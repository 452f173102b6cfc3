/*
 * Lists the HTTP methods a makeAndParse request can use.
 */
package ru.syneren.library.sources.cloud.base

enum class RequestType {
    GET, POST, PUT, DELETE
}
