package alvetia.memoryanimalforkids;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

public class Consts {
 
    public static final boolean DEBUG=false;
    public final static String TAG="LOG";
    public final static String APP_NAME="alvetia.memoryanimalforkids";
    public final static String DIFFICULTY="difficulty";
    public final static String HEIGTHBACKGROUNDRATIO="heightbackgroundRatio";
    //Numero di animali presenti nella griglia
    public final static int EASYNUMBER=4; 
    public final static int MEDIUMNUMBER=8;
    public final static int HARDNUMBER=16;
    //Numero relativo all' activity dalla quale si riceve il valore
    
    public static final int STARTACTIVITY=1;
    public static final int LEVEL=2;
    
    //log
    static void log(String str) {
        if (DEBUG) Log.d(TAG, str);
    }
 
    /**
     * The preference is read from context, but the new locale is applied to the resources of
     * resourceContext.
     */
    public static void checkLanguage(Context context,Context resourceContext) {
 
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context); //access xml
        String lang = pref.getString("select_locale", "default");  // the default is no locale change
        log("locale value : " + lang);
        // "default" means no override, so the system language is used instead.
        if(lang.equals("default")){
            lang= Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        Locale locale = new Locale(lang);
        // This also changes the JVM-wide default locale, which affects formatting everywhere in
        // the process, not only these resources.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        resourceContext.getResources().updateConfiguration(config, null);
    }
}
