/*
 * Builds an alert dialog showing a message passed as a fragment argument.
 */
package com.dalnedor.android.namirialcamera.camera2

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Shows an error message with an OK button. */
class ErrorDialog : DialogFragment() {

    companion object {
        private const val ARG_MESSAGE = "message"

        @JvmStatic
        fun newInstance(message: String): ErrorDialog {
            val dialog = ErrorDialog()
            // Keeping the message in the arguments lets it survive when the fragment manager
            // recreates the dialog.
            dialog.arguments = Bundle().apply { putString(ARG_MESSAGE, message) }
            return dialog
        }
    }

    /**
     * The OK button has no listener, so tapping it only dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity())
            .setMessage(arguments?.getString(ARG_MESSAGE))
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
