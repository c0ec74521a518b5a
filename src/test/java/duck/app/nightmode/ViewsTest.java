/*
 * Checks two custom views. AnyTextview must load its font from the font attribute in a layout, or
 * later from setFonts, and keep the default typeface with neither. RoundConnerView must take the
 * full size its measure specs allow and paint only its corners.
 */
package duck.app.nightmode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import duck.app.nightmode.connerly.RoundConnerView;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anyTextviewTakesItsFontFromTheAttributeOrSetFonts() {
        // The family name shows that the font file is resolved under the fonts/ asset folder.
        AnyTextview title = (AnyTextview) LayoutInflater.from(context).inflate(R.layout.item_title, null);
        assertEquals("fonts/DejaVuSans.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());

        // An empty attribute set must leave the same typeface as the one-argument constructor.
        AnyTextview plain = new AnyTextview(context, Robolectric.buildAttributeSet().build());
        assertEquals(new AnyTextview(context).getTypeface(), plain.getTypeface());
        plain.setFonts("DejaVuSans.ttf");
        assertEquals("fonts/DejaVuSans.ttf", shadowOf(plain.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundConnerViewFillsItsSpecAndPaintsOnlyTheCornersBlack() {
        RoundConnerView view = new RoundConnerView(context);
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
        // AT_MOST 300 still gives the full 300, and no too-small state bit is set in either value.
        assertEquals(400, view.getMeasuredWidthAndState());
        assertEquals(300, view.getMeasuredHeightAndState());
        view.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.BLACK, bitmap.getPixel(0, 0));
        assertEquals(Color.BLACK, bitmap.getPixel(399, 299));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(200, 150));
        // A pixel at the middle of the top edge stays transparent, so only the corners are filled,
        // not the whole border.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(200, 1));
    }
}
