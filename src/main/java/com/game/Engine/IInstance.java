package com.game.Engine;

/**
 * The game object. Midlet creates it by reflection from the string g_class_name.
 */
public abstract class IInstance {
	public abstract void Init(Manager manager);

	public abstract void Release(Manager manager);

	/** Called each frame after the active UI has painted. */
	public abstract void paint(Graphics g);

	public int getChargeStatus() {
		return 1;
	}

	/** 2 = resume, 4 = quit request. */
	public void SysEvent(int event, int param) {
	}
}
