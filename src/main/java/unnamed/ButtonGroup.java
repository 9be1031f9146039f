/*
 * Holds the buttons of one GameMap. initButtons builds them from parallel arrays, and
 * releaseButtons releases each one and drops the map reference.
 */
package unnamed;

public abstract class ButtonGroup{
	public GameMap owner;
	public Button[] buttons;

	public ButtonGroup(GameMap map) {
		owner=map;
	}

	public final void initButtons(String[] labels,int[] x,int[] y,
	int[] top,int[] bottom,int[] left,int[] right,
	boolean[] active,int[] frameWidths,int[] frameHeights) {
		// labels sets the count, and every other array must be at least as long.
		buttons = new Button[labels.length];
		for (int i = 0; i < buttons.length; ++i) {
			// x and left/right are shifted by owner.offsetX, x also by posX, and y only by posY.
			buttons[i] = new Button(owner, labels[i], 
					x[i]+owner.posX+owner.offsetX,
					y[i]+owner.posY, 
					top[i],bottom[i], 
					left[i]+owner.offsetX,right[i]+owner.offsetX,
					active[i], 
					frameWidths[i], frameHeights[i]);
		}
	}

	public final void releaseButtons() {
		for(int i=0;i<buttons.length;++i){
			buttons[i].release();
		}
		buttons = null;
		owner = null;
	}

}
