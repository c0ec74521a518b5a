/*
 * Reports whether a service of a given class is running by scanning the ActivityManager's
 * running-service list and matching fully qualified class names.
 */
package duck.app.nightmode;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtil {
    private static String TAG = ServiceUtil.class.getName();

    public static boolean isServiceRunning(Context context, Class<?> aClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE lifts the cap on how many entries come back.
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceInfo.service.getClassName().equals(aClass.getName())) {
                return true;
            }
        }
        return false;
    }


}
