/*
 * An axis-aligned integer rectangle that is tested against horizontal or vertical spans and
 * against points; every test treats edges as inside, so touching counts as a hit.
 */
package ru.syneren.interactive.bounds

class ViewBounds(val x: Int, val y: Int, val width: Int, val height: Int) {

    /**
     * For example, bounds with x=0 and width=10 against x=10 and width=5 give 10 >= 10 and 0 <=
     * 15, so the result is true.
     */
    fun intersectsHor(x: Int, width: Int): Boolean {
        return this.x + this.width >= x && this.x <= x + width
    }

    fun intersectsVer(y: Int, height: Int): Boolean {
        return this.y + this.height >= y && this.y <= y + height
    }

    /**
     * The center uses integer division, so x=0 with width=5 gives a center of 2.
     */
    fun centerHorIn(x: Int, width: Int): Boolean {
        val centerX = this.x + this.width / 2
        return centerX >= x && centerX <= x + width
    }

    fun centerVerIn(y: Int, height: Int): Boolean {
        val centerY = this.y + this.height / 2
        return centerY >= y && centerY <= y + height
    }

    fun pointIn(x: Int, y: Int): Boolean {
        return x >= this.x && y >= this.y && y <= this.y + this.height && x <= this.x + this.width
    }

}
