/*
 * Loads one goods record by the id passed in the launching intent, fills an edit form with its
 * fields, reminder dates and pictures, and sends the edited record back through
 * UpdateGoodsRequest. Picker dialogs and popups write chosen names into text views and the
 * matching ids into string fields, and the date pickers store second-based timestamps as strings
 * and enable only the reminder lead-day boxes that still fit before the chosen date. Each box
 * change sets a 0/1 flag, and submitGoods reads the ids, timestamps and flags. Pictures shown in
 * pictureAdapter stay index-aligned with goods.all_imgs, so the preview-delete receiver can record
 * removed server images. Those removals go out on submit, and only after new local pictures have
 * been uploaded when any exist.
 */
package com.nortetix.itemmanagement.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import app.util.UuidUtils;
import app.progress.ProgressViews;
import app.dialog.ActivityHelper;
import app.oss.OssManager;
import app.ui.picker.HousePopup;
import app.ui.picker.TypeDialog;
import app.imageloader.GlideImageEngine;
import app.imageloader.MediaAdapter;
import app.api.request.GetAdvanceDaysRuleRequest;
import app.api.request.GoodsDetailRequest;
import app.api.request.UpdateGoodsRequest;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.style.PictureSelectorUIStyle;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.dialogfragment.ChooseBrandDialogFragment;
import com.nortetix.itemmanagement.activity.dialogfragment.ChooseFromDialogFragment;
import com.nortetix.itemmanagement.activity.dialogfragment.ChooseSPDialogFragment;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.Goods;
import com.nortetix.itemmanagement.bean.GoodsImage;
import com.nortetix.itemmanagement.bean.GoodsUpperLimitResult;
import com.nortetix.itemmanagement.pictureselector.FullyGridLayoutManager;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance handles every click and every checkbox change on the screen: initViews registers it
 * on each layout, button and box, and onClick or onCheckedChanged dispatch on the view id.
 */
public class EditGoodsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public Button saveButton;
    public GoodsDetailRequest goodsPresenter;
    public UpdateGoodsRequest updateGoodsRequest;
    public LinearLayout storagePointLayout, houseLayout, typeLayout, fromLayout, brandLayout, buyTimeLayout, expirationLayout, warrantyLayout, remindLayout;
    public TextView storagePointText, houseText, typeText, fromText, brandText, buyTimeText, expirationText, warrantyText, remindText, helpText;
    public CheckBox expiryDay0Box, expiryDay1Box, expiryDay3Box, expiryDay7Box, expiryDay30Box,
            warrantyDay0Box, warrantyDay1Box, warrantyDay3Box, warrantyDay7Box, warrantyDay30Box,
            customDay0Box, customDay1Box, customDay3Box, customDay7Box, customDay30Box;
    public EditText nameEdit, quantityEdit, priceEdit, unitEdit, modelEdit, capacityEdit, remarksEdit, remindMatterEdit;
    /**
     * The record last returned by the detail request; it stays null until that request succeeds,
     * and the preview-delete receiver does nothing to it while null.
     */
    public Goods goods;
    /**
     * Id read from the intent extra "extra:goods_id", or -1 when the extra is absent; it is sent
     * both to the detail request and to every update request.
     */
    public int goodsId;
    /**
     * Ids of the chosen house, storage point, type, from and brand, plus second-based timestamps
     * for the buy, expiration, warranty and custom reminder dates. All are kept as strings and
     * parsed with Integer.parseInt on submit, and "0" is the value used when nothing is chosen or
     * a date is deleted.
     */
    public String
            storagePointId = "0",
            houseId = "0",
            typeId = "0",
            fromId = "0",
            brandId = "0",
            buyTime = "0",
            expirationTime = "0",
            warrantyTime = "0",
            customRemindTime = "0";
    /**
     * Reminder lead-day flags sent with the update, one per checkbox. They are only ever set in
     * onCheckedChanged, to 1 when a box becomes checked and 0 when it is unchecked, so any code
     * that unchecks a box also clears its flag.
     */
    public int expiryDay0Flag = 0, expiryDay1Flag = 0, expiryDay3Flag = 0, expiryDay7Flag = 0, expiryDay30Flag = 0, warrantyDay0Flag = 0, warrantyDay1Flag = 0, warrantyDay3Flag = 0, warrantyDay7Flag = 0, warrantyDay30Flag = 0,
            customDay0Flag = 0, customDay1Flag = 0, customDay3Flag = 0, customDay7Flag = 0, customDay30Flag = 0;
    /**
     * Comma-terminated list of server image ids removed in preview, built by the receiver; for
     * removed ids 5 and 9 it reads "5,9," and is sent unchanged with every update request.
     */
    public String deletedImageIds = "";
    /**
     * Storage object keys of removed remote images; they are passed to OssManager.deleteFiles only
     * after an update succeeds.
     */
    public List<String> deletedImageKeys = new ArrayList<>();
    public RecyclerView pictureRecyclerView;
    public PictureParameterStyle pictureSelectorStyle;
    public MediaAdapter pictureAdapter;
    /**
     * Media list the form treats as its pictures: rebuilt from goods.all_imgs when the detail
     * arrives, replaced by the picker result in onActivityResult, and walked in submitGoods to
     * find local files to upload.
     */
    public List<LocalMedia> selectedMedia;
    public AlertDialog upperLimitDialog;
    public GetAdvanceDaysRuleRequest advanceDaysRuleRequest;
    public AlertDialog messageDialog;


    /**
     * Listens for the picture library's preview-delete broadcast and removes the picture at the
     * broadcast position from both goods.all_imgs and the adapter, so the two lists keep the same
     * indices for later deletions.
     */
    public final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Only this action string is handled; it is the same string passed to registerReceiver
            // in initialize and to unregisterReceiver in onDestroy.
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    int position = extras.getInt("position");
                    // The bounds check keeps get and remove on all_imgs inside the list; when
                    // goods is null or the position is past its end, only the adapter entry is
                    // removed below.
                    if (goods != null && position < goods.all_imgs.size()) {
                        int imageId = goods.all_imgs.get(position).id;
                        // Ids of zero or below are not added to deletedImageIds, so only records
                        // carrying a positive server id are reported as deleted.
                        if (imageId > 0) {
                            deletedImageIds += imageId + ",";
                        }
                        // An entry whose path contains "http" came from the server's img_url, so
                        // its stored object key is queued for deletion; this reads selectedMedia
                        // at the same position before all_imgs is shortened.
                        if (selectedMedia != null && selectedMedia.size() > 0 && selectedMedia.get(position).getPath().contains("http")) {
                            deletedImageKeys.add(goods.all_imgs.get(position).img_object_key);
                        }
                        // Removing from all_imgs at the same position as the adapter keeps later
                        // broadcast positions pointing at the same image in both lists.
                        goods.all_imgs.remove(position);
                    }
                    // The adapter entry is removed and announced with notifyItemRemoved so the
                    // grid animates only that cell instead of rebinding every item.
                    pictureAdapter.remove(position);
                    pictureAdapter.notifyItemRemoved(position);
                }
            }
        }
    };

    /**
     * 照片点击事件
     */
    private void onPictureItemClick(View v, int position) {
        // An empty adapter list is ignored. The code from getMimeType(media.getMimeType()) picks the branch. Codes 2
        // and 3 each pass a single item, and every other code passes the whole list with the
        // tapped position.
        List<LocalMedia> images = pictureAdapter.getData();
        if (images.size() > 0) {
            LocalMedia media = images.get(position);
            int mimeType = PictureMimeType.getMimeType(media.getMimeType());
            switch (mimeType) {
                case 2:
                    PictureSelectionModel builderAudio = PictureSelector.create(this)
                        .themeStyle(R.style.picture_default_style);
                    builderAudio.setPictureStyle(pictureSelectorStyle);//设置样式
                    // A non-empty getAndroidQToPath is preferred and the plain path is the
                    // fallback when it is empty.
                    builderAudio.externalPictureVideo(!TextUtils.isEmpty(media.getAndroidQToPath()) ?
                            media.getAndroidQToPath() : media.getPath());
                    break;
                case 3:
                    // isContent on the path picks getAndroidQToPath for a content path and the
                    // plain path otherwise.
                    PictureSelector.create(this).externalPictureAudio(
                            PictureMimeType.isContent(media.getPath())
                                    ? media.getAndroidQToPath() : media.getPath());
                    break;
                default:
                    PictureSelectionModel builder = PictureSelector.create(this)
                            .themeStyle(R.style.picture_default_style);
                    builder.setPictureStyle(pictureSelectorStyle);//设置样式
                    builder.setRequestedOrientation(-1);
                    builder.isNotPreviewDownload(true);
                    builder.imageEngine(GlideImageEngine.getInstance());
                    // The full list goes to the preview with the tapped index, so the user can
                    // swipe through every picture and delete from there, which fires the broadcast
                    // handled by deleteReceiver.
                    builder.openExternalPreview(position,images);
                    break;
            }
        }
    }
    /**
     * The CHOOSE_REQUEST passed to forResult() must match the request code tested in onActivityResult. Changing one
     * means changing the other.
     */
    public final MediaAdapter.MediaAddListener pickListener = () -> {
        // 打开相册选择图片，结果在 onActivityResult 中以请求码 CHOOSE_REQUEST 返回
        PictureSelectionModel builder = PictureSelector.create(EditGoodsActivity.this)
                .openGallery(PictureMimeType.ofImage());
        builder.imageEngine(GlideImageEngine.getInstance());
        builder.setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle());
        builder.setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle());
        builder.setRecyclerAnimationMode(1);
        builder.isWithVideoImage(true);
        builder.isMaxSelectEnabledMask(true);
        // The limit of 3 here matches setSelectMax(3) in initPictureList, so the grid and the
        // picker agree on how many pictures one goods record may hold.
        builder.maxSelectNum(3);
        builder.minSelectNum(1);
        builder.imageSpanCount(4);
        builder.isReturnEmpty(false);
        builder.isGif(true);
        builder.selectionMode(2);
        builder.isPreviewImage(true);
        builder.isCamera(true);
        builder.isZoomAnim(true);
        // Compression is switched on with quality 50 and minimumCompressSize 50; submitGoods
        // uploads getCompressPath on devices below Android Q, which depends on this setting.
        builder.isCompress(true);
        builder.compressQuality(50);
        builder.minimumCompressSize(50);
        // Passing the adapter's current list lets the picker open with the pictures already shown
        // marked as selected, and the result in onActivityResult then replaces the whole list.
        builder.selectionData(pictureAdapter.getData());
        builder.forResult(PictureConfig.CHOOSE_REQUEST);
    };

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        // The layout is set before initPictureList because that method looks up
        // picture_recycler_view with findViewById.
        setContentView(R.layout.activity_edit_goods);
        ActivityHelper.setup(this);
        initPictureList(savedInstanceState);
    }

    @Override
    public void initialize() {
        Intent intent = getIntent();
        goodsId = intent.getIntExtra("extra:goods_id", -1);
        // Called before anything else, so the picture library's cache directory is cleared when
        // write-storage permission is held; otherwise permission is requested with request code 1.
        checkStoragePermission();
        // Registered here and unregistered in onDestroy with the same action, so preview deletions
        // are only tracked while this screen exists.
        BroadcastManager.getInstance(getActivityContext()).registerReceiver(deleteReceiver, "com.luck.picture.lib.action.delete_preview_position");
        goodsPresenter = new GoodsDetailRequest(this, new GoodsDetailRequest.Callback() {
            @Override
            public void onSuccess(String response, Goods result) {
                // A null result leaves every field at its defaults, with ids and timestamps still
                // "0" and the picture list empty.
                if (result == null){
                    return;
                }
                // Ids and reminder times are copied into the string fields first, because
                // submitGoods and the pickers read those fields rather than goods itself.
                goods = result;
                storagePointId = goods.storage_point_id + "";
                houseId = goods.house_id + "";
                typeId = goods.type_id + "";
                fromId = goods.from_id + "";
                brandId = goods.brand_id + "";
                expirationTime = goods.expiration_time + "";
                warrantyTime = goods.warranty_time + "";
                customRemindTime = goods.custom_remind_time + "";

                nameEdit.setText(goods.name);
                quantityEdit.setText(goods.quantity + "");
                unitEdit.setText(goods.unit);
                priceEdit.setText(goods.price);
                modelEdit.setText(goods.model);
                capacityEdit.setText(goods.capacity);
                remarksEdit.setText(goods.remarks);
                storagePointText.setText(goods.storage_point);
                houseText.setText(goods.house);
                typeText.setText(goods.type);
                fromText.setText(goods.from);
                brandText.setText(goods.brand);
                // buyTime is stored as seconds; a value of 0 means no buy date, so the text is
                // left empty instead of being formatted.
                buyTime = goods.buy_time + "";
                // formatTimestamp expects seconds, so every timestamp is formatted only when
                // positive; a zero or negative time shows as an empty field, which the pickers
                // then read as "use today".
                buyTimeText.setText(goods.buy_time > 0 ? formatTimestamp(goods.buy_time + "") : "");
                expirationText.setText(goods.expiration_time > 0 ? formatTimestamp(goods.expiration_time + "") : "");
                warrantyText.setText(goods.warranty_time > 0 ? formatTimestamp(goods.warranty_time + "") : "");
                remindText.setText(goods.custom_remind_time > 0 ? formatTimestamp(goods.custom_remind_time + "") : "");
                remindMatterEdit.setText(goods.custom_remind_matter);
                // Current time in seconds, truncated to int to match the int timestamps on goods;
                // it is shared by all three lead-day calculations below.
                int currentTime = (int) (System.currentTimeMillis() / 1000);
                // Whole days left before expiration, with Java integer division truncating toward
                // zero. For expiration_time - currentTime = 864000 seconds, lessTime is 864000 /
                // 86400 = 10, which selects the 7-to-30 branch; for -43200 seconds it is 0, not
                // -1, so half a day past still counts as day 0.
                int lessTime = (goods.expiration_time - currentTime) / 86400;
                // setChecked fires onCheckedChanged only when the state really changes, and that
                // callback is what copies the stored 0/1 values into the expiryDay*Flag fields.
                expiryDay0Box.setChecked(1 == goods.expiration_advance_days_0 ? true : false);
                expiryDay1Box.setChecked(1 == goods.expiration_advance_days_1 ? true : false);
                expiryDay3Box.setChecked(1 == goods.expiration_advance_days_3 ? true : false);
                expiryDay7Box.setChecked(1 == goods.expiration_advance_days_7 ? true : false);
                expiryDay30Box.setChecked(1 == goods.expiration_advance_days_30 ? true : false);

                // The ladder disables and unchecks every box whose lead time no longer fits before
                // the date. At 10 days left, the 30-day box is unchecked and disabled while the 0,
                // 1, 3 and 7 boxes stay enabled. Unchecking also resets the matching flag through
                // onCheckedChanged.
                if (lessTime >= 30) {
                    expiryDay0Box.setEnabled(true);
                    expiryDay1Box.setEnabled(true);
                    expiryDay3Box.setEnabled(true);
                    expiryDay7Box.setEnabled(true);
                    expiryDay30Box.setEnabled(true);
                } else if (7 <= lessTime && lessTime < 30) {
                    expiryDay0Box.setEnabled(true);
                    expiryDay1Box.setEnabled(true);
                    expiryDay3Box.setEnabled(true);
                    expiryDay7Box.setEnabled(true);
                    expiryDay30Box.setChecked(false);
                    expiryDay30Box.setEnabled(false);
                } else if (3 <= lessTime && lessTime < 7) {
                    expiryDay0Box.setEnabled(true);
                    expiryDay1Box.setEnabled(true);
                    expiryDay3Box.setEnabled(true);
                    expiryDay7Box.setChecked(false);
                    expiryDay7Box.setEnabled(false);
                    expiryDay30Box.setChecked(false);
                    expiryDay30Box.setEnabled(false);
                } else if (1 <= lessTime && lessTime < 3) {
                    expiryDay0Box.setEnabled(true);
                    expiryDay1Box.setEnabled(true);
                    expiryDay3Box.setChecked(false);
                    expiryDay3Box.setEnabled(false);
                    expiryDay7Box.setChecked(false);
                    expiryDay7Box.setEnabled(false);
                    expiryDay30Box.setChecked(false);
                    expiryDay30Box.setEnabled(false);
                } else if (0 <= lessTime && lessTime < 1) {
                    expiryDay0Box.setEnabled(true);
                    expiryDay1Box.setChecked(false);
                    expiryDay1Box.setEnabled(false);
                    expiryDay3Box.setChecked(false);
                    expiryDay3Box.setEnabled(false);
                    expiryDay7Box.setChecked(false);
                    expiryDay7Box.setEnabled(false);
                    expiryDay30Box.setChecked(false);
                    expiryDay30Box.setEnabled(false);
                } else if (lessTime < 0) {
                    expiryDay0Box.setChecked(false);
                    expiryDay0Box.setEnabled(false);
                    expiryDay1Box.setChecked(false);
                    expiryDay1Box.setEnabled(false);
                    expiryDay3Box.setChecked(false);
                    expiryDay3Box.setEnabled(false);
                    expiryDay7Box.setChecked(false);
                    expiryDay7Box.setEnabled(false);
                    expiryDay30Box.setChecked(false);
                    expiryDay30Box.setEnabled(false);
                }

                // The same day arithmetic and ladder run again for the warranty date and the
                // warranty boxes, reusing currentTime so all three groups are judged against one
                // instant.
                lessTime = (goods.warranty_time - currentTime) / 86400;
                warrantyDay0Box.setChecked(1 == goods.warranty_advance_days_0 ? true : false);
                warrantyDay1Box.setChecked(1 == goods.warranty_advance_days_1 ? true : false);
                warrantyDay3Box.setChecked(1 == goods.warranty_advance_days_3 ? true : false);
                warrantyDay7Box.setChecked(1 == goods.warranty_advance_days_7 ? true : false);
                warrantyDay30Box.setChecked(1 == goods.warranty_advance_days_30 ? true : false);
                if (lessTime >= 30) {
                    warrantyDay0Box.setEnabled(true);
                    warrantyDay1Box.setEnabled(true);
                    warrantyDay3Box.setEnabled(true);
                    warrantyDay7Box.setEnabled(true);
                    warrantyDay30Box.setEnabled(true);
                } else if (7 <= lessTime && lessTime < 30) {
                    warrantyDay0Box.setEnabled(true);
                    warrantyDay1Box.setEnabled(true);
                    warrantyDay3Box.setEnabled(true);
                    warrantyDay7Box.setEnabled(true);
                    warrantyDay30Box.setChecked(false);
                    warrantyDay30Box.setEnabled(false);
                } else if (3 <= lessTime && lessTime < 7) {
                    warrantyDay0Box.setEnabled(true);
                    warrantyDay1Box.setEnabled(true);
                    warrantyDay3Box.setEnabled(true);
                    warrantyDay7Box.setChecked(false);
                    warrantyDay7Box.setEnabled(false);
                    warrantyDay30Box.setChecked(false);
                    warrantyDay30Box.setEnabled(false);
                } else if (1 <= lessTime && lessTime < 3) {
                    warrantyDay0Box.setEnabled(true);
                    warrantyDay1Box.setEnabled(true);
                    warrantyDay3Box.setChecked(false);
                    warrantyDay3Box.setEnabled(false);
                    warrantyDay7Box.setChecked(false);
                    warrantyDay7Box.setEnabled(false);
                    warrantyDay30Box.setChecked(false);
                    warrantyDay30Box.setEnabled(false);
                } else if (0 <= lessTime && lessTime < 1) {
                    warrantyDay0Box.setEnabled(true);
                    warrantyDay1Box.setChecked(false);
                    warrantyDay1Box.setEnabled(false);
                    warrantyDay3Box.setChecked(false);
                    warrantyDay3Box.setEnabled(false);
                    warrantyDay7Box.setChecked(false);
                    warrantyDay7Box.setEnabled(false);
                    warrantyDay30Box.setChecked(false);
                    warrantyDay30Box.setEnabled(false);
                } else if (lessTime < 0) {
                    warrantyDay0Box.setChecked(false);
                    warrantyDay0Box.setEnabled(false);
                    warrantyDay1Box.setChecked(false);
                    warrantyDay1Box.setEnabled(false);
                    warrantyDay3Box.setChecked(false);
                    warrantyDay3Box.setEnabled(false);
                    warrantyDay7Box.setChecked(false);
                    warrantyDay7Box.setEnabled(false);
                    warrantyDay30Box.setChecked(false);
                    warrantyDay30Box.setEnabled(false);
                }

                // Third run of the ladder, for the custom reminder date and the custom boxes.
                lessTime = (goods.custom_remind_time - currentTime) / 86400;
                customDay0Box.setChecked(1 == goods.custom_advance_days_0 ? true : false);
                customDay1Box.setChecked(1 == goods.custom_advance_days_1 ? true : false);
                customDay3Box.setChecked(1 == goods.custom_advance_days_3 ? true : false);
                customDay7Box.setChecked(1 == goods.custom_advance_days_7 ? true : false);
                customDay30Box.setChecked(1 == goods.custom_advance_days_30 ? true : false);
                if (lessTime >= 30) {
                    customDay0Box.setEnabled(true);
                    customDay1Box.setEnabled(true);
                    customDay3Box.setEnabled(true);
                    customDay7Box.setEnabled(true);
                    customDay30Box.setEnabled(true);

                } else if (7 <= lessTime && lessTime < 30) {
                    customDay0Box.setEnabled(true);
                    customDay1Box.setEnabled(true);
                    customDay3Box.setEnabled(true);
                    customDay7Box.setEnabled(true);
                    customDay30Box.setChecked(false);
                    customDay30Box.setEnabled(false);

                } else if (3 <= lessTime && lessTime < 7) {
                    customDay0Box.setEnabled(true);
                    customDay1Box.setEnabled(true);
                    customDay3Box.setEnabled(true);
                    customDay7Box.setChecked(false);
                    customDay7Box.setEnabled(false);
                    customDay30Box.setChecked(false);
                    customDay30Box.setEnabled(false);

                } else if (1 <= lessTime && lessTime < 3) {
                    customDay0Box.setEnabled(true);
                    customDay1Box.setEnabled(true);
                    customDay3Box.setChecked(false);
                    customDay3Box.setEnabled(false);
                    customDay7Box.setChecked(false);
                    customDay7Box.setEnabled(false);
                    customDay30Box.setChecked(false);
                    customDay30Box.setEnabled(false);

                } else if (0 <= lessTime && lessTime < 1) {
                    customDay0Box.setEnabled(true);
                    customDay1Box.setChecked(false);
                    customDay1Box.setEnabled(false);
                    customDay3Box.setChecked(false);
                    customDay3Box.setEnabled(false);
                    customDay7Box.setChecked(false);
                    customDay7Box.setEnabled(false);
                    customDay30Box.setChecked(false);
                    customDay30Box.setEnabled(false);

                } else if (lessTime < 0) {
                    customDay0Box.setChecked(false);
                    customDay0Box.setEnabled(false);
                    customDay1Box.setChecked(false);
                    customDay1Box.setEnabled(false);
                    customDay3Box.setChecked(false);
                    customDay3Box.setEnabled(false);
                    customDay7Box.setChecked(false);
                    customDay7Box.setEnabled(false);
                    customDay30Box.setChecked(false);
                    customDay30Box.setEnabled(false);

                }
                // The picture list is rebuilt from all_imgs in the same order, with each entry's
                // path set to the server img_url and its position set to its index. That order is
                // what deleteReceiver relies on, and the "http" in these paths is what marks them
                // as remote.
                selectedMedia = new ArrayList<>();
                for (int i=0; i< goods.all_imgs.size() ;i++) {
                    GoodsImage goodsImage = goods.all_imgs.get(i);
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(goodsImage.img_url);
                    localMedia.setPosition(i);
                    selectedMedia.add(localMedia);
                }
                // notifyDataSetChanged redraws the whole grid because the entire list was
                // replaced.
                pictureAdapter.setData(selectedMedia);
                pictureAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message, String jsonStr) {

            }
        });
        // The detail request is sent once per initialize; every field above is filled from its
        // success callback, and until then the form shows empty views and default ids.
        goodsPresenter.getGoodsDetail(App.getInstance().getUserInfo().user_id, goodsId + "");
        updateGoodsRequest = new UpdateGoodsRequest(this, new UpdateGoodsRequest.UpdateGoodsCallback() {
            @Override
            @SuppressLint("LongLogTag")
            public void onSuccess(String message) {
                Toast.makeText(getActivityContext(), "修改成功", Toast.LENGTH_SHORT).show();
                // Stored files are deleted only once the update has succeeded. Both callbacks
                // ignore the result.
                if (deletedImageKeys.size() > 0) {
                    OssManager.getInstance(EditGoodsActivity.this).deleteFiles(deletedImageKeys, new OssManager.DeleteCallback() {
                        @Override
                        public void onFailure(String errorMessage) {

                        }


                        @Override
                        public void onSuccess(String success) {
                        }
                    });
                }
                // sendEvent(2) is called after the deletion request has been started, and finish
                // closes the screen; neither waits for the storage deletion callbacks.
                sendEvent(2);
                finish();
            }

            @Override
            public void onFailure(int code, String message, GoodsUpperLimitResult item) {
                // Code 101301 is the only failure that opens the limit dialog, filled from the
                // returned GoodsUpperLimitResult; every other code only shows a toast.
                if (code == 101301){
                    showUpperLimitDialog(item.total_goods_num, item.goods_quantity_toplimit, item.vip_expiration_time, item.vip_level);
                }else {
                    Toast.makeText(getActivityContext(),"修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        advanceDaysRuleRequest = new GetAdvanceDaysRuleRequest(EditGoodsActivity.this, new GetAdvanceDaysRuleRequest.GetAdvanceDaysRuleCallback() {
            @Override
            public void onSuccess(String message) {
                // The rule text returned by the request is shown as-is in the message dialog;
                // failures show nothing.
                showMessageDialog(message);
            }
            @Override
            public void onFailure(int code, String message, String msg) {

            }
        });

    }

    /**
     * Builds a cancelable dialog from the dialog_message layout whose only button dismisses it;
     * the dialog is kept in messageDialog so the button's listener can reach it.
     */
    public final void showMessageDialog(String message) {
        messageDialog = new AlertDialog.Builder(this).create();
        // show() comes before getWindow().setContentView, so the custom layout replaces the
        // content the dialog installs when shown, and the findViewById calls below can find its
        // views.
        messageDialog.show();
        messageDialog.setCancelable(true);
        Window window = messageDialog.getWindow();
        window.setContentView(R.layout.dialog_message);
        final TextView message_text = window.findViewById(R.id.message_text);
        Button ok_button = window.findViewById(R.id.ok_button);
        // Literal two-character "\n" sequences in the server text become real line breaks.
        message_text.setText(message.replace("\\n", "\n"));
        ok_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
    }


    /**
     * Shows the goods-count limit dialog: the VIP level label with an expired suffix, the total
     * count, the limit, how many more fit, and a line naming the limit.
     */
    public final void showUpperLimitDialog(int totalGoodsNum, int goodsUpperLimit, int vipExpirationTime, int vipLevel) {
        upperLimitDialog = new AlertDialog.Builder(this).create();
        upperLimitDialog.show();
        upperLimitDialog.setCancelable(true);
        Window window = upperLimitDialog.getWindow();
        window.setContentView(R.layout.dialog_upper_limit);
        final TextView upper_limit_title = window.findViewById(R.id.upper_limit_title);
        final TextView vip_level_text = window.findViewById(R.id.vip_level_text);
        final TextView message_text = window.findViewById(R.id.total_quantity_text);
        final TextView limit_quantity_text = window.findViewById(R.id.limit_quantity_text);
        final TextView lest_quantity_text = window.findViewById(R.id.lest_quantity_text);
        final TextView recent_quantity_text = window.findViewById(R.id.recent_quantity_text);
        Button ok_button = window.findViewById(R.id.ok_button);
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        // Only levels 0, 10, 20 and 30 set the label; any other level leaves the text as the
        // layout defines it. Levels other than 0 get "(已过期)" appended once vipExpirationTime is at
        // or before the current second.
        if (vipLevel == 0) {
            vip_level_text.setText(R.string.vip_level_0);
        } else if (vipLevel == 10) {
            vip_level_text.setText(getResources().getString(R.string.vip_level_10) + (vipExpirationTime > currentTime ? "" : "(已过期)"));
        } else if (vipLevel == 20) {
            vip_level_text.setText(getResources().getString(R.string.vip_level_20) + (vipExpirationTime > currentTime ? "" : "(已过期)"));
        } else if (vipLevel == 30) {
            vip_level_text.setText(getResources().getString(R.string.vip_level_30) + (vipExpirationTime > currentTime ? "" : "(已过期)"));
        }
        upper_limit_title.setText(getResources().getString(R.string.unable_to_add));
        message_text.setText(totalGoodsNum + "");
        limit_quantity_text.setText(goodsUpperLimit + "");
        // The remaining count is clamped at zero: a total of 120 with a limit of 100 shows 0, and
        // a total of 80 with a limit of 100 shows 20.
        lest_quantity_text.setText(totalGoodsNum >= goodsUpperLimit ? 0 + "" : (goodsUpperLimit - totalGoodsNum) + "" );
        recent_quantity_text.setText("最近添加的" + goodsUpperLimit + "个物品" );
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upperLimitDialog.dismiss();
            }
        });
    }

    /**
     * Looks up every form view and registers this activity as the click listener on the save
     * button, the picker rows and the help text, and as the check listener on all fifteen lead-day
     * boxes.
     */
    @Override
    public void initViews() {
        saveButton = findViewById(R.id.save_button);
        nameEdit = findViewById(R.id.name_edit);
        quantityEdit = findViewById(R.id.quantity_edit);
        priceEdit = findViewById(R.id.price_edit);
        unitEdit = findViewById(R.id.unit_edit);
        modelEdit = findViewById(R.id.model_edit);
        capacityEdit = findViewById(R.id.capacity_edit);
        remarksEdit = findViewById(R.id.remarks_edit);


        storagePointLayout = findViewById(R.id.storage_point_layout);
        storagePointText = findViewById(R.id.storage_point_text);
        houseLayout = findViewById(R.id.house_layout);
        houseText = findViewById(R.id.house_text);
        typeLayout = findViewById(R.id.type_layout);
        typeText = findViewById(R.id.type_text);
        fromLayout = findViewById(R.id.from_layout);
        fromText = findViewById(R.id.from_text);
        brandLayout = findViewById(R.id.brand_layout);
        brandText = findViewById(R.id.brand_text);
        buyTimeLayout = findViewById(R.id.buy_time_layout);
        buyTimeText = findViewById(R.id.buy_time_text);
        expirationLayout = findViewById(R.id.expiration_layout);
        expirationText = findViewById(R.id.expiration_text);
        warrantyLayout = findViewById(R.id.warranty_layout);
        warrantyText = findViewById(R.id.warranty_text);
        remindLayout = findViewById(R.id.remind_layout);
        remindText = findViewById(R.id.remind_text);
        remindMatterEdit = findViewById(R.id.remind_matter_edit);
        helpText = findViewById(R.id.help_text);
        expiryDay0Box = findViewById(R.id.expiry_day_0_box);
        expiryDay1Box = findViewById(R.id.expiry_day_1_box);
        expiryDay3Box = findViewById(R.id.expiry_day_3_box);
        expiryDay7Box = findViewById(R.id.expiry_day_7_box);
        expiryDay30Box = findViewById(R.id.expiry_day_30_box);
        warrantyDay0Box = findViewById(R.id.warranty_day_0_box);
        warrantyDay1Box = findViewById(R.id.warranty_day_1_box);
        warrantyDay3Box = findViewById(R.id.warranty_day_3_box);
        warrantyDay7Box = findViewById(R.id.warranty_day_7_box);
        warrantyDay30Box = findViewById(R.id.warranty_day_30_box);
        customDay0Box = findViewById(R.id.custom_day_0_box);
        customDay1Box = findViewById(R.id.custom_day_1_box);
        customDay3Box = findViewById(R.id.custom_day_3_box);
        customDay7Box = findViewById(R.id.custom_day_7_box);
        customDay30Box = findViewById(R.id.custom_day_30_box);

        saveButton.setOnClickListener(this);
        storagePointLayout.setOnClickListener(this);
        houseLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        fromLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        buyTimeLayout.setOnClickListener(this);
        expirationLayout.setOnClickListener(this);
        warrantyLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        helpText.setOnClickListener(this);

        // Registering the check listener is what keeps the flag fields in step with the boxes,
        // including boxes changed by code in the detail callback and the date pickers.
        expiryDay0Box.setOnCheckedChangeListener(this);
        expiryDay1Box.setOnCheckedChangeListener(this);
        expiryDay3Box.setOnCheckedChangeListener(this);
        expiryDay7Box.setOnCheckedChangeListener(this);
        expiryDay30Box.setOnCheckedChangeListener(this);
        warrantyDay0Box.setOnCheckedChangeListener(this);
        warrantyDay1Box.setOnCheckedChangeListener(this);
        warrantyDay3Box.setOnCheckedChangeListener(this);
        warrantyDay7Box.setOnCheckedChangeListener(this);
        warrantyDay30Box.setOnCheckedChangeListener(this);
        customDay0Box.setOnCheckedChangeListener(this);
        customDay1Box.setOnCheckedChangeListener(this);
        customDay3Box.setOnCheckedChangeListener(this);
        customDay7Box.setOnCheckedChangeListener(this);
        customDay30Box.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each picker row opens its own dialog, save runs submitGoods, and help requests the
        // lead-days rule text, which arrives through advanceDaysRuleRequest's callback.
        switch (v.getId()) {
            case R.id.storage_point_layout:
                chooseStoragePoint();
                break;
            case R.id.house_layout:
                chooseHouse();
                break;
            case R.id.type_layout:
                chooseType();
                break;
            case R.id.from_layout:
                chooseFrom();
                break;
            case R.id.brand_layout:
                chooseBrand();
                break;
            case R.id.buy_time_layout:
                pickBuyTime();
                break;
            case R.id.expiration_layout:
                pickExpirationDate();
                break;
            case R.id.warranty_layout:
                pickWarrantyDate();
                break;
            case R.id.remind_layout:
                pickRemindDate();
                break;
            case R.id.save_button:
                submitGoods();
                break;
            case R.id.help_text:
                advanceDaysRuleRequest.requestGetAdvanceDaysRule();
                break;
        }
    }

    /**
     * Opens a date picker for the buy date, starting from the date shown in buyTimeText, or from
     * today when that text is empty. Choosing a date stores its midnight timestamp in buyTime, and
     * the relabelled negative button deletes the date. Unlike the other date pickers, no reminder
     * boxes depend on this date.
     */
    public final void pickBuyTime() {
        String dateText = buyTimeText.getText().toString();
        if (!dateText.isEmpty()) {
            // The shown text is expected in year-month-day form separated by hyphens, which is
            // what onDateSet and formatTimestamp produce.
            String[] parts = dateText.split("-");
            int year = Integer.valueOf(parts[0]);
            int month = Integer.valueOf(parts[1]) - 1; // 月份从0开始
            int day = Integer.valueOf(parts[2]);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // 处理日期选择结果
                            String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                            // selectedDate is year, month + 1 and day without zero padding;
                            // SimpleDateFormat's lenient parsing in convertDateToTimestamp still
                            // accepts it, giving seconds at local midnight.
                            buyTime = convertDateToTimestamp(selectedDate, null);
                            buyTimeText.setText(selectedDate);
                        }
                    }, year, month, day);

            datePickerDialog.show();
            // getButton only returns the button after show(), which is why show() is called first.
            Button negativeButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE); // 获取负数按钮
            negativeButton.setText(getResources().getText(R.string.delete));
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because this listener replaces the button's own handler, it must dismiss the
                    // dialog itself; "0" marks the buy date as unset for submitGoods.
                    buyTime = "0";
                    buyTimeText.setText("");
                    datePickerDialog.dismiss();
                }
            });
        } else {
            // With no date shown, the picker starts on today's date from Calendar, whose month is
            // already 0-based.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // 处理日期选择结果
                            String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                            buyTime = convertDateToTimestamp(selectedDate, null);
                            buyTimeText.setText(selectedDate);
                        }
                    }, year, month, day);
            datePickerDialog.show();
            Button negativeButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE); // 获取负数按钮
            negativeButton.setText(getResources().getText(R.string.delete));
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyTime = "0";
                    buyTimeText.setText("");
                    datePickerDialog.dismiss();
                }
            });
        }
    }

    /**
     * Opens a date picker for the custom reminder, starting from remindText or from today. A
     * chosen date stores its timestamp, unchecks all custom boxes and re-enables only those whose
     * lead fits before the date. The negative button becomes a delete action that clears the date
     * and disables every custom box.
     */
    public final void pickRemindDate() {
        String dateText = remindText.getText().toString();
        int year, month, day;

        if (!dateText.isEmpty()) {
            // 解析日期字符串
            String[] parts = dateText.split("-");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]) - 1; // 月份从0开始
            day = Integer.parseInt(parts[2]);
        } else {
            // 使用默认日期作为当前日期
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // The listener's year, month and day parameters shadow the locals above, so onDateSet sees
        // the date the user picked, not the starting date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                customRemindTime = convertDateToTimestamp(selectedDate, null);
                remindText.setText(selectedDate);

                // All boxes are unchecked first, which also sets every customDay*Flag to 0 through
                // onCheckedChanged, so lead days chosen for an earlier date never carry over.
                customDay0Box.setChecked(false);
                customDay1Box.setChecked(false);
                customDay3Box.setChecked(false);
                customDay7Box.setChecked(false);
                customDay30Box.setChecked(false);
                int currentTimeStamp = (int) (System.currentTimeMillis() / 1000);
                // Whole days from now to the chosen date's midnight, truncated toward zero.
                // Picking today gives a small negative difference above -86400, which divides to
                // 0, so only the 0-day box stays enabled. A difference of 400000 seconds gives 4,
                // enabling the 0, 1 and 3 boxes.
                int lessTime = (Integer.valueOf(customRemindTime) - currentTimeStamp) / 86400;
                if (lessTime >= 30) {
                    customDay0Box.setEnabled(true);
                    customDay1Box.setEnabled(true);
                    customDay3Box.setEnabled(true);
                    customDay7Box.setEnabled(true);
                    customDay30Box.setEnabled(true);
                } else if (7 <= lessTime && lessTime < 30) {
                    customDay0Box.setEnabled(true);
                    customDay1Box.setEnabled(true);
                    customDay3Box.setEnabled(true);
                    customDay7Box.setEnabled(true);
                    customDay30Box.setEnabled(false);
                } else if (3 <= lessTime && lessTime < 7) {
                    customDay0Box.setEnabled(true);
                    customDay1Box.setEnabled(true);
                    customDay3Box.setEnabled(true);
                    customDay7Box.setEnabled(false);
                    customDay30Box.setEnabled(false);
                } else if (1 <= lessTime && lessTime < 3) {
                    customDay0Box.setEnabled(true);
                    customDay1Box.setEnabled(true);
                    customDay3Box.setEnabled(false);
                    customDay7Box.setEnabled(false);
                    customDay30Box.setEnabled(false);
                } else if (0 <= lessTime && lessTime < 1) {
                    customDay0Box.setEnabled(true);
                    customDay1Box.setEnabled(false);
                    customDay3Box.setEnabled(false);
                    customDay7Box.setEnabled(false);
                    customDay30Box.setEnabled(false);
                } else if (lessTime < 0) {
                    // Only a date at least one full day in the past reaches this branch and
                    // disables every box.
                    customDay0Box.setEnabled(false);
                    customDay1Box.setEnabled(false);
                    customDay3Box.setEnabled(false);
                    customDay7Box.setEnabled(false);
                    customDay30Box.setEnabled(false);
                }
            }
        }, year, month, day);
        // show() comes before getButton so the negative button exists when it is relabelled below.
        datePickerDialog.show();
        // 获取 DatePickerDialog 的负数按钮并配置

        Button negativeButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setText(getResources().getText(R.string.delete));
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting resets the timestamp to "0", which submitGoods sends as is, and
                // unchecks and disables every custom box, so all customDay*Flag values are 0.
                customRemindTime = "0";
                remindText.setText("");
                customDay0Box.setChecked(false);
                customDay0Box.setEnabled(false);
                customDay1Box.setChecked(false);
                customDay1Box.setEnabled(false);
                customDay3Box.setChecked(false);
                customDay3Box.setEnabled(false);
                customDay7Box.setChecked(false);
                customDay7Box.setEnabled(false);
                customDay30Box.setChecked(false);
                customDay30Box.setEnabled(false);
                datePickerDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as pickRemindDate, applied to expirationTime, expirationText and the expiry
     * boxes. It is opened from expiration_layout.
     */
    public final void pickExpirationDate() {
        String dateText = expirationText.getText().toString();
        int year, month, day;
        if (!dateText.isEmpty()) {
            // 解析日期字符串
            String[] parts = dateText.split("-");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]) - 1; // 月份从0开始
            day = Integer.parseInt(parts[2]);
        } else {
            // 使用默认日期作为当前日期
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                expirationTime = convertDateToTimestamp(selectedDate, null);
                expirationText.setText(selectedDate);

                expiryDay0Box.setChecked(false);
                expiryDay1Box.setChecked(false);
                expiryDay3Box.setChecked(false);
                expiryDay7Box.setChecked(false);
                expiryDay30Box.setChecked(false);
                int currentTimeStamp = (int) (System.currentTimeMillis() / 1000);
                int lessTime = (Integer.valueOf(expirationTime) - currentTimeStamp) / 86400;
                if (lessTime >= 30) {
                    expiryDay0Box.setEnabled(true);
                    expiryDay1Box.setEnabled(true);
                    expiryDay3Box.setEnabled(true);
                    expiryDay7Box.setEnabled(true);
                    expiryDay30Box.setEnabled(true);
                } else if (7 <= lessTime && lessTime < 30) {
                    expiryDay0Box.setEnabled(true);
                    expiryDay1Box.setEnabled(true);
                    expiryDay3Box.setEnabled(true);
                    expiryDay7Box.setEnabled(true);
                    expiryDay30Box.setEnabled(false);
                } else if (3 <= lessTime && lessTime < 7) {
                    expiryDay0Box.setEnabled(true);
                    expiryDay1Box.setEnabled(true);
                    expiryDay3Box.setEnabled(true);
                    expiryDay7Box.setEnabled(false);
                    expiryDay30Box.setEnabled(false);
                } else if (1 <= lessTime && lessTime < 3) {
                    expiryDay0Box.setEnabled(true);
                    expiryDay1Box.setEnabled(true);
                    expiryDay3Box.setEnabled(false);
                    expiryDay7Box.setEnabled(false);
                    expiryDay30Box.setEnabled(false);
                } else if (0 <= lessTime && lessTime < 1) {
                    expiryDay0Box.setEnabled(true);
                    expiryDay1Box.setEnabled(false);
                    expiryDay3Box.setEnabled(false);
                    expiryDay7Box.setEnabled(false);
                    expiryDay30Box.setEnabled(false);
                } else if (lessTime < 0) {
                    expiryDay0Box.setEnabled(false);
                    expiryDay1Box.setEnabled(false);
                    expiryDay3Box.setEnabled(false);
                    expiryDay7Box.setEnabled(false);
                    expiryDay30Box.setEnabled(false);
                }
            }
        }, year, month, day);
        datePickerDialog.show();
        Button negativeButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setText(getResources().getText(R.string.delete));
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expirationTime = "0";
                expirationText.setText("");
                expiryDay0Box.setChecked(false);
                expiryDay0Box.setEnabled(false);
                expiryDay1Box.setChecked(false);
                expiryDay1Box.setEnabled(false);
                expiryDay3Box.setChecked(false);
                expiryDay3Box.setEnabled(false);
                expiryDay7Box.setChecked(false);
                expiryDay7Box.setEnabled(false);
                expiryDay30Box.setChecked(false);
                expiryDay30Box.setEnabled(false);
                datePickerDialog.dismiss();
            }
        });
    }

    /**
     * Parses a date string with the given pattern, or with yyyy-MM-dd when the pattern is null or
     * empty, in the device's default time zone, and returns whole seconds since the epoch as a
     * string.
     */
    public final String convertDateToTimestamp(String dateStr, String format) {
        try {
            if ((format == null) || format.isEmpty()) {
                format = "yyyy-MM-dd";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date date = sdf.parse(dateStr);
            // Milliseconds are divided by 1000 so the result matches the second-based timestamps
            // used by goods and formatTimestamp.
            long timestamp = date.getTime() / 1000;
            return String.valueOf(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
            // On any parse failure the stack trace is printed and an empty string is returned
            // instead of a timestamp.
            return "";
        }
    }

    /**
     * Shows the house popup anchored at the bottom of add_goods_layout, preselecting the current
     * houseId; the selection listener is attached after showing and updates the house text and id.
     */
    public final void chooseHouse() {
        HousePopup housePopup = new HousePopup(this);
        housePopup.setAreaId(houseId);
        housePopup.initView();
        housePopup.showAtLocation((View) findViewById(R.id.add_goods_layout), Gravity.BOTTOM, 0, 0);
        housePopup.setOnHouseSelectedListener(new HousePopup.OnHouseSelectedListener() {
            @Override
            public void onHouseSelected(String house, String id) {
                // Choosing a different house clears the storage point text and resets its id to
                // "0", so submitGoods refuses to save until a storage point is picked again.
                // Picking the same house keeps it.
                if (!houseId.equals(id)) {
                    storagePointText.setText("");
                    storagePointId = "0";
                }
                houseText.setText(house);
                houseId = id;
            }
        });

    }

    /**
     * The current house and storage point ids are handed to the dialog fragment as arguments, and
     * the picked name and id come back through the listener set after show.
     */
    public final void chooseStoragePoint() {
        ChooseSPDialogFragment sPDialogFragment = new ChooseSPDialogFragment();
        Bundle args = new Bundle();
        args.putString("houseId", houseId);
        args.putString("storagePointId", storagePointId);
        sPDialogFragment.setArguments(args);
        sPDialogFragment.show(getFragmentManager(), "show");
        sPDialogFragment.setOnStoragePointSelectedListener(new ChooseSPDialogFragment.OnStoragePointSelectedListener() {
            @Override
            public void onStoragePointPicked(String storagePoint, String spId) {
                storagePointText.setText(storagePoint);
                storagePointId = spId;
            }
        });
    }

    /**
     * Same pattern as the other pickers: the dialog is told the current typeId, and its callback
     * writes back both the shown name and the id.
     */
    public final void chooseType() {
        TypeDialog typeDialog = new TypeDialog(this);
        typeDialog.setSelectedTypeId(typeId);
        typeDialog.initView();
        typeDialog.show();
        typeDialog.setOnTypeSelectedListener(new TypeDialog.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(String type, String id) {
                typeText.setText(type);
                typeId = id;
            }
        });
    }

    /**
     * Passes the current fromId to the fragment and copies the picked name and id back into
     * fromText and fromId.
     */
    public final void chooseFrom() {
        ChooseFromDialogFragment fromDialogFragment = new ChooseFromDialogFragment();
        Bundle args = new Bundle();
        args.putString("fromId", fromId);
        fromDialogFragment.setArguments(args);
        fromDialogFragment.show(getFragmentManager(), "show");
        fromDialogFragment.setOnFromSelectedListener(new ChooseFromDialogFragment.OnFromSelectedListener() {
            @Override
            public void onFromPicked(String from, String id) {
                fromText.setText(from);
                fromId = id;
            }
        });
    }

    /**
     * Passes the current brandId to the fragment and copies the picked name and id back into
     * brandText and brandId.
     */
    public final void chooseBrand() {
        ChooseBrandDialogFragment brandDialogFragment = new ChooseBrandDialogFragment();
        Bundle args = new Bundle();
        args.putString("brandId", brandId);
        brandDialogFragment.setArguments(args);
        brandDialogFragment.show(getFragmentManager(), "show");
        brandDialogFragment.setOnBrandSelectedListener(new ChooseBrandDialogFragment.OnBrandSelectedListener() {
            @Override
            public void onBrandPicked(String brand, String id) {
                brandText.setText(brand);
                brandId = id;
            }
        });

    }

    /**
     * Same flow as pickRemindDate, applied to warrantyTime, warrantyText and the warranty
     * boxes.
     */
    public final void pickWarrantyDate() {
        String dateText = warrantyText.getText().toString();
        int year, month, day;

        if (!dateText.isEmpty()) {
            // 解析日期字符串
            String[] parts = dateText.split("-");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]) - 1; // 月份从0开始
            day = Integer.parseInt(parts[2]);
        } else {
            // 使用默认日期作为当前日期
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                warrantyTime = convertDateToTimestamp(selectedDate, null);
                warrantyText.setText(selectedDate);

                warrantyDay0Box.setChecked(false);
                warrantyDay1Box.setChecked(false);
                warrantyDay3Box.setChecked(false);
                warrantyDay7Box.setChecked(false);
                warrantyDay30Box.setChecked(false);
                int currentTimeStamp = (int) (System.currentTimeMillis() / 1000);
                int lessTime = (Integer.valueOf(warrantyTime) - currentTimeStamp) / 86400;
                if (lessTime >= 30) {
                    warrantyDay0Box.setEnabled(true);
                    warrantyDay1Box.setEnabled(true);
                    warrantyDay3Box.setEnabled(true);
                    warrantyDay7Box.setEnabled(true);
                    warrantyDay30Box.setEnabled(true);
                } else if (7 <= lessTime && lessTime < 30) {
                    warrantyDay0Box.setEnabled(true);
                    warrantyDay1Box.setEnabled(true);
                    warrantyDay3Box.setEnabled(true);
                    warrantyDay7Box.setEnabled(true);
                    warrantyDay30Box.setEnabled(false);
                } else if (3 <= lessTime && lessTime < 7) {
                    warrantyDay0Box.setEnabled(true);
                    warrantyDay1Box.setEnabled(true);
                    warrantyDay3Box.setEnabled(true);
                    warrantyDay7Box.setEnabled(false);
                    warrantyDay30Box.setEnabled(false);
                } else if (1 <= lessTime && lessTime < 3) {
                    warrantyDay0Box.setEnabled(true);
                    warrantyDay1Box.setEnabled(true);
                    warrantyDay3Box.setEnabled(false);
                    warrantyDay7Box.setEnabled(false);
                    warrantyDay30Box.setEnabled(false);
                } else if (0 <= lessTime && lessTime < 1) {
                    warrantyDay0Box.setEnabled(true);
                    warrantyDay1Box.setEnabled(false);
                    warrantyDay3Box.setEnabled(false);
                    warrantyDay7Box.setEnabled(false);
                    warrantyDay30Box.setEnabled(false);
                } else if (lessTime < 0) {
                    warrantyDay0Box.setEnabled(false);
                    warrantyDay1Box.setEnabled(false);
                    warrantyDay3Box.setEnabled(false);
                    warrantyDay7Box.setEnabled(false);
                    warrantyDay30Box.setEnabled(false);
                }
            }
        }, year, month, day);
        datePickerDialog.show();
        Button negativeButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setText(getResources().getText(R.string.delete));
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warrantyTime = "0";
                warrantyText.setText("");
                warrantyDay0Box.setChecked(false);
                warrantyDay0Box.setEnabled(false);
                warrantyDay1Box.setChecked(false);
                warrantyDay1Box.setEnabled(false);
                warrantyDay3Box.setChecked(false);
                warrantyDay3Box.setEnabled(false);
                warrantyDay7Box.setChecked(false);
                warrantyDay7Box.setEnabled(false);
                warrantyDay30Box.setChecked(false);
                warrantyDay30Box.setEnabled(false);
                datePickerDialog.dismiss();
            }
        });
    }

    /**
     * Validates the form, uploads any local picture files, then sends the update with every field,
     * id, timestamp and flag. The upload path sends the update only from the upload success
     * callback, so the request carries the new object keys. With no files to upload, the same
     * request goes out at once with an empty key list.
     */
    @SuppressLint("LongLogTag")
    public final void submitGoods() {
        // Name, house and storage point are checked in that order; the first empty one shows its
        // long toast and stops the submit.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            Toast.makeText(getActivityContext(), getResources().getText(R.string.goods_name_empty_note), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(houseText.getText().toString())) {
            Toast.makeText(getActivityContext(), getResources().getText(R.string.goods_house_empty_note), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(storagePointText.getText().toString())) {
            Toast.makeText(getActivityContext(), getResources().getText(R.string.goods_storage_point_empty_note), Toast.LENGTH_LONG).show();
            return;
        }

        // With no picture list at all, including before the detail has loaded, the last branch
        // sends the update directly.
        if (selectedMedia != null && selectedMedia.size() > 0) {
            Map<String, String> fileMap = new HashMap<>();
            for (LocalMedia media : selectedMedia) {
                // Only entries for which new File(media.getRealPath()) exists are uploaded. Other entries
                // are left out of fileMap.
                if ((media.getRealPath() != null) && new File(media.getRealPath()).exists()) {
                    // The extension is everything from the last dot, including the dot: a real
                    // path ending in "x.jpg" gives ".jpg", and a path with no dot gives "".
                    String fileType = (media.getRealPath().lastIndexOf(".") < 0 ? "" : media.getRealPath().substring(media.getRealPath().lastIndexOf(".")));
                    // Each upload key combines the user id, a fresh UUID and the extension, so two
                    // picks of the same file still get distinct keys. On Android Q and later the
                    // getAndroidQToPath copy is uploaded, and below it the compressed file is.
                    fileMap.put(
                            "UserData/" + App.getInstance().getUserInfo().user_id +
                                    "/ImgGoods/" + UuidUtils.generateUuid() + fileType,
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? media.getAndroidQToPath() :
                                    media.getCompressPath());
                }
            }
            // Called with true before any request starts; the upload failure callback calls it
            // with false.
            ProgressViews.notifyActivity(this, true, CreateSPActivity.class);
            if (fileMap.size() > 0) {
                OssManager.getInstance(this)
                        .uploadFiles(fileMap, new OssManager.UploadCallback() {
                            @Override
                            public void onSuccess(String success) {
                                // Runs after every upload, on success and on failure, so the
                                // picker's cache files are removed once their copies are uploaded
                                // or have failed.
                                checkStoragePermission();

                                String objectKeys = "";
                                for (String key : fileMap.keySet()) {
                                    objectKeys += key + ",";
                                }
                                // fileMap is non-empty on this path, so the trailing comma always
                                // exists to cut: keys "a" and "b" become "a,b," and then "a,b".
                                // HashMap gives no key order.
                                objectKeys = objectKeys.substring(0, objectKeys.length() - 1);
                                // An empty quantity is sent as 1, and every id and timestamp
                                // string is parsed to int; the update result arrives in
                                // updateGoodsRequest's callbacks set in initialize.
                                updateGoodsRequest.requestUpdateGoods(
                                        App.getInstance().getUserInfo().user_id,
                                        goodsId,
                                        nameEdit.getText().toString(),
                                        houseText.getText().toString(),
                                        Integer.parseInt(houseId),
                                        storagePointText.getText().toString(),
                                        Integer.parseInt(storagePointId),
                                        typeText.getText().toString(),
                                        Integer.parseInt(typeId),
                                        Integer.parseInt(TextUtils.isEmpty(quantityEdit.getText().toString()) ? "1" : quantityEdit.getText().toString()),
                                        unitEdit.getText().toString(),
                                        fromText.getText().toString(),
                                        Integer.parseInt(fromId),
                                        priceEdit.getText().toString(),
                                        brandText.getText().toString(),
                                        Integer.parseInt(brandId),
                                        modelEdit.getText().toString(),
                                        capacityEdit.getText().toString(),
                                        remarksEdit.getText().toString(),
                                        0,
                                        Integer.parseInt(buyTime),
                                        Integer.parseInt(expirationTime),
                                        0,
                                        expiryDay0Flag,
                                        expiryDay1Flag,
                                        expiryDay3Flag,
                                        expiryDay7Flag,
                                        expiryDay30Flag,
                                        Integer.parseInt(warrantyTime),
                                        0,
                                        warrantyDay0Flag,
                                        warrantyDay1Flag,
                                        warrantyDay3Flag,
                                        warrantyDay7Flag,
                                        warrantyDay30Flag,
                                        Integer.parseInt(customRemindTime),
                                        remindMatterEdit.getText().toString(),
                                        customDay0Flag,
                                        customDay1Flag,
                                        customDay3Flag,
                                        customDay7Flag,
                                        customDay30Flag,
                                        objectKeys,
                                        deletedImageIds);
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                // On upload failure no update is sent, a toast reports the picture
                                // failure, and the form stays open for another try.
                                checkStoragePermission();
                                Toast.makeText(EditGoodsActivity.this, getResources().getText(R.string.goods_upload_picture_fail_note), Toast.LENGTH_SHORT).show();
                                ProgressViews.notifyActivity(EditGoodsActivity.this, false, AddGoodsActivity.class);
                            }


                        });


            } else {
                // Every picture was either remote or had no file on disk, so the update is sent
                // with no new object keys and the deleted ids are still included.
                updateGoodsRequest.requestUpdateGoods(
                        App.getInstance().getUserInfo().user_id,
                        goodsId,
                        nameEdit.getText().toString(),
                        houseText.getText().toString(),
                        Integer.parseInt(houseId),
                        storagePointText.getText().toString(),
                        Integer.parseInt(storagePointId),
                        typeText.getText().toString(),
                        Integer.parseInt(typeId),
                        Integer.parseInt(TextUtils.isEmpty(quantityEdit.getText().toString()) ? "1" : quantityEdit.getText().toString()),
                        unitEdit.getText().toString(),
                        fromText.getText().toString(),
                        Integer.parseInt(fromId),
                        priceEdit.getText().toString(),
                        brandText.getText().toString(),
                        Integer.parseInt(brandId),
                        modelEdit.getText().toString(),
                        capacityEdit.getText().toString(),
                        remarksEdit.getText().toString(),
                        0,
                        Integer.parseInt(buyTime),
                        Integer.parseInt(expirationTime),
                        0,
                        expiryDay0Flag,
                        expiryDay1Flag,
                        expiryDay3Flag,
                        expiryDay7Flag,
                        expiryDay30Flag,
                        Integer.parseInt(warrantyTime),
                        0,
                        warrantyDay0Flag,
                        warrantyDay1Flag,
                        warrantyDay3Flag,
                        warrantyDay7Flag,
                        warrantyDay30Flag,
                        Integer.parseInt(customRemindTime),
                        remindMatterEdit.getText().toString(),
                        customDay0Flag,
                        customDay1Flag,
                        customDay3Flag,
                        customDay7Flag,
                        customDay30Flag,
                        "",
                        deletedImageIds);

            }

        } else {
            // No picture list, so the update carries an empty key string along with
            // deletedImageIds.
            updateGoodsRequest.requestUpdateGoods(
                    App.getInstance().getUserInfo().user_id,
                    goodsId,
                    nameEdit.getText().toString(),
                    houseText.getText().toString(),
                    Integer.parseInt(houseId),
                    storagePointText.getText().toString(),
                    Integer.parseInt(storagePointId),
                    typeText.getText().toString(),
                    Integer.parseInt(typeId),
                    Integer.parseInt(TextUtils.isEmpty(quantityEdit.getText().toString()) ? "1" : quantityEdit.getText().toString()),
                    unitEdit.getText().toString(),
                    fromText.getText().toString(),
                    Integer.parseInt(fromId),
                    priceEdit.getText().toString(),
                    brandText.getText().toString(),
                    Integer.parseInt(brandId),
                    modelEdit.getText().toString(),
                    capacityEdit.getText().toString(),
                    remarksEdit.getText().toString(),
                    0,
                    Integer.parseInt(buyTime),
                    Integer.parseInt(expirationTime),
                    0,
                    expiryDay0Flag,
                    expiryDay1Flag,
                    expiryDay3Flag,
                    expiryDay7Flag,
                    expiryDay30Flag,
                    Integer.parseInt(warrantyTime),
                    0,
                    warrantyDay0Flag,
                    warrantyDay1Flag,
                    warrantyDay3Flag,
                    warrantyDay7Flag,
                    warrantyDay30Flag,
                    Integer.parseInt(customRemindTime),
                    remindMatterEdit.getText().toString(),
                    customDay0Flag,
                    customDay1Flag,
                    customDay3Flag,
                    customDay7Flag,
                    customDay30Flag,
                    "",
                    deletedImageIds);
        }


    }

    /**
     * Sets up a 4-column picture grid with 8dp spacing and the adapter whose add tile opens the
     * picker through pickListener. A list saved under "selectorList" is restored into the adapter
     * when present.
     */
    public final void initPictureList(Bundle savedInstanceState) {
        pictureRecyclerView = findViewById(R.id.picture_recycler_view);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
        pictureRecyclerView.setLayoutManager(manager);
        int spacing = ScreenUtils.dip2px(getActivityContext(), 8);
        pictureRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacing, false));

        pictureAdapter = new MediaAdapter(getActivityContext(), pickListener);
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            pictureAdapter.setData(savedInstanceState.getParcelableArrayList("selectorList"));
        }
        pictureSelectorStyle = createPictureStyle();
        // The cap of 3 matches maxSelectNum in pickListener.
        pictureAdapter.setSelectMax(3);

        pictureRecyclerView.setAdapter(pictureAdapter);
        // Taps go to onPictureItemClick with the adapter position, which is also the index
        // deleteReceiver later receives from the preview.
        pictureAdapter.setOnItemClickListener((v, position) -> onPictureItemClick(v, position));
    }

    /**
     * 检查写存储权限。
     */
    public final void checkStoragePermission() {
        // With write-storage permission, the picture library's cache directory and its refreshed
        // files are deleted. Without it, permission is requested with request code 1, and nothing
        // is deleted on this call.
        if (PermissionChecker.checkSelfPermission(getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureCacheManager.deleteAllCacheDirRefreshFile(getActivityContext());
        } else {
            // 没有授予权限，请求权限
            PermissionChecker.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);

        }
    }

    /**
     * 配置PictureSelector选择的图片显示风格。
     */
    public final PictureParameterStyle createPictureStyle() {
        // Builds the style handed to the preview in onPictureItemClick, setting colors, drawables
        // and title-bar sizes from resources and fixed values.
        PictureParameterStyle selectStyle = new PictureParameterStyle();
        selectStyle.isChangeStatusBarFontColor = false;
        selectStyle.isOpenCompletedNumStyle = false;
        selectStyle.isOpenCheckNumStyle = true;
        selectStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        selectStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        selectStyle.pictureContainerBackgroundColor = ContextCompat.getColor(getActivityContext(), R.color.picker_container_bg);
        selectStyle.pictureTitleUpResId = R.drawable.picker_title_arrow_up;
        selectStyle.pictureTitleDownResId = R.drawable.picker_title_arrow_down;
        selectStyle.pictureFolderCheckedDotStyle = R.drawable.picker_folder_dot;
        selectStyle.pictureLeftBackIcon = R.drawable.picker_back_icon;
        selectStyle.pictureTitleTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_title_text);
        selectStyle.pictureCancelTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_bar_text);
        selectStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_bar_text);
        ContextCompat.getColor(getActivityContext(), R.color.picker_title_text);
        selectStyle.pictureUnCompleteBackgroundStyle = R.drawable.picker_uncomplete_bg;
        selectStyle.pictureCompleteBackgroundStyle = R.drawable.picker_complete_bg;
        selectStyle.pictureAlbumStyle = R.drawable.picker_album_item_bg;
        selectStyle.pictureCheckedStyle = R.drawable.picker_checkbox;
        selectStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picker_title_bg;
        selectStyle.pictureWeChatChooseStyle = R.drawable.picker_wechat_choose;
        selectStyle.pictureWeChatLeftBackStyle = R.drawable.picker_wechat_back;
        selectStyle.pictureBottomBgColor = ContextCompat.getColor(getActivityContext(), R.color.picker_bottom_bar_bg);
        selectStyle.pictureCheckNumBgStyle = R.drawable.picker_check_num_bg;
        selectStyle.picturePreviewTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_title_text);
        selectStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_unpreview_text);
        selectStyle.pictureCompleteTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_title_text);
        selectStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_bar_text);
        selectStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getActivityContext(), R.color.picker_preview_bottom_bg);
        selectStyle.pictureExternalPreviewDeleteStyle = R.drawable.picker_preview_delete;
        selectStyle.pictureOriginalControlStyle = R.drawable.picker_original_checkbox;
        selectStyle.pictureOriginalFontColor = ContextCompat.getColor(getActivityContext(), R.color.picker_original_text);
        // With this flag set, the preview built in onPictureItemClick is asked to show its delete
        // control, which triggers the broadcast handled by deleteReceiver.
        selectStyle.pictureExternalPreviewGonePreviewDelete = true;
        selectStyle.pictureNavBarColor = Color.parseColor("#393a3e");
        // Heights and paddings are given in dp and converted to pixels for the current screen.
        selectStyle.pictureTitleBarHeight = ScreenUtils.dip2px(getActivityContext(), 48);
        selectStyle.pictureTitleRightArrowLeftPadding = ScreenUtils.dip2px(getActivityContext(), 3);
        ContextCompat.getColor(getActivityContext(), R.color.picker_crop_bar);
        ContextCompat.getColor(getActivityContext(), R.color.picker_crop_bar);
        Color.parseColor("#393a3e");
        ContextCompat.getColor(getActivityContext(), R.color.picker_original_text);
        return selectStyle;
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying request code CHOOSE_REQUEST, the value pickListener passes to
        // forResult(), replaces the picture list.
        if ((resultCode == RESULT_OK) && (requestCode == PictureConfig.CHOOSE_REQUEST)) {
            //图片选择回调
            if (selectedMedia != null&&selectedMedia.size() > 0) {
                // The previous list is emptied before the reference is replaced by the picker's
                // result.
                selectedMedia.clear();
            }
            // The picked items replace the whole list, and since these come with real file paths,
            // submitGoods will upload them.
            selectedMedia = PictureSelector.obtainMultipleResult(data);

            pictureAdapter.setData(selectedMedia);
            pictureAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Maps each box id to its flag, giving 1 for checked and 0 for unchecked. This is the only
     * place flags change, so code that unchecks a box through setChecked also clears its flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.expiry_day_0_box:
                if (isChecked) {
                    expiryDay0Flag = 1;
                } else {
                    expiryDay0Flag = 0;
                }
                break;
            case R.id.expiry_day_1_box:
                if (isChecked) {
                    expiryDay1Flag = 1;
                } else {
                    expiryDay1Flag = 0;
                }
                break;
            case R.id.expiry_day_3_box:
                if (isChecked) {
                    expiryDay3Flag = 1;
                } else {
                    expiryDay3Flag = 0;
                }
                break;
            case R.id.expiry_day_30_box:
                if (isChecked) {
                    expiryDay30Flag = 1;
                } else {
                    expiryDay30Flag = 0;
                }
                break;
            case R.id.expiry_day_7_box:
                if (isChecked) {
                    expiryDay7Flag = 1;
                } else {
                    expiryDay7Flag = 0;
                }
                break;

            case R.id.warranty_day_0_box:
                if (isChecked) {
                    warrantyDay0Flag = 1;
                } else {
                    warrantyDay0Flag = 0;
                }
                break;
            case R.id.warranty_day_1_box:
                if (isChecked) {
                    warrantyDay1Flag = 1;
                } else {
                    warrantyDay1Flag = 0;
                }
                break;
            case R.id.warranty_day_3_box:
                if (isChecked) {
                    warrantyDay3Flag = 1;
                } else {
                    warrantyDay3Flag = 0;
                }
                break;
            case R.id.warranty_day_30_box:
                if (isChecked) {
                    warrantyDay30Flag = 1;
                } else {
                    warrantyDay30Flag = 0;
                }
                break;
            case R.id.warranty_day_7_box:
                if (isChecked) {
                    warrantyDay7Flag = 1;
                } else {
                    warrantyDay7Flag = 0;
                }
                break;
            case R.id.custom_day_0_box:
                if (isChecked) {
                    customDay0Flag = 1;
                } else {
                    customDay0Flag = 0;
                }
                break;
            case R.id.custom_day_1_box:
                if (isChecked) {
                    customDay1Flag = 1;
                } else {
                    customDay1Flag = 0;
                }
                break;
            case R.id.custom_day_3_box:
                if (isChecked) {
                    customDay3Flag = 1;
                } else {
                    customDay3Flag = 0;
                }
                break;
            case R.id.custom_day_30_box:
                if (isChecked) {
                    customDay30Flag = 1;
                } else {
                    customDay30Flag = 0;
                }
                break;
            case R.id.custom_day_7_box:
                if (isChecked) {
                    customDay7Flag = 1;
                } else {
                    customDay7Flag = 0;
                }
                break;
        }
    }
    /**
     * Turns a second-based timestamp string into a yyyy-MM-dd string in the default time zone;
     * appending "000" to the digits multiplies by 1000, so "86400" becomes 86400000 ms.
     */
    public static String formatTimestamp(String timestamp) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

        // 将时间戳转换为 Date 对象
        Date date = new Date(Long.valueOf(timestamp + "000"));

        // 格式化输出
        return outputFormat.format(date);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered with the same action it was registered with in initialize, so no preview
        // broadcast reaches this activity after it is destroyed.
        BroadcastManager.getInstance(getActivityContext()).unregisterReceiver(deleteReceiver, "com.luck.picture.lib.action.delete_preview_position");
        // On the way out, the picker cache is cleared again when permission is held.
        checkStoragePermission();
    }

    /**
     * Returns the activity itself; toasts, dialogs, colors and the broadcast manager all take
     * their context from here.
     */
    public Context getActivityContext() {
        return this;
    }
}
