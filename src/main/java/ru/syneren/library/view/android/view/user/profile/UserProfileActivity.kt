/*
 * Shows the signed-in user's profile screen and links or unlinks VK and Facebook accounts. The
 * activity acts as both view and router for UserProfilePresenter. onCreate binds the layout and
 * attaches the presenter, onStart starts it and onDestroy detaches it. The presenter pushes a
 * UserProfile into display and calls toNewsstand to leave. Social login results come back through
 * onActivityResult to the Facebook manager or the VK handler, whose success callbacks pass the
 * credentials to presenter.onLoginSocialClick.
 */
package ru.syneren.library.view.android.view.user.profile

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.View
import com.bumptech.glide.Glide
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.vk.sdk.VKSdk
import java.text.SimpleDateFormat
import java.util.Locale
import jp.wasabeef.glide.transformations.CropCircleTransformation
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.kodein.di.erased.instance
import ru.syneren.di.di
import ru.syneren.interactive.view.android.utils.isDestroyedCompat
import ru.syneren.library.TimeManager
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.entity.aggregate.UserProfile
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.view.android.AvatarDrawable
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.user.FacebookLoginCancelledException
import ru.syneren.library.view.android.view.user.ProfileFacebookCallback
import ru.syneren.library.view.android.view.user.VkActivityResultHandler
import ru.syneren.library.view.presenters.UserProfilePresenter
import ru.syneren.library.view.presenters.UserProfileRouter
import ru.syneren.library.view.presenters.UserProfileView

/**
 * Delegating UserProfileUIBinding to ui puts its views, such as rootView, avatarView and the
 * buttons, directly on the activity.
 */
class UserProfileActivity(private val ui: UserProfileUI = UserProfileUI())
    : BaseActivity(), UserProfileView, UserProfileRouter, UserProfileUIBinding by ui {

    private lateinit var fbCallbackManager: CallbackManager
    /**
     * Locale.ROOT keeps the day.month.year pattern free of the device locale; days and months take
     * two digits and years four.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.ROOT)

    /**
     * Kodein resolves these lazily, so each is looked up on first access and not at construction.
     */
    private val applicationConfigurationProvider: ApplicationConfigurationProvider by di.instance()
    private val timeManager: TimeManager by di.instance()
    private val resourceUrlsRenderer: ResourceUrlsRenderer by di.instance()
    private val presenter: UserProfilePresenter by di.instance()

    /**
     * Built at field initialisation, but rootView is read only when a callback fires, which is
     * after setContentView.
     */
    private val vkHandler: VkActivityResultHandler = VkActivityResultHandler(object: VkActivityResultHandler.Callback {
        override fun onSuccess(token: String, userId: Long, email: String?, firstName: String?, lastName: String?, photoUrl: String?) {
            presenter.onLoginSocialClick(UserAccount.Type.VK, token, userId, email, firstName, lastName, photoUrl)
        }

        override fun onError(e: Exception) {
            Snackbar.make(rootView, getString(R.string.errorEnterVk), Snackbar.LENGTH_SHORT).show()
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.setContentView(this)

        // This must run before onPostCreate registers the Facebook callback and before any
        // onActivityResult, since reading the lateinit field earlier throws.
        fbCallbackManager = CallbackManager.Factory.create()
        val configuration = applicationConfigurationProvider.current()
        // A blank Facebook id or a VK id of 0 hides the matching button; display still sets their
        // text and listeners but leaves visibility alone.
        facebookButton.visibility = if(configuration.facebookSdkId.isNotBlank()) View.VISIBLE else View.GONE
        vkButton.visibility = if(configuration.vkSdkId != 0) View.VISIBLE else View.GONE

        exitView.setOnClickListener { presenter.onLogoutClick() }

        // The activity is passed twice, once as UserProfileView and once as UserProfileRouter.
        presenter.onCreateView(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter so it does not call back into a destroyed activity.
        presenter.onDestroyView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Facebook supplies no email here, so null is passed in its place; a cancelled login
        // produces no message.
        facebookLoginButton.registerCallback(fbCallbackManager, ProfileFacebookCallback(this, object: ProfileFacebookCallback.Callback {
            override fun onSuccess(token: String, userId: Long, firstName: String, lastName: String, pictureUrl: String) {
                presenter.onLoginSocialClick(UserAccount.Type.FACEBOOK, token, userId, null, firstName, lastName, pictureUrl)
            }

            override fun onError(e: Exception) {
                if(e !is FacebookLoginCancelledException) Snackbar.make(rootView, getString(R.string.errorEnterFacebook), Snackbar.LENGTH_SHORT).show()
            }
        }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The && short-circuits, so the VK handler sees the result only when Facebook did not
        // consume it, and super gets it only when neither handler did.
        if(!fbCallbackManager.onActivityResult(requestCode, resultCode, data) && !vkHandler.handle(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override fun toNewsstand() {
        startActivity<LibraryActivity>()
        // Finishing removes the profile from the back stack after opening the library.
        finish()
    }

    override fun display(userProfile: UserProfile) {
        // The third component of UserProfile is ignored; transaction may be null.
        val (user, accounts, _, transaction) = userProfile

        val firstName = user.firstName
        val lastName = user.lastName

        // Builds initials from the first character of each name, treating missing parts as empty;
        // for example "Anna" with a null last name gives "A".
        val placeholder = AvatarDrawable("${firstName?.getOrNull(0) ?: ""}${lastName?.getOrNull(0) ?: ""}")

        if(user.picture != null) {
            val avatarUrl = resourceUrlsRenderer.userPicture(user.picture!!)
            // Glide refuses to start a load for a destroyed activity, so a late display call skips
            // the image.
            if (!this.isDestroyedCompat()) {
                Glide
                        .with(this)
                        .load(avatarUrl)
                        .bitmapTransform(CropCircleTransformation(Glide.get(this@UserProfileActivity).bitmapPool))
                        .error(placeholder)
                        .placeholder(placeholder)
                        .into(avatarView)
            }
        } else avatarView.setImageDrawable(placeholder)

        // A lone last or first name is shown alone. Otherwise both are joined with a space, so two
        // empty names give a single space.
        nameText.text = when {
            firstName.isNullOrEmpty() && !lastName.isNullOrEmpty() -> lastName
            !firstName.isNullOrEmpty() && lastName.isNullOrEmpty() -> firstName
            else -> "${firstName.orEmpty()} ${lastName.orEmpty()}"
        }

        val emailAccount = accounts.find { it.type == UserAccount.Type.EMAIL }
        // The confirmation notice shows only for an unconfirmed email account. Without one,
        // emailText keeps whatever it held before.
        if(emailAccount != null) {
            if(!emailAccount.isConfirmed) emailConfirmText.visibility = View.VISIBLE else emailConfirmText.visibility = View.GONE
            emailText.text = emailAccount.login
        } else emailConfirmText.visibility = View.GONE

        val vkAccount = accounts.find { it.type == UserAccount.Type.VK }
        if(vkAccount != null) {
            vkButton.text = getString(R.string.logoutVk)
            vkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vk_active, 0, 0, 0)
            // Unlinking logs out of the VK SDK first and then asks the presenter to remove the
            // account by its id and userId.
            vkButton.setOnClickListener {
                VKSdk.logout()
                presenter.onLogoutSocialClick(vkAccount.id, vkAccount.userId)
            }
        } else {
            vkButton.text = getString(R.string.loginVk)
            vkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vk_disabled, 0, 0, 0)
            // The VK login result returns through onActivityResult to vkHandler.
            vkButton.setOnClickListener { VKSdk.login(this@UserProfileActivity) }
        }

        val facebookAccount = accounts.find { it.type == UserAccount.Type.FACEBOOK }
        if(facebookAccount != null) {
            facebookButton.text = getString(R.string.logoutFacebook)
            facebookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fb_active, 0, 0, 0)
            facebookButton.setOnClickListener {
                LoginManager.getInstance().logOut()
                presenter.onLogoutSocialClick(facebookAccount.id, facebookAccount.userId)
            }
        } else {
            facebookButton.text = getString(R.string.loginFacebook)
            facebookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fb_disabled, 0, 0, 0)
            // Clicking the SDK login button triggers the callback registered in onPostCreate.
            facebookButton.setOnClickListener { facebookLoginButton.performClick() }
        }

        // There are three states: no end time, an end time not yet passed, and an end time already
        // passed. Each state sets its own text and a colour on the shared dotDrawable.
        val subscriptionEndTime = transaction?.subscriptionEndTime
        if(subscriptionEndTime == null) {
            subscriptionText.text = getString(R.string.noSubscription)
            dotDrawable.paint.color = Color.rgb(182, 182, 182)
            subscriptionText.setCompoundDrawablesWithIntrinsicBounds(dotDrawable, null, null, null)
        } else {
            // The comparison is inclusive, so a subscription whose end time equals now still shows
            // its end date.
            if(timeManager.now() <= subscriptionEndTime) {
                subscriptionText.text = getString(R.string.subscriptionToFormat).format(dateFormat.format(subscriptionEndTime))
                dotDrawable.paint.color = Color.rgb(226, 29, 29)
                subscriptionText.setCompoundDrawablesWithIntrinsicBounds(dotDrawable, null, null, null)
            } else {
                subscriptionText.text = getString(R.string.subscriptionExpired)
                dotDrawable.paint.color = Color.rgb(38, 207, 78)
                subscriptionText.setCompoundDrawablesWithIntrinsicBounds(dotDrawable, null, null, null)
            }
        }
    }
}
