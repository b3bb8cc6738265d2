package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads sprites from /sprite/<id>.png and keeps their images under the decimal id.
 */
public final class ItemRegistry {
   public static Hashtable spriteCache = new Hashtable();

   public static SpriteAnimation loadSprite(short id, boolean mirrored) {
      String key = "" + id;
      Image image = (Image)spriteCache.get(key);
      if (image == null) {
         image = Util.loadImage("/sprite/" + id + ".png");
         spriteCache.put(key, image);
      }

      return new SpriteAnimation(id, image, mirrored);
   }
}
