/*
 * Fills the shop-style menus. Each init method passes names and prices to initOptionGroup, then
 * gives the cursor the inherited optionNames, a detail string per item and a number per item. The
 * arrays are parallel by index, with six, sixteen and eight items in the three methods, so a new
 * item must be added to every array.
 */
package unnamed;

public final class ItemCatalog extends ChoiceMenu {

	public ItemCatalog(PlayScreen game, int menuType) {
		super(game, menuType);
	}
	
	public final void initMenuTwo() {
		initOptionGroup(new String[] { "草药", "生辰草", "龙角散", "酒", 
				"丹砂", "人参" }, new int[] { 200, 300, 500, 240, 450, 600 });
		
		// Detail fields are separated by slashes and end with '*'. The price in the text repeats
		// the price array by hand (200 for the first item), so both must change together.
		String[] detail = new String[] {
				"<草药>/山野随处可见的草药。/生命值+180/价格：200/[药品]*",
				"<生辰草>/服之起死回生的仙草。/生命值+350/价格：300/[药品]*",
				"<龙角散>/混杂了各种珍贵药草。/生命值+500/价格：500/[药品]*",
				"<酒>/民间所酿的寻常烈酒。/真气值+50/价格：240/[药品]*",				
				"<丹砂>/炼丹所需的重要材料。/真气值+130/价格：450/[药品]*",
				"<人参>/十分罕见的成形人参。/真气值+250/价格：600/[药品]*"				
		};
		
		// These numbers are matched to the names by position.
		int[] gnums = new int[] { 32, 33, 34, 38, 39, 40 };
	
		// setItems runs after initOptionGroup has been given the names, so this order is kept.
		cursor.setItems(optionNames, detail, gnums);
	}
	
	public final void initMenuThree() {
		initOptionGroup(new String[] { "凤仪刀", "唐陌刀", "百辟刀", "铁杖",
				"盈月杖", "七圣杖", "玄甲", "明光甲", "细鳞甲", "皂绢甲", "金缕衣", "白蛟甲", "战龙盔","镇岳盔", "定天盔", "风驰盔" }, 
				new int[] { 800, 1500, 3000, 500, 1200, 3000, 800, 1500, 5000, 500,
				1300, 4800, 2500, 2500, 3000, 3000 });
		
		// Lines end with one or two bracketed tags and may carry an extra stat, so the number of
		// slash fields varies by item.
		String[] detail = new String[] {
				"<凤仪刀>/唐军中仪仗用的长刀。/攻击+70/价格：800/[武器]/[王辅熙专用] *",
				"<唐陌刀>/实战时用的锋利大刀。/攻击+120/价格：1500/[武器]/[王辅熙专用]*",
				"<百辟刀>/百炼而成的辟邪宝刀。/攻击+155/真气上限+50/价格：3000/[武器]/[王辅熙专用]*",				
				"<铁杖>/铁制的法杖。/攻击+55/价格：500/[武器]/[小鹤专用]*",
				"<盈月杖>/杖头浑圆如月的法杖。/攻击+100/价格：1200/[武器]/[小鹤专用]*",
				"<七圣杖>/装饰七种法器的法杖。/攻击+120/真气上限+100/价格：3000/[武器]/[小鹤专用]*",
				"<玄甲>/唐朝军队常备的铁甲。/防御+20/价格：800/[防具]/[王辅熙专用]*",
				"<明光甲>/明光铁铠，所向无前。/防御+50/价格：1500/[防具]/[王辅熙专用]*",
				"<细鳞甲>/铁片编织的全身软铠。/防御+120/生命上限+50/价格：5000/[防具]/[王辅熙专用]*",				
				"<皂绢甲>/厚硬绢布织成的轻甲。/防御+15/价格：500/[防具]/[小鹤专用]*",
				"<金缕衣>/铜丝编织成的护身甲。/防御+40/价格：1300/[防具]/[小鹤专用]*",
				"<白蛟甲>/蛟皮缝制的全身皮甲。/防御+100/生命上限+50/价格：4800/[防具]/[小鹤专用]*",				
				"<战龙盔>/龙战于野，玄黄九州。/攻击+50/价格：2500/[头饰]*",
				"<镇岳盔>/镇岳尚方，四夷臣服。/防御+25/价格：2500/[头饰]*",
				"<定天盔>/以武定天，心唯将功。/生命上限+300/价格：3000/[头饰]*",
				"<风驰盔>/万里风驰，六军电扫。/敏捷+1/价格：3000/[头饰]*"
		};

		int[] gnums = new int[] { 2, 4, 3, 6, 7, 8, 10, 11, 12, 14, 15, 16, 18, 19, 20, 21 };
		
		cursor.setItems(optionNames, detail, gnums);
	}
	
	public final void initMenuOne() {
		initOptionGroup(new String[] { "行军散", "灵归散", "窃仙草", "仙人酒",	
				"飞火石", "八卦石",	"无双戒", "磐紋玉" }, new int[] { 800, 1000, 1200, 1800, 3000, 3000, 5000, 5000 });
		
		// The fifth and sixth entries have no effect line, only a price and a tag.
		String[] detail = new String[] {
				"<行军散>/军中常用的疗伤药粉。/生命值+1000/价格：800/[药品]*",				
				"<灵归散>/解除状态并能强气血。/生命值+1200/解除负面状态。/价格：1000/[药品]*",
				"<窃仙草>/吸收天地灵气的药草。/真气值+500/价格：1200/[药品]*",
				"<仙人酒>/对精神极具裨益的酒。/真气值+1000/价格：1800/[药品]*",				
				"<飞火石>/行如疾风，侵如讯火。/价格：3000/[灵石]*",
				"<八卦石>/纹生八卦，定神凝气。/价格：3000/[灵石]*",
				"<无双戒>/技艺无双，持戒独百。/力量+2/真气上限+200/价格：5000/[法器]*",
				"<磐紋玉>/嶷然对峙，坚若磐石。/体质+2/生命上限+300/价格：5000/[法器]*"
		};

		int[] gnums = new int[] { 35, 36, 41, 42, 28, 29, 24, 26 };
		
		cursor.setItems(optionNames, detail, gnums);

	}
}
