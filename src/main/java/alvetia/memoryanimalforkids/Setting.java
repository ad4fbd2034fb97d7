/*
 * A preference screen that builds its entries from R.xml.setting and attaches click handlers that
 * open an email chooser or the app-store search and details pages. Before the entries are built,
 * the resource configuration is set to the system language. While the screen is in the foreground,
 * it listens for changes to the "select_locale" preference and switches the default Locale and the
 * base context's resources to the chosen language. Both the Up arrow and Back return to
 * StartActivity.
 */
package alvetia.memoryanimalforkids;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import java.lang.reflect.Method;
import java.util.Locale;

public class Setting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static SharedPreferences sharedPreference;
    private static final int PROGRESS_DIALOG = 1;
    protected SharedPreferences.Editor editor;
    protected static final int BUYDIALOG = 0;
    private ListPreference select_locale;
    private Preference mail_to, more, rate, no_ads, tell_a_friend;
    private String locale_preference;
    private Context mContext;
    @SuppressWarnings("rawtypes")
    private static final Class[] START_INTENT_SENDER_SIG = new Class[]{IntentSender.class, Intent.class, int.class, int.class, int.class};
    private AlertDialog checkDialog;
    private ProgressDialog progessdialog;
    private Method mStartIntentSender;
    private Object[] mStartIntentSenderArgs = new Object[5];
    private Handler createBuyMessage;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // SINGLE_TOP with CLEAR_TOP reuses the StartActivity instance below this one instead of
        // creating a new one, and finishes this screen because it sits above it.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(Setting.this, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called; with CLEAR_TOP alone, a StartActivity lower in the
        // task is finished and launched again, and this screen is removed as part of the cleared
        // top.
        Intent intent = new Intent(Setting.this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before addPreferencesFromResource so the preference titles and summaries resolve in
        // the system language.
        setAlwaysLocale();
        mContext = getApplicationContext();
        addPreferencesFromResource(R.xml.setting);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The keys must match R.xml.setting; findPreference returns null for an unknown key, and
        // the listener calls below would then throw.
        select_locale = (ListPreference) findPreference("select_locale");
        rate = findPreference("rate");
        mail_to = findPreference("mail_to");
        no_ads = findPreference("no_ads");
        more = findPreference("more");

        mail_to.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The device's display language goes into the subject, for example "<app name> -
                // English".
                String deviceLanguage = Locale.getDefault().getDisplayLanguage();
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The rfc822 MIME type limits the chooser to apps that handle email.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.pref_contact_developer_uri)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + deviceLanguage);
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.pref_contact_developer_body));
                startActivity(Intent.createChooser(emailIntent, "Select email application."));

                return true;
            }

        });

        more.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Apps\""));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException unused) {
                    // No app-store app is installed to open the link.
                }
                // Returning true marks the click as handled, whether or not a store app opened.
                return true;

            }

        });

        rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=alvetia.memoryanimalforkids"));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException unused) {
                    // No app-store app is installed to open the link.
                }
                return true;

            }

        });
    }

    private void setAlwaysLocale() {

        // Only the language part of the system locale is kept, so a system locale of en_US becomes
        // plain en.
        Locale mylocale = new Locale(Resources.getSystem().getConfiguration().locale.getLanguage());
        Locale.setDefault(mylocale);
        Configuration config = new Configuration();
        config.locale = mylocale;
        // Passing null metrics keeps the current display metrics and changes only the locale.
        getBaseContext().getResources().updateConfiguration(config, null);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Every preference change arrives here, and only the language key is acted on.
        if (key.equals("select_locale")) {
            // Set summary to be the user-description for the selected value
            select_locale.setSummary(displayLanguage(sharedPreferences.getString(key, "")));

            String locale_key = select_locale.getKey();
            String locale_value = select_locale.getValue();
            Consts.log("locale =: " + locale_preference + "locale_key" + locale_key + "locale value : " + locale_value);

            // "default" maps back to the system language, the same value that setAlwaysLocale
            // applies.
            if (locale_value.equals("default"))
                locale_value = Resources.getSystem().getConfiguration().locale.getLanguage();

            Locale myDefaultLocale = new Locale(locale_value);
            Locale.setDefault(myDefaultLocale);
            Configuration config = new Configuration();
            config.locale = myDefaultLocale;
            // Only the resources change here; text already on screen is refreshed when screens are
            // built again, as StartActivity does in onResume.
            getBaseContext().getResources()
                    .updateConfiguration(config,
                            null);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means changes are handled only
        // while this screen is visible.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Scans two parallel resource arrays: the position of localeValue in locale_value selects the
     * label at the same index in locale. If nothing matches, for example an empty string, the
     * select_locale_desk text is returned. If there are duplicates, the last match wins.
     */
    private String displayLanguage(String localeValue) {
        String displayLanguage = getString(R.string.select_locale_desk);
        final String[] stringLang = getResources().getStringArray(R.array.locale);
        final String[] stringValue = getResources().getStringArray(R.array.locale_value);
        for (int i = 0; i < stringValue.length; i++) {
            if (localeValue.equals(stringValue[i]))
                displayLanguage = stringLang[i];

        }
        return displayLanguage;
    }

    /**
     * Looks up the public startIntentSender method by reflection and leaves the field null if the
     * lookup is refused or the method is missing.
     */
    private void initCompatibilityLayer() {
        try {
            mStartIntentSender = getClass().getMethod(
                    "startIntentSender", START_INTENT_SENDER_SIG);
        } catch (SecurityException unused) {
            mStartIntentSender = null;
        } catch (NoSuchMethodException unused) {
            mStartIntentSender = null;
        }
    }

}
