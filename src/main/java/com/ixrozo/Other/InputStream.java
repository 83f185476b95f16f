package com.ixrozo.Other;

/**
 * Inverts every byte read, so 0x00 becomes 0xFF. End of stream (-1) passes through unchanged, and
 * any exception also reads as -1.
 */
public class InputStream extends java.io.InputStream
{
	private java.io.InputStream in;

	public InputStream(java.io.InputStream in)
	{ this.in = in; }

	public int read()
	{
		int type;

		try
		{
			type = in.read();
			if(type != -1)
			{
				type = ~type & 0xff;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			type = -1;
		}

		return type;
	}
}
