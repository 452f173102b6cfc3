/*
 * Builds one seek bar in createView and then drives it directly: progress and max read and write
 * the bar itself, and isShowed toggles its visibility. The colour scheme listenable retints the
 * bar on every scheme change, while user drags reach the constructor callbacks.
 */
package ru.syneren.epub.view

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.seekBar
import ru.syneren.epub.entities.ChapterReference

/**
 * A seek bar in the scheme's control colour. [onProgressChange] hears the positions the user
 * drags to, [onTouch] the start of a drag and [onTrack] its end.
 */
class SliderUI(
        private val colorSchemeListenable: Listenable<ColorScheme>,
        private val onProgressChange: (Int) -> Unit = {},
        private val onTouch: () -> Unit = {},
        private val onTrack: () -> Unit = {}
) : ReactiveComponent<ViewGroup>() {

    // Assigned only at the end of createView, so setting progress, max or isShowed earlier throws
    // because this lateinit field is still unassigned.
    private lateinit var seekBar: SeekBar

    var progress: Int
        get() = seekBar.progress
        set(value) {
            seekBar.progress = value
        }

    var max: Int
        get() = seekBar.max
        set(value) {
            seekBar.max = value
        }

    var isShowed: Boolean = true
        set(value) {
            // GONE rather than INVISIBLE, so a hidden bar gives up its space in the layout.
            seekBar.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }

    var chapterReferences: List<ChapterReference> = emptyList()

    override fun createView(ui: AnkoContext<ViewGroup>): SeekBar = ui.seekBar {
        colorSchemeListenable.listen {
            progressTintList = ColorStateList.valueOf(it.controlColor)
            thumbTintList = ColorStateList.valueOf(it.controlColor)
        }
        setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Writes through progress also fire this listener, so the fromUser check keeps
                // them from echoing back into onProgressChange.
                if (fromUser) onProgressChange(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                onTouch()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                onTrack()
            }
        })
    }.also {
        seekBar = it
    }
}
