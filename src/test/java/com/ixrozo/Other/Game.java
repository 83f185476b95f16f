package com.ixrozo.Other;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.asionsky.smsones.EntryActivity;
import com.game.Engine.Midlet;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the game the way a player does (the launcher, then Midlet) and plays input into it. */
public class Game {
	public ActivityController<Midlet> controller;
	public Midlet activity;

	public static Game start() {
		// The game's statics start as in a fresh process: empty Resource tables, nothing bought.
		Resource.reset(true);
		java.util.Arrays.fill(Tool.MessageBoolean, (byte) 0);
		Game game = new Game();
		EntryActivity launcher = Robolectric.buildActivity(EntryActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		game.controller = Robolectric.buildActivity(Midlet.class, next).setup();
		game.activity = game.controller.get();
		return game;
	}

	/** Starts the game and waits for the title menu (the logo screen left by a tap). */
	public static Game title() {
		Game game = start();
		game.until(() -> Instance.m_instance.smanager != null && Instance.m_instance.m_title != null
				&& Instance.m_instance.smanager.curUI == Instance.m_instance.m_title, 2000);
		game.frames(10);
		game.tap(240, 160);
		game.frames(10);
		return game;
	}

	/** Title, New game, the welcome closed: the hero stands on the map at (3,3). */
	public static Game map() {
		Game game = title();
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		if (!game.until(() -> sm().m_stage == 4 && shown() != null, 800))
			throw new AssertionError("no new game");
		while (shown() != null) {
			game.key(KeyEvent.KEYCODE_DPAD_CENTER);
			game.frames(10);
		}
		return game;
	}

	public static SManager sm() {
		return Instance.m_instance.smanager;
	}

	/** The text of the showing say/info box, or null. */
	public static String shown() {
		return sm().text != null && (Boolean) get(sm().text, "running") ? (String) get(sm().text, "saying") : null;
	}

	/** A private field of the game's objects (declared in its class or a superclass). */
	public static Object get(Object o, String name) {
		try {
			Class<?> c = o.getClass();
			while (true)
				try {
					java.lang.reflect.Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o);
				} catch (NoSuchFieldException e) {
					if ((c = c.getSuperclass()) == null)
						throw e;
				}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Advances n frames of the game loop (40 ms each at 25 fps). */
	public void frames(int n) {
		for (int i = 0; i < n; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
	}

	/** Advances frames until the condition holds; false when it still fails after max frames. */
	public boolean until(BooleanSupplier condition, int max) {
		for (int i = 0; i < max; i++) {
			if (condition.getAsBoolean())
				return true;
			frames(1);
			SystemClock.sleep(0);
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}
		return condition.getAsBoolean();
	}

	/** Presses and releases an Android key code, then lets a few frames run. */
	public void key(int code) {
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		} else {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			frames(1);
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		frames(3);
	}

	/** Taps at logical pixels (480x320), then lets a few frames run. */
	public void tap(int x, int y) {
		Dialog dialog = dialog();
		View root = activity.getWindow().getDecorView();
		float px = x * root.getWidth() / 480f, py = y * root.getHeight() / 320f;
		if (dialog != null) {
			View d = dialog.getWindow().getDecorView();
			root = d;
			px -= (activity.getWindow().getDecorView().getWidth() - d.getWidth()) / 2f;
			py -= (activity.getWindow().getDecorView().getHeight() - d.getHeight()) / 2f;
		}
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		frames(1);
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, px, py, 0));
		frames(3);
	}

	/** The dialog that shows over the game, or null. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** What the window shows now, with a showing dialog drawn centred over it. */
	public Bitmap screen() {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View d = dialog.getWindow().getDecorView();
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		return bitmap;
	}

	public void shot(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
