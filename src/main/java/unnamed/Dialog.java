/*
 * Shows a purchase prompt. open picks the text for the offer number and resets the state. paint
 * wraps the text to 140 px inside the panel, and onKey handles confirm and back. One confirm
 * creates the agent, asks for payment, releases the agent and replaces the text with the result.
 * For a paid offer, it then applies that offer's effect to the game.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * Purchase offer box, drawn over the caller's panel. Confirm sends the request through the core's
 * agent; only a paid answer grants the offer. finished is set once the answer was shown or the
 * offer was cancelled.
 */
public final class Dialog {
	public Game game;
	public boolean finished;
	private int offer;
	private String text;
	private boolean answered;

	public Dialog(Game game) {
		this.game = game;
	}

	public final void open(int offer) {
		this.offer = offer;
		this.finished = false;
		this.answered = false;
		// Offers 0 and 1 share the same text and effect. Any number not listed, including 44, gets
		// the default text.
		switch (offer) {
			case 0:
			case 1:
				text = BattleScreen.offers[0];
				break;
			case 37:
				text = "激活炼制。";
				break;
			case 38:
				text = BattleScreen.offers[1];
				break;
			case 39:
				text = BattleScreen.offers[2];
				break;
			case 40:
				text = BattleScreen.offers[3];
				break;
			case 41:
				text = "激活开启箱子。";
				break;
			case 42:
				text = "激活后续剧情。";
				break;
			case 43:
				text = "激活存档2和存档3。";
				break;
			default:
				text = "激活不限次数存档。";
				break;
		}
	}

	public final void paint(Graphics g) {
		int x = 0;
		int y = 0;
		if (GameMidlet.screenType == 2) {
			x = 32;
			y = 50;
		}
		int cx = 0;
		int cy = 0;
		g.setColor(16777215);
		for (int i = 0; i < text.length(); i++) {
			g.drawChar(text.charAt(i), 14 + x + cx, 30 + y + cy, 20);
			cx += GameMidlet.font.charWidth(text.charAt(i));
			// A line breaks once it reaches 140 px. The next line is the font height plus 2 px
			// lower.
			if (cx >= 140) {
				cx = 0;
				cy += GameMidlet.font.getHeight() + 2;
			}
		}
		g.drawString("确定", 8 + x, 196 + y, 20);
		// The back label is hidden after the answer. Key -7 still closes the box at that point.
		if (!answered) {
			g.drawString("返回", 168 + x, 196 + y, 24);
		}
	}

	/**
	 * Confirm asks the billing once; the next confirm, or back, ends the box.
	 */
	public final void onKey(int key) {
		boolean confirm = key == -5 || key == -6 || key == 53;
		// Back ends the box at any time, even before a request. After the answer, confirm ends it
		// as well.
		if (key == -7 || (answered && confirm)) {
			finished = true;
			return;
		}
		if (answered || !confirm) {
			return;
		}
		// The agent exists only for the length of this one request.
		game.ensureAgent();
		boolean paid = game.agent.request(offer);
		game.releaseAgent();
		answered = true;
		if (!paid) {
			text = "购买未成功，未获得任何物品。";
			return;
		}
		text = "购买成功！";
		switch (offer) {
			case 0:
			case 1:
				game.hero.stats.gold += 5000;
				break;
			case 37:
				game.craftEnabled = true;
				break;
			case 38:
				game.battle.restoreAfterBattle();
				break;
			case 39:
				game.cannonUnlocked = true;
				break;
			case 40:
				game.skillsUnlocked = true;
				game.hero.stats.gold += 2000;
				break;
			case 41:
				game.ready = true;
				break;
			case 42:
				game.introDone = true;
				break;
			case 43:
				game.evadeLeft = true;
				break;
			case 44:
				game.evadeRight = true;
				break;
		}
	}

	public final void close() {
		text = null;
		game = null;
	}
}
