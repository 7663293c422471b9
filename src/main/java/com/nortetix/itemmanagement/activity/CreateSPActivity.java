/*
 * Lets the user name a new storage point for the house whose id arrives in the launching intent,
 * attach at most one picked picture, and submit it. The adapter's add tile opens the picker. The
 * picker's result replaces selectedMedia and the adapter data, and preview deletions come back
 * through deleteReceiver, which removes the matching adapter row. On submit, an empty name only
 * shows a warning. With a picture, missing sizes are measured, the file is uploaded under a
 * generated key, and the storage point is created with that key only from the upload's success
 * callback. Without a picture, it is created at once with an empty key.
 */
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
import androidx.core.content.ContextCompat;

import app.progress.ProgressViews;
import app.util.UuidUtils;
import app.dialog.ActivityHelper;
import app.imageloader.GlideImageEngine;
import app.imageloader.MediaAdapter;
import app.oss.OssManager;
import app.api.request.CreateStoragePointRequest;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.pictureselector.FullyGridLayoutManager;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * mAdapter is built in initContentView and read by the picker listener, the result handler, the
 * delete receiver and previewMedia. presenter is built in initialize and read by submit and the
 * upload callbacks.
 */
public class CreateSPActivity extends BaseActivity implements View.OnClickListener {

    public Button submitButton;
    /**
     * Read from the "extra:house_id" extra in initialize and sent with the create request on both
     * submit paths. getInt gives 0 when that key is absent.
     */
    public int houseId;

    /**
     * Sends the create request. Its callback toasts the outcome and, on success, sends event 6 and
     * finishes the activity.
     */
    public CreateStoragePointRequest presenter;

    /**
     * 图片选择器
     */
    public RecyclerView picturesRecycler;

    public EditText nameEdit;

    /**
     * Holds the items shown in picturesRecycler. initPicturesRecycler caps it at one item with
     * setSelectMax(1).
     */
    public MediaAdapter mAdapter;
    /**
     * Built once by createPictureStyle in initPicturesRecycler and applied to the video and image
     * previews in previewMedia.
     */
    public PictureParameterStyle pictureStyle;

    /**
     * Set from the picker's last result or from saved state, and null until one of them happens.
     * submit uploads only its first item.
     */
    public List<LocalMedia> selectedMedia;

    /**
     * Opens the picker preselected with the adapter's current items, so the picker result holds
     * the whole selection. Request code CHOOSE_REQUEST must match the case in onActivityResult.
     */
    public final MediaAdapter.MediaAddListener mediaListener = new MediaAdapter.MediaAddListener() {
        @Override
        public void onAddClick() {
            // 进入相册
            PictureSelectionModel selectionBuilder = PictureSelector.create(CreateSPActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideImageEngine.getInstance())
                    .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
                    .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())
                    .setRecyclerAnimationMode(1)
                    .isWithVideoImage(true)
                    .isMaxSelectEnabledMask(true)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .isReturnEmpty(false)
                    .isGif(true)
                    .selectionMode(2)
                    .isPreviewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .isCompress(true)
                    .compressQuality(50)
                    .minimumCompressSize(50);

            // The current adapter items are passed as preselected data, so reopening the picker
            // shows the chosen picture already checked. With maxSelectNum(1) the result stays at
            // one item.
            List<LocalMedia> selectList = mAdapter.getData();
            selectionBuilder.selectionData(selectList)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    /**
     * Opens a full-screen preview for the tapped item and picks the viewer from its MIME type. The
     * size check only stops an empty list; position must still be a valid index into the adapter
     * data.
     */
    private void previewMedia(View view, int position) {
        List<LocalMedia> selectList = mAdapter.getData();
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(position);
            String pictureType = media.getMimeType();
            // 按媒体类型预览
            int mediaType = PictureMimeType.getMimeType(pictureType);
            // Case 2 plays the item as a video and case 3 as audio. Every other value opens the
            // image preview over the whole list.
            switch (mediaType) {
                case 2:
                    PictureSelectionModel builder = PictureSelector.create(this)
                            .themeStyle(R.style.picture_preview_style)
                            .setPictureStyle(pictureStyle);
                    // Prefers getAndroidQToPath() and falls back to getPath() when getAndroidQToPath() is empty.
                    String videoPath = TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath();
                    builder.externalPictureVideo(videoPath);
                    break;
                case 3:
                    PictureSelector.create(this)
                            .externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                    break;
                default:
                    PictureSelectionModel select = PictureSelector.create(this)
                            .themeStyle(R.style.picture_preview_style)
                            .setPictureStyle(pictureStyle)
                            .setRequestedOrientation(-1)
                            .isNotPreviewDownload(true);
                    select.imageEngine(GlideImageEngine.getInstance());
                    // The whole list is passed with position, so the preview opens on the tapped
                    // item and can page through the others.
                    select.openExternalPreview(position, selectList);
                    break;
            }
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        // The layout must be set before initPicturesRecycler looks up picturesRecycler by id.
        setContentView(R.layout.activity_create_sp);
        ActivityHelper.setup(this);
        // The saved bundle is passed on so a picked picture is restored after the activity is
        // recreated.
        initPicturesRecycler(savedInstanceState);
    }

    @Override
    public void initialize() {
        // getExtras() must not be null here, so the launching intent has to carry extras.
        houseId = getIntent().getExtras().getInt("extra:house_id");
        checkStoragePermission();

        // Paired with the unregisterReceiver call in onDestroy, which must use the same action
        // string.
        BroadcastManager.getInstance(this).registerReceiver(deleteReceiver, "com.luck.picture.lib.action.delete_preview_position");
        presenter = new CreateStoragePointRequest(this, new CreateStoragePointRequest.Callback() {
            @Override
            public void onError(int errorCode, String message, String jsonStr) {
                // The activity stays open, so the user can change the name and submit again.
                Toast.makeText(CreateSPActivity.this, getResources().getText(R.string.fail_create), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                Toast.makeText(CreateSPActivity.this, getResources().getText(R.string.success_create), Toast.LENGTH_SHORT).show();
                // Event 6 tells the lists a storage point was created. CreateTypeActivity sends 7
                // for the same purpose.
                sendEvent(6);
                finish();
            }
        });
    }

    @Override
    public void initViews() {
        submitButton = findViewById(R.id.submitButton);
        nameEdit = findViewById(R.id.et_sp_name);

        // Clicks go to onClick, which dispatches on the view id.
        submitButton.setOnClickListener(this);

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves selectedMedia and the adapter as they were.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                //来自于图片选择器的结果回调
                case PictureConfig.CHOOSE_REQUEST:
                    // The previous list is emptied before the field is pointed at the new list
                    // read from the result intent.
                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        selectedMedia.clear();
                    }

                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    mAdapter.setData(selectedMedia);
                    // Redraws the grid with the new selection.
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is handled; any other view id does nothing.
        switch (view.getId()) {
            case R.id.submitButton:
                submit();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Uses the same action string as the registration in initialize.
        BroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver, "com.luck.picture.lib.action.delete_preview_position");
        checkStoragePermission();
    }

    /**
     * With WRITE_EXTERNAL_STORAGE granted, it deletes the picker's cache directories. Without it,
     * it requests that permission with request code 1 and leaves the cache alone. It is called in
     * initialize, after each upload result, and in onDestroy.
     */
    public final void checkStoragePermission() {
        if (PermissionChecker.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PictureCacheManager.deleteAllCacheDirRefreshFile(this);
        } else {
            PermissionChecker.requestPermissions(
                    this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1
            );
        }
    }

    /**
     * Removes the adapter item at the index carried in the "position" extra of a preview-delete
     * broadcast. An intent with an empty action or no extras is ignored, and a missing "position"
     * key reads as 0.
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
                    // notifyItemRemoved after remove animates just that row instead of redrawing
                    // the whole grid.
                    mAdapter.notifyItemRemoved(position);
                }
            }
        }
    };

    /**
     * Builds the colours, drawables and sizes for the preview screens. The dp values are turned
     * into pixels for the current screen, so 48 dp at density 2.0 gives a 96 px title bar.
     */
    public final PictureParameterStyle createPictureStyle() {
        PictureParameterStyle style = new PictureParameterStyle();
        style.isChangeStatusBarFontColor = false;
        style.isOpenCompletedNumStyle = false;
        style.isOpenCheckNumStyle = true;
        style.pictureStatusBarColor = Color.parseColor("#393a3e");
        style.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        style.pictureContainerBackgroundColor = ContextCompat.getColor(this, R.color.picker_container_bg);
        style.pictureTitleUpResId = R.drawable.picker_title_arrow_up;
        style.pictureTitleDownResId = R.drawable.picker_title_arrow_down;
        style.pictureFolderCheckedDotStyle = R.drawable.picker_folder_dot;
        style.pictureLeftBackIcon = R.drawable.picker_back_icon;
        style.pictureTitleTextColor = ContextCompat.getColor(this, R.color.picker_title_text);
        style.pictureCancelTextColor = ContextCompat.getColor(this, R.color.picker_bar_text);
        style.pictureRightDefaultTextColor = ContextCompat.getColor(this, R.color.picker_bar_text);
        ContextCompat.getColor(this, R.color.picker_title_text);
        style.pictureUnCompleteBackgroundStyle = R.drawable.picker_uncomplete_bg;
        style.pictureCompleteBackgroundStyle = R.drawable.picker_complete_bg;
        style.pictureAlbumStyle = R.drawable.picker_album_item_bg;
        style.pictureCheckedStyle = R.drawable.picker_checkbox;
        style.pictureWeChatTitleBackgroundStyle = R.drawable.picker_title_bg;
        style.pictureWeChatChooseStyle = R.drawable.picker_wechat_choose;
        style.pictureWeChatLeftBackStyle = R.drawable.picker_wechat_back;
        style.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picker_bottom_bar_bg);
        style.pictureCheckNumBgStyle = R.drawable.picker_check_num_bg;
        style.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picker_title_text);
        style.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picker_unpreview_text);
        style.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picker_title_text);
        style.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picker_bar_text);
        style.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picker_preview_bottom_bg);
        style.pictureExternalPreviewDeleteStyle = R.drawable.picker_preview_delete;
        style.pictureOriginalControlStyle = R.drawable.picker_original_checkbox;

        style.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.picker_original_text);
        style.pictureExternalPreviewGonePreviewDelete = true;
        style.pictureNavBarColor = Color.parseColor("#393a3e");
        style.pictureTitleBarHeight = ScreenUtils.dip2px(this, 48);
        style.pictureTitleRightArrowLeftPadding = ScreenUtils.dip2px(this, 3);
        ContextCompat.getColor(this, R.color.picker_crop_bar);
        ContextCompat.getColor(this, R.color.picker_crop_bar);
        Color.parseColor("#393a3e");
        ContextCompat.getColor(this, R.color.picker_original_text);
        return style;
    }

    /**
     * Creates the storage point in one of two ways. With a picture, it uploads first and creates
     * only from the upload's success callback, so the request carries the stored key. With no
     * picture, it creates at once with an empty key. The progress indicator is shown only on the
     * picture path.
     */
    public final void submit() {

        // Only an empty string is rejected, so a name made only of spaces passes.
        if (nameEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getText(R.string.warning_empty_sp_name), Toast.LENGTH_SHORT).show();
        } else {
             /*
                    检查图片是否有宽高信息，如果没有则需计算出来
                */
            if (selectedMedia != null && selectedMedia.size() > 0) {
                for (LocalMedia media : selectedMedia) {
                    // Only items missing a width or a height are measured. Images and videos are
                    // measured in different ways, and any other type is left as it is.
                    if (media.getWidth() == 0 || media.getHeight() == 0) {
                        if (PictureMimeType.isHasImage(media.getMimeType())) {
                            MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(media.getPath());
                            media.setWidth(imageExtraInfo.getWidth());
                            media.setHeight(imageExtraInfo.getHeight());
                        } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                            MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(PictureAppMaster.getInstance().getAppContext(), media.getPath());
                            media.setWidth(videoExtraInfo.getWidth());
                            media.setHeight(videoExtraInfo.getHeight());
                        }
                    }
                }

                // Shown before the file check, so every early return after this point has to hide
                // it again.
                ProgressViews.notifyActivity(this, Boolean.TRUE, CreateSPActivity.class);
                // Only the first item is uploaded, which matches the one-item limit set on the
                // picker and the adapter.
                LocalMedia media = selectedMedia.get(0);
                /** 计算出扩展名**/
                /** 确保文件存在 */
                File imageFile = new File(media.getRealPath());
                // A missing file at getRealPath() ends the submit here with no request and no message,
                // and hides the progress again.
                if (!imageFile.exists()) {
                    ProgressViews.notifyActivity(this, false, CreateSPActivity.class);
                    return;
                }
                // Extension keeps its dot: "/dcim/photo.jpg" gives ".jpg". A path with no dot
                // gives no extension.
                String extension = (media.getRealPath().lastIndexOf(".") < 0 ? "" : media.getRealPath().substring(media.getRealPath().lastIndexOf(".")));

                // For user 42, with a generated UUID and ".jpg", this gives
                // "UserData/42/ImgStoragePoint/<uuid>.jpg". The same key is later sent to
                // createStoragePoint, so the upload and the new record refer to one object.
                String key = "UserData/" + App.getInstance().getUserInfo().user_id + "/ImgStoragePoint/" + UuidUtils.generateUuid() + extension;
                // From API 29 the upload reads getAndroidQToPath(). Older versions read getCompressPath().
                String filePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? media.getAndroidQToPath() : media.getCompressPath();
                OssManager.getInstance(this).uploadFile(key, filePath, new OssManager.UploadCallback() {
                    @Override
                    public void onSuccess(String toastMsg) {
                        // Clears the picker cache, or asks for permission, before the create
                        // request goes out with the uploaded key.
                        checkStoragePermission();
                        // The name is read again at this point, so any edit made while the upload
                        // ran is what gets sent.
                        presenter.createStoragePoint(App.getInstance().getUserInfo().user_id,
                                houseId,
                                nameEdit.getText().toString(),
                                key
                        );
                    }

                    @Override
                    public void onFailure(String err) {
                        checkStoragePermission();
                        Toast.makeText(CreateSPActivity.this, getResources().getText(R.string.fail_upload_picture), Toast.LENGTH_SHORT).show();
                        // Hides the progress and leaves the activity open so the user can submit
                        // again.
                        ProgressViews.notifyActivity(CreateSPActivity.this, false, CreateSPActivity.class);
                    }
                });
            } else {
                // With no picture, the request goes out straight away with an empty image key and
                // no progress shown.
                presenter.createStoragePoint(App.getInstance().getUserInfo().user_id,
                        houseId,
                        nameEdit.getText().toString(),
                        ""
                );
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for initPicturesRecycler, which restores the picked picture after recreation.
        if (selectedMedia != null) {
            // Copied into an ArrayList because putParcelableArrayList takes that type.
            outState.putParcelableArrayList("selectorList", new ArrayList<>(selectedMedia));
        }
    }

    /**
     * Sets up a one-column grid with 8 dp spacing, builds the adapter with the add-tile listener,
     * restores any saved selection and routes item taps to previewMedia. It has to run before
     * anything else reads mAdapter.
     */
    public final void initPicturesRecycler(Bundle savedInstanceState) {
        picturesRecycler = findViewById(R.id.picturesRecycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(
                this, 1, GridLayoutManager.VERTICAL, false
        );
        picturesRecycler.setLayoutManager(manager);
        picturesRecycler.addItemDecoration(new GridSpacingItemDecoration(1, ScreenUtils.dip2px(this, 8), false));

        mAdapter = new MediaAdapter(this, mediaListener);

        if (savedInstanceState != null) {
            // Only a bundle saved with a selection restores one. Otherwise selectedMedia stays
            // null and the adapter gets no data here.
            if (savedInstanceState.getParcelableArrayList("selectorList") != null) {
                selectedMedia = savedInstanceState.getParcelableArrayList("selectorList");
                mAdapter.setData(selectedMedia);
            }
        }
        pictureStyle = createPictureStyle();
        // At most one item, matching maxSelectNum(1) in the picker.
        mAdapter.setSelectMax(1);

        picturesRecycler.setAdapter(mAdapter);
        // 点击图片预览
        mAdapter.setOnItemClickListener((view, position) -> {
            previewMedia(view, position);
        });
    }
}
