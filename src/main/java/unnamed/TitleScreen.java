/*
 * Runs the front-end screens in order: a two-phase logo splash, a sound on/off prompt, a
 * press-any-key screen, and the main menu, plus a text page shown over the menu. update and paint
 * both switch on GameState.currentState, so each state pairs one updater with one painter, and
 * screens move on by calling GameState.setState. stateStartTime is the one timer shared by every
 * screen; each loader restarts it before its screen reads it. Images are loaded by loadLogo,
 * loadBackground and loadResources, and dropped by clearLogo, unloadImages and releaseResources.
 * All drawing assumes a fixed 320x240 screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen {

	// fm0 + fm1
	private Image[] backgroundImages;

	// logo_mobile + logo
	private Image[] logoImages;
	/**
	 * Index into logoImages for the image drawn, and it also picks the fill color behind it.
	 */
	private int logoPhase;

	// r0 r1 r2 + fmenu
	private Image[] menuImages;

	// scene timing
	private long stateStartTime;

	// Press Any Key animation
	private int animFrame;
	/**
	 * Set by the animFrame cycle in updatePressKey and read only by drawPressKey.
	 */
	private boolean showPressKeyHint;

	// main menu state
	private int blinkOffset;

	// recommend image
	private Image recommendImage;

	public TitleScreen() {
	}

	/**
	 * Only the logo and menu images are dropped here. loadResources refills menuImages when it is
	 * null, so a later resume reloads them.
	 */
	public final void unloadImages() {
		this.logoImages = null;
		this.menuImages = null;
	}

	// ========== Logo 演出 ==========

	public final void loadLogo() {
		logoImages = new Image[2];
		logoImages[0] = Util.loadImage("/other/logo_mobile.png");
		logoImages[1] = Util.loadImage("/other/logo");
		stateStartTime = System.currentTimeMillis();
		logoPhase = 0;
	}

	private void updateLogo() {
		switch (logoPhase) {
			case 0:
				// Phase 0 shows the first logo on white for over 1000 ms, then phase 1 shows the
				// second on black for over 1500 ms. After that the logo images are cleared and
				// state 1, the sound prompt, begins.
				if (System.currentTimeMillis() - stateStartTime > 1000L) {
					SceneManager.setScene(0);
					SceneManager.setScene(1);
					logoPhase = 1;
					stateStartTime = System.currentTimeMillis();
				}
				break;
			case 1:
				if (System.currentTimeMillis() - stateStartTime > 1500L) {
					clearLogo();
					GameState.setState(1);
				}
				break;
		}
	}

	private void drawLogo(Graphics g) {
		if (logoPhase > 0) {
			g.setColor(0);
		} else {
			g.setColor(0xFFFFFF);
		}
		g.fillRect(0, 0, 320, 240);
		if (logoImages != null) {
			// Centered with a shift in place of halving; a 200 px wide logo gives x = (320 - 200)
			// >> 1 = 60.
			g.drawImage(logoImages[logoPhase],
				(320 - logoImages[logoPhase].getWidth()) >> 1,
				(240 - logoImages[logoPhase].getHeight()) >> 1, 0);
		}
	}

	private void clearLogo() {
		logoImages = null;
		stateStartTime = 0;
	}

	// ========== 声音选择 ==========

	private static void handleSoundChoice() {
		// soundSetting is 0 when sound is off and 1 when it is on. resume only restarts the music
		// when it is above 0.
		if (GameCanvas.isPressedThisFrame(524288)) {
			// The first key code turns sound off. Either of the other two turns it on. Both
			// branches then go to state 2 and scene 2.
			GameCanvas.clearKeys();
			GameCanvas.soundSetting = 0;
			GameState.setState(2);
			SceneManager.setScene(2);
		} else if (GameCanvas.isPressedThisFrame(262144) || GameCanvas.isPressedThisFrame(32768)) {
			GameCanvas.clearKeys();
			GameCanvas.soundSetting = 1;
			// midiPlayer is used right after playMusic, so playMusic must leave it non-null.
			GameCanvas.playMusic("fight.mid");
			GameCanvas.midiPlayer.start();
			GameState.setState(2);
			SceneManager.setScene(2);
		}
	}

	private static void drawSoundPrompt(Graphics g) {
		GameCanvas.drawFrame(g, 0, 0, 320, 240);
		Util.drawText(g, "开启游戏声音？", GameTables.halfScreenWidth, 120, Graphics.BASELINE | Graphics.HCENTER, 0xFFFFFF);
		Util.drawText(g, "是", 5, 240 - GameTables.fontHeight - 5, 0, 0xFFFFFF);
		// The right label sits one wide character plus a 5 px margin in from the right edge, on
		// the same baseline as the left label.
		Util.drawText(g, "否", 320 - GameTables.wideCharWidth - 5, 240 - GameTables.fontHeight - 5, 0, 0xFFFFFF);
	}

	// ========== Press Any Key ==========

	public final void loadBackground() {
		backgroundImages = new Image[2];
		backgroundImages[0] = Util.loadImage("/other/fm0.png");
		backgroundImages[1] = Util.loadImage("/other/fm1.png");
		stateStartTime = System.currentTimeMillis();
	}

	private void resetAnim() {
		stateStartTime = 0L;
		animFrame = 0;
		showPressKeyHint = false;
	}

	private void updatePressKey() {
		// Keys are accepted only once more than 1000 ms have passed since loadBackground set the
		// timer.
		long delta = System.currentTimeMillis() - stateStartTime;
		if (delta > 1000L && GameCanvas.hasHeldKeys()) {
			GameState.setState(3);
			GameCanvas.clearKeys();
			resetAnim();
			SceneManager.setScene(3);
		}

		// Trace from 0: four updates leave the hint hidden (frames 1-4), then four show it (5-8).
		// On the next update animFrame goes back to 0 and the hint stays shown, so the cycle is 9
		// updates long.
		if (animFrame < 4) {
			animFrame++;
			showPressKeyHint = false;
		} else if (animFrame < 8) {
			animFrame++;
			showPressKeyHint = true;
		} else {
			animFrame = 0;
		}
	}

	private void drawPressKey(Graphics g) {
		GameCanvas.drawFrame(g, 0, 0, 320, 240);
		if (backgroundImages[0] != null) {
			g.drawImage(backgroundImages[0], 0, 0, 0);
		}
		if (backgroundImages[1] != null) {
			// fm1 is anchored to the bottom edge by its own height, while fm0 starts at the
			// top-left.
			g.drawImage(backgroundImages[1], 0, 240 - backgroundImages[1].getHeight(), 0);
		}
		if (showPressKeyHint) {
			g.setColor(0xFFFFFF);
			String hint = "按任意键继续";
			int hintW = GameTables.smallFont.stringWidth(hint);
			// Right and bottom aligned: x is 320 minus the text width in smallFont.
			g.drawString(hint, 320 - hintW, 240 - GameTables.fontHeight, 0);
		}
	}

	// ========== Resource loading: resume/releaseResources ==========

	private void loadResources() {
		// Each resource is built only when its field is null, so repeated resume calls reuse what
		// is loaded. A two-image array left by loadBackground is kept, and the menu draws only
		// index 0.
		if (backgroundImages == null) {
			backgroundImages = new Image[1];
			backgroundImages[0] = Util.loadImage("/other/fm0.png");
		}
		if (menuImages == null) {
			menuImages = new Image[4];
			menuImages[0] = Util.loadImage("/other/r0");
			menuImages[1] = Util.loadImage("/other/r1");
			menuImages[2] = Util.loadImage("/other/r2");
			menuImages[3] = Util.loadImage("/other/fmenu");
		}
		if (recommendImage == null) {
			recommendImage = Util.loadImage("/recommend.png");
		}
		if (overlayPixels == null) {
			// Builds a black 320x240 image and reads its pixels into 76800 = 320 * 240 ints. Each
			// pixel then gets alpha 0x80, giving a half-transparent dark layer that drawRGB lays
			// under panels and text.
			Image tmp = Image.createImage(320, 240);
			Graphics tG = tmp.getGraphics();
			tG.setClip(0, 0, 320, 240);
			tG.setColor(0);
			tG.fillRect(0, 0, 320, 240);
			overlayPixels = new int[76800];
			tmp.getRGB(overlayPixels, 0, 320, 0, 0, 320, 240);
			for (int i = 0; i < overlayPixels.length; i++) {
				overlayPixels[i] = 0x80000000 | (overlayPixels[i] & 0xFFFFFF);
			}
		}
		stateStartTime = System.currentTimeMillis();
	}

	public final void resume() {
		// Music starts only if sound was chosen and no player exists yet, so a running track is
		// not restarted.
		if (GameCanvas.soundSetting > 0 && GameCanvas.midiPlayer == null) {
			GameCanvas.playMusic("fight.mid");
			GameCanvas.midiPlayer.start();
		}
		loadResources();
	}

	/**
	 * Clears everything loadResources creates, so the next resume rebuilds it all, and resets the
	 * recommend blink to the left half.
	 */
	public final void releaseResources() {
		menuImages = null;
		backgroundImages = null;
		overlayPixels = null;
		recommendImage = null;
		blinkOffset = 0;
		stateStartTime = 0L;
	}

	// ========== Main Menu ==========

	private int[] overlayPixels;

	private void drawMenu(Graphics g) {
		GameCanvas.drawFrame(g, 0, 0, 320, 240);

		g.setClip(0, 0, 320, 240);
		if (backgroundImages[0] != null) {
			g.drawImage(backgroundImages[0], 0, 0, 0);
		}

		if (menuImages != null) {
			int menuX = (320 - menuImages[3].getWidth()) >> 1;
			// fmenu holds six stacked rows. A 600 px tall sheet gives 100 px rows, so menuY = 240
			// - 100 - 18 = 122.
			int menuY = 240 - menuImages[3].getHeight() / 6 - 18;

			int tileW = menuImages[0].getWidth();
			// The +1 covers the remainder of the width. With 48 px tiles, 320 / 48 = 6, so 7 tiles
			// are drawn, covering 336 px.
			int numTiles = 320 / tileW + 1;
			for (int t = 0; t < numTiles; t++) {
				g.drawImage(menuImages[0], t * tileW, menuY - 2, 0);
			}

			// r1 与其镜像
			Util.drawRegion(g, menuImages[1], menuX - 19, menuY - 3, 0, 0,
				menuImages[1].getWidth(), menuImages[1].getHeight(), 0);
			Util.drawRegion(g, menuImages[1], (menuX - 19) + menuImages[1].getWidth(), menuY - 3, 0, 0,
				menuImages[1].getWidth(), menuImages[1].getHeight(), 2);

			// r2 左右各一
			Util.drawRegion(g, menuImages[2], (menuX - 24) - menuImages[2].getWidth(), menuY + 6, 0, 0,
				menuImages[2].getWidth(), menuImages[2].getHeight(), 0);
			// The right-hand r2 starts 5 px past the end of the two side-by-side r1 copies.
			Util.drawRegion(g, menuImages[2], (menuX - 19) + 2 * menuImages[1].getWidth() + 5, menuY + 6, 0, 0,
				menuImages[2].getWidth(), menuImages[2].getHeight(), 2);

			// 当前选中项
			for (int i = 0; i < 6; i++) {
				// Only the row matching menuIndex is drawn. A menuIndex outside 0..5 draws no
				// selection.
				if (i == GameCanvas.menuIndex) {
					int imgH = menuImages[3].getHeight() / 6;
					int srcY = imgH * i;
					Util.drawRegion(g, menuImages[3], menuX, menuY, 0, srcY,
						menuImages[3].getWidth(), imgH, 0);
					break;
				}
			}
		}

		// 推荐图（右下角，两半交替）
		if (recommendImage != null) {
			int halfW = recommendImage.getWidth() >> 1;
			int imgH = recommendImage.getHeight();
			// The image holds two halves side by side; blinkOffset, 0 or halfW, picks the source x
			// of the half shown.
			Util.drawRegion(g, recommendImage, 320 - halfW, 240 - imgH, blinkOffset, 0, halfW, imgH, 0);
		}

		// Modal overlays
		if (GameState.readPanel != null) {
			// Each open panel adds its own dark layer before painting. If several panels are open,
			// they stack in the order read, return, confirm.
			g.drawRGB(overlayPixels, 0, 320, 0, 0, 320, 240, true);
			GameState.readPanel.paint(g);
			Util.drawText(g, "读取", 5, 240 - GameTables.fontHeight - 5, 0, 0xFFFFFF);
			Util.drawText(g, "返回", 320 - GameTables.wideCharWidth * 2 - 5, 240 - GameTables.fontHeight - 5, 0, 0xFFFFFF);
		}

		if (GameState.returnPanel != null) {
			g.drawRGB(overlayPixels, 0, 320, 0, 0, 320, 240, true);
			GameState.returnPanel.paint(g);
			Util.drawText(g, "返回", 320 - GameTables.wideCharWidth * 2 - 5, 240 - GameTables.fontHeight - 5, 0, 0xFFFFFF);
		}

		if (GameState.confirmPanel != null) {
			g.drawRGB(overlayPixels, 0, 320, 0, 0, 320, 240, true);
			GameState.confirmPanel.paint(g);
			Util.drawText(g, "确认", 5, 240 - GameTables.fontHeight - 5, 0, 0xFFFFFF);
			Util.drawText(g, "返回", 320 - GameTables.wideCharWidth * 2 - 5, 240 - GameTables.fontHeight - 5, 0, 0xFFFFFF);
		}
	}

	private void updateMenu() {
		// recommend blink
		if (recommendImage != null && System.currentTimeMillis() - stateStartTime > 500L) {
			// Swaps halves every 500 ms, using the timer set by loadResources.
			blinkOffset = (blinkOffset == 0) ? (recommendImage.getWidth() >> 1) : 0;
			stateStartTime = System.currentTimeMillis();
		}

		// The action is consumed even while a panel is open. The first open panel, checked in the
		// same order as drawMenu, takes it, and the menu cursor does not move.
		int action = GameCanvas.pollAction();

		// Route to modal panel if open
		if (GameState.readPanel != null) {
			GameState.handleReadInput(action);
			return;
		}
		if (GameState.returnPanel != null) {
			GameState.handleReturnInput(action);
			return;
		}
		if (GameState.confirmPanel != null) {
			GameState.handleConfirmInput(action);
			return;
		}

		switch (action) {
			case 0:
			case 2:
				GameCanvas.menuIndex--;
				// Moving up from entry 0 wraps to 5, and moving down from 5 wraps to 0.
				if (GameCanvas.menuIndex < 0) GameCanvas.menuIndex = 5;
				break;

			case 1:
			case 3:
				GameCanvas.menuIndex++;
				if (GameCanvas.menuIndex == 6) GameCanvas.menuIndex = 0;
				break;

			case 4:
			case 30:
				switch (GameCanvas.menuIndex) {
					case 0:
						// Resources are released before leaving the menu for state 15.
						releaseResources();
						GameState.setState(15);
						break;
					case 1:
						GameState.musicOn = false;
						GameState.pageIndex = 1;
						SceneManager.reloadScene();
						GameState.readPanel = SceneManager.openPage(10);
						break;
					case 2:
						// soundSetting is saved before the confirm panel opens.
						GameState.savedSoundSetting = GameCanvas.soundSetting;
						GameState.confirmPanel = SceneManager.openPage(11);
						break;
					case 3:
						// resetPanel is called after the return panel is opened.
						GameState.returnPanel = SceneManager.openPage(12);
						SceneManager.resetPanel();
						break;
					case 4:
						// State 4 paints the menu with the text list over it, and waitForKey leads
						// back to state 3.
						SceneManager.exitToTitle();
						GameCanvas.clearKeys();
						GameState.setState(4);
						break;
					case 5:
						// Only the flag is set; the state and the menu index stay unchanged.
						GameState.showExitConfirm = true;
						break;
				}
				break;

			case 31:
				GameState.setState(5);
				break;
		}
	}

	private static void waitForKey() {
		if (GameCanvas.hasHeldKeys()) {
			// Any held key returns to the menu. The keys are not cleared here.
			GameState.setState(3);
		}
	}

	private void drawTextList(Graphics g) {
		g.setClip(0, 0, 320, 240);
		// The text lines are drawn over the dimmed menu, one fontHeight apart, starting at y 30.
		g.drawRGB(overlayPixels, 0, 320, 0, 0, 320, 240, true);
		for (int i = 0; i < SceneManager.textLines.length; i++) {
			Util.drawText(g, SceneManager.textLines[i], 10, i * GameTables.fontHeight + 30, 0, 0xFFFFFF);
		}
	}

	public final void update() {
		// Only states 0-4 are handled; any other value does nothing in both update and paint.
		switch (GameState.currentState) {
			case 0:
				updateLogo();
				break;
			case 1:
				handleSoundChoice();
				break;
			case 2:
				updatePressKey();
				break;
			case 3:
				updateMenu();
				break;
			case 4:
				waitForKey();
				break;
		}
	}

	public final void paint(Graphics g) {
		switch (GameState.currentState) {
			case 0:
				drawLogo(g);
				break;
			case 1:
				drawSoundPrompt(g);
				break;
			case 2:
				drawPressKey(g);
				break;
			case 3:
				drawMenu(g);
				break;
			case 4:
				// The menu is painted first so that the dark layer and the text list cover it.
				drawMenu(g);
				drawTextList(g);
				break;
		}
	}
}
