/*
 * Runs the field stage of the game: it loads a scene, scrolls a camera over a tiled map, draws map
 * and sprites, and turns walking into random fights. loadScene reads the map layers, animated-tile
 * table, encounter settings, place events, NPC records and the player, then centers the camera on
 * the player. move keeps screenx/screeny inside the map, and paint fills two off-screen buffers by
 * shifting the previous frame and repainting only the edges it uncovers. Sprites are drawn over
 * that in y order, then the upper layer and overlays. Process steps tile animations, sprites, a
 * small SMS prompt state machine and camera locking, with scripts run through the shared
 * Instance.m_instance.smanager.
 */
package com.ixrozo.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Midlet;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Of the IStageDraw hooks, only drawMenuItem can return true; drawInfo and drawMenu always return
 * false.
 */
public class S_Main extends Framework implements IStageDraw {

	public boolean lock_systemmenu = false;
	public String mapimage = null;
	/**
	 * Command array read with each scene's place events and cleared together with eventplace.
	 */
	public Object[] beforecommand;
	public int maplayer;
	/**
	 * Animated-tile lookup: slot 0 is unused and slot i+1 holds the current frame tile of
	 * animation i, rewritten each tick by Process; a negative map cell -k reads slot k.
	 */
	public byte[] aniblock;
	/**
	 * Per-cell blocking layer, handed to every sprite through setMap; setMap with a layer other
	 * than 0 or 1 edits it.
	 */
	public byte[] mapblock;
	public int mapwidth;
	public int mapheight;
	/**
	 * Row-major layers of mapwidth*mapheight cells indexed x + y*mapwidth; the high layer exists
	 * only when the map has more than two layers.
	 */
	public byte[] mapinfo_low;
	public byte[] mapinfo_high;
	/**
	 * Pixel position of the map's top-left corner on screen; move keeps it in [screen size - map
	 * size, 0], or centers a map smaller than the screen.
	 */
	public int screenx;
	public int screeny;

	/**
	 * SMS prompt state: 0 idle, 1 show the yes/no question, 2 wait for the answer, 3 send.
	 */
	public int bsendCheatMsg;
	public boolean m_isWideScreen = false;
	public boolean m_isAlphaDraw = false;
	public boolean m_isMask = false;
	/**
	 * Radius in tiles around the locked sprite that stays visible while m_isMask is on.
	 */
	public int mask_block = 2;
	public BaseImage imgMask;
	public int[] m_FightShop = null;
	/**
	 * Each entry is the running sum of the weights in curmonster, built by createAppear.
	 */
	private byte[] appear; // 出场几率的累计值
	public short[] monster; // 遇怪设置包含位置和多只怪物 原始数据
	public short[] curmonster; // 当前的怪物信息

	/**
	 * Each entry is one animation: byte 0 is the ticks per frame and the following bytes are the
	 * frame tiles.
	 */
	private Queue anivector = new Queue();
	/**
	 * Set when curmonster changed, so createAppear must rebuild appear.
	 */
	private boolean update_monster = true;

	// 遇怪相关
	public int fightcount;
	public Vector eventplace;
	/**
	 * Image keys held by the current scene; loadScene compares it with the next scene's keys to
	 * release the ones no longer used.
	 */
	public Vector useimage = new Vector();
	public Vector spritelist = new Vector();
	/**
	 * Visible sprites ordered by offsety, rebuilt by drawSprite and reused by paint for face and
	 * talk icons.
	 */
	private Vector sort = new Vector();
	public int index;
	/**
	 * Tick counter that drives the tile animation frame choice in Process.
	 */
	private int count;
	/**
	 * Two off-screen map images; paint draws into buffer[frame] and reuses the other, which holds
	 * the previous frame.
	 */
	public Image[] buffer = null;
	public Graphics[] bg = null;
	public boolean redraw = true;
	private int frame = 0;
	/**
	 * Visible tile range (start inclusive, end exclusive) computed in paint and read by the map
	 * drawing helpers.
	 */
	private int xs;
	private int xe;
	private int ys;
	private int ye;
	/**
	 * Screen offsets at the previous paint, used to shift the old frame instead of redrawing it.
	 */
	private int bx;
	private int by;
	public boolean cansave;
	/**
	 * x,y pairs with the starting position of each NPC in load order.
	 */
	public short[] noplace;

	private Image imgMenu;
	private Image imgSkillList;

	/**
	 * Camera auto-scroll target: locktox/locktoy set the point to center, and lockstep is the most
	 * pixels moved per tick (0 jumps at once).
	 */
	private boolean locktoposition;
	private int locktox;
	private int locktoy;
	private int lockstep;
	private Sprite locksprite;
	/**
	 * Distance still left after the last scroll tick; if it does not change, move is clamped at an
	 * edge and the scroll ends.
	 */
	private int oldx;
	private int oldy;

	/**
	 * Index of the sprite that gets the talk icon at the next paint; paint resets it to -1 after
	 * drawing once.
	 */
	public int m_TalkSpriteIndex = -1;
	private Image[] imgBTN = new Image[3];
	/**
	 * X positions of the three on-screen buttons, matching imgBTN by index; pointerPressed uses
	 * them for hit tests.
	 */
	private int[] PosImgBTN = { 124, 215, 299 };
	public Animation m_TalkIcon = null;
	
	private BaseImage m_gold;

	public S_Main() {
		m_TalkIcon = new Animation("/system/ani/5.sp2", "/system/ani/5", true);
		m_TalkIcon.SetAnimation(0);
	}

	/**
	 * Moves the camera so the target point sits at screen center and returns true once it is
	 * there. With a step it moves along the longer axis by at most lockstep and scales the other
	 * axis to match. For example, remaining 100,50 with lockstep 8 gives dx 8 and dy 8*50/100 = 4.
	 */
	private boolean centerToPosition() {
		int sx = Info.SCREEN_WIDTH / 2 - screenx - locktox;
		int sy = Info.SCREEN_HEIGHT / 2 - screeny - locktoy;
		if (lockstep > 0) {
			// Stop when nothing is left to move or the distance did not change, which happens when
			// move clamps the camera at a map edge.
			if ((oldx != sx || oldy != sy) && (sx != 0 || sy != 0)) {
				int dx, dy;

				if (Math.abs(sx) >= Math.abs(sy)) {
					if (Math.abs(sx) > lockstep) {
						dx = Tool.getSign(sx) * lockstep;
					} else {
						dx = sx;
					}
					// sx is not zero here because |sx| >= |sy| and the two are not both zero; the
					// integer division keeps the step on the line to the target.
					dy = dx * sy / sx;
				} else {
					if (Math.abs(sy) > lockstep) {
						dy = Tool.getSign(sy) * lockstep;
					} else {
						dy = sy;
					}
					// Same as above, with sy as the dominant, non-zero axis.
					dx = dy * sx / sy;
				}
				move(dx, dy);
				oldx = sx;
				oldy = sy;
				return false;
			} else {
				return true;
			}
		} else {
			// No step given, so jump straight to the target.
			move(sx, sy);
			return true;
		}

	}

	/**
	 * Jumps the camera, with no stepping, so the point 12 pixels right of the sprite's offset and
	 * half the hero height below it lands at screen center; move clamps this at the map edges.
	 */
	private void centerToSprite() {
		int x = Info.SCREEN_WIDTH / 2 - screenx
				- locksprite.offsetx
				- 12;
		int y = Info.SCREEN_HEIGHT / 2 - screeny - locksprite.offsety
				- (Tool.m_HeroHeight / 2);
		move(x, y);
	}

	/**
	 * Paints only the negative (animated) cells of the visible range straight onto the screen
	 * graphics each frame, because the buffered map cannot show changing frames; -k must be below
	 * aniblock.length.
	 */
	private void drawAniMap(Graphics graph, BaseImage img, byte[] bs) {
		int px = xs * Info.TILED_SIZE;
		int py = screeny + ys * Info.TILED_SIZE;
		for (int j = ys; j < ye; j++) {
			int tx = screenx + px;
			int m = j * mapwidth;
			for (int i = xs; i < xe; i++) {
				int k = bs[m + i];
				if (k < 0 && aniblock != null) {
					img.paint(graph, aniblock[-k], tx, py);
				}
				tx += Info.TILED_SIZE;
			}
			py += Info.TILED_SIZE;
		}
	}

	/**
	 * Paints every visible cell of a layer; changeMapData turns negative bytes into tile numbers
	 * when no animations exist. paint passes flag 0 for the low layer into the buffer and 1 for
	 * the high layer drawn over sprites.
	 */
	private void drawMap(Graphics g, BaseImage img, byte[] bs, int flag) {
		int px = xs * Info.TILED_SIZE;
		int py = screeny + ys * Info.TILED_SIZE;
		for (int j = ys; j < ye; j++) {
			int tx = screenx + px;
			int m = j * mapwidth;
			for (int i = xs; i < xe; i++) {
				int k = bs[m + i];
				k = changeMapData(k);
				if (k > 0) {
					img.paint(g, k, tx, py);
				}
				if (flag == 0 && k > 0) {
					img.paint(g, k, tx, py);
				} else if (k < 0 && aniblock != null) {
					img.paint(g, aniblock[-k], tx, py);
				}
				tx += Info.TILED_SIZE;
			}
			py += Info.TILED_SIZE;
		}
	}

	/**
	 * Repaints one row (isRow true, a is the row, columns j to be-1) or one column (a is the
	 * column, rows j to be-1) of the low layer. Only positive tiles are drawn, and paint uses it
	 * for the edges uncovered by a scroll.
	 */
	private void drawRowMap(Graphics graph, BaseImage img, boolean isRow,
			int j, int be, int a) {
		int px = a * Info.TILED_SIZE;
		int p;
		for (int i = j; i < be; i++) {
			if (isRow) {
				p = changeMapData(mapinfo_low[i + a * mapwidth]);
				if (p > 0) {
					img.paint(graph, p, screenx + i * Info.TILED_SIZE, screeny + px);
				}
			} else {
				p = changeMapData(mapinfo_low[a + i * mapwidth]);
				if (p > 0) {
					img.paint(graph, p, screenx + px, screeny + i * Info.TILED_SIZE);
				}
			}
		}
	}

	/**
	 * Reads, in order: width and height as ints, a layer count byte, the low layer, the high layer
	 * only when there are more than two layers, the blocking layer, then the animation table. Any
	 * exception is swallowed, so a short stream leaves the fields partly loaded.
	 */
	private void loadMap(DataInputStream dataInputstream) {
		try {
			mapwidth = dataInputstream.readInt();
			mapheight = dataInputstream.readInt();
			maplayer = dataInputstream.readByte();

			mapinfo_low = new byte[mapwidth * mapheight];
			dataInputstream.readFully(mapinfo_low, 0, mapwidth * mapheight);
			if (maplayer > 2) {
				mapinfo_high = new byte[mapwidth * mapheight];
				dataInputstream.readFully(mapinfo_high, 0, mapwidth * mapheight);
			}

			mapblock = new byte[mapwidth * mapheight];
			dataInputstream.readFully(mapblock, 0, mapwidth * mapheight);
			// readByte is signed, so a count above 127 loads no animations. A map without them
			// drops the last map's aniblock.
			int m = dataInputstream.readByte();
			aniblock = null;

			if (m > 0) {

				// 读入动画
				anivector.clear();
				// One extra slot because animation references start at 1 (cell value -1).
				aniblock = new byte[m + 1];
				for (int i = 0; i < m; i++) { // 动画数
					// Each animation stores len+1 bytes: a ticks-per-frame byte followed by len
					// frame tiles.
					int len = dataInputstream.readByte(); // 动画帧数
					byte[] bs = new byte[len + 1];
					for (int j = 0; j < bs.length; j++) {
						bs[j] = dataInputstream.readByte();
					}
					anivector.push(bs);
				}

			}
			dataInputstream.close();
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * @param a
	 *            朝x轴移动的量
	 * @param b
	 *            朝y轴移动的量
	 */
	private void move(int a, int b) {
		// Applies the deltas, then clamps so no gap shows past the map edge. For example, a map
		// 800 px wide on a 240 px screen keeps screenx within [-560, 0], and a map narrower than
		// the screen is centered and a is ignored.
		int j, i, m, dw, dh;
		dw = Info.SCREEN_WIDTH;
		dh = Info.SCREEN_HEIGHT;
		// Saves the old offsets so paint can tell how far the view moved.
		bx = screenx;
		by = screeny;
		j = mapwidth * Info.TILED_SIZE;
		i = mapheight * Info.TILED_SIZE;
		if (j <= dw) {
			screenx = (dw - j) / 2;
		} else {
			screenx += a;
			if (screenx > 0)
				screenx = 0;
			if (screenx + j < dw)
				screenx = dw - j;
		}
		if (i <= dh) {
			screeny = (dh - i) / 2;
		} else {
			screeny += b;
			if (screeny > 0)
				screeny = 0;
			if (screeny + i < dh)
				screeny = dh - i;
		}
	}

	/**
	 * Reads one string from the scene stream and lets Tool.addPlaceEvent fill the vector from it.
	 */
	private void readPlaceEvent(DataInputStream di, Vector vector) {
		Tool.addPlaceEvent(Tool.readString(di), vector);
	}

	@Override
	public void CreateResource() {

		try {
			bsendCheatMsg = 0;
			m_gold = Resource.getImage("system_12");
			if (buffer == null) {
				buffer = new Image[2];
				buffer[0] = Image.createImage(Info.SCREEN_WIDTH,
						Info.SCREEN_HEIGHT);
				buffer[1] = Image.createImage(Info.SCREEN_WIDTH,
						Info.SCREEN_HEIGHT);
				bg = new Graphics[2];
				bg[0] = buffer[0].getGraphics();
				bg[1] = buffer[1].getGraphics();
			}
			for (int i = 0; i < imgBTN.length; i++) {
				if (imgBTN[i] == null)
					imgBTN[i] = Tool
							.createImage("/VirtualKey/skill" + i + ".png");
			}
			if (imgMenu == null) {
				imgMenu = Tool.createImage("SystemMenu.png");
			}
			if (imgSkillList == null) {
				imgSkillList = Tool.createImage("SkillList.png");
			}
			if (mapimage != null)
				Resource.appendImage(mapimage, Info.TILED_SIZE, Info.TILED_SIZE);

			redraw = true;

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void Process() {
		try {
			if (!Tool.vKey.isVisible())
				Tool.vKey.setVisible(true);
			// Queues the yes/no question; the key read from the JAD overrides the built-in text.
			if (bsendCheatMsg == 1) {
				bsendCheatMsg = 2;
				// cheat code
				String info = Midlet.getJadInfo("SMS-Cheat-Text1");
				if (info == null)
					info = "发送短信全回复？";
				Instance.m_instance.smanager.appendCommand(new String[] {
						"choose", "-1", info, "否|是" }, false);
			} // 是/否窗口已关闭
			else if (bsendCheatMsg == 2) {
				// Waits until the prompt is closed; a result of 1 means the second option was
				// chosen, which shows a sending notice.
				if (Instance.m_instance.smanager.text.canControl() == true) {
					if (Instance.m_instance.smanager.result == 1) {
						Instance.m_instance.smanager.appendCommand(
								new String[] { "info", "发送中..", "2", "1" },
								true);
						bsendCheatMsg = 3;
					} else {
						bsendCheatMsg = 0;
					}
				}
				// 发短信
			} else if (bsendCheatMsg == 3) {
				// Reset first, so a failed send returns to idle without retrying.
				bsendCheatMsg = 0;
				if (Tool.sendChatMsg(1)) {
					Instance.m_instance.smanager
							.appendCommand(new String[] { "state", "-1", "-1" },
									false);
					Instance.m_instance.smanager.appendCommand(new String[] {
							"info", "全体回复" }, false);
				}
			} else {
				if (aniblock != null) {
					for (int i = 0; i < anivector.size(); i++) {
						byte[] bs = (byte[]) anivector.at(i);
						// count / bs[0] advances one frame every bs[0] ticks, the modulo wraps
						// over the frame count, and +1 skips the ticks byte. For example, {3, a,
						// b} shows a for ticks 0-2, b for 3-5, then a again.
						aniblock[i + 1] = bs[count / bs[0] % (bs.length - 1)
								+ 1];
					}
					count++;
				}
				if (this.spritelist != null) {
					for (int i = 0; i < spritelist.size(); i++) {
						((Sprite) spritelist.elementAt(i)).update();
					}
				}
				// lockPosition raised smanager.waitcount; it is lowered only here, once the scroll
				// ends, so scripts can wait for the camera.
				if (locktoposition) {
					if (centerToPosition()) {
						locktoposition = false;
						Instance.m_instance.smanager.waitcount--;
					}
				} else {
					if (locksprite != null) {
						centerToSprite();
					}
				}
			}
		} catch (Exception d) {
			Tool.Error("S_Main err:" + d);
		}

	}

	@Override
	public void ReleaseResource() {
		if (Instance.m_instance.smanager.m_nextstage != 3
				&& Instance.m_instance.smanager.m_nextstage != 2) {
			Resource.removeImage(mapimage);
			buffer = null;
			bg = null;
			if (imgBTN != null) {
				for (int i = 0; i < imgBTN.length; i++) {
					imgBTN[i] = null;
				}
			}
			imgMenu = null;
			imgSkillList = null;
			System.gc();

		}
	}

	/**
	 * Ignores null and a sprite that is already in the list.
	 */
	public void appendSprite(Sprite s) {
		if (s != null) {
			if (spritelist.indexOf(s) < 0) {
				spritelist.addElement(s);
			}
		}
	}

	/**
	 * Without animations a negative byte is taken as a tile above 127 (for example -56 becomes
	 * 200); with animations it stays negative as an animation reference.
	 */
	public int changeMapData(int k) {
		if (k >= 0) {
			return k;
		} else if (aniblock != null) {
			return k;
		} else if (k + 256 < 256) {
			return k + 256;
		}
		return k;
	}

	/**
	 * Only while smanager.canfight is set: first Tool.NotFightStep is used up, then fightcount,
	 * and a fight starts once fightcount was already below zero. m_monsterList holds pairs: an
	 * even slot is a rectangle {x1,y1,x2,y2} tested against locksprite.cx/cy, and the next slot is
	 * that area's monster set. The first match wins, or else the scene default is used.
	 */
	public void checkEnterFight() {
		if (Instance.m_instance.smanager.canfight) {

			if (Tool.NotFightStep > 0) {
				Tool.NotFightStep--;
			} else if (fightcount-- < 0) {
				setBefall();

				int count = Instance.m_instance.smanager.m_monsterList.length;
				short[] target = monster; // 默认的怪物设置
				if (count > 0) {
					for (int k = 0; k < count / 2; k++) {
						if (Instance.m_instance.smanager.m_monsterList[k * 2] != null) {
							short[] range = (short[]) Instance.m_instance.smanager.m_monsterList[k * 2];
							if (locksprite.cx >= range[0]
									&& locksprite.cy >= range[1]
									&& locksprite.cx <= range[2]
									&& locksprite.cy <= range[3]) {
								target = (short[]) Instance.m_instance.smanager.m_monsterList[k * 2 + 1];
								break;
							}
						}
					}
				}

				// Compared by reference, so appear is rebuilt only when a different set is chosen.
				if (curmonster == target) {
					update_monster = false;
				} else {
					curmonster = target;
					update_monster = true;
				}

				if (curmonster != null) {
					createAppear();
					int size = Tool.getRandom(3) + 1; // 怪物的数量
					// curmonster holds a value at [0] followed by (id, weight) pairs, so appear
					// has one entry per pair.
					int[] current = new int[appear.length + 1];
					String[] values = new String[size + 5];
					values[0] = "fight";
					values[1] = "1";
					values[2] = "1";
					values[3] = String.valueOf(curmonster[0]);
					values[4] = String.valueOf(size);
					for (int i = 0; i < size; i++) {
						// Candidates are all entries whose running sum exceeds p. For example,
						// weights 30,30,40 give appear {30,60,100}, and p=45 makes entries 1 and 2
						// candidates. With no candidate, c stays 0 and current[0] is still 0, so
						// the first monster is used.
						int p = Tool.getRandom(120 - size * 20);
						int k = 0;
						for (int j = 0; j < appear.length; j++) {
							if (p < appear[j]) {
								current[k] = j;
								k++;
							}
						}
						// 多个候选时随机选一个
						int c = 0;
						if (k > 1) {
							c = Tool.getRandom(k);
						}
						// The command is "fight", "1", "1", curmonster[0], the group size, then
						// one monster id per member.
						values[i + 5] = String.valueOf(curmonster[current[c] * 2 + 1]);
					}
					Input.clear();
					Instance.m_instance.smanager.appendCommand(values, false);
				}
			}
		}
	}

	/**
	 * Returns the result of the first place event whose checkPlace is non-null, or null when none
	 * matches or no events are loaded.
	 */
	public Object[] checkPlaceEvent(int x, int y) {
		Object[] objs = null;
		if (eventplace != null) {
			for (int i = 0; i < eventplace.size(); i++) {
				objs = ((PlaceEvent) eventplace.elementAt(i)).checkPlace(x, y);
				if (objs != null) {
					break;
				}
			}
		}
		return objs;
	}

	/**
	 * 创建怪物的出场几率
	 */
	public void createAppear() {
		// Converts the weights at odd-plus-one slots into running sums; only runs when
		// checkEnterFight picked a new set.
		if (update_monster) {
			appear = null;
			appear = new byte[curmonster.length / 2];
			byte last = 0;
			for (int i = 0; i < curmonster.length / 2; i++) {
				appear[i] = (byte) (curmonster[i * 2 + 2] + last);
				last = appear[i];
			}
		}
	}

	@Override
	public boolean drawInfo(Graphics g, String s) {
		return false;
	}

	@Override
	public boolean drawMenu(Graphics g, Vector vector) {
		return false;
	}

	@Override
	public boolean drawMenuItem(Graphics g, int index, Object obj, int x, int y) {
		// Custom-draws the row only for effect type 20 with object type 2, -1, 4 or 5, and returns
		// true only then. An Item gets its icon, its name centered in the space left of the
		// slider, and its count; type 5 shows the price with a gold icon instead. A String shows
		// its text and the number 1.
		boolean b = false;

		int objectType = Instance.m_instance.smanager.effect.getObjectType();
		if (Instance.m_instance.smanager.effect.getEffectType() == 20
				&& (objectType == 2 || objectType == -1 || objectType == 4 || objectType == 5)) {
			// rect[2] shrinks the name's centering area; for a String it stays 0 because no icon
			// is drawn.
			int[] rect = new int[3];
			int count = 0;
			String name = null;
			Object listObject = Instance.m_instance.smanager.effect
					.getListObject();
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			int offsetY = (Math.abs(Info.MENU_LINE_HEIGHT - 2 - Info.NUM_HEIGHT)) / 2; // 上下居中偏移
			if (obj instanceof Item) {
				name = ((Item) obj).name;
				count = ((Item) obj).count;
				rect = Tool.drawIcon(g, x, y, (Item) obj);
				if (Instance.m_instance.smanager.effect.getObjectType() == 5) {
					count = ((Item) obj).price;
				}
			} else if (obj instanceof String) {
				name = (String) obj;
				count = 1;
			}

			// draw item name
			g.setColor(Tool.m_GameMenuTextColor);
			Tool.drawString(g, name, (Info.ST_MENU_WIDTH
					- (((CList) listObject).getSlideWidth() + 21 - rect[2]) - Tool
					.getStringWidth(name))
					/ 2
					+ x, y);
			if (Instance.m_instance.smanager.effect.getObjectType() == 5) {
				int goldOffsetY = (Math.abs(Info.MENU_LINE_HEIGHT - 2 - Info.GOLD_HEIGHT)) / 2;
				m_gold.paint(g, 0, Info.ST_MENU_WIDTH - ((CList) listObject).getSlideWidth()
						- m_gold.getWidth() - 1 + x, y + goldOffsetY);
				Tool.drawNumber(g, "system_11", x
						+ (Info.ST_MENU_WIDTH - ((CList) listObject).getSlideWidth() - Info.GOLD_WIDTH), y
						+ offsetY, count, false, false);
			} else {
				Tool.drawNumber(g, "system_11", x
						+ (Info.ST_MENU_WIDTH - ((CList) listObject).getSlideWidth()), y
						+ offsetY, count, true, false);
			}
			b = true;
		}
		return b;
	}

	/**
	 * 绘制精灵
	 * 
	 * @param g
	 *            画笔
	 */
	public void drawSprite(Graphics g) {
		// Culls sprites that are fully off screen, then insertion-sorts the rest by offsety so
		// lower sprites paint later and overlap higher ones. The <= keeps equal rows in list
		// order.
		Sprite sprite;
		sort.removeAllElements();
		for (int i = 0; i < spritelist.size(); i++) {
			sprite = (Sprite) spritelist.elementAt(i);
			int spritewidth = sprite.spritewidth;
			int spriteheight = sprite.spriteheight;
			int offsetx = screenx + sprite.offsetx;
			int offsety = screeny + sprite.offsety;

			if ((offsetx > -spritewidth && offsetx < Info.SCREEN_WIDTH)
					&& (offsety > -spriteheight && offsety < Info.SCREEN_HEIGHT)) {
				int m = 0;
				while (m < sort.size()
						&& ((Sprite) sort.elementAt(m)).offsety <= sprite.offsety) {
					m++;
				}
				sort.insertElementAt(sprite, m);
			}
		}
		int s = sort.size();
		for (int i = 0; i < s; i++) {
			sprite = (Sprite) sort.elementAt(i);
			sprite.paint(g, screenx, screeny);
		}

	}

	public void enableControl(boolean cancontrol) {
		for (int i = 0; i < spritelist.size(); i++) {
			((Sprite) spritelist.elementAt(i)).cancontrol = cancontrol;
		}
	}

	/**
	 * Returns the first party member whose pindex matches, or null.
	 */
	public Character getCharacter(int id) {
		Character c;
		int count = Instance.m_instance.smanager.playerarray.size();
		for (int i = 0; i < count; i++) {
			c = (Character) Instance.m_instance.smanager.playerarray
					.elementAt(i);
			if (c.pindex == id) {
				return c;
			}
		}
		return null;
	}

	/**
	 * 获取角色等级
	 * 
	 * @param characterID
	 * @return 角色等级
	 */
	public int getCharacterLevel(int characterID) {
		// Returns c.get(0, 0) of the first matching party member, or 0 when there is none.
		int sLevel = 0;
		Character c;
		int count = Instance.m_instance.smanager.playerarray.size();
		for (int i = 0; i < count; i++) {
			c = (Character) Instance.m_instance.smanager.playerarray
					.elementAt(i);
			if (c.pindex == characterID) {
				sLevel = c.get(0, 0);
				break;
			}
		}
		return sLevel;
	}

	// 查找是否持有某招
	public boolean getCharacterMagic(int id, int magic_id) {
		// True when a party member with this pindex has magic_id among its skills.
		Character c;
		int count = Instance.m_instance.smanager.playerarray.size();
		for (int i = 0; i < count; i++) {
			c = (Character) Instance.m_instance.smanager.playerarray
					.elementAt(i);
			if (c.pindex == id && c.skill != null) {
				for (int j = 0; j < c.skill.length; j++) {
					if (c.skill[j] == magic_id) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first sprite with this index, or null.
	 */
	public Sprite getSprite(int id) {
		Sprite sprite;
		if (spritelist != null) {
			for (int i = 0; i < spritelist.size(); i++) {
				sprite = (Sprite) spritelist.elementAt(i);
				if (sprite.index == id) {
					return sprite;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Builds a whole scene in order. It saves the current player's ani_off before the list is
	 * cleared, resets the old scene, then reads the stream: tile image id, map data id (loaded
	 * from its own stream), encounter array, save flag, place events, pre-scene commands and NPC
	 * records. It then adds the player at px,py facing dir, locks the camera on it, and swaps
	 * images. Any exception is logged and the scene stays half built.
	 */
	public void loadScene(DataInputStream di, int id, int px, int py, int tx,
			int ty, int dir) {
		Sprite sprite = Instance.m_instance.mainstage.getSprite(0);
		try {
			String spriteImage;
			int image;
			Vector useimage = new Vector();
			byte ae = 0;
			if (sprite == null)
				ae = 0;
			else
				ae = sprite.ani_off;

			Instance.m_instance.smanager.extend.end(-1);
			if (spritelist != null) {
				spritelist.removeAllElements();
			}
			if (anivector != null) {
				anivector.clear();
			}
			if (eventplace != null) {
				eventplace.removeAllElements();
				eventplace = null;
				beforecommand = null;
			}

			mapblock = null;
			mapinfo_high = null;
			mapinfo_low = null;
			curmonster = null; // 当前的怪物信息
			monster = null; // 遇怪设置包含位置和多只怪物
			// Clears the first 40 region entries, so a scene without regions falls back to
			// monster.
			for (int i = 0; i < 40; i++) {
				Instance.m_instance.smanager.m_monsterList[i] = null;
			}
			System.gc();

			index = id;

			// 地图图块
			image = di.readUnsignedShort();
			mapimage = "mappic_" + image;
			useimage.addElement(mapimage);

			// 地图数据
			image = di.readUnsignedShort();

			// Tool.openStream leaves the stream in Tool.filestream; loadMap closes it, and the
			// reference is then dropped.
			Tool.openStream("/mapdata", image);

			loadMap(Tool.filestream);
			Tool.filestream = null;
			// 读入当前的遇敌设置
			monster = Tool.readShortArray(di);

			// 是否可以保存
			cansave = di.readBoolean();

			// 读入地点事件
			if (eventplace != null) {
				eventplace.removeAllElements();
				eventplace = null;
			}
			eventplace = new Vector();
			readPlaceEvent(di, eventplace);

			beforecommand = Tool
					.readCommandArray(di);

			// 精灵数量
			int spriteCount = di.readInt();

			noplace = null;
			if (spriteCount > 0) {
				noplace = new short[spriteCount * 2];
			}
			// Per NPC: type, name, x, y, two scale bytes, angle, fd, animation name, image name,
			// control name, command queue, mode and command array.
			for (int k = 0; k < spriteCount; k++) {
				byte type = di.readByte();
				String ns = Tool.readString(di);
				// x
				short sx = di.readShort();
				noplace[k * 2] = sx;
				// y
				short sy = di.readShort();
				noplace[k * 2 + 1] = sy;
				byte ascalx = di.readByte();
				byte ascaly = di.readByte();

				byte angle = di.readByte();

				byte fd = di.readByte();

				String aniname = Tool.readString(di);

				spriteImage = "sprite_" + Tool.readString(di);
				useimage.addElement(spriteImage);

				Control control = Resource.getControl(Tool.readString(di));

				Queue queue = Tool.readCommandQueue(di);

				byte mod = di.readByte();

				Object[] command = Tool.readCommandArray(di);

				Sprite npc = new Sprite(type, ns, sx, sy, ascalx, ascaly, angle,
						fd, aniname, spriteImage, control, queue, mod, command,
						Info.SPRITE_WIDTH, 0);
				npc.setMap(mapwidth, mapheight, mapblock);
				spritelist.addElement(npc);
			}

			if (Instance.m_instance.smanager.imagekey != null) {
				useimage.addElement(Instance.m_instance.smanager.imagekey);
			}

			// The player is always sprite index 0, using the first party member's name and the
			// manager's speed, animation and image key, with the "manual" control.
			Sprite player = new Sprite(
					0,
					((Character) Instance.m_instance.smanager.playerarray
							.elementAt(0)).name,
					px,
					py,
					(byte) dir,
					ae,
					Instance.m_instance.smanager.speed,
					(byte) 2,
					Instance.m_instance.smanager.aniName,
					Instance.m_instance.smanager.imagekey, Resource
							.getControl("manual"), null, (byte) 0,
					null, Info.SPRITE_WIDTH,
					Tool.m_HeroHeight);

			player.setMap(mapwidth, mapheight, (short) tx, (short) ty, mapblock);
			player.ani_off = ae;
			spritelist.addElement(player);
			// 锁定玩家位置
			lockSprite(player);
			centerToSprite();
			
			di.close();
			int v;
			// 释放本场景不再使用的图片
			v = 0;
			// The local list holds the new scene's keys and this.useimage the old ones; each old
			// key not needed any more is released, and v-- keeps the index right after a removal.
			while (v < this.useimage.size()) {
				if (useimage.indexOf(this.useimage
						.elementAt(v)) == -1) {
					Resource
							.removeImage((String) this.useimage
									.elementAt(v));
					this.useimage.removeElementAt(v);
					v--;
				}
				v++;
			}
			
			System.gc();
			// 加入本场景新用到的图片
			for (v = 0; v < useimage.size(); v++) {
				String ustr = (String) useimage.elementAt(v);
				if (ustr.indexOf("mappic") > -1) {
					Resource.appendImage(ustr, Info.TILED_SIZE, Info.TILED_SIZE);
				}
				if (this.useimage.indexOf(ustr) == -1) {
					this.useimage.addElement(ustr);
				}
			}
			useimage.removeAllElements();
			setBefall();
			redraw = true;

			// Restarts double buffering at buffer 0 with a full redraw.
			frame = 0;
			if (bg != null) {
				bg[frame].setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Tool.Error("loadScene:" + e);
		}
	}

	@Override
	public boolean loading(Graphics g) {
		if (Instance.m_instance.smanager.m_stage == 1
				|| Instance.m_instance.smanager.m_stage == 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Ignored while a scroll is running. Clearing locksprite stops sprite following until
	 * lockSprite is called again.
	 */
	public void lockPosition(int x, int y, int step) {
		if (!locktoposition) { // 如果当前没有处于自动移动状态，则进入自动状态
			locktox = x;
			locktoy = y;
			lockstep = step;
			locksprite = null;
			locktoposition = true;
			Instance.m_instance.smanager.waitcount++;
		}
	}

	public void lockSprite(Sprite s) {
		locksprite = s;
	}

	@Override
	public void paint(Graphics g) {
		try {
			int next = (frame + 1) % bg.length;
			Graphics graph = bg[frame];
			graph.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			graph.setColor(0, 0, 0);
			graph.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			BaseImage baseimage = Resource.getImage(mapimage);
			if (baseimage != null) {
				int u;
				// xs is the first visible column and xe the column after the last. For example,
				// with 50 columns, 16 px tiles, a 240 px screen and screenx -160: xs = 10 and xe =
				// 50 - (640-240)/16 + 1 = 26.
				xs = -screenx / Info.TILED_SIZE;
				if (xs < 0)
					xs = 0;
				u = mapwidth - ((mapwidth - xs) * Info.TILED_SIZE - Info.SCREEN_WIDTH) / Info.TILED_SIZE
						+ 1;
				if (u > mapwidth)
					u = mapwidth;
				xe = u;
				ys = -screeny / Info.TILED_SIZE;
				if (ys < 0)
					ys = 0;
				u = mapheight - ((mapheight - ys) * Info.TILED_SIZE - Info.SCREEN_HEIGHT)
						/ Info.TILED_SIZE + 1;
				if (u > mapheight)
					u = mapheight;
				ye = u;
				// drawRowMap repaints only two edge rows or columns, so a jump of more than one
				// tile needs a full redraw.
				if ((Math.abs(bx - screenx) > Info.TILED_SIZE)
						|| (Math.abs(by - screeny) > Info.TILED_SIZE))
					redraw = true;
				if (redraw) {
					drawMap(graph, baseimage, mapinfo_low, 0);
					redraw = false;
				} else {
					int dx = screenx - bx;
					int dy = screeny - by;
					// Reuses the previous frame shifted by the scroll delta instead of repainting
					// every tile.
					graph.drawImage(buffer[next], dx, dy, 18);
					if (dx < 0) {
						// The view moved left, so the new columns appear at the right edge.
						drawRowMap(graph, baseimage, false, ys, ye, xe - 1);
						drawRowMap(graph, baseimage, false, ys, ye, xe - 2);
					}
					if (dx > 0) {
						drawRowMap(graph, baseimage, false, ys, ye, xs);
						drawRowMap(graph, baseimage, false, ys, ye, xs + 1);
					}
					if (dy < 0) {
						// The view moved up, so the new rows appear at the bottom edge.
						drawRowMap(graph, baseimage, true, xs, xe, ye - 1);
						drawRowMap(graph, baseimage, true, xs, xe, ye - 2);
					}
					if (dy > 0) {
						drawRowMap(graph, baseimage, true, xs, xe, ys);
						drawRowMap(graph, baseimage, true, xs, xe, ys + 1);
					}
				}
				bx = screenx;
				by = screeny;
			}

			if (!Instance.m_instance.smanager.m_HideMap) {
				synchronized (buffer) {
					g.drawImage(buffer[frame], 0, 0, 18);
				}
				if (baseimage != null) {
					// Animated tiles are drawn over the copied buffer because their frames change
					// every tick.
					drawAniMap(g, baseimage, mapinfo_low);
				}
			} else {
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				g
						.setColor(
								Instance.m_instance.smanager.m_BackColor[0],
								Instance.m_instance.smanager.m_BackColor[1],
								Instance.m_instance.smanager.m_BackColor[2]);
				g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			}

			drawSprite(g);

			// 上层地图绘制在精灵之上
			if ((((baseimage != null) && (mapinfo_high != null)))
					&& !Instance.m_instance.smanager.m_HideMap) {
				drawMap(g, baseimage, mapinfo_high, 1);
			}

			if (Tool.m_imgUseFace != null) {
				int faceWidth = Tool.m_imgUseFace.getWidth();
				int s = sort.size();
				for (int i = 0; i < s; i++) {
					Sprite ps = (Sprite) sort.elementAt(i);
					// Faces and the talk icon sit 48 px above the sprite and use the order sorted
					// in drawSprite.
					if (ps.uface != -1 && Tool.m_imgUseFace != null
							&& ps.uface_frame <= 0)
						Tool.m_imgUseFace.paint(g, ps.uface, screenx
								+ ps.offsetx + (Info.SPRITE_WIDTH - faceWidth) / 2, screeny
								+ ps.offsety - 48);
					if (ps.index == m_TalkSpriteIndex) {
						m_TalkSpriteIndex = -1;
						m_TalkIcon.Update();
						m_TalkIcon.DrawAnimation(g, screenx + ps.offsetx,
								screeny + ps.offsety - 48);
					}
				}
			}
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			if (m_isWideScreen)
			{
				g.setColor(0);
				// Bars are h/2 tiles tall, where h is half the screen rows minus one, at least 2.
				// For example, 20 rows gives h = 9 and bars 4 tiles tall.
				int h = Info.SCREEN_HEIGHT / Info.TILED_SIZE / 2 - 1;
				if (h <= 1)
					h = 2;
				g.fillRect(0, 0, Info.SCREEN_WIDTH, h / 2 * Info.TILED_SIZE);// top
				g.fillRect(0, Info.SCREEN_HEIGHT - h / 2 * Info.TILED_SIZE, Info.SCREEN_WIDTH,
						h / 2 * Info.TILED_SIZE);// bottom

			}
			if (m_isAlphaDraw)
			{
				g.setColor(Tool.m_alphaRGB[0], Tool.m_alphaRGB[1],
						Tool.m_alphaRGB[2]);
				if (Tool.m_alphaLevel == 255)

				{
					g.setClip(0, 0, Info.SCREEN_WIDTH,
							Info.SCREEN_HEIGHT);
					g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				} else
					ImageTools.alphaRect(g, 0, 0, Info.SCREEN_WIDTH,
							Info.SCREEN_HEIGHT, Tool.m_alphaLevel);

			}
			// Blacks out everything except a square of mask_block tiles on each side of the locked
			// sprite and rounds its corners with imgMask turned four ways; it needs locksprite and
			// imgMask set.
			if (m_isMask)
			{
				g.setClip(0, 0, Info.SCREEN_WIDTH,
						Info.SCREEN_HEIGHT);
				g.setColor(0);
				int toph = locksprite.offsety
						+ screeny - mask_block * Info.TILED_SIZE ;
				g.fillRect(0, 0, SCREEN_WIDTH, toph);// top
				int leftw = locksprite.offsetx
						+ screenx - mask_block * Info.TILED_SIZE ;
				g.fillRect(0, toph, leftw, SCREEN_HEIGHT);// left
				ImageTools.drawRotateImage(g, imgMask.getImage(), leftw, toph,
						0);

				int rightw = locksprite.offsetx
						+ screenx + Info.TILED_SIZE + mask_block * Info.TILED_SIZE ;
				g.fillRect(rightw, toph, SCREEN_WIDTH - rightw,
						SCREEN_HEIGHT);// right
				ImageTools.drawRotateImage(g, imgMask.getImage(), rightw
						- imgMask.getWidth(), toph, 2);

				int bottomh1 = locksprite.offsety + screeny + Info.TILED_SIZE + mask_block * Info.TILED_SIZE ;
				g.fillRect(0, bottomh1, SCREEN_WIDTH, SCREEN_HEIGHT - bottomh1);// bottom
				ImageTools.drawRotateImage(g, imgMask.getImage(), rightw
						- imgMask.getWidth(), bottomh1 - imgMask.getHeight(), 3);
				ImageTools.drawRotateImage(g, imgMask.getImage(), leftw, bottomh1
						- imgMask.getHeight(), 1);

			}

			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			Tool.vKey.paint(g);
			if (Instance.m_instance.smanager.m_stage != 1
					&& Instance.m_instance.smanager.m_stage != 2) {
				if (imgBTN != null) {
					for (int i = 0; i < imgBTN.length; i++) {
						g.drawImage(imgBTN[i], PosImgBTN[i], Info.SCREEN_HEIGHT
								- imgBTN[i].getHeight() - 2, 18);
					}
					if (imgMenu != null)
						g.drawImage(imgMenu, 0, 0, 18);
					if (imgSkillList != null)
						g.drawImage(imgSkillList, Info.SCREEN_WIDTH
								- imgSkillList.getWidth(), 0, 18);
				}

				// The buffers swap only outside stages 1 and 2, so the same buffer is redrawn
				// while loading.
				frame = next;
			}
		} catch (Exception e) {
			Tool.Error("S_Main paint err:" + e);
		}

	}

	@Override
	public void pointerPressed(int px, int py) {

		// A tap on the system menu or skill list stops the player, clears input and, unless
		// lock_systemmenu is set, opens stage 1.
		Sprite player = getSprite(0);
		if (Tool.inSystemMenu(px, py)) {
			if (player != null) {
				player.cstep = 0;
			}
			Input.clear();
			if (Instance.m_instance.mainstage.lock_systemmenu)
				return;
			Instance.m_instance.smanager.cmdSetStage(1, 0);
		} else if (Tool.inSkillList(px, py)) {
			if (player != null) {
				player.cstep = 0;
			}
			Input.clear();
			if (Instance.m_instance.mainstage.lock_systemmenu)
				return;
			Instance.m_instance.smanager.cmdSetStage(1, 0);
			int c = 0;
			// Reads up to 20 JAD entries SMS-Intro31 to SMS-Intro50, stopping at the first missing
			// one. Each has the form "id count price name;", so "5 10 2 Tea;" becomes
			// {"5","10","2","Tea"}.
			for (int i = 31; i < 51; i++) {
				String pro = Midlet.getJadInfo("SMS-Intro" + i);
				if (pro == null)
					break;
				else {
					Instance.m_instance.menustage.m_commoditycount++;
					String id, count, needyuan, name;
					c = pro.indexOf(' ');
					id = pro.substring(0, c);

					int l = pro.indexOf(' ', c + 1);
					count = pro.substring(c + 1, l);

					c = pro.indexOf(' ', l + 1);
					needyuan = pro.substring(l + 1, c);
					l = pro.indexOf(';');
					name = pro.substring(c + 1, l);

					Instance.m_instance.menustage.m_commodity
							.addElement(new String[] { id, count, needyuan,
									name });
				}
			}
			Instance.m_instance.menustage.m_State = 0;
			Instance.m_instance.menustage.m_SelectMenu = 0;
			Instance.m_instance.menustage.isMove=false;

		}
		// Button taps work only while the text box can take input; the middle button (imgBTN[1])
		// fires key action 2, the first fires 0, the third fires 3, and -1 means none.
		if (Instance.m_instance.smanager.text.canControl() == true) {
			if ((PosImgBTN[1] < px && px < (PosImgBTN[1] + imgBTN[1]
					.getWidth()))
					&& ((Info.SCREEN_HEIGHT - imgBTN[1].getHeight() - 2) < py && py < Info.SCREEN_HEIGHT)) {
				int c = Instance.m_instance.smanager.m_keyActionList[2];
				if (c != -1) {
					Input.clear();
					Instance.m_instance.smanager.appendCommand(new String[] {
							"trigger", c + "" }, false);
				}
			} else if ((PosImgBTN[0] < px && px < (PosImgBTN[0] + imgBTN[0]
					.getWidth()))
					&& ((Info.SCREEN_HEIGHT - imgBTN[0].getHeight() - 2) < py && py < Info.SCREEN_HEIGHT)) {
				int c = Instance.m_instance.smanager.m_keyActionList[0];
				if (c != -1) {
					Input.clear();
					Instance.m_instance.smanager.appendCommand(new String[] {
							"trigger", c + "" }, false);
				}
			} else if ((PosImgBTN[2] < px && px < (PosImgBTN[2] + imgBTN[2]
					.getWidth()))
					&& ((Info.SCREEN_HEIGHT - imgBTN[2].getHeight() - 2) < py && py < Info.SCREEN_HEIGHT)) {
				int c = Instance.m_instance.smanager.m_keyActionList[3];
				if (c != -1) {
					Input.clear();
					Instance.m_instance.smanager.appendCommand(new String[] {
							"trigger", c + "" }, false);
				}
			}
		}
	}

	/**
	 * Puts the sprite's map cells back before removing it. If another sprite shares its animation
	 * name, only the reference is dropped instead of calling Release, so the shared animation
	 * stays usable.
	 */
	public void removeSprite(int id) {
		Sprite s = getSprite(id);
		if (s != null) {
			boolean refer = false;
			for (int i = 0; i < spritelist.size(); i++) {
				Sprite other = (Sprite) spritelist.elementAt(i);
				if (other.index != s.index) {
					if (other.m_AniName.equals(s.m_AniName)) {
						refer = true;
						break;
					}
				}
			}
			if (s != null) {
				s.restoreMap();
				if (!refer)
					s.Release();
				else
					s.animation = null;
				System.out.println(spritelist.indexOf(s));
				spritelist.removeElementAt(spritelist.indexOf(s));
			}
		}
	}

	/* 随机设置下次遇敌的步数 */
	public void setBefall() {
		// Picks the number of steps until the next random fight from Tool's step bounds.
		fightcount = Tool.getRandom(Tool.MAX_BELLSTEP) + Tool.MIN_BELLSTEP;
	}

	/**
	 * Writes one cell: layer 0 is the low layer and also paints the tile into the current buffer,
	 * 1 is the high layer, any other value the blocking layer. redraw forces a full repaint on the
	 * next frame.
	 */
	public void setMap(int la, int x, int y, int tile) {
		byte[] bs;
		switch (la) {
		case 0:
			bs = mapinfo_low;
			if (tile > 0) {
				int tx = screenx + (x + 1) * Info.TILED_SIZE;
				int ty = screeny + (y + 1) * Info.TILED_SIZE;
				BaseImage img = Resource.getImage(mapimage);
				img.paint(bg[frame], tile, tx, ty);
			}
			break;
		case 1:
			bs = mapinfo_high;
			break;
		default:
			bs = mapblock;
		}
		bs[x + y * mapwidth] = (byte) tile;
		redraw = true;
	}

	public void setPlayerImage(String s) {

	}

	/**
	 * Does nothing when no sprite has that index.
	 */
	public void setSpriteVisible(int id, boolean b) {
		if (getSprite(id) != null) {
			getSprite(id).visible = b;
		}
	}

}
