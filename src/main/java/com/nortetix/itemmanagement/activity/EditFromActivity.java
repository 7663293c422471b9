/*
 * Lets the user rename or delete one item source passed in as the "extra:from" Parcelable extra.
 * initContentView sets the layout, initViews binds the two buttons and the name field, and
 * initialize loads the source and creates the modify and delete request objects along with their
 * reply callbacks. A save posts the new name with the user id and source id, and on success
 * returns RESULT_OK and finishes. A confirmed delete asks the server to remove the source, then
 * deletes any listed storage files through OssManager before sending event 23 and finishing.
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
import app.api.request.DeleteSourceRequest;
import app.api.request.ModifyFromRequest;
import app.dialog.ActivityHelper;
import app.dialog.DialogBuilder;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.DelGoodsResult;
import com.nortetix.itemmanagement.bean.From;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

import java.util.Iterator;

//更改商品来源
public class EditFromActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These public fields are set during setup; from, nameEdit and the two request objects are
     * null until initViews and initialize have run.
     */
    public Button saveButton;
    public EditText nameEdit;
    public ModifyFromRequest updatePresenter;
    public From from;
    public Button deleteButton;
    public DeleteSourceRequest deletePresenter;
    /**
     * Created lazily on the first delete click and reused on later ones.
     */
    public Dialog deleteDialog;


    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_edit_from);
        ActivityHelper.setup(this);
    }

    @Override
    public void initialize() {
        // The "extra:from" extra must be present, since a null value throws on the next line.
        // nameEdit must already be bound by initViews before this runs.
        from = getIntent().getParcelableExtra("extra:from");
        nameEdit.setText(from.name);
        // A failed modify shows a toast and keeps the screen open with the typed text, so the user
        // can press save again. A successful one sets RESULT_OK before finish so the caller
        // receives it.
        updatePresenter = new ModifyFromRequest(this, new ModifyFromRequest.ModifyFromCallback() {
            @Override
            public void onSuccess(String data) {
                Toast.makeText(EditFromActivity.this, getResources().getText(R.string.success_modity), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message, String msg) {
                Toast.makeText(EditFromActivity.this, getResources().getText(R.string.fail_modify), Toast.LENGTH_SHORT).show();
            }

        });
        deletePresenter = new DeleteSourceRequest(this, new DeleteSourceRequest.Callback() {
            @Override
            public void onSuccess(String data, DelGoodsResult delGoodsResult) {
                // drop empty entries from the list of files to delete
                if (delGoodsResult.needDels != null) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing through the list during iteration would cause. Each element
                    // must be non-null because equals is called on it. Example: ["", "x.png"]
                    // becomes ["x.png"].
                    for (Iterator<String> iterator = delGoodsResult.needDels.iterator(); iterator.hasNext(); ) {

                        if (iterator.next().equals("")) {
                            iterator.remove();
                        }
                    }
                }
                // After filtering, a null list, an empty list or a list of only empty strings goes
                // to the else branch. For example, ["", ""] becomes [] and no storage call is
                // made.
                if (delGoodsResult.needDels != null && delGoodsResult.needDels.size() > 0) {
                    // The event and finish happen only when storage reports success. If storage
                    // fails, a failure toast appears and the screen stays open even though the
                    // server delete already succeeded.
                    OssManager.getInstance(EditFromActivity.this).deleteFiles(delGoodsResult.needDels, new OssManager.DeleteCallback() {
                        @Override
                        public void onSuccess(String toastMsg) {
                            Toast.makeText(EditFromActivity.this, getResources().getString(R.string.success_delete), Toast.LENGTH_SHORT).show();
                            EditFromActivity.this.sendEvent(23);
                            EditFromActivity.this.finish();
                        }

                        @Override
                        public void onFailure(String toastMsg) {
                            Toast.makeText(EditFromActivity.this, getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // With nothing to remove from storage, the success path runs directly with the
                    // same toast, event 23 and finish.
                    Toast.makeText(EditFromActivity.this, getResources().getString(R.string.success_delete), Toast.LENGTH_SHORT).show();
                    EditFromActivity.this.sendEvent(23);
                    EditFromActivity.this.finish();
                }
            }

            @Override
            public void onError(int errorCode, String message, String jsonStr) {
                // A server error leaves the screen open and touches no files.
                Toast.makeText(EditFromActivity.this, getResources().getText(R.string.fail_delete), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initViews() {
        saveButton = findViewById(R.id.button_save);
        deleteButton = findViewById(R.id.button_delete);
        nameEdit = findViewById(R.id.edit_from);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, and ids other than these two are ignored.
        switch (v.getId()) {
            case R.id.button_save:
                saveFrom();
                break;
            case R.id.button_delete:
                showDeleteDialog();
                break;
        }
    }

    public final void saveFrom() {
        String name = nameEdit.getText().toString();
        // Only the exact empty string is blocked. Whitespace-only names are sent unchanged.
        if (name.isEmpty()) {
            Toast.makeText(this, getResources().getText(R.string.warning_empty_from_name), Toast.LENGTH_SHORT).show();
            return;
        }
        // This needs App to hold the current user's info. The id sent is from.id, taken from the
        // intent extra and unchanged by editing.
        updatePresenter.requestModifyFrom(App.getInstance().getUserInfo().user_id, from.id, name);
    }

    public final void showDeleteDialog() {

        if (deleteDialog == null) {
            DialogBuilder dialogBuilder = new DialogBuilder(this);
            dialogBuilder.addMessage(getResources().getString(R.string.warning_delete_from));
            // The confirm label sits on the negative button and triggers the delete, while the
            // cancel label on the positive button only closes the dialog.
            dialogBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog is dismissed before the request goes out. Success or failure is
                    // handled by the deletePresenter callbacks built in initialize.
                    deletePresenter.deleteSource(App.getInstance().getUserInfo().user_id, from.id);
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
