/*
 * Base for interstitial ad helpers. showInterstitial stores an action and runs it at the point
 * that the subclass's getState selects: before the ad, after showAd returns, or from the close and
 * finish callbacks. Banner ads are refreshed alongside. runPendingAction clears the action after
 * running it, so it runs once at most. Subclasses supply loading, readiness checks and display,
 * while static fields hold audio state that the nested receiver writes.
 */
package com.mivorio.dev678369.app842759;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static AudioServiceReceiver audioServiceReceiver;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static boolean awaitingAudioItem;
    static AudioItem currentAudioItem;
    static Context appContext;
    boolean enabled = true;
    private Runnable pendingAction;

    /**
     * IMMEDIATELY runs the action before the ad; AFTER_SHOW runs it after showAd returns. If
     * showAd returns false, the action runs anyway so the caller's step still happens. ON_CLOSE
     * and ON_CLOSE_OR_FINISH leave the action for the callbacks; the return value is whether the
     * ad was displayed.
     */
    public final boolean showInterstitial(Activity activity, Runnable placementAction) {
        pendingAction = placementAction;

        if (getState() == ActionTiming.IMMEDIATELY) {
            runPendingAction();
            AdBanner.refreshAds();
        }

        boolean displayed = showAd(activity);
        if (!displayed || getState() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            AdBanner.refreshAds();
        }

        return displayed;
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            // Clearing it makes later triggers such as the close or finish callbacks do nothing
            // for this action.
            pendingAction = null;
        }
    }

    protected final void onInterstitialClosed() {
        if (getState() == ActionTiming.ON_CLOSE || getState() == ActionTiming.ON_CLOSE_OR_FINISH) {
            runPendingAction();
        }

        AdBanner.refreshAds();
    }

    /**
     * Only ON_CLOSE_OR_FINISH runs the action here, so whichever of close or finish comes first
     * runs it.
     */
    protected final void onInterstitialFinished() {
        if (getState() == ActionTiming.ON_CLOSE_OR_FINISH) {
            runPendingAction();
        }

        AdBanner.refreshAds();
    }

    protected abstract boolean isLoaded();

    protected abstract boolean canShow(Activity activity);

    protected abstract boolean prepare(Context context);

    protected abstract int getState();

    protected abstract boolean showAd(Activity activity);

    protected abstract void preload();

    protected void onAdLoaded(Activity activity) {
    }

    public String getPlacementName() {
        return "developer_forgot_about_this_one";
    }

    protected void onAdClosed(Activity activity) {
    }

    protected void onAdFailed(Activity activity) {
    }

    public static class AudioServiceReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast whose state extra parses to Paused changes anything: while
            // awaitingAudioItem is set, it stores the item from the intent and clears the flag, so
            // later pauses don't overwrite it.
            if (intent != null && "".equals(intent.getAction())) {
                String stateExtra = intent.getStringExtra("");

                switch (AudioPlayback.State.valueOf(stateExtra)) {
                    case Preparing:
                    case Stopped:
                    case Playing:
                        break;

                    case Paused:
                        if (awaitingAudioItem) {
                            currentAudioItem = intent.getParcelableExtra("");
                            awaitingAudioItem = false;
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
