// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// Listeners set with lambdas; in the DSL ones only the callbacks that are given do anything.
package org.jetbrains.anko.sdk15.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener(l)

fun TextView.textChangedListener(init: __TextWatcher.() -> Unit) {
    val listener = __TextWatcher()
    listener.init()
    addTextChangedListener(listener)
}

class __TextWatcher : TextWatcher {
    private var _onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    /**
     * Unlike Anko's __TextWatcher, this stub gives no setter for beforeTextChanged or
     * afterTextChanged, so both always do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        _onTextChanged?.invoke(s, start, before, count)
    }

    fun onTextChanged(listener: (CharSequence?, Int, Int, Int) -> Unit) {
        _onTextChanged = listener
    }

    override fun afterTextChanged(s: Editable?) {}
}

fun SeekBar.onSeekBarChangeListener(init: __SeekBar_OnSeekBarChangeListener.() -> Unit) {
    val listener = __SeekBar_OnSeekBarChangeListener()
    listener.init()
    setOnSeekBarChangeListener(listener)
}

class __SeekBar_OnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
    private var _onProgressChanged: ((SeekBar?, Int, Boolean) -> Unit)? = null
    private var _onStartTrackingTouch: ((SeekBar?) -> Unit)? = null

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        _onProgressChanged?.invoke(seekBar, progress, fromUser)
    }

    fun onProgressChanged(listener: (SeekBar?, Int, Boolean) -> Unit) {
        _onProgressChanged = listener
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        _onStartTrackingTouch?.invoke(seekBar)
    }

    fun onStartTrackingTouch(listener: (SeekBar?) -> Unit) {
        _onStartTrackingTouch = listener
    }

    /**
     * Unlike Anko, this stub has no setter for onStopTrackingTouch, so it always does nothing.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
