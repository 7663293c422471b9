/*
 * Shows the goods of one type in the current house as a paged three-column grid, and lets the user
 * delete several of them at once or move them to another type. initialize reads the house id from
 * preferences and the type id and name from the intent, builds the grid, then creates the three
 * requests and fetches page 1 at once. Later reloads go through loadGoods using the shared
 * pageIndex and loadType, which the goods callback reads to decide whether to replace or append.
 * The more dialog puts the grid into edit mode with actionMode 1 for delete or 2 for move, and the
 * bottom button then acts on the checked goods.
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

import app.adapter.HouseTypeGoodsAdapter;
import app.api.request.DeleteMultipleGoodsRequest;
import app.api.request.HouseTypeGoodsRequest;
import app.api.request.MoveGoodsToTypeRequest;
import app.adapter2.BaseRecyclerAdapter;
import app.dialog.ActivityHelper;
import app.oss.OssManager;
import app.storage.PrefsManager;
import app.ui.picker.TypeDialog;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.dialogfragment.TypeGoodsMoreDialogFragment;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.DelGoodsResult;
import com.nortetix.itemmanagement.bean.GetHouseTypeGoods;
import com.nortetix.itemmanagement.bean.GetHouseTypeGoodsResult;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

public class TypeGoodsActivity extends BaseActivity implements RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<GetHouseTypeGoods>, View.OnClickListener {

    private RefreshLoadRecyclerView refreshRecyclerView;
    private TextView titleText;
    private TextView doneText;
    private ImageView moreIcon;
    private LinearLayout bottomBar;
    private Button deleteButton;
    private Button selectAllButton;

    private HouseTypeGoodsRequest goodsLoader;
    private HouseTypeGoodsAdapter goodsAdapter;
    private DeleteMultipleGoodsRequest deleteRequest;
    private MoveGoodsToTypeRequest moveRequest;

    private String houseId;
    private String typeId;
    private String typeName;
    /**
     * The page number the next goods request asks for; the success callback increments it after
     * each load, and every reload resets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 12;
    /**
     * 0 makes the success callback replace the adapter data with the page, 1 makes it append; set
     * just before each request.
     */
    private int loadType;
    /**
     * Stays 0 until the more dialog picks an action; 1 makes the bottom button delete the checked
     * goods, 2 makes it open the move dialog.
     */
    private int actionMode;
    /**
     * Tracks the select-all toggle so the same button alternately checks and unchecks every loaded
     * item.
     */
    private boolean allSelected;
    /**
     * Set by onTaskResult and consumed in onResume, so the reload runs once when this screen is
     * visible again.
     */
    private boolean needReload;

    @Override
    public void onTaskResult(int code, Bundle bundle) {
        // Codes 2 and 3 both only mark a reload; any other code is ignored, and nothing is fetched
        // until onResume.
        if(code==2){
            needReload = true;
        }else if(code==3){
            needReload = true;
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_type_goods);
        ActivityHelper.setup(this);
    }

    @Override
    public void initViews() {
        refreshRecyclerView = findViewById(R.id.refresh_recyclerview);
        titleText = findViewById(R.id.tv_title);
        doneText = findViewById(R.id.tv_complete);
        moreIcon = findViewById(R.id.img_more);
        bottomBar = findViewById(R.id.rl_bottom);
        deleteButton = findViewById(R.id.btn_delete);
        selectAllButton = findViewById(R.id.btn_select_or_cancel);

        moreIcon.setOnClickListener(this);
        doneText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    @Override
    public void initialize() {
        houseId = PrefsManager.getInstance().getHouseId();
        // getStringExtra gives null when the extra is absent, and that null is then shown as the
        // title and sent as the type in every request.
        typeId = getIntent().getStringExtra("extra:type_id");
        typeName = getIntent().getStringExtra("extra:type_name");
        titleText.setText(typeName);
        // The adapter must exist and the ids must be read before initLoaders, because it sends the
        // first request with houseId and typeId and its callback writes into goodsAdapter.
        initRecyclerView();
        initLoaders();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts over from page 1 in replace mode.
        loadType = 0;
        pageIndex = 1;
        loadGoods();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not touched here because the previous success already advanced it to the
        // next unloaded page.
        loadType = 1;
        loadGoods();
    }

    @Override
    public void onItemClick(View view, GetHouseTypeGoods goods, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra:goods_id",goods.id);
        openActivity(this, GoodsDetailActivity.class,bundle);
    }

    /**
     * Sends the page number and page size as strings; with page 2 and size 12 the request gets "2"
     * and "12".
     */
    private void loadGoods() {
        goodsLoader.setShowLoading(false);
        goodsLoader.loadGoodsByHouseAndType(App.getInstance().getUserInfo().user_id,
                houseId, typeId, pageIndex+"", pageSize+"");
    }

    private void initRecyclerView(){
        // The grid has three columns, and the item decoration below assumes exactly three when it
        // computes the column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        refreshRecyclerView.setLayoutManager(gridLayoutManager);//设置管理器
        goodsAdapter = new HouseTypeGoodsAdapter(this);
        refreshRecyclerView.setAdapter(goodsAdapter);//设置适配器
        refreshRecyclerView.setOnRefreshLoadListener(this);
        goodsAdapter.setOnItemClickListener(this);
        goodsAdapter.setHideFooter(true);
        //添加分隔线
        refreshRecyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                //column是列的位置，也就是所处的第几列，column从0开始。偏移量需要根据列的位置来进行判断
                int column = parent.getChildAdapterPosition(view) % 3;
                switch (column) {
                    case 0:
                        rect.left = (int) getResources().getDimension(R.dimen.dimen11);
                        rect.right = (int) getResources().getDimension(R.dimen.dimen18);
                        break;
                    case 1:
                        rect.left = (int) getResources().getDimension(R.dimen.dimen18);
                        rect.right = (int) getResources().getDimension(R.dimen.dimen18);
                        break;
                    case 2:
                        rect.left = (int) getResources().getDimension(R.dimen.dimen18);
                        rect.right = (int) getResources().getDimension(R.dimen.dimen11);
                        break;
                }
            }
        });
    }

    /**
     * Ends both indicators because the callers do not track whether a refresh or a load-more is
     * running.
     */
    private void stopRefreshView(){
        refreshRecyclerView.refreshComplete();
        refreshRecyclerView.loadMoreComplete();
    }



    private void initLoaders() {
        goodsLoader = new HouseTypeGoodsRequest(this, new HouseTypeGoodsRequest.HouseTypeGoodsCallback() {
                @Override
                public void onSuccess(String message, GetHouseTypeGoodsResult result) {
                    // The page counter advances even when the page comes back empty, so a
                    // load-more past the end still moves it forward.
                    pageIndex++;
                    if(loadType==0){
                        goodsAdapter.setData(result.data);
                        if(CollectionUtils.isEmpty(result.data)){
                            Toast.makeText(TypeGoodsActivity.this,R.string.first_page_content_is_empty,Toast.LENGTH_SHORT).show();
                        }
                    }else if(loadType==1){
                        if(CollectionUtils.isEmpty(result.data)){
                            Toast.makeText(TypeGoodsActivity.this,R.string.the_last_page_has_been_loaded,Toast.LENGTH_SHORT).show();
                        }else{
                            goodsAdapter.appendData(result.data);
                        }
                    }
                    //本页不足一页，说明已经加载到末尾
                    if(CollectionUtils.isEmpty(result.data) || result.data.size() < pageSize){
                        refreshRecyclerView.showNoMoreData();
                    }else{
                        stopRefreshView();
                    }
                }

                // pageIndex is left unchanged on error, so the next load-more asks for the same
                // page again.
                @Override
                public void onError(int code, String msg, String rawJson) {
                    // A failed load ends the indicators and says why.
                    Toast.makeText(TypeGoodsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    stopRefreshView();
                }
            });
            // The first load does not go through loadGoods, so setShowLoading(false) is not
            // applied; loadType is still 0 and pageIndex 1, so the result replaces the grid.
            goodsLoader.loadGoodsByHouseAndType(App.getInstance().getUserInfo().user_id,
                    houseId, typeId, pageIndex+"", pageSize+"");

        deleteRequest = new DeleteMultipleGoodsRequest(this, new DeleteMultipleGoodsRequest.Callback() {
            @Override
            public void onSuccess(String message, DelGoodsResult result) {
                // When the server returns files to remove, they are deleted from cloud storage
                // first, and the grid reloads whether that succeeds or fails; only the toast
                // differs, and event 3 is sent only on success.
                if(result.needDels!=null && result.needDels.size()>0){
                    //删除云存储中物品的文件
                    OssManager.getInstance(TypeGoodsActivity.this).deleteFiles(result.needDels, new OssManager.DeleteCallback() {
                        @Override
                        public void onSuccess(String toastMsg) {
                            Toast.makeText(TypeGoodsActivity.this,getResources().getString(R.string.delete_success),Toast.LENGTH_SHORT).show();
                            // Event 3 is sent on every successful delete, both here and when there
                            // are no files to remove.
                            sendEvent(3);
                            loadType = 0;
                            pageIndex = 1;
                            loadGoods();
                        }

                        @Override
                        public void onFailure(String toastMsg) {
                            Toast.makeText(TypeGoodsActivity.this,getResources().getString(R.string.delete_failure),Toast.LENGTH_SHORT).show();
                            loadType = 0;
                            pageIndex = 1;
                            loadGoods();
                        }
                    });
                }else{
                    Toast.makeText(TypeGoodsActivity.this,getResources().getString(R.string.delete_success),Toast.LENGTH_SHORT).show();
                    sendEvent(3);
                    loadType = 0;
                    pageIndex = 1;
                    loadGoods();
                }
            }

            // A failed delete only shows a toast: the grid is not reloaded and the checked items
            // stay checked.
            @Override
            public void onError(int code, String msg, String status) {
                Toast.makeText(TypeGoodsActivity.this,getResources().getString(R.string.delete_failure),Toast.LENGTH_SHORT).show();
            }
        });

        moveRequest = new MoveGoodsToTypeRequest(this, new MoveGoodsToTypeRequest.MoveGoodsToTypeCallback() {
            @Override
            public void onSuccess(String msg) {
                Toast.makeText(TypeGoodsActivity.this,getResources().getString(R.string.move_success),Toast.LENGTH_SHORT).show();
                // A move sends event 33 rather than 3, then reloads page 1 in replace mode.
                sendEvent(33);
                loadType = 0;
                pageIndex = 1;
                loadGoods();
            }

            @Override
            public void onFailure(int errorCode, String message, String msg) {
                Toast.makeText(TypeGoodsActivity.this,getResources().getString(R.string.move_failure),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showMoveDialog(final String goodsIds){
        TypeDialog dialog = new TypeDialog(this);
        // The dialog opens with the current type preselected.
        dialog.setSelectedTypeId(typeId);
        dialog.initView();
        dialog.show();
        dialog.setOnTypeSelectedListener(new TypeDialog.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(String type, String typeId) {
                // The typeId parameter shadows the field, so the goods move to the type picked in
                // the dialog, not the one this screen shows.
                moveRequest.requestMoveGoodsToType(App.getInstance().getUserInfo().user_id,goodsIds,typeId);
            }
        });
    }

    private void showMoreDialog() {
        TypeGoodsMoreDialogFragment dialogFragment = new TypeGoodsMoreDialogFragment();
        dialogFragment.setListener(new TypeGoodsMoreDialogFragment.TypeGoodsActionListener() {
            @Override
            public void onFirstAction() {
                // Enters edit mode for deleting: the bottom button reads delete, the select-all
                // toggle restarts as unselected, and the more icon is swapped for the done text.
                actionMode = 1;
                deleteButton.setText(R.string.delete);
                allSelected = false;
                selectAllButton.setText(R.string.select_or_cancel);
                moreIcon.setVisibility(View.GONE);
                doneText.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                goodsAdapter.setEditMode(true);
                goodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSecondAction() {
                // Same edit mode as the first action, but the bottom button reads move and later
                // opens the type dialog.
                actionMode = 2;
                deleteButton.setText(R.string.move);
                allSelected = false;
                selectAllButton.setText(R.string.select_or_cancel);
                moreIcon.setVisibility(View.GONE);
                doneText.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                goodsAdapter.setEditMode(true);
                goodsAdapter.notifyDataSetChanged();
            }
        });
        dialogFragment.show(getFragmentManager(),"show");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_more:
                showMoreDialog();
                break;
            // Leaves edit mode and restores the header, without clearing actionMode or the items'
            // checked flags.
            case R.id.tv_complete:
                moreIcon.setVisibility(View.VISIBLE);
                doneText.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                goodsAdapter.setEditMode(false);
                goodsAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_delete:{
                // Joins the ids of checked items with "-": checked ids 4 and 9 give "4-9-", and
                // the trailing dash is cut off below to give "4-9".
                String goodsIds = "";
                for(int i=0;i<goodsAdapter.getData().size();i++){
                    if(goodsAdapter.getData().get(i).isChecked){
                        goodsIds += goodsAdapter.getData().get(i).id+"-";
                    }
                }
                // With nothing checked, the user is told to select something; this also keeps the
                // substring below from running on an empty string.
                if(goodsIds.isEmpty()){
                    Toast.makeText(TypeGoodsActivity.this,R.string.please_select_a_thing,Toast.LENGTH_SHORT).show();
                    break;
                }
                goodsIds = goodsIds.substring(0,goodsIds.length()-1);
                if(actionMode==1){
                    deleteRequest.deleteMultipleGoods(App.getInstance().getUserInfo().user_id,goodsIds);
                }else if(actionMode==2){
                    showMoveDialog(goodsIds);
                }
            }break;
            case R.id.btn_select_or_cancel:{
                // The toggle sets the flag on every loaded item, not only the ones on screen, and
                // relabels the button to match.
                allSelected = !allSelected;
                if(allSelected) {
                    selectAllButton.setText(R.string.cancel);
                    for (int i = 0; i < goodsAdapter.getData().size(); i++) {
                        goodsAdapter.getData().get(i).isChecked = true;
                    }
                }else{
                    selectAllButton.setText(R.string.select_or_cancel);
                    for(int i=0;i<goodsAdapter.getData().size();i++){
                        goodsAdapter.getData().get(i).isChecked = false;
                    }
                }
                goodsAdapter.notifyDataSetChanged();
            }break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so a single task result causes a single reload of
        // page 1.
        if(needReload){
            needReload = false;
            loadType = 0;
            pageIndex = 1;
            loadGoods();
        }
    }
}
