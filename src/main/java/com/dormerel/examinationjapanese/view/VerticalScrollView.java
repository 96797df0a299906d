/*
 * A ScrollView that decides at the touch-intercept stage whether a drag belongs to itself. It
 * records the down point and compares later moves against the system touch slop. Sideways-leaning
 * drags are left to child views, and everything else goes to ScrollView's own logic.
 */
package com.dormerel.examinationjapanese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/*
 * A ScrollView that takes over a touch only when it moves more vertically than horizontally, so
 * sideways gestures stay with the children (pagers, horizontal lists) inside the home page.
 */
public class VerticalScrollView extends ScrollView {

    /**
     * The system's distance in pixels before a move counts as a drag, scaled for screen density.
     */
    private final int touchSlop;
    private float downX;
    private float downY;

    public VerticalScrollView(Context context) {
        this(context, null);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the start point is stored; super still sees the down event, so ScrollView
                // can track the gesture.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // For example, with a slop of 8, a move of dx 20 and dy 5 returns false and the
                // child keeps the touch. A move of dx 5 and dy 30 falls through to ScrollView.
                if (dx > touchSlop && dx > dy) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
