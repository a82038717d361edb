package com.dalnedor.android.namirialcamera

/**
 * A camera shown through a CameraPreview. Facing values are the LENS_FACING ones (0 front,
 * 1 back). The set/get functions below let callers use the properties in accessor form.
 */
abstract class Camera(protected val mCallback: Callback?, val mPreview: CameraPreview) {

    /** Events of the camera; each does nothing unless overridden. */
    abstract class Callback {
        open fun onCameraOpened() {}

        open fun onCameraClosed() {}

        open fun onPictureTaken(data: ByteArray) {}
    }

    abstract var facing: Int

    abstract var autoFocus: Boolean

    abstract var flash: Int

    abstract var displayOrientation: Int

    abstract val isOpened: Boolean

    /** Returns false when no camera faces the requested way. */
    abstract fun openCamera(): Boolean

    abstract fun closeCamera()

    /** Takes a picture; rotation is the display's Surface.ROTATION_* value. */
    abstract fun takePicture(rotation: Int)

    @JvmName("changeFacing")
    fun setFacing(facing: Int) {
        this.facing = facing
    }

    @JvmName("currentFacing")
    fun getFacing(): Int = facing

    @JvmName("changeAutoFocus")
    fun setAutoFocus(autoFocus: Boolean) {
        this.autoFocus = autoFocus
    }

    @JvmName("changeDisplayOrientation")
    fun setDisplayOrientation(displayOrientation: Int) {
        this.displayOrientation = displayOrientation
    }
}
