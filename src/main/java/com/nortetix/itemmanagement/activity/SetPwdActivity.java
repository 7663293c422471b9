/*
 * Lets the signed-in user set a new password. Tapping the submit button runs attemptSetPassword,
 * which checks both fields in a fixed order and stops with a toast at the first failure. Input
 * that passes every check is sent through setPasswordPresenter with the user id from App. The
 * callback then either confirms and closes the screen, or reports failure and keeps it open.
 */
package com.nortetix.itemmanagement.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.api.request.PasswordRequest;
import app.dialog.ActivityHelper;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

import java.io.UnsupportedEncodingException;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public Button submitButton;
    public PasswordRequest setPasswordPresenter;

    @Override
    public void initContentView(Bundle savedInstanceState, String action) {
        setContentView(R.layout.activity_set_pwd);
        ActivityHelper.setup(this);
    }

    @Override
    public void initialize() {
        initSetPasswordPresenter();
    }

    @Override
    public void initViews() {
        newPasswordInput = findViewById(R.id.et_new_password);
        confirmPasswordInput = findViewById(R.id.et_confirm_password);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }


    public final void attemptSetPassword() {
        // Both values are trimmed, so surrounding spaces never count toward the length or the
        // match.
        String newPassword = newPasswordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();

        // 检查各原始输入值，分别进行相应处理
        if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(this, getString(R.string.tip_input_new_password), Toast.LENGTH_SHORT).show();
            return;
        } else if (newPassword.length() < 6) { // 密码至少 6 位
            Toast.makeText(this, getString(R.string.tip_password_at_least_6), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(this, getString(R.string.tip_input_confirm_password), Toast.LENGTH_SHORT).show();
            return;
        } else if (confirmPassword.length() < 6) { // 密码至少 6 位
            Toast.makeText(this, getString(R.string.tip_password_at_least_6), Toast.LENGTH_SHORT).show();
            return;
        }

        // Compared only after both fields pass the length checks, so a short confirm entry gets
        // the length message rather than the mismatch one.
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, getString(R.string.tip_new_confirm_pwd_not_match), Toast.LENGTH_SHORT).show();
            return;
        }

        // Checks newPassword only, which equals confirmPassword by this point.
        if (hasMultiByteChars(newPassword)) {
            Toast.makeText(this, getString(R.string.tip_password_no_multi_byte_char), Toast.LENGTH_SHORT).show();
            return;
        }

        App app = App.getInstance();
        setPasswordPresenter.setPassword(app.getUserInfo().user_id, newPassword);
    }

    /**
     * A string counts as multi-byte when its UTF-8 byte length differs from its char count. Each
     * ASCII char is one byte, so "abc123" gives 6 and 6 and returns false, while "abcé12" gives 7
     * bytes for 6 chars and returns true.
     */
    public boolean hasMultiByteChars(String pwd) {
        boolean hasMultiByteChars = false;

        int byteLength = 0;
        try {
            byteLength = pwd.getBytes("UTF-8").length;
            int charLength = pwd.length();
            if (byteLength != charLength) {
                hasMultiByteChars = true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return hasMultiByteChars;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            attemptSetPassword();
        }
    }

    public final void initSetPasswordPresenter() {
        setPasswordPresenter = new PasswordRequest(this, new PasswordRequest.PasswordCallback() {
            @Override
            public void onSuccess(String msg) {
                Toast.makeText(SetPwdActivity.this, getString(R.string.tip_set_ok), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(int code, String msg, String data) {
                // The server's msg is not shown, and the screen stays open so the user can try
                // again.
                Toast.makeText(SetPwdActivity.this, getString(R.string.tip_set_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
