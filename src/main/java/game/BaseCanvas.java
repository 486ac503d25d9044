/*
 * Shared base for the game's full-screen canvases: it holds the font, menu texts, sound setting
 * and top-five scores, draws the menu, settings and ranking panels, and keeps scores and settings
 * in record stores. A subclass supplies loadAssets, paint, keyPressed, updateGame, pressBack and
 * releaseImages. init must run before use, since it sets the shared MIDlet and return screen and
 * loads assets. startThread launches run, which calls updateGame and repaints once per frame under
 * the canvas lock, then waits out the rest of frameDelay; stopThread ends that loop, and a hidden
 * canvas skips frame work.
 */
package game;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

abstract class  BaseCanvas   extends FullCanvas implements Runnable{

    /**
     * Panel layout in this class uses these fixed sizes, not getWidth and getHeight.
     */
    public  static final short SCREEN_WIDTH = 176;
    public  static final short SCREEN_HEIGHT= 208;
    /**
     * Small game key indices, apart from the raw codes below; Tailang switches on KEY_RIGHT,
     * KEY_LEFT and CODE_8 in one switch, so those three values must stay distinct.
     */
    public  static final short KEY_UP=1;
    public  static final short KEY_DOWN=4;
    public  static final short KEY_LEFT=2;
    public  static final short KEY_RIGHT=5;
    public  static final short KEY_FIRE=0;

    //LCDUI按键码.
    public static final int CODE_UP=-1;
    public static final int CODE_DOWN=-2;
    public static final int CODE_LEFT=-3;
    public static final int CODE_RIGHT=-4;
    public static final int CODE_FIRE=-5;
    public static final int CODE_GUN=-6;
    public static final int CODE_GUN2=-7;
    public static final int CODE_NEG11=-11;
    /**
     * Several of these share a value (CODE_6 and CODE_6B are both 6, CODE_3 and CODE_3B both 3),
     * so one switch can hold a case for only one name of each pair.
     */
    public static final short CODE_8=8;
    
    public static final short CODE_9=9;
    public static final short CODE_2=2;
    public static final short CODE_4=4;
    public static final short CODE_5=5;
    public static final short CODE_6=6;
    public static final short CODE_0=0;
    //==========================================
    public static final short CODE_6B=6;
    public static final short CODE_3B=3;
    public static final short CODE_8B=8;

    /**
     * Target frame length in milliseconds for run; init overwrites it with the delay it is given.
     */
    protected int frameDelay = 1;

    public static final short CODE_2C=2;
    public static final short CODE_1C=1;
    public static final short CODE_3=3;
    public static final short CODE_7=7;
    public static final short CODE_1=1;
    public Command backCommand;
    public Command menuCommand;
    public Command okCommand;
    public int fontHeight;
    public short scrollOffset = 0, selected = 0;
    public String []soundNames;
    public int charWidth;
    public boolean hidden;
    
    
    /**
     * menuIndex is the highlighted row of currentMenu; the three font fields are passed to
     * Font.getFont again on every paintMenu.
     */
    public int menuIndex,fontFace,fontStyle,fontSize;
    /**
     * Loaded once by the static block below; stays null if the image can't be read.
     */
    public static Image imgMenu;

    /**
     * 0 highlights the sound row in paintSettings.
     */
    public short settingIndex;
    public short navLocked;
    public String []menuItems[],currentMenu;


    /**
     * Two bytes saved as record 1 of the "setting" store; settings[0] indexes soundNames, so it
     * must be 0 or 1.
     */
    public byte[] settings;

    
    public short gameState;
    public short previousState;
    public HelpForm form = null;
    static {
        try
        {
            imgMenu = Image.createImage("/data/lmenu.png");
        }
        catch (IOException e)
        {
            System.out.println("==in imgMenu initialization=="+e.toString());
            
        }
    }
   
    /**
     * run loops only while this still refers to the running thread; volatile makes a change made
     * by another thread visible to the loop.
     */
    protected volatile Thread thread = null;
    protected boolean ignoreKeyRelease;
    
    protected static MYMIDlet midlet ;
    
    /**
     * frameCount counts frames since lastFpsTime; run copies it into fps once more than 1000 ms
     * have passed.
     */
    protected long frameCount,fps;
    public short screenState;
    protected long lastFpsTime;
    protected boolean loaded;
    protected static Displayable current;
    
    public Font rfont;
    /**
     * Reset to 0 by updateTopScores; paintRanking advances it only while testing the new rank's
     * row, which paces the blink.
     */
    public long blinkCounter; 
    public long elapsed,secondsLeft;
    public long startTime,timeOffset;
    
    
    
    /**
     * True only while updateGame runs inside run.
     */
    protected boolean painting;
    
    protected Timer timer;
    public short newRank;
    /**
     * Five best scores in descending order, read from and written to the "xgdlTop5" store.
     */
    public long []topScores;
    
    public char glyphBuffer[][];
 
  public BaseCanvas (){
    screenState = -1;
    settingIndex = 0;
    menuIndex = 0;
    fontFace=Font.FACE_SYSTEM;
    fontStyle=Font.STYLE_BOLD;
    fontSize=Font.SIZE_LARGE;
    rfont = Font.getFont(fontFace,fontStyle,fontSize);
    fontHeight=rfont.getHeight();
    charWidth=rfont.charWidth('确');
    // Row 0 is the main menu, row 1 back only, row 2 the in-game menu, row 3 confirm and back;
    // paintMenu picks rows 0 to 2 by screenState and gameState.
    menuItems=new String[][]{{"开始游戏","游戏设置","排行榜","游戏帮助","关于","退出游戏"},{"返回"},
    {"继续游戏","游戏设置","排行榜","游戏帮助","关于","回主菜单"},
       {"确认","返回"},
       };
    backCommand = new Command("返回",Command.OK,1);
    okCommand = new Command("确认",Command.OK,0);
    menuCommand = new Command("菜单",Command.OK,0);
    currentMenu=menuItems[0];
    glyphBuffer=new char[10][8];
    settings=new byte[2];
    soundNames=new String[]{"关","开"};
    topScores=new long[5];
    blinkCounter=0;
    // midlet and current are static, so constructing any canvas clears them for every canvas until
    // the next init sets them.
    midlet = null;
    frameDelay = 1;   
    current = null;
    lastFpsTime = 0;
    loaded = false; 
    painting=true;

 }
 /**
  * Sets the shared MIDlet, the frame delay and the screen returnToPrevious goes back to, which is
  * this canvas when null. A failing loadAssets is printed and swallowed, so the canvas can run
  * with images missing.
  */
 protected void init(MYMIDlet midlet,  int delay, Displayable current)
    {
        this.midlet = midlet;
        frameDelay = delay;
        
        if (current == null)
        {
            this.current = this;
        }
        else
        {
            this.current = current;
        }
        
        try
        {
            loadAssets();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
   }
    
    public abstract void releaseImages();

    public abstract void loadAssets() throws IOException;
    protected abstract void keyPressed(int keyCode);
    
    public abstract void paint(Graphics g);
    
    protected abstract void updateGame();
    
    public void showNotify()
    {
        hidden=false;
    }

    /**
     * Marks the canvas hidden so run skips updates and repaints; when gameState is 1 it also calls
     * pressBack.
     */
    public void hideNotify()
    {
        hidden=true;
        if (1 == gameState)
            pressBack();
    }


    public abstract void pressBack();

   /**
    * Loads the stored top five, inserts score at the first rank it strictly beats and rewrites the
    * store. Each score is 16 bytes, one 4-bit nibble per byte, least significant first: 300 is
    * 0x12C, stored as 0xC, 0x2, 0x1 and thirteen zeros. newRank ends as the new rank 0 to 4, -1
    * when score beats none, or -6 when a record-store call fails.
    */
   public void updateTopScores( long score)
   {
       RecordStore store=null;
       int numRecords=0;
       int recordLength = 8*2;
       String recordStoreName = "xgdlTop5";
       
       blinkCounter = 0;
       try
       {
           store = RecordStore.openRecordStore(recordStoreName, true);
           // each score is stored as 16 four-bit nibbles
           final byte[] record = new byte[recordLength];
           // A fresh store numbers records from 1, and this store is only ever rebuilt whole, so
           // IDs 1 to 5 hold ranks 1 to 5 in order.
           numRecords = store.getNextRecordID() - 1;
           // Cleared first because the decoding below ORs nibbles into these slots.
           for (int i = 0; i < 5; i++)
           {
                topScores[i] = 0;
           }
           newRank =-1;
           int i = 0;
           for (; i < numRecords && i < 5; i++)
           {
               // Retrieve top '5'
               store.getRecord(i + 1, record, 0);

               for (int j = 0; j < recordLength; j++)
               {
                   // Each stored byte is 0 to 15, so the long cast adds no sign bits; j*4 reaches
                   // 60, covering all 64 bits.
                   topScores[i] |= ( (long)(record[j]) << (j * 4));
               }
           }
           
           if (topScores[0] == 0)
           {
                topScores[0] = 0;
                topScores[1] = 0;
                topScores[2] = 0;
                topScores[3] = 0;
                topScores[4] = 0;
           }
         
            i = 0;
           
           for (; i < 5 ; i++)
           {
                // Strict comparison: a score equal to a stored one ranks below it, and a zero
                // score never enters an all-zero table.
                if (topScores[i] < score)
                {
                    store.closeRecordStore();
                    store = null;
                    
                    // Deleting and recreating the store restarts record IDs, so the five addRecord
                    // calls below become IDs 1 to 5.
                    RecordStore.deleteRecordStore(recordStoreName);
                    store = RecordStore.openRecordStore(recordStoreName, true);
                    
                    // Shifts the lower ranks down one place from the bottom, dropping the old
                    // fifth score.
                    for (int j = 4; j > i; j--)
                    {
                        topScores[j] = topScores[j - 1];
                    }
                    topScores[i] = score;
                   
                    numRecords++;
                    
                    newRank = (short)i;
                    
                    for (int j = 0; j < 5; j++)
                    {
                        for (int k = 0; k < recordLength; k++)
                        {
                            record[k]=(byte)((topScores[j] >> (k * 4)) & 0x0F);
                        }
                        
                        store.addRecord(record,0,recordLength);
                    }
                    
                
                    // gameState becomes 7 only when a new entry is written; break makes the insert
                    // happen once.
                    gameState=7;
                    break;
                }
           }
           
           store.closeRecordStore();
       }
       catch (Exception re)
       {
           newRank=-6;// Top5NOSaved;
           // A store left open by the failure is closed, so that later opens and deletes work.
           try { if (store != null) store.closeRecordStore(); } catch (Exception e) {}
        }
      
   }

       
   /**
    * Draws the ranking panel: rank numbers at x 43 and scores right-aligned at x 135, one row
    * every 16 pixels below two header lines.
    */
   public void paintRanking( Graphics g)
      {
            g.setClip(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
            g.setColor(0xe3eeff);
            g.fillRect(7,23,SCREEN_WIDTH-14,144);
            g.setColor(0xacbbd5);
            g.drawRect(7, 23, SCREEN_WIDTH-15,144);
            g.setColor(64,64,64);
            g.setFont(rfont);
            g.drawString("排行榜",SCREEN_WIDTH/2,34,Graphics.HCENTER | Graphics.TOP );
            g.drawString("名次      分数",SCREEN_WIDTH/2,33+fontHeight,Graphics.HCENTER | Graphics.TOP );
            
            for (int i = 0; i < 5; i++)
            {
                // the new entry blinks
                if (newRank != i || blinkCounter++ % 5 >= 3)
                {
                    // blinkCounter advances only when i is newRank, because of the short circuit;
                    // that row draws when the count mod 5 is 3 or 4, two of every five paints.
                    g.drawString(String.valueOf(i + 1), 43, 33+fontHeight*2 + i * 16, Graphics.TOP | Graphics.LEFT);
                    g.drawString(String.valueOf(topScores[i]), 135, 33+fontHeight*2 + i * 16, Graphics.TOP | Graphics.RIGHT);
                }
            }
           
        }
        
        
    /**
     * Draws a centred box three lines tall with the title and the sound row; its width is 10
     * pixels plus six widths of one glyph, the length of the sound label. Any exception, such as
     * settings[0] outside 0 to 1, is swallowed and the panel is left partly drawn.
     */
    public void paintSettings(Graphics g)
    {
       try{
        Font boldFont=rfont;
        Font font=rfont;
        int setWidth = 10+boldFont.charWidth('返')*("声音:  关".length());
        int setHeight = boldFont.getHeight()+font.getHeight()*2 ;
        int setY = (SCREEN_HEIGHT - setHeight) / 2;
        int textY=setY+2;
        int setX = (SCREEN_WIDTH - setWidth) / 2;
        g.setColor(0xacbbd5);
        g.drawRect(setX - 1,setY-2, setWidth + 1,setHeight + 3);
        g.setColor(0xe3eeff);
        g.fillRect(setX,setY-1,setWidth,setHeight + 2);
        
        g.setColor(64,64,64);
        g.setFont(boldFont);
        
        // Text
        g.drawString("游戏设置",setX + (setWidth + 2) / 2, textY, Graphics.HCENTER | Graphics.TOP );
        g.setColor(0xacbbd5);
        
        // settingIndex 0 highlights the sound row; any other value highlights the row below it.
        if (settingIndex == 0)
            g.fillRect(setX+1,setY+6+boldFont.getHeight(),setWidth-2,font.getHeight());
        else 
            g.fillRect(setX+1,setY+6+boldFont.getHeight()+font.getHeight(),setWidth-2,font.getHeight());
        g.setColor(64,64,64);
        g.setFont(font);
        g.drawString("声音:  "+soundNames[settings[0]], setX + (setWidth + 2) / 2, setY+6+boldFont.getHeight(), Graphics.HCENTER | Graphics.TOP);
       
       }catch(Exception e){};
    }
    /**
     * Chooses currentMenu from screenState: 2 picks the main menu when gameState is 8 and the
     * in-game menu otherwise, 3 draws the ranking, 4 the settings, any other value keeps the
     * previous menu. The menu box is drawn only outside states 3 and 4, anchored 8 pixels above
     * the bottom: six rows of height h start at y 200 - 6h.
     */
    public void paintMenu(Graphics g)
    {
        Font font=Font.getFont(fontFace,fontStyle,fontSize);
        // Wide enough for four glyphs, the longest item, plus 8 pixels of padding.
        int menuWidth=8+font.charWidth('返')*("回主菜单".length());
        int itemHeight=font.getHeight()+2;
        int i=0;
        int j=0;
        switch(screenState){
            case 2:
             if(gameState == 8){
               currentMenu=menuItems[0];
            }else{
              currentMenu = menuItems[2];
            }
              break;
            case 3 : currentMenu = menuItems[1]; paintRanking(g);break;
            case 4 : paintSettings(g); break;
        }
        if (screenState != 3 && screenState != 4)
        {
        i=SCREEN_HEIGHT-currentMenu.length*itemHeight-8;
        j=5;
        g.setColor(0xacbbd5);
        g.drawRect(j-1,i-2,menuWidth+1,currentMenu.length*itemHeight+3);
        g.setColor(0xe3eeff);
        g.fillRect(j,i-1,menuWidth,currentMenu.length*itemHeight+2);
        g.setColor(0xacbbd5);
        // menuIndex must be below currentMenu.length or the highlight falls outside the box.
        g.fillRect(j+1,i+menuIndex*itemHeight,menuWidth-2,itemHeight);
        g.setColor(64,64,64);
        g.setFont(font);
        for(int k=0;k<currentMenu.length;k++){
               g.drawString(currentMenu[k],j+(menuWidth+2)/2,i+k*itemHeight,Graphics.HCENTER|Graphics.TOP);
        }
        }
    }
    
    
     /**
      * Shows the screen stored by init and starts its frame thread, then drops this canvas's
      * images; current must be a BaseCanvas or the cast throws.
      */
     public void returnToPrevious() {
        Display.getDisplay(BaseCanvas.midlet).setCurrent(current);
        ((BaseCanvas)current).startThread();
        this.releaseImages();
      }

/**
 * With isFirstLoad or an empty store, the store is rebuilt holding the in-memory settings as its
 * only record, both bytes first set to 1 when nothing was stored; otherwise record 1 is read into
 * settings. On a record-store failure the store is closed and settings keeps what it held.
 */
public void loadSettings(boolean isFirstLoad)
  {

      final String recordStoreName = "setting";
      RecordStore ss = null;
      
      try
      {
          ss = RecordStore.openRecordStore(recordStoreName, true);

          int numRecords = ss.getNextRecordID() - 1;

          if (isFirstLoad || numRecords == 0)
          {
              ss.closeRecordStore();
              RecordStore.deleteRecordStore(recordStoreName);
        ss = RecordStore.openRecordStore(recordStoreName, true);
  	      
              if (numRecords == 0)
              {
                  // The very first time we load RMS
                  settings[0] = 1;
                  settings[1] = 1;
              }
              // Written as record 1 of the fresh store, the ID the read below expects.
              ss.addRecord(settings,0,2);
             
              ss.closeRecordStore();   
          }
          else
          {
                ss.getRecord(1, settings, 0);
                ss.closeRecordStore();   
          }
    }
    catch(RecordStoreException re)
    {    
        try { if (ss != null) ss.closeRecordStore(); } catch (RecordStoreException e) {}
    }
}  

            /**
             * The loop in run ends after its current frame; the wait is not interrupted.
             */
            public synchronized void stopThread() {
                thread = null;
            }

            public void drawDebug(Graphics g, boolean mem_debug, boolean debug) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                if(mem_debug)g.drawString("TotalM: " + Runtime.getRuntime().totalMemory(), 25, 0, Graphics.LEFT | Graphics.TOP);
                if(debug)g.drawString("FPS : " + fps, 100, 0, Graphics.LEFT | Graphics.TOP);
            }

            /**
             * Replacing thread makes any earlier loop exit at its next check, so only the newest
             * thread keeps looping.
             */
            public synchronized void startThread() {
                thread = new Thread(this);

                try {
                    thread.start();
                } catch (Exception e) {
                    System.out.println("Can't Create" + e.toString());
                }
            }

            /**
             * Each frame runs under the canvas lock; wait releases it, so synchronized calls such
             * as stopThread get in between frames.
             */
            public void run() {
                long times;
                Thread me = Thread.currentThread();
                painting=false;
                try {
                    // Ends once stopThread clears thread, or startThread replaces it.
                    while (me == thread) {
                        synchronized (this) {
                            times = System.currentTimeMillis();
                            // While hidden the loop keeps timing but counts, updates and paints
                            // nothing, so fps falls to 0.
                            if(!hidden){
                              frameCount++;
                              painting=true;
                              updateGame();
                              painting=false;
                              this.repaint(0,0,getWidth(),getHeight());
                              // serviceRepaints returns only after the pending paint has run, so
                              // updateGame and paint don't overlap.
                              this.serviceRepaints();
                            }
                            if ((times - lastFpsTime) > 1000) {
                                fps = frameCount;
                                frameCount = 0;
                                lastFpsTime = times;
                            }

                            times = (System.currentTimeMillis() - times);

                            // With frameDelay 50 and a 20 ms frame the thread waits 30 ms; a frame
                            // at or over the delay only yields.
                            if (times < frameDelay) {
                                this.wait(frameDelay - times);
                            } else {
                                Thread.yield();
                            }
                        }
                    }
                } catch (InterruptedException ie) {
                }
            }
    }
