/*
 * Starts the activity class cls from context with a plain explicit intent, and finishes the caller
 * only when asked to and only when context is an Activity.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {

    /**
     * Opens cls; with finishCaller true, the calling activity closes behind it.
     */
    public static void start(Context context, Boolean finishCaller, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
        // finishCaller is unboxed here, so it must not be null.
        if (finishCaller && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
