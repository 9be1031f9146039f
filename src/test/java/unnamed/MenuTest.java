/*
 * Drives the real PlayScreen menu by key codes and checks the result through the hero's fields
 * (stats, bag, pages, flags) or through pixels painted into one 240×320 image. Every test first
 * plays past the opening scene, then presses keys with frames painted between them so that timed
 * messages and animations move on. showMessage with an item name puts that item in the bag, as the
 * inBag checks after it show. The billing flag, the music switch and the shared player are statics
 * that outlive a test, so the after-hook puts them back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import billing.SmsBilling;
import main.GameMidlet;

/**
 * The in-game menu as a player uses it after the opening scene: the six tabs, items, equipment,
 * skills, the quest hint and the locked crafting; then the level-up and crafting rules.
 */
public class MenuTest {
	/**
	 * These negative codes are the ones the game reads for directions, select and the two soft
	 * keys: LSOFT opens the menu and RSOFT backs out of a page.
	 */
	private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;
	private static GameMidlet midlet;
	private PlayScreen game;
	private HeroCharacter hero;
	/**
	 * One image is repainted for every frame, and frame() copies its pixels into a new array, so a
	 * saved frame is not changed by later paints.
	 */
	private final Image screen = Image.createImage(240, 320);

	@BeforeClass
	public static void boot() throws Exception {
		midlet = Emulator.boot();
	}

	@After
	public void stop() {
		// These statics are global to the JVM, so a test that buys, mutes or starts music would
		// otherwise carry that into the next test.
		SmsBilling.paid = false;
		BaseScreen.musicOn = true;
		// Closing and clearing the shared player keeps music from one test out of the next; the
		// quit test also expects it to be null.
		if (GameMidlet.player != null) {
			GameMidlet.player.close();
			GameMidlet.player = null;
		}
	}

	/**
	 * A new game, its opening scene confirmed line by line until the hero walks.
	 */
	private void newGame() {
		game = new PlayScreen(midlet, false, 0);
		// With active false the screen's own loop does not run, so only this test's paint and key
		// calls move the game on.
		game.active = false;
		hero = game.hero;
		// At least 50 frames run before sessionActive is taken as the end of the scene. The 3000
		// cap turns a scene that never ends into the failure below rather than a hang, and FIRE on
		// every third frame confirms each line.
		for (int n = 0; n < 3000 && (game.sessionActive || n < 50); n++) {
			frame();
			if (n % 3 == 0) {
				game.keyPressed(FIRE);
			}
		}
		assertFalse("still in the opening scene", game.sessionActive);
	}

	/**
	 * Returns the frame as row-major ARGB, where pixel (x, y) is at index y*240+x.
	 */
	private int[] frame() {
		game.paint(screen.getGraphics());
		int[] px = new int[240 * 320];
		screen.getRGB(px, 0, 240, 0, 0, 240, 320);
		return px;
	}

	/**
	 * Each key, then a few frames (result messages hold the keys for four frames).
	 */
	private int[] press(int[] keys) {
		for (int i = 0; i < keys.length; i++) {
			game.keyPressed(keys[i]);
			for (int f = 0; f < 5; f++) {
				frame();
			}
		}
		return frame();
	}

	private Inventory bag() {
		return hero.effectLog.inventory;
	}

	private boolean inBag(String name) {
		// Matches by name only and ignores the stack's count.
		return Arrays.asList(bag().names).contains(name);
	}

	private static boolean hasColor(int[] px, int rgb, int x0, int y0, int x1, int y1) {
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				// Alpha is masked off, so rgb is compared as 0xRRGGBB, over x0 ≤ x < x1 and y0 ≤ y
				// < y1.
				if ((px[y * 240 + x] & 0xFFFFFF) == rgb) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void leftSoftKeyOpensTheMenuAndEachTabShowsItsPage() {
		newGame();
		press(new int[] { LSOFT });
		assertTrue(game.menuActive);
		// Each tab's page is kept so that all fifteen pairs can be compared; two equal pages would
		// mean a tab drew nothing of its own.
		int[][] pages = new int[6][];
		for (int tab = 0; tab < 6; tab++) {
			pages[tab] = press(new int[] { FIRE });
			assertTrue(hero.menuOpen);
			press(new int[] { RSOFT });
			assertFalse("right soft key backs out of tab " + tab, hero.menuOpen);
			// RIGHT moves to the next tab while the menu stays open, so the final RSOFT closes the
			// menu itself.
			press(new int[] { RIGHT });
		}
		for (int a = 0; a < 6; a++) {
			for (int b = a + 1; b < 6; b++) {
				assertFalse("tabs " + a + " and " + b + " look the same", Arrays.equals(pages[a], pages[b]));
			}
		}
		press(new int[] { RSOFT });
		assertFalse(game.menuActive);
	}

	@Test
	public void statusFireSwitchesCharacter() {
		newGame();
		int[] first = press(new int[] { LSOFT, FIRE });
		int[] second = press(new int[] { FIRE });
		// On the status page FIRE toggles the character: the second frame differs from the first,
		// and a third press brings the first frame back.
		assertFalse(Arrays.equals(first, second));
		assertArrayEquals(first, press(new int[] { FIRE }));
	}

	@Test
	public void hpItemUsedOnWoundedCharacterRaisesHpAndLeavesTheBag() {
		newGame();
		// Only the second character is wounded, so the DOWN in the key list must pick it; the
		// first character's hp has to stay at 160.
		hero.stats.altHp = 40;
		hero.showMessage("\u8349\u836f");
		// Items tab, the herb in cell 1, the second character, use.
		press(new int[] { LSOFT, RIGHT, RIGHT, RIGHT, FIRE, RIGHT, FIRE, DOWN, FIRE });
		assertEquals(hero.stats.altMaxHp, hero.stats.altHp);
		assertEquals(160, hero.stats.hp);
		assertFalse(inBag("\u8349\u836f"));
	}

	@Test
	public void equipSwapsTheOldItemBackRefusesTheOtherCharactersAndSharesHeadgear() {
		newGame();
		String[] items = { "\u51e4\u4eea\u5200", "\u5510\u964c\u5200", "\u94c1\u6756", "\u6218\u9f99\u76d4" };
		for (int i = 0; i < items.length; i++) {
			hero.showMessage(items[i]);
		}
		// Equipping a second weapon on the first character sends the worn one back to the bag:
		// items[0] ends up in the bag and attack is 65 plus 120.
		press(new int[] { LSOFT, RIGHT, RIGHT, RIGHT, FIRE, RIGHT, FIRE, FIRE, RIGHT, FIRE, FIRE });
		assertEquals(65 + 120, hero.stats.attack);
		assertEquals(4, hero.itemPage.bagSlots[0]);
		assertTrue(inBag(items[0]));
		// The second character's staff on the first: refused, kept.
		press(new int[] { RIGHT, FIRE, FIRE });
		// The staff is refused with result state 1 and stays in the bag.
		assertEquals(1, hero.effectLog.state);
		assertTrue(inBag(items[2]));
		// Headgear fits either: on the second character, then off again on the equipment tab.
		press(new int[] { RSOFT, RIGHT, FIRE, DOWN, FIRE });
		assertEquals(50 + 50, hero.stats.altAttack);
		assertEquals(18, hero.itemPage.equipSlots[2]);
		// On the equipment tab, LSOFT on the head slot takes the helmet off. The first character's
		// attack is checked again to show that only the wearer changed.
		press(new int[] { RSOFT, LEFT, LEFT, FIRE, FIRE, DOWN, DOWN, LSOFT });
		assertEquals(50, hero.stats.altAttack);
		assertEquals(65 + 120, hero.stats.attack);
		assertTrue(inBag(items[3]));
	}

	@Test
	public void skillsPageListsEachCharactersLearnedSkills() {
		newGame();
		press(new int[] { LSOFT, RIGHT, RIGHT, FIRE, DOWN });
		assertEquals("one learned skill: down stays", 0, hero.settingsPage.page);
		// With index set to 3, FIRE and three DOWN presses reach page 2, while the list before
		// could not leave page 0.
		hero.settingsPage.index = 3;
		press(new int[] { FIRE, DOWN, DOWN, DOWN });
		assertTrue(hero.settingsPage.dirty);
		assertEquals(2, hero.settingsPage.page);
	}

	@Test
	public void questTabShowsTheHintOrNothing() {
		newGame();
		hero.dialog.storyStep = 0;
		int[] none = press(new int[] { LSOFT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE });
		// The hint is drawn inside the box 40..200 × 100..265; no textColor pixel there means step
		// 0 has no hint.
		assertFalse(hasColor(none, GameMidlet.textColor, 40, 100, 200, 265));
		// The two RSOFT presses leave the tab and then close the menu, so the second opening
		// starts again from the first tab.
		press(new int[] { RSOFT, RSOFT });
		hero.dialog.storyStep = 1;
		int[] hint = press(new int[] { LSOFT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE });
		assertTrue(hasColor(hint, GameMidlet.textColor, 40, 100, 200, 265));
	}

	@Test
	public void craftingStaysLockedBehindItsUnpaidOffer() {
		newGame();
		hero.showMessage("\u751f\u8fb0\u8349");
		hero.showMessage("\u884c\u519b\u6563");
		// Items tab, the cauldron in cell 0 opens crafting; confirming a recipe opens offer 37.
		press(new int[] { LSOFT, RIGHT, RIGHT, RIGHT, FIRE, FIRE });
		assertTrue(hero.effectLog.craftOpen);
		// A second confirm before the offer box is drawn is dropped.
		game.keyPressed(FIRE);
		// These three confirms answer the offer while billing is unpaid: the recipe stays locked
		// and neither material is used.
		press(new int[] { FIRE, FIRE, FIRE });
		assertFalse(game.craftEnabled);
		assertTrue(inBag("\u751f\u8fb0\u8349") && inBag("\u884c\u519b\u6563"));
		assertFalse(inBag("\u518d\u751f\u6563"));
	}

	// The system tab's entries chosen by keys: music off and on, a help topic, about, then quit to the title.
	@Test
	public void systemTabSwitchesMusicShowsHelpAndAboutAndQuitsToTheTitle() throws Exception {
		// The program shows the title, which sets up the help and about texts, before any game.
		new HelpScreen(midlet, true, BaseScreen.musicOn, 0);
		// showNotify is called by hand because no display shows this screen; the music checks
		// below need GameMidlet.player set.
		newGame();
		game.showNotify();
		press(new int[] { LSOFT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE, DOWN, DOWN, FIRE, RIGHT });
		assertFalse(BaseScreen.musicOn);
		// Music off leaves the player prefetched, not closed, and the next RIGHT starts it again.
		assertEquals(Player.PREFETCHED, GameMidlet.player.getState());
		press(new int[] { RIGHT });
		assertEquals(Player.STARTED, GameMidlet.player.getState());
		// RSOFT leaves the music entry, and DOWN and FIRE open help. A topic looks different from
		// the list, and inDetail marks the topic view.
		int[] list = press(new int[] { RSOFT, DOWN, FIRE });
		int[] topic = press(new int[] { FIRE });
		assertTrue(BaseScreen.inDetail);
		assertFalse(Arrays.equals(list, topic));
		int[] about = press(new int[] { RSOFT, RSOFT, DOWN, FIRE });
		assertFalse(Arrays.equals(list, about));
		// Quitting stops the game loop and clears the shared player.
		press(new int[] { RSOFT, DOWN, FIRE });
		assertFalse(game.active);
		assertNull(GameMidlet.player);
		game.hideNotify();
		// The switch to the title happens on the display and not inside this call; the sleep gives
		// it time before getCurrent is read.
		Thread.sleep(300);
		assertTrue(Display.getDisplay(midlet).getCurrent() instanceof HelpScreen);
	}

	@Test
	public void levelUpRaisesStatsByTheFormulas() {
		newGame();
		InfoPanel s = hero.stats;
		// Even from exp 250 and hp 10, select levels up: exp goes to 0 and hp is refilled to the
		// new maxHp of 210.
		s.exp = 250;
		s.hp = 10;
		s.select(1);
		// Constitution 4 -> 5 and strength 3 -> 4 come first and feed the gains.
		assertArrayEquals(new int[] { 2, 0, 600, 210, 210, 105, 105, 65 + 12, 45 + 5, 5, 4, 5 },
				new int[] { s.level, s.exp, s.nextExp, s.hp, s.maxHp, s.mp, s.maxMp, s.attack, s.defense, s.constitution, s.strength, s.agility });
		assertEquals("the other character is untouched", 1, s.altLevel);
		// Three more calls take the first character from level 2 to 5, where agility gains its
		// extra point.
		s.select(1);
		s.select(1);
		s.select(1);
		assertEquals("agility +1 on reaching level 5", 6, s.agility);
		// select(2) levels the second character through its own alt fields.
		s.select(2);
		assertArrayEquals(new int[] { 2, 600, 140 + 40, 120 + 20, 50 + 12, 40 + 4 },
				new int[] { s.altLevel, s.altNextExp, s.altMaxHp, s.altMaxMp, s.altAttack, s.altDefense });
	}

	@Test
	public void craftingOnceBoughtTurnsMaterialsIntoTheProduct() {
		newGame();
		String[] materials = { "\u751f\u8fb0\u8349", "\u884c\u519b\u6563", "\u4e39\u7802", "\u96f7\u9e23\u77f3", "\u55dc\u8840\u73e0", "\u592a\u865a\u4e39" };
		for (int i = 0; i < materials.length; i++) {
			hero.showMessage(materials[i]);
		}
		SmsBilling.paid = true;
		// The five FIREs open the items tab, the crafting page and the offer, then confirm it and
		// its answer; with paid set, crafting unlocks.
		press(new int[] { LSOFT, RIGHT, RIGHT, RIGHT, FIRE, FIRE, FIRE, FIRE, FIRE });
		assertTrue(game.craftEnabled);
		// Recipe 0: two materials in, the product out.
		press(new int[] { FIRE });
		assertFalse(inBag("\u751f\u8fb0\u8349") || inBag("\u884c\u519b\u6563"));
		assertTrue(inBag("\u518d\u751f\u6563"));
		// Recipe 1 lacks one of its materials: nothing is taken.
		press(new int[] { RIGHT, FIRE });
		assertTrue(inBag("\u4e39\u7802"));
		assertFalse(inBag("\u73b2\u73d1\u4e39"));
		// Recipe 4 takes three.
		press(new int[] { RIGHT, RIGHT, RIGHT, FIRE });
		assertFalse(inBag("\u96f7\u9e23\u77f3") || inBag("\u55dc\u8840\u73e0") || inBag("\u592a\u865a\u4e39"));
		assertTrue(inBag("\u8f6f\u7075\u7389"));
		// A full bag takes a product only onto its own stack: recipe 0 stacks, recipe 1 is refused.
		String[] more = { "\u751f\u8fb0\u8349", "\u884c\u519b\u6563", "\u7075\u5f52\u6563" };
		for (int i = 0; i < more.length; i++) {
			hero.showMessage(more[i]);
		}
		// Filler names fill the bag until count() reports all 36 cells used, so a product with no
		// stack of its own has no free cell.
		for (int i = 0; bag().count() < 36; i++) {
			bag().add("x" + i);
		}
		// Three LEFTs from recipe 4 reach recipe 1, whose materials are now all present. The full
		// bag alone refuses it: state 2, with nothing taken.
		press(new int[] { LEFT, LEFT, LEFT, FIRE });
		assertEquals(2, hero.effectLog.state);
		assertTrue(inBag("\u7075\u5f52\u6563") && inBag("\u4e39\u7802"));
		// Recipe 0's product already has a stack, so the product goes onto it: count 2, state 6,
		// and both materials used.
		press(new int[] { LEFT, FIRE });
		assertEquals(6, hero.effectLog.state);
		assertEquals(2, bag().counts[Arrays.asList(bag().names).indexOf("\u518d\u751f\u6563")]);
		assertFalse(inBag("\u751f\u8fb0\u8349") || inBag("\u884c\u519b\u6563"));
	}
}
