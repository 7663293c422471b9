/*
 * Shows the goods held at one storage point, whose id and name come from intent extras, in a
 * three-column paged grid with pull-to-refresh and load-more. The user can also select goods to
 * delete or to move to another storage point. pageIndex, pageSize and loadMode are shared by the
 * load triggers and the list request's callback. A refresh resets to page 1 and replaces the
 * adapter data, a load-more appends, and each successful reply advances pageIndex. The "more"
 * dialog enters selection mode with actionMode 1 (delete) or 2 (move). The operate button joins
 * the checked ids with "-" and either deletes them, then removes the returned image files from
 * OSS, or opens a storage-point picker and moves them. After a batch operation the list reloads
 * from page 1, and task results 2, 3 and 4 mark a reload for the next onResume.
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
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GoodsAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.api.request.DeleteMultipleGoodsRequest;
import app.api.request.GetStoragePointGoodsRequest;
import app.api.request.MoveGoodsToStoragePointRequest;
import app.dialog.ActivityHelper;
import app.oss.OssManager;
import app.storage.PrefsManager;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.dialogfragment.ChooseSPDialogFragment;
import com.nortetix.itemmanagement.activity.dialogfragment.SPGoodsMoreDialogFragment;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.DelGoodsResult;
import com.nortetix.itemmanagement.bean.GetSPGoods;
import com.nortetix.itemmanagement.bean.GetSPGoodsResult;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

public class SPGoodsActivity extends BaseActivity implements
        RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<GetSPGoods>, View.OnClickListener {
    public RefreshLoadRecyclerView refreshRecyclerView;//           刷新回收视图
    public TextView storagePointNameView;//storagePointName
    public GoodsAdapter goodsAdapter;
    public GetStoragePointGoodsRequest goodsListRequest;//           获取存放点物品请求
    public String storagePointId;//从上一页面获取
    /**
     * Page number the next request asks for; each successful reply increments it, and every full
     * reload sets it back to 1 first.
     */
    public int pageIndex = 1;//加载第一页
    public int pageSize = 12;//每次请求12条数据
    /**
     * Callers must set this before loadGoodsList, because the shared success callback reads it to
     * choose between replacing and appending.
     */
    public int loadMode;//加载模式 0:下拉刷新 1:上拉加载更多
    /**
     * Set by onTaskResult and consumed once by onResume, so the reload runs when this screen is
     * shown again.
     */
    public boolean needReload;

    public TextView cancelView;
    public ImageView moreView;
    public LinearLayout bottomBar;
    public Button operateButton;
    public Button selectAllButton;
    public DeleteMultipleGoodsRequest deleteRequest;
    public MoveGoodsToStoragePointRequest storageRequest;
    /**
     * Stays 0 until a mode is chosen from the more dialog; the operate button acts only on 1 or 2.
     */
    public int actionMode; //当前操作模式：1删除，2转移
    /**
     * Tracks the select-all toggle; each entry into a mode resets it to false along with the
     * button label.
     */
    public boolean allSelected;

    public  String storagePointName;
    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_sp_goods);
        ActivityHelper.setup(this);
    }

    @Override
    public void onTaskResult(int code, Bundle bundle) {
        switch (code) {
            case 2:
            case 3:
            case 4:
                needReload = true;
                break;
        }
    }

    @Override
    public void initialize() {//初始化
        storagePointId = getIntent().getStringExtra("extra:storage_point_id");
        storagePointName=getIntent().getStringExtra("extra:storage_point_name");
        // Relies on initViews having already assigned storagePointNameView and
        // refreshRecyclerView; otherwise this line and initRecyclerView would fail.
        storagePointNameView.setText(storagePointName);
        initRecyclerView();
        initRequests();
    }

    public final void initRequests() {
        goodsListRequest = new GetStoragePointGoodsRequest(this, new GetStoragePointGoodsRequest.Callback() {
            @Override
            public void onSuccess(String msg, GetSPGoodsResult result) {
                // Advances for both load modes, including empty replies. For example, a refresh
                // fetches page 1 and leaves 2, so the next load-more asks for page 2.
                pageIndex++;
                if (loadMode == 0) {
                    goodsAdapter.setData(result.data);
                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(SPGoodsActivity.this, R.string.no_data_swipe_to_load_text, Toast.LENGTH_SHORT).show();
                    }
                } else if (loadMode == 1) {
                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(SPGoodsActivity.this, R.string.no_more_data_text, Toast.LENGTH_SHORT).show();
                    } else {
                        goodsAdapter.appendData(result.data);
                    }
                }
                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(result.data) || result.data.size() < pageSize) {
                    // With pageSize 12, a reply of 7 items shows the end-of-list state, while
                    // exactly 12 only stops the indicators so another load-more can run.
                    refreshRecyclerView.showNoMoreData();
                } else {
                    stopRefreshing();
                }
            }

            @Override
            public void onError(int errorCode, String msg, String exception) {
                // A failed load ends the indicators and says why.
                Toast.makeText(SPGoodsActivity.this, msg, Toast.LENGTH_SHORT).show();
                stopRefreshing();
            }
        });
        // The first load uses the defaults, loadMode 0 and pageIndex 1, and leaves the request's
        // loading display as constructed, whereas loadGoodsList turns it off.
        goodsListRequest.getStoragePointGoods(App.getInstance().getUserInfo().user_id, storagePointId, pageIndex + "", pageSize + "");

        deleteRequest = new DeleteMultipleGoodsRequest(this, new DeleteMultipleGoodsRequest.Callback() {
            @Override
            public void onError(int errorCode, String msg, String exception) {
                // A failed server delete leaves the list and the current selection untouched, with
                // no reload.
                Toast.makeText(SPGoodsActivity.this, getResources().getString(R.string.batch_del_oss_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String msg, DelGoodsResult bean) {
             // needDels names image files tied to the deleted goods. The list reloads from page 1
             // whether the file removal succeeds or fails, but sendEvent(3) is sent only on
             // success or when there are no files.
             if (bean.needDels != null && bean.needDels.size() > 0) {//删除需要删除的图片
                    OssManager.getInstance(SPGoodsActivity.this).deleteFiles(bean.needDels, new OssManager.DeleteCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Toast.makeText(SPGoodsActivity.this, getResources().getString(R.string.batch_del_oss_success), Toast.LENGTH_SHORT).show();
                            sendEvent(3);
                            loadMode = 0;
                            pageIndex = 1;
                            loadGoodsList();
                        }

                        @Override
                        public void onFailure(String result) {
                            Toast.makeText(SPGoodsActivity.this, getResources().getString(R.string.batch_del_oss_fail), Toast.LENGTH_SHORT).show();
                            loadMode = 0;
                            pageIndex = 1;
                            loadGoodsList();
                        }
                    });
                } else {
                    Toast.makeText(SPGoodsActivity.this, getResources().getString(R.string.batch_del_oss_success), Toast.LENGTH_SHORT).show();
                    sendEvent(3);
                    loadMode = 0;
                    pageIndex = 1;
                    loadGoodsList();
                }
            }
        });
        storageRequest = new MoveGoodsToStoragePointRequest(this, new MoveGoodsToStoragePointRequest.MoveGoodsToStoragePointCallback() {
            @Override
            public void onFailure(int errorCode, String msg, String exception) {
                Toast.makeText(SPGoodsActivity.this, getResources().getString(R.string.batch_move_goods_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String msg) {
                Toast.makeText(SPGoodsActivity.this, getResources().getString(R.string.batch_move_goods_success), Toast.LENGTH_SHORT).show();
                // Unlike the delete path, a successful move sends event 32; a failed move neither
                // reloads nor sends an event.
                sendEvent(32);
                loadMode = 0;
                pageIndex = 1;
                loadGoodsList();
            }
        });
    }

    @Override
    public void initViews() {
        refreshRecyclerView = findViewById(R.id.refresh_recycler_view_goods);
        storagePointNameView = findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.tv_cancel);
        moreView = findViewById(R.id.tv_more);
        bottomBar = findViewById(R.id.ll_bottom_bar);
        operateButton = findViewById(R.id.btn_operate);
        selectAllButton = findViewById(R.id.btn_select_all);
        moreView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        operateButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {//重写OnResume()
        super.onResume();
        if (needReload) {
            // The flag is cleared before loading, so one task result causes only one reload.
            needReload = false;
            loadMode = 0;
            pageIndex = 1;
            loadGoodsList();
        }
    }

    @Override
    public void onItemClick(View itemView, GetSPGoods data, int position) {//点击物品,跳转到物品详情页面
        Bundle bundle = new Bundle();
        bundle.putInt("extra:goods_id", data.id);
        openActivity(this, GoodsDetailActivity.class, bundle);
    }

    @Override
    public void onRefresh() {//下拉刷新
        loadMode = 0;
        pageIndex = 1;
        loadGoodsList();
    }

    @Override
    public void onLoadMore() {//上拉加载
        // pageIndex is left as the last reply set it, so this asks for the page after those
        // already shown.
        loadMode = 1;
        loadGoodsList();
    }

    public final void loadGoodsList() {// 加载物品列表
        // Turns off the request's loading display for every load made through this method.
        goodsListRequest.setShowLoading(false);
        goodsListRequest.getStoragePointGoods(
                App.getInstance().getUserInfo().user_id,
                storagePointId,
                pageIndex + "",
                pageSize + "");
    }

    public final void stopRefreshing() {//     停止刷新
        refreshRecyclerView.refreshComplete();
        refreshRecyclerView.loadMoreComplete();
    }

    public final void initRecyclerView() {//初始化刷新加载RecyclerView
        // Three columns to match the position % 3 logic in the decoration below.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        refreshRecyclerView.setLayoutManager(layoutManager);//网格布局管理器
        goodsAdapter = new GoodsAdapter(this);
        refreshRecyclerView.setAdapter(goodsAdapter);
        refreshRecyclerView.setOnRefreshLoadListener(this);
        goodsAdapter.setOnItemClickListener(this);
        goodsAdapter.setHideFooter(true);
        refreshRecyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                int position = recyclerView.getChildAdapterPosition(view);
                // Outer columns get a wider outside margin. Position 4 gives 1 (middle, 13 on both
                // sides); position 5 gives 2 (13 left, 21 right). A view with no adapter position
                // (-1) gives -1 in Java and falls to default, so it gets no offsets.
                switch (position % 3) {
                    case 0: //第1列
                        rect.left = (int) getResources().getDimension(R.dimen.dp_21);
                        rect.right = (int) getResources().getDimension(R.dimen.dp_13);
                        break;
                    case 1: //第2列
                        rect.left = (int) getResources().getDimension(R.dimen.dp_13);
                        rect.right = (int) getResources().getDimension(R.dimen.dp_13);
                        break;
                    case 2: //第3列
                        rect.left = (int) getResources().getDimension(R.dimen.dp_13);
                        rect.right = (int) getResources().getDimension(R.dimen.dp_21);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more://更多
                showMoreDialog();
                break;
            case R.id.tv_cancel://取消
                // Leaves selection mode without clearing the items' isChecked flags; allSelected
                // is reset only when a mode is entered again.
                moreView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                goodsAdapter.setSelectable(false);
                goodsAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_operate://操作按钮
                // 拼接选中物品的id，以-分隔
                String selectedId = "";
                for (int i = 0; i < goodsAdapter.getData().size(); i++) {
                    if (goodsAdapter.getData().get(i).isChecked) {
                        selectedId = selectedId + goodsAdapter.getData().get(i).id + "-";
                    }
                }
                if (selectedId.isEmpty()) {
                    Toast.makeText(this, R.string.no_choose_goods_text, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    selectedId = selectedId.substring(0, selectedId.length() - 1);
                }
                if (actionMode == 1) {//删除
                    deleteRequest.deleteMultipleGoods(App.getInstance().getUserInfo().user_id, selectedId);
                } else if (actionMode == 2) {//转移
                    showTransferDialog(selectedId);
                }
                break;
            case R.id.btn_select_all://全选
                // Marks every loaded item across all fetched pages, not only the visible ones.
                allSelected = !allSelected;
                if (allSelected) {
                    selectAllButton.setText(R.string.cancel_select_all_text);
                    for (int i = 0; i < goodsAdapter.getData().size(); i++) {
                        goodsAdapter.getData().get(i).isChecked = true;
                    }
                } else {
                    selectAllButton.setText(R.string.select_all_text);
                    for (int i = 0; i < goodsAdapter.getData().size(); i++) {
                        goodsAdapter.getData().get(i).isChecked = false;
                    }
                }
                goodsAdapter.notifyDataSetChanged();
                break;
        }
    }

    public final void showMoreDialog() {
        SPGoodsMoreDialogFragment dialogFragment = new SPGoodsMoreDialogFragment();
        dialogFragment.setListener(new SPGoodsMoreDialogFragment.SPGoodsMoreActionListener() {
            @Override
            public void onFirstAction() {//删除
                actionMode = 1;
                operateButton.setText(R.string.del_text);
                allSelected = false;
                selectAllButton.setText(R.string.select_all_text);
                moreView.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                goodsAdapter.setSelectable(true);
                goodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSecondAction() {//转移
                actionMode = 2;
                operateButton.setText(R.string.transfer_text);
                allSelected = false;
                selectAllButton.setText(R.string.select_all_text);
                moreView.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                goodsAdapter.setSelectable(true);
                goodsAdapter.notifyDataSetChanged();
            }
        });
        dialogFragment.show(getFragmentManager(), "show");
    }

    public final void showTransferDialog(final String selectedId) {
        ChooseSPDialogFragment dialogFragment = new ChooseSPDialogFragment();
        Bundle args = new Bundle();
        // Passes the house id saved at registration and the current storage point to the picker.
        args.putString("houseId", PrefsManager.getInstance().getHouseId());
        args.putString("storagePointId", storagePointId);
        dialogFragment.setArguments(args);
        dialogFragment.show(getFragmentManager(), "show");
        dialogFragment.setOnStoragePointSelectedListener(new ChooseSPDialogFragment.OnStoragePointSelectedListener() {
            @Override
            public void onStoragePointPicked(String name, String code) {
                // Uses the selectedId captured at the operate tap, and the picked point's code as
                // the move target.
                storageRequest.requestMoveGoodsToStoragePoint(App.getInstance().getUserInfo().user_id, selectedId, code);
            }
        });
    }
}
