/*
 * Robolectric tests drive the jobs reached from the Mine tab against a local test server that is
 * started and logged into with a fixed phone number before each test, and stopped after it. The
 * tests cover the VIP recharge screen's text and what an unpaid order leaves behind, feedback
 * validation, and feedback mail with pictures delivered to an in-process GreenMail SMTP server.
 * They also cover the update dialog, offered both at Main's start and from the Mine row, whose
 * download is compared byte for byte with the backend's downurl. The app is pointed at its
 * endpoints through the itemapp.server and itemapp.smtp system properties, and each test restores
 * them. GreenMail is reached only by reflection, so its classes never mix with the test's own
 * javax.mail.
 */
package com.nortetix.itemmanagement;

import static com.nortetix.itemmanagement.StatisticsTest.startMain;
import static com.nortetix.itemmanagement.StatisticsTest.text;
import static com.nortetix.itemmanagement.TestSupport.api;
import static com.nortetix.itemmanagement.TestSupport.follow;
import static com.nortetix.itemmanagement.TestSupport.idleUntil;
import static com.nortetix.itemmanagement.TestSupport.settle;
import static com.nortetix.itemmanagement.TestSupport.tap;
import static com.nortetix.itemmanagement.TestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs reached from Mine: VIP recharge, feedback mail, update check (also at Main's start). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.login("13800000082");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Opens Main, switches to the Mine tab, taps the row with the given view id and returns the
     * activity that tap started, as reported by follow.
     */
    Activity openFromMine(int row) throws Exception {
        Activity main = startMain();
        tap(main, R.id.rb_tab_mine);
        tap(main, row);
        return follow();
    }

    @Test
    public void vipTiersAndAnUnpaidOrderLeaveTheTier() throws Exception {
        // A tile tapped when the rules could not be loaded does nothing.
        String base = System.getProperty("itemapp.server");
        // The server property is swapped while the activity is set up and settled, so that the
        // rule request it sends then fails; it is restored before anything else runs, so later
        // requests reach the test server.
        System.setProperty("itemapp.server", "http://127.0.0.1:1");
        Activity early = org.robolectric.Robolectric.buildActivity(com.nortetix.itemmanagement.activity.VipRechargeActivity.class).setup().get();
        settle();
        System.setProperty("itemapp.server", base);
        early.findViewById(R.id.tv_vipcharge_gold_three_months).performClick();
        // Pending transactions are flushed so that any fragment the click committed would be found
        // by tag; none may exist, because the rules never loaded.
        early.getFragmentManager().executePendingTransactions();
        org.junit.Assert.assertNull(early.getFragmentManager().findFragmentByTag("show"));
        Activity vip = openFromMine(R.id.ll_vip_recharge);
        assertEquals("住宅上限：3个", text(vip, R.id.tv_vipcharge_silver_house));
        assertEquals("物品上限：无限制", text(vip, R.id.tv_vipcharge_platinum_goods));
        assertEquals("提前提醒可设置：当天、提前1天、提前3天、提前7天", text(vip, R.id.tv_vipcharge_gold_reminder));
        assertEquals("购买1年 ￥58.00", text(vip, R.id.tv_vipcharge_silver_one_year));
        assertTrue(text(vip, R.id.tv_vipcharge_rules_conversion).contains("\n"));
        // The gold three-month tile commits the pay dialog, and flushing the transactions makes it
        // exist before getLatestDialog is read; its amount must read 33.00.
        tap(vip, R.id.tv_vipcharge_gold_three_months);
        vip.getFragmentManager().executePendingTransactions();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(vip.getString(R.string.pay_amount, "33.00"), ((TextView) pay.findViewById(R.id.tv_pay_amount)).getText().toString());
        pay.findViewById(R.id.btn_alipay).performClick();
        // The order stays unpaid, so the test waits for the unpaid toast, then checks that the
        // dialog is still open and that the server still reports vip_level 0.
        idleUntil(() -> vip.getString(R.string.pay_unpaid).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isShowing());
        assertEquals(0, api("/getUserInfo").getAsJsonObject().get("vip_level").getAsInt());
    }

    @Test
    public void feedbackNeedsAContact() throws Exception {
        Activity feedback = openFromMine(R.id.ll_feedback);
        // Only the content is typed, so submit must warn with the empty-contact text and move
        // focus to the contact field.
        type(feedback, R.id.content_edit, "好用");
        tap(feedback, R.id.button_submit);
        assertEquals(feedback.getString(R.string.warning_feedback_content_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.findViewById(R.id.contact_edit).hasFocus());
    }

    /** Pictures as the picker hands them back on Android 10 and later: real files under androidQToPath. */
    static ArrayList<LocalMedia> pictures(int count) throws Exception {
        // Each picture is a real 8x8 JPEG in a temp file, with path and androidQToPath both
        // pointing at it, so code reading either one finds the same bytes.
        ArrayList<LocalMedia> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("photo" + i, ".jpg");
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            media.setAndroidQToPath(file.getPath());
            media.setMimeType("image/jpeg");
            list.add(media);
        }
        return list;
    }

    /** Calls a public method by name (a static one when the target is a Class). */
    static Object call(Object target, String name, Object... args) throws Exception {
        // Matches on name and argument count only, taking the first public method, including
        // inherited ones; overloads with the same count are not told apart. When the target is a
        // Class, it is passed as the receiver, which static methods ignore.
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(target, args);
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Starts GreenMail on a free port in a class loader of its own: the app's mail code takes javax.mail's
     * default session with its authenticator, which GreenMail, in the same loader, would be refused.
     */
    static Object startGreenMail() throws Exception {
        List<URL> path = new ArrayList<>();
        // Every class-path entry is loaded again under the platform loader, so GreenMail and its
        // javax.mail get classes distinct from the test's and the app's.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) path.add(new File(entry).toURI().toURL());
        ClassLoader loader = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        // Port 0 with dynamicPort lets start pick a free port, which is read back later through
        // getSmtp().getPort().
        Object setup = call(loader.loadClass("com.icegreen.greenmail.util.ServerSetup").getConstructor(int.class, String.class, String.class)
                .newInstance(0, "127.0.0.1", "smtp"), "dynamicPort");
        Object config = call(loader.loadClass("com.icegreen.greenmail.configuration.GreenMailConfiguration"), "aConfig");
        Object mail = call(loader.loadClass("com.icegreen.greenmail.util.GreenMail").getConstructor(setup.getClass()).newInstance(setup), "withConfiguration", config);
        ClassLoader own = Thread.currentThread().getContextClassLoader();
        // The context loader is switched during start so that lookups through it resolve in
        // GreenMail's loader, and the finally block restores it even if start throws.
        Thread.currentThread().setContextClassLoader(loader);
        try {
            call(mail, "start");
        } finally {
            Thread.currentThread().setContextClassLoader(own);
        }
        return mail;
    }

    /** The mails GreenMail received, read back with the test's own javax.mail. */
    static List<MimeMessage> received(Object mail) throws Exception {
        List<MimeMessage> list = new ArrayList<>();
        // Messages come from GreenMail's loader and cannot be cast to the test's MimeMessage, so
        // each is written out raw and parsed again in a fresh session.
        for (Object m : (Object[]) call(mail, "getReceivedMessages")) {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            call(m, "writeTo", raw);
            list.add(new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw.toByteArray())));
        }
        return list;
    }

    @Test
    public void feedbackMailArrivesWithThePictures() throws Exception {
        Object mail = startGreenMail();
        // The port must be set before the feedback screen opens; the finally block clears the
        // property and stops the server.
        System.setProperty("itemapp.smtp", "127.0.0.1:" + call(call(mail, "getSmtp"), "getPort"));
        try {
            Activity feedback = openFromMine(R.id.ll_feedback);
            RecyclerView grid = feedback.findViewById(R.id.recycler_view);
            // The grid is laid out so that child 0 exists; tapping it starts the picker, whose
            // intent is answered with three pictures.
            StatisticsTest.layout(grid);
            grid.getChildAt(0).performClick();
            Intent picker = shadowOf(feedback).getNextStartedActivity();
            ArrayList<LocalMedia> chosen = pictures(3);
            shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
            type(feedback, R.id.content_edit, "好用");
            type(feedback, R.id.contact_edit, "me@example.com");
            tap(feedback, R.id.button_submit);
            // No GreenMail user exists yet, so the first send fails with the fail toast; after
            // setUser registers the sender, the second submit sends and the activity finishes.
            idleUntil(() -> feedback.getString(R.string.fail_submit).equals(ShadowToast.getTextOfLatestToast()));
            call(mail, "setUser", "sender@mail.example", "YOUR_SMTP_PASSWORD");
            tap(feedback, R.id.button_submit);
            idleUntil(feedback::isFinishing);
            assertEquals(feedback.getString(R.string.success_submit), ShadowToast.getTextOfLatestToast());
            List<MimeMessage> got = received(mail);
            assertEquals(1, got.size());
            assertEquals("我的物品 Android手机客户端反馈信息", got.get(0).getSubject());
            assertEquals("feedback@mail.example", got.get(0).getAllRecipients()[0].toString());
            Multipart parts = (Multipart) got.get(0).getContent();
            // Four parts: the text body at index 0, then the three pictures in chosen order at 1
            // to 3, each byte-identical to its file.
            assertEquals(4, parts.getCount());
            for (int i = 0; i < 3; i++) {
                assertArrayEquals(Files.readAllBytes(new File(chosen.get(i).getAndroidQToPath()).toPath()),
                        parts.getBodyPart(i + 1).getInputStream().readAllBytes());
            }
            // The body joins content and contact, each followed by <br/>.
            assertTrue(((String) parts.getBodyPart(0).getContent()).startsWith("好用<br/>me@example.com<br/>"));
        } finally {
            System.clearProperty("itemapp.smtp");
            call(mail, "stop");
        }
    }

    /** Accepts the update dialog and waits for the package from the backend's downurl. */
    void acceptUpdateAndDownload(Activity activity) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's context may be wrapped, so base contexts are unwrapped until an Activity is
        // reached, which must be the activity passed in.
        android.content.Context owner = dialog.getContext();
        while (!(owner instanceof Activity)) owner = ((android.content.ContextWrapper) owner).getBaseContext();
        assertSame(activity, owner);
        assertEquals("1.1.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected bytes are fetched directly from the downurl that /checkUpdate reports,
        // independently of the app.
        String url = api("/checkUpdate").getAsJsonObject().get("downurl").getAsString();
        byte[] expected;
        try (InputStream in = new URL(url).openStream()) {
            expected = in.readAllBytes();
        }
        // The package is looked for in the external files dir, or in the cache dir when that is
        // null, under the name update_2.apk.
        File dir = activity.getExternalFilesDir(null) != null ? activity.getExternalFilesDir(null) : activity.getCacheDir();
        File apk = new File(dir, "update_2.apk");
        // Waits until the file reaches the expected length, so the byte comparison does not run
        // against a partial download.
        idleUntil(() -> apk.length() == expected.length);
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void updateOfferedAtMainsStart() throws Exception {
        Activity main = startMain();
        acceptUpdateAndDownload(main);
    }

    @Test
    public void updateFromMine() throws Exception {
        Activity main = startMain();
        // Main's start already shows an update dialog; dismissing it and resetting the shadow
        // state makes getLatestAlertDialog return the one opened from Mine.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
        tap(main, R.id.rb_tab_mine);
        tap(main, R.id.ll_check_update);
        acceptUpdateAndDownload(main);
    }
}
