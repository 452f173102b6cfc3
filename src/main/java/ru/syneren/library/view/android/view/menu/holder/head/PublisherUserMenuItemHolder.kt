/*
 * Menu header row for the current publisher user. The init block places a hidden logout button at
 * the end of the frame root and a start-aligned icon and label row after it, and keeps references
 * to all three views. bind then switches between a guest state, which shows the auth prompt, and a
 * signed-in state, which shows the email, the authorized color and the logout button.
 */
package ru.syneren.library.view.android.view.menu.holder.head

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.dip
import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._FrameLayout
import ru.syneren.library.entity.PublisherUser
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifBoldLight
import ru.syneren.library.view.android.view.menu.holder.BaseMenuItemHolder

class PublisherUserMenuItemHolder(activity: Activity, callback: BaseMenuItemHolder.Callback) :
        BaseMenuItemHolder(activity, callback) {

    private lateinit var iconImageView: ImageView
    private lateinit var exitImageView: ImageView

    private lateinit var menuTextView: TextView

    init {
        with(itemView as _FrameLayout) {
            // The button starts hidden, and only bind with a non-default user shows it. Its own
            // listener calls onLogoutClick, separate from the row click set by bindItem.
            exitImageView = imageView {
                imageResource = R.drawable.mi_exit
                visibility = View.GONE
                // With 13 dp of padding on each side inside the 45 dp width, the icon gets 45 − 26
                // = 19 dp across.
                val exitPadding = dip(13)
                setPadding(exitPadding, exitPadding, exitPadding, exitPadding)
                setOnClickListener {
                    callback.onLogoutClick()
                }
            }.lparams {
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                width = dip(45)
                height = matchParent

                rightMargin = dip(2)

            }

            // This row is added after the exit button, so where the two overlap in the frame, the
            // row is drawn on top.
            linearLayout {
                iconImageView = imageView {
                    imageResource = R.drawable.mi_user
                }.lparams {
                    width = dip(19)
                    height = dip(20)
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = dimen(R.dimen.menuItemMarginLeft)
                }

                menuTextView = textView {
                    setText(R.string.menuAuth)
                    textColorResource = R.color.menuHeadItemTextColor
                    textSizeDimen = R.dimen.menuTextSize
                    typeface = serifBoldLight
                    gravity = Gravity.CENTER_VERTICAL

                }.lparams {
                    width = wrapContent
                    height = wrapContent

                    leftMargin = dimen(R.dimen.menuTextMarginLeft)
                    // This copies the start margin just set, so the label has equal space on both
                    // sides.
                    rightMargin = leftMargin

                    val textMargin = dimen(R.dimen.menuItemTextVerticalMargin)
                    topMargin = textMargin
                    bottomMargin = textMargin
                    gravity = Gravity.CENTER_VERTICAL
                }
            }.lparams {
                width = wrapContent
                height = matchParent
            }
        }
    }

    /**
     * Both branches set the icon, text, color and exit visibility, so a recycled holder never
     * keeps the previous user's look. A null user is handled the same as a default one.
     */
    fun bind(publisherUser: PublisherUser?) {
        if (publisherUser == null || publisherUser.isDefault) {
            iconImageView.setImageResource(R.drawable.mi_user)
            menuTextView.setText(R.string.menuAuth)
            menuTextView.textColorResource = R.color.menuHeadItemTextColor

            exitImageView.visibility = View.GONE
        } else {
            iconImageView.setImageResource(R.drawable.mi_user_authorized)
            menuTextView.text = publisherUser.email
            menuTextView.textColorResource = R.color.authorizedMenuHeadItemTextColor

            exitImageView.visibility = View.VISIBLE
        }
    }

}
