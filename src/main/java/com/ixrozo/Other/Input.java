package com.ixrozo.Other;

/*
 * 按键响应处理
 */
public class Input
{
	public static final int	up			= 0;
	public static final int	down		= 2;
	public static final int	left		= 3;
	public static final int	right		= 1;
	public static final int	cancel		= 6;
	public static final int	confirm		= 4;
	public static final int	confirm1	= 5;
	public static final int	num_1		= 7;
	public static final int	num_3		= 8;
	public static final int	num_7		= 9;
	public static final int	num_9		= 10;
	public static final int	num_star	= 11;
	public static final int	num_pound	= 12;
	private static boolean []keyDown		= new boolean [Info.MAX_KEYTYPE]; 
	/**
	 * keyDown holds whether a key is down now. keyLatched latches a press until pressed() reads it, so
	 * a tap released between polls still counts once.
	 */
	private static boolean []keyLatched		= new boolean [Info.MAX_KEYTYPE]; 

	public static void clear()
	{
		for (int i = 0; i < Info.MAX_KEYTYPE ; i++ )
		{
			keyDown[i] = keyLatched[i] = false;
		}
	}

	public static boolean pressed(int keytype,boolean can)
	{
		boolean pressed = false;
		if (keytype > -1 && keytype < keyDown.length && keytype < keyLatched.length)
		{
			// This reads as keyDown || (keyLatched && can). With can false only a held key counts, and
			// the latch is cleared either way.
			if (keyDown[keytype] || keyLatched[keytype] && can)
			{
				keyLatched[keytype] = false;
				pressed = true;
			}
			else
			{
				keyLatched[keytype] = false;
			}
		}
		return pressed;
	}

	public static void setCode(boolean pressed, int code1, int code2)
	{
		int keyType = -1;

		switch (code1)
		{
		case -7 :
			keyType = cancel;
			break;
		case -6 :
			keyType = confirm1;
			break;
		case 19 :
			keyType = up;
			break;
		case 20 :
			keyType = down;
			break;
		case 21 :
			keyType = left;
			break;
		case 22 :
			keyType = right;
			break;
		case 23 :
			keyType = confirm;
			break;
		default :
			break;
		}

		// A match here overrides any key mapped from code1.
		switch (code2)
		{
		case 49 :
		case 82 :
		case 114 :
			keyType = num_1;
			break;
		case 51 :
		case 89 :
		case 121 :
			keyType = num_3;
			break;
		case 55 :
		case 86 :
		case 118 :
			keyType = num_7;
			break;
		case 57 :
		case 78 :
		case 110 :
			keyType = num_9;
			break;
		}

		// Unmapped codes are ignored. A release clears only keyDown, leaving the latch.
		if (keyType >= 0)
		{
			keyDown[keyType] = pressed;
			if(pressed)
			{
				keyLatched[keyType] = true;
			}
		}
	}

}
