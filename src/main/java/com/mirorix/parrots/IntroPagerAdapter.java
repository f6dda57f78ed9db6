/*
 * Shows each IntroSlide as one pager page with an image and a comment. The pager asks
 * instantiateItem to build a page, keeps the returned view as that page's key, and later hands the
 * key back to destroyItem. isViewFromObject matches views to those keys.
 */
package com.mirorix.parrots;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirorix.parrots.dbzq.m.R;

import java.util.List;

public class IntroPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<IntroSlide> slides;

    public IntroPagerAdapter(Context context, List<IntroSlide> slides) {
        this.context = context;
        this.slides = slides;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One page per slide, in list order.
        return slides.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        IntroSlide slide = slides.get(position);
        // attachToRoot is false so the view can be added exactly once below; the page must be in
        // the container before the pager uses it.
        View view = inflater.inflate(R.layout.intro_page, container, false);
        ImageView slideImage = view.findViewById(R.id.slide_image);
        TextView slideComment = view.findViewById(R.id.slide_comment);
        slideImage.setImageResource(slide.getImageResId());
        slideComment.setText(slide.getComment());
        container.addView(view);
        // The view itself is the key that destroyItem and isViewFromObject receive.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity of view and key suffices, since each key is the page's own view.
        return view.equals(object);
    }

}
