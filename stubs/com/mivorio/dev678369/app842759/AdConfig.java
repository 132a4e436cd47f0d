// Stand-in for the ad network's settings: the placements the app names.
package com.mivorio.dev678369.app842759;

public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
