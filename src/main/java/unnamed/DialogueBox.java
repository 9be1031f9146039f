/*
 * Plays a scripted conversation: a text box that reveals one character per paint, with a speaker
 * portrait and name plate, interrupted at chosen script positions by a short tile animation. The
 * text and per-position tables come from loadScript and loadNameImages. position is the shared
 * cursor. paint checks event triggers against it, and drawText draws from it up to visibleEnd.
 * advance either moves visibleEnd forward or turns the page by adding the drawn character count to
 * position, and hasEvent freezes the box when position reaches a target. idle chooses between
 * drawing text and playing the animation.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public abstract class DialogueBox {
    public Game game;
    public Image tileSheet;
    public Image[] faces;
    public Image[] nameImages;
    public StringBuffer text;
    /**
     * For each entry of nameKeys, which image in nameImages is the name plate.
     */
    public int[] nameImageIndex;
    /**
     * Script positions at which the speaker changes, parallel to nameFrames (portrait index) and
     * nameImageIndex.
     */
    private int[] nameKeys;
    private int[] nameFrames;
    /**
     * Script positions that start the tile animation. By the same index, eventFaces gives the tile
     * row, and animIds and animFrames give the x and y at which it is drawn.
     */
    private int[] eventTriggers;
    private int[] eventFaces;
    private int[] animIds;
    private int[] animFrames;
    /**
     * Absolute text indices drawn in the highlight colour instead of the normal text colour.
     */
    private int[] highlightPos;
    /**
     * Index in text of the first character on the current page.
     */
    public int position;
    public int textY = 174;
    private int charCount;
    /**
     * Exclusive end of the revealed text; drawText adds one per paint and advance adds 35.
     */
    private int visibleEnd;
    /**
     * Set when the page is full or a '/' ends it, so that advance turns the page instead of
     * revealing more.
     */
    private boolean pageBreak;
    /**
     * Set when the page ended at a '/', so that advance also steps past that character.
     */
    private boolean wrapPending;
    private int lineX;
    private int lineY;
    private int lastNameIndex;
    private int lastKeyIndex;
    /**
     * Characters drawn on the last paint, which advance adds to position to start the next page.
     */
    private int visibleCount;
    private byte blinkFrame;
    private byte blinkTick;
    public boolean idle;
    /**
     * Blocks the event-trigger check in paint. It is set when an animation starts or after a
     * reveal jump, and the next confirm key clears it, so one trigger does not fire again on every
     * paint.
     */
    private boolean waiting;
    private int animRow;
    private int animX;
    private int animY;
    public boolean eventPending;

    public abstract void loadSceneScript(int kind);

    /**
     * A name image that fails to load is left null. The index table is copied as given.
     */
    public final void loadNameImages(String[] names, int[] nameIndices) {
        this.nameImages = new Image[names.length];
        for (int i = 0; i < this.nameImages.length; i++) {
            try {
                this.nameImages[i] = Image.createImage(new StringBuffer("/name/").append(names[i]).append(".png").toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.nameImageIndex = new int[nameIndices.length];
        for (int i = 0; i < nameIndices.length; i++) {
            this.nameImageIndex[i] = nameIndices[i];
        }
    }

    /**
     * Copies every table, so the caller's arrays can be reused. animIds and animFrames are copied
     * in one loop bounded by animIdsData, so animFramesData must be at least as long. Each face
     * file name gets one image, loaded from /head/.
     */
    public final void loadScript(String scriptText, int[] faceFrames, int[] keySequence, int[] eventData, int[] faceEvents, int[] animIdsData, int[] animFramesData, String[] faceFileNames, int[] highlightData) {
        this.text = new StringBuffer(scriptText);
        this.nameFrames = new int[faceFrames.length];
        for (int i = 0; i < faceFrames.length; i++) {
            this.nameFrames[i] = faceFrames[i];
        }
        this.nameKeys = new int[keySequence.length];
        for (int i = 0; i < keySequence.length; i++) {
            this.nameKeys[i] = keySequence[i];
        }
        this.eventTriggers = new int[eventData.length];
        for (int i = 0; i < this.eventTriggers.length; i++) {
            this.eventTriggers[i] = eventData[i];
        }
        this.eventFaces = new int[faceEvents.length];
        for (int i = 0; i < this.eventFaces.length; i++) {
            this.eventFaces[i] = faceEvents[i];
        }
        this.animIds = new int[animIdsData.length];
        this.animFrames = new int[animFramesData.length];
        for (int i = 0; i < this.animIds.length; i++) {
            this.animIds[i] = animIdsData[i];
            this.animFrames[i] = animFramesData[i];
        }
        this.faces = new Image[faceFileNames.length];
        for (int i = 0; i < this.faces.length; i++) {
            loadHeadImage(i, faceFileNames[i]);
        }
        this.highlightPos = new int[highlightData.length];
        for (int i = 0; i < highlightData.length; i++) {
            this.highlightPos[i] = highlightData[i];
        }
    }

    private void loadHeadImage(int index, String name) {
        try {
            this.faces[index] = Image.createImage(new StringBuffer("/head/").append(name).append(".png").toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the face and name-plate slots and drops the text, so the box must not be painted
     * afterwards.
     */
    public final void release() {
        this.tileSheet = null;
        this.text = null;
        for (int i = 0; i < this.faces.length; i++) {
            this.faces[i] = null;
        }
        for (int i = 0; i < this.nameImages.length; i++) {
            this.nameImages[i] = null;
        }
    }

    /**
     * Every key equal to the position draws its portrait, so with duplicate keys the last one ends
     * on top and is remembered. When no key matches, the remembered portrait is drawn again, which
     * keeps a speaker on screen until the next key position.
     */
    private void drawHeadFrame(int key, Graphics g, int x, int y) {
        boolean noMatch = true;
        for (int i = 0; i < this.nameKeys.length; i++) {
            if (key == this.nameKeys[i]) {
                noMatch = false;
                this.lastKeyIndex = i;
                g.drawImage(this.faces[this.nameFrames[i]], x, y, 20);
            }
        }
        if (noMatch) {
            g.drawImage(this.faces[this.nameFrames[this.lastKeyIndex]], x, y, 20);
        }
    }

    /**
     * Same lookup as drawHeadFrame, for the name plate at (198, 257), with its own remembered
     * index.
     */
    private void drawNameFrame(int key, Graphics g) {
        boolean noMatch = true;
        for (int i = 0; i < this.nameKeys.length; i++) {
            if (key == this.nameKeys[i]) {
                noMatch = false;
                this.lastNameIndex = i;
                g.drawImage(this.nameImages[this.nameImageIndex[i]], 198, 257, 20);
            }
        }
        if (noMatch) {
            g.drawImage(this.nameImages[this.nameImageIndex[this.lastNameIndex]], 198, 257, 20);
        }
    }

    // '/' ends a page, '*' ends the script.
    private void drawText(StringBuffer dialogue, int x, int y, Font f, Graphics g) {
        // Line counters restart on every paint because the whole page is redrawn from position.
        this.lineX = 0;
        this.lineY = 0;
        this.charCount = 0;
        // Revealing one more character per paint gives the typing effect.
        this.visibleEnd++;
        g.drawImage(this.game.footerBar, 0, 270, 20);
        g.drawImage(this.game.footerIcon, 187, 252, 20);
        drawHeadFrame(this.position, g, 0, 182);
        drawNameFrame(this.position, g);
        int i = this.position;
        while (i < this.visibleEnd) {
            // A line ends once its width reaches 220 pixels. The second line starts 21 pixels
            // lower, and filling it ends the page.
            if (this.lineX >= 220) {
                if (this.lineY != 0) {
                    this.pageBreak = true;
                    break;
                }
                this.lineY = 21;
                this.lineX = 0;
            }
            if (dialogue.charAt(i) == '/') {
                // A '/' at the very start of a page is skipped by moving position on. Anywhere
                // else it ends the page and marks itself to be skipped on the next page turn.
                if (this.lineX == 0 && this.lineY == 0) {
                    this.position++;
                } else {
                    this.pageBreak = true;
                    this.wrapPending = true;
                }
                break;
            } else if (dialogue.charAt(i) == '*') {
                // The end marker returns before visibleCount is updated, so visibleCount keeps the
                // count from the previous paint.
                return;
            } else {
                g.setColor(GameMidlet.textColor);
                for (int j = 0; j < this.highlightPos.length; j++) {
                    if (i == this.highlightPos[j]) {
                        g.setColor(16750848);
                    }
                }
                // With textY 174 and the 100-pixel offset, the two lines sit at y 274 and 295.
                g.drawChar(dialogue.charAt(i), this.lineX + x, (y + this.lineY) + 100, 20);
                this.charCount++;
                this.lineX += f.charWidth(dialogue.charAt(i));
                i++;
            }
        }
        this.visibleCount = this.charCount;
    }

    /**
     * Only the confirm keys -5 and 53 act, and only while text is showing and no event holds the
     * box. Example: a full page at position 10 with 20 characters drawn gives position 30 and
     * visibleEnd 30, and after a '/' position becomes 31. Without a page break, 35 more characters
     * are revealed at once.
     */
    public final void advance(int keyCode) {
        if (!this.eventPending) {
            if (this.idle) {
                switch (keyCode) {
                    case -5:
                    case 53:
                        if (this.waiting) {
                            this.waiting = false;
                        }
                        if (this.pageBreak) {
                            this.position += this.visibleCount;
                            this.visibleEnd = this.position;
                            if (this.wrapPending) {
                                this.position++;
                                this.wrapPending = false;
                            }
                            this.lineX = 0;
                            this.lineY = 0;
                            this.pageBreak = false;
                            return;
                        }
                        this.visibleEnd += 35;
                        this.waiting = true;
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Shows frame blinkFrame of the given row as a 16×16 tile and advances every second paint. Six
     * frames take twelve paints, after which the counters reset and idle switches back to drawing
     * text.
     */
    private void drawBlink(int row, int x, int y, Graphics g) {
        g.setClip(x, y, 16, 16);
        g.drawImage(this.tileSheet, x - (this.blinkFrame * 16), y - (row * 16), 20);
        g.setClip(0, 0, 240, 320);
        this.blinkTick++;
        if (this.blinkTick % 2 == 0) {
            this.blinkFrame++;
        }
        if (this.blinkFrame == 6) {
            this.blinkFrame = 0;
            this.blinkTick = 0;
            this.idle = true;
        }
    }

    public final void paint(Graphics g) {
        if (!this.eventPending) {
            int i;
            if (!this.waiting) {
                // A trigger at the current position loads its animation and switches to it, and
                // waiting stops it from firing again.
                for (i = 0; i < this.eventTriggers.length; i++) {
                    if (this.position == this.eventTriggers[i]) {
                        if (!this.waiting) {
                            this.animRow = this.eventFaces[i];
                            this.animX = this.animIds[i];
                            this.animY = this.animFrames[i];
                            this.idle = false;
                            this.waiting = true;
                        }
                    }
                }
            }
            if (this.idle) {
                drawText(this.text, 4, this.textY, GameMidlet.font, g);
            } else {
                drawBlink(this.animRow, this.animX, this.animY, g);
            }
        }
    }

    /**
     * Returns true and freezes paint and advance once position equals target. Nothing in this
     * class clears eventPending again.
     */
    public final boolean hasEvent(int target) {
        boolean result = false;
        if (this.position == target) {
            this.eventPending = true;
            result = true;
        }
        return result;
    }

    public DialogueBox(Game game, int kind) {
        this.position = 0;
        this.lastKeyIndex = 0;
        this.lastNameIndex = 0;
        this.lineX = 0;
        this.lineY = 0;
        this.charCount = 0;
        this.position = 0;
        this.visibleEnd = 0;
        this.idle = true;
        // eventPending starts true, so paint and advance do nothing unless loadSceneScript clears
        // it.
        this.eventPending = true;
        this.game = game;
        // loadSceneScript runs before tileSheet is loaded and before subclass fields are
        // initialized, so it must not rely on either.
        loadSceneScript(kind);
        try {
            this.tileSheet = Image.createImage("/head/ts.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
