/*
 * Drives an in-game menu with six tabs. A selector moves across the tab bar until one is opened,
 * then keys and painting go to the page object chosen by currentPage: stats, equipment, settings,
 * crafting, quest hint or system. Subclasses supply the game actions the pages call, and the game
 * pushes data in through setters that write straight into the page objects. All pages share one
 * image array with fixed slots. A close request made by onKey is acted on at the end of the next
 * paint, which resets all page state.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public abstract class MenuScreen{
	public InfoPanel stats;
	public EquipPanel itemPage;
	public SettingsPage settingsPage;
	public CraftPanel effectLog;
	public DialogBox dialog;
	public MainMenu systemPage;
	public Image[] images;
	private byte blinkFrame;
	private int cursorBaseX=2;
	private int cursorIndex=0;
	public boolean menuOpen;
	public boolean closeRequested;
	private byte cursorFrame;
	private int currentPage;
	public Game game;

	public MenuScreen(Game g) {
		game=g;
		stats=new InfoPanel(this);
		itemPage=new EquipPanel(this);
		settingsPage=new SettingsPage(this);
		effectLog=new CraftPanel(this);
		dialog=new DialogBox(this);
		systemPage=new MainMenu(this);
		// Slots 5, 13, 15 and 16 are never loaded. The draw helpers use fixed slots: 11 titles, 14
		// messages, 2 small icons, 12 page tabs, 3 cursor, 1 selector, 10 tab labels and 0 panel.
		images=new Image[17];
		try {
			images[11] = Image.createImage("/ui/word.png");
			images[7] = Image.createImage("/ui/icon1.png");
			images[2] = Image.createImage("/ui/icon.png");
			images[4] = Image.createImage("/ui/pr.png");
			images[6] = Image.createImage("/ui/num.png");
			images[8] = Image.createImage("/ui/nump.png");
			images[9] = Image.createImage("/ui/gb1.png");
			images[14]=Image.createImage("/ui/word2.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		loadMenuImages();
	}

	/**
	 * Loads slots 0, 1, 3, 10 and 12. Slots 1, 3, 10 and 12 are the ones unloadOptionalImages
	 * empties.
	 */
	public final void loadMenuImages() {
		try {
			images[0] =Image.createImage("/ui/bei.png");
			images[1] =Image.createImage("/ui/gb.png");
			images[3] =Image.createImage("/ui/ch.png");
			images[10]=Image.createImage("/ui/att.png");
			images[12] =Image.createImage("/ui/pre.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keeps slot 0 and the eight slots loaded in the constructor. Slots 1, 3, 10 and 12 stay null
	 * until loadMenuImages runs again.
	 */
	public final void unloadOptionalImages() {
		for (int i = 0; i < images.length; ++i) {
			if (i != 11 
					&& i != 7
					&& i != 2
					&& i != 4
					&& i != 6
					&& i != 8
					&& i != 9
					&& i != 14
					&& i != 0) {
				images[i] = null;
			}
		}
	}

	/**
	 * Tabs are 29-pixel cells in images[12], picked by shifting the image left by 29*page; page 2,
	 * for example, draws the image at x-58. Page 8 gets a 47-pixel clip to show a wider cell, and
	 * screen type 1 raises the tab by 7.
	 */
	public final void drawPageTab(Graphics g, int x, int y, int page) {
		if (GameMidlet.screenType == 1) y -= 7; 
		if (page == 8) {
			g.setClip(x, y, 47, 18);
			g.drawImage(images[12], x - 29 * page, y, 20);
		} else {
			g.setClip(x, y, 29, 18);
			g.drawImage(images[12], x - 29 * page, y, 20);
		}
		g.setClip(0,0,240,320);
	}

	/**
	 * Rows in images[11] are 13 pixels high, so row 3 shifts the image up by 39 and only that row
	 * shows in the 49x13 clip.
	 */
	public final void drawTitle(Graphics graphics, int x, int y, int row) {
		graphics.setClip(x, y, 49, 13);
		graphics.drawImage(images[11], x, y - (13 * row), 20);
		graphics.setClip(0,0,240,320);
	}
	
	/**
	 * Same row scheme as drawTitle, but with images[14] and a 55-pixel width.
	 */
	public final void drawMessage(Graphics graphics, int x, int y, int row) {
		graphics.setClip(x, y, 55, 13);
		graphics.drawImage(images[14], x, y - (13 * row), 20);
		graphics.setClip(0,0,240,320);
	}

	/**
	 * blinkFrame cycles 0 to 3: frames 0-1 draw at x and 2-3 at x+2. It only advances while a page
	 * is open, so the cursor is still while the tab bar has focus.
	 */
	public final void drawCursor(Graphics graphics, int x, int y) {
		if (blinkFrame >= 0 && blinkFrame < 2) {
			graphics.drawImage(images[3], x, y, 20);
		} else if (blinkFrame >= 2 && blinkFrame < 4) {
			graphics.drawImage(images[3], x + 2, y, 20);
		}
		if(!menuOpen) {
			return;
		}
		if (blinkFrame++ == 3) {
			blinkFrame = 0;
		}
	}

	public final void drawSmallIcon(Graphics g, int x, int y, int id) {
		g.setClip(x, y, 15, 15);
		g.drawImage(images[2], x - id * 15, y, 20);
		g.setClip(0,0,240,320);
	}

	/**
	 * Returns each page to its starting cursor and mode, and sets effectLog.mode to 59, which
	 * isFinished reads as done. It also clears the dialog text so DialogBox rebuilds it, and
	 * clears game.menuActive. menuOpen and storyStep are left as they are.
	 */
	public final void resetState() {
		cursorIndex=0;
		itemPage.equipFocus=false;
		itemPage.cursor=0;stats.detailsShown=false;
		settingsPage.dirty=false;
		settingsPage.page=0;
		effectLog.mode=59;
		effectLog.inventory.cursorX=10;
		effectLog.inventory.cursorY=42;
		effectLog.inventory.index=0;
		effectLog.inventory.scroll=0;
		effectLog.inventory.heldIndex=-1;
		settingsPage.subIndex=0;game.menuActive=false;
		dialog.text=null;
		systemPage.menuPage=0;currentPage=0;
	}

	/**
	 * With no page open, -7 requests closing and other keys move the selector. With a page open,
	 * -7 leaves the page except on pages 3 and 5, and the key is still passed on to the page. Page
	 * 4 has no handler, so there -7 only closes it.
	 */
	public final void onKey(int key) {
		if(!menuOpen) {
			if(key==-7) {
				closeRequested=true;
				return;
			}
			handleNavigation(key);
			return;
		} else if(key==-7
				&&currentPage!=3
				&&currentPage!=5){
			menuOpen=false;
		}
		switch (currentPage) {
			case 0:
				stats.handleKey(key);
				break;
			case 1:
				itemPage.handleKey(key);
				break;
			case 2:
				settingsPage.handleKey(key);
				break;
			case 3:
				effectLog.onKey(key);
				break;
			case 5:
				systemPage.handleKey(key);
			default:
		}
	}

	/**
	 * Confirm keys (-5, -6, 53) open the tab under the selector. Opening a different tab than last
	 * time resets the settings sub-index and inventory scroll.
	 */
	private void handleNavigation(int key) {
		switch(key) {
			case -5:
			case -6:
			case 53:
			if (cursorIndex != currentPage) {
				settingsPage.subIndex=0;
				effectLog.inventory.scroll=0;
			}
			menuOpen=true;
			currentPage=cursorIndex;
			break;
				
			// Left and right wrap the selector across six tabs, 0 to 5 and back.
			case -3:
			case 52:
				--cursorIndex;
				if(cursorIndex<0) {
					cursorIndex=5;
					return;
				}
				break;

			case -4:
			case 54:
				++cursorIndex;
				if(cursorIndex>5) {
					cursorIndex=0;
					return;
				}
				break;
		}
	}

	public abstract void levelUp(int choice);
	
	public abstract void removeEquipBonus(boolean alt,int itemIndex);

	public abstract boolean equipMainItem(int item);

	public abstract boolean equipAltItem(int item);

	public abstract void useItem(int item);

	public abstract boolean canClose();

	public abstract void fillRecipeList();

	public abstract String getQuestHint();

	public final void paint(Graphics graphics) {
		int addx=0,addy=0;
		if(GameMidlet.screenType==2){
			addx=32;addy=50;
		}
		UiPainter.drawPanelFrame(graphics,images[0]);
		UiPainter.drawTabRow(graphics);
		// Every clip lands 75 pixels into images[10], and the y offset steps 13 pixels per tab, so
		// tab n shows row n of the label image. Clip x goes 5, 33, 61 and so on in 28-pixel steps.
		graphics.setClip(5+addx,5+addy,25,13);
		graphics.drawImage(images[10], -25*2-20+addx, 5+addy, 20);
		graphics.setClip(33+addx,5+addy,25,13);
		graphics.drawImage(images[10], -25-17+addx, 5-13+addy, 20);
		graphics.setClip(61+addx,5+addy,25,13);
		graphics.drawImage(images[10], 0-14+addx, 5-26+addy, 20);
		graphics.setClip(89+addx,5+addy,25,13);
		graphics.drawImage(images[10], 25-11+addx, 5-39+addy, 20);
		graphics.setClip(117+addx,5+addy,25,13);
		graphics.drawImage(images[10], 25*2-8+addx, 5-52+addy, 20);
		graphics.setClip(145+addx,5+addy,25,13);
		graphics.drawImage(images[10], 25*3-5+addx, 5-65+addy, 20);
		
		// The 28-pixel step per tab matches the label spacing above.
		drawSelector(graphics, cursorBaseX+(cursorIndex*28)+addx, 3+addy);
		switch (currentPage) {
			case 0:
				stats.paint(graphics);
				break;

			case 1:
				itemPage.paint(graphics);
				break;

			case 2:
				settingsPage.paint(graphics);
				break;

			case 3:
				effectLog.paint(graphics);
				break;
				
			case 5:
				systemPage.paint(graphics);
				break;
				
			case 4:
				dialog.drawText(graphics);
				break;
			default:
		}
		// Done after drawing, so the reset takes effect from the next frame.
		if (closeRequested) {
			resetState();
			closeRequested=false;
		}
	}

	/**
	 * Same four-frame cycle as drawCursor, but frames 2-3 show the second 32-pixel cell of
	 * images[1]. It advances only while no page is open, the opposite of drawCursor.
	 */
	private void drawSelector(Graphics g, int i, int j) {
		g.setClip(i, j, 32, 17);
		if (cursorFrame >= 0 && cursorFrame < 2) {
			g.drawImage(images[1], i, j, 20);
		} else if (cursorFrame >= 2 && cursorFrame < 4) {
			g.drawImage(images[1], i - 32, j, 20);
		}
		if(!menuOpen) {
			if (cursorFrame++ == 3) {
				cursorFrame = 0;
			}
		}
		g.setClip(0,0,240,320);
	}

	/**
	 * Digit d sits at x 7*d in img. Digits are drawn from the last one leftwards, 6 pixels apart.
	 * align shifts the start by 6*(len-1) so the number begins at x; without it, the last digit
	 * sits at x. Example: n=42 with align gives skew 6, so 2 is drawn at x+6 and 4 at x. Zero
	 * draws cell 0 directly, and a negative n reaches the loop with negative digits.
	 */
	public final void drawNumber(Image img, Graphics g, int n, int x, int y, boolean align) {
		if(n!=0){
			int nc=n;
			int len=String.valueOf(n).length();
			int skewX=0;
			if(align){
				skewX=7*(len-1)-(len-1);
			}
			for(int i=0;i<len;++i){
				drawImageClipped(g,img,7*(nc%10),0,x+skewX-i*7+i,y,7,8);
				nc/=10;
			}
		}else{
			g.setClip(x, y, 7, 8);
			g.drawImage(img, x, y, 20);
			g.setClip(0,0,240,320);
		}
	}
	
	/**
	 * Shows the w x h region of img at clipX,clipY on screen at x,y, by clipping and shifting the
	 * whole image.
	 */
	private static void drawImageClipped(Graphics g, Image img, int clipX, int clipY, int x, int y, int w, int h){
		g.setClip(x,y,w,h);
		g.drawImage(img, x-clipX, y-clipY, 20);
		g.setClip(0,0,240,320);
	}

	/**
	 * Releases the inventory and, when present, the crafting list before dropping the pages.
	 * systemPage and game stay set.
	 */
	public final void dispose() {
		stats=null;
		settingsPage=null;
		itemPage=null;
		effectLog.inventory.release();
		effectLog.inventory = null;
		if (effectLog.crafting != null) {
			effectLog.crafting.release();
			effectLog.crafting=null;
		}
		effectLog=null;
		dialog=null;
		for (int i = 0; i < images.length; ++i) {
			images[i] = null;
		}
	}

	/**
	 * Argument order maps to level, exp, next exp, hp, max hp, mp, max mp, attack, defense,
	 * constitution, strength, agility.
	 */
	public final void setMainPageData(int p1, int p2, int p3, int p4, int p5,
			int p6, int p7, int p8, int p9, int p10, int p11, int p12) {
		stats.level = p1;
		stats.exp = p2;
		stats.nextExp = p3;
		stats.hp = p4;
		stats.maxHp = p5;
		stats.mp = p6;
		stats.maxMp = p7;
		stats.attack = p8;
		stats.defense = p9;
		stats.constitution = p10;
		stats.strength = p11;
		stats.agility = p12;
	}

	/**
	 * Writes the alt stats values. setMainPageData() writes the plain set.
	 */
	public final void setSettingsPageData(int p1, int p2, int p3, int p4, int p5,
			int p6, int p7, int p8, int p9, int p10, int p11, int p12) {
		stats.altLevel = p1;
		stats.altExp = p2;
		stats.altNextExp = p3;
		stats.altHp = p4;
		stats.altMaxHp = p5;
		stats.altMp = p6;
		stats.altMaxMp = p7;
		stats.altAttack = p8;
		stats.altDefense = p9;
		stats.altConstitution = p10;
		stats.altStrength = p11;
		stats.altAgility = p12;
	}

	/**
	 * Stores the value in stats.gold.
	 */
	public final void setMainPageTimer(int timer) {
		stats.gold=timer;
	}

	/**
	 * Copies element by element into a new array, so later writes to the caller's array do not
	 * reach the page.
	 */
	public final void setItemNames(String[] array) {
		itemPage.itemNames= new String[array.length];
		for(int i=0;i<array.length;++i){
			itemPage.itemNames[i]=array[i];
		}
	}

	public final void setSettingsCursor(int v) {
		settingsPage.cursor=v;
	}
	
	public final void setSettingsIndex(int v) {
		settingsPage.index=v;
	}

	public final void setSettingsNames(String[] array) {
		settingsPage.names= new String[array.length];
		for(int i=0;i<array.length;++i){
			settingsPage.names[i]=array[i];
		}
	}
	/**
	 * showMessage and showChoices feed the inventory list. showDialog, showDialogChoices and
	 * markDirty work on the crafting list.
	 */
	public final void showMessage(String msg){
		effectLog.inventory.add(msg);
	}
	public final void showChoices(String[] options,String[] hints,int[] orders){
		effectLog.inventory.setItems(options,hints,orders);
	}
	public final void setBusy(boolean busy){
		effectLog.canBeginSelect=busy;
	}
	public final void showDialog(String msg){
		// Needs effectLog.crafting to be non-null. dispose() sets it to null.
		effectLog.crafting.add(msg);
	}
	public final void showDialogChoices(String[] options,String[] hints,int[] orders){
		effectLog.crafting.setItems(options, hints, orders);
	}
	public final void markDirty(){
		effectLog.crafting.dirty=true;
	}
	
	/**
	 * True once effectLog.mode is 59, the value resetState sets.
	 */
	public final boolean isFinished(){
		if(effectLog.mode==59){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * storyStep only grows through nextStep and is not reset by resetState.
	 */
	public final int getStep() {
		return dialog.storyStep;
	}

	public final void nextStep() {
		++dialog.storyStep;
	}
}
