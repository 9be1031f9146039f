/*
 * Runs story scenes, NPC talk, shops and the ending on a PlayScreen whose own loop is stopped,
 * painting frames and pressing keys by hand. play() does most of the work: it presses FIRE every
 * third frame and marks any battle won, so a scene, the scenes it chains to and its boss battles
 * all run to the end. map.setViewport with a map id and an exit places the hero where a scene or
 * NPC is met. Bag checks read the parallel names and counts arrays, and talk checks count pixels
 * of the text colour in the bottom bar.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

import main.GameMidlet;

/**
 * Story scenes, NPC talk, shops and the ending as a player meets them, on the real PlayScreen.
 */
public class StoryTest {
	/**
	 * FIRE is the key the comments call 5.
	 */
	private static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, BACK = -7;
	private static final String HERB = "\u8349\u836f";
	private static GameMidlet midlet;
	private static Image screen;

	@BeforeClass
	public static void boot() throws Exception {
		midlet = Emulator.boot();
		screen = Image.createImage(240, 320);
	}

	/**
	 * A new game with its loop stopped, so that only the test paints and presses keys.
	 */
	private static PlayScreen newGame() {
		PlayScreen game = new PlayScreen(midlet, false, 0);
		game.active = false;
		return game;
	}

	private static void frames(Game game, int n) {
		for (int i = 0; i < n; i++)
			game.paint(screen.getGraphics());
	}

	/**
	 * Plays the running scene, its chained scenes and the boss battles after them (won at once) to the
	 * end, pressing 5 every third frame; fails if they never end.
	 */
	private static void play(Game game) {
		// The loop runs while a scene is active or a battle exists; setting battleOver ends a
		// battle at once so the next scene can start.
		for (int n = 0; game.sessionActive || game.battle != null; n++) {
			assertTrue("scene never ends", n < 20000);
			if (game.battle != null)
				game.battleOver = true;
			game.paint(screen.getGraphics());
			if (n % 3 == 0)
				game.keyPressed(FIRE);
		}
	}

	private static void walk(Game game, int key, int frames) {
		game.keyPressed(key);
		frames(game, frames);
		game.keyReleased(key);
		frames(game, 1);
	}

	private static int count(Inventory bag, String name) {
		// Scans all 36 cells and returns 0 when the name is absent.
		for (int i = 0; i < 36; i++)
			if (name.equals(bag.names[i]))
				return bag.counts[i];
		return 0;
	}

	/** Pixels of the talk text colour in the bottom bar. */
	private static int textPixels(Game game) {
		game.paint(screen.getGraphics());
		int[] rgb = new int[240 * 50];
		// Counts the talk text colour 0xEEEEBB in rows 270 to 319; zero means no line is on
		// screen.
		screen.getRGB(rgb, 0, 240, 0, 270, 240, 50);
		int n = 0;
		for (int i = 0; i < rgb.length; i++)
			if ((rgb[i] & 0xFFFFFF) == 0xEEEEBB)
				n++;
		return n;
	}

	@Test
	public void openingScenePagesWith5AndHandsOverToWalking() {
		PlayScreen game = newGame();
		assertTrue(game.sessionActive);
		assertEquals(1, game.session.kind);
		assertEquals(1, game.hero.getStep());
		// Keys are tested only once eventPending has cleared, waiting at most 2000 frames.
		for (int n = 0; game.events.eventPending; n++) {
			assertTrue(n < 2000);
			frames(game, 1);
		}
		frames(game, 2);
		game.keyPressed(FIRE);
		frames(game, 1);
		// position is the text offset of the current page: it stays at 0 for a press during typing
		// and grows only when a full page is turned.
		assertEquals("a press while typing only shows the page", 0, game.events.position);
		frames(game, 40);
		game.keyPressed(FIRE);
		frames(game, 1);
		int page = game.events.position;
		assertTrue("a press on a full page turns it", page > 0);
		// A second press right away leaves position where it is, because the new page is still
		// typing.
		game.keyPressed(FIRE);
		frames(game, 1);
		assertEquals(page, game.events.position);
		play(game);
		// The opening leaves the hero on map 2 with the step still at 1.
		assertEquals(2, game.map.mapId);
		assertEquals(1, game.hero.getStep());
		int y = game.core.getY();
		walk(game, DOWN, 5);
		assertTrue("the hero walks", game.core.getY() > y);
	}

	@Test
	public void npcTalkShowsPortraitLineAndCloses() {
		PlayScreen game = newGame();
		play(game);
		// Viewport (1,5) and this position put the hero before an NPC, so FIRE opens its talk.
		game.map.setViewport(1, 5);
		game.core.setPositionAndFrame(87, 183, 1);
		frames(game, 1);
		assertEquals(0, textPixels(game));
		game.keyPressed(FIRE);
		assertTrue(game.map.menuOpen);
		frames(game, 60);
		assertTrue("the line is typed", textPixels(game) > 0);
		// The line closes within three presses; no shop opens and no menu is requested.
		for (int n = 0; game.map.menuOpen; n++) {
			assertTrue(n < 3);
			game.keyPressed(FIRE);
		}
		assertFalse(game.menuRequested);
		assertEquals(0, textPixels(game));
		assertNull(game.catalog);
	}

	@Test
	public void pharmacyKeeperSellsAndTooLittleSilverOffersTopUpUnpaid() {
		PlayScreen game = newGame();
		play(game);
		// At step 2, entering map 55 and walking up for 25 frames reaches the keeper; FIREs then
		// page through the talk until the shop opens.
		game.hero.dialog.storyStep = 2;
		game.map.setViewport(55, 1);
		frames(game, 1);
		walk(game, UP, 25);
		game.keyPressed(FIRE);
		assertTrue(game.map.menuOpen);
		for (int n = 0; game.catalog == null; n++) {
			assertTrue(n < 3);
			frames(game, 1);
			game.keyPressed(FIRE);
		}
		Inventory bag = game.hero.effectLog.inventory;
		int gold = game.hero.stats.gold;
		int herbs = count(bag, HERB);
		frames(game, 1);
		// FIRE on the first cell buys one herb for 200.
		game.keyPressed(FIRE);
		assertEquals(gold - 200, game.hero.stats.gold);
		assertEquals(herbs + 1, count(bag, HERB));

		frames(game, 5);
		// With 100 against the price of 200, the purchase becomes a top-up offer. Two more FIREs
		// confirm and answer it unpaid, so gold and the herb count stay the same.
		game.hero.stats.gold = 100;
		game.keyPressed(FIRE);
		frames(game, 5);
		game.keyPressed(FIRE);
		frames(game, 2);
		assertFalse(game.catalog.submenu.finished);
		game.keyPressed(FIRE);
		frames(game, 1);
		game.keyPressed(FIRE);
		frames(game, 1);
		assertTrue("the offer was answered and closed", game.catalog.submenu.finished);
		assertEquals(100, game.hero.stats.gold);
		assertEquals(herbs + 1, count(bag, HERB));

		frames(game, 1);
		// BACK closes the shop and opens the keeper's goodbye; two FIREs end it without a menu
		// request.
		game.keyPressed(BACK);
		frames(game, 1);
		assertNull(game.catalog);
		assertTrue("the keeper says goodbye", game.map.menuOpen);
		game.keyPressed(FIRE);
		game.keyPressed(FIRE);
		assertFalse(game.map.menuOpen);
		assertFalse(game.menuRequested);
	}

	@Test
	public void walkingIntoThePharmacyAtStep1PlaysScene3() {
		PlayScreen game = newGame();
		play(game);
		game.map.setViewport(1, 4);
		frames(game, 1);
		// Holding UP from exit 4 of map 1 walks into the pharmacy, and scene 3 starts on map 55
		// within ten frames.
		game.keyPressed(UP);
		for (int n = 0; !game.sessionActive; n++) {
			assertTrue(n < 10);
			frames(game, 1);
		}
		game.keyReleased(UP);
		assertEquals(55, game.map.mapId);
		assertEquals(3, game.session.kind);
		play(game);
		// Scene 3 brings no battle and leaves the step at 2.
		assertNull(game.battle);
		assertEquals(55, game.map.mapId);
		assertEquals(2, game.hero.getStep());
	}

	@Test
	public void lastSceneEndsInTheCreditsAndTheTitle() throws Exception {
		// The ending changes the MIDlet context, so finally restores a new context and the saved
		// access; later tests can then still reach the midlet.
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		PlayScreen game = newGame();
		play(game);
		game.hero.dialog.storyStep = 35;
		// At step 35, setViewport(1,3) starts scene 37 by itself, before any frame is painted.
		game.map.setViewport(1, 3);
		assertEquals(37, game.session.kind);
		play(game);
		assertTrue(game.credits instanceof CreditsScreen);
		assertEquals(36, game.hero.getStep());
		try {
			// The credits run until they are null, within 1000 frames, and after a short wait the
			// display shows the title.
			for (int n = 0; game.credits != null; n++) {
				assertTrue(n < 1000);
				frames(game, 1);
			}
			Thread.sleep(300);
			assertTrue(Display.getDisplay(midlet).getCurrent() instanceof HelpScreen);
		} finally {
			MIDletBridge.setThreadMIDletContext(new MIDletContext());
			MIDletBridge.registerMIDletAccess(access);
		}
	}

	/**
	 * Every scene is started where the map starts it, at the step the one before left, and runs to its
	 * end through its dialogue, so each position it waits for is a page start. Scenes after a boss step
	 * start from the room the won battle leads to. {map, exit, walk left?, scene, step after}
	 */
	@Test
	public void everySceneStartsAtTheStepTheOneBeforeLeaves() {
		// Each row gives the map id, the exit passed to setViewport, a 1 to hold LEFT, the
		// expected scene kind and the expected step after it. The rows follow story order, so each
		// scene meets the step the one before left.
		int[][] route = { { 55, 1, 0, 3, 2 }, { 4, 1, 0, 4, 4 }, { 5, 1, 1, 6, 7 }, { 4, 2, 0, 9, 8 },
				{ 2, 1, 0, 10, 11 }, { 6, 1, 0, 13, 13 }, { 9, 1, 0, 14, 15 }, { 7, 1, 0, 17, 20 },
				{ 141, 1, 0, 21, 22 }, { 10, 1, 0, 23, 23 }, { 16, 2, 0, 24, 26 }, { 5, 1, 1, 27, 28 },
				{ 16, 2, 0, 29, 30 }, { 12, 1, 0, 31, 32 }, { 13, 1, 0, 34, 35 } };
		PlayScreen game = newGame();
		play(game);
		for (int i = 0; i < route.length; i++) {
			game.map.setViewport(route[i][0], route[i][1]);
			frames(game, 1);
			if (route[i][2] == 1)
				game.keyPressed(LEFT);
			// The map gets up to 60 frames to start its scene.
			for (int n = 0; !game.sessionActive; n++) {
				assertTrue("no scene on " + route[i][0], n < 60);
				frames(game, 1);
			}
			// LEFT is released for every row, even those where it was not pressed.
			game.keyReleased(LEFT);
			assertEquals(route[i][3], game.session.kind);
			play(game);
			assertEquals("after scene " + route[i][3], route[i][4], game.hero.getStep());
		}
	}

	/**
	 * Confirming on an empty shop cell buys nothing; a full bag only takes a stack of what it holds;
	 * every shop item is one the hero's item table knows.
	 */
	@Test
	public void shopRules() {
		PlayScreen game = newGame();
		// A type 2 shop, driven through handleKey directly without a keeper.
		ItemCatalog shop = new ItemCatalog(game, 2);
		Inventory bag = game.hero.effectLog.inventory;
		int gold = game.hero.stats.gold;
		// DOWN moves to an empty cell, and FIRE there charges nothing; UP goes back to the first
		// item.
		shop.handleKey(DOWN);
		shop.handleKey(FIRE);
		assertEquals(gold, game.hero.stats.gold);
		shop.handleKey(UP);

		// Only the names are overwritten: 36 filler names take every cell, so a herb with no stack
		// of its own is refused.
		for (int i = 0; i < 36; i++)
			bag.names[i] = "x" + i;
		shop.handleKey(FIRE);
		assertEquals(gold, game.hero.stats.gold);
		assertEquals(0, count(bag, HERB));
		// Four paints let the refusal message run out, so the next FIRE is handled.
		shop.paint(screen.getGraphics());
		shop.paint(screen.getGraphics());
		shop.paint(screen.getGraphics());
		shop.paint(screen.getGraphics());
		// With cell 0 a stack of one herb, the full bag takes the purchase onto it: 2 herbs and
		// 200 gold less.
		bag.names[0] = HERB;
		bag.counts[0] = 1;
		shop.handleKey(FIRE);
		assertEquals(gold - 200, game.hero.stats.gold);
		assertEquals(2, count(bag, HERB));

		// Each of the shop types 1 to 3 lists only names found in bag.items.
		for (int type = 1; type <= 3; type++) {
			String[] names = new ItemCatalog(game, type).optionNames;
			for (int i = 0; i < names.length; i++) {
				boolean known = false;
				for (int j = 0; j < bag.items.length; j++)
					known |= bag.items[j].equals(names[i]);
				assertTrue(names[i], known);
			}
		}
	}
}
