/*
 * Builds, with Anko, a password re-entry screen: a toolbar above a coordinator layout holding a
 * keyboard-listening relative layout. That layout stacks a header explaining the security update,
 * the current login and a forgot-password link, then a password field with a clear icon over its
 * right end, a hidden error text, a login button and a hint block with a remind-later link. Each
 * binding property is assigned while createView builds its view, so none can be read before
 * createView has run. The vertical order rests on the ids given to the header, password field,
 * error text and button.
 */
package ru.syneren.library.view.android.view.user.migrateHash

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.below
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.design.coordinatorLayout
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.publisherToolbar
import ru.syneren.library.view.android.serifBoldLight
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.view.KeyboardListenerRelativeLayout
import ru.syneren.library.view.android.view.keyboardListenerRelativeLayout
import ru.syneren.library.view.android.view.user.BlueButtonUI
import ru.syneren.library.view.android.view.user.ForgotPasswordUI
import ru.syneren.library.view.android.view.user.LoginEditUI
import ru.syneren.library.view.android.view.user.login.loginContentHorizontalMargin
import ru.syneren.library.view.android.view.user.login.loginContentWidth

/**
 * Implements the binding interface by holding references to the views it builds, so code that
 * works with the binding can reach each view after the layout exists.
 */
class MigrateHashUI : MigrateHashUIBinding, AnkoComponent<Context> {

    /**
     * Root of the content area under the toolbar. It is set from the return value of
     * coordinatorLayout, so it refers to the container itself and not to any child.
     */
    override lateinit var coordinator: CoordinatorLayout


    /**
     * Holds the placeholder loading string at creation, and stays that way until other code sets
     * its text.
     */
    override lateinit var currentLoginView: TextView
    override lateinit var forgotPasswordView: View
    override lateinit var passwordEditView: EditText
    override lateinit var clearPasswordView: View
    override lateinit var loginButton: Button
    override lateinit var remindLaterView: View
    override lateinit var authErrorTextView: TextView
    override lateinit var keyboardListenerLayout: KeyboardListenerRelativeLayout



    /**
     * Returns the outer vertical layout. The property assignments inside the builder lambdas
     * happen in build order, so after this returns every lateinit property is set. A second call
     * replaces them with views from the new tree.
     */
    override fun createView(ui: AnkoContext<Context>): LinearLayout = with(ui) {
        verticalLayout {
            publisherToolbar(R.drawable.ic_back, R.string.loginTitle)
                    .lparams(width = matchParent, height = dimenAttr(android.R.attr.actionBarSize))
            coordinator = coordinatorLayout {
                keyboardListenerLayout = keyboardListenerRelativeLayout {
                    // The header gets an id because the password field positions itself below it
                    // through below(headerView).
                    val headerView = verticalLayout {
                        id = R.id.headerView
                        textView(R.string.weUpdateSecurityPolicy) {
                            typeface = serifLight
                            textSizeDimen = R.dimen.loginActiveElementTextSize

                        }.lparams(width = matchParent, height = wrapContent)
                        textView(R.string.enterPasswordForYourAccount) {
                            typeface = serifLight
                            textSizeDimen = R.dimen.loginActiveElementTextSize

                        }.lparams(width = matchParent, height = wrapContent) { topMargin = dip(10) }

                        // A frame layout lets the login text on the start side and the
                        // forgot-password link, with END gravity, share one row without pushing
                        // each other.
                        frameLayout {
                            currentLoginView = textView(R.string.loading) {
                                typeface = serifBoldLight
                                textSizeDimen = R.dimen.loginActiveElementTextSize

                            }.lparams(width = wrapContent, height = wrapContent) { topMargin = dip(10) }
                            forgotPasswordView = include<View>(ForgotPasswordUI()::createView).lparams(width = wrapContent, height = wrapContent, gravity = Gravity.END) {
                                topMargin = dip(10)
                            }

                        }.lparams(width = matchParent, height = wrapContent)
                    }.lparams(width = matchParent, height = wrapContent) {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        topMargin = dip(35)
                    }
                    // Builds the field from LoginEditUI and then overrides its id, hint, input
                    // type and typeface. The id must match the ALIGN rules of the clear icon and
                    // the BELOW rule of the error text.
                    passwordEditView = include<EditText>(LoginEditUI()::createView) {
                        id = R.id.passwordEdit
                        hintResource = R.string.passwordHint
                        // Combining the text class with the password variation masks the typed
                        // characters.
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        typeface = serifLight
                    }.lparams(width = matchParent, height = dimen(R.dimen.loginButtonHeight)) {
                        below(headerView)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        topMargin = dip(10)
                    }
                    clearPasswordView = imageView {
                        imageResource = R.drawable.ic_cross
                        padding = dip(20)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }.lparams(width = dip(54), height = dip(54)) {
                        // Together with ALIGN_RIGHT, the negative margin equal to the icon's 54dp
                        // width places the square over the right end of the password field. It is
                        // not placed beside the field. ALIGN_TOP lines its top up with the field's
                        // top.
                        leftMargin = dip(-54)
                        addRule(RelativeLayout.ALIGN_TOP, R.id.passwordEdit)
                        addRule(RelativeLayout.ALIGN_RIGHT, R.id.passwordEdit)
                    }

                    authErrorTextView = textView(R.string.errorInvalidLoginOrPassword) {
                        id = R.id.authErrorTextView
                        // When this view is GONE, RelativeLayout resolves the button's below rule
                        // through this view's own BELOW anchor. The login button then sits under
                        // the password field until the error is shown.
                        visibility = View.GONE
                        typeface = serifLight
                        textSizeDimen = R.dimen.loginActiveElementTextSize
                        textColorResource = R.color.errorText
                    }.lparams(width = wrapContent, height = wrapContent) {
                        addRule(RelativeLayout.BELOW, R.id.passwordEdit)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        topMargin = dip(20)
                    }
                    loginButton = include<Button>(BlueButtonUI(false)::createView) {
                        id = R.id.loginButton
                        textResource = R.string.loginButtonText

                    }.lparams(width = matchParent, height = dimen(R.dimen.loginButtonHeight)) {
                        // Anchored to the error text and not to the password field. Showing the
                        // error therefore pushes the button, and the hint block below it, down.
                        below(authErrorTextView)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        topMargin = dip(12)
                    }
                    // This block has no id because nothing is positioned relative to it. It ends
                    // the stack under the login button.
                    verticalLayout {
                        textView(R.string.updateHashHint) {
                            typeface = serifLight
                            textSizeDimen = R.dimen.loginActiveElementTextSize
                        }.lparams(width = matchParent, height = wrapContent)

                        remindLaterView = textView(R.string.remindMeLater) {
                            typeface = serifLight
                            textSizeDimen = R.dimen.loginActiveElementTextSize
                            textColorResource = R.color.activeElementText
                        }.lparams(width = wrapContent, height = wrapContent, gravity = Gravity.END) { topMargin = dip(10) }

                    }.lparams(width = matchParent, height = wrapContent) {
                        below(loginButton)
                        topMargin = dip(12)
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    // The width and height set here override the wrapContent values passed to
                    // lparams. The content takes the width from loginContentWidth and fills the
                    // coordinator's height, with side margins from loginContentHorizontalMargin.
                    horizontalMargin = loginContentHorizontalMargin()
                    width = loginContentWidth()
                    height = matchParent
                }
            }


        }

    }
}
