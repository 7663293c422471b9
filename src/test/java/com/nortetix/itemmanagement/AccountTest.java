/*
 * Robolectric tests that walk the account screens from the launcher, against a test server started
 * before and stopped after each test. They cover registration, code and password login, reset,
 * setting and changing a password, logout, deletion, forced sign-out, profile editing and the Mine
 * tab. Helpers chain from the launcher to the screen under test, type into forms, tap, and read
 * back the latest toast. Refusals are checked as tables. Server state is prepared and read through
 * TestSupport.api and status, so each test checks both what the screens show and what the server
 * stored.
 */
package com.nortetix.itemmanagement;

import static com.nortetix.itemmanagement.TestSupport.api;
import static com.nortetix.itemmanagement.TestSupport.follow;
import static com.nortetix.itemmanagement.TestSupport.idleUntil;
import static com.nortetix.itemmanagement.TestSupport.settle;
import static com.nortetix.itemmanagement.TestSupport.tap;
import static com.nortetix.itemmanagement.TestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.PrefsManager;
import app.util.Md5Util;

import backend.BackendServer;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.nortetix.itemmanagement.activity.*;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.UserInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs and the Mine tab, run from the launcher through the app's screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * EditText ids of each form, in the order submit and refusals take their values. On the
     * register screen the second field, passwordEdit, receives the SMS code, as
     * registerByPhoneAndCode shows.
     */
    static final int[] REGISTER = {R.id.phoneEdit, R.id.passwordEdit}, LOGIN_CODE = {R.id.phoneEdit, R.id.codeEdit},
            LOGIN_PWD = {R.id.phoneEdit, R.id.passwordEdit}, RESET = {R.id.phoneEdit, R.id.passwordEdit, R.id.confirmPasswordEdit, R.id.codeEdit},
            SET = {R.id.et_new_password, R.id.et_confirm_password}, MODIFY = {R.id.et_modifypwd_oldpwd, R.id.et_modifypwd_newpwd, R.id.et_modifypwd_confirmpwd};

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Starts the app from its launcher, agreeing to the policy if asked. */
    static Activity start() throws Exception {
        // Read before launching, because the launch shows the policy dialog only while the flag is
        // unset. The dialog's negative_button is the one clicked to get past it.
        boolean asked = !PrefsManager.getInstance().isAgreePrivacyPolicy();
        Activity guide = ConsentTest.launch().get();
        if (asked) ConsentTest.dialogButton(ShadowDialog.getLatestDialog(), R.id.negative_button).performClick();
        settle();
        return guide;
    }

    /** Starts the app with the session kept from an earlier login: the launcher forwards to MainActivity (from onCreate and again from onResume). */
    static ActivityController<MainActivity> main() throws Exception {
        start();
        // With a saved session the launcher starts MainActivity twice. The first intent is checked
        // and the queue cleared, so that started() later reads only screens started after this
        // point.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Built from the launcher's own intent so any extras arrive. setup() runs create, start
        // and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        return main;
    }

    /** MainActivity on its Mine tab. */
    static MainActivity mine(ActivityController<MainActivity> main) {
        tap(main.get(), R.id.rb_tab_mine);
        return main.get();
    }

    /** Taps a view and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int id) throws Exception {
        tap(from, id);
        return follow();
    }

    /** The screen the app started last, left unopened. */
    static String started() {
        // getNextStartedActivity consumes the intent it returns and gives null when nothing was
        // started, in which case this line throws.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Back on a screen after the one it opened has finished. */
    static void back(ActivityController<?> screen) {
        // pause() then resume() replays the onResume a screen gets when the screen it opened
        // finishes. The tests below rely on this to see Mine's entries and pictures refresh.
        screen.pause().resume();
        settle();
    }

    /** From the launcher, with the agreement box ticked, to the given screen. */
    static Activity fromGuide(Activity guide, int button) throws Exception {
        guide.findViewById(R.id.cb_notlogin_agree).performClick();
        return open(guide, button);
    }

    static Activity loginScreen() throws Exception {
        return fromGuide(start(), R.id.btn_notlogin_login);
    }

    /** Logs in by password from the launcher; returns the screen opened. */
    static Activity loginByPassword(String mobile, String password) throws Exception {
        // loginScreen lands on the code login screen, and switchLoginLayout moves to the password
        // one.
        Activity pwd = open(loginScreen(), R.id.switchLoginLayout);
        submit(pwd, R.id.loginButton, LOGIN_PWD, mobile, password);
        return follow();
    }

    /** Fills a form and taps its button; returns the toast then shown. */
    static String submit(Activity form, int button, int[] fields, String... values) {
        // values needs at least fields.length entries. If the tap shows no toast, the text
        // returned is an earlier toast's.
        for (int i = 0; i < fields.length; i++) type(form, fields[i], values[i]);
        tap(form, button);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Each refusal of a form in the order the screen checks: the values typed, then the message expected. */
    static void refusals(Activity form, int button, int[] fields, Object[][] cases) {
        // Each row holds fields.length strings followed by a string resource id, e.g. {"", "",
        // R.string.phone_can_not_be_empty_text} for two fields. A row must pass every earlier
        // check and fail only the one named, since only the latest toast is compared.
        for (Object[] c : cases) {
            String[] values = new String[fields.length];
            for (int i = 0; i < fields.length; i++) values[i] = (String) c[i];
            assertEquals(form.getString((Integer) c[fields.length]), submit(form, button, fields, values));
        }
        // No refusal may start a screen or close the form.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(form.isFinishing());
    }

    static void toast(Activity activity, int id) {
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    static void shown(Activity activity, int id) {
        // Unlike toast(), this passes when the text was shown at any point since toasts were
        // reset, even if another toast came later. The failure message is the expected text.
        assertTrue(activity.getString(id), ShadowToast.showedToast(activity.getString(id)));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the logged-in user's password on the backend. */
    static void password(String password) throws Exception {
        // Stores the Md5Util hash of the password for the logged-in user. Later tests type the
        // plain text into the login and change screens and are accepted, so this hash must match
        // what the app sends.
        api("/setPwd", "pwd", Md5Util.md5(password, "PASSWORD_SALT_PLACEHOLDER"));
    }

    /** A registered account that is not logged in on this device, with a password if one is given. */
    static UserInfo account(String mobile, String password) throws Exception {
        // TestSupport.login gives password() a logged-in user to act on. Clearing the session and
        // the saved house id afterwards leaves the device looking logged out.
        UserInfo user = TestSupport.login(mobile);
        if (password != null) password(password);
        App.getInstance().clearSession();
        PrefsManager.getInstance().saveHouseId(null);
        return user;
    }

    /** The status the backend answers a call made with this token. */
    int status(String path, String token) throws Exception {
        // setDoOutput makes this a POST, carrying an empty JSON object with the token as
        // Authorization. The \A delimiter reads the whole body in one piece. The tests expect 100
        // while the token works and 101100 once its session has ended.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", token);
        c.getOutputStream().write("{}".getBytes());
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(in.next()).getAsJsonObject().get("status").getAsInt();
        }
    }

    @Test
    public void registerByPhoneAndCode() throws Exception {
        Activity register = fromGuide(start(), R.id.btn_notlogin_register);
        type(register, R.id.phoneEdit, "13700000001");
        tap(register, R.id.verificationCodeView);
        // After one idle second the countdown shows 59 seconds left. A second tap only toasts that
        // same text, and the outbox still holds a single message afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(register.getString(R.string.resend_seconds_text, "59"), text(register, R.id.verificationCodeView));
        tap(register, R.id.verificationCodeView);
        assertEquals(register.getString(R.string.resend_seconds_text, "59"), ShadowToast.getTextOfLatestToast());
        // Sixty more seconds, 61 in all, outlast the countdown, so the button's label returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(register.getString(R.string.verification_code_button_text), text(register, R.id.verificationCodeView));
        assertEquals(1, server.outbox().size());
        // The code goes into passwordEdit, the second REGISTER field.
        type(register, R.id.passwordEdit, server.lastCode("13700000001"));
        Activity main = open(register, R.id.registerButton);
        assertTrue(main instanceof MainActivity && register.isFinishing());
        shown(register, R.string.register_success);
        assertEquals("13700000001", App.getInstance().getUserInfo().mobile);
        // Status 100 shows the server accepts the token the app stored.
        assertEquals(100, status("/getUserInfo", App.getInstance().getUserInfo().token));
        assertEquals("我的家", text(main, R.id.house_name_text));
        // The saved house id is the user's first_house_id turned into a string.
        assertEquals(App.getInstance().getUserInfo().first_house_id + "", PrefsManager.getInstance().getHouseId());
    }

    @Test
    public void registerRefusals() throws Exception {
        Activity register = fromGuide(start(), R.id.btn_notlogin_register);
        // A single space counts as empty, so the number is trimmed. A number starting with 2 and a
        // ten-digit one are both refused.
        refusals(register, R.id.verificationCodeView, new int[]{R.id.phoneEdit}, new Object[][]{{" ", R.string.phone_can_not_be_empty_text},
                {"23700000001", R.string.wrong_phone_text}});
        refusals(register, R.id.registerButton, REGISTER, new Object[][]{{"", "", R.string.phone_can_not_be_empty_text},
                {"1370000000", "", R.string.wrong_phone_text}, {"13700000001", " ", R.string.password_can_not_be_empty_text}});
        // None of the refused taps sent a code or stored a session.
        assertTrue(server.outbox().isEmpty());
        assertNull(App.getInstance().getUserInfo());
        // A code request that fails ends the countdown at once.
        String base = System.getProperty("itemapp.server");
        // Nothing answers on port 1 of the loopback address, and AppConfig.resolve reads the
        // property on each request, so the code request fails. idleUntil waits until the screen
        // allows sending again before the real base is restored.
        System.setProperty("itemapp.server", "http://127.0.0.1:1");
        type(register, R.id.phoneEdit, "13700000001");
        tap(register, R.id.verificationCodeView);
        idleUntil(() -> ((RegisterActivity) register).canSendCode);
        System.setProperty("itemapp.server", base);
        assertEquals(register.getString(R.string.verification_code_button_text), text(register, R.id.verificationCodeView));
    }

    @Test
    public void logInBySmsCodeSavesTheCurrentHouse() throws Exception {
        // account() leaves the number registered but logged out, so this login goes through the
        // SMS code.
        UserInfo user = account("13700000002", null);
        Activity login = loginScreen();
        type(login, R.id.phoneEdit, "13700000002");
        tap(login, R.id.sendCodeText);
        type(login, R.id.codeEdit, server.lastCode("13700000002"));
        assertTrue(open(login, R.id.loginButton) instanceof MainActivity);
        shown(login, R.string.login_success);
        assertTrue(login.isFinishing());
        // A code login stores the user's first house as the current house.
        assertEquals(user.first_house_id + "", PrefsManager.getInstance().getHouseId());
        assertEquals(user.user_id, App.getInstance().getUserInfo().user_id);
    }

    @Test
    public void logInByCodeRefusals() throws Exception {
        Activity login = loginScreen();
        refusals(login, R.id.sendCodeText, new int[]{R.id.phoneEdit}, new Object[][]{{"", R.string.tip_phone_required},
                {"1370000000", R.string.tip_phone_invalid}});
        refusals(login, R.id.loginButton, LOGIN_CODE, new Object[][]{{"", "", R.string.tip_phone_required},
                {"1370000000", "", R.string.tip_phone_invalid}, {"13700000003", "", R.string.tip_code_required}});
        // The second tap comes with no time idled, so it toasts the full 60. Compare the 59 seen
        // after one idle second on the register screen.
        tap(login, R.id.sendCodeText);
        tap(login, R.id.sendCodeText);
        assertEquals(login.getString(R.string.tip_code_resend, "60"), ShadowToast.getTextOfLatestToast());
        // Picks a code that differs from the one sent: if the real code is 000000, it uses 111111.
        String wrong = "000000".equals(server.lastCode("13700000003")) ? "111111" : "000000";
        // This number was never registered, and the server's message becomes the toast text
        // unchanged.
        assertEquals("账号不存在，请先注册", submit(login, R.id.loginButton, LOGIN_CODE, "13700000003", wrong));
        assertNull(App.getInstance().getUserInfo());
    }

    @Test
    public void logInByPasswordAfterSwitching() throws Exception {
        UserInfo user = account("13700000004", "secret1");
        Activity code = loginScreen();
        // Each switch finishes the screen it left, so only one login screen is open at a time.
        Activity pwd = open(code, R.id.switchLoginLayout);
        assertTrue(pwd instanceof LoginByPwdActivity && code.isFinishing());
        code = open(pwd, R.id.switchLoginLayout);
        assertTrue(code instanceof LoginByCodeActivity && pwd.isFinishing());
        pwd = open(code, R.id.switchLoginLayout);
        // A letter in the number makes it invalid. A wrong password gets the app's own not-exist
        // tip rather than a server message.
        refusals(pwd, R.id.loginButton, LOGIN_PWD, new Object[][]{{"", "", R.string.tip_phone_required},
                {"1370000000x", "", R.string.tip_phone_invalid}, {"13700000004", " ", R.string.tip_password_required},
                {"13700000004", "secret2", R.string.tip_account_not_exist}});
        // Spaces around the password are trimmed before it is checked, so this matches secret1.
        submit(pwd, R.id.loginButton, LOGIN_PWD, "13700000004", " secret1 ");
        assertTrue(follow() instanceof MainActivity);
        shown(pwd, R.string.login_success);
        assertEquals(user.first_house_id + "", PrefsManager.getInstance().getHouseId());
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() throws Exception {
        account("13700000005", "secret1");
        Activity pwd = open(loginScreen(), R.id.switchLoginLayout);
        // Opening the reset screen finishes the password login screen.
        Activity forget = open(pwd, R.id.forgetPwdText);
        assertTrue(forget instanceof ForgetPwdActivity && pwd.isFinishing());
        type(forget, R.id.phoneEdit, "13700000005");
        tap(forget, R.id.sendCodeText);
        String code = server.lastCode("13700000005");
        // The new password with surrounding spaces matches the confirmation without them, so both
        // are trimmed before comparing.
        assertEquals(forget.getString(R.string.tip_reset_success), submit(forget, R.id.resetButton, RESET, "13700000005", " newpass1 ", "newpass1", code));
        assertTrue(forget.isFinishing());
        // The old password is now refused with the not-exist tip, and the next line shows the new
        // one logs in.
        assertEquals(pwd.getString(R.string.tip_account_not_exist), submit(open(loginScreen(), R.id.switchLoginLayout), R.id.loginButton, LOGIN_PWD, "13700000005", "secret1"));
        assertTrue(loginByPassword("13700000005", "newpass1") instanceof MainActivity);
    }

    @Test
    public void resetRefusals() throws Exception {
        Activity forget = open(open(loginScreen(), R.id.switchLoginLayout), R.id.forgetPwdText);
        refusals(forget, R.id.sendCodeText, new int[]{R.id.phoneEdit}, new Object[][]{{"", R.string.tip_phone_required},
                {"1370000000", R.string.tip_phone_invalid}});
        String p = "13700000006";
        // The rows trace the checks in order. "abc12 " trims to five characters and is refused as
        // invalid. The confirmation is length-checked like the new password, and a mismatch comes
        // next. A value with a multi-byte character gets its own message, and the code is required
        // last.
        refusals(forget, R.id.resetButton, RESET, new Object[][]{{"", "", "", "", R.string.tip_phone_required},
                {"1370000000", "", "", "", R.string.tip_phone_invalid}, {p, " ", "", "", R.string.new_pwd_required},
                {p, "abc12 ", "", "", R.string.new_pwd_invalid}, {p, "abc123", "", "", R.string.new_pwd_required_again},
                {p, "abc123", "abc12", "", R.string.new_pwd_invalid}, {p, "abc123", "abc124", "", R.string.new_pwd_not_same},
                {p, "abc12密", "abc12密", "", R.string.new_pwd_invalid_}, {p, "abc123", "abc123", "", R.string.tip_code_required}});
        // With every local check passed, the server refuses the unregistered number. The screen
        // shows the server's message and stays open.
        assertEquals("账号不存在", submit(forget, R.id.resetButton, RESET, p, "abc123", "abc123", "123456"));
        assertFalse(forget.isFinishing());
    }

    @Test
    public void setAFirstPasswordThenChangeItThenLogInWithIt() throws Exception {
        // TestSupport.login leaves a saved session, so main() goes straight to MainActivity.
        TestSupport.login("13700000007");
        ActivityController<MainActivity> main = main();
        Activity m = mine(main);
        // With no password yet, Mine offers only the set-password entry.
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_setpwd).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.ll_modify_pwd).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.ll_forgetpwd).getVisibility());
        Activity set = open(m, R.id.ll_setpwd);
        assertEquals(set.getString(R.string.tip_set_ok), submit(set, R.id.btn_submit, SET, "first1", "first1"));
        assertTrue(set.isFinishing());
        // The resume on return swaps the entries: set-password is hidden, and change and forgotten
        // password appear.
        back(main);
        assertEquals(View.GONE, m.findViewById(R.id.ll_setpwd).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_modify_pwd).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_forgetpwd).getVisibility());
        Activity modify = open(m, R.id.ll_modify_pwd);
        // The old password is first1; the new password and its confirmation are second2.
        assertEquals(set.getString(R.string.modifypwd_success), submit(modify, R.id.btn_modifypwd_submit, MODIFY, "first1", "second2", "second2"));
        assertTrue(modify.isFinishing());
        // With the session dropped, loginByPassword reaches the login screens through the
        // launcher.
        App.getInstance().clearSession();
        assertTrue(loginByPassword("13700000007", "second2") instanceof MainActivity);
    }

    @Test
    public void setPasswordRefusals() throws Exception {
        TestSupport.login("13700000008");
        // Follows the same order as the reset rows, with the set screen's own messages.
        refusals(open(mine(main()), R.id.ll_setpwd), R.id.btn_submit, SET, new Object[][]{{" ", "", R.string.tip_input_new_password},
                {"abc12", "", R.string.tip_password_at_least_6}, {"abc123", "", R.string.tip_input_confirm_password},
                {"abc123", "abc12", R.string.tip_password_at_least_6}, {"abc123", "abc124", R.string.tip_new_confirm_pwd_not_match},
                {"abc12密", "abc12密", R.string.tip_password_no_multi_byte_char}});
    }

    @Test
    public void changePasswordRefusals() throws Exception {
        TestSupport.login("13700000009");
        password("first1");
        Activity modify = open(mine(main()), R.id.ll_modify_pwd);
        // An empty new password is refused with confirm_password_not_null and an empty
        // confirmation with new_password_not_null. Both are named by the resource ids as they
        // stand.
        refusals(modify, R.id.btn_modifypwd_submit, MODIFY, new Object[][]{{"", "", "", R.string.old_password_not_null},
                {"first1", "", "", R.string.confirm_password_not_null}, {"first1", "abc12", "", R.string.password_length},
                {"first1", "abc12密", "", R.string.password_checklength}, {"first1", "abc123", "", R.string.new_password_not_null},
                {"first1", "abc123", "abc124", R.string.modifypwd_invaild}});
        // A wrong old password passes the local checks and is refused by the server, whose message
        // is shown.
        assertEquals("原密码错误", submit(modify, R.id.btn_modifypwd_submit, MODIFY, "first2", "abc123", "abc123"));
        assertFalse(modify.isFinishing());
    }

    @Test
    public void logOutFromMine() throws Exception {
        String token = TestSupport.login("13700000010").token;
        Activity m = mine(main());
        // Tapping ll_cache logs out: Mine finishes, the launcher is started and the token stops
        // working.
        tap(m, R.id.ll_cache);
        assertTrue(m.isFinishing());
        assertEquals(NotLoginGuideActivity.class.getName(), started());
        assertNull(App.getInstance().getUserInfo());
        assertEquals(101100, status("/getUserInfo", token));
        // A fresh launch no longer forwards anywhere.
        start();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deleteTheAccountFromMine() throws Exception {
        String token = TestSupport.login("13700000011").token;
        Activity m = mine(main());
        // ll_logout opens the delete confirmation, and its negative_button confirms.
        tap(m, R.id.ll_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(m.getString(R.string.warning_delete_user), ((TextView) confirm.findViewById(R.id.dialog_message_text)).getText().toString());
        confirm.findViewById(R.id.negative_button).performClick();
        settle();
        assertTrue(m.isFinishing());
        assertEquals(NotLoginGuideActivity.class.getName(), started());
        assertNull(App.getInstance().getUserInfo());
        assertEquals(101100, status("/getUserInfo", token));
        Activity login = loginScreen();
        type(login, R.id.phoneEdit, "13700000011");
        tap(login, R.id.sendCodeText);
        // After deletion the number counts as unregistered for code login.
        assertEquals("账号不存在，请先注册", submit(login, R.id.loginButton, LOGIN_CODE, "13700000011", server.lastCode("13700000011")));
    }

    @Test
    public void aLoginOnAnotherDeviceTakesThisOneBackToTheLauncher() throws Exception {
        TestSupport.login("13700000012");
        ActivityController<MainActivity> main = main();
        // Logs the same number in with device_id "other". Once Mine is shown, this device toasts,
        // drops the user and starts the launcher.
        String key = api("/getCode", "mobile", "13700000012").getAsJsonObject().get("verification_info_key").getAsString();
        api("/loginByCode", "mobile", "13700000012", "code", server.lastCode("13700000012"), "verification_info_key", key, "device_id", "other");
        toast(mine(main), R.string.your_acount_login_other_device);
        assertEquals(NotLoginGuideActivity.class.getName(), started());
        assertNull(App.getInstance().getUserInfo());
    }

    @Test
    public void anEndedSessionTakesTheUserBackToTheLauncher() throws Exception {
        TestSupport.login("13700000013");
        ActivityController<MainActivity> main = main();
        // Ends the session on the server only. The device reacts once the Mine tab is shown.
        api("/logout");
        toast(mine(main), R.string.please_login);
        assertEquals(NotLoginGuideActivity.class.getName(), started());
        assertNull(App.getInstance().getUserInfo());
    }

    /** A real PNG file of one colour, where the picker leaves a picked photo after compressing it. */
    static File photo(Activity activity, int color) throws Exception {
        // TYPE_INT_RGB keeps only the low 24 bits of the colour.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) image.setRGB(x, y, color);
        File png = new File(activity.getCacheDir(), "luban_disk_cache/avatar.png");
        png.getParentFile().mkdirs();
        ImageIO.write(image, "png", png);
        return png;
    }

    /** The colour a view shows once Glide has cross-faded into the loaded picture. */
    static int shownColor(Activity activity, int id) {
        TransitionDrawable faded = (TransitionDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
        // Layer 1 of the transition is the loaded picture. Masking with 0xffffff drops alpha so
        // the pixel compares with a plain RGB value.
        return ((GlideBitmapDrawable) faded.getDrawable(1).getCurrent()).getBitmap().getPixel(1, 1) & 0xffffff;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editTheProfileWithANewAvatar() throws Exception {
        UserInfo user = TestSupport.login("13700000014");
        ActivityController<MainActivity> main = main();
        Activity m = mine(main);
        Activity profile = open(m, R.id.ll_user);
        assertEquals("13700000014", text(profile, R.id.tv_mobile));
        type(profile, R.id.et_nickname, "小明");
        profile.findViewById(R.id.rb_female).performClick();
        tap(profile, R.id.tv_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 4 is May: the saved date is 7 May 1990, shown as
        // 1990-05-07.
        date.updateDate(1990, 4, 7);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ((RecyclerView) profile.findViewById(R.id.recycler)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        File png = photo(profile, 0xff00ff);
        LocalMedia media = new LocalMedia();
        media.setPath("content://media/external/images/media/7");
        media.setMimeType("image/png");
        media.setRealPath(png.getPath());
        // Every path in the result points at the same PNG, and the media is marked compressed, so
        // the uploaded bytes are exactly the file's.
        media.setCompressed(true);
        media.setCompressPath(png.getPath());
        media.setAndroidQToPath(png.getPath());
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        tap(profile, R.id.btn_submit);
        // Waits for the screen to finish once the submit's work is done.
        idleUntil(profile::isFinishing);
        shown(profile, R.string.profile_update_successed);
        JsonObject saved = api("/getUserInfo").getAsJsonObject();
        assertEquals("小明", saved.get("nick_name").getAsString());
        // The female button is saved as sex 0. The birthday is saved as epoch seconds at the start
        // of that day in the system zone.
        assertEquals(0, saved.get("sex").getAsInt());
        assertEquals(LocalDate.of(1990, 5, 7).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + "", saved.get("birthday").getAsString());
        // The portrait key sits under the user's id with a .png name. The downloaded portrait
        // equals the file byte for byte.
        assertTrue(saved.get("portrait_object_key").getAsString().matches("UserData/" + user.user_id + "/portrait/\\w+\\.png"));
        try (InputStream in = new URL(saved.get("portrait").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
        // Back on Mine, both the avatar and the portrait views fade into the new colour.
        back(main);
        idleUntil(() -> ((ImageView) m.findViewById(R.id.iv_avatar)).getDrawable() instanceof TransitionDrawable);
        assertEquals(0xff00ff, shownColor(m, R.id.iv_avatar));
        assertEquals(0xff00ff, shownColor(m, R.id.portrait_view));
        Activity again = open(m, R.id.ll_user);
        assertEquals("小明", text(again, R.id.et_nickname));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_female)).isChecked());
        assertEquals("1990-05-07", text(again, R.id.tv_birthday));
        // Changing only the nickname leaves the saved birthday as it was.
        type(again, R.id.et_nickname, "小红");
        tap(again, R.id.btn_submit);
        idleUntil(again::isFinishing);
        assertEquals(saved.get("birthday"), api("/getUserInfo").getAsJsonObject().get("birthday"));
    }

    @Test
    public void mineShowsTheUserAndOpensEachEntry() throws Exception {
        TestSupport.login("13700000015");
        password("first1");
        // Creates a one-month silver payment order for 6.00. markPaid gets the out_trade_no value:
        // the text between "out_trade_no=" and the next &.
        String order = api("/alipay", "total_amount", "6.00", "subject", "白银会员1个月-10-30").getAsString();
        server.markPaid(order.replaceAll(".*out_trade_no=([^&]*).*", "$1"));
        ActivityController<MainActivity> main = main();
        Activity m = mine(main);
        // The phone number is shown with its middle four digits masked.
        assertEquals("137****0015", text(m, R.id.tv_phone));
        assertEquals(m.getString(R.string.vip_silver), text(m, R.id.tv_vip_level));
        long expiry = App.getInstance().getUserInfo().vip_expiration_time;
        // Expiry is in seconds and at least 29 days ahead. It is displayed in local time followed
        // by the screen's suffix.
        assertTrue(expiry > System.currentTimeMillis() / 1000 + 29 * 86400);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expiry * 1000)) + "到期", text(m, R.id.tv_vip_expire));
        int[] entries = {R.id.ll_user, R.id.ll_vip_recharge, R.id.ll_modify_pwd, R.id.ll_forgetpwd, R.id.ll_feedback, R.id.ll_favorites, R.id.ll_about};
        Class<?>[] screens = {UserInfoActivity.class, VipRechargeActivity.class, ModifyPwdActivity.class, ForgetPwdActivity.class,
                FeedbackActivity.class, FilterGoodsResultActivity.class, AboutZhaiWuActivity.class};
        Activity screen = null;
        for (int i = 0; i < entries.length; i++) {
            assertEquals(View.VISIBLE, m.findViewById(entries[i]).getVisibility());
            // Each entry opens its screen, checked by class, and back() returns to Mine before the
            // next. The loop leaves screen set to the last one, the about screen.
            screen = open(m, entries[i]);
            assertEquals(screens[i], screen.getClass());
            back(main);
        }
        // The about text embeds the versionName the package manager reports.
        assertEquals(screen.getString(R.string.about_version, m.getPackageManager().getPackageInfo(m.getPackageName(), 0).versionName),
                text(screen, R.id.tv_version));
        // ll_loading opens a dialog showing the contact text.
        tap(m, R.id.ll_loading);
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        assertEquals(m.getString(R.string.contact_mode), ((TextView) contact.findViewById(R.id.dialog_message_text)).getText().toString());
    }

    static void pressBack(Activity activity) {
        // A down event then an up event, the pair a real back press delivers.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void doubleBackOnMainExits() throws Exception {
        TestSupport.login("13700000016");
        Activity m = main().get();
        // The launcher is still in the application's activity list, since findActivity finds it.
        Activity guide = ((App) m.getApplication()).findActivity(NotLoginGuideActivity.class);
        pressBack(m);
        toast(m, R.string.toast_exit);
        // Three idle seconds outlast the exit window, so the next press toasts again instead of
        // exiting. ShadowToast.reset makes that check see only the new toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowToast.reset();
        pressBack(m);
        toast(m, R.string.toast_exit);
        assertFalse(m.isFinishing());
        // Pressed within the window, this exits: MainActivity and the launcher still held in the
        // list both finish.
        pressBack(m);
        assertTrue(m.isFinishing() && guide.isFinishing());
    }

    @Test
    public void aSecondStartGoesStraightToMainWithItsFourTabs() throws Exception {
        UserInfo user = TestSupport.login("13700000017");
        // Clearing the in-memory user and the PrefsManager singleton means the next start must
        // restore the user from what was saved.
        App.getInstance().setUserInfo(null);
        PrefsManager.instance = null;
        MainActivity m = main().get();
        assertEquals(user.user_id, App.getInstance().getUserInfo().user_id);
        int[] tabs = {R.id.rb_tab_home, R.id.rb_tab_statistics, R.id.rb_chartlet, R.id.rb_tab_mine};
        for (int tab : tabs) assertEquals(View.VISIBLE, m.findViewById(tab).getVisibility());
        // Home is the checked tab on start, and its fragment is showing.
        assertEquals(R.id.rb_tab_home, ((RadioGroup) m.findViewById(R.id.rg_index_tab)).getCheckedRadioButtonId());
        assertTrue(m.firstFragment.isVisible());
        assertEquals("我的家", text(m, R.id.house_name_text));
        // Each tab tap makes its fragment the visible current one. After the last tap, on Mine,
        // the other three fragments are hidden.
        for (int tab : tabs) {
            tap(m, tab);
            assertTrue(m.currentFragment.isVisible());
        }
        assertFalse(m.firstFragment.isVisible() || m.secondFragment.isVisible() || m.thirdFragment.isVisible());
        // Without a paid order the level reads as visitor and the expiry line is empty.
        assertEquals(m.getString(R.string.vip_visitor), text(m, R.id.tv_vip_level));
        assertEquals("", text(m, R.id.tv_vip_expire));
    }
}
