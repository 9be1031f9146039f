/*
 * Base class for scripted scenes. A subclass loads images by name, builds SpriteAnimation objects
 * over them, then calls the per-frame helpers from paint; each helper returns true on the call
 * that finishes. Each helper keeps its progress in fields, so it must be called every frame until
 * it returns true. Helpers that share a field must not run together. Setup order is loadImages,
 * then createSprites, then createSprite for each slot, since each step indexes the array the
 * previous one filled.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public abstract class AnimatedScreen {
	public int kind;
	public Image[] images;
	public SpriteAnimation[] sprites;
	/**
	 * Each frame number appears twice in a row, so every walk table holds four distinct frames
	 * over eight entries.
	 */
	public int[] walkUp = new int[]{7, 7, 8, 8, 9, 9, 10, 10};
	public int[] walkDown = new int[]{2, 2, 3, 3, 4, 4, 5, 5};
	public int[] walkLeft = new int[]{12, 12, 13, 13, 14, 14, 15, 15};
	public int[] walkRight = new int[]{17, 17, 18, 18, 19, 19, 20, 20};
	public int step = 0;
	public int timer = 0;
	/**
	 * charCount is the number of characters drawTypingText has revealed; holdTimer counts the
	 * frames the full text stays up.
	 */
	private int charCount = 0;
	private int holdTimer = 0;
	public int frameCounter = 0;
	public int scrollStep = 0;
	/**
	 * wipeStep counts up from 0 in drawWipeIn; wipeCountdown counts down from 25 in drawWipeOut
	 * and goes back to 25 when it reaches 0.
	 */
	private int wipeStep;
	private int wipeCountdown = 25;
	/**
	 * The five-argument slideLeft and the two-argument slideRight both use enterActive, so only
	 * one of them may be in progress at a time.
	 */
	public boolean enterActive;
	public boolean exitActive;
	public boolean exitActiveAlt;

	public AnimatedScreen(int kind) {
		this.kind = kind;
	}

	/**
	 * The slots are cleared but the arrays are kept, so loadImages and createSprites must have run
	 * first.
	 */
	public final void releaseImages() {
		for (int i = 0; i < this.images.length; i++)
			this.images[i] = null;
		for (int i = 0; i < this.sprites.length; i++)
			this.sprites[i] = null;
	}

	public final void loadImages(String[] strPaths) {
		this.images = new Image[strPaths.length];
		for (int i = 0; i < this.images.length; i++)
			try {
				// A failed load leaves its slot null, and a later createSprite over that index
				// passes null on.
				this.images[i] = Image.createImage("/" + strPaths[i] + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	public final void createSprites(int i) {
		this.sprites = new SpriteAnimation[i];
	}

	public final void createSprite(int spritePos, int imagePos, int x0, int y0) {
		this.sprites[spritePos] = new SpriteAnimation(this.images[imagePos], x0, y0);
	}

	public final void configureSprite(int spritePos, int x, int y, int showFrame, boolean active, int directionMode,
			int[] customFrames) {
		// showFrame is set first, so directionMode 0 keeps it; 1 to 4 pick walkUp, walkDown,
		// walkLeft or walkRight, and any other value uses customFrames.
		this.sprites[spritePos].setAnim(showFrame);
		this.sprites[spritePos].setPosition(x, y);
		this.sprites[spritePos].setMoving(active);
		if (directionMode == 1)
			this.sprites[spritePos].setAnim(this.walkUp);
		else if (directionMode == 2)
			this.sprites[spritePos].setAnim(this.walkDown);
		else if (directionMode == 3)
			this.sprites[spritePos].setAnim(this.walkLeft);
		else if (directionMode == 4)
			this.sprites[spritePos].setAnim(this.walkRight);
		else if (directionMode != 0)
			this.sprites[spritePos].setAnim(customFrames);
	}

	public final boolean drawTypingText(Graphics g, String text, Image img) {
		boolean finished = false;
		StringBuffer sb = new StringBuffer(text);
		// The post-increment reveals one more character per call, then the count is held at the
		// length. For a three-character text, calls 1 to 3 show 1, 2 and 3 characters, and calls 4
		// to 33 hold. Call 34 resets the count to 0, draws no text and returns true.
		if (this.charCount++ == sb.length()) {
			this.charCount = sb.length();
			if (++this.holdTimer > 30) {
				this.holdTimer = 0;
				this.charCount = 0;
				finished = true;
			}
		}
		g.setColor(GameMidlet.textColor);
		int x = 5;
		int y = 4;
		// Anchor 20 is TOP|LEFT; the background is redrawn every call so the text lies on it.
		g.drawImage(img, 0, 0, 20);
		for (int i = 0; i < this.charCount; i++) {
			// The text wraps only once: after x reaches 220 on the first line, it continues at y
			// 25 with no further wrap.
			if ((x >= 220) && (y == 4)) {
				y = 25;
				x = 5;
			}
			g.drawChar(sb.charAt(i), x, y, 20);
			x += GameMidlet.font.charWidth(sb.charAt(i));
		}
		return finished;
	}

	public final boolean drawScrollingImage(Image img, int x, int y, int w, int h, Graphics g, int xOffset) {
		boolean finished = false;
		// Only a w-wide window shows, and the image shifts left by w per step, so img is read as a
		// row of w-wide panels.
		g.setClip(x, y, w, h);
		g.drawImage(img, x - w * this.scrollStep, y, 20);
		g.setClip(0, 0, 240, 320);
		// The step advances every second call. With xOffset 3, panels 0 to 2 each show for two
		// calls and call 6 returns true; with xOffset 0, the first call returns true.
		if (++this.frameCounter % 2 == 0)
			this.scrollStep += 1;
		if (this.scrollStep == xOffset) {
			this.scrollStep = 0;
			this.frameCounter = 0;
			finished = true;
		}
		return finished;
	}

	public final boolean drawWipeIn(Graphics g) {
		g.setColor(0);
		boolean wipeComplete = false;
		this.wipeStep += 1;
		// There are thirty bands 15 px apart, and band i has height wipeStep - i. Lower bands
		// therefore start later, and fillRect draws nothing while the height is zero or less.
		for (int i = 0; i < 30; i++) {
			g.fillRect(0, i * 15, 240, this.wipeStep - i);
		}
		// At 37, bands 0 to 21 are each at least 16 px high, more than the 15 px spacing, so the
		// full 320 px height is black.
		if (this.wipeStep >= 37) {
			this.wipeStep = 0;
			wipeComplete = true;
		}
		return wipeComplete;
	}

	public final boolean drawWipeOut(Graphics g) {
		g.setColor(0);
		boolean wipeComplete = false;
		this.wipeCountdown -= 1;
		for (int i = 0; i < 30; i++) {
			// Band i has height wipeCountdown - i, so lower bands vanish first, and bands 24 and
			// up never draw.
			g.fillRect(0, i * 15, 240, this.wipeCountdown - i);
		}
		// This is reached on the 25th call, which draws nothing.
		if (this.wipeCountdown == 0) {
			this.wipeCountdown = 25;
			wipeComplete = true;
		}
		return wipeComplete;
	}

	public abstract void paint(Graphics paramGraphics);

	public final boolean slideLeft(int spriteIndex, int targetX, int targetFrame, int initX, int initY) {
		boolean arrived = false;
		// The first call sets walkRight at initX, initY; later calls only step and move by +3 in
		// x.
		if (!this.enterActive) {
			this.sprites[spriteIndex].setAnim(this.walkRight);
			this.sprites[spriteIndex].setPosition(initX, initY);
			this.sprites[spriteIndex].setMoving(true);
			this.enterActive = true;
		}
		// The < test ends the slide even if posX passes targetX rather than landing on it;
		// targetFrame then replaces the walk.
		if (this.sprites[spriteIndex].posX < targetX) {
			this.sprites[spriteIndex].step();
			this.sprites[spriteIndex].move(3, 0);
		} else {
			this.sprites[spriteIndex].setAnim(targetFrame);
			this.enterActive = false;
			arrived = true;
		}
		return arrived;
	}

	/**
	 * Uses exitActive, which is separate from the exitActiveAlt flag used by the five-argument slideRight.
	 */
	public final boolean slideLeft(int spriteIndex, int endX) {
		boolean exited = false;
		// The position is not reset, so the sprite moves by -3 in x from wherever it stands.
		if (!this.exitActive) {
			this.sprites[spriteIndex].setAnim(this.walkLeft);
			this.exitActive = true;
		}
		if (this.sprites[spriteIndex].posX > endX) {
			this.sprites[spriteIndex].step();
			this.sprites[spriteIndex].move(-3, 0);
		} else {
			this.exitActive = false;
			exited = true;
			// The animation stops without a still frame being set, unlike in the five-argument
			// forms.
			this.sprites[spriteIndex].setMoving(false);
		}
		return exited;
	}

	public final boolean slideRight(int spriteIndex, int targetX, int targetFrame, int initX, int initY) {
		boolean arrived = false;
		// This mirrors the five-argument slideLeft, using walkLeft and -3 in x until posX is at or
		// left of targetX.
		if (!this.exitActiveAlt) {
			this.sprites[spriteIndex].setAnim(this.walkLeft);
			this.sprites[spriteIndex].setPosition(initX, initY);
			this.sprites[spriteIndex].setMoving(true);
			this.exitActiveAlt = true;
		}
		if (this.sprites[spriteIndex].posX > targetX) {
			this.sprites[spriteIndex].step();
			this.sprites[spriteIndex].move(-3, 0);
		} else {
			this.sprites[spriteIndex].setAnim(targetFrame);
			this.exitActiveAlt = false;
			arrived = true;
		}
		return arrived;
	}

	public final boolean slideRight(int spriteIndex, int endX) {
		boolean entered = false;
		// This mirrors the two-argument slideLeft, but with enterActive as its flag.
		if (!this.enterActive) {
			this.sprites[spriteIndex].setAnim(this.walkRight);
			this.enterActive = true;
		}
		if (this.sprites[spriteIndex].posX < endX) {
			this.sprites[spriteIndex].step();
			this.sprites[spriteIndex].move(3, 0);
		} else {
			this.enterActive = false;
			entered = true;
			this.sprites[spriteIndex].setMoving(false);
		}
		return entered;
	}
}
