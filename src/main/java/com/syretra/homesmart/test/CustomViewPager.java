/*
 * Puts the pager's touch handling behind one flag. When the flag is false, both touch callbacks
 * return false without reaching ViewPager, so a swipe is neither handled nor intercepted from
 * child views.
 */
package com.syretra.homesmart.test;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off. setCurrentItem still changes the page.
 */
public class CustomViewPager extends ViewPager {

	/**
	 * Starts true, so the pager swipes normally until setPagingEnabled(false) is called.
	 */
	private boolean pagingEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
