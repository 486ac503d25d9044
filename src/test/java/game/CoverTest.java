package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class CoverTest {

    @Test
    public void splashHandsOverToTheCoverWithTheSoftKeyIcon() throws Exception {
        Phone phone = new Phone();
        assertSame(phone.midlet.splash, phone.current());

        phone.atCover();
        assertSame(phone.game, phone.current());
        assertEquals(8, phone.game.gameState);
        Image screen = phone.screen();
        assertEquals(0x308040, pixel(screen, 88, 100));
        assertEquals(0x5070a0, pixel(screen, 5, 200));
    }

    @Test
    public void leftSoftKeyOpensTheSixEntryMenuWhoseCursorWraps() throws Exception {
        Phone phone = new Phone().atCover().frozen();
        phone.press(LEFT_SOFT);
        assertEquals(2, phone.game.screenState);
        phone.screen();
        assertArrayEquals(new String[] {"开始游戏", "游戏设置", "排行榜", "游戏帮助", "关于", "退出游戏"},
                phone.game.currentMenu);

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
        phone.press(LEFT_SOFT, UP, FIRE);
        assertEquals(8, phone.game.gameState);
        assertEquals(-1, phone.game.screenState);

        phone.press(LEFT_SOFT, UP, FIRE);
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
