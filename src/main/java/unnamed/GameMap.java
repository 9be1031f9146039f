/*
 * Abstract base for one scrollable map screen. It holds the background image, an optional overlay
 * sprite, the NPC buttons, the menu, the message box and a dialog, and subclasses supply the
 * map-specific update, paint, onEnter and onSelect. enterMap places the hero, builds the sprite,
 * sets mode, then loads images and scroll limits through init before calling onEnter. Each frame,
 * render scrolls by 3 px and draws the background, drawSorted draws the hero and NPCs in depth
 * order, and drawDialog overlays the map-name tab and any dialog. onKey sends input to the dialog,
 * the menu or onSelect, and releaseResources drops the held resources and requests a collection.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public abstract class GameMap {

	public Game game;

	/**
	 * Background offset; scrollMap changes it in 3 px steps and moves NPC and overlay sprites by
	 * the same amount so they stay aligned with the map.
	 */
	public int posX;

	public int posY;

	public int mapId;

	public int stage;

	public Image mapImage;


	public Sprite sprite;

	/**
	 * 1 allows horizontal scrolling (phases 1 and 2), 2 allows vertical scrolling (phases 4 and
	 * 5), and 3 disables scrolling; updateLimits presets the limit flags to match.
	 */
	public int mode;

	public MenuPanel walls;

	public Image mapNameImage;

	public MenuController menu;

	public boolean menuOpen;

	public ButtonGroup npcs;

	public MessageBox messageBox;

	public int offsetX;

	public boolean loading;

	/**
	 * Selects the scroll direction read by scrollMap; 3 stops scrolling in every mode.
	 */
	public byte phase;

	public boolean xMinLimitReached;

	public boolean xMaxLimitReached;

	public boolean yMinLimitReached;

	public boolean yMaxLimitReached;

	/**
	 * Lowest posY for vertical scrolling; posY stops only on exact equality, so -219 and -120 both
	 * work because each is a multiple of 3.
	 */
	public int minY;

	public boolean textVisible;

	/**
	 * Counts drawText calls while a text box is shown.
	 */
	public int textTimer;

	public String text;

	public int mapNameRow;

	public Image[] npcImages;

	public String[] npcNames;

	/**
	 * Per-NPC animation counters indexed by id and sized by numOfNPCs, which need not match the
	 * number of NPC images.
	 */
	public int[] npcFrames;

	public int[] npcOffsets;

	public Dialog dialog;

	public boolean dialogActive;

	public boolean useAltDialog;



	public GameMap(int mapId, int stage, Game game) {
		this.game = game;
		this.mapId = mapId;
		this.stage = stage;
		// Screen type 2 gets a shorter vertical scroll range and a 33 px offsetX. Other types keep
		// offsetX at 0.
		if (GameMidlet.screenType == 2) {
			minY = -120;
			offsetX = 33;
			return;
		}
		// Other screen types get the longer vertical range.
		minY = -219;
	}

	public abstract void setViewport(int x, int y);

	public abstract void update();

	private void loadImages() {
		try {
			mapNameImage = Image.createImage("/map/mapName.png");
			// Map 13 reuses the map14 background image.
			if (mapId == 13) {
				mapImage = Image.createImage("/map/map14.png");
			} else {
				mapImage = Image.createImage("/map/map" + mapId + ".png");
			}
		} catch (IOException error) {
			error.printStackTrace();
		}
		// Sets the hero's blocked flag even when an image failed to load.
		game.core.blocked = true;
	}

	private void updateLimits() {
		switch (mode) {
		case 1:
			yMinLimitReached = true;
			yMaxLimitReached = true;
			xMinLimitReached = false;
			xMaxLimitReached = false;
			break;
		case 2:
			xMinLimitReached = true;
			xMaxLimitReached = true;
			yMinLimitReached = false;
			yMaxLimitReached = false;
			break;
		case 3:
			xMinLimitReached = true;
			xMaxLimitReached = true;
			yMinLimitReached = true;
			yMaxLimitReached = true;
			break;

		// Any other mode leaves the limit flags as they were.
		default:
			break;
		}
	}

	public final void init() {
		loadImages();
		updateLimits();
	}

	public abstract void onEnter();

	public final void enterMap(int heroX, int heroY, int heroFrame,
			int posX, int posY, boolean spriteVisible, int defaultMode,
			int mapNameRow) {
		// The hero is placed first. mode is then set before init(), because updateLimits reads
		// it, and onEnter runs last, once the images, limits and sprite exist.
		game.core.setPositionAndFrame(heroX, heroY, heroFrame);
		this.posX = posX;
		this.posY = posY;
		this.mapNameRow = mapNameRow;
		if (spriteVisible) {
			if (mapId == 13) {
				sprite = new Sprite("/map/mapc" + (mapId + 1) + ".sprite",
						"/map/mapc" + (mapId + 1) + ".png");
			} else {
				sprite = new Sprite("/map/mapc" + mapId + ".sprite", "/map/mapc"
						+ mapId + ".png");
			}
			sprite.setPosition(this.posX, this.posY);
			// Mode 1 shifts the overlay down 51 px; mode 3 shifts it by (32, 50) except on map 3.
			if (defaultMode == 1) {
				sprite.move(0, 51);
			}
			else if (defaultMode == 3) {
				if (mapId != 3) {
					sprite.move(32, 50);
				}
			}
		}
		mode = defaultMode;
		init();
		onEnter();
	}

	public final void scrollMap() {
		if (phase == 3) {
			return;
		}

		switch (mode) {
		case 1:
			// Moving the view right by 3 per frame until posX is 0, but not on a frame where the
			// hero moved; from -111 that takes 37 frames.
			if (phase == 1 && !game.core.moved) {
				if (posX != 0) {
					posX += 3;
					if (npcs != null) {
						for (int i = 0; i < npcs.buttons.length; i++) {
							npcs.buttons[i].sprite.move(3, 0);
						}
					}
					if (sprite != null) {
						sprite.move(3, 0);
					}
				} else {
					xMinLimitReached = true;
				}
			}

			if (phase == 2 && !game.core.moved) {
				// The other horizontal bound; -111 is 37 steps of 3 from 0.
				if (posX != -111) {
					posX -= 3;
					if (npcs != null) {
						for (int i = 0; i < npcs.buttons.length; i++) {
							npcs.buttons[i].sprite.move(-3, 0);
						}
					}
					if (sprite != null) {
						sprite.move(-3, 0);
					}
				} else {
					xMaxLimitReached = true;
					break;
				}
			}
			break;
		case 2:
			if (phase == 4 && !game.core.moved) {
				if (posY != 0) {
					posY += 3;
					if (npcs != null) {
						for (int i = 0; i < npcs.buttons.length; i++) {
							npcs.buttons[i].sprite.move(0, 3);
						}
					}
					if (sprite != null) {
						sprite.move(0, 3);
					}
				} else {
					yMinLimitReached = true;
				}
			}

			if (phase == 5 && !game.core.moved) {
				if (posY != minY) {
					posY -= 3;
					if (npcs != null) {
						for (int i = 0; i < npcs.buttons.length; i++) {
							npcs.buttons[i].sprite.move(0, -3);
						}
					}
					if (sprite != null) {
						sprite.move(0, -3);
					}
				} else {
					yMaxLimitReached = true;
				}
			}
		}
	}

	public abstract boolean hasRandomEncounters();

	public final void releaseResources() {
		if (sprite != null) {
			sprite.image = null;
			sprite = null;
		}
		mapNameImage = null;
		mapImage = null;
		if (menu != null) {
			menu.dispose();
			menu = null;
		}
		if (npcNames != null) {
			npcNames = null;
		}
		if (npcImages != null) {
			npcImages = null;
		}
		if (messageBox != null) {
			messageBox.release();
			messageBox = null;
		}
		if (walls != null) {
			walls.release();
			walls = null;
		}
		if (npcs != null) {
			npcs.releaseButtons();
			npcs = null;
		}
		System.gc();
	}

	public abstract void paint(Graphics g);

	public final void render(Graphics g) {
		scrollMap();
		update();
		g.setColor(0);
		// Clears the whole 240x320 screen to black, then draws the background with anchor 20
		// (top-left), adding a fixed offset for a few map ids.
		g.fillRect(0, 0, 240, 320);
		if (mapId == 555) {
			g.drawImage(mapImage, posX + 14, posY + 7, 20);
		} else if (mapId == 55) {
			g.drawImage(mapImage, posX + 14, posY + 7, 20);
		} else if (mapId == 141) {
			g.drawImage(mapImage, posX + 17, posY + 11, 20);
		} else if (mapId == 4) {
			g.drawImage(mapImage, posX + 17, posY + 17, 20);
		} else {
			g.drawImage(mapImage, posX, posY, 20);
		}
	}

	public final void showText(String text) {
		this.text = null;
		this.text = text;
		textVisible = true;
	}

	public final void drawText(Graphics g) {
		if (textVisible) {
			drawTextBox(g, text, game.dialogFrame);
			// The box is shown for 16 calls: the pre-increment reaches 16 on the sixteenth call,
			// which hides the box and resets the counter.
			if (++textTimer > 15) {
				textTimer = 0;
				textVisible = false;
			}
		}
	}

	public static void drawTextBox(Graphics g, String text, Image background) {
		StringBuffer str = new StringBuffer(text);
		g.setColor(GameMidlet.textColor);
		int textX = 5;
		int textY = 4;
		g.drawImage(background, 0, 0, 20);
		for (int i = 0; i < str.length(); i++) {
			// Wraps at most once: after the first row passes x 220, the rest of the text goes on
			// the second row at y 25, which never wraps.
			if (textX >= 220 && textY == 4) {
				textX = 5;
				textY = 25;
			}
			g.drawChar(str.charAt(i), textX, textY, 20);
			textX += GameMidlet.font.charWidth(str.charAt(i));
		}
	}

	/**
	 * mapNameImage is a column of 13 px high names; drawing at y -13*offset inside a 13 px clip
	 * shows one row, for example offset 2 shows pixels 26 to 38.
	 */
	private void drawMapName(Graphics g, int offset) {
		switch (GameMidlet.screenType) {
		case 2:
			g.setClip(191, 0, 49, 13);
			g.drawImage(mapNameImage, 191, 0 - 13 * offset, 20);
			break;
		default:
			g.setClip(127, 0, 49, 13);
			g.drawImage(mapNameImage, 127, 0 - 13 * offset, 20);
			break;
		}
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Copies the names, then loads /npc/<name>.png for each; a failed load is printed and leaves
	 * that slot null.
	 */
	public final void loadNpcs(String[] npcNames, int numOfNPCs) {
		this.npcNames = new String[npcNames.length];
		for (int i = 0; i < this.npcNames.length; i++) {
			this.npcNames[i] = npcNames[i];
		}
		npcImages = new Image[this.npcNames.length];
		for (int i = 0; i < npcImages.length; i++) {
			try {
				npcImages[i] = Image
						.createImage("/npc/" + this.npcNames[i] + ".png");
			} catch (IOException error) {
				error.printStackTrace();
			}
		}
		npcFrames = new int[numOfNPCs];
		npcOffsets = new int[numOfNPCs];
	}

	public final void drawNpc(Graphics g, int npc, int x, int y) {
		g.drawImage(npcImages[npc], x + posX, y + posY, 20);
	}

	/**
	 * npcImages[npc] is a horizontal strip of w-wide frames, and the clip shows frame
	 * npcOffsets[id]. The frame advances every second call and wraps at numOfFrames; with 3
	 * frames, each frame is drawn on two calls and both counters reset after the sixth.
	 */
	public final void drawNpcAnimated(int npc, int id, int x, int y, int w,
			int h, Graphics g, int numOfFrames) {
		x += posX;
		y += posY;
		g.setClip(x, y, w, h);
		g.drawImage(npcImages[npc], x - w * npcOffsets[id], y, 20);
		g.setClip(0, 0, 240, 320);

		npcFrames[id]++;
		if (npcFrames[id] % 2 == 0) {
			npcOffsets[id]++;
		}

		if (npcOffsets[id] == numOfFrames) {
			npcOffsets[id] = 0;
			npcFrames[id] = 0;
		}
	}

	public final void onKey(int key) {
		// An active dialog takes keys before the menu. The map handles select only when neither is
		// open.
		// The dialog is made by the next paint; a key that comes before it is dropped.
		if (dialogActive && dialog == null) return;
		if (dialogActive) {
			dialog.onKey(key);
		}
		else if (menuOpen) {
			menu.handleKey(key);
		} else {
			// -5 and 53 are the fire / centre keys
			if (key == -5 || key == 53) {
				if (!game.keyLocked) {
					// When the hero matches the message box placement, its item is shown before
					// the subclass's onSelect runs.
					if (messageBox != null && messageBox.matchPlacement()) {
						messageBox.showItem();
					}
					onSelect();
				}
			}
		}
	}

	public abstract void onSelect();

	/**
	 * Painter's ordering: whatever has the lower bottom edge is drawn first, so nearer sprites
	 * overlap farther ones.
	 */
	public final void drawSorted(Graphics g) {
		if(messageBox != null) {
			messageBox.paint(g);
		}
		if (npcs != null) {
			// The hero and NPCs are updated before their bottoms are read, so the ordering uses
			// this frame's positions.
			game.core.update();

			for (int i = 0; i < npcs.buttons.length; i++) {
				npcs.buttons[i].update();
			}

			// Slot 0 holds the hero's bottom edge and slot i holds NPC i-1's.
			int[] bottomCollision = new int[npcs.buttons.length + 1];
			bottomCollision[0] = game.core.getY() + game.core.hero.frameHeight;
			for (int i = 1; i <= npcs.buttons.length; i++) {
				bottomCollision[i] = npcs.buttons[i - 1].sprite.posY
						+ npcs.buttons[i - 1].sprite.frameHeight;
			}

			/* Sort */
			for (int i = 0; i < bottomCollision.length; i++) {
				// Selection step: after this loop, slot i holds the smallest remaining bottom
				// edge, so each pass draws whatever sits at that depth. For bottoms hero 100 and
				// NPCs 80 and 120, the order is NPC 80, hero, then NPC 120.
				for (int j = i + 1; j < bottomCollision.length; j++) {
					if (bottomCollision[j] < bottomCollision[i]) {
						int aux = bottomCollision[j];
						bottomCollision[j] = bottomCollision[i];
						bottomCollision[i] = aux;
					}
				}

				for (int j = 0; j < npcs.buttons.length; j++) {
					if (npcs.buttons[j].sprite != null
							&& bottomCollision[i] == npcs.buttons[j].sprite.posY
									+ npcs.buttons[j].sprite.frameHeight) {
						npcs.buttons[j].sprite.draw(g);
					}
				}
				if (bottomCollision[i] == game.core.getY()
						+ game.core.hero.frameHeight) {
					game.core.paint(g);
				}
			}
		}
		else {
			game.core.update();
			game.core.paint(g);
		}
	}

	public final void drawSprite(Graphics g) {
		if (sprite != null) {
			sprite.paint(g);
		}
	}

	public final void drawDialog(Graphics g) {
		// The map-name tab is drawn every frame, whether or not a dialog is active.
		drawMapName(g, mapNameRow);
		if (dialogActive) {
			UiPainter.drawPanelFrame(g, game.hero.images[0]);
			// The dialog is created and opened on the first frame without painting; later frames
			// paint it until it finishes, then close and clear it, which lets onKey reach the menu
			// or map again.
			if (dialog == null) {
				dialog = new Dialog(game);
				if (useAltDialog) {
					dialog.open(41);
				} else {
					dialog.open(42);
				}
			} else {
				dialog.paint(g);
				if (dialog.finished) {
					dialogActive = false;
					dialog.close();
					dialog = null;
				}
			}
		}
	}

	/**
	 * True when sp1 is within 15 px of sp2 horizontally and 0 to 15 px below it; the other three
	 * checks use their own windows, and the left and right ones use a vertical band from -7 to +3
	 * px.
	 */
	public static boolean isNearBelow(SpriteAnimation sp1, SpriteAnimation sp2) {
		boolean touching = false;
		if (sp1.posX >= sp2.posX - 15 && sp1.posX <= sp2.posX + 15
				&& sp1.posY >= sp2.posY && sp1.posY <= sp2.posY + 15) {
			touching = true;
		}
		return touching;
	}

	public static boolean isNearAbove(SpriteAnimation sp1, SpriteAnimation sp2) {
		boolean touching = false;
		if (sp1.posX >= sp2.posX - 15 && sp1.posX <= sp2.posX + 15
				&& sp1.posY <= sp2.posY && sp1.posY >= sp2.posY - 15) {
			touching = true;
		}
		return touching;
	}

	public static boolean isNearRight(SpriteAnimation sp1, SpriteAnimation sp2) {
		boolean touching = false;
		if (sp1.posX >= sp2.posX && sp1.posX <= sp2.posX + 17
				&& sp1.posY >= sp2.posY - 7 && sp1.posY <= sp2.posY + 3) {
			touching = true;
		}
		return touching;
	}

	public static boolean isNearLeft(SpriteAnimation sp1, SpriteAnimation sp2) {
		boolean touching = false;
		if (sp1.posX >= sp2.posX - 16 && sp1.posX <= sp2.posX
				&& sp1.posY >= sp2.posY - 7 && sp1.posY <= sp2.posY + 3) {
			touching = true;
		}
		return touching;
	}

	public abstract String getTitle();

	/**
	 * Needs npcs to be set; on a hit it also sets the button's touched flag, which nothing here
	 * clears.
	 */
	public final boolean isNpcTouching(int button) {
		boolean touch = false;
		if (isNearBelow(game.core.hero, npcs.buttons[button].sprite)
				|| isNearAbove(game.core.hero, npcs.buttons[button].sprite)
				|| isNearRight(game.core.hero, npcs.buttons[button].sprite)
				|| isNearLeft(game.core.hero, npcs.buttons[button].sprite)) {
			npcs.buttons[button].touched = true;
			touch = true;
		}
		return touch;
	}

	/**
	 * Needs menu to be set; game.menuRequested is also raised so the game sees the request.
	 */
	public final void openMenu(int defaultOption) {
		menu.open(defaultOption);
		menuOpen = true;
		game.menuRequested = true;
	}

}
