/*
 * Passes an activity result to the VK SDK and, when it yields an access token, fetches the current
 * user's profile and reports the token, id, email, names and photo to the Callback. Failures reach
 * onError through toException.
 */
package ru.syneren.library.view.android.view.user

import android.content.Intent
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKApi
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import com.vk.sdk.api.model.VKApiUser
import com.vk.sdk.api.model.VKList

public class VkActivityResultHandler(private val callback: Callback) {
    public interface Callback {
        fun onSuccess(token: String, userId: Long, email: String?, firstName: String?, lastName: String?, photoUrl: String?)
        fun onError(e: Exception)
    }

    /**
     * Returns the value of VKSdk.onActivityResult, which tells the caller whether the VK SDK
     * handled this result.
     */
    public fun handle(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return VKSdk.onActivityResult(requestCode, resultCode, data, object: VKCallback<VKAccessToken> {
            override fun onResult(res: VKAccessToken?) {
                // A null token ends handling without calling the callback.
                res ?: return
                val token = res.accessToken
                // A user id that is not a number becomes 0.
                val userId = res.userId.toLongOrNull() ?: 0L
                val email = res.email

                VKApi.users().get().executeSyncWithListener(object : VKRequest.VKRequestListener() {
                    override fun onComplete(response: VKResponse?) {
                        // Only a first element that is a VKApiUser goes on; any other response
                        // shape returns without calling the callback.
                        val user = (response?.parsedModel as? VKList<*>)?.firstOrNull() as? VKApiUser
                                ?: return
                        val firstName = user.first_name
                        val lastName = user.last_name
                        val photoUrl = user.photo_max
                        callback.onSuccess(token, userId, email, firstName, lastName, photoUrl)
                    }

                    override fun onError(error: VKError) {
                        callback.onError(error.toException())
                    }
                })
            }
            override fun onError(error: VKError?) {
                callback.onError(error.toException())
            }
        })
    }
}
