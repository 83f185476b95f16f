/*
 * A growable stack of ints that also allows reading and removing entries by position. pop and peek
 * return 0 on an empty stack, the same value a pushed zero gives.
 */
package com.ixrozo.Other;

public class IntStack {
	private int[] stack;
	private int index;
	private int length;

	public IntStack(int mlength) {
		length = mlength;
		init();
	}

	public int at(int mindex) {
		return stack[mindex];
	}

	public void clear() {
		index = 0;
		stack = null;
		init();
	}

	public void init() {
		stack = new int[length];
	}

	public int peek() {
		if (index > 0) {
			return stack[index - 1];
		}else {
			return 0;
		}
	}

	public int pop() {
		if (index > 0) {
			return stack[--index];
		} else {
			return 0;
		}
	}

	public void push(int item) {
		setCapacity(index + 1);
		this.stack[index++] = item;
	}

	public void remove(int mindex) {
		if (mindex > stack.length - 1 || mindex < 0) {
			return;
		}
		// Shifts later entries down one place, so removing slot 1 from 5,7,9 leaves 5,9.
		for (int i = mindex; i < index - 1; i++)
			stack[i] = stack[i + 1];
		stack[index - 1] = 0;
		index--;

	}

	public void setCapacity(int len) {
		int oldCapacity = this.stack.length;
		if (len > oldCapacity) {
			int[] oldData = this.stack;
			// Grows by half plus one, so a full 20-slot array becomes 31.
			int newCapacity = oldCapacity * 3 / 2 + 1;
			if (newCapacity < len)
				newCapacity = len;
			this.stack = new int[newCapacity];
			System.arraycopy(oldData, 0, this.stack, 0, oldData.length);
		}
	}

	public int size() {
		return index;
	}
}
