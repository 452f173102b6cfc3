/*
 * Picks the login form's sizing by screen size. On large screens the content is 425dp wide with no
 * side margin; otherwise it fills the parent with 30dp margins.
 */
package ru.syneren.library.view.android.view.user.login

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.ScreenSize
import org.jetbrains.anko.configuration
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

fun AnkoContext<*>.loginContentWidth() = configuration(screenSize = ScreenSize.LARGE) { ctx.dip(425) } ?: matchParent

fun AnkoContext<*>.loginContentHorizontalMargin() = configuration(screenSize = ScreenSize.LARGE) { ctx.dip(0) } ?: ctx.dip(30)
