package android.dangngocduc.colorpicker;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * LayerDrawable whose layers are all drawn in one colour, keeping only their shapes.
 */
public class ColorLayerDrawable extends LayerDrawable {
    public ColorLayerDrawable(Drawable[] layers, int color) {
        super(layers);
        // Layers from resources share their state, so they are copied before the filter is set.
        mutate();
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
