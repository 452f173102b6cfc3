/*
 * Returns the view's layout params as MarginLayoutParams, or null when they are absent or of
 * another type.
 */
package ru.syneren.interactive.view.android.utils

import android.view.View
import android.view.ViewGroup

val View.marginLayoutParams get() = (layoutParams as? ViewGroup.MarginLayoutParams)
