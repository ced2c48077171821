// Stand-in for Fotoapparat 2 (not served by the registry): the selectors of each camera setting.
package io.fotoapparat.configuration

import io.fotoapparat.selector.AntiBandingModeSelector
import io.fotoapparat.selector.FlashSelector
import io.fotoapparat.selector.FocusModeSelector
import io.fotoapparat.selector.FpsRangeSelector
import io.fotoapparat.selector.QualitySelector
import io.fotoapparat.selector.ResolutionSelector
import io.fotoapparat.selector.SensorSensitivitySelector
import io.fotoapparat.selector.auto
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.lowestSensorSensitivity
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.selector.off

/**
 * Fotoapparat's configuration also takes a frame processor for preview frames, and this stub has
 * no such setting.
 */
data class CameraConfiguration(
        val pictureResolution: ResolutionSelector = highestResolution(),
        val previewResolution: ResolutionSelector = highestResolution(),
        val previewFpsRange: FpsRangeSelector = highestFps(),
        val focusMode: FocusModeSelector = firstAvailable(autoFocus(), fixed()),
        val flashMode: FlashSelector = off(),
        val antiBandingMode: AntiBandingModeSelector = auto(),
        val jpegQuality: QualitySelector = manualJpegQuality(90),
        val sensorSensitivity: SensorSensitivitySelector = lowestSensorSensitivity()
)
