/*
 * Wraps a non-cancelable AppCompatDialog with a transparent background that shows the progress
 * layout. The deprecated static show builds and displays such a dialog in one call. An instance
 * built with an Activity keeps the dialog unshown and records the activity as owner. Its show and
 * dismiss then do nothing once that owner is destroyed, or finishing before API 17, so no window
 * call targets a dead activity.
 */
package com.dalnedor.android.namirialfeagui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dalnedor.android.namirialfeagui.R;

public class ProgressDialog {

    private AppCompatDialog mProgressDialog;

    @Deprecated
    public static AppCompatDialog show(Context context) {
        AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.setContentView(R.layout.progress_dialog_content_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        return dialog;
    }

    /**
     * Builds the dialog without showing it. Only the Activity constructor is public, so each
     * instance records its Activity as owner.
     */
    private ProgressDialog(Context context) {
        mProgressDialog = new AppCompatDialog(context);
        mProgressDialog.setContentView(R.layout.progress_dialog_content_view);
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mProgressDialog.setCancelable(false);
    }

    public ProgressDialog(Activity activity) {
        this((Context)activity);
        mProgressDialog.setOwnerActivity(activity);
    }

    public void setProgress(int progress) {
        final TextView tvMessage = mProgressDialog.findViewById(R.id.progress_dialog_content_view_message);

        // Non-negative values show as a percentage, so 42 gives "42%". A negative value hides the
        // text with INVISIBLE, which keeps its layout space.
        if (progress >= 0) {
            tvMessage.setText(progress + "%");
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }

    public void show() {
        if (mProgressDialog != null) {
            Activity activity = mProgressDialog.getOwnerActivity();
            // Activity.isDestroyed exists from API 17, so older releases fall back to isFinishing.
            // A null owner does not block showing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity != null && activity.isDestroyed()) {
                    return;
                }
            } else {
                if (activity != null && activity.isFinishing()) {
                    return;
                }
            }

            mProgressDialog.show();
        }
    }

    public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void dismiss() {
        // Only a dialog that is showing is dismissed, and never through a destroyed or finishing
        // owner.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            Activity activity = mProgressDialog.getOwnerActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity != null && activity.isDestroyed()) {
                    return;
                }
            } else {
                if (activity != null && activity.isFinishing()) {
                    return;
                }
            }

            mProgressDialog.dismiss();
        }
    }

    public AppCompatDialog getDialog() {
        return mProgressDialog;
    }

}
