package com.selmemex.max.lock.view;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * A view group that takes over every touch gesture before its children see it.
 */
public class InterceptingViewGroup extends ViewGroup {

    public InterceptingViewGroup(Context context) {
        super(context);
    }

    /**
     * Returning true routes the rest of each gesture to this group's onTouchEvent instead of its
     * children. A verbose log line is written for every event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.v("customViewGroup", "**********Intercepted");
        return true;
    }

    /**
     * Children are never laid out, so an added child keeps its initial zero bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
