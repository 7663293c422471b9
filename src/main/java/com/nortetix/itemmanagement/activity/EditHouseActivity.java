/*
 * Lets the user rename or delete one house passed in as the "extra:house" Parcelable extra.
 * initContentView sets the layout, initViews binds the views, and initialize loads the house and
 * builds the modify and delete requests with their reply callbacks. A successful rename sends
 * event 16, sets RESULT_OK and finishes. A confirmed delete removes the house on the server,
 * clears any returned storage files through OssManager, and then sends event 21 and finishes.
 */
package com.nortetix.itemmanagement.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.oss.OssManager;
import app.api.request.DeleteHouseRequest;
import app.api.request.ModifyHouseRequest;
import app.dialog.ActivityHelper;
import app.dialog.DialogBuilder;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.DelGoodsResult;
import com.nortetix.itemmanagement.bean.House;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

import java.util.Iterator;

/**
 * The public fields are populated during setup; house, nameEdit and both request objects are null
 * until initViews and initialize have run.
 */
public class EditHouseActivity extends BaseActivity implements View.OnClickListener {

    public Button saveButton;
    public EditText nameEdit;
    public ModifyHouseRequest updatePresenter;
    public House house;
    public Button deleteButton;
    public DeleteHouseRequest deletePresenter;
    /**
     * Built once on the first delete click, then shown again on every later click.
     */
    public Dialog deleteDialog;


    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_edit_house);
        ActivityHelper.setup(this);
    }

    @Override
    public void initialize() {
        // The "extra:house" extra must be present, since a null house throws on the next line.
        // nameEdit must already be bound by initViews before this runs.
        house = getIntent().getParcelableExtra("extra:house");
        nameEdit.setText(house.name);
        // Unlike a plain result, success here also sends event 16 before setting RESULT_OK and
        // finishing. Failure shows a toast and keeps the screen open with the typed name.
        updatePresenter = new ModifyHouseRequest(this, new ModifyHouseRequest.ModifyHouseCallback() {
            @Override
            public void onSuccess(String data) {
                Toast.makeText(EditHouseActivity.this, getResources().getText(R.string.success_modity), Toast.LENGTH_SHORT).show();
                sendEvent(16);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message, String msg) {
                Toast.makeText(EditHouseActivity.this, getResources().getText(R.string.fail_modify), Toast.LENGTH_SHORT).show();
            }

        });
        deletePresenter = new DeleteHouseRequest(this, new DeleteHouseRequest.Callback() {
            @Override
            public void onSuccess(String data, DelGoodsResult delGoodsResult) {
                // drop empty entries from the list of files to delete
                if (delGoodsResult.needDels != null) {
                    // The iterator's own remove is used because removing through the list while
                    // iterating it would throw ConcurrentModificationException. Entries must be
                    // non-null, since equals is called on each one. Example: ["", "h1.jpg", ""]
                    // becomes ["h1.jpg"].
                    for (Iterator<String> iterator = delGoodsResult.needDels.iterator(); iterator.hasNext(); ) {

                        if (iterator.next().equals("")) {
                            iterator.remove();
                        }
                    }
                }
                // A null list, an empty list, or a list that held only empty strings skips
                // storage. For example, [""] filters to [] and takes the else branch.
                if (delGoodsResult.needDels != null && delGoodsResult.needDels.size() > 0) {
                    // Event 21 and finish happen only on storage success. On storage failure a
                    // toast appears after the server already reported success, and the screen
                    // remains open.
                    OssManager.getInstance(EditHouseActivity.this).deleteFiles(delGoodsResult.needDels, new OssManager.DeleteCallback() {
                        @Override
                        public void onSuccess(String toastMsg) {
                            Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.success_delete), Toast.LENGTH_SHORT).show();
                            EditHouseActivity.this.sendEvent(21);
                            EditHouseActivity.this.finish();
                        }

                        @Override
                        public void onFailure(String toastMsg) {
                            Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // There are no files to delete, so the same success toast, event 21 and finish
                    // run immediately.
                    Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.success_delete), Toast.LENGTH_SHORT).show();
                    EditHouseActivity.this.sendEvent(21);
                    EditHouseActivity.this.finish();
                }
            }

            @Override
            public void onError(int errorCode, String message, String jsonStr) {
                // A server-side failure shows a toast, makes no storage call, and keeps the screen
                // open.
                Toast.makeText(EditHouseActivity.this, getResources().getText(R.string.fail_delete), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void initViews() {
        saveButton = findViewById(R.id.button_save);
        deleteButton = findViewById(R.id.button_delete);
        nameEdit = findViewById(R.id.edit_house);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons route here, and other ids fall through with no action.
        switch (v.getId()) {
            case R.id.button_save:
                saveHouse();
                break;
            case R.id.button_delete:
                showDeleteDialog();
                break;
        }
    }

    public final void saveHouse() {
        String name = nameEdit.getText().toString();
        // Only a completely empty field is refused. Spaces alone count as a name and are sent.
        if (name.isEmpty()) {
            Toast.makeText(this, getResources().getText(R.string.warning_empty_house_name), Toast.LENGTH_SHORT).show();
            return;
        }
        // App must already hold the logged-in user's info. house.id comes from the intent extra,
        // not the edited text.
        updatePresenter.requestModifyHouse(App.getInstance().getUserInfo().user_id, house.id, name);
    }

    public final void showDeleteDialog() {

        if (deleteDialog == null) {
            DialogBuilder dialogBuilder = new DialogBuilder(this);
            dialogBuilder.addMessage(getResources().getString(R.string.warning_delete_house));
            // The confirm label is on the negative button and runs the delete, while the cancel
            // label on the positive button only dismisses.
            dialogBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog closes before the delete request is made. Its reply is handled by
                    // the deletePresenter callbacks created in initialize.
                    deletePresenter.deleteHouse(App.getInstance().getUserInfo().user_id, house.id);
                }
            });
            dialogBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            deleteDialog = dialogBuilder.create();
        }
        deleteDialog.show();
    }
}
