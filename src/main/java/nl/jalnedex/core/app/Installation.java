/*
 * Provides a per-installation id: a random UUID string kept in a file named INSTALLATION in the
 * app's files directory. A default SharedPreferences entry serves as backup when the file cannot
 * be written or read, or holds nothing. The first successful lookup is cached in a static field,
 * so later calls return it without any I/O.
 */
package nl.jalnedex.core.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import nl.jalnedex.core.BaseApplication;

import timber.log.Timber;

public class Installation {
    private static final String SETTINGS_DeviceGuid = "Device_Guid";

    /**
     * Cache for getUniqueId; it stays null until a lookup succeeds.
     */
    private static String sID = null;
    private static final String INSTALLATION = "INSTALLATION";

    /**
     * Synchronized so that two threads cannot both find the file missing and write different ids.
     */
    public synchronized static String getUniqueId(Context context, BaseApplication baseApp) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists())
                    writeInstallationFile(installation);
                sID = readInstallationFile(installation);
            } catch (Exception ex) {
                Timber.e(ex);
            }
        }

        // fall back to an id stored in the preferences when the file could not be used
        if (sID == null || sID.length() == 0) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            if (!prefs.contains(SETTINGS_DeviceGuid))
                writePreference(context, baseApp);

            // apply writes to disk later but updates the in-memory preferences at once, so this
            // read already sees the value just written.
            sID = readPreference(context, baseApp);
        }

        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The buffer is sized to the full file, so the returned id is the file's complete
        // contents.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            String id = getRandomId();
            out.write(id.getBytes());
        } finally {
            out.close();
        }
    }

    private static String readPreference(Context context, BaseApplication baseApp) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(SETTINGS_DeviceGuid, null);
    }

    private static void writePreference(Context context, BaseApplication baseApp) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SETTINGS_DeviceGuid, getRandomId());
        editor.apply();
    }

    public static String getRandomId() {
        return UUID.randomUUID().toString();
    }
}
