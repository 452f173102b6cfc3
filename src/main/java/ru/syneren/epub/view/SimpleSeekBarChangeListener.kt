/*
 * Implements every SeekBar callback with an empty body, so subclasses override only the events
 * they need.
 */
package ru.syneren.epub.view

import android.widget.SeekBar

open class SimpleSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

}
