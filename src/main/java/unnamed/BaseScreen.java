/*
 * Runs the title menu as a Canvas. keyPressed moves the cursor and switches between page 0, the
 * entry list, and pages 1 to 4. A thread started by showNotify repaints every 60 ms until
 * hideNotify stops it. The constructor loads the two images and then calls the five abstract
 * hooks. The subclass answers them through the final setters. Those setters write statics, so the
 * topic data stays in place after this screen is gone. The help page scrolls the text from
 * topicStart to topicEnd of GameMidlet.helpText a few pixels per frame.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

import main.GameMidlet;

/**
 * The title screen: new game, continue, music, help, about and exit. The subclass fills the help
 * topics and the about lines through its hooks. The statics are shared with the game's system tab
 * (MainMenu).
 */
public abstract class BaseScreen extends Canvas implements Runnable {
	public static boolean musicOn = true;
	public static String[] musicNames = { "开", "关" };
	public static int musicIndex;
	public static int topicCount;
	public static String[] topicLabels;
	public static int cursorRow = 1;
	public static int[] topicStarts;
	public static int[] topicEnds;
	public static int topicStart;
	public static int topicEnd;
	public static boolean inDetail;
	public static int scrollOffset = 188;
	public static int scrollSpeed = 1;
	public static Image creditsImage;
	public static String[] listItems;
	private static String[] entries = { "新游戏", "继续游戏", "音乐设置", "帮助", "关于", "退出" };
	public int mode;
	public BaseScreen menu;
	private GameMidlet midlet;
	private Image background;
	private int entry;
	/**
	 * 0 is the entry list; 1 to 4 are the pages of entries 1 to 4.
	 */
	private int page;
	private int slot;
	private int warnTimer;
	private boolean running;

	/**
	 * music sets the shared musicOn and its picker index, where 0 is on and 1 is off. entry is the
	 * row where the entry-list cursor starts.
	 */
	public BaseScreen(GameMidlet midlet, boolean fullScreen, boolean music, int entry) {
		this.midlet = midlet;
		this.entry = entry;
		musicOn = music;
		musicIndex = music ? 0 : 1;
		setFullScreenMode(fullScreen);
		try {
			background = Image.createImage("/title/bg.png");
			creditsImage = Image.createImage("/title/key.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The hooks run from the superclass constructor. Because of that, subclass fields with
		// initialisers in their declarations are not yet set when the hooks run.
		menu = this;
		setModeTwo();
		loadTopicCount();
		loadTopicRanges();
		loadTopicLabels();
		loadContactInfo();
	}

	public abstract void setModeTwo();

	public abstract void loadTopicCount();

	public abstract void loadTopicRanges();

	public abstract void loadTopicLabels();

	public abstract void loadContactInfo();

	public final void setTopicCount(int count) {
		topicCount = count;
		// With four topics the list starts at row 0. With fewer, row 0 is skipped and the cursor
		// starts on row 1, which matches the loops in paint and keyPressed.
		cursorRow = count == 4 ? 0 : 1;
	}

	public final void setTopicRanges(int[] starts, int[] ends) {
		topicStarts = starts;
		topicEnds = ends;
	}

	public final void setTopicLabels(String[] labels) {
		topicLabels = labels;
	}

	public final void setContactInfo(String[] items) {
		listItems = items;
	}

	/**
	 * Draws one line centred on the screen, light over a dark shadow.
	 */
	public static void drawLine(Graphics g, String s, int y) {
		// Anchor 17 is HCENTER|TOP, centred on x 120. The dark copy is drawn first, 1 px right and
		// 1 px down, so the white text sits over its shadow.
		g.setColor(3092511);
		g.drawString(s, 121, y + 1, 17);
		g.setColor(16777215);
		g.drawString(s, 120, y, 17);
	}

	/**
	 * Left and right switch the music on or off.
	 */
	public static void handleSubKey(int key) {
		// Any of these left/right codes flips the index between 0 and 1. Turning on only starts a
		// player that is already loaded. Turning off stops the player without closing it, so it
		// can resume later.
		if (key == -3 || key == -4 || key == 52 || key == 54) {
			musicIndex = 1 - musicIndex;
			musicOn = musicIndex == 0;
			if (musicOn) {
				GameMidlet.playMusic();
			} else if (GameMidlet.player != null) {
				try {
					GameMidlet.player.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Keys in the help text: down scrolls faster, up slower.
	 */
	public static void handleKey(int key) {
		// Speed stays between 1 and 4 pixels per frame.
		if ((key == -2 || key == 56) && scrollSpeed < 4) {
			scrollSpeed++;
		} else if ((key == -1 || key == 50) && scrollSpeed > 1) {
			scrollSpeed--;
		}
	}

	/**
	 * Scrolls the topic from topicStart up to its '*', restarting at the bottom once it has left.
	 */
	public static void drawDetail(Graphics g) {
		int x = 0;
		int y = 0;
		// The offset shrinks every frame, which moves the text up. The back key resets it to 188,
		// and the wrap below sets it to 200.
		scrollOffset -= scrollSpeed;
		g.setColor(16776409);
		// The clip keeps the text inside the 200x200 box at 20,40.
		g.setClip(20, 40, 200, 200);
		// Drawing stops at topicEnd or at the first '*', whichever comes first. For example, the
		// second topic starts at 106 and ends at its own '*', before index 196.
		for (int i = topicStart; i < topicEnd && GameMidlet.helpText.charAt(i) != '*'; i++) {
			g.drawChar(GameMidlet.helpText.charAt(i), 20 + x, 40 + scrollOffset + y, 20);
			x += GameMidlet.font.charWidth(GameMidlet.helpText.charAt(i));
			// A line breaks once its drawn width reaches 190 px. The next line is the font height
			// plus 2 px lower.
			if (x >= 190) {
				x = 0;
				y += GameMidlet.font.getHeight() + 2;
			}
		}
		g.setClip(0, 0, 240, 320);
		// Once the last line's bottom has passed above the box top, the text restarts at offset
		// 200. That puts it at y 240, the bottom edge of the box.
		if (scrollOffset + y + GameMidlet.font.getHeight() < 0) {
			scrollOffset = 200;
		}
	}

	protected void paint(Graphics g) {
		g.setFont(GameMidlet.font);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(background, 0, 0, 20);
		if (page != 0) {
			drawLine(g, "返回", 296);
		}
		switch (page) {
			case 0:
				for (int i = 0; i < entries.length; i++) {
					drawLine(g, (i == entry ? "> " : "") + entries[i], 100 + i * 24);
				}
				return;
			case 1:
				drawSlot(g, 0, GameMidlet.hasSave1, GameMidlet.save1Name);
				drawSlot(g, 1, GameMidlet.hasSave2, GameMidlet.save2Name);
				drawSlot(g, 2, GameMidlet.hasSave3, GameMidlet.save3Name);
				if (warnTimer > 0) {
					warnTimer--;
					drawLine(g, "没有存档，不可读取！", 260);
				}
				return;
			case 2:
				drawLine(g, new StringBuffer("音乐:< ").append(musicNames[musicIndex]).append(" >").toString(), 150);
				return;
			case 3:
				if (inDetail) {
					drawDetail(g);
					g.drawImage(creditsImage, 58, 244, 20);
					return;
				}
				// Row 0 is drawn only when there are four topics. Rows are 34 px apart, starting
				// at y 60.
				for (int i = topicCount == 4 ? 0 : 1; i < 4; i++) {
					drawLine(g, (i == cursorRow ? "> " : "") + topicLabels[i], 60 + i * 34);
				}
				return;
			case 4:
				for (int i = 0; i < listItems.length; i++) {
					drawLine(g, listItems[i], 73 + i * 20);
				}
				return;
		}
	}

	/**
	 * A saved slot shows its label, an empty one its number over the label; '+' starts a new line.
	 */
	private void drawSlot(Graphics g, int row, boolean saved, String name) {
		// For an empty slot the '+' splits the text into the slot tag and the label below it. A
		// saved label already carries its own '+' from EffectLog. For example, empty row 1 draws
		// its tag at y 124 and the label at y 144.
		String text = (row == slot ? "> " : "") + (saved ? name : "<存档" + (row + 1) + ">+" + name);
		int y = 60 + row * 64;
		int start = 0;
		// Each '+' ends a line and moves down 20 px. The text after the last '+' is drawn after
		// the loop.
		for (int end = text.indexOf('+'); end >= 0; end = text.indexOf('+', start)) {
			drawLine(g, text.substring(start, end), y);
			y += 20;
			start = end + 1;
		}
		drawLine(g, text.substring(start), y);
	}

	protected void keyPressed(int key) {
		boolean up = key == -1 || key == 50;
		boolean down = key == -2 || key == 56;
		boolean fire = key == -5 || key == -6 || key == 53;
		// -7 is back. From a scrolling topic it returns to the topic list and resets the scroll.
		// From any other page it returns to the entry list. Page 0 ignores it.
		if (page != 0 && key == -7) {
			if (page == 3 && inDetail) {
				inDetail = false;
				scrollOffset = 188;
				scrollSpeed = 1;
			} else {
				page = 0;
			}
			return;
		}
		switch (page) {
			case 0:
				if (up) {
					// Adding 5 mod 6 steps back one with wraparound, so 0 goes to 5.
					entry = (entry + 5) % 6;
				} else if (down) {
					entry = (entry + 1) % 6;
				} else if (fire) {
					if (entry == 0) {
						midlet.startGame(false, 0);
					} else if (entry == 5) {
						midlet.exit();
					} else {
						// Entries 1 to 4 map directly onto the page numbers that paint and
						// keyPressed handle.
						page = entry;
					}
				}
				return;
			case 1:
				if (up) {
					slot = (slot + 2) % 3;
				} else if (down) {
					slot = (slot + 1) % 3;
				} else if (fire) {
					// Only a slot with a save can load. Otherwise the warning shows for 16 frames,
					// and paint counts it down.
					if (slot == 0 ? GameMidlet.hasSave1 : slot == 1 ? GameMidlet.hasSave2 : GameMidlet.hasSave3) {
						midlet.startGame(true, slot);
					} else {
						warnTimer = 16;
					}
				}
				return;
			case 2:
				handleSubKey(key);
				return;
			case 3:
				if (inDetail) {
					handleKey(key);
				} else if (up) {
					// Up from the first visible row wraps to row 3. Down from row 3 wraps back to
					// the first visible row, which is 0 or 1.
					cursorRow = cursorRow > (topicCount == 4 ? 0 : 1) ? cursorRow - 1 : 3;
				} else if (down) {
					cursorRow = cursorRow < 3 ? cursorRow + 1 : (topicCount == 4 ? 0 : 1);
				} else if (fire) {
					// topicStarts and topicEnds need an entry for every row the cursor can reach.
					topicStart = topicStarts[cursorRow];
					topicEnd = topicEnds[cursorRow];
					inDetail = true;
				}
				return;
		}
	}

	protected void showNotify() {
		running = true;
		// Every showNotify starts a new thread. hideNotify clears running, and the thread exits at
		// its next loop check.
		new Thread(this).start();
	}

	protected void hideNotify() {
		running = false;
	}

	public void run() {
		while (running) {
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
