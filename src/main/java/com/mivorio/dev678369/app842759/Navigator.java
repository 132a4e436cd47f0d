/*
 * Routes every screen start through the shared interstitial helper, wrapping startActivity in a
 * Runnable the helper runs at its own timing. The static, package-visible field is also used by
 * MivorioActivity's launcher, so replacing it changes both paths.
 */
package com.mivorio.dev678369.app842759;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens as the placement action of its interstitial, so the interstitial's
 * timing decides when the next screen opens.
 */
public final class Navigator {
    static InterstitialHelperBase interstitial = new AdInterstitial();

    private Navigator() {
    }

    public static void startActivity(final Activity activity, final Intent intent) {
        interstitial.showInterstitial(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
