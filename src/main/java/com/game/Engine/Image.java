package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * A J2ME-style image on top of an ARGB_8888 Bitmap.
 */
public class Image {
	final Bitmap bmp;

	private Image(Bitmap b) {
		bmp = b;
	}

	private static BitmapFactory.Options options() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return o;
	}

	/** Decodes a PNG asset at 1:1; null when missing or unreadable. */
	public static Image createImage(String name) {
		InputStream in = Manager.getResourceAsStream(name);
		if (in == null)
			return null;
		Bitmap b = BitmapFactory.decodeStream(in, null, options());
		return b == null ? null : new Image(b);
	}

	/** Decodes PNG bytes; null when they do not decode. */
	public static Image createImage(byte[] data, int off, int len) {
		Bitmap b = BitmapFactory.decodeByteArray(data, off, len, options());
		return b == null ? null : new Image(b);
	}

	/** A mutable image, white at first. */
	public static Image createImage(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b);
	}

	public static Image createRGBImage(int[] argb, int w, int h, boolean alpha) {
		int[] px = argb;
		if (!alpha) {
			px = new int[w * h];
			for (int i = 0; i < px.length; i++)
				px[i] = argb[i] | 0xFF000000;
		}
		return new Image(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888));
	}

	public int getWidth() {
		return bmp.getWidth();
	}

	public int getHeight() {
		return bmp.getHeight();
	}

	/** A new Graphics onto this (mutable) image; the clip is the whole image. */
	public Graphics getGraphics() {
		return new Graphics(bmp);
	}

	/** Copies out un-premultiplied 0xAARRGGBB pixels. */
	public void getRGB(int[] argb, int off, int scan, int x, int y, int w, int h) {
		bmp.getPixels(argb, off, scan, x, y, w, h);
	}
}
