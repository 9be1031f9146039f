package unnamed;

public final class HelpScreen extends BaseScreen {

	public HelpScreen(main.GameMidlet m, boolean b1, boolean b2, int i) {
		super(m, b1, b2, i);
	}

	public final void setModeTwo() {
		super.mode = 2;
	}
	
	public final void setModeThree() {
		menu.setState(3);
	}

	/**
	 * Both arrays have four entries, matching the four label slots.
	 */
	public final void loadStatTable() {
		menu.setStats(new int[] { 0, 0, 106, 196 }, new int[] { 0, 200, 300, 500 });
	}

	public final void loadMenuLabels() {
		// Slot 0 stays null, so only slots 1 to 3 carry a label.
		menu.setLabels(new String[] { 
				null, "[操作说明]", "[练制介绍]", "[战斗方法]"
				});
	}

	public final void loadContactInfo() {
		// Entries alternate between a heading and its value.
		menu.setContactInfo(new String[] { 
				"<发行商>", "蓝鲸互娱", "<开发商>", "青石工作室", "<客服电话>",
				"000-00000000", "<客服邮箱>", "service@studio.example"
				});
	}

}
