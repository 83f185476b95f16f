/*
 * Holds a name and four short arrays, kept by reference as passed in.
 */
package com.ixrozo.Other;

public class Property {
	public String name;
	public short[] plist;
	public short[] elist;
	public short[] slist;
	public short[] ilist;

	public Property(String name, short[] plist, short[] elist,
			short[] slist, short[] ilist) {
		this.name = name;
		this.plist = plist;
		this.elist = elist;
		this.slist = slist;
		this.ilist = ilist;
	}
}
