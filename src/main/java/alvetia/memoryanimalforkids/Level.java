package alvetia.memoryanimalforkids;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Game screen: "difficulty" cards face down, two of each animal. Two cards of the same animal stay
 * face up and show its large image on the winner card; two different ones turn back after a pause.
 */
public class Level extends AppCompatActivity {

    /**
     * One card's size and the winner card's size, written in getResolution before the adapter is
     * built, because CardAdapter reads them.
     */
    public static int finalHeight, finalWidth, winnerCardHeight, winnerCardWidth;
    /**
     * Number of cards on the grid, read from the intent with Consts.EASYNUMBER when the extra is
     * missing.
     */
    private int difficulty;
    private float heightbackgroundRatio;
    /**
     * One entry per grid position. win marks cards whose pair is found; isCardShow marks cards now
     * face up.
     */
    private boolean[] win, isCardShow;
    // Position and view of the first card of a pair, -1 while no card waits for its pair.
    private int previusPosition = -1;
    private View previusView;
    /**
     * True from the second card of an unmatched pair until both cards are turned back, so taps are
     * ignored meanwhile.
     */
    private boolean waitTurnBack;
    private CardAdapter cardAdaper;
    private GridView cardView;
    private ImageView imageViewWinnerCard;
    private Handler handler;
    /**
     * Both times are in milliseconds.
     */
    private long timeShowWinnerCard = 4000;
    private long timeShowPair = 1000;
    /**
     * Static so the tests can read it; at most one player exists because playAudio releases the
     * previous one first.
     */
    static MediaPlayer mAudio;

    /**
     * A single instance so that removeCallbacks can cancel the hide scheduled for an earlier pair.
     */
    private final Runnable hideWinnerCard = new Runnable() {
        @Override
        public void run() {
            imageViewWinnerCard.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // disable landscape mode
        difficulty = getIntent().getIntExtra(Consts.DIFFICULTY, Consts.EASYNUMBER);
        heightbackgroundRatio = getIntent().getFloatExtra(Consts.HEIGTHBACKGROUNDRATIO, 1);
        win = new boolean[difficulty];
        isCardShow = new boolean[difficulty];
        handler = new Handler();
        // The animal names are read by CardAdapter, so the language chosen in Setting comes first.
        Consts.checkLanguage(getApplicationContext(), getBaseContext());

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // The sky takes this share of the screen height, e.g. 1920 px × 0.25 = 480 px; the default
        // ratio 1 gives it the whole height.
        findViewById(R.id.sky).getLayoutParams().height = (int) (size.y * heightbackgroundRatio);
        imageViewWinnerCard = (ImageView) findViewById(R.id.winner_card);
        cardView = (GridView) findViewById(R.id.gridview);
        cardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                turnCard(v, position);
            }
        });
        // The grid's size is known only after its first layout, so the cards are sized then.
        cardView.post(new Runnable() {
            @Override
            public void run() {
                getResolution();
                cardAdaper = new CardAdapter(Level.this, difficulty, Consts.LEVEL);
                cardView.setAdapter(cardAdaper);
            }
        });
    }

    /**
     * Fits all the cards in the grid, in about as many columns as rows, with the proportions of the
     * images measured in StartActivity.getResolution.
     */
    private void getResolution() {
        // Example: 8 cards give ceil(2.83) = 3 columns and (8 + 2) / 3 = 3 rows; 16 cards give 4 ×
        // 4.
        int columns = (int) Math.ceil(Math.sqrt(difficulty));
        int rows = (difficulty + columns - 1) / columns;
        cardView.setNumColumns(columns);
        // The smaller of the column width and the width the row height allows. Grid 1080×1500,
        // 3×3, image 200×300: min(360, 500 × 200 / 300 = 333) = 333, so height = 499.
        finalWidth = Math.min(cardView.getWidth() / columns,
                cardView.getHeight() / rows * StartActivity.imagewidth / StartActivity.imageheight);
        finalHeight = finalWidth * StartActivity.imageheight / StartActivity.imagewidth;
        winnerCardWidth = cardView.getWidth() * 3 / 5;
        winnerCardHeight = winnerCardWidth * StartActivity.imageheight / StartActivity.imagewidth;
        imageViewWinnerCard.getLayoutParams().width = winnerCardWidth;
        imageViewWinnerCard.getLayoutParams().height = winnerCardHeight;
    }

    /**
     * The first tap of a pair only shows the card and plays its sound. The second tap either keeps
     * both cards up or turns both back after timeShowPair.
     */
    private void turnCard(final View card, final int position) {
        // A face-up card, or a tap while two different cards are still showing, does nothing.
        if (isCardShow[position] || waitTurnBack) return;
        showCard(card, position, true);
        if (previusPosition == -1) {
            playAudio(CardAdapter.mSoundAnimal[position], 0);
            previusPosition = position;
            previusView = card;
            return;
        }
        // Two cards form a pair when they have the same thumbnail resource.
        if (cardAdaper.mThumbIds[position].equals(cardAdaper.mThumbIds[previusPosition])) {
            win[position] = true;
            win[previusPosition] = true;
            playAudio(CardAdapter.mSoundAnimal[position], CardAdapter.mVoiceAnimal[position]);
            showWinnerCard(position);
        } else {
            playAudio(CardAdapter.mSoundAnimal[position], 0);
            waitTurnBack = true;
            // Copied because previusPosition is reset to -1 before the delayed turn-back runs.
            final View firstCard = previusView;
            final int firstPosition = previusPosition;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCard(firstCard, firstPosition, false);
                    showCard(card, position, false);
                    waitTurnBack = false;
                }
            }, timeShowPair);
        }
        // Cleared after a match and after a mismatch alike, so the next tap starts a new pair.
        previusPosition = -1;
    }

    private void showCard(View card, int position, boolean show) {
        // Turning a card back clears its flag, so it can be tapped again.
        isCardShow[position] = show;
        ((ImageView) card.findViewById(R.id.image))
                .setImageResource(show ? cardAdaper.mThumbIds[position] : cardAdaper.mBackIds[position]);
        // INVISIBLE rather than GONE keeps the name's space, so the card does not change size.
        card.findViewById(R.id.text).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showWinnerCard(int position) {
        imageViewWinnerCard.setImageResource(cardAdaper.bigImageIds[position]);
        imageViewWinnerCard.setVisibility(View.VISIBLE);
        // A new pair restarts the full timeShowWinnerCard delay.
        handler.removeCallbacks(hideWinnerCard);
        handler.postDelayed(hideWinnerCard, timeShowWinnerCard);
        // The level is complete only when every card is matched.
        for (boolean match : win) {
            if (!match) return;
        }
        Toast.makeText(this, R.string.level_complete, Toast.LENGTH_LONG).show();
    }

    /**
     * Plays one sound at a time; a voice other than 0 follows the sound when it ends.
     */
    private void playAudio(int soundId, final int voiceId) {
        // A new tap cuts off any sound still playing.
        if (mAudio != null) mAudio.release();
        mAudio = MediaPlayer.create(this, soundId);
        if (voiceId != 0) {
            mAudio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Called with voice 0, so the chain stops after the voice.
                    playAudio(voiceId, 0);
                }
            });
        }
        mAudio.start();
    }

    @Override
    protected void onDestroy() {
        // Pending turn-backs and the winner card's hiding must not run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
