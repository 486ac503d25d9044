// Stand-in for the Nokia UI API's DirectGraphics, drawing through MIDP's Graphics.
package com.nokia.mid.ui;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
    private static final int FLIP_HORIZONTAL = 8192;
    private static final int FLIP_VERTICAL = 16384;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Draws the whole image flipped as manipulation says: FLIP_HORIZONTAL, FLIP_VERTICAL or both.
     */
    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        // Only the two flip bits are read. The Nokia API's ROTATE_90, ROTATE_180 and ROTATE_270
        // values are ignored here, so a rotated draw comes out unrotated.
        boolean horizontal = (manipulation & FLIP_HORIZONTAL) != 0;
        boolean vertical = (manipulation & FLIP_VERTICAL) != 0;
        int transform = Sprite.TRANS_NONE;
        if (horizontal && vertical) {
            transform = Sprite.TRANS_ROT180;
        } else if (horizontal) {
            transform = Sprite.TRANS_MIRROR;
        } else if (vertical) {
            transform = Sprite.TRANS_MIRROR_ROT180;
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }

    /**
     * Fills the polygon (even-odd rule, at pixel centres) with an ARGB colour, blended over what
     * is drawn below it.
     */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            left = Math.min(left, xPoints[xOffset + i]);
            right = Math.max(right, xPoints[xOffset + i]);
            top = Math.min(top, yPoints[yOffset + i]);
            bottom = Math.max(bottom, yPoints[yOffset + i]);
        }
        int width = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] argb = new int[width * height];
        int[] crossings = new int[nPoints];
        for (int row = 0; row < height; row++) {
            double y = top + row + 0.5;
            int count = 0;
            for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
                int x1 = xPoints[xOffset + i], y1 = yPoints[yOffset + i];
                int x2 = xPoints[xOffset + j], y2 = yPoints[yOffset + j];
                if ((y1 <= y) != (y2 <= y)) {
                    crossings[count++] = (int) Math.round(x1 + (y - y1) * (x2 - x1) / (y2 - y1));
                }
            }
            Arrays.sort(crossings, 0, count);
            for (int k = 0; k + 1 < count; k += 2) {
                for (int x = crossings[k]; x < crossings[k + 1]; x++) {
                    argb[row * width + x - left] = argbColor;
                }
            }
        }
        // MIDP blends an image's alpha when it is drawn.
        g.drawImage(Image.createRGBImage(argb, width, height, true), left, top, Graphics.TOP | Graphics.LEFT);
    }
}
