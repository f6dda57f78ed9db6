/*
 * Checks the intro screen: the three slides the pager's adapter builds, how the page indicator's
 * highlight moves as the next button advances the pager, and that a press on the last slide
 * finishes the activity. The indicator's colours are read by drawing it onto a canvas that only
 * records.
 */
package com.mirorix.parrots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirorix.parrots.dbzq.m.R;
import com.mirorix.parrots.views.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /** The colour of each circle that the indicator draws. */
    private static List<Integer> circles(CirclePageIndicator indicator) {
        // The anonymous Canvas overrides drawCircle to store each paint colour instead of drawing.
        // The list holds one colour per circle, left to right, because onDraw places circle i
        // further right as i grows.
        final List<Integer> colors = new ArrayList<>();
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        return colors;
    }

    private static void assertSlide(IntroActivity activity, ViewPager pager, int position, int image, int text) {
        // instantiateItem builds a page directly, so a slide can be checked without scrolling to
        // it. The image is identified by the resource it was created from.
        View page = (View) pager.getAdapter().instantiateItem(pager, position);
        ImageView slideImage = page.findViewById(R.id.slide_image);
        assertEquals(image, shadowOf(slideImage.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(text), ((TextView) page.findViewById(R.id.slide_comment)).getText().toString());
    }

    @Test
    public void nextPagesThroughThreeSlidesThenCloses() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.intro_pager);
        CirclePageIndicator indicator = activity.findViewById(R.id.intro_indicator);
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertSlide(activity, pager, 0, R.drawable.intro1, R.string.intro1);
        assertSlide(activity, pager, 1, R.drawable.intro2, R.string.intro2);

        List<Integer> first = circles(indicator);
        assertEquals(3, first.size());
        // Only circle 0 has a different colour, so page 0 is lit, and after each click the lit
        // colour must move one circle to the right.
        assertNotEquals(first.get(0), first.get(1));
        assertEquals(first.get(1), first.get(2));

        View next = activity.findViewById(R.id.next_button);
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        List<Integer> second = circles(indicator);
        assertEquals(first.get(1), second.get(0));
        assertEquals(first.get(0), second.get(1));

        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(first.get(0), circles(indicator).get(2));
        assertFalse(activity.isFinishing());
        // A third click on the last slide closes the intro instead of paging.
        next.performClick();
        assertTrue(activity.isFinishing());
    }
}
