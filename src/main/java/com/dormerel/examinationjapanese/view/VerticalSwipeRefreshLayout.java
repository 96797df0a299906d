package com.dormerel.examinationjapanese.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/*
 * A SwipeRefreshLayout whose pull-to-refresh starts only when the given scroll-up child is at its
 * top. Without one it behaves like SwipeRefreshLayout, which checks its direct child.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private View scrollUpChild;

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view whose scroll position decides whether a pull refreshes. */
    public void setScrollUpChild(View view) {
        scrollUpChild = view;
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollUpChild != null) {
            return scrollUpChild.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
