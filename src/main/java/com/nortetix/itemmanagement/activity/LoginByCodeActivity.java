/*
 * Logs in with a phone number and an SMS code. The send-code text validates the phone, requests a
 * code and starts a 60-second countdown; canSendCode blocks resends until it ends. A successful
 * code reply stores verificationInfoKey. A failed one ends the countdown at once. The login button
 * validates phone and code, then sends them with that key, the app device id and the JPush
 * registration ID. Success saves the first house id, opens MainActivity and closes this screen.
 * The switch link opens password login instead.
 */
package com.nortetix.itemmanagement.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.api.request.GetVerificationCodeRequest;
import app.api.request.LoginByCodeRequest;
import app.dialog.ActivityHelper;
import app.storage.PrefsManager;
import app.util.CancelableCountDownTimer;
import project.shared.library.util.KeyboardUtils;
import app.util.Logger;
import app.util.PhoneValidator;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.GetVerificationCodeResult;
import com.nortetix.itemmanagement.bean.UserInfo;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

/**
 * 登陆页面 通过验证码登录
 */
public class LoginByCodeActivity extends BaseActivity implements View.OnClickListener {

    // Views
    public EditText  phoneEdit;
    public EditText codeEdit;
    public TextView  sendCodeText;
    public Button  loginButton;
    public LinearLayout switchToPwdLayout;

    // Vars
    public String verificationInfoKey;
    /**
     * Milliseconds left on the resend countdown, shown in whole seconds by the resend toast; 60000
     * shows as 60.
     */
    public long countdownMillis = 60000L;
    /**
     * False while the countdown runs; sendVerificationCode sends only while it is true.
     */
    public boolean canSendCode = true;
    public CancelableCountDownTimer countdownTimer;

    // Requests
    public GetVerificationCodeRequest verificationCodeRequest;
    public LoginByCodeRequest loginRequest;

    @Override
    public void initViews() {
        phoneEdit = findViewById(R.id.phoneEdit);
        codeEdit = findViewById(R.id.codeEdit);
        sendCodeText = findViewById(R.id.sendCodeText);
        loginButton = findViewById(R.id.loginButton);
        switchToPwdLayout = findViewById(R.id.switchLoginLayout);

        sendCodeText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        switchToPwdLayout.setOnClickListener(this);
    }

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_login_by_code);
        ActivityHelper.setup(this);
    }

    @Override
    public void initialize() {
        verificationCodeRequest = new GetVerificationCodeRequest(this, new GetVerificationCodeRequest.Callback() {
            @Override
            public void onSuccess(String message, GetVerificationCodeResult result) {


                // Kept for loginByCode, which sends it with the entered code.
                LoginByCodeActivity.this.verificationInfoKey = result.verification_info_key;
                Logger.logInfo(this.getClass(), "mVerificationInfoKey==" + LoginByCodeActivity.this.verificationInfoKey);
            }

            @Override
            public void onError(int code, String message, String detail) {
                // A failed request ends the countdown, so a new code can be asked for.
                Toast.makeText(LoginByCodeActivity.this, message, Toast.LENGTH_SHORT).show();
                // Relies on countdownTimer from startCountdown, which runs right after the request
                // is sent; calling onFinish directly re-enables sending and restores the label at
                // once.
                countdownTimer.cancelled = true;
                countdownTimer.onFinish();
            }
        });
        // Init request
        loginRequest = new LoginByCodeRequest(this, new LoginByCodeRequest.LoginByCodeCallback() {
            @Override
            public void onFailure(int code, String message, String detail) {
                // Failure shows the server message in a long toast and leaves the entered phone
                // and code in place.
                if(code==101152){
                    Toast.makeText(LoginByCodeActivity.this, message, Toast.LENGTH_LONG).show();

                }else {
                    Toast.makeText(LoginByCodeActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(String message, UserInfo userInfo) {
                String user_id = userInfo.user_id;
                Logger.logInfo(this.getClass(), "login===" + user_id);

                // The first house id is stored as a string before MainActivity opens.
                PrefsManager.getInstance().saveHouseId(userInfo.first_house_id + "");
                openActivity(LoginByCodeActivity.this, MainActivity.class, null);
                LoginByCodeActivity.this.finish();
                // The toast still uses this activity as context after finish() has been called.
                Toast.makeText(LoginByCodeActivity.this, LoginByCodeActivity.this.getString(R.string.login_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendCodeText:
                sendVerificationCode();
                break;
            case R.id.loginButton:
                loginByCode();
                break;
            case R.id.switchLoginLayout:
                // Switching closes this screen, so the two login screens replace each other
                // instead of stacking.
                openActivity(LoginByCodeActivity.this, LoginByPwdActivity.class, null);
                LoginByCodeActivity.this.finish();
                break;
        }
    }

    /**
     * 发送验证码
     */
    public final void sendVerificationCode() {
        if (canSendCode) {
            String phone = phoneEdit.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, R.string.tip_phone_required, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!PhoneValidator.isValidPhone(phone)) {
                Toast.makeText(this, R.string.tip_phone_invalid, Toast.LENGTH_SHORT).show();
                return;
            }

            verificationCodeRequest.getVerificationCode(phone);
            startCountdown();
        } else {
            Toast.makeText(this, getString(R.string.tip_code_resend, String.valueOf(countdownMillis / 1000)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 验证码登录
     */
    public final void loginByCode() {
        // The keyboard is hidden before validation, so it closes even when a check fails.
        KeyboardUtils.hideKeyboard(phoneEdit);
        KeyboardUtils.hideKeyboard(codeEdit);

        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        // Checks run in this order; the first failure shows its tip and returns without sending.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.tip_phone_required, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PhoneValidator.isValidPhone(phone)) {
            Toast.makeText(this, R.string.tip_phone_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.tip_code_required, Toast.LENGTH_SHORT).show();
            return;
        }
        String registrationID = cn.jpush.android.api.JPushInterface.getRegistrationID(getApplicationContext());
        Logger.logInfo(this.getClass(), "RegistrationID===" + registrationID);
        // verificationInfoKey is null unless a code request succeeded on this screen.
        loginRequest.requestLoginByCode(App.getInstance().getAppDeviceId(),phone, code, this.verificationInfoKey,  registrationID);
    }

    /**
     * 开启倒计时
     */
    public final void startCountdown() {
        canSendCode = false;

        // Runs 60000 ms with 1000 ms ticks; each tick stores the time left and shows whole
        // seconds, so 59000 shows 59.
        countdownTimer = new CancelableCountDownTimer(60000L, 1000L) {
            @Override
            @SuppressLint("StringFormatMatches")
            public void onTick(long millisUntilFinished) {
                countdownMillis = millisUntilFinished;
                sendCodeText.setText(getString(R.string.tip_code_resend, Long.valueOf(countdownMillis / 1000)));
            }

            @Override
            public void onFinish() {
                // Also reached early from the code request's onError.
                canSendCode = true;
                sendCodeText.setText(getString(R.string.tip_send_code));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would keep updating this closed screen.
        if (countdownTimer != null) {
            countdownTimer.cancelled = true;
        }
    }
}
