/*
 * Shows a dialog docked at the bottom of the screen that lists brands page by page for the current
 * user id and hands the tapped brand back to the caller. onCreateView inflates the layout once and
 * keeps it. onActivityCreated then reads the preselected id, builds the adapter and sends the
 * first page request with a loading indicator. Pull-to-refresh and load-more share pageIndex and
 * loadMode with the single request callback, which advances pageIndex on each success and either
 * replaces or appends rows. A tap reports the brand to OnBrandSelectedListener and closes the
 * dialog, so that listener has to be set before the dialog is shown.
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

import app.adapter.BrandSelectableAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.api.request.GetAllBrandsRequest;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.Brand;
import com.nortetix.itemmanagement.bean.GetAllBrandResult;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

/**
 * 挑选品牌的dialog
 **/

public class ChooseBrandDialogFragment extends DialogFragment implements RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<Brand>,View.OnClickListener{

    private String brandId;
    /**
     * pageIndex is the next page to ask for and starts at 1. pageSize is the page length sent to
     * the server and also the threshold the callback uses to detect the last page.
     */
    private int pageIndex = 1, pageSize = 10;
    /**
     * 0 means the pending reply belongs to a refresh and replaces the list, and 1 means load more
     * and appends to it. The field starts at 0, so the reply to the first request in initRequest
     * is handled like a refresh.
     */
    private int loadMode;

    private TextView emptyView;
    private ImageView closeButton;
    private RefreshLoadRecyclerView recyclerView;
    private BrandSelectableAdapter brandAdapter;
    private GetAllBrandsRequest brandRequest;
    private OnBrandSelectedListener listener;

    private View rootView;

    public void setOnBrandSelectedListener(OnBrandSelectedListener listener){
        this.listener = listener;
    }

    @Override
    public void onRefresh() {
        // Starting over from page 1. The callback's increment then moves pageIndex to 2, ready for
        // the next load more.
        loadMode = 0;
        pageIndex = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is left alone because it already points past the last page loaded: the
        // callback increments it on every success.
        loadMode = 1;
        requestData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with arguments. A missing "brandId" key gives a null
        // brandId.
        Bundle bundle = getArguments();
        brandId = bundle.getString("brandId");
        // The list is set up before initRequest because the first reply writes into brandAdapter
        // and the views.
        initRecyclerView();
        initRequest();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The inflated view is kept in rootView, so the view lookups and the click binding happen
        // only on the first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_fragment_choose_brand, container);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            closeButton = rootView.findViewById(R.id.close);
            emptyView = rootView.findViewById(R.id.empty_brand);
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
        // The multiplication runs before the integer division, so a 1920-pixel-tall screen gives a
        // 1280-pixel dialog.
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 2 / 3;
        window.setAttributes(layoutParams);
        // A color value of 0 is fully transparent, so only the layout's own background shows.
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
        brandRequest = new GetAllBrandsRequest(getActivity(), new GetAllBrandsRequest.GetAllBrandsCallback() {
            @Override
            public void onFailure(int errorCode, String message, String msg) {
                // A failure only ends the refresh and load-more states. pageIndex stays where it
                // was, so the next attempt asks for the same page again.
                finishRefreshAndLoad();
            }

            @Override
            public void onSuccess(String msg, GetAllBrandResult response) {
                // The increment runs before the branches on every success, so once page 1 arrives
                // the next load more requests page 2.
                pageIndex++;
                if (loadMode == 0) {
                    //如果是下拉刷新
                    if (!response.data.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        brandAdapter.setData(response.data);
                    } else {
                        // An empty first page shows the empty-state text instead. INVISIBLE keeps
                        // the list's space in the layout.
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                } else if (loadMode == 1) {
                    //如果是加载更多
                    if(CollectionUtils.isEmpty(response.data)){
                        // An empty extra page leaves the adapter's rows untouched and only shows a
                        // toast.
                        Toast.makeText(getActivity(),R.string.there_is_no_more,Toast.LENGTH_SHORT).show();
                    } else {
                        brandAdapter.appendData(response.data);
                    }
                }


                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(response.data) || response.data.size() < pageSize) {
                    // With pageSize 10, replies of 0 to 9 rows land here. A reply of exactly 10
                    // rows goes to the else branch and keeps load more available.
                    recyclerView.showNoMoreData();
                } else {
                    finishRefreshAndLoad();
                }
            }
        });

        // Only this first request shows the loading indicator; requestData turns it off for later
        // pages.
        brandRequest.setShowLoading(true);
        brandRequest.requestGetAllBrands(App.getInstance().getUserInfo().user_id,pageIndex + "",pageSize + "");
    }

    /**
     * Both states are ended together because one callback serves refresh and load more alike.
     */
    private void finishRefreshAndLoad() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onItemClick(View view, Brand brand, int position) {
        // Reports the tapped row's name and its id converted to a string, then closes the dialog.
        listener.onBrandPicked(brand.name,brand.id + "");
        dismiss();
    }

    private void requestData() {
        // Refresh and load more reuse the request object built in initRequest, so its callback and
        // the shared fields decide how the reply is shown.
        brandRequest.setShowLoading(false);
        brandRequest.requestGetAllBrands(App.getInstance().getUserInfo().user_id,pageIndex + "",pageSize + "");
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        brandAdapter = new BrandSelectableAdapter(getActivity());
        recyclerView.setAdapter(brandAdapter);
        recyclerView.setOnRefreshLoadListener(this);
        brandAdapter.setOnItemClickListener(this);
        brandAdapter.setHideFooter(true);
        // The id read from the arguments reaches the adapter before any data has arrived.
        brandAdapter.setSelectedId(brandId);
    }

    /**
     * Receives the picked brand's name and id, both as strings.
     */
    public interface OnBrandSelectedListener {
        void onBrandPicked(String brand,String brandId);
    }

}
