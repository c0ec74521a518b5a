/*
 * Paints opaque black over the view's area, except for a rounded rectangle covering the same
 * bounds, so only the four corners stay filled. onSizeChanged stores the view's size in width and
 * height, and onDraw uses them on each pass. onMeasure takes the parent's size whenever the parent
 * sets a limit.
 */
package duck.app.nightmode.connerly;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class RoundConnerView extends View {
    int width;
    int height;
    Paint backgroundPaint;
    Paint cornerPaint;

    public RoundConnerView(Context context) {
        super(context);
        initPaints();
    }

    public RoundConnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundConnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public RoundConnerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Returns the spec size for EXACTLY and AT_MOST, and contentSize only for UNSPECIFIED. For
     * example, an AT_MOST spec of 1080 px yields 1080, while an UNSPECIFIED spec falls back to the
     * suggested minimum.
     */
    private int measureDimension(int specSize, int contentSize) {
        int result = contentSize;
        int specMode = MeasureSpec.getMode(specSize);
        int specMeasureSize = MeasureSpec.getSize(specSize);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                result = specMeasureSize;
                break;
        }

        return result;
    }


    /**
     * Both paints are opaque black with anti-aliasing; cornerPaint gets its XOR transfer mode at
     * draw time.
     */
    void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setDither(true);

        cornerPaint = new Paint();
        cornerPaint.setAntiAlias(true);
        cornerPaint.setColor(Color.BLACK);
        cornerPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // width and height stay zero until the first size change, so nothing visible is drawn
        // before layout.
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        // XOR the rounded rect over the filled rect so only the corners stay painted
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // 100, 100 are the x and y corner radii in pixels.
        canvas.drawRoundRect(0, 0, width, height, 100, 100 ,cornerPaint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = getSuggestedMinimumWidth();

        // 获取最小值
        int minimumHeight = getSuggestedMinimumHeight();


        int width = measureDimension(widthMeasureSpec, minimumWidth);
        int height = measureDimension(heightMeasureSpec, minimumHeight);

        this.setMeasuredDimension(width, height);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stores the new size and invalidates, so the corners are redrawn to fit the new bounds.
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        invalidate();
    }
}
