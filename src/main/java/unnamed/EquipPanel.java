/*
 * Draws and drives a four-row equipment page inside the owning MenuScreen. paint renders the row
 * labels, a focus image, the cursor and the description of the item in the current row. handleKey
 * moves the cursor, switches between the bag and equipped arrays, or clears a row. Clearing a row
 * passes the item to the inventory's add and asks the owner to remove its bonus through selectItem
 * and indexOfItem, which look the item up in itemNames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * Four-row equipment page. bagSlots and equipSlots hold indexes into the owner's inventory slots
 * and items arrays, with -1 meaning the row is empty; cursor (0..3) picks the row in both
 * arrays.
 */
public final class EquipPanel {
    public MenuScreen game;
    public int[] bagSlots = new int[4];
    public int[] equipSlots = new int[4];
    public int cursor = 0;
    /**
     * When true, paint, handleKey and indexOfItem read equipSlots; when false, they read bagSlots.
     */
    public boolean equipFocus;
    /**
     * Searched by indexOfItem, so it must be set before any row is cleared, because the loop reads
     * its length.
     */
    public String[] itemNames;

    public EquipPanel(MenuScreen owner) {
        this.game = owner;
        for (int i = 0; i < 4; i++) {
            this.bagSlots[i] = -1;
            this.equipSlots[i] = -1;
        }
    }

    public final void paint(Graphics g) {
        int x = 0;
        int y = 0;
        // screenType 2 shifts the whole layout 32 px right and 50 px down; every coordinate below
        // adds x and y.
        if (GameMidlet.screenType == 2) {
            x = 32;
            y = 50;
        }
        UiPainter.drawBevelRect(g, 5 + x, 23 + y, 54, 64);
        UiPainter.drawOptionsList(g, this.game.images[0], 88, 23);
        UiPainter.drawSkillGrid(g, this.game.images[0], 9, 115);
        g.setClip(0, 0, 240, 320);
        this.game.drawTitle(g, 114 + x, 28 + y, 2);
        this.game.drawTitle(g, 114 + x, 48 + y, 3);
        this.game.drawTitle(g, 114 + x, 68 + y, 4);
        this.game.drawTitle(g, 114 + x, 88 + y, 5);
        this.game.drawSmallIcon(g, 92 + x, 27 + y, 0);
        this.game.drawSmallIcon(g, 92 + x, 47 + y, 1);
        this.game.drawSmallIcon(g, 92 + x, 67 + y, 2);
        this.game.drawSmallIcon(g, 92 + x, 87 + y, 3);

        // Only a 50x60 window of images[10] shows; with focus the image's top 60 px band is
        // visible, otherwise it is drawn 60 px higher so the band below shows instead.
        if (this.equipFocus) {
            g.setClip(7 + x, 25 + y, 50, 60);
            g.drawImage(this.game.images[10], 7 + x, 25 + y, 20);
            g.setClip(0, 0, 240, 320);
        } else {
            g.setClip(7 + x, 25 + y, 50, 60);
            g.drawImage(this.game.images[10], 7 + x, 25 + y - 60, 20);
            g.setClip(0, 0, 240, 320);
        }
        if (this.equipFocus) {
            this.game.drawTitle(g, 6 + x, 91 + y, 1);
        } else {
            this.game.drawTitle(g, 6 + x, 91 + y, 0);
        }
        // Rows are 20 px apart, so cursor 2 draws the cursor at y 70, beside the title drawn at
        // 68.
        this.game.drawCursor(g, 68 + x, 30 + this.cursor * 20 + y);
        if (this.equipFocus) {
            // Anchor 17 is TOP|HCENTER, so the text is centred on x 88 and its top sits half a
            // font height above y 147.
            if (this.equipSlots[this.cursor] == -1) {
                g.setColor(GameMidlet.emptyColor);
                g.drawString("<\u5f53\u524d\u65e0\u88c5\u5907>", 88 + x, 147 + y - GameMidlet.font.getHeight() / 2, 17);
            } else {
                // While the owner's menu is open, each paint lowers scroll by 2 before the
                // description is drawn; handleKey sets it back to 0 when the row changes.
                if (this.game.menuOpen) {
                    this.game.effectLog.inventory.scroll -= 2;
                }
                this.game.effectLog.inventory.drawItem(g, this.game.effectLog.inventory.descs[this.equipSlots[this.cursor]]);
            }
        } else if (this.bagSlots[this.cursor] == -1) {
            g.setColor(GameMidlet.emptyColor);
            g.drawString("<\u5f53\u524d\u65e0\u88c5\u5907>", 88 + x, 147 + y - GameMidlet.font.getHeight() / 2, 17);
        } else {
            if (this.game.menuOpen) {
                this.game.effectLog.inventory.scroll -= 2;
            }
            this.game.effectLog.inventory.drawItem(g, this.game.effectLog.inventory.descs[this.bagSlots[this.cursor]]);
        }
        this.game.drawPageTab(g, 139 + x, 194 + y, 0);
        this.game.drawPageTab(g, 8 + x, 194 + y, 1);
        this.game.drawPageTab(g, 64 + x, 194 + y, 8);
    }

    public final void handleKey(int key) {
        switch (key) {
            // Clears the current row of the focused array. selectItem must run before the slot
            // becomes -1, because indexOfItem reads items through that slot index.
            case -6:
                if (this.equipFocus) {
                    // Pressing this key on an empty row does nothing.
                    if (this.equipSlots[this.cursor] == -1) {
                        return;
                    }
                    this.game.effectLog.inventory.add(this.game.effectLog.inventory.items[this.equipSlots[this.cursor]]);
                    this.selectItem(this.equipFocus, this.cursor);
                    this.equipSlots[this.cursor] = -1;
                    return;
                }
                if (this.bagSlots[this.cursor] == -1) {
                    return;
                }
                this.game.effectLog.inventory.add(this.game.effectLog.inventory.items[this.bagSlots[this.cursor]]);
                this.selectItem(this.equipFocus, this.cursor);
                this.bagSlots[this.cursor] = -1;
                return;
            case -1:
            case 50:
                // The cursor is clamped to 0..3 without wrapping; scroll resets only when the
                // row really changes.
                if (--this.cursor < 0) {
                    this.cursor = 0;
                    return;
                }
                this.game.effectLog.inventory.scroll = 0;
                return;
            // Only switches which array is focused; cursor and scroll keep their values.
            case -5:
            case 53:
                if (this.equipFocus) {
                    this.equipFocus = false;
                    return;
                }
                this.equipFocus = true;
                return;
            case -2:
            case 56:
                if (++this.cursor > 3) {
                    this.cursor = 3;
                    return;
                }
                this.game.effectLog.inventory.scroll = 0;
                return;
            default:
                return;
        }
    }

    /**
     * Scans with no break, so the last match wins: with itemNames {A, B, A} and the row's item A
     * the result is 2, and no match gives -1. The focused row must not be -1, or items is indexed
     * with -1 and throws.
     */
    private int indexOfItem(boolean equipFocus, int slot) {
        int found = -1;
        for (int i = 0; i < this.itemNames.length; i++) {
            if (equipFocus) {
                if (this.game.effectLog.inventory.items[this.equipSlots[slot]].equals(this.itemNames[i])) {
                    found = i;
                }
            } else if (this.game.effectLog.inventory.items[this.bagSlots[slot]].equals(this.itemNames[i])) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Looks up the name index for the row and hands it, possibly -1, with the focus flag to the
     * owner's removeEquipBonus.
     */
    public final void selectItem(boolean equipFocus, int index) {
        this.game.removeEquipBonus(equipFocus, this.indexOfItem(equipFocus, index));
    }
}
