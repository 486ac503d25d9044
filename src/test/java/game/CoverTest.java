/*
 * These tests start the game's MIDlet in a headless phone and check the way from the splash screen
 * to the cover and the cover's menu. Each test builds its own Phone and reads the state of the
 * game's canvas directly: gameState 8 is the cover and screenState -1 means no menu is open. Most
 * tests freeze the game loop so that only key presses decide what happens. Screens are checked by
 * painting into an offscreen image and sampling single pixels.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class CoverTest {

    @Test
    public void splashHandsOverToTheCoverWithTheSoftKeyIcon() throws Exception {
        Phone phone = new Phone();
        // setCurrent only takes effect in the phone's event queue, so without this wait current()
        // could still return the displayable shown before the splash.
        phone.settle();
        assertSame(phone.midlet.splash, phone.current());

        phone.atCover();
        assertSame(phone.game, phone.current());
        assertEquals(8, phone.game.gameState);
        Image screen = phone.screen();
        // One pixel is sampled from the middle of the cover and one from the bottom left corner,
        // where the soft-key icon is drawn.
        assertEquals(0x308040, pixel(screen, 88, 100));
        assertEquals(0x5070a0, pixel(screen, 5, 200));
    }

    @Test
    public void splashFadesInFromNearBlack() throws Exception {
        Phone phone = new Phone().atCover().frozen();
        final List<Integer> reds = new ArrayList<Integer>();
        // Each frame is painted into a 176x208 offscreen image instead of the Graphics the display
        // passes in, and the red channel of the centre pixel is recorded, so the fade can be read
        // frame by frame.
        SplashCanvas splash = new SplashCanvas(phone.midlet, phone.game) {
            public void paint(Graphics g) {
                Image frame = Image.createImage(176, 208);
                super.paint(frame.getGraphics());
                reds.add(pixel(frame, 88, 104) >> 16);
            }
        };
        // The game is frozen, so its loop does not compete with the splash. The splash is shown
        // and settled before start(), so its first frame is painted onto a screen it already owns,
        // and atCover then waits until it hands over again.
        Display.getDisplay(phone.midlet).setCurrent(splash);
        phone.settle();
        splash.start();
        phone.atCover();

        // A fade needs more than 15 frames, a first red value below 0x10, values that never fall,
        // and a last value of exactly 0xf0.
        assertTrue("frames: " + reds, reds.size() > 15 && reds.get(0) < 0x10);
        for (int i = 1; i < reds.size(); i++) {
            assertTrue("frames: " + reds, reds.get(i) >= reds.get(i - 1));
        }
        assertEquals(0xf0, (int) reds.get(reds.size() - 1));
    }

    @Test
    public void leftSoftKeyOpensTheSixEntryMenuWhoseCursorWraps() throws Exception {
        Phone phone = new Phone().atCover().frozen();
        phone.press(LEFT_SOFT);
        assertEquals(2, phone.game.screenState);
        // The screen is painted before currentMenu is read, so the array checked is the one that
        // paint leaves.
        phone.screen();
        assertArrayEquals(new String[] {"开始游戏", "游戏设置", "排行榜", "游戏帮助", "关于", "退出游戏"},
                phone.game.currentMenu);

        // The cursor starts on entry 0, so UP wraps it to 5, the last of the six entries, and DOWN
        // from 5 wraps it back to 0.
        phone.press(UP);
        assertEquals(5, phone.game.menuIndex);
        phone.press(DOWN);
        assertEquals(0, phone.game.menuIndex);
        phone.press(DOWN);
        assertEquals(1, phone.game.menuIndex);

        phone.press(RIGHT_SOFT);
        assertEquals(-1, phone.game.screenState);
    }

    @Test
    public void backToTheCoverFromPlayThenQuitEndsTheMidlet() throws Exception {
        Phone phone = new Phone().atCover().frozen().newGame();
        // The loop thread is taken before the MIDlet quits, so the test can join it afterwards.
        Thread loop = phone.game.thread;
        // UP from the first entry wraps to the last one and FIRE picks it, which takes play back
        // to the cover with no menu open.
        phone.press(LEFT_SOFT, UP, FIRE);
        assertEquals(8, phone.game.gameState);
        assertEquals(-1, phone.game.screenState);

        // On the cover the same keys pick 退出游戏, the last of the six entries: the MIDlet stops
        // being the current one, and its loop thread has to end within a second.
        phone.press(LEFT_SOFT, UP, FIRE);
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
        loop.join(1000);
        assertFalse(loop.isAlive());
    }
}
