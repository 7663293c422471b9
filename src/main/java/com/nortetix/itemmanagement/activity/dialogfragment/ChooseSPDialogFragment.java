/*
 * Shows a dialog docked at the bottom of the screen that lists the storage points of one house
 * page by page and returns the tapped one. onActivityCreated reads "houseId" and "storagePointId"
 * from the arguments, sets up the adapter with the preselected id, and sends the first request for
 * that house with a loading indicator. Every later refresh or load more goes through requestData
 * with the same houseId and the current pageIndex. One callback reads loadMode to decide between
 * replacing and appending rows, and advances pageIndex on success. A tap passes the point's name
 * and id to OnStoragePointSelectedListener and dismisses, so the listener has to be set before
 * showing.
 */
package com.nortetix.itemmanagement.activity.dialogfragment;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StoragePointSelectAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.api.request.GetStoragePointsRequest;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.GetSPFromHouseResult;
import com.nortetix.itemmanagement.bean.StoragePoint;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

/**
 * 挑选存放点的dialog
 **/

public class ChooseSPDialogFragment extends DialogFragment implements RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<StoragePoint>, View.OnClickListener {

    /**
     * Both values come from the arguments. houseId is used by every page request.
     */
    private String houseId, storagePointId;
    /**
     * pageIndex names the page the next request fetches, starting from 1. pageSize is sent with
     * each request and is also the row count below which the list is treated as finished.
     */
    private int pageIndex = 1, pageSize = 10;
    /**
     * 0 means the next reply replaces the rows, and 1 means it is appended. Its initial 0 makes
     * the first request's reply behave as a refresh.
     */
    private int loadMode;

    private TextView emptyView;
    private ImageView closeButton;
    private RefreshLoadRecyclerView recyclerView;
    private StoragePointSelectAdapter storagePointAdapter;
    private GetStoragePointsRequest storagePointRequest;
    private OnStoragePointSelectedListener listener;

    private View rootView;

    public void setOnStoragePointSelectedListener(OnStoragePointSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRefresh() {
        loadMode = 0;
        // Restarting at page 1 makes the reply replace the list, after which the callback moves
        // pageIndex to 2.
        pageIndex = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is already one past the last page received, because onSuccess increments it,
        // so it is not touched here.
        loadMode = 1;
        requestData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are required here. Missing keys leave houseId or storagePointId null, and
        // houseId is sent as is with each request.
        Bundle bundle = getArguments();
        houseId = bundle.getString("houseId");
        storagePointId = bundle.getString("storagePointId");
        // The list and adapter must exist before initRequest, whose callback fills
        // storagePointAdapter.
        initRecyclerView();
        initRequest();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // rootView is reused, so inflation, view lookups and the close listener happen once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_fragment_choose_storage_point, container);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            closeButton = rootView.findViewById(R.id.close);
            emptyView = rootView.findViewById(R.id.empty_storage_point);
            closeButton.setOnClickListener(this);
        } else if (rootView.getParent() != null) {
            // Shown again: the view leaves the dialog it was last shown in.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The product is taken before the integer division: a 1920-pixel screen height gives a
        // 1280-pixel dialog.
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 2 / 3;
        window.setAttributes(layoutParams);
        // A color value of 0 makes the window background fully transparent, leaving the layout's
        // own background visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.animation_with_shadow);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close: {
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    private void initRequest() {
        storagePointRequest = new GetStoragePointsRequest(getActivity(), new GetStoragePointsRequest.Callback() {
            @Override
            public void onError(int errorCode, String message, String jsonStr) {
                // Errors only end the refresh and load-more states. Since pageIndex was not
                // advanced, a retry fetches the same page.
                finishRefreshAndLoad();
            }

            @Override
            public void onSuccess(String msg, GetSPFromHouseResult response) {
                // Every successful reply advances the page before the mode check, so the page
                // after 1 is 2 for the next load more.
                pageIndex++;
                if (loadMode == 0) {
                    //如果是下拉刷新
                    if (!response.data.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        storagePointAdapter.setData(response.data);
                    } else {
                        // An empty refresh reply shows the empty-state view. The list becomes
                        // INVISIBLE, not GONE, and keeps its place in the layout.
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                } else if (loadMode == 1) {
                    //如果是加载更多
                    if (CollectionUtils.isEmpty(response.data)) {
                        // No rows on load more: the adapter keeps what it has and a toast is
                        // shown.
                        Toast.makeText(getActivity(), R.string.there_is_no_more, Toast.LENGTH_SHORT).show();
                    } else {
                        storagePointAdapter.appendData(response.data);
                    }
                }


                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(response.data) || response.data.size() < pageSize) {
                    // With pageSize 10, 0 to 9 rows mean the end was reached. Exactly 10 rows take
                    // the else branch, and the next page can be requested.
                    recyclerView.showNoMoreData();
                } else {
                    finishRefreshAndLoad();
                }
            }
        });

        // The loading indicator appears only for this first call; requestData disables it.
        storagePointRequest.setShowLoading(true);
        storagePointRequest.getStoragePointsFromHouse(houseId, App.getInstance().getUserInfo().user_id, pageIndex + "", pageSize + "");
    }

    /**
     * Stops both the refresh and the load-more state, since either one may have started the
     * request.
     */
    private void finishRefreshAndLoad() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onItemClick(View view, StoragePoint storagePoint, int position) {
        // Passes on the point's name and its id converted to a string, then closes the dialog.
        listener.onStoragePointPicked(storagePoint.name, storagePoint.id + "");
        dismiss();
    }

    private void requestData() {
        // Turns the loading indicator off, so only the first request from initRequest shows it.
        storagePointRequest.setShowLoading(false);
        // Refresh and load more ask for the same house as the first request.
        storagePointRequest.getStoragePointsFromHouse(houseId, App.getInstance().getUserInfo().user_id, pageIndex + "", pageSize + "");
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        storagePointAdapter = new StoragePointSelectAdapter(getActivity());
        recyclerView.setAdapter(storagePointAdapter);
        recyclerView.setOnRefreshLoadListener(this);
        storagePointAdapter.setOnItemClickListener(this);
        storagePointAdapter.setHideFooter(true);
        // The id from the arguments is given to the adapter before the first page arrives.
        storagePointAdapter.setSelectedId(storagePointId);
    }

    /**
     * Receives the picked storage point's name and id, both as strings.
     */
    public interface OnStoragePointSelectedListener {
        void onStoragePointPicked(String name, String id);
    }

}
