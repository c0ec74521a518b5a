/*
 * Starts the app under Robolectric and checks three things: the application class, that the
 * Crashlytics and Answers kits are in Fabric.kits, and the first rows of MainActivity's list. A
 * colour is stored before the activity is built, and the test checks that only that swatch shows
 * its checkmark. The row and text helpers are shared with MainScreenFilterTest.
 */
package duck.app.nightmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import duck.app.nightmode.adapter.ColorItem;
import duck.app.nightmode.adapter.TypePickerAdapter;
import io.fabric.sdk.android.Fabric;

/**
 * A tall screen lets every row be laid out, so findViewHolderForAdapterPosition finds a holder for
 * each position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class AppStartTest {
    @Test
    public void appStartsWithItsKitsAndListsItsRows() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Appplication);
        assertTrue(Fabric.kits.stream().anyMatch(kit -> kit instanceof Crashlytics));
        assertTrue(Fabric.kits.stream().anyMatch(kit -> kit instanceof Answers));
        // Stored before the activity is built, because onCreate reads the colour only once.
        AppPreference.getInstance(RuntimeEnvironment.getApplication()).putInt("_pref_color", 0xFFB71C1C);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        TypePickerAdapter adapter = (TypePickerAdapter) list.getAdapter();
        assertEquals("Night filter", text(list, 0, R.id.title));
        assertEquals("Off: tap to turn on", text(list, 0, R.id.sub_title));
        // Position 1 is the divider row, and the adapter reports it as view type 4.
        assertEquals(4, list.getAdapter().getItemViewType(1));
        assertEquals("Filter colour", text(list, 2, R.id.title));
        // Rows from 3 to the end are all colour rows, so the cast to ColorItem holds.
        for (int position = 3; position < adapter.getItemCount(); position++) {
            int visibility = row(list, position).findViewById(R.id.color_picker_checkmark).getVisibility();
            boolean stored = ((ColorItem) adapter.items.get(position)).color == 0xFFB71C1C;
            assertEquals(stored ? View.VISIBLE : View.GONE, visibility);
        }
    }

    /**
     * Works only for laid-out rows; a row off screen has no holder, and the call fails with a
     * NullPointerException.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
