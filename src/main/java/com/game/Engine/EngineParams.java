package com.game.Engine;

/**
 * Start-up parameters handed to Manager.InitEngine.
 */
public class EngineParams {
	/** property value: run in landscape. */
	public static final int EP_ROTATECLOCKWISE = 1;
	public int cpid;
	public int gameid;
	public String gamekey;
	public int appname_id;
	public int appicon_id;
	public Class<?> entry;
	public int property;
}
