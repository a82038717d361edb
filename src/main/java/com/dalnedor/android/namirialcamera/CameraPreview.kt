package com.dalnedor.android.namirialcamera

import android.view.Surface

/** The surface a camera draws its preview on; the callback hears when it is ready or resized. */
abstract class CameraPreview {

    interface Callback {
        fun onSurfaceChanged()
    }

    var callback: Callback? = null

    open var displayOrientation: Int = 0

    abstract val isReady: Boolean

    abstract val surface: Surface

    abstract val width: Int

    abstract val height: Int

    /** Size of the frames the camera sends. */
    abstract fun setBufferSize(width: Int, height: Int)

    protected fun dispatchSurfaceChanged() {
        callback?.onSurfaceChanged()
    }
}
