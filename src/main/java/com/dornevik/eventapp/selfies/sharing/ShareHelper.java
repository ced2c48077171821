/*
 * Shares a selfie through Facebook's share dialog or through a generic ACTION_SEND intent. Both
 * paths choose the event's personalized selfie hashtag or its general social hashtag, and prefix
 * it with "#". If that hashtag is null or empty, it is left out. The Facebook path builds
 * one-photo content and shows the dialog straight away when it can. Otherwise it first starts a
 * public_profile login and publishes from the login success callback. Both the login and share
 * callbacks go through the CallbackManager the caller supplies.
 */
package com.dornevik.eventapp.selfies.sharing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.selfies.fragments.SelfieShareFragment;
import com.dornevik.eventapp.selfies.utils.SelfieFileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class ShareHelper {

    /**
     * The bitmap becomes the only photo in the share content; the fragment hosts both the dialog
     * and any login it needs.
     */
    public static void tryShareOnFacebook(SelfieShareFragment fragment, CallbackManager callbackManager, Bitmap bitmap, boolean isPersonalizedHashtag) {

        ShareDialog shareDialog = new ShareDialog(fragment);
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();

        // The flag only picks which configuration field is used; for example, SocialHashtag
        // "CityRun" with the flag false becomes the hashtag "#CityRun".
        String socialHashTag = "";
        if (isPersonalizedHashtag) {
            socialHashTag = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.PersonalizedSelfieHashtag;
        } else {
            socialHashTag = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.SocialHashtag;
        }

        ShareHashtag hashtag = null;

        // A null or empty configured value leaves hashtag null, so the content below is built
        // without one instead of with a bare "#".
        if (socialHashTag != null && !socialHashTag.isEmpty()) {
            hashtag = new ShareHashtag.Builder()
                    .setHashtag("#" + socialHashTag)
                    .build();
        }

        SharePhotoContent content;

        if (hashtag != null) {
            content = new SharePhotoContent.Builder()
                    .setShareHashtag(hashtag)
                    .addPhoto(sharePhoto)
                    .build();
        } else {
            content = new SharePhotoContent.Builder()
                    .addPhoto(sharePhoto)
                    .build();
        }

        // When the dialog cannot show this content, a login runs first and publishing happens only
        // on success; cancel and error just print a line and share nothing.
        if (shareDialog.canShow(content)) {
            publishImageToFacebook(callbackManager, shareDialog, content);
        } else {
            final LoginManager loginManager = LoginManager.getInstance();
            List<String> permissionNeeds = Arrays.asList("public_profile");
            final SharePhotoContent finalContent = content;
            loginManager.registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            publishImageToFacebook(callbackManager, shareDialog, finalContent);
                        }

                        @Override
                        public void onCancel() {
                            System.out.println("onCancel");
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            System.out.println("onError");
                        }
                    });
            loginManager.logInWithReadPermissions(fragment, permissionNeeds);
        }
    }

    /**
     * Registers the share result callback on the same CallbackManager before showing the dialog,
     * so the result has somewhere to go; only errors are logged, and success or cancel do nothing.
     */
    private static void publishImageToFacebook(CallbackManager callbackManager, ShareDialog shareDialog, SharePhotoContent content) {
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Timber.e(error);
            }
        });

        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    public static void genericShareImageIntent(Context context, File imageFile, SharePackage sharePackage, boolean isPersonalizedHashtag) {
        Intent intent = new Intent();

        // The read grant lets the receiving app open the content URI put in EXTRA_STREAM below.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_SEND);

        // With SharePackage.none no package is set, so any app handling image ACTION_SEND can
        // receive it; otherwise only the named package is targeted.
        if (sharePackage != SharePackage.none) {
            intent.setPackage(sharePackage.toString());
        }

        String socialHashTag = "";
        if (isPersonalizedHashtag) {
            socialHashTag = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.PersonalizedSelfieHashtag;
        } else {
            socialHashTag = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.SocialHashtag;
        }

        if (socialHashTag != null && !socialHashTag.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, "#" + socialHashTag);
        }

        // The authority is the app's package name plus a fixed suffix, e.g. package "a.b" gives
        // "a.b.selfies.helpers.SelfieFileProvider", and it has to match the authority the provider
        // is registered under.
        intent.putExtra(Intent.EXTRA_STREAM, SelfieFileProvider.getUriForFile(context, EventApp.getApp().getApplicationContext().getPackageName() + ".selfies.helpers.SelfieFileProvider", imageFile));
        intent.setType("image/*");

        // If no app matches, for example when the targeted package is not installed, the exception
        // is logged and nothing is shown.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e);
        }
    }
}
