/*
 * Shows a bordered panel with a title, a scrolling text box and a corner label. The text comes
 * either from the help asset or from four string resources. While it is open, the Manager paints
 * it after the active UI and sends it all queued input. Any of the closing keys or a tap calls
 * closeHelp, which releases it. m_text exists only between CreateResource and ReleaseResource, so
 * paint and keyPressed need CreateResource to have run first.
 */
package com.game.Engine;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The help page (asset help.txt) or the about page (strings app_name, version, cp_name,
 * cp_telephone), shown over the active UI. Up and down scroll; -6, -7, 23 or a tap closes it.
 */
public class CHelpUI extends Framework {
	private static final int MARGIN = 10;
	private final boolean m_isHelp;
	private CStaticText m_text;

	CHelpUI(boolean help) {
		m_isHelp = help;
	}

	private static String helpText() {
		// The cast holds because getResourceAsStream buffers the whole asset, so available() is
		// the full length and one read fills the array.
		ByteArrayInputStream in = (ByteArrayInputStream) Manager.getResourceAsStream("help.txt");
		// A missing asset leaves the text box empty.
		if (in == null)
			return "";
		byte[] b = new byte[in.available()];
		in.read(b, 0, b.length);
		return new String(b, StandardCharsets.UTF_8);
	}

	private static String aboutText() {
		Midlet m = Manager.m_midp;
		StringBuilder sb = new StringBuilder();
		String[] names = { "app_name", "version", "cp_name", "cp_telephone" };
		for (int i = 0; i < names.length; i++) {
			int id = m.getResources().getIdentifier(names[i], "string", m.getPackageName());
			// A name with no string resource gives id 0 and is skipped, so only the names that
			// exist are listed, one per line.
			if (id != 0)
				sb.append(m.getString(id)).append('\n');
		}
		return sb.toString();
	}

	@Override
	public void CreateResource() {
		// The box starts under the title and its divider at MARGIN + deffonth + 6. With deffonth
		// 18 on 480x320, top is 36, the width is 448 at x 16, and the height is 320 - 10 - 36 - 18
		// - 8 = 248.
		int top = MARGIN + Manager.deffonth + 8;
		m_text = new CStaticText();
		m_text.setScrollableText(m_isHelp ? helpText() : aboutText(), MARGIN + 6, top, SCREEN_WIDTH - 2 * MARGIN - 12,
				SCREEN_HEIGHT - MARGIN - top - Manager.deffonth - 8, 1, 0xFFFFFF, 18, false);
	}

	@Override
	public void ReleaseResource() {
		m_text = null;
	}

	@Override
	public void paint(Graphics g) {
		int w = SCREEN_WIDTH - 2 * MARGIN, h = SCREEN_HEIGHT - 2 * MARGIN;
		g.setColor(0x000000);
		g.fillRect(MARGIN, MARGIN, w, h);
		g.setColor(0xFFFFFF);
		g.drawRect(MARGIN, MARGIN, w - 1, h - 1);
		// Anchor 17 is HCENTER | TOP.
		g.drawString(m_isHelp ? "帮助" : "关于", SCREEN_WIDTH / 2, MARGIN + 4, 17);
		g.drawLine(MARGIN, MARGIN + Manager.deffonth + 6, MARGIN + w - 1, MARGIN + Manager.deffonth + 6);
		m_text.draw(g);
		// m_text.draw leaves the clip set to the text box, so it is widened again or the corner
		// label would be cut off; anchor 36 is RIGHT | BOTTOM.
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(0xFFFFFF);
		g.drawString("返回", SCREEN_WIDTH - MARGIN - 4, SCREEN_HEIGHT - MARGIN - 4, 36);
	}

	@Override
	public void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		// Up and down scroll the box one line each.
		if (action == 19 || action == 20)
			m_text.keyPressed(action);
		else if (action == -6 || action == -7 || action == 23)
			m_Manager.closeHelp();
	}

	@Override
	public void pointerPressed(int x, int y) {
		m_Manager.closeHelp();
	}
}
