// Stand-in for the ad network's interstitial, which is not part of this build: it never has an ad
// to show, so InterstitialHelperBase runs each pending action at once.
package com.mivorio.dev678369.app842759;

import android.app.Activity;
import android.content.Context;

public class AdInterstitial extends InterstitialHelperBase {
    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }

    @Override
    protected boolean prepare(Context context) {
        return false;
    }

    @Override
    protected int getState() {
        return ActionTiming.ON_CLOSE;
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }

    @Override
    protected void preload() {
    }
}
