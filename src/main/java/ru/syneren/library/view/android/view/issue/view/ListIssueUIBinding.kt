/*
 * Exposes a list issue layout's card view through an interface.
 */
package ru.syneren.library.view.android.view.issue.view

import android.support.v7.widget.CardView

interface ListIssueUIBinding {
    val cardView: CardView
}
