/*
 * Tests map travel and map objects through PlayScreen. Each test starts a game seeded with
 * Random(5), skips its scenes with fire on even frames, and jumps with setViewport to a map and
 * exit. frames and walk paint into an off-screen image. bag sums an item name over all 36
 * inventory cells, and the checks read map ids, hero positions, NPC boxes, map messages and the
 * shown flags. unpaid clears SmsBilling.paid after every test, because the chest test sets it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import billing.SmsBilling;
import main.GameMidlet;

public class MapTest {
	private static GameMidlet midlet;
	private PlayScreen game;
	private Graphics g;

	@BeforeClass
	public static void boot() throws Exception {
		midlet = Emulator.boot();
	}

	// A new game with the opening scenes played through (fire on every other frame).
	@Before
	public void newGame() {
		// The fixed seed makes wandering NPCs and random battles repeat from run to run.
		Game.random = new Random(5);
		game = new PlayScreen(midlet, false, 0);
		game.active = false;
		g = Image.createImage(240, 320).getGraphics();
		skipScenes();
	}

	@After
	public void unpaid() {
		SmsBilling.paid = false;
	}

	private void skipScenes() {
		for (int n = 0; n < 3000 && game.sessionActive; n++) {
			game.paint(g);
			if (n % 2 == 0)
				game.keyPressed(-5);
		}
		// If 3000 frames do not end the scenes the test fails here rather than later.
		assertFalse(game.sessionActive);
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++)
			game.paint(g);
	}

	private void enter(int map, int exit) {
		game.map.setViewport(map, exit);
		game.paint(g);
	}

	private void walk(int key, int n) {
		game.keyPressed(key);
		frames(n);
		game.keyReleased(key);
		frames(2);
	}

	private int bag(String name) {
		Inventory bag = game.hero.effectLog.inventory;
		int n = 0;
		// Counts are summed because one name can fill more than one cell.
		for (int i = 0; i < 36; i++)
			if (name.equals(bag.names[i]))
				n += bag.counts[i];
		return n;
	}

	@Test
	public void walksFromTheHallThroughTheMansionAndTownIntoThePharmacyAndBack() {
		enter(3, 1);
		// Walking down leaves the hall for map 2, then map 1 with its map x at -111.
		walk(-2, 3);
		assertEquals(2, game.map.mapId);
		assertEquals(1, game.map.mapNameRow);
		walk(-2, 70);
		assertEquals(1, game.map.mapId);
		assertEquals(0, game.map.mapNameRow);
		assertEquals(-111, game.map.posX);
		// The town scrolls under a hero who stays at x 81; the cover sprite scrolls with it.
		walk(-3, 53);
		assertEquals(81, game.core.getX());
		assertEquals(-45, game.map.posX);
		assertEquals(-45, game.map.sprite.x);
		walk(-1, 15);
		assertEquals(55, game.map.mapId);
		assertEquals(10, game.map.mapNameRow);
		// Entering map 55 starts a scene, which is skipped before walking back out to map 1, stage
		// 4.
		skipScenes();
		walk(-2, 20);
		assertEquals(1, game.map.mapId);
		assertEquals(4, game.map.stage);
	}

	@Test
	public void wanderersWalkInTheirBoxesAndOnlyActiveOnesBlockTheHero() {
		enter(1, 1);
		Button[] npcs = game.map.npcs.buttons;
		int[] at = new int[npcs.length];
		for (int i = 0; i < npcs.length; i++)
			at[i] = npcs[i].sprite.posX * 1000 + npcs[i].sprite.posY;
		frames(100);
		boolean moved = false;
		for (int i = 0; i < npcs.length; i++) {
			moved |= at[i] != npcs[i].sprite.posX * 1000 + npcs[i].sprite.posY;
			// NPC boxes are in map coordinates, so the map's posX is taken off the screen x before
			// the check.
			int mapX = npcs[i].sprite.posX - game.map.posX;
			assertTrue(mapX >= npcs[i].left && mapX <= npcs[i].right);
			assertTrue(npcs[i].sprite.posY >= npcs[i].top && npcs[i].sprite.posY <= npcs[i].bottom);
		}
		assertTrue(moved);
		enter(1, 3);
		npcs = game.map.npcs.buttons;
		int heroX = game.core.getX(), heroY = game.core.getY();
		for (int i = 0; i < npcs.length; i++)
			npcs[i].sprite.setPosition(300, 300);
		// An NPC 9 pixels above stops an up walk, but npcs[3] at the same spot does not, so
		// position alone does not decide blocking.
		npcs[0].sprite.setPosition(heroX, heroY - 9);
		walk(-1, 5);
		assertEquals(heroY, game.core.getY());
		npcs[0].sprite.setPosition(300, 300);
		npcs[3].sprite.setPosition(heroX, heroY - 9);
		walk(-1, 5);
		assertTrue(game.core.getY() < heroY);
		// At step 36 the first wanderer stands 72 px further right, and its box moves with it.
		game.hero.dialog.storyStep = 36;
		enter(1, 1);
		Button first = game.map.npcs.buttons[0];
		int start = first.sprite.posX * 1000 + first.sprite.posY;
		frames(100);
		assertTrue(start != first.sprite.posX * 1000 + first.sprite.posY);
		assertTrue(first.sprite.posX - game.map.posX <= first.right);
	}

	@Test
	public void aContainerGivesItsItemOnceThenIsEmpty() {
		enter(3, 1);
		walk(-4, 17);
		walk(-1, 46);
		assertEquals(165, game.core.getX());
		assertEquals(84, game.core.getY());
		// The hero faces a container at 165,84: the first FIRE adds 2 to the sum and sets its
		// message, and a second FIRE 20 frames later adds nothing and shows the empty message.
		int herbs = bag("草药");
		game.keyPressed(-5);
		assertEquals(herbs + 2, bag("草药"));
		assertEquals("柜子：草药×2", game.map.text);
		frames(20);
		game.keyPressed(-5);
		assertEquals(herbs + 2, bag("草药"));
		assertEquals("柜子：空", game.map.text);
	}

	// A second confirm before the offer box is drawn is dropped; the chest opens once its offer is bought.
	@Test
	public void aChestStaysShutUntilItsOfferIsBought() {
		enter(8, 3);
		// The hero is set next to the chest; of two quick FIREs only the first opens the offer,
		// and the right soft key (-7) closes it unbought.
		game.core.setPositionAndFrame(111, 99, 6);
		game.keyPressed(-5);
		game.keyPressed(-5);
		assertTrue(game.map.dialogActive && game.map.useAltDialog);
		assertFalse(game.shown[12]);
		frames(2);
		game.keyPressed(-7);
		frames(2);
		assertFalse(game.map.dialogActive);
		// Once paid is set, the offer no longer holds the chest shut, and a later FIRE opens it
		// with one item.
		SmsBilling.paid = true;
		game.keyPressed(-5);
		frames(2);
		game.keyPressed(-5);
		game.keyPressed(-5);
		frames(2);
		assertFalse(game.map.dialogActive);
		game.keyPressed(-5);
		assertTrue(game.shown[12]);
		assertEquals(1, bag("窃仙草"));
	}

	// Walking into the map-10 gate at step 26 opens offer 42; it stays open while the walk key is held.
	@Test
	public void noRandomBattleStartsWhileAnOfferBoxIsOpen() {
		game.hero.dialog.storyStep = 26;
		enter(10, 4);
		game.active = true;
		// Right stays held with no release, so the walk keeps pushing into the gate while the box
		// is open.
		game.keyPressed(-4);
		for (int n = 0; n < 200 && !game.map.dialogActive; n++)
			frames(1);
		assertTrue(game.map.dialogActive);
		frames(1000);
		assertNull(game.battle);
		assertTrue(game.map.dialogActive);
	}

	@Test
	public void theCampGateWantsLevelSeven() {
		enter(8, 1);
		walk(-4, 75);
		assertEquals(8, game.map.mapId);
		assertEquals("提示：等级达到7级时才可进入军营。", game.map.text);
		// Level 6 with altLevel 8 lets the hero through to map 7.
		game.hero.stats.level = 6;
		game.hero.stats.altLevel = 8;
		walk(-4, 1);
		assertEquals(7, game.map.mapId);
	}

	@Test
	public void onlyTheWildMapsHaveRandomBattles() {
		// Eight rounds of walking on map 1 start no battle; on map 8 one starts, and map is null
		// while the battle is on.
		game.active = true;
		enter(1, 3);
		for (int i = 0; i < 8; i++) {
			walk(-4, 25);
			walk(-3, 25);
		}
		assertNull(game.battle);
		enter(8, 1);
		for (int i = 0; i < 8 && game.battle == null; i++) {
			walk(-4, 25);
			if (game.battle == null)
				walk(-3, 25);
		}
		assertNotNull(game.battle);
		assertNull(game.map);
	}
}
