/*
 * Sets up portraits and picks what is said when the player talks to a character on the map.
 * loadStage hands a fixed group of portrait arrays to the inherited setPortraits, then calls
 * refresh for every numbered stage except stage 1. showDialogue rolls a random number from the
 * scene's engine and picks the speaker and the text from a switch on the caller's id. Some ids
 * also set shopId. Both methods write only into state inherited from MenuController.
 */
package unnamed;

public final class StoryDialogue extends MenuController {

    /**
     * Kept so that showDialogue can reach scene.engine.random; the same object is also passed to
     * the superclass constructor.
     */
    public MapScene scene;

    /**
     * The int and the scene go unchanged to MenuController, and the scene is also stored in this
     * class's own field.
     */
    public StoryDialogue(int i, MapScene mapScene) {
        super(i, mapScene);
        this.scene = mapScene;
    }

    /**
     * Ids that match no case (0, 2, 5, and so on) fall to default and change nothing. Every
     * matched case builds arrays of one length: for example, stage 7 passes 2, a zeroed int[2],
     * {0, 1}, two "h" names and two "n" names.
     */
    public final void loadStage(int stage) {
        switch (stage) {
            case 1:
                // The only case that skips refresh(), so whatever refresh does has not yet
                // happened for this portrait set when the method returns.
                setPortraits(6, new int[6], new int[]{0, 1, 2, 3, 4, 5}, new String[]{"h25", "h41", "h42", "h43", "h20", "h21"}, new String[]{"n12", "n17", "n18", "n19", "n15", "n20"});
                break;
            case 3:
                // new int[1] is passed twice here, so both int arrays hold a single 0, which
                // equals the {0} index list used by the longer cases.
                setPortraits(1, new int[1], new int[1], new String[]{"h11"}, new String[]{"n1"});
                refresh();
                break;
            case 4:
                setPortraits(1, new int[1], new int[1], new String[]{"h24"}, new String[]{"n12"});
                refresh();
                break;
            case 6:
                // The largest set, with seven entries; its index list runs 0 to 6.
                setPortraits(7, new int[7], new int[]{0, 1, 2, 3, 4, 5, 6}, new String[]{"h15", "h20", "h26", "h40", "h39", "h38", "h21"}, new String[]{"n5", "n15", "n8", "n21", "n22", "n23", "n24"});
                refresh();
                break;
            case 7:
                setPortraits(2, new int[2], new int[]{0, 1}, new String[]{"h27", "h20"}, new String[]{"n11", "n15"});
                refresh();
                break;
            case 55:
                setPortraits(1, new int[1], new int[1], new String[]{"h17"}, new String[]{"n7"});
                refresh();
                break;
            case 555:
                setPortraits(1, new int[1], new int[1], new String[]{"h37"}, new String[]{"n16"});
                refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Each case sets speakerEnd to speakerIndex + 1, so one speaker is chosen per call. Ids with
     * no case change no state and set no text.
     */
    public final void showDialogue(int man) {
        // pick one of three random lines
        int talk = Math.abs(scene.engine.random.nextInt() % 3);
        switch (man) {
            case 1:
                // Every three-way case tests talk against 0, 1 and 2, and talk is always one of
                // these, so one line is always chosen; each has a one-in-three chance.
                speakerIndex = 0;
                speakerEnd = 1;
                if (talk == 0) {
                    setText("但愿城内能尽快恢复安定。/*");
                } else if (talk == 1) {
                    setText("小的已经一夜未睡了，这时候还真难熬。/*");
                } else if (talk == 2) {
                    setText("好困，什么时候换班的能来？/*");
                }
                break;
            case 2:
                speakerIndex = 1;
                speakerEnd = 2;
                if (talk == 0) {
                    setText("看见我老伴了吗？昨晚一直没看到她。/*");
                } else if (talk == 1) {
                    setText("想不到一大把年纪还会遇上这等怪事，真够折腾的。/*");
                } else if (talk == 2) {
                    setText("唉，若能年轻几岁就可以拿起家伙跟怪物干上一架了。/*");
                }
                break;
            case 3:
                speakerIndex = 2;
                speakerEnd = 3;
                if (talk == 0) {
                    setText("怎…怎么办…要逃还是留下？/*");
                } else if (talk == 1) {
                    setText("昨晚走夜路真被吓破胆了，那些僵尸成群结队的冲过来。/*");
                } else if (talk == 2) {
                    setText("这地方真不太平，还是准备去别处做生意吧。/*");
                }
                break;
            case 4:
                speakerIndex = 3;
                speakerEnd = 4;
                if (talk == 0) {
                    setText("哼，危险当前，一个个却只想着逃跑，真是可耻！/*");
                } else if (talk == 1) {
                    setText("昨晚那群可恶的怪物，弄的城里到处都飘着臭味儿！/*");
                } else if (talk == 2) {
                    setText("老子亲手干掉了两个僵尸，也没那么可怕嘛。/*");
                }
                break;
            case 5:
                speakerIndex = 4;
                speakerEnd = 5;
                if (talk == 0) {
                    setText("在下奉命巡视镇内，看来白天不会有怪物在镇内出没。/*");
                } else if (talk == 1) {
                    setText("昨晚有不少百姓连夜逃出城了，怎么还不回来？/*");
                } else if (talk == 2) {
                    setText("城外据说白天也有怪物出没，公子小心。/*");
                }
                break;
            case 6:
                speakerIndex = 5;
                speakerEnd = 6;
                if (talk == 0) {
                    setText("最近边镇真不安宁，刚打败吐蕃又出现怪物肆虐。/*");
                } else if (talk == 1) {
                    setText("哼！那些什么怪物的我才不怕！/*");
                } else if (talk == 2) {
                    setText("我昨天亲手用这把刀杀死了一个僵尸呢！/*");
                }
                break;
            // Ids 7 and 9 run the same code, so they give the same speaker and the same three
            // lines.
            case 7:
            case 9:
                speakerIndex = 1;
                speakerEnd = 2;
                if (talk == 0) {
                    setText("城外危险，请公子小心。/*");
                } else if (talk == 1) {
                    setText("听百姓说城外有条怪蛇在伤人，但愿公子别遇上了。/*");
                } else if (talk == 2) {
                    setText("这次百姓们仓促逃跑，又遇上怪物回来，路上可能丢下不少财物。/*");
                }
                break;
            case 8:
                speakerIndex = 0;
                speakerEnd = 1;
                setText("我这儿有不少好东西，公子看看有什么想要的？/*");
                // shopId is set only in cases 8, 19 and 20 (values 1, 2 and 3). All other cases
                // leave it holding whatever it held before.
                shopId = 1;
                break;
            case 10:
                speakerIndex = 2;
                speakerEnd = 3;
                if (talk == 0) {
                    setText("大哥哥好厉害，等我长大也要和你一样。/*");
                } else if (talk == 1) {
                    setText("下次遇上怪物，还要大哥哥来救我！/*");
                } else if (talk == 2) {
                    setText("其实爹卖的物品价格都比进价高了十倍呢。/*");
                }
                break;
            case 11:
                speakerIndex = 3;
                speakerEnd = 4;
                if (talk == 0) {
                    setText("子曾经曰过：“大难当头，跑路为先。”这次却是无路可跑了。/*");
                } else if (talk == 1) {
                    setText("在这里靠士兵们保护似乎能安全些。/*");
                } else if (talk == 2) {
                    setText("昨晚丢了不少东西，回头可得慢慢寻回来才行。/*");
                }
                break;
            case 12:
                speakerIndex = 4;
                speakerEnd = 5;
                // Here and in cases 13 to 15 the second branch is a plain else, so talk values 1
                // and 2 both reach it. That gives a two-in-three chance against one-in-three for
                // the first line.
                if (talk == 0) {
                    setText("本想去山里弄点柴火，却遇上怪物，这可怎么办。/*");
                } else {
                    setText("唉，这样下去吃的都难着落了。/*");
                }
                break;
            case 13:
                speakerIndex = 5;
                speakerEnd = 6;
                if (talk == 0) {
                    setText("昨晚老伴没跟我跑出来，不知有没有出事。/*");
                } else {
                    setText("再遇上那些怪物，我这老腿可跑不动了。/*");
                }
                break;
            case 14:
                // The highest speakerIndex used in this method, giving the range 6 to 7.
                speakerIndex = 6;
                speakerEnd = 7;
                if (talk == 0) {
                    setText("适度游戏益脑，过度游戏伤身。/*");
                } else {
                    setText("感谢您支持正版游戏！/*");
                }
                break;
            case 15:
                speakerIndex = 0;
                speakerEnd = 1;
                if (talk == 0) {
                    setText("多亏公子镇压了这场叛乱，否则事态将会十分严重了。/*");
                } else {
                    setText("有王大人坐镇指挥，我们一定可以平息镇内动乱。/*");
                }
                break;
            case 16:
                speakerIndex = 1;
                speakerEnd = 2;
                // Cases 16, 17, 22 and 99 to 101 ignore talk and always show a single line,
                // although a random number was still drawn above.
                setText("在下负责保护周将军。/*");
                break;
            case 17:
                speakerIndex = 1;
                speakerEnd = 2;
                // Cases 16, 17 and 18 all use speakerIndex 1, the same as 2, 7 and 9, so different
                // ids can share one speaker slot.
                setText("军营重地，闲人免入！/*");
                break;
            case 18:
                speakerIndex = 1;
                speakerEnd = 2;
                if (talk == 0) {
                    setText("这里是河西镇外边防。/*");
                } else if (talk == 1) {
                    setText("唉，现在的人越来越看不起当兵的了。/*");
                } else if (talk == 2) {
                    setText("保家卫国，匹夫有责！/*");
                }
                break;
            case 19:
                speakerIndex = 0;
                speakerEnd = 1;
                setText("宝剑防身，丹药防命！公子您有什么需要？/*");
                shopId = 2;
                break;
            case 20:
                speakerIndex = 0;
                speakerEnd = 1;
                setText("刚进的武器宝刀，保证满意。/*");
                shopId = 3;
                break;
            case 21:
                speakerIndex = 0;
                speakerEnd = 1;
                if (talk == 0) {
                    setText("既然由我负责镇守此镇，一定不能出任何事情。/*");
                } else if (talk == 1) {
                    setText("这几天吐蕃动向也有些不明，若被他们趁虚而入就糟了。/*");
                } else if (talk == 2) {
                    setText("辅熙，记得别太勉强了，若有危险一定要回来。/*");
                }
                break;
            case 22:
                speakerIndex = 0;
                speakerEnd = 1;
                setText("那伙僵尸无比凶残，公子务必当心。/*");
                break;
            case 99:
                // Ids 99 to 101 each show a fixed parting line and do not touch shopId, so a shop
                // id set by an earlier call stays in place.
                speakerIndex = 0;
                speakerEnd = 1;
                setText("感谢惠顾，欢迎再来。/*");
                break;
            case 100:
                speakerIndex = 0;
                speakerEnd = 1;
                setText("公子走好，欢迎再来。/*");
                break;
            case 101:
                speakerIndex = 0;
                speakerEnd = 1;
                setText("欢迎下次光临。/*");
                break;
            // An unknown id leaves speakerIndex, speakerEnd and the text as an earlier call left
            // them.
            default:
                break;
        }
    }
}
