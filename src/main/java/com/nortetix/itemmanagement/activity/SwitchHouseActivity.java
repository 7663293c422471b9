/*
 * Lists the user's houses and records the tapped one. initHouseListPresenter builds the request
 * and also starts the first load, and pull-to-refresh repeats the same request with the loading
 * display off. A tap saves the house id through PrefsManager and closes the screen with RESULT_OK.
 */
package com.nortetix.itemmanagement.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import app.adapter.CurrentHouseAdapter;
import app.api.request.HouseListRequest;
import app.storage.PrefsManager;
import app.dialog.ActivityHelper;
import app.adapter2.BaseRecyclerAdapter;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.House;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

import java.util.List;

public class SwitchHouseActivity extends BaseActivity implements RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<House> {

    public RefreshLoadRecyclerView recyclerView;
    public CurrentHouseAdapter houseAdapter;
    /**
     * Visible only when the last successful load returned no houses.
     */
    public TextView emptyView;
    public HouseListRequest houseListPresenter;

    @Override
    public void initContentView(Bundle savedInstanceState, String action) {
        setContentView(R.layout.activity_switch_house);
        ActivityHelper.setup(this);
    }

    @Override
    public void initialize() {
        // Order matters: the load started in initHouseListPresenter fills houseAdapter, which
        // initRecyclerView creates, and both depend on the views bound in initViews.
        initRecyclerView();
        initHouseListPresenter();
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.refresh_load_rv);
        emptyView = findViewById(R.id.empty_view);
    }

    @Override
    public void onRefresh() {
        // 重新加载列表
        loadHouses();
    }

    /**
     * The whole list comes from one loadAllHouses call and the footer is hidden, so this callback
     * requests nothing.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(View view, House house, int position) {
        // 记录选中的房屋
        PrefsManager.getInstance().saveHouseId(house.id + "");

        // 返回上一页
        setResult(RESULT_OK);
        finish();
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        houseAdapter = new CurrentHouseAdapter(this);
        recyclerView.setAdapter(houseAdapter);
        recyclerView.setOnRefreshLoadListener(this);
        houseAdapter.setOnItemClickListener(this);
        houseAdapter.setHideFooter(true);
    }

    private void initHouseListPresenter() {
        houseListPresenter = new HouseListRequest(this, new HouseListRequest.HouseListCallback() {
            @Override
            public void onSuccess(String msg, List<House> houses) {
                // An empty result empties the list and shows the empty view.
                if (houses.size() > 0) {
                    houseAdapter.setData(houses);
                    emptyView.setVisibility(View.GONE);
                } else {
                    houseAdapter.setData(houses);
                    emptyView.setVisibility(View.VISIBLE);
                }

                stopRefreshLoad();
            }

            @Override
            public void onError(int code, String msg, String data) {
                // A failure keeps the previous list and empty view as they were and only ends the
                // indicators.
                stopRefreshLoad();
            }
        });

        // The first load runs here with the presenter's default loading setting, not through
        // loadHouses.
        houseListPresenter.loadAllHouses(App.getInstance().getUserInfo().user_id);
    }

    public final void loadHouses() {
        App app = App.getInstance();

        // A refresh relies on the pull indicator instead of the presenter's loading display.
        houseListPresenter.setShowLoading(false);
        houseListPresenter.loadAllHouses(app.getUserInfo().user_id);
    }

    public final void stopRefreshLoad() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }
}
