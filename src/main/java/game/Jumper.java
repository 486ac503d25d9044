/*
 * Moves one sprite in 22-pixel horizontal hops and in vertical climbs between the ground row at y
 * 184, row 132 and rows taken from MainDisplay.layerYs. loadFrames must run before start, because
 * it creates body. start places the sprite at an edge and calls planMove, which sets targetX,
 * targetY, direction and speed through planHop or planVerticalJump. Each update first checks for a
 * catch or a slot to wait at, then steps body toward the target and plans again on arrival. It
 * shares slotFilled, holeDepths and melonsLeft with MainDisplay and reads Tailang's position and
 * strike state.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Jumper {
    /**
     * Indexed by mode; slot 2 (MODE_WAIT) is the same object as slot 0, so waiting draws and
     * advances the walking animation.
     */
    private Animation[] frames;
    public Point body;
    /**
     * 0 is a horizontal hop, MODE_CLIMB a vertical move and MODE_WAIT waiting at a slot; it also
     * indexes frames.
     */
    public short mode;
    public short direction;
    public short speed;
    /**
     * Pixels moved per update on each axis, and the tolerance for reaching the target.
     */
    private short step;
    private int tick;
    public boolean fleeing;
    public boolean inAir;
    public int timer;
    public static final short MODE_WAIT = 2;
    public static final short STEP_X_FACTOR = 1;
    public static final short CELL_WIDTH = 22;
    public short targetX;
    public short targetY;
    public MainDisplay game;
    public static final short ZERO = 0;
    public static final short AIR_WAIT_TICKS = 20;
    public static final short MODE_CLIMB = 1;
    /**
     * Slot being waited at; set to -1 when that slot empties first.
     */
    public short targetIndex;
    public int waitCount;
    public static final short SLOT_WAIT_TICKS = 30;
    public static final short STEP_Y_FACTOR = 1;

    public Jumper() {
    }

    public void loadFrames(Image[] images) {
        this.frames = new Animation[3];
        for (int i = 0; i < 2; i++) {
            this.frames[i] = new Animation(5);
        }
        // Hop frames are two 22x12 pieces of images[0]; the climb uses one 12x22 piece of
        // images[1].
        this.frames[0].addFrame(Sprite.create(images[0], (short) 0, (short) 0, (short) 22, (short) 12));
        this.frames[0].addFrame(Sprite.create(images[0], (short) 22, (short) 0, (short) 22, (short) 12));
        this.frames[1].addFrame(Sprite.create(images[1], (short) 0, (short) 0, (short) 12, (short) 22));
        this.frames[2] = this.frames[0];
        this.body = new Point();
    }

    public void render(Graphics g) {
        switch (this.mode) {
            case 0:
                // offset follows facing: 8192 when moving right, otherwise 0; the climb uses 16384
                // when moving down.
                this.frames[this.mode].offset = this.direction > 0 ? 8192 : 0;
                break;
            case MODE_CLIMB:
                this.frames[this.mode].offset = this.speed > 0 ? 16384 : 0;
                break;
            default:
                break;
        }
        this.frames[this.mode].paintFrame(g, this.body);
    }

    /**
     * body must already exist, so loadFrames has to be called first.
     */
    public void start(MainDisplay g, short min_step) {
        this.game = g;
        // The coin flip puts the sprite at x -18 or x 180 on the ground row.
        if (Math.abs(MainDisplay.nextRandomInt() % 2) == 0) {
            this.body.set((short) -18, (short) 184);
        } else {
            this.body.set((short) 180, (short) 184);
        }
        this.direction = 0;
        // At y 184 with x -18 or 180 the jump test fails, so planMove always takes planHop here.
        planMove();
        this.step = min_step;
        this.timer = 0;
        this.mode = 0;
    }

    public void planMove() {
        // The target starts at the current position, so a branch that leaves one axis alone gives
        // no motion on that axis.
        this.targetX = this.body.x;
        this.targetY = this.body.y;
        this.speed = 0;
        this.direction = 0;
        this.inAir = false;
        // A vertical jump needs the jumper not fleeing, and either x in 4..175 with y below 132
        // and a 60% roll, or already being between rows. The roll is drawn only when x is in
        // range.
        if ((this.body.x >= 4 && this.body.x < 176 && Math.abs(MainDisplay.nextRandomInt() % 100) < 60 && this.body.y > 132 && !this.fleeing || isInHole())
                && !this.fleeing) {
            planVerticalJump();
        } else {
            planHop();
        }
    }

    public void planHop() {
        // The remainder can be -7..7; its sign picks the side unless the code below forces it.
        short forward = (short) (MainDisplay.nextRandomInt() % 8);
        if (this.body.x < -22 || this.body.x >= 176) {
            this.body.y = 184;
            this.targetY = 184;
        }
        if (forward == 0) {
            forward = 3;
        }
        // x <= -22 forces rightward hops and x >= 176 forces leftward ones.
        if (this.direction == 1 || this.body.x <= -22) {
            forward = (short) Math.abs(forward);
        }
        if (this.direction == -1 || this.body.x >= 176) {
            forward = (short) (Math.abs(forward) * -1);
        }
        this.direction = (short) (forward > 0 ? 1 : -1);
        // For example, x 100 and forward -2 give direction -1 and targetX 56.
        this.targetX = (short) (this.body.x + CELL_WIDTH * forward);
        this.mode = 0;
    }

    public void planVerticalJump() {
        // 0 picks the ground row, 4 picks row 132, and 1..3 pick a layer row 5 below layerYs. speed
        // is -1 to go up, 1 to go down, or 0 if already there.
        int y = Math.abs(MainDisplay.nextRandomInt() % 5);
        this.inAir = false;
        if (y >= 1 && y <= 3) {
            this.targetY = (short) (MainDisplay.layerYs[y - 1] + 5);
        } else if (y == 0) {
            this.targetY = 184;
        } else if (y == 4) {
            this.targetY = 132;
        }
        // For example, y 184 and target 132 give speed -1, upward.
        this.speed = (short) Sign.signum(this.targetY - this.body.y);
        // Set so that update holds the vertical step for AIR_WAIT_TICKS updates before climbing.
        this.inAir = true;
        this.mode = MODE_CLIMB;
    }

    public boolean checkCatchable() {
        if (this.body.y != 132 || this.fleeing) {
            return false;
        }
        for (short i = 0; i < 3; i++) {
            if (this.game.slotFilled[i]) {
                // Slot centres are x 31, 78 and 125; the sprite must be within 2 pixels of one.
                int diff = this.body.x - (31 + 47 * i);
                if (diff > -3 && diff < 3) {
                    this.targetIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    public void turnAround() {
        // Inside a hole the sprite drops straight to the ground row, with no pause since inAir is
        // false.
        if (isInHole()) {
            this.targetY = 184;
            this.speed = (short) Sign.signum(this.targetY - this.body.y);
            this.inAir = false;
            this.mode = MODE_CLIMB;
        } else {
            // Runs away from Tailang: to 180 if right of it, otherwise to -18.
            this.direction = (short) (this.body.x - this.game.tailang.position.x > 0 ? 1 : -1);
            if (this.direction > 0) {
                this.targetX = 180;
            } else {
                this.targetX = -18;
                this.direction = -1;
            }
            this.mode = 0;
        }
        // fleeing blocks vertical jumps and catching until the next target is reached.
        this.fleeing = true;
    }

    public boolean canCatch() {
        // Never caught on the ground row. Tailang must also be within -22..40 in x.
        if (this.body.y == 184) {
            return false;
        }
        int dx = this.body.x - this.game.tailang.position.x;
        if (dx > 40 || dx < -23) {
            return false;
        }
        if (isInHole() && this.game.tailang.state == 3) {
            return true;
        }
        // Clearing striking means one strike catches only the first sprite that checks it.
        if (this.game.tailang.striking) {
            this.game.tailang.striking = false;
            return true;
        }
        return false;
    }

    public boolean isInHole() {
        return this.body.y < 184 && this.body.y > 132;
    }

    public void release() {
        // frames[2] is frames[0], so disposing two slots covers all three.
        this.frames[0].dispose();
        this.frames[1].dispose();
        this.body = null;
    }

    public void update() {
        if (this.tick++ < 0) {
            return;
        }
        this.tick = 0;
        // After turnAround the movement below still runs in this call, now toward the escape
        // target.
        if (canCatch()) {
            turnAround();
        } else {
            if (this.mode == MODE_WAIT) {
                // The slot was emptied while waiting, so the sprite leaves MODE_WAIT without
                // taking it.
                if (!this.game.slotFilled[this.targetIndex]) {
                    this.mode = 0;
                    this.targetIndex = -1;
                    return;
                }
                // Returns for 30 calls; on the 31st the slot is taken and melonsLeft drops by one.
                if (this.waitCount++ < SLOT_WAIT_TICKS) {
                    return;
                }
                if (this.game.slotFilled[this.targetIndex]) {
                    this.game.slotFilled[this.targetIndex] = false;
                    this.mode = 0;
                    this.game.melonsLeft--;
                }
            }
            // Runs again after a slot is taken; that slot is now empty, so it matches only another
            // filled slot nearby.
            if (checkCatchable()) {
                this.waitCount = 0;
                this.mode = MODE_WAIT;
                return;
            }
        }
        // Snaps to the target once it is closer than one step on both axes.
        if (Math.abs(this.body.x - this.targetX) < this.step && Math.abs(this.body.y - this.targetY) < this.step) {
            this.body.set(this.targetX, this.targetY);
            planMove();
            // fleeing is cleared only after planMove, so the move after a turn-around is always a
            // hop.
            this.fleeing = false;
        }
        // Computed before the pause check, so horizontal motion goes on while the vertical step is
        // held.
        short by = (short) (this.body.y + STEP_Y_FACTOR * this.step * this.speed);
        this.body.x = (short) (this.body.x + STEP_X_FACTOR * this.step * this.direction);
        this.frames[this.mode].advance();
        // pause vertical movement for a while after reaching a hole
        if (this.inAir && this.timer++ < AIR_WAIT_TICKS) {
            return;
        }
        this.body.y = by;
        // Only a climb that is not fleeing can stop at a layer.
        if (this.speed != 0 && !this.fleeing) {
            this.timer = 0;
            // Column of 22-pixel cells; for example, x 50 is column 2. Each column counts up to 3
            // stops, and each one pauses the climb once the jumper is above layerYs of that count
            // plus 15.
            int index = this.body.x / CELL_WIDTH;
            short col = this.game.holeDepths[index];
            this.inAir = false;
            // For example, in a column with count 0 the sprite pauses once y drops below
            // layerYs[0] + 15, and the count becomes 1.
            if (col < 3 && MainDisplay.layerYs[col] + 15 > this.body.y) {
                this.timer = 0;
                this.game.holeDepths[index]++;
                this.inAir = true;
            }
        }
    }
}
