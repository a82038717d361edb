package com.dalnedor.android.namirialcamera.camera2

import android.os.Parcel
import android.os.Parcelable

/**
 * A photo session: the photos to take in order, the label of the counter, the camera (1 front,
 * 2 front or back at the user's choice, any other value back) and whether to detect faces.
 */
class Camera2Settings(
    val photos: List<Camera2Photo>?,
    val label: String?,
    private val mCameraIndex: Int,
    private val mFaceDetection: Boolean
) : Parcelable {

    /** The photo being taken. */
    var photoIndex: Int = 0

    private constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Camera2Photo.CREATOR), parcel.readString(), parcel.readInt(), parcel.readInt() != 0) {
        photoIndex = parcel.readInt()
    }

    fun getFaceDetection(): Boolean = mFaceDetection

    fun getCameraIndex(): Int = mCameraIndex

    /** True on the last photo; otherwise moves on to the next one. */
    fun isLastPhoto(): Boolean {
        if (photos == null || photoIndex >= photos.size - 1) {
            return true
        }
        photoIndex++
        return false
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(photos)
        dest.writeString(label)
        dest.writeInt(mCameraIndex)
        dest.writeInt(if (mFaceDetection) 1 else 0)
        dest.writeInt(photoIndex)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Camera2Settings> {
            override fun createFromParcel(source: Parcel): Camera2Settings = Camera2Settings(source)

            override fun newArray(size: Int): Array<Camera2Settings?> = arrayOfNulls(size)
        }
    }
}
