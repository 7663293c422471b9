/*
 * Shows the current user's houses in a pull-to-refresh list and opens screens to create or edit
 * one. The list is not paged: HouseListRequest returns the whole list in one reply, and its
 * callback always replaces the adapter data. initialize() builds the list and the loader and then
 * fetches. A pull-to-refresh, an OK edit result and a pending needsReload flag seen in onResume
 * each fetch again.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.HouseAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.api.request.HouseListRequest;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.CreateHouseActivity;
import com.nortetix.itemmanagement.activity.EditHouseActivity;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.House;
import com.nortetix.zhengjzlibrary.activity.BaseFragment;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

import java.util.List;

public class HouseListFragment extends BaseFragment implements RefreshLoadRecyclerView.OnRefreshLoadListener,
        BaseRecyclerAdapter.OnItemClickListener<House>, View.OnClickListener {

    public RefreshLoadRecyclerView recyclerView;
    public HouseAdapter adapter;
    public HouseListRequest loader;
    public Button createButton;

    @Override
    public void parseResult(int requestCode, Bundle bundle) {
        super.parseResult(requestCode, bundle);
        switch (requestCode) {
            // Codes 5 and 21 only mark the list as stale. The reload waits until onResume.
            case 5:
                needsReload = true;
                break;
            case 21:
                needsReload = true;
                break;
            default:
                break;
        }
    }

    public boolean needsReload;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return inflater.inflate(R.layout.fragment_house_list, null);
    }

    @Override
    public void initViews() {
        recyclerView = findView(R.id.list);
        createButton = findView(R.id.create_house);
        createButton.setOnClickListener(this);
    }

    /**
     * This ends both refresh and load-more states on the widget after either callback outcome.
     */
    public final void stopRefresh() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public final void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new HouseAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshLoadListener(this);
        adapter.setOnItemClickListener(this);
        // The footer stays hidden, consistent with onLoadMore doing nothing.
        adapter.setHideFooter(true);
    }

    @Override
    public void initialize() {
        setupList();

        loader = new HouseListRequest(getActivity(), new HouseListRequest.HouseListCallback() {
            @Override
            public void onError(int code, String message, String url) {
                stopRefresh();
            }

            @Override
            public void onSuccess(String url, List<House> result) {
                // Each reply holds the full house list, so replacing the data, never appending it,
                // keeps the list in step with the server.
                adapter.setData(result);
                // The indicators are stopped after the data is set, on success as well as on
                // error.
                stopRefresh();
            }
        });

        loader.loadAllHouses(App.getInstance().getUserInfo().user_id);
    }

    @Override
    public void onLoadMore() {
        // Houses are loaded in one request without paging.
    }

    @Override
    public void onRefresh() {
        // Only a pull-to-refresh goes through loadHouses(), which turns the loader's loading
        // display off first.
        loadHouses();
    }

    @Override
    public void onItemClick(View itemView, House bean, int position) {
        Bundle info = new Bundle();
        info.putParcelable("extra:house", bean);
        // Request code 2 matches the check in onActivityResult that triggers a reload after
        // editing.
        openActivityForResult(getActivity(), EditHouseActivity.class, info, 2);
    }

    public final void loadHouses() {
        loader.setShowLoading(false);
        loader.loadAllHouses(App.getInstance().getUserInfo().user_id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // This calls the loader directly rather than through loadHouses(), so
            // setShowLoading(false) is not applied here.
            loader.loadAllHouses(App.getInstance().getUserInfo().user_id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_house:
                openActivity(getActivity(), CreateHouseActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            // Cleared first, so a single stale signal leads to one reload, not one on every
            // resume.
            needsReload = false;
            loader.loadAllHouses(App.getInstance().getUserInfo().user_id);
        }
    }
}
