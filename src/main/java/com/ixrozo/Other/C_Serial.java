/*
 * Runs a sprite's script (s.serial), one command after another, inside control(). The loop goes on
 * while commands return true and stops on a move or wait command, which returns false and leaves
 * cstep set. A command can hand the player sprite 0 over to the "serial" control so it walks in
 * step with the scripted sprite. update() and the finishing opcode 17 give the player back its
 * saved control.
 */
package com.ixrozo.Other;

public class C_Serial extends Control {
    	
	// 命令名的 hashCode 与操作编号的对应表
	private static final int[][] opera = {
		{ 3641717, 1 }, 
		{ -1268958287, 2 }, 
		{ 114180169, 3 },
		{ -1942003580, 4 }, 
		{ 115103690, 5}, { -1054499899, 6 },
		{ -1059891784, 7 }, { -1351039548, 8 },
		{ -1408297850, 9 }, 
		{ 3571837, 10 }, { 109757585, 11 },
		{ 3005871, 12 }, { 3151468, 13 },
		{ 106440182, 14 }, { -567202649, 15 },
		{ -1422950858, 16 }, { 3423444, 17 } };
	/**
	 * Player sprite taken over by opcode 2 and given back by opcode 17.
	 */
	Sprite main;
	/**
	 * The player's own control, saved so opcode 17 can restore it.
	 */
	Control control;
	/**
	 * Set by move commands so control() copies the step count onto the player.
	 */
	boolean move;	
	/**
	 * Records that opcode 14 raised manager.waitcount without opcode 15 lowering it, so update()
	 * can undo it.
	 */
	boolean pause;
	public C_Serial(SManager m) {
		super(m);
		try {
			this.main = null;
			this.control = null;
			this.move = false;
			this.pause = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean blocked(Sprite s, int b) {
		// Any sprite in the way (b >= 0) counts as blocked, whatever its control.
		return b >= 0;
	}

	public void control(Sprite s) {
		while (s.serial != null && !s.over) {
			String[] script = (String[]) s.serial.get();

			int iPlace = -1;
			int action = script[0].hashCode();
			for (int i = 0; i < opera.length; i++) {
				if (action == opera[i][0]) {
					iPlace = i;
					break;
				}
			}
			// Unknown names and commands that return true continue with the next command. Only a
			// command returning false ends this frame's run.
			if (iPlace == -1
					|| call_opera(opera[iPlace][1], script, s))
				continue;
			break;
		}
		if (move && main != null) {
			move = false;
			main.setState((byte)(Tool.STAGE_WALK + s.ani_off));
			main.cstep = s.cstep;
		}
	}

	public boolean update(Sprite s) {
		boolean over = super.update(s);
		// When the base update returns false while the player is following, both sprites stop, an
		// open pause is undone, and opcode 17 ends the script.
		if (main != null && main != s && s.follow && !over) {
			s.cstep = 0;
			main.cstep = 0;
			if (pause) {
				manager.waitcount--;
				pause = false;
			}
			call_opera(17, null, s);
		}
		return over;
	}

	private boolean call_opera(int opcode, String[] script, Sprite s) {
		switch (opcode) {
		case 1: {
			int count = Tool.parseInt(script[1]);
			// Direction 4 is outside the walking turns 0 to 3; cstep still gets the count and the
			// command ends this frame's run.
			s.cturn = 4;
			if (s.auto)
				s.setState((byte)(Tool.STAGE_STAND + s.ani_off));
			s.cstep = (byte) count;
			break;
		}
		case 2: {
			main = Instance.m_instance.mainstage.getSprite(0);
			control = main.getControl();
			main.setControl(Resource.getControl("serial"));
			s.follow = true;
			return true;
		}
		case 3: {
			move = true;
			int distance = Tool.parseInt(script[1]);
			s.cturn = distance > 0 ? (byte)1 : (byte)3;
			s.setState((byte)(Tool.STAGE_WALK + s.ani_off));
			if (s.auto)
				s.setTurn(s.cturn);
			s.cstep = (byte) Math.abs(distance);
			break;
		}
		case 4: {
			move = true;
			// Target minus current x gives the steps. For example, target 7 at cx 4 walks 3 cells
			// with turn 1, and target 2 gives -2, so 2 cells with turn 3.
			int xposition = Tool.parseInt(script[1]) - s.cx;
			s.cturn = xposition > 0 ? (byte)1 : (byte)3;
			s.setState((byte)(Tool.STAGE_WALK + s.ani_off));
			if (s.auto)
				s.setTurn(s.cturn);
			s.cstep = (byte) Math.abs(xposition);
			break;
		}
		case 5: {
			move = true;
			int distance = Tool.parseInt(script[1]);
			s.cturn = distance > 0 ? (byte)2 : (byte)0;
			s.setState((byte)(Tool.STAGE_WALK + s.ani_off));
			if (s.auto)
				s.setTurn(s.cturn);
			s.cstep = (byte) Math.abs(distance);		
			break;
		}
		case 6: {
			move = true;
			int yposition = Tool.parseInt(script[1]) - s.cy;
			// A zero difference picks turn 0 and takes zero steps.
			s.cturn = yposition <= 0 ? (byte)0 : (byte)2;
			s.setState((byte)(Tool.STAGE_WALK + s.ani_off));
			if (s.auto)
				s.setTurn(s.cturn);
			s.cstep = (byte) Math.abs(yposition);
			break;
		}
		case 7: {
			int event = Tool.parseInt(script[1]);
			// A negative value picks systemvar[|event|]. For example, -3 picks systemvar[3].
			if (event < 0) {
				manager.appendCommand(
						(Object[])manager.systemvar[Math.abs(event)], false);
				return true;
			}
			manager.appendCommand(Resource
					.triggerEvent(Tool.parseInt(script[1])),
					false);
			return true;
		}
		case 8: {
			int speed = Tool.parseInt(script[1]);
			manager.speed = (byte)speed;
			// The speed number is an index into Info.SPEED_MOVE and is also stored as the
			// manager's speed.
			s.cspeed = Info.SPEED_MOVE[speed];
			return true;
		}
		case 9: {
			int speed = Tool.parseInt(script[1]);
			s.aspeed = Info.SPEED_ANI[speed];
			return true;
		}
		case 10: {
			s.setTurn((byte)Tool.parseInt(script[1]));
			return true;
		}
		case 11: {
			s.setState((byte)Tool.parseInt(script[1]));
			return true;
		}
		case 12: {
			s.auto = (byte)Tool.parseInt(script[1]) == 1;
			return true;
		}
		case 13: {
			s.free = Tool.parseInt(script[1]) != 0;
			return true;
		}
		case 14: {
			manager.waitcount++;
			pause = true;
			return true;
		}
		case 15: {
			manager.waitcount--;
			pause = false;
			return true;
		}
		case 16: {
			// Any argument after the name also calls setSkipSceneFrame(-1) before triggering in
			// the facing direction.
			if (script.length >= 2) {
				manager.setSkipSceneFrame(-1);
			}
			s.trigger(s.cturn);
			return true;
		}
		case 17: {
			if (main != null) {
				main.setControl(control);
				main = null;
				s.follow = false;
			}
			// An oldStill of -1 means nothing is saved; otherwise the saved isStill comes back
			// once.
			if (s.oldStill != -1) {
				s.isStill = s.oldStill;
				s.oldStill = -1;
			}
			s.setState((byte)(Tool.STAGE_STAND + s.ani_off));
			s.cturn = s.getTurn();
			// over ends the while loop in control(), so this is the script's last command.
			s.over = true;
			return true;
		}
		}
		
		return false;
	}
}
