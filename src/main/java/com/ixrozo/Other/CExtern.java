/*
 * Draws a title screen whose layers are picked by the bit flags in the static TITLE_MODE: a still
 * or scrolling background, a title image, falling snow, an optional menu image and then the menu.
 * create loads the title image and snow points for the flags set at that moment. TITLE_MODE and
 * its two parameters must therefore be set before create and kept the same for paint, which reads
 * them again on every frame.
 */
package com.ixrozo.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

public class CExtern {
	static public final int MODE_STILL_BACK = 1;
	static public final int MODE_TITLE = 2;
	static public final int MODE_SNOW = 4;
	static public final int MODE_4 = 8;
	static public final int MODE_5 = 16;
	
	/**
	 * Bit set of the MODE_ flags above; 0 draws only the still background and the menu.
	 */
	static public int TITLE_MODE = 0;
	static public int TITLE_MODEPARM = 0;
	static public int TITLE_MODEPARM1 = 0;
	
	boolean m_isOldMenuType = false;
	Image m_imgback;
	Image m_imgmenu;
	int m_defx;
	int m_defy;
	
	int TileX;
	Image m_imgtitle;
	
	private int MaxSnowSize = 15;
	BaseImage m_Snow;
	CSnowPoint[] m_SnowPoint;
	Menu menu;
	Manager m_manager;
	IStageDraw m_ui;
	public CExtern(Manager manager,IStageDraw ui){
		m_manager = manager;
		m_ui = ui;
	}
	public void Process(){
		
	}
	public boolean canControl(){
		return true;
	}
	public void create(Image imgback,Image imgmenu,Menu ptMenu,boolean isOldMenuType){
		m_imgback = imgback;
		m_imgmenu = imgmenu;
		menu = ptMenu;
		m_isOldMenuType = isOldMenuType;
		if ((TITLE_MODE & MODE_TITLE) == MODE_TITLE) {
		TileX = 0;
		m_imgtitle = Tool.createImage("/title.png");}

			if ((TITLE_MODE & MODE_SNOW) == MODE_SNOW) {
			// TITLE_MODEPARM1 is the snow count. A negative one (with MODE_TITLE, -1 also asks to centre
			// the title) keeps the default count.
			if (TITLE_MODEPARM1 >= 0) MaxSnowSize = TITLE_MODEPARM1;
		m_Snow = new BaseImage(Tool.createImage("/snow.png"),2);
		TileX = 0;
		m_SnowPoint = new CSnowPoint[MaxSnowSize];
		for (int i = 0;i < MaxSnowSize;i++){
			m_SnowPoint[i] = new CSnowPoint(m_Snow);
			m_SnowPoint[i].Init(2);
		}}
	}
	public void paint(Graphics g){
		int startx = 0;int starty = 0;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
        g.setColor(0);
        g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// TileX falls by 2 on each paint and goes back to 0 once it has moved a whole background
		// width, so with a 240-pixel image the cycle lasts 120 paints.
		if ((TITLE_MODE & MODE_TITLE) == MODE_TITLE && (TITLE_MODE & MODE_STILL_BACK) != MODE_STILL_BACK){
			 TileX -= 2;
			 ImageTools.drawImage(g, m_imgback, 120, 0,-TileX, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			 ImageTools.drawImage(g, m_imgback, 120 + TileX+m_imgback.getWidth(), 0, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			 if (Math.abs(TileX)>=m_imgback.getWidth()){
				 TileX = 0;
			 }
		}
		if ((TITLE_MODE & MODE_TITLE) == MODE_TITLE) {
			// -1 centres the title on that axis, and any other value is used as the offset. For
			// example, a 200-pixel title on a 240-pixel screen gets startx 20 and is drawn at x
			// 140, after the 120 added below.
			startx = TITLE_MODEPARM == -1 ? (Info.SCREEN_WIDTH - m_imgtitle.getWidth())/2 : TITLE_MODEPARM;
			starty = TITLE_MODEPARM1 == -1 ? (Info.SCREEN_HEIGHT - m_imgtitle.getHeight())/2 : TITLE_MODEPARM1;
		}
		// With snow, a loaded title is always centred across and placed at the top, overriding the
		// parameters above.
		if ((TITLE_MODE & MODE_SNOW) == MODE_SNOW) {
			if (m_imgtitle!=null){
				startx = (Info.SCREEN_WIDTH - m_imgtitle.getWidth())/2;
				starty = 0;
			}
		}
        if (TITLE_MODE == 0 || (TITLE_MODE & MODE_STILL_BACK) == MODE_STILL_BACK){
			g.drawImage(m_imgback,0, 0, 18);
		}
		if ((TITLE_MODE & MODE_TITLE) == MODE_TITLE) {
			g.drawImage(m_imgtitle,  120 + startx,starty, 18);
		}
		if ((TITLE_MODE & MODE_SNOW) == MODE_SNOW){
			// m_SnowPoint exists only if create ran with MODE_SNOW, so paint must use the same
			// TITLE_MODE.
			for (int i = 0;i < MaxSnowSize;i++){
				m_SnowPoint[i].Process();
				m_SnowPoint[i].paint(g);
			}
		}

		if (m_isOldMenuType){
			// A nonzero Tool position wins. Otherwise the one from setOldStylePos is used, moved 2
			// pixels up and left, so it is -2 if that was never called.
			int tx = Tool.m_TitleMenuX != 0 ? Tool.m_TitleMenuX : m_defx-2;
			int ty = Tool.m_TitleMenuY != 0 ? Tool.m_TitleMenuY : m_defy-2;
			g.drawImage(m_imgmenu, tx + 120, ty, 18);
		}
		menu.paint(m_ui, g, 0, 0);
	}
	public void setOldStylePos(int x,int y){
		m_defx = x;
		m_defy = y;
	}
}
