/*
 * Puts a RecyclerView made in code as the only child of a SwipeRefreshLayout and turns two events
 * into listener calls. A pull fires onRefresh, and a downward scroll that reaches the bottom fires
 * onLoadMore. Two flags gate loading more: loadingMore until the caller reports completion, and
 * noMoreData until a refresh or showLoadMore clears it.
 */
package com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A RecyclerView under pull-to-refresh that asks for the next page when it is scrolled to its end,
 * until the list says there is no more data.
 */
public class RefreshLoadRecyclerView extends SwipeRefreshLayout {

    public interface OnRefreshLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    public final RecyclerView recyclerView;
    public OnRefreshLoadListener listener;
    public boolean loadingMore;
    public boolean noMoreData;

    public RefreshLoadRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(() -> {
            noMoreData = false;
            if (listener != null) {
                listener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Fires only on a downward scroll (dy > 0) with no room left below. A list too
                // short to scroll never triggers it, and a refresh in progress blocks it.
                if (dy > 0 && !view.canScrollVertically(1) && !loadingMore && !noMoreData && !isRefreshing() && listener != null) {
                    // Set before calling out, so later scroll events are ignored until
                    // loadMoreComplete, finishLoad or showNoMoreData clears it. A refresh does not
                    // clear it.
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnRefreshLoadListener(OnRefreshLoadListener listener) {
        this.listener = listener;
    }

    public void refreshComplete() {
        setRefreshing(false);
        noMoreData = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void finishLoad() {
        refreshComplete();
        loadMoreComplete();
    }

    public void showNoMoreData() {
        finishLoad();
        // Must come after finishLoad, whose refreshComplete resets noMoreData to false.
        noMoreData = true;
    }

    public void showLoadMore() {
        noMoreData = false;
    }
}
