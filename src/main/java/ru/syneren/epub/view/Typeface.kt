package ru.syneren.epub.view

import android.graphics.Typeface

/**
 * The regular weight of the reader's sans-serif face, beside serifLight and serifMedium.
 */
val serifRegular: Typeface = Typeface.create("sans-serif", Typeface.NORMAL)
