/*
 * Drives a device camera through the camera2 API. It picks a camera by lens facing, derives
 * preview and JPEG capture sizes for one aspect ratio, and opens the device. Once both the device
 * and the preview surface are ready, it builds a capture session that feeds the preview surface
 * and an ImageReader. takePicture starts a state machine held in captureState, and captureCallback
 * advances it on each partial or complete result through focus lock and optional exposure
 * precapture to a still capture, after which unlockFocus restores the repeating preview. The JPEG
 * bytes reach mCallback through the ImageReader listener.
 */
package com.dalnedor.android.namirialcamera.camera2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.SparseIntArray
import android.view.Surface
import com.dalnedor.android.namirialcamera.Camera
import com.dalnedor.android.namirialcamera.CameraPreview
import java.util.concurrent.Semaphore

class Camera2 : Camera {

    companion object {
        private val STATE_PREVIEW: Int = 0
        private var STATE_WAITING_LOCK: Int = 1
        private var STATE_WAITING_PRECAPTURE: Int = 2
        private var STATE_WAITING_NON_PRECAPTURE: Int = 3
        private var STATE_PICTURE_TAKEN: Int = 4

        private var MAX_PREVIEW_WIDTH: Int = 1920
        private var MAX_PREVIEW_HEIGHT: Int = 1080

        /**
         * Maps a Surface.ROTATION_* constant to degrees; captureStillPicture adds the entry for
         * deviceRotation into the JPEG orientation.
         */
        private val ORIENTATIONS = SparseIntArray()

        init {
            ORIENTATIONS.append(Surface.ROTATION_0, 90)
            ORIENTATIONS.append(Surface.ROTATION_90, 0)
            ORIENTATIONS.append(Surface.ROTATION_180, 270)
            ORIENTATIONS.append(Surface.ROTATION_270, 180)

            STATE_WAITING_LOCK = 1
            STATE_WAITING_PRECAPTURE = 2
            STATE_WAITING_NON_PRECAPTURE = 3
            STATE_PICTURE_TAKEN = 4

            MAX_PREVIEW_WIDTH = 1920
            MAX_PREVIEW_HEIGHT = 1080
        }

    }

    /**
     * Leaves cameraManager uninitialized and starts no thread, so openCamera needs an instance
     * built through the Context constructor below.
     */
    @Suppress("DEPRECATION")
    constructor(callback: Camera.Callback?, preview: CameraPreview) : super(callback, preview)

    @SuppressLint("MissingPermission")
    constructor(context: Context, callback: Camera.Callback, preview: CameraPreview) : this(callback, preview) {

        this.cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // previewCallback is already initialized here, because property initializers run before a
        // delegating secondary constructor's body; surface changes now retry session creation.
        this.mPreview.callback = previewCallback

        // This is the only place the background thread is started; closeCamera stops it and
        // openCamera does not restart it.
        startBackgroundThread()
    }

    private val cameraOpenCloseLock = Semaphore(1)
    private lateinit var cameraId: String
    private lateinit var cameraCharacteristics: CameraCharacteristics

    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private var imageReader: ImageReader? = null

    /**
     * A Surface.ROTATION_* value stored by takePicture and read only when building the
     * still-capture JPEG orientation.
     */
    private var deviceRotation: Int = 0

    private var captureSession: CameraCaptureSession? = null
    private var cameraDevice: CameraDevice? = null
    private var previewRequestBuilder: CaptureRequest.Builder? = null

    private var flashSupported: Boolean = false
    private lateinit var cameraManager: CameraManager
    private val previewSizes: SizeMap = SizeMap()
    private val captureSizes: SizeMap = SizeMap()
    private var aspectRatio: AspectRatio = AspectRatio.of(4, 3)
    /**
     * Changing facing on an open camera reopens it, and selectCameraId then picks the first camera
     * whose LENS_FACING matches the new value.
     */
    override var facing: Int = CameraCharacteristics.LENS_FACING_BACK
        set(facing) {
            if (field == facing) return
            field = facing
            if (isOpened) {
                closeCamera()
                openCamera()
            }
        }

    /**
     * Read and written from capture callbacks; each transition is made by lockFocus,
     * runPrecaptureSequence, captureCallback or unlockFocus.
     */
    private var captureState = STATE_PREVIEW

    // Camera state: showing camera preview.
    // Camera state: waiting for the focus to be locked.
    // Camera state: waiting for the exposure to be precapture state.
    // Camera state: waiting for the exposure state to be something other than precapture.
    // Camera state: picture was taken.

    private var autoFocusEnabled: Boolean = false
    /**
     * The flag is stored even before a session exists; onConfigured applies it later through
     * updateAutoFocusMode, which may force it back to false if the lens has no autofocus mode.
     */
    override var autoFocus: Boolean
        get() = autoFocusEnabled
        set(autoFocus) {
            if (autoFocusEnabled == autoFocus) return
            autoFocusEnabled = autoFocus
            if (previewRequestBuilder != null) {
                updateAutoFocusMode()
                val captureSession = captureSession
                if (captureSession != null) {
                    try {
                        captureSession.setRepeatingRequest(
                            previewRequestBuilder?.build(), captureCallback,
                            null)
                    } catch (e: CameraAccessException) {
                        // Restores the previous value when the repeating request cannot be
                        // re-sent, so the flag matches what the camera is running.
                        autoFocusEnabled = !autoFocusEnabled
                    }

                }
            }
        }

    private var flashMode: Int = 0
    /**
     * Stores the mode and re-sends the current preview request; a CameraAccessException restores
     * the previous mode.
     */
    override var flash: Int
        get() = flashMode
        set(flash) {
            val temp = flashMode
            if (temp == flash) return
            flashMode = flash

            val builder = previewRequestBuilder
            if (builder != null) {
                val captureSession = captureSession
                if (captureSession != null) {
                    try {
                        captureSession.setRepeatingRequest(builder.build(), captureCallback,
                            null)
                    } catch (e: CameraAccessException) {
                        flashMode = temp
                    }

                }
            }
        }

    override var displayOrientation: Int = 0
        set(displayOrientation) {
            field = displayOrientation
            mPreview.displayOrientation = field
        }

    override val isOpened: Boolean
        get() = cameraDevice != null

    /**
     * Returns true as soon as the open request is sent: cameraDevice, and so isOpened, is set only
     * later in deviceStateCallback.onOpened. It returns false when no camera has the requested
     * facing.
     */
    override fun openCamera(): Boolean {
        if (!isOpened) {
            if (!selectCameraId())
                return false
            chooseSizes()
            setupImageReader()
            openCameraDevice()
        }
        return true
    }

    /**
     * Preview sizes are the JPEG output sizes within 1920x1080, trimmed to ratios that also exist
     * among capture sizes. This keeps the preview and the still picture at the same aspect ratio.
     */
    private fun chooseSizes() {
        val map = cameraCharacteristics.get(
            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?: throw IllegalStateException("Failed to get configuration map: $cameraId")

        previewSizes.clear()
        for (size in map.getOutputSizes(ImageFormat.JPEG)) {
            val width = size.width
            val height = size.height
            if (width <= MAX_PREVIEW_WIDTH && height <= MAX_PREVIEW_HEIGHT) {
                previewSizes.add(Size(width, height))
            }
        }
        captureSizes.clear()
        collectCaptureSizes(captureSizes, map)

        // Removes a whole ratio group from previewSizes when no capture size shares it.
        for (ratio in previewSizes.ratios()) {
            if (!captureSizes.ratios().contains(ratio)) {
                previewSizes.remove(ratio)
            }
        }

        // Falls back to whichever ratio the iterator yields first when the requested ratio did not
        // survive filtering; this requires at least one ratio to remain.
        if (!previewSizes.ratios().contains(aspectRatio)) {
            aspectRatio = previewSizes.ratios().iterator().next()
        }

    }

    /**
     * Adds every JPEG output size that the stream map reports to captureSizes, with no upper
     * limit.
     */
    private fun collectCaptureSizes(sizeMap: SizeMap, configMap: StreamConfigurationMap) {
        for (size in configMap.getOutputSizes(ImageFormat.JPEG)) {
            val width = size.width
            val height = size.height
            captureSizes.add(Size(width, height))
        }
    }

    private fun setupImageReader() {
        imageReader?.close()

        // Takes the last capture size for the current ratio, so the JPEG resolution depends on the
        // ordering that SizeMap.sizes returns.
        val largest = captureSizes.sizes(aspectRatio).last()
        imageReader = ImageReader.newInstance(largest.width, largest.height,
            ImageFormat.JPEG, /* maxImages */ 1)
        imageReader?.setOnImageAvailableListener(onImageAvailableListener, null)
    }

    @SuppressLint("MissingPermission")
    private fun openCameraDevice() {
        try {
            cameraManager.openCamera(cameraId, deviceStateCallback, null)
        } catch (e: CameraAccessException) {
            throw RuntimeException("Failed to open camera: $cameraId", e)
        }
    }

    /**
     * Called from both onOpened and onSurfaceChanged; whichever runs once the device, the preview
     * surface and the reader all exist builds the session, and earlier calls return silently.
     */
    private fun createCameraPreviewSession() {
        if (!isOpened || !mPreview.isReady || imageReader == null) {
            return
        }
        val size = chooseOptimalSize()
        mPreview.setBufferSize(size.width, size.height)
        val surface = mPreview.surface
        try {
            // The repeating request targets only the preview surface, while the session also
            // includes the reader surface so captureStillPicture can target it without
            // reconfiguring.
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(
                CameraDevice.TEMPLATE_PREVIEW)
            previewRequestBuilder?.addTarget(surface)

            // Create a CameraCaptureSession for camera preview.
            cameraDevice!!.createCaptureSession(listOf(surface, imageReader?.surface),
                sessionStateCallback, null)

        } catch (e: CameraAccessException) {
            throw RuntimeException("Failed to start camera session")
        }
    }

    /**
     * Normalizes the view to landscape so it compares with sensor sizes. Example: a 1080x1920 view
     * becomes 1920x1080, and the first listed size with width ≥1920 and height ≥1080 is returned.
     */
    private fun chooseOptimalSize(): Size {
        var scaledWidth = mPreview.width
        var scaledHeight = mPreview.height
        if (scaledWidth < scaledHeight) {
            val t = scaledHeight
            scaledHeight = scaledWidth
            scaledWidth = t
        }
        val sizes = previewSizes.sizes(aspectRatio)
        for (size in sizes) {
            if (size.width >= scaledWidth && size.height >= scaledHeight)
                return size
        }

        // No size covers the view, so the last entry for the ratio is used.
        return sizes.last()
    }

    /**
     * Only writes into previewRequestBuilder; the caller must rebuild and re-send the request for
     * the change to take effect.
     */
    private fun updateAutoFocusMode() {
        if (autoFocus) {
            val modes = cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
            // A lens that reports no AF modes, or only OFF, turns autofocus off in both the flag
            // and the request, so takePicture then skips lockFocus.
            if (modes == null || modes.isEmpty()
                || modes.size == 1 && modes[0] == CameraCharacteristics.CONTROL_AF_MODE_OFF
            ) {
                autoFocusEnabled = false
                previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_OFF)
            } else {
                previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            }
        } else {
            previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_OFF)
        }
    }

    /**
     * Closes the session before the device and the reader, then joins the background thread; every
     * field is nulled so isOpened turns false.
     */
    override fun closeCamera() {
        captureSession?.close()
        captureSession = null
        cameraDevice?.close()
        cameraDevice = null
        imageReader?.close()
        imageReader = null

        stopBackgroundThread()
    }

    /**
     * Throws when the system lists no cameras at all, but returns false when cameras exist and
     * none faces the requested way.
     */
    private fun selectCameraId(): Boolean {
        val ids = cameraManager.cameraIdList
        if (ids == null || ids.isEmpty())
            throw RuntimeException("No camera available")

        for (id in ids) {
            val characteristics = cameraManager.getCameraCharacteristics(id)
            val level = characteristics.get(CameraCharacteristics.LENS_FACING)
                ?: throw NullPointerException("Unexpected state: LENS_FACING null")
            if (level == facing) {
                cameraId = id
                cameraCharacteristics = characteristics
                return true
            }
        }
        return false
    }

    /**
     * The handler is used only for the focus-lock and precapture captures; other calls pass null
     * and run their callbacks on the calling thread's looper.
     */
    private fun startBackgroundThread() {
        backgroundThread = HandlerThread("CameraBackground")
        backgroundThread!!.start()
        backgroundHandler = Handler(backgroundThread!!.looper)
    }

    /**
     * quitSafely lets already queued messages finish before join waits for the thread to end.
     */
    private fun stopBackgroundThread() {
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
            Log.e("Acme Capture", e.toString())
        }
    }

    /**
     * First step of an autofocus capture: a single request with AF_TRIGGER_START, whose results
     * processAutoFocusResult examines while in STATE_WAITING_LOCK.
     */
    private fun lockFocus() {
        try {
            // This is how to tell the camera to lock focus.
            previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER,
                CameraMetadata.CONTROL_AF_TRIGGER_START)
            // Tell #captureCallback to wait for the lock.
            captureState = STATE_WAITING_LOCK
            captureSession?.capture(previewRequestBuilder?.build(), captureCallback,
                backgroundHandler)
        } catch (e: CameraAccessException) {
            Log.e("Acme Capture", e.toString())
        }

    }

    /**
     * Sends a single request with the AE precapture trigger; captureCallback then waits for AE to
     * enter and then leave the precapture state before shooting.
     */
    private fun runPrecaptureSequence() {
        try {
            // This is how to tell the camera to trigger.
            previewRequestBuilder?.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START)
            // Tell #captureCallback to wait for the precapture sequence to be set.
            captureState = STATE_WAITING_PRECAPTURE
            captureSession?.capture(previewRequestBuilder?.build(), captureCallback,
                backgroundHandler)
        } catch (e: CameraAccessException) {
            Log.e("Acme Capture", e.toString())
        }

    }

    /**
     * Builds a still request aimed only at the reader, stops the repeating preview, and sends it
     * once; its own completion callback calls unlockFocus to resume the preview.
     */
    private fun captureStillPicture() {
        try {
            // The !! throws if the camera reports no sensor orientation.
            val rotation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
            val captureBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            captureBuilder?.addTarget(imageReader?.surface)

            captureBuilder?.set(CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)

            // Example: a sensor orientation of 90 with ROTATION_0 (table value 90) gives
            // (90+90+270)%360 = 90 degrees.
            val jpegOrientation = (rotation + ORIENTATIONS.get(deviceRotation) + 270) % 360
            captureBuilder?.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation)

            captureBuilder?.let { applyAutoFlash(it) }

            val captureCallback = object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(session: CameraCaptureSession,
                                                request: CaptureRequest,
                                                result: TotalCaptureResult) {
                    unlockFocus()
                }
            }

            captureSession?.apply {
                stopRepeating()
                capture(captureBuilder?.build(), captureCallback, null)
            }
        } catch (e: CameraAccessException) {
            Log.e("Acme Capture", "Cannot capture a still picture.", e)
        }

    }

    private fun unlockFocus() {
        try {
            previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER,
                CaptureRequest.CONTROL_AF_TRIGGER_CANCEL)
            previewRequestBuilder?.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE)
            // Sends the cancel and idle triggers in one request before the repeating preview
            // restarts, so the lens leaves its locked state.
            captureSession?.capture(previewRequestBuilder?.build(), captureCallback,
                null)

            // Re-applies the AF mode, because the still path and the triggers may have changed the
            // builder.
            updateAutoFocusMode()

            previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER,
                CameraMetadata.CONTROL_AF_TRIGGER_IDLE)

            captureState = STATE_PREVIEW
            captureSession?.setRepeatingRequest(previewRequestBuilder?.build(), captureCallback,
                null)
        } catch (e: CameraAccessException) {
            Log.e("Acme Capture", "Failed to restart camera preview.", e)
        }

    }

    private fun applyAutoFlash(captureRequestBuilder: CaptureRequest.Builder) {
        if (flashSupported) {
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
        }
    }

    override fun takePicture(rotation: Int) {
        deviceRotation = rotation
        // Re-pushes the stored display orientation to the preview before capturing.
        mPreview.displayOrientation = displayOrientation
        if (autoFocus) {
            lockFocus()
        } else {
            captureStillPicture()
        }
    }

    /**
     * Copies the first plane, which holds the encoded JPEG for this format, into a new array and
     * hands it to mCallback. The image is closed even if the callback throws.
     */
    private val onImageAvailableListener = ImageReader.OnImageAvailableListener { reader ->
        reader.acquireNextImage().use { image ->
            val planes = image.planes
            // An image without planes is dropped silently, and no picture callback fires.
            if (planes.isNotEmpty()) {
                val buffer = planes[0].buffer
                val data = ByteArray(buffer.remaining())
                buffer.get(data)
                mCallback?.onPictureTaken(data)
            }
        }
    }

    /**
     * Shared by the preview repeating request and the lock and precapture captures; partial and
     * complete results both run the same state handling.
     */
    private val captureCallback = object : CameraCaptureSession.CaptureCallback() {

        private fun processCaptureResult(result: CaptureResult) {
            when (captureState) {
                STATE_PREVIEW -> {
                    // We have nothing to do when the camera preview is working normally.
                }
                STATE_WAITING_LOCK -> {
                    processAutoFocusResult(result)
                }
                STATE_WAITING_PRECAPTURE -> {
                    val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                    // A null AE state, the precapture state or a flash-required state all count as
                    // "precapture started", moving on to wait for its end.
                    if (aeState == null ||
                        aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ||
                        aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        captureState = STATE_WAITING_NON_PRECAPTURE
                    }
                }
                STATE_WAITING_NON_PRECAPTURE -> {
                    // CONTROL_AE_STATE can be null on some devices
                    val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                    // Any AE state other than PRECAPTURE, including null, ends the wait. The state
                    // is set to PICTURE_TAKEN first so later results do not fire a second capture.
                    if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        captureState = STATE_PICTURE_TAKEN
                        captureStillPicture()
                    }
                }
            }
        }

        // Example: FOCUSED_LOCKED with AE SEARCHING runs the precapture sequence, while
        // FOCUSED_LOCKED with AE CONVERGED shoots at once. Any other non-null AF state does
        // nothing and waits for the next result.
        private fun processAutoFocusResult(result: CaptureResult) {
            val afState = result.get(CaptureResult.CONTROL_AF_STATE)
            // Devices that report no AF state are treated as already focused.
            if (afState == null) {
                captureState = STATE_PICTURE_TAKEN
                captureStillPicture()
            } else if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {

                val aeState = result.get(CaptureResult.CONTROL_AE_STATE)

                if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                    captureState = STATE_PICTURE_TAKEN
                    captureStillPicture()
                } else {
                    runPrecaptureSequence()
                }
            }
        }

        override fun onCaptureProgressed(session: CameraCaptureSession,
                                         request: CaptureRequest,
                                         partialResult: CaptureResult) {
            processCaptureResult(partialResult)
        }

        override fun onCaptureCompleted(session: CameraCaptureSession,
                                        request: CaptureRequest,
                                        result: TotalCaptureResult) {
            processCaptureResult(result)
        }

    }

    private val deviceStateCallback = object : CameraDevice.StateCallback() {

        override fun onOpened(cameraDevice: CameraDevice) {
            // This method is called when the camera is opened.  We start camera preview here.
            this@Camera2.cameraDevice = cameraDevice
            mCallback?.onCameraOpened()
            createCameraPreviewSession()
        }

        override fun onClosed(camera: CameraDevice) {
            super.onClosed(camera)
            mCallback?.onCameraClosed()
        }

        // Clears the field so isOpened is false; no onCameraClosed callback is sent from this
        // path.
        override fun onDisconnected(cameraDevice: CameraDevice) {
            cameraDevice.close()
            this@Camera2.cameraDevice = null
        }

        // Logs the id of the stored device field, then closes the device passed in and clears the
        // field.
        override fun onError(cameraDevice: CameraDevice, error: Int) {
            Log.e("Acme Capture",
                "onError: " + (this@Camera2.cameraDevice?.id) + " (" + error + ")")
            cameraDevice.close()
            this@Camera2.cameraDevice = null
        }

    }

    private val sessionStateCallback = object : CameraCaptureSession.StateCallback() {

        // The device may have been closed while configuration was pending, in which case the new
        // session is not stored.
        override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
            // The camera is already closed
            if (cameraDevice == null) {
                return
            }

            // When the session is ready, we start displaying the preview.
            captureSession = cameraCaptureSession
            // Applies the current autofocus setting to the builder before the first repeating
            // request uses it.
            updateAutoFocusMode()

            try {
                captureSession?.setRepeatingRequest(previewRequestBuilder?.build(),
                    captureCallback, null)
            } catch (e: CameraAccessException) {
                Log.e("Acme Capture",
                    "Failed to start camera preview because it couldn't access camera", e)

            } catch (e: IllegalStateException) {
                Log.e("Acme Capture", "Failed to start camera preview.", e)
            }

        }

        override fun onConfigureFailed(session: CameraCaptureSession) {
            Log.e("Acme Capture", "Failed to configure capture session.")
        }

        // Compares with the stored session so that closing an older session does not clear a newer
        // one.
        override fun onClosed(session: CameraCaptureSession) {
            if (captureSession != null && captureSession == session) {
                captureSession = null
            }
        }

    }

    /**
     * Each preview surface change retries session creation, which also covers a surface that
     * becomes ready after the device opened.
     */
    private val previewCallback = object : CameraPreview.Callback {
        override fun onSurfaceChanged() {
            createCameraPreviewSession()
        }
    }
}
