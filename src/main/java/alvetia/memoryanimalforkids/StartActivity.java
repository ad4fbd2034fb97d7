/*
 * Shows the start screen: a four-row list built by CardAdapter, where rows 0 to 2 start a Level at
 * the easy, medium or hard difficulty and row 3 opens Setting. A tap fades the list out, animates
 * the background from white to the level's color, shows a spinner and launches the next screen
 * after 300 ms through a Handler. onCreate measures the screen and fills public static size fields
 * from the bounds of a card drawable, fitting the card to the screen height unless that would make
 * it too wide. Each onResume applies the system language again, rebuilds the adapter and undoes
 * the tap animation, and onDestroy clears any pending launch.
 */
package alvetia.memoryanimalforkids;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class StartActivity extends AppCompatActivity {

    public final static String APP_PNAME = "alvetia.memoryanimalforkids";
    /**
     * Number of rows in the list; the click listener handles positions 0 to 3 to match.
     */
    private static int MAXCARDNUMBER = 4;
    private int currentPosition;
    private int currentSum;
    private int[] pairSelected;
    private int sunOnclik;
    /**
     * Public static so other classes can read them; the half sizes are set in onCreate and the
     * card sizes in getResolution.
     */
    public static int halfScreenHeight, halfScreenWidth, finalHeight, finalWidth, imagewidth, imageheight, winnerCardHeight, winnerCardWidth;
    private LayoutInflater layoutInflater;
    private CardAdapter cardAdaper;
    private int previusPosition;
    private boolean[] win, isCardShow;
    private ImageView[] imageView;
    private TextView[] textView;
    private AdapterView.OnItemClickListener standardListner;
    private Switch switch1;
    private Handler handler;
    private Object viewImported;
    private RelativeLayout relativeLayoutStartActivity;
    private ListView cardView;
    private ActionBar actionBar;
    private int previusItemPressed;
    private static ImageView imageViewWinnerCard;
    private View winnerCard;
    private static final int VOICE = 0;
    private static final int SHOWCARD = 0;
    private static final int SHOWBACK = 1;
    private Bitmap tmpBitmapUI, backImageBitmap;
    private boolean alreadyShowLevelcomplete;
    private float heightbackgroundRatio;
    private ProgressBar loadingView;
    private int adViewHeigth;
    /**
     * Both factors are replaced in getResolution before they are used.
     */
    double factorReduction = 1;
    double factorControlSpace = 1;
    private RelativeLayout cardRelativeLayout, winnerCardRLayout;
    private long timeShowWinnerCard = 4000;
    final long fullRotationTime = 700;
    private boolean okItsTablet;
    private float factorTabletOrPhone;
    private Runnable loopAll;
    private long miniDelay = 100;
    private float oldsizeText = 0, oldsizeTextWinner = 0;
    private int cardWidth = 0;
    private static final int SOUND = 1;
    static MediaPlayer mAudio;
    private boolean imClickIt = false;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.rate) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=alvetia.memoryanimalforkids")));
            } catch (ActivityNotFoundException unused) {
                // No app-store app is installed to open the link.
            }
            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        relativeLayoutStartActivity = (RelativeLayout) findViewById(R.id.wall_relative_layout);
        cardRelativeLayout = (RelativeLayout) findViewById(R.id.card_relative_layout);
        relativeLayoutStartActivity.setBackgroundColor(getResources().getColor(R.color.white));
        loadingView = (ProgressBar) findViewById(R.id.loading);
        // Locks the screen to portrait so the sizes computed below stay valid.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // disable landscape mode

        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;
        // For a 1080x1920 screen this gives 540 and 960; the int cast truncates odd values.
        halfScreenWidth = (int) (width * 0.5);
        halfScreenHeight = (int) (height * 0.5);
        handler = new Handler();
        setAlwaysLocale();
        buildAcionbar();

        Consts.checkLanguage(getApplicationContext(), getBaseContext());
        cardView = (ListView) findViewById(R.id.gridview);
        initialiazeCard();

        // Runs before initializeAdapter, so the static sizes are set before the list adapter is
        // built.
        getResolution();


        // The listener must exist before initializeAdapter attaches it; calling them in the
        // reverse order would attach null.
        standardListner = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    final int position, long id) {

                final Intent intent = new Intent(
                        getApplicationContext(), Level.class);
                intent.putExtra(Consts.HEIGTHBACKGROUNDRATIO, heightbackgroundRatio);
                Runnable setting = null;
                Runnable easyLevel = null;
                Runnable mediumLevel = null;
                Runnable hardLevel = null;
                Integer colorFromEasy = getResources().getColor(R.color.white);
                Integer colorToHard = getResources().getColor(R.color.easy_color);
                ValueAnimator transitionAnimation = null;
                // Resets the list to full opacity and scale so the fade starts from a visible
                // state after an earlier tap.
                parent.setAlpha(1.0f);
                parent.setScaleX(1.0f);
                parent.setScaleY(1.0f);

                // scaleXBy(0) and scaleYBy(0) add nothing, so only the alpha fades to 0 over 300
                // ms.
                parent.animate()
                        .alpha(0.0f)
                        .scaleXBy(0.f)
                        .scaleYBy(0.f)
                        .setDuration(300);


                // Each case sets a target color and fills only the Runnable for its own position;
                // the other Runnables stay null.
                switch (position) {
                    case 0:
                        colorToHard = getResources().getColor(R.color.easy_color);
                        // ArgbEvaluator blends each color channel separately from white to the
                        // target over the ValueAnimator's default duration.
                        transitionAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFromEasy, colorToHard);
                        easyLevel = new Runnable() {
                            @Override
                            public void run() {
                                // The difficulty extra is added when the Runnable runs, to the
                                // same final intent that already carries the background ratio.
                                intent.putExtra(Consts.DIFFICULTY, Consts.EASYNUMBER);
                                startActivity(intent);
                            }
                        };
                        break;
                    case 1:
                        colorToHard = getResources().getColor(R.color.medium_color);
                        transitionAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFromEasy, colorToHard);
                        mediumLevel = new Runnable() {
                            @Override
                            public void run() {
                                intent.putExtra(Consts.DIFFICULTY, Consts.MEDIUMNUMBER);
                                startActivity(intent);
                            }
                        };

                        break;
                    case 2:
                        colorToHard = getResources().getColor(R.color.hard_color);
                        transitionAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFromEasy, colorToHard);

                        hardLevel = new Runnable() {
                            @Override
                            public void run() {
                                intent.putExtra(Consts.DIFFICULTY, Consts.HARDNUMBER);
                                startActivity(intent);
                            }
                        };
                        break;
                    case 3:
                        colorToHard = getResources().getColor(R.color.white);
                        transitionAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFromEasy, colorToHard);
                        setting = new Runnable() {
                            @Override
                            public void run() {
                                // A separate Intent with no extras; it hides the outer Level
                                // intent.
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        Setting.class);

                                startActivity(intent);

                            }
                        };
                        break;
                }


                transitionAnimation.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                relativeLayoutStartActivity.setBackgroundColor((Integer) animator.getAnimatedValue());
                            }
                        });
                transitionAnimation.start();

                // The 300 ms delay matches the fade, so the next screen opens once the list has
                // faded out.
                if (position == 3)
                    handler.postDelayed(setting, 300);
                else {
                    switch (position) {
                        case 0:
                            handler.postDelayed(easyLevel, 300);
                            break;
                        case 1:
                            handler.postDelayed(mediumLevel, 300);

                            break;
                        case 2:
                            handler.postDelayed(hardLevel, 300);
                            break;
                    }
                }
                // The spinner stays visible until onResume hides it when the user comes back.
                loadingView.setVisibility(View.VISIBLE);

            }
        };

        initializeAdapter();
    }

    private void buildAcionbar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setLogo(R.drawable.ic_launcher);

    }

    private void initializeAdapter() {
        // A new adapter on each call lets the row texts pick up a language change made in Setting.
        cardAdaper = null;
        cardAdaper = new CardAdapter(this, MAXCARDNUMBER, Consts.STARTACTIVITY);
        cardView.setAdapter(cardAdaper);
        cardView.setOnItemClickListener(standardListner);

    }


    @Override
    protected void onDestroy() {
        // Removes launches that are still queued, so no Level or Setting starts after this
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAlwaysLocale();
        Consts.checkLanguage(getApplicationContext(), getBaseContext());
        // Rebuilding the adapter and restoring white, full opacity and a hidden spinner undoes
        // what a tap left behind.
        initializeAdapter();
        relativeLayoutStartActivity.setBackgroundColor(getResources().getColor(R.color.white));
        cardView.setAlpha(1);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initialiazeCard() {

        // Each array is sized to MAXCARDNUMBER, one slot per row.
        win = new boolean[MAXCARDNUMBER];
        isCardShow = new boolean[MAXCARDNUMBER];
        imageView = new ImageView[MAXCARDNUMBER];
        textView = new TextView[MAXCARDNUMBER];

    }

    public static void hiResStartCard(boolean[] gameSelected) {

        for (boolean match : gameSelected) {

        }

    }

    private void getResolution() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // A value of 0 means no ad height is known, so 70 px is reserved.
        if (adViewHeigth == 0) adViewHeigth = 70;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, only the drawable's width and height are read and no bitmap is
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.gatto, options);
        Configuration configuration = getResources().getConfiguration();
        // A smallest width of 600 dp or more is treated as a tablet.
        if (configuration.smallestScreenWidthDp >= 600) {
            okItsTablet = true;
            factorTabletOrPhone = 4;
        } else {
            okItsTablet = false;
            factorTabletOrPhone = 1;
        }

        factorReduction = 0.47;
        factorControlSpace = 2.05;
        imagewidth = options.outWidth;
        imageheight = options.outHeight;
        // The image is fitted to the height first, with the width as a fallback. Example: a
        // 400x500 image on a 1080x1920 screen gives rapporto2 = 500/1850 ≈ 0.27, so the width is
        // 1480*0.47 ≈ 695 and the height ≈ 869. Because 2.05*695 is more than 1080, the width
        // ratio 400/1080 is used instead, giving about 507x634.
        float rapporto1 = (float) imagewidth / (width), rapporto2 = (float) imageheight / ((height - adViewHeigth));
        finalWidth = (int) (imagewidth / rapporto2 * factorReduction);
        finalHeight = (int) ((imageheight / rapporto2 * factorReduction));
        if (factorControlSpace * finalWidth > width) {
            finalWidth = (int) (imagewidth / rapporto1 * factorReduction);
            finalHeight = (int) (imageheight / rapporto1 * factorReduction);
        }

        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.low_sky_background, options);
        // Background bitmap height divided by screen height; it is passed to Level as an extra on
        // every tap.
        heightbackgroundRatio = (float) options.outHeight / height;

    }

    /**
     * Applies only the language of the system locale, as Setting does, so the list texts follow
     * the system language on each create and resume.
     */
    private void setAlwaysLocale() {

        Locale mylocale = null;
        if (Resources.getSystem().getConfiguration().locale != null)
            mylocale = new Locale(Resources.getSystem().getConfiguration().locale.getLanguage());
        Locale.setDefault(mylocale);
        Configuration config = new Configuration();
        config.locale = mylocale;
        getBaseContext().getResources().updateConfiguration(config, null);


    }

}
