/*
 * Drives the settings screen the way a user reaches it: it is opened from the start screen's
 * fourth row, its preferences are changed or clicked directly, and the intents it starts are read
 * from its shadow. The language test carries the choice on into a new start screen and a level,
 * showing that the stored locale reaches row labels and card names. Other tests cover the list
 * summary for an unknown stored value, the email and market links, and the intents behind Back and
 * Up.
 */
package alvetia.memoryanimalforkids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Row 3 of the start screen is Settings, so Setting is built from the intent StartActivity
     * actually sends.
     */
    static Setting openSetting() {
        return Robolectric.buildActivity(Setting.class, StartActivityTest.tapRow(StartActivityTest.start(), 3))
                .setup().get();
    }

    /** Picks a language in the list, leaves Settings with Back and returns the first row's label. */
    static String chooseLanguage(String value) {
        Setting setting = openSetting();
        ListPreference locale = (ListPreference) setting.findPreference("select_locale");
        // setValue stores the choice in shared preferences, so the activities built afterwards
        // read it from there.
        locale.setValue(value);
        // Only the Italian choice is checked here: its summary becomes the entry's display name.
        if (value.equals("it")) assertEquals("Italiano", locale.getSummary());
        // Back starts StartActivity instead of just finishing, so the next started intent is the
        // start screen to build.
        setting.onBackPressed();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, shadowOf(setting).getNextStartedActivity())
                .setup().get();
        ListView rows = start.findViewById(R.id.gridview);
        // The first row's label, Facile or Easy, shows which language's resources were loaded.
        return ((TextView) rows.getChildAt(0).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void choosingALanguageReachesTheStartScreenAndTheCards() {
        assertEquals("Facile", chooseLanguage("it"));
        // LevelTest's @Before does not run in this class, so the 500 ms sound length is registered
        // by hand before the level opens.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        GridView grid = LevelTest.openLevel(0);
        // All 50 Italian animal names are accepted, so the check holds whichever animals the
        // adapter places in the four cards.
        List<String> italianPets = Arrays.asList("Gattino", "Cagnolino", "Anatroccolo", "Tigrotto", "Agnellino",
                "Leoncino", "Lupacchiotto", "Pulcino", "Elefantino", "Orsetto", "Capretta", "Papera", "Coccodrillino",
                "Gatto", "Cane", "Canarino", "Coniglio", "Porcellino d'India", "Pesce", "Pecora", "Gallina", "Gallo",
                "Oca", "Maiale", "Mucca", "Cavallo", "Anatra", "Asino", "Topino", "Rana", "Scoiattolo", "Pavone",
                "Leone", "Lupo", "Tigre", "Orso", "Iena", "Ghepardo", "Scimmia", "Elefante", "Koala", "Giraffa",
                "Canguro", "Struzzo", "Serpente a sonagli", "Rinoceronte", "Zebra", "Pantera nera", "Coccodrillo",
                "Ippopotamo");
        for (int i = 0; i < 4; i++) {
            String name = ((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString();
            // The name is the assertion message, so an untranslated name appears in the failure
            // report.
            assertTrue(name, italianPets.contains(name));
        }
        // Choosing default brings back the English labels.
        assertEquals("Easy", chooseLanguage("default"));
    }

    @Test
    public void anUnknownStoredLanguageShowsTheListDescription() {
        Setting setting = openSetting();
        // A value with no list entry, written straight to shared preferences, must leave the
        // summary as the list's description string.
        PreferenceManager.getDefaultSharedPreferences(setting).edit().putString("select_locale", "xx").commit();
        assertEquals(setting.getString(R.string.select_locale_desk), setting.findPreference("select_locale").getSummary());
    }

    static Intent click(Setting setting, String key) {
        Preference preference = setting.findPreference(key);
        // The click listener is called directly, and the intent it starts is then taken from the
        // shadow.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return shadowOf(setting).getNextStartedActivity();
    }

    @Test
    public void contactTheDeveloperOffersAnEmail() {
        Setting setting = openSetting();
        Intent chooser = click(setting, "mail_to");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in its EXTRA_INTENT extra.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The message/rfc822 type limits the chooser to email apps.
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"developer@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject ends with the language name, English here since no locale was chosen.
        assertEquals("Memory Animals for Kids - English", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(setting.getString(R.string.pref_contact_developer_body), email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAndMoreAppsOpenTheMarket() {
        Setting setting = openSetting();
        Intent rate = click(setting, "rate");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=alvetia.memoryanimalforkids"), rate.getData());
        // Rate opens the app's own market page, while More opens a market search for the
        // publisher.
        Intent more = click(setting, "more");
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse("market://search?q=pub:\"Example Apps\""), more.getData());
    }

    @Test
    public void backAndUpReturnToTheStartScreen() {
        Setting setting = openSetting();
        setting.onBackPressed();
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), back.getComponent().getClassName());
        // Back uses CLEAR_TOP alone and Up adds SINGLE_TOP; getFlags is compared exactly, so any
        // extra flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

        // Up can only be tapped when the action bar shows the home-as-up option.
        assertTrue((setting.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Clicking android.R.id.home sends the Up tap to the activity's options-item handler.
        shadowOf(setting).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(setting).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), up.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, up.getFlags());
    }
}
