/*
 * Lets the signed-in user edit nickname, sex, birthday and a single portrait image, then saves
 * them and closes the screen. initialize() fills the form from App's cached UserInfo. The picker
 * result, the preview-delete broadcast, the sex listener and the date dialog then keep
 * selectedMedia, oldPortraitKey, sex and birthdayTimestamp current. On submit, a newly chosen
 * local image is first uploaded to OSS under a fresh object key, and only then does
 * UserInfoUpdateRequest send the fields; an already uploaded portrait is resubmitted with its
 * stored key, and an empty list sends an empty key. A successful update deletes a recorded old
 * portrait object, re-fetches the user info and then finishes the screen.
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
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import app.api.request.GetUserInfoRequest;
import app.api.request.UserInfoUpdateRequest;

import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.UserInfo;
import com.nortetix.itemmanagement.pictureselector.FullyGridLayoutManager;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText nickNameEdit;
    private TextView mobileText, birthdayText;
    private Button submitButton;
    private RadioGroup sexGroup;
    private RadioButton maleRadio, femaleRadio;
    /**
     * Sex code sent on submit: 1 for the male button, 0 for the female one. It starts at 0 and
     * only the group listener changes it, so a profile with neither button checked submits 0.
     */
    private int sex;
    /**
     * Seconds since the epoch, as a string; "0" means no birthday. initialize() takes the saved
     * birthday and the date picker changes it, so a submit without touching the picker keeps it.
     */
    private String birthdayTimestamp = "0";
    /**
     * Set only when an already uploaded (http) portrait is removed from the preview. While it is
     * non-empty, the next successful update deletes that stored object.
     */
    private String oldPortraitKey;
    /**
     * Sends the edited fields, and its success callback chains into userPresenter. It is built in
     * initPresenters(), which initialize() calls, so a submit before initialize() would meet a
     * null field.
     */
    private UserInfoUpdateRequest updatePresenter;
    /**
     * Re-fetches the user after a successful update. Its success shows the success toast and
     * finishes the screen, while its error does nothing and leaves the screen open.
     */
    private GetUserInfoRequest userPresenter;

    //***************** 以下为PictureSelector使用的参数 *********************************//
    private RecyclerView recyclerView;
    // 列表数据
    private List<LocalMedia> selectedMedia;
    /**
     * Backs the one-column portrait list. It is created in initRecyclerView() with a limit of one
     * item, and the gallery reads it as the current selection.
     */
    private MediaAdapter imageAdapter;
    /**
     * Built once in initRecyclerView() and reused by the video and image preview launches in
     * onMediaItemClick().
     */
    private PictureParameterStyle pictureStyle;

    // 点击添加图片时，打开相册选择头像
    private final MediaAdapter.MediaAddListener addPictureListener = new MediaAdapter.MediaAddListener() {

        @Override
        public void onAddClick() {
            // Opens the image gallery as a single-choice picker that returns on one tap, with
            // camera, GIFs, preview and quality-50 compression on. The result arrives in
            // onActivityResult under CHOOSE_REQUEST.
            PictureSelectionModel selectionBuilder = PictureSelector.create(UserInfoActivity.this)
                    .openGallery(PictureMimeType.ofImage());
            selectionBuilder.imageEngine(GlideImageEngine.getInstance());
            selectionBuilder.setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle());
            selectionBuilder.setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle());
            selectionBuilder.setRecyclerAnimationMode(1);
            selectionBuilder.isWithVideoImage(true);
            selectionBuilder.isMaxSelectEnabledMask(true);
            // A minimum and maximum of one keep the list at a single portrait, matching
            // setSelectMax(1) on the adapter.
            selectionBuilder.maxSelectNum(1);
            selectionBuilder.minSelectNum(1);
            selectionBuilder.imageSpanCount(4);
            selectionBuilder.isReturnEmpty(false);
            selectionBuilder.isGif(true);
            selectionBuilder.selectionMode(1);
            selectionBuilder.isSingleDirectReturn(true);
            selectionBuilder.isPreviewImage(true);
            selectionBuilder.isCamera(true);
            selectionBuilder.isZoomAnim(true);
            selectionBuilder.isCompress(true);
            selectionBuilder.compressQuality(50);
            selectionBuilder.minimumCompressSize(50);
            // Passing the adapter's list marks the current item as already selected when the
            // gallery opens.
            selectionBuilder.selectionData(imageAdapter.getData()); //传入已选中的图片
            selectionBuilder.forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    //点击已选择图片的item时，按类型预览
    private void onMediaItemClick(View v, int position) {
        // The position comes from the adapter, so it indexes this same list; the size check only
        // guards the empty case.
        List<LocalMedia> data = imageAdapter.getData();
        if (data.size() > 0) {
            LocalMedia media = data.get(position);
            // PictureMimeType reduces the MIME string to a kind: 2 and 3 go to the external video
            // and audio players, and anything else goes to the image preview.
            final int mediaType = PictureMimeType.getMimeType(media.getMimeType());
            switch (mediaType) {
                case 2: // 视频
                    PictureSelector.create(UserInfoActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .setPictureStyle(pictureStyle)
                            .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                    break;
                case 3: // 音频
                    PictureSelector.create(UserInfoActivity.this).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                    break;

                default:
                    PictureSelectionModel selectionBuilder = PictureSelector.create(UserInfoActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .setPictureStyle(pictureStyle);
                    selectionBuilder.setRequestedOrientation(-1);
                    selectionBuilder.isNotPreviewDownload(true)
                                    .imageEngine(GlideImageEngine.getInstance())
                                    .openExternalPreview(position, data);
                    break;
            }
        }
    }
    //**************** PictureSelector使用过程中的函数 ********************************/

    //格式化时间戳（秒）为日期字符串 yyyy-MM-dd
    public static String formatTimestamp(String timestampSeconds) {
        // Appending three zeros turns seconds into milliseconds, so "631152000" becomes
        // 631152000000 ms, and the date is printed in the device's time zone. Non-numeric input
        // makes Long.valueOf throw NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(Long.valueOf(timestampSeconds + "000")));
    }

    @Override
    public void initialize() {
        // When storage permission is already held, this clears the picker's cache folder;
        // otherwise it asks for the permission.
        checkStoragePermission();
        // Registered here and unregistered in onDestroy() with the same action string. The
        // receiver records which uploaded portrait the user deleted in the preview.
        BroadcastManager.getInstance(this).registerReceiver(deletePreviewReceiver,
                "com.luck.picture.lib.action.delete_preview_position");
        initPresenters();
        // Relies on initViews() and initRecyclerView() having run first, since the text views and
        // imageAdapter are used below.
        UserInfo userInfo = App.getInstance().getUserInfo();
        mobileText.setText(userInfo.mobile);
        nickNameEdit.setText(userInfo.nick_name);
        // An empty saved birthday leaves birthdayTimestamp at "0" and the label blank, which also
        // makes showBirthdayPicker() open on today.
        if (!TextUtils.isEmpty(userInfo.birthday)) {
            birthdayTimestamp = userInfo.birthday;
            birthdayText.setText(formatTimestamp(userInfo.birthday));
        }
        int userSex = userInfo.sex;
        // Checking a button fires the sex listener set in initViews(), which copies the value into
        // sex; any value other than 0 or 1 checks no button.
        if (userSex == 0) {
            femaleRadio.setChecked(true);
        } else if (userSex == 1) {
            maleRadio.setChecked(true);
        }
        // Seeds the list with the current portrait URL. submitUserInfo and the delete receiver
        // treat an entry whose getPath() contains "http" as already uploaded.
        if (userInfo.portrait != null && !userInfo.portrait.isEmpty()) {
            selectedMedia = new ArrayList<>();
            LocalMedia media = new LocalMedia();
            media.setPath(userInfo.portrait);
            media.setPosition(0);
            selectedMedia.add(media);
            imageAdapter.setData(selectedMedia);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        // The layout must be set before initRecyclerView() looks up R.id.recycler.
        setContentView(R.layout.activity_userinfo);
        ActivityHelper.setup(this);
        initRecyclerView(savedInstanceState);
    }

    @Override
    public void initViews() {
        mobileText = findViewById(R.id.tv_mobile);
        nickNameEdit = findViewById(R.id.et_nickname);
        birthdayText = findViewById(R.id.tv_birthday);
        submitButton = findViewById(R.id.btn_submit);
        sexGroup = findViewById(R.id.rg_sex);
        maleRadio = findViewById(R.id.rb_male);
        femaleRadio = findViewById(R.id.rb_female);

        // Both clicks go to onClick(), which tells them apart by view id.
        submitButton.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        // 设置性别选择监听器
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 根据选中的性别单选按钮获取性别信息
                if (maleRadio.isChecked()) {
                    sex = 1;
                } else if (femaleRadio.isChecked()) {
                    sex = 0;
                }
            }
        });
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code leaves the current list as it was.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (selectedMedia != null && selectedMedia.size() > 0) {
                // Empties the previous list object before the reference is replaced by the picker
                // result.
                selectedMedia.clear();
            }
            // The picker result becomes the new selection. A newly picked file has a local path,
            // so submitUserInfo() will upload it.
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            imageAdapter.setData(selectedMedia);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same action string as the register call in initialize(), so the receiver goes
        // away with the screen.
        BroadcastManager.getInstance(this).unregisterReceiver(deletePreviewReceiver,
                "com.luck.picture.lib.action.delete_preview_position");
        // Runs the cache cleanup again on the way out, or asks for the permission if it is still
        // missing.
        checkStoragePermission();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_birthday) {
            showBirthdayPicker();
        } else if (viewId == R.id.btn_submit) {
            submitUserInfo();
        }
    }

    // 提交用户信息
    private void submitUserInfo() {
        // Three paths: an already uploaded first item resubmits the stored object key, a local
        // first item is uploaded and its new key sent, and an empty or null list sends an empty
        // key.
        UserInfo ui = App.getInstance().getUserInfo();
        if (selectedMedia != null && selectedMedia.size() > 0) {
            // Only item 0 is checked, since the picker and the adapter both cap the list at one.
            if(selectedMedia.get(0).getPath().contains("http")) {
                updatePresenter.updateUserInfo(App.getInstance().getUserInfo().user_id,
                        sex,
                        nickNameEdit.getText().toString(),
                        birthdayTimestamp,
                        ui.portrait_object_key);
                return;
            }
            // Shows the progress view for the upload; of the two callbacks below, only onFailure
            // turns it off.
            ProgressViews.notifyActivity(this, true, CreateSPActivity.class);
            LocalMedia media = selectedMedia.get(0);
            // getRealPath() serves for the existence check and the suffix, while the bytes
            // uploaded come from filePath below.
            File file2Upload = new File(media.getRealPath());
            if (file2Upload.exists()) {
                // The suffix keeps the dot, so "/x/y/pic.jpg" gives ".jpg". A path without a dot
                // gives no suffix.
                String suffix = (media.getRealPath().lastIndexOf(".") < 0 ? "" : media.getRealPath().substring(media.getRealPath().lastIndexOf(".")));
                // For example, user 42 and a file ending ".png" give
                // "UserData/42/portrait/<uuid>.png". The key captured here is the one sent to the
                // server on success.
                String objectName = "UserData" + "/" + App.getInstance().getUserInfo().user_id + "/" +
                                    "portrait" + "/" + UuidUtils.generateUuid() + suffix;
                String filePath = "";
                // From Android Q on, the picker's Q copy path is uploaded; before that, the
                // compressed file is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    filePath = media.getAndroidQToPath();
                } else {
                    filePath = media.getCompressPath();
                }
                // 开始上传头像文件
                OssManager.getInstance(this).uploadFile(objectName,
                        filePath, new OssManager.UploadCallback() {
                            @Override
                            public void onSuccess(String cosPath) {
                                // Runs the cache cleanup when the upload ends, on success and on
                                // failure alike.
                                checkStoragePermission();
                                // The profile update starts only after the upload succeeded, so
                                // the key sent always names an object already stored.
                                updatePresenter.updateUserInfo(App.getInstance().getUserInfo().user_id,
                                        sex,
                                        nickNameEdit.getText().toString(),
                                        birthdayTimestamp,
                                        objectName);
                            }

                            @Override
                            public void onFailure(String error) {
                                checkStoragePermission();
                                Toast.makeText(UserInfoActivity.this,
                                        getResources().getText(R.string.profile_photo_upload_failed),
                                        Toast.LENGTH_SHORT).show();
                                ProgressViews.notifyActivity(UserInfoActivity.this, false, CreateSPActivity.class);
                            }
                        });
            }
        }else {
            // With no portrait in the list, for example after the user deleted it in the preview,
            // an empty portrait key is sent.
            updatePresenter.updateUserInfo(App.getInstance().getUserInfo().user_id,
                    sex,
                    nickNameEdit.getText().toString(),
                    birthdayTimestamp,
                    "");
        }
    }

    // 初始化RecyclerView,用来显示图片
    private void initRecyclerView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recycler);
        // One column, so the list items stack vertically with 8 dp spacing between them.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                1,
                GridLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(manager); //为recycleView指定一个布局管理，来规定这个view的内容显示

        //设置RecyclerView的间距
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(1, ScreenUtils.dip2px(this, 8),
                        false));

        imageAdapter = new MediaAdapter(this, addPictureListener);
        // After the activity is recreated, the list saved under "selectorList" is put back into
        // the adapter.
        if (savedInstanceState != null) {
            //恢复之前选择好的图片列表
            if (savedInstanceState.getParcelableArrayList("selectorList") != null) {
                imageAdapter.setData(savedInstanceState.
                        getParcelableArrayList("selectorList"));
            }
        }
        //设置选择/预览图片时的样式
        pictureStyle = buildPictureStyle();
        // One item at most, in line with the picker's maxSelectNum(1).
        imageAdapter.setSelectMax(1);
        recyclerView.setAdapter(imageAdapter);
        //点击已选择图片的item时预览
        imageAdapter.setOnItemClickListener((view, position) -> onMediaItemClick(view, position));
    }

    // 配置选择/预览图片时的样式
    private PictureParameterStyle buildPictureStyle() {
        // Fills a style object with colors, drawables and sizes for the preview screens. Only the
        // fields assigned here change from the values a new PictureParameterStyle starts with.
        PictureParameterStyle buildPictureStyle = new PictureParameterStyle();

        buildPictureStyle.isChangeStatusBarFontColor = false;
        buildPictureStyle.isOpenCompletedNumStyle = false;
        buildPictureStyle.isOpenCheckNumStyle = true;
        buildPictureStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        buildPictureStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");

        buildPictureStyle.pictureContainerBackgroundColor = ContextCompat.getColor(this, R.color.color_picture_orange);
        buildPictureStyle.pictureTitleUpResId = R.drawable.src_is_selected;
        buildPictureStyle.pictureTitleDownResId = R.drawable.src_is_not_selected;
        buildPictureStyle.pictureFolderCheckedDotStyle = R.drawable.picture_num_oval;

        buildPictureStyle.pictureLeftBackIcon = R.drawable.ic_orange_arrow_down;
        buildPictureStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.color_picture_group);
        buildPictureStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.white);
        buildPictureStyle.pictureRightDefaultTextColor = ContextCompat.getColor(this, R.color.white);
        ContextCompat.getColor(this, R.color.color_picture_group);

        buildPictureStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_wechat_num_selector;
        buildPictureStyle.pictureCompleteBackgroundStyle = R.drawable.picture_wechat_num_selected;

        buildPictureStyle.pictureAlbumStyle = R.drawable.picture_icon_crop;
        buildPictureStyle.pictureCheckedStyle = R.drawable.picture_icon_wechat_down;
        buildPictureStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_icon_back;
        buildPictureStyle.pictureWeChatChooseStyle = R.drawable.ic_play;
        buildPictureStyle.pictureWeChatLeftBackStyle = R.drawable.picture_file_bg;

        buildPictureStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_title);
        buildPictureStyle.pictureCheckNumBgStyle = R.drawable.picture_icon_arrow_down;

        buildPictureStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.color_picture_group);
        buildPictureStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.color_picture_num_bg);
        buildPictureStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.color_picture_group);
        buildPictureStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.white);

        buildPictureStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);
        buildPictureStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_audio_ic_play;
        buildPictureStyle.pictureOriginalControlStyle = R.drawable.picture_audio_ic_replay;

        buildPictureStyle.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.picture_color_preview_bar);
        buildPictureStyle.pictureExternalPreviewGonePreviewDelete = true;
        buildPictureStyle.pictureNavBarColor = Color.parseColor("#393a3e");

        // Sizes are converted from dp to pixels for the current screen density.
        buildPictureStyle.pictureTitleBarHeight = ScreenUtils.dip2px(this, 48);

        buildPictureStyle.pictureTitleRightArrowLeftPadding = ScreenUtils.dip2px(this, 3);
        ContextCompat.getColor(this, R.color.picture_crop_title_bg);
        ContextCompat.getColor(this, R.color.picture_crop_title_bg);
        Color.parseColor("#393a3e");
        ContextCompat.getColor(this, R.color.picture_color_preview_bar);

        return buildPictureStyle;
    }

    // 检查存储权限，没有则请求
    private void checkStoragePermission() {
        // If write storage is granted, the picker's cached files are deleted. If not, the
        // permission is requested with request code 1 and nothing is deleted this time.
        if (PermissionChecker.checkSelfPermission(UserInfoActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureCacheManager.deleteAllCacheDirRefreshFile(this);
        } else {
            PermissionChecker.requestPermissions(UserInfoActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    private void showBirthdayPicker() {
        // The label is either empty or a year-month-day text set by formatTimestamp() or by this
        // method's dialog, so splitting on "-" gives year, month and day.
        String currentBirthday = birthdayText.getText().toString();

        if (!TextUtils.isEmpty(currentBirthday)) {
            String[] arr = currentBirthday.split("-");
            // DatePickerDialog months run from 0 to 11, so the parsed month is lowered by one for
            // the dialog and raised by one in onDateSet; "1990-03-05" opens on month index 2.
            int year = Integer.valueOf(arr[0]) ;
            int month = Integer.valueOf(arr[1]) ;
            int day = Integer.valueOf(arr[2]) ;

            Calendar now = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(UserInfoActivity.this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Produces unpadded text such as "1990-3-5". The "yyyy-MM-dd" parse in
                    // parseDateToTimestamp() still accepts it and gives local midnight in seconds.
                    String date = String.format("%s-%s-%s", year, monthOfYear + 1, dayOfMonth);
                    birthdayTimestamp = parseDateToTimestamp(date,null);
                    birthdayText.setText(date);
                }
            }, year, month - 1, day);
            dialog.show();
            // getButton returns the button only once show() has built the dialog, hence this
            // order. The negative button becomes a clear action that resets the birthday to "0",
            // empties the label and closes the dialog.
            Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            cancelButton.setText(getResources().getText(R.string.clear));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    birthdayTimestamp = "0";
                    birthdayText.setText("");
                    dialog.dismiss();
                }
            });
        }else {
            // No birthday is set yet, so the dialog opens on today's date; otherwise it behaves
            // like the branch above.
            Calendar now = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(UserInfoActivity.this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    String date = String.format("%s-%s-%s", year, monthOfYear + 1, dayOfMonth);
                    birthdayTimestamp = parseDateToTimestamp(date,null);
                    birthdayText.setText(date);
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
            dialog.show();
            Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            cancelButton.setText(getResources().getText(R.string.clear));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    birthdayTimestamp = "0";
                    birthdayText.setText("");
                    dialog.dismiss();
                }
            });
        }
    }


    // 将日期格式化为时间戳
    private String parseDateToTimestamp(String dateString, String pattern) {
        try {
            // A null or empty pattern falls back to yyyy-MM-dd, and both callers pass null.
            if (pattern == null || pattern.isEmpty()) {
                pattern = "yyyy-MM-dd"; // 默认格式
            }
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date = sdf.parse(dateString);
            // Milliseconds are cut to whole seconds, the unit formatTimestamp() expects.
            long timestamp = date.getTime() / 1000;
            return String.valueOf(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error yields an empty string, which the callers then store as
            // birthdayTimestamp.
            return "";
        }
    }

    private void initPresenters() {
        // The update's success handler removes the recorded old portrait object, then clears the
        // key so that object is deleted at most once, and then re-fetches the user.
        updatePresenter = new UserInfoUpdateRequest(this, new UserInfoUpdateRequest.UserInfoUpdateCallback() {
            @Override
            public void onSuccess(String msg) {
                // 删除原来头像, once the profile no longer names it
                if (!TextUtils.isEmpty(oldPortraitKey)) {
                    // The deletion result is ignored either way, and the key is cleared without
                    // waiting for the callback.
                    OssManager.getInstance(UserInfoActivity.this).deleteFile(oldPortraitKey,
                            new OssManager.DeleteCallback() {
                                @Override
                                public void onSuccess(String result) {}

                                @Override
                                public void onFailure(String error) {}
                            });
                    oldPortraitKey = null;
                }
                // The re-fetch is what leads to the success toast and finish() in userPresenter's
                // handler.
                userPresenter.getUserInfo(App.getInstance().getUserInfo().user_id);
            }

            @Override
            public void onError(int code, String msg, String rawResp) {
                // A failed update only shows a toast; the screen stays open and any recorded old
                // portrait key is kept for the next try.
                Toast.makeText(UserInfoActivity.this,
                        getResources().getText(R.string.profile_update_failed),
                        Toast.LENGTH_SHORT).show();
            }
        });
        userPresenter = new GetUserInfoRequest(this, new GetUserInfoRequest.Callback() {
            @Override
            public void onSuccess(String msg, UserInfo userInfo) {
                Toast.makeText(UserInfoActivity.this,
                        getResources().getText(R.string.profile_update_successed),
                        Toast.LENGTH_SHORT).show();
                sendEvent(35);
                finish();
            }

            @Override
            public void onError(int code, String msg, String rawResp) {

            }
        });
    }
    //接收预览图删除的广播
    private final BroadcastReceiver deletePreviewReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The index of the item deleted in the external preview, read from the extras;
                    // getInt gives 0 when the key is absent.
                    int position = extras.getInt("position");
                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        // Deleting an entry whose path contains "http" records the profile's
                        // stored object key, so the next successful update removes that object
                        // from OSS.
                        if (selectedMedia.get(position).getPath().contains("http")) {
                            oldPortraitKey = App.getInstance().getUserInfo().portrait_object_key;
                        }
                    }
                    // The adapter item at the same position is removed and the removal is
                    // animated.
                    imageAdapter.remove(position);
                    imageAdapter.notifyItemRemoved(position);
                }
            }
        }
    };
}
