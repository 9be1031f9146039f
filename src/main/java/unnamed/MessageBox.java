/*
 * Base for a map's containers: the subclass draws each through drawSlot, finds the one in front of
 * the hero and fills message through showMessage, which refresh hands to the scene's text strip. A
 * container's looted state is read from scene.engine.shown by slot number.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Containers of a map (type = mapId). The subclass draws them, picks the one the hero faces and
 * opens it; the found item goes into the bag and the message shows in the map's top strip.
 */
public abstract class MessageBox {

	public MapScene scene;

	public int type;

	public int selected;

	public String[] itemNames;

	public int[] itemCounts;

	public String message;

	public Image image;

	public MessageBox(MapScene scene, int type, boolean showBack) {
		this.scene = scene;
		this.type = type;
		try {
			image = Image.createImage("/map/box.png");
		} catch (IOException error) {
			error.printStackTrace();
		}
	}

	public abstract void drawSlots(Graphics g);

	public abstract boolean matchPlacement();

	public abstract void showItem();

	public final void setOptions(String[] names, int[] counts) {
		itemNames = names;
		itemCounts = counts;
	}

	/**
	 * x and y are map coordinates. The image holds two 20x20 cells: closed, then looted.
	 */
	public final void drawSlot(Graphics g, int slot, int x, int y) {
		x += scene.posX;
		y += scene.posY;
		g.setClip(x, y, 20, 20);
		// A looted slot shifts the image 20 px left so its second cell falls inside the clip.
		g.drawImage(image, scene.engine.shown[slot] ? x - 20 : x, y, 20);
		g.setClip(0, 0, 240, 320);
	}

	public final void showMessage(String container) {
		message = container + "：空";
	}

	public final void showMessage(String container, String item, int count) {
		message = container + "：" + item + "×" + count;
		// hero.showMessage runs once per unit, so a count of 3 makes three calls with the same
		// item name.
		for (int i = 0; i < count; i++) {
			scene.engine.hero.showMessage(item);
		}
	}

	public final void refresh() {
		scene.showText(message);
	}

	public final void paint(Graphics g) {
		drawSlots(g);
	}

	public final void release() {
		image = null;
	}
}
