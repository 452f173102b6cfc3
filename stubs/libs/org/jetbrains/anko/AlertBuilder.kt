// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// Dialogs built with a DSL over android.app.AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

interface AlertBuilder<out D : DialogInterface> {
    val ctx: Context

    /**
     * The view shown as the dialog's body; write-only.
     */
    var customView: View

    fun setTitleResource(resource: Int)
    fun setMessageResource(resource: Int)
    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    /**
     * Creates the dialog, shows it and returns it.
     */
    fun show(): D
}

internal class AndroidAlertBuilder(override val ctx: Context) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(ctx)

    override var customView: View
        get() = AnkoInternals.noGetter()
        set(value) {
            builder.setView(value)
        }

    override fun setTitleResource(resource: Int) {
        builder.setTitle(resource)
    }

    override fun setMessageResource(resource: Int) {
        builder.setMessage(resource)
    }

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun show(): AlertDialog = builder.show()
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
        AndroidAlertBuilder(this).apply(init)

/**
 * The views that dsl builds, in the dialog's context, become the dialog's body.
 */
fun AlertBuilder<*>.customView(dsl: ViewManager.() -> Unit) {
    customView = ctx.UI { dsl() }.view
}

fun AlertBuilder<*>.yesButton(handler: (dialog: DialogInterface) -> Unit) =
        positiveButton(android.R.string.yes, handler)

fun AlertBuilder<*>.noButton(handler: (dialog: DialogInterface) -> Unit) =
        negativeButton(android.R.string.no, handler)
