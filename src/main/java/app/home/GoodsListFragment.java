/*
 * Shows the goods of the current house as a paged three-column grid, with pull-to-refresh,
 * load-more and a sort dialog. Refresh, load-more, sort picks and incoming events all set
 * loadMode, pageIndex or the sort fields and then call loadGoods. loadGoods sends one request for
 * the current user, house, sort and page. The request callback then advances pageIndex, replaces
 * or appends the adapter data according to loadMode, and tells the list whether more pages remain.
 * Events passed to parseResult mostly set needReload, which onResume consumes so the reload runs
 * when the fragment is shown again.
 */
package app.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HouseGoodsAdapter;
import app.adapter.OrderCriteriaAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.api.request.HouseGoodsRequest;
import app.storage.PrefsManager;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.GoodsDetailActivity;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.GetHouseGoods;
import com.nortetix.itemmanagement.bean.GetHouseGoodsResult;
import com.nortetix.itemmanagement.bean.OrderCriteria;
import com.nortetix.zhengjzlibrary.activity.BaseFragment;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-物品列表
 */
public class GoodsListFragment extends BaseFragment implements RefreshLoadRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener<GetHouseGoods>, View.OnClickListener {

    /**
     * Holds the rows on screen; the sort handler clears its list and loadIfEmpty checks it to
     * decide whether a first load is still needed.
     */
    private HouseGoodsAdapter goodsAdapter;

    private RefreshLoadRecyclerView recyclerView;

    private TextView emptyHintText;

    /**
     * Single request object shared by every load path; its callback is where paging state is
     * updated.
     */
    private HouseGoodsRequest goodsPresenter;

    /**
     * 加载数据的方式
     * 0-刷新
     * 1-加载更多
     */
    private int loadMode;
    /**
     * Next page to request, counted from 1. Refresh, sorting and reload events reset it to 1, and
     * every successful reply adds one, even an empty one. Example: after page 1 succeeds it is 2,
     * so the next load-more asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * Items asked for per page; the success callback also compares the reply size with it to
     * detect the last page.
     */
    private int pageSize = 9;
    /**
     * Id of the chosen sort criterion, handed to the dialog adapter so it can mark the current
     * choice; 0 matches the default criterion built in initSortCriteria.
     */
    private int selectedSortId;
    /**
     * These two defaults equal the orderName and order of criterion id 0, so the first load sorts
     * the same way as choosing the default entry.
     */
    private String sortOrder = "desc";
    private String sortField = "id";

    private TextView sortText;
    private List<OrderCriteria> sortCriteria;
    private AlertDialog sortDialog;
    private View sortButton;

    /**
     * Set by parseResult and consumed in onResume, so a reload requested while the fragment is in
     * the background runs once it is resumed.
     */
    private boolean needReload;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return inflater.inflate(R.layout.fragment_goods_list, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
    }

    @Override
    public void initialize() {
        initRecyclerView();

        initGoodsPresenter();

        initSortCriteria();
    }

    @Override
    public void initViews() {
        recyclerView = findView(R.id.recycler_view);
        emptyHintText = findView(R.id.empty_hint_text);
        sortButton = findView(R.id.sort_button);
        sortText = findView(R.id.sort_text);
        ImageView arrowIcon = findView(R.id.sort_arrow_icon);
        sortButton.setOnClickListener(this);
    }

    @Override
    public void parseResult(int what, Bundle data) {
        // Every listed code except 39 only flags a reload for the next onResume. Code 39 is sent
        // by HomeFragment after a house switch returns successfully, and it reloads page 1 at once
        // as a replacing load.
        switch (what) {
            case 2:
            case 3:
            case 4:
            case 33:
            case 20:
            case 21:
            case 22:
            case 23:
                needReload = true;
                break;
            case 24:
                needReload = true;
                break;
            case 25:
                needReload = true;
                break;
            case 39:
                loadMode = 0;
                pageIndex = 1;
                loadGoods();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (needReload) {
            // Cleared before loading so a later resume does not load again unless a new event sets
            // it.
            needReload = false;

            loadMode = 0;
            pageIndex = 1;
            loadGoods();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_button:
                showSortDialog();
                break;
        }
    }

    /**
     * 初始化排序条件的对象
     */
    private void initSortCriteria() {
        // Builds the three sort choices: default by id descending, and create_time descending or
        // ascending. Each id equals its list position and is what selectedSortId stores; orderName
        // and order become sortField and sortOrder in the request.
        sortCriteria = new ArrayList<OrderCriteria>();
        OrderCriteria orderCriteria = new OrderCriteria();
        orderCriteria.id = 0;
        orderCriteria.name = "默认排序";
        orderCriteria.orderName = "id";
        orderCriteria.order = "desc";

        OrderCriteria newestFirstCriteria = new OrderCriteria();
        newestFirstCriteria.id = 1;
        newestFirstCriteria.name = "创建时间从近到远";
        newestFirstCriteria.orderName = "create_time";
        newestFirstCriteria.order = "desc";

        OrderCriteria oldestFirstCriteria = new OrderCriteria();
        oldestFirstCriteria.id = 2;
        oldestFirstCriteria.name = "创建时间从远到近";
        oldestFirstCriteria.orderName = "create_time";
        oldestFirstCriteria.order = "asc";

        sortCriteria.add(orderCriteria);
        sortCriteria.add(newestFirstCriteria);
        sortCriteria.add(oldestFirstCriteria);
    }

    /**
     * 显示排序条件的对话框
     */
    private void showSortDialog() {
        // A new dialog is built on every tap. The custom layout is set on the window after show(),
        // so it replaces the content the AlertDialog installs when shown.
        sortDialog = new AlertDialog.Builder(getActivity()).create();
        sortDialog.show();
        sortDialog.setCancelable(true);
        Window window = sortDialog.getWindow();
        window.setContentView(R.layout.dialog_sort_criteria);

        RecyclerView sortRecyclerView = window.findViewById(R.id.sort_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        sortRecyclerView.setLayoutManager(manager);

        final OrderCriteriaAdapter adapter = new OrderCriteriaAdapter(getContext());
        adapter.setData(sortCriteria);
        adapter.setSelectedId(selectedSortId);
        sortRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<OrderCriteria>() {
            @Override
            public void onItemClick(View view, OrderCriteria data, int position) {
                // Choosing an entry stores its id and label, switches the request to its sort
                // field and order, and restarts from page 1. The adapter's list is emptied before
                // the request, then the dialog is closed.
                selectedSortId = data.id;
                sortText.setText(data.name);

                sortField = data.orderName;
                sortOrder = data.order;
                pageIndex = 1;

                goodsAdapter.getData().clear();
                loadGoods();

                sortDialog.dismiss();
            }
        });
    }

    /**
     * 初始化读取数据的对象
     */
    public void initGoodsPresenter() {
        goodsPresenter = new HouseGoodsRequest(getActivity(), new HouseGoodsRequest.HouseGoodsCallback() {
            @Override
            public void onError(int code, String msg, String data) {
                // On failure only the refresh and load-more indicators are stopped; pageIndex is
                // left as it was, so a retry asks for the same page.
                completeRefresh();
            }

            @Override
            public void onSuccess(String msg, GetHouseGoodsResult result) {
                // Advanced before the data is applied, so the next load-more asks for the page
                // after this one.
                pageIndex++;

                // A replacing load swaps in the new rows and shows the empty hint and a toast when
                // the reply has no rows.
                if (loadMode == 0) {
                    goodsAdapter.setData(result.data);

                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(getActivity(), R.string.hint_no_goods, Toast.LENGTH_SHORT).show();
                        emptyHintText.setVisibility(View.VISIBLE);
                    } else {
                        emptyHintText.setVisibility(View.GONE);
                    }

                } else if (loadMode == 1) {
                    // A load-more appends only non-empty replies; an empty one just shows the
                    // all-loaded toast.
                    if (CollectionUtils.isEmpty(result.data)) {
                        Toast.makeText(getActivity(), R.string.hint_only_loaded_all_data, Toast.LENGTH_SHORT).show();
                    } else {
                        goodsAdapter.appendData(result.data);
                    }
                }

                // A reply shorter than a page means the list has reached its end.
                if (CollectionUtils.isEmpty(result.data) || result.data.size() < pageSize) {
                    // Example with pageSize 9: a reply of 4 rows, or of none, marks the list as
                    // fully loaded, while a reply of exactly 9 only stops the indicators, so
                    // load-more stays possible.
                    recyclerView.showNoMoreData();
                } else {
                    completeRefresh();
                }
            }
        });

        // loadGoods sets this back to false before each request, so loads made through it run with
        // showLoading off.
        goodsPresenter.setShowLoading(true);
    }


    /**
     * 停止加载
     */
    private void completeRefresh() {
        // Stops both indicators because the same callback serves refresh and load-more.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    /**
     * 加载物品列表数据
     * <p>
     * 加载的方式参考{@link #loadMode}
     */
    private void loadGoods() {
        goodsPresenter.setShowLoading(false);
        // User id comes from App's user info and house id from PrefsManager; page number and size
        // are sent as strings.
        goodsPresenter.loadGoodsByHouse(App.getInstance().getUserInfo().user_id, PrefsManager.getInstance().getHouseId(), sortField, sortOrder, "" + pageIndex, "" + pageSize);
    }

    /**
     * 初始化物品列表的对象
     */
    private void initRecyclerView() {

        // GridLayoutManager extends LinearLayoutManager, so it fits this variable. The span count
        // of 3 must stay equal to the modulus used in the item decoration below.
        LinearLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // 创建适配器对象
        goodsAdapter = new HouseGoodsAdapter(getActivity());
        // Stable ids let RecyclerView keep item views matched to rows across data changes.
        goodsAdapter.setHasStableIds(true);
        recyclerView.setAdapter(goodsAdapter);
        // 设置下拉刷新列表的监听器
        recyclerView.setOnRefreshLoadListener(this);
        // 添加条目单击事件监听器
        goodsAdapter.setOnItemClickListener(this);

        goodsAdapter.setHideFooter(true);

        recyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Column index from the adapter position. Example: position 7 gives 1, the middle
                // column, with margin_6 on both sides; position 6 gives 0, with margin_1 on the
                // outer left and margin_6 inside. A position of -1 yields -1, matches no case and
                // adds no offset.
                int itemPositionIndex = parent.getChildAdapterPosition(view) % 3;

                switch (itemPositionIndex) {
                    case 0:
                        outRect.left = (int) (getResources().getDimension(R.dimen.margin_1));
                        outRect.right = (int) (getResources().getDimension(R.dimen.margin_6));
                        break;
                    case 1:
                        outRect.left = (int) (getResources().getDimension(R.dimen.margin_6));
                        outRect.right = (int) (getResources().getDimension(R.dimen.margin_6));
                        break;
                    case 2:
                        outRect.left = (int) (getResources().getDimension(R.dimen.margin_6));
                        outRect.right = (int) (getResources().getDimension(R.dimen.margin_1));
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 and replaces the list.
        loadMode = 0;
        pageIndex = 1;

        loadGoods();
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps pageIndex, which the previous successful reply already advanced to the
        // next page.
        loadMode = 1;

        loadGoods();
    }

    @Override
    public void onItemClick(View view, GetHouseGoods data, int position) {
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        // The detail screen receives only the goods id, under the key "extra:goods_id".
        intent.putExtra("extra:goods_id", data.id);
        startActivity(intent);
    }

    /**
     * 加载列表的数据
     */
    public void loadIfEmpty() {
        // 如果集合为空，说明是第一次加载
        if (goodsAdapter.getData() != null && goodsAdapter.getData().isEmpty()) {
            // Called by HomeFragment when the goods page is selected. It loads only if the adapter
            // has a non-null, empty list, and it uses whatever loadMode and pageIndex are current.
            loadGoods();
        }
    }
}
