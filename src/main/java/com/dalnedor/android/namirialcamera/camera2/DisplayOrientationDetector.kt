/*
 * Turns device orientation events into display rotations in degrees, passed to
 * onDisplayOrientationChanged between enable and disable.
 */
package com.dalnedor.android.namirialcamera.camera2

import android.content.Context
import android.view.Display
import android.view.OrientationEventListener
import android.view.Surface

/** Reports the display's rotation in degrees whenever the device turns it. */
abstract class DisplayOrientationDetector(context: Context) {

    private var display: Display? = null
    private var lastRotation = -1

    private val listener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            val rotation = display?.rotation ?: return
            // Sensor events come with every small tilt; only a change of the display's rotation is
            // passed on, and after disable the null display drops every event.
            if (orientation != ORIENTATION_UNKNOWN && rotation != lastRotation) {
                dispatch(rotation)
            }
        }
    }

    fun enable(display: Display) {
        this.display = display
        listener.enable()
        // Reports the current rotation at once, before any turn.
        dispatch(display.rotation)
    }

    fun disable() {
        listener.disable()
        display = null
    }

    private fun dispatch(rotation: Int) {
        lastRotation = rotation
        // For example ROTATION_270 gives 270; ROTATION_0 and any unknown value give 0.
        onDisplayOrientationChanged(when (rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        })
    }

    abstract fun onDisplayOrientationChanged(displayOrientation: Int)
}
