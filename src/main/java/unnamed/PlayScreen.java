/*
 * Runs the game screen: it pauses and resumes music when the screen is hidden or shown, builds the
 * first stage, and rebuilds a stage from the saved map, room, positions and story step.
 * reloadStage restores a saved stage directly. restartStage also drops the current battle,
 * rebuilds the controller and the map, and lets the story step override where the hero lands. The
 * remaining methods create the story, session, credits, shop, agent and battle objects. Each of
 * those objects is built with this screen as its owner.
 */
package unnamed;

import javax.microedition.media.MediaException;

import main.GameMidlet;

public final class PlayScreen extends Game
{
	public final void hideNotify()
	{
		// Only an active game stops the player; a MediaException is printed and not rethrown, so
		// hiding never fails.
		if(!super.active)
			return;
		if(BaseScreen.musicOn)
			try
			{
				GameMidlet.player.stop();
			}
			catch(MediaException mediaexception)
			{
				mediaexception.printStackTrace();
			}
	}

	public final void showNotify()
	{
		if(BaseScreen.musicOn)
			GameMidlet.playMusic();
	}

	public PlayScreen(GameMidlet midlet, boolean load, int slot)
	{
		super(midlet, load, slot);
	}

	public final void startFirstStage()
	{
		// A new game always starts in map 3, room 1, with the "hx" track.
		super.music.load("hx", true);
		super.map = new MapScene(3, 1, this);
		super.map.setViewport(3, 1);
	}

	// Picks the background music for the saved map and story step.
	private void playStageMusic()
	{
		// Maps not listed load no track, so whatever is playing keeps playing. Map 13 plays "rq"
		// up to step 33 and "sl" from step 34.
		switch(super.savedMap)
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 55:
		case 555:
			if(super.savedMap == 2 && super.hero.getStep() == 9)
				super.music.load("rq", true);
			else
				super.music.load("hx", true);
			return;

		case 5:
		case 12:
		case 16:
			super.music.load("dx", true);
			return;

		case 6:
		case 8:
		case 9:
		case 10:
		case 11:
		case 14:
		case 141:
			super.music.load("sl", true);
			return;

		case 7:
			if(super.hero.getStep() == 16 || super.hero.getStep() == 18)
				super.music.load("rq", true);
			else
				super.music.load("sl", true);
			return;

		case 13:
			if(super.hero.getStep() >= 34)
				super.music.load("sl", true);
			else
				super.music.load("rq", true);
			return;
		}
	}

	// Some story steps send the hero to a fixed map instead of the saved one.
	private void initStageLayout()
	{
		// Step 3 returns at once. Every fixed-step branch keeps the map's own posX and posY. Only
		// the final else restores the saved position, sprite and frame.
		if(super.hero.getStep() == 3)
		{
			super.map.setViewport(4, 3);
			return;
		}
		if(super.hero.getStep() == 5 || super.hero.getStep() == 6)
			super.map.setViewport(5, 2);
		else
		if(super.hero.getStep() == 9)
			super.map.setViewport(2, 5);
		else
		if(super.hero.getStep() == 14)
			super.map.setViewport(9, 4);
		else
		if(super.hero.getStep() == 16)
			super.map.setViewport(7, 2);
		else
		if(super.hero.getStep() == 18)
			super.map.setViewport(7, 3);
		else
		if(super.hero.getStep() == 21)
			super.map.setViewport(141, 2);
		else
		if(super.hero.getStep() == 24)
		{
			// Step 24 refills both heroes' HP and MP before entering map 16.
			super.hero.stats.hp = super.hero.stats.maxHp;
			super.hero.stats.altHp = super.hero.stats.altMaxHp;
			super.hero.stats.mp = super.hero.stats.maxMp;
			super.hero.stats.altMp = super.hero.stats.altMaxMp;
			super.map.setViewport(16, 3);
		} else
		if(super.hero.getStep() == 27)
			super.map.setViewport(5, 3);
		else
		if(super.hero.getStep() == 29)
			super.map.setViewport(16, 4);
		else
		if(super.hero.getStep() == 31)
			super.map.setViewport(12, 2);
		else
		if(super.hero.getStep() == 33)
			super.map.setViewport(13, 2);
		else
		if(super.hero.getStep() == 34)
			super.map.setViewport(13, 2);
		else
		{
			super.map.setViewport(super.savedMap, super.savedRoom);
			super.map.posX = super.savedX;
			super.map.posY = super.savedY;
			super.core.hero.setPosition(super.spriteX, super.spriteY);
			super.core.hero.setAnim(super.spriteFrame);
		}
	}

	public final void createCore()
	{
		super.core = new RoleController(this);
		super.hero = new HeroCharacter(this);
	}

	public final void reloadStage()
	{
		// The saved map, room, mode, scroll position and hero sprite are restored. No story-step
		// override is applied here, unlike restartStage.
		super.map = new MapScene(super.savedMap, super.savedRoom, this);
		super.map.mapId = super.savedMap;
		super.map.stage = super.savedRoom;
		super.map.setViewport(super.savedMap, super.savedRoom);
		// stage is set again after setViewport, so it ends as savedRoom whatever setViewport leaves in it.
		super.map.stage = super.savedRoom;
		super.core.hero.setPosition(super.spriteX, super.spriteY);
		super.core.hero.setAnim(super.spriteFrame);
		super.map.mode = super.savedState;
		super.map.posX = super.savedX;
		super.map.posY = super.savedY;
		// actorX and actorY must hold at least as many entries as there are NPC buttons.
		if(super.map.npcs != null)
		{
			for(int i = 0; i < super.map.npcs.buttons.length; i++)
				super.map.npcs.buttons[i].sprite.setPosition(super.actorX[i], super.actorY[i]);

		}
		if(super.map.sprite != null)
		{
			super.map.sprite.setPosition(super.map.posX, super.map.posY);
			// Maps 1, 5, 6, 7, 9 and 16 shift the sprite 51 down. Map 3 gets no shift, and all
			// others shift 32 right and 51 down. For example, posX 100 and posY 40 on map 2 become
			// 132 and 91.
			if(super.map.mapId == 5 || super.map.mapId == 1 || super.map.mapId == 6 || super.map.mapId == 7 || super.map.mapId == 9 || super.map.mapId == 16)
				super.map.sprite.move(0, 51);
			else
			if(super.map.mapId != 3)
				super.map.sprite.move(32, 51);
		}
		playStageMusic();
	}

	public final void restartStage()
	{
		// Only HP and MP are raised to 1, so the restarted stage never begins at zero; the alt
		// values are left as they are.
		if(super.hero.stats.hp <= 0)
			super.hero.stats.hp = 1;
		if(super.hero.stats.mp <= 0)
			super.hero.stats.mp = 1;
		// battle must be non-null here. It is dropped before the stage is rebuilt.
		super.battle.release();
		super.battle = null;
		// Asks for a collection so the dropped battle's memory can be reclaimed before the menu
		// images and the map are loaded.
		System.gc();
		playStageMusic();
		super.hero.loadMenuImages();
		super.core = new RoleController(this);
		super.map = new MapScene(super.savedMap, super.savedRoom, this);
		super.map.mapId = super.savedMap;
		super.map.stage = super.savedRoom;
		super.map.mode = super.savedState;
		// This must follow the new RoleController and MapScene, because it moves core.hero and
		// calls setViewport on the new map.
		initStageLayout();
		if(super.map.sprite != null)
		{
			super.map.sprite.setPosition(super.map.posX, super.map.posY);
			if(super.map.mapId == 5 || super.map.mapId == 1 || super.map.mapId == 6 || super.map.mapId == 7 || super.map.mapId == 9 || super.map.mapId == 16)
				super.map.sprite.move(0, 51);
			else
			if(super.map.mapId != 3)
				super.map.sprite.move(32, 51);
		}
		GameMidlet.playMusic();
	}

	public final void configureHandler(int id, boolean flag)
	{
		// With a false flag, events keeps its previous value.
		if(flag)
			super.events = new StoryScene(this, id);
	}

	public final void startSession(int id)
	{
		super.sessionActive = true;
		super.session = new StoryScene2(id, this);
	}

	public final void createCredits()
	{
		super.credits = new CreditsScreen(this);
	}

	public final void openShop(int id)
	{
		super.catalog = new ItemCatalog(this, id);
	}

	public final void ensureAgent()
	{
		// The agent is created lazily and reused while it exists.
		if(super.agent == null)
			super.agent = new GameAgent(this);
	}

	public final void releaseAgent()
	{
		// agent must be non-null here.
		super.agent.close();
		super.agent = null;
		super.agentShown = false;
	}

	public final void createBattle()
	{
		// The battle is chosen from the saved map id.
		super.battle = new BossEnemy(this, super.hero, super.savedMap);
	}
}
