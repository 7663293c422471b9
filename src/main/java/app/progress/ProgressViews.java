/*
 * Static helpers for progress views and for the local broadcasts that ProgressDelegate's receiver
 * handles. Each sender builds an intent whose action is the app package name plus ".broadcast" and
 * whose "intent" extra holds a code: 0x9002 to close, 0x9000 with a "state" flag to show or hide,
 * or any caller code with extra data. notifyActivity prefers calling showProgress or hideProgress
 * directly on a tracked activity and otherwise falls back to the state broadcast. showViews and
 * hideViews toggle visibility, starting or clearing an animation on ImageViews.
 */
package app.progress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortetix.zhengjzlibrary.R;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;
import com.nortetix.zhengjzlibrary.activity.BaseAppCompatActivity;
import com.nortetix.zhengjzlibrary.app.BaseApplication;
import com.nortetix.zhengjzlibrary.widget.GifView;

import app.util.Logger;

public class ProgressViews {

    public static void hideViews(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            // ImageViews carry the animation started by showViews, so it is cleared here; other
            // views only change visibility, and null entries are skipped.
            if (view instanceof ImageView) {
                // INVISIBLE keeps the view's layout space, unlike GONE.
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            } else if (view instanceof ProgressBar) {
                view.setVisibility(View.INVISIBLE);
            } else if (view instanceof GifView) {
                view.setVisibility(View.INVISIBLE);
            } else if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static final void sendCloseBroadcast(Context ctx) {
        try {
            final PackageInfo info = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            Intent intent = new Intent();
            intent.setAction(info.packageName + ".broadcast");
            // ProgressDelegate's receiver handles this code by finishing the host activity.
            intent.putExtra("intent", 0x9002);
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(ProgressViews.class, e.getMessage());
        }
    }

    public static final void sendBroadcast(Context ctx, int code, Bundle bundle) {
        try {
            final PackageInfo info = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            Intent intent = new Intent();
            intent.setAction(info.packageName + ".broadcast");
            intent.putExtra("intent", code);
            // Bundle entries are added after the code, so a bundle with its own "intent" key
            // replaces the code; the receiver passes all extras, bundle included, to
            // callback.onMessage.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(ProgressViews.class, e.getMessage());
        }
    }

    public static void sendStateBroadcast(Context ctx, Boolean result) {
        try {
            final PackageInfo info = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            Intent intent = new Intent();
            intent.setAction(info.packageName + ".broadcast");
            intent.putExtra("intent", 0x9000);
            // The receiver reads this with getBoolean, so true shows and false hides the progress
            // views.
            intent.putExtra("state", result);
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(ProgressViews.class, e.getMessage());
        }
    }

    public static void notifyActivity(Context context, Boolean state, Class<?> cls) {
        // Without a target class the broadcast reaches every ProgressDelegate receiver registered
        // in the process.
        if (cls == null) {
            sendStateBroadcast(context, state);
            return;
        }
        if (context.getApplicationContext() instanceof BaseApplication) {
            // The direct call is used only when BaseApplication tracks an activity of class cls
            // that is a BaseActivity or BaseAppCompatActivity; any other outcome sends the state
            // broadcast instead.
            Activity activity = ((BaseApplication) context.getApplicationContext()).findActivity(cls);
            if (activity instanceof BaseActivity) {
                if (state) {
                    ((BaseActivity) activity).showProgress();
                } else {
                    ((BaseActivity) activity).hideProgress();
                }
            } else if (activity instanceof BaseAppCompatActivity) {
                if (state) {
                    ((BaseAppCompatActivity) activity).showProgress();
                } else {
                    ((BaseAppCompatActivity) activity).hideProgress();
                }
            } else {
                sendStateBroadcast(context, state);
            }
        } else {
            sendStateBroadcast(context, state);
        }
    }

    /**
     * context is used only to load the animation resource for ImageViews.
     */
    public static void showViews(Context context, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view instanceof ImageView) {
                view.setVisibility(View.VISIBLE);
                // A fresh animation is loaded for each ImageView, and the linear interpolator
                // gives it a constant rate with no easing.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_progress);
                animation.setInterpolator(new LinearInterpolator());
                view.startAnimation(animation);
            } else if (view instanceof ProgressBar) {
                view.setVisibility(View.VISIBLE);
            } else if (view instanceof GifView) {
                view.setVisibility(View.VISIBLE);
            } else if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
