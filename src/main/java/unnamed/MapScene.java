/*
 * Runs one game map chosen by a numeric id. setViewport rebuilds the map for a map id and exit
 * index: entry point, NPCs, panels and any story session. update tests the player's position each
 * time it is called and calls setViewport when an exit is crossed. onSelect opens menus at
 * hotspots, and paint draws the scene in an order that depends on position and story progress. All
 * of them switch on the shared mapId, read position and state from engine.core and read progress
 * from engine.hero.getStep(), so a progress test that gates NPC loading in setViewport is usually
 * repeated in paint and onSelect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

// ========================================================================
// MapScene -- Concrete map implementation for the town, its houses, the
// camp and the caves. Contains map transitions, selection menus, scene
// drawing, map names and dialogue setup.
// ========================================================================
public final class MapScene extends GameMap {

    /**
     * This holds the same PlayScreen given to the superclass.
     */
    public PlayScreen engine;

    /**
     * The same PlayScreen goes to GameMap and into the engine field. The methods below reach
     * player position, progress, sessions and music through it.
     */
    public MapScene(int mapId, int stage, PlayScreen engine) {
        super(mapId, stage, engine);
        this.engine = engine;
    }

    // ========== MAP TRANSITION SYSTEM ==========

    public final void setViewport(int map, int exitIndex) {
        // The loading flag stays set for the whole rebuild and is cleared at the end.
        // releaseResources runs before any new NPCs, panels or dialogue are created, so the
        // previous map's objects are dropped first.
        loading = true;
        releaseResources();
        // Every setViewport call in update needs core.state between 1 and 4. Setting the state to
        // 0 here means none of those exits can fire again until the state is set anew.
        this.engine.core.blocked = true;
        this.engine.core.state = 0;
        // mapId and stage are stored before the switch. A map id with no case therefore still
        // becomes the current map, and update, paint, onSelect, onEnter and getTitle follow it
        // from then on.
        this.mapId = map;
        this.stage = exitIndex;

        // In each case, the exit index picks the entry point. An unlisted index skips enterMap but
        // still loads that case's NPCs and panels. An unlisted map id loads nothing, yet
        // core.blocked stays true and core.state stays 0. Story sessions mostly start only at one
        // exact progress value. The sessions without a progress test start on every entry through
        // that exit.
        switch (map) {
        // Update enters map 1 from map 4 at exit 1, map 2 at exit 2, map 6 at exit 3, map 55 at
        // exit 4 and map 555 at exit 5. Whichever exit is used, the same NPC, a StageConfig and
        // StoryDialogue 1 are built after the entry point. The sessions at exits 3 and 6 need
        // progress 35 and 10.
        case 1:
            if(exitIndex==1) enterMap(21, 99, 1, 0, 0, true, 1, 0);
            else if(exitIndex==2) enterMap(174, 132, 1, -111, 0, true, 1, 0);
            else if(exitIndex==3) { enterMap(3, 135, 16, 0, 0, true, 1, 0); if(this.engine.hero.getStep()==35) this.engine.startSession(37); }
            else if(exitIndex==4) enterMap(81, 114, 1, -45, 0, true, 1, 0);
            else if(exitIndex==5) enterMap(87, 114, 1, -96, 0, true, 1, 0);
            else if(exitIndex==6) { enterMap(177, 153, 1, -111, 0, true, 1, 0); if(this.engine.hero.getStep()==10) this.engine.startSession(12); }
            loadNpcs(new String[]{"npc1"}, 0); npcs = new StageConfig(this); menu = new StoryDialogue(1, this);
            break;
        // Unlike most cases, map 2 only sets the entry point and may start a session; it builds no
        // NPCs, dialogue or StorageSlotPanel. Exit 5 starts session 11 on every entry, while exit
        // 1 needs progress exactly 8.
        case 2:
            if(exitIndex==1) { enterMap(111, 276, 6, 0, 0, false, 3, 1); if(this.engine.hero.getStep()==8) this.engine.startSession(10); }
            else if(exitIndex==2) enterMap(108, 102, 1, 0, 0, false, 3, 1);
            else if(exitIndex==3) enterMap(54, 192, 16, 0, 0, false, 3, 1);
            else if(exitIndex==4) enterMap(171, 186, 11, 0, 0, false, 3, 1);
            else if(exitIndex==5) { enterMap(97, 202, 6, 0, 0, false, 3, 1); this.engine.startSession(11); }
            break;
        // Map 3 has one entry. Its NPC loads only when progress is not 0, which is the same test
        // paint makes before drawing it.
        case 3:
            if(exitIndex==1) enterMap(111, 225, 6, 32, 50, true, 3, 2);
            if(this.engine.hero.getStep()!=0) loadNpcs(new String[]{"wzc"}, 0);
            menu = new StoryDialogue(3, this); messageBox = new StorageSlotPanel(this, mapId, true);
            break;
        // The NPC loads while progress is below 7, matching paint's test. StoryDialogue 4 is built
        // only at progress exactly 4, so menu is not set by this case at other values. For
        // example, entering through exit 3 at progress 3 starts session 5.
        case 4:
            if(exitIndex==1) { enterMap(111, 228, 6, 32, 50, false, 3, 3); if(this.engine.hero.getStep()==2) this.engine.startSession(4); }
            else if(exitIndex==2) { enterMap(168, 150, 1, 32, 50, false, 3, 3); if(this.engine.hero.getStep()==7) this.engine.startSession(9); }
            else if(exitIndex==3) { enterMap(93, 144, 16, 32, 50, false, 3, 3); if(this.engine.hero.getStep()==3) this.engine.startSession(5); }
            if(this.engine.hero.getStep()<7) loadNpcs(new String[]{"fb"}, 0);
            messageBox = new StorageSlotPanel(this, mapId, true);
            if(this.engine.hero.getStep()==4) menu = new StoryDialogue(4, this);
            break;
        case 5:
            // Exit 2 chooses between two sessions by progress: 5 starts session 7 and 6 starts
            // session 8. Any other value starts none.
            if(exitIndex==1) enterMap(186, 276, 6, -111, 0, true, 1, 4);
            else if(exitIndex==2) { enterMap(81, 129, 6, 0, 0, true, 1, 4); if(this.engine.hero.getStep()==5) this.engine.startSession(7); else if(this.engine.hero.getStep()==6) this.engine.startSession(8); }
            else if(exitIndex==3) { enterMap(72, 135, 6, 0, 0, true, 1, 4); if(this.engine.hero.getStep()==27) this.engine.startSession(28); }
            // The NPC set follows progress: two NPCs at 4..6 and at 26..27, otherwise one. paint uses
            // the matching progress windows.
            if(this.engine.hero.getStep()>=4 && this.engine.hero.getStep()<=6) loadNpcs(new String[]{"kc","hy"}, 2);
            else if(this.engine.hero.getStep()==26 || this.engine.hero.getStep()==27) loadNpcs(new String[]{"kc","hy"}, 2);
            else loadNpcs(new String[]{"hy"}, 2);
            messageBox = new StorageSlotPanel(this, mapId, true);
            break;
        // Map 6 loads the same two NPCs, a StageConfig and StoryDialogue 6 on every entry. Only
        // exit 1 can start a session, and only at progress 11.
        case 6:
            if(exitIndex==1) { enterMap(186, 162, 11, -111, 0, true, 1, 5); if(this.engine.hero.getStep()==11) this.engine.startSession(13); }
            else if(exitIndex==2) enterMap(48, 6, 1, 0, 0, true, 1, 5);
            else if(exitIndex==3) enterMap(153, 162, 6, -111, 0, true, 1, 5);
            loadNpcs(new String[]{"npc2","ws"}, 0); npcs = new StageConfig(this); menu = new StoryDialogue(6, this);
            break;
        case 7:
            // Exits 2 and 3 start sessions 18 and 19 on every entry; exits 1 and 4 start one only
            // at progress 15 and 19.
            if(exitIndex==1) { enterMap(6, 174, 16, 0, 0, true, 1, 6); if(this.engine.hero.getStep()==15) this.engine.startSession(17); }
            else if(exitIndex==2) { enterMap(42, 174, 16, 0, 0, true, 1, 6); this.engine.startSession(18); }
            else if(exitIndex==3) { enterMap(120, 147, 16, -111, 0, true, 1, 6); this.engine.startSession(19); }
            else if(exitIndex==4) { enterMap(96, 135, 6, -111, 0, true, 1, 6); if(this.engine.hero.getStep()==19) this.engine.startSession(20); }
            // Progress 20 splits the camp. Below it two NPCs load; from 20 on three load, together
            // with a StageConfig. paint switches layouts at the same value, and onSelect does
            // nothing below 20.
            if(this.engine.hero.getStep()<20) loadNpcs(new String[]{"st","hy"}, 1);
            else loadNpcs(new String[]{"tz","ws","hy"}, 1);
            if(this.engine.hero.getStep()>=20) npcs = new StageConfig(this);
            menu = new StoryDialogue(7, this);
            break;
        case 8:
            // Map 8 loads no NPCs. update enters its exits 1, 2 and 3 from maps 9, 7 and 11.
            if(exitIndex==1) enterMap(9, 162, 16, 0, 0, true, 3, 7);
            else if(exitIndex==2) enterMap(213, 138, 11, 0, 0, true, 3, 7);
            else if(exitIndex==3) enterMap(180, 15, 1, 0, 0, true, 3, 7);
            messageBox = new StorageSlotPanel(this, mapId, true);
            break;
        case 9:
            // update enters map 9 from map 6 at exit 1, map 8 at exit 2 and map 10 at exit 3. Exit
            // 4 starts session 15 on every entry.
            if(exitIndex==1) { enterMap(81, 279, 6, -60, 0, true, 1, 7); if(this.engine.hero.getStep()==13) this.engine.startSession(14); }
            else if(exitIndex==2) enterMap(210, 147, 11, -111, 0, true, 1, 7);
            else if(exitIndex==3) enterMap(6, 117, 16, 0, 0, true, 1, 7);
            else if(exitIndex==4) { enterMap(114, 117, 6, -27, 0, true, 1, 7); this.engine.startSession(15); }
            messageBox = new StorageSlotPanel(this, mapId, true);
            break;
        case 10:
            // update enters map 10 from map 9 at exit 1 and from map 16 at exit 2.
            if(exitIndex==1) { enterMap(213, 204, 11, 0, 0, true, 3, 7); if(this.engine.hero.getStep()==22) this.engine.startSession(23); }
            else if(exitIndex==2) enterMap(150, 141, 1, 0, 0, true, 3, 7);
            else if(exitIndex==3) enterMap(123, 177, 6, 0, 0, true, 3, 7);
            else if(exitIndex==4) enterMap(141, 150, 1, 0, 0, true, 3, 7);
            messageBox = new StorageSlotPanel(this, mapId, true);
            // The NPC added from progress 32 matches the drawNpc call paint makes for map 10 at
            // the same threshold.
            if(this.engine.hero.getStep()>=32) loadNpcs(new String[]{"st1"}, 1);
            break;
        case 11:
            // update enters exit 1 from map 8 and exit 2 from maps 13 and 14.
            if(exitIndex==1) enterMap(123, 279, 6, 0, 0, true, 3, 7);
            else if(exitIndex==2) enterMap(129, 12, 1, 0, 0, true, 3, 7);
            messageBox = new StorageSlotPanel(this, mapId, true);
            break;
        case 12:
            // Exit 1 is entered from map 16 and exit 2 from map 15. Exit 2 starts session 32 on
            // every entry.
            if(exitIndex==1) { enterMap(114, 276, 6, 0, 0, false, 3, 9); if(this.engine.hero.getStep()==30) this.engine.startSession(31); }
            else if(exitIndex==2) { enterMap(114, 141, 6, 0, 0, false, 3, 9); this.engine.startSession(32); }
            messageBox = new StorageSlotPanel(this, mapId, true);
            break;
        case 13:
            if(exitIndex==1) enterMap(108, 282, 6, 0, 0, true, 3, 7);
            else if(exitIndex==2) { enterMap(111, 183, 6, 0, 0, true, 3, 7); if(this.engine.hero.getStep()==33) this.engine.startSession(35); else if(this.engine.hero.getStep()==34) this.engine.startSession(36); }
            // This test is outside the exit checks, so at progress 32 session 34 starts whichever
            // exit was used. At 32 the exit 2 tests for 33 and 34 do not match, so only one
            // session starts.
            if(this.engine.hero.getStep()==32) this.engine.startSession(34);
            loadNpcs(new String[]{"tx"}, 1);
            break;
        case 14:
            if(exitIndex==1) enterMap(108, 282, 6, 0, 0, true, 3, 7);
            else if(exitIndex==2) enterMap(108, 147, 1, 0, 0, true, 3, 7);
            messageBox = new StorageSlotPanel(this, mapId, true);
            break;
        case 55:
            if(exitIndex==1) enterMap(111, 213, 6, 32, 50, false, 3, 10);
            // As on map 13, the session test sits outside the exit check, so progress 1 starts
            // session 3 on any entry.
            if(this.engine.hero.getStep()==1) this.engine.startSession(3);
            menu = new StoryDialogue(55, this); messageBox = new StorageSlotPanel(this, mapId, true);
            break;
        case 141:
            // Each exit starts a session only at one progress value: exit 1 at 20 starts session
            // 21, and exit 2 at 21 starts session 22.
            if(exitIndex==1) { enterMap(111, 225, 6, 32, 50, false, 3, 8); if(this.engine.hero.getStep()==20) this.engine.startSession(21); }
            else if(exitIndex==2) { enterMap(99, 159, 6, 32, 50, false, 3, 8); if(this.engine.hero.getStep()==21) this.engine.startSession(22); }
            messageBox = new StorageSlotPanel(this, mapId, true);
            break;
        case 555:
            if(exitIndex==1) enterMap(111, 213, 6, 32, 50, false, 3, 11);
            menu = new StoryDialogue(555, this); messageBox = new StorageSlotPanel(this, mapId, true);
            break;
        case 16:
            // Exit 1 is entered from map 10 and exit 2 from map 12. Exit 3 starts session 25 on
            // every entry, while exit 4 needs progress 29.
            if(exitIndex==1) enterMap(6, 183, 16, 0, 0, true, 1, 9);
            else if(exitIndex==2) enterMap(150, 66, 1, -111, 0, true, 1, 9);
            else if(exitIndex==3) { enterMap(166, 123, 6, -111, 0, true, 1, 9); this.engine.startSession(25); }
            else if(exitIndex==4) { enterMap(159, 108, 6, -111, 0, true, 1, 9); if(this.engine.hero.getStep()==29) this.engine.startSession(30); }
            messageBox = new StorageSlotPanel(this, mapId, true);
            break;
        }

        this.loading = false;
    }

    // ========== MAIN SCENE DRAWING ==========

    public final void paint(Graphics g) {
        // Each case sets the draw order of fixed NPCs against drawSorted. Whatever is drawn later
        // covers what was drawn earlier, so comparing core.getY() with a threshold puts a figure
        // behind or in front of the sorted layer. Most clip rectangles add posX to their x.
        switch (mapId) {
        case 1:
            // With posX at -111 this clip starts at x 144. At posX 0 it starts at 255, past the
            // 240-wide full clip set below.
            g.setClip(255+posX, 127, 15, 33); drawNpc(g, 0, 217, 127);
            g.setClip(323+posX, 127, 15, 33); drawNpc(g, 0, 269, 127);
            g.setClip(152+posX, 104, 22, 33); drawNpc(g, 0, 152, 104);
            g.setClip(210+posX, 132, 17, 33);  drawNpc(g, 0, 140, 132);
            // The clip is reset to the full screen before drawSorted, so the sorted layer is not
            // cut to the last NPC rectangle. One more NPC is drawn afterwards so that it covers
            // that layer.
            g.setClip(0, 0, 240, 320); drawSorted(g);
            g.setClip(177+posX, 197, 16, 33); drawNpc(g, 0, 155, 197);
            g.setClip(0, 0, 240, 320);
            break;
        case 2:
            drawSorted(g);
            break;
        case 3:
            // Three tests gate the NPC. Progress must not be 0 (setViewport loads the NPC only
            // then) and npcImages must not be null; after that the player's y sets the order. At y
            // 124 or more the NPC is drawn first and the sorted layer covers it; at 123 or less it
            // is drawn over that layer.
            if(this.engine.hero.getStep() != 0)
                if(npcImages != null)
                    if(this.engine.core.getY()>123) {
                        g.setClip(112, 133, 16, 32); drawNpc(g, 0, 80, 83);
                        g.setClip(0, 0, 240, 320); drawSorted(g);
                    } else {
                        drawSorted(g);
                        g.setClip(112, 133, 16, 32); drawNpc(g, 0, 80, 83);
                        g.setClip(0, 0, 240, 320);
                    }
                else
                    drawSorted(g);
            else
                drawSorted(g);
            break;
        case 4:
            // This NPC is drawn without a clip and before drawSorted, so the sorted layer covers
            // it. Its progress test matches the one that guards loadNpcs.
            if(this.engine.hero.getStep()<7) drawNpc(g, 0, 26, 106);
            drawSorted(g);
            break;
        case 5:
            drawSorted(g);
            // At progress 4..6 and 26..27 the extra NPCs are drawn after drawSorted, so they sit
            // on top.
            if(this.engine.hero.getStep()>=4 && this.engine.hero.getStep()<=6) drawNpc(g, 0, 56, 60);
            else if(this.engine.hero.getStep()==26 || this.engine.hero.getStep()==27) { drawNpc(g, 0, 31, 82); drawNpc(g, 0, 85, 82); }
            // drawNpcAnimated gets first argument 1 in the same progress windows as the extra
            // NPCs, and 0 otherwise. Positions and sizes are the same in every branch.
            if(this.engine.hero.getStep()>=4 && this.engine.hero.getStep()<=6) {
                drawNpcAnimated(1, 0, 30, 53, 16, 27, g, 4);
                drawNpcAnimated(1, 1, 130, 64, 16, 27, g, 4);
            } else if(this.engine.hero.getStep()==26 || this.engine.hero.getStep()==27) {
                drawNpcAnimated(1, 0, 30, 53, 16, 27, g, 4);
                drawNpcAnimated(1, 1, 130, 64, 16, 27, g, 4);
            } else {
                drawNpcAnimated(0, 0, 30, 53, 16, 27, g, 4);
                drawNpcAnimated(0, 1, 130, 64, 16, 27, g, 4);
            }
            break;
        case 6:
            // The player's y is split into bands to layer map 6. At y 100 the gate NPC is drawn,
            // then the guards, then the sorted layer (100 is above 90), then the people. At y 150
            // the people are drawn before the sorted layer, which then covers them.
            if(this.engine.core.getY()<=78) {
                drawSorted(g);
                g.setClip(214+posX, 84, 15, 33); drawNpc(g, 0, 159, 84);
                drawGuards(g);
                drawPeople(g);
            } else if(this.engine.core.getY()>78 && this.engine.core.getY()<=111) {
                g.setClip(214+posX, 84, 15, 33); drawNpc(g, 0, 159, 84);
                if(this.engine.core.getY()<=90) { drawSorted(g); drawGuards(g); }
                else { drawGuards(g); drawSorted(g); }
                drawPeople(g);
            } else {
                g.setClip(214+posX, 84, 15, 33); drawNpc(g, 0, 159, 84);
                drawGuards(g);
                if(this.engine.core.getY()<=141) { drawSorted(g); drawPeople(g); }
                else { drawPeople(g); drawSorted(g); }
            }
            // This map draws its own sprite and dialog after the last NPC and the clip reset. The
            // end of paint skips map 6 so they are not drawn twice.
            g.setClip(302+posX, 193, 17, 34); drawNpc(g, 1, 216, 193);
            g.setClip(0, 0, 240, 320);
            drawSprite(g);
            drawDialog(g);
            break;
        case 7:
            // Below progress 20 the camp shows a fixed crowd that grows with progress. The tests
            // at 17, 18 and 19 add up, so at 19 all three extra groups are drawn along with the
            // base seven.
            if(this.engine.hero.getStep()<20) {
                g.setClip(33+posX,  93, 29, 31); drawNpc(g, 0,  -5,  93);
                g.setClip(72+posX,  93, 29, 31); drawNpc(g, 0,   5,  93);
                g.setClip(50+posX, 131, 38, 22); drawNpc(g, 0,  50, 117);
                g.setClip(34+posX, 214, 28, 30); drawNpc(g, 0,  -9, 152);
                g.setClip(64+posX, 209, 38, 22); drawNpc(g, 0,  64, 173);
                g.setClip(171+posX, 95, 38, 22); drawNpc(g, 0, 171,  59);
                g.setClip(156+posX,116, 38, 22); drawNpc(g, 0, 156, 102);
                if(this.engine.hero.getStep()>=17) {
                    g.setClip(71+posX, 169, 26, 34); drawNpc(g, 0, -28, 111);
                    g.setClip(88+posX, 152, 33, 26); drawNpc(g, 0,  -4, 120);
                    g.setClip(94+posX, 182, 27, 27); drawNpc(g, 0,  56, 151);
                }
                if(this.engine.hero.getStep()>=18) {
                    g.setClip(225+posX, 125, 28, 30); drawNpc(g, 0, 154,  63);
                    g.setClip(272+posX, 125, 28, 30); drawNpc(g, 0, 229,  63);
                }
                if(this.engine.hero.getStep()>=19) {
                    g.setClip(227+posX, 182, 27, 27); drawNpc(g, 0, 189, 151);
                    g.setClip(273+posX, 182, 26, 26); drawNpc(g, 0, 181, 150);
                    g.setClip(248+posX+3, 148, 43, 34); drawNpc(g, 0, 251,  90);
                }
                // The clip is reset here so that neither the animated figure nor drawSorted is cut
                // to the last crowd rectangle.
                g.setClip(0, 0, 240, 320);
                drawNpcAnimated(1, 0, 260, 67, 16, 27, g, 4);
                drawSorted(g);
            } else {
                // From progress 20 the layout depends on posX. At -93 or less the two NPCs are
                // drawn first, and y against 87 orders the stall and the sorted layer. Otherwise
                // the stall comes first, and y against 111 puts both NPCs over the sorted layer,
                // or one under and one over.
                if(posX<=-93) {
                    g.setClip(96+posX,  127, 14, 30); drawNpc(g, 1, -76, 123);
                    g.setClip(110+posX, 195, 14, 30); drawNpc(g, 1, -62, 191);
                    if(this.engine.core.getY()<=87) { drawSorted(g); drawStall(g); }
                    else { drawStall(g); drawSorted(g); }
                } else {
                    drawStall(g);
                    if(this.engine.core.getY()<=111) {
                        drawSorted(g);
                        g.setClip(96+posX,  127, 14, 30); drawNpc(g, 1, -76, 123);
                        g.setClip(110+posX, 195, 14, 30); drawNpc(g, 1, -62, 191);
                    } else {
                        g.setClip(96+posX,  127, 14, 30); drawNpc(g, 1, -76, 123);
                        drawSorted(g);
                        g.setClip(110+posX, 195, 14, 30); drawNpc(g, 1, -62, 191);
                    }
                }
                // This is the same animated call as below progress 20, but with first argument 2.
                drawNpcAnimated(2, 0, 260, 67, 16, 27, g, 4);
            }
            break;
        case 8:
            drawSorted(g);
            break;
        case 9:
            // At progress 14 map 9 skips drawSorted, as map 12 does at 31 and 32 and map 16 does
            // at 24.
            if(this.engine.hero.getStep()!=14) drawSorted(g);
            break;
        case 10:
            if(this.engine.hero.getStep()>=32) drawNpc(g, 0, 137, 111);
            drawSorted(g);
            break;
        case 11:
            drawSorted(g);
            break;
        case 12:
            if(this.engine.hero.getStep()!=31 && this.engine.hero.getStep()!=32) drawSorted(g);
            break;
        case 13:
            // Drawn on every frame and before drawSorted; setViewport loads this map's NPC on
            // every entry.
            drawNpc(g, 0, 43, 51);
            drawSorted(g);
            break;
        case 14:
            drawSorted(g);
            break;
        case 555:
            drawSorted(g);
            break;
        case 141:
            drawSorted(g);
            break;
        case 55:
            drawSorted(g);
            break;
        case 16:
            if(this.engine.hero.getStep()!=24) drawSorted(g);
            break;
        }

        if(mapId != 6) { drawSprite(g); drawDialog(g); }
        // The menu is painted after the scene, sprite and dialog so that it covers them. drawText
        // runs last on every map, so its text shows over everything.
        if(menuOpen) menu.paint(g);
        drawText(g);
    }

    /**
     * Draws three NPCs at fixed points. Only map 7's layout from progress 20 calls it, and the
     * caller decides whether they land under or over drawSorted. The clip is left narrowed here.
     */
    private void drawStall(Graphics g) {
        g.setClip(205+posX, 95, 17, 34); drawNpc(g, 1, 205, 95);
        g.setClip(237+posX, 95, 17, 34); drawNpc(g, 1, 237, 95);
        g.setClip(222+posX, 116, 16, 30); drawNpc(g, 0, 222, 116);
    }

    /**
     * Draws the townspeople for map 6. The first is skipped at progress 12 even though its clip is
     * still set, and the third appears from progress 15. The clip is left narrowed; paint resets
     * it at the end of case 6.
     */
    private void drawPeople(Graphics g) {
        g.setClip(285+posX, 142, 17, 34); if(this.engine.hero.getStep()!=12) drawNpc(g, 1, 285, 142);
        g.setClip(265+posX+1, 143, 16, 33); drawNpc(g, 0, 246, 143);
        if(this.engine.hero.getStep()>=15) {
            g.setClip(248+posX-1, 143, 17, 33); drawNpc(g, 0, 177, 143);
        }
    }

    /**
     * Draws two NPCs for map 6. paint calls it in every y band, placing it before or after
     * drawSorted there.
     */
    private void drawGuards(Graphics g) {
        g.setClip(234+posX-1, 93, 18, 33); drawNpc(g, 0, 197, 93);
        g.setClip(190+posX+1, 93, 19, 33); drawNpc(g, 0, 190, 93);
    }

    // ========== INTERACTION: WALK-TO TRIGGERS & EXITS ==========

    public final void update() {
        // Each exit pairs a position window with one core.state value. In most exits that value
        // matches the edge tested: low y with 1, high y with 2, low x with 3 and high x with 4.
        // Exits within a case form an if/else chain, so at most one setViewport runs per call.
        switch (mapId) {
        case 141:
            if(this.engine.core.getX()>=105 && this.engine.core.getX()<=117 && this.engine.core.getY()>=228 && this.engine.core.state==2) {
                setViewport(14, 2);
            }
            break;
        case 12:
            if(this.engine.core.getY()>=282 && this.engine.core.state==2) {
                setViewport(16, 2);
            }
            break;
        case 14:
            if(this.engine.core.getY()>=285 && this.engine.core.state==2) {
                setViewport(11, 2);
            } else if(this.engine.core.getX()>=102 && this.engine.core.getX()<=117 && this.engine.core.getY()<=144 && this.engine.core.state==1) {
                setViewport(141, 1);
            }
            break;
        case 15:
            // The north exit also needs posX exactly -174, so it works only when posX holds that
            // value.
            if(this.engine.core.getX()>=18 && this.engine.core.getX()<=54 && this.engine.core.getY()>=180 && this.engine.core.state==2) {
                setViewport(12, 2);
            } else if(this.engine.core.getX()>=81 && this.engine.core.getX()<=105 && this.engine.core.getY()<=6 && posX==-174 && this.engine.core.state==1) {
                setViewport(16, 1);
            }
            break;
        case 16:
            // Both exits need an exact posX: 0 for the west exit and -111 for the north one. The
            // west exit loads and plays new music after setViewport has rebuilt map 10.
            if(this.engine.core.getY()>=171 && this.engine.core.getY()<=204 && this.engine.core.getX()<=3 && this.engine.core.state==3 && posX==0) {
                setViewport(10, 2); this.engine.music.load("sl", true); GameMidlet.playMusic();
            } else if(this.engine.core.getX()>=135 && this.engine.core.getX()<=174 && this.engine.core.getY()<=57 && this.engine.core.state==1 && posX==-111) {
                setViewport(12, 1);
            }
            // These checks still run in the same call after an exit above has switched maps, so
            // they test the posX and progress of the map just loaded. Both set core.blocked
            // before starting a session, and each is tied to one exact progress value (23 or 28).
            if(posX==-111 && this.engine.hero.getStep()==23) {
                this.engine.core.blocked = true;
                this.engine.startSession(24);
            } else if(posX==-111 && this.engine.hero.getStep()==28) {
                this.engine.core.blocked = true;
                this.engine.startSession(29);
            }
            break;
        case 11:
            if(this.engine.core.getX()>=117 && this.engine.core.getX()<=150 && this.engine.core.getY()<=3 && this.engine.core.state==1) {
                // The north exit depends on progress: 15 only shows a hint, 32 and above lead to
                // map 13, and anything else leads to map 14. The music changes only when progress is
                // exactly 33.
                if(this.engine.hero.getStep()==15) showText("提示：军营不在这个方向。");
                else if(this.engine.hero.getStep()>=32) {
                    setViewport(13, 1);
                    if(this.engine.hero.getStep()==33) { this.engine.music.load("rq", true); GameMidlet.playMusic(); }
                } else setViewport(14, 1);
            } else if(this.engine.core.getY()>=282 && this.engine.core.state==2) {
                setViewport(8, 3);
            }
            break;
        case 10:
            // This exit accepts core.state 1 or 4 over the same position window. The two sides of
            // the || differ only in that value.
            if(this.engine.core.getX()>=141 && this.engine.core.getX()<=162 && this.engine.core.getY()<=138 && this.engine.core.state==1
                    || this.engine.core.getX()>=141 && this.engine.core.getX()<=162 && this.engine.core.getY()<=138 && this.engine.core.state==4) {
                if(this.engine.hero.getStep()==26) showText("提示：现在不能进去。");
                else if(this.engine.hero.getStep()>=28) {
                    // The level gate uses the integer mean of the two heroes' levels. For example,
                    // (14+15)/2 = 14 is refused and (14+16)/2 = 15 passes. It applies only from
                    // progress 28. Between 28 and 31 the player enters map 16; from 32 on, a
                    // player who passes the gate gets neither a transition nor a hint.
                    if((this.engine.hero.stats.level+this.engine.hero.stats.altLevel)/2>=15) {
                        if(this.engine.hero.getStep()<32) {
                            setViewport(16, 1); this.engine.music.load("dx", true); GameMidlet.playMusic();
                        }
                    } else showText("提示：等级达到15级时才可进入。");
                } else {
                    setViewport(16, 1); this.engine.music.load("dx", true); GameMidlet.playMusic();
                }
            } else if(this.engine.core.getX()>=222 && this.engine.core.state==4) {
                // At progress 26, while introDone is false, the east edge does not leave the map;
                // it sets dialogActive with useAltDialog false instead. Any other case leads to
                // map 9 at exit 3.
                if(this.engine.hero.getStep()==26 && !this.engine.introDone) {
                    dialogActive = true; useAltDialog = false;
                } else {
                    setViewport(9, 3);
                }
            }
            break;
        case 9:
            // The west exit is refused with a hint at progress 15 and 20. Any other progress leads
            // to map 10 at exit 1.
            if(this.engine.core.getX()<=3 && this.engine.core.getY()>=84 && this.engine.core.getY()<=147 && this.engine.core.state==3) {
                if(this.engine.hero.getStep()==15) showText("提示：军营不在这个方向。");
                else if(this.engine.hero.getStep()==20) showText("提示：崇明观不在这个方向。");
                else setViewport(10, 1);
            } else if(this.engine.core.getX()>=222 && this.engine.core.getY()>=108 && this.engine.core.getY()<=180 && posX==-111 && this.engine.core.state==4) {
                setViewport(8, 1);
            } else if(this.engine.core.getY()>=282 && this.engine.core.state==2) {
                setViewport(6, 2);
            }
            break;
        case 8:
            if(this.engine.core.getY()>=108 && this.engine.core.getY()<=168 && this.engine.core.getX()>=219 && this.engine.core.state==4) {
                // Same integer-mean gate with a threshold of 7. For example, (6+7)/2 = 6 shows the
                // hint and (6+8)/2 = 7 enters the camp. The music changes only when entering at
                // progress 16.
                if((this.engine.hero.stats.level+this.engine.hero.stats.altLevel)/2>=7) {
                    setViewport(7, 1);
                    if(this.engine.hero.getStep()==16) { this.engine.music.load("rq", true); GameMidlet.playMusic(); }
                } else showText("提示：等级达到7级时才可进入军营。");
            } else if(this.engine.core.getX()>=153 && this.engine.core.getX()<=189 && this.engine.core.getY()<=12 && this.engine.core.state==1) {
                setViewport(11, 1);
            } else if(this.engine.core.getY()>=141 && this.engine.core.getY()<=195 && this.engine.core.getX()<=3 && this.engine.core.state==3) {
                setViewport(9, 2);
            }
            break;
        case 7:
            if(this.engine.core.getY()>=150 && this.engine.core.getY()<=222 && this.engine.core.getX()<=3 && this.engine.core.state==3) {
                // The camp's only exit is on its west edge, and it leads to map 8 at exit 2.
                setViewport(8, 2);
            }
            break;
        case 6:
            if(this.engine.core.getY()<=3 && this.engine.core.getX()>=24 && this.engine.core.getX()<=78 && this.engine.core.state==1) {
                setViewport(9, 1);
            } else if(this.engine.core.getY()>=147 && this.engine.core.getY()<=192 && this.engine.core.getX()>=189 && this.engine.core.state==4 && posX==-111) {
                // The east exit needs posX -111. It loads map 1 at exit 3, which can start session
                // 37 at progress 35, and then changes the music.
                setViewport(1, 3); this.engine.music.load("hx", true); GameMidlet.playMusic();
            }
            break;
        case 5:
            // These session triggers do not test core.state. They need only posX above -78 and
            // progress 4 or 26, the windows in which setViewport loaded the two NPCs. The exit
            // test below is separate and is still checked in the same call.
            if(posX>-78 && this.engine.hero.getStep()==4) {
                this.engine.core.blocked = true;
                this.engine.startSession(6);
            } else if(posX>-78 && this.engine.hero.getStep()==26) {
                this.engine.core.blocked = true;
                this.engine.startSession(27);
            }
            if(this.engine.core.getX()>=177 && this.engine.core.getX()<=192 && this.engine.core.getY()>=285 && posX==-111 && this.engine.core.state==2) {
                setViewport(4, 2); this.engine.music.load("hx", true); GameMidlet.playMusic();
            }
            break;
        case 4:
            // The south exit returns to map 1 at exit 1. The north exit enters map 5 and changes
            // the music.
            if(this.engine.core.getX()>=105 && this.engine.core.getX()<=120 && this.engine.core.getY()>=228 && this.engine.core.state==2) {
                setViewport(1, 1);
            } else if(this.engine.core.getX()>=159 && this.engine.core.getX()<=180 && this.engine.core.getY()<=141 && this.engine.core.state==1) {
                setViewport(5, 1); this.engine.music.load("dx", true); GameMidlet.playMusic();
            }
            break;
        case 13:
            if(this.engine.core.getY()>=285 && this.engine.core.state==2) {
                setViewport(11, 2);
            }
            break;
        case 3:
            if(this.engine.core.getX()>=105 && this.engine.core.getX()<=120 && this.engine.core.getY()>=231 && this.engine.core.state==2) {
                setViewport(2, 2);
            }
            break;
        case 2:
            // The north exit has no x window: any x with y at most 96 and state 1 enters map 3.
            if(this.engine.core.getY()<=96 && this.engine.core.state==1) {
                setViewport(3, 1);
            } else if(this.engine.core.getX()>=93 && this.engine.core.getX()<=138 && this.engine.core.getY()>=282 && this.engine.core.state==2) {
                setViewport(1, 2);
            }
            break;
        case 1:
            // Exits are tested in order. The north gate to map 2 needs posX -111; at progress 9 it
            // also changes the music and returns. The two shop doors are found by posX rather than
            // core x: posX -51 to -39 with y at most 105 enters map 55, and posX -105 to -93 with
            // y at most 108 enters map 555.
            if(this.engine.core.getX()>=162 && this.engine.core.getX()<=195 && this.engine.core.getY()<=126 && posX==-111 && this.engine.core.state==1) {
                setViewport(2, 1);
                if(this.engine.hero.getStep()==9) { this.engine.music.load("rq", true); GameMidlet.playMusic(); return; }
            } else if(this.engine.core.getX()>=15 && this.engine.core.getX()<=27 && this.engine.core.getY()<=96 && this.engine.core.state==1) {
                if(this.engine.hero.getStep()==1) {
                    showText("提示：现在应该去药铺。");
                } else {
                    setViewport(4, 1);
                }
            } else if(this.engine.core.getX()<=0 && this.engine.core.getY()>=63 && this.engine.core.getY()<=162 && this.engine.core.state==3) {
                // The west edge is refused with a hint at progress 1, 2, 4 and 8. Any other value
                // enters map 6 at exit 1 and changes the music.
                if(this.engine.hero.getStep()==1) {
                    showText("提示：现在应该去药铺。");
                } else if(this.engine.hero.getStep()==2) {
                    showText("提示：先在城镇中探索。");
                } else if(this.engine.hero.getStep()==4) {
                    showText("提示：去秘道探索。");
                } else if(this.engine.hero.getStep()==8) {
                    showText("提示：先回府去汇报吧。");
                } else {
                    setViewport(6, 1); this.engine.music.load("sl", true); GameMidlet.playMusic();
                }
            } else if(posX<=-39 && posX>=-51 && this.engine.core.getY()<=105 && this.engine.core.state==1) {
                setViewport(55, 1);
            } else if(posX>=-105 && posX<=-93 && this.engine.core.getY()<=108 && this.engine.core.state==1) {
                if(this.engine.hero.getStep()==1) showText("提示：现在应该去药铺。");
                else setViewport(555, 1);
            }
            break;
        case 55:
            // Both shops send the player back to map 1 over the same window: map 55 at exit 4 and
            // map 555 at exit 5.
            if(this.engine.core.getX()>=102 && this.engine.core.getX()<=123 && this.engine.core.getY()>=216 && this.engine.core.state==2) {
                setViewport(1, 4);
            }
            break;
        case 212:
            // Maps 212 and 213 lead into map 2 at exits 3 and 4, on the east and west edges.
            if(this.engine.core.getY()>=114 && this.engine.core.getY()<=132 && this.engine.core.getX()>=156 && this.engine.core.state==4) {
                setViewport(2, 3);
            }
            break;
        case 213:
            if(this.engine.core.getY()>=111 && this.engine.core.getY()<=129 && this.engine.core.getX()<=6 && this.engine.core.state==3) {
                setViewport(2, 4);
            }
            break;
        case 555:
            if(this.engine.core.getX()>=102 && this.engine.core.getX()<=123 && this.engine.core.getY()>=216 && this.engine.core.state==2) {
                setViewport(1, 5);
            }
            break;
        }
    }

    // ========== INTERACTION: BUTTON-PRESS MENUS ==========

    public final void onSelect() {
        // A hotspot needs both a position and a core.hero.progress value. It is compared against 1,
        // 6, 11 and 16, the same set passed as enterMap's third argument. Branch order matters:
        // the fixed hotspots are tested before isNpcTouching, and the first match wins.
        switch(mapId) {
        case 1:
            // Two hotspots open menu 1, each with its own x window and progress value (11 or 16).
            // For example, core x 157 and y 125 with posX -111 and progress 11 opens it. The NPCs
            // are checked in the order 0, 1, 2, and 0 and 1 share menu 5.
            if(this.engine.core.getX()>=156 && this.engine.core.getX()<=159 && posX==-111 && this.engine.core.getY()>=123 && this.engine.core.getY()<=129 && this.engine.core.hero.progress==11) {
                openMenu(1);
            } else if(this.engine.core.getX()>=195 && this.engine.core.getX()<=198 && posX==-111 && this.engine.core.getY()<=129 && this.engine.core.hero.progress==16) {
                openMenu(1);
            } else if(posX==-111 && this.engine.core.getY()>=132 && this.engine.core.getY()<=138 && this.engine.core.getX()>=84 && this.engine.core.getX()<=108 && this.engine.core.hero.progress==6) {
                openMenu(2);
            } else if(posX>=-87 && posX<=-63 && this.engine.core.getY()>=111 && this.engine.core.getY()<=114 && this.engine.core.hero.progress==6) {
                openMenu(3);
            } else if(posX>=-105 && posX<=-81 && this.engine.core.getY()>=180 && this.engine.core.getY()<=186 && this.engine.core.hero.progress==1) {
                openMenu(4);
            } else if(isNpcTouching(0)) {
                openMenu(5);
            } else if(isNpcTouching(1)) {
                openMenu(5);
            } else if(isNpcTouching(2)) {
                openMenu(6);
            }
            break;
        case 3:
            // Map 3 has a single hotspot, which opens menu 21 at progress 6.
            if(this.engine.core.getX()>=99 && this.engine.core.getX()<=123 && this.engine.core.getY()>=135 && this.engine.core.getY()<=141 && this.engine.core.hero.progress==6) {
                openMenu(21);
            }
            break;
        case 4:
            // From progress 5 nothing opens on map 4, so its menu 22 hotspots work only up to
            // progress 4.
            if(this.engine.hero.getStep()>4) {
                return;
            }
            // Because && binds tighter than ||, each side is a complete window with its own
            // progress value: 6 for the lower window and 11 for the narrow one beside it.
            if(this.engine.core.getX()>=57 && this.engine.core.getX()<=81 && this.engine.core.getY()>=162 && this.engine.core.getY()<=168 && this.engine.core.hero.progress==6 || this.engine.core.getX()>=84 && this.engine.core.getX()<=90 && this.engine.core.getY()>=141 && this.engine.core.getY()<=159 && this.engine.core.hero.progress==11) {
                openMenu(22);
            }
            break;
        case 555:
            // Maps 555 and 55 use the same window and progress value, but open menus 20 and 19.
            if(this.engine.core.getX()>=99 && this.engine.core.getX()<=135 && this.engine.core.getY()<=147 && this.engine.core.hero.progress==6) {
                openMenu(20);
            }
            break;
        case 55:
            if(this.engine.core.getX()>=99 && this.engine.core.getX()<=135 && this.engine.core.getY()<=147 && this.engine.core.hero.progress==6) {
                openMenu(19);
            }
            break;
        case 6:
            // Every hotspot on map 6 needs posX -111. The progress-1 window for menu 7 has no
            // upper bound on x or y. Menu 10 also needs hero progress 15 or more.
            if(posX==-111 && this.engine.core.getX()>=165 && this.engine.core.getX()<=186 && this.engine.core.getY()>=150 && this.engine.core.getY()<=153 && this.engine.core.hero.progress==6) {
                openMenu(7);
            } else if(posX==-111 && this.engine.core.getX()>=147 && this.engine.core.getX()<=162 && this.engine.core.getY()>=150 && this.engine.core.getY()<=153 && this.engine.core.hero.progress==6) {
                openMenu(8);
            } else if(posX==-111 && this.engine.core.getX()>=177 && this.engine.core.getY()>=183 && this.engine.core.hero.progress==1) {
                openMenu(7);
            } else if(posX==-111 && this.engine.core.getX()>=120 && this.engine.core.getX()<=138 && this.engine.core.getY()>=123 && this.engine.core.getY()<=159 && this.engine.core.hero.progress==6 && this.engine.hero.getStep()>=15) {
                openMenu(10);
            } else if(posX==-111 && this.engine.core.getX()>=81 && this.engine.core.getX()<=93 && this.engine.core.getY()>=99 && this.engine.core.getY()<=102 && this.engine.core.hero.progress==6) {
                openMenu(12);
            } else if(posX==-111 && this.engine.core.getX()>=93 && this.engine.core.getX()<=108 && this.engine.core.getY()>=96 && this.engine.core.getY()<=102 && this.engine.core.hero.progress==6) {
                openMenu(13);
            } else if(posX==-111 && this.engine.core.getX()>=111 && this.engine.core.getX()<=132 && this.engine.core.getY()>=99 && this.engine.core.getY()<=102 && this.engine.core.hero.progress==6) {
                openMenu(11);
            } else if(isNpcTouching(0)) {
                openMenu(14);
            }
            break;
        case 7:
            if(this.engine.hero.getStep()<20) return;
            // Menu 17 has two hotspots, the second found by posX -15 to -12 with no x test. Menu
            // 16 also has two, left and right of the menu 15 window.
            if(posX==0 && this.engine.core.getX()>=78 && this.engine.core.getX()<=81 && this.engine.core.getY()>=114 && this.engine.core.getY()<=126 && this.engine.core.hero.progress==16) {
                openMenu(17);
            } else if(posX>=-15 && posX<=-12 && this.engine.core.getY()>=183 && this.engine.core.getY()<=198 && this.engine.core.hero.progress==16) {
                openMenu(17);
            } else if(posX==-111 && this.engine.core.getX()>=84 && this.engine.core.getX()<=93 && this.engine.core.getY()>=102 && this.engine.core.getY()<=105 && this.engine.core.hero.progress==6) {
                openMenu(16);
            } else if(posX==-111 && this.engine.core.getX()>=99 && this.engine.core.getX()<=120 && this.engine.core.getY()>=120 && this.engine.core.getY()<=123 && this.engine.core.hero.progress==6) {
                openMenu(15);
            } else if(posX==-111 && this.engine.core.getX()>=129 && this.engine.core.getX()<=135 && this.engine.core.getY()>=102 && this.engine.core.getY()<=105 && this.engine.core.hero.progress==6) {
                openMenu(16);
            } else if(isNpcTouching(0)) {
                openMenu(18);
            } else if(isNpcTouching(1)) {
                openMenu(18);
            }
            break;
        }
    }

    // ========== DIALOGUE DETAILS ==========

    public final void onEnter() {
        // Builds a new MenuPanel on every call and gives it the current mode before loading
        // collision for whatever mapId holds at that moment. The walls therefore match a map only
        // after mapId has been set to it.
        walls = new MenuPanel(this.engine);
        walls.setMode(mode);
        walls.loadCollision(mapId);
    }

    // ========== MAP NAME ==========

    public final String getTitle() {
        // Map ids without a case, such as 8, 9, 10, 11, 13 and 14, keep this default name. Maps 12
        // and 16 share one name.
        String name = "卧龙林";
        switch(mapId) {
        case 1:   name = "河西镇"; break;
        case 2:   name = "节度府"; break;
        case 3:   name = "节度府-正厅"; break;
        case 4:   name = "河西镇-废屋"; break;
        case 5:   name = "地下洞穴"; break;
        case 6:   name = "河西镇外"; break;
        case 7:   name = "唐军营地"; break;
        case 12:
        case 16:  name = "赤龙窟"; break;
        case 55:  name = "河西镇-药铺"; break;
        case 141: name = "崇明观"; break;
        case 555: name = "河西镇-铁匠铺"; break;
        }
        return name;
    }

    // ========== RANDOM ENCOUNTERS ==========

    public final boolean hasRandomEncounters() {
        // Encounters are on for maps 5, 8, 9, 10, 11 and 16 and off for every other id.
        boolean reached = false;
        switch(mapId) {
        case 5:
        case 8:
        case 11:
        case 10:
        case 9:
        case 16:
            reached = true;
            break;
        default:
            reached = false;
            break;
        }
        return reached;
    }
}
