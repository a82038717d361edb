/*
 * Adapts an AutoFitTextureView to CameraPreview: creation and resizing of its surface texture both
 * notify the callback, and readiness, size, surface and buffer size all read the texture's current
 * state.
 */
package com.dalnedor.android.namirialcamera.camera2

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.dalnedor.android.namirialcamera.CameraPreview

/** Preview on a TextureView: ready once its surface texture exists. */
class Camera2Preview(private val textureView: AutoFitTextureView) : CameraPreview() {

    init {
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                dispatchSurfaceChanged()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                dispatchSurfaceChanged()
            }

            // Returning true lets the TextureView release the texture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    override val isReady: Boolean
        get() = textureView.surfaceTexture != null

    /**
     * Each read wraps the current texture in a new Surface.
     */
    override val surface: Surface
        get() = Surface(textureView.surfaceTexture)

    override val width: Int
        get() = textureView.width

    override val height: Int
        get() = textureView.height

    /**
     * Before the texture exists this does nothing.
     */
    override fun setBufferSize(width: Int, height: Int) {
        textureView.surfaceTexture?.setDefaultBufferSize(width, height)
    }
}
