/*
 * Bottom dialog, two thirds of the screen high, that pages through item types for the stored house
 * and reports the tapped type to a listener. initView builds the window, wires the adapter and
 * loads the first page. Pull-to-refresh resets to page 1 and replaces the list, while load-more
 * requests the next page and appends it. pageIndex, pageSize and refreshMode are shared between
 * the load methods and the request callback, which advances the page after every successful reply
 * and decides whether more data can follow.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.TypeAdapter;
import app.api.request.GetTypesRequest;
import app.storage.PrefsManager;
import app.adapter2.BaseRecyclerAdapter;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.GetTypeFromHouseResult;
import com.nortetix.itemmanagement.bean.Type;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

import java.lang.reflect.Field;

public class TypeDialog extends Dialog implements View.OnClickListener, RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<Type> {
    public View rootView;
    public RefreshLoadRecyclerView recyclerView;
    public ImageView closeButton;
    public TypeAdapter adapter;
    public TextView emptyView;
    public GetTypesRequest presenter;
    public String selectedTypeId;
    public OnTypeSelectedListener listener;
    /**
     * 0 replaces the adapter's data and 1 appends to it; the default 0 makes the first load in
     * initView a replace.
     */
    public int refreshMode;
    public final Context context;
    /**
     * One-based number of the next page to request; it advances only on success, so a failed load
     * is retried with the same page.
     */
    public int pageIndex = 1;
    /**
     * Also the end-of-data threshold: a reply with fewer than 10 items stops further paging.
     */
    public int pageSize = 10;

    public TypeDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override public void onLoadMore() { refreshMode = 1; loadTypes(); }
    /**
     * Refresh restarts from page 1 in replace mode; load-more keeps the current pageIndex, which
     * already points past the last page received.
     */
    @Override public void onRefresh() { refreshMode = 0; pageIndex = 1; loadTypes(); }

    public void setLayoutInScreen(boolean layoutInScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 通过反射设置隐藏字段 mLayoutInScreen
            try {
                Field field = Dialog.class.getDeclaredField("mLayoutInScreen");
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
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_select_type, null);
        recyclerView = rootView.findViewById(R.id.rv_gallery);
        closeButton = rootView.findViewById(R.id.iv_close);
        LinearLayout contentLayout = rootView.findViewById(R.id.ll_dialog_content);
        emptyView = rootView.findViewById(R.id.empty_rootView);

        closeButton.setOnClickListener(this);

        // 设置Popup的View
        this.setContentView(rootView);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.animPopup);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width fills the screen and height is two thirds of it, multiplied before dividing so
        // integer division loses less; a 1920-pixel screen gives 2 * 1920 / 3 = 1280.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 2 * displayMetrics.heightPixels / 3);
        setCanceledOnTouchOutside(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setLayoutInScreen(true);

        initAdapter();

        presenter = new GetTypesRequest(context, new GetTypesRequest.Callback() {
            @Override
            public void onSuccess(String result, GetTypeFromHouseResult response) {
                // Incremented even when the page comes back empty. For example, page 1 returning
                // 10 items sets pageIndex to 2 and leaves paging open; a load-more then returning
                // 4 items appends them, sets pageIndex to 3 and shows no more data.
                ++pageIndex;
                if (refreshMode == 0) {
                    if (response.data.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the list's space in the layout while
                        // the empty view shows.
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setData(response.data);
                    }
                } else if (refreshMode == 1) {
                    if (CollectionUtils.isEmpty(response.data)) {
                        Toast.makeText(context, R.string.no_more, Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.appendData(response.data);
                    }
                }
                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(response.data) || response.data.size() < pageSize) {
                    recyclerView.showNoMoreData();
                } else {
                    finishRefresh();
                }
            }

            @Override
            public void onError(int statusCode, String msg, String result) {
                // Errors leave pageIndex and the list untouched and only stop the indicators.
                finishRefresh();
            }
        });
        // The first load shows the request's loading indicator; later loads from refresh or
        // load-more turn it off in loadTypes.
        presenter.setShowLoading(true);
        // The house id comes from PrefsManager. The selectedTypeId field only reaches the adapter.
        // A logged-in user is required.
        presenter.getTypesFromUser(PrefsManager.getInstance().getHouseId(), App.getInstance().getUserInfo().user_id, pageIndex +"", pageSize +"");
    }

    public final void finishRefresh() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    @Override public void onItemClick(View view, Type item, int position) {
        // The id is passed as a string; a listener must be set before any item is tapped.
        listener.onTypeSelected(item.name, item.id +"");
        dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        }
    }
    public final void loadTypes() {
        presenter.setShowLoading(false);
        presenter.getTypesFromUser(PrefsManager.getInstance().getHouseId(), App.getInstance().getUserInfo().user_id, pageIndex +"", pageSize +"");
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    public final void initAdapter() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TypeAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshLoadListener(TypeDialog.this);
        adapter.setOnItemClickListener(TypeDialog.this);
        adapter.setHideFooter(true);
        // setSelectedTypeId must be called before initView for the adapter to receive it.
        adapter.setSelectedId(selectedTypeId);
    }

    public void setSelectedTypeId(String selectedTypeId) {
        this.selectedTypeId = selectedTypeId;
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(String name, String id);
    }
}
