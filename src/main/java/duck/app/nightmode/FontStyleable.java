package duck.app.nightmode;

/**
 * Styleable arrays for AnyTextview. Attrs.font holds the one attribute, R.attr.font, at index 0.
 */
public class FontStyleable {
    public static class Attrs {
        public static final int[] font = {R.attr.font};
    }
}
