// Stand-in for XRecyclerView (header views, pull to refresh, load more), written for this project; not the library's code.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows header views ahead of its adapter's rows, asks its LoadingListener
 * to refresh when the list is pulled down at its top, and to load more when a scroll stops at
 * the last row. refreshComplete() ends either request and allows the next one.
 */
public class XRecyclerView extends RecyclerView {

    /** Receives the refresh and load-more requests. */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** View types of the headers: far below any type an app adapter uses. */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;
    /** How far (in dp) the list must be pulled down at its top to refresh. */
    private static final int PULL_TO_REFRESH_DP = 60;

    private final List<View> headers = new ArrayList<>();
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastTouchY;
    private float pullDistance;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds a view shown above the rows (after the headers added before). */
    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyItemInserted(headers.size() - 1);
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    /** Asks the listener to refresh, unless a refresh is already running. */
    public void refresh() {
        if (loadingListener != null && !refreshing) {
            refreshing = true;
            loadingListener.onRefresh();
        }
    }

    /** Ends the running refresh or load more. */
    public void refreshComplete() {
        // This stub has no loadMoreComplete() as the real XRecyclerView does, so this is the only
        // call that clears loadingMore; a load more stays blocked until it is made.
        refreshing = false;
        loadingMore = false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (wrapAdapter != null) {
            wrapAdapter.spanHeaders(layout);
        }
    }

    /**
     * Unlike the real XRecyclerView, no refresh header or arrow is drawn while pulling. The pull
     * is only measured, and on release a pull of at least 60 dp (180 px at density 3) calls
     * refresh().
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                LayoutManager lm = getLayoutManager();
                boolean atTop = lm != null && lm.canScrollVertically() && !canScrollVertically(-1);
                pullDistance = atTop ? Math.max(0, pullDistance + dy) : 0;
                break;
            }
            case MotionEvent.ACTION_UP: {
                float threshold = PULL_TO_REFRESH_DP * getResources().getDisplayMetrics().density;
                boolean pulled = pullDistance >= threshold;
                pullDistance = 0;
                if (pulled && !loadingMore) {
                    refresh();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                pullDistance = 0;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || refreshing || loadingMore) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return;
        }
        int total = lm.getItemCount();
        int last = lastVisiblePosition(lm);
        // No loading footer row is added here, unlike the real library, so total counts only the
        // headers and the app adapter's rows.
        if (total > headers.size() && last >= total - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    /**
     * A GridLayoutManager is a LinearLayoutManager, so grids are covered. The real XRecyclerView
     * also reads a StaggeredGridLayoutManager, but here any other manager gives NO_POSITION, so
     * onLoadMore is never called for it.
     */
    private static int lastVisiblePosition(LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        return NO_POSITION;
    }

    private static class HeaderHolder extends ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
            // A header view exists once; its holder is never reused for another position.
            setIsRecyclable(false);
        }
    }

    /** Shows the headers first, then the app adapter's rows. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition + headers.size(), toPosition + headers.size());
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            inner = (Adapter<ViewHolder>) adapter;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        boolean isHeader(int position) {
            return position < headers.size();
        }

        /** Makes headers span the full width of a grid. */
        void spanHeaders(LayoutManager layout) {
            if (!(layout instanceof GridLayoutManager)) {
                return;
            }
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup rows = grid.getSpanSizeLookup();
            if (rows instanceof HeaderSpans) {
                return;
            }
            grid.setSpanSizeLookup(new HeaderSpans() {
                @Override
                public int getSpanSize(int position) {
                    if (wrapAdapter == null || position < headers.size()) {
                        return grid.getSpanCount();
                    }
                    return rows.getSpanSize(position - headers.size());
                }
            });
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return HEADER_TYPE_BASE + position;
            }
            return inner.getItemViewType(position - headers.size());
        }

        @Override
        public long getItemId(int position) {
            if (isHeader(position)) {
                return Long.MIN_VALUE + position;
            }
            return inner.getItemId(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int index = viewType - HEADER_TYPE_BASE;
            if (index >= 0 && index < headers.size()) {
                View header = headers.get(index);
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new HeaderHolder(header);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isHeader(position)) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isHeader(position)) {
                inner.onBindViewHolder(holder, position - headers.size(), payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof HeaderHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return holder instanceof HeaderHolder || inner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof HeaderHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof HeaderHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            spanHeaders(recyclerView.getLayoutManager());
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /** Marks the span lookup installed for headers, so it is not wrapped twice. */
    private abstract static class HeaderSpans extends GridLayoutManager.SpanSizeLookup {
    }
}
