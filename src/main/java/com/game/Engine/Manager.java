package com.game.Engine;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The engine core and Midlet's content view. A Handler on the main Looper ticks every 1000/fps
 * ms: it applies a pending UI switch, dispatches queued input, runs Process, paints the frame
 * into the off-screen buffer and invalidates the view, whose onDraw shows the buffer scaled.
 */
public class Manager extends View {
	public static int SCREEN_WIDTH = 480;
	public static int SCREEN_HEIGHT = 320;
	public static int deffontw;
	public static int deffonth;
	public static Midlet m_midp;
	public Sound m_sound;

	IInstance m_game;
	private EngineParams m_params;
	private final Vector<Framework> m_uis = new Vector<Framework>();
	private Framework m_active;
	private Framework m_pending;
	private Framework m_release;
	private CHelpUI m_help;
	private boolean m_loading;
	private final Vector<int[]> m_input = new Vector<int[]>();

	private Bitmap m_buffer;
	private Graphics m_g;
	private int m_fps = 25;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private boolean m_running;
	private final Runnable m_tick = new Runnable() {
		public void run() {
			tick();
		}
	};

	private int m_vpx, m_vpy, m_vpw = SCREEN_WIDTH, m_vph = SCREEN_HEIGHT;
	private float m_sx = 1, m_sy = 1;
	private final Paint m_present = new Paint();

	Manager(Context context) {
		super(context);
		m_sound = new Sound(context);
	}

	/** A whole asset (leading '/' stripped) as a ByteArrayInputStream, or null when missing. */
	public static synchronized InputStream getResourceAsStream(String name) {
		while (name.startsWith("/"))
			name = name.substring(1);
		try {
			InputStream in = m_midp.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}

	public static Image createImage(String name) {
		return Image.createImage(name);
	}

	public void InitEngine(EngineParams p) {
		m_params = p;
		if (p.property == EngineParams.EP_ROTATECLOCKWISE)
			m_midp.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/** Frames are painted into one w x h buffer. */
	public void setSingleBufferOn(int w, int h) {
		m_buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		m_buffer.eraseColor(Color.BLACK);
		m_g = new Graphics(m_buffer);
	}

	public void setFPS(int fps) {
		m_fps = fps;
	}

	public int getFPS() {
		return m_fps;
	}

	public void setDefaultFontSize(int size) {
		Graphics.setFontSize(size);
		deffonth = size;
		deffontw = Graphics.textWidth("中");
		if (deffontw <= 0)
			deffontw = size;
	}

	public int getPhysicalResolutionWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return Math.max(dm.widthPixels, dm.heightPixels);
	}

	public int getPhysicalResolutionHeight() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	/** The logical viewport; it is stretched over the view. */
	public void setViewPortSize(int w, int h, boolean keepAspect) {
		m_vpw = w;
		m_vph = h;
	}

	public void setViewPortPos(int x, int y) {
		m_vpx = x;
		m_vpy = y;
	}

	/** Logical-to-physical scale. */
	public void setScaleSize(float sx, float sy) {
		m_sx = sx;
		m_sy = sy;
	}

	/** Filtered scaling of the buffer. */
	public void OptimizerBitmap(boolean on) {
		m_present.setFilterBitmap(on);
	}

	/** Registers ui; resources are created only when it becomes active. */
	public void addUI(Framework ui) {
		ui.m_Manager = this;
		m_uis.addElement(ui);
	}

	/** Switches at the next tick: the old UI's ReleaseResource, then ui's CreateResource. */
	public void changeActiveUI(Framework ui) {
		m_pending = ui;
	}

	/** Shows help (true) or about (false) over the active UI until it is closed. */
	public void changeActiveHelpUI(boolean help) {
		CHelpUI ui = new CHelpUI(help);
		ui.m_Manager = this;
		ui.CreateResource();
		m_help = ui;
	}

	void closeHelp() {
		if (m_help != null)
			m_help.ReleaseResource();
		m_help = null;
	}

	/** While on, frames show the active UI's loading screen; turning it on shows one at once. */
	public void showLoading(boolean on) {
		boolean turnedOn = on && !m_loading;
		m_loading = on;
		if (turnedOn && Looper.myLooper() == Looper.getMainLooper()) {
			render();
			invalidate();
		}
	}

	/** Forgets every UI. The old active UI is released at the next tick, before any new one is created. */
	public void resetAll() {
		if (m_active != null)
			m_release = m_active;
		m_active = null;
		m_pending = null;
		m_uis.removeAllElements();
		closeHelp();
		m_input.removeAllElements();
	}

	Framework activeUI() {
		return m_active;
	}

	void start() {
		if (m_running)
			return;
		m_running = true;
		m_handler.post(m_tick);
	}

	void stop() {
		m_running = false;
		m_handler.removeCallbacks(m_tick);
	}

	/** type: 0 key pressed, 1 key released, 2 pointer pressed, 3 pointer released. */
	void queueInput(int type, int a, int b) {
		m_input.addElement(new int[] { type, a, b });
	}

	private void tick() {
		if (!m_running)
			return;
		if (m_release != null) {
			Framework old = m_release;
			m_release = null;
			old.ReleaseResource();
		}
		if (m_pending != null) {
			Framework old = m_active;
			m_active = m_pending;
			m_pending = null;
			if (old != null)
				old.ReleaseResource();
			if (m_active != null)
				m_active.CreateResource();
		}
		while (!m_input.isEmpty()) {
			int[] e = m_input.remove(0);
			Framework ui = m_help != null ? m_help : m_active;
			if (ui == null)
				continue;
			switch (e[0]) {
			case 0:
				ui.keyPressed(e[1]);
				break;
			case 1:
				ui.keyReleased(e[1]);
				break;
			case 2:
				ui.pointerPressed(e[1], e[2]);
				break;
			case 3:
				ui.pointerReleased(e[1], e[2]);
				break;
			}
		}
		if (m_help != null)
			m_help.Process();
		else if (m_active != null)
			m_active.Process();
		render();
		invalidate();
		if (m_running)
			m_handler.postDelayed(m_tick, 1000 / Math.max(1, m_fps));
	}

	private void render() {
		Graphics g = m_g;
		g.reset();
		if (m_loading) {
			if (m_active == null || !m_active.loading(g)) {
				g.reset();
				g.fillRect(0, 0, m_buffer.getWidth(), m_buffer.getHeight());
				g.setColor(0xFFFFFF);
				g.drawString("读取中...", m_buffer.getWidth() / 2, m_buffer.getHeight() / 2, 9);
			}
		} else if (m_active != null)
			m_active.paint(g);
		if (m_help != null) {
			g.reset();
			m_help.paint(g);
		}
		if (m_game != null)
			m_game.paint(g);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(m_buffer, null, new RectF(m_vpx, m_vpy, m_vpx + m_vpw * m_sx, m_vpy + m_vph * m_sy), m_present);
	}

	/** Taps go to the UI in logical pixels. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int x = (int) ((e.getX() - m_vpx) / m_sx);
		int y = (int) ((e.getY() - m_vpy) / m_sy);
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
			queueInput(2, x, y);
		else if (e.getActionMasked() == MotionEvent.ACTION_UP)
			queueInput(3, x, y);
		return true;
	}
}
