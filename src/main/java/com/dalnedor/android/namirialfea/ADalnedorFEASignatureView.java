package com.dalnedor.android.namirialfea;

import android.content.Context;
import android.view.View;

/** A signature pad: it captures the pen samples and hands them on as SignatureData. */
public abstract class ADalnedorFEASignatureView extends View {

    public ADalnedorFEASignatureView(Context context) {
        super(context);
    }

    /**
     * Capture size in pixels. With fullScreen the pad takes the largest size of that aspect ratio
     * that fits its parent.
     */
    public abstract void setDimensions(int width, int height, boolean fullScreen);

    public abstract void setPenColor(int color);

    public abstract boolean isEmpty();

    public abstract DalnedorFEAData.SignatureData getSignature();

    /** True when a stroke left the pad. */
    public abstract boolean isOutOfBounds();

    /** True when the strokes are too few or too quick to be a signature. */
    public abstract boolean isInconsistent();

    public abstract void clearAll();

    public abstract void destroy();
}
