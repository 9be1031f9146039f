/*
 * Walks an NPC sprite on each update. When its step count runs out, it picks a new direction from
 * 0 to 4 and 8 to 23 steps, and sets the walk frames from the hero controller. It then moves 3 px,
 * unless that move would leave its box. The owner's menu state and the hero's sprite decide when
 * it holds still.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * One wandering NPC. It walks 3 px per update in a random direction inside its box [left, right] x
 * [top, bottom] (map coordinates, so the scroll posX/posY is taken off its screen position) and
 * stands while it is being talked to or, if active, while the hero is next to it.
 */
public final class Button {

	public GameMap owner;

	public SpriteAnimation sprite;

	public boolean active;

	public boolean touched;

	public int top;

	public int bottom;

	public int left;

	public int right;

	public int direction;// 0 stand, 1 up, 2 down, 3 left, 4 right

	public int steps;

	public Button(GameMap owner, String label, int x, int y, int top, int bottom, int left, int right,
			boolean active, int frameWidth, int frameHeight) {
		this.owner = owner;
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
		this.active = active;
		Image image = null;
		try {
			// The image is read from /npc/<label>.png. On a read error it stays null and is still
			// passed to SpriteAnimation.
			image = Image.createImage("/npc/" + label + ".png");
		} catch (IOException error) {
			error.printStackTrace();
		}
		sprite = new SpriteAnimation(image, frameWidth, frameHeight);
		sprite.setPosition(x, y);
		sprite.setAnim(1);
	}

	public final void update() {
		// Returning before the step count means the walk resumes where it left off once the menu
		// closes.
		if (touched && owner.menuOpen) {
			return;
		}
		if (--steps <= 0) {
			// A direction of 0 means the NPC stands for the whole new count.
			direction = Game.random.nextInt(5);
			steps = 8 + Game.random.nextInt(16);
			// The NPCs share the hero's frame layout (RoleController).
			RoleController core = owner.game.core;
			if (direction != 0) {
				// Choosing to stand keeps the frames of the previous walk.
				sprite.setAnim(direction == 1 ? core.upFrames : direction == 2 ? core.downFrames : direction == 3 ? core.leftFrames : core.rightFrames);
			}
		}
		if (direction == 0) {
			return;
		}
		SpriteAnimation hero = owner.game.core.hero;
		// Only active NPCs stop when the hero is adjacent on any side. The others walk on.
		if (active && (GameMap.isNearAbove(hero, sprite) || GameMap.isNearBelow(hero, sprite)
				|| GameMap.isNearLeft(hero, sprite) || GameMap.isNearRight(hero, sprite))) {
			return;
		}
		int dx = direction == 3 ? -3 : direction == 4 ? 3 : 0;
		int dy = direction == 1 ? -3 : direction == 2 ? 3 : 0;
		// The box check uses the position after the step, so the sprite never crosses a bound. For
		// example, with left = 0 and mapX = 2, a step left gives -1 and ends the walk.
		int mapX = sprite.posX - owner.posX + dx;
		int mapY = sprite.posY - owner.posY + dy;
		if (mapX < left || mapX > right || mapY < top || mapY > bottom) {
			// A step out of the box ends the walk: it stands facing that way until the next choice.
			sprite.setAnim(owner.game.core.stopFrames[direction - 1]);
			direction = 0;
			return;
		}
		sprite.move(dx, dy);
		sprite.step();
	}

	public final void release() {
		sprite = null;
	}
}
