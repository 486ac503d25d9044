// Stand-in for the Nokia Sound API: sound is device output, so a Sound is made, played and
// stopped, and nothing is heard.
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;

    /**
     * Data and type are ignored here, while Nokia's constructor throws IllegalArgumentException
     * for unsupported ones.
     */
    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
