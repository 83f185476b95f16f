/*
 * A hierarchical menu on top of CList, where menulist holds one Vector of entries per menu number.
 * An entry's menu field names the child menu it opens. selectstack keeps a menu and select pair
 * for each level above the current one, and objectstack keeps the entry chosen there. Both stacks
 * start with a base of two zeros and a null. Each update call applies the move that mstep recorded
 * from CList's result on the previous call.
 */
package com.ixrozo.Other;

import com.game.Engine.Graphics;

import java.util.Stack;
import java.util.Vector;

public class Menu extends CList {
	private Vector[] menulist;
	public int menu;
	public int level;
	public int mstep;
	private int back;
	private IntStack selectstack = new IntStack(20);
	private Stack objectstack = new Stack();
	private boolean initover=false;

	public Menu(Vector[] menulist) {
		this.menulist = menulist;
		init();
	}

	private void init() {
		selectstack.push(0);
		selectstack.push(0);
		objectstack.push(null);
		menu = 1;
		level = 1;
		mstep = 0;
		back = 0;
		super.setObject(menulist[menu]);
		initover=true;
	}

	/**
	 * Clamps select to the last entry and takes that entry as the object; a missing or empty list
	 * gives null.
	 */
	private void setObject() {
		if (menulist[menu] != null) {
			if(menulist[menu].size()>0){
				if (select >= menulist[menu].size()) {
					select = menulist[menu].size() - 1;
				}
				object = menulist[menu].elementAt(select);
			}else
				object=null;
		} else {
			object = null;
		}
	}

	public void back(int back) {
		this.back = back;
	}

	/**
	 * Looks num levels up. After descending once from menu 1 at select 3, the stack is 0,0,1,3, so
	 * getMenu(1) reads slot 2 and gives 1, and getSelect(1) reads slot 3 and gives 3.
	 */
	public int getMenu(int num) {
		return num== 0? menu :selectstack.at(selectstack.size() - num
		  	 * 2);
	}

	public Object getObject(int num) {
		return num== 0? object :objectstack.elementAt(objectstack.size() - num);
	}

	public int getSelect(int num) {
		return num==0?select:selectstack.at(selectstack.size()
				- num * 2 + 1);
	}

	public int getSize() {
		return m_size;
	}

	public void paint(IStageDraw sd, Graphics g, int listheight, int lwidth) {
		super.paint(sd, g, listheight, -1, -1, lwidth, -1);
	}

	public void reset() {
		super._reset();
		if(initover){
			selectstack.clear();
			selectstack.push(0);
			selectstack.push(0);
			objectstack.removeAllElements();
			objectstack.push(null);
			object = null;
			menu = 1;
			level = 1;
			mstep = 0;
			back = 0;
			super.setObject(menulist[menu]);
		}
	}

	public int update() {
		try{
		if (mstep == 1) {
			mstep = 0;
			// An entry that is neither Item nor Character throws ClassCastException, which the
			// catch below turns into a return of 0.
			Object obj = menulist[menu].elementAt(select);
			int next=0;
			if(obj instanceof Item)
				next = ((Item)obj).menu;
			else
				next = ((Character)obj).menu;
			if (next > 0) {
				selectstack.push(menu);
				selectstack.push(select);
				objectstack.addElement(obj);
				level++;
				menu = next;
				select = 0;
				super.setObject(menulist[menu]);
				setObject();
				first=0;
				last=m_size;
				super.calcRoll();
			}
		}
		// 连续返回 back 层
		do {
		if (mstep == -1) {
			mstep = 0;
			// The base pair is never popped, so backing out of the top menu does nothing.
			if (selectstack.size() > 2) {
				level--;
				int lastselect = selectstack.pop();
				menu = selectstack.pop();
				objectstack.pop();
				super.setObject(menulist[menu]);
				if (lastselect >= 0 && lastselect <= menulist[menu].size()) {
					select = lastselect;
				} else {
					select = menulist[menu].size() - 1;
				}
				setObject();
				first=0;
				last=m_size;
				super.calcRoll();
			}
		}
		// With mstep 0 and back 2, the first pass only sets mstep to -1 and the second pops one
		// level. The loop then exits with mstep still -1, so the next update pops again.
		if (back > 0) {
			mstep = -1;
			back--;
		}
		} while (back > 0);
		
			int ret=super.update();
			if(ret == 1)
				return 1;
			else if(ret == 2){
				mstep = 1;
				return 2;
			}else if(ret == 3){
				mstep = -1;
				return 3;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}
}
