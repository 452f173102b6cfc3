/*
 * Declares the first-issue card view, a toggle view and two mutable visibility flags for an
 * implementer to expose.
 */
package ru.syneren.library.view.android.view.library.view

import android.support.v7.widget.CardView
import android.view.View

interface FirstIssueUIBinding {
    val toggleMagazineVisibilityView: View
    val cardView: CardView
    var isMagazineShowed: Boolean
    var isToggleMagazineVisibilityShowed: Boolean
}
