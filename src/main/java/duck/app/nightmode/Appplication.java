/*
 * Registers the Crashlytics and Answers kits with Fabric when the application process starts,
 * before any activity or service runs.
 */
package duck.app.nightmode;

import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

public class Appplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());

    }
}
