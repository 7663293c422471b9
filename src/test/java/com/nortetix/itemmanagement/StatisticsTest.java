/*
 * Checks the statistics tab's counters, pie chart and filtered goods lists, and the favourites
 * list under Mine, against goods seeded in setUp. Six goods, a to f, get expiry, warranty and
 * custom reminder times of yesterday, later today or in two days, so each tile has a known set of
 * names. Tests open main with startMain, tap through TestSupport.tap, and build each started
 * screen with follow. PushTest reuses startMain, text and id.
 */
package com.nortetix.itemmanagement;

import static com.nortetix.itemmanagement.TestSupport.api;
import static com.nortetix.itemmanagement.TestSupport.follow;
import static com.nortetix.itemmanagement.TestSupport.settle;
import static com.nortetix.itemmanagement.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The statistics tab and the filtered goods lists it and Mine open, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Local midnight today in epoch seconds, computed once per class load, so the seeded times
     * move with the day the tests run.
     */
    static final long T0 = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    /**
     * EXPIRED is a day before midnight, TODAY an hour after it and SOON two days after it: the
     * expired, due-today and due-within-three-days cases.
     */
    static final long EXPIRED = T0 - 86400, TODAY = T0 + 3600, SOON = T0 + 2 * 86400;
    /**
     * Ids the backend gave the seed. A 0 passed to goods leaves that type, brand or source unset,
     * which keeps e and f out of the type counts.
     */
    int house, sp, food, drug, brand, from;
    String userId;
    Map<String, Integer> ids = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        com.nortetix.itemmanagement.bean.UserInfo user = TestSupport.login("13800000081");
        house = user.first_house_id;
        userId = user.user_id;
        sp = id(api("/createStoragePoint", "house_id", house, "name", "柜子", "img_object_key", ""));
        food = id(api("/createType", "name", "食品", "img_object_key", ""));
        drug = id(api("/createType", "name", "药品", "img_object_key", ""));
        brand = id(api("/createBrand", "name", "牌子"));
        from = id(api("/createFrom", "name", "超市"));
        // Expiry/warranty/custom: a is expired/soon/today, b and c are today/expired/today, d is
        // soon/expired/soon, e is soon/today/expired and f is soon/soon/expired. By expiry that
        // gives 1 expired (a), 2 today (b, c) and 3 soon (d, e, f).
        goods("a", EXPIRED, SOON, TODAY, food, brand, 0);
        goods("b", TODAY, EXPIRED, TODAY, food, brand, from);
        goods("c", TODAY, EXPIRED, TODAY, food, 0, from);
        goods("d", SOON, EXPIRED, SOON, drug, 0, 0);
        goods("e", SOON, TODAY, EXPIRED, 0, 0, 0);
        goods("f", SOON, SOON, EXPIRED, 0, 0, 0);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    static int id(com.google.gson.JsonElement e) {
        return e.getAsJsonObject().get("id").getAsInt();
    }

    void goods(String name, long expiry, long warranty, long custom, int type, int brand, int from) throws Exception {
        // Each good is quantity 2 at 2.50, so 5.00 each and 30.00 for all six. Its returned
        // goods.id is kept in ids under the name, which favouritesFromMine uses.
        ids.put(name, api("/createGoods", "name", name, "house_id", house, "storage_point_id", sp, "type_id", type, "brand_id", brand,
                "from_id", from, "quantity", 2, "price", "2.50", "expiration_time", expiry, "warranty_time", warranty,
                "custom_remind_time", custom, "keys_str", "").getAsJsonObject().getAsJsonObject("goods").get("id").getAsInt());
    }

    /** The main screen, opened from the launcher as a logged-in user. */
    static Activity startMain() throws Exception {
        ConsentTest.launch();
        Activity main = follow();
        // Drops any other activity started while main came up, so the next follow returns only
        // what a later tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The cells of a screen's grid, laid out as the screen shows them. */
    static List<View> cells(Activity activity, int listId) {
        // A RecyclerView only has child views after a layout pass, so the grid is laid out before
        // its children are read.
        RecyclerView grid = ((RefreshLoadRecyclerView) activity.findViewById(listId)).getRecyclerView();
        layout(grid);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) cells.add(grid.getChildAt(i));
        return cells;
    }

    static void layout(View view) {
        // Uses exact specs of 1080 by 5000 pixels; only the cells that fit that area become
        // children and are returned.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    static String name(View cell) {
        return ((TextView) cell.findViewById(R.id.text_name)).getText().toString();
    }

    /** The names the goods grid of a filtered list shows. */
    static TreeSet<String> shown(Activity list) {
        // A sorted set, so grid order does not matter when the result is compared with names(...).
        TreeSet<String> names = new TreeSet<>();
        for (View cell : cells(list, R.id.refresh_recycler_view)) names.add(name(cell));
        return names;
    }

    /** Taps the cell of a grid that shows the name. */
    static void tapCell(Activity activity, int listId, String name, int viewId) {
        for (View cell : cells(activity, listId)) {
            // A viewId of 0 taps the cell itself, as in the pickers; any other id taps that child,
            // as with the checkboxes in the delete test.
            if (name(cell).equals(name)) {
                (viewId == 0 ? cell : cell.findViewById(viewId)).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    static TreeSet<String> names(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }

    @Test
    public void statisticsShowCountsValueAndTypeShares() throws Exception {
        Activity main = startMain();
        tap(main, R.id.rb_tab_statistics);
        // Six goods, and 6 × 2 × 2.50 = 30.00. There are two types, since e and f have none.
        assertEquals("6", text(main, R.id.goods_num));
        assertEquals("30.00", text(main, R.id.total_price));
        assertEquals("2", text(main, R.id.type_num));
        int[] counts = {R.id.expired_num, R.id.expire_today_goods_num, R.id.expire_goods_within_3days_num,
                R.id.warranty_num, R.id.warranty_expire_today_goods_num, R.id.warranty_expire_goods_within_3days_num,
                R.id.custom_num, R.id.custom_expire_today_goods_num, R.id.custom_expire_goods_within_3days_num};
        // Same order as counts. Expiry is 1, 2, 3 as seeded; warranty is 3 (b, c, d), 1 (e), 2 (a,
        // f); custom is 2 (e, f), 3 (a, b, c), 1 (d).
        String[] expected = {"1", "2", "3", "3", "1", "2", "2", "3", "1"};
        for (int i = 0; i < counts.length; i++) {
            assertEquals("tile " + i, expected[i], text(main, counts[i]));
        }
        List<String> slices = new ArrayList<>();
        for (PieEntry e : ((PieChart) main.findViewById(R.id.pie_chart)).getData().getDataSet().getEntries()) {
            slices.add(e.getLabel() + " " + e.getValue());
        }
        // Food holds a, b and c, and drug holds d. The untyped e and f are not in the chart, so
        // the shares are 3/4 and 1/4. These are equal by count and by value, since each good is
        // worth 5.00.
        assertEquals(Arrays.asList("食品 75.0", "药品 25.0"), slices);
    }

    @Test
    public void eachTileListsItsGoods() throws Exception {
        Activity main = startMain();
        tap(main, R.id.rb_tab_statistics);
        int[] tiles = {R.id.expired_layout, R.id.expire_today_goods_layout, R.id.expire_within_3day_goods_layout,
                R.id.warranty_expired_layout, R.id.warranty_expire_today_goods_layout, R.id.warranty_expire_within_3day_goods_layout,
                R.id.custom_expired_layout, R.id.custom_expire_today_goods_layout, R.id.custom_expire_within_3day_goods_layout};
        int[] titles = {R.string.filter_zhengpinyiguoqi, R.string.filter_zhengpinjinritake, R.string.filter_zhengpinkuaiguoqi,
                R.string.filter_qiyanyiguoqi, R.string.filter_qiyanjinritake, R.string.filter_qiyankuaiguoqi,
                R.string.filter_zidingyiyiguoqi, R.string.filter_zidingyijinritake, R.string.filter_zidingyikuaiguoqi};
        String[][] expected = {{"a"}, {"b", "c"}, {"d", "e", "f"}, {"b", "c", "d"}, {"e"}, {"a", "f"}, {"e", "f"}, {"a", "b", "c"}, {"d"}};
        for (int i = 0; i < tiles.length; i++) {
            // Every tile starts a list screen from main; follow builds it and waits for its goods
            // to load.
            tap(main, tiles[i]);
            Activity list = follow();
            assertEquals(main.getString(titles[i]), text(list, R.id.tv_title));
            assertEquals("tile " + i, names(expected[i]), shown(list));
        }
    }

    @Test
    public void goodsByBrandSourceAndType() throws Exception {
        Activity main = startMain();
        tap(main, R.id.rb_tab_statistics);
        int[] tiles = {R.id.brand_layout, R.id.from_layout, R.id.type_layout};
        int[] lists = {R.id.refresh_recycler_view, R.id.refresh_recycler_view, R.id.recyclerView};
        String[] picked = {"牌子", "超市", "食品"};
        // Brand was given to a and b, source to b and c, and food to a, b and c. The type picker's
        // grid has a different id, hence the lists array.
        String[][] expected = {{"a", "b"}, {"b", "c"}, {"a", "b", "c"}};
        for (int i = 0; i < tiles.length; i++) {
            tap(main, tiles[i]);
            Activity picker = follow();
            tapCell(picker, lists[i], picked[i], 0);
            Activity list = follow();
            assertEquals(picked[i], text(list, R.id.tv_title));
            assertEquals(names(expected[i]), shown(list));
        }
    }

    @Test
    public void favouritesFromMine() throws Exception {
        for (String name : new String[]{"b", "d"}) {
            // Favourites are set through the backend directly, so only the Mine listing goes
            // through the UI.
            api("/cancelOrCollect", "goods_id", ids.get(name), "is_collect", 1);
        }
        Activity main = startMain();
        tap(main, R.id.rb_tab_mine);
        tap(main, R.id.ll_favorites);
        Activity list = follow();
        assertEquals(main.getString(R.string.menu_item_collect), text(list, R.id.tv_title));
        assertEquals(names("b", "d"), shown(list));
    }

    static String putObject(String key) throws Exception {
        // The backend takes a path under /item-management/ as a storage object, so this uploads a
        // three-byte object under the key. The returned URL is later checked for 404.
        String url = TestSupport.server.baseUrl() + "/item-management/" + key;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(new byte[]{1, 2, 3});
        assertEquals(200, c.getResponseCode());
        return url;
    }

    static int status(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void deleteSeveralFromAFilteredListWithTheirPhotos() throws Exception {
        // p and q each get two uploaded photos, listed comma-separated in keys_str. They are
        // created expired, so they join a in the expired list.
        String prefix = "UserData/" + userId + "/ImgGoods/";
        List<String> urls = new ArrayList<>();
        for (String name : new String[]{"p", "q"}) {
            urls.add(putObject(prefix + name + "1.jpg"));
            urls.add(putObject(prefix + name + "2.jpg"));
            api("/createGoods", "name", name, "house_id", house, "storage_point_id", sp, "quantity", 1, "price", "1",
                    "expiration_time", EXPIRED, "keys_str", prefix + name + "1.jpg," + prefix + name + "2.jpg");
        }
        Activity main = startMain();
        tap(main, R.id.rb_tab_statistics);
        tap(main, R.id.expired_layout);
        Activity list = follow();
        assertEquals(names("a", "p", "q"), shown(list));
        tap(list, R.id.iv_cancel);
        // The cancel icon shows its confirmation through the fragment manager. Running the pending
        // transactions makes it show before its button is clicked.
        list.getFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_bottom_bar).getVisibility());
        tap(list, R.id.btn_delete);
        assertEquals(list.getString(R.string.please_choose_goods), ShadowToast.getTextOfLatestToast());
        tapCell(list, R.id.refresh_recycler_view, "p", R.id.cb_goods_checkbox);
        tapCell(list, R.id.refresh_recycler_view, "q", R.id.cb_goods_checkbox);
        tap(list, R.id.btn_delete);
        // Deleting goes to the backend asynchronously, so the test waits for the success toast and
        // then settles the list's reload.
        TestSupport.idleUntil(() -> list.getString(R.string.delete_goods_success).equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(names("a"), shown(list));
        // Eight goods existed, so a count of 6 shows that exactly p and q were removed on the
        // server.
        assertEquals("6", api("/statistics").getAsJsonObject().get("goods_num").getAsString());
        for (String url : urls) {
            // Each photo URL answers 404, so deleting the goods also removed their stored objects.
            assertEquals(url, 404, status(url));
        }
    }
}
