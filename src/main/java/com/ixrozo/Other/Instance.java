/*
 * Sets up the game and rebuilds it on reset. Init configures the engine, the charge layer and the
 * quit dialog. It derives screen scale and text metrics into Info, then registers the scene UIs
 * and makes the welcome screen active. The constructor stores itself in the static m_instance.
 * Exit requests from the SMS layer arrive in SmsonesExitGame, which depends on fastQuitInit having
 * built the dialog during Init.
 */
package com.ixrozo.Other;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.asionsky.smsones.EntryActivity;
import com.asionsky.smsones.ExitCallback;
import com.game.Engine.CHelpUI;
import com.game.Engine.EngineParams;
import com.game.Engine.Graphics;
import com.game.Engine.IInstance;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

public class Instance extends IInstance implements ExitCallback {
	public static int orientation = EngineParams.EP_ROTATECLOCKWISE;
	public static int TelephonyType = -1;
	public static Instance m_instance = null;
	public SManager smanager;
	public S_Title m_title;
	public S_Main mainstage;
	public S_Menu menustage;
	public S_Fight fightstage;
	public S_Shop shopstage;
	public CFlashUI flashui;
	public Manager m_manager;
	public CHelpUI m_help;
	public Success m_success;
	public int saveSoundStatus = 0;
	CWelcome welcome = null;
	
	private AlertDialog.Builder m_QuitAlertDialog = null;
	public Instance() {
		m_instance = this;
	}

	public void Init(Manager manager) {
		m_manager = manager;
		TelephonyType = EntryActivity.getChargeType(Midlet.instance);
		EngineParams enginepar = new EngineParams();
		enginepar.cpid = 0;
		enginepar.gameid = 0;
		enginepar.gamekey = null;
		enginepar.appname_id = Midlet.instance.getResources().getIdentifier("app_name", "string", Midlet.instance.getPackageName());
		enginepar.appicon_id = Midlet.instance.getResources().getIdentifier("icon", "drawable", Midlet.instance.getPackageName());
		enginepar.entry = EntryActivity.class;
		enginepar.property = orientation;
		manager.InitEngine(enginepar); // 初始化引擎
		Charge20.getInitstance();
				
		// Must run before SmsonesExitGame receives any value other than 1 or 3, since that path
		// shows the builder created here.
		fastQuitInit();
		
		manager.setSingleBufferOn(Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		manager.setFPS(Info.FRAMES_PER_SECOND);
		manager.setDefaultFontSize(18);

		// Ratio of physical to logical pixels: a device twice as wide as Info.SCREEN_WIDTH gives
		// xScale 2.0. The x and y ratios are set separately, so they can differ.
		float xScale = (float) manager.getPhysicalResolutionWidth() / Info.SCREEN_WIDTH;
		float yScale = (float) manager.getPhysicalResolutionHeight() / Info.SCREEN_HEIGHT;
		//设置显存大小
		manager.setViewPortSize(Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, false);
		manager.setViewPortPos(0, 0);
		manager.setScaleSize(xScale, yScale);
		manager.OptimizerBitmap(true);
		// Text metrics come from the engine's default font. A 20-pixel font gives an info area of
		// 20*3+16 = 76 pixels, starting 78 pixels above the bottom edge.
		Info.CHAR_HEIGHT = (short) Manager.deffonth;
		Info.UNICHAR_WIDTH = (short) Manager.deffontw;
		Info.ST_INFOMAXLINE = Info.CHAR_HEIGHT * 3 + 16;
		Info.ST_INFOSTARTY = Info.SCREEN_HEIGHT - Info.ST_INFOMAXLINE - 2;
		Info.TEXT_LINE_HEIGHT = Info.CHAR_HEIGHT;
		Info.MENU_LINE_HEIGHT = Info.CHAR_HEIGHT + 2;
		
		m_success = new Success();
		SManager.ReadIni();
		welcome = new CWelcome();
		smanager = new SManager();
		flashui = new CFlashUI();
		m_manager.addUI(smanager);
		m_manager.addUI(flashui);
		m_manager.addUI(welcome);
		
		
		// Welcome is registered last and made active, though smanager and flashui are already
		// registered.
		m_manager.changeActiveUI(welcome);
		
	}

	public void Release(Manager manager) {
		return;
	}

	public void paint(Graphics g) {

	}

	@Override
	public int getChargeStatus() {
		// Always reports 1 to the charge layer.
		return 1;
	}

	@Override
	public void SmsonesExitGame(int val) {
		// Value 1 exits at once and 3 is ignored. Any other value shows the quit dialog built by
		// fastQuitInit.
		switch (val) {
		case 1:
			Midlet.exit();
			break;
		case 3:
			break;
		default:
			m_QuitAlertDialog.show();
			break;
		}
	}
	
	/**
	 * 处理系统生命周期事件
	 * @param event
	 * @param param
	 */
	public void SysEvent(int event, int param)
	{
		// Event 2 resumes the charge entry activity and event 4 releases it; other events are
		// ignored.
		switch(event)
		{
		case 2:
			EntryActivity.Resume(Midlet.instance);
			break;
		case 4:
			EntryActivity.Release(this);
			break;
		}
	}
	
	//初始化退出对话框
		public void fastQuitInit(){
			// Builds the dialog only once, so repeated calls keep the first builder and its
			// listeners.
			if(m_QuitAlertDialog==null) {
			m_QuitAlertDialog = new AlertDialog.Builder(Manager.m_midp);
			m_QuitAlertDialog.setTitle("警告");
			m_QuitAlertDialog.setMessage("是否退出游戏？");
			//设置对话框的按钮
			m_QuitAlertDialog.setPositiveButton("退出", new  DialogInterface.OnClickListener() {
			@Override
				public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Midlet.exit();
				}
			});
			m_QuitAlertDialog.setNeutralButton("取消", new  DialogInterface.OnClickListener() {
			@Override
				public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				   
				}
			});
			}
			
		}
		
		/**
		 * Resets sound, engine state and resources behind the loading screen and sets both volumes
		 * to 5. It then registers fresh SManager and CFlashUI objects with SManager active,
		 * skipping the welcome screen. Any exception is printed and swallowed, so a failure
		 * part-way leaves the later steps undone.
		 */
		public void reset() {
			try {
				m_manager.m_sound.stopSoundAndReset();
				m_manager.showLoading(true);
				Thread.sleep(30);
				m_manager.resetAll();
				Resource.reset(false);
				
				System.gc();
				Thread.sleep(10);
				m_manager.showLoading(false);
				Tool.m_nVolume = 5;
				Tool.m_nSaveVolume = 5;
				smanager = null;
				smanager = new SManager();
				flashui = null;
				flashui = new CFlashUI();
				Tool.CONTROL = Tool.SAVE_CONTROL;
				m_manager.addUI(smanager);
				m_manager.addUI(flashui);
				m_manager.changeActiveUI(smanager);
				m_success.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
}
