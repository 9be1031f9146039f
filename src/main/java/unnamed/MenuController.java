/*
 * Runs a talk box whose text is typed one character per paint and turned page by page on the fire
 * key. open clears shopId, lets the subclass choose the line through showDialogue, then restarts
 * typing. handleKey first completes the page, then turns it, then opens a pending shop or closes
 * the box by clearing the map's menu flags. pageStart and shown index into text, which needs a '/'
 * or '*' after every page start.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * NPC talk box: the speaker's portrait and name plate over the footer bar, and one typed line.
 * Subclasses load the portraits of a map in loadStage and pick the line of a speaker id in
 * showDialogue. '/' ends a page and '*' ends the text, as in DialogueBox.
 */
public abstract class MenuController {
    public GameMap map;
    public int speakerIndex;
    public int speakerEnd;
    // 1 to 3: the shop the talk opens when it closes (GameMap.openMenu -> Game.openShop).
    public int shopId;
    /**
     * Indexed by image slot; a failed load leaves that slot null and the others still load.
     */
    private Image[] heads;
    private Image[] names;
    private int[] slots;
    private StringBuffer text;
    /**
     * pageStart is the page's first character, shown is one past the last character typed.
     */
    private int pageStart;
    private int shown;

    public MenuController(int stage, GameMap map) {
        this.map = map;
        loadStage(stage);
    }

    public abstract void loadStage(int stage);

    public abstract void showDialogue(int id);

    /**
     * Loads n portraits /head/<heads[i]>.png and name plates /name/<names[i]>.png. Entry i
     * shows portrait and name slots[i].
     */
    public final void setPortraits(int n, int[] keys, int[] slots, String[] heads, String[] names) {
        this.slots = slots;
        this.heads = new Image[n];
        this.names = new Image[n];
        for (int i = 0; i < n; i++) {
            try {
                this.heads[i] = Image.createImage("/head/" + heads[i] + ".png");
                this.names[i] = Image.createImage("/name/" + names[i] + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Starts the typing of the text again from its first character.
    public final void refresh() {
        this.pageStart = 0;
        this.shown = 0;
    }

    public final void setText(String text) {
        this.text = new StringBuffer(text);
        refresh();
    }

    public final void open(int id) {
        this.shopId = 0;
        showDialogue(id);
        refresh();
    }

    private int pageEnd() {
        int i = this.pageStart;
        while (this.text.charAt(i) != '/' && this.text.charAt(i) != '*')
            i++;
        return i;
    }

    /**
     * 5 / fire shows the whole page, then turns it, and at the end of the text closes the box.
     * A shopkeeper's talk opens his shop and leaves his farewell line (ids 99 to 101) for when
     * the shop closes.
     */
    public final void handleKey(int key) {
        if (key != -5 && key != 53)
            return;
        int end = pageEnd();
        if (this.shown < end) {
            this.shown = end;
        } else if (this.text.charAt(end) == '/' && this.text.charAt(end + 1) != '*') {
            this.pageStart = end + 1;
            this.shown = end + 1;
        } else if (this.shopId > 0) {
            this.map.game.openShop(this.shopId);
            showDialogue(98 + this.shopId);
            refresh();
            // Cleared so the press that ends the farewell line closes the box instead of opening
            // the shop again.
            this.shopId = 0;
        } else {
            this.map.menuOpen = false;
            this.map.game.menuRequested = false;
        }
    }

    public final void paint(Graphics g) {
        // While the catalog is open nothing is drawn and typing pauses.
        if (this.map.game.catalog != null)
            return;
        g.drawImage(this.map.game.footerBar, 0, 270, 20);
        g.drawImage(this.map.game.footerIcon, 187, 252, 20);
        // Every entry in the range draws at the same place, so the last one is what shows.
        for (int i = this.speakerIndex; i < this.speakerEnd; i++) {
            g.drawImage(this.heads[this.slots[i]], 0, 182, 20);
            g.drawImage(this.names[this.slots[i]], 198, 257, 20);
        }
        if (this.shown < pageEnd())
            this.shown++;
        g.setColor(GameMidlet.textColor);
        int x = 0;
        int y = 274;
        for (int i = this.pageStart; i < this.shown; i++) {
            // The wrap test runs before each character, so a line breaks once x has reached 220;
            // lines are 21 px apart from y 274.
            if (x >= 220) {
                x = 0;
                y += 21;
            }
            g.drawChar(this.text.charAt(i), 4 + x, y, 20);
            x += GameMidlet.font.charWidth(this.text.charAt(i));
        }
    }

    public final void dispose() {
        this.heads = null;
        this.names = null;
        this.text = null;
    }
}
