/*
 * Runs the home screen: user portrait, house name, total goods count, and a three-page pager for
 * storage points, categories and goods. Each page has a radio tab labelled with its count.
 * initialize sets up the pager and a home-page request whose success fills the header, rebuilds
 * the tab list and checks the first tab. The radio group and pager drive each other: checking a
 * tab moves the pager, and selecting a page checks its tab and asks the category or goods page to
 * load if it is empty. Events given to parseResult set needReload, which onResume consumes. A
 * successful house switch broadcasts event 39 and reloads the home data.
 */
package app.home;

import androidx.fragment.app.FragmentPagerAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.api.request.GoodsBalanceRequest;
import app.api.request.HomePageRequest;

import app.storage.PrefsManager;
import app.util.Logger;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.MainActivity;
import com.nortetix.itemmanagement.activity.NotLoginGuideActivity;
import com.nortetix.itemmanagement.activity.SearchActivity;
import com.nortetix.itemmanagement.activity.SwitchHouseActivity;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.GetGoodsBalanceResult;
import com.nortetix.itemmanagement.bean.HomePageDataResult;
import com.nortetix.itemmanagement.bean.UserInfo;
import com.nortetix.zhengjzlibrary.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    /**
     * 搜索布局
     */
    private RelativeLayout searchLayout;
    /**
     * 头像
     */
    private ImageView portraitView;
    /**
     * Tab按钮区域
     */
    private RadioGroup tabGroup;
    /**
     * ViewPager
     */
    private ViewPager viewPager;
    /**
     * Tab按钮列表
     */
    private List<TabInfo> tabs = new ArrayList<>();
    /**
     * 储物点
     */
    private RadioButton storagePointTab;
    /**
     * 分类
     */
    private RadioButton categoryTab;
    /**
     * 物品
     */
    private RadioButton goodsTab;
    /**
     * 切换住宅
     */
    private LinearLayout switchHouseLayout;
    /**
     * 查看物品数量
     */
    private TextView refreshButton;
    /**
     * 住宅名称
     */
    private TextView houseNameText;
    /**
     * 物品总数
     */
    private TextView goodsCountText;

    /**
     * Created in initialize and reused by onResume and onActivityResult, which therefore depend on
     * initialize having run first.
     */
    private HomePageRequest dataPresenter;
    /**
     * Fetches the item balance on a tap of the refresh button; a success opens the count dialog.
     */
    private GoodsBalanceRequest goodsBalancePresenter;

    /**
     * The three child pages are created lazily by the pager adapter and kept here.
     * refreshTabContent calls the stored category and goods instances directly.
     */
    private StoragePointGridFragment storagePointFragment;
    private TypeGridFragment categoryFragment;
    private GoodsListFragment goodsFragment;

    /**
     * The most recent count dialog; showCount makes a new one each time and the confirm button
     * dismisses it.
     */
    private AlertDialog dialog;
    /**
     * Set by parseResult and consumed once in onResume to re-request the home page.
     */
    private boolean needReload;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void initViews() {
        portraitView = findView(R.id.portrait_view);
        tabGroup = findView(R.id.tab_group);
        viewPager = findView(R.id.view_pager);
        storagePointTab = findView(R.id.storage_point_tab);
        categoryTab = findView(R.id.type_tab);
        goodsTab = findView(R.id.goods_tab);
        switchHouseLayout = findView(R.id.switch_house_layout);
        refreshButton = findView(R.id.refresh_button);
        houseNameText = findView(R.id.house_name_text);
        goodsCountText = findView(R.id.goods_count_text);
        searchLayout = findView(R.id.search_layout);


        switchHouseLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public void initialize() {
        // The portrait is loaded only when a user is present, with the default portrait as both
        // placeholder and error image.
        UserInfo userInfo = App.getInstance().getUserInfo();

        if (userInfo != null) {
            DrawableTypeRequest<String> builder = Glide.with(getActivity()).load(userInfo.portrait);
            builder.placeholder(R.mipmap.portrait_default);
            builder.error(R.mipmap.portrait_default);
            builder.into(portraitView);
        }

        // The pager is set up before the request, so its adapter exists when the first successful
        // reply checks a tab and moves the pager.
        initPager();

        dataPresenter = new HomePageRequest(getActivity(), new HomePageRequest.Callback() {
            @Override
            public void onError(int code, String msg, String data) {
                // 未登录
                if (code == 101100) {
                    // Error code 101100, marked as not logged in, closes all pages and opens the
                    // guide screen; other errors are ignored.
                    finishAllPages();
                    openActivity(getActivity(), NotLoginGuideActivity.class, null);
                }
            }

            @Override
            public void onSuccess(String msg, HomePageDataResult result) {
                tabGroup.setVisibility(View.VISIBLE);
                // A missing house name shows a prompt to switch house instead.
                houseNameText.setText(result.house_name == null ? "住宅不存在请切换" : result.house_name);
                // The label is the total_items string followed directly by goods_num.
                goodsCountText.setText(getResources().getString(R.string.total_items) + result.goods_num);

                // 储物点
                tabs.clear();
                // Tabs are rebuilt on every success in the order storage points, categories,
                // goods. That order is the pager page order that onCheckedChanged and
                // onPageSelected rely on. Counts become strings by joining them with "".
                TabInfo storageInfo = new TabInfo();
                storageInfo.button = storagePointTab;
                storageInfo.text = "" + result.storage_point_num;
                storageInfo.subtitle = "储物点";
                storageInfo.titleColor = R.color.textBlue;
                storageInfo.subtitleColor = R.color.textBlue;

                // 分类
                TabInfo typeInfo = new TabInfo();
                typeInfo.button = categoryTab;
                typeInfo.text = "" + result.type_num;
                typeInfo.subtitle = "分类";
                typeInfo.titleColor = R.color.textBlue;
                typeInfo.subtitleColor = R.color.textBlue;

                // 物品
                TabInfo goodsInfo = new TabInfo();
                goodsInfo.button = goodsTab;
                goodsInfo.text = "" + result.goods_num;
                goodsInfo.subtitle = "物品";
                goodsInfo.titleColor = R.color.textBlue;
                goodsInfo.subtitleColor = R.color.textBlue;

                tabs.add(storageInfo);
                tabs.add(typeInfo);
                tabs.add(goodsInfo);

                // Everything is unchecked first so that the final setChecked(true) is a real
                // change. onCheckedChanged then fires even if the first tab was already checked,
                // moving the pager to page 0 and repainting all tab labels with the new counts.
                tabGroup.clearCheck();

                tabs.get(0).button.setChecked(false);
                tabs.get(1).button.setChecked(false);
                tabs.get(2).button.setChecked(false);


                tabs.get(0).button.setChecked(true);
            }
        });

        // The home page is requested only when user info exists; onResume redirects to the guide
        // screen otherwise.
        if (App.getInstance().getUserInfo() != null) {
            dataPresenter.getHomePage(PrefsManager.getInstance().getHouseId(), App.getInstance().getUserInfo().user_id);
        }

        goodsBalancePresenter = new GoodsBalanceRequest(getActivity(), new GoodsBalanceRequest.GoodsBalanceCallback() {
            @Override
            public void onSuccess(String msg, GetGoodsBalanceResult result) {
                // Errors of the balance request are ignored; only success shows the dialog.
                showCount(result.balance);
            }

            @Override
            public void onError(int code, String msg, String data) {

            }
        });
    }

    private void initPager() {
        viewPager.setOnPageChangeListener(HomeFragment.this);

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // Three pages, matching the three tabs built by the home-page callback.
                return 3;
            }

            // Without a call to super, the adapter never detaches a page fragment after it is
            // created, so the three pages keep their state when swiped away.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            @NonNull
            public Fragment getItem(int position) {
                Logger.logDebug(MainActivity.class, "Fragment==position=" + position);

                switch (position) {
                    case 0:

                        // The instance stored in the field is reused, so the pager and
                        // refreshTabContent work with the same fragment.
                        if (storagePointFragment == null) {
                            storagePointFragment = new StoragePointGridFragment();
                        }

                        return storagePointFragment;
                    case 1:

                        if (categoryFragment == null) {
                            categoryFragment = new TypeGridFragment();
                        }

                        return categoryFragment;
                    case 2:
                        if (goodsFragment == null) {
                            goodsFragment = new GoodsListFragment();
                        }

                        return goodsFragment;
                }
                return null;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // With a user, the tabs are hidden and a prompt shown when no house id is stored. Without
        // a user, all pages are closed and the guide opened, and the method returns before any
        // reload.
        if (App.getInstance().getUserInfo() != null) {
            String houseId = PrefsManager.getInstance().getHouseId();

            if (TextUtils.isEmpty(houseId)) {
                tabGroup.setVisibility(View.INVISIBLE);
                houseNameText.setText("请先切换住宅");
            } else {
                tabGroup.setVisibility(View.VISIBLE);
            }
        } else {
            finishAllPages();
            openActivity(getActivity(), NotLoginGuideActivity.class, null);
            return;
        }

        if (needReload) {
            needReload = false;
            // The reload uses the stored house id, so a house change is picked up.
            dataPresenter.getHomePage(PrefsManager.getInstance().getHouseId(), App.getInstance().getUserInfo().user_id);
        }
    }

    @Override
    public void parseResult(int what, Bundle data) {
        // The listed codes only flag a home-page reload for the next onResume. Code 35 reloads the
        // portrait right away from the current user info, using the placeholder image for both
        // loading and error.
        switch (what) {
            case 3:
            case 4:
            case 6:
            case 7:
            case 16:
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
            case 35:
                UserInfo userInfo = App.getInstance().getUserInfo();
                DrawableTypeRequest<String> builder = Glide.with(getActivity()).load(userInfo.portrait);
                builder.placeholder(R.mipmap.portrait_placeholder);
                builder.error(R.mipmap.portrait_placeholder);
                builder.into(portraitView);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs before the tab is checked, so the category or goods page starts its load as soon as
        // it becomes current.
        refreshTabContent(position);

        // tabs is indexed by page position and stays empty until the home page has loaded.
        // Checking the tab fires onCheckedChanged, which moves the pager to the index it is
        // already on.
        if (position < tabs.size()) {
            tabs.get(position).button.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 刷新指定位置的Tab
     *
     * @param position Tab所在位置
     */
    private void refreshTabContent(int position) {

        // Page 0 needs nothing. Pages 1 and 2 ask their fragment to load only if its list is still
        // empty, so returning to a page does not refetch it.
        switch (position) {
            case 0:

                break;
            case 1:
                categoryFragment.reloadIfEmpty();
                break;
            case 2:
                goodsFragment.loadIfEmpty();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 切换住宅成功
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            // Event 39 makes GoodsListFragment reload page 1 for the new house, and the home data
            // is then requested again for that house.
            sendEvent(39);

            String houseId = PrefsManager.getInstance().getHouseId();
            dataPresenter.getHomePage(houseId, App.getInstance().getUserInfo().user_id);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the tab whose button id was checked and moves the pager to the same index with a
        // smooth scroll. An id of -1 from clearCheck, or an empty tab list, matches nothing and
        // changes nothing.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).button.getId() == checkedId) {
                viewPager.setCurrentItem(i, true);

                updateTabSelection(checkedId);
                return;
            }
        }
    }

    /**
     * 更新Tab选择状态及文字颜色
     *
     * @param checkedId 选中的Tab的ID
     */
    private void updateTabSelection(int checkedId) {
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tabInfo = tabs.get(i);
            // Every label is cleared and rewritten. The checked tab uses controlNormal for both
            // lines; the others use their own title and subtitle colors.
            tabInfo.button.setText("");
            if (tabInfo.button.getId() == checkedId) {
                tabInfo.button.setChecked(true);
                setTabText(tabInfo.button, tabInfo.text, tabInfo.subtitle, R.color.controlNormal, R.color.controlNormal);
            } else {
                tabInfo.button.setChecked(false);
                setTabText(tabInfo.button, tabInfo.text, tabInfo.subtitle, tabInfo.titleColor, tabInfo.subtitleColor);
            }
        }
    }

    /**
     * 设置Tab按钮的文字
     *
     * @param tab           按钮对象
     * @param text          主文字内容
     * @param subtitle      副标题内容
     * @param textColor     主文字颜色
     * @param subtitleColor 副标题颜色
     */
    private void setTabText(RadioButton tab, String text, String subtitle, int textColor, int subtitleColor) {
        // Builds a two-line label: the count at 30dp and the subtitle at 12dp, where true means
        // the size is in dip. Colors are resource ids resolved through ContextCompat. Example:
        // text "12" and subtitle "分类" give "12" on the first line and "分类" under it.
        SpannableString titleString = new SpannableString(text);
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(30, true);
        ForegroundColorSpan textColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), textColor));
        // Each span covers its whole string, from 0 to its length.
        titleString.setSpan(textSizeSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleString.setSpan(textColorSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        SpannableString subtitleString = new SpannableString(subtitle);
        AbsoluteSizeSpan subtitleSpan = new AbsoluteSizeSpan(12, true);
        ForegroundColorSpan subtitleColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), subtitleColor));
        subtitleString.setSpan(subtitleSpan, 0, subtitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        subtitleString.setSpan(subtitleColorSpan, 0, subtitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Cleared before appending so repeated calls replace the label instead of adding to it.
        tab.setText("");

        tab.append(titleString);
        tab.append("\n");
        tab.append(subtitleString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_button:
                // Requests the balance for the logged-in user; the success callback shows it in
                // the count dialog.
                goodsBalancePresenter.loadGoodsBalance(App.getInstance().getUserInfo().user_id);
                break;
            case R.id.switch_house_layout:
                // Request code 1 is the one onActivityResult checks to detect a successful house
                // switch.
                openActivityForResult(getActivity(), SwitchHouseActivity.class, null, 1);
                break;
            case R.id.search_layout:
                openActivity(getActivity(), SearchActivity.class, null);
                break;
        }
    }

    /**
     * 显示弹窗
     *
     * @param count 总数量
     */
    private void showCount(int count) {
        // The custom layout is set on the window after show(), so it replaces the content the
        // AlertDialog installs when shown.
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_item_count);

        TextView countText = window.findViewById(R.id.count_text);
        Button confirmButton = window.findViewById(R.id.confirm_button);

        // Shows the count followed by the unit character, e.g. 5 becomes "5个".
        countText.setText(count + ("个"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Tab选项卡信息
     */
    public class TabInfo {
        /**
         * Pairs one tab button with its count text, subtitle and the color resource ids it uses
         * while not selected.
         */
        public RadioButton button;
        public String text;
        public String subtitle;

        public int titleColor;
        public int subtitleColor;
    }
}
