// Stand-in for Fotoapparat 2 (not served by the registry): selector functions that pick a parameter from what the camera offers.
package io.fotoapparat.selector

import io.fotoapparat.parameter.AntiBandingMode
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.LensPosition
import io.fotoapparat.parameter.Resolution

typealias LensPositionSelector = Iterable<LensPosition>.() -> LensPosition?
typealias ResolutionSelector = Iterable<Resolution>.() -> Resolution?
typealias FpsRangeSelector = Iterable<FpsRange>.() -> FpsRange?
typealias FocusModeSelector = Iterable<FocusMode>.() -> FocusMode?
typealias FlashSelector = Iterable<Flash>.() -> Flash?
typealias AntiBandingModeSelector = Iterable<AntiBandingMode>.() -> AntiBandingMode?
typealias QualitySelector = IntRange.() -> Int?
typealias SensorSensitivitySelector = Iterable<Int>.() -> Int?

private const val RATIO_TOLERANCE = 0.05f

private fun <T> single(wanted: T): Iterable<T>.() -> T? = { firstOrNull { it == wanted } }

/** The first selector that finds something in the available values. */
fun <T> firstAvailable(vararg selectors: Iterable<T>.() -> T?): Iterable<T>.() -> T? = {
    val available = this
    selectors.asSequence().mapNotNull { it(available) }.firstOrNull()
}

fun front(): LensPositionSelector = single(LensPosition.Front)

fun back(): LensPositionSelector = single(LensPosition.Back)

private fun aspectRatio(ratio: Float, selector: ResolutionSelector): ResolutionSelector = {
    filter { Math.abs(it.aspectRatio - ratio) <= ratio * RATIO_TOLERANCE }.selector()
}

/** Resolutions of 4:3. */
fun standardRatio(selector: ResolutionSelector): ResolutionSelector = aspectRatio(4f / 3f, selector)

/** Resolutions of 16:9. */
fun wideRatio(selector: ResolutionSelector): ResolutionSelector = aspectRatio(16f / 9f, selector)

fun highestResolution(): ResolutionSelector = { maxByOrNull { it.area } }

fun highestFps(): FpsRangeSelector = { maxWithOrNull(compareBy<FpsRange>({ it.max }, { it.min })) }

fun continuousFocusPicture(): FocusModeSelector = single(FocusMode.ContinuousFocusPicture)

fun autoFocus(): FocusModeSelector = single(FocusMode.Auto)

fun infinity(): FocusModeSelector = single(FocusMode.Infinity)

fun fixed(): FocusModeSelector = single(FocusMode.Fixed)

fun autoFlash(): FlashSelector = single(Flash.Auto)

fun autoRedEye(): FlashSelector = single(Flash.AutoRedEye)

fun off(): FlashSelector = single(Flash.Off)

fun torch(): FlashSelector = single(Flash.Torch)

fun auto(): AntiBandingModeSelector = single(AntiBandingMode.Auto)

fun hz50(): AntiBandingModeSelector = single(AntiBandingMode.HZ50)

fun hz60(): AntiBandingModeSelector = single(AntiBandingMode.HZ60)

fun none(): AntiBandingModeSelector = single(AntiBandingMode.None)

/** This JPEG quality (0-100), if the camera supports it. */
fun manualJpegQuality(quality: Int): QualitySelector = {
    require(quality in 0..100) { "JPEG quality must be in 0..100, was $quality" }
    if (quality in this) quality else null
}

fun lowestSensorSensitivity(): SensorSensitivitySelector = { minOrNull() }
