/*
 * Runs a six-entry menu and the four pages behind entries 1 to 4, as a state machine split between
 * handleKey and paint. handleKey only changes flags and counters such as menuPage, selectedRow,
 * confirmed, archiving and dialogOpen. The next paint acts on them: it requests a load, saves
 * through a new EffectLog, creates or finishes a Dialog, and counts the message frames that close
 * these steps. Page 1 manages three save rows; page 2 shows a music line; page 3 shows BaseScreen
 * topics with a detail or credits view; page 4 shows BaseScreen.listItems. The state is shared
 * with the owner MenuScreen and its game object.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class MainMenu {
    public MenuScreen game;
    /**
     * Save row on page 1, kept in 0..2 by wrapping in handleKey.
     */
    public int selectedRow;
    /**
     * In the save submenu, false selects the upper option and true the lower one. paint treats
     * true as load and false as save once archiving is set.
     */
    public boolean confirmed;
    /**
     * Set by a select key in the submenu; while it is true handleKey ignores every key until paint
     * clears it.
     */
    public boolean archiving;
    /**
     * Counts paints while a load warning or a save message is shown; 0 also marks a save that has
     * not run yet.
     */
    public int archiveTimer;
    /**
     * Pen offset of the credits scroller, reset to 188 when it wraps or when page 3 is left.
     */
    public int creditsScrollY = 188;
    /**
     * Entry index on the main list, 0..5, wrapping in both directions.
     */
    public int menuPage;
    public boolean menuOpen;
    public boolean subMenuOpen;
    public boolean dialogOpen;
    /**
     * Chooses the dialog text id: true opens 43, false opens 44.
     */
    public boolean confirmNew;
    public Dialog dialog;

    public MainMenu(MenuScreen owner) {
        this.game = owner;
    }

    /**
     * Draws four 1 px lines, 170 wide, in three colours. Only when y is exactly 19 the first three
     * lines are inset (162, 164, 166 px wide), giving the top divider tapered ends.
     */
    private static void drawDivider(Graphics g, int x, int y) {
        if (y != 19) {
            g.setColor(0);
            g.fillRect(x, y, 170, 1);
            g.setColor(14738850);
            g.fillRect(x, y + 1, 170, 1);
            g.setColor(7369302);
            g.fillRect(x, y + 2, 170, 1);
            g.setColor(0);
            g.fillRect(x, y + 3, 170, 1);
            return;
        }
        g.setColor(0);
        g.fillRect(x + 4, y, 162, 1);
        g.setColor(14738850);
        g.fillRect(x + 3, y + 1, 164, 1);
        g.setColor(7369302);
        g.fillRect(x + 2, y + 2, 166, 1);
        g.setColor(0);
        g.fillRect(x, y + 3, 170, 1);
    }

    private static void drawTextLines(Graphics g, String text, int x, int y) {
        StringBuffer buf = new StringBuffer(text);
        int curX = 0;
        int i = 0;
        while (i < buf.length()) {
            if (buf.charAt(i) == '+') {
                y += 20;
                curX = 0;
                i++;
            }
            g.drawChar(buf.charAt(i), curX + x, y, 20);
            curX += GameMidlet.font.charWidth(buf.charAt(i));
            i++;
        }
    }

    public final void paint(Graphics g) {
        int x = 0;
        int y = 0;
        if (GameMidlet.screenType == 2) {
            x = 32;
            y = 50;
        }
        // With menuOpen false the main list is drawn; otherwise menuPage picks one of pages 1 to
        // 4.
        if (this.menuOpen) {
            switch (this.menuPage) {
                case 1:
                    UiPainter.drawPanelFrame(g, game.images[0]);
                    game.drawTitle(g, 45 + x, 5 + y, 15);
                    drawDivider(g, 3 + x, 19 + y);
                    drawDivider(g, 3 + x, 73 + y);
                    drawDivider(g, 3 + x, 127 + y);
                    drawDivider(g, 3 + x, 181 + y);
                    game.drawSmallIcon(g, 27 + x, 4 + y, 14);
                    game.drawPageTab(g, 139 + x, 194 + y, 0);
                    game.drawPageTab(g, 8 + x, 194 + y, 3);
                    // Each save row is drawn twice, first dark and 1 px right and down as a
                    // shadow, then white on top. Rows sit 54 px apart at y 25, 79 and 133.
                    if (GameMidlet.hasSave1) {
                        g.setColor(3092511);
                        drawTextLines(g, GameMidlet.save1Name, 29 + x, 26 + y);
                        g.setColor(16777215);
                        drawTextLines(g, GameMidlet.save1Name, 28 + x, 25 + y);
                    } else {
                        g.setColor(3092511);
                        g.drawString("<\u5b58\u68631>", 89 + x, 26 + y, 17);
                        g.drawString(GameMidlet.save1Name, 89 + x, 46 + y, 17);
                        g.setColor(16777215);
                        g.drawString("<\u5b58\u68631>", 88 + x, 25 + y, 17);
                        g.drawString(GameMidlet.save1Name, 88 + x, 45 + y, 17);
                    }
                    if (GameMidlet.hasSave2) {
                        g.setColor(3092511);
                        drawTextLines(g, GameMidlet.save2Name, 29 + x, 80 + y);
                        g.setColor(16777215);
                        drawTextLines(g, GameMidlet.save2Name, 28 + x, 79 + y);
                    } else {
                        // When slots 2 and 3 have no save, their text depends on evadeLeft: with
                        // it set they show their save name, without it they show a fixed second
                        // line instead. Slot 1 always shows its name.
                        if (game.game.evadeLeft) {
                            g.setColor(3092511);
                            g.drawString("<\u5b58\u68632>", 89 + x, 80 + y, 17);
                            g.drawString(GameMidlet.save2Name, 89 + x, 100 + y, 17);
                            g.setColor(16777215);
                            g.drawString("<\u5b58\u68632>", 88 + x, 79 + y, 17);
                            g.drawString(GameMidlet.save2Name, 88 + x, 99 + y, 17);
                        } else {
                            g.setColor(3092511);
                            g.drawString("<\u5b58\u68632>", 89 + x, 80 + y, 17);
                            g.drawString("\u5c1a\u672a\u6fc0\u6d3b", 89 + x, 100 + y, 17);
                            g.setColor(16777215);
                            g.drawString("<\u5b58\u68632>", 88 + x, 79 + y, 17);
                            g.drawString("\u5c1a\u672a\u6fc0\u6d3b", 88 + x, 99 + y, 17);
                        }
                    }
                    if (GameMidlet.hasSave3) {
                        g.setColor(3092511);
                        drawTextLines(g, GameMidlet.save3Name, 29 + x, 134 + y);
                        g.setColor(16777215);
                        drawTextLines(g, GameMidlet.save3Name, 28 + x, 133 + y);
                    } else {
                        if (game.game.evadeLeft) {
                            g.setColor(3092511);
                            g.drawString("<\u5b58\u68633>", 89 + x, 134 + y, 17);
                            g.drawString(GameMidlet.save3Name, 89 + x, 154 + y, 17);
                            g.setColor(16777215);
                            g.drawString("<\u5b58\u68633>", 88 + x, 133 + y, 17);
                            g.drawString(GameMidlet.save3Name, 88 + x, 153 + y, 17);
                        } else {
                            g.setColor(3092511);
                            g.drawString("<\u5b58\u68633>", 89 + x, 134 + y, 17);
                            g.drawString("\u5c1a\u672a\u6fc0\u6d3b", 89 + x, 154 + y, 17);
                            g.setColor(16777215);
                            g.drawString("<\u5b58\u68633>", 88 + x, 133 + y, 17);
                            g.drawString("\u5c1a\u672a\u6fc0\u6d3b", 88 + x, 153 + y, 17);
                        }
                    }
                    // archiving picks the action: confirmed set means load, clear means save.
                    if (this.subMenuOpen) {
                        if (this.archiving) {
                            if (this.confirmed) {
                                boolean warn = false;
                                // selectedRow 0..2 maps to save slot 1..3 and to loadSlot 0..2.
                                if (this.selectedRow == 0) {
                                    if (GameMidlet.hasSave1) {
                                        game.game.leaveRequested = true;
                                        game.game.loadRequested = true;
                                        game.game.loadSlot = 0;
                                    } else {
                                        warn = true;
                                    }
                                } else if (this.selectedRow == 1) {
                                    if (GameMidlet.hasSave2) {
                                        game.game.leaveRequested = true;
                                        game.game.loadRequested = true;
                                        game.game.loadSlot = 1;
                                    } else {
                                        warn = true;
                                    }
                                } else if (this.selectedRow == 2) {
                                    if (GameMidlet.hasSave3) {
                                        game.game.leaveRequested = true;
                                        game.game.loadRequested = true;
                                        game.game.loadSlot = 2;
                                    } else {
                                        warn = true;
                                    }
                                }
                                // A load from an empty slot shows a warning band; the warning
                                // closes on the 16th paint (the timer must pass 15), clearing
                                // archiving and confirmed but leaving the submenu open.
                                if (warn) {
                                    g.setColor(0);
                                    g.fillRect(0 + x, 102 + y, 240, GameMidlet.font.getHeight() + 4);
                                    g.setColor(16777215);
                                    g.drawString("\u6ca1\u6709\u5b58\u6863\uff0c\u4e0d\u53ef\u8bfb\u53d6\uff01", 88 + x, 104 + y, 17);
                                    this.archiveTimer++;
                                    if (this.archiveTimer > 15) {
                                        this.archiving = false;
                                        this.confirmed = false;
                                        this.archiveTimer = 0;
                                    }
                                }
                                return;
                            }
                            // The save band spans the full 240 px width, and its text is centred
                            // on x 120 without the x offset.
                            g.setColor(0);
                            g.fillRect(0, 102 + y, 240, GameMidlet.font.getHeight() + 4);
                            g.setColor(16777215);
                            if (this.archiveTimer != 0) {
                                g.drawString("\u5b58\u6863\u6210\u529f\uff01", 120, 104 + y, 17);
                            }
                            // The save runs once, inside the first paint, with selectedRow as the
                            // EffectLog slot; frameLeft then drops by one and is clamped at 0.
                            if (this.archiveTimer == 0) {
                                g.drawString("\u5b58\u6863\u4e2d\uff0c\u8bf7\u7a0d\u7b49...", 120, 104 + y, 17);
                                EffectLog log = new EffectLog(game.game);
                                log.slot = this.selectedRow;
                                log.save();
                                this.archiveTimer = 1;
                                game.game.frameLeft--;
                                if (game.game.frameLeft <= 0) {
                                    game.game.frameLeft = 0;
                                    return;
                                }
                            } else {
                                // After the save, ten more paints show the success text before the
                                // timer passes 10 and the submenu closes.
                                this.archiveTimer++;
                                if (this.archiveTimer > 10) {
                                    this.archiveTimer = 0;
                                    this.archiving = false;
                                    this.subMenuOpen = false;
                                    return;
                                }
                            }
                        } else {
                            // Submenu: two titles 21 px apart, with the cursor beside the upper
                            // one when confirmed is false.
                            UiPainter.drawInfoBox(g, game.images[0], 54 + x, 77 + y);
                            game.drawTitle(g, 85 + x, 84 + y, 25);
                            game.drawTitle(g, 85 + x, 105 + y, 26);
                            if (this.confirmed) {
                                game.drawCursor(g, 59 + x, 108 + y);
                            } else {
                                game.drawCursor(g, 59 + x, 87 + y);
                            }
                            return;
                        }
                    } else {
                        // The cursor is centred on the row pitch: row 1 puts it at y 98.
                        game.drawCursor(g, 5 + x, 44 + y + this.selectedRow * 54);
                        if (this.dialogOpen) {
                            UiPainter.drawPanelFrame(g, game.images[0]);
                            // The dialog is built on the first paint after dialogOpen is set, with
                            // no draw that frame. Later paints draw it until finished, then close
                            // it and clear the reference so the next open builds a new one.
                            if (this.dialog == null) {
                                this.dialog = new Dialog(game.game);
                                if (this.confirmNew) {
                                    this.dialog.open(43);
                                } else {
                                    this.dialog.open(44);
                                }
                            } else {
                                this.dialog.paint(g);
                                if (this.dialog.finished) {
                                    this.dialogOpen = false;
                                    this.dialog.close();
                                    this.dialog = null;
                                }
                            }
                        }
                    }
                    return;
                case 2:
                    // The music name comes from musicNames[musicIndex]; handleSubKey changes it on
                    // this page.
                    BaseScreen.drawLine(g, new StringBuffer("\u97f3\u4e50:< ").append(BaseScreen.musicNames[BaseScreen.musicIndex]).append(" >").toString(), 100 + y);
                    game.drawPageTab(g, 139 + x, 194 + y, 0);
                    return;
                case 3:
                    UiPainter.drawPanelFrame(g, game.images[0]);
                    game.drawTitle(g, 45 + x, 5 + y, 17);
                    drawDivider(g, 3 + x, 19 + y);
                    game.drawSmallIcon(g, 27 + x, 4 + y, 16);
                    game.drawPageTab(g, 139 + x, 194 + y, 0);
                    // In detail view screenType 2 runs the credits scroller; other modes use
                    // drawDetail.
                    if (BaseScreen.inDetail) {
                        if (GameMidlet.screenType == 2) {
                            drawCredits(g);
                        } else {
                            BaseScreen.drawDetail(g);
                        }
                    } else {
                        game.drawPageTab(g, 8 + x, 194 + y, 3);
                        drawDivider(g, 3 + x, 53 + y);
                        drawDivider(g, 3 + x, 87 + y);
                        drawDivider(g, 3 + x, 121 + y);
                        drawDivider(g, 3 + x, 155 + y);
                        // With topicCount other than 4, row 0 is hidden and cursorRow stays in
                        // 1..3; handleKey keeps the same range.
                        if (BaseScreen.topicCount == 4) {
                            BaseScreen.drawLine(g, BaseScreen.topicLabels[0], 38 + y - GameMidlet.font.getHeight() / 2);
                        }
                        BaseScreen.drawLine(g, BaseScreen.topicLabels[1], 72 + y - GameMidlet.font.getHeight() / 2);
                        BaseScreen.drawLine(g, BaseScreen.topicLabels[2], 106 + y - GameMidlet.font.getHeight() / 2);
                        BaseScreen.drawLine(g, BaseScreen.topicLabels[3], 140 + y - GameMidlet.font.getHeight() / 2);
                        // The cursor image steps 34 px per row, matching the label centres at 38,
                        // 72, 106 and 140.
                        g.drawImage(game.images[3], 21 + x, 34 + y + BaseScreen.cursorRow * 34, 20);
                    }
                    return;
                case 4:
                    UiPainter.drawPanelFrame(g, game.images[0]);
                    game.drawTitle(g, 45 + x, 5 + y, 18);
                    drawDivider(g, 3 + x, 19 + y);
                    game.drawSmallIcon(g, 27 + x, 4 + y, 17);
                    game.drawPageTab(g, 139 + x, 194 + y, 0);
                    // One line per listItems entry, 20 px apart starting at y 23.
                    for (int i = 0; i < BaseScreen.listItems.length; i++) {
                        BaseScreen.drawLine(g, BaseScreen.listItems[i], 23 + y + i * 20);
                    }
                    return;
                default:
                    return;
            }
        } else {
            game.drawPageTab(g, 139 + x, 194 + y, 0);
            game.drawPageTab(g, 8 + x, 194 + y, 3);
            UiPainter.drawMapGrid(g, game.images[0], 23, 45);
            game.drawSmallIcon(g, 55 + x, 47 + y, 13);
            game.drawSmallIcon(g, 55 + x, 69 + y, 14);
            game.drawSmallIcon(g, 55 + x, 91 + y, 15);
            game.drawSmallIcon(g, 55 + x, 113 + y, 16);
            game.drawSmallIcon(g, 55 + x, 135 + y, 17);
            game.drawSmallIcon(g, 55 + x, 157 + y, 18);
            game.drawTitle(g, 72 + x, 48 + y, 14);
            game.drawTitle(g, 72 + x, 70 + y, 15);
            game.drawTitle(g, 72 + x, 92 + y, 16);
            game.drawTitle(g, 72 + x, 114 + y, 17);
            game.drawTitle(g, 72 + x, 136 + y, 18);
            game.drawTitle(g, 72 + x, 158 + y, 19);
            // Entries are 22 px apart, so menuPage 2 puts the cursor at y 94.
            game.drawCursor(g, 33 + x, 50 + y + this.menuPage * 22);
            return;
        }
    }

    /**
     * Scrolls the text from topicStart to topicEnd up by scrollSpeed px per call, wrapping once
     * the pen reaches 150 px.
     */
    private void drawCredits(Graphics g) {
        g.setColor(16776409);
        int x = 0;
        int y = 0;
        // Moves up by scrollSpeed px per paint; from 188 at speed 1 the first line is drawn at y
        // 237, inside the clip.
        creditsScrollY -= BaseScreen.scrollSpeed;
        g.drawImage(BaseScreen.creditsImage, 58, 244, 20);
        g.setClip(37, 76, 168, 165);
        for (int i = BaseScreen.topicStart; i < BaseScreen.topicEnd; i++) {
            // '*' marks the end of the scrolling text; the closing lines follow it
            if (GameMidlet.helpText.charAt(i) == '*') {
                // The offset is reset only here, so a range with no '*' keeps scrolling upward.
                // The reset happens once the position of the '*' is 35 px or more above the scroll
                // origin.
                if (creditsScrollY + y <= -35) {
                    creditsScrollY = 188;
                }
                g.drawString("<\u793a\u4f8b\u5de5\u4f5c\u5ba4>", 120, 50 + creditsScrollY + y + 30, 17);
                g.drawString("<2009\u7248\u6743\u6240\u6709>", 120, 50 + creditsScrollY + y + 50, 17);
                g.setClip(0, 0, 240, 320);
                return;
            }
            // Lines wrap when the pen reaches 150 px wide and step down by the font height plus 2.
            g.drawChar(GameMidlet.helpText.charAt(i), 37 + x, 50 + creditsScrollY + y, 20);
            x += GameMidlet.font.charWidth(GameMidlet.helpText.charAt(i));
            if (x >= 150) {
                x = 0;
                y += GameMidlet.font.getHeight() + 2;
            }
        }
        g.setClip(0, 0, 240, 320);
    }

    public final void handleKey(int key) {
        // An open dialog takes every key; while archiving, keys are ignored until paint ends the
        // step.
        // The dialog is made by the next paint; a key that comes before it is dropped.
        if (this.dialogOpen && this.dialog == null) return;
        if (this.dialogOpen) {
            this.dialog.onKey(key);
            return;
        }
        if (this.archiving) {
            return;
        }
        if (this.menuOpen) {
            if (this.subMenuOpen) {
                // Any vertical key switches between the two submenu options.
                if (key == -1 || key == -2 || key == 50 || key == 56) {
                    if (this.confirmed) {
                        this.confirmed = false;
                        return;
                    } else {
                        this.confirmed = true;
                    }
                    return;
                }
                // Only sets the flag; the load or save itself happens in the next paint.
                if (key == -5 || key == -6 || key == 53) {
                    this.archiving = true;
                    return;
                }
                if (key == -7) {
                    this.subMenuOpen = false;
                    this.confirmed = false;
                }
                return;
            }
            if (this.menuPage == 3) {
                if (BaseScreen.inDetail) {
                    BaseScreen.handleKey(key);
                } else if (key != -1 && key != 50) {
                    // Moving down from row 3 wraps to 0 with four topics, otherwise to 1.
                    if (key == -2 || key == 56) {
                        BaseScreen.cursorRow++;
                        if (BaseScreen.cursorRow > 3) {
                            if (BaseScreen.topicCount == 4) {
                                BaseScreen.cursorRow = 0;
                            } else {
                                BaseScreen.cursorRow = 1;
                            }
                        }
                    } else if (key == -5 || key == 53 || key == -6) {
                        // The chosen row's bounds into helpText become the range that the detail
                        // or credits view draws.
                        BaseScreen.topicStart = BaseScreen.topicStarts[BaseScreen.cursorRow];
                        BaseScreen.topicEnd = BaseScreen.topicEnds[BaseScreen.cursorRow];
                        BaseScreen.inDetail = true;
                    }
                } else if (BaseScreen.topicCount == 4) {
                    BaseScreen.cursorRow--;
                    if (BaseScreen.cursorRow < 0) {
                        BaseScreen.cursorRow = 3;
                    }
                } else {
                    BaseScreen.cursorRow--;
                    if (BaseScreen.cursorRow < 1) {
                        BaseScreen.cursorRow = 3;
                    }
                }
            } else if (this.menuPage == 1) {
                if (key == -1 || key == 50) {
                    this.selectedRow--;
                    if (this.selectedRow < 0) {
                        this.selectedRow = 2;
                    }
                } else if (key == -2 || key == 56) {
                    this.selectedRow++;
                    if (this.selectedRow > 2) {
                        this.selectedRow = 0;
                    }
                }
            } else if (this.menuPage == 2) {
                BaseScreen.handleSubKey(key);
            }
            // For a select key, only page 1 acts here; on other pages it just returns.
            if (key == -5 || key == -6 || key == 53) {
                if (this.menuPage == 1) {
                    // With evadeLeft set, or on row 0, the owner's condition (frameLeft at or
                    // below 0, getStep() at least 8, evadeRight clear) opens dialog 44; otherwise
                    // it opens the save submenu. Rows 1 and 2 without evadeLeft always open dialog
                    // 43, because the inner evadeLeft check is false on that path.
                    if (game.game.evadeLeft) {
                        if (game.game.frameLeft <= 0 && game.getStep() >= 8 && !game.game.evadeRight) {
                            this.confirmNew = false;
                            this.dialogOpen = true;
                        } else {
                            this.subMenuOpen = true;
                        }
                    } else if (this.selectedRow != 0) {
                        if (game.game.evadeLeft) {
                            this.subMenuOpen = true;
                        } else {
                            this.dialogOpen = true;
                            this.confirmNew = true;
                        }
                    } else if (game.game.frameLeft <= 0 && game.getStep() >= 8 && !game.game.evadeRight) {
                        this.dialogOpen = true;
                        this.confirmNew = false;
                    } else {
                        this.subMenuOpen = true;
                    }
                }
                return;
            }
            // On page 3 this key resets both scroll offsets and speed; it leaves the detail view
            // if one is open, otherwise it closes the page. Other pages close at once, with
            // selectedRow reset to 0.
            if (key == -7) {
                if (this.menuPage == 3) {
                    BaseScreen.scrollOffset = 188;
                    BaseScreen.scrollSpeed = 1;
                    this.creditsScrollY = 188;
                    if (BaseScreen.inDetail) {
                        BaseScreen.inDetail = false;
                    } else {
                        if (BaseScreen.topicCount == 4) {
                            BaseScreen.cursorRow = 0;
                        } else {
                            BaseScreen.cursorRow = 1;
                        }
                        this.selectedRow = 0;
                        this.menuOpen = false;
                    }
                } else {
                    this.selectedRow = 0;
                    this.menuOpen = false;
                }
            }
            return;
        } else {
            if (key == -5 || key == -6 || key == 53) {
                // Entry 0 leaves the menu and resets the owner; entry 5 only sets leaveRequested;
                // entries 1..4 open their page.
                if (this.menuPage == 0) {
                    this.game.menuOpen = false;
                    this.game.resetState();
                    return;
                }
                if (this.menuPage == 5) {
                    game.game.leaveRequested = true;
                    return;
                }
                this.menuOpen = true;
                return;
            }
            // Vertical keys cycle menuPage through 0..5 in both directions.
            if (key == -2 || key == 56) {
                this.menuPage++;
                if (this.menuPage > 5) {
                    this.menuPage = 0;
                }
            } else if (key == -1 || key == 50) {
                this.menuPage--;
                if (this.menuPage < 0) {
                    this.menuPage = 5;
                }
            } else if (key == -7) {
                // Closes the owner's menu without calling resetState, unlike selecting entry 0.
                this.game.menuOpen = false;
            }
            return;
        }
    }
}
