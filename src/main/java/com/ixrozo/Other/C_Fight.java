/*
 * Drives a sprite that wanders like C_Auto, but without doubling the standing step. It calls
 * triggerSprite with sprite 0 whenever the sprite stands one tile orthogonally next to sprite 0.
 * That check runs after every control call and when sprite 0 blocks it.
 */
package com.ixrozo.Other;

public class C_Fight extends Control
{
	public C_Fight(SManager manager)
	{
		super(manager);
	}

	@Override
	public boolean blocked(Sprite sprite, int index)
	{
		// A blocked sprite stops and stands, and the result is false whatever blocked it.
		sprite.still = true;
		sprite.setState((byte) (Tool.STAGE_STAND + sprite.ani_off));
		if (index == 0)
		{
			Sprite player = Instance.m_instance.mainstage.getSprite(index);
			if ((sprite.cx == player.cx && sprite.cy - 1 == player.cy)
					|| (sprite.cx + 1 == player.cx && sprite.cy == player.cy)
					|| (sprite.cx == player.cx && sprite.cy + 1 == player.cy)
					|| (sprite.cx - 1 == player.cx && sprite.cy == player.cy))
				manager.triggerSprite(sprite.index, 0);
		}

		return false;
	}

	@Override
	public void control(Sprite sprite)
	{
		Sprite player = Instance.m_instance.mainstage.getSprite(0);
		sprite.cturn = (byte) (sprite.cturn == 4 ? Tool.getRandom(4) : 4);
		sprite.move = true;
		sprite.cstep = (byte) (1 + Tool.getRandom(4));
		if (sprite.cturn == 4)
		{
			sprite.cstep *= 1;
			sprite.setState((byte) (Tool.STAGE_STAND + sprite.ani_off));
		}
		else
		{
			sprite.setTurn(sprite.cturn);
			int d, delta = 0;
			// Turn 1 moves along +x, 3 along -x, 0 along -y and 2 along +y.
			if (sprite.cturn == 1 || sprite.cturn == 3)
				delta = ((sprite.cturn == 1) ? 1 : -1) * sprite.cstep;
			else
				delta = ((sprite.cturn == 0) ? -1 : 1) * sprite.cstep;

			// Trims the step so the target lands no farther than range from home. With range 3, cx
			// two right of bx and a step of 3 to the right, d is -2 and the step becomes 1.
			if (sprite.cturn == 1 || sprite.cturn == 3)
				d = sprite.range - Math.abs(sprite.cx + delta - sprite.bx);
			else
				d = sprite.range - Math.abs(sprite.cy + delta - sprite.by);

			if (d < 0)
				sprite.cstep += d;

			sprite.setState((byte) (Tool.STAGE_WALK + sprite.ani_off));
		}
		if ((sprite.cx == player.cx && sprite.cy - 1 == player.cy)
				|| (sprite.cx + 1 == player.cx && sprite.cy == player.cy)
				|| (sprite.cx == player.cx && sprite.cy + 1 == player.cy)
				|| (sprite.cx - 1 == player.cx && sprite.cy == player.cy))
			manager.triggerSprite(sprite.index, 0);
	}
}
