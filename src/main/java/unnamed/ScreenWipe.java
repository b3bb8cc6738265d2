/*
 * A static full-screen transition over 320x240 built from three steps. setup chooses a mode and
 * direction and seeds the cell sizes; update grows or shrinks them each tick until `finished`;
 * render draws the black shapes until finished. Mode 0 is a solid fill that update never advances,
 * mode 1 is top and bottom bars, modes 2 and 3 are column and row strips, mode 4 is a grid of
 * squares and mode 5 the same with rounded corners. Direction 0 starts empty and covers the
 * screen, direction 1 starts covered and reveals it. setup must run first, because it allocates
 * `cells`.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenWipe {
	public static int mode;
	public static int direction;
	public static boolean finished;
	public static int barSize;
	public static int targetSize;
	public static int columns;
	public static int rows;
	public static int elapsedTicks;
	public static int[][] cells;
	public static int cellSize = 16;

	public static void setup(final int mode, final int direction, final int barSize, final int targetSize) {
		ScreenWipe.mode = mode;
		ScreenWipe.direction = direction;
		columns = 0;
		rows = 0;
		switch (ScreenWipe.mode) {
		case 1:
			ScreenWipe.barSize = barSize;
			ScreenWipe.targetSize = targetSize;
			break;
		case 2:
			// With 16 px cells this gives 320/16+1 = 21 columns, the last at x = 320.
			columns = 320 / cellSize + 1;
			cells = new int[1][columns];
			for (int i = 0; i < columns; i++)
				switch (ScreenWipe.direction) {
				case 0:
					cells[0][i] = 0;
					break;
				case 1:
					cells[0][i] = cellSize;
					break;
				}

			break;
		case 3:
			rows = 240 / cellSize + 1;
			cells = new int[1][rows];
			for (int i = 0; i < rows; i++)
				switch (ScreenWipe.direction) {
				case 0:
					cells[0][i] = 0;
					break;
				case 1:
					cells[0][i] = cellSize;
					break;
				}

			break;
		case 4:
		case 5:
			columns = 320 / cellSize + 1;
			rows = 240 / cellSize + 1;
			cells = new int[columns][rows];
			for (int i = 0; i < columns; i++) {
				for (int j = 0; j < rows; j++)
					switch (ScreenWipe.direction) {
					case 0:
						cells[i][j] = 0;
						break;
					case 1:
						cells[i][j] = cellSize;
						break;
					}
			}

			break;
		}
		finished = false;
		elapsedTicks = 0;
	}

	public static void update() {
		if (finished || mode == 0)
			return;
		elapsedTicks++;
		switch (mode) {
		case 1:
			switch (direction) {
			case 0:
				// The check comes before the add, so finished is set on the tick after barSize
				// reaches targetSize. render stops drawing once finished.
				if (barSize >= targetSize)
					finished = true;
				barSize += 6;
				return;
			case 1:
				barSize -= 6;
				if (barSize <= targetSize)
					finished = true;
				return;
			}
			break;
		case 2:
			// Only the first elapsedTicks>>1 cells move, so cell i starts at tick 2i and the wipe
			// sweeps across. Each cell moves 2 px per tick and needs 8 ticks for 16 px, so with 21
			// columns the last one completes at about tick 48.
			for (int i = 0; i < elapsedTicks >> 1 && i < columns; i++)
				switch (direction) {
				case 0:
					if (cells[0][columns - 1] >= cellSize)
						finished = true;
					cells[0][i] += 2;
					break;
				case 1:
					cells[0][i] -= 2;
					if (cells[0][columns - 1] <= 0)
						finished = true;
					break;
				}

			return;
		case 3:
			for (int i = 0; i < elapsedTicks >> 1 && i < rows; i++)
				switch (direction) {
				case 0:
					if (cells[0][rows - 1] >= cellSize)
						finished = true;
					cells[0][i] += 2;
					break;
				case 1:
					cells[0][i] -= 2;
					if (cells[0][rows - 1] <= 0)
						finished = true;
					break;
				}

			return;
		case 4:
		case 5:
			for (int i = 0; i < elapsedTicks >> 1 && i < columns; i++) {
				// Both bounds use elapsedTicks>>1, so the square grid opens as a growing block
				// from the top-left corner.
				for (int j = 0; j < elapsedTicks >> 1 && j < rows; j++)
					switch (direction) {
					case 0:
						if (cells[columns - 1][rows - 1] >= cellSize)
							finished = true;
						cells[i][j] += 2;
						break;
					case 1:
						cells[i][j] -= 2;
						if (cells[columns - 1][rows - 1] <= 0)
							finished = true;
						break;
					}
			}

			break;
		}

	}

	public static void render(final Graphics graphics) {
		if (finished)
			return;
		graphics.setColor(0);
		graphics.setClip(0, 0, 320, 240);
		switch (mode) {
		case 0:
			graphics.fillRect(0, 0, 320, 240);
			break;
		case 1:
			graphics.fillRect(0, 0, 320, barSize);
			graphics.fillRect(0, 240 - barSize, 320, barSize);
			break;
		case 2:
			for (int i = 0; i < columns; i++)
				graphics.fillRect(i * cellSize, 0, cells[0][i], 240);

			break;
		case 3:
			for (int i = 0; i < rows; i++)
				graphics.fillRect(0, i * cellSize, 320, cells[0][i]);

			break;
		case 4:
			for (int i = 0; i < columns; i++)
				for (int j = 0; j < rows; j++)
					graphics.fillRect(i * cellSize - cells[i][j] / 2, j * cellSize - cells[i][j] / 2, cells[i][j],
							cells[i][j]);

			break;
		case 5:
			for (int i = 0; i < columns; i++)
				for (int j = 0; j < rows; j++)
					graphics.fillRoundRect(i * cellSize - cells[i][j] / 2, j * cellSize - cells[i][j] / 2, cells[i][j],
							cells[i][j], 5, 5);

			break;
		}
	}
}
