/*
 * Checks the first-start consent flow of whatever activity the package's launch intent names. The
 * launcher shows a consent dialog. Agreeing closes it and records the choice in PrefsManager, so a
 * second launch shows no dialog. Refusing finishes the activity. The guide screen's login and
 * register buttons also need its agreement checkbox, and its policy and protocol links open pages
 * that load their HTML.
 */
package com.nortetix.itemmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.nortetix.itemmanagement.activity.LoginByCodeActivity;
import com.nortetix.itemmanagement.activity.PrivacyPolicyActivity;
import com.nortetix.itemmanagement.activity.RegisterActivity;
import com.nortetix.itemmanagement.activity.UserProtocolActivity;

import app.storage.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The first start: the launcher asks for consent to the privacy policy before anything else. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Before
    public void setUp() {
        // Every test expects the consent dialog on its first launch, so no consent may be stored
        // when a test begins.
        TestSupport.resetSingletons();
    }

    /**
     * Resolves the launcher class at run time from the package manager's launch intent, so the
     * tests follow whichever activity the manifest marks as launcher; setup() runs it through
     * create, start and resume.
     */
    static ActivityController<Activity> launch() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static Button dialogButton(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void agreeingSavesConsentAndIsNotAskedAgain() throws Exception {
        ActivityController<Activity> first = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button with id negative_button carries the confirm text, as the next line asserts,
        // so it is the agree button and positive_button is the refuse button.
        Button agree = dialogButton(dialog, R.id.negative_button);
        assertEquals(first.get().getString(R.string.confirm), agree.getText().toString());
        agree.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PrefsManager.getInstance().isAgreePrivacyPolicy());
        // Clearing the recorded dialogs makes the null check below reflect only the second launch,
        // not the dialog from the first.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingClosesTheApp() throws Exception {
        ActivityController<Activity> guide = launch();
        dialogButton(ShadowDialog.getLatestDialog(), R.id.positive_button).performClick();
        assertTrue(guide.get().isFinishing());
        assertFalse(PrefsManager.getInstance().isAgreePrivacyPolicy());
    }

    @Test
    public void loginAndRegisterNeedTheAgreementBox() throws Exception {
        Activity guide = launch().get();
        // The dialog is agreed to first so the guide screen's own buttons can be tested; the
        // screen's checkbox is a separate requirement from the stored consent.
        dialogButton(ShadowDialog.getLatestDialog(), R.id.negative_button).performClick();
        String refusal = guide.getString(R.string.notlogin_mustpc);
        guide.findViewById(R.id.btn_notlogin_login).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        guide.findViewById(R.id.btn_notlogin_register).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        // Neither tap started an activity while the box was unticked; only the toast appeared.
        assertNull(shadowOf(guide).getNextStartedActivity());
        guide.findViewById(R.id.cb_notlogin_agree).performClick();
        guide.findViewById(R.id.btn_notlogin_login).performClick();
        assertEquals(LoginByCodeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        guide.findViewById(R.id.btn_notlogin_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void policyAndAgreementPagesOpen() throws Exception {
        Activity guide = launch().get();
        guide.findViewById(R.id.tv_notlogin_privacypolicy).performClick();
        Intent policy = shadowOf(guide).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        guide.findViewById(R.id.tv_notlogin_userprotocol).performClick();
        Intent protocol = shadowOf(guide).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        // Each page is built from the intent the guide actually started, so it receives whatever
        // extras the guide put in.
        Activity policyPage = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        // Only the path suffix is checked, leaving the host to the app's configuration.
        assertTrue(shadowOf((WebView) policyPage.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/static/protocol/ZhaiWuPrivacyPolicy.html"));
        Activity protocolPage = Robolectric.buildActivity(UserProtocolActivity.class, protocol).setup().get();
        assertTrue(shadowOf((WebView) protocolPage.findViewById(R.id.wv)).getLastLoadedUrl().endsWith("/static/protocol/ZhaiWuUserProtocol.html"));
    }
}
