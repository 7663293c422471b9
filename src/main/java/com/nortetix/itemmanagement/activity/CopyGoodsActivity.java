/*
 * Copies an existing goods record into a new one: it loads the record for the id in the intent,
 * fills every form field, checkbox and the image grid from it, lets the user edit, and submits the
 * result as a fresh create request. Each selection field keeps its display text in a TextView and
 * its id as a decimal string in a paired field. Each date field keeps seconds since the epoch as a
 * string, with "0" meaning unset. On submit, grid items whose path contains "http" are gathered
 * and bound to the new record by id after it is created, while local files are first uploaded to
 * object storage and their storage keys go with the create call. A broadcast from the picture
 * preview keeps the grid and the loaded record's image list in step when an image is deleted
 * there.
 */
package com.nortetix.itemmanagement.activity;

import com.nortetix.itemmanagement.R;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import app.api.request.BindImageGoodsRequest;
import app.api.request.CreateGoodsRequest;
import app.api.request.GetAdvanceDaysRuleRequest;
import app.api.request.GoodsDetailRequest;
import app.dialog.ActivityHelper;
import app.imageloader.GlideImageEngine;
import app.imageloader.MediaAdapter;
import app.navigation.ActivityLauncher;
import app.oss.OssManager;
import app.ui.picker.HousePopup;
import app.ui.picker.TypeDialog;
import app.util.UuidUtils;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import com.nortetix.itemmanagement.activity.dialogfragment.ChooseBrandDialogFragment;
import com.nortetix.itemmanagement.activity.dialogfragment.ChooseFromDialogFragment;
import com.nortetix.itemmanagement.activity.dialogfragment.ChooseSPDialogFragment;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.CreateGoodsResult;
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
 * The activity is the click listener for the picker rows, the submit button and the upload view,
 * and the checked-change listener for all fifteen advance-day checkboxes. onClick and
 * onCheckedChanged dispatch on the view id, so a new row or checkbox needs a listener set in
 * initViews and a case in the matching switch.
 */
public class CopyGoodsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * 存储地点配置
     */
    public LinearLayout storagePointLayout;
    public TextView storagePointView;
    /**
     * Storage point id as a decimal string. It is "0" until chosen or loaded, and it goes back to
     * "0" when a different house is picked. saveGoods passes it through Integer.parseInt, so it
     * must stay numeric.
     */
    public String storagePointId = "0";
    /**
     * 地点配置
     */
    public LinearLayout houseLayout;
    public TextView houseView;
    /**
     * House id string under the same rule. It is handed to the storage-point dialog and to the
     * house popup as their current selection, and showHouseDialog compares it with a new pick to
     * decide whether to reset the storage point.
     */
    public String houseId = "0";
    /**
     * 类型配置
     */
    public LinearLayout typeLayoutPicker;
    public TextView typeView;
    /**
     * Type id string, "0" until set; TypeDialog receives it as the current selection and saveGoods
     * parses it to int.
     */
    public String typeId = "0";
    /**
     * 来源配置
     */
    public LinearLayout fromLayout;
    public TextView fromView;
    /**
     * Source id string, "0" until set; it is passed to ChooseFromDialogFragment under the "fromId"
     * key and parsed to int on submit.
     */
    public String fromId = "0";
    /**
     * 品牌配置
     */
    public LinearLayout brandLayout;
    public TextView brandView;
    /**
     * Brand id string, "0" until set; it is passed to ChooseBrandDialogFragment under the
     * "brandId" key and parsed to int on submit.
     */
    public String brandId = "0";
    /**
     * 购入日期
     */
    public LinearLayout buyTimeLayout;
    public TextView buyTimeView;
    /**
     * Purchase time in seconds since the epoch, kept as a string. It comes from the loaded record
     * or from toTimestamp after a date pick, and saveGoods parses it with Integer.parseInt.
     */
    public String buyTime = "0";
    /**
     * 到期日期
     */
    public LinearLayout expirationLayout;
    public TextView expirationView;
    /**
     * Expiration time in seconds as a string, filled the same way as buyTime and parsed to int on
     * submit.
     */
    public String expirationTime = "0";
    /**
     * 保修日期
     */
    public LinearLayout warrantyLayout;
    public TextView warrantyView;
    /**
     * Warranty time in seconds as a string, filled from the record or from the warranty date
     * picker.
     */
    public String warrantyTime = "0";
    /**
     * 自定义提醒
     */
    public LinearLayout remindLayout;
    public TextView remindView;
    /**
     * Custom reminder time in seconds as a string, filled from the record or from the reminder
     * date picker.
     */
    public String customRemindTime = "0";
    /**
     * 提醒事项
     */
    public EditText remindMatterEdit;

    public EditText nameEdit;
    public EditText quantityEdit;
    public EditText unitEdit;
    public EditText priceEdit;
    public EditText modelEdit;
    public EditText capacityEdit;
    public EditText remarksEdit;
    public ImageView clearExpirationIcon;
    public ImageView clearWarrantyIcon;
    public ImageView clearRemindIcon;
    public TextView uploadView;
    public Button submitButton;
    public CheckBox expirationDay0Box;
    public CheckBox expirationDay1Box;
    public CheckBox expirationDay3Box;
    public CheckBox expirationDay7Box;
    public CheckBox expirationDay30Box;
    /**
     * Each of the fifteen flags is 1 while its checkbox is checked and 0 otherwise. Only
     * onCheckedChanged keeps them in step with the boxes, and saveGoods sends these ints, not the
     * checkbox states.
     */
    public int expirationDay0Flag = 0;
    public int expirationDay1Flag = 0;
    public int expirationDay3Flag = 0;
    public int expirationDay7Flag = 0;
    public int expirationDay30Flag = 0;
    public CheckBox warrantyDay0Box;
    public CheckBox warrantyDay1Box;
    public CheckBox warrantyDay3Box;
    public CheckBox warrantyDay7Box;
    public CheckBox warrantyDay30Box;
    public int warrantyDay0Flag = 0;
    public int warrantyDay1Flag = 0;
    public int warrantyDay3Flag = 0;
    public int warrantyDay7Flag = 0;
    public int warrantyDay30Flag = 0;
    public CheckBox customDay0Box;
    public CheckBox customDay1Box;
    public CheckBox customDay3Box;
    public CheckBox customDay7Box;
    public CheckBox customDay30Box;
    public int customDay0Flag = 0;
    public int customDay1Flag = 0;
    public int customDay3Flag = 0;
    public int customDay7Flag = 0;
    public int customDay30Flag = 0;

    /**
     * Read from the "extra:goods_id" intent extra, or -1 when the extra is absent; it is sent as a
     * string to the detail request.
     */
    public int goodsId;
    /**
     * Record returned by the detail request. It stays null until that request succeeds, which is
     * why the preview-delete receiver checks it before touching all_imgs.
     */
    public Goods goods;
    //图片或视频等媒体选择器
    public PictureParameterStyle selectorStyle;
    public MediaAdapter pictureAdapter;
    public RecyclerView recyclerView;
    /**
     * Media shown in the grid and read by saveGoods to decide what to upload and what to bind. The
     * detail callback builds it from the server images, and a picker result replaces it. It stays
     * null until one of those happens.
     */
    public List<LocalMedia> selectedMedia;
    /**
     * Grid items that already live on the server, gathered by saveGoods. The create callback reads
     * them to build the bind request, and each save clears and rebuilds the list.
     */
    public List<LocalMedia> remoteMedia;
    public AlertDialog messageDialog, limitDialog;

    public GoodsDetailRequest goodsDetailRequest;
    public CreateGoodsRequest createGoodsRequest;
    public BindImageGoodsRequest bindImageGoodsRequest;
    public GetAdvanceDaysRuleRequest advanceDaysRuleRequest;

    /**
     * 预览中删除图片的广播接收器
     */
    public final BroadcastReceiver previewDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Only the preview's delete action is handled; the "position" extra indexes the grid.
            // When goods is loaded and the position lies inside all_imgs, the record's list loses
            // the same entry. For example, position 2 with three loaded images removes the third
            // image from both, but with only two loaded images just the grid item goes.
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Bundle.getInt yields 0 when the key is missing, so a broadcast without
                    // "position" removes the first item.
                    int position = extras.getInt("position");
                    if (goods != null && position < goods.all_imgs.size()) {
                        goods.all_imgs.remove(position);
                    }
                    pictureAdapter.remove(position);
                    // Notifying one removed slot lets the items after it shift down without
                    // rebinding the whole grid.
                    pictureAdapter.notifyItemRemoved(position);
                }
            }
        }
    };

    /**
     * 添加图片、视频或文件
     */
    public final MediaAdapter.MediaAddListener onAddPicClickListener = () -> {
        // 进入相册
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(CopyGoodsActivity.this).openGallery(PictureMimeType.ofImage());
        pictureSelectionModel.imageEngine(GlideImageEngine.getInstance());
        pictureSelectionModel.setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle());
        pictureSelectionModel.setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle());
        pictureSelectionModel.setRecyclerAnimationMode(1);
        pictureSelectionModel.isWithVideoImage(true);
        pictureSelectionModel.isMaxSelectEnabledMask(true);
        // The cap of three matches setSelectMax(3) on the grid adapter, so the picker and the grid
        // agree on how many items fit.
        pictureSelectionModel.maxSelectNum(3);
        pictureSelectionModel.minSelectNum(1);
        pictureSelectionModel.imageSpanCount(4);
        pictureSelectionModel.isReturnEmpty(false);
        pictureSelectionModel.isGif(true);
        pictureSelectionModel.selectionMode(2);
        pictureSelectionModel.isPreviewImage(true);
        pictureSelectionModel.isCamera(true);
        pictureSelectionModel.isZoomAnim(true);
        pictureSelectionModel.isCompress(true);
        pictureSelectionModel.compressQuality(50);
        pictureSelectionModel.minimumCompressSize(50);
        // Seeds the picker with the grid's current items as its existing selection. The list that
        // comes back then replaces the grid as a whole in onActivityResult and is not appended to
        // it.
        pictureSelectionModel.selectionData(pictureAdapter.getData());
        // CHOOSE_REQUEST must stay equal to the case checked in onActivityResult, or picked media will not
        // reach the grid.
        pictureSelectionModel.forResult(PictureConfig.CHOOSE_REQUEST);
    };

    /**
     * 返回设置选框参数
     */
    public final PictureParameterStyle createPictureSelectorConfig() {
        // Builds a new style object on each call. initPictureGrid stores the result in the
        // selectorStyle field, and both the video and image previews opened from the grid read it
        // from there.
        PictureParameterStyle selectorStyle = new PictureParameterStyle();
        boolean isDarkPictureStyle = false;
        selectorStyle.isChangeStatusBarFontColor = isDarkPictureStyle;
        selectorStyle.isOpenCompletedNumStyle = isDarkPictureStyle;
        selectorStyle.isOpenCheckNumStyle = true;
        selectorStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        selectorStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        selectorStyle.pictureContainerBackgroundColor = ContextCompat.getColor(getActivityContext(), R.color.picker_container_bg);
        selectorStyle.pictureTitleUpResId = R.drawable.picker_title_arrow_up;
        selectorStyle.pictureTitleDownResId = R.drawable.picker_title_arrow_down;
        selectorStyle.pictureFolderCheckedDotStyle = R.drawable.picker_folder_dot;
        selectorStyle.pictureLeftBackIcon = R.drawable.picker_back_icon;
        selectorStyle.pictureTitleTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_title_text);
        selectorStyle.pictureCancelTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_bar_text);
        selectorStyle.pictureRightDefaultTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_bar_text);
        ContextCompat.getColor(getActivityContext(), R.color.picker_title_text);
        selectorStyle.pictureUnCompleteBackgroundStyle = R.drawable.picker_uncomplete_bg;
        selectorStyle.pictureCompleteBackgroundStyle = R.drawable.picker_complete_bg;
        selectorStyle.pictureAlbumStyle = R.drawable.picker_album_item_bg;
        selectorStyle.pictureCheckedStyle = R.drawable.picker_checkbox;
        selectorStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picker_title_bg;
        selectorStyle.pictureWeChatChooseStyle = R.drawable.picker_wechat_choose;
        selectorStyle.pictureWeChatLeftBackStyle = R.drawable.picker_wechat_back;
        selectorStyle.pictureBottomBgColor = ContextCompat.getColor(getActivityContext(), R.color.picker_bottom_bar_bg);
        selectorStyle.pictureCheckNumBgStyle = R.drawable.picker_check_num_bg;
        selectorStyle.picturePreviewTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_title_text);
        selectorStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_unpreview_text);
        selectorStyle.pictureCompleteTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_title_text);
        selectorStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getActivityContext(), R.color.picker_bar_text);
        selectorStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getActivityContext(), R.color.picker_preview_bottom_bg);
        selectorStyle.pictureExternalPreviewDeleteStyle = R.drawable.picker_preview_delete;
        selectorStyle.pictureOriginalControlStyle = R.drawable.picker_original_checkbox;
        selectorStyle.pictureOriginalFontColor = ContextCompat.getColor(getActivityContext(), R.color.picker_original_text);
        selectorStyle.pictureExternalPreviewGonePreviewDelete = true;
        selectorStyle.pictureNavBarColor = Color.parseColor("#393a3e");
        // Title bar height and arrow padding are given in dp and turned into pixels for the
        // current screen density.
        selectorStyle.pictureTitleBarHeight = ScreenUtils.dip2px(getActivityContext(), 48.0F);
        selectorStyle.pictureTitleRightArrowLeftPadding = ScreenUtils.dip2px(getActivityContext(), 3.0F);
        ContextCompat.getColor(getActivityContext(), R.color.picker_crop_bar);
        ContextCompat.getColor(getActivityContext(), R.color.picker_crop_bar);
        Color.parseColor("#393a3e");
        ContextCompat.getColor(getActivityContext(), R.color.picker_original_text);
        return selectorStyle;
    }

    /**
     * 初始化选择图片界面
     */
    public final void initPictureGrid(Bundle state) {
        recyclerView = findViewById(R.id.recycler);
        // The grid has four columns, matching the span of 4 in the spacing decoration below, so
        // both numbers must change together.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // The 8 dp gap becomes pixels before it goes to the decoration; the false argument leaves
        // the outer edges without spacing.
        int spacing = ScreenUtils.dip2px(this, 8.0F);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacing, false));

        // 选择图片适配器
        pictureAdapter = new MediaAdapter(getActivityContext(), onAddPicClickListener);
        // When the saved-state bundle holds a list under "selectorList", the grid restores it.
        // Otherwise the grid starts empty until the detail request fills it.
        if (state != null && state.getParcelableArrayList("selectorList") != null) {
            List<LocalMedia> mediaList = state.getParcelableArrayList("selectorList");
            pictureAdapter.setData(mediaList);
        }

        // The style must exist before any item can be clicked, because both preview branches in
        // the click listener read selectorStyle.
        selectorStyle = createPictureSelectorConfig();
        pictureAdapter.setSelectMax(3);
        recyclerView.setAdapter(pictureAdapter);

        // A tap opens a preview chosen from the item's mime type; the size check guards against a
        // click arriving after the list has been emptied.
        pictureAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectData = pictureAdapter.getData();
            if (selectData.size() > 0) {
                LocalMedia media = selectData.get(position);
                String pictureType = media.getMimeType();
                int mediaType = PictureMimeType.getMimeType(pictureType);
                // PictureMimeType.getMimeType turns the mime string into a category code. Codes 2
                // and 3 open the video and audio previews; any other code goes to the image
                // preview, which gets the whole list and the tapped position so it can page
                // through the items.
                switch (mediaType) {
                    case 2:
                        // 预览视频
                        PictureSelectionModel videoPreview = PictureSelector.create(CopyGoodsActivity.this).themeStyle(R.style.picture_preview_style);
                        videoPreview.setPictureStyle(selectorStyle);
                        // If getAndroidQToPath() is empty, getPath() is used as the video source instead.
                        videoPreview.externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    case 3:
                        // 预览音频
                        PictureSelector.create(CopyGoodsActivity.this).externalPictureAudio(PictureMimeType.isContent(media.getPath())
                                ? media.getAndroidQToPath() : media.getPath());
                        break;
                    default:
                        // 预览图片
                        PictureSelectionModel imagePreview = PictureSelector.create(CopyGoodsActivity.this).themeStyle(R.style.picture_preview_style);
                        imagePreview.setPictureStyle(selectorStyle);
                        imagePreview.setRequestedOrientation(-1);
                        imagePreview.isNotPreviewDownload(true);
                        imagePreview.imageEngine(GlideImageEngine.getInstance());
                        imagePreview.openExternalPreview(position, selectData);
                        break;
                }
            }
        });
    }

    public CopyGoodsActivity() {
        // remoteMedia is created here so saveGoods can clear it without a null check;
        // selectedMedia gets no such setup and stays null until it is filled.
        remoteMedia = new ArrayList<>();
    }

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        // The layout is set before initPictureGrid runs, because that method looks up
        // R.id.recycler in it.
        this.setContentView(R.layout.activity_copy_goods);
        ActivityHelper.setup(this);
        this.initPictureGrid(savedInstanceState);
    }

    @Override
    public void initialize() {
        // A missing extra gives -1, which still goes to the detail request as "-1".
        goodsId = getIntent().getIntExtra("extra:goods_id", -1);
        // 检查存储权限
        runStoragePermissionCheck();
        // 注册广播接收者
        BroadcastManager.getInstance(getActivityContext()).registerReceiver(previewDeleteReceiver, "com.luck.picture.lib.action.delete_preview_position");

        // The callback writes into views found by initViews and into the adapter built by
        // initPictureGrid, so both must already exist when the response arrives. A null record
        // returns early and leaves the form as it was.
        goodsDetailRequest = new GoodsDetailRequest(this, new GoodsDetailRequest.Callback() {
            @Override
            public void onSuccess(String response, Goods goods) {
                if (goods == null) {
                    return;
                }
                CopyGoodsActivity.this.goods = goods;
                // Ids are kept as strings by joining them to "", so a house_id of 7 becomes "7"
                // and Integer.parseInt turns it back into 7 on submit.
                storagePointId = "" + goods.storage_point_id;
                houseId = "" + goods.house_id;
                typeId = "" + goods.type_id;
                fromId = "" + goods.from_id;
                brandId = "" + goods.brand_id;
                expirationTime = "" + goods.expiration_time;
                warrantyTime = "" + goods.warranty_time;
                customRemindTime = "" + goods.custom_remind_time;
                nameEdit.setText(goods.name);
                quantityEdit.setText("" + goods.quantity);
                unitEdit.setText(goods.unit);
                priceEdit.setText(goods.price);
                modelEdit.setText(goods.model);
                capacityEdit.setText(goods.capacity);
                remarksEdit.setText(goods.remarks);
                storagePointView.setText(goods.storage_point);
                houseView.setText(goods.house);
                typeView.setText(goods.type);
                fromView.setText(goods.from);
                brandView.setText(goods.brand);
                buyTime = "" + goods.buy_time;
                // A time above zero is shown through formatTimestamp. Zero or less leaves the text
                // empty, and the date pickers read empty text as "open on today".
                buyTimeView.setText(goods.buy_time > 0 ? formatTimestamp("" + goods.buy_time) : "");
                expirationView.setText(goods.expiration_time > 0 ? formatTimestamp("" + goods.expiration_time) : "");
                warrantyView.setText(goods.warranty_time > 0 ? formatTimestamp("" + goods.warranty_time) : "");
                remindView.setText(goods.custom_remind_time > 0 ? formatTimestamp("" + goods.custom_remind_time) : "");
                remindMatterEdit.setText(goods.custom_remind_matter);
                if (goods.expiration_time > 0) {
                    clearExpirationIcon.setVisibility(View.GONE);
                }
                if (goods.warranty_time > 0) {
                    clearWarrantyIcon.setVisibility(View.GONE);
                }
                if (goods.custom_remind_time > 0) {
                    clearRemindIcon.setVisibility(View.GONE);
                }
                // This activity listens to every checkbox, and setChecked notifies it only when
                // the state changes. A box set to true runs onCheckedChanged and sets its flag to
                // 1. A box set to false while already unchecked fires nothing, so its flag stays
                // at its default 0. Either way the flags end up matching the loaded record.
                expirationDay0Box.setChecked(goods.expiration_advance_days_0 == 1);
                expirationDay1Box.setChecked(goods.expiration_advance_days_1 == 1);
                expirationDay3Box.setChecked(goods.expiration_advance_days_3 == 1);
                expirationDay7Box.setChecked(goods.expiration_advance_days_7 == 1);
                expirationDay30Box.setChecked(goods.expiration_advance_days_30 == 1);
                warrantyDay0Box.setChecked(goods.warranty_advance_days_0 == 1);
                warrantyDay1Box.setChecked(goods.warranty_advance_days_1 == 1);
                warrantyDay3Box.setChecked(goods.warranty_advance_days_3 == 1);
                warrantyDay7Box.setChecked(goods.warranty_advance_days_7 == 1);
                warrantyDay30Box.setChecked(goods.warranty_advance_days_30 == 1);
                customDay0Box.setChecked(goods.custom_advance_days_0 == 1);
                customDay1Box.setChecked(goods.custom_advance_days_1 == 1);
                customDay3Box.setChecked(goods.custom_advance_days_3 == 1);
                customDay7Box.setChecked(goods.custom_advance_days_7 == 1);
                customDay30Box.setChecked(goods.custom_advance_days_30 == 1);
                // Server images are turned into LocalMedia entries in their all_imgs order. The
                // index passed to setPosition is the same position the preview-delete receiver later uses
                // to remove from all_imgs.
                selectedMedia = new ArrayList<>();
                for (int i = 0, m = goods.all_imgs.size(); i < m; i++) {
                    GoodsImage image = goods.all_imgs.get(i);
                    LocalMedia media = new LocalMedia();
                    media.setPath(image.img_url);
                    media.setPosition(i);
                    // The server image id set here is the value the create callback later joins
                    // into the bind request.
                    media.setId(image.id);
                    selectedMedia.add(media);
                }
                pictureAdapter.setData(selectedMedia);
                // Without this full refresh the grid would keep showing its earlier contents after
                // setData.
                pictureAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message, String jsonStr) {

            }
        });
        // The request goes out at once with the current user's id; nothing on the form is filled
        // until its callback runs.
        goodsDetailRequest.getGoodsDetail(App.getInstance().getUserInfo().user_id, "" + goodsId);

        // The bind callbacks are empty. The create callback sends the bind request and then
        // finishes the activity without waiting for its result.
        bindImageGoodsRequest = new BindImageGoodsRequest(this, new BindImageGoodsRequest.Callback() {
            @Override
            public void onError(int code, String message, String jsonStr) {

            }

            @Override
            public void onSuccess(String message) {

            }
        });

        createGoodsRequest = new CreateGoodsRequest(this, new CreateGoodsRequest.Callback() {
            @Override
            public void onError(int code, String message, GoodsUpperLimitResult goodsUpperLimitResult) {
                // An error code of 101300 opens the limit dialog with the counts, VIP expiry and
                // level from the result. Any other code shows a short failure toast, and the form
                // stays open for another try.
                if (code == 101300) {
                    showGoodsLimitDialog(goodsUpperLimitResult.total_goods_num,
                            goodsUpperLimitResult.goods_quantity_toplimit,
                            goodsUpperLimitResult.vip_expiration_time,
                            goodsUpperLimitResult.vip_level);
                } else {
                    Toast.makeText(getActivityContext(), "添加失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String response, CreateGoodsResult newGoods) {
                // Server images gathered at save time are bound to the new record by id, joined
                // with "-". For ids 12 and 15 the loop builds "12-15-", and dropping the last
                // character gives "12-15". The size check keeps substring from running on an empty
                // string.
                if (remoteMedia.size() > 0) {
                    String joined = "";
                    for (LocalMedia localMedia : remoteMedia) {
                        joined += localMedia.getId() + "-";
                    }
                    joined = joined.substring(0, joined.length() - 1);
                    bindImageGoodsRequest.bindImageGoodsToOtherGoods(App.getInstance().getUserInfo().user_id, "" + newGoods.goods.id, joined);
                }
                Toast.makeText(getActivityContext(), "添加成功", Toast.LENGTH_SHORT).show();
                sendEvent(4);
                // The activity closes right after the toast and the event, whether or not a bind
                // request was sent.
                finish();
            }
        });

        advanceDaysRuleRequest = new GetAdvanceDaysRuleRequest(this, new GetAdvanceDaysRuleRequest.GetAdvanceDaysRuleCallback() {
            @Override
            public void onSuccess(String message) {
                // The rule text from the server goes straight into the message dialog; a failed
                // request shows nothing.
                CopyGoodsActivity.this.showMessageDialog(message);
            }

            @Override
            public void onFailure(int code, String message, String msg) {
            }
        });
    }

    @Override
    public void initViews() {
        // Every view field used later by the detail callback, saveGoods and the pickers is set
        // here, so this must run before any of them.
        submitButton = findViewById(R.id.buttonSubmit);
        nameEdit = findViewById(R.id.edittext_name);
        quantityEdit = findViewById(R.id.edittext_quantity);
        unitEdit = findViewById(R.id.edittext_unit);
        priceEdit = findViewById(R.id.edittext_price);
        modelEdit = findViewById(R.id.edittext_model);
        capacityEdit = findViewById(R.id.edittext_capacity);
        remarksEdit = findViewById(R.id.editText_remarks);

        storagePointLayout = findViewById(R.id.linearLayoutStoragePointPicker);
        storagePointView = findViewById(R.id.textViewStoragePoint);
        houseLayout = findViewById(R.id.linearLayoutHousePicker);
        houseView = findViewById(R.id.textViewHouse);
        typeLayoutPicker = findViewById(R.id.typeLayoutPicker);
        typeView = findViewById(R.id.textViewType);
        fromLayout = findViewById(R.id.linearLayoutFromPicker);
        fromView = findViewById(R.id.textViewFrom);
        brandLayout = findViewById(R.id.linearLayoutBrandPicker);
        brandView = findViewById(R.id.textViewBrand);
        buyTimeLayout = findViewById(R.id.linearLayoutBuyTimePicker);
        buyTimeView = findViewById(R.id.textViewBuyTime);
        expirationLayout = findViewById(R.id.linearLayoutExpirationTimePicker);
        expirationView = findViewById(R.id.textViewExpirationTime);
        warrantyLayout = findViewById(R.id.linearLayoutWarrantyTimePicker);
        warrantyView = findViewById(R.id.textViewWarrantyTime);
        remindLayout = findViewById(R.id.linearLayoutRemindPicker);
        remindView = findViewById(R.id.textViewRemindTime);
        remindMatterEdit = findViewById(R.id.edittext_remind_matter);
        uploadView = findViewById(R.id.textViewUpload);
        clearExpirationIcon = findViewById(R.id.clearExpirationButton);
        clearWarrantyIcon = findViewById(R.id.clearWarrantyTimeButton);
        clearRemindIcon = findViewById(R.id.clearRemindButton);

        expirationDay0Box = findViewById(R.id.checkBoxExpirationDay0);
        expirationDay1Box = findViewById(R.id.checkBoxExpirationDay1);
        expirationDay3Box = findViewById(R.id.checkBoxExpirationDay3);
        expirationDay7Box = findViewById(R.id.checkBoxExpirationDay7);
        expirationDay30Box = findViewById(R.id.checkBoxExpirationDay30);
        warrantyDay0Box = findViewById(R.id.checkBoxWarrantyDay0);
        warrantyDay1Box = findViewById(R.id.checkBoxWarrantyDay1);
        warrantyDay3Box = findViewById(R.id.checkBoxWarrantyDay3);
        warrantyDay7Box = findViewById(R.id.checkBoxWarrantyDay7);
        warrantyDay30Box = findViewById(R.id.checkBoxWarrantyDay30);
        customDay0Box = findViewById(R.id.checkBoxCustomDay0);
        customDay1Box = findViewById(R.id.checkBoxCustomDay1);
        customDay3Box = findViewById(R.id.checkBoxCustomDay3);
        customDay7Box = findViewById(R.id.checkBoxCustomDay7);
        customDay30Box = findViewById(R.id.checkBoxCustomDay30);

        submitButton.setOnClickListener(this);
        storagePointLayout.setOnClickListener(this);
        houseLayout.setOnClickListener(this);
        typeLayoutPicker.setOnClickListener(this);
        fromLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        buyTimeLayout.setOnClickListener(this);
        expirationLayout.setOnClickListener(this);
        warrantyLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        clearExpirationIcon.setOnClickListener(this);
        clearWarrantyIcon.setOnClickListener(this);
        clearRemindIcon.setOnClickListener(this);
        uploadView.setOnClickListener(this);

        // All fifteen checkboxes share this activity as their listener; onCheckedChanged tells
        // them apart by view id.
        expirationDay0Box.setOnCheckedChangeListener(this);
        expirationDay1Box.setOnCheckedChangeListener(this);
        expirationDay3Box.setOnCheckedChangeListener(this);
        expirationDay7Box.setOnCheckedChangeListener(this);
        expirationDay30Box.setOnCheckedChangeListener(this);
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

    /**
     * 转换时间为时间戳（秒）
     */
    public final String toTimestamp(String time, String format) {
        try {
            // A null or empty pattern falls back to "yyyy-MM-dd". The pickers build strings
            // without zero padding, such as a month of 3 and a day of 5. SimpleDateFormat still
            // parses these because each numeric field is cut off by the "-" that follows it.
            if (format == null || format.isEmpty()) {
                format = "yyyy-MM-dd";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Parsing uses the default time zone, so the result is local midnight of the chosen
            // day.
            Date date = sdf.parse(time);
            long timestampInMilliseconds = date.getTime();
            // Integer division drops the milliseconds; 86400123 ms becomes 86400 seconds.
            long timestampInSeconds = timestampInMilliseconds / 1000;
            return String.valueOf(timestampInSeconds);
        } catch (Exception e) {
            // Any parse failure prints the stack trace and returns an empty string instead of
            // throwing.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 申请存储权限
     */
    public final void runStoragePermissionCheck() {
        // When write permission is already granted, the picker's cache files are deleted.
        // Otherwise permission is requested with request code 1 and the cache stays. The method
        // also runs after each upload and in onDestroy, so the cache is cleared at those points
        // whenever permission is held.
        if (PermissionChecker.checkSelfPermission(getActivityContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PictureCacheManager.deleteAllCacheDirRefreshFile(getActivityContext());
        } else {
            PermissionChecker.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
    }

    public Context getActivityContext() {
        // Returns the activity itself, so anonymous callbacks can reach a Context where "this"
        // would mean the callback object.
        return this;
    }

    /**
     * 保存物品
     */
    @SuppressLint("LongLogTag")
    public final void saveGoods() {
        // Clearing first means each save rebuilds the list from the current grid, so pressing
        // submit again does not add server images twice.
        remoteMedia.clear();
        // 上传新增的图片或视频/文件
        if (selectedMedia != null && selectedMedia.size() > 0) {
            final Map<String, String> uploadMap = new HashMap<>();
            for (LocalMedia media : selectedMedia) {
                // Items whose getPath() contains "http" count as already on the server. They are not
                // uploaded again. Instead they are gathered in remoteMedia and bound to the new
                // goods by id once it exists.
                if (!media.getPath().contains("http")) {
                    // 宽或高为0时重新获取图片的宽高
                    if (media.getWidth() == 0 || media.getHeight() == 0) {
                        MediaExtraInfo extraInfo;
                        if (PictureMimeType.isHasImage(media.getMimeType())) {
                            extraInfo = MediaUtils.getImageSize(media.getPath());
                            media.setWidth(extraInfo.getWidth());
                            media.setHeight(extraInfo.getHeight());
                        } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                            extraInfo = MediaUtils.getVideoSize(PictureAppMaster.getInstance().getAppContext(), media.getPath());
                            media.setWidth(extraInfo.getWidth());
                            media.setHeight(extraInfo.getHeight());
                        }
                    }
                    // A local item with no real path, or whose file is gone, is skipped: it is
                    // neither uploaded nor bound.
                    if (media.getRealPath() == null || !(new File(media.getRealPath()).exists())) {
                        continue;
                    }
                    // The storage key is "UserData/", the user id, "/ImgGoods/" and a new uuid,
                    // followed by the real path's suffix from its last dot. A real path ending in
                    // "photo.jpg" gives ".jpg", and a path with no dot gives no suffix.
                    String uri = "UserData/" + App.getInstance().getUserInfo().user_id + "/ImgGoods/" + UuidUtils.generateUuid();
                    String suffix = (media.getRealPath().lastIndexOf(".") < 0 ? "" : media.getRealPath().substring(media.getRealPath().lastIndexOf(".")));
                    String fullUri = uri + suffix;
                    // From Android 10 (API 29, Q) onward the upload source is taken from getAndroidQToPath(). On
                    // earlier versions it is taken from getCompressPath().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        uploadMap.put(fullUri, media.getAndroidQToPath());
                    } else {
                        uploadMap.put(fullUri, media.getCompressPath());
                    }
                } else {
                    remoteMedia.add(media);
                }
            }

            // The create call waits for the upload only when at least one local file is queued.
            // Otherwise it runs at once with an empty key list, and server images are still bound
            // in the create callback.
            if (uploadMap.size() > 0) {
                OssManager.getInstance(this).uploadFiles(uploadMap, new OssManager.UploadCallback() {
                    @Override
                    public void onSuccess(String toastMsg) {
                        // The permission check runs again after the upload and, when permission is
                        // held, clears the picker cache.
                        runStoragePermissionCheck();
                        String joined = "";
                        // Keys are joined with "," in HashMap iteration order, which need not
                        // match grid order. Keys A and B build "A,B," and trimming the last
                        // character gives "A,B". uploadMap is non-empty here, so the substring
                        // always has a comma to drop.
                        for (String uri : uploadMap.keySet()) {
                            joined += uri + ",";
                        }
                        joined = joined.substring(0, joined.length() - 1);
                        // Every id field and time string goes through Integer.parseInt; an empty
                        // quantity is sent as 1. The same argument list appears in all three
                        // create calls of this method and differs only in the final image-key
                        // string, so a change to one call has to be made in all three.
                        createGoodsRequest.createGoods(
                                App.getInstance().getUserInfo().user_id,
                                nameEdit.getText().toString(),
                                houseView.getText().toString(),
                                Integer.parseInt(houseId),
                                storagePointView.getText().toString(),
                                Integer.parseInt(storagePointId),
                                typeView.getText().toString(),
                                Integer.parseInt(typeId),
                                Integer.parseInt(TextUtils.isEmpty(quantityEdit.getText().toString()) ? "1" : quantityEdit.getText().toString()),
                                unitEdit.getText().toString(),
                                fromView.getText().toString(),
                                Integer.parseInt(fromId),
                                priceEdit.getText().toString(),
                                brandView.getText().toString(),
                                Integer.parseInt(brandId),
                                modelEdit.getText().toString(),
                                capacityEdit.getText().toString(),
                                remarksEdit.getText().toString(),
                                0,
                                Integer.parseInt(buyTime),
                                Integer.parseInt(expirationTime),
                                0,
                                expirationDay0Flag,
                                expirationDay1Flag,
                                expirationDay3Flag,
                                expirationDay7Flag,
                                expirationDay30Flag,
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
                                joined
                        );
                    }

                    @Override
                    public void onFailure(String message) {
                        // On upload failure the permission check and a toast run, then
                        // AddGoodsActivity is started; no create request is sent.
                        runStoragePermissionCheck();
                        Toast.makeText(getActivityContext(), getResources().getText(R.string.fail_upload_picture), Toast.LENGTH_SHORT).show();
                        ActivityLauncher.start(getActivityContext(), Boolean.FALSE, AddGoodsActivity.class);
                    }
                });
            } else {
                // Every selected item was either on the server already or skipped, so nothing is
                // uploaded. The record is created with an empty key list, and server images are
                // bound afterwards in the create callback.
                createGoodsRequest.createGoods(
                        App.getInstance().getUserInfo().user_id,
                        nameEdit.getText().toString(),
                        houseView.getText().toString(),
                        Integer.parseInt(houseId),
                        storagePointView.getText().toString(),
                        Integer.parseInt(storagePointId),
                        typeView.getText().toString(),
                        Integer.parseInt(typeId),
                        Integer.parseInt(TextUtils.isEmpty(quantityEdit.getText().toString()) ? "1" : quantityEdit.getText().toString()),
                        unitEdit.getText().toString(),
                        fromView.getText().toString(),
                        Integer.parseInt(fromId),
                        priceEdit.getText().toString(),
                        brandView.getText().toString(),
                        Integer.parseInt(brandId),
                        modelEdit.getText().toString(),
                        capacityEdit.getText().toString(),
                        remarksEdit.getText().toString(),
                        0,
                        Integer.parseInt(buyTime),
                        Integer.parseInt(expirationTime),
                        0,
                        expirationDay0Flag,
                        expirationDay1Flag,
                        expirationDay3Flag,
                        expirationDay7Flag,
                        expirationDay30Flag,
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
                        ""
                );
            }
        } else {
            // No media list is present, so the record is created without images. remoteMedia was
            // just cleared, so the create callback binds nothing.
            createGoodsRequest.createGoods(
                    App.getInstance().getUserInfo().user_id,
                    nameEdit.getText().toString(),
                    houseView.getText().toString(),
                    Integer.parseInt(houseId),
                    storagePointView.getText().toString(),
                    Integer.parseInt(storagePointId),
                    typeView.getText().toString(),
                    Integer.parseInt(typeId),
                    Integer.parseInt(TextUtils.isEmpty(quantityEdit.getText().toString()) ? "1" : quantityEdit.getText().toString()),
                    unitEdit.getText().toString(),
                    fromView.getText().toString(),
                    Integer.parseInt(fromId),
                    priceEdit.getText().toString(),
                    brandView.getText().toString(),
                    Integer.parseInt(brandId),
                    modelEdit.getText().toString(),
                    capacityEdit.getText().toString(),
                    remarksEdit.getText().toString(),
                    0,
                    Integer.parseInt(buyTime),
                    Integer.parseInt(expirationTime),
                    0,
                    expirationDay0Flag,
                    expirationDay1Flag,
                    expirationDay3Flag,
                    expirationDay7Flag,
                    expirationDay30Flag,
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
                    ""
            );
        }
    }

    /**
     * 显示消息提示界面
     */
    public final void showMessageDialog(String message) {
        messageDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout the first time it is shown; replacing the content earlier would get
        // overwritten.
        messageDialog.show();
        messageDialog.setCancelable(true);
        Window window = messageDialog.getWindow();
        window.setContentView(R.layout.dialog_copy_goods_message);
        TextView titleView = window.findViewById(R.id.tv_message);
        Button okButton = window.findViewById(R.id.ok);
        // Text from the server may hold the two characters backslash and n. These are turned into
        // real line breaks, so a message written as "a\nb" shows as two lines.
        String realContent = message.replace("\\n", "\n");
        titleView.setText(realContent);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
            }
        });
    }

    /**
     * 显示存储地点选择对话框
     */
    public final void showStoragePointDialog() {
        ChooseSPDialogFragment dialog = new ChooseSPDialogFragment();
        Bundle args = new Bundle();
        // The current house and storage point ids go to the dialog as its starting selection. A
        // pick updates both the shown name and storagePointId.
        args.putString("houseId", houseId);
        args.putString("storagePointId", storagePointId);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "show");
        dialog.setOnStoragePointSelectedListener(new ChooseSPDialogFragment.OnStoragePointSelectedListener() {
            @Override
            public void onStoragePointPicked(String spName, String spId) {
                storagePointView.setText(spName);
                storagePointId = spId;
            }
        });
    }

    /**
     * 时间戳（秒）格式化为日期字符串
     */
    public static String formatTimestamp(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Appending "000" to the seconds string makes milliseconds without multiplying: "86400"
        // becomes 86400000. A non-numeric or empty string throws NumberFormatException. The
        // formatted result is zero-padded "yyyy-MM-dd" in the default time zone, which the date
        // pickers split on "-".
        long timestamp = Long.valueOf(time + "000");
        Date date = new Date(timestamp);
        return formatter.format(date);
    }

    /**
     * 显示地点选择对话框
     */
    public final void showHouseDialog() {
        HousePopup housePopup = new HousePopup(this);
        // The popup starts on the current house id and is anchored to the bottom of the content
        // layout.
        housePopup.setAreaId(houseId);
        housePopup.initView();
        housePopup.showAtLocation((View) findViewById(R.id.linearLayoutContent), Gravity.BOTTOM, 0, 0);
        housePopup.setOnHouseSelectedListener(new HousePopup.OnHouseSelectedListener() {
            @Override
            public void onHouseSelected(String areaName, String areaId) {
                // Picking a different house empties the storage point text and sets its id back to
                // "0", because the old point was chosen under the previous house. Picking the same
                // house again keeps it.
                if (!houseId.equals(areaId)) {
                    storagePointView.setText("");
                    storagePointId = "0";
                }
                houseView.setText(areaName);
                houseId = areaId;
            }
        });
    }

    /**
     * 显示类型选择对话框
     */
    public final void showTypeDialog() {
        TypeDialog typeDialog = new TypeDialog(this);
        typeDialog.setSelectedTypeId(typeId);
        typeDialog.initView();
        typeDialog.show();
        typeDialog.setOnTypeSelectedListener(new TypeDialog.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(String typeName, String typeId) {
                typeView.setText(typeName);
                // The parameter hides the field of the same name, so the activity instance is
                // named explicitly; a bare assignment would change only the parameter.
                CopyGoodsActivity.this.typeId = typeId;
            }
        });
    }

    /**
     * 显示来源选择对话框
     */
    public final void showFromDialog() {
        ChooseFromDialogFragment dialog = new ChooseFromDialogFragment();
        Bundle args = new Bundle();
        args.putString("fromId", fromId);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "show");
        dialog.setOnFromSelectedListener(new ChooseFromDialogFragment.OnFromSelectedListener() {
            @Override
            public void onFromPicked(String fromName, String fromId) {
                fromView.setText(fromName);
                // The parameter hides the field, so the outer instance is named to update fromId.
                CopyGoodsActivity.this.fromId = fromId;
            }
        });
    }


    /**
     * 显示品牌选择对话框
     */
    public final void showBrandDialog() {
        ChooseBrandDialogFragment dialog = new ChooseBrandDialogFragment();
        Bundle args = new Bundle();
        args.putString("brandId", brandId);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "show");
        dialog.setOnBrandSelectedListener(new ChooseBrandDialogFragment.OnBrandSelectedListener() {
            @Override
            public void onBrandPicked(String brandName, String brandId) {
                brandView.setText(brandName);
                // The parameter hides the field, so the outer instance is named to update brandId.
                CopyGoodsActivity.this.brandId = brandId;
            }
        });
    }


    /**
     * 显示日期选择对话框
     */
    public final void showExpirationDatePicker() {
        String time = expirationView.getText().toString();
        if (!time.isEmpty()) {
            // The shown text is split on "-" into year, month and day. The shown month counts from
            // 1, but DatePickerDialog counts from 0. A shown month of 3 therefore opens at index
            // 2, and picking index 2 writes 3 back. Empty text opens the dialog on today's date.
            String[] aTime = time.split("-");
            int year = Integer.valueOf(aTime[0]);
            int month = Integer.valueOf(aTime[1]);
            int dayOfMonth = Integer.valueOf(aTime[2]);
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // Builds an unpadded string from the pick, stores its seconds value
                            // through toTimestamp in expirationTime, shows the string as is, and
                            // hides the clear icon.
                            String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                            expirationTime = toTimestamp(selectedDate, null);
                            expirationView.setText(selectedDate);
                            clearExpirationIcon.setVisibility(View.GONE);
                        }
                    },
                    year,
                    month - 1,
                    dayOfMonth
            );
            datePickerDialog.show();
        } else {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                            expirationTime = toTimestamp(selectedDate, null);
                            expirationView.setText(selectedDate);
                            clearExpirationIcon.setVisibility(View.GONE);
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.show();
        }
    }


    /**
     * 显示日期选择对话框
     */
    public final void showWarrantyDatePicker() {
        String time = warrantyView.getText().toString();
        if (!time.isEmpty()) {
            // Same split and month shift as the expiration picker; empty text opens on today's
            // date.
            String[] aTime = time.split("-");
            int year = Integer.valueOf(aTime[0]);
            int month = Integer.valueOf(aTime[1]);
            int dayOfMonth = Integer.valueOf(aTime[2]);
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // The pick becomes seconds in warrantyTime, and the clear icon is
                            // hidden.
                            String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                            warrantyTime = toTimestamp(selectedDate, null);
                            warrantyView.setText(selectedDate);
                            clearWarrantyIcon.setVisibility(View.GONE);
                        }
                    },
                    year,
                    month - 1,
                    dayOfMonth
            );
            datePickerDialog.show();
        } else {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                            warrantyTime = toTimestamp(selectedDate, null);
                            warrantyView.setText(selectedDate);
                            clearWarrantyIcon.setVisibility(View.GONE);
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.show();
        }
    }

    /**
     * 显示日期选择对话框
     */
    public final void showBuyDatePicker() {
        String time = buyTimeView.getText().toString();
        if (!time.isEmpty()) {
            // Same split and month shift as the other pickers; this row has no clear icon to hide.
            String[] aTime = time.split("-");
            int year = Integer.valueOf(aTime[0]);
            int month = Integer.valueOf(aTime[1]);
            int dayOfMonth = Integer.valueOf(aTime[2]);
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // The pick becomes seconds in buyTime through toTimestamp, and the
                            // unpadded string is shown.
                            String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                            buyTime = toTimestamp(selectedDate, null);
                            buyTimeView.setText(selectedDate);
                        }
                    },
                    year,
                    month - 1,
                    dayOfMonth
            );
            datePickerDialog.show();
        } else {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                            buyTime = toTimestamp(selectedDate, null);
                            buyTimeView.setText(selectedDate);
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.show();
        }
    }


    /**
     * 显示日期选择对话框
     */
    public final void showRemindDatePicker() {
        String time = remindView.getText().toString();
        if (!time.isEmpty()) {
            // Same split and month shift as the other pickers; empty text opens on today's date.
            String[] aTime = time.split("-");
            int year = Integer.valueOf(aTime[0]);
            int month = Integer.valueOf(aTime[1]);
            int dayOfMonth = Integer.valueOf(aTime[2]);
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // The pick becomes seconds in customRemindTime, and the reminder clear
                            // icon is hidden.
                            String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                            customRemindTime = toTimestamp(selectedDate, null);
                            remindView.setText(selectedDate);
                            clearRemindIcon.setVisibility(View.GONE);
                        }
                    },
                    year,
                    month - 1,
                    dayOfMonth
            );
            datePickerDialog.show();
        } else {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                            customRemindTime = toTimestamp(selectedDate, null);
                            remindView.setText(selectedDate);
                            clearRemindIcon.setVisibility(View.GONE);
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id. The upload view fetches the advance-days rule text and shows it
        // in the message dialog; it does not upload anything.
        switch (v.getId()) {
            case R.id.buttonSubmit:
                // Submitting goes straight to saveGoods with no checks on the form first.
                saveGoods();
                break;
            case R.id.textViewUpload:
                advanceDaysRuleRequest.requestGetAdvanceDaysRule();
                break;
            case R.id.linearLayoutStoragePointPicker:
                showStoragePointDialog();
                break;
            case R.id.linearLayoutHousePicker:
                showHouseDialog();
                break;
            case R.id.typeLayoutPicker:
                showTypeDialog();
                break;
            case R.id.linearLayoutFromPicker:
                showFromDialog();
                break;
            case R.id.linearLayoutBrandPicker:
                showBrandDialog();
                break;
            case R.id.linearLayoutExpirationTimePicker:
                showExpirationDatePicker();
                break;
            case R.id.linearLayoutBuyTimePicker:
                showBuyDatePicker();
                break;
            case R.id.linearLayoutWarrantyTimePicker:
                showWarrantyDatePicker();
                break;
            case R.id.linearLayoutRemindPicker:
                showRemindDatePicker();
                break;
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with CHOOSE_REQUEST is handled; a cancelled picker leaves the
        // grid as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片、视频、音频选择结果回调
                case PictureConfig.CHOOSE_REQUEST:
                    // The picker's result replaces selectedMedia as a whole. The previous list is
                    // emptied first, and then the grid shows only what came back.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        selectedMedia.clear();
                    }
                    selectedMedia = selectList;
                    pictureAdapter.setData(selectedMedia);
                    pictureAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turns each checkbox id into its flag: checked gives 1 and unchecked gives 0. This runs
        // both for user taps and for the setChecked calls in the detail callback.
        switch (buttonView.getId()) {
            case R.id.checkBoxExpirationDay0:
                if (isChecked) {
                    expirationDay0Flag = 1;
                } else {
                    expirationDay0Flag = 0;
                }
                break;
            case R.id.checkBoxExpirationDay1:
                if (isChecked) {
                    expirationDay1Flag = 1;
                } else {
                    expirationDay1Flag = 0;
                }
                break;
            case R.id.checkBoxExpirationDay3:
                if (isChecked) {
                    expirationDay3Flag = 1;
                } else {
                    expirationDay3Flag = 0;
                }
                break;
            case R.id.checkBoxExpirationDay7:
                if (isChecked) {
                    expirationDay7Flag = 1;
                } else {
                    expirationDay7Flag = 0;
                }
                break;
            case R.id.checkBoxExpirationDay30:
                if (isChecked) {
                    expirationDay30Flag = 1;
                } else {
                    expirationDay30Flag = 0;
                }
                break;
            case R.id.checkBoxWarrantyDay0:
                if (isChecked) {
                    warrantyDay0Flag = 1;
                } else {
                    warrantyDay0Flag = 0;
                }
                break;
            case R.id.checkBoxWarrantyDay1:
                if (isChecked) {
                    warrantyDay1Flag = 1;
                } else {
                    warrantyDay1Flag = 0;
                }
                break;
            case R.id.checkBoxWarrantyDay3:
                if (isChecked) {
                    warrantyDay3Flag = 1;
                } else {
                    warrantyDay3Flag = 0;
                }
                break;
            case R.id.checkBoxWarrantyDay7:
                if (isChecked) {
                    warrantyDay7Flag = 1;
                } else {
                    warrantyDay7Flag = 0;
                }
                break;
            case R.id.checkBoxWarrantyDay30:
                if (isChecked) {
                    warrantyDay30Flag = 1;
                } else {
                    warrantyDay30Flag = 0;
                }
                break;
            case R.id.checkBoxCustomDay0:
                if (isChecked) {
                    customDay0Flag = 1;
                } else {
                    customDay0Flag = 0;
                }
                break;
            case R.id.checkBoxCustomDay1:
                if (isChecked) {
                    customDay1Flag = 1;
                } else {
                    customDay1Flag = 0;
                }
                break;
            case R.id.checkBoxCustomDay3:
                if (isChecked) {
                    customDay3Flag = 1;
                } else {
                    customDay3Flag = 0;
                }
                break;
            case R.id.checkBoxCustomDay7:
                if (isChecked) {
                    customDay7Flag = 1;
                } else {
                    customDay7Flag = 0;
                }
                break;
            case R.id.checkBoxCustomDay30:
                if (isChecked) {
                    customDay30Flag = 1;
                } else {
                    customDay30Flag = 0;
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消广播接收者注册
        BroadcastManager.getInstance(getActivityContext()).unregisterReceiver(previewDeleteReceiver, "com.luck.picture.lib.action.delete_preview_position");
        // This runs after super.onDestroy and, when write permission is held, clears the picker
        // cache one last time.
        runStoragePermissionCheck();
    }

    /**
     * 显示超出上限对话框
     */
    public final void showGoodsLimitDialog(int totalGoodsNum, int goodsUpperLimit, int expirationTime, int level) {
        limitDialog = new AlertDialog.Builder(this).create();
        limitDialog.show();
        limitDialog.setCancelable(true);
        Window window = limitDialog.getWindow();
        window.setContentView(R.layout.dialog_copy_goods_limit);
        TextView titleView = window.findViewById(R.id.tv_title);
        TextView levelView = window.findViewById(R.id.tv_level);
        TextView totalView = window.findViewById(R.id.tv_total);
        TextView limitView = window.findViewById(R.id.tv_limit);
        Button okButton = window.findViewById(R.id.ok);
        // 获取当前的秒数时间戳
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        // The current time in whole seconds is cast to int so it can be compared with the int
        // expiry passed in.
        int seconds = (int) currentTimeSeconds;

        titleView.setText(getResources().getString(R.string.goods_quantity_reached_upper_limit));
        // 为了显示会员级别
        if (level == 0) {
            // Level 0 shows the visitor text. Levels 10, 20 and 30 show the silver, gold and
            // platinum strings, with "(已过期)" added unless the expiry is later than now; an expiry
            // equal to the current second counts as expired. Any other level leaves the layout's
            // text in levelView.
            levelView.setText(R.string.vip_visitor);
        } else {
            String expired = "(已过期)";
            if (level == 10) {
                levelView.setText(getResources().getString(R.string.vip_silver) + (expirationTime > seconds ? "" : expired));
            } else if (level == 20) {
                levelView.setText(getResources().getString(R.string.vip_gold) + (expirationTime > seconds ? "" : expired));
            } else if (level == 30) {
                levelView.setText(getResources().getString(R.string.vip_platinum) + (expirationTime > seconds ? "" : expired));
            }
        }
        // The total and the limit are shown as plain integers by joining them to an empty string.
        totalView.setText("" + totalGoodsNum);
        limitView.setText("" + goodsUpperLimit);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limitDialog.dismiss();
            }
        });
    }
}
