/*
 * Shows a three-column grid of goods found by a keyword search, nine per page. The keyboard search
 * action, pull-to-refresh and a return after a flagged task all restart from page one with
 * loadType 0. Loading more keeps the current page with loadType 1. Every request goes through
 * goodsPresenter, whose callback advances pageNumber, replaces or appends the adapter data
 * according to loadType, and judges from the reply size whether more pages remain. loadType,
 * pageNumber and keyword are shared between the request sites and that callback.
 */
package com.nortetix.itemmanagement.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GoodsFilterAdapter;
import app.api.request.GoodsSearchRequest;
import app.dialog.ActivityHelper;
import app.util.CollectionUtils;
import app.adapter2.BaseRecyclerAdapter;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.GetFilterGoods;
import com.nortetix.itemmanagement.bean.GetFilterGoodsResult;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

public class SearchActivity extends BaseActivity implements RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<GetFilterGoods>, View.OnClickListener {
    public GoodsFilterAdapter goodsAdapter;
    /**
     * 0 means the next reply replaces the list and 1 means it is appended; the success callback
     * reads it, so it has to be set before each request.
     */
    public int loadType;
    /**
     * Page to request next; it starts at 1 and only a successful reply advances it, so after page
     * 1 loads it holds 2 for onLoadMore.
     */
    public int pageNumber = 1;
    /**
     * Also the end-of-list threshold: a reply with fewer than 9 items means there are no more
     * pages.
     */
    public int pageSize = 9;
    public RefreshLoadRecyclerView recyclerView;
    public GoodsSearchRequest goodsPresenter;
    /**
     * Last non-empty trimmed search text, reused by refresh and load-more.
     */
    public String keyword;
    public EditText searchInput;

    @Override
    public void onClick(View v) {

    }


    /**
     * 设置 Activity 的内容视图。
     */
    @Override
    public void initContentView(Bundle savedInstanceState, String action) {
        setContentView(R.layout.activity_search);
        ActivityHelper.setStatusBarColor(this, R.color.colorPrimary);
        ActivityHelper.setLightStatusBar(this, true);
    }

    /**
     * 进行相关初始化。
     */
    @Override
    public void initialize() {
        // initRecyclerView uses the recyclerView field bound in initViews, so initViews has to
        // have run first.
        initRecyclerView();
        initGoodsPresenter();
    }

    /**
     * 绑定和设置其他需要从布局文件中初始化的 View。
     */
    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.refresh_load_rv);
        searchInput = findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a query, and blank input is ignored so the
                // current list stays.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        searchInput.clearFocus();
                        // 新的搜索从第一页开始
                        loadType = 0;
                        pageNumber = 1;
                        goodsPresenter.searchGoods(App.getInstance().getUserInfo().user_id, keyword, pageNumber + "", pageSize + "");
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * 加载下一页。
     */
    @Override
    public void onLoadMore() {
        // pageNumber is not reset here because it already points at the page after the last one
        // loaded.
        loadType = 1;
        loadGoods();
    }

    /**
     * 刷新当前列表。
     */
    @Override
    public void onRefresh() {
        loadType = 0;
        pageNumber = 1;
        loadGoods();
    }

    @Override
    public void onItemClick(View view, GetFilterGoods goods, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra:goods_id", goods.id);
        openActivity(this, GoodsDetailActivity.class, bundle);
    }

    /**
     * Request codes 2 and 3 only mark the list stale; the reload itself waits for onResume.
     */
    @Override
    public void onTaskResult(int requestCode, Bundle result) {
        if (requestCode == 2) {
            needsRefresh = true;
        } else if (requestCode == 3) {
            needsRefresh = true;
        }
    }


    public boolean needsRefresh;

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before loading, so each flagged result causes one reload.
        if (needsRefresh) {
            needsRefresh = false;
            loadType = 0;
            pageNumber = 1;
            loadGoods();
        }
    }

    public final void initRecyclerView() {
        // Span count 3 has to match the % 3 column calculation in the decoration below.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        goodsAdapter = new GoodsFilterAdapter(this);
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.setOnRefreshLoadListener(this);
        goodsAdapter.setOnItemClickListener(this);
        goodsAdapter.setHideFooter(true);

        recyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // 按所在列设置左右间距
                int index = parent.getChildAdapterPosition(view) % 3;
                // Example: position 7 gives 7 % 3 = 1, a middle cell, so it gets margin_10 on both
                // sides, while columns 0 and 2 get margin_15 on their outer edge.
                switch (index) {
                    case 0:
                        outRect.left = (int) getResources().getDimension(R.dimen.margin_15);
                        outRect.right = (int) getResources().getDimension(R.dimen.margin_10);
                        break;
                    case 1:
                        outRect.left = (int) getResources().getDimension(R.dimen.margin_10);
                        outRect.right = (int) getResources().getDimension(R.dimen.margin_10);
                        break;
                    case 2:
                        outRect.left = (int) getResources().getDimension(R.dimen.margin_10);
                        outRect.right = (int) getResources().getDimension(R.dimen.margin_15);
                        break;
                }
            }
        });
    }

    public final void initGoodsPresenter() {
        goodsPresenter = new GoodsSearchRequest(this, new GoodsSearchRequest.GoodsSearchCallback() {
            @Override
            public void onSuccess(String msg, GetFilterGoodsResult goods) {
                // Incremented before the data is handled so the next onLoadMore asks for the
                // following page; onError leaves it unchanged, so a failed page is requested
                // again.
                pageNumber++;

                // 处理响应数据
                if (loadType == 0) { // 刷新数据
                    // 更新 List 数据
                    goodsAdapter.setData(goods.data);
                    if (CollectionUtils.isEmpty(goods.data)) {
                        Toast.makeText(SearchActivity.this, R.string.tip_no_goods, Toast.LENGTH_SHORT).show();
                    }
                } else if (loadType == 1) { // 加载下一页数据
                    // On load-more, an empty page leaves the loaded items untouched and only shows
                    // a toast.
                    if (CollectionUtils.isEmpty(goods.data)) {
                        Toast.makeText(SearchActivity.this, R.string.tip_no_more_data, Toast.LENGTH_SHORT).show();
                    } else {
                        goodsAdapter.appendData(goods.data);
                    }
                }

                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(goods.data) || goods.data.size() < pageSize) {
                    // Example with pageSize 9: a reply of 4 items shows the no-more-data state,
                    // while a reply of 9 ends the refresh and load indicators so another page can
                    // be requested.
                    recyclerView.showNoMoreData();
                } else {
                    stopRefreshLoad();
                }

            }

            @Override
            public void onError(int code, String msg, String data) {
                // A failed load ends the indicators and says why.
                Toast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                stopRefreshLoad();
            }
        });
    }

    /**
     * Shared by refresh, load-more and onResume; sends the current keyword and pageNumber as
     * decimal strings with the presenter's loading display turned off.
     */
    public final void loadGoods() {
        goodsPresenter.setShowLoading(false);
        goodsPresenter.searchGoods(App.getInstance().getUserInfo().user_id, keyword, pageNumber + "", pageSize + "");
    }

    public final void stopRefreshLoad() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

}
