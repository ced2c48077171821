// Stand-in for Fotoapparat 2 (not served by the registry): an error of the camera, passed to the error callback.
package io.fotoapparat.exception.camera

class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
