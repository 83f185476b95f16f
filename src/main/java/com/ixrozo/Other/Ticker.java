/*
 * Scrolls one line of text right to left across a strip maxwidth wide. The constructor flattens
 * the label's newlines in setupText, which sets the step through setSpeed. setSpeed measures the
 * text and calls reset to place it at the right edge, and each paint then moves it left by
 * tickSpeed and wraps it around.
 */
package com.ixrozo.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;

public class Ticker {
	static final int DECORATION_HEIGHT = 2;
	static final long TICK_RATE = 250;

	private static final int BG_COLOR = 0xFFFFFF;
	private static final int FG_COLOR = 0x000000;
	private static int ticker_img_width = 0;

	private String label;
	private String displayedMessage;

	private int messageWidth;
	private int messageLoc;
	public int PREFERRED_HEIGHT;
	private int tickSpeed;
	private int speedStep = 0;
	private int maxwidth = Manager.SCREEN_WIDTH;

	public Ticker() {
		this("");
	}

	public Ticker(String l) {
		// Reset variables
		label = l;

		// Create secondary elements
		PREFERRED_HEIGHT = Manager.deffonth;

		// Layout
		setupText();
	}

	public int getHeight() {
		return PREFERRED_HEIGHT + DECORATION_HEIGHT;
	}

	public int getWidth() {
		return maxwidth;
	}

	public void paint(Graphics g) {
		g.setColor(FG_COLOR);// 背景
		g.fillRect(0, DECORATION_HEIGHT, maxwidth, getHeight() + 1);

		// 文字
		messageLoc -= tickSpeed;

		g.setColor(255, 255, 255);
		Framework.drawString(g, displayedMessage, messageLoc, 3, 18);
		// Wraps only once the whole text has passed the left edge. At width 240, with text 100
		// wide and speed 5, this fires after 68 paints.
		if (messageLoc <= -messageWidth) {
			messageLoc = maxwidth;
		}

	}

	void reset() {
		messageLoc = maxwidth;
	}

	public void setSpeed(int i) {
		// Skips all work when the step is unchanged, so messageWidth is measured only here. A step
		// wider than the text is clamped to the text width, so text 3 wide moves 3 per paint, not
		// 5.
		if (speedStep != i) {
			speedStep = i;
			messageWidth = Framework.stringWidth(displayedMessage);
			if (messageWidth < speedStep)
				tickSpeed = messageWidth;
			else
				tickSpeed = speedStep;
			reset();
		}
	}

	public void setWidth(int i) {
		maxwidth = i;
		reset();
	}

	protected void setupText() {
		if (label == null)
			throw new NullPointerException();

		// Strip out the newline characters
		StringBuffer sb = new StringBuffer(label);
		int index = 0;
		boolean newLineRemoved = false;

		while ((index = label.indexOf('\n', index)) != -1) {
			// nix the returns
			sb.setCharAt(index, ' ');
			index++;
			newLineRemoved = true;
		}

		if (newLineRemoved)
			displayedMessage = sb.toString();
		else
			displayedMessage = label;
		setSpeed(5);
	}
}
