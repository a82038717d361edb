/*
 * Describes one gallery item whose picture can come from a drawable, a resource id, a bitmap, or a
 * base64 string with a file extension, along with a title. getImage turns whichever source is
 * present into a Drawable, checking the sources in a fixed priority. For base64 content that is
 * not an image, it picks a file-type icon and marks the item clickable, which the dialogs read
 * through isClickable.
 */
package it.zendetro.androidgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * This class is useful to handle image configurations
 */
public class BSDImage {

    /**
     * Set only by setRes, so the resource branch in getImage runs only after setRes was called,
     * even for id 0.
     */
    private boolean isResources = false;
    private boolean themeLight = true;
    /**
     * Becomes true only as a side effect of getImage, so isClickable returns false until the
     * item's image has been resolved at least once.
     */
    private boolean isClickable = false;

    private String extension;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    private String base64File;

    public String getBase64File() {
        return base64File;
    }

    public void setBase64File(String base64File, String extension) {
        this.base64File = base64File;
        setExtension(extension);
    }

    private int res;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        isResources = true;
        this.res = res;
    }

    private Drawable drawable;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private String imageTitle;

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public void setThemeLight(boolean themeLight) {
        this.themeLight = themeLight;
    }

    public Drawable getImage(Context context) {
        Drawable tmp = null;
        // Priority is drawable, then resource id, then bitmap, then base64; for example, an item
        // given both a bitmap and a base64 string shows the bitmap.
        if (drawable == null) {
            if (isResources) {
                tmp = BSDUtility.getDrawableFromRes(res, context);

            } else if (bitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                tmp = bitmapDrawable;

            } else if (base64File != null && !base64File.equals("")) {
                // The extension alone decides whether the base64 data is decoded into a bitmap or
                // shown as a file icon.
                if (BSDUtility.isImage(extension)) {
                    Bitmap tmpBitmap = BSDUtility.convertBase64IntoBitmap(base64File);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), tmpBitmap);
                    tmp = bitmapDrawable;
                } else {
                    // non-image files are shown as an icon and can be opened on click
                    isClickable = true;
                    // Extensions are compared case-insensitively, so "PDF" and "pdf" both get the
                    // PDF icon; "tif" and "tiff" share one icon, and every other type gets the
                    // generic one.
                    if (extension.toLowerCase().equals("pdf")) {
                        tmp = BSDUtility.getDrawableFromRes((themeLight) ? R.drawable.ic_file_pdf : R.drawable.ic_file_pdf, context);
                    } else if (extension.toLowerCase().equals("tiff") ||
                            extension.toLowerCase().equals("tif")) {
                        tmp = BSDUtility.getDrawableFromRes((themeLight) ? R.drawable.ic_file_tiff : R.drawable.ic_file_tiff, context);
                    } else {
                        tmp = BSDUtility.getDrawableFromRes((themeLight) ? R.drawable.ic_file_gen : R.drawable.ic_file_gen, context);
                    }
                }
            } else {
                // An item with no source at all still gets a drawable, the transparent resource.
                tmp = BSDUtility.getDrawableFromRes(R.drawable.trasparent, context);
            }
        } else {
            tmp = drawable;
        }
        return tmp;
    }

    public boolean isClickable() {
        return isClickable;
    }

    /**
     * An empty string counts as no base64 data, the same test getImage uses.
     */
    public boolean isBase64() {
        return (base64File != null && !base64File.equals(""));
    }
}
