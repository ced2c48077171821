// Stand-in for Fotoapparat 2 (not served by the registry): a simulated camera device with a front and a back lens; its preview and pictures are a solid colour, and a picture is saved as a JPEG file of the selected resolution.
package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.log.logcat
import io.fotoapparat.parameter.AntiBandingMode
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.LensPosition
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView

class Fotoapparat @JvmOverloads constructor(
        context: Context,
        private val view: CameraView,
        scaleType: ScaleType = ScaleType.CenterCrop,
        private var lensPosition: LensPositionSelector = back(),
        private var cameraConfiguration: CameraConfiguration = CameraConfiguration(),
        private val logger: Logger = logcat(),
        private val cameraErrorCallback: (CameraException) -> Unit = {}
) {
    private val context: Context = context.applicationContext ?: context
    private var opened: OpenedCamera? = null

    init {
        view.scaleType = scaleType
    }

    /** Whether the device has a lens that the selector picks. */
    fun isAvailable(selector: LensPositionSelector): Boolean = Device.lenses.selector() != null

    /** Opens the selected lens with the configuration and starts the preview. */
    fun start() {
        check(opened == null) { "Camera has already started!" }
        // The lens opens here on the calling thread, whereas Fotoapparat runs start on its own
        // camera thread.
        open()
    }

    /** Stops the preview and closes the lens. */
    fun stop() {
        if (opened == null) {
            return
        }
        opened = null
        view.previewColor = null
        logger.log("Camera stopped")
    }

    /** Changes lens and configuration; a running camera reopens with them. */
    fun switchTo(lensPosition: LensPositionSelector, cameraConfiguration: CameraConfiguration) {
        this.lensPosition = lensPosition
        this.cameraConfiguration = cameraConfiguration
        if (opened != null) {
            stop()
            open()
        }
    }

    /** Takes a picture with the open lens: a solid-colour image of the selected picture resolution, turned to the view's orientation. */
    fun takePicture(): PhotoResult {
        val camera = opened
        val portrait = view.height > view.width
        val quality = camera?.jpegQuality ?: 90
        return PhotoResult.take(logger, quality) {
            if (camera == null) {
                throw CameraException("Camera is not started").also { cameraErrorCallback(it) }
            }
            val size = camera.pictureResolution
            val width = if (portrait) minOf(size.width, size.height) else maxOf(size.width, size.height)
            val height = if (portrait) maxOf(size.width, size.height) else minOf(size.width, size.height)
            logger.log("Taking a ${width}x$height picture with the ${camera.lens} lens")
            // No frame is captured here, unlike Fotoapparat: the picture is a blank bitmap filled
            // with the lens colour. A 1600x1200 back-lens resolution in a portrait view (height >
            // width) becomes a 1200x1600 bitmap.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(camera.color) }
        }
    }

    private fun open() {
        val lens = Device.lenses.lensPosition()
        if (lens == null) {
            cameraErrorCallback(CameraException("No camera has the selected lens position"))
            return
        }
        val caps = Device.capabilities(lens)
        val config = cameraConfiguration
        try {
            val camera = OpenedCamera(
                    lens = lens,
                    color = if (lens == LensPosition.Front) Color.rgb(96, 96, 96) else Color.rgb(64, 64, 64),
                    pictureResolution = select("picture resolution", caps.pictureResolutions, config.pictureResolution),
                    previewResolution = select("preview resolution", caps.previewResolutions, config.previewResolution),
                    previewFpsRange = select("preview fps range", caps.fpsRanges, config.previewFpsRange),
                    focusMode = select("focus mode", caps.focusModes, config.focusMode),
                    flash = select("flash mode", caps.flashModes, config.flashMode),
                    antiBandingMode = select("anti-banding mode", caps.antiBandingModes, config.antiBandingMode),
                    jpegQuality = config.jpegQuality(caps.jpegQualityRange)
                            ?: throw CameraException("No supported JPEG quality was selected"),
                    sensorSensitivity = config.sensorSensitivity(caps.sensorSensitivities)
            )
            opened = camera
            // Only a flat colour is set as the preview, and no camera frames reach the view.
            view.previewColor = camera.color
            logger.log("Camera opened: $camera")
        } catch (e: CameraException) {
            cameraErrorCallback(e)
        }
    }

    private fun <T> select(name: String, available: List<T>, selector: Iterable<T>.() -> T?): T =
            available.selector() ?: throw CameraException("No supported $name was selected from $available")

    private data class OpenedCamera(
            val lens: LensPosition,
            val color: Int,
            val pictureResolution: Resolution,
            val previewResolution: Resolution,
            val previewFpsRange: FpsRange,
            val focusMode: FocusMode,
            val flash: Flash,
            val antiBandingMode: AntiBandingMode,
            val jpegQuality: Int,
            val sensorSensitivity: Int?
    )

    private class Capabilities(
            val pictureResolutions: List<Resolution>,
            val previewResolutions: List<Resolution>,
            val fpsRanges: List<FpsRange>,
            val focusModes: List<FocusMode>,
            val flashModes: List<Flash>,
            val antiBandingModes: List<AntiBandingMode>,
            val jpegQualityRange: IntRange,
            val sensorSensitivities: List<Int>
    )

    /** What the simulated device offers. */
    private object Device {
        // Exactly a back and a front lens are reported whatever the device has, whereas
        // Fotoapparat lists the cameras the hardware reports.
        val lenses: List<LensPosition> = listOf(LensPosition.Back, LensPosition.Front)

        fun capabilities(lens: LensPosition): Capabilities {
            val back = lens == LensPosition.Back
            // Each list is fixed per lens rather than read from the camera's parameters. For
            // example, the back lens offers 1600x1200 as its largest picture, so the default
            // highestResolution picks it, and the front lens offers only Fixed focus and Off
            // flash.
            return Capabilities(
                    pictureResolutions = if (back) listOf(Resolution(1600, 1200), Resolution(1280, 720), Resolution(640, 480))
                    else listOf(Resolution(1280, 960), Resolution(1280, 720), Resolution(640, 480)),
                    previewResolutions = listOf(Resolution(1280, 960), Resolution(1280, 720), Resolution(640, 480)),
                    fpsRanges = listOf(FpsRange(15000, 30000), FpsRange(30000, 30000)),
                    focusModes = if (back) listOf(FocusMode.ContinuousFocusPicture, FocusMode.Auto, FocusMode.Infinity, FocusMode.Fixed)
                    else listOf(FocusMode.Fixed),
                    flashModes = if (back) listOf(Flash.Off, Flash.Auto, Flash.AutoRedEye, Flash.Torch) else listOf(Flash.Off),
                    antiBandingModes = listOf(AntiBandingMode.Auto, AntiBandingMode.HZ50, AntiBandingMode.HZ60, AntiBandingMode.None),
                    jpegQualityRange = 0..100,
                    sensorSensitivities = listOf(100, 200, 400, 800)
            )
        }
    }
}
