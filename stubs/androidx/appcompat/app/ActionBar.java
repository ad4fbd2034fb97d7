// Stand-in for androidx.appcompat's ActionBar: hands each call on to the platform action bar.
package androidx.appcompat.app;

public class ActionBar {

    private final android.app.ActionBar platformBar;

    ActionBar(android.app.ActionBar platformBar) {
        this.platformBar = platformBar;
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        platformBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setLogo(int resId) {
        platformBar.setLogo(resId);
    }
}
