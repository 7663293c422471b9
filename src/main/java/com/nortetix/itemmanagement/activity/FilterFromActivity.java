/*
 * Lists the user's From entries in a three-column grid fetched 33 at a time, and opens
 * FilterGoodsResultActivity filtered by the tapped entry. After the grid is built, initRequest
 * creates one FromListRequest and fetches page 1 with a loading view. Refresh and load-more reuse
 * that request through loadFroms. Its callback reads loadMode to either replace or append the list
 * and moves pageNum forward after every successful reply.
 */
package com.nortetix.itemmanagement.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.From;
import com.nortetix.itemmanagement.bean.GetFromResult;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

import app.adapter.FromAdapter;
import app.api.request.FromListRequest;
import app.dialog.ActivityHelper;
import app.util.CollectionUtils;
import app.adapter2.BaseRecyclerAdapter;

public class FilterFromActivity extends BaseActivity implements RefreshLoadRecyclerView.OnRefreshLoadListener,
        BaseRecyclerAdapter.OnItemClickListener<From> {
    public RefreshLoadRecyclerView refreshRecyclerView;

    /**
     * Page the next request will fetch; back to 1 on refresh, and incremented only in onSuccess.
     */
    public int pageNum = 1; // 当前页
    public int pageSize = 33; // 每页数量
    /**
     * 0 means replace (first load or refresh), 1 means append (load more).
     */
    public int loadMode;

    public FromListRequest fromRequest;
    public FromAdapter fromAdapter;

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        // Reuses the brand screen's layout, which provides refresh_recycler_view.
        setContentView(R.layout.activity_filter_brand);
        ActivityHelper.setup(this);
    }

    @Override
    public void initViews() {
        refreshRecyclerView = findViewById(R.id.refresh_recycler_view);
    }

    @Override
    public void initialize() {
        initRecyclerView();
        initRequest();
    }

    public final void initRequest() {
        fromRequest = new FromListRequest(this, new FromListRequest.FromListCallback() {
            @Override
            public void onError(int code, String msg, String rawJson) {
                // On error the page number is kept, so the next pull retries the same page.
                finishRefresh();
            }

            @Override
            public void onSuccess(String msg, GetFromResult result) {
                // After page 1 succeeds, the next load-more requests page 2.
                pageNum++;

                if (loadMode == 0) {
                    fromAdapter.setData(result.data);
                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(FilterFromActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                    }
                } else if (loadMode == 1) {
                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(FilterFromActivity.this, R.string.no_more, Toast.LENGTH_SHORT).show();
                    } else {
                        fromAdapter.appendData(result.data);
                    }
                }
                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(result.data) || result.data.size() < pageSize) {
                    // For example, a reply of 12 entries against a page size of 33 marks the end,
                    // while exactly 33 leaves load-more active.
                    refreshRecyclerView.showNoMoreData();
                } else {
                    finishRefresh();
                }
            }
        });
        fromRequest.setShowLoading(true);
        // Requires App to hold user info; its user_id scopes the list.
        fromRequest.loadAllFroms(App.getInstance().getUserInfo().user_id, pageNum + "", pageSize + "");
    }

    public final void finishRefresh() {
        refreshRecyclerView.refreshComplete();
        refreshRecyclerView.loadMoreComplete();
    }

    @Override
    public void onItemClick(View view, From from, int position) {
        Bundle data = new Bundle();
        // Tells the result screen to read the entry stored under "extra:from".
        data.putString("extra:filter_condition", "filter_condition_from");
        data.putParcelable("extra:from", from);
        openActivity(this, FilterGoodsResultActivity.class, data);
    }

    @Override
    public void onRefresh() {
        loadMode = 0;
        // Starting again from page 1 matches loadMode 0, which replaces the whole list.
        pageNum = 1;
        loadFroms();
    }

    @Override
    public void onLoadMore() {
        loadMode = 1;
        loadFroms();
    }

    public final void loadFroms() {
        // The loading view is shown only for the first request; pulls use the list's own
        // indicators.
        fromRequest.setShowLoading(false);
        fromRequest.loadAllFroms(App.getInstance().getUserInfo().user_id, pageNum + "", pageSize + "");
    }

    public final void initRecyclerView() {
        // 创建一个 3 列的 GridLayoutManager
        final LinearLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshRecyclerView.setLayoutManager(manager);
        fromAdapter = new FromAdapter(this);
        refreshRecyclerView.setAdapter(fromAdapter);
        refreshRecyclerView.setOnRefreshLoadListener(this);
        fromAdapter.setOnItemClickListener(this);
        fromAdapter.setHideFooter(true);
        // 设置横向间距，单位为像素
        refreshRecyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // Column index from the adapter position; for example, position 5 gives 2, the
                // right column. A detached view gives -1 and keeps its offsets unchanged.
                final int position = parent.getChildAdapterPosition(view) % 3;
                switch (position) {
                    case 0:
                        // Edge columns get R.dimen.grid_space_outer on their outer side and R.dimen.grid_space_inner toward
                        // the middle. The middle column gets R.dimen.grid_space_inner on both sides.
                        outRect.left = (int) getResources().getDimension(R.dimen.grid_space_outer);
                        outRect.right = (int) getResources().getDimension(R.dimen.grid_space_inner);
                        break;
                    case 1:
                        outRect.left = (int) getResources().getDimension(R.dimen.grid_space_inner);
                        outRect.right = (int) getResources().getDimension(R.dimen.grid_space_inner);
                        break;
                    case 2:
                        outRect.left = (int) getResources().getDimension(R.dimen.grid_space_inner);
                        outRect.right = (int) getResources().getDimension(R.dimen.grid_space_outer);
                        break;
                }
            }
        });

    }
}
