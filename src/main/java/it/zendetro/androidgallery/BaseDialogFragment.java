package it.zendetro.androidgallery;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog base of the gallery: the images to show, an optional title layout, the theme and the
 * window size used when shown as a dialog (0 keeps the default size).
 */
public class BaseDialogFragment extends DialogFragment {

    protected List<BSDImage> gallery = new ArrayList<>();
    protected int titleLayout = -1;
    protected boolean lightTheme = true;
    protected boolean showTitle = false;
    protected int width = 0;
    protected int height = 0;

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null && width > 0 && height > 0) {
            getDialog().getWindow().setLayout(width, height);
        }
    }

    public void setGallery(List<BSDImage> gallery) {
        this.gallery = gallery != null ? gallery : new ArrayList<BSDImage>();
    }

    public void setTitleLayout(int titleLayout) {
        this.titleLayout = titleLayout;
    }

    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Width of the dialog window: the one given to setSize, else nine tenths of the screen.
     */
    protected int getWidth() {
        return width > 0 ? width : (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
