package com.ixrozo.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

/**
 * Shared settings read from /set.prm, run-time state, and the static helpers the game calls:
 * data readers, drawing, numbers, random values and the small record stores of its own.
 */
public class Tool
{
	/** Sprite states; the animation action is state + turn. */
	public static final int STAGE_STAND = 0;
	public static final int STAGE_WALK = 4;

	// ---------------------------------------------------------- /set.prm (SManager.ReadIni)
	/** [vocation 1..3][0 max HP gain, 1 max MP gain] per level. */
	public static int[][] LEVEL_UP = new int[4][2];
	public static int ATTACK_STATE;
	public static int RUNAWAY;
	public static int HERORUNWAY;
	public static String[] EQUIMENU = new String[5];
	public static String CONTROL;
	public static String SAVE_CONTROL;
	/** Window colours: [1] fill, [0] outer and [2] inner frame. */
	public static int[] RectRGB1 = new int[3];
	public static int COLOR_C;
	public static int COLOR_B;
	public static int CurCOLOR;
	public static String MAGIC_NAME;
	public static String MAGIC_ACT;
	public static String MAGIC_DEF;
	public static int MAX_BELLSTEP;
	public static int MIN_BELLSTEP;
	public static int MIDDLE_OFFSET;
	public static short m_TitleMenuX;
	public static short m_TitleMenuY;
	public static short m_TitleMenuCurX;
	public static short m_TitleMenuCurY;
	public static short m_TitleMenuCurH;
	public static int m_InfoDelay;
	public static byte m_HeroHeight;
	public static boolean m_useHeadPic;
	public static byte m_LoadAniFrame;
	public static byte m_UseFaceNum;
	public static byte m_DoubleHurt;
	public static int[] m_GameMenuColor = new int[3];
	public static int m_GameMenuTextColor;
	/** Four stat gains per level for each vocation 1..3, at (vocation-1)*4+k. */
	public static int[] m_LevelProperty = new int[12];
	public static int m_SlideArrowColor;
	public static int m_SlideBackColor;
	public static int m_SlideRectColor;
	public static int m_LevelCtrl;
	/** int[4] {item, type, level, character} entries. */
	public static Vector study_vector = new Vector();
	public static String[] m_TextInfo;
	public static int EQUIP_COUNT;
	public static boolean EnableMsg;
	public static int m_fTextMaxWidth = -1;
	public static int m_fTextMaxLine = 7;
	public static int m_fTextPosX = -1;
	public static int m_fTextPosY = -1;
	public static short m_FightMenuX;
	public static short m_FightMenuY;
	public static boolean m_NokiaAlpha;
	public static boolean m_CloseAlpha;
	public static boolean m_ShowFightMenu;
	public static boolean m_GoWap;
	/** Colour of the text shadow drawn while m_drawShadow is set. */
	public static int m_ShadowColor;
	public static boolean m_bJalousie;
	public static short[] m_text_rect = new short[4];
	public static short[] m_head_pos = new short[2];
	public static int[] DefaultColor = new int[10];
	/**
	 * Damage formulas for Evaluation.calc: [0] an AI attacks, [1] a player attacks, [2] elements
	 * and magic. \0..\7 are the stats of the one hit, \8..\15 the attacker's, \18 the magic level.
	 */
	public static String[] Expressions = { "\\8+\\9-\\2-\\3", "\\8+\\9-\\2-\\3", "\\12+\\13+\\18-\\6-\\7" };
	public static short m_FightCurOffX;
	public static int MAX_LEVEL;
	public static byte[] PANELBORDERINFO = new byte[4];
	public static short m_FightPlayerOff;
	public static short m_FightEnemyOff;
	public static short m_FightSpriteOffY;

	// ---------------------------------------------------------- run-time state
	public static DataInputStream filestream;
	/** Rows of /aaa.bin: the first field names the PNG pack of the sp2 names in the row. */
	public static String[][] m_MappingTable;
	public static int NotFightStep;
	public static int[] m_alphaRGB = new int[3];
	public static int m_alphaLevel;
	public static int m_alphaSaveLevel;
	public static boolean m_drawShadow;
	public static int m_nVolume = 5;
	public static int m_nSaveVolume = 5;
	public static int SystemMenuHeight;
	public static BaseImage m_SystemIcon;
	public static BaseImage m_Panel;
	public static BaseImage m_imgLoadAni;
	public static BaseImage m_imgUseFace;
	public static int m_text_height;
	public static VirtualKey vKey = new VirtualKey();

	// ---------------------------------------------------------- SMS
	/** 1 = the point was bought. */
	public static byte[] MessageBoolean = new byte[128];
	public static byte MessageID;
	public static int maxsms;
	public static int cursms;
	public static int tMaxSmsID = -1;
	public static String smsInfo;
	public static String smsNumber;

	private static Random random = new Random();

	// ---------------------------------------------------------- data readers
	public static void openStream(String name)
	{
		java.io.InputStream in = Manager.getResourceAsStream(name);
		filestream = (in == null) ? null : new DataInputStream(in);
	}

	/**
	 * ("/mapdata", 3) opens /mapdata/3.map and ("scene", 3) /scene/3.map.
	 */
	public static void openStream(String dir, int index)
	{
		openStream(dir + "/" + index + ".map");
	}

	public static String readString(DataInputStream in)
	{
		try
		{
			return in.readUTF();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * A signed byte count, then that many shorts. A count of 0 or less gives null.
	 */
	public static short[] readShortArray(DataInputStream in) throws IOException
	{
		int n = in.readByte();
		if (n <= 0)
			return null;
		short[] a = new short[n];
		for (int i = 0; i < n; i++)
			a[i] = in.readShort();
		return a;
	}

	/**
	 * An int count (0 gives null), then per command an int count of strings and the strings, the
	 * name first. Each command is a String[].
	 */
	public static Object[] readCommandArray(DataInputStream in) throws IOException
	{
		int n = in.readInt();
		if (n <= 0)
			return null;
		Object[] commands = new Object[n];
		for (int i = 0; i < n; i++)
		{
			String[] cmd = new String[in.readInt()];
			for (int k = 0; k < cmd.length; k++)
				cmd[k] = in.readUTF();
			commands[i] = cmd;
		}
		return commands;
	}

	public static Queue readCommandQueue(DataInputStream in) throws IOException
	{
		Object[] commands = readCommandArray(in);
		return (commands == null) ? null : new Queue(commands);
	}

	/**
	 * "say,1,hi/wait,5" gives { {"say","1","hi"}, {"wait","5"} }. Empty commands are skipped.
	 */
	public static Object[] splitCommandString(String s, char cmdSep, char argSep)
	{
		Vector commands = new Vector();
		int from = 0;
		while (s != null && from <= s.length())
		{
			int to = s.indexOf(cmdSep, from);
			if (to < 0)
				to = s.length();
			if (to > from)
				commands.addElement(split(s.substring(from, to), argSep));
			from = to + 1;
		}
		Object[] result = new Object[commands.size()];
		commands.copyInto(result);
		return result;
	}

	private static String[] split(String s, char sep)
	{
		Vector parts = new Vector();
		int from = 0;
		int to;
		while ((to = s.indexOf(sep, from)) >= 0)
		{
			parts.addElement(s.substring(from, to));
			from = to + 1;
		}
		parts.addElement(s.substring(from));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * One place event per line: the cells as "x y x y ..." in tiles, a ':' and the script, e.g.
	 * "3 4 3 5:scene,2,1,1,0". An empty string adds nothing.
	 */
	public static void addPlaceEvent(String s, Vector v)
	{
		int from = 0;
		while (from < s.length())
		{
			int to = s.indexOf('\n', from);
			if (to < 0)
				to = s.length();
			int colon = s.indexOf(':', from);
			if (colon > from && colon < to)
			{
				String[] xy = split(s.substring(from, colon).trim(), ' ');
				Object[] places = new Object[xy.length / 2];
				for (int i = 0; i < places.length; i++)
					places[i] = new short[] { (short) parseInt(xy[i * 2]), (short) parseInt(xy[i * 2 + 1]) };
				v.addElement(new PlaceEvent(places, splitCommandString(s.substring(colon + 1, to), '/', ',')));
			}
			from = to + 1;
		}
	}

	// ---------------------------------------------------------- images
	/**
	 * "system_10" with index 10 gives "/system/10.png".
	 */
	public static String getPngFileName(String name, int index)
	{
		int k = name.indexOf('_');
		if (k < 0)
			return "/" + name + ".png";
		return "/" + name.substring(0, k) + "/" + index + ".png";
	}

	/**
	 * Bare names sit at the asset root. Null when the image is missing.
	 */
	public static Image createImage(String name)
	{
		return ImageTools.createImage(name.startsWith("/") ? name : "/" + name);
	}

	public static String GetMappingSp2ToPng(String aniName)
	{
		if (m_MappingTable != null)
		{
			for (int i = 0; i < m_MappingTable.length; i++)
			{
				String[] row = m_MappingTable[i];
				for (int k = 0; k < row.length && row[k] != null; k++)
				{
					if (row[k].equals(aniName))
						return row[0];
				}
			}
		}
		return aniName;
	}

	// ---------------------------------------------------------- drawing
	public static void drawString(Graphics g, String s, int x, int y)
	{
		Framework.drawString(g, s, x, y, 18);
	}

	public static int getStringWidth(String s)
	{
		return Framework.stringWidth(s);
	}

	public static int charWidth(char c)
	{
		return Framework.stringWidth(String.valueOf(c));
	}

	/**
	 * Draws one character and returns its advance. With shadow set and m_drawShadow on, a copy in
	 * m_ShadowColor is drawn one pixel down and right first.
	 */
	public static int drawChar(Graphics g, char c, int x, int y, boolean shadow)
	{
		if (shadow && m_drawShadow)
		{
			int color = g.getColor();
			g.setColor(m_ShadowColor);
			g.drawChar(c, x + 1, y + 1, 18);
			g.setColor(color);
		}
		g.drawChar(c, x, y, 18);
		return charWidth(c);
	}

	/**
	 * Window frame: filled with rgb[1], framed with rgb[0] outside and rgb[2] inside.
	 */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int[] rgb)
	{
		g.setColor(rgb[1] & 0xFFFFFF);
		g.fillRect(x, y, w, h);
		g.setColor(rgb[0] & 0xFFFFFF);
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(rgb[2] & 0xFFFFFF);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	/**
	 * A fill in 0xAARRGGBB; an alpha below 0xFF blends.
	 */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int argb)
	{
		int alpha = argb >>> 24;
		g.setColor(argb & 0xFFFFFF);
		if (alpha == 0xFF)
			g.fillRect(x, y, w, h);
		else
			ImageTools.alphaRect(g, x, y, w, h, alpha >> 4);
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h)
	{
		ImageTools.drawImage(g, img, x, y, sx, sy, w, h);
	}

	/**
	 * Draws the icon apply[0] of the item and returns {0, 0, text x-offset}.
	 */
	public static int[] drawIcon(Graphics g, int x, int y, Item it)
	{
		if (it.apply == null)
			return new int[] { 0, 0, 0 };
		m_SystemIcon.paint(g, it.apply[0], x, y);
		return new int[] { 0, 0, Info.ICON_WIDTH + 1 };
	}

	/**
	 * The description of the selected item in a box along the bottom, at most three lines.
	 */
	public static void drawInfo(Graphics g, String info)
	{
		int y = Info.ST_INFOSTARTY;
		drawRect(g, 0, y, Info.SCREEN_WIDTH, Info.ST_INFOMAXLINE, RectRGB1);
		g.setColor(m_GameMenuTextColor);
		int maxw = Info.SCREEN_WIDTH - Info.TEXT_OFFSET * 2;
		int sx = Info.TEXT_OFFSET;
		int sy = y + Info.TEXT_OFFSET;
		int line = 0;
		for (int i = 0; i < info.length(); i++)
		{
			char c = info.charAt(i);
			int cw = charWidth(c);
			if (sx + cw > Info.TEXT_OFFSET + maxw)
			{
				if (++line >= 3)
					break;
				sx = Info.TEXT_OFFSET;
				sy += Info.CHAR_HEIGHT;
			}
			sx += drawChar(g, c, sx, sy, false);
		}
	}

	/**
	 * The centred 153x106 sound box: the volume row (y+35..y+70) with its left and right zones,
	 * and OK and Cancel in the button row (y+78..y+106), where the callers test taps.
	 */
	public static void drawSoundSetting(Graphics g, int x, int y)
	{
		int bx = x + ((Info.SCREEN_WIDTH - 153) >> 1);
		int by = y + ((Info.SCREEN_HEIGHT - 106) >> 1);
		int fw = Manager.deffontw;
		int fh = Manager.deffonth;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		drawRect(g, bx, by, 153, 106, RectRGB1);
		g.setColor(m_GameMenuTextColor);
		Framework.drawString(g, "音量", bx + 76, by + (35 - fh) / 2, 17);
		int ry = by + 35 + (35 - fh) / 2;
		int side = fw * 3 + 16;
		Framework.drawString(g, "<", bx + side / 2, ry, 17);
		Framework.drawString(g, ">", bx + 153 - side / 2, ry, 17);
		Framework.drawString(g, String.valueOf(m_nVolume), bx + 76, ry, 17);
		int bw = (fw << 1) + 12;
		int btny = by + 78;
		g.drawRect(bx + 2, btny, bw - 2, 26);
		g.drawRect(bx + 153 - bw, btny, bw - 2, 26);
		Framework.drawString(g, "确定", bx + 1 + bw / 2, btny + (28 - fh) / 2, 17);
		Framework.drawString(g, "取消", bx + 153 - 1 - bw / 2, btny + (28 - fh) / 2, 17);
	}

	/**
	 * Blinds in 16-pixel bands, horizontal for even styles and vertical for odd ones. style / 2
	 * picks the order: 1 first band first, 2 last band first, 3 from the middle out, otherwise all
	 * together. Each band moves 2 pixels per step; with close they grow to 16 and cover the screen,
	 * otherwise they shrink to 0. Returns true once every band is done.
	 */
	public static boolean DrawJalousie(Graphics g, boolean close, int step, int[] slats, int style)
	{
		boolean done = true;
		int n = slats.length;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		for (int i = 0; i < n; i++)
		{
			int delay;
			switch (style >> 1)
			{
			case 1:
				delay = i / 2;
				break;
			case 2:
				delay = (n - 1 - i) / 2;
				break;
			case 3:
				delay = Math.abs(i - ((style & 1) == 0 ? Info.SCREEN_HEIGHT : Info.SCREEN_WIDTH) / 32) / 2;
				break;
			default:
				delay = 0;
				break;
			}
			int v = range(step * 2 - delay * 2, 16);
			if (v < 16)
				done = false;
			slats[i] = close ? v : 16 - v;
			if ((style & 1) == 0)
				g.fillRect(0, i * 16, Info.SCREEN_WIDTH, slats[i]);
			else
				g.fillRect(i * 16, 0, slats[i], Info.SCREEN_HEIGHT);
		}
		return done;
	}

	// ---------------------------------------------------------- number strips
	/**
	 * Draws the characters of s as cells c - '0' of a one-row strip: 0-9 digits, 10 ':', 11 ';'
	 * (higher), 12 '<' (lower). Anchor 20 (TOP|RIGHT) ends the number at x.
	 */
	public static void DrawNumberSt(Graphics g, Image img, String s, int x, int y, int cw, int ch, int anchor)
	{
		if ((anchor & 4) != 0)
			x -= s.length() * cw;
		else if ((anchor & 1) != 0)
			x -= s.length() * cw / 2;
		for (int i = 0; i < s.length(); i++, x += cw)
			ImageTools.drawImage(g, img, x, y, (s.charAt(i) - '0') * cw, 0, cw, ch);
	}

	public static void DrawNumber(Graphics g, Image img, int n, int x, int y, int cw, int ch, int anchor)
	{
		DrawNumberSt(g, img, String.valueOf(n), x, y, cw, ch, anchor);
	}

	/**
	 * "cur:max" from x.
	 */
	public static void DrawMinMaxNumberSt(Graphics g, Image img, String cur, String max, int x, int y, int cw, int ch)
	{
		DrawNumberSt(g, img, cur + ":" + max, x, y, cw, ch, 18);
	}

	public static void DrawMinMaxNumber(Graphics g, Image img, int cur, int max, int x, int y, int cw, int ch)
	{
		DrawMinMaxNumberSt(g, img, String.valueOf(cur), String.valueOf(max), x, y, cw, ch);
	}

	/**
	 * Draws n from the registered strip imageName. With sign, a glyph goes first: cell 10 (the
	 * "x" of counts, "+" on fight strips), or cell 11 ("-") for a negative n on a strip of 12 or
	 * more cells. left starts the number at x, otherwise it ends at x.
	 */
	public static void drawNumber(Graphics g, String imageName, int x, int y, int n, boolean sign, boolean left)
	{
		BaseImage img = Resource.getImage(imageName);
		String s = String.valueOf(Math.abs(n));
		int cw = img.getWidth();
		if (!left)
			x -= (s.length() + (sign ? 1 : 0)) * cw;
		if (sign)
		{
			img.paint(g, (n < 0 && img.wcount * img.hcount > 11) ? 11 : 10, x, y);
			x += cw;
		}
		for (int i = 0; i < s.length(); i++, x += cw)
			img.paint(g, s.charAt(i) - '0', x, y);
	}

	// ---------------------------------------------------------- text and numbers
	/**
	 * A decimal with an optional '-', or mem[n], money, prestige, result, sceneindex, scrW, scrH,
	 * level[id] or status[index,stat]. Anything else gives 0.
	 */
	public static int parseInt(String s)
	{
		if (s == null)
			return 0;
		s = s.trim();
		int len = s.length();
		if (len == 0)
			return 0;
		if (s.charAt(0) == '-')
			return -parseInt(s.substring(1));
		int value = 0;
		int i = 0;
		while (i < len && s.charAt(i) >= '0' && s.charAt(i) <= '9')
			value = value * 10 + (s.charAt(i++) - '0');
		if (i == len)
			return value;
		try
		{
			SManager sm = Instance.m_instance.smanager;
			if (s.startsWith(Info.m_varkey))
				return sm.mem_stack[parseInt(s, Info.m_varkey.length(), s.lastIndexOf(']'))];
			if (s.equals(Info.m_varmoney))
				return sm.money;
			if (s.equals(Info.m_varprestige))
				return sm.m_prestige;
			if (s.equals(Info.m_varresult))
				return sm.result;
			if (s.equals(Info.m_sceneindex))
				return Instance.m_instance.mainstage.index;
			if (s.equals(Info.m_varsw))
				return Info.SCREEN_WIDTH;
			if (s.equals(Info.m_varsh))
				return Info.SCREEN_HEIGHT;
			if (s.startsWith(Info.m_varlevel))
				return Instance.m_instance.mainstage.getCharacterLevel(parseInt(s, Info.m_varlevel.length(), s.lastIndexOf(']')));
			if (s.startsWith(Info.m_varstatus))
				return Evaluation.getSpriteStatus(s, Info.m_varstatus.length());
		}
		catch (Exception e)
		{
			Error("parseInt " + s + " " + e);
		}
		return 0;
	}

	public static int parseInt(String s, int begin, int end)
	{
		return parseInt(s.substring(begin, end));
	}

	/**
	 * A copy of s with mem[n], chr[n] and %msgid% replaced by their values. $$n markers and \x
	 * escapes stay for Text. A null s gives an empty buffer.
	 */
	public static StringBuffer transText(String s)
	{
		StringBuffer sb = new StringBuffer(Evaluation.Analyzer(s == null ? "" : s, 0));
		int i = 0;
		while ((i = sb.indexOf(Info.m_chrkey, i)) >= 0)
		{
			int e = sb.indexOf(Info.m_chrkeyclose, i);
			if (e < 0)
				break;
			String c = Instance.m_instance.smanager.char_stack[parseInt(sb.toString(), i + Info.m_chrkey.length(), e)];
			if (c == null)
				c = "";
			sb.replace(i, e + 1, c);
			i += c.length();
		}
		while ((i = sb.indexOf(Info.m_varmsgid)) >= 0)
			sb.replace(i, i + Info.m_varmsgid.length(), String.valueOf(MessageID));
		return sb;
	}

	/**
	 * The optional '-' and the digits that start at from: "$$-3" from 2 gives "-3".
	 */
	public static String CoverTo(String s, int from)
	{
		int i = from;
		if (i < s.length() && s.charAt(i) == '-')
			i++;
		while (i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9')
			i++;
		return s.substring(from, i);
	}

	/**
	 * The index of the last key in s, or -1 when there is none at or after from.
	 */
	public static int getLastChar(String s, String key, int from)
	{
		int i = s.lastIndexOf(key);
		return (i < from) ? -1 : i;
	}

	public static void Error(String msg)
	{
		System.out.println("Tool.Error: " + msg);
	}

	// ---------------------------------------------------------- random and maths
	/**
	 * Uniform over [0, n); 0 when n <= 0.
	 */
	public static int getRandom(int n)
	{
		return (n <= 0) ? 0 : random.nextInt(n);
	}

	public static int Rand(int n)
	{
		return getRandom(n);
	}

	/**
	 * Uniform over [a, b).
	 */
	public static int Rand(int a, int b)
	{
		return a + getRandom(b - a);
	}

	public static int getSign(int v)
	{
		return (v > 0) ? 1 : (v < 0) ? -1 : 0;
	}

	/**
	 * Uniform over [-n, n].
	 */
	public static int getSignRandom(int n)
	{
		return getRandom(n * 2 + 1) - n;
	}

	/**
	 * v clamped to [0, max].
	 */
	public static int range(int v, int max)
	{
		return (v < 0) ? 0 : (v > max) ? max : v;
	}

	// ---------------------------------------------------------- menus and hit tests
	/**
	 * Refills v with one Item per name; info gives the hover texts and menus the submenu of each
	 * entry (0 when null).
	 */
	public static void fillMenu(Vector v, String[] names, String[] info, int[] menus)
	{
		v.removeAllElements();
		for (int i = 0; i < names.length; i++)
		{
			Item item = new Item();
			item.name = names[i];
			item.info = (info == null) ? null : info[i];
			item.menu = (menus == null) ? 0 : (byte) menus[i];
			v.addElement(item);
		}
	}

	/** The bottom-left button, drawn at (0, H-28). */
	public static boolean inOK(int x, int y)
	{
		return x >= 0 && x < 67 && y >= Info.SCREEN_HEIGHT - 28 && y < Info.SCREEN_HEIGHT;
	}

	/** The bottom-right button, drawn at (W-67, H-28). */
	public static boolean inCancel(int x, int y)
	{
		return x >= Info.SCREEN_WIDTH - 67 && x < Info.SCREEN_WIDTH && y >= Info.SCREEN_HEIGHT - 28 && y < Info.SCREEN_HEIGHT;
	}

	/** The top-left corner of /tok.png's size. */
	public static boolean inSystemMenu(int x, int y)
	{
		return SManager.m_tok != null && x >= 0 && x < SManager.m_tok.getWidth() && y >= 0 && y < SystemMenuHeight;
	}

	/** The top-right corner of /tce.png's size. */
	public static boolean inSkillList(int x, int y)
	{
		return SManager.m_tce != null && x >= Info.SCREEN_WIDTH - SManager.m_tce.getWidth() && x < Info.SCREEN_WIDTH
				&& y >= 0 && y < SManager.m_tce.getHeight();
	}

	// ---------------------------------------------------------- SMS
	/**
	 * Would hand SMS-MaxCount to the SDK's decoder; nothing is decoded here and smsNumber stays as
	 * it is.
	 */
	public static void Decode(String s, int mode)
	{
	}

	/**
	 * The cheat message for a full heal; no message is sent, so it never succeeds.
	 */
	public static boolean sendChatMsg(int i)
	{
		return false;
	}

	// ---------------------------------------------------------- record stores (true = write)
	/**
	 * Store "ToolSetting", record 1: int soundOn, int m_nVolume. A read restores m_nVolume and the
	 * mute state.
	 */
	public static void SaveSetting(boolean save, Manager m, int soundOn)
	{
		try
		{
			if (save)
			{
				ByteArrayOutputStream byteoutput = new ByteArrayOutputStream();
				DataOutputStream dataoutput = new DataOutputStream(byteoutput);
				dataoutput.writeInt(soundOn);
				dataoutput.writeInt(m_nVolume);
				writeStore("ToolSetting", byteoutput.toByteArray());
				dataoutput.close();
			}
			else
			{
				DataInputStream datainput = readStore("ToolSetting");
				if (datainput != null)
				{
					soundOn = datainput.readInt();
					m_nVolume = datainput.readInt();
					m.m_sound.setMute(soundOn == 0);
					datainput.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Store "ToolMessageBoolean", record 1: int length, then the MessageBoolean bytes.
	 */
	public static void SaveMessageBoolean(boolean save)
	{
		try
		{
			if (save)
			{
				ByteArrayOutputStream byteoutput = new ByteArrayOutputStream();
				DataOutputStream dataoutput = new DataOutputStream(byteoutput);
				dataoutput.writeInt(MessageBoolean.length);
				dataoutput.write(MessageBoolean);
				writeStore("ToolMessageBoolean", byteoutput.toByteArray());
				dataoutput.close();
			}
			else
			{
				DataInputStream datainput = readStore("ToolMessageBoolean");
				if (datainput != null)
				{
					int len = datainput.readInt();
					for (int i = 0; i < len && i < MessageBoolean.length; i++)
						MessageBoolean[i] = datainput.readByte();
					datainput.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Store "ToolSmsCount", record 1: int cursms, int maxsms.
	 */
	public static void SaveSmsCount(boolean save)
	{
		try
		{
			if (save)
			{
				ByteArrayOutputStream byteoutput = new ByteArrayOutputStream();
				DataOutputStream dataoutput = new DataOutputStream(byteoutput);
				dataoutput.writeInt(cursms);
				dataoutput.writeInt(maxsms);
				writeStore("ToolSmsCount", byteoutput.toByteArray());
				dataoutput.close();
			}
			else
			{
				DataInputStream datainput = readStore("ToolSmsCount");
				if (datainput != null)
				{
					cursms = datainput.readInt();
					maxsms = datainput.readInt();
					datainput.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Keeps mem_stack[a..b] across save slots. Store "ToolVar", record 1: int count, then count
	 * pairs of int index, int value. A write adds or replaces the pairs of a..b; a read puts the
	 * stored pairs within a..b back into mem_stack.
	 */
	public static void SaveVar(boolean save, int a, int b)
	{
		try
		{
			int[] mem = Instance.m_instance.smanager.mem_stack;
			Vector pairs = new Vector();
			DataInputStream datainput = readStore("ToolVar");
			if (datainput != null)
			{
				int count = datainput.readInt();
				for (int i = 0; i < count; i++)
					pairs.addElement(new int[] { datainput.readInt(), datainput.readInt() });
				datainput.close();
			}
			if (save)
			{
				for (int i = pairs.size() - 1; i >= 0; i--)
				{
					int index = ((int[]) pairs.elementAt(i))[0];
					if (index >= a && index <= b)
						pairs.removeElementAt(i);
				}
				for (int i = a; i <= b; i++)
					pairs.addElement(new int[] { i, mem[i] });
				ByteArrayOutputStream byteoutput = new ByteArrayOutputStream();
				DataOutputStream dataoutput = new DataOutputStream(byteoutput);
				dataoutput.writeInt(pairs.size());
				for (int i = 0; i < pairs.size(); i++)
				{
					int[] p = (int[]) pairs.elementAt(i);
					dataoutput.writeInt(p[0]);
					dataoutput.writeInt(p[1]);
				}
				writeStore("ToolVar", byteoutput.toByteArray());
				dataoutput.close();
			}
			else
			{
				for (int i = 0; i < pairs.size(); i++)
				{
					int[] p = (int[]) pairs.elementAt(i);
					if (p[0] >= a && p[0] <= b)
						mem[p[0]] = p[1];
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Record 1 of the store is added on first use and overwritten afterwards, as SManager.SaveInit.
	 */
	private static void writeStore(String name, byte[] temp) throws Exception
	{
		final RecordStore m_gamerecord = RecordStore.openRecordStore(name, true);
		if (m_gamerecord.getNumRecords() < 1)
		{
			m_gamerecord.addRecord(temp, 0, temp.length);
		}
		m_gamerecord.setRecord(1, temp, 0, temp.length);
		m_gamerecord.closeRecordStore();
	}

	/**
	 * Record 1 of the store, or null while the store is empty.
	 */
	private static DataInputStream readStore(String name) throws Exception
	{
		final RecordStore m_gamerecord = RecordStore.openRecordStore(name, true);
		DataInputStream datainput = null;
		if (m_gamerecord.getNumRecords() != 0)
		{
			datainput = new DataInputStream(new ByteArrayInputStream(m_gamerecord.getRecord(1)));
		}
		m_gamerecord.closeRecordStore();
		return datainput;
	}
}
