/*
 * Runs the user-center screen. It binds the account rows, fills them from the cached user held by
 * App, and then refreshes them from the server. initialize builds four request objects whose
 * callbacks write into the views or end the session. Clicks and the base class's parseResult
 * events fire those requests or open other screens. The user-info callback stores the fresh user
 * in App and redraws the phone number, password rows and VIP state, and onResume repeats that
 * fetch while the cached VIP expiry is not in the future. The views must be bound by initViews
 * before initialize runs.
 */
package app.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.api.request.DeleteUserRequest;
import app.api.request.GetUserInfoRequest;
import app.api.request.LogoutRequest;
import app.api.request.VersionCheckRequest;
import app.dialog.DialogBuilder;
import app.update.UpdateManager;
import app.util.DateUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.AboutZhaiWuActivity;
import com.nortetix.itemmanagement.activity.FeedbackActivity;
import com.nortetix.itemmanagement.activity.FilterGoodsResultActivity;
import com.nortetix.itemmanagement.activity.ForgetPwdActivity;
import com.nortetix.itemmanagement.activity.ModifyPwdActivity;
import com.nortetix.itemmanagement.activity.NotLoginGuideActivity;
import com.nortetix.itemmanagement.activity.SetPwdActivity;
import com.nortetix.itemmanagement.activity.UserInfoActivity;
import com.nortetix.itemmanagement.activity.VipRechargeActivity;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.UserInfo;
import com.nortetix.itemmanagement.bean.VersionInfo;
import com.nortetix.zhengjzlibrary.activity.BaseFragment;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    public ImageView avatarView;
    public TextView phoneView;
    public ImageView vipIconView;
    public TextView vipLevelView;
    public TextView vipExpireView;
    public LinearLayout vipRechargeLayout;
    public LinearLayout logoutLayout;
    public LinearLayout favoritesLayout;
    public LinearLayout userInfoLayout;
    public LinearLayout setPasswordLayout;
    public LinearLayout modifyPasswordLayout;
    public LinearLayout forgetPasswordLayout;
    public LinearLayout deleteUserLayout;
    public LinearLayout feedbackLayout;
    public LinearLayout contactServiceLayout;
    public LinearLayout checkUpdateLayout;
    public LinearLayout aboutLayout;
    public TextView versionView;

    /**
     * Request objects built once in initialize and reused for each click or event; each one holds
     * the callback that handles its reply.
     */
    public LogoutRequest logoutRequest;
    public GetUserInfoRequest userInfoRequest;
    /**
     * Both dialogs are created on first use by showContactDialog and showDeleteUserDialog and then
     * reused, so later shows keep the message and listeners of the first build.
     */
    public Dialog contactDialog;
    public Dialog deleteUserDialog;
    public DeleteUserRequest deleteUserRequest;
    public VersionCheckRequest versionCheckRequest;

    /**
     * Installed version read in initViews; versionCode is compared with the server's value in the
     * update-check callback.
     */
    public int versionCode;
    public String versionName;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return inflater.inflate(R.layout.fragment_user_center, null);
    }

    @Override
    public void initViews() {
        vipRechargeLayout = findView(R.id.ll_vip_recharge);
        avatarView = findView(R.id.iv_avatar);
        phoneView = findView(R.id.tv_phone);
        vipIconView = findView(R.id.iv_vip_icon);
        vipLevelView = findView(R.id.tv_vip_level);
        vipExpireView = findView(R.id.tv_vip_expire);
        logoutLayout = findView(R.id.ll_cache);
        favoritesLayout = findView(R.id.ll_favorites);
        userInfoLayout = findView(R.id.ll_user);
        setPasswordLayout = findView(R.id.ll_setpwd);
        modifyPasswordLayout = findView(R.id.ll_modify_pwd);
        forgetPasswordLayout = findView(R.id.ll_forgetpwd);
        deleteUserLayout = findView(R.id.ll_logout);
        feedbackLayout = findView(R.id.ll_feedback);
        contactServiceLayout = findView(R.id.ll_loading);
        checkUpdateLayout = findView(R.id.ll_check_update);
        versionView = findView(R.id.tv_version);
        aboutLayout = findView(R.id.ll_about);

        logoutLayout.setOnClickListener(this);
        favoritesLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        setPasswordLayout.setOnClickListener(this);
        modifyPasswordLayout.setOnClickListener(this);
        forgetPasswordLayout.setOnClickListener(this);
        deleteUserLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        contactServiceLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        vipRechargeLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        // Reads the installed package's version twice from the same lookup; if the lookup throws,
        // the fields keep their defaults and the label is still set afterwards.
        try {
            PackageManager manager = getContext().getPackageManager();
            versionCode = manager.getPackageInfo(getContext().getPackageName(), 0).versionCode;
            versionName = manager.getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionView.setText("当前版本v" + versionName);
    }

    @Override
    public void initialize() {
        // Draws from the cached user first so the screen is filled before any server reply; with
        // no cached user the avatar keeps what the layout gives it and the set-password row is
        // shown.
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo != null) {
            DrawableTypeRequest<String> requestBuilder = Glide.with(getActivity()).load(userInfo.portrait);
            requestBuilder.placeholder(R.mipmap.avatar_default);
            requestBuilder.error(R.mipmap.avatar_default);
            requestBuilder.into(avatarView);
        }

        // An account with a password gets the modify and forget rows, one without gets only
        // set-password; the user-info callback repeats this with the server's value.
        if (userInfo != null && userInfo.have_pwd) {
            setPasswordLayout.setVisibility(View.GONE);
            modifyPasswordLayout.setVisibility(View.VISIBLE);
            forgetPasswordLayout.setVisibility(View.VISIBLE);
        } else {
            setPasswordLayout.setVisibility(View.VISIBLE);
            modifyPasswordLayout.setVisibility(View.GONE);
            forgetPasswordLayout.setVisibility(View.GONE);
        }

        // On logout success the session is cleared before the hosting activity finishes, then the
        // not-logged-in guide is opened; failures are ignored and the screen stays as it is.
        logoutRequest = new LogoutRequest(getActivity(), new LogoutRequest.LogoutCallback() {
            @Override
            public void onSuccess(String msg) {
                App.getInstance().clearSession();
                finishActivity();

                openActivity(getContext(), NotLoginGuideActivity.class, null);
            }

            @Override
            public void onFailure(int errno, String errmsg, String errobj) {

            }
        });

        userInfoRequest = new GetUserInfoRequest(getActivity(), new GetUserInfoRequest.Callback() {
            @Override
            public void onSuccess(String msg, UserInfo data) {
                // The reply's token is overwritten with the cached one before storing, so
                // replacing the user object keeps the current session token.
                data.token = App.getInstance().getUserInfo().token;
                App.getInstance().setUserInfo(data);

                // Masks the middle digits: for 12345678901, substring(0, 3) gives 123 and
                // substring(7) gives 8901, shown as 123****8901.
                StringBuilder sb = new StringBuilder();
                String phone = data.mobile;
                sb.append(phone.substring(0, 3)).append("****").append(phone.substring(7, phone.length()));
                phoneView.setText(sb.toString());

                if (data.have_pwd) {
                    setPasswordLayout.setVisibility(View.GONE);
                    modifyPasswordLayout.setVisibility(View.VISIBLE);
                    forgetPasswordLayout.setVisibility(View.VISIBLE);
                } else {
                    setPasswordLayout.setVisibility(View.VISIBLE);
                    modifyPasswordLayout.setVisibility(View.GONE);
                    forgetPasswordLayout.setVisibility(View.GONE);
                }

                // Only levels 0, 10, 20 and 30 are mapped; any other value leaves the icon and
                // level text from the previous draw.
                if (data.vip_level == 0) {
                    vipIconView.setImageResource(R.mipmap.vip_icon_visitor);
                    vipLevelView.setText(R.string.vip_visitor);
                } else if (data.vip_level == 10) {
                    vipIconView.setImageResource(R.mipmap.vip_icon_silver);
                    vipLevelView.setText(R.string.vip_silver);
                } else if (data.vip_level == 20) {
                    vipIconView.setImageResource(R.mipmap.vip_icon_gold);
                    vipLevelView.setText(R.string.vip_gold);
                } else if (data.vip_level == 30) {
                    vipIconView.setImageResource(R.mipmap.vip_icon_platinum);
                    vipLevelView.setText(R.string.vip_platinum);
                }

                // An expiry time of 0 shows no text; otherwise App's isVipExpired chooses between
                // the expired label and the formatted expiry date, each with its own text color.
                if (data.vip_expiration_time == 0) {
                    vipExpireView.setText("");
                } else {
                    if (App.getInstance().isVipExpired()) {
                        vipExpireView.setText("已过期");
                        vipExpireView.setTextColor(getActivity().getResources().getColor(R.color.vip_expired_text));
                    } else {
                        vipExpireView.setText(DateUtils.formatTimestamp(data.vip_expiration_time + "", "yyyy-MM-dd HH:mm:ss") + "到期");
                        vipExpireView.setTextColor(getActivity().getResources().getColor(R.color.vip_valid_text));
                    }
                }
            }

            @Override
            public void onError(int errno, String errmsg, String errobj) {
            }
        });
        // The first server refresh needs a cached user id; without one the screen keeps only the
        // cached state.
        if (userInfo != null) {
            userInfoRequest.getUserInfo(userInfo.user_id);
        }

        // On success, account deletion ends the session the same way as logout.
        deleteUserRequest = new DeleteUserRequest(getActivity(), new DeleteUserRequest.DeleteUserCallback() {
            @Override
            public void onSuccess(String msg) {
                App.getInstance().clearSession();
                finishActivity();

                openActivity(getContext(), NotLoginGuideActivity.class, null);
            }

            @Override
            public void onFailure(int errno, String errmsg, String errobj) {
            }
        });

        versionCheckRequest = new VersionCheckRequest(getActivity(), new VersionCheckRequest.VersionCheckCallback() {
            @Override
            public void onSuccess(String msg, VersionInfo data) {
                // A null reply does nothing. Example: installed versionCode 12 and server 13
                // starts UpdateManager's update, while a server value of 12 or lower shows the
                // up-to-date toast.
                if (data == null) return;
                if (versionCode < data.versionCode) {
                    UpdateManager.getInstance().startUpdate(data);
                } else {
                    Toast.makeText(getActivity(), "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errno, String errmsg, String errobj) {
            }
        });
    }

    @Override
    public void parseResult(int requestCode, Bundle bundle) {
        // Handles events by request code: 36 refetches user info, 37 runs the expiry check, and 35
        // reloads the avatar from the cached user with image_placeholder as both placeholder and
        // error image.
        switch (requestCode) {
            case 36:
                userInfoRequest.getUserInfo(App.getInstance().getUserInfo().user_id);
                break;
            case 37:
                checkVipExpiration();
                break;
            case 35:
                UserInfo userInfo = App.getInstance().getUserInfo();
                DrawableTypeRequest<String> requestBuilder = Glide.with(getActivity()).load(userInfo.portrait);
                requestBuilder.placeholder(R.mipmap.image_placeholder);
                requestBuilder.error(R.mipmap.image_placeholder);
                requestBuilder.into(avatarView);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A bundle is made on each click, but only the favorites row fills it, asking
        // FilterGoodsResultActivity for the collect filter.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Row ids map to actions as bound in initViews: ll_logout opens the delete dialog,
            // ll_cache sends the logout request and ll_loading opens the contact dialog.
            case R.id.ll_logout:
                showDeleteUserDialog();
                break;
            case R.id.ll_cache:
                logoutRequest.requestLogout();
                break;
            case R.id.ll_check_update:
                versionCheckRequest.checkUpdate();
                break;
            case R.id.ll_loading:
                showContactDialog();
                break;
            case R.id.ll_about:
                openActivity(getActivity(), AboutZhaiWuActivity.class, null);
                break;
            case R.id.ll_favorites:
                bundle.putString("extra:filter_condition", "filter_condition_collect");
                openActivity(getActivity(), FilterGoodsResultActivity.class, bundle);
                break;
            case R.id.ll_user:
                openActivity(getActivity(), UserInfoActivity.class, null);
                break;
            case R.id.ll_vip_recharge:
                openActivity(getActivity(), VipRechargeActivity.class, null);
                break;
            case R.id.ll_setpwd:
                openActivity(getActivity(), SetPwdActivity.class, null);
                break;
            case R.id.ll_modify_pwd:
                openActivity(getActivity(), ModifyPwdActivity.class, null);
                break;
            case R.id.ll_forgetpwd:
                openActivity(getActivity(), ForgetPwdActivity.class, null);
                break;
            case R.id.ll_feedback:
                openActivity(getActivity(), FeedbackActivity.class, null);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the expiry check needs userInfoRequest to have been built by
        // initialize already.
        checkVipExpiration();
    }

    public final void checkVipExpiration() {
        // Compares the stored expiry in seconds with the current epoch seconds. An expiry of 0 is
        // never in the future, so a user without one refetches on every resume and on request code
        // 37.
        if (App.getInstance().getUserInfo().vip_expiration_time <= (int) (System.currentTimeMillis() / 1000)) {
            userInfoRequest.getUserInfo(App.getInstance().getUserInfo().user_id);
        }
    }

    public final void showContactDialog() {
        if (contactDialog == null) {
            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.addMessage(getResources().getString(R.string.contact_mode));
            contactDialog = builder.create();
        }
        contactDialog.show();
    }

    public final void showDeleteUserDialog() {
        if (deleteUserDialog == null) {
            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.addMessage(getResources().getString(R.string.warning_delete_user));
            // Confirm dismisses the dialog and then sends the delete request for the cached user
            // id; the other button only dismisses.
            builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deleteUserRequest.requestDeleteUser(App.getInstance().getUserInfo().user_id);
                }
            });
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            deleteUserDialog = builder.create();
        }
        deleteUserDialog.show();
    }
}
