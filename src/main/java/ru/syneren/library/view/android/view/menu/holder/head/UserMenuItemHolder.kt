/*
 * Builds the head row of the menu, which shows either a sign-in prompt or the signed-in user's
 * name, using Anko inside the frame layout that BaseMenuItemHolder provides. The init block
 * creates the views once and keeps three of them in lateinit fields, and bind later switches those
 * views between the guest look and the signed-in look. A logout icon stays hidden until bind
 * receives a user, and a tap on it is passed to the callback's onLogoutClick. The look set in init
 * matches the null branch of bind, so a row that has never been bound shows the guest state.
 */
package ru.syneren.library.view.android.view.menu.holder.head

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._FrameLayout

import ru.syneren.library.entity.User
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifBoldLight
import ru.syneren.library.view.android.view.menu.holder.BaseMenuItemHolder

class UserMenuItemHolder(activity: Activity, callback: BaseMenuItemHolder.Callback): BaseMenuItemHolder(activity, callback) {

    /**
     * These are assigned inside init before the constructor returns, so bind can use them without
     * an initialization check.
     */
    private lateinit var iconImageView: ImageView
    private lateinit var menuTextView: TextView
    private lateinit var exitImageView: ImageView

    init {
        // The base holder supplies a frame layout as the item view; the content is added into it
        with(itemView as _FrameLayout) {

            // Gravity END with CENTER_VERTICAL places the logout icon at the right edge, 45 dp
            // wide and as tall as the row, so its 13 dp padding enlarges the tap area around the
            // drawable.
            exitImageView = imageView {
                imageResource = R.drawable.mi_exit
                visibility = View.GONE
                padding = dip(13)

                onClick { callback.onLogoutClick() }
            }.lparams { gravity = Gravity.END or Gravity.CENTER_VERTICAL; width = dip(45); height = matchParent; rightMargin = dip(2) }


            // Icon and label sit together at the start of the frame, and wrapContent width leaves
            // the right side free for the logout icon.
            linearLayout {
                iconImageView = imageView {
                    imageResource = R.drawable.mi_user
                }.lparams(width = dip(19), height = dip(20)) {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = dimen(R.dimen.menuItemMarginLeft)
                }

                // Gravity CENTER_VERTICAL is set on both the text and its layout params, so the
                // label lines up with the 20 dp icon.
                menuTextView = textView {
                    textResource = R.string.menuAuth
                    textColorResource = R.color.menuHeadItemTextColor
                    textSizeDimen = R.dimen.menuTextSize
                    typeface = serifBoldLight
                    gravity = Gravity.CENTER_VERTICAL
                }.lparams {
                    gravity = Gravity.CENTER_VERTICAL
                    horizontalMargin = dimen(R.dimen.menuTextMarginLeft)
                    verticalMargin = dimen(R.dimen.menuItemTextVerticalMargin)
                    width = wrapContent
                    height = wrapContent
                }
            }.lparams {
                width = wrapContent
                height = matchParent
            }


        }
    }

    /**
     * Both branches set the same four properties, so the result depends only on the argument and
     * not on an earlier bind; for example, a user with firstName "A" and lastName "B" shows "A B"
     * in the authorized colour with the logout icon visible, and null restores the prompt string
     * and hides the icon.
     */
    fun bind(user: User?) {
        if (user != null) {
            iconImageView.imageResource = R.drawable.mi_user_authorized
            menuTextView.text = "${user.firstName} ${user.lastName}"
            menuTextView.textColorResource = R.color.authorizedMenuHeadItemTextColor
            exitImageView.visibility = View.VISIBLE
        } else {
            iconImageView.imageResource = R.drawable.mi_user
            menuTextView.textResource = R.string.menuAuth
            menuTextView.textColorResource = R.color.menuHeadItemTextColor
            exitImageView.visibility = View.GONE
        }

    }
}
