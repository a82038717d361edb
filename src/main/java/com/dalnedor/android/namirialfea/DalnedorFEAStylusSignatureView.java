package com.dalnedor.android.namirialfea;

import android.content.Context;

/**
 * Pad used while a Bluetooth stylus is connected: it takes the pen's samples from the screen and
 * ignores the fingers.
 */
public class DalnedorFEAStylusSignatureView extends DalnedorFEASignatureView {

    public DalnedorFEAStylusSignatureView(Context context) {
        super(context, false);
    }
}
