/*
 * Edits an existing storage point: it shows the record's name and at most one cover picture, lets
 * the user replace or remove that cover through the picture selector, and then saves or deletes
 * the record through two request objects. A cover whose path contains "http" is the stored remote
 * image and is saved under its existing object key. A local pick is first uploaded to OSS under a
 * new key, and then the record is modified. After a successful modify, the old key noted by the
 * preview-delete receiver is deleted. Deleting the record returns object keys, which are removed
 * from OSS before the screen reports the result and finishes.
 */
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
import androidx.core.content.ContextCompat;

import app.progress.ProgressViews;
import app.util.UuidUtils;
import app.dialog.ActivityHelper;
import app.dialog.DialogBuilder;
import app.imageloader.GlideImageEngine;
import app.imageloader.MediaAdapter;
import app.oss.OssManager;
import app.api.request.DeleteStoragePointRequest;
import app.api.request.ModifyStoragePointRequest;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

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
 * The adapter and recycler are built in initContentView and the name field in initViews, and
 * initialize reads both, so those two must run before initialize.
 */
public class EditSPActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initialize; its success callback shows a toast, may delete the replaced cover,
     * sends event 19 and finishes the screen.
     */
    public ModifyStoragePointRequest storagePointUpdater;

    public EditText nameEditText;
    public MediaAdapter mediaAdapter;
    public PictureParameterStyle selectorStyle;
    /**
     * Cover list used by save and the preview receiver; it stays null until initialize finds a
     * cover URL or the picker returns, and save only looks at index 0.
     */
    public List<LocalMedia> selectedMedia;
    public Button saveButton;
    public RecyclerView recyclerView;
    /**
     * Read from the "extra:storage_point" intent extra; its id, name, img_url and img_object_key
     * drive every request made here.
     */
    public StoragePoint storagePoint;
    public Button deleteButton;
    public DeleteStoragePointRequest storagePointDeleter;
    /**
     * Empty until the remote cover is removed in preview; the modify success callback deletes this
     * key from OSS.
     */
    public String imgObjectKey;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Clears the selector cache, or asks for storage permission, before reporting;
                    // only the success case also finishes the screen.
                    checkStoragePermission();
                    Toast.makeText(EditSPActivity.this, getResources().getString(R.string.success_delete), Toast.LENGTH_SHORT).show();
                    // Same event code and finish as the branch where the server returns no files
                    // to delete.
                    sendEvent(24);
                    finish();
                    break;
                }
                case 1: {
                    checkStoragePermission();
                    Toast.makeText(EditSPActivity.this, getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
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
        public void onAddClick() {
            // Opens an image-only gallery limited to a single pick by the max and min counts, with
            // camera, GIFs and compression enabled; compression produces the compress path that
            // saveStoragePoint uploads on devices older than Android Q.
            PictureSelectionModel selectionModel = PictureSelector.create(EditSPActivity.this)
                    .openGallery(PictureMimeType.ofImage());
            selectionModel.imageEngine(GlideImageEngine.getInstance());
            selectionModel.setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle());
            selectionModel.setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle());
            selectionModel.setRecyclerAnimationMode(1);
            selectionModel.isWithVideoImage(true);
            selectionModel.isMaxSelectEnabledMask(true);
            selectionModel.maxSelectNum(1);
            selectionModel.minSelectNum(1);
            selectionModel.imageSpanCount(4);
            selectionModel.isReturnEmpty(false);
            selectionModel.isGif(true);
            selectionModel.selectionMode(2);
            selectionModel.isPreviewImage(true);
            selectionModel.isCamera(true);
            selectionModel.isZoomAnim(true);
            selectionModel.isCompress(true);
            selectionModel.compressQuality(50);
            selectionModel.minimumCompressSize(50);
            // Passes the adapter's current items so an existing pick appears already selected in
            // the gallery.
            selectionModel.selectionData(mediaAdapter.getData());
            // This request code must match the one checked in onActivityResult, or the picked
            // media is never applied.
            selectionModel.forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };
    /**
     * Handles the selector's preview-delete broadcast by removing the item at the broadcast
     * position from the adapter, so the cover slot becomes empty again.
     */
    public final BroadcastReceiver previewDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Bundle.getInt returns 0 when the key is missing, so a broadcast without a
                    // position removes the first item.
                    int position = extras.getInt("position");
                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        // A path containing "http" is the existing remote cover loaded in
                        // initialize, not a local pick. Its stored object key is remembered so
                        // a successful save can delete it. The check has to run before the adapter
                        // removes the entry.
                        if (selectedMedia.get(position).getPath().contains("http")) {
                            imgObjectKey = storagePoint.img_object_key;
                        }
                    }
                    mediaAdapter.remove(position);
                    mediaAdapter.notifyItemRemoved(position);
                }
            }
        }
    };

    /**
     * Previews the tapped item according to the type code that PictureMimeType returns: 3 goes to
     * the audio player, 2 to the video player, and anything else to the image preview. An empty
     * adapter does nothing.
     */
    private void previewMedia(View v, int position) {
        List<LocalMedia> selectedMediaList = mediaAdapter.getData();
        if (selectedMediaList.size() > 0) {
            LocalMedia media = selectedMediaList.get(position);
            int mediaType = PictureMimeType.getMimeType(media.getMimeType());
            switch (mediaType) {
                case 3:
                    // For a content URI this plays the Android Q sandbox copy path; otherwise it
                    // plays the plain path.
                    PictureSelector.create(EditSPActivity.this).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                    break;
                case 2:
                    PictureSelectionModel previewVideoStyleModel = PictureSelector.create(EditSPActivity.this)
                            .themeStyle(R.style.picture_preview_style);
                    previewVideoStyleModel.setPictureStyle(selectorStyle);
                    // Prefers the Android Q path when one is set and falls back to the original
                    // path.
                    previewVideoStyleModel.externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath())
                            ? media.getPath() : media.getAndroidQToPath());
                    break;
                default:
                    PictureSelectionModel previewStyleModel = PictureSelector.create(EditSPActivity.this)
                            .themeStyle(R.style.picture_preview_style);
                    previewStyleModel.setPictureStyle(selectorStyle);
                    previewStyleModel.setRequestedOrientation(-1);
                    previewStyleModel.isNotPreviewDownload(true);
                    previewStyleModel.imageEngine(GlideImageEngine.getInstance());
                    // Opens the whole list at the tapped position, with downloading from the
                    // preview turned off.
                    previewStyleModel.openExternalPreview(position, selectedMediaList);
                    break;
            }
        }
    }

    /**
     * Checks the name first; an empty name only shows a warning and sends nothing. It then picks
     * one of three saves: keep the remote cover's key, upload a local pick and use the new key, or
     * send an empty key when no cover is selected.
     */
    public final void saveStoragePoint() {
        if (nameEditText.getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getText(R.string.warning_empty_sp_name), Toast.LENGTH_SHORT).show();
        } else {
            if (selectedMedia != null && selectedMedia.size() > 0) {
                if (selectedMedia.get(0).getPath().contains("http")) {
                    storagePointUpdater.requestModifyStoragePoint(App.getInstance().getUserInfo().user_id, storagePoint.id, nameEditText.getText().toString(), storagePoint.img_object_key);
                } else {
                    ProgressViews.notifyActivity(EditSPActivity.this, true, CreateSPActivity.class);
                    LocalMedia media = selectedMedia.get(0);
                    // The real path is used to check that the file exists and to take the
                    // extension, but the upload reads the path chosen below.
                    File file = new File(media.getRealPath());
                    if (file.exists()) {
                        // A path without a '.' gives no extension. The extension keeps its dot, so
                        // "/sdcard/DCIM/photo.jpg" gives ".jpg" and a key like
                        // "UserData/42/ImgStoragePoint/<uuid>.jpg".
                        String substring = (media.getRealPath().lastIndexOf(".") < 0 ? "" : media.getRealPath().substring(media.getRealPath().lastIndexOf(".")));
                        String img_object_key = "UserData/" + App.getInstance().getUserInfo().user_id + "/ImgStoragePoint/" + UuidUtils.generateUuid() + substring;
                        String img_url = null;
                        // On Android Q and later the sandbox copy is uploaded; on older versions
                        // the compressed file is uploaded.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            img_url = media.getAndroidQToPath();
                        } else {
                            img_url = media.getCompressPath();
                        }
                        // The record is modified only after the upload succeeds, so it never names
                        // a key that failed to upload.
                        OssManager.getInstance(EditSPActivity.this).uploadFile(img_object_key, img_url, new OssManager.UploadCallback() {
                            @Override
                            public void onSuccess(String objectKey) {
                                checkStoragePermission();
                                // Sends the freshly generated key captured from the enclosing
                                // method; the old remote key, if it was removed in preview, is
                                // deleted later by the modify callback.
                                storagePointUpdater.requestModifyStoragePoint(App.getInstance().getUserInfo().user_id, storagePoint.id, nameEditText.getText().toString(), img_object_key);
                            }

                            @Override
                            public void onFailure(String objectKey) {
                                checkStoragePermission();
                                Toast.makeText(EditSPActivity.this, getResources().getText(R.string.fail_upload_picture), Toast.LENGTH_SHORT).show();
                                // On failure the progress view is dismissed and the record is left
                                // unchanged.
                                ProgressViews.notifyActivity(EditSPActivity.this, false, CreateSPActivity.class);
                            }
                        });
                    }
                }
            } else {
                // Reached when no cover is selected, either because none existed or because it was
                // removed in preview; the request then carries an empty object key.
                storagePointUpdater.requestModifyStoragePoint(App.getInstance().getUserInfo().user_id, storagePoint.id, nameEditText.getText().toString(), "");
            }
        }
    }

    /**
     * Sets up a single-column grid with 8 dp spacing and an adapter capped at one item. If the
     * saved bundle holds a "selectorList", that list becomes the adapter's data. Taps on an item
     * open previewMedia.
     */
    public final void initRecyclerView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        FullyGridLayoutManager layManager = new FullyGridLayoutManager(this, 1, 1, false);
        recyclerView.setLayoutManager(layManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, ScreenUtils.dip2px(this, 8.0F),
                false));
        mediaAdapter = new MediaAdapter(EditSPActivity.this, mediaAddListener);
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            mediaAdapter.setData(savedInstanceState.getParcelableArrayList("selectorList"));
        }
        // Built before any preview, because previewMedia applies this style to the video and image
        // previews.
        selectorStyle = buildSelectorStyle();
        mediaAdapter.setSelectMax(1);
        recyclerView.setAdapter(mediaAdapter);

        mediaAdapter.setOnItemClickListener((v, position) -> {
            previewMedia(v, position);
        });
    }

    /**
     * Built once, on the first delete tap, and reused on later taps.
     */
    public Dialog deleteDialog;

    public final void showDeleteDialog() {
        if (deleteDialog == null) {
            DialogBuilder builder = new DialogBuilder(this);
            builder.addMessage(getResources().getString(R.string.warning_delete_storage_point));
            // The negative slot carries the confirm label; tapping it closes the dialog and sends
            // the delete request.
            builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The outcome arrives in the storagePointDeleter callback set up in
                    // initialize.
                    storagePointDeleter.deleteStoragePoint(App.getInstance().getUserInfo().user_id, storagePoint.id);
                }
            });
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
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
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_edit_sp);
        ActivityHelper.setup(this);
        initRecyclerView(savedInstanceState);
    }

    @Override
    public void initialize() {
        checkStoragePermission();

        // Paired with the unregister call in onDestroy, using the same action string.
        BroadcastManager.getInstance(this)
                .registerReceiver(previewDeleteReceiver, "com.luck.picture.lib.action.delete_preview_position");

        storagePoint = getIntent().getParcelableExtra("extra:storage_point");
        nameEditText.setText(storagePoint.name);
        // img_url must not be null; an empty URL means the record has no cover. Otherwise the URL
        // is wrapped as a LocalMedia with only its path set, which save and the receiver recognise
        // by the "http" it contains.
        if (!storagePoint.img_url.isEmpty()) {
            selectedMedia = new ArrayList<>();
            LocalMedia media = new LocalMedia();
            media.setPath(storagePoint.img_url);
            media.setPosition(0);
            selectedMedia.add(media);
            mediaAdapter.setData(selectedMedia);
            mediaAdapter.notifyDataSetChanged();
        }

        storagePointUpdater = new ModifyStoragePointRequest(this, new ModifyStoragePointRequest.ModifyStoragePointCallback() {
            @Override
            public void onSuccess(String s) {
                Toast.makeText(EditSPActivity.this, getResources().getText(R.string.success_modity), Toast.LENGTH_SHORT).show();
                // Set only after the remote cover was removed in preview; it is deleted once the
                // record no longer names it. Both callbacks ignore the outcome.
                if (!TextUtils.isEmpty(imgObjectKey)) {
                    OssManager.getInstance(EditSPActivity.this).deleteFile(imgObjectKey, new OssManager.DeleteCallback() {
                        @Override
                        public void onSuccess(String objectKey) {

                        }

                        @Override
                        public void onFailure(String objectKey) {

                        }
                    });
                }
                // Notifies listeners with event code 19 before closing, so other screens can
                // refresh.
                sendEvent(19);
                finish();
            }

            @Override
            public void onFailure(int codeInt, String codeStr, String message) {
                // On failure the screen stays open, so the user can retry.
                Toast.makeText(EditSPActivity.this, getResources().getText(R.string.fail_modify), Toast.LENGTH_SHORT).show();
            }
        });

        // On success the callback removes blank entries from needDels. It then either deletes the
        // remaining OSS files and reports through the handler, or reports and finishes at once
        // when nothing is left.
        storagePointDeleter = new DeleteStoragePointRequest(this, new DeleteStoragePointRequest.Callback() {
            @Override
            public void onSuccess(String s, DelGoodsResult delGoodsResult) {
                // The iterator's remove avoids a ConcurrentModificationException; for example,
                // ["a", "", "b"] becomes ["a", "b"].
                for (Iterator<String> it = delGoodsResult.needDels.iterator(); it.hasNext(); ) {
                    if (it.next().equals("")) {
                        it.remove();
                    }
                }
                if (!delGoodsResult.needDels.isEmpty()) {
                    // Outcomes are posted to the handler rather than handled here, and the handler
                    // shows the result and finishes only on success.
                    OssManager.getInstance(EditSPActivity.this).deleteFiles(delGoodsResult.needDels, new OssManager.DeleteCallback() {
                        @Override
                        public void onSuccess(String objectKey) {
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailure(String objectKey) {
                            // A failure is sent with what 1 and the failing key as obj.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = objectKey;
                            handler.sendMessage(msg);
                        }
                    });
                } else {
                    // When no keys remain there is nothing to remove from OSS, so the record's
                    // deletion is reported at once.
                    Toast.makeText(EditSPActivity.this, getResources().getString(R.string.success_delete), Toast.LENGTH_SHORT).show();
                    sendEvent(24);
                    finish();
                }
            }

            @Override
            public void onError(int codeInt, String codeStr, String message) {
                // Server errors leave the screen open with a failure toast.
                Toast.makeText(EditSPActivity.this, getResources().getText(R.string.fail_delete), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initViews() {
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
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (selectedMedia != null && selectedMedia.size() > 0) {
                selectedMedia.clear();
            }
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            mediaAdapter.setData(selectedMedia);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: save runs the save flow and delete asks for confirmation first.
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
        BroadcastManager.getInstance(this)
                .unregisterReceiver(previewDeleteReceiver, "com.luck.picture.lib.action.delete_preview_position");
        checkStoragePermission();
    }

    /**
     * Clears the picture selector's cache when storage may be written, otherwise asks for that permission.
     */
    public final void checkStoragePermission() {
        // If the permission is missing, the cache is left alone and the system request is made
        // with request code 1.
        if (PermissionChecker.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PictureCacheManager.deleteAllCacheDirRefreshFile(this);
        } else {
            PermissionChecker.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
    }

    /**
     * Builds the picture selector style used by the video and image previews. The status, title
     * and navigation bars share one dark color, and the title bar height and arrow padding are
     * converted from dp to pixels for this screen.
     */
    public final PictureParameterStyle buildSelectorStyle() {
        PictureParameterStyle selectorStyle = new PictureParameterStyle();
        selectorStyle.isChangeStatusBarFontColor = false;
        selectorStyle.isOpenCompletedNumStyle = false;
        selectorStyle.isOpenCheckNumStyle = true;
        selectorStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        selectorStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        selectorStyle.pictureContainerBackgroundColor = ContextCompat.getColor(this, R.color.picker_container_bg);
        selectorStyle.pictureTitleUpResId = R.drawable.picker_title_arrow_up;
        selectorStyle.pictureTitleDownResId = R.drawable.picker_title_arrow_down;
        selectorStyle.pictureFolderCheckedDotStyle = R.drawable.picker_folder_dot;
        selectorStyle.pictureLeftBackIcon = R.drawable.picker_back_icon;
        selectorStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.picker_title_text);
        selectorStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.picker_bar_text);
        selectorStyle.pictureRightDefaultTextColor = ContextCompat.getColor(this, R.color.picker_bar_text);
        ContextCompat.getColor(this, R.color.picker_title_text);
        selectorStyle.pictureUnCompleteBackgroundStyle = R.drawable.picker_uncomplete_bg;
        selectorStyle.pictureCompleteBackgroundStyle = R.drawable.picker_complete_bg;
        selectorStyle.pictureAlbumStyle = R.drawable.picker_album_item_bg;
        selectorStyle.pictureCheckedStyle = R.drawable.picker_checkbox;
        selectorStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picker_title_bg;
        selectorStyle.pictureWeChatChooseStyle = R.drawable.picker_wechat_choose;
        selectorStyle.pictureWeChatLeftBackStyle = R.drawable.picker_wechat_back;
        selectorStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picker_bottom_bar_bg);
        selectorStyle.pictureCheckNumBgStyle = R.drawable.picker_check_num_bg;
        selectorStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picker_title_text);
        selectorStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picker_unpreview_text);
        selectorStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picker_title_text);
        selectorStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picker_bar_text);
        selectorStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picker_preview_bottom_bg);
        selectorStyle.pictureExternalPreviewDeleteStyle = R.drawable.picker_preview_delete;
        selectorStyle.pictureOriginalControlStyle = R.drawable.picker_original_checkbox;
        selectorStyle.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.picker_original_text);
        selectorStyle.pictureExternalPreviewGonePreviewDelete = true;
        selectorStyle.pictureNavBarColor = Color.parseColor("#393a3e");
        selectorStyle.pictureTitleBarHeight = ScreenUtils.dip2px(this, 48.0F);
        selectorStyle.pictureTitleRightArrowLeftPadding = ScreenUtils.dip2px(this, 3.0F);
        ContextCompat.getColor(this, R.color.picker_crop_bar);
        ContextCompat.getColor(this, R.color.picker_crop_bar);
        Color.parseColor("#393a3e");
        ContextCompat.getColor(this, R.color.picker_original_text);
        return selectorStyle;
    }
}
