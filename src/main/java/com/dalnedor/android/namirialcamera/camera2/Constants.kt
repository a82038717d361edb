/*
 * Holds the request code used when asking for the camera permission.
 */
package com.dalnedor.android.namirialcamera.camera2

object Constants {
    const val REQUEST_CAMERA_PERMISSION = 1
}
