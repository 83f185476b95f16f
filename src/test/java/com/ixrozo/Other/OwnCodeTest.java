package com.ixrozo.Other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.asionsky.smsones.EntryActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.After;
import static com.ixrozo.Other.Game.get;
import static com.ixrozo.Other.Game.sm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Own classes (issue 4): Tool's readers and parsers, Control's steps, Charge20 through sendmsg. */
@RunWith(RobolectricTestRunner.class)
public class OwnCodeTest {
	private static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, OK = 23;


	private static Sprite hero() {
		return Instance.m_instance.mainstage.getSprite(0);
	}

	/** From the title: new game, then the welcome text closed; the hero stands on the map. */
	private static Game newGame() {
		Game g = Game.title();
		g.key(OK);
		assertTrue(g.until(() -> sm().m_stage == 4 && hero() != null && !sm().text.canControl(), 1000));
		while (!sm().text.canControl())
			g.key(OK);
		g.frames(5);
		return g;
	}

	/** One step (or a bumped step), then the frames until the hero stands still on a cell. */
	private static void step(Game g, int key) {
		g.key(key);
		g.until(() -> hero().offsetx == hero().cx * 24 && hero().offsety == hero().cy * 24, 100);
		g.frames(2);
	}

	/** Runs event 200 (sendmsg,31; money +1000 when result is 1) and waits until it is done. */
	private static void buyGoldPack(Game g) {
		sm().appendCommand(new String[] { "trigger", "200" }, false);
		g.frames(5);
		assertTrue(g.until(() -> !sm().waitPayresult && sm().commandqueue.size() == 0, 300));
		g.frames(5);
	}

	@After
	public void unpaid() {
		EntryActivity.paid = false;
	}

	@Test
	public void readersReadTheShippedFormat() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		o.writeUTF("still2");
		o.writeByte(3);
		o.writeShort(1);
		o.writeShort(-2);
		o.writeShort(300);
		o.writeByte(0);
		o.writeByte(-1);
		o.writeInt(2);
		o.writeInt(3);
		o.writeUTF("say");
		o.writeUTF("1");
		o.writeUTF("hi, you");
		o.writeInt(1);
		o.writeUTF("end");
		o.writeInt(0);
		o.writeInt(1);
		o.writeInt(2);
		o.writeUTF("trigger");
		o.writeUTF("2");
		o.writeInt(0);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals("still2", Tool.readString(in));
		assertArrayEquals(new short[] { 1, -2, 300 }, Tool.readShortArray(in));
		assertNull(Tool.readShortArray(in));
		assertNull(Tool.readShortArray(in));
		Object[] c = Tool.readCommandArray(in);
		assertEquals(2, c.length);
		assertArrayEquals(new String[] { "say", "1", "hi, you" }, (String[]) c[0]);
		assertArrayEquals(new String[] { "end" }, (String[]) c[1]);
		assertNull(Tool.readCommandArray(in));
		Queue q = Tool.readCommandQueue(in);
		assertArrayEquals(new String[] { "trigger", "2" }, (String[]) q.pop());
		assertNull(Tool.readCommandQueue(in));
		assertEquals(0, in.available());
	}

	@Test
	public void parseIntReadsVariablesAndNumbersAndGivesZeroForOtherText() {
		Game.title();
		sm().mem_stack[7] = 42;
		assertEquals(42, Tool.parseInt("mem[7]"));
		assertEquals(-42, Tool.parseInt("-mem[7]"));
		assertEquals(305, Tool.parseInt("305"));
		assertEquals(-12, Tool.parseInt("-12"));
		assertEquals(sm().result, Tool.parseInt("result"));
		// tokens Evaluation.Number may cut from script text
		for (String s : new String[] { "abc", "1a", "-", "", "mem[", "level[x]", "a,b" })
			assertEquals(s, 0, Tool.parseInt(s));
	}

	@Test
	public void splitCommandStringGivesOneStringArrayPerCommand() {
		Object[] c = Tool.splitCommandString("say,1,hi/wait,5//info,x", '/', ',');
		assertEquals(3, c.length);
		assertArrayEquals(new String[] { "say", "1", "hi" }, (String[]) c[0]);
		assertArrayEquals(new String[] { "wait", "5" }, (String[]) c[1]);
		assertArrayEquals(new String[] { "info", "x" }, (String[]) c[2]);
	}

	/** An "if" joining two equality tests by &, then one with money as its last operand. */
	@Test
	public void ifConditionsJoinEqualityTestsAndEndOnMoney() {
		Game g = newGame();
		sm().mem_stack[1] = 1;
		sm().mem_stack[2] = 2;
		sm().appendCommand(Tool.splitCommandString("if,mem[1]=1&mem[2]=2/money,1/end/if,1000<money/money,10/end", '/', ','), false);
		assertTrue(g.until(() -> sm().commandqueue.size() == 0, 100));
		assertEquals(101, sm().money);
	}

	@Test
	public void aStepOntoABlockedCellLeavesTheHeroWhereHeStands() {
		Game g = newGame();
		assertEquals(3, hero().cx);
		assertEquals(3, hero().cy);
		step(g, RIGHT);
		assertEquals(4, hero().cx);
		step(g, RIGHT); // the Keeper stands at (5,3)
		assertEquals(4, hero().cx);
		assertEquals(3, hero().cy);
		for (int i = 0; i < 3; i++)
			step(g, UP); // (4,2), (4,1), then the wall row 0
		assertEquals(4, hero().cx);
		assertEquals(1, hero().cy);
		S_Main main = Instance.m_instance.mainstage;
		assertEquals("the hero's mark stays on his cell", 7, main.mapblock[1 * main.mapwidth + 4]);
		assertEquals(0, main.mapblock[3 * main.mapwidth + 4]);
		assertEquals("still on the map", 4, sm().m_stage);
	}

	@Test
	public void aStepOntoTheTreasureRunsItsEventOnce() {
		Game g = newGame();
		int money = sm().money;
		step(g, RIGHT);
		for (int i = 0; i < 3; i++)
			step(g, DOWN);
		for (int i = 0; i < 4; i++)
			step(g, RIGHT);
		assertEquals(8, hero().cx);
		assertEquals(6, hero().cy);
		assertTrue(g.until(() -> sm().money == money + 50, 100));
		assertTrue(Resource.findGoods(5, 1, false));
		g.until(() -> sm().commandqueue.size() == 0 && sm().text.canControl(), 200);
		step(g, LEFT);
		step(g, RIGHT);
		g.frames(100);
		assertEquals(8, hero().cx);
		assertEquals(money + 50, sm().money);
		assertEquals(1, Resource.getItem(5).count);
	}

	/**
	 * sendmsg hands a point not bought yet (MessageBoolean 0) to Charge20: the stand-in's unpaid
	 * answer gives result 0 and nothing, paid (set by test code only) result 1 and the goods.
	 * Without a fourth argument the success is not recorded. A point recorded as bought (1, as
	 * its store would give it) starts no charge: result 3, nothing given.
	 */
	@Test
	public void sendmsgChargesThroughCharge20AndActsOnItsAnswer() throws Exception {
		Game g = newGame();
		int money = sm().money;
		buyGoldPack(g);
		assertEquals(0, sm().result);
		assertEquals(money, sm().money);
		assertEquals(0, Tool.MessageBoolean[31]);
		EntryActivity.paid = true;
		buyGoldPack(g);
		assertEquals(1, sm().result);
		assertEquals(money + 1000, sm().money);
		assertEquals(0, Tool.MessageBoolean[31]);
		EntryActivity.paid = false;
		Tool.MessageBoolean[31] = 1;
		buyGoldPack(g);
		assertEquals(3, sm().result);
		assertEquals(money + 1000, sm().money);
		assertEquals(4, sm().m_stage);
	}
}
