package com.nortetix.itemmanagement.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.progress.ProgressViews;
import app.util.UuidUtils;
import app.dialog.ActivityHelper;
import app.imageloader.GlideImageEngine;
import app.imageloader.MediaAdapter;
import app.oss.OssManager;
import app.api.request.CreateTypeRequest;
import c.h.a.a.a1.b_2;
import c.h.a.a.b1.k;
import c.h.a.a.e0;
import c.h.a.a.f0;
import c.h.a.a.m0.a_2;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.pictureselector.FullyGridLayoutManager;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.io.File;
import java.util.List;

/**
 * Screen for creating an item type. A name is required and at most one picture is allowed. When a
 * picture is chosen, it is uploaded first and the type is created with the upload key. Without a
 * picture, the type is created with an empty key.
 */
public class CreateTypeActivity extends BaseActivity implements View.OnClickListener {

    public Button submitButton;

    public CreateTypeRequest presenter;

    /**
     * 图片选择器
     */
    public RecyclerView picturesRecycler;

    public EditText nameEdit;

    public MediaAdapter mAdapter;
    public c.h.a.a.a1.a_2 pictureStyle;

    public List<LocalMedia> selectedMedia;

    /**
     * Opens the picker preselected with the adapter's current items, so the result holds the whole
     * selection. Request code 188 must match the case in onActivityResult.
     */
    public final MediaAdapter.MediaAddListener mediaListener = new MediaAdapter.MediaAddListener() {
        @Override
        public void onAddClick() {
            // 进入相册
            e0 selectionBuilder = f0.a(CreateTypeActivity.this)
                    .i(a_2.w())
                    .d(GlideImageEngine.createEngine())
                    .x(b_2.a())
                    .y(PictureWindowAnimationStyle.a())
                    .z(1)
                    .o(true)
                    .j(true)
                    .q(1)
                    .r(1)
                    .e(4)
                    .m(false)
                    .i(true)
                    .v(2)
                    .l(true)
                    .g(true)
                    .p(true)
                    .h(true)
                    .a(50)
                    .s(50);

            List<LocalMedia> selectList = mAdapter.getData();
            selectionBuilder.u(selectList)
                    .c(188);
        }
    };

    /**
     * Previews the item at the clicked position. Position must lie within the adapter's data. An
     * empty list does nothing.
     */
    private void previewMedia(View view, int position) {
        List<LocalMedia> selectList = mAdapter.getData();
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(position);
            String pictureType = media.t();
            // 按媒体类型预览
            int mediaType = a_2.e(pictureType);
            switch (mediaType) {
                case 2:
                    e0 builder = f0.a(this)
                            .l(2131886785)
                            .w(pictureStyle);
                    // Prefers a() and falls back to x() when a() is empty.
                    String videoPath = TextUtils.isEmpty(media.a()) ? media.x() : media.a();
                    builder.b(videoPath);
                    break;
                case 3:
                    f0.a(this)
                            .b(a_2.h(media.x()) ? media.a() : media.x());
                    break;
                default:
                    e0 select = f0.a(this)
                            .l(2131886785)
                            .w(pictureStyle)
                            .A(-1)
                            .k(true);
                    select.d(GlideImageEngine.createEngine());
                    select.t(position, selectList);
                    break;
            }
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState, String title) {
        setContentView(2131492900);
        ActivityHelper.setup(this);
        initPicturesRecycler(savedInstanceState);
    }

    @Override
    public void initialize() {
        checkStoragePermission();

        // Registered with the same action that onDestroy unregisters. Keep the two strings in
        // step.
        c.h.a.a.j0.a_2.e(this).g(deleteReceiver, "com.luck.picture.lib.action.delete_preview_position");
        presenter = new CreateTypeRequest(this, new CreateTypeRequest.Callback() {
            @Override
            public void onError(int i, String s, String s1) {
                Toast.makeText(CreateTypeActivity.this, getResources().getText(2131820711), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                Toast.makeText(CreateTypeActivity.this, getResources().getText(2131820965), Toast.LENGTH_SHORT).show();
                // Result code 7 tells the caller a type was created. CreateSPActivity uses 6.
                notifyResult(7);
                finish();
            }
        });
    }

    @Override
    public void initView() {
        submitButton = (Button) findViewById(R.id.submitButton);
        nameEdit = (EditText) findViewById(2131296967);

        submitButton.setOnClickListener(this);

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                //来自于图片选择器的结果回调
                case 188:
                    // The picker returns the full selection. The old list is dropped and the
                    // result replaces it wholesale.
                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        selectedMedia.clear();
                    }
                    selectedMedia = f0.g(data);
                    mAdapter.setList(selectedMedia);
                    mAdapter.notifyChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitButton:
                submit();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        c.h.a.a.j0.a_2.e(this).i(deleteReceiver, "com.luck.picture.lib.action.delete_preview_position");
        checkStoragePermission();
    }

    public final void checkStoragePermission() {
        if (c.h.a.a.y0.a_2.a(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            c.h.a.a.v0.a_2.b(this);
        } else {
            c.h.a.a.y0.a_2.d(
                    this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1
            );
        }
    }

    /**
     * Removes the item that the preview screen deleted. Intents with an empty action or no extras
     * are ignored. A missing "position" reads as 0.
     */
    public final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    int position = extras.getInt("position");
                    mAdapter.remove(position);
                    mAdapter.notifyRemoved(position);
                }
            }
        }
    };

    /**
     * Style for the preview screens. Built in initPicturesRecycler before any preview can open.
     */
    public final c.h.a.a.a1.a_2 createPictureStyle() {
        c.h.a.a.a1.a_2 mS = new c.h.a.a.a1.a_2();
        mS.a = false;
        mS.b = false;
        mS.c = true;
        mS.e = Color.parseColor("#393a3e");
        mS.f = Color.parseColor("#393a3e");
        mS.g = a.j.b.a_2.b(this, 2131099881);
        mS.G = 2131230958;
        mS.H = 2131230957;
        mS.T = 2131230966;
        mS.I = 2131230934;
        mS.h = a.j.b.a_2.b(this, 2131099878);
        mS.j = a.j.b.a_2.b(this, 2131099848);
        mS.k = a.j.b.a_2.b(this, 2131099848);
        a.j.b.a_2.b(this, 2131099878);
        mS.E = 2131230977;
        mS.F = 2131230976;
        mS.X = 2131230962;
        mS.J = 2131230982;
        mS.P = 2131230902;
        mS.N = 2131230983;
        mS.O = 2131230927;
        mS.n = a.j.b.a_2.b(this, 2131099870);
        mS.S = 2131230963;
        mS.x = a.j.b.a_2.b(this, 2131099878);
        mS.r = a.j.b.a_2.b(this, 2131099852);
        mS.o = a.j.b.a_2.b(this, 2131099878);
        mS.p = a.j.b.a_2.b(this, 2131099848);
        mS.A = a.j.b.a_2.b(this, 2131099872);
        mS.U = 2131230938;
        mS.V = 2131230969;

        mS.C = a.j.b.a_2.b(this, 2131099884);
        mS.W = true;
        mS.B = Color.parseColor("#393a3e");
        mS.Y = k.a(this, 48);
        mS.Z = k.a(this, 3);
        a.j.b.a_2.b(this, 2131099883);
        a.j.b.a_2.b(this, 2131099883);
        Color.parseColor("#393a3e");
        a.j.b.a_2.b(this, 2131099884);
        return mS;
    }

    public final void submit() {

        // Only an empty name is rejected. A name of spaces passes.
        if (nameEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getText(2131821022), Toast.LENGTH_SHORT).show();
        } else {
            if (selectedMedia != null && selectedMedia.size() > 0) {
                // Progress is shown before the upload. The failure callback hides it again.
                ProgressViews.notifyActivity(this, Boolean.TRUE, CreateSPActivity.class);
                // Only the first item is uploaded. setSelectMax(1) keeps the list to one item.
                LocalMedia media = selectedMedia.get(0);
                /** 计算出扩展名**/
                /** 确保文件存在 */
                File imageFile = new File(media.A());
                // A missing file at A() ends the submit here with no request and no message.
                if (!imageFile.exists()) {
                    return;
                }
                // Extension keeps its dot: "/dcim/photo.png" gives ".png". A path with no dot
                // makes lastIndexOf return -1, and substring then throws.
                String extension = media.A().substring(media.A().lastIndexOf("."), media.A().length());

                // Example key: "UserData/42/ImgType/<uuid>.png". A fresh UUID keeps repeated
                // uploads apart.
                String key = "UserData/" + App.getInstance().getUserInfo().user_id + "/ImgType/" + UuidUtils.generateUuid() + extension;
                // From API 29 the upload reads a(). Older versions read d().
                String filePath = Build.VERSION.SDK_INT >= 29 ? media.a() : media.d();
                OssManager.getInstance(this).uploadFile(key, filePath, new OssManager.UploadCallback() {
                    @Override
                    public void onSuccess3(String url) {
                        checkStoragePermission();
                        presenter.createType(App.getInstance().getUserInfo().user_id,
                                nameEdit.getText().toString(),
                                key
                        );
                    }

                    @Override
                    public void onFailure3(String err) {
                        checkStoragePermission();
                        Toast.makeText(CreateTypeActivity.this, getResources().getText(2131820719), Toast.LENGTH_SHORT).show();
                        ProgressViews.notifyActivity(CreateTypeActivity.this, Boolean.FALSE, CreateSPActivity.class);
                    }
                });
            } else {
                // No picture chosen, so the type is created with an empty key.
                presenter.createType(App.getInstance().getUserInfo().user_id,
                        nameEdit.getText().toString(),
                        ""
                );
            }
        }
    }

    /**
     * Single-column list with 8 spacing. Items saved under "selectorList" are restored after
     * recreation.
     */
    public final void initPicturesRecycler(Bundle savedInstanceState) {
        picturesRecycler = (RecyclerView) findViewById(R.id.picturesRecycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(
                this, 1, GridLayoutManager.VERTICAL, false
        );
        picturesRecycler.setLayoutManager(manager);
        picturesRecycler.addItemDecoration(new c.h.a.a.n0.a_2(1, k.a(this, 8), false));

        mAdapter = new MediaAdapter(this, mediaListener);

        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelableArrayList("selectorList") != null) {
                mAdapter.setList(savedInstanceState.getParcelableArrayList("selectorList"));
            }
        }
        pictureStyle = createPictureStyle();
        mAdapter.setSelectMax(1);

        picturesRecycler.setAdapter(mAdapter);
        // 点击图片预览
        mAdapter.setOnItemClickListener((view, position) -> {
            previewMedia(view, position);
        });
    }
}
