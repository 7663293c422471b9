/*
 * Shows a paged, pull-to-refresh list of the current user's brands and opens screens to create or
 * edit one. initialize() builds the list and a GetAllBrandsRequest whose callback either replaces
 * or extends the adapter data, depending on loadType, and then asks for the first page. A refresh,
 * an OK edit result and a pending needsReload flag seen in onResume each reset page to 1 and
 * loadType to 0 before calling loadBrands(). Load-more keeps page and sets loadType to 1, so
 * callers must set both fields before a request goes out.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.BrandAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.api.request.GetAllBrandsRequest;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.CreateBrandActivity;
import com.nortetix.itemmanagement.activity.EditBrandActivity;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.Brand;
import com.nortetix.itemmanagement.bean.GetAllBrandResult;
import com.nortetix.zhengjzlibrary.activity.BaseFragment;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

public class BrandListFragment extends BaseFragment implements RefreshLoadRecyclerView.OnRefreshLoadListener,
        BaseRecyclerAdapter.OnItemClickListener<Brand>, View.OnClickListener {

    public RefreshLoadRecyclerView recyclerView;
    public BrandAdapter adapter;
    public Button createButton;
    public GetAllBrandsRequest loader;
    /**
     * Next page to request. It starts at 1 and each successful reply advances it, so once page 1
     * has arrived it holds 2.
     */
    public int page = 1;
    public int pageSize = 10;
    // 0 = refresh, 1 = load more
    public int loadType;

    @Override
    public void parseResult(int requestCode, Bundle bundle) {
        super.parseResult(requestCode, bundle);
        // Request codes 8 and 22 only mark the list as stale. The reload itself waits for onResume
        // instead of running here.
        switch (requestCode) {
            case 8:
                needsReload = true;
                break;
            case 22:
                needsReload = true;
                break;
            default:
                break;
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return inflater.inflate(R.layout.fragment_brand_list, null);
    }

    @Override
    public void initViews() {
        recyclerView = findView(R.id.list);
        createButton = findView(R.id.create_brand);
        createButton.setOnClickListener(this);
    }

    /**
     * One callback serves both refresh and load-more, so both indicators are ended together.
     */
    public final void stopRefresh() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public final void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new BrandAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshLoadListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setHideFooter(true);
    }

    @Override
    public void initialize() {
        setupList();
        loader = new GetAllBrandsRequest(getActivity(), new GetAllBrandsRequest.GetAllBrandsCallback() {
            @Override
            public void onFailure(int code, String message, String url) {
                stopRefresh();
            }

            @Override
            public void onSuccess(String url, final GetAllBrandResult result) {
                // This advances on every success, whatever the load type. After a refresh returns
                // page 1, the next load-more asks for page 2.
                page ++;
                // A refresh replaces the adapter contents, so an empty reply clears the list and
                // also shows the no-data toast.
                if (loadType == 0) {
                    adapter.setData(result.data);
                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(getActivity(), R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
                    }
                } else if (loadType == 1) {
                    // On load-more, an empty reply leaves the shown rows in place and only shows
                    // the no-more-data toast.
                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(getActivity(), R.string.text_msg_no_more_data, Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.appendData(result.data);
                    }
                }
                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(result.data) || result.data.size() < pageSize) {
                    // With pageSize 10, a reply of 7 rows takes this branch. A full 10 rows goes
                    // to stopRefresh and leaves load-more open.
                    recyclerView.showNoMoreData();
                } else {
                    stopRefresh();
                }
            }
        });

        // This first request uses page 1 and, unlike loadBrands(), does not call
        // setShowLoading(false) first.
        loader.requestGetAllBrands(App.getInstance().getUserInfo().user_id, page + "", pageSize + "");
    }

    @Override
    public void onLoadMore() {
        loadType = 1;
        loadBrands();
    }

    @Override
    public void onRefresh() {
        loadType = 0;
        // Resetting page before the request makes a refresh start from the first page instead of
        // continuing after the last one loaded.
        page = 1;
        loadBrands();
    }

    @Override
    public void onItemClick(View itemView, Brand bean, int position) {
        Bundle info = new Bundle();
        info.putParcelable("extra:brand", bean);
        // Request code 3 is the one onActivityResult checks to reload after an edit.
        openActivityForResult(getActivity(), EditBrandActivity.class, info, 3);
    }

    public final void loadBrands() {
        loader.setShowLoading(false);
        loader.requestGetAllBrands(App.getInstance().getUserInfo().user_id, page + "", pageSize + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 3 reloads. Any other result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            loadType = 0;
            page = 1;
            loadBrands();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_brand:
                openActivity(getActivity(), CreateBrandActivity.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * parseResult sets this and onResume consumes it, clearing it before the reload so each signal
     * causes one reload.
     */
    public boolean needsReload;

    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            needsReload = false;
            loadType = 0;
            page = 1;
            loadBrands();
        }
    }
}
