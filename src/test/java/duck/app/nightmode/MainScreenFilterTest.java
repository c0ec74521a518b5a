/*
 * Runs MainActivity and a Robolectric-built FliterService together. Intents the activity starts
 * are taken from the application's queue and passed to one service instance by deliver, as the
 * host would pass them. The running state that MainActivity checks is set by hand with setRunning,
 * since building the service does not set it. The checks cover the overlay window's colour and
 * shade, the foreground notification, the permission screen, a refused overlay, and the stop path.
 */
package duck.app.nightmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;

import duck.app.nightmode.adapter.ColorItem;
import duck.app.nightmode.adapter.TypePickerAdapter;

/**
 * MainActivity's intents go through the host to a FliterService that Robolectric builds, as
 * Android would deliver them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MainScreenFilterTest {
    private Application app = RuntimeEnvironment.getApplication();
    private AppPreference preference = AppPreference.getInstance(app);
    private MainActivity activity;
    private RecyclerView list;
    private ServiceController<FliterService> service;

    @Before
    public void openMainScreen() {
        // With the overlay permission granted, tapping the setting row goes down the start branch.
        ShadowSettings.setCanDrawOverlays(true);
        // Fixed preferences give known starting values: the first swatch's colour, brightness 50
        // and dim 40.
        preference.putInt("_pref_color", 0xFF000000);
        preference.putInt("_pref_brightness", 50);
        preference.putInt("_pref_dim", 40);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
    }

    /** Hands the service the intent MainActivity started, as the host would. */
    private Intent deliver() {
        // Robolectric only records started services. This takes the oldest one still queued.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(FliterService.class.getName(), intent.getComponent().getClassName());
        // Built once and reused, so later commands reach the same instance, just as a running
        // service would get them.
        if (service == null) {
            service = Robolectric.buildService(FliterService.class, intent).create();
        }
        service.get().onStartCommand(intent, 0, 1);
        // Runs main-looper work the service posted, including tasks delayed by up to 300 ms,
        // before the test checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return intent;
    }

    /**
     * Sets the ActivityManager's list of running services, so that MainActivity's running check
     * gives the answer this test wants.
     */
    private void setRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, FliterService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    /**
     * Running is marked only after the start is delivered, because the tap must see the filter off
     * to take the start branch.
     */
    private void turnOn() {
        AppStartTest.row(list, 0).performClick();
        assertEquals("action_start", deliver().getStringExtra("action"));
        setRunning(true);
    }

    /** The overlay window: the one of type TYPE_PHONE, beside the activity's own. */
    private View overlay() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) {
                return view;
            }
        }
        return null;
    }

    private View filterImage() {
        return ((ViewGroup) overlay()).getChildAt(0);
    }

    /** Brightness sets the image's alpha and dim the window's dimAmount, as applyBrightness does. */
    private void assertShade(int brightness, int dim) {
        // Uses integer steps before scaling. Brightness 50 gives 80 + 10 = 90, so alpha is 0.10;
        // brightness 90 gives 80 + 18 = 98, so alpha is 0.02. Dim 40 gives a dimAmount of 0.2, and
        // dim 100 gives 0.5.
        assertEquals((100 - (80 + 20 * brightness / 100)) * 0.01f, filterImage().getAlpha(), 1e-4);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay().getLayoutParams();
        assertEquals(dim / 200f, params.dimAmount, 1e-4);
    }

    @Test
    public void turningOnShowsTheOverlayAndTheNotification() {
        turnOn();
        assertTrue(preference.getBoolean("_pref_enable", false));
        assertEquals(0xFF000000, ((ColorDrawable) filterImage().getBackground()).getColor());
        assertShade(50, 40);
        assertEquals("On: tap to turn off", AppStartTest.text(list, 0, R.id.sub_title));

        // The service goes to the foreground with notification id 1234, and the notification's
        // content intent opens MainActivity.
        assertEquals(1234, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Night Mode", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionThePermissionScreenOpens() {
        // Without the permission, the tap must open the settings screen for this package and start
        // no service.
        ShadowSettings.setCanDrawOverlays(false);
        AppStartTest.row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
        assertEquals("package:duck.app.nightmode", next.getDataString());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** A FliterService whose window manager refuses the overlay, as Android does without the permission. */
    public static class RefusedOverlayService extends FliterService {
        @Override
        public Object getSystemService(String name) {
            // Every service other than the window manager is passed through unchanged.
            Object service = super.getSystemService(name);
            if (!Context.WINDOW_SERVICE.equals(name)) {
                return service;
            }
            // Only addView throws; all other calls are passed to the real window manager.
            return Proxy.newProxyInstance(getClassLoader(), new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                if (method.getName().equals("addView")) {
                    throw new WindowManager.BadTokenException("permission denied for window type");
                }
                return method.invoke(service, args);
            });
        }
    }

    @Test
    public void aRefusedOverlayStopsTheServiceInsteadOfCrashing() {
        // The start intent from the tap goes to the refusing service instead of deliver, so the
        // normal FliterService is never built.
        AppStartTest.row(list, 0).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        RefusedOverlayService refused = Robolectric.buildService(RefusedOverlayService.class, start).create().get();
        refused.onStartCommand(start, 0, 1);
        assertNull(overlay());
        assertTrue(shadowOf(refused).isStoppedBySelf());
    }

    @Test
    public void pickingAColourMovesTheCheckmarkAndTintsTheOverlay() {
        turnOn();
        TypePickerAdapter adapter = (TypePickerAdapter) list.getAdapter();
        // Position 5 is the third swatch. Row 3 holds the colour stored in openMainScreen, so its
        // checkmark starts out visible.
        int color = ((ColorItem) adapter.items.get(5)).color;
        AppStartTest.row(list, 5).performClick();
        // Lets the list rebind its rows after the selection moves, before the checkmarks are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, AppStartTest.row(list, 5).findViewById(R.id.color_picker_checkmark).getVisibility());
        assertEquals(View.GONE, AppStartTest.row(list, 3).findViewById(R.id.color_picker_checkmark).getVisibility());
        assertEquals(color, preference.getInt("_pref_color", 0));
        assertEquals("action_update_color", deliver().getStringExtra("action"));
        assertEquals(color, ((ColorDrawable) filterImage().getBackground()).getColor());
    }

    @Test
    public void brightnessAndDimAreStoredAndShadeTheOverlay() {
        turnOn();
        ((SeekBar) activity.findViewById(R.id.brightness)).setProgress(90);
        assertEquals("action_update", deliver().getStringExtra("action"));
        ((SeekBar) activity.findViewById(R.id.dim)).setProgress(100);
        assertEquals("action_update", deliver().getStringExtra("action"));
        assertEquals(90, preference.getInt("_pref_brightness", 0));
        assertEquals(100, preference.getInt("_pref_dim", 0));
        assertShade(90, 100);
    }

    @Test
    public void turningOffRemovesTheOverlayAndStopsTheService() {
        turnOn();
        // A second tap while running takes the stop branch.
        AppStartTest.row(list, 0).performClick();
        assertEquals("action_stop", deliver().getStringExtra("action"));
        assertNull(overlay());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The stored flag is checked only after destroy, so the test expects onDestroy to clear
        // it.
        service.destroy();
        assertFalse(preference.getBoolean("_pref_enable", true));
        // Marks the service as no longer running before the final subtitle check.
        setRunning(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Off: tap to turn on", AppStartTest.text(list, 0, R.id.sub_title));
    }
}
