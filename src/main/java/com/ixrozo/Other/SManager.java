/*
 * Runs the game's command script and controls which stage is active. Commands are string arrays
 * held in commandqueue. doCommand looks up each command name's hashCode in operaHashCode to get an
 * opcode, and call_opera carries it out. Process, keyPressed, pointerPressed and paint pass work
 * to curUI, the stage chosen from UIList by cmdSetStage, unless an overlay, a pending charge or
 * frame skipping takes priority. The counters waitcount, stopcount and delaycount, plus flags such
 * as waitPayresult and m_WaitText, decide when commands run and when the map stage accepts player
 * control. cmdSave writes game state to record store "record9" in a fixed field order, and cmdLoad
 * and LoadforQQPK must read it back in that same order; ReadIni loads static configuration files
 * on its own thread.
 */
package com.ixrozo.Other;

import com.asionsky.smsones.EntryActivity;
import com.game.Engine.CStaticText;
import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.game.Engine.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * CreateResource must run before Process or paint, because it builds effect, extend, text and
 * UIList; until then those fields are null.
 */
public class SManager  extends Framework {
	/**
	 * These stage ids are indexes into UIList and match the order CreateResource adds the stages:
	 * 0 title, 1 menu, 2 shop, 3 fight, 4 main.
	 */
	public static final int OTHER = 0;
	public static final int MENU = 1;
	public static final int SHOP = 2;
	public static final int FIGHT = 3;
	public static final int MAIN = 4;
	private static final int HELPHSPACE = 2;
	private static final int HELPVSPACE = 2;
	public String otherSmsInfo = null;
	public String optherSmsTips = null;
	/**
	 * While true, Process only checks the charge and returns, keyPressed throws keys away, and
	 * paint draws mCharge on top. cmdSendMsg sets it and Process clears it when the charge ends.
	 */
	public boolean waitPayresult = false;
	/**
	 * When true, a successful charge sets Tool.MessageBoolean[m_SMSIndex] to 1 and saves it, so
	 * the same id is not charged again.
	 */
	public boolean m_saveSMS = false;
	public int m_SMSIndex = -1;
	/**
	 * setSkipSceneFrame sets this to 1, and each paint call then adds one and resets it to 0 once
	 * it reaches max_skipscene. With max_skipscene 4, the values go 1→2, 2→3, 3→4→0, so three
	 * paint calls draw nothing. Input is ignored during that time.
	 */
	private int is_loadscene = 0; // 大于0 表示正在跳帧
	private int max_skipscene = 4;
	public String bwCPID;
	// 命令名的hashCode与操作码对照表
	private static final int[][] operaHashCode = {
		{ 113643, 0 },
		{ -1361218025, 1 },
		{ 3237038, 2 },
		{ 97429520, 3 },
		{ -1059891784, 4 },
		{ -1363789801, 5 },
		{ 3194945, 6 },
		{ 1004631328, 7 },
		{ -5706639, 10 },
		{ 3242771, 11 },
		{ 104079552, 12 },
		{ 2121976803, 13 },
		{ 107868, 14 },
		{ 1057679383, 15 },
		{ -1922130905, 16 },
		{ 1914661512, 17 },
		{ -747849531, 18 },
		{ 1067838696, 19 },
		{ 1955342377, 20 },
		{ 951543133, 21 },
		{ 1352940914, 22 },
		{ -797241726, 23 },
		{ 1985579330, 24 },
		{ -1800520736, 25 },
		{ 1865269317, 26 },
		{ 861990307, 27 },
		{ -2002044652, 28 },
		{ 109757585, 29 },
		{ 3237136, 30 },
		{ 109757182, 31 },
		{ 109254796, 32 },
		{ -1306084975, 33 },
		{ 3522941, 34 },
		{ 3327206, 35 },
		{ 108404047, 36 },
		{ 3529462, 37 },
		{ 103655853, 38 },
		{ 96757808, 39 },
		{ -1859183013, 40 },
		{ 1648456269, 41 },
		{ 1986030133, 42 },
		{ -909705013, 43 },
		{ 585718215, 44 },
		{ 1419108417, 45 },
		{ 111187026, 46 },
		{ 112201342, 47 },
		{ -679366008, 48 },
		{ -679560777, 49 },
		{ -679560776, 50 },
		{ -1378228891, 51 },
		{ -1313396661, 52 },
		{ 97755795, 53 },
		{ 1428457786, 54 },
		{ 1344365487, 55 },
		{ 1979927289, 56 },
		{ 95467907, 57 },
		{ -840570887, 58 },
		{ 3322014, 59 },
		{ 336650525, 60 },
		{ 2067300262, 61 },
		{ -603792937, 62 },
		{ -323968908, 63 },
		{ -934610812, 64 },
		{ -899749135, 65 },
		{ -1411191482, 66 },
		{ 109356383, 67 },
		{ 116519, 68 },
		{ 1972590532, 69 },
		{ -120288704, 70 },
		{ 550689101, 71 },
		{ 3344108, 72 },
		{ 1236617178, 73 },
		{ 1910066442, 74 },
		{ 1985702912, 75 },
		{ 1985623669, 76 },
		{ 1431111278, 77 },
		{ 949392214, 79 },
		{ -905777475, 80 },
		{ 1952717316, 81 },
		{ 1318976733, 82 },
		{ -1279159789, 83 },
		{ -1357815551, 84 },
		{ 106991005, 85 },
		{ 1872836746, 86 },
		{ -1081119371, 87 },
		{ 3560248, 88 },
		{ 3139271, 89 },
		{ 104087344, 90 },
		{"setfightshop".hashCode(), 91 },
		{"sloadtips".hashCode(), 92 },
		{"hidemap".hashCode(), 93 },
		{"setani".hashCode(), 95 },
		{"openload".hashCode(), 96 },
		{"setproperty".hashCode(), 97 },
		{"getproperty".hashCode(), 98 },
		{"cspeed".hashCode(), 99 },
		{"success".hashCode(), 100 },
		{"pkroom".hashCode(), 101 },
		{"achievement".hashCode(), 102 },
		{"activesms".hashCode(), 103 },
		{"prestige".hashCode(), 104 },
		{"killall".hashCode(), 105 },
		{"setdrawwide".hashCode(), 106 },
	};

	/**
	 * Holds the five stage frameworks, indexed by the stage constants; curUI is the entry
	 * cmdSetStage picked.
	 */
	Vector UIList;
	Framework curUI = null;
	/**
	 * Records that mainstage control has already been disabled, so Process calls enableControl
	 * only when stopcount moves between zero and positive, not on every frame.
	 */
	private boolean stoped;
	// ▲公共数据
	public Vector playerarray = new Vector();
	/**
	 * Reserve characters. Opcode 23 moves a member from here into playerarray. Opcode 25 adds a
	 * party member here without removing it from playerarray, so one Character object can sit in
	 * both lists.
	 */
	public Vector backplayerarray = new Vector();
	public Effect effect;
	public Extends extend;
	public Text text;
	/**
	 * Script commands as String[]. pop takes from the head. appendCommand with incommand true puts
	 * new commands ahead of the ones already waiting.
	 */
	public Queue commandqueue = new Queue(5);
	private Queue checkqueue = new Queue(5);
	/**
	 * Integer script variables. Opcode 79 reallocates this array, and loading a save whose stored
	 * length differs replaces it with an array of that length.
	 */
	public int[] mem_stack = new int[Info.MAX_VAR];
	/**
	 * String script variables. cmdSave writes null entries as " ", so after a load they come back
	 * as " " rather than null.
	 */
	public String[] char_stack = new String[Info.MAX_VAR];
	/**
	 * The pindex of each loaded dialog head image, so that removeHead(-1) can free all of them.
	 */
	private IntStack headlist = new IntStack(Info.MAX_HEAD);
	/**
	 * Set whenever doCommand runs a command. Process uses it, together with text.showBoard, to
	 * close the dialog board once the queue is empty.
	 */
	public boolean dothing;
	public boolean waitaction;
	/**
	 * Number of open waits. Process sets waitaction when this is positive and runs no commands.
	 * Fights, scene loads, sprite-animation waits, charges, the text-info dialog and opcode 90
	 * each add one, and each must be taken off again or the script stays paused.
	 */
	public int waitcount;
	/**
	 * triggerSprite sets this to block a second trigger. Process clears it just before calling
	 * doCommand.
	 */
	public boolean waittrigger;
	/**
	 * While positive, Process keeps player control of mainstage disabled. It rises and falls
	 * together with waitcount for charges, the text-info dialog and opcode 90.
	 */
	public int stopcount;
	public int m_nFrame = 0;
	/**
	 * True while cmdSetStage swaps stages. Process, paint and input then leave curUI alone,
	 * because it may be half released.
	 */
	private boolean m_lock = false;
	public boolean m_HideMap = false;
	/**
	 * Three colour components set by opcode 93 (hidemap).
	 */
	public int[] m_BackColor = new int[3];

	/**
	 * When non-null, this full-screen scrolling text takes over keys and painting; key code -7
	 * closes it.
	 */
	CStaticText m_smsText;
	Image[] m_Button;

	public int transx = 0;
	public int transy = 0;
	public boolean Vibra = false;
	public boolean canfight = true;
	/**
	 * Numbered slots for parsed command lists (opcode 5) or Queues (opcode 15). Other commands
	 * refer to these by index: opcode 4 with a negative event, opcode 16, and sprite creation.
	 */
	public Object[] systemvar = new Object[Info.SYSTEM_VAR];
	/**
	 * Two slots per index: [2i] holds a four-short destination rectangle and [2i+1] the remaining
	 * shorts. CreateResource makes 40 slots, so indexes 0 to 19 fit.
	 */
	public Object[] m_monsterList;

	/**
	 * Flat list of three strings per entry read from /news, so entry k is elements 3k to 3k+2. It
	 * is null when the file is missing or unreadable.
	 */
	public static Vector m_urllist = null;
	/**
	 * True while ReadIni's background thread is still reading.
	 */
	public static boolean m_readIni = false;
	public String imagekey;

	/**
	 * A one-slot wrapper that appendCommand reuses, so that a single String[] can be handled as a
	 * list holding one command.
	 */
	private Object[] transform = new Object[1];
	public Charge20 mCharge;
	private Evaluation eval;

	int m_trigger = -1;
	/**
	 * Opcode 81 turns these on for type 0 (gold), 1 (exp) and 2 (action). m_doubleMax holds a
	 * limit for each type, 2 by default, and all of them are saved.
	 */
	boolean m_doubleGold = false;
	boolean m_doubleExp = false;
	boolean m_doubleAct = false;
	int m_doubleMax[] = { 2, 2, 2 };//行动倍率上限

	/**
	 * Works as a small state machine. At 1, Process loads the image and moves to 2. The next
	 * Process call moves 2 to 3. Once at 3, Process skips all updates until a key press resets it
	 * to 0 and takes one off waitcount. From 2 upward the image is drawn and other key handling is
	 * skipped.
	 */
	int m_UpLevelInfo = 0;//升级图片
	Image m_LevelInfo = null;

	private String[] netURL = new String[3];

	/**
	 * LevelUp refuses to raise a level at or above m_MaxLevel[m_curMaxLevel]. cmdInitialize sets
	 * the array to a single Tool.MAX_LEVEL. Opcode 83 replaces the list and resets the index to 0,
	 * and opcode 84 sets the index.
	 */
	public int m_curMaxLevel =0;//当前人物等级达到上限索引
	public int[] m_MaxLevel = null;//分段升级上限数组
	CStaticText m_textinfo = null;
	/**
	 * Index into Info.SPEED_MOVE, set by opcode 99 and saved as a byte.
	 */
	public byte speed = 3;
	/**
	 * Stays -1 until the first cmdSetStage; while it is -1 no input reaches curUI and curUI is not
	 * painted.
	 */
	public int m_stage = -1;
	/**
	 * Drawn only on the MAIN stage when no overlay is showing. m_saveTicker keeps the raw text so
	 * that ticker mode 2 can rebuild it.
	 */
	Ticker m_ticker;
	String m_saveTicker;
	/**
	 * When non-zero, cmdSendMsg refuses to charge and queues an info message instead. SaveInit
	 * stores this value in "InitInfo8" and LoadInit reads it back.
	 */
	public int activesms = 0; // 短信开关
	public final Framework m_safe = this;
	// 确认消息相关变量
	public int result;
	public int select;
	public int canrun;

	public int m_prestige; // 评级[威望]
	public int money;
	public int needreset;
	/**
	 * cmdEnterFight stores the current sound id here before switching to the FIGHT stage.
	 */
	public int save_soundIndex = -1; // 战斗时音乐判断
	/**
	 * Set by opcode 57. Process lowers it by one per call and runs commands only once it is 0, so
	 * a value of 3 holds the script for three calls.
	 */
	public int delaycount; // 指令间停止的计数
	/**
	 * Animation file of sprite 0. Opcode 10 updates it when the index is 0, and it is saved with
	 * the game.
	 */
	public String aniName = "1";

	/**
	 * Music queued by opcode 40 through playSound(...,false); it is only played by a later
	 * playSound call with now set to true.
	 */
	public int sound_index;
	public int sound_loop;

	//存盘信息
	public String[] m_RmsDateInfo = {"无", "无", "无"};
	/**
	 * Picks which m_LoadingTips entry loading() draws.
	 */
	public int m_curTips = 0;

	/**
	 * While false, appendCommand puts a transition effect before each "scene" command. cmdSetScene
	 * clears it; cmdLoad sets it to true so the scene change that a load causes gets no
	 * transition.
	 */
	private boolean m_firstIn = true;//第一次进地图
	/**
	 * Set by opcode 48. The next doCommand call clears it and returns without running any command.
	 * If text.m_FullTextNotWait is on and the text cannot take input yet, it keeps waiting
	 * instead.
	 */
	private boolean m_WaitText = false;
	/**
	 * Opcode 63 sets this, stores the sprite index and adds one to waitcount. Process takes the
	 * wait off once that sprite reports frameend.
	 */
	private boolean m_WaitSpriteAni = false;
	private int m_WaitSpriteAniIndex= 0;
	/**
	 * Opcode 77 sets this from a "mem[n]" argument. The default is 99, and the value is saved with
	 * the game.
	 */
	public int m_qqpointIndex = 99;
	
	/**
	 * Six entries. Opcode 80 writes an entry only when the key is below 6, and all entries are
	 * saved as shorts.
	 */
	public int[] m_keyActionList = { -1, -1, -1, -1, -1, -1 };//玩家操作按键重映射列表

	/**
	 * The dialog box image drawn behind the text while showBoard is on. cmdInitialize caches it
	 * once.
	 */
	private Image m_saybox;


	/**
	 * Sets m_readIni and starts a thread that reads the files in this order: /set.prm,
	 * /property.bin, /item.bin, /news, then the saved message flags. m_readIni is cleared at the
	 * end. Fields are read from /set.prm in the exact byte order of that file, so adding or moving
	 * one read shifts every later field. An exception in /set.prm is logged and reading continues
	 * with /property.bin.
	 */
	public static void ReadIni() {
		m_readIni = true;
		new Thread() {
			public void run() {
				try {
					// ▲读入大小框、字体大小等参数
					Tool.openStream("/set.prm");
					// Fills LEVEL_UP rows 1 to 3 with two values each, one column at a time, so
					// all three column-0 values come before the column-1 values. Row 0 is never
					// written; LevelUp picks the row by the character's vocation.
					for(int  i = 0 ; i<2 ;i++){
						for(int k = 1; k<4 ;k++){
							Tool.LEVEL_UP[k][i]=Tool.filestream.readUnsignedByte();
						}
					}
					Tool.ATTACK_STATE=Tool.filestream.readUnsignedByte();
					Tool.RUNAWAY  =Tool.filestream.readUnsignedByte();
					Tool.HERORUNWAY=Tool.filestream.readUnsignedByte();
					// Always reads five strings and throws away those that do not fit EQUIMENU, so
					// the fields after them stay aligned.
					for (int i = 0; i < 5; i++) {
						if (i < Tool.EQUIMENU.length) {
							Tool.EQUIMENU[i] = Tool.filestream.readUTF();
						} else {
							Tool.filestream.readUTF();
						}
					}
					Tool.CONTROL = null;
					Tool.CONTROL = Tool.filestream.readUTF();
					Tool.RectRGB1[0] = Tool.filestream.readInt();
					Tool.RectRGB1[1] = Tool.filestream.readInt();
					Tool.RectRGB1[2] = Tool.filestream.readInt();
					Tool.COLOR_C = Tool.filestream.readInt();
					Tool.COLOR_B = Tool.filestream.readInt();
					Tool.CurCOLOR = Tool.filestream.readInt();
					Tool.MAGIC_NAME = Tool.filestream.readUTF();
					Tool.MAGIC_ACT = Tool.filestream.readUTF();
					Tool.MAGIC_DEF = Tool.filestream.readUTF();
					Tool.MAX_BELLSTEP = Tool.filestream.readUnsignedByte();
					Tool.MIN_BELLSTEP = Tool.filestream.readUnsignedByte();
					Tool.MIDDLE_OFFSET = Tool.filestream.readUnsignedByte();
					Tool.m_TitleMenuX = Tool.filestream.readShort();
					Tool.m_TitleMenuY = Tool.filestream.readShort();
					Tool.m_TitleMenuCurX = Tool.filestream.readShort();
					Tool.m_TitleMenuCurY = Tool.filestream.readShort();
					Tool.m_TitleMenuCurH = Tool.filestream.readShort();

					Tool.m_InfoDelay = Tool.filestream.readUnsignedByte();

					Tool.m_HeroHeight = (byte) Tool.filestream
							.readUnsignedByte();
					Tool.m_useHeadPic = Tool.filestream.readUnsignedByte() == 1;
					Tool.m_LoadAniFrame = (byte) Tool.filestream
							.readUnsignedByte();// 读取帧数

					Tool.m_UseFaceNum = (byte) Tool.filestream
							.readUnsignedByte();

					Tool.m_DoubleHurt = (byte) Tool.filestream
							.readUnsignedByte();

					for (int i = 0; i < Tool.m_GameMenuColor.length; i++) {
						Tool.m_GameMenuColor[i] = Tool.filestream.readInt();
					}
					Tool.m_GameMenuTextColor = Tool.filestream.readInt();

					for (int i = 0; i < Tool.m_LevelProperty.length; i++) {
						Tool.m_LevelProperty[i] = Tool.filestream
								.readUnsignedByte();
					}

					Tool.m_SlideArrowColor = Tool.filestream.readInt();
					Tool.m_SlideBackColor = Tool.filestream.readInt();
					Tool.m_SlideRectColor = Tool.filestream.readInt();

					Tool.m_LevelCtrl = Tool.filestream.readUnsignedByte();

					// Each study entry is stored as {item, type, level, charindex}. LevelUp
					// matches level and charindex against a character and uses type to choose
					// between a skill and an item.
					int len = Tool.filestream.readUnsignedByte();

					Tool.study_vector.removeAllElements();
					for (int i = 0; i < len; i++) {
						int level = Tool.filestream.readUnsignedByte();
						byte type = Tool.filestream.readByte();
						int itemindex = Tool.filestream.readUnsignedByte();
						int charindex = Tool.filestream.readUnsignedByte();

						int[] data = new int[4];
						data[0] = itemindex;
						data[1] = type;
						data[2] = level;
						data[3] = charindex;

						Tool.study_vector.addElement(data);

					}
					Tool.m_TextInfo = new String[Tool.filestream
							.readUnsignedByte()];
					for (int i = 0; i < Tool.m_TextInfo.length; i++) {
						Tool.m_TextInfo[i] = Tool.filestream.readUTF();
					}

					Tool.EQUIP_COUNT = Tool.filestream.readUnsignedByte();

					// 短信发送前增加的文字提示功能
					Tool.EnableMsg = Tool.filestream.readBoolean();
					
					// A value of zero or less keeps the current default. For example, a stored
					// width of 0 leaves m_fTextMaxWidth unchanged.
					int maxw = Tool.filestream.readShort();
					Tool.m_fTextMaxWidth = maxw > 0 ? maxw : Tool.m_fTextMaxWidth;

					int maxl = Tool.filestream.readShort();
					Tool.m_fTextMaxLine = maxl > 0 ? maxl : Tool.m_fTextMaxLine;

					int px = Tool.filestream.readShort();
					Tool.m_fTextPosX = px > 0 ? px : Tool.m_fTextPosX;
					
					int py = Tool.filestream.readShort();
					Tool.m_fTextPosY = py > 0 ? py : Tool.m_fTextPosY;
					
					Tool.m_FightMenuX = Tool.filestream.readShort();
					Tool.m_FightMenuY = Tool.filestream.readShort();
					
					// Each flag is stored as an unsigned byte, and any non-zero value means true.
					Tool.m_NokiaAlpha = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_CloseAlpha = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_ShowFightMenu = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_GoWap = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_ShadowColor = Tool.filestream.readInt();
					Tool.m_bJalousie = Tool.filestream.readUnsignedByte() > 0;
					
					for (int i = 0; i < 4; i++) {
						Tool.m_text_rect[i] = Tool.filestream.readShort();
					}
					
					for (int i = 0; i < 2; i++) {
						Tool.m_head_pos[i] = Tool.filestream.readShort();
					}
					for (int i = 0; i < 10; i++) {
						Tool.DefaultColor[i] = Tool.filestream.readInt();
					}

					// 表情
					for (int i = 0; i < 3; i++) {
						String e = Tool.filestream.readUTF();
						// A string shorter than two characters keeps the existing expression.
						if (e != null && e.length() > 1) {
							Tool.Expressions[i] = e;
						}
					}
					
					Tool.m_FightCurOffX = Tool.filestream.readShort(); // 战斗模式下光标X偏移
					Tool.MAX_LEVEL = Tool.filestream.readUnsignedByte();
					CExtern.TITLE_MODE = Tool.filestream.readUnsignedByte();
					CExtern.TITLE_MODEPARM  = Tool.filestream.readByte();
					CExtern. TITLE_MODEPARM1  = Tool.filestream.readByte();
					
					for(int i = 0 ; i<Tool.PANELBORDERINFO.length ; i++ )
					{
						Tool.PANELBORDERINFO[i] = Tool.filestream.readByte();
					}
					Tool.m_FightPlayerOff = Tool.filestream.readShort();
					Tool.m_FightEnemyOff = Tool.filestream.readShort();
					Tool.m_FightSpriteOffY = Tool.filestream.readShort();
					
					
					Tool.filestream.close();
				} catch (Exception e) {
					Tool.Error("SManager err:" + e);
				}
				// ▲读入性质
				Tool.openStream("/property.bin");
				Resource.loadProperty(Tool.filestream);
				Tool.filestream = null;
				System.gc();
				// ▲读入道具
				Tool.openStream("/item.bin");
				Resource.loadItem(Tool.filestream);
				Tool.filestream = null;
				System.gc();

				// ▲读入网址

				try {

					// Layout of /news: one byte with the entry count, then three UTF strings per
					// entry. Any exception, a missing file included, leaves m_urllist null.
					Tool.openStream("/news");
					if (Tool.filestream != null) {
						byte len = Tool.filestream.readByte();
						m_urllist = new Vector();
						for (int i = 0; i < len; i++) {
							m_urllist.addElement(Tool.filestream.readUTF());
							m_urllist.addElement(Tool.filestream.readUTF());
							m_urllist.addElement(Tool.filestream.readUTF());
						}
					} else {
						m_urllist = null;
					}
					Tool.filestream.close();
				} catch (Exception e) {
					// 找不到或文件格式错误处理为不联网
					m_urllist = null;
				}
				Tool.filestream = null;
				// 读取短信记录
				Tool.SaveMessageBoolean(false);
				m_readIni = false;
			}
		}.start();

	}

	/**
	 * Reads one save record from "record9" in the same order cmdSave writes it and restores party,
	 * goods, variables and flags, but throws the map fields away and does not change scene or
	 * stage. It returns true only when the record holds more than 4 bytes. Exceptions are logged
	 * and give false, and the store is closed in finally on every path.
	 */
	public boolean LoadforQQPK(int index) {
		Tool.SaveMessageBoolean(false);
		RecordStore m_gamerecord = null;
		try {
			LoadRmsDateInfo();

			m_gamerecord = RecordStore.openRecordStore(
					"record9", false);

			ByteArrayInputStream byteinput = new ByteArrayInputStream(
					m_gamerecord.getRecord(index));
			// Slots cmdSave has never written hold 4-byte placeholders, so only a record longer
			// than 4 bytes counts as a real save.
			if (byteinput.available() > 4) {

				DataInputStream datainput = new DataInputStream(byteinput);
				for (int i = 0; i < Tool.RectRGB1.length; i++) {
					Tool.RectRGB1[i] = datainput.readInt();
				}
				Resource.loadEvent(datainput);
				Resource.loadGoods(datainput);
				money = datainput.readInt();
				m_prestige = datainput.readInt();
				successnum = datainput.readInt();
				for (int j = 0; j < Instance.m_instance.m_success.status.length; j++) {
					Instance.m_instance.m_success.status[j] = datainput.readByte();
					Instance.m_instance.m_success.num[j] = datainput.readInt();
				}
				int count = datainput.readInt();
				// A stored count of 0 leaves the current party untouched instead of emptying it.
				if (count > 0) {
					playerarray.removeAllElements();
				}
				for (int i = 0; i < count; i++) {
					int index1 = datainput.readInt();
					Character player = new Character(index1, false);
					player.load(datainput);
					playerarray.addElement(player);
				}

				int bcount = datainput.readInt();
				if (bcount > 0) {
					backplayerarray.removeAllElements();
				}
				for (int i = 0; i < bcount; i++) {
					int index1 = datainput.readInt();
					Character bcp = new Character(index1, false);
					bcp.load(datainput);
					backplayerarray.addElement(bcp);
				}

				speed = datainput.readByte();
				// 地图编号、坐标、朝向等不在此处使用
				datainput.readInt();
				datainput.readInt();
				datainput.readInt();
				datainput.readInt();
				datainput.readInt();
				datainput.readInt();
				datainput.readByte();
				aniName = datainput.readUTF();
				// This skipped int is the saved fight step count, which cmdLoad gives back to
				// mainstage.fightcount.
				datainput.readInt();
				Tool.NotFightStep = datainput.readInt();
				Tool.MAX_BELLSTEP = datainput.readByte();
				Tool.MIN_BELLSTEP = datainput.readByte();
				int len = datainput.readInt();
				// The array is replaced only when the stored length differs; otherwise the
				// existing array is overwritten in place.
				if (mem_stack.length != len) {
					mem_stack = null;
					mem_stack = new int[len];
				}
				for (int i = 0; i < len; i++) {
					mem_stack[i] = datainput.readInt();
				}
				len = datainput.readInt();
				if (char_stack.length != len) {
					char_stack = null;
					char_stack = new String[len];
				}
				for (int i = 0; i < len; i++) {
					char_stack[i] = datainput.readUTF();
				}
				extend.load(datainput);
				// Java evaluates arguments left to right, so readBoolean runs before readByte,
				// which matches the order cmdSave writes the mask flag and block.
				CreateMaskRes(datainput.readBoolean(), datainput.readByte());
				m_qqpointIndex = datainput.readInt();
                m_doubleGold = datainput.readBoolean();
                m_doubleExp = datainput.readBoolean();
                m_doubleAct = datainput.readBoolean();
                
                len = datainput.readInt();
                m_MaxLevel = null;
                m_MaxLevel = new int[len];
                for(int i = 0 ; i < len ; i++)
                {
                	m_MaxLevel[i] = datainput.readInt();
                }
                m_curMaxLevel =  datainput.readInt();
                m_trigger = datainput.readInt();
                canfight = datainput.readBoolean();
                
                for (int i = 0; i < m_doubleMax.length; i++) {
					m_doubleMax[i] = datainput.readByte();

				}
                for (int i = 0; i < m_keyActionList.length; i++) {
                	m_keyActionList[i] = datainput.readShort();
				}

				byteinput.close();
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Tool.Error("load game=" + e);
		} finally {
			if (m_gamerecord != null) {
				m_gamerecord.closeRecordStore();
			}
		}
		return false;
	}

	/**
	 * With isReset false, the first CreateResource call takes the full build path.
	 */
	public SManager() {
		this.isReset = false;
		successnum=0;
	}

	/**
	 * If isReset is set, opcode 90 switched to another UI and control is now coming back, so this
	 * only takes off the wait and stop counts opcode 90 added. Otherwise it builds the helpers and
	 * stages, loads settings and images, and queues "init" as the first script command.
	 */
	public void CreateResource() {
		try {
			if (this.isReset) {
				this.isReset = false;
				waitcount--;
				stopcount--;
			} else {
				System.gc();
				Thread.yield();
				Instance.m_instance.m_manager.showLoading(true);				
				eval = new Evaluation(Instance.m_instance.m_manager);
				effect = new Effect(Instance.m_instance.m_manager);
				extend = new Extends(Instance.m_instance.m_manager);
				text = new Text(this);

				UIList = new Vector();
				m_monsterList = new Object[40];
				Instance.m_instance.menustage = new S_Menu();
				Instance.m_instance.fightstage = new S_Fight();
				Instance.m_instance.shopstage = new S_Shop();
				Instance.m_instance.mainstage = new S_Main();
				Instance.m_instance.m_title = new S_Title();	
				Instance.m_instance.menustage.m_Manager = m_Manager;
				Instance.m_instance.fightstage.m_Manager = m_Manager;
				Instance.m_instance.shopstage.m_Manager = m_Manager;
				Instance.m_instance.mainstage.m_Manager = m_Manager;
				Instance.m_instance.m_title.m_Manager = m_Manager;
				Instance.m_instance.m_success.m_Manager = m_Manager;

				// The order of these adds must match the stage constants, because cmdSetStage
				// looks stages up by index.
				UIList.addElement(Instance.m_instance.m_title);//0
				UIList.addElement(Instance.m_instance.menustage);//1
				UIList.addElement(Instance.m_instance.shopstage);//2
				UIList.addElement(Instance.m_instance.fightstage);//3
				UIList.addElement(Instance.m_instance.mainstage);//4
				Tool.vKey.CreateResource();
				curUI = null;
				// 读取短信记录
				Tool.SaveSmsCount(false);

				LoadInit();
				// Labels come from the JAD entries PayLeft and PayRight; when an entry is missing
				// or empty, the built-in words are used.
				PayLeft = Midlet.getJadInfo("PayLeft");
				if (PayLeft == null || PayLeft.length() == 0) {
					PayLeft = "点播";
				}

				PayRight = Midlet.getJadInfo("PayRight");
				if (PayRight == null || PayRight.length() == 0) {
					PayRight = "返回";
				}
				mCharge = Charge20.getInitstance();
				commandqueue.clear();
				checkqueue.clear();
				// The queues are cleared first, so the script starts from this single command.
				commandqueue.push(new String[] { "init" });
				Tool.SaveSetting(false, Instance.m_instance.m_manager, -1);
				Instance.m_instance.m_manager.m_sound.SetVolume(Tool.m_nVolume * 10);
				try {
					// The images are optional: a failure is ignored, m_tok may stay null, and
					// Tool.SystemMenuHeight is only set when it loaded.
					m_tok = Image.createImage("/tok.png");
					if (m_tok != null) {
						Tool.SystemMenuHeight = m_tok.getHeight() - 1;
					}
					m_tce = Image.createImage("/tce.png");
				} catch (Exception ex) {

				}
				Instance.m_instance.m_manager.showLoading(false);
			}

		} catch (Exception EX) {
			EX.printStackTrace();
		}
	}

	public static Image m_tok;
	public static Image m_tce;

	/**
	 * Called once per frame. While a charge is pending it finishes the charge or keeps waiting and
	 * does nothing else. Otherwise it clamps money, moves the level-up image state along, runs
	 * script commands when no wait or delay is open, switches player control from stopcount, and
	 * then updates curUI, extend, effect and text in that order.
	 */
	public void Process() {
		try {
			if (waitPayresult) {
				// isOnce means cmdSendMsg found the charge point already met, so the charge
				// completes as a success without polling.
				if (isOnce) {
					isOnce = false;
					waitPayresult = false;
					waitcount--;
					stopcount--;
					result = 1;
					if (m_saveSMS) {
						Tool.MessageBoolean[m_SMSIndex] = 1;
						Tool.SaveMessageBoolean(true);
					}
					
				} else {
					// mCharge.update returns a status code in str[0]: 2 is success, 3 and 4 are
					// failures, and any other value keeps the wait open for the next frame.
					String[] str = mCharge.update();
					if (str != null && str[0] != null) {
						int rt = Tool.parseInt(str[0]);
						switch (rt) {
						case 2:
						case 3:
						case 4:
							waitPayresult = false;
							waitcount--;
							stopcount--;
							// 2 为计费成功
							if (rt == 2) {
								result = 1;
								if (m_saveSMS) {
									Tool.MessageBoolean[m_SMSIndex] = 1;
									Tool.SaveMessageBoolean(true);
								}
							} else {
								result = 0;
							}
							break;
						}
					}
				}
				return;
			}

			// Keeps money between 0 and Info.MAX_GOLD, even after opcode 12 adds a negative amount
			// or overshoots the cap.
			if (money > Info.MAX_GOLD) {
				
				money = Info.MAX_GOLD;
			}
			if(money<0)
			{
				money=0;
			}
			if (m_UpLevelInfo < 3) {
				// The ==2 check comes before the ==1 branch, so a value that becomes 2 in this
				// call only reaches 3 on the next call.
				if (m_UpLevelInfo == 2) {
					m_UpLevelInfo = 3;
				}
				if (m_UpLevelInfo == 1) {
					m_LevelInfo = Tool.createImage("/system/30.png");

					m_UpLevelInfo = 2;
				}
				if (m_WaitSpriteAni) {
					if (Instance.m_instance.mainstage.getSprite(m_WaitSpriteAniIndex).frameend) {
						waitcount--;
						m_WaitSpriteAni = false;
					}
				}

				// waitaction is recalculated from waitcount on every call, so a cmdText call that
				// set it directly holds the script only until the next frame.
				waitaction = waitcount > 0;
				// ▲停止点计数
				if (delaycount > 0) {
					delaycount--;
				}
				// ▲指令
				if (!waitaction && delaycount == 0) {
					if (commandqueue.size() > 0) {
						waittrigger = false;
						doCommand();
					}
					// Closes the dialog board once every command has run and the text allows
					// control again.
					if (dothing && text.showBoard && commandqueue.size() <= 0 && text.canControl()) {
						text.showBoard = false;
					}
				}
				if (stopcount > 0 && !stoped) {
					Instance.m_instance.mainstage.enableControl(false);
					stoped = true;
				}
				if (stopcount == 0 && stoped) {
					Instance.m_instance.mainstage.enableControl(true);
					stoped = false;
				}
				// Picks a new random offset from Tool.getSignRandom(4) each frame; paint applies
				// it as a translation to shake the screen.
				if (Vibra) {
					transx = Tool.getSignRandom(4);
					transy = Tool.getSignRandom(4);
				}
				// curUI updates after the script runs, so changes made by commands show up in the
				// same frame.
				if (m_stage != -1 && !m_lock && null != curUI) {
					curUI.Process();
				}
				extend.update();
				effect.update();
				text.update();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean isLock() {
		return m_lock;
	}

	/****************************************************** 按键器 ******************************************************/

	public void keyPressed(int keyCode) {
		// Keys are checked in priority order: pending charge, frame skipping, SMS text, extend
		// dialog, text-info dialog, level-up image, then the current stage. Each layer that
		// handles a key stops it from reaching the next.
		if (waitPayresult) {
			Input.clear();
		} else {

			if (is_loadscene < 1) {

				if (m_smsText != null) {
					int key = getGameAction(keyCode);

					// Game actions 19 and 20 scroll the text; raw key code -7 closes it and drops
					// the button images.
					if (key == 19) {

						m_smsText.scrollText(true);
					} else if (key == 20) {

						m_smsText.scrollText(false);
					} else if (keyCode == -7) {
						m_smsText = null;
						m_Button = null;
					}

					Input.clear();
				} else {

					if (extend.m_parm != null
							&& extend.m_parm.type == 1) {
						int key = getGameAction(keyCode);
						// For an extend dialog of type 1, -6 or 23 ends it with -1, and the key
						// still goes on to the later checks.
						if (key == -6 || key == 23) {
							extend.end(-1);
						}
					}

					// Modal confirmation: -6 sets result 1, -7 sets result 0, and both close the
					// dialog and take off the wait and stop counts it holds. Scroll keys go to the
					// text, and every key is consumed.
					if (m_textinfo != null) {

						int key = getGameAction(keyCode);
						switch (key) {
						case 19:
						case 20:
							m_textinfo.keyPressed(key);
							break;
						case -6:
							m_textinfo = null;
							result = 1;
							Instance.m_instance.mainstage.redraw = true;
							waitcount--;
							stopcount--;
							break;
						case -7:
							m_textinfo = null;
							result = 0;
							Instance.m_instance.mainstage.redraw = true;
							waitcount--;
							stopcount--;
							break;
						}
						Input.clear();
						return;
					}

					// 升级信息画面按键回到游戏场景
					if (m_UpLevelInfo >= 3) {
						m_UpLevelInfo = 0;
						m_LevelInfo = null;
						waitcount--;
						return;
					}

					if (m_UpLevelInfo >= 2) {
						return;
					}

					if (m_stage != -1 && !m_lock && null != curUI) {
						// Input is cleared and loaded with just this key before the stage sees it,
						// so the stage reads only the current press.
						Input.clear();
						Input.setCode(true, getGameAction(keyCode), keyCode);
						curUI.keyPressed(keyCode);
					}
				}
			}
		}
	}
	
	public void paint(Graphics g) {
		// During frame skipping nothing is drawn, and each call moves the counter on.
		if (is_loadscene >= 1) {
			is_loadscene++;
			if (is_loadscene >= max_skipscene) {
				is_loadscene = 0;
			}
			return;
		} else {
			if (m_smsText != null) {
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				// OR-ing 0xFF000000 makes the background colour fully opaque.
				Tool.drawRect(g, 0, 0, SCREEN_WIDTH - 2, SCREEN_HEIGHT - 2,Tool.RectRGB1[1] | 0xFF000000);
				m_smsText.draw(g);
				int rfy = SCREEN_HEIGHT - Manager.deffonth - 4;
				// The "返回" box is two font widths plus 4 pixels wide and sits in the bottom-right
				// corner.
				Tool.drawRect(g, SCREEN_WIDTH - (Manager.deffontw<<1) - 4, rfy,(Manager.deffontw<<1) + 4, Manager.deffonth + 4, Tool.RectRGB1);		
				g.setColor(Tool.m_GameMenuTextColor);
				drawString(g, "返回", SCREEN_WIDTH - (Manager.deffontw<<1) - 2,rfy + 2, 18);
				g.drawImage( m_Button[1], SCREEN_WIDTH - (m_Button[1].getWidth()) - 1,SCREEN_HEIGHT - (m_Button[1].getHeight()) - 1, 18);
			
			} else if (m_textinfo != null) {
				
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT); 
				Tool.drawRect(g, 2, 2, Info.SCREEN_WIDTH - 4, Info.SCREEN_HEIGHT,Tool.RectRGB1);	
				m_textinfo.draw(g);			
				g.drawLine(2, SCREEN_HEIGHT - Manager.deffonth-3, SCREEN_WIDTH - 4, SCREEN_HEIGHT - Manager.deffonth-3);	
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				
				g.setColor(0xFF0000);
				Tool.drawString(g,PayLeft,4,SCREEN_HEIGHT - Manager.deffonth - 2);
				g.setColor(0xFFFFFF);
				Tool.drawString(g,PayRight,SCREEN_WIDTH - (Manager.deffontw<<1) - 4, SCREEN_HEIGHT - Manager.deffonth - 2); 
			} else {
				
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				// The shake offset is not applied on the MENU or FIGHT stage. Translating back by
				// the current translation returns the origin to 0,0 before the overlays are drawn.
				if (Vibra && m_stage != MENU && m_stage != FIGHT)
					g.translate(transx, transy);
				if (m_stage != -1 && !m_lock && null != curUI) {
					curUI.paint(g);
				}
				if (Vibra)
					g.translate(-g.getTranslateX(), -g.getTranslateY());
				// extend is drawn only over the map stage; effect, the say box and text are drawn
				// over every stage.
				if (curUI == Instance.m_instance.mainstage) {
					g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
					extend.paint(g);					
				}
				effect.paint(g);
				if (text.showBoard) {
					g.drawImage(m_saybox, text.screenx, text.screeny, 18);
				}
				text.paint(g);

				if (m_UpLevelInfo >= 2) {
					// The level-up image is centred: it is placed at half the gap between the
					// screen and image sizes.
					g.drawImage(m_LevelInfo, (SCREEN_WIDTH - m_LevelInfo.getWidth()) / 2, (SCREEN_HEIGHT - m_LevelInfo.getHeight()) / 2, 18);
				}
			}
			// The ticker is drawn only on the MAIN stage and only when no full-screen text is
			// open.
			if (null != m_ticker && m_stage == MAIN && m_smsText == null && m_textinfo == null) {
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				m_ticker.paint(g);
			}

			// The charge UI is painted last so it stays on top of everything.
			if (waitPayresult) {
				mCharge.paint(g);
			}
		}
	}

	public void pointerPressed(int x, int y) {
		if (is_loadscene < 1) {
			if (waitPayresult) {
				// While a charge is pending, a touch in the bottom-right box acts as -7 and one
				// near the bottom-left as -6. With deffontw 12, the left zone covers x from 1 to
				// 19 and the right zone x above width minus 28.
				if (x>SCREEN_WIDTH-(Manager.deffontw<<1) - 4 && x<SCREEN_WIDTH && y>SCREEN_HEIGHT-4-Manager.deffonth && y< SCREEN_HEIGHT) {
					keyPressed(-7);
				}
				else if (x>0 && x<(Manager.deffontw<<1) - 4 && y>SCREEN_HEIGHT-Manager.deffonth - 4 && y< SCREEN_HEIGHT) {
					keyPressed(-6);
				}
			} else {
				// On the map, touches on the skill list or the system menu become soft keys -7 and
				// -6 before any other handling.
				if (m_stage == MAIN) {
					if (Tool.inSkillList(x, y)) {
						Input.setCode(true, -7, -7);
						keyPressed(-7);
						return;
					} else if (Tool.inSystemMenu(x, y)) {
						Input.setCode(true, -6, -6);
						keyPressed(-6);
						return;
					}
				}
				// Touch positions go through the virtual keypad. On the map, -7 becomes 23 when
				// the text can take control and no effect is running. When the text can neither
				// take control nor offer a choice, every touch becomes 23. The key goes to
				// keyPressed, and the raw point also goes to curUI.
				int k = Tool.vKey.getKeyCode(x, y);
				if (m_stage == MAIN && k == -7 && text.canControl()	&& !effect.running) {
					k = 23;
				} else if (!text.canControl() && !text.canChoose()) {
					k = 23;
				}
				keyPressed(k);
				if (m_stage != -1 && !m_lock && null != curUI) {
					curUI.pointerPressed(x, y);
				}
			}
		}
	}

	public void keyReleased(int keyCode) {
		// Uses the same gates as keyPressed, and also skips while the level-up image is at state 2
		// or higher.
		if (is_loadscene < 1 && m_smsText == null && m_UpLevelInfo < 2
				&& m_stage != -1 && !m_lock && null != curUI) {
			Input.clear();
			Input.setCode(false, getGameAction(keyCode), keyCode);
			curUI.keyReleased(keyCode);
		}
	}

	public void pointerReleased(int x, int y) {
		if (is_loadscene < 1) {
			Input.clear();
			if (m_stage != -1 && !m_lock && null != curUI) {
				curUI.pointerReleased(x, y);
			}
			// The stage gets the raw release first, then the keypad code for the same point is
			// released.
			keyReleased(Tool.vKey.getKeyCode(x, y));
			Tool.vKey.pointerReleased(x, y);
		}
	}

	/****************************************************** 其它函数 ******************************************************/
	public String PayLeft;
	public String PayRight;

	// 处理真正的切换状态
	public void cmdSetStage(int n, int mode) {
		// m_lock keeps Process, paint and input away from curUI until the finally block clears it.
		// Exceptions are swallowed, so a failed switch can leave curUI set to a stage whose
		// CreateResource did not finish.
		m_lock = true;
		Input.clear();
		try {
			m_nextstage = n;
			// Moving into or out of the shop skips the loading screen and the 30 ms pause.
			if (m_nextstage != SHOP && m_stage != SHOP) {
				Instance.m_instance.m_manager.showLoading(true);
				Thread.sleep(30);
			}
			// The old stage is released and deactivated only if one was active.
			if (m_stage != -1 && null != curUI) {
				curUI.ReleaseResource();
				curUI.onActive(false);
			} 
			m_stage = n;
			curUI = (Framework) UIList.elementAt(n);
		
			if (null != curUI) {
				curUI.CreateResource();
				curUI.onActive(true);
			}	
			if (m_stage == MAIN && m_nextstage == FIGHT) {
				cmdEffect(10, null);
			}
		} catch (Exception ex) {
		} finally {
			m_lock = false;
			Input.clear();
			Instance.m_instance.m_manager.showLoading(false);
		}
	}

	/**
	 * Turns an effect level into start arguments. Levels 0 and 1 are centred on sprite 0's tile:
	 * tile cx 3 gives screenx + 3*24 + 12 = screenx + 84. Levels 2, 3 and 10 start at 0,0, level 4
	 * at 50,0, and levels 6 and 8 pass parm along; any other level starts nothing.
	 */
	public void cmdEffect(int level, String[] parm) {

		if (level == 0 || level == 1) {
			Sprite p = null;
			if (Instance.m_instance.mainstage != null) {
				p = Instance.m_instance.mainstage.getSprite(0);
			}
			if (p != null) {
				this.effect.start(level, Instance.m_instance.mainstage.screenx + (p.cx * 24 + 12),
						Instance.m_instance.mainstage.screeny + (p.cy * 24 + 12), null);
			}
		}

		if (level == 2 || level == 3) {
			this.effect.start(level, 0, 0, null);
		}
		if (level == 4) {
			this.effect.start(level, 50, 0, null);
		}
		if (level == 10) {
			this.effect.start(level, 0, 0, null);
		}
		if (level == 6) {
			effect.start(level, 1, 0, parm);
		}
		if (level == 8) {
			effect.start(level, 0, 0, parm);
		}
	}

	/**
	 * Holds one wait while the map loads from the "scene" stream, then puts the stage's
	 * beforecommand list ahead of the commands already queued. Frame skipping starts with the
	 * default length unless it is already running, because cmdLoad starts it with the frame rate
	 * first. On an exception the wait is taken off and the error is logged.
	 */
	public void cmdSetScene(int sceneid, int herox, int heroy, int oldHeroX, int oldHeroY, int oldHeroTurn) {
		try {
			Instance.m_instance.m_manager.showLoading(true);
			waitcount++;
			Instance.m_instance.mainstage.m_isAlphaDraw = false;
			Tool.m_alphaSaveLevel = 0;
			Tool.m_alphaLevel = 0;
			Tool.openStream("scene", sceneid);
			// ▲读入地图信息
			Instance.m_instance.mainstage.loadScene(Tool.filestream, sceneid, herox, heroy, oldHeroX, oldHeroY, oldHeroTurn);
			if (Instance.m_instance.mainstage.beforecommand != null) {
				appendCommand(Instance.m_instance.mainstage.beforecommand,true);
			}
			m_firstIn = false;
			waitcount--;
			// Clearing stoped makes the next Process call disable control again if stopcount is
			// still positive.
			stoped = false;
			Tool.filestream = null;
			if (is_loadscene == 0) {
				setSkipSceneFrame(-1);
			}
			Input.clear();
			System.gc();
			Thread.yield();
		} catch (Exception e) {
			waitcount--;
			Tool.Error("cmdSetScene:" + e);
		}
	}

			
	int m_nextstage = -1;
	public String[] m_LoadingTips = new String[100];

	// ▲更新人物的生命、魔法
	public void cmdSetState(int nHP, int nMP) {
		for (int p = 0; p < playerarray.size(); p++) {
			Character p1 = (Character) playerarray.elementAt(p);
			if (nHP >= 0) {
				p1.set(3, 0, nHP, true);
				if (nHP >= 0) {
					p1.dead = false; // 血大于0。清除死亡
				} else {
					p1.dead = true;
				}
			}
			if (nHP == -1) {
				p1.set(3, 0, p1.get(2, 3), true);
				// 回满血时清除死亡
				p1.dead = false;
			}
			if (nMP >= 0) {
				p1.set(5, 0, nMP, true);
			}
			if (nMP == -1) {
				p1.set(5, 0, p1.get(4, 3), true);
			}
		}
	}

	// ▲命令执行函数，返回false时暂停执行后续命令
	private boolean call_opera(int opcode, String args[]) {
		Character found = null;
		switch (opcode) {
			case 0:
				cmdText(Tool.parseInt(args[1]), args[2], null, false);
				break;
			case 1: // 显示信息
				// An optional fifth argument picks JAD entry "GameInfo-Text<n>", which replaces
				// the message when present.
				if (args.length >= 5) {
					String intro = Midlet.getJadInfo("GameInfo-Text"+ Tool.parseInt(args[4]));
					if (intro != null) {
						args[2] = intro;
					}
				}
				cmdText(Tool.parseInt(args[1]), args[2], args[3], false);
				break;
	
			case 2:{ // 显示对话
				// With two elements the dialog uses index -1 and is centred. With three it uses
				// index -2 and args[2] as the delay. With four, args[3] equal to 1 selects -1
				// instead of -2.
				if (args.length <= 2)
					cmdText(-1, args[1], null, true);
				else {
					if (args.length <= 3){
						cmdText(-2, args[1], null, true,Tool.parseInt(args[2]));
					}
					else if (args.length <= 4){
						cmdText(Tool.parseInt(args[3]) == 1 ? -1: -2, args[1], null, true,Tool.parseInt(args[2]));
					}
				}
				break;
			}
			case 3:
				cmdEnterFight(args);
				break;
			case 4: {
				int event = Tool.parseInt(args[1]);
				// A negative event runs the command list stored in systemvar at its absolute
				// value. Event 0 first empties both party lists. The commands go ahead of the
				// queue and run in this same drain because true is returned.
				if (event < 0) {
					appendCommand((Object[]) systemvar[Math.abs(event)], true);
				} else {
					if (event == 0) {
						playerarray.removeAllElements();
						backplayerarray.removeAllElements();
					}
					appendCommand(Resource.triggerEvent(event), true);
				}
				return true;
			}
			case 5:
	 			// Parsed with Tool.splitCommandString using '/' and ',' as the separators; the
	 			// result is used as a command list by opcode 4 and by sprite creation.
	 			systemvar[Tool.parseInt(args[1])] = Tool.splitCommandString(args[2], '/', ',');
				return true;
			case 6:
				commandqueue.clear();
				break;
			case 7:
				// ▲遇敌时间 指定遇敌步数的上限和下限
				Tool.MAX_BELLSTEP = Tool.parseInt(args[1]);
				Tool.MIN_BELLSTEP = Tool.parseInt(args[2]);
				Instance.m_instance.mainstage.setBefall();
				return true;
			case 10: {
				int index = Tool.parseInt(args[1]);
				String inf = args[2];
				// For sprite 0 the file name is also kept in aniName so that it gets saved.
				if (index == 0) {
					aniName = inf;
				}
				Instance.m_instance.mainstage.getSprite(index).setAnimationFile(inf);
				return true;
			}
			case 11:
	 			Resource.setGoods(Tool.parseInt(args[1]), Tool.parseInt(args[2]));
				return true;
			case 12:
				// Adds args[1] to money, which may be negative; Process clamps the result on its
				// next call. The achievement check then gets the new total.
				money += Tool.parseInt(args[1]);
				Instance.m_instance.m_success.Checking(1, money);
				return true;
			case 13:
				Instance.m_instance.mainstage.getSprite(Tool.parseInt(args[1])).backward();
				Instance.m_instance.mainstage.setBefall();
				break;
			case 14:
				Instance.m_instance.mainstage.setMap(Tool.parseInt(args[1]), Tool.parseInt(args[2]),
						Tool.parseInt(args[3]), Tool.parseInt(args[4]));
				return true;
			case 15:
				systemvar[Tool.parseInt(args[1])] = new Queue(Tool.splitCommandString(args[2], '/', ','));
				return true;
			case 16:
				Instance.m_instance.mainstage.getSprite(Tool.parseInt(args[1])).setSerial((Queue) systemvar[Tool.parseInt(args[2])]);
				break;
			case 17:
				Instance.m_instance.mainstage.lockSprite(Instance.m_instance.mainstage.getSprite(Tool.parseInt(args[1])));
				return true;
			case 18: { // 镜头平滑移动
				int index = 0;
				int cx;
				int cy;
				int step;
				// With four elements, args[1..3] are the tile x, tile y and step; otherwise
				// args[1] is a sprite index whose bx and by are used, and args[2] is the step. The
				// target is cx*TILED_SIZE - TILED_SIZE/2; with a tile size of 24 and cx 5 that is
				// 120 - 12 = 108.
				if (args.length == 4) {
					cx = Tool.parseInt(args[1]);
					cy = Tool.parseInt(args[2]);
					step = Tool.parseInt(args[3]);
				} else {
					index = Tool.parseInt(args[1]);
					cx = -1;
					cy = -1;
					step = Tool.parseInt(args[2]);
				}
				if (cx == -1) {
					cx = Instance.m_instance.mainstage.getSprite(index).bx;
				}
				if (cy == -1) {
					cy = Instance.m_instance.mainstage.getSprite(index).by;
				}
				Instance.m_instance.mainstage.lockPosition(
						cx * Info.TILED_SIZE - Info.TILED_SIZE / 2,
						cy * Info.TILED_SIZE - Tool.m_HeroHeight / 2, step);
				break;
			}
			case 19:
				 // cmdCreateSprite returns false when the new sprite got a serial queue, so the
				 // script pauses for the rest of this frame.
				 if(cmdCreateSprite(args)){
					 return true;
				 }
				break;
			case 20:
				Instance.m_instance.mainstage.removeSprite(Tool.parseInt(args[1]));
				return true;
			case 21: {
				Sprite temp = Instance.m_instance.mainstage.getSprite(Tool.parseInt(args[1]));
				if (temp != null) {
					temp.setControl(Resource.getControl(args[2]));
				}
				return true;
			}
			case 22: {
				// ▲设定精灵坐标与朝向
				int index = Tool.parseInt(args[1]);
				int cx = Tool.parseInt(args[2]);
				int cy = Tool.parseInt(args[3]);
				byte turn = (byte) Tool.parseInt(args[4]);
				Instance.m_instance.mainstage.getSprite(index).setPlace(cx, cy, turn);
				return true;
			}
			case 23: {// 加入主角
				boolean isHasPlayer = false;
				// A character already in reserve is moved back with its current state; otherwise a
				// new Character is created.
				int pindex = Tool.parseInt(args[1]);
				for (int k = 0; k < backplayerarray.size(); k++) {
					if (((Character) backplayerarray.elementAt(k)).pindex == pindex) {
						playerarray.addElement(backplayerarray.elementAt(k));
						backplayerarray.removeElementAt(k);
						isHasPlayer = true;
						break;
					}
				}
				if (!isHasPlayer) {
					playerarray.addElement(new Character(pindex, false));
				}
				return true;
			}
			case 24: { // 加载对话头像
				int pindex = Tool.parseInt(args[1]);
				// Any existing head image for this pindex is freed first, so headlist holds at
				// most one entry per pindex. The image comes from args[2] when given, otherwise
				// from args[1].
				removeHead(pindex);
				String path = "/system/4_" + args[1] + ".png";
				if (args.length > 2) {
					path = "/system/4_" + args[2] + ".png";
				}
				Image img = Tool.createImage(path);
				Resource.appendImage(img, "say_head" + pindex);
				headlist.push(pindex);
				return true;
			}
			case 25: {
				// Copies the member into reserve without removing it from the party. Opcode 26
				// checks the reserve for this before it releases a removed member.
				int pindex = Tool.parseInt(args[1]);
				for (int k = 0; k < playerarray.size(); k++) {
					if (((Character) playerarray.elementAt(k)).pindex == pindex) {
						backplayerarray.addElement(playerarray.elementAt(k));
						break;
					}
				}
				return true;
			}
			case 26: { // 移除队员
				int pindex = Tool.parseInt(args[1]);
				// Unequips every non-zero slot, releases the Character only when no reserve entry
				// has the same pindex, and removes only the first matching party member.
				for (int k = 0; k < playerarray.size(); k++) {
					if (((Character) playerarray.elementAt(k)).pindex == pindex) {
						for (int r = 0; r < ((Character) (playerarray
								.elementAt(k))).equip.length; r++) {
							if (((Character) (playerarray.elementAt(k))).equip[r] != 0) {
								((Character) (playerarray.elementAt(k)))
										.equipItem(
												Resource
														.getItem(((Character) (playerarray
																.elementAt(k))).equip[r]),
												false);
							}
						}
						boolean inReserve = false;
						for (int s = 0; s < backplayerarray.size(); s++) {
							if (((Character) backplayerarray.elementAt(s)).pindex == pindex) {
								inReserve = true;
								break;
							}
						}
						if (inReserve == false) {
							((Character) (playerarray.elementAt(k))).Release();
						}
						playerarray.removeElementAt(k);
						return true;
					}
				}
				return true;
			}
			case 27: {
				int pindex = Tool.parseInt(args[1]);
				for (int k = 0; k < backplayerarray.size(); k++) {
					if (((Character) backplayerarray.elementAt(k)).pindex == pindex) {
						backplayerarray.removeElementAt(k);
						break;
					}
				}
				return true;
			}
			case 28:
				// ▲改变人物的动画
				imagekey = "sprite_" + args[1];
				Instance.m_instance.mainstage.setPlayerImage(imagekey);
				return true;
			case 29:
				cmdSetState(Tool.parseInt(args[1]), Tool.parseInt(args[2]));
				return true;
			case 30:
				cmdInitialize();
				break;
			case 31:
				cmdSetStage(Tool.parseInt(args[1]), Tool.parseInt(args[2]));
				return true;
			case 32:
				Instance.m_instance.m_manager.m_sound.stopSoundAndReset();
				// The new position in args[2] and args[3] is also passed as the old position, and
				// args[4] gives the facing.
				cmdSetScene(Tool.parseInt(args[1]), Tool.parseInt(args[2]), Tool.parseInt(args[3]),
						Tool.parseInt(args[2]), Tool.parseInt(args[3]), Tool.parseInt(args[4]));
				return true;
			case 33:
				cmdEffect(Tool.parseInt(args[1]), args);
				break;
			case 34: // save
				// With no argument the slot is 4. isbg true saves even when mainstage.cansave is
				// off.
				result = cmdSave(args.length >= 2 ? Tool.parseInt(args[1]) : 4, true) ? 1 : 0;
				return true;
			case 35: // load
				result = cmdLoad(args.length >= 2 ? Tool.parseInt(args[1]) : 4) ? 1 : 0;
				return true;
			case 36: // reset
				Instance.m_instance.m_manager.m_sound.stopSoundAndReset();
				Instance.m_instance.reset();
				break;
			case 37:
				cmdEnterShop(args);
				break;
			case 38:
				cmdLearnMagic(Tool.parseInt(args[1]), Tool.parseInt(args[2]));
				return true;
			case 39: {
				// The item count is set to 1 before the item is equipped on the party member
				// matching args[2]; if no member matches, nothing changes.
				int pindex = Tool.parseInt(args[2]);
				for (int k = 0; k < playerarray.size(); k++) {
					if (((Character) playerarray.elementAt(k)).pindex == pindex) {
						found = (Character) playerarray.elementAt(k);
						break;
					}
				}
				if (found != null) {
					Resource.setGoods(Tool.parseInt(args[1]), 1);
					found.equipItem(Resource.getItem(Tool.parseInt(args[1])), true);
				}
				return true;
			}
			case 40:
				playSound(Tool.parseInt(args[1]), Tool.parseInt(args[2]), false);
				return true;
			case 41:
				Instance.m_instance.m_manager.m_sound.stopSoundAndReset();
				return true;
			case 42:
				if (args[1] != null) {
					effect.start(5, Tool.parseInt(args[1]), 0, null);
				}
				break;
			case 43: {
				int frame = 1;
				int level = Tool.parseInt(args[1]);
				// With colour arguments, level 255 sets full alpha at once; any other level starts
				// fade effect 7, using args[5] as the frame count or 1 by default. With only a
				// level, 0 clears the alpha and any other value does nothing.
				if (args.length >= 3) {
					Tool.m_alphaRGB[0] = Tool.parseInt(args[2]);
					Tool.m_alphaRGB[1] = Tool.parseInt(args[3]);
					Tool.m_alphaRGB[2] = Tool.parseInt(args[4]);
					if (args.length >= 6) {
						frame = Tool.parseInt(args[5]);
					}
					if (level == 255) {
						Tool.m_alphaLevel = 255;
						Instance.m_instance.mainstage.m_isAlphaDraw = true;
						break;
					}
					effect.start(7, level, frame, null);
					break;
				}
				if (level == 0) {
					Tool.m_alphaLevel = 0;
					Instance.m_instance.mainstage.m_isAlphaDraw = false;
				}
				break;
			}
			case 44:
				Instance.m_instance.mainstage.setSpriteVisible(Tool.parseInt(args[1]), Tool.parseInt(args[2]) != 0);
				return true;
			case 45:
				// Packs three components into 0xRRGGBB; for example 255, 128, 0 gives 0xFF8000.
				Tool.RectRGB1[Tool.parseInt(args[1])] = Tool.parseInt(args[2]) << 16 | Tool.parseInt(args[3]) << 8
						| Tool.parseInt(args[4]);
				return true;
			case 46: {
				// Index -1 resets uface to -1 on every sprite instead of setting a single one.
				if (Tool.parseInt(args[1]) == -1) {
					for (int k = 0; k < Instance.m_instance.mainstage.spritelist.size(); k++) {
						((Sprite) Instance.m_instance.mainstage.spritelist.elementAt(k)).uface = -1;
					}
					return true;
				}
				Sprite temp = Instance.m_instance.mainstage.getSprite(Tool.parseInt(args[1]));
				if (temp != null) {
					temp.uface = (byte) Tool.parseInt(args[2]);
					if (args.length >= 4) {
						temp.uface_frame = (byte) Tool.parseInt(args[3]);
					}
				}
				return true;
			}
			case 47:
				Vibra = Tool.parseInt(args[1]) != 0;
				return true;
			case 48: // 等待文本
				m_WaitText = true;
				break;
			case 49: // 文本框坐标
				text.m_fTextPosX = Tool.parseInt(args[1]);
				return true;
			case 50: // 文本框坐标
				text.m_fTextPosY = Tool.parseInt(args[1]);
				return true;
			case 51: // 文本框最大行数
				text.m_fTextMaxLine = Tool.parseInt(args[1]);
				return true;
			case 52: // 文本框最大宽度
				text.m_fTextMaxWidth = Tool.parseInt(args[1]);
				return true;
				
			case 53:
				text.m_FullText = Tool.parseInt(args[1])!=0;
				// The optional args[2] turns shadowed text on or off. The optional args[3] turns
				// no-wait full text on or off, and when on, sprite 0 switches to the "still"
				// control. With fewer than three elements both flags are cleared.
				if (args.length >= 3 && args[2]!= null) {
					Tool.m_drawShadow = Tool.parseInt(args[2])!=0;
				}
				
				if (args.length >= 4 && args[3] != null) {
					text.m_FullTextNotWait = Tool.parseInt(args[3])!=0;
					if(text.m_FullTextNotWait){
						Instance.m_instance.mainstage.getSprite(0).setControl(Resource.getControl("still"));
					}					
				}
				
				if (args.length < 3) {
					Tool.m_drawShadow = false;
					text.m_FullTextNotWait = false;
				}
				break;
			case 54:
				Tool.MessageID = (byte) Tool.parseInt(args[1]);
				return true;
			case 55: {
				// Queues the JAD text "SMS-Intro<id>" as a say command, but only when messages are
				// enabled and, for a send-once prompt, only while that id is still unbought.
				if (!Tool.EnableMsg) {
					return true;
				}
				int msgID = Tool.parseInt(args[1]);
				boolean sendOnce =(args.length > 2 && Tool.parseInt(args[2]) == 1); // 是否只发一次
				if (sendOnce && Tool.MessageBoolean[msgID] == 1) {
					return true;
				}
				String inf = Midlet.getJadInfo("SMS-Intro" + msgID);
				if (inf != null) {
					String[] strs = new String[] { "say", "-1",inf };
					appendCommand(strs, true);
				}
				return true;
			}
			case 56:
				return cmdSendMsg(args);
			case 57:
				delaycount = Tool.parseInt(args[1]);
				break;
			case 58:
				removeHead(Tool.parseInt(args[1]));
				return true;
			case 59:
				effect.start(20, 0, 0, args);
				break;
			case 60:
				Resource.appendImage(Manager.createImage("/s" + Tool.parseInt(args[1]) + ".png"),
						"/s" + Tool.parseInt(args[1]) + ".png");
				return true;
			case 61:
				// Two elements end the extend dialog with code args[1]. Up to five start type 1,
				// and more start type 2. args[1] is passed as the fourth start argument in both
				// start forms.
				if (args.length <= 2) {
					extend.end(Tool.parseInt(args[1]));
				} else if (args.length <= 5) {
					extend.start(1, Tool.parseInt(args[2]),Tool.parseInt(args[3]), Tool.parseInt(args[1]),args);
				} else {
					extend.start(2, Tool.parseInt(args[2]),Tool.parseInt(args[3]), Tool.parseInt(args[1]),args);
				}
				break;
			case 62:
				Resource.removeImage("/s" + Tool.parseInt(args[1]) + ".png");
				return true;
			case 63: // 等精灵动画播完
				m_WaitSpriteAni  = true;
				m_WaitSpriteAniIndex = Tool.parseInt(args[1]);
				waitcount++;
				break;
			case 64:
				// With two elements, the item is unequipped from every party member wearing it and
				// its count is set to 0. With three, args[1] is the pindex and args[2] the skill
				// to remove.
				if (args.length == 2) {
					for (int p = 0; p < Instance.m_instance.smanager.playerarray.size(); p++) {
						Character player = (Character) Instance.m_instance.smanager.playerarray.elementAt(p);
						for (int j = 0; j < player.equip.length; j++) {
	 						if (player.equip[j] == Tool.parseInt(args[1])) {
								player.equipItem(Resource.getItem(Tool.parseInt(args[1])), false);
							}
						}
					}
					Resource.setGoods(Tool.parseInt(args[1]), 0);
					return true;
				}
				if (args.length == 3) {
					cmdRemoveMagic(Tool.parseInt(args[1]), Tool.parseInt(args[2]));
				}
				return true;
			case 65: {
				Character player = Instance.m_instance.mainstage.getCharacter(Tool.parseInt(args[1]));
				if (args.length >= 3) {
					setLevel(player, Tool.parseInt(args[2]));
				} else {
					setLevel(player, -1);
				}
				return true;
			}
			case 66: {
				// args[1] is the number of tiles n, then n x/y pairs follow, then the command
				// string at args[2n+2]. For n = 2, args[2..5] are x1, y1, x2, y2 and args[6] holds
				// the commands.
				int len = Tool.parseInt(args[1]) * 2;
				Object[] places = new Object[len / 2];
				for (int i = 0, j = 0; i < len; i += 2, j++) {
					places[j] = new short[] { (short) Tool.parseInt(args[i + 2]), (short) Tool.parseInt(args[i + 3]) };
				}
				Object[] cmd = Tool.splitCommandString(args[len + 2], '/', ',');
				Instance.m_instance.mainstage.eventplace.addElement(new PlaceEvent(places, cmd));
				return true;
			}
			case 67:
				Instance.m_instance.mainstage.getSprite(Tool.parseInt(args[1])).setBlockFree(Tool.parseInt(args[2]) != 0);
				return true;
			case 68:
				eval.calc(args[1]);
				return true;
			case 69: {
				int type = Tool.parseInt(args[1]);
				switch (type) {
				case -1:
					extend.end(-1);
					break;
				case 0:
					switch (Tool.parseInt(args[2])) {
					default:
						break;
					}
					break;
				case 1: {
					// Uses args[3] as the frame value when present, otherwise 70.
					int frame = args.length >= 4 ? Tool.parseInt(args[3]) : 70;
					extend.start(3, 0x7FFFFFFE,Tool.parseInt(args[2]), frame, null);
					break;
				}
				case 2:
					extend.start(4, Tool.parseInt(args[2]),Tool.parseInt(args[3]), 0, null);
					break;
				default:
					break;
				}
				break;
			}
			case 70:
				canfight = Tool.parseInt(args[1]) == 1;
				Instance.m_instance.mainstage.setBefall();
				break;
			case 71: //设置是否可保存
				Instance.m_instance.mainstage.cansave = (Tool.parseInt(args[1]))!=0;
				return true;
			case 72: {
				int block = args.length > 2 ? Tool.parseInt(args[2]) : 0;
				CreateMaskRes(Tool.parseInt(args[1]) == 1, block);
				break;
			}
			case 73: {
				// Clears both slots for this index. When a rectangle is given, args[2..5] hold it
				// and every element after args[5] goes into buf; 8 elements give a buf of length
				// 2.
				int index = Tool.parseInt(args[1]);
				m_monsterList[index * 2] = null;
				m_monsterList[index * 2 + 1] = null;
				if (args.length >= 4) {
					short[] destrect = { (short) Tool.parseInt(args[2]),(short) Tool.parseInt(args[3]),
							(short) Tool.parseInt(args[4]),(short) Tool.parseInt(args[5]) };
					short[] buf = new short[args.length - 6];
					for (int i = 0; i < args.length - 6; i++) {
						buf[i] = (short) Tool.parseInt(args[i + 6]);
					}
					m_monsterList[index * 2] = destrect;
					m_monsterList[index * 2 + 1] = buf;
				}
				break;
			}
			case 74:
			case 89:
			case 101:
			case 102:
				break;
			case 75:
				// "reset" restores LIST_RECT to {0, 7, -1, ...}. Otherwise LIST_RECT[i] takes
				// args[i-1] from index 2 on, and LIST_RECT[1] becomes the row count: a height of
				// 80 with a line height of 20 gives 4.
				if (args[1].equals("reset")) {
					Effect.LIST_RECT[0] = 0;
					Effect.LIST_RECT[1] = 7;
					for (int i = 2; i < Effect.LIST_RECT.length; i++) {
						Effect.LIST_RECT[i] = -1;
					}
					break;
				}
				Effect.LIST_RECT[0] = 1;
				for (int i = 2; i < Effect.LIST_RECT.length; i++) {
					Effect.LIST_RECT[i] = Tool.parseInt(args[i - 1]);
				}
				Effect.LIST_RECT[1] = Effect.LIST_RECT[5] / Info.MENU_LINE_HEIGHT;
				break;
			case 76: {
				Item item = Resource.getItem(Tool.parseInt(args[1]));
				// args[2] selects what to change: 0 sets kind, 1 sets price, 2 replaces the effect
				// array and 3 replaces the apply array, the arrays taking every element from
				// args[3] on.
				switch (Tool.parseInt(args[2])) {
				case 0:
					item.kind = (byte) Tool.parseInt(args[3]);
					break;
				case 1:
					item.price = Tool.parseInt(args[3]);
					break;
				case 2:
					item.effect = null;
					item.effect = new short[args.length - 3];
					for (int i = 0; i < args.length - 3; i++) {
						item.effect[i] = (short) Tool.parseInt(args[i + 3]);
					}
					break;
				case 3:
					item.apply = null;
					item.apply = new short[args.length - 3];
					for (int i = 0; i < args.length - 3; i++) {
						item.apply[i] = (short) Tool.parseInt(args[i + 3]);
					}
					break;
				default:
					break;
				}
				break;
			}
			case 77: { // 从 "mem[n]" 中取出索引 n
				// For "mem[12]", start points just past "mem[", end at the ']' and the parsed
				// index is 12. With no ']', end stays 0 and substring throws; doCommand catches
				// that, and the rest of the drain is dropped.
				int end = 0;
				int start = args[1].indexOf("mem[");
				if (start != -1) {
					start += 4;
					for (int i = start; i < args[1].length(); i++) {
						if (args[1].charAt(i) == ']') {
							end = i;
							break;
						}
					}
					m_qqpointIndex = Integer.parseInt(args[1].substring(start, end));
				}
				break;
			}
			case 78:
				return true;
			case 79: {
				// A size of 0 or less becomes 1. The new array starts as zeros, so every existing
				// integer variable is lost.
				int size = Tool.parseInt(args[1]);
				int len = size <= 0 ? 1 : size;
				mem_stack = null;
				mem_stack = new int[len];
				break;
			}
			case 80: {
				int key = Tool.parseInt(args[1]);
				if (key < m_keyActionList.length) {
					m_keyActionList[key] = Tool.parseInt(args[2]);
				}
				break;
			}
			case 81: { // 提升行动倍率 0,1,2 分别为 金钱 经验 行动
				int type = Tool.parseInt(args[1]);
				if (type == 0) {
					m_doubleGold = true;
				}
				if (type == 1) {
					m_doubleExp = true;
				}
				if (type == 2) {
					m_doubleAct = true;
				}
				if (args.length > 2) {
					m_doubleMax[type] = Tool.parseInt(args[2]);
				}
				return true;
			}
			case 82:
				m_trigger = Tool.parseInt(args[1]);
				return true;
			case 83: {
				// Every argument after the name becomes a level cap, and the first cap is made
				// active.
				int len = args.length - 1;
				m_MaxLevel = null;
				m_MaxLevel = new int[len];
				for (int i = 0; i < len; i++) {
					m_MaxLevel[i] = Tool.parseInt(args[i + 1]);
				}
				m_curMaxLevel = 0;
				return true;
			}
			case 84:
				m_curMaxLevel = Tool.parseInt(args[1]);
				return true;
			case 85:
				cmdPtext(args);
				break;
			case 86:
				Tool.SaveVar(Tool.parseInt(args[1]) == 1, Tool.parseInt(args[2]), Tool.parseInt(args[3]));
				return true;
			case 87:
				Tool.maxsms = Tool.parseInt(args[1]);
				if (args.length > 2) {
					Tool.smsInfo = args[2];
				}
				Tool.SaveSmsCount(true);
				break;
			case 88: // 滚动提示
				// Modes: 0 forgets the saved text, 1 shows args[2], 2 shows the saved text again,
				// 3 shows JAD "SMS-Intro<n>". Modes 4 and 5 show the SMS-full text from
				// checkSMSFull when the cap is reached, otherwise the given text, and store
				// args[3] as the intro id for the full state.
				m_ticker = null;
				switch (Tool.parseInt(args[1])) {
				case 0:
					m_saveTicker = null;
					break;
				case 1: {
					String s = Tool.transText(args[2]).toString();
					m_saveTicker = args[2];
					m_ticker = new Ticker(s);
					break;
				}
				case 2:
					if (m_saveTicker != null) {
						String s = Tool.transText(m_saveTicker).toString();
						m_ticker = new Ticker(s);
					}
					break;
				case 3: {
					m_saveTicker = Midlet.getJadInfo("SMS-Intro" + Tool.parseInt(args[2]));
					String s = Tool.transText(m_saveTicker).toString();
					m_ticker = new Ticker(s);
					break;
				}
				case 4: {
					String s = checkSMSFull();
					if (s == null) {
						m_saveTicker = args[2];
						s = Tool.transText(m_saveTicker).toString();
						Tool.tMaxSmsID = Tool.parseInt(args[3]);
					}
					m_ticker = new Ticker(s);
					break;
				}
				case 5: {
					String s = checkSMSFull();
					if (s == null) {
						m_saveTicker = Midlet.getJadInfo("SMS-Intro" + Tool.parseInt(args[2]));
						s = Tool.transText(m_saveTicker).toString();
						Tool.tMaxSmsID = Tool.parseInt(args[3]);
					}
					m_ticker = new Ticker(s);
					break;
				}
				default:
					break;
				}
				break;
			case 90:
				// isReset makes this manager keep its resources when released and only take off
				// this wait and stop when CreateResource runs on return.
				isReset = true;
				waitcount++;
				stopcount++;
				Instance.m_instance.flashui.setResPath(args[1]);
				Instance.m_instance.m_manager.changeActiveUI(Instance.m_instance.flashui);
				break;
			case 91: // setfightshop
				Instance.m_instance.mainstage.m_FightShop = null;
				Instance.m_instance.mainstage.m_FightShop = new int[args.length - 1];
				for (int i = 0; i < Instance.m_instance.mainstage.m_FightShop.length; i++) {
					Instance.m_instance.mainstage.m_FightShop[i] = Integer.parseInt(args[i + 1]);
				}
				break;
			case 92: { // sloadtips
				int index = Integer.parseInt(args[1]);
				// m_LoadingTips has 100 entries, so the index must be between 0 and 99.
				m_LoadingTips[index] = args[2];
				break;
			}
			case 93: // hidemap
				m_HideMap = Integer.parseInt(args[1]) == 1;
				m_BackColor[0] = Integer.parseInt(args[2]);
				m_BackColor[1] = Integer.parseInt(args[3]);
				m_BackColor[2] = Integer.parseInt(args[4]);
				break;
			case 95: { // setani
				Sprite temp = Instance.m_instance.mainstage.getSprite(Tool.parseInt(args[1]));
				int ani = Tool.parseInt(args[2]);
				temp.ani_off = (byte) Tool.parseInt(args[3]);
				if (ani != -1) {
					// An animation number holds both facing and state: 9 gives turn 9 % 4 = 1 and
					// state 9 / 4 * 4 = 8. With -1, args[3] (ani_off) becomes the state instead.
					int turn = ani % 4;
					int state = ani / 4 * 4;
					temp.setTurn((byte) turn);
					temp.setState((byte) state);
					break;
				}
				temp.setState(temp.ani_off);
				break;
			}
			case 96: // openload
				if (Tool.parseInt(args[1]) == 0) {
					Instance.m_instance.m_manager.showLoading(false);
				} else {
					Instance.m_instance.m_manager.showLoading(false);
				}
				effect.start(8, 0, 0, null);
				break;
			case 97: { // setproperty
				// Only the first party member with this pindex is changed. Prop 0 raises the level
				// value times and refills HP and MP after each, and stops with an info message
				// when a cap blocks it while later cap segments exist. Prop 1 sets exp and then
				// levels up while exp covers Info._Exp for the current level, carrying the rest:
				// with 100 needed and 250 set, it levels with 150 left.
				int pindex = Tool.parseInt(args[1]);
				int prop = Tool.parseInt(args[2]);
				int value = Tool.parseInt(args[3]);
				for (int k = 0; k < playerarray.size(); k++) {
					Character player = (Character) playerarray.elementAt(k);
					if (player.pindex == pindex) {
						switch (prop) {
						case 0:
							for (int j = 0; j < value; j++) {
								if (!LevelUp(player, 0) && Instance.m_instance.smanager.m_MaxLevel.length
										- 1 > Instance.m_instance.smanager.m_curMaxLevel) {
									appendCommand(new String[] { "info",
											player.name + "\\n到达等级上限，请开启！", "30", "1" }, false);
									break;
								}
								player.set(3, 0, player.get(2, 3), true);
								player.set(5, 0, player.get(4, 3), true);
							}
							break;
						case 1:
							player.set(prop, 0, value, false);
							while (true) {
								int need = Info._Exp[player.get(0, 0)];
								if (player.get(1, 0) < need) {
									break;
								}
								if (!Instance.m_instance.smanager.LevelUp(player, player.get(1, 0) - need)
										&& Instance.m_instance.smanager.m_MaxLevel.length - 1
										> Instance.m_instance.smanager.m_curMaxLevel) {
									appendCommand(new String[] { "info",
											player.name + "\\n到达等级上限，请开启！", "30", "1" }, false);
									continue;
								}
								player.set(3, 0, player.get(2, 3), true);
								player.set(5, 0, player.get(4, 3), true);
							}
							break;
						case 2:
							player.set(2, 3, value, false);
							break;
						case 3:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
							player.set(prop, 0, value, false);
							break;
						case 4:
							player.set(4, 3, value, false);
							break;
						default:
							break;
						}
						break;
					}
				}
				break;
			}
			case 98: { // getproperty
				// Props 2 and 4 read column 3 (the maximums); the others read column 0. Unknown
				// props, or no matching member, leave result unchanged.
				int pindex = Tool.parseInt(args[1]);
				int prop = Tool.parseInt(args[2]);
				for (int k = 0; k < playerarray.size(); k++) {
					Character player = (Character) playerarray.elementAt(k);
					if (player.pindex == pindex) {
						switch (prop) {
						case 0:
						case 1:
						case 3:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
							result = player.get(prop, 0);
							break;
						case 2:
						case 4:
							result = player.get(prop, 3);
							break;
						default:
							break;
						}
						break;
					}
				}
				break;
			}
			case 99: // cspeed
				// Sets the sprite's move speed from the table and also keeps the index in speed so
				// that it is saved.
				Instance.m_instance.mainstage.getSprite(Tool.parseInt(args[1])).cspeed = Info.SPEED_MOVE[Tool.parseInt(args[2])];
				speed = (byte) Tool.parseInt(args[2]);
				break;
			case 100: // success
				Instance.m_instance.m_success.setSuccess(Tool.parseInt(args[1]), Tool.parseInt(args[2]),
						Tool.parseInt(args[3]));
				// If an achievement was just gained, the gold check runs again with the current
				// money.
				if (Success.isgain) {
					Instance.m_instance.m_success.Checking(1, money);
				}
				break;
			case 103: // activesms
				// Saved at once, so the switch survives a restart.
				activesms = Tool.parseInt(args[1]);
				SaveInit();
				break;
			case 104: // prestige
				m_prestige += Tool.parseInt(args[1]);
				break;
			case 105: { // killall 移除使用指定控制器的全部精灵
				String ctrl = args[1];
				// A sprite that shares its m_AniName with another sprite only drops its own
				// animation reference, so the shared resource is kept; otherwise it is released.
				// k-- steps back after each removal so the next sprite is not skipped.
				for (int k = 0; k < Instance.m_instance.mainstage.spritelist.size(); k++) {
					Sprite temp = (Sprite) Instance.m_instance.mainstage.spritelist.elementAt(k);
					boolean shared = false;
					if (temp.getControl() == Resource.getControl(ctrl)) {
						for (int j = 0; j < Instance.m_instance.mainstage.spritelist.size(); j++) {
							Sprite other = (Sprite) Instance.m_instance.mainstage.spritelist.elementAt(j);
							if (temp.index != other.index && temp.m_AniName.equals(other.m_AniName)) {
								shared = true;
								break;
							}
						}
						if (temp != null) {
							temp.restoreMap();
							if (!shared) {
								temp.Release();
							} else {
								temp.animation = null;
							}
							Instance.m_instance.mainstage.spritelist.removeElementAt(Instance.m_instance.mainstage.spritelist.indexOf(temp));
							k--;
						}
					}
				}
				break;
			}
			case 106: // setdrawwide
				Instance.m_instance.mainstage.m_isWideScreen = Tool.parseInt(args[1]) == 1;
				break;
			default:
				return true;
		}
		// Cases that break end up here and pause the command drain.
		return false;
	}

	/**
	 * Returns null while Tool.cursms is under Tool.maxsms. At the cap it returns the text of
	 * "SMS-Intro<tMaxSmsID>", or of "SMS-Tips" when that id is -1, and also stores that text in
	 * m_saveTicker.
	 */
	private String checkSMSFull() {
		String s = null;
		if (Tool.cursms >= Tool.maxsms) {
			if (Tool.tMaxSmsID != -1) {
				m_saveTicker = Midlet.getJadInfo("SMS-Intro" + Tool.tMaxSmsID);
			} else {
				m_saveTicker = Midlet.getJadInfo("SMS-Tips");
			}
			if (m_saveTicker != null) {
				s = Tool.transText(m_saveTicker).toString();
			}
		}
		return s;
	}

	// index 为 -1 时移除全部头像
	private void removeHead(int index) {
		if (index != -1) {
			Resource.removeImage("say_head" + index);
			// Only the first matching headlist entry is removed, which is enough because opcode 24
			// keeps one entry per pindex.
			for (int i = 0; i < headlist.size(); i++) {
				if (headlist.at(i) == index) {
					headlist.remove(i);
					return;
				}
			}
			return;
		}
		for (int i = 0; i < headlist.size(); i++) {
			Resource.removeImage("say_head" + headlist.at(i));
		}
		headlist.clear();
	}
	
	// ▲执行Command
	public void doCommand() {
		try {
			// A waiting text flag uses up one whole call: no commands run until the following
			// call.
			if (m_WaitText) {
				if (text.m_FullTextNotWait && !text.canControl()) {
					return;
				}
				m_WaitText = false;
				return;
			}
			while (commandqueue.size() >= 1) {
				String[] command = (String[]) commandqueue.pop();
				// skipIf swallows "end" markers and the bodies of false "if" blocks; a true "if"
				// goes on to the opcode lookup.
				if (skipIf(command, false)) {
					continue;
				}

				// Looks at the next command without removing it; the board stays open only if more
				// say or info text follows.
				if (text.showBoard) {
					String[] nextcommand = (String[]) commandqueue.getCurrent();
					if (nextcommand != null && !nextcommand[0].equals("say") && !nextcommand[0].equals("info")) {
						text.showBoard = false;
					}
				}
				dothing = true;
				int nOp = -1;
				int command0HashCode  = command[0].hashCode();
				for (int i = 0; i < operaHashCode.length; i++) {
					if(command0HashCode  == operaHashCode[i][0]){
						nOp = operaHashCode[i][1];
						break;
					}
				}
				if (nOp != -1) {
					// A false return leaves the rest of the queue for the next Process call; true
					// keeps the loop going.
					if(!call_opera(nOp, command)){
						return;
					}
				} 
				
			}
			// Reached only when the queue has been fully drained in this call.
			text.showBoard = false;
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	/**
	 * Registers the control objects the script refers to by name, loads system images and the
	 * event table, reads the SMS limit from the JAD, then switches to stage 0. Any exception is
	 * logged, and the stage switch is then skipped.
	 */
	public void cmdInitialize() {
		Instance.m_instance.m_manager.showLoading(true);
		try {
			m_MaxLevel = null;
			m_MaxLevel = new int[1];
			// Starts with a single cap equal to Tool.MAX_LEVEL, so m_curMaxLevel 0 points to it.
			m_MaxLevel[0] = Tool.MAX_LEVEL;

			Resource.appendControl("still", new Control(this));
			Resource.appendControl("still2", new C_Still_2(this));
			Resource.appendControl("manual", new C_Manual(this));
			Resource.appendControl("auto", new C_Auto(this));
			Resource.appendControl("serial", new C_Serial(this));

			Resource.appendControl("fight", new C_Fight(this));
			// 进度条动画
			if (Tool.m_LoadAniFrame != 0) {
				int frame = Tool.m_LoadAniFrame;
				// A negative frame count uses its absolute value here; loading() uses the sign to
				// decide whether to draw its text.
				Resource.appendImage("system_18",frame < 0 ? -frame : frame);
				Tool.m_imgLoadAni = Resource.getImage("system_18");
			}
			// 气泡对话头像
			if (Tool.m_UseFaceNum > 0) {
				Resource.appendImage("system_19",Tool.m_UseFaceNum);
				Tool.m_imgUseFace = Resource.getImage("system_19");
			}
			//短信计费最大条数
			String jadStr = Midlet.getJadInfo("SMS-MaxCount");
			if (jadStr != null) {
				// Tool.Decode fills Tool.smsNumber, which is then parsed as the message limit.
				Tool.Decode(jadStr,1);
				Tool.maxsms = Tool.parseInt(Tool.smsNumber);
			}
			
			Tool.openStream("/event.bin");

			Resource.loadEventTable(Tool.filestream);
			Tool.filestream = null;
			System.gc();
			Resource.appendImage(Info.ICON, Info.ICON_WIDTH, Info.ICON_HEIGHT);
			Resource.appendImage(Info.NUMBER, Info.NUM_WIDTH, Info.NUM_HEIGHT);
			Resource.appendImage(Info.SYSCURSOR);
			
			Tool.m_SystemIcon = Resource.getImage(Info.ICON);
			Resource.appendImage(Info.SYSTEXTSAYBOX);
			Resource.appendImage(Info.SYSTEXTPANELBOX);
			Tool.m_Panel = Resource.getImage(Info.SYSTEXTPANELBOX);
			Tool.m_text_height = Resource.getImage(Info.SYSTEXTSAYBOX).getHeight();
			if(m_saybox == null){
				m_saybox = Resource.getImage(Info.SYSTEXTSAYBOX).getImage();
			}
			Instance.m_instance.m_manager.showLoading(false);
			cmdSetStage(0, 0);
		} catch (Exception e) {
			Tool.Error("cmdInitialize " + e);
		}
	}

	/**
	 * Reads record index from "record9" field by field in cmdSave's order, then rebuilds the
	 * world. It first starts frame skipping at the current frame rate, then loads the saved scene,
	 * restores sprite 0's animation offset, switches to MAIN and restores fightcount. Saved extend
	 * auto-play is restarted last. It returns false for a placeholder record or on any exception,
	 * which also resets fightcount.
	 */
	public boolean cmdLoad(int index) {
		Tool.SaveMessageBoolean(false);
		RecordStore m_gamerecord = null;
		try {
			LoadInit();
			LoadRmsDateInfo();
			m_gamerecord = RecordStore.openRecordStore("record9", false);
			ByteArrayInputStream byteinput = new ByteArrayInputStream(
					m_gamerecord.getRecord(index));
			if (byteinput.available() > 4) {

				DataInputStream datainput = new DataInputStream(byteinput);
				for (int i = 0; i < Tool.RectRGB1.length; i++) {
					Tool.RectRGB1[i] = datainput.readInt();
				}
				Resource.loadEvent(datainput);
				Resource.loadGoods(datainput);
				money = datainput.readInt();
				m_prestige = datainput.readInt();
				successnum = datainput.readInt();
				for(int j=0;j<Instance.m_instance.m_success.status.length;j++)
				{
					Instance.m_instance.m_success.status[j] = datainput.readByte();
					Instance.m_instance.m_success.num[j] = datainput.readInt();
				}
				int count = datainput.readInt();
				if (count > 0) {
					playerarray.removeAllElements();
				}
				for (int i = 0; i < count; i++) {
					int index1 = datainput.readInt();
					Character player = new Character(index1, false);
					player.load(datainput);
					playerarray.addElement(player);
				}

				int bcount = datainput.readInt();
				if (bcount > 0) {
					backplayerarray.removeAllElements();
				}
				for (int i = 0; i < bcount; i++) {
					int index1 = datainput.readInt();
					Character bcp = new Character(index1, false);
					bcp.load(datainput);
					backplayerarray.addElement(bcp);
				}

				speed = datainput.readByte();
				int mapindex = datainput.readInt();
				int mapx = datainput.readInt();
				int mapy = datainput.readInt();
				int oldx = datainput.readInt();
				int oldy = datainput.readInt();
				int turn = datainput.readInt();
				byte oldani = datainput.readByte();
				aniName = datainput.readUTF();
				int step = datainput.readInt();
				Tool.NotFightStep = datainput.readInt();
				Tool.MAX_BELLSTEP = datainput.readByte();
				Tool.MIN_BELLSTEP = datainput.readByte();
				int len = datainput.readInt();
				if (mem_stack.length != len) {
					mem_stack = null;
					mem_stack = new int[len];
				}
				for (int i = 0; i < len; i++) {
					mem_stack[i] = datainput.readInt();
				}
				len = datainput.readInt();
				if (char_stack.length != len) {
					char_stack = null;
					char_stack = new String[len];
				}
				for (int i = 0; i < len; i++) {
					char_stack[i] = datainput.readUTF();
				}
				// extend.load returns auto-play data when some was saved; entries 2 and 4 are used
				// to restart it below.
				int extInfo []= extend.load(datainput);
				CreateMaskRes(datainput.readBoolean(), datainput.readByte());
				m_qqpointIndex = datainput.readInt();
                m_doubleGold = datainput.readBoolean();
                m_doubleExp = datainput.readBoolean();
                m_doubleAct = datainput.readBoolean();
                
                len = datainput.readInt();
                m_MaxLevel = null;
                m_MaxLevel = new int[len];
                for(int i = 0 ; i < len ; i++)
                {
                	m_MaxLevel[i] = datainput.readInt();
                }
                m_curMaxLevel =  datainput.readInt();
                m_trigger = datainput.readInt();
                canfight = datainput.readBoolean();
                
                for (int i = 0; i < m_doubleMax.length; i++) {
					m_doubleMax[i] = datainput.readByte();

				}
                for (int i = 0; i < m_keyActionList.length; i++) {
					m_keyActionList[i] = datainput.readShort();
				}

				byteinput.close();
				m_firstIn = true;
				
				// Frame skipping must start before cmdSetScene, so that cmdSetScene sees it
				// running and keeps the frame-rate length instead of the default 4.
				setSkipSceneFrame(Instance.m_instance.m_manager.getFPS());
				cmdSetScene(mapindex, mapx, mapy, oldx, oldy, turn);
				Instance.m_instance.mainstage.getSprite(0).ani_off = oldani;
				cmdSetStage(MAIN, 0);
				Instance.m_instance.mainstage.fightcount = step;

				// 恢复扩展图片的自动播放
				if (extInfo != null) {
					extend.start(3, 0x7FFFFFFE,extInfo[2],extInfo[4], null);
				}
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Instance.m_instance.mainstage.fightcount = 0;
			Tool.Error("load game=" + e);
		} finally {
			if (m_gamerecord != null) {
				m_gamerecord.closeRecordStore();
			}
		}
		return false;
	}

	public void cmdPtext(String[] command) {
		result = 1;
	}

	/**
	 * Only the first party member with this pindex is changed, and only its first matching skill
	 * slot is set to 0; reserve members are not touched.
	 */
	public void cmdRemoveMagic(int pindex, int magicid) {
		for (int p = 0; p < playerarray.size(); p++) {
			if (((Character) playerarray.elementAt(p)).pindex == pindex) {
				for (int j = 0; j < ((Character) playerarray.elementAt(p)).skill.length; j++) {
					if (((Character) playerarray.elementAt(p)).skill[j] == magicid) {
						((Character) playerarray.elementAt(p)).skill[j] = 0;
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Handles the party first, then the reserve. In each, only the first member with this pindex
	 * is changed: a skill already known stops the search, otherwise the first empty (0) slot gets
	 * it, and a full list is left unchanged. When opcode 25 put the same object in both lists, the
	 * second pass finds the skill already there.
	 */
	public void cmdLearnMagic(int pindex, int magicid) {
		for (int p = 0; p < playerarray.size(); p++) {
			if (((Character) playerarray.elementAt(p)).pindex == pindex) {
				for (int j = 0; j < ((Character) playerarray.elementAt(p)).skill.length; j++) {
					if (((Character) playerarray.elementAt(p)).skill[j] == (short) magicid) {
						break;
					} else if (((Character) playerarray.elementAt(p)).skill[j] == 0) {
						((Character) playerarray.elementAt(p)).skill[j] = (short) magicid;
						break;
					}
				}
				break;
			}
		}
		for (int p = 0; p < backplayerarray.size(); p++) {
			if (((Character) backplayerarray.elementAt(p)).pindex == pindex) {
				for (int j = 0; j < ((Character) backplayerarray.elementAt(p)).skill.length; j++) {
					if (((Character) backplayerarray.elementAt(p)).skill[j] == (short) magicid) {
						break;
					} else if (((Character) backplayerarray.elementAt(p)).skill[j] == 0) {
						((Character) backplayerarray.elementAt(p)).skill[j] = (short) magicid;
						break;
					}
				}
				break;
			}
		}
	}
	public void checkEnterFight() {

		Instance.m_instance.mainstage.checkEnterFight();
	}

	public void cmdEnterShop(String[] command) {

		// Mode 0 opens a buy shop stocked with the item ids in command[2] onward, each with menu
		// set to 2; any other mode opens the sell view.
		if (Tool.parseInt(command[1]) == 0) {
			S_Shop.buy = true;
			Instance.m_instance.shopstage.vitem.removeAllElements();

			for (int i = 2; i < command.length; i++) {
				Item item = Resource.getItem(Tool.parseInt(command[i]));
				item.menu = 2;
				Instance.m_instance.shopstage.vitem.addElement(item);
			}
		} else {
			S_Shop.buy = false;
		}
		cmdSetStage(SHOP, 0);
	}

	public void cmdEnterFight(String[] command) {
		// Holds the script with one wait for the duration of the fight and remembers the current
		// music before switching stage.
		waitcount++;		
		save_soundIndex = m_Manager.m_sound.getSoundId();
		cmdSetStage(FIGHT, 0);
		Instance.m_instance.fightstage.InitFight(command,Instance.m_instance.mainstage.mapimage);
		String[] str = new String[3];
		str[0] = "";
		str[1] = "";
		str[2] = "3";
		effect.start(8, 0, 0, str);
	}

	public boolean skipIf(String[] command, boolean ignorecurrent) {
		if (command[0].equals("if")) {

			// After a false condition, c counts open "if" blocks until the matching "end". When
			// ignorecurrent is true, the "if" is still at the head of the queue and is counted
			// again when popped, so c starts at 0. For the queue [A, if, B, end, end] after a
			// false "if", c goes 1, 2, 2, 1, 0 and stops. An empty queue also stops the search.
			int c = 1;
			if (ignorecurrent) {
				c = 0;
			}
			if (!eval.result(command[1])) {
				while (true) {
					command = (String[]) commandqueue.pop();
					if (command == null) {
						break;
					}
					if (command[0].equals("if")) {
						c++;
					}
					if (command[0].equals("end")) {
						c--;
					}
					if (c == 0) {
						break;
					}
				}
				return true;
			}
		}
		// A true "if" returns false and is passed on as a normal command; a bare "end" always
		// returns true.
		return command[0].equals("end");
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ▲Command函数
	public boolean cmdSave(int slot, boolean isbg) {
		Sprite p = Instance.m_instance.mainstage.getSprite(0);
		// Saving from outside the script (isbg false) is refused while mainstage.cansave is off.
		if (!Instance.m_instance.mainstage.cansave && !isbg) {
			return false;
		}

		int cx = p.cx;
		int cy = p.cy;
		// 主角站在禁止存档点时 改存到相邻的可通行格
		if (Instance.m_instance.mainstage.noplace != null) {

			// noplace holds flat x/y pairs. If the hero stands on one, the position saved is the
			// first free neighbour tile (mapblock 0), checked up, right, down, then left. For
			// example, at (5,7) with (5,6) free, (5,6) is saved.
			for (int i = 0; i < Instance.m_instance.mainstage.noplace.length / 2; i++) {
				if (p.cx == Instance.m_instance.mainstage.noplace[i * 2]
						&& p.cy == Instance.m_instance.mainstage.noplace[i * 2 + 1]) {
					if (p.cy - 1 >= 0 && Instance.m_instance.mainstage.mapblock[p.cx
					                                                   + (p.cy - 1)* Instance.m_instance.mainstage.mapwidth] == 0) {
						cy = p.cy - 1;
						break;
					}
					if (p.cx + 1 <= Instance.m_instance.mainstage.mapwidth - 1
							&& Instance.m_instance.mainstage.mapblock[p.cx + 1 + p.cy
							                                        * Instance.m_instance.mainstage.mapwidth] == 0) {
						cx = p.cx + 1;
						break;
					}
					if (p.cy + 1 <= Instance.m_instance.mainstage.mapheight - 1
							&& Instance.m_instance.mainstage.mapblock[p.cx
							                                        + (p.cy + 1)
							                                        * Instance.m_instance.mainstage.mapwidth] == 0) {
						cy = p.cy + 1;
						break;
					}
					if (p.cx - 1 >= 0 && Instance.m_instance.mainstage.mapblock[p.cx - 1
					                                                    + p.cy * Instance.m_instance.mainstage.mapwidth] == 0) {
						cx = p.cx - 1;
						break;
					}
				}
			}
		}
		SaveInit();
		SaveRmsDateInfo(slot);

		RecordStore m_gamerecord = null;
		ByteArrayOutputStream byteoutput = new ByteArrayOutputStream();
		DataOutputStream dataoutput = new DataOutputStream(byteoutput);
		try {
			m_gamerecord = RecordStore.openRecordStore("record9", true);

			// Write order here must match cmdLoad and LoadforQQPK exactly; a field added here must
			// be read at the same position in both.
			for (int i = 0; i < Tool.RectRGB1.length; i++) {
				dataoutput.writeInt(Tool.RectRGB1[i]);
			}
			Resource.saveEvent(dataoutput);
			Resource.saveGoods(dataoutput);
			dataoutput.writeInt(money);
			dataoutput.writeInt(m_prestige);
			dataoutput.writeInt(successnum);
			for(int j=0;j<Instance.m_instance.m_success.status.length;j++)
			{
				dataoutput.writeByte(Instance.m_instance.m_success.status[j]);
				dataoutput.writeInt(Instance.m_instance.m_success.num[j]);
			}
			dataoutput.writeInt(playerarray.size());
			for (int i = 0; i < playerarray.size(); i++) {
				Character player = (Character) playerarray.elementAt(i);
				dataoutput.writeInt(player.pindex);
				player.save(dataoutput);
			}

			dataoutput.writeInt(backplayerarray.size());
			for (int i = 0; i < backplayerarray.size(); i++) {
				Character bcp = (Character) backplayerarray.elementAt(i);
				dataoutput.writeInt(bcp.pindex);
				bcp.save(dataoutput);

			}

			dataoutput.writeByte(speed);
			dataoutput.writeInt(Instance.m_instance.mainstage.index);
			dataoutput.writeInt(cx);
			dataoutput.writeInt(cy);
			dataoutput.writeInt(p.llx);
			dataoutput.writeInt(p.lly);
			dataoutput.writeInt(p.cturn);
			dataoutput.writeByte(p.ani_off);
			dataoutput.writeUTF(aniName);
			dataoutput.writeInt(Instance.m_instance.mainstage.fightcount);
			dataoutput.writeInt(Tool.NotFightStep);
			dataoutput.writeByte(Tool.MAX_BELLSTEP);
			dataoutput.writeByte(Tool.MIN_BELLSTEP);
			dataoutput.writeInt(mem_stack.length);
			for (int i = 0; i < mem_stack.length; i++) {
				dataoutput.writeInt(mem_stack[i]);
			}
			dataoutput.writeInt(char_stack.length);
			for (int i = 0; i < char_stack.length; i++) {
				// Null strings are written as " " because DataOutputStream.writeUTF cannot take
				// null.
				if (char_stack[i] == null) {
					dataoutput.writeUTF(" ");
				} else {
					dataoutput.writeUTF(char_stack[i]);
				}
			}

			Instance.m_instance.smanager.extend.save(dataoutput);
			dataoutput.writeBoolean(Instance.m_instance.mainstage.m_isMask);
			dataoutput.writeByte(Instance.m_instance.mainstage.mask_block);
			dataoutput.writeInt(m_qqpointIndex);
			
			dataoutput.writeBoolean(m_doubleGold);
			dataoutput.writeBoolean(m_doubleExp);
			dataoutput.writeBoolean(m_doubleAct);
			dataoutput.writeInt(m_MaxLevel.length);
			for(int i = 0 ; i < m_MaxLevel.length ; i++)
			{
				dataoutput.writeInt(m_MaxLevel[i]);
			}
			dataoutput.writeInt(m_curMaxLevel);
			dataoutput.writeInt(m_trigger);
			dataoutput.writeBoolean(canfight);
			for (int i = 0; i < m_doubleMax.length; i++) {
				dataoutput.writeByte(m_doubleMax[i]);
			}
			for (int i = 0; i < m_keyActionList.length; i++) {
				dataoutput.writeShort(m_keyActionList[i]);
			}

			byte[] b = byteoutput.toByteArray();

			// After the first save the store already has five records, so this slot is
			// overwritten. Otherwise records 1 to 5 are created, with the real data in the chosen
			// slot and 4-byte placeholders in the others; those placeholders are what the load
			// methods reject.
			if (m_gamerecord.getNumRecords() > 2) {
				m_gamerecord.setRecord(slot, b, 0, b.length);
			} else {
				// 首次存档时建立全部5个记录
				for (int i = 1; i < 6; i++) {
					if (i == slot) {
						m_gamerecord.addRecord(
								byteoutput.toByteArray(),
								0, byteoutput.toByteArray().length);
					} else {
						m_gamerecord.addRecord(new byte[4], 0, 4);
					}
				}
			}
			byteoutput.close();
		} catch (Exception e) {
			// Any failure returns false; the store is still closed in finally.
			return false;
		} finally {
			if (m_gamerecord != null) {
				m_gamerecord.closeRecordStore();
			}
		}

		return true;

	}

	/**
	 * Returns false only for a null or empty list. A single String[] is wrapped so it is handled
	 * as one command. With incommand true, the waiting commands are popped, the new ones pushed,
	 * and the old ones pushed back after them. Queue [X, Y] plus "scene" after the first map
	 * entry, with no jalousie effect, becomes [effect 0, scene, X, Y].
	 */
	public boolean appendCommand(Object[] commands, boolean incommand) {
		if (commands == null || commands.length < 1) {
			return false;
		}
		if (commands instanceof String[]) {
			transform[0] = commands;
			commands = transform;
		}
		int i = 0;
		Object[] temp = null;
		// 插入到当前队列之前
		if (incommand && commandqueue.size() > 0) {
			temp = new Object[commandqueue.size()];
			for (int j = 0; j < temp.length; j++) {
				temp[j] = commandqueue.pop();
			}
		}
		try {
			String[] str;
			for (i = 0; i < commands.length; i++) {
				str = (String[]) commands[i];
				// Scene changes get transition effect 6 when Tool.m_bJalousie is set, otherwise
				// effect 0; fights always get effect 10 first.
				if (str[0].equals("scene") && m_firstIn == false) {
					if (Tool.m_bJalousie) {
						String[] command2 = new String[] { "effect",
								String.valueOf(6) };
						commandqueue.push(command2);
					} else {
						String[] command2 = new String[] { "effect",
								String.valueOf(0) };
						commandqueue.push(command2);
					}
					
				}else if(str[0].equals("fight")){
					String[] command2 = new String[] { "effect",
							String.valueOf(10) };
					commandqueue.push(command2);
				}
				commandqueue.push(str);
			}
			if (temp != null) {
				commandqueue.pushArray(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	public void fillHPMP(Character p) {
		p.set(3, 0, p.get(2, 3), true);
		p.set(5, 0, p.get(4, 3), true);
	}

	/**
	 * Argument layout: index, name, x, y, turn, state, ani_off, delay, animation file, board id,
	 * control name, serial slot, move, action slot. A sixteenth element overrides the height, and
	 * seventeen elements give width and height. A slot of -1, or an empty one, means none. Returns
	 * false, which pauses the script, only when a serial was attached; it also returns true after
	 * an exception.
	 */
	public boolean cmdCreateSprite(String[] strData) {
		try {
			int nIndex = Tool.parseInt(strData[1]);
			String strName = strData[2];
			int cx2 = Tool.parseInt(strData[3]);
			int cy2 = Tool.parseInt(strData[4]);
			byte turn2 = (byte) Tool.parseInt(strData[5]);
			byte state = (byte) Tool.parseInt(strData[6]);
			byte ani_off = (byte) Tool.parseInt(strData[7]);
			byte sprite_delay = (byte) Tool.parseInt(strData[8]);
			String strAniFile = strData[9];

			String strBoardFile = "sprite_" + Tool.parseInt(strData[10]);
			Control control = Resource.getControl(strData[11]);
			Queue serial;
			if (Tool.parseInt(strData[12]) != -1
					&& systemvar[Tool.parseInt(strData[12])] != null) {
				serial = ((Queue) systemvar[Tool.parseInt(strData[12])]);
			} else {
				serial = null;
			}
			byte sprite_move = (byte) Tool.parseInt(strData[13]);
			Object[] action;
			if (Tool.parseInt(strData[14]) != -1
					&& systemvar[Tool.parseInt(strData[14])] != null) {
				action =(Object[]) systemvar[Tool.parseInt(strData[14])];
			} else {
				action = null;
			}
			int img_w = Info.SPRITE_WIDTH;
			int img_h = Info.SPRITE_HEIGHT;

			if (strData.length == 16 && strData[15] != null) {
				img_h = Tool.parseInt(strData[15]);
			}

			if (strData.length == 17&& strData[16] != null) {
				img_w = Tool.parseInt(strData[15]);
				img_h = Tool.parseInt(strData[16]);
			}
			Sprite temp = new Sprite(nIndex, strName, cx2, cy2, turn2, state, ani_off,
					sprite_delay, strAniFile, strBoardFile, control, serial,
					sprite_move, action, img_w, img_h);

			temp.setMap(Instance.m_instance.mainstage.mapwidth, Instance.m_instance.mainstage.mapheight,
					Instance.m_instance.mainstage.mapblock);

			Instance.m_instance.mainstage.appendSprite(temp);
			if(serial != null )
			{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Set when mCharge.checkPoint reports the charge already met, so Process completes it as a
	 * success without asking mCharge.
	 */
	boolean isOnce = false;
	public int successnum;
	public boolean cmdSendMsg(String[] command) {
		// When Tool.EnableMsg is set, this returns true at once with result 0. When activesms is
		// non-zero, it queues a refusal and pauses. Otherwise result becomes 3 and the script
		// pauses, with a charge started only if this id is not bought yet.
		result = 0;
		if (Tool.EnableMsg) {
			return true;
		}
		if (activesms != 0) {
			Instance.m_instance.smanager.appendCommand(new String[] { "info", "短信功能尚未开启", "40","1" }, true);
			return false;
		} 

		result = 3;
		int msgid = Tool.parseInt(command[1]);
		// A charge starts only when this id is not bought yet (MessageBoolean 0). It raises
		// waitcount and stopcount, which Process lowers when the charge ends.
		if (Tool.MessageBoolean[msgid] == 0) {
			waitcount++;
			stopcount++;
			waitPayresult = true;
			m_SMSIndex = msgid;
			// m_saveSMS changes only when a fourth element is present: any value other than 1
			// keeps the purchase, 1 does not. With fewer elements the previous setting stays.
			if (command.length >= 4) {
				if (Tool.parseInt(command[3]) != 1) {
					m_saveSMS = true;
				} else {
					m_saveSMS = false;
				}
			}
		
			if (command.length >= 5 && Integer.parseInt(command[4]) == 1) {
		
			}

			isOnce = false;
			if(mCharge.checkPoint(msgid))
			{// 此次计费直接按成功处理
				isOnce = true;
			}else{
			mCharge.doCharge(msgid,m_saveSMS);
			}
		}
		return false;
	}
	
	/**
	 * Stores activesms as record 1 of "InitInfo8". On first use the record is added and then set
	 * again with the same bytes, so record 1 always exists afterwards.
	 */
	public void SaveInit() {
		try {
			ByteArrayOutputStream byteoutput = new ByteArrayOutputStream();
			DataOutputStream dataoutput = new DataOutputStream(byteoutput);
			dataoutput.writeInt(activesms);
			byte[] temp = byteoutput.toByteArray();
			final RecordStore m_gamerecord = RecordStore.openRecordStore(
					"InitInfo8", true);
			if (m_gamerecord.getNumRecords() < 1) {
				m_gamerecord.addRecord(temp, 0, temp.length);
			}
			m_gamerecord.setRecord(1, temp, 0, temp.length);
			m_gamerecord.closeRecordStore();
			dataoutput.close();
			byteoutput.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opening the store with create set to true means a first run finds it empty and keeps the
	 * current activesms.
	 */
	public void LoadInit() {
		try {

			final RecordStore m_gamerecord = RecordStore.openRecordStore("InitInfo8",true);
			if (m_gamerecord.getNumRecords() != 0) {

				ByteArrayInputStream byteinput = new ByteArrayInputStream(
						m_gamerecord.getRecord(1));

				DataInputStream datainput = new DataInputStream(byteinput);

				activesms = datainput.readInt();

				datainput.close();
				byteinput.close();
			}
			m_gamerecord.closeRecordStore();

		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	//存盘信息 更新
	public void SaveRmsDateInfo(int index) {
		try {
			// The minute is padded to two digits: 5 gives "05" and 42 gives "42". Slot n updates
			// element n-1, and all three strings are then rewritten as record 1.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			int year = calendar.get(Calendar.YEAR);
			int month = (calendar.get(Calendar.MONTH) + 1);
			int date = calendar.get(Calendar.DATE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int m = calendar.get(Calendar.MINUTE);
			String minute = "0";
			if (m >= 10) {
				minute = m + "";
			} else {
				minute += m;
			}
			

			String dateInfo = year + "/" + month + "/" + date + "  " + hour
					+ ":" + minute;
			m_RmsDateInfo[index - 1] = dateInfo;

			ByteArrayOutputStream byteoutput = new ByteArrayOutputStream();
			DataOutputStream dataoutput = new DataOutputStream(byteoutput);

			for (int i = 0; i < m_RmsDateInfo.length; i++) {
				dataoutput.writeUTF(m_RmsDateInfo[i]);
			}
			
			byte[] temp = byteoutput.toByteArray();
			final RecordStore m_gamerecord = RecordStore.openRecordStore("RmsDateInfo", true);
			if (m_gamerecord.getNumRecords() < 1) {
				m_gamerecord.addRecord(temp, 0, temp.length);
			}
			m_gamerecord.setRecord(1, temp, 0, temp.length);
			m_gamerecord.closeRecordStore();
			dataoutput.close();
			byteoutput.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills m_RmsDateInfo from record 1 when the store has one; otherwise the "无" defaults stay.
	 * Errors are printed and leave the current values.
	 */
	public void LoadRmsDateInfo() {
		try {
			final RecordStore m_gamerecord;
			m_gamerecord = RecordStore.openRecordStore("RmsDateInfo", true);
			if (m_gamerecord.getNumRecords() != 0) {
				ByteArrayInputStream byteinput = new ByteArrayInputStream(
						m_gamerecord.getRecord(1));
				DataInputStream datainput = new DataInputStream(byteinput);
				for (int i = 0; i < m_RmsDateInfo.length; i++) {
					m_RmsDateInfo[i] = datainput.readUTF();
				}
				datainput.close();
				byteinput.close();
			}
			m_gamerecord.closeRecordStore();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turning the mask on records the block value and loads image "system_28" into mainstage;
	 * turning it off frees that image.
	 */
	public void CreateMaskRes(boolean isMask, int block) {
		Instance.m_instance.mainstage.m_isMask = isMask;
		if (isMask) {
			Instance.m_instance.mainstage.mask_block = block;
			Resource.appendImage("system_28");
			Instance.m_instance.mainstage.imgMask = Resource.getImage("system_28");
		} else {
			Resource.removeImage("system_28");
		}
	}

	/**
	 * -1 selects the default of 4; any other value, such as the frame rate cmdLoad passes, becomes
	 * the skip length. Setting the counter to 1 starts skipping on the next paint.
	 */
	public void setSkipSceneFrame(int fps) {
		if (fps == -1) {
			max_skipscene = 4;
		} else {
			max_skipscene = fps;
		}
		is_loadscene = 1;
	}

	/**
	 * With now false the sound is only stored; with now true the stored sound is played and the
	 * arguments are ignored.
	 */
	public void playSound(int index, int loop, boolean now) {
			if (now) {
				Instance.m_instance.m_manager.m_sound.play(sound_index, sound_loop);
			} else {
				sound_index = index;
				sound_loop = loop;
			}
	}

	public void cmdText(int index,String str,String choice,boolean center){
		cmdText(index,str,choice,center,Tool.m_InfoDelay);
	}
	public void cmdText(int index, String str, String choice, boolean center,
			int delay) {
		// A speaker name is shown only for a sprite index of 0 or more that exists. Index -2 also
		// makes the sixth start argument false.
		Sprite tsprite = Instance.m_instance.mainstage.getSprite(index);
		String tname;
		if (tsprite == null) {
			tname = null;
		} else if (index < 0) {
			tname = null;
		} else {
			tname = tsprite.name;
		}

		text.start(tname, index, str, choice, center, index != -2, delay);
		// Marks the script as waiting at once; Process recalculates this from waitcount on its
		// next call.
		waitaction = true;
	}
	
	public void showNotify() {
		if(Instance.m_instance.mainstage!=null)
			Instance.m_instance.mainstage.redraw = true;
		Input.clear();
		m_Manager.m_sound.rePlay();
		
	}

	public void hideNotify() {
		
		Input.clear();
		Instance.m_instance.m_manager.m_sound.stopSound();
	}
	
	public boolean loading(Graphics g) 
	{
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// Returns false, so no custom loading screen is drawn, when no loading animation is set. A
		// positive frame count draws "读取中" above the animation; a negative one draws no text and
		// uses its absolute value.
		if (Tool.m_LoadAniFrame == 0 || Tool.m_imgLoadAni == null) {
			return false;
		}
		int frame = Tool.m_LoadAniFrame;
		int len = Tool.getStringWidth("读取中");
		int sx = (Info.SCREEN_WIDTH - len) / 2;
		int sy = (Info.SCREEN_HEIGHT - Info.CHAR_HEIGHT) / 2;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		g.setColor(255, 255, 255);
		if (frame > 0) {			
			g.drawString("读取中", sx + 4, sy + 4, 18);
		} else {
			sx = Info.SCREEN_WIDTH / 2 + Tool.m_imgLoadAni.getWidth() / 2;
			frame = -frame;
		}
		
		if (m_LoadingTips[m_curTips] != null) {
			g.setColor(0xFFFFFF);

			// Subtraction binds tighter than >>, so this is (width - textWidth) / 2. The tip is
			// drawn one character at a time and wraps to x 0 on the next line near the right edge.
			sx = Info.SCREEN_WIDTH - Tool.getStringWidth(m_LoadingTips[m_curTips]) >> 1;
			sy = Info.SCREEN_HEIGHT / 2;

			int deffontw = Manager.deffontw;
			int deffonth = Manager.deffonth;
			for (int i = 0; i < m_LoadingTips[m_curTips].length(); i++) {
				g.drawChar(m_LoadingTips[m_curTips].charAt(i), sx + 2, sy + 2, 0);
				sx += deffontw;
				if (sx > Info.SCREEN_WIDTH - deffontw) {
					sx = 0;
					sy += deffonth;
				}
			}
		}
		// The animation frame is m_nFrame % frame; with 4 frames and m_nFrame 10 it shows frame 2.
		// m_nFrame goes back to 0 after 127.
		Tool.m_imgLoadAni.paint(g, m_nFrame % frame,Info.SCREEN_WIDTH - Tool.m_imgLoadAni.getWidth() >> 1,Info.SCREEN_HEIGHT - Tool.m_imgLoadAni.getHeight());
		m_nFrame++;
		if (m_nFrame > 127)
			m_nFrame = 0;
		return true;
	}

	public void ReleaseResource() {
		// While isReset is set, opcode 90 has only handed the screen to another UI, so every
		// helper and stage is kept for the return.
		if (!isReset) {
			eval = null;
			effect = null;
			extend = null;
			text = null;
			UIList = null;
			m_monsterList = null;
			Instance.m_instance.menustage = null;
			Instance.m_instance.fightstage = null;
			Instance.m_instance.shopstage = null;
			Instance.m_instance.mainstage = null;
			Instance.m_instance.m_title = null;
			Tool.vKey.ReleaseResource();
		}
	}

	public void appendSprite(Sprite sprite) {
		Instance.m_instance.mainstage.appendSprite(sprite);
	}

	public boolean checkPlaceEvent(int bx2, int by2) {
		Object[] cmdEvent = Instance.m_instance.mainstage.checkPlaceEvent(bx2, by2);
		if (cmdEvent != null) {
			appendCommand(cmdEvent, false);

			// A leading "if" is evaluated here in place, with ignorecurrent set because it is
			// still at the head of the queue; a false one skips its body and counts as no event.
			String[] cmd = (String[]) commandqueue.getCurrent();
			if (cmd != null) {
				if (!cmd[0].equals("if") || !skipIf(cmd, true)) {
					Input.clear(); // 进入了事务

					return true;
				}
			}
		}
		return false;
	}

	public void triggerSprite(int index,int type) {
		// The gate stays closed until Process clears it before running commands; it opens again at
		// once if the sprite has no action list.
		if (!waittrigger) {
			waittrigger = true;
			Sprite temp = Instance.m_instance.mainstage.getSprite(index);
			if (temp == null || temp.action == null || temp.action.length <= 0) {
				waittrigger = false;
			} else {
				temp.trigger(type);
			}
		}
	}

	public void setLevel(Character p, int level) {// 即时升级用
		// -1 means one level above the current one; a target below the current level does nothing.
		// Each level step gets the same starting exp, a dead character is revived, and HP and MP
		// are refilled at the end.
		if (level == -1) {
			level = p.get(0, 0) + 1; // 升一级
		}
		if (level >= p.get(0, 0)) {
			int exp = p.get(1, 0);
			int count = level - p.get(0, 0);
			if (p.dead) {
				p.dead = false;
			}
			for (int j = 0; j < count; j++) {
				LevelUp(p, exp);
			}
			fillHPMP(p);
		}
	}

	/**
	 * Raises p by one level and returns true. Returns false with experience zeroed when the global
	 * MAX_LEVEL or the segment cap m_MaxLevel[m_curMaxLevel] is reached. exp is the
	 * experience left after the level, taken as its absolute value.
	 */
	public boolean LevelUp(Character p, int exp) {
		// 提升等级
		if (p.get(0, 0) >= Tool.MAX_LEVEL) {
			p.set(1, 0, 0, true);
			// 等级大于上限时 经验值清零
			return false;
		}
		boolean canup = true;
		// Hitting the current segment cap zeroes exp and returns false without changing the level;
		// the global MAX_LEVEL check above does the same.
		if (p.get(0, 0) >= m_MaxLevel[m_curMaxLevel])
		{//当前等级达到上限 不升级 经验值清零
			p.set(1, 0, 0, true);
			 canup = false;
		}
		else
		{
		
			p.set(0, 0, 1, false);
			p.set(1, 0, Math.abs(exp), true);
	        
			// Maximum HP and MP grow by this vocation's LEVEL_UP row. The four stats read
			// m_LevelProperty starting at (vocation-1)*4, so vocation 2 uses entries 4 to 7.
			p.set(2, 3,Tool.LEVEL_UP[p.vocation][0], false);
			p.set(4, 3,Tool.LEVEL_UP[p.vocation][1], false);
			p.set(6, 0,Tool.m_LevelProperty[(p.vocation-1)*4+0], false);
			p.set(7,0,Tool.m_LevelProperty[(p.vocation-1)*4 + 1], false);
			p.set(8, 0,Tool.m_LevelProperty[(p.vocation-1)*4 + 2], false);
			p.set(9, 0,Tool.m_LevelProperty[(p.vocation-1)*4 + 3], false);
	        
			// Study entries whose level and charindex match the new level and this character teach
			// a skill (type 0) or give one item (type 1), each announced by an info command placed
			// ahead of the queue.
			for (int i = 0; i < Tool.study_vector.size(); i++) {
				int[] t = ((int[]) (Tool.study_vector.elementAt(i)));
				if (t == null) {
					continue;
				}
				if (p.get(0, 0) == t[2]&& p.pindex == t[3]) {
					String name = (Resource.getItem(t[0]).name);
					switch (t[1]) {
					case 0:
						String[] s = {"info",p.name+Tool.m_TextInfo[4]+ "\\n"+ name };
						appendCommand(s, true);
						cmdLearnMagic(p.pindex, t[0]);
						break;
					case 1:
						String[] str = {"info",p.name+Tool.m_TextInfo[5] + "\\n"+ name };
						appendCommand(str, true);
						Resource.setGoods(t[0], 1);
						break;
					}
				}
			}
			// Only pindex 1 feeds its level into the achievement check.
			if (p.pindex == 1) {
				Instance.m_instance.m_success.Checking(0, p.get(0, 0));
			}
		}
		return canup;
	}
	
	public void setBefall() {
		Instance.m_instance.mainstage.setBefall();
	}

	public void exit() {
		EntryActivity.Release(Instance.m_instance);
	}
	
	/**
	 * Set by opcode 90; CreateResource and ReleaseResource use it to keep this manager's state
	 * alive while another UI is active.
	 */
	boolean isReset = false;


}
