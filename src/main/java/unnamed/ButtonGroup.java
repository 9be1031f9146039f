package unnamed;

public abstract class ButtonGroup{
	public GameMap owner;
	public Button[] buttons;

	public ButtonGroup(GameMap map) {
		owner=map;
	}

	/**
	 * All arrays are parallel and indexed up to labels.length. Positions are shifted by the map
	 * scroll and offset.
	 */
	public final void initButtons(String[] labels,int[] x,int[] y,
	int[] width,int[] height,int[] mx,int[] my,
	boolean[] active,int[] inputs,int[] maps) {
		buttons = new Button[labels.length];
		for (int i = 0; i < buttons.length; ++i) {
			buttons[i] = new Button(owner, labels[i], 
					x[i]+owner.posX+owner.offsetY,
					y[i]+owner.posY, 
					width[i],height[i], 
					mx[i]+owner.offsetY,my[i]+owner.offsetY,
					active[i], 
					inputs[i], maps[i]);
		}
	}

	/**
	 * initButtons() must have run first, because buttons is null before that.
	 */
	public final void releaseButtons() {
		for(int i=0;i<buttons.length;++i){
			buttons[i].release();
		}
		buttons = null;
		owner = null;
	}

}
