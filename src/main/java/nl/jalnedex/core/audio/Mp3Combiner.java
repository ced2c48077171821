package nl.jalnedex.core.audio;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import timber.log.Timber;

/**
 * Joins mp3 clips from the assets into one temporary file, so a spoken message plays as a single
 * track. MP3 frames can simply follow each other; only the ID3 tags of each clip are left out.
 */
public class Mp3Combiner {

    private static final String TEMP_FILE_PREFIX = "coach";
    private static final String TEMP_FILE_SUFFIX = ".mp3";
    private static final int ID3V1_TAG_SIZE = 128;

    /**
     * @param assetPaths clip paths inside the assets
     * @return the path of the combined file, or null when no clip could be read
     */
    public static String combine(Context context, String[] assetPaths) {
        if (assetPaths == null || assetPaths.length == 0) {
            return null;
        }

        File target;
        try {
            target = File.createTempFile(TEMP_FILE_PREFIX, TEMP_FILE_SUFFIX, context.getCacheDir());
        } catch (IOException e) {
            Timber.e(e);
            return null;
        }

        int clipsWritten = 0;
        try (OutputStream out = new FileOutputStream(target)) {
            for (String assetPath : assetPaths) {
                try {
                    out.write(stripTags(readAsset(context, assetPath)));
                    clipsWritten++;
                } catch (IOException e) {
                    Timber.w("Audio clip not available: %s", assetPath);
                }
            }
        } catch (IOException e) {
            Timber.e(e);
            clipsWritten = 0;
        }

        if (clipsWritten == 0) {
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }

    public static void clearTempFile(Context context, String fileName) {
        File file = new File(fileName);
        if (file.exists() && !file.delete()) {
            Timber.w("Could not delete %s", fileName);
        }
    }

    private static byte[] readAsset(Context context, String assetPath) throws IOException {
        try (InputStream in = context.getAssets().open(assetPath)) {
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toByteArray();
        }
    }

    /**
     * Drops a leading ID3v2 tag and a trailing ID3v1 tag.
     */
    private static byte[] stripTags(byte[] data) {
        int start = 0;
        int end = data.length;

        if (end >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // the size is stored in four 7-bit bytes and excludes the 10-byte header
            int size = ((data[6] & 0x7F) << 21) | ((data[7] & 0x7F) << 14) | ((data[8] & 0x7F) << 7) | (data[9] & 0x7F);
            boolean hasFooter = (data[5] & 0x10) != 0;
            start = Math.min(end, 10 + size + (hasFooter ? 10 : 0));
        }
        if (end - start >= ID3V1_TAG_SIZE && data[end - ID3V1_TAG_SIZE] == 'T'
                && data[end - ID3V1_TAG_SIZE + 1] == 'A' && data[end - ID3V1_TAG_SIZE + 2] == 'G') {
            end -= ID3V1_TAG_SIZE;
        }
        return Arrays.copyOfRange(data, start, end);
    }
}
