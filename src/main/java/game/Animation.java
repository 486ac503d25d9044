/*
 * Cycles through an ordered list of Sprite frames. advance steps frameIndex and wraps it, and
 * paintFrame draws the current sprite with offset copied into its transform.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Animation
{
    private Vector frames;
    
    private int frameDelay;

    private int frameIndex;

    private int frameCounter;

    public int offset;

    public Animation(int frameDelay) {
        this.frameDelay = 0;
        frames = new Vector();
        frameIndex = 0;
        frameCounter = 0;
        this.frameDelay = frameDelay;
    }

    public void paintFrame(Graphics g, Point dst) {
        Sprite sprite = (Sprite) frames.elementAt(frameIndex);
        if (sprite == null) 
            return;
        sprite.transform = offset;
        sprite.draw(g, dst);
    }


    public Image getFrame(int index) {
        // Indexes at or past the end give null, but a negative index still reaches elementAt.
        return index < frames.size() ? ((Sprite) frames.elementAt(index)).getImage() : null;
    }

    
    public void dispose() 
    {
        frames.removeAllElements();
        frames = null;
    }
    
    public void addFrame(Sprite sprite) 
    {
        frames.addElement(sprite);
    }
    
    public void setFrameIndex(int frameIndex) 
    {
        if (frameIndex < frames.size()) 
        {
            this.frameIndex = frameIndex;
        }
    }
    
    public void setFrameDelay(int frameDelay) 
    {
        this.frameDelay = frameDelay;
    }
    
    public void advance()
    {
        // The counter is compared before it goes up, so the frame changes once every frameDelay+1
        // calls. With delay 2 the counter reads 0, 1 and 2, and the third call steps. The modulo
        // needs at least one frame.
        if (frameCounter++ >= frameDelay) 
        {
            frameCounter = 0;
            ++frameIndex;
            frameIndex = frameIndex % frames.size();
        }
    }
}
