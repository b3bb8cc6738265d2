/*
 * Plays the opening story as four scenes, each an animated sprite with a caption, faded in and out
 * through a black ARGB overlay whose alpha changes a little on every frame. setState(0) loads the
 * sprites, captions and overlay and must run before update or draw. update moves each scene
 * through three phases: the overlay fades out, the scene holds for a set time, then the overlay
 * fades back in and the next scene starts. Pressing the skip key, or reaching the end of the last
 * scene, sets GameState.nextState to 1 and switches to state 22. dispose frees the buffers and
 * evicts the sprites from ItemRegistry's cache.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PrologueScreen {
    private long stateStartTime;
    private Image backBuffer;
    private int[] pixelBuffer;
    private int currentIndex = 0;
    private int phase = 0;
    private SpriteAnimation[] actors;
    private String[] storyLines;
    /**
     * The actor is drawn 30 px below this and the caption starts 40 px below it.
     */
    private int textTop = 115;

    public final void setState(int state) {
        switch (state) {
            case 0:
                this.actors = new SpriteAnimation[4];
                this.actors[0] = ItemRegistry.loadSprite((short)230, false);
                this.actors[1] = ItemRegistry.loadSprite((short)231, false);
                this.actors[2] = ItemRegistry.loadSprite((short)232, false);
                this.actors[3] = ItemRegistry.loadSprite((short)233, false);
                this.storyLines = new String[]{"公元979年，辽国大举进犯中原，生灵涂炭，民不聊生", "宋太宗震怒，派大将杨继业和他的八位儿子镇守边关", "杨家将所到之处，辽军闻风丧胆，一时不敢小视中原", "但好景不长，辽国元帅呼延赞设伏，杨家将一门忠烈被敌军团团围住……"};
                this.currentIndex = 0;
                this.phase = 0;
                // A mutable MIDP image is opaque, so the overlay starts as fully opaque black and
                // phase 0 reveals the scene by lowering its alpha.
                this.backBuffer = Image.createImage(320, 240);
                Graphics graphics = this.backBuffer.getGraphics();
                graphics.setClip(0, 0, 320, 240);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 320, 240);
                // 320 * 240 = 76800 pixels, one int each in ARGB.
                this.pixelBuffer = new int[76800];
                this.backBuffer.getRGB(this.pixelBuffer, 0, 320, 0, 0, 320, 240);
                GameCanvas.inputReady = false;
            default:
        }
    }

    // Shifts the alpha of every pixel by 9 * step; returns false once nothing changed any more.
    private static boolean fadeAlpha(int[] pixels, int step) {
        boolean changed = false;

        for(int index = 0; index < pixels.length; ++index) {
            // The mask keeps the top byte, and the unsigned shift turns it into an alpha of 0 to
            // 255.
            int alpha = (pixels[index] & -16777216) >>> 24;
            int newAlpha = alpha + 9 * step;
            if (step > 0) {
                if (alpha < 255) {
                    // Clamped at 255: starting from 0 the alpha goes 0, 9, ... 252, 255, so the
                    // 30th call is the first to return false.
                    pixels[index] = (newAlpha > 255 ? 255 : newAlpha) << 24 | pixels[index] & 16777215;
                    changed = true;
                }
            } else if (alpha > 0) {
                pixels[index] = (newAlpha < 0 ? 0 : newAlpha) << 24 | pixels[index] & 16777215;
                changed = true;
            }
        }

        return changed;
    }

    /**
     * The last scene plays forward one step at a time until its animation finishes, and a restart
     * always advances it; every other scene steps by -1.
     */
    private void stepActor(boolean restart) {
        switch(this.currentIndex) {
            case 3:
                if (restart) {
                    this.actors[this.currentIndex].step(1);
                    return;
                }

                if (!this.actors[this.currentIndex].isFinished()) {
                    this.actors[this.currentIndex].step(1);
                    return;
                }
                break;
            default:
                this.actors[this.currentIndex].step(-1);
        }
    }

    private void updateIntro() {
        // Reached with state 31 as well, which hands control over to state 3 rather than playing.
        if (GameState.currentState == 15) {
            if (GameCanvas.isPressedThisFrame(524288)) {
                GameState.nextState = 1;
                GameState.setState(22);
                return;
            }

            switch(this.phase) {
                case 0:
                    if (!fadeAlpha(this.pixelBuffer, -1)) {
                        ++this.phase;
                        // The hold time in phase 1 is measured from the moment the overlay becomes
                        // fully transparent.
                        this.stateStartTime = System.currentTimeMillis();
                        return;
                    }

                    this.stepActor(false);
                    return;
                case 1:
                    // The last scene never enters phase 2, so currentIndex stops at 3 and stays
                    // inside the four-entry arrays.
                    if (this.currentIndex >= 3) {
                        // The last scene ends once its animation is finished, or after 7 seconds
                        // at most.
                        if (this.actors[this.currentIndex].isFinished() || System.currentTimeMillis() - this.stateStartTime > 7000L) {
                            GameState.nextState = 1;
                            GameState.setState(22);
                            return;
                        }

                        this.stepActor(false);
                        return;
                    }

                    // Scenes other than the last hold for 5 seconds and then fade back to black.
                    if (System.currentTimeMillis() - this.stateStartTime > 5000L) {
                        ++this.phase;
                        this.stateStartTime = 0L;
                        return;
                    }

                    this.stepActor(false);
                    return;
                case 2:
                    if (!fadeAlpha(this.pixelBuffer, 1)) {
                        this.phase = 0;
                        // The overlay is fully opaque again here, so switching the scene does not
                        // show on screen.
                        ++this.currentIndex;
                        this.stepActor(true);
                        return;
                    }

                    this.stepActor(false);
                default:
            }
        } else {
            GameState.setState(3);
        }
    }

    public final void update() {
        switch(GameState.currentState) {
            case 15:
                this.updateIntro();
                return;
            case 31:
                this.updateIntro();
            default:
        }
    }

    private void drawIntro(Graphics graphics) {
        graphics.setClip(0, 0, 320, 240);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 320, 240);
        this.actors[this.currentIndex].draw(graphics, GameTables.halfScreenWidth, this.textTop + 30);

        // Wrapping at 320 minus four wide characters while drawing at x = two wide characters
        // leaves equal side margins.
        String[] lines = Util.wrapText(GameTables.smallFont, this.storyLines[this.currentIndex], 320 - GameTables.wideCharWidth * 4);

        for(int line = 0; line < lines.length; ++line) {
            Util.drawText(graphics, lines[line], GameTables.wideCharWidth * 2, line * GameTables.fontHeight + this.textTop + 40, 0, 16777215);
        }

        switch(this.phase) {
            case 0:
            case 2:
                // The overlay is blended only during the fading phases; the case falls through, so
                // the skip label is drawn in every phase.
                graphics.drawRGB(this.pixelBuffer, 0, 320, 0, 0, 320, 240, true);
            default:
                Util.drawText(graphics, "跳过", 320 - GameTables.wideCharWidth * 2 - 5, 240 - GameTables.fontHeight - 5, 0, 16711680);
        }
    }

    public final void draw(Graphics graphics) {
        switch(GameState.currentState) {
            case 15:
                this.drawIntro(graphics);
            default:
        }
    }

    /**
     * The actors and story lines must be loaded again through setState(0) before update or draw is used.
     */
    public final void dispose() {
        this.backBuffer = null;
        this.pixelBuffer = null;

        for(int index = 0; index < this.actors.length; ++index) {
            // Sprites are cached under their id as a decimal string, so each one is evicted from
            // the cache before it is released.
            String key = "" + this.actors[index].id;
            ItemRegistry.spriteCache.remove(key);
            this.actors[index].release();
            this.actors[index] = null;
        }

        this.actors = null;
        this.storyLines = null;
    }
}
