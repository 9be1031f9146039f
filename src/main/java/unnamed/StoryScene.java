/*
 * Builds a scene's text from the PAUSES table alone: for the given kind it appends '/'-ended pages
 * until the text length reaches each listed position exactly, then ends the script with '*'. The
 * finished string goes to DialogueBox through loadScript and loadNameImages.
 */
package unnamed;

/**
 * The dialogue of one story scene (kind 1 to 37), shown by StoryScene2. The scripts are not in
 * the project, so each is neutral placeholder text: pages of at most PAGE characters that end
 * in '/', laid out so that every position the scene waits for with hasEvent is a page start.
 * The script ends with '*' at the last of these positions.
 */
public final class StoryScene extends DialogueBox {
    /**
     * Each page, including its closing '/', adds at most this many characters.
     */
    private static final int PAGE = 20;

    // The hasEvent positions of each kind, in order (StoryScene2).
    private static final int[][] PAUSES = {
        {478, 489, 522, 684, 726, 743, 756}, {10, 203}, {82, 102}, {108, 118, 128}, {39, 206}, {31},
        {42, 59, 192, 200}, {12, 257}, {56, 110}, {127, 136, 187},
        {90, 106, 117, 216, 239, 253, 297, 313, 323, 343, 363, 582, 591, 757, 779, 891, 923},
        {34, 39, 89, 196, 211}, {13, 276, 301, 533, 539}, {95, 109}, {78}, {63, 115}, {99},
        {94, 229, 244, 392, 406, 410, 418, 647}, {320, 403, 422, 452}, {375, 531}, {431, 446, 492, 558},
        {216, 239, 276, 306, 907}, {102}, {66}, {12, 25}, {20, 31, 421, 424, 489, 745}, {51}, {45}, {14},
        {64, 88, 140, 155}, {78}, {111, 155, 173}, {90}, {63, 215}, {226, 339}, {58, 146, 178, 242, 255, 285},
        {325, 573}
    };

    public StoryScene(Game game, int kind) {
        super(game, kind);
    }

    /**
     * Called from the DialogueBox constructor with the scene kind: loads its script, one
     * placeholder portrait and one placeholder name plate.
     */
    public void loadSceneScript(int kind) {
        StringBuffer script = new StringBuffer();
        // Page numbers run through the whole script, not per position, so the headings read
        // kind-1, kind-2, and so on.
        int page = 0;
        for (int i = 0; i < PAUSES[kind - 1].length; i++) {
            // Example for kind 6 with position 31: the first page adds 20 characters (19 then
            // '/'), the second adds 11, and the text length is then exactly 31.
            while (script.length() < PAUSES[kind - 1][i]) {
                int length = Math.min(PAGE, PAUSES[kind - 1][i] - script.length());
                String line = "（" + kind + "-" + (++page) + "）";
                // The heading is dropped when it would not leave room for the '/'; with 3
                // characters left the page is two '…' and the '/'.
                if (line.length() >= length)
                    line = "";
                while (line.length() < length - 1)
                    line += "…";
                script.append(line).append('/');
            }
        }
        // The '*' follows the last position, since the loop stops exactly there.
        script.append('*');
        loadScript(script.toString(), new int[]{0}, new int[]{0}, new int[0], new int[0], new int[0], new int[0],
                new String[]{"h0"}, new int[0]);
        loadNameImages(new String[]{"n0"}, new int[]{0});
    }
}
