package duck.app.nightmode.adapter;

/**
 * View type 1 is a colour swatch row that shows color and is bound by SwatchViewHolder.
 */
public class ColorItem implements ItemType {
    public int color;

    public ColorItem(int color) {
        this.color = color;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
