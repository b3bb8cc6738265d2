package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: runs the game in MicroEmulator's Headless host, presses keys and reads the screen.
 */
final class Game {
   // The host alone, with no MIDlet: fonts, images and record stores work, no loop runs.
   static void device() {
      Headless.main(new String[]{"--device", "stubs/device.xml", "--rms", "memory"});
   }

   static void start() {
      Headless.main(new String[]{"--device", "stubs/device.xml", "--rms", "memory", "--appclassloader", "system",
            "--propertiesjad", "unnamed.jad", "unnamed.GameState"});
      waitFor(() -> GameState.canvas != null);
   }

   // Starts the game and answers 否 to the sound prompt, then opens the menu.
   static void toMenu() {
      start();
      waitFor(() -> GameState.currentState == 1);
      press(-7);
      waitFor(() -> GameState.currentState == 2);
      sleep(1100);
      press(-5);
      waitFor(() -> GameState.currentState == 3);
   }

   // Presses and releases the key once the loop has run the tick that saw it.
   static void press(int key) {
      GameState.canvas.keyPressed(key);
      waitFor(() -> GameCanvas.pressedKeys == 0 && GameCanvas.framePressedKeys == 0);
      GameState.canvas.keyReleased(key);
   }

   static void hold(int key, BooleanSupplier until) {
      GameState.canvas.keyPressed(key);
      waitFor(until);
      GameState.canvas.keyReleased(key);
      sleep(150);
   }

   static void select(int item) {
      for (int i = 0; i < 6 && GameCanvas.menuIndex != item; i++) {
         press(-2);
      }
      press(-5);
   }

   static void waitFor(BooleanSupplier condition) {
      long end = System.currentTimeMillis() + 20000;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         sleep(20);
      }
   }

   // The screen as the canvas paints it now.
   static int[] screen() {
      Image image = Image.createImage(320, 240);
      GameState.canvas.paint(image.getGraphics());
      int[] pixels = new int[320 * 240];
      image.getRGB(pixels, 0, 320, 0, 0, 320, 240);
      return pixels;
   }

   static int pixel(int x, int y) {
      return screen()[y * 320 + x] & 0xFFFFFF;
   }

   static void sleep(long ms) {
      try {
         Thread.sleep(ms);
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
   }
}
