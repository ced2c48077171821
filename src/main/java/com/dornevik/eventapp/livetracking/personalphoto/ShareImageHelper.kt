/*
 * Shares a photo from an address. It loads the image as a bitmap on an IO thread, writes it as a
 * JPEG to a fixed file in the activity's cache, and then, on the main thread, opens the system
 * share chooser with a content URI for that file. The listener hears completion once the chooser
 * is started, or the error, and an empty address fails at once without starting any work.
 */
package com.dornevik.eventapp.livetracking.personalphoto

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.selfies.utils.SelfieFileProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import timber.log.Timber

/**
 * Downloads a photo into the cache and offers it to other apps through the share sheet.
 */
object ShareImageHelper {

    interface ShareImageListener {
        fun onProgressComplete()
        fun onError(e: Throwable)
    }

    /**
     * One fixed name, so each share overwrites the file of the previous one.
     */
    private const val SHARED_FILE_NAME = "shared_photo.jpg"

    fun shareItem(activity: Activity, url: String?, listener: ShareImageListener) {
        if (url.isNullOrEmpty()) {
            listener.onError(IllegalArgumentException("No photo url to share"))
            return
        }

        Single.fromCallable {
            // submit().get() blocks until the download is done, which is why this callable runs on
            // the IO scheduler.
            val bitmap = Glide.with(activity.applicationContext).asBitmap().load(url).submit().get()
            val file = File(activity.cacheDir, SHARED_FILE_NAME)
            // Quality 90 of 100; use closes the stream even if compress throws.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                val uri = SelfieFileProvider.getUriForFile(activity, EventApp.getApp().applicationContext.packageName + ".selfies.helpers.SelfieFileProvider", file)
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "image/jpeg"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                // Lets the receiving app read the content URI without holding storage permission
                // of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)))
                // Called once the chooser starts, not when the other app has finished sharing.
                listener.onProgressComplete()
            }, { error ->
                Timber.e(error)
                listener.onError(error)
            })
    }
}
