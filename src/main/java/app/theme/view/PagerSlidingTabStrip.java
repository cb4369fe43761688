/*
 * Builds one TextView tab per ViewPager page from the adapter's titles and paints a bar under the
 * tab of the current page. The text, spacing and expand setters only store values, and
 * setViewPager reads them while it creates the tabs, so they must be called first; later calls do
 * not reach existing tabs. The indicator color is the exception, because it lives in the Paint
 * used on every draw. setViewPager installs the pager's page listener, which marks the selected
 * tab on each change and forwards onPageSelected to the listener given by setOnPageChangeListener.
 */
package app.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A title per page of a ViewPager, an indicator under the current one; a tap selects a page. */
public class PagerSlidingTabStrip extends LinearLayout {

    private final Paint indicatorPaint = new Paint();
    private int tabPaddingLeft, tabPaddingRight, indicatorHeight, textSize;
    private ColorStateList textColors;
    private boolean shouldExpand;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; without this line the indicator would never be
        // painted.
        setWillNotDraw(false);
    }

    public void setTabSpacing(int paddingLeft, int paddingRight, int indicatorHeight) {
        this.tabPaddingLeft = paddingLeft;
        this.tabPaddingRight = paddingRight;
        this.indicatorHeight = indicatorHeight;
    }

    public void setTextSize(int px) {
        textSize = px;
    }

    public void setTextColorStateList(int resId) {
        textColors = getResources().getColorStateList(resId, getContext().getTheme());
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    /**
     * The field is read on every page selection, so this can be called before or after
     * setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This replaces any listener already on the pager, so other code must listen through
        // setOnPageChangeListener.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
                if (listener != null)
                    listener.onPageSelected(position);
            }
        });
        // Clears the tabs of an earlier call, so calling setViewPager again rebuilds the tabs
        // instead of appending to them.
        removeAllViews();
        // The pager must already have its adapter. The tab count is fixed here and does not follow
        // later adapter changes.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy for the lambda, so each tab jumps to its own page and not to the loop's
            // last value.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
            // The size is in pixels and stays 0 unless setTextSize ran first.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(textColors);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // With shouldExpand, each tab gets zero width and weight 1, so the strip's width is
            // split equally. Otherwise each tab is as wide as its text plus padding.
            addView(tab, shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // onPageSelected fires only on later changes, so the starting page is marked here.
        select(pager.getCurrentItem());
    }

    /**
     * A child's index equals its page position because tabs are added in adapter order. The
     * selected state drives the ColorStateList text color.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(i == position);
        // Redraws so that onDraw moves the indicator to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No indicator is drawn while no pager is set or the current item has no tab.
        View tab = pager == null ? null : getChildAt(pager.getCurrentItem());
        // The bar spans the tab's left to right edge over the bottom indicatorHeight pixels. For
        // example, a height of 48 and an indicatorHeight of 4 fill y 44 to 48.
        if (tab != null)
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(),
                    indicatorPaint);
    }
}
