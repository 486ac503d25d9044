/*
 * Drives a player sprite that moves along a row in 22 pixel steps between x -10 and 145 and
 * strikes the hole under it. Callers pass key presses and releases in, call update each frame and
 * draw to paint; loadFrames must run before bind, since it creates position. Arrow keys set
 * direction, and update moves x 2 pixels a frame toward target, moving target one STEP on each
 * arrival while a direction is held. Releasing key 8 starts a three-phase strike whose second
 * phase lowers the hole's depth and adds 10 to the score.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tailang {
    public static final short FRAME_WIDTH=39;
    public  static final short FRAME_HEIGHT=47;
    public static final short SPEED = 2;
    public  static final short STEP = 22;
    public  static final short BOUND_MIN = 10;
    
    public static final short STATE_READY =0;
    public  static final short STATE_IDLE =1;
    public static final short STATE_HIT =3;
    
    public static final short HOLD_FRAMES =2;
    
    public short      direction ;
    
    private Animation  []sprites;
    public short state;
    public short frame;
    public Point position;
    
    private int holdCount;
    public short target;
    public int pendingKey;
    private short speed;
    public short speedStep;
    public short hits=0;
    public boolean paused;
    public boolean striking;
    public static final short []HOLD_TABLE={2,2,5};
    
    public MainDisplay game;
    
    /**
     * Cuts seven 39 by 47 frames in a row from the sheet: 0 and 1 for state 0, 5 and 6 for state 1
     * with a delay of 15, 2 to 4 for state 2; state 3 shares state 2's Animation, so the strike
     * continues from the same frame index.
     */
    public void loadFrames(Image sheet){
      sprites = new Animation[4];
      for (int i = 0; i < 3; i++){ sprites[i] = new Animation(2); };
      sprites[0].addFrame(Sprite.create(sheet,(short)0,(short)0,FRAME_WIDTH,FRAME_HEIGHT));
      sprites[0].addFrame(Sprite.create(sheet,(short)(1*FRAME_WIDTH),(short)0,FRAME_WIDTH,FRAME_HEIGHT));
      sprites[2].addFrame(Sprite.create(sheet,(short)(2*FRAME_WIDTH),(short)0,FRAME_WIDTH,FRAME_HEIGHT));
      sprites[2].addFrame(Sprite.create(sheet,(short)(3*FRAME_WIDTH),(short)0,FRAME_WIDTH,FRAME_HEIGHT));
      sprites[2].addFrame(Sprite.create(sheet,(short)(4*FRAME_WIDTH),(short)0,FRAME_WIDTH,FRAME_HEIGHT));
      sprites[1].addFrame(Sprite.create(sheet,(short)(5*FRAME_WIDTH),(short)0,FRAME_WIDTH,FRAME_HEIGHT));
      sprites[1].addFrame(Sprite.create(sheet,(short)(6*FRAME_WIDTH),(short)0,FRAME_WIDTH,FRAME_HEIGHT));
      sprites[1].setFrameDelay(15);
      sprites[3]=sprites[2];

        position=new Point();
        frame=3;
    }
    public void draw(Graphics g){
        try{
            sprites[state].paintFrame(g,position);
            // The clip and translation stay on g after return, so whatever the caller draws next
            // is clipped and, when screenState is -1, jittered.
            if (hits == 2){
                g.setClip(position.x - 10,138,FRAME_WIDTH+1,60);
                if (game.screenState != -1){
                    g.translate(0,0);
                } else {
                    g.translate(MainDisplay.nextRandomInt()%2,MainDisplay.nextRandomInt()%2);
                }
            }
        }catch(Exception e){
            System.out.println(e.toString()+"in CTailang.draw");
        }
    }
    
    public void bind(MainDisplay game){
    this.game=game;
    position.set((short)(-BOUND_MIN),(short)64);
    target=position.x;
    direction=0;
    speed=1;
    speedStep=0;
    // 1 matches no case in onKeyPressed, so replaying it after a strike does nothing; it stands
    // for no pending key.
    pendingKey=1;
    state=STATE_READY;
    paused=false;
    striking =false;
    }
    
    public void onPause(){}
   
    public void onKeyPressed(int key){
        if(state == STATE_IDLE) return;
        // Keys pressed during a strike are held and replayed when it ends; only the last one is
        // kept.
        if(state==STATE_HIT){
           pendingKey = key;
           return;
        }
        switch(key){
            // A press nudges x by SPEED at once; update then pulls x back toward target before
            // target moves on. Left uses a strict bound, so a press never puts x at -10.
            case BaseCanvas.KEY_RIGHT:{short x=(short)(position.x+SPEED); if(x<=145){position.x=x;state=STATE_READY;direction=1;holdCount = 0;}; break;}
            case BaseCanvas.KEY_LEFT :{short x=(short)(position.x-SPEED); if(x>-BOUND_MIN){position.x=x;holdCount = 0;direction=-1;state=STATE_READY;}; break;}
            // Pressing 8 shows the wind-up in state 2 from frame 0; the strike itself starts on
            // release.
            case BaseCanvas.CODE_8    :{direction=0;holdCount = 0;state = 2;hits = 0;sprites[state].setFrameIndex(0);break;}
        }
    }
    public void onKeyReleased(int key){ 
        if(state == STATE_IDLE)                  return;
        if (state==STATE_HIT){
            if (pendingKey == key){pendingKey = 1;} return;
        }
        switch(key){
            case BaseCanvas.CODE_8:{
                direction=0;
                holdCount = 0;
                hits = 0;
                state=STATE_HIT;
                break;
            }
            case BaseCanvas.KEY_RIGHT:
            case BaseCanvas.KEY_LEFT :{direction=0;break;}
        }
        if (pendingKey == key){pendingKey = 1;}
     }

    public void release(){
        for (int i = 0; i < 4; i ++){
           sprites [i] = null;
        }
        sprites = null;
    }
    public void update(){
        try{
            // Steps by SPEED times speed times Sign.signum of the gap; with speed 1 each step is
            // 2, and x, target and -10 all stay even, so x lands exactly on target.
            short nx = (short)(position.x + (SPEED * (speed * Sign.signum(target - position.x))));
            if(nx>=-BOUND_MIN&&nx<=145){position.x=nx;}
            if(state==STATE_HIT){
                // Each phase waits HOLD_TABLE[hits] updates: after release, update 3 ends phase 0,
                // update 6 ends phase 1 and lands the hit, and update 12 ends the strike after the
                // last phase waits 5.
                if (holdCount++ < HOLD_TABLE [hits]) return;
                if (hits++ >= HOLD_FRAMES) {
                    state = STATE_READY; 
                    striking=false;
                    onKeyPressed(pendingKey);
                    return;
                };
                if (hits == 2) {
                    game.feedback.playTone1();
                    // Maps x to a hole of width STEP: x=-10 gives 0, x=145 gives 155/22=7, so
                    // holeDepths needs at least 8 entries.
                    int index = (position.x + BOUND_MIN) / STEP;
                    striking=true;
                    if (game.holeDepths [index] > 0) {
                        game.holeDepths [index]--;
                        game.score += 10;

                        // Adds one seedCount each time the score lands on a multiple of 10000.
                        if (game.score % 10000 == 0) {
                            game.seedCount ++;
                        }
                    }
                };
                holdCount = 0;
                sprites [state].setFrameIndex(hits);
            } else {
                if (state==STATE_IDLE)sprites[state].advance();
                // At target, a held direction moves target one STEP further if it stays within -10
                // to 145.
                if (position.x == target){
                    if (direction==0) return;
                    short nt = (short)(target+direction*STEP);
                    if (nt >= -BOUND_MIN && nt <= 145){ target += direction*STEP;};
                }
                if(position.x >=-BOUND_MIN&&position.x <=145)sprites[state].advance();
            }
       }catch(Exception e){
            System.out.println(e.toString()+"int tailang'stick");
       }
    }
}
