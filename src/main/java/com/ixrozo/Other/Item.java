/*
 * A data record for one item. The copy constructor shares the effect and apply arrays with the
 * source and leaves count, value, menu and equip at zero. Menu reads the menu field as the
 * sub-menu to open.
 */
package com.ixrozo.Other;

public class Item {
	public int index = 0;
	public byte kind = 0;
	public String name = null;
	public String info = null;
	public int price = 0;
	public short[] effect = null;
	public short[] apply = null;
	public byte count;
	public int value;
	public byte menu;
	public byte equip;

	public Item() {

	}

	public Item(int index, byte kind, String name, String info,
			int price, short[] effect, short[] apply) {
		this.index = index;
		this.kind = kind;
		this.name = name;
		this.info = info;
		this.price = price;
		this.effect = effect;
		this.apply = apply;
	}

	public Item(Item itm) {
		this.index = itm.index;
		this.kind = itm.kind;
		this.name = itm.name;
		this.info = itm.info;
		this.price = itm.price;
		this.effect = itm.effect;
		this.apply = itm.apply;
	}
}
