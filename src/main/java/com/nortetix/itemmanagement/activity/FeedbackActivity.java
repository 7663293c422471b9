package com.nortetix.itemmanagement.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.h.a.a.b1.k;
import c.h.a.a.e0;
import c.h.a.a.f0;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.pictureselector.FullyGridLayoutManager;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import app.imageloader.GlideImageEngine;
import app.imageloader.MediaAdapter;
import app.dialog.ActivityHelper;
import app.dialog.DeviceInfo;
import app.mail.MailTask;
import app.progress.ProgressViews;
import core.feature.lib.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback screen. The user types content and a required contact and can attach up to three media
 * items. The text, device and app details and the attachment paths go to a MailTask on a
 * background thread.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to the picker as its request code. onActivityResult only handles results that carry
     * this code.
     */
    private static final int REQUEST_CODE_SELECT_MEDIA = 188;
    public EditText contentEdit;
    public EditText contactEdit;
    public Button submitButton;
    public RecyclerView recyclerView;
    public MediaAdapter mediaAdapter;
    public List<LocalMedia> selectedMedia;
    /**
     * Filled by submitFeedback from selectedMedia and handed to MailTask along with the body text.
     */
    public ArrayList<String> paths = new ArrayList<>();
    public c.h.a.a.a1.a_2 selectorStyle;// 相册主题

    @Override
    public void initContentView(Bundle savedInstanceState, String stringFinder) {
        setContentView(2131492908);
        ActivityHelper.setup(this);
        initRecyclerView(savedInstanceState);
    }

    @Override
    public void initViews() {
        contentEdit = (EditText) findViewById(R.id.content_edit);
        contactEdit = (EditText) findViewById(R.id.contact_edit);
        submitButton = (Button) findViewById(R.id.button_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initialize() {
        requestStoragePermission();
        // The same receiver and action string are passed again in onDestroy, so keep both strings
        // identical.
        c.h.a.a.j0.a_2.e(this).g(previewReceiver, "com.luck.picture.lib.action.delete_preview_position");
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves selectedMedia and the grid unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_MEDIA) {
                // The previous selection is dropped and the returned list replaces it, so nothing
                // is merged.
                if (selectedMedia != null && selectedMedia.size() > 0) {
                    selectedMedia.clear();
                }
                selectedMedia = f0.g(data);
                mediaAdapter.setData(selectedMedia);
                mediaAdapter.refresh();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_submit) {
            submitFeedback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        c.h.a.a.j0.a_2.e(this).i(previewReceiver, "com.luck.picture.lib.action.delete_preview_position");
        requestStoragePermission();
    }

    /**
     * Branches on the WRITE_EXTERNAL_STORAGE check. The other branch passes that permission with
     * request code 1. Called from initialize, onDestroy and after each mail result.
     */
    public final void requestStoragePermission() {
        boolean hasReadPermission = c.h.a.a.y0.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasReadPermission) {
            c.h.a.a.v0.a_2.b(this);
        } else {
            c.h.a.a.y0.a_2.d(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    // 构建图片选择器使用的样式配置
    public final c.h.a.a.a1.a_2 createSelectorStyle() {
        // Built once in initRecyclerView and reused by every preview. The colour "#393a3e" appears
        // several times, so change all uses together.
        c.h.a.a.a1.a_2 selectorStyleConfig = new c.h.a.a.a1.a_2();
        selectorStyleConfig.a = false;
        selectorStyleConfig.b = false;
        selectorStyleConfig.c = true;
        selectorStyleConfig.e = Color.parseColor("#393a3e");
        selectorStyleConfig.f = Color.parseColor("#393a3e");
        selectorStyleConfig.g = a.j.b.a_2.b(this, 2131099881);
        selectorStyleConfig.G = 2131230958;
        selectorStyleConfig.H = 2131230957;
        selectorStyleConfig.T = 2131230966;
        selectorStyleConfig.I = 2131230934;
        selectorStyleConfig.h = a.j.b.a_2.b(this, 2131099878);
        selectorStyleConfig.j = a.j.b.a_2.b(this, 2131099848);
        selectorStyleConfig.k = a.j.b.a_2.b(this, 2131099848);
        a.j.b.a_2.b(this, 2131099878);
        selectorStyleConfig.E = 2131230977;
        selectorStyleConfig.F = 2131230976;
        selectorStyleConfig.X = 2131230962;
        selectorStyleConfig.J = 2131230982;
        selectorStyleConfig.P = 2131230902;
        selectorStyleConfig.N = 2131230983;
        selectorStyleConfig.O = 2131230927;
        selectorStyleConfig.n = a.j.b.a_2.b(this, 2131099870);
        selectorStyleConfig.S = 2131230963;
        selectorStyleConfig.x = a.j.b.a_2.b(this, 2131099878);
        selectorStyleConfig.r = a.j.b.a_2.b(this, 2131099852);
        selectorStyleConfig.o = a.j.b.a_2.b(this, 2131099878);
        selectorStyleConfig.p = a.j.b.a_2.b(this, 2131099848);
        selectorStyleConfig.A = a.j.b.a_2.b(this, 2131099872);
        selectorStyleConfig.U = 2131230938;
        selectorStyleConfig.V = 2131230969;
        selectorStyleConfig.C = a.j.b.a_2.b(this, 2131099884);
        selectorStyleConfig.W = true;
        selectorStyleConfig.B = Color.parseColor("#393a3e");
        selectorStyleConfig.Y = k.a(this, 48.0F);
        selectorStyleConfig.Z = k.a(this, 3.0F);
        a.j.b.a_2.b(this, 2131099883);
        a.j.b.a_2.b(this, 2131099883);
        Color.parseColor("#393a3e");
        a.j.b.a_2.b(this, 2131099884);

        return selectorStyleConfig;

    }

    /**
     * 判断网络是否可用
     */
    public boolean isNetworkAvailable() {
        // Only the active network is checked. With no active network this returns false, and
        // nothing is dereferenced.
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null) {
            return connectivity.getActiveNetworkInfo().isAvailable();
        } else {
            return false;
        }
    }

    // 按媒体类型预览已选内容
    private void previewMedia(View v, int position) {
        // Guards only against an empty list. A non-empty list still needs position to be inside
        // its range.
        List<LocalMedia> data = mediaAdapter.getData();
        if (data.size() > 0) {
            LocalMedia media = data.get(position);
            int mediaType = c.h.a.a.m0.a_2.e(media.t());
            // Types 2 and 3 each take their own branch. Any other value falls through to the image
            // preview, which gets the whole list and the tapped position.
            switch (mediaType) {
                case 2:
                    e0 videoPreviewBuilder = f0.a(FeedbackActivity.this).l(2131886785);
                    videoPreviewBuilder.w(selectorStyle);
                    videoPreviewBuilder.b(TextUtils.isEmpty(media.a()) ? media.x() : media.a());
                    break;
                case 3:
                    String path = c.h.a.a.m0.a_2.h(media.x()) ? media.a() : media.x();
                    f0.a(FeedbackActivity.this).b(path);
                    break;
                default:
                    e0 imagePreviewBuilder = f0.a(FeedbackActivity.this).l(2131886785);
                    imagePreviewBuilder.w(selectorStyle);
                    imagePreviewBuilder.A(-1);
                    imagePreviewBuilder.k(true);
                    imagePreviewBuilder.d(GlideImageEngine.getInstance());
                    imagePreviewBuilder.t(position, data);
                    break;
            }
        }
    }

    public final void initRecyclerView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new c.h.a.a.n0.a_2(4, k.a(this, 8.0F), false));
        mediaAdapter = new MediaAdapter(this, listener);
        // Restores only when a non-null list exists under "selectorList". Otherwise the adapter
        // keeps its initial data.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            mediaAdapter.setData(savedInstanceState.getParcelableArrayList("selectorList"));
        }
        // Must be set before any item click, because previewMedia reads selectorStyle.
        selectorStyle = createSelectorStyle();
        // At most three attachments in the grid.
        mediaAdapter.setMaxCount(3);
        recyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setOnItemClickListener((view, position) -> {
            previewMedia(view, position);
        });
    }

    /**
     * Intents with no action are ignored.
     */
    public final BroadcastReceiver previewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                // 预览页删除图片后，同步移除列表中的对应项
                case "com.luck.picture.lib.action.delete_preview_position":
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // getInt returns 0 when "position" is absent, so a bundle without it
                        // removes the first item.
                        int position = bundle.getInt("position");
                        // The item is removed and then notified at the same index, so only that
                        // cell changes.
                        mediaAdapter.removeItem(position);
                        mediaAdapter.notifyItemRemoved(position);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * mailTask 事件
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The loading view is hidden for every message before branching, so it never stays up
            // after a result.
            ProgressViews.showLoading(FeedbackActivity.this, false, getClass());
            switch (msg.what){
                case 0:
                    requestStoragePermission();
                    Toast.makeText(FeedbackActivity.this, FeedbackActivity.this.getString(2131820971), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 1:
                    requestStoragePermission();
                    Toast.makeText(FeedbackActivity.this, FeedbackActivity.this.getString(2131820718), Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Contact is required and the content text may be empty. Nothing is sent unless
     * isNetworkAvailable() is true.
     */
    public final void submitFeedback() {
        String contact = contactEdit.getText().toString();
        StringBuffer content = new StringBuffer();
        if (contact.isEmpty()) {
            Toast.makeText(this, getString(2131821023), Toast.LENGTH_SHORT).show();
            contactEdit.requestFocus();
            return;
        }

        if (isNetworkAvailable()) {
            // The parts are separated by "<br/>" and then commas. Example:
            // "hello<br/>me<br/><model>,phoneNum: …,IMEI: …,App VersionCode: 12 ***VersionName:
            // 1.2".
            content.append(contentEdit.getText().toString() + "<br/>")
                    .append(contactEdit.getText().toString() + "<br/>")
                    .append(DeviceInfo.getDeviceModelInfo());
            DeviceInfo deviceInfo = new DeviceInfo(this);
            content.append(",")
                    .append("phoneNum: " + deviceInfo.getPhoneNumber())
                    .append(",")
                    .append("IMEI: " + deviceInfo.getDeviceId())
                    .append(",")
                    .append("App VersionCode: " + AppInfoUtils.getVersionCode(this) + " ***" + "VersionName: " + AppInfoUtils.getVersionName(this));

            if (selectedMedia != null && selectedMedia.size() > 0) {
                for (LocalMedia media : selectedMedia) {
                    final String path;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // 适配android 10
                        path = media.a();
                    } else {
                        path = media.d();
                    }
                    paths.add(path);
                }
            }

            // 发送邮件
            new Thread(new MailTask(handler, content.toString(), paths)).start();
            // Showing the loader after start() is fine. The handler's message can only run after
            // this method returns on the main thread.
            ProgressViews.showLoading(this, true, getClass());
        }
    }

    /**
     * Opens the picker with the current selection. Its result comes back to onActivityResult.
     */
    public final MediaAdapter.MediaAddListener listener = new MediaAdapter.MediaAddListener() {
        @Override
        public void onAddClick() {
            // 打开相册选择，结果在 onActivityResult 中处理
            e0 builder = f0.a(FeedbackActivity.this).i(c.h.a.a.m0.a_2.w());
            builder.d(GlideImageEngine.getInstance());
            builder.x(c.h.a.a.a1.b_2.a());
            builder.y(PictureWindowAnimationStyle.a());
            builder.z(1);
            builder.o(true);
            builder.j(true);
            builder.q(3);
            builder.r(1);
            builder.e(4);
            builder.m(false);
            builder.i(true);
            builder.v(2);
            builder.l(true);
            builder.g(true);
            builder.p(true);
            builder.h(true);
            builder.a(50);
            builder.s(50);
            // The current adapter data is passed in here.
            builder.u(mediaAdapter.getData());
            // Must match the code checked in onActivityResult.
            builder.c(REQUEST_CODE_SELECT_MEDIA);
        }

    };
}
