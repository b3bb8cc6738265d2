/*
 * Exercises parts directly, without the menu flow: ScreenWipe drawn into an off-screen 320x240
 * image, ParticleSystem's particle array read by reflection, UiPanel built from a hand-written
 * byte stream, PrologueScreen's set-up and dispose, and GameCanvas's shake and flash. Each test
 * sets the static GameState and GameCanvas fields it relies on. The panel helper writes what the
 * UiPanel constructor reads: five shorts, a part count byte, then per part four shorts, two bytes
 * and two ints.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The public parts: screen wipes, snow particles, panel layout, shake and flash.
 */
public class PartsTest {
   @BeforeClass
   public static void startHost() {
      // Only the host device is needed; no canvas is built here.
      Game.device();
   }

   // Draws the wipe on a white screen and counts the pixels it leaves uncovered.
   private static int wipeGaps() {
      // A new mutable image starts white, so any non-black pixel after rendering is one the wipe
      // did not paint.
      Image image = Image.createImage(320, 240);
      ScreenWipe.render(image.getGraphics());
      int[] pixels = new int[320 * 240];
      image.getRGB(pixels, 0, 320, 0, 0, 320, 240);
      int gaps = 0;
      for (int i = 0; i < pixels.length; i++) {
         if ((pixels[i] & 0xFFFFFF) != 0) {
            gaps++;
         }
      }
      return gaps;
   }

   @Test
   public void eachWipeModeCoversTheScreenAndFinishesInBothDirections() {
      for (int mode = 1; mode <= 5; mode++) {
         // Mode 5's round cells leave pinholes where four of them meet.
         int pinholes = mode == 5 ? 3000 : 0;
         // This setup must start covered and finish within 200 updates; the second setup, with 0,
         // 0, 120, must go the other way and end covered.
         ScreenWipe.setup(mode, 1, 120, 0);
         assertTrue("mode " + mode + " starts covered", wipeGaps() <= pinholes);
         for (int tick = 0; tick < 200 && !ScreenWipe.finished; tick++) {
            ScreenWipe.update();
         }
         assertTrue("mode " + mode + " uncovers", ScreenWipe.finished);

         ScreenWipe.setup(mode, 0, 0, 120);
         int gaps = -1;
         // gaps is measured before each update, so after the loop it holds the frame drawn just
         // before finished turned true; it stays -1 only if the wipe was already finished, which
         // fails the check.
         for (int tick = 0; tick < 200 && !ScreenWipe.finished; tick++) {
            gaps = wipeGaps();
            ScreenWipe.update();
         }
         assertTrue("mode " + mode + " covers", ScreenWipe.finished && gaps >= 0 && gaps <= pinholes);
      }
   }

   @Test
   public void snowStaysInTheScreenBandAndKeepsItsCount() throws Exception {
      ParticleSystem snow = new ParticleSystem(40);
      Field field = ParticleSystem.class.getDeclaredField("particles");
      field.setAccessible(true);
      // Columns 0 and 1 of each row are fixed point with 10 fraction bits, so 102400 >> 10 is x
      // 100; column 6 must stay above zero.
      int[][] particles = (int[][]) field.get(snow);
      for (int tick = 0; tick < 300; tick++) {
         snow.update();
         for (int i = 0; i < 40; i++) {
            int x = particles[i][0] >> 10;
            int y = particles[i][1] >> 10;
            // For 300 updates every one of the 40 particles stays within 10 pixels of the 320x240
            // screen.
            assertTrue(particles[i][6] > 0 && x >= -10 && x <= 330 && y >= -10 && y <= 250);
         }
      }
   }

   // A panel of the given kind at 10, 20, 100x50, with a type-2 part (id 21, value 7) at 4, 6,
   // 20x10 and a type-2 part (id 32, value 0) at 30, 8, 40x12.
   private static UiPanel panel(int kind) throws IOException {
      // Cached under the part ids as strings, one sprite 10x10 and one 12x12.
      ItemRegistry.spriteCache.put("21", Image.createImage(10, 10));
      ItemRegistry.spriteCache.put("32", Image.createImage(12, 12));
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      for (int value : new int[]{kind, 10, 20, 100, 50}) {
         out.writeShort(value);
      }
      // Part count, then for each part four shorts, type byte 2, a zero byte, and id and value as
      // ints.
      out.writeByte(2);
      int[][] parts = {{4, 6, 20, 10, 21, 7}, {30, 8, 40, 12, 32, 0}};
      for (int[] part : parts) {
         for (int i = 0; i < 4; i++) {
            out.writeShort(part[i]);
         }
         out.writeByte(2);
         out.writeByte(0);
         out.writeInt(part[4]);
         out.writeInt(part[5]);
      }
      return new UiPanel(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
   }

   @Test
   public void panelKindsLandWhereLayoutPutsThem() throws IOException {
      UiPanel bottom = panel(30);
      // Kind 30 lands at 110, 184 and keeps 184 as baseY; for this 100x50 panel that is (320 -
      // 100) / 2 and 240 - 50 - 6, while kind 3 lands at 240 - 50.
      assertEquals(110, bottom.x);
      assertEquals(184, bottom.y);
      assertEquals(184, bottom.baseY);
      UiPanel hud = panel(3);
      assertEquals(110, hud.x);
      assertEquals(190, hud.y);
      // Kind 1 takes its y from statusBarHeight, which is put back to 0 so later panels are not
      // moved.
      GameCanvas.statusBarHeight = 16;
      assertEquals(16, panel(1).y);
      GameCanvas.statusBarHeight = 0;

      // Kind 42 keeps its read position while targetY is 0, even with targetX set; after layout
      // with targetY 60 it moves to 50, 60 while baseY keeps the read y of 20.
      GameState.targetX = 50;
      GameState.targetY = 0;
      UiPanel pointer = panel(42);
      assertEquals(10, pointer.x);
      assertEquals(20, pointer.y);
      GameState.targetY = 60;
      pointer.layout();
      assertEquals(50, pointer.x);
      assertEquals(60, pointer.y);
      assertEquals(20, pointer.baseY);
   }

   @Test
   public void targetPanelShowsOnlyForALivingTarget() throws IOException {
      // Kind 2 is hidden unless the player's target exists, has hit points above zero and is not
      // dead.
      UiPanel panel = panel(2);
      GameState.player = new Player();
      panel.update();
      assertTrue(panel.hidden);
      Player target = new Player();
      target.hitPoints = 5;
      GameState.player.target = target;
      panel.update();
      assertFalse(panel.hidden);
      target.hitPoints = 0;
      panel.update();
      assertTrue(panel.hidden);
      target.hitPoints = 5;
      target.dead = true;
      panel.update();
      assertTrue(panel.hidden);
   }

   @Test
   public void prologueSetUpAgainAfterDisposeDrawsItsText() {
      PrologueScreen prologue = new PrologueScreen();
      // Setting state 0 again after dispose must rebuild what dispose released; drawing in state
      // 15 must then run without an exception, the only check here.
      prologue.setState(0);
      prologue.dispose();
      prologue.setState(0);
      GameState.currentState = 15;
      prologue.draw(Image.createImage(320, 240).getGraphics());
   }

   @Test
   public void positionPartTargetsTheMatchingSlotOrTheSteppedRightEdge() throws IOException {
      UiPanel panel = panel(74);
      // Slot 1 holds 7, the value of part 21, so the target goes to x + 4 + 10 and y + 6 + 5 for
      // that part at 4, 6 of size 20x10.
      GameState.slotValues = new int[]{0, 7, 3};
      GameState.selectedSlot = 1;
      GameState.targetX = GameState.targetY = -1;
      panel.positionPart(21);
      assertEquals(panel.x + 4 + 10, GameState.targetX);
      assertEquals(panel.y + 6 + 5, GameState.targetY);

      // Slot 2 holds 3; for part 32 the target goes to its right edge x + 30 + 40 and y steps down
      // by (12 + 5) three times.
      GameState.selectedSlot = 2;
      GameState.baseSlot = 1;
      panel.positionPart(32);
      assertEquals(panel.x + 30 + 40, GameState.targetX);
      assertEquals(panel.y + 8 + (12 + 5) * 3, GameState.targetY);

      GameState.targetX = -1;
      // Part 21 with slot 2 leaves the target at -1.
      panel.positionPart(21);
      assertEquals(-1, GameState.targetX);
   }

   @Test
   public void shakeAndFlashOnlyWhenEnabled() {
      Image image = Image.createImage(320, 240);
      Graphics g = image.getGraphics();
      int[] pixel = new int[1];
      // Both flags off: no translation and no flash, so the top-left pixel stays the image's
      // initial white.
      GameCanvas.applyShake(g, 2);
      GameCanvas.drawFlash(g, 0xFF0000, 0x0000FF);
      image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
      assertEquals(0, g.getTranslateY());
      assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);

      GameState.shakeEnabled = GameState.flashEnabled = true;
      GameState.shakeTick = 1;
      // shakeTick 1 with amount 2 translates y by -12; the translate back puts the flash check at
      // the real origin.
      GameCanvas.applyShake(g, 2);
      assertEquals(-12, g.getTranslateY());
      g.translate(0, 12);
      // flashTick 4 draws the first colour and 5 the second.
      GameState.flashTick = 4;
      GameCanvas.drawFlash(g, 0xFF0000, 0x0000FF);
      image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
      assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
      GameState.flashTick = 5;
      GameCanvas.drawFlash(g, 0xFF0000, 0x0000FF);
      image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
      assertEquals(0x0000FF, pixel[0] & 0xFFFFFF);
   }
}
