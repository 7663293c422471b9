/*
 * Resets a forgotten password using a phone number and an SMS code. Tapping the send-code text
 * validates the phone, requests a code and starts a 60-second countdown that blocks resends
 * through canSendCode. A successful code reply stores verificationInfoKey. The reset button
 * validates phone, both password entries and code, then sends them together with that key; success
 * closes the screen. A failed code request ends the countdown early so another code can be asked
 * for at once.
 */
package com.nortetix.itemmanagement.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.api.request.ForgetPasswordRequest;
import app.api.request.GetVerificationCodeRequest;
import app.dialog.ActivityHelper;
import app.util.CancelableCountDownTimer;
import app.util.Logger;
import app.util.PhoneValidator;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.bean.GetVerificationCodeResult;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

import java.io.UnsupportedEncodingException;

/**
 * 忘记密码页面
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

    public EditText  phoneEdit;
    public EditText newPasswordEdit;
    public EditText confirmPasswordEdit;
    public EditText verificationCodeEdit;
    public TextView  sendCodeText;
    public Button resetButton;

    // Request
    public GetVerificationCodeRequest verificationCodeRequest;
    public ForgetPasswordRequest resetPwdRequest;

    // Vars
    public String verificationInfoKey;
    /**
     * Milliseconds left on the resend countdown, set by each tick and shown in whole seconds by
     * the resend toast; 60000 shows as 60.
     */
    public long countdownMillis = 60000L;
    /**
     * False from startCountdown until the timer finishes or a code request fails; codes are only
     * sent while it is true.
     */
    public boolean canSendCode = true;
    public CancelableCountDownTimer countdownTimer;

    @Override
    public void initViews() {
        phoneEdit = findViewById(R.id.phoneEdit);
        newPasswordEdit = findViewById(R.id.passwordEdit);
        confirmPasswordEdit = findViewById(R.id.confirmPasswordEdit);
        verificationCodeEdit = findViewById(R.id.codeEdit);
        sendCodeText = findViewById(R.id.sendCodeText);
        resetButton = findViewById(R.id.resetButton);

        resetButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
    }

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_forget_pwd);
        ActivityHelper.setup(this);
    }

    @Override
    public void initialize() {
        // Both requests must exist before any click, since submitReset and sendVerificationCode
        // call them.
        initRequests();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetButton:
                submitReset();
                break;
            case R.id.sendCodeText:
                sendVerificationCode();
                break;
        }
    }

    /**
     * 修改密码
     */
    public final void submitReset() {
        // All fields are trimmed, so spaces at either end of a password are dropped before it is
        // checked and sent.
        String phone = phoneEdit.getText().toString().trim();
        String newPwd = newPasswordEdit.getText().toString().trim();
        String confirm = confirmPasswordEdit.getText().toString().trim();
        String code = verificationCodeEdit.getText().toString().trim();

        // Checks run in this order; the first failure shows its tip and returns, so nothing is
        // sent unless every check passes.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.tip_phone_required, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PhoneValidator.isValidPhone(phone)) {
            Toast.makeText(this, R.string.tip_phone_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        //新密码
        if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(this, this.getString(R.string.new_pwd_required), Toast.LENGTH_SHORT).show();
            return;
        }
        // Counts chars after trimming: "abc12" has 5 and is rejected, "abc123" passes.
        if (newPwd.length()<6) {
            Toast.makeText(this, this.getString(R.string.new_pwd_invalid), Toast.LENGTH_SHORT).show();
            return;
        }
        //确认密码
        if (TextUtils.isEmpty(confirm)) {
            Toast.makeText(this, this.getString(R.string.new_pwd_required_again), Toast.LENGTH_SHORT).show();
            return;
        }
        if (confirm.length()<6) {
            Toast.makeText(this, this.getString(R.string.new_pwd_invalid), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPwd.equals(confirm)) {
            Toast.makeText(this, this.getString(R.string.new_pwd_not_same), Toast.LENGTH_SHORT).show();
            return;
        }
        // Runs after both entries match, so checking newPwd covers both; any char needing more
        // than one UTF-8 byte rejects it.
        if (hasMultiByteChars(newPwd)) {
            Toast.makeText(this, this.getString(R.string.new_pwd_invalid_), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.tip_code_required, Toast.LENGTH_SHORT).show();
            return;
        }

        // Sends the key from the last successful code request, or null if none succeeded on this
        // screen.
        resetPwdRequest.requestForgetPassword(phone, newPwd,  this.verificationInfoKey,code);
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

            // The countdown starts without waiting for the response; a failed code request ends it.
            verificationCodeRequest.getVerificationCode(phone);
            startCountdown();
        } else {
            // While blocked, the toast shows seconds left from the last tick: countdownMillis
            // 42000 gives 42.
            Toast.makeText(this, getString(R.string.tip_code_resend, String.valueOf(countdownMillis / 1000)), Toast.LENGTH_SHORT).show();
        }
    }

    public final void initRequests() {
        verificationCodeRequest = new GetVerificationCodeRequest(this, new GetVerificationCodeRequest.Callback() {
            @Override
            public void onSuccess(String message, GetVerificationCodeResult result) {
                // Kept for submitReset, which sends it alongside the entered code.
                ForgetPwdActivity.this.verificationInfoKey = result.verification_info_key;
                Logger.logInfo(this.getClass(), "mVerificationInfoKey==" + ForgetPwdActivity.this.verificationInfoKey);
            }

            @Override
            public void onError(int code, String message, String detail) {
                // A failed request ends the countdown, so a new code can be asked for.
                Toast.makeText(ForgetPwdActivity.this, message, Toast.LENGTH_SHORT).show();
                // Relies on countdownTimer from startCountdown, which runs right after the request
                // is sent; calling onFinish directly restores canSendCode and the send label
                // without waiting out the 60 seconds.
                countdownTimer.cancelled = true;
                countdownTimer.onFinish();
            }
        });

        resetPwdRequest = new ForgetPasswordRequest(this, new ForgetPasswordRequest.ForgetPasswordCallback() {
            @Override
            public void onFailure(int code, String message, String detail) {
                Toast.makeText(ForgetPwdActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String message) {
                Toast.makeText(ForgetPwdActivity.this, ForgetPwdActivity.this.getString(R.string.tip_reset_success), Toast.LENGTH_SHORT).show();
                // The screen closes with finish() only; it opens no login screen.
                ForgetPwdActivity.this.finish();
            }
        });
    }

    /**
     * Compares the UTF-8 byte count with the char count; ASCII chars take one byte each, so the
     * counts match only for all-ASCII text. "ab12" gives 4 and 4, false; "aé" gives 3 bytes and 2
     * chars, true. Java requires UTF-8 support, and if the lookup did throw, both counts stay 0
     * and the result is false.
     */
    public boolean hasMultiByteChars(String str){
        boolean is_contain = false;
        int oriLength = 0;
        int encodedLength = 0;
        try {
            encodedLength = str.getBytes("UTF-8").length;
            oriLength = str.length();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (null != str && encodedLength != oriLength){
            is_contain = true;
        }
        return is_contain;
    }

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
                // Also reached early from the code request's onError, re-enabling sending before
                // the 60 seconds end.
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
