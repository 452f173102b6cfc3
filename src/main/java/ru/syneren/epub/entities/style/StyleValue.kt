package ru.syneren.epub.entities.style

/**
 * A CSS length: PX values are whole pixels, EM and PERCENT values are multipliers of the current
 * size (a percentage is stored already divided by 100).
 */
data class StyleValue(val value: Float, val unit: Unit = Unit.PX) {
    enum class Unit {
        PX, EM, PERCENT
    }

    val intValue: Int? get() = if (unit == Unit.PX) value.toInt() else null

    val floatValue: Float? get() = if (unit != Unit.PX) value else null

    fun scaledIntValue(density: Float): Int? = intValue?.let { (it * density).toInt() }

    fun scaledFloatValue(density: Float): Float? = floatValue?.let { it * density }
}
