/*
 * Typefaces built once at class load from platform family names, for reuse across views.
 */
package ru.syneren.library.view.android

import android.graphics.Typeface

val serifLight : Typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
val serifBoldLight : Typeface = Typeface.create("sans-serif-light", Typeface.BOLD)
val serifBold : Typeface = Typeface.create("sans-serif", Typeface.BOLD)
val serifMedium : Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
