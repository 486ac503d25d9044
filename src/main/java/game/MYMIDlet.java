/*
 * Builds the game screen and a splash that hands over to it; startApp shows the splash only while
 * nothing is on screen, so resuming after a pause keeps the current screen.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MYMIDlet extends MIDlet{
    public SplashCanvas splash;
    public MainDisplay state;
    
    public MYMIDlet(){
        state=new MainDisplay(this,null);
        splash = new SplashCanvas (this,state);
    }
    
    public void startApp ()
    {
        if( Display.getDisplay(this).getCurrent()==null)
        {
            Display.getDisplay(this).setCurrent (splash);
            splash.start ();
        }
    }
    
    public void pauseApp ()
    {

    }
    
    public void destroyApp (boolean unconditional)
    {
    }
    
    void quit ()
    {
        destroyApp (false);
        notifyDestroyed ();
    }
    
}
