/*
 * Drives the play screen. A thread repaints every 80 ms. paint draws the credits, or the battle,
 * or the map layers with the session, the choice list and the tab menu on top. afterFrame then
 * acts on the flags those parts set during the frame. Keys go to the same layer that is on top in
 * paint. The subclass supplies the parts through the abstract methods. snapshot, reloadStage and
 * restartStage together rebuild the map after a battle or on load.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

import main.GameMidlet;

/**
 * The in-game screen. It repaints every frame and the parts run their logic inside their paint
 * methods; after each frame it acts on the flags they raise. PlayScreen is the only subclass.
 */
public abstract class Game extends Canvas implements Runnable
{
	/**
	 * Loads a music track into GameMidlet.player without starting it; GameMidlet.playMusic()
	 * starts it.
	 */
	public static final class Music
	{
		public final void load(String name, boolean loop)
		{
			try
			{
				// The old player is closed before the new one is made, so only one player exists.
				if(GameMidlet.player != null)
					GameMidlet.player.close();
				GameMidlet.player = Manager.createPlayer(getClass().getResourceAsStream("/music/" + name + ".mid"), "audio/midi");
				// A loop count of -1 repeats the track without end. Prefetch readies the track so
				// a later start needs no loading.
				if(loop)
					GameMidlet.player.setLoopCount(-1);
				GameMidlet.player.prefetch();
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}

	public Game(GameMidlet midlet, boolean load, int slot)
	{
		this.midlet = midlet;
		setFullScreenMode(true);
		try
		{
			dialogFrame = Image.createImage("/core/caption.png");
			footerBar = Image.createImage("/core/footer.png");
			footerIcon = Image.createImage("/core/nameplate.png");
		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace();
		}
		// The core and hero must exist before loading, because load writes straight into their
		// fields. reloadStage then builds the map from the restored saved fields.
		createCore();
		if(load)
		{
			EffectLog log = new EffectLog(this);
			log.slot = slot;
			log.load();
			reloadStage();
		} else
		{
			startFirstStage();
			// A new game opens session 1 on top of the first stage.
			startSession(1);
		}
		// The thread runs until active is cleared by a return to the title or a leave request.
		active = true;
		new Thread(this).start();
	}

	public abstract void createCore();

	public abstract void startFirstStage();

	public abstract void reloadStage();

	public abstract void restartStage();

	public abstract void configureHandler(int id, boolean flag);

	public abstract void startSession(int id);

	public abstract void createCredits();

	public abstract void openShop(int id);

	public abstract void ensureAgent();

	public abstract void releaseAgent();

	public abstract void createBattle();

	public void run()
	{
		while(active)
		{
			repaint();
			serviceRepaints();
			try
			{
				// An interrupt is ignored. Only active ends the loop.
				Thread.sleep(80);
			}
			catch(InterruptedException interruptedexception) { }
		}
	}

	// Paint and keys both run on the display's event thread, so the flags are handled at the end
	// of paint.
	public void paint(Graphics g)
	{
		g.setFont(GameMidlet.font);
		if(credits != null)
			credits.drawCredits(g);
		else
		if(battle != null)
			battle.drawBattle(g);
		else
		{
			// The map is skipped while it reports loading.
			if(map != null && !map.loading)
			{
				map.render(g);
				map.paint(g);
			}
			if(sessionActive)
			{
				session.paint(g);
				events.paint(g);
			}
			if(catalog != null)
				catalog.paint(g);
			if(menuActive)
				hero.paint(g);
		}
		afterFrame();
	}

	private void afterFrame()
	{
		// A finished session releases its images and event box. Session kind 37 leads to the
		// credits, and a boss story step leads to a battle. The session reference is dropped only
		// after its kind is checked.
		if(stageDone)
		{
			stageDone = false;
			sessionActive = false;
			session.releaseImages();
			events.release();
			events = null;
			if(session.kind == 37)
				createCredits();
			else
			if(isBossStep())
				startBattle();
			session = null;
		}
		if(battleOver)
		{
			battleOver = false;
			// On a boss step the stage restarts. Otherwise the battle is freed, the map is rebuilt
			// from the snapshot and the music is started again.
			if(isBossStep())
			{
				restartStage();
			} else
			{
				battle.release();
				battle = null;
				reloadStage();
				GameMidlet.playMusic();
			}
		}
		if(restartPending)
		{
			restartPending = false;
			// A lost boss battle ends the game where it was last saved; a lost random battle
			// restarts on the map.
			if(lost && isBossStep())
			{
				active = false;
				midlet.showTitle();
			} else
				restartStage();
			lost = false;
		}
		// Exit closes the choice list if one is open. Otherwise it ends the credits and returns to
		// the title.
		if(exitRequested)
		{
			exitRequested = false;
			if(catalog != null)
			{
				catalog.release();
				catalog = null;
			} else
			if(credits != null)
			{
				credits.releaseText();
				credits = null;
				active = false;
				midlet.showTitle();
			}
		}
		// Leaving stops this screen's thread. Loading builds a fresh PlayScreen for loadSlot
		// rather than reusing this one.
		if(leaveRequested)
		{
			leaveRequested = false;
			active = false;
			if(loadRequested)
				midlet.startGame(true, loadSlot);
			else
				midlet.showTitle();
		}
		// Random encounters: one chance in 100 a frame while walking on the maps that have them,
		// never while an offer box, the NPC menu or the tab menu is open.
		if(active && map != null && !sessionActive && !map.dialogActive && !menuRequested && !menuActive && core.state != 0 && map.hasRandomEncounters() && random.nextInt(100) == 0)
			startBattle();
	}

	// The story steps whose session ends in a boss battle (the same list as BossEnemy's lineups).
	private boolean isBossStep()
	{
		// The boss check depends only on the hero's current story step.
		switch(hero.getStep())
		{
		case 3:
		case 5:
		case 6:
		case 9:
		case 14:
		case 16:
		case 18:
		case 21:
		case 24:
		case 27:
		case 29:
		case 31:
		case 33:
		case 34:
			return true;
		}
		return false;
	}

	private void startBattle()
	{
		// snapshot reads the map, so it must run before the map is released.
		snapshot();
		createBattle();
		map.releaseResources();
		map = null;
	}

	/**
	 * Records the map, the hero and the NPC positions that reloadStage and restartStage rebuild
	 * the map from.
	 */
	public final void snapshot()
	{
		savedMap = map.mapId;
		savedRoom = map.stage;
		savedX = map.posX;
		savedY = map.posY;
		savedState = map.mode;
		spriteX = core.getX();
		spriteY = core.getY();
		spriteFrame = core.hero.progress;
		// Without NPCs the actor arrays keep whatever the last snapshot or load put there.
		if(map.npcs != null)
		{
			actorX = new int[map.npcs.buttons.length];
			actorY = new int[map.npcs.buttons.length];
			for(int i = 0; i < actorX.length; i++)
			{
				actorX[i] = map.npcs.buttons[i].sprite.posX;
				actorY[i] = map.npcs.buttons[i].sprite.posY;
			}
		}
	}

	protected void keyPressed(int key)
	{
		// Keys are ignored during the credits. The order below follows the drawing order in paint,
		// so the top layer gets the key.
		if(credits != null)
			return;
		if(battle != null)
			battle.handleKey(key);
		else
		if(sessionActive)
			events.advance(key);
		else
		if(catalog != null)
			catalog.handleKey(key);
		else
		if(menuActive)
			hero.onKey(key);
		else
		if(menuRequested || map.dialogActive)
			map.onKey(key);
		else
		if(key == -6)
		{
			// -6 opens the tab menu, but only when no other layer is taking keys.
			menuActive = true;
		} else
		{
			// Ordinary keys go to both the map and the core controller.
			map.onKey(key);
			core.onKeyPressed(key);
		}
	}

	protected void keyReleased(int key)
	{
		// Releases always reach the core, even when another layer has the key focus.
		core.onKeyReleased(key);
	}

	private GameMidlet midlet;
	public RoleController core;
	public HeroCharacter hero;
	public DialogueBox events;
	public StoryScene2 session;
	public boolean sessionActive;
	public MapScene map;
	public BattleScreen battle;
	public ChoiceMenu catalog;
	public ScrollingCredits credits;
	public GameAgent agent;
	public boolean agentShown;
	public Music music = new Music();
	/**
	 * Shared with Button for NPC walks.
	 */
	public static Random random = new Random();
	public Image dialogFrame;
	public Image footerBar;
	public Image footerIcon;
	public boolean active;
	public int savedMap;
	public int savedRoom;
	public int savedX;
	public int savedY;
	public int savedState;
	public int spriteX;
	public int spriteY;
	public int spriteFrame;
	public int actorX[];
	public int actorY[];
	public boolean stageDone;
	public boolean battleOver;
	public boolean lost;
	public boolean restartPending;
	public boolean exitRequested;
	public boolean menuActive;
	public boolean menuRequested;
	public boolean keyLocked;
	public boolean leaveRequested;
	public boolean loadRequested;
	public int loadSlot;
	public boolean evadeLeft;
	public boolean evadeRight;
	public int frameLeft;
	public boolean doubleExp;
	public boolean doubleGold;
	public boolean luckyDrop;
	public boolean skillsUnlocked;
	public boolean cannonUnlocked;
	public boolean craftEnabled;
	public boolean introDone;
	public boolean ready;
	/**
	 * These 20 flags are saved and loaded in full by EffectLog.
	 */
	public boolean shown[] = new boolean[20];
}
