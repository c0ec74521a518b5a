/*
 * Row type code each adapter entry reports: 1–3 swatch, 4 divider, 5 title, 6 setting.
 */
package duck.app.nightmode.adapter;

public interface ItemType {
    int getItemType();

}
