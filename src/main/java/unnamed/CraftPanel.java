/*
 * Draws and drives a panel with two views over a 9-by-4 grid of 17-pixel cells: the bag view,
 * where a picked item is equipped or used on one of two sides, and a crafting view, where a recipe
 * turns bag items into a product. Much of the work is deferred from key handling to the next
 * paint: onKey and dispatchKey only set flags (craftOpen, pendingRecipe, showDialog,
 * closeRequested), and paint later builds the crafting inventory, runs the recipe, creates the
 * dialog or tears the view down. The state field picks the message that drawFlash shows for four
 * paints, and onKey ignores every key while that box is up. When GameMidlet.screenType is 2, every
 * drawing method shifts its coordinates by 32 across and 50 down.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * This panel has two views. One is the inventory grid, where an item is equipped or used on the
 * main or the alt character. The other is the crafting view, open while craftOpen is true.
 */
public final class CraftPanel {
    /**
     * While true, drawFlash draws the message box for the current state and onKey drops every key;
     * selectRecipe, useOnMain and useOnAlt set it.
     */
    private boolean flashing;
    /**
     * Supplies the images, the drawing helpers, itemPage, stats, game and the menuOpen flag that
     * this panel reads and writes.
     */
    public MenuScreen world;
    /**
     * Null unless the crafting view is built: paint fills it through resetCrafting on the first
     * frame after craftOpen turns true, and cancelCraft releases it and clears it.
     */
    public Inventory crafting;
    /**
     * Message index that drawFlash passes to world.drawMessage: tryRecipe sets 4 at the start, 2
     * when storage fails and 6 on success; the use paths set 1 and the equip paths set 0.
     */
    public int state;
    /**
     * Counts the paints that show the message box; drawFlash clears it together with flashing.
     */
    public byte blinkTick;
    // y of the option cursor: 59 for the first option, 80 for the second
    public int mode = 59;
    /**
     * True while the two-option box is open; onKey then sends keys to the option switch instead of
     * the bag.
     */
    public boolean selecting;
    /**
     * When true, a confirm key on the top-left cell (cursor 10, 42) opens crafting instead of the
     * option box.
     */
    public boolean canBeginSelect;
    /**
     * The bag inventory, which lives as long as the panel; tryRecipe takes ingredients from it and
     * puts products back into it.
     */
    public Inventory inventory;
    /**
     * Set by dispatchKey and used up by the next paint, which runs selectRecipe once and clears
     * it.
     */
    public boolean pendingRecipe;
    public boolean showDialog;
    public Dialog dialog;
    /**
     * Chooses the view that paint draws and the handler that onKey calls.
     */
    public boolean craftOpen;
    /**
     * Set by dispatchKey on key -7; paint closes the crafting view and resets the bag cursor after
     * drawing that frame.
     */
    public boolean closeRequested;

    public CraftPanel(MenuScreen world) {
        this.world = world;
        this.inventory = new Inventory();
    }

    /**
     * The inventory selection is read, but its result is discarded. Only world.canClose() decides
     * readiness.
     */
    private boolean checkReady() {
        this.inventory.getSelected();
        return this.world.canClose();
    }

    /**
     * A fresh crafting inventory is built on each open, so no selection is carried over from a
     * previous session, and the world fills in the recipe list for it.
     */
    private void resetCrafting() {
        this.crafting = new Inventory();
        this.world.fillRecipeList();
    }

    /**
     * Release runs before the reference is dropped. Setting crafting to null makes the next open
     * go through resetCrafting again, and clearing craftOpen sends the next paint back to the bag
     * view.
     */
    private void cancelCraft() {
        this.crafting.release();
        this.crafting = null;
        this.craftOpen = false;
    }

    /**
     * Draws four one-pixel-high strips at y 19 to 22, each wider and starting further left: x 7
     * width 162 ends at 169, x 6 width 164 ends at 170, x 5 width 166 ends at 171, x 3 width 170
     * ends at 173. The edges therefore step outward on both sides.
     */
    public static void drawFrame(Graphics graphics) {
        int offsetX = 0;
        int offsetY = 0;
        if (GameMidlet.screenType == 2) {
            offsetX = 32;
            offsetY = 50;
        }
        graphics.setColor(0);
        graphics.fillRect(7 + offsetX, 19 + offsetY, 162, 1);
        graphics.setColor(14738850);
        graphics.fillRect(6 + offsetX, 20 + offsetY, 164, 1);
        graphics.setColor(7369302);
        graphics.fillRect(5 + offsetX, 21 + offsetY, 166, 1);
        graphics.setColor(0);
        graphics.fillRect(3 + offsetX, 22 + offsetY, 170, 1);
    }

    /**
     * Draws three nested boxes of 61x19, 59x17 and 57x15 pixels, each inset one pixel from the
     * last, then the message for state at the inner corner plus one.
     */
    private void drawFlash(Graphics graphics) {
        int offsetX = 0;
        int offsetY = 0;
        if (GameMidlet.screenType == 2) {
            offsetX = 32;
            offsetY = 50;
        }
        if (this.flashing) {
            graphics.setColor(3224101);
            graphics.fillRect(11 + offsetX, 22 + offsetY, 61, 19);
            graphics.setColor(14408652);
            graphics.fillRect(12 + offsetX, 23 + offsetY, 59, 17);
            graphics.setColor(7632232);
            graphics.fillRect(13 + offsetX, 24 + offsetY, 57, 15);
            this.world.drawMessage(graphics, 14 + offsetX, 25 + offsetY, this.state);
            // Pre-increment makes the tick 1, 2, 3, 4 on successive paints; at 4 it resets, so the
            // box is shown for four paints before flashing clears and keys are accepted again.
            if (++this.blinkTick > 3) {
                this.blinkTick = 0;
                this.flashing = false;
            }
        }
    }

    public final void paint(Graphics graphics) {
        int offsetX = 0;
        int offsetY = 0;
        if (GameMidlet.screenType == 2) {
            offsetX = 32;
            offsetY = 50;
        }
        if (this.craftOpen) {
            // On the first paint after craftOpen turns true, crafting is still null: resetCrafting
            // builds it and that frame still draws the bag view below.
            if (this.crafting != null) {
                UiPainter.drawPanelFrame(graphics, this.world.images[0]);
                // Resets the clip to the whole 240x320 area after drawPanelFrame, so the cells
                // below are not cut off.
                graphics.setClip(0, 0, 240, 320);
                // Grid of 9 columns by 4 rows, 36 cells at a 17-pixel pitch; tryRecipe treats 36
                // items as a full bag.
                for (int row = 0; row < 4; row++) {
                    for (int col = 0; col < 9; col++) {
                        graphics.drawImage(this.world.images[4], offsetX + 11 + col * 17, offsetY + 42 + row * 17, 20);
                    }
                }
                this.world.drawTitle(graphics, 45 + offsetX, 5 + offsetY, 20);
                CraftPanel.drawFrame(graphics);
                // The 15x15 clip lets only that corner of images[7] show.
                graphics.setClip(27 + offsetX, 4 + offsetY, 15, 15);
                graphics.drawImage(this.world.images[7], 27 + offsetX, 4 + offsetY, 20);
                UiPainter.drawSkillGrid(graphics, this.world.images[0], 9, 115);
                graphics.setClip(0, 0, 240, 320);
                this.world.drawPageTab(graphics, 139 + offsetX, 194 + offsetY, 0);
                this.world.drawPageTab(graphics, 8 + offsetX, 194 + offsetY, 4);
                this.crafting.paint(graphics, this.world.images[7], this.world.images[8], this.world.images[9]);
                this.drawFlash(graphics);
                // The recipe runs here in paint, after the flash box is drawn, and the flag is
                // cleared afterwards, so one confirm press gives one attempt.
                if (this.pendingRecipe) {
                    this.selectRecipe();
                    this.pendingRecipe = false;
                }
                if (this.showDialog) {
                    UiPainter.drawPanelFrame(graphics, this.world.images[0]);
                    // The dialog is created on one paint and is first drawn on the next; this
                    // frame returns right after creating it.
                    if (this.dialog == null) {
                        this.dialog = new Dialog(this.world.game);
                        this.dialog.open(37);
                        return;
                    }
                    this.dialog.paint(graphics);
                    // Once finished, the dialog is closed and dropped, so the next showDialog
                    // builds a new one opened with 37.
                    if (this.dialog.finished) {
                        this.showDialog = false;
                        this.dialog.close();
                        this.dialog = null;
                    }
                    return;
                }
                // The close is done after this frame is drawn. It puts the bag cursor back on the
                // top-left cell (10, 42, index 0), clears scroll and heldIndex (-1) and resets the
                // option cursor to the first option.
                if (this.closeRequested) {
                    this.closeRequested = false;
                    this.cancelCraft();
                    this.mode = 59;
                    this.inventory.cursorX = 10;
                    this.inventory.cursorY = 42;
                    this.inventory.index = 0;
                    this.inventory.scroll = 0;
                    this.inventory.heldIndex = -1;
                }
                return;
            }
            this.resetCrafting();
        }
        this.drawFlash(graphics);
        // inventory.active follows world.menuOpen on every bag-view paint.
        if (this.world.menuOpen) {
            this.inventory.active = true;
        } else {
            this.inventory.active = false;
        }
        this.world.drawPageTab(graphics, 139 + offsetX, 194 + offsetY, 0);
        this.world.drawPageTab(graphics, 8 + offsetX, 194 + offsetY, 2);
        UiPainter.drawSkillGrid(graphics, this.world.images[0], 9, 115);
        // Each clip shows only a small window of images[10]; the negative y places the wanted
        // region of the image inside that window.
        graphics.setClip(104 + offsetX, 25 + offsetY, 25, 13);
        graphics.drawImage(this.world.images[10], 29 + offsetX, -53 + offsetY, 20);
        graphics.setClip(132 + offsetX, 28 + offsetY, 4, 8);
        graphics.drawImage(this.world.images[10], 66 + offsetX, -99 + offsetY, 20);
        graphics.setClip(0, 0, 240, 320);
        this.world.drawNumber(this.world.images[6], graphics, this.world.stats.gold, 139 + offsetX, 28 + offsetY, true);
        this.world.drawSmallIcon(graphics, 88 + offsetX, 24 + offsetY, 12);
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 9; col++) {
                graphics.drawImage(this.world.images[4], 11 + col * 17 + offsetX, 42 + row * 17 + offsetY, 20);
            }
        }
        this.inventory.paint(graphics, this.world.images[7], this.world.images[8], this.world.images[9]);
        // The option box shows titles at y 57 and 78; the cursor is drawn at mode (59 or 80) plus
        // the offset, so it sits beside the chosen title.
        if (this.selecting) {
            UiPainter.drawInfoBox(graphics, this.world.images[0], 53 + offsetX, 50 + offsetY);
            this.world.drawTitle(graphics, 73 + offsetX, 57 + offsetY, 0);
            this.world.drawTitle(graphics, 73 + offsetX, 78 + offsetY, 1);
            this.world.drawCursor(graphics, 57 + offsetX, this.mode + offsetY);
        }
    }

    /**
     * Swaps into bagSlots[slot]: if the slot already holds a value (not -1), the inventory item at
     * that index is added back and itemPage.selectItem(false, slot) runs before the slot is
     * overwritten. Then the selected bag item is removed, the slot takes item and the option box
     * closes.
     */
    public final void equipMain(int slot, int item) {
        if (this.world.itemPage.bagSlots[slot] != -1) {
            this.inventory.add(this.inventory.items[this.world.itemPage.bagSlots[slot]]);
            this.world.itemPage.selectItem(false, slot);
        }
        this.inventory.removeSelected();
        this.world.itemPage.bagSlots[slot] = item;
        this.selecting = false;
        this.state = 0;
    }

    /**
     * Same swap as equipMain but on equipSlots, with selectItem called with true.
     */
    public final void equipAlt(int slot, int item) {
        if (this.world.itemPage.equipSlots[slot] != -1) {
            this.inventory.add(this.inventory.items[this.world.itemPage.equipSlots[slot]]);
            this.world.itemPage.selectItem(true, slot);
        }
        this.inventory.removeSelected();
        this.world.itemPage.equipSlots[slot] = item;
        this.selecting = false;
        this.state = 0;
    }

    /**
     * Flashing is set before the attempt, so the status box shows whether or not the equip
     * succeeds. State becomes 1 only if selection is still open afterwards.
     */
    private void useOnMain() {
        this.flashing = true;
        if (this.world.equipMainItem(this.inventory.getSelected())) {
            this.useSelectedItem();
        }
        if (!this.selecting) {
            return;
        }
        this.state = 1;
    }

    /**
     * Mirror of useOnMain for the second option, using world.equipAltItem.
     */
    private void useOnAlt() {
        this.flashing = true;
        if (this.world.equipAltItem(this.inventory.getSelected())) {
            this.useSelectedItem();
        }
        if (!this.selecting) {
            return;
        }
        this.state = 1;
    }

    /**
     * Does equipMain or equipAlt depending on the option cursor: mode 59 works on bagSlots with
     * selectItem(false), any other mode on equipSlots with selectItem(true).
     */
    public final void equipShared(int slot, int item) {
        if (this.mode == 59) {
            if (this.world.itemPage.bagSlots[slot] != -1) {
                this.inventory.add(this.inventory.items[this.world.itemPage.bagSlots[slot]]);
                this.world.itemPage.selectItem(false, slot);
            }
            this.inventory.removeSelected();
            this.world.itemPage.bagSlots[slot] = item;
        } else {
            if (this.world.itemPage.equipSlots[slot] != -1) {
                this.inventory.add(this.inventory.items[this.world.itemPage.equipSlots[slot]]);
                this.world.itemPage.selectItem(true, slot);
            }
            this.inventory.removeSelected();
            this.world.itemPage.equipSlots[slot] = item;
        }
        this.selecting = false;
        this.state = 0;
    }

    /**
     * Removes the selected bag item and closes the option box with state 0, without touching any
     * slot array.
     */
    public final void consumeItem() {
        this.inventory.removeSelected();
        this.selecting = false;
        this.state = 0;
    }

    /**
     * Hands the index from getSelected to world.useItem.
     */
    private void useSelectedItem() {
        this.world.useItem(this.inventory.getSelected());
    }

    // Cursor position on the 9-column grid of 17-pixel cells
    private void updateCursorPos() {
        // Example: index 20 gives column 20 % 9 = 2 and row 20 / 9 = 2, so cursorX = 10 + 34 = 44
        // and cursorY = 42 + 34 = 76.
        this.inventory.cursorX = 10 + this.inventory.index % 9 * 17;
        this.inventory.cursorY = 42 + this.inventory.index / 9 * 17;
    }

    /**
     * Crafts from up to three named bag items; inItem null means a two-ingredient recipe. The
     * product is the crafting inventory's selected item. Ingredients are found by name, and when a
     * name appears more than once the last matching slot wins. Each removal moves index and the
     * cursor to the slot and then calls removeSelected.
     */
    private void tryRecipe(String outItem, String midItem, String inItem) {
        int outIndex = -1;
        int midIndex = -1;
        int inIndex = -1;
        // State 4 is left in place when any ingredient is missing, since those paths return
        // without changing it.
        this.state = 4;
        for (int slot = 0; slot < this.inventory.names.length; slot++) {
            if (this.inventory.names[slot] != null) {
                if (this.inventory.names[slot].equals(outItem)) {
                    outIndex = slot;
                }
                if (this.inventory.names[slot].equals(midItem)) {
                    midIndex = slot;
                }
                if (inItem != null && this.inventory.names[slot].equals(inItem)) {
                    inIndex = slot;
                }
            }
        }
        if (inItem == null) {
            if (outIndex == -1 || midIndex == -1) return;
            int result = -1;
            // With a full bag the product goes to storage instead
            if (this.inventory.count() >= 36) {
                if (this.inventory.addStack(this.crafting.items[this.crafting.index])) {
                    this.inventory.index = outIndex;
                    this.updateCursorPos();
                    this.inventory.removeSelected();
                    result = 2;
                }
            } else {
                this.inventory.index = outIndex;
                this.updateCursorPos();
                this.inventory.removeSelected();
                result = 1;
            }
            if (result == -1) {
                this.state = 2;
                return;
            }
            // midItem is looked up again after the first removal, so its index reflects the
            // inventory as it is now, not as it was before.
            for (int slot = 0; slot < this.inventory.names.length; slot++) {
                if (this.inventory.names[slot] != null && this.inventory.names[slot].equals(midItem)) {
                    midIndex = slot;
                }
            }
            this.inventory.index = midIndex;
            this.updateCursorPos();
            this.inventory.removeSelected();
            // Only the result-1 path adds the product here; on result 2 the addStack call has
            // already taken it.
            if (result != 2) {
                this.inventory.add(this.crafting.items[this.crafting.index]);
            }
            this.state = 6;
            return;
        } else {
            // Three-ingredient path: the same steps as above, with inItem looked up again and
            // removed last.
            if (outIndex == -1 || midIndex == -1 || inIndex == -1) return;
            int result = -1;
            // With a full bag the product goes to storage instead
            if (this.inventory.count() >= 36) {
                if (this.inventory.addStack(this.crafting.items[this.crafting.index])) {
                    this.inventory.index = outIndex;
                    this.updateCursorPos();
                    this.inventory.removeSelected();
                    result = 2;
                }
            } else {
                this.inventory.index = outIndex;
                this.updateCursorPos();
                this.inventory.removeSelected();
                result = 1;
            }
            if (result == -1) {
                this.state = 2;
                return;
            }
            for (int slot = 0; slot < this.inventory.names.length; slot++) {
                if (this.inventory.names[slot] != null && this.inventory.names[slot].equals(midItem)) {
                    midIndex = slot;
                }
            }
            this.inventory.index = midIndex;
            this.updateCursorPos();
            this.inventory.removeSelected();
            for (int slot = 0; slot < this.inventory.names.length; slot++) {
                if (this.inventory.names[slot] != null && this.inventory.names[slot].equals(inItem)) {
                    inIndex = slot;
                }
            }
            this.inventory.index = inIndex;
            this.updateCursorPos();
            this.inventory.removeSelected();
            // As in the two-ingredient path, the product is added only when addStack was not used.
            if (result != 2) {
                this.inventory.add(this.crafting.items[this.crafting.index]);
            }
            this.state = 6;
            return;
        }
    }

    private void selectRecipe() {
        // Flashing is set before the attempt, so the box shows whatever state tryRecipe leaves, or
        // the old state if the selection matches no case.
        this.flashing = true;
        // Cases 0 to 18 each map to a fixed ingredient list; 4, 5 and 13 to 18 use three names and
        // the rest use two. Any other selected value crafts nothing.
        switch (this.crafting.getSelected()) {
            case 0: {
                this.tryRecipe("\u751f\u8fb0\u8349", "\u884c\u519b\u6563", null);
                return;
            }
            case 9: {
                this.tryRecipe("\u516b\u5366\u77f3", "\u4e39\u7802", null);
                return;
            }
            case 1: {
                this.tryRecipe("\u7075\u5f52\u6563", "\u4e39\u7802", null);
                return;
            }
            case 2: {
                this.tryRecipe("\u98de\u706b\u77f3", "\u65e0\u53cc\u6212", null);
                return;
            }
            case 3: {
                this.tryRecipe("\u516b\u5366\u77f3", "\u78d0\u7d0b\u7389", null);
                return;
            }
            case 4: {
                this.tryRecipe("\u96f7\u9e23\u77f3", "\u55dc\u8840\u73e0", "\u592a\u865a\u4e39");
                return;
            }
            case 5: {
                this.tryRecipe("\u55dc\u8840\u73e0", "\u96f7\u9e23\u77f3", "\u7389\u521a\u9152");
                return;
            }
            case 6: {
                this.tryRecipe("\u98de\u706b\u77f3", "\u8349\u836f", null);
                return;
            }
            case 7: {
                this.tryRecipe("\u98de\u706b\u77f3", "\u9152", null);
                return;
            }
            case 8: {
                this.tryRecipe("\u98de\u706b\u77f3", "\u9f99\u89d2\u6563", null);
                return;
            }
            case 10: {
                this.tryRecipe("\u516b\u5366\u77f3", "\u4eba\u53c2", null);
                return;
            }
            case 11: {
                this.tryRecipe("\u516b\u5366\u77f3", "\u7a83\u4ed9\u8349", null);
                return;
            }
            case 12: {
                this.tryRecipe("\u96f7\u9e23\u77f3", "\u4ed9\u4eba\u9152", null);
                return;
            }
            case 13: {
                this.tryRecipe("\u96f7\u9e23\u77f3", "\u767e\u8f9f\u5200", "\u55dc\u8840\u73e0");
                return;
            }
            case 14: {
                this.tryRecipe("\u55dc\u8840\u73e0", "\u4e03\u5723\u6756", "\u96f7\u9e23\u77f3");
                return;
            }
            case 15: {
                this.tryRecipe("\u96f7\u9e23\u77f3", "\u7ec6\u9cde\u7532", "\u55dc\u8840\u73e0");
                return;
            }
            case 16: {
                this.tryRecipe("\u55dc\u8840\u73e0", "\u767d\u86df\u7532", "\u96f7\u9e23\u77f3");
                return;
            }
            case 17: {
                this.tryRecipe("\u96f7\u9e23\u77f3", "\u5b9a\u5929\u76d4", "\u55dc\u8840\u73e0");
                return;
            }
            case 18: {
                this.tryRecipe("\u55dc\u8840\u73e0", "\u98ce\u9a70\u76d4", "\u96f7\u9e23\u77f3");
                return;
            }
        }
    }

    private void dispatchKey(int key) {
        // The dialog is made by the next paint; a key that comes before it is dropped.
        if (this.showDialog && this.dialog == null) return;
        // While the dialog is shown it receives every key and nothing else does.
        if (this.showDialog) {
            this.dialog.onKey(key);
            return;
        }
        // Key -7 only sets the flag; paint does the closing after its next frame.
        if (key == -7) {
            if (!this.closeRequested) {
                this.closeRequested = true;
            }
            return;
        }
        // Confirm keys queue a recipe for the next paint when game.craftEnabled is true, and
        // otherwise raise the dialog; a second press before that paint changes nothing.
        if (key == -6 || key == -5 || key == 53) {
            if (this.world.game.craftEnabled) {
                if (!this.pendingRecipe) {
                    this.pendingRecipe = true;
                }
            } else {
                this.showDialog = true;
            }
        }
        // The crafting inventory still gets every key that reaches here, including the confirm
        // keys.
        this.crafting.handleKey(key);
    }

    public final void onKey(int key) {
        // No key has any effect while the message box is showing.
        if (this.flashing) {
            return;
        }
        if (this.craftOpen) {
            this.dispatchKey(key);
            return;
        }
        if (this.selecting) {
            // Keys -2, -1, 50 and 56 switch between the two options, and the cursor y follows
            // mode. Keys -5, 53 and -6 equip or use on the chosen side, and -7 closes the choice.
            switch (key) {
                case -2: 
                case -1: 
                case 50: 
                case 56: {
                    if (this.mode == 59) {
                        this.mode = 80;
                        break;
                    }
                    this.mode = 59;
                    break;
                }
                case -5: 
                case 53: 
                case -6: {
                    if (this.mode == 59) {
                        this.useOnMain();
                        return;
                    }
                    this.useOnAlt();
                    return;
                }
                case -7: {
                    this.selecting = false;
                }
            }
            return;
        }
        // Outside the option box, -7 clears world.menuOpen, and a confirm key opens crafting (on
        // the top-left cell when canBeginSelect is set) or, when checkReady passes, the option
        // box.
        if (key != -6 && key != -5 && key != 53) {
            if (key == -7) {
                this.world.menuOpen = false;
            }
        } else if (this.canBeginSelect) {
            if (this.inventory.cursorX == 10 && this.inventory.cursorY == 42) {
                this.craftOpen = true;
            } else if (this.checkReady()) {
                this.selecting = true;
            }
        } else if (this.checkReady()) {
            this.selecting = true;
        }
        // The bag inventory receives every key that reaches this point, confirm and -7 included.
        this.inventory.handleKey(key);
    }
}
