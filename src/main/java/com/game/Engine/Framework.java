package com.game.Engine;

/**
 * Base of every screen. The Manager drives the active one.
 */
public abstract class Framework {
	public static int SCREEN_WIDTH = 480;
	public static int SCREEN_HEIGHT = 320;
	public Manager m_Manager;

	public Framework() {
	}

	public abstract void CreateResource();

	public abstract void ReleaseResource();

	public abstract void paint(Graphics g);

	public void Process() {
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void onActive(boolean active) {
	}

	/** Drawn instead of paint while loading is shown; false asks for the engine's own screen. */
	public boolean loading(Graphics g) {
		return false;
	}

	public void showNotify() {
	}

	public void hideNotify() {
	}

	/** Game actions are the codes 19..23, -6 and -7 themselves; every other code is 0. */
	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case -6:
		case -7:
			return keyCode;
		}
		return 0;
	}

	public static void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor);
	}

	public static int stringWidth(String s) {
		return Graphics.textWidth(s);
	}
}
