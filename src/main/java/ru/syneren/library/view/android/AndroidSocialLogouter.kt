/*
 * Signs the user out of VK and Facebook, each only when that SDK is configured and currently holds
 * a session.
 */
package ru.syneren.library.view.android

import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.vk.sdk.VKSdk
import ru.syneren.library.SocialLogouter
import ru.syneren.library.entity.ApplicationConfiguration

class AndroidSocialLogouter(
    private val initialApplicationConfiguration: ApplicationConfiguration
) : SocialLogouter {

    override fun logout() {
        // A vkSdkId of 0 skips VK, so VKSdk is never queried.
        if (initialApplicationConfiguration.vkSdkId != 0 && VKSdk.isLoggedIn()) {
            VKSdk.logout()
        }

        if (!initialApplicationConfiguration.facebookSdkId.isBlank() &&
            AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut()
        }
    }
}
