package duck.app.nightmode;

import android.content.Context;

public class DimenUtil {
    /**
     * Converts density-independent pixels to whole pixels at the context's screen density.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
