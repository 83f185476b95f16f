/*
 * Pairs any object with an integer index.
 */
package com.ixrozo.Other;

public class ListItem {
	public ListItem() {

	}

	public ListItem(Object obj, int index) {
		this.index = index;
		this.obj = obj;
	}
	public int index = 0;
	public Object obj = null;
}
