package com.dormerel.examinationjapanese.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh header and a load-more footer. Pulling down at the top of the list
 * (when pull refresh is enabled) asks the listener to refresh; tapping the footer, or scrolling
 * to the end of the list, asks it to load more (when pull load is enabled). The list stays in the
 * refreshing / loading state until stopRefresh() / stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final String FOOTER_NORMAL = "加载更多";
    private static final String FOOTER_LOADING = "正在加载...";
    private static final String HEADER_NORMAL = "下拉刷新";
    private static final String HEADER_REFRESHING = "正在刷新...";

    private IXListViewListener listener;
    private LinearLayout headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private TextView footerHint;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean refreshing = false;
    private boolean loading = false;
    private int scrollState = SCROLL_STATE_IDLE;
    private float downY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerContent.setPadding(0, pad, 0, pad);
        headerHint = label(context, HEADER_NORMAL);
        headerTime = label(context, "");
        headerTime.setVisibility(GONE);
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerHint = label(context, FOOTER_NORMAL);
        footerHint.setPadding(0, pad, 0, pad);
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        // The header only shows while refreshing; the footer only once load-more is enabled.
        headerContent.setVisibility(GONE);
        footerHint.setVisibility(GONE);
        super.setOnScrollListener(this);
    }

    private static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Enables or disables refreshing by pulling down at the top. */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            refreshing = false;
            headerContent.setVisibility(GONE);
        }
    }

    /** Shows or hides the load-more footer. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!enable) {
            loading = false;
        }
        footerHint.setText(FOOTER_NORMAL);
        footerHint.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Ends the refreshing state. */
    public void stopRefresh() {
        refreshing = false;
        headerHint.setText(HEADER_NORMAL);
        headerContent.setVisibility(GONE);
    }

    /** Ends the loading state, so the footer can load again. */
    public void stopLoadMore() {
        loading = false;
        footerHint.setText(FOOTER_NORMAL);
    }

    /** The time of the last refresh, shown in the header. */
    public void setRefreshTime(String time) {
        headerTime.setText("最近更新：" + time);
        headerTime.setVisibility(VISIBLE);
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loading) {
            return;
        }
        loading = true;
        footerHint.setText(FOOTER_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void startRefresh() {
        if (!pullRefreshEnabled || refreshing) {
            return;
        }
        refreshing = true;
        headerHint.setText(HEADER_REFRESHING);
        headerContent.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A pull of 60dp or more that starts with the list at its top refreshes.
                float pulled = downY < 0 ? 0 : ev.getRawY() - downY;
                boolean atTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                if (atTop && pulled > 60 * getResources().getDisplayMetrics().density) {
                    startRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // Loads more when a scroll by the user comes to rest with the footer in view; layout
        // passes alone never trigger it.
        if (state == SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_IDLE
                && getAdapter() != null && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            startLoadMore();
        }
        scrollState = state;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
