/*
 * Checks PlayScreen outside battles by painting frames into a 240x320 image and calling keyPressed
 * and keyReleased directly. afterOpening builds a new game and pages its opening with key 53 until
 * the session ends, leaving the hero in the mansion hall. walk holds a key for n frames and paints
 * two more after the release, so the move can finish. active is cleared, so only the test paints
 * and no random battle starts unless a test sets it again. stop restores the music flag,
 * Game.random, the emulator's MIDlet context and access, and closes the player, so each test
 * starts from the same state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

import main.GameMidlet;

/**
 * The game canvas as a player meets it: a new game, walking, the NPCs and walls that stop the hero,
 * the keys, the flags the loop acts on after a frame and the music when the game is hidden.
 */
public class CoreTest {
	private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6;
	private static GameMidlet midlet;
	private static MIDletAccess access;
	private final Image screen = Image.createImage(240, 320);
	private PlayScreen game;

	@BeforeClass
	public static void boot() throws Exception {
		midlet = Emulator.boot();
		access = MIDletBridge.getMIDletAccess(midlet);
	}

	@After
	public void stop() {
		if (game != null)
			game.active = false;
		BaseScreen.musicOn = true;
		Game.random = new Random();
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		// The context is renewed and the access from boot registered again, so Display calls in
		// the next test reach the same midlet.
		MIDletBridge.registerMIDletAccess(access);
		if (GameMidlet.player != null) {
			GameMidlet.player.close();
			GameMidlet.player = null;
		}
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++)
			game.paint(screen.getGraphics());
	}

	private void walk(int key, int n) {
		game.keyPressed(key);
		frames(n);
		game.keyReleased(key);
		frames(2);
	}

	/** A new game with its opening played through (5 on every third frame); the hero stands in the mansion. */
	private void afterOpening() {
		game = new PlayScreen(midlet, false, 0);
		playOpening();
	}

	/** Only the test paints, and no random battle starts unless the test sets active again. */
	private void playOpening() {
		game.active = false;
		for (int n = 0; game.sessionActive; n++) {
			assertTrue("the opening never ends", n < 5000);
			frames(1);
			if (n % 3 == 0)
				game.keyPressed(53);
		}
	}

	@Test
	public void newGameFromTheTitleShowsTheHallWithTheHeroAndStartsItsMusic() throws Exception {
		// A title screen made directly and confirmed with FIRE starts a new game; after the pause
		// the current Displayable is that PlayScreen.
		new HelpScreen(midlet, true, true, 0).keyPressed(FIRE);
		Thread.sleep(300);
		game = (PlayScreen) Display.getDisplay(midlet).getCurrent();
		assertEquals(3, game.map.mapId);
		assertEquals(1, game.map.stage);
		assertTrue(game.sessionActive);
		assertEquals(1, game.session.kind);
		assertEquals(1, game.hero.getStep());
		assertEquals(Player.STARTED, GameMidlet.player.getState());
		frames(1);
		// The hero's own frame of /npc/role.png is on the screen where the hero stands.
		int f = game.core.hero.progress;
		int[] shown = new int[1], art = new int[1];
		screen.getRGB(shown, 0, 1, game.core.getX() + 10, game.core.getY() + 17, 1, 1);
		Image.createImage("/npc/role.png").getRGB(art, 0, 1, (f - 1) % 5 * 20 + 10, (f - 1) / 5 * 34 + 17, 1, 1);
		assertEquals(art[0], shown[0]);
	}

	@Test
	public void walkIsStoppedByTheHallWall() {
		afterOpening();
		// The hall wall stops a left walk at x 33 while moved stays true; after the release the
		// state is 0.
		walk(UP, 20);
		assertEquals(3, game.map.mapId);
		game.keyPressed(LEFT);
		frames(40);
		assertEquals(33, game.core.getX());
		frames(10);
		assertEquals(33, game.core.getX());
		assertTrue(game.core.moved);
		game.keyReleased(LEFT);
		frames(1);
		assertEquals(0, game.core.state);
		// Three held frames plus the one after the release give 4 steps of 3, taking x from 33 to
		// 45.
		walk(RIGHT, 3);
		assertEquals(45, game.core.getX());
	}

	// A press starts a 3-pixel step per frame, a second press while moving is ignored, and the
	// release ends the move after the step of that frame; digits walk like the arrows.
	@Test
	public void aWalkKeepsItsDirectionAndEndsOnTheFrameAfterTheRelease() {
		afterOpening();
		int x = game.core.getX(), y = game.core.getY();
		// 52 is KEY_NUM4 and walks left; the 56 (KEY_NUM8) pressed during the walk changes
		// nothing.
		game.keyPressed(52);
		frames(1);
		assertEquals(x - 3, game.core.getX());
		game.keyPressed(56);
		frames(1);
		assertEquals(x - 6, game.core.getX());
		assertEquals(y, game.core.getY());
		game.keyReleased(52);
		frames(2);
		// Two held frames plus one after the release make 3 steps, 9 pixels.
		assertEquals(x - 9, game.core.getX());
		assertEquals(0, game.core.state);
		walk(56, 2);
		assertEquals(y + 9, game.core.getY());
	}

	// Each NPC stops a walk towards the side it stands on, 15 pixels off, and no walk away from it.
	@Test
	public void anNpcBlocksOnlyTheWalkTowardsIt() {
		afterOpening();
		game.map.setViewport(1, 2);
		frames(1);
		Button[] npcs = game.map.npcs.buttons;
		for (int i = 0; i < npcs.length; i++) {
			// Every NPC is parked at 300,300 with direction 0 and 1 << 20 steps, so none gets near
			// while one is used as the blocker.
			npcs[i].direction = 0;
			npcs[i].steps = 1 << 20;
			npcs[i].sprite.setPosition(300, 300);
		}
		SpriteAnimation npc = npcs[0].sprite;
		// Each row holds the key toward the NPC, the key away from it, and the NPC's x and y
		// offset from the hero in units of 15 pixels.
		int[][] sides = { { UP, DOWN, 0, -1 }, { DOWN, UP, 0, 1 }, { LEFT, RIGHT, -1, 0 }, { RIGHT, LEFT, 1, 0 } };
		for (int[] side : sides) {
			game.core.setPositionAndFrame(120, 150, 1);
			npc.setPosition(120 + 15 * side[2], 150 + 15 * side[3]);
			walk(side[0], 5);
			assertEquals(-15 * side[2], game.core.getX() - npc.posX);
			assertEquals(-15 * side[3], game.core.getY() - npc.posY);
			walk(side[1], 4);
			// Walking away is not blocked: after it the hero is more than 15 pixels from the NPC.
			assertTrue(Math.abs(game.core.getX() - npc.posX + game.core.getY() - npc.posY) > 15);
		}
	}

	// While a scene runs the walk and menu keys do nothing; on the map the left soft key opens the
	// menu, which then takes the walk keys.
	@Test
	public void keysGoToWhatIsOpen() {
		game = new PlayScreen(midlet, false, 0);
		// Before the opening is played, neither the walk key nor the menu key has any effect.
		game.keyPressed(LEFT);
		game.keyPressed(LSOFT);
		assertEquals(0, game.core.state);
		assertFalse(game.menuActive);
		playOpening();
		game.keyPressed(LSOFT);
		assertTrue(game.menuActive);
		game.keyPressed(LEFT);
		assertEquals(0, game.core.state);
	}

	@Test
	public void standingStillOnAWildMapStartsNoBattle() {
		afterOpening();
		game.map.setViewport(16, 1);
		game.active = true;
		// 1000 frames with active set but no key pressed start no battle on map 16.
		frames(1000);
		assertNull(game.battle);
		assertEquals(16, game.map.mapId);
	}

	// Hidden while running, the game stops its music; shown, it plays it again, unless music is off.
	@Test
	public void hidingTheGameStopsTheMusicAndShowingItPlaysItAgain() {
		game = new PlayScreen(midlet, false, 0);
		// showNotify starts the music and hideNotify leaves the player PREFETCHED; with musicOn
		// false, showNotify does not start it.
		game.showNotify();
		assertEquals(Player.STARTED, GameMidlet.player.getState());
		game.hideNotify();
		assertEquals(Player.PREFETCHED, GameMidlet.player.getState());
		game.showNotify();
		assertEquals(Player.STARTED, GameMidlet.player.getState());
		game.hideNotify();
		BaseScreen.musicOn = false;
		game.showNotify();
		assertEquals(Player.PREFETCHED, GameMidlet.player.getState());
	}
}
