// Stand-in for the ad network's banner, which is not part of this build: it never has an ad, so
// the ad slot it is given stays empty.
package com.mivorio.dev678369.app842759;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
    private AdBanner() {
    }

    public static void setup(Activity activity, LinearLayout adLayout) {
    }

    public static void showBanner(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }

    public static void refreshAds() {
    }
}
