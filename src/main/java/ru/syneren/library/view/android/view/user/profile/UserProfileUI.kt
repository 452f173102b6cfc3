/*
 * Builds the user profile screen in code with Anko and stores each widget it creates in the
 * binding properties, so other code can read or fill them once createView has run. A frame layout
 * holds a vertical column and a logout row; the column contains a toolbar, a hidden verification
 * notice, a white card with the avatar and three text lines, and the social account rows. The
 * card's text views are positioned by RelativeLayout rules that refer to one another by id. Every
 * lateinit property is assigned only inside createView, so reading one before that call throws.
 */
package ru.syneren.library.view.android.view.user.profile

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.login.widget.LoginButton

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.publisherToolbar
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.serifMedium

class UserProfileUI : UserProfileUIBinding, AnkoComponent<Context> {
    /**
     * Must be assigned before the layout is built, because subscriptionText takes it as its left
     * compound drawable.
     */
    override lateinit var dotDrawable: ShapeDrawable
    override lateinit var rootView: View
    override lateinit var avatarView: ImageView
    override lateinit var nameText: TextView
    override lateinit var emailText: TextView
    override lateinit var emailConfirmText: TextView
    override lateinit var vkButton: TextView
    override lateinit var facebookButton: TextView
    override lateinit var facebookLoginButton: LoginButton
    override lateinit var subscriptionText: TextView
    override lateinit var exitView: View

    override fun createView(ui: AnkoContext<Context>): View {
        // setCompoundDrawablesWithIntrinsicBounds sizes a drawable from its intrinsic width and
        // height, so the two 5 dp values below set the dot's on-screen size.
        dotDrawable = ShapeDrawable(OvalShape()).apply {
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            paint.color = Color.rgb(182, 182, 182)
            // dip converts density-independent pixels to real pixels, e.g. 5 dp becomes 10 px at
            // density 2.0.
            intrinsicWidth = ui.ctx.dip(5)
            intrinsicHeight = ui.ctx.dip(5)
        }
        // The outer frame layout lets exitView sit at the bottom independently of how tall the
        // column above it grows.
        rootView = with(ui) {
            frameLayout {
                verticalLayout {
                    publisherToolbar(R.drawable.ic_back, R.string.profile)
                            .lparams(width = matchParent, height = dimenAttr(android.R.attr.actionBarSize))
                    emailConfirmText = textView {
                        typeface = serifLight
                        textSize = 12f
                        text = resources.getString(R.string.yourAccountNotVerified)
                        // GONE, unlike INVISIBLE, takes no space, so the card moves up until other
                        // code shows this notice.
                        visibility = View.GONE
                    }.lparams {
                        gravity = Gravity.CENTER_HORIZONTAL
                        verticalMargin = dip(15)
                        horizontalMargin = dip(32)
                        width = matchParent
                        height = wrapContent
                    }

                    // The card has a fixed 124 dp height; the avatar is vertically centred in it,
                    // and the texts stack from a 32 dp top margin.
                    relativeLayout {
                        backgroundColor = Color.WHITE
                        avatarView = imageView {
                            // This id is the anchor for the RIGHT_OF rules of all three text
                            // views, so it must stay unique and set.
                            id = R.id.profile_avatar_view
                        }.lparams {
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            verticalMargin = dip(32)
                            rightMargin = dip(28)
                            leftMargin = dip(32)
                            width = dimen(R.dimen.profilePictureSide)
                            height = dimen(R.dimen.profilePictureSide)
                        }
                        // Top of the text chain: nameText is placed BELOW this id and emailText
                        // BELOW nameText's id, so renaming or removing an id breaks the stacking.
                        subscriptionText = textView {
                            id = R.id.profile_subscription_text
                            textColor = Color.BLACK
                            textSize = 13f
                            typeface = serifLight
                            // The grey dot appears left of the subscription text with a 9 dp gap.
                            setCompoundDrawablesWithIntrinsicBounds(dotDrawable, null, null, null)
                            compoundDrawablePadding = dip(9)
                        }.lparams {
                            addRule(RelativeLayout.RIGHT_OF, R.id.profile_avatar_view)
                            topMargin = dip(32)
                            width = wrapContent
                            height = wrapContent
                        }
                        nameText = textView {
                            id = R.id.profile_name_text
                            textColor = Color.BLACK
                            textSize = 19f
                            typeface = serifMedium
                        }.lparams {
                            addRule(RelativeLayout.RIGHT_OF, R.id.profile_avatar_view)
                            // With no BELOW rule of its own, subscriptionText would overlap
                            // nameText; this rule keeps the order subscription, name, email.
                            addRule(RelativeLayout.BELOW, R.id.profile_subscription_text)
                            width = wrapContent
                            height = wrapContent
                        }
                        emailText = textView {
                            id = R.id.profile_email_text
                            textColor = Color.BLACK
                            textSize = 16f
                            typeface = serifLight
                        }.lparams {
                            addRule(RelativeLayout.RIGHT_OF, R.id.profile_avatar_view)
                            addRule(RelativeLayout.BELOW, R.id.profile_name_text)
                            width = wrapContent
                            height = wrapContent
                        }
                    }.lparams(width = matchParent, height = dip(124)) {
                        bottomMargin = dip(15)
                    }

                    verticalLayout {

                        // Each social row is a 50 dp white bar, and its icon sits left of the
                        // label with a 20 dp gap.
                        vkButton = textView {
                            setText(R.string.vk)
                            backgroundColor = Color.WHITE
                            typeface = serifLight
                            textSize = 16f
                            textColor = Color.BLACK
                            gravity = Gravity.CENTER_VERTICAL
                            horizontalPadding = dip(32)
                            // Zero for the other three sides means no drawable there.
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vk_disabled, 0, 0, 0)
                            compoundDrawablePadding = dip(20)
                        }.lparams(width = matchParent, height = dip(50)) {
                            // Because the LoginButton below is GONE, this 1 dp margin is the gap
                            // between the VK and Facebook rows.
                            bottomMargin = dip(1)
                        }

                        // The LoginButton takes no layout space. The styled facebookButton is the
                        // row actually shown, and this widget is only exposed through
                        // facebookLoginButton.
                        facebookLoginButton = customView<LoginButton> {
                            visibility = View.GONE
                        }

                        facebookButton = textView {
                            text = resources.getString(R.string.facebook)
                            backgroundColor = Color.WHITE
                            typeface = serifLight
                            textSize = 16f
                            textColor = Color.BLACK
                            gravity = Gravity.CENTER_VERTICAL
                            horizontalPadding = dip(32)
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fb_disabled, 0, 0, 0)
                            compoundDrawablePadding = dip(20)
                        }.lparams(width = matchParent, height = dip(50))
                    }.lparams(width = matchParent, height = wrapContent) {
                        bottomMargin = dip(15)
                    }
                }

                // exitView is a direct child of the frame layout, not of the column, so it is laid
                // out separately from the rows above.
                exitView = textView {
                    setText(R.string.logout)
                    backgroundColor = Color.WHITE
                    typeface = serifLight
                    textSize = 16f
                    textColor = Color.rgb(33, 150, 243)
                    // START combined with CENTER_VERTICAL left-aligns the label and centres it
                    // within the 50 dp height.
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    horizontalPadding = dip(32)
                }.lparams(width = matchParent, height = dip(50)) {
                    // BOTTOM gravity together with the 15 dp margin pins the logout row near the
                    // screen's bottom edge. If the column grows tall enough, the row can overlap
                    // it.
                    gravity = Gravity.BOTTOM
                    bottomMargin = dip(15)
                }
            }
        }
        // The returned view is the same frame layout kept in rootView.
        return rootView
    }

}
