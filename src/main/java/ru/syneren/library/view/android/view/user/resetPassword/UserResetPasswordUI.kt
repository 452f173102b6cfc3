/*
 * Builds the password reset or change screen with Anko as a vertical layout holding a toolbar and
 * a relative layout with an input field, an action button and a hint text. Callers must set kind
 * before createView runs, because the toolbar title, field hint, input masking, button label and
 * hint visibility all depend on it. createView fills the binding properties as it builds the
 * views, so they can be read only after it returns.
 */
package ru.syneren.library.view.android.view.user.resetPassword

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColorResource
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

class UserResetPasswordUI : AnkoComponent<Context>, UserResetPasswordUIBinding {

    /**
     * Assigned only inside createView, so reading any of these lateinit views earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var rootView: View
    override lateinit var controlsView: View

    override lateinit var edit: EditText
    override lateinit var action: View


    override fun createView(ui: AnkoContext<Context>) = with(ui)  {


        rootView = verticalLayout {

            // layout editor preview has no kind set
            if (isInEditMode) {
                kind = Kind.RESET
            }

            publisherToolbar(
                    homeIconResource = R.drawable.ic_back,
                    titleResource = when(kind) {
                        Kind.RESET -> R.string.restorePassword
                        Kind.CHANGE -> R.string.changePasswordHint
                    }
            ).lparams(matchParent, dimenAttr(android.R.attr.actionBarSize))

            controlsView = relativeLayout {
                fitsSystemWindows = true

                // The field comes from LoginEditUI's builder. CHANGE mode adds the password
                // transformation to mask typed characters, while RESET leaves the email text
                // plain.
                edit = include<EditText>(LoginEditUI()::createView) {
                    when(kind) {
                        Kind.RESET -> hintResource = R.string.emailHint
                        Kind.CHANGE -> {
                            hintResource = R.string.passwordHint
                            transformationMethod = PasswordTransformationMethod.getInstance()
                        }
                    }
                }.lparams(wrapContent, wrapContent) {
                    // The lparams start as wrap_content, but the width and height are replaced
                    // here with full width and the shared edit height.
                    topMargin = dip(30)
                    width = matchParent
                    height = dimen(R.dimen.loginEditHeight)
                }

                action = include<Button>(BlueButtonUI(false)::createView) {
                    textResource = when(kind) {
                        Kind.RESET -> R.string.restorePassword
                        Kind.CHANGE -> R.string.changePasswordHint
                    }
                    typeface = serifLight
                }.lparams(wrapContent, wrapContent) {
                    // Places the button directly above the hint, which works only because the
                    // hint's id is set to resetPasswordHint below. Without that id the rule has no
                    // anchor.
                    addRule(RelativeLayout.ABOVE, R.id.resetPasswordHint)
                    bottomMargin = dip(30)
                    width = matchParent
                    height = dimen(R.dimen.loginButtonHeight)
                }

                textView {

                    id = R.id.resetPasswordHint
                    textResource = R.string.enterYourEmail
                    textColorResource = R.color.regularText
                    textSize = 15f
                    typeface = serifLight
                    gravity = Gravity.CENTER_HORIZONTAL
                    bottomPadding = dip(36)

                }.lparams(wrapContent, wrapContent) {
                    // Pins the hint to the bottom of the relative layout, so the button stacked
                    // above it also sits near the bottom while the field stays at the top.
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    // In CHANGE mode the hint's height of 0 collapses it, and the button's 30dp
                    // bottom margin then measures from the layout's bottom edge.
                    width = dip(212)
                    // the hint is only shown when resetting
                    height = if (kind == Kind.RESET) wrapContent else 0
                }

            }.lparams(wrapContent, wrapContent) {
                horizontalMargin = loginContentHorizontalMargin()
                width = loginContentWidth()
                height = matchParent
            }

        }

        rootView
    }

    enum class Kind {
        RESET, CHANGE
    }

    /**
     * Must be set before createView, or the first read in the title when-expression throws. The
     * only exception is the layout editor, where RESET is forced.
     */
    lateinit var kind: Kind

}
