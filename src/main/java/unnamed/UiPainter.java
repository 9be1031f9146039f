package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiPainter {
    /**
     * The highlight color of drawDialogFrame and the grid methods.
     */
    private static int lightGray = 0xE0E5A2;

    // Full-screen frame: tiled background, four corner pieces and a border
    public static void drawFrame(Graphics g, Image img) {
        // 8 columns x 11 rows of 30px tiles, plus a row at y=190
        for (int col = 0; col < 8; col++) {
            // Eleven rows of 30 reach y=330, past the 320px screen. Eight columns give exactly
            // 240.
            for (int row = 0; row < 11; row++) {
                drawTile(g, img, col * 30, row * 30);
            }

            drawTile(g, img, col * 30, 190);
        }

        // Corners - top-left (22x23 clip)
        g.setClip(0, 0, 22, 23);
        g.drawImage(img, 0, 0, 20);

        // Top-right
        g.setClip(218, 0, 22, 23);
        // Anchor 20 is TOP|LEFT. Drawing the image 22px left of the clip shows source x 22-43, y
        // 0-22. The four corners are the 22x23 quarters of the image's top-left 44x46 area.
        g.drawImage(img, 196, 0, 20);

        // Bottom-left
        g.setClip(0, 297, 22, 23);
        // Drawing the image at y=274 under a clip that starts at 297 shows source rows 23-45.
        g.drawImage(img, 0, 274, 20);

        // Bottom-right
        g.setClip(218, 297, 22, 23);
        g.drawImage(img, 196, 274, 20);

        // Border: 3px outer, 1px inner (clear clip)
        g.setClip(0, 0, 240, 320);
        // The clip has to be restored just above this, because drawTile and the corner draws leave
        // it at a small rectangle that would cut off every fillRect below.
        g.setColor(0x000000);
        // Top border (between corners)
        g.fillRect(22, 0, 196, 3);
        // Bottom border (between corners)
        g.fillRect(22, 317, 196, 3);
        // Left border
        g.fillRect(0, 23, 3, 274);
        // Right border
        g.fillRect(237, 23, 3, 274);

        // Inner border: 1px highlight
        g.setColor(lightGray);
        // This is drawn after the black strips so the 1px line lands on the middle row of the 3px
        // border, with black on both sides. Reversing the order would cover it.
        g.fillRect(22, 1, 196, 1);
        g.fillRect(22, 318, 196, 1);
        g.fillRect(1, 23, 1, 274);
        g.fillRect(238, 23, 1, 274);

    }

    // Panel frame for game content area
    public static void drawPanelFrame(Graphics g, Image img) {
        // Content area starts at x=32, y=50
        for (int col = 0; col < 5; col++) {
            for (int row = 0; row < 7; row++) {
                // The panel covers x 32-207 and y 50-269. The extra row at y=240 and the column at
                // x=178 fill the parts that whole 30px steps from the origin do not reach.
                drawTile(g, img, 32 + col * 30, 50 + row * 30);
            }
            // Last row
            drawTile(g, img, 32 + col * 30, 240);
        }

        // Right column
        for (int row = 0; row < 7; row++) {
            drawTile(g, img, 178, row * 30 + 50);
        }
        drawTile(g, img, 178, 240);

        // Draw frame corners on top of tiles
        // Top-left corner (22x23 at (32, 50))
        g.setClip(32, 50, 22, 23);
        g.drawImage(img, 32, 50, 20);

        // Top-right corner
        g.setClip(186, 50, 22, 23);
        // A clip at 186 with the image at 164 shows source x 22-43, so the corner ends at x=208,
        // the panel's right edge.
        g.drawImage(img, 164, 50, 20);

        // Bottom-left corner
        g.setClip(32, 247, 22, 23);
        g.drawImage(img, 32, 224, 20);

        // Bottom-right corner
        g.setClip(186, 247, 22, 23);
        g.drawImage(img, 164, 224, 20);

        // Restore clip
        g.setClip(0, 0, 240, 320);

        // 3px outer border
        g.setColor(0x000000);

        // Top border (between corners)
        g.fillRect(54, 50, 132, 3);
        // Left border
        g.fillRect(32, 73, 3, 174);
        // Right border
        g.fillRect(205, 73, 3, 174);
        // Bottom border
        g.fillRect(54, 267, 132, 3);

        // Inner highlight border (1px)
        g.setColor(lightGray);
        g.fillRect(54, 51, 132, 1);
        g.fillRect(33, 73, 1, 174);
        g.fillRect(206, 73, 1, 174);
        g.fillRect(54, 268, 132, 1);
    }

    // Draw a 30x30 tile from the image at position (dx, dy), source offset (44, 30)
    private static void drawTile(Graphics g, Image img, int dx, int dy) {
        g.setClip(dx, dy, 30, 30);
        // Shifting the image by (-44,-30) under a 30x30 clip shows only its source region x 44-73,
        // y 30-59. For dx=30, dy=60 the image origin lands at (-14,30).
        g.drawImage(img, dx - 44, dy - 30, Graphics.TOP | Graphics.LEFT);
    }

    // Draw a 30x30 cell from the image at position (dx, dy), source offset (44, 0)
    private static void drawCell(Graphics g, Image img, int dx, int dy) {
        g.setClip(dx, dy, 30, 30);
        // Same clip trick but with no vertical shift, so a cell shows source x 44-73, y 0-29
        // instead of the tile region below it.
        g.drawImage(img, dx - 44, dy, Graphics.TOP | Graphics.LEFT);
    }

    // Drop-shadow text: draws a dark copy at (x+1,y+1), then white text at (x,y)
    public static void drawShadowText(String text, int x, int y, int anchor, Graphics g) {
        g.setColor(0x3D3C1F);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(0xFFFFFF);
        // The shadow is drawn first so the white copy sits on top. Both copies use the same
        // anchor, so the shadow stays one pixel down-right for any alignment.
        g.drawString(text, x, y, anchor);
    }

    // Drop-shadow char: draws a dark copy at (x+1,y+1), then white char at (x,y)
    public static void drawShadowChar(char ch, int x, int y, int anchor, Graphics g) {
        g.setColor(0x3D3C1F);
        g.drawChar(ch, x + 1, y + 1, anchor);
        g.setColor(0xFFFFFF);
        g.drawChar(ch, x, y, anchor);
    }

    // Dialog frame drawn inside the content panel
    public static void drawDialogFrame(Graphics g, Image img) {
        // Fill interior with 3 columns x 4 rows of tiles
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 3; col++) {
                // The interior is 90x120 at (75,85); the first column's x is 43+32 = 75.
                drawTile(g, img, 43 + col * 30 + 32, 35 + row * 30 + 50);
            }
        }

        // Dialog corners (22x23)
        // Top-left
        g.setClip(75, 85, 22, 23);
        g.drawImage(img, 75, 85, 20);

        // Top-right
        g.setClip(143, 85, 22, 23);
        g.drawImage(img, 121, 85, 20);

        // Bottom-left
        g.setClip(75, 182, 22, 23);
        g.drawImage(img, 75, 159, 20);

        // Bottom-right
        g.setClip(143, 182, 22, 23);
        g.drawImage(img, 121, 159, 20);

        g.setClip(0, 0, 240, 320);

        // 3px black outer border + 1px highlight inner border
        g.setColor(0x000000);
        // Top edge
        g.fillRect(97, 85, 46, 3);
        // Bottom edge
        g.fillRect(97, 202, 46, 3);
        // Left edge
        g.fillRect(75, 108, 3, 74);
        // Right edge
        g.fillRect(162, 108, 3, 74);

        // Highlight inner border (1px)
        g.setColor(lightGray);
        // Top edge
        g.fillRect(97, 86, 46, 1);
        // Bottom edge
        g.fillRect(97, 203, 46, 1);
        // Left edge
        g.fillRect(76, 108, 1, 74);
        // Right edge
        g.fillRect(163, 108, 1, 74);
    }

    // Draw a single 28x18 tab directly with fillRect calls; (tx,ty) is its top-left
    private static void drawTabCorner(Graphics g, int tx, int ty) {
        final int borderColor = 0xDBDBCC;
        final int stripColor = 0xACAD94;

        // Rounded top-left corner
        g.setColor(borderColor);
        g.fillRect(tx + 1, ty, 3, 1);      // px 1-3 at row 0
        g.fillRect(tx, ty + 1, 1, 3);      // x=0, rows 1-3

        // Top and left edges
        g.setColor(stripColor);
        g.fillRect(tx + 4, ty, 23, 1);     // px 4-26 at row 0
        g.fillRect(tx, ty + 4, 1, 12);     // x=0, rows 4-15

        // Shadow at the bottom
        g.setColor(0x000000);                      // dark shadow
        g.fillRect(tx, ty + 16, 28, 1);
        g.fillRect(tx + 1, ty + 17, 26, 1);

        g.setColor(0x302F17);                      // light shadow
        // This overwrites px 1-26 of the black row 16 drawn just above, so only px 0 and 27 of
        // that row stay black. The black fill must come first.
        g.fillRect(tx + 1, ty + 16, 26, 1);         // px 1-26, row 16
        g.fillRect(tx + 27, ty + 1, 1, 15);         // x=27, rows 1-15
    }

    // Tab row: 6 tabs, 28px apart, starting 4px inside the content area at y=53
    public static void drawTabRow(Graphics g) {
        for (int i = 0; i < 6; i++) {
            // Tabs start at x=36, so the sixth one spans 176-203. This uses the current clip,
            // since drawTabCorner never sets one.
            drawTabCorner(g, 4 + i * 28 + 32, 53);
        }
    }

    // Draw a rectangle with a dark outer and a highlight inner border
    public static void drawBevelRect(Graphics g, int x, int y, int w, int h) {
        // Outer dark border (1px)
        g.setColor(0x000000);
        // drawRect covers width+1 by height+1 pixels, so w-1 and h-1 make the outer line exactly w
        // x h, and the inner one is w-2 x h-2 at (x+1,y+1). Nothing here sets the clip, so the
        // caller's clip applies.
        g.drawRect(x, y, w - 1, h - 1);
        // Inner lighter border
        g.setColor(lightGray);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    // Inventory tab grid
    public static void drawInventoryGrid(Graphics g, Image img, int px, int py) {
        // Content-space origin (matching drawPanelFrame layout)
        px += 32;
        // px and py are relative to the content panel, whose top-left drawPanelFrame puts at
        // (32,50).
        py += 50;
        // 2 rows x 3 cols
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 3; col++) {
                drawCell(g, img, px + col * 30, py + row * 30);
            }
        }
        // Row at y+50
        for (int row = 0; row < 3; row++) {
            // Cells at y+50 and x+80 overlap earlier cells, and later draws cover earlier ones.
            // The clip is left at the last cell, so callers must reset it before drawing
            // elsewhere.
            drawCell(g, img, px + row * 30, py +  50);
        }

        drawCell(g, img, px +  80, py + 0);
        drawCell(g, img, px +  80, py + 30);
        drawCell(g, img, px +  80, py + 50);
    }

    // Shop tab grid
    public static void drawShopGrid(Graphics g, Image img, int px, int py) {
        px += 32;
        py += 50;
        // 2 rows x 3 cols
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 3; col++) {
                drawCell(g, img, px + col * 30, py + row * 30);
            }
        }

        for (int row = 0; row < 3; row++) {
            drawCell(g, img, px + row * 30, py +  57);
        }

        drawCell(g, img, px + 84, py + 0);
        drawCell(g, img, px + 84, py + 30);
        drawCell(g, img, px + 84, py + 57);
    }

    // Options tab: cell background, 4 bevel-bordered rows and 4 square boxes
    public static void drawOptionsList(Graphics g, Image img, int px, int py) {
        px += 32;
        py += 50;
        // Cells at x offsets 0, 30, 52
        for (int row = 0; row < 2; row++) {
            drawCell(g, img, px, py + row * 30);
            drawCell(g, img, px + 30, py + row * 30);
            drawCell(g, img, px + 52, py + row * 30);
        }

        drawCell(g, img, px, py + 53);
        drawCell(g, img, px + 30, py + 53);
        drawCell(g, img, px + 52, py + 53); 

        g.setClip(0, 0, 240, 320);

        // Bevel-bordered rectangles: 4 rows
        for (int row = 0; row < 4; row++) {
            // Rows are 17px tall and 20px apart, which leaves a 3px gap. These are screen
            // positions and do not move with px or py.
            drawBevelRect(g, 141, 76 + row * 20, 60, 17);
        }
        g.setColor(lightGray);
        for (int row = 0; row < 4; row++) {
            // A 16x16 drawRect outlines a 17x17 square.
            g.drawRect(123, 76 + row * 20, 16, 16);
        }
    }

    // Skill grid: cell background plus a bevel-bordered box below
    public static void drawSkillGrid(Graphics g, Image img, int px, int py) {
        px += 32;
        py += 50;
        // 2 rows, 5 columns
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 5; col++) {
                drawCell(g, img, px +  30*col, py + 30*row);
            }
            drawCell(g, img, px + 128, py + 30*row);
            
        }

        drawCell(g, img, px + 128, py + 36);

        // Row at y+36, 5 columns
        for (int row = 0; row < 5; row++) {
            drawCell(g, img, px + row * 30, py +  36);
        }

        g.setClip(0, 0, 240, 320);
        // These are screen coordinates and do not move with px or py.
        drawBevelRect(g, 39, 163, 162, 70);
        g.setClip(0, 0, 240, 320);
    }

    // Equipment grid: 3 rows x 5 cols + right column, plus a row at y+83
    public static void drawEquipGrid(Graphics g, Image img, int px, int py) {
        px += 32;
        py += 50;
        // Top section: 3 rows x 5 cols
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 5; col++) {
                drawCell(g, img, px + 30 * col, py + row * 30);
            }
            drawCell(g, img, px + 128, py + row * 30);
        }

        for (int row = 0; row < 5; row++) {
            drawCell(g, img, px + 30 * row, py + 83);
        }

        drawCell(g, img, px + 128, py + 83);
    }

    // Map grid: 4x4 grid + column of 4 on right + row of 4 at bottom + corner cell
    public static void drawMapGrid(Graphics g, Image img, int px, int py) {
        px += 32;
        py += 50;
        // 4 cols x 4 rows grid
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                drawCell(g, img, px + col * 30, py + row * 30);
            }
            drawCell(g, img, px + 100, py + row * 30);
        }

        for (int row = 0; row < 4; row++) {
            drawCell(g, img, px + row * 30, py + 99);
        }

        drawCell(g, img, px + 100, py + 99);

        g.setClip(0, 0, 240, 320);
        drawBevelRect(g, 54, 93, 133, 133);
    }

    public static void drawInfoBox(Graphics g, Image img,int px, int py) {
        // The box is 68x49. The cells below cover offsets 2-65 across and 2-46 down, exactly the
        // area inside its 1px inner border.
        drawBevelRect(g, px, py, 68, 49);

        g.setClip(0, 0, 240, 320);
        drawCell(g, img, px + 2, py + 2);
        drawCell(g, img, px + 2 + 30, py + 2);
        drawCell(g, img, px + 2 + 34, py + 2);

        drawCell(g, img, px + 2, py + 2 + 15);
        drawCell(g, img, px + 2 + 30, py + 2 + 15);
        drawCell(g, img, px + 2 + 34, py + 2 + 15);

        g.setClip(0, 0, 240, 320);

        // Divider line
        g.setColor(0x000000);
        // 64px is 68 minus 2px of border on each side. The black line comes first, with the
        // highlight one row below it.
        g.fillRect(px + 2, py + 23, 64, 1);
        g.setColor(lightGray);
        g.fillRect(px + 2, py + 24, 64, 1);

        
    }
}
