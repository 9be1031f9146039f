/*
 * Draws and drives the skills tab: paint shows one character's portrait, that character's learned
 * skills as icon-and-word rows, a cursor on the selected row and a scrollable description, and
 * handleKey moves the selected row or switches the character. Both methods go through count(), so
 * the row range always matches whichever character dirty selects. Every row change resets
 * subIndex, so a new description starts unscrolled. The description is drawn by borrowing the
 * effect log's Inventory: its scroll is swapped for subIndex around drawItem and then put back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * Skills page (tab 2). cursor and index are the learned skill counts of the first and the second
 * character, names the eight skill texts (0-3 the first character's, 4-7 the second's). dirty
 * switches the shown character, page is the selected row and subIndex the description scroll.
 */
public final class SettingsPage {
    public MenuScreen game;
    public int cursor;
    public int index;
    public String[] names;
    public boolean dirty;
    public int page;
    public int subIndex;

    public SettingsPage(MenuScreen owner) {
        this.game = owner;
    }

    public final void paint(Graphics g) {
        int x = 0;
        int y = 0;
        // On screen type 2 everything placed with x and y moves 32 right and 50 down; the options
        // list and skill grid stay at fixed spots either way.
        if (GameMidlet.screenType == 2) {
            x = 32;
            y = 50;
        }
        UiPainter.drawBevelRect(g, 5 + x, 23 + y, 54, 64);
        UiPainter.drawOptionsList(g, this.game.images[0], 88, 23);
        UiPainter.drawSkillGrid(g, this.game.images[0], 9, 115);
        // The portrait image is clipped to a 50x60 frame: dirty shows its top 60 rows, otherwise
        // it is drawn 60 higher so the next 60 rows show.
        g.setClip(7 + x, 25 + y, 50, 60);
        if (this.dirty) {
            g.drawImage(this.game.images[10], 7 + x, 25 + y, 20);
        } else {
            g.drawImage(this.game.images[10], 7 + x, 25 + y - 60, 20);
        }
        // The clip goes back to the whole 240x320 screen so later drawing is not cut to the
        // portrait frame.
        g.setClip(0, 0, 240, 320);
        this.game.drawTitle(g, 6 + x, 91 + y, this.dirty ? 1 : 0);
        // Icons 4-7 and word rows 6-9 are the first character's skills, 8-11 and 10-13 the second's.
        int first = this.dirty ? 4 : 0;
        // Rows are 20 pixels apart and none are drawn when count() is 0; for example with dirty
        // set, row k 1 draws icon 9 and word 11.
        for (int k = 0; k < this.count(); k++) {
            this.game.drawSmallIcon(g, 92 + x, 27 + k * 20 + y, 4 + first + k);
            this.game.drawTitle(g, 114 + x, 28 + k * 20 + y, 6 + first + k);
        }
        this.game.drawCursor(g, 68 + x, 30 + this.page * 20 + y);
        Inventory list = this.game.effectLog.inventory;
        // While the menu is open subIndex drops by 2 on every paint, scrolling the description;
        // whatever scroll drawItem leaves is copied back, so any limit it applies carries over to
        // the next frame.
        if (this.game.menuOpen) {
            this.subIndex -= 2;
        }
        // The inventory's own scroll is saved and restored, so borrowing it for this text leaves
        // the shared Inventory as it was.
        int scroll = list.scroll;
        list.scroll = this.subIndex;
        // With dirty set and page 2, this draws names[6], the second character's third skill text.
        list.drawItem(g, this.names[first + this.page]);
        this.subIndex = list.scroll;
        list.scroll = scroll;
        this.game.drawPageTab(g, 139 + x, 194 + y, 0);
        this.game.drawPageTab(g, 64 + x, 194 + y, 8);
    }

    /**
     * Number of rows of the shown character: index for the second, cursor for the first.
     */
    private int count() {
        return this.dirty ? this.index : this.cursor;
    }

    /**
     * Up and down (-1/50, -2/56) move over the learned skills, fire or 5 switches the character.
     */
    public final void handleKey(int key) {
        switch (key) {
            case -1:
            case 50:
                if (this.page > 0) {
                    this.page--;
                    this.subIndex = 0;
                }
                return;
            case -2:
            case 56:
                // Down stops on the last learned row; with no skills learned count() - 1 is -1, so
                // page stays 0.
                if (this.page < this.count() - 1) {
                    this.page++;
                    this.subIndex = 0;
                }
                return;
            case -5:
            case 53:
                // page goes back to 0 because the other character may have fewer rows than the
                // current page.
                this.dirty = !this.dirty;
                this.page = 0;
                this.subIndex = 0;
                return;
            default:
                return;
        }
    }
}
