/*
 * Shows a dialog docked at the bottom of the screen that pages through the list of sources for the
 * current user id and returns the tapped source to the caller. The view is inflated once in
 * onCreateView. onActivityCreated reads the preselected "fromId", wires the adapter, and fires the
 * first page request with a loading indicator. Refresh and load more only set loadMode and
 * pageIndex and call requestData. The shared callback then uses both fields to replace or extend
 * the rows and to decide whether more pages exist. Picking a row calls OnFromSelectedListener and
 * dismisses, so the listener must be in place before the dialog is shown.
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

import app.adapter.FromSelectableAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.api.request.FromListRequest;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.From;
import com.nortetix.itemmanagement.bean.GetFromResult;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

/**
 * 挑选来源的dialog
 **/

public class ChooseFromDialogFragment extends DialogFragment implements RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<From>,View.OnClickListener{

    private String fromId;
    /**
     * pageIndex holds the page the next request will ask for, starting at 1. pageSize sets both
     * the request length and the end-of-list test in onSuccess.
     */
    private int pageIndex = 1, pageSize = 10;
    /**
     * Read by onSuccess: 0 replaces the rows (refresh and the first request, since the field
     * starts at 0), and 1 appends them (load more).
     */
    private int loadMode;

    private TextView emptyView;
    private ImageView closeButton;
    private RefreshLoadRecyclerView recyclerView;
    private FromSelectableAdapter fromAdapter;
    private FromListRequest fromRequest;
    private OnFromSelectedListener listener;

    private View rootView;

    public void setOnFromSelectedListener(OnFromSelectedListener listener){
        this.listener = listener;
    }

    @Override
    public void onRefresh() {
        loadMode = 0;
        // Going back to page 1 means the reply replaces the current rows. The callback then moves
        // pageIndex on to 2.
        pageIndex = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // No page change here: the callback's increment has already advanced pageIndex past the
        // last loaded page.
        loadMode = 1;
        requestData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must not be null here. An absent "fromId" key just leaves fromId null.
        Bundle bundle = getArguments();
        fromId = bundle.getString("fromId");
        // initRecyclerView runs first because the callback created by initRequest writes into
        // fromAdapter.
        initRecyclerView();
        initRequest();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Caching rootView means the findViewById calls and the close listener are set only when
        // the view is first inflated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_fragment_choose_from, container);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            closeButton = rootView.findViewById(R.id.close);
            emptyView = rootView.findViewById(R.id.empty_from);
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
        // For a 2400-pixel screen this gives 2400 * 2 / 3 = 1600 pixels. The dialog is pinned to
        // the bottom at full width.
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 2 / 3;
        window.setAttributes(layoutParams);
        // A color value of 0 gives a fully transparent window background.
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
        fromRequest = new FromListRequest(getActivity(), new FromListRequest.FromListCallback() {
            @Override
            public void onError(int code, String msg, String rawJson) {
                    // An error only stops the refresh and load-more indicators. The rows and
                    // pageIndex are unchanged, so retrying requests the same page.
                    finishRefreshAndLoad();
            }

            @Override
            public void onSuccess(String rawJson, GetFromResult response) {
                // Advancing before the branches means every successful reply, whether from a
                // refresh or a load more, moves on by one page.
                pageIndex++;
                if (loadMode == 0) {
                    //如果是下拉刷新
                    if (!response.data.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        fromAdapter.setData(response.data);
                    } else {
                        // With no rows on a refresh, the empty text replaces the list, which stays
                        // INVISIBLE rather than GONE so its space is kept.
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                } else if (loadMode == 1) {
                    //如果是加载更多
                    if(CollectionUtils.isEmpty(response.data)){
                        // An empty load-more reply keeps the existing rows and only shows a toast.
                        Toast.makeText(getActivity(),R.string.there_is_no_more,Toast.LENGTH_SHORT).show();
                    } else {
                        fromAdapter.appendData(response.data);
                    }
                }


                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(response.data) || response.data.size() < pageSize) {
                    // Under pageSize 10, a reply with 9 rows or fewer ends paging here, while a
                    // full 10-row reply leaves load more active.
                    recyclerView.showNoMoreData();
                } else {
                    finishRefreshAndLoad();
                }
            }
        });

        // The loading indicator is shown for this first request only; requestData switches it off.
        fromRequest.setShowLoading(true);
        fromRequest.loadAllFroms(App.getInstance().getUserInfo().user_id,pageIndex + "",pageSize + "");
    }

    /**
     * One helper ends both states because the same callback answers refresh and load more.
     */
    private void finishRefreshAndLoad() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onItemClick(View view, From from, int position) {
        // Hands on the name and the id converted to a string, then closes the dialog.
        listener.onFromPicked(from.name,from.id + "");
        dismiss();
    }

    private void requestData() {
        // Reuses the request object from initRequest, so the reply goes through the same callback
        // and shared fields.
        fromRequest.setShowLoading(false);
        fromRequest.loadAllFroms(App.getInstance().getUserInfo().user_id,pageIndex + "",pageSize + "");
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        fromAdapter = new FromSelectableAdapter(getActivity());
        recyclerView.setAdapter(fromAdapter);
        recyclerView.setOnRefreshLoadListener(this);
        fromAdapter.setOnItemClickListener(this);
        fromAdapter.setHideFooter(true);
        // The preselected id from the arguments is passed to the adapter before any rows are
        // loaded.
        fromAdapter.setSelectedId(fromId);
    }

    /**
     * Receives the picked source's name and id, both as strings.
     */
    public interface OnFromSelectedListener {
        void onFromPicked(String from,String fromId);
    }
}
