/*
 * Menu header row that shows only the logo. The init block adds a fixed-size image, centered
 * horizontally, to the frame root that BaseMenuItemHolder creates, so this holder has nothing to
 * bind per item.
 */
package ru.syneren.library.view.android.view.menu.holder.head

import android.app.Activity
import android.view.Gravity
import android.widget.ImageView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko._FrameLayout
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.menu.holder.BaseMenuItemHolder

class LogoMenuItemHolder(activity: Activity, callback: BaseMenuItemHolder.Callback) : BaseMenuItemHolder(activity, callback) {

    init {
        // The cast holds because the base constructor always builds the root with Anko's
        // frameLayout.
        with(itemView as _FrameLayout) {
            imageView {
                imageResource = R.drawable.logo
                scaleType = ImageView.ScaleType.CENTER
                adjustViewBounds = true
            }.lparams {
                gravity = Gravity.CENTER_HORIZONTAL
                width = dimen(R.dimen.logoWidth)
                height = dimen(R.dimen.logoHeight)
            }
        }
    }
}
