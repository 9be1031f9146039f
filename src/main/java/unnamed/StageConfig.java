/*
 * Builds the tappable button layout for maps 1, 6 and 7 by passing parallel arrays to initButtons.
 * Entry i of each array gives name, position, bounds, enabled flag and size for button i. Some
 * positions shift with the hero's story step. Any other map id gets no buttons from this class.
 */
package unnamed;

public final class StageConfig extends ButtonGroup
{
	public StageConfig(MapScene map)
	{
		super(map);
		// The layout is chosen from map.mapId after the superclass constructor has run.
		loadLevel(map.mapId);
	}

	private void loadLevel(int mapId)
	{
		// Map ids other than 1, 6 and 7 fall through the switch without calling initButtons.
		switch(mapId)
		{
		case 1:
		{
			String names[] = {
					"ws", "ws", "jd", "m", "g"
			};
			int shift = 0;
			// At step 11, the third button's x and right bound move 96 left, to 186 and 246.
			if(owner.game.hero.getStep() == 11)
				shift = -96;
			// At step 36, the first and fourth buttons move 72 pixels right. For example, the
			// first button's x becomes 126 and its bounds 81 and 150.
			int leftShift = 0;
			if(owner.game.hero.getStep() == 36)
				leftShift = 72;
			// All ten arrays must have the same length, five here, because entry i of each
			// describes the same button.
			int x[] = {
					54 + leftShift, 153, 282 + shift, 33 + leftShift, 261
			};
			int y[] = {
					129, 144, 183, 165, 162
			};
			int top[] = {
					117, 117, 153, 129, 138
			};
			int bottom[] = {
					171, 171, 195, 189, 213
			};
			int left[] = {
					9 + leftShift, 111, 213, 9 + leftShift, 195
			};
			int right[] = {
					78 + leftShift, 186, 342 + shift, 102 + leftShift, 297
			};
			// The fourth and fifth buttons start disabled.
			boolean enabled[] = {
					true, true, true, false, false
			};
			int widths[] = {
					17, 17, 28, 16, 16
			};
			int heights[] = {
					34, 34, 32, 32, 32
			};
			initButtons(names, x, y, top, bottom, left, right, enabled, widths, heights);
			return;
		}

		case 6:
		{
			String names[] = {
					"jd", "g", "m"
			};
			int x[] = {
					156, 63, 171
			};
			int y[] = {
					183, 135, 159
			};
			int top[] = {
					150, 54, 114
			};
			int bottom[] = {
					201, 192, 181
			};
			int left[] = {
					108, 21, 153
			};
			int right[] = {
					210, 102, 222
			};
			boolean enabled[] = {
					true, false, false
			};
			int widths[] = {
					28, 16, 16
			};
			int heights[] = {
					32, 32, 32
			};
			initButtons(names, x, y, top, bottom, left, right, enabled, widths, heights);
			return;
		}

		case 7:
		{
			String names[] = {
					"ws", "ws"
			};
			int shift = 0;
			// At step 20, the first button's x and right bound move 96 left, to 90 and 174.
			if(owner.game.hero.getStep() == 20)
				shift = -96;
			int x[] = {
					186 + shift, 57
			};
			int y[] = {
					153, 162
			};
			int top[] = {
					150, 105
			};
			int bottom[] = {
					174, 204
			};
			int left[] = {
					150, 6
			};
			int right[] = {
					270 + shift, 81
			};
			boolean enabled[] = {
					true, true
			};
			int widths[] = {
					17, 17
			};
			int heights[] = {
					34, 34
			};
			initButtons(names, x, y, top, bottom, left, right, enabled, widths, heights);
			break;
		}
		}
	}
}
