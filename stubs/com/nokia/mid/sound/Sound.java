/*
 * Stand-in for the Nokia UI API's Sound, the phone's tone player, which no registry serves. It is
 * a device and plays no audio here: the tone bytes are kept as given, and the state follows the
 * calls. A play repeated without end (0 loops) lasts until stop(); a counted play is a short tone
 * that has ended by the time the state is asked for.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private final byte[] data;
    private final int type;
    private int gain;
    private boolean repeating;

    public Sound(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    /**
     * Plays nothing, unlike the Nokia Sound, which sounds the tone.
     */
    public void play(int loops) {
        repeating = loops == 0;
    }

    public void stop() {
        repeating = false;
    }

    public int getState() {
        return repeating ? SOUND_PLAYING : SOUND_STOPPED;
    }
}
