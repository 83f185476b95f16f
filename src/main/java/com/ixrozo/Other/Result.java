/*
 * Plain holder pairing an index with a value, both starting at zero.
 */
package com.ixrozo.Other;

class Result
{
	public int index = 0;

	public int value = 0;
}
