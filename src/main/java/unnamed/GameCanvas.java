/*
 * Turns raw key events into bit flags and per-frame action codes, starts and stops MIDI music, and
 * paints whichever screen the shared GameState selects. keyPressed and keyReleased only OR bits
 * into heldKeys, pressedKeys and releasedKeys. snapshotKeys copies those bits into the frame
 * fields that mapKeysToAction reads, so each frame must call snapshotKeys before polling. paint
 * chooses between the confirm dialogs, a pause screen and the per-state screens. hideNotify and
 * showNotify keep GameState.hidden and paused in step with whether the canvas is visible.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * All input and audio state is static, so other classes can read it without holding a reference to
 * the canvas.
 */
public final class GameCanvas extends Canvas {
   /**
    * Bits of keys currently down. A bit is set on press and cleared on release, and snapshotKeys
    * never clears it, so it carries over from frame to frame.
    */
   public static int heldKeys = 0;
   /**
    * Bits of keys pressed since the last snapshotKeys. A key pressed and released between two
    * snapshots keeps its bit here even though heldKeys has already dropped it.
    */
   public static int pressedKeys = 0;
   public static int releasedKeys = 0;
   /**
    * Copies taken by snapshotKeys. The action chain reads these, so key events that arrive
    * mid-frame do not change the current frame's action.
    */
   public static int frameHeldKeys = 0;
   public static int framePressedKeys = 0;
   /**
    * When false, pollAction hands out queuedKey instead of reading the key flags.
    */
   public static boolean inputReady = false;
   /**
    * When false, mapKeysToAction returns -1 whatever is pressed.
    */
   public static boolean canPoll = true;
   /**
    * One-shot value for the queued path. It is reset to -1 as soon as it is returned, so each
    * queued value is delivered once.
    */
   public static int queuedKey = -1;
   /**
    * When not -1, any computed action other than this one becomes -1.
    */
   public static int lockedKey = -1;
   /**
    * Read only to keep action 30 from being reported while it is already the last action.
    */
   public static int lastAction = 0;
   /**
    * Null whenever no music is playing; stopMusic sets it back to null after closing it.
    */
   public static MidiPlayer midiPlayer = null;
   public static int soundSetting = 0;
   public static int menuIndex = 0;
   public static int statusBarHeight = 0;
   /**
    * Suffixes cycled by paint while resuming, one step per paint call.
    */
   public String[] loadingDots = new String[]{".", "..", "..."};
   public int dotIndex;

   public GameCanvas() {
      this.setFullScreenMode(true);
      // Marks input ready, so pollAction reads the key flags rather than the queue unless other
      // code clears this flag.
      inputReady = true;
   }

   public static final boolean isPressedThisFrame(int flag) {
      return (framePressedKeys & flag) != 0;
   }

   private static boolean isHeldThisFrame(int flag) {
      return (frameHeldKeys & flag) != 0;
   }

   public static final boolean hasHeldKeys() {
      return heldKeys != 0;
   }

   /**
    * The queue is consulted only while inputReady is false.
    */
   public static final int pollAction() {
      return mapKeysToAction(true);
   }

   // Translates this frame's key flags into an action code, or -1 when there is none.
   public static final int mapKeysToAction(boolean useQueue) {
      // The result stays -1 when nothing matches. It also becomes -1 when lockedKey filters the
      // match out.
      int action = -1;
      if (!canPoll) {
         return -1;
      } else {
         // The queued path never looks at key flags. It returns queuedKey once and then -1 until
         // something queues a value again.
         if (useQueue && !inputReady) {
            if (queuedKey >= 0) {
               int queued = queuedKey;
               queuedKey = -1;
               return queued;
            }

            return -1;
         } else {
            // Checks run in a fixed priority. The 64/32768 pair comes first, as a fresh press (4)
            // and then as a hold (9). Next come single presses, then the four paired presses (0 to
            // 3), then the same pairs held (5 to 8), then any held key (999). So while 32768 is
            // held, pressing KEY_NUM1 still yields 9, not 10.
            if (!isPressedThisFrame(64) && !isPressedThisFrame(32768)) {
               if (!isHeldThisFrame(64) && !isHeldThisFrame(32768)) {
                  if (isPressedThisFrame(4)) {
                     action = 10;
                  } else if (isPressedThisFrame(16)) {
                     action = 11;
                  } else if (isPressedThisFrame(256)) {
                     action = 12;
                  } else if (isPressedThisFrame(1024)) {
                     action = 13;
                  } else if (isPressedThisFrame(65536)) {
                     action = 20;
                  } else if (isPressedThisFrame(131072)) {
                     action = 21;
                  } else if (isPressedThisFrame(262144) && lastAction != 30) {
                     action = 30;
                  } else if (isPressedThisFrame(524288)) {
                     action = 31;
                  } else if (isPressedThisFrame(2)) {
                     action = 99;
                  } else if (!isPressedThisFrame(2048) && !isPressedThisFrame(8)) {
                     if (!isPressedThisFrame(4096) && !isPressedThisFrame(512)) {
                        if (!isPressedThisFrame(8192) && !isPressedThisFrame(32)) {
                           if (!isPressedThisFrame(16384) && !isPressedThisFrame(128)) {
                              if (!isHeldThisFrame(2048) && !isHeldThisFrame(8)) {
                                 if (!isHeldThisFrame(4096) && !isHeldThisFrame(512)) {
                                    if (!isHeldThisFrame(8192) && !isHeldThisFrame(32)) {
                                       if (!isHeldThisFrame(16384) && !isHeldThisFrame(128)) {
                                          // This test uses the live heldKeys rather than the frame
                                          // copy. It catches held bits with no hold action of
                                          // their own, so holding KEY_NUM1 gives 10 on its first
                                          // frame and 999 afterwards.
                                          if (hasHeldKeys()) {
                                             action = 999;
                                          }
                                       } else {
                                          action = 8;
                                       }
                                    } else {
                                       action = 7;
                                    }
                                 } else {
                                    action = 6;
                                 }
                              } else {
                                 action = 5;
                              }
                           } else {
                              action = 3;
                           }
                        } else {
                           action = 2;
                        }
                     } else {
                        action = 1;
                     }
                  } else {
                     action = 0;
                  }
               } else {
                  action = 9;
               }
            } else {
               action = 4;
            }
         }

         // The lock is applied after the whole chain, so it can also erase 999. With lockedKey 0,
         // action 3 becomes -1.
         if (lockedKey != -1 && lockedKey != action) {
            action = -1;
         }

         return action;
      }
   }

   /**
    * Drops every key bit, both live and per-frame, so no key counts as held until a new keyPressed
    * arrives.
    */
   public static final void clearKeys() {
      heldKeys = 0;
      pressedKeys = 0;
      releasedKeys = 0;
      frameHeldKeys = 0;
      framePressedKeys = 0;
   }

   /**
    * The frame fields take the accumulated bits, then pressed and released restart empty while
    * heldKeys carries over. A key held across frames is therefore pressed for one frame and held
    * afterwards.
    */
   public static final void snapshotKeys() {
      framePressedKeys = pressedKeys;
      frameHeldKeys = heldKeys;
      pressedKeys = 0;
      releasedKeys = 0;
   }

   // Maps a raw key code to its bit flag; non-numeric keys depend on the configured key layout.
   private static final int keyToFlag(int keyCode) {
      // Negative codes are folded to positive before matching, so -5 and 5 reach the same branch.
      if (keyCode < 0) {
         keyCode = -keyCode;
      }

      // 0 is returned for unrecognised codes, and ORing 0 into the masks changes nothing, so
      // unknown keys are ignored.
      int flag = 0;
      // Keypad constants are tested before the layout tables, so they win over any layout entry
      // with the same code. KEY_NUM5 is tested before the digit range, so it gets 32768 instead of
      // 1 << 6.
      if (keyCode == KEY_POUND) {
         flag = 131072;
      } else if (keyCode == KEY_STAR) {
         flag = 65536;
      } else if (keyCode == KEY_NUM5) {
         flag = 32768;
      } else if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
         // Each digit gets one bit from its character code: KEY_NUM0 (48) gives 1 << 1 = 2 and
         // KEY_NUM9 (57) gives 1 << 10 = 1024.
         flag = 1 << keyCode - 47;
      } else {
         // Layouts 0 and 2 share one table that also covers letter codes, and layouts 3 and 4 use
         // identical mappings. Any other layout value maps nothing here.
         switch(GameTables.keyLayout) {
         case 0:
         case 2:
            if (keyCode == 5) {
               flag = 32768;
            } else if (keyCode == 6) {
               flag = 262144;
            } else if (keyCode == 7) {
               flag = 524288;
            } else if (keyCode == 1) {
               flag = 2048;
            } else if (keyCode == 2) {
               flag = 4096;
            } else if (keyCode == 3) {
               flag = 8192;
            } else if (keyCode == 4) {
               flag = 16384;
            } else if (keyCode == 114) {
               flag = 4;
            } else if (keyCode == 109) {
               flag = 2;
            } else if (keyCode == 116) {
               flag = 8;
            } else if (keyCode == 121) {
               flag = 16;
            } else if (keyCode == 102) {
               flag = 32;
            } else if (keyCode == 103) {
               flag = 64;
            } else if (keyCode == 104) {
               flag = 128;
            } else if (keyCode == 118) {
               flag = 256;
            } else if (keyCode == 98) {
               flag = 512;
            } else if (keyCode == 110) {
               flag = 1024;
            } else if (keyCode == 117) {
               flag = 65536;
            } else if (keyCode == 106) {
               flag = 131072;
            }
            break;
         case 1:
            if (keyCode == 20) {
               flag = 32768;
            } else if (keyCode == 22) {
               flag = 262144;
            } else if (keyCode == 21) {
               flag = 524288;
            } else if (keyCode == 1) {
               flag = 2048;
            } else if (keyCode == 6) {
               flag = 4096;
            } else if (keyCode == 2) {
               flag = 8192;
            } else if (keyCode == 5) {
               flag = 16384;
            }
            break;
         case 3:
            if (keyCode == 5) {
               flag = 32768;
            } else if (keyCode == 21) {
               flag = 262144;
            } else if (keyCode == 22) {
               flag = 524288;
            } else if (keyCode == 1) {
               flag = 2048;
            } else if (keyCode == 2) {
               flag = 4096;
            } else if (keyCode == 3) {
               flag = 8192;
            } else if (keyCode == 4) {
               flag = 16384;
            }
            break;
         case 4:
            if (keyCode == 5) {
               flag = 32768;
            } else if (keyCode == 21) {
               flag = 262144;
            } else if (keyCode == 22) {
               flag = 524288;
            } else if (keyCode == 1) {
               flag = 2048;
            } else if (keyCode == 2) {
               flag = 4096;
            } else if (keyCode == 3) {
               flag = 8192;
            } else if (keyCode == 4) {
               flag = 16384;
            }
         }
      }

      return flag;
   }

   public static void playMusic(String path) {
      // stopMusic leaves midiPlayer null, so the null check passes and every call starts a new
      // player for the given path.
      stopMusic();
      if (midiPlayer == null) {
         midiPlayer = new MidiPlayer();
         midiPlayer.play(path, "audio/midi", -1);
      }

   }

   public static void stopMusic() {
      // Stops and closes the player before dropping the reference; does nothing when no player
      // exists.
      if (midiPlayer != null) {
         midiPlayer.stop();
         midiPlayer.close();
         midiPlayer = null;
      }

   }

   public final void keyPressed(int keyCode) {
      // The same flag goes into both masks. It stays in pressedKeys until the next snapshotKeys
      // and in heldKeys until the matching release.
      int flag = keyToFlag(keyCode);
      pressedKeys |= flag;
      heldKeys |= flag;
   }

   public final void keyReleased(int keyCode) {
      int flag = keyToFlag(keyCode);
      // Only the released bit is cleared from heldKeys. pressedKeys is left alone, so a quick tap
      // still shows as a press at the next snapshot.
      releasedKeys |= flag;
      heldKeys &= ~flag;
   }

   private static void drawExitConfirm(Graphics g) {
      String title = "是否退出游戏";
      // Shift binds looser than subtraction, so this is (320 - width) / 2; a 96-pixel-wide title
      // gives x = 112.
      int x = 320 - GameTables.smallFont.stringWidth(title) >> 1;
      int y = 240 - GameTables.fontHeight >> 1;
      drawFrame(g, 0, 0, 320, 240);
      Util.drawText(g, title, x, y, 0, 16777215);
      Util.drawText(g, "确认", 4, 240 - GameTables.fontHeight, 0, 16777215);
      // The right-hand label is placed for a two-character width, inset 4 pixels from the edge.
      Util.drawText(g, "取消", 320 - 2 * GameTables.wideCharWidth - 4, 240 - GameTables.fontHeight, 0, 16777215);
   }

   private static void drawReturnConfirm(Graphics g) {
      // Wrapped to the screen width less one wide character, which leaves room for the per-line x
      // offset used below.
      String[] lines = Util.wrapText(GameTables.smallFont, "请及时保存游戏，以免因此操作导致游戏进度丢失，确定返回主菜单，取消返回游戏", 320 - 2 * GameTables.wideCharWidth);
      int lineCount = lines.length;
      drawFrame(g, 0, 0, 320, 240);
      int line = 0;

      while(true) {
         if (line >= lineCount) {
            Util.drawText(g, "确认", 0, 240 - GameTables.fontHeight, 0, 16777215);
            Util.drawText(g, "取消", 320 - 2 * GameTables.wideCharWidth, 240 - GameTables.fontHeight, 0, 16777215);
            return;
         }

         // Lines start one line down and are spaced fontHeight + 2 apart; with fontHeight 16 the
         // third line sits at y = 16 + 2 * 18 = 52.
         Util.drawText(g, lines[line], GameTables.wideCharWidth, GameTables.fontHeight + line * (GameTables.fontHeight + 2), 0, 16777215);
         ++line;
      }
   }

   public static void drawFrame(Graphics g, int x, int y, int width, int height) {
      // Resets the clip to the full screen first, so a clip left by earlier drawing cannot cut off
      // the frame.
      g.setClip(0, 0, 320, 240);
      g.setColor(2910028);
      g.fillRect(x, y, width, height);
      g.setColor(2757646);
      // The second fill is inset by 2 pixels on each side, leaving a 2-pixel border in the first
      // colour.
      g.fillRect(x + 2, y + 2, width - 4, height - 4);
   }

   public static void applyShake(Graphics g, int scale) {
      if (GameState.shakeEnabled) {
         // The step index wraps around with shakeTick. The vertical shift stays on the Graphics
         // for everything drawn afterwards: with scale 2, an entry of 3 moves drawing down 6
         // pixels.
         int step = GameTables.offsetSteps[GameState.shakeTick % GameTables.offsetSteps.length];
         g.translate(0, step * scale);
      }

   }

   public static void drawFlash(Graphics g, int evenColor, int oddColor) {
      if (GameState.flashEnabled) {
         // Only one tick in four uses evenColor: ticks 0, 4 and 8 get it, and ticks 1 to 3 get
         // oddColor.
         if (GameState.flashTick % 4 == 0) {
            g.setColor(evenColor);
         } else {
            g.setColor(oddColor);
         }

         g.fillRect(0, 0, 320, 240);
      }

   }

   private static void drawMorePage(Graphics g) {
      // Only images and lineTexts are checked here. imageIndex picks both the picture and its text
      // lines.
      if (GameState.images != null && GameState.lineTexts != null) {
         int imageX = 320 - GameState.images[GameState.imageIndex].getWidth() >> 1;
         g.drawImage(GameState.images[GameState.imageIndex], imageX, 0, 0);
         int textY = GameState.images[GameState.imageIndex].getHeight() + 15;

         for(int line = 0; line < GameState.lineTexts[GameState.imageIndex].length; ++line) {
            g.setColor(16777215);
            int textX = 320 - GameTables.smallFont.stringWidth(GameState.lineTexts[GameState.imageIndex][line]) >> 1;
            g.drawString(GameState.lineTexts[GameState.imageIndex][line], textX, textY + line * (GameTables.fontHeight + 2), 0);
         }

         // The bar sits just above the bottom labels: with fontHeight 16, barY is 212 and the
         // labels are at y = 219. The fill starts 2 pixels inside the 120-wide outline, so
         // progress is a width in pixels.
         int barY = 240 - GameTables.fontHeight - 5 - 7;
         g.setColor(16711680);
         g.drawRect(100, barY, 120, 7);
         g.fillRect(102, barY + 2, GameState.progress, 4);
         // The side image is drawn at the left edge and, through Util.drawRegion, again flush with
         // the right edge, both centred vertically.
         int barWidth = GameState.barImage.getWidth();
         int barHeight = GameState.barImage.getHeight();
         int sideY = 240 - barHeight >> 1;
         g.drawImage(GameState.barImage, 0, sideY, 0);
         Util.drawRegion(g, GameState.barImage, 320 - barWidth, sideY, 0, 0, barWidth, barHeight, 2);
         switch(GameState.currentState) {
         case 5:
            Util.drawText(g, "免费下载", 5, 240 - GameTables.fontHeight - 5, 0, 16777215);
            Util.drawText(g, "返回", 320 - GameTables.wideCharWidth * 2 - 5, 240 - GameTables.fontHeight - 5, 0, 16777215);
         }
      }

   }

   public final void paint(Graphics g) {
      // Cleared at the start and set true again on every branch, so it reads false only while a
      // paint is in progress.
      GameState.needsRepaint = false;
      g.setFont(GameTables.smallFont);
      g.setClip(0, 0, 320, 240);
      g.setColor(0);
      g.fillRect(0, 0, 320, 240);
      // Branch order sets precedence: exit confirm first, then return confirm, then hidden (left
      // as a black screen), then paused, then the per-state screens.
      if (GameState.showExitConfirm) {
         drawExitConfirm(g);
         GameState.needsRepaint = true;
      } else if (GameState.showReturnConfirm) {
         drawReturnConfirm(g);
         GameState.needsRepaint = true;
      } else if (GameState.hidden) {
         GameState.needsRepaint = true;
      } else {
         if (GameState.paused) {
            g.setColor(0);
            g.fillRect(0, 0, 320, 240);
            // Centred from the paused title's character count, and the resuming text reuses the
            // same x.
            int x = 320 - "游戏暂停".length() * GameTables.wideCharWidth >> 1;
            int y = 240 - GameTables.fontHeight >> 1;
            g.setColor(16777215);
            if (!GameState.resuming) {
               g.drawString("游戏暂停", x, y, 0);
               Util.drawText(g, "恢复游戏", 320 - 4 * GameTables.wideCharWidth, 240 - GameTables.fontHeight, 0, 16777215);
            } else {
               // Steps the dot suffix through 0, 1, 2 and back to 0, one step per paint, so the
               // animation speed follows the repaint rate.
               if (this.dotIndex < this.loadingDots.length - 1) {
                  ++this.dotIndex;
               } else {
                  this.dotIndex = 0;
               }

               g.drawString("恢复中" + this.loadingDots[this.dotIndex], x, y, 0);
            }

            GameState.needsRepaint = true;
         } else {
            // Exceptions from any screen's painting are printed and swallowed, so needsRepaint is
            // still set and later frames keep painting.
            try {
               // When an overlay is active, every screen except 32 is painted through
               // paintOverlay. Screen 32 still uses gameScreen.paint below.
               if (GameState.useOverlay && GameState.currentState != 32) {
                  if (GameState.gameScreen != null) {
                     GameState.gameScreen.paintOverlay(g);
                  }
               } else {
                  // States 0 to 4 share the title screen, 5 shows the more page, and 15 and 31
                  // show the prologue. Unlisted or unknown states draw nothing past the black
                  // fill.
                  switch(GameState.currentState) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                     if (GameState.titleScreen != null) {
                        GameState.titleScreen.paint(g);
                     }
                     break;
                  case 5:
                     drawMorePage(g);
                     break;
                  case 6:
                  case 7:
                  case 8:
                  case 10:
                  case 11:
                  case 12:
                  case 13:
                  case 14:
                  case 16:
                  case 17:
                  case 18:
                  case 19:
                  case 25:
                  case 26:
                  case 28:
                  case 29:
                  case 30:
                  default:
                     break;
                  case 9:
                  case 20:
                  case 21:
                  case 22:
                  case 23:
                  case 24:
                  case 27:
                  case 32:
                     if (GameState.gameScreen != null) {
                        GameState.gameScreen.paint(g);
                     }
                     break;
                  case 15:
                  case 31:
                     if (GameState.prologueScreen != null) {
                        GameState.prologueScreen.draw(g);
                     }
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            GameState.needsRepaint = true;
         }

      }
   }

   public final void hideNotify() {
      // Without keepAlive, hiding the canvas pauses the game and stops the music. Keys are cleared
      // in every case, so keys that were down when the canvas was hidden do not stay held
      // afterwards.
      if (!GameState.keepAlive) {
         GameState.hidden = true;
         GameState.paused = true;
         stopMusic();
      }

      clearKeys();
   }

   public final void showNotify() {
      // Only hidden is reset. paused stays set, so paint keeps showing the pause screen until
      // other code clears it.
      GameState.hidden = false;
   }
}
