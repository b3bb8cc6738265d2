/*
 * Drives the menu's read, sound and help panels and the more-games page through the shared running
 * game, checking panel fields on GameState, panel text from TextData and sound fields on
 * GameCanvas. Each test opens its panel with Game.select or a key and closes it again, so the next
 * test finds the menu in state 3; the sound test also ends with sound off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * The menu's panels (read, sound, help) and the more-games page; each test starts and ends on the
 * menu, with sound off (否 at the prompt).
 */
public class MenuTest {
   @BeforeClass
   public static void toMenu() {
      Game.toMenu();
   }

   private static String text() {
      // The tests read the first line of the shared text table as the open panel's text.
      return TextData.textTable.lines[0];
   }

   @Test
   public void readWithNoSaveSaysSoAndReadDoesNothing() {
      Game.select(1);
      assertNotNull(GameState.readPanel);
      assertEquals("没有存档", text());
      // -6 on the no-save panel neither closes it nor leaves menu state 3; only -7 closes it.
      Game.press(-6);
      assertNotNull(GameState.readPanel);
      assertEquals(3, GameState.currentState);
      Game.press(-7);
      assertNull(GameState.readPanel);
   }

   @Test
   public void soundFlipsWithArrowsConfirmAppliesAndReturnRestores() {
      assertEquals(0, GameCanvas.soundSetting);
      Game.select(2);
      assertEquals("声音：关", text());
      // -4 flips the shown setting to on, but -7 discards it: soundSetting stays 0 and no MIDI
      // player is made.
      Game.press(-4);
      assertEquals("声音：开", text());
      Game.press(-7);
      assertNull(GameState.confirmPanel);
      assertEquals(0, GameCanvas.soundSetting);
      assertNull(GameCanvas.midiPlayer);

      // -5 reopens the sound panel, -1 flips it on and -6 applies; the wait covers the confirm
      // panel clearing, after which sound is 1 with a player.
      Game.press(-5);
      Game.press(-1);
      Game.press(-6);
      Game.waitFor(() -> GameState.confirmPanel == null);
      assertEquals(1, GameCanvas.soundSetting);
      assertNotNull(GameCanvas.midiPlayer);

      // The reopened panel shows the applied setting; flipping back and applying with -5 turns
      // sound off and drops the player.
      Game.press(-5);
      assertEquals("声音：开", text());
      Game.press(-2);
      Game.press(-5);
      assertEquals(0, GameCanvas.soundSetting);
      assertNull(GameCanvas.midiPlayer);
   }

   @Test
   public void helpTurnsPagesWithinTheFirstAndTheLast() {
      Game.select(3);
      assertNotNull(GameState.returnPanel);
      int pages = GameTables.pageCount;
      assertTrue(pages >= 2);
      // -3 on the first page keeps index 0; pages + 1 presses of -4 stop on the last page, for 3
      // pages index 2.
      Game.press(-3);
      assertEquals(0, GameTables.selectedIndex);
      for (int i = 0; i <= pages; i++) {
         Game.press(-4);
      }
      assertEquals(pages - 1, GameTables.selectedIndex);
      Game.press(-1);
      assertEquals(pages - 2, GameTables.selectedIndex);
      Game.press(-7);
      assertNull(GameState.returnPanel);
   }

   @Test
   public void moreGamesShowsPicturesInTurnAndReturnsToTheMenu() {
      // -7 from the menu enters the more-games page, state 5, which loads its images and two text
      // lines.
      Game.press(-7);
      assertEquals(5, GameState.currentState);
      Game.waitFor(() -> GameState.images != null && GameState.progress > 0);
      assertEquals(2, GameState.lineTexts.length);
      assertEquals(0, GameState.imageIndex);
      int before = Game.pixel(160, 60);
      // The pictures take turns: imageIndex reaches 1 and the pixel at 160, 60 changes.
      Game.waitFor(() -> GameState.imageIndex == 1);
      assertTrue(before != Game.pixel(160, 60));
      String[] requested = new String[1];
      // Collects host message text; -6 shows up as a message ending in the more-games address.
      Message.addListener((level, title, text, error) -> requested[0] = text);
      Game.press(-6);
      Game.waitFor(() -> requested[0] != null && requested[0].endsWith("http://localhost:8080/more"));
      assertEquals(5, GameState.currentState);
      Game.press(-7);
      assertEquals(3, GameState.currentState);
      // Leaving releases the images, and -2 moves the menu on by one, wrapping over six items.
      assertNull(GameState.images);
      int item = GameCanvas.menuIndex;
      Game.press(-2);
      assertEquals((item + 1) % 6, GameCanvas.menuIndex);
   }
}
