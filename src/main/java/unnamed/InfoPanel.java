/*
 * Paints one stats page of a menu and switches it between two stored value sets. paint draws
 * bevelled frames and label pieces cut from the shared sheet images[10]. It then draws the
 * numbers, experience bar and title for whichever set detailsShown picks. handleKey flips that
 * flag, so the next paint shows the other set. All images and drawing helpers come from the
 * MenuScreen passed to the constructor. valueFor and scaledValueFor read the attack pair, and
 * select passes a zone straight to that screen's levelUp.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * Menu page that shows one of two sets of values, switched with the select key.
 */
public final class InfoPanel {

    /**
     * Source of every image, number, title and tab drawn here, and the target of levelUp. paint
     * dereferences it on every call, so it must not be null.
     */
    public MenuScreen state;
    /**
     * Each plain field is drawn while detailsShown is false, and its alt partner while it is true. Both
     * sets are kept, and the toggle only picks which one to paint.
     */
    public int level;
    public int altLevel;
    public int exp;
    public int altExp;
    public int nextExp;
    public int altNextExp;
    public int hp;
    public int altHp;
    public int maxHp;
    public int altMaxHp;
    public int mp;
    public int altMp;
    public int maxMp;
    public int altMaxMp;
    public int attack;
    public int altAttack;
    public int defense;
    public int altDefense;
    public int constitution;
    public int altConstitution;
    public int strength;
    public int altStrength;
    public int agility;
    public int altAgility;
    public int gold;
    public int energy = 36;
    /**
     * This starts false, so the plain fields show until the select key is first pressed.
     */
    public boolean detailsShown;

    /**
     * Only stores the screen. Every value field keeps its Java default of 0 (energy starts at 36)
     * until outside code assigns it.
     */
    public InfoPanel(MenuScreen state) {
        this.state = state;
    }

    /**
     * Draws in a fixed order: frames and static labels, then the active value set, then the title
     * and page tabs. Labels are cut from images[10] by setting a clip and drawing the whole sheet
     * shifted. Each group ends by resetting the clip to the full 240 by 320 area so later drawing
     * is not cut off.
     */
    public final void paint(Graphics g) {
        // The whole layout moves by one offset. When screenType is 2, every element moves by 32
        // right and 50 down, so the level number at 143,29 lands at 175,79. Any other screenType
        // leaves the offset at zero.
        int dx = 0, dy = 0;
        if(GameMidlet.screenType == 2) {
            dx = 32;
            dy = 50;
        }
        UiPainter.drawInventoryGrid(g, this.state.images[0], 61, 25);
        UiPainter.drawShopGrid(g, this.state.images[0], 12, 111);
        // Only the clip window shows, so the image's position selects which part of the sheet
        // appears. With the clip at x 107 and the sheet drawn at x 57, sheet columns 50 to 74 fill
        // the 25-pixel window. Anchor 20 is Graphics.TOP | Graphics.LEFT.
        g.setClip(107+dx, 27+dy, 25, 13);
        g.drawImage(this.state.images[10], 57+dx, 27+dy, 20);
        g.setClip(135+dx, 29+dy, 4, 8);
        g.drawImage(this.state.images[10], 69+dx, -98+dy, 20);
        // Reset before the bevel frames, which lie outside the clips just used.
        g.setClip(0, 0, 240, 320);
        UiPainter.drawBevelRect(g, 5+dx, 23+dy, 54, 64);
        UiPainter.drawBevelRect(g, 61+dx, 25+dy, 41, 17);
        UiPainter.drawBevelRect(g, 104+dx, 25+dy, 67, 17);
        UiPainter.drawBevelRect(g, 62+dx, 56+dy, 108, 17);
        UiPainter.drawBevelRect(g, 62+dx, 72+dy, 108, 17);
        UiPainter.drawBevelRect(g, 62+dx, 88+dy, 108, 17);
        // The large lower frame holds the five stat rows drawn below. Each row is 18 pixels below
        // the last, from y 111 to 183.
        UiPainter.drawBevelRect(g, 10+dx, 109+dy, 118, 91);
        g.setClip(72+dx, 47+dy, 50, 8);
        g.drawImage(this.state.images[10], 72+dx, -73+dy, 20);
        g.setClip(122+dx, 47+dy, 40, 8);
        g.drawImage(this.state.images[10], 122+dx, -81+dy, 20);
        g.setClip(66+dx, 62+dy, 7, 7);
        g.drawImage(this.state.images[10], 14+dx, -56+dy, 20);
        g.setClip(66+dx, 78+dy, 7, 7);
        g.drawImage(this.state.images[10], 7+dx, -40+dy, 20);
        g.setClip(66+dx, 94+dy, 7, 7);
        g.drawImage(this.state.images[10], 0+dx, -24+dy, 20);
        g.setClip(74+dx, 58+dy, 25, 13);
        g.drawImage(this.state.images[10], 24+dx, 45+dy, 20);
        g.setClip(74+dx, 74+dy, 25, 13);
        g.drawImage(this.state.images[10], 24+dx, 48+dy, 20);
        g.setClip(74+dx, 90+dy, 25, 13);
        g.drawImage(this.state.images[10], 24+dx, 51+dy, 20);
        g.setClip(102+dx, 61+dy, 4, 8);
        g.drawImage(this.state.images[10], 36+dx, -66+dy, 20);
        g.setClip(102+dx, 76+dy, 4, 8);
        g.drawImage(this.state.images[10], 36+dx, -51+dy, 20);
        g.setClip(102+dx, 92+dy, 4, 8);
        g.drawImage(this.state.images[10], 36+dx, -35+dy, 20);
        g.setClip(131+dx, 59+dy, 5, 10);
        g.drawImage(this.state.images[10], 61+dx, -67+dy, 20);
        g.setClip(131+dx, 75+dy, 5, 10);
        g.drawImage(this.state.images[10], 61+dx, -51+dy, 20);
        g.setClip(131+dx, 91+dy, 5, 10);
        g.drawImage(this.state.images[10], 61+dx, -35+dy, 20);
        g.setClip(12+dx, 111+dy, 15, 15);
        g.drawImage(this.state.images[10], -63+dx, 20+dy, 20);
        g.setClip(12+dx, 129+dy, 15, 15);
        g.drawImage(this.state.images[10], -63+dx, 23+dy, 20);
        // This row's icon is built from two clipped pieces, 10 and 5 pixels wide, taken from
        // different parts of the sheet. The same is done at 165.
        g.setClip(12+dx, 147+dy, 10, 15);
        g.drawImage(this.state.images[10], -78+dx, 41+dy, 20);
        g.setClip(22+dx, 147+dy, 5, 15);
        g.drawImage(this.state.images[10], -73+dx, 26+dy, 20);
        g.setClip(12+dx, 165+dy, 10, 15);
        g.drawImage(this.state.images[10], -78+dx, 74+dy, 20);
        g.setClip(22+dx, 165+dy, 5, 15);
        g.drawImage(this.state.images[10], -68+dx, 44+dy, 20);
        g.setClip(12+dx, 183+dy, 15, 15);
        g.drawImage(this.state.images[10], -63+dx, 62+dy, 20);
        g.setClip(31+dx, 112+dy, 25, 13);
        g.drawImage(this.state.images[10], -19+dx, 60+dy, 20);
        g.setClip(31+dx, 130+dy, 25, 13);
        g.drawImage(this.state.images[10], -19+dx, 65+dy, 20);
        g.setClip(31+dx, 148+dy, 25, 13);
        g.drawImage(this.state.images[10], -19+dx, 70+dy, 20);
        g.setClip(31+dx, 166+dy, 25, 13);
        g.drawImage(this.state.images[10], -19+dx, 75+dy, 20);
        g.setClip(31+dx, 184+dy, 25, 13);
        g.drawImage(this.state.images[10], -19+dx, 80+dy, 20);
        g.setClip(59+dx, 115+dy, 4, 8);
        g.drawImage(this.state.images[10], -7+dx, -12+dy, 20);
        g.setClip(59+dx, 133+dy, 4, 8);
        g.drawImage(this.state.images[10], -7+dx, 6+dy, 20);
        g.setClip(59+dx, 151+dy, 4, 8);
        g.drawImage(this.state.images[10], -7+dx, 24+dy, 20);
        g.setClip(59+dx, 169+dy, 4, 8);
        g.drawImage(this.state.images[10], -7+dx, 42+dy, 20);
        g.setClip(59+dx, 187+dy, 4, 8);
        g.drawImage(this.state.images[10], -7+dx, 60+dy, 20);
        g.setClip(0, 0, 240, 320);
        if(this.detailsShown) {
            // The portrait box shows sheet rows 0 to 59 here. The other branch draws the sheet 60
            // pixels higher to show rows 60 to 119. Both use sheet columns 0 to 49.
            g.setClip(7+dx, 25+dy, 50, 60);
            g.drawImage(this.state.images[10], 7+dx, 25+dy, 20);
            g.setClip(0, 0, 240, 320);
            // Each two-value row draws the current value at x 124 with false and its maximum at x
            // 136 with true. Single values all pass true.
            this.state.drawNumber(this.state.images[6], g, altLevel, 143+dx, 29+dy, true);
            this.state.drawNumber(this.state.images[6], g, altExp, 124+dx, 60+dy, false);
            this.state.drawNumber(this.state.images[6], g, altNextExp, 136+dx, 60+dy, true);
            this.state.drawNumber(this.state.images[6], g, altHp, 124+dx, 76+dy, false);
            this.state.drawNumber(this.state.images[6], g, altMaxHp, 136+dx, 76+dy, true);
            this.state.drawNumber(this.state.images[6], g, altMp, 124+dx, 92+dy, false);
            this.state.drawNumber(this.state.images[6], g, altMaxMp, 136+dx, 92+dy, true);
            this.state.drawNumber(this.state.images[6], g, altAttack, 66+dx, 114+dy, true);
            this.state.drawNumber(this.state.images[6], g, altDefense, 66+dx, 132+dy, true);
            this.state.drawNumber(this.state.images[6], g, altConstitution, 66+dx, 150+dy, true);
            this.state.drawNumber(this.state.images[6], g, altStrength, 66+dx, 168+dy, true);
            this.state.drawNumber(this.state.images[6], g, altAgility, 66+dx, 186+dy, true);
            // The experience bar is six 1-pixel lines of different colours, all the same width,
            // held inside a 76 by 6 clip.
            g.setClip(85+dx, 48+dy, 76, 6);
            g.setColor(15131371);
            // altNextExp must be at least 76. Below that, altNextExp / 76 is 0 and the division throws
            // ArithmeticException. The width moves in whole steps: altNextExp 800 gives 800 / 76 = 10
            // per pixel, so altExp 400 fills 40 of the 76 pixels. The clip cuts off anything
            // wider than 76.
            g.fillRect(85+dx, 48+dy, altExp / (altNextExp / 76), 1);
            g.setColor(16710398);
            g.fillRect(85+dx, 49+dy, altExp / (altNextExp / 76), 1);
            g.setColor(15131371);
            g.fillRect(85+dx, 50+dy, altExp / (altNextExp / 76), 1);
            g.setColor(13421772);
            g.fillRect(85+dx, 51+dy, altExp / (altNextExp / 76), 1);
            g.setColor(10327956);
            g.fillRect(85+dx, 52+dy, altExp / (altNextExp / 76), 1);
            g.setColor(2764346);
            g.fillRect(85+dx, 53+dy, altExp / (altNextExp / 76), 1);
            g.setClip(0, 0, 240, 320);
        } else {
            // Same layout as the details branch, but with the plain fields and the portrait taken
            // 60 rows further down the sheet.
            g.setClip(7+dx, 25+dy, 50, 60);
            g.drawImage(this.state.images[10], 7+dx, 25+dy-60, 20);
            g.setClip(0, 0, 240, 320);
            this.state.drawNumber(this.state.images[6], g, level, 143+dx, 29+dy, true);
            this.state.drawNumber(this.state.images[6], g, exp, 124+dx, 60+dy, false);
            this.state.drawNumber(this.state.images[6], g, nextExp, 136+dx, 60+dy, true);
            this.state.drawNumber(this.state.images[6], g, hp, 124+dx, 76+dy, false);
            this.state.drawNumber(this.state.images[6], g, maxHp, 136+dx, 76+dy, true);
            this.state.drawNumber(this.state.images[6], g, mp, 124+dx, 92+dy, false);
            this.state.drawNumber(this.state.images[6], g, maxMp, 136+dx, 92+dy, true);
            this.state.drawNumber(this.state.images[6], g, attack, 66+dx, 114+dy, true);
            this.state.drawNumber(this.state.images[6], g, defense, 66+dx, 132+dy, true);
            this.state.drawNumber(this.state.images[6], g, constitution, 66+dx, 150+dy, true);
            this.state.drawNumber(this.state.images[6], g, strength, 66+dx, 168+dy, true);
            this.state.drawNumber(this.state.images[6], g, agility, 66+dx, 186+dy, true);
            g.setClip(85+dx, 48+dy, 76, 6);
            g.setColor(15131371);
            // The same rule holds for the other pair: nextExp below 76 throws here.
            g.fillRect(85+dx, 48+dy, exp / (nextExp / 76), 1);
            g.setColor(16710398);
            g.fillRect(85+dx, 49+dy, exp / (nextExp / 76), 1);
            g.setColor(15131371);
            g.fillRect(85+dx, 50+dy, exp / (nextExp / 76), 1);
            g.setColor(13421772);
            g.fillRect(85+dx, 51+dy, exp / (nextExp / 76), 1);
            g.setColor(10327956);
            g.fillRect(85+dx, 52+dy, exp / (nextExp / 76), 1);
            g.setColor(2764346);
            g.fillRect(85+dx, 53+dy, exp / (nextExp / 76), 1);
            g.setClip(0, 0, 240, 320);
        }
        // The title variant follows the flag: 1 while details are shown, 0 otherwise.
        if(this.detailsShown) {
            this.state.drawTitle(g, 57+dx, 27+dy, 1);
        } else {
            this.state.drawTitle(g, 57+dx, 27+dy, 0);
        }
        // Drawn after the value sets, so the tabs sit on top of anything painted beneath them.
        this.state.drawPageTab(g, 139+dx, 194+dy, 0);
        // Only screenType 1 puts this tab at y 95; every other type uses 88. With screenType 2 the
        // offset then gives y 138.
        if(GameMidlet.screenType == 1) {
            this.state.drawPageTab(g, 8+dx, 95+dy, 8);
        } else {
            this.state.drawPageTab(g, 8+dx, 88+dy, 8);
        }
    }

    // 1 selects the first value set, 2 the second; anything else gives 0
    public final int valueFor(int index) {
        // Stays 0 for any index other than 1 or 2, including 0 and negative values.
        int value = 0;
        if(index == 1) {
            // Index 1 reads the plain field, the one painted while details are hidden.
            value = this.attack;
        } else if(index == 2) {
            // Index 2 reads the alt field, the one painted while details are shown.
            value = this.altAttack;
        }
        return value;
    }

    // modes 0 and 2 scale by 1.5, all others by 2
    public final int scaledValueFor(int index, int mode) {
        // Calls valueFor twice with the same index. The 1.5 case adds half the value, rounded
        // down. For attack 7, mode 0 gives 7 + 3 = 10 and mode 1 gives 14. For a negative value
        // such as -7, the shift rounds toward minus infinity, giving -7 + -4 = -11.
        return (mode == 0 || mode == 2) ? this.valueFor(index) + (this.valueFor(index) >> 1) : this.valueFor(index) << 1;
    }

    /**
     * Does no work of its own and keeps no state. The zone goes unchanged to the screen's levelUp.
     */
    public final void select(int zone) {
        this.state.levelUp(zone);
    }

    /**
     * Only key codes -5 and 53 act; any other key leaves the panel unchanged. 53 is the value of
     * Canvas.KEY_NUM5. The change appears on the next paint, which this method does not request.
     */
    public final void handleKey(int k) {
        if(k == -5 || k == 53) {
            if(this.detailsShown) {
                this.detailsShown = false;
            } else {
                this.detailsShown = true;
            }
            // The return exits the method right after the toggle, so each press flips the flag
            // once.
            return;
        }
    }
}
