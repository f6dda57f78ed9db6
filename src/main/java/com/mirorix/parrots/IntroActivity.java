/*
 * Shows a three-page introduction in a ViewPager with a circle indicator, each page an IntroSlide
 * of image and text passed to IntroPagerAdapter. The next button moves one page on, and from the
 * last page it finishes the activity.
 */
package com.mirorix.parrots;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.a.a.a.a.l;
import com.mirorix.parrots.util.BoardUtils;
import com.mirorix.parrots.dbzq.m.R;
import com.mirorix.parrots.views.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends Activity {

    private List<IntroSlide> pages;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView adds content, otherwise the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.intro_activity);

        BoardUtils.applyTintColor(this, getResources().getColor(R.color.tint_color));

        pager = findViewById(R.id.intro_pager);
        CirclePageIndicator indicator = findViewById(R.id.intro_indicator);

        // Kept as a field because the next button's listener checks its size.
        pages = new ArrayList<>();
        pages.add(new IntroSlide(R.drawable.intro1, R.string.intro1));
        pages.add(new IntroSlide(R.drawable.intro2, R.string.intro2));
        pages.add(new IntroSlide(R.drawable.intro3, R.string.intro3));

        IntroPagerAdapter pagerAdapter = new IntroPagerAdapter(this, pages);
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);

        Button nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with three pages: on page 1, 1 + 1 = 2 is below 3, so page 2 is shown;
                // on page 2, 2 + 1 = 3 is not below 3, so the activity finishes.
                if (pager.getCurrentItem() + 1 < pages.size()) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the b call in onStop on the object l.a gives for this context.
        l.a((Context) this).a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        l.a((Context) this).b(this);
    }
}
