package com.dornevik.eventapp.util.cropper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.dornevik.eventapp.selfies.utils.SelfieFileProvider;

import java.io.File;

/**
 * Starts cropping of an image by the system crop activity. The result arrives in
 * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE; read it with getActivityResult. The crop
 * activity writes through a content URI of the app's file provider, with write permission granted;
 * the result is the file URI of the same cache file. When the device has no crop activity, the
 * uncropped image is delivered as the result straight away.
 */
public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private static final String ACTION_CROP = "com.android.camera.action.CROP";

    private static Uri lastOutputUri;

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        Uri uri = data != null && data.getData() != null ? data.getData() : lastOutputUri;
        Exception error = uri == null ? new IllegalStateException("Cropping gave no image") : null;
        return new ActivityResult(uri, error);
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private int aspectRatioX;
        private int aspectRatioY;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            return this;
        }

        public void start(Context context, Fragment fragment) {
            File output = new File(context.getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            lastOutputUri = Uri.fromFile(output);
            Uri target = SelfieFileProvider.getUriForFile(context, context.getPackageName() + ".selfies.helpers.SelfieFileProvider", output);

            Intent intent = new Intent(ACTION_CROP);
            intent.setDataAndType(source, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                intent.putExtra("aspectX", aspectRatioX);
                intent.putExtra("aspectY", aspectRatioY);
            }
            intent.putExtra("return-data", false);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, target);
            // The grant flags reach the output URI only through the clip data.
            intent.setClipData(ClipData.newRawUri(null, target));

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
            } else {
                lastOutputUri = null;
                fragment.onActivityResult(CROP_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(source));
            }
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
