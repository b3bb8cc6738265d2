/*
 * Runs the game from launch through the title screens in name order, each test continuing from the
 * state the one before left. Progress is read from GameState.currentState (0 logo, 1 sound prompt,
 * 2 press-any-key, 3 menu, 4 about), from screen pixels and from the sound fields on GameCanvas.
 * The last test ends the MIDlet, so nothing can follow it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The title jobs in the order a player meets them: logo, sound prompt (是), press-any-key, menu,
 * about, pause, exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {
   @Test
   public void t1_logoOnWhiteThenOnBlackThenSoundPrompt() {
      // Taken before start so the time to the prompt can be checked as at least 2.5 seconds.
      long start = System.currentTimeMillis();
      Game.start();
      assertEquals(0xFFFFFF, Game.pixel(0, 0));
      Game.waitFor(() -> Game.pixel(0, 0) == 0);
      assertEquals(0, GameState.currentState);
      Game.waitFor(() -> GameState.currentState == 1);
      assertTrue(System.currentTimeMillis() - start >= 2500);
   }

   @Test
   public void t2_yesTurnsSoundOnAndGoesOn() {
      // -6 answers the prompt with yes: soundSetting 1 and a MIDI player.
      Game.press(-6);
      Game.waitFor(() -> GameState.currentState == 2);
      assertEquals(1, GameCanvas.soundSetting);
      assertNotNull(GameCanvas.midiPlayer);
   }

   @Test
   public void t3_hintBlinksAndAKeyAfterOneSecondOpensTheMenu() {
      // A key in the first second does not leave state 2.
      Game.press(-5);
      assertEquals(2, GameState.currentState);
      int[] first = Game.screen();
      boolean changed = false;
      // Samples the screen every 60 ms, at most 20 times, until it differs from the first frame.
      for (int i = 0; i < 20 && !changed; i++) {
         Game.sleep(60);
         changed = !Arrays.equals(first, Game.screen());
      }
      assertTrue(changed);
      Game.sleep(1000);
      Game.press('7');
      Game.waitFor(() -> GameState.currentState == 3);
   }

   @Test
   public void t4_menuMovesAndWraps() {
      int[] first = Game.screen();
      // Six items wrap: -1 from 0 gives 5 and redraws, -4 from 5 gives 0, then -3, -2 and '8' end
      // on 1.
      Game.press(-1);
      assertEquals(5, GameCanvas.menuIndex);
      assertFalse(Arrays.equals(first, Game.screen()));
      Game.press(-4);
      assertEquals(0, GameCanvas.menuIndex);
      Game.press(-3);
      Game.press(-2);
      Game.press('8');
      assertEquals(1, GameCanvas.menuIndex);
   }

   @Test
   public void t5_aboutShowsItsTextUntilAKey() {
      // Item 4 opens about with its text loaded; any key, here '1', goes back to the menu.
      Game.select(4);
      assertEquals(4, GameState.currentState);
      assertTrue(SceneManager.textLines.length > 0);
      Game.press('1');
      assertEquals(3, GameState.currentState);
   }

   @Test
   public void t6_pauseWhileHiddenThenResumeRestartsTheMusic() {
      // Hiding pauses and drops the MIDI player; shown again it stays paused through -5, and -7
      // resumes with a new player on the menu.
      GameState.canvas.hideNotify();
      assertTrue(GameState.paused);
      assertNull(GameCanvas.midiPlayer);
      GameState.canvas.showNotify();
      Game.press(-5);
      assertTrue(GameState.paused);
      Game.press(-7);
      Game.waitFor(() -> !GameState.paused);
      assertNotNull(GameCanvas.midiPlayer);
      assertEquals(3, GameState.currentState);
   }

   @Test
   public void t7_exitAsksThenCancelReturnsAndConfirmEnds() {
      // Item 5 asks to exit; -7 cancels and -5 asks again.
      Game.select(5);
      assertTrue(GameState.showExitConfirm);
      Game.press(-7);
      assertFalse(GameState.showExitConfirm);
      Game.press(-5);
      assertTrue(GameState.showExitConfirm);
      // -6 goes straight to the canvas's keyPressed, and the wait ends when the MIDlet context is
      // gone.
      GameState.canvas.keyPressed(-6);
      Game.waitFor(() -> MIDletBridge.getMIDletContext(GameState.instance) == null);
   }
}
