/*
 * Builds tinted icon drawables. A numeric icon id maps to a drawable named "ic_<id>" that is
 * looked up by name, and ids that cannot be resolved fall back to ic_default. The preset methods
 * each pick one IconColor colour, plus a size for popup menus, and pass it to getIconFromRes. That
 * method loads the drawable, optionally resizes it, mutates it and applies an SRC_IN colour
 * filter. IconColor must be initialised and AppConfigurator must hold a context first.
 */
package it.zendetro.maggioliutility.ui.icons;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import it.zendetro.maggioliutility.smasini_library.DrawableUtility;
import it.zendetro.maggioliutility.smasini_library.SizeUtility;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

public class IconSicraWebHelper {
    public static void setImageViewStatesColor(ImageView iv) {
        setImageViewStatesColor(iv, IconColor.getInstance().getColorMaschera(), IconColor.getInstance().getColorDisabled());
    }

    public static void setImageViewStatesColor(ImageView iv, int on, int off) {
        // With no drawable, the view is left unchanged.
        Drawable drawable = iv.getDrawable();
        if (drawable != null) {
            int color = on;
            // Enabled state is read only now; call this again after toggling enabled so the tint
            // follows.
            if (!iv.isEnabled()) color = off;
            // Mutating gives this view its own drawable state, so the filter does not tint other
            // users of the same resource.
            drawable = drawable.mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            iv.setImageDrawable(drawable);
        }
    }

    public static int getIconRes(int id) {
        // For example, id 12 becomes "ic_12" and id -5 becomes "ic_-5", then "ic_minus_5".
        // getIdentifier returns 0 when no such drawable exists.
        String idIconFull = ("ic_" + id).replace("-", "minus_");
        return AppConfigurator.getInstance().getContext().getResources().getIdentifier(idIconFull, "drawable", AppConfigurator.getInstance().getContext().getPackageName());
    }

    private static int getColorForMaschera() {
        return IconColor.getInstance().getColorMaschera();
    }

    private static int getColorDisabled() {
        return IconColor.getInstance().getColorDisabled();
    }

    private static int getColorForPopup() {
        return IconColor.getInstance().getColorPopup();
    }

    public static Drawable getIconForList(int id) {
        return getIcon(id, getColorForPopup());
    }

    public static Drawable getIconForPopupMenu(int id, boolean abilitato) {
        // Size is 25dp. When abilitato is false, the disabled colour is used.
        return getIcon(id, abilitato ? getColorForPopup() : getColorDisabled(), (int) SizeUtility.convertDpToPixel(25, AppConfigurator.getInstance().getContext()));
    }

    public static Drawable getIconForPopupMenu(int id) {
        return getIconForPopupMenu(id, true);
    }

    public static Drawable getIconForPopupMenuFromRes(int icon) {
        return getIconFromRes(icon, getColorForPopup());
    }

    public static Drawable getIconForMascheraFromRes(int icon) {
        return getIconFromRes(icon, getColorForMaschera());
    }

    public static Drawable getIconForMaschera(int id) {
        return getIcon(id, getColorForMaschera());
    }

    /**
     * Uses the same colour as getIconForMaschera.
     */
    public static Drawable getIconForFilter(int id) {
        return getIcon(id, getColorForMaschera());
    }

    public static Drawable getIconFromRes(int idIcon, int color) {
        // A size of -1, or any value of zero or less, skips resizing.
        return getIconFromRes(idIcon, color, -1);
    }

    public static Drawable getIconFromRes(int idIcon, int color, int size) {
        // A resource id of zero or less, as for a failed name lookup, loads ic_default.
        if (idIcon <= 0) idIcon = R.drawable.ic_default;
        Drawable d = DrawableUtility.getDrawable(AppConfigurator.getInstance().getContext(), idIcon);
        // If the drawable fails to load, ic_default is used instead.
        if (d == null)
            d = DrawableUtility.getDrawable(AppConfigurator.getInstance().getContext(), R.drawable.ic_default);
        if (size > 0) {
            // Resizing happens before mutate and tint, so the filter applies to the new scaled
            // drawable.
            d = resizeDrawable(d, size);
        }
        d = d.mutate();
        d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return d;
    }

    public static Drawable getIcon(int id, int color, int size) {
        return getIconFromRes(getIconRes(id), color, size);
    }

    public static Drawable getIcon(int id, int color) {
        return getIconFromRes(getIconRes(id), color);
    }

    private static Drawable resizeDrawable(Drawable image, int size) {
        // The drawable must be a BitmapDrawable for this cast. The bitmap is scaled to a size by
        // size square with filtering, so a non-square image is stretched.
        Bitmap b = ((BitmapDrawable) image.mutate()).getBitmap();
        return new BitmapDrawable(AppConfigurator.getInstance().getContext().getResources(), Bitmap.createScaledBitmap(b, size, size, true));
    }

}
