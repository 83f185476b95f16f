package com.ixrozo.Other;

/**
 * Moves a sprite over the map one cell per step and runs its action when it is triggered. The
 * subclasses pick the moves (control) and answer blocked cells (blocked).
 *
 * A step starts on a cell: the map mark moves to the target cell at once, cx/cy become the target
 * and lx/ly keep the cell left, so the mark always sits at (cx, cy) as Sprite.restoreMap expects.
 * The pixel offsets then follow at cspeed pixels per frame until they reach nx*24, ny*24.
 */
public class Control {
	protected SManager manager;

	public Control(SManager manager) {
		this.manager = manager;
	}

	/**
	 * Picks the next move of an idle sprite. The base control stands still.
	 */
	public void control(Sprite s) {
	}

	/**
	 * Called when the next cell is not free. b is the index of the sprite there, or -1 for
	 * terrain and the map edge. True keeps the step pending, false drops it.
	 */
	public boolean blocked(Sprite s, int b) {
		return false;
	}

	/**
	 * Puts the sprite on the cell of its pixel offsets and marks that cell unless it is free.
	 */
	public boolean initializeMap(Sprite s) {
		s.cx = s.nx = s.lx = (short) (s.offsetx / 24);
		s.cy = s.ny = s.ly = (short) (s.offsety / 24);
		s.tx = s.ty = 0;
		s.fcount = 0;
		if (!s.free)
			s.mapblock[s.cy * s.mapwidth + s.cx] += (byte) (s.index + 7);
		return true;
	}

	/**
	 * Called when a step ends on its cell.
	 */
	public void moved(Sprite s) {
	}

	/**
	 * Runs once per frame. Returns false when a step was dropped because blocked returned false.
	 */
	public boolean update(Sprite s) {
		boolean ret = true;
		if (s.trigger) {
			s.trigger = false;
			if (s.tt >= 0 && s.tt < 4)
				s.setTurn(s.tt);
			manager.appendCommand(s.action, false);
		}
		s.tx = s.ty = 0;
		if (s.offsetx == s.nx * 24 && s.offsety == s.ny * 24) {
			if (s.cstep <= 0)
				control(s);
			if (s.cstep > 0) {
				if (s.cturn >= 0 && s.cturn < 4) {
					ret = startStep(s);
				} else if (++s.fcount >= 24 / s.cspeed) {
					// Rest: one step lasts as long as walking one cell.
					s.fcount = 0;
					s.cstep--;
				}
			}
		}
		if (s.offsetx != s.nx * 24 || s.offsety != s.ny * 24)
			walk(s);
		if (s.uface_frame > 0)
			s.uface_frame--;
		s.frameend = s.animation != null
				&& s.animation.getCurrentFrame() >= s.animation.getSequenceLength() - 1;
		return ret;
	}

	/**
	 * Claims the next cell in direction cturn, or asks blocked when it is taken or off the map.
	 */
	private boolean startStep(Sprite s) {
		int x = s.cx + (s.cturn == 1 ? 1 : s.cturn == 3 ? -1 : 0);
		int y = s.cy + (s.cturn == 2 ? 1 : s.cturn == 0 ? -1 : 0);
		int v = -1;
		if (x >= 0 && y >= 0 && x < s.mapwidth && y < s.mapheight)
			v = s.mapblock[y * s.mapwidth + x];
		if (v != 0) {
			if (blocked(s, v >= 7 ? v - 7 : -1))
				return true;
			s.cstep = 0;
			return false;
		}
		if (!s.free) {
			s.mapblock[s.cy * s.mapwidth + s.cx] -= (byte) (s.index + 7);
			s.mapblock[y * s.mapwidth + x] += (byte) (s.index + 7);
		}
		s.lx = s.cx;
		s.ly = s.cy;
		s.cx = s.nx = (short) x;
		s.cy = s.ny = (short) y;
		return true;
	}

	/**
	 * Moves the pixel offsets toward the target cell; tx/ty keep this frame's delta.
	 */
	private void walk(Sprite s) {
		int dx = s.nx * 24 - s.offsetx;
		int dy = s.ny * 24 - s.offsety;
		dx = dx > s.cspeed ? s.cspeed : dx < -s.cspeed ? -s.cspeed : dx;
		dy = dy > s.cspeed ? s.cspeed : dy < -s.cspeed ? -s.cspeed : dy;
		s.offsetx += dx;
		s.offsety += dy;
		s.tx = (short) dx;
		s.ty = (short) dy;
		if (s.offsetx == s.nx * 24 && s.offsety == s.ny * 24) {
			if (s.cstep > 0)
				s.cstep--;
			moved(s);
			if (s.index == 0)
				manager.checkEnterFight();
		}
	}
}
