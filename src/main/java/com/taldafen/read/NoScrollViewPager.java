/*
 * A ViewPager whose swiping can be switched off. While noScroll is true, which is its starting
 * value, both touch methods return false. The pager then never starts a drag and lets touches go
 * on to other views, so pages change only through setCurrentItem. setNoScroll(false) restores
 * normal ViewPager swiping.
 */
package com.taldafen.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    public boolean noScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false declines the gesture, and onInterceptTouchEvent does the same, so the
        // pager neither consumes nor steals any drag while noScroll holds.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Cleared before delegating to setCurrentItemInternal with its last two arguments fixed
        // at false and 0.
        mPopulatePending = false;
        setCurrentItemInternal(item, smoothScroll, false, 0);
    }
}
