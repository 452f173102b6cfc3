/*
 * Holds a width and height; ratio gives height over width, so 1080x1920 yields about 1.78.
 */
package ru.syneren.interactive.bounds

data class ViewSize(val width: Int, val height: Int) {

    fun ratio() = height.toFloat() / width

}
