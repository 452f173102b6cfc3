/*
 * Anko-style builder that creates a PreviewsPagerDotsIndicatorView under a context themed with
 * styleRes, applies the init block, adds the view to this ViewGroup and returns it.
 */
@file:JvmName("PreviewsPagerDotsIndicatorViewKt")

package ru.syneren.library.view.android.view.library.previews

import android.support.v7.view.ContextThemeWrapper
import android.view.ViewGroup
import android.view.ViewManager

import org.jetbrains.anko.internals.AnkoInternals

fun ViewGroup.previewsPagerDotsIndicatorView(styleRes: Int = 0, init: PreviewsPagerDotsIndicatorView.() -> Unit = {}): PreviewsPagerDotsIndicatorView {
    val manager: ViewManager = this
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), styleRes)
    val view = PreviewsPagerDotsIndicatorView(ContextThemeWrapper(context, styleRes))
    // init runs before addView, so settings made there are in place when the view is inserted.
    view.init()
    AnkoInternals.addView(manager, view)
    return view
}
