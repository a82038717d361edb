/*
 * Draws one dot per adapter page of a ViewPager2, with the current page dark grey and the rest
 * light grey. setViewPager reads the page count once and registers a callback that updates the
 * current index and redraws. onMeasure and onDraw size the row from the same count, radius and
 * spacing.
 */
package it.zendetro.bsdindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * A row of dots under a ViewPager2: one per page, the current one filled. setViewPager again
 * after the pages change.
 */
public class BSDIndicator extends View {

    private static final int SELECTED_COLOR = Color.DKGRAY;
    private static final int UNSELECTED_COLOR = Color.LTGRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius 4 dp and centre-to-centre spacing 12 dp, converted to pixels once from the screen
     * density.
     */
    private final float radius;
    private final float spacing;
    private ViewPager2 viewPager;
    private int count = 0;
    private int current = 0;

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };

    public BSDIndicator(Context context) {
        this(context, null);
    }

    public BSDIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BSDIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 12 * density;
    }

    public void setViewPager(ViewPager2 viewPager) {
        // Unhooks the previous pager so its page changes no longer move these dots.
        if (this.viewPager != null) this.viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        this.viewPager = viewPager;
        count = viewPager.getAdapter() != null ? viewPager.getAdapter().getItemCount() : 0;
        current = viewPager.getCurrentItem();
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // The width depends on count, so a new pager needs a new measure as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 (radius 8, spacing 24) three dots give 3·16 + 2·8 = 64 px plus padding; max
        // keeps zero pages at padding only.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * (spacing - 2 * radius)) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pages totalWidth below would be negative, so nothing is drawn.
        if (count == 0) return;
        float totalWidth = count * 2 * radius + (count - 1) * (spacing - 2 * radius);
        // Starts at the first dot's centre so the row sits in the middle of the view's full width.
        float x = (getWidth() - totalWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            x += spacing;
        }
    }
}
