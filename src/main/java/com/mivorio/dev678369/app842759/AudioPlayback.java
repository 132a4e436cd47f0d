/*
 * Holds only the State enum of audio playback and cannot be instantiated.
 */
package com.mivorio.dev678369.app842759;

/**
 * Audio playback as the audio-state broadcasts tell of it.
 */
public final class AudioPlayback {
    private AudioPlayback() {
    }

    public enum State {
        Preparing, Stopped, Playing, Paused
    }
}
