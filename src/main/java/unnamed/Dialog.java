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
		switch (offer) {
			case 0:
			case 1:
				text = "\u89c9\u5f97\u94f6\u4e24\u4e0d\u591f\u7528\uff1f\u5151\u63625000\u94f6\u4e24\u3002";
				break;
			case 37:
				text = "激活炼制。";
				break;
			case 38:
				text = "\u5168\u4f53\u9635\u4ea1\uff01\u600e\u4e48\u80fd\u51fa\u5e08\u672a\u6377\u8eab\u5148\u6b7b\uff01\u7acb\u523b\u539f\u5730\u590d\u6d3b\u5168\u4f53\u91cd\u65b0\u8d77\u6765\u6218\u6597\u5427\uff01\u751f\u547d\u771f\u6c14\u5168\u90e8\u52a0\u6ee1\uff0c\u5e76\u8d60\u9001\u73b2\u73d1\u4e392\u4e2a\u3002";
				break;
			case 39:
				text = "\u9738\u6c14\u60ca\u5929\uff0c\u5a01\u6b66\u593a\u4eba\uff01\u7a81\u706b\u6210\u708e\uff0c\u70bd\u7130\u7167\u5929\uff01\u8d85\u7eda\u7684\u6548\u679c\uff01\u8d85\u5f3a\u7684\u653b\u51fb\u529b\uff01\u5feb\u6fc0\u6d3b\u706b\u836f\u673a\u5427\uff01";
				break;
			case 40:
				text = "\u60f3\u8981\u4f53\u9a8c\u66f4\u9ad8\u7ea7\u66f4\u7eda\u4e3d\u5f3a\u5927\u7684\u6cd5\u672f\uff1f\u7acb\u523b\u6fc0\u6d3b\u5168\u4f53\u6240\u6709\u6cd5\u672f\u5427\uff01\u5e76\u8d60\u90012000\u94f6\u4e24\u3002";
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
			if (cx >= 140) {
				cx = 0;
				cy += GameMidlet.font.getHeight() + 2;
			}
		}
		g.drawString("确定", 8 + x, 196 + y, 20);
		if (!answered) {
			g.drawString("返回", 168 + x, 196 + y, 24);
		}
	}

	/**
	 * Confirm asks the billing once; the next confirm, or back, ends the box.
	 */
	public final void onKey(int key) {
		boolean confirm = key == -5 || key == -6 || key == 53;
		if (key == -7 || (answered && confirm)) {
			finished = true;
			return;
		}
		if (answered || !confirm) {
			return;
		}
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
				game.boss.restoreAfterBattle();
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
