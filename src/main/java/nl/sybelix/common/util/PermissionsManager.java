package nl.sybelix.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Permission manager for all permissions that we want to request.
 */
public class PermissionsManager {

    /**
     * All groups share this one code, so a result handler has to inspect the returned permission
     * array to tell which group answered.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 0xCA;

    /**
     * The flags are static: once a group is requested, it is not requested again in this process
     * until resetAskingForPermissions runs.
     */
    private static boolean mHasAskedForGpsPermissions;
    private static boolean mHasAskedForCameraPermissions;
    private static boolean mHasAskedForStoragePermissions;
    private static boolean mHasAskedForContactPermissions;
    private static boolean mHasAskedForStorageAndGpsPermissions;

    private static String[] gpsTrackingPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Includes the storage permissions, which is why hasCameraPermissions also requires
     * hasStoragePermissions.
     */
    private static String[] cameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static String[] contactPermissions = {
            Manifest.permission.READ_CONTACTS};

    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Contains write storage but not read storage.
     */
    private static String[] storageAndGpsPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};


    /**
     * @return true if we have permission for the GPS (for
     * the current API), else false.
     */
    public static boolean hasGPSPermissions(Context context) {
        // Both fine and coarse location must be granted; coarse alone returns false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return true if we have permission for the camera (for
     * the current API), else false.
     */
    public static boolean hasCameraPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                hasStoragePermissions(context);
    }

    /**
     * @return true if we have permission For Contacts
     * (for the current API), else false.
     */
    public static boolean hasContactPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return true if we have permission For storage (for the current API),
     * else false.
     */
    public static boolean hasStoragePermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request needed gps permissions based on API.
     */
    public static void requestGPSPermissions(Activity activity) {
        if (!mHasAskedForGpsPermissions) {
            // The flag is set before the null check, so a call with a null activity still uses up
            // the one attempt.
            mHasAskedForGpsPermissions = true;
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, gpsTrackingPermissions,
                        PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    /**
     * Request needed Contact permissions based on API.
     */
    public static void requestContactPermissions(Activity activity) {
        if (!mHasAskedForContactPermissions) {
            mHasAskedForContactPermissions = true;
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, contactPermissions,
                        PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    /**
     * Request needed camera permissions based on API.
     */
    public static void requestCameraPermissions(Activity activity) {
        if (!mHasAskedForCameraPermissions) {
            mHasAskedForCameraPermissions = true;
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, cameraPermissions,
                        PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    /**
     * Request needed storage permissions based on API.
     */
    public static void requestStoragePermissions(Activity activity) {
        if (!mHasAskedForStoragePermissions) {
            mHasAskedForStoragePermissions = true;
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, storagePermissions,
                        PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    /**
     * Request storage and gps permissions based on API.
     */
    public static void requestStorageAndGpsPermissions(FragmentActivity activity) {
        if (!mHasAskedForStorageAndGpsPermissions) {
            mHasAskedForStorageAndGpsPermissions = true;
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, storageAndGpsPermissions,
                        PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    /**
     * Sets all hasAsked booleans to false, so permissions can be requested again.
     */
    public static void resetAskingForPermissions() {
        // After this, the next request call for each group shows the system prompt again.
        mHasAskedForGpsPermissions = false;
        mHasAskedForCameraPermissions = false;
        mHasAskedForStoragePermissions = false;
        mHasAskedForContactPermissions = false;
        mHasAskedForStorageAndGpsPermissions = false;
    }

}
