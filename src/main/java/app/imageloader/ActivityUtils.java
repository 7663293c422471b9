/*
 * Static helpers that report whether a Context still belongs to a live Activity. GlideImageEngine
 * uses them to skip image loads for finishing or destroyed screens.
 */
package app.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtils {

    /**
     * 判断Context是否存活
     *
     * @param context 上下文
     * @return Activity未结束或未销毁时为true
     */
    public static boolean isContextActive(Context context) {
        // Starts as true, so application contexts, service contexts and wrappers whose base is not
        // an Activity all count as active.
        boolean result = true;
        if (context instanceof Activity) {
            result = !isActivityDestroyed((Activity) context);
        } else if (context instanceof ContextWrapper) {
            // Only one level of wrapping is unwrapped, so a wrapper around a wrapper around a
            // destroyed Activity still reports true.
            if (((ContextWrapper) context).getBaseContext() instanceof Activity) {
                result = !isActivityDestroyed((Activity) ((ContextWrapper) context).getBaseContext());
            }
        }
        return result;
    }

    /**
     * 判断Activity是否Destroy
     *
     * @param activity 页面activity
     * @return 是否销毁
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        } else {
            // isFinishing also catches an Activity that is closing but not yet destroyed.
            return activity.isFinishing() || activity.isDestroyed();
        }
    }
}
