/*
 * Plays scripted story cutscenes, one for each kind from 1 to 37, as frame-by-frame state machines
 * that advance each time paint is called. The constructor calls nextStep on the Game's hero.
 * initScene then loads the kind's images and places its sprites, and openDialogue starts that
 * kind's dialogue handler. Each paint call dispatches on kind to one scene method, which draws its
 * layers and switches on step. A step either walks a sprite or the hero 3 px per frame toward a
 * target, waits for drawTypingText, a wipe, a slide or a scroll to return true, or polls
 * events.hasEvent before moving on. Each scene ends by setting stageDone on the Game or by
 * chaining into a follow-on kind in place, and the letterbox, column-reveal and particle helpers
 * keep their progress in this object's fields across frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * 剧情过场：按场景编号（1~37）逐帧推进的脚本动画。
 */
public final class StoryScene2 extends AnimatedScreen {
   /**
    * Holds twenty rows of five ints once initParticles runs: x, y, a lower y limit of 320, a
    * horizontal step that also serves as a respawn countdown, and a fall speed. Only kinds 12 and
    * 37 create it, and only their scene methods draw it, so it stays null for every other kind.
    */
   private int[][] particles;
   /**
    * Width handed to initParticles, 240 in both calls. Spawned x values fall in 100 to width + 99,
    * and a particle whose x passes width + 100 is respawned.
    */
   private int particleWidth;
   /**
    * Horizontal jitter added to the x of props drawn in sceneWalkOut (±1, cleared at its step 8)
    * and sceneEarthquake (±2). It starts at 0 and only those two methods read it.
    */
   public int shakeX = 0;
   /**
    * Distance each letterbox bar has slid away from the centre line y = 160. stepLetterbox moves
    * it by 1 per frame and keeps it in 0 to 135; at 135 the bars leave only the strips y 0-24 and
    * 295-319 covered.
    */
   public int barOffset = 0;
   /**
    * Set once the opening drawScrollingImage in sceneRivalFlee or sceneRivalRetreat reports done,
    * which keeps those methods from calling it again on later frames.
    */
   public boolean seen;
   /**
    * False while the letterbox opens and the dialog is revealed. A scene sets it true once the
    * dialog has been held long enough, and from then on stepLetterbox closes the bars. Nothing in
    * this class sets it back to false, so an instance runs the open-and-close sequence once.
    */
   public boolean closing;
   /**
    * Frames spent on the current showDialog column, 0 to 97. The growing column's clip height
    * equals it, so the column grows by one pixel row per frame.
    */
   public int tick = 0;
   /**
    * Which showDialog column is being revealed: 0 to 3, then held at 4, where showDialog reports
    * done.
    */
   public int stage;
   /**
    * The owning screen. Every use except configureHandler casts it to Game to reach core, events,
    * map, music, random, dialogFrame, hero and stageDone, so the object passed in must be a Game
    * or those casts throw ClassCastException.
    */
   public PlayScreen canvas;

   /**
    * Setup order matters: canvas must be assigned before initScene and openDialogue, because both
    * reach the Game through it. nextStep on the Game's hero runs first, once for each instance.
    * sceneCarriageChase, sceneSearchChild and sceneCaveSecret call it a second time while they
    * run.
    */
   public StoryScene2(int kind, PlayScreen canvas) {
      super(kind);
      ((Game)canvas).hero.nextStep();
      this.canvas = canvas;
      this.initScene(kind);
      this.openDialogue(kind);
   }

   /**
    * Builds one kind's cast. loadImages fills images[] in list order, and createSprites sizes
    * sprites[] to the number of slots the matching scene method indexes. Each createSprite and
    * configureSprite pair then fills one slot; a fifth configureSprite argument of 5 is the only
    * value that comes with a frame-pattern array. Some cases also place, pose or start core.hero.
    * Several listed images, such as images[2] in kinds 9 and 10, are drawn straight from images[]
    * by the scene method rather than through a sprite. A kind outside 1 to 37 matches no case and
    * changes nothing.
    */
   private void initScene(int kind) {
      switch(kind) {
         // Kind 1 puts the hero at (87, 117). sceneOpening later stops sprite 1 relative to
         // core.getY() and walks the hero from wherever core reports it.
         case 1:
            ((Game)this.canvas).core.hero.setPosition(87, 117);
            ((Game)this.canvas).core.hero.setAnim(16);

            this.loadImages(new String[]{"npc/xh", "npc/wzc"});
            this.createSprites(2);

            // Both sprites start at y 239. sceneOpening step 9 walks sprite 0 back to exactly this
            // y before its exit.
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 110, 239, 6, false, 1, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 111, 239, 6, false, 1, null);
            this.sprites[0].setAnim(this.walkUp);
            this.sprites[1].setAnim(this.walkUp);
            break;
         case 2:
            this.loadImages(new String[]{"npc/xh"});
            this.createSprites(1);
            this.createSprite(0, 0, 20, 34);
            // Sprite 0 starts at (120, 90) and the hero at (99, 90), the same y. sceneFindMedicine
            // step 1 relies on that shared start for the gap it leaves between them.
            configureSprite(0, 120, 90, 1, false, 2, null);
            ((Game)this.canvas).core.hero.setPosition(99, 90);
            ((Game)this.canvas).core.hero.setAnim(this.walkDown);
            ((Game)this.canvas).core.hero.setMoving(false);
            break;
         case 3:
            this.loadImages(new String[]{"npc/xh"});
            this.createSprites(1);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 75, 210, 6, false, 1, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkUp);
            break;
         case 4:
            this.loadImages(new String[]{"npc/xh", "npc/js"});
            this.createSprites(2);

            this.createSprite(0, 0, 20, 34);
            // Sprite 0 is configured at (0, 0) and gets a real position only from setPosition at
            // the end of sceneDemonAttack step 1.
            configureSprite(0, 0, 0, 6, false, 1, null);
            this.createSprite(1, 1, 32, 32);
            configureSprite(1, 160, 141, 1, false, 2, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkUp);
            break;
         case 5:
            this.loadImages(new String[]{"npc/xh"});
            this.createSprites(1);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 94, 168, 16, true, 1, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkUp);
            break;
         case 6:
            this.loadImages(new String[]{"npc/xh"});
            this.createSprites(1);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 61, 117, 16, false, 1, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkLeft);
            break;
         case 7:
            this.loadImages(new String[]{"npc/xh"});
            this.createSprites(1);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 57, 129, 6, true, 1, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkLeft);
            break;
         case 8:
            this.loadImages(new String[]{"npc/xh", "npc/kss"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 57, 129, 6, true, 1, null);
            this.createSprite(1, 1, 59, 62);
            // sceneBurnDemon steps this patterned sprite on every frame until its step 4 stops
            // drawing it.
            configureSprite(1, 49, 59, 6, true, 5, new int[]{1, 1, 1, 2, 2, 2});
            ((Game)this.canvas).core.hero.setAnim(this.walkLeft);
            break;
         case 9:
            // images[2] has no sprite here. sceneLeaveGovern draws it directly at (59, 157) until
            // its step 3.
            this.loadImages(new String[]{"npc/xh", "npc/fbs", "npc/fb"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 57, 78, 6, false, 2, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 68, 160, 16, false, 2, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkLeft);
            break;
         case 10:
            this.loadImages(new String[]{"npc/xh", "npc/wzc", "npc/my"});
            this.createSprites(2);

            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 121, 285, 6, false, 1, null);

            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 111, 134, 1, true, 1, null);
            // The hero is placed at (97, 285), the same y as sprite 0, so sceneRedDragonFight step
            // 3 can lift both 3 px per frame and leave them level.
            this.sprites[0].setAnim(this.walkUp);
            ((Game)this.canvas).core.hero.setAnim(this.walkUp);
            ((Game)this.canvas).core.hero.setPosition(97, 285);
            ((Game)this.canvas).core.hero.setMoving(false);
            break;
         case 11:
            this.loadImages(new String[]{"npc/xh", "npc/wzc", "npc/my", "npc/cx"});
            this.createSprites(2);

            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 121, 202, 6, true, 1, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 111, 134, 1, true, 2, null);

            this.sprites[0].setAnim(this.walkUp);
            ((Game)this.canvas).core.hero.setAnim(this.walkUp);
            break;
         case 12:
            this.loadImages(new String[]{"npc/xh", "cg/cg1", "cg/cg1w"});
            this.createSprites(1);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 177, 117, 1, false, 2, null);
            ((Game)this.canvas).core.hero.setMoving(true);
            // Seeds the 20 falling particles over the 240x320 screen for sceneChargeRival step 7.
            this.initParticles(240, 320);
            break;
         case 13:
            this.loadImages(new String[]{"npc/xh", "npc/ws"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            // Sprite 0 starts 24 px right of the hero's position, read from core.hero while the
            // scene is built, so it depends on where the hero stands at that moment.
            configureSprite(0, ((Game)this.canvas).core.hero.posX + 24, ((Game)this.canvas).core.hero.posY, 11, false, 3, null);
            this.createSprite(1, 1, 17, 34);
            configureSprite(1, 174, 142, 1, true, 3, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkLeft);
            break;
         case 14:
            this.loadImages(new String[]{"npc/xh", "npc/npc2"});
            this.createSprites(1);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 0, 0, 11, false, 3, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkUp);
            break;
         case 15:
            this.loadImages(new String[]{"npc/xh", "npc/npc2"});
            this.createSprites(1);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, ((Game)this.canvas).core.hero.posX + 24, ((Game)this.canvas).core.hero.posY, 6, true, 3, null);
            break;
         case 16:
            this.loadImages(new String[]{"npc/xh"});
            this.createSprites(1);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 129, 162, 6, true, 4, null);
            break;
         case 17:
            this.loadImages(new String[]{"npc/xh", "npc/xn1", "npc/xn2"});
            this.createSprites(1);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 67, 102, 16, false, 1, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkRight);
            break;
         case 18:
            this.loadImages(new String[]{"npc/xh", "npc/gsy", "npc/tz", "npc/xn1", "npc/ws", "npc/dg"});
            this.createSprites(6);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 42, 156, 16, true, 4, null);
            this.createSprite(1, 1, 57, 59);
            // Sprite 1's pattern has 12 entries. sceneCarriageChase step 5 ends when its frame
            // reaches 11, so any change to this array's length must be matched there.
            configureSprite(1, 247, 120, 1, true, 5, new int[]{2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3});
            this.createSprite(2, 4, 17, 34);
            configureSprite(2, 236, 100, 1, true, 2, null);
            this.createSprite(3, 4, 17, 34);
            configureSprite(3, 272, 100, 1, true, 2, null);
            // Sprites 4 and 5 share one 8-entry pattern array. sceneCarriageChase step 6 checks
            // only sprite 4 for frame 7, so it relies on both being stepped together from the same
            // start.
            int[] pattern = new int[]{1, 1, 2, 2, 3, 3, 4, 4};
            this.createSprite(4, 5, 47, 49);
            configureSprite(4, 112, 113, 1, false, 5, pattern);
            this.createSprite(5, 5, 47, 49);
            configureSprite(5, 145, 113, 1, false, 5, pattern);
            ((Game)this.canvas).core.hero.setAnim(this.walkRight);
            break;
         case 19:
            this.loadImages(new String[]{"npc/xh", "npc/tz", "npc/ws"});
            this.createSprites(4);
            this.createSprite(0, 0, 20, 34);
            // Sprite 0 is placed from core.getX() and core.getY() - 15, so it follows wherever
            // core stands when the scene is built.
            configureSprite(0, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY() - 15, 16, true, 2, null);
            this.createSprite(1, 2, 17, 34);
            // Sprites 1 to 3 start off the left edge at x -45, -45 and -28. sceneSoldierCleanup
            // step 4 walks all three right until sprite 1 reaches x 78.
            configureSprite(1, -45, 121, 16, true, 4, null);
            this.createSprite(2, 2, 17, 34);
            configureSprite(2, -45, 141, 16, true, 4, null);
            this.createSprite(3, 2, 17, 34);
            configureSprite(3, -28, 131, 16, true, 4, null);
            break;
         case 20:
            this.loadImages(new String[]{"npc/xh"});
            this.createSprites(1);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, ((Game)this.canvas).core.getX() + 23, 136, 6, true, 4, null);
            break;
         case 21:
            this.loadImages(new String[]{"npc/bh", "npc/csd", "npc/xn1", "npc/xf", "npc/bh1"});
            this.createSprites(1);
            this.createSprite(0, 3, 48, 51);
            // The 24-entry pattern ends at index 23, the frame that sceneWalkOut step 7 waits for;
            // changing the array length means changing that check too.
            configureSprite(0, 96, 166, 1, true, 5, new int[]{1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8});
            ((Game)this.canvas).core.hero.setMoving(false);
            break;
         case 22:
            this.loadImages(new String[]{"npc/xh", "npc/bh"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 123, 158, 6, true, 3, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 113, 137, 1, true, 3, null);
            break;
         case 23:
            this.loadImages(new String[]{"npc/xh", "npc/bh"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            // Both sprites are parked at (-100, -100), outside the 240x320 screen. They are next
            // touched by the hero-relative five-argument slide calls in sceneBlockDragon step 2.
            configureSprite(0, -100, -100, 6, false, 3, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, -100, -100, 1, false, 3, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkLeft);
            break;
         case 24:
            this.loadImages(new String[]{"npc/xh", "npc/bh", "npc/ng", "npc/cx"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            // Parked outside the screen the same way. sceneRivalFlee step 4 and sceneRivalRetreat
            // step 4 bring them in with five-argument slides.
            configureSprite(0, -100, -100, 6, false, 3, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, -100, -100, 6, false, 3, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkRight);
            break;
         case 25:
            // Nine images. sceneDemonDuel uses images[2] to images[8] directly: [2] as a still,
            // [3] and [4] through clip windows, [5] and [7] as scrolls, [6] as the letterbox
            // backdrop and [8] through showDialog.
            this.loadImages(new String[]{"npc/xh", "npc/bh", "npc/ng", "npc/ng1", "npc/w1", "npc/d1", "cg/cg2", "npc/cx", "cg/cg2w"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 149, 110, 6, true, 3, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 189, 125, 6, true, 3, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkUp);
            break;
         case 26:
            this.loadImages(new String[]{"npc/xh", "npc/bh", "npc/cx"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 145, 177, 6, false, 3, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 136, 158, 1, false, 3, null);
            ((Game)this.canvas).core.hero.setMoving(true);
            break;
         case 27:
            this.loadImages(new String[]{"npc/xh", "npc/bh"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, -100, -100, 6, false, 4, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, -100, -100, 1, false, 3, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkLeft);
            break;
         case 28:
            this.loadImages(new String[]{"npc/xh", "npc/bh", "npc/kss"});
            this.createSprites(4);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 96, 135, 6, true, 4, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 51, 135, 6, true, 3, null);
            // Sprites 2 and 3 share animSeq. sceneBullDebt steps both on every frame, even after
            // its step 0 turns their movement off with setMoving(false).
            int[] animSeq = new int[]{1, 1, 1, 2, 2, 2};
            this.createSprite(2, 2, 59, 62);
            configureSprite(2, 25, 81, 6, true, 5, animSeq);
            this.createSprite(3, 2, 59, 62);
            configureSprite(3, 84, 81, 6, true, 5, animSeq);
            break;
         case 29:
            this.loadImages(new String[]{"npc/xh", "npc/bh", "npc/ng", "npc/cx"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, -100, -100, 6, false, 3, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, -100, -100, 6, false, 3, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkRight);
            break;
         case 30:
            this.loadImages(new String[]{"npc/xh", "npc/bh"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 138, 108, 6, true, 4, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 183, 110, 6, true, 3, null);
            break;
         case 31:
            this.loadImages(new String[]{"npc/xh", "npc/bh", "npc/cl"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, -100, -100, 6, false, 4, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, -100, -100, 6, false, 3, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkUp);
            break;
         case 32:
            this.loadImages(new String[]{"npc/xh", "npc/bh", "npc/cl"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 93, 141, 6, true, 2, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 138, 143, 6, true, 2, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkDown);
            break;
         case 33:
            this.loadImages(new String[]{"npc/xh", "npc/bh"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 118, 148, 1, true, 4, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 130, 167, 6, true, 4, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkDown);
            break;
         case 34:
            this.loadImages(new String[]{"npc/xh", "npc/bh", "npc/my"});
            this.createSprites(3);
            this.createSprite(0, 0, 20, 34);
            // Sprite 0 stays parked outside the screen until the five-argument slideLeft in
            // sceneChildRescue step 1. Sprite 1 is moved onto the hero with setPosition at the end
            // of step 0.
            configureSprite(0, -100, -100, 1, false, 4, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, -100, -100, 6, false, 3, null);
            this.createSprite(2, 2, 51, 69);
            configureSprite(2, 96, 113, 2, true, 1, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkUp);
            break;
         case 35:
            // sceneRedDragonSacrifice scrolls images[3], uses images[4] as the letterbox backdrop,
            // reveals images[6] through showDialog and draws images[5] as a still from step 7.
            this.loadImages(new String[]{"npc/xh", "npc/bh", "npc/my", "npc/bz", "cg/cg3", "npc/cl1", "cg/cg3w"});
            this.createSprites(3);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 135, 183, 6, true, 3, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 90, 185, 6, true, 4, null);
            this.createSprite(2, 2, 51, 69);
            configureSprite(2, 96, 113, 3, true, 1, null);
            break;
         case 36:
            this.loadImages(new String[]{"npc/xh", "npc/bh"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 135, 183, 6, true, 3, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 90, 185, 6, true, 2, null);
            break;
         case 37:
            this.loadImages(new String[]{"npc/xh", "npc/wzc", "cg/cg4", "cg/cg4w"});
            this.createSprites(2);
            this.createSprite(0, 0, 20, 34);
            configureSprite(0, 2, 156, 16, true, 4, null);
            this.createSprite(1, 1, 16, 32);
            configureSprite(1, 54, 147, 11, true, 3, null);
            ((Game)this.canvas).core.hero.setAnim(this.walkRight);
            // Particles for the letterbox sequence in sceneRelayFarewell step 6, seeded the same
            // way as for kind 12.
            this.initParticles(240, 320);
            break;
      }

   }

   /**
    * Opens the story dialogue for the same kind the scene was built for. eventPending is cleared
    * only for kinds 5, 10, 11, 15, 18, 19, 22, 30, 32, 35 and 36, which are exactly the kinds
    * whose step 0 polls hasEvent. A kind whose first step is changed to or from such a wait has to
    * be added to or removed from this list.
    */
   private void openDialogue(int kind) {
      // Each kind passes its own number with true to configureHandler, so the handler id always
      // equals the scene kind. A new kind needs a case here as well as in initScene and paint.
      switch (kind) {
         case 1:
            this.canvas.configureHandler(1, true);
            break;
         case 2:
            this.canvas.configureHandler(2, true);
            break;
         case 3:
            this.canvas.configureHandler(3, true);
            break;
         case 4:
            this.canvas.configureHandler(4, true);
            break;
         case 5:
            this.canvas.configureHandler(5, true);
            ((Game)this.canvas).events.eventPending = false;
            break;
         case 6:
            this.canvas.configureHandler(6, true);
            break;
         case 7:
            this.canvas.configureHandler(7, true);
            break;
         case 8:
            this.canvas.configureHandler(8, true);
            break;
         case 9:
            this.canvas.configureHandler(9, true);
            break;
         case 10:
            this.canvas.configureHandler(10, true);
            ((Game)this.canvas).events.eventPending = false;
            break;
         case 11:
            this.canvas.configureHandler(11, true);
            ((Game)this.canvas).events.eventPending = false;
            break;
         case 12:
            this.canvas.configureHandler(12, true);
            break;
         case 13:
            this.canvas.configureHandler(13, true);
            break;
         case 14:
            this.canvas.configureHandler(14, true);
            break;
         case 15:
            this.canvas.configureHandler(15, true);
            ((Game)this.canvas).events.eventPending = false;
            break;
         case 16:
            this.canvas.configureHandler(16, true);
            break;
         case 17:
            this.canvas.configureHandler(17, true);
            break;
         case 18:
            this.canvas.configureHandler(18, true);
            ((Game)this.canvas).events.eventPending = false;
            break;
         case 19:
            this.canvas.configureHandler(19, true);
            ((Game)this.canvas).events.eventPending = false;
            break;
         case 20:
            this.canvas.configureHandler(20, true);
            break;
         case 21:
            this.canvas.configureHandler(21, true);
            break;
         case 22:
            this.canvas.configureHandler(22, true);
            ((Game)this.canvas).events.eventPending = false;
            break;
         case 23:
            this.canvas.configureHandler(23, true);
            break;
         case 24:
            this.canvas.configureHandler(24, true);
            break;
         case 25:
            this.canvas.configureHandler(25, true);
            break;
         case 26:
            this.canvas.configureHandler(26, true);
            break;
         case 27:
            this.canvas.configureHandler(27, true);
            break;
         case 28:
            this.canvas.configureHandler(28, true);
            break;
         case 29:
            this.canvas.configureHandler(29, true);
            break;
         case 30:
            this.canvas.configureHandler(30, true);
            ((Game)this.canvas).events.eventPending = false;
            break;
         case 31:
            this.canvas.configureHandler(31, true);
            break;
         case 32:
            this.canvas.configureHandler(32, true);
            ((Game)this.canvas).events.eventPending = false;
            break;
         case 33:
            this.canvas.configureHandler(33, true);
            break;
         case 34:
            this.canvas.configureHandler(34, true);
            break;
         case 35:
            this.canvas.configureHandler(35, true);
            ((Game)this.canvas).events.eventPending = false;
            break;
         case 36:
            this.canvas.configureHandler(36, true);
            ((Game)this.canvas).events.eventPending = false;
            break;
         case 37:
            this.canvas.configureHandler(37, true);
      }

   }

   /**
    * Dispatches on kind, which is read fresh on every frame. Kinds 1, 11, 15, 19, 25 and 32
    * overwrite kind in their last step (with 2, 12, 16, 20, 26 and 33), so from the next frame
    * this switch lands in the follow-on method at step 0. A kind outside 1 to 37 draws nothing.
    */
   public final void paint(Graphics g) {
      switch(this.kind) {
         case 1:
            this.sceneOpening(g);
            break;
         case 2:
            this.sceneFindMedicine(g);
            break;
         case 3:
            this.sceneHerbGather(g);
            break;
         case 4:
            this.sceneDemonAttack(g);
            break;
         case 5:
            this.sceneCaveEntry(g);
            break;
         case 6:
            this.sceneFireTrap(g);
            break;
         case 7:
            this.sceneSwordBattle(g);
            break;
         case 8:
            this.sceneBurnDemon(g);
            break;
         case 9:
            this.sceneLeaveGovern(g);
            break;
         case 10:
            this.sceneRedDragonFight(g);
            break;
         case 11:
            this.sceneRescueFight(g);
            break;
         case 12:
            this.sceneChargeRival(g);
            break;
         case 13:
            this.sceneSearchChild(g);
            break;
         case 14:
            this.sceneWindGust(g);
            break;
         case 15:
            this.sceneCrossRoad(g);
            break;
         case 16:
            this.sceneDragonScales(g);
            break;
         case 17:
            this.sceneTeamWalk(g);
            break;
         case 18:
            this.sceneCarriageChase(g);
            break;
         case 19:
            this.sceneSoldierCleanup(g);
            break;
         case 20:
            this.sceneRoadDialog(g);
            break;
         case 21:
            this.sceneWalkOut(g);
            break;
         case 22:
            this.sceneDragonGate(g);
            break;
         case 23:
            this.sceneBlockDragon(g);
            break;
         case 24:
            this.sceneRivalFlee(g);
            break;
         case 25:
            this.sceneDemonDuel(g);
            break;
         case 26:
            this.sceneCaveSecret(g);
            break;
         case 27:
            this.sceneCliffAmbush(g);
            break;
         case 28:
            this.sceneBullDebt(g);
            break;
         case 29:
            this.sceneRivalRetreat(g);
            break;
         case 30:
            this.sceneCaveDeep(g);
            break;
         case 31:
            this.sceneYardWait(g);
            break;
         case 32:
            this.sceneEarthquake(g);
            break;
         case 33:
            this.sceneMountainGuard(g);
            break;
         case 34:
            this.sceneChildRescue(g);
            break;
         case 35:
            this.sceneRedDragonSacrifice(g);
            break;
         case 36:
            this.sceneEscortBirds(g);
            break;
         case 37:
            this.sceneRelayFarewell(g);
      }

   }

   /**
    * Kind 1. Core, then sprite 1, then sprite 0 are drawn before the step logic, so typed text and
    * wipes land on top of them. Steps do not run in numeric order: 0, 111, 1, 2, 4, 5, 17, 6, 7,
    * 8, 811, 81, 82, 83, then 9 through 16, after which the scene hands over to kind 2.
    */
   private void sceneOpening(Graphics g) {
      ((Game)this.canvas).core.paint(g);
      this.sprites[1].draw(g);
      this.sprites[0].draw(g);
      switch(this.step) {
         case 0:
            // Finishing the first typed line starts sprite 1 walking, and step 111 carries it up
            // before the first event wait.
            if (this.drawTypingText(g, "王辅熙在厅中读书……", ((Game)this.canvas).dialogFrame)) {
               this.step = 111;
               this.sprites[1].setMoving(true);
            }
            break;
         case 1:
            ((Game)this.canvas).events.eventPending = false;
            this.step = 2;
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(478)) {
               this.step = 4;
               this.sprites[0].setMoving(true);
            }
            break;
         case 4:
            // Sprite 0 rises 3 px per frame from y 239. Because 239 - 156 is not a multiple of 3,
            // it stops at 155 after 28 frames, and step 9 later walks it back to 239 in exactly 28
            // frames.
            if (this.sprites[0].posY > 156) {
               this.sprites[0].move(0, -3);
               this.sprites[0].step();
            } else {
               this.sprites[0].setAnim(6);
               this.step = 5;
            }
            break;
         case 5:
            ((Game)this.canvas).events.eventPending = false;
            // Step 5 jumps to 17 rather than 6. The wait in 17 comes first, and its pose change
            // then leads on to 6.
            this.step = 17;
            break;
         case 6:
            if (((Game)this.canvas).events.hasEvent(522)) {
               this.step = 7;
            }
            break;
         case 7:
            if (this.drawTypingText(g, "听到此言，二人皆不信的发出笑声。", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).events.eventPending = false;
               this.step = 8;
            }
            break;
         case 8:
            if (((Game)this.canvas).events.hasEvent(684)) {
               ((Game)this.canvas).core.hero.setAnim(16);
               this.sprites[1].setAnim(11);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 811;
            }
            break;
         case 9:
            if (this.sprites[0].posY < 239) {
               this.sprites[0].move(0, 3);
               this.sprites[0].step();
            } else {
               this.step = 10;
               this.sprites[0].setMoving(false);
            }
            break;
         case 10:
            ((Game)this.canvas).core.hero.setAnim(16);
            ((Game)this.canvas).events.eventPending = false;
            this.step = 11;
            break;
         case 11:
            if (((Game)this.canvas).events.hasEvent(756)) {
               this.step = 12;
               ((Game)this.canvas).core.hero.setAnim(this.walkDown);
               this.sprites[1].setAnim(1);
            }
            break;
         case 12:
            // The hero walk in steps 12 to 14 loops until core.getY() or core.getX() passes the
            // target, so it relies on core reporting the position that core.hero.move changes. If
            // core's y reads 117 on entry, step 12 lands exactly on 189 after 24 frames, and step
            // 14 then needs 17 frames and stops at 240, one past 239.
            if (((Game)this.canvas).core.getY() < 189) {
               ((Game)this.canvas).core.hero.move(0, 3);
               ((Game)this.canvas).core.hero.step();
            } else {
               ((Game)this.canvas).core.hero.setAnim(this.walkRight);
               this.step = 13;
            }
            break;
         case 13:
            // From an x of 87, eight 3 px moves land exactly on 111.
            if (((Game)this.canvas).core.getX() < 111) {
               ((Game)this.canvas).core.hero.move(3, 0);
               ((Game)this.canvas).core.hero.step();
            } else {
               ((Game)this.canvas).core.hero.setAnim(this.walkDown);
               this.step = 14;
            }
            break;
         case 14:
            if (((Game)this.canvas).core.getY() < 239) {
               ((Game)this.canvas).core.hero.move(0, 3);
               ((Game)this.canvas).core.hero.step();
            } else {
               this.step = 15;
               ((Game)this.canvas).core.hero.setMoving(false);
            }
            break;
         case 15:
            if (this.drawWipeIn(g)) {
               this.step = 16;
            }
            break;
         case 16:
            // The black fill is redrawn every frame because core and the sprites were already
            // painted this frame. Without it they would show behind the handover text.
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (this.drawTypingText(g, "王辅熙随小鹤出门。", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).map.setViewport(2, 2);
               // Handover to kind 2: the viewport is set, the old images are released before
               // initScene loads kind 2's set, openDialogue starts kind 2's handler, and step is
               // reset last. Kind 2's step 0 is a drawWipeOut that answers the drawWipeIn of step
               // 15, and every handover in this class pairs the two the same way.
               this.releaseImages();
               this.kind = 2;
               this.initScene(this.kind);
               this.openDialogue(this.kind);
               this.step = 0;
            }
            break;
         case 17:
            if (((Game)this.canvas).events.hasEvent(489)) {
               ((Game)this.canvas).core.hero.setAnim(1);
               this.sprites[1].setAnim(1);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 6;
            }
            break;
         case 81:
            if (this.drawTypingText(g, "得到：乾坤鼎。", ((Game)this.canvas).dialogFrame)) {
               this.step = 82;
            }
            break;
         case 82:
            if (this.drawTypingText(g, "可以使用乾坤鼎练制道具了。", ((Game)this.canvas).dialogFrame)) {
               this.step = 83;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 83:
            if (((Game)this.canvas).events.hasEvent(743)) {
               this.sprites[0].setAnim(this.walkDown);
               this.step = 9;
            }
            break;
         case 111:
            // Sprite 1 climbs 3 px per frame from y 239 until posY is no more than core.getY() +
            // 3. With a core y of 117 that takes 40 frames and ends at 119.
            if (this.sprites[1].posY > ((Game)this.canvas).core.getY() + 3) {
               this.sprites[1].move(0, -3);
               this.sprites[1].step();
            } else {
               this.sprites[1].setAnim(11);
               this.step = 1;
            }
            break;
         case 811:
            if (((Game)this.canvas).events.hasEvent(726)) {
               this.step = 81;
            }
      }

   }

   /**
    * Kind 2, entered from kind 1's handover. Sprite 0 and the hero walk down, two lines type, two
    * event waits change sprite 0's pose, and sprite 0 walks back up to core's y and slides left.
    * The hint in step 8 then sets stageDone.
    */
   private void sceneFindMedicine(Graphics g) {
      ((Game)this.canvas).core.paint(g);
      this.sprites[0].draw(g);
      switch(this.step) {
         case 0:
            if (this.drawWipeOut(g)) {
               this.step = 1;
               this.sprites[0].setMoving(true);
            }
            break;
         case 1:
            // Sprite 0 starts at y 90 and makes 26 moves to land exactly on 168, and the step ends
            // on the 27th frame. The hero is checked before sprite 0 moves each frame and only
            // moves once sprite 0 is past 117, from the 11th frame on, including the last. That
            // gives the hero 17 moves (51 px), so from the shared start of 90 it ends at 141, 27
            // px above sprite 0.
            if (this.sprites[0].posY > 117) {
               // setMoving(true) is issued only on the first frame the hero moves, because the
               // moving flag is checked first.
               if (!((Game)this.canvas).core.hero.moving) {
                  ((Game)this.canvas).core.hero.setMoving(true);
               }

               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, 3);
            }

            if (this.sprites[0].posY < 168) {
               this.sprites[0].step();
               this.sprites[0].move(0, 3);
            } else {
               ((Game)this.canvas).core.hero.setAnim(1);
               this.sprites[0].setAnim(1);
               this.step = 2;
            }
            break;
         case 2:
            if (this.drawTypingText(g, "从空气中闻到一些异味…", ((Game)this.canvas).dialogFrame)) {
               this.step = 3;
            }
            break;
         case 3:
            if (this.drawTypingText(g, "王辅熙皱了皱眉头…", ((Game)this.canvas).dialogFrame)) {
               this.step = 4;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 4:
            if (((Game)this.canvas).events.hasEvent(10)) {
               this.sprites[0].setAnim(6);
               this.step = 5;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 5:
            if (((Game)this.canvas).events.hasEvent(203)) {
               this.step = 6;
               this.sprites[0].setAnim(this.walkUp);
            }
            break;
         case 6:
            // Sprite 0 climbs until its y no longer exceeds core.getY(), so it can stop up to 2 px
            // above it. Step 7 then slides it left using core's x.
            if (this.sprites[0].posY > ((Game)this.canvas).core.getY()) {
               this.sprites[0].step();
               this.sprites[0].move(0, -3);
            } else {
               this.step = 7;
            }
            break;
         case 7:
            if (this.slideLeft(0, ((Game)this.canvas).core.getX())) {
               this.step = 8;
            }
            break;
         case 8:
            if (this.drawTypingText(g, "提示：去镇内的药铺。", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).stageDone = true;
            }
      }

   }

   /**
    * Kind 3. Steps run 0, 1, 2, 3, 45, 4, 7, 8, 9. The hero climbs to y 165, and sprite 0 is
    * dropped onto the hero and slid with the five-argument slideRight aimed at core.getX() - 24.
    * Two item lines are typed after an event wait, and after a second wait sprite 0 slides right
    * again before a hint and stageDone.
    */
   private void sceneHerbGather(Graphics g) {
      ((Game)this.canvas).core.paint(g);
      this.sprites[0].draw(g);
      switch(this.step) {
         case 0:
            // This loop relies on core.getY() following core.hero.move; it stops at the first y at
            // or below 165.
            if (((Game)this.canvas).core.getY() > 165) {
               ((Game)this.canvas).core.hero.move(0, -3);
               ((Game)this.canvas).core.hero.step();
            } else {
               this.sprites[0].setMoving(true);
               // Sprite 0 is moved onto the hero's spot first, and the five-argument slide in step
               // 1 is given those same coordinates.
               this.sprites[0].setPosition(((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY());
               ((Game)this.canvas).core.hero.setAnim(6);
               this.sprites[0].setAnim(6);
               this.step = 1;
            }
            break;
         case 1:
            if (this.slideRight(0, ((Game)this.canvas).core.getX() - 24, 6, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY())) {
               this.step = 2;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(82)) {
               this.step = 3;
            }
            break;
         case 3:
            if (this.drawTypingText(g, "得到：草药×5", ((Game)this.canvas).dialogFrame)) {
               this.step = 45;
            }
            break;
         case 4:
            if (((Game)this.canvas).events.hasEvent(102)) {
               this.step = 7;
               this.sprites[0].setAnim(this.walkRight);
            }
            break;
         case 7:
            // Once slideRight reports done, sprite 0 is moved 3 px further right and stepped once
            // more in the same frame.
            if (this.slideRight(0, ((Game)this.canvas).core.getX())) {
               this.sprites[0].move(3, 0);
               this.sprites[0].step();
               this.step = 8;
            }
            break;
         case 8:
            if (this.drawTypingText(g, "提示：在镇中探索。", ((Game)this.canvas).dialogFrame)) {
               this.step = 9;
            }
            break;
         // Sets stageDone on every frame that reaches step 9 and then falls into the default
         // label, which breaks.
         case 9:
            ((Game)this.canvas).stageDone = true;
         default:
            break;
         case 45:
            if (this.drawTypingText(g, "得到：酒×5", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).events.eventPending = false;
               this.step = 4;
            }
      }

   }

   /**
    * Kind 4. Steps run 0, 1, 22, 2, 9, 12, 13, 14, 3, 11, 4, 101, 10, 17. The hero walks up and
    * then left, and sprite 0 is placed on the hero and walks down to 24 px below it. After typed
    * lines sprite 1 walks in, and further lines lead to step 17, whose event wait sets stageDone.
    */
   private void sceneDemonAttack(Graphics g) {
      ((Game)this.canvas).core.paint(g);
      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      switch(this.step) {
         case 0:
            // Steps 0 and 1 stop at the first core y at or below 144 and the first core x at or
            // below 93. Both rely on core.getX() and core.getY() tracking core.hero.move.
            if (((Game)this.canvas).core.getY() > 144) {
               ((Game)this.canvas).core.hero.move(0, -3);
               ((Game)this.canvas).core.hero.step();
            } else {
               this.step = 1;
               ((Game)this.canvas).core.hero.setAnim(this.walkLeft);
            }
            break;
         case 1:
            if (((Game)this.canvas).core.getX() > 93) {
               ((Game)this.canvas).core.hero.move(-3, 0);
               ((Game)this.canvas).core.hero.step();
            } else {
               this.step = 22;
               // Sprite 0 was configured at (0, 0) and gets its real position here, on the hero,
               // just before step 22 starts its walk down.
               this.sprites[0].setPosition(((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY());
               this.sprites[0].setMoving(true);
               ((Game)this.canvas).core.hero.setAnim(11);
               this.sprites[0].setAnim(this.walkDown);
            }
            break;
         case 2:
            if (this.drawTypingText(g, "只见一个府兵受伤倒在地面动弹不得…", ((Game)this.canvas).dialogFrame)) {
               this.step = 9;
            }
            break;
         case 3:
            if (((Game)this.canvas).events.hasEvent(118)) {
               this.step = 11;
            }
            break;
         case 4:
            if (this.drawTypingText(g, "突然间劲风呼啸…", ((Game)this.canvas).dialogFrame)) {
               this.step = 101;
            }
            break;
         default:
            break;
         case 9:
            if (this.drawTypingText(g, "看上去十分疲惫…", ((Game)this.canvas).dialogFrame)) {
               this.step = 12;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 10:
            if (this.drawTypingText(g, "一只狂尸不知从何处钻出来扑向王辅熙。", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).events.eventPending = false;
               this.step = 17;
            }
            break;
         // Step 11 waits for nothing. It sets both poses once and goes straight on to step 4.
         case 11:
            ((Game)this.canvas).core.hero.setAnim(16);
            this.sprites[0].setAnim(16);
            this.step = 4;
            break;
         case 12:
            if (((Game)this.canvas).events.hasEvent(108)) {
               this.sprites[1].setMoving(true);
               this.step = 13;
            }
            break;
         case 13:
            // Sprite 1 starts at (160, 141). Five moves land it exactly on y 156, then step 14
            // takes 13 moves left and stops at x 121, the first value not above 123.
            if (this.sprites[1].posY < 156) {
               this.sprites[1].move(0, 3);
               this.sprites[1].step();
            } else {
               this.step = 14;
               this.sprites[1].setAnim(this.walkUp);
            }
            break;
         case 14:
            if (this.sprites[1].posX > 123) {
               this.sprites[1].move(-3, 0);
               this.sprites[1].step();
            } else {
               this.step = 3;
               this.sprites[1].setAnim(6);
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 17:
            if (((Game)this.canvas).events.hasEvent(128)) {
               ((Game)this.canvas).stageDone = true;
            }
            break;
         case 22:
            // Stops once sprite 0 is at least 24 px below core.getY(). Because it moves in 3 px
            // steps, it can end up to 2 px further down.
            if (this.sprites[0].posY < ((Game)this.canvas).core.getY() + 24) {
               this.sprites[0].move(0, 3);
               this.sprites[0].step();
            } else {
               this.step = 2;
               this.sprites[0].setAnim(11);
            }
            break;
         case 101:
            if (this.drawTypingText(g, "伴随着令人作呕的尸臭…", ((Game)this.canvas).dialogFrame)) {
               this.step = 10;
            }
      }

   }

   /**
    * Kind 5: two event waits, then sprite 0 walks up to core's y and a hint types before
    * stageDone. This method draws only sprite 0 and never calls core.paint.
    */
   private void sceneCaveEntry(Graphics g) {
      this.sprites[0].draw(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).events.hasEvent(39)) {
               this.sprites[0].setAnim(11);
               ((Game)this.canvas).core.hero.setAnim(11);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 1;
            }
            break;
         case 1:
            if (((Game)this.canvas).events.hasEvent(206)) {
               this.step = 2;
            }
            break;
         case 2:
            // Sprite 0 climbs until posY is no longer above core.getY(), so it can stop up to 2 px
            // above it. setMoving(false) then ends its walk animation.
            if (this.sprites[0].posY > ((Game)this.canvas).core.getY()) {
               this.sprites[0].step();
               this.sprites[0].move(0, -3);
            } else {
               this.step = 3;
               this.sprites[0].setMoving(false);
            }
            break;
         case 3:
            if (this.drawTypingText(g, "提示：去地道看看。", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).stageDone = true;
            }
      }

   }

   /**
    * Kind 6: scrolls the map back to posX 0, walks the hero up to y 129, slides sprite 0 in beside
    * it and ends on one event wait that sets stageDone.
    */
   private void sceneFireTrap(Graphics g) {
      this.sprites[0].draw(g);
      switch(this.step) {
         case 0:
            // Steps map.posX back toward 0 by 3 per frame and scrolls the view with it. The
            // step only ends when posX is exactly 0, so on entry posX must be 0 or a negative
            // multiple of 3. From the -111 that sceneCarriageChase step 1 leaves, it takes 37
            // frames.
            if (((Game)this.canvas).map.posX != 0) {
               ((Game)this.canvas).map.posX += 3;
               ((Game)this.canvas).map.sprite.move(3, 0);
               ((Game)this.canvas).core.hero.step();
            } else {
               ((Game)this.canvas).core.hero.setAnim(this.walkUp);
               this.step = 1;
            }
            break;
         case 1:
            // The walk ends at the first core y at or below 129.
            if (((Game)this.canvas).core.getY() > 129) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, -3);
            } else {
               ((Game)this.canvas).core.hero.setAnim(6);
               this.step = 2;
            }
            break;
         case 2:
            // The slide is aimed at core.getX() - 24 and is given core's own x and y, so it is
            // positioned relative to where step 1 left the hero.
            if (this.slideRight(0, ((Game)this.canvas).core.getX() - 24, 6, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY())) {
               this.step = 3;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 3:
            if (((Game)this.canvas).events.hasEvent(31)) {
               ((Game)this.canvas).stageDone = true;
            }
      }

   }

   /**
    * Kind 7. Steps run 0, 1, 2, 31, then 3 to 8. Two typed lines lead to a pose change on an event
    * and a further wait in step 31. Two more lines, an item notice and a hint follow, and the
    * final event wait sets stageDone. Only sprite 0 is drawn.
    */
   private void sceneSwordBattle(Graphics g) {
      this.sprites[0].draw(g);
      switch(this.step) {
         case 0:
            if (this.drawTypingText(g, "一阵刀劈杖打之后，怪物奄奄一息…", ((Game)this.canvas).dialogFrame)) {
               this.step = 1;
            }
            break;
         case 1:
            if (this.drawTypingText(g, "但是转眼便伤愈如初…", ((Game)this.canvas).dialogFrame)) {
               this.step = 2;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(42)) {
               // Step 2 goes to 31 rather than 3, so the second event wait sits between this pose
               // change and the next typed line.
               this.step = 31;
               this.sprites[0].setAnim(16);
               ((Game)this.canvas).core.hero.setAnim(11);
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 3:
            if (this.drawTypingText(g, "小鹤从身上拿出一个匣子…", ((Game)this.canvas).dialogFrame)) {
               this.step = 4;
            }
            break;
         case 4:
            if (this.drawTypingText(g, "装着一支龙头中空木器…", ((Game)this.canvas).dialogFrame)) {
               this.step = 5;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 5:
            if (((Game)this.canvas).events.hasEvent(192)) {
               this.step = 6;
            }
            break;
         case 6:
            if (this.drawTypingText(g, "得到：火药机。", ((Game)this.canvas).dialogFrame)) {
               this.step = 7;
            }
            break;
         case 7:
            if (this.drawTypingText(g, "提示：可以使用火药机战斗了。", ((Game)this.canvas).dialogFrame)) {
               this.step = 8;
               ((Game)this.canvas).events.eventPending = false;
               this.sprites[0].setAnim(6);
               ((Game)this.canvas).core.hero.setAnim(6);
            }
            break;
         case 8:
            if (((Game)this.canvas).events.hasEvent(200)) {
               ((Game)this.canvas).stageDone = true;
            }
            break;
         case 31:
            if (((Game)this.canvas).events.hasEvent(59)) {
               this.step = 3;
            }
            break;
         default:
            break;
      }

   }

   /**
    * Kind 8. Sprite 1 is drawn and stepped every frame only while step is below 4: step 3 turns
    * its movement off and from step 4 it is no longer drawn. The timed pauses in steps 0 and 2
    * reset timer to 0 when they end.
    */
   private void sceneBurnDemon(Graphics g) {
      this.sprites[0].draw(g);
      if (this.step < 4) {
         this.sprites[1].draw(g);
         this.sprites[1].step();
      }

      switch(this.step) {
         case 0:
            // timer++ compares the old value, so with timer at 0 this pause lasts 32 frames; the
            // '> 60' in step 2 lasts 62.
            if (this.timer++ > 30) {
               this.step = 1;
               this.timer = 0;
            }
            break;
         case 1:
            if (this.drawTypingText(g, "火焰烧起，发出阵阵焦臭…", ((Game)this.canvas).dialogFrame)) {
               this.step = 2;
            }
            break;
         case 2:
            if (this.timer++ > 60) {
               this.step = 3;
               this.timer = 0;
            }
            break;
         case 3:
            if (this.drawTypingText(g, "怪物亦发出悲鸣并被慢慢烧焦…", ((Game)this.canvas).dialogFrame)) {
               this.step = 4;
               this.sprites[1].setMoving(false);
               ((Game)this.canvas).events.eventPending = false;
               ((Game)this.canvas).core.hero.setAnim(11);
            }
            break;
         case 4:
            if (((Game)this.canvas).events.hasEvent(12)) {
               this.sprites[0].setAnim(16);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 5;
            }
            break;
         case 5:
            if (((Game)this.canvas).events.hasEvent(257)) {
               this.step = 6;
            }
            break;
         case 6:
            // Sprite 0 slides right using core's x. Step 7 then types a hint, and step 8 sets
            // stageDone on each frame it is reached.
            if (this.slideRight(0, ((Game)this.canvas).core.getX())) {
               this.step = 7;
            }
            break;
         case 7:
            if (this.drawTypingText(g, "提示：暂时离开秘道。", ((Game)this.canvas).dialogFrame)) {
               this.step = 8;
            }
            break;
         case 8:
            ((Game)this.canvas).stageDone = true;
      }

   }

   /**
    * Kind 9. images[2] is drawn at (59, 157) with anchor 20 (Graphics.TOP | Graphics.LEFT) only
    * while step is below 3. From step 3, sprite 1, which starts at (68, 160), begins to walk down,
    * right and down again. Sprite 0 walks back up to core's y, and a hint sets stageDone.
    */
   private void sceneLeaveGovern(Graphics g) {
      if (this.step < 3) {
         g.drawImage(this.images[2], 59, 157, 20);
      }

      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      switch(this.step) {
         case 0:
            // Reads core.hero.posX directly, while later steps read core.getX(). The hero walks
            // left until posX is at or below 93.
            if (((Game)this.canvas).core.hero.posX > 93) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(-3, 0);
            } else {
               ((Game)this.canvas).core.hero.setAnim(11);
               this.step = 1;
               this.sprites[0].setMoving(true);
               this.sprites[0].setPosition(((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY());
            }
            break;
         case 1:
            if (this.sprites[0].posY < ((Game)this.canvas).core.getY() + 24) {
               this.sprites[0].step();
               this.sprites[0].move(0, 3);
            } else {
               this.sprites[0].setAnim(11);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 2;
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(56)) {
               this.step = 3;
               this.sprites[1].setMoving(true);
            }
            break;
         case 3:
            if (this.drawTypingText(g, "府兵挣扎着站起来…", ((Game)this.canvas).dialogFrame)) {
               this.step = 4;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 4:
            if (((Game)this.canvas).events.hasEvent(110)) {
               this.step = 5;
            }
            break;
         case 5:
            // Sprite 1's path from (68, 160): 14 moves down to exactly 202, 15 moves right to
            // exactly 113, then 11 moves down to exactly 235, where its animation is turned off.
            if (this.sprites[1].posY < 202) {
               this.sprites[1].step();
               this.sprites[1].move(0, 3);
            } else {
               this.sprites[1].setAnim(this.walkRight);
               this.step = 6;
            }
            break;
         case 6:
            if (this.sprites[1].posX < 113) {
               this.sprites[1].step();
               this.sprites[1].move(3, 0);
            } else {
               this.sprites[1].setAnim(this.walkDown);
               this.step = 7;
            }
            break;
         case 7:
            if (this.sprites[1].posY < 235) {
               this.sprites[1].step();
               this.sprites[1].move(0, 3);
            } else {
               this.sprites[1].setMoving(false);
               this.step = 8;
               this.sprites[0].setAnim(this.walkUp);
            }
            break;
         case 8:
            if (this.sprites[0].posY > ((Game)this.canvas).core.getY()) {
               this.sprites[0].step();
               this.sprites[0].move(0, -3);
            } else {
               this.sprites[0].setMoving(false);
               this.step = 9;
            }
            break;
         case 9:
            if (this.drawTypingText(g, "提示：回节度府。", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).stageDone = true;
            }
      }

   }

   /**
    * Kind 10. Sprite 1 is drawn first, then one cell of images[2] through a clip window, then
    * sprite 0 and core on top. Before step 5 the image sits at x 43 and the window (99, 158, 37,
    * 69) shows image columns 56-92, rows 3-71. From step 5 the image moves to x 94 and the window
    * (100, 155, 38, 69) shows columns 6-43, rows 0-68.
    */
   private void sceneRedDragonFight(Graphics g) {
      this.sprites[1].draw(g);
      if (this.step < 5) {
         g.setClip(99, 158, 37, 69);
         g.drawImage(this.images[2], 43, 155, 20);
      } else {
         g.setClip(100, 155, 38, 69);
         g.drawImage(this.images[2], 94, 155, 20);
      }

      // Resetting the clip to the full 240x320 screen before sprite 0 and core keeps the window
      // from cutting them off.
      g.setClip(0, 0, 240, 320);
      this.sprites[0].draw(g);
      ((Game)this.canvas).core.paint(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).events.hasEvent(127)) {
               this.step = 1;
            }
            break;
         case 1:
            if (this.drawTypingText(g, "二人战斗一触即发…", ((Game)this.canvas).dialogFrame)) {
               this.step = 2;
            }
            break;
         case 2:
            if (this.drawTypingText(g, "局势十分紧张…", ((Game)this.canvas).dialogFrame)) {
               this.step = 3;
               this.sprites[0].setMoving(true);
               ((Game)this.canvas).core.hero.setMoving(true);
            }
            break;
         case 3:
            // Sprite 0 and the hero both start at y 285 (set in initScene) and rise together.
            // After 27 frames both are exactly at 204.
            if (this.sprites[0].posY > 204) {
               this.sprites[0].step();
               this.sprites[0].move(0, -3);
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, -3);
            } else {
               this.sprites[0].setAnim(6);
               ((Game)this.canvas).core.hero.setAnim(6);
               this.step = 4;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 4:
            if (((Game)this.canvas).events.hasEvent(136)) {
               this.step = 5;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 5:
            if (((Game)this.canvas).events.hasEvent(187)) {
               ((Game)this.canvas).stageDone = true;
            }
         default:
      }

   }

   /**
    * Kind 11. Two typed lines and an event wait lead to the images[3] scroll. Steps 6 to 20 then
    * alternate event waits with pose changes and two typed lines. The hero and then sprite 0 walk
    * down to y 285, and steps 28 and 29 wipe to black and hand over to kind 12. Step 2 leads
    * straight to 4.
    */
   private void sceneRescueFight(Graphics g) {
      this.sprites[1].draw(g);
      // Draws the same images[2] window that sceneRedDragonFight uses from its step 5 (image
      // columns 6-43), but only until step 6.
      if (this.step < 6) {
         g.setClip(100, 155, 38, 69);
         g.drawImage(this.images[2], 94, 155, 20);
         g.setClip(0, 0, 240, 320);
      }

      // Step 5 has no case in the switch below; this check is the only thing that ends it. It runs
      // before core.paint, so the scrolled image sits under the hero and sprite 0. The music is
      // loaded before GameMidlet.playMusic() is called, and that order should be kept.
      if (this.step == 5 && this.drawScrollingImage(this.images[3], 87, 162, 64, 63, g, 8)) {
         this.step = 6;
         ((Game)this.canvas).core.hero.setAnim(16);
         ((Game)this.canvas).events.eventPending = false;
         ((Game)this.canvas).music.load("hx", true);
         GameMidlet.playMusic();
      }

      ((Game)this.canvas).core.paint(g);
      this.sprites[0].draw(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).events.hasEvent(90)) {
               this.step = 1;
            }
            break;
         case 1:
            if (this.drawTypingText(g, "突然传来阵阵脚步声…", ((Game)this.canvas).dialogFrame)) {
               this.step = 2;
            }
            break;
         case 2:
            if (this.drawTypingText(g, "援兵已然赶到…", ((Game)this.canvas).dialogFrame)) {
               this.step = 4;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         default:
            break;
         case 4:
            if (((Game)this.canvas).events.hasEvent(106)) {
               this.step = 5;
            }
            break;
         case 6:
            if (((Game)this.canvas).events.hasEvent(117)) {
               this.step = 7;
               this.sprites[0].setAnim(11);
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 7:
            if (((Game)this.canvas).events.hasEvent(216)) {
               this.step = 8;
            }
            break;
         case 8:
            // Sprite 1 starts at y 134, and 16 moves carry it to 182, the first value not below
            // 181.
            if (this.sprites[1].posY < 181) {
               this.sprites[1].step();
               this.sprites[1].move(0, 3);
            } else {
               this.sprites[1].setAnim(1);
               this.step = 9;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         // Steps 9, 10 and 14 to 19 share one pattern: wait for an event, give sprite 0 or the
         // hero a new pose (6, 11 or 16), and clear eventPending for the next wait. Step 11
         // instead leads into the typed lines of steps 12 and 13.
         case 9:
            if (((Game)this.canvas).events.hasEvent(239)) {
               ((Game)this.canvas).core.hero.setAnim(6);
               this.step = 10;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 10:
            if (((Game)this.canvas).events.hasEvent(253)) {
               this.sprites[0].setAnim(6);
               this.step = 11;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 11:
            if (((Game)this.canvas).events.hasEvent(297)) {
               this.step = 12;
            }
            break;
         case 12:
            if (this.drawTypingText(g, "小鹤嫣然一笑…", ((Game)this.canvas).dialogFrame)) {
               this.step = 13;
            }
            break;
         case 13:
            if (this.drawTypingText(g, "顿时让王辅熙感到心神一荡、筋酥骨软…", ((Game)this.canvas).dialogFrame)) {
               this.step = 14;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 14:
            if (((Game)this.canvas).events.hasEvent(313)) {
               this.sprites[0].setAnim(11);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 15;
            }
            break;
         case 15:
            if (((Game)this.canvas).events.hasEvent(323)) {
               ((Game)this.canvas).core.hero.setAnim(11);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 16;
            }
            break;
         case 16:
            if (((Game)this.canvas).events.hasEvent(343)) {
               this.sprites[0].setAnim(6);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 17;
            }
            break;
         case 17:
            if (((Game)this.canvas).events.hasEvent(363)) {
               ((Game)this.canvas).core.hero.setAnim(6);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 18;
            }
            break;
         case 18:
            if (((Game)this.canvas).events.hasEvent(582)) {
               this.sprites[0].setAnim(11);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 19;
            }
            break;
         case 19:
            if (((Game)this.canvas).events.hasEvent(591)) {
               ((Game)this.canvas).core.hero.setAnim(16);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 20;
            }
            break;
         case 20:
            if (((Game)this.canvas).events.hasEvent(757)) {
               this.step = 21;
               ((Game)this.canvas).core.hero.setAnim(this.walkDown);
               this.sprites[0].setAnim(1);
            }
            break;
         case 21:
            // Reads core.hero.posY directly and walks the hero down until it reaches 285, the same
            // y that step 27 walks sprite 0 to.
            if (((Game)this.canvas).core.hero.posY < 285) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, 3);
            } else {
               ((Game)this.canvas).core.hero.setMoving(false);
               this.step = 22;
            }
            break;
         case 22:
            if (this.drawTypingText(g, "王辅熙离开…", ((Game)this.canvas).dialogFrame)) {
               this.step = 23;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 23:
            if (((Game)this.canvas).events.hasEvent(779)) {
               this.sprites[0].setAnim(6);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 24;
            }
            break;
         case 24:
            if (((Game)this.canvas).events.hasEvent(891)) {
               this.step = 25;
            }
            break;
         case 25:
            if (this.drawTypingText(g, "王忠嗣沉思片刻…", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).events.eventPending = false;
               this.step = 26;
            }
            break;
         case 26:
            if (((Game)this.canvas).events.hasEvent(923)) {
               this.step = 27;
               this.sprites[0].setAnim(this.walkDown);
            }
            break;
         case 27:
            if (this.sprites[0].posY < 285) {
               this.sprites[0].step();
               this.sprites[0].move(0, 3);
            } else {
               this.sprites[0].setMoving(false);
               this.step = 28;
            }
            break;
         case 28:
            if (this.drawWipeIn(g)) {
               this.step = 29;
            }
            break;
         case 29:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (this.drawTypingText(g, "小鹤追出门去…", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).map.setViewport(1, 6);
               // Handover to kind 12 in the usual order: viewport, releaseImages, initScene,
               // openDialogue, then step reset. Kind 12 opens with drawWipeOut.
               this.releaseImages();
               this.kind = 12;
               this.initScene(this.kind);
               this.openDialogue(this.kind);
               this.step = 0;
            }
      }

   }

   /**
    * Draws two black bars, each 160 px tall, that start together at y = 160. They slide apart by 1
    * px per frame while closing is false and back together while it is true. Opening from 0,
    * barOffset passes 135 on the 136th call, is clamped to 135 and the call returns true. Closing
    * from 135, it drops below 0 on the 136th call, is clamped to 0 and returns true with the
    * screen covered again. Every later call also returns true.
    */
   private boolean stepLetterbox(Graphics g) {
      boolean done = false;
      g.setColor(0);
      // The top bar spans y -barOffset to 159 - barOffset and the bottom bar spans 160 + barOffset
      // to 319 + barOffset, so at barOffset 0 the two meet and cover the whole screen.
      g.fillRect(0, 0 - this.barOffset, 240, 160);
      g.fillRect(0, 160 + this.barOffset, 240, 160);
      if (this.closing) {
         --this.barOffset;
         if (this.barOffset < 0) {
            done = true;
            this.barOffset = 0;
         }
      } else {
         ++this.barOffset;
         if (this.barOffset > 135) {
            done = true;
            this.barOffset = 135;
         }
      }

      return done;
   }

   /**
    * Reveals an image drawn at (x, y) in four 13-px-wide columns, right to left at clipX, clipX -
    * 14, clipX - 28 and clipX - 42. Each column wipes down one pixel row per frame to 97 rows, and
    * finished columns are redrawn in full every frame. Each stage lasts 98 calls, so from stage 0
    * and tick 0 the 393rd call is the first to return true. At stage 4 the switch sets no clip, so
    * the image is drawn under whatever clip is current. Every call here passes clipX = x + 42 and
    * clipY = y, so the last column starts at the image's left edge.
    */
   private boolean showDialog(Graphics g, Image image, int x, int y, int clipX, int clipY) {
      boolean done = false;
      switch(this.stage) {
         case 0:
            g.setClip(clipX, clipY, 13, this.tick);
            break;
         case 1:
            g.setClip(clipX, clipY, 13, 97);
            g.drawImage(image, x, y, 20);
            g.setClip(clipX - 14, clipY, 13, this.tick);
            break;
         case 2:
            g.setClip(clipX, clipY, 13, 97);
            g.drawImage(image, x, y, 20);
            g.setClip(clipX - 14, clipY, 13, 97);
            g.drawImage(image, x, y, 20);
            g.setClip(clipX - 28, clipY, 13, this.tick);
            break;
         case 3:
            g.setClip(clipX, clipY, 13, 97);
            g.drawImage(image, x, y, 20);
            g.setClip(clipX - 14, clipY, 13, 97);
            g.drawImage(image, x, y, 20);
            g.setClip(clipX - 28, clipY, 13, 97);
            g.drawImage(image, x, y, 20);
            g.setClip(clipX - 42, clipY, 13, this.tick);
            break;
         case 4:
            done = true;
      }

      // tick++ compares the old value, so a column hands over to the next stage after its tick-97
      // frame. stage is capped at 4, and from then on tick keeps cycling without affecting any
      // clip.
      if (this.tick++ >= 97) {
         this.tick = 0;
         if (++this.stage > 4) {
            this.stage = 4;
         }
      }

      // Draws through the growing column's clip set above. The clip is then reset to the full
      // screen so later drawing is not cut off.
      g.drawImage(image, x, y, 20);
      g.setClip(0, 0, 240, 320);
      return done;
   }

   /**
    * Fills 20 particles. Java's % keeps the dividend's sign, so Math.abs is applied where a
    * non-negative value is needed: x lands in 100 to width + 99 (100-339 for width 240), the
    * horizontal step in -2 to -4 and the fall speed in 5 to 9. y stays signed, from -(height - 1)
    * to height - 1, so particles with a negative y start above the screen and enter at staggered
    * times. [2] is set to 320 whatever height is.
    */
   private void initParticles(int width, int height) {
      this.particleWidth = width;
      this.particles = new int[20][5];

      for(int idx = 0; idx < this.particles.length; ++idx) {
         this.particles[idx][0] = Math.abs(((Game)this.canvas).random.nextInt() % width) + 100;
         this.particles[idx][1] = ((Game)this.canvas).random.nextInt() % height;
         this.particles[idx][2] = 320;
         this.particles[idx][3] = -Math.abs(((Game)this.canvas).random.nextInt() % 3) - 2;
         this.particles[idx][4] = Math.abs(((Game)this.canvas).random.nextInt() % 5) + 5;
      }
   }

   /**
    * Advances every particle by one frame, then draws each one as a 2x2 dot in one colour with its
    * top-right pixel redrawn in a second colour. Particles whose x is still beyond 239 fall
    * outside the drawing area and are cut off by the clip.
    */
   private void drawParticles(Graphics g) {
      this.updateParticles();

      for(int idx = 0; idx < this.particles.length; ++idx) {
         g.setColor(16734575);
         g.fillRect(this.particles[idx][0], this.particles[idx][1], 2, 2);
         g.setColor(16751786);
         g.fillRect(this.particles[idx][0] + 1, this.particles[idx][1], 1, 1);
      }

   }

   /**
    * For each particle, while y is above the limit in [2] (320): if it has drifted left of -5 or
    * right of width + 100, it respawns at y -5 with a new x in 100-339; otherwise it moves by its
    * step in [3]. Either way it then falls by [4]. Once y reaches 320 it stops, and [3] counts up
    * by 1 per frame as a delay; when it passes 20 the particle restarts at y -5 with a fresh step
    * and the same x. A step of -3 counts up to 21 over 24 frames and respawns on the 25th.
    */
   private void updateParticles() {
      for(int idx = 0; idx < this.particles.length; ++idx) {
         if (this.particles[idx][2] > this.particles[idx][1]) {
            if (this.particles[idx][0] < -5) {
               this.particles[idx][0] = Math.abs(((Game)this.canvas).random.nextInt() % this.particleWidth) + 100;
               this.particles[idx][1] = -5;
            } else if (this.particles[idx][0] > this.particleWidth + 100) {
               this.particles[idx][0] = Math.abs(((Game)this.canvas).random.nextInt() % this.particleWidth) + 100;
               this.particles[idx][1] = -5;
            } else {
               this.particles[idx][0] += this.particles[idx][3];
               // A zero step would make the particle fall straight down, so it is re-rolled into
               // -2 to -4.
               if (this.particles[idx][3] == 0) {
                  this.particles[idx][3] = -Math.abs(((Game)this.canvas).random.nextInt() % 3) - 2;
               }
            }

            this.particles[idx][1] += this.particles[idx][4];
         } else if (this.particles[idx][3] > 20) {
            this.particles[idx][1] = -5;
            this.particles[idx][3] = -Math.abs(((Game)this.canvas).random.nextInt() % 3) - 2;
         } else {
            this.particles[idx][3]++;
         }
      }

   }

   /**
    * Kind 12, entered from kind 11's handover. Steps run 0, 110, 1 to 7, then 9 to 16, and the
    * hero is drawn only from step 4. Sprite 0 walks down and a line types. Step 7 plays the
    * full-screen sequence: images[1] as the backdrop at y 25, the particles, the letterbox and the
    * images[2] column reveal. A black pause and a wipe-out then return to event waits, sprite 0
    * walks up and then down to core's y, and a hint sets stageDone.
    */
   private void sceneChargeRival(Graphics g) {
      this.sprites[0].draw(g);
      if (this.step > 3) {
         ((Game)this.canvas).core.hero.draw(g);
      }

      switch(this.step) {
         case 0:
            if (this.drawWipeOut(g)) {
               this.step = 110;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 1:
            ((Game)this.canvas).map.sprite.paint(g);
            // map.sprite is painted on top of sprite 0 only on the frames of this step.
            if (this.sprites[0].posY < 64) {
               this.sprites[0].step();
               this.sprites[0].move(0, 3);
            } else {
               ((Game)this.canvas).events.eventPending = false;
               this.sprites[0].setAnim(1);
               this.step = 2;
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(39)) {
               this.step = 3;
               ((Game)this.canvas).core.hero.setAnim(6);
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 3:
            if (((Game)this.canvas).events.hasEvent(89)) {
               this.step = 4;
            }
            break;
         case 4:
            if (this.sprites[0].posY < 142) {
               this.sprites[0].step();
               this.sprites[0].move(0, 3);
            } else {
               this.sprites[0].setAnim(1);
               this.step = 5;
            }
            break;
         case 5:
            if (this.drawTypingText(g, "小鹤不顾一切扑入王辅熙的怀中…", ((Game)this.canvas).dialogFrame)) {
               this.step = 6;
            }
            break;
         case 6:
            if (this.drawWipeIn(g)) {
               this.step = 7;
            }
            break;
         case 7:
            g.drawImage(this.images[1], 0, 25, 20);
            this.drawParticles(g);
            // While opening, the && chain runs each helper only once the one before it is done.
            // The bars open first (136 frames), then showDialog reveals the columns (393 calls),
            // and only then does timer count; from 0 it passes 100 after 102 more frames, and
            // closing is set. While closing, showDialog is drawn before stepLetterbox so the
            // closing bars cover it. The step ends when the bars meet, with timer reset for step
            // 9's pause.
            if (this.closing) {
               this.showDialog(g, this.images[2], 12, 30, 54, 30);
               if (this.stepLetterbox(g)) {
                  this.step = 9;
                  this.timer = 0;
               }
            } else {
               if (this.stepLetterbox(g) && this.showDialog(g, this.images[2], 12, 30, 54, 30) && this.timer++ > 100) {
                  this.closing = true;
               }
            }
            break;
         case 9:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            // timer was reset when the bars closed, so this black pause lasts 12 frames.
            if (this.timer++ > 10) {
               this.step = 10;
            }
            break;
         case 10:
            if (this.drawWipeOut(g)) {
               ((Game)this.canvas).events.eventPending = false;
               this.step = 11;
            }
            break;
         case 11:
            if (((Game)this.canvas).events.hasEvent(196)) {
               this.step = 12;
            }
            break;
         case 12:
            if (this.sprites[0].posY > 124) {
               this.sprites[0].step();
               this.sprites[0].move(0, -3);
            } else {
               this.sprites[0].setAnim(1);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 13;
            }
            break;
         case 13:
            if (((Game)this.canvas).events.hasEvent(211)) {
               this.step = 14;
            }
            break;
         case 14:
            if (this.sprites[0].posY < ((Game)this.canvas).core.getY()) {
               this.sprites[0].step();
               this.sprites[0].move(0, 3);
            } else {
               this.sprites[0].setMoving(false);
               this.step = 15;
            }
            break;
         case 15:
            if (this.drawTypingText(g, "提示：去镇外军营邀请援军。", ((Game)this.canvas).dialogFrame)) {
               this.step = 16;
            }
            break;
         case 16:
            ((Game)this.canvas).stageDone = true;
         default:
            break;
         case 110:
            if (((Game)this.canvas).events.hasEvent(34)) {
               this.step = 1;
               this.sprites[0].setMoving(true);
            }
      }

   }

   /**
    * Kind 13. Sprite 1, sprite 0 and the hero are drawn in that order. The hero and sprite 0 walk
    * left together, and four event waits change poses. Sprite 0 then slides left, and the hint
    * sets stageDone and calls nextStep on the Game's hero. Step 8 has no case, so after that the
    * method only draws.
    */
   private void sceneSearchChild(Graphics g) {
      this.sprites[1].draw(g);
      this.sprites[0].draw(g);
      ((Game)this.canvas).core.hero.draw(g);
      switch(this.step) {
         case 0:
            // Sprite 0 starts 24 px right of the hero and moves with it, so the gap holds. Its
            // animation is switched on once its x is at or below 189, and the walk ends at the
            // first hero posX at or below 156.
            if (((Game)this.canvas).core.hero.posX > 156) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(-3, 0);
               this.sprites[0].step();
               this.sprites[0].move(-3, 0);
               if (this.sprites[0].posX <= 189) {
                  this.sprites[0].setMoving(true);
               }
            } else {
               ((Game)this.canvas).core.hero.setAnim(11);
               this.sprites[0].setAnim(11);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 1;
            }
            break;
         case 1:
            if (((Game)this.canvas).events.hasEvent(13)) {
               ((Game)this.canvas).core.hero.setAnim(6);
               this.sprites[0].setAnim(6);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 2;
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(276)) {
               this.step = 3;
               this.sprites[1].setAnim(11);
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 3:
            if (((Game)this.canvas).events.hasEvent(301)) {
               this.step = 4;
               this.sprites[1].setAnim(1);
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 4:
            if (((Game)this.canvas).events.hasEvent(533)) {
               this.step = 5;
               this.sprites[0].setAnim(11);
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 5:
            if (((Game)this.canvas).events.hasEvent(539)) {
               this.step = 6;
            }
            break;
         case 6:
            if (this.slideLeft(0, ((Game)this.canvas).core.getX())) {
               this.step = 7;
            }
            break;
         case 7:
            if (this.drawTypingText(g, "提示：在林中寻找小孩。", ((Game)this.canvas).dialogFrame)) {
               this.step = 8;
               ((Game)this.canvas).stageDone = true;
               ((Game)this.canvas).hero.nextStep();
            }
         default:
      }

   }

   /**
    * Kind 14. One 15x33 cell of images[1] is drawn first: the image at x 25 under the window at x
    * 95 shows image columns 70-84. The hero climbs to y 117, and sprite 0 slides in with a
    * five-argument slideLeft aimed at core.getX() + 24. Two event waits around a typed line end
    * with stageDone.
    */
   private void sceneWindGust(Graphics g) {
      g.setClip(95, 95, 15, 33);
      g.drawImage(this.images[1], 25, 95, 20);
      // The clip is reset before the hero and sprite 0 are drawn, so they are not confined to the
      // cell window.
      g.setClip(0, 0, 240, 320);
      ((Game)this.canvas).core.hero.draw(g);
      this.sprites[0].draw(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).core.getY() > 117) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, -3);
            } else {
               ((Game)this.canvas).core.hero.setAnim(6);
               this.step = 1;
            }
            break;
         case 1:
            if (this.slideLeft(0, ((Game)this.canvas).core.getX() + 24, 6, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY())) {
               this.step = 2;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(95)) {
               this.step = 3;
            }
            break;
         case 3:
            if (this.drawTypingText(g, "突然一股急劲猛烈的腥风吹来…", ((Game)this.canvas).dialogFrame)) {
               this.step = 4;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 4:
            if (((Game)this.canvas).events.hasEvent(109)) {
               this.step = 5;
               ((Game)this.canvas).stageDone = true;
            }
         default:
      }

   }

   /**
    * Kind 15. Draws the same image columns 70-84 of images[1] as sceneWindGust, shifted into the
    * window at (129, 96) by drawing the image at x 59. After one event wait it wipes to black,
    * types a line and hands over to kind 16 with viewport (6, 3).
    */
   private void sceneCrossRoad(Graphics g) {
      g.setClip(129, 96, 15, 33);
      g.drawImage(this.images[1], 59, 96, 20);
      g.setClip(0, 0, 240, 320);
      ((Game)this.canvas).core.hero.draw(g);
      this.sprites[0].draw(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).events.hasEvent(78)) {
               this.step = 1;
            }
            break;
         case 1:
            if (this.drawWipeIn(g)) {
               this.step = 2;
            }
            break;
         case 2:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (this.drawTypingText(g, "两人将小孩带回…", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).map.setViewport(6, 3);
               this.releaseImages();
               this.kind = 16;
               this.initScene(this.kind);
               this.openDialogue(this.kind);
               this.step = 0;
            }
         default:
      }

   }

   /**
    * Kind 16, entered from kind 15. Steps run 0, 1, 2, 31, 3, 4, 5, 6: a wipe-out, one event wait,
    * two item lines, another wait, sprite 0 sliding right from the hero's posX, and a hint before
    * stageDone.
    */
   private void sceneDragonScales(Graphics g) {
      this.sprites[0].draw(g);
      switch(this.step) {
         case 0:
            if (this.drawWipeOut(g)) {
               this.step = 1;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 1:
            if (((Game)this.canvas).events.hasEvent(63)) {
               this.step = 2;
            }
            break;
         case 2:
            if (this.drawTypingText(g, "得到：龙角散×9", ((Game)this.canvas).dialogFrame)) {
               this.step = 31;
            }
            break;
         case 3:
            if (((Game)this.canvas).events.hasEvent(115)) {
               this.step = 4;
            }
            break;
         case 4:
            if (this.slideRight(0, ((Game)this.canvas).core.hero.posX)) {
               this.step = 5;
            }
            break;
         case 5:
            if (this.drawTypingText(g, "提示：尽快去镇外军营。", ((Game)this.canvas).dialogFrame)) {
               this.step = 6;
            }
            break;
         case 6:
            ((Game)this.canvas).stageDone = true;
         default:
            break;
         case 31:
            if (this.drawTypingText(g, "得到：人参×9", ((Game)this.canvas).dialogFrame)) {
               this.step = 3;
               ((Game)this.canvas).events.eventPending = false;
            }
      }

   }

   /**
    * Kind 17. Sprite 0 and core are drawn, then three fixed cells: image columns 46-63 of
    * images[1] twice (windows at y 145 and 175, image at x 43) and columns 46-64 of images[2]
    * (window at x 69, image at x 23). The hero walks right to x 42, sprite 0 is dropped onto the
    * hero and walks up to y 156 or just above, and one event wait ends the scene.
    */
   private void sceneTeamWalk(Graphics g) {
      this.sprites[0].draw(g);
      ((Game)this.canvas).core.paint(g);
      g.setClip(89, 145, 18, 30);
      g.drawImage(this.images[1], 43, 145, 20);
      g.setClip(89, 175, 18, 30);
      g.drawImage(this.images[1], 43, 175, 20);
      g.setClip(69, 160, 19, 30);
      g.drawImage(this.images[2], 23, 160, 20);
      g.setClip(0, 0, 240, 320);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).core.getX() < 42) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(3, 0);
            } else {
               ((Game)this.canvas).core.hero.setAnim(16);
               this.sprites[0].setPosition(((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY());
               this.sprites[0].setAnim(this.walkUp);
               this.sprites[0].setMoving(true);
               this.step = 1;
            }
            break;
         case 1:
            if (this.sprites[0].posY > 156) {
               this.sprites[0].step();
               this.sprites[0].move(0, -3);
            } else {
               this.sprites[0].setAnim(16);
               this.step = 2;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 2:
            // This is the only place in this class that sets eventPending to true. It is set
            // together with stageDone once hasEvent(99) returns true.
            if (((Game)this.canvas).events.hasEvent(99)) {
               ((Game)this.canvas).events.eventPending = true;
               ((Game)this.canvas).stageDone = true;
            }
      }

   }

   /**
    * Kind 18. Sprites 2 and 3, sprite 0 and the hero are drawn first, then a cell of images[2],
    * sprite 1, and two copies of an images[3] cell; sprites 4 and 5 are drawn only inside step 6.
    * The map scrolls left and sprites 2 and 3 walk down. Sprite 1 steps until its frame reaches
    * 11, then sprites 4 and 5 step until frame 7. After typed lines the hero and sprite 0 re-enter
    * from x -30, and a chain of event waits ends with stageDone.
    */
   private void sceneCarriageChase(Graphics g) {
      this.sprites[2].draw(g);
      this.sprites[3].draw(g);
      this.sprites[0].draw(g);
      ((Game)this.canvas).core.hero.draw(g);
      if (this.step >= 14) {
         // These props sit at a fixed x plus map.posX so they scroll with the background. The
         // clip moves by the same amount, which keeps the chosen cell aligned. From step 14 it
         // shows image columns 16-29 instead of 0-15.
         g.setClip(256 + ((Game)this.canvas).map.posX, 114, 14, 30);
         g.drawImage(this.images[2], 240 + ((Game)this.canvas).map.posX, 114, 20);
      } else {
         g.setClip(255 + ((Game)this.canvas).map.posX, 114, 16, 30);
         g.drawImage(this.images[2], 255 + ((Game)this.canvas).map.posX, 114, 20);
      }

      this.sprites[1].draw(g);
      // Same cell, image columns 23-45, drawn twice 36 px apart, both following map.posX.
      g.setClip(237 + ((Game)this.canvas).map.posX, 166, 23, 30);
      g.drawImage(this.images[3], 214 + ((Game)this.canvas).map.posX, 166, 20);
      g.setClip(273 + ((Game)this.canvas).map.posX, 166, 23, 30);
      g.drawImage(this.images[3], 250 + ((Game)this.canvas).map.posX, 166, 20);
      // The clip is reset before the step logic, so typed text and the sprites drawn in step 6 are
      // not confined to the last cell window.
      g.setClip(0, 0, 240, 320);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).events.hasEvent(94)) {
               this.step = 1;
            }
            break;
         case 1:
            // Scrolls the background, every sprite and the hero left 3 px per frame together. From
            // posX 0 this stops at -111 after 37 frames. -111 is a multiple of 3, so code that
            // steps posX back by 3 lands on 0 exactly.
            if (((Game)this.canvas).map.posX > -111) {
               ((Game)this.canvas).map.posX -= 3;
               ((Game)this.canvas).map.sprite.move(-3, 0);
               this.sprites[0].move(-3, 0);
               this.sprites[1].move(-3, 0);
               this.sprites[2].move(-3, 0);
               this.sprites[3].move(-3, 0);
               ((Game)this.canvas).core.hero.move(-3, 0);
            } else {
               ((Game)this.canvas).events.eventPending = false;
               this.step = 2;
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(229)) {
               this.step = 3;
            }
            break;
         case 3:
            // Sprites 2 and 3 both start at y 100 and walk down together; seven moves take them
            // exactly to 121.
            if (this.sprites[3].posY < 121) {
               this.sprites[3].step();
               this.sprites[3].move(0, 3);
               this.sprites[2].step();
               this.sprites[2].move(0, 3);
            } else {
               this.sprites[3].setAnim(1);
               this.sprites[2].setAnim(1);
               this.step = 4;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 4:
            if (((Game)this.canvas).events.hasEvent(244)) {
               this.step = 5;
            }
            break;
         case 5:
            this.sprites[1].step();
            // Ends on the frame where sprite 1's frame index reaches 11, the last index of its
            // 12-entry pattern, and then sets anim 1.
            if (this.sprites[1].frame == 11) {
               this.step = 6;
               this.sprites[1].setAnim(1);
               this.sprites[4].setMoving(true);
               this.sprites[5].setMoving(true);
            }
            break;
         case 6:
            this.sprites[4].step();
            this.sprites[5].step();
            this.sprites[4].draw(g);
            this.sprites[5].draw(g);
            // Only sprite 4's frame is checked. Sprite 5 shares its pattern and is stepped in the
            // same frames, so both are at the same point when frame 7, the last index of the
            // 8-entry pattern, comes up. This step also calls nextStep on the Game's hero.
            if (this.sprites[4].frame == 7) {
               this.sprites[2].setMoving(false);
               this.sprites[3].setMoving(false);
               this.sprites[4].setMoving(false);
               this.sprites[5].setMoving(false);
               this.step = 7;
               ((Game)this.canvas).hero.nextStep();
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 7:
            if (((Game)this.canvas).events.hasEvent(392)) {
               this.step = 8;
            }
            break;
         case 8:
            if (this.drawTypingText(g, "连二接三的被周泌骂声激辱…", ((Game)this.canvas).dialogFrame)) {
               this.step = 9;
            }
            break;
         case 9:
            if (this.drawTypingText(g, "哥舒耀愤怒欲狂…", ((Game)this.canvas).dialogFrame)) {
               this.step = 10;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 10:
            // Once the event arrives, the hero and sprite 0 are placed at x -30, off the left
            // edge. Step 11 walks them right together, and 42 frames bring the hero exactly to 96,
            // with map.sprite painted over them on each walking frame.
            if (((Game)this.canvas).events.hasEvent(406)) {
               this.step = 11;
               ((Game)this.canvas).core.hero.setPosition(-30, 138);
               ((Game)this.canvas).core.hero.setAnim(this.walkRight);
               this.sprites[0].setPosition(-30, 114);
               this.sprites[0].setAnim(this.walkRight);
            }
            break;
         case 11:
            if (((Game)this.canvas).core.hero.posX < 96) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(3, 0);
               this.sprites[0].step();
               this.sprites[0].move(3, 0);
               ((Game)this.canvas).map.sprite.paint(g);
            } else {
               this.sprites[0].setAnim(16);
               ((Game)this.canvas).core.hero.setAnim(16);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 12;
            }
            break;
         case 12:
            if (((Game)this.canvas).events.hasEvent(410)) {
               this.sprites[1].setAnim(4);
               this.step = 13;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 13:
            if (((Game)this.canvas).events.hasEvent(418)) {
               this.step = 14;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 14:
            if (((Game)this.canvas).events.hasEvent(647)) {
               ((Game)this.canvas).stageDone = true;
            }
      }

   }

   /**
    * Kind 19. Every sprite is drawn in slot order, then the hero. Typed lines and event waits lead
    * to step 4, where sprites 1 to 3 walk in from the left. After two more waits the screen wipes
    * to black, a line types, and the scene hands over to kind 20 with viewport (7, 4) and a new
    * music track.
    */
   private void sceneSoldierCleanup(Graphics g) {
      if (this.step >= 6) {
         // The same two-cell switch as in sceneCarriageChase: from step 6 image columns 16-29 show
         // instead of 0-15, following map.posX.
         g.setClip(256 + ((Game)this.canvas).map.posX, 114, 14, 30);
         g.drawImage(this.images[1], 240 + ((Game)this.canvas).map.posX, 114, 20);
      } else {
         g.setClip(255 + ((Game)this.canvas).map.posX, 114, 16, 30);
         g.drawImage(this.images[1], 255 + ((Game)this.canvas).map.posX, 114, 20);
      }

      // The clip is reset before the sprites are drawn, so none of them is cut to the cell window.
      g.setClip(0, 0, 240, 320);

      for(int idx = 0; idx < this.sprites.length; ++idx) {
         this.sprites[idx].draw(g);
      }

      ((Game)this.canvas).core.hero.draw(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).events.hasEvent(320)) {
               this.step = 1;
            }
            break;
         case 1:
            if (this.drawTypingText(g, "耐不住重伤带来的疲惫…", ((Game)this.canvas).dialogFrame)) {
               this.step = 2;
            }
            break;
         case 2:
            if (this.drawTypingText(g, "哥舒耀昏昏睡去…", ((Game)this.canvas).dialogFrame)) {
               this.step = 3;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 3:
            if (((Game)this.canvas).events.hasEvent(403)) {
               this.step = 4;
            }
            break;
         case 4:
            // The walk ends on sprite 1 alone: from x -45 it needs 41 moves to reach 78 exactly,
            // while sprite 3 moves the same 123 px from -28 to 95. map.sprite is painted over them
            // on each walking frame.
            if (this.sprites[1].posX < 78) {
               for(int idx = 1; idx < this.sprites.length; ++idx) {
                  this.sprites[idx].step();
                  this.sprites[idx].move(3, 0);
               }

               ((Game)this.canvas).map.sprite.paint(g);
            } else {
               this.sprites[1].setAnim(16);
               this.sprites[2].setAnim(16);
               this.sprites[3].setAnim(16);
               this.step = 5;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 5:
            if (((Game)this.canvas).events.hasEvent(422)) {
               ((Game)this.canvas).events.eventPending = false;
               this.step = 6;
            }
            break;
         case 6:
            if (((Game)this.canvas).events.hasEvent(452)) {
               this.step = 7;
            }
            break;
         case 7:
            if (this.drawWipeIn(g)) {
               this.step = 8;
            }
            break;
         case 8:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (this.drawTypingText(g, "士兵们将尸体清理…", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).map.setViewport(7, 4);
               this.releaseImages();
               this.kind = 20;
               this.initScene(this.kind);
               this.openDialogue(this.kind);
               // The handovers from 19, 25 and 32 also change the music after step is reset,
               // loading the track before calling GameMidlet.playMusic().
               this.step = 0;
               ((Game)this.canvas).music.load("sl", true);
               GameMidlet.playMusic();
            }
         default:
      }

   }

   /**
    * Kind 20. Steps run 0, 110, 1, 2, 3, 4: a wipe-out, an event wait that turns sprite 0 to pose
    * 11, a second wait, sprite 0 sliding left from the hero's posX, and a hint before stageDone.
    */
   private void sceneRoadDialog(Graphics g) {
      this.sprites[0].draw(g);
      switch(this.step) {
         case 0:
            if (this.drawWipeOut(g)) {
               this.step = 110;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 1:
            if (((Game)this.canvas).events.hasEvent(531)) {
               this.step = 2;
            }
            break;
         case 2:
            if (this.slideLeft(0, ((Game)this.canvas).core.hero.posX)) {
               this.step = 3;
            }
            break;
         case 3:
            if (this.drawTypingText(g, "提示：去崇明观打探。", ((Game)this.canvas).dialogFrame)) {
               this.step = 4;
            }
            break;
         case 4:
            ((Game)this.canvas).stageDone = true;
         default:
            break;
         case 110:
            if (((Game)this.canvas).events.hasEvent(375)) {
               this.step = 1;
               this.sprites[0].setAnim(11);
               ((Game)this.canvas).events.eventPending = false;
            }
      }

   }

   /**
    * Kind 21. Most x values here are a base plus 33, and the props also add shakeX. images[0]'s
    * top-left 16x32 cell is shown at (113, 137) except in steps 3 to 7, when images[4] is drawn at
    * x 105 + shakeX instead. images[1] is shown until step 8, and sprite 0 appears only in step 7.
    * Columns 23-45 of images[2] are shown twice, in windows at x 97 and 129 (plus shakeX).
    */
   private void sceneWalkOut(Graphics g) {
      if (this.step != 3 && this.step != 4 && this.step != 5 && this.step != 6 && this.step != 7) {
         g.setClip(113, 137, 16, 32);
         g.drawImage(this.images[0], 113, 137, 20);
         g.setClip(0, 0, 240, 320);
      } else {
         g.drawImage(this.images[4], 72 + this.shakeX + 33, 137, 20);
      }

      if (this.step < 8) {
         g.drawImage(this.images[1], 79 + this.shakeX + 33, 180, 20);
      }

      if (this.step == 7) {
         this.sprites[0].draw(g);
      }

      g.setClip(64 + this.shakeX + 33, 196, 23, 30);
      g.drawImage(this.images[2], 41 + this.shakeX + 33, 196, 20);
      g.setClip(96 + this.shakeX + 33, 196, 23, 30);
      g.drawImage(this.images[2], 73 + this.shakeX + 33, 196, 20);
      // The clip is reset before the shake and the step logic draw anything else.
      g.setClip(0, 0, 240, 320);
      // Shake for steps 3 to 7. map.posX alternates between its base and base + 1 each frame,
      // while shakeX alternates +1 and -1, starting with +1 on odd timer values.
      if (this.step == 3 || this.step == 4 || this.step == 5 || this.step == 6 || this.step == 7) {
         ++this.timer;
         if (this.timer % 2 == 0) {
            ((Game)this.canvas).map.posX--;
            this.shakeX = -1;
         } else {
            ((Game)this.canvas).map.posX++;
            this.shakeX = 1;
         }
      }

      switch(this.step) {
         case 0:
            if (this.drawTypingText(g, "王辅熙二人刚欲进门…", ((Game)this.canvas).dialogFrame)) {
               this.step = 1;
            }
            break;
         case 1:
            if (this.drawTypingText(g, "只见一道士与三个装扮异常的人对峙着…", ((Game)this.canvas).dialogFrame)) {
               this.step = 2;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(431)) {
               this.step = 3;
            }
            break;
         case 3:
            // The shake block above bumps timer before this check, so if timer is 0 when step 3
            // starts, the shake runs 21 frames before the first typed line.
            if (this.timer > 20) {
               this.step = 4;
            }
            break;
         case 4:
            if (this.drawTypingText(g, "白鹤举手一挥…", ((Game)this.canvas).dialogFrame)) {
               this.step = 5;
            }
            break;
         case 5:
            if (this.drawTypingText(g, "顿时乌云蔽天，飞沙走石…", ((Game)this.canvas).dialogFrame)) {
               this.step = 6;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 6:
            if (((Game)this.canvas).events.hasEvent(446)) {
               this.step = 7;
            }
            break;
         case 7:
            this.sprites[0].step();
            // Sprite 0 is stepped through its 24-entry pattern. Frame 23 is the last index, and
            // reaching it ends the shake.
            if (this.sprites[0].frame == 23) {
               this.step = 8;
               ((Game)this.canvas).events.eventPending = false;
               // Clearing shakeX makes the props drawn with +shakeX sit still from step 8.
               // map.posX is set to 32 rather than to a value derived from the shake.
               this.shakeX = 0;
               ((Game)this.canvas).map.posX = 32;
               this.timer = 0;
            }
            break;
         case 8:
            if (((Game)this.canvas).events.hasEvent(492)) {
               this.step = 9;
            }
            break;
         case 9:
            if (this.drawTypingText(g, "没了赤松德挡着…", ((Game)this.canvas).dialogFrame)) {
               this.step = 10;
            }
            break;
         case 10:
            if (this.drawTypingText(g, "二人才看清那道士的模样…", ((Game)this.canvas).dialogFrame)) {
               this.step = 11;
            }
            break;
         case 11:
            if (this.drawTypingText(g, "须发皆白，正气凌然…", ((Game)this.canvas).dialogFrame)) {
               this.step = 12;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 12:
            if (((Game)this.canvas).events.hasEvent(558)) {
               this.step = 13;
               ((Game)this.canvas).stageDone = true;
            }
         default:
      }

   }

   /**
    * Kind 22. Four event waits in steps 0 to 3 switch the hero and sprite 0 between poses. After a
    * fifth wait, sprite 0 slides left while sprite 1 walks left to within 3 px of the hero's x and
    * then down, and step 6 keeps it walking down to core's y before a hint sets stageDone.
    */
   private void sceneDragonGate(Graphics g) {
      this.sprites[1].draw(g);
      this.sprites[0].draw(g);
      ((Game)this.canvas).core.paint(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).events.hasEvent(216)) {
               this.step = 1;
               ((Game)this.canvas).events.eventPending = false;
               ((Game)this.canvas).core.hero.setAnim(16);
            }
            break;
         case 1:
            if (((Game)this.canvas).events.hasEvent(239)) {
               this.step = 2;
               ((Game)this.canvas).events.eventPending = false;
               this.sprites[0].setAnim(11);
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(276)) {
               this.step = 3;
               ((Game)this.canvas).events.eventPending = false;
               ((Game)this.canvas).core.hero.setAnim(6);
            }
            break;
         case 3:
            if (((Game)this.canvas).events.hasEvent(306)) {
               this.step = 4;
               ((Game)this.canvas).events.eventPending = false;
               this.sprites[0].setAnim(6);
            }
            break;
         case 4:
            if (((Game)this.canvas).events.hasEvent(907)) {
               this.step = 5;
            }
            break;
         case 5:
            if (this.slideLeft(0, ((Game)this.canvas).core.getX())) {
               this.step = 6;
            }

            // Sprite 1 moves left while it is more than 3 px right of the hero's posX and
            // otherwise moves down, so it can turn from horizontal to vertical on any frame of
            // this step. slideLeft's result alone decides when step 5 ends.
            if (this.sprites[1].posX > ((Game)this.canvas).core.hero.posX + 3) {
               this.sprites[1].step();
               this.sprites[1].move(-3, 0);
            } else {
               if (this.sprites[1].posY == 86) {
                  this.sprites[1].setAnim(this.walkDown);
               }

               this.sprites[1].step();
               this.sprites[1].move(0, 3);
            }
            break;
         case 6:
            if (this.sprites[1].posY < ((Game)this.canvas).core.getY()) {
               this.sprites[1].step();
               this.sprites[1].move(0, 3);
            } else {
               this.sprites[1].setMoving(false);
               this.step = 7;
            }
            break;
         case 7:
            if (this.drawTypingText(g, "提示：在林中寻找赤龙窟。", ((Game)this.canvas).dialogFrame)) {
               this.step = 8;
            }
            break;
         case 8:
            ((Game)this.canvas).stageDone = true;
         default:
      }

   }

   /**
    * Kind 23. The hero walks left to x 135 and up to y 162. Both sprites, parked by initScene, are
    * slid in with hero-relative five-argument calls (sprite 1 aimed at +24, sprite 0 at -21). An
    * event wait follows, then both slide again using the hero's x, and a hint sets stageDone.
    */
   private void sceneBlockDragon(Graphics g) {
      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).core.getX() > 135) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(-3, 0);
            } else {
               ((Game)this.canvas).core.hero.setAnim(this.walkUp);
               this.step = 1;
            }
            break;
         case 1:
            if (((Game)this.canvas).core.getY() > 162) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, -3);
            } else {
               ((Game)this.canvas).core.hero.setAnim(6);
               this.step = 2;
               this.sprites[0].setMoving(true);
               this.sprites[1].setMoving(true);
            }
            break;
         case 2:
            // sprite 1's slideLeft result is not used. Only sprite 0's slideRight decides when the
            // step ends.
            this.slideLeft(1, ((Game)this.canvas).core.getX() + 24, 6, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY());
            if (this.slideRight(0, ((Game)this.canvas).core.getX() - 21, 6, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY())) {
               this.step = 3;
               this.sprites[1].setAnim(6);
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 3:
            if (((Game)this.canvas).events.hasEvent(102)) {
               this.step = 4;
               this.sprites[0].setAnim(this.walkRight);
            }
            break;
         case 4:
            this.slideLeft(1, ((Game)this.canvas).core.getX());
            if (this.slideRight(0, ((Game)this.canvas).core.getX())) {
               this.step = 5;
               this.sprites[0].setMoving(false);
               this.sprites[1].setMoving(false);
            }
            break;
         case 5:
            if (this.drawTypingText(g, "提示：进赤龙窟探索。", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).stageDone = true;
            }
         default:
      }

   }

   /**
    * Kind 24. images[2] is drawn at (146, 66) on every frame, and images[3] scrolls at (137, 62)
    * until it reports done. The hero takes a four-leg walk (right to x 180, up to 120, left to
    * 159, up to 108), both parked sprites slide in beside it, and one event wait ends the scene.
    */
   private void sceneRivalFlee(Graphics g) {
      g.drawImage(this.images[2], 146, 66, 20);
      // Once seen is set, the && short-circuits and drawScrollingImage is no longer called.
      if (!this.seen && this.drawScrollingImage(this.images[3], 137, 62, 64, 63, g, 8)) {
         this.seen = true;
      }

      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      ((Game)this.canvas).core.paint(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).core.getX() < 180) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(3, 0);
            } else {
               ((Game)this.canvas).core.hero.setAnim(this.walkUp);
               this.step = 1;
            }
            break;
         case 1:
            if (((Game)this.canvas).core.getY() > 120) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, -3);
            } else {
               ((Game)this.canvas).core.hero.setAnim(this.walkLeft);
               this.step = 2;
            }
            break;
         case 2:
            if (((Game)this.canvas).core.getX() > 159) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(-3, 0);
            } else {
               ((Game)this.canvas).core.hero.setAnim(this.walkUp);
               this.step = 3;
            }
            break;
         case 3:
            if (((Game)this.canvas).core.getY() > 108) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, -3);
            } else {
               this.step = 4;
               ((Game)this.canvas).core.hero.setAnim(6);
            }
            break;
         case 4:
            this.slideLeft(1, ((Game)this.canvas).core.getX() + 24, 6, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY() + 2);
            if (this.slideRight(0, ((Game)this.canvas).core.getX() - 21, 6, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY())) {
               this.step = 5;
               this.sprites[1].setAnim(6);
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 5:
            if (((Game)this.canvas).events.hasEvent(66)) {
               ((Game)this.canvas).stageDone = true;
            }
      }

   }

   /**
    * Kind 25. Layers are picked by step before the step logic runs. At step 0 and from 18 on,
    * images[2] is drawn whole at (145, 61). In steps 1-7 columns 0-47 of images[3] show through
    * the window (140, 33, 48, 99), and in steps 8-17 columns 48-95. images[4] adds columns 0-44 in
    * step 7 and columns 45-89 in steps 8 to 17, in the 45x55 window at (162, 89). The sprites and
    * core are drawn only before step 21.
    */
   private void sceneDemonDuel(Graphics g) {
      if (this.step != 0 && this.step < 18) {
         if (this.step >= 1) {
            if (this.step >= 8) {
               g.setClip(140, 33, 48, 99);
               g.drawImage(this.images[3], 92, 33, 20);
            } else {
               g.setClip(140, 33, 48, 99);
               g.drawImage(this.images[3], 140, 33, 20);
            }
         }
      } else {
         g.drawImage(this.images[2], 145, 61, 20);
      }

      if (this.step < 18) {
         if (this.step == 7) {
            g.setClip(162, 89, 45, 55);
            g.drawImage(this.images[4], 162, 89, 20);
         } else if (this.step >= 8) {
            g.setClip(162, 89, 45, 55);
            g.drawImage(this.images[4], 117, 89, 20);
         }
      }

      // The clip is reset before the images[5] scroll and the sprites.
      g.setClip(0, 0, 240, 320);
      // The step 8 scroll is checked here, before the switch, which has no case 8. It moves on to
      // 9 on the frame the scroll finishes, and case 9 then runs in that same frame.
      if (this.step == 8 && this.drawScrollingImage(this.images[5], 148, 84, 45, 46, g, 7)) {
         this.step = 9;
      }

      if (this.step < 21) {
         this.sprites[0].draw(g);
         this.sprites[1].draw(g);
         ((Game)this.canvas).core.paint(g);
      }

      switch(this.step) {
         case 0:
            // Steps 0, 1 and 7 use ++timer without resetting it, so their limits count on from one
            // another. From timer 0, step 0 lasts 11 frames and step 1 ten more.
            if (++this.timer > 10) {
               this.step = 1;
            }
            break;
         case 1:
            if (++this.timer > 20) {
               this.step = 2;
            }
            break;
         case 2:
            if (this.drawTypingText(g, "一瞬间三人尽落下风…", ((Game)this.canvas).dialogFrame)) {
               this.step = 3;
            }
            break;
         case 3:
            if (this.drawTypingText(g, "那怪物挥起巨斧…", ((Game)this.canvas).dialogFrame)) {
               this.step = 4;
            }
            break;
         case 4:
            if (this.drawTypingText(g, "对挡在王辅熙身前的小鹤准备砍下…", ((Game)this.canvas).dialogFrame)) {
               this.step = 5;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 5:
            if (((Game)this.canvas).events.hasEvent(12)) {
               this.step = 6;
            }
            break;
         case 6:
            if (((Game)this.canvas).core.getY() > 102) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, -3);
            } else {
               this.step = 7;
               ((Game)this.canvas).core.hero.setMoving(false);
            }
            break;
         case 7:
            // Ends when timer passes 30, a limit that counts on from where the earlier steps left
            // timer rather than from 0.
            if (++this.timer > 30) {
               this.step = 8;
            }
            break;
         case 9:
            if (this.drawWipeIn(g)) {
               this.step = 10;
            }
            break;
         case 10:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (this.drawTypingText(g, "电光火石的霎那…", ((Game)this.canvas).dialogFrame)) {
               this.step = 11;
            }
            break;
         case 11:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (this.drawTypingText(g, "王辅熙冲到小鹤身前…", ((Game)this.canvas).dialogFrame)) {
               this.step = 12;
            }
            break;
         case 12:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (this.drawTypingText(g, "用尽力量挡下怪物一击…", ((Game)this.canvas).dialogFrame)) {
               this.step = 13;
            }
            break;
         case 13:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (this.drawTypingText(g, "只觉得力道惊人…", ((Game)this.canvas).dialogFrame)) {
               this.step = 14;
            }
            break;
         case 14:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (this.drawTypingText(g, "不由得半个肩臂失去了知觉…", ((Game)this.canvas).dialogFrame)) {
               this.step = 15;
            }
            break;
         case 15:
            g.drawImage(this.images[6], 0, 25, 20);
            if (this.closing) {
               this.showDialog(g, this.images[8], 181, 175, 223, 175);
               if (this.stepLetterbox(g)) {
                  this.step = 17;
                  this.timer = 0;
               }
            } else {
               // Same opening chain as sceneChargeRival step 7, but timer is not reset on entry.
               // If it still holds 31 from step 7, the hold after the reveal is 71 frames instead
               // of 102.
               if (this.stepLetterbox(g) && this.showDialog(g, this.images[8], 181, 175, 223, 175) && this.timer++ > 100) {
                  this.closing = true;
               }
            }
            break;
         case 17:
            ((Game)this.canvas).core.hero.setAnim(6);
            ((Game)this.canvas).core.hero.setMoving(true);
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            // timer was reset when the bars closed, so this black pause lasts 12 frames, and the
            // hero is set to pose 6 and moving on each of them.
            if (this.timer++ > 10) {
               this.step = 18;
            }
            break;
         case 18:
            if (this.drawWipeOut(g)) {
               ((Game)this.canvas).events.eventPending = false;
               this.step = 19;
            }
            break;
         case 19:
            if (((Game)this.canvas).events.hasEvent(25)) {
               this.step = 20;
            }
            break;
         case 20:
            // Scrolls images[7] at (144, 101). When it is done the hero stops moving, and from
            // step 21 this method no longer draws the sprites or core.
            if (this.drawScrollingImage(this.images[7], 144, 101, 64, 63, g, 8)) {
               this.step = 21;
               ((Game)this.canvas).core.hero.setMoving(false);
            }
            break;
         case 21:
            if (this.drawWipeIn(g)) {
               this.step = 22;
            }
            break;
         case 22:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (this.drawTypingText(g, "白鹤施法，三人离开。", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).map.setViewport(10, 3);
               this.releaseImages();
               this.kind = 26;
               this.initScene(this.kind);
               this.openDialogue(this.kind);
               this.step = 0;
               ((Game)this.canvas).music.load("sl", true);
               GameMidlet.playMusic();
               ((Game)this.canvas).core.hero.setMoving(false);
            }
         default:
      }

   }

   /**
    * Kind 26, entered from kind 25. Nothing is drawn behind the step 0 wipe-out; from step 1 on,
    * sprite 1, sprite 0 and core are drawn. Step 1 scrolls images[2] at (112, 155) and then starts
    * the hero and both sprites moving. Event waits and two typed lines follow, then sprite 0
    * slides left while sprite 1 walks to the hero and down. The final hint sets stageDone and
    * calls nextStep on the Game's hero.
    */
   private void sceneCaveSecret(Graphics g) {
      if (this.step >= 1) {
         this.sprites[1].draw(g);
         this.sprites[0].draw(g);
         ((Game)this.canvas).core.paint(g);
      }

      switch(this.step) {
         case 0:
            if (this.drawWipeOut(g)) {
               this.step = 1;
            }
            break;
         case 1:
            // The scroll is the first thing shown after the wipe. The event waits start only once
            // it finishes, because the clear of eventPending happens here.
            if (this.drawScrollingImage(this.images[2], 112, 155, 64, 63, g, 8)) {
               this.step = 2;
               ((Game)this.canvas).events.eventPending = false;
               ((Game)this.canvas).core.hero.setMoving(true);
               this.sprites[0].setMoving(true);
               this.sprites[1].setMoving(true);
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(20)) {
               this.sprites[0].setAnim(11);
               this.step = 3;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 3:
            if (((Game)this.canvas).events.hasEvent(31)) {
               ((Game)this.canvas).core.hero.setAnim(16);
               this.step = 4;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 4:
            if (((Game)this.canvas).events.hasEvent(421)) {
               this.sprites[0].setAnim(6);
               this.step = 5;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 5:
            if (((Game)this.canvas).events.hasEvent(424)) {
               ((Game)this.canvas).core.hero.setAnim(6);
               this.step = 6;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 6:
            if (((Game)this.canvas).events.hasEvent(489)) {
               this.step = 7;
            }
            break;
         case 7:
            if (this.drawTypingText(g, "脉脉温情被他人看在眼里…", ((Game)this.canvas).dialogFrame)) {
               this.step = 8;
            }
            break;
         case 8:
            if (this.drawTypingText(g, "俩人霎时面红耳赤…", ((Game)this.canvas).dialogFrame)) {
               this.step = 9;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 9:
            if (((Game)this.canvas).events.hasEvent(745)) {
               this.step = 10;
            }
            break;
         case 10:
            if (this.slideLeft(0, ((Game)this.canvas).core.getX())) {
               this.step = 11;
            }

            if (this.sprites[1].posX > ((Game)this.canvas).core.getX() + 3) {
               this.sprites[1].step();
               this.sprites[1].move(-3, 0);
            } else {
               if (this.sprites[1].posY == 107) {
                  this.sprites[1].setAnim(this.walkDown);
               }

               this.sprites[1].step();
               this.sprites[1].move(0, 3);
            }
            break;
         case 11:
            if (this.sprites[1].posY < ((Game)this.canvas).core.getY()) {
               this.sprites[1].step();
               this.sprites[1].move(0, 3);
            } else {
               this.step = 12;
               this.sprites[1].setMoving(false);
            }
            break;
         case 12:
            if (this.drawTypingText(g, "提示：回河西镇废屋秘道。", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).stageDone = true;
               ((Game)this.canvas).hero.nextStep();
            }
         default:
      }

   }

   /**
    * Kind 27. After the map scrolls back to 0, the hero walks left to x 72 and up to y 135, and
    * both parked sprites slide in beside it. One event wait then ends the scene.
    */
   private void sceneCliffAmbush(Graphics g) {
      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      switch(this.step) {
         case 0:
            // Same walk of map.posX back to exactly 0 in 3 px steps as in sceneFireTrap. It
            // needs posX to start at 0 or at a negative multiple of 3.
            if (((Game)this.canvas).map.posX != 0) {
               ((Game)this.canvas).map.posX += 3;
               ((Game)this.canvas).map.sprite.move(3, 0);
               ((Game)this.canvas).core.hero.step();
            } else {
               ((Game)this.canvas).core.hero.setAnim(this.walkLeft);
               this.step = 1;
            }
            break;
         case 1:
            if (((Game)this.canvas).core.getX() > 72) {
               ((Game)this.canvas).core.hero.move(-3, 0);
               ((Game)this.canvas).core.hero.step();
            } else {
               ((Game)this.canvas).core.hero.setAnim(6);
               ((Game)this.canvas).core.hero.setAnim(this.walkUp);
               this.step = 2;
            }
            break;
         case 2:
            if (((Game)this.canvas).core.getY() > 135) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, -3);
            } else {
               ((Game)this.canvas).core.hero.setAnim(6);
               this.step = 3;
            }
            break;
         case 3:
            // sprite 1's slideRight passes core.getX() + 3 where the other calls pass core.getX(),
            // and its result is not used. sprite 0's slideLeft decides when the step ends.
            this.slideRight(1, ((Game)this.canvas).core.getX() - 21, 6, ((Game)this.canvas).core.getX() + 3, ((Game)this.canvas).core.getY());
            if (this.slideLeft(0, ((Game)this.canvas).core.getX() + 24, 6, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY())) {
               this.step = 4;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 4:
            if (((Game)this.canvas).events.hasEvent(51)) {
               this.step = 5;
               ((Game)this.canvas).stageDone = true;
            }
         default:
      }

   }

   /**
    * Kind 28. Sprites 2 and 3 are drawn behind sprites 0 and 1 and stepped on every frame, and
    * map.sprite is painted over all of them. After one event wait both front sprites slide, and
    * only sprite 0's slideLeft decides when the hint step begins.
    */
   private void sceneBullDebt(Graphics g) {
      this.sprites[2].draw(g);
      this.sprites[3].draw(g);
      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      this.sprites[2].step();
      this.sprites[3].step();
      ((Game)this.canvas).map.sprite.paint(g);
      switch(this.step) {
         case 0:
            // ++timer passes 20 after 21 frames from 0. The step then turns off the movement of
            // sprites 2 and 3, which are still stepped every frame above.
            if (++this.timer > 20) {
               this.sprites[2].setMoving(false);
               this.sprites[3].setMoving(false);
               this.step = 1;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 1:
            if (((Game)this.canvas).events.hasEvent(45)) {
               this.step = 2;
            }
            break;
         case 2:
            this.slideRight(1, ((Game)this.canvas).core.getX());
            if (this.slideLeft(0, ((Game)this.canvas).core.getX())) {
               this.step = 3;
            }
            break;
         case 3:
            if (this.drawTypingText(g, "提示：现在去找牛鬼算帐吧！", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).stageDone = true;
            }
         default:
      }

   }

   /**
    * Kind 29: the same layers, four-leg hero walk and paired slide as sceneRivalFlee. Only the
    * event polled in step 5 differs.
    */
   private void sceneRivalRetreat(Graphics g) {
      g.drawImage(this.images[2], 146, 66, 20);
      if (!this.seen && this.drawScrollingImage(this.images[3], 137, 62, 64, 63, g, 8)) {
         this.seen = true;
      }

      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      ((Game)this.canvas).core.paint(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).core.getX() < 180) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(3, 0);
            } else {
               ((Game)this.canvas).core.hero.setAnim(this.walkUp);
               this.step = 1;
            }
            break;
         case 1:
            if (((Game)this.canvas).core.getY() > 120) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, -3);
            } else {
               ((Game)this.canvas).core.hero.setAnim(this.walkLeft);
               this.step = 2;
            }
            break;
         case 2:
            if (((Game)this.canvas).core.getX() > 159) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(-3, 0);
            } else {
               ((Game)this.canvas).core.hero.setAnim(this.walkUp);
               this.step = 3;
            }
            break;
         case 3:
            if (((Game)this.canvas).core.getY() > 108) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, -3);
            } else {
               this.step = 4;
               ((Game)this.canvas).core.hero.setAnim(6);
            }
            break;
         case 4:
            this.slideLeft(1, ((Game)this.canvas).core.getX() + 24, 6, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY() + 2);
            if (this.slideRight(0, ((Game)this.canvas).core.getX() - 21, 6, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY())) {
               this.step = 5;
               this.sprites[1].setAnim(6);
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 5:
            if (((Game)this.canvas).events.hasEvent(14)) {
               ((Game)this.canvas).stageDone = true;
            }
      }

   }

   /**
    * Kind 30. Three event waits change poses, and a typed line is followed by a fourth wait.
    * Sprite 1 then slides left using the hero's x + 3 while sprite 0 slides right, and a hint sets
    * stageDone.
    */
   private void sceneCaveDeep(Graphics g) {
      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).events.hasEvent(64)) {
               ((Game)this.canvas).core.hero.setAnim(11);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 1;
            }
            break;
         case 1:
            if (((Game)this.canvas).events.hasEvent(88)) {
               this.sprites[0].setAnim(16);
               ((Game)this.canvas).events.eventPending = false;
               this.step = 2;
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(140)) {
               ((Game)this.canvas).core.hero.setAnim(6);
               this.sprites[0].setAnim(6);
               this.step = 3;
            }
            break;
         case 3:
            if (this.drawTypingText(g, "王辅熙咬紧下唇，沉吟片刻…", ((Game)this.canvas).dialogFrame)) {
               this.step = 4;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 4:
            if (((Game)this.canvas).events.hasEvent(155)) {
               this.step = 5;
            }
            break;
         case 5:
            // Only sprite 0's slideRight result ends the step; sprite 1's slideLeft result is not
            // used.
            this.slideLeft(1, ((Game)this.canvas).core.getX() + 3);
            if (this.slideRight(0, ((Game)this.canvas).core.getX())) {
               this.step = 6;
            }
            break;
         case 6:
            if (this.drawTypingText(g, "提示：深入洞穴深处寻找邪龙。", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).stageDone = true;
            }
         default:
      }

   }

   /**
    * Kind 31. images[2] is drawn at (83, 66) behind the sprites and core. The hero climbs to y
    * 141, both parked sprites slide in with the same hero-relative offsets as sceneRivalFlee step
    * 4, and one event wait ends with stageDone.
    */
   private void sceneYardWait(Graphics g) {
      g.drawImage(this.images[2], 83, 66, 20);
      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      ((Game)this.canvas).core.paint(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).core.getY() > 141) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, -3);
            } else {
               ((Game)this.canvas).core.hero.setAnim(6);
               this.step = 1;
            }
            break;
         case 1:
            this.slideLeft(1, ((Game)this.canvas).core.getX() + 24, 6, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY() + 2);
            if (this.slideRight(0, ((Game)this.canvas).core.getX() - 21, 6, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY())) {
               this.step = 2;
               this.sprites[1].setAnim(6);
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(78)) {
               this.step = 3;
               ((Game)this.canvas).stageDone = true;
            }
      }

   }

   /**
    * Kind 32. images[2] is drawn at 83 + shakeX, the x that sceneYardWait uses for its images[2].
    * After an event wait the shake starts, step 1 waits for timer to pass 15, and a line types.
    * After another wait, step 4 drops both sprites and the hero 5 px per frame until sprite 0 is
    * below y 300. The scene ends with a wipe, a typed line on black and a handover to kind 33 with
    * new music.
    */
   private void sceneEarthquake(Graphics g) {
      g.drawImage(this.images[2], 50 + this.shakeX + 33, 66, 20);
      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      ((Game)this.canvas).core.paint(g);
      if (this.step >= 1) {
         // From step 1 on, map.posX, both sprites and the hero move 2 px right on even timer
         // values and 2 px left on odd ones. Each move is undone on the next frame, so positions
         // alternate between two values 2 px apart, while shakeX makes the images[2] prop jump 4
         // px.
         if (++this.timer % 2 == 0) {
            ((Game)this.canvas).map.posX += 2;
            this.shakeX = 2;
            this.sprites[0].move(2, 0);
            this.sprites[1].move(2, 0);
            ((Game)this.canvas).core.hero.move(2, 0);
         } else {
            ((Game)this.canvas).map.posX -= 2;
            this.shakeX = -2;
            this.sprites[0].move(-2, 0);
            this.sprites[1].move(-2, 0);
            ((Game)this.canvas).core.hero.move(-2, 0);
         }
      }

      switch(this.step) {
         case 0:
            if (((Game)this.canvas).events.hasEvent(111)) {
               this.step = 1;
            }
            break;
         case 1:
            if (this.timer > 15) {
               this.step = 2;
            }
            break;
         case 2:
            if (this.drawTypingText(g, "突然开始振动，头顶落下片片碎土碎石…", ((Game)this.canvas).dialogFrame)) {
               this.step = 3;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 3:
            if (((Game)this.canvas).events.hasEvent(155)) {
               this.step = 4;
            }
            break;
         case 4:
            this.sprites[0].step();
            this.sprites[1].step();
            ((Game)this.canvas).core.hero.step();
            this.sprites[0].move(0, 5);
            this.sprites[1].move(0, 5);
            ((Game)this.canvas).core.hero.move(0, 5);
            // Sprite 0 starts at y 141, so 32 drops of 5 px take it to 301, the first value past
            // 300. The hero and sprite 1 drop the same 160 px.
            if (this.sprites[0].posY > 300) {
               this.sprites[0].setMoving(false);
               this.sprites[1].setMoving(false);
               ((Game)this.canvas).core.hero.setMoving(false);
               this.step = 5;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 5:
            if (((Game)this.canvas).events.hasEvent(173)) {
               this.step = 6;
            }
            break;
         case 6:
            if (this.drawWipeIn(g)) {
               this.step = 61;
            }
            break;
         case 61:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (this.drawTypingText(g, "三人匆忙逃出龙窟…", ((Game)this.canvas).dialogFrame)) {
               ((Game)this.canvas).map.setViewport(10, 4);
               // Handover to kind 33 in the usual order. The hero is also set moving before the
               // new track starts.
               this.releaseImages();
               this.kind = 33;
               this.initScene(this.kind);
               this.openDialogue(this.kind);
               this.step = 0;
               ((Game)this.canvas).core.hero.setMoving(true);
               ((Game)this.canvas).music.load("sl", true);
               GameMidlet.playMusic();
            }
         default:
      }

   }

   /**
    * Kind 33, entered from kind 32. After the wipe-out and one event wait, sprite 0 slides right
    * from core's x. Sprite 1 walks right to the hero's posX and then up to core's y, and a hint
    * sets stageDone.
    */
   private void sceneMountainGuard(Graphics g) {
      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      switch(this.step) {
         case 0:
            if (this.drawWipeOut(g)) {
               this.step = 1;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 1:
            if (((Game)this.canvas).events.hasEvent(90)) {
               this.step = 2;
            }
            break;
         case 2:
            if (this.slideRight(0, ((Game)this.canvas).core.getX())) {
               this.step = 3;
            }

            if (this.sprites[1].posX < ((Game)this.canvas).core.hero.posX) {
               this.sprites[1].step();
               this.sprites[1].move(3, 0);
            } else {
               // Sprite 1 has not moved vertically before this point, so posY still equals its
               // starting 167 on the first upward frame, and walkUp is set exactly once.
               if (this.sprites[1].posY == 167) {
                  this.sprites[1].setAnim(this.walkUp);
               }

               this.sprites[1].step();
               this.sprites[1].move(0, -3);
            }
            break;
         case 3:
            if (this.sprites[1].posY > ((Game)this.canvas).core.getY()) {
               this.sprites[1].step();
               this.sprites[1].move(0, -3);
            } else {
               this.sprites[1].setMoving(false);
               this.step = 4;
            }
            break;
         case 4:
            if (this.drawTypingText(g, "提示：去崇明观阻止赤龙行动。", ((Game)this.canvas).dialogFrame)) {
               this.step = 5;
            }
            break;
         case 5:
            ((Game)this.canvas).stageDone = true;
         default:
      }

   }

   /**
    * Kind 34. Sprite 2 is drawn behind sprites 0 and 1 and core. The hero climbs to y 183, and
    * sprite 1 is placed on it, 2 px lower, then walks left 21 px in seven moves. Meanwhile sprite
    * 0 slides in with the five-argument slideLeft. Two event waits follow, the first giving sprite
    * 2 pose 1 and the second setting stageDone.
    */
   private void sceneChildRescue(Graphics g) {
      this.sprites[2].draw(g);
      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      ((Game)this.canvas).core.paint(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).core.getY() > 183) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(0, -3);
            } else {
               ((Game)this.canvas).core.hero.setAnim(6);
               this.step = 1;
               this.sprites[1].setPosition(((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY() + 2);
               this.sprites[1].setMoving(true);
            }
            break;
         case 1:
            // Once sprite 1 reaches core.getX() - 21, setAnim(6) is called again on every
            // remaining frame of the step. Only sprite 0's slide ends step 1.
            if (this.sprites[1].posX > ((Game)this.canvas).core.getX() - 21) {
               this.sprites[1].step();
               this.sprites[1].move(-3, 0);
            } else {
               this.sprites[1].setAnim(6);
            }

            if (this.slideLeft(0, ((Game)this.canvas).core.getX() + 24, 6, ((Game)this.canvas).core.getX(), ((Game)this.canvas).core.getY())) {
               this.step = 2;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(63)) {
               this.step = 3;
               this.sprites[2].setAnim(1);
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 3:
            if (((Game)this.canvas).events.hasEvent(215)) {
               this.step = 4;
               ((Game)this.canvas).stageDone = true;
            }
         default:
      }

   }

   /**
    * Kind 35. Steps run 0 to 5, then 7 and 8, and from step 7 images[5] is drawn at (92, 94)
    * behind the sprites. An event wait leads to the images[3] scroll, then a wipe to black and a
    * typed line. The letterbox sequence follows, with images[4] as backdrop and images[6] revealed
    * at (181, 60). A 12-frame black pause, a wipe-out and a final event wait that sets stageDone
    * close the scene.
    */
   private void sceneRedDragonSacrifice(Graphics g) {
      if (this.step >= 7) {
         g.drawImage(this.images[5], 92, 94, 20);
      }

      this.sprites[2].draw(g);
      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).events.hasEvent(226)) {
               this.step = 1;
            }
            break;
         case 1:
            // The scroll at (97, 136) also turns off sprite 2's movement when it finishes.
            if (this.drawScrollingImage(this.images[3], 97, 136, 48, 46, g, 8)) {
               this.sprites[2].setMoving(false);
               this.step = 2;
            }
            break;
         case 2:
            if (this.drawWipeIn(g)) {
               this.step = 3;
            }
            break;
         case 3:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (this.drawTypingText(g, "一声巨响，摩叶施法以自身血祭赤龙…", ((Game)this.canvas).dialogFrame)) {
               this.step = 4;
            }
            break;
         case 4:
            g.drawImage(this.images[4], 0, 25, 20);
            if (this.closing) {
               this.showDialog(g, this.images[6], 181, 60, 223, 60);
               if (this.stepLetterbox(g)) {
                  this.step = 5;
                  this.timer = 0;
               }
            } else {
               if (this.stepLetterbox(g) && this.showDialog(g, this.images[6], 181, 60, 223, 60) && this.timer++ > 100) {
                  this.closing = true;
               }
            }
            break;
         case 5:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            // Step 5 goes straight to 7, then falls into the default label, which breaks.
            if (this.timer++ > 10) {
               this.step = 7;
            }
         default:
            break;
         case 7:
            if (this.drawWipeOut(g)) {
               this.step = 8;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 8:
            if (((Game)this.canvas).events.hasEvent(339)) {
               this.step = 9;
               ((Game)this.canvas).stageDone = true;
            }
      }

   }

   /**
    * Kind 36. Event waits in steps 0 to 3 change poses, then sprite 1 walks down and its animation
    * is turned off. A typed line and two more event waits follow, sprite 0 slides left from core's
    * x, and a hint sets stageDone.
    */
   private void sceneEscortBirds(Graphics g) {
      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      switch(this.step) {
         case 0:
            if (((Game)this.canvas).events.hasEvent(58)) {
               this.sprites[0].setAnim(11);
               this.step = 1;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 1:
            if (((Game)this.canvas).events.hasEvent(146)) {
               this.sprites[1].setAnim(16);
               this.step = 2;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 2:
            if (((Game)this.canvas).events.hasEvent(178)) {
               ((Game)this.canvas).core.hero.setAnim(11);
               this.step = 3;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 3:
            if (((Game)this.canvas).events.hasEvent(242)) {
               this.step = 4;
               this.sprites[0].setAnim(1);
               ((Game)this.canvas).core.hero.setAnim(1);
            }
            break;
         case 4:
            // Sprite 1 starts at y 185, so 39 moves take it to 302, the first value not below 300.
            if (this.sprites[1].posY < 300) {
               this.sprites[1].step();
               this.sprites[1].move(0, 3);
            } else {
               this.sprites[1].setMoving(false);
               this.step = 5;
            }
            break;
         case 5:
            if (this.drawTypingText(g, "说罢，白鹤如风般飘然离去…", ((Game)this.canvas).dialogFrame)) {
               this.step = 6;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 6:
            if (((Game)this.canvas).events.hasEvent(255)) {
               this.sprites[0].setAnim(11);
               this.step = 7;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 7:
            if (((Game)this.canvas).events.hasEvent(285)) {
               this.step = 8;
            }
            break;
         case 8:
            if (this.slideLeft(0, ((Game)this.canvas).core.getX())) {
               this.step = 9;
            }
            break;
         case 9:
            if (this.drawTypingText(g, "提示：回节度府。", ((Game)this.canvas).dialogFrame)) {
               this.step = 10;
            }
            break;
         case 10:
            ((Game)this.canvas).stageDone = true;
         default:
      }

   }

   /**
    * Kind 37. The hero and sprite 0 walk right together until core's x reaches 30. An event wait,
    * a wipe to black and a typed line follow. The scene wipes back out and waits for one more
    * event. Step 61 then wipes in and starts a new track, and step 6 plays the letterbox sequence
    * over images[2] with particles and the images[3] reveal at (10, 34). Step 7 keeps the screen
    * black and sets stageDone.
    */
   private void sceneRelayFarewell(Graphics g) {
      this.sprites[0].draw(g);
      this.sprites[1].draw(g);
      switch(this.step) {
         case 0:
            // Sprite 0 starts at x 2 and moves with the hero on every frame, so the gap between
            // them set in initScene holds during the walk.
            if (((Game)this.canvas).core.getX() < 30) {
               ((Game)this.canvas).core.hero.step();
               ((Game)this.canvas).core.hero.move(3, 0);
               this.sprites[0].step();
               this.sprites[0].move(3, 0);
            } else {
               ((Game)this.canvas).core.hero.setAnim(16);
               this.sprites[0].setAnim(16);
               this.step = 1;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 1:
            if (((Game)this.canvas).events.hasEvent(325)) {
               this.step = 2;
            }
            break;
         case 2:
            if (this.drawWipeIn(g)) {
               this.step = 3;
            }
            break;
         case 3:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (this.drawTypingText(g, "王忠嗣离开。", ((Game)this.canvas).dialogFrame)) {
               this.step = 4;
               this.sprites[1].setMoving(false);
               ((Game)this.canvas).core.hero.setPosition(39, 143);
               // Repositioning happens under the black fill of step 3, so the jump is never seen.
               // It leaves sprite 0 22 px right of the hero at the same y.
               this.sprites[0].setPosition(61, 143);
               this.sprites[0].setAnim(11);
            }
            break;
         case 4:
            if (this.drawWipeOut(g)) {
               this.step = 5;
               ((Game)this.canvas).events.eventPending = false;
            }
            break;
         case 5:
            // Step 5 goes to 61 first. That step wipes in and starts the music, and only then
            // enters the letterbox step 6.
            if (((Game)this.canvas).events.hasEvent(573)) {
               this.step = 61;
            }
            break;
         case 6:
            // The backdrop sits at y 25, the top edge of the band the open letterbox leaves
            // uncovered.
            g.drawImage(this.images[2], 0, 25, 20);
            this.drawParticles(g);
            if (this.closing) {
               this.showDialog(g, this.images[3], 10, 34, 52, 34);
               if (this.stepLetterbox(g)) {
                  this.step = 7;
                  this.timer = 0;
               }
            } else {
               if (this.stepLetterbox(g) && this.showDialog(g, this.images[3], 10, 34, 52, 34) && this.timer++ > 100) {
                  this.closing = true;
               }
            }
            break;
         // Redraws black and sets stageDone on every frame this step is reached.
         case 7:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            ((Game)this.canvas).stageDone = true;
            break;
         case 61:
            if (this.drawWipeIn(g)) {
               this.step = 6;
               ((Game)this.canvas).music.load("tg", true);
               GameMidlet.playMusic();
            }
      }

   }
}
