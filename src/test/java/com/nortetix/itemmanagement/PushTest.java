/*
 * Drives the app's push handling under Robolectric against a local backend. jpush fakes a JPush
 * delivery by broadcasting the SDK's action and extras to the app's own package, and the tests
 * then inspect the dialog or notification the receivers produced. The vendor tests set the device
 * brand through ShadowBuild before starting the main screen, then poll the backend for what was
 * stored under MOBILE. setUp starts the server before logging in, since login calls it.
 */
package com.nortetix.itemmanagement;

import static com.nortetix.itemmanagement.StatisticsTest.startMain;
import static com.nortetix.itemmanagement.StatisticsTest.text;
import static com.nortetix.itemmanagement.TestSupport.api;
import static com.nortetix.itemmanagement.TestSupport.follow;
import static com.nortetix.itemmanagement.TestSupport.idleUntil;
import static com.nortetix.itemmanagement.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.huawei.hms.push.HmsMessageService;
import com.nortetix.itemmanagement.activity.GoodsDetailActivity;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.pushhw.HuaWeiMessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** Push: JPush messages and notifications as the stand-in delivers them, and the vendor token uploads. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * setUp logs in with this number and pushInfo is looked up by it, so both must stay the same.
     */
    static final String MOBILE = "13800000083";
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.login(MOBILE);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** A push from JPush's servers, as its SDK hands it to the app's receivers. */
    void jpush(String action, String... extras) {
        // setPackage limits delivery to receivers in this app's package.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        // Extras come as key, value pairs: jpush(a, k1, v1, k2, v2) puts k1=v1 and k2=v2, and an
        // odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        app.sendBroadcast(intent);
        settle();
    }

    @Test
    public void aCustomMessageShowsMainsMessageDialog() throws Exception {
        Activity main = startMain();
        // Android hands a receiver registered on an activity that activity; Robolectric hands its base context, so theme that as the activity.
        ((ContextWrapper) main).getBaseContext().setTheme(R.style.AppTheme);
        // Forgets the dialogs shown while main started, so getLatestDialog can only return one
        // that the message opened.
        ShadowDialog.reset();
        jpush(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "牛奶明天过期");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("牛奶明天过期", ((TextView) dialog.findViewById(R.id.tv_message_view_dialog_content)).getText().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openingANotificationOpensItsGoods() throws Exception {
        int house = App.getInstance().getUserInfo().first_house_id;
        // createGoods needs a storage point in the house. The goods id it returns goes into the
        // notification's extra JSON, for example {"goods_id":7} for id 7.
        int sp = StatisticsTest.id(api("/createStoragePoint", "house_id", house, "name", "冰箱", "img_object_key", ""));
        int goods = api("/createGoods", "name", "牛奶", "house_id", house, "storage_point_id", sp, "quantity", 1, "price", "3",
                "keys_str", "").getAsJsonObject().getAsJsonObject("goods").get("id").getAsInt();
        startMain();
        jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_NOTIFICATION_TITLE, "到期提醒",
                JPushInterface.EXTRA_ALERT, "牛奶今天过期", JPushInterface.EXTRA_EXTRA, "{\"goods_id\":" + goods + "}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Imitates the user opening the first posted notification by sending its content intent;
        // follow then builds the screen that intent started.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        settle();
        Activity detail = follow();
        assertTrue(detail instanceof GoodsDetailActivity);
        // The name shown proves the detail screen loaded the goods whose id was in the extra.
        assertEquals("牛奶", text(detail, R.id.nameView));
    }

    @Test
    public void aXiaomiPhoneUploadsItsRegId() throws Exception {
        ShadowBuild.setBrand("xiaomi");
        startMain();
        // Nothing signals when the upload is done, so the backend is polled for up to idleUntil's
        // 15 seconds.
        idleUntil(() -> !TestSupport.server.pushInfo(MOBILE).isEmpty());
        // The stored value joins brand, token kind and token with commas, and here the token must
        // be 32 word characters.
        assertTrue(TestSupport.server.pushInfo(MOBILE).matches("xiaomi,RegId,\\w{32}"));
    }

    @Test
    public void aHuaweiPhoneUploadsItsTokenAndEachNewOne() throws Exception {
        ShadowBuild.setBrand("HUAWEI");
        startMain();
        idleUntil(() -> !TestSupport.server.pushInfo(MOBILE).isEmpty());
        assertTrue(TestSupport.server.pushInfo(MOBILE).matches("HUAWEI,pushToken,\\w{64}"));
        // A new-token event carrying t2. Starting HuaWeiMessageService with it must make the app
        // upload t2 in place of the first token.
        Intent event = new Intent(HmsMessageService.ACTION_MESSAGING_EVENT)
                .putExtra(HmsMessageService.EXTRA_MESSAGE_TYPE, HmsMessageService.TYPE_NEW_TOKEN).putExtra(HmsMessageService.EXTRA_TOKEN, "t2");
        Robolectric.buildService(HuaWeiMessageService.class, event).create().startCommand(0, 1);
        idleUntil(() -> TestSupport.server.pushInfo(MOBILE).equals("HUAWEI,pushToken,t2"));
    }
}
