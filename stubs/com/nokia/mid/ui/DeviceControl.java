// Stand-in for the Nokia UI API's DeviceControl: the vibrator is device output, so these do nothing.
package com.nokia.mid.ui;

public class DeviceControl {

    /**
     * No range check is made here, while Nokia's startVibra throws IllegalArgumentException when
     * an argument is out of range.
     */
    public static void startVibra(int frequency, long duration) {
    }

    public static void stopVibra() {
    }
}
