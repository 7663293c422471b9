package com.nortetix.itemmanagement.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.progress.ProgressViews;
import app.util.UuidUtils;
import app.dialog.ActivityHelper;
import app.dialog.DialogBuilder;
import app.imageloader.GlideImageEngine;
import app.imageloader.MediaAdapter;
import app.oss.OssManager;
import app.api.request.DeleteStoragePointRequest;
import app.api.request.ModifyStoragePointRequest;
import c.h.a.a.a1.b_2;
import c.h.a.a.b1.k;
import c.h.a.a.e0;
import c.h.a.a.f0;
import c.h.a.a.m0.a_2;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.DelGoodsResult;
import com.nortetix.itemmanagement.bean.StoragePoint;
import com.nortetix.itemmanagement.pictureselector.FullyGridLayoutManager;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Edits one storage point passed in under "extra:storage_point": its name and at most one cover
 * image. The point can be saved or deleted from here.
 */
public class EditSPActivity extends BaseActivity implements View.OnClickListener {

    public ModifyStoragePointRequest storagePointUpdater;

    public EditText nameEditText;
    public MediaAdapter mediaAdapter;
    public c.h.a.a.a1.a_2 selectorStyle;
    public List<LocalMedia> selectedMedia;
    public Button saveButton;
    public RecyclerView recyclerView;
    public StoragePoint storagePoint;
    public Button deleteButton;
    public DeleteStoragePointRequest storagePointDeleter;
    public String imgObjectKey;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    checkStoragePermission();
                    Toast.makeText(EditSPActivity.this, getResources().getString(2131820966), Toast.LENGTH_SHORT).show();
                    postEvent(24);
                    finish();
                    break;
                }
                case 1: {
                    checkStoragePermission();
                    Toast.makeText(EditSPActivity.this, getResources().getString(2131820712), Toast.LENGTH_SHORT).show();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * 封面选择器
     */
    public final MediaAdapter.MediaAddListener mediaAddListener
            = new MediaAdapter.MediaAddListener() {
        @Override
        public void onAddMedia() {
            e0 selectionModel = f0.a(EditSPActivity.this)
                    .i(a_2.w());
            selectionModel.d(GlideImageEngine.getInstance());
            selectionModel.x(b_2.a());
            selectionModel.y(PictureWindowAnimationStyle.a());
            selectionModel.z(1);
            selectionModel.o(true);
            selectionModel.j(true);
            selectionModel.q(1);
            selectionModel.r(1);
            selectionModel.e(4);
            selectionModel.m(false);
            selectionModel.i(true);
            selectionModel.v(2);
            selectionModel.l(true);
            selectionModel.g(true);
            selectionModel.p(true);
            selectionModel.h(true);
            selectionModel.a(50);
            selectionModel.s(50);
            selectionModel.u(mediaAdapter.getData());
            // 188 must match the request code checked in onActivityResult, or the picked media is
            // never applied.
            selectionModel.c(188);
        }
    };
    public final BroadcastReceiver previewDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // The picture library broadcasts this action when an item is deleted from its preview.
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    int position = extras.getInt("position");
                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        // A path containing "http" is the existing remote cover loaded in
                        // initialize, not a local pick. Its stored object key is remembered so
                        // saveStoragePoint can delete it. The check has to run before the adapter
                        // removes the entry.
                        if (selectedMedia.get(position).x().contains("http")) {
                            imgObjectKey = storagePoint.img_object_key;
                        }
                    }
                    mediaAdapter.remove(position);
                    mediaAdapter.notifyRemoved(position);
                }
            }
        }
    };

    private void previewMedia(View v, int position) {
        List<LocalMedia> selectedMediaList = mediaAdapter.getData();
        // Does nothing on an empty list. A non-empty list assumes position is in range.
        if (selectedMediaList.size() > 0) {
            LocalMedia media = selectedMediaList.get(position);
            int mediaType = a_2.e(media.t());
            switch (mediaType) {
                case 3:
                    f0.a(EditSPActivity.this).b(a_2.h(media.x()) ? media.a() : media.x());
                    break;
                case 2:
                    e0 previewVideoStyleModel = f0.a(EditSPActivity.this)
                            .l(2131886785);
                    previewVideoStyleModel.w(selectorStyle);
                    previewVideoStyleModel.b(TextUtils.isEmpty(media.a())
                            ? media.x() : media.a());
                    break;
                default:
                    e0 previewStyleModel = f0.a(EditSPActivity.this)
                            .l(2131886785);
                    previewStyleModel.w(selectorStyle);
                    previewStyleModel.A(-1);
                    previewStyleModel.k(true);
                    previewStyleModel.d(GlideImageEngine.getInstance());
                    previewStyleModel.t(position, selectedMediaList);
                    break;
            }
        }
    }

    public final void saveStoragePoint() {
        // An empty name only shows a message; nothing is deleted, uploaded or sent.
        if (nameEditText.getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getText(2131821021), Toast.LENGTH_SHORT).show();
        } else {
            // Set only after the remote cover was removed in preview. The delete is fired without
            // waiting, and both callbacks ignore the outcome, so the save goes ahead either way.
            if (!TextUtils.isEmpty(imgObjectKey)) {
                OssManager.getInstance(this).deleteFile(imgObjectKey, new OssManager.DeleteCallback() {
                    @Override
                    public void onSuccess2(String objectKey) {

                    }

                    @Override
                    public void onFailure2(String objectKey) {

                    }
                });
            }
            // There are three outcomes. A remote cover keeps its key, a local pick is uploaded
            // under a new key, and no media sends an empty key.
            if (selectedMedia != null && selectedMedia.size() > 0) {
                // The "http" test is the same one used by the delete receiver to tell the original
                // remote cover from a new local file.
                if (selectedMedia.get(0).x().contains("http")) {
                    storagePointUpdater.requestModifyStoragePoint(App.getInstance().getUserInfo().user_id, storagePoint.id, nameEditText.getText().toString(), storagePoint.img_object_key);
                } else {
                    ProgressViews.notifyActivity(EditSPActivity.this, true, CreateSPActivity.class);
                    LocalMedia media = selectedMedia.get(0);
                    File file = new File(media.A());
                    // When the local file is missing, neither the upload nor the update is sent.
                    if (file.exists()) {
                        // Needs a '.' in the path. The extension keeps its dot, so
                        // "/sdcard/DCIM/photo.jpg" gives ".jpg" and a key like
                        // "UserData/42/ImgStoragePoint/<uuid>.jpg".
                        String substring = media.A().substring(media.A().lastIndexOf("."), media.A().length());
                        String img_object_key = "UserData/" + App.getInstance().getUserInfo().user_id + "/ImgStoragePoint/" + UuidUtils.generateUuid() + substring;
                        String img_url = null;
                        // Android 10 (Q) and later read the upload source from a different media
                        // field than older versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            img_url = media.a();
                        } else {
                            img_url = media.d();
                        }
                        OssManager.getInstance(EditSPActivity.this).uploadFile(img_object_key, img_url, new OssManager.UploadCallback() {
                            @Override
                            public void onSuccess3(String objectKey) {
                                checkStoragePermission();
                                // The record is updated only after the upload succeeds, so it
                                // never points at an object that failed to upload.
                                storagePointUpdater.requestModifyStoragePoint(App.getInstance().getUserInfo().user_id, storagePoint.id, nameEditText.getText().toString(), img_object_key);
                            }

                            @Override
                            public void onFailure3(String objectKey) {
                                checkStoragePermission();
                                Toast.makeText(EditSPActivity.this, getResources().getText(2131820719), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } else {
                // With no media left, the empty key clears the cover on the server.
                storagePointUpdater.requestModifyStoragePoint(App.getInstance().getUserInfo().user_id, storagePoint.id, nameEditText.getText().toString(), "");
            }
        }
    }

    public final void initRecyclerView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        // Single-column grid, since only one cover image is allowed.
        FullyGridLayoutManager layManager = new FullyGridLayoutManager(this, 1, 1, false);
        recyclerView.setLayoutManager(layManager);
        recyclerView.addItemDecoration(new c.h.a.a.n0.a_2(1, k.a(this, 8.0F),
                false));
        mediaAdapter = new MediaAdapter(EditSPActivity.this, mediaAddListener);
        // Restores the selection saved under "selectorList" when the activity is recreated.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            mediaAdapter.setList(savedInstanceState.getParcelableArrayList("selectorList"));
        }
        selectorStyle = buildSelectorStyle();
        // One image at most. The picker is also limited to a single selection.
        mediaAdapter.setSelectMax(1);
        recyclerView.setAdapter(mediaAdapter);

        mediaAdapter.setOnItemClickListener((v, position) -> {
            previewMedia(v, position);
        });
    }

    public Dialog deleteDialog;

    public final void showDeleteDialog() {
        // Built once and reused on later taps.
        if (deleteDialog == null) {
            DialogBuilder builder = new DialogBuilder(this);
            builder.addMessage(getResources().getString(2131821015));
            // The negative button is the one that deletes; the positive one only dismisses.
            builder.setNegativeButton(2131820664, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    storagePointDeleter.deleteStoragePoint(App.getInstance().getUserInfo().user_id, storagePoint.id);
                }
            });
            builder.setPositiveButton(2131820649, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            deleteDialog = builder.create();
        }
        deleteDialog.show();
    }

    @Override
    public void setupContentView(Bundle savedInstanceState, String s) {
        setContentView(2131492905);
        ActivityHelper.init(this);
        initRecyclerView(savedInstanceState);
    }

    @Override
    public void initialize() {
        checkStoragePermission();

        // Must stay paired with the unregister in onDestroy, using the same action string.
        c.h.a.a.j0.a_2.e(this)
                .g(previewDeleteReceiver, "com.luck.picture.lib.action.delete_preview_position");

        // The extra is required; every later step dereferences storagePoint.
        storagePoint = getIntent().getParcelableExtra("extra:storage_point");
        nameEditText.setText(storagePoint.name);
        // Seeds the adapter with the current remote image so it shows as the existing cover.
        if (!storagePoint.img_url.isEmpty()) {
            selectedMedia = new ArrayList<>();
            LocalMedia media = new LocalMedia();
            media.n0(storagePoint.img_url);
            media.o0(0);
            selectedMedia.add(media);
            mediaAdapter.setList(selectedMedia);
            mediaAdapter.refresh();
        }

        storagePointUpdater = new ModifyStoragePointRequest(this, new ModifyStoragePointRequest.ModifyStoragePointCallback() {
            @Override
            public void onSuccess(String s) {
                Toast.makeText(EditSPActivity.this, getResources().getText(2131820968), Toast.LENGTH_SHORT).show();
                // Event 19 follows a successful edit and event 24 a successful delete. These codes
                // are posted to other screens and must not be swapped.
                postEvent(19);
                finish();
            }

            @Override
            public void onFailure(int codeInt, String codeStr, String message) {
                Toast.makeText(EditSPActivity.this, getResources().getText(2131820713), Toast.LENGTH_SHORT).show();
            }
        });

        storagePointDeleter = new DeleteStoragePointRequest(this, new DeleteStoragePointRequest.Callback() {
            @Override
            public void onSuccess(String s, DelGoodsResult delGoodsResult) {
                // Empty keys are dropped so no delete is sent for a point or item without an
                // image.
                for (Iterator<String> it = delGoodsResult.needDels.iterator(); it.hasNext(); ) {
                    if (it.next().equals("")) {
                        it.remove();
                    }
                }
                // When nothing is left to delete, the screen finishes directly with the same
                // message and event as a successful cleanup.
                if (!delGoodsResult.needDels.isEmpty()) {
                    OssManager.getInstance(EditSPActivity.this).deleteFiles(delGoodsResult.needDels, new OssManager.DeleteCallback() {
                        @Override
                        public void onSuccess2(String objectKey) {
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailure2(String objectKey) {
                            // The failed key rides along in obj; the handler only reads what.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = objectKey;
                            handler.sendMessage(msg);
                        }
                    });
                } else {
                    Toast.makeText(EditSPActivity.this, getResources().getString(2131820966), Toast.LENGTH_SHORT).show();
                    postEvent(24);
                    finish();
                }
            }

            @Override
            public void onError(int codeInt, String codeStr, String message) {
                Toast.makeText(EditSPActivity.this, getResources().getText(2131820712), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void bindViews() {
        saveButton = findViewById(R.id.saveButton);
        deleteButton = findViewById(R.id.deleteButton);
        nameEditText = findViewById(R.id.nameEditText);

        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the current selection.
        if (resultCode == RESULT_OK && requestCode == 188) {
            if (selectedMedia != null && selectedMedia.size() > 0) {
                selectedMedia.clear();
            }
            selectedMedia = f0.g(data);
            // Replaces the whole list, so a new pick takes the place of the previous cover.
            mediaAdapter.setList(selectedMedia);
            mediaAdapter.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                saveStoragePoint();
                break;
            case R.id.deleteButton:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        c.h.a.a.j0.a_2.e(this)
                .i(previewDeleteReceiver, "com.luck.picture.lib.action.delete_preview_position");
        checkStoragePermission();
    }

    /**
     * Clears the picture selector's cache when storage may be written, otherwise asks for that permission.
     */
    public final void checkStoragePermission() {
        if (c.h.a.a.y0.a_2.a(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            c.h.a.a.v0.a_2.b(this);
        } else {
            c.h.a.a.y0.a_2.d(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
    }

    /**
     * Visual style used when previewing the selected image.
     */
    public final c.h.a.a.a1.a_2 buildSelectorStyle() {
        c.h.a.a.a1.a_2 selectorStyle = new c.h.a.a.a1.a_2();
        selectorStyle.a = false;
        selectorStyle.b = false;
        selectorStyle.c = true;
        selectorStyle.e = Color.parseColor("#393a3e");
        selectorStyle.f = Color.parseColor("#393a3e");
        selectorStyle.g = a.j.b.a_2.b(this, 2131099881);
        selectorStyle.G = 2131230958;
        selectorStyle.H = 2131230957;
        selectorStyle.T = 2131230966;
        selectorStyle.I = 2131230934;
        selectorStyle.h = a.j.b.a_2.b(this, 2131099878);
        selectorStyle.j = a.j.b.a_2.b(this, 2131099848);
        selectorStyle.k = a.j.b.a_2.b(this, 2131099848);
        a.j.b.a_2.b(this, 2131099878);
        selectorStyle.E = 2131230977;
        selectorStyle.F = 2131230976;
        selectorStyle.X = 2131230962;
        selectorStyle.J = 2131230982;
        selectorStyle.P = 2131230902;
        selectorStyle.N = 2131230983;
        selectorStyle.O = 2131230927;
        selectorStyle.n = a.j.b.a_2.b(this, 2131099870);
        selectorStyle.S = 2131230963;
        selectorStyle.x = a.j.b.a_2.b(this, 2131099878);
        selectorStyle.r = a.j.b.a_2.b(this, 2131099852);
        selectorStyle.o = a.j.b.a_2.b(this, 2131099878);
        selectorStyle.p = a.j.b.a_2.b(this, 2131099848);
        selectorStyle.A = a.j.b.a_2.b(this, 2131099872);
        selectorStyle.U = 2131230938;
        selectorStyle.V = 2131230969;
        selectorStyle.C = a.j.b.a_2.b(this, 2131099884);
        selectorStyle.W = true;
        selectorStyle.B = Color.parseColor("#393a3e");
        selectorStyle.Y = k.a(this, 48.0F);
        selectorStyle.Z = k.a(this, 3.0F);
        a.j.b.a_2.b(this, 2131099883);
        a.j.b.a_2.b(this, 2131099883);
        Color.parseColor("#393a3e");
        a.j.b.a_2.b(this, 2131099884);
        return selectorStyle;
    }
}
