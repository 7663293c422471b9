/*
 * Collects the fields of a new goods entry on one screen, lets the user attach up to three
 * pictures, and sends the entry through CreateGoodsRequest. Pickers and dialogs write the user's
 * choices into id and timestamp string fields, where the value "0" means nothing is set. The
 * reminder checkboxes under the three date rows copy their state into 0/1 flag fields through
 * onCheckedChanged, and each date pick re-enables those boxes from the days left and the user's
 * VIP level. submitGoods checks the name, house and storage point, uploads any pictures through
 * OssManager first, and calls createGoods only after a successful upload, passing the uploaded
 * object names joined by commas.
 */
package com.nortetix.itemmanagement.activity;

import android.Manifest;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.progress.ProgressViews;
import app.util.UuidUtils;
import app.dialog.ActivityHelper;
import app.imageloader.GlideImageEngine;
import app.imageloader.MediaAdapter;
import app.oss.OssManager;
import app.ui.picker.HousePopup;
import app.ui.picker.TypeDialog;
import app.api.request.CreateGoodsRequest;
import app.api.request.GetAdvanceDaysRuleRequest;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.ToastUtils;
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
import com.luck.picture.lib.style.PictureSelectorUIStyle;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.dialogfragment.ChooseBrandDialogFragment;
import com.nortetix.itemmanagement.activity.dialogfragment.ChooseFromDialogFragment;
import com.nortetix.itemmanagement.activity.dialogfragment.ChooseSPDialogFragment;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.CreateGoodsResult;
import com.nortetix.itemmanagement.bean.GoodsUpperLimitResult;
import com.nortetix.itemmanagement.bean.UserInfo;
import com.nortetix.itemmanagement.pictureselector.FullyGridLayoutManager;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener and checked-change listener, so onClick and onCheckedChanged tell
 * views apart by id. Every view field is bound in initViews and is null before that runs, so
 * handlers that read them depend on initViews having run first.
 */
public class AddGoodsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public Button submitButton;
    public EditText nameEdit;
    public EditText quantityEdit;
    public EditText retailPriceEdit;
    public EditText costPriceEdit;
    public EditText barcodeEdit;
    public EditText codeEdit;
    public EditText skuEdit;
    /**
     * The storage point text also serves as the selection test in submitGoods. It is set together
     * with storagePointId and cleared together with it, so a non-empty text implies a non-null id.
     */
    public LinearLayout storagePointLayout;
    public TextView storagePointText;
    public LinearLayout houseLayout;
    public TextView houseText;
    public LinearLayout typeLayout;
    public TextView typeText;
    public LinearLayout fromLayout;
    public TextView fromText;
    public LinearLayout brandLayout;
    public TextView brandText;
    public LinearLayout productionDateLayout;
    public TextView productionDateText;
    public LinearLayout bestBeforeLayout;
    public TextView bestBeforeText;
    public LinearLayout warrantyLayout;
    public TextView warrantyText;
    public LinearLayout expiryLayout;
    public TextView expiryText;
    public EditText remarkEdit;

    public TextView scanText;
    public RecyclerView pictureRecycler;
    public ImageView pictureIcon1;
    public ImageView pictureIcon2;
    public ImageView pictureIcon3;

    /**
     * There are five reminder options for each date row. Each starts unchecked and disabled, and
     * is enabled only after a date is picked for its row and the day count and VIP rules allow it.
     */
    public CheckBox bestBeforeOption1;
    public CheckBox bestBeforeOption2;
    public CheckBox bestBeforeOption3;
    public CheckBox bestBeforeOption4;
    public CheckBox bestBeforeOption5;
    public CheckBox warrantyOption1;
    public CheckBox warrantyOption2;
    public CheckBox warrantyOption3;
    public CheckBox warrantyOption4;
    public CheckBox warrantyOption5;
    public CheckBox expiryOption1;
    public CheckBox expiryOption2;
    public CheckBox expiryOption3;
    public CheckBox expiryOption4;
    public CheckBox expiryOption5;

    /**
     * Both request objects are created in initialize. createGoodsRequest is used by submitGoods
     * and advanceDaysRuleRequest by the scan text click, so neither may be called before
     * initialize.
     */
    public CreateGoodsRequest createGoodsRequest;
    public GetAdvanceDaysRuleRequest advanceDaysRuleRequest;

    /**
     * Selected ids are held as decimal strings. "0" marks nothing chosen, and Integer.parseInt
     * turns it into 0 for createGoods. showStoragePointDialog checks houseId against "0" to block
     * choosing a storage point before a house is chosen.
     */
    public String houseId = "0";
    public String typeId = "0";
    public String fromId = "0";
    public String brandId = "0";
    /**
     * Dates are held as seconds since the epoch in decimal strings produced by
     * parseDateToTimestamp. "0" means no date. Each Clear button restores that value, and
     * submitGoods parses it to 0.
     */
    public String productionDate = "0";
    public String bestBeforeDate = "0";
    public String warrantyDate = "0";
    public String expiryDate = "0";
    /**
     * Null until a storage point is picked, and set back to null when a different house is chosen
     * in showHouseDialog.
     */
    public String storagePointId;
    /**
     * Each flag is 1 while its checkbox is checked and 0 otherwise. onCheckedChanged keeps the
     * flags in step, and they go to createGoods as they are.
     */
    public int bestBeforeFlag1 = 0;
    public int bestBeforeFlag2 = 0;
    public int bestBeforeFlag3 = 0;
    public int bestBeforeFlag4 = 0;
    public int bestBeforeFlag5 = 0;
    public int warrantyFlag1 = 0;
    public int warrantyFlag2 = 0;
    public int warrantyFlag3 = 0;
    public int warrantyFlag4 = 0;
    public int warrantyFlag5 = 0;
    public int expiryFlag1 = 0;
    public int expiryFlag2 = 0;
    public int expiryFlag3 = 0;
    public int expiryFlag4 = 0;
    public int expiryFlag5 = 0;

    /**
     * Holds the last result from the picture selector; onActivityResult replaces it as a whole.
     * While it is null or empty, submitGoods skips the upload and sends an empty picture string.
     */
    public List<LocalMedia> selectedMedia;
    public MediaAdapter adapter;
    /**
     * Built once in initPictureList and reused for every preview that openPicturePreview opens.
     */
    public PictureParameterStyle previewStyle;

    /**
     * Both dialogs are kept in fields so the confirm button listeners can dismiss the dialog they
     * belong to. Each new show call overwrites the earlier reference.
     */
    public AlertDialog messageDialog;
    public AlertDialog limitDialog;

    /**
     * Listens for the picture library's preview-delete broadcast so that deleting a picture in the
     * external preview also removes the same position from the grid. It is registered in
     * initialize and unregistered in onDestroy.
     */
    public final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null or empty action is dropped before the string comparison.
            if (TextUtils.isEmpty(action)) {
                return;
            }
             if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                 Bundle extras = intent.getExtras();
                // A broadcast without extras is ignored. If the extras have no position key,
                // Bundle.getInt returns 0.
                if (extras != null) {
                     int position = extras.getInt("position");
                    ToastUtils.s(getActivityContext(), "delete image index:" + position);
                     // Removing the item first and then notifying only that position lets
                     // RecyclerView animate the removal of one cell instead of redrawing the whole
                     // grid.
                     adapter.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            }
        }
    };

    /**
     * MediaAdapter calls this when the add cell of the picture grid is tapped.
     */
    public final MediaAdapter.MediaAddListener pictureListener = new MediaAdapter.MediaAddListener() {
        @Override
        public void onAddClick() {
            // Opens the picture selector; the result arrives in onActivityResult with CHOOSE_REQUEST
            PictureSelectionModel pictureSelectionBuilder = PictureSelector.create(AddGoodsActivity.this).openGallery(PictureMimeType.ofImage());
            pictureSelectionBuilder.imageEngine(GlideImageEngine.getInstance());
            pictureSelectionBuilder.setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle());
            pictureSelectionBuilder.setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle());
            pictureSelectionBuilder.setRecyclerAnimationMode(1);
            pictureSelectionBuilder.isWithVideoImage(true);
            pictureSelectionBuilder.isMaxSelectEnabledMask(true);
            // The cap of 3 matches adapter.setSelectMax(3) in initPictureList, so the picker and
            // the grid agree on how many pictures an entry can carry.
            pictureSelectionBuilder.maxSelectNum(3);
            pictureSelectionBuilder.minSelectNum(1);
            pictureSelectionBuilder.imageSpanCount(4);
            pictureSelectionBuilder.isReturnEmpty(false);
            pictureSelectionBuilder.isGif(true);
            pictureSelectionBuilder.selectionMode(2);
            pictureSelectionBuilder.isPreviewImage(true);
            pictureSelectionBuilder.isCamera(true);
            pictureSelectionBuilder.isZoomAnim(true);
            // Compression runs at quality 50 with a minimum compress size of 50. On API levels
            // below 29, submitGoods uploads getCompressPath() of each item.
            pictureSelectionBuilder.isCompress(true);
            pictureSelectionBuilder.compressQuality(50);
            pictureSelectionBuilder.minimumCompressSize(50);
            // Passing the current grid items pre-selects them. Reopening the picker therefore
            // edits the existing choice, and onActivityResult replaces the list with the full new
            // result instead of appending to it.
            pictureSelectionBuilder.selectionData(adapter.getData());
            pictureSelectionBuilder.forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    /**
     * Binds every view field and attaches the listeners. onClick, the date pickers and submitGoods
     * all dereference these fields.
     */
    @Override
    public void initViews() {
        submitButton = findViewById(R.id.button_add_goods_submit);
        nameEdit = findViewById(R.id.edittext_name_add_goods);
        quantityEdit = findViewById(R.id.edittext_quantity_add_goods);
        retailPriceEdit = findViewById(R.id.edittext_retail_price_add_goods);
        costPriceEdit = findViewById(R.id.edittext_cost_price_add_goods);
        barcodeEdit = findViewById(R.id.edittext_barcode_add_goods);
        codeEdit = findViewById(R.id.edittext_code_add_goods);
        skuEdit = findViewById(R.id.edittext_sku_add_goods);
        storagePointLayout = findViewById(R.id.layout_storage_point_add_goods);
        storagePointText = findViewById(R.id.textview_storage_point_add_goods);
        houseLayout = findViewById(R.id.layout_house_add_goods);
        houseText = findViewById(R.id.textview_house_add_goods);
        typeLayout = findViewById(R.id.layout_type_add_goods);
        typeText = findViewById(R.id.textview_type_add_goods);
        fromLayout = findViewById(R.id.layout_from_add_goods);
        fromText = findViewById(R.id.textview_from_add_goods);
        brandLayout = findViewById(R.id.layout_brand_add_goods);
        brandText = findViewById(R.id.textview_brand_add_goods);
        productionDateLayout = findViewById(R.id.layout_production_date_add_goods);
        productionDateText = findViewById(R.id.textview_production_date_add_goods);
        bestBeforeLayout = findViewById(R.id.layout_best_before_add_goods);
        bestBeforeText = findViewById(R.id.textview_best_before_add_goods);
        warrantyLayout = findViewById(R.id.layout_warranty_add_goods);
        warrantyText = findViewById(R.id.textview_warranty_add_goods);
        expiryLayout = findViewById(R.id.layout_expiry_add_goods);
        expiryText = findViewById(R.id.textview_expiry_add_goods);
        remarkEdit = findViewById(R.id.edittext_remark_add_goods);
        scanText = findViewById(R.id.textview_scan_add_goods);

        pictureIcon1 = findViewById(R.id.imageview_picture_icon1_add_goods);
        pictureIcon2 = findViewById(R.id.imageview_picture_icon2_add_goods);
        pictureIcon3= findViewById(R.id.imageview_picture_icon3_add_goods);

        bestBeforeOption1 = findViewById(R.id.checkbox_best_before_option_1_add_goods);
        bestBeforeOption2 = findViewById(R.id.checkbox_best_before_option_2_add_goods);
        bestBeforeOption3 = findViewById(R.id.checkbox_best_before_option_3_add_goods);
        bestBeforeOption4 = findViewById(R.id.checkbox_best_before_option_4_add_goods);
        bestBeforeOption5 = findViewById(R.id.checkbox_best_before_option_5_add_goods);

        warrantyOption1 = findViewById(R.id.checkbox_warranty_option_1_add_goods);
        warrantyOption2 = findViewById(R.id.checkbox_warranty_option_2_add_goods);
        warrantyOption3 = findViewById(R.id.checkbox_warranty_option_3_add_goods);
        warrantyOption4 = findViewById(R.id.checkbox_warranty_option_4_add_goods);
        warrantyOption5 = findViewById(R.id.checkbox_warranty_option_5_add_goods);

        expiryOption1 = findViewById(R.id.checkbox_expiry_option_1_add_goods);
        expiryOption2 = findViewById(R.id.checkbox_expiry_option_2_add_goods);
        expiryOption3 = findViewById(R.id.checkbox_expiry_option_3_add_goods);
        expiryOption5 = findViewById(R.id.checkbox_expiry_option_5_add_goods);
        expiryOption4 = findViewById(R.id.checkbox_expiry_option_4_add_goods);

        // All fifteen reminder checkboxes start unchecked and disabled. A date picker's onDateSet
        // enables those allowed for the chosen date, and its Clear button returns them to this
        // state. The change listeners are attached further down, so these setChecked calls do not
        // reach onCheckedChanged.
        bestBeforeOption1.setChecked(false);
        bestBeforeOption1.setEnabled(false);
        bestBeforeOption2.setChecked(false);
        bestBeforeOption2.setEnabled(false);
        bestBeforeOption3.setChecked(false);
        bestBeforeOption3.setEnabled(false);
        bestBeforeOption4.setChecked(false);
        bestBeforeOption4.setEnabled(false);
        bestBeforeOption5.setChecked(false);
        bestBeforeOption5.setEnabled(false);

        warrantyOption1.setChecked(false);
        warrantyOption1.setEnabled(false);
        warrantyOption2.setChecked(false);
        warrantyOption2.setEnabled(false);
        warrantyOption3.setChecked(false);
        warrantyOption3.setEnabled(false);
        warrantyOption4.setChecked(false);
        warrantyOption4.setEnabled(false);
        warrantyOption5.setChecked(false);
        warrantyOption5.setEnabled(false);

        expiryOption1.setChecked(false);
        expiryOption1.setEnabled(false);
        expiryOption2.setChecked(false);
        expiryOption2.setEnabled(false);
        expiryOption3.setChecked(false);
        expiryOption3.setEnabled(false);
        expiryOption4.setChecked(false);
        expiryOption4.setEnabled(false);
        expiryOption5.setChecked(false);
        expiryOption5.setEnabled(false);

        // This activity is the single click listener for the submit button, the selector rows, the
        // picture icons and the scan text. onClick tells them apart by view id.
        submitButton.setOnClickListener(this);
        storagePointLayout.setOnClickListener(this);
        houseLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        fromLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        productionDateLayout.setOnClickListener(this);
        bestBeforeLayout.setOnClickListener(this);
        warrantyLayout.setOnClickListener(this);
        expiryLayout.setOnClickListener(this);
        pictureIcon1.setOnClickListener(this);
        pictureIcon2.setOnClickListener(this);
        pictureIcon3.setOnClickListener(this);
        scanText.setOnClickListener(this);

        // Because these listeners are attached, every later setChecked call from code also runs
        // onCheckedChanged. That is how the date pickers reset the flags.
        bestBeforeOption1.setOnCheckedChangeListener(this);
        bestBeforeOption2.setOnCheckedChangeListener(this);
        bestBeforeOption3.setOnCheckedChangeListener(this);
        bestBeforeOption4.setOnCheckedChangeListener(this);
        bestBeforeOption5.setOnCheckedChangeListener(this);
        warrantyOption1.setOnCheckedChangeListener(this);
        warrantyOption2.setOnCheckedChangeListener(this);
        warrantyOption3.setOnCheckedChangeListener(this);
        warrantyOption4.setOnCheckedChangeListener(this);
        warrantyOption5.setOnCheckedChangeListener(this);
        expiryOption1.setOnCheckedChangeListener(this);
        expiryOption2.setOnCheckedChangeListener(this);
        expiryOption3.setOnCheckedChangeListener(this);
        expiryOption4.setOnCheckedChangeListener(this);
        expiryOption5.setOnCheckedChangeListener(this);
    }

    /**
     * Clears or requests storage access, hooks up the preview-delete receiver, and creates the two
     * request objects with their callbacks.
     */
    @Override
    public void initialize() {
        // If storage permission is already granted, this clears the picture selector's cache.
        // Otherwise it asks for the permission.
        checkAndRequestStoragePermission();

        BroadcastManager.getInstance(getActivityContext()).registerReceiver(deleteReceiver, "com.luck.picture.lib.action.delete_preview_position");

        // The callback runs when createGoods answers. submitGoods reaches createGoods either
        // directly or from the upload success callback.
        createGoodsRequest = new CreateGoodsRequest(this, new CreateGoodsRequest.Callback() {
            @Override
            @SuppressLint("LongLogTag")
            public void onSuccess(String message, CreateGoodsResult result) {
                Toast.makeText(AddGoodsActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                // On success the screen closes. sendEvent(4), inherited from BaseActivity, goes
                // out first, and finish() then ends the activity.
                sendEvent(4);
                finish();
            }

            @Override
            public void onError(int code, String message, GoodsUpperLimitResult result) {
                // Only code 101300 reads the GoodsUpperLimitResult. Its goods count, cap, VIP
                // expiry and VIP level feed showLimitDialog, and every other code gets a generic
                // failure toast.
                if (code == 101300) {
                   showLimitDialog(result.total_goods_num, result.goods_quantity_toplimit, result.vip_expiration_time, result.vip_level);
                } else {
                    Toast.makeText(AddGoodsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This rule is fetched on demand when the scan text is tapped, and a successful response
        // is shown through showMessageDialog.
        advanceDaysRuleRequest = new GetAdvanceDaysRuleRequest(this, new GetAdvanceDaysRuleRequest.GetAdvanceDaysRuleCallback() {
            @Override
            public void onSuccess(String message) {
                showMessageDialog(message);
            }
            @Override
            public void onFailure(int code, String message, String data) {
                // Failures are ignored
            }
        });
    }

    /**
     * The layout has to be inflated first because initPictureList looks up the RecyclerView inside
     * it. savedInstanceState is forwarded so a saved picture list can be put back into the grid.
     */
    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_add_goods);
        ActivityHelper.setup(this);
        initPictureList(savedInstanceState);
    }

    /**
     * Routes each registered view to its picker, to the submit flow, or to the advance-days
     * request. Ids without a case fall through and nothing happens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_house_add_goods:
                showHouseDialog();
                break;
            case R.id.button_add_goods_submit:
                submitGoods();
                break;
            case R.id.layout_storage_point_add_goods:
                showStoragePointDialog();
                break;
            case R.id.layout_type_add_goods:
                showTypeDialog();
                break;
            case R.id.layout_from_add_goods:
                showFromDialog();
                break;
            case R.id.layout_brand_add_goods:
                showBrandDialog();
                break;
            case R.id.layout_production_date_add_goods:
                showProductionDatePicker();
                break;
            case R.id.layout_best_before_add_goods:
                showBestBeforeDatePicker();
                break;
            case R.id.layout_warranty_add_goods:
                showWarrantyDatePicker();
                break;
            case R.id.layout_expiry_add_goods:
                showExpiryDatePicker();
                break;
            case R.id.textview_scan_add_goods:
                advanceDaysRuleRequest.requestGetAdvanceDaysRule();
                break;
        }
    }

    /**
     * Opens the house popup at the bottom of the root layout with the current houseId preselected,
     * and applies the user's pick to the house fields.
     */
    public final void showHouseDialog() {
        HousePopup housePopup = new HousePopup(this);
        housePopup.setAreaId(this.houseId);
        housePopup.initView();
        housePopup.showAtLocation((View) findViewById(R.id.activity_add_goods), Gravity.BOTTOM, 0, 0);
        // The listener is attached after the popup is shown. This order works because a selection
        // can only come from a later tap.
        housePopup.setOnHouseSelectedListener(new HousePopup.OnHouseSelectedListener() {
            @Override
            public void onHouseSelected(String name, String id) {
                // Picking a different house clears the storage point text and id, because that
                // point was chosen under the old house. Picking the same house keeps it. For
                // example, switching houseId from "3" to "5" blanks the storage point, and
                // submitGoods then refuses to submit until a new one is chosen.
                if (!houseId.equals(id)) {
                    storagePointText.setText("");
                    storagePointId = null;
                }
                houseText.setText(name);
                houseId = id;
            }
        });
    }

    /**
     * Storage points are chosen within a house, so a houseId is required. While houseId is still
     * "0", only a hint toast is shown.
     */
    public final void showStoragePointDialog() {

        if (this.houseId.equals("0")) {
            Toast.makeText(this, R.string.no_selected_house, Toast.LENGTH_SHORT).show();
            return;
        }

        ChooseSPDialogFragment fragment = new ChooseSPDialogFragment();
        Bundle args = new Bundle();
        // Both ids are passed as arguments so the dialog knows which house to list and which point
        // is current. storagePointId is null here until one has been picked.
        args.putString("houseId", this.houseId);
        args.putString("storagePointId", this.storagePointId);
        fragment.setArguments(args);
        fragment.show(getFragmentManager(), "show");

        fragment.setOnStoragePointSelectedListener(new ChooseSPDialogFragment.OnStoragePointSelectedListener() {
            @Override
            public void onStoragePointPicked(String name, String id) {
                storagePointText.setText(name);
                storagePointId = id;
            }
        });
    }

    /**
     * Shows the type dialog with the current typeId preselected and stores the picked name and id.
     * typeId stays "0" until something is picked, and submitGoods sends it as 0.
     */
    public final void showTypeDialog() {
        TypeDialog typeDialog = new TypeDialog(this);
        typeDialog.setSelectedTypeId(this.typeId);
        typeDialog.initView();
        typeDialog.show();
        typeDialog.setOnTypeSelectedListener(new TypeDialog.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(String name, String id) {
                typeText.setText(name);
                typeId = id;
            }
        });
    }

    /**
     * Shows the source dialog with fromId passed as an argument and stores the picked name and id.
     * Like the other optional selectors, fromId stays "0" until a pick is made.
     */
    public final void showFromDialog() {
        ChooseFromDialogFragment fragment = new ChooseFromDialogFragment();
        Bundle args = new Bundle();
        args.putString("fromId", this.fromId);
        fragment.setArguments(args);
        fragment.show(getFragmentManager(), "show");

        fragment.setOnFromSelectedListener(new ChooseFromDialogFragment.OnFromSelectedListener() {
            @Override
            public void onFromPicked(String name, String id) {
                fromText.setText(name);
                fromId = id;
            }
        });
    }

    /**
     * Shows the brand dialog with the current brandId as an argument and stores the picked name
     * and id. brandId is sent as 0 when nothing is picked.
     */
    public final void showBrandDialog() {
        ChooseBrandDialogFragment fragment = new ChooseBrandDialogFragment();
        Bundle args = new Bundle();
        args.putString("brandId", this.brandId);
        fragment.setArguments(args);
        fragment.show(getFragmentManager(), "show");

        fragment.setOnBrandSelectedListener(new ChooseBrandDialogFragment.OnBrandSelectedListener() {
            @Override
            public void onBrandPicked(String name, String id) {
                brandText.setText(name);
                brandId = id;
            }
        });
    }

    /**
     * Shows server text in a custom dialog. The content view is set on the window after show(),
     * because AlertDialog builds its default content when it is first shown, and that would
     * otherwise replace the custom layout.
     */
    public final void showMessageDialog(String message) {
        messageDialog = new AlertDialog.Builder(this).create();
        messageDialog.show();
        messageDialog.setCancelable(true);
        Window window = messageDialog.getWindow();
        window.setContentView(R.layout.dialog_message);
        TextView messageText = window.findViewById(R.id.dialog_message_text);
        Button confirmButton = window.findViewById(R.id.dialog_message_button);
        // The server text may contain a backslash followed by n as two plain characters. Each such
        // pair becomes a real line break, so a\nb is shown as two lines.
        String content = message.replace("\\n", "\n");
        messageText.setText(content);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
    }

    /**
     * Explains why an add was refused by the goods cap. It shows the VIP level and whether it has
     * lapsed, the current goods count, the cap, and how many items can still be added.
     */
    public final void showLimitDialog(int totalGoodsNum, int goodsLimit, int vipExpiryTime, int vipLevel) {
        limitDialog = new AlertDialog.Builder(this).create();
        limitDialog.show();
        limitDialog.setCancelable(true);
        Window window = limitDialog.getWindow();
        window.setContentView(R.layout.dialog_goods_limit);
        TextView vipNameText = window.findViewById(R.id.dialog_goods_limit_text_2);
        TextView vipExpiryTimeText = window.findViewById(R.id.dialog_goods_limit_text_3);
        TextView totalText = window.findViewById(R.id.dialog_goods_limit_text_4);
        TextView limitText = window.findViewById(R.id.dialog_goods_limit_text_6);
        TextView remainText = window.findViewById(R.id.dialog_goods_limit_text_8);
        TextView recentText = window.findViewById(R.id.dialog_goods_limit_text_10);
        Button confirmButton = window.findViewById(R.id.dialog_message_button);
        // Current time in whole seconds, cast to int. It is compared directly with vipExpiryTime,
        // so both values are treated as seconds.
        int currentTimestamp = (int) (System.currentTimeMillis() / 1000);

        String vipExpiry = "";
        String titleText = getResources().getString(R.string.dialog_goods_limit_title);
        vipNameText.setText(titleText);

        // Level 0 shows the "none" string. Levels 10, 20 and 30 each pick their own label string
        // and append the expired marker when vipExpiryTime is not later than now. Any other level
        // leaves the expiry text as the layout defines it.
        if (vipLevel == 0) {
            vipExpiryTimeText.setText(R.string.dialog_goods_limit_none);
        } else {
            if (vipLevel == 10) {
                if (vipExpiryTime > currentTimestamp) {
                    vipExpiry = "";
                } else {
                    vipExpiry = "(已过期)";
                }
                vipExpiry = getResources().getString(R.string.dialog_goods_limit_trial) + vipExpiry;
                vipExpiryTimeText.setText(vipExpiry);
            } else if (vipLevel == 20) {
                if (vipExpiryTime > currentTimestamp) {
                    vipExpiry = "";
                } else {
                    vipExpiry = "(已过期)";
                }
                vipExpiry = getResources().getString(R.string.dialog_goods_limit_basic) + vipExpiry;
                vipExpiryTimeText.setText(vipExpiry);
            } else if (vipLevel == 30) {
                if (vipExpiryTime > currentTimestamp) {
                    vipExpiry = "";
                } else {
                    vipExpiry = "(已过期)";
                }
                vipExpiry = getResources().getString(R.string.dialog_goods_limit_pro) + vipExpiry;
                vipExpiryTimeText.setText(vipExpiry);
            }
        }

        // The counts are turned into text by string concatenation, since an int passed to setText
        // would be read as a resource id.
        totalText.setText(totalGoodsNum + "");
        limitText.setText(goodsLimit + "");
        // The remaining count never goes below zero. A total of 40 with a limit of 100 gives 60,
        // and a total of 120 with a limit of 100 gives 0.
        int remain = (totalGoodsNum >= goodsLimit ? 0 : goodsLimit - totalGoodsNum) ;
        remainText.setText(remain + "");
        // The cap number is also placed inside the fixed text shown in the last row.
        recentText.setText("最近添加的" + goodsLimit + "个物品");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limitDialog.dismiss();
            }
        });
    }

    /**
     * Opens a date picker on today's date. A picked date is shown as year-month-day text and
     * stored in productionDate as a timestamp in seconds. Unlike the other three pickers, no
     * reminder checkboxes depend on this one.
     */
    public final void showProductionDatePicker() {
        Calendar now = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months count from zero, hence month + 1. The fields are not
                // zero-padded, so month index 2 and day 5 give text ending in -3-5, which the
                // yyyy-MM-dd parse in parseDateToTimestamp still accepts.
                String selectedDate = String.format("%s-%s-%s", year, month + 1, day);
                productionDate = parseDateToTimestamp(selectedDate, null);
                productionDateText.setText(selectedDate);
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        // show() has to come first, because an AlertDialog's buttons exist only once it has been
        // shown, and the code below looks them up.
        datePickerDialog.show();

        Button button = datePickerDialog.getButton(DatePickerDialog.BUTTON_NEUTRAL);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The neutral button does nothing
            }
        });

        // The negative button is relabelled Clear. Its listener replaces the default cancel
        // action, so it must reset productionDate to "0", empty the text and dismiss the dialog
        // itself.
        Button button1 = datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        button1.setText(getResources().getText(R.string.clear));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productionDateText.setText("");
                productionDate = "0";
                datePickerDialog.dismiss();
            }
        });
    }

    /**
     * Same date flow as the production date, plus it works out which of the five best-before
     * reminder options may be used for the chosen date.
     */
    public final void showBestBeforeDatePicker() {
        Calendar now = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String selectedDate = String.format("%s-%s-%s", year, month + 1, day);
                bestBeforeDate = parseDateToTimestamp(selectedDate, null);
                bestBeforeText.setText(selectedDate);

                // Every option is unchecked before any is re-enabled. Since the listeners are
                // attached, each uncheck also resets its bestBeforeFlag to 0, so no reminder
                // choice carries over from an earlier date.
                bestBeforeOption1.setChecked(false);
                bestBeforeOption2.setChecked(false);
                bestBeforeOption3.setChecked(false);
                bestBeforeOption4.setChecked(false);
                bestBeforeOption5.setChecked(false);

                int currentTimestamp = (int) (System.currentTimeMillis() / 1000);
                int days;
                int offset = Integer.valueOf(bestBeforeDate);
                // Whole days left, using integer division that truncates toward zero. A date 10.5
                // days ahead gives 10, and a date less than one day in the past still gives 0.
                // Picked dates resolve to local midnight, so choosing today gives 0.
                days = (offset - currentTimestamp) / (60*60*24);

                // Longer lead times unlock more options. 30 or more days enables all five, 7 to 29
                // enables the first four, 3 to 6 the first three, 1 to 2 the first two, 0 only the
                // first, and a negative count none. With 10 days left, options 1 to 4 are enabled
                // and option 5 is disabled.
                if (days >= 30) {
                    bestBeforeOption1.setEnabled(true);
                    bestBeforeOption2.setEnabled(true);
                    bestBeforeOption3.setEnabled(true);
                    bestBeforeOption4.setEnabled(true);
                    bestBeforeOption5.setEnabled(true);
                } else if (7 <= days && days < 30) {
                    bestBeforeOption1.setEnabled(true);
                    bestBeforeOption2.setEnabled(true);
                    bestBeforeOption3.setEnabled(true);
                    bestBeforeOption4.setEnabled(true);
                    bestBeforeOption5.setEnabled(false);
                } else if (3 <= days && days < 7) {
                    bestBeforeOption1.setEnabled(true);
                    bestBeforeOption2.setEnabled(true);
                    bestBeforeOption3.setEnabled(true);
                    bestBeforeOption4.setEnabled(false);
                    bestBeforeOption5.setEnabled(false);
                } else if (1 <= days && days < 3) {
                    bestBeforeOption1.setEnabled(true);
                    bestBeforeOption2.setEnabled(true);
                    bestBeforeOption3.setEnabled(false);
                    bestBeforeOption4.setEnabled(false);
                    bestBeforeOption5.setEnabled(false);
                } else if (0 <= days && days < 1) {
                    bestBeforeOption1.setEnabled(true);
                    bestBeforeOption2.setEnabled(false);
                    bestBeforeOption3.setEnabled(false);
                    bestBeforeOption4.setEnabled(false);
                    bestBeforeOption5.setEnabled(false);
                }else if (days < 0) {
                    bestBeforeOption1.setEnabled(false);
                    bestBeforeOption2.setEnabled(false);
                    bestBeforeOption3.setEnabled(false);
                    bestBeforeOption4.setEnabled(false);
                    bestBeforeOption5.setEnabled(false);
                }

                // The VIP check can only switch options off. While vip_expiration_time is at or
                // after now, level 10 loses options 4 and 5, level 20 loses option 5, and other
                // levels keep what the day count allowed. After expiry, options 3 to 5 are off
                // whatever the level. So a date 40 days ahead with an active level 10 leaves
                // options 1 to 3.
                UserInfo userInfo = App.getInstance().getUserInfo();

                if (userInfo.vip_expiration_time >= currentTimestamp) {
                    if (userInfo.vip_level == 10) {
                        bestBeforeOption4.setEnabled(false);
                        bestBeforeOption5.setEnabled(false);
                    } else if (userInfo.vip_level == 20) {
                        bestBeforeOption5.setEnabled(false);
                    }
                } else {
                    bestBeforeOption3.setEnabled(false);
                    bestBeforeOption4.setEnabled(false);
                    bestBeforeOption5.setEnabled(false);
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();

        // Clear returns the best-before row to the state set in initViews: empty text,
        // bestBeforeDate back to "0", and all options unchecked and disabled. The unchecks also
        // set their flags back to 0 through onCheckedChanged.
        Button button = datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        button.setText(getResources().getText(R.string.clear));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bestBeforeText.setText("");
                bestBeforeDate = "0";

                bestBeforeOption1.setChecked(false);
                bestBeforeOption1.setEnabled(false);
                bestBeforeOption2.setChecked(false);
                bestBeforeOption2.setEnabled(false);
                bestBeforeOption3.setChecked(false);
                bestBeforeOption3.setEnabled(false);
                bestBeforeOption4.setChecked(false);
                bestBeforeOption4.setEnabled(false);
                bestBeforeOption5.setChecked(false);
                bestBeforeOption5.setEnabled(false);
                datePickerDialog.dismiss();
            }
        });
    }

    /**
     * Mirrors the best-before picker for the warranty row, using the same day thresholds and VIP
     * limits on the warranty options and flags.
     */
    public final void showWarrantyDatePicker() {
        Calendar now = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String selectedDate = String.format("%s-%s-%s", year, month + 1, day);
                warrantyDate = parseDateToTimestamp(selectedDate, null);
                warrantyText.setText(selectedDate);

                // Unchecking first drops any warrantyFlag set for an earlier date, through
                // onCheckedChanged.
                warrantyOption1.setChecked(false);
                warrantyOption2.setChecked(false);
                warrantyOption3.setChecked(false);
                warrantyOption4.setChecked(false);
                warrantyOption5.setChecked(false);

                int currentTimestamp = (int) (System.currentTimeMillis() / 1000);
                int days;
                int warranty = Integer.valueOf(warrantyDate);
                // The parsed seconds minus now, divided by 86400 seconds per day, gives whole days
                // until the warranty date, truncated toward zero. A date 7.9 days away gives 7.
                days = (warranty - currentTimestamp) / (60*60*24);

                // At 7 days the first four warranty options are enabled, at 3 days the first
                // three, and once the date is a full day in the past all five are disabled.
                if (days >= 30) {
                    warrantyOption1.setEnabled(true);
                    warrantyOption2.setEnabled(true);
                    warrantyOption3.setEnabled(true);
                    warrantyOption4.setEnabled(true);
                    warrantyOption5.setEnabled(true);
                } else if (7 <= days && days < 30) {
                    warrantyOption1.setEnabled(true);
                    warrantyOption2.setEnabled(true);
                    warrantyOption3.setEnabled(true);
                    warrantyOption4.setEnabled(true);
                    warrantyOption5.setEnabled(false);
                } else if (3 <= days && days < 7) {
                    warrantyOption1.setEnabled(true);
                    warrantyOption2.setEnabled(true);
                    warrantyOption3.setEnabled(true);
                    warrantyOption4.setEnabled(false);
                    warrantyOption5.setEnabled(false);
                } else if (1 <= days && days < 3) {
                    warrantyOption1.setEnabled(true);
                    warrantyOption2.setEnabled(true);
                    warrantyOption3.setEnabled(false);
                    warrantyOption4.setEnabled(false);
                    warrantyOption5.setEnabled(false);
                } else if (0 <= days && days < 1) {
                    warrantyOption1.setEnabled(true);
                    warrantyOption2.setEnabled(false);
                    warrantyOption3.setEnabled(false);
                    warrantyOption4.setEnabled(false);
                    warrantyOption5.setEnabled(false);
                }else if (days < 0) {
                    warrantyOption1.setEnabled(false);
                    warrantyOption2.setEnabled(false);
                    warrantyOption3.setEnabled(false);
                    warrantyOption4.setEnabled(false);
                    warrantyOption5.setEnabled(false);
                }

                UserInfo userInfo = App.getInstance().getUserInfo();

                // The membership check applies after the day-based enabling and only disables. An
                // expired membership caps warranty reminders at options 1 and 2, even for a date
                // far ahead.
                if (userInfo.vip_expiration_time >= currentTimestamp) {
                    if (userInfo.vip_level == 10) {
                        warrantyOption4.setEnabled(false);
                        warrantyOption5.setEnabled(false);
                    } else if (userInfo.vip_level == 20) {
                        warrantyOption5.setEnabled(false);
                    }
                } else {
                    warrantyOption3.setEnabled(false);
                    warrantyOption4.setEnabled(false);
                    warrantyOption5.setEnabled(false);
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();

        // Clear empties the warranty text, sets warrantyDate back to "0", and unchecks and
        // disables all five warranty options before dismissing the dialog, since the default
        // cancel behaviour is replaced.
        Button button = datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        button.setText(getResources().getText(R.string.clear));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warrantyText.setText("");
                warrantyDate = "0";

                warrantyOption1.setChecked(false);
                warrantyOption1.setEnabled(false);
                warrantyOption2.setChecked(false);
                warrantyOption2.setEnabled(false);
                warrantyOption3.setChecked(false);
                warrantyOption3.setEnabled(false);
                warrantyOption4.setChecked(false);
                warrantyOption4.setEnabled(false);
                warrantyOption5.setChecked(false);
                warrantyOption5.setEnabled(false);
                datePickerDialog.dismiss();
            }
        });
    }

    /**
     * Mirrors the best-before picker for the expiry row, using the same day thresholds and VIP
     * limits on the expiry options and flags.
     */
    public final void showExpiryDatePicker() {
        Calendar now = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String selectedDate = String.format("%s-%s-%s", year, month + 1, day);
                expiryDate = parseDateToTimestamp(selectedDate, null);
                expiryText.setText(selectedDate);

                // All expiry options are unchecked first, so onCheckedChanged sets every
                // expiryFlag back to 0 before the new date's rules apply.
                expiryOption1.setChecked(false);
                expiryOption2.setChecked(false);
                expiryOption3.setChecked(false);
                expiryOption4.setChecked(false);
                expiryOption5.setChecked(false);

                int currentTimestamp = (int) (System.currentTimeMillis() / 1000);
                int days;
                int offset = Integer.valueOf(expiryDate);
                // Days until expiry, truncated toward zero. A date 2.5 days ahead gives 2, which
                // enables only options 1 and 2 below.
                days = (offset - currentTimestamp) / (60*60*24);

                // An expiry at least 30 days ahead enables all five options. A date between 0 and
                // 29 days ahead enables fewer options the closer it is, and a negative day count
                // disables all five.
                if (days >= 30) {
                    expiryOption1.setEnabled(true);
                    expiryOption2.setEnabled(true);
                    expiryOption3.setEnabled(true);
                    expiryOption4.setEnabled(true);
                    expiryOption5.setEnabled(true);
                } else if (7 <= days && days < 30) {
                    expiryOption1.setEnabled(true);
                    expiryOption2.setEnabled(true);
                    expiryOption3.setEnabled(true);
                    expiryOption4.setEnabled(true);
                    expiryOption5.setEnabled(false);
                } else if (3 <= days && days < 7) {
                    expiryOption1.setEnabled(true);
                    expiryOption2.setEnabled(true);
                    expiryOption3.setEnabled(true);
                    expiryOption4.setEnabled(false);
                    expiryOption5.setEnabled(false);
                } else if (1 <= days && days < 3) {
                    expiryOption1.setEnabled(true);
                    expiryOption2.setEnabled(true);
                    expiryOption3.setEnabled(false);
                    expiryOption4.setEnabled(false);
                    expiryOption5.setEnabled(false);
                } else if (0 <= days && days < 1) {
                    expiryOption1.setEnabled(true);
                    expiryOption2.setEnabled(false);
                    expiryOption3.setEnabled(false);
                    expiryOption4.setEnabled(false);
                    expiryOption5.setEnabled(false);
                }else if (days < 0) {
                    expiryOption1.setEnabled(false);
                    expiryOption2.setEnabled(false);
                    expiryOption3.setEnabled(false);
                    expiryOption4.setEnabled(false);
                    expiryOption5.setEnabled(false);
                }

                UserInfo userInfo = App.getInstance().getUserInfo();

                // An active level 20 membership loses only option 5 here, and a lapsed one of any
                // level loses options 3 to 5. So 40 days ahead with a lapsed membership leaves
                // options 1 and 2.
                if (userInfo.vip_expiration_time >= currentTimestamp) {
                    if (userInfo.vip_level == 10) {
                        expiryOption4.setEnabled(false);
                        expiryOption5.setEnabled(false);
                    } else if (userInfo.vip_level == 20) {
                        expiryOption5.setEnabled(false);
                    }
                } else {
                    expiryOption3.setEnabled(false);
                    expiryOption4.setEnabled(false);
                    expiryOption5.setEnabled(false);
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();

        // Clear empties the expiry text, sets expiryDate back to "0", and unchecks and disables
        // all five expiry options. It dismisses the dialog itself because its listener replaces
        // the default behaviour.
        Button button = datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        button.setText(getResources().getText(R.string.clear));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expiryText.setText("");
                expiryDate = "0";

                expiryOption1.setChecked(false);
                expiryOption1.setEnabled(false);
                expiryOption2.setChecked(false);
                expiryOption2.setEnabled(false);
                expiryOption3.setChecked(false);
                expiryOption3.setEnabled(false);
                expiryOption4.setChecked(false);
                expiryOption4.setEnabled(false);
                expiryOption5.setChecked(false);
                expiryOption5.setEnabled(false);
                datePickerDialog.dismiss();
            }
        });
    }

    /**
     * Called from initialize, after each upload outcome and from onDestroy. With
     * WRITE_EXTERNAL_STORAGE granted it deletes the selector's cache files. Without it, it
     * requests the permission with request code 1.
     */
    public final void checkAndRequestStoragePermission() {
        if (PermissionChecker.checkSelfPermission(getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureCacheManager.deleteAllCacheDirRefreshFile(getActivityContext());
        } else {
            PermissionChecker.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * Parses dateString with the given format in the device's default time zone, using yyyy-MM-dd
     * when format is null or empty, and returns whole seconds since the epoch as a decimal string.
     * Any parse failure is caught and printed, and the method returns an empty string.
     */
    public final String parseDateToTimestamp(String dateString, String format) {
        try {
            if (format == null || format.isEmpty()) {
                format = "yyyy-MM-dd";
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            Date date = simpleDateFormat.parse(dateString);
            long timestampMs = date.getTime();
            // Dividing by 1000 truncates to whole seconds. For example, 12345 ms becomes "12".
            // Picked dates fall on midnight, so in practice nothing is lost.
            return String.valueOf(timestampMs / 1000);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Checks the three required fields. It then either uploads the chosen pictures and creates the
     * goods in the upload callback, or creates them right away with an empty picture string.
     */
    @SuppressLint("LongLogTag")
    public final void submitGoods() {
        // The checks run in the order name, house, storage point. The first empty one stops
        // submission and shows its own hint toast.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            Toast.makeText(this, getResources().getText(R.string.add_goods_item_name_tip), Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(houseText.getText().toString())) {
            Toast.makeText(this, getResources().getText(R.string.add_goods_house_tip), Toast.LENGTH_LONG).show();
            return;
        }

        // Testing the storage point text also means storagePointId is non-null when
        // Integer.parseInt reads it below, because the text and the id are set and cleared
        // together.
        if (TextUtils.isEmpty(storagePointText.getText().toString())) {
            Toast.makeText(this, getResources().getText(R.string.add_goods_storage_point_tip), Toast.LENGTH_LONG).show();
            return;
        }

        if (selectedMedia != null && selectedMedia.size() > 0) {
            // Maps each upload object name to the local file to send. The map's key set later
            // becomes the picture list passed to createGoods.
            Map<String, String> uploadMap = new HashMap<>();
            for (LocalMedia media : selectedMedia) {
                // When getWidth() or getHeight() is 0, both are filled in from the file itself, taking the image
                // or the video branch by type.
                if (media.getWidth() == 0 || media.getHeight() == 0) {
                    if (PictureMimeType.isHasImage(media.getMimeType())) {
                        //图片
                        MediaExtraInfo mediaSize = MediaUtils.getImageSize(media.getPath());
                        media.setWidth(mediaSize.getWidth());
                        media.setHeight(mediaSize.getHeight());
                    } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                        //视频
                        MediaExtraInfo mediaSize = MediaUtils.getVideoSize(PictureAppMaster.getInstance().getAppContext(), media.getPath());
                        media.setWidth(mediaSize.getWidth());
                        media.setHeight(mediaSize.getHeight());
                    }
                }

                // The extension is taken from the real path, including the dot. A path ending in
                // /a.jpg gives .jpg, and a path with no dot gives an empty suffix.
                String suffix = (media.getRealPath().lastIndexOf(".") < 0 ? "" : media.getRealPath().substring(media.getRealPath().lastIndexOf(".")));
                // Each object name is grouped under the user's id and gets a fresh UUID, in the
                // form UserData/<user_id>/ImgGoods/<uuid><suffix>.
                String name = "UserData/" + App.getInstance().getUserInfo().user_id + "/ImgGoods/" + UuidUtils.generateUuid() + suffix;
                // On API 29 and up, the path from getAndroidQToPath() is uploaded; on earlier
                // versions the one from getCompressPath() is used.
                String path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? media.getAndroidQToPath() : media.getCompressPath();
                uploadMap.put(name, path);
            }

            // Progress is turned on before the asynchronous upload begins. onFailure turns it off
            // again.
            ProgressViews.notifyActivity(this, true, CreateSPActivity.class);

            OssManager.getInstance(this).uploadFiles(uploadMap, new OssManager.UploadCallback() {
                @Override
                public void onSuccess(String toastMsg) {
                    // Runs once the upload has finished reading the files, so the selector's cache
                    // can be cleared when the permission is granted.
                    checkAndRequestStoragePermission();

                    String uuids = "";
                    // The keys are joined with commas and the trailing comma is cut off, so names
                    // a and b become "a,b". The order follows HashMap iteration, not the order in
                    // which pictures were chosen. The map has at least one entry here, so the cut
                    // never runs on an empty string.
                    for(String name : uploadMap.keySet()){
                        uuids += (name + ",");
                    }

                    uuids = uuids.substring(0,uuids.length()-1);

                    // Every id and date string is parsed to int, and unset ones pass 0 from the
                    // "0" sentinel. An empty quantity defaults to 1. Prices and codes are sent as
                    // raw text, and the literal zeros fill arguments this screen never sets.
                    createGoodsRequest.createGoods(App.getInstance().getUserInfo().user_id, nameEdit.getText().toString(), houseText.getText().toString(), Integer.parseInt(houseId), storagePointText.getText().toString(), Integer.parseInt(storagePointId), typeText.getText().toString(), Integer.parseInt(typeId), Integer.parseInt(TextUtils.isEmpty(quantityEdit.getText()) ? "1" : quantityEdit.getText().toString()), costPriceEdit.getText().toString(), fromText.getText().toString(), Integer.parseInt(fromId), retailPriceEdit.getText().toString(), brandText.getText().toString(), Integer.parseInt(brandId), barcodeEdit.getText().toString(), codeEdit.getText().toString(), skuEdit.getText().toString(),0, Integer.parseInt(productionDate), Integer.parseInt(bestBeforeDate), 0, bestBeforeFlag1, bestBeforeFlag2, bestBeforeFlag3, bestBeforeFlag4, bestBeforeFlag5, Integer.parseInt(warrantyDate), 0, warrantyFlag1, warrantyFlag2, warrantyFlag3, warrantyFlag4, warrantyFlag5, Integer.parseInt(expiryDate), remarkEdit.getText().toString(), expiryFlag1, expiryFlag2, expiryFlag3, expiryFlag4, expiryFlag5, uuids);
                }

                @Override
                public void onFailure(String error) {
                    // On upload failure nothing is created. The user gets a toast and can submit
                    // again, because the form and the selected pictures are left unchanged.
                    checkAndRequestStoragePermission();

                    Toast.makeText(AddGoodsActivity.this, getResources().getText(R.string.alert_item_add), Toast.LENGTH_SHORT).show();
                    ProgressViews.notifyActivity(AddGoodsActivity.this, false, AddGoodsActivity.class);
                }
            });
        } else {
            // Without pictures, the same request goes out at once with an empty picture string,
            // and no progress indicator is started.
            createGoodsRequest.createGoods(App.getInstance().getUserInfo().user_id, nameEdit.getText().toString(), houseText.getText().toString(), Integer.parseInt(houseId), storagePointText.getText().toString(), Integer.parseInt(storagePointId), typeText.getText().toString(), Integer.parseInt(typeId), Integer.parseInt(TextUtils.isEmpty(quantityEdit.getText().toString()) ? "1" : quantityEdit.getText().toString()), costPriceEdit.getText().toString(), fromText.getText().toString(), Integer.parseInt(fromId), retailPriceEdit.getText().toString(), brandText.getText().toString(), Integer.parseInt(brandId), barcodeEdit.getText().toString(), codeEdit.getText().toString(), skuEdit.getText().toString(),0, Integer.parseInt(productionDate), Integer.parseInt(bestBeforeDate), 0, bestBeforeFlag1, bestBeforeFlag2, bestBeforeFlag3, bestBeforeFlag4, bestBeforeFlag5, Integer.parseInt(warrantyDate), 0, warrantyFlag1, warrantyFlag2, warrantyFlag3, warrantyFlag4, warrantyFlag5, Integer.parseInt(expiryDate), remarkEdit.getText().toString(), expiryFlag1, expiryFlag2, expiryFlag3, expiryFlag4, expiryFlag5, "");
        }
    }

    /**
     * Sets up a 4-column picture grid with 8 dp spacing and its adapter, restores items saved
     * under selectorList, and sends taps on items to openPicturePreview.
     */
    public final void initPictureList(Bundle savedInstanceState) {
        pictureRecycler = findViewById(R.id.recyclerview_add_goods);
        final int spanCount = 4;
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
        pictureRecycler.setLayoutManager(manager);
        pictureRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, ScreenUtils.dip2px(this, 8.0F), false));
        adapter = new MediaAdapter(getActivityContext(), pictureListener);
        // The saved list is used only when the bundle exists and actually holds a list under
        // selectorList. Otherwise the adapter keeps its own initial data.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            adapter.setData(savedInstanceState.getParcelableArrayList("selectorList"));
        }

        previewStyle = buildPictureStyle();
        // The adapter's cap of 3 has to match maxSelectNum in pictureListener so the grid and the
        // picker agree on the limit.
        adapter.setSelectMax(3);
        pictureRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                openPicturePreview(v, position);
            }
        });
    }

    /**
     * Opens a full-screen preview of the tapped item. It picks the video player, the audio player
     * or the image pager from the MIME type of the item.
     */
    private void openPicturePreview(View view, int position) {
        List<LocalMedia> selectList = adapter.getData();
        // An empty list is skipped. Otherwise position has to lie within the list, because it
        // comes straight from the adapter's click.
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(position);
            int mediaType = PictureMimeType.getMimeType(media.getMimeType());
            switch (mediaType) {
                case 2:
                    // 预览视频
                    PictureSelectionModel videoPreview = PictureSelector.create(this).themeStyle(R.style.PictureLiveWallVideoStyle);
                    videoPreview.setPictureStyle(previewStyle);
                    // An empty Android Q path falls back to the plain path, so older items still
                    // play.
                    videoPreview.externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                    break;
                case 3:
                    // A content-scheme path is swapped for the Android Q path, and a file path is
                    // used as it is.
                    PictureSelector.create(this).externalPictureAudio(PictureMimeType.isContent(media.getPath())
                            ? media.getAndroidQToPath() : media.getPath());
                    break;
                default:
                    PictureSelectionModel pictureSelectionBuilder = PictureSelector.create(this)
                            .themeStyle(R.style.PictureLiveWallVideoStyle);
                    pictureSelectionBuilder.setPictureStyle(previewStyle);
                    // Orientation -1 and no download button. The whole list is passed so the user
                    // can swipe from position to the other pictures.
                    pictureSelectionBuilder.setRequestedOrientation(-1);
                    pictureSelectionBuilder.isNotPreviewDownload(true);
                    pictureSelectionBuilder.imageEngine(GlideImageEngine.getInstance());
                    pictureSelectionBuilder.openExternalPreview(position, selectList);
                    break;
            }
        }
    }

    /**
     * Unregisters the delete receiver that initialize registered, then clears the selector's cache
     * if the permission is granted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance(getActivityContext()).unregisterReceiver(deleteReceiver, "com.luck.picture.lib.action.delete_preview_position");
        checkAndRequestStoragePermission();
    }

    /**
     * Only a successful CHOOSE_REQUEST is handled. The selector's full result replaces both
     * selectedMedia and the grid data, so pictures deselected in the picker disappear from the
     * grid too.
     */
    @Override
    @SuppressLint("LongLogTag")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // The old list is emptied only when it exists and has items, and the reference is
                // then replaced with the new result.
                if (this.selectedMedia != null && this.selectedMedia.size() > 0) {
                    this.selectedMedia.clear();
                }
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                this.selectedMedia = selectList;
                adapter.setData(selectList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the colours and drawables for the selector's preview screens. The title bar height
     * and arrow padding are converted from dp to pixels for this device.
     */
    public final PictureParameterStyle buildPictureStyle() {
        PictureParameterStyle pictureStyle = new PictureParameterStyle();
        pictureStyle.isChangeStatusBarFontColor = false;
        pictureStyle.isOpenCompletedNumStyle = false;
        pictureStyle.isOpenCheckNumStyle = true;
        pictureStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        pictureStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        pictureStyle.pictureContainerBackgroundColor = ContextCompat.getColor( getActivityContext(), R.color.theme);
        pictureStyle.pictureTitleUpResId = R.drawable.icon_arrow_down;
        pictureStyle.pictureTitleDownResId =R.drawable.icon_arrow_up;
        pictureStyle.pictureFolderCheckedDotStyle = R.drawable.icon_check;
        pictureStyle.pictureLeftBackIcon = R.drawable.item_album_normal_back;
        pictureStyle.pictureTitleTextColor = ContextCompat.getColor( getActivityContext(), R.color.white);
        pictureStyle.pictureCancelTextColor = ContextCompat.getColor( getActivityContext(), R.color.black);
        pictureStyle.pictureRightDefaultTextColor = ContextCompat.getColor( getActivityContext(), R.color.black);
        ContextCompat.getColor( getActivityContext(), R.color.white);
        pictureStyle.pictureUnCompleteBackgroundStyle = R.drawable.icon_arrow_left_black;
        pictureStyle.pictureCompleteBackgroundStyle = R.drawable.icon_back;
        pictureStyle.pictureAlbumStyle = R.drawable.item_select_number;
        pictureStyle.pictureCheckedStyle = R.drawable.icon_arrow_right;
        pictureStyle.pictureWeChatTitleBackgroundStyle =  R.drawable.icon_check_right;
        pictureStyle.pictureWeChatChooseStyle = R.drawable.album_item_selector;
        pictureStyle.pictureWeChatLeftBackStyle = R.drawable.picker_wechat_back;
        pictureStyle.pictureBottomBgColor = ContextCompat.getColor( getActivityContext(), R.color.gray);
        pictureStyle.pictureCheckNumBgStyle =R.drawable.number_selected_bg_style;
        pictureStyle.picturePreviewTextColor =  ContextCompat.getColor( getActivityContext(), R.color.white);
        pictureStyle.pictureUnPreviewTextColor = ContextCompat.getColor( getActivityContext(), R.color.black1);
        pictureStyle.pictureCompleteTextColor = ContextCompat.getColor( getActivityContext(), R.color.white);
        pictureStyle.pictureUnCompleteTextColor = ContextCompat.getColor( getActivityContext(), R.color.black);
        pictureStyle.picturePreviewBottomBgColor = ContextCompat.getColor( getActivityContext(), R.color.default_wihte);
        pictureStyle.pictureExternalPreviewDeleteStyle =  R.drawable.item_select_bg;
        pictureStyle.pictureOriginalControlStyle = R.drawable.transparent_bg;
        pictureStyle.pictureOriginalFontColor = ContextCompat.getColor( getActivityContext(), R.color.vermilion);
        pictureStyle.pictureExternalPreviewGonePreviewDelete = true;
        pictureStyle.pictureNavBarColor = Color.parseColor("#393a3e");

        //单位dp
        pictureStyle.pictureTitleBarHeight = ScreenUtils.dip2px( getActivityContext(), 48.0F);
        pictureStyle.pictureTitleRightArrowLeftPadding = ScreenUtils.dip2px( getActivityContext(), 3.0F);
        ContextCompat.getColor( getActivityContext(), R.color.picker_crop_bar);
        ContextCompat.getColor(getActivityContext(), R.color.picker_crop_bar);
        Color.parseColor("#393a3e");
        ContextCompat.getColor( getActivityContext(), R.color.vermilion);
        return pictureStyle;
    }

    /**
     * Copies each checkbox's state into its flag as 1 or 0. It also runs when code unchecks a box,
     * which is how the date pickers and Clear buttons reset the flags. Every path that disables
     * options unchecks them first, so a disabled box never keeps a flag at 1.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();
        switch(id) {
            case R.id.checkbox_best_before_option_1_add_goods:
                if (isChecked) {
                    bestBeforeFlag1 = 1;
                } else {
                    bestBeforeFlag1 = 0;
                }
                break;
            case R.id.checkbox_best_before_option_2_add_goods:
                if (isChecked) {
                    bestBeforeFlag2 = 1;
                } else {
                    bestBeforeFlag2 = 0;
                }
                    break;
            case R.id.checkbox_best_before_option_3_add_goods:
                if (isChecked) {
                    bestBeforeFlag3 = 1;
                } else {
                    bestBeforeFlag3 = 0;
                }
                break;
            case R.id.checkbox_best_before_option_4_add_goods:
                if (isChecked) {
                    bestBeforeFlag4 = 1;
                } else {
                    bestBeforeFlag4 = 0;
                }
                break;
            case R.id.checkbox_best_before_option_5_add_goods:
                if (isChecked) {
                    bestBeforeFlag5 = 1;
                } else {
                    bestBeforeFlag5 = 0;
                }
                break;
            case R.id.checkbox_warranty_option_1_add_goods:
                if (isChecked) {
                    warrantyFlag1 = 1;
                } else {
                    warrantyFlag1 = 0;
                }
                break;
            case R.id.checkbox_warranty_option_2_add_goods:
                if (isChecked) {
                    warrantyFlag2 = 1;
                } else {
                    warrantyFlag2 = 0;
                }
                break;
            case R.id.checkbox_warranty_option_3_add_goods:
                if (isChecked) {
                    warrantyFlag3 = 1;
                } else {
                    warrantyFlag3 = 0;
                }
                break;
            case R.id.checkbox_warranty_option_4_add_goods:
                if (isChecked) {
                    warrantyFlag4 = 1;
                } else {
                    warrantyFlag4 = 0;
                }
                break;
            case R.id.checkbox_warranty_option_5_add_goods:
                if (isChecked) {
                    warrantyFlag5 = 1;
                } else {
                    warrantyFlag5 = 0;
                }
                break;
            case R.id.checkbox_expiry_option_1_add_goods:
                if (isChecked) {
                    expiryFlag1 = 1;
                } else {
                    expiryFlag1 = 0;
                }
                break;
            case R.id.checkbox_expiry_option_2_add_goods:
                if (isChecked) {
                    expiryFlag2 = 1;
                } else {
                    expiryFlag2 = 0;
                }
                break;
            case R.id.checkbox_expiry_option_3_add_goods:
                if (isChecked) {
                    expiryFlag3 = 1;
                } else {
                    expiryFlag3 = 0;
                }
                break;
            case R.id.checkbox_expiry_option_4_add_goods:
                if (isChecked) {
                    expiryFlag4 = 1;
                } else {
                    expiryFlag4 = 0;
                }
                break;
            case R.id.checkbox_expiry_option_5_add_goods:
                if (isChecked) {
                    expiryFlag5 = 1;
                } else {
                    expiryFlag5 = 0;
                }
                break;
        }
    }

    /**
     * Returns the activity itself. Library calls and anonymous listeners use it where a Context is
     * needed.
     */
    public Context getActivityContext() {
        return this;
    }
}
