package com.game.Engine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The game's activity. It shows the Manager, creates the game object named by the string
 * g_class_name and forwards keys and the life cycle.
 */
public class Midlet extends Activity {
	public static Midlet instance;
	private static Hashtable<String, String> s_jad;

	Manager m_manager;
	IInstance m_game;
	private boolean m_released;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Manager.m_midp = this;
		m_manager = new Manager(this);
		setContentView(m_manager);
		int id = getResources().getIdentifier("g_class_name", "string", getPackageName());
		try {
			m_game = (IInstance) Class.forName(getString(id)).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		m_manager.m_game = m_game;
		m_game.Init(m_manager);
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_manager.start();
		m_game.SysEvent(2, 0);
		if (m_manager.activeUI() != null)
			m_manager.activeUI().showNotify();
	}

	@Override
	protected void onPause() {
		if (m_manager.activeUI() != null)
			m_manager.activeUI().hideNotify();
		m_manager.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	private void release() {
		if (m_released)
			return;
		m_released = true;
		m_manager.stop();
		m_manager.m_sound.stopSound();
		m_game.Release(m_manager);
	}

	/** DPAD 19-22 as is, centre and enter 23, soft left and menu -6, soft right -7, digits '0'..'9'. */
	private static int mapKey(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return keyCode;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return 23;
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_MENU:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		return event.getUnicodeChar();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0)
				m_game.SysEvent(4, 0);
			return true;
		}
		int code = mapKey(keyCode, event);
		if (code == 0)
			return super.onKeyDown(keyCode, event);
		if (event.getRepeatCount() == 0)
			m_manager.queueInput(0, code, 0);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		int code = mapKey(keyCode, event);
		if (code == 0)
			return super.onKeyUp(keyCode, event);
		m_manager.queueInput(1, code, 0);
		return true;
	}

	/**
	 * Stops the loop and the sound, calls the game's Release, finishes the activity and ends the
	 * process, so that the game's statics do not outlive it into a relaunch.
	 */
	public static void exit() {
		Midlet m = instance;
		if (m == null)
			return;
		m.release();
		m.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** An attribute of the asset game.jad ("Key: value" lines, UTF-8), or null. */
	public static synchronized String getJadInfo(String key) {
		if (s_jad == null) {
			s_jad = new Hashtable<String, String>();
			InputStream in = Manager.getResourceAsStream("game.jad");
			if (in != null) {
				try {
					BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					String line;
					while ((line = r.readLine()) != null) {
						int i = line.indexOf(':');
						if (i > 0)
							s_jad.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
					}
				} catch (Exception e) {
				}
			}
		}
		return s_jad.get(key);
	}

	/** Opens url with ACTION_VIEW; nothing happens when that fails. */
	public static boolean platformRequest(String url) {
		try {
			instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
		}
		return false;
	}
}
