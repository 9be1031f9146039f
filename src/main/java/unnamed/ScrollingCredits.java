/*
 * Shows outlined text that appears over time on a striped background, with music. Each drawCredits
 * call reveals one more character every five calls and lays the text out in columns. After the '*'
 * marker it waits about 100 more calls, then sets game.exitRequested.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public abstract class ScrollingCredits{
	public String[] creditsText;
	public int textX=150;
	public int textY=20;
	public int visibleChars=0;
	public boolean finished;
	public int endDelay;
	public int tickCounter=0;
	public Game game;

	public ScrollingCredits(Game g) {
		// '/' starts a new column 20 pixels to the left, and '*' marks the end.
		creditsText=new String[] {"\u751f\u5982\u590f\u96e8\u70ab\u5f69\u971e/\u6b7b\u82e5\u79cb\u971c\u60c5\u6ee1\u6b87/\u671d\u9633\u521d\u5347\u5f64\u4e91\u98de/\u6708\u75d5\u901d\u53bb\u60c5\u6e3a\u832b*"};
		game=g;
		// Music starts as soon as the screen is built.
		game.music.load("sb",true);
		GameMidlet.playMusic();
	}

	public final void drawCredits(Graphics g) {
		g.setColor(0);
		// Starting at -1 fills the even rows 0, 2, 4 up to 438.
		for(int i=-1;i<440;++i){
			if(i%2==0){
				g.fillRect(0,i,240,1);
			}
		}
		drawText(new StringBuffer(creditsText[0]),g);
		if (finished && (endDelay++) > 100) {
			game.exitRequested = true;
		}
	}

	/**
	 * Four grey copies offset by one pixel, then the black character on top, form an outline.
	 */
	private static void drawOutlinedChar(char ch, Graphics g, int x, int y) {
		int shadowColor=0xCCCCCC;
		g.setColor(shadowColor);
		g.drawChar(ch,x + 1,y,Graphics.TOP|Graphics.LEFT);
		g.setColor(shadowColor);
		g.drawChar(ch,x - 1,y,Graphics.TOP|Graphics.LEFT);
		g.setColor(shadowColor);
		g.drawChar(ch,x,y + 1,Graphics.TOP|Graphics.LEFT);
		g.setColor(shadowColor);
		g.drawChar(ch,x,y - 1,Graphics.TOP|Graphics.LEFT);
		g.setColor(0);
		g.drawChar(ch,x,y,Graphics.TOP|Graphics.LEFT);
	}

	/**
	 * Characters stack downward by their width plus 3. A '/' is skipped and the following
	 * character starts the new column, so the slash uses up one visible slot.
	 */
	private void drawText(StringBuffer text, Graphics g) {
		int xo=0,yo=0;
		if((++tickCounter)%5==0)++visibleChars;
		for (int i = 0; i < visibleChars; ++i) {
			if (text.charAt(i) == '/') {
				xo-=20;
				yo=0;
				++i;
			}
			if (text.charAt(i) == '*') {
				finished = true;
				return;
			}
			drawOutlinedChar(text.charAt(i),g,textX + xo+50,textY + yo+40);
			yo+=GameMidlet.font.charWidth(text.charAt(i))+3;
		}
	}
	
	public final void releaseText() {
		creditsText=null;
	}
}
