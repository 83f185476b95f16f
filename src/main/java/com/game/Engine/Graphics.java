/*
 * Gives a J2ME-style drawing API on an Android Canvas bound to one bitmap. Translation and clip
 * are kept in fields, and the anchor bits are turned into a top-left corner before each draw. The
 * font lives in one static Paint that all instances share for measuring, so setFontSize changes
 * text everywhere. Each setClip first restores the canvas to a saved state, so a new clip replaces
 * the old one instead of narrowing it.
 */
package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * J2ME-style drawing on a bitmap. Anchors: HCENTER 1, LEFT 2, RIGHT 4, VCENTER 8, TOP 16, BOTTOM 32.
 */
public class Graphics {
	static final Paint s_font = new Paint(Paint.ANTI_ALIAS_FLAG);
	static int s_fontSize = 18;
	/**
	 * The offset from the top of the text box to the baseline that centres the glyphs in a box
	 * s_fontSize high.
	 */
	static float s_baseline;

	static {
		// Sets up measuring before any caller picks a size.
		setFontSize(18);
	}

	private final Canvas m_canvas;
	private final int m_width, m_height;
	private final Paint m_paint = new Paint();
	private final Paint m_text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_image = new Paint();
	private int m_color;
	private int m_tx, m_ty;
	private int m_cx, m_cy, m_cw, m_ch;
	private int m_save;

	Graphics(Bitmap target) {
		m_canvas = new Canvas(target);
		m_width = target.getWidth();
		m_height = target.getHeight();
		m_paint.setAntiAlias(false);
		m_image.setAntiAlias(false);
		m_image.setFilterBitmap(false);
		// Marks the state with no clip, which setClip returns to.
		m_save = m_canvas.save();
		reset();
	}

	/** Translation 0, the whole surface as clip, colour black. */
	void reset() {
		m_tx = 0;
		m_ty = 0;
		setColor(0);
		setClip(0, 0, m_width, m_height);
	}

	static void setFontSize(int size) {
		s_fontSize = size;
		s_font.setTextSize(size);
		Paint.FontMetrics fm = s_font.getFontMetrics();
		// The box centre minus the middle of the ascent..descent span. If size is 18, ascent -17
		// and descent 4, the result is 9 + 6.5 = 15.5.
		s_baseline = size / 2f - (fm.ascent + fm.descent) / 2f;
	}

	static int textWidth(String s) {
		return Math.round(s_font.measureText(s));
	}

	/**
	 * HCENTER wins over RIGHT; with neither set, x is the left edge. For example, w 100 at x 240
	 * with HCENTER gives 190.
	 */
	private static int anchorX(int x, int w, int anchor) {
		if ((anchor & 1) != 0)
			return x - w / 2;
		if ((anchor & 4) != 0)
			return x - w;
		return x;
	}

	/**
	 * VCENTER wins over BOTTOM; otherwise y is the top.
	 */
	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & 8) != 0)
			return y - h / 2;
		if ((anchor & 32) != 0)
			return y - h;
		return y;
	}

	public void setColor(int rgb) {
		// Any alpha bits passed in are dropped, and the paints draw fully opaque.
		m_color = rgb & 0xFFFFFF;
		m_paint.setColor(0xFF000000 | m_color);
		m_text.setColor(0xFF000000 | m_color);
	}

	public void setColor(int r, int g, int b) {
		setColor(((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));
	}

	public int getColor() {
		return m_color;
	}

	/** Replaces the clip (in translated coordinates). */
	public void setClip(int x, int y, int w, int h) {
		// The clip is stored in absolute pixels, so a later translate does not move it; getClipX
		// and getClipY subtract the current translation.
		m_cx = x + m_tx;
		m_cy = y + m_ty;
		m_cw = Math.max(w, 0);
		m_ch = Math.max(h, 0);
		// This pops the old clip, so the area may grow again, which Canvas.clipRect alone cannot
		// do.
		m_canvas.restoreToCount(m_save);
		m_save = m_canvas.save();
		m_canvas.clipRect(m_cx, m_cy, m_cx + m_cw, m_cy + m_ch);
	}

	public int getClipX() {
		return m_cx - m_tx;
	}

	public int getClipY() {
		return m_cy - m_ty;
	}

	public int getClipWidth() {
		return m_cw;
	}

	public int getClipHeight() {
		return m_ch;
	}

	public void translate(int dx, int dy) {
		m_tx += dx;
		m_ty += dy;
	}

	public int getTranslateX() {
		return m_tx;
	}

	public int getTranslateY() {
		return m_ty;
	}

	public void fillRect(int x, int y, int w, int h) {
		// An empty or negative size draws nothing; Canvas treats right and bottom as exclusive.
		if (w <= 0 || h <= 0)
			return;
		x += m_tx;
		y += m_ty;
		m_canvas.drawRect(x, y, x + w, y + h, m_paint);
	}

	/** The outline covers (w+1) x (h+1) pixels. */
	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0)
			return;
		// The outline is four 1-pixel fills. When w is 0, the result is a single column h + 1
		// tall.
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h + 1);
		fillRect(x + w, y, 1, h + 1);
	}

	/** Both end points are drawn. */
	public void drawLine(int x1, int y1, int x2, int y2) {
		// Horizontal and vertical lines become one inclusive fill.
		if (x1 == x2 || y1 == y2) {
			fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
			return;
		}
		// Bresenham's integer algorithm: dy is kept negative, and err decides at each pixel
		// whether to step in x, in y or in both.
		int dx = Math.abs(x2 - x1), dy = -Math.abs(y2 - y1);
		int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
		int err = dx + dy;
		while (true) {
			fillRect(x1, y1, 1, 1);
			if (x1 == x2 && y1 == y2)
				break;
			int e2 = 2 * err;
			if (e2 >= dy) {
				err += dy;
				x1 += sx;
			}
			if (e2 <= dx) {
				err += dx;
				y1 += sy;
			}
		}
	}

	public void drawString(String s, int x, int y, int anchor) {
		int left = anchorX(x, textWidth(s), anchor) + m_tx;
		// For anchoring, the text is treated as s_fontSize tall.
		int top = anchorY(y, s_fontSize, anchor) + m_ty;
		// setFontSize only changes s_font, so this Paint is brought up to date on each call.
		m_text.setTextSize(s_fontSize);
		m_canvas.drawText(s, left, top + s_baseline, m_text);
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawString(String.valueOf(c), x, y, anchor);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null)
			return;
		int left = anchorX(x, img.bmp.getWidth(), anchor) + m_tx;
		int top = anchorY(y, img.bmp.getHeight(), anchor) + m_ty;
		m_canvas.drawBitmap(img.bmp, left, top, m_image);
	}

	/**
	 * Draws the w x h region at (xs,ys) with a J2ME Sprite transform: 0 NONE, 1 MIRROR_ROT180,
	 * 2 MIRROR, 3 ROT180, 4 MIRROR_ROT270, 5 ROT90, 6 ROT270, 7 MIRROR_ROT90. The anchor applies
	 * to the transformed box.
	 */
	public void drawRegion(Image img, int xs, int ys, int w, int h, int transform, int xd, int yd, int anchor) {
		if (img == null || w <= 0 || h <= 0)
			return;
		float[] v;
		// The six values are the first two rows of an affine matrix that maps region coordinates
		// into the w x h or h x w box. For transform 2, x' = -x + w, which flips horizontally.
		switch (transform) {
		case 1:
			v = new float[] { 1, 0, 0, 0, -1, h };
			break;
		case 2:
			v = new float[] { -1, 0, w, 0, 1, 0 };
			break;
		case 3:
			v = new float[] { -1, 0, w, 0, -1, h };
			break;
		case 4:
			v = new float[] { 0, 1, 0, 1, 0, 0 };
			break;
		case 5:
			v = new float[] { 0, -1, h, 1, 0, 0 };
			break;
		case 6:
			v = new float[] { 0, 1, 0, -1, 0, w };
			break;
		case 7:
			v = new float[] { 0, -1, h, -1, 0, w };
			break;
		default:
			v = new float[] { 1, 0, 0, 0, 1, 0 };
			break;
		}
		// Transforms 4..7 turn the region by 90 or 270 degrees, so the box's width and height
		// swap.
		int bw = transform >= 4 ? h : w;
		int bh = transform >= 4 ? w : h;
		int left = anchorX(xd, bw, anchor) + m_tx;
		int top = anchorY(yd, bh, anchor) + m_ty;
		Matrix m = new Matrix();
		m.setValues(new float[] { v[0], v[1], v[2], v[3], v[4], v[5], 0, 0, 1 });
		// The region is first moved to the origin, then transformed, then placed at the anchored
		// corner.
		m.preTranslate(-xs, -ys);
		m.postTranslate(left, top);
		m_canvas.save();
		// The extra clip keeps pixels outside the region from showing; restore brings back the
		// setClip state.
		m_canvas.clipRect(left, top, left + bw, top + bh);
		m_canvas.drawBitmap(img.bmp, m, m_image);
		m_canvas.restore();
	}

	/** Draws a block of 0xAARRGGBB pixels, blended when alpha is set and opaque otherwise. */
	public void drawRGB(int[] argb, int off, int scan, int x, int y, int w, int h, boolean alpha) {
		if (w <= 0 || h <= 0)
			return;
		int[] px = new int[w * h];
		// Each row is copied on its own, since the source stride scan may differ from w.
		for (int j = 0; j < h; j++)
			System.arraycopy(argb, off + j * scan, px, j * w, w);
		if (!alpha)
			for (int i = 0; i < px.length; i++)
				px[i] |= 0xFF000000;
		Bitmap b = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
		m_canvas.drawBitmap(b, x + m_tx, y + m_ty, m_image);
		// The temporary bitmap is made anew on each call and freed right after the draw.
		b.recycle();
	}
}
