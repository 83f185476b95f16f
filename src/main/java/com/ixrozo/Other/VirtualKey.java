/*
 * Draws an on-screen key pad and turns touch points into key codes. CreateResource loads a normal
 * and a pressed image for each key index, and paint skips any slot still null. getKeyCode
 * hit-tests a point against pointerPressXY and flags the matching key as pressed. paint then draws
 * each key at its imgXY spot in the matching image, and pointerReleased clears every flag. While
 * hidden, getKeyCode returns Integer.MAX_VALUE, and paint and release do nothing.
 */
package com.ixrozo.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;

public class VirtualKey extends Framework {
	private boolean m_isVisible;
	/**
	 * Indexes match imgXY rows and image file names; only indexes 0 to 5 have touch regions and
	 * pressed images.
	 */
	private VritualKeyImage[] imKeys_original = new VritualKeyImage[7];
	private VritualKeyImage[] imKeys_pressed = new VritualKeyImage[6];

	private final int[][] imgXY = { { 388, 225 }, { 388, 120 }, { 39, 185 },
			{ 40, 246 }, { 13, 211 }, { 75, 212 }, { 4, 178 } };
	/**
	 * Each row holds the left, top, right and bottom of a touch area, matched by index to the keys
	 * and image files.
	 */
	private final int[][] pointerPressXY = {
			// 确定
			{ 389, 226, 389 + 74, 226 + 70 },
			// 取消
			{ 389, 118, 389 + 74, 118 + 69 },
			// 上
			{ 46, 167, 46 + 33, 167 + 52 },
			// 下
			{ 46, 252, 46 + 33, 252 + 53 },
			// 左
			{ 0, 219, 46, 219 + 33 },
			// 右
			{ 79, 219, 79 + 52, 219 + 33 } };

	public VirtualKey() {
		setVisible(true);
	}

	@Override
	public void CreateResource() {
		for (int i = 0; i < imKeys_original.length; i++) {
			if (imKeys_original[i] == null) {
				imKeys_original[i] = new VritualKeyImage("/VirtualKey/" + i
						+ ".png");
			}
		}
		for (int i = 0; i < imKeys_pressed.length; i++) {
			if (imKeys_pressed[i] == null) {
				// After the string, i + i concatenates rather than adds, so index 3 loads
				// /VirtualKey/33.png.
				imKeys_pressed[i] = new VritualKeyImage("/VirtualKey/" + i + i
						+ ".png");
			}
		}
	}

	@Override
	public void ReleaseResource() {
		// Nulls the slots but keeps the arrays, so a later CreateResource reloads every image.
		if (imKeys_original != null) {
			for (int i = 0; i < imKeys_original.length; i++) {
				imKeys_original[i] = null;
			}
		}
		if (imKeys_pressed != null) {
			for (int i = 0; i < imKeys_pressed.length; i++) {
				imKeys_pressed[i] = null;
			}
		}
	}

	public int getKeyCode(int x, int y) {
		// Integer.MAX_VALUE stands for no hit or a hidden pad. Bounds are strict, so a touch
		// exactly on a region's edge misses, and if regions overlapped the last match would win.
		int keyCode = Integer.MAX_VALUE;
		if (m_isVisible) {
			if (imKeys_original != null) {
				if (x > pointerPressXY[0][0] && y > pointerPressXY[0][1]
						&& x < pointerPressXY[0][2] && y < pointerPressXY[0][3]) {
					if (imKeys_original[0] != null)
						imKeys_original[0].isPressed = true;
					keyCode = 23;
				}
				if (x > pointerPressXY[1][0] && y > pointerPressXY[1][1]
						&& x < pointerPressXY[1][2] && y < pointerPressXY[1][3]) {
					if (imKeys_original[0] != null)
						imKeys_original[1].isPressed = true;
					keyCode = -7;
				}
				if (x > pointerPressXY[2][0] && y > pointerPressXY[2][1]
						&& x < pointerPressXY[2][2] && y < pointerPressXY[2][3]) {
					if (imKeys_original[0] != null)
						imKeys_original[2].isPressed = true;
					keyCode = 19;
				}
				if (x > pointerPressXY[3][0] && y > pointerPressXY[3][1]
						&& x < pointerPressXY[3][2] && y < pointerPressXY[3][3]) {
					if (imKeys_original[3] != null)
						imKeys_original[3].isPressed = true;
					keyCode = 20;
				}
				if (x > pointerPressXY[4][0] && y > pointerPressXY[4][1]
						&& x < pointerPressXY[4][2] && y < pointerPressXY[4][3]) {
					if (imKeys_original[4] != null)
						imKeys_original[4].isPressed = true;
					keyCode = 21;
				}
				if (x > pointerPressXY[5][0] && y > pointerPressXY[5][1]
						&& x < pointerPressXY[5][2] && y < pointerPressXY[5][3]) {
					if (imKeys_original[5] != null)
						imKeys_original[5].isPressed = true;
					keyCode = 22;
				}
			}
		}
		return keyCode;
	}

	public boolean isVisible() {
		return m_isVisible;
	}

	@Override
	public void paint(Graphics g) {
		if (m_isVisible) {
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			if (imKeys_original != null && imKeys_pressed != null) {
				for (int i = 0; i < imKeys_original.length; i++) {
					if (imKeys_original[i] != null) {
						if (imKeys_original[i].isPressed) {
							if (imKeys_pressed[i] != null) {
								// Pressed arrow images shift 2 pixels in their own direction: up
								// moves up, down moves down, left moves left and right moves
								// right. The confirm and cancel keys stay in place.
								if (i == 2)
									g.drawImage(imKeys_pressed[i].key,
											imgXY[i][0], imgXY[i][1] - 2,
											18);
								else if (i == 3)
									g.drawImage(imKeys_pressed[i].key,
											imgXY[i][0], imgXY[i][1] + 2,
											18);
								else if (i == 4)
									g.drawImage(imKeys_pressed[i].key,
											imgXY[i][0] - 2, imgXY[i][1],
											18);
								else if (i == 5)
									g.drawImage(imKeys_pressed[i].key,
											imgXY[i][0] + 2, imgXY[i][1],
											18);
								else
									g.drawImage(imKeys_pressed[i].key,
											imgXY[i][0], imgXY[i][1],
											18);
							}
						} else
							g.drawImage(imKeys_original[i].key, imgXY[i][0],
									imgXY[i][1], 18);
					}
				}
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (m_isVisible) {
			if (imKeys_original != null) {
				// Clears every key no matter where the pointer lifted, so any pressed key shows
				// its normal image again on the next paint.
				for (int i = 0; i < imKeys_original.length; i++) {
					if (imKeys_original[i] != null)
						imKeys_original[i].isPressed = false;
				}
			}
		}
	}

	public void setVisible(boolean isVisible) {
		m_isVisible = isVisible;
	}
}
