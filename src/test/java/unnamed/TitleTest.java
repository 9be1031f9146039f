/*
 * Drives the title screen with key presses and checks it in two ways: by painting it into a
 * 240×320 off-screen image and reading the pixels, and by reading the static fields of BaseScreen
 * and GameMidlet that hold page, topic, scroll and music state. One MIDlet is booted for the whole
 * class. Each test builds its own screen with title() and sends key codes through keys(). It then
 * compares shots or finds the first non-black row. Because that state is static, most tests back
 * out to the title, and restore() puts the shared MIDlet back and closes any music afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

import main.GameMidlet;

/**
 * The title screen as a player uses it: start, music, help, about, back and exit, and the rules they rest on.
 */
public class TitleTest {
	/**
	 * These codes go unchanged to keyPressed. The tests rely on UP from the first title entry
	 * wrapping to the last, and on three UPs reaching the same entry as three DOWNs.
	 */
	private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7;
	private static GameMidlet midlet;
	private static MIDletAccess access;

	@BeforeClass
	public static void boot() throws Exception {
		midlet = Emulator.boot();
		access = MIDletBridge.getMIDletAccess(midlet);
	}

	/**
	 * Gives the test thread back to the shared MIDlet (a started or exited MIDlet takes it over).
	 */
	@After
	public void restore() {
		// A started or exited MIDlet leaves another context, or none, on this thread. A fresh
		// context plus the saved access makes the shared midlet current again.
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		MIDletBridge.registerMIDletAccess(access);
		// GameMidlet.player is static, so closing and clearing it keeps one test's music out of
		// the next.
		if (GameMidlet.player != null) {
			GameMidlet.player.close();
			GameMidlet.player = null;
		}
	}

	/**
	 * The title screen as showTitle makes it, kept off the display so that only the test paints it.
	 */
	private static BaseScreen title() {
		return new HelpScreen(midlet, true, BaseScreen.musicOn, 0);
	}

	private static void keys(BaseScreen s, int[] keys) {
		for (int i = 0; i < keys.length; i++) {
			s.keyPressed(keys[i]);
		}
	}

	private static int[] shot(BaseScreen s) {
		Image img = Image.createImage(240, 320);
		s.paint(img.getGraphics());
		int[] px = new int[240 * 320];
		// Pixels come back row-major, so (x, y) is at y * 240 + x.
		img.getRGB(px, 0, 240, 0, 0, 240, 320);
		return px;
	}

	/**
	 * The first row from y0 to y1 with anything drawn on black, or -1.
	 */
	private static int firstLitRow(int[] px, int y0, int y1) {
		for (int y = y0; y < y1; y++) {
			for (int x = 0; x < 240; x++) {
				// The mask drops alpha so that only coloured pixels count. y1 is exclusive.
				if ((px[y * 240 + x] & 0xFFFFFF) != 0) {
					return y;
				}
			}
		}
		return -1;
	}

	private static Player music() throws Exception {
		Player p = Manager.createPlayer(TitleTest.class.getResourceAsStream("/music/hx.mid"), "audio/midi");
		p.setLoopCount(-1);
		p.start();
		return p;
	}

	@Test
	public void startShowsTheTitleWithItsSixEntries() throws Exception {
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		GameMidlet fresh = new GameMidlet();
		fresh.startApp();
		// Gives startApp time to put its screen on the display before it is read.
		Thread.sleep(300);
		BaseScreen s = (BaseScreen) Display.getDisplay(fresh).getCurrent();
		assertTrue(s instanceof HelpScreen);
		assertEquals(240, s.getWidth());
		assertEquals(320, s.getHeight());
		int[] px = shot(s);
		for (int i = 0; i < 6; i++) {
			// Entry i must start at row 100 + 24i, give or take 3. For i = 5 that is 220, searched
			// in rows 218 to 235.
			assertEquals(100 + i * 24, firstLitRow(px, 100 + i * 24 - 2, 100 + i * 24 + 16), 3);
		}
	}

	@Test
	public void musicPageSwitchesTheMusicOffAndOn() throws Exception {
		BaseScreen s = title();
		keys(s, new int[] { DOWN, DOWN, FIRE });
		int[] on = shot(s);
		GameMidlet.player = music();
		// LEFT must clear musicOn and stop the playing player. RIGHT must undo both and repaint
		// exactly the pixels from before.
		s.keyPressed(LEFT);
		assertFalse(BaseScreen.musicOn);
		assertTrue(GameMidlet.player.getState() != Player.STARTED);
		assertFalse(Arrays.equals(on, shot(s)));
		s.keyPressed(RIGHT);
		assertTrue(BaseScreen.musicOn);
		assertEquals(Player.STARTED, GameMidlet.player.getState());
		assertArrayEquals(on, shot(s));
		s.keyPressed(BACK);
	}

	@Test
	public void eachHelpTopicScrollsItsOwnText() throws Exception {
		BaseScreen s = title();
		keys(s, new int[] { UP, UP, UP, FIRE });
		int[] starts = { 0, 106, 196 };
		for (int i = 0; i < 3; i++) {
			// The first FIRE opens the first topic, and each BACK, DOWN moves on one, so the
			// starts come out as 0, 106 and 196.
			s.keyPressed(FIRE);
			assertEquals(starts[i], BaseScreen.topicStart);
			int first = firstLitRow(shot(s), 40, 240);
			assertTrue(first > 40);
			// A second paint finds the text one row higher, so at the starting speed it scrolls
			// one pixel per paint.
			assertEquals(first - 1, firstLitRow(shot(s), 40, 240));
			keys(s, new int[] { BACK, DOWN });
		}
		s.keyPressed(BACK);
	}

	@Test
	public void aboutShowsHelpScreensLines() throws Exception {
		BaseScreen s = title();
		keys(s, new int[] { UP, UP, FIRE });
		int[] px = shot(s);
		assertEquals(8, BaseScreen.listItems.length);
		for (int i = 0; i < 8; i++) {
			// Item i starts at row 73 + 20i, so the eighth item is at 213.
			assertEquals(73 + i * 20, firstLitRow(px, 73 + i * 20 - 2, 73 + i * 20 + 16), 3);
		}
		s.keyPressed(BACK);
	}

	@Test
	public void backLeavesEveryPage() throws Exception {
		BaseScreen s = title();
		for (int entry = 1; entry <= 4; entry++) {
			s.keyPressed(DOWN);
			int[] list = shot(s);
			s.keyPressed(FIRE);
			// On the help list, a topic is also opened and left, and leaving it must clear
			// inDetail.
			if (entry == 3) {
				keys(s, new int[] { FIRE, BACK });
				assertFalse(BaseScreen.inDetail);
			}
			assertFalse(Arrays.equals(list, shot(s)));
			s.keyPressed(BACK);
			assertArrayEquals(list, shot(s));
		}
	}

	@Test
	public void exitEndsTheMidletAndItsMusic() throws Exception {
		BaseScreen s = title();
		Player music = GameMidlet.player = music();
		s.keyPressed(UP);
		s.keyPressed(FIRE);
		// Exit closes the player and clears the static field rather than just stopping it.
		assertEquals(Player.CLOSED, music.getState());
		assertNull(GameMidlet.player);
		// MicroEmulator has left the MIDlet for its launcher.
		assertNull(MIDletBridge.getMIDletContext());
	}

	@Test
	public void helpListSkipsRowZeroAndWraps() throws Exception {
		BaseScreen s = title();
		// UP from the first topic wraps to the last, which starts at 196. DOWN from there wraps to
		// the first, which starts at 0.
		keys(s, new int[] { UP, UP, UP, FIRE, UP, FIRE });
		assertEquals(196, BaseScreen.topicStart);
		keys(s, new int[] { BACK, DOWN, FIRE });
		assertEquals(0, BaseScreen.topicStart);
		keys(s, new int[] { BACK, BACK });
	}

	@Test
	public void helpSpeedKeysAreBoundedAndTheTextRestartsAtTheBottom() throws Exception {
		BaseScreen s = title();
		keys(s, new int[] { UP, UP, UP, FIRE, FIRE, DOWN, DOWN, DOWN, DOWN });
		// Four DOWNs stop at 4 and four UPs stop at 1.
		assertEquals(4, BaseScreen.scrollSpeed);
		for (int i = 0; i < 60; i++) {
			shot(s);
		}
		assertTrue(BaseScreen.scrollOffset > 150);
		keys(s, new int[] { UP, UP, UP, UP });
		assertEquals(1, BaseScreen.scrollSpeed);
		s.keyPressed(DOWN);
		s.keyPressed(BACK);
		// Leaving a topic sets the offset to 188 and the speed back to 1, even after the DOWN
		// raised the speed to 2.
		assertEquals(188, BaseScreen.scrollOffset);
		assertEquals(1, BaseScreen.scrollSpeed);
		s.keyPressed(BACK);
	}

	@Test
	public void continueOnAnEmptySlotWarnsAndStaysOnTheTitle() throws Exception {
		EffectLog.readLabels();
		BaseScreen s = title();
		Displayable shown = Display.getDisplay(midlet).getCurrent();
		keys(s, new int[] { DOWN, FIRE });
		assertFalse(GameMidlet.hasSave1);
		// Rows 255 to 279 stay black until FIRE on the empty slot draws the warning there.
		assertEquals(-1, firstLitRow(shot(s), 255, 280));
		s.keyPressed(FIRE);
		assertTrue(firstLitRow(shot(s), 255, 280) > 0);
		Thread.sleep(300);
		// The title must still be on the display after the wait.
		assertSame(shown, Display.getDisplay(midlet).getCurrent());
		s.keyPressed(BACK);
	}

	@Test
	public void pauseStopsTheMusicAndResumePlaysItOnlyWhileMusicIsOn() throws Exception {
		midlet.startApp();
		GameMidlet.player = music();
		midlet.pauseApp();
		assertTrue(GameMidlet.player.getState() != Player.STARTED);
		BaseScreen.musicOn = false;
		// startApp resumes the paused player only while musicOn is true.
		midlet.startApp();
		assertTrue(GameMidlet.player.getState() != Player.STARTED);
		BaseScreen.musicOn = true;
		midlet.startApp();
		assertEquals(Player.STARTED, GameMidlet.player.getState());
	}
}
