// Stand-in for Fotoapparat 2 (not served by the registry): the preview view; shows the open lens's picture (a solid colour) while the camera runs.
package io.fotoapparat.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import io.fotoapparat.parameter.ScaleType

class CameraView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    internal var scaleType: ScaleType = ScaleType.CenterCrop

    /** Colour of the running preview, or null while no camera runs. */
    internal var previewColor: Int? = null
        set(value) {
            field = value
            postInvalidate()
        }

    init {
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(previewColor ?: Color.BLACK)
        super.onDraw(canvas)
    }
}
