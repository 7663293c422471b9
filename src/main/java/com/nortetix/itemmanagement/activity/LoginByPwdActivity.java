/*
 * Logs in with a phone number and a password. The login button hides the keyboard, validates the
 * phone and checks the password is not empty, then sends both with the app device id and the JPush
 * registration ID. On success the first house id is saved, MainActivity opens and this screen
 * closes. Failure shows a local tip chosen by error code. Links lead to code login and to password
 * reset, and each closes this screen.
 */
package com.nortetix.itemmanagement.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.api.request.LoginByPasswordRequest;
import app.dialog.ActivityHelper;
import app.storage.PrefsManager;
import project.shared.library.util.KeyboardUtils;
import app.util.Logger;
import app.util.PhoneValidator;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.UserInfo;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

/**
 * 登陆页面 通过密码登陆
 */
public class LoginByPwdActivity extends BaseActivity implements View.OnClickListener {

    public EditText  phoneEdit;
    public EditText  passwordEdit;
    public Button loginButton;
    public LinearLayout switchToCodeLayout;
    public LoginByPasswordRequest loginRequest;
    public TextView forgetPwdText;

    @Override
    public void initViews() {
        phoneEdit = findViewById(R.id.phoneEdit);
        passwordEdit = findViewById(R.id.passwordEdit);
        loginButton = findViewById(R.id.loginButton);
        switchToCodeLayout = findViewById(R.id.switchLoginLayout);
        forgetPwdText = findViewById(R.id.forgetPwdText);

        loginButton.setOnClickListener(this);
        switchToCodeLayout.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
    }

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_login_by_pwd);
        ActivityHelper.setup(this);
    }

    @Override
    public void initialize() {
        // Init request
        loginRequest = new LoginByPasswordRequest(this, new LoginByPasswordRequest.LoginByPasswordCallback() {
            @Override
            public void onFailure(int code, String message, String detail) {
                // One failure code gets the account-not-exist tip and every other code the generic
                // login-failure tip; the server message is not shown.
                if(code==101151){
                    Toast.makeText(LoginByPwdActivity.this, LoginByPwdActivity.this.getString(R.string.tip_account_not_exist), Toast.LENGTH_SHORT).show();

                }else {
                    Toast.makeText(LoginByPwdActivity.this, LoginByPwdActivity.this.getString(R.string.tip_login_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String message, UserInfo userInfo) {
                String user_id = userInfo.user_id;
                Logger.logInfo(this.getClass(), "login===" + user_id);
                // The house id is stored as a string before MainActivity opens, and the toast runs
                // after finish() with this activity as context.
                PrefsManager.getInstance().saveHouseId(userInfo.first_house_id + "");
                openActivity(LoginByPwdActivity.this, MainActivity.class, null);
                LoginByPwdActivity.this.finish();
                Toast.makeText(LoginByPwdActivity.this, LoginByPwdActivity.this.getString(R.string.login_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                loginByPassword();
                break;
            case R.id.switchLoginLayout:
                // Switching closes this screen, so the two login screens replace each other
                // instead of stacking.
                openActivity(LoginByPwdActivity.this, LoginByCodeActivity.class, null);
                LoginByPwdActivity.this.finish();
                break;
            case R.id.forgetPwdText:
                openActivity(LoginByPwdActivity.this,ForgetPwdActivity.class,null);
                // This screen closes too, and ForgetPwdActivity only calls finish() on success,
                // opening no login screen itself.
                LoginByPwdActivity.this.finish();
                break;
        }
    }

    /**
     * 账号密码登录
     */
    public final void loginByPassword() {
        KeyboardUtils.hideKeyboard(phoneEdit);
        KeyboardUtils.hideKeyboard(passwordEdit);

        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        // Checks run in this order; the first failure shows its tip and returns without sending.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.tip_phone_required, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PhoneValidator.isValidPhone(phone)) {
            Toast.makeText(this, R.string.tip_phone_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only emptiness is checked: no minimum length applies here, unlike the reset screen's 6,
        // and trimming drops spaces at either end.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.tip_password_required, Toast.LENGTH_SHORT).show();
            return;
        }
        // The push registration ID is logged and sent with the login.
        String registrationID = cn.jpush.android.api.JPushInterface.getRegistrationID(getApplicationContext());
        Logger.logInfo(this.getClass(), "RegistrationID===" + registrationID);
        loginRequest.requestLoginByPassword(App.getInstance().getAppDeviceId(),phone, password, "0", registrationID);
    }
}
