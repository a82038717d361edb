/*
 * Runs a camera screen that takes one photo for each entry in the Camera2Settings photo list,
 * shows each shot for review, and finishes the activity with the photo paths. onViewCreated binds
 * the views, builds a Camera2 around cameraCallback and picks the facing. onResume opens the
 * camera once CAMERA permission is granted, and onPause closes it. A shutter tap calls
 * takePicture, and onPictureTaken decodes, rotates and crops the bytes, closes the camera and
 * switches the screen from preview to review. From review, ok saves the bitmap and either finishes
 * or goes back to preview through undoPhoto, while undo goes back to preview without saving.
 */
package com.dalnedor.android.namirialcamera.camera2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dalnedor.android.namirialcamera.Camera
import com.dalnedor.android.namirialcamera.CameraPreview
import com.dalnedor.android.namirialcamera.R

class Camera2Fragment() : Fragment(), ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {
    companion object {
        /**
         * Tag under which the permission ErrorDialog is shown in the child fragment manager.
         */
        private val dialogTag = "dialog"
        @JvmStatic
        fun newInstance(): Camera2Fragment {
            return Camera2Fragment()
        }
        @JvmStatic
        fun newInstance(camera2Settings: Camera2Settings): Camera2Fragment {
            val fragment = Camera2Fragment()
            val args = Bundle()
            // The key must match the one read in onViewCreated, or the settings are silently lost.
            args.putParcelable("mCamera2Settings", camera2Settings)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var camera: Camera
    private lateinit var cameraPreview: CameraPreview
    private var displayOrientationDetector: DisplayOrientationDetector? = null
    private var camera2Settings: Camera2Settings? = null
    /**
     * Stays true for the life of this fragment instance, so a denial does not trigger a new
     * request on every resume.
     */
    private var permissionRequested = false

    private lateinit var textureView: AutoFitTextureView
    private lateinit var fabShot: ShotFAB
    private lateinit var fabCancel: FloatingActionButton
    private lateinit var fabSwitch: FloatingActionButton
    private lateinit var fabOk: ImageButton
    private lateinit var fabUndo: FloatingActionButton
    private lateinit var fabPhotoCancel: FloatingActionButton
    private lateinit var textViewPhoto: TextView
    private lateinit var textViewDescription: TextView
    private lateinit var imageViewPhoto: ImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_camera2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        camera2Settings = arguments?.getParcelable<Camera2Settings>("mCamera2Settings")

        //Init views
        textureView = view.findViewById(R.id.texture)
        textViewPhoto = view.findViewById(R.id.camera2_textView_photo)
        textViewDescription = view.findViewById(R.id.camera2_textView_description)
        imageViewPhoto = view.findViewById(R.id.camera2_imageView_photo)
        fabShot = view.findViewById(R.id.camera_fab_shot)
        fabCancel = view.findViewById(R.id.camera_fab_cancel)
        fabSwitch = view.findViewById(R.id.camera_fab_switch)
        fabOk = view.findViewById(R.id.camera_fab_ok)
        fabUndo = view.findViewById(R.id.camera_fab_undo)
        fabPhotoCancel = view.findViewById(R.id.camera_fab_photo_cancel)

        //OnClickListeners
        fabShot.setOnClickListener(this)
        fabCancel.setOnClickListener(this)
        fabSwitch.setOnClickListener(this)
        fabOk.setOnClickListener(this)
        fabUndo.setOnClickListener(this)
        fabPhotoCancel.setOnClickListener(this)

        // camera and cameraPreview are assigned only inside this block, so onResume, onPause and
        // onClick rely on onViewCreated having run while a context was available.
        context?.let {
            //Set button colors
            fabShot.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(it, android.R.color.holo_blue_light)))
            fabUndo.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(it, android.R.color.holo_blue_dark)))
            fabCancel.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(it, android.R.color.holo_red_light)))
            fabPhotoCancel.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(it, android.R.color.holo_red_light)))
            fabSwitch.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(it, android.R.color.holo_orange_light)))

            //Init camera
            cameraPreview = Camera2Preview(textureView)
            // cameraCallback is a property initializer, so it already exists when it is passed
            // here, even though it is declared further down.
            camera = Camera2(it, cameraCallback, cameraPreview)
            displayOrientationDetector = object : DisplayOrientationDetector(it) {
                override fun onDisplayOrientationChanged(displayOrientation: Int) {
                    camera.setDisplayOrientation(displayOrientation)
                }
            }
        }

        //Update and show views
        if(camera2Settings != null) {
            val photoIndex = camera2Settings!!.photoIndex
            val photos = camera2Settings!!.photos
            // Guards against an index past the end of the list, which updatePhotoText and
            // confirmPhoto check in the same way.
            if(photos != null && photos.size > photoIndex) {
                val currentPhoto = photos[photoIndex]

                updatePhotoText()

                camera2Settings!!.getFaceDetection()

                // Camera index 2: both cameras may be used
                if(camera2Settings!!.getCameraIndex() == 2) {
                    fabSwitch.show()
                } else {
                    fabSwitch.hide()
                }

                // Camera index 1 selects facing 0, any other index facing 1
                camera.setFacing((if(camera2Settings!!.getCameraIndex() == 1) 0 else 1))
            }
        }
    }

    private fun updatePhotoText() {
        if (camera2Settings == null) {
            return
        }

        val photoIndex = camera2Settings!!.photoIndex
        val photos = camera2Settings!!.photos
        if(photos == null || photos.size <= photoIndex) {
            return
        }
        val currentPhoto = photos[photoIndex]

        textViewDescription.setText(currentPhoto.description)
        // The label is 1-based: photoIndex 0 of 3 photos gives "<label> 1 <divider> 3".
        val number = camera2Settings!!.photoIndex + 1
        var label: String? = camera2Settings!!.label
        // An empty or null label falls back to the string resource.
        if (label == null || label.isEmpty()) {
            label = resources.getText(R.string.cameraactivity_navigationbar_texview_photo).toString()
        }
        val text = (label + " " + number + " " + resources.getText(R.string.signactivity_navigationbar_texview_currentsignnumber_divider)
                .toString() + " " + photos.size)
        textViewPhoto.text = text
    }

    override fun onResume() {
        super.onResume()
        if(activity != null) {
            // Without an attached activity nothing is opened; a denied permission is requested
            // once instead of opening.
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                camera.openCamera()
            } else if (!permissionRequested) {
                permissionRequested = true
                requestCameraPermission()
            }
        }
    }

    override fun onPause() {
        camera.closeCamera()
        displayOrientationDetector?.disable()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        val id = v.id

        if(id == R.id.camera_fab_shot) {
            // The current display rotation is passed on; the captured bytes come back through
            // cameraCallback.onPictureTaken.
            camera.takePicture(requireActivity().windowManager.defaultDisplay.rotation)
        } else if(id == R.id.camera_fab_switch) {
            switchCamera()
        } else if(id == R.id.camera_fab_photo_cancel || id == R.id.camera_fab_cancel) {
            cancelAndFinish()
        } else if(id == R.id.camera_fab_ok) {
            confirmPhoto()
        } else if(id == R.id.camera_fab_undo) {
            undoPhoto()
        }
    }

    private fun cancelAndFinish() {
        // Callers can tell RESULT_FIRST_USER apart from RESULT_OK and RESULT_CANCELED.
        requireActivity().setResult(Activity.RESULT_FIRST_USER, null)
        requireActivity().finish()
    }

    // Toggles the facing between 0 and 1
    private fun switchCamera() {
        // Any facing other than 0 or 1 is left unchanged.
        if(camera.getFacing() == 0) {
            camera.setFacing(1)
        } else if(camera.getFacing() == 1) {
            camera.setFacing(0)
        }
    }

    private fun confirmPhoto() {
        if(camera2Settings == null) {
            return
        }

        val photoIndex = camera2Settings!!.photoIndex
        val photos = camera2Settings!!.photos
        if(photos == null || photos.size <= photoIndex) {
            return
        }
        val currentPhoto = photos[photoIndex]

        val drawable = imageViewPhoto.drawable as BitmapDrawable?
        if(drawable == null) {
            return
        }

        val bitmapPhoto = drawable.bitmap
        if(bitmapPhoto == null) {
            return
        }

        // savePhoto returns a Boolean despite the variable's name, as the negation below shows.
        val photoFilePath = currentPhoto.savePhoto(bitmapPhoto)

        // When savePhoto returns false or isLastPhoto is true, the activity finishes with
        // RESULT_OK and "outputPaths" holding the path of every photo in list order. Otherwise the
        // screen goes back to capture for the next photo.
        if(!photoFilePath || camera2Settings!!.isLastPhoto()) {
            val dataIntent = Intent()
            val paths = ArrayList<String>(photos.size)
            photos.forEach { path -> paths.add(path.path) }
            dataIntent.putStringArrayListExtra("outputPaths", paths)
            requireActivity().setResult(Activity.RESULT_OK, dataIntent)
            requireActivity().finish()

            return
        }

        undoPhoto()
        updatePhotoText()
    }

    private fun undoPhoto() {
        // fabOk is a plain ImageButton, so it is hidden through visibility rather than hide().
        fabOk.visibility = View.GONE
        fabUndo.hide()
        fabPhotoCancel.hide()

        imageViewPhoto.visibility = View.GONE
        imageViewPhoto.setImageDrawable(null)

        //"Free capture"
        camera.openCamera()
        fabShot.show()
        fabCancel.show()
        textureView.visibility = View.VISIBLE

        camera2Settings?.let {
            if(it.getCameraIndex() == 2) {
                fabSwitch.show()
            } else {
                fabSwitch.hide()
            }}
    }

    private fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap {
        val matrix = Matrix()
        // For 90 or 270 degrees the result has width and height swapped; the true flag filters the
        // rotated pixels.
        matrix.postRotate(orientation.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun decodeRotatedCropped(data: ByteArray, orientation: Int): Bitmap {
        var bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)

        //Bitmap rotation
        bitmap = rotateBitmap(bitmap, orientation)

        //Bitmap crop
        val previewRatio = camera.mPreview.width.toFloat() / camera.mPreview.height.toFloat()
        val bitmapWidth = bitmap.width.toFloat()
        val bitmapHeight = bitmap.height.toFloat()
        val bitmapRatio: Float = bitmap.width.toFloat() / bitmap.height.toFloat()

        var newWidth: Int
        var newHeight: Int

        // Center-crops to the preview's aspect ratio. For example, a 3000x4000 bitmap (0.75)
        // against a 1080x1920 preview (0.5625) keeps height 4000, gets width 4000*0.5625 = 2250
        // and starts at x = (3000-2250)/2 = 375, y = 0. A bitmap narrower than the preview keeps
        // its full width and trims height instead.
        if(bitmapRatio > previewRatio) {
            newHeight = bitmapHeight.toInt()
            newWidth = (bitmapHeight * previewRatio).toInt()
        } else {
            newWidth = bitmapWidth.toInt()
            newHeight = (bitmapWidth / previewRatio).toInt()
        }

        val x = (bitmapWidth - newWidth) / 2.0f
        val y = (bitmapHeight - newHeight) / 2.0f

        return Bitmap.createBitmap(bitmap,
            x.toInt(), y.toInt(), newWidth, newHeight)
    }

    /**
     * Shared by every open and close of the camera; each callback runs against the views and
     * fields set up in onViewCreated.
     */
    private var cameraCallback = object : Camera.Callback() {

        override fun onCameraOpened() {
            camera.setAutoFocus(true)

            // The orientation detector exists only when onViewCreated had a context, and it is
            // turned off again in onPause.
            if(activity != null && displayOrientationDetector != null) {
                displayOrientationDetector?.enable(requireActivity().windowManager.defaultDisplay)
            }
        }

        override fun onCameraClosed() {
        }

        override fun onPictureTaken(data: ByteArray) {
            val exifInterface = ExifInterface(data.inputStream())
            // A missing tag reads as ORIENTATION_NORMAL.
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            // Only the three plain rotations map to degrees; normal, missing, mirrored and
            // transposed values all give 0.
            val rotationDegrees: Int = when(orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }

            //Take the photo
            val bitmap = decodeRotatedCropped(data, rotationDegrees)

            // The camera stays closed during review until undoPhoto or confirmPhoto reopens it, or
            // the fragment resumes again.
            camera.closeCamera()

            //Update texture view
            fabSwitch.hide()
            fabShot.hide()
            fabCancel.hide()
            textureView.visibility = View.GONE
            fabOk.visibility = View.VISIBLE
            fabUndo.show()
            fabPhotoCancel.show()
            imageViewPhoto.visibility = View.VISIBLE
            imageViewPhoto.setImageBitmap(bitmap)
        }
    }

    private fun requestCameraPermission() {
        requestPermissions(arrayOf(Manifest.permission.CAMERA), Constants.REQUEST_CAMERA_PERMISSION)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Other request codes go to the default handling.
        if (requestCode != Constants.REQUEST_CAMERA_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        } else {
            // A grant is not acted on here; opening is left to onResume. An empty result array
            // counts as a denial and shows the error dialog.
            if (grantResults.size != 1 || grantResults.get(0) != PackageManager.PERMISSION_GRANTED) {
                ErrorDialog.newInstance(getString(R.string.dalnedor_camera_request_permission)).show(childFragmentManager, dialogTag)
            }
        }
    }

}
