package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Anything that stands on the map, at map position x, y.
 */
public abstract class Entity {
   public int x;
   public int y;
   public int hitPoints;
   public boolean dead;

   public abstract void update();

   public abstract void render(Graphics g);
}
