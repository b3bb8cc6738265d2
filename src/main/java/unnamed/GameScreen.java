/*
 * Loads a map resource into the shared world, then plays it each tick. update dispatches on
 * GameState.currentState: state 22 runs load once, and load ends by switching to 20, so later
 * ticks run play. play turns the polled action into the player's direction, updates every entity,
 * centres the camera on the player and steps the panels and snow. paint draws only in state 20,
 * layering ground grid, entities, snow, panels, recent rewards and two corner labels, and
 * paintOverlay adds the screen wipe on top. All world state (player, camera, entities, spawners,
 * rewards) lives in GameState statics.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The map: state 22 loads map GameState.nextState, state 20 plays it.
 */
public final class GameScreen {
   private UiPanel[] panels;
   private ParticleSystem snow;

   public final void update() {
      switch(GameState.currentState) {
         case 20:
            this.play();
            break;
         case 22:
            this.load();
      }
   }

   // Map format: short playerX, playerY; byte count; per pickup short x, y, spriteId, byte drops;
   // per drop byte type, short itemId, short amount, byte chance.
   private void load() {
      try {
         // currentLevel is set before anything is read, so saveScene later writes the id of the
         // map that was asked for.
         GameTables.currentLevel = GameState.nextState;
         DataInputStream in = new DataInputStream(GameScreen.class.getResourceAsStream("/map/" + GameTables.currentLevel));
         short playerX = in.readShort();
         short playerY = in.readShort();
         // A player read from the save has already been placed in GameState.player by
         // handleReadInput and keeps its saved position; only a fresh player takes the map's start
         // point.
         if (GameState.player == null) {
            GameState.player = new Player();
            GameState.player.x = playerX;
            GameState.player.y = playerY;
         }

         // The animation is loaded on every map load, because a player built by reloadScene has
         // none.
         GameState.player.animation = ItemRegistry.loadSprite((short)1, false);
         GameState.camera = new Camera();
         GameState.entities = new Vector();
         GameState.spawners = new Vector();
         // rewards is emptied rather than replaced, as it is created once in GameState.
         GameState.rewards.removeAllElements();
         // The player is index 0: the backwards update loop updates it last, and paint draws it
         // first, under the pickups.
         GameState.entities.addElement(GameState.player);
         // The count is a signed byte, so a stored value above 127 reads as negative and no
         // pickups are added.
         for(int count = in.readByte(); count > 0; --count) {
            MapSpawner spawner = new MapSpawner();
            spawner.x = in.readShort();
            spawner.y = in.readShort();
            spawner.animation = ItemRegistry.loadSprite(in.readShort(), false);
            spawner.lastActiveTime = System.currentTimeMillis();
            DropTable table = spawner.dropTable = new DropTable();
            int drops = in.readByte();
            table.types = new byte[drops];
            table.itemIds = new short[drops];
            table.amounts = new short[drops];
            table.chances = new byte[drops];
            for(int i = 0; i < drops; ++i) {
               table.types[i] = in.readByte();
               table.itemIds[i] = in.readShort();
               table.amounts[i] = in.readShort();
               table.chances[i] = in.readByte();
            }

            // Each pickup goes into both lists: entities for update and drawing, spawners as the
            // list of pickups alone.
            GameState.entities.addElement(spawner);
            GameState.spawners.addElement(spawner);
         }

         in.close();
      } catch (Exception e) {
         // A failed read is printed and loading carries on, so the panels, wipe and switch to
         // state 20 still happen.
         e.printStackTrace();
      }

      this.panels = new UiPanel[]{SceneManager.loadPanel(1), SceneManager.loadPanel(3)};
      this.snow = new ParticleSystem(40);
      ScreenWipe.setup(4, 1, 0, 0);
      // useOverlay stays true until play sees ScreenWipe finish.
      GameState.useOverlay = true;
      GameCanvas.inputReady = true;
      // setState does extra work only for 15 and 22, so this just sets currentState.
      GameState.setState(20);
   }

   private void play() {
      if (GameState.useOverlay) {
         ScreenWipe.update();
         GameState.useOverlay = !ScreenWipe.finished;
      }

      Player player = GameState.player;
      // Action pairs 0/5, 1/6, 2/7 and 3/8 each give one direction (up, down, left, right);
      // anything else stops the player.
      switch(GameCanvas.pollAction()) {
         case 0:
         case 5:
            player.moveDir = 0;
            break;
         case 1:
         case 6:
            player.moveDir = 1;
            break;
         case 2:
         case 7:
            player.moveDir = 2;
            break;
         case 3:
         case 8:
            player.moveDir = 3;
            break;
         case 30:
            SceneManager.saveScene();
            player.moveDir = -1;
            break;
         case 31:
            GameState.showReturnConfirm = true;
         // Action 31 falls through to here, so raising the return dialog also stops the player.
         default:
            player.moveDir = -1;
      }

      // Backwards, so a pickup that removes itself does not skip the next one.
      for(int i = GameState.entities.size() - 1; i >= 0; --i) {
         ((Entity)GameState.entities.elementAt(i)).update();
      }

      // The camera keeps the player at the centre of the screen.
      GameState.camera.cameraX = player.x - GameTables.halfScreenWidth;
      // 120 is half the 240 px screen height; with halfScreenWidth 160, a player at 500, 300 gives
      // a camera at 340, 180.
      GameState.camera.cameraY = player.y - 120;
      for(int i = 0; i < this.panels.length; ++i) {
         this.panels[i].update();
      }

      this.snow.update();
   }

   public final void paint(Graphics g) {
      if (GameState.currentState != 20) {
         return;
      }

      // A 32 px grid on the ground shows the camera moving.
      g.setClip(0, 0, 320, 240);
      g.setColor(0x305810);
      g.fillRect(0, 0, 320, 240);
      g.setColor(0x406830);
      // cameraX & 31 is the camera's offset inside a 32 px cell, also for negative values: cameraX
      // 70 gives 6, so lines at -6, 26, 58…; cameraX -5 gives 27, so the line at 5 sits on map x
      // 0.
      for(int x = -(GameState.camera.cameraX & 31); x < 320; x += 32) {
         g.drawLine(x, 0, x, 240);
      }

      for(int y = -(GameState.camera.cameraY & 31); y < 240; y += 32) {
         g.drawLine(0, y, 320, y);
      }

      for(int i = 0; i < GameState.entities.size(); ++i) {
         ((Entity)GameState.entities.elementAt(i)).render(g);
      }

      this.snow.draw(g);
      for(int i = 0; i < this.panels.length; ++i) {
         this.panels[i].paint(g);
      }

      // The clip is reset so the text below is not cut by any clip left by the drawing above.
      g.setClip(0, 0, 320, 240);
      // Reward entries are {kind, subtype or item id, amount}.
      if (System.currentTimeMillis() - GameState.lastRewardTime < 2000L) {
         for(int i = 0; i < GameState.rewards.size(); ++i) {
            short[] reward = (short[])GameState.rewards.elementAt(i);
            String text;
            // Kind 3 shows the item's name and amount; any other kind shows gold when the subtype
            // is 0, else 战魂.
            if (reward[0] == 3) {
               text = SceneManager.findItemInfo(reward[1]).name + "×" + reward[2];
            } else {
               text = (reward[1] == 0 ? "金币+" : "战魂+") + reward[2];
            }

            // Lines stack downward from y 60, one font height plus 2 px apart.
            Util.drawText(g, text, GameTables.halfScreenWidth, 60 + i * (GameTables.fontHeight + 2), Graphics.TOP | Graphics.HCENTER, 0xFFFF00);
         }
      }

      Util.drawText(g, "保存", 5, 240 - GameTables.fontHeight - 5, 0, 0xFFFFFF);
      // The right label starts two wide characters and a 5 px margin in from the right edge.
      Util.drawText(g, "返回", 320 - GameTables.wideCharWidth * 2 - 5, 240 - GameTables.fontHeight - 5, 0, 0xFFFFFF);
   }

   public final void paintOverlay(Graphics g) {
      this.paint(g);
      // The wipe is drawn after the scene so it covers it.
      ScreenWipe.render(g);
   }
}
