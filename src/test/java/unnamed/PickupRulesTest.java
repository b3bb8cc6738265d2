/*
 * Tests MapSpawner.update one spawner at a time on a fresh map: each test gets a new Player and
 * empty entity, spawner, reward and slot lists, builds a pickup whose drops all have chance 100,
 * and updates it until it leaves GameState.spawners. Scene 0 is set once before any pickup loads
 * its sprite.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MapSpawner's rules: arming, the step toward the player, each drop type, the category-4 cap, the
 * reward entries and expiry.
 */
public class PickupRulesTest {
   private Player player;

   @BeforeClass
   public static void loadItems() {
      Game.device();
      SceneManager.setScene(0);
   }

   @Before
   public void newMap() {
      // The new player is at the origin, which the distances below are measured from.
      player = GameState.player = new Player();
      GameState.entities = new Vector();
      GameState.spawners = new Vector();
      // Cleared in place and replaced with four zeros, so entries and counts from earlier tests
      // cannot reach a cap here.
      GameState.rewards.removeAllElements();
      GameState.slotEntries.removeAllElements();
      GameState.slotCounts = new int[4];
   }

   // A pickup at x, y whose drops all roll: {type, itemId, amount} each.
   private MapSpawner pickup(int x, int y, int[]... drops) {
      MapSpawner spawner = new MapSpawner();
      spawner.x = x;
      spawner.y = y;
      spawner.animation = ItemRegistry.loadSprite((short) 2, false);
      // Stamped now so the pickup does not expire during the test; only the expiry test backdates
      // it.
      spawner.lastActiveTime = System.currentTimeMillis();
      DropTable table = spawner.dropTable = new DropTable();
      table.types = new byte[drops.length];
      table.itemIds = new short[drops.length];
      table.amounts = new short[drops.length];
      table.chances = new byte[drops.length];
      for (int i = 0; i < drops.length; i++) {
         table.types[i] = (byte) drops[i][0];
         table.itemIds[i] = (short) drops[i][1];
         table.amounts[i] = (short) drops[i][2];
         // Chance 100 for every drop so each one is granted.
         table.chances[i] = 100;
      }
      GameState.entities.addElement(spawner);
      GameState.spawners.addElement(spawner);
      return spawner;
   }

   // Updates the pickup until it is gone, at most n times.
   private static void collect(MapSpawner spawner, int n) {
      // Stops once the spawner leaves GameState.spawners, so n only bounds a pickup that is never
      // collected.
      for (int i = 0; i < n && GameState.spawners.contains(spawner); i++) {
         spawner.update();
      }
   }

   @Test
   public void armsWithin80PxOnlyAndStepsTowardThePlayerFromTheNextTick() {
      // At 81 pixels from the origin the pickup never arms, even after two updates.
      MapSpawner far = pickup(81, 0);
      far.update();
      far.update();
      assertEquals(81, far.x);
      // At distance 50 (30 by 40) the first update only arms it; the second steps it by 4 in x and
      // 6 in y.
      MapSpawner near = pickup(-30, -40, new int[]{1, 0, 1});
      near.update();
      assertEquals(-30, near.x);
      near.update();
      assertEquals(-26, near.x);
      assertEquals(-34, near.y);
      collect(near, 10);
      assertEquals(1, player.gold);
   }

   @Test
   public void eachDropTypeGrantsAndListsWhatItGave() {
      // Type 1 item 0 gives gold, type 3 item 1 gives gems, type 2 id 300 becomes item {1, 300, 1}
      // and type 3 id 100 becomes item {2, 100, 2}.
      collect(pickup(10, 0, new int[]{1, 0, 50}, new int[]{2, 300, 1}, new int[]{3, 1, 5}, new int[]{3, 100, 2}), 5);
      assertEquals(50, player.gold);
      assertEquals(5, player.gems);
      assertArrayEquals(new int[]{1, 300, 1}, (int[]) player.items.elementAt(0));
      assertArrayEquals(new int[]{2, 100, 2}, (int[]) player.items.elementAt(1));
      // Three reward entries: gold {1, 0, 50}, gems {1, 1, 5} and item 100 {3, 100, 2}, none for
      // the type 2 drop.
      assertEquals(3, GameState.rewards.size());
      assertArrayEquals(new short[]{1, 0, 50}, (short[]) GameState.rewards.elementAt(0));
      assertArrayEquals(new short[]{1, 1, 5}, (short[]) GameState.rewards.elementAt(1));
      assertArrayEquals(new short[]{3, 100, 2}, (short[]) GameState.rewards.elementAt(2));

      // A second pickup replaces the reward list rather than appending to it.
      collect(pickup(0, 10, new int[]{1, 0, 7}), 5);
      assertEquals(1, GameState.rewards.size());
   }

   @Test
   public void categoryFourIsGrantedOnlyBelowItsSlotCap() {
      // Without a matching slot entry, type 3 item 200 is not granted at all.
      collect(pickup(10, 0, new int[]{3, 200, 1}), 5);
      assertEquals(0, player.items.size());
      // With this slot entry three pickups grant only two: slotCounts[1] reaches 2, one item entry
      // {2, 200, 2} is kept, and nothing goes to rewards.
      GameState.slotEntries.addElement(new int[]{0, 2, 200, 2, 1});
      for (int i = 0; i < 3; i++) {
         collect(pickup(10, 0, new int[]{3, 200, 1}), 5);
      }
      assertEquals(2, GameState.slotCounts[1]);
      assertArrayEquals(new int[]{2, 200, 2}, (int[]) player.items.elementAt(0));
      assertEquals(0, GameState.rewards.size());
   }

   @Test
   public void anUntouchedPickupExpiresAfter120sWithNothingGranted() {
      MapSpawner spawner = pickup(10, 0, new int[]{1, 0, 50});
      // Backdated by 120001 ms, just past 120 seconds; a single update removes it from both lists
      // with no gold granted.
      spawner.lastActiveTime -= 120001;
      spawner.update();
      assertTrue(GameState.spawners.isEmpty());
      assertTrue(GameState.entities.isEmpty());
      assertEquals(0, player.gold);
   }
}
