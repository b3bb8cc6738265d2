package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One part of a UiPanel. Types 1 and 2 show the sprite id (type 2 stays on frame value); other
 * types fill their box with the colour id.
 */
public final class WidgetPart {
   public short x;
   public short y;
   public short width;
   public short height;
   public byte type;
   public byte flags;
   public int id;
   public int value;
   private SpriteAnimation sprite;

   public final void init() {
      this.sprite = ItemRegistry.loadSprite((short)this.id, false);
   }

   public final void initWithValue() {
      this.init();
      this.sprite.setFrame(this.value);
   }

   public final void paint(Graphics g, int originX, int originY) {
      if (this.sprite != null) {
         this.sprite.draw(g, originX + this.x + (this.width >> 1), originY + this.y + this.height);
      } else {
         g.setColor(this.id);
         g.fillRect(originX + this.x, originY + this.y, this.width, this.height);
      }
   }

   public final void update() {
      if (this.type == 1) {
         this.sprite.step(-1);
      }
   }
}
