/*
 * Shows the storage points of the house stored in PrefsManager in a three-column grid that pages
 * nine at a time. initialize builds the grid and adapter, then initPresenter creates
 * GetStoragePointsRequest and sends the first request. Later requests come from pull-to-refresh,
 * load-more, event 39, or onResume after another event has marked the list stale. The shared
 * success callback reads loadMode to replace or append, and page is always the next page to ask
 * for.
 */
package app.home;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StoragePointSummaryAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.api.request.GetStoragePointsRequest;
import app.storage.PrefsManager;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.SPGoodsActivity;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.GetSPFromHouseResult;
import com.nortetix.itemmanagement.bean.StoragePoint;
import com.nortetix.zhengjzlibrary.activity.BaseFragment;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

/**
 * The same paged three-column grid as the type list, here for storage points. Tapping one opens
 * its goods.
 */
public class StoragePointGridFragment extends BaseFragment implements RefreshLoadRecyclerView.OnRefreshLoadListener,BaseRecyclerAdapter.OnItemClickListener<StoragePoint>,View.OnClickListener {
	//refresh mode 0 or load mode 1
	private int loadMode = 0;

	/**
	 * Set by parseResult, then cleared and acted on in onResume, so the reload waits until the
	 * fragment resumes.
	 */
	private boolean needRefresh;

	/**
	 * Shown only after a refresh returns no items and hidden after one returns some. Load-more
	 * never changes it.
	 */
	private TextView emptyView;

	/**
	 * Next page to request. It is reset to 1 before a refresh and advanced in onSuccess.
	 */
	private int page = 1;
	/**
	 * Nine fills three rows of the three-column grid. A shorter reply is taken as the last page.
	 */
	private int pageSize = 9;

	private RefreshLoadRecyclerView refreshView;
	private StoragePointSummaryAdapter adapter;
	private GetStoragePointsRequest presenter;


	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(View view, StoragePoint data, int position) {
		Intent in = new Intent(getActivity(), SPGoodsActivity.class);
		// The id goes out as a string extra under "extra:storage_point_id".
		in.putExtra("extra:storage_point_id",data.id+"");
		in.putExtra("extra:storage_point_name",data.name);
		startActivity(in);
	}

	/**
	 * Callers set loadMode and page before this, since the request sends page and the reply
	 * handler reads loadMode.
	 */
	private void loadStoragePoints() {
		presenter.setShowLoading(false);
		// Without user info, the literal string "null" is sent as the user id.
		presenter.getStoragePointsFromHouse(PrefsManager.getInstance().getHouseId(), App.getInstance().getUserInfo()==null?"null":App.getInstance().getUserInfo().user_id,page+"",pageSize+"");
	}

	private void setupRecyclerView() {
		GridLayoutManager llm = new GridLayoutManager(getActivity(), 3);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		refreshView.setLayoutManager(llm);
		adapter = new StoragePointSummaryAdapter(getActivity());
		// The adapter's ids are positions, so stable ids here key rows by slot.
		adapter.setHasStableIds(true);
		refreshView.setAdapter(adapter);
		refreshView.setOnRefreshLoadListener(this);
		adapter.setOnItemClickListener(this);
		adapter.setHideFooter(true);
		refreshView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				// row holds the column: position 5 gives 5 % 3 = 2, the right column, which gets
				// margin_xmedium on its right edge. A view with no adapter position gives -1 and
				// keeps its offsets.
				int currentIndex = parent.getChildAdapterPosition(view);
				int row = currentIndex % 3;
				if(row == 0){
					outRect.left = (int)getResources().getDimension(R.dimen.margin_xmedium);
					outRect.right = (int)getResources().getDimension(R.dimen.margin_xmedium_2);
				}else if(row == 1){
					outRect.left = (int)getResources().getDimension(R.dimen.margin_xmedium_2);
					outRect.right = (int)getResources().getDimension(R.dimen.margin_xmedium_2);
				}else if(row == 2){
					outRect.left = (int)getResources().getDimension(R.dimen.margin_xmedium_2);
					outRect.right = (int)getResources().getDimension(R.dimen.margin_xmedium);
				}
			}
		});
	}


	@Override
	public void onLoadMore() {
		// Keeps page as the last success left it, so after a refresh that loaded page 1 this asks
		// for page 2.
		loadMode = 1;
		loadStoragePoints();
	}

	@Override
	public void parseResult(int event, Bundle bundle) {
		// These events only mark the list stale for onResume. Event 39 reloads from page 1 at
		// once.
		switch (event){
			case 2:
			case 3:
			case 4:
			case 6:
			case 19:
			case 24:
			case 32:
				needRefresh = true;
				break;

			case 39:
				loadMode = 0;
				page = 1;
				loadStoragePoints();
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Trace: a refresh sends page 1, onSuccess replaces the list and sets page to 2, and a
		// following onLoadMore sends 2 and appends.
		loadMode = 0;
		page = 1;
		loadStoragePoints();
	}

	@Override
	public void initialize() {
		// setupRecyclerView must run first: initPresenter fires the first request, and its
		// callbacks use adapter and refreshView.
		setupRecyclerView();
		initPresenter();
	}

	@Override
	public void initViews() {
		refreshView = findView(R.id.refresh_view);
		emptyView = findView(R.id.empty_sp_text);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,String from) {
		// Inflated with a null root, so the layout's root parameters are not resolved against
		// container.
		return inflater.inflate(R.layout.fragment_storage_point_2,null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before loading, so a resume after several stale events sends one
		// request.
		if(needRefresh) {
			needRefresh = false;
			loadMode = 0;
			page = 1;
			loadStoragePoints();
		}
	}

	public void initPresenter(){
		presenter = new GetStoragePointsRequest(getActivity(), new GetStoragePointsRequest.Callback() {

			@Override
			public void onError(int errorCode, String loadingMessage, String reportData) {
				// Indicators end on every error. Only error code 101200 also empties the list.
				StoragePointGridFragment.this.finishRefreshAndLoad();

				if(errorCode==101200) {
					// setData(null) clears the list, and emptyView is left as it was.
					adapter.setData(null);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onSuccess(String loadingMessage, GetSPFromHouseResult result) {

				// Advances on every success, even when the page came back empty.
				page++;

				if(loadMode == 0){
					adapter.setData(result.data);
					if(CollectionUtils.isEmpty(result.data)){
						Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
						emptyView.setVisibility(View.VISIBLE);
					}else {
						emptyView.setVisibility(View.GONE);
					}
				}else if(loadMode == 1){
					if(CollectionUtils.isEmpty(result.data)) {
						Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
					}else {
						adapter.appendData(result.data);
					}
				}

				// A reply shorter than a page means the list has reached its end.
				if(CollectionUtils.isEmpty(result.data) || result.data.size() < pageSize){
					// showNoMoreData is called here instead of finishRefreshAndLoad. Worked case:
					// 4 items against a page size of 9 ends paging, while 9 items keeps load-more
					// on.
					refreshView.showNoMoreData();
				}else {
					StoragePointGridFragment.this.finishRefreshAndLoad();
				}
			}
		});

		// Only this first request shows the loading indicator, because loadStoragePoints turns it
		// off for later ones.
		presenter.setShowLoading(true);
		// Same arguments as loadStoragePoints. page is still 1 here, and missing user info sends
		// "null".
		presenter.getStoragePointsFromHouse(PrefsManager.getInstance().getHouseId(), App.getInstance().getUserInfo()==null?"null":App.getInstance().getUserInfo().user_id,page+"",pageSize+"");
	}

	/**
	 * Ends both the refresh and the load-more indicators, since the callbacks do not track which
	 * one is active.
	 */
	private void finishRefreshAndLoad(){
		refreshView.refreshComplete();
		refreshView.loadMoreComplete();
	}
}
