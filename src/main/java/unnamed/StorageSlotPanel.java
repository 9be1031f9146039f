/*
 * Handles searching storage spots on a map scene. matchPlacement compares the hero core's
 * coordinates, the scene's scroll posX and hero.progress against fixed rectangles for the current
 * type, and stores the matching spot index in selected. showItem then uses selected: the first
 * time a spot is searched it shows that spot's item name and count and records it in engine.shown,
 * and after that it shows only the type's fixed string. The constructor passes twenty names and
 * counts to setOptions, indexed by the same selected values 0 to 19. drawSlots passes, for each
 * type, the spot indices matchPlacement can select to drawSlot, and showItem must only follow a
 * successful matchPlacement.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StorageSlotPanel extends MessageBox {
    /**
     * The same scene passed to the superclass, kept with its MapScene type to reach engine, posX
     * and the dialog flags.
     */
    public MapScene game;

    public StorageSlotPanel(MapScene scene, int slotType, boolean showBack) {
        super(scene, slotType, showBack);
        this.game = scene;
        initIngredients();
    }

    /**
     * Twenty names and twenty counts, indexed 0 to 19 by the selected values matchPlacement
     * assigns. A repeated name marks a distinct spot that holds the same item.
     */
    private void initIngredients() {
        String[] ingredients = {"草药", "酒", "生辰草", "丹砂", "窃仙草", "飞火石", "生辰草", "草药", "酒", "飞火石", "太虚丹", "玉刚酒", "窃仙草", "生辰草", "破甲丹", "行军散", "窃仙草", "破甲丹", "飞火石", "八卦石"};
        setOptions(ingredients, new int[] {2, 2, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 1});
    }

    /**
     * For each type, passes every spot index that matchPlacement can select for that type, with
     * coordinates, to drawSlot. Types 3, 4, 55, 141 and 555 have no case here and draw nothing.
     */
    public final void drawSlots(Graphics g) {
        switch (type) {
            case 5:
                drawSlot(g, 7, 56, 77);
                drawSlot(g, 8, 104, 77);
                drawSlot(g, 6, 142, 193);
                drawSlot(g, 5, 257, 77);
                break;
            case 8:
                drawSlot(g, 12, 110, 110);
                break;
            case 9:
                drawSlot(g, 9, 28, 98);
                drawSlot(g, 10, 205, 106);
                drawSlot(g, 11, 276, 117);
                break;
            case 10:
                drawSlot(g, 15, 55, 90);
                break;
            case 11:
                drawSlot(g, 13, 78, 83);
                break;
            case 12:
                drawSlot(g, 18, 58, 93);
                drawSlot(g, 19, 155, 88);
                break;
            case 14:
                drawSlot(g, 14, 81, 152);
                break;
            case 16:
                drawSlot(g, 16, 43, 72);
                drawSlot(g, 17, 85, 72);
                break;
        }
    }

    // Boxes cannot be opened yet: raise the scene's pending flags instead.
    private boolean checkAndFlag() {
        boolean flag = false;
        if (!game.engine.ready) {
            game.dialogActive = true;
            game.useAltDialog = true;
            flag = true;
        }
        return flag;
    }

    /**
     * Checks the hero core's X and Y and the scene's posX against inclusive ranges for the current
     * type. A match stores the spot index in selected and returns true; otherwise selected is left
     * unchanged. Most regions bound Y only from above, and every region needs a specific
     * hero.progress value. Example: type 3 with X 170, Y 80 and progress 6 gives selected 0, while
     * Y 85 fails.
     */
    public final boolean matchPlacement() {
        boolean found = false;
        switch (type) {
            // Types 55 and 555 each accept one region facing up (frame 6) or a second facing left (frame 11).
            case 55:
                if ((game.engine.core.getX() >= 54 && game.engine.core.getX() <= 66 && game.engine.core.getY() <= 174 && game.engine.core.hero.progress == 6)
                        || (game.engine.core.getY() >= 159 && game.engine.core.getY() <= 168 && game.engine.core.getX() <= 69 && game.engine.core.hero.progress == 11)) {
                    selected = 2;
                    found = true;
                }
                break;
            case 555:
                if ((game.engine.core.getX() >= 69 && game.engine.core.getX() <= 78 && game.engine.core.getY() <= 180 && game.engine.core.hero.progress == 6)
                        || (game.engine.core.getY() >= 165 && game.engine.core.getY() <= 174 && game.engine.core.getX() <= 84 && game.engine.core.hero.progress == 11)) {
                    selected = 1;
                    found = true;
                }
                break;
            case 3:
                if (game.engine.core.getX() >= 162 && game.engine.core.getX() <= 183 && game.engine.core.getY() <= 84 && game.engine.core.hero.progress == 6) {
                    selected = 0;
                    found = true;
                }
                break;
            case 141:
                if (game.engine.core.getX() >= 57 && game.engine.core.getX() <= 66 && game.engine.core.getY() <= 114 && game.engine.core.hero.progress == 6) {
                    selected = 4;
                    found = true;
                }
                break;
            // Type 8 and type 11 accept only a four-pixel band of Y (99–102 and 72–75).
            case 8:
                if (game.engine.core.getX() >= 108 && game.engine.core.getX() <= 120 && game.engine.core.getY() <= 102 && game.engine.core.getY() >= 99 && game.engine.core.hero.progress == 6) {
                    selected = 12;
                    found = true;
                }
                break;
            case 11:
                if (game.engine.core.getX() >= 63 && game.engine.core.getX() <= 87 && game.engine.core.getY() <= 75 && game.engine.core.getY() >= 72 && game.engine.core.hero.progress == 6) {
                    selected = 13;
                    found = true;
                }
                break;
            // The second and third containers also need posX to be exactly -111, so they match
            // only at that scroll position.
            case 9:
                if (game.engine.core.getX() >= 18 && game.engine.core.getX() <= 42 && game.engine.core.getY() <= 90 && game.engine.core.getY() >= 87 && game.engine.core.hero.progress == 6) {
                    selected = 9;
                    found = true;
                } else if (game.posX == -111 && game.engine.core.getX() >= 81 && game.engine.core.getX() <= 105 && game.engine.core.getY() <= 99 && game.engine.core.hero.progress == 6) {
                    selected = 10;
                    found = true;
                } else if (game.posX == -111 && game.engine.core.getX() >= 153 && game.engine.core.getX() <= 174 && game.engine.core.getY() >= 105 && game.engine.core.getY() <= 108 && game.engine.core.hero.progress == 6) {
                    selected = 11;
                    found = true;
                }
                break;
            case 10:
                if (game.engine.core.getX() >= 45 && game.engine.core.getX() <= 69 && game.engine.core.getY() <= 81 && game.engine.core.hero.progress == 6) {
                    selected = 15;
                    found = true;
                }
                break;
            // The second spot of type 16 also needs the scene scrolled to posX -9 or more.
            case 16:
                if (game.engine.core.getX() >= 30 && game.engine.core.getX() <= 54 && game.engine.core.getY() <= 63 && game.engine.core.hero.progress == 6) {
                    selected = 16;
                    found = true;
                } else if (game.engine.core.getX() >= 72 && game.engine.core.getX() <= 81 && game.engine.core.getY() <= 63 && game.posX >= -9 && game.engine.core.hero.progress == 6) {
                    selected = 17;
                    found = true;
                }
                break;
            // Type 4 is the only region that needs progress 16, and it bounds X only from below.
            case 4:
                if (game.engine.core.getY() >= 162 && game.engine.core.getY() <= 171 && game.engine.core.getX() >= 159 && game.engine.core.hero.progress == 16) {
                    selected = 3;
                    found = true;
                }
                break;
            case 12:
                if (game.engine.core.getX() >= 54 && game.engine.core.getX() <= 69 && game.engine.core.getY() <= 84 && game.engine.core.hero.progress == 6) {
                    selected = 18;
                    found = true;
                } else if (game.engine.core.getX() >= 147 && game.engine.core.getX() <= 165 && game.engine.core.getY() <= 78 && game.engine.core.hero.progress == 6) {
                    selected = 19;
                    found = true;
                }
                break;
            // Branches two and three check only posX and Y, not X, so the scroll range alone
            // picks which container is meant.
            case 5:
                if (game.engine.core.getX() >= 51 && game.engine.core.getX() <= 69 && game.engine.core.getY() <= 69 && game.engine.core.hero.progress == 6) {
                    selected = 7;
                    found = true;
                } else if (game.posX >= -30 && game.posX <= -9 && game.engine.core.getY() <= 69 && game.engine.core.hero.progress == 6) {
                    selected = 8;
                    found = true;
                } else if (game.posX >= -81 && game.posX <= -48 && game.engine.core.getY() <= 186 && game.engine.core.hero.progress == 6) {
                    selected = 6;
                    found = true;
                } else if (game.posX == -111 && game.engine.core.getX() >= 135 && game.engine.core.getX() <= 156 && game.engine.core.getY() <= 69 && game.engine.core.hero.progress == 6) {
                    selected = 5;
                    found = true;
                }
                break;
            case 14:
                if (game.engine.core.getX() >= 78 && game.engine.core.getX() <= 93 && game.engine.core.getY() <= 144 && game.engine.core.hero.progress == 6) {
                    selected = 14;
                    found = true;
                }
                break;
        }
        return found;
    }

    /**
     * Indexes by selected, so it relies on the last matchPlacement. Types 3, 4, 44, 55, 141 and
     * 555 get a fixed string and skip the readiness check. Every other type goes through
     * checkAndFlag, and when the engine is not ready it returns without showing anything.
     */
    public final void showItem() {
        String ingredientName = null;
        switch (type) {
            case 3:
                ingredientName = "柜子";
                break;
            case 4:
            case 55:
            case 141:
            case 555:
            case 44:
                ingredientName = "木桶";
                break;
            default:
                if (checkAndFlag()) {
                    return;
                }
                ingredientName = "箱子";
                break;
        }
        // The first search of a spot shows its item name and count and marks it in engine.shown.
        // Later searches show only the fixed string, and refresh runs either way.
        if (!game.engine.shown[selected]) {
            showMessage(ingredientName, itemNames[selected], itemCounts[selected]);
            game.engine.shown[selected] = true;
        } else {
            showMessage(ingredientName);
        }
        refresh();
    }
}
