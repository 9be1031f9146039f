/*
 * Sets up a monster's stats for the given stage number, choosing among fixed stat sets by the
 * owner's current step (owner.stage.getStep()). Each case calls initMonster, or
 * initMonsterWithAltSprite with an extra sprite key and two more numbers, and some cases then call
 * setAilment with 1, 2 or 3. The two overrides hand fixed tables of four int arrays to
 * setMeleeTargets and setRangedTargets, and these do not depend on stage or step.
 */
package unnamed;

public final class Minion
extends MonsterBase {
    /**
     * Passes owner, id and slot straight to MonsterBase.
     */
    public Minion(BossEnemy owner, int id, int slot) {
        super(owner, id, slot);
    }

    /**
     * Stage values 0 to 13 each have a case. Any other value makes no init call, and some cases
     * also skip init for certain steps.
     */
    public final void spawnForStage(int stage) {
        switch (stage) {
            case 0: {
                // Only step 3 gets the larger set (first value 250, fifth 300); every other step
                // gets 160 and 50.
                if (owner.stage.getStep() == 3) {
                    this.initMonster(250, 4, 70, 25, 300, "mon1", "mon1", "\u50f5\u5c38", true, 0, false);
                    break;
                }
                this.initMonster(160, 4, 70, 25, 50, "mon1", "mon1", "\u50f5\u5c38", true, 0, false);
                break;
            }
            case 1: {
                // The step ranges are half-open and checked from 16 upward; steps below 16 fall
                // through to the last set (900). Example: step 25 fails the first test and passes
                // 21 to 27, giving 5500.
                if (owner.stage.getStep() >= 16 && owner.stage.getStep() < 21) {
                    this.initMonster(700, 5, 110, 60, 250, "mon2", "mon2", "\u5410\u8543\u5175", true, 1, false);
                    break;
                }
                if (owner.stage.getStep() >= 21 && owner.stage.getStep() < 28) {
                    this.initMonster(5500, 5, 135, 80, 250, "mon2", "mon2", "\u5410\u8543\u5175", true, 1, false);
                    break;
                }
                if (owner.stage.getStep() >= 28 && owner.stage.getStep() < 32) {
                    this.initMonster(7500, 6, 405, 250, 500, "mon2", "mon2", "\u5410\u8543\u5175", true, 1, false);
                    break;
                }
                if (owner.stage.getStep() >= 32) {
                    this.initMonster(9000, 6, 750, 250, 550, "mon2", "mon2", "\u5410\u8543\u5175", true, 1, false);
                    break;
                }
                this.initMonster(900, 6, 95, 60, 250, "mon2", "mon2", "\u5410\u8543\u5175", true, 1, false);
                break;
            }
            case 2: {
                // One stat set whatever the step.
                this.initMonster(150, 6, 65, 25, 70, "mon3", "mon3", "\u98df\u8150\u5de8\u9f20", true, 2, false);
                break;
            }
            case 3: {
                // Step 26 and above get the 8000 set; all lower steps get the 4000 set.
                if (owner.stage.getStep() >= 26) {
                    this.initMonster(8000, 8, 700, 200, 600, "mon4", "mon4", "\u5410\u8543\u67aa\u5175", true, 3, false);
                    break;
                }
                this.initMonster(4000, 5, 160, 98, 400, "mon4", "mon4", "\u5410\u8543\u67aa\u5175", true, 3, false);
                break;
            }
            case 4: {
                // There are three bands: below 15, 26 upward, and 15 to 25. All three set ailment 1
                // afterwards.
                if (owner.stage.getStep() < 15) {
                    this.initMonsterWithAltSprite(1500, 6, 77, 200, 1500, "mon5", "mon5", "\u8d64\u8840\u86c7", "mon5x", false, 0, true, 5, 11);
                } else if (owner.stage.getStep() >= 26) {
                    this.initMonsterWithAltSprite(7500, 6, 777, 233, 555, "mon5", "mon5", "\u8d64\u8840\u86c7", "mon5x", false, 0, true, 5, 11);
                } else {
                    this.initMonsterWithAltSprite(4500, 6, 140, 110, 450, "mon5", "mon5", "\u8d64\u8840\u86c7", "mon5x", false, 0, true, 5, 11);
                }
                this.setAilment(1);
                break;
            }
            case 5: {
                // Same layout as case 1 but the first range starts at 22; steps below 22 get the
                // 950 set.
                if (owner.stage.getStep() >= 22 && owner.stage.getStep() < 28) {
                    this.initMonsterWithAltSprite(6000, 4, 125, 88, 400, "mon6", "mon6", "\u5de8\u7075\u86c7", "mon6x", false, 1, true, 5, 11);
                    break;
                }
                if (owner.stage.getStep() >= 28 && owner.stage.getStep() < 32) {
                    this.initMonsterWithAltSprite(7000, 5, 444, 200, 400, "mon6", "mon6", "\u5de8\u7075\u86c7", "mon6x", false, 1, true, 5, 11);
                    break;
                }
                if (owner.stage.getStep() >= 32) {
                    this.initMonsterWithAltSprite(9500, 5, 760, 200, 400, "mon6", "mon6", "\u5de8\u7075\u86c7", "mon6x", false, 1, true, 5, 11);
                    break;
                }
                this.initMonsterWithAltSprite(950, 4, 95, 60, 265, "mon6", "mon6", "\u5de8\u7075\u86c7", "mon6x", false, 1, true, 5, 11);
                break;
            }
            case 6: {
                // Only steps 5, 6 and 27 initialize; for any other step the case breaks without an
                // init call.
                if (owner.stage.getStep() == 5) {
                    this.initMonsterWithAltSprite(500, 5, 80, 150, 100, "mon7", "mon7", "\u72c2\u566c", "mon7x", false, 2, true, 4, 17);
                    break;
                }
                if (owner.stage.getStep() == 6) {
                    this.initMonsterWithAltSprite(8000, 5, 80, 150, 900, "mon7", "mon7", "\u72c2\u566c", "mon7x", false, 2, true, 4, 17);
                    break;
                }
                if (owner.stage.getStep() != 27) break;
                this.initMonsterWithAltSprite(20000, 4, 500, 1000, 2000, "mon7", "mon7", "\u72c2\u566c", "mon7x", false, 2, true, 4, 17);
                break;
            }
            case 7: {
                // Tier 2 is set only from chapter 20 on. The set used for earlier chapters leaves
                // the ailment untouched.
                if (owner.stage.getStep() >= 20) {
                    if (owner.stage.getStep() >= 26) {
                        this.initMonsterWithAltSprite(8000, 6, 700, 250, 650, "mon8", "mon8", "\u5308\u5974\u94c1\u536b", "mon8x", false, 3, true, 7, 15);
                    } else {
                        this.initMonsterWithAltSprite(5000, 3, 150, 90, 400, "mon8", "mon8", "\u5308\u5974\u94c1\u536b", "mon8x", false, 3, true, 7, 15);
                    }
                    this.setAilment(2);
                    break;
                }
                // Steps below 20 get this set, which uses 2500 as its fifth value.
                this.initMonsterWithAltSprite(6500, 6, 110, 90, 2500, "mon8", "mon8", "\u5308\u5974\u94c1\u536b", "mon8x", false, 3, true, 7, 15);
                break;
            }
            case 8: {
                // Chapter 24 uses its own set. Both branches then set ailment 2.
                if (owner.stage.getStep() == 24) {
                    this.initMonster(99999, 11, 99999, 20, 300, "mon9", "mon9", "\u725b\u9b3c\u738b", true, 4, false);
                } else {
                    this.initMonster(48000, 9, 1500, 500, 8888, "mon9", "mon9", "\u725b\u9b3c\u738b", true, 4, false);
                }
                this.setAilment(2);
                break;
            }
            case 9: {
                // Chapter 9 uses a separate set and returns before setAilment, so only other chapters
                // get ailment 1.
                if (owner.stage.getStep() == 9) {
                    this.initMonsterWithAltSprite(1200, 6, 100, 160, 1500, "mon10", "mon10", "\u6469\u53f6", "mon10x", false, 4, true, 8, 11);
                    break;
                }
                this.initMonsterWithAltSprite(75000, 10, 2500, 1000, 8888, "mon10", "mon10", "\u6469\u53f6", "mon10x", false, 4, true, 8, 11);
                this.setAilment(1);
                break;
            }
            case 10: {
                // Ranges start at 15, 22, 28 and 32; step 14, for example, skips every test and
                // gets the 155 set.
                if (owner.stage.getStep() >= 15 && owner.stage.getStep() < 22) {
                    this.initMonsterWithAltSprite(800, 5, 85, 45, 266, "mon11", "mon11", "\u6bd2\u86fe", "mon11x", false, 5, true, 4, 15);
                    break;
                }
                if (owner.stage.getStep() >= 22 && owner.stage.getStep() < 28) {
                    this.initMonsterWithAltSprite(4800, 5, 128, 77, 380, "mon11", "mon11", "\u6bd2\u86fe", "mon11x", false, 5, true, 4, 15);
                    break;
                }
                if (owner.stage.getStep() >= 28 && owner.stage.getStep() < 32) {
                    this.initMonsterWithAltSprite(8000, 5, 420, 250, 600, "mon11", "mon11", "\u6bd2\u86fe", "mon11x", false, 5, true, 4, 15);
                    break;
                }
                if (owner.stage.getStep() >= 32) {
                    this.initMonsterWithAltSprite(9600, 6, 850, 250, 650, "mon11", "mon11", "\u6bd2\u86fe", "mon11x", false, 5, true, 4, 15);
                    break;
                }
                this.initMonsterWithAltSprite(155, 5, 55, 45, 65, "mon11", "mon11", "\u6bd2\u86fe", "mon11x", false, 5, true, 4, 15);
                break;
            }
            case 11: {
                // One set for every step, followed by ailment 3.
                this.initMonsterWithAltSprite(70000, 9, 2000, 800, 8888, "mon12", "mon12", "\u8d64\u9f99", "mon12x", false, 6, true, 8, 8);
                this.setAilment(3);
                break;
            }
            case 12: {
                // Uses the same name string as case 11 but its own sprite keys (mon13, mon13x) and
                // larger values; ailment 3 again.
                this.initMonsterWithAltSprite(150000, 10, 3000, 9999, 9999, "mon13", "mon13", "\u8d64\u9f99", "mon13x", false, 7, true, 10, 13);
                this.setAilment(3);
                break;
            }
            case 13: {
                // Plain initMonster, with no alternate sprite, followed by ailment 2.
                this.initMonster(9000, 5, 125, 300, 2900, "mon14", "mon14", "\u54e5\u8212\u8000", true, 5, false);
                this.setAilment(2);
                break;
            }
        }
    }

    @Override
    public final void initMeleeTargets() {
        // Four six-entry literal arrays, passed in this order; the first and third differ by a few
        // units in most entries (for example 101 and 103 in the third entry).
        this.setMeleeTargets(new int[]{102, 108, 101, 108, 89, 98}, new int[]{100, 100, 94, 96, 100, 99}, new int[]{102, 108, 103, 109, 92, 102}, new int[]{164, 164, 163, 158, 164, 164});
    }

    @Override
    public final void initRangedTargets() {
        // Each of the four arrays has eight entries, two more than in initMeleeTargets.
        this.setRangedTargets(new int[]{148, 149, 147, 148, 148, 147, 146, 148}, new int[]{128, 93, 99, 105, 100, 75, 100, 100}, new int[]{148, 150, 147, 148, 148, 148, 146, 148}, new int[]{193, 152, 164, 166, 164, 132, 164, 164});
    }
}
