package com.ixrozo.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import static com.ixrozo.Other.Game.get;
import static com.ixrozo.Other.Game.sm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fight jobs (spec jobs.md §D), each reached from the title through the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class FightJobsTest {
	private static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, OK = 23, BACK = 2;
	private static final int EASY = 2, HARD = 3, ENCOUNTER = -1;

	private static S_Fight fight() {
		return Instance.m_instance.fightstage;
	}

	/** The text the dialog box shows now, or null. */
	private static String saying() {
		return sm().text == null || sm().text.canControl() ? null : (String) get(sm().text, "saying");
	}

	private static Character fighter(int i) {
		return (Character) ((Vector) get(fight(), "m_Fighter")).elementAt(i);
	}

	private static int state() {
		return (Byte) get(fight(), "m_State");
	}

	private static int count(int item) {
		return Resource.findGoods(item, 1, false) ? Resource.getItem(item).count : 0;
	}

	/** The player's turn: nothing animating, no enemy acting, no text pending. */
	private static boolean ready() {
		return sm().m_stage == 3 && sm().waitcount <= 1 && state() == 0 && fighter(0).control
				&& fighter(0).m_CurrentAction == S_Fight.FS_ACTORIDLE
				&& !(Boolean) get(fight(), "m_Attacking") && !(Boolean) get(fight(), "m_EnemyAction")
				&& sm().text.canControl() && ((Vector) get(fight(), "m_ScriptObj")).isEmpty();
	}

	/** Plays keys, then waits for the next turn or the end of the fight (won: state 7). */
	private static void play(Game g, int... keys) {
		for (int k : keys)
			g.key(k);
		assertTrue(g.until(() -> ready() || sm().m_stage != 3 || state() == 7, 600));
	}

	/** Attacks until the fight is won, then waits for the map. */
	private static void win(Game g) {
		while (sm().m_stage == 3 && state() != 7)
			play(g, OK, OK, OK);
		toMap(g);
	}

	/** Waits until the message shows in the text box, and then until it closes. */
	private static boolean shows(Game g, String message) {
		return g.until(() -> message.equals(saying()), 100) && g.until(() -> saying() == null, 200);
	}

	/** Back on the map with every text closed (OK pages through says). */
	private static void toMap(Game g) {
		assertTrue(g.until(() -> sm().m_stage == 4 && sm().waitcount == 0 && sm().commandqueue.size() == 0
				&& saying() == null, 600));
	}

	/** Talks to the Keeper (the hero stands next to him, facing him) and takes a choice. */
	private static void talk(Game g, int choice) {
		g.key(OK);
		assertTrue(g.until(() -> saying() != null, 100));
		while (!sm().text.canChoose())
			g.key(OK);
		assertTrue(g.until(() -> !(Boolean) get(sm().text, "movie"), 100));
		for (int i = 0; i < choice; i++)
			g.key(DOWN);
		// the first OK may only finish the typing
		while (saying() != null)
			g.key(OK);
	}

	/** Walks up and down until a random encounter starts. */
	private static void walk(Game g) {
		for (int i = 0; i < 200 && sm().m_stage != 3; i++) {
			g.key(i % 2 == 0 ? DOWN : UP);
			g.until(() -> sm().m_stage == 3, 12);
		}
	}

	/**
	 * From the title: new game, close the welcome, then either step right and take the Keeper's
	 * choice (EASY or HARD fight), or walk until a random encounter. Returns at the first turn.
	 */
	private Game reach(int choice) {
		Game g = Game.title();
		g.key(OK);
		assertTrue(g.until(() -> sm().m_stage == 4 && saying() != null, 1000));
		while (saying() != null)
			g.key(OK);
		if (choice == ENCOUNTER)
			walk(g);
		else {
			g.key(RIGHT);
			g.frames(10);
			talk(g, choice);
		}
		assertTrue(g.until(() -> sm().m_stage == 3, 300));
		assertTrue(g.until(FightJobsTest::ready, 300));
		return g;
	}

	@Test
	public void attack() {
		Game g = reach(ENCOUNTER);
		Character hero = fighter(0), slime = fighter(1);
		int hp = slime.get(3, 0), heroHp = hero.get(3, 0);
		int damage = Math.max(1, Evaluation.calc(Tool.Expressions[1], slime, hero, 0));
		g.key(OK);
		g.key(OK);
		g.key(OK);
		assertTrue(g.until(() -> !((Vector) get(fight(), "m_FightNumber")).isEmpty(), 100));
		assertEquals(Math.max(0, hp - damage), slime.get(3, 0));
		play(g);
		assertTrue(hero.get(3, 0) < heroHp);
		// a dead target needs a second enemy: win lone-slime fights and walk on until one has two
		while ((Integer) get(fight(), "m_EnemyCount") < 2) {
			win(g);
			walk(g);
			assertTrue(g.until(FightJobsTest::ready, 300));
		}
		while (!fighter(1).dead)
			play(g, OK, OK, OK);
		g.key(OK);
		g.key(OK);
		g.key(RIGHT);
		g.key(OK);
		assertTrue(shows(g, "无效目标！"));
	}

	@Test
	public void enemyMagicOnItsOwnSide() {
		Game g = reach(ENCOUNTER);
		while ((Integer) get(fight(), "m_EnemyCount") < 2) {
			win(g);
			walk(g);
			assertTrue(g.until(FightJobsTest::ready, 300));
		}
		// no enemy in the data casts: the first Slime gets Heal, made a whole-side kind (21)
		Resource.getItem(203).kind = 21;
		fighter(1).skill = new short[] { 203 };
		fighter(1).set(3, 0, 1, true);
		fighter(2).set(3, 0, 1, true);
		fighter(0).set(3, 0, 30, true);
		play(g, OK, DOWN, OK, OK, OK); // the hero drinks a potion
		assertEquals(fighter(1).get(2, 3), fighter(1).get(3, 0));
		assertEquals(fighter(2).get(2, 3), fighter(2).get(3, 0));
	}

	@Test
	public void skill() {
		Game g = reach(EASY);
		Character hero = fighter(0);
		// Heal twice: each restores the 3 HP the Slime takes, and costs 4 MP
		play(g, OK, RIGHT, OK, DOWN, OK, OK);
		play(g, OK, RIGHT, OK, DOWN, OK, OK);
		assertEquals(hero.get(2, 3) - 3, hero.get(3, 0));
		assertEquals(12, hero.get(5, 0));
		play(g, OK, RIGHT, OK, DOWN, OK, OK);
		play(g, OK, RIGHT, OK, DOWN, OK, OK);
		assertEquals(4, hero.get(5, 0));
		// Fire costs 5
		g.key(OK);
		g.key(RIGHT);
		g.key(OK);
		g.key(OK);
		assertTrue(shows(g, "法力值不足！"));
		assertEquals(4, hero.get(5, 0));
	}

	@Test
	public void item() {
		Game g = reach(EASY);
		Character hero = fighter(0);
		g.key(OK);
		g.key(DOWN);
		g.key(OK);
		g.key(OK);
		g.key(OK);
		assertTrue(shows(g, "无法使用！"));
		assertEquals(2, count(1));
		play(g, BACK, BACK, UP, OK, OK);
		assertEquals(hero.get(2, 3) - 3, hero.get(3, 0));
		for (int k : new int[] { OK, DOWN, OK, OK, OK })
			g.key(k);
		assertEquals(1, count(1));
		// the potion heals to full, and using it ends the hero's turn: the Slime hits back
		assertTrue(g.until(() -> hero.get(3, 0) == hero.get(2, 3), 200));
		play(g);
		assertEquals(hero.get(2, 3) - 3, hero.get(3, 0));
	}

	@Test
	public void shop() {
		Game g = reach(EASY);
		// row 0 is the money SMS; Potion x3 costs 30
		g.key(OK);
		g.key(LEFT);
		g.key(OK);
		g.key(DOWN);
		g.key(OK);
		g.key(DOWN);
		g.key(OK);
		assertEquals(70, sm().money);
		assertEquals(5, count(1));
		// Sword x10 costs 500: the money SMS goes out unpaid and nothing is bought
		g.key(DOWN);
		g.key(OK);
		g.key(DOWN);
		g.key(DOWN);
		g.key(OK);
		assertTrue(shows(g, "短信功能尚未开启！"));
		assertEquals(70, sm().money);
		assertEquals(0, count(2));
	}

	@Test
	public void victory() {
		Game g = reach(EASY);
		Character hero = (Character) sm().playerarray.elementAt(0);
		win(g);
		assertEquals(1, sm().result);
		assertEquals(105, sm().money);
		assertEquals(3, count(1));
		assertEquals(3, hero.get(1, 0));
		assertEquals(1, Instance.m_instance.m_success.status[0]);
		talk(g, EASY);
		assertTrue(g.until(() -> sm().m_stage == 3, 300));
		win(g);
		assertEquals(2, hero.get(0, 0));
		assertEquals(70, hero.get(2, 3));
		assertEquals(25, hero.get(4, 3));
		assertEquals(14, hero.get(6, 0));
		assertTrue(Arrays.toString(hero.skill).contains("204"));
		assertEquals(1, Instance.m_instance.m_success.status[1]);
	}

	@Test
	public void defeat() {
		Game g = reach(HARD);
		play(g, OK, OK, OK);
		assertTrue(g.until(() -> sm().m_stage == 4 && saying() != null, 300));
		assertEquals(0, sm().result);
		assertTrue(saying().contains("ogre"));
		assertEquals(60, ((Character) sm().playerarray.elementAt(0)).get(3, 0));
	}

	@Test
	public void defeatInEncounter() {
		Game g = reach(ENCOUNTER);
		// a worn-out hero (set directly: at level 1 no input loses to Slimes), one hit kills him
		fighter(0).set(3, 0, 1, true);
		S_Fight lost = fight();
		SManager old = sm();
		g.key(OK);
		g.key(OK);
		g.key(OK);
		// the unpaid revive resets the game at once: the message is queued, then dropped with the fight
		assertTrue(g.until(() -> sm() != old, 600));
		assertEquals("短信未发送\\n游戏即将退出", ((String[]) ((Vector) get(lost, "m_ScriptObj")).lastElement())[1]);
		assertEquals(0, old.result);
		assertTrue(g.until(() -> sm().m_stage == 0 && Instance.m_instance.m_title != null, 600));
	}

	@Test
	public void oneKeyKill() {
		Game g = reach(ENCOUNTER);
		int money = sm().money;
		g.key(OK);
		g.key(UP);
		g.key(OK);
		assertTrue(shows(g, "短信功能尚未开启！"));
		assertEquals(money, sm().money);
		assertFalse(fighter(1).dead);
		// back in the action menu, and the fight goes on
		g.key(DOWN);
		g.key(OK);
		assertEquals(3, sm().m_stage);
		assertEquals(2, state());
	}
}
