/*
 * Builds and shows a modal dialog that lists subscription products as tappable rows, laid out with
 * the Anko DSL: a centred heading, a RecyclerView of buttons and an optional licence note, all
 * inside a nested scroll view. Each row's label comes from a localized format string, and the
 * number of '%' characters in it decides which product fields fill it. Tapping a row passes the
 * product id to the callback and then cancels the dialog. The dialog is held in a local variable
 * that is assigned only after show() returns.
 */
package ru.syneren.library.view.android.view.subscriptions

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import org.jetbrains.anko.alert
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.UI
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.nestedScrollView
import ru.syneren.library.entity.Product
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifBoldLight
import java.util.Locale

fun showSubscriptionsDialog(
        context: Context,
        subscriptions: List<Product>,
        onSubscribeClick: (productId: String) -> Unit
) {
    // This is declared before the builder runs so the row click listeners can close over it.
    // Clicks can only arrive after show() has returned and the assignment is done, which is why
    // the later dialog!! finds it set.
    var dialog: DialogInterface? = null

    dialog = context.alert {

        customView = context.UI {
            nestedScrollView {
                verticalLayout {
                    textView {
                        textResource = R.string.selectSubscription
                        textColor = Color.BLACK
                        textSize = 19f
                        typeface = serifBoldLight
                        gravity = Gravity.CENTER
                    }.lparams(matchParent, wrapContent) {
                        verticalMargin = dip(12)
                    }
                    recyclerView {
                        // The adapter reads the subscriptions list directly. Its position maps
                        // one-to-one to a list index, and getItemCount returns the list's size.
                        adapter = object : RecyclerView.Adapter<ButtonSubscriptionViewHolder>() {
                            override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ButtonSubscriptionViewHolder {
                                val ui = ButtonSubscriptionUI()
                                // Each holder builds a fresh ButtonSubscriptionUI that is not
                                // attached to the parent. Layout params are therefore set by hand
                                // so each row fills the list's width.
                                val view = ui.createView(AnkoContext.create(context))
                                view.layoutParams = RecyclerView.LayoutParams(
                                        matchParent,
                                        wrapContent
                                )
                                return ButtonSubscriptionViewHolder(ui, view)
                            }

                            override fun getItemCount() = subscriptions.size

                            override fun onBindViewHolder(holder: ButtonSubscriptionViewHolder, position: Int) {
                                val subscription = subscriptions[position]
                                // Every product must carry a subscriptionDuration, or this !!
                                // throws while the row is bound.
                                val months = subscription.subscriptionDuration!!.months
                                // For example, 3 months gives "3 " plus the quantity-matched
                                // plural of months, while exactly 12 uses the one_year string. A
                                // value of 24 still takes the plural-months branch.
                                val durationStr = if (months != 12)
                                    "$months ${context.resources.getQuantityString(R.plurals.months, months)}"
                                else
                                    context.getString(R.string.one_year)

                                fun formatText(): String {
                                    var format = context.getString(R.string.subscriptionFormat)
                                    // The number of '%' placeholders decides which arguments are passed
                                    val count = format.count { it == '%' }
                                    // Every '%' is counted, including escaped "%%". A string with
                                    // two placeholders gets duration and price, and one with three
                                    // gets title, duration and price. Any other count returns the
                                    // raw, unformatted string.
                                    when (count) {
                                        2 -> format = String.format(format, durationStr, subscription.formattedPrice)
                                        3 -> format = String.format(
                                                format,
                                                subscription.title,
                                                durationStr,
                                                subscription.formattedPrice
                                        )
                                    }
                                    return format
                                }

                                holder.ui.textView.text = formatText()
                                holder.ui.textView.setOnClickListener {
                                    onSubscribeClick.invoke(subscription.id)
                                    // The callback runs before the dialog is cancelled, so it sees
                                    // the click while the dialog is still open.
                                    dialog!!.cancel()
                                }
                            }
                        }
                        layoutManager = LinearLayoutManager(context)
                        // The item count comes from a list that the adapter never changes, so the
                        // list's own size can be fixed.
                        setHasFixedSize(true)
                    }
                    val licenceText = context.getString(R.string.subscribeLicenceText)
                    // When the licence resource is blank, no note view is added at all.
                    if (!licenceText.isBlank()) {
                        textView {
                            text = licenceText.trim()
                            textColor = Color.BLACK
                            horizontalPadding = dip(12)
                            bottomPadding = dip(12)
                        }.lparams(matchParent, wrapContent)
                    }
                }
            }
        }.view
    }.show() as AlertDialog

    (dialog as AlertDialog).apply {

        // The window background is replaced with plain white wrapped in a zero inset. If the
        // window is null, the safe call skips this step.
        this@apply.window?.setBackgroundDrawable(
                InsetDrawable(
                        ColorDrawable(Color.WHITE),
                        0
                )
        )

    }
}

/**
 * Uses the same placeholder counting, but fills the string from durationTitle rather than months.
 * Any null field falls back to defaultPriceSubs, and formatting uses the default locale
 * explicitly.
 */
private fun formatText(context: Context, subscription: Product) : String {
    var format = context.getString(R.string.subscriptionFormat)
    val count = format.count { it == '%' }
    val defText = context.getString(R.string.defaultPriceSubs)
    when (count) {
        2 -> format = String.format(Locale.getDefault(), format, subscription.durationTitle ?: defText, subscription.formattedPrice ?: defText)
        // With three placeholders the order here is duration, title, price. This differs from the
        // title, duration, price order of the inner formatText.
        3 -> format = String.format(Locale.getDefault(), format, subscription.durationTitle ?: defText, subscription.title ?: defText, subscription.formattedPrice ?: defText)
    }
    return format
}
