/*
 * Plays the game screen through its real entry path. Each level is opened with the intent the
 * start screen sends for a row, cards are tapped through the grid's click listener, and the main
 * looper is advanced to fire the delayed turn-back, the winner card's hiding and the end of each
 * sound. Helpers read a card's face from its image resource and name visibility, find a card's
 * pair by front image, and compare the shadow player's data source with a sound resource.
 */
package alvetia.memoryanimalforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    /**
     * The 500 ms length is what lets playAnEasyLevel advance half a second to reach the voice that
     * follows a sound.
     */
    @Before
    public void registerSounds() {
        // The host has no media decoder: every sound lasts 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Opens the level of a start screen row, through the intent that StartActivity starts. */
    static GridView openLevel(int row) {
        // tapRow runs StartActivity's delayed launch and returns the Level intent, which carries
        // that row's difficulty and background ratio.
        Level level = Robolectric.buildActivity(Level.class, StartActivityTest.tapRow(StartActivityTest.start(), row))
                .setup().get();
        // Two seconds covers the post that sizes the cards and builds the adapter after the grid's
        // first layout; until it runs the grid has no children.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return level.findViewById(R.id.gridview);
    }

    static void tap(GridView grid, int position) {
        // The position passed here reaches turnCard through Level's item click listener.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    static boolean isFaceUp(GridView grid, int position) {
        CardAdapter adapter = (CardAdapter) grid.getAdapter();
        View card = grid.getChildAt(position);
        // Faces are compared by the resource id each drawable was created from, not by pixels.
        int image = StartActivityTest.drawableId((ImageView) card.findViewById(R.id.image));
        boolean nameShown = card.findViewById(R.id.text).getVisibility() == View.VISIBLE;
        // The name is shown exactly when the front image is set, so the two signals must agree.
        assertEquals(nameShown, image == adapter.mThumbIds[position]);
        // A hidden card must show back_card2, so every back id the adapter uses has to be that
        // drawable.
        assertTrue(nameShown || image == R.drawable.back_card2);
        return nameShown;
    }

    /**
     * Linear search for the other position with the same front image; the AssertionError marks a
     * deck with an unpaired card.
     */
    static int mateOf(CardAdapter adapter, int position) {
        for (int i = 0; i < adapter.getCount(); i++)
            if (i != position && adapter.mThumbIds[i].equals(adapter.mThumbIds[position])) return i;
        throw new AssertionError("no pair for " + position);
    }

    static String playing() {
        // Level.mAudio is static and holds the player created last, so this reads the source of
        // the sound started most recently.
        return shadowOf(Level.mAudio).getDataSource().toString();
    }

    static String sound(int resId) {
        // Builds the same android.resource string that playing() reports for a player created from
        // this resource id.
        return DataSource.toDataSource("android.resource://alvetia.memoryanimalforkids/" + resId).toString();
    }

    @Test
    public void playAnEasyLevel() {
        GridView grid = openLevel(0);
        CardAdapter adapter = (CardAdapter) grid.getAdapter();
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) assertFalse(isFaceUp(grid, i));
        int mate = mateOf(adapter, 0);
        // Picks a card that is neither 0 nor its mate: if the mate is 1, position 2 is used;
        // otherwise position 1, such as when the mate is 3.
        int other = mate == 1 ? 2 : 1;

        tap(grid, 0);
        assertEquals(sound(CardAdapter.mSoundAnimal[0]), playing());
        tap(grid, other);
        assertTrue(isFaceUp(grid, 0) && isFaceUp(grid, other));
        tap(grid, mate); // two different cards showing: no tap counts
        assertFalse(isFaceUp(grid, mate));
        // One second equals timeShowPair, so the posted turn-back runs and both cards go face down
        // again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(isFaceUp(grid, 0) || isFaceUp(grid, other));

        tap(grid, 0);
        tap(grid, 0); // a face-up card does nothing
        // Same front image as card 0, so both win flags are set and the sound is followed by the
        // animal's voice.
        tap(grid, mate);
        ImageView winner = grid.getRootView().findViewById(R.id.winner_card);
        assertEquals(View.VISIBLE, winner.getVisibility());
        assertEquals((int) adapter.bigImageIds[0], StartActivityTest.drawableId(winner));
        assertEquals(sound(CardAdapter.mSoundAnimal[mate]), playing());
        // Half a second is the registered sound length, so the completion listener fires and the
        // voice replaces the sound in mAudio.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(sound(CardAdapter.mVoiceAnimal[mate]), playing());
        // Five seconds passes the four-second timeShowWinnerCard: the winner card hides, the
        // matched pair stays face up, and no toast appears because two cards still lack a match.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(isFaceUp(grid, 0) && isFaceUp(grid, mate));
        assertEquals(View.GONE, winner.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The two cards left are other and its mate; matching them sets every win flag, so
        // showWinnerCard shows the completion toast.
        int last = mateOf(adapter, other);
        tap(grid, other);
        tap(grid, last);
        assertEquals("Level complete!", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) assertTrue(isFaceUp(grid, i));
    }

    @Test
    public void mediumAndHardLevelsFitTheScreenInPairs() {
        // Indexed by row; row 0 is played in full by playAnEasyLevel.
        int[] cards = {4, 8, 16};
        for (int row = 1; row < 3; row++) {
            GridView grid = openLevel(row);
            CardAdapter adapter = (CardAdapter) grid.getAdapter();
            // Eight cards give ceil(sqrt 8) = 3 columns and (8 + 2) / 3 = 3 rows; sixteen give a 4
            // by 4 grid.
            assertEquals(cards[row], grid.getChildCount());
            Map<Integer, Integer> copies = new HashMap<>();
            for (int i = 0; i < cards[row]; i++) {
                View card = grid.getChildAt(i);
                // Each card's right and bottom edges must stay inside the grid, which checks the
                // size getResolution chose.
                assertTrue(card.getRight() <= grid.getWidth() && card.getBottom() <= grid.getHeight());
                copies.merge(adapter.mThumbIds[i], 1, Integer::sum);
            }
            // Half as many distinct images as cards, each exactly twice: 8 cards give 4 animals,
            // 16 give 8.
            assertEquals(cards[row] / 2, copies.size());
            for (int count : copies.values()) assertEquals(2, count);
        }
    }

    @Test
    public void cardsOfOneAnimalShareImagesSoundsAndNameAndNoOtherAnimalDoes() {
        // 100 cards hold each of the 50 animals twice.
        CardAdapter adapter = new CardAdapter(StartActivityTest.start(), 100, Consts.LEVEL);
        // Every ordered pair, a card with itself included, checks that big image, sound and name
        // agree exactly when front images agree: 100 by 100 makes 10,000 comparisons.
        for (int i = 0; i < 100; i++) {
            for (int j = 0; j < 100; j++) {
                boolean same = adapter.mThumbIds[i].equals(adapter.mThumbIds[j]);
                assertEquals(same, adapter.bigImageIds[i].equals(adapter.bigImageIds[j]));
                assertEquals(same, CardAdapter.mSoundAnimal[i].equals(CardAdapter.mSoundAnimal[j]));
                assertEquals(same, adapter.mTextIds[i].equals(adapter.mTextIds[j]));
                // The baby crocodile and the crocodile share one voice in the first commit.
                assertTrue(!same || CardAdapter.mVoiceAnimal[i].equals(CardAdapter.mVoiceAnimal[j]));
            }
        }
    }
}
