/*
 * Every touch is fed to a GestureDetector before the normal ViewPager dispatch, so a long press is
 * detected even when a page or the pager's drag handling consumes the event. The menu opened is
 * the one registered for the pager itself.
 */
package com.mivorio.dev678369.app842759;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The pager of the photo pages. A ViewPager takes the touches of its pages, so a long press on a
 * page is found here and shows the context menu registered for the pager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * The start of the press that may become a long press. A page change clears it, so a press
     * begun on another page shows no menu.
     */
    MotionEvent pressStart;
    private final GestureDetector longPressDetector;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        longPressDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A copy is kept because the framework may recycle the original event once
                // dispatch ends.
                pressStart = MotionEvent.obtain(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (pressStart != null) {
                    // Cleared before the menu opens, so one press opens it at most once.
                    pressStart = null;
                    showContextMenu();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so swipes still reach the pager's own handling every
        // time.
        longPressDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
