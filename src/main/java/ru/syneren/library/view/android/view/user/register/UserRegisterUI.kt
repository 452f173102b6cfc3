/*
 * Builds the registration screen in code with Anko. A toolbar with a back icon sits above a
 * scrolling, width-limited column holding first name, last name, email and password fields, a
 * register button and a terms text with tappable links. createView assigns each lateinit property
 * required by UserRegisterUIBinding as its view is built. Callers may read those properties only
 * after createView has run; earlier access throws UninitializedPropertyAccessException. Focus
 * moves down the form from first name to last name to email to password through nextFocusDownId.
 */
package ru.syneren.library.view.android.view.user.register

import android.text.InputType
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.core.text.parseAsHtml
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.setTextSizeDimen
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.publisherToolbar
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.view.user.BlueButtonUI
import ru.syneren.library.view.android.view.user.LoginEditUI
import ru.syneren.library.view.android.view.user.login.loginContentHorizontalMargin
import ru.syneren.library.view.android.view.user.login.loginContentWidth

class UserRegisterUI<TOwner>: AnkoComponent<TOwner>, UserRegisterUIBinding {

    /**
     * Assigned last, through also on the outer layout, so it holds the whole screen tree.
     */
    override lateinit var rootView: ViewGroup
    override lateinit var emailEdit: EditText
    override lateinit var passwordEdit: EditText
    override lateinit var firstNameEdit: EditText
    override lateinit var lastNameEdit: EditText
    override lateinit var registerButton: Button


    /**
     * Each include builds its view from another component's createView, applies the setup block,
     * attaches layout params, then stores the typed view in its binding property through also.
     */
    override fun createView(ui: AnkoContext<TOwner>): ViewGroup = ui.verticalLayout {
        // The toolbar height is read from the theme's actionBarSize attribute, so it matches a
        // standard action bar.
        publisherToolbar(R.drawable.ic_back, R.string.registration)
                .lparams(matchParent, dimenAttr(android.R.attr.actionBarSize))
        frameLayout {
            // Lets the frame pad its content by the system window insets instead of drawing under
            // the status bar.
            fitsSystemWindows = true

            scrollView {
                verticalLayout {
                    // A fresh LoginEditUI is created for every field, so the four inputs share no
                    // component instance.
                    include<EditText>(LoginEditUI()::createView) {
                        // The focus chain points at these ids through nextFocusDownId, so renaming
                        // an id here without updating the field above breaks keyboard navigation.
                        id = R.id.registration_first_name_edit
                        hintResource = R.string.firstNameHint
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                        nextFocusDownId = R.id.registration_last_name_edit
                    }.lparams(matchParent, dimen(R.dimen.loginEditHeight)) {
                        topMargin = dip(45)
                    }.also { firstNameEdit = it }

                    include<EditText>(LoginEditUI()::createView) {
                        id = R.id.registration_last_name_edit
                        hintResource = R.string.lastNameHint
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                        nextFocusDownId = R.id.registration_email_edit
                    }.lparams(matchParent, dimen(R.dimen.loginEditHeight)) {
                        topMargin = dip(10)
                    }.also { lastNameEdit = it }

                    // No inputType is set, so the email field keeps whatever type LoginEditUI gave
                    // it.
                    include<EditText>(LoginEditUI()::createView) {
                        id = R.id.registration_email_edit
                        hintResource = R.string.emailHint
                        nextFocusDownId = R.id.registration_password_edit
                    }.lparams(matchParent, dimen(R.dimen.loginEditHeight)) {
                        topMargin = dip(10)
                    }.also { emailEdit = it }

                    // The last field has no nextFocusDownId. Its keyboard action is labelled
                    // "Done!" with the IME_ACTION_DONE id, and its characters are masked.
                    include<EditText>(LoginEditUI()::createView) {
                        id = R.id.registration_password_edit
                        hintResource = R.string.passwordHint
                        setImeActionLabel("Done!", EditorInfo.IME_ACTION_DONE)
                        transformationMethod = PasswordTransformationMethod()
                    }.lparams(matchParent, dimen(R.dimen.loginEditHeight)) {
                        topMargin = dip(10)
                        // Together with the button's 10 dp top margin, this leaves a 70 dp gap
                        // between the password field and the register button.
                        bottomMargin = dip(60)
                    }.also {passwordEdit = it }

                    include<Button>(BlueButtonUI(true)::createView) {
                        textResource = R.string.register
                    }.lparams(matchParent, dimen(R.dimen.loginEditHeight)) {
                        topMargin = dip(10)
                    }.also { registerButton = it }

                    textView {
                        // The string resource is parsed as HTML so that anchor tags become link
                        // spans. LinkMovementMethod is what makes those spans respond to taps.
                        text = resources.getString(R.string.terms).parseAsHtml()
                        movementMethod = LinkMovementMethod.getInstance()
                        linksClickable = true
                        setTextSizeDimen(R.dimen.loginActiveElementTextSize)
                        typeface = serifLight
                        gravity = Gravity.CENTER
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(15)
                        bottomMargin = dip(10)
                    }
                }.lparams(matchParent, wrapContent)
            }.lparams(ui.loginContentWidth(), wrapContent){
                // The width and margin come from the same helpers the login screen imports, so
                // both screens lay out their content at the same width.
                horizontalMargin = ui.loginContentHorizontalMargin()
            }
        }.lparams(matchParent, matchParent)
    }.also { rootView = it }

}
