/*
 * A Toolbar that builds its own content: a RelativeLayout with a menu button and a left title. On
 * tablets in landscape it also adds a coloured left strip and a right title placed after that
 * strip. The background comes from the colorDefault styleable attribute, which defaults to the
 * theme's primary colour. The right-title methods fall back to the left title when the split was
 * not built, so callers use the same calls in both layouts. Clicks on the menu button go to a
 * LeftButtonClick listener.
 */
package it.zendetro.maggioliutility.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import it.zendetro.maggioliutility.smasini_library.ColorUtility;
import it.zendetro.maggioliutility.smasini_library.OtherUtility;
import it.zendetro.maggioliutility.smasini_library.SizeUtility;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

public class CustomToolbar extends Toolbar {

    /**
     * Only the attrs branch and edit mode set this. A toolbar built in code without attributes
     * keeps 0, which is a transparent background.
     */
    private int colorDefault;
    private TextView leftTitle;
    private TextView rightTitle;
    private View leftView;
    private ImageView btnMenu;
    private LeftButtonClick leftButtonClick;

    public CustomToolbar(Context context) {
        super(context);
        init(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The TypedArray must be recycled once the colour has been read.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar);
            colorDefault = ta.getColor(R.styleable.CustomToolbar_colorDefault, ColorUtility.getThemePrimaryColor(context));
            ta.recycle();
        }

        // Zero insets and padding let the child layout start at the toolbar's edge instead of
        // after the default content inset.
        setContentInsetsAbsolute(0, 0);
        setPadding(0, 0, 0, 0);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        btnMenu = new ImageView(context);
        // Uses the same isMDesktop choice as the badge icon tint: a black icon on desktop, white
        // otherwise.
        btnMenu.setImageResource(AppConfigurator.getInstance().isMDesktop() ? R.drawable.ic_menu_black_24dp : R.drawable.ic_menu_white_24dp);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leftButtonClick != null) leftButtonClick.click();
            }
        });
        // The id lets leftTitle anchor itself with END_OF.
        btnMenu.setId(R.id.action_bar_button_menu);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE for a rule that takes no anchor.
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        params.leftMargin = (int) SizeUtility.convertDpToPixel(16, context);
        btnMenu.setLayoutParams(params);
        btnMenu.setContentDescription(getContext().getString(R.string.show_menu_label_accessibility));
        // Keeps a 48dp touch target. For example, a 24dp icon plus 10dp padding on each side is
        // 44dp, which the minimum raises to 48dp.
        btnMenu.setMinimumWidth((int) SizeUtility.convertDpToPixel(48, context));
        btnMenu.setMinimumHeight((int) SizeUtility.convertDpToPixel(48, context));
        int padding = (int) SizeUtility.convertDpToPixel(10, context);
        btnMenu.setPadding(padding, padding, padding, padding);

        leftTitle = new TextView(context);
        leftTitle.setId(R.id.action_bar_title);
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        paramsTitle.setMargins((int) SizeUtility.convertDpToPixel(16, context), 0, 0, 0);
        // Puts the title after the menu button, with a 16dp gap.
        paramsTitle.addRule(RelativeLayout.END_OF, R.id.action_bar_button_menu);
        leftTitle.setLayoutParams(paramsTitle);
        // Long titles wrap to at most two lines, then end with an ellipsis.
        leftTitle.setMaxLines(2);
        leftTitle.setEllipsize(TextUtils.TruncateAt.END);
        // API 23 and later take the style alone; older versions need the context overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) leftTitle.setTextAppearance(R.style.AppThemeTitleTextStyle);
        else leftTitle.setTextAppearance(context, R.style.AppThemeTitleTextStyle);

        // In the layout editor, the Toolbar's own title and a blue background stand in for runtime
        // data.
        if (isInEditMode()) {
            setTitle(context.getString(R.string.app_name));
            colorDefault = Color.BLUE;
        }

        setBackgroundColor(colorDefault);

        // The split is chosen once, at construction; changing orientation later does not rebuild
        // this layout.
        if (OtherUtility.isTablet(context) && OtherUtility.isLandscape(context)) {
            leftView = new View(context);
            leftView.setId(R.id.view_split_color_toolbar);
            // The width is the split list width plus one extra dp, so the strip covers that
            // column.
            RelativeLayout.LayoutParams paramsLeftView = new RelativeLayout.LayoutParams(
                    (int) (context.getResources().getDimension(R.dimen.split_tablet_list_width) + SizeUtility.convertDpToPixel(1, context)),
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );

            leftView.setBackgroundColor(colorDefault);
            leftView.setLayoutParams(paramsLeftView);

            rightTitle = new TextView(context);
            paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsTitle.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            paramsTitle.setMargins((int) SizeUtility.convertDpToPixel(16, context), 0, 0, 0);
            paramsTitle.addRule(RelativeLayout.END_OF, R.id.view_split_color_toolbar);
            rightTitle.setLayoutParams(paramsTitle);
            rightTitle.setMaxLines(2);
            rightTitle.setEllipsize(TextUtils.TruncateAt.END);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) rightTitle.setTextAppearance(R.style.AppThemeTitleTextStyle);
            else rightTitle.setTextAppearance(context, R.style.AppThemeTitleTextStyle);

            // These children are added first, so the menu button and left title added later draw
            // above the strip.
            relativeLayout.addView(leftView);
            relativeLayout.addView(rightTitle);
        }

        relativeLayout.addView(btnMenu);
        relativeLayout.addView(leftTitle);

        // setElevation takes pixels, so this is 4px, not 4dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) setElevation(4);

        addView(relativeLayout);
    }


    /**
     * Does nothing when there is no split strip.
     */
    public void setLeftColor(int color) {
        if (leftView != null) leftView.setBackgroundColor(color);
    }

    /**
     * With a split, the strip goes back to the default colour and the toolbar behind it takes the
     * new colour, so only the right side changes. Without a split, the argument is ignored and the
     * default colour is restored.
     */
    public void setRightColor(int color) {
        if (leftView != null) {
            leftView.setBackgroundColor(colorDefault);
            setBackgroundColor(color);
        } else {
            setBackgroundColor(colorDefault);
        }
    }

    public void setLeftTitle(int id) {
        setLeftTitle(getContext().getString(id));
    }

    public void setLeftTitle(String title) {
        leftTitle.setText(title);
    }

    public String getLeftTitle() {
        return leftTitle.getText().toString();
    }

    public int getColorDefault() {
        return colorDefault;
    }

    public void setColorDefault(int colorDefault) {
        this.colorDefault = colorDefault;
        setBackgroundColor(colorDefault);
    }

    public void setRightTitle(int id) {
        setRightTitle(getContext().getString(id));
    }

    /**
     * Without a right title, the text goes to the left title.
     */
    public void setRightTitle(String title) {
        if (rightTitle != null) rightTitle.setText(title);
        else setLeftTitle(title);
    }

    public String getRightTitle() {
        if (rightTitle == null) return getLeftTitle();
        return rightTitle.getText().toString();
    }

    /**
     * GONE also frees the button's space; showLeftMenuButton restores it.
     */
    public void hideLeftMenuButton() {
        btnMenu.setVisibility(View.GONE);
    }

    public void showLeftMenuButton() {
        btnMenu.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonClick(LeftButtonClick leftButtonClick) {
        this.leftButtonClick = leftButtonClick;
    }

    public interface LeftButtonClick {
        void click();
    }

}
