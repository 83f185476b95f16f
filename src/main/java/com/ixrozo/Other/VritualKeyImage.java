/*
 * Pairs a loaded key image with the pressed flag that VirtualKey sets and clears.
 */
package com.ixrozo.Other;

import com.game.Engine.Image;

public class VritualKeyImage {
	public boolean isPressed = false;
	public Image key;

	public VritualKeyImage(String path) {
		key = Tool.createImage(path);
	}
}
