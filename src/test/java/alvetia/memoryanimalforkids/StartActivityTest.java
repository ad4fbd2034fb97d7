/*
 * Checks the start screen: its four rows, the action bar title, the rate menu item and what a tap
 * on each row starts. The helpers here are shared with the level and settings tests. start builds
 * a resumed StartActivity, tapRow clicks a row and runs its delayed launch, and drawableId reads
 * which resource an ImageView's drawable came from.
 */
package alvetia.memoryanimalforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    static StartActivity start() {
        // setup runs create, start and resume, so the list's rows exist as children for the tests
        // to read.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Taps a row of the start screen and lets its 300 ms launch run; returns what it started. */
    static Intent tapRow(StartActivity activity, int position) {
        ListView list = activity.findViewById(R.id.gridview);
        list.performItemClick(list.getChildAt(position), position, position);
        // Nothing may start at the tap itself, which proves the launch is deferred.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Idling exactly 300 ms is enough to run the posted launch.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Unlike peek above, this removes the intent from the shadow's queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    static int drawableId(ImageView image) {
        // Robolectric's shadow keeps the resource id each drawable was loaded from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startScreenShowsFourLevelRowsAndTheTitle() {
        StartActivity activity = start();
        ListView list = activity.findViewById(R.id.gridview);
        String[] labels = {"Easy", "Medium", "Hard", "Settings"};
        // Each row shows the same card image on both sides; the Settings row uses
        // rating_good_setting.
        int[] cards = {R.drawable.low_easy_card, R.drawable.low_medium_card, R.drawable.low_hard_card, R.drawable.rating_good_setting};
        int[] colors = {R.color.easy_color, R.color.medium_color, R.color.hard_color, android.R.color.darker_gray};
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.text)).getText().toString());
            assertEquals(cards[i], drawableId((ImageView) row.findViewById(R.id.imageViewLogoCard)));
            assertEquals(cards[i], drawableId((ImageView) row.findViewById(R.id.imageViewLogoCardRight)));
            // getCurrent picks the drawable the row's background shows in its present state, which
            // must be a plain colour.
            assertEquals(activity.getColor(colors[i]), ((ColorDrawable) row.getBackground().getCurrent()).getColor());
        }
        ActionBar actionBar = activity.getActionBar();
        assertEquals("Memory Animals for Kids", actionBar.getTitle().toString());
        // The title must be shown as well as set.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);
    }

    @Test
    public void rateMenuOpensTheMarketPage() {
        StartActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Same market page as the Rate preference in Settings.
        assertEquals(Uri.parse("market://details?id=alvetia.memoryanimalforkids"), rate.getData());
    }

    @Test
    public void choosingALevelFadesTheListColoursTheWallAndOpensLevel() {
        int[] colors = {R.color.easy_color, R.color.medium_color, R.color.hard_color};
        int[] cards = {4, 8, 16};
        for (int position = 0; position < 3; position++) {
            StartActivity activity = start();
            Intent level = tapRow(activity, position);
            assertEquals(Level.class.getName(), level.getComponent().getClassName());
            // Easy, Medium and Hard send 4, 8 and 16 cards as the difficulty extra.
            assertEquals(cards[position], level.getIntExtra(Consts.DIFFICULTY, 0));
            // Only a positive background ratio is required, since its exact value depends on the
            // screen.
            assertTrue(level.getFloatExtra(Consts.HEIGTHBACKGROUNDRATIO, 0) > 0);
            // After the 300 ms delay the list is fully transparent.
            assertEquals(0f, activity.findViewById(R.id.gridview).getAlpha(), 0f);
            View wall = activity.findViewById(R.id.wall_relative_layout);
            // The wall takes the colour of the chosen row.
            assertEquals(activity.getColor(colors[position]), ((ColorDrawable) wall.getBackground()).getColor());
        }
    }

    @Test
    public void settingsRowOpensSetting() {
        // Row 3 is Settings and starts Setting, not Level.
        Intent setting = tapRow(start(), 3);
        assertEquals(Setting.class.getName(), setting.getComponent().getClassName());
    }
}
