/*
 * Runs a screen with two modes chosen from the deep-link query: requesting a reset email, or
 * setting a new password with a token. onCreate parses the query into a map, picks the UI kind,
 * builds the layout and wires the single action button to the matching presenter call. Only then
 * is the presenter attached; it is detached in onDestroy. The presenter reports back through
 * showCheckMail, showError and toLogin.
 */
package ru.syneren.library.view.android.view.user.resetPassword

import android.os.Bundle
import android.widget.Toast

import org.jetbrains.anko.setContentView
import org.kodein.di.ClassTypeToken
import org.kodein.di.Instance

import ru.syneren.di.di
import ru.syneren.library.view.android.disable
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.user.login.UserLoginActivity
import ru.syneren.library.view.presenters.UserResetPasswordPresenter
import ru.syneren.library.view.presenters.UserResetPasswordRouter
import ru.syneren.library.view.presenters.UserResetPasswordView
import ru.syneren.log.KLogging

class UserResetPasswordActivity(private val ui: UserResetPasswordUI = UserResetPasswordUI())
    : BaseActivity(), UserResetPasswordView, UserResetPasswordRouter, UserResetPasswordUIBinding by ui {

    private val presenter: UserResetPasswordPresenter by di.Instance(ClassTypeToken(UserResetPasswordPresenter::class.java))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no intent data the query is empty, so the map stays empty and the screen falls back
        // to RESET mode.
        val data = intent?.data
        val query = data?.query ?: ""
        val queryMap = stringQueryToMap(query)

        val appUserId = queryMap["id_app_user"]
        val appUserAccountId = queryMap["id_app_user_account"]
        val resetToken = queryMap["reset_token"]

        // Logs only the host and the parameter names, leaving out the token and id values.
        logger.info {
            val builder = StringBuilder()
            builder.append(data?.host).append(' ').append(queryMap.keys)
            builder.toString()
        }

        // A link carrying all reset parameters opens the change-password form
        ui.kind = if (appUserId != null && appUserAccountId != null && resetToken != null) {
            UserResetPasswordUI.Kind.CHANGE
        } else {
            UserResetPasswordUI.Kind.RESET
        }

        // kind is fixed before the layout is set, and the when below reads that same value.
        ui.setContentView(this)

        when (ui.kind) {
            UserResetPasswordUI.Kind.CHANGE -> {
                action.setOnClickListener {
                    if (edit.text.isNotEmpty()) {
                        // The non-null assertions hold because CHANGE is chosen only when all
                        // three values were found.
                        presenter.onResetPasswordClick(resetToken!!, edit.text.toString(), appUserId!!, appUserAccountId!!)
                    }
                }
            }
            UserResetPasswordUI.Kind.RESET -> {
                action.setOnClickListener {
                    if (edit.text.isNotEmpty()) {
                        presenter.onForgotPasswordClick(edit.text.toString())
                    }
                }
            }
        }
        presenter.onCreateView(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroyView()
    }

    override fun toLogin() {
        startActivity(UserLoginActivity.createIntent(null, false, this))
    }

    /**
     * Locks the controls once the reset email has been requested.
     */
    override fun showCheckMail() {
        controlsView.disable()
        Toast.makeText(controlsView.context, "Письмо со ссылкой для восстановления пароля выслано на ваш электронный адрес", Toast.LENGTH_LONG).show()
    }

    override fun showError() {
        Toast.makeText(controlsView.context, "Ошибка восстановления пароля", Toast.LENGTH_LONG).show()
    }

    // Parameters are separated by HTML-escaped ampersands
    private fun stringQueryToMap(query: String): Map<String, String> {
        val paris = query.split("&amp;")
        val map = HashMap<String, String>()
        for (pair in paris) {
            val keyValue = pair.split('=')
            // Only exact key=value pairs are kept: "reset_token=x" splits into two parts and is
            // stored, while "flag" or "a=b=c" is dropped. A repeated key keeps its last value.
            if (keyValue.size == 2) {
                map[keyValue[0]] = keyValue[1]
            }
        }
        return map
    }

    companion object: KLogging()

}
