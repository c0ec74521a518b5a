/*
 * Divider row entry; its type 4 selects the item_divider layout in the adapter.
 */
package duck.app.nightmode.adapter;

public class DividerItem implements ItemType {
    @Override
    public int getItemType() {
        return 4;
    }
}
