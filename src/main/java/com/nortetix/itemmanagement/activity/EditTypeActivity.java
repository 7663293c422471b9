/*
 * Lets the user rename an existing type, replace or remove its single image, or delete the type
 * entirely. initialize reads the Type from the launching intent, fills the name field, and wraps
 * an existing img_url as a one-item LocalMedia list in the adapter; picking from the gallery
 * replaces selectedMedia through onActivityResult, and removing a remote image in preview records
 * its object key in imageKey. submit takes one of three routes: it reuses the old object key,
 * uploads a new file to OSS under a fresh key, or sends an empty key. After a successful delete
 * request, the object keys returned by the server are removed from OSS, and the result goes
 * through handler before the activity finishes. initialize writes to nameEdit, so it depends on
 * initViews() having bound the views first.
 */
package com.nortetix.itemmanagement.activity;

import android.Manifest;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import app.progress.ProgressViews;
import app.util.Logger;
import app.util.UuidUtils;
import app.imageloader.GlideImageEngine;
import app.imageloader.MediaAdapter;
import app.oss.OssManager;
import app.api.request.DeleteTypeRequest;
import app.api.request.ModifyTypeRequest;
import app.dialog.ActivityHelper;
import app.dialog.DialogBuilder;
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
import com.nortetix.itemmanagement.bean.Type;
import com.nortetix.itemmanagement.pictureselector.FullyGridLayoutManager;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * 编辑类型：
 * 1.选择名称图片
 * 2.声明并获取控件
 * 3.加载已有数据
 * 4.提交修改
 * */

public class EditTypeActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView imageList; //图片列表
    private MediaAdapter mediaAdapter; //图片生成适配器
    private PictureParameterStyle pictureStyle; //图片选择样式
    /**
     * Media currently attached to the type: null when the type had no image and nothing was
     * picked, otherwise the remote original or the picker's result; submit only looks at the first
     * item.
     */
    private List<LocalMedia> selectedMedia;

    private Button btn_confirm;
    private Button btn_delete;
    private EditText nameEdit;

    /**
     * Set only when the user removes the remote image in preview; a non-empty value makes a
     * successful modify delete this object from storage.
     */
    private String imageKey; //图片存储key
    /**
     * Read from the intent extra "extra:type" in initialize; its id, name, img_url and
     * img_object_key feed the form and both requests.
     */
    private Type editingType; //要编辑的类型实体类
    /**
     * Built lazily on the first delete tap and reused on later taps.
     */
    private Dialog deleteDialog;

  @SuppressLint("HandlerLeak")//用于异步线程执行
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // Clears the picker cache (or asks for storage permission), reports success, sends event
        // 25 and closes, matching the no-files branch of the delete callback.
        case 0:
          checkStoragePermission();
          Toast.makeText(EditTypeActivity.this, getResources().getString(R.string.operation_success), Toast.LENGTH_SHORT).show();
          sendEvent(25);
          EditTypeActivity.this.finish();
          break;
        // Failure only shows a toast; the activity stays open.
        case 1:
          checkStoragePermission();
          Toast.makeText(EditTypeActivity.this, getResources().getString(R.string.operation_fail), Toast.LENGTH_SHORT).show();
          break;
        default:
          break;
      }
    }
  };

  private ModifyTypeRequest typePresenter; //修改类型API
  private DeleteTypeRequest deletePresenter; //删除类型API

    /**
     * Invoked by the adapter's add tile; opens the gallery for images, limited to exactly one
     * choice and compressed at quality 50.
     */
    private final MediaAdapter.MediaAddListener pictureListener = new MediaAdapter.MediaAddListener() {
        @Override
        public void onAddClick() {
            // 进入相册按钮 ，相册配置
            PictureSelectionModel pictureSelection = PictureSelector.create(EditTypeActivity.this)
                    .openGallery(PictureMimeType.ofImage());
            // The request code passed at the end of this chain is the value onActivityResult
            // switches on; change both together.
            pictureSelection.imageEngine(GlideImageEngine.getInstance());
            pictureSelection.setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle());
            pictureSelection.setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle());
            pictureSelection.setRecyclerAnimationMode(1);
            pictureSelection.isWithVideoImage(true);
            pictureSelection.isMaxSelectEnabledMask(true);
            pictureSelection.maxSelectNum(1);
            pictureSelection.minSelectNum(1);
            pictureSelection.imageSpanCount(4);
            pictureSelection.isReturnEmpty(false);
            pictureSelection.isGif(true);
            pictureSelection.selectionMode(2);
            pictureSelection.isPreviewImage(true);
            pictureSelection.isCamera(true);
            pictureSelection.isZoomAnim(true);
            pictureSelection.isCompress(true);
            pictureSelection.compressQuality(50);
            pictureSelection.minimumCompressSize(50);
            // Hands the adapter's current list to the picker as its existing selection.
            pictureSelection.selectionData(mediaAdapter.getData());
            pictureSelection.forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    /**
     * 删除图片回调
     */
    private final BroadcastReceiver previewDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Bundle.getInt falls back to 0 when "position" is absent, so a missing extra
                    // acts on the first item.
                    int position = extras.getInt("position");
                    // Only an item whose path contains "http" came from editingType.img_url.
                    // Removing it records the old object key in imageKey so a successful modify can delete it
                    // from storage. The check has to run before mediaAdapter.remove, which shifts
                    // positions.
                    if (selectedMedia != null && selectedMedia.size() > 0
                            && selectedMedia.get(position).getPath().contains("http")) {
                        //如果删除的是网络图片
                        imageKey=editingType.img_object_key;
                        Logger.logInfo(getClass(), "mType ==" + editingType);
                        Logger.logInfo(getClass(), "mType 2==" + imageKey);
                    }
                    // The removal is applied to the adapter and then announced for that single
                    // position so the grid animates it out.
                    mediaAdapter.remove(position);
                    mediaAdapter.notifyItemRemoved(position);
                }
            }
        }
    };

    /**
     * 预览选择后的图片或者视频
     */
    private void openMedia(View v, int position) {
        List<LocalMedia> selectorList = mediaAdapter.getData();
        // An empty list means nothing to preview; otherwise position is taken as a valid index
        // into the adapter's data.
        if (selectorList.size() > 0) {
            LocalMedia media = selectorList.get(position);
            int mediaType = PictureMimeType.getMimeType(media.getMimeType());
            switch (mediaType) {
                case 2:
                    // 预览视频
                    PictureSelectionModel selector = PictureSelector.create(this).themeStyle(R.style.picture_default_style);
                    selector.setPictureStyle(pictureStyle);
                    // Prefers the Android Q copy path when it is set and falls back to the
                    // original path.
                    selector.externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath())
                            ? media.getPath()
                            : media.getAndroidQToPath());
                    break;
                case 3:
                    // 预览音频
                    PictureSelector.create(this)
                            .externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                    break;
                default:
                    // 预览图片
                    PictureSelectionModel builder = PictureSelector.create(this)
                            .themeStyle(R.style.picture_default_style);
                    builder.setPictureStyle(pictureStyle);
                    builder.setRequestedOrientation(-1);
                    builder.isNotPreviewDownload(true);
                    builder.imageEngine(GlideImageEngine.getInstance());
                    // Opens the full adapter list at the tapped position; a deletion made in this
                    // preview comes back through previewDeleteReceiver.
                    builder.openExternalPreview(position, selectorList);
                    break;
            }
        }
    }

    /**
     * 单击事件
     */
    @Override
    public void onClick(View view) {
        // The submit button runs validation and upload; the delete button only opens the
        // confirmation dialog.
        switch (view.getId()) {
            case R.id.btn_mandata_submit:
                submit();
                break;
            case R.id.btn_mandata_delete:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 权限的框架处理
     * Permission check
     */
    private void checkStoragePermission() {
        // With write permission granted, the picker's cache directories are cleared; otherwise the
        // permission is requested with request code 1. It runs at start, after each upload
        // outcome, after delete completion and on destroy.
        if (PermissionChecker.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureCacheManager.deleteAllCacheDirRefreshFile(this);
        } else {
            String[] permissionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionChecker.requestPermissions(this, permissionArray, 1);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver with the same action string used when it was registered in
        // initialize.
        super.onDestroy();
        BroadcastManager.getInstance(this).unregisterReceiver(previewDeleteReceiver,
                "com.luck.picture.lib.action.delete_preview_position");
        checkStoragePermission();
    }

    /**
     * 图片选择器的样式配置
     */
    private PictureParameterStyle createPictureStyle() {
        // Builds the style that openMedia applies to video and image previews; the result is
        // stored once in pictureStyle by initViews(Bundle).
        PictureParameterStyle selectorStyleConfig = new PictureParameterStyle();

        selectorStyleConfig.isChangeStatusBarFontColor = false;
        selectorStyleConfig.isOpenCompletedNumStyle = false;
        selectorStyleConfig.isOpenCheckNumStyle = true;

        selectorStyleConfig.pictureStatusBarColor = Color.parseColor("#393a3e");
        selectorStyleConfig.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        selectorStyleConfig.pictureContainerBackgroundColor = ContextCompat.getColor(this, R.color.app_color_black);

        selectorStyleConfig.pictureTitleUpResId = R.drawable.picture_select_all_cb;

        selectorStyleConfig.pictureTitleDownResId = R.drawable.picture_original_wechat_checkbox;

        selectorStyleConfig.pictureFolderCheckedDotStyle = R.drawable.picture_original_checkbox;

        selectorStyleConfig.pictureLeftBackIcon = R.drawable.app_selectimg_shape_eliposefill;
        selectorStyleConfig.pictureTitleTextColor = ContextCompat.getColor(this, R.color.app_color_white);
        selectorStyleConfig.pictureCancelTextColor = ContextCompat.getColor(this, R.color.app_color_bg);

        selectorStyleConfig.pictureRightDefaultTextColor = ContextCompat.getColor(this, R.color.app_color_bg);

        ContextCompat.getColor(this, R.color.app_color_white);

        selectorStyleConfig.pictureUnCompleteBackgroundStyle = R.drawable.picture_preview_select_cb;

        selectorStyleConfig.pictureCompleteBackgroundStyle = R.drawable.picture_wechat_select_cb;

        selectorStyleConfig.pictureAlbumStyle = R.drawable.picture_preview_check_cb;
        selectorStyleConfig.pictureCheckedStyle = R.drawable.app_title_bar_bk_total_shape;

        selectorStyleConfig.pictureWeChatTitleBackgroundStyle = R.drawable.picture_complete_bg;

        selectorStyleConfig.pictureWeChatChooseStyle = R.drawable.app_selimg_shape_rectfil_yb_eb;

        selectorStyleConfig.pictureWeChatLeftBackStyle = R.drawable.app_selimg_shape_ellipfil_fa;

        selectorStyleConfig.pictureBottomBgColor = ContextCompat.getColor(this, R.color.app_color_whitegrey);

        selectorStyleConfig.pictureCheckNumBgStyle = R.drawable.picture_icon_black_delete;

        selectorStyleConfig.picturePreviewTextColor = ContextCompat.getColor(this, R.color.app_color_white);

        selectorStyleConfig.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.app_color_background);

        selectorStyleConfig.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.app_color_white);

        selectorStyleConfig.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.app_color_bg);

        selectorStyleConfig.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.app_color_grey);

        selectorStyleConfig.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_back;

        selectorStyleConfig.pictureOriginalControlStyle = R.drawable.picture_icon_wechat_down;
        selectorStyleConfig.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.app_color_title_text);
        selectorStyleConfig.pictureExternalPreviewGonePreviewDelete = true;

        selectorStyleConfig.pictureNavBarColor = Color.parseColor("#393a3e");

        // Title bar height and arrow padding are given in dp and converted to pixels for the
        // current screen density.
        selectorStyleConfig.pictureTitleBarHeight = ScreenUtils.dip2px(this, 48f);

        selectorStyleConfig.pictureTitleRightArrowLeftPadding = ScreenUtils.dip2px(this, 3f);

        ContextCompat.getColor(this, R.color.app_color_title_bar);
        ContextCompat.getColor(this, R.color.app_color_title_bar);
        Color.parseColor("#393a3e");
        ContextCompat.getColor(this, R.color.app_color_title_text);

        return selectorStyleConfig;
    }

    /**
     * Sets up the one-column image grid with 8dp spacing and attaches the adapter together with
     * its add and item-click handlers.
     */
    private void initViews(Bundle savedInstanceState) {
        imageList = findViewById(R.id.mrList);
        //定义图片存放vies
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                1, GridLayoutManager.VERTICAL, false);
        imageList.setLayoutManager(manager);
        imageList.addItemDecoration(new GridSpacingItemDecoration(1,
                ScreenUtils.dip2px(this, 8), false));
        mediaAdapter = new MediaAdapter(this, pictureListener);

        // Restores the adapter's data from a "selectorList" entry in the saved state when one is
        // present.
        if (savedInstanceState != null && savedInstanceState.<LocalMedia>getParcelableArrayList("selectorList") != null) {
            mediaAdapter.setData(savedInstanceState.getParcelableArrayList("selectorList"));
        }

        //图片列表样式
        pictureStyle = createPictureStyle();
        //type图片可设置图片数
        mediaAdapter.setSelectMax(1);
        imageList.setAdapter(mediaAdapter);
        //图片放大
        mediaAdapter.setOnItemClickListener(this::openMedia);
    }

    /*
    * 删除对话框的显示：分别设置确定和取消的逻辑
    * */
    private void showDeleteDialog(){
        // Creating the dialog only once keeps the same instance and listeners across repeated
        // taps.
        if(deleteDialog==null){
            DialogBuilder builder = new DialogBuilder(this);
            builder.addMessage(this.getResources().getString(R.string.confirm_to_delete));
            // The button registered through setNegativeButton carries the confirm label and starts
            // the delete request; the one registered through setPositiveButton carries cancel and
            // only dismisses.
            builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // deletePresenter is created in initialize, so the dialog can only be used
                    // after that has run.
                    deletePresenter.deleteType(App.getInstance().getUserInfo().user_id, editingType.id);
                }
            });
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            deleteDialog =builder.create();
        }
        deleteDialog.show();
    }


    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        // The layout must be set before initViews(Bundle) looks up the grid by id.
        setContentView(R.layout.app_activity_edit_type);
        ActivityHelper.setup(this);
        initViews(savedInstanceState);
    }

    /**
     * 配置所要编辑的类型信息
     * 配置类型修改和删除的请求
     * 以及回调，两种状态：成功和失败，处理回调信息
     */
    @Override
    public void initialize() {
        // Registering here pairs with the unregister in onDestroy.
        checkStoragePermission();
        BroadcastManager.getInstance(this).registerReceiver(previewDeleteReceiver,
                "com.luck.picture.lib.action.delete_preview_position");

        //获取要编辑的类，并配置其图片
        editingType =getIntent().getParcelableExtra("extra:type");
        nameEdit.setText(editingType.name); //要编辑的类的名字加载配置
        // An empty img_url means there is no image, and selectedMedia stays null; otherwise the
        // remote image becomes a LocalMedia that has only its path and position set, and the
        // "http" checks in submit and the receiver rely on that path.
        if (!editingType.img_url.isEmpty()) {
            selectedMedia = new ArrayList<>();
            LocalMedia media = new LocalMedia();
            media.setPath(editingType.img_url);
            media.setPosition(0);
            selectedMedia.add(media);
            mediaAdapter.setData(selectedMedia);
            mediaAdapter.notifyDataSetChanged();
        }

        //修改类型的请求，修改成功则提示并关闭activity，出现异常则提醒
        typePresenter = new ModifyTypeRequest(this, new ModifyTypeRequest.ModifyTypeCallback() {
            @Override
            public void onFailure(int code, String msg, String detail) {
                Toast.makeText(EditTypeActivity.this, getResources().getText(R.string.submit_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String newType) {
                Toast.makeText(EditTypeActivity.this, getResources().getText(R.string.submit_success), Toast.LENGTH_SHORT).show();
                //修改成功，再删除原来的存储oss
                if(!TextUtils.isEmpty(imageKey)){//因为这里的图片是在预览中用户手动删除之后才会出现
                    // Both delete callbacks are empty, so a storage deletion failure does not
                    // change what the user sees or stop the page from closing.
                    OssManager.getInstance(EditTypeActivity.this).deleteFile(imageKey,
                            new OssManager.DeleteCallback() {
                                @Override
                                public void onSuccess(String result) {
                                }
                                @Override
                                public void onFailure(String error) {
                                }
                            });
                }
                // The modify path sends event 20, while both delete completions send 25.
                sendEvent(20); //关闭页面
                EditTypeActivity.this.finish();
            }
        });

        //删除类型的请求
        deletePresenter = new DeleteTypeRequest(this, new DeleteTypeRequest.Callback() {
            //删除失败，也就不需要再发送请求刷新了
            @Override
            public void onError(int code, String msg, String detail) {
                Toast.makeText(EditTypeActivity.this, getResources().getText(R.string.operation_fail), Toast.LENGTH_SHORT).show();
            }
            //删除成功，再删除返回的待删除文件
            @Override
            public void onSuccess(String  obj, DelGoodsResult result) {
                // Empty keys are dropped with iterator.remove, which is allowed while iterating;
                // for example ["a", "", "b"] becomes ["a", "b"].
                if (result.needDels != null) {
                    for (Iterator<String> iterator = result.needDels.iterator(); iterator.hasNext();) {
                        String item = iterator.next();
                        if (item.equals("")) {
                            iterator.remove();
                        }
                    }
                }
                // When no keys remain, the page finishes directly; otherwise completion waits for
                // the OSS callback, which goes through handler.
                if(result.needDels!=null&&result.needDels.size()>0){
                    OssManager.getInstance(EditTypeActivity.this).deleteFiles(result.needDels, new OssManager.DeleteCallback() {
                        @Override
                        public void onSuccess(String result) {
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailure(String error) {
                            // The error text travels in obj; handler's case 1 only reads what.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = error;
                            // 发送消息到handler
                            handler.sendMessage(msg);
                        }
                    });
                }else{
                    Toast.makeText(EditTypeActivity.this, getResources().getString(R.string.operation_success), Toast.LENGTH_SHORT).show();
                    sendEvent(25);
                    EditTypeActivity.this.finish();
                }
            }
        });

    }

    /**
     * 初始化组件
     * 按钮绑定及监听
     */
    @Override
    public void initViews() {
        // Binds the buttons and name field and routes both buttons' clicks to onClick; nameEdit
        // must be bound before initialize fills it.
        btn_confirm = findViewById(R.id.btn_mandata_submit);
        btn_delete = findViewById(R.id.btn_mandata_delete);
        nameEdit = findViewById(R.id.edt_mandata_id);
        btn_confirm.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    /**
     * 提交配置！
     * 1.获取实体类信息
     * 2.获取图片key值。是否提交图片
     */
    private void submit() {
        // An empty name stops submission with a hint toast, and no request is sent.
        if(nameEdit.getText().toString().isEmpty()){
            Toast.makeText(EditTypeActivity.this,getResources().getText(R.string.type_hint_id),Toast.LENGTH_SHORT).show();
        }else{
            //如果selectedMedia=null,那就不要存图片直接存入修改就行啦,你有图片的话该存仍然存
            if (selectedMedia != null && selectedMedia.size() > 0) {
                // 没有更改图片，使用原来图片
                if (selectedMedia.get(0).getPath().contains("http")) {

                    typePresenter.requestModifyType(App.getInstance().getUserInfo().user_id, editingType.id, nameEdit.getText().toString(),editingType.img_object_key);
                } else {
                    // 有上传图片. 提交文件流至OSS
                    ProgressViews.notifyActivity(EditTypeActivity.this, true, CreateSPActivity.class); //开启进度条
                    //获取图片
                    LocalMedia media = selectedMedia.get(0);
                    //判断图片是否存在
                    if (new File(media.getRealPath()).exists()) {
                        String absPath = media.getRealPath();
                        //获取文件扩展名
                        String mediaType = absPath.lastIndexOf(".") < 0 ? "" : (String) absPath.subSequence(absPath.lastIndexOf("."), absPath.length());
                        //上传文件路径，用户id+唯一名+扩展名
                        String objectKey = "UserData/" + App.getInstance().getUserInfo().user_id + "/ImgType/" + UuidUtils.generateUuid() + mediaType;
                        //待提交图片路径
                        String filePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? media.getAndroidQToPath() : media.getCompressPath();
                        OssManager.getInstance(EditTypeActivity.this).uploadFile( objectKey, filePath, new OssManager.UploadCallback() {
                            @Override
                            public void onSuccess(String result) {
                                //上传成功，提交修改
                                checkStoragePermission();
                                // The modify request runs only after the upload succeeds and
                                // references the new key captured from the enclosing scope.
                                typePresenter.requestModifyType(App.getInstance().getUserInfo().user_id, editingType.id, nameEdit.getText().toString(), objectKey);
                            }
                            @Override
                            public void onFailure(String error) {
                                checkStoragePermission();
                                Toast.makeText(EditTypeActivity.this,getResources().getText(R.string.upload_fail),Toast.LENGTH_SHORT).show();
                                ProgressViews.notifyActivity(EditTypeActivity.this.getApplicationContext(), false, CreateSPActivity.class);
                            }
                        });
                    }
                }
            } else {
                //无图片，就直接提交，没图片的修改
                typePresenter.requestModifyType(App.getInstance().getUserInfo().user_id, editingType.id, nameEdit.getText().toString(), ""); //提交
            }
        }
    }

    //监听返回选择结果，图片
    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for CHOOSE_REQUEST is handled; a cancelled pick leaves the
        // current image in place.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片、视频选择结果回调
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        // Empties the previous list before selectedMedia is pointed at the
                        // picker's result.
                        selectedMedia.clear();
                    }
                    //显示图片
                    selectedMedia = selectList;
                    mediaAdapter.setData(selectList);
                    mediaAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

}
