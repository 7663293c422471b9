/*
 * Full-screen popup that lists the user's houses and reports the tapped one to a listener. The
 * constructor only stores the context; initView must then build the views, wire the adapter and
 * fire the first load of all houses for the logged-in user. Pull-to-refresh reloads the same list
 * without the request's loading indicator, and the reply either fills the adapter or shows the
 * empty view. Tapping an item, the close button or the area above the content dismisses the popup.
 */
package app.ui.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.HouseAdapter;
import app.api.request.HouseListRequest;
import app.adapter2.BaseRecyclerAdapter;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.House;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

import java.lang.reflect.Field;
import java.util.List;

public class HousePopup extends PopupWindow implements View.OnClickListener, RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<House> {
    public View rootView;
    public RefreshLoadRecyclerView recyclerView;
    public ImageView closeButton;
    public HouseAdapter houseAdapter;
    public HouseListRequest housePresenter;
    public OnHouseSelectedListener listener;
    public TextView emptyView;
    public LinearLayout contentLayout;
    /**
     * Only read in initAdapter, so setAreaId must be called before initView to mark the selected
     * house.
     */
    public String areaId;
    public Context context;

    public HousePopup(Context context) {
        this.context = context;
    }

    @Override public void onRefresh() { loadHouses(); }
    @Override public void onLoadMore() {
    }

    public void setLayoutInScreen(boolean layoutInScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 通过反射设置 PopupWindow 的隐藏字段 mLayoutInScreen
            try {
                // Looks up the field declared on PopupWindow itself; if it is absent or
                // inaccessible, the exception is printed and the popup keeps its default layout
                // behaviour.
                Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                field.setAccessible(true);
                field.set(this, layoutInScreen);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_house, null);
        recyclerView = rootView.findViewById(R.id.rv_gallery);
        closeButton = rootView.findViewById(R.id.iv_close);
        contentLayout = rootView.findViewById(R.id.ll_content);
        emptyView = rootView.findViewById(R.id.empty);

        closeButton.setOnClickListener(this);

        // 设置Popup的View
        this.setContentView(rootView);
        // 设置Popup的宽和高度
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        // The translucent background covers the whole window because both dimensions are
        // MATCH_PARENT.
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_black_80_transparent)));
        this.setAnimationStyle(R.style.animPopup);
        setLayoutInScreen(true);

        // On release, the touch's y is compared with the top of the content layout: a lift at y
        // 120 with that top at 300 dismisses the popup, while a lift inside the content does not.
        // Returning true consumes every touch on the root.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Needs the views found above, and must run before the request is created because the
        // success callback writes into houseAdapter.
        initAdapter();

        housePresenter = new HouseListRequest(context, new HouseListRequest.HouseListCallback() {
            @Override
            public void onSuccess(String result, List<House> houses) {
                // An empty list swaps the list for the empty view and a non-empty one swaps back,
                // so a refresh after an empty reply can restore the list.
                if (houses.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    houseAdapter.setData(houses);
                }
                // Success and error both end the refresh and load-more indicators, so they stop
                // whatever the outcome.
                finishRefresh();
            }

            @Override
            public void onError(int statusCode, String msg, String result) {
                finishRefresh();
            }
        });
        // Needs user info to be present; the first load keeps the request's own loading setting.
        housePresenter.loadAllHouses(App.getInstance().getUserInfo().user_id);
    }

    public final void finishRefresh() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    @Override public void onItemClick(View view, House item, int position) {
        // The id is turned into a string by concatenation; a listener must have been set before
        // any item can be tapped.
        listener.onHouseSelected(item.name, item.id +"");
        dismiss();
    }

    public final void loadHouses() {
        // Refreshes turn off the request's loading indicator, so only the list's own refresh
        // animation shows.
        housePresenter.setShowLoading(false);
        housePresenter.loadAllHouses(App.getInstance().getUserInfo().user_id);
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setOnHouseSelectedListener(OnHouseSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        }
    }

    public final void initAdapter() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        houseAdapter = new HouseAdapter(context);
        recyclerView.setAdapter(houseAdapter);
        recyclerView.setOnRefreshLoadListener(HousePopup.this);
        houseAdapter.setOnItemClickListener(HousePopup.this);
        houseAdapter.setHideFooter(true);
        houseAdapter.setSelectedId(areaId);
    }

    public interface OnHouseSelectedListener {
        void onHouseSelected(String name, String id);
    }
}
