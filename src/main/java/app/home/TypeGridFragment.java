/*
 * Shows the current house's types in a vertical three-column grid and loads them one page at a
 * time. A pull to refresh, a pending reload on resume and event 39 all reset page to 1 with
 * loadMode 0, so the next reply replaces the adapter's list. A load-more sets loadMode 1, so the
 * reply is appended instead. The request starters and the single GetTypesRequest callback share
 * loadMode and page: the callback reads loadMode when a reply arrives and then advances page.
 * initialize builds the grid first and the presenter second, and every request goes through
 * loadTypes with the stored house id and the logged-in user id.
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

import app.adapter.TypeSummaryAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.api.request.GetTypesRequest;
import app.storage.PrefsManager;
import app.util.CollectionUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.TypeGoodsActivity;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.GetTypeFromHouseResult;
import com.nortetix.itemmanagement.bean.Type;
import com.nortetix.zhengjzlibrary.activity.BaseFragment;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

/**
 * List of the house's types in a three-column grid, fetched page by page (pageSize items) through
 * GetTypesRequest. Tapping a type opens its goods.
 */
public class TypeGridFragment extends BaseFragment implements RefreshLoadRecyclerView.OnRefreshLoadListener,BaseRecyclerAdapter.OnItemClickListener<Type>,View.OnClickListener {
	/**
	 * Found in initViews; setupRecyclerView and the request callbacks use it, so they rely on
	 * initViews having run first.
	 */
	private RefreshLoadRecyclerView refreshView;
	private TypeSummaryAdapter adapter;
	/**
	 * Created once in initPresenter; loadTypes calls it unchecked, so no load may start before
	 * initialize has run.
	 */
	private GetTypesRequest presenter;

	//refresh mode 0 or load mode 1
	private int loadMode = 0;

	/**
	 * Set by parseResult for events that make the list stale; onResume clears it and reloads from
	 * page 1.
	 */
	private boolean needRefresh;
	/**
	 * Made visible only after a refresh reply with no data, and hidden again after a refresh reply
	 * with data.
	 */
	private TextView emptyView;

	/**
	 * Next page to request. It is reset to 1 on every refresh and advanced after each successful
	 * response.
	 */
	private int page = 1;
	/**
	 * Also the full-page size each reply is measured against: 9 items fill three grid rows, and a
	 * shorter reply ends paging.
	 */
	private int pageSize = 9;



	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(View view, Type data, int position) {
		// data is the tapped Type from the adapter; its name goes out unchanged under
		// "extra:type_name".
		Intent in = new Intent(getActivity(), TypeGoodsActivity.class);
		// The id goes out as a string extra under "extra:type_id".
		in.putExtra("extra:type_id",data.id+"");
		in.putExtra("extra:type_name",data.name);
		startActivity(in);
	}

	/**
	 * Every list request runs without the loading indicator and sends the current page and
	 * pageSize as strings.
	 */
	private void loadTypes() {
		presenter.setShowLoading(false);
		presenter.getTypesFromUser(PrefsManager.getInstance().getHouseId(), App.getInstance().getUserInfo().user_id,page+"",pageSize+"");
	}


	/**
	 * Builds a vertical grid of three columns with the type adapter, and registers this fragment
	 * as both the refresh/load listener and the item click listener.
	 */
	private void setupRecyclerView() {
		GridLayoutManager llm = new GridLayoutManager(getActivity(), 3);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		refreshView.setLayoutManager(llm);
		adapter = new TypeSummaryAdapter(getActivity());
		// Must stay before setAdapter, because RecyclerView refuses a stable-id change once the
		// adapter has observers.
		adapter.setHasStableIds(true);
		refreshView.setAdapter(adapter);
		refreshView.setOnRefreshLoadListener(this);
		adapter.setOnItemClickListener(this);
		adapter.setHideFooter(true);
		refreshView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				// row holds the column within the three-column grid: position 7 gives 7 % 3 = 1,
				// the middle column. Outer columns get margin_xmedium on their outer edge and
				// margin_xmedium_2 on inner edges. A view with no adapter position gives -1, which
				// matches no branch, so its offsets stay unchanged.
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
		// page is not reset, so this asks for the page after the last loaded one: after the first
		// reply, page is 2.
		loadMode = 1;
		loadTypes();
	}

	@Override
	public void parseResult(int event, Bundle bundle) {
		// These events only mark the list stale, and the reload waits for onResume. Event 39
		// reloads from page 1 at once.
		switch (event){
			case 2:
			case 3:
			case 4:
			case 7:
			case 20:
			case 25:
			case 33:
				needRefresh = true;
				break;

			case 39:
				loadMode = 0;
				page = 1;
				loadTypes();
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting loadMode before the request makes the reply replace the list instead of
		// appending to it.
		loadMode = 0;
		page = 1;
		loadTypes();
	}

	@Override
	public void initialize() {
		// setupRecyclerView reads refreshView, so initViews must have run first. The adapter must
		// exist before any presenter callback arrives.
		setupRecyclerView();
		initPresenter();
	}

	@Override
	public void initViews() {
		refreshView = findView(R.id.refresh_view);
		emptyView = findView(R.id.empty_text);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,String from) {
		return inflater.inflate(R.layout.fragment_type_2,null);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(needRefresh) {
			// The flag is cleared before loading, so an event that arrives during this load marks
			// the list stale again for the next resume.
			needRefresh = false;
			loadMode = 0;
			page = 1;
			loadTypes();
		}
	}

	/**
	 * Reloads only when the adapter holds an empty, non-null list, using the current page and
	 * loadMode as they are.
	 */
	public void reloadIfEmpty(){
		if(adapter.getData()!=null&&adapter.getData().isEmpty()){
			loadTypes();
		}
	}

	/**
	 * Ends both indicators, whichever one was running, because the callback does not record which
	 * kind of request started.
	 */
	private void finishRefreshAndLoad(){
		refreshView.refreshComplete();
		refreshView.loadMoreComplete();
	}


	public void initPresenter() {
		presenter = new GetTypesRequest(getActivity(), new GetTypesRequest.Callback() {

			@Override
			public void onError(int errorCode, String loadingMessage, String reportData) {
				// page is left unchanged, so the next attempt asks for the same page.
				TypeGridFragment.this.finishRefreshAndLoad();
			}

			@Override
			public void onSuccess(String loadingMessage, GetTypeFromHouseResult result) {

				// Advances on every success, even when the page came back empty.
				page++;

				// Refresh reply: it replaces the whole list, and the empty text shows only when
				// nothing came back.
				if(loadMode == 0){
					adapter.setData(result.data);
					if(CollectionUtils.isEmpty(result.data)){
						Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
						emptyView.setVisibility(View.VISIBLE);
					}else {
						emptyView.setVisibility(View.GONE);
					}
				}else if(loadMode == 1){
					// Load-more reply: an empty page leaves the list as it is and only tells the
					// user there is no more.
					if(CollectionUtils.isEmpty(result.data)) {
						Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
					}else {
						adapter.appendData(result.data);
					}
				}

				// A reply shorter than a page means the list has reached its end.
				if(CollectionUtils.isEmpty(result.data) || result.data.size() < pageSize){
					// With pageSize 9, a reply of 9 items ends both indicators and lets the next
					// load-more run; a reply of 4 or 0 items calls showNoMoreData instead.
					refreshView.showNoMoreData();
				}else {
					TypeGridFragment.this.finishRefreshAndLoad();
				}
			}
		});

		// loadTypes switches the loading indicator off before every request, so list loads never
		// show it.
		presenter.setShowLoading(true);
	}

}
