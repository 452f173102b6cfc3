/*
 * Turns a Facebook login result into profile data. On success it asks the Graph API for the
 * signed-in user's id and names, builds a square profile-picture address, and passes these with
 * the access token to the supplied Callback. Cancellation and SDK errors go to the same Callback's
 * onError.
 */
package ru.syneren.library.view.android.view.user

import android.content.Context
import android.os.Bundle
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.internal.ImageRequest
import com.facebook.login.LoginResult
import org.jetbrains.anko.dimen
import ru.syneren.library.view.android.R

class ProfileFacebookCallback(
        private val context: Context,
        private val callback: Callback
) : FacebookCallback<LoginResult> {

    interface Callback {
        fun onSuccess(token: String, userId: Long, firstName: String, lastName: String, pictureUrl: String)
        fun onError(e: Exception)
    }

    override fun onSuccess(loginResult: LoginResult) {
        val token = loginResult.accessToken.token
        // The lambda runs when the asynchronous Graph request completes; any exception while
        // reading it, such as a missing field or a null object, is handed to onError.
        val request = GraphRequest.newMeRequest(loginResult.accessToken) { obj, response ->
            try {
                val id: Long = obj.getLong("id")

                val firstName = obj.getString("first_name")
                val lastName = obj.getString("last_name")
                // The pixel size of one side, used for both width and height.
                val sizeDimen = context.dimen(R.dimen.profilePictureSide)
                val profilePictureUri = ImageRequest.getProfilePictureUri(id.toString(), sizeDimen, sizeDimen)
                callback.onSuccess(token, id, firstName, lastName, profilePictureUri.toString())
            } catch (e: Exception) {
                callback.onError(e)
            }

        }
        val parameters = Bundle()
        parameters.putString("fields", "id,first_name,last_name")
        request.parameters = parameters
        request.executeAsync()
    }


    override fun onCancel() {
        callback.onError(FacebookLoginCancelledException())
    }

    override fun onError(exception: FacebookException) {
        callback.onError(exception)
    }
}
