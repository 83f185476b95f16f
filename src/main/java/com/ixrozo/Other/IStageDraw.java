/*
 * Lets a stage draw info text, single menu items and whole menus; each call returns a boolean.
 */
package com.ixrozo.Other;

import com.game.Engine.Graphics;

import java.util.Vector;

public interface IStageDraw {
	//绘制信息
	boolean drawInfo(Graphics g, String info);
	//绘制菜单项
	boolean drawMenuItem(Graphics g, int pos, Object obj, int x, int y);
	//绘制菜单
	boolean drawMenu(Graphics g, Vector menu);
}
