package com.ixrozo.Other;

import com.asionsky.smsones.EntryActivity;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;

/**
 * Hands SMS charges to the SDK and reports each answer once to SManager.Process: "2" when the
 * charge was paid, "3" when it was not.
 */
public class Charge20 {
	private static Charge20 instance;
	/** A charge answer waits to be reported by update. */
	private boolean pending;
	private boolean paid;

	private Charge20() {
	}

	public static Charge20 getInitstance() {
		if (instance == null)
			instance = new Charge20();
		return instance;
	}

	/**
	 * No point is counted as paid without a charge.
	 */
	public boolean checkPoint(int id) {
		return false;
	}

	/**
	 * SManager records a paid charge in MessageBoolean itself when save is set.
	 */
	public void doCharge(int id, boolean save) {
		paid = EntryActivity.charge(id);
		pending = true;
	}

	/**
	 * Returns the final code once, then null until the next charge.
	 */
	public String[] update() {
		if (!pending)
			return null;
		pending = false;
		return new String[] { paid ? "2" : "3" };
	}

	public void paint(Graphics g) {
		if (!pending)
			return;
		String s = "请稍候...";
		int w = Tool.getStringWidth(s) + 16;
		int h = Manager.deffonth + 12;
		int x = (Info.SCREEN_WIDTH - w) / 2;
		int y = (Info.SCREEN_HEIGHT - h) / 2;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		Tool.drawRect(g, x, y, w, h, Tool.RectRGB1);
		g.setColor(Tool.m_GameMenuTextColor);
		Tool.drawString(g, s, x + 8, y + 6);
	}
}
