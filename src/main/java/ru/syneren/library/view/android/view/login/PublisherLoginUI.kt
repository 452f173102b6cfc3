/*
 * Builds the publisher login screen with Anko: a toolbar above a keyboard-aware relative layout
 * that holds the login and password fields, a clear-password icon, a hidden error label and a
 * login button. createView assigns each view it builds to a lateinit property declared by
 * PublisherLoginUIBinding. Those properties can only be read after createView has run; reading one
 * earlier throws UninitializedPropertyAccessException. Inside the relative layout, views are
 * placed relative to one another, so each one is created after the view it refers to.
 */
package ru.syneren.library.view.android.view.login

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sameRight
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.publisherToolbar
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.view.keyboardListenerRelativeLayout
import ru.syneren.library.view.android.view.KeyboardListenerRelativeLayout
import ru.syneren.library.view.android.view.user.BlueButtonUI
import ru.syneren.library.view.android.view.user.LoginEditUI

class PublisherLoginUI : AnkoComponent<Context>, PublisherLoginUIBinding {
    override lateinit var clearPasswordButton: View
    override lateinit var authErrorTextView: TextView
    override lateinit var keyboardListenerLayout: KeyboardListenerRelativeLayout
    override lateinit var loginEditView: EditText
    override lateinit var passwordEditView: EditText
    override lateinit var loginButton: Button

    /**
     * with(ui) returns the value of its block, so the result is the outer verticalLayout, which is
     * the root view.
     */
    override fun createView(ui: AnkoContext<Context>) = with(ui) {
        verticalLayout {
            publisherToolbar(R.drawable.ic_back, R.string.loginTitle).lparams {
                width = matchParent
                // The toolbar height comes from the theme's actionBarSize attribute, so it matches
                // the platform action bar height rather than a fixed dip value.
                height = dimenAttr(android.R.attr.actionBarSize)
            }

            // With matchParent height as the second child of the vertical layout, this layout
            // fills the space left below the toolbar.
            keyboardListenerLayout = keyboardListenerRelativeLayout {
                // include builds the EditText through LoginEditUI's createView and then applies
                // this block to it, so the settings here are applied after that view's own setup.
                loginEditView = include<EditText>(LoginEditUI()::createView) {
                    id = R.id.loginEdit
                    hintResource = R.string.usernameHint
                    // The flags are OR-ed into one inputType: a text class, the email-address
                    // variation and no suggestions.
                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    typeface = serifLight
                }.lparams {
                    centerHorizontally()
                    topMargin = dip(45)
                    width = matchParent
                    height = dimen(R.dimen.loginEditHeight)
                }

                passwordEditView = include<EditText>(LoginEditUI()::createView) {
                    id = R.id.passwordEdit
                    hintResource = R.string.passwordHint
                    // The password variation masks the typed characters.
                    inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    typeface = serifLight
                }.lparams {
                    below(loginEditView)
                    centerHorizontally()
                    topMargin = dip(10)
                    width = matchParent
                    height = dimen(R.dimen.loginEditHeight)
                }

                // Sits over the right end of the password field
                clearPasswordButton = imageView {
                    imageResource = R.drawable.ic_cross
                    // With 20dp of padding on every side of a 54dp square, 54 - 40 = 14dp is left
                    // for the icon, which FIT_CENTER scales into that space.
                    padding = dip(20)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }.lparams {
                    // Aligning the top and right edges with the password field places the icon
                    // over the field's top-right corner. It is drawn on top because it is added
                    // after the field.
                    sameTop(passwordEditView)
                    sameRight(passwordEditView)
                    leftMargin = dip(-54)
                    width = dip(54)
                    height = dip(54)
                }

                authErrorTextView = textView {
                    id = R.id.authErrorTextView
                    textResource = R.string.errorInvalidLoginOrPassword
                    textSizeDimen = R.dimen.loginActiveElementTextSize
                    textColorResource = R.color.errorText
                    typeface = serifLight
                    // Starts hidden and takes no layout space until other code makes it visible.
                    visibility = View.GONE
                }.lparams {
                    below(passwordEditView)
                    centerHorizontally()
                    topMargin = dip(20)
                    width = wrapContent
                    height = wrapContent
                }

                loginButton = include<Button>(BlueButtonUI(false)::createView) {
                    id = R.id.loginButton
                    textResource = R.string.loginButtonText
                }.lparams {
                    // The button is positioned relative to the error label, so showing the label
                    // pushes the button further down.
                    below(authErrorTextView)
                    centerHorizontally()
                    topMargin = dip(12)
                    width = matchParent
                    height = dimen(R.dimen.loginButtonHeight)
                }
            }.lparams {
                // With 30dp on each side, the matchParent fields and button span the screen width
                // minus 60dp.
                horizontalMargin = dip(30)
                width = matchParent
                height = matchParent
            }
        }
    }
}
