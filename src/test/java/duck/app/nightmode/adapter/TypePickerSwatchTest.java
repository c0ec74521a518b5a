/*
 * Checks that tapping a swatch passes the colour given to setColor on to the setOnClick callback.
 */
package duck.app.nightmode.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypePickerSwatchTest {
    @Test
    public void clickHandsTheColourToTheListener() {
        TypePickerSwatch swatch = new TypePickerSwatch(RuntimeEnvironment.getApplication());
        swatch.setColor(0xFFD84315);
        // A one-element array lets the lambda record the colour, since it can only capture
        // effectively final locals.
        int[] picked = {0};
        swatch.setOnClick(color -> picked[0] = color);
        swatch.performClick();
        assertEquals(0xFFD84315, picked[0]);
    }
}
