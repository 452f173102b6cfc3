/*
 * Builds an Anko toolbar with a background color, makes it the activity's action bar with an
 * optional up icon, and sets a colored HTML title. The action bar and title steps run only for an
 * AppCompatActivity. initToolbar runs last, so it can override these defaults.
 */
@file:JvmName("ToolbarKt")

package ru.syneren.epub

import android.graphics.Color
import android.os.Build
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.ViewManager
import androidx.core.text.parseAsHtml
import org.jetbrains.anko.appcompat.v7._Toolbar
import org.jetbrains.anko.appcompat.v7.toolbar

fun ViewManager.epubToolbar(homeIconResource: Int? = null,
                            titleResource: Int? = null,
                            title: String? = null,
                            backgroundColor: Int = Color.WHITE,
                            titleColor: Int = Color.BLACK,
                            initToolbar: _Toolbar.() -> Unit = {}): Toolbar {
    val toolbar = toolbar() {
        init(homeIconResource, backgroundColor)

        // An explicit title takes priority over titleResource. With neither one set, the title is
        // empty.
        fun getTitle(): String? = title ?: titleResource?.let { context.getString(it) }

        (context as? AppCompatActivity)?.supportActionBar?.setColoredTitle(getTitle() ?: "", titleColor)
        initToolbar()
    }
    return toolbar
}

private fun _Toolbar.init(homeIconResource: Int?, color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        elevation = 0f
    }

    setBackgroundColor(color)

    (context as? AppCompatActivity)?.run {
        // This must run before the title is set in epubToolbar, because supportActionBar refers to
        // this toolbar only after this call.
        setSupportActionBar(this@init)
        homeIconResource?.let {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(it)
        }
    }
}

fun ActionBar.setColoredTitle(coloredTitle: String, color: Int) {
    // For example, Color.BLACK becomes "#000000", and parseAsHtml turns the font tag into colored
    // text.
    title = "<font color=\"${color.toColorString()}\">$coloredTitle</font>".parseAsHtml()
}

// RGB part only, alpha is dropped
private fun Int.toColorString(): String = String.format("#%06X", this and 0xffffff)
