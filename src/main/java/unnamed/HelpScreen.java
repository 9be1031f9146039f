/*
 * Help screen that fixes the base mode and fills the menu with three topics, their range pairs,
 * their labels and contact lines.
 */
package unnamed;

public final class HelpScreen extends BaseScreen {

	public HelpScreen(main.GameMidlet midlet, boolean fullScreen, boolean music, int entry) {
		super(midlet, fullScreen, music, entry);
	}

	public final void setModeTwo() {
		super.mode = 2;
	}
	
	public final void loadTopicCount() {
		menu.setTopicCount(3);
	}

	public final void loadTopicRanges() {
		// Both arrays have four slots, like the labels array whose slot 0 is null, so the topics
		// sit at indices 1 to 3.
		menu.setTopicRanges(new int[] { 0, 0, 106, 196 }, new int[] { 0, 200, 300, 500 });
	}

	public final void loadTopicLabels() {
		menu.setTopicLabels(new String[] { 
				null, "[操作说明]", "[练制介绍]", "[战斗方法]"
				});
	}

	public final void loadContactInfo() {
		menu.setContactInfo(new String[] { 
				"<发行商>", "蓝鲸互娱", "<开发商>", "青石工作室", "<客服电话>",
				"000-00000000", "<客服邮箱>", "service@studio.example"
				});
	}

}
