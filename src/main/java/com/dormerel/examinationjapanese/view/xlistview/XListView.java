package com.dormerel.examinationjapanese.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a load-more footer. Tapping the footer, or scrolling to the end of the list, asks
 * the listener to load more (when pull load is enabled); the list stays in the loading state until
 * stopLoadMore(). Its callers keep pull refresh off, so refreshing is not handled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final String FOOTER_NORMAL = "加载更多";
    private static final String FOOTER_LOADING = "正在加载...";

    private IXListViewListener listener;
    private TextView footerHint;
    private boolean pullLoadEnabled = false;
    private boolean loading = false;
    private int scrollState = SCROLL_STATE_IDLE;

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

        // The footer only shows once load-more is enabled.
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

    /** Pull refresh is not handled; callers turn it off. */
    public void setPullRefreshEnable(boolean enable) {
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

    /** There is no refreshing state to end. */
    public void stopRefresh() {
    }

    /** Ends the loading state, so the footer can load again. */
    public void stopLoadMore() {
        loading = false;
        footerHint.setText(FOOTER_NORMAL);
    }

    /** There is no refresh header to show the time in. */
    public void setRefreshTime(String time) {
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
