/*
 * A ViewPager subclass with no added behaviour; its two constructors let it be built in code or
 * inflated from XML.
 */
package com.torralia.lovecar.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager inside MyTabViewPager's layout.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
