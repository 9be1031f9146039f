/*
 * Loads a sheet image and its frame table, then draws one cell of the current action at the
 * sprite's position. The constructor turns the first row from readLines into the cell size and
 * draw offset, and every later row into an action. setAction picks a row and rewinds to frame 0,
 * and nextFrame steps through that row in a cycle. paint clips to one cell and shifts the whole
 * sheet so that only the wanted cell falls inside the clip. A failed load is only printed, and the
 * frame table stays unset.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into equal cells, played as actions read from a .sprite text file. Line 1 holds
 * frameWidth, frameHeight, offsetX and offsetY; every further line is one action, the cell numbers
 * of its frames (cells count from 0, row by row).
 */
public final class Sprite {

	public Image image;

	public int x;

	public int y;

	public int action;

	public int frame;

	public boolean visible = true;

	private int frameWidth;

	private int frameHeight;

	private int offsetX;

	private int offsetY;

	private int[][] actions;

	public Sprite(String spriteFile, String pngFile) {
		try {
			image = Image.createImage(pngFile);
			int[][] numbers = readLines(spriteFile);
			frameWidth = numbers[0][0];
			frameHeight = numbers[0][1];
			offsetX = numbers[0][2];
			offsetY = numbers[0][3];
			// Each row after the first becomes one action; the row arrays are assigned directly,
			// not copied.
			actions = new int[numbers.length - 1][];
			for (int i = 0; i < actions.length; i++) {
				actions[i] = numbers[i + 1];
			}
		} catch (IOException error) {
			error.printStackTrace();
		}
	}

	/**
	 * Reads a text data file as lines of whole numbers (a minus sign marks a negative one); blank
	 * lines are skipped.
	 */
	public static int[][] readLines(String file) throws IOException {
		// Numbers are built digit by digit and closed by any other character; a '-' does not close
		// a number, it only sets the sign of the number being read.
		InputStream in = Sprite.class.getResourceAsStream(file);
		Vector lines = new Vector();
		Vector line = new Vector();
		int value = 0;
		boolean digits = false;
		boolean negative = false;
		int c;
		// The do-while runs once more for the -1 end marker, which flushes the last number and
		// line even when the file has no final newline.
		do {
			c = in.read();
			if (c >= '0' && c <= '9') {
				value = value * 10 + c - '0';
				digits = true;
			} else if (c == '-') {
				negative = true;
			} else {
				// Any character other than a digit or '-' ends a pending number; a newline or the
				// end of the stream also ends the line, but only if it holds a number, which is
				// how blank lines are dropped.
				if (digits) {
					line.addElement(new Integer(negative ? -value : value));
				}
				value = 0;
				digits = false;
				negative = false;
				if ((c == '\n' || c == -1) && line.size() > 0) {
					lines.addElement(line);
					line = new Vector();
				}
			}
		} while (c != -1);
		in.close();
		// Rows keep their own lengths, so the result can be ragged.
		int[][] numbers = new int[lines.size()][];
		for (int i = 0; i < numbers.length; i++) {
			line = (Vector) lines.elementAt(i);
			numbers[i] = new int[line.size()];
			for (int j = 0; j < numbers[i].length; j++) {
				numbers[i][j] = ((Integer) line.elementAt(j)).intValue();
			}
		}
		return numbers;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public final void setAction(int action) {
		this.action = action;
		frame = 0;
	}

	public final void nextFrame() {
		// The frame wraps after the last one: an action of 3 cells plays frames 0, 1, 2, 0, and so
		// on.
		if (++frame == actions[action].length) {
			frame = 0;
		}
	}

	public final void paint(Graphics g) {
		if (visible) {
			int cell = actions[action][frame];
			// Cells count across then down; for example, with a 96-wide image and frameWidth 32
			// there are 3 columns, so cell 4 is column 1, row 1, and the sheet is drawn 32 left
			// and frameHeight up so that cell lands in the clip (anchor 20 is TOP|LEFT).
			int columns = image.getWidth() / frameWidth;
			int left = x + offsetX;
			int top = y + offsetY;
			g.setClip(left, top, frameWidth, frameHeight);
			g.drawImage(image, left - cell % columns * frameWidth, top - cell / columns * frameHeight, 20);
			// The clip goes back to the full 240x320 screen so other drawing is not cut to this
			// cell.
			g.setClip(0, 0, 240, 320);
		}
	}
}
