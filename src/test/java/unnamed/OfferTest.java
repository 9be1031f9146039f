/*
 * Checks the Dialog purchase offers, both opened directly and reached through the save page, with
 * SmsBilling.paid switched on and off; each answer grants gold, hp or one of seven game flags. The
 * boot, the key codes and the helpers come from SaveTest, so both classes share one midlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import billing.SmsBilling;

/**
 * Purchase offers: the billing stand-in answers unpaid unless this test sets it paid.
 */
public class OfferTest {
	@BeforeClass
	public static void boot() throws Exception {
		SaveTest.boot();
	}

	@After
	public void unpaid() {
		// paid is static; setting it back keeps a paid test from unlocking offers in the next one.
		SmsBilling.paid = false;
	}

	/**
	 * A new game in a battle, so that every offer has what it grants.
	 */
	private static PlayScreen game() {
		PlayScreen game = new PlayScreen(SaveTest.midlet, false, 0);
		game.active = false;
		game.snapshot();
		game.createBattle();
		return game;
	}

	/**
	 * Opens the offer, confirms it and confirms the answer; the box is then finished.
	 */
	private static void answer(Game game, int offer) {
		Dialog dialog = new Dialog(game);
		dialog.open(offer);
		// The first FIRE confirms and leaves the box open on its answer; only the second FIRE
		// closes it.
		dialog.onKey(SaveTest.FIRE);
		assertFalse(dialog.finished);
		assertNull(game.agent);
		dialog.onKey(SaveTest.FIRE);
		assertTrue(dialog.finished);
	}

	/**
	 * The offer's text area (above its soft-key labels).
	 */
	private static int[] text(Game game) {
		Image img = Image.createImage(240, 320);
		game.paint(img.getGraphics());
		int[] px = new int[240 * 160];
		// Reads rows 60 to 219 at full width: the box's text, without the soft-key labels below
		// it.
		img.getRGB(px, 0, 240, 0, 60, 240, 160);
		return px;
	}

	private static boolean[] flags(Game game) {
		// The order matters only for the all-true comparison; offer 40 and the six flag offers set
		// these seven.
		return new boolean[] { game.craftEnabled, game.cannonUnlocked, game.skillsUnlocked, game.ready, game.introDone, game.evadeLeft, game.evadeRight };
	}

	@Test
	public void slotTwoStaysLockedWhenTheOfferIsNotPaidAndTheGameGoesOn() throws Exception {
		PlayScreen game = SaveTest.newGame();
		MainMenu menu = SaveTest.savePage(game, 1);
		// A second confirm before the offer box is drawn is dropped.
		game.keyPressed(SaveTest.FIRE);
		SaveTest.keys(game, new int[] { SaveTest.FIRE });
		assertNotNull(menu.dialog);
		assertFalse(menu.subMenuOpen);
		int[] asked = text(game);
		SaveTest.keys(game, new int[] { SaveTest.FIRE });
		// The answer replaces the question text, and because billing is unpaid evadeLeft stays
		// false.
		assertFalse(Arrays.equals(asked, text(game)));
		assertFalse(game.evadeLeft);
		SaveTest.keys(game, new int[] { SaveTest.FIRE });
		assertFalse(menu.dialogOpen);
		assertNull(menu.dialog);
		// Choosing slot 2 again reopens the offer, so an unpaid answer does not lock it for good.
		SaveTest.keys(game, new int[] { SaveTest.FIRE });
		assertNotNull(menu.dialog);
		assertFalse(menu.subMenuOpen);
		// Four BACKs leave the box, the page and the menu; a LEFT that moves the hero shows the
		// game still runs.
		SaveTest.keys(game, new int[] { SaveTest.BACK, SaveTest.BACK, SaveTest.BACK, SaveTest.BACK });
		int x = game.core.getX();
		game.keyPressed(SaveTest.LEFT);
		SaveTest.frames(game, 5);
		assertTrue(x != game.core.getX());
	}

	@Test
	public void aPaidAnswerGrantsEachKindOfOfferOnce() {
		PlayScreen game = game();
		SmsBilling.paid = true;
		InfoPanel stats = game.hero.stats;
		int gold = stats.gold;
		answer(game, 0);
		assertEquals(gold + 5000, stats.gold);
		answer(game, 1);
		// Offers 0 and 1 add 5000 each, and offer 40 adds 2000: the running totals are +5000,
		// +10000 and +12000.
		assertEquals(gold + 10000, stats.gold);
		answer(game, 40);
		assertEquals(gold + 12000, stats.gold);
		assertTrue(game.skillsUnlocked);
		int[] flagOffers = { 37, 39, 41, 42, 43, 44 };
		for (int i = 0; i < flagOffers.length; i++) {
			answer(game, flagOffers[i]);
		}
		boolean[] all = new boolean[7];
		Arrays.fill(all, true);
		// Offer 40's skillsUnlocked plus the six flag offers make all seven flags true.
		assertTrue(Arrays.equals(all, flags(game)));
		stats.hp = 0;
		// Offer 38 refills hp from 0 to maxHp and leaves gold unchanged.
		answer(game, 38);
		assertEquals(stats.maxHp, stats.hp);
		assertEquals(gold + 12000, stats.gold);
	}

	@Test
	public void backLeavesAnOfferWithoutBuyingAndTheBoxOpensAgain() {
		PlayScreen game = game();
		SmsBilling.paid = true;
		Dialog dialog = new Dialog(game);
		dialog.open(43);
		// BACK closes the box at once, even with paid set, and grants nothing; open resets
		// finished, so the same Dialog can be used again.
		dialog.onKey(SaveTest.BACK);
		assertTrue(dialog.finished);
		assertFalse(game.evadeLeft);
		dialog.open(43);
		assertFalse(dialog.finished);
	}
}
