/*
 * Holds one map's wall grid: setMode allocates it zeroed and must come before loadCollision, which
 * stamps rectangles of values read from the map's file.
 */
package unnamed;

import java.io.IOException;

/**
 * The collision grid of one map: collision[column][row] over 3x3-px cells, 1 = wall. RoleController
 * indexes it without bounds checks, so every map's border cells are walls.
 */
public final class MenuPanel {

	public byte[][] collision;

	public MenuPanel(Game game) {
	}

	/**
	 * Mode 1 maps scroll over 351 px (117 columns), the others fill the 240x320 screen.
	 */
	public final void setMode(int mode) {
		// Cells are 3 px, so 80 columns cover the 240-px width and 107 rows cover 321 px.
		collision = new byte[mode == 1 ? 117 : 80][107];
	}

	/**
	 * /map/map<id>.col holds lines "column row width height value"; each fills that rectangle of
	 * cells, in file order.
	 */
	public final void loadCollision(int mapId) {
		try {
			int[][] rects = Sprite.readLines("/map/map" + mapId + ".col");
			for (int r = 0; r < rects.length; r++) {
				int[] numbers = rects[r];
				for (int i = numbers[0]; i < numbers[0] + numbers[2]; i++) {
					for (int j = numbers[1]; j < numbers[1] + numbers[3]; j++) {
						// Later rectangles overwrite earlier ones where they overlap; a file that
						// fails to open leaves the grid unchanged.
						collision[i][j] = (byte) numbers[4];
					}
				}
			}
		} catch (IOException error) {
			error.printStackTrace();
		}
	}

	public final void release() {
		collision = null;
	}
}
