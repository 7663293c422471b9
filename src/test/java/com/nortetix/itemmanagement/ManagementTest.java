/*
 * Drives the app's management jobs in Robolectric, from the Main screen into the screens it opens,
 * against the backend that TestSupport starts and a freshly logged-in user. Fixtures go straight
 * to the backend through api, and the results are checked both in the views and in the backend's
 * own lists. Going between screens always takes a fixed order: open taps a view, records any
 * for-result intent and pauses Main, and closed waits for the screen to finish, delivers that
 * result and resumes Main. The remaining helpers read lists, toasts and dialogs, and they stand in
 * for the picture picker by handing back the result it would return.
 */
package com.nortetix.itemmanagement;

import static com.nortetix.itemmanagement.TestSupport.api;
import static com.nortetix.itemmanagement.TestSupport.idleUntil;
import static com.nortetix.itemmanagement.TestSupport.server;
import static com.nortetix.itemmanagement.TestSupport.settle;
import static com.nortetix.itemmanagement.TestSupport.tap;
import static com.nortetix.itemmanagement.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.nortetix.itemmanagement.activity.MainActivity;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

import app.home.BrandListFragment;
import app.home.FromListFragment;
import app.home.HouseListFragment;
import app.home.StoragePointFragment;
import app.home.StoragePointGridFragment;
import app.home.TypeFragment;
import app.home.TypeGridFragment;
import app.storage.PrefsManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The management jobs, from the Main screen through the app's own screens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ManagementTest {

    /**
     * Paging arguments that ask for page 1 with up to 99 rows, so the list endpoints return every
     * entry these tests create.
     */
    static final Object[] ALL = {"page_no", 1, "page_size", 99};

    /**
     * Set by start; open pauses it and closed resumes it, so it follows the lifecycle Main has
     * while another screen is in front.
     */
    ActivityController<MainActivity> main;
    /**
     * The intent that open saw started for a result, or null; closed hands a result back to Main
     * only when it is set.
     */
    Intent forResult;
    /**
     * The id of the logged-in user's first house, as the login answer reports it; fixtures put
     * storage points into it.
     */
    int houseId;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before login, because login talks to it.
        TestSupport.startServer();
        houseId = TestSupport.login("13900000006").first_house_id;
        // Granted before any screen starts, so the app's checks for this permission pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        // Paired with startServer in setUp, so every test gets its own server run.
        TestSupport.stopServer();
    }

    MainActivity start() {
        // setup() takes the activity through create, start and resume; settle then lets the
        // pending work finish before a test reads views.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main.get();
    }

    // ---- fixtures, straight to the backend
    static void vip() throws Exception {
        // The order answer carries out_trade_no as a query parameter; the regex keeps only its
        // value, so "a=1&out_trade_no=X9&b=2" gives "X9", and markPaid makes the server treat that
        // order as paid. Tests that create a second house call this first;
        // theHouseLimitOfTheTierIsShown does not, and it gets the limit toast.
        String order = api("/alipay", "total_amount", "6.00", "subject", "白银会员-10-30").getAsString();
        server.markPaid(order.replaceAll(".*out_trade_no=([^&]*).*", "$1"));
    }

    static int id(JsonElement row) {
        return row.getAsJsonObject().get("id").getAsInt();
    }

    /**
     * Creates a storage point in the given house and returns its id; an empty key means it has no
     * photo.
     */
    static int sp(int house, String name, String key) throws Exception {
        return id(api("/createStoragePoint", "house_id", house, "name", name, "img_object_key", key));
    }

    static int goods(String name, int sp, int type, String key) throws Exception {
        // Every goods has quantity 2 and price 1.5, so each one adds 3.00 to a total: three goods
        // in 衣柜 show "数量 3 总价 9.00".
        return api("/createGoods", "name", name, "storage_point_id", sp, "type_id", type, "quantity", 2, "price", "1.5", "keys_str", key)
                .getAsJsonObject().getAsJsonObject("goods").get("id").getAsInt();
    }

    static List<String> names(JsonElement list) {
        // Takes either a bare array or a paged object whose rows sit under "data".
        JsonArray rows = list.isJsonArray() ? list.getAsJsonArray() : list.getAsJsonObject().getAsJsonArray("data");
        List<String> out = new ArrayList<>();
        rows.forEach(r -> out.add(r.getAsJsonObject().get("name").getAsString()));
        return out;
    }

    /** The backend's entry of that name in a list. */
    static JsonObject entry(String path, String name, Object... keys) throws Exception {
        JsonElement list = api(path, keys);
        for (JsonElement e : list.isJsonArray() ? list.getAsJsonArray() : list.getAsJsonObject().getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The size of the object the photo storage holds at the URL, or -1. */
    static int stored(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any status but 200 returns -1, which is how the tests show that a deleted photo is gone;
        // otherwise the body's byte count is compared with the file that was picked.
        if (c.getResponseCode() != 200) return -1;
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes().length;
        }
    }

    // ---- what the user does
    /** Taps a view that opens another screen; Main goes to the background and the screen shows. */
    <T extends Activity> T open(View v) throws Exception {
        // After the click, settle lets the screen start; a requestCode of 0 or more means it was
        // started for a result, and only then is its intent kept for closed.
        v.performClick();
        settle();
        IntentForResult next = shadowOf(main.get()).getNextStartedActivityForResult();
        forResult = next.requestCode >= 0 ? next.intent : null;
        main.pause();
        // The returned screen is the one the tap started, handed back by TestSupport.follow, while
        // Main stays paused.
        return TestSupport.follow();
    }

    /** What the screen started last, as the system saw it. */
    static IntentForResult started(Activity screen) {
        // The plain started-activity entry is taken off first, and then the for-result entry is
        // returned.
        shadowOf(screen).getNextStartedActivity();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Waits for the screen to close; Main comes back with what the screen returned. */
    void closed(Activity screen) {
        // The screen finishes on its own work, such as a backend answer, so this idles until that
        // happens instead of checking once.
        idleUntil(screen::isFinishing);
        if (forResult != null) {
            // Main gets the result code and intent the screen set, just as the system would
            // deliver them.
            shadowOf(main.get()).receiveResult(forResult, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        main.resume();
        settle();
    }

    /** Opens a page of a tab of the Main screen and returns what it shows. */
    View page(int tab, int pageTab, Class<?> pageClass) {
        // Taps the bottom tab and then the page tab, and then searches only the children of the
        // visible top-level fragment, so a page of the same class under a hidden tab is never
        // returned.
        tap(main.get(), tab);
        tap(main.get(), pageTab);
        for (Fragment host : main.get().getSupportFragmentManager().getFragments()) {
            if (host.isVisible()) for (Fragment f : host.getChildFragmentManager().getFragments()) if (pageClass.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + pageClass.getSimpleName());
    }

    static RecyclerView recycler(View list) {
        // Idling the main looper 100 ms first lets posted list updates land; a
        // RefreshLoadRecyclerView is unwrapped to the RecyclerView it holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list instanceof RefreshLoadRecyclerView ? ((RefreshLoadRecyclerView) list).recyclerView : (RecyclerView) list;
    }

    /** The texts each row of a list shows. */
    static List<String> rows(View list) {
        RecyclerView rv = recycler(list);
        List<String> out = new ArrayList<>();
        // Only the children that are laid out are read, so this shows what is on screen and not
        // everything the adapter holds; count reads the adapter instead.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(text(rv.getChildAt(i)).trim());
        return out;
    }

    static String text(View v) {
        // Views that are not VISIBLE add nothing, and each TextView adds its text and one space,
        // so a row holding "书架" and "x" reads "书架 x ".
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The row of a list that shows the text. */
    static View row(View list, String name) {
        RecyclerView rv = recycler(list);
        // Matching on name plus a space keeps "柜1" from matching the row "柜10 …".
        for (int i = 0; i < rv.getChildCount(); i++) if (text(rv.getChildAt(i)).startsWith(name + " ")) return rv.getChildAt(i);
        throw new AssertionError(name + " not in " + rows(list));
    }

    static void tapRow(View list, String name) {
        row(list, name).performClick();
        settle();
    }

    /** Ticks the check box of the row that shows the text. */
    static void check(View list, String name) {
        // Clicks the first check box that checkBox finds in the row.
        checkBox(row(list, name)).performClick();
    }

    static CheckBox checkBox(View v) {
        // Depth-first search that returns the first check box in view order, or null when the
        // subtree has none.
        if (v instanceof CheckBox) return (CheckBox) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CheckBox box = checkBox(((ViewGroup) v).getChildAt(i));
            if (box != null) return box;
        }
        return null;
    }

    /** Whether the screen showed the toast since the last check. */
    static boolean toasted(int id) {
        // Compares with the string resource's text; the reset means the next check only sees
        // toasts shown after this one.
        boolean shown = ShadowToast.showedToast(str(id));
        ShadowToast.reset();
        return shown;
    }

    static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    /** The toast the screen showed last. */
    static String toast() {
        // String.valueOf turns "no toast" into "null", so a missing toast fails an equality check
        // instead of throwing; the reset works as in toasted.
        String t = String.valueOf(ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        return t;
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Scrolls the list to its end, as the user's finger does. */
    static void scrollToEnd(View list) {
        // 100000 px is far more than any list here, so this always reaches the end; settle lets
        // the load-more request that follows finish.
        recycler(list).scrollBy(0, 100000);
        settle();
    }

    /** Pulls the list down from its top and lets go. */
    static void pull(View list) throws Exception {
        long t = SystemClock.uptimeMillis();
        // One gesture, all stamped with the same time, goes from y = 10 down to y = 900 in 30 px
        // steps, far enough for the layout to start refreshing.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 900; y += 30) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        // Being in the refreshing state shows the gesture itself was recognised, before the
        // listener is called by hand below.
        assertTrue(((SwipeRefreshLayout) list).isRefreshing());
        // The spinner then slides into place; its animation, which only drawn frames run, ends by telling the listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list)).onRefresh();
        settle();
    }

    static int count(View list) {
        // Counts every item the adapter holds, laid out or not.
        return recycler(list).getAdapter().getItemCount();
    }

    /** Taps a button of the dialog the screen shows last. */
    static void inDialog(int id) {
        // Always the dialog shown last, so the tap has to follow the action that opened it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    /** The list the dialog the screen shows last holds. */
    static View dialogList(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static List<String> goodsIn(String path, String key, int id) throws Exception {
        // Uses the house saved in preferences, so it reads the house the app currently shows; page
        // 1 of 12 is more than these tests create.
        return names(api(path, key, id, "house_id", PrefsManager.getInstance().getHouseId(), "page_no", 1, "page_size", 12));
    }

    /** Confirms the delete dialog the screen shows (its negative button deletes). */
    static void confirm() {
        inDialog(R.id.negative_button);
    }

    /** Answers the picture picker the grid's add cell opens with a real image, the way the picker returns it. */
    static void pick(Activity screen, int grid, String name) throws Exception {
        Thread.sleep(900); // the picker library ignores a tap within 800 ms of the one before
        RecyclerView rv = recycler(screen.findViewById(grid));
        // The grid's last cell is the add cell, which opens the picker.
        rv.getChildAt(rv.getChildCount() - 1).performClick();
        Intent picker = started(screen).intent;
        // A name starting with "/" is taken as an absolute path; any other name becomes a file in
        // the screen's cache directory.
        File photo = name.startsWith("/") ? new File(name) : new File(screen.getCacheDir(), name);
        // Writes a real 64 × 48 JPEG, so the upload has bytes whose count can be compared with
        // what the photo storage holds.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        // Every path the picker result can carry points at the same file, with a type and size
        // matching the image.
        media.setAndroidQToPath(photo.getPath());
        media.setMimeType("image/jpeg");
        media.setWidth(64);
        media.setHeight(48);
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // putIntentResult builds the result intent the picker returns, handed to the screen under
        // the intent it started.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(result));
    }

    /** Removes the grid's first picture in the picker's preview, which tells the screen by its broadcast. */
    static void removeInPreview(Activity screen, int grid) throws Exception {
        // Same wait as in pick, for the picker library's tap guard.
        Thread.sleep(900);
        // Tapping the first picture opens the picker's preview, which the assertion below checks.
        recycler(screen.findViewById(grid)).getChildAt(0).performClick();
        assertTrue(started(screen).intent.getComponent().getClassName().endsWith("PictureExternalPreviewActivity"));
        Bundle position = new Bundle();
        position.putInt("position", 0);
        // Sends the broadcast the preview sends on deleting position 0, so the screen drops that
        // picture as though the user had removed it there.
        BroadcastManager.getInstance(screen).action("com.luck.picture.lib.action.delete_preview_position").extras(position).broadcast();
        settle();
    }

    // ---- the jobs
    @Test
    public void housesAreListedCreatedRenamedAndDeleted() throws Exception {
        vip();
        MainActivity m = start();
        View list = page(R.id.rb_chartlet, R.id.tab_house, HouseListFragment.class).findViewById(R.id.list);
        // A new user starts with one house, 我的家.
        assertEquals(List.of("我的家"), rows(list));
        Activity create = open(m.findViewById(R.id.create_house));
        // Submitting with no name keeps the screen open and shows the empty-name toast.
        tap(create, R.id.btn_submit);
        assertEquals(str(R.string.tip_create_name_empty), toast());
        type(create, R.id.et_name, "书房");
        tap(create, R.id.btn_submit);
        closed(create);
        assertEquals(List.of("我的家", "书房"), rows(list));

        // Tapping a house row opens its edit screen; clearing the name and saving gives the
        // warning, as on create.
        Activity edit = open(row(list, "我的家"));
        type(edit, R.id.edit_house, "");
        tap(edit, R.id.button_save);
        assertEquals(str(R.string.warning_empty_house_name), toast());
        type(edit, R.id.edit_house, "老家");
        tap(edit, R.id.button_save);
        closed(edit);
        assertEquals(List.of("老家", "书房"), rows(list));
        tap(m, R.id.rb_tab_home);
        // The rename shows on the home tab's house name too.
        assertEquals("老家", shown(m, R.id.house_name_text));

        // Index 1 is 书房, the second house, created above.
        int study = id(api("/allHouses").getAsJsonArray().get(1));
        sp(study, "书架", "UserData/1/ImgStoragePoint/a.jpg"); // its photo is deleted from the photo storage too
        tap(m, R.id.rb_chartlet);
        edit = open(row(list, "书房"));
        tap(edit, R.id.button_delete);
        confirm();
        // The delete needs the dialog to be confirmed before the screen finishes.
        closed(edit);
        assertEquals(List.of("老家"), rows(list));
        // Checked against the backend as well as the list.
        assertEquals(List.of("老家"), names(api("/allHouses")));
    }

    @Test
    public void theHouseLimitOfTheTierIsShown() throws Exception {
        MainActivity m = start();
        page(R.id.rb_chartlet, R.id.tab_house, HouseListFragment.class);
        Activity create = open(m.findViewById(R.id.create_house));
        type(create, R.id.et_name, "书房");
        tap(create, R.id.btn_submit);
        // Without vip the backend refuses a second house, and the screen stays open showing the
        // refusal.
        assertEquals("住宅数量已达上限", toast());
        assertFalse(create.isFinishing());
        assertEquals(List.of("我的家"), names(api("/allHouses")));
    }

    @Test
    public void switchingHouseFromHomeAndFromTheStoragePointPage() throws Exception {
        vip();
        int study = id(api("/createHouse", "name", "书房"));
        // 书房 gets a storage point holding one goods, and 我的家 gets an empty 衣柜, so each house's
        // view can be told apart.
        int shelf = sp(study, "书架", "");
        sp(houseId, "衣柜", "");
        goods("字典", shelf, 0, "");
        MainActivity m = start();
        View spPage = page(R.id.rb_tab_home, R.id.storage_point_tab, StoragePointGridFragment.class);
        assertEquals("我的家", shown(m, R.id.house_name_text));
        Activity choose = open(m.findViewById(R.id.switch_house_layout));
        tapRow(choose.findViewById(R.id.refresh_load_rv), "书房");
        closed(choose);
        // The chosen house is saved in preferences as a string id.
        assertEquals(study + "", PrefsManager.getInstance().getHouseId());
        assertEquals("书房", shown(m, R.id.house_name_text));
        // The totals follow the new house: one goods and one storage point.
        assertEquals(str(R.string.total_items) + 1, shown(m, R.id.goods_count_text));
        assertEquals("1\n储物点", shown(m, R.id.storage_point_tab));
        assertEquals(List.of("书架 数量 1 总价 3.00"), rows(spPage.findViewById(R.id.refresh_view)));

        View manage = page(R.id.rb_chartlet, R.id.tab_second, StoragePointFragment.class);
        // The Management tab's storage point page keeps its own house, still 我的家 after the home
        // switch, until it is changed there.
        assertEquals("我的家", shown(manage, R.id.tv_title));
        assertEquals(List.of("衣柜"), rows(manage.findViewById(R.id.recyclerView)));
        choose = open(m.findViewById(R.id.ll_switch_house));
        tapRow(choose.findViewById(R.id.lv_housemanagement_house_list), "书房");
        closed(choose);
        assertEquals("书房", shown(manage, R.id.tv_title));
        assertEquals(List.of("书架"), rows(manage.findViewById(R.id.recyclerView)));
    }

    @Test
    public void storagePointsAreCreatedWithAPhotoEditedAndDeleted() throws Exception {
        // The photo key the app builds holds the user id, read here to check its form.
        String uid = api("/getUserInfo").getAsJsonObject().get("user_id").getAsString();
        sp(houseId, "衣柜", "");
        MainActivity m = start();
        View list = page(R.id.rb_chartlet, R.id.tab_second, StoragePointFragment.class).findViewById(R.id.recyclerView);
        Activity create = open(m.findViewById(R.id.btn_add));
        tap(create, R.id.submitButton);
        assertEquals(str(R.string.warning_empty_sp_name), toast());
        type(create, R.id.et_sp_name, "鞋柜");
        // A name and a picture are both given, so the create uploads the photo.
        pick(create, R.id.picturesRecycler, "shoes.jpg");
        tap(create, R.id.submitButton);
        closed(create);
        assertEquals(str(R.string.success_create), toast());
        assertEquals(List.of("衣柜", "鞋柜"), rows(list));
        JsonObject sp = entry("/getSPFromHouse", "鞋柜", ALL);
        String key = sp.get("img_object_key").getAsString();
        // The key follows UserData/<user id>/ImgStoragePoint/<hex and dashes>.jpg.
        assertTrue(key, key.matches("UserData/" + uid + "/ImgStoragePoint/[-0-9a-f]+\\.jpg"));
        assertEquals(new File(m.getCacheDir(), "shoes.jpg").length(), stored(sp.get("img_url").getAsString()));

        Activity edit = open(row(list, "鞋柜"));
        assertEquals("鞋柜", shown(edit, R.id.nameEditText));
        type(edit, R.id.nameEditText, "");
        tap(edit, R.id.saveButton);
        assertEquals(str(R.string.warning_empty_sp_name), toast());
        type(edit, R.id.nameEditText, "大鞋柜");
        // The old picture is removed and a new one picked before the save, so the save both
        // uploads and deletes.
        removeInPreview(edit, R.id.recyclerView);
        pick(edit, R.id.recyclerView, "boots.jpg");
        tap(edit, R.id.saveButton);
        closed(edit);
        assertEquals(List.of("衣柜", "大鞋柜"), rows(list));
        JsonObject edited = entry("/getSPFromHouse", "大鞋柜", ALL);
        assertFalse(edited.get("img_object_key").getAsString().equals(key));
        assertEquals(new File(m.getCacheDir(), "boots.jpg").length(), stored(edited.get("img_url").getAsString()));
        // The first photo is gone from storage after the edit replaced it.
        assertEquals(-1, stored(sp.get("img_url").getAsString()));

        edit = open(row(list, "大鞋柜"));
        tap(edit, R.id.deleteButton);
        confirm();
        closed(edit);
        assertEquals(List.of("衣柜"), rows(list));
        assertNull(entry("/getSPFromHouse", "大鞋柜", ALL));
        // Deleting the storage point deletes its photo too.
        assertEquals(-1, stored(edited.get("img_url").getAsString()));
    }

    @Test
    public void typesAreCreatedWithAPhotoEditedAndDeleted() throws Exception {
        // One type exists before the screens start.
        api("/createType", "name", "食品", "img_object_key", "");
        MainActivity m = start();
        View list = page(R.id.rb_chartlet, R.id.tab_third, TypeFragment.class).findViewById(R.id.recyclerView);
        Activity create = open(m.findViewById(R.id.btn_add_type));
        tap(create, R.id.submitButton);
        assertEquals(str(R.string.warning_empty_type_name), toast());
        type(create, R.id.et_type_name, "衣物");
        pick(create, R.id.picturesRecycler, "shirt.jpg");
        tap(create, R.id.submitButton);
        closed(create);
        assertEquals(List.of("食品", "衣物"), rows(list));
        JsonObject created = entry("/allTypes", "衣物", ALL);
        assertTrue(created.get("img_object_key").getAsString().contains("/ImgType/"));
        assertEquals(new File(m.getCacheDir(), "shirt.jpg").length(), stored(created.get("img_url").getAsString()));

        Activity edit = open(row(list, "衣物"));
        type(edit, R.id.edt_mandata_id, "");
        tap(edit, R.id.btn_mandata_submit);
        assertEquals(str(R.string.type_hint_id), toast());
        type(edit, R.id.edt_mandata_id, "衣服");
        // Only removing the picture, with none picked, leaves the type with an empty key and
        // deletes the old photo.
        removeInPreview(edit, R.id.mrList);
        tap(edit, R.id.btn_mandata_submit);
        closed(edit);
        assertEquals(str(R.string.submit_success), toast());
        assertEquals(List.of("食品", "衣服"), rows(list));
        assertEquals("", entry("/allTypes", "衣服", ALL).get("img_object_key").getAsString());
        assertEquals(-1, stored(created.get("img_url").getAsString()));

        edit = open(row(list, "衣服"));
        tap(edit, R.id.btn_mandata_delete);
        confirm();
        closed(edit);
        assertEquals(str(R.string.operation_success), toast());
        assertEquals(List.of("食品"), rows(list));
        assertEquals(List.of("食品"), names(api("/allTypes", ALL)));

        // A picture from a path without an extension, picked before the screen is recreated, goes with the new type.
        ActivityController<com.nortetix.itemmanagement.activity.CreateTypeActivity> again =
                Robolectric.buildActivity(com.nortetix.itemmanagement.activity.CreateTypeActivity.class).setup();
        // Each run uses a new file name with no extension, so the key checked below has no
        // extension either.
        pick(again.get(), R.id.picturesRecycler, "/tmp/shoes" + System.nanoTime());
        // Recreating the screen after the pick checks that the picked picture survives it.
        again.recreate();
        type(again.get(), R.id.et_type_name, "鞋");
        tap(again.get(), R.id.submitButton);
        idleUntil(again.get()::isFinishing);
        // The key ends in hex and dashes with no extension, like the file's path.
        assertTrue(entry("/allTypes", "鞋", ALL).get("img_object_key").getAsString().matches(".*/ImgType/[-0-9a-f]+"));
    }

    @Test
    public void storagePointGoodsAreDeletedAndMovedSeveralAtATime() throws Exception {
        int wardrobe = sp(houseId, "衣柜", "");
        int shoes = sp(houseId, "鞋柜", "");
        goods("衬衫", wardrobe, 0, "UserData/1/ImgGoods/shirt.jpg");
        goods("裤子", wardrobe, 0, "");
        goods("袜子", wardrobe, 0, "");
        start();
        View spPage = page(R.id.rb_tab_home, R.id.storage_point_tab, StoragePointGridFragment.class).findViewById(R.id.refresh_view);
        // 鞋柜 starts empty; 衣柜 holds three goods at 3.00 each.
        assertEquals(List.of("衣柜 数量 3 总价 9.00", "鞋柜 数量 0 总价 0.00"), rows(spPage));
        Activity sp = open(row(spPage, "衣柜"));
        View grid = sp.findViewById(R.id.refresh_recycler_view_goods);
        assertEquals("衣柜", shown(sp, R.id.tv_title));
        assertEquals(3, rows(grid).size());

        tap(sp, R.id.tv_more);
        // The first action of the more dialog enters delete mode; btn_operate with nothing ticked
        // only shows a toast.
        inDialog(R.id.btn_first_action);
        tap(sp, R.id.btn_operate);
        assertEquals(str(R.string.no_choose_goods_text), toast());
        check(grid, "衬衫");
        check(grid, "裤子");
        tap(sp, R.id.btn_operate);
        // The delete runs against the backend, so this waits until the grid has shrunk to one row.
        idleUntil(() -> rows(grid).size() == 1);
        assertTrue(toasted(R.string.batch_del_oss_success));
        assertEquals(List.of("袜子"), goodsIn("/getSPGoods", "storage_point_id", wardrobe));

        tap(sp, R.id.tv_cancel);
        tap(sp, R.id.tv_more);
        // The second action enters move mode; after select all, btn_operate opens a dialog listing
        // the target storage points.
        inDialog(R.id.btn_second_action);
        tap(sp, R.id.btn_select_all);
        tap(sp, R.id.btn_operate);
        tapRow(dialogList(R.id.recycler_view), "鞋柜");
        assertTrue(toasted(R.string.batch_move_goods_success));
        assertEquals(List.of(), rows(grid));
        assertEquals(List.of("袜子"), goodsIn("/getSPGoods", "storage_point_id", shoes));
        sp.onBackPressed();
        closed(sp);
        // Back on Main the totals show the moves: 袜子 now counts in 鞋柜.
        assertEquals(List.of("衣柜 数量 0 总价 0.00", "鞋柜 数量 1 总价 3.00"), rows(spPage));
    }

    @Test
    public void typeGoodsOfTheHouseAreDeletedAndMoved() throws Exception {
        vip();
        int shelf = sp(houseId, "书架", "");
        int study = id(api("/createHouse", "name", "书房"));
        int desk = sp(study, "书桌", "");
        int books = id(api("/createType", "name", "书籍", "img_object_key", ""));
        int pens = id(api("/createType", "name", "文具", "img_object_key", ""));
        goods("字典", shelf, books, "");
        goods("小说", shelf, books, "UserData/1/ImgGoods/novel.jpg");
        // 杂志 is in 书房, not the current house, so the type page counts only 字典 and 小说.
        goods("杂志", desk, books, "");
        start();
        View typePage = page(R.id.rb_tab_home, R.id.type_tab, TypeGridFragment.class).findViewById(R.id.refresh_view);
        assertEquals(List.of("书籍 数量 2 总价 6.00", "文具 数量 0 总价 0.00"), rows(typePage));
        Activity tg = open(row(typePage, "书籍"));
        View grid = tg.findViewById(R.id.refresh_recyclerview);
        assertEquals("书籍", shown(tg, R.id.tv_title));
        assertEquals(2, rows(grid).size());

        tap(tg, R.id.img_more);
        // Same delete flow as for storage points, on this screen's own buttons and toasts.
        inDialog(R.id.btn_first_action);
        tap(tg, R.id.btn_delete);
        assertEquals(str(R.string.please_select_a_thing), toast());
        check(grid, "小说");
        tap(tg, R.id.btn_delete);
        idleUntil(() -> rows(grid).size() == 1);
        assertTrue(toasted(R.string.delete_success));

        tap(tg, R.id.tv_complete);
        tap(tg, R.id.img_more);
        inDialog(R.id.btn_second_action);
        tap(tg, R.id.btn_select_or_cancel);
        tap(tg, R.id.btn_delete);
        // Moves the one remaining goods of this house, 字典, to 文具.
        tapRow(dialogList(R.id.rv_gallery), "文具");
        assertTrue(toasted(R.string.move_success));
        assertEquals(List.of(), rows(grid));
        assertEquals(List.of("字典"), goodsIn("/getGoodsByType", "type_id", pens));
        // 杂志 in the other house keeps its type; the move touched only the current house.
        assertEquals(List.of("杂志"), goodsIn("/getGoodsByType", "type_id", books));
        tg.onBackPressed();
        closed(tg);
        assertEquals(List.of("书籍 数量 0 总价 0.00", "文具 数量 1 总价 3.00"), rows(typePage));
    }

    /** Creates, renames and deletes an entry of a named list of the Management tab through the screens its page opens. */
    void createRenameDelete(int pageTab, Class<?> pageClass, int createButton, int field, int emptyName, String path) throws Exception {
        // path builds both endpoints: "Brand" gives /createBrand here and /allBrands below.
        api("/create" + path, "name", "甲");
        MainActivity m = start();
        View list = page(R.id.rb_chartlet, pageTab, pageClass).findViewById(R.id.list);
        assertEquals(List.of("甲"), rows(list));
        Activity create = open(m.findViewById(createButton));
        tap(create, R.id.btn_submit);
        assertEquals(str(R.string.tip_create_name_empty), toast());
        type(create, R.id.et_name, "乙");
        tap(create, R.id.btn_submit);
        closed(create);
        assertEquals(List.of("甲", "乙"), rows(list));

        Activity edit = open(row(list, "乙"));
        // Each list has its own edit field and empty-name warning, passed in.
        type(edit, field, "");
        tap(edit, R.id.button_save);
        assertEquals(str(emptyName), toast());
        type(edit, field, "丙");
        tap(edit, R.id.button_save);
        closed(edit);
        assertEquals(List.of("甲", "丙"), rows(list));
        assertEquals(List.of("甲", "丙"), names(api("/all" + path + "s", ALL)));

        edit = open(row(list, "丙"));
        tap(edit, R.id.button_delete);
        confirm();
        closed(edit);
        assertEquals(List.of("甲"), rows(list));
        assertEquals(List.of("甲"), names(api("/all" + path + "s", ALL)));
    }

    @Test
    public void brandsAreCreatedRenamedAndDeleted() throws Exception {
        createRenameDelete(R.id.tab_brand, BrandListFragment.class, R.id.create_brand, R.id.edit_brand, R.string.warning_empty_brand_name, "Brand");
    }

    @Test
    public void sourcesAreCreatedRenamedAndDeleted() throws Exception {
        createRenameDelete(R.id.tab_from, FromListFragment.class, R.id.create_from, R.id.edit_from, R.string.warning_empty_from_name, "From");
    }

    @Test
    public void listsPageAndRefresh() throws Exception {
        // Twelve brands and ten storage points, enough for each list to need a second page.
        for (int i = 1; i <= 12; i++) api("/createBrand", "name", "牌子" + i);
        for (int i = 1; i <= 10; i++) sp(houseId, "柜" + i, "");
        start();
        View sps = page(R.id.rb_tab_home, R.id.storage_point_tab, StoragePointGridFragment.class).findViewById(R.id.refresh_view);
        // The storage point grid loads 9 at first and the 10th after a scroll.
        assertEquals(9, count(sps));
        scrollToEnd(sps);
        assertEquals(10, count(sps));

        View brands = page(R.id.rb_chartlet, R.id.tab_brand, BrandListFragment.class).findViewById(R.id.list);
        // Brands load in pages of 10, so the second page holds 2.
        assertEquals(10, count(brands));
        scrollToEnd(brands);
        assertEquals(12, count(brands));
        scrollToEnd(brands);
        // Scrolling once more asks for nothing new and the count stays at 12.
        assertTrue(((RefreshLoadRecyclerView) brands).noMoreData); // the short second page ends the list
        assertEquals(12, count(brands));

        // Added after the list loaded, so only a refresh can show it.
        api("/createBrand", "name", "牌子13");
        recycler(brands).scrollToPosition(0);
        pull(brands);
        // The pull drops what was loaded and starts again from the first page, with 牌子1 first.
        assertEquals(10, count(brands));
        assertEquals("牌子1", rows(brands).get(0));
        scrollToEnd(brands);
        // Loading more after the refresh now reaches the 13th brand.
        assertEquals(13, count(brands));
    }
}
