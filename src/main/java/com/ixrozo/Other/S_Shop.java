/*
 * Shop stage that buys items from, or sells them to, the player, depending on the static buy flag
 * read when CreateResource runs. A Menu with two levels drives it: level 1 lists the Item objects
 * in vitem, and level 2 is a two-entry confirm list. Process reacts to menu results by changing
 * money and goods through Resource and smanager. The Menu calls back into drawMenuItem through
 * IStageDraw to draw each row, while paint draws the money box over the main stage.
 */
package com.ixrozo.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;

import java.util.Vector;

public class S_Shop extends Framework implements IStageDraw
{
	private static final int SMSMONEY = 50000;
	
	private static final byte SMS_MONEY = 0x15;
	
	public static boolean buy = true;

	/**
	 * Entry 0 keeps the array default of 0, so kind 0 is also accepted for selling.
	 */
	private static final short sellKinds[] = new short[13];
	static
	{
		sellKinds[1] = 1;
		sellKinds[2] = 2;
		sellKinds[3] = 3;
		sellKinds[4] = 4;
		sellKinds[5] = 5;
		sellKinds[6] = 6;
		sellKinds[7] = 7;
		sellKinds[8] = 10;
		sellKinds[9] = 11;
		sellKinds[10] = 12;
		sellKinds[11] = 13;
		sellKinds[12] = 14;
	}

	public S_Shop()
	{
	}

	private BaseImage	m_gold;

	private Vector		vconfirm	= null;

	public Vector		vitem		= new Vector();

	private Menu		menu		= null;

	private void makeSellItem()
	{
		// The menu-stamping overload does not drop fully equipped goods, so the loop below removes
		// them; the --i makes up for the shift after each removal.
		Resource.getGoodsVector(sellKinds, vitem, 2);
		for (int i = 0; i < vitem.size(); ++i)
		{
			Item item = (Item) vitem.elementAt(i);
			if (item.count == item.equip)
			{
				vitem.removeElementAt(i);
				--i;
			}
		}
	}

	public void CreateResource()
	{
		try
		{
			vconfirm = new Vector();
			Vector[] menus = null;

			// menus[1]: item list, menus[2]: confirm
			menus = new Vector[3];
			menus[1] = vitem;
			menus[2] = vconfirm;
			menu = new Menu(menus);

			menu.setAnimate(true);

			m_gold = new BaseImage("/system/12.png", 12, 12);

			Tool.fillMenu(vconfirm, new String[] { Tool.m_TextInfo[14],
					Tool.m_TextInfo[15] }, null, null);

			menu.reset();

			// In buy mode vitem is used as it stands, and only the sell list is built here from
			// owned goods.
			if (!buy)
			{
				makeSellItem();
			}
		}
		catch (Exception e)
		{
			Tool.Error("S_Shop err:" + e);
		}
	}

	public void Process()
	{
		int result;

		// Input is handled only while the text manager allows control, which matches paint hiding
		// the menu otherwise.
		if (Instance.m_instance.smanager.text.canControl())
		{
			if (!Tool.vKey.isVisible())
				Tool.vKey.setVisible(true);

			result = menu.update();

			if (menu.menu == 1)
			{
				if (result == 3)
					Instance.m_instance.smanager.cmdSetStage(4, 0);
			}
			else if (menu.menu == 2)
			{
				// Result 2 at the confirm level with the first entry selected carries out the
				// trade; any result 2 then returns to the item list.
				if (result == 2)
				{
					if (menu.select == 0)
					{
						Item product = (Item) menu.getObject(1);
						if (buy)
						{
							if (Instance.m_instance.smanager.money >= product.price)
							{
								// An item whose effects hold a buy trigger runs its event instead
								// of being bought, and nothing is charged.
								if (checkItemEffect(product, true))
								{
									menu.back(1);
									return;
								}
								// Money is taken only when setGoods reports the stack not full; a
								// full stack shows text 16 instead.
								if (!Resource.setGoods(product.index, +1))
									Instance.m_instance.smanager.money -= product.price;
								else
									Instance.m_instance.smanager.cmdText(-1,
											Tool.m_TextInfo[16], null, true);
							}
							else
							{
								// When money is short, a scripted command sequence is queued that
								// offers to exchange an SMS for 50000 money, with nested if/end
								// blocks for the sent and unsent outcomes.
								Instance.m_instance.smanager
										.appendCommand(new String[] { "info",
												"金钱不足，请换取！" }, false);
								Instance.m_instance.smanager
										.appendCommand(new String[] { "ptext",
												"1", "41" }, false);
								Instance.m_instance.smanager
										.appendCommand(new String[] { "if",
												"result=1" }, false);
								Instance.m_instance.smanager
										.appendCommand(new String[] {
												"sendmsg", "21", "1", "0" },
												false);
								Instance.m_instance.smanager
										.appendCommand(new String[] { "if",
												"result=1" }, false);
								Instance.m_instance.smanager
										.appendCommand(new String[] { "info",
												"发送成功！\\n得到50000两" }, false);
								Instance.m_instance.smanager
										.appendCommand(new String[] { "info",
												"请及时保存游戏。" }, false);
								Instance.m_instance.smanager
										.appendCommand(new String[] { "money",
												"50000" }, false);
								Instance.m_instance.smanager
										.appendCommand(new String[] { "end" },
												false);
								Instance.m_instance.smanager
										.appendCommand(new String[] { "if",
												"result=0" }, false);
								Instance.m_instance.smanager
										.appendCommand(new String[] { "info",
												"短信未发送\\n无法换取！" }, false);
								Instance.m_instance.smanager
										.appendCommand(new String[] { "end" },
												false);
								Instance.m_instance.smanager
										.appendCommand(new String[] { "end" },
												false);
							}
						}
						else
						{
							if (checkItemEffect(product, false))
							{
								menu.back(1);
								return;
							}
							// Selling pays half the price, using integer division: a price of 15
							// pays 7.
							Instance.m_instance.smanager.money += product.price / 2;
							Instance.m_instance.m_success.Checking(1,
									Instance.m_instance.smanager.money); // 统计数据

							Resource.setGoods(product.index, -1);
							// The list is rebuilt so a sold-out item disappears and the menu shows
							// current counts.
							makeSellItem();
						}
					}
					menu.back(1);
				}
			}
		}
	}

	public void ReleaseResource()
	{
		vconfirm = null;
		menu = null;
		m_gold = null;
	}

	public boolean checkItemEffect(Item item, boolean buy)
	{
		if (item.effect != null)
		{
			// effect 65 triggers an event on buying, 66 on selling
			for (int i = 0; i < item.effect.length; i += 2)
			{
				if ((item.effect[i] == 65 && buy)
						|| (item.effect[i] == 66 && !buy))
				{
					Instance.m_instance.smanager.appendCommand(new String[] {
							"trigger", "" + item.effect[i + 1] }, true);
					return true;
				}
			}
		}
		return false;
	}

	public boolean drawInfo(Graphics g, String info)
	{
		return false;
	}

	public boolean drawMenu(Graphics g, Vector parent)
	{
		return false;
	}

	public boolean drawMenuItem(Graphics g, int index, Object data, int x, int y)
	{
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

		// Vertical offset that centres a number glyph in a menu line: with a line height of 20 and
		// a number height of 10, (20-2-10)/2 = 4.
		int fix = Math.abs(Info.MENU_LINE_HEIGHT - 2 - Info.NUM_HEIGHT) / 2;
		int width;
		int fixgold = Math.abs(Info.MENU_LINE_HEIGHT - 2 - Info.GOLD_HEIGHT) / 2;

		boolean result = false;
		if (menu.menu == 1)
		{
			Item item = (Item) data;
			int[] dim = Tool.drawIcon(g, x, y, item);
			// Space kept on the right for the price column in buy mode, or the count column in
			// sell mode, when the name is centred.
			width = buy ? 40 : 21;
			Tool
					.drawString(
							g,
							item.name,
							(Info.ST_MENU_WIDTH
									- (menu.getSlideWidth() + width - dim[2]) - Tool
											.getStringWidth(item.name)) / 2 + x,
							y);

			if (buy)
			{
				width = item.price;
				m_gold.paint(g, 0, Info.ST_MENU_WIDTH - menu.getSlideWidth() - m_gold
						.getWidth() - 1 + x, y + fixgold);
			}
			else
				width = item.count - item.equip;
			width = width < 0 ? 0 : width;
			Tool.drawNumber(g, "system_11", x + Info.ST_MENU_WIDTH - menu.getSlideWidth()
					- ((buy) ? Info.GOLD_WIDTH : 0), y + fix,
					width, !buy, false);
			result = true;
		}
		else if (menu.menu == 2)
		{ // confirm
		}
		return result;
	}

	public boolean loading(Graphics g)
	{
		return true;
	}

	public void paint(Graphics g)
	{
		Instance.m_instance.mainstage.paint(g);

		// Money box in the top-right corner, with the gold icon drawn to the right of the figure.
		Tool.drawRect(g, Info.SCREEN_WIDTH - 96, 0, 96, 28,
				Tool.RectRGB1); // 金钱
		Tool.drawNumber(g, "system_11",
				Info.SCREEN_WIDTH - 3 - 12 - 4, 10,
				Instance.m_instance.smanager.money, false, false);
		if (m_gold != null)
			m_gold.paint(g, 0, Info.SCREEN_WIDTH - 3 - 12 - 2, 8);

		// Setting menu.menu to 0 hides the menu while text has control, so it is drawn again only
		// once the menu is reopened.
		if (Instance.m_instance.smanager.text.canControl() == false)
			menu.menu = 0;
		else if (menu.menu != 0)
		{
			if (menu.menu != 2)
				menu.paint(this, g, Info.ST_MENU_COUNT, Info.ST_MENU_WIDTH);
			else
				menu.paint(this, g, 2, -1);
		}
	}
}
