/*
 * Drives FliterService directly through onStartCommand, with the image filter type and PNG files
 * given as file URLs. Each call returns the overlay's ImageView, read from Robolectric's window
 * manager. Glide loads the image off the main thread, so the test polls until the decoded bitmap
 * arrives. It then checks the first pixel to tell which file was shown.
 */
package duck.app.nightmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

/**
 * FliterService's own intents for an image filter, with PNGs given as file URLs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFilterTest {
    /**
     * Gives each test fresh files and deletes them afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test, so each test gets its own created service, with
     * no start command yet.
     */
    private FliterService service = Robolectric.buildService(FliterService.class).create().get();

    /**
     * Every pixel of the 8x8 bitmap has one colour, so pixel (0, 0) alone tells which file was
     * loaded. PNG is lossless, so the quality argument has no effect.
     */
    private String png(int color) throws Exception {
        File file = folder.newFile();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    /**
     * The colour is fixed and the URL may be null. With no activity in this test, the overlay is
     * the only window, so view 0 is read.
     */
    private ImageView send(String action, int type, String url) {
        service.onStartCommand(new Intent(service, FliterService.class).putExtra("action", action)
                .putExtra("type_filter", type).putExtra("color_filter", 0xFF112233)
                .putExtra("image_filter", url), 0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return (ImageView) ((ViewGroup) windows.getViews().get(0)).getChildAt(0);
    }

    /** Glide decodes on its own threads and sets the image on the main looper. */
    private int loadedColor(ImageView image) throws Exception {
        // Polls at most 250 times at 20 ms, about 5 s. If nothing arrives, the cast below fails
        // the test instead of letting it hang.
        for (int i = 0; i < 250 && !(image.getDrawable() instanceof GlideBitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable drawable = image.getDrawable();
        return ((GlideBitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    @Test
    public void imageFilterLoadsSwitchesAndReloads() throws Exception {
        String red = png(0xFFFF0000);
        ImageView image = send("action_start", 2, red);
        assertEquals(0xFFFF0000, loadedColor(image));

        // Switching to type 1 clears the image and shows the colour as the background.
        send("action_update_type_filter", 1, null);
        assertNull(image.getDrawable());
        assertEquals(0xFF112233, ((ColorDrawable) image.getBackground()).getColor());
        // Switching back to type 2 loads the image again from the URL sent with it.
        send("action_update_type_filter", 2, red);
        assertEquals(0xFFFF0000, loadedColor(image));

        send("action_update_image", 2, png(0xFF0000FF));
        assertEquals(0xFF0000FF, loadedColor(image));
    }

    @Test
    public void stopBeforeAnyStartStopsTheService() {
        // A stop with no start first still ends the service, by stopSelf.
        service.onStartCommand(new Intent(service, FliterService.class).putExtra("action", "action_stop"), 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
