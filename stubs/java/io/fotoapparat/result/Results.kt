// Stand-in for Fotoapparat 2 (not served by the registry): results of taking a picture, delivered on the main thread.
package io.fotoapparat.result

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import io.fotoapparat.log.Logger
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val executor = Executors.newCachedThreadPool { r -> Thread(r, "Fotoapparat-result").apply { isDaemon = true } }

/** A value being produced in the background. */
class PendingResult<T> internal constructor(private val future: Future<T>, private val logger: Logger) {

    /** Calls back on the main thread with the value, or with null when producing it failed. */
    fun whenAvailable(callback: (T?) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        executor.execute {
            val result = try {
                future.get()
            } catch (e: ExecutionException) {
                logger.log("Photo result failed: ${e.cause}")
                null
            }
            main.post { callback(result) }
        }
    }

    internal companion object {
        fun <T> fromTask(logger: Logger, task: () -> T): PendingResult<T> =
                PendingResult(executor.submit<T> { task() }, logger)
    }
}

/** A picture the camera took. */
class PhotoResult internal constructor(
        private val picture: Future<Bitmap>,
        private val jpegQuality: Int,
        private val logger: Logger
) {
    /** Writes the picture as a JPEG file. */
    fun saveToFile(file: File): PendingResult<Unit> = PendingResult.fromTask(logger) {
        val bitmap = picture.get()
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { out ->
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out)) {
                throw java.io.IOException("Could not encode the picture as JPEG")
            }
        }
        logger.log("Picture saved to $file")
    }

    internal companion object {
        fun take(logger: Logger, jpegQuality: Int, shoot: () -> Bitmap): PhotoResult =
                PhotoResult(executor.submit<Bitmap> { shoot() }, jpegQuality, logger)
    }
}
