/*
 * Drives a sprite from key input, apparently the player character. control() reads keys and sets a
 * direction and step count. The sprite manager then moves the sprite and calls moved() when it
 * reaches a cell, or blocked() when a sprite stands in the way. The shared still flag links them:
 * control() clears it to start a step and moved()/blocked() set it again. control() also opens the
 * menu stages and queues "trigger" commands. initializeMap() resets the flags before each map.
 */
package com.ixrozo.Other;

import com.game.Engine.Midlet;

public class C_Manual extends Control {
	
	public C_Manual(SManager m) {
		super(m);
	}

	@Override
	public boolean initializeMap(Sprite s) {
		try {
			// Clear any pending turn-around and step so the sprite starts the map standing;
			// setBefall runs before the base map setup.
			s.backward = false;
			s.still = true;
			manager.setBefall();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.initializeMap(s);
	}
	
	@Override
	public boolean blocked(Sprite s, int b) {
		s.still = true;
		s.setState((byte)(Tool.STAGE_STAND + s.ani_off));
		if (b >= 0) {
			Sprite blocker = Instance.m_instance.mainstage.getSprite(b);
			if (blocker != null && blocker.getControl() != Resource.getControl("still2")) {
				manager.triggerSprite(b, (s.cturn + 2) % 4);
			}
		}
		return false;
	}
	
	@Override
	public void moved(Sprite s) {
		// Only a step that control() started, with still set to false, counts; each arrival is
		// checked once and then the flag is set again.
		if (!s.still) {
			s.still = true;
			if (manager.checkPlaceEvent(s.cx, s.cy)) {
				Input.clear();//捕获到地点就清除掉所有按键
			}
		}
	}
	
	@Override
	public void control(Sprite s) {
		// Input is ignored while a script command, trigger, wait, delay or text box is pending, so
		// keys pressed meanwhile stay unread until it ends.
		if (manager.commandqueue.size() > 0
				|| s.trigger
				|| manager.waittrigger
				|| manager.delaycount != 0
				|| manager.m_textinfo != null) {
			return;
		}
		// A backward request turns the sprite 180 degrees and takes one step. The test for visible
		// is skipped here, so a hidden sprite can still be pushed back.
		if (s.backward) {
			s.cstep = 1;
			s.cturn = (byte)((s.cturn + 2) % 4);
			s.backward = false;
		} else {
			if (!s.visible) {
				return;
			}
			s.cstep = 1;
			// Menu keys act only for sprite index 0. Input is cleared before the lock check, so a
			// locked menu still uses up the key.
			if (Input.pressed(5, false) 
					&& s.index == 0) {
			    s.cstep = 0;
			    Input.clear();
			    if (Instance.m_instance.mainstage.lock_systemmenu) {
			    	return;
			    }
			    manager.cmdSetStage(1, 0);
	         } else if (Input.pressed(6, false) 
	        		 && s.index == 0) {
	            s.cstep = 0;
	            Input.clear();
	            if (Instance.m_instance.mainstage.lock_systemmenu) {
	            	return;
	            }
	            
	            manager.cmdSetStage(1, 0);
	            
	            // 读取 SMS-Intro100 起的商品信息: "名称 描述 编号 其他;"
	            for(int i = 100; i < 120; ++i) {
	            	String item = Midlet.getJadInfo("SMS-Intro" + i);
	            	if(item != null) {	            	
	            		Instance.m_instance.menustage.m_commoditycount += 1;
	            		int index1 = item.indexOf(' ');
	            		int index2 = item.indexOf(' ', index1 + 1);
	            		int index3 = item.indexOf(' ', index2 + 1);
	            		int index4 = item.indexOf(';');
	            		String name = item.substring(0, index1);
	            		String des = item.substring(index1 + 1, index2);
	            		String id = item.substring(index2 + 1, index3);
	            		String xx = item.substring(index3 + 1, index4);
	            		
	            		Instance.m_instance.menustage.m_commodity.addElement(new String[]{name, des, id, xx});
	            	}else{
	            		break;
	            	}	            	
	            }
	            
	            // Reset the menu cursor and page so the commodity list opens at its first item.
	            Instance.m_instance.menustage.m_SmallCursorPos = 0;
	            Instance.m_instance.menustage.m_ItemShowIndex = 0;	            
	            Instance.m_instance.menustage.m_State = 0; 
	            Instance.m_instance.menustage.m_SelectMenu = 0;
	            Instance.m_instance.menustage.isMove = false;
	        } else if (Input.pressed(0, false)) {
			    s.cturn = 0;
			} else if (Input.pressed(1, false)) {
			    s.cturn = 1;
			} else if (Input.pressed(2, false)) {
			    s.cturn = 2;
			} else if (Input.pressed(3, false)) {
				s.cturn = 3;
			} else if (Input.pressed(4, false)) {
				// Interacting does not move the sprite. Each adjacent "still2" sprite is triggered
				// facing the player, and the player turns toward it. The directions are 0 for
				// cy-1, 1 for cx+1, 2 for cy+1 and 3 for cx-1.
				s.cstep = 0;
				Input.clear();
				for (int i = 0; i < Instance.m_instance.mainstage.spritelist.size(); i++) {
					Sprite other = (Sprite) Instance.m_instance.mainstage.spritelist.elementAt(i);
					if (s.cx == other.cx && s.cy - 1 == other.cy
							|| s.cx + 1 == other.cx && s.cy == other.cy
							|| s.cx == other.cx && s.cy + 1 == other.cy
							|| s.cx - 1 == other.cx && s.cy == other.cy) {
						if (other.getControl() == Resource.getControl("still2")) {
							if (s.cx == other.cx && s.cy - 1 == other.cy) {
								manager.triggerSprite(other.index, 2);
								s.setTurn((byte) 0);
							} else if (s.cx + 1 == other.cx && s.cy == other.cy) {
								manager.triggerSprite(other.index, 3);
								s.setTurn((byte) 1);
							} else if (s.cx == other.cx && s.cy + 1 == other.cy) {
								manager.triggerSprite(other.index, 0);
								s.setTurn((byte) 2);
							} else if (s.cx - 1 == other.cx && s.cy == other.cy) {
								manager.triggerSprite(other.index, 1);
								s.setTurn((byte) 3);
							}
						}
					}
				}
			} else {
				s.cstep = 0;
			}
		}
		// A zero step leaves the sprite standing, and only then do action keys 6 to 12 queue a
		// trigger. Key 6 uses manager.m_trigger, and keys 7 to 12 use slots 0 to 5 of
		// m_keyActionList.
		if (s.cstep == 0) {
			s.setState((byte)(Tool.STAGE_STAND + s.ani_off));
			if (Instance.m_instance.mainstage.bsendCheatMsg == 0 && s.index == 0) {
				int trigger = -1;
				if (Input.pressed(6, false)) {
                    trigger = manager.m_trigger;
                } else if (Input.pressed(7, false)) {
                    trigger = manager.m_keyActionList[0];
                } else if (Input.pressed(8, false)) {
                    trigger = manager.m_keyActionList[1];
                } else if (Input.pressed(9, false)) {
                    trigger = manager.m_keyActionList[2];
                } else if (Input.pressed(10, false)) {
                    trigger = manager.m_keyActionList[3];
                } else if (Input.pressed(11, false)) {
                    trigger = manager.m_keyActionList[4];
                } else if (Input.pressed(12, false)) {
                    trigger = manager.m_keyActionList[5];
                }
				if (trigger != -1) {
                    Input.clear();
                    manager.appendCommand(new String[]{"trigger", "" + trigger}, false);
                }
			}
		} else {
			// A step is starting: face the chosen direction and walk. still stays false until
			// moved() or blocked() ends the step.
			s.setTurn(s.cturn);
			s.setState((byte)(Tool.STAGE_WALK + s.ani_off));
			s.still = false;
		}
	}
}
