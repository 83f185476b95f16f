/*
 * Keeps a scrollable menu over a Vector of Strings, Items or Characters. setObject loads the items
 * and measures the widest label. paint sizes the box and the visible window, then draws the frame,
 * the slider and the rows. update reads keys to move the cursor or report a choice. The window is
 * the shared first/last/select/m_size state, which calcRoll keeps around the selection after every
 * move or resize. setObject must run before paint or update, since both read the list without a
 * null check.
 */
package com.ixrozo.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;

import java.util.Vector;

public class CList
{
	private static final int DELAY = 5;
	private int downDelay;
	private Vector list;
	private int m_sHeight;
	private int m_sWidth;
	protected Object object;
	private int upDelay;
	/**
	 * first and last are the inclusive indices of the top and bottom visible rows. m_size is last
	 * minus first, one less than the visible row count, and stays -1 until paint has measured the
	 * box.
	 */
	protected int first = 0;
	protected int last = 0;
	public int select = 0;
	protected int m_size = -1;
	public int posleft = 0;
	public int postop = 0;
	private int lwidth = 0;
	private int m_nFrame = 0;
	private int max_width = 0;
	public boolean up = false;
	public boolean down = false;
	public boolean all = false;
	private boolean m_isDrawIcon = true;
	private boolean m_isAutoSize = false;
	private boolean m_isTileMode = false;
	private boolean m_isAnimate = false;
	private boolean m_hideScroll = false;
	private String m_ListTileName = "";
	private boolean isChange = false;
	/**
	 * animate is true while the box is still growing, and m_listheight is the box's current pixel
	 * height, which paint raises toward the full height.
	 */
	boolean animate = false;
	int m_listheight = 0;
	int[] offset = new int[3];

	public CList()
	{
		this._reset();
	}

	/**
	 * Tile mode is switched off here too, and setObject calls this, so setTileMode must be called
	 * after setObject. The list, the title, and the animation and scroll-hiding settings are kept.
	 */
	public void _reset()
	{
		this.m_listheight = 0;
		this.first = 0;
		this.last = 0;
		this.select = 0;
		this.m_size = -1;
		this.downDelay = 0;
		this.upDelay = 0;
		this.posleft = 0;
		this.postop = 0;
		this.max_width = 0;
		this.m_nFrame = 0;
		this.all = false;
		this.up = false;
		this.down = false;
		this.object = null;
		this.m_isDrawIcon = true;
		this.m_isAutoSize = false;
		this.m_isTileMode = false;
		this.m_sWidth = Info.SCREEN_WIDTH;
		this.m_sHeight = Info.SCREEN_HEIGHT;
	}

	/**
	 * Slides the window just far enough to show select. With m_size 4, first 0 and last 4, a
	 * select of 6 gives last 6 and first 2.
	 */
	public void calcRoll()
	{
		if (this.select < this.first)
		{
			this.first = this.select;
			this.last = this.first + this.m_size; 
		}
		if (this.select > this.last)
		{
			this.last = this.select;
			this.first = this.last - this.m_size;
		}

		this.up = (this.first > 0);
		this.down = (this.last < this.list.size() - 1 ? true : false);
	}

	public void drawBack(IStageDraw stageDraw, Graphics g, Vector list,
			int postop_left, int postop_top, int lwidth)
	{
		int tline = 0;
		int off = 0;
		
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		
		if (lwidth == -1)
			lwidth = this.lwidth;

		// An empty list shows one fixed message, centred in lwidth and in the current box height.
		if (list.size() == 0)
		{
			
			g.setColor(Tool.m_GameMenuTextColor);
			Tool.drawString(g, Tool.m_TextInfo[18],
					postop_left + (lwidth - Tool.getStringWidth(Tool.m_TextInfo[18])) / 2,
					postop_top + (this.m_listheight - Info.MENU_LINE_HEIGHT) / 2);
		}
		else
		{
			tline = (Info.MENU_LINE_HEIGHT - Info.CHAR_HEIGHT) / 2;
			// The title goes in the top row; in tile mode the items start one row lower so they do
			// not overlap it.
			this.drawMenuItem(g, null, m_ListTileName, postop_left,
					postop_top + tline, lwidth);

			off = 0;
			for (int i = this.first; (i < list.size()) && i <= this.last; i++, off++)
			{
				int o = 0;
				
				if (m_isTileMode)
					o = (off + 1) * Info.MENU_LINE_HEIGHT;
				else
					o = off * Info.MENU_LINE_HEIGHT;

				// all highlights every visible row; paint clears it after each frame, so it must
				// be set again before each paint.
				if (this.select == i || this.all)
				{
					g.setColor(Tool.CurCOLOR);
					g.fillRect(postop_left, postop_top + o, lwidth-this.getSlideWidth(), Info.MENU_LINE_HEIGHT);
				}
				g.setColor(Tool.m_GameMenuTextColor);
				
				Object object = list.elementAt(i);
				String info = null;
				// Strings are drawn as they are and Items by name; anything else is cast to
				// Character for its name. Only Items carry info text for the hover box.
				String menuString = object instanceof String ? (String) object : object instanceof Item ? ((Item) object).name : ((Character) object).name;
				
				info = object instanceof Item ? ((Item) object).info : null;

				// 绘制菜单文本之前需要将RECT设置好
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				// The stage gets the first chance to draw the row; when it returns false, the
				// default icon-and-label drawing is used.
				if (!stageDraw.drawMenuItem(g, i, object, postop_left,
						postop_top + o + tline))
				{
					this.drawMenuItem(g, object, menuString, postop_left,
							postop_top + o + tline, lwidth);
				}

				// 绘制当前的详细信息（悬浮） 之前需要将RECT设置好
				if (this.select == i && info != null && info.length() > 0)
				{
					g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
					if (!stageDraw.drawInfo(g, info))
						Tool.drawInfo(g, info);
				}
			}
		}

	}

	public void drawDefArrow(Graphics g, int postop_left, int postop_top,
			int lwidth, int listheight)
	{
		this.drawDefArrow(g, postop_left, postop_top, lwidth, listheight, 8,
				this.getSlideWidth());
	}

	/**
	 * 
	 * @param g
	 * @param postop_left
	 *            指定绘制的起始点的坐标X
	 * @param postop_top
	 *            指定绘制的起始点的坐标Y
	 * @param lwidth
	 *            指定绘制的 长度。当为-1的使用是原来的长度
	 * @param listheight
	 *            指定绘制的 高度。当为-1的使用是原来的高度
	 * @param height
	 *            绘制的 箭头大小。
	 * @param width
	 *            绘制的 滑动条宽度。
	 */
	public void drawDefArrow(Graphics g, int postop_left, int postop_top,
			int lwidth, int listheight, int height, int width)
	{
		// A listheight of -1 means the full height of the m_size+1 visible rows.
		if (listheight == -1)
			listheight = (this.m_size + 1) * Info.MENU_LINE_HEIGHT;

		if (m_isTileMode)
		{
			listheight -= Info.MENU_LINE_HEIGHT;
			postop_top += Info.MENU_LINE_HEIGHT;
		}

		if (lwidth == -1)
			lwidth = this.lwidth;

		// Arrows and slider appear only when the items outnumber the visible rows, the same test
		// getSlideWidth uses.
		if (this.list.size() > this.m_size + 1)
		{
			g.setColor(Tool.m_SlideArrowColor);
			ImageTools.fillTriangle(g, postop_left + lwidth - height / 2,
					postop_top + 2, height, height, 1); // 方向向上
			ImageTools.fillTriangle(g, postop_left + lwidth - height / 2,
					postop_top + listheight - 1, height, height, 2); // 方向向下

			postop_left = postop_left + lwidth - width;
			postop_top += height + 1;
			listheight -= height * 2;
			// Each item gets an equal share of the track. For a 90-pixel track and 7 items, each
			// share is 12, so the thumb for select 2 starts 24 pixels down and is 12 plus the
			// remainder 6 tall.
			int textHeight = listheight / (list.size() > 0 ? list.size() : 1);

			g.setColor(Tool.m_SlideBackColor);
			g.fillRect(postop_left, postop_top, width - 1, listheight);

			g.setColor(Tool.m_SlideRectColor);
			g.fillRect(postop_left, textHeight * this.select + postop_top, width - 1, textHeight + listheight % (list.size() > 0 ? list.size() : 1));
			
		}
	}

	public void drawMenuItem(Graphics g, Object object, String menuString,
			int postop_left, int postop_top, int lwidth)
	{
		// 将文字居中放置
		drawMenuItem(g, object, menuString, postop_left, postop_top, lwidth,
				true);
	}

	public void drawMenuItem(Graphics g, Object object, String menuString,
			int postop_left, int postop_top, int lwidth, boolean isJustInCenter)
	{
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		offset[0] = 0;
		offset[1] = 0;
		offset[2] = 0;

		if (lwidth == -1)
			lwidth = this.lwidth;

		if (m_isDrawIcon && object instanceof Item)
			offset = Tool.drawIcon(g, postop_left, postop_top, (Item) object); // offset[2] 文字的横向偏移

		g.setColor(Tool.m_GameMenuTextColor);

		// Centres the label in the space left after the icon and slider. With lwidth 100, an icon
		// shift of 20, no slider and a 40-pixel label, x is postop_left + 20 + 20.
		if (isJustInCenter)
			Tool.drawString(g, menuString,
					offset[2]
							+ postop_left
							+ (lwidth - offset[2] - this.getSlideWidth() - Tool
									.getStringWidth(menuString)) / 2,
					postop_top);
		else
			Tool.drawString(g, menuString, offset[2] + postop_left, postop_top);
	}

	public Vector getObject()
	{
		return this.list;
	}

	/**
	 * 获取滑动条的宽度
	 */
	public int getSlideWidth()
	{
		return (!this.m_hideScroll && this.list.size() > this.m_size + 1 ? Info.SCROLL_WIDTH : 0);
	}

	public void hideScrollSlide(boolean hide)
	{
		this.m_hideScroll = hide;
	}

	public void move(int step)
	{
		if (list == null)
			return;

		/* 移动列表光标 */
		int vlen = list.size();

		if (vlen == 0)
			return;

		// Wraps at both ends: with 5 items, stepping -1 from 0 gives (0 - 1 + 5) % 5 = 4.
		select = (select + step + vlen) % vlen;
		this.object = list.elementAt(this.select);

		/* 检查界面滚动 */
		calcRoll();
	}

	public void paint(IStageDraw stageDraw, Graphics g, int listheight,
			int postop_left, int postop_top, int lwidth, int rectheight)
	{
		m_nFrame++;
		this.lwidth = lwidth < max_width ? max_width : lwidth;

		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

		if (m_isAutoSize)
		{
			// With auto size, a row count at least as large as the item count is dropped so the
			// box fits the items, and the width is raised to at least ST_MENU_WIDTH.
			if (listheight >= list.size())
				listheight = 0;

			if (this.lwidth < Info.ST_MENU_WIDTH)
				this.lwidth = Info.ST_MENU_WIDTH;
		}

		// Zero or fewer rows means one row per item, plus one for the title in tile mode.
		if (listheight <= 0)
		{
			listheight = list.size();

			if (m_isTileMode)
				listheight++;
		}

		// A fixed pixel height wins: if the rows do not fit, the count comes from the height, so a
		// 100-pixel box with 20-pixel rows shows 5.
		if (rectheight != -1)
		{
			this.m_listheight = rectheight;
			animate = false;

			if (listheight != -1
					&& rectheight < Info.MENU_LINE_HEIGHT * listheight)
				listheight = -1;

			if (listheight == -1)
				listheight = rectheight / Info.MENU_LINE_HEIGHT;
		}
		else
		{
			// With animation on, m_listheight is left to grow from its current value instead of
			// jumping to the full height.
			rectheight = listheight * Info.MENU_LINE_HEIGHT;

			if (m_isAnimate)
			{
				animate = true;
			}
			else
				this.m_listheight = rectheight;
		}

		// Grows the box by LISTANIMATESTEP pixels per paint, capped at the full height; the paint
		// that finds it full ends the animation.
		if (animate && m_isAnimate)
		{
			if (this.m_listheight < Info.MENU_LINE_HEIGHT * listheight)
			{
				this.m_listheight += Info.LISTANIMATESTEP;

				if (this.m_listheight > Info.MENU_LINE_HEIGHT * listheight)
				{
					this.m_listheight = Info.MENU_LINE_HEIGHT * listheight;
				}
			}
			else
			{
				this.m_listheight = Info.MENU_LINE_HEIGHT * listheight;
				animate = false;
			}
		}

		// Only when the row count changes: the window resets to the top and calcRoll brings select
		// back into view. In tile mode the title takes one of the rows.
		if (m_size != listheight - (m_isTileMode ? 2 : 1))
		{
			// For example, 6 rows give m_size 5, or 4 in tile mode, where the title takes a row.
			m_size = listheight - 1;
			if (m_isTileMode)
				m_size--;

			first = 0;
			last = m_size;
			this.calcRoll();
		}

		this.posleft = postop_left;
		if (postop_left == -1)
			this.posleft = (this.m_sWidth - this.lwidth) / 2;

		this.postop = postop_top;
		if (postop_top == -1)
			this.postop = (this.m_sHeight - 8 - this.m_listheight) / 2;

		// If the stage draws the whole menu itself, the default frame and contents are skipped;
		// while the box grows, only the frame is drawn.
		if (!stageDraw.drawMenu(g, list))
		{
			Tool.drawRect(g, this.posleft - 4, this.postop - 4, this.lwidth + 8, this.m_listheight + 8, Tool.RectRGB1);
			
			if (!animate)
			{
				drawDefArrow(g, this.posleft, this.postop, this.lwidth,this.m_listheight);
				drawBack(stageDraw, g, list, this.posleft, this.postop,this.lwidth);
			}
		}

		this.all = false;
	}

	public void setAnimate(boolean isAnimate)
	{
		this.m_isAnimate = isAnimate;
	}

	public void setAutoCount(boolean autoCount)
	{
		this.m_isAutoSize = autoCount;
	}

	public void setDrawIcon(boolean drawIcon)
	{
		m_isDrawIcon = drawIcon;
	}

	public void setHeight(int height)
	{
		this.m_sHeight = height;
	}

	/**
	 * Records in max_width the widest label, with icon room for non-String items, plus a margin;
	 * paint uses it as the minimum width.
	 */
	public void setObject(Vector list)
	{
		this._reset();

		if (this.list != null)
			this.list = null;

		this.list = list;
		this.last = this.list.size();

		int width = 0;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < this.list.size(); i++)
		{
			Object object = this.list.elementAt(i);
			buf.delete(0, buf.length());

			if (object instanceof String)
			{
				buf.append((String) object);
				width = Tool.getStringWidth(buf.toString());
			}
			else
			{
				buf.append(object instanceof Item ? ((Item) object).name
						: ((Character) object).name);
				width = Tool.getStringWidth(buf.toString())
						+ Info.ICON_WIDTH + 1;
			}

			if (max_width < width)
				max_width = width;
		}

		max_width += 12;

		if (max_width > Framework.SCREEN_WIDTH)
			max_width = Framework.SCREEN_WIDTH - 4;

		if (this.list != null && this.last > 0)
			this.object = this.list.elementAt(0); // 第一个菜单项目

		this.calcRoll(); // 列表滚动
	}

	/**
	 * 设置选中的项目，当前选中项超出可见行数之外时无效。
	 * 
	 * @param sel
	 *            指定选中的项目
	 */
	public void setSelectItem(int sel)
	{
		if (this.select < 0 || this.select > this.m_size)
			return;

		this.select = sel;
		// The next update returns 1 once, as if the cursor had moved.
		isChange = true;
	}

	public void setTileMode(boolean isTile, String TileName)
	{
		m_isTileMode = isTile;
		m_ListTileName = TileName;
	}

	public void setWidth(int width)
	{
		this.m_sWidth = width;
	}

	/**
	 * Returns 0 for nothing, 1 when the selection changed, 2 when key 4 or 5 confirms a non-empty
	 * list, and 3 for key 6. It always returns 0 while the box is animating.
	 */
	public int update()
	{
		int ret = 0;

		if (animate)
			return ret;

		if ((Input.pressed(4, false) || Input.pressed(5, false))
				&& list.size() > 0)
		{
			Input.clear();
			ret = 2;
		}
		else if (Input.pressed(6, false))
		{
			Input.clear();
			ret = 3;
		}
		else if(isChange)
		{
			isChange = false;
			ret = 1;
		}
		else
		{
			if (Input.pressed(0, true))
			{
				// While key 0 stays pressed, the counter runs 1, 2, 3, 4, 0, 1, so the cursor
				// moves at once and then every 5 updates. Returning right after the move means key
				// 2 is not checked in that update.
				this.upDelay = (++this.upDelay) % DELAY;
				if (this.upDelay == 1)
				{
					this.move(-1);
					return 1;
				}
			}
			else
				this.upDelay = 0;

			if (Input.pressed(2, true))
			{
				this.downDelay = (++this.downDelay) % DELAY;
				if (this.downDelay == 1)
				{
					this.move(1);
					ret = 1;
				}
			}
			else
				this.downDelay = 0;
		}

		return ret;
	}
}
