/*
 * Shows one stored item's details fetched from the server by id, and lets the user collect or
 * un-collect it, browse its images and delete it. The id comes from the launch intent or, when
 * that extra is 0, from notification-style extras; initialize and onNewIntent both resolve it and
 * then call initPresenters, which builds the detail, delete and collect request objects and starts
 * the detail fetch. When the detail arrives, its callback fills the text views, then builds the
 * image pages, the dots and the pager adapter in that order, and tints the header from the first
 * image. The fetched goods object is the shared state that the collect toggle, the dialogs and the
 * delete request all read, and a successful delete ends the screen, in one case by way of a
 * Handler message.
 */
package com.nortetix.itemmanagement.activity;

import androidx.palette.graphics.Palette;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import app.api.request.CollectRequest;
import app.api.request.DeleteGoodsRequest;
import app.api.request.GoodsDetailRequest;
import app.dialog.ActivityHelper;
import app.dialog.DialogBuilder;
import app.oss.OssManager;
import app.util.DateUtils;
import app.util.Logger;

import com.luck.picture.lib.manager.PictureCacheManager;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.dialogfragment.GoodsDetailMoreDialogFragment;
import com.nortetix.itemmanagement.activity.dialogfragment.SPGoodsImgDialogFragment;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.DelGoodsResult;
import com.nortetix.itemmanagement.bean.Goods;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物品详细信息信息
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    //顶部色块
    public RelativeLayout headerLayout;
    //滑动控件
    public ScrollView scrollView;
    //物品名称
    public TextView nameView;
    //数量
    public TextView quantityView;
    //单价
    public TextView priceView;
    //总价
    public TextView totalView;
    //所在房间
    public TextView houseView;
    //储存点
    public TextView storagePointView;
    //物品分类
    public TextView typeView;
    //物品来源
    public TextView fromView;
    //品牌
    public TextView brandView;
    //型号
    public TextView modelView;
    //容量尺寸
    public TextView capacityView;
    //添加时间
    public TextView createTimeView;

    //购买日期
    public TextView buyTimeView;
    //到期时间
    public TextView expirationTimeView;
    //保修时间
    public TextView warrantyTimeView;
    //自定义提醒时间
    public TextView remindTimeView;
    //自定义提醒事项
    public TextView remindMatterView;
    //消息备注
    public TextView remarksView;
    //到期提醒
    public TextView expirationRemindView;
    //保修提醒
    public TextView warrantyRemindView;
    //自定义提醒
    public TextView customRemindView;
    //收藏图片
    public ImageView collectButton;
    //滑动图片
    public ViewPager viewPager;
    //底部容器
    public ViewGroup dotContainer;
    //指示器
    public ImageView dotView;
    /**
     * One indicator per image page, rebuilt by buildDots; its length has to match the pager's page
     * count because onPageSelected indexes it by page position.
     */
    public ImageView[] dots;

    //更多
    public ImageView moreButton;
    //显示图片
    public List<View> imageViews = new ArrayList<>();

    /**
     * These request objects are recreated on every initPresenters call, so after onNewIntent the
     * fields point to new instances.
     */
    public GoodsDetailRequest goodsDetailPresenter;
    public DeleteGoodsRequest deletePresenter;
    public CollectRequest collectPresenter;

    //物品信息
    public Goods goods;
    /**
     * Item id sent with the detail and collect requests; see initialize for how a 0 from the
     * primary extra is replaced.
     */
    public int goodsId;
    /**
     * Built by buildImagePages and attached in setUpViewPager; its page count reads imageViews
     * live.
     */
    public PagerAdapter pagerAdapter;

    /**
     * Last colour picked from the header image palette; it stays 0 until an image has been
     * analysed.
     */
    public int barColor;

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        // Inflates the layout whose view ids initViews looks up.
        setContentView(R.layout.activity_goods_detail);
        ActivityHelper.setup(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initialize() {
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so 0 here is the cue to look for the id
        // in the other extras below.
        goodsId = bundle.getInt("extra:goods_id");
        Logger.logInfo(getClass(), "mGoodsId=0=" + goodsId);
        if (goodsId == 0) {
            String name = App.getInstance().getBrand();
            Logger.logInfo(getClass(), "getDeviceBrand==" + name);
            // An empty brand leaves goodsId at 0, and the detail request is still sent with "0".
            if (!name.isEmpty()) {
                // Two brand names read a plain int extra, where getIntExtra's default makes a
                // missing extra give -1 rather than 0; every other brand parses the id out of a
                // JSON string extra.
                if (name.equals("xiaomi")) {
                    Intent intent = getIntent();
                    if (intent != null) {
                        intent.getStringExtra("name");
                        goodsId = intent.getIntExtra("goods_id", -1);
                        Logger.logInfo(getClass(), "mGoodsId=1=" + goodsId);
                    }
                } else if (name.equals("HUAWEI")) {
                    Intent intent = getIntent();
                    if (intent != null) {
                        intent.getStringExtra("name");
                        goodsId = intent.getIntExtra("goods_id", -1);
                        Logger.logInfo(getClass(), "mGoodsId=2=" + goodsId);
                    }
                } else {
                    String jsonString = bundle.getString("cn.jpush.android.EXTRA");
                    JSONObject jsonObject = null;
                    // If the string is not valid JSON or has no int goods_id, the exception is
                    // printed and goodsId stays 0.
                    try {
                        jsonObject = new JSONObject(jsonString);
                        goodsId = jsonObject.getInt("goods_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Runs only after the id is settled, because initPresenters sends the detail request at
        // once.
        initPresenters();
    }

    /**
     * Created while the activity is constructed, so messages sent from the storage-deletion
     * callbacks are handled on that thread; what 0 means the storage step succeeded, 1 that it
     * failed.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The picture cache is cleared, or permission requested, on both outcomes
                    // before the toast.
                    checkStoragePermission();
                    Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.string.goods_detail_avtivity_delete_success), Toast.LENGTH_SHORT).show();
                    //发送更新数据的通知
                    sendEvent(3);
                    // Only the success case closes the screen; after a failure (what 1) the user
                    // stays on the detail page.
                    finish();
                    break;
                case 1:
                    checkStoragePermission();
                    Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.string.error_title_operation_fail), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * 获取手机存储权限
     */
    public final void checkStoragePermission(){
        // With write permission the picture library's cache directory is wiped; without it,
        // permission is requested under request code 1 and the cache is left as it is.
        boolean isGranted = PermissionChecker.checkSelfPermission(GoodsDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(isGranted){
            PictureCacheManager.deleteAllCacheDirRefreshFile(GoodsDetailActivity.this);
        }else{
            PermissionChecker.requestPermissions(GoodsDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Builds the three request objects with their callbacks and immediately fetches the detail;
     * the delete and collect objects act only when their methods are called later. Calling this
     * again, as onNewIntent does, replaces all three and refetches.
     */
    public final void initPresenters() {
        //获取物品详情
        goodsDetailPresenter = new GoodsDetailRequest(this, new GoodsDetailRequest.Callback() {
            @Override
            public void onSuccess(String msg, Goods result) {
                // A null result leaves the screen unchanged, and goods may stay null, in which
                // case the collect button sends nothing.
                if (result != null) {
                    goods = result;
                    // is_collect equal to 1 shows the collected icon; any other value shows the
                    // plain one.
                    if (goods.is_collect == 1) {
                        collectButton.setImageResource ( R.drawable.ic_collected_normal);
                    } else {
                        collectButton.setImageResource ( R.drawable.ic_collect);
                    }
                    nameView.setText(goods.name);
                    // The unit is appended in parentheses only when it is non-empty, e.g. quantity
                    // 3 with unit box shows 3(box).
                    quantityView.setText(goods.quantity + (TextUtils.isEmpty(goods.unit) ? "" : "(" + goods.unit + ")"));
                    priceView.setText(goods.price);
                    // The total is the exact decimal product, e.g. price 2.50 and quantity 3 give
                    // 7.50 with the scale kept.
                    BigDecimal price = new BigDecimal(goods.price);
                    BigDecimal quantity = new BigDecimal(goods.quantity);
                    BigDecimal multiply = price.multiply(quantity);
                    totalView.setText(multiply+"");
                    houseView.setText(goods.house);
                    storagePointView.setText(goods.storage_point);
                    // Empty optional text fields show 无 (none) instead of a blank line.
                    typeView.setText(goods.type.isEmpty() ? "无" : goods.type);
                    fromView.setText(goods.from.isEmpty() ? "无" : goods.from);
                    brandView.setText(goods.brand.isEmpty() ? "无" : goods.brand);
                    modelView.setText(goods.model.isEmpty() ? "无" : goods.model);
                    capacityView.setText(goods.capacity.isEmpty() ? "无" : goods.capacity);
                    // create_time is shown as received, while the four timestamps below are
                    // formatted as yyyy-MM-dd only when positive and otherwise show 无.
                    createTimeView.setText(goods.create_time);

                    //购买日期
                    buyTimeView.setText(goods.buy_time > 0 ? DateUtils.formatTimestamp(goods.buy_time + "", "yyyy-MM-dd") : "无");

                    //到期日期
                    expirationTimeView.setText(goods.expiration_time > 0 ? DateUtils.formatTimestamp(goods.expiration_time + "", "yyyy-MM-dd") : "无");

                    //保修日期
                    warrantyTimeView.setText(goods.warranty_time > 0 ? DateUtils.formatTimestamp(goods.warranty_time + "", "yyyy-MM-dd") : "无");

                    //提醒日期
                    remindTimeView.setText(goods.custom_remind_time > 0 ? DateUtils.formatTimestamp(goods.custom_remind_time + "", "yyyy-MM-dd") : "无");

                    //提醒事项
                    remindMatterView.setText(goods.custom_remind_matter.isEmpty()?"无":goods.custom_remind_matter);

                    //备注
                    remarksView.setText(goods.remarks.isEmpty()?"无":goods.remarks);

                    //到期提醒
                    if (goods.expiration_time > 0) {
                        // Each advance flag equal to 1 adds one reminder date: the timestamp minus
                        // 0, 1, 3, 7 or 30 days of 86400 each, so the timestamps are taken as
                        // seconds. For example, expiration_time 1700000000 with the 1- and 7-day
                        // flags gives 1699913600 and 1699395200, each formatted and followed by a
                        // newline; only the 30-day entry has no newline after it.
                        String expirationRemindString = "";
                        expirationRemindString += goods.expiration_advance_days_0 == 1 ?(DateUtils.formatTimestamp(goods.expiration_time + "", "yyyy-MM-dd")+"\n") : "";
                        expirationRemindString += goods.expiration_advance_days_1 == 1 ?(DateUtils.formatTimestamp((goods.expiration_time - 24 * 60 * 60)+"" , "yyyy-MM-dd")+"\n") : "";
                        expirationRemindString += goods.expiration_advance_days_3 == 1 ?(DateUtils.formatTimestamp((goods.expiration_time - 3 * 24 * 60 * 60)+"" , "yyyy-MM-dd")+"\n") : "";
                        expirationRemindString += goods.expiration_advance_days_7 == 1 ?(DateUtils.formatTimestamp((goods.expiration_time - 7 * 24 * 60 * 60)+"" , "yyyy-MM-dd")+"\n") : "";
                        expirationRemindString += goods.expiration_advance_days_30 == 1 ?(DateUtils.formatTimestamp((goods.expiration_time - 30 * 24 * 60 * 60)+"" , "yyyy-MM-dd")) : "";
                        expirationRemindView.setText(expirationRemindString);

                    } else {
                        expirationRemindView.setText("无");
                    }

                    //保修提醒
                    if (goods.warranty_time > 0) {
                        // Same five offsets and flags as the expiration reminders, applied to
                        // warranty_time.
                        String warrantyRemindString = "";
                        warrantyRemindString += goods.warranty_advance_days_0 == 1 ?(DateUtils.formatTimestamp(goods.warranty_time + "", "yyyy-MM-dd")+"\n") : "";
                        warrantyRemindString += goods.warranty_advance_days_1 == 1 ?(DateUtils.formatTimestamp((goods.warranty_time - 24 * 60 * 60)+"" , "yyyy-MM-dd")+"\n") : "";
                        warrantyRemindString += goods.warranty_advance_days_3 == 1 ?(DateUtils.formatTimestamp((goods.warranty_time - 3 * 24 * 60 * 60)+"" , "yyyy-MM-dd")+"\n") : "";
                        warrantyRemindString += goods.warranty_advance_days_7 == 1 ?(DateUtils.formatTimestamp((goods.warranty_time - 7 * 24 * 60 * 60)+"" , "yyyy-MM-dd")+"\n") : "";
                        warrantyRemindString += goods.warranty_advance_days_30 == 1 ?(DateUtils.formatTimestamp((goods.warranty_time - 30 * 24 * 60 * 60)+"" , "yyyy-MM-dd")) : "";
                        warrantyRemindView.setText(warrantyRemindString);
                    } else {
                        warrantyRemindView.setText("无");
                    }

                    //自定义提醒
                    if (goods.custom_remind_time > 0) {
                        // Same scheme again, applied to custom_remind_time.
                        String customRemindString = "";
                        customRemindString += goods.custom_advance_days_0 == 1 ?(DateUtils.formatTimestamp(goods.custom_remind_time + "", "yyyy-MM-dd")+"\n") : "";
                        customRemindString += goods.custom_advance_days_1 == 1 ?(DateUtils.formatTimestamp((goods.custom_remind_time - 24 * 60 * 60)+"" , "yyyy-MM-dd")+"\n") : "";
                        customRemindString += goods.custom_advance_days_3 == 1 ?(DateUtils.formatTimestamp((goods.custom_remind_time - 3 * 24 * 60 * 60)+"" , "yyyy-MM-dd")+"\n") : "";
                        customRemindString += goods.custom_advance_days_7 == 1 ?(DateUtils.formatTimestamp((goods.custom_remind_time - 7 * 24 * 60 * 60)+"" , "yyyy-MM-dd")+"\n") : "";
                        customRemindString += goods.custom_advance_days_30 == 1 ?(DateUtils.formatTimestamp((goods.custom_remind_time - 30 * 24 * 60 * 60)+"" , "yyyy-MM-dd")) : "";
                        customRemindView.setText(customRemindString);
                    } else {
                        customRemindView.setText("无");
                    }

                    // Order matters: buildDots sizes its array from the imageViews list just
                    // rebuilt here, and setUpViewPager attaches the adapter this call creates.
                    buildImagePages();

                    buildDots();

                    setUpViewPager();

                    // Runs last and only changes colours; with no images it sets the default
                    // colours instead.
                    loadHeaderImage();
                }
            }

            @Override
            public void onError(int code, String msg, String error) {

            }
        });
        // Sends the logged-in user's id and the item id as a string, so an unresolved id goes out
        // as "0" or "-1".
        goodsDetailPresenter.getGoodsDetail(App.getInstance().getUserInfo().user_id, goodsId + "");

        deletePresenter = new DeleteGoodsRequest(this, new DeleteGoodsRequest.Callback() {
            @Override
            public void onSuccess(String msg, DelGoodsResult obj) {

                //当需要删除存储空间的数据是，首先需要把存储空间的数据给删除
                if (obj.needDels != null && obj.needDels.size() > 0) {
                    // The storage callbacks report through handler, which does the toast, event
                    // and finish instead of doing them in the callback itself.
                    OssManager.getInstance(GoodsDetailActivity.this).deleteFiles(obj.needDels, new OssManager.DeleteCallback() {
                        @Override
                        public void onSuccess(String obj) {
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailure(String obj) {
                            // The failure text is attached as obj, but handleMessage only reads
                            // what.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = obj;
                            handler.sendMessage(msg);
                        }
                    });
                } else {
                    // Same close-out as handler case 0, but without the picture cache cleanup.
                    Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.string.goods_detail_avtivity_delete_success), Toast.LENGTH_SHORT).show();
                    //发送更新数据的通知
                    sendEvent(3);
                    finish();
                }
            }

            @Override
            public void onError(int code, String msg, String error) {
                // A server-side failure shows a toast only, and the screen stays open.
                Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.string.error_title_operation_fail), Toast.LENGTH_SHORT).show();
            }
        });

        collectPresenter = new CollectRequest(this, new CollectRequest.CollectCallback() {
            @Override
            public void onSuccess(String msg) {
                // The local is_collect state flips only after the server confirms.
                // sendEvent(34) is sent only when a collected item is un-collected.
                if (goods.is_collect == 0) {
                    // An is_collect value other than 0 or 1 changes nothing here.
                    goods.is_collect = 1;
                    collectButton.setImageResource ( R.drawable.ic_collected_normal);
                    Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.string.goods_collected_success), Toast.LENGTH_SHORT).show();
                } else if(goods.is_collect == 1){
                    goods.is_collect = 0;
                    collectButton.setImageResource ( R.drawable.ic_collect);
                    Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.string.goods_collected_cancel), Toast.LENGTH_SHORT).show();
                    //发送收藏变化的通知
                    sendEvent(34);
                }
            }

            @Override
            public void onError(int code, String msg, String error) {
                Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.string.goods_list_collected_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 顶部图片
     */
    public final void loadHeaderImage(){
        // Only the first image drives the colour; all_imgs must be non-null because size() is
        // called on it.
        if(goods.all_imgs.size() > 0){
                // Loaded as a Bitmap so Palette can sample its pixels; a failed load only logs,
                // leaving the current colours in place.
                Glide.with(GoodsDetailActivity.this)
                    .load(goods.all_imgs.get(0).img_url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Logger.logInfo(getClass(), "onLoadFailed==" + e);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            // Palette generation runs asynchronously and reports through
                            // onGenerated.
                            Palette.from(resource)
                                    .generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(Palette palette) {
                                            int defaultBgColor = getResources().getColor(R.color.white);
                                            if (palette == null) {
                                                return;
                                            }
                                            // White is the default passed in, so getting it back
                                            // means there is no muted swatch, and the vibrant
                                            // swatch is tried next; that one can also fall back to
                                            // white.
                                            if (palette.getMutedColor(defaultBgColor) != defaultBgColor) {
                                                barColor = palette.getMutedColor(defaultBgColor);
                                            } else {
                                                barColor = palette.getVibrantColor(defaultBgColor);
                                            }
                                            // The same colour is applied to the status bar, the
                                            // header and the scroll area, so they read as one
                                            // block.
                                            ActivityHelper.setStatusBarColor(GoodsDetailActivity.this, barColor);
                                            headerLayout.setBackgroundColor(barColor);
                                            scrollView.setBackgroundColor(barColor);
                                        }
                                    });
                        }
                    });
        }else{
            // With no images the header goes white and the content area uses the secondary text
            // colour.
            ActivityHelper.setup(this);
            headerLayout.setBackgroundColor(getResources().getColor(R.color.white));
            scrollView.setBackgroundColor(getResources().getColor(R.color.secondary_text));
        }
    }

    public final void setUpViewPager() {
        viewPager.setAdapter(pagerAdapter);
        // The listener keeps the dot highlight in step with the visible page.
        viewPager.addOnPageChangeListener(new GoodsPageChangeListener());
    }

    @Override
    public void initViews() {
        // Only the more and collect buttons get click handling here; image taps are wired in
        // buildImagePages.
        collectButton = findViewById(R.id.collectButton);
        moreButton = findViewById(R.id.moreButton);
        headerLayout = findViewById(R.id.headerLayout);
        scrollView = findViewById(R.id.contentScrollView);
        nameView = findViewById(R.id.nameView);
        viewPager = findViewById(R.id.viewPager);
        dotContainer = findViewById(R.id.dotLinearLayout);
        quantityView = findViewById(R.id.quantityView);
        priceView = findViewById(R.id.priceView);
        totalView = findViewById(R.id.totalView);
        houseView = findViewById(R.id.houseView);
        storagePointView = findViewById(R.id.storagePointView);
        typeView = findViewById(R.id.typeView);
        fromView = findViewById(R.id.fromView);
        brandView = findViewById(R.id.brandView);
        modelView = findViewById(R.id.modelView);
        capacityView = findViewById(R.id.capacityView);
        createTimeView = findViewById(R.id.createTimeView);
        buyTimeView = findViewById(R.id.buyTimeView);
        expirationTimeView = findViewById(R.id.expirationTimeView);
        warrantyTimeView = findViewById(R.id.warrantyTimeView);
        remindTimeView = findViewById(R.id.remindTimeView);
        remindMatterView = findViewById(R.id.remindMatterView);
        remarksView = findViewById(R.id.remarksView);
        expirationRemindView = findViewById(R.id.expirationRemindView);
        warrantyRemindView = findViewById(R.id.warrantyRemindView);
        customRemindView = findViewById(R.id.customRemindView);

        moreButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
    }

    /**
     * Removes the old dots first, so a refetch does not append a second row of them.
     */
    public final void buildDots() {
        //设置前先移除底部所有圆点
        dotContainer.removeAllViews();

        // One dot per built page, so an item with no images gets an empty array and no dots.
        dots = new ImageView[imageViews.size()];
        for (int i = 0; i < dots.length; i++) {
            //创建每个圆点
            dotView = new ImageView(this);
            //创建圆点参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
            //设置每个圆点直接的间隔
            params.setMargins(5, 0, 5, 20);
            // Sizes and margins are raw pixels, 25 by 25 with 5 on the left and right and 20
            // below, with no density scaling.
            dotView.setLayoutParams(params);//设置圆点的大小

            dots[i] = dotView;

            // The first dot starts highlighted because the pager opens on page 0.
            if(i==0){
                dots[i].setBackgroundResource(R.drawable.dot_highlight);//选中第一个页面的操作
            }else{
                dots[i].setBackgroundResource(R.drawable.dot_normal);
            }
            //将dots[i]作为子视图添加到容器中
            dotContainer.addView(dots[i]);
        }
    }

    /**
     * Only onPageSelected(int) does any work. It moves the highlight to the dot at the given index.
     */
    public class GoodsPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            // For pos 1 of 3 dots, dots[1] ends highlighted while dots[0] and dots[2] get the
            // normal background.
            for (int i = 0; i < dots.length; i++) {
                dots[pos].setBackgroundResource(R.drawable.dot_highlight);//选中一个页面的操作
                if (pos != i){
                    dots[i].setBackgroundResource(R.drawable.dot_normal);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * 创建显示图片视图
     */
    public final void buildImagePages() {
        // Clearing first keeps the page list matched to the latest goods when the detail is
        // fetched again.
        imageViews.clear();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < goods.all_imgs.size(); i++) {
            // Inflated without a parent; the adapter adds each view to the pager only when its
            // page is instantiated.
            View view = layoutInflater.inflate(R.layout.view_vp_good_img, null);
            final ImageView imageView = view.findViewById(R.id.photoView);
            // Glide shows default_bg while the image loads and again if the load fails.
            DrawableTypeRequest<String> request = Glide.with(GoodsDetailActivity.this)
                    .load(goods.all_imgs.get(i).img_url);
                    request.placeholder(R.drawable.default_bg);
                    request.error(R.drawable.default_bg);
                    request.into(imageView);
            imageViews.add(view);

            // Tapping any image opens the image dialog with the whole goods object, not just the
            // tapped picture.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageDialog();
                }
            });
        }

        pagerAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The bounds check skips removal when the list was cleared or shrank before the
                // pager destroyed an old position.
                if (imageViews.size() > 0 && position < imageViews.size()) {
                    container.removeView(imageViews.get(position));
                }
            }

            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are prebuilt views, so instantiation only attaches one and returns it as
                // the page key.
                View view = imageViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // An identity check is enough because the page key is the view itself.
                return view == object;
            }
        };
    }

    public final void showImageDialog() {
        DialogFragment imageDialog = new SPGoodsImgDialogFragment();
        Bundle b = new Bundle();
        // The dialog receives the goods object as a Parcelable argument under the key goods.
        b.putParcelable("goods", goods);
        imageDialog.setArguments(b);
        imageDialog.show(getFragmentManager(), "show");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collectButton:
                if (goods != null) {
                    // Asks for the opposite of the current state, 1 to collect when is_collect is
                    // 0 and otherwise 0; nothing is sent before the detail has loaded.
                    collectPresenter.cancelOrCollect(App.getInstance().getUserInfo().user_id, goods.is_collect == 0 ? 1 : 0, goodsId + "");
                }
                break;

            case R.id.moreButton:
                showMoreDialog();
                break;
        }
    }

    /**
     * Cached confirmation dialog, null until the first showDeleteDialog call.
     */
    public Dialog deleteDialog;
    public final void showDeleteDialog() {
        // Built once and reused; its delete action reads goods when clicked, so it always uses the
        // latest fetched item.
        if (deleteDialog == null) {
            DialogBuilder builder = new DialogBuilder(GoodsDetailActivity.this);
            builder.addMessage(getResources().getString(R.string.goods_detail_dialog_delete_goods));
            // The negative button carries the delete action and the positive button cancels.
            builder.setNegativeButton(R.string.text_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Deletion uses goods.id from the fetched object rather than the goodsId
                    // field.
                    deletePresenter.deleteGoods(App.getInstance().getUserInfo().user_id, goods.id);
                }
            });
            builder.setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            deleteDialog = builder.create();
        }

        deleteDialog.show();
    }

    public final void showMoreDialog() {
        GoodsDetailMoreDialogFragment moreDialog = new GoodsDetailMoreDialogFragment();
        Bundle b = new Bundle();
        b.putParcelable("goods", goods);
        moreDialog.setArguments(b);
        // The more dialog only reports a delete request back, and deletion still goes through the
        // confirmation in showDeleteDialog.
        moreDialog.setListener(new GoodsDetailMoreDialogFragment.GoodsActionListener() {
            @Override
            public void onDelete() {
                showDeleteDialog();
            }
        });
        moreDialog.show(getFragmentManager(), "show");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the id resolution from initialize using the new intent's extras, then rebuilds
        // the request objects and fetches again.
        Bundle bundle = intent.getExtras();
        goodsId = bundle.getInt("extra:goods_id");
        Logger.logInfo(getClass(), "mGoodsId=0=" + goodsId);
        if (goodsId == 0) {
            String name = App.getInstance().getBrand();
            Logger.logInfo(getClass(), "getDeviceBrand==" + name);
            if (!name.isEmpty()) {
                if (name.equals("xiaomi")) {
                    if (intent != null) {
                        intent.getStringExtra("name");
                        goodsId = intent.getIntExtra("goods_id", -1);
                        Logger.logInfo(getClass(), "mGoodsId=1=" + goodsId);
                    }
                } else if (name.equals("HUAWEI")) {
                    if (intent != null) {
                        intent.getStringExtra("name");
                        goodsId = intent.getIntExtra("goods_id", -1);
                        Logger.logInfo(getClass(), "mGoodsId=2=" + goodsId);
                    }
                } else {
                    String jsonString = bundle.getString("cn.jpush.android.EXTRA");
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonString);
                        goodsId = jsonObject.getInt("goods_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        initPresenters();
    }

    @Override
    public void onTaskResult(int requestCode, Bundle msg) {
        // Request code 2 reloads the detail with the current goodsId through the existing request
        // object; other codes are ignored.
        if(requestCode == 2) {
            //重新获取数据
            goodsDetailPresenter.getGoodsDetail(App.getInstance().getUserInfo().user_id, goodsId + "");
        }
    }
}
