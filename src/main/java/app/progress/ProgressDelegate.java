/*
 * Shared progress-indicator and broadcast handling for an Activity or Fragment host. bindViews
 * looks up the standard progress views, runs the callback's prepareViews and initialize, then
 * registers a local receiver for the action made of the package name plus ".broadcast"; release
 * undoes that registration. Broadcasts sent by ProgressViews drive the receiver: code 0x9000 shows
 * or hides the views, 0x9002 finishes the host activity, and any other code goes to
 * callback.onMessage. Activity hosts are also tracked in BaseApplication from construction until
 * release or close.
 */
package app.progress;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortetix.zhengjzlibrary.R;
import com.nortetix.zhengjzlibrary.app.BaseApplication;
import com.nortetix.zhengjzlibrary.widget.GifView;

import app.util.Logger;

public class ProgressDelegate {

    public ProgressCallback callback;
    public Activity activity;
    public Fragment fragment;
    public ProgressBar progressBar;
    public ImageView progressImage;
    public GifView progressGif;
    public View progressView;

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A fragment that is not attached returns a null activity, so intents arriving
                // then are ignored.
                if (currentActivity() == null) {
                    return;
                }
                final PackageInfo info = currentActivity().getPackageManager()
                        .getPackageInfo(currentActivity().getPackageName(), 0);
                if (intent.getAction().equals(info.packageName + ".broadcast")) {
                    Bundle extras = intent.getExtras();
                    // A missing "intent" extra reads as 0 and lands in default, so onMessage gets
                    // code 0; null extras throw here and end in the logging catch.
                    switch (extras.getInt("intent")) {
                        // show or hide the progress views
                        case 0x9000: {
                            if (extras.getBoolean("state")) {
                                show();
                            } else {
                                hide();
                            }
                            break;
                        }
                        // close the current activity
                        case 0x9002: {
                            currentActivity().finish();
                            // Only Activity-hosted delegates were added to BaseApplication, so a
                            // fragment host finishes its activity without removing anything.
                            if (activity != null && activity.getApplication() instanceof BaseApplication) {
                                ((BaseApplication) activity.getApplication()).removeActivity(activity);
                            }
                            break;
                        }
                        default: {
                            Integer code = extras.getInt("intent");
                            if (code != null) {
                                callback.onMessage(code, intent.getExtras());
                            }
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logError(getClass(), e.getMessage());
            } catch (Exception e) {
                // Any failure while handling, including one thrown by the callback, is logged here
                // and does not propagate out of onReceive.
                Logger.logError(getClass(), e.getMessage());
            }
        }
    };

    public ProgressDelegate(Activity activity, ProgressCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Registering the activity lets ProgressViews.notifyActivity find it by class later.
        if (activity.getApplication() instanceof BaseApplication) {
            ((BaseApplication) activity.getApplication()).addActivity(activity);
        }
    }

    /**
     * Fragment hosts are not registered with BaseApplication; currentActivity resolves their
     * activity on each call.
     */
    public ProgressDelegate(Fragment fragment, ProgressCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public void setProgressView(View view) {
        progressView = view;
    }

    public void hide() {
        hideViews(progressBar, progressImage, progressGif, progressView);
    }

    public void hideViews(View... views) {
        ProgressViews.hideViews(views);
    }

    public final View findView(int id) {
        if (activity != null) {
            return activity.findViewById(id);
        }
        // For a fragment this needs the fragment's view to exist already, because getView is null
        // before it is created.
        return fragment.getView().findViewById(id);
    }

    public Activity currentActivity() {
        if (fragment != null) {
            return fragment.getActivity();
        }
        return activity;
    }

    /**
     * Call after the host layout is inflated; a lookup that finds nothing yields null, and
     * ProgressViews then skips that view in show and hide.
     */
    public void bindViews() {
        progressBar = (ProgressBar) findView(R.id.base_progress_bar);
        progressImage = (ImageView) findView(R.id.base_progress_iv);
        progressGif = (GifView) findView(R.id.base_progress_gv);
        progressView = findView(R.id.base_progress_view);
        callback.prepareViews();
        callback.initialize();
        registerReceiver();
    }

    public void release() {
        if (activity != null && activity.getApplication() instanceof BaseApplication) {
            ((BaseApplication) activity.getApplication()).removeActivity(activity);
        }
        // The receiver field is nulled in finally, so a second call skips unregistering.
        if (receiver != null) {
            try {
                LocalBroadcastManager.getInstance(currentActivity()).unregisterReceiver(receiver);
            } catch (Exception e) {
                Logger.logError(getClass(), e.getMessage());
            } finally {
                receiver = null;
            }
        }
    }

    public final void registerReceiver() {
        try {
            final PackageInfo info = currentActivity().getPackageManager()
                    .getPackageInfo(currentActivity().getPackageName(), 0);
            // Only broadcasts sent through the same LocalBroadcastManager in this process arrive
            // here, which is how every ProgressViews sender delivers them.
            LocalBroadcastManager.getInstance(currentActivity()).registerReceiver(receiver, new IntentFilter(info.packageName + ".broadcast"));
        } catch (Exception e) {
            Logger.logError(ProgressDelegate.class, e.getMessage());
        }
    }

    public void show() {
        showViews(progressBar, progressImage, progressGif, progressView);
    }

    public void showViews(View... views) {
        ProgressViews.showViews(currentActivity(), views);
    }
}
