/*
 * Holds the state every screen shares: the font, the save-slot flags and labels, the help text and
 * the single music Player. The lifecycle calls move between the title screen and the play screen.
 * The first startApp reads the slot labels and shows the title. Later calls only resume the music.
 * Every return to the title closes the player first.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseScreen;
import unnamed.EffectLog;
import unnamed.HelpScreen;
import unnamed.PlayScreen;

/**
 * The MIDlet the host loads. It starts on the title screen; the game screen is made by startGame.
 */
public class GameMidlet extends MIDlet {
	/**
	 * Layout: 2 is 240x320, where the 176x220 panels are shifted by 32,50.
	 */
	public static int screenType = 2;
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static int textColor = 0xEEEEBB;
	public static int emptyColor = 0xEEEEBB;
	/**
	 * These are set by EffectLog.readLabels and by each save. When a flag is false, drawSlot puts
	 * the slot number above the name.
	 */
	public static boolean hasSave1, hasSave2, hasSave3;
	/**
	 * This is the label an empty slot shows until readLabels finds a record for it.
	 */
	public static String save1Name = "空", save2Name = "空", save3Name = "空";
	/**
	 * Help text. The three topics start at 0, 106 and 196 and each ends with '*'.
	 */
	public static String helpText = pad("帮助文本一（占位）。*", 106) + pad("帮助文本二（占位）。*", 90) + "帮助文本三（占位）。*";
	/**
	 * There is only one player at a time. Game.Music closes it and loads a new one, pauseApp stops
	 * it, and destroyApp closes it and clears the field.
	 */
	public static Player player;
	private boolean started;

	/**
	 * Pads with spaces up to length, so the next topic begins at a fixed offset. A string that is
	 * already that long comes back unchanged.
	 */
	private static String pad(String s, int length) {
		StringBuffer buf = new StringBuffer(s);
		while (buf.length() < length) {
			buf.append(' ');
		}
		return buf.toString();
	}

	/**
	 * Starts the loaded music, only while music is on.
	 */
	public static void playMusic() {
		if (BaseScreen.musicOn && player != null) {
			try {
				player.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	public void startApp() {
		// The host calls startApp again after a pause. On that path only the music resumes, and
		// the title screen is not rebuilt.
		if (started) {
			playMusic();
			return;
		}
		started = true;
		EffectLog.readLabels();
		showTitle();
	}

	public void pauseApp() {
		if (player != null) {
			try {
				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	public void destroyApp(boolean unconditional) {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	public void showTitle() {
		// The player is closed and dropped before the title appears. After that, playMusic does
		// nothing until a new track is loaded.
		destroyApp(true);
		Display.getDisplay(this).setCurrent(new HelpScreen(this, true, BaseScreen.musicOn, 0));
	}

	/**
	 * load false starts a new game; load true restores save slot 0..2.
	 */
	public void startGame(boolean load, int slot) {
		Display.getDisplay(this).setCurrent(new PlayScreen(this, load, slot));
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
