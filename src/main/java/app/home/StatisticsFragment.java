/*
 * Shows the signed-in user's goods statistics and links each figure to a filtered list. The
 * fragment creates a StatisticsRequest in initialize, and loadStatistics is then called with the
 * current user id from onResume and from event 38 in parseResult. A successful callback writes the
 * totals and expiry counts into the bound text views and redraws a pie chart of quantity share per
 * type. The request object must exist before either load call runs. initViews must run before a
 * result arrives, because the callback writes straight into the fields it binds.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.request.StatisticsRequest;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.FilterBrandActivity;
import com.nortetix.itemmanagement.activity.FilterFromActivity;
import com.nortetix.itemmanagement.activity.FilterGoodsResultActivity;
import com.nortetix.itemmanagement.activity.FilterTypeActivity;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.StatisticsResult;
import com.nortetix.zhengjzlibrary.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Created only in initPresenter, so it stays null until initialize has run, and onResume and
	 * parseResult both call through it.
	 */
	private StatisticsRequest presenter;

	/**
	 * The first three show result fields as given; the nine expiry counts come in groups of three
	 * (expired, today, within three days) for the plain, warranty and custom categories.
	 */
	private TextView goodsNumView,totalPriceView,typeNumView,expiredView,warrantyExpiredView,expiredTodayView,expiredWithin3DaysView,
	warrantyExpiredTodayView,warrantyExpiredWithin3DaysView,customExpiredView,customExpiredTodayView,customExpiredWithin3DaysView;

	/**
	 * Twelve tap targets, all sent to this fragment's onClick, which tells them apart by view id.
	 */
	private LinearLayout expiredLayout,expiredTodayLayout,expiredWithin3DaysLayout,
			warrantyExpiredLayout,warrantyExpiredTodayLayout,warrantyExpiredWithin3DaysLayout,
			customExpiredLayout,customExpiredTodayLayout,customExpiredWithin3DaysLayout,
			fromLayout,typeLayout,brandLayout;

	private PieChart pieChart;

	@Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,String from) {
        // The view is inflated with no parent; the fragment machinery attaches the returned view
        // itself.
        return inflater.inflate(R.layout.statistics,null);
    }

    @Override
    public void initViews() {
    	goodsNumView = findView(R.id.goods_num);
    	totalPriceView = findView(R.id.total_price);
        typeNumView = findView(R.id.type_num);

        expiredView = findView(R.id.expired_num);
        expiredTodayView = findView(R.id.expire_today_goods_num);
        expiredWithin3DaysView = findView(R.id.expire_goods_within_3days_num);

        warrantyExpiredView = findView(R.id.warranty_num);
		warrantyExpiredTodayView = findView(R.id.warranty_expire_today_goods_num);
		warrantyExpiredWithin3DaysView = findView(R.id.warranty_expire_goods_within_3days_num);

		customExpiredView = findView(R.id.custom_num);
		customExpiredTodayView = findView(R.id.custom_expire_today_goods_num);
		customExpiredWithin3DaysView = findView(R.id.custom_expire_goods_within_3days_num);

		expiredLayout = findView(R.id.expired_layout);
		expiredTodayLayout = findView(R.id.expire_today_goods_layout);
		expiredWithin3DaysLayout = findView(R.id.expire_within_3day_goods_layout);

		warrantyExpiredLayout = findView(R.id.warranty_expired_layout);
		warrantyExpiredTodayLayout = findView(R.id.warranty_expire_today_goods_layout);
		warrantyExpiredWithin3DaysLayout = findView(R.id.warranty_expire_within_3day_goods_layout);

		customExpiredLayout = findView(R.id.custom_expired_layout);
		customExpiredTodayLayout = findView(R.id.custom_expire_today_goods_layout);
		customExpiredWithin3DaysLayout = findView(R.id.custom_expire_within_3day_goods_layout);

		fromLayout = findView(R.id.from_layout);
		brandLayout = findView(R.id.brand_layout);
		typeLayout = findView(R.id.type_layout);

		pieChart = findView(R.id.pie_chart);

		// Every layout shares this one listener, so a new tap target needs both a line here and a
		// case in onClick.
		expiredLayout.setOnClickListener(this);
		expiredTodayLayout.setOnClickListener(this);
		expiredWithin3DaysLayout.setOnClickListener(this);

		warrantyExpiredLayout.setOnClickListener(this);
		warrantyExpiredTodayLayout.setOnClickListener(this);
		warrantyExpiredWithin3DaysLayout.setOnClickListener(this);

		customExpiredLayout.setOnClickListener(this);
		customExpiredTodayLayout.setOnClickListener(this);
		customExpiredWithin3DaysLayout.setOnClickListener(this);

		fromLayout.setOnClickListener(this);
		brandLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
    }

    private void initPresenter(){
		presenter = new StatisticsRequest(getActivity(), new StatisticsRequest.StatisticsCallback() {
			@Override
			public void onError(int errorCode, String loadingMessage, String reportData) {

			}

			@Override
			public void onSuccess(String loadingMessage, StatisticsResult result) {
				// A null result skips the whole update, so the previous figures and chart stay on
				// screen.
				if(result!=null){
					goodsNumView.setText(result.goods_num);
					totalPriceView.setText(result.total_price);
					typeNumView.setText(result.type_num);

					// String concatenation turns each count into text, so setText shows the number
					// itself and never treats it as a resource id.
					expiredView.setText(result.expired_num+"");
					expiredTodayView.setText(result.expired_today_num+"");
					expiredWithin3DaysView.setText(result.expired_within_3days_num+"");

					warrantyExpiredView.setText(result.warranty_expired_num+"");
					warrantyExpiredTodayView.setText(result.warranty_expired_today_num+"");
					warrantyExpiredWithin3DaysView.setText(result.warranty_expired_within_3days_num+"");


					customExpiredView.setText(result.custom_expired_num+"");
					customExpiredTodayView.setText(result.custom_expired_today_num+"");
					customExpiredWithin3DaysView.setText(result.custom_expired_within_3days_num+"");

					// Runs on each successful load and replaces whatever data the chart held
					// before.
					drawPieChart(result);
				}
			}
		});
	}

	/**
	 * Converts per-type quantities into percentage slices. For example, quantities 3 and 1 give a
	 * total of 4, so the slices are 3/4*100 = 75 and 1/4*100 = 25, labelled with each type's name.
	 * With an empty types list both loops do nothing and the chart gets an empty data set.
	 */
	private void drawPieChart(StatisticsResult result){
		List<PieEntry> entries = new ArrayList<>();
		int size = result.types.size();
		int total = 0;
		for (int i = 0; i < size; i++) {
			// The first pass only sums the quantities, because each slice needs the grand total
			// before its share can be worked out.
			total += Integer.valueOf(result.types.get(i).goods_quantity);
		}

		for (int i = 0; i < size; i++) {
			// Float.valueOf makes the division floating point, so small shares keep their
			// fractions instead of dropping to zero under integer division.
			entries.add(new PieEntry((Float.valueOf(result.types.get(i).goods_quantity)/total)*100,result.types.get(i).name));
		}

		// The label is left empty, so no data-set name is shown next to the slices.
		PieDataSet dataSet = new PieDataSet(entries, "");

		ArrayList<Integer> colors = new ArrayList<>();

		// Gives one colour per slice: the base constant times the slice's 1-based index, with int
		// overflow wrapping. Because the constant is odd, every index below 2^32 yields a
		// different ARGB value.
		for (int j = 1; j <= size; j++) {
			colors.add(j*(0xff68bff5));
		}

		dataSet.setColors(colors);
		// instantiate pie data object now

		PieData data = new PieData(dataSet);
		data.setDrawValues(true);
		// The values are already percentages from the loop above and setUsePercentValues is never
		// called, so the formatter only adds the percent sign.
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(12f);
		pieChart.setData(data);

		// The settings below take effect on the redraw that the animateY call at the end starts.
		pieChart.invalidate();

		Description description = new Description();
		description.setText("");
		pieChart.setDescription(description);

		// A zero hole and zero transparent circle draw a solid pie rather than a ring.
		pieChart.setHoleRadius(0f);
		pieChart.setTransparentCircleRadius(0f);

		pieChart.setCenterTextSize(16);
		// This text is shown only while the chart has no data to draw.
		pieChart.setNoDataText(getResources().getString(R.string.no_data));

		pieChart.setRotationAngle(0);

		pieChart.setRotationEnabled(true);
		pieChart.setHighlightPerTapEnabled(true);

		// Slices grow in along the Y axis over 1000 ms with ease-in-out easing, on every reload.
		pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
	}


	@Override
	public void parseResult(int event, Bundle bundle) {
		switch (event){
			// Event 38 reloads the statistics for the current user; every other event is ignored.
			case 38:
				presenter.loadStatistics(App.getInstance().getUserInfo().user_id);
				break;

			default:
				break;
		}
	}

	@Override
    public void initialize() {
		initPresenter();
    }


	@Override
	public void onResume() {
		super.onResume();

		// Reloading on every resume refreshes the counts after the user comes back from one of the
		// filter screens opened below.
		presenter.loadStatistics(App.getInstance().getUserInfo().user_id);
	}

	@Override
    public void onClick(View v) {
		// The bundle is filled only for the nine expiry cases, which open
		// FilterGoodsResultActivity with a condition string under "extra:filter_condition". The
		// source, brand and type screens are opened with null extras.
		Bundle bundle = new Bundle();
		switch (v.getId()){
			case R.id.expired_layout:
				bundle.putString("extra:filter_condition","filter_condition_expired");
				openActivity(getActivity(),FilterGoodsResultActivity.class,bundle);
				break;
			case R.id.expire_today_goods_layout:
				bundle.putString("extra:filter_condition","filter_condition_expires_today");
				openActivity(getActivity(),FilterGoodsResultActivity.class,bundle);
				break;
			case R.id.expire_within_3day_goods_layout:
				bundle.putString("extra:filter_condition","filter_condition_expired_within_3_days");
				openActivity(getActivity(),FilterGoodsResultActivity.class,bundle);
				break;
			case R.id.warranty_expired_layout:
				bundle.putString("extra:filter_condition","filter_condition_warranty_expired");
				openActivity(getActivity(),FilterGoodsResultActivity.class,bundle);
				break;
			case R.id.warranty_expire_today_goods_layout:
				bundle.putString("extra:filter_condition","filter_condition_warranty_expires_today");
				openActivity(getActivity(),FilterGoodsResultActivity.class,bundle);
				break;
			case R.id.warranty_expire_within_3day_goods_layout:
				bundle.putString("extra:filter_condition","filter_condition_warranty_expired_within_3_days");
				openActivity(getActivity(),FilterGoodsResultActivity.class,bundle);
				break;
			case R.id.custom_expired_layout:
				bundle.putString("extra:filter_condition","filter_condition_custom_expired");
				openActivity(getActivity(),FilterGoodsResultActivity.class,bundle);
				break;
			case R.id.custom_expire_today_goods_layout:
				bundle.putString("extra:filter_condition","filter_condition_custom_expires_today");
				openActivity(getActivity(),FilterGoodsResultActivity.class,bundle);
				break;
			case R.id.custom_expire_within_3day_goods_layout:
				bundle.putString("extra:filter_condition","filter_condition_custom_expired_within_3_days");
				openActivity(getActivity(),FilterGoodsResultActivity.class,bundle);
				break;
			case R.id.from_layout:
				openActivity(getActivity(),FilterFromActivity.class,null);
				break;
			case R.id.brand_layout:
				openActivity(getActivity(),FilterBrandActivity.class,null);
				break;
			case R.id.type_layout:
				openActivity(getActivity(),FilterTypeActivity.class,null);
				break;
			default:
				break;
		}
    }
}
