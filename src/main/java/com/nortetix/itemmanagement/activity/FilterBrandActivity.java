/*
 * Shows the user's brands in a three-column grid loaded page by page, and opens
 * FilterGoodsResultActivity filtered by the tapped brand. initialize builds the grid first, then
 * creates the request, which loads page 1 with a loading view. Pull-to-refresh and load-more set
 * loadMode and reuse the same request through loadBrands without the loading view. The shared
 * callback reads loadMode to replace or append the data and advances pageNum after each successful
 * reply.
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
import com.nortetix.itemmanagement.bean.Brand;
import com.nortetix.itemmanagement.bean.GetAllBrandResult;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

import app.adapter.BrandAdapter;
import app.api.request.GetAllBrandsRequest;
import app.dialog.ActivityHelper;
import app.util.CollectionUtils;
import app.adapter2.BaseRecyclerAdapter;

public class FilterBrandActivity extends BaseActivity implements RefreshLoadRecyclerView.OnRefreshLoadListener,
        BaseRecyclerAdapter.OnItemClickListener<Brand> {
    public RefreshLoadRecyclerView refreshRecyclerView;

    /**
     * Next page to ask for: starts at 1, is reset by onRefresh and advances only after a
     * successful reply.
     */
    public int pageNum = 1; // 当前页
    /**
     * Sent as a string with each request, and also the threshold for spotting the last page.
     */
    public int pageSize = 33; // 每页数量
    /**
     * 0 replaces the list (first load and refresh), 1 appends it (load more); the first load
     * relies on the default 0.
     */
    public int loadMode;

    public GetAllBrandsRequest brandRequest;
    public BrandAdapter brandAdapter;

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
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
        brandRequest = new GetAllBrandsRequest(this, new GetAllBrandsRequest.GetAllBrandsCallback() {
            @Override
            public void onFailure(int errorCode, String message, String msg) {
                // A failed page leaves pageNum as it was, so the next pull asks for the same page
                // again.
                finishRefresh();
            }

            @Override
            public void onSuccess(String msg, GetAllBrandResult result) {
                // Advanced before the mode check, so after a refresh loads page 1 the next
                // load-more asks for page 2.
                pageNum++;

                if (loadMode == 0) {
                    brandAdapter.setData(result.data);
                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(FilterBrandActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                    }
                } else if (loadMode == 1) {
                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(FilterBrandActivity.this, R.string.no_more, Toast.LENGTH_SHORT).show();
                    } else {
                        brandAdapter.appendData(result.data);
                    }
                }
                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(result.data) || result.data.size() < pageSize) {
                    // For example, with 33 per page a reply of 20 brands ends paging here, while a
                    // full 33 keeps load-more open.
                    refreshRecyclerView.showNoMoreData();
                } else {
                    finishRefresh();
                }
            }
        });
        brandRequest.setShowLoading(true);
        // The user id comes from App's current user info, which must be non-null at this point.
        brandRequest.requestGetAllBrands(App.getInstance().getUserInfo().user_id, pageNum + "", pageSize + "");
    }

    public final void finishRefresh() {
        // Both indicators are ended because one callback serves refresh and load-more alike.
        refreshRecyclerView.refreshComplete();
        refreshRecyclerView.loadMoreComplete();
    }

    @Override
    public void onItemClick(View view, Brand brand, int position) {
        Bundle data = new Bundle();
        // The condition value tells the result screen to filter by the brand stored under
        // "extra:brand".
        data.putString("extra:filter_condition", "filter_condition_brand");
        data.putParcelable("extra:brand", brand);
        openActivity(this, FilterGoodsResultActivity.class, data);
    }

    @Override
    public void onRefresh() {
        loadMode = 0;
        // Resetting the page first makes the shared request fetch page 1 again.
        pageNum = 1;
        loadBrands();
    }

    @Override
    public void onLoadMore() {
        loadMode = 1;
        loadBrands();
    }

    public final void loadBrands() {
        // Pulls rely on the list's own indicators, so the loading view used by the first request
        // is turned off.
        brandRequest.setShowLoading(false);
        brandRequest.requestGetAllBrands(App.getInstance().getUserInfo().user_id, pageNum + "", pageSize + "");
    }

    public final void initRecyclerView() {
        // 创建一个 3 列的 GridLayoutManager
        final LinearLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshRecyclerView.setLayoutManager(manager);
        brandAdapter = new BrandAdapter(this);
        refreshRecyclerView.setAdapter(brandAdapter);
        refreshRecyclerView.setOnRefreshLoadListener(this);
        brandAdapter.setOnItemClickListener(this);
        brandAdapter.setHideFooter(true);
        // 设置横向间距，单位为像素
        refreshRecyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // The adapter position modulo 3 gives the column; for example, position 7 gives 1,
                // the middle column. A view with no adapter position (-1) gives -1, matches no
                // case and keeps its offsets.
                final int position = parent.getChildAdapterPosition(view) % 3;
                switch (position) {
                    case 0:
                        // The outer columns use R.dimen.grid_space_outer on the outer edge and R.dimen.grid_space_inner
                        // inward. The middle column uses R.dimen.grid_space_inner on both sides.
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
