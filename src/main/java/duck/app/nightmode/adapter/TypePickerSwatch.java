/*
 * A square colour swatch view that inflates color_picker_swatch into itself, paints the swatch
 * image's background in a given colour, and shows or hides a checkmark overlay. setColor both
 * paints and stores the colour, and onClick hands that colour to the listener registered through
 * setOnClick.
 */
package duck.app.nightmode.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.dangngocduc.colorpicker.ColorLayerDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import duck.app.nightmode.DimenUtil;
import duck.app.nightmode.R;

public class TypePickerSwatch extends FrameLayout implements View.OnClickListener {
    private ImageView swatchImage;
    private ImageView checkmarkImage;
    private int value;
    private OnSwatchSelectedListener listener;

    public TypePickerSwatch(Context context) {
        super(context);
        init(context);
    }

    public TypePickerSwatch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TypePickerSwatch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TypePickerSwatch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, so both child views exist before any setter runs. The 16 dp
     * padding on each side insets the swatch image inside its frame.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.color_picker_swatch, this);
        swatchImage = findViewById(R.id.color_picker_swatch);
        checkmarkImage = findViewById(R.id.color_picker_checkmark);
        swatchImage.setPadding(
                DimenUtil.dpToPx(context, 16),
                DimenUtil.dpToPx(context, 16),
                DimenUtil.dpToPx(context, 16),
                DimenUtil.dpToPx(context, 16));
    }

    @Override
    public void onClick(View v) {
        if(listener != null) listener.onSwatchSelected(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is forced to the measured height, so a 48 px tall measure yields a 48×48
        // swatch whatever width the parent offered.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        setMeasuredDimension(height, height);
    }

    public void setChecked(boolean state) {
        if (state) {
            checkmarkImage.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden checkmark takes up no layout space.
            checkmarkImage.setVisibility(View.GONE);
        }
    }

    protected void setColor(int color) {
        Drawable[] layers = new Drawable[1];
        Resources res = getContext().getResources();
        // One layer is loaded from the swatch drawable and passed with the colour to
        // ColorLayerDrawable. value is stored so that a later click reports this colour.
        layers[0] = res.getDrawable(R.drawable.color_picker_swatch);
        swatchImage.setBackground(new ColorLayerDrawable(layers, color));
        value = color;
    }

    public void setImage(int id) {
        swatchImage.setImageResource(id);
    }

    /**
     * Registers the swatch itself as its click listener, so onSwatchSelected is reached only after
     * this call.
     */
    public void setOnClick(OnSwatchSelectedListener listener) {
        this.listener = listener;
        setOnClickListener(this);
    }


    public interface OnSwatchSelectedListener {
        public void onSwatchSelected(int color);
    }
}
