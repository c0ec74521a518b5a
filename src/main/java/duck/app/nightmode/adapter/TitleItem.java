/*
 * Title row entry of type 5 holding a string resource; the adapter binds its text and makes the
 * row clickable.
 */
package duck.app.nightmode.adapter;

public class TitleItem implements ItemType {
    public int titleRes;
    public boolean highlighted = true;

    public TitleItem(int titleRes, boolean highlighted) {
        this.titleRes = titleRes;
        this.highlighted = highlighted;
    }

    @Override
    public int getItemType() {
        return 5;
    }
}
