/*
 * Runs the phone-and-password sign-up screen. A tap on the code view checks the phone number, asks
 * the server for a verification code and starts a one-minute countdown that blocks resending. A
 * tap on the register button checks the fields and submits them together with the key stored from
 * the code request, the device id and the push registration id. canSendCode, countdownMillis and
 * countdownTimer are shared by the click handlers, the timer callbacks and the request callbacks.
 * A successful registration saves the first house id, opens the main screen and closes this one.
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

import app.api.request.GetVerificationCodeRequest;
import app.api.request.RegisterRequest;
import app.util.CancelableCountDownTimer;
import project.shared.library.util.KeyboardUtils;
import app.util.Logger;
import app.util.PhoneValidator;
import app.storage.PrefsManager;

import cn.jpush.android.api.JPushInterface;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.GetVerificationCodeResult;
import com.nortetix.itemmanagement.bean.UserInfo;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

public class RegisterActivity extends BaseActivity implements
        View.OnClickListener {

	public EditText phoneEdit;
	public EditText passwordEdit;
	public TextView verificationCodeView;
	public Button registerButton;
	public GetVerificationCodeRequest verificationCodeRequest;
	/**
	 * Holds the Java default of null until a code request succeeds, so a registration submitted
	 * before that sends null.
	 */
	public String verificationInfoKey;
	public RegisterRequest registerRequest;
	/**
	 * Milliseconds left in the running countdown, rewritten on each tick; a refused resend shows
	 * it in seconds, e.g. 42000 shows 42.
	 */
	public long countdownMillis = 1 * 60 * 1000;
	/**
	 * False from startCountdown until the timer's onFinish runs, either when the minute ends or
	 * when a failed code request forces it.
	 */
	public boolean canSendCode = true;
	public CancelableCountDownTimer countdownTimer;

	@Override
	public void initContentView(Bundle savedInstanceState, String actionName) {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initialize() {
		verificationCodeRequest = new GetVerificationCodeRequest(this,
				new GetVerificationCodeRequest.Callback() {

					@Override
					public void onSuccess(String msg,
							GetVerificationCodeResult result) {
						verificationInfoKey = result.verification_info_key;
						Logger.logInfo(getClass(), "mVerificationInfoKey=="
								+ verificationInfoKey);
					}

					@Override
					public void onError(int errorCode, String msg,
							String exception) {
						// A failed request ends the countdown, so a new code can be asked for.
						Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
						countdownTimer.cancelled = true;
						countdownTimer.onFinish();
					}
				});
		registerRequest = new RegisterRequest(this,
				new RegisterRequest.RegisterCallback() {

					@Override
					public void onSuccess(String msg, UserInfo result) {
						String user_id=result.user_id;
						Logger.logInfo(getClass(), "Register==="
								+ user_id);
						// The id is concatenated with "" so it is stored as a string; the
						// storage-point transfer dialog later reads it back through getHouseId.
						PrefsManager.getInstance().saveHouseId(result.first_house_id + "");
						openActivity(RegisterActivity.this,
								MainActivity.class, null);
						// Closing this screen after opening the main one keeps the sign-up form
						// out of the back stack.
						finish();
						Toast.makeText(RegisterActivity.this,getString(R.string.register_success), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(int errorCode, String msg,
							String exception) {
						Toast.makeText(RegisterActivity.this,msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void initViews() {
		phoneEdit = findViewById(R.id.phoneEdit);
		passwordEdit = findViewById(R.id.passwordEdit);
		verificationCodeView = findViewById(R.id.verificationCodeView);
		registerButton = findViewById(R.id.registerButton);
		verificationCodeView.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.verificationCodeView) {
			requestVerificationCode();
		} else if (id == R.id.registerButton) {
			submitRegister();
		}
	}

	/**
	 * The countdown starts right after the request is sent, without waiting for a reply, and only
	 * when the phone number is non-empty and valid, so bad input never locks the code button.
	 */
	public final void requestVerificationCode() {
		if (canSendCode) {
			String phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, R.string.phone_can_not_be_empty_text,
						Toast.LENGTH_SHORT).show();
			} else {
				if (!PhoneValidator.isValidPhone(phone)) {
					Toast.makeText(this, R.string.wrong_phone_text,
							Toast.LENGTH_SHORT).show();
				} else {
					verificationCodeRequest.getVerificationCode(phone);
					startCountdown();
				}
			}
		} else {
			Toast.makeText(
					this,
					getString(R.string.resend_seconds_text,
							String.valueOf(countdownMillis / 1000)),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks the phone for emptiness, then its format, then the password for emptiness, and toasts
	 * only the first failure. The password is trimmed, so leading and trailing spaces are dropped.
	 * The verification code itself is not checked here, only the stored key is sent.
	 */
	public final void submitRegister() {
		KeyboardUtils.hideKeyboard(phoneEdit);
		KeyboardUtils.hideKeyboard(passwordEdit);
		String phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.phone_can_not_be_empty_text,
					Toast.LENGTH_SHORT).show();
		} else if (!PhoneValidator.isValidPhone(phone)) {
			Toast.makeText(this, R.string.wrong_phone_text, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.password_can_not_be_empty_text,
					Toast.LENGTH_SHORT).show();
		} else {

			// The push service's registration id is sent with the request.
			String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
			Logger.logInfo(getClass(), "RegistrationID===" + registrationID);
			registerRequest.register(App.getInstance().getAppDeviceId(), phone,
					password, verificationInfoKey, registrationID);
		}
	}

	public final void startCountdown() {
		canSendCode = false;
		// Always a fresh 60-second timer with one-second ticks; it replaces any earlier reference
		// held in countdownTimer.
		countdownTimer = new CancelableCountDownTimer(1 * 60 * 1000, 1 * 1000) {
			@Override
			@SuppressLint("StringFormatMatches")
			public void onTick(long ms) {
				countdownMillis = ms;
				verificationCodeView.setText(getString(
						R.string.resend_seconds_text,
						Long.valueOf(countdownMillis / 1000)));
			}

			@Override
			public void onFinish() {
				// Re-enables requests and restores the button label, whether the minute ran out or
				// a failed request forced the call.
				canSendCode = true;
				verificationCodeView
						.setText(getString(R.string.verification_code_button_text));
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
