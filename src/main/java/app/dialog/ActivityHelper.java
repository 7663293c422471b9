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

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * A light status bar draws dark icons.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
