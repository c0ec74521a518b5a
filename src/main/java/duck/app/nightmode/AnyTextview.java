/*
 * A TextView that takes its typeface from a font file under the assets fonts/ folder. The file is
 * named either by a font attribute in the layout XML, read at inflation, or by a later setFonts
 * call.
 */
package duck.app.nightmode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnyTextview extends TextView {
    /**
     * Code-only construction has no attributes, so the default typeface stays until setFonts is
     * called.
     */
    public AnyTextview(Context context) {
        super(context);

    }

    public AnyTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFontFromAttributes(context, attrs);
    }

    public AnyTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadFontFromAttributes(context, attrs);
    }

    public void loadFontFromAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, FontStyleable.Attrs.font);
        // Index 0 is the first attribute of the styleable array; with no font attribute set, this
        // is null and the default typeface is kept.
        String font_name = arr.getString(0);
        arr.recycle();
        if (font_name != null) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font_name));
        }
    }

    public void setFonts(String font) {
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font);
        this.setTypeface(myTypeface);
    }
}
