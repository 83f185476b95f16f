/*
 * Keeps every loaded game resource in static tables that live as long as the class: images,
 * animations and controls keyed by name, and items, properties, events and owned goods keyed by a
 * HashCode built from an integer index. The item catalogue filled by loadItem supplies the Item
 * objects that loadGoods, setGoods and getMagicVector look up, so it must be loaded first. The
 * goods table holds those same Item objects, which means owned counts are stored on the catalogue
 * entries themselves. saveGoods/loadGoods and saveEvent/loadEvent write and read matching formats,
 * while reset empties the tables for a new session.
 */
package com.ixrozo.Other;

import com.game.Engine.Image;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Resource
{
	/**
	 * Name to BaseImage; filled by the appendImage overloads and emptied by clearImage,
	 * removeImage and reset.
	 */
	private static Hashtable imagetable	= new Hashtable();

	private static Hashtable animationtable	= new Hashtable();

	private static Hashtable controltable	= new Hashtable();

	/**
	 * Item catalogue keyed by item index; rebuilt by loadItem and cleared by reset only when
	 * rebooting.
	 */
	private static Hashtable itemtable		= new Hashtable();

	private static Hashtable propertytable	= new Hashtable();

	/**
	 * Events keyed by event index; loadEventTable builds the entries, loadEvent only updates their
	 * triggered flags.
	 */
	private static Hashtable eventtable		= new Hashtable();

	/**
	 * Goods the player owns, keyed by item index; values are the same Item instances held in
	 * itemtable.
	 */
	private static Hashtable goodstable		= new Hashtable();

	// --------------------------------------------------------------------

	public static void appendAnimation(String name, Animation animation)
	{
		// First registration wins: a duplicate name is ignored and the earlier entry kept, as in
		// the other append methods.
		if (animationtable.containsKey(name) == false)
			animationtable.put(name, animation);
	}

	public static void appendControl(String name, Control control)
	{
		if (controltable.containsKey(name) == false)
			controltable.put(name, control);
	}

	public static void appendImage(Image image, String name)
	{
		if (imagetable.containsKey(name) == false)
		{
			imagetable.put(name, new BaseImage(image, 1));
		}
	}

	public static void appendImage(String name)
	{
		if (imagetable.containsKey(name) == false)
		{
			// The file name comes from the name plus the number getIndex finds after its first
			// underscore.
			BaseImage image = new BaseImage(Tool.getPngFileName(name, getIndex(name)));
			if (image != null)
				imagetable.put(name, image);
		}
	}

	public static void appendImage(String name, int scale)
	{
		if (imagetable.containsKey(name) == false)
			imagetable.put(name, new BaseImage(Tool.getPngFileName(name, getIndex(name)), scale));
	}

	public static void appendImage(String name, int width, int height)
	{
		try
		{
			if (imagetable.containsKey(name) == false)
			{
				// A failed load is reported through Tool.Error and nothing is stored, so a later
				// call with the same name retries.
				imagetable.put(name, new BaseImage(Tool.getPngFileName(name, getIndex(name)), width, height));
				System.gc();
			}
		}
		catch (Exception e)
		{
			Tool.Error("appendImage:" + name + " " + e);
		}
	}

	public static void clearImage()
	{
		imagetable.clear();
		System.gc();
	}

	/**
	 * @param equip
	 *            不包括装备物品
	 */
	public static boolean findGoods(int index, int count, boolean equip)
	{
		// With equip true, equipped copies are not counted: count 3, equip 2, asking for 2 gives
		// 3-2=1 < 2, so false; with equip false, 3 >= 2 gives true. Goods not owned always give
		// false.
		boolean result = false;
		HashCode hc = new HashCode(index);
		if (goodstable.containsKey(hc))
		{
			Item item = (Item) goodstable.get(hc);
			if (item.count - ((equip) ? item.equip : 0) >= count)
				result = true;
		}
		return result;
	}

	public static Animation getAnimation(String name)
	{
		return (Animation) animationtable.get(name);
	}

	public static Control getControl(String name)
	{
		return (Control) controltable.get(name);
	}

	public static boolean getEventTriggered(int eventindex)
	{
		HashCode hc = new HashCode(eventindex);
		Event event = (Event) eventtable.get(hc);

		// An unknown event index reads as not triggered.
		return (event != null) ? event.triggered : false;
	}

	public static void getGoodsVector(short kinds[], Vector vector)
	{
		// Matches are first gathered from the hashtable in its own unspecified order, then
		// insertion-sorted by item index into the caller's vector, which is emptied first.
		Vector vitem = new Vector();
		vector.removeAllElements();
		Enumeration e = goodstable.elements();
		while (e.hasMoreElements())
		{
			Item item = (Item) e.nextElement();
			for (int i = 0; i < kinds.length; ++i)
			{
				// Only goods with at least one unequipped copy are listed; a match on any one kind
				// is enough.
				if (item.kind == kinds[i] && item.count > item.equip)
				{
					vitem.addElement(item);
					break;
				}
			}
		}
		if (vitem.size() > 0)
		{
			vector.addElement(vitem.elementAt(0));
			// Insertion sort trace for indices 5, 2, 7: start [5]; 2 goes before 5, giving [2,5];
			// 7 is not smaller than 2 or 5, so when the last slot is reached it is appended,
			// giving [2,5,7].
			for (int i = 1; i < vitem.size(); ++i)
			{
				int index = ((Item) vitem.elementAt(i)).index;
				for (int j = 0; j < vector.size(); ++j)
				{
					if (((Item) vector.elementAt(j)).index > index)
					{
						vector.insertElementAt(vitem.elementAt(i), j);
						break;
					}
					if (j == vector.size() - 1)
					{
						vector.addElement(vitem.elementAt(i));
						break;
					}
				}
			}
		}
	}

	/**
	 * Same sorted listing as the overload above, but equipped-only goods are kept and every match
	 * has its menu field set to the given value.
	 */
	public static void getGoodsVector(short[] kinds, Vector vector, int menu)
	{
		Vector vitem = new Vector();
		vector.removeAllElements();
		Enumeration e = goodstable.elements();
		while (e.hasMoreElements())
		{
			Item item = (Item) e.nextElement();
			for (int i = 0; i < kinds.length; ++i)
			{
				if (item.kind == kinds[i])
				{
					item.menu = (byte) menu;
					vitem.addElement(item);
					break;
				}
			}
		}
		if (vitem.size() > 0)
		{
			vector.addElement(vitem.elementAt(0));
			for (int i = 1; i < vitem.size(); ++i)
			{
				int index = ((Item) vitem.elementAt(i)).index;
				for (int j = 0; j < vector.size(); ++j)
				{
					if (((Item) vector.elementAt(j)).index > index)
					{
						vector.insertElementAt(vitem.elementAt(i), j);
						break;
					}
					if (j == vector.size() - 1)
					{
						vector.addElement(vitem.elementAt(i));
						break;
					}
				}
			}
		}
	}

	public static BaseImage getImage(String name)
	{
		BaseImage image = null;
		try
		{
			// A null name skips the lookup, since Hashtable rejects null keys.
			image = (name == null) ? null : (BaseImage) imagetable.get(name);
		}
		catch (Exception e)
		{
			Tool.Error("get:" + e + " :" + name);
		}
		return image;
	}

	private static int getIndex(String name)
	{
		// For "icon_12" the text after the first underscore is parsed with Tool.parseInt; a name
		// with no underscore gives -1.
		int index = name.indexOf('_', 0);
		return (index < 0) ? -1 : Tool.parseInt(name, index + 1, name.length());
	}

	public static Item getItem(int index)
	{
		HashCode hc = new HashCode(index);
		return (Item) itemtable.get(hc);
	}

	public static void getMagicVector(short[] magics, Vector vector, int menu)
	{
		vector.removeAllElements();
		// Reading stops at the first non-positive entry: {4, 9, 0, 7} lists items 4 and 9 only,
		// and ids missing from the catalogue are skipped.
		for (int i = 0; i < magics.length && magics[i] > 0; ++i)
		{
			Item item = Resource.getItem(magics[i]);
			if (item != null)
			{
				item.menu = (byte) menu;
				vector.addElement(item);
			}
		}
	}

	public static Property getProperty(int index)
	{
		HashCode hc = new HashCode(index);
		return (Property) propertytable.get(hc);
	}

	public static void loadEvent(DataInputStream in)
	{
		try
		{
			// Format: an int count, then pairs of int event index and boolean triggered, as
			// saveEvent writes them.
			int length = in.readInt();
			for (int i = 0; i < length; ++i)
			{
				HashCode hc = new HashCode(in.readInt());
				((Event) eventtable.get(hc)).triggered = in.readBoolean();
			}
		}
		catch (Exception e)
		{
			Tool.Error("loadEvent:" + e);
		}
	}

	public static void loadEventTable(DataInputStream in)
	{
		eventtable.clear();
		try
		{
			// Each record holds an int index, a triggered flag, a repeat flag and a command array;
			// the stream is closed when done.
			int length = in.readInt();
			for (int i = 0; i < length; ++i)
			{
				int index = in.readInt();
				HashCode hc = new HashCode(index);
				boolean triggered = in.readBoolean();
				boolean repeat = in.readBoolean();
				Object[] command = Tool.readCommandArray(in);
				eventtable.put(hc, new Event(index, triggered, repeat, command));
			}
			in.close();
		}
		catch (Exception e)
		{
			Tool.Error("loadEventTable:" + e);
		}
	}

	public static void loadGoods(DataInputStream in)
	{
		// Reads the format saveGoods writes: int count, then per item an int index, count and
		// equip bytes, and apply and effect arrays, each given as a byte length followed by
		// shorts.
		goodstable.clear();
		try
		{
			int size_goodstable = in.readInt(); // 物品表大小
			for (int i = 0; i < size_goodstable; ++i)
			{
				// Items come from itemtable, so loadItem must have run before this.
				Item item = Resource.getItem(in.readInt());
				item.count = in.readByte();
				item.equip = in.readByte();
				byte size = in.readByte();
				// A zero length keeps the catalogue's existing array rather than clearing it.
				if (size > 0)
				{
					item.apply = null;
					item.apply = new short[size];
					for (int j = 0; j < size; ++j)
					{
						item.apply[j] = in.readShort();
					}
				}
				size = in.readByte(); // 效果大小
				if (size > 0)
				{
					item.effect = null;
					item.effect = new short[size];
					for (int j = 0; j < size; ++j)
					{
						item.effect[j] = in.readShort();
					}
				}
				goodstable.put(new HashCode(item.index), item);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Tool.Error("loadGoods:" + e);
		}
	}

	public static void loadItem(DataInputStream in)
	{
		itemtable.clear();
		try
		{
			// Each record holds an int index, a kind byte, name and description strings, a short
			// price and apply and effect short arrays.
			int length = in.readInt();
			for (int i = 0; i < length; ++i)
			{
				int index = in.readInt();
				HashCode hc = new HashCode(index);
				byte kind = in.readByte();
				String name = Tool.readString(in);
				String desp = Tool.readString(in);
				short price = in.readShort();
				short[] apply = Tool.readShortArray(in);
				short[] effect = Tool.readShortArray(in);
				itemtable.put(hc, new Item(index, kind, name, desp, price, apply, effect));
			}
			in.close();
		}
		catch (Exception e)
		{
			Tool.Error("loadItem:" + e);
		}
	}

	public static void loadProperty(DataInputStream in)
	{
		propertytable.clear();
		// Declared outside the try so the error message can report which record failed.
		int index = 0;
		try
		{
			int length = in.readInt();
			for (index = 0; index < length; ++index)
			{
				int id = in.readInt();
				HashCode proid = new HashCode(id);
				String name = Tool.readString(in);
				short[] hp = Tool.readShortArray(in);
				short[] atk = Tool.readShortArray(in);
				short[] def = Tool.readShortArray(in);
				short[] mp = Tool.readShortArray(in);
				propertytable.put(proid, new Property(name, hp, atk, def, mp));
			}

			in.close();
		}
		catch (Exception e)
		{
			Tool.Error("loadProperty:" + e + " index=" + index);
		}
	}

	public static void removeImage(String name)
	{
		if (name != null)
		{
			imagetable.remove(name);
			System.gc();
		}
	}

	public static void reset(boolean reboot)
	{
		try
		{
			animationtable.clear();
			controltable.clear();
			// Without reboot the item and property catalogues survive, and only the per-session
			// tables are emptied.
			if (reboot)
			{
				itemtable.clear();
				propertytable.clear();
			}
			eventtable.clear();
			goodstable.clear();
			clearImage();
		}
		catch (Exception e)
		{
		}
	}

	public static void saveEvent(DataOutputStream out)
	{
		try
		{
			Enumeration e = eventtable.elements();
			// Every event is written, untriggered ones included, so loadEvent can restore all
			// flags.
			out.writeInt(eventtable.size());
			while (e.hasMoreElements())
			{
				Event event = (Event) e.nextElement();
				out.writeInt(event.eventindex);
				out.writeBoolean(event.triggered);
			}
		}
		catch (Exception e)
		{
			Tool.Error("saveEvent:" + e);
		}
	}

	public static void saveGoods(DataOutputStream out)
	{
		try
		{
			out.writeInt(goodstable.size());
			Enumeration e = goodstable.elements();
			while (e.hasMoreElements())
			{
				Item item = (Item) e.nextElement();
				out.writeInt(item.index); // 物品 index
				out.writeByte(item.count); // 物品数目
				out.writeByte(item.equip); // 物品装备数目
				int size = 0;
				if (item.apply != null)
					size = item.apply.length;
				// Array lengths are written as a single byte, matching the readByte in loadGoods.
				out.writeByte(size);
				for (int i = 0; i < size; ++i)
					out.writeShort(item.apply[i]);
				size = 0;
				if (item.effect != null)
					size = item.effect.length;
				out.writeByte(size); // 物品效果大小
				for (int i = 0; i < size; ++i)
					out.writeShort(item.effect[i]);
			}
		}
		catch (Exception e)
		{
			Tool.Error("saveGoods:" + e);
		}
	}

	public static boolean setGoods(int index, int count)
	{
		// Adds count copies, or removes them when count is negative, and returns true when the
		// total hits Info.MAX_ITEM and is clamped there.
		boolean max = false;
		HashCode hc = new HashCode(index);
		Item item = getItem(index);
		if (item != null)
		{
			// An unowned item enters the table with zeroed counts only when copies are being
			// added, so removing copies of something not owned inserts nothing.
			if (goodstable.containsKey(hc) == false && count > 0)
			{
				item.count = 0;
				item.equip = 0;
				goodstable.put(hc, item);
			}
			int i = item.count + count;
			// A total below 1, for example count 1 plus -1, or a zero count argument drops the
			// goods entry.
			if (i < 1 || count == 0)
			{
				item.count = 0;
				goodstable.remove(hc);
			}
			// Returning true here lets callers such as the shop skip charging when the stack is
			// already full.
			if (i >= Info.MAX_ITEM)
			{
				item.count = Info.MAX_ITEM;
				max = true;
			}
			else
				item.count = (byte) i;
		}
		return max;
	}

	public static Object[] triggerEvent(int eventindex)
	{
		Object[] command = null;
		HashCode hc = new HashCode(eventindex);
		Event event = (Event) eventtable.get(hc);
		if (event != null)
		{
			// A non-repeating event fires once and then stays triggered; a repeating one fires on
			// every call and flips its triggered flag each time. A call that does not fire returns
			// null.
			if (event.repeated == true || event.triggered == false)
			{
				if (event.repeated == false)
					event.triggered = true;
				else
					// bool value reverse.
					event.triggered = event.triggered ? false : true;
				command = event.command;
			}
		}
		return command;
	}
}
