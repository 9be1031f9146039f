package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation
{
	public SpriteAnimation(Image image, int frameWidth, int frameHeight)
	{
		visible = true;
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		// Integer division drops any partial frame at the right or bottom edge.
		columns = image.getWidth() / frameWidth;
		rows = image.getHeight() / frameHeight;
	}

	public final void paint(Graphics g)
	{
		if(visible)
		{
			g.setClip(x, y, frameWidth, frameHeight);
			// The sheet is shifted so the chosen frame lands in the clip. Anchor 20 is TOP|LEFT.
			g.drawImage(image, x - frameWidth * frameCol, y - frameHeight * frameRow, 20);
		}
		// The clip is reset to a fixed 240x320 area even when nothing is drawn.
		g.setClip(0, 0, 240, 320);
	}

	// Frames are numbered from 1, row by row.
	public final void setProgress(int frame)
	{
		// Frames run from 1. With 4 columns, frame 6 gives row 1, column 1. Frame 0 or below
		// leaves row and column unchanged.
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

	public final void setFrames(int frames[])
	{
		frameSequence = null;
		frameIndex = 0;
		// The frames are copied, so later changes to the caller's array have no effect.
		frameSequence = new int[frames.length];
		for(int i = 0; i < frameSequence.length; i++)
			frameSequence[i] = frames[i];

	}

	public final void nextFrame()
	{
		// setFrames must be called first. The index wraps to 0 after the last frame.
		if(frameIndex == frameSequence.length)
			frameIndex = 0;
		setProgress(frameSequence[frameIndex++]);
	}

	public final void setPosition(int newX, int newY)
	{
		x = newX;
		y = newY;
	}

	public final void translate(int dx, int dy)
	{
		x += dx;
		y += dy;
	}

	public final void setVisible(boolean flag)
	{
		if(!flag)
		{
			visible = false;
			return;
		} else
		{
			visible = true;
			return;
		}
	}

	private Image image;
	public int frameWidth;
	public int frameHeight;
	private int columns;
	private int rows;
	public int x;
	public int y;
	private int frameCol;
	private int frameRow;
	public int progress;
	private int frameSequence[];
	public int frameIndex;
	public boolean visible;
}
