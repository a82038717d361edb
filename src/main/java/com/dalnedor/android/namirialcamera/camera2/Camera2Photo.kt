package com.dalnedor.android.namirialcamera.camera2

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import java.io.FileOutputStream
import java.io.IOException

/** One photo to take: what to frame, and the JPEG file it is saved to. */
class Camera2Photo(val description: CharSequence, val path: String) : Parcelable {

    private constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

    /** Saves the picture to path; false when it cannot be written. */
    fun savePhoto(bitmap: Bitmap): Boolean {
        return try {
            FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: IOException) {
            false
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(description.toString())
        dest.writeString(path)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Camera2Photo> {
            override fun createFromParcel(source: Parcel): Camera2Photo = Camera2Photo(source)

            override fun newArray(size: Int): Array<Camera2Photo?> = arrayOfNulls(size)
        }
    }
}
