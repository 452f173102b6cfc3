/*
 * Holds a ButtonSubscriptionUI next to its root view so the holder can reach that UI's text view.
 */
package ru.syneren.library.view.android.view.subscriptions

import android.support.v7.widget.RecyclerView
import android.view.View

internal
class ButtonSubscriptionViewHolder(val ui: ButtonSubscriptionUI, view: View) : RecyclerView.ViewHolder(view)
