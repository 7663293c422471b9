/*
 * Drives the goods screens reached from MainActivity under Robolectric against a local backend
 * started for each test. It checks both what the UI shows and what the backend stored, read back
 * through its HTTP API. setUp starts the server, logs in a fresh user and seeds two storage
 * points, a type, a brand and a source, then opens MainActivity; tearDown stops the server.
 * Helpers tap views, pick list rows by their exact text, answer date dialogs and the picture
 * picker, and create goods directly through the API with photos uploaded to the server's bucket.
 * After a tap, follow() yields the started activity, and settle() and idleUntil() let queued work
 * finish.
 */
package com.nortetix.itemmanagement;

import static com.nortetix.itemmanagement.TestSupport.api;
import static com.nortetix.itemmanagement.TestSupport.follow;
import static com.nortetix.itemmanagement.TestSupport.idleUntil;
import static com.nortetix.itemmanagement.TestSupport.settle;
import static com.nortetix.itemmanagement.TestSupport.tap;
import static com.nortetix.itemmanagement.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.nortetix.itemmanagement.activity.AddGoodsActivity;
import com.nortetix.itemmanagement.activity.CopyGoodsActivity;
import com.nortetix.itemmanagement.activity.EditGoodsActivity;
import com.nortetix.itemmanagement.activity.GoodsDetailActivity;
import com.nortetix.itemmanagement.activity.MainActivity;
import com.nortetix.itemmanagement.activity.dialogfragment.SPGoodsImgDialogFragment;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.UserInfo;
import com.nortetix.zhengjzlibrary.widget.RefreshLoadRecyclerView.RefreshLoadRecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The goods jobs from MainActivity: add, view, favourite, edit, copy, delete, list, sort, search. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    /**
     * The logged-in user: its first_house_id holds the seeded storage points and its user_id forms
     * the photo keys.
     */
    UserInfo user;
    /**
     * Backend ids of the seeded shelf storage point (书架), type, brand and source, used as foreign
     * keys when goods are made directly.
     */
    int shelf, food, brand, shop;
    MainActivity main;
    /**
     * The controller is kept so a test can pause, stop and restart MainActivity's lifecycle, as
     * the delete test does.
     */
    org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        user = TestSupport.login("13800000077");
        int house = user.first_house_id;
        // The drawer point (抽屉) keeps no id; the edit and copy tests reach it by its row text when
        // moving goods.
        api("/createStoragePoint", "house_id", house, "name", "抽屉", "img_object_key", "");
        shelf = id(api("/createStoragePoint", "house_id", house, "name", "书架", "img_object_key", "").getAsJsonObject());
        food = id(api("/createType", "name", "食品", "img_object_key", "").getAsJsonObject());
        brand = id(api("/createBrand", "name", "伊利").getAsJsonObject());
        shop = id(api("/createFrom", "name", "超市").getAsJsonObject());
        // MainActivity opens only after seeding, so its first load already sees these records;
        // settle() lets its requests finish.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        settle();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Reads the numeric id field of a created record; it throws if the response has no id.
     */
    static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    /** Taps the row of a list (a plain or a refresh-load RecyclerView) that shows the given text. */
    static void pick(View list, String text) {
        // A RefreshLoadRecyclerView wraps the RecyclerView that holds the rows; any other view
        // must already be a RecyclerView or the cast fails.
        RecyclerView rv = list instanceof RefreshLoadRecyclerView ? ((RefreshLoadRecyclerView) list).getRecyclerView() : (RecyclerView) list;
        // Robolectric does not lay views out by itself, so measuring and laying out at a fixed
        // 1080x1920 makes the list create child rows; only rows that fit in that height can be
        // found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            ArrayList<View> hits = new ArrayList<>();
            rv.getChildAt(i).findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
            // findViewsWithText also matches text that merely contains the given text, ignoring
            // case, so this equality check keeps "牛奶1" from matching a row showing "牛奶10".
            if (hits.stream().anyMatch(v -> ((TextView) v).getText().toString().equals(text))) {
                rv.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        // Reached when no laid-out row shows exactly the text.
        throw new AssertionError("no row shows " + text);
    }

    static View dialogView(DialogFragment dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }

    static DialogFragment shownFragment(Activity activity) {
        // Pending transactions run first so a dialog fragment shown through a commit is attached
        // before the lookup; the result is null if no fragment uses the tag "show".
        activity.getFragmentManager().executePendingTransactions();
        settle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("show");
    }

    /** Picks a date in the date dialog the screen opened, days from today. */
    static void pickDate(Activity activity, int layout, int days) {
        tap(activity, layout);
        // Assumes the tap opened a DatePickerDialog and that it is the latest dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.now().plusDays(days);
        // DatePickerDialog months count from 0 while getMonthValue counts from 1, so for March it
        // passes 2.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Start of the day in the device zone, in epoch seconds; the assertions compare stored dates
     * against it, e.g. midnight(0) is the start of today.
     */
    static long midnight(int days) {
        return LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * One character per checkbox, in the order given: '1' if enabled, '0' if not; "11000" means
     * only the first two can be ticked.
     */
    static String enabled(Activity a, int... boxes) {
        StringBuilder sb = new StringBuilder();
        for (int box : boxes) sb.append(((CheckBox) a.findViewById(box)).isEnabled() ? '1' : '0');
        return sb.toString();
    }

    /** Answers the picture picker the screen opened: what it had preselected plus new real image files, as it returns them on Android Q and later. */
    static void answerPicker(Activity activity, int count) throws Exception {
        // Starts from what the picker config holds as preselected, so the result carries the
        // existing photos along with the new ones.
        List<LocalMedia> preselected = com.luck.picture.lib.config.PictureSelectionConfig.getInstance().selectionMedias;
        List<LocalMedia> picked = preselected == null ? new ArrayList<>() : new ArrayList<>(preselected);
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("photo", ".jpg");
            // Each picked image is a real 40x30 JPEG; the red pixel at (i, i) makes each file
            // differ, so count must stay below 30, the image height.
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            image.setRGB(i, i, 0xff0000);
            ImageIO.write(image, "jpg", file);
            LocalMedia media = new LocalMedia();
            // The content URIs are numbered from 100 so each item differs; the real, compressed
            // and Android Q paths all point at the temp file, so the screen finds the image
            // whichever path it reads.
            media.setPath("content://media/external/images/media/" + (100 + i));
            media.setRealPath(file.getPath());
            media.setMimeType("image/jpeg");
            media.setWidth(40);
            media.setHeight(30);
            media.setSize(file.length());
            media.setCompressed(true);
            media.setCompressPath(file.getPath());
            media.setAndroidQToPath(file.getPath());
            picked.add(media);
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult request;
        // Drops started activities that have no component or are not the picker until the picker's
        // request comes up; if none is queued, the loop fails with an exception on a null request.
        do request = shadowOf(activity).getNextStartedActivityForResult();
        while (request.intent.getComponent() == null || !request.intent.getComponent().getClassName().startsWith(PictureSelector.class.getName()));
        // Replies RESULT_OK with the list packed by PictureSelector, as if the user had confirmed
        // the selection.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        settle();
    }

    void pickHouse(Activity screen) {
        // The house list opens as a popup window, not a dialog, so it is read from the
        // application's latest popup; "我的家" is the house whose id is first_house_id, where the
        // shelf was seeded.
        tap(screen, R.id.layout_house_add_goods);
        pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_gallery), "我的家");
    }

    /** What the backend finds for a name. */
    static JsonArray found(String keyword) throws Exception {
        // Only the first page of up to nine matches comes back, so callers search names that match
        // few goods.
        return api("/searchGoods", "keyword", keyword, "page_no", "1", "page_size", "9").getAsJsonObject().getAsJsonArray("data");
    }

    /** Pays for a VIP tier through the backend's payment stand-in; the app learns it when the Mine tab refetches the user. */
    void payVip(String amount, String subject) throws Exception {
        // The reply is an order string starting with out_trade_no=; the trade number is the text
        // between that prefix and the first &, and markPaid marks it paid on the server.
        String order = api("/alipay", "total_amount", amount, "subject", subject).getAsString();
        TestSupport.server.markPaid(order.substring("out_trade_no=".length(), order.indexOf('&')));
        tap(main, R.id.rb_tab_mine);
        // Home is selected again because the tests tap Home's controls afterwards.
        tap(main, R.id.rb_tab_home);
    }

    AddGoodsActivity openAdd() throws Exception {
        tap(main, R.id.fab_add);
        return follow();
    }

    static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A goods made directly in the backend, with photos already in its bucket. */
    int goods(String name, String price, int photos, Object... more) throws Exception {
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < photos; i++) {
            // Keys follow UserData/<user_id>/ImgGoods/, the prefix the app's own uploads are
            // asserted to use; the name's hash and the photo index keep the keys distinct.
            String key = "UserData/" + user.user_id + "/ImgGoods/" + name.hashCode() + "-" + i + ".jpg";
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(TestSupport.server.baseUrl() + "/item-management/" + key).openConnection();
            // Each photo is PUT into the server's item-management bucket path, and the upload must
            // answer 200.
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            // Filling a rectangle 30 - i pixels high makes each photo's content differ.
            image.getGraphics().fillRect(0, 0, 40, 30 - i);
            ImageIO.write(image, "jpg", c.getOutputStream());
            assertEquals(200, c.getResponseCode());
            keys.append(i == 0 ? "" : ",").append(key);
        }
        // The defaults always give name, price, the shelf and the comma-joined keys; more adds
        // field-value pairs after them.
        Object[] fields = {"name", name, "price", price, "storage_point_id", shelf, "keys_str", keys.toString()};
        // Copies the defaults into an array long enough for both and appends the extras, e.g. 8
        // default entries plus 4 extras make 12 arguments.
        Object[] all = java.util.Arrays.copyOf(fields, fields.length + more.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return id(api("/createGoods", all).getAsJsonObject().getAsJsonObject("goods"));
    }

    /** The list of one of Home's pages, after tapping its tab. */
    RefreshLoadRecyclerView homePage(int tab, Class<?> page, int list) {
        tap(main, tab);
        // Looks through the Home fragment's child fragments for the first instance of the page
        // class and returns the list inside its view.
        for (androidx.fragment.app.Fragment f : main.firstFragment.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(list);
        }
        throw new AssertionError("no page " + page);
    }

    RefreshLoadRecyclerView homeGoods() {
        return homePage(R.id.goods_tab, app.home.GoodsListFragment.class, R.id.recycler_view);
    }

    static String shown(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Joins the texts with "|" in the order of ids, so one assertion compares many fields.
        for (int id : ids) sb.append(sb.length() == 0 ? "" : "|").append(((TextView) a.findViewById(id)).getText());
        return sb.toString();
    }

    static String day(long epoch) {
        // Epoch seconds are multiplied by 1000 for Date, and the result is formatted in the
        // default zone, so day(midnight(0)) is today's date.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(epoch * 1000));
    }

    /** Opens the goods from Home's goods page. */
    GoodsDetailActivity detail(String name) throws Exception {
        pick(homeGoods(), name);
        return follow();
    }

    /** Taps an action of the detail's more menu. */
    static void more(GoodsDetailActivity detail, int action) {
        // The more menu is a dialog fragment tagged "show"; in these tests btn_first_action opens
        // edit, btn_second_action opens copy and btn_third_action asks to delete.
        tap(detail, R.id.moreButton);
        dialogView(shownFragment(detail), action).performClick();
        settle();
    }

    static int status(String url) throws Exception {
        // Only the status code is read: 200 means the photo is stored, 404 that it is gone.
        return ((java.net.HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    /** Taps a cell of a photo grid; the cell after the photos adds more. */
    static void tapCell(Activity a, int grid, int position) {
        RecyclerView rv = a.findViewById(grid);
        // measure(0, 0) passes unspecified sizes before a 400-pixel layout;
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // the click then throws.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 400);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    static JsonObject stored(int id) throws Exception {
        return api("/goodsDetail", "goods_id", id).getAsJsonObject();
    }

    /** The goods names Home's goods page shows. */
    String listed() {
        // Reads the adapter's data rather than the laid-out rows, so it lists every loaded row,
        // including those past the visible area.
        RecyclerView rv = homeGoods().getRecyclerView();
        StringBuilder sb = new StringBuilder();
        for (Object row : ((app.adapter2.BaseRecyclerAdapter<?>) rv.getAdapter()).getData()) sb.append(sb.length() == 0 ? "" : ",").append(((com.nortetix.itemmanagement.bean.GetHouseGoods) row).name);
        return sb.toString();
    }

    /** Scrolls a list to its end, as a user's swipe does, so it asks for the next page. */
    static void scrollToEnd(RefreshLoadRecyclerView list) {
        RecyclerView rv = list.getRecyclerView();
        // The 300-pixel viewport is shorter than a page of rows, so the content overflows and
        // scrollBy really moves; the huge offset stops at the last row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 300);
        rv.scrollBy(0, 100000);
        settle();
    }

    void sortBy(String criterion) {
        tap(main, R.id.sort_button);
        // The sort options are rows in a dialog's list, picked by their label.
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.sort_recycler_view), criterion);
    }

    @Test
    public void addGoodsWithEveryFieldDatesAndPhotos() throws Exception {
        AddGoodsActivity add = openAdd();
        // As the assertion on the stored record shows, these eight fields are stored as name,
        // quantity, unit, price, model, capacity, remarks and custom_remind_matter, in that order.
        type(add, R.id.edittext_name_add_goods, "牛奶");
        type(add, R.id.edittext_quantity_add_goods, "3");
        type(add, R.id.edittext_cost_price_add_goods, "盒");
        type(add, R.id.edittext_retail_price_add_goods, "4.5");
        type(add, R.id.edittext_barcode_add_goods, "纯牛奶");
        type(add, R.id.edittext_code_add_goods, "250ml");
        type(add, R.id.edittext_sku_add_goods, "早餐");
        type(add, R.id.edittext_remark_add_goods, "记得喝");
        pickHouse(add);
        tap(add, R.id.layout_storage_point_add_goods);
        // Storage points, brands and sources are offered in dialog fragments, while types are
        // offered in a plain dialog.
        pick(dialogView(shownFragment(add), R.id.recycler_view), "书架");
        tap(add, R.id.layout_type_add_goods);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.rv_gallery), "食品");
        tap(add, R.id.layout_brand_add_goods);
        pick(dialogView(shownFragment(add), R.id.recycler_view), "伊利");
        tap(add, R.id.layout_from_add_goods);
        pick(dialogView(shownFragment(add), R.id.recycler_view), "超市");
        // Dates relative to today: production 10 days back, best before in 40, warranty in 5,
        // expiry today.
        pickDate(add, R.id.layout_production_date_add_goods, -10);
        pickDate(add, R.id.layout_best_before_add_goods, 40);
        pickDate(add, R.id.layout_warranty_add_goods, 5);
        pickDate(add, R.id.layout_expiry_add_goods, 0);
        // A visitor may remind on the day and one day before; fewer days left allow fewer boxes.
        assertEquals("11000", enabled(add, R.id.checkbox_best_before_option_1_add_goods, R.id.checkbox_best_before_option_2_add_goods,
                R.id.checkbox_best_before_option_3_add_goods, R.id.checkbox_best_before_option_4_add_goods, R.id.checkbox_best_before_option_5_add_goods));
        assertEquals("10000", enabled(add, R.id.checkbox_expiry_option_1_add_goods, R.id.checkbox_expiry_option_2_add_goods,
                R.id.checkbox_expiry_option_3_add_goods, R.id.checkbox_expiry_option_4_add_goods, R.id.checkbox_expiry_option_5_add_goods));
        tap(add, R.id.checkbox_best_before_option_2_add_goods);
        tap(add, R.id.checkbox_warranty_option_1_add_goods);
        tap(add, R.id.checkbox_expiry_option_1_add_goods);
        // Opening the production date dialog again and cancelling it leaves buy_time stored as 0,
        // as asserted below.
        tap(add, R.id.layout_production_date_add_goods);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cell 0 of the empty photo grid is the add cell, which opens the picker.
        tapCell(add, R.id.recyclerview_add_goods, 0);
        answerPicker(add, 3);
        assertEquals(3, ((RecyclerView) add.findViewById(R.id.recyclerview_add_goods)).getAdapter().getItemCount());
        tap(add, R.id.button_add_goods_submit);
        // The screen finishes only after its uploads and the create call succeed, so the test
        // waits for that.
        idleUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The search gives the new id, and the full record is read with it.
        JsonObject goods = stored(id(found("牛奶").get(0).getAsJsonObject()));
        assertEquals("牛奶", goods.get("name").getAsString());
        assertEquals(3, goods.get("quantity").getAsInt());
        assertEquals("盒 4.5 纯牛奶 250ml 早餐 记得喝", goods.get("unit").getAsString() + " " + goods.get("price").getAsString() + " "
                + goods.get("model").getAsString() + " " + goods.get("capacity").getAsString() + " " + goods.get("remarks").getAsString() + " "
                + goods.get("custom_remind_matter").getAsString());
        assertEquals("我的家 书架 食品 伊利 超市", goods.get("house").getAsString() + " " + goods.get("storage_point").getAsString() + " "
                + goods.get("type").getAsString() + " " + goods.get("brand").getAsString() + " " + goods.get("from").getAsString());
        assertEquals(0, goods.get("buy_time").getAsLong());
        assertEquals(midnight(40), goods.get("expiration_time").getAsLong());
        assertEquals(midnight(5), goods.get("warranty_time").getAsLong());
        assertEquals(midnight(0), goods.get("custom_remind_time").getAsLong());
        // The best-before boxes set expiration_advance_days_* and the expiry boxes set
        // custom_advance_days_*: best-before box 2 gave day 1 (and not day 0), while warranty box
        // 1 and expiry box 1 each gave day 0.
        assertEquals("0 1 1 1", goods.get("expiration_advance_days_0").getAsInt() + " " + goods.get("expiration_advance_days_1").getAsInt() + " "
                + goods.get("warranty_advance_days_0").getAsInt() + " " + goods.get("custom_advance_days_0").getAsInt());
        JsonArray images = goods.getAsJsonArray("all_imgs");
        assertEquals(3, images.size());
        for (int i = 0; i < 3; i++) {
            String key = images.get(i).getAsJsonObject().get("img_object_key").getAsString();
            assertTrue(key, key.startsWith("UserData/" + user.user_id + "/ImgGoods/") && key.endsWith(".jpg"));
            // Each stored photo's URL must answer 200, so the upload reached the bucket.
            assertEquals(200, status(images.get(i).getAsJsonObject().get("img_url").getAsString()));
        }
    }

    @Test
    public void reminderBoxesFollowTheVipTier() throws Exception {
        payVip("12.00", "宅物VIP充值-黄金会员1个月-20-30");
        // The user info the app refetched must now report level 20.
        assertEquals(20, App.getInstance().getUserInfo().vip_level);
        AddGoodsActivity add = openAdd();
        // With 40 days left four warranty boxes can be ticked; with 4 days left the fourth box, 7
        // days ahead per the scan dialog's list, goes off, and the fifth stays off either way.
        pickDate(add, R.id.layout_warranty_add_goods, 40);
        assertEquals("11110", enabled(add, R.id.checkbox_warranty_option_1_add_goods, R.id.checkbox_warranty_option_2_add_goods,
                R.id.checkbox_warranty_option_3_add_goods, R.id.checkbox_warranty_option_4_add_goods, R.id.checkbox_warranty_option_5_add_goods));
        pickDate(add, R.id.layout_warranty_add_goods, 4);
        assertEquals("11100", enabled(add, R.id.checkbox_warranty_option_1_add_goods, R.id.checkbox_warranty_option_2_add_goods,
                R.id.checkbox_warranty_option_3_add_goods, R.id.checkbox_warranty_option_4_add_goods, R.id.checkbox_warranty_option_5_add_goods));
        // This tap opens a dialog listing each tier's reminder choices.
        tap(add, R.id.textview_scan_add_goods);
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.dialog_message_text).contains("\n黄金会员：当天、提前1天、提前3天、提前7天\n"));
    }

    @Test
    public void addRefusesMissingNameHouseAndStoragePoint() throws Exception {
        // A paid tier and a second house make the popup offer 书房 as well as 我的家.
        payVip("6.00", "宅物VIP充值-白银会员1个月-10-30");
        api("/createHouse", "name", "书房");
        AddGoodsActivity add = openAdd();
        // Validation runs in order: name, then house, then storage point, each with its own toast.
        tap(add, R.id.button_add_goods_submit);
        assertEquals(add.getString(R.string.add_goods_item_name_tip), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edittext_name_add_goods, "牛奶");
        tap(add, R.id.button_add_goods_submit);
        assertEquals(add.getString(R.string.add_goods_house_tip), ShadowToast.getTextOfLatestToast());
        // The storage point picker refuses to open before a house is picked.
        tap(add, R.id.layout_storage_point_add_goods);
        assertEquals(add.getString(R.string.no_selected_house), ShadowToast.getTextOfLatestToast());
        pickHouse(add);
        tap(add, R.id.button_add_goods_submit);
        assertEquals(add.getString(R.string.add_goods_storage_point_tip), ShadowToast.getTextOfLatestToast());
        // A storage point of the house picked first is dropped when another house is picked.
        tap(add, R.id.layout_storage_point_add_goods);
        pick(dialogView(shownFragment(add), R.id.recycler_view), "书架");
        tap(add, R.id.layout_house_add_goods);
        pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_gallery), "书房");
        tap(add, R.id.button_add_goods_submit);
        assertEquals(add.getString(R.string.add_goods_storage_point_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // No refused submit created anything on the backend.
        assertEquals(0, found("牛奶").size());
    }

    @Test
    public void addingOverTheVisitorLimitShowsTheLimitDialog() throws Exception {
        // Fifty goods made directly; the 51st, submitted through the screen, hits the visitor
        // limit of 50 that the dialog reports.
        for (int i = 0; i < 50; i++) {
            api("/createGoods", "name", "物品" + i, "storage_point_id", shelf, "price", "1", "keys_str", "");
        }
        AddGoodsActivity add = openAdd();
        type(add, R.id.edittext_name_add_goods, "第51个");
        pickHouse(add);
        tap(add, R.id.layout_storage_point_add_goods);
        pick(dialogView(shownFragment(add), R.id.recycler_view), "书架");
        tap(add, R.id.button_add_goods_submit);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(add.getString(R.string.dialog_goods_limit_title) + " " + add.getString(R.string.dialog_goods_limit_none) + " 50 50 0 最近添加的50个物品",
                text(dialog, R.id.dialog_goods_limit_text_2) + " " + text(dialog, R.id.dialog_goods_limit_text_3) + " " + text(dialog, R.id.dialog_goods_limit_text_4)
                        + " " + text(dialog, R.id.dialog_goods_limit_text_6) + " " + text(dialog, R.id.dialog_goods_limit_text_8) + " " + text(dialog, R.id.dialog_goods_limit_text_10));
        // Closing the dialog leaves the add screen open with its input.
        dialog.findViewById(R.id.dialog_message_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(add.isFinishing());
    }

    @Test
    public void detailShowsFieldsPhotosAndTogglesTheFavourite() throws Exception {
        // Bread gets an empty price and no quantity, shown as quantity 1, price 0 and total 0.
        goods("面包", "", 0);
        // Milk's total shows 3 × 2.5 = 7.5; reminder days 0 and 30 before an expiry 40 days ahead
        // show as the expiry day and the day 10 days from now.
        goods("牛奶", "2.5", 2, "quantity", 3, "unit", "盒", "type_id", food, "brand_id", brand, "from_id", shop, "model", "纯",
                "remarks", "早餐", "expiration_time", midnight(40), "expiration_advance_days_0", 1, "expiration_advance_days_30", 1);
        RefreshLoadRecyclerView list = homeGoods();
        pick(list, "面包");
        GoodsDetailActivity bread = follow();
        assertEquals("面包|1|0|0", shown(bread, R.id.nameView, R.id.quantityView, R.id.priceView, R.id.totalView));
        pick(list, "牛奶");
        GoodsDetailActivity detail = follow();
        // barColor is set after the screen has loaded, so the test waits for it to be nonzero
        // before comparing it with the status bar.
        idleUntil(() -> detail.barColor != 0);
        assertEquals(detail.barColor, detail.getWindow().getStatusBarColor());
        // Unset capacity and warranty time are shown as 无.
        assertEquals("牛奶|3(盒)|2.5|7.5|我的家|书架|食品|超市|伊利|纯|无|早餐|无", shown(detail, R.id.nameView, R.id.quantityView, R.id.priceView,
                R.id.totalView, R.id.houseView, R.id.storagePointView, R.id.typeView, R.id.fromView, R.id.brandView, R.id.modelView,
                R.id.capacityView, R.id.remarksView, R.id.warrantyTimeView));
        assertEquals(day(midnight(40)) + "|" + day(midnight(40)) + "\n" + day(midnight(10)), shown(detail, R.id.expirationTimeView, R.id.expirationRemindView));
        androidx.viewpager.widget.ViewPager pager = detail.findViewById(R.id.viewPager);
        // Two photos give two pager pages and two indicator dots.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.dotLinearLayout)).getChildCount());
        // Tapping the photo opens SPGoodsImgDialogFragment holding the same two photos.
        detail.findViewById(R.id.photoView).performClick();
        DialogFragment photos = shownFragment(detail);
        assertTrue(photos instanceof SPGoodsImgDialogFragment);
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) dialogView(photos, R.id.vp_goods_img)).getAdapter().getCount());
        photos.dismiss();

        // Each tap toggles the favourite, and the backend's favourites list follows, from one
        // entry back to none.
        tap(detail, R.id.collectButton);
        assertEquals(detail.getString(R.string.goods_collected_success), ShadowToast.getTextOfLatestToast());
        assertEquals("牛奶", api("/listCollect", "page_no", "1", "page_size", "12").getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
        tap(detail, R.id.collectButton);
        assertEquals(detail.getString(R.string.goods_collected_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(0, api("/listCollect", "page_no", "1", "page_size", "12").getAsJsonObject().getAsJsonArray("data").size());
    }

    @Test
    public void editChangesFieldsAndPhotos() throws Exception {
        // buy_time and reminder day 1 are set directly, since the edit form never shows them; the
        // asserts after saving show they survive.
        int milk = goods("牛奶", "2.5", 2, "quantity", 3, "expiration_time", midnight(40), "expiration_advance_days_1", 1, "buy_time", midnight(-9));
        // The URL of the first photo, which the preview below deletes.
        String removed = stored(milk).getAsJsonArray("all_imgs").get(0).getAsJsonObject().get("img_url").getAsString();
        GoodsDetailActivity detail = detail("牛奶");
        more(detail, R.id.btn_first_action);
        EditGoodsActivity edit = follow();
        assertEquals("牛奶|3|2.5|书架|" + day(midnight(40)), shown(edit, R.id.name_edit, R.id.quantity_edit, R.id.price_edit, R.id.storage_point_text, R.id.expiration_text));
        assertTrue(((CheckBox) edit.findViewById(R.id.expiry_day_1_box)).isChecked());
        type(edit, R.id.name_edit, "酸奶");
        // A cleared price is saved as 0, so the total also shows 0.
        type(edit, R.id.price_edit, "");
        tap(edit, R.id.storage_point_layout);
        pick(dialogView(shownFragment(edit), R.id.recycler_view), "抽屉");
        // Warranty 10 days ahead with the 7-day box gives a reminder on the day 3 days from now.
        pickDate(edit, R.id.warranty_layout, 10);
        tap(edit, R.id.warranty_day_7_box);
        tapCell(edit, R.id.picture_recycler_view, 0);
        // Tapping an existing photo opens the picture library's preview, where deleting removes it
        // from the grid.
        Activity preview = follow();
        preview.findViewById(com.luck.picture.lib.R.id.ib_delete).performClick();
        settle();
        Thread.sleep(800); // the picture library ignores a second tap within 800 ms
        // With one photo left, cell 1 is now the add cell.
        tapCell(edit, R.id.picture_recycler_view, 1);
        answerPicker(edit, 1);
        tap(edit, R.id.save_button);
        idleUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("酸奶|0|0|抽屉|" + day(midnight(10)) + "|" + day(midnight(3)) + "\n", shown(detail, R.id.nameView, R.id.priceView, R.id.totalView,
                R.id.storagePointView, R.id.warrantyTimeView, R.id.warrantyRemindView));
        // One kept photo plus one new one make two.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
        JsonObject goods = stored(milk);
        assertEquals(1, goods.get("expiration_advance_days_1").getAsInt());
        assertEquals(midnight(-9), goods.get("buy_time").getAsLong());
        JsonArray images = goods.getAsJsonArray("all_imgs");
        assertFalse(images.toString().contains(removed));
        for (int i = 0; i < 2; i++) assertEquals(200, status(images.get(i).getAsJsonObject().get("img_url").getAsString()));
        // The removed photo leaves the bucket after the save, possibly later, so the test polls
        // until it answers 404.
        idleUntil(() -> { try { return status(removed) == 404; } catch (Exception e) { throw new RuntimeException(e); } });
    }

    @Test
    public void editOutsideTheRecentAllowanceShowsTheUpperLimitDialog() throws Exception {
        payVip("6.00", "宅物VIP充值-白银会员1个月-10-30");
        // The old goods is made first with a photo; fifty newer ones and a 31-day server clock
        // jump (31 × 86400 s) put it outside the 50 most recent.
        int old = goods("旧物", "1", 1);
        String photo = stored(old).getAsJsonArray("all_imgs").get(0).getAsJsonObject().get("img_url").getAsString();
        for (int i = 0; i < 50; i++) goods("物品" + i, "1", 0);
        TestSupport.server.advanceClock(31 * 86400L);
        // The old goods is the oldest of 51, so the test reaches it through search rather than
        // through Home's first page.
        tap(main, R.id.search_layout);
        Activity search = follow();
        type(search, R.id.search_input, "旧物");
        ((TextView) search.findViewById(R.id.search_input)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
        pick(search.findViewById(R.id.refresh_load_rv), "旧物");
        GoodsDetailActivity detail = follow();
        more(detail, R.id.btn_first_action);
        EditGoodsActivity edit = follow();
        type(edit, R.id.name_edit, "旧物改");
        tapCell(edit, R.id.picture_recycler_view, 0);
        follow().findViewById(com.luck.picture.lib.R.id.ib_delete).performClick();
        settle();
        tap(edit, R.id.save_button);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog reports the silver tier: 51 goods against a limit of 50, none left.
        assertEquals(edit.getString(R.string.unable_to_add) + "|" + edit.getString(R.string.vip_level_10) + "|51|50|0|最近添加的50个物品",
                text(dialog, R.id.upper_limit_title) + "|" + text(dialog, R.id.vip_level_text) + "|" + text(dialog, R.id.total_quantity_text) + "|"
                        + text(dialog, R.id.limit_quantity_text) + "|" + text(dialog, R.id.lest_quantity_text) + "|" + text(dialog, R.id.recent_quantity_text));
        dialog.findViewById(R.id.ok_button).performClick();
        assertFalse(edit.isFinishing());
        // The refused save changed nothing on the backend.
        assertEquals("旧物", stored(detail.goods.id).get("name").getAsString());
        Thread.sleep(1000);
        assertEquals(200, status(photo)); // the refused edit keeps the photo it still lists
    }

    @Test
    public void copyMakesANewGoodsWithItsPhotos() throws Exception {
        // warranty_advance_days_30 and buy_time are set directly so the test can check that the
        // copy carries them.
        int milk = goods("牛奶", "2.5", 2, "quantity", 3, "type_id", food, "warranty_time", midnight(100), "warranty_advance_days_30", 1, "buy_time", midnight(-9));
        GoodsDetailActivity detail = detail("牛奶");
        more(detail, R.id.btn_second_action);
        CopyGoodsActivity copy = follow();
        assertEquals("牛奶|3|2.5|书架|食品", shown(copy, R.id.edittext_name, R.id.edittext_quantity, R.id.edittext_price, R.id.textViewStoragePoint, R.id.textViewType));
        type(copy, R.id.edittext_name, "牛奶二");
        // A cleared quantity is saved as 1 in the copy, as asserted below.
        type(copy, R.id.edittext_quantity, "");
        tap(copy, R.id.linearLayoutStoragePointPicker);
        pick(dialogView(shownFragment(copy), R.id.recycler_view), "抽屉");
        // After the two copied photos, cell 2 is the add cell; one new photo makes three.
        tapCell(copy, R.id.recycler, 2);
        answerPicker(copy, 1);
        tap(copy, R.id.buttonSubmit);
        idleUntil(copy::isFinishing);
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JsonObject twin = stored(id(found("牛奶二").get(0).getAsJsonObject()));
        assertEquals("牛奶二|1|2.5|抽屉|食品|1", twin.get("name").getAsString() + "|" + twin.get("quantity").getAsInt() + "|" + twin.get("price").getAsString()
                + "|" + twin.get("storage_point").getAsString() + "|" + twin.get("type").getAsString() + "|" + twin.get("warranty_advance_days_30").getAsInt());
        assertEquals(3, twin.getAsJsonArray("all_imgs").size());
        assertEquals(midnight(-9), twin.get("buy_time").getAsLong());
        // The original goods is left unchanged.
        assertEquals("牛奶", stored(milk).get("name").getAsString());
    }

    @Test
    public void deleteRemovesTheGoodsAndItsPhotosAndTheListsReload() throws Exception {
        goods("面包", "3", 0);
        int milk = goods("牛奶", "2.5", 2);
        JsonArray images = stored(milk).getAsJsonArray("all_imgs");
        // Home lists the newest first.
        assertEquals("牛奶,面包", listed());
        GoodsDetailActivity detail = detail("牛奶");
        // MainActivity is paused and stopped as if hidden behind the detail screen; restarting it
        // later makes it reload.
        mainScreen.pause().stop();
        more(detail, R.id.btn_third_action);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.goods_detail_dialog_delete_goods), text(confirm, R.id.dialog_message_text));
        // The negative_button confirms the deletion in this dialog.
        confirm.findViewById(R.id.negative_button).performClick();
        idleUntil(detail::isFinishing);
        assertEquals(detail.getString(R.string.goods_detail_avtivity_delete_success), ShadowToast.getTextOfLatestToast());
        // Deleting the goods also removed both of its photos from the bucket.
        for (int i = 0; i < 2; i++) assertEquals(404, status(images.get(i).getAsJsonObject().get("img_url").getAsString()));
        mainScreen.restart().start().resume();
        settle();
        assertEquals("面包", listed());
        // The count shows the total_items text followed by the remaining 1.
        assertEquals(main.getString(R.string.total_items) + "1", shown(main, R.id.goods_count_text));
    }

    @Test
    public void homeGoodsPageLoadsPagesAndSorts() throws Exception {
        // G01 to G11 are created in that order; the first page shows the nine newest, newest
        // first.
        for (int i = 1; i <= 11; i++) goods(String.format("G%02d", i), "1", 0);
        String desc = "G11,G10,G09,G08,G07,G06,G05,G04,G03", asc = "G01,G02,G03,G04,G05,G06,G07,G08,G09";
        assertEquals(desc, listed());
        scrollToEnd(homeGoods());
        // The second page adds the two left.
        assertEquals(desc + ",G02,G01", listed());
        scrollToEnd(homeGoods());
        // A further scroll loads nothing more.
        assertTrue(homeGoods().noMoreData); // the short second page ends the list
        assertEquals(desc + ",G02,G01", listed());
        sortBy("创建时间从远到近");
        // Changing the order reloads from the first page, oldest first.
        assertEquals("创建时间从远到近|" + asc, shown(main, R.id.sort_text) + "|" + listed());
        scrollToEnd(homeGoods());
        assertEquals(asc + ",G10,G11", listed());
        // Switching back shows only the first page again.
        sortBy("创建时间从近到远");
        assertEquals(desc, listed());
        sortBy("默认排序");
        assertEquals("默认排序|" + desc, shown(main, R.id.sort_text) + "|" + listed());
    }

    @Test
    public void goodsBalanceDialogShowsWhatIsLeftOfTheTier() throws Exception {
        // Two goods against the visitor limit of 50 leave 48.
        goods("牛奶", "1", 0);
        goods("面包", "1", 0);
        tap(main, R.id.refresh_button);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("48个", text(dialog, R.id.count_text));
        // The label is the first child of the count text's parent.
        assertEquals("物品余量", ((TextView) ((android.view.ViewGroup) dialog.findViewById(R.id.count_text).getParent()).getChildAt(0)).getText().toString());
        dialog.findViewById(R.id.confirm_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchFindsByNameInPagesAndOpensAResult() throws Exception {
        for (int i = 1; i <= 10; i++) goods("牛奶" + i, "1", 0, "quantity", i);
        goods("面包", "1", 0);
        tap(main, R.id.search_layout);
        Activity search = follow();
        EditText input = search.findViewById(R.id.search_input);
        // A name with no match shows the tip_no_goods toast.
        input.setText("咖啡");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(search.getString(R.string.tip_no_goods), ShadowToast.getTextOfLatestToast());
        input.setText("牛奶");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
        RefreshLoadRecyclerView results = search.findViewById(R.id.refresh_load_rv);
        // Ten matching goods: nine on the first page, the tenth after scrolling.
        assertEquals(9, results.getRecyclerView().getAdapter().getItemCount());
        scrollToEnd(results);
        assertEquals(10, results.getRecyclerView().getAdapter().getItemCount());
        // pick() matches exactly, so this opens 牛奶1, whose quantity is 1, and not 牛奶10.
        pick(results, "牛奶1");
        GoodsDetailActivity detail = follow();
        assertEquals("牛奶1|1", shown(detail, R.id.nameView, R.id.quantityView));
    }

    @Test
    public void detailOpensFromTheStoragePointTypeAndFavouriteLists() throws Exception {
        // Bread is put in the food type and favourited directly through is_collect.
        goods("面包", "3", 0, "type_id", food, "is_collect", 1);
        goods("牛奶", "2.5", 0);
        // The shelf's tile opens a screen that lists the goods stored there.
        pick(homePage(R.id.storage_point_tab, app.home.StoragePointGridFragment.class, R.id.refresh_view), "书架");
        pick(follow().findViewById(R.id.refresh_recycler_view_goods), "牛奶");
        assertEquals("牛奶", shown(follow(), R.id.nameView));
        pick(homePage(R.id.type_tab, app.home.TypeGridFragment.class, R.id.refresh_view), "食品");
        pick(follow().findViewById(R.id.refresh_recyclerview), "面包");
        assertEquals("面包", shown(follow(), R.id.nameView));
        tap(main, R.id.rb_tab_mine);
        // The favourites list is reached from the Mine tab.
        tap(main, R.id.ll_favorites);
        pick(follow().findViewById(R.id.refresh_recycler_view), "面包");
        assertEquals("面包", shown(follow(), R.id.nameView));
    }
}
