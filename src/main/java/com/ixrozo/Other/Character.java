/*
 * Holds one battle participant, player or AI, built from a Property record: stats kept as
 * five-slot int arrays, a state table indexed by effect id, skills, equipment and an animation.
 * AttackAction and useMagic are called on the target with the acting Character; they write the
 * resulting HP change back through set and mark death at zero. equipItem and useItem add or remove
 * item bonuses and timed states, and can push commands to Instance.m_instance.smanager.
 * updateState ages timed states, and save and load stream the same fields in the same order.
 */
package com.ixrozo.Other;

import com.game.Engine.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Character {
	public String name;
	public String imagename;
	/**
	 * Each entry is an int[5] built as {value, 0, 100, base, 0}; slot 0 is the live value, slot 3
	 * is the cap for groups 2 and 4, and slot 2 acts as a percentage in equipItem's derived bonus.
	 */
	public Object[] property;
	/**
	 * Indexed by effect id; a negative entry is a timed effect that updateState counts up to zero,
	 * while a positive one stays until removed, as equipment effects are.
	 */
	public short[] state;
	public short[] skill;
	/**
	 * One slot per equipment kind, at item.kind - 10, holding the item index; zero means the slot
	 * is empty.
	 */
	public short[] equip = new short[Info.MAXEQUIP];
	public short[] item;

	public int index;
	public int vocation;
	public int pindex;
	public int menu;

	public boolean ai, dead;
	public boolean visible = true;
	public boolean control = true;

	Animation m_Animation = null;

	/**
	 * Damage percentages chosen by element: AttackAction indexes this with the target's element
	 * state plus 3, useMagic with the state value directly.
	 */
	private short[] element = new short[] { -100, 200, 50, 100, 0 };
	private byte[] stateIds = new byte[] { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49 };

	public int ST_MagicFrame = 0, ST_ItemFrame = 0;
	public int DrawX = 0, DrawY = 0;
	public int m_CurrentAction = 0;

	public int serial = 0;
	private int hp, mp;
	private boolean hp_miss, mp_miss;

	public Character(int pindex, boolean ai) {
		Property p = Resource.getProperty(pindex);
		// A 15-entry plist carries one extra header value, so stats start at index 3 instead of 2.
		int first = 2;
		if (p.plist.length == 15)
			first = 3;
		imagename = String.valueOf(p.plist[0]);
		if (m_Animation == null) {
			m_Animation = new Animation("/ani/" + imagename + ".sp2", "/ani/" + Tool.GetMappingSp2ToPng(imagename), true);
			m_Animation.SetDirection(0);
			m_Animation.SetState(0);
		}
		this.ai = ai;
		this.vocation = p.plist[1];
		this.pindex = pindex;
		this.name = p.name;
		this.property = new Object[p.plist.length - first];
		for (int i = first; i < p.plist.length; i++) {
			short base = 0;
			// Relative entries 6 through 10 start with a base of zero; the others copy their
			// starting value into slot 3.
			if (i - first < 6 || i - first > 10)
				base = p.plist[i];
			this.property[i - first] = new int[] { p.plist[i], 0, 100, base, 0 };
		}
		this.state = new short[Info.STATE];
		if (p.elist != null)
			for (int i = 0; i < p.elist.length; i += 2) {
				this.state[p.elist[i]] = p.elist[i + 1];
				// Effect id 49 multiplies groups 2 and 3 by its value, setting both slot 0 and
				// slot 3; a base of 100 with value 3 gives 300.
				if (p.elist[i] == 49) {
					((int[]) this.property[2])[0] = ((int[]) this.property[2])[3] = ((int[]) this.property[2])[3] * p.elist[i + 1];
					((int[]) this.property[3])[0] = ((int[]) this.property[3])[3] = ((int[]) this.property[3])[3] * p.elist[i + 1];
				}
			}
		if (p.slist != null) {
			// AI characters keep exactly their listed skills; players get a MAX_SKILL-sized table
			// with the listed skills at the front.
			this.skill = ai ? new short[p.slist.length] : new short[Info.MAX_SKILL];
			for (int i = 0; i < p.slist.length; i++)
				this.skill[i] = p.slist[i];
		} else
			this.skill = new short[Info.MAX_SKILL];
		this.item = p.ilist;
	}

	/**
	 * Reads array.length shorts with no length prefix; an exception stops reading silently and
	 * leaves the remaining entries unchanged.
	 */
	private void readArray(DataInputStream fs, short[] array) {
		try {
			for (int i = 0; i < array.length; i++)
				array[i] = fs.readShort();
		} catch (Exception e) {
		}
	}

	private void writeArray(DataOutputStream fs, short[] array) {
		try {
			for (int i = 0; i < array.length; i++)
				fs.writeShort(array[i]);
		} catch (Exception e) {
		}
	}

	/**
	 * Called on the defender with the attacker as ch; returns the HP change, negative for damage,
	 * and also applies it.
	 */
	public int AttackAction(Character ch) {
		int factor, defence;
		mp = hp = 0;
		factor = 100;
		// A negative state 13 on the attacker gives a 50 percent miss chance, and a positive state
		// 14 on this character makes every attack miss.
		defence = ch.state[stateIds[3]] < 0 ? 50 : 0;
		if (Tool.getRandom(100) < defence || state[stateIds[4]] > 0) {
			hp_miss = true;
			hp = 0;
			return hp;
		}
		if (ch.ai)
			hp = -Evaluation.calc(Tool.Expressions[0], this, ch, 0);
		else
			hp = -Evaluation.calc(Tool.Expressions[1], this, ch, 0);
		// Any hit does at least 1 damage.
		if (hp >= 0)
			hp = -1;
		// 状态
		for (int i = 0; i < 10; i++)
			if (ch.state[i] > 0 && state[i + 10] < 1 && Tool.getRandom(100) < Tool.ATTACK_STATE)
				state[i + 10] = (short) -ch.state[i];
		// 元素
		for (int i = 20; i < 30; i++)
			if (ch.state[i] > 0) {
				// A target element state of -3, -2, -1, 0, or 1 and above selects -100, 200, 50,
				// 100 or 0 percent; state 0 gives index 3, factor 100. A factor of -100 flips the
				// sign, so the hit restores HP.
				int e = state[i + 10] + 3;
				if (e > 4)
					factor = element[4];
				else
					factor = element[e];
				// When an element applies, damage is recomputed with formula 2, replacing the
				// earlier result.
				hp = -Evaluation.calc(Tool.Expressions[2], this, ch, 0);
			}
		// 双倍伤害
		if (!ch.ai && (Tool.getRandom(100) < Tool.m_DoubleHurt || Instance.m_instance.smanager.m_doubleAct))
			factor *= Instance.m_instance.smanager.m_doubleMax[2];
		// Damage of -40 with factor 200 becomes -80.
		hp = (hp * factor / 100);
		if (state[stateIds[11]] != 0)
			hp /= 2;
		if (state[stateIds[4]] < 0)
			state[stateIds[4]] = 0;
		// 伤害处理
		int hpLeft = Tool.range(get(3, 0) + hp, get(2, 3));
		if (hpLeft == 0) {
			dead = true;
			control = false;
		}
		set(3, 0, hpLeft, true);
		// 未造成伤害
		if (hp == 0)
			hp_miss = true;
		return hp;
	}

	public void DrawFighter(Graphics g) {
		if (ai)
			m_Animation.DrawAnimation(g, DrawX, DrawY);
		else
			m_Animation.DrawAnimation(g, DrawX, DrawY);
	}

	public boolean DrawFighterOnce(Graphics g) {
		return m_Animation.paintOnce(g, new int[] { DrawX, DrawY });
	}

	/**
	 * After Release, the drawing, SetState and Update methods must not be called, since they use
	 * m_Animation without a null check.
	 */
	public void Release() {
		if (m_Animation != null) {
			m_Animation.Release();
			m_Animation = null;
		}
	}

	public void SetDrawPosition(int x, int y) {
		DrawX = x;
		DrawY = y;
	}

	public void SetState(int state) {
		m_CurrentAction = state;
		m_Animation.SetState(state);
	}

	public void Update() {
		m_Animation.Update();
	}

	/**
	 * Wearing an item first takes off whatever occupies the same slot, so two items of one kind
	 * never add their bonuses together.
	 */
	public void equipItem(Item item, boolean wear) {
		if (item != null) {
			int action = 1;
			if (wear) {
				if (equip[item.kind - 10] > 0) {
					equipItem(Resource.getItem(equip[item.kind - 10]), false);
				}
				item.equip++;
				equip[item.kind - 10] = (short) item.index;
			} else {
				action = -1;
				item.equip--;
				equip[item.kind - 10] = 0;
			}
			short apply[] = item.apply;
			// apply holds (group, amount, slot) triples from index 2; the last five entries are
			// not read by this loop.
			for (int i = 2; apply != null && i < apply.length - 5; i += 3) {
				set(apply[i], apply[i + 2], apply[i + 1] * action, false);
				// Groups 2 and 4 adjust slot 3 directly; other groups recompute slot 3 as (slot0 +
				// slot1) * slot2 / 100 - slot0, so 50, 10 and 120 give 22.
				if (apply[i] == 2 || apply[i] == 4)
					set(apply[i], 3, get(apply[i], 3) + apply[i + 1] * action, true);
				else
					set(apply[i], 3, (get(apply[i], 0) + get(apply[i], 1)) * get(apply[i], 2) / 100 - get(apply[i], 0), true);
			}
			// Removing gear can lower the maxima, so current HP and MP are cut back to them.
			if (action < 0) {
				if (get(3, 0) >= get(2, 3))
					set(3, 0, get(2, 3), true);
				if (get(5, 0) >= get(4, 3))
					set(5, 0, get(4, 3), true);
			}
			for (int i = 0; item.effect != null && i < item.effect.length; i += 2) {
				int id = item.effect[i];
				int value = item.effect[i + 1];
				// Id 63 is ignored here; 64 runs a script trigger on both wearing and removing;
				// any other id adds to or subtracts from state.
				if (id == 63)
					continue;
				else if (id == 64) {
					Instance.m_instance.smanager.appendCommand(new String[] { "trigger", value + "" }, false);
					Instance.m_instance.smanager.doCommand();
				} else {
					state[id] += value * action;
				}
			}
		}
	}

	public int get(int group, int index) {
		return ((int[]) property[group])[index];
	}

	/**
	 * Must read the exact layout save writes: all property ints, then the state, skill and equip
	 * shorts, then dead. Array sizes must match the saving character because no lengths are
	 * stored.
	 */
	public void load(DataInputStream fs) {
		try {
			for (int a = 0; a < property.length; a++)
				for (int i = 0; i < ((int[]) property[a]).length; i++)
					((int[]) property[a])[i] = fs.readInt();
			readArray(fs, state);
			readArray(fs, skill);
			readArray(fs, equip);
			dead = fs.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void save(DataOutputStream fs) {
		try {
			for (int a = 0; a < property.length; a++)
				for (int i = 0; i < ((int[]) property[a]).length; i++)
					fs.writeInt(((int[]) property[a])[i]);
			writeArray(fs, state);
			writeArray(fs, skill);
			writeArray(fs, equip);
			fs.writeBoolean(dead);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only player characters are clamped, and only from above: group 0 at MAX_LEVEL (any change to
	 * it also zeroes property[1][1]), groups 2 and 4 at MAX_HPMP, groups 3 and 5 at their maxima,
	 * and other groups except 1 at MAX_PROPERTY.
	 */
	public void set(int group, int index, int newValue, boolean replace) {
		int array[] = (int[]) property[group];
		if (replace)
			array[index] = newValue;
		else
			array[index] += newValue;
		if (!ai) {
			if (group == 0) {
				if (array[index] >= Tool.MAX_LEVEL)
					array[index] = Tool.MAX_LEVEL;
				((int[]) property[1])[1] = 0;
			} else if (group == 2) {
				if (array[index] >= Info.MAX_HPMP)
					array[index] = Info.MAX_HPMP;
			} else if (group == 4) {
				if (array[index] >= Info.MAX_HPMP)
					array[index] = Info.MAX_HPMP;
			} else if (group == 3) {
				if (array[index] >= get(2, 3))
					array[index] = get(2, 3);
			} else if (group == 5) {
				if (array[index] >= get(4, 3))
					array[index] = get(4, 3);
			} else if (group != 1 && array[index] >= Info.MAX_PROPERTY)
				array[index] = Info.MAX_PROPERTY;
		}
	}

	/**
	 * Negative, timed entries move one step toward zero, or straight to zero when clean is true;
	 * positive entries are untouched.
	 */
	public void updateState(boolean clean) {
		for (int i = 0; i < state.length; i++)
			if (state[i] < 0)
				state[i] = clean ? 0 : (short) (state[i] + 1);
	}

	// 使用物品效果
	public void useItem(Item item) {
		for (int i = 0; item.effect != null && i < item.effect.length; i += 2) {
			short id = item.effect[i];
			short value = item.effect[i + 1];
			// A state is applied as a negative duration unless a positive one is already set; an
			// active timed one is overwritten.
			if ((id >= 10 && id <= 19) || (id >= 40 && id <= 49))
				if (state[id] < 1)
					state[id] = (short) -value; // 添加状态
			// Stage 3 skips setting NotFightStep, the trigger commands and the message below.
			if (Instance.m_instance.smanager.m_stage != 3) {
				if (id == 63) {
					Tool.NotFightStep = value;
				} else if (id == 64) {
					Instance.m_instance.smanager.appendCommand(new String[] { "trigger", value + "" }, false);
					Instance.m_instance.smanager.doCommand();
				}
			}
		}
		// 具体效果
		switch (item.kind) {
		// Kinds 0, 1 and 6 add apply[2] to HP and apply[3] to MP; for players, set keeps both
		// within their maxima.
		case 0:
		case 1:
		case 6:
			int hp = item.apply[2];
			int mp = item.apply[3];
			set(3, 0, hp, false);
			set(5, 0, mp, false);
			break;
		case 2:
		case 3:
			// Kinds 2 and 3 also revive a dead character before healing.
			if (dead) {
				dead = false;
				control = true;
				SetState(0);
			}
			hp = item.apply[2];
			mp = item.apply[3];
			set(3, 0, hp, false);
			set(5, 0, mp, false);
			break;
		}
		if (Instance.m_instance.smanager.m_stage != 3)
			Instance.m_instance.smanager.appendCommand(new String[] { "info", "使用 " + item.name }, true);
	}

	/**
	 * Called on the target with the caster as ch; returns the HP change but applies it only for
	 * item kinds 20 to 27.
	 */
	public int useMagic(Character ch, Item item) {
		int factor;
		hp = mp = 0;
		factor = 100;
		// 基本伤害
		if (item.apply[3] >= 0)
			hp = item.apply[3];
		else {
			hp = Evaluation.calc(Tool.Expressions[2], this, ch, -item.apply[3]);
			hp *= -1;
			if (hp >= 0)
				hp = -1;
		}
		// 状态
		for (int i = 0; item.effect != null && i < item.effect.length; i += 2) {
			int id = item.effect[i];
			int value = item.effect[i + 1];
			if ((id >= 10 && id <= 19) || (id >= 40 && id <= 49)) {
				if (state[id] < 1)
					state[id] = (short) -value; // 添加状态
			}
			// 元素效果
			if (id >= 30 && id <= 39) {
				// Unlike AttackAction, the element state indexes element directly: 1 gives 200, 2
				// gives 50, 3 gives 100 and 4 gives 0.
				if (state[id] > 0)// 角色具有物品可触发的元素
					factor = element[state[id]];
			}
		}
		hp = (hp * factor / 100); // 元素效果
		// Halving by state 42 and doubling for AI targets during m_doubleAct apply only to damage,
		// not to healing.
		if (hp < 0) {
			if (state[stateIds[12]] != 0)
				hp /= 2;
			if (ai && Instance.m_instance.smanager.m_doubleAct) // 双倍伤害
				hp *= 2;
		}
		if (hp == 0 && state[stateIds[4]] < 0)
			state[stateIds[4]] = 0;
		// 伤害处理
		int hpLeft = Tool.range(hp + get(3, 0), get(2, 3));
		// 物品类型
		switch (item.kind) {
		case 20:
		case 21:
		case 24:
		case 25:
		case 26:
		case 27:
			set(3, 0, hpLeft, true);
			break;
		case 22:
		case 23:
			if (dead) {
				dead = false;
				control = true;
				SetState(0);
			}
			set(3, 0, hpLeft, true);
			break;
		}
		// Checked for every kind, so a character already at zero HP is also marked dead here and
		// switched to animation state 4.
		if (get(3, 0) == 0) {
			dead = true;
			control = false;
			SetState(4);
		}
		return hp;
	}
}
