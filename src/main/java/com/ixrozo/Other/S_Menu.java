/*
 * Runs the in-game menu screen as a Framework subclass, with a bar of eight tabs (a shop list read
 * from JAD properties, party status, equipment, bag, skill upgrades, achievements, system options
 * and a network notice). CreateResource loads every image and animation and resets the menu to the
 * status tab. Process applies a pending tab change once and recomputes equipment comparison signs,
 * and keyPressed edits cursors and game data or queues script commands on smanager. paint draws
 * from the same fields, and pointerPressed turns taps into key codes for keyPressed. The isMove
 * flag decides whether keys move along the tab bar or act inside the screen chosen by m_State.
 */
package com.ixrozo.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

import java.util.Vector;

/**
 * Every handler dereferences images, animations or m_ObjectVec that CreateResource assigns, so
 * CreateResource must run before paint, Process or keyPressed, and again after ReleaseResource
 * before the menu is shown.
 */
public class S_Menu extends Framework {

	// 存放商品的信息，每项为 JAD 中一条 SMS-Intro 按空格和分号拆出的四个字段
	// 0.图标索引 2.左侧显示的名称 3.右侧显示的文字
	public Vector m_commodity = new Vector();
	/**
	 * Counts the JAD entries read by CreateResource, so it equals m_commodity.size() after
	 * loading; paint uses it for the down-arrow test, while key handling uses m_commodity.size().
	 */
	public byte m_commoditycount = 0;
	// 最大商品数
	public final static byte MAXCOMMODITYCOUNT = 20;
	// 一次显示多少商品
	public final static byte SHOWCOMMODITYCOUNT = 7;
	/**
	 * Button images for the skill-upgrade and exit-confirmation screens; paint checks each for
	 * null and draws a text label in its place, and CreateResource loads each only while it is
	 * null.
	 */
	private Image imgBTN_LevelUp;
	private Image imgBTN_Cancel;
	private Image imgBTN_Sure;

	/**
	 * Selects which sub-screen paint draws and which branch of keyPressed handles input. Process
	 * sets it from m_SelectMenu, while the settings and exit screens are entered only by key
	 * handling from the options screen.
	 */
	public byte m_State = GS_SMSSHOP; // 设置当前状态

	/**
	 * Sub-screen ids 0 to 7 equal the tab indices that Process maps them from, and keyPressed
	 * relies on this when it compares m_SelectMenu with these constants.
	 */
	public final static byte GS_SMSSHOP = 0; // 短信商店
	private final static byte GS_PLAYERSTATE = 1; // 主人公状态
	private final static byte GS_EQUIPSTATE = 2; // 装备状态
	private final static byte GS_BAGSTATE = 3; // 背包状态
	private final static byte GS_MAGICSTATE = 4; // 超级秘籍状态
	private final static byte GS_SUCCESS = 5; // 成就
	private final static byte GS_OPTIONS = 6; // 系统指令
	private final static byte GS_NETWORKING = 7; // 网络游戏状态
	private final static byte GS_SAVE = 10; // 保存状态
	private final static byte GS_LOAD = 11; // 读取状态
	private final static byte GS_SETTING = 12; // 设置状态
	public final static byte GS_EXIT = 13; // 退出
	private final static byte GS_NET_HERO = 14; // 对战设置状态
	private final static byte GS_NET_TEST = 15; // 对战测试
	private final static byte GS_NET_RIVAL = 16; // 连接对方
	private final static byte GS_NET_RESULTS = 17; // 对战结果

	private final static byte Arrow_up = 0;
	private final static byte Arrow_down = 1;
	private final static byte Arrow_left = 2;
	private final static byte Arrow_right = 3;

	/**
	 * Amount the queued "money" command adds after a successful message in the skill-upgrade path;
	 * the same number is shown in the success text.
	 */
	public final static int SMSMONEY = 50000; // 短信换取的金钱数
	/**
	 * Passed as the first argument of the queued "sendmsg" command when money is short for a skill
	 * upgrade.
	 */
	public final static byte SMS_MONEY = 21; // 换取金钱所用的短信编号

	private final static byte UI_ANI_0 = 0;
	private final static byte UI_ANI_1 = 1;
	private final static byte UI_ANI_2 = 2;
	private final static byte UI_ANI_3 = 3;
	private final static byte UI_ANI_4 = 4;
	private final static byte UI_ANI_5 = 5;
	private final static byte UI_ANI_6 = 6;
	private final static byte UI_ANI_7 = 7;
	public final static byte UI_ANI_8 = 8;

	private final static byte UI_NUM_0 = 0;
	private final static byte UI_NUM_1 = 1;
	private final static byte UI_NUM_2 = 2;
	private final static byte UI_NUM_3 = 3;
	private final static byte UI_NUM_4 = 4;
	private final static byte UI_NUM_5 = 5;
	private final static byte UI_NUM_6 = 6;
	private final static byte UI_NUM_7 = 7;
	private final static byte UI_NUM_8 = 8;
	private final static byte UI_NUM_9 = 9;
	private final static byte UI_NUM_10 = 10;
	private final static byte UI_NUM_11 = 11;
	private final static byte UI_NUM_12 = 12;

	/**
	 * Tab count: wraps m_SelectMenu in keyPressed, bounds the icon loop in paint and divides the
	 * icon strip width, so the strip image holds eight equal cells side by side.
	 */
	private final static byte MENUCOUNT = 8; // 8种功能
	/**
	 * Screen centre, used as the origin to which every reference point and collision box read from
	 * m_UserFaceAni is added.
	 */
	private int m_UIReferencePosX = Info.SCREEN_WIDTH / 2; // 定义参考矩形的X轴坐标
	private int m_UIReferencePosY = Info.SCREEN_HEIGHT / 2; // 定义参考矩形的Y坐标
	/**
	 * Tab index 0 to 7. Changing it has effect only together with isChange, because Process reads
	 * it only when that flag is set.
	 */
	public int m_SelectMenu = 1; // 当前选中的主菜单项
	/**
	 * Index into smanager.playerarray; left and right wrap it within the party size in the
	 * equipment, bag and skill screens, and tab changes keep it.
	 */
	private int m_SelectPlayer = 0; // 当前选中的角色
	/**
	 * Meaning depends on m_State: in equipment -1 means a body slot is being chosen and otherwise
	 * it is the chosen slot; in the bag it is the category 0 to 2; in achievements the category 0
	 * to 4.
	 */
	private int m_SelectItemType = 0;// 当前选中项的类别
	private int m_SelectUseItemActor = 0;// 使用物品的目标默认为0
	/**
	 * In list screens the highlighted entry is m_ItemShowIndex + m_SmallCursorPos; in the options
	 * screen this field alone is the selected option 0 to 4.
	 */
	public int m_ItemShowIndex = 0; // 列表当前显示的起始下标
	/**
	 * Cursor row inside the visible window, from 0 to a per-screen cap set by countSum in
	 * keyPressed; while choosing an equipment slot it is the slot index.
	 */
	public int m_SmallCursorPos = 0; // 用来保存小光标当前的坐标

	/**
	 * Sound id captured in CreateResource and replayed with sound_loop when the settings screen
	 * confirms a volume.
	 */
	int sound_index = 0;
	// 用来存放当前所使用的声音的ID
	int sound_loop = -1;
	// 用于控制播放的次数
	private Item m_UseItem = null; // 用来存放当前选中的物品

	/**
	 * One animation holds every layout: SetAnimation picks a layout (0 outer frame, 1 player
	 * panel, 2 to 8 per screen) whose reference points and collision boxes give positions.
	 * drawPlayer switches it to 1, so callers reselect their layout before reading more positions.
	 */
	public Animation m_UserFaceAni = null; // 界面的动画画面
	/**
	 * m_BigCursor is updated and drawn while isMove is true, on the tab bar; m_SmallCursor is used
	 * otherwise, inside a screen.
	 */
	private Animation m_BigCursor = null; // 大光标的动画画面
	private Animation m_SmallCursor = null; // 小光标的动画画面
	/**
	 * One portrait per party member, indexed like playerarray, so the party cannot exceed
	 * Info.MAX_PLAYER members.
	 */
	private Animation[] m_ActorHead = new Animation[Info.MAX_PLAYER];
	// 玩家头像
	private Image m_HpBar = null; // 血条
	/**
	 * HP, MP and experience bar images are drawn at full size under a clip rectangle whose width
	 * is the filled part, computed in drawPlayer.
	 */
	private Image m_MpBar = null; // 魔法条
	private Image m_HpMpBoard = null; // 生命值和魔法值的底板
	private Image m_HpMpIcon = null; // 生命值和魔法值及金钱的图标
	private Image m_IconImg = null; // 物品小图标图片
	/**
	 * Every number-drawing call splits this digit strip into 13 equal cells (width / 13);
	 * m_MoneyNumber is split into 10.
	 */
	private Image m_HpMpNumber = null; // 生命值和魔法值的数字图片
	private Image m_MoneyNumber = null; // 金钱的数字
	private Image m_ExpBar = null; // 经验值的图片
	private Image m_ExpBoard = null; // 经验值的底版
	/**
	 * Arrow strip of four cells of width Arrow_w; drawPlayer shows one cell by clipping and
	 * shifting the strip, while list arrows use the image height as their clip size.
	 */
	private Image m_Cursor = null; // 方向光标
	private Image m_StIco = null; // 主菜单图标
	/**
	 * Shared list reused by the equipment, bag and skill screens and filled through
	 * Resource.getGoodsVector or getMagicVector; in equipment a String[] unequip row is inserted
	 * at index 0, so element 0 there is not an Item.
	 */
	private Vector m_ObjectVec = null; // 存放物品
	/**
	 * Pixel scroll of the description box. Key handlers set it to -20 so new text starts 20 pixels
	 * below the box top, and paint advances it while the text overflows.
	 */
	private int m_InfoY = 0; // 描述文字的滚动偏移
	/**
	 * Scroll for the achievement condition text, advanced in paint in the same way as m_InfoY but
	 * one step per frame.
	 */
	private int m_SuccessY = 0; // 成就达成条件文字的滚动偏移
	private Image m_SuBar = null; // 成就条
	private Image m_SuBoard = null; // 成就底板

	/**
	 * Indexed by m_ItemShowIndex in the options screen; the order matches keyPressed cases 0 to 4:
	 * save, load, settings, help, back to main menu.
	 */
	private final String[] option_name = { "存储进度", // 0
			"读取进度", // 1
			"设置", // 2
			"帮助", // 3
			"回到主菜单", // 4
	};

	/**
	 * True while left and right move along the tab bar, false once a tab is entered; it picks the
	 * cursor animation and which half of keyPressed runs.
	 */
	public boolean isMove = true;
	private boolean isEquipstate = true;
	/**
	 * Set by a tab change; Process clears it and re-initialises the state for m_SelectMenu once.
	 * It starts true so the first Process call sets up the opening tab.
	 */
	private boolean isChange = true;// 用来标记，如果菜单改变，那么需要刷新
	/**
	 * Per-screen meaning: in equipment and skills it lets drawPlayer animate the left and right
	 * player arrows; in the bag it means the cursor is in the item list rather than on the
	 * category tabs.
	 */
	private boolean isShowArrow = false;// 显示方向箭头，false，不显示，true，显示
	/**
	 * Static, so the arrow bounce position is shared by all instances and survives a new menu.
	 */
	private static boolean arrowmove = false;// 箭头的移动方向，false向左，true向右
	private static int arrownum = 0;// 表示方向箭头移动的距离
	/**
	 * A quarter of the arrow strip width, set in CreateResource.
	 */
	private int Arrow_w;// 表示方向箭头的宽度
	private int Arrow_h;// 表示方向箭头的高度
	/**
	 * One eighth of the menu icon strip width (MENUCOUNT cells), set in CreateResource.
	 */
	private int StIco_w = 0; // 选择小图标的宽度
	private int StIco_h = 0;// 选择小图标的高度

	/**
	 * Six comparison suffixes, one per stat that drawPlayer prints: index 0 goes after the max
	 * value from get(2,3), 1 after get(4,3), and 2 to 5 after stats 6 to 9. Process fills it only
	 * in equipment and drawPlayer appends it only in that state.
	 */
	private String[] upDownSign;// 用来保存如果使用或装备改变后的升降数值符号
	private int[] posImgQQCenter = { 35, 66 };

	private final static int COLOR_DESCRIPT = 0xffffff; // 白色文字
	private final static int COLOR_RECORD = 0xffffff; // 白色文字
	private final static int COLOR_ITEMCOLOR = 0xffffff;
	private final static int RECORDCOUNT = 3;

	/**
	 * The shop draws icon cell "type" by clipping one cell wide and shifting the strip left by
	 * type cells.
	 */
	private final static byte ITEMICONCOUNT = 15; // 物品的图标有多少个，这里固定是15个
	/**
	 * Twice this value gives the six compared stats; Process keeps the selected item in
	 * allInfo[0..5] and the worn item in [6..11], so index i pairs with i + 6.
	 */
	private final static byte ITEMTYPECOUNT = 3;
	/**
	 * Row height in pixels for every list; visible rows equal the box height / JIANGE, so a
	 * 100-pixel box shows 5 rows.
	 */
	private static final byte JIANGE = 20; // 列表每行的高度

	/**
	 * Loads images and animations, resets the menu to the status tab with the tab bar active, and
	 * rebuilds the shop list from JAD properties. Any exception is printed and swallowed, leaving
	 * the fields after the failing step unset.
	 */
	@Override
	public void CreateResource() {
		try {
			// The null checks load each button image once per CreateResource/ReleaseResource
			// cycle, because ReleaseResource nulls all three.
			if (imgBTN_LevelUp == null) {
				imgBTN_LevelUp = Tool.createImage("levelUp.png");
			}
			if (imgBTN_Cancel == null) {
				imgBTN_Cancel = Tool.createImage("cancel.png");
			}
			if (imgBTN_Sure == null) {
				imgBTN_Sure = Tool.createImage("sure.png");
			}

			// 此处为读取声音以及设置声音
			sound_index = Instance.m_instance.m_manager.m_sound.getSoundId();
			sound_loop = -1;
			// m_State is set here as well as m_SelectMenu because Process re-derives the state
			// only when isChange is set, and isChange may already be false on a second
			// CreateResource.
			m_State = GS_PLAYERSTATE;
			m_SelectPlayer = 0;
			m_SelectMenu = 1;
			isShowArrow = false;
			isMove = true;
			isEquipstate = true;

			// Each animation takes a sprite file and a resource path; the face animation carries
			// every screen layout, the other two are the tab-bar and in-screen cursors.
			m_UserFaceAni = new Animation("/system/ani/4.sp2", "/system/ani/4", true);
			m_BigCursor = new Animation("/system/ani/1.sp2", "/system/ani/1", true);
			m_SmallCursor = new Animation("/system/ani/2.sp2", "/system/ani/2", true);

			// Layout 0 holds the outer frame whose reference points paint uses for money, prestige
			// and the tab icons.
			m_UserFaceAni.SetAnimation(0);
			m_HpBar = Image.createImage("/system/100.png");
			m_MpBar = Image.createImage("/system/101.png");
			m_HpMpNumber = Image.createImage("/system/102.png"); // 共十三格数字图
			m_MoneyNumber = Image.createImage("/system/105.png");
			m_IconImg = Image.createImage("/system/10.png");
			m_HpMpBoard = Image.createImage("/system/99.png");
			m_HpMpIcon = Image.createImage("/system/106.png");
			m_ExpBar = Image.createImage("/system/108.png");
			m_ExpBoard = Image.createImage("/system/107.png");
			m_Cursor = Image.createImage("/system/13.png"); // 方向光标
			m_StIco = Image.createImage("/system/seico.png"); // 菜单图标
			m_SuBar = Image.createImage("/system/subar.png"); // 达成成就条
			m_SuBoard = Image.createImage("/system/suboard.png"); // 成就底板

			// The arrow strip has four cells and the icon strip MENUCOUNT cells, so a 240-pixel
			// icon strip gives 30-pixel icons.
			Arrow_w = m_Cursor.getWidth() / 4;// 表示方向箭头的宽度
			Arrow_h = m_Cursor.getHeight();// 表示方向箭头的高度
			StIco_w = m_StIco.getWidth() / MENUCOUNT; // 选择小图标的宽度
			StIco_h = m_StIco.getHeight();// 选择小图标的高度

			// Portrait files come from each character's imagename, so a character whose imagename
			// is "a" loads /system/ani/3_a.sp2; layout 2 is selected on each.
			for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {// 初始化玩家头像
				String imagename = ((Character) Instance.m_instance.smanager.playerarray.elementAt(i)).imagename;
				m_ActorHead[i] = new Animation("/system/ani/3_" + imagename + ".sp2", "/system/ani/3_" + imagename,
						true);
				m_ActorHead[i].SetAnimation(2);
			}
			// A fresh vector each time, because ReleaseResource nulls it and every list screen
			// depends on it.
			m_ObjectVec = new Vector();// 初始化背包物品
			// ITEMTYPECOUNT * 2 = 6 entries, one per compared stat.
			upDownSign = new String[ITEMTYPECOUNT * 2]; // 存放升降符号

			// 从JAD中读取短信商品
			m_commoditycount = 0;
			// Cleared first so that running CreateResource again does not append duplicate
			// entries.
			m_commodity.removeAllElements();
			// Probes SMS-Intro31 to SMS-Intro50 in order and stops at the first missing key, so
			// the keys must be numbered without gaps. The return only ends this loop, since
			// nothing follows it in the method.
			for (int i = 31; i < 50 + 1; i++) {
				String strMidlet = Midlet.getJadInfo("SMS-Intro" + i);
				if (strMidlet == null) {
					return;
				}
				m_commoditycount++;
				// 查找字段分隔符的位置
				int temp1 = strMidlet.indexOf(' ');
				// An entry reads as four fields split by three spaces and ended by a semicolon: "x
				// y z w;" gives temp1 = 1, temp2 = 3, temp3 = 5, temp4 = 7 and the fields "x",
				// "y", "z", "w".
				int temp2 = strMidlet.indexOf(' ', temp1 + 1);
				int temp3 = strMidlet.indexOf(' ', temp2 + 1);
				int temp4 = strMidlet.indexOf(';');

				// Each field is set only when the separator that ends it was found, so a missing
				// separator leaves that field empty; the four are stored in this order as one
				// String[4].
				String boolMoney = "";
				String goodId = "";
				String name = "";
				String description = "";
				// 设置字段的内容
				if (temp1 != -1) {
					goodId = strMidlet.substring(0, temp1);
				}
				if (temp2 != -1) {
					boolMoney = strMidlet.substring(temp1 + 1, temp2);
				}
				if (temp3 != -1) {
					name = strMidlet.substring(temp2 + 1, temp3);
				}
				if (temp4 != -1) {
					description = strMidlet.substring(temp3 + 1, temp4);
				}
				// 存储信息
				m_commodity.addElement(new String[] { goodId, boolMoney, name, description });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Per-frame update: shows or hides the virtual keypad, advances whichever cursor is visible,
	 * applies a pending tab change once, and in equipment recomputes the six comparison signs.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void Process() {
		// 此处要判断是否需要显示虚拟按键
		if (!Tool.vKey.isVisible()) {
			// The keypad is forced visible every frame, then hidden again within the same call for
			// the exit confirmation and the skill-upgrade page, which draw their own buttons that
			// pointerPressed hit-tests.
			Tool.vKey.setVisible(true);
		}
		// 如果是退出状态或者在技能升级界面，那么就不需要虚拟按键
		if (m_State == GS_EXIT || (m_State == GS_MAGICSTATE && m_UseItem != null)) {
			Tool.vKey.setVisible(false);
		}
		// Only the cursor being drawn is advanced: the tab cursor while isMove, the list cursor
		// otherwise.
		if (this.isMove) {
			this.m_BigCursor.Update();
		} else {
			this.m_SmallCursor.Update();
		}
		// Runs once per tab change; each case resets the list window, and the list tabs refill
		// m_ObjectVec for their content.
		if (this.isChange) {
			this.isChange = false;
			switch (m_SelectMenu) {
			/*
			 * 短信商店
			 */
			case 0:
				// The shop list is m_commodity, already loaded in CreateResource, so only the
				// window and cursor are reset here.
				m_ItemShowIndex = 0; // 保存物品当前显示项的索引
				m_SmallCursorPos = 0; // 记录小光标的位移
				m_State = GS_SMSSHOP; // 进入短信商店的状态
				isShowArrow = false;// 不需要显示方向箭头
				break;
			/*
			 * 玩家状态
			 */
			case 1:
				this.m_ItemShowIndex = 0;
				m_SmallCursorPos = 0;
				m_State = GS_PLAYERSTATE;
				isShowArrow = false;// 不需要显示方向箭头
				break;
			/*
			 * 装备状态
			 */
			case 2:
				// Equipment opens in slot selection (type -1) with the list for slot 0, item kind
				// 10; the unequip row is inserted at index 0 so row 0 is never an Item.
				m_State = GS_EQUIPSTATE;
				m_UseItem = null; // 用来存放当前选中的物品
				m_SelectItemType = -1;
				m_ItemShowIndex = 0;
				m_SmallCursorPos = 0;// 由于需要对应有些装备是空的，因此将光标位置放在0，
				// The kind array { 10 } matches item[0] in keyPressed, so this list is the one
				// slot 0 would load.
				Resource.getGoodsVector(new short[] { 10 }, m_ObjectVec);
				m_ObjectVec.insertElementAt(new String[] { "卸下装备" }, 0);
				isShowArrow = true;// 需要显示方向箭头
				break;
			/*
			 * 背包状态
			 */
			case 3:
				m_State = GS_BAGSTATE;
				m_UseItem = null; // 用来存放当前选中的物品
				m_SelectItemType = 0;
				m_ItemShowIndex = 0;
				m_SmallCursorPos = 0;
				// Bag opens on category 0; kinds 0 to 7 match item2[0] in keyPressed.
				Resource.getGoodsVector(new short[] { 0, 1, 2, 3, 4, 5, 6, 7 }, m_ObjectVec, 0);
				isShowArrow = false;// 不需要显示方向箭头
				break;
			/*
			 * 超级秘籍状态
			 */
			case 4:
				// 读取当前角色的技能
				Resource.getMagicVector(
						((Character) (Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer))).skill,
						m_ObjectVec, 0);
				// The skill list is for m_SelectPlayer, which keeps its value from earlier screens
				// rather than being reset here.
				m_UseItem = null; // 用来存放当前选中的物品
				m_SelectItemType = -1;// 保存当前选中项的类别
				m_ItemShowIndex = 0; // 保存物品当前显示项的索引
				m_SmallCursorPos = 0; // 记录小光标的位移
				m_State = GS_MAGICSTATE;
				isShowArrow = true;// 需要显示方向箭头
				break;
			/*
			 * 成就
			 */
			case 5:
				// Achievements open on category 0 with the top row highlighted.
				m_SelectItemType = 0;// 保存当前选中项的类别
				m_ItemShowIndex = 0; // 保存物品当前显示项的索引
				m_SmallCursorPos = 0; // 记录小光标的位移
				m_State = GS_SUCCESS;
				break;
			/*
			 * 系统指令状态
			 */
			case 6:
				m_ItemShowIndex = 0;
				m_SmallCursorPos = 0;
				m_State = GS_OPTIONS;
				break;
			/*
			 * 网络游戏
			 */
			case 7:
				// 保存当前音量
				Tool.m_nSaveVolume = Tool.m_nVolume;
				// The network tab has no list; keyPressed returns to the game when it is
				// confirmed.
				m_State = GS_NETWORKING;
				break;
			default:
				break;
			}
		}
		// Only the equipment screen needs per-frame work after the tab switch.
		switch (m_State) {
		/*
		 * 装备状态：计算所选装备与当前装备相比各属性的升降
		 */
		case GS_EQUIPSTATE:
			// Skipped while choosing a slot (type -1) or when the unequip row (index 0) is
			// highlighted; both cases clear every sign instead.
			if (m_SelectItemType != -1 && (m_ItemShowIndex + m_SmallCursorPos) != 0) {
				isEquipstate = false;
				// 0~5 为所选装备的属性值，6~11 为当前已穿装备的属性值
				int[] allInfo = new int[12];

				// Safe to cast because row 0, the only String[] row, is excluded by the test
				// above.
				m_UseItem = (Item) m_ObjectVec.elementAt((m_ItemShowIndex + m_SmallCursorPos));
				short[] apply = m_UseItem.apply;
				// apply is read in steps of three from index 2: apply[i] is a stat code and
				// apply[i + 1] its value, and the last five entries are never scanned. Codes 2, 4,
				// 6, 7, 8, 9 fill slots 0 to 5. With length 11 only i = 2 and i = 5 are read.
				for (int i = 2; apply != null && i < apply.length - 5; i = i + 3) {
					switch (apply[i]) {
					case 2:
						allInfo[0] = apply[i + 1];
						break;
					case 4:
						allInfo[1] = apply[i + 1];
						break;
					case 6:
						allInfo[2] = apply[i + 1];
						break;
					case 7:
						allInfo[3] = apply[i + 1];
						break;
					case 8:
						allInfo[4] = apply[i + 1];
						break;
					case 9:
						allInfo[5] = apply[i + 1];
						break;
					default:
						break;
					}
				}

				// Worn stats come from the item in the slot at equip[kind - 10], so an item of
				// kind 12 is compared with equip[2].
				Character playerTemp = (Character) Instance.m_instance.smanager.playerarray
						.elementAt(this.m_SelectPlayer);
				// 读取该部位当前已穿装备的属性
				if (playerTemp.equip[m_UseItem.kind - 10] > 0) {
					// Entered only when the slot holds an id above zero; an empty slot leaves
					// allInfo[6..11] at zero, so every non-zero stat of the selected item reads as
					// higher.
					short[] apply1 = (Resource.getItem(playerTemp.equip[m_UseItem.kind - 10])).apply;
					for (int i = 2; apply1 != null && i < apply1.length - 5; i = i + 3) {
						switch (apply1[i]) {
						case 2:
							allInfo[6] = apply1[i + 1];
							break;
						case 4:
							allInfo[7] = apply1[i + 1];
							break;
						case 6:
							allInfo[8] = apply1[i + 1];
							break;
						case 7:
							allInfo[9] = apply1[i + 1];
							break;
						case 8:
							allInfo[10] = apply1[i + 1];
							break;
						case 9:
							allInfo[11] = apply1[i + 1];
							break;
						default:
							break;
						}
					}
				}
				// 判断是否需要显示";"或者"<"
				for (int i = 0; i < ITEMTYPECOUNT * 2; i++) {
					// Equal values give an empty sign; with allInfo[0] = 30 and allInfo[6] = 20
					// index 0 gets ";", and with 10 against 20 it gets "<".
					upDownSign[i] = "";
					if (allInfo[i] != allInfo[i + ITEMTYPECOUNT * 2]) {
						if (allInfo[i] > allInfo[i + ITEMTYPECOUNT * 2]) {
							upDownSign[i] = ";";// 所选装备的属性值更高
						} else {
							upDownSign[i] = "<";// 所选装备的属性值更低
						}
					}
				}
			} else // 如果选中的是卸下装备，那么就不需要显示升降符号
			{
				// Unequip row or slot selection: clear all six so drawPlayer prints plain numbers.
				for (int i = 0; i < ITEMTYPECOUNT * 2; i++) {
					upDownSign[i] = "";
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Drops every reference and calls Release on the animations CreateResource created, so it must
	 * follow a CreateResource call.
	 */
	@Override
	public void ReleaseResource() {
		imgBTN_Sure = null;
		imgBTN_Cancel = null;
		imgBTN_LevelUp = null;

		m_UserFaceAni.Release();
		m_UserFaceAni = null;
		m_BigCursor.Release();
		m_BigCursor = null;
		m_SmallCursor.Release();
		m_SmallCursor = null;
		m_Cursor = null;
		m_HpBar = null;
		m_MpBar = null;
		m_HpMpNumber = null;
		m_MoneyNumber = null;
		m_IconImg = null;
		m_HpMpBoard = null;
		m_HpMpIcon = null;
		m_ExpBar = null;
		m_ExpBoard = null;
		m_StIco = null;
		m_SuBar = null;
		m_SuBoard = null;
		m_ObjectVec = null;
		upDownSign = null;
		// Releases one portrait per current party member, matching the array CreateResource filled
		// for the party size at that time.
		for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
			m_ActorHead[i].Release();
			m_ActorHead[i] = null;
		}
		// The shop list is emptied but kept, since the vector is created with the object and
		// CreateResource refills it.
		m_commodity.removeAllElements();
	}

	// 绘制一个角色的状态面板
	public void drawPlayer(Graphics gc, Character playerTemp, int num, int x, int y) {
		// Switches the shared animation to layout 1, the player panel, whose reference points 0 to
		// 13 place head, level, boards, bars, numbers and arrows relative to (x, y); the caller's
		// layout is not restored.
		m_UserFaceAni.SetAnimation(1);
		// The values below feed both the bar widths and the printed numbers.
		int hp, hpmax, MpMax, Mp, NeededExp, CurrentExp;
		int animLocalPosX = 0;
		int animLocalPosY = 0;
		// 画出人物面板
		m_UserFaceAni.DrawAnimation(gc, x, y);
		// Each max stat is read with get(n, 3) and each current one with get(n, 0); stats 6 to 9
		// are printed as the sum of both.
		hpmax = playerTemp.get(2, 3);
		hp = playerTemp.get(3, 0);
		MpMax = playerTemp.get(4, 3);
		Mp = playerTemp.get(5, 0);
		// The value of get(0, 0) indexes Info._Exp for the experience target and is also drawn as
		// the level number.
		NeededExp = Info._Exp[playerTemp.get(0, 0)];
		CurrentExp = playerTemp.get(1, 0);
		// Filled width is a whole percentage of the maximum scaled to the bar: hp 37 of 80 with a
		// 60-pixel bar gives 3700 / 80 = 46, then 46 * 60 / 100 = 27 pixels.
		int HpPerWidth = 100 * hp / hpmax * m_HpBar.getWidth() / 100;
		int MpPerWidth = 100 * Mp / MpMax * m_MpBar.getWidth() / 100;
		// The same formula fills the experience bar from CurrentExp against NeededExp.
		int ExpPerWidth = 100 * CurrentExp / NeededExp * m_ExpBar.getWidth() / 100;

		// 画头像
		m_ActorHead[num].DrawAnimation(gc, x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));

		// 画等级
		Tool.DrawNumber(gc, m_HpMpNumber, playerTemp.get(0, 0),
				x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1),
				m_HpMpNumber.getWidth() / 13, m_HpMpNumber.getHeight(), 18);

		// 画生命背景
		gc.drawImage(m_HpMpBoard, x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
				18);

		// 画魔法背景
		gc.drawImage(m_HpMpBoard, x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
				18);

		// 画经验背景
		gc.drawImage(m_ExpBoard, x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6),
				18);

		// 画生命条
		gc.setClip(x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), HpPerWidth,
				m_HpBar.getHeight());
		// The bar image is drawn whole; the setClip just before limits what shows to HpPerWidth
		// pixels from the bar's left edge.
		gc.drawImage(m_HpBar, x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
				18);

		// 画魔法条
		gc.setClip(x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3), MpPerWidth,
				m_MpBar.getHeight());
		// Same clip-then-draw step for the MP bar, reference point 3.
		gc.drawImage(m_MpBar, x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
				18);

		// 画经验条
		gc.setClip(x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6), ExpPerWidth,
				m_ExpBar.getHeight());
		// Same clip-then-draw step for the experience bar, reference point 6.
		gc.drawImage(m_ExpBar, x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6),
				18);

		// 画生命数字
		Tool.DrawMinMaxNumberSt(
				gc,
				m_HpMpNumber,
				Integer.toString(hp),
				Integer.toString(hpmax)
						+ (m_State == GS_EQUIPSTATE ? upDownSign[0] : ""),
				x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4),
				m_HpMpNumber.getWidth() / 13, m_HpMpNumber.getHeight());

		// 画魔法数字
		Tool.DrawMinMaxNumberSt(
				gc,
				m_HpMpNumber,
				Integer.toString(Mp),
				Integer.toString(MpMax)
						+ (m_State == GS_EQUIPSTATE ? upDownSign[1] : ""),
				x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5),
				m_HpMpNumber.getWidth() / 13, m_HpMpNumber.getHeight());

		// 画经验数字
		Tool.DrawMinMaxNumber(gc, m_HpMpNumber, CurrentExp, NeededExp,
				x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7),
				m_HpMpNumber.getWidth() / 13, m_HpMpNumber.getHeight());

		// 画属性6
		Tool.DrawNumberSt(
				gc,
				m_HpMpNumber,
				(playerTemp.get(6, 0) + playerTemp.get(6, 3))
						+ (m_State == GS_EQUIPSTATE ? upDownSign[2] : ""),
				x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8)
						+ 2, m_HpMpNumber.getWidth() / 13, m_HpMpNumber.getHeight(), 18);
		// 画属性7
		Tool.DrawNumberSt(
				gc,
				m_HpMpNumber,
				(playerTemp.get(7, 0) + playerTemp.get(7, 3))
						+ (m_State == GS_EQUIPSTATE ? upDownSign[3] : ""),
				x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 9),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 9)
						+ 2, m_HpMpNumber.getWidth() / 13, m_HpMpNumber.getHeight(), 18);
		// 画属性8
		Tool.DrawNumberSt(
				gc,
				m_HpMpNumber,
				(playerTemp.get(8, 0) + playerTemp.get(8, 3))
						+ (m_State == GS_EQUIPSTATE ? upDownSign[4] : ""),
				x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 10),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 10)
						+ 2, m_HpMpNumber.getWidth() / 13, m_HpMpNumber.getHeight(), 18);
		// 画属性9
		Tool.DrawNumberSt(
				gc,
				m_HpMpNumber,
				(playerTemp.get(9, 0) + playerTemp.get(9, 3))
						+ (m_State == GS_EQUIPSTATE ? upDownSign[5] : ""),
				x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 11),
				y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 11)
						+ 2, m_HpMpNumber.getWidth() / 13, m_HpMpNumber.getHeight(), 18);

		// Player arrows bounce only inside a screen that sets isShowArrow (equipment and skills).
		// arrownum runs from 0 to -1, flips, climbs to 4, flips and falls, so it stays within -1
		// to 4.
		if (this.isShowArrow && !this.isMove) {
			// 方向箭头在 0 到 3 之间来回移动
			arrownum += (arrowmove ? 1 : -1);// 如果为true，那么向右，如果为false，那么向左
			// The flip happens one step past each bound, which is why the range is -1 to 4 and not
			// 0 to 3.
			if (arrownum > 3)
				arrowmove = false;
			else if (arrownum < 0)
				arrowmove = true;
			// 方向箭头 左箭头
			animLocalPosX = x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 12)
					- Arrow_w / 2 + arrownum;
			// The left arrow moves right as arrownum grows; the right arrow below moves the
			// opposite way, so the pair pulse in and out together.
			animLocalPosY = y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 12);
			// Shows cell 2 of the arrow strip by clipping to one Arrow_w cell and drawing the
			// strip two cells to the left.
			gc.setClip(animLocalPosX, animLocalPosY, Arrow_w, Arrow_h);
			gc.drawImage(m_Cursor, animLocalPosX - Arrow_w * 2, animLocalPosY, 18);
			// 方向箭头 右箭头
			animLocalPosX = x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 13)
					- Arrow_w / 2 - arrownum;
			animLocalPosY = y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 13);
			gc.setClip(animLocalPosX, animLocalPosY, Arrow_w, Arrow_h);
			// Shows cell 3 for the right arrow by shifting the strip three cells left under the
			// same one-cell clip.
			gc.drawImage(m_Cursor, animLocalPosX - Arrow_w * 3, animLocalPosY, 18);
		}

	}

	/**
	 * Ignores input while smanager waits or has queued commands. With isMove true keys act on the
	 * tab bar; otherwise they go to the handler for m_State, and many actions queue script
	 * commands rather than acting directly.
	 */
	@Override
	public void keyPressed(int keyCode) {
		if (Instance.m_instance.smanager.waitaction || Instance.m_instance.smanager.commandqueue.size() > 0)
			return;
		// 游戏动作：19 上，20 下，21 左，22 右，23 与 -6 确定，-7 返回
		int iKeyState = this.getGameAction(keyCode);

		// Tab bar handling always returns at the end, so it never falls through to the sub-screen
		// handlers.
		if (this.isMove) {
			switch (iKeyState) {
			// Back queues a "stage" command to leave the menu.
			case -7:
				// 返回游戏
				Instance.m_instance.smanager.appendCommand(new String[] { "stage", String.valueOf(4), "0" },
						false);
				break;
			// Confirm is accepted as either action 23 or raw code -6, which pointerPressed also
			// sends for its OK button.
			case -6:
			case 23:
				// 网络游戏项直接返回游戏
				if (m_SelectMenu == GS_NETWORKING) {
					// Tab 7 maps to GS_NETWORKING in Process, so comparing the tab index with that
					// constant picks the network tab, which leaves the menu on confirm.
					Instance.m_instance.smanager.appendCommand(new String[] { "stage", String.valueOf(4), "0" },
							false);
					break;
				}
				// Entering a tab clears isMove, except on the status tab which has nothing to
				// select, so isMove stays true there.
				if (m_SelectMenu != GS_PLAYERSTATE && m_SelectMenu != GS_NETWORKING)
					this.isMove = false;
				break;
			case 20:
				if (m_SelectMenu != GS_PLAYERSTATE && m_SelectMenu != GS_NETWORKING)
					this.isMove = false;
				break;
			case 21:
				// Left and right wrap over 0 to 7, so left from 0 gives 7; setting isChange makes
				// the next Process call initialise the new tab.
				if (--m_SelectMenu < 0)
				{
					m_SelectMenu = MENUCOUNT - 1;
				}
				isEquipstate = true;
				isChange = true;
				break;
			case 22:
				if (++m_SelectMenu > MENUCOUNT - 1)
				{
					m_SelectMenu = 0;
				}
				isEquipstate = true;
				isChange = true;
				break;
			default:
				break;
			}
			return;
		}
		// 子菜单菜单中的各个模式的跳转
		switch (m_State) {
		/*
		 * 短信商店 0
		 */
		case GS_SMSSHOP:
			// Shop keys: back returns to the tab bar, confirm runs the entry's trigger, up and
			// down move the window.
			switch (iKeyState) {
			case -7:
				// Marks the shop tab for re-initialisation so Process resets the window when it
				// runs next.
				m_SelectMenu = GS_SMSSHOP;
				m_ItemShowIndex = 0;
				m_SmallCursorPos = 0;
				isChange = true;
				this.isMove = true;
				break;
			case -6:
			case 23:
				// The chosen index is left in smanager.result and trigger 200 + index is queued,
				// so the third entry (index 2) runs trigger 202.
				Instance.m_instance.smanager.result = m_SmallCursorPos + m_ItemShowIndex;
				// 跳转到对应商品的触发器
				Instance.m_instance.smanager.appendCommand(new String[] { "trigger",
						"" + (Instance.m_instance.smanager.result + 200) }, false);
				break;
			case 19:
				// 在0位置时向上
				if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
					// Up scrolls the window when the cursor is on the top row and entries are
					// hidden above; otherwise the cursor moves up, and going above row 0 returns
					// to the tab bar.
					m_ItemShowIndex--;
				} else {
					m_SmallCursorPos--;
					if (m_SmallCursorPos < 0) {
						this.isMove = true;
						m_SelectMenu = GS_SMSSHOP;
						m_ItemShowIndex = 0;
						m_SmallCursorPos = 0;
						isChange = true;
					}
				}
				break;
			case 20: {
				// Falls back to 100 pixels if reading the list box throws; the box comes from the
				// layout paint last selected, which is the shop layout.
				int listHeight = 100;
				try {
					listHeight = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
				} catch (Exception e) {
				}
				// countSum is the last cursor row: a 140-pixel box gives 140 / 20 - 1 = 6.
				int countSum = listHeight / JIANGE - 1;
				// Down scrolls when the cursor is on the last visible row and entries remain
				// below; otherwise the cursor advances, capped at countSum or at the last entry.
				// With 3 entries and countSum 6 the cursor stops at 2.
				if (m_SmallCursorPos == countSum
						&& m_ItemShowIndex + m_SmallCursorPos < m_commodity.size() - 1) {
					m_ItemShowIndex++;
				} else {
					if (m_commodity.size() > countSum) {
						m_SmallCursorPos = (++m_SmallCursorPos <= countSum ? m_SmallCursorPos
								: countSum);
					} else {
						m_SmallCursorPos = (++m_SmallCursorPos > m_commodity.size() - 1 ? m_commodity
								.size() - 1 : m_SmallCursorPos);
					}
				}
				break;
			}
			default:
				break;
			}
			break;
		/*
		 * 人物装备 2
		 */
		case GS_EQUIPSTATE: {
			// The number of equip slots. The slot cursor is clamped to 0..slotCount-1, and item[]
			// below must hold one kind per slot.
			int slotCount = Tool.EQUIP_COUNT;
			// 各装备部位对应的物品类别
			short[][] item = { { 10 }, { 11 }, { 12 }, { 13 }, { 14 } };
			// With type -1 the cursor picks a body slot and each move reloads the list for that
			// slot's kind; otherwise the cursor is inside the chosen slot's item list.
			if (m_SelectItemType == -1) {
				switch (iKeyState) {
				case -7:
					m_UseItem = null;
					this.isMove = true;
					break;
				case -6:
				case 23:
					// The list already holds the current slot's items, so only the slot index is
					// stored and the cursor goes to the unequip row.
					m_SelectItemType = m_SmallCursorPos;
					m_SmallCursorPos = 0;
					break;
				case 19:
					// Leaving through the top returns to the tab bar without reloading the list.
					m_SmallCursorPos--;
					if (m_SmallCursorPos < 0) {
						m_SmallCursorPos = 0;
						m_UseItem = null;
						this.isMove = true;
						break;
					}
					// Each slot move reloads m_ObjectVec with kind item[slot] and reinserts the
					// unequip row at index 0.
					Resource.getGoodsVector(item[m_SmallCursorPos], m_ObjectVec);
					m_ObjectVec.insertElementAt(new String[] { "卸下装备" }, 0);
					break;
				case 20:
					m_SmallCursorPos++;
					if (m_SmallCursorPos > slotCount - 1) {
						m_SmallCursorPos = slotCount - 1;
					}
					Resource.getGoodsVector(item[m_SmallCursorPos], m_ObjectVec);
					m_ObjectVec.insertElementAt(new String[] { "卸下装备" }, 0);
					break;
				case 21:
					// Switching player keeps the slot cursor and list; the worn items drawn by
					// paint change with the player.
					m_SelectPlayer--;
					if (m_SelectPlayer < 0)
						m_SelectPlayer = Instance.m_instance.smanager.playerarray.size() - 1;
					break;
				case 22:
					m_SelectPlayer++;
					if (m_SelectPlayer > (Instance.m_instance.smanager.playerarray.size() - 1))
						m_SelectPlayer = 0;
					break;
				default:
					break;
				}
			} else {
				switch (iKeyState) {
				case -7:
					// Back returns to slot selection on slot 0; since m_SmallCursorPos was just
					// reset, the reload uses item[0].
					m_SelectItemType = -1;
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
					m_UseItem = null;
					Resource.getGoodsVector(item[m_SmallCursorPos], m_ObjectVec);
					m_ObjectVec.insertElementAt(new String[] { "卸下装备" }, 0);
					break;
				// Confirm on row 0 unequips the slot; on any other row it equips the highlighted
				// item after two checks.
				case -6:
				case 23: {
					// 操作装备，脱下或者穿上
					Character playerTemp = (Character) Instance.m_instance.smanager.playerarray
							.elementAt(m_SelectPlayer);
					if ((m_ItemShowIndex + m_SmallCursorPos) == 0) {
						// 如果选择的是第一项，那么就进行脱下装备的操作
						if (playerTemp.equip[m_SelectItemType] != 0) {
							// Runs only when the slot holds an item: the item is removed with
							// equipItem(false), the slot id is zeroed and the view returns to slot
							// selection on slot 0. With an empty slot nothing changes.
							m_UseItem = Resource.getItem(playerTemp.equip[m_SelectItemType]);
							playerTemp.equipItem(m_UseItem, false);// 如果选择了卸下装备，那么就输入false
							playerTemp.equip[m_SelectItemType] = 0;
							m_SelectItemType = -1;
							m_ItemShowIndex = 0;
							m_SmallCursorPos = 0;
							Resource.getGoodsVector(item[m_SmallCursorPos], m_ObjectVec);
							m_ObjectVec.insertElementAt(new String[] { "卸下装备" }, 0);
						}
						break;
					}
					// Rows from 1 on are Items for the chosen slot's kind.
					m_UseItem = (Item) m_ObjectVec.elementAt((m_ItemShowIndex + m_SmallCursorPos));
					// apply[1] must match the character's vocation unless it is 0, which any
					// vocation accepts.
					if (m_UseItem.apply[0x01] != playerTemp.vocation && m_UseItem.apply[0x01] != 0) {
						Instance.m_instance.smanager.appendCommand(new String[] { "info", "职业错误，无法装备" }, false);
						break;
					}
					// apply[length - 5] is compared with get(0, 0), the value drawn as the level,
					// and equipping is refused when it is higher.
					if (m_UseItem.apply[m_UseItem.apply.length - 5] > playerTemp.get(0, 0)) {
						Instance.m_instance.smanager.appendCommand(new String[] { "info", "等级不足，无法装备" }, false);
						break;
					}

					// After equipping, the view resets to slot selection on slot 0 with a fresh
					// list, so the comparison signs clear on the next frame.
					playerTemp.equipItem(m_UseItem, true);
					// 穿完装备以后重新读取列表
					m_SelectItemType = -1;
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
					Resource.getGoodsVector(item[m_SmallCursorPos], m_ObjectVec);
					m_ObjectVec.insertElementAt(new String[] { "卸下装备" }, 0);
					break;
				}
				case 19:
					// Up scrolls at the top row when hidden entries exist above; the cursor never
					// leaves the list here.
					if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
						m_ItemShowIndex--;
					} else {
						m_SmallCursorPos--;
						if (m_SmallCursorPos < 0) {
							m_SmallCursorPos = 0;
						}
					}
					m_InfoY = -20;
					break;
				case 20: {
					// The equipment item list shows cursor rows 0 to 3, a fixed cap rather than
					// one read from the layout.
					int countSum = 3;
					if (m_SmallCursorPos == countSum
							&& m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1) {
						m_ItemShowIndex++;
					} else {
						if (m_ObjectVec.size() > countSum) {
							m_SmallCursorPos = (++m_SmallCursorPos <= countSum ? m_SmallCursorPos
									: countSum);
						} else {
							m_SmallCursorPos = (++m_SmallCursorPos > m_ObjectVec.size() - 1 ? m_ObjectVec
									.size() - 1 : m_SmallCursorPos);
						}
					}
					// Resetting the scroll restarts the description for the newly highlighted
					// item.
					m_InfoY = -20;
					break;
				}
				default:
					break;
				}
			}
			break;
		}
		// 背包状态 3
		case GS_BAGSTATE: {
			// Kinds per bag category: item2[0] is 0 to 7 (index 0 stays zero from array creation),
			// item2[1] is 10 to 14 and item2[2] is 30 and 31.
			short[][] item2 = new short[3][];
			short[] items = new short[8];
			items[1] = 1;
			items[2] = 2;
			items[3] = 3;
			items[4] = 4;
			items[5] = 5;
			items[6] = 6;
			items[7] = 7;
			item2[0] = items;
			item2[1] = new short[] { 10, 11, 12, 13, 14 };
			item2[2] = new short[] { 30, 31 };
			// Here isShowArrow false means the cursor is on the category tabs; up or back returns
			// to the tab bar, while confirm or down enters the item list.
			if (!isShowArrow) {
				// 选择物品类别
				switch (iKeyState) {
				case -7:
				case 19:
					this.isMove = true;
					m_SelectMenu = GS_BAGSTATE;
					break;
				case -6:
				case 20:
				case 23:
					isShowArrow = true;
					break;
				case 21:
					// Left and right cycle the category over 0 to 2 and reload the list from the
					// top.
					m_SelectItemType--;
					if (m_SelectItemType < 0)
						m_SelectItemType = item2.length - 1;
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
					m_InfoY = -20;
					Resource.getGoodsVector(item2[m_SelectItemType], m_ObjectVec, 0);
					break;
				case 22:
					m_SelectItemType++;
					if (m_SelectItemType > (item2.length - 1))
						m_SelectItemType = 0;
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
					m_InfoY = -20;
					Resource.getGoodsVector(item2[m_SelectItemType], m_ObjectVec, 0);
					break;
				default:
					break;
				}
				break;
			}
			// 在物品列表中选择
			switch (iKeyState) {
			// Back from the item list returns to the category tabs, not the tab bar.
			case -7:
				this.isShowArrow = false;
				break;
			case -6:
			case 23:
				// Only category 0 items are used up: kinds 0 and 2 act on the selected player,
				// kinds 1, 3 and 6 on every party member, and other kinds do nothing.
				if (m_SelectItemType == 0 && m_ObjectVec.size() > 0) {
					m_SelectUseItemActor = 0;
					m_UseItem = (Item) m_ObjectVec.elementAt((m_ItemShowIndex + m_SmallCursorPos));
					byte itemKind = m_UseItem.kind;
					switch (itemKind) {
					// 作用于当前角色的物品
					case 0:
					case 2: {
						// Refusals: kind 2 needs a dead character, a dead character takes only
						// kind 2, and kind 0 is refused when every stat it restores (apply[2] and
						// apply[3] non-zero) is full. Each refusal queues a message and returns
						// without touching the inventory.
						Character playerTemp = (Character) Instance.m_instance.smanager.playerarray
								.elementAt(m_SelectPlayer);
						// 复活类物品只能对已死亡的角色使用
						if (itemKind == 2 && !playerTemp.dead) {
							Instance.m_instance.smanager.appendCommand(new String[] { "info", "无法使用！" }, false);
							return;
						}
						// 已死亡的角色只能使用复活类物品
						if (playerTemp.dead && itemKind != 2) {
							Instance.m_instance.smanager.appendCommand(new String[] { "info", "无法使用！" }, false);
							return;
						}
						// 生命已满，且物品只回复生命
						if (playerTemp.get(3, 0) >= playerTemp.get(2, 3)
								&& m_UseItem.apply[2] != 0
								&& m_UseItem.apply[3] == 0
								&& itemKind == 0) {
							Instance.m_instance.smanager.appendCommand(new String[] { "info", "无法使用！" }, false);
							return;
						}
						// 魔法已满，且物品只回复魔法
						if (playerTemp.get(5, 0) >= playerTemp.get(4, 3)
								&& m_UseItem.apply[2] == 0
								&& m_UseItem.apply[3] != 0
								&& itemKind == 0) {
							Instance.m_instance.smanager.appendCommand(new String[] { "info", "无法使用！" }, false);
							return;
						}
						// 生命与魔法都已满，且物品两者都回复
						if (playerTemp.get(5, 0) >= playerTemp.get(4, 3)
								&& playerTemp.get(3, 0) >= playerTemp.get(2, 3)
								&& m_UseItem.apply[2] != 0
								&& m_UseItem.apply[3] != 0
								&& itemKind == 0) {
							Instance.m_instance.smanager.appendCommand(new String[] { "info", "无法使用！" }, false);
							return;
						}
						// Applies the item, takes one unit away with setGoods(index, -1) and
						// reloads category 0.
						playerTemp.useItem(m_UseItem);
						Resource.setGoods(m_UseItem.index, -1);
						m_UseItem = null;
						short[] items1 = new short[8];
						items1[1] = 1;
						items1[2] = 2;
						items1[3] = 3;
						items1[4] = 4;
						items1[5] = 5;
						items1[6] = 6;
						items1[7] = 7;
						Resource.getGoodsVector(items1, m_ObjectVec, 0);
						// 如果删完了 那么就移动光标
						if (m_ObjectVec.size() <= (m_SmallCursorPos + m_ItemShowIndex)) {
							// When the last unit of the item is gone the list shrinks past the
							// cursor, so the window scrolls up if it can or the cursor moves up.
							// With 3 items and the cursor on row 2, the list drops to 2 and the
							// cursor moves to row 1.
							if (m_ItemShowIndex != 0) {
								m_ItemShowIndex--;
							} else {
								m_SmallCursorPos--;
							}
						}
					}
						break;
					// 作用于全体角色的物品
					case 1:
					case 3:
					case 6:
						// Party-wide items are applied to every member with no dead or full
						// checks, then the list reloads with the cursor at the top.
						for (int j = 0; j < Instance.m_instance.smanager.playerarray.size(); j++) {
							Character playerTemp = (Character) Instance.m_instance.smanager.playerarray.elementAt(j);
							playerTemp.useItem(m_UseItem);
						}
						Resource.setGoods(m_UseItem.index, -1);
						m_UseItem = null;
						short[] items3 = new short[8];
						items3[1] = 1;
						items3[2] = 2;
						items3[3] = 3;
						items3[4] = 4;
						items3[5] = 5;
						items3[6] = 6;
						items3[7] = 7;
						Resource.getGoodsVector(items3, m_ObjectVec, 0);
						m_ItemShowIndex = 0;
						m_SmallCursorPos = 0;
						break;
					default:
						break;
					}
					// Ends category 0 handling, so the category 2 check below runs only for other
					// categories.
					break;
				}
				if (m_SelectItemType == 2 && m_ObjectVec.size() > 0) {
					m_UseItem = (Item) m_ObjectVec.elementAt((m_ItemShowIndex + m_SmallCursorPos));
					// A category 2 item of kind 31 with a count above zero and effect[0] equal to
					// 64 queues the trigger stored in effect[1]; nothing is consumed here.
					if (m_UseItem.kind == 31 && m_UseItem.count > 0 && m_UseItem.effect[0] == 64) {
						Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "" + m_UseItem.effect[1] },
								true);
					}
				}
				break;
			// Going above the first row returns to the category tabs.
			case 19:
				if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
					m_ItemShowIndex--;
				} else {
					if (--m_SmallCursorPos < 0) {
						this.isShowArrow = false;
						m_SmallCursorPos = 0;
					}
				}
				m_InfoY = -20;
				break;
			case 20: {
				// The bag list shows cursor rows 0 to 3.
				int countSum = 3;
				if (m_SmallCursorPos == countSum
						&& m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec
								.size() - 1) {
					m_ItemShowIndex++;
				} else {
					if (m_ObjectVec.size() > countSum) {
						m_SmallCursorPos = (++m_SmallCursorPos <= countSum ? m_SmallCursorPos
								: countSum);
					} else {
						m_SmallCursorPos = (++m_SmallCursorPos > m_ObjectVec
								.size() - 1 ? m_ObjectVec.size() - 1
								: m_SmallCursorPos);
					}
				}
				m_InfoY = -20;
				break;
			}
			// Player switching in the list only changes which character kind 0 and 2 items act on
			// and which panel is drawn.
			case 21:
				m_SelectPlayer--;
				if (m_SelectPlayer < 0)
					m_SelectPlayer = Instance.m_instance.smanager.playerarray.size() - 1;
				break;
			case 22:
				m_SelectPlayer++;
				if (m_SelectPlayer > (Instance.m_instance.smanager.playerarray.size() - 1))
					m_SelectPlayer = 0;
				break;
			default:
				break;
			}
			break;
		}
		/*
		 * 超级秘籍 4
		 */
		case GS_MAGICSTATE:
			// With no skill chosen, keys browse the current player's skill list; choosing one sets
			// m_UseItem, which switches paint to the upgrade page and hides the keypad.
			if (m_UseItem == null) {
				switch (iKeyState) {
				case -7:
					this.isMove = true;
					break;
				case -6:
				// An empty list leaves m_UseItem null, so no upgrade page opens.
				case 23:
					// 选择升级的技能
					if (m_ObjectVec.size() != 0)
						m_UseItem = (Item) m_ObjectVec.elementAt((m_ItemShowIndex + m_SmallCursorPos));
					break;
				case 19:
					if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
						m_ItemShowIndex--;
					} else {
						m_SmallCursorPos--;
						if (m_SmallCursorPos < 0) {
							this.isMove = true;
							m_SmallCursorPos = 0;
						}
					}
					m_InfoY = -20;
					break;
				case 20: {
					// The skill list shows cursor rows 0 to 2.
					int countSum = 2;
					if (m_SmallCursorPos == countSum
							&& m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1) {
						m_ItemShowIndex++;
					} else {
						if (m_ObjectVec.size() > countSum) {
							m_SmallCursorPos = (++m_SmallCursorPos <= countSum ? m_SmallCursorPos
									: countSum);
						} else {
							m_SmallCursorPos = (++m_SmallCursorPos > m_ObjectVec.size() - 1 ? m_ObjectVec
									.size() - 1 : m_SmallCursorPos);
						}
					}
					m_InfoY = -20;
					break;
				}
				case 21:
					m_SelectPlayer--;
					if (m_SelectPlayer < 0)
						m_SelectPlayer = Instance.m_instance.smanager.playerarray.size() - 1;

					// Switching player reloads that player's skills and resets the window and
					// scroll.
					Resource.getMagicVector(
							((Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer)).skill,
							m_ObjectVec, 0);
					m_SmallCursorPos = 0;
					m_ItemShowIndex = 0;
					m_InfoY = -20;
					break;
				case 22:
					m_SelectPlayer++;
					if (m_SelectPlayer > (Instance.m_instance.smanager.playerarray.size() - 1))
						m_SelectPlayer = 0;

					Resource.getMagicVector(
							((Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer)).skill,
							m_ObjectVec, 0);
					m_SmallCursorPos = 0;
					m_ItemShowIndex = 0;
					m_InfoY = -20;
					break;
				default:
					break;
				}

				break;
			}

			// Upgrade page: back closes it, confirm tries the upgrade.
			switch (iKeyState) {
			case -7:
				m_UseItem = null;
				break;
			case -6:
			case 23: {
				// 下一等级技能要求的角色等级
				short needLevel = Resource.getItem(m_UseItem.apply[m_UseItem.apply.length - 2]).apply[((Resource
						.getItem(m_UseItem.apply[m_UseItem.apply.length - 2])).apply.length - 5)];
				// The skill's apply tail: [length-4] and [length-3] are compared to detect the top
				// level, [length-2] is the next skill's id and [length-1] the price. The required
				// level is apply[length-5] of the next skill's own item.
				short startSize = m_UseItem.apply[m_UseItem.apply.length - 4];
				short endSize = m_UseItem.apply[m_UseItem.apply.length - 3];
				short nextSkill = m_UseItem.apply[m_UseItem.apply.length - 2];
				short NeedMoney = m_UseItem.apply[m_UseItem.apply.length - 1];
				Character playerTemp = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
				// Equal values mean there is no next level, so nothing is checked or charged.
				if (startSize == endSize) {
					Instance.m_instance.smanager
							.appendCommand(new String[] { "info", "已达到最高等级！" }, false);
					break;
				}
				// The required level is compared with get(0, 0) of the selected character.
				if (needLevel > playerTemp.get(0, 0)) {
					Instance.m_instance.smanager.appendCommand(new String[] { "info",
							"等级不足！" + "\\n" + "需要" + needLevel + "级" }, false);
					break;
				}
				// 如果身上金钱不够，提示发送短信换取金钱
				if (NeedMoney > Instance.m_instance.smanager.money) {
					// Short of money, a small script is queued instead: a prompt, then an outer
					// test on result=1 around sendmsg and two inner tests on its result. A result
					// of 1 adds SMSMONEY (50000) with messages, 0 reports failure, and the three
					// "end" entries close the blocks. Nothing is deducted in this branch.
					Instance.m_instance.smanager.appendCommand(new String[] { "info", "金钱不足，请换取！" }, false);
					Instance.m_instance.smanager.appendCommand(new String[] { "ptext", "1", "41" }, false);
					Instance.m_instance.smanager.appendCommand(new String[] { "if", "result=1" }, false);
					Instance.m_instance.smanager.appendCommand(new String[] { "sendmsg", SMS_MONEY + "", "1", "0" }, false);
					Instance.m_instance.smanager.appendCommand(new String[] { "if", "result=1" }, false);
					Instance.m_instance.smanager.appendCommand(new String[] { "info", "发送成功！" + "\\n" + "得到" + SMSMONEY + "两" }, false);
					Instance.m_instance.smanager.appendCommand(new String[] { "info", "请及时保存游戏。" }, false);
					Instance.m_instance.smanager.appendCommand(new String[] { "money", SMSMONEY + "" }, false);
					Instance.m_instance.smanager.appendCommand(new String[] { "end" }, false);
					Instance.m_instance.smanager.appendCommand(new String[] { "if", "result=0" }, false);
					Instance.m_instance.smanager.appendCommand(new String[] { "info", "短信未发送" + "\\n" + "无法换取！" }, false);
					Instance.m_instance.smanager.appendCommand(new String[] { "end" }, false);
					Instance.m_instance.smanager.appendCommand(new String[] { "end" }, false);
					break;
				}
				// Money is deducted before the slot search; the slot holding this skill is
				// replaced by nextSkill and the list reloaded.
				Instance.m_instance.smanager.money = Instance.m_instance.smanager.money - NeedMoney;
				// 用下一等级的技能替换当前技能
				for (int i = 0; i < playerTemp.skill.length; i++) {
					// A zero entry ends the learned skills, so the search stops there.
					if (playerTemp.skill[i] == 0)
						break;
					if (playerTemp.skill[i] == m_UseItem.index) {
						playerTemp.skill[i] = nextSkill;
						Resource.getMagicVector(playerTemp.skill, m_ObjectVec, 0);
						break;
					}
				}
				// Clearing m_UseItem returns to the skill list whether or not a slot matched.
				m_UseItem = null;
				break;
			}
			default:
				break;
			}
			break;
		/*
		 * 成就 5
		 */
		case GS_SUCCESS:
			// Achievement keys: up and down move through the current category, left and right
			// change the category.
			switch (iKeyState) {
			case -7:
				this.isMove = true;
				break;
			case 19:
				// Going above the first row returns to the tab bar.
				if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
					m_ItemShowIndex--;
				} else {
					--m_SmallCursorPos;
					if (m_SmallCursorPos < 0) {
						this.isMove = true;
						m_SmallCursorPos = 0;
					}
				}
				m_InfoY = -20;
				break;
			case 20: {
				// Cursor rows 0 to 4; the list size is m_success.type[category].length.
				int countSum = 4;
				if (m_SmallCursorPos == countSum
						&& m_ItemShowIndex + m_SmallCursorPos < Instance.m_instance.m_success.type[m_SelectItemType].length - 1) {
					m_ItemShowIndex++;
				} else {
					if (Instance.m_instance.m_success.type[m_SelectItemType].length > countSum) {
						m_SmallCursorPos = (++m_SmallCursorPos <= countSum ? m_SmallCursorPos
								: countSum);
					} else {
						m_SmallCursorPos = (++m_SmallCursorPos > Instance.m_instance.m_success.type[m_SelectItemType].length - 1 ? Instance.m_instance.m_success.type[m_SelectItemType].length - 1
								: m_SmallCursorPos);
					}
				}

				m_InfoY = -20;
				break;
			}
			case 21:
				// Five categories, wrapping over 0 to 4, each reset to its first row.
				m_SelectItemType--;
				if (m_SelectItemType < 0) {
					m_SelectItemType = 4;
				}

				m_ItemShowIndex = 0;
				m_SmallCursorPos = 0;
				break;
			case 22:
				m_SelectItemType++;
				if (m_SelectItemType >= 5) {
					m_SelectItemType = 0;
				}

				m_ItemShowIndex = 0;
				m_SmallCursorPos = 0;
				break;
			default:
				break;
			}
			break;
		/*
		 * 系统选项 6
		 */
		case GS_OPTIONS:
			// In this screen m_ItemShowIndex is the selected option rather than a scroll offset.
			switch (iKeyState) {
			case -7:
				this.isMove = true;
				break;
			case -6:
			case 23:
				switch (m_ItemShowIndex) {
				case 0: // 存档
					// cmdSave(1, cansave) decides which message is queued.
					if (Instance.m_instance.smanager.cmdSave(1,
							Instance.m_instance.mainstage.cansave)) {
						Instance.m_instance.smanager.appendCommand(new String[] { "info", "存档成功" }, false);
					} else {
						Instance.m_instance.smanager.appendCommand(new String[] { "info", "无法存档" }, false);
					}
					break;
				case 1: // 读档
					// The after-load trigger is queued only when cmdLoad(1) has loaded the save.
					if (Instance.m_instance.smanager.cmdLoad(1))
						Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "362" }, false);
					break;
				case 2: // 声音设置
					// Snapshot of the volume so cancel in the settings screen can restore it.
					Tool.m_nSaveVolume = Tool.m_nVolume;
					m_State = GS_SETTING;
					break;
				case 3: // 帮助
					// Help is shown through the manager; the menu stays in the options state.
					Instance.m_instance.m_manager.changeActiveHelpUI(true);
					break;
				case 4: // 返回主系统界面
					// Going back to the main menu passes through a confirmation screen first.
					m_State = GS_EXIT;
					break;
				default:
					break;
				}
				break;
			case 19:
				// Up past the first option returns to the tab bar; down stops at option 4.
				m_ItemShowIndex--;
				if (m_ItemShowIndex < 0) {
					this.isMove = true;
					m_ItemShowIndex = 0;
				}
				break;
			case 20:
				m_ItemShowIndex++;
				if (m_ItemShowIndex >= 5)
					m_ItemShowIndex = 4;
				break;
			default:
				break;
			}
			break;
		/*
		 * 设置 12
		 */
		case GS_SETTING:
			// Volume settings: cancel restores the snapshot, confirm applies and saves it, left
			// and right step it.
			switch (iKeyState) {
			case -7:
				// 取消，恢复原来的音量
				Tool.m_nVolume = Tool.m_nSaveVolume;

				// Cancel mutes, stops and resets the sound after restoring the saved volume, then
				// returns to options.
				Instance.m_instance.m_manager.m_sound.setMute(true);
				Instance.m_instance.m_manager.m_sound.stopSoundAndReset();
				m_State = GS_OPTIONS;
				break;
			case -6:
			case 23:
				// Confirm unmutes first, so the restarted sound plays at the new volume.
				Instance.m_instance.m_manager.m_sound.setMute(false);
				// Confirm unmutes, applies the volume and restarts the sound id captured in
				// CreateResource before the setting is saved.
				Instance.m_instance.m_manager.m_sound.SetVolume(Tool.m_nVolume * 10);
				Instance.m_instance.m_manager.m_sound.play(sound_index, sound_loop);

				// 将音量设置保存下来
				Tool.SaveSetting(true, Instance.m_instance.m_manager, 1);
				m_State = GS_OPTIONS;
				break;
			case 21:
			case 22:
				// Left and right step the volume within 0..10.
				Tool.m_nVolume = Tool.range(Tool.m_nVolume + (iKeyState == 21 ? -1 : 1), 10);
				break;
			default:
				break;
			}
			break;
		/*
		 * 退出 13
		 */
		case GS_EXIT:
			// Back returns to options; confirm resets the whole game instance.
			switch (iKeyState) {
			case -7:
				m_State = GS_OPTIONS;
				break;
			// Only raw code -6 confirms here, not action 23; pointerPressed sends -6 for the OK
			// button.
			case -6:
				Instance.m_instance.reset();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void keyReleased(int keyCode) {
	}

	/**
	 * Draws the black background, keypad, outer frame, money, prestige, the eight tab icons and
	 * the tab cursor, then the screen for m_State. Each screen selects its own layout before
	 * reading positions, and selects it again after drawPlayer, which leaves layout 1 active.
	 */
	@Override
	public void paint(Graphics gc) {
		// 背景显示黑色
		gc.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// Full-screen clip is set first so the background fill is not cut by a clip left from the
		// previous frame.
		gc.setColor(0x000000);
		gc.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// 画虚拟按键
		Tool.vKey.paint(gc);

		// 画出边框画面
		m_UserFaceAni.SetAnimation(0);
		// Layout 0: reference points 0 to 7 place the tab icons, 8 the money and 10 the prestige
		// value.
		m_UserFaceAni.DrawAnimation(gc, this.m_UIReferencePosX, this.m_UIReferencePosY);

		// 画金钱
		Tool.DrawNumber(
				gc,
				this.m_MoneyNumber,
				Instance.m_instance.smanager.money,
				this.m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8),
				this.m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8),
				m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 18);
		// 画威望
		Tool.DrawNumber(
				gc,
				this.m_MoneyNumber,
				Instance.m_instance.smanager.m_prestige,
				this.m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 10),
				this.m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 10),
				m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 18);

		// Collision box 0 of layout 0 is filled as the panel behind the tab screens.
		gc.setColor(0x170800);
		gc.fillRect(
				this.m_UIReferencePosX
						+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0),
				this.m_UIReferencePosY
						+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0),
				m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0),
				m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0));
		// 画出八个功能图标

		for (int i = 0; i < MENUCOUNT; i++) {
			// Icon i is cut from the strip by clipping to one StIco_w cell and drawing the strip i
			// cells to the left; the selected tab is raised 7 pixels. With StIco_w 30 and i 3 the
			// strip is drawn at x - 90.
			int startXTemp =
					this.m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(
									m_UserFaceAni.getSequenceFrame(), i);
			int startYTemp =
					this.m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(
									m_UserFaceAni.getSequenceFrame(), i)
							- (i == m_SelectMenu ? 7 : 0); // 当前选中项的图标上移
			// 设置裁剪区域的大小
			gc.setClip(startXTemp, startYTemp, this.StIco_w, this.StIco_h);
			// 这样就画出了该选择项所对应的图标
			gc.drawImage(this.m_StIco, startXTemp - this.StIco_w * i, startYTemp,
					18);
		}
		// 大的光标
		gc.setClip(0, 0, Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT);
		// The tab cursor sits on the reference point of the selected tab and is hidden once a tab
		// is entered.
		if (this.isMove) {
			this.m_BigCursor.DrawAnimation(
					gc,
					this.m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(
									m_UserFaceAni.getSequenceFrame(), this.m_SelectMenu),
					this.m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(
									m_UserFaceAni.getSequenceFrame(), this.m_SelectMenu));
		}

		// Holds the description text that each screen wraps into its info box.
		String recordStr = null;

		switch (m_State) {
		/*
		 * 短信商店 绘制菜单
		 */
		case GS_SMSSHOP:
			// Layout 8 is the shop; box 1 is filled as the background and box 0 holds the entry
			// rows.
			m_UserFaceAni.SetAnimation(8);
			m_UserFaceAni.DrawAnimation(gc, this.m_UIReferencePosX, this.m_UIReferencePosY);

			// 选项界面 底
			gc.setColor(0x150E05);
			// The fill must come before the rows so it does not cover them.
			gc.fillRect(
					this.m_UIReferencePosX
							+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1),
					this.m_UIReferencePosY
							+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1),
					m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1),
					m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1));
			// 绘出每项记录
			int startXTemp =
					this.m_UIReferencePosX
							+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
			int startYTemp =
					this.m_UIReferencePosY
							+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
			int widthTemp = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
			int heightTemp = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
			// Visible rows equal the box height / JIANGE, e.g. 140 / 20 = 7.
			int countYTemp2 = heightTemp / JIANGE;// 最多画几行
			gc.setColor(COLOR_ITEMCOLOR);
			// 设置区域
			gc.setClip(startXTemp, startYTemp, widthTemp, heightTemp);
			// Draws from the first visible entry and stops at the window size or the end of the
			// list.
			for (int i = m_ItemShowIndex; i < m_ItemShowIndex + countYTemp2
					&& i < m_commodity.size(); i++) {
				// Element 0 selects the icon cell, element 2 is drawn at the row start and element
				// 3 at the box's right edge.
				int type = Integer.parseInt(((String[]) m_commodity.elementAt(i))[0]);
				String boolMoneyStr = ((String[]) m_commodity.elementAt(i))[2];
				String description = ((String[]) m_commodity.elementAt(i))[3];

				// 绘出图标
				gc.setClip(startXTemp - m_IconImg.getWidth() / ITEMICONCOUNT, (JIANGE - m_IconImg.getHeight()) / 2 + startYTemp, m_IconImg.getWidth() / ITEMICONCOUNT, m_IconImg.getHeight());
				// The icon sits one cell left of the row start: with 16-pixel cells and type 2 the
				// strip is drawn 16 + 32 = 48 pixels left of it, under a one-cell clip.
				gc.drawImage(m_IconImg, startXTemp - m_IconImg.getWidth() / ITEMICONCOUNT-m_IconImg.getWidth() / ITEMICONCOUNT*type,(JIANGE - m_IconImg.getHeight()) / 2 + startYTemp , 18);

				// 绘出名字
				gc.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				// The clip is widened so the text is not cut by the icon clip set just before.
				gc.drawString(boolMoneyStr, startXTemp, startYTemp, 18);
				gc.drawString(description, startXTemp + widthTemp, startYTemp, 20);

				// Rows step down by JIANGE pixels.
				startYTemp += JIANGE;
			}
			// Reset to the top row so the cursor lands on row m_SmallCursorPos.
			startYTemp = this.m_UIReferencePosY
					+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);

			// 小的光标
			if (!this.isMove) {
				// The list cursor shows only once the shop tab is entered.
				this.m_SmallCursor.DrawAnimation(gc, startXTemp, startYTemp + m_SmallCursorPos
						* JIANGE);
			}
			// 绘出向上箭头
			if (m_ItemShowIndex > 0) {
				// The up arrow shows whenever entries are hidden above the window.
				gc.setClip(this.m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0)
						- m_Cursor.getHeight() / 2, this.m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0)
						- m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
				gc.drawImage(m_Cursor, this.m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0)
						- m_Cursor.getHeight() / 2, this.m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0),
						34);
			}
			// The down arrow needs a highlighted entry above the last one and more entries than
			// fit in the box.
			if (this.m_ItemShowIndex+m_SmallCursorPos<(m_commoditycount-1)&& m_commoditycount > m_UserFaceAni
					.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0)
					/ JIANGE) {// 绘出向下箭头
				gc.setClip(this.m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(

				m_UserFaceAni.getSequenceFrame(), 1)
						- m_Cursor.getHeight() / 2, this.m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1),

				m_Cursor.getHeight(), m_Cursor.getHeight());
				gc.drawImage(m_Cursor, this.m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(
						m_UserFaceAni.getSequenceFrame(), 1)
						- m_Cursor.getHeight() / 2 * 3, this.m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1),
						18);
			}

			// 界面描述
			gc.setColor(0xffffff);
			// The header is drawn with a full-screen clip so it is not cut by the arrow clips.
			gc.setClip(0, 0, Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT);
			gc.drawString("选择超级秘籍", this.m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					this.m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
									.getSequenceFrame(), 2) - Manager.deffonth / 2,
					17);

			break;

		/*
		 * 人物状态
		 */
		case GS_PLAYERSTATE:
			// Status tab: one panel per party member at layout 2 reference point j.
			m_UserFaceAni.SetAnimation(2);
			m_UserFaceAni.DrawAnimation(gc, this.m_UIReferencePosX, this.m_UIReferencePosY);

			// Layout 2 is reselected on every pass because drawPlayer switches to layout 1 before
			// the next position is read.
			for (int j = 0; j < Instance.m_instance.smanager.playerarray.size(); j++) {
				m_UserFaceAni.SetAnimation(2);
				this.drawPlayer(gc, (Character) Instance.m_instance.smanager.playerarray.elementAt(j), j,
						this.m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX(
										m_UserFaceAni.getSequenceFrame(), j),
						this.m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(
										m_UserFaceAni.getSequenceFrame(), j));
			}
			break;
		/*
		 * 装备状态
		 */
		case GS_EQUIPSTATE:
			// Equipment layout 3: the player panel at point 0, worn items in box 0, the item list
			// in box 1, the description in box 2.
			m_UserFaceAni.SetAnimation(3);
			m_UserFaceAni.DrawAnimation(gc, this.m_UIReferencePosX, this.m_UIReferencePosY);
			Character characterTemp = (Character) Instance.m_instance.smanager.playerarray
					.elementAt(this.m_SelectPlayer);
			this.drawPlayer(gc, characterTemp, this.m_SelectPlayer,
					this.m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
									.getSequenceFrame(), 0),
					this.m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
									.getSequenceFrame(), 0));
			// Reselected because drawPlayer left layout 1 active.
			m_UserFaceAni.SetAnimation(3);
			startXTemp = this.m_UIReferencePosX
					+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
			startYTemp = this.m_UIReferencePosY
					+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
			widthTemp = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
			heightTemp = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
			countYTemp2 = heightTemp / JIANGE;// 最多画几行
			gc.setColor(COLOR_ITEMCOLOR);
			// 设置区域
			gc.setClip(startXTemp, startYTemp, widthTemp, heightTemp);
			// 显示身上的装备
			for (int i = 0; i < Tool.EQUIP_COUNT; i++) {
				// Worn items are drawn one row per slot in slot order, so while choosing a slot
				// the cursor row is the slot index.
				if (characterTemp.equip[i] == 0) {
					gc.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
					gc.setColor(COLOR_DESCRIPT);
					gc.drawString("无装备", startXTemp, startYTemp, 18);
					startYTemp += JIANGE;
				} else {
					gc.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
					gc.setColor(COLOR_DESCRIPT);
					Tool.drawString(gc, Resource.getItem(characterTemp.equip[i]).name,
							startXTemp, startYTemp);
					startYTemp += JIANGE;
				}
			}
			// 选择装备部位时，显示当前装备的描述
			if (m_SelectItemType == -1) {
				// The worn item's description shows only while choosing a slot and inside the tab.
				startYTemp = this.m_UIReferencePosY
						+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
				if (!this.isMove) {
					this.m_SmallCursor.DrawAnimation(gc, startXTemp, startYTemp + m_SmallCursorPos
							* JIANGE);
					// 显示出信息框
					startXTemp = this.m_UIReferencePosX
							+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 2);
					startYTemp = this.m_UIReferencePosY
							+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 2);
					widthTemp = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 2);
					heightTemp = m_UserFaceAni.getCollidesHeight(m_UserFaceAni
							.getSequenceFrame(), 2);
					// Characters per line = box width / font width.
					int countAdd = widthTemp / Manager.deffontw;// 表示一行画多少个
					// An empty slot leaves recordStr null, so no description is drawn.
					if (characterTemp.equip[m_SmallCursorPos] != 0) {
						recordStr = Resource.getItem(characterTemp.equip[m_SmallCursorPos]).info;
					}
					if (recordStr == null)
						;
					else {
						// Line count is the character count divided by characters per line,
						// rounded up: 23 characters at 10 per line gives 3 lines.
						int min = recordStr.length();
						if (min % countAdd == 0) {
							min = (recordStr.length() / countAdd);
						} else {
							min = (recordStr.length() / countAdd + 1);
						}
						// Overflowing text scrolls: m_InfoY is incremented twice per frame and
						// restarts at -20 after passing lines * JIANGE - height + JIANGE; 5 lines
						// in a 60-pixel box gives 100 - 60 + 20 = 60. Text that fits keeps it at
						// 0.
						if (min > heightTemp / JIANGE) {
							// 文字超出信息框时自动滚动
							m_InfoY++;
							if (m_InfoY++ > min * JIANGE - heightTemp + JIANGE) {
								m_InfoY = -20;
							}
						} else {
							m_InfoY = 0;
						}
						gc.setColor(COLOR_DESCRIPT);
						// 设置区域
						gc.setClip(startXTemp, startYTemp, widthTemp, heightTemp);
						// 逐字换行绘制
						for (int i = 0; i < recordStr.length(); i++) {
							// Each character is placed by its index: column i % perLine, line i /
							// perLine, shifted up by the scroll.
							gc.drawChar(recordStr.charAt(i), startXTemp + (i % countAdd)
									* Manager.deffontw, startYTemp + (i / countAdd)
									* Manager.deffonth - m_InfoY, 18);
						}
					}
				}
			}
			// The item list for the current slot, drawn in box 1 whenever it has entries.
			if (m_ObjectVec.size() != 0) {
				int startXTempSub =
						this.m_UIReferencePosX
								+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
				int startYTempSub =
						this.m_UIReferencePosY
								+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
				int widthTempSub = m_UserFaceAni.getCollidesWidth(m_UserFaceAni
						.getSequenceFrame(), 1);
				int heightTempSub = m_UserFaceAni.getCollidesHeight(m_UserFaceAni
						.getSequenceFrame(), 1);
				// Visible rows in box 1 equal its height / JIANGE.
				int countYTemp2Sub = heightTempSub / JIANGE;// 最多画几行
				gc.setColor(COLOR_ITEMCOLOR);
				// 设置区域
				gc.setClip(startXTempSub, startYTempSub, widthTempSub, heightTempSub);
				// Rows run from the window start to the window size or the list end.
				for (int i = m_ItemShowIndex; i < m_ItemShowIndex + countYTemp2Sub
						&& i < m_ObjectVec.size(); i++) {
					// Row 0 is the String[] unequip entry and is drawn from its first element;
					// every other row is an Item name.
					if (i == 0) {
						gc.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
						gc.setColor(COLOR_DESCRIPT);
						gc.drawString(((String[]) m_ObjectVec.elementAt(i))[0], startXTempSub,
								startYTempSub, 18);
					} else {
						gc.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
						gc.setColor(COLOR_DESCRIPT);
						Tool.drawString(gc, ((Item) m_ObjectVec.elementAt(i)).name,
								startXTempSub, startYTempSub);
					}
					startYTempSub = startYTempSub + JIANGE;
				}
				// 显示相对应的信息描述
				if (this.m_SelectItemType != -1) {
					// The list cursor and item description show only after a slot has been chosen.
					startYTempSub = this.m_UIReferencePosY
							+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
					if (!this.isMove) {
						this.m_SmallCursor.DrawAnimation(gc, startXTempSub, startYTempSub
								+ m_SmallCursorPos * JIANGE);
					}

					gc.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
					startXTempSub = this.m_UIReferencePosX
							+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 2);
					startYTempSub = this.m_UIReferencePosY
							+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 2);
					widthTempSub = m_UserFaceAni.getCollidesWidth(m_UserFaceAni
							.getSequenceFrame(), 2);// 信息框的宽度
					heightTempSub = m_UserFaceAni.getCollidesHeight(m_UserFaceAni
							.getSequenceFrame(), 2);// 信息框的高度
					int countAddSub = widthTempSub / Manager.deffontw;// 表示一行画多少个
					// Row 0 gets a fixed hint in place of an item description.
					if ((m_ItemShowIndex + m_SmallCursorPos) == 0) {
						recordStr = "选此功能卸下当前装备";
					} else {
						recordStr = ((Item) m_ObjectVec
								.elementAt(m_ItemShowIndex + m_SmallCursorPos)).info;
					}
					if (recordStr == null)
						;
					else {
						int minSub = recordStr.length();
						if (minSub % countAddSub == 0) {
							minSub = (recordStr.length() / countAddSub);
						} else {
							minSub = (recordStr.length() / countAddSub + 1);
						}
						// Same two-step scroll as the worn item description, sharing m_InfoY.
						if (minSub > heightTempSub / JIANGE) {
							// 文字超出信息框时自动滚动
							m_InfoY++;
							if (m_InfoY++ > minSub * JIANGE - heightTempSub + JIANGE) {
								m_InfoY = -20;
							}
						} else {
							m_InfoY = 0;
						}
						gc.setColor(COLOR_DESCRIPT);
						// 设置区域
						gc.setClip(startXTempSub, startYTempSub, widthTempSub, heightTempSub);
						// 逐字换行绘制
						for (int i = 0; i < recordStr.length(); i++) {
							gc.drawChar(recordStr.charAt(i), startXTempSub + (i % countAddSub)
									* Manager.deffontw, startYTempSub + (i / countAddSub)
									* Manager.deffonth - m_InfoY, 18);
						}
					}

				}
				// 绘出向上箭头
				if (m_ItemShowIndex > 0) {
					// The up arrow shows while the window is scrolled down.
					gc.setClip(this.m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
									.getSequenceFrame(), 1)
							- m_Cursor.getHeight() / 2, this.m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
									.getSequenceFrame(), 1) - m_Cursor.getHeight(), m_Cursor
							.getHeight(), m_Cursor.getHeight());
					gc.drawImage(m_Cursor, this.m_UIReferencePosX
							+ m_UserFaceAni
									.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1)
							- m_Cursor.getHeight() / 2, this.m_UIReferencePosY
							+ m_UserFaceAni
									.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1),
							34);
				}
				// The down arrow needs an entry below the highlighted one and more entries than
				// box 1 can show.
				if (this
						.m_ItemShowIndex
						+ m_SmallCursorPos < m_ObjectVec.size() - 1&& m_ObjectVec.size() >
				m_UserFaceAni
						.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),1)
						/ JIANGE
						) {
					// 绘出向下箭头
					gc.setClip(
							this.m_UIReferencePosX
									+ m_UserFaceAni.getFrameRefrencePointX(
											m_UserFaceAni.getSequenceFrame(), 2) - m_Cursor.getHeight()
									/ 2, this.m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY(
											m_UserFaceAni.getSequenceFrame(), 2), m_Cursor.getHeight(),
							m_Cursor.getHeight());
					gc.drawImage(
							m_Cursor,
							this.m_UIReferencePosX
									+ m_UserFaceAni.getFrameRefrencePointX(
											m_UserFaceAni.getSequenceFrame(), 2) - m_Cursor.getHeight()
									/ 2 * 3, this.m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY(
											m_UserFaceAni.getSequenceFrame(), 2), 18);
				}
			}
			break;
		/*
		 * 背包类(含百宝箱)
		 */
		case GS_BAGSTATE:
			// Bag layout 4: category tabs at points 0 to 2, the player panel at point 3, the list
			// in box 0, the description in box 1 and arrows at points 4 and 5.
			m_UserFaceAni.SetAnimation(4);
			m_UserFaceAni.DrawAnimation(gc, this.m_UIReferencePosX, this.m_UIReferencePosY);
			// The category cursor shows only while inside the tab with the cursor on the
			// categories.
			if (!this.isMove && !this.isShowArrow) {
				// 选择物品类别的光标
				this.m_SmallCursor.DrawAnimation(
						gc,
						this.m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX(
										m_UserFaceAni.getSequenceFrame(), this.m_SelectItemType),
						this.m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(
										m_UserFaceAni.getSequenceFrame(), this.m_SelectItemType));
			}
			// The panel shows the character that kind 0 and 2 items would affect.
			Character characterTemp1 = (Character) Instance.m_instance.smanager.playerarray
					.elementAt(this.m_SelectPlayer);
			this.drawPlayer(gc, characterTemp1, this.m_SelectPlayer,
					this.m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
									.getSequenceFrame(), 3),
					this.m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
									.getSequenceFrame(), 3));
			// Reselected because drawPlayer left layout 1 active.
			m_UserFaceAni.SetAnimation(4);
			if (m_ObjectVec.size() == 0)
				;
			else {

				// Nothing more is drawn for an empty category.
				startXTemp =
						this.m_UIReferencePosX
								+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
				startYTemp =
						this.m_UIReferencePosY
								+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
				widthTemp = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
				heightTemp = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
				countYTemp2 = heightTemp / JIANGE;// 最多画几行

				gc.setColor(COLOR_RECORD);
				// 设置区域
				gc.setClip(startXTemp, startYTemp, widthTemp, heightTemp);
				// Each row shows the item name at the left and its count at the box's right edge.
				for (int i = m_ItemShowIndex; i < m_ItemShowIndex + countYTemp2
						&& i < m_ObjectVec.size(); i++) {
					gc.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
					gc.setColor(COLOR_RECORD);
					Tool.drawString(gc, ((Item) m_ObjectVec.elementAt(i)).name, startXTemp,
							startYTemp);
					// 物品数量
					gc.drawString(String.valueOf(((Item) m_ObjectVec.elementAt(i)).count),
							startXTemp + widthTemp, startYTemp, 20);
					startYTemp = startYTemp + JIANGE;
				}
				// The list cursor and description show only while the cursor is in the item list.
				if (!this.isMove && this.isShowArrow) {
					// 物品列表中的光标
					this.m_SmallCursor.DrawAnimation(gc, startXTemp, this.m_UIReferencePosY
							+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0)
							+ this.m_SmallCursorPos * JIANGE);
					gc.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
					startXTemp = this.m_UIReferencePosX
							+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
					startYTemp = this.m_UIReferencePosY
							+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
					widthTemp = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);// 信息框的宽度
					heightTemp = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),
							1);// 信息框的高度
					int countAdd1 = widthTemp / Manager.deffontw;// 表示一行画多少个
					// The highlighted item's info is wrapped and scrolled exactly as in the
					// equipment screen.
					recordStr = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex
							+ m_SmallCursorPos)).info;
					if (recordStr == null)
						;
					else {
						int min = recordStr.length();
						if (min % countAdd1 == 0) {
							min = (recordStr.length() / countAdd1);
						} else {
							min = (recordStr.length() / countAdd1 + 1);
						}
						if (min > heightTemp / JIANGE) {
							// 文字超出信息框时自动滚动
							m_InfoY++;
							if (m_InfoY++ > min * JIANGE - heightTemp + JIANGE) {
								m_InfoY = -20;
							}
						} else {
							m_InfoY = 0;
						}
						gc.setColor(COLOR_DESCRIPT);
						// 设置区域
						gc.setClip(startXTemp, startYTemp, widthTemp, heightTemp);
						// 逐字换行绘制
						for (int i = 0; i < recordStr.length(); i++) {
							gc.drawChar(recordStr.charAt(i), startXTemp + (i % countAdd1)
									* Manager.deffontw, startYTemp + (i / countAdd1)
									* Manager.deffonth - m_InfoY, 18);
						}
					}
				}
				// 绘出向上箭头
				if (m_ItemShowIndex > 0) {
					// The up arrow shows while the window is scrolled down.
					gc.setClip(this.m_UIReferencePosX
							+ m_UserFaceAni
									.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4)
							- m_Cursor.getHeight() / 2, this.m_UIReferencePosY
							+ m_UserFaceAni
									.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4)
							- m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
					gc.drawImage(m_Cursor, this.m_UIReferencePosX

					+ m_UserFaceAni.getFrameRefrencePointX(

					m_UserFaceAni.getSequenceFrame(), 4)

					- m_Cursor.getHeight() / 2, this.m_UIReferencePosY

					+ m_UserFaceAni.getFrameRefrencePointY(

					m_UserFaceAni.getSequenceFrame(), 4), 34);
				}
				// The down arrow uses box 0's height to decide whether entries overflow.
				if (this.m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1&& 
				m_ObjectVec.size() > m_UserFaceAni
						.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),0)
				/ JIANGE
				) {
					// 绘出向下箭头
					gc.setClip(this.m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(),
									5) - m_Cursor.getHeight() / 2, this.m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(),
									5), m_Cursor.getHeight(), m_Cursor.getHeight());
					gc.drawImage(m_Cursor, this.m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(),
									5) - m_Cursor.getHeight() / 2 * 3, this.m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(),
									5), 18);
				}
			}

			break;
		/*
		 * 超级秘籍
		 */
		case GS_MAGICSTATE:
			// Skill layout 5: the player panel at point 0, the list in box 0, the description in
			// box 1, arrows at points 1 and 2.
			m_UserFaceAni.SetAnimation(5);
			m_UserFaceAni.DrawAnimation(gc, this.m_UIReferencePosX, this.m_UIReferencePosY);
			Character characterTemp5 = (Character) Instance.m_instance.smanager.playerarray
					.elementAt(this.m_SelectPlayer);
			this.drawPlayer(gc, characterTemp5, this.m_SelectPlayer,
					this.m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
									.getSequenceFrame(), 0),
					this.m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
									.getSequenceFrame(), 0));
			// Reselected because drawPlayer left layout 1 active.
			m_UserFaceAni.SetAnimation(5);

			// A null m_UseItem shows the skill list; otherwise a full-screen upgrade page replaces
			// it.
			if (m_UseItem == null) {
				if (m_ObjectVec.size() == 0)
					;
				else {
					startXTemp = this.m_UIReferencePosX
							+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
					startYTemp = this.m_UIReferencePosY
							+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
					widthTemp = m_UserFaceAni.getCollidesWidth(m_UserFaceAni
							.getSequenceFrame(), 0);
					heightTemp = m_UserFaceAni.getCollidesHeight(m_UserFaceAni
							.getSequenceFrame(), 0);
					countYTemp2 = heightTemp / JIANGE;// 最多画几行
					gc.setColor(COLOR_ITEMCOLOR);
					// 设置区域
					gc.setClip(startXTemp, startYTemp, widthTemp, heightTemp);
					// Each row shows the skill name and apply[5] / apply[6] with a level suffix at
					// the box's right edge.
					for (int i = m_ItemShowIndex; i < m_ItemShowIndex + countYTemp2
							&& i < m_ObjectVec.size(); i++) {
						gc.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
						Tool.drawString(gc, ((Item) m_ObjectVec.elementAt(i)).name,
								startXTemp, startYTemp);
						// 当前等级/最高等级
						gc.drawString(String.valueOf(((Item) m_ObjectVec.elementAt(i)).apply[5])
								+ "/" + String.valueOf(((Item) m_ObjectVec.elementAt(i)).apply[6])
								+ "级", startXTemp + widthTemp, startYTemp,
								20);
						startYTemp = startYTemp + JIANGE;
					}
					// The cursor, description and arrows show only once the tab is entered.
					if (!this.isMove) {
						this.m_SmallCursor.DrawAnimation(gc, startXTemp, this.m_UIReferencePosY
								+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(),
										0) + this.m_SmallCursorPos * JIANGE);
						startXTemp = this.m_UIReferencePosX
								+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
						startYTemp = this.m_UIReferencePosY
								+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
						widthTemp = m_UserFaceAni.getCollidesWidth(m_UserFaceAni
								.getSequenceFrame(), 1);// 信息框的宽度
						heightTemp = m_UserFaceAni.getCollidesHeight(m_UserFaceAni
								.getSequenceFrame(), 1);// 信息框的高度
						int countAdd1 = widthTemp / Manager.deffontw;// 表示一行画多少个

						// The highlighted skill's info is wrapped and scrolled like the other
						// description boxes.
						recordStr = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex
								+ m_SmallCursorPos)).info;
						if (recordStr == null)
							;
						else {
							int min = recordStr.length();
							if (min % countAdd1 == 0) {
								min = (recordStr.length() / countAdd1);
							} else {
								min = (recordStr.length() / countAdd1 + 1);
							}
							if (min > heightTemp / JIANGE) {
								// 文字超出信息框时自动滚动
								m_InfoY++;
								if (m_InfoY++ > min * JIANGE
										- heightTemp + JIANGE) {
									m_InfoY = -20;
								}
							} else {
								m_InfoY = 0;
							}
							gc.setColor(COLOR_DESCRIPT);
							// 设置区域
							gc.setClip(startXTemp, startYTemp, widthTemp, heightTemp);
							// 逐字换行绘制
							for (int i = 0; i < recordStr.length(); i++) {
								gc.drawChar(recordStr.charAt(i), startXTemp + (i % countAdd1)
										* Manager.deffontw, startYTemp + (i / countAdd1)
										* Manager.deffonth - m_InfoY, 18);
							}
						}

						// 绘出向上箭头
						if (m_ItemShowIndex > 0) {
							gc.setClip(this.m_UIReferencePosX + m_UserFaceAni
									.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1)
									- m_Cursor.getHeight() / 2, this.m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
											.getSequenceFrame(), 1) - m_Cursor.getHeight(), m_Cursor
									.getHeight(), m_Cursor.getHeight());
							gc.drawImage(m_Cursor, this.m_UIReferencePosX
									+ m_UserFaceAni
											.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1)
									- m_Cursor.getHeight() / 2, this.m_UIReferencePosY
									+ m_UserFaceAni
											.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1),
									34);
						}
						// 绘出向下箭头
						if (this.m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1&& 
						m_ObjectVec.size() > m_UserFaceAni
								.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0)
								/ JIANGE
						) {
							gc.setClip(this.m_UIReferencePosX + m_UserFaceAni
									.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2)
									- m_Cursor.getHeight() / 2, this.m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
											.getSequenceFrame(), 2), m_Cursor.getHeight(), m_Cursor
									.getHeight());
							gc.drawImage(m_Cursor, this.m_UIReferencePosX
									+ m_UserFaceAni
											.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2)
									- m_Cursor.getHeight() / 2 * 3, this.m_UIReferencePosY
									+ m_UserFaceAni
											.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
									18);
						}
					}
				}
			} else {
				// 技能升级界面
				int item = m_UseItem.index;
				// The upgrade page wraps text at SCREEN_WIDTH / deffontw - 1 characters per line:
				// a 240-pixel screen with a 12-pixel font wraps at 19.
				short nextSkill = m_UseItem.apply[m_UseItem.apply.length - 2];

				// The page covers the whole screen, so the clip is reset before the full-screen
				// rectangle.
				gc.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				Tool.drawRect(gc, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, Tool.RectRGB1);
				gc.setColor(0xffffff);

				gc.drawString("当前等级：", 5, 10, 18);

				// The current skill's description is drawn from y = 30.
				recordStr = Resource.getItem(item).info;
				for (int i = 0; i < recordStr.length(); i++) {
					gc.drawChar(recordStr.charAt(i), (i % (Info.SCREEN_WIDTH / Manager.deffontw - 1))
							* Manager.deffontw + 5, (i / (Info.SCREEN_WIDTH / Manager.deffontw - 1))
							* Manager.deffonth + 30, 18);
				}
				// Next y = 30 + (length - 1) / perLine lines * deffonth + 20: 40 characters at 19
				// per line gives 39 / 19 = 2, so 30 + 2 * deffonth + 20.
				int offset = 30 + ((recordStr.length() - 1)
						/ (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffonth + 20);

				gc.drawString("下一等级：", 5, offset, 18);

				offset = offset + 20;

				// The next level's description starts 20 pixels below the "下一等级：" label.
				recordStr = Resource.getItem(nextSkill).info;
				for (int i = 0; i < recordStr.length(); i++) {
					gc.drawChar(recordStr.charAt(i), (i % (Info.SCREEN_WIDTH / Manager.deffontw - 1))
							* Manager.deffontw + 5, (i / (Info.SCREEN_WIDTH / Manager.deffontw - 1))
							* Manager.deffonth + offset, 18);
				}
				// Advances past the next level's text in the same way before drawing the price
				// taken from apply[length - 1].
				offset = offset + ((recordStr.length() - 1)
						/ (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffonth + 20);
				// 升级所需金钱
				gc.drawString("升级所需金钱："+m_UseItem.apply[m_UseItem.apply.length - 1], 5, offset, 18);

				// 升级、取消按钮
				if(imgBTN_LevelUp!=null)
				{
					// Button images sit in the bottom corners; pointerPressed hit-tests those
					// areas through Tool.inOK and Tool.inCancel.
					gc.drawImage(imgBTN_LevelUp, 0, Info.SCREEN_HEIGHT - 28, 18);
				}
				else {
					gc.drawString("升级", 5, Info.SCREEN_HEIGHT - 5, 34);
				}
				if (imgBTN_Cancel!=null) {
					gc.drawImage(imgBTN_Cancel, Info.SCREEN_WIDTH - 67,
							Info.SCREEN_HEIGHT - 28, 18);
				}
				else {
					gc.drawString("取消", Info.SCREEN_WIDTH - 5, Info.SCREEN_HEIGHT - 5, 36);
				}
			}
			break;
		/*
		 * 成就
		 */
		case GS_SUCCESS:
			// Achievement layout 6: category tabs at points 0 to 4, totals at point 5, the list in
			// box 0, the goal in box 1, the description in box 2 and arrows at points 6 and 7.
			m_UserFaceAni.SetAnimation(6);
			m_UserFaceAni.DrawAnimation(gc, this.m_UIReferencePosX, this.m_UIReferencePosY);
			// The category cursor is drawn at the reference point of m_SelectItemType.
			if (!this.isMove) {
				// 成就类别的光标
				this.m_SmallCursor.DrawAnimation(
						gc,
						this.m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX(
										m_UserFaceAni.getSequenceFrame(), this.m_SelectItemType),
						this.m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(
										m_UserFaceAni.getSequenceFrame(), this.m_SelectItemType));
			}
			// 达成成就总数
			gc.setColor(0xffffff);
			// The total label sits one font width left of the totals point.
			gc.drawString("总", this.m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5)
					- Manager.deffontw * 1, this.m_UIReferencePosY
					+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5),
					18);

			// 黑色底板
			gc.drawImage(
					m_SuBoard,
					this.m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
									.getSequenceFrame(), 5), this.m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
									.getSequenceFrame(), 5) + m_HpMpNumber.getHeight() + 2,
					18);
			// 设置裁剪区域

			gc.setClip(this.m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5),
					this.m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
									.getSequenceFrame(), 5) + m_HpMpNumber.getHeight() + 2, m_SuBar
							.getWidth()
							* Instance.m_instance.smanager.successnum / Info.MAX_SUCCESS, m_SuBar.getHeight());
			// The total bar shows width * successnum / MAX_SUCCESS pixels: an 80-pixel bar at 15
			// of 60 shows 20.
			gc.drawImage(
					m_SuBar,
					this.m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
									.getSequenceFrame(), 5), this.m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
									.getSequenceFrame(), 5) + m_HpMpNumber.getHeight() + 2,
					18);
			// The count is placed four digit cells right of the bar's start.
			Tool.DrawMinMaxNumber(
					gc,
					m_HpMpNumber,
					Instance.m_instance.smanager.successnum,
					Info.MAX_SUCCESS,
					this.m_UIReferencePosX + (m_HpMpNumber.getWidth() / 13) * 4
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
									.getSequenceFrame(), 5), this.m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
									.getSequenceFrame(), 5),
					m_HpMpNumber.getWidth() / 13, m_HpMpNumber.getHeight());
			// 成就列表
			startXTemp = this.m_UIReferencePosX
					+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
			// The achievement list box for the current category.
			startYTemp = this.m_UIReferencePosY
					+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
			widthTemp = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
			heightTemp = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);

			// Visible rows equal the box height / JIANGE.
			countYTemp2 = heightTemp / JIANGE;// 最多画几行
			if (!this.isMove) {
				this.m_SmallCursor.DrawAnimation(gc, startXTemp, startYTemp + m_SmallCursorPos
						* JIANGE);
			}
			gc.setColor(COLOR_DESCRIPT);
			// 设置区域
			gc.setClip(startXTemp, startYTemp, widthTemp, heightTemp);
			// Rows come from type[category]; each entry indexes status, name, num, maxnum,
			// gaininfo and info, and a non-zero status draws the name in green.
			for (int i = m_ItemShowIndex; i < m_ItemShowIndex + countYTemp2
					&& i < Instance.m_instance.m_success.type[m_SelectItemType].length; i++) {
				// The colour is reset to white for each row so one green entry does not tint the
				// next.
				gc.setColor(0xffffff);
				// 已经完成的成就显示为绿色
				if (Instance.m_instance.m_success.status[Instance.m_instance.m_success.type[m_SelectItemType][i]] != 0)
					gc.setColor(0x00ff00);
				gc.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				gc.drawString(Instance.m_instance.m_success.name[Instance.m_instance.m_success.type[m_SelectItemType][i]], startXTemp
						+ 10, startYTemp, 18);
				startYTemp = startYTemp + JIANGE;
			}
			// 目标界面
			startXTemp =
					this.m_UIReferencePosX
							+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
			startYTemp =
					this.m_UIReferencePosY
							+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
			widthTemp = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);// 信息框的宽度
			heightTemp = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);// 信息框的高度
			int countAddSub = widthTemp / Manager.deffontw;// 表示一行画多少个

			gc.setColor(COLOR_DESCRIPT);
			gc.drawString("目标", startXTemp, startYTemp - 2, 18);
			// 目标状态黑色底板
			gc.drawImage(m_SuBoard, Manager.deffontw * 2 + startXTemp
					+ (m_HpMpNumber.getWidth() / 13) * 2, startYTemp
					+ m_HpMpNumber.getHeight() - 6, 18);
			// 设置裁剪区域
			gc.setClip(Manager.deffontw * 2 + startXTemp + (m_HpMpNumber.getWidth() / 13) * 2,
					startYTemp + m_HpMpNumber.getHeight() - 6, m_SuBar.getWidth()
							* Instance.m_instance.m_success.num[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex
									+ m_SmallCursorPos]]
							/ Instance.m_instance.m_success.maxnum[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex
									+ m_SmallCursorPos]], m_SuBar.getHeight());
			// The selected achievement's bar shows width * num / maxnum pixels of the highlighted
			// entry.
			gc.drawImage(m_SuBar, Manager.deffontw * 2 + startXTemp
					+ (m_HpMpNumber.getWidth() / 13) * 2, startYTemp
					+ m_HpMpNumber.getHeight() - 6, 18);
			// 目标进度数字
			Tool.DrawMinMaxNumber(gc, m_HpMpNumber,
					Instance.m_instance.m_success.num[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex
							+ m_SmallCursorPos]],
					Instance.m_instance.m_success.maxnum[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex
							+ m_SmallCursorPos]], Manager.deffontw * 2
							+ startXTemp + (m_HpMpNumber.getWidth() / 13) * 5, startYTemp
							- 4, m_HpMpNumber.getWidth() / 13, m_HpMpNumber.getHeight());

			// 达成条件描述
			gc.setClip(startXTemp, startYTemp + Manager.deffonth, widthTemp, heightTemp - Manager.deffonth);
			// The condition text is drawn below a one-font-height header in box 1.
			recordStr = Instance.m_instance.m_success.gaininfo[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex
					+ m_SmallCursorPos]];
			if (recordStr == null || isMove)
				;
			else {
				// Here the line count is one below the rounded-up count (exact multiples give
				// length / perLine - 1, others length / perLine), matched by comparing with one
				// row fewer.
				int min = recordStr.length();
				if (min % countAddSub == 0) {
					min = (recordStr.length() / countAddSub - 1);
				} else {
					min = (recordStr.length() / countAddSub);
				}
				if (min > heightTemp / JIANGE - 1) {
					// 文字超出信息框时自动滚动
					if (m_SuccessY++ > min * JIANGE - heightTemp + JIANGE) {
						// m_SuccessY advances one pixel per frame and restarts at -20 past the
						// overflow.
						m_SuccessY = -20;
					}
				} else {
					m_SuccessY = 0;
				}
				gc.setColor(COLOR_DESCRIPT);
				// 设置区域
				gc.setClip(startXTemp, startYTemp + Manager.deffonth, widthTemp, heightTemp - Manager.deffonth);
				// 逐字换行绘制
				for (int i = 0; i < recordStr.length(); i++) {
					gc.drawChar(recordStr.charAt(i), startXTemp + (i % countAddSub)
							* Manager.deffontw, startYTemp + Manager.deffonth + (i / countAddSub)
							* Manager.deffonth - m_SuccessY, 18);
				}
			}

			// Box 2 holds the description of the highlighted achievement.
			startXTemp = this.m_UIReferencePosX
					+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 2);
			startYTemp = this.m_UIReferencePosY
					+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 2);
			widthTemp = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 2);// 信息框的宽度
			heightTemp = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 2);// 信息框的高度
			countAddSub = widthTemp / Manager.deffontw;// 表示一行画多少个
			// Both texts are hidden while the tab bar is active.
			recordStr = Instance.m_instance.m_success.info[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex
					+ m_SmallCursorPos]];
			if (recordStr == null || isMove)
				;
			else {
				int min = recordStr.length();
				if (min % countAddSub == 0) {
					min = (recordStr.length() / countAddSub);
				} else {
					min = (recordStr.length() / countAddSub + 1);
				}
				// Same two-step scroll with m_InfoY as the other description boxes.
				if (min > heightTemp / JIANGE) {
					// 文字超出信息框时自动滚动
					m_InfoY++;
					if (m_InfoY++ > min * JIANGE - heightTemp + JIANGE) {
						m_InfoY = -20;
					}
				} else {
					m_InfoY = 0;
				}
				gc.setColor(COLOR_DESCRIPT);
				// 设置区域
				gc.setClip(startXTemp, startYTemp, widthTemp, heightTemp);
				// 逐字换行绘制
				for (int i = 0; i < recordStr.length(); i++) {
					gc.drawChar(recordStr.charAt(i), startXTemp + (i % countAddSub)
							* Manager.deffontw, startYTemp + (i / countAddSub)
							* Manager.deffonth - m_InfoY, 18);
				}
			}
			// 绘出向上箭头
			if (m_ItemShowIndex > 0) {
				gc.setClip(this.m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6)
						- m_Cursor.getHeight() / 2, this.m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6)
						- m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
				gc.drawImage(m_Cursor, this.m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6)
						- m_Cursor.getHeight() / 2, this.m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6),
						34);
			}
			// The down arrow needs an entry below the highlighted one and more entries than box 0
			// can show.
			if (this.m_ItemShowIndex+ this.m_SmallCursorPos<(Instance.m_instance.m_success.type[m_SelectItemType].length-1)&& 
			Instance.m_instance.m_success.type[m_SelectItemType].length > m_UserFaceAni
					.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0)
					/ JIANGE
			) {// 绘出向下箭头
				gc.setClip(this.m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(

				m_UserFaceAni.getSequenceFrame(), 7)
						- m_Cursor.getHeight() / 2, this.m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7),

				m_Cursor.getHeight(), m_Cursor.getHeight());
				gc.drawImage(m_Cursor, this.m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(
						m_UserFaceAni.getSequenceFrame(), 7)
						- m_Cursor.getHeight() / 2 * 3, this.m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7),
						18);
			}
			break;
		/*
		 * 系统指令信息(含存档读档)
		 */
		case GS_OPTIONS:
			// Options layout 7: box 0 is filled, point 0 places the header and points 1 to 5 the
			// five labels.
			m_UserFaceAni.SetAnimation(7);
			m_UserFaceAni.DrawAnimation(gc, this.m_UIReferencePosX, this.m_UIReferencePosY);
			gc.setColor(0x150E05);
			gc.fillRect(
					this.m_UIReferencePosX
							+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0),
					this.m_UIReferencePosY
							+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0),
					m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0),
					m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0));
			gc.setColor(0xffffff);
			gc.drawString("请选择系统指令", this.m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0),
					this.m_UIReferencePosY
							- Manager.deffonth
							/ 2
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(),
									0), 17);
			startXTemp = this.m_UIReferencePosX
					+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
			startYTemp = this.m_UIReferencePosY
					+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
			widthTemp = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);// 信息框的宽度
			heightTemp = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);// 信息框的高度
			countYTemp2 = widthTemp / Manager.deffontw;// 表示一行画多少个
			gc.setColor(0xffffff);
			// 画出各个选项
			for (byte list = 0; list < 5; list++) {
				// Label list occupies points list + 1, so the cursor is drawn at m_ItemShowIndex +
				// 1.
				gc.drawString(option_name[list], this.m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(),
								list + 1), this.m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(),
								list + 1), 18);
			}
			// 绘出选中项
			if (!this.isMove) {
				// The option cursor shows only once the tab is entered.
				this.m_SmallCursor.DrawAnimation(gc, this.m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(),
								this.m_ItemShowIndex + 1), this.m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(),
								this.m_ItemShowIndex + 1));
			}
			break;
		// The network tab shows only a centred message; confirm on the tab bar leaves the menu.
		case GS_NETWORKING:
			gc.setColor(0xffffff);
			gc.drawString("按确定键返回游戏", this.m_UIReferencePosX, this.m_UIReferencePosY,
					17);

			break;
		/*
		 * 声音设置
		 */
		case GS_SETTING:
			// Settings reuse layout 7 with a different fill; Tool.drawSoundSetting draws the
			// volume box that pointerPressed hit-tests.
			m_UserFaceAni.SetAnimation(7);
			m_UserFaceAni.DrawAnimation(gc, this.m_UIReferencePosX, this.m_UIReferencePosY);
			gc.setColor(0x021F02);
			gc.fillRect(
					this.m_UIReferencePosX
							+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0),
					this.m_UIReferencePosY
							+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0),
					m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0),
					m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0));
			gc.setColor(0xffffff);
			gc.drawString("设置", this.m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0),
					this.m_UIReferencePosY
							- Manager.deffonth
							/ 2
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(),
									0), 17);
			Tool.drawSoundSetting(gc, 0, 0);
			break;
		// The exit confirmation blanks the whole screen and shows the two buttons that
		// pointerPressed maps to -6 and -7.
		case GS_EXIT:
			gc.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			gc.setColor(0x000000);
			gc.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			gc.setColor(0xffffff);
			gc.drawString("确定要回到主菜单吗?", Info.SCREEN_WIDTH / 2, Info.SCREEN_HEIGHT / 2,
					17);
			if(imgBTN_Sure!=null)
			{
				gc.drawImage(imgBTN_Sure, 0, Info.SCREEN_HEIGHT - 28, 18);
			}
			else {
				gc.drawString("确定", 5, Info.SCREEN_HEIGHT - 5, 34);
			}
			
			if(imgBTN_Cancel!=null)
			{
				gc.drawImage(imgBTN_Cancel, Info.SCREEN_WIDTH - 67,Info.SCREEN_HEIGHT - 28, 18);
			}
			else {
				gc.drawString("取消", Info.SCREEN_WIDTH - 5, Info.SCREEN_HEIGHT - 5, 36);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Taps become key codes passed to keyPressed, so they obey the same busy check and state
	 * handling as keys.
	 */
	@Override
	public void pointerPressed(int x, int y) {
		// 确认界面：点击确定或取消按钮
		if (m_State == GS_EXIT || (m_State == GS_MAGICSTATE && m_UseItem != null)) {
			// OK sends raw -6 and cancel -7; in the exit screen only -6 confirms.
			if (Tool.inOK(x, y)) {
				keyPressed(-6);
			} else if (Tool.inCancel(x, y)) {
				keyPressed(-7);
			}
		}
		// Settings hit areas are computed for the volume box drawn by Tool.drawSoundSetting.
		if (m_State == GS_SETTING) {
			// Stays Integer.MAX_VALUE when the tap hits no area, a value no case in keyPressed
			// matches.
			int iKeyState = Integer.MAX_VALUE;
			// 设置框为 153x106，居中显示
			int x1 = (Info.SCREEN_WIDTH - 153) >> 1;
			// On a 240x320 screen the box origin is x1 = 87 >> 1 = 43 and y1 = 214 >> 1 = 107.
			int y1 = (Info.SCREEN_HEIGHT - 106) >> 1;
			// The bottom band from y1 + 78 to y1 + 106 holds the buttons; the middle band from y1
			// + 35 to y1 + 70 holds the volume arrows.
			if (y > (y1 + 70 + 8) && y < y1 + 106) {
				// 底部的确定、取消按钮
				if (x > x1 && x < x1 + (Manager.deffontw << 1) + 12) {
					// The left button sends action 23 (confirm), the right one -7 (cancel), each
					// two font widths plus 12 pixels wide.
					iKeyState = 23;
				} else if (x > x1 + 153 - (Manager.deffontw << 1) - 12 && x < x1 + 153) {
					iKeyState = -7;
				}

			} else if (y < (y1 + 70) && y > (y1 + 35)) {
				// 音量的左右调节
				if (x > x1 && x < x1 + Manager.deffontw * 3 + 16) {
					// The left third steps the volume down (21), the right third up (22), each
					// three font widths plus 16 pixels wide.
					iKeyState = 21;
				} else if (x < x1 + 153 && x > x1 + 153 - Manager.deffontw * 3 - 16) {
					iKeyState = 22;
				}
			}
			// Always forwarded; a tap outside every area reaches keyPressed with a value that
			// changes nothing.
			keyPressed(iKeyState);
		}
	}
}
