/*
 * Saves bitmaps into a public Pictures subfolder named after the event, reads them back, and turns
 * content URIs into file paths. generatePicturesFile creates the folder and an empty file named
 * from the current time. saveMediaFile then writes the bitmap into that file as PNG.
 * getRealPathFromURI handles provider document URIs on API 19 and up with an id lookup in
 * MediaStore, and queries other URIs directly for their DATA column.
 */
package com.dornevik.eventapp.selfies.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.dornevik.eventapp.config.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import nl.sybelix.common.util.DateUtil;

import timber.log.Timber;

public class FileUtil {

    /**
     * Computed once when the class loads, so the event configuration must already be available;
     * spaces are stripped from the event name, e.g. "City Run" gives ".../Pictures/CityRun/".
     */
    public static final String PICTURE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Name.replace(" ", "") + "/";

    public static File generatePicturesFile() {
        File mediaStorageDir = new File(PICTURE_PATH);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The name depends only on the formatted current time, so two calls that format to the
        // same text produce the same name; createNewFile then leaves the existing file in place.
        String imageFileName = String.format("%s.jpg", DateUtil.formatSimpleDateWithTimeForAndroidFileName(new Date(), Locale.ENGLISH));
        final File file = new File(PICTURE_PATH , imageFileName);
        // A failed create is only logged, and the File is still returned to the caller.
        try {
            file.createNewFile();
        } catch (IOException e) {
            Timber.e(e);
        }
        return file;
    }

    public static void saveBitmapToFile(File file, Bitmap finalBitmap) {
        saveMediaFile(file, finalBitmap);
    }

    public static File saveBitmapToDirectory(Bitmap finalBitmap) {
        final File file = generatePicturesFile();
        saveMediaFile(file, finalBitmap);
        return file;
    }

    /**
     * Decodes at full size with default options; BitmapFactory returns null when the file cannot
     * be decoded.
     */
    public static Bitmap fileToBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Any write or close failure is printed and swallowed, so callers cannot tell whether the
     * bitmap reached the file.
     */
    private static void saveMediaFile(File file, Bitmap finalBitmap) {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the DATA column of the first row; returns null when the query yields no cursor or no
     * rows.
     */
    private static String getPathForPreV19(Context context, Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
            cursor.close();
        }
        return res;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getPathForV19AndUp(Context context, Uri contentUri) {
        // A document ID such as "image:42" splits into the id "42", which is then matched against
        // _ID in external images; an ID with no colon returns "".
        String wholeID = DocumentsContract.getDocumentId(contentUri);

        // Split at colon, use second item in the array
        String[] parts = wholeID.split(":");
        if (parts.length < 2) {
            return "";
        }
        String id = parts[1];

        String[] column = { MediaStore.Images.Media.DATA };

        // where id is equal to
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{ id }, null);

        // Unlike the pre-19 path, a missing row here yields "" rather than null.
        String filePath = "";

        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(column[0]);

            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }

            cursor.close();
        }
        return filePath;
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String uriString = String.valueOf(contentUri);

        // On API 19 and up, only URIs whose text contains "com.android.providers" take the
        // document-ID path; all others are queried directly.
        boolean isKikat = uriString.contains("com.android.providers");
        boolean isKitKatApi19AndUp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isKikat;
        if (isKitKatApi19AndUp) {
            Log.i("KIKAT", "YES");
            return getPathForV19AndUp(context, contentUri);
        }
        return getPathForPreV19(context, contentUri);
    }
}
