/*
 * Renders the issue action button as a styled text view and relabels it whenever its state is
 * assigned. createView must run first, because the state setter writes to the text view stored
 * there. Assigning state earlier would throw an uninitialized-property error.
 */
package ru.syneren.library.view.android.view.issue

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifMedium
import ru.syneren.library.view.android.view.issue.view.CanBuy
import ru.syneren.library.view.android.view.issue.view.CanDelete
import ru.syneren.library.view.android.view.issue.view.CanDownload
import ru.syneren.library.view.android.view.issue.view.CanOpen
import ru.syneren.library.view.android.view.issue.view.CanSubscribe
import ru.syneren.library.view.android.view.issue.view.CanSuspend
import ru.syneren.library.view.android.view.issue.view.CanSuspendOrOpen
import ru.syneren.library.view.android.view.issue.view.CanWait
import ru.syneren.library.view.android.view.issue.view.IssueUIState

class ActionUI : ActionUIBinding, AnkoComponent<ViewGroup> {


    /**
     * The initial CanWait value does not pass through the setter. Until state is first assigned,
     * the button shows the default buy text set in createView.
     */
    override var state: IssueUIState = CanWait
        set(value) {
            textView.text =  when(value){
                is CanBuy -> value.price?: textView.resources.getString(R.string.defaultPriceInapp)
                CanSubscribe -> textView.resources.getString(R.string.itemSubscribe)
                CanOpen -> textView.resources.getString(R.string.itemOpen)
                CanDownload -> textView.resources.getString(R.string.itemDownload)
                CanSuspend -> textView.resources.getString(R.string.itemSuspend)
                CanWait -> textView.resources.getString(R.string.itemWait)
                // Suspend-or-open reuses the open label.
                CanSuspendOrOpen -> textView.resources.getString(R.string.itemOpen)
                CanDelete-> textView.resources.getString(R.string.itemDelete)
            }
            // The backing field is stored only after the label is set, so a failing resource
            // lookup leaves the previous state in place.
            field = value
        }

    private lateinit var textView: TextView

    override fun createView(ui: AnkoContext<ViewGroup>): TextView  = with(ui) {
        textView {
            textResource = R.string.buyDefault
            textColorResource = R.color.accent
            textSizeDimen = R.dimen.actionTextSize
            backgroundResource = R.drawable.action_button
            typeface = serifMedium
            gravity = Gravity.CENTER
        }.also { textView = it }
    }
}
