/*
 * Looks up a tile in a list of short arrays holding x then y. Any match returns the one command
 * array all places share; no match returns null.
 */
package com.ixrozo.Other;

public class PlaceEvent {
	private Object[] command;
	private Object[] placelist;

	public PlaceEvent(Object[] placelist, Object[] command) {
		this.placelist = placelist;
		this.command = command;
	}

	public Object[] checkPlace(int x, int y) {
		for (int i = 0; i < placelist.length; i++) {
			short[] temp = (short[]) placelist[i];
			if (temp[0] == x && temp[1] == y) {
				return command;
			}
		}
		return null;
	}
}
