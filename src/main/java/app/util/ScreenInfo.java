/*
 * Caches the screen's pixel width and height from the first context given to getInstance. The
 * values are read once in the constructor and are not refreshed, so a later rotation shows only if
 * initScreenSize is called again.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfo {

    public static ScreenInfo instance;
    public int width;
    public int height;

    public ScreenInfo(Context ctx) {

        initScreenSize(ctx);
    }

    public static ScreenInfo getInstance(Context ctx) {
        if (instance == null) {
            instance = new ScreenInfo(ctx);
        }
        return instance;
    }

    /**
     * 功能： 初始化手机的宽高和密度
     */
    public void initScreenSize(Context ctx) {

        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();

        width = metrics.widthPixels;
        height = metrics.heightPixels;
        float density = metrics.density;

        Logger.logError(ScreenInfo.class, "screen size :" + width + "*" + height);
    }
}
