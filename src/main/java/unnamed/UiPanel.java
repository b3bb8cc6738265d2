/*
 * A UI panel read from a binary stream, made of a header and a list of WidgetParts. The panel's
 * kind picks its placement in layout, its sliding or hiding in update, and extra text-page drawing
 * in paint. positionPart writes a cursor point into GameState.targetX/targetY, which layout then
 * uses to place kinds 42 and 43.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class UiPanel {
	public static Hashtable sprites = new Hashtable();

	public static Hashtable frames = new Hashtable();

	public static Hashtable layouts = new Hashtable();

	public int kind;

	public int x;

	public int y;

	public int width;

	public int height;

	public int baseX;

	public int baseY;

	private WidgetPart[] parts;

	public boolean hidden;

	private int[] slideDistances = new int[2];

	private int scrollOffset;

	/**
	 * The stream holds five shorts, an unsigned part-count byte, and for each part four shorts,
	 * two bytes and an int id. An extra int value follows only for types 2 and 3, so the read
	 * order must match the data exactly.
	 */
	public UiPanel(DataInputStream stream) {
		try {
			this.kind = stream.readShort();
			this.x = stream.readShort();
			this.y = stream.readShort();
			this.width = stream.readShort();
			this.height = stream.readShort();
			// The base position is captured before layout, so for most kinds it keeps the stored
			// coordinates rather than the computed ones. Kinds 30 and 31 reset it after their own
			// placement.
			this.baseX = this.x;
			this.baseY = this.y;
			int partCount = stream.readUnsignedByte();
			this.parts = new WidgetPart[partCount];
			for (int i = 0; i < partCount; i++) {
				this.parts[i] = new WidgetPart();
				this.parts[i].x = stream.readShort();
				this.parts[i].y = stream.readShort();
				this.parts[i].width = stream.readShort();
				this.parts[i].height = stream.readShort();
				this.parts[i].type = stream.readByte();
				this.parts[i].flags = stream.readByte();
				this.parts[i].id = stream.readInt();
				switch (this.parts[i].type) {
				case 1:
					this.parts[i].init();
					break;
				case 2:
					this.parts[i].value = stream.readInt();
					this.parts[i].initWithValue();
					break;
				case 3:
					this.parts[i].value = stream.readInt();
					break;
				}
			}
			layout();
			switch (this.kind) {
			case 30:
			case 31:
				// Shift binds looser than minus, so this is (320 - width) / 2. For example, width
				// 200 gives x 60, and the panel sits 6 px above the bottom edge.
				this.x = 320 - this.width >> 1;
				this.y = 240 - this.height - 6;
				this.baseX = this.x;
				this.baseY = this.y;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.scrollOffset = 0;
	}

	public final void layout() {
		switch (this.kind) {
		case 1:
			this.y = GameCanvas.statusBarHeight;
			break;
		case 2:
			this.x = 320 - this.width;
			this.y = GameCanvas.statusBarHeight;
			break;
		case 3:
			this.x = 320 - this.width >> 1;
			this.y = 240 - this.height;
			break;
		case 4:
		case 10:
		case 11:
		case 12:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 74:
			this.x = 320 - this.width >> 1;
			this.y = 240 - this.height >> 1;
			break;
		case 13:
		case 14:
		case 15:
		case 40:
		case 41:
		case 44:
		case 76:
		case 104:
			this.x = 320 - this.width >> 1;
			this.y = 240 - this.height >> 1;
			break;
		case 42:
		case 43:
			// Both target coordinates must be positive, otherwise the panel keeps its position.
			if (GameState.targetX > 0 && GameState.targetY > 0) {
				this.x = GameState.targetX;
				this.y = GameState.targetY;
			}
			break;
		case 75:
			this.x = 320 - this.width >> 1;
			this.y = 240 - this.height >> 1;
			break;
		}
	}

	public final int getPartWidth(int id) {
		// The width of the first type-2 part with this id, or 0 if there is none.
		short result = 0;
		for (int j = 0; j < this.parts.length; j++) {
			if (this.parts[j].type == 2 && this.parts[j].id == id) {
				result = this.parts[j].width;
				break;
			}
		}
		return result;
	}

	public final int getPartHeight(int id) {
		short result = 0;
		for (int j = 0; j < this.parts.length; j++) {
			if (this.parts[j].type == 2 && this.parts[j].id == id) {
				result = this.parts[j].height;
				break;
			}
		}
		return result;
	}

	public final void positionPart(int id) {
		boolean found = false;
		for (int j = 0; j < this.parts.length; j++) {
			if (this.parts[j].type == 2 && this.parts[j].id == id) {
				switch (id) {
				// For id 21 the loop keeps scanning until it finds a part whose value matches the
				// selected slot's value, then targets that part's centre.
				case 21:
					if (this.parts[j].value == GameState.slotValues[GameState.selectedSlot]) {
						GameState.targetX = this.x + this.parts[j].x + (this.parts[j].width >> 1);
						GameState.targetY = this.y + this.parts[j].y + (this.parts[j].height >> 1);
						found = true;
					}
					break;
				case 32:
					short partX = this.parts[j].x;
					short partY = this.parts[j].y;
					short partW = this.parts[j].width;
					short partH = this.parts[j].height;
					// The target is the part's right edge, stepped down one row per slot. For
					// example, partY 10, partH 20 and slot value minus baseSlot equal to 2 give y
					// + 10 + 25*3 = y + 85.
					GameState.targetX = this.x + partX + partW;
					GameState.targetY = this.y + partY
							+ (partH + 5) * (GameState.slotValues[GameState.selectedSlot] - GameState.baseSlot + 1);
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}
	}

	public final void paint(Graphics graphics) {
		if (this.hidden) {
			return;
		}
		graphics.setClip(this.x, this.y, this.width, this.height);
		for (int i = 0; i < this.parts.length; i++) {
			// Parts are drawn shifted vertically by scrollOffset, which update sets for sliding
			// kinds.
			this.parts[i].paint(graphics, this.x, this.y + this.scrollOffset);
		}
		switch (this.kind) {
		case 104:
			Util.drawText(graphics, "确定", 0, 240 - GameTables.fontHeight, 0, 16777215);
			Util.drawText(graphics, "返回", 320 - 2 * GameTables.wideCharWidth, 240 - GameTables.fontHeight, 0,
					16777215);
			// falls through to draw the text page as well
		case 74:
			graphics.setClip(this.x + (GameTables.wideCharWidth >> 1), this.y + (GameTables.fontHeight >> 1),
					this.width, GameTables.maxVisibleLines * GameTables.fontHeight);
			for (int i = GameTables.selectedIndex * GameTables.maxVisibleLines; i < TextData.textTable.lines.length; i++) {
				Util.drawText(graphics, TextData.textTable.lines[i], this.x + (GameTables.wideCharWidth >> 1),
						this.y + (GameTables.fontHeight >> 1)
								+ (i - GameTables.selectedIndex * GameTables.maxVisibleLines) * GameTables.fontHeight,
						0, -18944);
			}
			graphics.setColor(16777215);
			graphics.setClip(this.x, this.y, this.width, this.height);
			// A "page/total" counter centred horizontally, fontHeight+5 px above the panel's
			// bottom edge.
			String pageText = (GameTables.selectedIndex + 1) + "/" + GameTables.pageCount;
			graphics.drawString(pageText, this.x + (this.width - GameTables.smallFont.stringWidth(pageText) >> 1),
					this.y + this.height - (GameTables.fontHeight + 5), 0);
			break;
		}
	}

	public final void update() {
		// Recomputed every tick from slideDistances, the distance slid so far on each axis.
		this.scrollOffset = 0;
		switch (this.kind) {
		case 1:
			this.hidden = false;
			// Hidden whenever a status bar is shown. The early return also skips the part updates
			// below.
			if (GameCanvas.statusBarHeight > 0) {
				this.hidden = true;
				return;
			}
			if (GameState.player.isMoving(0)) {
				// The panel slides up 2 px per tick while isMoving(0) holds, until the slide
				// distance reaches the height, and slides back when it does not.
				if (this.slideDistances[0] < this.height) {
					this.slideDistances[0] += 2;
				}
			} else if (this.slideDistances[0] > 0) {
				this.slideDistances[0] -= 2;
			}
			this.scrollOffset -= this.slideDistances[0];
			break;
		case 2:
			this.hidden = false;
			if (GameState.player.target == null) {
				this.hidden = true;
			} else {
				// Hidden with no target, or when the target has no hit points or is dead.
				if (GameState.player.target.hitPoints <= 0 || GameState.player.target.dead) {
					this.hidden = true;
				}
			}
			break;
		case 3:
		case 30:
		case 31:
			// The same slide as kind 1, but driven by isMoving(1) and downward, so the bottom
			// panels drop off screen.
			if (GameState.player.isMoving(1)) {
				if (this.slideDistances[1] < this.height) {
					this.slideDistances[1] += 2;
				}
			} else if (this.slideDistances[1] > 0) {
				this.slideDistances[1] -= 2;
			}
			this.scrollOffset += this.slideDistances[1];
			break;
		}
		for (int i = 0; i < this.parts.length; i++) {
			this.parts[i].update();
		}
	}
}
