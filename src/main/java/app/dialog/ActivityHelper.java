/*
 * Static helpers for the activity window's status bar. setup applies the title bar colour through
 * setStatusBarColor, which accepts a colour resource id or a raw colour and resolves ids through
 * ContextCompat. setLightStatusBar switches one system UI flag and keeps all the others.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.nortetix.itemmanagement.R;

/**
 * Status bar settings that screens apply right after setContentView.
 */
public class ActivityHelper {

    /**
     * The app's default status bar: the title bar's colour.
     */
    public static void setup(Activity activity) {
        setStatusBarColor(activity, R.color.app_color_title_bar);
    }

    /**
     * Takes a colour resource id, or a colour value such as a palette's: an id's top byte is its package, 0x7f or 0x01.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        int top = color >>> 24;
        activity.getWindow().setStatusBarColor(top == 0x7f || top == 0x01 ? ContextCompat.getColor(activity, color) : color);
    }

    /**
     * A light status bar draws dark icons.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes: OR sets it, AND with its complement clears it,
        // and the other flags stay as read.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
