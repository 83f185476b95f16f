package com.ixrozo.Other;

/**
 * Hashtable key for the numbered tables in Resource: two keys are equal when they hold the same
 * value.
 */
public class HashCode {
	int value;

	public HashCode() {
	}

	public HashCode(int value) {
		this.value = value;
	}

	public boolean equals(Object obj) {
		return obj instanceof HashCode && ((HashCode) obj).value == value;
	}

	public int hashCode() {
		return value;
	}
}
