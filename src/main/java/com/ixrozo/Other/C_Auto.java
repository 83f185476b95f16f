/*
 * Wanders a sprite around its home point. Each control call switches between standing, with turn 4
 * and a doubled step count, and walking in a random direction. The walk step is trimmed so the
 * sprite stays within range of bx or by.
 */
package com.ixrozo.Other;

public class C_Auto extends Control
{
	public C_Auto(SManager manager)
	{
		super(manager);
	}

	@Override
	public void control(Sprite sprite)
	{
		sprite.cturn = (byte) (sprite.cturn == 4 ? Tool.getRandom(4) : 4);
		sprite.move = true;
		sprite.cstep = (byte) (1 + Tool.getRandom(4));
		if (sprite.cturn == 4)
		{
			sprite.cstep *= 2;
			sprite.setState((byte) (Tool.STAGE_STAND + sprite.ani_off));
		}
		else
		{
			sprite.setTurn(sprite.cturn);
			int d, delta = 0;
			if (sprite.cturn == 1 || sprite.cturn == 3)
				delta = ((sprite.cturn == 1) ? 1 : -1) * sprite.cstep;
			else
				delta = ((sprite.cturn == 0) ? -1 : 1) * sprite.cstep;

			if (sprite.cturn == 1 || sprite.cturn == 3)
				d = sprite.range - Math.abs(sprite.cx + delta - sprite.bx);
			else
				d = sprite.range - Math.abs(sprite.cy + delta - sprite.by);

			if (d < 0)
				sprite.cstep += d;

			sprite.setState((byte) (Tool.STAGE_WALK + sprite.ani_off));
		}
	}
}
