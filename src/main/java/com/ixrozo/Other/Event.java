/*
 * Holds one scripted event's number, repeat and triggered flags, and its command chain; two events
 * are equal when their numbers match, and that number is the hash code.
 */
package com.ixrozo.Other;

public class Event {

	// 某个事件
	public Event(int eventindex, boolean repeated, boolean triggered,
			Object[] command) {
		this.eventindex = eventindex;
		this.repeated = repeated;
		this.triggered = triggered;
		this.command = command;
	}

	public boolean equals(Object o) {
		if (o instanceof Event)
			if (((Event) o).eventindex == this.eventindex)
				return true;

		return false;
	}

	public int hashCode() {
		return eventindex;
	}
	// 事件的编号
	public int eventindex;

	// 是否会重复，即：会不会被触发n次
	public boolean repeated;

	// 是否已经被触发过
	public boolean triggered;

	// 由指令链组成的成结链
	public Object[] command;
}
