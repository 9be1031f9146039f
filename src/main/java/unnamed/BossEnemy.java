/*
 * Supplies one battle configuration to the BattleScreen base class. Its init methods hand fixed
 * tables of positions, frames, names, prices and ids to base-class setters. The *Pos methods
 * answer coordinate lookups by passing per-monster tables to pickLevelValue or pickTierValue.
 * initSceneLayout picks the enemy lineup from the stage step and its argument, then fills fighters
 * through spawnMinions using the shared Game.random. A scripted ending loads its image and sprites
 * in setupEnding, and drawEnding then scrolls a tiled background and moves both sprites on each
 * call, while isEndingDone, isVictory and isBossEndingDone read the runner's x or the stage step.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BossEnemy extends BattleScreen {
    /**
     * Tile drawn in two rows by drawEnding; setupEnding loads it and leaves the previous value in
     * place if loading throws.
     */
    public Image bossImage;
    /**
     * Horizontal shift of the ending tiles; drawEnding adds 8 and wraps at 16, so the shown code
     * keeps it at 0 or 8 between calls.
     */
    public int scrollOffset;
    /**
     * Id pool of length 1 or 3 built by initSceneLayout; spawnMinions builds each Minion from one
     * of its entries.
     */
    public int[] monsterIds;

    /**
     * Starting scrollOffset at 0 makes the first drawEnding tile begin at x -16.
     */
    public BossEnemy(Game game, MenuScreen stage, int level) {
        super(game, stage, level);
        expThreshold = 30;
        scrollOffset = 0;
    }

    public final void initFrames() {
        // Passes two parallel nine-entry tables and a name string.
        this.setPlayerOneData(new int[]{152, 152, 0, 152, 152, 146, 152, 144, 108}, new int[]{100, 100, 0, 99, 100, 100, 100, 100, 87}, "王辅熙");
    }

    public final void initHud() {
        // Same form as initFrames, but with ten-entry tables, to setPlayerTwoData.
        this.setPlayerTwoData(new int[]{148, 148, 135, 145, 148, 150, 138, 145, 148, 95}, new int[]{164, 164, 164, 164, 164, 163, 164, 166, 164, 151}, "小鹤");
    }

    /**
     * The six tables are per monster: the first two hold 14 values, while the last four hold -1 at
     * indices 8, 9 and 11 onward, so only indices 0–7 and 10 have values there; every *Pos method
     * below shares this layout with its own numbers.
     */
    public final int attackOnePos(int slot, int monsterId, int axis) {
        // pickLevelValue takes the axis before the monster id; the methods that use pickTierValue
        // pass the arguments in the order received.
        return BattleScreen.pickLevelValue(slot, axis, monsterId, new int[]{101, 95, 108, 95, 83, 94, 91, 104, 98, 103, 94, 96, 101, 91}, new int[]{129, 128, 125, 135, 127, 132, 129, 128, 128, 128, 126, 126, 140, 129}, new int[]{77, 72, 91, 78, 79, 78, 82, 81, -1, -1, 75, -1, -1}, new int[]{102, 102, 93, 104, 100, 100, 101, 100, -1, -1, 96, -1, -1, -1}, new int[]{80, 73, 91, 78, 79, 78, 82, 81, -1, -1, 75, -1, -1}, new int[]{166, 166, 157, 168, 164, 164, 166, 164, -1, -1, 164, -1, -1, -1});
    }

    public final int skillOneBPos(int slot, int monsterId, int axis) {
        return BattleScreen.pickLevelValue(slot, axis, monsterId, new int[]{89, 91, 104, 81, 71, 82, 86, 90, 85, 89, 86, 90, 105, 89}, new int[]{127, 128, 122, 134, 127, 131, 129, 127, 127, 127, 126, 127, 140, 129}, new int[]{66, 67, 85, 65, 70, 66, 81, 67, -1, -1, 67, -1, -1, -1}, new int[]{100, 102, 93, 101, 100, 99, 101, 100, -1, -1, 95, -1, -1, -1}, new int[]{66, 67, 86, 65, 70, 66, 81, 67, -1, -1, 67, -1, -1, -1}, new int[]{164, 166, 157, 164, 164, 162, 166, 164, -1, -1, 164, -1, -1, -1});
    }

    public final int skillTwoBEffectPos(int slot, int monsterId, int axis) {
        return BattleScreen.pickLevelValue(slot, axis, monsterId, new int[]{94, 95, 107, 89, 84, 92, 90, 97, 96, 103, 91, 100, 106, 95}, new int[]{129, 128, 123, 135, 127, 132, 129, 127, 127, 127, 126, 126, 140, 129}, new int[]{74, 72, 89, 73, 75, 76, 81, 75, -1, -1, 72, -1, -1, -1}, new int[]{102, 102, 94, 102, 100, 100, 101, 100, -1, -1, 95, -1, -1, -1}, new int[]{74, 72, 89, 73, 75, 76, 81, 75, -1, -1, 72, -1, -1, -1}, new int[]{166, 166, 158, 165, 164, 164, 166, 164, -1, -1, 163, -1, -1, -1});
    }

    /**
     * Every entry here is skillTwoBEffectPos's matching entry moved by a fixed amount: 50 lower in
     * the first, third and fifth tables and 3 higher in the second, fourth and sixth (94 becomes
     * 44, 129 becomes 132), with -1 left as -1.
     */
    public final int skillOneCHitPos(int slot, int monsterId, int axis) {
        return BattleScreen.pickLevelValue(slot, axis, monsterId, new int[]{44, 45, 57, 39, 34, 42, 40, 47, 46, 53, 41, 50, 56, 45}, new int[]{132, 131, 126, 138, 130, 135, 132, 130, 130, 130, 129, 129, 143, 132}, new int[]{24, 22, 39, 23, 25, 26, 31, 25, -1, -1, 22, -1, -1, -1}, new int[]{105, 105, 97, 105, 103, 103, 104, 103, -1, -1, 98, -1, -1, -1}, new int[]{24, 22, 39, 23, 25, 26, 31, 25, -1, -1, 22, -1, -1, -1}, new int[]{169, 169, 161, 168, 167, 167, 169, 167, -1, -1, 166, -1, -1, -1});
    }

    public final int enemyLabelPos(int slot, int monsterId, int axis) {
        return BattleScreen.pickLevelValue(slot, axis, monsterId, new int[]{49, 50, 57, 41, 39, 49, 35, 50, 53, 51, 47, 47, 48, 45}, new int[]{81, 89, 101, 94, 77, 81, 85, 84, 86, 81, 96, 64, 80, 85}, new int[]{27, 29, 39, 24, 29, 33, 27, 29, -1, -1, 28, -1, -1, -1}, new int[]{54, 60, 68, 64, 54, 49, 55, 58, -1, -1, 65, -1, -1, -1}, new int[]{27, 29, 39, 24, 29, 33, 27, 27, -1, -1, 28, -1, -1, -1}, new int[]{118, 124, 132, 126, 118, 113, 120, 122, -1, -1, 133, -1, -1, -1});
    }

    public final int enemyCenterPos(int slot, int monsterId, int axis) {
        return BattleScreen.pickLevelValue(slot, axis, monsterId, new int[]{49, 50, 55, 43, 36, 40, 35, 49, 49, 49, 46, 43, 47, 46}, new int[]{103, 111, 118, 120, 110, 117, 108, 110, 114, 110, 114, 98, 110, 108}, new int[]{26, 28, 38, 28, 26, 25, 25, 27, -1, -1, 25, -1, -1, -1}, new int[]{76, 85, 87, 89, 81, 85, 78, 82, -1, -1, 82, -1, -1, -1}, new int[]{26, 28, 38, 28, 26, 23, 25, 26, -1, -1, 25, -1, -1, -1}, new int[]{140, 149, 151, 152, 145, 149, 144, 145, -1, -1, 150, -1, -1, -1});
    }

    public final int enemyHomePos(int slot, int monsterId, int axis) {
        return BattleScreen.pickLevelValue(slot, axis, monsterId, new int[]{49, 52, 57, 42, 35, 40, 37, 51, 46, 48, 48, 50, 60, 48}, new int[]{129, 129, 124, 136, 130, 133, 131, 129, 129, 129, 129, 129, 142, 129}, new int[]{27, 30, 40, 26, 28, 23, 28, 27, -1, -1, 31, -1, -1, -1}, new int[]{102, 103, 94, 104, 100, 98, 102, 103, -1, -1, 98, -1, -1, -1}, new int[]{27, 30, 41, 26, 28, 23, 28, 26, -1, -1, 31, -1, -1, -1}, new int[]{167, 167, 158, 166, 164, 163, 167, 167, -1, -1, 166, -1, -1, -1});
    }

    /**
     * Same six-table per-monster layout as the *Pos methods, but handed once to a setter instead
     * of being looked up on each call; the next three methods do the same with other setters.
     */
    public final void initHudPositions() {
        this.setHudFramesC(new int[]{49, 49, 55, 44, 35, 39, 37, 47, 47, 49, 47, 48, 58, 47}, new int[]{128, 129, 122, 134, 127, 130, 129, 127, 128, 127, 127, 128, 140, 129}, new int[]{26, 26, 37, 25, 28, 23, 28, 26, -1, -1, 28, -1, -1, -1}, new int[]{101, 103, 93, 103, 100, 98, 100, 100, -1, -1, 95, -1, -1, -1}, new int[]{26, 26, 37, 25, 28, 23, 28, 26, -1, -1, 28, -1, -1, -1}, new int[]{165, 167, 157, 165, 164, 162, 165, 164, -1, -1, 163, -1, -1, -1});
    }

    public final void initMenus() {
        this.setHudFrames(new int[]{51, 52, 51, 40, 37, 44, 35, 47, 48, 50, 50, 45, 58, 46}, new int[]{125, 129, 126, 135, 128, 132, 130, 127, 128, 128, 128, 127, 135, 130}, new int[]{29, 29, 36, 24, 27, 28, 26, 26, -1, -1, 31, -1, -1, -1}, new int[]{98, 103, 96, 102, 98, 94, 102, 101, -1, -1, 97, -1, -1, -1}, new int[]{29, 29, 37, 24, 27, 28, 26, 25, -1, -1, 31, -1, -1, -1}, new int[]{160, 167, 160, 164, 162, 164, 167, 165, -1, -1, 165, -1, -1, -1});
    }

    public final void initTurnData() {
        this.setHudFramesD(new int[]{48, 49, 57, 40, 35, 43, 34, 49, 46, 50, 44, 48, 55, 47}, new int[]{130, 129, 128, 138, 127, 133, 132, 130, 129, 129, 129, 130, 141, 129}, new int[]{28, 27, 39, 27, 26, 30, 27, 27, -1, -1, 27, -1, -1, -1}, new int[]{103, 103, 96, 108, 101, 105, 101, 103, -1, -1, 98, -1, -1, -1}, new int[]{28, 27, 39, 27, 26, 30, 27, 26, -1, -1, 27, -1, -1, -1}, new int[]{167, 167, 160, 170, 166, 169, 166, 167, -1, -1, 166, -1, -1, -1});
    }

    public final void initEffects() {
        this.setHudFramesB(new int[]{46, 49, 51, 37, 36, 36, 34, 47, 48, 48, 43, 49, 55, 47}, new int[]{127, 128, 125, 135, 128, 132, 129, 127, 128, 128, 128, 127, 140, 129}, new int[]{24, 26, 33, 24, 27, 24, 27, 25, -1, -1, 28, -1, -1, -1}, new int[]{98, 102, 93, 102, 100, 100, 101, 100, -1, -1, 96, -1, -1, -1}, new int[]{24, 26, 33, 24, 27, 24, 26, 25, -1, -1, 28, -1, -1, -1}, new int[]{164, 166, 157, 164, 164, 164, 167, 164, -1, -1, 164, -1, -1, -1});
    }

    public final void initSkillTable() {
        this.setSkillFramesB(new int[]{12, 20, 15, 15, 14}, new int[]{9, 14, 15, 14, 15}, new int[]{15, 23, 15, 19, 23}, new int[]{4}, new int[]{4});
    }

    public final void initAnimations() {
        this.setSkillFrames(new int[]{5, 11}, new int[]{17, 18, 26, 34}, new int[]{4, 17}, new int[]{3, 5, 4}, new int[]{14, 32, 16, 14});
    }

    public final void initPositionsB() {
        this.setLeftPositions(136, 35, 126, 35, 141, 36, 162, 45);
    }

    public final void initPositionsC() {
        this.setRightPositions(138, 94, 128, 94, 143, 98, 162, 99);
    }

    public final void initPositionsD() {
        this.setXpPositions(143, 107, 141, 166, 17);
    }

    public final void initPositionsE() {
        this.setStatPositions(146, 73, 147, 137, 15, 15, 1, 14);
    }

    public final void initPositionsF() {
        this.setBubblePositions(128, 34, 128, 93);
    }

    public final void initItemTable() {
        // These ids, 44–50, match in order the id table passed with the seven items in initIdData.
        this.setSkillSetA(new int[]{44, 45, 46, 47, 48, 49, 50});
    }

    public final void initSkillData() {
        this.setSkillSetB(new int[]{32, 33, 34, 36, 43, 35, 37});
    }

    public final void initStatData() {
        this.setSkillSetC(new int[]{38, 39, 40, 41, 42});
    }

    public final void initLabelData() {
        this.setMoveAmounts(new int[]{180, 50, 350, 130, 500, 250, 1500, 1200, 1000, 2500, 500, 1000});
    }

    public final void initEffectData() {
        this.setSpecialIds(new int[]{1});
    }

    public final void initTextData() {
        this.setLabels(new String[]{"霸气惊天，威武夺人", "突火成炎，炽焰照天", "<火药机>"});
    }

    public final void initBattleSprites() {
        this.setSkillNames(new String[]{"眩晕", "封印", "中毒", "领悟<弧月斩>", "领悟<天冰刃>", "领悟<诛仙雷>", "领悟<爆炎龙>", "领悟<绝天流>", "领悟<荒龙舞>"});
    }

    public final void initNameData() {
        this.setLevelThresholds(new int[]{5, 13, 23});
    }

    public final void initStageLayout(int i) {
        // Example: i = 2, 4 or 141 loads "sn", 12 or 16 loads "cld", 5 loads "dx", and any other
        // value falls to "sz".
        switch (i) {
            case 2:
            case 4:
            case 141:
                this.loadScene("sn");
                return;
            case 12:
            case 16:
                this.loadScene("cld");
                return;
            case 5:
                this.loadScene("dx");
                return;
            default:
                this.loadScene("sz");
                return;
        }
    }

    public final void initEnemies(int i) {
        // Example: 8–11 load "slzd", and 2, 7 and 13 load "jz"; i = 16 falls to the default
        // "dxzd", though initStageLayout gives it "cld".
        switch (i) {
            case 8:
            case 9:
            case 10:
            case 11:
                this.loadEnemyScene("slzd");
                return;
            case 2:
            case 7:
            case 13:
                this.loadEnemyScene("jz");
                return;
            default:
                this.loadEnemyScene("dxzd");
                return;
        }
    }

    // True once the ending sprite has walked off the left edge
    public final boolean isEndingDone() {
        // If the runner stopped at x 136 in drawEnding, 11 slides of 30 px take it to -194, the
        // first value below -180.
        return runnerSprite.x < -180;
    }

    public final boolean isVictory() {
        // Step 24 is also one of initSceneLayout's single-enemy steps, with monsterIds[0] = 8.
        return stage.getStep() == 24;
    }

    public final boolean isDamageBlocked() {
        // Returns false for every call, whatever the battle state.
        return false;
    }

    public final boolean isBossEndingDone() {
        // True only while the stage step is 0.
        return stage.getStep() == 0;
    }

    public final void initIdData() {
        // The four tables are parallel: description k opens with name k in angle brackets and
        // repeats the price 3000, so changing a price means editing both the text and the int
        // table, and all four must keep the same order and length.
        this.setMenuOptions(new String[]{"太虚丹", "玉刚酒", "烈火酒", "破甲丹", "寸心丹", "飞云丹", "无依丹"}, new String[]{"<太虚丹>/极其罕有的疗伤圣药。/全体生命+50%/全体真气+50%/价格：3000/[秘制仙丹]*", "<玉刚酒>/使肉身坚硬如铁的酒。/3回合内全体防御+50%/价格：3000/[秘制仙丹]*", "<烈火酒>/使全身气力倍增的酒。/3回合内全体攻击+50%/价格：3000/[秘制仙丹]*", "<破甲丹>/服用后力可穿石的药。/3回合内全体暴击率+50%/价格：3000/[秘制仙丹]*", "<寸心丹>/服用后感官敏锐的药。/3回合内全体闪避率+50%/价格：3000/[秘制仙丹]*", "<飞云丹>/服用后健步如飞的药。/3回合内全体速度+50%/价格：3000/[秘制仙丹]*", "<无依丹>/服后百邪不侵的金丹。/3回合内全体异常状态免疫。/价格：3000/[秘制仙丹]*"}, new int[]{3000, 3000, 3000, 3000, 3000, 3000, 3000}, new int[]{44, 45, 46, 47, 48, 49, 50});
    }

    /**
     * Same six-table layout as the pickLevelValue lookups, resolved through pickTierValue instead.
     */
    public final int skillOneDHitPos(int slot, int monsterId, int axis) {
        return BattleScreen.pickTierValue(slot, monsterId, axis, new int[]{68, 51, 51, 61, 35, 44, 36, 52, 64, 57, 39, 40, 58, 59}, new int[]{127, 128, 122, 135, 127, 132, 129, 127, 127, 127, 126, 128, 140, 129}, new int[]{46, 28, 33, 45, 26, 28, 27, 30, -1, -1, 20, -1, -1, -1}, new int[]{100, 102, 93, 101, 100, 100, 101, 102, -1, -1, 95, -1, -1, -1}, new int[]{46, 29, 33, 45, 26, 28, 27, 30, -1, -1, 20, -1, -1, -1}, new int[]{164, 166, 157, 164, 164, 164, 166, 164, -1, -1, 163, -1, -1, -1});
    }

    public final int skillTwoCHitPos(int slot, int monsterId, int axis) {
        return BattleScreen.pickTierValue(slot, monsterId, axis, new int[]{31, 35, 39, 29, 22, 31, 20, 34, 33, 28, 30, 31, 40, 36}, new int[]{39, 55, 73, 57, 46, 41, 40, 45, 43, 33, 67, 18, 33, 44}, new int[]{10, 13, 21, 13, 13, 15, 6, 12, -1, -1, 19, -1, -1, -1}, new int[]{12, 29, 44, 23, 19, 9, 11, 20, -1, -1, 36, -1, -1, -1}, new int[]{10, 13, 21, 13, 13, 15, 6, 12, -1, -1, 19, -1, -1, -1}, new int[]{77, 93, 108, 86, 83, 73, 76, 82, -1, -1, 104, -1, -1, -1});
    }

    public final int skillTwoDHitPos(int slot, int monsterId, int axis) {
        return BattleScreen.pickTierValue(slot, monsterId, axis, new int[]{51, 45, 56, 40, 34, 42, 36, 48, 46, 48, 41, 41, 54, 46}, new int[]{136, 134, 131, 141, 137, 142, 131, 133, 133, 137, 132, 132, 144, 135}, new int[]{29, 27, 38, 25, 25, 26, 27, 26, -1, -1, 21, -1, -1, -1}, new int[]{109, 108, 99, 111, 110, 110, 107, 106, -1, -1, 101, -1, -1, -1}, new int[]{29, 27, 38, 25, 25, 26, 27, 25, -1, -1, 21, -1, -1, -1}, new int[]{173, 172, 163, 174, 174, 174, 172, 170, -1, -1, 169, -1, -1, -1});
    }

    public final void initLayout() {
        this.setEnemyFrames(new int[]{69, 68, 89, 58, 54, 80, 68, 69, 71, 71, 67, 89, 90, 76}, new int[]{66, 80, 96, 78, 69, 73, 72, 66, 77, 68, 88, 51, 102, 73}, new int[]{47, 45, 71, 43, 46, 64, 60, 47, -1, -1, 48, -1, -1, -1}, new int[]{38, 54, 67, 45, 43, 40, 45, 39, -1, -1, 57, -1, -1, -1}, new int[]{47, 46, 73, 43, 46, 64, 60, 47, -1, -1, 48, -1, -1, -1}, new int[]{103, 118, 131, 107, 107, 105, 110, 104, -1, -1, 125, -1, -1, -1});
    }

    public final String getIntroText(int i) {
        // Builds all eight strings on every call and returns entry i, so i must be 0–7 or an
        // ArrayIndexOutOfBoundsException is thrown. Entries 0–3 insert getMenuX(1..4) and entries
        // 4–7 insert getMenuY(1..4) after the cost label; for example, i = 5 shows getMenuY(2).
        return new String[]{"真气消耗：" + getMenuX(1) + "；单体攻击；以疾风迅火之势快速挥刀，以强力的刀气重创敌人。", "真气消耗：" + getMenuX(2) + "；单体攻击；迅速接近敌人，在敌人猝不可防之时挥刀重斩。", "真气消耗：" + getMenuX(3) + "；群体攻击；发出凌冽的寒气使敌人受到冰刃攻击。", "真气消耗：" + getMenuX(4) + "；群体攻击；驱动风雷五行之术，召唤天地怒雷殛灭一切敌人。", "真气消耗：" + getMenuY(1) + "；单体攻击；心念五行天雷之咒，唤出天雷攻击敌人。", "真气消耗：" + getMenuY(2) + "；单体攻击；心念五行火焰之咒，召唤地火灼烧敌人。", "真气消耗：" + getMenuY(3) + "；群体攻击；心念五行水流之咒，召唤浪潮冲击敌人。", "真气消耗：" + getMenuY(4) + "；群体攻击；心念五行狂风之咒，召唤龙卷之威，席卷地面一切生灵。"}[i];
    }

    public final String getResultText(int i) {
        // Case 5 and the default use the same four names; 16 puts three names in front of them and
        // 8–11 add two at the end. pickRandomString returns one name from the list on each call.
        switch (i) {
            case 5:
                return pickRandomString(new String[]{"生辰草", "草药", "酒", "丹砂"});
            case 16:
                return pickRandomString(new String[]{"太虚丹", "龙角散", "窃仙草", "生辰草", "草药", "酒", "丹砂"});
            case 9:
            case 10:
            case 11:
            case 8:
                return pickRandomString(new String[]{"生辰草", "草药", "酒", "丹砂", "人参", "龙角散"});
            default:
                return pickRandomString(new String[]{"生辰草", "草药", "酒", "丹砂"});
        }
    }

    /**
     * ids must be non-empty, or the modulo below divides by zero. With fixed set, ids[i] goes to
     * slot i+1, so ids needs at least fighters.length entries. Random picks may repeat an id.
     */
    private void spawnMinions(int[] ids, boolean fixed) {
        if (fixed) {
            for (int i = 0; i < fighters.length; i++) {
                fighters[i] = new Minion(this, ids[i], i + 1);
            }
        } else if (fighters.length == 2) {
            // Java's % keeps the sign of the dividend, so nextInt() % n lies in -(n-1)..n-1 and
            // Math.abs folds it into 0..n-1; with n = 3 a draw of -7 gives -1, then index 1.
            fighters[0] = new Minion(this, ids[Math.abs(Game.random.nextInt() % ids.length)], 2);
            fighters[1] = new Minion(this, ids[Math.abs(Game.random.nextInt() % ids.length)], 3);
        } else {
            for (int i = 0; i < fighters.length; i++) {
                fighters[i] = new Minion(this, ids[Math.abs(Game.random.nextInt() % ids.length)], i + 1);
            }
        }
    }

    public final void initSceneLayout(int i) {
        // Gives 1 to 3 with the same abs-of-modulo step; boss steps overwrite it below, while
        // regular encounters keep it.
        int enemyCount = Math.abs(Game.random.nextInt() % 3) + 1;
        boolean fixed = false;
        // Boss stages use a preset lineup instead of random encounters
        if (stage.getStep() != 3 && stage.getStep() != 5 && stage.getStep() != 6 && stage.getStep() != 9 && stage.getStep() != 14 && stage.getStep() != 16 && stage.getStep() != 18 && stage.getStep() != 21 && stage.getStep() != 24 && stage.getStep() != 27 && stage.getStep() != 29 && stage.getStep() != 31 && stage.getStep() != 33 && stage.getStep() != 34) {
            // Regular encounters always get a three-id pool chosen by i, and random picks from
            // that pool fill however many slots enemyCount gave.
            monsterIds = new int[3];
            switch (i) {
                case 5:
                    attackDamage = 90;
                    monsterIds[0] = 10;
                    monsterIds[1] = 0;
                    monsterIds[2] = 2;
                    break;
                case 16:
                    // Only case 16 depends on progress: from step 26 on the damage is 130, and
                    // before that it is 50.
                    if (stage.getStep() >= 26) {
                        attackDamage = 130;
                    } else {
                        attackDamage = 50;
                    }
                    monsterIds[0] = 7;
                    monsterIds[1] = 3;
                    monsterIds[2] = 4;
                    break;
                default:
                    attackDamage = 90;
                    monsterIds[0] = 10;
                    monsterIds[1] = 1;
                    monsterIds[2] = 5;
                    break;
            }
        } else {
            // Only boss steps set this; the regular path leaves it unchanged.
            escapeBlocked = true;
            // The first switch fixes the lineup size and id array length for each step, and the
            // second fills in the ids.
            switch (stage.getStep()) {
                case 3:
                case 5:
                case 6:
                case 9:
                case 14:
                case 24:
                case 29:
                case 31:
                case 33:
                case 34:
                    enemyCount = 1;
                    monsterIds = new int[1];
                    break;
                // These two steps need three ids because they take the fixed path, which indexes
                // ids by slot.
                case 16:
                case 18:
                    enemyCount = 3;
                    monsterIds = new int[3];
                    break;
                // Two fighters from a one-id pool means both random picks land on index 0, so step
                // 21 yields two Minions built from id 1 in slots 2 and 3.
                case 21:
                case 27:
                    enemyCount = 2;
                    monsterIds = new int[1];
                    break;
                default:
                    break;
            }
            switch (stage.getStep()) {
                case 3:
                    monsterIds[0] = 0;
                    break;
                case 5:
                case 6:
                    monsterIds[0] = 6;
                    break;
                case 9:
                    attackDamage = 110;
                    attackDamage = 500;
                    monsterIds[0] = 9;
                    break;
                case 14:
                    // Steps with no attackDamage line keep whatever value the field already holds.
                    attackDamage = 35;
                    monsterIds[0] = 4;
                    break;
                case 16:
                    monsterIds[0] = 7;
                    monsterIds[1] = 1;
                    monsterIds[2] = 1;
                    // With fixed set, step 16 yields Minions from ids 7, 1 and 1 in slots 1, 2 and
                    // 3.
                    fixed = true;
                    break;
                case 18:
                    monsterIds[0] = 13;
                    monsterIds[1] = 1;
                    monsterIds[2] = 1;
                    fixed = true;
                    break;
                case 21:
                    monsterIds[0] = 1;
                    break;
                case 24:
                    monsterIds[0] = 8;
                    break;
                case 27:
                    monsterIds[0] = 6;
                    break;
                case 29:
                    monsterIds[0] = 8;
                    break;
                case 31:
                    monsterIds[0] = 11;
                    break;
                case 33:
                    attackDamage = 500;
                    monsterIds[0] = 9;
                    break;
                case 34:
                    monsterIds[0] = 12;
                    break;
                default:
                    break;
            }
        }
        // The array must be sized before spawnMinions runs, because spawnMinions loops over
        // fighters.length, not ids.length.
        fighters = new MonsterBase[enemyCount];
        spawnMinions(monsterIds, fixed);
    }

    public final void setupEnding() {
        // Must run before drawEnding, which dereferences bossImage and both sprites on every call.
        try {
            bossImage = Image.createImage("/monster/b1.png");
        } catch(IOException ioe) {
            ioe.printStackTrace();
        }
        runnerSprite = new Sprite("/monspx/hll.sprite", "/monster/hll.png");
        driftSprite = new Sprite("/monspx/hy.sprite", "/monster/hy.png");
        runnerSprite.setPosition(-176, 152);
        driftSprite.setPosition(168, 67);
    }

    public final void drawEnding(Graphics g) {
        int x = 0;
        // Each call draws 16 tiles 16 px apart in rows at y -170 and 50, with anchor 20 (TOP |
        // LEFT). The first tile starts at -16 + scrollOffset, so the left edge stays covered after
        // the shift.
        for(int i = 0; i < 16; i++) {
            g.drawImage(bossImage, x - 16 + scrollOffset, -170, 20);
            g.drawImage(bossImage, x - 16 + scrollOffset, 50, 20);
            x += 16;
        }
        // After the loop x is 256, so the wrap test reduces to scrollOffset >= 16: 0 becomes 8 and
        // is kept, and 8 becomes 16 and resets to 0, giving a half-tile step that repeats every
        // two calls.
        scrollOffset += 8;
        if(x - 16 + scrollOffset >= 256) scrollOffset = 0;
        // At 26 px per call from -176, the runner needs 12 calls to reach 115 or more (110 after
        // 11, 136 after 12); the next call calls setAction(1), and while action is not 0 neither
        // branch runs.
        if(runnerSprite.x < 115 && runnerSprite.action == 0) runnerSprite.move(26, 0);
        else if(runnerSprite.action == 0) runnerSprite.setAction(1);
        // Later draws paint over earlier ones: two fighters draw 1 then 0, and three draw 1, 0, 2.
        // A fighters array of any other length draws none.
        if(fighters.length == 1) {
            fighters[0].draw(g);
        } else if(fighters.length == 2) {
            fighters[1].draw(g);
            fighters[0].draw(g);
        } else if(fighters.length == 3) {
            fighters[1].draw(g);
            fighters[0].draw(g);
            fighters[2].draw(g);
        }
        // The check runs before the move, so the sprite is painted once past -100: from 168 it is
        // at -84 after 9 calls, is drawn at -112 on the 10th, and the 11th resets it to 140 and
        // draws it at 112.
        if(driftSprite.x < -100) driftSprite.setPosition(140, 67);
        driftSprite.move(-28, 0);
        driftSprite.nextFrame();
        driftSprite.paint(g);
        // The runner animates until frame 27, then holds that frame and slides 30 px left per
        // call. This continues until isEndingDone sees x below -180.
        if(runnerSprite.frame != 27) runnerSprite.nextFrame();
        else runnerSprite.move(-30, 0);
        runnerSprite.paint(g);
    }
}
