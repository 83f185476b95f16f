package com.game.Engine;

import java.util.Vector;

/**
 * A text box: the text is wrapped to the box width (CJK may break anywhere) and shown
 * clipped to the box, scrolled by lines or, when auto-scroll is on, by a pixel a frame.
 */
public class CStaticText {
	private static final int PAUSE = 50;

	private Vector<String> m_lines = new Vector<String>();
	private int m_x, m_y, m_w, m_h;
	private int m_gap;
	private int m_color;
	private boolean m_auto;
	private int m_offset;
	private int m_wait;

	public CStaticText() {
	}

	/**
	 * gap: pixels between lines; anchor: the lines' anchor (18, top left); auto: scroll by itself
	 * when the text is taller than the box.
	 */
	public void setScrollableText(String text, int x, int y, int w, int h, int gap, int color, int anchor, boolean auto) {
		m_x = x;
		m_y = y;
		m_w = w;
		m_h = h;
		m_gap = gap;
		m_color = color;
		m_auto = auto;
		m_offset = 0;
		m_wait = PAUSE;
		m_lines = new Vector<String>();
		if (text == null)
			return;
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\r')
				continue;
			if (c == '\n') {
				m_lines.addElement(line.toString());
				line.setLength(0);
				continue;
			}
			line.append(c);
			if (line.length() > 1 && Graphics.textWidth(line.toString()) > w) {
				line.setLength(line.length() - 1);
				m_lines.addElement(line.toString());
				line.setLength(0);
				line.append(c);
			}
		}
		if (line.length() > 0)
			m_lines.addElement(line.toString());
	}

	private int lineHeight() {
		return Manager.deffonth + m_gap;
	}

	private int maxOffset() {
		return Math.max(0, m_lines.size() * lineHeight() - m_h);
	}

	public void draw(Graphics g) {
		g.setClip(m_x, m_y, m_w, m_h);
		g.setColor(m_color);
		int lh = lineHeight();
		for (int i = m_offset / lh; i < m_lines.size(); i++) {
			int ly = m_y + i * lh - m_offset;
			if (ly >= m_y + m_h)
				break;
			g.drawString(m_lines.elementAt(i), m_x, ly, 18);
		}
		if (m_auto && maxOffset() > 0) {
			if (m_wait > 0)
				m_wait--;
			else if (m_offset >= maxOffset()) {
				m_offset = 0;
				m_wait = PAUSE;
			} else {
				m_offset++;
				if (m_offset == maxOffset())
					m_wait = PAUSE;
			}
		}
	}

	/** 19 scrolls up, 20 scrolls down. */
	public void keyPressed(int action) {
		if (action == 19)
			scrollText(true);
		else if (action == 20)
			scrollText(false);
	}

	/** Moves one line. */
	public void scrollText(boolean up) {
		m_offset += up ? -lineHeight() : lineHeight();
		m_offset = Math.max(0, Math.min(maxOffset(), m_offset));
		m_wait = PAUSE;
	}
}
