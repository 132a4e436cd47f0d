/*
 * Int constants naming the four moments at which an interstitial helper may run its pending
 * action; the private constructor keeps the class from being instantiated.
 */
package com.mivorio.dev678369.app842759;

/**
 * When an interstitial helper runs its pending action; the values getState() returns.
 */
public final class ActionTiming {
    /** Before the ad is shown. */
    public static final int IMMEDIATELY = 0;
    /** Right after the show call. */
    public static final int AFTER_SHOW = 1;
    /** When the ad is closed. */
    public static final int ON_CLOSE = 2;
    /** When the ad is closed or has finished. */
    public static final int ON_CLOSE_OR_FINISH = 3;

    private ActionTiming() {
    }
}
