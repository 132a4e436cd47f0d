/*
 * Tests InterstitialHelperBase through a subclass whose ad presence and action timing are fixed
 * for each case. run shows the interstitial with an action that logs, then reports close and
 * finish twice. Every step appends to the shared log, so each expected list fixes whether the
 * action ran and when, relative to the ad and the callbacks. The receiver test drives
 * AudioServiceReceiver with hand-built intents and then reads the helper's static audio fields.
 */
package com.mivorio.dev678369.app842759;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /**
     * Written by showAd, by the pending action and by run; run clears it first and returns this
     * same list, so compare the result before the next run.
     */
    private final List<String> log = new ArrayList<>();

    /** An interstitial with the given timing whose ad, if it has one, the test closes or finishes. */
    private final class Interstitial extends InterstitialHelperBase {
        private final int state;
        private final boolean hasAd;

        Interstitial(int state, boolean hasAd) {
            this.state = state;
            this.hasAd = hasAd;
        }

        @Override
        protected boolean isLoaded() {
            return hasAd;
        }

        @Override
        protected boolean canShow(Activity activity) {
            return hasAd;
        }

        @Override
        protected boolean prepare(Context context) {
            return true;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean showAd(Activity activity) {
            // Logged even when there is no ad, so the no-ad case still shows where the show
            // attempt fell.
            log.add("ad");
            return hasAd;
        }

        @Override
        protected void preload() {
        }
    }

    /** Shows the interstitial, then closes and finishes its ad twice; returns what ran, in order. */
    private List<String> run(int state, boolean hasAd, boolean closeFirst) {
        log.clear();
        Interstitial interstitial = new Interstitial(state, hasAd);
        // This subclass's canShow and showAd both ignore the null activity.
        assertEquals(hasAd, interstitial.showInterstitial(null, () -> log.add("action")));
        log.add("shown");
        // Two rounds check that a second close or finish never runs the action again.
        for (int i = 0; i < 2; i++) {
            // Without closeFirst only the finish callback fires, which is what tells ON_CLOSE
            // apart from ON_CLOSE_OR_FINISH.
            if (closeFirst) {
                interstitial.onInterstitialClosed();
            }
            interstitial.onInterstitialFinished();
            log.add("ended");
        }
        return log;
    }

    @Test
    public void thePendingActionRunsOnceAtItsTiming() {
        assertEquals(Arrays.asList("action", "ad", "shown", "ended", "ended"), run(ActionTiming.IMMEDIATELY, true, true));
        assertEquals(Arrays.asList("ad", "action", "shown", "ended", "ended"), run(ActionTiming.AFTER_SHOW, true, true));
        // ON_CLOSE with no close call: the action never runs, even after two finishes.
        assertEquals(Arrays.asList("ad", "shown", "ended", "ended"), run(ActionTiming.ON_CLOSE, true, false));
        assertEquals(Arrays.asList("ad", "shown", "action", "ended", "ended"), run(ActionTiming.ON_CLOSE, true, true));
        assertEquals(Arrays.asList("ad", "shown", "action", "ended", "ended"), run(ActionTiming.ON_CLOSE_OR_FINISH, true, false));
        // With no ad, showAd is still tried and fails, and the action runs before showInterstitial
        // returns.
        assertEquals(Arrays.asList("ad", "action", "shown", "ended", "ended"), run(ActionTiming.ON_CLOSE, false, true));
    }

    /** A broadcast as the receiver reads it: its state and its item under the keys it asks for. */
    private static Intent audioState(final String state, final AudioItem item) {
        // Every key gives the same state and item, so the test need not know the receiver's key
        // names.
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return state;
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
    }

    @Test
    public void audioReceiverKeepsTheItemOfTheFirstPausedBroadcastWhileAwaiting() {
        Context context = RuntimeEnvironment.getApplication();
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem first = new AudioItem();
        // These fields are static, so they are reset here to keep earlier tests from leaking into
        // this one.
        InterstitialHelperBase.currentAudioItem = null;
        InterstitialHelperBase.awaitingAudioItem = true;

        receiver.onReceive(context, audioState("Playing", first));
        assertNull(InterstitialHelperBase.currentAudioItem);
        assertTrue(InterstitialHelperBase.awaitingAudioItem);

        receiver.onReceive(context, audioState("Paused", first));
        // Arrives after the wait has ended, so its different item must not replace the first.
        receiver.onReceive(context, audioState("Paused", new AudioItem()));
        assertSame(first, InterstitialHelperBase.currentAudioItem);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
    }
}
