/*
 * Runs a foreground service that keeps a full-screen overlay above other apps, which dims and
 * tints the screen without taking touches. Commands arrive as intents whose "action" extra picks a
 * branch in onStartCommand. action_start attaches the overlay through showFilter, later actions
 * change its colour, image, alpha or dim and push the shared layoutParams back with
 * updateViewLayout, and action_stop detaches it and stops the service. applyBrightness owns
 * layoutParams: it creates the object on first use and rewrites its fields on each call.
 */
package duck.app.nightmode;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

public class FliterService extends Service {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Built only in showFilter and kept across starts; until the first action_start, both this and
     * filterImage are null.
     */
    private FrameLayout filterLayout;
    private ImageView filterImage;
    private AccessibilityManager accessibilityManager;
    private Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        Intent launch = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launch, 0);
        notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notifycation)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.notify_runing))
                .setContentIntent(pendingIntent)
                .build();
        // Uses the same id 1234 that cancelNotification cancels on action_stop.
        startForeground(1234, notification);

    }


    private void cancelNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
        mNotificationManager.cancel(1234);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Records the filter as disabled in preferences each time the service is destroyed.
        AppPreference.getInstance(this).putBoolean("_pref_enable", false);
        Log.d(FliterService.class.getSimpleName(), "============================== Sevice Destroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service recreated by the system after being killed gets a null intent, so
        // such a restart attaches nothing.
        if (intent != null && intent.hasExtra("action")) {
            switch (intent.getStringExtra("action")) {
                // Brightness and dim both come from the intent and default to 50, which gives
                // alpha 0.1 and dimAmount 0.25.
                case "action_update":
                    applyBrightness(1,
                            intent.getIntExtra("brightness", 50),
                            intent.getIntExtra("dim", 50));
                    windowManager.updateViewLayout(filterLayout, layoutParams);
                    break;
                // A missing brightness extra defaults to 0 here, which applyBrightness raises to
                // 20 for alpha 0.16; dim comes from the stored preference instead.
                case "action_update_type_filter":
                    setFilterContent(intent.getIntExtra("type_filter", 1),
                            intent.getIntExtra("color_filter", Color.BLACK),
                            intent.getStringExtra("image_filter"));
                    applyBrightness(1,
                            intent.getIntExtra("brightness", 0),
                            AppPreference.getInstance(this).getInt("_pref_dim", 50));
                    windowManager.updateViewLayout(filterLayout, layoutParams);
                    break;
                case "action_update_color":
                    filterImage.setImageDrawable(null);
                    filterImage.setBackgroundColor(intent.getIntExtra("color_filter", Color.BLACK));
                    windowManager.updateViewLayout(filterLayout, layoutParams);
                    break;
                case "action_start":
                    // A false result means the overlay could not be attached and showFilter has
                    // already stopped the service.
                    if (!showFilter()) {
                        break;
                    }
                    windowManager.updateViewLayout(filterLayout, layoutParams);
                    // showFilter applied the stored brightness; this applies the intent's value
                    // instead and then sets the content. Type values other than 1 or 2 keep the
                    // view's existing content.
                    switch (intent.getIntExtra("type_filter", 1)) {
                        case 1:
                            applyBrightness(1,
                                    intent.getIntExtra("brightness", 50),
                                    AppPreference.getInstance(this).getInt("_pref_dim", 50));
                            filterImage.setBackgroundColor(intent.getIntExtra("color_filter", Color.BLACK));
                            windowManager.updateViewLayout(filterLayout, layoutParams);
                            break;
                        case 2:
                            applyBrightness(1,
                                    intent.getIntExtra("brightness", 50),
                                    AppPreference.getInstance(this).getInt("_pref_dim", 50));
                            Glide.with(this).load(intent.getStringExtra("image_filter"))
                                    .into(filterImage);
                            break;
                    }
                    break;
                case "action_update_image":
                    Glide.with(this).load(intent.getStringExtra("image_filter"))
                            .into(filterImage);
                    windowManager.updateViewLayout(filterLayout, layoutParams);
                    break;
                case "action_stop":
                    // Removal only happens while the view is attached, so a stop with no prior
                    // start still cancels the notification and stops the service.
                    if (filterLayout != null && filterLayout.isAttachedToWindow()) {
                        windowManager.removeViewImmediate(filterLayout);
                    }
                    cancelNotification();
                    stopSelf();
                    break;
            }
        }
        return START_STICKY;
    }

    private boolean showFilter() {
        accessibilityManager.isEnabled();
        applyBrightness(1,
                AppPreference.getInstance(this).getInt("_pref_brightness", 50),
                AppPreference.getInstance(this).getInt("_pref_dim", 50));
        // This must come after applyBrightness, which creates layoutParams on the first call.
        // applyBrightness never resets gravity, so it stays BOTTOM.
        layoutParams.gravity = Gravity.BOTTOM;
        // The view tree is built once, so each later start reattaches the same filterImage that
        // the update actions change.
        if (filterLayout == null) {
            filterLayout = new FrameLayout(this);
            filterLayout.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this) - 4));
            filterLayout.setBackgroundColor(0x00FFFFFF);
            filterImage = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            filterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            filterLayout.addView(filterImage, params);
        }
        // If addView throws on a second start while already attached, the error is logged and the
        // existing overlay is kept. Without the overlay permission nothing is shown and the
        // service stops.
        try {
            windowManager.addView(filterLayout, layoutParams);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            stopSelf();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Rewrites the shared window parameters from brightness and dim, then moves the image alpha to
     * the matching value.
     */
    private void applyBrightness(int type, int brightness, int dim) {
        float alpha;
        int realBrightness;
        // Values below 20 are raised to 20, so the image alpha never exceeds 0.16.
        realBrightness = brightness < 20 ? 20 : brightness;
        // brightness 20..100 maps to opacity 84..100
        int opacityRange = 20;
        // Integer division truncates: brightness 55 gives 20*55/100 = 11, so opacity is 91.
        int opacity = 80 + (opacityRange * realBrightness / 100);
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
        }
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Size is re-read on every call, so updateViewLayout always sends the current screen
        // dimensions.
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        layoutParams.height = ScreenUtils.getScreenHeight(this);
        // FLAG_NOT_TOUCHABLE passes touches through to the apps beneath, and FLAG_DIM_BEHIND makes
        // dimAmount darken whatever lies behind the overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        layoutParams.format = PixelFormat.TRANSPARENT;
        // Dim 0..100 maps to dimAmount 0..0.5, so dim 50 gives 0.25.
        layoutParams.dimAmount = (dim / 200f);
        // Opacity 84..100 becomes alpha 0.16..0; brightness 50 gives opacity 90 and alpha 0.1.
        alpha = (100 - opacity) * 0.01f;
        // On the first start, showFilter calls this before filterImage exists, so only the
        // parameters are set. The second applyBrightness call in action_start then sets the alpha.
        if (opacity == -1 || filterImage == null) {
            return;
        }
        // Changes under 0.1 are set at once and larger ones fade over 100 ms: 0.1 to 0.16 jumps,
        // while 0 to 0.16 animates.
        if (Math.abs(alpha - filterImage.getAlpha()) < 0.1f) {
            filterImage.setAlpha(alpha);
        } else {
            filterImage.animate().alpha(alpha)
                    .setDuration(100).start();
        }
    }

    /**
     * Type 1 clears any image and shows a solid colour, and type 2 loads the url into the image
     * with Glide. Other types leave the view unchanged.
     */
    private void setFilterContent(int type, int color, String url) {
        switch (type) {
            case 1:
                filterImage.setImageDrawable(null);
                filterImage.setBackgroundColor(color);
                break;
            case 2:
                Glide.with(this).load(url)
                        .into(filterImage);
                break;
        }
    }
}
