package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image, text and number helpers shared by every screen.
 */
public final class Util {
   private static final Random random = new Random();

   // Returns null when the resource is missing or is no image.
   public static Image loadImage(String path) {
      try {
         return Image.createImage(path);
      } catch (IOException e) {
         return null;
      }
   }

   public static void drawText(Graphics g, String text, int x, int y, int anchor, int rgb) {
      g.setColor(rgb);
      g.drawString(text, x, y, anchor);
   }

   // Breaks the text into lines no wider than width, and at every '\n'.
   public static String[] wrapText(Font font, String text, int width) {
      Vector lines = new Vector();
      StringBuffer line = new StringBuffer();
      for(int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         if (c == '\n') {
            lines.addElement(line.toString());
            line.setLength(0);
         } else if (c != '\r') {
            if (line.length() > 0 && font.stringWidth(line.toString() + c) > width) {
               lines.addElement(line.toString());
               line.setLength(0);
            }

            line.append(c);
         }
      }

      if (line.length() > 0) {
         lines.addElement(line.toString());
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   // Draws the region sx, sy, w, h of img with its top left corner at x, y.
   public static void drawRegion(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h, int transform) {
      g.drawRegion(img, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
   }

   // min included, max excluded.
   public static int randomInt(int min, int max) {
      return min + random.nextInt(max - min);
   }

   // min and max both included.
   public static int randomInRange(int min, int max) {
      return min + random.nextInt(max - min + 1);
   }

   public static int distance(int x1, int y1, int x2, int y2) {
      long dx = x2 - x1;
      long dy = y2 - y1;
      return (int)sqrt(dx * dx + dy * dy);
   }

   // Integer square root, rounded down.
   public static long sqrt(long value) {
      return (long)Math.sqrt(value);
   }
}
