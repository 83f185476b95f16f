/*
 * Stand-in for the SMS SDK's entry activity (com.asionsky.smsones), which cannot be had here.
 * It is the launcher: it runs the class named by the string _sms_init_class_, starts the activity
 * named by _game_entry_activity_ and finishes. It sends no message: every charge is answered unpaid.
 */
package com.asionsky.smsones;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EntryActivity extends Activity {
	private static int chargeType;
	/** The answer to every charge. Only test code sets it. */
	public static boolean paid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			((IInitSmsones) Class.forName(text("_sms_init_class_")).newInstance()).InitSmsones();
			startActivity(new Intent(this, Class.forName(text("_game_entry_activity_"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	private String text(String name) {
		return getString(getResources().getIdentifier(name, "string", getPackageName()));
	}

	public static int getChargeType(Activity activity) {
		return chargeType;
	}

	public static void setChargeType(int type) {
		chargeType = type;
	}

	public static void setOrientation(int orientation) {
	}

	public static void Resume(Activity activity) {
	}

	/** The quit request: the SDK has no dialog of its own, so the game shows its own. */
	public static void Release(ExitCallback callback) {
		callback.SmsonesExitGame(0);
	}

	/** Sends the charge for the point id; returns whether it was paid. */
	public static boolean charge(int id) {
		return paid;
	}
}
