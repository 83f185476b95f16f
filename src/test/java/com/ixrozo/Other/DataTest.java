package com.ixrozo.Other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shipped data (issue 5): each binary file is read by the game's own loader to its end,
 * with no loader error (Tool.Error) and the generator's values in place.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	/** Runs the loader and returns what it printed through Tool.Error. */
	private static String errors(Runnable loader) {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			loader.run();
		} finally {
			System.setOut(out);
		}
		StringBuilder sb = new StringBuilder();
		for (String line : log.toString().split("\n"))
			if (line.startsWith("Tool.Error") && !line.contains("Analyzer"))
				sb.append(line).append('\n');
		return sb.toString();
	}

	/** Opens an asset as the game does and hands the stream to the loader; nothing may be left. */
	private static void readToEnd(String name, java.util.function.Consumer<DataInputStream> loader) throws Exception {
		Tool.openStream(name);
		DataInputStream in = Tool.filestream;
		Tool.filestream = null;
		assertEquals(name, "", errors(() -> loader.accept(in)));
		assertEquals(name + " has bytes left", 0, in.available());
	}

	@Test
	public void setPrmGivesTheGeneratorsValuesThroughReadIni() {
		String err = errors(() -> {
			Game g = Game.start();
			assertTrue(g.until(() -> !SManager.m_readIni, 500));
		});
		assertEquals("", err);
		assertEquals(10, Tool.LEVEL_UP[1][0]);
		assertEquals(5, Tool.LEVEL_UP[3][1]);
		assertEquals("Ring", Tool.EQUIMENU[4]);
		assertEquals(0x6060C0, Tool.RectRGB1[2]);
		assertEquals("Defense", Tool.MAGIC_DEF);
		assertEquals(15, Tool.MIN_BELLSTEP);
		assertEquals(2, Tool.study_vector.size());
		assertArrayEquals(new int[] { 1, 1, 3, 1 }, (int[]) Tool.study_vector.elementAt(1));
		assertEquals(26, Tool.m_TextInfo.length);
		assertEquals("No saved game.", Tool.m_TextInfo[25]);
		assertEquals(5, Tool.EQUIP_COUNT);
		assertFalse(Tool.EnableMsg);
		assertTrue(Tool.m_ShowFightMenu);
		assertArrayEquals(new short[] { -1, -1 }, Tool.m_head_pos);
		assertEquals(0x808080, Tool.DefaultColor[8]);
		assertEquals("\\12*2+\\18*4", Tool.Expressions[2]);
		assertEquals(99, Tool.MAX_LEVEL);
	}

	@Test
	public void propertyItemEventAndSuccessFilesAreReadToTheirEnd() throws Exception {
		Game g = Game.title();
		readToEnd("/property.bin", Resource::loadProperty);
		assertEquals("Hero", Resource.getProperty(1).name);
		readToEnd("/item.bin", Resource::loadItem);
		assertEquals("Thunder", Resource.getItem(204).name);
		readToEnd("/event.bin", Resource::loadEventTable);
		assertFalse(Resource.getEventTriggered(2));
		// Success reads /suc.bin in its constructor; it is complete only after the last list
		Success s = new Success();
		assertTrue(Success.isalready);
		assertEquals("Rich", s.name[2]);
		assertArrayEquals(new byte[] { 0 }, s.type[4]);
		assertArrayEquals(new byte[] { 2 }, s.style[1]);
		g.frames(5);
	}

	@Test
	public void aPackKeepsTheEndMarkerOfItsLastImageInItsBuffer() {
		Game.start();
		PngDecoder d = new PngDecoder();
		d.ProcessData("/system/ani/0");
		byte[] png = (byte[]) Game.get(d, "m_PngData");
		byte[] iend = { 0, 0, 0, 0, 73, 69, 78, 68, (byte) 174, 66, 96, (byte) 130 };
		assertArrayEquals(iend, java.util.Arrays.copyOfRange(png, png.length - 12, png.length));
	}

	@Test
	public void sceneAndMapAreReadToTheirEndByTheMapStage() throws Exception {
		Game g = Game.title();
		g.key(23); // new game
		assertTrue(g.until(() -> Instance.m_instance.smanager.m_stage == 4, 1000));
		S_Main main = Instance.m_instance.mainstage;
		readToEnd("/scene/1.map", in -> main.loadScene(in, 1, 3, 3, 3, 3, 2));
		assertArrayEquals(new short[] { 1, 101, 100 }, main.monster);
		assertTrue(main.cansave);
		assertArrayEquals(new short[] { 5, 3 }, main.noplace);
		assertEquals("aplace", ((String[]) main.beforecommand[0])[0]);
		assertEquals(3, main.getSprite(0).cx);
		Method loadMap = S_Main.class.getDeclaredMethod("loadMap", DataInputStream.class);
		loadMap.setAccessible(true);
		readToEnd("/mapdata/1.map", in -> {
			try {
				loadMap.invoke(main, in);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(21, main.mapwidth);
		assertEquals(14, main.mapheight);
		g.frames(5);
	}
}
