/*
 * Checks key handling on a GameCanvas that no game loop drives: keyPressed turns a code into bits
 * of the static heldKeys according to GameTables.keyLayout, snapshotKeys fixes one frame, and
 * pollAction turns that frame into an action number. Everything involved is static on GameCanvas
 * and GameTables, so each test starts by resetting keys, lock, ready flag and layout, and the
 * helpers clear keys themselves when a fresh frame is wanted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * How key codes become flags and flags become actions, on a canvas that no game loop drives.
 */
public class KeysTest {
   private static GameCanvas canvas;

   @BeforeClass
   public static void startHost() {
      Game.device();
      // Built once after the device is up and shared by every test, since all the state it reads
      // is static.
      canvas = new GameCanvas();
   }

   @Before
   public void clear() {
      GameCanvas.clearKeys();
      // -1 means no key is locked.
      GameCanvas.lockedKey = -1;
      GameCanvas.inputReady = true;
      GameTables.keyLayout = 0;
   }

   // Releases every key, presses these and returns the action of the frame that sees them.
   private static int action(int... keys) {
      GameCanvas.clearKeys();
      return next(keys);
   }

   // Presses these keys too, and returns the action of the next frame.
   private static int next(int... keys) {
      for (int key : keys) {
         canvas.keyPressed(key);
      }
      // next does not clear keys, so this frame sees the new presses plus any keys still held from
      // earlier calls.
      GameCanvas.snapshotKeys();
      return GameCanvas.pollAction();
   }

   private static int flag(int key) {
      GameCanvas.clearKeys();
      canvas.keyPressed(key);
      // Read straight after the press with no snapshot, so this is just the bit this one code sets
      // in the current layout.
      return GameCanvas.heldKeys;
   }

   @Test
   public void negativeCodesFoldInEveryLayout() {
      for (int layout = 0; layout <= 4; layout++) {
         GameTables.keyLayout = layout;
         // In layouts 0 to 4 a negative code sets the same bit as its positive counterpart.
         assertEquals(flag(5), flag(-5));
         assertEquals(flag(1), flag(-1));
      }
   }

   @Test
   public void digitsAndArrowsAndSoftKeysMapToTheirActions() {
      assertEquals(0, action(-1));
      assertEquals(1, action('8'));
      assertEquals(2, action(-3));
      assertEquals(3, action('6'));
      assertEquals(4, action('5'));
      assertEquals(30, action(-6));
      assertEquals(31, action(-7));
      assertEquals(10, action('1'));
      assertEquals(99, action('0'));
      assertEquals(20, action('*'));
      assertEquals(21, action('#'));
      assertEquals(4, action('g'));
      assertEquals(11, action('y'));
   }

   @Test
   public void layoutsDifferInTheirNonDigitCodes() {
      // Layout 0 gives -6 the bit 262144; layout 1 gives it 4096 instead, maps -20 to 32768 and
      // ignores 'g'.
      assertEquals(262144, flag(-6));
      GameTables.keyLayout = 1;
      assertEquals(32768, flag(-20));
      assertEquals(4096, flag(-6));
      assertEquals(0, flag('g'));
      GameTables.keyLayout = 3;
      assertEquals(262144, flag(-21));
      assertEquals(524288, flag(-22));
      GameTables.keyLayout = 4;
      assertEquals(524288, flag(-22));
      // Layout 7 ignores -5 but still maps the digit '5' to 32768.
      GameTables.keyLayout = 7;
      assertEquals(0, flag(-5));
      assertEquals(32768, flag('5'));
   }

   @Test
   public void fireBeatsEverythingAndPressesBeatHolds() {
      // -5 wins over -1 and -6 in the same frame; with them still held and nothing new, the next
      // frame gives 9.
      assertEquals(4, action(-1, -5, -6));
      assertEquals(9, next());
      action(-2);
      // A new -1 beats the held -2 and gives 0; held on, the pair gives 5, held -3 gives 7 and
      // held '1' gives 999.
      assertEquals(0, next(-1));
      assertEquals(5, next());
      action(-3);
      assertEquals(7, next());
      action('1');
      assertEquals(999, next());
      assertEquals(-1, action());
   }

   @Test
   public void aLockedKeyHidesEveryOtherAction() {
      GameCanvas.lockedKey = 4;
      // With action 4 locked, a code that maps to 0 gives -1 and only -5, which maps to 4, gets
      // through.
      assertEquals(-1, action(-1));
      assertEquals(4, action(-5));
   }

   @Test
   public void withInputNotReadyOnlyTheQueuedActionComesOnce() {
      GameCanvas.inputReady = false;
      GameCanvas.queuedKey = 31;
      // With inputReady false the queued 31 comes back in place of -5's 4, and only once; calling
      // mapKeysToAction(false) directly still maps the held -5 to 4.
      assertEquals(31, action(-5));
      assertEquals(-1, action(-5));
      assertEquals(4, GameCanvas.mapKeysToAction(false));
   }
}
