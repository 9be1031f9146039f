/*
 * Keeps a 36-cell item grid, nine columns by four rows in row-major order, whose cells name items
 * by the strings of the list given to setItems. add and removeSelected change names and counts,
 * handleKey moves index and the cursor together, and paint draws the filled cells, the cursor and,
 * through drawItem, the selected item's description. A cell's name is matched in items by
 * equality, and the position found indexes both ids for the icon and descs for the text, so
 * setItems must come before painting or selecting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * The 9x4 item grid of the bag, the crafting list, the shops and the battle's lists. items, descs
 * and ids are the item list set by setItems; each of the 36 cells holds one item name and a count.
 */
public final class Inventory {
    public String[] items;
    public String[] descs;
    public int[] ids;
    /**
     * Cell i is column i % 9, row i / 9; a null name marks an empty cell, whose count is 0.
     */
    public String[] names = new String[36];
    public int[] counts = new int[36];
    public int cursorX = 10;
    public int cursorY = 42;
    /**
     * Selected cell, 0 to 35; handleKey keeps cursorX at 10 + 17 * column and cursorY at 42 + 17 *
     * row for it.
     */
    public int index;
    // Description scroll offset: paint lowers it by 2 a frame while active, 0 puts the text at the top.
    public int scroll;
    public int heldIndex = -1;
    public boolean active;
    // Set on the crafting list, which shows no stack counts.
    public boolean dirty;

    public Inventory() {
    }

    public final void setItems(String[] names, String[] descs, int[] ids) {
        this.items = names;
        this.descs = descs;
        this.ids = ids;
    }

    /**
     * Stacks the item onto the cell holding the same name, or puts it in the first empty cell.
     */
    public final void add(String name) {
        // A matching stack is tried before any empty cell, so a name never takes two cells; with
        // all 36 cells taken and no match, nothing changes.
        if (this.addStack(name)) {
            return;
        }
        for (int i = 0; i < 36; i++) {
            if (this.names[i] == null) {
                this.names[i] = name;
                this.counts[i] = 1;
                return;
            }
        }
    }

    public final boolean addStack(String name) {
        for (int i = 0; i < 36; i++) {
            if (this.names[i] != null && this.names[i].equals(name)) {
                this.counts[i]++;
                return true;
            }
        }
        return false;
    }

    public final int count() {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            if (this.names[i] != null) {
                n++;
            }
        }
        return n;
    }

    // Position in items of the selected cell's item, -1 for an empty cell
    public final int getSelected() {
        return this.names[this.index] == null ? -1 : this.positionOf(this.names[this.index]);
    }

    public final void removeSelected() {
        // Takes one from the selected stack and empties the cell at 0, so a count of 2 needs two
        // calls; an empty cell is left as it is.
        if (this.names[this.index] != null && --this.counts[this.index] <= 0) {
            this.names[this.index] = null;
            this.counts[this.index] = 0;
        }
    }

    /**
     * Draws the icons and counts of the cells, the cursor (gb1, one pixel left of and above the
     * cell) and the selected item's description. icons holds 15x15 icons at x=15*id,
     * digits 5x7 glyphs at x=5*d.
     */
    public final void paint(Graphics g, Image icons, Image digits, Image cursor) {
        int offsetX = 0;
        int offsetY = 0;
        if (GameMidlet.screenType == 2) {
            offsetX = 32;
            offsetY = 50;
        }
        for (int i = 0; i < 36; i++) {
            if (this.names[i] == null) {
                continue;
            }
            // Cells sit 17 px apart, e.g. cell 10 (column 1, row 1) is drawn at 29, 60 before the
            // screen offset.
            int x = offsetX + 12 + i % 9 * 17;
            int y = offsetY + 43 + i / 9 * 17;
            int pos = this.positionOf(this.names[i]);
            if (pos != -1) {
                // The sheet is shifted left by 15 px per id so that icon falls inside the 15x15
                // clip; a name missing from items gets no icon.
                g.setClip(x, y, 15, 15);
                g.drawImage(icons, x - 15 * this.ids[pos], y, 20);
            }
            // Counts of 1 are not drawn. Digits are right-aligned: for 12, '1' goes at x + 5 and
            // '2' at x + 10, both at y + 8 so the glyphs end on the cell's bottom edge.
            if (!this.dirty && this.counts[i] > 1) {
                String n = String.valueOf(this.counts[i]);
                for (int k = 0; k < n.length(); k++) {
                    int dx = x + 15 - 5 * (n.length() - k);
                    g.setClip(dx, y + 8, 5, 7);
                    g.drawImage(digits, dx - 5 * (n.charAt(k) - '0'), y + 8, 20);
                }
            }
        }
        // The full-screen clip comes back before the cursor so it is not cut to the last glyph's
        // clip.
        g.setClip(0, 0, 240, 320);
        g.drawImage(cursor, this.cursorX + offsetX, this.cursorY + offsetY, 20);
        if (this.getSelected() != -1) {
            // The description moves only while the grid has the keys.
            if (this.active) {
                this.scroll -= 2;
            }
            this.drawItem(g, this.descs[this.getSelected()]);
        }
    }

    private int positionOf(String name) {
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Draws a description in the info box of UiPainter.drawSkillGrid(g, img, 9, 115): '/' starts a
     * new line, '*' ends the text and long lines wrap. Text taller than the box moves up with
     * scroll and starts again from the bottom once it has passed.
     */
    public final void drawItem(Graphics g, String desc) {
        int offsetX = 0;
        int offsetY = 0;
        if (GameMidlet.screenType == 2) {
            offsetX = 32;
            offsetY = 50;
        }
        int lineHeight = GameMidlet.font.getHeight() + 1;
        g.setClip(9 + offsetX, 115 + offsetY, 158, 66);
        g.setFont(GameMidlet.font);
        g.setColor(GameMidlet.textColor);
        int x = 0;
        int y = 0;
        for (int i = 0; i < desc.length() && desc.charAt(i) != '*'; i++) {
            char c = desc.charAt(i);
            // A character that would pass 152 px moves to the next line and is drawn there; '/'
            // only breaks the line and is never drawn.
            if (c == '/' || x + GameMidlet.font.charWidth(c) > 152) {
                x = 0;
                y += lineHeight;
            }
            if (c != '/') {
                g.drawChar(c, 12 + offsetX + x, 117 + offsetY + this.scroll + y, 20);
                x += GameMidlet.font.charWidth(c);
            }
        }
        g.setClip(0, 0, 240, 320);
        // Text that fits the 64-px box never scrolls. Otherwise, once scroll drops below -(y +
        // lineHeight) the last line has left the top and scroll jumps to 64; e.g. six 13-px lines
        // give y = 65, so the reset comes at -80, forty frames at 2 px.
        if (y + lineHeight <= 64) {
            this.scroll = 0;
        } else if (this.scroll < -y - lineHeight) {
            this.scroll = 64;
        }
    }

    /**
     * Arrows or 2/8/4/6 move the cursor over the 9x4 grid, stopping at the edges. Other keys are
     * ignored.
     */
    public final void handleKey(int key) {
        int col = this.index % 9;
        int row = this.index / 9;
        switch (key) {
            case -1:
            case 50:
                row--;
                break;
            case -2:
            case 56:
                row++;
                break;
            case -3:
            case 52:
                col--;
                break;
            case -4:
            case 54:
                col++;
                break;
            default:
                return;
        }
        // A move off the grid is dropped whole, so index, cursor and scroll stay; e.g. right from
        // cell 17 (column 8) does nothing.
        if (col < 0 || col > 8 || row < 0 || row > 3) {
            return;
        }
        this.index = row * 9 + col;
        this.cursorX = 10 + col * 17;
        this.cursorY = 42 + row * 17;
        this.scroll = 0;
    }

    public final void release() {
        this.items = null;
        this.descs = null;
        this.ids = null;
        this.names = null;
        this.counts = null;
    }
}
