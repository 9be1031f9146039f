/*
 * Models one battle enemy as a per-frame state machine: isReady fills the gauge, and while acting
 * is set each draw runs one step of act before painting. act picks a living hero, then either
 * moves a melee enemy out and back or plays a ranged effect over the hero, and calls strike at the
 * hit moment. strike flags the owner's hit and may set an ailment on that hero. Home, label and
 * centre points come from the owner's tables by slot; attack targets are set by the subclass
 * during construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One enemy of a battle (BattleScreen's fighters). It fills its gauge by speed, runs its own attack
 * on a hero and is drawn at its slot's place from the owner's position tables.
 */
public abstract class MonsterBase {
    public BattleScreen owner;
    public int monsterId;
    public int slot;
    public int hp;
    public int speed;
    public int attack;
    public int expReward;
    public int goldReward;
    public String name;
    public boolean melee;
    public int type;
    public int hitFrame;
    public int endFrame;
    public int ailment;
    public Sprite sprite;
    public Sprite effect;
    public boolean effectShown;
    public int homeX;
    public int homeY;
    public int labelX;
    public int labelY;
    public int centerX;
    public int centerY;
    public int[] cursorSingleX;
    public int[] cursorSingleY;
    public int[] cursorUpperX;
    public int[] cursorUpperY;
    public int[] cursorLowerX;
    public int[] cursorLowerY;
    public int[] meleeX;
    public int[] meleeY;
    public int[] rangedX;
    public int[] rangedY;
    public boolean hit;
    public boolean acting;
    public boolean retreating;
    public int direction;
    public int gauge;
    public int step;
    public int hitTimer;
    public int targetX;
    public int targetY;

    // slot is 1 for a lone or centre enemy, 2 for the upper and 3 for the lower one.
    public MonsterBase(BattleScreen owner, int id, int slot) {
        this.owner = owner;
        this.monsterId = id;
        // Stored zero-based. initMonster reads owner, slot and monsterId, so they are set before
        // spawnForStage runs.
        this.slot = slot - 1;
        spawnForStage(id);
        initMeleeTargets();
        initRangedTargets();
    }

    public abstract void spawnForStage(int stage);

    public abstract void initMeleeTargets();

    public abstract void initRangedTargets();

    public final void initMonster(int hp, int speed, int attack, int exp, int gold, String spriteKey, String imageKey, String name, boolean melee, int type, boolean hasEffect) {
        this.hp = hp;
        this.speed = speed;
        this.attack = attack;
        this.expReward = exp;
        this.goldReward = gold;
        this.name = name;
        this.melee = melee;
        this.type = type;
        sprite = new Sprite("/monspx/" + spriteKey + ".sprite", "/monster/" + imageKey + ".png");
        // Axis argument 0 gives x, 1 gives y.
        homeX = owner.enemyHomePos(slot, monsterId, 0);
        homeY = owner.enemyHomePos(slot, monsterId, 1);
        sprite.setPosition(homeX, homeY);
        labelX = owner.enemyLabelPos(slot, monsterId, 0);
        labelY = owner.enemyLabelPos(slot, monsterId, 1);
        centerX = owner.enemyCenterPos(slot, monsterId, 0);
        centerY = owner.enemyCenterPos(slot, monsterId, 1);
    }

    public final void initMonsterWithAltSprite(int hp, int speed, int attack, int exp, int gold, String spriteKey, String imageKey, String name, String effectKey, boolean melee, int type, boolean hasEffect, int hitFrame, int endFrame) {
        initMonster(hp, speed, attack, exp, gold, spriteKey, imageKey, name, melee, type, hasEffect);
        // The effect's sprite data and image share one key; hitFrame and endFrame are frames of
        // this effect.
        effect = new Sprite("/monspx/" + effectKey + ".sprite", "/monster/" + effectKey + ".png");
        this.hitFrame = hitFrame;
        this.endFrame = endFrame;
    }

    // The ailment this enemy's hits may cause: 1 poison, 2 stun, 3 seal.
    public final void setAilment(int ailment) {
        this.ailment = ailment;
    }

    // Where a melee enemy of each type stands to hit hero one (x1, y1) or hero two (x2, y2).
    public final void setMeleeTargets(int[] x1, int[] y1, int[] x2, int[] y2) {
        meleeX = new int[x1.length * 2];
        meleeY = new int[y1.length * 2];
        copyTargets(meleeX, meleeY, x1, y1, x2, y2);
    }

    // Where a ranged enemy's effect of each type plays on hero one (x1, y1) or hero two (x2, y2).
    public final void setRangedTargets(int[] x1, int[] y1, int[] x2, int[] y2) {
        rangedX = new int[x1.length * 2];
        rangedY = new int[y1.length * 2];
        copyTargets(rangedX, rangedY, x1, y1, x2, y2);
    }

    private void copyTargets(int[] xs, int[] ys, int[] x1, int[] y1, int[] x2, int[] y2) {
        // Hero one's targets fill the first n entries and hero two's the next n, so act finds hero
        // two's at type + n; e.g. n = 3 and type 1 give entry 4.
        int n = x1.length;
        for (int i = 0; i < n; i++) {
            xs[i] = x1[i];
            ys[i] = y1[i];
            xs[n + i] = x2[i];
            ys[n + i] = y2[i];
            // The same shift as the heroes' own positions on the wide screen.
            if (main.GameMidlet.screenType == 2) {
                xs[i] += 47;
                ys[i] += 64;
                xs[n + i] += 47;
                ys[n + i] += 82;
            }
        }
    }

    public boolean isReady() {
        if (hp <= 0 || acting) return false;
        // Each call adds speed; at 100 or more the enemy is ready and the gauge restarts at 0,
        // dropping the excess. Speed 30 gives 30, 60, 90, then true on the fourth call. A dead or
        // acting enemy keeps its gauge.
        gauge += speed;
        if (gauge < 100) return false;
        gauge = 0;
        return true;
    }

    private void strike() {
        // Set on every hit, with or without an ailment; the ranged path does not strike again
        // while it is still set.
        owner.showingHit = true;
        // A hit that lands may leave the enemy's ailment on the hero, one time in four.
        if (ailment == 0 || owner.hitMode == 2 || Math.abs(Game.random.nextInt() % 4) != 0) return;
        if (owner.attackSide == 1 && owner.hud.immuneOne == 0) { owner.hud.statusOne = ailment; owner.hud.statusTurnsOne = 1; }
        if (owner.attackSide == 2 && owner.hud.immuneTwo == 0) { owner.hud.statusTwo = ailment; owner.hud.statusTurnsTwo = 1; }
    }

    private void act() {
        if (step == 0) {
            // The target is a living hero, picked at random while both stand.
            if (owner.stage.stats.hp <= 0) owner.attackSide = 2;
            else if (owner.stage.stats.altHp <= 0) owner.attackSide = 1;
            else owner.attackSide = (byte) (Math.abs(Game.random.nextInt() % 2) + 1);
            owner.rollEnemyHit();
            direction = owner.attackSide;
            int row = type;
            if (owner.attackSide == 2) row += melee ? meleeX.length / 2 : rangedX.length / 2;
            if (melee) { targetX = meleeX[row]; targetY = meleeY[row]; }
            else { targetX = rangedX[row]; targetY = rangedY[row]; }
        }
        // step counts calls to act; the first call after acting is set runs the target setup and
        // then becomes step 1.
        step++;
        if (!melee) {
            // A ranged enemy stays in place; its effect plays on the hero, hits at hitFrame and
            // ends at endFrame.
            if (step == 1) { sprite.setAction(1); effect.setAction(0); effect.setPosition(targetX, targetY); effectShown = true; }
            // step > 1 keeps the call that just restarted the effect from counting as its hit or
            // end frame; the frame tested is the one the previous draw advanced to.
            if (effect.frame == hitFrame && !owner.showingHit && step > 1) strike();
            if (effect.frame == endFrame && step > 1) { effectShown = false; sprite.setAction(0); acting = false; step = 0; }
            return;
        }
        // A melee enemy runs to the hero in 4 frames, hits 2 frames later and runs back in 4.
        if (step <= 4) sprite.setPosition(homeX + (targetX - homeX) * step / 4, homeY + (targetY - homeY) * step / 4);
        if (step == 4) sprite.setAction(1);
        if (step == 6) strike();
        if (step == 8) { retreating = true; sprite.setAction(0); }
        // Steps 9 to 12 run the same path backwards and land exactly on home at step 12.
        if (step > 8) sprite.setPosition(targetX + (homeX - targetX) * (step - 8) / 4, targetY + (homeY - targetY) * (step - 8) / 4);
        if (step == 12) { retreating = false; acting = false; step = 0; }
    }

    public void draw(Graphics g) {
        if (acting) act();
        // A hero's blow shakes the enemy for 6 frames.
        int dx = 0;
        // hitTimer 0, 2 and 4 shift the sprite 2 px left, 1, 3 and 5 shift it right, and the sixth
        // frame ends the shake.
        if (hit) { dx = (hitTimer & 1) == 0 ? -2 : 2; if (++hitTimer > 5) { hit = false; hitTimer = 0; } }
        if (sprite.visible) {
            // The offset lasts only for this paint, so the position act set is kept.
            sprite.move(dx, 0);
            sprite.paint(g);
            sprite.move(-dx, 0);
            sprite.nextFrame();
        }
        if (effectShown) { effect.paint(g); effect.nextFrame(); }
    }

    public void release() {
        // Clears the image references before dropping the sprites; draw must not run after this.
        if (sprite != null) sprite.image = null;
        sprite = null;
        if (effect != null) effect.image = null;
        effect = null;
    }
}
