/*
 * Draws part of an image at a screen position by clipping the Graphics to a region sized from
 * bounds and offsetting the image by bounds.left and bounds.top. Sprites come from the create
 * factories, which call init; reset can later swap the image and region and clears transform.
 * After release, init or reset must run before drawing again. Only the Point overload draws
 * through Nokia DirectGraphics and so applies transform; the short-coordinate overload ignores it.
 */
package game;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 本例中作为贴图使用
 */
public class Sprite {
    private Image image;
    private Rect bounds;
    /**
     * Passed unchanged to DirectGraphics.drawImage as its manipulation value.
     */
    public int transform;

    public void init(Image image, short x, short y, short w, short h) {
        this.image = image;
        this.bounds = new Rect();
        bounds.set(x, y, w, h);
    }

    public static Sprite create(Image image) {
        Sprite sprite = new Sprite();
        sprite.init(image, (short) 0, (short) 0, (short) image.getWidth(), (short) image.getHeight());
        return sprite;
    }

    public static Sprite create(Image image, short x, short y, short w, short h) {
        Sprite sprite = new Sprite();
        sprite.init(image, x, y, w, h);
        return sprite;
    }

    public void reset(Image image, short x, short y, short w, short h) {
        this.image = image;
        this.bounds = new Rect();
        bounds.set(x, y, w, h);
        this.transform = 0;
    }

    public void release() {
        image = null;
        bounds = null;
    }

    public void draw(Graphics g, short x, short y) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipH = g.getClipHeight();
        int clipW = g.getClipWidth();
        g.setClip(x, y, bounds.depth, bounds.width);
        // The caller's clip was saved first so it can be put back after this draw.
        g.drawImage(image, x - bounds.left, y - bounds.top, Graphics.LEFT | Graphics.TOP);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public void draw(Graphics g, Point pt) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipH = g.getClipHeight();
        int clipW = g.getClipWidth();
        g.setClip(pt.x, pt.y, bounds.depth, bounds.width);
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        dg.drawImage(image, pt.x - bounds.left, pt.y - bounds.top, Graphics.LEFT | Graphics.TOP, transform);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public Image getImage() {
        return image;
    }
}
