/*
 * Setting row entry of type 6 holding string resources for a title and subtitle, plus an icon
 * resource; the adapter binds only the two strings.
 */
package duck.app.nightmode.adapter;

public class SettingItem implements ItemType {
    public int titleRes;
    public int subtitleRes;
    public boolean highlighted = true;
    public int iconRes;

    public SettingItem(int titleRes, int subtitleRes, boolean highlighted, int iconRes) {
        this.titleRes = titleRes;
        this.highlighted = highlighted;
        this.subtitleRes = subtitleRes;
        this.iconRes = iconRes;
    }

    @Override
    public int getItemType() {
        return 6;
    }
}
