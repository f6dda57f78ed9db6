/*
 * Names a ViewPager page-change listener type without adding any methods.
 */
package com.mirorix.parrots.views;

import android.support.v4.view.ViewPager;

public interface ViewPagerListener extends ViewPager.OnPageChangeListener
{

}
