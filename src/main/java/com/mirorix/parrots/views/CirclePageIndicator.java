/*
 * Draws a centred row of circles, one per page of the attached ViewPager, with the selected page
 * in dark grey and the others in light grey. Nothing is drawn until setViewPager is called. That
 * call registers this view as a page-change listener, and from then on onPageSelected moves the
 * highlight and requests a redraw.
 */
package com.mirorix.parrots.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per pager page, the current page's in another colour.
 */
public class CirclePageIndicator extends View implements ViewPagerListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        pagePaint.setColor(Color.LTGRAY);
        currentPaint.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Takes the pager's current page so the right circle is lit before any page change
        // happens.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Sizes come from the view height: the diameter is half of it and the centres sit one full
        // height apart. With height 20, width 300 and three pages, radius is 5, step is 20 and
        // startX is (300 - 40) / 2 = 130, which gives centres at 130, 150 and 170.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float startX = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + step * i, getHeight() / 2f, radius,
                    i == currentPage ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
