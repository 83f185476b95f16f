/*
 * Runs one turn-based battle between the party and up to three enemies. CreateResource must come
 * first: it loads the shared art and creates the vectors that InitFight fills, with party members
 * first in m_Fighter and enemies after. Each frame Process runs one queued command from
 * m_ScriptObj, drives enemy turns, applies hits on animation collision frames and pays rewards,
 * while keyPressed walks the player through actor, action, target and confirm. paint draws the
 * scene and closes each attack, skill or item when its one-shot animation ends, then chooses the
 * next turn. m_State, m_EnemyAction and m_Attacking are shared by all three.
 */
package com.ixrozo.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.util.Vector;

public class S_Fight extends Framework {

	/**
	 * Maps the number given to a ChangeGS script command onto a state byte. Each index holds its
	 * own value, so "7" selects GS_WIN, and a number outside 0 to 9 raises an exception in
	 * ScriptAction.
	 */
	private static final byte[] GS_STATE = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	/**
	 * Values of m_State. Process, keyPressed and paint each switch on it, so a new state needs a
	 * case in all three to get per-frame logic, input and drawing.
	 */
	private static final byte GS_SELECTACTOR = 0;
	private static final byte GS_SELECTACTION = 1;
	private static final byte GS_ATTACK = 2;
	private static final byte GS_MAGIC = 3;
	private static final byte GS_ITEM = 4;
	private static final byte GS_SHOP = 5;
	private static final byte GS_RUN = 6;
	private static final byte GS_WIN = 7;
	private static final byte GS_LOSE = 8;
	/**
	 * Entered from the fifth action button only when m_FailToEnd is set. Process then waits for
	 * the SMS result and, on success, queues ChangeGS 7 so the fight ends as a win.
	 */
	private static final byte GS_CHEAT_SMSKILLALL = 9;

	/**
	 * Labels of the five action buttons in m_CurAction order: attack, skill, bag, shop and one-key
	 * kill. paint shows the highlighted one in place of the title while panel 1 is up.
	 */
	private static final String[] select_name = { "攻击", "技能", "行囊", "商店",
			"一键必杀" };

	private static final int TITLECOLOR = 0xffffff;

	private static final int BOARDCOLOR = 14435;
	private static final int BOARDHEIGHT = 41;
	private static final int BOARDWIDTH = 86;

	/**
	 * Animation indices for m_UserFaceAni, the bottom panel: 0 for actor or attack-target choice,
	 * 1 for the action menu, 2 for the skill list, 3 for the item list and 4 for the shop. 5 is
	 * the whole-party view, used while a skill or item target is chosen, during enemy turns and
	 * after a win or loss. The same numbers also name the action buttons held in m_CurAction.
	 */
	private static final byte UI_ANI_0 = 0;
	private static final byte UI_ANI_1 = 1;
	private static final byte UI_ANI_2 = 2;
	private static final byte UI_ANI_3 = 3;
	private static final byte UI_ANI_4 = 4;
	private static final byte UI_ANI_5 = 5;

	/**
	 * States passed to Character.SetState and read back from m_CurrentAction. Process and paint
	 * dispatch each fighter on them every frame, and paint turns an attack or hurt state back to
	 * idle when its one-shot animation ends.
	 */
	public static final byte FS_ACTORIDLE = 0;
	public static final byte FS_ACTORATTACK = 1;
	public static final byte FS_ACTORMAGIC = 2;
	public static final byte FS_ACTORHURT = 3;
	public static final byte FS_ACTORDEAD = 4;

	private static final byte ZHANDOUJULI = 20;

	/**
	 * Gap in pixels between an attacker and the slot it runs to. A party member stands at the
	 * enemy's slot plus 20 on both axes and an enemy at the party member's slot minus 20; paint
	 * returns each to its home slot afterwards.
	 */
	private static final byte JIANGE = 20;

	/**
	 * Size of the HP bar drawn under enemy targets. Its fill is hp * 100 / maxhp * 34 / 100, so 50
	 * of 200 HP gives 25 * 34 / 100 = 8 px; the percent step truncates first, so a sliver of HP
	 * can show an empty bar.
	 */
	private static final int ENEMYHPBARWIDTH = 34;
	private static final int ENEMYHPBARHEIGHT = 2;

	/**
	 * Row height of the skill, item and shop lists in pixels. A list box height divided by it
	 * gives the rows per page, and it is also the cursor step and the start offset of description
	 * scrolling.
	 */
	private static final int NAMEHEIGHT = 20;

	private static final byte ITEMICONCOUNT = 15;

	/**
	 * Screen flash sequences, one row per m_FlashType. Each painted frame shows one entry: 0 fills
	 * white, 1 fills red, 2 fills black and -1 shows the background. paint stops when the frame
	 * counter reaches the last index, so 11 of the 12 entries are shown before m_FlashType returns
	 * to -1.
	 */
	private static final byte[][] FLASHFRAME = { { 0, 0, 2, 2, 0, 0, 2, 2, 0, 0,
			2, 2 }, { 1, 1, 2, 2, 1, 1, 2, 2, 1, 1, 2, 2 },
			{ 1, 1, -1, -1, 1, 1, -1, -1, 1, 1, -1, -1 },
			{ 0, 0, -1, -1, 0, 0, -1, -1, 0, 0, -1, -1 } };
	/**
	 * Per-frame x,y steps of a floating number. drawStateNum applies step Times after each draw
	 * and drops the number after all 11 steps, so it drifts a net 2 px right and 13 px up over its
	 * life.
	 */
	private static final byte[][] TrackLine_1 = {
			{ 1, -2 }, { 1, -2 }, { 1, -2 }, { 1, -2 }, { 0, -2 },
			{ 0, -1 }, { 0, -1 }, { -1, -1 }, { -1, 0 }, { 0, 0 }, { 0, 0 } };
	/**
	 * Row n-1 holds the x,y pairs for a party of n, so rows exist only for 1 to 3 fighters. For
	 * example, with 2 actors, actor 0 stands at (255,230) and actor 1 at (310,220). A count of 0
	 * or above 3 indexes out of range here, in m_ActorHead and in actorOrder/enemyOrder.
	 */
	private short[][] m_ActorPos = { { 280, 230 },
			{ 255, 230, 310, 220 },
			{ 225, 230, 280, 235, 325, 200 } };
	/**
	 * Enemy home slots laid out like m_ActorPos, indexed by enemy count minus 1 and by slot within
	 * the enemy side, not by m_Fighter index. Slots run from right to left on screen, which is why
	 * the left key raises the enemy target slot.
	 */
	private short[][] m_EnemyPos = { { 220, 115 },
			{ 255, 105, 185, 130 },
			{ 290, 100, 220, 115, 160, 150 } };
	/**
	 * Origin of the bottom panel. Every panel element is placed at this point plus a reference
	 * point or collision box read from m_UserFaceAni's current frame, so the panel art defines the
	 * layout.
	 */
	private int m_UIReferencePosX = Info.SCREEN_WIDTH / 2;
	private int m_UIReferencePosY = Info.SCREEN_HEIGHT / 2;
	/**
	 * Message indices for smanager.cmdSendMsg, stored in m_SendSmsIndex and sent by Process on the
	 * next frame: SMS_REBORN after a loss, SMS_MONEY from the shop and SMS_ALLKILL from the fifth
	 * action button.
	 */
	private static final int SMS_REBORN = 20;
	private static final int SMS_MONEY = 21;
	private static final int SMS_ALLKILL = 22;

	/**
	 * -1 means no flash; otherwise the value is a row of FLASHFRAME. A skill sets it from its
	 * animation's reference count minus 1, and a successful GS_CHEAT_SMSKILLALL sets 2. GS_WIN
	 * waits until it is back to -1 before paying rewards.
	 */
	private byte m_FlashType = -1;
	/**
	 * Position within the current FLASHFRAME row; paint advances it and resets it to 0 when the
	 * flash ends.
	 */
	private byte m_CurFlashFrame = 0;

	/**
	 * The list currently shown in the skill, item or shop menu. keyPressed refills it on entering
	 * each menu, and a party member's m_MagicIndex or m_ItemIndex indexes into it, so it must not
	 * be refilled while one of those is in use.
	 */
	private Vector m_ObjectVec = null;
	/**
	 * All combatants: party members at 0 to m_ActorCount - 1, enemies from m_ActorCount on. Every
	 * loop in this class relies on that split.
	 */
	private Vector m_Fighter = null;
	/**
	 * Floating StateNumStruct numbers. drawStateNum moves and removes them, and GS_WIN waits for
	 * the vector to empty before paying rewards.
	 */
	private Vector m_FightNumber = null;
	/**
	 * Queue of script commands as String arrays, command name first. Code anywhere in the class
	 * adds to it, and ScriptAction removes at most one per frame from the front, so messages
	 * appear in the order they were queued and an ExitFight queued after them runs last.
	 */
	private Vector m_ScriptObj = null;

	/**
	 * Effect animation of the skill or item being used. keyPressed or Process creates it as the
	 * action starts, Process applies effects on its collision frames, and paint releases it and
	 * sets it to null when paintOnce reports the end.
	 */
	private Animation m_MagicAni = null;
	private Animation m_UserFaceAni = null;
	private Animation m_BigCursor = null;
	private Animation m_SmallCursor = null;
	/**
	 * Portraits of party members, one per slot; three entries match the largest party m_ActorPos
	 * supports.
	 */
	private Animation[] m_ActorHead = new Animation[3];

	/**
	 * Resource keys of the digit images registered in CreateResource. Type 0 numbers draw with
	 * m_DamageNumber and Type 1 numbers with m_MagicNumber.
	 */
	private String m_DamageNumber = "system_6";
	private String m_MagicNumber = "system_7";

	private String m_TipStr = "";
	private String m_TitleText = "";

	private Graphics m_Bg = null;
	private DataInputStream dis = null;
	private byte m_State = 0;
	private byte[] m_MapData = null;
	/**
	 * m_Fighter index of the fighter whose turn it is: a party index during the player's turn and
	 * m_ActorCount or above during the enemy turn. paint subtracts m_ActorCount from it to find an
	 * enemy's home slot.
	 */
	private int m_ActionSpriteIndex = 0;
	/**
	 * Target of the current action; its meaning depends on who acts and how. For a party attack, a
	 * kind 24 skill or a kind 4 item it is a slot among enemies and is added to m_ActorCount
	 * before use. For enemy attacks and party kind 20 or 22 skills it is a party index. For enemy
	 * skills it is a full m_Fighter index, so paint subtracts m_ActorCount for kinds 20 and 22.
	 */
	private int m_TargetSpriteIndex = 0;
	private int m_EnemyCount = 0;
	private int m_ActorCount = 0;
	/**
	 * Current frame at which a hit was last applied. Process checks a collision frame against it
	 * so each frame hits once even when the frame lasts several updates; every action start resets
	 * it to -1 so the first collision frame always counts.
	 */
	private int m_AttackFrame = -1;
	/**
	 * Same guard as m_AttackFrame, for the flash trigger frames of m_MagicAni.
	 */
	private int m_FlashFrame = -1;
	/**
	 * Cursor row within the visible page of a list; the chosen entry is m_ItemShowIndex plus this
	 * row.
	 */
	private int m_SmallCursorPos = 0;
	/**
	 * Index of the first list entry shown. It grows when the cursor tries to move below the last
	 * visible row and shrinks when it tries to move above row 0.
	 */
	private int m_ItemShowIndex = 0;
	/**
	 * Highlighted action button, 0 to 4, in select_name order; keyPressed moves it and confirms
	 * from it.
	 */
	private int m_CurAction = 0;
	private int m_preCurAction = 0;
	/**
	 * -1 until a skill is chosen. For a party caster it indexes m_ObjectVec; for an enemy caster
	 * it holds the id from its skill list, which is looked up with Resource.getItem.
	 */
	private int m_MagicIndex = -1;
	/**
	 * -1 until an entry is chosen; otherwise an index into m_ObjectVec for the item menu or the
	 * shop list.
	 */
	private int m_ItemIndex = -1;
	/**
	 * Row of the shop quantity popup: 0, 1 or 2 for 1, 3 or 10 pieces, clamped by the up and down
	 * keys.
	 */
	private int m_BuyCursorPos = 0;

	private Image m_HpBar = null;
	private Image m_MpBar = null;
	private Image m_IconImg = null;
	private Image m_HpMpNumber = null;
	private Image m_BackImage = null;
	private Image m_BackBuffer = null;
	private Image m_AboveArrow = null;
	private Image m_BelowArrow = null;
	private Image m_HpMpBoard = null;
	private Image m_MoneyNumber = null;

	/**
	 * Set from the third field of the fight command. When true, a loss asks for a revive SMS
	 * instead of ending the fight, and the fifth action button becomes usable.
	 */
	private boolean m_FailToEnd = false;
	private boolean m_CanFailBack = false;
	/**
	 * True from the start of an attack, skill or item until paint sees its animation end.
	 * keyPressed ignores all keys meanwhile, and Process does not start another enemy action.
	 */
	private boolean m_Attacking = false;
	private boolean m_UsingItem = false;
	private boolean m_UsingMagic = false;
	/**
	 * True during the enemy turn. Process then picks and runs enemy actions and keyPressed ignores
	 * input; paint and the escape logic set and clear it as actions finish.
	 */
	private boolean m_EnemyAction = false;
	/**
	 * True while the shop's quantity popup is open; keys then move m_BuyCursorPos instead of the
	 * list cursor.
	 */
	private boolean m_SelectedShopItem = false;

	private boolean m_SuccessRunaway = false;
	/**
	 * True while an SMS outcome is awaited. It is set when a message is requested and cleared by
	 * Process once waitcount is at most 1 and smanager.waitPayresult is false; at that point
	 * smanager.result is read, and 1 means the message went through.
	 */
	private boolean m_SuccessSendmsg = false;
	/**
	 * -1 when nothing is to be sent. Otherwise the next Process call passes it to cmdSendMsg,
	 * resets it and skips all other work that frame.
	 */
	private int m_SendSmsIndex = -1;
	/**
	 * One-shot guard, true after CreateResource. Clearing it makes the win payout in Process and
	 * the loss exit in paint run only once, even though their states last many frames.
	 */
	private boolean m_FightWin = true;
	private boolean m_SmsCheat = false;
	/**
	 * Blocks keyPressed while a shop SMS is pending; Process clears it once the result has been
	 * handled.
	 */
	private boolean m_WaitShopSms = false;

	/**
	 * Vertical scroll offset of the description text in the list panels. A cursor move sets it to
	 * -NAMEHEIGHT so the text starts one row lower; paint raises it a pixel a frame when the text
	 * is taller than its box and holds it at 0 otherwise.
	 */
	private int m_InfoY = 0;
	/**
	 * Music index saved by CreateResource from smanager.save_soundIndex and played again, with
	 * sound_loop, by ReleaseResource when the fight closes.
	 */
	private int sound_index = 0;
	private int sound_loop = 0;

	/**
	 * One floating number. Type 0 draws with the damage digits and 1 with the magic digits.
	 * BeginFrame is how many paint calls pass before it first shows, counted in SkipedFrame, and
	 * Times is its step in TrackLine_1. An item giving both values queues one at 0 and one at 8,
	 * so the second number appears eight frames later and does not overlap the first.
	 */
	public class StateNumStruct {
		public int Num;
		public byte Type;
		public byte Speed;
		public byte Times;
		public int DrawX;
		public int DrawY;
		public byte BeginFrame;
		public byte SkipedFrame;

		/**
		 * SkipedFrame is left at 0, so a number with BeginFrame 0 or 1 shows on the first
		 * drawStateNum call.
		 */
		public StateNumStruct(int num, int dx, int dy, byte type, byte speed,
				byte times, byte beginframe) {
			this.Num = num;
			this.DrawX = dx;
			this.DrawY = dy;
			this.Type = type;
			this.Times = times;
			this.Speed = speed;
			this.BeginFrame = beginframe;
		}
	}

	/**
	 * Runs at most one queued script command per frame. The name is matched by hashCode against
	 * four known names; an unknown name leaves temp at -1 and the command is dropped without
	 * effect.
	 */
	private void ScriptAction() {
		int temp = -1;
		// Nothing is taken while smanager.waitcount is above 1. The head is removed before it
		// runs, so a command that throws is not retried.
		if ((Instance.m_instance.smanager.waitcount <= 1) && (this.m_ScriptObj.size() > 0)) {
			String[] tmp = (String[]) this.m_ScriptObj.elementAt(0);
			this.m_ScriptObj.removeElementAt(0);
			int[][] cmd = { { "info".hashCode(), 0 },
					{ "ChangeGS".hashCode(), 1 },
					{ "ExitFight".hashCode(), 2 }, { "ptext".hashCode(), 3 } };
			for (int i = 0; i < cmd.length; i++) {
				if (tmp[0].hashCode() == cmd[i][0]) {
					temp = cmd[i][1];
					break;
				}
			}
			switch (temp) {
			case 0:
				// info picks a cmdText form by array length. Two fields show the text with mode
				// -1, three add tmp[2] as a number with mode -2, and four use mode -1 when tmp[3]
				// is 1 and -2 otherwise. So {"info", text, "30", "1"} becomes cmdText(-1, text,
				// null, true, 30); longer arrays show nothing.
				if (tmp.length <= 2) {
					Instance.m_instance.smanager.cmdText(-1, tmp[1], null, true);
				} else if (tmp.length <= 3) {
					Instance.m_instance.smanager.cmdText(-2, tmp[1], null, true,
							Tool.parseInt(tmp[2]));
				} else if (tmp.length <= 4) {
					Instance.m_instance.smanager.cmdText(
							Tool.parseInt(tmp[3]) == 1 ? -1 : -2, tmp[1],
							null, true, Tool.parseInt(tmp[2]));
				}
				break;
			case 1:
				this.m_State = GS_STATE[Integer.parseInt(tmp[1])];
				break;
			case 2:
				// ExitFight lowers waitcount before switching the stage with cmdSetStage(4, 0).
				Instance.m_instance.smanager.waitcount--;
				Instance.m_instance.smanager.cmdSetStage(4, 0);
				break;
			case 3:
				// ptext hands the whole command array on to cmdPtext.
				Instance.m_instance.smanager.cmdPtext(tmp);
				break;
			}
		}
	}

	/**
	 * Draws and advances every floating number once per paint. A number moves only on frames where
	 * it is drawn, and the index is stepped back after a removal so the next entry is not skipped.
	 */
	private void drawStateNum(Graphics g) {
		for (int i = 0; i < this.m_FightNumber.size(); i++) {
			StateNumStruct tmp = (StateNumStruct) this.m_FightNumber
					.elementAt(i);
			// SkipedFrame counts calls, so with BeginFrame 8 the number first shows on the eighth
			// call and is removed after 11 draws.
			if (++tmp.SkipedFrame >= tmp.BeginFrame) {
				// Types other than 0 and 1 are stepped and removed like the others but never
				// drawn.
				if (tmp.Type == 0) {
					Tool.drawNumber(g, this.m_DamageNumber, tmp.DrawX - 20,
							tmp.DrawY, tmp.Num, true, true);
				} else if (tmp.Type == 1) {
					Tool.drawNumber(g, this.m_MagicNumber, tmp.DrawX - 20,
							tmp.DrawY, tmp.Num, true, true);
				}
				// The step is applied after drawing, so the first draw is at the anchor, shifted
				// 20 px left.
				tmp.DrawX += TrackLine_1[tmp.Times][0];
				tmp.DrawY += TrackLine_1[tmp.Times][1];
				if (++tmp.Times >= TrackLine_1.length) {
					this.m_FightNumber.removeElementAt(i);
					i--;
				}
			}
		}
	}

	/**
	 * Loads the fight's shared images and animations, creates the four vectors and resets the turn
	 * flags. It must run before InitFight, which adds fighters to m_Fighter; an exception is only
	 * printed and leaves later fields null.
	 */
	@Override
	public void CreateResource() {
		try {
			Resource.appendImage(this.m_DamageNumber, 12);
			Resource.appendImage(this.m_MagicNumber, 12);
			this.m_UserFaceAni = new Animation("/system/ani/0.sp2",
					"/system/ani/0", true);
			this.m_BigCursor = new Animation("/system/ani/9.sp2",
					"/system/ani/9", true);
			this.m_SmallCursor = new Animation("/system/ani/2.sp2",
					"/system/ani/2", true);
			this.m_UserFaceAni.SetAnimation(UI_ANI_0);
			this.m_BigCursor.SetAnimation(UI_ANI_0);
			this.m_HpMpBoard = Image.createImage("/system/99.png");
			this.m_HpBar = Image.createImage("/system/100.png");
			this.m_MpBar = Image.createImage("/system/101.png");
			this.m_HpMpNumber = Image.createImage("/system/102.png");
			this.m_AboveArrow = Image.createImage("/system/103.png");
			this.m_BelowArrow = Image.createImage("/system/104.png");
			this.m_MoneyNumber = Image.createImage("/system/105.png");
			this.m_IconImg = Image.createImage("/system/10.png");
			this.m_Fighter = new Vector();
			this.m_FightNumber = new Vector();
			this.m_ObjectVec = new Vector();
			this.m_ScriptObj = new Vector();
			this.m_CurAction = 0;
			this.m_SuccessRunaway = false;
			this.m_Attacking = false;
			this.m_UsingItem = false;
			this.m_UsingMagic = false;
			this.m_EnemyAction = false;
			this.m_SelectedShopItem = false;
			this.m_CanFailBack = false;
			this.m_SuccessSendmsg = false;
			this.m_FightWin = true;
			this.m_SmsCheat = false;
			this.m_WaitShopSms = false;
			// The running music index is kept so ReleaseResource can restart it after sound 1
			// plays for the fight.
			sound_index = Instance.m_instance.smanager.save_soundIndex;
			sound_loop = -1;
			Instance.m_instance.smanager.playSound(1, -1, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the field from a fight command. Field 1 sets m_CanFailBack, field 2 sets m_FailToEnd,
	 * field 3 chooses the background, field 4 gives the enemy count or -1 for random, and fields 5
	 * onward give enemy ids. Party members take m_ActorPos slots and enemies take m_EnemyPos slots
	 * for their counts, so both counts must be 1 to 3. Any exception is printed and leaves the
	 * setup partial.
	 */
	public void InitFight(String[] commandarray, String mapnamepng) {
		try {
			this.m_CanFailBack = (Integer.parseInt(commandarray[1]) == 1);
			this.m_FailToEnd = (Integer.parseInt(commandarray[2]) == 1);
			// The tileset is named by the single character after the first underscore of
			// mapnamepng; for a name like "a_7x" it loads /mappic/7.png. With no underscore,
			// indexOf gives -1 and the first character is used.
			String temp = mapnamepng.substring(
					mapnamepng.indexOf("_") + 1, mapnamepng.indexOf("_") + 2);
			if (Integer.parseInt(commandarray[3]) >= 0) {
				this.m_BackImage = Image.createImage("/mappic/" + temp
						+ ".png");
				this.m_BackBuffer = Image.createImage(Info.SCREEN_WIDTH,
						Info.SCREEN_HEIGHT);
				this.m_Bg = this.m_BackBuffer.getGraphics();
				this.dis = new DataInputStream(Manager.getResourceAsStream("/mapdata/"+commandarray[3] + ".map"));
				// Map file layout: width and height as ints, one skipped byte, then width * height
				// tile bytes stored row by row.
				int width = this.dis.readInt();
				int height = this.dis.readInt();
				this.dis.readByte();
				this.m_MapData = new byte[width * height];
				this.dis.readFully(this.m_MapData, 0, width * height);
				// render the visible 24x24 tiles into the background buffer
				for (int k = 0; k < Info.SCREEN_HEIGHT
						/ 24 + 1; k++) {
					for (int l = 0; l < Info.SCREEN_WIDTH
							/ 24 + 1; l++) {
						// Tiles are stored as signed bytes; adding 256 turns them back into 0 to
						// 255, and tile 0 is left undrawn.
						int tile = m_MapData[(k * width + l)];
						if (tile < 0) {
							tile += 256;
						}
						if (tile > 0) {
							// Tile n sits at column n % cols and row n / cols of the tileset,
							// where cols is the sheet width / 24. With a 240 px sheet, tile 23 is
							// column 3, row 2, so the sheet is drawn shifted by (-72, -48) and the
							// 24 px clip lets only that tile through.
							int offx = -(tile % (this.m_BackImage.getWidth() /24))
									* 24;
							int offy = -(tile / (this.m_BackImage.getWidth() / 24))
									* 24;
							this.m_Bg.setClip(l * 24, k * 24, 24, 24);
							this.m_Bg.drawImage(this.m_BackImage, offx + l * 24,
									offy + k * 24, 18);
						}
					}
				}
				dis.close();
				// The tileset is dropped once baked; from here on the background lives only in
				// m_BackBuffer.
				m_BackImage = null;
			} else {
				// A negative field 3 names a ready-made picture: -5 loads /mappic/5.png as the
				// whole background, without a tile map.
				m_BackBuffer = Image.createImage("/mappic/" + -Integer.parseInt(commandarray[3]) + ".png");
			}
			// Party entries are the same Character objects as smanager.playerarray, so HP, MP,
			// experience and deaths set during the fight stay on them afterwards.
			m_ActorCount = Instance.m_instance.smanager.playerarray.size();
			for (int i = 0; i < this.m_ActorCount; i++) {
				m_Fighter.addElement(Instance.m_instance.smanager.playerarray.elementAt(i));
				((Character) this.m_Fighter.elementAt(i)).SetDrawPosition(this.m_ActorPos[this.m_ActorCount - 1][(i * 2
						+ 0)], this.m_ActorPos[this.m_ActorCount - 1][(i * 2 + 1)]);
				((Character) this.m_Fighter.elementAt(i)).m_CurrentAction = 0;
				// Members who are already dead join as dead and without control, so they can't be
				// chosen and are passed over when turns move on.
				if (!((Character) this.m_Fighter.elementAt(i)).dead) {
					((Character) this.m_Fighter.elementAt(i)).control = true;
					((Character) this.m_Fighter.elementAt(i))
							.SetState(FS_ACTORIDLE);
				} else {
					((Character) this.m_Fighter.elementAt(i)).control = false;
					((Character) this.m_Fighter.elementAt(i))
							.SetState(FS_ACTORDEAD);
				}
				String imagename = ((Character) this.m_Fighter.elementAt(i)).imagename;
				this.m_ActorHead[i] = new Animation("/system/ani/3_"
						+ imagename + ".sp2", "/system/ani/3_" + imagename,
						true);
				this.m_ActorHead[i].SetAnimation(UI_ANI_0);
			}
			// -1 draws an enemy count with Tool.Rand(1, 4) and picks each enemy from
			// mainstage.monster; any other value reads that many ids from field 5 on.
			this.m_EnemyCount = Tool.parseInt(commandarray[4]);
			if (this.m_EnemyCount == -1) {
				this.m_EnemyCount = Tool.Rand(1, 4);
				for (int i = 0; i < this.m_EnemyCount; i++) {
					this.m_Fighter.addElement(new Character(
							Instance.m_instance.mainstage.monster[Tool
									.Rand(
											0,
											Instance.m_instance.mainstage.monster.length)],
							true));
					((Character) this.m_Fighter.elementAt(this.m_ActorCount
							+ i)).SetDrawPosition(
							this.m_EnemyPos[this.m_EnemyCount - 1][(i * 2 + 0)],
							this.m_EnemyPos[this.m_EnemyCount - 1][(i * 2 + 1)]);
					((Character) this.m_Fighter.elementAt(this.m_ActorCount
							+ i)).m_CurrentAction = 0;
					((Character) this.m_Fighter.elementAt(this.m_ActorCount
							+ i)).control = true;
				}
			} else {
				// Fixed enemies are created from their ids with the same slot layout and starting
				// state as random ones.
				for (int i = 0; i < this.m_EnemyCount; i++) {
					this.m_Fighter.addElement(new Character(
							Tool.parseInt(commandarray[(5 + i)]), true));
					((Character) this.m_Fighter.elementAt(this.m_ActorCount
							+ i)).SetDrawPosition(
							this.m_EnemyPos[this.m_EnemyCount - 1][(i * 2 + 0)],
							this.m_EnemyPos[this.m_EnemyCount - 1][(i * 2 + 1)]);
					((Character) this.m_Fighter.elementAt(this.m_ActorCount
							+ i)).m_CurrentAction = 0;
					((Character) this.m_Fighter.elementAt(this.m_ActorCount
							+ i)).control = true;
				}
			}
			// The first living party member gets the first turn; if all are dead the index stays
			// 0.
			for (int i = 0; i < this.m_ActorCount; i++) {
				if (!((Character) this.m_Fighter.elementAt(i)).dead) {
					this.m_ActionSpriteIndex = i;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Per-frame logic. It sends a pending SMS and does nothing else that frame; otherwise it runs
	 * one script command, advances the panel animations, runs the state's logic, applies hits for
	 * each fighter and picks the panel title. After ReleaseResource nulls m_UserFaceAni, only the
	 * script step runs.
	 */
	@Override
	public void Process() {
		if (this.m_SendSmsIndex != -1) {
			// The send gets the index plus the fixed fields "1", "0", "1"; the state that asked
			// later reads the reply from smanager.result.
			Instance.m_instance.smanager
					.cmdSendMsg(new String[] { "sendmsg",
							"" + this.m_SendSmsIndex, "1", "0", "1" });
			this.m_SendSmsIndex = -1;
		} else {
			ScriptAction();
			if (this.m_UserFaceAni != null) {
				// Shows the on-screen keypad again on any frame it is hidden.
				if (!Tool.vKey.isVisible()) {
					Tool.vKey.setVisible(true);
				}
				this.m_UserFaceAni.Update();
				// Only the animations shown by the current panel advance: the big cursor in panels
				// 0 and 1, the small list cursor in 2 to 4, the acting member's portrait in 0 to 4
				// and every portrait in 5.
				switch (this.m_UserFaceAni.getCurrentAni()) {
				case UI_ANI_0:
					this.m_BigCursor.Update();
					this.m_ActorHead[this.m_ActionSpriteIndex].Update();
					break;
				case UI_ANI_1:
					this.m_BigCursor.Update();
					this.m_ActorHead[this.m_ActionSpriteIndex].Update();
					break;
				case UI_ANI_2:
					this.m_ActorHead[this.m_ActionSpriteIndex].Update();
					this.m_SmallCursor.Update();
					break;
				case UI_ANI_3:
					this.m_ActorHead[this.m_ActionSpriteIndex].Update();
					this.m_SmallCursor.Update();
					break;
				case UI_ANI_4:
					this.m_ActorHead[this.m_ActionSpriteIndex].Update();
					this.m_SmallCursor.Update();
					break;
				case UI_ANI_5:
					for (int i = 0; i < this.m_ActorCount; i++) {
						this.m_ActorHead[i].Update();
					}
					break;
				}
				switch (this.m_State) {
				case GS_SELECTACTOR:
					// Enemy turn: the first enemy that is alive and has control becomes the actor,
					// but only once it is idle. While it is still animating, the state waits and
					// the scan repeats next frame. Enemies lose control when they act, which moves
					// the scan on to the next one.
					if (this.m_EnemyAction) {
						for (int i = this.m_ActorCount; i < this.m_EnemyCount
								+ this.m_ActorCount; i++) {
							Character fighteri = (Character) this.m_Fighter
									.elementAt(i);
							if ((fighteri.control) && (!fighteri.dead)) {
								if (fighteri.m_CurrentAction == 0) {
									this.m_ActionSpriteIndex = i;
									this.m_State = GS_SELECTACTION;
								}
								break;
							}
						}
					}
					break;
				case GS_SELECTACTION:
					// An enemy cycles through its skill array in order using serial: entry 0 means
					// a plain attack, and any other entry is an item id cast as a skill. With
					// skill {0, 12} its turns go attack, skill 12, attack, and serial wraps to 0
					// once it passes the end.
					if (this.m_EnemyAction) {
						Character tmp = (Character) this.m_Fighter
								.elementAt(this.m_ActionSpriteIndex);
						if (tmp.serial >= tmp.skill.length)
							tmp.serial = 0;
						if (tmp.skill[tmp.serial] == 0) {
							this.m_State = GS_ATTACK;
						} else if (tmp.skill[tmp.serial] != 0) {
							this.m_State = GS_MAGIC;
							this.m_MagicIndex = tmp.skill[tmp.serial];
						}
						tmp.serial++;
					}
					break;
				case GS_ATTACK:
					// Picks a party target by retrying Tool.getRandom until a living member comes
					// up, so this needs at least one living member. It then sends the enemy to
					// that member's slot minus JIANGE and starts its attack; the hit lands later
					// in the fighter loop below.
					if ((this.m_EnemyAction) && (!this.m_Attacking)) {
						boolean b_getTarget = false;
						while (!b_getTarget) {
							this.m_TargetSpriteIndex = Tool.getRandom(this.m_ActorCount);
							if (!((Character) this.m_Fighter.elementAt(this.m_TargetSpriteIndex)).dead)
								b_getTarget = true;
						}
						Character tmp = (Character) this.m_Fighter
								.elementAt(this.m_ActionSpriteIndex);
						tmp.SetDrawPosition((this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 0)]) - JIANGE,
								(this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 1)]) - JIANGE);
						tmp.SetState(FS_ACTORATTACK);
						tmp.control = false;
						this.m_AttackFrame = -1;
						this.m_FlashFrame = -1;
						this.m_Attacking = true;
					}
					break;
				case GS_MAGIC:
					// Enemy skill start: the caster enters the magic state and the effect
					// animation is loaded from the item's apply[1]. Kind 20 aims at a random
					// enemy, kind 22 at the first dead enemy or at a random one if none is dead,
					// and kind 24 at a random living party member; other kinds need no single
					// target. Here m_TargetSpriteIndex holds a full m_Fighter index.
					if ((this.m_EnemyAction) && (!this.m_Attacking)) {
						Character tmp = (Character) this.m_Fighter
								.elementAt(this.m_ActionSpriteIndex);
						tmp.SetState(FS_ACTORMAGIC);
						tmp.control = false;
						this.m_AttackFrame = -1;
						this.m_FlashFrame = -1;
						this.m_Attacking = true;
						this.m_UsingMagic = true;
						Item item = Resource.getItem(this.m_MagicIndex);
						this.m_MagicAni = new Animation("/ani/"+ item.apply[1] +".sp2",
								"/ani/"	+ Tool.GetMappingSp2ToPng(String.valueOf(item.apply[1])), true);
						if (item.kind == 20) {
							this.m_TargetSpriteIndex = (Tool.getRandom(this.m_EnemyCount) + this.m_ActorCount);
						} else if (item.kind == 22) {
							for (int i = this.m_ActorCount; i < this.m_EnemyCount + this.m_ActorCount; i++) {
								if (((Character) this.m_Fighter.elementAt(i)).dead) {
									this.m_TargetSpriteIndex = i;
									break;
								}
								// Reached only when the scan gets to the last enemy without
								// finding a dead one, since finding one breaks out first.
								if (i == this.m_EnemyCount + this.m_ActorCount - 1) {
									this.m_TargetSpriteIndex = (Tool.getRandom(this.m_EnemyCount) + this.m_ActorCount);
								}
							}
						} else if (item.kind == 24) {
							boolean b_getTarget = false;
							while (!b_getTarget) {
								this.m_TargetSpriteIndex = Tool.getRandom(this.m_ActorCount);
								if (!((Character) this.m_Fighter.elementAt(this.m_TargetSpriteIndex)).dead)
									b_getTarget = true;
							}
						}
					}
					// While the player is still picking a skill, only the big cursor animates.
					if ((!this.m_EnemyAction) && (!this.m_Attacking) && (!this.m_UsingItem)) {
						this.m_BigCursor.Update();
					}
					break;
				case GS_ITEM:
					// While the player is still choosing an item or its target, only the big
					// cursor animates; the effect code below runs once the item is in use.
					if ((!this.m_EnemyAction) && (!this.m_Attacking)
							&& (!this.m_UsingItem)) {
						this.m_BigCursor.Update();
						break;
					}
					if ((this.m_UsingItem) && (!this.m_EnemyAction)
							&& (this.m_Attacking) && (this.m_MagicAni != null)) {
						// Effects land on each new collision frame of the item animation. apply[2]
						// is shown as a Type 0 number at once and apply[3] as a Type 1 number 8
						// frames later, each only when it is nonzero.
						if ((this.m_MagicAni.getFrameCollisionCount((byte) this.m_MagicAni.getSequenceFrame()) != 0)
								&& (this.m_AttackFrame != this.m_MagicAni.getCurrentFrame())) {
							this.m_AttackFrame = this.m_MagicAni.getCurrentFrame();
							Item tmp_item = (Item) this.m_ObjectVec.elementAt(this.m_ItemIndex);
							switch (tmp_item.kind) {
							case 0:
							case 2:
								// Kinds 0 and 2 act on the one chosen party member.
								Character tmp_chara_2 = (Character) this.m_Fighter.elementAt(this.m_TargetSpriteIndex);
								tmp_chara_2.useItem(tmp_item);
								if (tmp_item.apply[2] != 0) {
									this.m_FightNumber
											.addElement(new StateNumStruct(
													tmp_item.apply[2],
													tmp_chara_2.DrawX,
													tmp_chara_2.DrawY, (byte) 0, (byte) 2, (byte) 0, (byte) 0));
								}
								if (tmp_item.apply[3] != 0) {
									this.m_FightNumber
											.addElement(new StateNumStruct(
													tmp_item.apply[3],
													tmp_chara_2.DrawX,
													tmp_chara_2.DrawY,
													(byte) 1, (byte) 2, (byte) 0, (byte) 8));
								}
								break;
							case 1:
							case 3:
							case 6:
								// Kinds 1, 3 and 6 are applied to every party member, living or
								// dead.
								for (int i = 0; i < this.m_ActorCount; i++) {
									Character charai = (Character) this.m_Fighter
											.elementAt(i);
									charai.useItem(tmp_item);
									if (tmp_item.apply[2] != 0) {
										this.m_FightNumber
												.addElement(new StateNumStruct(
														tmp_item.apply[2],
														charai.DrawX,
														charai.DrawY,
														(byte) 0, (byte) 2, (byte) 0,
														(byte) 0));
									}
									if (tmp_item.apply[3] != 0) {
										this.m_FightNumber
												.addElement(new StateNumStruct(
														tmp_item.apply[3],
														charai.DrawX,
														charai.DrawY,
														(byte) 1, (byte) 2, (byte) 0,
														(byte) 8));
									}
								}
								break;
							case 5:
							case 7:
								for (int i = 0; i < this.m_EnemyCount; i++) {
								}
								break;
							}
						}
						this.m_MagicAni.Update();
					}
					break;
				case GS_SHOP:
					// Waits for the money SMS from the shop's first entry. On result 1 it adds
					// m_FightShop[0] to money and passes the new total to m_success.Checking(1,
					// ...). Otherwise the message depends on whether smanager.activesms is 0.
					// Clearing m_WaitShopSms lets keys through again.
					if ((Instance.m_instance.smanager.waitcount <= 1)
							&& (this.m_SuccessSendmsg)
							&& (!Instance.m_instance.smanager.waitPayresult)) {
						this.m_SuccessSendmsg = false;
						if (Instance.m_instance.smanager.result == 1) {
							Instance.m_instance.smanager.money += Instance.m_instance.mainstage.m_FightShop[0];
							Instance.m_instance.m_success.Checking(1,
									Instance.m_instance.smanager.money);
							this.m_ScriptObj
									.addElement(new String[] {
											"info",
											"得到"
													+ Instance.m_instance.mainstage.m_FightShop[0]
													+ "两！" });
						} else {
							if (Instance.m_instance.smanager.activesms == 0) {
								this.m_ScriptObj
										.addElement(new String[] { "info",
												"短信功能尚未开启！" });
							} else {
								this.m_ScriptObj.addElement(new String[] {
										"info", "短信未发送！" });
							}
						}
						this.m_WaitShopSms = false;
					}
					break;
				case GS_RUN:
					// A successful escape sets m_SuccessRunaway. From then on this state returns
					// at once, skipping the fighter and title updates until the queued exit runs.
					if (!this.m_SuccessRunaway) {
						// The escape roll succeeds when Tool.HERORUNWAY is greater than
						// Tool.getRandom(100), so HERORUNWAY acts as a percentage. Success sets
						// result 0 and queues the exit behind the message.
						int temp = Tool.getRandom(100);
						if (Tool.HERORUNWAY > temp) {
							this.m_TipStr = "逃跑成功！";
							this.m_ScriptObj.addElement(new String[] { "info",
									this.m_TipStr });
							this.m_ScriptObj
									.addElement(new String[] { "ExitFight" });
							Instance.m_instance.smanager.result = 0;
							this.m_SuccessRunaway = true;
							break;
						}
						// A failed escape spends the member's turn: control is cleared, and the
						// enemy turn starts only if no other living member still has control.
						Character tmpi = (Character) this.m_Fighter
								.elementAt(this.m_ActionSpriteIndex);
						tmpi.control = false;
						this.m_EnemyAction = true;
						for (int j = 0; j < this.m_ActorCount; j++) {
							Character tmpj = (Character) this.m_Fighter
									.elementAt(j);
							if ((tmpj.control) && (!tmpj.dead)) {
								this.m_EnemyAction = false;
								break;
							}
						}
						// Starting the enemy turn gives every living enemy control, resets the
						// target and switches to the whole-party panel with all portraits on
						// animation 1.
						if (this.m_EnemyAction) {
							for (int m = this.m_ActorCount; m < this.m_EnemyCount
									+ this.m_ActorCount; m++) {
								Character tmpm = (Character) this.m_Fighter
										.elementAt(m);
								if (!tmpm.dead)
									tmpm.control = true;
							}
							for (int n = 0; n < this.m_ActorCount; n++) {
								Character tmpn = (Character) this.m_Fighter
										.elementAt(n);
								if (tmpn.control) {
									this.m_ActionSpriteIndex = n;
									break;
								}
							}
							this.m_TargetSpriteIndex = 0;
							this.m_State = GS_SELECTACTOR;
							this.m_UserFaceAni.SetAnimation(UI_ANI_5);
							for (int i = 0; i < this.m_ActorCount; i++) {
								this.m_ActorHead[i].SetAnimation(UI_ANI_1);
							}
						} else {
							this.m_State = GS_SELECTACTOR;
							this.m_UserFaceAni.SetAnimation(UI_ANI_0);
						}
						this.m_TipStr = "逃跑失败！";
						this.m_ScriptObj.addElement(new String[] { "info",
								this.m_TipStr });
						break;
					}
					return;
				case GS_WIN:
					// Every enemy is forced dead on each frame of this state, so a win reached
					// through ChangeGS also shows all enemies fallen.
					for (int i = this.m_ActorCount; i < this.m_ActorCount
							+ this.m_EnemyCount; i++) {
						Character tmpi = (Character) this.m_Fighter
								.elementAt(i);
						tmpi.dead = true;
						tmpi.SetState(FS_ACTORDEAD);
					}
					// Rewards wait until any flash has ended, all floating numbers are gone and
					// waitcount is at most 1. Clearing m_FightWin then limits the payout to a
					// single frame.
					if ((this.m_FlashType == -1)
							&& (this.m_FightWin)
							&& (this.m_FightNumber.size() == 0)
							&& (Instance.m_instance.smanager.waitcount <= 1)) {
						this.m_FightWin = false;
						// Experience and money are summed over all enemies with get(1, 0) and
						// get(11, 0), and each living member receives the whole experience total,
						// not a share: two enemies worth 30 and 50 give every survivor 80. Up to
						// 20 drops are kept in Items, with 0 marking an unused slot.
						int Exp = 0;
						int Money = 0;
						int[] Items = new int[20];
						int index = 0;
						for (int i = this.m_ActorCount; i < this.m_ActorCount
								+ this.m_EnemyCount; i++) {
							Character tmpi = (Character) this.m_Fighter.elementAt(i);
							Exp += tmpi.get(1, 0);
							Money += tmpi.get(11, 0);
							if (tmpi.item != null) {
								// item holds (id, drop chance) pairs
								for (int k = 0; k < tmpi.item.length / 2; k++) {
									// A drop happens when Tool.Rand(100) is below the pair's
									// chance; each pair rolls on its own, so one enemy can drop
									// several items.
									if (Tool.Rand(100) < tmpi.item[(k * 2 + 1)]) {
										Items[index] = tmpi.item[(k * 2 + 0)];
										index++;
									}
								}
							}
						}

						// Bonus multipliers apply after summing: m_doubleMax[1] scales experience
						// and m_doubleMax[0] scales money.
						if (Instance.m_instance.smanager.m_doubleExp) {
							Exp *= Instance.m_instance.smanager.m_doubleMax[1];
						}
						if (Instance.m_instance.smanager.m_doubleGold) {
							Money *= Instance.m_instance.smanager.m_doubleMax[0];
						}
						// Dead members get neither experience nor level checks.
						for (int i = 0; i < this.m_ActorCount; i++) {
							Character tmpi = (Character) this.m_Fighter
									.elementAt(i);
							if (!tmpi.dead) {
								boolean leveledUp = false;
								boolean capped = false;
								// Experience is granted only below both the current level cap,
								// m_MaxLevel[m_curMaxLevel], and Tool.MAX_LEVEL. capped records
								// that no experience was given.
								if (tmpi.get(0, 0) < Instance.m_instance.smanager.m_MaxLevel[Instance.m_instance.smanager.m_curMaxLevel]) {
									if (tmpi.get(0, 0) < Tool.MAX_LEVEL) {
										tmpi.set(1, 0, Exp, false);
									} else {
										capped = true;
									}
								} else {
									capped = true;
									this.m_ScriptObj
											.addElement(new String[] {
													"info",
													tmpi.name
															+ "\\n到达等级上限！",
													"30", "1" });
								}
								// Levels up for as long as the experience meets Info._Exp for the
								// current level, passing the surplus to LevelUp each time. A gain
								// of several levels loops several times, and each successful step
								// refills HP (stat 3 from 2) and MP (stat 5 from 4) to their
								// maximums.
								while (true) {
									int nextLevelExp = Info._Exp[tmpi.get(0, 0)];
									if (tmpi.get(1, 0) < nextLevelExp) {
										break;
									}
									// When LevelUp refuses and m_MaxLevel still has a higher cap,
									// the member is told to unlock it and marked capped.
									if (!Instance.m_instance.smanager.LevelUp(tmpi, tmpi.get(1, 0) - nextLevelExp)
											&& (Instance.m_instance.smanager.m_MaxLevel.length - 1 > Instance.m_instance.smanager.m_curMaxLevel)) {
										this.m_ScriptObj
												.addElement(new String[] {
														"info",
														tmpi.name
																+ "\\n到达等级上限，请开启！",
														"30", "1" });
										capped = true;
										continue;
									}
									tmpi.set(3, 0, tmpi.get(2, 3), true);
									tmpi.set(5, 0, tmpi.get(4, 3), true);
									leveledUp = true;
								}
								// The experience line is shown unless the member was capped
								// without gaining a level; the level line is shown only after a
								// gain.
								if ((!capped) || (leveledUp)) {
									this.m_ScriptObj
											.addElement(new String[] {
													"info",
													tmpi.name + "\\n获得经验："
															+ Exp, "30", "1" });
								}
								if (leveledUp) {
									this.m_ScriptObj
											.addElement(new String[] {
													"info",
													tmpi.name + "\\n等级提升到："
															+ tmpi.get(0, 0), "30", "1" });
								}
							}
						}
						this.m_ScriptObj.addElement(new String[] { "info",
								"获得金钱：" + Money, "30", "1" });
						// Money goes to smanager.money, and the new total is passed to
						// m_success.Checking(1, ...), as at every money change in this class.
						Instance.m_instance.smanager.money += Money;
						Instance.m_instance.m_success.Checking(1,
								Instance.m_instance.smanager.money);
						// Each drop is announced and added once with Resource.setGoods(id, 1);
						// unused slots hold 0 and are skipped.
						for (int i = 0; i < Items.length; i++) {
							if (Items[i] != 0) {
								this.m_ScriptObj
										.addElement(new String[] {
												"info",
												"获得物品："
														+ Resource
																.getItem(Items[i]).name,
												"30", "1" });
								Resource.setGoods(Items[i], 1);
							}
						}
						// result 1 reports the win to the caller. ExitFight is queued after all
						// the reward messages, so ScriptAction shows them first.
						Instance.m_instance.smanager.result = 1;
						this.m_ScriptObj.addElement(new String[] { "ExitFight" });
					}
					break;
				case GS_LOSE:
					// Loss with m_FailToEnd set: after paint requests SMS_REBORN, this waits for
					// its outcome. Result 1 calls cmdSetState(-1, -1), revives every member with
					// control and returns to actor choice with member 0. Any other result shows a
					// message, stops the sound and resets the game through Instance.reset.
					if ((this.m_SuccessSendmsg) && (this.m_FailToEnd)
							&& (Instance.m_instance.smanager.waitcount <= 1)
							&& (!Instance.m_instance.smanager.waitPayresult)) {
						this.m_SuccessSendmsg = false;
						if (Instance.m_instance.smanager.result == 1) {
							Instance.m_instance.smanager
									.cmdSetState(-1, -1);
							for (int i = 0; i < this.m_ActorCount; i++) {
								Character tmpi = (Character) this.m_Fighter
										.elementAt(i);
								tmpi.SetState(FS_ACTORIDLE);
								tmpi.control = true;
								tmpi.dead = false;
								this.m_ActorHead[i].SetAnimation(UI_ANI_0);
							}
							this.m_UserFaceAni.SetAnimation(UI_ANI_0);
							this.m_ActionSpriteIndex = 0;
							this.m_State = GS_SELECTACTOR;
							this.m_ScriptObj
									.addElement(new String[] { "info",
											"短信发送成功！", "30", "1" });
						} else {
							this.m_ScriptObj.addElement(new String[] { "info",
									"短信未发送\\n游戏即将退出", "30", "1" });
							Instance.m_instance.m_manager.m_sound
									.stopSoundAndReset();
							Instance.m_instance.reset();
						}
					}
					break;
				case GS_CHEAT_SMSKILLALL:
					// Outcome of the fifth button's SMS. Result 1 queues a success message,
					// ChangeGS 7 and a message for the 10000 money added here, and starts flash
					// row 2, red frames alternating with the background. Otherwise the player
					// returns to action choice after a message that depends on smanager.activesms.
					if ((Instance.m_instance.smanager.waitcount <= 1)
							&& (this.m_SuccessSendmsg)
							&& (!Instance.m_instance.smanager.waitPayresult)) {
						this.m_SuccessSendmsg = false;
						if (Instance.m_instance.smanager.result == 1) {
							this.m_ScriptObj
									.addElement(new String[] { "info",
											"短信发送成功！", "30", "1" });
							this.m_ScriptObj.addElement(new String[] {
									"ChangeGS", "7" });
							Instance.m_instance.smanager.money += 10000;
							Instance.m_instance.m_success.Checking(1,Instance.m_instance.smanager.money);
							this.m_ScriptObj
									.addElement(new String[] { "info",
											"得到10000两！\\n请及时存档！", "30", "1" });
							this.m_FlashType = 2;
							this.m_UserFaceAni.SetAnimation(0);
						} else {
							if (Instance.m_instance.smanager.activesms == 0) {
								this.m_ScriptObj
										.addElement(new String[] { "info",
												"短信功能尚未开启！" });
							} else {
								this.m_ScriptObj
										.addElement(new String[] { "info",
												"短信未发送！" });
							}
							this.m_State = GS_SELECTACTION;
						}
					}
					break;
				}
				// Per-fighter step after the state logic: attackers and casters apply their
				// effects on their animations' collision frames, and every fighter's animation
				// advances once.
				for (int i = 0; i < this.m_Fighter.size(); i++) {
					Character mtmp = (Character) this.m_Fighter.elementAt(i);
					int hpChange;
					Character target;
					switch (mtmp.m_CurrentAction) {
					case FS_ACTORIDLE:
						mtmp.Update();
						break;
					case FS_ACTORATTACK:
						// A hit lands on each new collision frame of the attacker's animation. An
						// enemy attacker's target index is already a party index; a party
						// attacker's index is an enemy slot and is offset by m_ActorCount.
						if ((mtmp.m_Animation.getFrameCollisionCount((byte) mtmp.m_Animation.getSequenceFrame()) != 0)
								&& (this.m_AttackFrame != mtmp.m_Animation.getCurrentFrame())) {
							this.m_AttackFrame = mtmp.m_Animation.getCurrentFrame();
							if (mtmp.ai) {
								target = (Character) this.m_Fighter.elementAt(this.m_TargetSpriteIndex);
							} else {
								target = (Character) this.m_Fighter.elementAt(this.m_ActorCount
												+ this.m_TargetSpriteIndex);
							}
							// AttackAction returns the HP change shown as the floating number. HP
							// at or below 0 kills the target; otherwise it plays its hurt
							// animation, which paint returns to idle.
							hpChange = target.AttackAction(mtmp);
							if (target.get(3, 0) <= 0) {
								target.dead = true;
								target.SetState(FS_ACTORDEAD);
							} else {
								target.SetState(FS_ACTORHURT);
							}
							int mdx;
							int mdy;
							// The number is anchored at the target's home slot from the position
							// tables, using the same slot index as the lookup above.
							if (target.ai) {
								mdx = this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 0)];
								mdy = this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 1)];
							} else {
								mdx = this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 0)];
								mdy = this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 1)];
							}
							this.m_FightNumber.addElement(new StateNumStruct(
									hpChange, mdx, mdy, (byte) 0, (byte) 2,
									(byte) 0, (byte) 0));
						}
						mtmp.Update();
						break;
					case FS_ACTORMAGIC:
						// Skill phase: flash and damage triggers both come from the effect
						// animation, not the caster's. A new frame with reference points starts
						// flash row count - 1, so 2 references pick row 1, red then black; a new
						// collision frame applies the skill.
						if ((this.m_UsingMagic) && (this.m_Attacking)
								&& (this.m_MagicAni != null)) {
							if ((this.m_FlashFrame != this.m_MagicAni
									.getCurrentFrame())
									&& (this.m_MagicAni.getFrameRefrenceCount((byte) this.m_MagicAni
											.getSequenceFrame()) != 0)) {
								this.m_FlashFrame = this.m_MagicAni
										.getCurrentFrame();
								this.m_FlashType = (byte) (this.m_MagicAni
										.getFrameRefrenceCount((byte) this.m_MagicAni
												.getSequenceFrame()) - 1);
							}
							if ((this.m_MagicAni
									.getFrameCollisionCount((byte) this.m_MagicAni
											.getSequenceFrame()) != 0)
									&& (this.m_AttackFrame != this.m_MagicAni
											.getCurrentFrame())) {
								this.m_AttackFrame = this.m_MagicAni
										.getCurrentFrame();
								// Enemy casters read the skill by id. Kinds 20 and 22 hit the one
								// full-index target, 21, 23 and 26 hit every living enemy, 24 hits
								// the chosen party member, and 25 and 27 hit every living party
								// member; each number waits 8 frames.
								if (mtmp.ai) {
									Item item = Resource
											.getItem(this.m_MagicIndex);
									switch (item.kind) {
									case 20:
									case 22:
										target = (Character) this.m_Fighter
												.elementAt(this.m_TargetSpriteIndex);
										hpChange = target.useMagic(mtmp, item);
										this.m_FightNumber
												.addElement(new StateNumStruct(
														hpChange, target.DrawX,
														target.DrawY, (byte) 0,
														(byte) 2, (byte) 0,
														(byte) 8));
										break;
									case 21:
									case 23:
									case 26:
										for (int k = this.m_ActorCount; k < this.m_ActorCount
												+ this.m_EnemyCount; k++) {
											target = (Character) this.m_Fighter
													.elementAt(k);
											if (!target.dead) {
												hpChange = target.useMagic(mtmp,
														item);
												this.m_FightNumber
														.addElement(new StateNumStruct(
																hpChange,
																target.DrawX,
																target.DrawY,
																(byte) 0, (byte) 2,
																(byte) 0, (byte) 8));
											}
										}
										break;
									case 24:
										target = (Character) this.m_Fighter
												.elementAt(this.m_TargetSpriteIndex);
										hpChange = target.useMagic(mtmp, item);
										this.m_FightNumber
												.addElement(new StateNumStruct(
														hpChange, target.DrawX,
														target.DrawY, (byte) 0,
														(byte) 2, (byte) 0,
														(byte) 8));
										break;
									case 25:
									case 27:
										for (int k = 0; k < this.m_ActorCount; k++) {
											target = (Character) this.m_Fighter
													.elementAt(k);
											if (!target.dead) {
												hpChange = target.useMagic(mtmp,
														item);
												this.m_FightNumber
														.addElement(new StateNumStruct(
																hpChange,
																target.DrawX,
																target.DrawY,
																(byte) 0, (byte) 2,
																(byte) 0, (byte) 8));
											}
										}
										break;
									}
								} else {
									// Party casters read the skill from m_ObjectVec with the sides
									// mirrored: kinds 20 and 22 act on the chosen member, 21, 23
									// and 26 on every living member, 24 on one enemy slot, and 25
									// and 27 on every living enemy. So kinds 20 to 23 and 26 act
									// on the caster's own side, and 24, 25 and 27 on the other
									// side.
									Item item = (Item) this.m_ObjectVec
											.elementAt(this.m_MagicIndex);
									switch (item.kind) {
									case 20:
									case 22:
										target = (Character) this.m_Fighter
												.elementAt(this.m_TargetSpriteIndex);
										hpChange = target.useMagic(mtmp, item);
										this.m_FightNumber
												.addElement(new StateNumStruct(
														hpChange, target.DrawX,
														target.DrawY, (byte) 0,
														(byte) 2, (byte) 0,
														(byte) 8));
										break;
									case 21:
									case 23:
									case 26:
										for (int k = 0; k < this.m_ActorCount; k++) {
											target = (Character) this.m_Fighter
													.elementAt(k);
											if (!target.dead) {
												hpChange = target.useMagic(mtmp,
														item);
												this.m_FightNumber
														.addElement(new StateNumStruct(
																hpChange,
																target.DrawX,
																target.DrawY,
																(byte) 0, (byte) 2,
																(byte) 0, (byte) 8));
											}
										}
										break;
									case 24:
										target = (Character) this.m_Fighter
												.elementAt(this.m_ActorCount
														+ this.m_TargetSpriteIndex);
										hpChange = target.useMagic(mtmp, item);
										this.m_FightNumber
												.addElement(new StateNumStruct(
														hpChange, target.DrawX,
														target.DrawY, (byte) 0,
														(byte) 2, (byte) 0,
														(byte) 8));
										break;
									case 25:
									case 27:
										for (int k = 0; k < this.m_EnemyCount; k++) {
											target = (Character) this.m_Fighter
													.elementAt(this.m_ActorCount
															+ k);
											if (!target.dead) {
												hpChange = target.useMagic(mtmp,
														item);
												this.m_FightNumber
														.addElement(new StateNumStruct(
																hpChange,
																target.DrawX,
																target.DrawY,
																(byte) 0, (byte) 2,
																(byte) 0, (byte) 8));
											}
										}
										break;
									}
								}
							}
						}
						// The effect animation advances with the caster every frame, including
						// frames where nothing is triggered.
						if (this.m_MagicAni != null) {
							this.m_MagicAni.Update();
						}
						mtmp.Update();
						break;
					case FS_ACTORHURT:
						mtmp.Update();
						break;
					case FS_ACTORDEAD:
						mtmp.Update();
						break;
					}
				}
				// The title is set by the first rule that matches the panel and state; if none
				// matches, the previous text stays. GS_WIN shows its title whatever the panel.
				if ((this.m_UserFaceAni.getCurrentAni() == UI_ANI_0)
						&& (this.m_State == GS_SELECTACTOR)) {
					this.m_TitleText = "请选择行动主角";
				}  else if ((this.m_UserFaceAni.getCurrentAni() == UI_ANI_1)
						&& (this.m_State == GS_SELECTACTION)) {
					this.m_TitleText = "请选择行动命令";
				} else if ((this.m_UserFaceAni.getCurrentAni() == UI_ANI_0)
						&& (this.m_State == GS_ATTACK)) {
					this.m_TitleText = "请选择攻击对象";
				} else if ((this.m_UserFaceAni.getCurrentAni() == UI_ANI_2)
						&& (this.m_State == GS_MAGIC)
						&& (this.m_MagicIndex == -1 && !this.m_UsingMagic)) {
					this.m_TitleText = "请选择使用技能";
				} else if ((this.m_UserFaceAni.getCurrentAni() == UI_ANI_5)
						&& (this.m_State == GS_MAGIC)
						&& (this.m_MagicIndex != -1 && !this.m_UsingMagic)) {
					this.m_TitleText = "请选择使用对象";
				} else if ((this.m_UserFaceAni.getCurrentAni() == UI_ANI_5)
						&& (this.m_State == GS_MAGIC)
						&& (this.m_MagicIndex != -1 && this.m_UsingMagic)) {
					this.m_TitleText = "技能施展中";
				} else if ((this.m_UserFaceAni.getCurrentAni() == UI_ANI_3)
						&& (this.m_State == GS_ITEM)
						&& (this.m_ItemIndex == -1 && !this.m_UsingItem)) {
					this.m_TitleText = "请选择使用物品";
				} else if ((this.m_UserFaceAni.getCurrentAni() == UI_ANI_5)
						&& (this.m_State == GS_ITEM)
						&& (this.m_ItemIndex != -1 && !this.m_UsingItem)) {
					this.m_TitleText = "请选择使用对象";
				} else if ((this.m_UserFaceAni.getCurrentAni() == UI_ANI_5)
						&& (this.m_State == GS_ITEM)
						&& (this.m_ItemIndex != -1 && this.m_UsingItem)) {
					this.m_TitleText = "物品使用中";
				} else if ((this.m_UserFaceAni.getCurrentAni() == UI_ANI_4)
						&& (this.m_State == GS_SHOP)) {
					this.m_TitleText = "购买商品";
				} else if (this.m_State == GS_WIN) {
					this.m_TitleText = "战斗胜利";
				} else if ((this.m_UserFaceAni.getCurrentAni() == UI_ANI_5)
						&& (this.m_EnemyAction)) {
					this.m_TitleText = "敌人行动中";
				}
			}
		}
	}

	/**
	 * Releases the UI animations and portraits, drops image and vector references, resets m_State
	 * and clears smanager.save_soundIndex before replaying the music saved in CreateResource.
	 * Portraits are released for m_ActorCount slots, the same count InitFight filled.
	 */
	@Override
	public void ReleaseResource() {
		Resource.removeImage("system_6");
		this.m_UserFaceAni.Release();
		this.m_UserFaceAni = null;
		this.m_BigCursor.Release();
		this.m_BigCursor = null;
		this.m_SmallCursor.Release();
		this.m_SmallCursor = null;
		for (int i = 0; i < this.m_ActorCount; i++) {
			this.m_ActorHead[i].Release();
			this.m_ActorHead[i] = null;
		}
		this.m_BackBuffer = null;
		this.m_Bg = null;
		this.m_BackImage = null;
		this.m_MoneyNumber = null;
		this.m_Fighter = null;
		this.m_FightNumber = null;
		this.m_HpBar = null;
		this.m_MpBar = null;
		this.m_HpMpNumber = null;
		this.m_ObjectVec = null;
		// m_State is reset so the next fight starts at actor choice, however this one ended.
		this.m_State = GS_SELECTACTOR;
		Instance.m_instance.smanager.save_soundIndex = -1;
		Instance.m_instance.m_manager.m_sound.play(sound_index, sound_loop);
	}

	@Override
	public void pointerPressed(int x, int y) {
	}

	@Override
	public void pointerReleased(int x, int y) {
	}

	/**
	 * Player input, interpreted through m_State. Keys are ignored while an action animates, during
	 * the enemy turn, while smanager.waitcount is above 1 and while a shop SMS is pending. In the
	 * handling below, -6 and 23 confirm, -7 backs out, 19 and 20 move up and down, and 21 and 22
	 * move left and right.
	 */
	@Override
	public void keyPressed(int keycode) {
		if ((this.m_Attacking) || (this.m_EnemyAction)
				|| (Instance.m_instance.smanager.waitcount > 1) || (this.m_WaitShopSms)) {
			return;
		}
		int action = getGameAction(keycode);
		switch (this.m_State) {
		case GS_SELECTACTOR:
			switch (action) {
			case -6:
			case 23:
				Character fighterm = (Character) this.m_Fighter
						.elementAt(this.m_ActionSpriteIndex);
				// Only a living member that still has control this round may act; otherwise a
				// message is shown and the choice stays open.
				if ((fighterm.control) && (!fighterm.dead)) {
					this.m_State = GS_SELECTACTION;
					this.m_CurAction = 0;
					this.m_UserFaceAni.SetAnimation(UI_ANI_1);
				} else {
					this.m_TipStr = "无法行动！";
					this.m_ScriptObj.addElement(new String[] { "info",
							this.m_TipStr });
				}
				break;
			// Left and right cycle the acting member with wraparound; party slots run left to
			// right on screen.
			case 21:
				if (--this.m_ActionSpriteIndex < 0) {
					this.m_ActionSpriteIndex = (this.m_ActorCount - 1);
				}
				break;
			case 22:
				if (++this.m_ActionSpriteIndex > this.m_ActorCount - 1) {
					this.m_ActionSpriteIndex = 0;
				}
				break;
			}
			break;
		case GS_SELECTACTION:
			// move the cursor between the five action buttons
			if (this.m_CurAction == UI_ANI_0) {
				// Each button has its own neighbour table, and a key without an entry leaves the
				// cursor where it is; from button 0, right goes to 1, left to 3, down to 2 and up
				// to 4.
				switch (action) {
				case 22:
					this.m_CurAction = UI_ANI_1;
					break;
				case 21:
					this.m_CurAction = UI_ANI_3;
					break;
				case 20:
					this.m_CurAction = UI_ANI_2;
					break;
				case 19:
					this.m_CurAction = UI_ANI_4;
					break;
				}
			} else if (this.m_CurAction == UI_ANI_1) {
				switch (action) {
				case 21:
					this.m_CurAction = UI_ANI_0;
					break;
				case 20:
					this.m_CurAction = UI_ANI_2;
					break;
				case 19:
					this.m_CurAction = UI_ANI_4;
					break;
				}
			} else if (this.m_CurAction == UI_ANI_2) {
				switch (action) {
				case 22:
					this.m_CurAction = UI_ANI_1;
					break;
				case 21:
					this.m_CurAction = UI_ANI_3;
					break;
				case 19:
					this.m_CurAction = UI_ANI_0;
					break;
				}
			} else if (this.m_CurAction == UI_ANI_3) {
				switch (action) {
				case 22:
					this.m_CurAction = UI_ANI_0;
					break;
				case 20:
					this.m_CurAction = UI_ANI_2;
					break;
				case 19:
					this.m_CurAction = UI_ANI_4;
					break;
				}
			} else if (this.m_CurAction == UI_ANI_4) {
				switch (action) {
				case 22:
					this.m_CurAction = UI_ANI_1;
					break;
				case 21:
					this.m_CurAction = UI_ANI_3;
					break;
				case 20:
					this.m_CurAction = UI_ANI_0;
					break;
				}
			}
			// Cancel returns to actor choice; confirm enters the menu of the highlighted button
			// and resets that menu's cursor and selection.
			switch (action) { 
			case -7:
				this.m_State = GS_SELECTACTOR;
				this.m_UserFaceAni.SetAnimation(UI_ANI_0);
				break;
			case 23:
			case -6:
				// Attack preselects the first living enemy, stored as a slot among enemies rather
				// than an m_Fighter index.
				if (m_CurAction == UI_ANI_0) {
					for (int k = m_ActorCount; k < m_ActorCount + m_EnemyCount; k++) {
						Character mtmpb = (Character) m_Fighter.elementAt(k);
						if (!mtmpb.dead) {
							m_TargetSpriteIndex = (k - m_ActorCount);
							break;
						}
					}
					m_State = GS_ATTACK;
					m_UserFaceAni.SetAnimation(UI_ANI_0);
				} else if (m_CurAction == UI_ANI_1) {
					m_State = GS_MAGIC;
					m_MagicIndex = -1;
					m_UserFaceAni.SetAnimation(UI_ANI_2);
					Resource.getMagicVector(((Character) m_Fighter.elementAt(m_ActionSpriteIndex)).skill,m_ObjectVec, 0);
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
				} else if (this.m_CurAction == UI_ANI_2) {
					this.m_State = GS_ITEM;
					this.m_UserFaceAni.SetAnimation(UI_ANI_3);
					// Item fills m_ObjectVec through Resource.getGoodsVector with ids 0 to 7.
					short[] ids = new short[8];
					ids[0] = 0;
					ids[1] = 1;
					ids[2] = 2;
					ids[3] = 3;
					ids[4] = 4;
					ids[5] = 5;
					ids[6] = 6;
					ids[7] = 7;
					Resource.getGoodsVector(ids, this.m_ObjectVec, 0);
					this.m_ItemShowIndex = 0;
					this.m_SmallCursorPos = 0;
					this.m_ItemIndex = -1;
				} else if (this.m_CurAction == UI_ANI_3) {
					this.m_State = GS_SHOP;
					this.m_UserFaceAni.SetAnimation(UI_ANI_4);
					this.m_ObjectVec.removeAllElements();
					// The shop list is built from m_FightShop starting at index 1, because index 0
					// holds the money amount granted by the shop SMS. Choosing list entry 0 sends
					// that SMS rather than buying.
					for (int k = 1; k < Instance.m_instance.mainstage.m_FightShop.length; k++) {
						this.m_ObjectVec.addElement(Resource
								.getItem(Instance.m_instance.mainstage.m_FightShop[k]));
					}
					this.m_ItemShowIndex = 0;
					this.m_SmallCursorPos = 0;
					this.m_ItemIndex = -1;
					this.m_SelectedShopItem = false;
				} else if ((this.m_CurAction == UI_ANI_4)
						&& (this.m_FailToEnd)) {
					// The fifth button works only with m_FailToEnd set; it marks an SMS as awaited
					// and has SMS_ALLKILL sent on the next Process call.
					this.m_State = GS_CHEAT_SMSKILLALL;
					this.m_SuccessSendmsg = true;
					this.m_SendSmsIndex = SMS_ALLKILL;
				}
				break;
			}
			break;
		case GS_ATTACK:
			switch (action) {
			// Enemy slots run right to left on screen, so left raises the slot and right lowers
			// it, both with wraparound.
			case 21:
				if (++this.m_TargetSpriteIndex > this.m_EnemyCount - 1) {
					this.m_TargetSpriteIndex = 0;
				}
				break;
			case 22:
				if (--this.m_TargetSpriteIndex < 0) {
					this.m_TargetSpriteIndex = (this.m_EnemyCount - 1);
				}
				break;
			case 23:
			case -6:
				// A dead slot only shows a message. Otherwise an idle actor runs to the enemy slot
				// plus JIANGE and starts its attack, and paint ends the action when the attack
				// animation finishes.
				if (((Character) this.m_Fighter.elementAt(m_TargetSpriteIndex	+ this.m_ActorCount)).dead) {
					this.m_TipStr = "无效目标！";
					this.m_ScriptObj.addElement(new String[] { "info",
							this.m_TipStr });
				} else {
					Character mtmpb = (Character) this.m_Fighter.elementAt(this.m_ActionSpriteIndex);
					if (mtmpb.m_CurrentAction == FS_ACTORIDLE) {
						mtmpb.SetDrawPosition(this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 0)] + JIANGE,
								this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 1)] + JIANGE);
						mtmpb.SetState(FS_ACTORATTACK);
						mtmpb.control = false;
						this.m_AttackFrame = -1;
						this.m_FlashFrame = -1;
						this.m_Attacking = true;
					}
				}
				break;
			case -7:
				this.m_State = GS_SELECTACTION;
				this.m_UserFaceAni.SetAnimation(UI_ANI_1);
			}
			break;
		case GS_MAGIC:
			// Skill list phase; with an empty list only cancel works.
			if ((this.m_MagicIndex == -1) && (!this.m_UsingMagic)) {
				if (this.m_ObjectVec.size() == 0) {
					switch (action) {
					case -7:
						this.m_UserFaceAni.SetAnimation(UI_ANI_1);
						this.m_State = GS_SELECTACTION;
						break;
					}
					break;
				}
				switch (action) {
				case -7:
					this.m_UserFaceAni.SetAnimation(UI_ANI_1);
					this.m_State = GS_SELECTACTION;
					break;
				case 23:
				case -6:
					Item tmp = (Item) this.m_ObjectVec.elementAt(this.m_ItemShowIndex
									+ this.m_SmallCursorPos);
					Character fighterm = (Character) this.m_Fighter
							.elementAt(this.m_ActionSpriteIndex);
					// apply[2] is the cost checked against current MP, get(5, 0): a skill costing
					// 30 with 25 MP is refused with a message and the list stays open.
					if (tmp.apply[2] > fighterm.get(5, 0)) {
						this.m_TipStr = "法力值不足！";
						this.m_ScriptObj.addElement(new String[] { "info",
								this.m_TipStr });
					} else {
						// An affordable skill switches to the whole-party panel and preselects a
						// target: kinds 20 and 22 take the first living member with control, kind
						// 24 takes the first living enemy slot, and other kinds keep the current
						// index.
						this.m_MagicIndex = (this.m_ItemShowIndex + this.m_SmallCursorPos);
						this.m_UserFaceAni.SetAnimation(UI_ANI_5);
						for (int i = 0; i < this.m_ActorCount; i++) {
							this.m_ActorHead[i].SetAnimation(UI_ANI_1);
						}
						Item item = (Item) this.m_ObjectVec.elementAt(this.m_MagicIndex);
						if ((item.kind == 20) || (item.kind == 22)) {
							for (int i = 0; i < this.m_ActorCount; i++) {
								Character tmpi = (Character) this.m_Fighter
										.elementAt(i);
								if ((tmpi.control) && (!tmpi.dead)) {
									this.m_TargetSpriteIndex = i;
									break;
								}
							}
						} else if (item.kind == 24) {
							for (int i = this.m_ActorCount; i < this.m_EnemyCount
									+ this.m_ActorCount; i++) {
								Character tmpi = (Character) this.m_Fighter
										.elementAt(i);
								if (!tmpi.dead) {
									this.m_TargetSpriteIndex = (i - this.m_ActorCount);
									break;
								}
							}
						}
					}
					break;
				case 20:
					int tmpheight = 100;
					try {
						tmpheight = this.m_UserFaceAni.getCollidesHeight(
								this.m_UserFaceAni.getSequenceFrame(), 0);
					} catch (Exception e) {
					}
					// lastRow is the last visible row. For example, a 100 px list box gives 5
					// rows and lastRow 4. Going down from row 4 scrolls m_ItemShowIndex
					// instead. If the list box height can't be read, 100 is used.
					int lastRow = tmpheight / NAMEHEIGHT - 1;
					if ((this.m_SmallCursorPos == lastRow)
							&& (this.m_ItemShowIndex + this.m_SmallCursorPos < this.m_ObjectVec
									.size() - 1)) {
						this.m_ItemShowIndex += 1;
					} else {
						if (this.m_ObjectVec.size() > lastRow) {
							this.m_SmallCursorPos += 1;
							this.m_SmallCursorPos = (this.m_SmallCursorPos <= lastRow ? this.m_SmallCursorPos
									: lastRow);
						} else {
							this.m_SmallCursorPos += 1;
							this.m_SmallCursorPos = (this.m_SmallCursorPos > this.m_ObjectVec
									.size() - 1 ? this.m_ObjectVec.size() - 1
									: this.m_SmallCursorPos);
						}
					}
					this.m_InfoY = (-NAMEHEIGHT);
					break;
				case 19:
					// Up moves the cursor unless it is on row 0 with entries hidden above, in
					// which case the page scrolls: with m_ItemShowIndex 3 and the cursor on row 0,
					// up makes m_ItemShowIndex 2.
					if ((this.m_SmallCursorPos != 0) || (this.m_ItemShowIndex <= 0)) {
						this.m_SmallCursorPos -= 1;
						this.m_SmallCursorPos = (this.m_SmallCursorPos < 0 ? 0	: this.m_SmallCursorPos);
					} else {
						this.m_ItemShowIndex -= 1;
					}
					this.m_InfoY = (-NAMEHEIGHT);
				}
			} else if ((this.m_MagicIndex != -1) && (!this.m_UsingMagic)) {
				// Target phase for a chosen skill; cancel goes back to the list and resets the
				// portraits.
				Item tmp = (Item) this.m_ObjectVec.elementAt(this.m_MagicIndex);
				if ((tmp.kind == 20) || (tmp.kind == 22)) {
					switch (action) {
					case 21:
						if (++this.m_TargetSpriteIndex > this.m_ActorCount - 1) {
							this.m_TargetSpriteIndex = 0;
						}
						break;
					case 22:
						if (--this.m_TargetSpriteIndex < 0) {
							this.m_TargetSpriteIndex = (this.m_ActorCount - 1);
						}
						break;
					}
					switch (action) {
					case -7:
						this.m_MagicIndex = -1;
						this.m_UserFaceAni.SetAnimation(UI_ANI_2);
						for (int i = 0; i < this.m_ActorCount; i++) {
							this.m_ActorHead[i].SetAnimation(UI_ANI_0);
						}
						break;
					case 23:
					case -6:
						Character fighterm = (Character) this.m_Fighter
								.elementAt(this.m_ActionSpriteIndex);
						// Confirm charges the cost by passing -apply[2] to set with false, the
						// same form that adds experience on a win. It then starts the cast and
						// loads the effect animation from apply[1], and Process applies the
						// effect.
						fighterm.set(5, 0, -tmp.apply[2], false);
						fighterm.SetState(FS_ACTORMAGIC);
						fighterm.control = false;
						this.m_AttackFrame = -1;
						this.m_FlashFrame = -1;
						this.m_Attacking = true;
						this.m_MagicAni = new Animation(
								"/ani/" + tmp.apply[1] + ".sp2",
								"/ani/"	+ Tool.GetMappingSp2ToPng(String.valueOf(tmp.apply[1])), true);
						this.m_UsingMagic = true;
						break;
					}
				} else if (tmp.kind == 24) {
					switch (action) {
					case 21:
						if (++this.m_TargetSpriteIndex > this.m_EnemyCount - 1) {
							this.m_TargetSpriteIndex = 0;
						}
						break;
					case 22:
						if (--this.m_TargetSpriteIndex < 0) {
							this.m_TargetSpriteIndex = (this.m_EnemyCount - 1);
						}
						break;
					}
					switch (action) {
					case -7:
						this.m_MagicIndex = -1;
						this.m_UserFaceAni.SetAnimation(UI_ANI_2);
						for (int i = 0; i < this.m_ActorCount; i++) {
							this.m_ActorHead[i].SetAnimation(UI_ANI_0);
						}
						break;
					case 23:
					case -6:
						// A kind 24 skill is refused on a dead enemy slot; otherwise the actor,
						// not the target, is charged and casts.
						Character fighterm = (Character) this.m_Fighter
								.elementAt(this.m_TargetSpriteIndex
										+ this.m_ActorCount);
						if (fighterm.dead) {
							this.m_TipStr = "无效目标！";
							this.m_ScriptObj.addElement(new String[] { "info",
									this.m_TipStr });
						} else {
							fighterm = (Character) this.m_Fighter
									.elementAt(this.m_ActionSpriteIndex);
							fighterm.set(5, 0, -tmp.apply[2], false);
							fighterm.SetState(FS_ACTORMAGIC);
							fighterm.control = false;
							this.m_AttackFrame = -1;
							this.m_FlashFrame = -1;
							this.m_Attacking = true;
							this.m_MagicAni = new Animation(
									"/ani/" + tmp.apply[1] + ".sp2",
									"/ani/"	+ Tool.GetMappingSp2ToPng(String.valueOf(tmp.apply[1])), true);
							this.m_UsingMagic = true;
						}
						break;
					}
				} else {
					switch (action) {
					case -7:
						this.m_MagicIndex = -1;
						this.m_UserFaceAni.SetAnimation(UI_ANI_2);
						for (int i = 0; i < this.m_ActorCount; i++) {
							this.m_ActorHead[i].SetAnimation(UI_ANI_0);
						}
						break;
					case 23:
					case -6:
						Character fighterm = (Character) this.m_Fighter
								.elementAt(this.m_ActionSpriteIndex);
						fighterm.set(5, 0, -tmp.apply[2], false);
						fighterm.SetState(FS_ACTORMAGIC);
						fighterm.control = false;
						this.m_AttackFrame = -1;
						this.m_FlashFrame = -1;
						this.m_Attacking = true;
						this.m_MagicAni = new Animation(
								"/ani/"	+ tmp.apply[1] + ".sp2",
								"/ani/"	+ Tool.GetMappingSp2ToPng(String.valueOf(tmp.apply[1])),true);
						this.m_UsingMagic = true;
						break;
					}
				}
			}
			break;
		case GS_ITEM:
			// Item list phase, which follows the skill list but has no cost check; kinds 0 and 2
			// preselect the first living member with control.
			if ((this.m_ItemIndex == -1) && (!this.m_UsingItem)) {
				if (this.m_ObjectVec.size() == 0) {
					switch (action) {
					case -7:
						this.m_UserFaceAni.SetAnimation(UI_ANI_1);
						this.m_State = GS_SELECTACTION;
						break;
					}
					break;
				}
				switch (action) {
				case -7:
					this.m_UserFaceAni.SetAnimation(UI_ANI_1);
					this.m_State = GS_SELECTACTION;
					break;
				case 23:
				case -6:
					this.m_ItemIndex = (this.m_ItemShowIndex + this.m_SmallCursorPos);
					Item item = (Item) this.m_ObjectVec.elementAt(this.m_ItemIndex);
					if ((item.kind == 0) || (item.kind == 2)) {
						for (int i = 0; i < this.m_ActorCount; i++) {
							Character fighteri = (Character) this.m_Fighter
									.elementAt(i);
							if ((fighteri.control) && (!fighteri.dead)) {
								this.m_TargetSpriteIndex = i;
								break;
							}
						}
					}
					this.m_UserFaceAni.SetAnimation(UI_ANI_5);
					for (int i = 0; i < this.m_ActorCount; i++) {
						this.m_ActorHead[i].SetAnimation(UI_ANI_1);
					}
					break;
				case 20:
					int tmpheight = 100;
					try {
						tmpheight = this.m_UserFaceAni.getCollidesHeight(
								this.m_UserFaceAni.getSequenceFrame(), 0);
					} catch (Exception e) {
					}
					// Unlike the skill list, scrolling is tried only when the list has more
					// entries than lastRow.
					int lastRow = tmpheight / NAMEHEIGHT - 1;
					if (this.m_ObjectVec.size() > lastRow) {
						if ((this.m_SmallCursorPos == lastRow)
								&& (this.m_ItemShowIndex + this.m_SmallCursorPos < this.m_ObjectVec
										.size() - 1)) {
							this.m_ItemShowIndex += 1;
						} else {
							this.m_SmallCursorPos += 1;
							this.m_SmallCursorPos = (this.m_SmallCursorPos <= lastRow ? this.m_SmallCursorPos
									: lastRow);
						}
					} else {
						this.m_SmallCursorPos += 1;
						this.m_SmallCursorPos = (this.m_SmallCursorPos > this.m_ObjectVec
								.size() - 1 ? this.m_ObjectVec.size() - 1
								: this.m_SmallCursorPos);
					}
					this.m_InfoY = (-NAMEHEIGHT);
					break;
				case 19:
					if ((this.m_SmallCursorPos != 0) || (this.m_ItemShowIndex <= 0)) {
						this.m_SmallCursorPos -= 1;
						this.m_SmallCursorPos = (this.m_SmallCursorPos < 0 ? 0	: this.m_SmallCursorPos);
					} else {
						this.m_ItemShowIndex -= 1;
					}
					this.m_InfoY = (-NAMEHEIGHT);
				}
			} else if ((this.m_ItemIndex != -1) && (!this.m_UsingItem)) {
				// Target phase for a chosen item: kinds 0 and 2 cycle through party members and
				// kind 4 cycles through enemy slots, both with wraparound.
				Item item = (Item) this.m_ObjectVec.elementAt(this.m_ItemIndex);
				if ((item.kind == 2) || (item.kind == 0)) {
					switch (action) {
					case 21:
						if (--this.m_TargetSpriteIndex < 0) {
							this.m_TargetSpriteIndex = (this.m_ActorCount - 1);
						}
						break;
					case 22:
						if (++this.m_TargetSpriteIndex > this.m_ActorCount - 1) {
							this.m_TargetSpriteIndex = 0;
						}
						break;
					}
				}
				if (item.kind == 4) {
					switch (action) {
					case 21:
						if (++this.m_TargetSpriteIndex > this.m_EnemyCount - 1) {
							this.m_TargetSpriteIndex = 0;
						}
						break;
					case 22:
						if (--this.m_TargetSpriteIndex < 0) {
							this.m_TargetSpriteIndex = (this.m_EnemyCount - 1);
						}
						break;
					}
				}
				switch (action) {
				case -7:
					this.m_ItemIndex = -1;
					this.m_UserFaceAni.SetAnimation(UI_ANI_3);
					for (int i = 0; i < this.m_ActorCount; i++) {
						this.m_ActorHead[i].SetAnimation(UI_ANI_0);
					}
					this.m_ItemShowIndex = 0;
					this.m_SmallCursorPos = 0;
					break;
				case 23:
				case -6:
					Character fighteri = (Character) this.m_Fighter
							.elementAt(this.m_TargetSpriteIndex);
					Character fighterm = (Character) this.m_Fighter
							.elementAt(this.m_ActionSpriteIndex);
					Item tmpi = (Item) this.m_ObjectVec
							.elementAt(this.m_ItemIndex);
					// Checks run in order. Kind 2 works only on a dead member, and every other
					// kind only on a living one. A kind 0 item is refused when its nonzero fields
					// meet full stats: apply[2] alone with HP at max, apply[3] alone with MP at
					// max, or both together with both at max.
					if ((tmpi.kind == 2) && (!fighteri.dead)) {
						this.m_TipStr = "无效目标！";
						this.m_ScriptObj.addElement(new String[] { "info",
								this.m_TipStr });
					} else if ((fighteri.dead) && (tmpi.kind != 2)) {
						this.m_TipStr = "无效目标！";
						this.m_ScriptObj.addElement(new String[] { "info",
								this.m_TipStr });
					} else if ((fighteri.get(3, 0) >= fighteri.get(2, 3)) && (tmpi.apply[2] != 0) && (tmpi.apply[3] == 0) && (tmpi.kind == 0)) {
						this.m_TipStr = "无法使用！";
						this.m_ScriptObj.addElement(new String[] { "info",
								this.m_TipStr });
					} else if ((fighteri.get(5, 0) >= fighteri.get(4, 3))
							&& (tmpi.apply[2] == 0)
							&& (tmpi.apply[3] != 0)
							&& (tmpi.kind == 0)) {
						this.m_TipStr = "无法使用！";
						this.m_ScriptObj.addElement(new String[] { "info",
								this.m_TipStr });
					} else if ((fighteri.get(5, 0) >= fighteri.get(4, 3))
							&& (fighteri.get(3, 0) >= fighteri.get(2, 3))
							&& (tmpi.apply[2] != 0)
							&& (tmpi.apply[3] != 0)
							&& (tmpi.kind == 0)) {
						this.m_TipStr = "无法使用！";
						this.m_ScriptObj.addElement(new String[] { "info",
								this.m_TipStr });
					} else {
						// A valid use consumes one piece at once with Resource.setGoods(index,
						// -1); the effect itself lands later in Process, on the animation's
						// collision frames.
						this.m_UsingItem = true;
						fighterm.control = false;
						this.m_AttackFrame = -1;
						this.m_FlashFrame = -1;
						this.m_Attacking = true;
						this.m_MagicAni = new Animation( "/ani/" + tmpi.apply[1] + ".sp2",	"/ani/"	+ Tool.GetMappingSp2ToPng(String.valueOf(tmpi.apply[1])), true);
						Resource.setGoods(tmpi.index, -1);
					}
					break;
				}
			}
			break;
		case GS_SHOP:
			// Shop list phase. Confirm on entry 0 requests SMS_MONEY and blocks keys until Process
			// handles the result; any other entry opens the quantity popup.
			if (!this.m_SelectedShopItem) {
				switch (action) {
				case -7:
					this.m_UserFaceAni.SetAnimation(UI_ANI_1);
					this.m_State = GS_SELECTACTION;
					break;
				case 23:
				case -6:
					this.m_ItemIndex = (this.m_ItemShowIndex + this.m_SmallCursorPos);
					if (this.m_ItemIndex == 0) {
						this.m_SendSmsIndex = SMS_MONEY;
						this.m_SuccessSendmsg = true;
						m_WaitShopSms = true;
					} else {
						this.m_SelectedShopItem = true;
						this.m_BuyCursorPos = 0;
					}
					break;
				case 20:
					int tmpheight = 100;
					try {
						tmpheight = this.m_UserFaceAni.getCollidesHeight(
								this.m_UserFaceAni.getSequenceFrame(), 0);
					} catch (Exception e) {
					}
					int lastRow = tmpheight / NAMEHEIGHT - 1;
					if ((this.m_SmallCursorPos == lastRow)
							&& (this.m_ItemShowIndex + this.m_SmallCursorPos < this.m_ObjectVec
									.size() - 1)) {
						this.m_ItemShowIndex += 1;
					} else {
						if (this.m_ObjectVec.size() > lastRow) {
							this.m_SmallCursorPos += 1;
							this.m_SmallCursorPos = (this.m_SmallCursorPos <= lastRow ? this.m_SmallCursorPos
									: lastRow);
						} else {
							this.m_SmallCursorPos += 1;
							this.m_SmallCursorPos = (this.m_SmallCursorPos > this.m_ObjectVec
									.size() - 1 ? this.m_ObjectVec.size() - 1
									: this.m_SmallCursorPos);
						}
					}
					break;
				case 19:
					if ((this.m_SmallCursorPos != 0) || (this.m_ItemShowIndex <= 0)) {
						this.m_SmallCursorPos -= 1;
						this.m_SmallCursorPos = (this.m_SmallCursorPos < 0 ? 0	: this.m_SmallCursorPos);
					} else
						this.m_ItemShowIndex -= 1;
					break;
				}
			} else {
				switch (action) {
				case -7:
					this.m_SelectedShopItem = false;
					break;
				case 23:
				case -6:
					Item tmpi = (Item) this.m_ObjectVec.elementAt(this.m_ItemIndex);
					// Prices scale with no discount: an item priced 15 costs 15, 45 or 150 for 1,
					// 3 or 10 pieces.
					int[] price = { tmpi.price, tmpi.price * 3, tmpi.price * 10 };
					int[] count = { 1, 3, 10 };
					// Too little money requests SMS_MONEY instead of buying. If
					// Resource.findGoods(index, 99, false) returns true, the purchase is refused
					// as full; otherwise the money is taken, the pieces are added and the popup
					// closes.
					if (Instance.m_instance.smanager.money < price[this.m_BuyCursorPos]) {
						this.m_SendSmsIndex = SMS_MONEY;
						this.m_SuccessSendmsg = true;
						m_WaitShopSms = true;
					} else if (Resource.findGoods(tmpi.index, 99, false)) {
						this.m_ScriptObj.addElement(new String[] { "info",
								"物品已满！", "30", "1" });
					} else {
						Instance.m_instance.smanager.money -= price[this.m_BuyCursorPos];
						Resource.setGoods(tmpi.index,count[this.m_BuyCursorPos]);
						this.m_SelectedShopItem = false;
					}
					break;
				case 20:
					this.m_BuyCursorPos += 1;
					this.m_BuyCursorPos = (this.m_BuyCursorPos > 2 ? 2 : this.m_BuyCursorPos);
					break;
				case 19:
					this.m_BuyCursorPos -= 1;
					this.m_BuyCursorPos = (this.m_BuyCursorPos < 0 ? 0 : this.m_BuyCursorPos);
					break;
				}
			}
			break;
		}
	}

	/**
	 * No state handles key release.
	 */
	@Override
	public void keyReleased(int keycode) {
		switch (this.m_State) {
		default:
			break;
		}
	}

	/**
	 * Draws a frame: background or flash, fighters, the state's cursors and effects, the bottom
	 * panel, floating numbers and the keypad. It also ends actions: when an attack, skill or item
	 * animation finishes, it decides the next actor, state and panel, so turns advance only while
	 * paint is called.
	 */
	@Override
	public void paint(Graphics g) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// With no flash the baked background is copied; during a flash the current FLASHFRAME
		// entry decides the fill.
		if (this.m_FlashType == -1) {
			g.drawImage(this.m_BackBuffer, 0, 0, 18);
		} else {
			if (FLASHFRAME[this.m_FlashType][this.m_CurFlashFrame] == 0) {
				g.setColor(16777215);
				g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			} else if (FLASHFRAME[this.m_FlashType][this.m_CurFlashFrame] == 1) {
				g.setColor(16711680);
				g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			} else if (FLASHFRAME[this.m_FlashType][this.m_CurFlashFrame] == 2) {
				g.setColor(0);
				g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			} else if (FLASHFRAME[this.m_FlashType][this.m_CurFlashFrame] == -1) {
				g.drawImage(this.m_BackBuffer, 0, 0, 18);
			}
			// The counter is stepped after drawing; when it reaches the row's last index, the
			// flash ends and the counter resets.
			this.m_FlashType = (byte) ((++this.m_CurFlashFrame == FLASHFRAME[this.m_FlashType].length - 1) ? -1	: this.m_FlashType);
			if (this.m_FlashType == -1)
				this.m_CurFlashFrame = 0;
		}
		int charcount = 0;
		int enemycount = 0;
		// draw order: the acting side is drawn first, the other side on top
		int[][] actorOrder = { { 0 }, { 1, 0 }, { 2, 1, 0 } };
		int[][] enemyOrder = { { 0 + this.m_ActorCount },
				{ 0 + this.m_ActorCount, 1 + this.m_ActorCount },
				{ 0 + this.m_ActorCount, 1 + this.m_ActorCount,
						2 + this.m_ActorCount } };
		// Draws each fighter once: actors then enemies during the enemy turn, enemies then actors
		// otherwise, stopping when both order lists are used up. The order lists cover at most
		// three fighters per side.
		while (true) {
			int i;
			if (this.m_EnemyAction) {
				if (charcount < actorOrder[(this.m_ActorCount - 1)].length) {
					i = actorOrder[(this.m_ActorCount - 1)][charcount];
					charcount++;
				} else {
					if (enemycount >= enemyOrder[(this.m_EnemyCount - 1)].length)
						break;
					i = enemyOrder[(this.m_EnemyCount - 1)][enemycount];
					enemycount++;
				}
			} else {
				if (enemycount < enemyOrder[(this.m_EnemyCount - 1)].length) {
					i = enemyOrder[(this.m_EnemyCount - 1)][enemycount];
					enemycount++;
				} else {
					if (charcount >= actorOrder[(this.m_ActorCount - 1)].length)
						break;
					i = actorOrder[(this.m_ActorCount - 1)][charcount];
					charcount++;
				}
			}
			Character mtmp1 = (Character) this.m_Fighter.elementAt(i);
			switch (mtmp1.m_CurrentAction) {
			case FS_ACTORIDLE:
				mtmp1.DrawFighter(g);
				break;
			case FS_ACTORATTACK:
				// DrawFighterOnce returns true when the attack animation ends, and the turn logic
				// below runs on that frame.
				if (mtmp1.DrawFighterOnce(g)) {
					// An enemy attack has ended. The enemy goes home, and the state falls back to
					// GS_LOSE unless a party member lives. The enemy turn goes on while some
					// living enemy still has control; otherwise every living party member regains
					// control for the next round.
					if (mtmp1.ai) {
						mtmp1.SetDrawPosition(this.m_EnemyPos[this.m_EnemyCount - 1][((this.m_ActionSpriteIndex - this.m_ActorCount) * 2 + 0)],
										this.m_EnemyPos[this.m_EnemyCount - 1][((this.m_ActionSpriteIndex - this.m_ActorCount) * 2 + 1)]);
						mtmp1.SetState(FS_ACTORIDLE);
						this.m_EnemyAction = false;
						this.m_Attacking = false;
						this.m_State = GS_LOSE;
						for (int k = 0; k < this.m_ActorCount; k++) {
							Character fighterk = (Character) this.m_Fighter.elementAt(k);
							if (!fighterk.dead)
								this.m_State = GS_SELECTACTOR;
						}
						for (int m = this.m_ActorCount; m < this.m_EnemyCount + this.m_ActorCount; m++) {
							Character fighterm = (Character) this.m_Fighter.elementAt(m);
							if ((fighterm.control) && (!fighterm.dead)	&& (this.m_State != GS_LOSE)) {
								this.m_EnemyAction = true;
								break;
							}
						}
						if (!this.m_EnemyAction) {
							for (int n = 0; n < this.m_ActorCount; n++) {
								Character fighterm = (Character) this.m_Fighter
										.elementAt(n);
								if (!fighterm.dead)
									fighterm.control = true;
							}
						}
					} else {
						// A party attack has ended. The member goes home, and the enemy turn
						// begins only if no living member still has control. The state becomes
						// GS_WIN if every enemy is dead and actor choice otherwise, and at the
						// start of an enemy turn every living enemy regains control.
						mtmp1.SetDrawPosition(
								this.m_ActorPos[this.m_ActorCount - 1][(this.m_ActionSpriteIndex * 2 + 0)],
								this.m_ActorPos[this.m_ActorCount - 1][(this.m_ActionSpriteIndex * 2 + 1)]);
						mtmp1.SetState(FS_ACTORIDLE);
						this.m_State = GS_SELECTACTOR;
						this.m_Attacking = false;
						this.m_EnemyAction = true;
						for (int k = 0; k < this.m_ActorCount; k++) {
							Character fighterk = (Character) this.m_Fighter
									.elementAt(k);
							if ((fighterk.control) && (!fighterk.dead)
									&& (this.m_State != GS_LOSE)) {
								this.m_EnemyAction = false;
								break;
							}
						}
						this.m_State = GS_WIN;
						for (int m = this.m_ActorCount; m < this.m_EnemyCount + this.m_ActorCount; m++) {
							Character fighterm = (Character) this.m_Fighter.elementAt(m);
							if (!fighterm.dead)
								this.m_State = GS_SELECTACTOR;
						}
						if (this.m_EnemyAction) {
							for (int m = this.m_ActorCount; m < this.m_EnemyCount + this.m_ActorCount; m++) {
								Character fighterm = (Character) this.m_Fighter
										.elementAt(m);
								if (!fighterm.dead)
									fighterm.control = true;
							}
						}
					}
					// The next player actor is the first living member with control. The
					// whole-party panel shows during the enemy turn, a win or a loss, and the
					// actor panel shows otherwise.
					for (int n = 0; n < this.m_ActorCount; n++) {
						Character fighterm = (Character) this.m_Fighter
								.elementAt(n);
						if ((fighterm.control) && (!fighterm.dead)) {
							this.m_ActionSpriteIndex = n;
							break;
						}
					}
					this.m_TargetSpriteIndex = 0;
					if ((this.m_EnemyAction)
							|| (this.m_State == GS_LOSE)
							|| (this.m_State == GS_WIN)) {
						this.m_UserFaceAni.SetAnimation(UI_ANI_5);
						for (int m = 0; m < this.m_ActorCount; m++) {
							this.m_ActorHead[m].SetAnimation(UI_ANI_1);
						}
					} else {
						this.m_UserFaceAni.SetAnimation(UI_ANI_0);
						for (int m = 0; m < this.m_ActorCount; m++)
							this.m_ActorHead[m].SetAnimation(UI_ANI_0);
					}
				}
				break;
			case FS_ACTORMAGIC:
				mtmp1.DrawFighter(g);
				break;
			case FS_ACTORHURT:
				// A hurt animation plays once and then returns the fighter to idle.
				if (mtmp1.DrawFighterOnce(g)) {
					mtmp1.SetState(FS_ACTORIDLE);
				}
				break;
			case FS_ACTORDEAD:
				mtmp1.DrawFighter(g);
			}
		}

		// State overlays; the GS_MAGIC and GS_ITEM cases also finish skills and items.
		switch (this.m_State) {
		case GS_SELECTACTOR:
			if (!this.m_EnemyAction) {
				this.m_BigCursor.DrawAnimation(
						g,
						this.m_ActorPos[this.m_ActorCount - 1][(this.m_ActionSpriteIndex * 2 + 0)],
						this.m_ActorPos[this.m_ActorCount - 1][(this.m_ActionSpriteIndex * 2 + 1)]);
			}
			break;
		case GS_ATTACK:
			if ((!this.m_Attacking) && (!this.m_EnemyAction)) {
				this.m_BigCursor.DrawAnimation(
						g,
						this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 0)],
						this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 1)]);

				// The hovered enemy also gets its HP bar, filled with the same percent formula
				// described at ENEMYHPBARWIDTH.
				Character enemy = (Character) this.m_Fighter.elementAt(this.m_TargetSpriteIndex	+ this.m_ActorCount);
				int hp = enemy.get(3, 0);
				int maxhp = enemy.get(2, 3);
				this.m_BigCursor.DrawAnimation(
						g,
						this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 0)],
						this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 1)]);
				g.setColor(0);
				g.drawRect(this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 0)] - ENEMYHPBARWIDTH / 2 - 1,
						this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 1)] + 35,
						ENEMYHPBARWIDTH + 1, ENEMYHPBARHEIGHT + 1);
				g.setColor(65280);
				g.fillRect(this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 0)] - ENEMYHPBARWIDTH / 2,
						this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 1)] + 36,
						hp * 100 / maxhp * ENEMYHPBARWIDTH / 100, ENEMYHPBARHEIGHT);
			}
			break;
		case GS_MAGIC:
			int x;
			int y;
			// Skill targeting: the cursor marks the chosen party member for kinds 20 and 22, every
			// living member for 21, 23 and 26, one enemy with its HP bar for 24, and every living
			// enemy with HP bars for 25 and 27.
			if ((this.m_MagicIndex != -1) && (!this.m_EnemyAction)&& (!this.m_UsingMagic)) {
				Item tmp = (Item) this.m_ObjectVec.elementAt(this.m_MagicIndex);
				if (tmp.kind == 20) {
					x = this.m_ActorPos[this.m_ActorCount	- 1][(this.m_TargetSpriteIndex * 2 + 0)];
					y = this.m_ActorPos[this.m_ActorCount	- 1][(this.m_TargetSpriteIndex * 2 + 1)];
					this.m_BigCursor.DrawAnimation(g, x, y);
				} else if (tmp.kind == 22) {
					x = this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 0)];
					y = this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 1)];
					this.m_BigCursor.DrawAnimation(g, x, y);
				} else if ((tmp.kind == 21) || (tmp.kind == 23) || (tmp.kind == 26)) {
					for (int k = 0; k < this.m_ActorCount; k++) {
						Character fighterk = (Character) this.m_Fighter
								.elementAt(k);
						if (!fighterk.dead) {
							this.m_BigCursor.DrawAnimation(
									g,
									this.m_ActorPos[this.m_ActorCount - 1][(k * 2 + 0)],
									this.m_ActorPos[this.m_ActorCount - 1][(k * 2 + 1)]);
						}
					}
				} else if (tmp.kind == 24) {
					Character fighterk = (Character) this.m_Fighter
							.elementAt(this.m_TargetSpriteIndex + this.m_ActorCount);
					int hp = fighterk.get(3, 0);
					int maxhp = fighterk.get(2, 3);
					x = this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 0)];
					y = this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 1)];
					this.m_BigCursor.DrawAnimation(g, x, y);
					g.setColor(0);
					g.drawRect(x - ENEMYHPBARWIDTH / 2 - 1, y + 35, ENEMYHPBARWIDTH + 1, ENEMYHPBARHEIGHT + 1);
					g.setColor(65280);
					g.fillRect(x - ENEMYHPBARWIDTH / 2, y + 36, hp * 100 / maxhp * ENEMYHPBARWIDTH / 100, ENEMYHPBARHEIGHT);
				} else if ((tmp.kind == 25) || (tmp.kind == 27)) {
					for (int k = 0; k < this.m_EnemyCount; k++) {
						Character fighterk = (Character) this.m_Fighter
								.elementAt(this.m_ActorCount + k);
						if (!fighterk.dead) {
							int hp = fighterk.get(3, 0);
							int maxhp = fighterk.get(2, 3);
							x = this.m_EnemyPos[this.m_EnemyCount - 1][(k * 2 + 0)];
							y = this.m_EnemyPos[this.m_EnemyCount - 1][(k * 2 + 1)];
							this.m_BigCursor.DrawAnimation(g, x, y);
							g.setColor(0);
							g.drawRect(x - ENEMYHPBARWIDTH / 2 - 1, y + 35, ENEMYHPBARWIDTH + 1, ENEMYHPBARHEIGHT + 1);
							g.setColor(65280);
							g.fillRect(x - ENEMYHPBARWIDTH / 2, y + 36, hp * 100 / maxhp * ENEMYHPBARWIDTH / 100, ENEMYHPBARHEIGHT);
						}
					}
				}
			} else if ((this.m_MagicIndex != -1) && (this.m_UsingMagic)
					&& (this.m_MagicAni != null)) {
				// Skill casting: paintOnce draws the effect at the given x,y pairs and returns
				// true on its last frame, which ends the action.
				boolean finish_check = false;
				Character mtmp = (Character) this.m_Fighter.elementAt(this.m_ActionSpriteIndex);
				// Enemy casters: kinds 20 and 22 play at the target's enemy slot, found by
				// subtracting m_ActorCount from the full index; 21, 23 and 25 play at the screen
				// centre; 26 on every enemy slot; 27 on every party slot; 24 on the chosen member.
				if (mtmp.ai) {
					Item item = Resource.getItem(this.m_MagicIndex);
					switch (item.kind) {
					case 20:
					case 22:
						if (this.m_MagicAni.paintOnce(g,
										new int[] {
												this.m_EnemyPos[this.m_EnemyCount - 1][((this.m_TargetSpriteIndex - this.m_ActorCount) * 2 + 0)],
												this.m_EnemyPos[this.m_EnemyCount - 1][((this.m_TargetSpriteIndex - this.m_ActorCount) * 2 + 1)] }))
							finish_check = true;
						break;
					case 21:
					case 23:
					case 25:
						if (this.m_MagicAni.paintOnce(g, new int[] {
								Info.SCREEN_WIDTH >> 1,
								Info.SCREEN_HEIGHT >> 1 }))
							finish_check = true;
						break;
					case 26:
						// Points holds the first m_EnemyCount pairs of the position row; with two
						// enemies it is {255, 105, 185, 130}.
						int[] Points = new int[this.m_EnemyCount * 2];
						for (int i = 0; i < Points.length; i += 2) {
							Points[(i + 0)] = this.m_EnemyPos[this.m_EnemyCount - 1][(i + 0)];
							Points[(i + 1)] = this.m_EnemyPos[this.m_EnemyCount - 1][(i + 1)];
						}
						if (this.m_MagicAni.paintOnce(g, Points))
							finish_check = true;
						break;
					case 27:
						Points = new int[this.m_ActorCount * 2];
						for (int i = 0; i < Points.length; i += 2) {
							Points[(i + 0)] = this.m_ActorPos[this.m_ActorCount - 1][(i + 0)];
							Points[(i + 1)] = this.m_ActorPos[this.m_ActorCount - 1][(i + 1)];
						}
						if (this.m_MagicAni.paintOnce(g, Points))
							finish_check = true;
						break;
					case 24:
						if (this.m_MagicAni.paintOnce(g,
										new int[] {
												this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 0)],
												this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 1)] }))
							finish_check = true;
						break;
					}
					// An enemy skill ends with the same turn logic as an enemy attack.
					if (finish_check) {
						mtmp.SetState(FS_ACTORIDLE);
						this.m_State = GS_SELECTACTOR;
						this.m_MagicIndex = -1;
						this.m_UsingMagic = false;
						this.m_Attacking = false;
						this.m_EnemyAction = false;
						this.m_State = GS_LOSE;
						for (int k = 0; k < this.m_ActorCount; k++) {
							Character fighterk = (Character) this.m_Fighter
									.elementAt(k);
							if (!fighterk.dead)
								this.m_State = GS_SELECTACTOR;
						}
						for (int m = this.m_ActorCount; m < this.m_EnemyCount + this.m_ActorCount; m++) {
							Character fighterm = (Character) this.m_Fighter
									.elementAt(m);
							if ((fighterm.control) && (!fighterm.dead) && (this.m_State != GS_LOSE)) {
								this.m_EnemyAction = true;
								break;
							}
						}
						if (!this.m_EnemyAction) {
							for (int n = 0; n < this.m_ActorCount; n++) {
								Character fighterm = (Character) this.m_Fighter.elementAt(n);
								if (!fighterm.dead)
									fighterm.control = true;
							}
						}
					}
				} else {
					// Party casters mirror the placement: kinds 20 and 22 play at the chosen
					// member, 21, 23 and 25 at the centre, 26 on the party, 27 on every enemy, and
					// 24 on the chosen enemy slot.
					Item item = (Item) this.m_ObjectVec
							.elementAt(this.m_MagicIndex);
					switch (item.kind) {
					case 20:
					case 22:
						if (this.m_MagicAni
								.paintOnce(
										g,
										new int[] {
												this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 0)],
												this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 1)] }))
							finish_check = true;
						break;
					case 21:
					case 23:
					case 25:
						if (this.m_MagicAni.paintOnce(g, new int[] {
								Info.SCREEN_WIDTH >> 1,
								Info.SCREEN_HEIGHT >> 1 }))
							finish_check = true;
						break;
					case 26:
						int[] Points = new int[this.m_ActorCount * 2];
						for (int i = 0; i < Points.length; i += 2) {
							Points[(i + 0)] = this.m_ActorPos[this.m_ActorCount - 1][(i + 0)];
							Points[(i + 1)] = this.m_ActorPos[this.m_ActorCount - 1][(i + 1)];
						}
						if (this.m_MagicAni.paintOnce(g, Points))
							finish_check = true;
						break;
					case 27:
						Points = new int[this.m_EnemyCount * 2];
						for (int i = 0; i < Points.length; i += 2) {
							Points[(i + 0)] = this.m_EnemyPos[this.m_EnemyCount - 1][(i + 0)];
							Points[(i + 1)] = this.m_EnemyPos[this.m_EnemyCount - 1][(i + 1)];
						}
						if (this.m_MagicAni.paintOnce(g, Points))
							finish_check = true;
						break;
					case 24:
						if (this.m_MagicAni.paintOnce(g,
										new int[] {
												this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 0)],
												this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 1)] }))
							finish_check = true;
						break;
					}
					// A party skill ends like a party attack: the enemy turn starts once no living
					// member has control, and the state becomes GS_WIN when no enemy lives.
					if (finish_check) {
						mtmp.SetState(FS_ACTORIDLE);
						this.m_State = GS_SELECTACTOR;
						this.m_MagicIndex = -1;
						this.m_UsingMagic = false;
						this.m_Attacking = false;
						this.m_EnemyAction = true;
						for (int k = 0; k < this.m_ActorCount; k++) {
							Character fighterk = (Character) this.m_Fighter.elementAt(k);
							if ((fighterk.control) && (!fighterk.dead) && (this.m_State != GS_LOSE)) {
								this.m_EnemyAction = false;
								break;
							}
						}
						this.m_State = GS_WIN;
						for (int m = this.m_ActorCount; m < this.m_EnemyCount + this.m_ActorCount; m++) {
							Character fighterm = (Character) this.m_Fighter
									.elementAt(m);
							if (!fighterm.dead)
								this.m_State = GS_SELECTACTOR;
						}
						if (this.m_EnemyAction) {
							for (int m = this.m_ActorCount; m < this.m_EnemyCount + this.m_ActorCount; m++) {
								Character fighterm = (Character) this.m_Fighter.elementAt(m);
								if (!fighterm.dead)
									fighterm.control = true;
							}
						}
					}
				}
				// Shared close for both sides: the next actor, panel and portraits are set, then
				// the effect animation is released and nulled, so the next skill must create a new
				// one.
				if (finish_check) {
					for (int k = 0; k < this.m_ActorCount; k++) {
						Character fighterk = (Character) this.m_Fighter
								.elementAt(k);
						if ((fighterk.control) && (!fighterk.dead)) {
							this.m_ActionSpriteIndex = k;
							break;
						}
					}
					this.m_TargetSpriteIndex = 0;
					if ((this.m_EnemyAction) || (this.m_State == GS_LOSE)
							|| (this.m_State == GS_WIN)) {
						this.m_UserFaceAni.SetAnimation(UI_ANI_5);
						for (int m = 0; m < this.m_ActorCount; m++) {
							this.m_ActorHead[m].SetAnimation(UI_ANI_1);
						}
					} else {
						this.m_UserFaceAni.SetAnimation(UI_ANI_0);
						for (int m = 0; m < this.m_ActorCount; m++) {
							this.m_ActorHead[m].SetAnimation(UI_ANI_0);
						}
					}
					this.m_MagicAni.Release();
					this.m_MagicAni = null;
				}
			}
			break;
		case GS_ITEM:
			// Item targeting: cursors over the chosen member for kinds 0 and 2, over every member
			// for 1, 3 and 6, over one enemy slot for 4, and over every enemy slot for 5 and 7.
			if ((this.m_ItemIndex != -1) && (!this.m_EnemyAction)&& (!this.m_UsingItem)) {
				Item tmp = (Item) this.m_ObjectVec.elementAt(this.m_ItemIndex);
				if (tmp.kind == 0) {
					x = this.m_ActorPos[this.m_ActorCount	- 1][(this.m_TargetSpriteIndex * 2 + 0)];
					y = this.m_ActorPos[this.m_ActorCount	- 1][(this.m_TargetSpriteIndex * 2 + 1)];
					this.m_BigCursor.DrawAnimation(g, x, y);
				} else if (tmp.kind == 2) {
					x = this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 0)];
					y = this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 1)];
					this.m_BigCursor.DrawAnimation(g, x, y);
				} else if ((tmp.kind == 1) || (tmp.kind == 3) || (tmp.kind == 6)) {
					for (int k = 0; k < this.m_ActorCount; k++) {
						this.m_BigCursor.DrawAnimation(g,
								this.m_ActorPos[this.m_ActorCount - 1][(k * 2 + 0)],
								this.m_ActorPos[this.m_ActorCount - 1][(k * 2 + 1)]);
					}
				} else if (tmp.kind == 4) {
					this.m_BigCursor.DrawAnimation(g,
							this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 0)],
							this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 1)]);
				} else if ((tmp.kind == 5) || (tmp.kind == 7)) {
					for (int k = 0; k < this.m_EnemyCount; k++) {
						this.m_BigCursor.DrawAnimation(g,
								this.m_EnemyPos[this.m_EnemyCount - 1][(k * 2 + 0)],
								this.m_EnemyPos[this.m_EnemyCount - 1][(k * 2 + 1)]);
					}
				}
			}
			// Item effect: paintOnce plays it at the target, at the screen centre or on each slot,
			// depending on the kind.
			if ((this.m_ItemIndex != -1) && (!this.m_EnemyAction)
					&& (this.m_UsingItem) && (this.m_MagicAni != null)) {
				Item tmp = (Item) this.m_ObjectVec
						.elementAt(this.m_ItemIndex);
				boolean finish_check = false;
				switch (tmp.kind) {
				case 0:
					if (this.m_MagicAni
							.paintOnce(
									g,
									new int[] {
											this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 0)],
											this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 1)] }))
						finish_check = true;
					break;
				case 2:
					if (this.m_MagicAni
							.paintOnce(
									g,
									new int[] {
											this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 0)],
											this.m_ActorPos[this.m_ActorCount - 1][(this.m_TargetSpriteIndex * 2 + 1)] }))
						finish_check = true;
					break;
				case 1:
				case 3:
				case 5:
					if (this.m_MagicAni.paintOnce(g, new int[] {
							Info.SCREEN_WIDTH >> 1, Info.SCREEN_HEIGHT >> 1 }))
						finish_check = true;
					break;
				case 6:
					int[] Points = new int[this.m_ActorCount * 2];
					for (int i = 0; i < Points.length; i += 2) {
						Points[(i + 0)] = this.m_ActorPos[this.m_ActorCount - 1][(i + 0)];
						Points[(i + 1)] = this.m_ActorPos[this.m_ActorCount - 1][(i + 1)];
					}
					if (this.m_MagicAni.paintOnce(g, Points))
						finish_check = true;
					break;
				case 7:
					Points = new int[this.m_EnemyCount * 2];
					for (int i = 0; i < Points.length; i += 2) {
						Points[(i + 0)] = this.m_EnemyPos[this.m_EnemyCount - 1][(i + 0)];
						Points[(i + 1)] = this.m_EnemyPos[this.m_EnemyCount - 1][(i + 1)];
					}
					if (this.m_MagicAni.paintOnce(g, Points))
						finish_check = true;
					break;
				case 4:
					if (this.m_MagicAni
							.paintOnce(
									g,
									new int[] {
											this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 0)],
											this.m_EnemyPos[this.m_EnemyCount - 1][(this.m_TargetSpriteIndex * 2 + 1)] }))
						finish_check = true;
					break;
				default:
					break;
				}
				// An item ends the member's turn: the enemy turn starts if no living member has
				// control, the next actor and panel are set, and the effect animation is released.
				if (finish_check) {
					this.m_State = GS_SELECTACTOR;
					this.m_ItemIndex = -1;
					this.m_UsingItem = false;
					this.m_Attacking = false;
					this.m_EnemyAction = true;
					for (int k = 0; k < this.m_ActorCount; k++) {
						Character fighterk = (Character) this.m_Fighter.elementAt(k);
						if ((fighterk.control) && (!fighterk.dead) && (this.m_State != GS_LOSE)) {
							this.m_EnemyAction = false;
							break;
						}
					}
					if (this.m_EnemyAction) {
						for (int m = this.m_ActorCount; m < this.m_EnemyCount + this.m_ActorCount; m++) {
							Character fighterm = (Character) this.m_Fighter.elementAt(m);
							if (!fighterm.dead)
								fighterm.control = true;
						}
					}
					for (int k = 0; k < this.m_ActorCount; k++) {
						Character fighterk = (Character) this.m_Fighter.elementAt(k);
						if ((fighterk.control) && (!fighterk.dead)) {
							this.m_ActionSpriteIndex = k;
							break;
						}
					}
					this.m_TargetSpriteIndex = 0;
					if ((this.m_EnemyAction)) {
						this.m_UserFaceAni.SetAnimation(UI_ANI_5);
						for (int m = 0; m < this.m_ActorCount; m++) {
							this.m_ActorHead[m].SetAnimation(UI_ANI_1);
						}
					} else {
						this.m_UserFaceAni.SetAnimation(UI_ANI_0);
						for (int m = 0; m < this.m_ActorCount; m++) {
							this.m_ActorHead[m].SetAnimation(UI_ANI_0);
						}
					}
					this.m_MagicAni.Release();
					this.m_MagicAni = null;
				}
			}
			break;
		case GS_LOSE:
			// With m_FailToEnd set, the revive SMS is requested once, and Process handles its
			// result. Otherwise the fight exits with result 0, queued once: m_FightWin is still
			// set, as no win was paid.
			if (this.m_FailToEnd) {
				if (!this.m_SuccessSendmsg) {
					this.m_SendSmsIndex = SMS_REBORN;
					this.m_SuccessSendmsg = true;
				}
			} else if (this.m_FightWin) {
				this.m_FightWin = false;
				Instance.m_instance.smanager.result = 0;
				this.m_ScriptObj.addElement(new String[] { "ExitFight" });
			}
			break;
		}

		// Bottom panel. In panels 0 to 4 every element comes from reference points of
		// m_UserFaceAni's current frame: portrait at 0, HP and MP boards and bars at 1 and 2, HP
		// and MP numbers at 3 and 4, and the title at 5.
		this.m_UserFaceAni.DrawAnimation(g, this.m_UIReferencePosX,
				this.m_UIReferencePosY);
		// In panels 0 to 4 these stay 0 during the enemy turn, so the bars are drawn with zero
		// width.
		int maxhp = 0;
		int hp = 0;
		int maxmp = 0;
		int mp = 0;
		int hpBarWidth = 0;
		int mpBarWidth = 0;
		switch (this.m_UserFaceAni.getCurrentAni()) {
		case UI_ANI_0:
			Character mtmp = (Character) this.m_Fighter.elementAt(this.m_ActionSpriteIndex);
			if (!this.m_EnemyAction) {
				maxhp = mtmp.get(2, 3);
				hp = mtmp.get(3, 0);
				maxmp = mtmp.get(4, 3);
				mp = mtmp.get(5, 0);
				// Bar width is the HP percent of the bar image: 120 of 200 HP on a 60 px bar gives
				// 120 * 100 / 200 = 60, then 60 * 60 / 100 = 36 px. Max HP and MP must be above 0
				// here.
				hpBarWidth = hp * 100 / maxhp * this.m_HpBar.getWidth() / 100;
				mpBarWidth = mp * 100 / maxmp * this.m_MpBar.getWidth() / 100;
			}
			this.m_ActorHead[this.m_ActionSpriteIndex].DrawAnimation(
					g,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(),
							0),
					this.m_UIReferencePosY
					+ this.m_UserFaceAni.getFrameRefrencePointY(
							this.m_UserFaceAni.getSequenceFrame(),
							0));
			g.drawImage(
					this.m_HpMpBoard,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 1),
									18);
			g.drawImage(
					this.m_HpMpBoard,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									18);
			// The bar image is drawn whole but clipped to the computed width, so only the filled
			// part shows.
			g.setClip(
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 1),
									hpBarWidth, this.m_HpBar.getHeight());
			g.drawImage(
					this.m_HpBar,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 1),
									18);
			g.setClip(
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									mpBarWidth, this.m_MpBar.getHeight());
			g.drawImage(
					this.m_MpBar,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									18);

			// The digit width is the number image width / 13, so the sheet is treated as 13 equal
			// cells.
			Tool.DrawMinMaxNumber(
					g,
					this.m_HpMpNumber,
					hp,
					maxhp,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 3),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 3),
									this.m_HpMpNumber.getWidth() / 13,
									this.m_HpMpNumber.getHeight());
			Tool.DrawMinMaxNumber(
					g,
					this.m_HpMpNumber,
					mp,
					maxmp,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 4),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 4),
									this.m_HpMpNumber.getWidth() / 13,
									this.m_HpMpNumber.getHeight());
			// The clip is reset to the full screen before the title, since the bar clips are still
			// in force.
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(TITLECOLOR);
			g.drawString(
					this.m_TitleText,
					this.m_UIReferencePosX	+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(),5),
							this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 5)	- Manager.deffonth / 2, 17);
			break;
		case UI_ANI_1:
			mtmp = (Character) this.m_Fighter.elementAt(this.m_ActionSpriteIndex);
			if (!this.m_EnemyAction) {
				maxhp = mtmp.get(2, 3);
				hp = mtmp.get(3, 0);
				maxmp = mtmp.get(4, 3);
				mp = mtmp.get(5, 0);
				hpBarWidth = hp * 100 / maxhp * this.m_HpBar.getWidth() / 100;
				mpBarWidth = mp * 100 / maxmp * this.m_MpBar.getWidth() / 100;
			}
			this.m_ActorHead[this.m_ActionSpriteIndex].DrawAnimation(
					g,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(),
							0),
					this.m_UIReferencePosY
					+ this.m_UserFaceAni.getFrameRefrencePointY(
							this.m_UserFaceAni.getSequenceFrame(),
							0));
			g.drawImage(
					this.m_HpMpBoard,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 1),
									18);
			g.drawImage(
					this.m_HpMpBoard,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									18);
			g.setClip(this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(	this.m_UserFaceAni.getSequenceFrame(), 1),
					hpBarWidth, this.m_HpBar.getHeight());
			g.drawImage(
					this.m_HpBar,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(	this.m_UserFaceAni.getSequenceFrame(), 1),
									18);
			g.setClip(this.m_UIReferencePosX+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY+ this.m_UserFaceAni.getFrameRefrencePointY(	this.m_UserFaceAni.getSequenceFrame(), 2),
							mpBarWidth, this.m_MpBar.getHeight());
			g.drawImage(
					this.m_MpBar,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									18);
			Tool.DrawMinMaxNumber(
					g,
					this.m_HpMpNumber,
					hp,
					maxhp,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 3),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 3),
									this.m_HpMpNumber.getWidth() / 13,
									this.m_HpMpNumber.getHeight());
			Tool.DrawMinMaxNumber(
					g,
					this.m_HpMpNumber,
					mp,
					maxmp,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 4),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 4),
									this.m_HpMpNumber.getWidth() / 13,
									this.m_HpMpNumber.getHeight());
			// Panel 1 adds the big cursor at reference point m_CurAction + 6, points 6 to 10 being
			// the five buttons, and shows the button's label instead of m_TitleText.
			this.m_BigCursor.DrawAnimation(
					g,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(),
							this.m_CurAction + 6),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(),
									this.m_CurAction + 6));
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(TITLECOLOR);
			g.drawString(
					select_name[this.m_CurAction],
					this.m_UIReferencePosX	+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(),5),
							this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 5)	- Manager.deffonth / 2, 17);
			break;
		case UI_ANI_2:
			mtmp = (Character) this.m_Fighter.elementAt(this.m_ActionSpriteIndex);
			if (!this.m_EnemyAction) {
				maxhp = mtmp.get(2, 3);
				hp = mtmp.get(3, 0);
				maxmp = mtmp.get(4, 3);
				mp = mtmp.get(5, 0);
				hpBarWidth = hp * 100 / maxhp * this.m_HpBar.getWidth() / 100;
				mpBarWidth = mp * 100 / maxmp * this.m_MpBar.getWidth() / 100;
			}
			this.m_ActorHead[this.m_ActionSpriteIndex].DrawAnimation(
					g,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(),
							0),
					this.m_UIReferencePosY
					+ this.m_UserFaceAni.getFrameRefrencePointY(
							this.m_UserFaceAni.getSequenceFrame(),
							0));
			g.drawImage(
					this.m_HpMpBoard,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 1),
									18);
			g.drawImage(
					this.m_HpMpBoard,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									18);
			g.setClip(this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 1),
									hpBarWidth, this.m_HpBar.getHeight());
			g.drawImage(
					this.m_HpBar,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 1),
									18);
			g.setClip(this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									mpBarWidth, this.m_MpBar.getHeight());
			g.drawImage(
					this.m_MpBar,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									18);
			Tool.DrawMinMaxNumber(
					g,
					this.m_HpMpNumber,
					hp,
					maxhp,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 3),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 3),
									this.m_HpMpNumber.getWidth() / 13,
									this.m_HpMpNumber.getHeight());
			Tool.DrawMinMaxNumber(
					g,
					this.m_HpMpNumber,
					mp,
					maxmp,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 4),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 4),
									this.m_HpMpNumber.getWidth() / 13,
									this.m_HpMpNumber.getHeight());
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(TITLECOLOR);
			g.drawString(this.m_TitleText, this.m_UIReferencePosX + this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(),5),
						this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 5)- Manager.deffonth / 2, 17);
			// Skill list: up and down arrows at reference points 6 and 7, rows in collision box 0
			// and the description in box 1. Each row shows the name and apply[2], the MP cost.
			if (this.m_ObjectVec.size() != 0) {
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				if (this.m_ItemShowIndex > 0) {
					g.drawImage(this.m_AboveArrow,	this.m_UIReferencePosX	+ this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 6),
									this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 6), 9);
				}
				// The down arrow shows while the selection is not the last entry and the list is
				// longer than one page.
				if ((this.m_ItemShowIndex + this.m_SmallCursorPos < this.m_ObjectVec.size() - 1)
						&& (this.m_ObjectVec.size() > this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0) / NAMEHEIGHT)) {
					g.drawImage(this.m_BelowArrow,
							this.m_UIReferencePosX	+ this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 7),
							this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 7), 9);
				}
				int itemsx = this.m_UIReferencePosX	+ this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 0);
				int itemsy = this.m_UIReferencePosY	+ this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0);
				int itemsw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 0);
				int itemsh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0);
				// Rows per page is the box height / NAMEHEIGHT; a 100 px box shows 5.
				int itemspagenum = itemsh / NAMEHEIGHT;
				g.setColor(TITLECOLOR);
				g.setClip(itemsx, itemsy, itemsw, itemsh);
				for (int i = this.m_ItemShowIndex; (i < this.m_ItemShowIndex + itemspagenum)
						&& (i < this.m_ObjectVec.size()); i++) {
					g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
					Tool.drawString(g, ((Item) this.m_ObjectVec.elementAt(i)).name,	itemsx, itemsy);
					g.drawString(String.valueOf(((Item) this.m_ObjectVec.elementAt(i)).apply[2]), itemsx + itemsw, itemsy, 20);
					itemsy += NAMEHEIGHT;
				}
				itemsy = this.m_UIReferencePosY	+ this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0);
				// The small cursor sits on row m_SmallCursorPos of the box, measured from the box
				// top whatever the scroll position.
				this.m_SmallCursor.DrawAnimation(g, itemsx,	itemsy + this.m_SmallCursorPos * NAMEHEIGHT);
				itemsx = this.m_UIReferencePosX	+ this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 1);
				itemsy = this.m_UIReferencePosY	+ this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 1);
				itemsw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 1);
				itemsh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 1);
				// The description wraps at charnum characters per line, the box width divided by
				// the font width.
				int charnum = itemsw / Manager.deffontw;
				String info = ((Item) this.m_ObjectVec.elementAt(this.m_ItemShowIndex + this.m_SmallCursorPos)).info;
				if (info != null) {
					int desinfoh = 0;
					// Its height is the line count rounded up, times NAMEHEIGHT: 25 characters at
					// 10 per line give 3 lines, 60 px.
					if (info.length() % charnum == 0)
						desinfoh = info.length() / charnum * NAMEHEIGHT;
					else {
						desinfoh = (info.length() / charnum + 1) * NAMEHEIGHT;
					}
					// scroll the description when it does not fit
					if (desinfoh > itemsh) {
						// The offset climbs 1 px a frame from -NAMEHEIGHT and restarts once it
						// passes desinfoh - itemsh + NAMEHEIGHT; with 60 px of text in a 40 px box
						// it restarts after passing 40. Text that fits stays at offset 0.
						if (this.m_InfoY++ > desinfoh - itemsh + NAMEHEIGHT) {
							this.m_InfoY = (-NAMEHEIGHT);
						}
					} else
						this.m_InfoY = 0;
					g.setColor(TITLECOLOR);
					g.setClip(itemsx, itemsy, itemsw, itemsh);
					for (int i = 0; i < info.length(); i++) {
						g.drawChar(info.charAt(i),
								itemsx + i % charnum * Manager.deffontw, itemsy
								+ i / charnum * Manager.deffonth
								- this.m_InfoY, 18);
					}
				}
			}
			break;
		case UI_ANI_3:
			mtmp = (Character) this.m_Fighter.elementAt(this.m_ActionSpriteIndex);
			if (!this.m_EnemyAction) {
				maxhp = mtmp.get(2, 3);
				hp = mtmp.get(3, 0);
				maxmp = mtmp.get(4, 3);
				mp = mtmp.get(5, 0);
				hpBarWidth = hp * 100 / maxhp * this.m_HpBar.getWidth() / 100;
				mpBarWidth = mp * 100 / maxmp * this.m_MpBar.getWidth() / 100;
			}
			this.m_ActorHead[this.m_ActionSpriteIndex].DrawAnimation(
					g,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(),
							0),
					this.m_UIReferencePosY
					+ this.m_UserFaceAni.getFrameRefrencePointY(
							this.m_UserFaceAni.getSequenceFrame(),
							0));
			g.drawImage(
					this.m_HpMpBoard,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 1),
									18);
			g.drawImage(
					this.m_HpMpBoard,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									18);
			g.setClip(this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 1),
									hpBarWidth, this.m_HpBar.getHeight());
			g.drawImage(
					this.m_HpBar,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 1),
									18);
			g.setClip(this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									mpBarWidth, this.m_MpBar.getHeight());
			g.drawImage(
					this.m_MpBar,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									18);
			Tool.DrawMinMaxNumber(
					g,
					this.m_HpMpNumber,
					hp,
					maxhp,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 3),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 3),
									this.m_HpMpNumber.getWidth() / 13,
									this.m_HpMpNumber.getHeight());
			Tool.DrawMinMaxNumber(
					g,
					this.m_HpMpNumber,
					mp,
					maxmp,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 4),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 4),
									this.m_HpMpNumber.getWidth() / 13,
									this.m_HpMpNumber.getHeight());
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(TITLECOLOR);
			g.drawString(
					this.m_TitleText,
					this.m_UIReferencePosX	+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(),5),
							this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 5)	- Manager.deffonth / 2, 17);
			// The item list is drawn like the skill list, but each row shows the count owned.
			if (this.m_ObjectVec.size() != 0) {
				int itemsx = this.m_UIReferencePosX	+ this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 0);
				int itemsy = this.m_UIReferencePosY	+ this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0);
				int itemsw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 0);
				int itemsh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0);
				int itemspagenum = itemsh / NAMEHEIGHT;
				g.setColor(TITLECOLOR);
				g.setClip(itemsx, itemsy, itemsw, itemsh);
				for (int i = this.m_ItemShowIndex; (i < this.m_ItemShowIndex + itemspagenum)
						&& (i < this.m_ObjectVec.size()); i++) {
					g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
					Tool.drawString(g, ((Item) this.m_ObjectVec.elementAt(i)).name,itemsx, itemsy);
					g.drawString(String.valueOf(((Item) this.m_ObjectVec.elementAt(i)).count), itemsx + itemsw, itemsy, 20);
					itemsy += NAMEHEIGHT;
				}
				itemsy = this.m_UIReferencePosY	+ this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 0);
				this.m_SmallCursor.DrawAnimation(g, itemsx,	itemsy + this.m_SmallCursorPos * NAMEHEIGHT);
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				if (this.m_ItemShowIndex > 0) {
					g.drawImage(this.m_AboveArrow,
							this.m_UIReferencePosX	+ this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 6),
							this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 6), 9);
				}
				if ((this.m_ItemShowIndex + this.m_SmallCursorPos < this.m_ObjectVec.size() - 1)
						&& (this.m_ObjectVec.size() > this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 0) / NAMEHEIGHT)) {
					g.drawImage(this.m_BelowArrow,
							this.m_UIReferencePosX	+ this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 7),
							this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 7), 9);
				}
				itemsx = this.m_UIReferencePosX + this.m_UserFaceAni.getCollidesX(this.m_UserFaceAni.getSequenceFrame(), 1);
				itemsy = this.m_UIReferencePosY + this.m_UserFaceAni.getCollidesY(this.m_UserFaceAni.getSequenceFrame(), 1);
				itemsw = this.m_UserFaceAni.getCollidesWidth(this.m_UserFaceAni.getSequenceFrame(), 1);
				itemsh = this.m_UserFaceAni.getCollidesHeight(this.m_UserFaceAni.getSequenceFrame(), 1);
				int charnum = itemsw / Manager.deffontw;
				String info = ((Item) this.m_ObjectVec.elementAt(this.m_ItemShowIndex + this.m_SmallCursorPos)).info;
				if (info != null) {
					int desinfoh = 0;
					if (info.length() % charnum == 0)
						desinfoh = info.length() / charnum * NAMEHEIGHT;
					else {
						desinfoh = (info.length() / charnum + 1) * NAMEHEIGHT;
					}
					if (desinfoh > itemsh) {
						if (this.m_InfoY++ > desinfoh - itemsh + NAMEHEIGHT) {
							this.m_InfoY = (-NAMEHEIGHT);
						}
					} else
						this.m_InfoY = 0;
					g.setColor(TITLECOLOR);
					g.setClip(itemsx, itemsy, itemsw, itemsh);
					for (int i = 0; i < info.length(); i++) {
						g.drawChar(info.charAt(i), itemsx + i % charnum
								* Manager.deffontw, itemsy + i / charnum
								* Manager.deffonth - this.m_InfoY,
								18);
					}
				}
			}
			break;
		// Shop panel: rows show the price, the money total is drawn at reference point 8 with a
		// digit width of the image width / 10, and the description box follows the skill list's
		// rules.
		case UI_ANI_4:
			mtmp = (Character) this.m_Fighter.elementAt(this.m_ActionSpriteIndex);
			if (!this.m_EnemyAction) {
				maxhp = mtmp.get(2, 3);
				hp = mtmp.get(3, 0);
				maxmp = mtmp.get(4, 3);
				mp = mtmp.get(5, 0);
				hpBarWidth = hp * 100 / maxhp * this.m_HpBar.getWidth() / 100;
				mpBarWidth = mp * 100 / maxmp * this.m_MpBar.getWidth() / 100;
			}
			this.m_ActorHead[this.m_ActionSpriteIndex].DrawAnimation(
					g,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(),
							0),
					this.m_UIReferencePosY
					+ this.m_UserFaceAni.getFrameRefrencePointY(
							this.m_UserFaceAni.getSequenceFrame(),
							0));
			g.drawImage(
					this.m_HpMpBoard,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 1),
									18);
			g.drawImage(
					this.m_HpMpBoard,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									18);
			g.setClip(this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 1),
									hpBarWidth, this.m_HpBar.getHeight());
			g.drawImage(
					this.m_HpBar,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 1),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 1),
									18);
			g.setClip(this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									mpBarWidth, this.m_MpBar.getHeight());
			g.drawImage(
					this.m_MpBar,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 2),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 2),
									18);
			Tool.DrawMinMaxNumber(
					g,
					this.m_HpMpNumber,
					hp,
					maxhp,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 3),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 3),
									this.m_HpMpNumber.getWidth() / 13,
									this.m_HpMpNumber.getHeight());
			Tool.DrawMinMaxNumber(
					g,
					this.m_HpMpNumber,
					mp,
					maxmp,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(), 4),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 4),
									this.m_HpMpNumber.getWidth() / 13,
									this.m_HpMpNumber.getHeight());
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(TITLECOLOR);
			g.drawString(
					this.m_TitleText,
					this.m_UIReferencePosX	+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni.getSequenceFrame(),5),
							this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 5)	- Manager.deffonth / 2, 17);
			int itemsx = this.m_UIReferencePosX	+ this.m_UserFaceAni.getCollidesX(
					this.m_UserFaceAni.getSequenceFrame(), 0);
			int itemsy = this.m_UIReferencePosY
					+ this.m_UserFaceAni.getCollidesY(
							this.m_UserFaceAni.getSequenceFrame(), 0);
			int itemsw = this.m_UserFaceAni.getCollidesWidth(
					this.m_UserFaceAni.getSequenceFrame(), 0);
			int itemsh = this.m_UserFaceAni.getCollidesHeight(
					this.m_UserFaceAni.getSequenceFrame(), 0);
			int itemspagenum = itemsh / NAMEHEIGHT;
			g.setColor(TITLECOLOR);
			g.setClip(itemsx, itemsy, itemsw, itemsh);
			for (int i = this.m_ItemShowIndex; i < this.m_ItemShowIndex
					+ itemspagenum && i < this.m_ObjectVec.size(); i++) {
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				Tool.drawString(g,
						((Item) this.m_ObjectVec.elementAt(i)).name, itemsx,
						itemsy);
				g.drawString(String
						.valueOf(((Item) this.m_ObjectVec.elementAt(i)).price),
						itemsx + itemsw, itemsy, 20);
				itemsy += NAMEHEIGHT;
			}
			itemsy = this.m_UIReferencePosY
					+ this.m_UserFaceAni.getCollidesY(
							this.m_UserFaceAni.getSequenceFrame(), 0);
			this.m_SmallCursor.DrawAnimation(g, itemsx, itemsy
					+ this.m_SmallCursorPos * NAMEHEIGHT);
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			if (this.m_ItemShowIndex > 0) {
				g.drawImage(this.m_AboveArrow,
						this.m_UIReferencePosX
						+ this.m_UserFaceAni.getFrameRefrencePointX(
								this.m_UserFaceAni.getSequenceFrame(), 6),
								this.m_UIReferencePosY
								+ this.m_UserFaceAni.getFrameRefrencePointY(
										this.m_UserFaceAni.getSequenceFrame(), 6), 9);
			}
			if ((this.m_ItemShowIndex + this.m_SmallCursorPos < this.m_ObjectVec.size() - 1)
					&& (this.m_ObjectVec.size() > this.m_UserFaceAni.getCollidesHeight(
									this.m_UserFaceAni.getSequenceFrame(), 0)
									/ NAMEHEIGHT)) {
				g.drawImage(this.m_BelowArrow,
						this.m_UIReferencePosX
						+ this.m_UserFaceAni.getFrameRefrencePointX(
								this.m_UserFaceAni.getSequenceFrame(), 7),
								this.m_UIReferencePosY
								+ this.m_UserFaceAni.getFrameRefrencePointY(
										this.m_UserFaceAni.getSequenceFrame(), 7), 9);
			}
			Tool.DrawNumber(
					g,
					this.m_MoneyNumber,	Instance.m_instance.smanager.money,
					this.m_UIReferencePosX	+ this.m_UserFaceAni.getFrameRefrencePointX(this.m_UserFaceAni.getSequenceFrame(), 8),
							this.m_UIReferencePosY + this.m_UserFaceAni.getFrameRefrencePointY(this.m_UserFaceAni.getSequenceFrame(), 8),
					this.m_MoneyNumber.getWidth() / 10,	this.m_MoneyNumber.getHeight(), 20);
			itemsx = this.m_UIReferencePosX	+ this.m_UserFaceAni.getCollidesX(
					this.m_UserFaceAni.getSequenceFrame(), 1);
			itemsy = this.m_UIReferencePosY	+ this.m_UserFaceAni.getCollidesY(
					this.m_UserFaceAni.getSequenceFrame(), 1);
			itemsw = this.m_UserFaceAni.getCollidesWidth(
					this.m_UserFaceAni.getSequenceFrame(), 1);
			itemsh = this.m_UserFaceAni.getCollidesHeight(
					this.m_UserFaceAni.getSequenceFrame(), 1);
			int charnum = itemsw / Manager.deffontw;
			String info = ((Item) this.m_ObjectVec.elementAt(this.m_ItemShowIndex + this.m_SmallCursorPos)).info;
			if (info != null) {
				int desinfoh = 0;
				if (info.length() % charnum == 0)
					desinfoh = info.length() / charnum * NAMEHEIGHT;
				else {
					desinfoh = (info.length() / charnum + 1) * NAMEHEIGHT;
				}
				if (desinfoh > itemsh) {
					if (this.m_InfoY++ > desinfoh - itemsh + NAMEHEIGHT) {
						this.m_InfoY = (-NAMEHEIGHT);
					}
				} else
					this.m_InfoY = 0;
				g.setColor(TITLECOLOR);
				g.setClip(itemsx, itemsy, itemsw, itemsh);
				for (int i = 0; i < info.length(); i++) {
					g.drawChar(info.charAt(i), itemsx + i % charnum
							* Manager.deffontw, itemsy + i / charnum
							* Manager.deffonth - this.m_InfoY,
							18);
				}
			}
			// Quantity popup: a 110 by 100 box centred on screen, with three rows NAMEHEIGHT apart
			// and the total for the highlighted row below them; the small cursor sits on row
			// m_BuyCursorPos.
			if (this.m_SelectedShopItem) {
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				int x = 0;
				int y = 0;
				int w = 110;
				int h = 100;
				Item tmpi = (Item) this.m_ObjectVec.elementAt(this.m_ItemIndex);
				// Same price tiers as the purchase in keyPressed, so the total shown matches what
				// is charged.
				int[] price = { tmpi.price, tmpi.price * 3, tmpi.price * 10 };
				x = (Info.SCREEN_WIDTH - w) / 2;
				y = (Info.SCREEN_HEIGHT - h) / 2;
				Tool.drawRect(g, x, y, w, h, Tool.RectRGB1);
				g.setColor(0xffffff);
				g.drawString("购买1个", x + 25, y + 5, 18);
				g.drawString("购买3个", x + 25, y + 5 + 20, 18);
				g.drawString("购买10个", x + 25, y + 5 + 40, 18);
				g.drawString("需要" + price[this.m_BuyCursorPos] + "两", x + 5, y + 5 + 60, 18);
				this.m_SmallCursor.DrawAnimation(g, x + 25, y + 5 + this.m_BuyCursorPos * NAMEHEIGHT);
			}
			break;
		// Whole-party panel: member i uses reference point i for the portrait, i + 3 and i + 6 for
		// the HP and MP boards and bars, and i + 9 and i + 12 for the numbers, with 15 for the
		// title; member 1 thus uses 1, 4, 7, 10 and 13.
		case UI_ANI_5:
			for (int i = 0; i < this.m_ActorCount; i++) {
				maxhp = ((Character) this.m_Fighter.elementAt(i)).get(2, 3);
				hp = ((Character) this.m_Fighter.elementAt(i)).get(3, 0);
				maxmp = ((Character) this.m_Fighter.elementAt(i)).get(4, 3);
				mp = ((Character) this.m_Fighter.elementAt(i)).get(5, 0);
				hpBarWidth = hp * 100 / maxhp * this.m_HpBar.getWidth() / 100;
				mpBarWidth = mp * 100 / maxmp * this.m_MpBar.getWidth() / 100;
				this.m_ActorHead[i].DrawAnimation(g,
						this.m_UIReferencePosX
						+ this.m_UserFaceAni.getFrameRefrencePointX(
								this.m_UserFaceAni.getSequenceFrame(),
								i + 0),
								this.m_UIReferencePosY
								+ this.m_UserFaceAni.getFrameRefrencePointY(
										this.m_UserFaceAni.getSequenceFrame(),
										i + 0));
				g.drawImage(
						this.m_HpMpBoard,
						this.m_UIReferencePosX
						+ this.m_UserFaceAni.getFrameRefrencePointX(
								this.m_UserFaceAni.getSequenceFrame(), i + 3),
								this.m_UIReferencePosY
								+ this.m_UserFaceAni.getFrameRefrencePointY(
										this.m_UserFaceAni.getSequenceFrame(), i + 3),
										18);
				g.drawImage(
						this.m_HpMpBoard,
						this.m_UIReferencePosX
						+ this.m_UserFaceAni.getFrameRefrencePointX(
								this.m_UserFaceAni.getSequenceFrame(), i + 6),
								this.m_UIReferencePosY
								+ this.m_UserFaceAni.getFrameRefrencePointY(
										this.m_UserFaceAni.getSequenceFrame(), i + 6),
										18);
				g.setClip(this.m_UIReferencePosX
						+ this.m_UserFaceAni.getFrameRefrencePointX(
								this.m_UserFaceAni.getSequenceFrame(),	i + 3),
								this.m_UIReferencePosY
								+ this.m_UserFaceAni.getFrameRefrencePointY(
										this.m_UserFaceAni.getSequenceFrame(), i + 3),
										hpBarWidth, this.m_HpBar.getHeight());
				g.drawImage(
						this.m_HpBar,
						this.m_UIReferencePosX
						+ this.m_UserFaceAni.getFrameRefrencePointX(
								this.m_UserFaceAni.getSequenceFrame(), i + 3),
								this.m_UIReferencePosY
								+ this.m_UserFaceAni.getFrameRefrencePointY(
										this.m_UserFaceAni.getSequenceFrame(), i + 3),
										18);
				g.setClip(this.m_UIReferencePosX
						+ this.m_UserFaceAni.getFrameRefrencePointX(
								this.m_UserFaceAni.getSequenceFrame(),	i + 6),
								this.m_UIReferencePosY
								+ this.m_UserFaceAni.getFrameRefrencePointY(
										this.m_UserFaceAni.getSequenceFrame(), i + 6),
										mpBarWidth, this.m_MpBar.getHeight());
				g.drawImage(
						this.m_MpBar,
						this.m_UIReferencePosX
						+ this.m_UserFaceAni.getFrameRefrencePointX(
								this.m_UserFaceAni.getSequenceFrame(), i + 6),
								this.m_UIReferencePosY
								+ this.m_UserFaceAni.getFrameRefrencePointY(
										this.m_UserFaceAni.getSequenceFrame(), i + 6),
										18);
				Tool.DrawMinMaxNumber(
						g,
						this.m_HpMpNumber,
						hp,
						maxhp,
						this.m_UIReferencePosX
						+ this.m_UserFaceAni.getFrameRefrencePointX(
								this.m_UserFaceAni.getSequenceFrame(), i + 9),
								this.m_UIReferencePosY
								+ this.m_UserFaceAni.getFrameRefrencePointY(
										this.m_UserFaceAni.getSequenceFrame(), i + 9),
										this.m_HpMpNumber.getWidth() / 13,
										this.m_HpMpNumber.getHeight());
				Tool.DrawMinMaxNumber(
						g,
						this.m_HpMpNumber,
						mp,
						maxmp,
						this.m_UIReferencePosX
						+ this.m_UserFaceAni.getFrameRefrencePointX(
								this.m_UserFaceAni.getSequenceFrame(), i + 12),
								this.m_UIReferencePosY
								+ this.m_UserFaceAni.getFrameRefrencePointY(
										this.m_UserFaceAni.getSequenceFrame(), i + 12),
										this.m_HpMpNumber.getWidth() / 13,
										this.m_HpMpNumber.getHeight());
			}
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(TITLECOLOR);
			g.drawString(this.m_TitleText,
					this.m_UIReferencePosX
					+ this.m_UserFaceAni.getFrameRefrencePointX(
							this.m_UserFaceAni	.getSequenceFrame(), 15),
							this.m_UIReferencePosY
							+ this.m_UserFaceAni.getFrameRefrencePointY(
									this.m_UserFaceAni.getSequenceFrame(), 15)
									- Manager.deffonth / 2, 17);
		}

		// Floating numbers are drawn over the panel, and the keypad over everything.
		drawStateNum(g);
		Tool.vKey.paint(g);
	}

}
