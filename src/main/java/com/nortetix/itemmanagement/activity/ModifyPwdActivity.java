/*
 * Changes the logged-in user's password. Tapping submit runs submitForm, which checks the three
 * fields in order and stops at the first failure with a toast. Only when all checks pass does it
 * send the user id and the old and new passwords through the request object built in
 * initPresenter. A success toast closes the screen, while a failure toast keeps it open.
 */
package com.nortetix.itemmanagement.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.api.request.ModifyPasswordRequest;
import app.dialog.ActivityHelper;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

import java.io.UnsupportedEncodingException;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public Button submitButton;

    /**
     * Created in initialize through initPresenter; submitForm needs it, so initialize must run
     * before the button can submit.
     */
    public ModifyPasswordRequest passwordPresenter;

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_user_modify_pwd);
        ActivityHelper.setup(this);
    }

    @Override
    public void initialize() {
        initPresenter();
    }

    @Override
    public void initViews() {
        oldPasswordInput = findViewById(R.id.et_modifypwd_oldpwd);
        newPasswordInput = findViewById(R.id.et_modifypwd_newpwd);
        confirmPasswordInput = findViewById(R.id.et_modifypwd_confirmpwd);
        submitButton = findViewById(R.id.btn_modifypwd_submit);
        submitButton.setOnClickListener(this);
    }

    public final void submitForm() {
        // All three inputs are trimmed first, so leading or trailing spaces never count toward
        // length or matching.
        String oldPass = oldPasswordInput.getText().toString().trim();
        String newPass = newPasswordInput.getText().toString().trim();
        String confirmPass = confirmPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(oldPass)) {
            Toast.makeText(this, getString(R.string.old_password_not_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(newPass)) {
            Toast.makeText(this, getString(R.string.confirm_password_not_null), Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is counted in chars after trimming: "abc12" (5) is rejected and "abc123" (6)
        // passes.
        if (newPass.length() < 6) {
            Toast.makeText(this, getString(R.string.password_length),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Rejects any password containing a character outside ASCII; see hasMultiByteChars.
        if (hasMultiByteChars(newPass)) {
            Toast.makeText(this, getString(R.string.password_checklength),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPass)) {
            Toast.makeText(this, getString(R.string.new_password_not_null), Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison is exact and case-sensitive, on the trimmed values.
        if (!newPass.equals(confirmPass)) {
            Toast.makeText(this, getString(R.string.modifypwd_invaild), Toast.LENGTH_SHORT).show();
            return;
        }

        passwordPresenter.requestModifyPassword(App.getInstance().getUserInfo().user_id, oldPass, newPass);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_modifypwd_submit) {
            submitForm();
        }
    }

    public final void initPresenter() {
        passwordPresenter = new ModifyPasswordRequest(this, new ModifyPasswordRequest.ModifyPasswordCallback() {
            @Override
            public void onFailure(int errorCode, String message, String msg) {
                // Only error code 101151 shows the server's message text; every other code shows
                // the generic busy string.
                if (errorCode == 101151) {
                    Toast.makeText(ModifyPwdActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ModifyPwdActivity.this,
                            getString(R.string.system_busy), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String data) {
                Toast.makeText(ModifyPwdActivity.this,
                        getString(R.string.modifypwd_success), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }


    /**
     * In UTF-8 each ASCII char is one byte and every other char takes more, so the byte count
     * differs from the char count whenever a non-ASCII char is present. "abc123" gives 6 and 6, so
     * the result is false; "abcé12" gives 7 bytes for 6 chars, so the result is true.
     */
    public boolean hasMultiByteChars(String str) {
        try {
            int byteLength = str.getBytes("UTF-8").length;
            int charLength = str.length();
            return (byteLength != charLength);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        return false;
    }
}
