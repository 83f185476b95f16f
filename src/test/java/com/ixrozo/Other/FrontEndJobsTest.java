/*
 * Robolectric tests that start the game through its launcher and play it with keys, pad taps and
 * frame steps through the Game helper, then check the outcome by reading the game's private fields
 * by reflection. They cover the start sequence and title menu, moving and talking on the map, the
 * treasure, random encounters, saving and continuing, the help and about pages, the sound setting
 * and its store, the exit dialog, and pausing. Each test first sets g by starting the game, the
 * title or the map; the instance helpers below use g and fail if no test has set it.
 */
package com.ixrozo.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.game.Engine.Image;
import com.game.Engine.Midlet;
import com.game.Engine.Sound;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import static com.ixrozo.Other.Game.get;
import static com.ixrozo.Other.Game.shown;
import static com.ixrozo.Other.Game.sm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The start, the title menu and the map jobs (spec jobs.md §1, A1-A5, B1-B5), played from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FrontEndJobsTest {
	/**
	 * UP to OK are Android's D-pad key codes 19 to 23, with the centre key as OK; MENU and BACK
	 * are Android's soft-key codes 1 and 2, and QUIT is Android's back key, code 4.
	 */
	static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, OK = 23, MENU = 1, BACK = 2, QUIT = 4;
	/** Centres of the pad's arrows (logical pixels). */
	static final int[] PAD_UP = { 56, 197 }, PAD_DOWN = { 56, 258 }, PAD_LEFT = { 25, 228 }, PAD_RIGHT = { 88, 228 };

	/**
	 * The game the running test plays; map() sets it, other tests assign it directly.
	 */
	Game g;

	/**
	 * Runs before each test, so every MediaPlayer built during the test prepares without a real
	 * source and playing() can report a live player.
	 */
	@Before
	public void freshProcess() {
		// Robolectric's player knows no data source by itself: every sound file counts as playable.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
	}

	/**
	 * The hero is sprite 0 of the map stage; its cx and cy are the cell that at() checks.
	 */
	static Sprite hero() {
		return Instance.m_instance.mainstage.getSprite(0);
	}

	/**
	 * Returns 0 when findGoods does not report at least one of the item held, otherwise the held
	 * count.
	 */
	static int count(int item) {
		return Resource.findGoods(item, 1, false) ? Resource.getItem(item).count : 0;
	}

	/**
	 * The Sound's current player; tests read null as nothing playing and otherwise cast it to
	 * MediaPlayer.
	 */
	static Object playing() {
		return get(Instance.m_instance.m_manager.m_sound, "m_player");
	}

	/**
	 * The title's state as these tests read it: 111 is the logo screen, 1 the main menu and 255
	 * the open sound strip.
	 */
	static int titleStatus() {
		return (Integer) get(Instance.m_instance.m_title, "m_status");
	}

	/**
	 * Returns false rather than failing after 800 frames, so callers wrap it in assertTrue.
	 */
	boolean idle() {
		return g.until(() -> sm().commandqueue.size() == 0 && !sm().waitaction && shown() == null, 800);
	}

	void map() {
		g = Game.map();
		assertTrue(idle());
	}

	/**
	 * Twelve frames let a one-cell walk finish before at() reads the position.
	 */
	void step(int key) {
		g.key(key);
		g.frames(12);
	}

	void tap(int[] xy) {
		g.tap(xy[0], xy[1]);
		g.frames(12);
	}

	/**
	 * Compares one "x,y" string, so a failure prints both coordinates together.
	 */
	void at(int x, int y) {
		assertEquals(x + "," + y, hero().cx + "," + hero().cy);
	}

	/** Talks to the Keeper (faced), pages to the choice, moves by the keys and takes the row. */
	void keeper(int... keys) {
		g.key(OK);
		// Each round gives the box 40 frames to reach the choice and presses OK to page on only if
		// it did not; six rounds bound the paging.
		for (int i = 0; i < 6 && !choosing(); i++)
			if (!g.until(FrontEndJobsTest::choosing, 40))
				g.key(OK);
		assertTrue(choosing());
		for (int k : keys)
			g.key(k);
		g.key(OK);
	}

	static boolean choosing() {
		Text t = sm().text;
		// True only once the whole page is typed: with start 10 and end 30, m_ShowTextCount must
		// reach 20.
		return t != null && t.canChoose() && (Integer) get(t, "m_ShowTextCount") >= (Integer) get(t, "end") - (Integer) get(t, "start");
	}

	@Test
	public void startLoadsPlaysTheAnimationAndATapOnTheLogoOpensTheTitleMenu() {
		g = Game.start();
		List<Object> uis = new ArrayList<>();
		assertTrue(g.until(() -> {
			Object ui = get(Instance.m_instance.m_manager, "m_active");
			// A new entry is added only when the active UI changes, so one screen held over many
			// frames is recorded once.
			if (uis.isEmpty() || uis.get(uis.size() - 1) != ui)
				uis.add(ui);
			return sm().curUI == Instance.m_instance.m_title && Instance.m_instance.m_title != null;
		}, 2000));
		Instance in = Instance.m_instance;
		// The active UI must pass through the welcome, the intro and the scene manager, in that
		// order and with nothing between.
		assertEquals(List.of(in.welcome, in.flashui, in.smanager), uis);
		g.frames(10);
		assertEquals("the logo screen waits", 111, titleStatus());
		g.key(OK);
		assertEquals("keys do not leave it", 111, titleStatus());
		g.tap(240, 160);
		assertEquals(1, titleStatus());
		assertEquals(0, sm().m_stage);
		assertEquals(7, ((Vector<?>) get(in.m_title, "vmain")).size());
		Bitmap b = g.screen();
		int[] rows = (int[]) get(in.m_title, "m_MenuItemPosY");
		// Each menu row is sampled 4 pixels below its top at x 342; every row must match row 0,
		// and x 300 must differ, so the strip is drawn behind each row.
		int strip = b.getPixel(342, rows[0] + 4);
		for (int y : rows)
			assertEquals("a strip at " + y, strip, b.getPixel(342, y + 4));
		assertTrue(strip != b.getPixel(300, rows[0] + 4));
	}

	@Test
	public void introImagesKeepToTheirViewAndStepOncePerFrame() {
		Game.start();
		CFlashUI f = new CFlashUI();
		f.CreateResource();
		// the shipped image unit, shown: a 100x40 copy at (100,30) (x 50..150), its view from x 80
		int[] u = (int[]) ((Vector<?>) get(f, "Flash")).get(1);
		u[30] = 1; u[5] = 100; u[6] = 30; u[14] = 100; u[15] = 40; u[16] = 80; u[18] = 400; u[19] = 320;
		Image buf = Image.createImage(480, 320);
		f.paint(buf.getGraphics());
		// A fresh mutable image starts white, so white at x 76 means nothing was drawn left of the
		// view, while x 82 inside it was drawn.
		assertEquals(0xFFFFFFFF, EngineTest.px(buf, 76, 30));
		assertTrue(EngineTest.px(buf, 82, 30) != 0xFFFFFFFF);
		u[16] = 0; u[18] = 120; // the view ends at x 120: the copy keeps its left edge
		buf = Image.createImage(480, 320);
		f.paint(buf.getGraphics());
		assertTrue(EngineTest.px(buf, 55, 30) != 0xFFFFFFFF);
		// one step: view x +2, alpha 5 -10 stops at 1 (transparent), rotation by -90 about (0,0)
		u[16] = 80; u[20] = 2; u[28] = 5; u[29] = -10; u[11] = -90;
		// Four ticks make two frames: the first starts the unit and the second applies one step.
		for (int i = 0; i < 4; i++) // a frame every second tick: the unit starts, then steps once
			f.Process();
		assertEquals(82, u[16]);
		assertEquals(1, u[28]);
		// The turn by -90 maps (100,30) so that x takes the old y and y the negated old x.
		assertEquals("30,-100", u[5] + "," + u[6]);
	}

	@Test
	public void anIntroFileEndingRightAfterANumberReadsThatNumber() throws Exception {
		java.lang.reflect.Method read = CFlashUI.class.getDeclaredMethod("readOneNum", java.io.DataInputStream.class, int.class);
		read.setAccessible(true);
		// The stream ends straight after the digits, with nothing after the number.
		assertEquals(-12, read.invoke(new CFlashUI(), new java.io.DataInputStream(new java.io.ByteArrayInputStream("-12".getBytes())), 100));
	}

	@Test
	public void newGamePutsTheHeroOnTheMapWithTheKeeper() {
		g = Game.title();
		g.key(OK);
		assertTrue(g.until(() -> sm().m_stage == 4 && shown() != null, 800));
		g.frames(60);
		at(3, 3);
		Sprite keeper = Instance.m_instance.mainstage.getSprite(1);
		assertEquals("5,3", keeper.cx + "," + keeper.cy);
		assertEquals(1, sm().playerarray.size());
		Character h = (Character) sm().playerarray.elementAt(0);
		assertEquals(1, h.pindex);
		assertEquals("Hero", h.name);
		assertEquals(100, sm().money);
		assertEquals(2, count(1));
		assertTrue(shown().startsWith("Welcome"));
		// a state past the Keeper's 8 actions is drawn as his last action
		keeper.setState((byte) 8);
		keeper.paint(Image.createImage(480, 320).getGraphics(), 0, 0);
		assertEquals(7, keeper.animation.getCurrentAni());
	}

	@Test
	public void arrowsAndPadMoveOneCellAndWallsAndTheKeeperStopTheHero() {
		// The route from (3,3): down to (3,4), pad up to (3,3), pad right to (4,3); a right is
		// blocked by the Keeper, pad left back to (3,3), two ups to (3,1), an up blocked by row 0,
		// and pad down to (3,2).
		map();
		step(DOWN);
		at(3, 4);
		tap(PAD_UP);
		at(3, 3);
		tap(PAD_RIGHT);
		at(4, 3);
		step(RIGHT);
		at(4, 3); // the Keeper stands at (5,3)
		tap(PAD_LEFT);
		at(3, 3);
		step(UP);
		step(UP);
		at(3, 1);
		tap(PAD_UP);
		at(3, 1); // the wall row 0
		tap(PAD_DOWN);
		at(3, 2);
	}

	@Test
	public void talkToTheKeeperShowsHisNameThenTheChoiceAndRunsTheChosenBranch() {
		map();
		step(RIGHT);
		g.key(OK);
		assertTrue(g.until(() -> shown() != null, 100));
		assertEquals("Keeper", get(sm().text, "name"));
		assertEquals("Hello! I keep this field.", shown());
		g.frames(20);
		for (int i = 0; i < 6 && !choosing(); i++)
			if (!g.until(FrontEndJobsTest::choosing, 40))
				g.key(OK);
		assertTrue(choosing());
		// Down, down, up leaves row 1, so the choice starts on row 0; two more ups go to 0 and
		// wrap to 5, giving six rows.
		g.key(DOWN);
		g.key(DOWN);
		g.key(UP);
		assertEquals(1, get(sm().text, "select"));
		g.key(UP);
		g.key(UP);
		assertEquals("wraps to the last row", 5, get(sm().text, "select"));
		g.key(DOWN);
		g.key(OK);
		assertTrue(g.until(() -> sm().m_stage == 2, 200));
		assertEquals(0, sm().result);
		g.frames(20);
	}

	@Test
	public void aSayWithADoubleDollarAndNoIdShowsItAsWritten() throws Exception {
		map();
		// started on a thread of its own, so that a start that never returns fails the test
		Thread say = new Thread(() -> sm().text.start("", -1, "Only 5$$ today", null, false, true, 0));
		say.setDaemon(true);
		say.start();
		say.join(5000);
		assertEquals("Only 5$$ today", shown());
	}

	@Test
	public void theTreasureGivesItsItemAndMoneyOnce() {
		map();
		// Right to (4,3), three downs to (4,6), four rights to (8,6), where the treasure lies.
		step(RIGHT);
		for (int i = 0; i < 3; i++)
			step(DOWN);
		for (int i = 0; i < 4; i++)
			step(RIGHT);
		at(8, 6);
		assertTrue(g.until(() -> shown() != null, 100));
		assertTrue(idle());
		assertEquals(150, sm().money);
		assertEquals(1, count(5));
		// Stepping off and back onto the cell must show nothing and change neither the money nor
		// the count.
		step(LEFT);
		step(RIGHT);
		at(8, 6);
		g.frames(50);
		assertNull(shown());
		assertEquals(150, sm().money);
		assertEquals(1, count(5));
	}

	@Test
	public void aScrollUpEndsOnTheImagesLastRowsAndKeepsShowingThem() {
		map();
		// A 30x50 image: rows 0 to 29 blue, rows 30 to 49 red.
		int[] argb = new int[30 * 50];
		java.util.Arrays.fill(argb, 0xFF0000FF);
		java.util.Arrays.fill(argb, 30 * 30, 30 * 50, 0xFFFF0000); // rows 30..49 red
		Resource.appendImage(Image.createRGBImage(argb, 30, 50, true), "/s7.png");
		// a 30x20 view at (200,100) scrolls up one row a frame, then stays
		sm().appendCommand(new String[] { "showimg", "1", "200", "100", "7", "0", "30", "20" }, false);
		// Scrolling to the last 20 rows, from row 30, takes 30 frames at one row a frame, so 60
		// frames leave the view still on rows 30 to 49, all red.
		g.frames(60);
		Bitmap b = g.screen();
		assertEquals(0xFFFF0000, b.getPixel(205, 100));
		assertEquals(0xFFFF0000, b.getPixel(225, 119));
	}

	@Test
	public void walkingUntilTheStepCountRunsOutStartsAFightWithTheScenesEnemy() {
		map();
		assertTrue(Instance.m_instance.mainstage.fightcount >= 15);
		int steps = 0;
		// Alternates down and up so the hero stays in place, giving each step up to 12 frames to
		// start a fight.
		for (; steps < 200 && sm().m_stage != 3; steps++) {
			g.key(steps % 2 == 0 ? DOWN : UP);
			g.until(() -> sm().m_stage == 3, 12);
		}
		assertEquals(3, sm().m_stage);
		assertTrue("not before 15 steps: " + steps, steps >= 15);
		Vector<?> fighters = (Vector<?>) get(Instance.m_instance.fightstage, "m_Fighter");
		int slimes = 0;
		for (Object o : fighters)
			if (((Character) o).pindex == 101)
				slimes++;
			else
				assertEquals(1, ((Character) o).pindex);
		assertTrue(slimes >= 1 && slimes <= 3);
		g.frames(40);
	}

	@Test
	public void continueRefusesAnEmptySlotThenLoadsTheSavedGame() {
		g = Game.title();
		g.key(DOWN);
		g.key(OK);
		assertTrue(g.until(() -> "无效存档！".equals(shown()), 100));
		assertEquals(0, sm().m_stage);
		assertTrue(g.until(() -> shown() == null, 300));
		// New game, save with the Keeper at (4,3), then take the treasure
		g.key(UP);
		g.key(OK);
		assertTrue(g.until(() -> sm().m_stage == 4 && shown() != null, 800));
		// The welcome may span several pages, so OK is pressed until no box shows.
		while (shown() != null) {
			g.key(OK);
			g.frames(10);
		}
		assertTrue(idle());
		step(RIGHT);
		// One DOWN picks the Keeper's save row.
		keeper(DOWN);
		assertTrue(g.until(() -> "Game saved.".equals(shown()), 300));
		assertTrue(idle());
		for (int i = 0; i < 3; i++)
			step(DOWN);
		for (int i = 0; i < 4; i++)
			step(RIGHT);
		assertTrue(idle());
		assertEquals(150, sm().money);
		// back to the title by the menu's system tab
		g.key(MENU);
		assertTrue(g.until(() -> sm().m_stage == 1, 200));
		for (int i = 1; i < 6; i++)
			g.key(RIGHT);
		g.key(OK);
		for (int i = 0; i < 4; i++)
			g.key(DOWN);
		g.key(OK);
		// Kept to detect that returning to the title builds a new scene manager.
		SManager old = sm();
		g.key(MENU);
		assertTrue(g.until(() -> sm() != old && sm().curUI == Instance.m_instance.m_title && titleStatus() == 1, 300));
		g.key(DOWN);
		g.key(OK);
		assertTrue(g.until(() -> sm().m_stage == 4, 800));
		assertTrue(idle());
		g.frames(40);
		// The loaded game is the save taken before the treasure: position (4,3), money 100 and no
		// item 5.
		at(4, 3);
		assertEquals(100, sm().money);
		assertEquals(2, count(1));
		assertEquals(0, count(5));
		assertEquals(1, sm().playerarray.size());
	}

	@Test
	public void helpAndAboutShowTheirPagesAndAKeyReturnsToTheMenu() {
		g = Game.title();
		// Two downs reach the help row, the third in the menu.
		g.key(DOWN);
		g.key(DOWN);
		g.key(OK);
		Object help = get(Instance.m_instance.m_manager, "m_help");
		assertNotNull(help);
		assertTrue((Boolean) get(help, "m_isHelp"));
		assertTrue(get(get(help, "m_text"), "m_lines").toString().contains("How to play"));
		g.key(OK);
		assertNull(get(Instance.m_instance.m_manager, "m_help"));
		g.key(DOWN);
		g.key(OK);
		help = get(Instance.m_instance.m_manager, "m_help");
		assertFalse((Boolean) get(help, "m_isHelp"));
		String about = get(get(help, "m_text"), "m_lines").toString();
		// The about page names the game and its version 1.0.
		assertTrue(about, about.contains("勇者之旅") && about.contains("1.0"));
		g.key(BACK);
		assertNull(get(Instance.m_instance.m_manager, "m_help"));
		assertEquals(1, titleStatus());
		// UP from the about row back to help, then OK, proves the menu still takes keys after the
		// page closes.
		g.key(UP);
		g.key(OK);
		assertTrue("the title menu takes keys again", (Boolean) get(get(Instance.m_instance.m_manager, "m_help"), "m_isHelp"));
	}

	@Test
	public void soundSettingOkPlaysTrackZeroAndBackMutes() throws Exception {
		g = Game.title();
		Sound sound = Instance.m_instance.m_manager.m_sound;
		// the title follows the billing SDK's music setting (on) and keeps it in ToolSetting
		assertFalse(sound.getMute());
		assertEquals(0, sound.getSoundId());
		// The sound setting is four rows down from New game.
		for (int i = 0; i < 4; i++)
			g.key(DOWN);
		g.key(OK);
		assertEquals(255, titleStatus());
		// right steps the volume, back restores it
		int v = Tool.m_nVolume;
		g.key(RIGHT);
		assertEquals(v + 1, Tool.m_nVolume);
		g.key(BACK);
		assertEquals(v, Tool.m_nVolume);
		assertTrue(sound.getMute());
		assertNull(playing());
		assertEquals(1, titleStatus());
		g.key(OK);
		assertEquals(255, titleStatus());
		g.key(OK);
		assertFalse(sound.getMute());
		assertEquals(0, sound.getSoundId());
		assertTrue(((android.media.MediaPlayer) playing()).isPlaying());
		assertEquals(1, titleStatus());
		// the setting is kept in ToolSetting (sound on, volume); a store left off by an earlier run
		// (the title writes 0 when the SDK's music is off) is read at the next start
		com.game.Engine.RecordStore rs = com.game.Engine.RecordStore.openRecordStore("ToolSetting", false);
		java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1)));
		// Record 1 holds two ints: the sound-on flag, then the volume.
		assertEquals(1, in.readInt());
		assertEquals(Tool.m_nVolume, in.readInt());
		// The game is ended before the record is rewritten, so the next start reads the new
		// values.
		Midlet.exit();
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		out.writeInt(0);
		out.writeInt(3);
		rs.setRecord(1, bytes.toByteArray(), 0, bytes.size());
		g = Game.start();
		assertTrue(g.until(() -> sm().curUI != null, 2000));
		assertEquals(3, Tool.m_nVolume);
		// The stored volume 3 shows up as 30 in the Sound's m_volume.
		assertEquals(30, get(Instance.m_instance.m_manager.m_sound, "m_volume"));
	}

	@Test
	public void exitStripAndBackAskBeforeQuitting() {
		g = Game.title();
		g.tap(395, 285); // the Exit strip
		AlertDialog d = (AlertDialog) g.dialog();
		assertNotNull(d);
		// The neutral button cancels: no dialog stays and the activity keeps running.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 取消
		g.frames(5);
		assertNull(g.dialog());
		assertFalse(g.activity.isFinishing());
		g.tap(395, 40); // New
		assertTrue(g.until(() -> sm().m_stage == 4, 800));
		g.key(QUIT);
		d = (AlertDialog) g.dialog();
		assertNotNull(d);
		// The positive button confirms, and the activity finishes.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 退出
		g.frames(2);
		assertTrue(g.activity.isFinishing());
	}

	@Test
	public void moreGamesCallsTheStandInAndTheTitleStaysUsable() {
		g = Game.title();
		g.tap(395, 244); // the More strip
		assertEquals(6, ((Menu) get(Instance.m_instance.m_title, "menu")).select);
		assertEquals(1, titleStatus());
		assertNull(g.dialog());
		// From the More row, two ups pass Exit and land on the sound row.
		g.key(UP); // Exit ("7" comes before "6" in the menu's order)
		g.key(UP);
		g.key(OK);
		assertEquals("the sound strip opens", 255, titleStatus());
	}

	@Test
	public void pauseStopsTheMusicAndResumePlaysItAgain() {
		g = Game.title();
		assertTrue(((android.media.MediaPlayer) playing()).isPlaying());
		g.controller.pause();
		assertNull(playing());
		g.controller.resume();
		// Two frames let the resumed game start its player again on track 0.
		g.frames(2);
		assertTrue(((android.media.MediaPlayer) playing()).isPlaying());
		assertEquals(0, Instance.m_instance.m_manager.m_sound.getSoundId());
	}
}
