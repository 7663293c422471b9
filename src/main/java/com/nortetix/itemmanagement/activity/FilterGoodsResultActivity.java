/*
 * Shows a paged, three-column grid of goods that match one filter condition, and lets the user
 * delete several of them at once. initialize reads the condition string, and for some conditions a
 * parceled from/brand/type object, from the intent extras. It then sets the title, builds the
 * adapter and sends the first page. Every later load goes through loadGoods, which picks one of
 * five request objects from filterCondition and sends the shared pageNum and pageSize. Each
 * success callback advances pageNum and uses loadMode to replace or append the list. Commands
 * handled in onTaskResult only set needReload, and onResume turns that flag into a reload from
 * page 1.
 */
package com.nortetix.itemmanagement.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GoodsFilterAdapter;
import app.dialog.ActivityHelper;
import app.oss.OssManager;
import app.api.request.BrandGoodsRequest;
import app.api.request.CollectListRequest;
import app.api.request.DeleteMultipleGoodsRequest;
import app.api.request.FromGoodsRequest;
import app.api.request.StatisticsFilterRequest;
import app.api.request.TypeGoodsRequest;
import app.adapter2.BaseRecyclerAdapter;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.dialogfragment.FilterGoodsMoreDialogFragment;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.Brand;
import com.nortetix.itemmanagement.bean.DelGoodsResult;
import com.nortetix.itemmanagement.bean.From;
import com.nortetix.itemmanagement.bean.GetFilterGoods;
import com.nortetix.itemmanagement.bean.GetFilterGoodsResult;
import com.nortetix.itemmanagement.bean.Type;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

/**
 * The activity is its own refresh/load-more listener, its own adapter item-click listener, and the
 * click listener for the cancel icon, manage text, delete button and select-all button.
 */
public class FilterGoodsResultActivity extends BaseActivity implements RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<GetFilterGoods>, View.OnClickListener {

    /**
     * One request object per data source. They are built once in initRequests and reused for every
     * page, so they are null until initialize has run.
     */
    public StatisticsFilterRequest defaultRequest;
    public FromGoodsRequest fromRequest;
    public BrandGoodsRequest brandRequest;
    public TypeGoodsRequest typeRequest;
    public CollectListRequest collectRequest;
    /**
     * Used only from the delete button, and only while deleteMode is 1.
     */
    public DeleteMultipleGoodsRequest deleteRequest;

    public RefreshLoadRecyclerView refreshRecyclerView;
    public GoodsFilterAdapter goodsAdapter;
    public TextView titleView, manageTextView;
    public ImageView cancelImageView;
    public Button deleteButton, selectAllButton;
    public LinearLayout bottomBar;

    /**
     * Next page to ask for. Each success callback increments it and refreshes reset it to 1. For
     * example, after page 1 succeeds it is 2, so the next onLoadMore asks for page 2.
     */
    public int pageNum = 1;
    /**
     * Sent as a string with every request. A reply with fewer items than this, for example 7 of
     * 12, ends paging.
     */
    public int pageSize = 12;
    /**
     * Flipped by the select-all button and reset to false whenever delete mode is entered from the
     * dialog.
     */
    public boolean allSelected;
    // 加载模式, 0：刷新, 1：加载更多
    public int loadMode;
    // 收到相关命令后置位, 在onResume中重新加载
    public boolean needReload;
    // 编辑模式, 1：多选删除
    public int deleteMode;
    /**
     * Read once from the extras and compared with equals many times, so it must not be null. It
     * chooses both the title and which request loads the goods.
     */
    public String filterCondition;
    /**
     * Only the object that matches filterCondition is filled in. The other two stay null and are
     * never read.
     */
    public From fromCondition;
    public Brand brandCondition;
    public Type typeCondition;

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        // The views that initViews looks up by id come from this layout.
        setContentView(R.layout.activity_filter_goods_result);
        ActivityHelper.setup(this);
    }

    @Override
    public void onTaskResult(int command, Bundle args) {
        // These commands do not reload straight away. They only mark the list stale, and onResume
        // reloads it. Any other command is ignored.
        switch (command) {
            case 2:
            case 3:
            case 34:
                needReload = true;
                break;
        }
    }

    @Override
    public void initViews() {
        refreshRecyclerView = findViewById(R.id.refresh_recycler_view);
        titleView = findViewById(R.id.tv_title);
        manageTextView = findViewById(R.id.tv_manage);
        cancelImageView = findViewById(R.id.iv_cancel);
        bottomBar = findViewById(R.id.ll_bottom_bar);
        deleteButton = findViewById(R.id.btn_delete);
        selectAllButton = findViewById(R.id.btn_select_all);
        // All four views share onClick, which tells them apart by view id.
        cancelImageView.setOnClickListener(this);
        manageTextView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    @Override
    public void initialize() {
        // The intent must carry extras holding the condition string under
        // "extra:filter_condition".
        Bundle extras = getIntent().getExtras();
        filterCondition = extras.getString("extra:filter_condition");
        // Only the three id-based conditions carry a parcelable. Its name becomes the title and
        // its id is sent with every page request.
        if (filterCondition.equals("filter_condition_from")) {
            fromCondition = extras.getParcelable("extra:from");
        } else if (filterCondition.equals("filter_condition_brand")) {
            brandCondition = extras.getParcelable("extra:brand");
        } else if (filterCondition.equals("filter_condition_type")) {
            typeCondition = extras.getParcelable("extra:type");
        }

        // Fixed conditions take their title from string resources, and the from/brand/type
        // conditions use the parceled object's name. A condition that matches none of these leaves
        // the title as the layout set it.
        if (filterCondition.equals("filter_condition_expired")) {
            titleView.setText(getResources().getString(R.string.filter_zhengpinyiguoqi));
        } else if (filterCondition.equals("filter_condition_expires_today")) {
            titleView.setText(getResources().getString(R.string.filter_zhengpinjinritake));
        } else if (filterCondition.equals("filter_condition_expired_within_3_days")) {
            titleView.setText(getResources().getString(R.string.filter_zhengpinkuaiguoqi));
        } else if (filterCondition.equals("filter_condition_warranty_expired")) {
            titleView.setText(getResources().getString(R.string.filter_qiyanyiguoqi));
        } else if (filterCondition.equals("filter_condition_warranty_expires_today")) {
            titleView.setText(getResources().getString(R.string.filter_qiyanjinritake));
        } else if (filterCondition.equals("filter_condition_warranty_expired_within_3_days")) {
            titleView.setText(getResources().getString(R.string.filter_qiyankuaiguoqi));
        } else if (filterCondition.equals("filter_condition_custom_expired")) {
            titleView.setText(getResources().getString(R.string.filter_zidingyiyiguoqi));
        } else if (filterCondition.equals("filter_condition_custom_expires_today")) {
            titleView.setText(getResources().getString(R.string.filter_zidingyijinritake));
        } else if (filterCondition.equals("filter_condition_custom_expired_within_3_days")) {
            titleView.setText(getResources().getString(R.string.filter_zidingyikuaiguoqi));
        } else if (filterCondition.equals("filter_condition_from")) {
            titleView.setText(fromCondition.name);
        } else if (filterCondition.equals("filter_condition_brand")) {
            titleView.setText(brandCondition.name);
        } else if (filterCondition.equals("filter_condition_type")) {
            titleView.setText(typeCondition.name);
        } else if (filterCondition.equals("filter_condition_collect")) {
            titleView.setText(getResources().getString(R.string.menu_item_collect));
        }
        // initRecyclerView() must run before initRequests(). initRequests() sends the first
        // request, and its callbacks write into goodsAdapter, which is created in
        // initRecyclerView().
        initRecyclerView();
        initRequests();
    }

    /**
     * 初始化数据请求相关
     */
    public final void initRequests() {
        // Every load callback in this method runs the same steps: advance pageNum, replace the
        // data when loadMode is 0 or append it when loadMode is 1, then set the footer. For
        // example, a first page of 12 items is set, pageNum becomes 2 and load more is offered. A
        // second page of 5 items is appended, pageNum becomes 3 and no more data is shown.
        defaultRequest = new StatisticsFilterRequest(this, new StatisticsFilterRequest.StatisticsFilterCallback() {
            @Override
            public void onSuccess(String rawJson, GetFilterGoodsResult response) {
                // pageNum advances even when the reply is empty.
                pageNum++;
                // Replacing with an empty reply clears the list, so a refresh that finds nothing
                // leaves an empty grid.
                if (loadMode == 0) {
                    goodsAdapter.setData(response.data);
                    if (CollectionUtils.isEmpty(response.data)) {
                        Toast.makeText(FilterGoodsResultActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                    }
                } else if (loadMode == 1) {
                    // On load more, an empty reply leaves the items already shown untouched.
                    if (CollectionUtils.isEmpty(response.data)) {
                        Toast.makeText(FilterGoodsResultActivity.this, R.string.no_more, Toast.LENGTH_SHORT).show();
                    } else {
                        goodsAdapter.appendData(response.data);
                    }
                }
                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(response.data) || response.data.size() < pageSize) {
                    refreshRecyclerView.showNoMoreData();
                } else {
                    finishPageLoad();
                }
            }

            @Override
            public void onFailure(int code, String message, String rawJson) {
                // A failed load ends the indicators and says why.
                Toast.makeText(FilterGoodsResultActivity.this, message, Toast.LENGTH_SHORT).show();
                // pageNum is not advanced, so the next load-more asks for the same page again.
                refreshRecyclerView.finishLoad();
            }
        });
        // Same page handling as the statistics callback. Only the request call that feeds it
        // differs.
        fromRequest = new FromGoodsRequest(this, new FromGoodsRequest.FromGoodsCallback() {
            @Override
            public void onSuccess(String rawJson, GetFilterGoodsResult response) {
                pageNum++;
                if (loadMode == 0) {
                    goodsAdapter.setData(response.data);
                    if (CollectionUtils.isEmpty(response.data)) {
                        Toast.makeText(FilterGoodsResultActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                    }
                } else if (loadMode == 1) {
                    if (CollectionUtils.isEmpty(response.data)) {
                        Toast.makeText(FilterGoodsResultActivity.this, R.string.no_more, Toast.LENGTH_SHORT).show();
                    } else {
                        goodsAdapter.appendData(response.data);
                    }
                }
                if (CollectionUtils.isEmpty(response.data) || response.data.size() < pageSize) {
                    refreshRecyclerView.showNoMoreData();
                } else {
                    finishPageLoad();
                }
            }

            @Override
            public void onError(int code, String message, String rawJson) {
                // A failed load ends the indicators and says why.
                Toast.makeText(FilterGoodsResultActivity.this, message, Toast.LENGTH_SHORT).show();
                refreshRecyclerView.finishLoad();
            }
        });
        // Same page handling, fed by goods filtered on the brand id.
        brandRequest = new BrandGoodsRequest(this, new BrandGoodsRequest.BrandGoodsCallback() {
            @Override
            public void onSuccess(String rawJson, GetFilterGoodsResult response) {
                pageNum++;
                if (loadMode == 0) {
                    goodsAdapter.setData(response.data);
                    if (CollectionUtils.isEmpty(response.data)) {
                        Toast.makeText(FilterGoodsResultActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                    }
                } else if (loadMode == 1) {
                    if (CollectionUtils.isEmpty(response.data)) {
                        Toast.makeText(FilterGoodsResultActivity.this, R.string.no_more, Toast.LENGTH_SHORT).show();
                    } else {
                        goodsAdapter.appendData(response.data);
                    }
                }
                if (CollectionUtils.isEmpty(response.data) || response.data.size() < pageSize) {
                    refreshRecyclerView.showNoMoreData();
                } else {
                    finishPageLoad();
                }
            }

            @Override
            public void onError(int code, String message, String rawJson) {
                // A failed load ends the indicators and says why.
                Toast.makeText(FilterGoodsResultActivity.this, message, Toast.LENGTH_SHORT).show();
                refreshRecyclerView.finishLoad();
            }
        });
        // Same page handling, fed by goods filtered on the type id.
        typeRequest = new TypeGoodsRequest(this, new TypeGoodsRequest.TypeGoodsCallback() {
            @Override
            public void onSuccess(String rawJson, GetFilterGoodsResult response) {
                pageNum++;
                if (loadMode == 0) {
                    goodsAdapter.setData(response.data);
                    if (CollectionUtils.isEmpty(response.data)) {
                        Toast.makeText(FilterGoodsResultActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                    }
                } else if (loadMode == 1) {
                    if (CollectionUtils.isEmpty(response.data)) {
                        Toast.makeText(FilterGoodsResultActivity.this, R.string.no_more, Toast.LENGTH_SHORT).show();
                    } else {
                        goodsAdapter.appendData(response.data);
                    }
                }
                if (CollectionUtils.isEmpty(response.data) || response.data.size() < pageSize) {
                    refreshRecyclerView.showNoMoreData();
                } else {
                    finishPageLoad();
                }
            }

            @Override
            public void onError(int code, String message, String rawJson) {
                // A failed load ends the indicators and says why.
                Toast.makeText(FilterGoodsResultActivity.this, message, Toast.LENGTH_SHORT).show();
                refreshRecyclerView.finishLoad();
            }
        });
        // A successful delete may list files in needDels. These are removed through OssManager
        // before the list reloads. Every success path resets to page 1 with loadMode 0, so the
        // reply replaces the list and deleted goods drop out.
        deleteRequest = new DeleteMultipleGoodsRequest(this, new DeleteMultipleGoodsRequest.Callback() {
            @Override
            public void onError(int code, String response, String message) {
                // A failed delete only shows a message. The list is not reloaded and edit mode
                // stays on.
                Toast.makeText(FilterGoodsResultActivity.this, getResources().getString(R.string.delete_goods_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String originResponse, DelGoodsResult response) {
                // A null or empty needDels counts as nothing to clean up, and the code takes the
                // direct success path below.
                if (response.needDels != null && response.needDels.size() > 0) {
                    OssManager.getInstance(FilterGoodsResultActivity.this).deleteFiles(response.needDels, new OssManager.DeleteCallback() {
                        @Override
                        public void onSuccess(String value) {
                            Toast.makeText(FilterGoodsResultActivity.this, getResources().getString(R.string.delete_goods_success), Toast.LENGTH_SHORT).show();
                            // Other screens are told about the change only when the storage
                            // cleanup succeeded, or when there was nothing to clean up. Command 3
                            // is also one of the codes handled in onTaskResult.
                            sendEvent(3);
                            // loadMode and pageNum are reset before loadGoods so that the reply
                            // replaces the list from its first page.
                            loadMode = 0;
                            pageNum = 1;
                            loadGoods();
                        }

                        @Override
                        public void onFailure(String value) {
                            // The goods delete itself reported success, so the list still reloads.
                            // Event 3 is not sent on this path.
                            Toast.makeText(FilterGoodsResultActivity.this, getResources().getString(R.string.delete_goods_failed), Toast.LENGTH_SHORT).show();
                            loadMode = 0;
                            pageNum = 1;
                            loadGoods();
                        }
                    });
                } else {
                    // With no files to remove, the result is reported and other screens are told
                    // at once.
                    Toast.makeText(FilterGoodsResultActivity.this, getResources().getString(R.string.delete_goods_success), Toast.LENGTH_SHORT).show();
                    sendEvent(3);
                    loadMode = 0;
                    pageNum = 1;
                    loadGoods();
                }
            }
        });

        collectRequest = new CollectListRequest(this, new CollectListRequest.CollectListCallback() {
            @Override
            public void onSuccess(String rawJson, GetFilterGoodsResult response) {
                pageNum++;
                if (loadMode == 0) {
                    goodsAdapter.setData(response.data);
                    if (CollectionUtils.isEmpty(response.data)) {
                        Toast.makeText(FilterGoodsResultActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                    }
                } else if (loadMode == 1) {
                    if (CollectionUtils.isEmpty(response.data)) {
                        Toast.makeText(FilterGoodsResultActivity.this, R.string.no_more, Toast.LENGTH_SHORT).show();
                    } else {
                        goodsAdapter.appendData(response.data);
                    }
                }
                if (CollectionUtils.isEmpty(response.data) || response.data.size() < pageSize) {
                    refreshRecyclerView.showNoMoreData();
                } else {
                    finishPageLoad();
                }
            }

            @Override
            public void onFailure(int code, String message, String rawJson) {
                // A failed load ends the indicators and says why.
                Toast.makeText(FilterGoodsResultActivity.this, message, Toast.LENGTH_SHORT).show();
                refreshRecyclerView.finishLoad();
            }
        });

        // The first page uses the same dispatch as loadGoods(). Any condition string not matched
        // here goes unchanged to the statistics filter request.
        if (filterCondition.equals("filter_condition_from")) {
            // Ids and paging numbers are turned into strings with + "" because every request
            // method takes string arguments. The user id comes from the App's stored user info.
            fromRequest.loadGoodsByFrom(App.getInstance().getUserInfo().user_id, fromCondition.id + "", pageNum + "", pageSize + "");
        } else if (filterCondition.equals("filter_condition_brand")) {
            brandRequest.loadGoodsByBrand(App.getInstance().getUserInfo().user_id, brandCondition.id + "", pageNum + "", pageSize + "");
        } else if (filterCondition.equals("filter_condition_type")) {
            typeRequest.loadGoodsByType(App.getInstance().getUserInfo().user_id, typeCondition.id + "", pageNum + "", pageSize + "");
        } else if (filterCondition.equals("filter_condition_collect")) {
            collectRequest.requestCollectList(App.getInstance().getUserInfo().user_id, pageNum + "", pageSize + "");
        } else {
            // The condition string itself is what the statistics request filters on.
            defaultRequest.requestStatisticsFilter(App.getInstance().getUserInfo().user_id, filterCondition, pageNum + "", pageSize + "");
        }
    }

    /**
     * 物品满一页时, 展示加载更多并结束加载状态
     */
    public final void finishPageLoad() {
        // Called only when a reply held a full page, so another page may exist.
        refreshRecyclerView.showLoadMore();
        refreshRecyclerView.finishLoad();
    }


    /**
     * 处理item点击
     */
    @Override
    public void onItemClick(View view, GetFilterGoods data, int position) {
        Bundle bundle = new Bundle();
        // The detail screen gets only the goods id, under "extra:goods_id".
        bundle.putInt("extra:goods_id", data.id);
        openActivity(FilterGoodsResultActivity.this, GoodsDetailActivity.class, bundle);
    }


    /**
     * Sends the page given by the current pageNum and loadMode, which the caller must set first.
     * onRefresh, onLoadMore, onResume and the delete callbacks each do so before calling here.
     */
    public final void loadGoods() {
        // This call is made on the statistics request only, before every later load. The first
        // page sent from initRequests goes out without it.
        defaultRequest.setShowLoading(false);
        if (filterCondition.equals("filter_condition_from")) {
            fromRequest.loadGoodsByFrom(App.getInstance().getUserInfo().user_id, fromCondition.id + "", pageNum + "", pageSize + "");
        } else if (filterCondition.equals("filter_condition_brand")) {
            brandRequest.loadGoodsByBrand(App.getInstance().getUserInfo().user_id, brandCondition.id + "", pageNum + "", pageSize + "");
        } else if (filterCondition.equals("filter_condition_type")) {
            typeRequest.loadGoodsByType(App.getInstance().getUserInfo().user_id, typeCondition.id + "", pageNum + "", pageSize + "");
        } else if (filterCondition.equals("filter_condition_collect")) {
            collectRequest.requestCollectList(App.getInstance().getUserInfo().user_id, pageNum + "", pageSize + "");
        } else {
            defaultRequest.requestStatisticsFilter(App.getInstance().getUserInfo().user_id, filterCondition, pageNum + "", pageSize + "");
        }
    }

    /**
     * 初始化RecyclerView相关
     */
    public final void initRecyclerView() {
        // A vertical grid with three columns. Each row holds three items, which the item
        // decoration below depends on.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(FilterGoodsResultActivity.this, 3);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshRecyclerView.setLayoutManager(linearLayoutManager);

        goodsAdapter = new GoodsFilterAdapter(FilterGoodsResultActivity.this);
        goodsAdapter.setHasStableIds(true);
        refreshRecyclerView.setAdapter(goodsAdapter);
        refreshRecyclerView.setOnRefreshLoadListener(FilterGoodsResultActivity.this);
        goodsAdapter.setOnItemClickListener(FilterGoodsResultActivity.this);
        // The adapter's own footer is hidden. The end-of-list state is shown through
        // refreshRecyclerView instead.
        goodsAdapter.setHideFooter(true);

        // The column is taken from the adapter position mod 3. The left column gets the outer
        // margin on its left, the right column gets it on its right, and every inner edge gets the
        // middle spacing. For example, position 7 gives 1, the middle column. A position of -1
        // gives -1 in Java, matches no case, and the view keeps zero offsets.
        refreshRecyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                switch (parent.getChildAdapterPosition(view) % 3) {
                    case 2:
                        //3
                        outRect.left = (int) getResources().getDimension(R.dimen.space_middle_vertical_list);
                        outRect.right = (int) getResources().getDimension(R.dimen.space_horizontal_out);
                        break;
                    case 1:
                        //2
                        outRect.left = (int) getResources().getDimension(R.dimen.space_middle_vertical_list);
                        outRect.right = (int) getResources().getDimension(R.dimen.space_middle_vertical_list);
                        break;
                    case 0:
                        //1
                        outRect.left = (int) getResources().getDimension(R.dimen.space_horizontal_out);
                        outRect.right = (int) getResources().getDimension(R.dimen.space_middle_vertical_list);
                        break;
                }
            }
        });
    }


    public final void showMoreDialog() {
        // Opened from the cancel icon. Confirming the dialog switches the screen into multi-select
        // delete mode.
        FilterGoodsMoreDialogFragment dialogFragment = new FilterGoodsMoreDialogFragment();
        dialogFragment.setOnConfirmListener(new FilterGoodsMoreDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Entering delete mode resets the select-all state and button labels, swaps the
                // cancel icon for the manage text, and shows the bottom bar with delete and
                // select-all.
                deleteMode = 1;
                deleteButton.setText(R.string.delete);
                allSelected = false;
                selectAllButton.setText(R.string.select_all);

                cancelImageView.setVisibility(View.GONE);
                manageTextView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                goodsAdapter.setEditable(true);
                // A full rebind is needed so that every visible cell redraws in its editable form.
                goodsAdapter.notifyDataSetChanged();
            }
        });

        // Uses the platform fragment manager, with the tag "show".
        dialogFragment.show(getFragmentManager(), "show");
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always starts again from page 1 and replaces the list.
        loadMode = 0;
        pageNum = 1;
        loadGoods();
    }

    @Override
    public void onLoadMore() {
        // pageNum is not changed here. It already points past the last page that loaded
        // successfully.
        loadMode = 1;
        loadGoods();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                showMoreDialog();
                break;
            case R.id.tv_manage:
                // Leaving edit mode brings back the cancel icon, hides the bottom bar and makes
                // the adapter non-editable.
                cancelImageView.setVisibility(View.VISIBLE);
                manageTextView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                goodsAdapter.setEditable(false);
                goodsAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_delete:
                // Checked ids are joined with a dash. For example, checked ids 4, 9 and 15 give
                // "4-9-15-", and the trailing dash is cut off below to give "4-9-15".
                String delGoodsIds = "";
                // Only items already loaded into the adapter are scanned.
                for (int i = 0; i < goodsAdapter.getData().size(); i++) {
                    if (goodsAdapter.getData().get(i).isChecked) {
                        delGoodsIds += goodsAdapter.getData().get(i).id + "-";
                    }
                }
                if (!delGoodsIds.isEmpty()) {

                    delGoodsIds = delGoodsIds.substring(0, delGoodsIds.length() - 1);
                    // deleteMode is only ever set to 1, by the dialog's confirm, so the request
                    // goes out once that dialog has been confirmed.
                    if (deleteMode == 1) {
                        deleteRequest.deleteMultipleGoods(App.getInstance().getUserInfo().user_id, delGoodsIds);
                    }
                } else {
                    // With nothing checked, no request is sent and the user is asked to choose
                    // goods.
                    Toast.makeText(this, R.string.please_choose_goods, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_select_all:
                // Each press flips the state and sets isChecked on every loaded item to match.
                // Pages not yet loaded are not affected.
                allSelected = !allSelected;
                if (allSelected) {
                    selectAllButton.setText(R.string.cancel_select_all);
                    for (int i = 0; i < goodsAdapter.getData().size(); i++) {
                        goodsAdapter.getData().get(i).isChecked = true;
                    }
                } else {
                    selectAllButton.setText(R.string.select_all);
                    for (int i = 0; i < goodsAdapter.getData().size(); i++) {
                        goodsAdapter.getData().get(i).isChecked = false;
                    }
                }
                // The adapter gets no per-item change, so a full rebind is what shows the new
                // checkbox states.
                goodsAdapter.notifyDataSetChanged();

                break;
        }
    }

    /**
     * 收到刷新命令后, 回到页面时刷新物品列表
     */
    @Override
    public void onResume() {
        // The platform's onResume must be called before this method does anything else.
        super.onResume();
        if (needReload) {
            // The flag is cleared before loading, so any number of commands received while away
            // leads to a single reload from page 1.
            needReload = false;
            loadMode = 0;
            pageNum = 1;
            loadGoods();
        }
    }
}
