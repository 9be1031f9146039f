package unnamed;

import java.io.IOException;
import java.io.InputStream;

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
		collision = new byte[mode == 1 ? 117 : 80][107];
	}

	/**
	 * /map/map<id>.col holds lines "column row width height value"; each fills that rectangle of
	 * cells, in file order.
	 */
	public final void setMapId(int mapId) {
		try {
			InputStream in = getClass().getResourceAsStream("/map/map" + mapId + ".col");
			int[] numbers = new int[5];
			int count = 0;
			int value = 0;
			boolean digits = false;
			int c;
			do {
				c = in.read();
				if (c >= '0' && c <= '9') {
					value = value * 10 + c - '0';
					digits = true;
				} else if (digits) {
					numbers[count++] = value;
					value = 0;
					digits = false;
					if (count == 5) {
						for (int i = numbers[0]; i < numbers[0] + numbers[2]; i++) {
							for (int j = numbers[1]; j < numbers[1] + numbers[3]; j++) {
								collision[i][j] = (byte) numbers[4];
							}
						}
						count = 0;
					}
				}
			} while (c != -1);
			in.close();
		} catch (IOException error) {
			error.printStackTrace();
		}
	}

	public final void release() {
		collision = null;
	}
}
