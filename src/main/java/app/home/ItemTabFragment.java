/*
 * Hosts five list fragments in a ViewPager with a RadioGroup of tabs, and keeps the checked tab
 * and the shown page in step in both directions. A tab check moves the pager through
 * onCheckedChanged, and a page swipe checks the matching button through onPageSelected. The
 * pager's adapter builds each page fragment lazily on first request and keeps it in a field, so
 * later calls return the same instance. initViews() must run before initialize(), because
 * initialize() checks a button and sets up the pager using the views found there.
 */
package app.home;

import androidx.fragment.app.FragmentPagerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nortetix.itemmanagement.R;
import com.nortetix.zhengjzlibrary.activity.BaseFragment;

/**
 * Holds five tabs. Radio button order, pager positions 0 to 4 and the cases in getItem() must stay in
 * step.
 */
public class ItemTabFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    public RadioGroup tabGroup;
    public ViewPager pager;
    public RadioButton houseTabButton;
    public RadioButton storagePointTabButton;
    public RadioButton typeTabButton;
    public RadioButton brandTabButton;
    public RadioButton fromTabButton;
    public HouseListFragment houseFragment;
    public StoragePointFragment storagePointFragment;
    public TypeFragment typeFragment;
    public BrandListFragment brandFragment;
    public FromListFragment fromFragment;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return inflater.inflate(R.layout.fragment_item_tab, null);
    }

    @Override
    public void initViews() {
        tabGroup = findView(R.id.tab_group);
        pager = findView(R.id.pager);
        houseTabButton = findView(R.id.tab_house);
        // The ids tab_second and tab_third belong to the storage point and type pages, positions 1
        // and 2.
        storagePointTabButton = findView(R.id.tab_second);
        typeTabButton = findView(R.id.tab_third);
        brandTabButton = findView(R.id.tab_brand);
        fromTabButton = findView(R.id.tab_from);
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initialize() {
        // Clearing first means checking the house button counts as a change even if it was already
        // checked, so onCheckedChanged fires and selects page 0.
        tabGroup.clearCheck();
        houseTabButton.setChecked(true);
        setupPager();
    }

    @Override
    public void onClick(View v) {

    }

    public final void setupPager() {
        pager.setOnPageChangeListener(this);
        // getChildFragmentManager() is used because the pages are children of this fragment, not
        // of the activity.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // Must equal the number of cases in getItem() and the number of tab buttons.
                return 5;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        // The fragment is created once and cached, so a later request for position
                        // 0 returns the same instance.
                        if (houseFragment == null) {
                            houseFragment = new HouseListFragment();
                        }
                        return houseFragment;
                    case 1:
                        if (storagePointFragment == null) {
                            storagePointFragment = new StoragePointFragment();
                        }
                        return storagePointFragment;
                    case 2:
                        if (typeFragment == null) {
                            typeFragment = new TypeFragment();
                        }
                        return typeFragment;
                    case 3:
                        if (brandFragment == null) {
                            brandFragment = new BrandListFragment();
                        }
                        return brandFragment;
                    case 4:
                        if (fromFragment == null) {
                            fromFragment = new FromListFragment();
                        }
                        return fromFragment;
                    default:
                        // Because getCount returns 5, the pager asks only for positions 0 to 4.
                        return null;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are never destroyed.
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_house:
                // Passing true makes the pager scroll smoothly to the page instead of jumping to
                // it.
                pager.setCurrentItem(0, true);
                break;
            case R.id.tab_second:
                pager.setCurrentItem(1, true);
                break;
            case R.id.tab_third:
                pager.setCurrentItem(2, true);
                break;
            case R.id.tab_brand:
                pager.setCurrentItem(3, true);
                break;
            case R.id.tab_from:
                pager.setCurrentItem(4, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // Checking a button here calls onCheckedChanged, which asks the pager for the page
                // it is already on. That keeps both controls pointing at the same position.
                houseTabButton.setChecked(true);
                break;
            case 1:
                storagePointTabButton.setChecked(true);
                break;
            case 2:
                typeTabButton.setChecked(true);
                break;
            case 3:
                brandTabButton.setChecked(true);
                break;
            case 4:
                fromTabButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
