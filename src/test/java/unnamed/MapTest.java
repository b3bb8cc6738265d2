/*
 * Plays one session in name order (t1 to t5), each test continuing from where the one before
 * stopped: new game from the menu, moving and camera, pickups, saving and returning, then reading
 * the save back. State passes between tests through the static GameState and the running game, so
 * they depend on this order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * New game to the map and back, as a player goes: prologue, moving, pickups, save, return, read.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTest {
   /**
    * Scans the whole current screen, ignoring the alpha byte, for any pixel of the given RGB
    * colour.
    */
   private static boolean has(int colour) {
      int[] screen = Game.screen();
      for (int i = 0; i < screen.length; i++) {
         if ((screen[i] & 0xFFFFFF) == colour) {
            return true;
         }
      }
      return false;
   }

   @Test
   public void t1_prologueFadesAndSkipOpensTheMapBehindAWipe() {
      Game.toMenu();
      Game.select(0);
      // Menu item 0 enters state 15, the prologue, whose centre starts black and then fills in.
      assertEquals(15, GameState.currentState);
      assertEquals(0, Game.pixel(160, 100));
      Game.waitFor(() -> Game.pixel(160, 100) != 0);
      // -7 skips the prologue to the map, state 20, which opens under an overlay that clears
      // without any key.
      Game.press(-7);
      Game.waitFor(() -> GameState.currentState == 20);
      assertTrue(GameState.useOverlay);
      assertEquals(3, GameState.spawners.size());
      Game.waitFor(() -> !GameState.useOverlay);
   }

   @Test
   public void t2_keysMoveThePlayerTheCameraFollowsAndPanelsSlide() {
      Player player = GameState.player;
      int x = player.x;
      // Holds -3 until x has dropped by at least 40; the camera then sits at the player's position
      // minus 160, 120.
      Game.hold(-3, () -> player.x <= x - 40);
      assertEquals(player.x - 160, GameState.camera.cameraX);
      assertEquals(player.y - 120, GameState.camera.cameraY);
      // Panel colours at fixed points: holding -1 slides the panel at 300, 20 away, and holding -2
      // the one at 70, 230.
      assertEquals(0x402818, Game.pixel(300, 20));
      Game.hold(-1, () -> Game.pixel(300, 20) != 0x402818);
      assertEquals(0x183048, Game.pixel(70, 230));
      Game.hold(-2, () -> Game.pixel(70, 230) != 0x183048);
      assertTrue(has(0xFFFFFF));
   }

   @Test
   public void t3_pickupsFlyToThePlayerAndGrantTheirDrops() {
      Player player = GameState.player;
      // Holding -4 until one of the three spawners is collected; its drops give 50 gold, 5 gems
      // and two reward entries.
      Game.hold(-4, () -> GameState.spawners.size() == 2);
      assertEquals(50, player.gold);
      assertEquals(5, player.gems);
      assertEquals(2, GameState.rewards.size());
      Game.hold(-3, () -> player.x <= 400);
      Game.hold(-1, () -> GameState.spawners.size() == 1);
      // The second pickup stamped lastRewardTime within the last two seconds and added two items.
      assertTrue(System.currentTimeMillis() - GameState.lastRewardTime < 2000);
      assertEquals(2, player.items.size());
      MapSpawner last = (MapSpawner) GameState.spawners.elementAt(0);
      // Backdated just past 120 seconds, the last spawner expires without being touched: it leaves
      // the entity list too and grants nothing, so gold stays 50.
      last.lastActiveTime -= 120001;
      Game.waitFor(() -> GameState.spawners.isEmpty());
      assertFalse(GameState.entities.contains(last));
      assertEquals(50, player.gold);
   }

   @Test
   public void t4_saveThenReturnAsksAndConfirmGoesToTheMenu() {
      // -6 saves and -7 asks to return; a second -7 cancels and stays on the map, then -7 and -6
      // confirm and go to the menu, state 3.
      Game.press(-6);
      Game.press(-7);
      assertTrue(GameState.showReturnConfirm);
      Game.press(-7);
      assertFalse(GameState.showReturnConfirm);
      assertEquals(20, GameState.currentState);
      Game.press(-7);
      Game.press(-6);
      assertEquals(3, GameState.currentState);
      Game.press(-2);
      // The menu opens on item 0, so -2 puts it on 1.
      assertEquals(1, GameCanvas.menuIndex);
   }

   @Test
   public void t5_readShowsTheSaveAndStartsItsLevelWithTheSavedPlayer() {
      Game.select(1);
      // The read panel now shows the save instead of the no-save text, including the line for 50
      // gold.
      assertNotEquals("没有存档", TextData.textTable.lines[0]);
      assertTrue(Arrays.asList(TextData.textTable.lines).contains("金币：50"));
      // Loading starts the level again with three spawners while the player keeps the saved gold,
      // gems and items.
      Game.press(-6);
      Game.waitFor(() -> GameState.currentState == 20);
      assertEquals(50, GameState.player.gold);
      assertEquals(5, GameState.player.gems);
      assertEquals(2, GameState.player.items.size());
      assertEquals(3, GameState.spawners.size());
   }
}
