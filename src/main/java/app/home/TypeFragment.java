/*
 * Shows the user's types in a paged, pull-to-refresh list that does not depend on any selected
 * house. initialize builds the list and the request and then loads the first page. Refresh,
 * load-more and a resume after a matching parseResult event all go through loadTypes. The success
 * callback raises page and replaces or appends the adapter's data according to loadMode.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TypePictureAdapter;
import app.api.request.GetAllTypesRequest;
import app.adapter2.BaseRecyclerAdapter;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.CreateTypeActivity;
import com.nortetix.itemmanagement.activity.EditTypeActivity;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.GetAllTypeResult;
import com.nortetix.itemmanagement.bean.Type;
import com.nortetix.zhengjzlibrary.activity.BaseFragment;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

public class TypeFragment extends BaseFragment implements RefreshLoadRecyclerView.OnRefreshLoadListener,
        BaseRecyclerAdapter.OnItemClickListener<Type>, View.OnClickListener {

    public RefreshLoadRecyclerView recyclerView;
    public TypePictureAdapter adapter;
    public Button addButton;

    /**
     * Next page to request; starts at 1, goes back to 1 on every full reload and rises by one
     * after each successful reply.
     */
    public int page = 1;
    public int pageSize = 10;
    // 0: refresh, 1: load more
    public int loadMode;

    /**
     * Set by parseResult, then cleared and acted on in onResume, so several events before a resume
     * cause one reload.
     */
    public boolean needsRefresh;

    public GetAllTypesRequest typeListLoader;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return inflater.inflate(R.layout.fragment_type_management, null);
    }

    @Override
    public void initViews() {
        recyclerView = findView(R.id.recyclerView);
        addButton = findView(R.id.btn_add_type);

        addButton.setOnClickListener(this);
    }

    @Override
    public void initialize() {
        setupRecyclerView();

        typeListLoader = new GetAllTypesRequest(getActivity(), new GetAllTypesRequest.GetAllTypesCallback() {
            @Override
            public void onSuccess(String msg, GetAllTypeResult result) {
                // Example with pageSize 10: after a full first page of 10, page becomes 2 and
                // paging stays open; a later load-more reply of 3 appends them and shows the
                // no-more state.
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
            public void onFailure(int errno, String errmsg, String errobj) {
                // A failure leaves page unchanged, so the next pull asks for the same page again.
                stopRefreshing();
            }
        });

        // The first load uses page 1 and leaves the loader's loading setting as constructed;
        // loadTypes switches it off for every later load.
        typeListLoader.requestGetAllTypes(App.getInstance().getUserInfo().user_id, page + "", pageSize + "");
    }

    public final void stopRefreshing() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TypePictureAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshLoadListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setHideFooter(true);
    }

    @Override
    public void onLoadMore() {
        // Keeps page as the last success left it, so load-more asks for the next page.
        loadMode = 1;
        loadTypes();
    }

    @Override
    public void onRefresh() {
        loadMode = 0;
        page = 1;
        loadTypes();
    }

    public final void loadTypes() {
        typeListLoader.setShowLoading(false);
        typeListLoader.requestGetAllTypes(App.getInstance().getUserInfo().user_id, page+"", pageSize+"");
    }

    @Override
    public void onItemClick(View view, Type data, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra:type", data);
        // The edit screen is not opened for a result. Changes come back through the events handled
        // in parseResult.
        openActivity(getActivity(), EditTypeActivity.class, bundle);
    }

    @Override
    public void parseResult(int requestCode, Bundle bundle) {
        super.parseResult(requestCode, bundle);

        // Request codes 7, 20 and 25 each mark the list as stale; other codes change nothing here
        // beyond the base handling.
        if (requestCode == 7) {
            needsRefresh = true;
        } else if (requestCode == 20) {
            needsRefresh = true;
        } else if (requestCode == 25) {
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
            loadTypes();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_type:
                openActivity(getActivity(), CreateTypeActivity.class, null);
                break;
        }
    }
}
