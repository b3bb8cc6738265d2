package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One music player. A machine with no sound device leaves it silent: every failure is caught, so
 * the game goes on without music.
 */
public final class MidiPlayer {
   private Player player;

   // Creates and prefetches a player for the resource "/" + path, playing loops times (-1: for ever).
   public final void play(String path, String type, int loops) {
      try {
         this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/" + path), type);
         this.player.setLoopCount(loops);
         this.player.prefetch();
      } catch (Exception e) {
         this.player = null;
      }
   }

   public final void start() {
      try {
         this.player.start();
      } catch (Exception e) {
      }
   }

   public final void stop() {
      try {
         this.player.stop();
      } catch (Exception e) {
      }
   }

   public final void close() {
      try {
         this.player.close();
      } catch (Exception e) {
      }

      this.player = null;
   }
}
