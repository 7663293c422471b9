/*
 * Entry screen shown before login, and it gates everything on a stored privacy-policy consent.
 * While consent is missing, a non-cancelable dialog asks for it on create and on every resume.
 * Agreeing saves the flag and initializes push; declining saves false and closes all pages. Once
 * consent exists and user info is present, the screen forwards to MainActivity. Login and register
 * only open when the agreement checkbox is ticked, and the two text links open the protocol and
 * policy pages.
 */
package com.nortetix.itemmanagement.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.storage.PrefsManager;
import app.dialog.ActivityHelper;
import app.dialog.DialogBuilder;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

public class NotLoginGuideActivity extends BaseActivity implements View.OnClickListener {

    public Button registerButton;
    public Button loginButton;
    public CheckBox agreeCheckBox;
    public TextView userProtocolView;
    public TextView privacyPolicyView;
    /**
     * Built once by showPrivacyDialog and reused, so repeated resumes do not stack new dialogs.
     */
    public Dialog privacyDialog;

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_notlogin);
        ActivityHelper.setStatusBarColor(this, R.color.transparent);
        ActivityHelper.setLightStatusBar(this, true);
    }

    @Override
    public void initialize() {
        // Consent is checked before anything else, and push is initialized only after agreement,
        // either here or in the dialog's confirm handler.
        if (!PrefsManager.getInstance().isAgreePrivacyPolicy()) {
            this.showPrivacyDialog();
        } else {
            // A stored user means an earlier login, so the guide goes straight to the main screen;
            // with no user it stays for login or register.
            if (App.getInstance().getUserInfo() != null) {
                App.getInstance().initJPush();
                openActivity(this, MainActivity.class, null);
            }
        }
    }

    @Override
    public void initViews() {
        registerButton = findViewById(R.id.btn_notlogin_register);
        loginButton = findViewById(R.id.btn_notlogin_login);
        agreeCheckBox = findViewById(R.id.cb_notlogin_agree);
        userProtocolView = findViewById(R.id.tv_notlogin_userprotocol);
        privacyPolicyView = findViewById(R.id.tv_notlogin_privacypolicy);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        userProtocolView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
    }


    public final void showPrivacyDialog() {
        if (privacyDialog == null) {
            View dialogCustomView = LayoutInflater.from(this).inflate(R.layout.message_dialog, null);
            TextView privacyTextView = dialogCustomView.findViewById(R.id.tv_message_dialog_content);
            // Left gravity overrides the layout's alignment for this long paragraph.
            privacyTextView.setGravity(Gravity.LEFT);
            privacyTextView.setText(Html.fromHtml("\u5b85\u7269APP\u5145\u5206\u5c0a\u91cd\u4e0e\u4fdd\u62a4\u7528\u6237\u9690\u79c1\uff0c\u4e3a\u4e86\u5411\u60a8\u63d0\u4f9b\u5b89\u5168\u3001\u7a33\u5b9a\u7684\u670d\u52a1\uff0c\u4f1a\u6536\u96c6\u4e00\u4e9b\u5728\u4f7f\u7528APP\u8fc7\u7a0b\u4e2d\u7684\u4fe1\u606f\u3002\u60a8\u53ef\u9605\u8bfb<a href='http://www.protocol-host.example/static/protocol/ZhaiWuUserProtocol.html'>\u300a\u7528\u6237\u534f\u8bae\u300b</a>\u548c<a href='http://www.protocol-host.example/static/protocol/ZhaiWuPrivacyPolicy.html'>\u300a\u9690\u79c1\u653f\u7b56\u300b</a>\uff0c\u4e86\u89e3\u6211\u4eec\u6536\u96c6\u60a8\u7684\u4fe1\u606f\u76ee\u7684\u3001\u65b9\u5f0f\u548c\u8303\u56f4\u3002"));
            // Without LinkMovementMethod the anchors from fromHtml would show as styled text but
            // not respond to taps.
            privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());

            DialogBuilder dialogBuilder = new DialogBuilder(this);
            dialogBuilder.setTitle(R.string.privacypolicy_title);
            dialogBuilder.addCustomView(dialogCustomView);
            // Back and outside taps cannot close it, so the user must choose one of the two
            // buttons.
            dialogBuilder.setCancelable(false);
            // The negative slot carries the confirm label and records agreement; the positive slot
            // below carries the cancel label and records refusal.
            dialogBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PrefsManager.getInstance().saveAgreePrivacyPolicy(true);
                    App.getInstance().initJPush();
                    dialog.dismiss();
                }
            });
            dialogBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PrefsManager.getInstance().saveAgreePrivacyPolicy(false);
                    dialog.dismiss();
                    // Declining closes every page, so the app cannot be used without consent.
                    NotLoginGuideActivity.this.finishAllPages();
                }
            });

            privacyDialog = dialogBuilder.create();
        }
        privacyDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_notlogin_login:
                // Login and register are gated on the agreement checkbox; an unticked box only
                // shows a long toast.
                if (this.agreeCheckBox.isChecked()) {
                    openActivity(this, LoginByCodeActivity.class, null);
                } else {
                    Toast.makeText(this, getResources().getText(R.string.notlogin_mustpc), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_notlogin_register:
                if (this.agreeCheckBox.isChecked()) {
                    openActivity(this, RegisterActivity.class, null);
                } else {
                    Toast.makeText(this, getResources().getText(R.string.notlogin_mustpc), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_notlogin_privacypolicy:
                openActivity(this, PrivacyPolicyActivity.class, null);
                break;
            case R.id.tv_notlogin_userprotocol:
                openActivity(this, UserProtocolActivity.class, null);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!PrefsManager.getInstance().isAgreePrivacyPolicy()) {
            showPrivacyDialog();
        } else {
            if (App.getInstance().getUserInfo() != null) {
                App.getInstance().initJPush();
                openActivity(this, MainActivity.class, null);
            }
        }
    }
}
