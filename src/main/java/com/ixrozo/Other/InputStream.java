/*
 * Wraps another stream and returns each byte bit-inverted; both end of stream and read errors come
 * back as -1.
 */
package com.ixrozo.Other;

public class InputStream extends java.io.InputStream
{
	private java.io.InputStream in;

	public InputStream(java.io.InputStream in)
	{ this.in = in; }

	public int read()
	{
		int value;

		try
		{
			value = in.read();
			if(value != -1)
			{
				value = ~value & 0xff;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			value = -1;
		}

		return value;
	}
}
