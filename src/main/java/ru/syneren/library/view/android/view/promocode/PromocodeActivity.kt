/*
 * Screen where the user enters and activates a promocode. Views come from the delegated
 * PromocodeUI, user actions go to the injected presenter, and the presenter drives the screen back
 * through the PromocodeView and PromocodeRouter callbacks. The underline colour follows keyboard
 * visibility. Error and success states recolour the underline and text until the next edit.
 */
package ru.syneren.library.view.android.view.promocode

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.sdk15.listeners.textChangedListener
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColorResource
import org.kodein.di.ClassTypeToken
import org.kodein.di.Instance
import ru.syneren.di.di
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.presenters.PromocodePresenter
import ru.syneren.library.view.presenters.PromocodeRouter
import ru.syneren.library.view.presenters.PromocodeView

class PromocodeActivity(private val ui: PromocodeUI = PromocodeUI()) : BaseActivity(), PromocodeView, PromocodeRouter, PromocodeUIBinding by ui {
    private val presenter: PromocodePresenter by di.Instance(ClassTypeToken(PromocodePresenter::class.java))

    /**
     * Underline colour for the current keyboard state, kept so text edits can restore it after an
     * error recolouring.
     */
    private var lineColorResource: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.setContentView(this)
        lineColorResource = R.color.editBorder
        registerButton.onClick {
            // A null text is sent as an empty string.
            presenter.onActivateClick(promocodeEdit.text?.toString() ?: "")
        }
        promocodeEdit.textChangedListener {
            onTextChanged { text, start, before, count ->
                val textS = text?.toString() ?: ""
                // Non-empty text is centred and shows the clear button; empty text aligns to the
                // start and hides it.
                if (textS != "") {
                    promocodeEdit.gravity = Gravity.CENTER
                    clearPromocode.visibility = View.VISIBLE
                } else {
                    promocodeEdit.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    clearPromocode.visibility = View.GONE
                }
                // Every edit restores the keyboard-state underline and normal text colour,
                // clearing error or success colouring.
                promocodeLine.backgroundColorResource = lineColorResource
                promocodeEdit.textColorResource = R.color.promocodeText
            }
        }
        keyboardListenerView.onOpenChange {
            // Accent underline while the keyboard is open, border colour when it is closed.
            lineColorResource = if (it) R.color.accent else R.color.editBorder
            promocodeLine.backgroundColorResource = lineColorResource
        }
        clearPromocode.onClick {
            // Setting empty text fires the listener above, which hides this button.
            promocodeEdit.setText("")
        }
        // Called after all listeners are set, passing this activity as both view and router.
        presenter.onCreateView(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroyView()
    }

    override fun toNewsstand() {
        // Goes through the finish override below, so LibraryActivity is started as well.
        finish()
    }

    override fun displayLoading() {
        promocodeLine.backgroundColorResource = R.color.editBorder
        promocodeEdit.textColorResource = R.color.promocodeText
        Snackbar.make(keyboardListenerView, R.string.loading, Snackbar.LENGTH_INDEFINITE).show()
    }

    override fun displaySuccess() {
        promocodeLine.backgroundColorResource = R.color.editBorder
        promocodeEdit.textColorResource = R.color.tcPromocodeSuccess
    }

    override fun displayWrongPromocodeError() {
        promocodeLine.backgroundColorResource = R.color.errorText
        promocodeEdit.textColorResource = R.color.errorText
        Snackbar.make(keyboardListenerView, R.string.errorPromocode, Snackbar.LENGTH_LONG).setActionTextColor(ContextCompat.getColor(this, R.color.errorText)).show()
    }

    override fun displayEmptyPromocodeError() {
        Snackbar.make(keyboardListenerView, R.string.errorEmptyPromocode, Snackbar.LENGTH_LONG).setActionTextColor(ContextCompat.getColor(this, R.color.errorText)).show()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                presenter.onBackClick()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every call to finish, including from toNewsstand, also starts LibraryActivity with false as
     * the first argument of createIntent.
     */
    override fun finish() {
        super.finish()
        startActivity(LibraryActivity.createIntent(false, this))
    }
}
