/*
 * Saves and loads through the real system tab and title screen, using the emulator's record
 * stores, which outlive a test and are wiped after each one. The helpers paint one frame per key,
 * hold a direction for n frames and open the save page on a given slot; OfferTest reuses them
 * along with midlet. A restart is imitated by clearing GameMidlet's save flag, reading the labels
 * back from the store and choosing continue on a new title screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import billing.SmsBilling;
import main.GameMidlet;

/**
 * Saving and loading through the system tab as a player does it, and the free-saves gate.
 */
public class SaveTest {
	/**
	 * MENU and BACK are the soft-key codes that MenuTest calls LSOFT and RSOFT.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU = -6, BACK = -7;
	static GameMidlet midlet;
	private static Image screen;

	@BeforeClass
	public static void boot() throws Exception {
		midlet = Emulator.boot();
		screen = Image.createImage(240, 320);
	}

	@After
	public void clean() throws Exception {
		SmsBilling.paid = false;
		// listRecordStores gives null when no store exists, hence the null check; only stores
		// whose names begin with save are deleted.
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++) {
			if (stores[i].startsWith("save")) {
				RecordStore.deleteRecordStore(stores[i]);
			}
		}
		// Reading the labels again after the deletion brings GameMidlet's save flags and names
		// back in line with the emptied store.
		EffectLog.readLabels();
	}

	static void frames(Game game, int n) {
		for (int i = 0; i < n; i++) {
			game.paint(screen.getGraphics());
		}
	}

	/**
	 * Each key gets exactly one frame; a key that must arrive before a box is drawn has to be sent
	 * with keyPressed alone.
	 */
	static void keys(Game game, int[] keys) {
		for (int i = 0; i < keys.length; i++) {
			game.keyPressed(keys[i]);
			frames(game, 1);
		}
	}

	private static void walk(Game game, int key, int n) {
		game.keyPressed(key);
		frames(game, n);
		// Releasing the key and painting one more frame ends the walk before the next input.
		game.keyReleased(key);
		frames(game, 1);
	}

	/**
	 * A new game, its opening scenes paged through, the hero walking on the town map.
	 */
	static PlayScreen newGame() {
		PlayScreen game = new PlayScreen(midlet, false, 0);
		game.active = false;
		// FIRE on every frame, for at least five frames and at most 3000; unlike MenuTest, each
		// press gets one frame.
		for (int n = 0; n < 3000 && (game.sessionActive || n < 5); n++) {
			keys(game, new int[] { FIRE });
		}
		assertFalse(game.sessionActive);
		return game;
	}

	/**
	 * Menu soft key, the system tab, save/load, the slot: leaves the page on that slot.
	 */
	static MainMenu savePage(Game game, int slot) {
		// MENU, five RIGHTs and FIRE open the system tab, and DOWN and FIRE pick save/load. Each
		// extra DOWN moves one slot, so slot 0 is the first.
		keys(game, new int[] { MENU, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE, DOWN, FIRE });
		for (int i = 0; i < slot; i++) {
			keys(game, new int[] { DOWN });
		}
		return game.hero.systemPage;
	}

	private static int bagCount(Game game, String name) {
		Inventory bag = game.hero.effectLog.inventory;
		for (int i = 0; i < bag.names.length; i++) {
			if (name.equals(bag.names[i])) {
				return bag.counts[i];
			}
		}
		// A name that is not in the bag counts as 0.
		return 0;
	}

	/**
	 * True when anything but the black message bar is drawn in the bar's text row.
	 */
	static boolean messageShown(Game game) {
		game.paint(screen.getGraphics());
		int[] px = new int[240 * 12];
		// The 12 rows from y 155 hold the message bar's text; any pure white pixel there counts as
		// a message.
		screen.getRGB(px, 0, 240, 0, 155, 240, 12);
		for (int i = 0; i < px.length; i++) {
			if ((px[i] & 0xFFFFFF) == 0xFFFFFF) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aSavedGameComesBackAfterARestart() throws Exception {
		PlayScreen game = newGame();
		// The route passes through map 3, where FIRE picks up a second 草药, and returns to map 2;
		// position and step are recorded after it.
		walk(game, UP, 30);
		assertEquals(3, game.map.mapId);
		walk(game, RIGHT, 20);
		walk(game, UP, 60);
		keys(game, new int[] { FIRE });
		assertEquals(2, bagCount(game, "草药"));
		walk(game, DOWN, 5);
		walk(game, LEFT, 20);
		walk(game, DOWN, 80);
		assertEquals(2, game.map.mapId);
		walk(game, RIGHT, 10);
		int x = game.core.getX(), y = game.core.getY(), step = game.hero.getStep();

		MainMenu menu = savePage(game, 0);
		// Two FIREs choose slot 1 and its upper row, which saves. After 11 frames the sub-menu has
		// closed and the label reads as asserted.
		keys(game, new int[] { FIRE, FIRE });
		assertTrue(menu.archiving);
		assertTrue(GameMidlet.hasSave1);
		frames(game, 11);
		assertFalse(menu.subMenuOpen);
		assertEquals("<存档1>+王辅熙Lv1 小鹤Lv1", GameMidlet.save1Name);

		// The program starts again: the labels come from the store, continue on slot 1 starts that game.
		GameMidlet.hasSave1 = false;
		EffectLog.readLabels();
		assertTrue(GameMidlet.hasSave1);
		BaseScreen title = new HelpScreen(midlet, true, BaseScreen.musicOn, 0);
		// DOWN and two FIREs on the title choose continue and slot 1. The display switches to the
		// loaded game on its own, hence the sleep.
		title.keyPressed(DOWN);
		title.keyPressed(FIRE);
		title.keyPressed(FIRE);
		Thread.sleep(300);
		PlayScreen loaded = (PlayScreen) Display.getDisplay(midlet).getCurrent();
		loaded.active = false;
		frames(loaded, 1);
		assertEquals(2, loaded.map.mapId);
		assertEquals(x, loaded.core.getX());
		assertEquals(y, loaded.core.getY());
		assertEquals(step, loaded.hero.getStep());
		assertEquals(2, bagCount(loaded, "草药"));
		// shown comes back too, along with the map, the position, the step and the bag.
		assertTrue(loaded.shown[0]);
	}

	@Test
	public void theLowerRowRestoresTheSlotInTheRunningGame() throws Exception {
		PlayScreen game = newGame();
		savePage(game, 0);
		keys(game, new int[] { FIRE, FIRE });
		frames(game, 11);
		keys(game, new int[] { BACK, BACK, BACK });
		int x = game.core.getX();
		walk(game, LEFT, 10);
		assertTrue(x != game.core.getX());
		savePage(game, 0);
		// FIRE, DOWN and FIRE choose slot 1's lower row, which loads into a new PlayScreen rather
		// than the running one; x returns to where the save was made.
		keys(game, new int[] { FIRE, DOWN, FIRE });
		Thread.sleep(300);
		PlayScreen loaded = (PlayScreen) Display.getDisplay(midlet).getCurrent();
		loaded.active = false;
		assertTrue(loaded != game);
		assertEquals(x, loaded.core.getX());
		assertEquals(game.map.mapId, loaded.map.mapId);
	}

	@Test
	public void loadingAnEmptySlotWarnsAndTheGameGoesOn() throws Exception {
		PlayScreen game = newGame();
		// With the stores wiped, a direct load returns false.
		assertFalse(new EffectLog(game).load());
		MainMenu menu = savePage(game, 0);
		keys(game, new int[] { FIRE, DOWN });
		assertFalse(messageShown(game));
		// The warning appears only on the confirming FIRE, and the game does not leave; 16 frames
		// later it is gone and archiving is off.
		game.keyPressed(FIRE);
		assertTrue(messageShown(game));
		assertFalse(game.leaveRequested);
		frames(game, 16);
		assertFalse(menu.archiving);
		assertFalse(messageShown(game));
		keys(game, new int[] { BACK, BACK, BACK, BACK });
		int x = game.core.getX();
		walk(game, LEFT, 10);
		// Ten held frames plus the release frame move the hero 33 pixels left, showing it walks
		// normally after the warning.
		assertEquals(x - 33, game.core.getX());
	}

	@Test
	public void fromStepEightSavingNeedsThePurchaseAndBeforeItSavingWorks() throws Exception {
		PlayScreen game = newGame();
		game.hero.dialog.storyStep = 7;
		MainMenu menu = savePage(game, 0);
		keys(game, new int[] { FIRE });
		// At step 7 the slot opens its sub-menu straight away, with no offer.
		assertTrue(menu.subMenuOpen);
		keys(game, new int[] { BACK });
		game.hero.dialog.storyStep = 8;
		// At step 8 the same FIRE opens the offer instead; answered unpaid, it closes without
		// setting evadeRight or writing a save.
		keys(game, new int[] { FIRE });
		assertFalse(menu.subMenuOpen);
		assertNotNull(menu.dialog);
		keys(game, new int[] { FIRE, FIRE });
		assertFalse(menu.dialogOpen);
		assertFalse(game.evadeRight);
		assertFalse(GameMidlet.hasSave1);
		SmsBilling.paid = true;
		// With paid set, FIRE reopens the offer and the next two confirm it and its answer;
		// evadeRight is then set, and FIRE on the slot opens the sub-menu.
		keys(game, new int[] { FIRE, FIRE, FIRE });
		assertTrue(game.evadeRight);
		keys(game, new int[] { FIRE });
		assertTrue(menu.subMenuOpen);
	}
}
