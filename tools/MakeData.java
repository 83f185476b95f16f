/*
 * Builds every asset the game loads and writes it under src/main/assets: binary tables (set.prm,
 * property.bin, item.bin, event.bin, suc.bin), text files, a map and scene, PNG images, sprite
 * animations with their image packs, and silent WAV files. Each writer builds big-endian bytes
 * with Out, saves them, then reopens the file and walks it in the reader's order. A wrong count,
 * range or length makes check throw IllegalStateException, and atEnd rejects leftover bytes, so a
 * bad layout stops the run before the next writer. Animations go through writeAni, which saves the
 * .sp2, verifies it, then packs its images and decodes them back pixel by pixel. main calls the
 * writers in a fixed order, and all of them resolve paths against the shared root.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

/**
 * Writes every data file and placeholder image of the game into src/main/assets.
 * Run from the project folder: java tools/MakeData.java
 * The binary files are read back the way the game reads them, and every PNG pack is
 * reassembled the way PngDecoder does it and decoded again.
 */
public class MakeData
{
	/**
	 * A relative path, so it resolves against the working directory; save, in and png all build
	 * their files from it.
	 */
	static File root = new File("src/main/assets");

	public static void main(String[] args) throws Exception
	{
		// Set before any Font or BufferedImage is made, so drawing text and images works with no
		// display attached.
		System.setProperty("java.awt.headless", "true");
		root.mkdirs();
		writeSet();
		writeProperty();
		writeItem();
		writeEvent();
		writeSuccess();
		writeText();
		writeMap();
		writeImages();
		writeAnimations();
		writeSounds();
		System.out.println("MakeData: all assets written and checked");
	}

	// ------------------------------------------------------------------ output helpers
	static class Out
	{
		/**
		 * DataOutputStream writes big-endian. Each helper returns this, so a record can be written
		 * as one chained line.
		 */
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);

		/**
		 * Only the low 8 bits are kept. A value such as 204 comes back as 204 through
		 * readUnsignedByte but as -52 through readByte, so each field must be read back with the
		 * same signedness the game uses.
		 */
		Out u1(int v) throws IOException { d.writeByte(v); return this; }
		/**
		 * Keeps the low 16 bits; the readers take these back as signed shorts.
		 */
		Out s2(int v) throws IOException { d.writeShort(v); return this; }
		Out s4(int v) throws IOException { d.writeInt(v); return this; }
		Out bool(boolean v) throws IOException { d.writeBoolean(v); return this; }
		Out utf(String s) throws IOException { d.writeUTF(s); return this; }

		/** readShortArray: s1 count, then the shorts; null is a count of 0. */
		Out shorts(int... a) throws IOException
		{
			// A null array and an empty array both become a single zero count byte, and the reader
			// turns both into null.
			if (a == null)
				return u1(0);
			// The count is one byte that readShortArray reads signed, so an array longer than 127
			// would read back as a negative count and come out as null.
			u1(a.length);
			for (int v : a)
				s2(v);
			return this;
		}

		/** readCommandArray: s4 count (0 = null), then per command s4 argc and argc UTF. */
		Out commands(String[][] cmds) throws IOException
		{
			// Null and an empty command list both write a count of 0, which readCommandArray
			// returns as null.
			if (cmds == null)
				return s4(0);
			s4(cmds.length);
			for (String[] c : cmds)
			{
				// Each command carries its own argument count, so commands of different lengths
				// can share one list.
				s4(c.length);
				for (String s : c)
					utf(s);
			}
			return this;
		}

		byte[] data() { return bytes.toByteArray(); }
	}

	static void save(String path, byte[] data) throws IOException
	{
		File f = new File(root, path);
		// Missing folders such as mapdata or system/ani are created first; an existing file is
		// overwritten.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}

	static DataInputStream in(String path) throws IOException
	{
		// The whole file is loaded into memory, so available() gives exactly the bytes not yet
		// read, which atEnd depends on.
		return new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(new File(root, path).toPath())));
	}

	static void check(boolean ok, String what)
	{
		if (!ok)
			throw new IllegalStateException("check failed: " + what);
	}

	static void atEnd(DataInputStream in, String what) throws IOException
	{
		// Run after the last field is read: any byte left over means the writer and the reader
		// disagree on the layout.
		check(in.available() == 0, what + ": " + in.available() + " bytes left");
	}

	static short[] readShortArray(DataInputStream in) throws IOException
	{
		// The count is read as a signed byte, so a zero or negative count gives null rather than
		// an empty array.
		int n = in.readByte();
		if (n <= 0)
			return null;
		short[] a = new short[n];
		for (int i = 0; i < n; i++)
			a[i] = in.readShort();
		return a;
	}

	static Object[] readCommandArray(DataInputStream in) throws IOException
	{
		// The same null rule for a count of zero or less; each command then reads its own argument
		// count followed by that many UTF strings.
		int n = in.readInt();
		if (n <= 0)
			return null;
		Object[] r = new Object[n];
		for (int i = 0; i < n; i++)
		{
			String[] c = new String[in.readInt()];
			for (int k = 0; k < c.length; k++)
				c[k] = in.readUTF();
			r[i] = c;
		}
		return r;
	}

	/** A script written as lines "name,arg,arg"; a line is split at every comma. */
	static String[][] script(String... lines)
	{
		String[][] r = new String[lines.length][];
		for (int i = 0; i < lines.length; i++)
			r[i] = lines[i].split(",", -1);
		return r;
	}

	/** Checks that every if has its end, the way SManager.skipIf pairs them. */
	static void checkIfs(String[][] cmds, String what)
	{
		// Nesting depth: each if adds one and each end takes one away. For event 1's save branch
		// the sequence if, save, if, info, end, end goes 1, 2, 1, 0.
		int depth = 0;
		for (String[] c : cmds)
		{
			if (c[0].equals("if"))
			{
				// An if must carry exactly one condition field, so conditions are joined with & or
				// | and never with commas.
				check(c.length == 2, what + ": if takes one condition");
				depth++;
			}
			else if (c[0].equals("end"))
				depth--;
			else if (c[0].equals("say"))
				check(c.length == 3, what + ": say,speaker,text");
			else if (c[0].equals("choose"))
				check(c.length == 4, what + ": choose,speaker,text,options");
			else if (c[0].equals("info"))
				check(c.length == 2, what + ": info,text");
			// Checked after every command, so an end that comes before its if fails at once
			// instead of cancelling out later.
			check(depth >= 0, what + ": end without if");
		}
		// Anything still open at the end of the script is an if without its end.
		check(depth == 0, what + ": if without end");
	}

	// ------------------------------------------------------------------ set.prm
	static void writeSet() throws IOException
	{
		// Each group is written in the exact order the reader below consumes it; the game's parser
		// has no field markers, so adding or dropping a byte shifts every field after it.
		Out o = new Out();
		// LEVEL_UP: max HP gain per level for vocations 1-3, then max MP gain
		o.u1(10).u1(10).u1(10).u1(5).u1(5).u1(5);
		// ATTACK_STATE, RUNAWAY, HERORUNWAY
		o.u1(0).u1(50).u1(50);
		// EQUIMENU (5) and CONTROL
		o.utf("Weapon").utf("Armor").utf("Helm").utf("Boots").utf("Ring");
		// CONTROL, left empty; the reader takes it as the sixth UTF string, after the five
		// equipment slot names.
		o.utf("");
		// RectRGB1[3] (border, fill, inner border), COLOR_C, COLOR_B, CurCOLOR
		o.s4(0xFFFFFF).s4(0x000080).s4(0x6060C0);
		// The reader takes these three together with the three RectRGB1 values as one run of six
		// ints.
		o.s4(0xFFFFFF).s4(0xFFFF00).s4(0xFF0000);
		// MAGIC_NAME, MAGIC_ACT, MAGIC_DEF
		o.utf("Skill").utf("Attack").utf("Defense");
		// MAX_BELLSTEP, MIN_BELLSTEP, MIDDLE_OFFSET: an encounter after 15 to 24 steps
		o.u1(10).u1(15).u1(0);
		// title menu X, Y, CurX, CurY, CurH (0: the touch menu)
		o.s2(0).s2(0).s2(0).s2(0).s2(0);
		// InfoDelay, HeroHeight, useHeadPic, LoadAniFrame, UseFaceNum, DoubleHurt
		o.u1(40).u1(24).u1(0).u1(0).u1(0).u1(0);
		// m_GameMenuColor[3], m_GameMenuTextColor
		o.s4(0x000000).s4(0x404040).s4(0x000080).s4(0xFFFFFF);
		// m_LevelProperty[12]: ACT, AD, MC, MD gain per level for vocations 1-3
		for (int v = 0; v < 3; v++)
			o.u1(2).u1(1).u1(1).u1(1);
		// slide arrow, back and rect colours; m_LevelCtrl
		o.s4(0xFFFFFF).s4(0x000000).s4(0x808080).u1(0);
		// study: level, type (0 magic, 1 item), item id, party member (pindex)
		o.u1(2);
		// Two study entries follow the count byte 2, four single bytes each. The item id 204 does
		// not fit a signed byte, which is why the reader takes that field with readUnsignedByte.
		o.u1(2).u1(0).u1(204).u1(1);
		// The second entry has type 1, so its id 1 is an item, the Potion, rather than a skill.
		o.u1(3).u1(1).u1(1).u1(1);
		// m_TextInfo
		String[] text = new String[26];
		for (int i = 0; i < text.length; i++)
			text[i] = "";
		// Unused entries stay empty strings because the reader requires all 26 slots to be
		// present.
		text[0] = "You feel rested.";
		text[4] = " learned";
		text[5] = " obtained";
		text[14] = "OK";
		text[15] = "Cancel";
		text[16] = "The bag is full.";
		text[18] = "(empty)";
		text[25] = "No saved game.";
		// The count comes first; the reader accepts 26 or more entries.
		o.u1(text.length);
		for (String s : text)
			o.utf(s);
		// EQUIP_COUNT, EnableMsg (false: SMS billing on)
		o.u1(5).bool(false);
		// fText max width, max line, pos x, pos y (0 keeps the defaults)
		o.s2(0).s2(0).s2(0).s2(0);
		// fight menu x, y
		o.s2(0).s2(0);
		// NokiaAlpha, CloseAlpha, ShowFightMenu, GoWap; ShadowColor; Jalousie
		o.u1(0).u1(0).u1(1).u1(0).s4(0x000000).u1(0);
		// m_text_rect[4], m_head_pos[2]
		o.s2(10).s2(10).s2(10).s2(10);
		// Two -1 values for m_head_pos.
		o.s2(-1).s2(-1);
		// DefaultColor[10] for the text escapes \0 to \9
		int[] colors = { 0xFFFFFF, 0xFF4040, 0x40FF40, 0x4080FF, 0xFFFF00, 0x00FFFF, 0xFF00FF, 0xFF8000, 0x808080, 0x000000 };
		for (int c : colors)
			o.s4(c);
		// Expressions: enemy hits party, party hits enemy, magic
		o.utf("\\8-\\2").utf("\\8-\\2").utf("\\12*2+\\18*4");
		// m_FightCurOffX, MAX_LEVEL, TITLE_MODE, TITLE_MODEPARM, TITLE_MODEPARM1
		o.s2(0).u1(99).u1(0).u1(0).u1(0);
		// PANELBORDERINFO[4]
		o.u1(0).u1(0).u1(0).u1(0);
		// m_FightPlayerOff, m_FightEnemyOff, m_FightSpriteOffY
		o.s2(0).s2(0).s2(0);
		// Saved before the read-back, so a failing check leaves the new file on disk for
		// inspection.
		save("set.prm", o.data());

		// read back in SManager.ReadIni order
		DataInputStream d = in("set.prm");
		// Six LEVEL_UP bytes, then ATTACK_STATE, RUNAWAY and HERORUNWAY.
		for (int i = 0; i < 6 + 3; i++)
			d.readUnsignedByte();
		// The five equipment menu names and CONTROL.
		for (int i = 0; i < 6; i++)
			d.readUTF();
		// RectRGB1's three colours, then COLOR_C, COLOR_B and CurCOLOR.
		for (int i = 0; i < 6; i++)
			d.readInt();
		for (int i = 0; i < 3; i++)
			d.readUTF();
		// The first encounter byte, written as 10, must be at least 1.
		check(d.readUnsignedByte() >= 1, "MAX_BELLSTEP >= 1");
		d.readUnsignedByte();
		d.readUnsignedByte();
		// The five title menu shorts.
		for (int i = 0; i < 5; i++)
			d.readShort();
		// The six bytes from InfoDelay to DoubleHurt.
		for (int i = 0; i < 6; i++)
			d.readUnsignedByte();
		// Three menu colours plus the menu text colour.
		for (int i = 0; i < 3 + 1; i++)
			d.readInt();
		// ACT, AD, MC and MD gains for each of the three vocations.
		for (int i = 0; i < 12; i++)
			d.readUnsignedByte();
		for (int i = 0; i < 3; i++)
			d.readInt();
		// m_LevelCtrl, then the study count that sizes the loop below.
		d.readUnsignedByte();
		int study = d.readUnsignedByte();
		for (int i = 0; i < study; i++)
		{
			d.readUnsignedByte();
			// The study type is the one field read signed here.
			d.readByte();
			d.readUnsignedByte();
			d.readUnsignedByte();
		}
		// The m_TextInfo count; anything under 26 fails.
		int n = d.readUnsignedByte();
		check(n >= 26, "m_TextInfo has 26 entries");
		for (int i = 0; i < n; i++)
			d.readUTF();
		// EQUIP_COUNT, then the EnableMsg flag, which must read false.
		d.readUnsignedByte();
		check(!d.readBoolean(), "EnableMsg is 0");
		// The four text-box shorts, then the fight menu x and y.
		for (int i = 0; i < 6; i++)
			d.readShort();
		// NokiaAlpha, CloseAlpha, ShowFightMenu and GoWap, then ShadowColor and Jalousie.
		for (int i = 0; i < 4; i++)
			d.readUnsignedByte();
		d.readInt();
		d.readUnsignedByte();
		// m_text_rect's four shorts, then m_head_pos's two.
		for (int i = 0; i < 6; i++)
			d.readShort();
		// The ten escape colours, then the three damage expressions.
		for (int i = 0; i < 10; i++)
			d.readInt();
		for (int i = 0; i < 3; i++)
			d.readUTF();
		// m_FightCurOffX as a short, MAX_LEVEL and TITLE_MODE unsigned, then the two title
		// parameters read signed.
		d.readShort();
		d.readUnsignedByte();
		d.readUnsignedByte();
		d.readByte();
		d.readByte();
		// The four PANELBORDERINFO bytes, then the three fight offsets, which end the file.
		for (int i = 0; i < 4; i++)
			d.readByte();
		for (int i = 0; i < 3; i++)
			d.readShort();
		atEnd(d, "set.prm");
	}

	// ------------------------------------------------------------------ property.bin
	// plist: animation id, vocation, then LV, EXP, MHP, HP, MMP, MP, ACT, AD, MC, MD, EVI, GOLD
	static Object[][] PROPERTIES = {
		{ 1, "Hero", new int[] { 1, 1, 1, 0, 60, 60, 20, 20, 12, 5, 8, 5, 0, 0 }, null, new int[] { 201, 203 }, null },
		{ 101, "Slime", new int[] { 3, 1, 1, 3, 20, 20, 1, 1, 8, 2, 1, 1, 0, 5 }, null, null, new int[] { 1, 100 } },
		{ 102, "Ogre", new int[] { 4, 1, 9, 50, 999, 999, 1, 1, 200, 200, 1, 200, 0, 0 }, null, null, null },
	};

	static void writeProperty() throws IOException
	{
		Out o = new Out();
		// The record count comes first, then per record an int, a name and four short arrays, the
		// last three of which may be null.
		o.s4(PROPERTIES.length);
		for (Object[] p : PROPERTIES)
		{
			o.s4((Integer) p[0]).utf((String) p[1]);
			// Slime's trailing pair {1, 100} is written unchanged; the read-back below checks only
			// the first array.
			o.shorts((int[]) p[2]).shorts((int[]) p[3]).shorts((int[]) p[4]).shorts((int[]) p[5]);
		}
		save("property.bin", o.data());

		DataInputStream d = in("property.bin");
		int n = d.readInt();
		for (int i = 0; i < n; i++)
		{
			d.readInt();
			d.readUTF();
			// Reading the first array as LV at index 2, MHP at 4 and MMP at 6: the hero's {1, 1,
			// 1, 0, 60, 60, 20, ...} gives LV 1, MHP 60 and MMP 20, so both checks pass.
			short[] plist = readShortArray(d);
			check(plist != null && plist.length == 14, "plist length 14");
			check(plist[2] >= 1 && plist[4] > 0 && plist[6] > 0, "LV >= 1, MHP and MMP > 0");
			// The other three arrays are only stepped over, since each may be null.
			readShortArray(d);
			readShortArray(d);
			readShortArray(d);
		}
		atEnd(d, "property.bin");
	}

	// ------------------------------------------------------------------ item.bin
	// id, kind, name, info, price, effect, apply
	static Object[][] ITEMS = {
		// consumable for one ally: icon, effect animation, hp, mp
		{ 1, 0, "Potion", "Restores 30 HP.", 10, null, new int[] { 0, 5, 30, 0 } },
		// equipment: icon, vocation (0 any), (group, amount, slot), level, 4 spare
		{ 2, 10, "Sword", "Attack +5.", 50, null, new int[] { 1, 0, 6, 5, 1, 1, 0, 0, 0, 0 } },
		// the fight shop's row 0, the money SMS (kind 9: in no bag or shop list)
		{ 3, 9, "500 Gold", "Buy 500 gold by SMS.", 0, null, new int[] { 0, 5, 0, 0 } },
		{ 4, 10, "Staff", "Attack +5. Mages only.", 40, null, new int[] { 2, 2, 6, 5, 1, 1, 0, 0, 0, 0 } },
		{ 5, 12, "Knight Helm", "Defense +5. Needs level 5.", 80, null, new int[] { 5, 0, 7, 5, 1, 5, 0, 0, 0, 0 } },
		// skills: icon, animation, mp cost, power, x, level, top level, ..., level needed,
		// a, b (a == b: top level), next skill, upgrade cost
		{ 201, 24, "Fire", "Burns one enemy.", 0, null, new int[] { 3, 5, 5, -1, 0, 1, 2, 1, 1, 2, 202, 3000 } },
		{ 202, 24, "Fire II", "Burns one enemy hard.", 0, null, new int[] { 3, 5, 8, -2, 0, 2, 2, 1, 2, 2, 202, 0 } },
		{ 203, 20, "Heal", "Restores 30 HP to one ally.", 0, null, new int[] { 4, 5, 4, 30, 0, 1, 1, 1, 1, 1, 203, 0 } },
		{ 204, 25, "Thunder", "Strikes every enemy.", 0, null, new int[] { 6, 5, 6, -1, 0, 1, 1, 2, 1, 1, 204, 0 } },
	};

	static void writeItem() throws IOException
	{
		Out o = new Out();
		// The item count, then one record per row of ITEMS.
		o.s4(ITEMS.length);
		for (Object[] it : ITEMS)
		{
			// The kind goes out as one byte and the price as a short, so prices must stay within a
			// short's range.
			o.s4((Integer) it[0]).u1((Integer) it[1]).utf((String) it[2]).utf((String) it[3]).s2((Integer) it[4]);
			// the first array in the file is Item.effect, the second Item.apply
			o.shorts((int[]) it[5]).shorts((int[]) it[6]);
		}
		save("item.bin", o.data());

		DataInputStream d = in("item.bin");
		int n = d.readInt();
		for (int i = 0; i < n; i++)
		{
			d.readInt();
			// The kind is read signed; every kind used here is between 0 and 24.
			int kind = d.readByte();
			d.readUTF();
			d.readUTF();
			d.readShort();
			readShortArray(d);
			// Every item needs an apply array, since the checks below index into it.
			short[] apply = readShortArray(d);
			check(apply != null, "apply present");
			// Skill kinds 20 to 27 need at least 12 apply values; each skill row here has exactly
			// 12.
			if (kind >= 20 && kind <= 27)
				check(apply.length >= 12, "skill apply length");
			// Equipment apply holds 7 fixed values plus groups of three. The Sword's 10 values
			// give (10 - 7) % 3 == 0, so it passes; 9 values would not.
			if (kind >= 10 && kind <= 14)
				check((apply.length - 7) % 3 == 0, "equipment apply length");
			// apply[0] picks one of the 15 cells of system/10.png; the Potion's 0 is the "P" cell
			// and the Knight Helm's 5 is the "K" cell.
			check(apply[0] < 15, "icon cell within system/10.png");
		}
		atEnd(d, "item.bin");
	}

	// ------------------------------------------------------------------ event.bin
	static void writeEvent() throws IOException
	{
		// index, repeated, commands
		Object[][] events = {
			{ 0, false, script(
				"aplayer,1",
				"item,1,2",
				"item,4,1",
				"money,100",
				"setfightshop,500,3,1,2",
				"scene,1,3,3,2",
				"stage,4,0",
				"say,-1,Welcome traveller! Step east\\nand press OK to talk to the Keeper.") },
			{ 1, true, script(
				"say,1,Hello! I keep this field.",
				"choose,1,What do you need?,Shop|Save|Easy fight|Hard fight|Bye|Sell",
				"if,result=0",
				"shop,0,1,2",
				"end",
				"if,result=5",
				"shop,1",
				"end",
				"if,result=1",
				"save,1",
				"if,result=1",
				"info,Game saved.",
				"end",
				"end",
				"if,result=2",
				"fight,0,0,1,1,101",
				"if,result=1",
				"success,0,1,1",
				"end",
				"if,result=0",
				"state,-1,-1",
				"info,You lost.",
				"end",
				"end",
				"if,result=3",
				"fight,0,0,1,1,102",
				"if,result=0",
				"state,-1,-1",
				"say,1,The ogre is too strong. Rest and come back.",
				"end",
				"end") },
			{ 2, false, script(
				"item,5,1",
				"money,50",
				"map,0,8,6,1",
				"info,Found a Knight Helm and 50 gold!") },
			// after Continue on the title and after Load in the menu: the fight shop is not saved
			{ 100, true, script("setfightshop,500,3,1,2") },
			{ 362, true, script("setfightshop,500,3,1,2") },
			{ 200, true, script(
				"sendmsg,31",
				"if,result=1",
				"money,1000",
				"info,Gold pack bought.",
				"end",
				"if,result<1|result>1",
				"info,Purchase failed.",
				"end") },
			{ 201, true, script(
				"sendmsg,32",
				"if,result=1",
				"item,2,1",
				"info,Sword pack bought.",
				"end",
				"if,result<1|result>1",
				"info,Purchase failed.",
				"end") },
		};
		// The event count, then one record per event.
		Out o = new Out();
		o.s4(events.length);
		for (Object[] e : events)
		{
			// Run before anything is written, so a malformed script throws before event.bin
			// changes.
			checkIfs((String[][]) e[2], "event " + e[0]);
			// repeated, then triggered (always false)
			o.s4((Integer) e[0]).bool((Boolean) e[1]).bool(false).commands((String[][]) e[2]);
		}
		// Event 1 is the one the Keeper's NPC entry in scene/1.map triggers; event 2 is the one
		// the treasure cell's place command triggers.
		save("event.bin", o.data());

		DataInputStream d = in("event.bin");
		int n = d.readInt();
		for (int i = 0; i < n; i++)
		{
			d.readInt();
			d.readBoolean();
			d.readBoolean();
			// An event with a null command list fails; the index and both flags are only skipped.
			check(readCommandArray(d) != null, "event has commands");
		}
		atEnd(d, "event.bin");
	}

	// ------------------------------------------------------------------ suc.bin
	static void writeSuccess() throws IOException
	{
		// name, maxnum, gain item, gain count, prestige, money, goal, info
		Object[][] entries = {
			{ "First Victory", 1, 0, 0, 10, 0, "Win the Keeper's easy fight.", "The first step of a hero." },
			{ "Level 2", 2, 0, 0, 5, 0, "Reach level 2.", "Growing stronger." },
			{ "Rich", 1000, 0, 0, 5, 0, "Own 1000 gold.", "A full purse." },
		};
		Out o = new Out();
		// The count is one byte, and the reader takes it back signed, so at most 127 entries.
		o.u1(entries.length);
		for (Object[] e : entries)
		{
			// maxnum must be at least 1 for every entry, such as 1000 for Rich.
			check((Integer) e[1] >= 1, "maxnum >= 1");
			// Gain item is a short, gain count a single byte; prestige and money follow as shorts,
			// then the two text strings.
			o.utf((String) e[0]).s4((Integer) e[1]).s2((Integer) e[2]).u1((Integer) e[3]);
			o.s2((Integer) e[4]).s2((Integer) e[5]).utf((String) e[6]).utf((String) e[7]);
		}
		// five menu tabs, each with at least one entry
		int[][] tabs = { { 0, 1, 2 }, { 0 }, { 1 }, { 2 }, { 0 } };
		// Each of the five tab lists is a length byte followed by that many entry indexes.
		for (int[] t : tabs)
		{
			o.u1(t.length);
			for (int v : t)
				o.u1(v);
		}
		// style 0: level of party member 1; style 1: money
		int[][] styles = { { 1 }, { 2 } };
		// Two more lists follow in the same length-and-bytes form, for seven in all.
		for (int[] s : styles)
		{
			o.u1(s.length);
			for (int v : s)
				o.u1(v);
		}
		save("suc.bin", o.data());

		DataInputStream d = in("suc.bin");
		// The entry count, read signed, is the upper bound for every index checked below.
		int n = d.readByte();
		for (int i = 0; i < n; i++)
		{
			d.readUTF();
			d.readInt();
			d.readShort();
			d.readByte();
			d.readShort();
			d.readShort();
			d.readUTF();
			d.readUTF();
		}
		// Reads all seven lists. Only the first five must be non-empty, but every byte in every
		// list, the two style lists included, must be below the entry count; style values 1 and 2
		// pass because there are 3 entries.
		for (int t = 0; t < 7; t++)
		{
			int l = d.readByte();
			check(t >= 5 || l >= 1, "tab has an entry");
			for (int k = 0; k < l; k++)
				check(d.readByte() < n, "entry index");
		}
		atEnd(d, "suc.bin");
	}

	// ------------------------------------------------------------------ text files
	static void writeText() throws IOException
	{
		// sp2 name -> pack name table, identity rows, no line break after the last row
		save("aaa.bin", "1 1 \r\n2 2 \r\n3 3 \r\n4 4 \r\n5 5 ".getBytes(StandardCharsets.US_ASCII));
		// The news file is a single zero byte.
		save("news", new byte[] { 0 });

		// One "key: value" line per setting; the SMS-Intro31 and SMS-Intro32 lines use the same
		// numbers as the sendmsg commands in events 200 and 201.
		String jad = ""
			+ "PayLeft: Buy\n"
			+ "PayRight: Back\n"
			+ "SMS-Intro20: Revive the whole party and go on with the fight. 2 yuan.\n"
			+ "SMS-Intro21: Get 50000 gold. 2 yuan.\n"
			+ "SMS-Intro22: Defeat every enemy at once. 2 yuan.\n"
			+ "SMS-Intro31: 12 1 GoldPack 2yuan;\n"
			+ "SMS-Intro32: 1 1 SwordPack 2yuan;\n";
		// Written as UTF-8, unlike the ASCII-only aaa.bin and flash.txt.
		save("game.jad", jad.getBytes(StandardCharsets.UTF_8));

		// Plain text split into lines by \n; it is written like this and not read back.
		String help = ""
			+ "How to play\n"
			+ "Move with the arrow keys on the left. OK talks to the person in front of you.\n"
			+ "Talk to the Keeper east of the start to shop, save or fight.\n"
			+ "Walking around the field starts fights. Win them for gold and experience.\n"
			+ "In a fight choose a hero, then Attack, Skill or Item, then a target.\n"
			+ "Menu (top left) shows your party, equipment, bag, skills and achievements.\n"
			+ "A chest lies south-east of the start.\n";
		save("help.txt", help.getBytes(StandardCharsets.UTF_8));

		// intro: 12 frames, a frame every second tick, 1 floor with a dark rect and the title
		int[] rect = { -1, 0, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 480, 320, 0, 0, 16, 32, 64, 0, 0, 0 };
		// 30 values, all zero except the four set below.
		int[] image = new int[30];
		image[0] = 0;
		image[2] = 12;
		image[5] = 240;
		image[6] = 160;
		// Both units must keep their exact lengths, 22 and 30, since their values are read by
		// position.
		check(rect.length == 22 && image.length == 30, "flash unit sizes");
		// The header lines come first, then one line per unit with its values separated by single
		// spaces and no leading space.
		StringBuilder sb = new StringBuilder("12 1 0 1\n2\n");
		for (int[] u : new int[][] { rect, image })
		{
			for (int i = 0; i < u.length; i++)
				sb.append(i == 0 ? "" : " ").append(u[i]);
			sb.append('\n');
		}
		// The lines end in \n only, written as ASCII.
		save("flash/flash.txt", sb.toString().getBytes(StandardCharsets.US_ASCII));
		// This image is written and read back by png, defined in the image section.
		png("flash/0.png", label(300, 60, 0x203050, "Hero's Journey", 0xFFFFFF, 28));
	}

	// ------------------------------------------------------------------ scene and map
	static final int MAP_W = 21, MAP_H = 14;

	static void writeMap() throws IOException
	{
		// Both layers are row-major, one byte per cell, indexed as y * MAP_W + x.
		byte[] low = new byte[MAP_W * MAP_H];
		byte[] block = new byte[MAP_W * MAP_H];
		for (int y = 0; y < MAP_H; y++)
			for (int x = 0; x < MAP_W; x++)
			{
				// The outer ring of cells, for example column 0 or row 13.
				boolean border = x == 0 || y == 0 || x == MAP_W - 1 || y == MAP_H - 1;
				// The low layer picks tiles from mappic/1.png: 2 is the wall and 1 is grass.
				low[y * MAP_W + x] = (byte) (border ? 2 : 1);
				// 1 marks a blocked cell; only the border is blocked in this layer.
				block[y * MAP_W + x] = (byte) (border ? 1 : 0);
			}
		// the chest tile at the treasure cell
		low[6 * MAP_W + 8] = 3;
		// Width and height as ints, then the layer count 2, meaning a low layer and a block layer
		// with no middle one.
		Out m = new Out();
		m.s4(MAP_W).s4(MAP_H).u1(2);
		// Raw bytes follow with no length prefix; the reader knows their size from w * h.
		m.d.write(low);
		m.d.write(block);
		// The map animation count, zero.
		m.u1(0);
		save("mapdata/1.map", m.data());

		DataInputStream d = in("mapdata/1.map");
		// With 2 layers only two arrays follow, so the read at 1557 is skipped.
		int w = d.readInt(), h = d.readInt(), layers = d.readByte();
		// A fight background needs at least 21 by 14 cells, the exact size used here.
		check(w >= 21 && h >= 14, "map big enough for a fight background");
		d.readFully(new byte[w * h]);
		if (layers > 2)
			d.readFully(new byte[w * h]);
		d.readFully(new byte[w * h]);
		check(d.readByte() == 0, "no map animations");
		atEnd(d, "mapdata/1.map");

		Out s = new Out();
		// Two leading unsigned shorts, both 1.
		s.s2(1).s2(1);
		// random encounters: fight map 1, slime with weight 100
		s.shorts(1, 101, 100);
		// A flag written true, then an empty string.
		s.bool(true);
		s.utf("");
		// Built as an array and not through script(), so "trigger,2" stays one argument instead of
		// being split at its comma.
		s.commands(new String[][] { { "aplace", "1", "8", "6", "trigger,2" } });
		// The NPC count, then the one NPC.
		s.s4(1);
		// NPC: index, name, x, y, turn, state, speed, animation speed, animation, image, control,
		// serial (none), range, action
		s.u1(1).utf("Keeper").s2(5).s2(3).u1(2).u1(0).u1(2).u1(2).utf("2").utf("2").utf("still2");
		// No serial commands: the null list is written as a count of 0.
		s.commands(null);
		s.u1(0);
		// Talking to the Keeper runs event 1.
		s.commands(new String[][] { { "trigger", "1" } });
		save("scene/1.map", s.data());

		d = in("scene/1.map");
		d.readUnsignedShort();
		d.readUnsignedShort();
		// Not null here because the table has three values; a scene with no table would give null,
		// and the length check would throw.
		short[] monster = readShortArray(d);
		check(monster.length % 2 == 1, "monster table has odd length");
		d.readBoolean();
		d.readUTF();
		readCommandArray(d);
		int npcs = d.readInt();
		for (int i = 0; i < npcs; i++)
		{
			d.readByte();
			d.readUTF();
			d.readShort();
			d.readShort();
			// The four single-byte NPC fields, from turn to animation speed.
			for (int k = 0; k < 4; k++)
				d.readByte();
			d.readUTF();
			d.readUTF();
			d.readUTF();
			readCommandArray(d);
			d.readByte();
			readCommandArray(d);
		}
		atEnd(d, "scene/1.map");
	}

	// ------------------------------------------------------------------ images
	static Font font(int size)
	{
		// A bold sans-serif font at the given point size; the actual face depends on what the JVM
		// provides.
		return new Font(Font.SANS_SERIF, Font.BOLD, size);
	}

	static BufferedImage box(int w, int h, int argb)
	{
		// TYPE_INT_ARGB keeps the alpha byte, so box(w, h, 0) makes a fully transparent image.
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				b.setRGB(x, y, argb);
		return b;
	}

	static BufferedImage solid(int w, int h, int rgb)
	{
		// Forces full opacity whatever the top byte of rgb holds.
		return box(w, h, 0xFF000000 | rgb);
	}

	static Graphics2D gfx(BufferedImage b)
	{
		Graphics2D g = b.createGraphics();
		// Antialiasing is off, so shapes and text use only the exact colours given, with no
		// blended edge pixels.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		return g;
	}

	/** Draws a word centred in the rectangle. */
	static void word(BufferedImage b, int x, int y, int w, int h, String s, int rgb, int size)
	{
		Graphics2D g = gfx(b);
		g.setFont(font(size));
		FontMetrics fm = g.getFontMetrics();
		g.setColor(new Color(rgb));
		// Centres horizontally by width and vertically by line height, then adds the ascent
		// because drawString takes a baseline. For a 60 by 30 cell and a word 20 wide, it starts
		// 20 pixels in.
		g.drawString(s, x + (w - fm.stringWidth(s)) / 2, y + (h - fm.getHeight()) / 2 + fm.getAscent());
		g.dispose();
	}

	/** Draws a word with its top left corner at x, y. */
	static void wordAt(BufferedImage b, int x, int y, String s, int rgb, int size)
	{
		Graphics2D g = gfx(b);
		g.setFont(font(size));
		g.setColor(new Color(rgb));
		// The baseline goes one ascent below y, so the top of the text lines up with y.
		g.drawString(s, x, y + g.getFontMetrics().getAscent());
		g.dispose();
	}

	static void fill(BufferedImage b, int x, int y, int w, int h, int rgb)
	{
		Graphics2D g = gfx(b);
		g.setColor(new Color(rgb));
		g.fillRect(x, y, w, h);
		g.dispose();
	}

	static BufferedImage label(int w, int h, int rgb, String s, int textRgb, int size)
	{
		// A solid background with one word centred on it; an empty word leaves just the colour.
		BufferedImage b = solid(w, h, rgb);
		word(b, 0, 0, w, h, s, textRgb, size);
		return b;
	}

	/** A row of equal cells, each with its own text. */
	static BufferedImage cells(int cw, int ch, String[] texts, int rgb, int textRgb, int size)
	{
		// Cells sit side by side, cell i starting at x = i * cw.
		BufferedImage b = solid(cw * texts.length, ch, rgb);
		for (int i = 0; i < texts.length; i++)
			word(b, i * cw, 0, cw, ch, texts[i], textRgb, size);
		return b;
	}

	/** A row of digit cells on a transparent background. */
	static BufferedImage digits(int cw, int ch, String chars, int textRgb, int size)
	{
		// The background is transparent, so only the glyph pixels are opaque. "0123456789/+-"
		// makes 13 cells, 91 pixels wide at cw 7.
		BufferedImage b = box(cw * chars.length(), ch, 0);
		for (int i = 0; i < chars.length(); i++)
			word(b, i * cw, 0, cw, ch, chars.substring(i, i + 1), textRgb, size);
		return b;
	}

	static byte[] pngBytes(BufferedImage b) throws IOException
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// ImageIO.write returns false when it finds no PNG writer, which becomes a failed check
		// instead of an empty file.
		check(ImageIO.write(b, "png", o), "png writer");
		return o.toByteArray();
	}

	static void png(String path, BufferedImage b) throws IOException
	{
		// Saves first, then rereads the file from disk, so a broken file fails here rather than in
		// the game.
		byte[] data = pngBytes(b);
		save(path, data);
		BufferedImage r = ImageIO.read(new File(root, path));
		check(r != null && r.getWidth() == b.getWidth() && r.getHeight() == b.getHeight(), path + " reads back");
	}

	static void writeImages() throws IOException
	{
		// title screen
		BufferedImage back = solid(480, 320, 0x102040);
		// A green strip over the bottom 70 rows.
		fill(back, 0, 250, 480, 70, 0x204020);
		// The title is centred in the left 336 pixels, not across the full 480.
		word(back, 0, 110, 336, 60, "Hero's Journey", 0xFFFFFF, 30);
		png("logoback.png", back);
		// Seven rows of 30 pixels, so the image is 7 * 30 = 210 high.
		String[] menu = { "New", "Continue", "Help", "About", "Sound", "More", "Exit" };
		BufferedImage m = solid(120, 210, 0x603010);
		for (int i = 0; i < menu.length; i++)
		{
			// Each button is inset 2 pixels from its row, leaving a border in the darker
			// background colour.
			fill(m, 2, i * 30 + 2, 116, 26, 0xA06020);
			word(m, 0, i * 30, 120, 30, menu[i], 0xFFFFFF, 16);
		}
		png("menu.png", m);
		png("gamelogo.png", label(240, 100, 0x304080, "Hero's Journey", 0xFFFF80, 24));
		png("copr.png", label(160, 16, 0x000000, "(c) the developers", 0xC0C0C0, 11));
		png("touch_continue.png", label(200, 30, 0x402060, "Touch to continue", 0xFFFFFF, 15));
		png("exit.png", label(60, 30, 0x802020, "Exit", 0xFFFFFF, 14));
		png("cancel.png", label(60, 30, 0x802020, "Cancel", 0xFFFFFF, 13));
		png("sure.png", label(60, 30, 0x208020, "OK", 0xFFFFFF, 14));
		png("open.png", label(60, 30, 0x208020, "Sound on", 0xFFFFFF, 11));
		png("close.png", label(60, 30, 0x606060, "Sound off", 0xFFFFFF, 11));
		png("downLoad.png", label(60, 30, 0x206080, "More", 0xFFFFFF, 14));
		png("levelUp.png", label(60, 30, 0x806000, "Level up", 0xFFFFFF, 11));
		// map buttons
		png("SystemMenu.png", label(60, 30, 0x404080, "Menu", 0xFFFFFF, 14));
		png("SkillList.png", label(60, 30, 0x408040, "Goods", 0xFFFFFF, 14));
		png("tok.png", label(60, 30, 0x404080, "Menu", 0xFFFFFF, 14));
		png("tce.png", label(60, 30, 0x804040, "Close", 0xFFFFFF, 14));

		// system images
		png("system/9.png", solid(8, 8, 0xFFFF00));
		// Fifteen 14-pixel cells, 210 pixels wide, with writeItem's apply[0] picking a cell; for
		// example the Sword's 1 is "S" and the Fire skill's 3 is "F".
		String[] icons = { "P", "S", "T", "F", "H", "K", "Z", "", "", "", "", "", "G", "", "" };
		int[] iconColors = { 0xD02020, 0x909090, 0x806030, 0xFF6000, 0x20B040, 0x5060A0, 0xE0E020, 0x404040, 0x404040,
			0x404040, 0x404040, 0x404040, 0xE0A000, 0x404040, 0x404040 };
		BufferedImage ic = box(210, 14, 0);
		for (int i = 0; i < 15; i++)
		{
			fill(ic, i * 14 + 1, 1, 12, 12, iconColors[i]);
			word(ic, i * 14, 0, 14, 14, icons[i], 0xFFFFFF, 10);
		}
		png("system/10.png", ic);
		// Thirteen 7 by 11 cells on a transparent background.
		png("system/11.png", digits(7, 11, "0123456789/+-", 0xFFFFFF, 10));
		png("system/12.png", label(12, 12, 0xE0A000, "G", 0x000000, 10));
		png("system/13.png", cells(8, 8, new String[] { "^", "v", "<", ">" }, 0x303030, 0xFFFF00, 9));
		// A 460 by 80 box with a 2-pixel border in the darker blue.
		BufferedImage say = solid(460, 80, 0x000060);
		fill(say, 2, 2, 456, 76, 0x202090);
		png("system/25.png", say);
		png("system/26.png", solid(200, 100, 0x303060));
		png("system/6.png", digits(10, 12, "0123456789+-", 0xFF4040, 11));
		png("system/7.png", digits(10, 12, "0123456789+-", 0x40C0FF, 11));
		png("system/99.png", solid(64, 10, 0x202020));
		png("system/100.png", solid(64, 10, 0xE02020));
		png("system/101.png", solid(64, 10, 0x2060E0));
		png("system/102.png", digits(7, 10, "0123456789/+-", 0xFFFFFF, 9));
		// An empty word, so only the fill colour shows.
		png("system/103.png", label(10, 6, 0xFFFF00, "", 0, 6));
		png("system/104.png", label(10, 6, 0xFFC000, "", 0, 6));
		png("system/105.png", digits(8, 12, "0123456789", 0xFFE040, 11));
		png("system/106.png", cells(16, 12, new String[] { "HP", "MP" }, 0x303030, 0xFFFFFF, 8));
		png("system/107.png", solid(64, 6, 0x202020));
		png("system/108.png", solid(64, 6, 0xE0E020));
		// Eight 32-pixel tab cells, 256 wide, in the order SMS, Stat, Equip, Bag, Skill, Goal,
		// Sys, Net.
		String[] tabs = { "SMS", "Stat", "Equip", "Bag", "Skill", "Goal", "Sys", "Net" };
		BufferedImage se = solid(256, 32, 0x402010);
		for (int i = 0; i < 8; i++)
		{
			fill(se, i * 32 + 1, 1, 30, 30, 0x805020);
			word(se, i * 32, 0, 32, 32, tabs[i], 0xFFFFFF, 9);
		}
		png("system/seico.png", se);
		png("system/subar.png", solid(200, 8, 0x40C040));
		png("system/suboard.png", solid(200, 12, 0x204020));

		// map tileset: 0 unused, 1 grass, 2 wall, 3 chest
		BufferedImage tiles = solid(96, 24, 0x000000);
		fill(tiles, 24, 0, 24, 24, 0x308030);
		fill(tiles, 48, 0, 24, 24, 0x707070);
		// Tile 3 is grass with a 16 by 14 box on it, at pixels 76 to 92 across and 6 to 20 down.
		fill(tiles, 72, 0, 24, 24, 0x308030);
		fill(tiles, 76, 6, 16, 14, 0xC08020);
		png("mappic/1.png", tiles);

		// virtual keys: normal and pressed in their own colours
		String[] keys = { "OK", "Back", "Up", "Dn", "L", "R" };
		// Width and height per key, in the same order as keys.
		int[][] keySize = { { 74, 70 }, { 74, 69 }, { 34, 26 }, { 34, 26 }, { 26, 34 }, { 26, 34 } };
		for (int i = 0; i < keys.length; i++)
		{
			// The normal image is named by the index alone, such as "2.png".
			png("VirtualKey/" + i + ".png", label(keySize[i][0], keySize[i][1], 0x505050, keys[i], 0xFFFFFF, 12));
			// The pressed image repeats the index, such as "22.png", and swaps to dark text on
			// yellow.
			png("VirtualKey/" + i + i + ".png", label(keySize[i][0], keySize[i][1], 0xC0A000, keys[i], 0x000000, 12));
		}
		// A single transparent pixel.
		png("VirtualKey/6.png", box(1, 1, 0));
		for (int i = 0; i < 3; i++)
			png("VirtualKey/skill" + i + ".png", label(60, 24, 0x305070, "Skill" + (i + 1), 0xFFFFFF, 11));
	}

	// ------------------------------------------------------------------ animations
	static class Frame
	{
		/**
		 * Each list entry is one small array; the comments give the order of its values.
		 */
		List<int[]> tiles = new ArrayList<>(); // image, dx, dy
		List<int[]> boxes = new ArrayList<>(); // x, y, w, h
		List<int[]> points = new ArrayList<>(); // x, y
		/**
		 * Written as the frame's bounding rectangle, in the order top, bottom, left, right.
		 */
		int top, bottom, left, right;

		Frame tile(int img, int dx, int dy) { tiles.add(new int[] { img, dx, dy }); return this; }
		Frame box(int x, int y, int w, int h) { boxes.add(new int[] { x, y, w, h }); return this; }
		Frame point(int x, int y) { points.add(new int[] { x, y }); return this; }
		Frame bounds(int t, int b, int l, int r) { top = t; bottom = b; left = l; right = r; return this; }
	}

	static class Ani
	{
		List<BufferedImage> images = new ArrayList<>();
		List<Frame> frames = new ArrayList<>();
		List<int[]> actions = new ArrayList<>(); // frame, delay, frame, delay, ...

		/**
		 * Returns the new entry's index so that tile and action can refer to it.
		 */
		int image(BufferedImage b) { images.add(b); return images.size() - 1; }
		int frame(Frame f) { frames.add(f); return frames.size() - 1; }
		/**
		 * Takes (frame, delay) pairs, so a call always has an even number of values.
		 */
		void action(int... steps) { actions.add(steps); }
	}

	/**
	 * The 8 bytes saved as each pack's .plt file and spliced into every image by the decoder.
	 */
	static final byte[] DUMMY_CHUNK;

	static
	{
		// an empty ancillary chunk "zzZz": its type and CRC; the decoder's 4 zero bytes are its length
		byte[] type = "zzZz".getBytes(StandardCharsets.US_ASCII);
		// The CRC covers only the four type bytes, because the chunk carries no data.
		CRC32 crc = new CRC32();
		crc.update(type);
		long c = crc.getValue();
		// The type followed by its CRC, highest byte first. The length field is not stored,
		// because the decoder leaves four zero bytes before these.
		DUMMY_CHUNK = new byte[] { type[0], type[1], type[2], type[3], (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c };
	}

	static void writeAni(String base, Ani a) throws IOException
	{
		Out o = new Out();
		// An int and two bytes of header, all zero; checkAni only skips them.
		o.s4(0).u1(0).u1(0);
		o.s4(a.images.size());
		// Each image entry is a rectangle covering the whole of its own image: x 0, y 0, width,
		// height.
		for (BufferedImage b : a.images)
			o.s2(0).s2(0).s2(b.getWidth()).s2(b.getHeight());
		o.s4(a.frames.size());
		for (Frame f : a.frames)
		{
			// The three counts come first, because the reader sizes each frame from them before
			// reading its shorts.
			o.s4(f.tiles.size()).s4(f.boxes.size()).s4(f.points.size());
			o.s2(f.top).s2(f.bottom).s2(f.left).s2(f.right);
			for (int[] t : f.tiles)
				o.s2(t[0]).s2(t[1]).s2(t[2]).s2(0);
			for (int[] b : f.boxes)
				o.s2(b[0]).s2(b[1]).s2(b[2]).s2(b[3]);
			for (int[] p : f.points)
				o.s2(p[0]).s2(p[1]);
		}
		o.s4(a.actions.size());
		for (int[] steps : a.actions)
		{
			// The step count is half the array, since steps are (frame, delay) pairs. The 1 and
			// the 0 after it are what checkAni requires.
			o.s4(steps.length / 2).u1(1).s4(0);
			for (int i = 0; i < steps.length; i++)
				o.s2(steps[i]);
		}
		// Saved, then checked, then packed, so a bad .sp2 throws before its images are written.
		save(base + ".sp2", o.data());
		checkAni(base, a);
		writePack(base, a.images);
	}

	/** Reads the .sp2 back the way Animation does. */
	static void checkAni(String base, Ani a) throws IOException
	{
		DataInputStream d = in(base + ".sp2");
		// The int and two bytes written first by writeAni.
		d.readInt();
		d.readByte();
		d.readByte();
		// The image count; each image is four shorts.
		int tiles = d.readInt();
		for (int i = 0; i < tiles * 4; i++)
			d.readShort();
		int frames = d.readInt();
		for (int i = 0; i < frames; i++)
		{
			// Tile, box and point counts. The frame then holds 4 bounds shorts plus 4 per tile, 4
			// per box and 2 per point: for a fightUi frame with one tile, 3 boxes and 16 points,
			// that is 4 + 4 + 12 + 32 = 52 shorts.
			int t = d.readInt(), c = d.readInt(), r = d.readInt();
			for (int k = 0; k < 4 + t * 4 + c * 4 + r * 2; k++)
				d.readShort();
		}
		int actions = d.readInt();
		for (int i = 0; i < actions; i++)
		{
			int n = d.readInt();
			// The two fixed values writeAni puts after each step count.
			check(d.readByte() == 1, "action param 1");
			check(d.readInt() == 0, "action transform 0");
			for (int k = 0; k < n; k++)
			{
				// Each step must name an existing frame and last at least one tick.
				check(d.readShort() < frames, "frame index");
				check(d.readShort() >= 1, "delay >= 1");
			}
		}
		atEnd(d, base + ".sp2");
		// The tile image indexes were skipped in the file, so they are checked against the
		// in-memory frames instead.
		for (Frame f : a.frames)
			for (int[] t : f.tiles)
				check(t[0] < tiles, "tile index");
	}

	/** Writes <base>.plt and <base>_data, then rebuilds and decodes them like PngDecoder. */
	static void writePack(String base, List<BufferedImage> images) throws IOException
	{
		// Each image is turned into PNG bytes and cut down to the body the pack stores.
		int n = images.size();
		byte[][] bodies = new byte[n][];
		for (int i = 0; i < n; i++)
		{
			byte[] png = pngBytes(images.get(i));
			// The decoder expects the first chunk to start right after the 8 leading bytes with
			// data length 13, because it copies 25 bytes (4 length, 4 type, 13 data, 4 CRC) before
			// splicing in the .plt chunk.
			check(new String(png, 12, 4, StandardCharsets.US_ASCII).equals("IHDR") && png[11] == 13, "IHDR first");
			// ISO-8859-1 maps each byte to one character, so this searches the raw bytes for a
			// PLTE chunk type; the pack's images must carry none of their own.
			check(!new String(png, StandardCharsets.ISO_8859_1).contains("PLTE"), "no palette");
			// The first 8 bytes are dropped; the decoder's fixed head puts them back.
			bodies[i] = java.util.Arrays.copyOfRange(png, 8, png.length);
		}
		Out o = new Out();
		o.s4(n);
		// Offsets count from the start of the _data file, past the count int and the offset table.
		// With 3 images the first body starts at 4 + 4 * 3 = 16.
		int offset = 4 + 4 * n;
		for (int i = 0; i < n; i++)
		{
			o.s4(offset);
			offset += bodies[i].length;
		}
		for (byte[] b : bodies)
			o.d.write(b);
		// Every pack gets the same .plt, the dummy chunk.
		save(base + ".plt", DUMMY_CHUNK);
		save(base + "_data", o.data());

		// PngDecoder.ProcessData
		byte[] plte = Files.readAllBytes(new File(root, base + ".plt").toPath());
		DataInputStream is = in(base + "_data");
		// The bytes after the count int; taking the 4 * count offset bytes off leaves the bodies'
		// total length.
		int dataLength = is.available() - 4;
		int count = is.readInt();
		int[] off = new int[count];
		int pngDataLength = dataLength - count * 4;
		for (int i = 0; i < count; i++)
			off[i] = is.readInt();
		// Bytes the decoder adds to each image besides the .plt bytes: 8 head, 4 zero length and
		// 12 trailer.
		int constLength = 24;
		byte[] head = { (byte) 137, 80, 78, 71, 13, 10, 26, 10 };
		byte[] iend = { 0, 0, 0, 0, 73, 69, 78, 68, (byte) 174, 66, 96, (byte) 130 };
		// The bodies plus, per image, the added constant bytes and one copy of the .plt bytes.
		byte[] buf = new byte[pngDataLength + (constLength + plte.length) * count];
		for (int j = 0; j < count; j++)
		{
			// The body's place among the bodies, since off counts from the file start, shifted by
			// the bytes added to every earlier image.
			int p = off[j] - (count + 1) * 4 + (constLength + plte.length) * j;
			for (byte b : head)
				buf[p++] = b;
			// The first chunk's length, 13 here, is read and copied back into the buffer.
			int chunk = is.readInt();
			buf[p] = (byte) (chunk >> 24);
			buf[p + 1] = (byte) (chunk >> 16);
			buf[p + 2] = (byte) (chunk >> 8);
			buf[p + 3] = (byte) chunk;
			p += 4;
			// Copies that chunk's type, data and CRC, chunk + 8 bytes in all.
			is.readFully(buf, p, chunk + 8);
			// Leaves 4 bytes of the new array's zeros as the spliced chunk's length, then copies
			// the .plt type and CRC after them.
			int q = p + chunk + 12;
			for (byte b : plte)
				buf[q++] = b;
			// The rest of the body after its first 25 bytes: up to the next offset, or for the
			// last image up to the end of the bodies.
			int rest = (j == count - 1) ? pngDataLength - (off[j] - (count + 1) * 4) - 25 : off[j + 1] - off[j] - 25;
			is.readFully(buf, q, rest);
			int e = q + rest;
			for (byte b : iend)
				buf[e++] = b;
		}
		// PngDecoder.GenerateImage
		for (int i = 0; i < count; i++)
		{
			// The same start as in the assembly loop, where the head of image i was written.
			int start = off[i] + (constLength + plte.length) * i - (count + 1) * 4;
			// Each image runs up to where the next one starts; the last runs to the end of the
			// buffer.
			int length = (i + 1 < count)
				? off[i + 1] + (constLength + plte.length) * (i + 1) - (count + 1) * 4 - start
				: buf.length - start;
			BufferedImage r = ImageIO.read(new ByteArrayInputStream(buf, start, length));
			BufferedImage src = images.get(i);
			check(r != null, base + " image " + i + " decodes");
			check(r.getWidth() == src.getWidth() && r.getHeight() == src.getHeight(), base + " image " + i + " size");
			// PNG is lossless and both sides are ARGB, so every decoded pixel must match its
			// source exactly.
			for (int y = 0; y < r.getHeight(); y++)
				for (int x = 0; x < r.getWidth(); x++)
					check(r.getRGB(x, y) == src.getRGB(x, y), base + " image " + i + " pixels");
		}
	}

	/**
	 * Map sprite and fighter: actions 0-3 stand (by direction), 4-7 walk; in a fight 0 idle,
	 * 1 attack (one frame with a collision box, so one hit), 2 magic, 3 hurt, 4 dead.
	 */
	static Ani actor(int size, int rgb, String name)
	{
		Ani a = new Ani();
		BufferedImage b = solid(size, size, rgb);
		fill(b, 2, 2, size - 4, size - 4, rgb);
		// 14-point text on sprites at least 40 pixels wide, 11-point on smaller ones.
		word(b, 0, 0, size, size, name, 0xFFFFFF, size >= 40 ? 14 : 11);
		int img = a.image(b);
		// Bounds are given as top, bottom, left, right, so still covers 0 to size both ways.
		int still = a.frame(new Frame().tile(img, 0, 0).bounds(0, size, 0, size));
		// The same image drawn 2 pixels higher, with its bounds raised to match.
		int bob = a.frame(new Frame().tile(img, 0, -2).bounds(-2, size - 2, 0, size));
		// The only frame with a collision box, which covers the whole sprite.
		int hit = a.frame(new Frame().tile(img, 0, 0).box(0, 0, size, size).bounds(0, size, 0, size));
		for (int dir = 0; dir < 4; dir++)
		{
			// Action 1 is the only one that holds the hit frame, as still, hit, still at 3 ticks
			// each; the other three of the first four actions alternate still and bob every 8
			// ticks.
			if (dir == 1)
				a.action(still, 3, hit, 3, still, 3);
			else
				a.action(still, 8, bob, 8);
		}
		// Actions 4 to 7 alternate still and bob faster, every 4 ticks.
		for (int dir = 0; dir < 4; dir++)
			a.action(still, 4, bob, 4);
		return a;
	}

	/** Magic and item effect: the middle frame alone has a collision box; no reference points. */
	static Ani effect()
	{
		Ani a = new Ani();
		// Image 0 is the 32-pixel star, image 1 the 16-pixel plain square.
		int big = a.image(label(32, 32, 0xFF8000, "*", 0xFFFF00, 20));
		int small = a.image(label(16, 16, 0xFFC040, "", 0, 8));
		// The small image is offset 4 pixels, so its bounds run from 4 to 20.
		int f0 = a.frame(new Frame().tile(small, 4, 4).bounds(4, 20, 4, 20));
		// The big image is shifted -4 so it is centred on the same spot as the small one, and its
		// box matches its bounds.
		int f1 = a.frame(new Frame().tile(big, -4, -4).box(-4, -4, 32, 32).bounds(-4, 28, -4, 28));
		// Small, big, small for 3 ticks each, 9 ticks in all.
		a.action(f0, 3, f1, 3, f0, 3);
		return a;
	}

	static Ani cursor(BufferedImage b, int dx, int dy, int blinkDx, int blinkDy)
	{
		Ani a = new Ani();
		int img = a.image(b);
		// No bounds are set, so both frames keep top, bottom, left and right at 0.
		int f0 = a.frame(new Frame().tile(img, dx, dy));
		// The second frame moves by the blink offset; with 5 ticks each, the cursor moves back and
		// forth every 5 ticks.
		int f1 = a.frame(new Frame().tile(img, dx + blinkDx, dy + blinkDy));
		a.action(f0, 5, f1, 5);
		return a;
	}

	/** 16 points and 3 boxes for a UI frame; coordinates are screen pixels less the origin. */
	static Frame ui(int ox, int oy, int[][] points, int[][] boxes)
	{
		// Every UI frame must have exactly these counts, so a frame always gives 16 points and 3
		// boxes.
		check(points.length == 16 && boxes.length == 3, "UI frame has 16 points and 3 boxes");
		Frame f = new Frame();
		// Points are given in screen pixels and stored relative to the origin.
		for (int[] p : points)
			f.point(p[0] - ox, p[1] - oy);
		for (int[] b : boxes)
		{
			// Only box positions are moved to the origin; widths and heights stay as given.
			check(b[2] > 0 && b[3] > 0, "UI box not empty");
			f.box(b[0] - ox, b[1] - oy, b[2], b[3]);
		}
		return f;
	}

	static int[][] fill16(int[][] given, int x, int y)
	{
		// Given entries are kept. Missing or null ones become a column from (x, y) going down 4
		// pixels per index, so fill16(tabs, 420, 6) places the empty index 9 at (420, 42).
		int[][] r = new int[16][];
		for (int i = 0; i < 16; i++)
			r[i] = (i < given.length && given[i] != null) ? given[i] : new int[] { x, y + 4 * i };
		return r;
	}

	/** Fight UI (/system/ani/0), origin at the screen centre (240,160), actions 0-5. */
	static Ani fightUi()
	{
		// Every point and tile below is given in screen pixels and made relative to the screen
		// centre.
		int ox = 240, oy = 160;
		Ani a = new Ani();
		int panel = a.image(solid(168, 62, 0x203040));
		int list = a.image(solid(196, 180, 0x102030));
		BufferedImage cross = box(148, 68, 0);
		String[] names = { "Attack", "Skill", "Item", "Shop", "SMS" };
		// Button positions inside the 148 by 68 image, in the same order as names.
		int[][] at = { { 50, 24 }, { 100, 24 }, { 50, 48 }, { 0, 24 }, { 50, 0 } };
		for (int i = 0; i < 5; i++)
		{
			// Each button is a 48 by 20 box with its name centred on it.
			fill(cross, at[i][0], at[i][1], 48, 20, 0x406080);
			word(cross, at[i][0], at[i][1], 48, 20, names[i], 0xFFFFFF, 11);
		}
		int buttons = a.image(cross);
		// one actor: 0 head, 1 HP board, 2 MP board, 3 HP number, 4 MP number, 5 title,
		// 6 and 7 list arrows, 8 money (its right end: Tool.DrawNumber anchor 20); 6-10 are also
		// the five action buttons
		int[][] one = fill16(new int[][] { { 116, 258 }, { 146, 262 }, { 146, 276 }, { 214, 262 }, { 214, 276 }, { 240, 14 },
			{ 190, 44 }, { 190, 140 }, { 100, 20 } }, 20, 200);
		// Points 0-5 match the single-actor set; 6-10 are the buttons' screen spots, the image's
		// (10, 40) corner plus each button's place, so Attack at (50, 24) becomes (60, 64) and
		// Shop becomes (10, 64).
		int[][] actionPoints = fill16(new int[][] { { 116, 258 }, { 146, 262 }, { 146, 276 }, { 214, 262 }, { 214, 276 },
			{ 240, 14 }, { 60, 64 }, { 110, 64 }, { 60, 88 }, { 10, 64 }, { 60, 40 } }, 20, 200);
		// all actors: heads 0-2, HP boards 3-5, MP boards 6-8, HP numbers 9-11, MP numbers 12-14, title 15
		int[][] all = new int[16][];
		// Member 0 keeps the single-actor positions. Members 1 and 2 share a lower row with boards
		// at x 146 and 230, 84 pixels apart.
		for (int i = 0; i < 3; i++)
		{
			int x = 116 + i * 56, y = i == 0 ? 258 : 288;
			all[i] = new int[] { i == 0 ? x : 116 + (i - 1) * 84, y };
			int bx = i == 0 ? 146 : 146 + (i - 1) * 84;
			all[3 + i] = new int[] { bx, i == 0 ? 262 : 290 };
			all[6 + i] = new int[] { bx, i == 0 ? 276 : 302 };
			all[9 + i] = new int[] { bx + 68, i == 0 ? 262 : 290 };
			all[12 + i] = new int[] { bx + 68, i == 0 ? 276 : 302 };
		}
		// The title point is the same in every UI set.
		all[15] = new int[] { 240, 14 };
		int[][] boxes = { { 30, 44, 160, 100 }, { 18, 150, 176, 56 }, { 18, 150, 176, 56 } };
		// Each frame draws the panel at screen (112, 254), below the button and list tiles.
		Frame plain = ui(ox, oy, one, boxes).tile(panel, 112 - ox, 254 - oy);
		Frame choose = ui(ox, oy, actionPoints, boxes).tile(panel, 112 - ox, 254 - oy).tile(buttons, 10 - ox, 40 - oy);
		// withList adds the 196 by 180 list image at screen (10, 32).
		Frame withList = ui(ox, oy, one, boxes).tile(panel, 112 - ox, 254 - oy).tile(list, 10 - ox, 32 - oy);
		Frame party = ui(ox, oy, all, boxes).tile(panel, 112 - ox, 254 - oy);
		int fPlain = a.frame(plain), fChoose = a.frame(choose), fList = a.frame(withList), fParty = a.frame(party);
		// Six actions of one frame each; actions 2, 3 and 4 share the list frame.
		a.action(fPlain, 4);
		a.action(fChoose, 4);
		a.action(fList, 4);
		a.action(fList, 4);
		a.action(fList, 4);
		a.action(fParty, 4);
		return a;
	}

	/** Menu UI (/system/ani/4), origin at the screen centre, actions 0-8. */
	static Ani menuUi()
	{
		int ox = 240, oy = 160;
		Ani a = new Ani();
		// Placed with tile(bar, -ox, -oy), so it lands at the screen's top-left corner.
		int bar = a.image(solid(480, 38, 0x302010));
		BufferedImage pb = solid(250, 112, 0x203040);
		// Each row holds a label, then x and y inside the panel image, kept as strings and parsed
		// below.
		String[][] labels = { { "LV", "34", "6" }, { "HP", "34", "20" }, { "MP", "34", "34" }, { "EXP", "34", "50" },
			{ "ATK", "4", "68" }, { "DEF", "90", "68" }, { "MAG", "4", "88" }, { "RES", "90", "88" } };
		for (String[] l : labels)
			wordAt(pb, Integer.parseInt(l[1]), Integer.parseInt(l[2]), l[0], 0xC0C0C0, 9);
		int panel = a.image(pb);
		// One content area, screen (130, 40), 254 by 276, used for all three boxes.
		int[][] content = { { 130, 40, 254, 276 }, { 130, 40, 254, 276 }, { 130, 40, 254, 276 } };
		// 0: tab icons 0-7, 8 money, 10 prestige; box 0 is the content area
		int[][] tabs = new int[16][];
		// Tab icons 40 pixels apart along the top bar, starting at x 4.
		for (int i = 0; i < 8; i++)
			tabs[i] = new int[] { 4 + 40 * i, 4 };
		tabs[8] = new int[] { 340, 6 };
		tabs[10] = new int[] { 340, 22 };
		Frame f0 = ui(ox, oy, fill16(tabs, 420, 6), content).tile(bar, -ox, -oy);
		// 1: player panel, points relative to the panel's corner
		int[][] pp = fill16(new int[][] { { 4, 4 }, { 64, 6 }, { 64, 22 }, { 64, 36 }, { 134, 22 }, { 134, 36 }, { 64, 52 },
			{ 134, 50 }, { 34, 68 }, { 120, 68 }, { 34, 88 }, { 120, 88 }, { 180, 68 }, { 180, 88 } }, 200, 4);
		// Origin (0, 0), so points stay relative to the panel's own corner; all three boxes cover
		// the whole 250 by 112 panel.
		Frame f1 = ui(0, 0, pp, new int[][] { { 0, 0, 250, 112 }, { 0, 0, 250, 112 }, { 0, 0, 250, 112 } }).tile(panel, 0, 0);
		// 2: party panels
		Frame f2 = ui(ox, oy, fill16(new int[][] { { 132, 44 }, { 132, 160 }, { 132, 200 } }, 132, 276), content);
		// 3: equipment: panel, slot list, item list, description, arrows
		Frame f3 = ui(ox, oy, fill16(new int[][] { { 132, 42 }, { 320, 160 }, { 320, 262 } }, 134, 276),
			new int[][] { { 150, 160, 100, 100 }, { 262, 160, 118, 100 }, { 134, 266, 246, 46 } });
		// 4: bag: category cursors 0-2 over their labels, player panel 3, arrows 4-5, list and description
		BufferedImage cats = solid(246, 18, 0x302010);
		wordAt(cats, 20, 2, "Items", 0xC0C0C0, 11);
		wordAt(cats, 100, 2, "Equip", 0xC0C0C0, 11);
		wordAt(cats, 180, 2, "Key", 0xC0C0C0, 11);
		int catBar = a.image(cats);
		// The category strip is drawn at screen (134, 156), just above the list box.
		Frame f4 = ui(ox, oy, fill16(new int[][] { { 136, 158 }, { 216, 158 }, { 296, 158 }, { 132, 42 }, { 364, 180 }, { 364, 250 } },
			134, 276), new int[][] { { 150, 178, 200, 80 }, { 134, 262, 246, 50 }, { 134, 262, 246, 50 } }).tile(catBar, 134 - ox, 156 - oy);
		// 5: skills: player panel 0, arrows 1-2, list and description
		Frame f5 = ui(ox, oy, fill16(new int[][] { { 132, 42 }, { 364, 160 }, { 364, 220 } }, 134, 276),
			new int[][] { { 150, 160, 210, 60 }, { 134, 226, 246, 86 }, { 134, 226, 246, 86 } });
		// 6: achievements
		Frame f6 = ui(ox, oy, fill16(new int[][] { null, null, null, null, null, { 140, 44 }, { 364, 66 }, { 364, 206 } }, 134, 276),
			new int[][] { { 134, 66, 226, 140 }, { 134, 212, 246, 48 }, { 134, 264, 246, 48 } });
		// 7: system commands
		Frame f7 = ui(ox, oy, fill16(new int[][] { { 256, 70 }, { 200, 92 }, { 200, 120 }, { 200, 148 }, { 200, 176 }, { 200, 204 } }, 134, 276),
			new int[][] { { 160, 84, 190, 150 }, { 134, 240, 246, 70 }, { 134, 240, 246, 70 } });
		// 8: SMS goods: arrows 0-1, list and description
		Frame f8 = ui(ox, oy, fill16(new int[][] { { 364, 66 }, { 364, 206 }, { 140, 44 } }, 134, 276),
			new int[][] { { 160, 66, 200, 140 }, { 134, 212, 246, 100 }, { 134, 212, 246, 100 } });
		// Frames are added in order and each gets a one-step action, so action n shows frame n for
		// 4 ticks.
		for (Frame f : new Frame[] { f0, f1, f2, f3, f4, f5, f6, f7, f8 })
			a.action(a.frame(f), 4);
		return a;
	}

	static void writeAnimations() throws IOException
	{
		// The sprite sizes and colours here are placeholders; ani/1 to ani/4 match the first
		// values of the three PROPERTIES stat arrays, 1, 3 and 4, and the Keeper's animation "2",
		// and ani/5 matches the 5 in the items' apply arrays.
		writeAni("ani/1", actor(24, 0x2050E0, "H"));
		writeAni("ani/2", actor(24, 0x20A040, "N"));
		writeAni("ani/3", actor(40, 0xC02020, "Slime"));
		writeAni("ani/4", actor(48, 0x602080, "Ogre"));
		writeAni("ani/5", effect());

		// party member heads (actions 0-2), one per plist[0] of a party member
		Ani head = new Ani();
		// One head image and one frame, used by three identical actions.
		int hi = head.image(label(24, 24, 0x6090FF, "H", 0xFFFFFF, 12));
		int hf = head.frame(new Frame().tile(hi, 0, 0).bounds(0, 24, 0, 24));
		for (int i = 0; i < 3; i++)
			head.action(hf, 4);
		// Named 3_1 after the value 1 at the start of the hero's stat array.
		writeAni("system/ani/3_1", head);

		// cursors and the talk mark
		writeAni("system/ani/9", cursor(solid(12, 8, 0xFFFF00), 6, -12, 0, 2));
		writeAni("system/ani/1", cursor(solid(32, 4, 0xFFFF00), 0, 28, 0, 1));
		writeAni("system/ani/2", cursor(solid(8, 12, 0xFFFF00), -12, 4, 2, 0));
		writeAni("system/ani/5", cursor(label(12, 12, 0xFFFFFF, "!", 0x000000, 10), 6, -14, 0, 1));

		writeAni("system/ani/0", fightUi());
		writeAni("system/ani/4", menuUi());
	}

	// ------------------------------------------------------------------ sounds
	static void writeSounds() throws IOException
	{
		// 800 samples at 8000 Hz, a tenth of a second per file.
		int rate = 8000, samples = 800;
		for (int id = 0; id < 3; id++)
		{
			Out o = new Out();
			o.d.write("RIFF".getBytes(StandardCharsets.US_ASCII));
			// The RIFF size counts everything after this field: 36 header bytes plus 1600 data
			// bytes, 1636 in all.
			le32(o, 36 + samples * 2);
			o.d.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
			// A 16-byte format block: PCM format 1, one channel, the rate, then the byte rate 8000
			// * 2 = 16000, block align 2 and 16 bits per sample.
			le32(o, 16);
			le16(o, 1);
			le16(o, 1);
			le32(o, rate);
			le32(o, rate * 2);
			le16(o, 2);
			le16(o, 16);
			o.d.write("data".getBytes(StandardCharsets.US_ASCII));
			// The data size is 800 samples of 2 bytes each, 1600.
			le32(o, samples * 2);
			// All-zero samples, which play as silence.
			o.d.write(new byte[samples * 2]);
			save("sound/" + id + ".wav", o.data());
		}
	}

	static void le16(Out o, int v) throws IOException
	{
		// WAV numbers are little-endian, while DataOutputStream writes big-endian, so the low byte
		// goes out first by hand.
		o.d.writeByte(v);
		o.d.writeByte(v >> 8);
	}

	static void le32(Out o, int v) throws IOException
	{
		// The low 16 bits go first, then the high 16, each with its low byte first.
		le16(o, v);
		le16(o, v >> 16);
	}
}
