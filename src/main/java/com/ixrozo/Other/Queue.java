/*
 * A list-backed queue with two ways to read. pop and getCurrent take the head at position 0, while
 * get cycles through the entries via seek without removing them.
 */
package com.ixrozo.Other;

public class Queue {
	private ObjArrayList queue = new ObjArrayList();
	private int seek;

	public Queue() {
		this(10);
	}

	public Queue(int maxsize) {
		// Replaces the list made by the field initializer with one sized maxsize; the array
		// constructor instead appends to that default list.
		queue = null;
		queue = new ObjArrayList(maxsize);
	}

	public Queue(Object[] object) {
		for (int i = 0; i < object.length; i++) {
			queue.append(object[i]);
		}
	}

	public Object at(int index) {
		// Wraps the index, so with 3 entries at(4) returns entry 1; an empty queue throws
		// ArithmeticException from the modulo.
		return queue.get(index % size());
	}

	public void clear() {
		queue.clear();
		reset();
	}

	public Object get() {
		Object ret = queue.get(seek);
		// With 3 entries seek goes 0,1,2,0. pop does not adjust seek.
		seek = (seek + 1) % size();
		if (seek > size() - 1)
			seek = 0;
		return ret;
	}

	public Object getCurrent() {
		if (queue != null) {
			if (size() > 0) {
				return queue.get(0);
			}
		}
		return null;
	}

	public int indexOf(Object obj) {
		int ret = -1;
		for (int i = 0; i < size(); i++) {
			if (queue.get(i).equals(obj)) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	public Object pop() {
		Object object = null;
		if (queue != null) {
			if (size() > 0) {
				object = queue.get(0);
				queue.remove(0);
			}
		}
		return object;
	}

	public void push(Object item) {
		queue.append(item);
	}

	public void pushArray(Object[] item) {
		for (int i = 0; i < item.length; i++) {
			queue.append(item[i]);
		}
	}

	public void reset() {
		seek = 0;
	}

	public int size() {
		return queue.size();
	}
}
