/*
 * Feeds a RecyclerView from a mixed list of rows, where each row picks its layout and view holder
 * through the code its getItemType returns. onCreateViewHolder inflates a layout for each code,
 * and onBindViewHolder fills it. Clickable rows are tagged with their position, so one shared
 * click listener can pass that position to the OnItemSelectedListener. Only the swatch row at
 * selectedPosition shows a checkmark. The adapter never moves the selection itself, so a listener
 * that wants the mark to follow clicks must call setSelectedPosition.
 */
package duck.app.nightmode.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import duck.app.nightmode.R;

import java.util.ArrayList;

public class TypePickerAdapter extends RecyclerView.Adapter {
    /**
     * The list passed in is kept as is, so changes made through this field appear only after a
     * notify call.
     */
    public ArrayList<ItemType> items;
    private Context context;
    /**
     * Compared by equality with each bound position, so a value outside the list leaves every
     * swatch unchecked.
     */
    private int selectedPosition = 0;
    private OnItemSelectedListener listener;
    private LayoutInflater inflater;

    /**
     * Shared by all clickable rows. It reads the Integer position stored in the row's tag during
     * binding and does nothing until setListener supplies a listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(listener != null) listener.onItemSelected((Integer) v.getTag());
        }
    };


    public TypePickerAdapter(Context context, ArrayList<ItemType> items, int selectedPosition) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The code comes from the item itself, so the cast in each case must match the class that
        // returned it; an item reporting 1–3 must be a ColorItem.
        int type = getItemViewType(position);
        switch (type) {
            // colour swatch rows
            case 1:
            case 2:
            case 3: {
                ((SwatchViewHolder) holder).bind(context, ((ColorItem) items.get(position)), position == selectedPosition);
                // The tag is rewritten on every bind because recycled views move between
                // positions; without this a click would report an old index.
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(clickListener);

                break;
            }
            // title row
            case 5: {
                ((TitleViewHolder) holder).bind(context, ((TitleItem) items.get(position)).titleRes, true);
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(clickListener);
                break;
            }
            // setting row
            case 6: {
                ((SettingViewHolder) holder).bind(context, ((SettingItem) items.get(position)).titleRes, ((SettingItem) items.get(position)).subtitleRes,  true );
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(clickListener);
                break;
            }
            // Divider rows (code 4) end up here and get no data, tag or click listener.
            default:
        }

    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        // A code outside 1–6 matches no case and leaves holder null.
        switch (viewType) {
            case 1:
            case 2:
            case 3: {
                v = inflater.inflate(R.layout.item_type_pick, parent, false);
                holder = new SwatchViewHolder(v);
                break;
            }
            // divider row
            case 4: {
                v = inflater.inflate(R.layout.item_divider, parent, false);
                // RecyclerView.ViewHolder is abstract, so the divider uses an empty anonymous
                // subclass.
                holder = new RecyclerView.ViewHolder(v) {
                };
                break;
            }
            case 5: {
                v = inflater.inflate(R.layout.item_title, parent, false);
                holder = new TitleViewHolder(v);
                break;
            }
            case 6: {
                v = inflater.inflate(R.layout.item_setting, parent, false);
                holder = new SettingViewHolder(v);
                break;
            }

        }
        return holder;
    }

    /**
     * Rebinds every row to move the checkmark; with selection 2, calling setSelectedPosition(5)
     * clears row 2's mark and shows row 5's.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(int position);
    }


    public class SwatchViewHolder extends RecyclerView.ViewHolder {
        TypePickerSwatch swatch;

        public SwatchViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.viewtype);
        }

        /**
         * highlighted drives the checkmark, and setColor also makes the swatch remember the colour
         * as its value.
         */
        public void bind(Context context, ColorItem item, boolean highlighted) {
            swatch.setColor(item.color);
            swatch.setChecked(highlighted);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        public TitleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
        public void bind(Context context,int titleRes, boolean highlighted) {
            title.setText(titleRes);
            if(highlighted) {
                title.setAlpha(0.86f);
            } else {
                title.setAlpha(0.86f);
            }
        }
    }

    public class SettingViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;

        public SettingViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.sub_title);
        }

        /**
         * Both texts come from string resources, and the subtitle is drawn at 0.56 alpha, dimmer
         * than the title's 0.86.
         */
        public void bind(Context context, int titleRes, int subtitleRes, boolean highlighted) {
            title.setText(titleRes);
            subtitle.setText(subtitleRes);
            if(highlighted) {
                title.setAlpha(0.86f);
                subtitle.setAlpha(0.56f);
            } else {
                title.setAlpha(0.86f);
                subtitle.setAlpha(0.56f);
            }
        }
    }


}
