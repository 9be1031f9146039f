/*
 * Supplies the data and stat rules for a two-character menu screen. The constructor loads page
 * layout numbers, skill texts and a 51-entry item catalog whose array positions serve as item ids.
 * The overriding methods change the shared stats object when a character levels up, puts gear on
 * or takes it off, or uses a consumable. Bonuses are added by equipMainItem, equipAltItem and
 * useItem, which take catalog ids, and taken back by removeEquipBonus, which takes the id minus
 * two, so every add needs a matching subtract. useItem and removeEquipBonus read their character
 * choice with opposite senses, fillRecipeList builds the crafting dialog from catalog ids, and
 * getQuestHint maps the story step to a hint text.
 */
package unnamed;

/**
 * Game data for the two playable characters: level-ups, equipment bonuses,
 * the crafting list and the quest hints.
 */
public final class HeroCharacter extends MenuScreen
{
    public HeroCharacter(PlayScreen game)
    {
        super(game);
        // The main page and settings page calls take twelve numbers in the same argument order and
        // share their first three values.
        setMainPageData(1, 0, 300, 160, 160, 80, 80, 65, 45, 4, 3, 5);// Init main page data
        setSettingsPageData(1, 0, 300, 140, 140, 120, 120, 50, 40, 3, 3, 4);// Init settings page data
        setMainPageTimer(1200);
        // This list holds only the 30 equippable items, catalog entries 2 to 31 in the same order.
        // Its position is the itemIndex removeEquipBonus receives, so inserting an item here shifts every
        // removeEquipBonus case.
        setItemNames(new String[]{ "凤仪刀", "百辟刀", "唐陌刀", "昆吾刀", "铁杖", "盈月杖",
                "七圣杖", "乾坤杖", "玄甲", "明光甲", "细鳞甲", "白龙铠", "皂绢甲", "金缕衣",
                "白蛟甲", "幻云甲", "战龙盔", "镇岳盔", "定天盔", "风驰盔", "武神盔",
                "炽天盔", "无双戒", "雷鸣石", "磐紋玉", "软灵玉", "飞火石", "八卦石", "嗜血珠", "佛舍利" });
        setSettingsCursor(1);
        setSettingsIndex(1);
        // Eight skill texts in the same format as the catalog entries: '/' separates the parts of
        // one entry, and a trailing '*' ends it.
        setSettingsNames(new String[]{ "以疾风迅火之势快速挥刀，以强力的刀气重创敌人。/<单体攻击>*", "迅速接近敌人，在敌人猝不可防之时挥刀重斩。/<单体攻击>*", "发出凌冽的寒气使敌人受到冰刃攻击。/<群体攻击>*",
                "驱动风雷五行之术，召唤天地怒雷殛灭一切敌人。/<群体攻击>*", "心念五行天雷之咒，唤出天雷攻击敌人。/<单体攻击>*", "心念五行火焰之咒，召唤地火灼烧敌人。/<单体攻击>*",
                "心念五行水流之咒，召唤浪潮冲击敌人。/<群体攻击>*", "心念五行狂风之咒，召唤龙卷之威，席卷地面一切生灵。/<群体攻击>*" });
        // Holds 51 entries, one per catalog id, in the same order as m_ItemNames below. Each entry
        // starts with the name in angle brackets and lists its bonuses. Those numbers are the ones
        // the equip and use methods apply: entry 3, for example, lists +155 attack and +50 max MP,
        // which equipMainItem case 3 adds and removeEquipBonus case 1 subtracts. A changed bonus
        // has to be changed in the text and in both methods.
        String[] m_ItemDescriptions = new String[]{ "<乾坤鼎>/炼制各种物品的金鼎。/使用后进入练制界面。/[炼制道具]*",
                "<火药机>/在战斗中可以朝敌人喷射铁砂的木制火器。/[攻击道具]*",
                "<凤仪刀>/唐军中仪仗用的长刀。/攻击+70/价格：800/[武器]/[王辅熙专用] *",
                "<百辟刀>/百炼而成的辟邪宝刀。/攻击+155/真气上限+50/价格：3000/[武器]/[王辅熙专用]*",
                "<唐陌刀>/实战时用的锋利大刀。/攻击+120/价格：1500/[武器]/[王辅熙专用]*",
                "<昆吾刀>/可以切金断玉的宝刀。/攻击+500/真气上限+100/力量+1/价格：9999/[武器]/[王辅熙专用]/[古神器]*",
                "<铁杖>/铁制的法杖。/攻击+55/价格：500/[武器]/[小鹤专用]*", "<盈月杖>/杖头浑圆如月的法杖。/攻击+100/价格：1200/[武器]/[小鹤专用]*",
                "<七圣杖>/装饰七种法器的法杖。/攻击+120/真气上限+100/价格：3000/[武器]/[小鹤专用]*", "<乾坤杖>/圣门至宝，威力无比。/攻击+450/真气上限+200/力量+1/价格：9999/[武器]/[小鹤专用]/[古神器]*",
                "<玄甲>/唐朝军队常备的铁甲。/防御+20/价格：800/[防具]/[王辅熙专用]*", "<明光甲>/明光铁铠，所向无前。/防御+50/价格：1500/[防具]/[王辅熙专用]*",
                "<细鳞甲>/铁片编织的全身软铠。/防御+120/生命上限+50/价格：5000/[防具]/[王辅熙专用]*", "<白龙铠>/白银打造的龙纹战甲。/防御+200/生命上限+150/体质+1/价格：9999/[防具]/[王辅熙专用] /[古神器]*",
                "<皂绢甲>/厚硬绢布织成的轻甲。/防御+15/价格：500/[防具]/[小鹤专用]*", "<金缕衣>/铜丝编织成的护身甲。/防御+40/价格：1300/[防具]/[小鹤专用]*",
                "<白蛟甲>/蛟皮缝制的全身皮甲。/防御+100/生命上限+50/价格：4800/[防具]/[小鹤专用]*", "<幻云甲>/神秘材料制成的战甲。/防御+180/生命上限+150/体质+1/价格：9999/[防具]/[小鹤专用] /[古神器]*",
                "<战龙盔>/龙战于野，玄黄九州。/攻击+50/价格：2500/[头饰]*", "<镇岳盔>/镇岳尚方，四夷臣服。/防御+25/价格：2500/[头饰]*",
                "<定天盔>/以武定天，心唯将功。/生命上限+300/价格：3000/[头饰]*", "<风驰盔>/万里风驰，六军电扫。/敏捷+1/价格：3000/[头饰]*",
                "<武神盔>/火为武神，干戈尽敛。/攻击+50/防御+40/价格：9999/[头饰]/[王辅熙专用] /[古神器]*",
                "<炽天盔>/烈焰飚火，光明炽然。/攻击+40/防御+30/价格：9999/[头饰]/[小鹤专用] /[古神器]*", "<无双戒>/技艺无双，持戒独百。/力量+2/真气上限+200/价格：5000/[法器]*",
                "<雷鸣石>/兵穿山岭，声似雷鸣。/价格：5000/[灵石]*", "<磐紋玉>/嶷然对峙，坚若磐石。/体质+2/生命上限+300/价格：5000/[法器]*",
                "<软灵玉>/软玉生津，裨神益脉。/生命上限+300/攻击+100/敏捷+2/价格：9999/[法器]/[古神器]*", "<飞火石>/行如疾风，侵如讯火。/价格：3000/[灵石]*", "<八卦石>/纹生八卦，定神凝气。/价格：3000/[灵石]*",
                "<嗜血珠>/魔由心生，嗜凶残虐。/价格：5000/[灵石] *", "<佛舍利>/心念如一，身守一方。/真气上限+300/防御+80/敏捷+2/价格：9999/[法器]/[古神器]*", "<草药>/山野随处可见的草药。/生命值+180/价格：200/[药品]*",
                "<生辰草>/服之起死回生的仙草。/生命值+350/价格：300/[药品]*", "<龙角散>/混杂了各种珍贵药草。/生命值+500/价格：500/[药品]*", "<行军散>/军中常用的疗伤药粉。/生命值+1000/价格：800/[药品]*",
                "<灵归散>/解除状态并能强气血。/生命值+1200/解除负面状态。/价格：1000/[药品]*", "<再生散>/使濒死之人再生之药。/生命值+2500/价格：1500/[药品]*",
                "<酒>/民间所酿的寻常烈酒。/真气值+50/价格：240/[药品]*", "<丹砂>/炼丹所需的重要材料。/真气值+130/价格：450/[药品]*", "<人参>/十分罕见的成形人参。/真气值+250/价格：600/[药品]*",
                "<窃仙草>/吸收天地灵气的药草。/真气值+500/价格：1200/[药品]*", "<仙人酒>/对精神极具裨益的酒。/真气值+1000/价格：1800/[药品]*", "<玲珑丹>/使人恢复如初的金丹。/生命值+1500/真气值+1500/价格：2000/[药品]*",
                "<太虚丹>/极其罕有的疗伤圣药。/全体生命+50%/全体真气+50%/价格：3000/[秘制仙丹]*", "<玉刚酒>/使肉身坚硬如铁的酒。/3回合内全体防御+50%/价格：3000/[秘制仙丹]*",
                "<烈火酒>/使全身气力倍增的酒。/3回合内全体攻击+50%/价格：3000/[秘制仙丹]*", "<破甲丹>/服用后力可穿石的药。/3回合内全体暴击率+50%/价格：3000/[秘制仙丹]*",
                "<寸心丹>/服用后感官敏锐的药。/3回合内全体闪避率+50%/价格：3000/[秘制仙丹]*", "<飞云丹>/服用后健步如飞的药。/3回合内全体速度+50%/价格：3000/[秘制仙丹]*",
                "<无依丹>/服后百邪不侵的金丹。/3回合内全体异常状态免疫。/价格：3000/[秘制仙丹]*" };
        // A name's position in this array is its catalog id, the int that the equip, use and
        // recipe code switch on. For example, position 0 is the crafting cauldron and position 32
        // is the first healing consumable.
        String[] m_ItemNames = new String[]{ "乾坤鼎", "火药机", "凤仪刀", "百辟刀", "唐陌刀",
                "昆吾刀", "铁杖", "盈月杖", "七圣杖", "乾坤杖", "玄甲", "明光甲", "细鳞甲", "白龙铠",
                "皂绢甲", "金缕衣", "白蛟甲", "幻云甲", "战龙盔", "镇岳盔", "定天盔", "风驰盔", "武神盔",
                "炽天盔", "无双戒", "雷鸣石", "磐紋玉", "软灵玉", "飞火石", "八卦石", "嗜血珠", "佛舍利", "草药",
                "生辰草", "龙角散", "行军散", "灵归散", "再生散", "酒", "丹砂", "人参", "窃仙草", "仙人酒", "玲珑丹",
                "太虚丹", "玉刚酒", "烈火酒", "破甲丹", "寸心丹", "飞云丹", "无依丹" };
        // Each entry equals its own position, so showChoices gets id n for the name at position n.
        // If names are reordered or inserted, this array and every switch case in the class have
        // to move in step.
        int[] m_ItemIndexes = new int[]{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38,
                39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50 };
        // The three parallel arrays have to stay the same length, 51, so that a name, its
        // description and its id line up.
        showChoices(m_ItemNames, m_ItemDescriptions, m_ItemIndexes);
        // The message shows the catalog entry at id 0, the first name in the list.
        showMessage("乾坤鼎");

        setBusy(true);
    }

    /**
     * Levels up the main character when choice is 1,
     * the other character otherwise.
     */
    @Override
    public final void levelUp(int choice)
    {
        // Only the value 1 selects the main character. Any other value, including 0 or a negative
        // number, levels up the alt character.
        if (choice == 1)
        {
            // Upgrade main char.
            stats.constitution += 1;// Increase the constitution by 1.
            // Strength is raised before the attack line reads it. Going from 3 to 4 therefore adds
            // 12 attack.
            stats.strength += 1;// Increase the strength by 1.
            stats.level += 1;// Increase the level by 1.
            // The counter is set to 0 rather than reduced by nextExp, so any experience above the
            // threshold is dropped.
            stats.exp = 0;// Reset exp to 0.
            // Level is incremented first, so nextExp is based on the new level. For example,
            // level 2 becomes 3 and nextExp becomes 900 with exp reset to 0.
            stats.nextExp = 300 * stats.level;// nextExp will be the level multiplied by 300.
            // This uses the constitution already raised above. Going from 4 to 5 adds 50 max HP,
            // and the maxMp line below adds 25 max MP. Constitution also includes equipment
            // bonuses, so a worn constitution item makes each level-up grant more.
            stats.maxHp += 10 * stats.constitution;// Increase the max HP by 10 times the constitution.
            // Max HP is raised first and current HP is then set to it, so a level-up always leaves
            // the character at full HP. Full MP follows the same way two lines down.
            stats.hp = stats.maxHp;
            stats.maxMp += 5 * stats.constitution;// Increase the max MP by 5 times the constitution.
            stats.mp = stats.maxMp;
            stats.attack += 3 * stats.strength;// Increase the attack by 3 times the strength.
            // Defense grows by the new constitution. A character whose constitution rises from 4
            // to 5 gains 5 defense.
            stats.defense += stats.constitution;// Increase the defense by the constitution.

            // If the level is 5, 15 or 25 add one more agility
            // to the char.
            if (stats.level == 5 || stats.level == 15
                    || stats.level == 25)
            {
                // Agility is granted only when level lands exactly on 5, 15 or 25. Level only
                // goes up here, so each bonus is given once.
                stats.agility += 1;// Increase the agility by 1.
            }
        }
        else
        {
            // Upgrade the other char.
            stats.altConstitution += 1;
            // Same order rule as the main branch: alt constitution and strength must be raised before the
            // max-HP, max-MP and attack lines that read them.
            stats.altStrength += 1;
            // Worked example: altLevel goes from 4 to 5, altNextExp becomes 1500, and the agility
            // check below fires because it tests the new level.
            stats.altLevel += 1;
            stats.altExp = 0;
            stats.altNextExp = 300 * stats.altLevel;
            stats.altMaxHp += 10 * stats.altConstitution;
            // Max HP is raised before the refill, as in the main branch, so the alt character also
            // ends a level-up at full HP and MP.
            stats.altHp = stats.altMaxHp;
            stats.altMaxMp += 5 * stats.altConstitution;
            stats.altMp = stats.altMaxMp;
            stats.altAttack += 3 * stats.altStrength;
            stats.altDefense += stats.altConstitution;

            // If the level is 5, 15 or 25, add one more agility
            // to the pal.
            if (stats.altLevel == 5 || stats.altLevel == 15
                    || stats.altLevel == 25)
            {
                // Only levels 5, 15 and 25 qualify. Because altLevel only rises by 1 per call,
                // each of these bonuses is granted at most once.
                stats.altAgility += 1;// Increase the agility by 1.
            }
        }

    }

    /**
     * Removes the stat bonuses of the equipment at the given index.
     * For items either character can wear, isMain selects the alt stats.
     */

    @Override
    public final void removeEquipBonus(boolean isMain, int itemIndex) {
        // itemIndex here counts from the first weapon, so it is two less than the catalog index
        // that equipMainItem, equipAltItem and useItem use. For example, case 0 undoes catalog item 2
        // (+70 attack) and case 16 undoes shared item 18. Every amount subtracted below must stay
        // equal to the amount the matching equip case adds, or repeated equip and unequip cycles
        // will drift the stats.
        switch (itemIndex) {
            // The character-only items in cases 0 to 15, 20 and 21 ignore isMain and always change
            // the side that owns the item. Cases 0 to 3, 8 to 11 and 20 change the main stats, and
            // cases 4 to 7, 12 to 15 and 21 change the alt stats.
            case 0: {
                stats.attack -= 70;
                break;
            }
            case 1: {
                stats.attack -= 155;
                stats.maxMp -= 50;
                // Lowering the cap can leave current MP above it, so MP is cut down to the new
                // cap. With mp and maxMp both at 600, maxMp drops to 550 and mp follows. With mp
                // at 300, mp is left alone.
                if (stats.maxMp < stats.mp) {
                    stats.mp = stats.maxMp;
                }
                break;
            }
            case 2: {
                stats.attack -= 120;
                break;
            }
            case 3: {
                stats.attack -= 500;
                stats.maxMp -= 100;
                // Only the 1 strength is taken back here. Attack already gained from that strength
                // at earlier level-ups stays, because levelUp adds to attack and does not
                // recompute it.
                stats.strength -= 1;
                if (stats.maxMp < stats.mp) {
                    stats.mp = stats.maxMp;
                }
                break;
            }
            // Cases 4 to 7 undo the alt character's weapons, catalog ids 6 to 9, which
            // equipAltItem applies.
            case 4: {
                stats.altAttack -= 55;
                break;
            }
            case 5: {
                stats.altAttack -= 100;
                break;
            }
            case 6: {
                stats.altAttack -= 120;
                stats.altMaxMp -= 100;
                if (stats.altMaxMp < stats.altMp) {
                    stats.altMp = stats.altMaxMp;
                }
                break;
            }
            case 7: {
                stats.altAttack -= 450;
                stats.altMaxMp -= 200;
                stats.altStrength -= 1;
                if (stats.altMaxMp < stats.altMp) {
                    stats.altMp = stats.altMaxMp;
                }
                break;
            }
            // Cases 8 to 11 undo the main character's armour, catalog ids 10 to 13. Cases 8 and 9
            // change only defense, so no clamp is needed.
            case 8: {
                stats.defense -= 20;
                break;
            }
            case 9: {
                stats.defense -= 50;
                break;
            }
            case 10: {
                stats.defense -= 120;
                stats.maxHp -= 50;
                // The same cap rule as for MP: current HP is cut only when it exceeds the lowered
                // max.
                if (stats.maxHp < stats.hp) {
                    stats.hp = stats.maxHp;
                }
                break;
            }
            case 11: {
                stats.defense -= 200;
                // Catalog item 13 adds to constitution. Taking it off must lower
                // constitution by the same 1, and any level-up done while it was worn has already
                // used the higher constitution.
                stats.constitution -= 1;
                stats.maxHp -= 150;
                if (stats.maxHp < stats.hp) {
                    stats.hp = stats.maxHp;
                }
                break;
            }
            // Cases 12 to 15 undo the alt character's armour, catalog ids 14 to 17, matching
            // equipAltItem cases 14 to 17.
            case 12: {
                stats.altDefense -= 15;
                break;
            }
            case 13: {
                stats.altDefense -= 40;
                break;
            }
            case 14: {
                stats.altDefense -= 100;
                stats.altMaxHp -= 50;
                if (stats.altMaxHp < stats.altHp) {
                    stats.altHp = stats.altMaxHp;
                }
                break;
            }
            case 15: {
                stats.altDefense -= 180;
                // This is the alt side of case 11. The 1 constitution is removed, but max HP
                // gained from it at earlier level-ups stays.
                stats.altConstitution -= 1;
                stats.altMaxHp -= 150;
                if (stats.altMaxHp < stats.altHp) {
                    stats.altHp = stats.altMaxHp;
                }
                break;
            }
            case 16: {
                // isMain has the opposite sense to isFinished() in useItem. A true value here
                // takes the bonus off the alt stats, while a true isFinished() puts it on the main
                // stats. The caller must pick the flag so the bonus is removed from the same
                // character that received it.
                if (isMain) {
                    stats.altAttack -= 50;
                } else {
                    stats.attack -= 50;
                }
                break;
            }
            case 17: {
                if (isMain) {
                    stats.altDefense -= 25;
                } else {
                    stats.defense -= 25;
                }
                break;
            }
            case 18: {
                // Catalog id 20. Only the HP of the side whose max was lowered is clamped, and the
                // other character is not touched.
                if (isMain) {
                    stats.altMaxHp -= 300;
                    if (stats.altMaxHp < stats.altHp) {
                        stats.altHp = stats.altMaxHp;
                    }
                } else {
                    stats.maxHp -= 300;
                    if (stats.maxHp < stats.hp) {
                        stats.hp = stats.maxHp;
                    }
                }
                break;
            }
            case 19: {
                if (isMain) {
                    stats.altAgility -= 1;
                } else {
                    stats.agility -= 1;
                }
                break;
            }
            // Catalog id 22 is the main-only headgear equipped through equipMainItem. It ignores
            // isMain and always changes the main stats.
            case 20: {
                stats.attack -= 50;
                stats.defense -= 40;
                break;
            }
            // Catalog id 23 is the alt-only headgear from equipAltItem case 23, so it always
            // changes the alt stats whatever isMain is.
            case 21: {
                stats.altAttack -= 40;
                stats.altDefense -= 30;
                break;
            }
            // Catalog id 24. Both strength and the MP cap drop by the amounts useItem case 24
            // adds, and MP is then clamped.
            case 22: {
                if (isMain) {
                    stats.altStrength -= 2;
                    stats.altMaxMp -= 200;
                    if (stats.altMaxMp < stats.altMp) {
                        stats.altMp = stats.altMaxMp;
                    }
                } else {
                    stats.strength -= 2;
                    stats.maxMp -= 200;
                    if (stats.maxMp < stats.mp) {
                        stats.mp = stats.maxMp;
                    }
                }
                break;
            }
            // There is no case 23 because that entry, catalog item 25, has no stat effect in
            // useItem. Passing 23 falls through the switch and changes nothing.
            case 24: {
                if (isMain) {
                    stats.altConstitution -= 2;
                    stats.altMaxHp -= 300;
                    if (stats.altMaxHp < stats.altHp) {
                        stats.altHp = stats.altMaxHp;
                    }
                } else {
                    stats.constitution -= 2;
                    stats.maxHp -= 300;
                    if (stats.maxHp < stats.hp) {
                        stats.hp = stats.maxHp;
                    }
                }
                break;
            }
            // Catalog id 27 changes three stats. Only HP needs a clamp, since attack and agility
            // have no current value tied to them.
            case 25: {
                if (isMain) {
                    stats.altAttack -= 100;
                    stats.altAgility -= 2;
                    stats.altMaxHp -= 300;
                    if (stats.altMaxHp < stats.altHp) {
                        stats.altHp = stats.altMaxHp;
                    }
                } else {
                    stats.attack -= 100;
                    stats.agility -= 2;
                    stats.maxHp -= 300;
                    if (stats.maxHp < stats.hp) {
                        stats.hp = stats.maxHp;
                    }
                }
                break;
            }
            // Catalog id 31 is the last case. Indexes 26 to 28 (catalog ids 28 to 30) have no
            // case, like 23, and neither do negative values or values above 29, so for all of
            // these the method returns with no change.
            case 29: {
                if (isMain) {
                    stats.altDefense -= 80;
                    stats.altMaxMp -= 300;
                    stats.altAgility -= 2;
                    if (stats.altMaxMp < stats.altMp) {
                        stats.altMp = stats.altMaxMp;
                    }
                } else {
                    stats.defense -= 80;
                    stats.maxMp -= 300;
                    stats.agility -= 2;
                    if (stats.maxMp < stats.mp) {
                        stats.mp = stats.maxMp;
                    }
                }
                break;
            }
        }
    }

    /**
     * Equips an item of the main character and applies its bonuses.
     * Returns true for items not handled here.
     */
    @Override
    public final boolean equipMainItem(int item) {
        // A final local with no initial value: each branch assigns it exactly once, and the
        // compiler checks this before the return.
        final boolean result;
        switch (item) {
            // The first argument to effectLog.equipMain is 0 for catalog ids 2 to 5, 1 for ids 10
            // to 13 and 2 for id 22. The grouping runs weapons, armour, headgear.
            case 2: {
                effectLog.equipMain(0, item);
                // No record of what is already worn is kept here, so calling this twice with the
                // same id adds the bonus twice. Only removeEquipBonus with id minus two takes it
                // back.
                stats.attack += 70;
                result = false;
                break;
            }
            case 3: {
                effectLog.equipMain(0, item);
                stats.attack += 155;
                // Only the cap rises, and current MP is left where it was. With 400 of 400 MP, the
                // character has 400 of 450 after equipping.
                stats.maxMp += 50;
                result = false;
                break;
            }
            case 4: {
                effectLog.equipMain(0, item);
                stats.attack += 120;
                result = false;
                break;
            }
            case 5: {
                effectLog.equipMain(0, item);
                stats.attack += 500;
                stats.maxMp += 100;
                stats.strength += 1;
                result = false;
                break;
            }
            case 10: {
                effectLog.equipMain(1, item);
                stats.defense += 20;
                result = false;
                break;
            }
            case 11: {
                effectLog.equipMain(1, item);
                stats.defense += 50;
                result = false;
                break;
            }
            case 12: {
                effectLog.equipMain(1, item);
                stats.defense += 120;
                stats.maxHp += 50;
                result = false;
                break;
            }
            case 13: {
                effectLog.equipMain(1, item);
                stats.defense += 200;
                // This item raises constitution, which the level-up formulas in levelUp read. removeEquipBonus
                // case 11 takes the same 1 back off.
                stats.constitution += 1;
                stats.maxHp += 150;
                result = false;
                break;
            }
            case 22: {
                effectLog.equipMain(2, item);
                stats.attack += 50;
                stats.defense += 40;
                result = false;
                break;
            }
            // Alt-only gear, shared gear, consumables and ids 0 and 1 reach this branch. They
            // return true without touching stats or calling the log.
            default: {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Equips an item of the other character and applies its bonuses.
     * Returns true for items not handled here.
     */
    @Override
    public final boolean equipAltItem(int item) {
        // This mirrors equipMainItem for the alt character's weapons and armour. False means the item
        // was handled and true means it was not.
        final boolean result;
        // The first argument to effectLog.equipAlt is 0 for catalog ids 6 to 9, 1 for ids 14 to 17
        // and 2 for id 23.
        switch (item) {
            case 6: {
                effectLog.equipAlt(0, item);
                stats.altAttack += 55;
                result = false;
                break;
            }
            case 7: {
                effectLog.equipAlt(0, item);
                stats.altAttack += 100;
                result = false;
                break;
            }
            case 8: {
                effectLog.equipAlt(0, item);
                stats.altAttack += 120;
                stats.altMaxMp += 100;
                result = false;
                break;
            }
            case 9: {
                effectLog.equipAlt(0, item);
                stats.altAttack += 450;
                stats.altMaxMp += 200;
                stats.altStrength += 1;
                result = false;
                break;
            }
            case 14: {
                effectLog.equipAlt(1, item);
                stats.altDefense += 15;
                result = false;
                break;
            }
            case 15: {
                effectLog.equipAlt(1, item);
                stats.altDefense += 40;
                result = false;
                break;
            }
            case 16: {
                effectLog.equipAlt(1, item);
                // The two bonuses are added in the reverse order of the catalog text, but the
                // totals, +50 max HP and +100 defense, match removeEquipBonus case 14.
                stats.altMaxHp += 50;
                stats.altDefense += 100;
                result = false;
                break;
            }
            case 17: {
                effectLog.equipAlt(1, item);
                stats.altDefense += 180;
                stats.altConstitution += 1;
                stats.altMaxHp += 150;
                result = false;
                break;
            }
            case 23: {
                effectLog.equipAlt(2, item);
                stats.altDefense += 30;
                stats.altAttack += 40;
                result = false;
                break;
            }
            // Every main-only id, shared id and consumable lands here and leaves the stats
            // unchanged.
            default: {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Equips a shared item or uses a consumable on the character
     * selected by isFinished().
     */
    @Override
    public final void useItem(int item) {
        // There is no default branch. Ids 0 to 17, 22, 23, 25, 28 to 30 and 44 to 50 match no
        // case, so for them the method neither logs nor changes any stat.
        switch (item) {
            case 18: {
                // Shared headgear and accessories fit either character. The matching removal is
                // removeEquipBonus at this index minus two, using its inverted isMain flag.
                effectLog.equipShared(2, item);
                if (isFinished()) {
                    stats.attack += 50;
                } else {
                    stats.altAttack += 50;
                }
                break;
            }
            case 19: {
                effectLog.equipShared(2, item);
                if (isFinished()) {
                    stats.defense += 25;
                } else {
                    stats.altDefense += 25;
                }
                break;
            }
            case 20: {
                effectLog.equipShared(2, item);
                if (isFinished()) {
                    // Only the cap rises, and current HP stays. With 1000 of 1000 HP, equipping
                    // gives 1000 of 1300, and removing it later gives 1000 of 1000 with no cut,
                    // because HP never passed the old max.
                    stats.maxHp += 300;
                } else {
                    stats.altMaxHp += 300;
                }
                break;
            }
            case 21: {
                effectLog.equipShared(2, item);
                if (isFinished()) {
                    // Agility gained here is taken back by removeEquipBonus case 19, so the two amounts
                    // must stay equal.
                    stats.agility += 1;
                } else {
                    stats.altAgility += 1;
                }
                break;
            }
            case 24: {
                // The log receives 3 for catalog ids 24, 26, 27 and 31, and 2 for ids 18 to 21.
                effectLog.equipShared(3, item);
                if (isFinished()) {
                    stats.strength += 2;
                    stats.maxMp += 200;
                } else {
                    stats.altStrength += 2;
                    stats.altMaxMp += 200;
                }
                break;
            }
            case 26: {
                effectLog.equipShared(3, item);
                if (isFinished()) {
                    // Constitution feeds levelUp. While this is worn, each level-up grants 20 more
                    // max HP, 10 more max MP and 2 more defense than it would without it.
                    stats.constitution += 2;
                    stats.maxHp += 300;
                } else {
                    stats.altConstitution += 2;
                    stats.altMaxHp += 300;
                }
                break;
            }
            case 27: {
                effectLog.equipShared(3, item);
                if (isFinished()) {
                    stats.maxHp += 300;
                    stats.attack += 100;
                    stats.agility += 2;
                } else {
                    stats.altMaxHp += 300;
                    stats.altAttack += 100;
                    stats.altAgility += 2;
                }
                break;
            }
            case 31: {
                effectLog.equipShared(3, item);
                if (isFinished()) {
                    stats.maxMp += 300;
                    stats.defense += 80;
                    stats.agility += 2;
                } else {
                    stats.altDefense += 80;
                    stats.altMaxMp += 300;
                    stats.altAgility += 2;
                }
                break;
            }
            case 32: {
                // Consumables 32 to 43 call consumeItem with no argument, unlike the equip cases.
                // Each adds a fixed amount and then clamps. For example, HP at 900 of 1000 plus
                // 350 gives 1250, which is cut to 1000.
                effectLog.consumeItem();
                if (isFinished()) {
                    stats.hp += 180;
                    // The clamp runs after the add, so a heal never leaves HP above the max. An
                    // amount larger than the gap is simply lost.
                    if (stats.hp > stats.maxHp) {
                        stats.hp = stats.maxHp;
                    }
                } else {
                    stats.altHp += 180;
                    if (stats.altHp > stats.altMaxHp) {
                        stats.altHp = stats.altMaxHp;
                    }
                }
                break;
            }
            case 33: {
                effectLog.consumeItem();
                if (isFinished()) {
                    stats.hp += 350;
                    if (stats.hp > stats.maxHp) {
                        stats.hp = stats.maxHp;
                    }
                } else {
                    stats.altHp += 350;
                    if (stats.altHp > stats.altMaxHp) {
                        stats.altHp = stats.altMaxHp;
                    }
                }
                break;
            }
            case 34: {
                effectLog.consumeItem();
                if (isFinished()) {
                    stats.hp += 500;
                    if (stats.hp > stats.maxHp) {
                        stats.hp = stats.maxHp;
                    }
                } else {
                    stats.altHp += 500;
                    if (stats.altHp > stats.altMaxHp) {
                        stats.altHp = stats.altMaxHp;
                    }
                }
                break;
            }
            case 35: {
                effectLog.consumeItem();
                if (isFinished()) {
                    stats.hp += 1000;
                    if (stats.hp > stats.maxHp) {
                        stats.hp = stats.maxHp;
                    }
                } else {
                    stats.altHp += 1000;
                    if (stats.altHp > stats.altMaxHp) {
                        stats.altHp = stats.altMaxHp;
                    }
                }
                break;
            }
            case 36: {
                effectLog.consumeItem();
                if (isFinished()) {
                    stats.hp += 1200;
                    if (stats.hp > stats.maxHp) {
                        stats.hp = stats.maxHp;
                    }
                } else {
                    stats.altHp += 1200;
                    if (stats.altHp > stats.altMaxHp) {
                        stats.altHp = stats.altMaxHp;
                    }
                }
                break;
            }
            case 37: {
                effectLog.consumeItem();
                if (isFinished()) {
                    stats.hp += 2500;
                    if (stats.hp > stats.maxHp) {
                        stats.hp = stats.maxHp;
                    }
                } else {
                    stats.altHp += 2500;
                    if (stats.altHp > stats.altMaxHp) {
                        stats.altHp = stats.altMaxHp;
                    }
                }
                break;
            }
            case 38: {
                // Ids 38 to 42 restore MP instead of HP and use the same add-then-clamp pattern
                // against the MP cap.
                effectLog.consumeItem();
                if (isFinished()) {
                    stats.mp += 50;
                    if (stats.mp > stats.maxMp) {
                        stats.mp = stats.maxMp;
                    }
                } else {
                    stats.altMp += 50;
                    if (stats.altMp > stats.altMaxMp) {
                        stats.altMp = stats.altMaxMp;
                    }
                }
                break;
            }
            case 39: {
                effectLog.consumeItem();
                if (isFinished()) {
                    stats.mp += 130;
                    if (stats.mp > stats.maxMp) {
                        stats.mp = stats.maxMp;
                    }
                } else {
                    stats.altMp += 130;
                    if (stats.altMp > stats.altMaxMp) {
                        stats.altMp = stats.altMaxMp;
                    }
                }
                break;
            }
            case 40: {
                effectLog.consumeItem();
                if (isFinished()) {
                    stats.mp += 250;
                    if (stats.mp > stats.maxMp) {
                        stats.mp = stats.maxMp;
                    }
                } else {
                    stats.altMp += 250;
                    if (stats.altMp > stats.altMaxMp) {
                        stats.altMp = stats.altMaxMp;
                    }
                }
                break;
            }
            case 41: {
                effectLog.consumeItem();
                if (isFinished()) {
                    stats.mp += 500;
                    if (stats.mp > stats.maxMp) {
                        stats.mp = stats.maxMp;
                    }
                } else {
                    stats.altMp += 500;
                    if (stats.altMp > stats.altMaxMp) {
                        stats.altMp = stats.altMaxMp;
                    }
                }
                break;
            }
            case 42: {
                effectLog.consumeItem();
                if (isFinished()) {
                    stats.mp += 1000;
                    if (stats.mp > stats.maxMp) {
                        stats.mp = stats.maxMp;
                    }
                } else {
                    stats.altMp += 1000;
                    if (stats.altMp > stats.altMaxMp) {
                        stats.altMp = stats.altMaxMp;
                    }
                }
                break;
            }
            case 43: {
                effectLog.consumeItem();
                // Id 43 restores both pools, each clamped against its own cap, so a full HP bar
                // does not stop the MP part from applying.
                if (isFinished()) {
                    stats.hp += 1500;
                    if (stats.hp > stats.maxHp) {
                        stats.hp = stats.maxHp;
                    }
                    stats.mp += 1500;
                    if (stats.mp > stats.maxMp) {
                        stats.mp = stats.maxMp;
                    }
                } else {
                    stats.altHp += 1500;
                    if (stats.altHp > stats.altMaxHp) {
                        stats.altHp = stats.altMaxHp;
                    }
                    stats.altMp += 1500;
                    if (stats.altMp > stats.altMaxMp) {
                        stats.altMp = stats.altMaxMp;
                    }
                }
                break;
            }
        }
    }

    /**
     * No condition is checked: this override always returns true.
     */
    @Override
    public final boolean canClose() {
        return true;
    }

    /**
     * Fills the crafting list: item names, descriptions with materials
     * and item indexes.
     */
    @Override
    public final void fillRecipeList() {
        // Three parallel arrays of 19 entries each. The int array holds catalog ids, not positions
        // in this list: the first entry is id 37 and the fourteenth is id 5. Each description
        // repeats the catalog text and then adds a materials section after the type tag.
        showDialogChoices(new String[]{ "再生散", "玲珑丹", "雷鸣石", "嗜血珠", "软灵玉",
                        "佛舍利", "太虚丹", "玉刚酒", "烈火酒", "破甲丹", "寸心丹", "飞云丹", "无依丹", "昆吾刀", "乾坤杖",
                        "白龙铠", "幻云甲", "武神盔", "炽天盔" },
                new String[]{ "<再生散>/使濒死之人再生之药。/生命值+2500/价格：1500/[药品]/练制材料：/生辰草1个。/行军散1个。*",
                        "<玲珑丹>/使人恢复如初的金丹。/生命值+1500/真气值+1500/价格：2000/[药品]/练制材料：/灵归散1个。/丹砂1个。*",
                        "<雷鸣石>/兵穿山岭，声似雷鸣。/价格：5000/[灵石]/练制材料：/飞火石1个。/无双戒1个。*",
                        "<嗜血珠>/魔由心生，嗜凶残虐。/价格：5000/[灵石]/练制材料：/八卦石1个。/磐紋玉1个。*",
                        "<软灵玉>/软玉生津，裨神益脉。/生命上限+300/攻击+100/敏捷+2/价格：9999/[法器]/[古神器]/练制材料：/雷鸣石1个。/嗜血珠1个。/太虚丹1个。*",
                        "<佛舍利>/心念如一，身守一方。/真气上限+300/防御+80/敏捷+2/价格：9999/[法器]/[古神器]/练制材料：/嗜血珠1个。/雷鸣石1个。/玉刚酒1个。*",
                        "<太虚丹>/极其罕有的疗伤圣药。/全体生命+50%/全体真气+50%/价格：3000/[秘制仙丹]/练制材料：/飞火石1个。/草药1个。*",
                        "<玉刚酒>/使肉身坚硬如铁的酒。/3回合内全体防御+50%/价格：3000/[秘制仙丹]/练制材料：/飞火石1个。/酒1个。*",
                        "<烈火酒>/使全身气力倍增的酒。/3回合内全体攻击+50%/价格：3000/[秘制仙丹]/练制材料：/飞火石1个。/龙角散1个。*",
                        "<破甲丹>/服用后力可穿石的药。/3回合内全体暴击率+50%/价格：3000/[秘制仙丹]/练制材料：/八卦石1个。/丹砂1个。*",
                        "<寸心丹>/服用后感官敏锐的药。/3回合内全体闪避率+50%/价格：3000/[秘制仙丹]/练制材料：/八卦石1个。/人参1个。*",
                        "<飞云丹>/服用后健步如飞的药。/3回合内全体速度+50%/价格：3000/[秘制仙丹]/练制材料：/八卦石1个。/窃仙草1个。*",
                        "<无依丹>/服后百邪不侵的金丹。/3回合内全体异常状态免疫。/价格：3000/[秘制仙丹]/练制材料：/雷鸣石1个。/仙人酒1个。*",
                        "<昆吾刀>/可以切金断玉的宝刀。/攻击+500/真气上限+100/力量+1/价格：9999/[武器]/[王辅熙专用]/[古神器]/练制材料：/雷鸣石1个。/百辟刀1个。/嗜血珠1个。*",
                        "<乾坤杖>/圣门至宝，威力无比。/攻击+450/真气上限+200/力量+1/价格：9999/[武器]/[小鹤专用]/[古神器]/练制材料：/嗜血珠1个。/七圣杖1个。/雷鸣石1个。*",
                        "<白龙铠>/白银打造的龙纹战甲。/防御+200/生命上限+150/体质+1/价格：9999/[防具]/[王辅熙专用] /[古神器]/练制材料：/雷鸣石1个。/细鳞甲1个。/嗜血珠1个。*",
                        "<幻云甲>/神秘材料制成的战甲。/防御+180/生命上限+150/体质+1/价格：9999/[防具]/[小鹤专用] /[古神器]/练制材料：/嗜血珠1个。/白蛟甲1个。/雷鸣石1个。*",
                        "<武神盔>/火为武神，干戈尽敛。/攻击+50/防御+40/价格：9999/[头饰]/[王辅熙专用] /[古神器]/练制材料：/雷鸣石1个。/定天盔1个。/嗜血珠1个。*",
                        "<炽天盔>/烈焰飚火，光明炽然。/攻击+40/防御+30/价格：9999/[头饰]/[小鹤专用] /[古神器]/练制材料：/嗜血珠1个。/风驰盔1个。/雷鸣石1个。*" },
                new int[]{ 37, 43, 25, 30, 27, 31, 44, 45, 46, 47, 48, 49, 50, 5, 9, 13, 17,
                        22, 23 });

        // showDialog is called once for each recipe name, in the same order as the list above.
        showDialog("再生散");
        showDialog("玲珑丹");
        showDialog("雷鸣石");
        showDialog("嗜血珠");
        showDialog("软灵玉");
        showDialog("佛舍利");
        showDialog("太虚丹");
        showDialog("玉刚酒");
        showDialog("烈火酒");
        showDialog("破甲丹");
        showDialog("寸心丹");
        showDialog("飞云丹");
        showDialog("无依丹");
        showDialog("昆吾刀");
        showDialog("乾坤杖");
        showDialog("白龙铠");
        showDialog("幻云甲");
        showDialog("武神盔");
        showDialog("炽天盔");
        // Runs once, after all 19 recipes have been added.
        markDirty();
    }

    /**
     * Returns the quest hint for the current story progress, or null if there is none.
     */
    @Override
    public final String getQuestHint() {
        // The hint is keyed on getStep() values. Any value without a case, including steps
        // between the listed ones, returns null, so callers must handle null.
        String result = null;
        // The cases rise in step order and cover 16 step values, the lowest 1 and the highest 35.
        // Each case only assigns the text, so the method has no other effects.
        switch (getStep()) {
            case 1: {
                result = "若是受伤可不好了，先去药铺向李药师要一点药材吧。";
                break;
            }
            case 2: {
                result = "在镇内各处探索，寻找僵尸的出现地点。";
                break;
            }
            case 4: {
                result = "进入废屋内的秘道，查找僵尸出现的原因。";
                break;
            }
            case 7: {
                result = "怪物已经被解决，僵尸应该不会继续出现，暂时先离开秘道吧。";
                break;
            }
            case 8: {
                result = "已经探明了僵尸的来源，立刻回府向王忠嗣汇报发现。";
                break;
            }
            case 11: {
                result = "去镇外的军营向周将军邀请援军。";
                break;
            }
            case 13: {
                result = "商人刘泰和他的小孩因故失散了，去林中帮他寻找小孩的下落。";
                break;
            }
            case 15: {
                result = "因小孩的事情耽搁不少时间，尽快去军营向周将军邀请援军。";
                break;
            }
            case 20: {
                result = "速去崇明观打探敌人行踪。";
                break;
            }
            case 22: {
                result = "根据白鹤的指引，在林中寻找赤龙窟入口。";
                break;
            }
            case 23: {
                result = "进洞一探究竟。";
                break;
            }
            case 26: {
                result = "回到废屋中的秘道去消灭重生的狂噬。";
                break;
            }
            case 28: {
                result = "已经断绝了牛魔王的邪气来源，再次回到赤龙窟跟牛魔王一决胜负。";
                break;
            }
            case 30: {
                result = "进入赤龙窟深处，寻找对百姓威胁巨大的赤龙。";
                break;
            }
            case 32: {
                result = "赤龙可能出现在崇明观，尽快去阻止赤龙的行动。";
                break;
            }
            case 35: {
                result = "终于彻底破坏摩叶和吐蕃的计划了，回府向王忠嗣汇报一切吧。";
                break;
            }
        }
        // Returns the text chosen by the switch, or the initial null when getStep() matched no
        // case.
        return result;
    }
} // End of HeroCharacter
