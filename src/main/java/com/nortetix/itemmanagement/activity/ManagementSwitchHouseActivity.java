/*
 * Lets the user pick one of their houses and hands it back to the caller. initialize reads the
 * current house id from the intent, builds the list with that id marked as selected, then loads
 * every house for the logged-in user. Pull-to-refresh repeats the load without the loading
 * indicator. Tapping a row returns that House under "extra:house" with RESULT_OK and closes the
 * screen.
 */
package com.nortetix.itemmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter2.BaseRecyclerAdapter;
import app.adapter.ManagementHouseAdapter;
import app.api.request.HouseListRequest;
import app.dialog.ActivityHelper;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.House;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

import java.util.List;

public class ManagementSwitchHouseActivity extends BaseActivity implements RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<House> {

    public TextView emptyView;
    public RefreshLoadRecyclerView houseList;
    public ManagementHouseAdapter houseAdapter;
    /**
     * Read from the "extra:house_id" extra and passed to the adapter so the current house is
     * highlighted.
     */
    public int houseId;//切换前的houseId
    public HouseListRequest houseLoader;

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_housemanagement_switchhouse);
        ActivityHelper.setup(this);
    }

    @Override
    public void onRefresh() {
        loadHouses();
    }

    @Override
    public void initialize() {
        // The starting intent must carry extras, because getExtras returns null without them; a
        // missing key yields 0. This must run before setupHouseList, which reads houseId.
        houseId = this.getIntent().getExtras().getInt("extra:house_id");

        // Runs after houseId is read and before the loader exists; the views it uses come from
        // initViews.
        setupHouseList();

        houseLoader = new HouseListRequest(this, new HouseListRequest.HouseListCallback() {
            @Override
            public void onSuccess(String data, List<House> houses) {
                // An empty result hides the list and shows the empty text instead; a non-empty one
                // swaps back and fills the adapter.
                if (houses.isEmpty()) {
                    houseList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    houseList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    houseAdapter.setData(houses);
                    stopRefreshing();
                }
            }

            @Override
            public void onError(int code, String msg, String rawJson) {
                // On error only the refresh indicators stop; the list keeps whatever it showed
                // before.
                stopRefreshing();
            }
        });
        houseLoader.loadAllHouses(App.getInstance().getUserInfo().user_id);
    }

    @Override
    public void initViews() {
        houseList = findViewById(R.id.lv_housemanagement_house_list);
        emptyView = findViewById(R.id.tv_housemanagement_empty);
    }

    public final void stopRefreshing() {
        // Ends both the pull-refresh and load-more states of the list.
        houseList.refreshComplete();
        houseList.loadMoreComplete();
    }


    @Override
    public void onItemClick(View itemView, House item, int position) {
        Intent intent = new Intent();
        // The caller reads the chosen House from this extra in its result handler.
        intent.putExtra("extra:house", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void loadHouses() {
        // 加载所有住户的小区信息
        houseLoader.setShowLoading(false);
        houseLoader.loadAllHouses(App.getInstance().getUserInfo().user_id);
    }

    public final void setupHouseList() {
        // 初始化房屋列表及其adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        houseList.setLayoutManager(layoutManager);

        houseAdapter = new ManagementHouseAdapter(this);
        // Set before any data arrives so the adapter can mark the row matching the pre-switch
        // house.
        houseAdapter.setSelectedId(houseId);
        houseList.setAdapter(houseAdapter);
        houseList.setOnRefreshLoadListener(this);
        houseAdapter.setOnItemClickListener(this);
        houseAdapter.setHideFooter(true);
    }

    @Override
    public void onLoadMore() {
    }

}
