// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// The view factories of the layout DSL: each view is made with the parent's context, set up by its
// init block and added to the parent.
package org.jetbrains.anko

import android.app.Activity
import android.view.View
import android.view.ViewManager
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.Space
import android.widget.Spinner
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

fun ViewManager.view(init: View.() -> Unit = {}): View = ankoView({ View(it) }, 0, init)

fun ViewManager.space(init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, 0, init)

fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, 0, init)

fun ViewManager.textView(text: Int, init: TextView.() -> Unit = {}): TextView =
        ankoView({ TextView(it) }, 0) {
            setText(text)
            init()
        }

fun ViewManager.editText(init: EditText.() -> Unit = {}): EditText = ankoView({ EditText(it) }, 0, init)

fun ViewManager.button(init: Button.() -> Unit = {}): Button = ankoView({ Button(it) }, 0, init)

fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = ankoView({ ImageView(it) }, 0, init)

fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}): ImageView =
        ankoView({ ImageView(it) }, 0) {
            setImageResource(imageResource)
            init()
        }

fun ViewManager.imageButton(init: ImageButton.() -> Unit = {}): ImageButton = ankoView({ ImageButton(it) }, 0, init)

fun ViewManager.checkBox(init: CheckBox.() -> Unit = {}): CheckBox = ankoView({ CheckBox(it) }, 0, init)

fun ViewManager.radioButton(init: RadioButton.() -> Unit = {}): RadioButton = ankoView({ RadioButton(it) }, 0, init)

fun ViewManager.seekBar(init: SeekBar.() -> Unit = {}): SeekBar = ankoView({ SeekBar(it) }, 0, init)

fun ViewManager.spinner(init: Spinner.() -> Unit = {}): Spinner = ankoView({ Spinner(it) }, 0, init)

fun ViewManager.listView(init: ListView.() -> Unit = {}): ListView = ankoView({ ListView(it) }, 0, init)

fun ViewManager.webView(init: WebView.() -> Unit = {}): WebView = ankoView({ WebView(it) }, 0, init)

fun ViewManager.progressBar(init: ProgressBar.() -> Unit = {}): ProgressBar = ankoView({ ProgressBar(it) }, 0, init)

/**
 * A progress bar in the horizontal style, drawn as a bar rather than a spinning wheel.
 */
fun ViewManager.horizontalProgressBar(init: ProgressBar.() -> Unit = {}): ProgressBar =
        ankoView({ ProgressBar(it, null, android.R.attr.progressBarStyleHorizontal) }, 0, init)

fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoView({ _FrameLayout(it) }, 0, init)

/**
 * Built on the activity: the new layout becomes its content view, replacing the one before.
 */
fun Activity.frameLayout(init: _FrameLayout.() -> Unit = {}): _FrameLayout =
        AnkoContextImpl(this, this, true).frameLayout(init)

fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoView({ _LinearLayout(it) }, 0, init)

fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout =
        ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit = {}): _RelativeLayout = ankoView({ _RelativeLayout(it) }, 0, init)

fun ViewManager.scrollView(init: _ScrollView.() -> Unit = {}): _ScrollView = ankoView({ _ScrollView(it) }, 0, init)

fun ViewManager.radioGroup(init: _RadioGroup.() -> Unit = {}): _RadioGroup = ankoView({ _RadioGroup(it) }, 0, init)
