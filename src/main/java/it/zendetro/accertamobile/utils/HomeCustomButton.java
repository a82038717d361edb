/*
 * Builds a tile as a ConstraintLayout: a color-tinted circle background with an icon chained above
 * a bold label on a rounded rectangle tinted with R.color.white. Every constructor ends in init,
 * which reads styled attributes, sizes the view and adds both children. setBackgroundColor and
 * setTextColor later update the stored fields and the drawn views together.
 */
package it.zendetro.accertamobile.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import it.zendetro.accertamobile.R;

public class HomeCustomButton extends ConstraintLayout {

    private ImageView iconView;
    private TextView textView;
    private String text;
    private int backgroundColor;
    private int textColor;
    private Context context;
    /**
     * Only stored and returned here; this class never reads it.
     */
    private boolean functionActive = true;

    public HomeCustomButton(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public HomeCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public HomeCustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeCustomButton);

        // Attributes are read by index within R.styleable.HomeCustomButton, so the indices must
        // follow the declared attribute order. Width and height default to WRAP_CONTENT, which is
        // -2.
        int width = (int) a.getDimension(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        int height = (int) a.getDimension(1, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // A 270-pixel-wide tile gets a 90-pixel default icon width and 30-pixel text; under
        // WRAP_CONTENT, integer division makes both defaults 0.
        int iconWidth = a.getDimensionPixelSize(4, width / 3);
        int iconHeight = a.getDimensionPixelSize(5, height / 3);
        int textSize = a.getDimensionPixelSize(8, width / 9);
        text = a.getString(6);
        textColor = a.getColor(7, Color.BLACK);
        backgroundColor = a.getColor(2, Color.GRAY);
        int iconId = a.getResourceId(3, R.drawable.delete_button1);
        // All attributes must be read before recycle releases the TypedArray.
        a.recycle();

        Drawable backgroundDrawable = colorDrawable(R.drawable.circle, backgroundColor);

        setBackground(backgroundDrawable);

        setLayoutParams(new ConstraintLayout.LayoutParams(width,height));

        // Ids are set before addIcon because the icon's bottomToTop constraint reads textView's
        // id, which would otherwise be View.NO_ID.
        textView = new TextView(context);
        textView.setId(R.id.home_button_text);

        iconView = new ImageView(context);
        iconView.setId(R.id.home_button_icon);

        addIcon(iconId, iconWidth, iconHeight);
        // setTextSize takes sp, so the pixel size is converted and truncated to a whole sp value.
        addText(text, textColor, pixelsToSp(textSize));
    }

    private void addIcon(int iconId, int width, int height) {
        LayoutParams lp = new LayoutParams(width,height);
        lp.bottomMargin = convertDpToPx(10);
        lp.bottomToTop = textView.getId();
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        // Together with the label's topToBottom constraint, this forms a packed vertical chain
        // that centres the icon and label as one block.
        lp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        iconView.setLayoutParams(lp);

        iconView.setImageResource(iconId);
        addView(iconView);
    }

    private void addText(String text, int color, int size) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topToBottom = iconView.getId();
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightMargin = convertDpToPx(4);
        lp.leftMargin = lp.rightMargin;
        textView.setLayoutParams(lp);

        textView.setGravity(4);
        textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        Drawable backgroundDrawable = colorDrawable(R.drawable.rectangle_rounded_corners, getColorResource(R.color.white));
        textView.setBackground(backgroundDrawable);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextColor(color);
        textView.setText(text);
        textView.setTextSize(size);
        addView(textView);
    }

    public boolean isFunctionActive() {
        return functionActive;
    }

    public void setFunctionActive(boolean functionActive) {
        this.functionActive = functionActive;
    }

    public String getText() {
        return text;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // super's plain color background is immediately replaced by the tinted circle; the field
        // keeps getBackgroundColor current.
        super.setBackgroundColor(backgroundColor);
        this.backgroundColor = backgroundColor;
        Drawable backgroundDrawable = colorDrawable(R.drawable.circle, backgroundColor);

        setBackground(backgroundDrawable);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textView.setTextColor(textColor);
    }

    /**
     * Tints with SRC_ATOP, which keeps the drawable's shape and paints its opaque pixels in the
     * given color; the version check picks whichever getDrawable is available.
     */
    private Drawable colorDrawable(int id, int color) {
        Drawable d;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            d = context.getDrawable(id);
        } else {
            d = context.getResources().getDrawable(id);
        }
        d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return d;
    }

    /**
     * Context.getColor exists only from API 23; older versions go through Resources.
     */
    private int getColorResource(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Truncates toward zero: 10 dp at density 2.5 gives 25 px.
     */
    private int convertDpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Truncates toward zero: 31 px at scaledDensity 3.0 gives 10 sp.
     */
    private int pixelsToSp(float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity);
    }
}
