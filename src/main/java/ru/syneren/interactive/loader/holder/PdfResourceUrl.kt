/*
 * Asset URL for one zero-based page inside a PDF file.
 */
package ru.syneren.interactive.loader.holder

class PdfResourceUrl(
    filePath: String,
    val pageIndex: Int
) : AssetResourceUrl(filePath)
