/*
 * Shows an image centred on white under a black layer whose alpha falls each frame, then hands the
 * display to the MainDisplay and starts its thread. start must be called once the canvas is shown;
 * run repaints, steps alpha by fadeStep and paces frames by waiting 1 ms or yielding.
 */
package game;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class  SplashCanvas  extends FullCanvas implements Runnable {

private int alpha;
protected volatile Thread thread = null;
private short phase=0;
public static final short RESET_STEP = 18;
private Image image,secondaryImage;
protected static MainDisplay next;

protected static MYMIDlet midlet ;
    private short fadeStep;
    protected long startTime;

public SplashCanvas (MYMIDlet m,MainDisplay n)
{
    
    midlet = m;
    next = n;
    
       // Starting at 255 with a step of -18, the layer is gone after 15 frames and negative values
       // keep it off; below -900, about 65 frames in, the step turns to +18 and alpha restarts at
       // 0, and the next frame reaches 18, at least 10, which triggers the handover.
       alpha = 255;
       fadeStep = -RESET_STEP;
    try
    {

       loadImage();
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}
    
public void loadImage(){
  try
  {
      image = Image.createImage("/data/goodbye.png");
  }
  catch(IOException e)
  {
       System.out.println(e.toString()+"in create of goodbye");
  }
}
public void releaseImage(){
   image=null;
   secondaryImage=null;
}
    public void paint (Graphics g)
    {
            g.setColor(0xffffff);
            g.fillRect(0,0,176,208);
            g.drawImage(image,(176-image.getWidth())/2,(208-image.getHeight())/2,Graphics.TOP | Graphics.LEFT);
            
            int[] xPoints = {   0,  176,  176,   0};
            int[] yPoints = {   0,    0,  208, 208 };
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            if (alpha > 0){
               // alpha sits in the top byte of an ARGB colour whose RGB is black.
               int alphaColor = alpha<<24;
               dg.fillPolygon(xPoints, 0, yPoints, 0, 4, alphaColor);
            }
   }

    public void run ()
    {
        long lastTime;
        Thread me = Thread.currentThread ();

    try
    {
        while (me == thread)
        {
            lastTime = System.currentTimeMillis();
            this.repaint(0,0,getWidth(),getHeight());
            this.serviceRepaints();
            alpha+=fadeStep;
            if (alpha <-900){
               fadeStep=RESET_STEP;
               alpha=0;
            }
            if (alpha >=10 && fadeStep >0){
               // stop ends the loop only at its next check, so this frame still finishes its wait
               // or yield.
               this.stop();
               Display.getDisplay(midlet).setCurrent(next);
               next.startThread();
            }
            if ((System.currentTimeMillis()- lastTime) < 1)
            {
                synchronized(this)
                {
                    this.wait(1);
                }
            }
            else
            {
                Thread.yield();
            }
        }
    }
    catch (InterruptedException ie)
    {

    }
  }

    public synchronized void start ()
    {
        startTime = System.currentTimeMillis();
        thread = new Thread (this);
        thread.start();
    }

    public synchronized void stop()
    {
       thread = null;
    }
 };
