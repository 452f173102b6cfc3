/*
 * Declares the views and drawable a user profile screen exposes, so an implementing class can
 * reach the avatar, text fields, buttons, Facebook login widget and a shape drawable as plain
 * properties.
 */
package ru.syneren.library.view.android.view.user.profile

import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.facebook.login.widget.LoginButton

interface UserProfileUIBinding {
    val rootView: View
    val avatarView: ImageView
    val nameText: TextView
    val emailText: TextView
    val exitView: View
    val facebookButton: TextView
    val vkButton: TextView
    val subscriptionText: TextView
    val emailConfirmText: TextView
    val facebookLoginButton: LoginButton
    val dotDrawable: ShapeDrawable
}
