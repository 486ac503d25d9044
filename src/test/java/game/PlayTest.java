/*
 * These tests play the game through its canvas's fields: melons in three slots, mice that dig
 * holes, the boy with his hammer, the fairy's seed, and winning or losing a level. Each test
 * starts a new game on a frozen loop, sets positions or the clock straight into fields, and then
 * runs frames with Phone.tick. The helpers put, eat and moveBoyTo place mice and the boy so that
 * they stay where they are set until the game moves them. Lowering timeOffset by some milliseconds
 * moves the game clock forward by that much.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class PlayTest {

    /** Sets a mouse down on a row, standing, with no move begun. */
    static void put(Jumper mouse, int x, int y) {
        // The target is set equal to the position and the speed to zero, so the mouse does not
        // move until the game gives it a new target.
        mouse.body.set((short) x, (short) y);
        mouse.targetX = (short) x;
        mouse.targetY = (short) y;
        mouse.direction = 0;
        mouse.speed = 0;
        mouse.mode = 0;
        mouse.fleeing = false;
        mouse.inAir = false;
    }

    /** A mouse at a melon waits 30 frames by it, then eats it. */
    static void eat(Phone phone, int slot) {
        // The slot's x is 31 + 47 * slot, so the slots are at 31, 78 and 125 on row 132. The 32
        // frames cover the 30-frame wait plus a margin.
        put(phone.game.mice[0], 31 + 47 * slot, 132);
        phone.tick(32);
        assertFalse(phone.game.slotFilled[slot]);
    }

    static void moveBoyTo(MainDisplay game, int x) {
        // The position and the target are both set, so the boy stands there instead of walking.
        game.tailang.position.x = (short) x;
        game.tailang.target = (short) x;
    }

    @Test
    public void newGameStartsLevelOneWithTwoMinutesThreeMelonsAndTwoMice() throws Exception {
        Phone phone = new Phone().atCover().frozen().newGame();
        MainDisplay game = phone.game;
        assertEquals(1, game.gameState);
        assertEquals(-1, game.screenState);
        assertEquals(0, game.elapsedSeconds);
        assertTrue(game.flashTimer < 50);
        // flashTimer below 50 and a sampled banner pixel show the start banner is still on screen.
        assertEquals(0x660066, pixel(phone.screen(), 61, 64));
        assertArrayEquals(new boolean[] {true, true, true}, game.slotFilled);
        assertEquals(3, game.melonsLeft);
        assertEquals(2, game.mice.length);
        assertEquals(0, game.score);
    }

    @Test
    public void theLoopRunsFiftyMillisecondFramesSoTheFiftyFrameBannerLastsBeyondASecond() throws Exception {
        // This test does not freeze the game, so the real loop runs. After one second flashTimer
        // holds the number of frames. That is 20 at 50 ms a frame, and the range 6 to 21 allows
        // for slow scheduling.
        Phone phone = new Phone().atCover();
        phone.press(LEFT_SOFT, FIRE);
        Thread.sleep(1000);
        long frames = phone.game.flashTimer;
        assertTrue("frames in a second: " + frames, frames > 5 && frames <= 21);
    }

    @Test
    public void boyWalksAColumnAndHisBlowFillsALayerAndScaresAMouse() throws Exception {
        Phone phone = new Phone().atCover().frozen().newGame();
        MainDisplay game = phone.game;
        // RIGHT is held for one frame and then released. The walk it starts finishes within 20
        // frames, one column over at x 12.
        game.keyPressed(RIGHT);
        phone.tick(1);
        game.keyReleased(RIGHT);
        phone.tick(20);
        assertEquals(12, game.tailang.position.x);

        // Hole 1 is two layers deep, with a mouse at x 26 on row 150. One blow and 8 frames fill
        // one layer, score 10 and send the mouse fleeing down to y 184.
        game.holeDepths[1] = 2;
        Jumper mouse = game.mice[0];
        put(mouse, 26, 150);
        phone.press(FIRE);
        phone.tick(8);
        assertEquals(1, game.holeDepths[1]);
        assertEquals(10, game.score);
        assertTrue(mouse.fleeing);
        assertEquals(184, mouse.targetY);
    }

    @Test
    public void miceDigThreeLayersEatTheMelonsAndEndTheGameThenFireStartsAgain() throws Exception {
        Phone phone = new Phone().atCover().frozen().newGame();
        MainDisplay game = phone.game;
        Jumper mouse = game.mice[0];
        // The mouse starts below the ground at y 184, heads up to row 132 at speed -1 in mode 1,
        // and digs on its way. The loop stops at 400 frames if it never arrives.
        put(mouse, 48, 184);
        mouse.targetY = 132;
        mouse.speed = -1;
        mouse.mode = 1;
        for (int i = 0; i < 400 && mouse.body.y != 132; i++) {
            phone.tick(1);
        }
        assertEquals(3, game.holeDepths[2]);

        eat(phone, 0);
        eat(phone, 1);
        // Two melons eaten keep play going (gameState 1), and the third ends the game (gameState
        // 4).
        assertEquals(1, game.gameState);
        eat(phone, 2);
        assertEquals(4, game.gameState);

        // FIRE after a loss starts again with the melons, two mice and filled holes.
        phone.press(FIRE);
        assertEquals(1, game.gameState);
        assertArrayEquals(new boolean[] {true, true, true}, game.slotFilled);
        assertEquals(2, game.mice.length);
        assertEquals(0, game.holeDepths[2]);
    }

    @Test
    public void aReplantedMelonCountsSoOnlyTheLastMelonEatenEndsTheGame() throws Exception {
        Phone phone = new Phone().atCover().frozen().newGame();
        MainDisplay game = phone.game;
        eat(phone, 0);
        // One seed is held, and UP with the boy at x 12 replants slot 0. The slot then counts
        // again, so it takes three more melons eaten to end the game.
        game.seedCount = 1;
        moveBoyTo(game, 12);
        phone.press(UP);
        phone.tick(1);
        assertTrue(game.slotFilled[0]);

        eat(phone, 0);
        eat(phone, 1);
        assertEquals(1, game.gameState);
        eat(phone, 2);
        assertEquals(4, game.gameState);
    }

    @Test
    public void fairyDropsASeedThatTheBoyCatchesAndPlants() throws Exception {
        Phone phone = new Phone().atCover().frozen().newGame();
        MainDisplay game = phone.game;
        // The fairy's first visit is due 10 to 29 seconds into the level, so five frames leave the
        // phase at 0.
        assertTrue(game.nextEventTime >= 10 && game.nextEventTime <= 29);
        phone.tick(5);
        assertEquals(0, game.phase);

        // The clock jumps to the moment the fairy is due. The boy stands 10 pixels left of
        // targetX, where he has to catch the seed. The loop ends when the phase reaches 3, or
        // after 600 frames.
        game.timeOffset -= game.nextEventTime * 1000L;
        moveBoyTo(game, game.targetX - 10);
        for (int i = 0; i < 600 && game.phase != 3; i++) {
            phone.tick(1);
        }
        assertEquals(1, game.seedCount);

        // Slot 1 is emptied and the boy stands at its x, 78, so UP plants the seed there.
        game.slotFilled[1] = false;
        moveBoyTo(game, 78);
        phone.press(UP);
        phone.tick(1);
        assertTrue(game.slotFilled[1]);
        assertEquals(0, game.seedCount);

        // The counter at the top left shows each seed held, up to five, then the count.
        int[] shown = null;
        // The seed counter is the top 176x14 strip. Each count from 1 to 7 has to draw it
        // differently from the count before.
        for (short seeds = 1; seeds <= 7; seeds++) {
            game.seedCount = seeds;
            int[] counter = new int[176 * 14];
            phone.screen().getRGB(counter, 0, 176, 0, 0, 176, 14);
            assertFalse("seeds: " + seeds, Arrays.equals(shown, counter));
            shown = counter;
        }
    }

    @Test
    public void twoMinutesWithAMelonLeftWinAndFireStartsTheNextLevelWithOneMoreMouse() throws Exception {
        Phone phone = new Phone().atCover().frozen().newGame();
        MainDisplay game = phone.game;
        // 121 seconds is past the two minutes, so one frame wins the level (gameState 3). FIRE
        // then starts level 2 with three mice and the clock back at zero.
        game.timeOffset -= 121000L;
        phone.tick(1);
        assertEquals(3, game.gameState);

        phone.press(FIRE);
        phone.tick(1);
        assertEquals(1, game.gameState);
        assertEquals(3, game.mice.length);
        assertEquals(0, game.elapsedSeconds);
    }
}
