/*
 * Runs the legacy android.hardware.Camera behind a SurfaceView. The camera opens on resume once
 * the CAMERA permission is held and is released on pause, while the SurfaceHolder callbacks track
 * the drawing surface. The preview starts only when both an open camera and a live holder exist,
 * so whichever of openCamera and surfaceCreated comes second starts it. The shot button calls
 * takePicture, which may focus first, decodes the JPEG into a Bitmap for the listener and restarts
 * the preview.
 */
package com.dalnedor.android.namirialcamera.camera1;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalnedor.android.namirialcamera.R;

import java.io.IOException;

/**
 * Camera preview with its own shot button. The picture goes to the listener: the parent fragment
 * if it is one, otherwise the activity.
 */
@SuppressWarnings("deprecation")
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * Argument keys read back in onCreateView; without arguments the camera id stays 0 and
     * autofocus stays off.
     */
    private static final String ARG_CAMERA_ID = "cameraId";
    private static final String ARG_AUTO_FOCUS = "autoFocus";
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    public interface OnCameraFragmentInteractionListener {
        void onCameraInited(int previewWidth, int previewHeight, int pictureWidth, int pictureHeight);

        void onPicture(Bitmap picture);
    }

    private int mCameraId;
    private boolean mAutoFocus;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private OnCameraFragmentInteractionListener mListener;
    /**
     * Set once the permission dialog has been shown and never cleared, so after a refusal later
     * resumes of this instance do not ask again.
     */
    private boolean mPermissionRequested;
    /**
     * True from the start of a shot until its picture callback runs, so further taps are dropped.
     */
    private boolean mTakingPicture;

    /** cameraId as in android.hardware.Camera (0 is usually the back camera). */
    public static CameraFragment newInstance(int cameraId, boolean autoFocus) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CAMERA_ID, cameraId);
        args.putBoolean(ARG_AUTO_FOCUS, autoFocus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment wins over the activity when both implement the listener; if neither
        // does, mListener stays null and sizes and pictures are not delivered.
        if (getParentFragment() instanceof OnCameraFragmentInteractionListener) {
            mListener = (OnCameraFragmentInteractionListener) getParentFragment();
        } else if (context instanceof OnCameraFragmentInteractionListener) {
            mListener = (OnCameraFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mCameraId = getArguments().getInt(ARG_CAMERA_ID);
            mAutoFocus = getArguments().getBoolean(ARG_AUTO_FOCUS);
        }
        View view = inflater.inflate(R.layout.fragment_camera1, container, false);
        ((SurfaceView) view.findViewById(R.id.camera1_surface)).getHolder().addCallback(this);
        view.findViewById(R.id.camera1_shot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!mPermissionRequested) {
            mPermissionRequested = true;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a single granted result for this request code opens the camera; a refusal leaves
        // mCamera null.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        // Releasing on pause frees the camera for other apps; mTakingPicture is reset too, so a
        // shot cut off by the pause does not block the button after resume.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mTakingPicture = false;
        super.onPause();
    }

    private void openCamera() {
        // Both onResume and the permission result can reach here, so an already open camera is
        // kept.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is busy or absent; mCamera
            // then stays null and takePicture does nothing.
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (mListener != null && parameters != null) {
            // Reports the camera's default preview and picture sizes; nothing here changes the
            // parameters.
            mListener.onCameraInited(parameters.getPreviewSize().width, parameters.getPreviewSize().height,
                    parameters.getPictureSize().width, parameters.getPictureSize().height);
        }
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null || mHolder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Takes a picture (after focusing, with autoFocus) and hands it to the listener. */
    public void takePicture() {
        if (mCamera == null || mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        final Camera.PictureCallback callback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (mListener != null) {
                    mListener.onPicture(BitmapFactory.decodeByteArray(data, 0, data.length));
                }
                // The camera stops its preview after a shot, so it is restarted before the next
                // tap is accepted.
                camera.startPreview();
                mTakingPicture = false;
            }
        };
        if (mAutoFocus) {
            // The picture is taken whether focusing succeeded or not.
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    camera.takePicture(null, null, callback);
                }
            });
        } else {
            mCamera.takePicture(null, null, callback);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps startPreview from binding a surface that no longer exists.
        mHolder = null;
    }
}
