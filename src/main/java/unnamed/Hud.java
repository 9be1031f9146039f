/*
 * BattleScreen drives this class. update fills each standing hero's gauge, and startTurn hands
 * that hero the turn through the owner's side and menu state. The attack and skill methods set the
 * hero's pose and place, then create and position the effect sprite from the path tables or the
 * owner's position methods. drawHeroes, the drawHit methods and drawStatus paint every frame. A
 * faint sprite exists only while its hero is down.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * The heroes' side of a battle: their sprites and places, the effects of their attacks, skills and
 * items, their ailments, the HP/MP readout and the turn timing that opens the command menu.
 * Hero actions: 0 idle, 1 victory, 2 attack, 3-6 skills A-D, 7 item, the last one down.
 */
public class Hud {
    public BattleScreen owner;
    public InfoPanel party;
    /**
     * Hero one's position for each action, indexed by action number. The last entry is the fallen
     * pose.
     */
    public int[] heroOneX;
    public int[] heroOneY;
    public int[] heroTwoX;
    public int[] heroTwoY;
    /**
     * Where skill A's effect lands, indexed by monster id. The Single table is used for a target
     * in slot 0, Upper for slot 1 and Lower for slot 2, as chosen in pathX.
     */
    public int[] firstPathSingleX;
    public int[] firstPathSingleY;
    public int[] firstPathUpperX;
    public int[] firstPathUpperY;
    public int[] firstPathLowerX;
    public int[] firstPathLowerY;
    /**
     * The same kind of table for skill B of hero one.
     */
    public int[] secondPathSingleX;
    public int[] secondPathSingleY;
    public int[] secondPathUpperX;
    public int[] secondPathUpperY;
    public int[] secondPathLowerX;
    public int[] secondPathLowerY;
    /**
     * The same kind of table for hero two's attack.
     */
    public int[] thirdPathSingleX;
    public int[] thirdPathSingleY;
    public int[] thirdPathUpperX;
    public int[] thirdPathUpperY;
    public int[] thirdPathLowerX;
    public int[] thirdPathLowerY;
    /**
     * The same kind of table for hero two's skill A.
     */
    public int[] fourthPathSingleX;
    public int[] fourthPathSingleY;
    public int[] fourthPathUpperX;
    public int[] fourthPathUpperY;
    public int[] fourthPathLowerX;
    public int[] fourthPathLowerY;
    public Sprite heroOne;
    public Sprite heroTwo;
    public Sprite effect;
    public Sprite faintOne;
    public Sprite faintTwo;
    /**
     * 2 means down, set by idle when HP is 0 or less. Otherwise 0 is set there and action poses
     * are set elsewhere.
     */
    public int stateOne;
    public int stateTwo;
    /**
     * 0 means no ailment. A non-zero value is the ailment number and selects column status - 1 of
     * the icon strip.
     */
    public int statusOne;
    public int statusTwo;
    public int statusTurnsOne;
    public int statusTurnsTwo;
    /**
     * Turns of immunity left, counted down at the start of that hero's turn.
     */
    public int immuneOne;
    public int immuneTwo;
    /**
     * Turn gauges, filled until they reach 100.
     */
    public int timeOne;
    public int timeTwo;
    /**
     * A vertical offset applied only to a fallen hero's sprite while it is drawn.
     */
    public int shakeY;
    public boolean effectPlaying;
    public boolean showEffect;
    public boolean showAreaEffect;
    /**
     * Area-skill hit points, indexed by target slot 0 to 2, for drawHit.
     */
    public int[] hitX = new int[3];
    public int[] hitY = new int[3];

    public Hud(BattleScreen owner, InfoPanel party) {
        this.owner = owner;
        this.party = party;
        heroOne = new Sprite("/sprite/hero1.sprite", "/img/hero1.png");
        heroTwo = new Sprite("/sprite/hero2.sprite", "/img/hero2.png");
    }

    // =========================================================
    // Turn timing (runs only while no enemy is ready)
    // =========================================================
    public void update() {
        // 飞云丹 (speed-up counters) makes a hero's gauge fill 50% faster.
        if (stateOne != 2) {
            // The gauge gains 5 per update, giving a turn after 20 updates. With a speed-up it
            // gains 7, giving a turn after 15 updates, since 7 × 15 = 105. The return lets only
            // one turn start per update, so hero two's gauge waits until the next one.
            timeOne += owner.speedUpLeft != 0 ? 7 : 5;
            if (timeOne >= 100) { timeOne = 0; startTurn(1); return; }
        }
        if (stateTwo != 2) {
            timeTwo += owner.speedUpRight != 0 ? 7 : 5;
            if (timeTwo >= 100) { timeTwo = 0; startTurn(2); }
        }
    }

    private void startTurn(int side) {
        // Menu state 0 opens the command menu for the given side. The speed-up and immunity
        // counters for that hero drop by one per turn and never go below 0.
        owner.inFight = true;
        owner.side = (byte) side;
        owner.menuState = 0;
        int status;
        if (side == 1) {
            if (owner.speedUpLeft != 0) owner.speedUpLeft--;
            if (immuneOne != 0) immuneOne--;
            status = statusOne;
        } else {
            if (owner.speedUpRight != 0) owner.speedUpRight--;
            if (immuneTwo != 0) immuneTwo--;
            status = statusTwo;
        }
        // Poison takes attackDamage before the commands open; stun and seal lose the turn.
        if (status == 1) { owner.flinch = true; owner.menuState = -3; }
        else if (status != 0) owner.menuState = -1;
    }

    // =========================================================
    // Hero states
    // =========================================================
    public void idle() {
        // The last action index is the fallen pose.
        int down = heroOneX.length - 1;
        if (party.hp <= 0) {
            // The faint sprite is made once and kept while the hero stays down. The owner's frame
            // flag is 3 when down, 2 with an ailment and 0 otherwise.
            stateOne = 2; timeOne = 0; owner.frameLeft = 3;
            if (faintOne == null) { faintOne = new Sprite("/sprite/hero1.sprite", "/img/hero1.png"); faintOne.setAction(down); faintOne.setPosition(heroOneX[down], heroOneY[down]); }
        } else {
            stateOne = 0; faintOne = null; owner.frameLeft = statusOne != 0 ? 2 : 0;
        }
        // The main sprite is reset to action 0 even when the hero is down. drawHero then paints
        // the faint sprite in its place.
        heroOne.setAction(0); heroOne.setPosition(heroOneX[0], heroOneY[0]);
        down = heroTwoX.length - 1;
        if (party.altHp <= 0) {
            stateTwo = 2; timeTwo = 0; owner.frameRight = 3;
            if (faintTwo == null) { faintTwo = new Sprite("/sprite/hero2.sprite", "/img/hero2.png"); faintTwo.setAction(down); faintTwo.setPosition(heroTwoX[down], heroTwoY[down]); }
        } else {
            stateTwo = 0; faintTwo = null; owner.frameRight = statusTwo != 0 ? 2 : 0;
        }
        heroTwo.setAction(0); heroTwo.setPosition(heroTwoX[0], heroTwoY[0]);
    }

    public void celebrate() {
        // Only heroes still standing take the victory pose.
        if (stateOne != 2) startAction(heroOne, heroOneX, heroOneY, 1);
        if (stateTwo != 2) startAction(heroTwo, heroTwoX, heroTwoY, 1);
    }

    // 无依丹: no ailment for 3 turns, and the present ones are cured.
    public void applySpecial() {
        // Both heroes get 3 turns of immunity, counted down in startTurn.
        immuneOne = 3; immuneTwo = 3;
        cureStatus(1); cureStatus(2);
    }

    public void cureStatus(int hero) {
        if (hero == 1) { statusOne = 0; statusTurnsOne = 0; } else { statusTwo = 0; statusTurnsTwo = 0; }
    }

    private void startAction(Sprite hero, int[] xs, int[] ys, int action) {
        hero.setAction(action);
        hero.setPosition(xs[action], ys[action]);
    }

    // =========================================================
    // Attacks, skills and items
    // =========================================================
    private int slotOf(int targetIdx) {
        // The target fighter's slot chooses which table in a path set gives the effect's place.
        return owner.fighters[targetIdx].slot;
    }

    private void loadEffect(String name, int x, int y) {
        playEffect(name);
        effect.setPosition(x, y);
    }

    private int pathX(int slot, int id, int[] single, int[] upper, int[] lower) {
        // Used for both coordinates. Slot 0 picks the Single table and slot 1 the Upper table. Any
        // other slot falls through to the Lower table.
        return slot == 0 ? single[id] : slot == 1 ? upper[id] : lower[id];
    }

    // Hero one runs up to the enemy and cuts.
    public void attackOne(int monsterId, int targetIdx) {
        int slot = slotOf(targetIdx);
        heroOne.setAction(2);
        // Index 0 of the owner's position method gives x and index 1 gives y, both for this slot
        // and monster.
        heroOne.setPosition(owner.attackOnePos(slot, monsterId, 0), owner.attackOnePos(slot, monsterId, 1));
    }

    public void skillOneA(int monsterId, int targetIdx) {
        int slot = slotOf(targetIdx);
        startAction(heroOne, heroOneX, heroOneY, 3);
        loadEffect("s11", pathX(slot, monsterId, firstPathSingleX, firstPathUpperX, firstPathLowerX), pathX(slot, monsterId, firstPathSingleY, firstPathUpperY, firstPathLowerY));
    }

    // Skill B closes in on the enemy before the blow.
    public void skillOneB(int monsterId, int targetIdx) {
        int slot = slotOf(targetIdx);
        heroOne.setAction(4);
        heroOne.setPosition(owner.skillOneBPos(slot, monsterId, 0), owner.skillOneBPos(slot, monsterId, 1));
        loadEffect("s12", pathX(slot, monsterId, secondPathSingleX, secondPathUpperX, secondPathLowerX), pathX(slot, monsterId, secondPathSingleY, secondPathUpperY, secondPathLowerY));
    }

    public void skillOneC() {
        startAction(heroOne, heroOneX, heroOneY, 5);
        playEffect("s13");
        // One effect sprite serves every target. Each fighter's hit point is stored under its slot
        // so drawHit can paint the effect at every target.
        for (int i = 0; i < owner.fighters.length; i++) { int s = slotOf(i); hitX[s] = owner.skillOneCHitPos(s, owner.fighters[i].monsterId, 0); hitY[s] = owner.skillOneCHitPos(s, owner.fighters[i].monsterId, 1); }
    }

    public void skillOneD() {
        startAction(heroOne, heroOneX, heroOneY, 6);
        playEffect("s14");
        for (int i = 0; i < owner.fighters.length; i++) { int s = slotOf(i); hitX[s] = owner.skillOneDHitPos(s, owner.fighters[i].monsterId, 0); hitY[s] = owner.skillOneDHitPos(s, owner.fighters[i].monsterId, 1); }
    }

    public void attackTwo(int monsterId, int targetIdx) {
        int slot = slotOf(targetIdx);
        startAction(heroTwo, heroTwoX, heroTwoY, 2);
        loadEffect("s20", pathX(slot, monsterId, thirdPathSingleX, thirdPathUpperX, thirdPathLowerX), pathX(slot, monsterId, thirdPathSingleY, thirdPathUpperY, thirdPathLowerY));
    }

    public void skillTwoA(int monsterId, int targetIdx) {
        int slot = slotOf(targetIdx);
        startAction(heroTwo, heroTwoX, heroTwoY, 3);
        loadEffect("s21", pathX(slot, monsterId, fourthPathSingleX, fourthPathUpperX, fourthPathLowerX), pathX(slot, monsterId, fourthPathSingleY, fourthPathUpperY, fourthPathLowerY));
    }

    public void skillTwoB(int monsterId, int targetIdx) {
        int slot = slotOf(targetIdx);
        startAction(heroTwo, heroTwoX, heroTwoY, 4);
        loadEffect("s22", owner.skillTwoBEffectPos(slot, monsterId, 0), owner.skillTwoBEffectPos(slot, monsterId, 1));
    }

    public void skillTwoC() {
        startAction(heroTwo, heroTwoX, heroTwoY, 5);
        playEffect("s23");
        for (int i = 0; i < owner.fighters.length; i++) { int s = slotOf(i); hitX[s] = owner.skillTwoCHitPos(s, owner.fighters[i].monsterId, 0); hitY[s] = owner.skillTwoCHitPos(s, owner.fighters[i].monsterId, 1); }
    }

    public void skillTwoD() {
        startAction(heroTwo, heroTwoX, heroTwoY, 6);
        playEffect("s24");
        for (int i = 0; i < owner.fighters.length; i++) { int s = slotOf(i); hitX[s] = owner.skillTwoDHitPos(s, owner.fighters[i].monsterId, 0); hitY[s] = owner.skillTwoDHitPos(s, owner.fighters[i].monsterId, 1); }
    }

    public void useItemOne() {
        startAction(heroOne, heroOneX, heroOneY, 7);
    }

    public void useItemTwo() {
        startAction(heroTwo, heroTwoX, heroTwoY, 7);
    }

    public void playEffect(String name) {
        // Each call builds a new effect sprite and drops the previous one.
        effect = new Sprite("/sprite/" + name + ".sprite", "/img/" + name + ".png");
    }

    public void stopEffect() {
        // This only hides the effect. The sprite is kept until the next playEffect or release.
        showEffect = false;
        showAreaEffect = false;
    }

    // =========================================================
    // Drawing
    // =========================================================
    private void drawHero(Graphics g, Sprite hero, Sprite faint, boolean down) {
        Sprite s = down ? faint : hero;
        int dy = down ? shakeY : 0;
        // The shake offset is removed again after painting, so the stored position does not drift.
        // A fallen sprite is never advanced to its next frame.
        s.move(0, dy);
        s.paint(g);
        s.move(0, -dy);
        if (!down) hero.nextFrame();
    }

    public void drawHeroes(Graphics g) {
        drawHero(g, heroOne, faintOne, stateOne == 2);
        drawHero(g, heroTwo, faintTwo, stateTwo == 2);
        // A single effect advances one frame per draw. The party-item branch paints the same
        // sprite once over each standing hero and advances it once, so both copies show the same
        // frame.
        if (showEffect) { effect.paint(g); effect.nextFrame(); }
        else if (effectPlaying) {
            // A party item (fz) plays over each standing hero.
            if (stateOne != 2) { effect.setPosition(owner.statLeftX, owner.statLeftY); effect.paint(g); }
            if (stateTwo != 2) { effect.setPosition(owner.statRightX, owner.statRightY); effect.paint(g); }
            effect.nextFrame();
        }
    }

    public void advanceHit() {
        // The area effect advances once per frame here, while drawHit may paint it up to three
        // times in that frame.
        if (showAreaEffect) effect.nextFrame();
    }

    private void drawHit(Graphics g, int slot) {
        if (!showAreaEffect) return;
        effect.setPosition(hitX[slot], hitY[slot]);
        effect.paint(g);
    }

    public void drawHitCenter(Graphics g) {
        drawHit(g, 0);
    }

    public void drawHitUpper(Graphics g) {
        drawHit(g, 1);
    }

    public void drawHitLower(Graphics g) {
        drawHit(g, 2);
    }

    // HP and MP beside each portrait on the bottom bar, and the ailment icon over each hero.
    public void drawStatus(Graphics g) {
        // Each screen type sets the bar's y, the portrait width and the second hero's column. Type
        // 2 uses y 271, width 45 and x 93.
        int y = 185, w = 32, x2 = 72;
        if (GameMidlet.screenType == 1) y = 173;
        else if (GameMidlet.screenType == 2) { y = 271; w = 45; x2 = 93; }
        // On type 2, hero one's HP is drawn at x 50, y 279, and MP 12 px lower.
        drawValue(g, party.hp, party.maxHp, 5 + w, y + 8);
        drawValue(g, party.mp, party.maxMp, 5 + w, y + 20);
        drawValue(g, party.altHp, party.altMaxHp, x2 + 2 + w, y + 8);
        drawValue(g, party.altMp, party.altMaxMp, x2 + 2 + w, y + 20);
        if (statusOne != 0 && stateOne != 2) drawIcon(g, statusOne, owner.leftHudX, owner.leftHudY);
        if (statusTwo != 0 && stateTwo != 2) drawIcon(g, statusTwo, owner.rightHudX, owner.rightHudY);
    }

    // nn.png: 5x7 digits 0-9 and then '/'.
    private void drawValue(Graphics g, int value, int max, int x, int y) {
        String s = value + "/" + max;
        for (int i = 0; i < s.length(); i++) {
            // Each character picks a 5 px column of the strip: a digit uses its value, and '/'
            // uses 10. The clip shows one 5x7 cell, and characters sit 6 px apart. For example,
            // '7' draws the image at x - 35.
            int k = s.charAt(i) == '/' ? 10 : s.charAt(i) - '0';
            g.setClip(x + i * 6, y, 5, 7);
            g.drawImage(owner.nnImage, x + i * 6 - k * 5, y, 20);
        }
        // The full 240x320 clip is restored after the readout.
        g.setClip(0, 0, 240, 320);
    }

    // ic.png: 12x12 icons for poison, stun and seal.
    private void drawIcon(Graphics g, int status, int x, int y) {
        g.setClip(x, y, 12, 12);
        // Status 1 shows column 0, so each ailment shifts the image left by 12 px.
        g.drawImage(owner.iconImage, x - (status - 1) * 12, y, 20);
        g.setClip(0, 0, 240, 320);
    }

    public void release() {
        // The hero sprites' images and all sprite references are cleared. The Hud must not draw
        // again after this call.
        heroOne.image = null; heroOne = null;
        heroTwo.image = null; heroTwo = null;
        effect = null; faintOne = null; faintTwo = null;
    }
}
