/*
 * Configures the SMS charging entry at startup: charge type 1, and orientation 0 when the engine
 * rotates clockwise.
 */
package com.ixrozo.Other;

import com.asionsky.smsones.EntryActivity;
import com.asionsky.smsones.IInitSmsones;
import com.game.Engine.EngineParams;

public class SmsInstance extends IInitSmsones {

	@Override
	public void InitSmsones() {
		EntryActivity.setChargeType(1);
		
		if(Instance.orientation == EngineParams.EP_ROTATECLOCKWISE)
			EntryActivity.setOrientation(0);
	}
}
