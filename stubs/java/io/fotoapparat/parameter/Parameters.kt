// Stand-in for Fotoapparat 2 (not served by the registry): the camera parameters the selectors choose from.
package io.fotoapparat.parameter

/** Which way a lens faces. */
sealed class LensPosition {
    object Front : LensPosition()
    object Back : LensPosition()
}

data class Resolution(val width: Int, val height: Int) {
    val area: Int get() = width * height
    val aspectRatio: Float get() = if (height == 0) 0f else width.toFloat() / height
}

/** Frames per second times 1000, as the camera reports it. */
data class FpsRange(val min: Int, val max: Int)

sealed class FocusMode {
    object ContinuousFocusPicture : FocusMode()
    object Auto : FocusMode()
    object Infinity : FocusMode()
    object Fixed : FocusMode()
}

sealed class Flash {
    object Auto : Flash()
    object AutoRedEye : Flash()
    object Off : Flash()
    object Torch : Flash()
}

sealed class AntiBandingMode {
    object Auto : AntiBandingMode()
    object HZ50 : AntiBandingMode()
    object HZ60 : AntiBandingMode()
    object None : AntiBandingMode()
}

enum class ScaleType {
    CenterCrop,
    CenterInside
}
