/*
 * Phone drives the real game MIDlet inside MicroEmulator's headless phone and gives the tests one
 * handle on it. The constructor starts the MIDlet and takes its canvas. settle and atCover wait on
 * the phone's event queue and on the switch from the splash to the cover. frozen keeps the game
 * loop idle, so press and tick alone advance the game under the canvas's lock. screen and pixel
 * read what a paint draws, and restarted replaces the canvas while keeping the same MIDlet and
 * record stores.
 */
package game;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts game.MYMIDlet in MicroEmulator's headless phone, in this JVM, and presses its keys.
 */
class Phone {
    /**
     * These raw key codes go straight to keyPressed and keyReleased. LEFT_SOFT and RIGHT_SOFT are
     * the -6 and -7 that a full-screen canvas receives for the soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, END = -11;

    final MYMIDlet midlet;
    MainDisplay game;

    Phone() {
        // The system class loader loads the MIDlet's classes into the test's own loader, so the
        // cast to MYMIDlet and the direct field access work.
        Headless.main(new String[] {"--appclassloader", "system", "game.MYMIDlet"});
        midlet = (MYMIDlet) MIDletBridge.getCurrentMIDlet();
        game = midlet.state;
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until the phone has shown what it was asked to: setCurrent takes effect in its event queue. */
    void settle() throws InterruptedException {
        // callSerially runs only after the events already queued, so the latch opens once the
        // earlier setCurrent has been handled. After five seconds await returns anyway, without
        // failing.
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    /** Waits, five seconds at the most, for the splash to hand the screen to the game. */
    Phone atCover() throws InterruptedException {
        // The wait is at most 500 checks 10 ms apart.
        for (int i = 0; i < 500 && current() != game; i++) {
            Thread.sleep(10);
        }
        return this;
    }

    /** The loop skips its frames while the canvas is hidden, so that only tick moves the game. */
    Phone frozen() {
        game.hidden = true;
        return this;
    }

    /** Each key goes down and comes up between two frames of the game loop. */
    void press(int... keys) {
        for (int key : keys) {
            synchronized (game) {
                game.keyPressed(key);
                game.keyReleased(key);
            }
        }
    }

    void tick(int frames) {
        // Frames run by calling updateGame directly under the canvas's lock, so they advance even
        // while the loop is frozen.
        synchronized (game) {
            for (int i = 0; i < frames; i++) {
                game.updateGame();
            }
        }
    }

    /** 开始游戏 from the cover's menu; then the swing that its FIRE starts runs out. */
    Phone newGame() {
        press(LEFT_SOFT, FIRE);
        tick(15);
        return this;
    }

    /** The game screen as MYMIDlet builds it anew, on the same record stores. */
    Phone restarted() {
        // Only the canvas is rebuilt. The MIDlet, its display and its record stores stay the same,
        // and so do the fields of the canvas that was replaced.
        game = new MainDisplay(midlet, null);
        return this;
    }

    Image screen() {
        Image image = Image.createImage(176, 208);
        game.paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off, so a pixel compares equal to a plain 0xRRGGBB value.
        return rgb[0] & 0xffffff;
    }
}
