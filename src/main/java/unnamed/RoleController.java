/*
 * Moves the player sprite over the current GameMap in 3-pixel steps. A key press starts a
 * direction only when idle and picks its walk frames. A key release sets blocked so the next
 * update returns to idle. Each update runs that direction's collision check against the map's
 * 3-pixel wall grid and active NPC buttons, then either moves the sprite or, past a threshold,
 * leaves it and sets map.phase for the map to act on. A recorded hit stops the walk animation and
 * shows the standing frame.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RoleController {
	public Game game;
	public Image roleImage;
	public SpriteAnimation hero;
	public int state;// 0 idle, 1 up, 2 down, 3 left, 4 right
	public boolean blocked;
	/**
	 * Each pose is listed twice, so it lasts two steps.
	 */
	public int[] upFrames={7,7,8,8,9,9,10,10};
	public int[] downFrames={2,2,3,3,4,4,5,5};
	public int[] leftFrames={12,12,13,13,14,14,15,15};
	public int[] rightFrames={17,17,18,18,19,19,20,20};
	/**
	 * Standing frame per direction, indexed by state-1: up, down, left, right.
	 */
	public int[] stopFrames={6, 1, 11, 16};
	/**
	 * Set by any collision hit and cleared only when update handles blocked.
	 */
	public boolean moved;
	public RoleController(Game game) {
		this.game=game;
		loadImage();
	}

	private void loadImage() {
		try {
			roleImage=Image.createImage("/npc/role.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		hero=new SpriteAnimation(roleImage, 20, 34);
	}

	public final void dispose() {
		hero=null;
		roleImage=null;
	}

	/**
	 * Ignored while a direction is active, so another key is dropped until a release stops the
	 * move.
	 */
	private void startMove(int dir,int[] frames) {
		if (state == 0) {
			state=dir;
			hero.setAnim(frames);
		}
	}

	public final void onKeyPressed(int key) {
		switch (key) {
			case 50:// key 2: up
				startMove(1,upFrames);
				break;

			case 56:// key 8: down
				startMove(2,downFrames);
				break;

			case 52:// key 4: left
				startMove(3,leftFrames);
				break;

			case 54:// key 6: right
				startMove(4,rightFrames);
				break;

			case -1:
				startMove(1,upFrames);
				break;

			case -2:
				startMove(2,downFrames);
				break;

			case -3:
				startMove(3,leftFrames);
				break;

			case -4:
				startMove(4,rightFrames);
				break;
		}
	}

	/**
	 * Does not stop at once: update runs one more step before acting on blocked.
	 */
	public final void onKeyReleased(int key) {
		switch (key) {
			case 50:
			case 56:
			case 52:
			case 54:
			case -1:
			case -2:
			case -3:
			case -4:
				if (state != 0) {
					blocked = true;
				}
				break;
		}
	}

	/**
	 * Samples four wall cells at x+3 to x+12 on the row at y+27. Mode 1 subtracts map.posX from x
	 * and mode 2 subtracts map.posY from y. Example in mode 0: x=30, y=60 checks columns 11 to 14
	 * of row 29.
	 */
	private boolean isBlockedUp() {
		if (game.map.walls == null) 
			return false;
		boolean sign=false;
		if (game.map.mode == 1) {
			for(int i=1;i<5;++i) {
				if (game.map.walls.collision[(getX() - game.map.posX+i*3)/3][(getY()+27) / 3] == 1) {
					moved = true;
					sign=true;
				}
			}
		} else if (game.map.mode == 2) {
			for(int i=1;i<5;++i) {
				if (game.map.walls.collision[(getX()+i*3) / 3][(getY()+27 - game.map.posY) / 3] == 1) {
					moved = true;
					sign=true;
				}
			}
		} else {
			for(int i=1;i<5;++i) {
				if (game.map.walls.collision[(getX()+i*3) / 3][(getY()+27) / 3] == 1) {
					moved = true;
					sign=true;
				}
			}
		}
		// Active NPC buttons count as walls when GameMap.isNearBelow matches their sprite.
		if (game.map.npcs != null) {
			for (int i = 0; i < game.map.npcs.buttons.length; ++i) {
				if (GameMap.isNearBelow(hero, 
						game.map.npcs.buttons[i].sprite)
						&& game.map.npcs.buttons[i].active) {
					moved = true;
					sign=true;
				}
			}
			return sign;
		} else {
			return sign;
		}
	}

	/**
	 * Same as isBlockedUp, but checks row y+33 and uses GameMap.isNearAbove for NPCs.
	 */
	private boolean isBlockedDown() {
		if (game.map.walls == null) 
			return false;
		boolean sign=false;
		if (game.map.mode == 1) {
			for(int i=1;i<5;++i) {
				if (game.map.walls.collision[(getX() - game.map.posX+i*3) / 3][(getY()+33) / 3] == 1) {
					moved = true;
					sign=true;
				}
			}
		} else if (game.map.mode == 2) {
			for(int i=1;i<5;++i) {
				if (game.map.walls.collision[(getX()+i*3) / 3][(getY()+33 - game.map.posY) / 3] == 1) {
					moved = true;
					sign=true;
				}
			}
		} else {
			for(int i=1;i<5;++i) {
				if (game.map.walls.collision[(getX()+i*3) / 3][(getY()+33) / 3] == 1) {
					moved = true;
					sign=true;
				}
			}
		}
		if (game.map.npcs != null) {
			for (int i = 0; i < game.map.npcs.buttons.length; ++i) {
				if (GameMap.isNearAbove(hero,
						game.map.npcs.buttons[i].sprite)
						&& game.map.npcs.buttons[i].active) {
					moved = true;
					sign=true;
				}
			}
			return sign;
		} else {
			return sign;
		}
	}

	/**
	 * Checks one cell at x on row y+30. An NPC hit also sets blocked, which ends the move on this
	 * update; a wall hit does not.
	 */
	private boolean isBlockedLeft() {
		if (game.map.walls == null) 
			return false;
		boolean sign=false;
		if (game.map.mode == 1) {
			if (game.map.walls.collision[(getX() - game.map.posX) / 3][(getY()+30) / 3] == 1) {
				moved = true;
				sign=true;
			}
		} else if (game.map.mode == 2) {
			if (game.map.walls.collision[getX() / 3][(getY()+30 - game.map.posY) / 3] == 1) {
				moved = true;
				sign=true;
			}
		} else {
			if (game.map.walls.collision[getX() / 3][(getY()+30) / 3] == 1) {
				moved = true;
				sign=true;
			}
		}
		if (game.map.npcs != null) {
			for (int i = 0; i < game.map.npcs.buttons.length; ++i) {
				if (GameMap.isNearRight(hero,
						game.map.npcs.buttons[i].sprite)
						&& game.map.npcs.buttons[i].active) {
					moved = true;
					sign=true;
					blocked=true;
				}
			}
			return sign;
		} else {
			return sign;
		}
	}

	/**
	 * Same as isBlockedLeft, but checks the cell at x+15 and uses GameMap.isNearLeft.
	 */
	private boolean isBlockedRight() {
		if (game.map.walls == null)
			return false;
		boolean sign=false;
		if (game.map.mode == 1) {
			if (game.map.walls.collision[(getX() - game.map.posX + 15) / 3][(getY()+30) / 3] == 1) {
				moved = true;
				sign=true;
			}
		} else if (game.map.mode == 2) {
			if (game.map.walls.collision[(getX() + 15) / 3][(getY()+30 - game.map.posY) / 3] == 1) {
				moved = true;
				sign=true;
			}
		} else {
			if (game.map.walls.collision[(getX() + 15) / 3][(getY()+30) / 3] == 1) {
				moved = true;
				sign=true;
			}
		}
		if (game.map.npcs != null) {
			for (int i = 0; i < game.map.npcs.buttons.length; ++i) {
				if (GameMap.isNearLeft(hero,
						game.map.npcs.buttons[i].sprite)
						&& game.map.npcs.buttons[i].active) {
					moved = true;
					sign=true;
					blocked=true;
				}
			}
			return sign;
		} else {
			return sign;
		}
	}

	/**
	 * If the path is clear, the hero either moves 3 pixels or, at or past the threshold (y 100, x
	 * 81) while that map limit is unset, stays put while map.phase is set: 4 up, 5 down, 1 left, 2
	 * right. Moving away from a limit clears the opposite limit flag, but only in the mode
	 * matching that axis.
	 */
	private void runState() {
		switch (state) {
			case 0:
				return;
			case 1:
				if (!isBlockedUp()) {
					if (getY() <= 100 && !game.map.yMinLimitReached) {
						game.map.phase = 4;
					} else {
						if ((game.map.yMaxLimitReached) && game.map.mode == 2) {
							game.map.yMaxLimitReached = false;
						}
						hero.move(0, -3);
					}
				}
				break;
			case 2:
				if (!isBlockedDown()) {
					if (getY() >= 100 && !game.map.yMaxLimitReached) {
						game.map.phase = 5;
					} else {
						if ((game.map.yMinLimitReached) && game.map.mode == 2) {
							game.map.yMinLimitReached = false;
						}
						hero.move(0, 3);
					}
				}
				break;
			case 3:
				if (!isBlockedLeft()) {
					if (getX() <= 81 && !game.map.xMinLimitReached) {
						game.map.phase = 1;
					} else {
						if ((game.map.xMaxLimitReached) && game.map.mode == 1) {
							game.map.xMaxLimitReached = false;
						}
						hero.move(-3, 0);
					}
				}
				break;
			case 4:
				if (!isBlockedRight()) {
					if (getX() >= 81 && !game.map.xMaxLimitReached) {
						game.map.phase = 2;
					} else {
						if ((game.map.xMinLimitReached) && game.map.mode == 1) {
							game.map.xMinLimitReached = false;
						}
						hero.move(3, 0);
					}
				}
				break;
		}
		// The walk animation advances only while no collision has been recorded.
		if(!moved) hero.step();
	}

	public final int getX() {
		return hero.posX;
	}

	public final int getY() {
		return hero.posY;
	}

	public final void setPositionAndFrame(int x,int y,int frame) {
		hero.setPosition(x, y);
		hero.setAnim(frame);
	}

	public final void paint(Graphics graphics) {
		hero.draw(graphics);
	}

	/**
	 * After a hit, the standing frame is set before each run. When blocked, map.phase becomes 3,
	 * the standing frame is shown, and state and moved are cleared.
	 */
	public final void update() {
		if(moved&&state!=0) {
			hero.setAnim(stopFrames[state-1]);
		}
		runState();
		if (blocked) {
			game.map.phase=3;
			if(state!=0) {
			hero.setAnim(stopFrames[state-1]);
			}
			blocked=false;
			state=0;moved=false;
		}
	}

}
