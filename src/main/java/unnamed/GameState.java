/*
 * The MIDlet and the game's shared state. startApp builds the canvas and title screen once and
 * starts a single loop thread; run then ticks: snapshot keys, update, repaint, and sleep out the
 * rest of 60 ms. update gives priority in turn to the exit dialog, the return dialog and the
 * pause, and only otherwise dispatches on currentState to the title, more-games page, prologue or
 * game screen. setState builds the prologue and game screens when their states are entered. The
 * handle*Input methods take an action code from an open panel and change the shared fields that
 * the screens and SceneManager read.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: holds the global state and runs the game loop, one tick about every 60 ms.
 */
public final class GameState extends MIDlet implements Runnable {
   /**
    * Set in startApp so static code can reach destroyApp, notifyDestroyed and platformRequest.
    */
   public static GameState instance;
   public static GameCanvas canvas;
   /**
    * run checks this once a tick, so after destroyApp clears it the current tick finishes and the
    * thread ends.
    */
   private static Thread loop;
   public static int currentState = 0;
   public static int nextState = 0;
   public static boolean needsRepaint = true;
   public static boolean showExitConfirm = false;
   public static boolean showReturnConfirm = false;
   public static boolean hidden = false;
   public static boolean paused = false;
   public static boolean resuming = false;
   public static boolean useOverlay = false;
   public static boolean keepAlive = false;
   public static TitleScreen titleScreen;
   public static PrologueScreen prologueScreen;
   public static GameScreen gameScreen;
   public static UiPanel readPanel;
   public static UiPanel returnPanel;
   public static UiPanel confirmPanel;
   public static boolean musicOn = false;
   public static int pageIndex = 0;
   public static int savedSoundSetting = 0;
   public static boolean shakeEnabled = false;
   public static int shakeTick = 0;
   public static boolean flashEnabled = false;
   public static int flashTick = 0;
   // The more-games page: one picture and its text lines a game.
   public static Image[] images;
   public static String[][] lineTexts;
   public static int imageIndex = 0;
   public static int progress = 0;
   public static Image barImage;
   public static Camera camera;
   public static Player player;
   public static Vector entities;
   public static Vector spawners;
   public static Vector rewards = new Vector();
   public static long lastRewardTime = 0L;
   public static Vector slotEntries = new Vector();
   public static int[] slotCounts = new int[4];
   public static int targetX = 0;
   public static int targetY = 0;
   public static int[] slotValues = new int[4];
   public static int selectedSlot = 0;
   public static int baseSlot = 0;

   protected final void startApp() {
      instance = this;
      // A second startApp reuses the canvas and title screen instead of building them again.
      if (canvas == null) {
         canvas = new GameCanvas();
         titleScreen = new TitleScreen();
         titleScreen.loadLogo();
      }

      Display.getDisplay(this).setCurrent(canvas);
      // Only one loop thread is ever started while loop is set.
      if (loop == null) {
         loop = new Thread(this);
         loop.start();
      }
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
      loop = null;
      GameCanvas.stopMusic();
   }

   public final void run() {
      while(loop != null) {
         long start = System.currentTimeMillis();
         // Keys are snapshotted before update, so the whole tick sees one key state.
         GameCanvas.snapshotKeys();
         update();

         if (needsRepaint) {
            canvas.repaint();
            // serviceRepaints waits for paint to finish, so painting never overlaps the next
            // update.
            canvas.serviceRepaints();
         }

         // A tick that took 25 ms sleeps 35 ms; one that took 70 ms sleeps none and the next tick
         // starts at once.
         long wait = 60L - (System.currentTimeMillis() - start);
         if (wait > 0L) {
            try {
               Thread.sleep(wait);
            } catch (InterruptedException e) {
            }
         }
      }
   }

   private static void update() {
      // The dialogs read keys past the queue, which the prologue leaves in use.
      if (showExitConfirm) {
         switch(GameCanvas.mapKeysToAction(false)) {
            // Action 30 ends the MIDlet; action 31 closes the dialog.
            case 30:
               instance.destroyApp(true);
               instance.notifyDestroyed();
               break;
            case 31:
               showExitConfirm = false;
         }
      } else if (showReturnConfirm) {
         switch(GameCanvas.mapKeysToAction(false)) {
            case 30:
               showReturnConfirm = false;
               // Confirming drops the game screen and the world lists so the next map load builds
               // them afresh, then returns to the title in state 3.
               gameScreen = null;
               player = null;
               entities = null;
               spawners = null;
               setState(3);
               SceneManager.setScene(3);
               break;
            case 31:
               showReturnConfirm = false;
         }
      } else if (paused) {
         // Resuming takes two ticks: action 31 sets resuming, and the next tick restarts the music
         // when sound is on and unpauses.
         if (resuming) {
            if (GameCanvas.soundSetting > 0) {
               GameCanvas.playMusic("fight.mid");
               GameCanvas.midiPlayer.start();
            }

            paused = false;
            resuming = false;
         } else if (GameCanvas.mapKeysToAction(false) == 31) {
            resuming = true;
         }
      } else {
         // States 0 to 4 go to the title, 5 to the more-games page, 15 and 31 to the prologue, 20
         // and 22 to the game screen; any other state runs nothing.
         switch(currentState) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
               titleScreen.update();
               break;
            case 5:
               updateMorePage();
               break;
            case 15:
            case 31:
               prologueScreen.update();
               break;
            case 20:
            case 22:
               gameScreen.update();
         }
      }
   }

   // Each tick the bar grows; once it is full, the next game's picture shows.
   private static void updateMorePage() {
      SceneManager.setScene(5);
      // From 0 the bar reaches 116 after 58 ticks and resets on the next, so each picture shows 59
      // ticks, about 3.5 s.
      if (progress < 116) {
         progress += 2;
      } else {
         progress = 0;
         imageIndex = (imageIndex + 1) % images.length;
      }

      switch(GameCanvas.pollAction()) {
         case 30:
            try {
               // Action 30 hands the MIDlet-Info-URL property to the platform; a failure is only
               // printed.
               instance.platformRequest(instance.getAppProperty("MIDlet-Info-URL"));
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;
         case 31:
            // Clearing images makes setScene(5) load the page again on the next visit.
            images = null;
            lineTexts = null;
            barImage = null;
            setState(3);
      }
   }

   /**
    * Only states 15 and 22 build anything; other states only set currentState.
    */
   public static void setState(int state) {
      currentState = state;
      switch(state) {
         case 15:
            prologueScreen = new PrologueScreen();
            prologueScreen.setState(0);
            break;
         case 22:
            // A save read from the menu comes here with no prologue.
            if (prologueScreen != null) {
               prologueScreen.dispose();
               prologueScreen = null;
            }

            // A new GameScreen is made each time, so its first update in state 22 runs load.
            gameScreen = new GameScreen();
      }
   }

   // 读取 starts the saved level with the saved player; with no save it does nothing.
   public static void handleReadInput(int action) {
      switch(action) {
         case 4:
         case 30:
            // With no save the action is ignored and the panel stays open.
            if (SceneManager.savedPlayer != null) {
               readPanel = null;
               player = SceneManager.savedPlayer;
               nextState = SceneManager.savedLevel;
               titleScreen.releaseResources();
               setState(22);
            }
            break;
         case 31:
            readPanel = null;
      }
   }

   // The arrow keys flip the sound setting; 确认 applies it and 返回 restores what it was.
   public static void handleConfirmInput(int action) {
      switch(action) {
         case 0:
         case 1:
         case 2:
         case 3:
            // Any positive setting becomes 0 and 0 becomes 1; page 11 is reopened so its text
            // shows the new setting.
            GameCanvas.soundSetting = GameCanvas.soundSetting > 0 ? 0 : 1;
            confirmPanel = SceneManager.openPage(11);
            break;
         case 4:
         case 30:
            // Only turning sound off acts on the music here.
            if (GameCanvas.soundSetting == 0) {
               GameCanvas.stopMusic();
            }

            titleScreen.resume();
            confirmPanel = null;
            break;
         case 31:
            // Action 31 puts back savedSoundSetting, undoing any flips.
            GameCanvas.soundSetting = savedSoundSetting;
            confirmPanel = null;
      }
   }

   // The arrow keys turn the help pages within the first and the last.
   public static void handleReturnInput(int action) {
      switch(action) {
         case 0:
         case 2:
            // The index stays within 0 and pageCount - 1: with 3 pages, it runs 0 to 2.
            if (GameTables.selectedIndex > 0) {
               --GameTables.selectedIndex;
            }
            break;
         case 1:
         case 3:
            if (GameTables.selectedIndex < GameTables.pageCount - 1) {
               ++GameTables.selectedIndex;
            }
            break;
         case 31:
            returnPanel = null;
      }
   }
}
