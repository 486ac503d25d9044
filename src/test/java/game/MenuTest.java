/*
 * These tests cover the menus during play and their side effects. They check pausing with the soft
 * key, END or hideNotify; the quit question; the Help and About forms; the sound setting and the
 * ranking. Keys go through Phone.press and frames through Phone.tick, on a frozen loop.
 * Phone.restarted builds a new canvas on the same record stores, and that shows which choices are
 * saved. In play gameState is 1, paused is 2 and the cover is 8. screenState 2 is the menu, 3 the
 * ranking and 4 the settings.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest {

    @Test
    public void pauseStopsTheClockAndOpensTheInGameMenuUntilPlayResumes() throws Exception {
        Phone phone = new Phone().atCover().frozen().newGame();
        MainDisplay game = phone.game;
        // During play the left soft key pauses the game (gameState 2) and opens the in-game menu
        // (screenState 2).
        phone.press(LEFT_SOFT);
        assertEquals(2, game.gameState);
        assertEquals(2, game.screenState);
        phone.screen();
        assertEquals("继续游戏", game.currentMenu[0]);
        // Over a second passes in real time while the game is paused. After FIRE on 继续游戏 and one
        // frame, elapsedSeconds is still 0, which shows that the pause kept the wall-clock time
        // out of the game clock.
        Thread.sleep(1100);
        phone.press(FIRE);
        phone.tick(1);
        assertEquals(1, game.gameState);
        assertEquals(0, game.elapsedSeconds);

        phone.press(END);
        assertEquals(2, game.gameState);
        phone.press(RIGHT_SOFT, RIGHT_SOFT);
        assertEquals(1, game.gameState);

        // hideNotify, which the phone calls when something covers the canvas, pauses play and
        // opens the menu, just as the soft key does.
        game.hideNotify();
        assertEquals(2, game.gameState);
        assertEquals(2, game.screenState);
    }

    @Test
    public void rightSoftKeyInPlayAsksToQuitCancelResumesTheClockAndConfirmGoesToTheCover() throws Exception {
        Phone phone = new Phone().atCover().frozen().newGame();
        MainDisplay game = phone.game;
        phone.press(RIGHT_SOFT);
        // gameState 9 is the quit question. RIGHT then FIRE cancels it, and again the second spent
        // waiting does not count.
        assertEquals(9, game.gameState);
        Thread.sleep(1100);
        phone.press(RIGHT, FIRE);
        phone.tick(1);
        assertEquals(1, game.gameState);
        assertEquals(0, game.elapsedSeconds);

        // LEFT picks the confirm choice, and confirming goes back to the cover.
        phone.press(RIGHT_SOFT, LEFT, FIRE);
        assertEquals(8, game.gameState);
    }

    @Test
    public void backFromHelpAndAboutLandsOnTheMenuAndTheFormDoesNotOpenAgain() throws Exception {
        Phone phone = new Phone().atCover().frozen();
        // Three DOWN presses move from 开始游戏 to 游戏帮助. Each pass of the loop goes back from one
        // form, and its DOWN and FIRE open the next entry.
        phone.press(LEFT_SOFT, DOWN, DOWN, DOWN, FIRE);
        for (String title : new String[] {"帮助", "关于"}) {
            phone.settle();
            HelpForm form = (HelpForm) phone.current();
            assertEquals(title, form.getTitle());
            // The form's Back command is run directly, as a press on the phone's command button
            // would run it.
            form.commandAction(form.backCommand, form);
            phone.settle();
            // A stray left soft key release reaches the canvas, as when the key that chose Back
            // comes up after the switch. The canvas must stay on the menu and not reopen the form.
            phone.game.keyReleased(LEFT_SOFT);
            phone.settle();
            assertSame(phone.game, phone.current());
            assertEquals(2, phone.game.screenState);
            phone.press(DOWN, FIRE);
        }
    }

    @Test
    public void soundSettingIsToggledSavedAndThereAfterARestart() throws Exception {
        Phone phone = new Phone().atCover().frozen();
        // One DOWN picks 游戏设置 (screenState 4). settings[0] is 1 for sound on, RIGHT turns it to 0,
        // and FIRE saves it and goes back to the menu.
        phone.press(LEFT_SOFT, DOWN, FIRE);
        assertEquals(4, phone.game.screenState);
        assertEquals(1, phone.game.settings[0]);
        phone.press(RIGHT);
        assertEquals(0, phone.game.settings[0]);
        phone.press(FIRE);
        assertEquals(2, phone.game.screenState);

        // The rebuilt canvas reads the setting from the record store, so it is still 0.
        phone.restarted().press(LEFT_SOFT, DOWN, FIRE);
        assertEquals(0, phone.game.settings[0]);
    }

    /** The Sound that Feedback last played, if any. */
    static Object lastSound(MainDisplay game) throws Exception {
        // Reflection reads Feedback's private sound field, and null means that nothing has played
        // yet.
        Field sound = Feedback.class.getDeclaredField("sound");
        sound.setAccessible(true);
        return sound.get(game.feedback);
    }

    @Test
    public void hammerBlowPlaysItsToneOnlyWhileSoundIsOnAndTheChoiceHoldsAfterARestart() throws Exception {
        Phone phone = new Phone().atCover().frozen();
        // The keys turn sound off in the settings, save, move UP to 开始游戏 and start a game. The 15
        // frames play out the swing that FIRE starts, and with sound off that swing leaves no
        // Sound.
        phone.press(LEFT_SOFT, DOWN, FIRE, RIGHT, FIRE, UP, FIRE);
        phone.tick(15);
        assertEquals(0, phone.game.settings[0]);
        assertNull(lastSound(phone.game));

        phone.restarted();
        // After a restart, feedback starts disabled because of the stored setting. The same keys
        // turn sound back on. No Sound exists until the swing has run, and then one does.
        assertFalse(phone.game.feedback.isEnabled());
        phone.press(LEFT_SOFT, DOWN, FIRE, RIGHT, FIRE, UP, FIRE);
        assertEquals(1, phone.game.settings[0]);
        assertNull(lastSound(phone.game));
        phone.tick(15);
        assertNotNull(lastSound(phone.game));
    }

    /** Whether the ranking's first row has any text on this paint. */
    static boolean firstRowShown(Phone phone) {
        Image screen = phone.screen();
        // The first ranking row starts two font heights below y 33. A 96x16 box there counts as
        // showing text if any pixel has red below 0x80.
        int top = 33 + phone.game.fontHeight * 2;
        for (int y = top; y < top + 16; y++) {
            for (int x = 40; x < 136; x++) {
                if ((pixel(screen, x, y) >> 16) < 0x80) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void newTopScoreBlinksInTheRankingAndIsThereAfterARestart() throws Exception {
        Phone phone = new Phone().atCover().frozen().newGame();
        MainDisplay game = phone.game;
        // With 50 points and no melons left, one frame ends the game in gameState 7, with the
        // score placed at rank 0, the top row.
        game.score = 50;
        game.melonsLeft = 0;
        phone.tick(1);
        assertEquals(7, game.gameState);
        assertEquals(0, game.newRank);
        int shown = 0;
        // Over five paints the new top row shows on exactly two, so it blinks from one paint to
        // the next.
        for (int i = 0; i < 5; i++) {
            shown += firstRowShown(phone) ? 1 : 0;
        }
        assertEquals(2, shown);
        phone.press(FIRE);
        assertEquals(8, game.gameState);

        // Two DOWN presses pick 排行榜 (screenState 3). The saved 50 is still first, and as a stored
        // score it is drawn without blinking.
        phone.restarted().press(LEFT_SOFT, DOWN, DOWN, FIRE);
        assertEquals(3, phone.game.screenState);
        assertEquals(50, phone.game.topScores[0]);
        assertTrue(firstRowShown(phone));
    }
}
