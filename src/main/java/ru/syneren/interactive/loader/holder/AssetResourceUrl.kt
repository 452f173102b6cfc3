/*
 * Base of the typed asset URLs, each carrying a file path.
 */
package ru.syneren.interactive.loader.holder

sealed class AssetResourceUrl(val path: String)
