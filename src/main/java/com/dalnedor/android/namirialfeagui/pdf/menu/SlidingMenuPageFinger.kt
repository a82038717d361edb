package com.dalnedor.android.namirialfeagui.pdf.menu

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch

import com.dalnedor.android.namirialfeagui.R

/**
 * A sliding-menu page whose switch shows and sets the viewer activity's isFingerEnabled flag.
 */
class SlidingMenuPageFinger : SMPPDFViewerActivity() {
    /**
     * Assigned only in setUpView when its view is non-null; reading it before that throws.
     */
    private lateinit var switchFinger: Switch

    companion object {
        /**
         * The setter is private, so other classes can read this key but not change it.
         */
        @JvmStatic
        var TAG_SLIDING_MENU_PAGE_FINGER_ENABLED: String = "isFingerEnabled"
            private set
    }

    override fun getTitle(): String {
        return getString(R.string.pdfvieweractivity_menu_finger_title);
    }

    override fun getLayoutID(): Int {
        return R.layout.slidingmenucontainer_finger;
    }

    /**
     * A null view leaves the switch unbound, with no listener attached.
     */
    override fun setUpView(view: View?) {
        if (view != null) {
            switchFinger = view.findViewById(R.id.namirialfeagui_switch_finger);
            switchFinger.isChecked = getPDFViewerActivity().isFingerEnabled;
            switchFinger.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                    // Runs on every toggle, so the activity flag follows the switch state.
                    getPDFViewerActivity().isFingerEnabled = switchFinger.isChecked
                }
            });
        }
    }

    /**
     * The switch is not re-synced from the activity here.
     */
    override fun refresh(bundle: Bundle?) {
        //does nothing
    }

}
