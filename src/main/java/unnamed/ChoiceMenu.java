/*
 * Presents a priced list of options, lets the player buy the selected one into the hero's
 * inventory with gold, and offers a two-row dialog that opens a Dialog submenu. The constructor
 * gets names and costs from the subclass hook chosen by menuType and copies the names into an
 * Inventory cursor. handleKey only changes flags (purchasing, dialogOpen, inSubmenu) and the
 * marker row. paint reads those flags to pick the screen, and it also advances the
 * purchase-message timer and the flicker marker, so those states move on only while frames are
 * painted. release must come last, since it nulls what paint and handleKey use.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public abstract class ChoiceMenu {
    public Game host;
    /**
     * Selection list holding a copy of every option name in optionNames order, so its selected
     * index also indexes optionCosts.
     */
    public Inventory cursor;
    private int menuType;
    public String[] optionNames;
    /**
     * Gold price of each option, parallel to optionNames by index.
     */
    private int[] optionCosts;
    private Image backImage;
    private Image closeImage;
    public Dialog submenu;
    /**
     * Position of the flicker marker in the dialog. dialogY only takes 70 (first row) or 91
     * (second row), and that row picks the submenu page in updateSubmenu.
     */
    private int dialogX, dialogY;
    private int flickerTick;
    private byte flickerFrame;
    private boolean purchasing;
    /**
     * Result code handed to drawMessage: 0 after a successful buy, 2 when a full inventory could
     * not stack the item, 3 when gold is short.
     */
    private int purchaseResult;
    private boolean dialogOpen;
    /**
     * Guards updateSubmenu so the submenu is opened once per visit, on the first paint after
     * inSubmenu becomes true; it is cleared when the submenu finishes.
     */
    public boolean initialized;
    private boolean inSubmenu;

    /**
     * Copies both arrays element by element. The loop runs over names, so costs must have at least
     * as many entries as names or the copy throws.
     */
    public final void initOptionGroup(String[] names, int[] costs) {
        this.optionNames = new String[names.length];
        this.optionCosts = new int[costs.length];
        for (int i = 0; i < this.optionNames.length; i++) {
            this.optionNames[i] = names[i];
            this.optionCosts[i] = costs[i];
        }
    }

    public ChoiceMenu(Game host, int menuType) {
        this.dialogX = 18;
        this.dialogY = 70;
        this.host = host;
        this.menuType = menuType;
        this.cursor = new Inventory();
        // The init methods are called from this constructor, before subclass field initializers
        // run, and one of them must call initOptionGroup. Otherwise optionNames is null and the loop
        // below throws. Other menuType values leave it null as well.
        switch (menuType) {
            case 1:
                initMenuOne();
                break;
            case 2:
                initMenuTwo();
                break;
            case 3:
                initMenuThree();
                break;
        }
        int i = 0;
        while (i < this.optionNames.length) {
            this.cursor.add(this.optionNames[i]);
            i++;
        }
        this.cursor.active = true;
        // A failed image load is only printed, which leaves that image null.
        try {
            this.backImage = Image.createImage("/ui/0.png");
            this.closeImage = Image.createImage("/ui/rmb.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.submenu = new Dialog(host);
    }

    public abstract void initMenuOne();

    public abstract void initMenuTwo();

    public abstract void initMenuThree();

    /**
     * Drops the cursor, both images and the submenu. The menu cannot be painted or receive keys
     * afterwards, because those fields are null.
     */
    public final void release() {
        this.cursor.release();
        this.cursor = null;
        this.closeImage = null;
        this.backImage = null;
        this.submenu.close();
        this.submenu = null;
    }

    public final void paint(Graphics g) {
        int xOff = 0;
        int yOff = 0;
        // Only screen type 2 shifts the whole layout, by 32 right and 50 down. Other types draw at
        // the base coordinates.
        if (GameMidlet.screenType == 2) {
            xOff = 32;
            yOff = 50;
        }
        int i = xOff, j = yOff;
        UiPainter.drawPanelFrame(g, this.host.hero.images[0]);
        // While the submenu is active it owns the screen above the panel frame, and the list and
        // dialog are not drawn.
        if (this.inSubmenu) {
            if (!this.initialized) {
                updateSubmenu();
                this.initialized = true;
            }
            // Once the submenu reports finished, all three flags are reset so the next paint shows
            // the list again. The submenu is still painted on this frame.
            if (this.submenu.finished) {
                this.dialogOpen = false;
                this.inSubmenu = false;
                this.initialized = false;
            }
            this.submenu.paint(g);
            return;
        }
        switch (this.menuType) {
            case 1:
                this.host.hero.drawSmallIcon(g, 27 + i, 4 + j, 20);
                this.host.hero.drawTitle(g, 45 + i, 5 + j, 22);
                break;
            case 2:
                this.host.hero.drawSmallIcon(g, 27 + i, 4 + j, 21);
                this.host.hero.drawTitle(g, 45 + i, 5 + j, 21);
                break;
            case 3:
                this.host.hero.drawSmallIcon(g, 27 + i, 4 + j, 22);
                this.host.hero.drawTitle(g, 45 + i, 5 + j, 28);
                break;
        }
        CraftPanel.drawFrame(g);
        // Each clip window shows one region of the images[10] sheet, which is drawn at an offset
        // so that region lands in the window. The clip is then restored to the full 240×320
        // screen.
        g.setClip(104 + i, 25 + j, 25, 13);
        g.drawImage(this.host.hero.images[10], 29 + i, -53 + j, 20);
        g.setClip(132 + i, 28 + j, 4, 8);
        g.drawImage(this.host.hero.images[10], 66 + i, -99 + j, 20);
        g.setClip(0, 0, 240, 320);
        this.host.hero.drawSmallIcon(g, 88 + i, 24 + j, 12);
        this.host.hero.drawNumber(this.host.hero.images[6], g, this.host.hero.stats.gold, 139 + i, 28 + j, true);
        // Dialog view: three dividers frame two rows, each showing a 13-pixel-high slice of
        // closeImage, and the flicker marker points at the current row.
        if (this.dialogOpen) {
            drawDivider(g, 3 + i, 61 + j);
            drawDivider(g, 3 + i, 82 + j);
            drawDivider(g, 3 + i, 103 + j);
            this.host.hero.drawPageTab(g, 8 + i, 194 + j, 7);
            this.host.hero.drawPageTab(g, 139 + i, 194 + j, 0);
            g.setClip(39 + i, 67 + j, 103, 13);
            g.drawImage(this.closeImage, 39 + i, 67 + j, 20);
            g.setClip(39 + i, 88 + j, 103, 13);
            g.drawImage(this.closeImage, 39 + i, 75 + j, 20);
            g.setClip(0, 0, 240, 320);
            drawFlicker(g, this.dialogX + i, this.dialogY + j);
            return;
        }
        if (GameMidlet.screenType == 1) {
            g.drawImage(this.backImage, 46, 187, 20);
        } else {
            g.drawImage(this.backImage, 46 + i, 194 + j, 20);
        }
        UiPainter.drawSkillGrid(g, this.host.hero.images[0], 9, 115);
        g.setClip(0, 0, 240, 320);
        // Draws the 9-by-4 slot grid at a 17-pixel pitch. i and j are reused here as loop
        // counters, so positions use xOff and yOff instead.
        for (j = 0; j < 4; j++) {
            for (i = 0; i < 9; i++) {
                g.drawImage(this.host.hero.images[4], (11 + (i * 17)) + xOff, (42 + (j * 17)) + yOff, 20);
            }
        }
        this.host.hero.drawPageTab(g, 139 + xOff, 194 + yOff, 0);
        this.host.hero.drawPageTab(g, 8 + xOff, 194 + yOff, 5);
        g.setClip(105 + xOff, 26 + yOff, 30, 11);
        g.drawImage(this.host.hero.images[10], (xOff + 16) - 195, (yOff + 20) - 160, 20);
        g.setClip(0, 0, 240, 320);
        this.cursor.paint(g, this.host.hero.images[7], this.host.hero.images[8], this.host.hero.images[9]);
        // The result box is three nested rectangles behind the message and stays up for four
        // paints: flickerTick goes 1, 2, 3, 4 and resets once it passes 3. A short-of-gold result
        // (3) then opens the dialog.
        if (this.purchasing) {
            g.setColor(3224101);
            g.fillRect(11 + xOff, 22 + yOff, 61, 19);
            g.setColor(14408652);
            g.fillRect(12 + xOff, 23 + yOff, 59, 17);
            g.setColor(7632232);
            g.fillRect(13 + xOff, 24 + yOff, 57, 15);
            this.host.hero.drawMessage(g, 14 + xOff, 25 + yOff, this.purchaseResult);
            this.flickerTick++;
            if (this.flickerTick > 3) {
                this.flickerTick = 0;
                this.purchasing = false;
                if (this.purchaseResult == 3) {
                    this.dialogOpen = true;
                }
            }
        }
    }

    /**
     * Does nothing without a selection. Example: with 10 gold and a cost of 12, the result is 3
     * and gold is unchanged. With 36 or more inventory entries the item can only be stacked, and
     * if addStack fails the result is 2 and no gold is taken. Otherwise the cost is subtracted and
     * the name is added.
     */
    private void purchase() {
        if (this.cursor.getSelected() == -1) return;
        this.purchasing = true;
        if (this.host.hero.stats.gold < this.optionCosts[this.cursor.getSelected()]) {
            this.purchaseResult = 3;
        } else if (this.host.hero.effectLog.inventory.count() >= 36) {
            if (this.host.hero.effectLog.inventory.addStack(this.optionNames[this.cursor.getSelected()])) {
                this.host.hero.stats.gold -= this.optionCosts[this.cursor.getSelected()];
                this.purchaseResult = 0;
                return;
            }
            this.purchaseResult = 2;
        } else {
            this.host.hero.stats.gold -= this.optionCosts[this.cursor.getSelected()];
            this.host.hero.effectLog.inventory.add(this.optionNames[this.cursor.getSelected()]);
            this.purchaseResult = 0;
        }
    }

    /**
     * Keys go to the first active layer: the submenu, then the dialog, then the list. While a
     * purchase message is showing, list keys are ignored entirely, so a second buy cannot start
     * until paint clears purchasing.
     */
    public final void handleKey(int keyCode) {
        if (this.inSubmenu) {
            this.submenu.onKey(keyCode);
        } else if (this.dialogOpen) {
            switch (keyCode) {
                // Closing the dialog also returns the marker to the first row.
                case -7:
                    this.dialogOpen = false;
                    this.dialogY = 70;
                    return;
                case -6:
                case -5:
                case 53:
                    this.inSubmenu = true;
                    return;
                // Up and down both just toggle between the two rows. 56 and 50 are the numeric 8
                // and 2 keys.
                case -2:
                case 56:
                    if (this.dialogY == 70) {
                        this.dialogY = 91;
                        return;
                    } else {
                        this.dialogY = 70;
                        return;
                    }
                case -1:
                case 50:
                    if (this.dialogY == 70) {
                        this.dialogY = 91;
                        return;
                    } else {
                        this.dialogY = 70;
                        return;
                    }
                default:
                    return;
            }
        } else if (!this.purchasing) {
            // The cursor sees every key first, including the ones handled below, before the menu
            // acts on it.
            this.cursor.handleKey(keyCode);
            switch (keyCode) {
                case -7:
                    this.host.exitRequested = true;
                    return;
                case 48:
                    this.dialogOpen = true;
                    return;
                case 53:
                case -5:
                case -6:
                    purchase();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The row at y 70 opens page 0 of the submenu, and any other row opens page 1.
     */
    private void updateSubmenu() {
        if (this.dialogY == 70) {
            this.submenu.open(0);
        } else {
            this.submenu.open(1);
        }
    }

    /**
     * Draws a 170-pixel-wide, four-pixel-high groove from four one-pixel lines.
     */
    private static void drawDivider(Graphics g, int x, int y) {
        g.setColor(0);
        g.fillRect(x, y, 170, 1);
        g.setColor(14738850);
        g.fillRect(x, y+1, 170, 1);
        g.setColor(7369302);
        g.fillRect(x, 2+y, 170, 1);
        g.setColor(0);
        g.fillRect(x, 3+y, 170, 1);
    }

    /**
     * Four-frame cycle: frames 0 and 1 draw the marker at x and frames 2 and 3 at x+2, so it
     * shifts two pixels every two paints. The post-increment returns 3 on the last frame, and that
     * resets the counter to 0.
     */
    private void drawFlicker(Graphics g, int x, int y) {
        if (this.flickerFrame >= 0 && this.flickerFrame < 2) {
            g.drawImage(this.host.hero.images[3], x, y, 20);
        } else if (this.flickerFrame >= 2 && this.flickerFrame < 4) {
            g.drawImage(this.host.hero.images[3], x + 2, y, 20);
        }
        if (this.flickerFrame++ == 3) {
            this.flickerFrame = 0;
        }
    }
}
