/*
 * Collects a feedback text, a contact entry and up to three picked images, then mails them on a
 * background thread together with device and app details. The add cell in the grid opens the
 * picker. The picker's result arrives in onActivityResult and replaces both selectedMedia and the
 * adapter's data. The preview screen's delete broadcast removes items from the adapter. On submit,
 * the text, device details and the attachment paths taken from selectedMedia go to a MailTask,
 * which reports back through handler; handler hides the progress view and either closes the screen
 * or leaves the form in place. Storage permission is checked at start, after each 0 or 1 result
 * and on destroy, and the picker's cache files are deleted whenever the permission is already
 * held.
 */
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
import androidx.core.content.ContextCompat;

import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.style.PictureSelectorUIStyle;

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

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to forResult in the add listener and matched in onActivityResult; a
     * RESULT_OK under any other code is ignored.
     */
    private static final int REQUEST_CODE_SELECT_MEDIA = 188;
    public EditText contentEdit;
    public EditText contactEdit;
    public Button submitButton;
    public RecyclerView recyclerView;
    public MediaAdapter mediaAdapter;
    /**
     * Attachment source for submitFeedback; stays null until the first pick returns.
     */
    public List<LocalMedia> selectedMedia;
    /**
     * Reused buffer of attachment paths, cleared at every submit that passes the network check.
     */
    public ArrayList<String> paths = new ArrayList<>();
    /**
     * Built once in initRecyclerView and applied to each image and video preview.
     */
    public PictureParameterStyle selectorStyle;// 相册主题

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_feedback);
        ActivityHelper.setup(this);
        // Runs after setContentView because it looks up recycler_view in the inflated layout and
        // may restore a saved selection from savedInstanceState.
        initRecyclerView(savedInstanceState);
    }

    @Override
    public void initViews() {
        contentEdit = findViewById(R.id.content_edit);
        contactEdit = findViewById(R.id.contact_edit);
        submitButton = findViewById(R.id.button_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initialize() {
        requestStoragePermission();
        // The same action string must be passed to unregisterReceiver in onDestroy.
        BroadcastManager.getInstance(this).registerReceiver(previewReceiver, "com.luck.picture.lib.action.delete_preview_position");
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current selection and grid unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_MEDIA) {
                if (selectedMedia != null && selectedMedia.size() > 0) {
                    // The old list is emptied before the field points to the new result, which is
                    // the whole selection because the picker is seeded with the adapter's data.
                    selectedMedia.clear();
                }
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                mediaAdapter.setData(selectedMedia);
                // The full grid is redrawn because the list was replaced, not edited.
                mediaAdapter.notifyDataSetChanged();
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
        // Unregistering here stops the receiver from touching mediaAdapter after the screen is
        // gone.
        BroadcastManager.getInstance(this).unregisterReceiver(previewReceiver, "com.luck.picture.lib.action.delete_preview_position");
        requestStoragePermission();
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE: when it is held, the picker's cached files are deleted;
     * otherwise the permission is requested with code 1, and nothing is deleted on that call.
     */
    public final void requestStoragePermission() {
        boolean hasWritePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWritePermission) {
            PictureCacheManager.deleteAllCacheDirRefreshFile(this);
        } else {
            PermissionChecker.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    // 构建图片选择器使用的样式配置
    public final PictureParameterStyle createSelectorStyle() {
        // The status bar, title bar and navigation bar share one dark colour; the other colours
        // and drawables come from the app's picker resources.
        PictureParameterStyle selectorStyleConfig = new PictureParameterStyle();
        selectorStyleConfig.isChangeStatusBarFontColor = false;
        selectorStyleConfig.isOpenCompletedNumStyle = false;
        selectorStyleConfig.isOpenCheckNumStyle = true;
        selectorStyleConfig.pictureStatusBarColor = Color.parseColor("#393a3e");
        selectorStyleConfig.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        selectorStyleConfig.pictureContainerBackgroundColor = ContextCompat.getColor(this, R.color.picker_container_bg);
        selectorStyleConfig.pictureTitleUpResId = R.drawable.picker_title_arrow_up;
        selectorStyleConfig.pictureTitleDownResId = R.drawable.picker_title_arrow_down;
        selectorStyleConfig.pictureFolderCheckedDotStyle = R.drawable.picker_folder_dot;
        selectorStyleConfig.pictureLeftBackIcon = R.drawable.picker_back_icon;
        selectorStyleConfig.pictureTitleTextColor = ContextCompat.getColor(this, R.color.picker_title_text);
        selectorStyleConfig.pictureCancelTextColor = ContextCompat.getColor(this, R.color.picker_bar_text);
        selectorStyleConfig.pictureRightDefaultTextColor = ContextCompat.getColor(this, R.color.picker_bar_text);
        ContextCompat.getColor(this, R.color.picker_title_text);
        selectorStyleConfig.pictureUnCompleteBackgroundStyle = R.drawable.picker_uncomplete_bg;
        selectorStyleConfig.pictureCompleteBackgroundStyle = R.drawable.picker_complete_bg;
        selectorStyleConfig.pictureAlbumStyle = R.drawable.picker_album_item_bg;
        selectorStyleConfig.pictureCheckedStyle = R.drawable.picker_checkbox;
        selectorStyleConfig.pictureWeChatTitleBackgroundStyle = R.drawable.picker_title_bg;
        selectorStyleConfig.pictureWeChatChooseStyle = R.drawable.picker_wechat_choose;
        selectorStyleConfig.pictureWeChatLeftBackStyle = R.drawable.picker_wechat_back;
        selectorStyleConfig.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picker_bottom_bar_bg);
        selectorStyleConfig.pictureCheckNumBgStyle = R.drawable.picker_check_num_bg;
        selectorStyleConfig.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picker_title_text);
        selectorStyleConfig.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picker_unpreview_text);
        selectorStyleConfig.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picker_title_text);
        selectorStyleConfig.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picker_bar_text);
        selectorStyleConfig.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picker_preview_bottom_bg);
        selectorStyleConfig.pictureExternalPreviewDeleteStyle = R.drawable.picker_preview_delete;
        selectorStyleConfig.pictureOriginalControlStyle = R.drawable.picker_original_checkbox;
        selectorStyleConfig.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.picker_original_text);
        selectorStyleConfig.pictureExternalPreviewGonePreviewDelete = true;
        selectorStyleConfig.pictureNavBarColor = Color.parseColor("#393a3e");
        // Sizes are given in dp and converted to pixels for the current screen, so the 48dp title
        // bar spans more pixels on denser displays.
        selectorStyleConfig.pictureTitleBarHeight = ScreenUtils.dip2px(this, 48.0F);
        selectorStyleConfig.pictureTitleRightArrowLeftPadding = ScreenUtils.dip2px(this, 3.0F);
        ContextCompat.getColor(this, R.color.picker_crop_bar);
        ContextCompat.getColor(this, R.color.picker_crop_bar);
        Color.parseColor("#393a3e");
        ContextCompat.getColor(this, R.color.picker_original_text);

        return selectorStyleConfig;

    }

    /**
     * 判断网络是否可用
     */
    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable; otherwise that network's own availability flag decides.
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null) {
            return connectivity.getActiveNetworkInfo().isAvailable();
        } else {
            return false;
        }
    }

    // 按媒体类型预览已选内容
    private void previewMedia(View v, int position) {
        // Uses the adapter's list so that position matches the tapped cell.
        List<LocalMedia> data = mediaAdapter.getData();
        if (data.size() > 0) {
            LocalMedia media = data.get(position);
            // The numeric type chooses the viewer: 2 opens the video player, 3 opens the audio
            // player, and anything else opens the image gallery.
            int mediaType = PictureMimeType.getMimeType(media.getMimeType());
            switch (mediaType) {
                case 2:
                    PictureSelectionModel videoPreviewBuilder = PictureSelector.create(FeedbackActivity.this).themeStyle(R.style.picture_preview_style);
                    videoPreviewBuilder.setPictureStyle(selectorStyle);
                    // The Android 10 copy path is used when present, otherwise the original path.
                    videoPreviewBuilder.externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                    break;
                case 3:
                    // The Android 10 copy path is used only when the original is a content URI; a
                    // plain file path is played as is.
                    String path = PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath();
                    PictureSelector.create(FeedbackActivity.this).externalPictureAudio(path);
                    break;
                default:
                    PictureSelectionModel imagePreviewBuilder = PictureSelector.create(FeedbackActivity.this).themeStyle(R.style.picture_preview_style);
                    imagePreviewBuilder.setPictureStyle(selectorStyle);
                    imagePreviewBuilder.setRequestedOrientation(-1);
                    imagePreviewBuilder.isNotPreviewDownload(true);
                    imagePreviewBuilder.imageEngine(GlideImageEngine.getInstance());
                    // The whole list is passed so the gallery starts at the tapped image and can
                    // move to the others.
                    imagePreviewBuilder.openExternalPreview(position, data);
                    break;
            }
        }
    }

    public final void initRecyclerView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recycler_view);
        // Lays the selection out in four vertical columns.
        GridLayoutManager layoutManager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration uses the same column count as the layout manager, with 8dp spacing
        // converted to pixels.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 8.0F), false));
        mediaAdapter = new MediaAdapter(this, listener);
        // On recreation, a list saved under "selectorList" refills the grid; the same key is read
        // once for the null test and again to load.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            mediaAdapter.setData(savedInstanceState.getParcelableArrayList("selectorList"));
        }
        selectorStyle = createSelectorStyle();
        // Three items at most, the same limit given to maxSelectNum in the picker.
        mediaAdapter.setSelectMax(3);
        recyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setOnItemClickListener((view, position) -> {
            previewMedia(view, position);
        });
    }

    public final BroadcastReceiver previewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with no action are ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                // 预览页删除图片后，同步移除列表中的对应项
                case "com.luck.picture.lib.action.delete_preview_position":
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // getInt yields 0 when the extra is missing, so a broadcast without a
                        // position removes the first item.
                        int position = bundle.getInt("position");
                        mediaAdapter.remove(position);
                        // Only the removed cell is updated instead of redrawing the whole grid.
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
            // Hides the progress view shown by submitFeedback before the result is handled.
            ProgressViews.notifyActivity(FeedbackActivity.this, false, getClass());
            switch (msg.what){
                // what 0 shows the success text, cleans the cache and closes the screen.
                case 0:
                    requestStoragePermission();
                    Toast.makeText(FeedbackActivity.this, FeedbackActivity.this.getString(R.string.success_submit), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // what 1 shows the failure text and keeps the filled form so the user can send
                // again; any other value only hides the progress.
                case 1:
                    requestStoragePermission();
                    Toast.makeText(FeedbackActivity.this, FeedbackActivity.this.getString(R.string.fail_submit), Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public final void submitFeedback() {
        String contact = contactEdit.getText().toString();
        StringBuffer content = new StringBuffer();
        // Only the contact field is checked; the feedback text may be blank.
        if (contact.isEmpty()) {
            Toast.makeText(this, getString(R.string.warning_feedback_content_empty), Toast.LENGTH_SHORT).show();
            contactEdit.requestFocus();
            return;
        }

        // Without an available network the method returns without sending anything or showing a
        // message.
        if (isNetworkAvailable()) {
            // The text and the contact are each followed by an HTML line break, then come the
            // device model and comma-separated phone number, device id, version code and, after "
            // ***", version name.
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

            paths.clear();
            // No pick yet, or an empty pick, sends the mail with no attachments.
            if (selectedMedia != null && selectedMedia.size() > 0) {
                for (LocalMedia media : selectedMedia) {
                    final String path;
                    // From Android 10 on, the picker's copied path is used; on older versions the
                    // compressed path is used, since compression is enabled in the add listener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // 适配android 10
                        path = media.getAndroidQToPath();
                    } else {
                        path = media.getCompressPath();
                    }
                    paths.add(path);
                }
            }

            // 发送邮件
            new Thread(new MailTask(handler, content.toString(), new ArrayList<>(paths))).start();
            // The mail thread was given its own copy of paths, so a later submit clearing the
            // field cannot change what is sent; the progress view shown here is hidden in handler.
            ProgressViews.notifyActivity(this, true, getClass());
        }
    }

    public final MediaAdapter.MediaAddListener listener = new MediaAdapter.MediaAddListener() {
        @Override
        public void onAddClick() {
            // 打开相册选择，结果在 onActivityResult 中处理
            PictureSelectionModel builder = PictureSelector.create(FeedbackActivity.this).openGallery(PictureMimeType.ofImage());
            builder.imageEngine(GlideImageEngine.getInstance());
            builder.setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle());
            builder.setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle());
            builder.setRecyclerAnimationMode(1);
            builder.isWithVideoImage(true);
            builder.isMaxSelectEnabledMask(true);
            // Matches the adapter's limit of three, and a pick needs at least one image.
            builder.maxSelectNum(3);
            builder.minSelectNum(1);
            builder.imageSpanCount(4);
            builder.isReturnEmpty(false);
            builder.isGif(true);
            builder.selectionMode(2);
            builder.isPreviewImage(true);
            builder.isCamera(true);
            builder.isZoomAnim(true);
            // Compression at quality 50 gives results the compressed paths that submitFeedback
            // reads below Android 10.
            builder.isCompress(true);
            builder.compressQuality(50);
            builder.minimumCompressSize(50);
            // Seeds the picker with the current grid so earlier choices stay checked and the
            // returned list holds the full selection.
            builder.selectionData(mediaAdapter.getData());
            // The result returns to onActivityResult under REQUEST_CODE_SELECT_MEDIA.
            builder.forResult(REQUEST_CODE_SELECT_MEDIA);
        }

    };
}
