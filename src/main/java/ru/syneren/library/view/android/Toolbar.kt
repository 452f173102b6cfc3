/*
 * Builds an Anko toolbar and sets it as the activity's support action bar with a home-as-up icon.
 * On API 21+ a strip as tall as the status bar, in the action bar colour, is added first. The
 * title is wrapped in an HTML font tag whose colour comes from a resource.
 */
package ru.syneren.library.view.android

import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.ViewGroup
import android.view.ViewManager
import androidx.core.text.parseAsHtml
import kotlin.DeprecationLevel
import org.jetbrains.anko.appcompat.v7._Toolbar
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view
import ru.syneren.epub.statusBarHeight

/**
 * It becomes the support action bar only when its context is an AppCompatActivity. Otherwise only
 * elevation and background are set.
 */
private fun _Toolbar.init(homeIconResource : Int, divider: Boolean = true) {
    if (Build.VERSION.SDK_INT >= 21) {
        elevation = 0f
    }
    // With divider the action_bar drawable is the background, otherwise the plain actionBar
    // colour.
    setBackgroundResource(if(divider) R.drawable.action_bar else R.color.actionBar)
    (context as? AppCompatActivity)?.run {
        setSupportActionBar(this@init)
        val supportActionBar = this.supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setHomeAsUpIndicator(homeIconResource)
    }
}

/**
 * Тулбар издателя; на API 21+ перед ним добавляется отступ высотой со статус-бар
 */
fun ViewManager.publisherToolbar(homeIconResource: Int, titleResource: Int? = null, title: String? = null, divider: Boolean = true, initToolbar: _Toolbar.() -> Unit = {}): Toolbar {

    if (Build.VERSION.SDK_INT >= 21) {
        view {
            backgroundColorResource = R.color.actionBar
            layoutParams = ViewGroup.LayoutParams(matchParent, statusBarHeight(context))
        }
    }

    return toolbar {
        init(homeIconResource, divider)
        ((this as _Toolbar).context as? AppCompatActivity)?.supportActionBar?.coloredTitle = title ?: titleResource?.let{ context.getString(titleResource) } ?: ""
        // The caller's block runs last and can override anything set above.
        this.initToolbar()
    }
}

/**
 * Write-only: reading it fails to compile because of the ERROR-level deprecation.
 */
var ActionBar.coloredTitle : String
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = AnkoInternals.noGetter()
    set(coloredTitle) {
        val title = "<font color=\"${ContextCompat.getColor(themedContext, R.color.actionBarTitle).toColorString() }\">$coloredTitle</font>"

        setTitle(title.parseAsHtml())
    }

/**
 * Masks off alpha and prints six hex digits, so 0x80FF0000 becomes #FF0000.
 */
private fun Int.toColorString() = String.format("#%06X", 0xFFFFFF and this)
