/*
 * Runs one turn-based fight between a two-hero party and one to three monsters, advanced one frame
 * at a time by drawBattle and steered by handleKey. The constructor calls a fixed series of
 * abstract init hooks, through which a subclass fills coordinate, frame and id tables with the
 * final setters, then loads images and sums the reward. Each frame, drawBattle lets a ready
 * monster act, plays the chosen hero action in updatePlayerTurn, settles its damage in
 * updateCombat and settles monster hits in updateHeroHit. It then draws the menu named by
 * menuState. Shared flags such as inFight, side, waiting, resolvingAttack, battleEnded and
 * sceneChanging decide which stage runs, and a won fight is paged through resultStep.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public abstract class BattleScreen {

    // =========================================================
    // 成员变量
    // =========================================================
    public Game game;
    /**
     * Set by loadScene and drawn first in every frame at backgroundY; release clears this and
     * every other image field.
     */
    public Image background;
    public Image uiImage;
    public Image barImage;
    public Image wordImage;
    public Image chIcon;
    public Image charImage;
    public Image preImage;
    public Image charDownImage;
    public Image numberImage;
    public Image missImage;
    public Image heImage;
    public Image nnImage;
    public Image iconImage;
    public Image bubbleImage;
    public Image grayImage;
    public Image grayBarImage;
    public Image healthImage;
    public Image ui0Image;
    public Image specialImage;
    public Hud hud;
    /**
     * Monsters in slot order. The drawing and targeting code handles one, two or three of them,
     * and checkVictory counts a monster as beaten once its sprite is hidden, whatever its HP.
     */
    public MonsterBase[] fighters;
    public MenuScreen stage;
    /**
     * Passed to the layout and enemy hooks, but pickRandomString overwrites it with a random list
     * index.
     */
    public int level;
    /**
     * Added to menu and panel coordinates: 32 and 50 on screenType 2, otherwise 0.
     */
    public int offsetX;
    public int offsetY;
    public int expGain;
    public int goldGain;
    public boolean inFight;
    /**
     * Whose turn it is: 1 for the first hero, 2 for the second, 0 while no hero menu should show.
     */
    public byte side;
    public boolean waiting;
    /**
     * Kind of the chosen action: 0 attack, 1 skill, 2 item, 3 escape, 4 gauge special.
     * handleMenuKey also sets 4 when it opens the shop panel.
     */
    public byte phase;
    public int attackTarget;
    /**
     * Set on the first frame of an action so its animation is started only once; resetTurn clears
     * it.
     */
    public boolean actionDone;
    /**
     * X of the scrolling skill description. It moves left 2 px per frame and wraps from -500 back
     * to 200.
     */
    public int textX = 200;
    public Inventory choiceMenu;
    public String[] options;
    public int[] optionCosts;
    public int blinkCounter = 0;
    public boolean itemEffectShown;
    /**
     * Rise of the buff bubbles: each drawBubbles call lowers it by 1, and the end of the item
     * animation sets it back to 0.
     */
    public int shakeOffset = 0;
    public boolean battleEnded;
    public boolean restoreHp;
    public boolean restoreMp;
    public boolean resolvingAttack;
    public boolean turnStarted;
    public boolean missShown;
    /**
     * Critical flag. While it is set, updateCombat doubles hero damage and drawSprite uses number
     * row 4. rollEnemyHit sets it on a critical monster hit and one HP-and-MP item sets it too;
     * resetTurn and updateHeroHit clear it.
     */
    public boolean lunge;
    /**
     * Float offset of the hero's damage number; together with effectFrame it runs the rise in
     * updateCombat.
     */
    public int effectY = 0;
    public int effectFrame;
    public int damage = 0;
    public Sprite effect;
    /**
     * Asks updateCombat to call resetTurn once the damage has been settled.
     */
    public boolean needsReset;
    /**
     * Buff turns per hero: Left for hero one, Right for hero two. applyPendingHit sets a pair to
     * 3. Boost and crit-up drop by one per hero turn, defense-up per monster hit taken, and evade
     * per monster hit roll.
     */
    public int boostLeft;
    public int boostRight;
    public int defenseUpLeft;
    public int defenseUpRight;
    public int speedUpLeft;
    public int speedUpRight;
    public int critUpLeft;
    public int critUpRight;
    public int evadeLeft;
    public int evadeRight;
    /**
     * Selects number row 3 in drawSprite; updateEnemyHit clears it.
     */
    public boolean flinch;
    /**
     * Portrait strip columns for drawHeroFrame. Skills set the column to 1, and the second hero's
     * frames start four columns into the strip.
     */
    public int frameLeft = 0;
    public int frameRight = 0;
    public int damagePerHit;
    public boolean showingHit;
    /**
     * Hero (1 or 2) that a monster hit lands on.
     */
    public byte attackSide;
    /**
     * 0 for a normal monster hit, 1 for a critical at double damage, 2 for a miss.
     */
    public int hitMode;
    /**
     * Vertical wobble of a hit number, in the same pattern as effectY.
     */
    public int shakeY;
    public int animFrame;
    public boolean hitStarted;
    public boolean gameOverPending;
    public int attackDamage = 0;
    /**
     * A hero exactly at this level gains no experience in handleResultKey.
     */
    public int expThreshold;
    public String rewardText;
    /**
     * Page of the victory summary, 0 to 12; see handleResultKey and drawResultText.
     */
    public byte resultStep;
    /**
     * Drawing mode in drawBattleState: 0 plain, 1 single-target action, 2 area action, 3 death
     * sprite.
     */
    public int battleState;
    public boolean escapeSuccess;
    public boolean escapeChecked;
    public int escapeFrames;
    public boolean escapeBlocked;
    /**
     * -1 when off; otherwise counts the frames of the cannot-escape message.
     */
    public int menuBlink = -1;
    /**
     * One latch per monster slot. Once a dying monster has placed the shared death sprite, the
     * sprite keeps being painted for that slot for the rest of the effect.
     */
    public boolean rightDying;
    public boolean leftDying;
    public boolean thirdDying;
    public int escapeTimer;
    /**
     * Counters shared by every drawScrollingImage call.
     */
    public int frameTick = 0;
    public int frameIndex = 0;
    public Sprite runnerSprite;
    public Sprite driftSprite;
    /**
     * Shake-then-ending sequence of the gauge special. transitionTimer also counts the menuState 4
     * label countdown.
     */
    public boolean transitioning;
    public int transitionTimer;
    /**
     * Dialog shown while sceneChanging; drawBattle creates it lazily and drops it when it
     * finishes.
     */
    public Dialog resultScreen;
    public int backgroundY;
    /**
     * Frame numbers for the first hero's actions; see setSkillFrames.
     */
    public int[] skillIdsA;
    public int[] skillIdsB;
    public int[] skillIdsC;
    public int[] skillIdsD;
    public int[] skillIdsE;
    /**
     * Frame numbers for the second hero's actions, despite the item prefix; see setSkillFramesB.
     */
    public int[] itemIdsA;
    public int[] itemIdsB;
    public int[] itemIdsC;
    public int[] itemIdsD;
    public int[] itemIdsE;
    public int spriteFrame;
    /**
     * Hero (1 or 2) that an item is aimed at.
     */
    public int targetSide;
    /**
     * Monster under the target cursor; it is copied to attackTarget on confirm.
     */
    public int targetIndex;
    /**
     * Row of the command menu, 0 to 4 with wrap-around.
     */
    public int menuIndex;
    /**
     * Skill row 0 to 3. Rows 0 and 1 hit one monster; rows 2 and 3 hit every monster.
     */
    public int skillIndex;
    /**
     * Cycles 0 to 3 so drawAnimFrame nudges a cursor 2 px on every other pair of frames.
     */
    private byte flashFrame;
    /**
     * Menu shown in drawBattle: -3 status damage, -1 status message, 0 commands, 1 skills, 2
     * items, 3 hero pick, 4 special countdown, 5 shop, 6 monster pick.
     */
    public int menuState;
    /**
     * MP cost chosen by canUseSkill and charged when the skill is confirmed.
     */
    public int costValue;
    public boolean noPowerShown;
    public int noPowerTimer;
    /**
     * Message id boxed over the item panel for four frames. 0 means none, and while it is non-zero
     * handleItemKey ignores keys.
     */
    public int pendingEffect;
    public int pendingTimer;
    /**
     * Inventory id of the item being used.
     */
    public int selectedId;
    /**
     * True for the party-wide items of skillSetA, which play the long pose-and-bubble animation in
     * updateAttackAnim.
     */
    public boolean moving;
    /**
     * Amount that a single-target item restores, taken from moveAmounts.
     */
    public int moveAmount;
    /**
     * Marks an HP item that also cures the target's status.
     */
    public boolean bonusA;
    /**
     * Dialog to open while sceneChanging: 0, 1, 2 and 3 open dialogs 0, 38, 39 and 40.
     */
    public int nextScene;
    public boolean sceneChanging;
    /**
     * Item id groups used by handleItemUse: A for party effects, B for HP items, C for MP items.
     * specialIds holds the gauge specials.
     */
    public int[] skillSetA;
    public int[] skillSetB;
    public int[] skillSetC;
    public int[] specialIds;
    public String[] labels;
    /**
     * Restore amounts, read by index in handleItemUse; always 12 entries.
     */
    public int[] moveAmounts;
    /**
     * Picks the second gauge special: labels 3 to 5 and isBossEndingDone, with no setupEnding or
     * drawEnding.
     */
    public boolean bossMode;
    public boolean useItemPending;
    public boolean rewardPending;
    /**
     * Outcome of a shop pick: 0 bought, 2 no room, 3 not enough gold.
     */
    public int rewardResult;
    public boolean rewardClosing;
    public String playerNameOne;
    public String playerNameTwo;
    public String[] skillNames;
    /**
     * Three levels at which a hero's unlocked skill count rises to 2, 3 and 4.
     */
    public int[] levelThresholds;
    /**
     * Screen spots near hero one (Left) and hero two (Right). On screenType 2 the setters add 47
     * to X and 64 or 82 to Y.
     */
    public int leftX;
    public int leftY;
    public int rightX;
    public int rightY;
    public int leftMissX;
    public int leftMissY;
    public int rightMissX;
    public int rightMissY;
    public int leftEffectX;
    public int leftEffectY;
    public int rightEffectX;
    public int rightEffectY;
    public int leftHudX;
    public int leftHudY;
    public int rightHudX;
    public int rightHudY;
    public int xpLeftX;
    public int xpLeftY;
    public int xpRightX;
    public int xpRightY;
    public int xpTarget;
    public int statLeftX;
    public int statLeftY;
    public int statRightX;
    public int statRightY;
    /**
     * Animation frame numbers rather than coordinates, compared against hero and effect frames in
     * updateAttackAnim.
     */
    public int leftStop;
    public int rightStop;
    public int shakeLimit;
    public int shakeEnd;
    public int bubbleLeftX;
    public int bubbleLeftY;
    public int bubbleRightX;
    public int bubbleRightY;

    // 购买提示文字（Dialog 0、38、39、40 号）
    public static final String[] offers = {"\u89c9\u5f97\u94f6\u4e24\u4e0d\u591f\u7528\uff1f\u5151\u63625000\u94f6\u4e24\u3002",
                "\u5168\u4f53\u9635\u4ea1\uff01\u600e\u4e48\u80fd\u51fa\u5e08\u672a\u6377\u8eab\u5148\u6b7b\uff01\u7acb\u523b\u539f\u5730\u590d\u6d3b\u5168\u4f53\u91cd\u65b0\u8d77\u6765\u6218\u6597\u5427\uff01\u751f\u547d\u771f\u6c14\u5168\u90e8\u52a0\u6ee1\uff0c\u5e76\u8d60\u9001\u73b2\u73d1\u4e392\u4e2a\u3002",
                "\u9738\u6c14\u60ca\u5929\uff0c\u5a01\u6b66\u593a\u4eba\uff01\u7a81\u706b\u6210\u708e\uff0c\u70bd\u7130\u7167\u5929\uff01\u8d85\u7eda\u7684\u6548\u679c\uff01\u8d85\u5f3a\u7684\u653b\u51fb\u529b\uff01\u5feb\u6fc0\u6d3b\u706b\u836f\u673a\u5427\uff01",
                "\u60f3\u8981\u4f53\u9a8c\u66f4\u9ad8\u7ea7\u66f4\u7eda\u4e3d\u5f3a\u5927\u7684\u6cd5\u672f\uff1f\u7acb\u523b\u6fc0\u6d3b\u5168\u4f53\u6240\u6709\u6cd5\u672f\u5427\uff01\u5e76\u8d60\u90012000\u94f6\u4e24\u3002"};

    // =========================================================
    // 构造函数
    // =========================================================
    public BattleScreen(Game game, MenuScreen stage, int level) {
        // The init hooks run in this fixed order. initSceneLayout must run before
        // loadBattleImages, which fills fighters through initEnemies, and initLayout runs only
        // once fighters exists.
        this.backgroundY = 0;
        this.game = game;
        this.stage = stage;
        this.level = level;
        // hud is built first because setPlayerOneData and the setHudFrames setters write straight
        // into it.
        this.hud = new Hud(this, stage.stats);
        initFrames();
        initHud();
        initMenus();
        initEffects();
        initHudPositions();
        initTurnData();
        initAnimations();
        initSkillTable();
        initPositionsB();
        initPositionsC();
        initPositionsD();
        initPositionsE();
        initPositionsF();
        initItemTable();
        initSkillData();
        initStatData();
        initEffectData();
        initTextData();
        initLabelData();
        initIdData();
        initNameData();
        hud.idle();
        initSceneLayout(level);
        loadBattleImages(level);
        initLayout();
        // Rewards are summed over all monsters and then doubled by the game flags. Monsters worth
        // 30 and 20 experience give 50, or 100 with doubleExp.
        for (int i = 0; i < fighters.length; i++) {
            expGain += fighters[i].expReward;
            goldGain += fighters[i].goldReward;
        }
        if (game.doubleExp) expGain *= 2;
        if (game.doubleGold) goldGain *= 2;
        // Wider screens shift the 176-wide menus by fixed offsets.
        if (GameMidlet.screenType == 2) {
            offsetX = 32;
            offsetY = 50;
        }
    }

    public abstract void initSceneLayout(int level);

    public abstract void initStageLayout(int level);

    // =========================================================
    // 战斗场景
    // =========================================================
    public final void loadScene(String name) {
        // Loads /fight/<name>.png as the background. On an IOException the trace is printed and
        // background keeps its earlier value.
        try {
            background = Image.createImage(new StringBuffer("/fight/").append(name).append(".png").toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // =========================================================
    // 图片加载
    // =========================================================
    public final void loadBattleImages(int level) {
        // initStageLayout runs before any image loads. All the images share one try, so an
        // IOException leaves that image and every image after it in the list unloaded.
        initStageLayout(level);
        try {
            // UI 图片
            uiImage = Image.createImage("/fight/ui.png");
            barImage = Image.createImage("/ui/bei.png");
            wordImage = Image.createImage("/fight/word.png");
            charImage = Image.createImage("/fight/ch.png");
            preImage = Image.createImage("/fight/pre.png");
            charDownImage = Image.createImage("/fight/ch_down.png");
            numberImage = Image.createImage("/fight/num.png");
            missImage = Image.createImage("/fight/miss.png");
            heImage = Image.createImage("/fight/he.png");
            nnImage = Image.createImage("/fight/nn.png");
            iconImage = Image.createImage("/fight/ic.png");
            bubbleImage = Image.createImage("/fight/adw.png");
            grayImage = Image.createImage("/fight/hui.png");
            grayBarImage = Image.createImage("/fight/hun.png");
            healthImage = Image.createImage("/fight/h.png");
            // ts.png is loaded only at hero step 6, the only step at which drawBattle draws
            // specialImage.
            if (game.hero.getStep() == 6) specialImage = Image.createImage("/fight/ts.png");
            ui0Image = Image.createImage("/ui/0.png");
            chIcon = Image.createImage("/ui/ch.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sprites and monsters are built after the images, and music starts last.
        initBattleSprites();
        initEnemies(level);
        GameMidlet.playMusic();
    }

    /**
     * Must fill fighters, which the constructor reads right after loadBattleImages returns.
     */
    public abstract void initEnemies(int level);

    public final void loadEnemyScene(String s) {
        // Loads the named track through game.music with the flag true; playback is not started
        // here.
        game.music.load(s, true);
    }

    // =========================================================
    // 敌人回合
    // =========================================================
    private void triggerAutoAttack() {
        // Lets the first ready monster start its attack. No monster acts once both heroes are at
        // zero HP, after the battle has ended, while a hero's damage is being settled, or while an
        // action is already running.
        if (stage.stats.hp <= 0 && stage.stats.altHp <= 0) return;
        if (battleEnded) return;
        if (resolvingAttack) return;
        if (inFight) return;
        // Monsters are checked in array order and only the first ready one acts in a frame.
        // hud.update runs only on frames where none is ready.
        for (int i = 0; i < fighters.length; i++) {
            if (fighters[i].isReady()) {
                inFight = true;
                battleState = 0;
                fighters[i].acting = true;
                damagePerHit = fighters[i].attack;
                // side 0 keeps the command menu hidden, since drawBattle and handleKey need side
                // != 0. damagePerHit starts at the raw attack and is reduced once in
                // applyDefense.
                side = 0;
                menuState = 0;
                return;
            }
        }
        hud.update();
    }

    /**
     * Releases the input and action lock; turn state such as side stays until resetTurn.
     */
    public final void resetAction() {
        waiting = false;
        inFight = false;
    }

    // =========================================================
    // 技能说明滚动文字
    // =========================================================
    public abstract String getIntroText(int index);

    /**
     * The first hero shows descriptions 0 to 3 and the second shows 4 to 7, chosen by skillIndex.
     * The text moves 2 px left per frame and restarts at 200 once it has reached -500, so one pass
     * lasts 350 frames. A skillIndex outside 0 to 3 draws nothing and leaves textX alone.
     */
    public final void drawIntroText(Graphics g) {
        String txt = null;
        if (side == 1) {
            switch (skillIndex) {
                case 0:
                    if (textX <= -500) textX = 200;
                    txt = getIntroText(0);
                    break;
                case 1:
                    if (textX <= -500) textX = 200;
                    txt = getIntroText(1);
                    break;
                case 2:
                    if (textX <= -500) textX = 200;
                    txt = getIntroText(2);
                    break;
                case 3:
                    if (textX <= -500) textX = 200;
                    txt = getIntroText(3);
                    break;
            }
        } else {
            switch (skillIndex) {
                case 0:
                    if (textX <= -500) textX = 200;
                    txt = getIntroText(4);
                    break;
                case 1:
                    if (textX <= -500) textX = 200;
                    txt = getIntroText(5);
                    break;
                case 2:
                    if (textX <= -500) textX = 200;
                    txt = getIntroText(6);
                    break;
                case 3:
                    if (textX <= -500) textX = 200;
                    txt = getIntroText(7);
                    break;
            }
        }
        if (txt != null) {
            textX -= 2;
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            g.drawString(txt, textX, 4, 20);
        }
    }

    // =========================================================
    // 顶部提示栏
    // =========================================================
    private void drawStatusBar(Graphics g, int message) {
        // Draws the top bar as three colored layers, as tall as the font plus 5 px, then one
        // centered line chosen by message. Codes 0, 3 and 6 match menuState values and the rest
        // are fixed messages; an unknown code draws the bar alone.
        String text = null;
        int width = 176;
        if (GameMidlet.screenType == 2) width = 240;
        g.setColor(5527103);
        g.fillRect(0, 0, width, GameMidlet.font.getHeight() + 5);
        g.setColor(14408652);
        g.drawRect(1, 1, width - 3, GameMidlet.font.getHeight() + 3);
        g.setColor(3224101);
        g.drawRect(0, 0, width - 1, GameMidlet.font.getHeight() + 5);
        g.setColor(15658683);
        switch (message) {
            case 0:
                if (side == 1) text = new StringBuffer(String.valueOf(playerNameOne)).append("行动中").toString();
                else text = new StringBuffer(String.valueOf(playerNameTwo)).append("行动中").toString();
                break;
            case 3:
                if (targetSide == 1) text = new StringBuffer("选择目标-").append(playerNameOne).toString();
                else text = new StringBuffer("选择目标-").append(playerNameTwo).toString();
                break;
            case 6:
                text = new StringBuffer("选择目标-").append(fighters[targetIndex].name).toString();
                break;
            case 7:
                // Codes 7 to 9 join the acting hero's name with skillNames 0 to 2, for the status
                // message states.
                if (side == 1) text = new StringBuffer(String.valueOf(playerNameOne)).append("-").append(skillNames[0]).toString();
                else text = new StringBuffer(String.valueOf(playerNameTwo)).append("-").append(skillNames[0]).toString();
                break;
            case 8:
                if (side == 1) text = new StringBuffer(String.valueOf(playerNameOne)).append("-").append(skillNames[1]).toString();
                else text = new StringBuffer(String.valueOf(playerNameTwo)).append("-").append(skillNames[1]).toString();
                break;
            case 9:
                if (side == 1) text = new StringBuffer(String.valueOf(playerNameOne)).append("-").append(skillNames[2]).toString();
                else text = new StringBuffer(String.valueOf(playerNameTwo)).append("-").append(skillNames[2]).toString();
                break;
            case 10:
                text = "逃跑失败";
                break;
            case 11:
                text = "逃跑成功";
                break;
            case 12:
                text = "当前不能逃跑";
                break;
            case 13:
                // bossMode picks labels 3 to 5 instead of 0 to 2, so labels needs six entries.
                if (bossMode) text = labels[3];
                else text = labels[0];
                break;
            case 14:
                if (bossMode) text = labels[4];
                else text = labels[1];
                break;
            case 15:
                if (bossMode) text = labels[5];
                else text = labels[2];
                break;
            case 16:
                text = "战斗失败";
                break;
        }
        // Anchor 17 is Graphics.TOP | Graphics.HCENTER, which centers the text on half the width.
        if (text != null) g.drawString(text, width >> 1, 4, 17);
    }

    /**
     * Item panel: a 4 by 9 grid of slot cells at a 17 px pitch from (11, 42), plus the gold count,
     * two buttons and the inventory. The cell in row 2, column 3 lands at (62, 76) before offsets.
     */
    private void drawPlayerPanel(Graphics g) {
        UiPainter.drawPanelFrame(g, stage.images[0]);
        CraftPanel.drawFrame(g);
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 9; col++) {
                g.drawImage(stage.images[4], 11 + col * 17 + offsetX, 42 + row * 17 + offsetY, 20);
            }
        }
        stage.drawSmallIcon(g, 27 + offsetX, 4 + offsetY, 22);
        stage.drawTitle(g, 45 + offsetX, 5 + offsetY, 23);
        stage.drawSmallIcon(g, 88 + offsetX, 24 + offsetY, 12);
        stage.drawNumber(stage.images[6], g, stage.stats.gold, 139 + offsetX, 28 + offsetY, true);
        UiPainter.drawSkillGrid(g, game.hero.images[0], 9, 115);
        drawButton(g, 139 + offsetX, 194 + offsetY, 1);
        drawButton(g, 8 + offsetX, 194 + offsetY, 2);
        // The clip shows a 30 by 11 window of preImage; resetting the clip to 240 by 320 keeps
        // later drawing unclipped.
        g.setClip(105 + offsetX, 26 + offsetY, 30, 11);
        g.drawImage(preImage, 17 + offsetX, 22 + offsetY, 20);
        g.setClip(0, 0, 240, 320);
        stage.effectLog.inventory.paint(g, stage.effectLog.world.images[7], stage.effectLog.world.images[8], stage.effectLog.world.images[9]);
        // A confirm key only sets useItemPending. The selection is acted on here, after the
        // inventory has processed that key and been painted, and clearing the flag makes it run
        // once.
        if (useItemPending) {
            handleItemUse();
            useItemPending = false;
        }
    }

    public abstract void initBattleSprites();

    // =========================================================
    // 选项菜单
    // =========================================================
    public final void setMenuOptions(String[] options, String[] icons, int[] costs, int[] iconRow) {
        // Copies labels and costs into parallel arrays, so costs must be at least as long as
        // options. A new Inventory replaces any earlier choice menu, with one entry added per
        // option.
        this.options = new String[options.length];
        this.optionCosts = new int[costs.length];
        for (int i = 0; i < this.options.length; i++) {
            this.options[i] = options[i];
            this.optionCosts[i] = costs[i];
        }
        this.choiceMenu = new Inventory();
        this.choiceMenu.active = true;
        this.choiceMenu.setItems(options, icons, iconRow);
        for (int i = 0; i < options.length; i++) {
            this.choiceMenu.add(options[i]);
        }
    }

    /**
     * Shop panel: the same frame and grid as the item panel with other icon and title ids, plus
     * ui0Image, the choice menu and the result of the last purchase.
     */
    private void drawMenuPanel(Graphics g) {
        UiPainter.drawPanelFrame(g, stage.images[0]);
        CraftPanel.drawFrame(g);
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 9; col++) {
                g.drawImage(stage.images[4], 11 + col * 17 + offsetX, 42 + row * 17 + offsetY, 20);
            }
        }
        stage.drawSmallIcon(g, 27 + offsetX, 4 + offsetY, 23);
        stage.drawTitle(g, 45 + offsetX, 5 + offsetY, 27);
        stage.drawSmallIcon(g, 88 + offsetX, 24 + offsetY, 12);
        stage.drawNumber(stage.images[6], g, stage.stats.gold, 139 + offsetX, 28 + offsetY, true);
        UiPainter.drawSkillGrid(g, game.hero.images[0], 9, 115);
        drawButton(g, 139 + offsetX, 194 + offsetY, 1);
        drawButton(g, 8 + offsetX, 194 + offsetY, 0);
        g.setClip(105 + offsetX, 26 + offsetY, 30, 11);
        g.drawImage(preImage, 17 + offsetX, 22 + offsetY, 20);
        g.setClip(0, 0, 240, 320);
        if (GameMidlet.screenType == 1) {
            g.drawImage(ui0Image, 46, 187, 20);
        } else {
            g.drawImage(ui0Image, 46 + offsetX, 194 + offsetY, 20);
        }
        choiceMenu.paint(g, stage.images[7], stage.images[8], stage.images[9]);
        // The result box stays for four frames: blinkCounter counts 1 to 4 and clears
        // rewardPending on the fourth. A result of 3, not enough gold, then opens dialog 0.
        if (rewardPending) {
            g.setColor(3224101);
            g.fillRect(11 + offsetX, 22 + offsetY, 61, 19);
            g.setColor(14408652);
            g.fillRect(12 + offsetX, 23 + offsetY, 59, 17);
            g.setColor(7632232);
            g.fillRect(13 + offsetX, 24 + offsetY, 57, 15);
            stage.drawMessage(g, 14 + offsetX, 25 + offsetY, rewardResult);
            if (++blinkCounter > 3) {
                blinkCounter = 0;
                rewardPending = false;
                if (rewardResult == 3) {
                    sceneChanging = true;
                    nextScene = 0;
                }
            }
        }
        // A confirmed pick is settled here, on the next frame after handleRewardKey set the flag.
        if (rewardClosing) {
            handleRewardPick();
            rewardClosing = false;
        }
    }

    // =========================================================
    // 自定义控件绘制
    // =========================================================
    public final void drawButton(Graphics g, int x, int y, int frame) {
        // preImage holds 29 px wide button frames side by side. Frame 2 draws the strip 58 px to
        // the left, so only its third frame shows inside the clip. screenType 1 draws buttons 7 px
        // higher.
        if (GameMidlet.screenType == 1) y -= 7;
        g.setClip(x, y, 29, 18);
        g.drawImage(preImage, x - (frame * 29), y, 20);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Each call lowers shakeOffset by 1, so both bubbles rise 1 px per frame. row selects a 13 px
     * strip, so row 2 draws the image 26 px higher inside the same clip. A hero whose hud state is
     * 2 gets no bubble.
     */
    private void drawBubbles(Graphics g, int row) {
        shakeOffset--;
        if (hud.stateOne != 2) {
            g.setClip(bubbleLeftX, bubbleLeftY + shakeOffset, 34, 13);
            g.drawImage(bubbleImage, bubbleLeftX, bubbleLeftY - (row * 13) + shakeOffset, 20);
            g.setClip(0, 0, 240, 320);
        }
        if (hud.stateTwo != 2) {
            g.setClip(bubbleRightX, bubbleRightY + shakeOffset, 34, 13);
            g.drawImage(bubbleImage, bubbleRightX, bubbleRightY - (row * 13) + shakeOffset, 20);
            g.setClip(0, 0, 240, 320);
        }
    }

    // =========================================================
    // 动画与战斗逻辑
    // =========================================================
    public final void applyPendingHit() {
        // Effect of a party item from skillSetA, applied when its animation ends. The first id
        // gives half of max HP and MP to each hero whose hud state is not 2, then clamps: hp 200
        // of 300 becomes 350, then 300. The next five ids set both heroes' buff counters to 3, and
        // the seventh calls hud.applySpecial.
        if (selectedId == skillSetA[0]) {
            if (hud.stateOne != 2) { stage.stats.hp += stage.stats.maxHp / 2; stage.stats.mp += stage.stats.maxMp / 2; }
            if (hud.stateTwo != 2) { stage.stats.altHp += stage.stats.altMaxHp / 2; stage.stats.altMp += stage.stats.altMaxMp / 2; }
            if (stage.stats.hp > stage.stats.maxHp) stage.stats.hp = stage.stats.maxHp;
            if (stage.stats.altHp > stage.stats.altMaxHp) stage.stats.altHp = stage.stats.altMaxHp;
            if (stage.stats.mp > stage.stats.maxMp) stage.stats.mp = stage.stats.maxMp;
            if (stage.stats.altMp > stage.stats.altMaxMp) stage.stats.altMp = stage.stats.altMaxMp;
        } else if (selectedId == skillSetA[1]) { defenseUpLeft = 3; defenseUpRight = 3; }
        else if (selectedId == skillSetA[2]) { boostLeft = 3; boostRight = 3; }
        else if (selectedId == skillSetA[3]) { critUpLeft = 3; critUpRight = 3; }
        else if (selectedId == skillSetA[4]) { evadeLeft = 3; evadeRight = 3; }
        else if (selectedId == skillSetA[5]) { speedUpLeft = 3; speedUpRight = 3; }
        else if (selectedId == skillSetA[6]) hud.applySpecial();
    }

    /**
     * Plays an item use in one of three ways. Party items (moving) run the hero's item pose, start
     * the fz effect at the stop frame, show bubbles past shakeLimit and apply at shakeEnd. Other
     * items first play the xp effect at the target hero; at xpTarget, itemEffectShown switches to
     * the rising number, and after 10 frames the amount is added. Every path ends with resetTurn.
     */
    private void updateAttackAnim(Graphics g) {
        if (moving) {
            if (side == 1) {
                if (!actionDone) { hud.useItemOne(); actionDone = true; }
                if (hud.heroOne.frame == leftStop) { hud.idle(); hud.playEffect("fz"); hud.effectPlaying = true; }
                if (hud.effectPlaying) {
                    if (hud.effect.frame > shakeLimit) drawBubbles(g, selectedId - 45);
                    if (hud.effect.frame == shakeEnd) {
                        applyPendingHit(); resetAction(); hud.stopEffect(); hud.effectPlaying = false; shakeOffset = 0; hud.idle(); resetTurn(); return;
                    }
                }
            } else {
                if (!actionDone) { hud.useItemTwo(); actionDone = true; }
                if (hud.heroTwo.frame == rightStop) { hud.idle(); hud.playEffect("fz"); hud.effectPlaying = true; }
                if (hud.effectPlaying) {
                    if (hud.effect.frame > shakeLimit) drawBubbles(g, selectedId - 45);
                    if (hud.effect.frame == shakeEnd) { applyPendingHit(); resetAction(); hud.stopEffect(); hud.effectPlaying = false; shakeOffset = 0; resetTurn(); return; }
                }
            }
        } else if (itemEffectShown) {
            switch (targetSide) { case 1: drawNumber(g, moveAmount, leftX, leftY + shakeY); break; case 2: drawNumber(g, moveAmount, rightX, rightY + shakeY); break; }
            animFrame++;
            // animFrame is raised before the switch, so the wobble is +1, -1, +1, -1, +1 on frames
            // 1 to 5. It then falls by 1 px per frame: 0, -1, -2, -3, -4 on frames 6 to 10.
            switch (animFrame) { case 0: case 2: case 4: shakeY = -1; break; case 1: case 3: case 5: shakeY = 1; break; default: shakeY--; break; }
            if (animFrame >= 10) {
                shakeY = 0; animFrame = 0;
                // HP items add moveAmount and clamp to the maximum, so 250 of 300 plus 100 gives
                // 300. With bonusA the target's status is cured as well.
                if (restoreHp) {
                    if (targetSide == 1) { stage.stats.hp += moveAmount; if (stage.stats.hp > stage.stats.maxHp) stage.stats.hp = stage.stats.maxHp; if (bonusA) hud.cureStatus(1); }
                    else { stage.stats.altHp += moveAmount; if (stage.stats.altHp > stage.stats.altMaxHp) stage.stats.altHp = stage.stats.altMaxHp; if (bonusA) hud.cureStatus(2); }
                    restoreHp = false;
                }
                if (restoreMp) {
                    if (targetSide == 1) { stage.stats.mp += moveAmount; if (stage.stats.mp > stage.stats.maxMp) stage.stats.mp = stage.stats.maxMp; }
                    else { stage.stats.altMp += moveAmount; if (stage.stats.altMp > stage.stats.altMaxMp) stage.stats.altMp = stage.stats.altMaxMp; }
                    restoreMp = false;
                }
                // The item that sets lunge adds the same amount to both HP and MP, each clamped.
                // lunge itself is cleared later by resetTurn.
                if (lunge) {
                    if (targetSide == 1) { stage.stats.hp += moveAmount; if (stage.stats.hp > stage.stats.maxHp) stage.stats.hp = stage.stats.maxHp; stage.stats.mp += moveAmount; if (stage.stats.mp > stage.stats.maxMp) stage.stats.mp = stage.stats.maxMp; }
                    else { stage.stats.altHp += moveAmount; if (stage.stats.altHp > stage.stats.altMaxHp) stage.stats.altHp = stage.stats.altMaxHp; stage.stats.altMp += moveAmount; if (stage.stats.altMp > stage.stats.altMaxMp) stage.stats.altMp = stage.stats.altMaxMp; }
                }
                itemEffectShown = false; resetAction(); hud.idle(); resetTurn(); return;
            }
        } else {
            // The xp effect is started only once and placed at the hero in targetSide.
            if (!actionDone) { hud.playEffect("xp"); if (targetSide == 1) hud.effect.setPosition(xpLeftX, xpLeftY); else hud.effect.setPosition(xpRightX, xpRightY); hud.showEffect = true; actionDone = true; }
            if (hud.effect.frame == xpTarget) { itemEffectShown = true; hud.stopEffect(); }
        }
    }

    /**
     * Each damaging hero hit adds 3 to the gauge, capped at 36, so 12 hits fill it from 0. An area
     * hit on three live monsters adds 9. Damage from the special (phase 4) adds nothing.
     */
    private void raiseEnergy() {
        if (phase != 4) { stage.stats.energy += 3; if (stage.stats.energy > 36) stage.stats.energy = 36; }
    }

    public final void updateCombat(Graphics g) {
        // This runs once per hero turn, guarded by turnStarted. A true from rollCrit sets lunge,
        // which doubles the damage below. Only the acting hero's boost and crit-up counters tick
        // down, one each per turn.
        if (!turnStarted) { if (!missShown && rollCrit(side)) lunge = true; if (side == 1) { if (boostLeft != 0) boostLeft--; if (critUpLeft != 0) critUpLeft--; } else { if (boostRight != 0) boostRight--; if (critUpRight != 0) critUpRight--; } turnStarted = true; }
        // The special cannot miss: a miss rolled during phase 4 is dropped here.
        if (phase == 4 && missShown) missShown = false;
        // The miss mark floats over every live monster for area skills, otherwise over the target
        // alone. While it shows, no damage is computed, so one miss voids the whole action.
        if (missShown) { if (skillIndex >= 2) { for (int i = 0; i < fighters.length; i++) if (fighters[i].hp > 0) g.drawImage(missImage, fighters[i].labelX, fighters[i].labelY + effectY, 20); } else g.drawImage(missImage, fighters[attackTarget].labelX, fighters[attackTarget].labelY + effectY, 20); }
        else if (effectY > -10) {
            // Damage is recomputed in every frame while the number floats: valueFor for attacks,
            // scaledValueFor by skill for skills, 10000 for the special. Boost adds half, rounded
            // down, so 81 becomes 121. A blocked hit becomes 0, and a critical then doubles the
            // total: 121 becomes 242.
            if (side == 1) { if (phase == 0) damage = stage.stats.valueFor(1); else if (phase == 1) { switch (skillIndex) { case 0: damage = stage.stats.scaledValueFor(1, 0); break; case 1: damage = stage.stats.scaledValueFor(1, 1); break; case 2: damage = stage.stats.scaledValueFor(1, 2); break; case 3: damage = stage.stats.scaledValueFor(1, 3); break; } } else if (phase == 4) { if (bossMode) {} damage = 10000; } if (boostLeft != 0) damage += damage >> 1; }
            else { if (phase == 0) damage = stage.stats.valueFor(2); else if (phase == 1) { switch (skillIndex) { case 0: damage = stage.stats.scaledValueFor(2, 0); break; case 1: damage = stage.stats.scaledValueFor(2, 1); break; case 2: damage = stage.stats.scaledValueFor(2, 2); break; case 3: damage = stage.stats.scaledValueFor(2, 3); break; } } else if (phase == 4) { if (bossMode) {} damage = 10000; } if (boostRight != 0) damage += damage >> 1; }
            if (isDamageBlocked()) damage = 0;
            if (lunge) damage *= 2;
            // Area skills and the special show the number over every live monster.
            if (skillIndex >= 2 || phase == 4) { for (int i = 0; i < fighters.length; i++) if (fighters[i].hp > 0) drawNumber(g, damage, fighters[i].labelX, fighters[i].labelY + effectY); }
            else drawNumber(g, damage, fighters[attackTarget].labelX, fighters[attackTarget].labelY + effectY);
        }
        // 数字先上下抖动再向上飘
        switch (effectFrame) { case 0: case 2: case 4: effectY = -1; break; case 1: case 3: case 5: effectY = 1; break; default: effectY--; break; }
        // Starting from effectY 0, the value after both changes runs -2, 0, -2, 0, -2, 0, -2, -4,
        // -6, -8, -10, so damage is settled on the eleventh frame. While a death sprite plays,
        // effectY stays at or below -10 and this block runs again in every frame.
        effectFrame++;
        if (--effectY <= -10) {
            // Damage is applied once and then zeroed, so later frames of the same effect skip it.
            // A monster at 0 or below starts the shared sw death sprite at its center and switches
            // drawing to battleState 3.
            if (phase == 0) { if (damage != 0) { fighters[attackTarget].hp -= damage; raiseEnergy(); damage = 0; if (fighters[attackTarget].hp <= 0) { effect = new Sprite("/sprite/sw.sprite", "/img/sw.png"); effect.setPosition(fighters[attackTarget].centerX, fighters[attackTarget].centerY); battleState = 3; rightDying = false; leftDying = false; thirdDying = false; } } }
            else if (skillIndex < 2 && phase != 4) { if (damage != 0) { fighters[attackTarget].hp -= damage; raiseEnergy(); damage = 0; if (fighters[attackTarget].hp <= 0) { effect = new Sprite("/sprite/sw.sprite", "/img/sw.png"); battleState = 3; rightDying = false; leftDying = false; thirdDying = false; } } }
            else if (damage != 0) { for (int i = 0; i < fighters.length; i++) if (fighters[i].hp > 0) { fighters[i].hp -= damage; raiseEnergy(); } int anyDead = 0; for (int i = 0; i < fighters.length; i++) if (fighters[i].hp <= 0) { anyDead = 1; i = 99; } if (anyDead != 0) { effect = new Sprite("/sprite/sw.sprite", "/img/sw.png"); battleState = 3; rightDying = false; leftDying = false; thirdDying = false; } damage = 0; }
            // && binds tighter than ||, so this branch covers area skills and the special.
            if (skillIndex >= 2 && phase == 1 || phase == 4) {
                // With no death sprite, or after a miss, the action ends at once and victory is
                // checked.
                if (missShown || effect == null) { effectFrame = 0; resolvingAttack = false; effectY = 0; if (needsReset) resetTurn(); checkVictory(); return; }
                // Frame 10 of the death sprite hides every beaten monster. Frame 15 frees the
                // sprite, ends the action and checks victory.
                if (effect.frame == 10) for (int i = 0; i < fighters.length; i++) if (fighters[i].hp <= 0) fighters[i].sprite.visible = false;
                if (effect.frame == 15) { battleState = 0; effect.image = null; effect = null; effectFrame = 0; resolvingAttack = false; effectY = 0; if (needsReset) resetTurn(); checkVictory(); return; }
            } else if (fighters[attackTarget].hp <= 0) {
                if (effect.frame == 10) fighters[attackTarget].sprite.visible = false;
                if (effect.frame == 15) { if (phase != 4) battleState = 0; effect.image = null; effect = null; effectFrame = 0; resolvingAttack = false; effectY = 0; if (needsReset) resetTurn(); checkVictory(); return; }
            } else { effectFrame = 0; resolvingAttack = false; effectY = 0; if (needsReset) resetTurn(); }
        }
    }

    /**
     * Victory is judged by sprite visibility rather than HP, so it waits until the death sprite
     * has hidden the monsters. It then loads and plays the ok track, sets battleEnded and starts
     * the hud celebration.
     */
    private void checkVictory() {
        boolean allDown = true;
        for (int i = 0; i < fighters.length; i++) if (fighters[i].sprite.visible) allDown = false;
        if (allDown) { game.music.load("ok", false); GameMidlet.playMusic(); battleEnded = true; hud.celebrate(); }
    }

    /**
     * Ends a hero turn. It clears the per-turn flags, returns the menus to their first rows and
     * puts the item inventory cursor back on its first slot at (10, 42).
     */
    private void resetTurn() {
        turnStarted = false; missShown = false; lunge = false; side = 0; menuState = 0; actionDone = false; menuIndex = 0; skillIndex = 0;
        stage.effectLog.mode = 59; stage.effectLog.inventory.cursorX = 10; stage.effectLog.inventory.cursorY = 42; stage.effectLog.inventory.index = 0; stage.effectLog.inventory.scroll = 0; stage.effectLog.inventory.heldIndex = -1; needsReset = false;
    }

    // =========================================================
    // 战斗计算
    // =========================================================
    public final boolean rollCrit(int side) {
        boolean crit = false; int roll;
        // nextInt() % 10 lies in -9..9, so Math.abs gives 0..9. A true result is 10% (roll 0), or
        // 20% (roll 0 or 1) while the side's crit-up counter is non-zero.
        if (side == 1) { if (critUpLeft != 0) { if ((roll = Math.abs(game.random.nextInt() % 10)) == 0 || roll == 1) crit = true; } else { if ((roll = Math.abs(game.random.nextInt() % 10)) == 0) crit = true; } }
        else { if (critUpRight != 0) { if ((roll = Math.abs(game.random.nextInt() % 10)) == 0 || roll == 1) crit = true; } else { if ((roll = Math.abs(game.random.nextInt() % 10)) == 0) crit = true; } }
        return crit;
    }

    /**
     * Makes one roll per call: a 10% miss, never at hero step 6. missShown stays set until
     * resetTurn.
     */
    public final boolean rollAvoid() {
        boolean avoided = false; int roll;
        if ((roll = Math.abs(game.random.nextInt() % 10)) == 0 && game.hero.getStep() != 6) { missShown = true; avoided = true; }
        return avoided;
    }

    /**
     * Draws value from the digit sheet in 7 by 10 cells, last digit first and leftward at a 6 px
     * step, so neighbors overlap by 1 px. shift puts the first digit at x: for 245, shift is 12,
     * so 5 lands at x+12, 4 at x+6 and 2 at x.
     */
    public final void drawNumber(Graphics g, int value, int x, int y) {
        if (value != 0) {
            int rest = value; int digits = String.valueOf(value).length(); int shift = (7 * (digits - 1)) - (digits - 1);
            for (int i = 0; i < digits; i++) { drawSprite(g, numberImage, (rest % 10) * 7, 0, x - i * 7 + i + shift, y, 7, 10); rest /= 10; }
            return;
        }
        // Zero draws the sheet's first cell alone, without the row choice of drawSprite.
        g.setClip(x, y, 7, 10); g.drawImage(numberImage, x, y, 20); g.setClip(0, 0, 240, 320);
    }

    /**
     * Picks the number row, 10 px tall, with later checks winning: restoreMp over restoreHp over
     * flinch over lunge. A restoreHp number draws row 1, so the sheet is moved 10 px up.
     */
    private void drawSprite(Graphics g, Image img, int srcX, int srcY, int x, int y, int w, int h) {
        int row = 0;
        if (lunge) row = 4; if (flinch) row = 3; if (restoreHp) row = 1; if (restoreMp) row = 2;
        g.setClip(x, y, w, h); g.drawImage(img, x - srcX, y - srcY - (row * 10), 20); g.setClip(0, 0, 240, 320);
    }

    /**
     * Draws one frame of the portrait strip: 45 by 61 cells on screenType 2 and 32 by 43
     * elsewhere, 12 px higher on screenType 1. The second hero's frames start at column 4, so
     * frameRight 1 shows column 5.
     */
    private void drawHeroFrame(Graphics g, boolean first) {
        int dy = 0;
        if (GameMidlet.screenType == 1) dy = -12;
        if (first) {
            if (GameMidlet.screenType == 2) { g.setClip(3, 256, 45, 61); g.drawImage(heImage, 3 - frameLeft * 45, 256, 20); }
            else { g.setClip(3, 174 + dy, 32, 43); g.drawImage(heImage, 3 - frameLeft * 32, 174 + dy, 20); }
        } else {
            if (GameMidlet.screenType == 2) { g.setClip(93, 256, 45, 61); g.drawImage(heImage, 93 - (frameRight + 4) * 45, 256, 20); }
            else { g.setClip(72, 174 + dy, 32, 43); g.drawImage(heImage, 72 - (frameRight + 4) * 32, 174 + dy, 20); }
        }
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Decides how a monster hit lands on the hero in attackSide. An active evade counter is used
     * up by the roll and gives a 20% miss; otherwise the miss chance is 10%. Evade also skips the
     * critical roll. Without it, one in five of the hits left become critical, 18% of all hits.
     * When neither happens, hitMode keeps its value, which updateHeroHit leaves at 0.
     */
    public final void rollEnemyHit() {
        int roll = Math.abs(game.random.nextInt() % 10);
        if (attackSide == 1) {
            if (evadeLeft != 0) { evadeLeft--; if (roll == 0 || roll == 1) hitMode = 2; return; }
            if (roll == 0) { hitMode = 2; return; }
        } else {
            if (evadeRight != 0) { evadeRight--; if (roll == 0 || roll == 1) hitMode = 2; return; }
            if (roll == 0) { hitMode = 2; return; }
        }
        if (Math.abs(game.random.nextInt() % 5) == 0) { hitMode = 1; lunge = true; return; }
    }

    public final void applyDefense() {
        // Minus binds tighter than >>, so a hit under defense up deals (attack - defense) halved and
        // rounded down. Attack 50 against defense 20 gives 15 under defense up and 30 otherwise.
        // Each such hit uses up one defense-up turn.
        if (attackSide == 1) { if (defenseUpLeft != 0) { defenseUpLeft--; damagePerHit = damagePerHit - stage.stats.defense >> 1; } else damagePerHit -= stage.stats.defense; }
        else if (attackSide == 2) { if (defenseUpRight != 0) { defenseUpRight--; damagePerHit = damagePerHit - stage.stats.altDefense >> 1; } else damagePerHit -= stage.stats.altDefense; }
        // Every enemy hit deals at least 1. Attack 10 against defense 20 gives -10, or -5 under
        // defense up, and both are clamped to 1.
        if (damagePerHit <= 0) damagePerHit = 1;
    }

    /**
     * Decides in exitBattle whether a lost-looking fight still ends as a normal exit.
     */
    public abstract boolean isVictory();

    /**
     * While true, the hero's damage in updateCombat is 0.
     */
    public abstract boolean isDamageBlocked();

    /**
     * Runs after the game-over prompt. If isVictory holds, the battle ends normally; otherwise the
     * game is marked lost and a restart is requested.
     */
    private void exitBattle() {
        if (isVictory()) { game.battleOver = true; return; }
        game.lost = true; game.restartPending = true;
    }

    /**
     * Acts only when both heroes are at zero HP. At hero step 24 the lost message and prompt
     * follow at once; otherwise dialog 38 opens, and the prompt follows only if the hero's HP is
     * still 0 when it closes.
     */
    private void onHpZero() {
        if (stage.stats.hp <= 0 && stage.stats.altHp <= 0) {
            if (game.hero.getStep() == 24) { gameOverPending = true; return; }
            nextScene = 1; sceneChanging = true;
        }
    }

    /**
     * Settles one monster hit over 10 frames. hitStarted makes defense apply once per hit. A
     * critical shows and removes double, so 15 becomes 30, and a miss changes no HP. HP is clamped
     * at 0, and both heroes at 0 call onHpZero.
     */
    public final void updateHeroHit(Graphics g) {
        if (!hitStarted) { applyDefense(); hitStarted = true; }
        switch (attackSide) {
            case 1:
                if (hitMode == 0) drawNumber(g, damagePerHit, leftX, leftY + shakeY);
                else if (hitMode == 1) drawNumber(g, damagePerHit * 2, leftX, leftY + shakeY);
                else g.drawImage(missImage, leftMissX, leftMissY + shakeY, 20);
                break;
            case 2:
                if (hitMode == 0) drawNumber(g, damagePerHit, rightX, rightY + shakeY);
                else if (hitMode == 1) drawNumber(g, damagePerHit * 2, rightX, rightY + shakeY);
                else g.drawImage(missImage, rightMissX, rightMissY + shakeY, 20);
                break;
        }
        animFrame++;
        switch (animFrame) { case 0: case 2: case 4: shakeY = -1; break; case 1: case 3: case 5: shakeY = 1; break; default: shakeY--; break; }
        if (animFrame >= 10) {
            if (attackSide == 1) { if (hitMode == 0) stage.stats.hp -= damagePerHit; else if (hitMode == 1) stage.stats.hp -= damagePerHit * 2; }
            else if (attackSide == 2) { if (hitMode == 0) stage.stats.altHp -= damagePerHit; else if (hitMode == 1) stage.stats.altHp -= damagePerHit * 2; }
            // Both checks can call onHpZero in the same frame; it only sets flags, so a second
            // call changes nothing.
            if (stage.stats.hp <= 0) { stage.stats.hp = 0; onHpZero(); }
            if (stage.stats.altHp <= 0) { stage.stats.altHp = 0; onHpZero(); }
            hud.idle();
            // Clears all per-hit state, so the next monster hit starts with defense unapplied and
            // hitMode 0.
            inFight = false; showingHit = false; animFrame = 0; shakeY = 0; lunge = false; hitMode = 0; hitStarted = false;
        }
    }

    /**
     * Shows attackDamage over the acting hero at fixed spots for the first 10 frames. On the 20th
     * frame the damage comes off that hero's HP, clamped at 0. If the hero's portrait frame is 3,
     * the turn ends; otherwise the hero keeps the turn and the command menu returns.
     */
    public final void updateEnemyHit(Graphics g) {
        if (animFrame < 10) { if (side == 1) drawNumber(g, attackDamage, 183, 35 + shakeY + 64); else drawNumber(g, attackDamage, 185, 94 + shakeY + 82); }
        animFrame++;
        switch (animFrame) { case 0: case 2: case 4: shakeY = -1; break; case 1: case 3: case 5: shakeY = 1; break; default: shakeY--; break; }
        if (animFrame >= 20) {
            animFrame = 0; shakeY = 0; flinch = false;
            if (side == 1) { stage.stats.hp -= attackDamage; if (stage.stats.hp <= 0) { stage.stats.hp = 0; onHpZero(); } hud.idle(); if (frameLeft != 3) side = 1; else { resetTurn(); resetAction(); } }
            else { stage.stats.altHp -= attackDamage; if (stage.stats.altHp <= 0) { stage.stats.altHp = 0; onHpZero(); } hud.idle(); if (frameRight != 3) side = 2; else { resetTurn(); resetAction(); } }
            // A status counter drops once per settle, and the status is cleared once the counter
            // goes below 0: a counter of 1 lasts one more settle.
            if (side == 1) { if (--hud.statusTurnsOne < 0) hud.statusOne = 0; } else if (--hud.statusTurnsTwo < 0) hud.statusTwo = 0;
            menuState = 0;
        }
    }

    // =========================================================
    // 结算阶段
    // =========================================================
    public final void handleResultKey(int key) {
        // Five keys advance the victory pages. The order is the first hero's experience with its
        // level-up and skill unlock pages, then the second hero's, then gold, then an optional
        // drop; a hero whose hud state is 2 is skipped. Experience is capped at nextExp before
        // select runs. Reaching levelThresholds 0, 1 or 2 raises that hero's skill count to 2, 3
        // or 4, which handleSkillKey uses as the list length.
        if (key == -5 || key == -6 || key == 53 || key == -2 || key == 56) {
            switch (resultStep) {
                case 0: if (hud.stateOne != 2) { resultStep = 1; return; } resultStep = 2; return;
                case 1:
                    if (stage.stats.level != expThreshold) stage.stats.exp += expGain;
                    if (stage.stats.exp >= stage.stats.nextExp) { stage.stats.exp = stage.stats.nextExp; stage.stats.select(1); resultStep = 4; return; }
                    if (hud.stateTwo != 2) { resultStep = 2; return; }
                    resultStep = 3; return;
                case 2:
                    if (stage.stats.altLevel != expThreshold) stage.stats.altExp += expGain;
                    if (stage.stats.altExp >= stage.stats.altNextExp) { stage.stats.altExp = stage.stats.altNextExp; stage.stats.select(2); resultStep = 5; return; }
                    resultStep = 3; return;
                case 3:
                    // Gold is capped at 99999. A drop, rolled by rollDrop, shows one more page;
                    // otherwise the battle closes.
                    stage.stats.gold += goldGain; if (stage.stats.gold >= 99999) stage.stats.gold = 99999;
                    if (rollDrop()) { rewardText = getResultText(level); resultStep = 12; return; }
                    game.battleOver = true; return;
                case 4:
                    if (stage.stats.level == levelThresholds[0]) { resultStep = 6; stage.settingsPage.cursor = 2; return; }
                    if (stage.stats.level == levelThresholds[1]) { resultStep = 7; stage.settingsPage.cursor = 3; return; }
                    if (stage.stats.level == levelThresholds[2]) { resultStep = 8; stage.settingsPage.cursor = 4; return; }
                    if (hud.stateTwo != 2) { resultStep = 2; return; }
                    resultStep = 3; return;
                case 5:
                    if (stage.stats.altLevel == levelThresholds[0]) { resultStep = 9; stage.settingsPage.index = 2; return; }
                    if (stage.stats.altLevel == levelThresholds[1]) { resultStep = 10; stage.settingsPage.index = 3; return; }
                    if (stage.stats.altLevel == levelThresholds[2]) { resultStep = 11; stage.settingsPage.index = 4; return; }
                    resultStep = 3; return;
                case 6: case 7: case 8: if (hud.stateTwo != 2) { resultStep = 2; return; } resultStep = 3; return;
                case 9: case 10: case 11: resultStep = 3; break;
                // The dropped item is added to the inventory as the last step before closing.
                case 12: stage.effectLog.inventory.add(rewardText); game.battleOver = true; return;
            }
        }
    }

    /**
     * Drops every image and monster reference and releases hud and the choice menu. choiceMenu
     * must already have been set by setMenuOptions; empty monster slots are skipped.
     */
    public final void release() {
        background = null;
        uiImage = null;
        barImage = null;
        wordImage = null;
        chIcon = null;
        charImage = null;
        preImage = null;
        charDownImage = null;
        numberImage = null;
        missImage = null;
        heImage = null;
        nnImage = null;
        iconImage = null;
        bubbleImage = null;
        grayImage = null;
        grayBarImage = null;
        healthImage = null;
        specialImage = null;
        hud.release();
        for (int i = 0; i < fighters.length; i++) {
            if (fighters[i] != null) {
                fighters[i].release();
                fighters[i] = null;
            }
        }
        rewardText = null;
        if (options != null) {
            for (int i = 0; i < options.length; i++) options[i] = null;
            options = null;
        }
        optionCosts = null;
        choiceMenu.release();
        choiceMenu = null;
    }

    /**
     * 25%: Math.abs of nextInt % 4 is 0 to 3, and only 0 drops. luckyDrop forces a drop.
     */
    public final boolean rollDrop() {
        boolean drop = false; int roll;
        if (game.luckyDrop) roll = 0; else roll = Math.abs(game.random.nextInt() % 4);
        if (roll == 0) drop = true;
        return drop;
    }

    public abstract String getResultText(int level);

    /**
     * Picks a random entry and stores its index in level, replacing the battle level. An empty
     * list throws ArithmeticException from the modulo.
     */
    public final String pickRandomString(String[] list) {
        level = Math.abs(game.random.nextInt() % list.length);
        return list[level];
    }

    /**
     * Draws the same bar as drawStatusBar with the text for resultStep. Steps 1 and 2 show the
     * gain only while the hero is below expThreshold and +0 otherwise. Steps 6 to 11 use
     * skillNames 3 to 8, so skillNames needs nine entries.
     */
    public final void drawResultText(Graphics g) {
        String text = null; int width = 176;
        if (GameMidlet.screenType == 2) width = 240;
        g.setColor(5527103); g.fillRect(0, 0, width, GameMidlet.font.getHeight() + 5);
        g.setColor(14408652); g.drawRect(1, 1, width - 3, GameMidlet.font.getHeight() + 3);
        g.setColor(3224101); g.drawRect(0, 0, width - 1, GameMidlet.font.getHeight() + 5);
        g.setColor(15658683);
        switch (resultStep) {
            case 0: text = "战斗胜利"; break;
            case 1: if (game.hero.stats.level < expThreshold) text = new StringBuffer(String.valueOf(playerNameOne)).append("经验+").append(expGain).toString(); else text = new StringBuffer(String.valueOf(playerNameOne)).append("经验+0").toString(); break;
            case 2: if (game.hero.stats.altLevel < expThreshold) text = new StringBuffer(String.valueOf(playerNameTwo)).append("经验+").append(expGain).toString(); else text = new StringBuffer(String.valueOf(playerNameTwo)).append("经验+0").toString(); break;
            case 3: text = new StringBuffer("银两+").append(goldGain).toString(); break;
            case 4: text = new StringBuffer(String.valueOf(playerNameOne)).append("升级").toString(); break;
            case 5: text = new StringBuffer(String.valueOf(playerNameTwo)).append("升级").toString(); break;
            case 6: text = new StringBuffer(String.valueOf(playerNameOne)).append(skillNames[3]).toString(); break;
            case 7: text = new StringBuffer(String.valueOf(playerNameOne)).append(skillNames[4]).toString(); break;
            case 8: text = new StringBuffer(String.valueOf(playerNameOne)).append(skillNames[5]).toString(); break;
            case 9: text = new StringBuffer(String.valueOf(playerNameTwo)).append(skillNames[6]).toString(); break;
            case 10: text = new StringBuffer(String.valueOf(playerNameTwo)).append(skillNames[7]).toString(); break;
            case 11: text = new StringBuffer(String.valueOf(playerNameTwo)).append(skillNames[8]).toString(); break;
            case 12: text = new StringBuffer("得到：").append(rewardText).toString(); break;
        }
        if (text != null) g.drawString(text, width >> 1, 4, 17);
    }

    // =========================================================
    // 角色与特效渲染
    // =========================================================
    public final void drawFighters(Graphics g) {
        // Later draws appear on top. With two monsters, monster 0 goes last only while it acts, is
        // not retreating and its direction is not 1. With three, the default order is 1, 0, 2.
        // Monster 0 or 1 moves to the end under that same condition, and an acting monster 2 with
        // direction 1 is drawn before monster 0.
        if (fighters.length == 1) { fighters[0].draw(g); return; }
        if (fighters.length == 2) {
            if (fighters[0].acting) {
                if (fighters[0].retreating) { fighters[0].draw(g); fighters[1].draw(g); }
                else if (fighters[0].direction == 1) { fighters[0].draw(g); fighters[1].draw(g); }
                else { fighters[1].draw(g); fighters[0].draw(g); }
            } else if (fighters[1].acting) { fighters[0].draw(g); fighters[1].draw(g); }
            else { fighters[0].draw(g); fighters[1].draw(g); }
            return;
        }
        if (fighters.length == 3) {
            if (fighters[0].acting) { if (!fighters[0].retreating && fighters[0].direction != 1) { fighters[1].draw(g); fighters[2].draw(g); fighters[0].draw(g); return; } }
            else if (fighters[1].acting) { if (!fighters[1].retreating && fighters[1].direction != 1) { fighters[0].draw(g); fighters[2].draw(g); fighters[1].draw(g); return; } }
            else if (fighters[2].acting && !fighters[2].retreating) { if (fighters[2].direction == 1) { fighters[1].draw(g); fighters[2].draw(g); fighters[0].draw(g); return; } fighters[1].draw(g); fighters[0].draw(g); fighters[2].draw(g); return; }
            fighters[1].draw(g); fighters[0].draw(g); fighters[2].draw(g);
        }
    }

    /**
     * Mode 1 layers the heroes between the monsters depending on attackTarget. Mode 2 advances the
     * hit effect once per frame and paints it over each visible monster by slot. Mode 3 advances
     * the single death sprite and paints it at each beaten monster that is still visible.
     */
    public final void drawBattleState(Graphics g) {
        switch (battleState) {
            // A pending game over shows the lost message in every frame and skips the rest.
            case 0: hud.drawHeroes(g); drawFighters(g); if (gameOverPending) { drawStatusBar(g, 16); return; } break;
            case 1:
                if (attackTarget == 0) { if (fighters.length == 3) { fighters[1].draw(g); fighters[0].draw(g); hud.drawHeroes(g); fighters[2].draw(g); } else if (fighters.length == 2) { fighters[0].draw(g); hud.drawHeroes(g); fighters[1].draw(g); } else { fighters[0].draw(g); hud.drawHeroes(g); } return; }
                if (attackTarget == 1) { if (fighters.length == 2) { fighters[0].draw(g); fighters[1].draw(g); hud.drawHeroes(g); } else { fighters[1].draw(g); hud.drawHeroes(g); fighters[0].draw(g); if (fighters.length == 3) fighters[2].draw(g); } return; }
                if (attackTarget == 2) { drawFighters(g); hud.drawHeroes(g); return; }
                break;
            case 2:
                if (fighters.length == 1) { hud.drawHeroes(g); hud.advanceHit(); if (fighters[0].sprite.visible) { fighters[0].draw(g); hud.drawHitCenter(g); } return; }
                else if (fighters.length == 2) { hud.drawHeroes(g); hud.advanceHit(); if (fighters[0].sprite.visible) { fighters[0].draw(g); hud.drawHitUpper(g); } if (fighters[1].sprite.visible) { fighters[1].draw(g); hud.drawHitLower(g); } return; }
                else if (fighters.length == 3) { hud.drawHeroes(g); hud.advanceHit(); if (fighters[1].sprite.visible) { fighters[1].draw(g); hud.drawHitUpper(g); } if (fighters[0].sprite.visible) { fighters[0].draw(g); hud.drawHitCenter(g); } if (fighters[2].sprite.visible) { fighters[2].draw(g); hud.drawHitLower(g); } return; }
                break;
            case 3:
                hud.drawHeroes(g);
                if (fighters.length == 1) { effect.setPosition(fighters[0].centerX, fighters[0].centerY); fighters[0].draw(g); effect.nextFrame(); effect.paint(g); return; }
                // The one death sprite is moved to each beaten monster just before it is painted
                // there, so several monsters can show it in one frame. The dying flags keep it
                // painted for the rest of the effect.
                if (fighters.length == 2) { effect.nextFrame(); fighters[0].draw(g); if (fighters[0].hp <= 0 && fighters[0].sprite.visible) { effect.setPosition(fighters[0].centerX, fighters[0].centerY); leftDying = true; } if (leftDying) effect.paint(g); fighters[1].draw(g); if (fighters[1].hp <= 0 && fighters[1].sprite.visible) { effect.setPosition(fighters[1].centerX, fighters[1].centerY); rightDying = true; } if (rightDying) effect.paint(g); return; }
                if (fighters.length == 3) { effect.nextFrame(); fighters[1].draw(g); if (fighters[1].hp <= 0 && fighters[1].sprite.visible) { effect.setPosition(fighters[1].centerX, fighters[1].centerY); rightDying = true; } if (rightDying) effect.paint(g); fighters[0].draw(g); if (fighters[0].hp <= 0 && fighters[0].sprite.visible) { effect.setPosition(fighters[0].centerX, fighters[0].centerY); leftDying = true; } if (leftDying) effect.paint(g); fighters[2].draw(g); if (fighters[2].hp <= 0 && fighters[2].sprite.visible) { effect.setPosition(fighters[2].centerX, fighters[2].centerY); thirdDying = true; } if (thirdDying) effect.paint(g); }
                break;
        }
    }

    // =========================================================
    // 逃跑判定
    // =========================================================
    private void rollEscape() {
        // Succeeds 50% of the time per escape attempt. escapeChecked makes the roll happen once
        // per attempt, until a failure clears it.
        if (!escapeChecked) { if (Math.abs(game.random.nextInt() % 2) == 0) escapeSuccess = true; escapeChecked = true; }
    }

    /**
     * Success shows its message for 11 frames and then ends the battle. Failure shows its message
     * for 16 frames and then ends the turn.
     */
    private void updateEscape(Graphics g) {
        rollEscape();
        if (escapeSuccess) { drawStatusBar(g, 11); if (++escapeFrames > 10) { game.battleOver = true; return; } }
        else { drawStatusBar(g, 10); if (++escapeFrames > 15) { escapeChecked = false; escapeFrames = 0; waiting = false; inFight = false; resetTurn(); } }
    }

    // =========================================================
    // 滚动动画
    // =========================================================
    private void drawScrollingImage(Image img, int x, int y, int w, int h, Graphics g, int frames) {
        // Shows frame frameIndex of a strip of w-wide frames and advances one frame on every
        // second call. With frames 2 the calls draw frames 0, 0, 1, 1 and repeat.
        g.setClip(x, y, w, h); g.drawImage(img, x - w * frameIndex, y, 20); g.setClip(0, 0, 240, 320);
        if (++frameTick % 2 == 0) frameIndex++;
        if (frameIndex == frames) { frameIndex = 0; frameTick = 0; }
    }

    /**
     * The gauge image is clipped to a window energy px tall, anchored at the bottom, so the bar
     * fills upward. Energy 12 on screenType 2 clips from y 301 with height 12. A full gauge of 36
     * animates the icon through drawScrollingImage.
     */
    private void drawHpBars(Graphics g) {
        int dy = 0;
        if (GameMidlet.screenType == 1) dy = -12;
        if (GameMidlet.screenType == 2) g.drawImage(grayImage, 187, 271, 20);
        else g.drawImage(grayImage, 141, 185 + dy, 20);
        if (GameMidlet.screenType == 2) { g.setClip(196, 277 + (36 - stage.stats.energy), 37, stage.stats.energy); g.drawImage(grayBarImage, 196, 277, 20); }
        else { g.setClip(148, 215 - stage.stats.energy + dy, 25, stage.stats.energy); g.drawImage(grayBarImage, 148, 190 + dy, 20); }
        if (stage.stats.energy == 36) { if (GameMidlet.screenType == 2) drawScrollingImage(healthImage, 205, 284, 20, 20, g, 2); else drawScrollingImage(healthImage, 151, 191 + dy, 20, 20, g, 2); }
        else if (GameMidlet.screenType == 2) { g.setClip(205, 284, 20, 20); g.drawImage(healthImage, 205, 284, 20); }
        else { g.setClip(151, 191 + dy, 20, 20); g.drawImage(healthImage, 151, 191 + dy, 20); }
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Starts the special's shake whenever runnerSprite is null. The normal special calls
     * setupEnding first; the boss special does not.
     */
    private void startEnding() {
        if (runnerSprite == null) { if (!bossMode) setupEnding(); transitioning = true; }
    }

    public abstract void setupEnding();

    public abstract void drawEnding(Graphics g);

    /**
     * Polled in every frame of the normal ending after the shake; true calls finishEnding.
     */
    public abstract boolean isEndingDone();

    public abstract boolean isBossEndingDone();

    private void finishEnding() {
        // runnerSprite must be non-null here. The special uses up the whole gauge, and
        // resolvingAttack with needsReset makes updateCombat deal phase 4 damage and end the turn.
        transitioning = false; transitionTimer = 0; runnerSprite.image = null; runnerSprite = null;
        // The second sprite is optional and is freed only if present.
        if (driftSprite != null) { driftSprite.image = null; driftSprite = null; }
        resetAction(); resolvingAttack = true; needsReset = true; stage.stats.energy = 0;
    }

    // =========================================================
    // 全体复活
    // =========================================================
    public final void restoreAfterBattle() {
        // Refills both heroes' HP and MP to their maxima, clears the faint references and both
        // statuses, and shows the same message twice.
        hud.faintOne = null; hud.faintTwo = null;
        game.hero.stats.hp = game.hero.stats.maxHp; game.hero.stats.mp = game.hero.stats.maxMp; game.hero.stats.altHp = game.hero.stats.altMaxHp; game.hero.stats.altMp = game.hero.stats.altMaxMp;
        game.hero.showMessage("\u73b2\u73d1\u4e39"); game.hero.showMessage("\u73b2\u73d1\u4e39");
        hud.statusTurnsTwo = 0; hud.statusTwo = 0; hud.statusTurnsOne = 0; hud.statusOne = 0; hud.idle();
    }

    // =========================================================
    // 主渲染
    // =========================================================
    public final void drawBattle(Graphics g) {
        // Frame driver. A scene change draws only its dialog. Otherwise it draws the background,
        // lets a ready monster start, and draws the battlefield or the special sequence. Then come
        // the panel, the gauge, hit settling, the hero action, the portraits, the victory text,
        // damage settling and last the menu for menuState. Each stage reads flags that an earlier
        // stage may have changed in the same frame.
        if (sceneChanging) {
            g.setColor(0); g.fillRect(0, 0, 240, 320);
            UiPainter.drawPanelFrame(g, stage.images[0]);
            // The dialog is created on the first scene-change frame and painted only from the next
            // one. nextScene 0 to 3 opens dialogs 0, 38, 39 and 40.
            if (resultScreen == null) {
                resultScreen = new Dialog(game);
                switch (nextScene) { case 0: resultScreen.open(0); return; case 1: resultScreen.open(38); return; case 2: resultScreen.open(39); return; case 3: resultScreen.open(40); break; }
                return;
            }
            resultScreen.paint(g);
            // If dialog 38 closes while the hero still has 0 HP, the game-over prompt follows.
            if (resultScreen.finished) { sceneChanging = false; resultScreen.close(); resultScreen = null; if (nextScene == 1 && game.hero.stats.hp == 0) gameOverPending = true; }
            return;
        }
        g.drawImage(background, 0, backgroundY, 20);
        triggerAutoAttack();
        if (transitioning) {
            transitionTimer++;
            // For 30 frames the screen shakes. Even frames move living monsters and heroes down 2
            // px and set the background to 2; odd frames move them back, so everything ends where
            // it began. A hero with hud state 2 shakes through hud.shakeY instead.
            if (transitionTimer <= 30) {
                drawBattleState(g);
                if (transitionTimer % 2 == 0) {
                    for (int i = 0; i < fighters.length; i++) if (fighters[i].hp > 0) fighters[i].sprite.move(0, 2);
                    if (hud.stateOne != 2) hud.heroOne.move(0, 2); else hud.shakeY = 2;
                    if (hud.stateTwo != 2) hud.heroTwo.move(0, 2); else hud.shakeY = 2;
                    backgroundY = 2;
                } else {
                    for (int i = 0; i < fighters.length; i++) if (fighters[i].hp > 0) fighters[i].sprite.move(0, -2);
                    if (hud.stateOne != 2) hud.heroOne.move(0, -2); else hud.shakeY = -2;
                    if (hud.stateTwo != 2) hud.heroTwo.move(0, -2); else hud.shakeY = -2;
                    backgroundY = 0;
                }
            } else {
                // After the shake the screen goes black and the ending plays until its done check
                // calls finishEnding.
                backgroundY = 0; g.setColor(0); g.fillRect(0, 0, 240, 320);
                if (bossMode) { if (isBossEndingDone()) finishEnding(); } else { drawEnding(g); if (isEndingDone()) finishEnding(); }
            }
        } else {
            drawBattleState(g);
        }
        // The command bar sits at y 173, 271 or 185, depending on screenType.
        if (GameMidlet.screenType == 1) g.drawImage(uiImage, 0, 173, 20);
        else if (GameMidlet.screenType == 2) g.drawImage(uiImage, 0, 271, 20);
        else g.drawImage(uiImage, 0, 185, 20);
        hud.drawStatus(g);
        // The gauge appears from hero step 6 on.
        if (game.hero.getStep() >= 6) drawHpBars(g);
        // Once the battle has ended, a pending monster hit stops the frame here.
        if (showingHit) { if (battleEnded) return; updateHeroHit(g); }
        if (waiting && !battleEnded) updatePlayerTurn(g);
        drawHeroFrame(g, true);
        drawHeroFrame(g, false);
        // After victory only the result text is drawn and no menu.
        if (battleEnded) { drawResultText(g); return; }
        if (resolvingAttack) updateCombat(g);
        // The special prompt shows at step 6 while the gauge is full and no ending is running.
        if (game.hero.getStep() == 6 && runnerSprite == null && stage.stats.energy == 36) g.drawImage(specialImage, 47, 240, 20);
        // Menus show only during a hero's turn and not while an action plays.
        if (inFight && side != 0 && !waiting) {
            switch (menuState) {
                case -3: updateEnemyHit(g); drawStatusBar(g, 9); return;
                case -1:
                    if (side == 1) { if (hud.statusOne == 2) drawStatusBar(g, 7); else drawStatusBar(g, 8); }
                    else if (hud.statusTwo == 2) drawStatusBar(g, 7); else drawStatusBar(g, 8);
                    // The status message stays for 16 frames. Then that hero's status counter
                    // ticks, and inFight and menuState are cleared.
                    if (++escapeTimer > 15) { if (side == 1) { if (--hud.statusTurnsOne < 0) hud.statusOne = 0; } else if (--hud.statusTurnsTwo < 0) hud.statusTwo = 0; escapeTimer = 0; inFight = false; menuState = 0; return; }
                    break;
                case 0:
                    UiPainter.drawDialogFrame(g, barImage);
                    g.drawImage(wordImage, 71 + offsetX, 49 + offsetY, 20);
                    // Cursor rows are 19 px apart, so menuIndex 2 puts the cursor at y 90 before
                    // offsets.
                    drawAnimFrame(chIcon, g, 48 + offsetX, 52 + menuIndex * 19 + offsetY);
                    // The cannot-escape message replaces the normal bar for 16 frames.
                    if (menuBlink != -1) { if (++menuBlink > 15) menuBlink = -1; drawStatusBar(g, 12); return; }
                    drawStatusBar(g, menuState); return;
                case 1: {
                    UiPainter.drawDialogFrame(g, barImage); drawAnimFrame(chIcon, g, 43 + offsetX + 3, 49 + skillIndex * 19 + offsetY);
                    if (side == 1) {
                        // Only unlocked skills are listed. settingsPage.cursor holds the count for
                        // the first hero and settingsPage.index for the second, and rows sit 19 px
                        // apart.
                        if (stage.settingsPage.cursor >= 1) { stage.drawSmallIcon(g, 65 + offsetX + 2, 46 + offsetY, 4); stage.drawTitle(g, 82 + offsetX, 47 + offsetY, 6); }
                        if (stage.settingsPage.cursor >= 2) { stage.drawSmallIcon(g, 65 + offsetX + 2, 65 + offsetY, 5); stage.drawTitle(g, 82 + offsetX, 66 + offsetY, 7); }
                        if (stage.settingsPage.cursor >= 3) { stage.drawSmallIcon(g, 65 + offsetX + 2, 84 + offsetY, 6); stage.drawTitle(g, 82 + offsetX, 85 + offsetY, 8); }
                        if (stage.settingsPage.cursor >= 4) { stage.drawSmallIcon(g, 65 + offsetX + 2, 103 + offsetY, 7); stage.drawTitle(g, 82 + offsetX, 104 + offsetY, 9); }
                    } else if (side == 2) {
                        if (stage.settingsPage.index >= 1) { stage.drawSmallIcon(g, 65 + offsetX + 2, 46 + offsetY, 8); stage.drawTitle(g, 82 + offsetX, 47 + offsetY, 10); }
                        if (stage.settingsPage.index >= 2) { stage.drawSmallIcon(g, 65 + offsetX + 2, 65 + offsetY, 9); stage.drawTitle(g, 82 + offsetX, 66 + offsetY, 11); }
                        if (stage.settingsPage.index >= 3) { stage.drawSmallIcon(g, 65 + offsetX + 2, 84 + offsetY, 10); stage.drawTitle(g, 82 + offsetX, 85 + offsetY, 12); }
                        if (stage.settingsPage.index >= 4) { stage.drawSmallIcon(g, 65 + offsetX + 2, 103 + offsetY, 11); stage.drawTitle(g, 82 + offsetX, 104 + offsetY, 13); }
                    }
                    int width = 176; if (GameMidlet.screenType == 2) width = 240;
                    g.setColor(5527103); g.fillRect(0, 0, width, GameMidlet.font.getHeight() + 5);
                    g.setColor(15658683);
                    // The bar's borders are drawn after the text, so the scrolling description
                    // passes under them.
                    if (noPowerShown) drawNoPowerMessage(g); else drawIntroText(g);
                    g.setColor(14408652); g.drawRect(1, 1, width - 3, GameMidlet.font.getHeight() + 3);
                    g.setColor(3224101); g.drawRect(0, 0, width - 1, GameMidlet.font.getHeight() + 5);
                    // Draws the divider lines and the two buttons of the skill panel.
                    g.setColor(0); g.fillRect(83 + offsetX, 42 + offsetY - 5, 3, 85); g.fillRect(42 + offsetX + 3, 119 + offsetY + 2, 86, 3);
                    g.setColor(14738850); g.fillRect(84 + offsetX, 42 + offsetY - 5, 1, 86); g.fillRect(42 + offsetX + 3, 120 + offsetY + 2, 86, 1);
                    g.setClip(48 + offsetX + 2, 124 + offsetY + 7, 29, 17); g.drawImage(preImage, -10 + offsetX + 2, 124 + offsetY + 7, 20);
                    g.setClip(99 + offsetX - 2, 124 + offsetY + 7, 29, 17); g.drawImage(preImage, 70 + offsetX - 2, 124 + offsetY + 7, 20);
                    g.setClip(0, 0, 240, 320);
                    return;
                }
                case 2:
                    drawPlayerPanel(g);
                    if (pendingEffect != 0) {
                        g.setColor(3224101); g.fillRect(11 + offsetX, 22 + offsetY, 61, 19);
                        g.setColor(14408652); g.fillRect(12 + offsetX, 23 + offsetY, 59, 17);
                        g.setColor(7632232); g.fillRect(13 + offsetX, 24 + offsetY, 57, 15);
                        stage.drawMessage(g, 14 + offsetX, 25 + offsetY, pendingEffect);
                        // The item message stays for four frames.
                        if (++pendingTimer > 3) { pendingTimer = 0; pendingEffect = 0; return; }
                    }
                    break;
                // A bouncing arrow marks the hero who will receive the item.
                case 3: drawHitEffect(g, targetSide); drawStatusBar(g, menuState); return;
                case 4:
                    // Shows the three special labels for 20 frames each. At 60 the timer resets
                    // and phase 4 starts through updatePlayerTurn.
                    transitionTimer++;
                    if (transitionTimer < 20) { drawStatusBar(g, 13); return; }
                    if (transitionTimer >= 20 && transitionTimer < 40) { drawStatusBar(g, 14); return; }
                    if (transitionTimer >= 40 && transitionTimer < 60) { drawStatusBar(g, 15); return; }
                    if (transitionTimer >= 60) { transitionTimer = 0; waiting = true; phase = 4; return; }
                    break;
                case 5: drawMenuPanel(g); break;
                case 6:
                    // Cursor spots come from tables indexed by monsterId. With three monsters,
                    // slot 0 uses the single table, slot 1 the upper and slot 2 the lower.
                    if (fighters.length == 1) { drawAnimFrame(charImage, g, fighters[0].cursorSingleX[fighters[0].monsterId], fighters[0].cursorSingleY[fighters[0].monsterId]); }
                    else if (fighters.length == 2) { if (targetIndex == 0) drawAnimFrame(charImage, g, fighters[0].cursorUpperX[fighters[0].monsterId], fighters[0].cursorUpperY[fighters[0].monsterId]); else drawAnimFrame(charImage, g, fighters[1].cursorLowerX[fighters[1].monsterId], fighters[1].cursorLowerY[fighters[1].monsterId]); }
                    else if (fighters.length == 3) { if (targetIndex == 0) drawAnimFrame(charImage, g, fighters[0].cursorSingleX[fighters[0].monsterId], fighters[0].cursorSingleY[fighters[0].monsterId]); else if (targetIndex == 1) drawAnimFrame(charImage, g, fighters[1].cursorUpperX[fighters[1].monsterId], fighters[1].cursorUpperY[fighters[1].monsterId]); else if (targetIndex == 2) drawAnimFrame(charImage, g, fighters[2].cursorLowerX[fighters[2].monsterId], fighters[2].cursorLowerY[fighters[2].monsterId]); }
                    drawStatusBar(g, menuState);
                    return;
            }
        }
    }

    // =========================================================
    // 初始化辅助方法（供子类通过配置调用）
    // =========================================================
    public abstract void initAnimations();

    public final void setSkillFrames(int[] first, int[] second, int[] third, int[] fourth, int[] fifth) {
        // Copies the first hero's five frame tables, read by updatePlayerTurn. A holds the
        // attack's hit and end frames, B the pose frame where each skill hands over to its effect,
        // and C the hit frames of skill 1. D holds the effect hit frames of skills 0, 2 and 3, and
        // E the end frame of each skill.
        this.skillIdsA = new int[first.length]; this.skillIdsB = new int[second.length]; this.skillIdsC = new int[third.length]; this.skillIdsD = new int[fourth.length]; this.skillIdsE = new int[fifth.length];
        for (int i = 0; i < this.skillIdsA.length; i++) this.skillIdsA[i] = first[i];
        for (int i = 0; i < this.skillIdsB.length; i++) this.skillIdsB[i] = second[i];
        for (int i = 0; i < this.skillIdsC.length; i++) this.skillIdsC[i] = third[i];
        for (int i = 0; i < this.skillIdsD.length; i++) this.skillIdsD[i] = fourth[i];
        for (int i = 0; i < this.skillIdsE.length; i++) this.skillIdsE[i] = fifth[i];
    }

    public abstract void initSkillTable();

    public final void setSkillFramesB(int[] first, int[] second, int[] third, int[] fourth, int[] fifth) {
        // Copies the second hero's tables. A holds the pose frames that show the effect and roll
        // the hit, B the effect end frames, and C the frames that return the pose to idle. D and E
        // hold the hit frames of skills 2 and 3.
        this.itemIdsA = new int[first.length]; this.itemIdsB = new int[second.length]; this.itemIdsC = new int[third.length]; this.itemIdsD = new int[fourth.length]; this.itemIdsE = new int[fifth.length];
        for (int i = 0; i < this.itemIdsA.length; i++) this.itemIdsA[i] = first[i];
        for (int i = 0; i < this.itemIdsB.length; i++) this.itemIdsB[i] = second[i];
        for (int i = 0; i < this.itemIdsC.length; i++) this.itemIdsC[i] = third[i];
        for (int i = 0; i < this.itemIdsD.length; i++) this.itemIdsD[i] = fourth[i];
        for (int i = 0; i < this.itemIdsE.length; i++) this.itemIdsE[i] = fifth[i];
    }

    // =========================================================
    // 玩家回合处理
    // =========================================================
    private void updatePlayerTurn(Graphics g) {
        // Plays the chosen hero action frame by frame. The first frame starts the animation and
        // picks the drawing mode. Later frames compare animation frames with the tables, mark
        // monsters hit after a 10% miss roll, and on the end frame hand over to updateCombat
        // through resolvingAttack and needsReset. Items, escape and the special go to their own
        // updaters.
        if (side == 1) {
            if (phase == 0) {
                if (!actionDone) { hud.attackOne(fighters[attackTarget].monsterId, attackTarget); actionDone = true; battleState = 1; }
                // Because && short-circuits, rollAvoid is called only on the hit frame.
                if (hud.heroOne.frame == skillIdsA[0] && !rollAvoid()) fighters[attackTarget].hit = true;
                if (hud.heroOne.frame == skillIdsA[1]) { hud.idle(); resetAction(); resolvingAttack = true; needsReset = true; return; }
            } else if (phase == 1) {
                switch (skillIndex) {
                    case 0:
                        // frameLeft 1 switches the portrait during the skill; it returns to 0 when
                        // the pose ends.
                        if (!actionDone) { hud.skillOneA(fighters[attackTarget].monsterId, attackTarget); actionDone = true; frameLeft = 1; battleState = 1; }
                        if (hud.heroOne.frame == skillIdsB[0]) { frameLeft = 0; hud.idle(); hud.showEffect = true; }
                        if (hud.effect.frame == skillIdsD[0] && !rollAvoid()) fighters[attackTarget].hit = true;
                        if (hud.effect.frame == skillIdsE[0]) { hud.stopEffect(); resetAction(); resolvingAttack = true; needsReset = true; return; }
                        return;
                    case 1:
                        if (!actionDone) { hud.skillOneB(fighters[attackTarget].monsterId, attackTarget); actionDone = true; frameLeft = 1; battleState = 1; }
                        // Each listed hit frame rolls a miss again, so a multi-hit skill has
                        // several chances to miss.
                        for (int i = 0; i < skillIdsC.length; i++) if (hud.heroOne.frame == skillIdsC[i] && !rollAvoid()) fighters[attackTarget].hit = true;
                        if (hud.heroOne.frame == skillIdsB[1]) hud.showEffect = true;
                        if (hud.heroOne.frame == skillIdsE[1]) { resetAction(); hud.stopEffect(); hud.idle(); resolvingAttack = true; needsReset = true; return; }
                        return;
                    case 2:
                        if (!actionDone) { hud.skillOneC(); actionDone = true; frameLeft = 1; battleState = 2; }
                        if (hud.heroOne.frame == skillIdsB[2]) { hud.idle(); hud.showAreaEffect = true; }
                        // Area skills mark every monster whose HP is 0 or more.
                        if (hud.effect.frame == skillIdsD[1] && !rollAvoid()) { for (int i = 0; i < fighters.length; i++) if (fighters[i].hp >= 0) fighters[i].hit = true; }
                        if (hud.effect.frame == skillIdsE[2]) { hud.stopEffect(); resetAction(); resolvingAttack = true; needsReset = true; return; }
                        return;
                    case 3:
                        if (!actionDone) { hud.skillOneD(); actionDone = true; frameLeft = 1; battleState = 2; }
                        if (hud.heroOne.frame == skillIdsB[3]) { hud.idle(); hud.showAreaEffect = true; }
                        if (hud.effect.frame == skillIdsD[2] && !rollAvoid()) { for (int i = 0; i < fighters.length; i++) if (fighters[i].hp >= 0) fighters[i].hit = true; }
                        if (hud.effect.frame == skillIdsE[3]) { hud.stopEffect(); resetAction(); resolvingAttack = true; needsReset = true; break; }
                        return;
                }
                return;
            } else if (phase == 2) { updateAttackAnim(g); }
            else if (phase == 3) { updateEscape(g); }
            else if (phase == 4) { startEnding(); }
        } else {
            if (phase == 0) {
                if (!actionDone) { hud.attackTwo(fighters[attackTarget].monsterId, attackTarget); actionDone = true; battleState = 1; }
                if (hud.heroTwo.frame == itemIdsA[0]) { hud.showEffect = true; if (!rollAvoid()) fighters[attackTarget].hit = true; }
                // The attack ends on the effect's frame, but the idle-frame check below still runs
                // in the same call.
                if (hud.effect.frame == itemIdsB[0]) { hud.stopEffect(); resetAction(); resolvingAttack = true; needsReset = true; }
                if (hud.heroTwo.frame == itemIdsC[0]) { hud.idle(); return; }
            } else if (phase == 1) {
                switch (skillIndex) {
                    case 0:
                        if (!actionDone) { hud.skillTwoA(fighters[attackTarget].monsterId, attackTarget); actionDone = true; frameRight = 1; battleState = 1; }
                        if (hud.heroTwo.frame == itemIdsC[1]) hud.idle();
                        if (hud.heroTwo.frame == itemIdsA[1]) { hud.showEffect = true; if (!rollAvoid()) fighters[attackTarget].hit = true; }
                        if (hud.effect.frame == itemIdsB[1]) { hud.stopEffect(); resetAction(); resolvingAttack = true; needsReset = true; return; }
                        return;
                    case 1:
                        if (!actionDone) { hud.skillTwoB(fighters[attackTarget].monsterId, attackTarget); actionDone = true; frameRight = 1; battleState = 1; }
                        if (hud.heroTwo.frame == itemIdsA[2]) { hud.showEffect = true; if (!rollAvoid()) fighters[attackTarget].hit = true; }
                        if (hud.heroTwo.frame == itemIdsC[2]) hud.idle();
                        if (hud.effect.frame == itemIdsB[2]) { hud.stopEffect(); resetAction(); resolvingAttack = true; needsReset = true; return; }
                        return;
                    case 2:
                        if (!actionDone) { hud.skillTwoC(); actionDone = true; frameRight = 1; battleState = 2; }
                        if (hud.heroTwo.frame == itemIdsA[3]) hud.showAreaEffect = true;
                        if (hud.heroTwo.frame == itemIdsC[3]) hud.idle();
                        // Each hit frame in the table is a separate miss roll.
                        for (int i = 0; i < itemIdsD.length; i++) if (hud.effect.frame == itemIdsD[i] && !rollAvoid()) { for (int j = 0; j < fighters.length; j++) if (fighters[j].hp >= 0) fighters[j].hit = true; }
                        if (hud.effect.frame == itemIdsB[3]) { hud.stopEffect(); resetAction(); resolvingAttack = true; needsReset = true; return; }
                        return;
                    case 3:
                        if (!actionDone) { hud.skillTwoD(); actionDone = true; frameRight = 1; battleState = 2; }
                        if (hud.heroTwo.frame == itemIdsA[4]) hud.showAreaEffect = true;
                        if (hud.heroTwo.frame == itemIdsC[4]) hud.idle();
                        for (int i = 0; i < itemIdsE.length; i++) if (hud.effect.frame == itemIdsE[i] && !rollAvoid()) { for (int j = 0; j < fighters.length; j++) if (fighters[j].hp >= 0) fighters[j].hit = true; }
                        if (hud.effect.frame == itemIdsB[4]) { hud.stopEffect(); resetAction(); resolvingAttack = true; needsReset = true; break; }
                        return;
                }
                return;
            } else if (phase == 2) { updateAttackAnim(g); }
            else if (phase == 3) { updateEscape(g); }
            else if (phase == 4) { startEnding(); }
        }
    }

    // =========================================================
    // 辅助渲染
    // =========================================================
    private void drawHitEffect(Graphics g, int targetSide) {
        // Bouncing arrow: two frames at y and two at y+2. spriteFrame is compared before its
        // increment, so after 3 it goes back to 0.
        int x, y;
        if (targetSide == 1) { x = leftEffectX; y = leftEffectY; } else { x = rightEffectX; y = rightEffectY; }
        if (spriteFrame >= 0 && spriteFrame < 2) g.drawImage(charDownImage, x, y, 20);
        else if (spriteFrame >= 2 && spriteFrame < 4) g.drawImage(charDownImage, x, y + 2, 20);
        if (spriteFrame++ == 3) spriteFrame = 0;
    }

    private void chooseTarget() {
        // Moves the cursor to the first living monster. With one monster, targetIndex is left as
        // it is.
        if (fighters.length == 2) {
            if (fighters[0].hp > 0) targetIndex = 0;
            else if (fighters[1].hp > 0) targetIndex = 1;
        } else if (fighters.length == 3) {
            if (fighters[0].hp > 0) targetIndex = 0;
            else if (fighters[1].hp > 0) targetIndex = 1;
            else if (fighters[2].hp > 0) targetIndex = 2;
        }
    }

    public final void drawAnimFrame(Image img, Graphics g, int x, int y) {
        // The same two-frame bob as drawHitEffect, but sideways and driven by flashFrame.
        if (flashFrame >= 0 && flashFrame < 2) g.drawImage(img, x, y, 20);
        else if (flashFrame >= 2 && flashFrame < 4) g.drawImage(img, x + 2, y, 20);
        if (flashFrame++ == 3) flashFrame = 0;
    }

    // =========================================================
    // 按键处理
    // =========================================================
    public final void handleKey(int key) {
        // The order of checks matters: an open dialog takes every key, then the game-over prompt,
        // then the result pages. waiting blocks input during animations.
        // The dialog is made by the next drawBattle; a key that comes before it is dropped.
        if (sceneChanging && resultScreen == null) return;
        if (sceneChanging) { resultScreen.onKey(key); return; }
        if (gameOverPending && (key == -6 || key == -5 || key == 53)) { exitBattle(); return; }
        if (battleEnded) { handleResultKey(key); return; }
        if (waiting) return;
        // Dispatches by menuState; states -3, -1 and 4 take no keys.
        if (inFight && side != 0) {
            switch (menuState) {
                case 0: handleMenuKey(key); return;
                case 1: handleSkillKey(key); return;
                case 2: handleItemKey(key); return;
                case 3: handleLevelKey(key); return;
                case 5: handleRewardKey(key); break;
                case 6: handleTargetKey(key); return;
            }
        }
    }

    private void handleMenuKey(int key) {
        // No key works while the cannot-escape message shows. Confirm opens the chosen command: 0
        // monster pick for an attack, 1 the skill list with its text restarted, 2 the item
        // inventory, 3 escape unless escapeBlocked, 4 the shop panel. The other two key groups
        // move through the five rows with wrap-around.
        if (menuBlink != -1) return;
        switch (key) {
            case -6: case -5: case 53:
                switch (menuIndex) {
                    case 0: phase = 0; menuState = 6; chooseTarget(); return;
                    case 1: textX = 176; phase = 1; menuState = 1; return;
                    case 2: phase = 2; menuState = 2; moving = false; stage.effectLog.inventory.active = true; return;
                    // A blocked escape starts the 16-frame message instead.
                    case 3: if (escapeBlocked) { menuBlink = 0; return; } phase = 3; waiting = true; return;
                    case 4: phase = 4; menuState = 5; return;
                    default: return;
                }
            case -2: case 56: if (++menuIndex > 4) { menuIndex = 0; return; } break;
            case -1: case 50: if (--menuIndex < 0) { menuIndex = 4; return; } break;
        }
    }

    private void handleTargetKey(int key) {
        // -7 returns to the command list after an attack pick, or to the skill list after a skill
        // pick, judged by menuIndex. Confirm charges the skill cost, stores the target and starts
        // the action. Moving skips beaten monsters: with three, one key group steps 0, 2, 1 and
        // the other 0, 1, 2, each falling back to the next living one. The cursor stays put if no
        // other monster lives.
        switch (key) {
            case -7: if (menuIndex == 0) { menuState = 0; return; } if (menuIndex == 1) menuState = 1; break;
            case -6: case -5: case 53:
                switch (side) {
                    case 1: if (phase == 1) stage.stats.mp -= costValue; break;
                    case 2: if (phase == 1) stage.stats.altMp -= costValue; break;
                }
                // Only skills 0 and 1 reach target picking, so this keeps skillIndex within their
                // range.
                if (skillIndex > 1) skillIndex = 0;
                attackTarget = targetIndex; waiting = true;
                return;
            case -2: case 56:
                if (fighters.length == 2) {
                    if (targetIndex == 0) { if (fighters[1].hp > 0) targetIndex = 1; }
                    else { if (fighters[0].hp > 0) targetIndex = 0; }
                } else if (fighters.length == 3) {
                    if (targetIndex == 0) {
                        if (fighters[2].hp > 0) targetIndex = 2;
                        else if (fighters[1].hp > 0) targetIndex = 1;
                    } else if (targetIndex == 1) {
                        if (fighters[0].hp > 0) targetIndex = 0;
                        else if (fighters[2].hp > 0) targetIndex = 2;
                    } else if (targetIndex == 2) {
                        if (fighters[1].hp > 0) targetIndex = 1;
                        else if (fighters[0].hp > 0) targetIndex = 0;
                    }
                }
                break;
            case -1: case 50:
                if (fighters.length == 2) {
                    if (targetIndex == 0) { if (fighters[1].hp > 0) targetIndex = 1; }
                    else { if (fighters[0].hp > 0) targetIndex = 0; }
                } else if (fighters.length == 3) {
                    if (targetIndex == 0) {
                        if (fighters[1].hp > 0) targetIndex = 1;
                        else if (fighters[2].hp > 0) targetIndex = 2;
                    } else if (targetIndex == 1) {
                        if (fighters[2].hp > 0) targetIndex = 2;
                        else if (fighters[0].hp > 0) targetIndex = 0;
                    } else if (targetIndex == 2) {
                        if (fighters[0].hp > 0) targetIndex = 0;
                        else if (fighters[1].hp > 0) targetIndex = 1;
                    }
                }
                break;
        }
    }

    private void handleSkillKey(int key) {
        // Confirm checks MP first and shows the no-power message on failure. Skills 0 and 1 then
        // pick a monster. Skills 2 and 3 hit every monster and are charged at once if
        // game.skillsUnlocked; otherwise dialog 40 opens and nothing is charged. The other keys
        // move through the unlocked skills with wrap-around, restarting the description only when
        // more than one skill is unlocked.
        if (noPowerShown) return;
        switch (key) {
            case -7: menuState = 0; break;
            case -6: case -5: case 53:
                if (!canUseSkill()) { noPowerShown = true; return; }
                if (skillIndex < 2) { menuState = 6; chooseTarget(); return; }
                if (game.skillsUnlocked) { if (side == 1) stage.stats.mp -= costValue; else stage.stats.altMp -= costValue; attackTarget = targetIndex; waiting = true; return; }
                nextScene = 3; sceneChanging = true;
                return;
            case -2: case 56:
                if (side == 1) { if (stage.settingsPage.cursor > 1) textX = 176; } else if (stage.settingsPage.index > 1) textX = 176;
                if (side == 1) { if (++skillIndex >= stage.settingsPage.cursor) skillIndex = 0; }
                else if (++skillIndex >= stage.settingsPage.index) skillIndex = 0;
                break;
            case -1: case 50:
                if (side == 1) { if (stage.settingsPage.cursor > 1) textX = 176; } else if (stage.settingsPage.index > 1) textX = 176;
                if (--skillIndex < 0) { if (side == 1) skillIndex = stage.settingsPage.cursor - 1; else skillIndex = stage.settingsPage.index - 1; }
                break;
        }
    }

    // =========================================================
    // 技能花费计算
    // =========================================================
    public final int getMenuX(int skill) {
        // skill counts from 1; any other value costs 0.
        int cost = 0;
        switch (skill) {
            // Hero one's costs use integer division of maxMp. At 300 they are 70, 80, 95 and
            // 60. Slot 4 costs 0 or less once maxMp is below 123.
            case 1: cost = (game.hero.stats.maxMp / 6) + 20; break;
            case 2: cost = (game.hero.stats.maxMp / 5) + 20; break;
            case 3: cost = (game.hero.stats.maxMp / 4) + 20; break;
            case 4: cost = (game.hero.stats.maxMp / 3) - 40; break;
        }
        return cost;
    }

    public final int getMenuY(int skill) {
        int cost = 0;
        switch (skill) {
            // Hero two's costs at altMaxMp 300 are 90, 110, 135 and 160, rising with the slot.
            case 1: cost = (game.hero.stats.altMaxMp / 6) + 40; break;
            case 2: cost = (game.hero.stats.altMaxMp / 5) + 50; break;
            case 3: cost = (game.hero.stats.altMaxMp / 4) + 60; break;
            case 4: cost = (game.hero.stats.altMaxMp / 3) + 60; break;
        }
        return cost;
    }

    public final boolean canUseSkill() {
        // Maps skillIndex 0 to 3 onto cost slots 1 to 4 and compares the cost with the acting
        // hero's MP. costValue is updated only when the hero can pay: with maxMp 300 and mp 75,
        // skill 0 costs 70, so it is usable and costValue becomes 70.
        boolean enough = false;
        if (side == 1) {
            switch (skillIndex) {
                case 0: if (stage.stats.mp >= getMenuX(1)) { costValue = getMenuX(1); enough = true; } break;
                case 1: if (stage.stats.mp >= getMenuX(2)) { costValue = getMenuX(2); enough = true; } break;
                case 2: if (stage.stats.mp >= getMenuX(3)) { costValue = getMenuX(3); enough = true; } break;
                case 3: if (stage.stats.mp >= getMenuX(4)) { costValue = getMenuX(4); enough = true; } break;
            }
        } else {
            switch (skillIndex) {
                case 0: if (stage.stats.altMp >= getMenuY(1)) { costValue = getMenuY(1); enough = true; } break;
                case 1: if (stage.stats.altMp >= getMenuY(2)) { costValue = getMenuY(2); enough = true; } break;
                case 2: if (stage.stats.altMp >= getMenuY(3)) { costValue = getMenuY(3); enough = true; } break;
                case 3: if (stage.stats.altMp >= getMenuY(4)) { costValue = getMenuY(4); enough = true; } break;
            }
        }
        return enough;
    }

    private void drawNoPowerMessage(Graphics g) {
        // Always 240 wide, whatever the screen. The message stays for 11 frames, and then skill
        // keys work again.
        g.setColor(5527103); g.fillRect(0, 0, 240, GameMidlet.font.getHeight() + 5);
        g.setColor(14408652); g.drawRect(1, 1, 237, GameMidlet.font.getHeight() + 3);
        g.setColor(3224101); g.drawRect(0, 0, 239, GameMidlet.font.getHeight() + 5);
        g.setColor(15658683); g.drawString("真气不足，无法释放！", 120, 4, 17);
        if (++noPowerTimer > 10) { noPowerTimer = 0; noPowerShown = false; }
    }

    // =========================================================
    // 初始化辅助（供子类调用）
    // =========================================================
    public abstract void initItemTable();

    public final void setSkillSetA(int[] ids) {
        skillSetA = new int[ids.length]; for (int i = 0; i < skillSetA.length; i++) skillSetA[i] = ids[i];
    }

    public abstract void initSkillData();

    public final void setSkillSetB(int[] ids) {
        // Always 7 entries: ids needs at least 7, and extra entries are ignored.
        skillSetB = new int[7]; for (int i = 0; i < skillSetB.length; i++) skillSetB[i] = ids[i];
    }

    public abstract void initStatData();

    public final void setSkillSetC(int[] ids) {
        // Always 5 entries, so ids needs at least 5.
        skillSetC = new int[5]; for (int i = 0; i < skillSetC.length; i++) skillSetC[i] = ids[i];
    }

    public abstract void initEffectData();

    public final void setSpecialIds(int[] ids) {
        this.specialIds = new int[ids.length];
        for (int i = 0; i < specialIds.length; i++) this.specialIds[i] = ids[i];
    }

    public abstract void initTextData();

    public final void setLabels(String[] texts) {
        labels = new String[texts.length];
        for (int i = 0; i < labels.length; i++) labels[i] = texts[i];
    }

    public abstract void initLabelData();

    public final void setMoveAmounts(int[] amounts) {
        // Always 12 entries, because handleItemUse reads indexes 0 to 11.
        moveAmounts = new int[12];
        for (int i = 0; i < moveAmounts.length; i++) moveAmounts[i] = amounts[i];
    }

    // =========================================================
    // 道具使用
    // =========================================================
    private void handleItemUse() {
        // Matches the selected inventory id against the item groups in turn. Party items are
        // removed at once and start their animation. HP and MP items go to hero picking (menuState
        // 3) and are removed on confirm there. The first special needs its unlock, or hero step 6,
        // and a full gauge; the second needs only a full gauge. When nothing matches, message 1
        // stays set.
        bonusA = false; moving = false; pendingEffect = 1;
        for (int i = 0; i < skillSetA.length; i++) {
            if (stage.effectLog.inventory.getSelected() == skillSetA[i]) { selectedId = stage.effectLog.inventory.getSelected(); stage.effectLog.inventory.removeSelected(); waiting = true; targetSide = side; moving = true; pendingEffect = 0; return; }
        }
        for (int i = 0; i < skillSetB.length; i++) {
            if (stage.effectLog.inventory.getSelected() == skillSetB[i]) {
                pendingEffect = 0; selectedId = stage.effectLog.inventory.getSelected(); menuState = 3; targetSide = side;
                if (selectedId == skillSetB[0]) moveAmount = moveAmounts[0];
                else if (selectedId == skillSetB[1]) moveAmount = moveAmounts[2];
                else if (selectedId == skillSetB[2]) moveAmount = moveAmounts[4];
                else if (selectedId == skillSetB[3]) { bonusA = true; moveAmount = moveAmounts[7]; }
                else if (selectedId == skillSetB[4]) { lunge = true; moveAmount = moveAmounts[6]; }
                else if (selectedId == skillSetB[5]) moveAmount = moveAmounts[8];
                else if (selectedId == skillSetB[6]) moveAmount = moveAmounts[9];
                // The item that sets lunge restores both HP and MP in updateAttackAnim, not HP
                // alone.
                if (selectedId != skillSetB[4]) restoreHp = true;
                return;
            }
        }
        for (int i = 0; i < skillSetC.length; i++) {
            if (stage.effectLog.inventory.getSelected() == skillSetC[i]) {
                pendingEffect = 0; selectedId = stage.effectLog.inventory.getSelected(); menuState = 3; targetSide = side;
                if (selectedId == skillSetC[0]) moveAmount = moveAmounts[1];
                else if (selectedId == skillSetC[1]) moveAmount = moveAmounts[3];
                else if (selectedId == skillSetC[2]) moveAmount = moveAmounts[5];
                else if (selectedId == skillSetC[3]) moveAmount = moveAmounts[10];
                else if (selectedId == skillSetC[4]) moveAmount = moveAmounts[11];
                // The MP loop does not return, so the special checks below still run on the same
                // id.
                restoreMp = true;
            }
        }
        if (stage.effectLog.inventory.getSelected() == specialIds[0]) {
            // Without the unlock, dialog 39 opens. With it but a gauge below 36, message 7 shows.
            // Otherwise the special countdown starts.
            if (!game.cannonUnlocked && game.hero.getStep() != 6) { nextScene = 2; sceneChanging = true; pendingEffect = 0; }
            else if (stage.stats.energy != 36) pendingEffect = 7;
            else { bossMode = false; menuState = 4; pendingEffect = 0; }
        }
        if (specialIds.length > 1 && stage.effectLog.inventory.getSelected() == specialIds[1]) {
            if (stage.stats.energy != 36) { pendingEffect = 7; return; }
            bossMode = true; menuState = 4; pendingEffect = 0;
        }
    }

    private void handleItemKey(int key) {
        // Keys are ignored while a message shows. Confirm only sets useItemPending, which
        // drawPlayerPanel acts on after the inventory has taken the same key; -7 returns to the
        // command list.
        if (pendingEffect != 0) return;
        if (key != -6 && key != -5 && key != 53) { if (key == -7) menuState = 0; }
        else if (!useItemPending) useItemPending = true;
        stage.effectLog.inventory.handleKey(key);
    }

    // =========================================================
    // 其他按键处理
    // =========================================================
    private void handleLevelKey(int key) {
        // Hero pick for an item. -7 returns to the item panel, and confirm removes the item and
        // starts updateAttackAnim. The movement keys switch to the other hero only if that hero's
        // HP is above 0.
        switch (key) {
            case -7: menuState = 2; break;
            case -6: case -5: case 53: stage.effectLog.inventory.removeSelected(); waiting = true; return;
            case -2: case -1: case 50: case 56:
                if (targetSide == 2) { if (stage.stats.hp > 0) { targetSide = 1; return; } break; }
                if (stage.stats.altHp > 0) { targetSide = 2; return; }
                break;
        }
    }

    private void handleRewardPick() {
        // Settles a shop pick. Too little gold gives result 3. With 36 or more entries the item
        // can only join an existing stack, giving result 2 if it cannot. Otherwise the price is
        // paid and the item added, so gold 500 and a price of 300 leave 200.
        if (choiceMenu.getSelected() == -1) return;
        rewardPending = true;
        if (stage.stats.gold < optionCosts[choiceMenu.getSelected()]) { rewardResult = 3; return; }
        if (stage.effectLog.inventory.count() >= 36) {
            if (stage.effectLog.inventory.addStack(options[choiceMenu.getSelected()])) { stage.stats.gold -= optionCosts[choiceMenu.getSelected()]; rewardResult = 0; return; }
            rewardResult = 2;
            return;
        }
        stage.stats.gold -= optionCosts[choiceMenu.getSelected()]; stage.effectLog.inventory.add(options[choiceMenu.getSelected()]); rewardResult = 0;
    }

    private void handleRewardKey(int key) {
        // The choice menu sees every key first. -7 closes the shop and key 48, the 0 key, opens
        // dialog 0. Confirm sets rewardClosing, which drawMenuPanel settles on the next frame.
        if (rewardPending) return;
        choiceMenu.handleKey(key);
        if (key != -6 && key != -5 && key != 53) {
            if (key == -7) { phase = 0; menuState = 0; return; }
            if (key == 48) { sceneChanging = true; nextScene = 0; }
        } else if (!rewardClosing) {
            rewardClosing = true;
        }
    }

    // =========================================================
    // 数据初始化辅助（供子类通过配置调用）
    // =========================================================
    public abstract void initFrames();

    public final void setPlayerOneData(int[] xs, int[] ys, String name) {
        // Fills hud's position tables for the first hero. On screenType 2, X gains 47 and Y gains
        // 64, the same offsets the other Left setters use.
        this.hud.heroOneX = new int[xs.length]; this.hud.heroOneY = new int[ys.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < xs.length; i++) this.hud.heroOneX[i] = xs[i] + 47;
            for (int i = 0; i < ys.length; i++) this.hud.heroOneY[i] = ys[i] + 64;
        } else {
            for (int i = 0; i < xs.length; i++) this.hud.heroOneX[i] = xs[i];
            for (int i = 0; i < ys.length; i++) this.hud.heroOneY[i] = ys[i];
        }
        this.playerNameOne = name;
    }

    public abstract void initIdData();

    public final void setSkillNames(String[] names) {
        this.skillNames = new String[names.length];
        for (int i = 0; i < this.skillNames.length; i++) this.skillNames[i] = names[i];
    }

    public abstract void initNameData();

    public final void setLevelThresholds(int[] levels) {
        this.levelThresholds = new int[levels.length];
        for (int i = 0; i < this.levelThresholds.length; i++) this.levelThresholds[i] = levels[i];
    }

    public abstract void initHud();

    public final void setPlayerTwoData(int[] xs, int[] ys, String name) {
        // The second hero's tables get 47 on X and 82 on Y on screenType 2, like the other Right
        // setters.
        this.hud.heroTwoX = new int[xs.length]; this.hud.heroTwoY = new int[ys.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < xs.length; i++) this.hud.heroTwoX[i] = xs[i] + 47;
            for (int i = 0; i < ys.length; i++) this.hud.heroTwoY[i] = ys[i] + 82;
        } else {
            for (int i = 0; i < xs.length; i++) this.hud.heroTwoX[i] = xs[i];
            for (int i = 0; i < ys.length; i++) this.hud.heroTwoY[i] = ys[i];
        }
        this.playerNameTwo = name;
    }

    public static int pickLevelValue(int slot, int axis, int index, int[] singleX, int[] singleY, int[] upperX, int[] upperY, int[] lowerX, int[] lowerY) {
        int value = 0;
        switch (slot) {
            // Slot 0 is the lone fighter, 1 the upper and 2 the lower. On screenType 2, X gains 18
            // and Y gains 75, 65 or 83 by slot. pickTierValue is the same table.
            case 0: if (axis == 0) { if (GameMidlet.screenType == 2) value = singleX[index] + 18; else value = singleX[index]; } else { if (GameMidlet.screenType == 2) value = singleY[index] + 75; else value = singleY[index]; } break;
            case 1: if (axis == 0) { if (GameMidlet.screenType == 2) value = upperX[index] + 18; else value = upperX[index]; } else { if (GameMidlet.screenType == 2) value = upperY[index] + 65; else value = upperY[index]; } break;
            case 2: if (axis == 0) { if (GameMidlet.screenType == 2) value = lowerX[index] + 18; else value = lowerX[index]; } else { if (GameMidlet.screenType == 2) value = lowerY[index] + 83; else value = lowerY[index]; } break;
        }
        return value;
    }

    public abstract int attackOnePos(int slot, int monsterId, int axis);

    public abstract int skillOneBPos(int slot, int monsterId, int axis);

    public abstract int skillTwoBEffectPos(int slot, int monsterId, int axis);

    public abstract int skillOneCHitPos(int slot, int monsterId, int axis);

    public abstract int enemyLabelPos(int slot, int monsterId, int axis);

    public abstract int enemyCenterPos(int slot, int monsterId, int axis);

    public abstract int enemyHomePos(int slot, int monsterId, int axis);

    public abstract void initMenus();

    // =========================================================
    // Hud 帧数据设置辅助
    // =========================================================
    public final void setHudFrames(int[] singleX, int[] singleY, int[] upperX, int[] upperY, int[] lowerX, int[] lowerY) {
        // Copies the first hud path tables for the three monster slots. On screenType 2, X gains
        // 18 and Y gains 75, 65 or 83, as in pickLevelValue. Each Y table is sized by its own
        // length but filled over the X length, so it must be at least as long.
        this.hud.firstPathSingleX = new int[singleX.length]; this.hud.firstPathSingleY = new int[singleY.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < singleX.length; i++) { this.hud.firstPathSingleX[i] = singleX[i] + 18; this.hud.firstPathSingleY[i] = singleY[i] + 75; }
        } else {
            for (int i = 0; i < singleX.length; i++) { this.hud.firstPathSingleX[i] = singleX[i]; this.hud.firstPathSingleY[i] = singleY[i]; }
        }
        this.hud.firstPathUpperX = new int[upperX.length]; this.hud.firstPathUpperY = new int[upperY.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < upperX.length; i++) { this.hud.firstPathUpperX[i] = upperX[i] + 18; this.hud.firstPathUpperY[i] = upperY[i] + 65; }
        } else {
            for (int i = 0; i < upperX.length; i++) { this.hud.firstPathUpperX[i] = upperX[i]; this.hud.firstPathUpperY[i] = upperY[i]; }
        }
        this.hud.firstPathLowerX = new int[lowerX.length]; this.hud.firstPathLowerY = new int[lowerY.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < lowerX.length; i++) { this.hud.firstPathLowerX[i] = lowerX[i] + 18; this.hud.firstPathLowerY[i] = lowerY[i] + 83; }
            return;
        }
        for (int i = 0; i < lowerX.length; i++) { this.hud.firstPathLowerX[i] = lowerX[i]; this.hud.firstPathLowerY[i] = lowerY[i]; }
    }

    public abstract void initEffects();

    public final void setHudFramesB(int[] singleX, int[] singleY, int[] upperX, int[] upperY, int[] lowerX, int[] lowerY) {
        // Second path tables, copied and shifted the same way as in setHudFrames.
        this.hud.secondPathSingleX = new int[singleX.length]; this.hud.secondPathSingleY = new int[singleY.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < singleX.length; i++) { this.hud.secondPathSingleX[i] = singleX[i] + 18; this.hud.secondPathSingleY[i] = singleY[i] + 75; }
        } else {
            for (int i = 0; i < singleX.length; i++) { this.hud.secondPathSingleX[i] = singleX[i]; this.hud.secondPathSingleY[i] = singleY[i]; }
        }
        this.hud.secondPathUpperX = new int[upperX.length]; this.hud.secondPathUpperY = new int[upperY.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < upperX.length; i++) { this.hud.secondPathUpperX[i] = upperX[i] + 18; this.hud.secondPathUpperY[i] = upperY[i] + 65; }
        } else {
            for (int i = 0; i < upperX.length; i++) { this.hud.secondPathUpperX[i] = upperX[i]; this.hud.secondPathUpperY[i] = upperY[i]; }
        }
        this.hud.secondPathLowerX = new int[lowerX.length]; this.hud.secondPathLowerY = new int[lowerY.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < lowerX.length; i++) { this.hud.secondPathLowerX[i] = lowerX[i] + 18; this.hud.secondPathLowerY[i] = lowerY[i] + 83; }
            return;
        }
        for (int i = 0; i < lowerX.length; i++) { this.hud.secondPathLowerX[i] = lowerX[i]; this.hud.secondPathLowerY[i] = lowerY[i]; }
    }

    public abstract void initHudPositions();

    public final void setHudFramesC(int[] singleX, int[] singleY, int[] upperX, int[] upperY, int[] lowerX, int[] lowerY) {
        // Third path tables, copied and shifted the same way.
        this.hud.thirdPathSingleX = new int[singleX.length]; this.hud.thirdPathSingleY = new int[singleY.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < singleX.length; i++) { this.hud.thirdPathSingleX[i] = singleX[i] + 18; this.hud.thirdPathSingleY[i] = singleY[i] + 75; }
        } else {
            for (int i = 0; i < singleX.length; i++) { this.hud.thirdPathSingleX[i] = singleX[i]; this.hud.thirdPathSingleY[i] = singleY[i]; }
        }
        this.hud.thirdPathUpperX = new int[upperX.length]; this.hud.thirdPathUpperY = new int[upperY.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < upperX.length; i++) { this.hud.thirdPathUpperX[i] = upperX[i] + 18; this.hud.thirdPathUpperY[i] = upperY[i] + 65; }
        } else {
            for (int i = 0; i < upperX.length; i++) { this.hud.thirdPathUpperX[i] = upperX[i]; this.hud.thirdPathUpperY[i] = upperY[i]; }
        }
        this.hud.thirdPathLowerX = new int[lowerX.length]; this.hud.thirdPathLowerY = new int[lowerY.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < lowerX.length; i++) { this.hud.thirdPathLowerX[i] = lowerX[i] + 18; this.hud.thirdPathLowerY[i] = lowerY[i] + 83; }
            return;
        }
        for (int i = 0; i < lowerX.length; i++) { this.hud.thirdPathLowerX[i] = lowerX[i]; this.hud.thirdPathLowerY[i] = lowerY[i]; }
    }

    public abstract void initTurnData();

    public final void setHudFramesD(int[] singleX, int[] singleY, int[] upperX, int[] upperY, int[] lowerX, int[] lowerY) {
        // Fourth path tables, copied and shifted the same way.
        this.hud.fourthPathSingleX = new int[singleX.length]; this.hud.fourthPathSingleY = new int[singleY.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < singleX.length; i++) { this.hud.fourthPathSingleX[i] = singleX[i] + 18; this.hud.fourthPathSingleY[i] = singleY[i] + 75; }
        } else {
            for (int i = 0; i < singleX.length; i++) { this.hud.fourthPathSingleX[i] = singleX[i]; this.hud.fourthPathSingleY[i] = singleY[i]; }
        }
        this.hud.fourthPathUpperX = new int[upperX.length]; this.hud.fourthPathUpperY = new int[upperY.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < upperX.length; i++) { this.hud.fourthPathUpperX[i] = upperX[i] + 18; this.hud.fourthPathUpperY[i] = upperY[i] + 65; }
        } else {
            for (int i = 0; i < upperX.length; i++) { this.hud.fourthPathUpperX[i] = upperX[i]; this.hud.fourthPathUpperY[i] = upperY[i]; }
        }
        this.hud.fourthPathLowerX = new int[lowerX.length]; this.hud.fourthPathLowerY = new int[lowerY.length];
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < lowerX.length; i++) { this.hud.fourthPathLowerX[i] = lowerX[i] + 18; this.hud.fourthPathLowerY[i] = lowerY[i] + 83; }
            return;
        }
        for (int i = 0; i < lowerX.length; i++) { this.hud.fourthPathLowerX[i] = lowerX[i]; this.hud.fourthPathLowerY[i] = lowerY[i]; }
    }

    public abstract void initPositionsB();

    public final void setLeftPositions(int leftX, int leftY, int leftMissX, int leftMissY, int leftEffectX, int leftEffectY, int leftHudX, int leftHudY) {
        // Fixed shift for hero one's spots on screenType 2: 47 on X and 64 on Y.
        if (GameMidlet.screenType == 2) {
            this.leftX = leftX + 47;
            this.leftY = leftY + 64;
            this.leftMissX = leftMissX + 47;
            this.leftMissY = leftMissY + 64;
            this.leftEffectX = leftEffectX + 47;
            this.leftEffectY = leftEffectY + 64;
            this.leftHudX = leftHudX + 47;
            this.leftHudY = leftHudY + 64;
        } else {
            this.leftX = leftX;
            this.leftY = leftY;
            this.leftMissX = leftMissX;
            this.leftMissY = leftMissY;
            this.leftEffectX = leftEffectX;
            this.leftEffectY = leftEffectY;
            this.leftHudX = leftHudX;
            this.leftHudY = leftHudY;
        }
    }

    public abstract void initPositionsC();

    public final void setRightPositions(int rightX, int rightY, int rightMissX, int rightMissY, int rightEffectX, int rightEffectY, int rightHudX, int rightHudY) {
        // Fixed shift for hero two's spots on screenType 2: 47 on X and 82 on Y.
        if (GameMidlet.screenType == 2) {
            this.rightX = rightX + 47;
            this.rightY = rightY + 82;
            this.rightMissX = rightMissX + 47;
            this.rightMissY = rightMissY + 82;
            this.rightEffectX = rightEffectX + 47;
            this.rightEffectY = rightEffectY + 82;
            this.rightHudX = rightHudX + 47;
            this.rightHudY = rightHudY + 82;
        } else {
            this.rightX = rightX;
            this.rightY = rightY;
            this.rightMissX = rightMissX;
            this.rightMissY = rightMissY;
            this.rightEffectX = rightEffectX;
            this.rightEffectY = rightEffectY;
            this.rightHudX = rightHudX;
            this.rightHudY = rightHudY;
        }
    }

    public abstract void initPositionsD();

    public final void setXpPositions(int xpLeftX, int xpLeftY, int xpRightX, int xpRightY, int xpTarget) {
        // xpTarget is a frame number, so it is stored without a shift.
        if (GameMidlet.screenType == 2) {
            this.xpLeftX = xpLeftX + 47;
            this.xpLeftY = xpLeftY + 64;
            this.xpRightX = xpRightX + 47;
            this.xpRightY = xpRightY + 82;
        } else {
            this.xpLeftX = xpLeftX;
            this.xpLeftY = xpLeftY;
            this.xpRightX = xpRightX;
            this.xpRightY = xpRightY;
        }
        this.xpTarget = xpTarget;
    }

    public abstract void initPositionsE();

    public final void setStatPositions(int statLeftX, int statLeftY, int statRightX, int statRightY, int leftStop, int rightStop, int shakeLimit, int shakeEnd) {
        // The last four arguments are frame numbers for updateAttackAnim, so only the coordinates
        // are shifted.
        if (GameMidlet.screenType == 2) {
            this.statLeftX = statLeftX + 47;
            this.statLeftY = statLeftY + 64;
            this.statRightX = statRightX + 47;
            this.statRightY = statRightY + 82;
        } else {
            this.statLeftX = statLeftX;
            this.statLeftY = statLeftY;
            this.statRightX = statRightX;
            this.statRightY = statRightY;
        }
        this.leftStop = leftStop;
        this.rightStop = rightStop;
        this.shakeLimit = shakeLimit;
        this.shakeEnd = shakeEnd;
    }

    public abstract void initPositionsF();

    public final void setBubblePositions(int bubbleLeftX, int bubbleLeftY, int bubbleRightX, int bubbleRightY) {
        // Bubble spots use the same hero offsets, 64 for the first hero and 82 for the second.
        if (GameMidlet.screenType == 2) {
            this.bubbleLeftX = bubbleLeftX + 47;
            this.bubbleLeftY = bubbleLeftY + 64;
            this.bubbleRightX = bubbleRightX + 47;
            this.bubbleRightY = bubbleRightY + 82;
            return;
        }
        this.bubbleLeftX = bubbleLeftX;
        this.bubbleLeftY = bubbleLeftY;
        this.bubbleRightX = bubbleRightX;
        this.bubbleRightY = bubbleRightY;
    }

    public abstract int skillOneDHitPos(int slot, int monsterId, int axis);

    public abstract int skillTwoCHitPos(int slot, int monsterId, int axis);

    public abstract int skillTwoDHitPos(int slot, int monsterId, int axis);

    // 数值索引辅助
    public static int pickTierValue(int slot, int index, int axis, int[] singleX, int[] singleY, int[] upperX, int[] upperY, int[] lowerX, int[] lowerY) {
        // Returns the same values as pickLevelValue, but takes index before axis.
        int value = 0;
        switch (slot) {
            case 0: if (axis == 0) { if (GameMidlet.screenType == 2) value = singleX[index] + 18; else value = singleX[index]; } else { if (GameMidlet.screenType == 2) value = singleY[index] + 75; else value = singleY[index]; } break;
            case 1: if (axis == 0) { if (GameMidlet.screenType == 2) value = upperX[index] + 18; else value = upperX[index]; } else { if (GameMidlet.screenType == 2) value = upperY[index] + 65; else value = upperY[index]; } break;
            case 2: if (axis == 0) { if (GameMidlet.screenType == 2) value = lowerX[index] + 18; else value = lowerX[index]; } else { if (GameMidlet.screenType == 2) value = lowerY[index] + 83; else value = lowerY[index]; } break;
        }
        return value;
    }

    // =========================================================
    // 敌人帧设置
    // =========================================================
    public final void setEnemyFrames(int[] singleX, int[] singleY, int[] upperX, int[] upperY, int[] lowerX, int[] lowerY) {
        // Every monster gets the same cursor tables, indexed by monsterId, so fighters must be
        // filled first. Each table is sized by its own length but filled over singleX's length.
        for (int i = 0; i < fighters.length; i++) {
            fighters[i].cursorSingleX = new int[singleX.length]; fighters[i].cursorSingleY = new int[singleY.length];
            fighters[i].cursorUpperX = new int[upperX.length]; fighters[i].cursorUpperY = new int[upperY.length];
            fighters[i].cursorLowerX = new int[lowerX.length]; fighters[i].cursorLowerY = new int[lowerY.length];
        }
        if (GameMidlet.screenType == 2) {
            for (int i = 0; i < singleX.length; i++) {
                for (int j = 0; j < fighters.length; j++) {
                    fighters[j].cursorSingleX[i] = singleX[i] + 18; fighters[j].cursorSingleY[i] = singleY[i] + 75;
                    fighters[j].cursorUpperX[i] = upperX[i] + 18; fighters[j].cursorUpperY[i] = upperY[i] + 65;
                    fighters[j].cursorLowerX[i] = lowerX[i] + 18; fighters[j].cursorLowerY[i] = lowerY[i] + 83;
                }
            }
            return;
        }
        for (int i = 0; i < singleX.length; i++) {
            for (int j = 0; j < fighters.length; j++) {
                fighters[j].cursorSingleX[i] = singleX[i]; fighters[j].cursorSingleY[i] = singleY[i];
                fighters[j].cursorUpperX[i] = upperX[i]; fighters[j].cursorUpperY[i] = upperY[i];
                fighters[j].cursorLowerX[i] = lowerX[i]; fighters[j].cursorLowerY[i] = lowerY[i];
            }
        }
    }

    public abstract void initLayout();
}
