@file:JvmName("DisablableViewPagerKt")

package ru.syneren.library.view.android.view.library.previews

import android.support.v7.view.ContextThemeWrapper
import android.view.ViewGroup

import org.jetbrains.anko.custom.ankoView

/**
 * Creates a themed [DisablableViewPager] and adds it to this view group.
 */
fun ViewGroup.disablableViewPager(styleRes: Int = 0, init: DisablableViewPager.() -> Unit = {}): DisablableViewPager {
    // The pager is built inside a ContextThemeWrapper, so styleRes applies to its attributes.
    return ankoView({ DisablableViewPager(ContextThemeWrapper(it, styleRes)) }, styleRes, init)
}
