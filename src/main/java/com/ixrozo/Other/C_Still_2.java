/*
 * Each update checks whether player sprite 0 is in one of the four cells next to this sprite; if
 * so, it stores this sprite's index as the stage's talk target.
 */
package com.ixrozo.Other;

class C_Still_2 extends Control {	
	public C_Still_2(SManager m) {
		super(m);
	}

	@Override
	public void control(Sprite s) {
		Sprite player = Instance.m_instance.mainstage.getSprite(0);
		if ((s.cx == player.cx && s.cy - 1 == player.cy
				|| s.cx + 1 == player.cx && s.cy == player.cy
				|| s.cx == player.cx && s.cy + 1 == player.cy
				|| s.cx - 1 == player.cx && s.cy == player.cy)) {
			Instance.m_instance.mainstage.m_TalkSpriteIndex = s.index;
		}
	}
}
