package com.ixrozo.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import static com.ixrozo.Other.Game.get;
import static com.ixrozo.Other.Game.shown;
import static com.ixrozo.Other.Game.sm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-game menu, the Keeper's shop and the saves, each played from the start by input. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, OK = 23, MENU = 1, BACK = 2;

	Game g;

	static S_Menu menu() {
		return Instance.m_instance.menustage;
	}

	static Character hero() {
		return (Character) sm().playerarray.elementAt(0);
	}

	/** The attack the menu shows: base plus equipment. */
	static int act() {
		return hero().get(6, 0) + hero().get(6, 3);
	}

	static Item item(int id) {
		return Resource.getItem(id);
	}

	/** Waits until no script runs and no text shows. */
	boolean idle() {
		return g.until(() -> sm().commandqueue.size() == 0 && !sm().waitaction && !sm().waitPayresult
				&& shown() == null
				&& (Integer) get(sm(), "is_loadscene") == 0, 800);
	}

	/** Presses keys, then waits until a box shows that contains the text. */
	boolean says(String text, int... keys) {
		for (int k : keys)
			g.key(k);
		return g.until(() -> shown() != null && shown().contains(text), 300);
	}

	void map() {
		g = Game.map();
		assertTrue(idle());
	}

	/** The left soft key on the map, then right to the tab. */
	void openMenu(int tab) {
		g.key(MENU);
		assertTrue(g.until(() -> sm().m_stage == 1, 200));
		g.frames(5);
		for (int i = 1; i < tab; i++)
			g.key(RIGHT);
		g.frames(5);
		assertEquals(tab, menu().m_SelectMenu);
	}

	/** Back out of the menu or the shop to the map. */
	void closeMenu() {
		for (int i = 0; i < 5 && sm().m_stage != 4; i++) {
			g.key(BACK);
			g.frames(20);
		}
		assertEquals(4, sm().m_stage);
	}

	/** Step right to face the Keeper, talk, page the say and pick a row of the choice. */
	void keeper(int row) {
		if (Instance.m_instance.mainstage.getSprite(0).cx == 3) {
			g.key(RIGHT);
			g.frames(15);
		}
		g.key(OK);
		assertTrue(g.until(MenuJobsTest::choosing, 300) || pageToChoice());
		for (int i = 0; i < row; i++)
			g.key(DOWN);
		g.key(OK);
	}

	/** A choice shows and its question is fully typed. */
	static boolean choosing() {
		Object t = sm().text;
		return t != null && sm().text.canChoose()
				&& (Integer) get(t, "m_ShowTextCount") >= (Integer) get(t, "end") - (Integer) get(t, "start");
	}

	boolean pageToChoice() {
		for (int i = 0; i < 5 && !choosing(); i++) {
			g.key(OK);
			g.until(MenuJobsTest::choosing, 40);
		}
		return choosing();
	}

	/** In the shop list: move to the item's row, OK, then Buy/Sell (row 0 of the confirm). */
	void trade(int id) {
		g.frames(20);
		Menu m = (Menu) get(Instance.m_instance.shopstage, "menu");
		int row = 0;
		while (((Item) Instance.m_instance.shopstage.vitem.elementAt(row)).index != id)
			row++;
		for (int i = m.getSelect(0); i < row; i++)
			g.key(DOWN);
		for (int i = m.getSelect(0); i > row; i--)
			g.key(UP);
		g.key(OK);
		g.frames(20);
		g.key(OK);
		g.frames(20);
	}

	/** In the menu's item lists: down to the row of the item. */
	void row(int id) {
		java.util.Vector<?> list = (java.util.Vector<?>) get(menu(), "m_ObjectVec");
		for (int i = 0; !(list.elementAt(i) instanceof Item) || ((Item) list.elementAt(i)).index != id; i++)
			g.key(DOWN);
	}

	void walk(int key, int steps) {
		for (int i = 0; i < steps; i++) {
			g.key(key);
			g.frames(12);
		}
	}

	static int[] at() {
		Sprite h = Instance.m_instance.mainstage.getSprite(0);
		return new int[] { h.cx, h.cy };
	}

	/** Pixels of one colour in a rectangle of the screen. */
	int count(int x0, int y0, int x1, int y1, int rgb) {
		Bitmap b = g.screen();
		int n = 0;
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if ((b.getPixel(x, y) & 0xFFFFFF) == rgb)
					n++;
		return n;
	}

	@Test
	public void menuOpensOnStatusAndBackReturnsToMap() {
		map();
		g.key(MENU);
		assertTrue(g.until(() -> sm().m_stage == 1, 200));
		assertEquals(1, menu().m_SelectMenu);
		assertTrue(menu().isMove);
		g.key(BACK);
		assertTrue(g.until(() -> sm().m_stage == 4, 200));
		// the system-menu corner of the map
		g.tap(25, 12);
		assertTrue(g.until(() -> sm().m_stage == 1, 200));
		assertEquals(1, menu().m_SelectMenu);
	}

	@Test
	public void statusShowsHpAgainstMax() {
		map();
		openMenu(1);
		int full = redOnHpBar(g.screen());
		closeMenu();
		// Damage is the fights' job: the hero's HP is set to half here.
		hero().set(3, 0, 30, true);
		openMenu(1);
		int half = redOnHpBar(g.screen());
		assertTrue(full > 40);
		assertTrue(Math.abs(full / 2 - half) <= 2);
	}

	@Test
	public void bagPotionHealsHeroThenFullHpRefuses() {
		map();
		// Damage is the fights' job: the hero's HP is set to half here.
		hero().set(3, 0, 30, true);
		openMenu(3);
		g.key(OK);
		g.key(OK);
		g.key(OK);
		assertTrue(idle());
		assertEquals(60, hero().get(3, 0));
		assertEquals(1, item(1).count);
		assertTrue(says("无法使用！", OK));
		assertEquals(1, item(1).count);
	}

	@Test
	public void equipSwordRaisesAttackAndUnequipRestores() {
		map();
		keeper(0);
		assertTrue(g.until(() -> sm().m_stage == 2, 200));
		trade(2);
		assertEquals(1, item(2).count);
		closeMenu();
		walk(DOWN, 3);
		walk(RIGHT, 4);
		assertTrue(idle());
		assertEquals(1, item(5).count);
		int act = act();
		openMenu(2);
		g.key(OK);
		g.key(OK);
		row(2);
		g.key(OK);
		assertEquals(act + 5, act());
		assertEquals(2, hero().equip[0]);
		g.key(OK);
		g.key(OK);
		assertEquals(act, act());
		assertEquals(0, hero().equip[0]);
		g.key(OK);
		row(4);
		assertTrue(says("职业错误，无法装备", OK));
		assertTrue(idle());
		g.key(BACK);
		g.key(DOWN);
		g.key(DOWN);
		g.key(OK);
		row(5);
		assertTrue(says("等级不足，无法装备", OK));
		assertEquals(0, hero().equip[2]);
	}

	@Test
	public void skillUpgradeShortOfMoneyAndTopLevel() {
		map();
		openMenu(4);
		g.key(OK);
		g.key(OK);
		assertTrue(says("金钱不足，请换取！", OK));
		assertTrue(idle());
		assertEquals(100, sm().money);
		assertEquals(201, hero().skill[0]);
		g.key(BACK);
		g.key(DOWN);
		g.key(OK);
		assertTrue(says("已达到最高等级！", OK));
		assertEquals(203, hero().skill[1]);
	}

	@Test
	public void achievementShowsInProgressThenDone() {
		map();
		openMenu(5);
		g.key(OK);
		g.frames(5);
		assertEquals(0, Instance.m_instance.m_success.status[0]);
		assertEquals(0, count(134, 66, 360, 86, 0x00FF00));
		closeMenu();
		// The won fight is the fights' job: its script's success command is queued here.
		sm().appendCommand(new String[] { "success", "0", "1", "1" }, false);
		assertTrue(idle());
		openMenu(5);
		g.key(OK);
		g.frames(5);
		assertNotEquals(0, Instance.m_instance.m_success.status[0]);
		assertTrue(count(134, 66, 360, 86, 0x00FF00) > 20);
	}

	@Test
	public void saveLoadRestoresAndSurvivesRestart() {
		map();
		openMenu(6);
		g.key(OK);
		// no save yet: the load fails and the after-load script does not run
		g.key(DOWN);
		g.key(OK);
		assertTrue(idle());
		assertFalse(Resource.getEventTriggered(362));
		g.key(UP);
		assertTrue(says("存档成功", OK));
		assertTrue(idle());
		closeMenu();
		keeper(0);
		assertTrue(g.until(() -> sm().m_stage == 2, 200));
		trade(1);
		closeMenu();
		assertEquals(90, sm().money);
		assertEquals(4, at()[0]);
		openMenu(6);
		g.key(OK);
		g.key(DOWN);
		g.key(OK);
		assertTrue(g.until(() -> sm().m_stage == 4, 300));
		assertTrue(idle());
		assertEquals(100, sm().money);
		assertEquals(2, item(1).count);
		assertEquals(3, at()[0]);
		// The shipped scene allows saving: the no-save branch is reached by clearing the flag here.
		Instance.m_instance.mainstage.cansave = false;
		openMenu(6);
		g.key(OK);
		assertTrue(says("无法存档", OK));
		// Started again: Continue on the title loads slot 1.
		Resource.reset(true);
		g = Game.title();
		g.key(DOWN);
		g.key(OK);
		assertTrue(g.until(() -> sm().m_stage == 4, 800));
		assertTrue(idle());
		assertEquals(100, sm().money);
		assertEquals(3, at()[0]);
	}

	@Test
	public void aSaveTheStorageCannotTakeReportsFailure() throws Exception {
		map();
		// storage full: the save store's file writes to /dev/full
		java.nio.file.Files.createSymbolicLink(new java.io.File(g.activity.getFilesDir(), "rms_record9").toPath(),
				java.nio.file.Paths.get("/dev/full"));
		keeper(1);
		assertTrue(idle());
		assertEquals(0, sm().result);
	}

	@Test
	public void systemRowsAndNetworkTab() {
		map();
		openMenu(7);
		g.key(OK);
		assertTrue(g.until(() -> sm().m_stage == 4, 200));
		openMenu(6);
		g.key(OK);
		g.key(DOWN);
		g.key(DOWN);
		g.key(OK);
		assertEquals(12, menu().m_State);
		// left and right step the volume, OK applies it
		int v = Tool.m_nVolume;
		g.key(RIGHT);
		g.key(RIGHT);
		g.key(LEFT);
		assertEquals(v + 1, Tool.m_nVolume);
		g.key(OK);
		assertEquals(6, menu().m_State);
		assertEquals((v + 1) * 10, get(Instance.m_instance.m_manager.m_sound, "m_volume"));
		assertFalse(Instance.m_instance.m_manager.m_sound.getMute());
		g.key(DOWN);
		g.key(OK);
		assertNotNull(get(Instance.m_instance.m_manager, "m_help"));
		g.key(BACK);
		assertNull(get(Instance.m_instance.m_manager, "m_help"));
		g.key(DOWN);
		g.key(OK);
		assertEquals(S_Menu.GS_EXIT, menu().m_State);
		SManager old = sm();
		g.key(MENU);
		assertTrue(g.until(() -> sm() != old && sm().m_stage == 0, 300));
	}

	@Test
	public void smsGoodsAreRefusedAndGiveNothing() {
		map();
		g.key(BACK);
		assertTrue(g.until(() -> sm().m_stage == 1, 200));
		g.frames(5);
		assertEquals(0, menu().m_SelectMenu);
		assertEquals(2, menu().m_commodity.size());
		assertTrue(says("Purchase failed.", OK));
		assertTrue(idle());
		assertEquals(100, sm().money);
		closeMenu();
		openMenu(1);
		g.key(LEFT);
		g.key(OK);
		g.key(DOWN);
		assertTrue(says("Purchase failed.", OK));
		assertTrue(idle());
		assertEquals(0, item(2).count);
	}

	@Test
	public void shopBuysSellsAndRefuses() {
		map();
		keeper(0);
		assertTrue(g.until(() -> sm().m_stage == 2, 200));
		trade(1);
		assertEquals(90, sm().money);
		assertEquals(3, item(1).count);
		trade(2);
		assertEquals(40, sm().money);
		trade(2);
		assertTrue(g.until(() -> shown() != null && shown().contains("金钱不足，请换取！"), 100));
		assertTrue(idle());
		assertEquals(40, sm().money);
		assertEquals(1, item(2).count);
		closeMenu();
		keeper(5);
		assertTrue(g.until(() -> sm().m_stage == 2, 200));
		trade(1);
		assertEquals(45, sm().money);
		assertEquals(2, item(1).count);
		closeMenu();
		// Earning the money for 97 potions is not this job: the bag is filled here.
		item(1).count = 98;
		keeper(0);
		assertTrue(g.until(() -> sm().m_stage == 2, 200));
		trade(1);
		assertTrue(g.until(() -> shown() != null && shown().contains(Tool.m_TextInfo[16]), 100));
		assertEquals(99, item(1).count);
	}

	/** Red pixels on the status panel's HP bar row. */
	static int redOnHpBar(Bitmap b) {
		int n = 0;
		for (int x = 190; x < 270; x++) {
			int c = b.getPixel(x, 71);
			if (((c >> 16) & 0xFF) > 180 && ((c >> 8) & 0xFF) < 80)
				n++;
		}
		return n;
	}
}
