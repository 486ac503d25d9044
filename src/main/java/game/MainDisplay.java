/*
 * Runs the game on a canvas whose mode is kept in the inherited gameState and screenState.
 * gameState 8 paints the cover, 1 is play, 2 a paused board, 3 and 4 the end-of-level and
 * game-over boards, and 9 the exit dialog, and any screenState other than -1 lays the menu over
 * them. Key presses handle the soft keys and pass game actions to Tailang, while key releases
 * first run the menu through handleAction and then handle throws, restarts and the exit choice. In
 * state 1 with no menu, each updateGame call steps Tailang and the mice, rereads elapsedSeconds
 * from timeOffset, and moves the carrier and its seed through phase 1 (descending), 2 (seed
 * falling) and 3 (leaving) back to 0. Caught seeds add to seedCount, a throw plants one in the
 * nearest empty slot, and play ends when melonsLeft reaches 0 or the clock passes 120 seconds.
 */
package game;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MainDisplay extends BaseCanvas {
    public static final short STATE_NONE = 1;
    public static final short MAX_SCORE = 10000;
    public static final short ROW_SPACING = 47;
    public static final int INITIAL_STATE = 0;
    public static final short FLASH_TIME = 50;
    public static final short MIN_DELAY = 10;
    public static final short STEP_ONE = 1;
    public static final short STEP_COUNT = 1;
    public static final short MODE_IDLE = 0;
    public static final short MAX_LEVEL = 3;
    public static final short CATCH_ZONE = 90;
    /**
     * Seconds since timeOffset, recomputed on each play tick. 180 is only the value before the
     * first tick, and the display counts down from 120.
     */
    public long elapsedSeconds;
    /**
     * The elapsed second from which the carrier moves. startLevel and resetFairy set it 10 to 29
     * seconds ahead.
     */
    public short nextEventTime;
    public short lives;
    private Image ballImage;
    private boolean confirmSelected;
    public Feedback feedback;
    private short level;
    public Image fairyImage;
    public short targetX;
    public short fairyX;
    public short fairyY;
    /**
     * The slot, 0 to 2, that the current throw lands in, or -1 once dropSeed has planted it.
     */
    public byte selectedSlot;
    /**
     * For each column 22 pixels wide, the number of the three hole layers paintHoles draws, so
     * each entry must stay between 0 and 3.
     */
    public short[] holeDepths;
    public Image[] holeImages;
    private Image backgroundImage;
    private Image hourglassImage;
    private Image footerImage;
    private Image coverImage;
    private short tickCount;
    public Jumper[] mice;
    public Image[] mouseImages;
    public long flashTimer;
    public boolean throwing;
    public short throwTimer;
    public static Random random;
    public short lastState;
    public Image seedImage;
    public short seedCount;
    public short seedX;
    public short seedY;
    public Tailang tailang;
    /**
     * Carrier phase: 0 waits for nextEventTime, 1 descends, 2 has the seed falling and 3 leaves.
     * paint draws the carrier for any phase above 0.
     */
    public byte phase;
    public long score = 0L;
    /**
     * One flag per melon slot. A throw may only target a slot whose flag is false.
     */
    public boolean[] slotFilled;
    public Image melonImage;
    public short melonsLeft;
    /**
     * Top y of hole layers 0, 1 and 2, drawn in that order inside the clip band that starts at y
     * 138.
     */
    public static final short[] layerYs;

    /**
     * Starts on the cover (state 8), with the shared Random seeded from the clock. Any exception
     * from init is dropped without a message.
     */
    public MainDisplay(MYMIDlet midlet, Displayable displayable) {
        elapsedSeconds = 180L;
        tickCount = 0;
        holeDepths = new short[8];
        holeImages = new Image[3];
        mouseImages = new Image[2];
        slotFilled = new boolean[3];
        nextEventTime = 0;
        seedCount = 0;
        phase = 0;
        throwing = false;
        throwTimer = 0;
        selectedSlot = 0;
        lastState = 0;
        confirmSelected = true;
        BaseCanvas.midlet = midlet;
        BaseCanvas.current = this;
        random = new Random(System.currentTimeMillis());
        super.gameState = 8;
        try {
            init(midlet, 50, null);
        } catch (Exception e) {
        }
    }

    /**
     * gameState is 5 while the images load and goes back to 8 only if every load succeeds. On
     * failure it stays at 5, which updateGame skips and for which paint draws only the menu bar
     * and menu.
     */
    public void loadAssets() throws IOException {
        super.gameState = 5;
        try {
            backgroundImage = Image.createImage("/data/back.png");
            hourglassImage = Image.createImage("/data/shalou.png");
            coverImage = Image.createImage("/data/cover.png");
            ballImage = Image.createImage("/data/ball.png");
            Image tailangImage = Image.createImage("/data/tl.png");
            tailang = new Tailang();
            tailang.loadFrames(tailangImage);
            // Tailang rests at x 130 in state 0, and the same reset is repeated wherever the
            // game returns to the cover.
            tailang.position.x = 130;
            tailang.state = 0;
            holeImages[0] = Image.createImage("/data/hole1.png");
            holeImages[1] = Image.createImage("/data/hole2.png");
            holeImages[2] = Image.createImage("/data/hole3.png");
            mouseImages[0] = Image.createImage("/data/mouse1.png");
            mouseImages[1] = Image.createImage("/data/mouse2.png");
            mice = null;
            melonImage = Image.createImage("/data/xg.png");
            fairyImage = Image.createImage("/data/shenxian.png");
            seedImage = Image.createImage("/data/zhongzi.png");
            feedback = new Feedback();
            // The stored 声音 setting switches the tones from start-up on.
            loadSettings(false);
            switchSound();
            lives = 3;
            super.gameState = 8;
        } catch (Exception e) {
            System.out.println(e.toString() + "in create");
        }
    }

    /**
     * Draws both labels in white and then redraws the chosen one in yellow on top, so the
     * highlight follows confirmSelected.
     */
    public void paintExitDialog(Graphics g) {
        g.setColor(102, 0, 102);
        g.fillRect(34, 84, 116, 59);
        g.setColor(255, 255, 255);
        g.drawRect(36, 86, 111, 54);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
        g.drawString("退出游戏吗？", 60, 91, 20);
        g.drawString("确定", 41, 126, 20);
        g.drawString("取消", 120, 126, 20);
        g.setColor(255, 255, 0);
        if (confirmSelected) {
            g.drawString("确定", 41, 126, 20);
        } else {
            g.drawString("取消", 120, 126, 20);
        }
    }

    /**
     * Clips to the band from y 138 to 190. For each column with a non-zero depth it stacks
     * holeImages[0] up to holeImages[depth-1] at x column*22, so a depth of 2 in column 3 draws
     * layers 0 and 1 at x 66, at y 160 and 147.
     */
    public void paintHoles(Graphics g) {
        g.setClip(0, 138, SCREEN_WIDTH, 52);
        for (short column = 0; column < 8; ++column) {
            if (holeDepths[column] != 0) {
                for (short depth = 0; depth < holeDepths[column]; ++depth) {
                    g.drawImage(holeImages[depth], column * 22, layerYs[depth], 20);
                }
            }
        }
    }

    /**
     * Drives the menu. Key code 255 counts as game action 8 (Canvas.FIRE) and -8 is ignored. Key
     * code -6 with no menu open raises the main menu and stores gameState in previousState unless
     * on the cover. With a menu open, or in state 7, it acts as FIRE on the current item.
     */
    public void handleAction(int keyCode) {
        int gameAction;
        if (keyCode != 255) {
            gameAction = getGameAction(keyCode);
        } else {
            gameAction = 8;
        }
        if (keyCode == -8) {
            return;
        }
        if (keyCode == -6 && super.screenState == -1) {
            if (super.gameState != 8) {
                super.previousState = super.gameState;
            }
            super.screenState = 2;
        } else if ((keyCode == -6 && super.screenState != -1) || super.gameState == 7) {
            gameAction = 8;
        }
        // screenState 2 is the six-item main menu, 3 is the page opened by item 2, and 4 is the
        // setting page.
        switch (super.screenState) {
            case 2:
                switch (gameAction) {
                    case 1:
                    case 50:
                        // Navigation wraps, so up from 0 goes to 5 and down from 5 goes to 0, but
                        // only while navLocked is zero.
                        if (super.navLocked == 0) {
                            if ((super.menuIndex - 1) >= 0) {
                                --super.menuIndex;
                            } else {
                                super.menuIndex = 5;
                            }
                        }
                        break;
                    case 6:
                    case 56:
                        if (super.navLocked == 0) {
                            if ((super.menuIndex + 1) < 6) {
                                ++super.menuIndex;
                            } else {
                                super.menuIndex = 0;
                            }
                        }
                        break;
                    case -5:
                    case 8:
                    case 53:
                        switch (super.menuIndex) {
                            // Item 0 resumes a game in progress and adds the pause length to
                            // timeOffset so the clock skips it. A 5000 ms pause moves timeOffset
                            // 5000 ms later, and elapsedSeconds then reads 5 less. On the cover it
                            // starts a new game at level 0.
                            case 0:
                                if (super.gameState != 8) {
                                    super.gameState = 1;
                                    super.timeOffset += System.currentTimeMillis() - super.startTime;
                                    System.out.println("starttime adjust 1: " + (System.currentTimeMillis() - super.startTime));
                                } else {
                                    score = 0L;
                                    lives = 3;
                                    level = 0;
                                    super.gameState = 0;
                                    startLevel(true);
                                }
                                System.out.println("menu goon GameStatue= " + super.gameState);
                                removeCommands();
                                super.screenState = -1;
                                break;
                            case 1:
                                // Item 1 opens the setting page. A running game is put into state
                                // 2, so updateGame stops stepping it.
                                loadSettings(false);
                                super.screenState = 4;
                                if (super.gameState != 8) {
                                    super.gameState = 2;
                                }
                                System.out.println("command Pause");
                                removeCommands();
                                break;
                            case 2:
                                // Item 2 opens page 3 and stores screenState in lastState, the
                                // same field keyPressed uses for game states.
                                updateTopScores(0L);
                                lastState = super.screenState;
                                super.screenState = 3;
                                removeCommands();
                                break;
                            case 3:
                                super.ignoreKeyRelease = true;
                                super.form = new HelpForm("帮助", true);
                                super.form.gameScreen = this;
                                super.form.midlet = BaseCanvas.midlet;
                                Display.getDisplay(BaseCanvas.midlet).setCurrent(super.form);
                                removeCommands();
                                break;
                            case 4:
                                super.ignoreKeyRelease = true;
                                super.form = new HelpForm("关于", false);
                                super.form.gameScreen = this;
                                super.form.midlet = BaseCanvas.midlet;
                                Display.getDisplay(BaseCanvas.midlet).setCurrent(super.form);
                                removeCommands();
                                break;
                            case 5:
                                // Item 5 ends the MIDlet from the cover. During a game it returns
                                // to the cover instead and clears score and level.
                                if (super.gameState == 8) {
                                    super.ignoreKeyRelease = true;
                                    stopThread();
                                    BaseCanvas.midlet.notifyDestroyed();
                                } else {
                                    score = 0L;
                                    level = 0;
                                    super.screenState = -1;
                                    super.menuIndex = 0;
                                    removeCommands();
                                    super.gameState = 8;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 3:
                if (gameAction == 8) {
                    removeCommands();
                    super.screenState = 2;
                }
                break;
            case 4:
                System.out.println("Setting");
                // Only setting 0 is edited here. LEFT or RIGHT (game actions 2 and 5) flips it
                // between 0 and 1, and FIRE calls loadSettings(true), applies the sound with
                // switchSound and returns to the main menu.
                super.settingIndex = 0;
                switch (gameAction) {
                    case 2:
                    case 5:
                        if (super.settings[super.settingIndex] == 0) {
                            super.settings[super.settingIndex] = 1;
                        } else {
                            super.settings[super.settingIndex] = 0;
                        }
                        break;
                    case 8:
                    case 53:
                        loadSettings(true);
                        switchSound();
                        super.screenState = 2;
                        removeCommands();
                        break;
                }
                break;
        }
    }

    /**
     * Uses the static Random created in the constructor, so random is null until a MainDisplay has
     * been built.
     */
    public static int nextRandomInt() {
        return MainDisplay.random.nextInt();
    }

    /**
     * Graphics.drawImage throws NullPointerException for a null image, so paint must not reach
     * states 1 to 4 after this. mouseImages is also the array startLevel hands to each Jumper.
     */
    public void releaseImages() {
        backgroundImage = null;
        hourglassImage = null;
        for (int n = 0; n < 2; ++n) {
            mouseImages[n] = null;
        }
        mouseImages = null;
    }

    /** Turns the tones off or on as the 声音 setting, settings[0], says: 0 关, 1 开. */
    void switchSound() {
        if (super.settings[0] == 0) {
            feedback.stopAll();
        } else {
            feedback.enable();
        }
    }

    void removeCommands() {
        removeCommand(super.backCommand);
        removeCommand(super.menuCommand);
        removeCommand(super.okCommand);
    }

    /**
     * Moves the seed down 1 pixel per call. Once the seed is below y 109 the trip ends as a miss
     * in phase 3, and checkCatch, which runs next, can still count it.
     */
    public void advanceSeed() {
        if (seedY > 109) {
            phase = 3;
        }
        ++seedY;
    }

    public void quitGame() {
        stopThread();
        BaseCanvas.midlet.notifyDestroyed();
    }

    public void checkCatch() {
        // Compares grid columns. Tailang at x 130 gives (130+10)/22 = 6 and a seed at x 137 gives
        // (137-5)/22 = 6, so it counts once the seed is below y 64.
        if ((tailang.position.x + 10) / 22 == (seedX - 5) / 22
                && seedY > 64) {
            ++seedCount;
            phase = 3;
        }
    }

    /**
     * Each call moves the carrier one pixel. In phase 0 or 1, while right of targetX, it goes down
     * and left. At targetX it releases the seed at (fairyX+5, fairyY+2), in the carrier's column:
     * targetX 44 gives seedX 49 and column (49-5)/22 = 2. In phase 3 it goes up and left and is
     * reset once past x 0 and y -39.
     */
    public void updateFairy() {
        if (phase == 3) {
            --fairyX;
            --fairyY;
            if (fairyX < 0 && fairyY < -39) {
                resetFairy();
            }
        } else if (targetX < fairyX) {
            phase = 1;
            --fairyX;
            ++fairyY;
        } else {
            seedX = (short) (fairyX + 5);
            seedY = (short) (fairyY + 2);
            phase = 2;
        }
    }

    /**
     * At 121 elapsed seconds this returns true, and updateGame moves to state 3.
     */
    public boolean isTimeUp() {
        if (elapsedSeconds > 120L) {
            return true;
        }
        return false;
    }

    /**
     * Handles keys on the way down. -6 pauses play or confirms the exit dialog, -7 opens or leaves
     * the exit dialog and toggles the menu, and LEFT or RIGHT in state 9 move the dialog choice.
     * -11 in play also pauses, stamping startTime so the pause can be subtracted later.
     */
    protected void keyPressed(int keyCode) {
        // A key that goes down here is this canvas's own again (see keyReleased).
        super.ignoreKeyRelease = false;
        if (8 != super.gameState && super.screenState != -1) {
        }
        if (keyCode == -11) {
            if (super.gameState == 1) {
                if (super.gameState != 2) {
                    super.startTime = System.currentTimeMillis();
                    super.gameState = 2;
                }
            }
        }

        // Game keys reach Tailang only during play with no menu shown.
        if (super.gameState == 1 && super.screenState == -1) {

            int gameAction = getGameAction(keyCode);
            tailang.onKeyPressed(gameAction);
        }

        switch (keyCode) {
            case -6: {
                if (super.gameState == 1) {
                    super.startTime = System.currentTimeMillis();
                    super.gameState = 2;
                } else if (super.gameState == 9) {
                    if (confirmSelected) {
                        super.gameState = 8;
                    } else {
                        super.gameState = lastState;
                    }
                    repaint(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    return;
                }
                break;
            }
            case -7: {
                // In play this opens the exit dialog; startTime marks when, so that a return to play
                // discounts the time spent in it.
                if (super.gameState == 1) {
                    lastState = super.gameState;
                    super.startTime = System.currentTimeMillis();
                    super.gameState = 9;
                    return;
                }
                // From pause, -7 toggles the menu. Closing it resumes play and adds the paused
                // time to timeOffset.
                if (super.gameState == 2) {
                    if (super.screenState == 2) {
                        super.gameState = 1;
                        super.screenState = -1;
                        super.timeOffset += System.currentTimeMillis() - super.startTime;
                        System.out.println("starttime adjust 2");
                    } else {
                        super.screenState = 2;
                    }
                    repaint(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    break;
                }
                // On the cover, -7 only toggles the menu.
                if (super.gameState == 8) {
                    if (super.screenState == 2) {
                        super.screenState = -1;
                    } else {
                        super.screenState = 2;
                    }
                    break;
                }
                // From state 7, -7 returns to lastState with Tailang back at rest.
                if (super.gameState == 7) {
                    super.gameState = lastState;
                    tailang.position.x = 130;
                    tailang.state = 0;
                    repaint(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    return;
                }

                if (super.gameState == 9) {
                    super.gameState = lastState;
                    super.startTime = System.currentTimeMillis();
                    return;
                }
                break;
            }
        }

        if (super.gameState == 9) {
            switch (getGameAction(keyCode)) {
                case 2:
                case 5: {
                    confirmSelected = !confirmSelected;
                    break;
                }
            }
        }
    }

    protected void keyReleased(int keyCode) {
        // ignoreKeyRelease is set when the menu hands the screen to a form. A release before
        // any key goes down here is that of the key which left the form, not this canvas's.
        if (super.ignoreKeyRelease) {
            return;
        }
        boolean onCover = 8 == super.gameState;
        // Menu handling runs first, so a release that closes the menu into state 1 is also passed
        // to Tailang.
        handleAction(keyCode);
        if (super.gameState == 1) {
            int gameAction = getGameAction(keyCode);
            tailang.onKeyReleased(gameAction);
            if (keyCode == -6) {
                if (super.screenState == -1) {
                }
            }
        }
        // FIRE (game action 8) moves on from the end states: from 7 to the cover, from 4 to a
        // fresh game at level 0, and from 3 to the next level.
        switch (getGameAction(keyCode)) {
            case 8: {
                if (super.gameState == 7) {
                    super.gameState = 8;
                    tailang.position.x = 130;
                    tailang.state = 0;
                    repaint(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    return;
                }

                if (super.gameState == 4) {
                    score = 0L;
                    lives = 3;
                    level = 0;
                    startLevel(true);
                    break;
                }
                if (super.gameState == 3) {
                    ++level;
                    startLevel(true);
                    break;
                }
                // If the dialog returns to play, the time since startTime is added to timeOffset,
                // as for a pause.
                if (super.gameState == 9) {
                    if (confirmSelected) {
                        super.gameState = 8;
                        tailang.position.x = 130;
                        tailang.state = 0;
                    } else {
                        super.gameState = lastState;
                    }
                    if (super.gameState == 1) {
                        super.timeOffset += System.currentTimeMillis() - super.startTime;
                        System.out.println("starttime adjust 3");
                    }
                    repaint(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                }
                break;
            }
            // UP (game action 1) throws only when a seed is held and no throw is under way.
            case 1: {
                if (seedCount > 0) {
                    if (!throwing) {
                        short distance;
                        byte nearest = 10;
                        byte slot;
                        short best = 200;
                        // pick the closest empty slot within reach of Tailang
                        for (slot = 0; slot < 3; ++slot) {
                            if (!slotFilled[slot]) {
                                // Slot centres are 45, 92 and 139. With Tailang at x 100 the
                                // distances are 55, 8 and 39, so slot 1 wins. Ties keep the lower
                                // slot.
                                distance = (short) Math.abs(tailang.position.x - (45 + slot * 47));
                                // Reach is under 50 pixels. nearest stays 10 when no empty slot is
                                // within reach, and then nothing is thrown or spent.
                                if (best > distance && distance < 50) {
                                    best = distance;
                                    nearest = slot;
                                }
                            }
                        }

                        if (nearest < 3) {
                            throwing = true;
                            throwTimer = 0;
                            --seedCount;
                            selectedSlot = nearest;
                        }
                    }
                    break;
                }
            }
            break;
        }
    }

    /**
     * throwTimer is 0 when a throw starts, so the first call already passes the check and the seed
     * is planted on the tick after the throw. The call marks the slot filled, clears selectedSlot
     * and ends the throw.
     */
    public void dropSeed() {
        byte slot;
        if (throwTimer++ < 0) {
            return;
        }
        feedback.playTone3();
        // A planted melon stands again, so melonsLeft rises by one up to 3.
        if (melonsLeft < 3) {
            ++melonsLeft;
        }
        slot = selectedSlot;
        slotFilled[slot] = true;
        selectedSlot = -1;
        throwing = false;
    }

    /**
     * Resets one level. timeOffset and startTime are stamped so elapsed time restarts at 0, old
     * mice are released and 2+level new ones start with a second argument of level/2+1 (1 for
     * levels 0 and 1, 2 for levels 2 and 3). All slots refill, holes clear and the carrier is
     * rescheduled. gameState is 5 while this runs and 1 after it, and an exception leaves it at 5.
     */
    public void startLevel(boolean flag) {
        super.gameState = 5;
        try {
            super.timeOffset = System.currentTimeMillis();
            elapsedSeconds = 180L;
            super.startTime = System.currentTimeMillis();
            tailang.bind(this);
            if (mice != null) {
                int length = mice.length;

                for (int i = 0; i < length; i++) {
                    mice[i].release();
                    mice[i] = null;
                }
            }

            mice = null;
            mice = new Jumper[2 + level];
            for (int n = 0; n < 2 + level; ++n) {
                mice[n] = new Jumper();
                mice[n].loadFrames(mouseImages);
                mice[n].start(this, (short) (1 * (level / 2 + 1)));
            }

            // All three slots start filled and melonsLeft starts at 3. The game ends when it
            // reaches 0.
            for (int n = 0; n < 3; ++n) {
                slotFilled[n] = true;
            }
            melonsLeft = 3;
            // Only a true flag restarts the level banner, which paint shows while flashTimer is
            // below 50.
            if (flag) {
                flashTimer = 0L;
            }
            for (int n = 0; n < 8; ++n) {
                holeDepths[n] = 0;
            }
            // resetFairy adds to nextEventTime, but the assignment below overwrites it. The first
            // carrier therefore comes 10 to 29 seconds into the level.
            resetFairy();
            throwing = false;
            super.gameState = 1;
            seedCount = 0;
            nextEventTime = (short) (Math.abs(random.nextInt()) % 20 + 10);
        } catch (Exception e) {
            System.out.println(e.toString() + "in newgame()");
        }
    }

    public void resetFairy() {
        // The gap is added to the last event time, not to the current second, so a trip that
        // outlasts the gap lets the next carrier start at once. With the last event at 15 and the
        // trip ending at 40, a gap of 12 gives 27, which has already passed.
        nextEventTime = (short) (nextEventTime + Math.abs(random.nextInt()) % 20 + 10);
        // targetX is one of the eight column edges 0, 22, up to 154, the same ones paintHoles
        // uses.
        targetX = (short) (Math.abs(random.nextInt()) % 8 * 22);
        fairyX = SCREEN_WIDTH + 10;
        // The start is chosen so the diagonal reaches y 5 exactly at targetX. For targetX 44,
        // fairyY is 5 - 142 = -137, and after 142 steps the carrier is at (44, 5).
        fairyY = (short) (5 - (fairyX - targetX));
        phase = 0;
    }

    /**
     * Draws by gameState: states 1 to 4 share the play board, 7 the ranking, 8 the cover and 9 the
     * exit dialog. The menu bar image, and the menu whenever screenState is not -1, are drawn over
     * every state.
     */
    public void paint(Graphics g) {
        Font font;
        String s;
        short savedState;
        int n;
        switch (super.gameState) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                g.drawImage(backgroundImage, 0, 0, 20);

                tailang.draw(g);
                paintHoles(g);
                g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                // Mice are drawn only during play, so the board shown in states 2 to 4 has none.
                if (super.gameState == 1) {
                    for (n = 0; n < mice.length; ++n) {
                        mice[n].render(g);
                    }
                }
                for (n = 0; n < 3; ++n) {
                    if (slotFilled[n]) {
                        // Melons are 47 pixels apart, matching the slot centres used when
                        // throwing.
                        g.drawImage(melonImage, 31 + n * 47, 119, 20);
                    }
                }

                if (phase > 0) {
                    g.drawImage(fairyImage, fairyX, fairyY, 20);
                    if (phase == 2) {
                        g.drawImage(seedImage, seedX, seedY, 20);
                    }
                }

                font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                g.setFont(font);
                g.setColor(0, 0, 0);

                // Up to 5 held seeds show as a row of icons. Above 5, one icon and an x count are
                // shown.
                if (seedCount > 5) {
                    g.drawImage(seedImage, 0, 3, 20);
                    g.drawString("x" + seedCount, 5, 3, 20);
                } else {
                    for (n = 0; n < seedCount && n < 5; ++n) {
                        g.drawImage(seedImage, n * seedImage.getWidth(), 3, 20);
                    }
                }

                // The seed in flight is drawn 6 pixels right of that slot's melon at 31+slot*47.
                if (throwing) {
                    g.drawImage(seedImage, 37 + selectedSlot * 47, 125, 20);
                }

                g.drawString("分数:" + score, SCREEN_WIDTH, 3, Graphics.RIGHT | Graphics.TOP);
                g.drawImage(hourglassImage, 0, 1, 20);

                // remaining time as m:ss
                s = (120L - elapsedSeconds) / 60L + ":";
                // Past 120 seconds the seconds show as 00. Otherwise 45 elapsed leaves 75 and
                // shows 1:15, and 115 elapsed leaves 5 and shows 0:05.
                if (0L > 120L - elapsedSeconds) {
                    s = s + "00";
                } else if ((120L - elapsedSeconds) % 60L < 10L) {
                    s = s + "0";
                    s = s + (120L - elapsedSeconds) % 60L;
                } else {
                    s = s + (120L - elapsedSeconds) % 60L;
                }

                if (super.gameState == 2) {
                    // The paused time and box show only while blinkCounter mod 50 is below 25, so
                    // they blink over a 50-count cycle.
                    if (super.blinkCounter % 50L < 25L) {
                        g.drawString(s, 15, 3, Graphics.LEFT | Graphics.TOP);
                        g.setColor(102, 0, 102);
                        g.fillRect(60, 63, 66, 35);
                        g.setColor(255, 255, 255);
                        g.drawRect(62, 65, 61, 30);
                        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                        g.setFont(font);
                        g.setColor(255, 255, 255);
                        g.drawString("暂停", 80, 75, 20);
                    }
                } else {
                    g.drawString(s, 15, 3, Graphics.LEFT | Graphics.TOP);
                }

                // The level banner shows for the first 50 updateGame steps after a startLevel with
                // a true flag.
                if (flashTimer < 50L && super.gameState == 1) {

                    g.setColor(102, 0, 102);
                    g.fillRect(60, 63, 66, 35);
                    g.setColor(255, 255, 255);
                    g.drawRect(62, 65, 61, 30);
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                    g.setFont(font);
                    g.setColor(255, 255, 255);
                    g.drawString("第 " + (level + 1) + " 关", 75, 75, Graphics.LEFT | Graphics.TOP);

                }
                switch (super.gameState) {
                    case 3: {
                        g.setColor(102, 0, 102);
                        g.fillRect(70, 70, 50, 32);
                        g.setColor(255, 255, 255);
                        g.drawRect(72, 73, 45, 26);
                        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                        g.setFont(font);
                        g.drawString("  胜利!", 75, 79, 20);
                        // At level 4 the box says the game is cleared instead of naming the
                        // finished level.
                        if (level == 4) {
                            g.setColor(102, 0, 102);
                            g.fillRect(60, 120, 70, 32);
                            g.setColor(255, 255, 255);
                            g.drawRect(62, 123, 66, 26);
                            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                            g.setFont(font);
                            g.setColor(255, 255, 255);
                            g.drawString("恭喜您通关!", 65, 130, 20);
                            break;
                        } else {
                            g.setColor(102, 0, 102);
                            g.fillRect(60, 120, 70, 32);
                            g.setColor(255, 255, 255);
                            g.drawRect(62, 123, 66, 26);
                            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                            g.setFont(font);
                            g.setColor(255, 255, 255);
                            g.drawString(" 第" + (level + 1) + "关结束", 65, 130, 20);
                        }
                        break;
                    }

                    case 4: {
                        g.setColor(102, 0, 102);
                        g.setColor(102, 0, 102);
                        g.fillRect(54, 90, 70, 32);
                        g.setColor(255, 255, 255);
                        g.drawRect(56, 93, 64, 26);
                        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                        g.setFont(font);
                        g.drawString("游戏结束", 65, 99, 20);
                        break;
                    }
                }
                break;
            // startLevel sets gameState to 1, so the saved 7 is put back. Each repaint of the
            // ranking therefore also resets score, lives and level and prepares level 0.
            case 7: {
                savedState = super.gameState;
                super.paintRanking(g);
                score = 0;
                lives = 3;
                level = 0;
                startLevel(true);
                super.gameState = savedState;
                break;
            }
            case 8: {
                g.drawImage(coverImage, 0, 0, 20);
                break;
            }
            case 9: {
                paintExitDialog(g);
                break;
            }
            default:
                break;
        }

        g.drawImage(BaseCanvas.imgMenu, 1, SCREEN_HEIGHT - BaseCanvas.imgMenu.getHeight() - 1, 20);

        if (super.screenState != -1) {
            super.paintMenu(g);
        }
    }


    /**
     * Replays key code -6 as a press and a release, so it takes the same pause, dialog and menu
     * paths as the key.
     */
    public void pressBack() {
        keyPressed(-6);
        keyReleased(-6);
    }

    /**
     * Does nothing in states 0, 5 and 8 or with a menu open. Full steps run only in state 1, in
     * this order: Tailang, mice, clock, carrier or seed, throw, then the two end checks.
     */
    public void updateGame() {
        if (super.gameState != 0 && super.gameState != 5 && super.gameState != 8 && super.screenState == -1) {
            // Paused, won, lost, 7 and 9 only animate Tailang, so it can walk back to x 130
            // after game over.
            if (super.gameState != 2 && super.gameState != 4 && super.gameState != 3 && super.gameState < 7) {

                if (flashTimer < 50L) {
                    ++flashTimer;
                }

                try {
                    if (super.gameState == 1) {
                        tailang.update();
                        // level + 2 matches the length of the mice array built by startLevel.
                        for (int n = 0; n < level + 2; ++n) {
                            mice[n].update();
                        }

                        // Measured from timeOffset, so time added to it for pauses is left out.
                        // 65000 ms since timeOffset gives 65.
                        elapsedSeconds = (System.currentTimeMillis() - super.timeOffset) / 1000L;
                        // Once the event second has passed, the carrier or the seed moves on every
                        // tick until resetFairy pushes nextEventTime ahead.
                        if (elapsedSeconds >= nextEventTime) {
                            if (phase == 2) {
                                advanceSeed();
                                checkCatch();
                            } else {
                                updateFairy();
                            }
                        }

                        if (throwing) {
                            dropSeed();
                        }

                        // Losing the last melon ends the game and passes the score to updateTopScores.
                        if (melonsLeft == 0) {
                            feedback.playTone(false);
                            tailang.state = 1;
                            tailang.target = 130;
                            tailang.direction = 0;
                            super.gameState = 4;
                            updateTopScores(score);
                        }
                        if (isTimeUp()) {
                            super.gameState = 3;
                            feedback.playTone(true);
                        }
                    }

                } catch (Exception ex) {
                    System.out.println(ex.toString() + "in MainDisplay's tick()");
                }
            } else {
                tailang.update();
            }
        }
    }

    static {
        layerYs = new short[]{160, 147, 142};
    }
}
