/*
 * Asset URL for a raster image, holding only its path.
 */
package ru.syneren.interactive.loader.holder

class RasterResourceUrl(
    filePath: String
) : AssetResourceUrl(filePath)
