/*
 * Draws the quest-hint page of a MenuScreen: a bevelled panel, grid and page tab, then the hint
 * text character by character with wrapping.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class DialogBox {
	public MenuScreen screen;
	public int storyStep=0;
	public StringBuffer text;
	public DialogBox(MenuScreen screen) {
		this.screen=screen;
	}
	public final void drawText(Graphics g){
		// Built once from getQuestHint(). resetState() clears it so it is rebuilt.
		if(text==null){
			text=new StringBuffer(screen.getQuestHint()==null?"":screen.getQuestHint());
		}
		int addx=0,addy=0;
		// Screen type 2 shifts the tab and text by 32,50.
		if(GameMidlet.screenType==2){
			addx=32;addy=50;
		}
		UiPainter.drawBevelRect(g,39,98,162,117);
		UiPainter.drawEquipGrid(g,screen.images[0],9,50);
		g.setClip(0,0,240,320);
		screen.drawPageTab(g,139+addx,194+addy,0);
		int xo=0,yo=0;
		g.setColor(GameMidlet.textColor);
		for(int i=0;i<text.length();++i){
			g.drawChar(text.charAt(i),12+xo+addx,54+yo+addy,20);
			xo+=GameMidlet.font.charWidth(text.charAt(i));
			// Wraps only after a character has pushed the line past 140 pixels, so a line can run
			// up to one character wider.
			if(xo>140){
				yo+=GameMidlet.font.getHeight()+1;
				xo=0;
			}
		}
	}

}
