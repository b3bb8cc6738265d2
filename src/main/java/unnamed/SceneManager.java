/*
 * Static loaders for the title scenes, panels, item table and save. setScene reads the item table
 * for scene 0, passes scenes 2 and 3 to the title screen, and builds the more-games page into
 * GameState for scene 5. reloadScene and saveScene share one record layout: int level, x, y, gold,
 * gems, item count, then three ints per item, written and read in the same order. openPage loads a
 * panel, makes its text the shared TextData.textTable and calls resetPanel to recompute paging.
 * readText reads a whole resource as UTF-8.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Loads what the title scenes and panels need, and keeps the item table and the save.
 */
public final class SceneManager {
   public static String[] textLines;
   /**
    * Filled by setScene(0) and searched by findItemInfo.
    */
   public static ItemInfo[] items;
   // What reloadScene read from the save; savedPlayer is null when there is none.
   public static Player savedPlayer;
   public static int savedLevel;

   public static void setScene(int scene) {
      switch(scene) {
         case 0:
            try {
               DataInputStream in = new DataInputStream(SceneManager.class.getResourceAsStream("/item"));
               // Table format: short row count, then per row short id, byte category, UTF name.
               items = new ItemInfo[in.readShort()];
               for(int i = 0; i < items.length; ++i) {
                  items[i] = new ItemInfo();
                  items[i].id = in.readShort();
                  items[i].category = in.readByte();
                  items[i].name = in.readUTF();
               }

               in.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;
         case 2:
            GameState.titleScreen.loadBackground();
            break;
         case 3:
            GameState.titleScreen.resume();
            break;
         case 5:
            if (GameState.images == null) {
               // One game a line; its picture is /other/more<i>.png.
               String[] games = Util.wrapText(GameTables.smallFont, readText("/other/more.txt"), Integer.MAX_VALUE);
               Image[] images = new Image[games.length];
               GameState.lineTexts = new String[games.length][];
               for(int i = 0; i < games.length; ++i) {
                  images[i] = Util.loadImage("/other/more" + i + ".png");
                  // Each game's text is then wrapped to 300 px for display.
                  GameState.lineTexts[i] = Util.wrapText(GameTables.smallFont, games[i], 300);
               }

               GameState.barImage = Util.loadImage("/other/bar.png");
               GameState.imageIndex = 0;
               GameState.progress = 0;
               // images is set last; it is the field the check above tests, so the page loads once
               // until updateMorePage clears it.
               GameState.images = images;
            }
      }
   }

   public static void exitToTitle() {
      // The about text is wrapped to 300 px into textLines.
      textLines = Util.wrapText(GameTables.smallFont, readText("/text/about.txt"), 300);
   }

   // Reads the save, if there is one, into savedLevel and savedPlayer.
   public static void reloadScene() {
      // Cleared first, so a missing store or record, or short data, leaves no save.
      savedPlayer = null;
      try {
         RecordStore store = RecordStore.openRecordStore("save", false);
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
         // The record bytes are already in memory, so the store is closed before parsing.
         store.closeRecordStore();
         savedLevel = in.readInt();
         Player player = new Player();
         player.x = in.readInt();
         player.y = in.readInt();
         player.gold = in.readInt();
         player.gems = in.readInt();
         for(int count = in.readInt(); count > 0; --count) {
            // Java evaluates the array elements left to right, giving kind, id, amount in the
            // order saveScene wrote them.
            player.items.addElement(new int[]{in.readInt(), in.readInt(), in.readInt()});
         }

         savedPlayer = player;
      } catch (Exception e) {
      }
   }

   // Writes the level and the player to the one record of the store "save".
   public static void saveScene() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         Player player = GameState.player;
         // This order must match what reloadScene reads.
         out.writeInt(GameTables.currentLevel);
         out.writeInt(player.x);
         out.writeInt(player.y);
         out.writeInt(player.gold);
         out.writeInt(player.gems);
         out.writeInt(player.items.size());
         for(int i = 0; i < player.items.size(); ++i) {
            int[] item = (int[])player.items.elementAt(i);
            out.writeInt(item[0]);
            out.writeInt(item[1]);
            out.writeInt(item[2]);
         }

         byte[] data = bytes.toByteArray();
         RecordStore store = RecordStore.openRecordStore("save", true);
         // The first save adds the record, which gets id 1 in a new store; later saves overwrite
         // record 1.
         if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static UiPanel loadPanel(int id) {
      return new UiPanel(new DataInputStream(SceneManager.class.getResourceAsStream("/ui/" + id)));
   }

   // Loads the panel /ui/<id> and makes its text the page that panel shows.
   public static UiPanel openPage(int id) {
      UiPanel panel = loadPanel(id);
      String text;
      switch(id) {
         case 10:
            // Page 10 shows what reloadScene last read, so it reflects the save only after
            // reloadScene has run.
            if (savedPlayer == null) {
               text = "没有存档";
            } else {
               text = "等级：" + savedLevel + "\n金币：" + savedPlayer.gold + "\n战魂：" + savedPlayer.gems;
            }
            break;
         case 11:
            text = GameCanvas.soundSetting > 0 ? "声音：开" : "声音：关";
            break;
         default:
            text = readText("/text/help.txt");
      }

      // One wide character's width is left free inside the panel.
      TextData.textTable = new TextData(Util.wrapText(GameTables.smallFont, text, panel.width - GameTables.wideCharWidth));
      resetPanel();
      return panel;
   }

   public static void resetPanel() {
      GameTables.selectedIndex = 0;
      // Ceiling division: 12 lines at 5 per page gives (12 + 4) / 5 = 3 pages; no lines gives 0.
      GameTables.pageCount = (TextData.textTable.lines.length + GameTables.maxVisibleLines - 1) / GameTables.maxVisibleLines;
   }

   public static ItemInfo findItemInfo(short id) {
      for(int i = 0; i < items.length; ++i) {
         if (items[i].id == id) {
            return items[i];
         }
      }

      // null when no row has the id.
      return null;
   }

   private static String readText(String path) {
      try {
         InputStream in = SceneManager.class.getResourceAsStream(path);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         // Read one byte at a time until read returns -1 at the end.
         for(int b = in.read(); b >= 0; b = in.read()) {
            bytes.write(b);
         }

         in.close();
         return new String(bytes.toByteArray(), "UTF-8");
      } catch (Exception e) {
         // A missing resource or any read error gives an empty string.
         return "";
      }
   }
}
