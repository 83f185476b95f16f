package com.ixrozo.Other;

/**
 * Growable object list behind Queue, the same design as IntStack for ints.
 */
public class ObjArrayList {
	private Object[] data;
	private int size;

	public ObjArrayList() {
		this(10);
	}

	public ObjArrayList(int initialCapacity) {
		data = new Object[initialCapacity];
	}

	public void append(Object obj) {
		if (size >= data.length) {
			// Grows by half plus one, e.g. capacity 5 becomes 8.
			Object[] old = data;
			data = new Object[old.length * 3 / 2 + 1];
			System.arraycopy(old, 0, data, 0, size);
		}
		data[size++] = obj;
	}

	public Object get(int index) {
		return data[index];
	}

	/**
	 * Shifts the later elements one place left.
	 */
	public void remove(int index) {
		System.arraycopy(data, index + 1, data, index, size - index - 1);
		data[--size] = null;
	}

	public void clear() {
		for (int i = 0; i < size; i++)
			data[i] = null;
		size = 0;
	}

	public int size() {
		return size;
	}
}
