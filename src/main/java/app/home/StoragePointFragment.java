/*
 * Lists the storage points of one house with pull-to-refresh and paging. initLoaders first asks
 * for the user's houses, picks the first one as currentHouse and chains into the first
 * storage-point page. Later loads go through loadStoragePoints, started by refresh, load-more, the
 * house picker's result or a deferred refresh on resume. page, loadMode and currentHouse are
 * shared between these paths and the storage-point callback, which advances page and either
 * replaces or appends the adapter's data depending on loadMode.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StoragePointAdapter;
import app.api.request.GetStoragePointsRequest;
import app.api.request.HouseListRequest;
import app.adapter2.BaseRecyclerAdapter;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.CreateSPActivity;
import com.nortetix.itemmanagement.activity.EditSPActivity;
import com.nortetix.itemmanagement.activity.ManagementSwitchHouseActivity;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.GetSPFromHouseResult;
import com.nortetix.itemmanagement.bean.House;
import com.nortetix.itemmanagement.bean.StoragePoint;
import com.nortetix.zhengjzlibrary.activity.BaseFragment;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

import java.util.List;

public class StoragePointFragment extends BaseFragment implements View.OnClickListener,
        RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<StoragePoint> {

    public LinearLayout switchHouseLayout;
    public TextView titleView;
    public Button addButton;
    public RefreshLoadRecyclerView recyclerView;
    public StoragePointAdapter adapter;
    public HouseListRequest houseListLoader;
    public GetStoragePointsRequest storagePointLoader;
    /**
     * Set by parseResult and consumed by onResume, so any number of matching events before a
     * resume cause a single reload.
     */
    public boolean needsRefresh;
    // 0: refresh, 1: load more
    public int loadMode;
    /**
     * Next page to request; starts at 1, goes back to 1 on every full reload and rises by one
     * after each successful reply.
     */
    public int page = 1;
    public int pageSize = 10;

    /**
     * House whose points are shown; null until the house list arrives or if that list is empty,
     * and loads are skipped while it is null.
     */
    public House currentHouse;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return inflater.inflate(R.layout.fragment_sp_management, null);
    }

    @Override
    public void initViews() {
        switchHouseLayout = findView(R.id.ll_switch_house);
        titleView = findView(R.id.tv_title);
        recyclerView = findView(R.id.recyclerView);
        addButton = findView(R.id.btn_add);

        addButton.setOnClickListener(this);
        switchHouseLayout.setOnClickListener(this);
    }

    @Override
    public void initialize() {
        setupRecyclerView();
        initLoaders();
    }

    public final void initLoaders() {
        houseListLoader = new HouseListRequest(getActivity(), new HouseListRequest.HouseListCallback() {
            @Override
            public void onSuccess(String msg, List<House> data) {
                // Only the first house of the reply is used; an empty or null list clears the
                // adapter and leaves currentHouse unchanged.
                if (data != null && data.size() > 0) {
                    currentHouse = data.get(0);
                    titleView.setText(currentHouse.name);

                    // storagePointLoader is created only after loadAllHouses has been issued,
                    // so this line needs the callback to arrive after initLoaders has returned.
                    storagePointLoader.getStoragePointsFromHouse(currentHouse.id + "", App.getInstance().getUserInfo().user_id, page + "", pageSize + "");
                } else {
                    titleView.setText("未查到任何住宅");
                    adapter.setData(null);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errno, String errmsg, String errobj) {
                stopRefreshing();
            }
        });
        houseListLoader.loadAllHouses(App.getInstance().getUserInfo().user_id);

        storagePointLoader = new GetStoragePointsRequest(getActivity(), new GetStoragePointsRequest.Callback() {
            @Override
            public void onSuccess(String msg, GetSPFromHouseResult result) {
                // Example with pageSize 10: a full reply of 10 moves page from 1 to 2 and keeps
                // paging open, while a reply of 4 shows the no-more state.
                page++;
                // Refresh replaces the list even with an empty result, while load-more appends
                // only non-empty results.
                if (loadMode == 0) {
                    adapter.setData(result.data);
                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
                    }
                } else if (loadMode == 1) {
                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(getActivity(), R.string.no_more, Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.appendData(result.data);
                    }
                }

                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(result.data) || result.data.size() < pageSize) {
                    recyclerView.showNoMoreData();
                } else {
                    stopRefreshing();
                }
            }

            @Override
            public void onError(int errno, String errmsg, String errobj) {
                stopRefreshing();

                // Error code 101200 clears the list and replaces the title with a prompt; other
                // errors only stop the indicators.
                if (errno == 101200) {
                    titleView.setText("住宅不存在请切换");
                    adapter.setData(null);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The first chained load keeps the request's loading indicator on; loadStoragePoints
        // switches it off for every later load.
        storagePointLoader.setShowLoading(true);
    }

    /**
     * Ends both the pull-to-refresh and the load-more states; called on errors and after full
     * pages.
     */
    public final void stopRefreshing() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StoragePointAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshLoadListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setHideFooter(true);
    }

    @Override
    public void onLoadMore() {
        loadMode = 1;
        loadStoragePoints();
    }

    @Override
    public void onRefresh() {
        loadMode = 0;
        page = 1;
        loadStoragePoints();
    }

    public final void loadStoragePoints() {
        // Without a house there is nothing to query, so the pull indicators are stopped at once.
        if (currentHouse == null) {
            stopRefreshing();
            return;
        }
        storagePointLoader.setShowLoading(false);
        storagePointLoader.getStoragePointsFromHouse(currentHouse.id + "", App.getInstance().getUserInfo().user_id, page + "", pageSize + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the house picker opened with request code 1 in onClick: the chosen house
        // replaces currentHouse and the list reloads from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            currentHouse = data.getParcelableExtra("extra:house");
            titleView.setText(currentHouse.name);

            loadMode = 0;
            page = 1;
            loadStoragePoints();
        }
    }

    @Override
    public void onItemClick(View view, StoragePoint data, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra:storage_point", data);

        openActivityForResult(getActivity(), EditSPActivity.class, bundle, 5);
    }

    @Override
    public void parseResult(int requestCode, Bundle bundle) {
        super.parseResult(requestCode, bundle);
        // These request codes only mark the list as stale; the reload waits for onResume.
        if (requestCode == 6
                || requestCode == 19
                || requestCode == 21
                || requestCode == 24) {
            needsRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;

            loadMode = 0;
            page = 1;
            loadStoragePoints();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Creating a point needs a house id, so with no house chosen the button only shows
                // a toast.
                if (currentHouse != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra:house_id", currentHouse.id);

                    openActivity(getActivity(), CreateSPActivity.class, bundle);
                } else {
                    Toast.makeText(getActivity(), "请先切换到某个住宅后才能创建储物点", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_switch_house:
                Bundle bundle = new Bundle();
                // With no current house, 0 is passed as the house id.
                bundle.putInt("extra:house_id", currentHouse != null ? currentHouse.id : 0);
                openActivityForResult(getActivity(), ManagementSwitchHouseActivity.class, bundle, 1);
                break;
        }
    }
}
