package com.dalnedor.android.namirialcamera.camera2

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/** The camera preview's view. */
class AutoFitTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    TextureView(context, attrs, defStyle)
