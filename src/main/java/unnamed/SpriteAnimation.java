package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite sheet that is one row of square frames, played one frame a step.
 */
public final class SpriteAnimation {
   public short id;
   private Image image;
   private boolean mirrored;
   private int frame;
   private int frameCount;
   private boolean finished;

   public SpriteAnimation(short id, Image image, boolean mirrored) {
      this.id = id;
      this.image = image;
      this.mirrored = mirrored;
      this.frameCount = image.getWidth() / image.getHeight();
   }

   public final void setFrame(int frame) {
      this.frame = frame;
   }

   // Goes to the next frame. At the last frame, loops -1 wraps to the first and 1 finishes there.
   public final void step(int loops) {
      if (this.frame < this.frameCount - 1) {
         ++this.frame;
      } else if (loops == -1) {
         this.frame = 0;
      } else {
         this.finished = true;
      }
   }

   public final boolean isFinished() {
      return this.finished;
   }

   // Draws the current frame with its bottom centre at x, y.
   public final void draw(Graphics g, int x, int y) {
      int size = this.image.getHeight();
      Util.drawRegion(g, this.image, x - (size >> 1), y - size, this.frame * size, 0, size, size, this.mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
   }

   public final void release() {
      this.image = null;
   }
}
