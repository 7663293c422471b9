/*
 * Shared screen for creating one named item. A subclass gives the title, the event to send on
 * success and the request that does the work. The submit button trims the name and refuses a blank
 * one. Otherwise it calls create with the logged-in user id, and the subclass reports back through
 * onCreated or onCreateFailed.
 */
package com.nortetix.itemmanagement.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.ActivityHelper;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

/**
 * A screen that creates one named item (house, brand or source): an empty name is refused; a
 * created item sends the list's reload event and closes the screen.
 */
public abstract class CreateNameActivity extends BaseActivity {

    public TextView titleView;
    public EditText nameEdit;
    public Button submitButton;

    public abstract int getTitleRes();

    public abstract int getCreatedEvent();

    public abstract void create(String userId, String name);

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_create_name);
        ActivityHelper.setup(this);
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.tv_title);
        nameEdit = findViewById(R.id.et_name);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public void initialize() {
        // titleView must already have been found by initViews when this runs.
        titleView.setText(getTitleRes());
        submitButton.setOnClickListener(v -> {
            // Trimming first means a name of only spaces is refused like an empty one.
            String name = nameEdit.getText().toString().trim();
            if (name.isEmpty()) {
                Toast.makeText(this, R.string.tip_create_name_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            create(App.getInstance().getUserInfo().user_id, name);
        });
    }

    /**
     * The event goes out before the screen closes, so open lists can mark themselves stale, and
     * the caller also gets RESULT_OK.
     */
    public void onCreated() {
        Toast.makeText(this, R.string.tip_create_success, Toast.LENGTH_SHORT).show();
        sendEvent(getCreatedEvent());
        setResult(RESULT_OK);
        finish();
    }

    public void onCreateFailed(String msg) {
        // An empty server message falls back to the generic failure text; the screen stays open so
        // the user can try again.
        Toast.makeText(this, msg.isEmpty() ? getString(R.string.tip_create_failed) : msg, Toast.LENGTH_SHORT).show();
    }
}
