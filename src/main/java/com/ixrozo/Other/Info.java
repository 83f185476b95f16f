/*
 * Holds shared game constants: tile and sprite sizes, the screen size taken from Manager, frame
 * timing, resource names, caps on counts and values, index groups, script variable name strings,
 * sound ids and an experience table. Nearly all fields are final; the text and line metrics
 * further down are mutable and start at zero.
 */
package com.ixrozo.Other;

import com.game.Engine.Manager;

public class Info
{
	public static final int TILED_SIZE 			= 24;			// 图块尺寸
	/**
	 * The ITEM_MEDICINE_*, ITEM_MAGIC_* and ITEM_EQUIP_* groups each number from 0, so the same
	 * slot number means a different field in each group.
	 */
	static final int ITEM_MEDICINE_ICON = 0; // ICON：图标
	static final int ITEM_MEDICINE_EFFECT = 1; // EFFECT：效果描述
	static final int ITEM_MEDICINE_HPVALUE = 2; // HPVALUE：回复HP值
	static final int ITEM_MEDICINE_MPVALUE = 3; // MPVALUE：回复MP值
	static final int ITEM_MAGIC_ICON = 0; // ICON：图标
	static final int ITEM_MAGIC_EFFECT = 1; // EFFECT：效果描述
	static final int ITEM_MAGIC_NEEDMP = 2; // NEEDMP：消耗MP值
	static final int ITEM_MAGIC_HPVALUE = 3; // HPVALUE：回复HP值
	static final int ITEM_EQUIP_ICON = 0;
	static final int ITEM_EQUIP_CLASS = 1;
	static final int ITEM_EQUIP_PROPERTY = 2;
	static final int ITEM_EQUIP_VALUE = 3;
	static final int ITEM_EQUIP_INDEX = 4;
	public static final int MAX_PLAYER = 3;

	static final int STATE = 70;
	static final int COMRADE_SIZE = 7;
	static final int ENEMY_SIZE = 1;
	static final int COMMAND_SIZE = 5;

	static final int FRAMES_PER_SECOND = 25;// 游戏时间

	/**
	 * 0.2 * 25 gives 5 frames. DELAY repeats this value.
	 */
	static final int CURDELAY = (int) (0.2 * FRAMES_PER_SECOND);

	static final String SYSCURSOR = "system_9";
	static final String NUMBER = "system_11";
	static final int NUM_WIDTH = 7;
	static final int NUM_HEIGHT = 11;
	static final String SYSICON = "system_12";
	static final int SYSICON_NUM = 4;
	static final int ICON_WIDTH = 14;
	static final int ICON_HEIGHT = 14;
	static final int SCROLL_WIDTH = 10;
	static final int GOLD_WIDTH = 12;
	static final int GOLD_HEIGHT = 12;

	static final int ST_MENU_WIDTH = 180;
	static final int TEXT_OFFSET = 8;
	static final int TEXT_BOARDHEIGHT = 8;
	static final int ST_MENU_COUNT = 7;
	static final int FIGHT_SERIAL = 80;

	/**
	 * Copied from Manager and narrowed to short.
	 */
	public static final short SCREEN_WIDTH = (short) Manager.SCREEN_WIDTH;
	public static final short SCREEN_HEIGHT = (short) Manager.SCREEN_HEIGHT;

	/**
	 * Each step divides TILED_SIZE (24) evenly; for example, 8 covers one tile in 3 moves and 24
	 * covers it in one.
	 */
	static byte[] SPEED_MOVE = { 1, 2, 4, 6, 8, 12, 24 };
	/**
	 * An identity table of 16 entries, where entry k equals k.
	 */
	static byte[] SPEED_ANI = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
		11, 12, 13, 14, 15 };

	/**
	 * These fields are not final and stay at zero until assigned.
	 */
	public static short CHAR_HEIGHT = 0;
	public static short UNICHAR_WIDTH = 0;
	static int ST_INFOMAXLINE = 0;
	static int ST_INFOSTARTY = 0;
	static int TEXT_LINE_HEIGHT = 0;
	static int MENU_LINE_HEIGHT = 0;

	static final String m_varstatus = "status[";
	static final String m_varlevel = "level[";
	public static final int SPRITE_WIDTH = 24;
	static final int SPRITE_HEIGHT = 24;

	static final int SYSTEM_VAR = 32;// 预留系统变量参数

	static final String SYSTEXTPANELBOX = "system_26";
	static final String SYSTEXTSAYBOX = "system_25";
	/**
	 * Directions run clockwise from up, matching Input's up 0, right 1, down 2 and left 3.
	 * MAX_TURN is their count.
	 */
	static final byte TURN_UP = 0;
	static final byte TURN_RIGHT = 1;
	static final byte TURN_DOWN = 2;
	static final byte TURN_LEFT = 3;
	static final byte MAX_TURN = 4;
	static final int LISTANIMATESTEP = 10;

	static final int MAX_DYNAM_MONSTER = 40;
	static final int MAX_SAVENUM = 6;
	static final int MAX_SKILL = 64;
	static final int MAX_ITEM = 99;

	/**
	 * Caps for stats, experience and gold. Even 9999999 fits well inside an int.
	 */
	static final int MAX_HPMP = 9999;
	static final int MAX_EXP = 9999999;
	static final int MAX_GOLD = 9999999;
	static final int MAX_PROPERTY = 9999;
	static final int MAX_HEAD = 50;
	static final int MAXEQUIP = 5;
	static final int MAX_SUCCESS = 999;
	static final int MAP_BLOCK_BASE = 7;
	static final int MAP_ANIBLOCK = 256;
	/**
	 * Sizes Input's two key arrays, which are indexed by its key codes 0 through 12.
	 */
	static final int MAX_KEYTYPE = 13;

	static final String ICON = "system_10";

	/**
	 * Pro_* indices run from 0 to 11, giving twelve slots.
	 */
	static final int Pro_LEVEL = 0;
	static final int Pro_EXP = 1;
	static final int Pro_MHP = 2;
	static final int Pro_HP = 3;
	static final int Pro_MMP = 4;
	static final int Pro_MP = 5;
	static final int Pro_ACT = 6;
	static final int Pro_AD = 7;
	static final int Pro_MC = 8;
	static final int Pro_MD = 9;
	static final int Pro_EVI = 10;
	static final int Pro_GOLD = 11;

	/**
	 * STD_MAXCOUNT, at 4, equals the number of STD_ indices before it.
	 */
	static final int STD_INDEX = 0;
	static final int STD_TYPE = 1;
	static final int STD_LEVEL = 2;
	static final int STD_PINDEX = 3;
	static final int STD_MAXCOUNT = 4;

	static final int DELAY = CURDELAY;

	static final String m_listkey_0 = "event[";

	static final String m_chrkey = "chr[";
	/**
	 * Paired with m_chrkey, and m_varkeyclose with m_varkey, to close the bracket those prefixes
	 * open.
	 */
	static final String m_chrkeyclose = "]";

	static final int MAX_VAR = 100;
	/** 变量 */
	static final String m_varmp = "mp[";
	/** 变量 */
	static final String m_varhp = "hp[";
	/** 场景索引 */
	static final String m_sceneindex = "sceneindex";
	/** 金钱 */
	static final String m_varmoney = "money";
	/** 声望 */
	static final String m_varprestige = "prestige";
	/** 返回结果 */
	static final String m_varresult = "result";
	/** 绝对随机数 */
	static final String m_varabsrand = "absrand";
	/** 相对随机数 */
	static final String m_varrand = "rand";
	static final String m_varsw = "scrW";
	static final String m_varsh = "scrH";
	/** 变量 */
	static final String m_varkey = "mem[";
	static final String m_varkeyclose = "]";
	/** 当前对话索引 */
	static final String m_varmsgid = "%msgid%";

	/** 音乐-游戏主题 */
	public static final int SOUND_TITLE = 0;
	/** 音乐-游戏战斗 */
	public static final int SOUND_FIGHT = 1;
	/** 音乐-休息睡眠 */
	public static final int SOUND_SLEEP = 2;

	/**
	 * Has 101 entries at indices 0 to 100 and rises at every step: by 5 up to 50, then jumping to
	 * 120, and ending at 999999, which is below MAX_EXP.
	 */
	public static final int[] _Exp =
	{ 0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, // (0) 0 ~ 10级，
		120, 140, 160, 180, 200, 220, 240, 260, 280, 300, // (1) 10 ~ 20级，
		600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500, // (2) 20 ~ 30级，
		2300, 2600, 2900, 3200, 3500, 3800, 4100, 4400, 4700, 5000, // (3) 30 ~ 40级，
		8000, 8500, 9000, 9500, 10000, 10500, 11000, 11500, 12000, 12500, // (4)	40 ~ 50级，
		16000, 17000, 18000, 19000, 20000, 21000, 22000, 23000, 24000, 25000, // (5)	50 ~ 60级，
		40000, 43000, 46000, 49000, 52000, 55000, 58000, 61000, 64000, 67000, // (6)	60 ~ 70级，
		100000, 105000, 110000, 115000, 120000, 125000, 130000, 135000, 140000, 145000, // (7)	70 ~ 80级，
		230000, 240000, 250000, 260000, 270000, 280000, 290000, 300000, 310000, 320000, // (8)	80 ~ 90级，
		500000, 550000, 600000, 650000, 700000, 750000, 800000, 850000, 900000, 999999, // (9)	90 ~ 100级
	};
}
