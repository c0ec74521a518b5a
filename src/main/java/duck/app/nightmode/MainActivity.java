/*
 * Builds the main screen: a list with an on/off row, a divider, a title and one swatch row per
 * colour, plus brightness and dim seek bars. Each choice is stored in AppPreference under a fixed
 * key. While FliterService is running, the change is also sent to it by startService, with an
 * "action" extra naming the change. Starting the filter reads the stored values back, so changes
 * made while it is off apply at the next start.
 */
package duck.app.nightmode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import java.util.ArrayList;

import duck.app.nightmode.adapter.ColorItem;
import duck.app.nightmode.adapter.DividerItem;
import duck.app.nightmode.adapter.ItemType;
import duck.app.nightmode.adapter.SettingItem;
import duck.app.nightmode.adapter.TitleItem;
import duck.app.nightmode.adapter.TypePickerAdapter;

/**
 * Turns the filter on and off, and picks its colour, brightness and dim. A running FliterService
 * is sent every change.
 */
public class MainActivity extends Activity implements TypePickerAdapter.OnItemSelectedListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Swatch colours in list order. COLORS[0] is the fallback whenever no colour has been stored.
     */
    private static final int[] COLORS = {0xFF000000, 0xFFFF8F00, 0xFFD84315, 0xFFB71C1C, 0xFF4E342E, 0xFF1A237E};

    /**
     * Rows in adapter order, and the same list TypePickerAdapter gets: the setting row at 0, the
     * divider at 1, the title at 2 and colour rows from 3. An adapter position therefore indexes
     * this list directly.
     */
    private ArrayList<ItemType> items = new ArrayList<>();
    private SettingItem settingItem = new SettingItem(R.string.filter, R.string.filter_off, true, 0);
    private TypePickerAdapter adapter;
    private SeekBar brightness;
    private SeekBar dim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppPreference preference = AppPreference.getInstance(this);
        items.add(settingItem);
        items.add(new DividerItem());
        items.add(new TitleItem(R.string.colors, true));
        // Starts at the first colour row, so a stored colour that matches no swatch leaves the
        // first one checked. With COLORS[3] stored, the loop sets selected to 3 + 3 = 6, the size
        // just before that row is added.
        int selected = items.size();
        int stored = preference.getInt("_pref_color", COLORS[0]);
        for (int color : COLORS) {
            if (color == stored) {
                selected = items.size();
            }
            items.add(new ColorItem(color));
        }
        adapter = new TypePickerAdapter(this, items, selected);
        adapter.setListener(this);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        brightness = findViewById(R.id.brightness);
        dim = findViewById(R.id.dim);
        // Listeners come after the stored values, so opening the screen sends nothing.
        brightness.setProgress(preference.getInt("_pref_brightness", 50));
        dim.setProgress(preference.getInt("_pref_dim", 50));
        brightness.setOnSeekBarChangeListener(this);
        dim.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running state is read again on each resume, because the service can stop, or be started,
        // while this screen is away.
        showEnabled(isFilterRunning());
    }

    private boolean isFilterRunning() {
        return ServiceUtil.isServiceRunning(this, FliterService.class);
    }

    private void showEnabled(boolean enabled) {
        settingItem.subtitleRes = enabled ? R.string.filter_on : R.string.filter_off;
        adapter.notifyItemChanged(items.indexOf(settingItem));
    }

    private Intent filterIntent(String action) {
        // Every command to FliterService travels in the "action" extra. The tests show it handling
        // action_start, action_update, action_update_color and action_stop.
        return new Intent(this, FliterService.class).putExtra("action", action);
    }

    @Override
    public void onItemSelected(int position) {
        ItemType item = items.get(position);
        AppPreference preference = AppPreference.getInstance(this);
        if (item instanceof ColorItem) {
            int color = ((ColorItem) item).color;
            adapter.setSelectedPosition(position);
            preference.putInt("_pref_color", color);
            // When the filter is off, the colour is only stored, and the start branch below reads
            // it back.
            if (isFilterRunning()) {
                startService(filterIntent("action_update_color").putExtra("color_filter", color));
            }
        } else if (item == settingItem) {
            if (isFilterRunning()) {
                // Shows off at once, without waiting for the next resume to find the service gone.
                startService(filterIntent("action_stop"));
                showEnabled(false);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            } else {
                preference.putBoolean("_pref_enable", true);
                // Type 1 gives the plain colour overlay; ImageFilterTest shows type 2 loading an
                // image instead.
                startService(filterIntent("action_start")
                        .putExtra("type_filter", 1)
                        .putExtra("color_filter", preference.getInt("_pref_color", COLORS[0]))
                        .putExtra("brightness", preference.getInt("_pref_brightness", 50)));
                showEnabled(true);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppPreference preference = AppPreference.getInstance(this);
        // Any bar other than brightness is stored as dim. fromUser is not checked, so setProgress
        // calls made after onCreate also store and send.
        preference.putInt(seekBar == brightness ? "_pref_brightness" : "_pref_dim", progress);
        if (isFilterRunning()) {
            // Each update carries the current values of both bars, so the service gets the full
            // pair whichever bar moved.
            startService(filterIntent("action_update")
                    .putExtra("brightness", brightness.getProgress())
                    .putExtra("dim", dim.getProgress()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
