/*
 * Shows a paged, pull-to-refresh list of the current user's "from" entries and opens screens to
 * create or edit one. initialize() wires the list and a FromListRequest whose callback replaces or
 * appends rows according to loadType, then requests page 1. The page, loadType and needsReload
 * fields are shared by the refresh, load-more, edit-result and resume paths. Every path except
 * load-more resets page to 1 and loadType to 0 before loadFroms() runs.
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

import app.adapter.FromAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.api.request.FromListRequest;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.CreateFromActivity;
import com.nortetix.itemmanagement.activity.EditFromActivity;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.From;
import com.nortetix.itemmanagement.bean.GetFromResult;
import com.nortetix.zhengjzlibrary.activity.BaseFragment;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

public class FromListFragment extends BaseFragment implements RefreshLoadRecyclerView.OnRefreshLoadListener,
        BaseRecyclerAdapter.OnItemClickListener<From>, View.OnClickListener {

    public RefreshLoadRecyclerView recyclerView;
    public FromAdapter adapter;
    public FromListRequest loader;
    /**
     * Next page to request. A successful reply bumps it, and a refresh, an edit result or a resume
     * reload sets it back to 1.
     */
    public int page = 1;
    public int pageSize = 10;
    // 0 = refresh, 1 = load more
    public int loadType;
    public Button createButton;

    @Override
    public void parseResult(int requestCode, Bundle bundle) {
        super.parseResult(requestCode, bundle);
        // Codes 9 and 23 only set needsReload. The actual reload happens later, in onResume.
        switch (requestCode) {
            case 9:
                needsReload = true;
                break;
            case 23:
                needsReload = true;
                break;
            default:
                break;
        }
    }

    public boolean needsReload;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return inflater.inflate(R.layout.fragment_from_list, null);
    }

    @Override
    public void initViews() {
        recyclerView = findView(R.id.list);
        createButton = findView(R.id.create_from);
        createButton.setOnClickListener(this);
    }

    /**
     * Both indicators are stopped because the same callback handles refresh and load-more replies.
     */
    public final void stopRefresh() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public final void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new FromAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshLoadListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setHideFooter(true);
    }

    @Override
    public void initialize() {
        setupList();

        loader = new FromListRequest(getActivity(), new FromListRequest.FromListCallback() {
            @Override
            public void onError(int code, String message, String url) {
                stopRefresh();
            }

            @Override
            public void onSuccess(String url, final GetFromResult result) {
                // The page counter moves on after any success, including an empty load-more reply.
                // The next load-more therefore asks for the page after it.
                page ++;
                if (loadType == 0) {
                    // In refresh mode the adapter gets the new rows in place of the old ones, so
                    // an empty reply empties the list.
                    adapter.setData(result.data);
                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(getActivity(), R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
                    }
                } else if (loadType == 1) {
                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(getActivity(), R.string.text_msg_no_more_data, Toast.LENGTH_SHORT).show();
                    } else {
                        // Load-more appends only when rows arrived, which keeps the existing
                        // entries intact.
                        adapter.appendData(result.data);
                    }
                }
                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(result.data) || result.data.size() < pageSize) {
                    // Taking pageSize 10 as an example, a reply of 4 rows lands here and marks the
                    // end. A reply of 10 rows stops the indicators instead.
                    recyclerView.showNoMoreData();
                } else {
                    stopRefresh();
                }
            }
        });

        // This initial call asks for page 1 with the loader's loading setting left as it was.
        // loadFroms() turns it off first.
        loader.loadAllFroms(App.getInstance().getUserInfo().user_id, page + "", pageSize + "");
    }

    @Override
    public void onLoadMore() {
        loadType = 1;
        loadFroms();
    }

    @Override
    public void onRefresh() {
        loadType = 0;
        page = 1;
        loadFroms();
    }

    @Override
    public void onItemClick(View itemView, From bean, int position) {
        Bundle info = new Bundle();
        info.putParcelable("extra:from", bean);
        // onActivityResult reloads only for request code 4 with an OK result.
        openActivityForResult(getActivity(), EditFromActivity.class, info, 4);
    }

    public final void loadFroms() {
        loader.setShowLoading(false);
        loader.loadAllFroms(App.getInstance().getUserInfo().user_id, page + "", pageSize + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            loadType = 0;
            page = 1;
            // A successful edit reloads from the first page, so the changed entry appears in its
            // refreshed position.
            loadFroms();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_from:
                openActivity(getActivity(), CreateFromActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            // The flag is cleared before loading, so later resumes do not repeat the reload.
            needsReload = false;
            loadType = 0;
            page = 1;
            loadFroms();
        }
    }
}
