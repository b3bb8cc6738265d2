package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The player: moves 4 px a tick in moveDir (0 up, 1 down, 2 left, 3 right, -1 standing) and
 * holds gold, gems and what it was granted.
 */
public final class Player extends Entity {
   public int gold;
   public int gems;
   public Entity target;
   public int moveDir = -1;
   // {kind, id, amount} per kind and id held.
   public Vector items = new Vector();
   public SpriteAnimation animation;

   public final void grant(int kind, short id, short amount) {
      for(int i = 0; i < this.items.size(); ++i) {
         int[] item = (int[])this.items.elementAt(i);
         if (item[0] == kind && item[1] == id) {
            item[2] += amount;
            return;
         }
      }

      this.items.addElement(new int[]{kind, id, amount});
   }

   public final boolean isMoving(int dir) {
      return this.moveDir == dir;
   }

   public final void update() {
      switch(this.moveDir) {
         case 0:
            this.y -= 4;
            break;
         case 1:
            this.y += 4;
            break;
         case 2:
            this.x -= 4;
            break;
         case 3:
            this.x += 4;
      }

      if (this.moveDir >= 0) {
         this.animation.step(-1);
      }
   }

   public final void render(Graphics g) {
      this.animation.draw(g, this.x - GameState.camera.cameraX, this.y - GameState.camera.cameraY);
   }
}
