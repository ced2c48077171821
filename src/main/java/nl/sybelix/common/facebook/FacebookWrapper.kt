/*
 * A singleton around the Facebook SDK that handles login with three permission sets, link sharing,
 * friend lookup and profile picture retrieval. Login and share callbacks share one
 * CallbackManager, which is created lazily. The host activity must forward its activity results
 * through onActivityResult, or no registered callback fires. getFriends and
 * getFacebookProfilePictureAfterSigning send asynchronous Graph requests and report back only on
 * some outcomes, as described on each.
 */
package nl.sybelix.common.facebook

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import java.io.IOException
import java.net.URL
import java.util.Arrays
import org.json.JSONException
import timber.log.Timber

/**
 * Permission lists passed to LoginManager. The friend list goes through a read-permission login,
 * not a publish one.
 */
private val READ_PERMISSIONS = Arrays.asList("email", "public_profile")

private val PUBLISH_PERMISSIONS = listOf("publish_actions")

private val FRIEND_PERMISSIONS = listOf("user_friends")

/**
 * Exposed to Java callers as static fields through JvmField.
 */
@JvmField var EXTRA_FACEBOOK_SIGNED_UP = "EXTRA_FACEBOOK_SIGNED_UP"
@JvmField var EXTRA_FACEBOOK_LOGGED_IN = "EXTRA_FACEBOOK_LOGGED_IN"

object FacebookWrapper {

    /**
     * Created on the first login or share call and kept for the life of the object. Until then,
     * onActivityResult does nothing.
     */
    private var mCallbackManager: CallbackManager? = null

    /**
     * The callback is registered even when fragment is null, but then no login is started.
     */
    fun logInWithReadPermissions(fragment: Fragment?, callback: FacebookCallback<LoginResult>) {
        registerCallback(callback)
        Timber.d("logInWithReadPermissions")
        fragment?.let {
            LoginManager.getInstance().logInWithReadPermissions(it, READ_PERMISSIONS)
        }
    }

    fun logInWithReadPermissions(activity: Activity?, callback: FacebookCallback<LoginResult>) {
        registerCallback(callback)
        Timber.d("logInWithReadPermissions")
        activity?.let {
            LoginManager.getInstance().logInWithReadPermissions(it, READ_PERMISSIONS)
        }
    }

    fun logInWithPublishPermissions(fragment: Fragment?, callback: FacebookCallback<LoginResult>) {
        registerCallback(callback)
        Timber.d("logInWithPublishPermissions")
        fragment?.let {
            LoginManager.getInstance().logInWithPublishPermissions(it, PUBLISH_PERMISSIONS)
        }
    }

    fun logInWithPublishPermissions(activity: Activity?, callback: FacebookCallback<LoginResult>) {
        registerCallback(callback)
        Timber.d("logInWithPublishPermissions")
        activity?.let {
            LoginManager.getInstance().logInWithPublishPermissions(it, PUBLISH_PERMISSIONS)
        }
    }

    /**
     * Uses a read-permission login with the user_friends list only.
     */
    fun loginWithFriendPermissions(activity: Activity?, callback: FacebookCallback<LoginResult>) {
        registerCallback(callback)
        Timber.d("loginWithFriendPermissions")
        activity?.let {
            LoginManager.getInstance().logInWithReadPermissions(it, FRIEND_PERMISSIONS)
        }
    }

    /**
     * Every login overload calls this first, so the LoginManager result is delivered through the
     * shared manager that onActivityResult feeds.
     */
    private fun registerCallback(callback: FacebookCallback<LoginResult>) {
        Timber.d("registerCallback")

        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create()
        }

        LoginManager.getInstance().registerCallback(mCallbackManager!!, callback)
    }

    /**
     * The dialog is shown only when ShareDialog.canShow allows link content. Otherwise nothing is
     * shown, and this code never invokes shareCallback.
     */
    fun showShareDialog(activity: Activity, shareCallback: FacebookCallback<Sharer.Result>, title: String, description: String, url: String) {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create()
        }

        val shareDialog = ShareDialog(activity)
        shareDialog.registerCallback(mCallbackManager!!, shareCallback)
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            val linkContent = ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(description)
                    .setContentUrl(Uri.parse(url))
                    .build()

            shareDialog.show(linkContent)
        }
    }

    /**
     * Queries /me/friends with the current access token. The callback is invoked only when the
     * response has a JSON object. A null object means the callback never fires.
     */
    fun getFriends(callback: FriendCallback) {
        val request = GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                null,
                HttpMethod.GET,
                GraphRequest.Callback { response ->
                    var friends: ArrayList<FacebookFriend>? = null
                    /* handle the result */
                    val jsonObject = response.jsonObject
                    if (jsonObject != null) {
                        friends = ArrayList<FacebookFriend>()
                        try {
                            val jArrayData = jsonObject.getJSONArray("data")
                            for (i in 0 until jArrayData.length()) {
                                val jF = jArrayData.getJSONObject(i)
                                val friend = FacebookFriend(jF.getString("name"), jF.getString("id"))
                                friends.add(friend)
                            }
                        } catch (e: Exception) {
                            Timber.e(e)
                        }

                        callback.friendsReturned(friends)
                    }
                }
        )
        request.executeAsync()
    }

    /**
     * True only when a current token exists and its granted permissions include user_friends.
     */
    fun hasFriendPermissions(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken()
        return accessToken != null && accessToken.permissions.contains("user_friends")
    }

    fun logout() {
        Timber.d("logout")

        LoginManager.getInstance().logOut()
    }

    /**
     * Must be called from the host's onActivityResult for login and share callbacks to fire.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mCallbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Requests the id, name, email and picture fields with the token from the login result. The
     * callback gets a picture URL only when is_silhouette is false and an id is present. A missing
     * object or a JSONException ends the request silently.
     */
    fun getFacebookProfilePictureAfterSigning(loginResult: LoginResult, callback: (url: String) -> Unit) {
        val request = GraphRequest.newMeRequest(
                loginResult.accessToken
        ) { jsonObject, response ->
            Timber.d(response.toString())
            if (jsonObject == null) return@newMeRequest
            try {
                val userId = jsonObject.get("id") as String?
                // "is_silhouette" is part of the requested picture data, not of the root object
                val silhouette = jsonObject.getJSONObject("picture").getJSONObject("data").get("is_silhouette") as Boolean?

                if (silhouette == false && userId != null) {
                    callback.invoke(getFacebookProfilePictureUrl(userId))
                }
            } catch (e: JSONException) {
                Timber.e(e)
            }
        }

        val parameters = Bundle()
        parameters.putString("fields", "id,name,email,picture")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Downloads and decodes the picture synchronously over the network. It throws IOException on
     * connection failure, and Android rejects network calls on the main thread.
     */
    @Throws(IOException::class)
    fun getFacebookProfilePicture(userID: String): Bitmap {
        val url = URL("https://graph.facebook.com/" + userID + "/picture?type=large")
        return url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
    }

    /**
     * Builds the same address that getFacebookProfilePicture downloads from, without any network
     * call.
     */
    fun getFacebookProfilePictureUrl(userID: String): String {
        return "https://graph.facebook.com/" + userID + "/picture?type=large"
    }
}
