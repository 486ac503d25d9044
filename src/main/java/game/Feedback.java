/*
 * Plays short tone sequences through the Nokia Sound API and runs the vibrator. Each play call
 * stops any sound still playing and builds a new Sound from one of five fixed byte arrays, so one
 * plays at a time. The enabled flag, cleared by stopAll and set by enable, decides whether tones
 * play; vibration ignores it.
 */
package game;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

class Feedback
{ 
 /**
  * Byte arrays in Sound's FORMAT_TONE layout, passed as they are.
  */
 private static final byte[] tonePatternA = new byte[]{ 2, 74, 58, (byte)0x80, 64, 1, 82, 72, 45, 2, 113, 73, 24, 32, (byte)0xd4, 18, 114, 0, 0 };
private static final byte[] tonePatternB = new byte[]{ 2, 74, 58, (byte)0x80, 64, 0, (byte)0xd2, (byte)0xc8, 49, 3, (byte)0x90, 35, 18, (byte)0xb0, 0  };
private static final byte[] tonePatternC = new byte[]{ 2, 74, 58, (byte)0x80, 64, 0, (byte)0xf3, 72, 34, (byte)0xc3, 76, 53, 2, (byte)0xac, 34, (byte)0xc0, 0  };
private static final byte[] tonePatternD = new byte[]{ 2, 74, 58, (byte)0x80, 64, 6, (byte)0xb2, 8, 34, (byte)0x82, (byte)0xc8, 44, (byte)0xc3, 12, 52, (byte)0x83, 76, 48, (byte)0xc2, (byte)0xc8, 44, (byte)0xc2, 108, 34, (byte)0x82, 44, 42, (byte)0xc2, (byte)0xc8, 44, (byte)0xc2, (byte)0xcc, 44, (byte)0x83, 76, 73, 22, 19, 33, 20, 16, (byte)0x81, 20, 19, 65, 54, 17, 98, 13, 32, (byte)0xd3, 18, 69, (byte)0x88, 56, (byte)0xc3, 76, 48, (byte)0xc2, (byte)0xcc, 38, (byte)0x82, 44, 38, (byte)0xc2, (byte)0xd0, 44, (byte)0xd3, 80, 73, 22, (byte)0x93, 65, 22, 32, (byte)0xd3, 12, 16, (byte)0xb1, 0, 0};
private static final byte[] tonePatternE = new byte[]{ 2, 74, 58, (byte)0x80, 64, 4, 17, (byte)0xe8, 44, (byte)0xd3, 16, 44, (byte)0xc2, 108, 44, (byte)0xc3, 12, 52, (byte)0xc2, (byte)0xcc, 42, (byte)0xd2, (byte)0xd0, 42, (byte)0xc2, 108, 34, (byte)0xd2, 112, 42, (byte)0xc2, 12, 44, (byte)0xd3, 16, 44, (byte)0xc2, 108, 44, (byte)0xc3, 12, 52, (byte)0xc2, (byte)0xcc, 42, (byte)0xc3, 76, 48,  (byte)0xc3, (byte)0x8c, 52, (byte)0x83, 76, 0  };
            
    /**
     * Written under a lock by setEnabled and read without one by isEnabled, so volatile keeps
     * reads current.
     */
    private volatile boolean enabled=true;

    /**
     * Tones play only while enabled.
     */
    boolean isEnabled()
    {
        return enabled;
    }

    boolean isReady()
    {
        return true;
    }

    private volatile int playState;
  
    Feedback()
    {
        playState = 0;
    }
    
    

    /**
     * Turns the tones off and stops the one playing; enable() turns them on again.
     */
    void stopAll()
    {
        setEnabled(false);
        if (null != sound)
        {
                sound.stop();
        }
        // Stops vibration too, though vibrate itself is not gated by the flag.
        DeviceControl.stopVibra();
    }

    void vibrate()
    {
        try
        {
            // Runs the vibrator at level 100 for 300 ms; any failure is ignored.
            DeviceControl.startVibra(100, 300);
        }
        catch (Exception e)
        {

        }
    }
    
   private Sound sound = null;
    
    void playTone3()
    {
        playPattern(3, tonePatternA);
    }
    void playTone2()
    {
        playPattern(2, tonePatternB);
    }
    void playTone1()
    {
        playPattern(1, tonePatternC);
    }
    /**
     * true plays pattern E, false pattern D.
     */
    void playTone(boolean flag)
    {
        if (flag)
           playPattern(4, tonePatternE);
        else
           playPattern(4, tonePatternD);
    }
    
    

    private void playPattern(int type, byte[] pattern)
    {
        if (!isEnabled())
            return;
        if (null != sound)
        {
                sound.stop();
        }
        // A new Sound per call; play(1) plays it once.
        sound = new Sound(pattern, Sound.FORMAT_TONE);
        sound.play(1);
    }
    
    void enable()
    {
        setEnabled(true);
    }

    private synchronized void setEnabled(boolean flag)
    {
        enabled = flag;
    }

}
