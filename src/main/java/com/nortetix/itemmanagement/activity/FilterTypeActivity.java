/*
 * Shows all item types as a three-column grid, fetched page by page for the logged-in user.
 * initialize builds the grid and requests page 1. Pulling down resets to page 1 and replaces the
 * list. Scrolling to the end requests the next page and appends it. Both paths reuse the request
 * built by requestTypes, whose success callback reads refreshMode to choose between replacing and
 * appending, then advances page. Tapping a type opens FilterGoodsResultActivity filtered by that
 * type.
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

import app.adapter.TypeNameAdapter;
import app.api.request.GetAllTypesRequest;
import app.dialog.ActivityHelper;
import app.util.CollectionUtils;
import app.adapter2.BaseRecyclerAdapter;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.GetAllTypeResult;
import com.nortetix.itemmanagement.bean.Type;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

/**
 * 分类筛选页面：分页展示全部分类，点击分类后查看筛选结果.
 */
public class FilterTypeActivity extends BaseActivity implements RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<Type> {


    /**
     * Next page to request, starting at 1; raised by each successful reply and reset to 1 by
     * onRefresh.
     */
    public int page = 1;
    /**
     * Items per request and also the end-of-list threshold; 33 fills eleven rows of three.
     */
    public int pageSize = 33;
    /**
     * 0 makes the next reply replace the list, 1 makes it append; the first load runs with the
     * default 0.
     */
    public int refreshMode;
    public RefreshLoadRecyclerView recyclerView;
    public TypeNameAdapter adapter;
    /**
     * Created once in requestTypes and reused by reloadTypes, so reloadTypes needs requestTypes to
     * have run first.
     */
    public GetAllTypesRequest typeRequest;

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_filter_type);
        ActivityHelper.setup(this);
    }

    @Override
    public void initialize() {
        // The adapter must exist before the request, since the success callback writes into it.
        setupRecyclerView();
        requestTypes();
    }

    /**
     * 获取分类数据.
     */
    public final void requestTypes() {
        typeRequest = new GetAllTypesRequest(this, new GetAllTypesRequest.GetAllTypesCallback() {
            @Override
            public void onFailure(int code, String message, String detail) {
                // page is not advanced on failure, so the next load-more asks for the same page
                // again.
                finishRefreshLoad();
            }

            @Override
            public void onSuccess(String message, GetAllTypeResult result) {
                // Advances on every success, even an empty one: page 1 answered with 20 types
                // leaves page at 2.
                page++;
                if (refreshMode == 0)
                {
                    adapter.setData(result.data);
                    if (CollectionUtils.isEmpty(result.data))
                        Toast.makeText(FilterTypeActivity.this, R.string.no_data_tip, Toast.LENGTH_SHORT).show();
                }
                else if (refreshMode == 1)
                {
                    if (CollectionUtils.isEmpty(result.data))
                        Toast.makeText(FilterTypeActivity.this, R.string.no_more_data_tip, Toast.LENGTH_SHORT).show();
                    else
                        adapter.appendData(result.data);
                }

                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(result.data) || result.data.size() < pageSize) {
                    recyclerView.showNoMoreData();
                } else {
                    finishRefreshLoad();
                }
            }
        });
        typeRequest.setShowLoading(true);
        typeRequest.requestGetAllTypes(App.getInstance().getUserInfo().user_id, page + "", pageSize + "");
    }

    @Override
    public void onLoadMore() {
        // Keeps page as it is, since it already points past the last page received.
        refreshMode = 1;
        reloadTypes();
    }

    @Override
    public void onRefresh() {
        refreshMode = 0;
        page = 1;
        reloadTypes();
    }

    /**
     * 完成刷新和加载.
     */
    public final void finishRefreshLoad() {
        // Both are stopped because this is called without knowing whether a refresh or a load-more
        // is running.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onItemClick(View view, Type item, int position) {
        Bundle args = new Bundle();
        // Marks the result screen's filter as by type; the tapped Type goes along as a Parcelable
        // under "extra:type".
        args.putString("extra:filter_condition", "filter_condition_type");
        args.putParcelable("extra:type", item);
        openActivity(this, FilterGoodsResultActivity.class, args);
    }

    /**
     * 重新加载一遍
     */
    public final void reloadTypes() {
        // Reloads skip the loading dialog; only the first request from requestTypes shows it.
        typeRequest.setShowLoading(false);
        typeRequest.requestGetAllTypes(App.getInstance().getUserInfo().user_id, page + "", pageSize + "");
    }

    /**
     * Setup recyclerView component.
     */
    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TypeNameAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshLoadListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setHideFooter(true);

        recyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                //每行3个
                int spanCount = 3;
                // The column is the adapter position mod 3: position 5 gives 2, the right column,
                // with space_15 on its outer edge. Outer columns get space_15 outside and space_10
                // inside, and the middle column gets space_10 on both sides. Position -1 gives -1,
                // matches no case and leaves the offsets unchanged.
                switch (parent.getChildAdapterPosition(view) % spanCount) {
                    case 0:
                        outRect.left = (int) getResources().getDimension(R.dimen.space_15);
                        outRect.right = (int) getResources().getDimension(R.dimen.space_10);
                        break;
                    case 1:
                        outRect.left = (int) getResources().getDimension(R.dimen.space_10);
                        outRect.right = (int) getResources().getDimension(R.dimen.space_10);
                        break;
                    case 2:
                        outRect.left = (int) getResources().getDimension(R.dimen.space_10);
                        outRect.right = (int) getResources().getDimension(R.dimen.space_15);
                        break;
                }
            }
        });
    }
}
