/*
 * Drives BattleScreen through PlayScreen as a player would, painting frames into an off-screen
 * 240x320 image instead of running the game loop. Each test starts from onCaveMap, which seeds
 * Game.random, starts a new game and puts the hero on map 16. walkIntoBattle, bossBattle and
 * battle then reach a fight by walking, through a story scene, or by calling snapshot and
 * createBattle directly. heroTurn paints until the command menu waits for input, so the key
 * presses that follow land on a fresh menu. The rule tests set BattleScreen fields and swap
 * Game.random for rolls so that each dice outcome is chosen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import main.GameMidlet;

/**
 * Battles as a player meets them on the cave map (map 16): a random battle from walking, winning,
 * losing, escaping, a boss battle after its scene, attack/skill/item; then the damage, miss/crit
 * and escape rules and the battle shop.
 */
public class BattleTest {
	private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RSOFT = -7;
	private static GameMidlet midlet;
	private PlayScreen game;
	private HeroCharacter hero;
	private final Image screen = Image.createImage(240, 320);
	private final Graphics g = screen.getGraphics();

	@BeforeClass
	public static void boot() throws Exception {
		midlet = Emulator.boot();
	}

	@After
	public void stop() {
		// Tests replace Game.random and start music, so a fresh random and a closed shared player
		// keep one test's seed or sound from reaching the next.
		Game.random = new Random();
		if (GameMidlet.player != null) {
			GameMidlet.player.close();
			GameMidlet.player = null;
		}
	}

	private void frame() {
		game.paint(g);
	}

	/**
	 * Each key is followed by two painted frames, so the screen has moved on before the next key
	 * arrives.
	 */
	private void press(int key) {
		game.keyPressed(key);
		frame();
		frame();
	}

	/** Random.nextInt() answers these values in turn, over and over. */
	private static Random rolls(final int... values) {
		return new Random() {
			private int i;

			public int nextInt() {
				return values[i++ % values.length];
			}
		};
	}

	/** A new game after its opening scene, the hero standing on the cave map. */
	private void onCaveMap() throws InterruptedException {
		Game.random = new Random(7);
		game = new PlayScreen(midlet, false, 0);
		// The test draws the frames: the game's own loop stops, and active (random encounters) is set again.
		game.active = false;
		Thread.sleep(200);
		game.active = true;
		hero = game.hero;
		game.stageDone = true;
		frame();
		game.map.setViewport(16, 1);
		frame();
	}

	/** Walks right and left on the cave map until a random battle starts. */
	private BattleScreen walkIntoBattle() throws InterruptedException {
		onCaveMap();
		// Right is pressed at frames 0, 60, 120, and so on, left at 30, 90, and so on, and RIGHT
		// is released 25 frames after each press; the loop ends on the first frame a battle
		// exists, or after 6000 frames.
		for (int n = 0; n < 6000 && game.battle == null; n++) {
			if (n % 30 == 0)
				game.keyPressed(n % 60 == 0 ? RIGHT : LEFT);
			if (n % 30 == 25)
				game.keyReleased(RIGHT);
			frame();
		}
		assertNotNull("walking on the cave map starts no battle", game.battle);
		return game.battle;
	}

	/** Frames until a hero's command menu is open (or the battle has ended). */
	private void heroTurn(BattleScreen b) {
		for (int n = 0; n < 3000; n++) {
			// The battle can end or change scene while waiting; then no turn comes and the caller
			// checks the outcome itself.
			if (b.battleEnded || b.sceneChanging || b.gameOverPending || game.battle != b)
				return;
			// A turn is open when a hero side (1 or 2) is acting, the menu is in its root state 0,
			// and no wait, attack or hit display is running.
			if (b.inFight && b.side != 0 && b.menuState == 0 && !b.waiting && !b.resolvingAttack && !b.showingHit)
				return;
			frame();
		}
		fail("no hero turn");
	}

	/** A battle made the way PlayScreen makes it, without walking to it. */
	private BattleScreen battle() throws InterruptedException {
		onCaveMap();
		game.snapshot();
		game.createBattle();
		return game.battle;
	}

	@Test
	public void walkingOnTheCaveMapStartsARandomBattle() throws Exception {
		BattleScreen b = walkIntoBattle();
		// The cave map is recorded as the place to return to after the battle.
		assertEquals(16, game.savedMap);
		assertTrue(b.fighters.length >= 1 && b.fighters.length <= 3);
		for (int i = 0; i < b.fighters.length; i++)
			assertTrue(b.fighters[i].name, Arrays.asList("\u5308\u5974\u94c1\u536b", "\u5410\u8543\u67aa\u5175", "\u8d64\u8840\u86c7").contains(b.fighters[i].name));
		assertFalse("escape is open in a random battle", b.escapeBlocked);
		heroTurn(b);
		assertTrue(b.side == 1 || b.side == 2);
	}

	@Test
	public void wonBattleShowsItsPagesAndReturnsToTheSpotWithExpAndSilver() throws Exception {
		BattleScreen b = walkIntoBattle();
		int x = game.core.getX(), y = game.core.getY();
		// The huge nextExp keeps both heroes from levelling up, so exp simply adds up; enemy
		// damage is at least 1 (see the damage test), so 9999 defense holds every hit to 1.
		hero.stats.nextExp = hero.stats.altNextExp = 100000;
		hero.stats.defense = hero.stats.altDefense = 9999;
		int exp = hero.stats.exp, altExp = hero.stats.altExp, gold = hero.stats.gold;
		for (int i = 0; i < b.fighters.length; i++)
			b.fighters[i].hp = 1;
		for (int turns = 0; !b.battleEnded; turns++) {
			assertTrue("no victory", turns < 20);
			heroTurn(b);
			if (b.battleEnded)
				break;
			// Attack, the first living enemy.
			press(FIRE);
			press(FIRE);
		}
		assertEquals(0, b.resultStep);
		// Up to ten presses page through the result pages until PlayScreen drops the battle.
		for (int n = 0; n < 10 && game.battle != null; n++)
			press(FIRE);
		assertNull(game.battle);
		assertEquals(16, game.map.mapId);
		assertEquals(x, game.core.getX());
		assertEquals(y, game.core.getY());
		assertEquals(exp + b.expGain, hero.stats.exp);
		assertEquals(altExp + b.expGain, hero.stats.altExp);
		assertEquals(gold + b.goldGain, hero.stats.gold);
		// Leaving the battle restarts the map music.
		assertEquals(Player.STARTED, GameMidlet.player.getState());
	}

	/** With both heroes at 1 HP, attacks until the party falls, answers the revive offer unpaid and confirms the loss. */
	private void lose(BattleScreen b) {
		// With 1 HP on both heroes any enemy hit that lands defeats them; the loop stops once the
		// battle starts its scene change.
		hero.stats.hp = hero.stats.altHp = 1;
		hero.stats.mp = 0;
		for (int n = 0; n < 50 && !b.sceneChanging; n++) {
			heroTurn(b);
			if (!b.sceneChanging) {
				press(FIRE);
				press(FIRE);
			}
		}
		assertEquals("the revive offer", 1, b.nextScene);
		frame();
		press(FIRE);
		press(FIRE);
		assertTrue("unpaid: the battle is lost", b.gameOverPending);
		press(FIRE);
	}

	@Test
	public void lostBattleReturnsWithHpAndMpAtLeastOne() throws Exception {
		BattleScreen b = walkIntoBattle();
		int x = game.core.getX(), y = game.core.getY();
		lose(b);
		assertNull(game.battle);
		assertEquals(16, game.map.mapId);
		assertEquals(x, game.core.getX());
		assertEquals(y, game.core.getY());
		// Both heroes come back with at least 1 HP and 1 MP, even though MP was set to 0 before
		// the fight.
		assertTrue(hero.stats.hp >= 1 && hero.stats.mp >= 1);
	}

	@Test
	public void escapeLeavesARandomBattleWithoutRewards() throws Exception {
		BattleScreen b = walkIntoBattle();
		hero.stats.defense = hero.stats.altDefense = 9999;
		int exp = hero.stats.exp, gold = hero.stats.gold;
		for (int tries = 0; game.battle != null; tries++) {
			assertTrue("never escaped", tries < 20);
			heroTurn(b);
			// Three DOWN presses from the root menu reach the escape entry; a failed try leaves
			// the battle running, and the loop tries again after up to 20 frames.
			press(DOWN);
			press(DOWN);
			press(DOWN);
			press(FIRE);
			for (int n = 0; n < 20 && game.battle != null; n++)
				frame();
		}
		assertEquals(16, game.map.mapId);
		assertEquals(exp, hero.stats.exp);
		assertEquals(gold, hero.stats.gold);
	}

	/** The scene of story step 3 paged through until its boss battle starts. */
	private BattleScreen bossBattle() throws InterruptedException {
		onCaveMap();
		// Step 2 before startSession(3) lets scene 3 play; FIRE on every third frame pages through
		// it until its battle appears.
		hero.dialog.storyStep = 2;
		game.startSession(3);
		for (int n = 0; n < 3000 && game.battle == null; n++) {
			frame();
			if (n % 3 == 0)
				game.keyPressed(FIRE);
		}
		assertNotNull(game.battle);
		return game.battle;
	}

	@Test
	public void bossBattleStartsWhenItsSceneEnds() throws Exception {
		bossBattle();
		assertEquals(3, hero.getStep());
		assertEquals(1, game.battle.fighters.length);
		assertEquals("\u50f5\u5c38", game.battle.fighters[0].name);
		// A boss battle blocks escape, unlike a random one.
		assertTrue(game.battle.escapeBlocked);
	}

	// A lost boss battle ends the game: the title shows and the story does not move on.
	@Test
	public void lostBossBattleShowsTheTitleAndKeepsTheStep() throws Exception {
		lose(bossBattle());
		// After the lost boss battle the game loop is stopped and, after a pause, the display
		// shows HelpScreen.
		assertFalse(game.active);
		assertEquals(3, hero.getStep());
		Thread.sleep(300);
		assertTrue(Display.getDisplay(midlet).getCurrent() instanceof HelpScreen);
	}

	@Test
	public void attackSkillAndItemOnAHero() throws Exception {
		BattleScreen b = battle();
		hero.stats.defense = hero.stats.altDefense = 9999;
		hero.showMessage("\u8349\u836f");
		heroTurn(b);
		// Attack the first enemy: it loses HP (a blow misses one time in ten).
		int hp = b.fighters[0].hp;
		for (int turns = 0; b.fighters[0].hp == hp; turns++) {
			assertTrue("no blow landed", turns < 5);
			press(FIRE);
			press(FIRE);
			heroTurn(b);
		}
		// Skill 1 on the first enemy: its MP cost is paid and it hits (the game's random is seeded).
		int side = b.side;
		int mp = side == 1 ? hero.stats.mp : hero.stats.altMp;
		// The first hero's skill cost comes from getMenuX(1), the second's from getMenuY(1).
		int cost = side == 1 ? b.getMenuX(1) : b.getMenuY(1);
		hp = b.fighters[0].hp;
		press(DOWN);
		press(FIRE);
		press(FIRE);
		press(FIRE);
		assertEquals(mp - cost, side == 1 ? hero.stats.mp : hero.stats.altMp);
		heroTurn(b);
		assertTrue(b.fighters[0].hp < hp);
		// The herb (cell 1 of the bag) on the acting hero: +180 HP up to the maximum.
		hero.stats.hp = 10;
		hero.stats.altHp = 10;
		side = b.side;
		press(DOWN);
		press(DOWN);
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		// menuState 3 is reached before the last FIRE, which uses the herb on the acting hero.
		assertEquals(3, b.menuState);
		press(FIRE);
		for (int n = 0; n < 60 && b.waiting; n++)
			frame();
		// Worked numbers: HP 10 plus 180 is 190, capped by the hero's maximum; the other hero
		// stays at 10.
		assertEquals(side == 1 ? Math.min(190, hero.stats.maxHp) : 10, hero.stats.hp);
		assertEquals(side == 2 ? Math.min(190, hero.stats.altMaxHp) : 10, hero.stats.altHp);
		assertFalse(Arrays.asList(hero.effectLog.inventory.names).contains("\u8349\u836f"));
	}

	@Test
	public void enemyDamageIsAttackLessDefenseHalvedWhenSlowedAndAtLeastOne() throws Exception {
		BattleScreen b = battle();
		hero.stats.defense = 20;
		b.attackSide = 1;
		b.damagePerHit = 50;
		// Worked numbers: 50 - 20 gives 30; with defenseUpLeft at 1 the result is halved to 15 and
		// the counter is used up; 10 - 20 is below 1, so it becomes 1.
		b.applyDefense();
		assertEquals(30, b.damagePerHit);
		b.defenseUpLeft = 1;
		b.damagePerHit = 50;
		b.applyDefense();
		assertEquals(15, b.damagePerHit);
		assertEquals(0, b.defenseUpLeft);
		b.damagePerHit = 10;
		b.applyDefense();
		assertEquals(1, b.damagePerHit);
	}

	@Test
	public void heroDamageIsRaisedByHalfUnderBoostThenDoubledByACrit() throws Exception {
		BattleScreen b = battle();
		hero.stats.attack = 100;
		b.fighters[0].hp = 1000;
		// The fields are set directly so one attack of the first hero on enemy 0 runs without the
		// menu.
		b.side = 1;
		b.phase = 0;
		b.attackTarget = 0;
		b.turnStarted = true;
		b.boostLeft = 1;
		b.lunge = true;
		b.resolvingAttack = true;
		// updateCombat is called at most 20 times, until resolvingAttack clears.
		for (int n = 0; n < 20 && b.resolvingAttack; n++)
			b.updateCombat(g);
		// Worked numbers: attack 100 raised by half under boost is 150, and the lunge crit doubles
		// it to 300, leaving 700 HP.
		assertEquals(1000 - 300, b.fighters[0].hp);
		assertEquals("each damaging hit fills the gauge by 3", 36, hero.stats.energy);
	}

	@Test
	public void enemyAttacksMissOneInTenOrTwoUnderEvadeAndCritOneInFive() throws Exception {
		BattleScreen b = battle();
		b.attackSide = 1;
		// Roll 0 is a miss; roll 1 with evadeLeft 2 still misses and uses one evade; rolls 5 then
		// 0 give a crit with lunge; rolls 5 then 1 give a plain hit.
		Game.random = rolls(0);
		b.rollEnemyHit();
		assertEquals("miss", 2, b.hitMode);
		b.hitMode = 0;
		Game.random = rolls(1);
		b.evadeLeft = 2;
		b.rollEnemyHit();
		assertEquals("miss under the attacked hero's evade", 2, b.hitMode);
		assertEquals(1, b.evadeLeft);
		b.hitMode = 0;
		b.evadeLeft = 0;
		Game.random = rolls(5, 0);
		b.rollEnemyHit();
		assertEquals("crit", 1, b.hitMode);
		assertTrue(b.lunge);
		b.hitMode = 0;
		Game.random = rolls(5, 1);
		b.rollEnemyHit();
		assertEquals("plain hit", 0, b.hitMode);
		// A hero's blow is a crit at roll 0, also at 1 under 破甲丹, and misses at roll 0 except at step 6.
		Game.random = rolls(1);
		assertFalse(b.rollCrit(1));
		b.critUpLeft = 1;
		assertTrue(b.rollCrit(1));
		Game.random = rolls(0);
		assertTrue(b.rollAvoid());
		// At story step 6, roll 0 no longer avoids the blow, and missShown stays false.
		hero.dialog.storyStep = 6;
		b.missShown = false;
		assertFalse(b.rollAvoid());
		assertFalse(b.missShown);
	}

	@Test
	public void escapeFailsOnAnOddRollAndIsBlockedInBossBattles() throws Exception {
		BattleScreen b = battle();
		hero.stats.defense = hero.stats.altDefense = 9999;
		heroTurn(b);
		// Roll 1 is odd, so escape fails: the battle enters phase 3, waits, and then goes on with
		// escapeFrames at 0.
		Game.random = rolls(1);
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		assertEquals(3, b.phase);
		for (int n = 0; n < 30 && b.waiting; n++)
			frame();
		assertEquals("the battle goes on", b, game.battle);
		assertFalse(b.waiting);
		assertEquals(0, b.escapeFrames);
		// Once escape is blocked, choosing it makes the menu blink and stay at root state 0
		// without waiting.
		b.escapeBlocked = true;
		Game.random = new Random(3);
		heroTurn(b);
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		assertTrue(b.menuBlink != -1);
		assertEquals(0, b.menuState);
		assertFalse(b.waiting);
	}

	@Test
	public void battleShopBuysOnlyFromFilledCellsAndOffersSilverWhenShort() throws Exception {
		BattleScreen b = battle();
		hero.stats.defense = hero.stats.altDefense = 9999;
		hero.stats.gold = 5000;
		heroTurn(b);
		// One UP and FIRE from the root menu open the shop, menuState 5.
		press(UP);
		press(FIRE);
		assertEquals(5, b.menuState);
		// An empty cell: nothing is bought and the shop goes on.
		press(DOWN);
		press(FIRE);
		assertEquals(5000, hero.stats.gold);
		assertEquals(5, b.menuState);
		// Back on the first cell a purchase takes 5000 down to 2000, a price of 3000.
		press(UP);
		press(FIRE);
		for (int n = 0; n < 5; n++)
			frame();
		assertEquals(2000, hero.stats.gold);
		assertTrue(Arrays.asList(hero.effectLog.inventory.names).contains("\u592a\u865a\u4e39"));
		// Too little silver: after the message the silver offer opens; a key before it is drawn is dropped.
		press(FIRE);
		for (int n = 0; n < 4 && !b.sceneChanging; n++)
			frame();
		assertTrue(b.sceneChanging);
		game.keyPressed(FIRE);
		frame();
		assertNotNull(b.resultScreen);
		assertEquals(2000, hero.stats.gold);
	}
}
