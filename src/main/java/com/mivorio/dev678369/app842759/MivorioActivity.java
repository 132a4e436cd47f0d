/*
 * An abstract base activity that fixes the order of screen setup and gives every hook a neutral
 * default: no layout, no screen name or content type, navigation off, not premium, and no
 * interstitial. A subclass overrides only what differs and calls setupActivity itself. The nested
 * helpers gate an interstitial on a placement name, then hand the showing to Navigator's shared
 * helper.
 */
package com.mivorio.dev678369.app842759;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. Each screen overrides the hooks it needs: the theme is applied before
 * the window is made, and setupActivity() lays out the screen, titles it and shows its interstitial.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate builds the window from the current theme, so a theme set after it would
        // not style the window.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    /**
     * Called by each screen from onCreate, after super.onCreate.
     */
    protected void setupActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
        // isPremium defaults to false, so a screen shows its interstitial unless it overrides
        // that.
        if (!isPremium()) {
            showInterstitial();
        }
    }

    /**
     * Coming back to a screen, for example from an interstitial, refreshes its ads.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refreshAdLayout();
    }

    public int getThemeResId() {
        // Only a screen that overrides isDetailActivity gets the detail style.
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected void setContentLayout() {
    }

    protected abstract String getActivityTitle();

    public abstract String[] getActivityClasses();

    protected String getScreenName() {
        return null;
    }

    protected String getContentType() {
        return null;
    }

    protected boolean isNavigationEnabled() {
        return false;
    }

    protected boolean isPremium() {
        return false;
    }

    protected boolean showInterstitial() {
        return false;
    }

    public void refreshAdLayout() {
    }

    /**
     * Tells whether a placement is enabled. "none" names no placement.
     */
    public static class NavigationHelper {
        public boolean isEnabled(Activity activity, String placement) {
            // Only the exact string "none" is rejected, so a null placement counts as enabled.
            return !"none".equals(placement);
        }
    }

    /**
     * Shows the app's interstitial for a placement. "none" names no interstitial, so nothing is
     * shown and false is returned.
     */
    public static class InterstitialLauncher {
        public boolean show(Activity activity, String placement) {
            // The && short-circuits, so the shared helper is asked only for an enabled placement,
            // and it gets no follow-up action.
            return new NavigationHelper().isEnabled(activity, placement)
                && Navigator.interstitial.showInterstitial(activity, null);
        }
    }
}
