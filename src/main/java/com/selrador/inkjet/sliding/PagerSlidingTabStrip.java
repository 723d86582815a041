/*
 * setViewPager builds one TextView tab per adapter page and records the pager's current item. The
 * three page callbacks then update currentPosition and currentOffset and invalidate, and onDraw
 * reads that shared state to place the indicator. The pager must already have its adapter when
 * setViewPager runs. shouldExpand is read only while tabs are added, so it must be set before that
 * call.
 */
package com.selrador.inkjet.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, with an indicator under the current tab and an
 * underline across the row. Tapping a tab shows its page; the activity forwards the pager's page
 * events here so that the indicator follows.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    public final LinearLayout tabsContainer;
    public final Paint paint = new Paint();
    public ViewPager pager;
    public boolean shouldExpand = false;
    public int indicatorColor = 0xFF666666;
    public int underlineColor = 0x1A000000;
    public int currentPosition = 0;
    public float currentOffset = 0f;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the scroll view's width when the tabs are narrower, so weighted
        // tabs can share the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, so without this neither the underline nor the
        // indicator would be painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // 16 dp of side padding in pixels; density 2.0 gives 32 px.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            // Reads the field when tapped, so after a later setViewPager call taps go to the new
            // pager.
            tab.setOnClickListener(v -> this.pager.setCurrentItem(position));
            // With zero width and weight 1 the tabs split the row equally; otherwise each tab is
            // as wide as its text.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentPosition = pager.getCurrentItem();
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentOffset = positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        currentPosition = position;
        currentOffset = 0f;
        invalidate();
    }

    /**
     * When scrolling stops, the indicator snaps to the pager's item and any leftover fractional
     * offset is cleared.
     */
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
            onPageSelected(pager.getCurrentItem());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(underlineColor);
        // A 2 dp underline at the bottom, spanning the whole tab row rather than only its visible
        // part.
        canvas.drawRect(0, height - 2 * density, tabsContainer.getWidth(), height, paint);
        View tab = tabsContainer.getChildAt(currentPosition);
        // Null when there are no tabs or the position is past the last one; then only the
        // underline shows.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Slides the indicator toward the next tab by the offset: with tab 1 at 100–200, tab 2 at
        // 200–350 and offset 0.5, left becomes 150 and right 275.
        if (currentOffset > 0f && next != null) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - 4 * density, right, height, paint);
    }
}
