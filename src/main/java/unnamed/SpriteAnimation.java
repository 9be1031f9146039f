/*
 * Draws one cell of a sprite-sheet image at a position, clipped to the cell size. The cell is
 * picked by a frame number counted row by row, or by stepping through a copied frame sequence.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation
{
	public SpriteAnimation(Image image, int frameWidth, int frameHeight)
	{
		moving = true;
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		// Integer division drops any partial cell at the right or bottom edge.
		columns = image.getWidth() / frameWidth;
		rows = image.getHeight() / frameHeight;
	}

	public final void draw(Graphics g)
	{
		if(moving)
		{
			g.setClip(posX, posY, frameWidth, frameHeight);
			// The whole sheet is offset so the chosen cell lands at posX and posY; the anchor 20
			// is TOP|LEFT.
			g.drawImage(image, posX - frameWidth * frameCol, posY - frameHeight * frameRow, 20);
		}
		// The clip is always reset to 240 by 320, even when nothing is drawn.
		g.setClip(0, 0, 240, 320);
	}

	// Frames are numbered from 1, row by row.
	public final void setAnim(int frame)
	{
		// For example, with 4 columns and 2 rows, frame 6 gives row 1, column 1. A frame of 0 or
		// less matches no row, so the previous cell stays.
		if(frame > columns * rows)
			frame = columns * rows;
		progress = frame;
		for(int row = 0; row < rows; row++)
			if(frame > columns * row && frame <= columns * (row + 1))
			{
				frameRow = row;
				frameCol = (frame - columns * row) - 1;
			}

	}

	public final void setAnim(int frames[])
	{
		frameSequence = null;
		frame = 0;
		// The array is copied, so later changes to the caller's array do not affect the sequence.
		frameSequence = new int[frames.length];
		for(int i = 0; i < frameSequence.length; i++)
			frameSequence[i] = frames[i];

	}

	public final void step()
	{
		// setAnim(int[]) must be called first. The index wraps to 0 after the last frame.
		if(frame == frameSequence.length)
			frame = 0;
		setAnim(frameSequence[frame++]);
	}

	public final void setPosition(int newX, int newY)
	{
		posX = newX;
		posY = newY;
	}

	public final void move(int dx, int dy)
	{
		posX += dx;
		posY += dy;
	}

	public final void setMoving(boolean flag)
	{
		if(!flag)
		{
			moving = false;
			return;
		} else
		{
			moving = true;
			return;
		}
	}

	private Image image;
	public int frameWidth;
	public int frameHeight;
	private int columns;
	private int rows;
	public int posX;
	public int posY;
	private int frameCol;
	private int frameRow;
	public int progress;
	private int frameSequence[];
	public int frame;
	public boolean moving;
}
