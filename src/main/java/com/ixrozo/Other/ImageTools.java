/*
 * Provides image helpers for a game engine: translucent rectangle fills through a reused ARGB
 * buffer, clipped drawing with an optional transform, a stepped triangle, and recoloring of PNG
 * resources. Recoloring works on the raw file bytes before decoding. It reads the whole resource
 * into memory, walks the length-prefixed chunks from byte 8 to find the palette chunk, and
 * rewrites its RGB triples. It then recomputes that chunk's CRC-32 so the decoder accepts the
 * changed bytes. The CRC table and the fill buffer are static and shared by all calls.
 */
package com.ixrozo.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;

public final class ImageTools
{
	public static final int FLIP_HORIZONTAL	= 2;
	public static final int FLIP_VERTICAL	= 1;
	public static final int FLIP_HV			= 3;
	public static final int NORMAL			= 0;
	/**
	 * A flag for createImage(name, type) that sits far above the percentage values that method
	 * also accepts.
	 */
	public static final int GRAYSCALE		= 0x1000000;

	/**
	 * Scratch ARGB buffer for alpha(). It is kept across calls and replaced only when a request
	 * needs more than its length.
	 */
	private static int[] srcRgbImage	= null;
	/**
	 * Lookup table for crc(). It stays null until initCRCTable() builds it.
	 */
	private static int[] crc_table		= null;

	/**
	 * Returns bits 16–23, so 0x123456 gives 0x12. GetRValue returns bits 0–7, so the same value
	 * gives 0x56.
	 */
	public static final int GetBValue(int rgb)
	{
		return ((rgb & 0xff0000) >>> 16);
	}

	public static final int GetGValue(int rgb)
	{
		return ((rgb & 0x00ff00) >>> 8);
	}

	public static final int GetRValue(int rgb)
	{
		return (rgb & 0x0000ff);
	}

	private static void alpha(Graphics g, int x, int y, int w, int h, int alpha)
	{
		boolean flag = false;

		int color = g.getColor();

		// Width and height are capped at the screen size, and a negative origin is moved to zero.
		if (w > Framework.SCREEN_WIDTH)
		{
			w = Framework.SCREEN_WIDTH;
		}
		if (h > Framework.SCREEN_HEIGHT)
		{
			h = Framework.SCREEN_HEIGHT;
		}
		if (x < 0)
		{
			x = 0;
		}
		if (y < 0)
		{
			y = 0;
		}

		// The buffer is reused while it is large enough and reallocated when w*h exceeds it.
		// drawRGB reads w*h values with scanlength w.
		if (srcRgbImage != null && (w * h) > srcRgbImage.length)
		{
			flag = true;
			srcRgbImage = null;
		}

		if (flag || (srcRgbImage == null))
			srcRgbImage = new int[w * h];

		for (int i = 0; i < srcRgbImage.length; i++)
		{
			// Each pixel is the current color with alpha placed in the top byte, so drawRGB, with
			// processAlpha set to true, blends it over the screen.
			srcRgbImage[i] = (alpha << 24) | color;
		}

		g.drawRGB(srcRgbImage, 0, w, x, y, w, h, true);
	}

	public static void alphaPolygon(Graphics g, int x[], int y[], int n,
			int alpha)
	{
	}

	public static void alphaRect(Graphics g, int x, int y, int w, int h,
			int alpha)
	{
		// alpha runs from 0 to 16 and is scaled by 16. For example, 8 becomes 128, 16 becomes 256
		// and is clamped to 255, and negative values become 0.
		if (alpha > 16)
		{
			alpha = 16;
		}
		if ((alpha = (alpha < 0) ? 0 : alpha << 4) > 255)
		{
			alpha = 255;
		}
		alpha(g, x, y, w, h, alpha);
	}

	/**
	 * Replaces palette colors from[i] with to[i], both given as 0xRRGGBB, and decodes the result.
	 * For each from color, only the first matching palette entry changes. Returns null if the
	 * resource is missing or reads as zero length, if no palette chunk is found, or if any step
	 * throws, including when to is shorter than from.
	 */
	public static final Image colorImage(String name, int from[], int to[])
	{
		Image image = null;
		java.io.InputStream in = name.getClass().getResourceAsStream(name);
		if (in == null)
		{
			return null;
		}
		byte data[] = null;
		try
		{
			int len = getFileLen(name);
			if (len > 0)
			{
				data = new byte[len];
				new DataInputStream(in).readFully(data);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (Exception e)
			{
			}
		}
		try
		{
			initCRCTable();
			// currentPosition
			int p = 8;
			do
			{
				// chunkType

				if ((data[p + 4] == 80) && (data[p + 5] == 76)
						&& (data[p + 6] == 84) && (data[p + 7] == 69))
				{
					int size;
					// chunkSize 区块大小
					size = ((data[p] & 0xff) << 24) | ((data[p + 1] & 0xff) << 16)
							| ((data[p + 2] & 0xff) << 8)
							| (data[p + 3] & 0xff);
					// 颜色份数 = 调色板数据长度 / 每种颜色所占字节数
					int nColor = size / 3;
					// 指向当前指针
					int v = p + 8;
					byte red;
					byte green;
					byte blue;
					for (int i = 0; i < from.length; i++)
					{
						red = (byte) ((from[i] >>> 16) & 0xff);
						green = (byte) ((from[i] >>> 8) & 0xff);
						blue = (byte) ((from[i]) & 0xff);
						int j = 0;
						int z = v;
						while (j < nColor)
						{
							if ((red == data[z]) && (green == data[z + 1])
									&& (blue == data[z + 2]))
							{
								data[z] = (byte) ((to[i] >>> 16) & 0xff);
								data[z + 1] = (byte) ((to[i] >>> 8) & 0xff);
								data[z + 2] = (byte) ((to[i]) & 0xff);
								break;
							}
							z += 3;
							j++;
						}
					}
					/* CRC校验：指向CRC */
					int n = v + size;
					setInt(crc(data, v - 4, size + 4), data, n);

					image = Image.createImage(data, 0, data.length);
					break;
				}

				// Skips the length, type, data and CRC. For example, a chunk with 13 data bytes
				// moves p forward by 25.
				p += ((((data[p] & 0xff) << 24)
						| ((data[p + 1] & 0xff) << 16)
						| ((data[p + 2] & 0xff) << 8) | (data[p + 3] & 0xff))
						+ 8 + 4);
			} while (p < data.length);

			return image;

		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 获得显示色彩的CRC校验值
	 */
	private static final int crc(byte data[], int offset, int len)
	{
		// Table-driven CRC-32 as used by PNG. initCRCTable must have run first.
		int crc = -1;
		for (int n = offset; n < offset + len; n++)
		{
			byte b = data[n];
			// Sign extension of b is harmless, because only the low 8 bits of crc ^ b index the
			// table.
			crc = (crc_table[(crc ^ b) & 0xff] ^ (crc >>> 8));
		}
		return (crc ^ 0xffffffff);
	}

	public static final Image createImage(String name)
	{
		return Manager.createImage(name);
	}

	/**
	 * @param type
	 *            0=彩色的，0x01000000=灰色的，其他数字=调色比例
	 */
	public static final Image createImage(String name, int type)
	{
		initCRCTable();
		Image image = null;
		DataInputStream in = null;
		// NORMAL goes straight to the engine loader. Every other type edits the palette and falls
		// back to that loader if the edit yields no image.
		if (type == NORMAL)
		{
			image = Manager.createImage(name);
		}
		else
		{
			try
			{
				int len = getFileLen(name);
				if (len > 0)
				{
					in = new DataInputStream(Manager.getResourceAsStream(name));
				}
				if (len > 0)
				{
					byte buf[] = new byte[1024];
					byte data[] = new byte[len];
					int n = 0;
					int p = 0;
					// Reads in 1024-byte pieces until len bytes have arrived or read returns a
					// negative count. Zero-length reads simply loop again.
					while (p < len)
					{
						if (n < 0)
						{
							break;
						}
						int b = len - p;
						if (b > 1024)
						{
							b = 1024;
						}
						n = in.read(buf, 0, b);
						if (n > 0)
						{
							System.arraycopy(buf, 0, data, p, n);
							p += n;
						}
					}
					// Only a complete read is edited. A short read leaves image null, so the
					// fallback load below runs.
					if (p == len)
					{
						boolean isFound = false;
						// 跳过8字节的文件头
						int _p = 8, chunkLength;
						byte arr[] = new byte[4];
						do
						{
							chunkLength = getInt(data, _p);
							arr[0] = data[_p + 4];
							arr[1] = data[_p + 5];
							arr[2] = data[_p + 6];
							arr[3] = data[_p + 7];
							// From here _p points at the chunk data and chunkLength holds its length.
							_p += 8;
							if ((arr[0] == 80) && (arr[1] == 76)
									&& (arr[2] == 84) && (arr[3] == 69))
							{
								isFound = true;
								break;
							}
							// _p already points at the chunk data, so only the data and the 4-byte
							// CRC remain to skip.
							_p += chunkLength + 4;
						} while (_p < data.length);
						/* 查找成功 */
						if (isFound)
						{
							int v, j = 0;
							do
							{
								if (j >= chunkLength)
								{
									break;
								}

								/* 调色 */
								if (type == GRAYSCALE)
								{
									// The weights 306, 601 and 117 sum to 1024, so shifting right
									// by 10 gives a weighted average. White stays 255, while a
									// lone 255 in the first channel gives 76.
									int gray = ((data[_p + j] & 0xff) * 306);
									gray += ((data[_p + j + 1] & 0xff) * 601);
									gray += ((data[_p + j + 2] & 0xff) * 117);
									gray = ((gray >>> 10) & 0xff);
									data[_p + j + 2] = (byte) gray;
									data[_p + j + 1] = (byte) gray;
									data[_p + j] = (byte) gray;
								}
								else
								{
									// Any other type acts as a percentage on all three channels;
									// with type 50, a value of 200 becomes 100.
									data[_p + j] = (byte) (((data[_p + j] & 0xff) * type) / 100);
									data[_p + j + 1] = (byte) (((data[_p + j + 1] & 0xff) * type) / 100);
									data[_p + j + 2] = (byte) (((data[_p + j + 2] & 0xff) * type) / 100);
								}
								j += 3;
							} while (true);

							/* CRC校验：指向CRC */
							v = _p + chunkLength;
							setInt(crc(data, _p - 4, chunkLength + 4), data, v);

							image = Image.createImage(data, 0, data.length);
						}
					}
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				try
				{
					if (in != null)
					{
						in.close();
					}
				}
				catch (Exception e)
				{
				}
			}
			if (image == null)
			{
				image = Manager.createImage(name);
			}
		}

		return image;
	}

	/** 根据参数绘制一个截取的旋转的图 */
	public static void drawImage(Graphics g, Image image, int x, int y,
			int anchorX, int anchorY, int width, int height)
	{
		drawImage(g, image, x, y, anchorX, anchorY, width, height, 0);
	}

	/** 根据参数绘制一个截取的旋转的图 */
	public static void drawImage(Graphics g, Image image, int x, int y,
			int anchorX, int anchorY, int width, int height, int direction)
	{
		if (image == null)
			return;
		// Saves the caller's clip so it can be restored after drawing only the width-by-height
		// window at (x, y).
		int wx = g.getClipX(), wy = g.getClipY(), ww = g.getClipWidth(), wh = g
				.getClipHeight();
		g.setClip(x, y, width, height);
		// Shifting by the anchor puts the image point (anchorX, anchorY) at (x, y), which selects
		// which part of the image shows through the window.
		x -= anchorX;
		y -= anchorY;
		drawRotateImage(g, image, x, y, direction);
		g.setClip(wx, wy, ww, wh);
	}

	/** 根据参数旋转图片 */
	public static void drawRotateImage(Graphics g, Image image, int x, int y,
			int direction)
	{
		// Other direction values are passed to drawRegion as its transform, applied over the full
		// image.
		if (direction == NORMAL)
		{
			g.drawImage(image, x, y, 18);
		}
		else
		{
			g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
					direction, x, y, 18);
		}
	}

	/** 画三角形 */
	public static void fillTriangle(Graphics g, int x, int y, int wide,
			int high, int contrary)
	{
		int ny = 1;
		int i = 0;
		int j = 0;
		if (contrary == FLIP_HORIZONTAL)
		{
			ny = -1;
		}
		// Each row draws a span that starts one pixel further left and is two pixels longer, then
		// moves down one row, or up when contrary is FLIP_HORIZONTAL. For example, wide 4 and high
		// 10 give three rows with i of 0, 2 and 4.
		for (; i <= wide && j <= high; i += 2, j++)
		{
			g.drawLine(x, y, x + i, y);
			x--;
			y += ny;
		}
	}

	/**
	 * Packs aR into bits 16–23, aG into 8–15 and aB into 0–7. Inputs are not masked, so each must
	 * be between 0 and 255 to stay in its byte.
	 */
	public static final int getColor(int aR, int aG, int aB)
	{
		return aR << 16 | aG << 8 | aB;
	}

	/** 获取资源文件的长度值 */
	private static final int getFileLen(String name)
	{
		int len = 0;
		DataInputStream in = null;
		try
		{
			in = new DataInputStream(Manager.getResourceAsStream(name));
			byte[] buf = new byte[1024];
			int n;
			if ((len = in.available()) != 0)
			{
				in.close();
				return len;
			}
			while (true)
			{
				int failCount = 0;
				do
				{
					try
					{
						n = in.read(buf);
					}
					catch (Exception u)
					{
						// A read exception counts as a zero-length read.
						n = 0;
					}
					if (n == 0)
					{
						failCount++;
					}
				} while (n == 0 && failCount < 3);
				if (n > 0)
				{
					len += n;
				}
				if (n <= 0)
				{
					if (len > 0)
					{
						in.close();
					}
					break;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return len;
	}

	private static final int getInt(byte _data[], int offset)
	{
		// Reads 4 bytes big-endian. The first byte's sign extension is shifted out by the later
		// shifts.
		int rtn = (_data[offset] << 8) | (_data[offset + 1] & 0xff);
		rtn = (rtn << 8) | (_data[offset + 2] & 0xff);
		return (rtn << 8) | (_data[offset + 3] & 0xff);
	}

	/**
	 * 初始化CRC表，已加载时不再重复生成
	 */
	private static void initCRCTable()
	{
		// The table is built once; later calls reuse it.
		if (crc_table == null)
		{
			System.gc();
			crc_table = new int[256];
			int c;
			for (short n = 0; n < 256; n++)
			{
				c = n;
				for (int k = 0; k < 8; k++)
				{
					if ((c & 0x1) != 0)
					{
						// This is the reflected CRC-32 polynomial, matching the table form that
						// crc() expects.
						c = 0xedb88320 ^ (c >>> 1);
					}
					else
					{
						c = (c >>> 1);
					}
				}
				crc_table[n] = c;
			}
		}
	}

	private static final void setInt(int value, byte tn[], int offset)
	{
		// Writes value big-endian, the same order that getInt reads.
		tn[offset] = (byte) ((value >>> 24) & 0xff);
		tn[offset + 1] = (byte) ((value >>> 16) & 0xff);
		tn[offset + 2] = (byte) ((value >>> 8) & 0xff);
		tn[offset + 3] = (byte) ((value >>> 0) & 0xff);
	}
}
