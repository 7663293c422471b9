/*
 * Hosts the main screen: a bottom RadioGroup of four tabs swaps four fragments in one container,
 * and a floating button opens the add-goods screen. Checking a tab calls onCheckedChanged, which
 * maps the button id to a position for showFragment. That method creates each fragment lazily,
 * hides the previous one and shows the new one in a single transaction. Startup also registers
 * brand-specific push, starts a version check and registers a receiver that turns pushed messages
 * into dialogs; the receiver is unregistered in onDestroy. Back must be pressed twice within three
 * seconds to leave.
 */
package com.nortetix.itemmanagement.activity;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.util.Logger;
import app.update.UpdateManager;
import app.home.HomeFragment;
import app.home.ItemTabFragment;
import app.home.MineFragment;
import app.home.StatisticsFragment;
import app.api.request.VersionCheckRequest;
import app.dialog.ActivityHelper;

import com.xiaomi.mipush.sdk.MiPushClient;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.VersionInfo;
import com.nortetix.zhengjzlibrary.activity.BaseFragmentActivity;

public class MainActivity extends BaseFragmentActivity  implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    public FloatingActionButton addButton; // 添加物品按钮

    /**
     * Reused field: showFragment overwrites it with a fresh transaction on every call, so it only
     * ever holds the last one.
     */
    public FragmentTransaction fragmentTransaction;
    /**
     * Fragment currently shown in the container; showFragment hides it before showing the next
     * one. It is null until the first tab is shown.
     */
    public Fragment currentFragment = null;
    /**
     * Cached tab fragments, filled lazily by showFragment or by onAttachFragment when the manager
     * attaches an existing one. A non-null field means that fragment is already added, so
     * showFragment never adds it twice.
     */
    public HomeFragment firstFragment;
    public StatisticsFragment secondFragment;
    public ItemTabFragment thirdFragment;
    public MineFragment fourthFragment;

    public RadioGroup radioGroup;// 底部tab的group
    public RadioButton homeTab;
    public RadioButton statisticsTab;
    public RadioButton itemTab;
    public RadioButton mineTab;
    public VersionCheckRequest versionChecker;
    /**
     * True for three seconds after the first back press; a second press inside that window exits.
     */
    public boolean exitPending;

    @Override
    public void initialize() {
        // Clearing first makes checking home a real change, so onCheckedChanged fires and shows
        // the home fragment even if the layout already had it checked. The clear itself reports id
        // -1, which hits the default branch and does nothing. This needs initViews to have run so
        // the tabs are assigned.
        radioGroup.clearCheck();
        homeTab.setChecked(true);

        // 得到当前厂商
        String deviceBrand = App.getInstance().getBrand();
        Logger.logInfo(getClass(),"getDeviceBrand=="+deviceBrand);
        // Matching is exact and case-sensitive: only "xiaomi" and "HUAWEI" register push, and
        // every other brand, including an empty one, registers nothing.
        if(!deviceBrand.isEmpty()){
            if(deviceBrand.equals("xiaomi")){
                // 设备是小米手机
                MiPushClient.registerPush(this,"YOUR_XIAOMI_APP_ID",
                        "YOUR_XIAOMI_APP_KEY");
            }else if(deviceBrand.equals("HUAWEI")){
                registerHuaweiPush();
            }
        }

        versionChecker = new VersionCheckRequest(this, new VersionCheckRequest.VersionCheckCallback() {
            @Override
            public void onSuccess(String data, VersionInfo versionInfo) {
                // An empty update log is skipped, so the update dialog only appears when the
                // server returned text.
                if (!data.isEmpty()) UpdateManager.getInstance().showUpdateLog(data);
            }

            @Override
            public void onError(int code, String msg, String rawJson) {
            }
        });
        versionChecker.checkUpdate();


    }


    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_main);
        ActivityHelper.setup(this);
        // 以下注册用于JPush透传消息，如需要处理JPush自定义消息或者通知，需要注册这个broadcast
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, new IntentFilter("com.jiguang.demo.message"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, new IntentFilter("com.jiguang.demo.message"));
        }

    }

    @Override
    public void initViews() {
        // 初始化RadioGroup和RadioButton
        radioGroup = findViewById(R.id.rg_index_tab);// tab
        // The listener is attached before initialize checks the home tab, which is what lets that
        // check open the first fragment.
        radioGroup.setOnCheckedChangeListener(this);
        addButton = findViewById(R.id.fab_add);
        addButton.setOnClickListener(this);

        // 配置底部tab按钮
        homeTab = findViewById(R.id.rb_tab_home);
        statisticsTab = findViewById(R.id.rb_tab_statistics);
        itemTab = findViewById(R.id.rb_chartlet);
        mineTab = findViewById(R.id.rb_tab_mine);
        setTabIcon(homeTab);
        setTabIcon(statisticsTab);
        setTabIcon(itemTab);
        setTabIcon(mineTab);
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        // Called when the fragment manager attaches any fragment, including ones it restores after
        // the activity is recreated. Caching them here keeps showFragment from creating and adding
        // a second copy of a tab; existing references are never replaced.
        if ((firstFragment == null) && (fragment instanceof HomeFragment)) {
            firstFragment = (HomeFragment) fragment;
        }
        if ((secondFragment == null) && (fragment instanceof StatisticsFragment)) {
            secondFragment = (StatisticsFragment) fragment;
        }
        if ((thirdFragment == null) && (fragment instanceof ItemTabFragment)) {
            thirdFragment = (ItemTabFragment) fragment;
        }
        if ((fourthFragment == null) && (fragment instanceof MineFragment)) {
            fourthFragment = (MineFragment) fragment;
        }
    }

    /**
     * 将tabButton转换为指定大小
     *
     * @param radioButton
     */
    public final void setTabIcon(RadioButton radioButton) {
        // getDimension returns pixels for the current density; for example, 48.0 px becomes 48
        // through intValue and the icon bounds are 48 by 48.
        Float iconSize = getResources().getDimension(R.dimen.dp_24);
        Drawable drawable = null;

        // 根据不同的按钮设置相应的icon
        if (radioButton.getId() == R.id.rb_tab_home) {
            drawable = getResources().getDrawable(R.drawable.tab_msg_selector);
        } else if (radioButton.getId() == R.id.rb_tab_statistics) {
            drawable = getResources().getDrawable(R.drawable.tab_friend_selector);
        } else if (radioButton.getId() == R.id.rb_chartlet) {
            drawable = getResources().getDrawable(R.drawable.tab_chartlet_selector);
        } else if (radioButton.getId() == R.id.rb_tab_mine) {
            drawable = getResources().getDrawable(R.drawable.tab_me_selector);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first;
        // the drawable goes in the top slot, above the label.
        drawable.setBounds(0, 0, iconSize.intValue(), iconSize.intValue());
        radioButton.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each tab id to the position used by showFragment: home 0, statistics 1, item 2,
        // mine 3.
        switch (checkedId) {
            case R.id.rb_tab_home:
                showFragment(0);
                break;
            case R.id.rb_tab_statistics:
                showFragment(1);

                break;
            case R.id.rb_chartlet:
                showFragment(2);
                break;
            case R.id.rb_tab_mine:
                showFragment(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_add) {
            openActivity(this, AddGoodsActivity.class, null);
        }
    }

    public final synchronized void showFragment(int position) {
        // Each call builds one transaction that hides the old fragment and shows the new one, so
        // the switch lands as a single commit.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (null != currentFragment) {
            fragmentTransaction.hide(currentFragment);
        }
        switch (position) {
            case 0:
                // The first visit to a tab creates and adds its fragment; later visits only show
                // the existing instance, which keeps its state.
                if (null == firstFragment) {
                    firstFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.fl_index_container, firstFragment);
                }
                currentFragment = firstFragment;
                break;
            case 1:
                if (null == secondFragment) {
                    secondFragment = new StatisticsFragment();
                    fragmentTransaction.add(R.id.fl_index_container ,secondFragment);
                }
                currentFragment = secondFragment;
                // Statistics and mine send events 38 and 37 every time they are shown, not only
                // when they are created.
                sendEvent(38);
                break;
            case 2:
                if (null == thirdFragment) {
                    thirdFragment = new ItemTabFragment();
                    fragmentTransaction.add(R.id.fl_index_container ,thirdFragment);
                }
                currentFragment = thirdFragment;
                break;
            case 3:
                if (null == fourthFragment) {
                    fourthFragment = new MineFragment();
                    fragmentTransaction.add(R.id.fl_index_container ,fourthFragment);
                }
                currentFragment = fourthFragment;
                sendEvent(37);
                break;

        }
        fragmentTransaction.show(currentFragment);
        // commit is asynchronous; the hide and show take effect when the manager runs the
        // transaction.
        fragmentTransaction.commit();
    }

    /**
     * 收到推送消息时弹出对话框显示消息内容
     */
    public final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = View.inflate(context, R.layout.message_view, null);
            final TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            TextView content = view.findViewById(R.id.tv_message_view_dialog_content);
            content.setText(intent.getStringExtra("msg"));
            final Dialog dialog = builder.create();
            dialog.show();
            // The window content is swapped only after show(), so the builder's default layout is
            // replaced by the message view holding the "msg" extra.
            dialog.getWindow().setContentView(view);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initContentView; unregistering a receiver that was
        // never registered throws, so both must stay in step.
        unregisterReceiver(messageReceiver);
    }


    /**
     * 监听返回--是否退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the first press, show a toast, set the flag and return true so the back key is
            // consumed.
            if (!exitPending) {
                Toast.makeText(MainActivity.this, getString(R.string.toast_exit), Toast.LENGTH_SHORT).show();
                exitPending = true;
                //利用倒计时来判断一段时间不操作就取消退出
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // 取消退出
                        exitPending = false;
                    }
                }.start();
                return true;
            } else {
                // A second press within the window closes every page, then falls through to the
                // default back handling.
                finishAllPages();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 华为推送注册
    public final void registerHuaweiPush() {
        // getToken blocks, so it runs on a new thread instead of the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = "YOUR_HUAWEI_APP_ID";
                    String token = HmsInstanceId.getInstance(getApplicationContext()).getToken(appId, "HCM");
                    Logger.logInfo(getClass(),"HuaWeiPush==getToken=="+token);
                    if(!token.isEmpty()) {
                        // 传token给服务器
                        String data = App.getInstance().getBrand()+",pushToken,"+token;
                        App.getInstance().sendMessage(App.getInstance().getUserInfo().user_id,data);
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                    Logger.logInfo(getClass(), "HuaWeiPush==get token e:" + e);
                }

            }
        }.start();
    }
}
