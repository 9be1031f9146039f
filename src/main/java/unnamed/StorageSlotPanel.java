package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Panel for the map's storage containers. Each ingredient index 0 to 19 belongs to exactly one
 * placement in matchPlacement, so which indices are looted is tracked through the engine's shown
 * array.
 */
public final class StorageSlotPanel extends MessageBox {
    public MapScene game;

    public StorageSlotPanel(MapScene scene, int slotType, boolean showBack) {
        super(scene, slotType, showBack);
        this.game = scene;
        initIngredients();
    }

    private void initIngredients() {
        // The two arrays are parallel and both hold 20 entries, one per index that matchPlacement
        // can select. Names repeat because several containers hold the same ingredient.
        String[] ingredients = {"草药", "酒", "生辰草", "丹砂", "窃仙草", "飞火石", "生辰草", "草药", "酒", "飞火石", "太虚丹", "玉刚酒", "窃仙草", "生辰草", "破甲丹", "行军散", "窃仙草", "破甲丹", "飞火石", "八卦石"};
        setOptions(ingredients, new int[] {2, 2, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 1});
    }

    /**
     * For each type, the slot indices drawn here are the same ones matchPlacement can select for
     * that type. For example, type 5 draws 7, 8, 6 and 5. Types 3, 4, 55, 141 and 555 draw no
     * slots.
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
        // Returns true when showItem must stop without showing or marking anything.
        boolean flag = false;
        if (!((GameCore) game.engine).ready) {
            game.exitPending = true;
            game.exitNoticePending = true;
            flag = true;
        }
        return flag;
    }

    /**
     * Sets selected to the ingredient index of the container the role stands at, and returns
     * whether one matched. The ranges are in map coordinates and also check mapId. Within a type,
     * branches are tried in order and the first match wins. Type 44 has no case here, so it never
     * matches.
     */
    public final boolean matchPlacement() {
        boolean found = false;
        switch (type) {
            // Types 55 and 555 each accept one region on map 6 or a second region on map 11.
            case 55:
                if ((((GameCore) game.engine).role.getX() >= 54 && ((GameCore) game.engine).role.getX() <= 66 && ((GameCore) game.engine).role.getY() <= 174 && ((GameCore) game.engine).role.sprite.mapId == 6)
                        || (((GameCore) game.engine).role.getY() >= 159 && ((GameCore) game.engine).role.getY() <= 168 && ((GameCore) game.engine).role.getX() <= 69 && ((GameCore) game.engine).role.sprite.mapId == 11)) {
                    selected = 2;
                    found = true;
                }
                break;
            case 555:
                if ((((GameCore) game.engine).role.getX() >= 69 && ((GameCore) game.engine).role.getX() <= 78 && ((GameCore) game.engine).role.getY() <= 180 && ((GameCore) game.engine).role.sprite.mapId == 6)
                        || (((GameCore) game.engine).role.getY() >= 165 && ((GameCore) game.engine).role.getY() <= 174 && ((GameCore) game.engine).role.getX() <= 84 && ((GameCore) game.engine).role.sprite.mapId == 11)) {
                    selected = 1;
                    found = true;
                }
                break;
            case 3:
                if (((GameCore) game.engine).role.getX() >= 162 && ((GameCore) game.engine).role.getX() <= 183 && ((GameCore) game.engine).role.getY() <= 84 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 0;
                    found = true;
                }
                break;
            case 141:
                if (((GameCore) game.engine).role.getX() >= 57 && ((GameCore) game.engine).role.getX() <= 66 && ((GameCore) game.engine).role.getY() <= 114 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 4;
                    found = true;
                }
                break;
            case 8:
                if (((GameCore) game.engine).role.getX() >= 108 && ((GameCore) game.engine).role.getX() <= 120 && ((GameCore) game.engine).role.getY() <= 102 && ((GameCore) game.engine).role.getY() >= 99 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 12;
                    found = true;
                }
                break;
            case 11:
                if (((GameCore) game.engine).role.getX() >= 63 && ((GameCore) game.engine).role.getX() <= 87 && ((GameCore) game.engine).role.getY() <= 75 && ((GameCore) game.engine).role.getY() >= 72 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 13;
                    found = true;
                }
                break;
            // The second and third containers also need viewY to be exactly -111, so they match
            // only at that scroll position.
            case 9:
                if (((GameCore) game.engine).role.getX() >= 18 && ((GameCore) game.engine).role.getX() <= 42 && ((GameCore) game.engine).role.getY() <= 90 && ((GameCore) game.engine).role.getY() >= 87 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 9;
                    found = true;
                } else if (game.viewY == -111 && ((GameCore) game.engine).role.getX() >= 81 && ((GameCore) game.engine).role.getX() <= 105 && ((GameCore) game.engine).role.getY() <= 99 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 10;
                    found = true;
                } else if (game.viewY == -111 && ((GameCore) game.engine).role.getX() >= 153 && ((GameCore) game.engine).role.getX() <= 174 && ((GameCore) game.engine).role.getY() >= 105 && ((GameCore) game.engine).role.getY() <= 108 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 11;
                    found = true;
                }
                break;
            case 10:
                if (((GameCore) game.engine).role.getX() >= 45 && ((GameCore) game.engine).role.getX() <= 69 && ((GameCore) game.engine).role.getY() <= 81 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 15;
                    found = true;
                }
                break;
            case 16:
                if (((GameCore) game.engine).role.getX() >= 30 && ((GameCore) game.engine).role.getX() <= 54 && ((GameCore) game.engine).role.getY() <= 63 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 16;
                    found = true;
                } else if (((GameCore) game.engine).role.getX() >= 72 && ((GameCore) game.engine).role.getX() <= 81 && ((GameCore) game.engine).role.getY() <= 63 && game.viewY >= -9 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 17;
                    found = true;
                }
                break;
            case 4:
                if (((GameCore) game.engine).role.getY() >= 162 && ((GameCore) game.engine).role.getY() <= 171 && ((GameCore) game.engine).role.getX() >= 159 && ((GameCore) game.engine).role.sprite.mapId == 16) {
                    selected = 3;
                    found = true;
                }
                break;
            case 12:
                if (((GameCore) game.engine).role.getX() >= 54 && ((GameCore) game.engine).role.getX() <= 69 && ((GameCore) game.engine).role.getY() <= 84 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 18;
                    found = true;
                } else if (((GameCore) game.engine).role.getX() >= 147 && ((GameCore) game.engine).role.getX() <= 165 && ((GameCore) game.engine).role.getY() <= 78 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 19;
                    found = true;
                }
                break;
            // Branches two and three check only viewY and Y, not X, so the scroll range alone
            // picks which container is meant.
            case 5:
                if (((GameCore) game.engine).role.getX() >= 51 && ((GameCore) game.engine).role.getX() <= 69 && ((GameCore) game.engine).role.getY() <= 69 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 7;
                    found = true;
                } else if (game.viewY >= -30 && game.viewY <= -9 && ((GameCore) game.engine).role.getY() <= 69 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 8;
                    found = true;
                } else if (game.viewY >= -81 && game.viewY <= -48 && ((GameCore) game.engine).role.getY() <= 186 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 6;
                    found = true;
                } else if (game.viewY == -111 && ((GameCore) game.engine).role.getX() >= 135 && ((GameCore) game.engine).role.getX() <= 156 && ((GameCore) game.engine).role.getY() <= 69 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 5;
                    found = true;
                }
                break;
            case 14:
                if (((GameCore) game.engine).role.getX() >= 78 && ((GameCore) game.engine).role.getX() <= 93 && ((GameCore) game.engine).role.getY() <= 144 && ((GameCore) game.engine).role.sprite.mapId == 6) {
                    selected = 14;
                    found = true;
                }
                break;
        }
        return found;
    }

    /**
     * Reads selected, so matchPlacement must have returned true first. Otherwise a stale index is
     * used.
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
                // Only the default container kind is subject to the readiness check. The named
                // types always open.
                if (checkAndFlag()) {
                    return;
                }
                ingredientName = "箱子";
                break;
        }
        // Each ingredient is handed out once. Later openings show only the container label.
        if (!((GameCore) game.engine).shown[selected]) {
            showMessage(ingredientName, itemNames[selected], itemCounts[selected]);
            ((GameCore) game.engine).shown[selected] = true;
        } else {
            showMessage(ingredientName);
        }
        refresh();
    }
}
