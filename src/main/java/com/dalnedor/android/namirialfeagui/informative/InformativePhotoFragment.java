/*
 * Photographs the signer's identity document with a child camera fragment, in two shots. Each
 * picture that reaches onPicture is saved as a JPEG in the app's files directory, first as the
 * front and then as the rear. The label names the shot still to take. Both paths survive
 * recreation through the saved state. canProcede turns true only once both paths are set, and
 * notifyResult fires when the rear is stored.
 */
package com.dalnedor.android.namirialfeagui.informative;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnedor.android.namirialcamera.camera1.CameraFragment;
import com.dalnedor.android.namirialfeagui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos of the signer's identity document: the front, then the rear. The result holds the two
 * image files and the captions printed beside them.
 */
public class InformativePhotoFragment extends InformativeFragment implements CameraFragment.OnCameraFragmentInteractionListener {

    /**
     * These keys serve both the saved instance state and the result bundle.
     */
    private static final String KEY_FRONT_PATH = "frontPath";
    private static final String KEY_REAR_PATH = "rearPath";
    private static final String TAG_CAMERA = "camera";

    private String mFrontPath, mRearPath;
    private TextView mTextView;

    public static InformativePhotoFragment newInstance() {
        return new InformativePhotoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_informative_photo, container, false);
        mTextView = view.findViewById(R.id.informative_photo_label);
        if (savedInstanceState != null) {
            mFrontPath = savedInstanceState.getString(KEY_FRONT_PATH);
            mRearPath = savedInstanceState.getString(KEY_REAR_PATH);
        }
        // The tag check stops a second camera from being added when the child fragment manager has
        // already restored one after recreation.
        if (getChildFragmentManager().findFragmentByTag(TAG_CAMERA) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.informative_photo_camera_container, CameraFragment.newInstance(0, true), TAG_CAMERA).commit();
        }
        updateLabel();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_FRONT_PATH, mFrontPath);
        outState.putString(KEY_REAR_PATH, mRearPath);
        super.onSaveInstanceState(outState);
    }

    private void updateLabel() {
        // Front missing gives the front prompt, front taken but rear missing gives the rear
        // prompt, and both taken gives the done text.
        mTextView.setText(mFrontPath == null ? R.string.informative_photo_front
                : mRearPath == null ? R.string.informative_photo_rear : R.string.informative_photo_done);
    }

    @Override
    public boolean canProcede() {
        return mFrontPath != null && mRearPath != null;
    }

    /** Takes the next photo. */
    @Override
    public void doSomething() {
        CameraFragment camera = (CameraFragment) getChildFragmentManager().findFragmentByTag(TAG_CAMERA);
        // Does nothing while the camera child is not attached. The saved photo is handled in
        // onPicture.
        if (camera != null) {
            camera.takePicture();
        }
    }

    @Override
    public Bundle getResult() {
        // Null until both photos exist. The captions reuse the same strings as the front and rear
        // prompts.
        if (!canProcede()) {
            return null;
        }
        Bundle result = new Bundle();
        result.putString(KEY_FRONT_PATH, mFrontPath);
        result.putString(KEY_REAR_PATH, mRearPath);
        result.putString("frontString", getString(R.string.informative_photo_front));
        result.putString("rearString", getString(R.string.informative_photo_rear));
        return result;
    }

    @Override
    public void onCameraInited(int previewWidth, int previewHeight, int pictureWidth, int pictureHeight) {
    }

    @Override
    public void onPicture(Bitmap picture) {
        // Once both photos are stored, further pictures are ignored, so an extra shot cannot
        // overwrite the rear image.
        if (picture == null || canProcede()) {
            return;
        }
        // Fixed file names, so each new front or rear photo replaces the file from an earlier
        // session.
        File file = new File(requireContext().getFilesDir(), mFrontPath == null ? "informative_front.jpg" : "informative_rear.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed write the path stays null, so the same side is asked for again.
            return;
        }
        if (mFrontPath == null) {
            mFrontPath = file.getAbsolutePath();
        } else {
            mRearPath = file.getAbsolutePath();
            // Only the rear needs a notification, because that is the moment canProcede turns
            // true.
            notifyResult();
        }
        updateLabel();
    }
}
