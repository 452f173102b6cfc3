/*
 * Single shared function object that maps a ColorScheme to its content background color.
 */
package ru.syneren.epub.view

internal object ContentBackgroundColorLambda : kotlin.jvm.internal.Lambda<Int>(1), kotlin.jvm.functions.Function1<ColorScheme, Int> {
    override fun invoke(it: ColorScheme) = it.contentBackgroundColor
}
