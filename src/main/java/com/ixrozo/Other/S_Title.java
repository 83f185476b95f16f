package com.ixrozo.Other;

import cn.cmgame.billing.api.GameInterface;

import com.game.Engine.CStaticText;
import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

import java.util.Vector;

public class S_Title
  extends Framework
  implements IStageDraw
{
  public static final int GS_MENU = 1;
  private static final int GS_EXIT = 100;
  private static final int GS_EXITONLINE = 101;
  private static final int GS_CONFORMEXIT = 102;
  private static final int GS_SOUND1 = 251;
  private static final int GS_SHOWEXITINFO = 252;
  private static final int GS_INEXITINFO = 253;
  private static final int GS_ONLINEASK = 250;
  private static final int GS_QQPOINT = 254;
  private static final int GS_SOUND = 255;
  private static final int GS_GAMELOGO = 111;
  private static final String[] StrMenu = { "1", "2", "3", "4", "5", "7", "6" };
  private static final int ST_NOMENU = 0;
  private static final int MENU_MAIN = 1;
  private static final int MENU_SET = 2;
  private static final int[] IntMenu = new int[10];
  private Image m_Back;
  private Image m_Menu;
  private CExtern m_ext;
  private Image imgOpen;
  private Image imgClose;
  private Image imgBTN_Sure;
  private Image imgBTN_Cancel;
  private Image imgGameLogo;
  private int[] posImgGameLogo = { 224, 0 };
  private Image imgCode;
  private int[] posImgCode = { 319, 303 };
  private Image imgTouchContinue;
  private int[] posImgTouchContinue = { 274, 272 };
  private boolean paintTipFlag = true;
  private int paintTipFrameCount = 0;
  private int menu_h;
  private int m_defx;
  private int m_defy;
  public static final String SoundStr = "是否开启声音？";
  private Vector vmain = new Vector();
  private Vector vsave = new Vector();
  private int[] posImgQQCenter = { 10, 269 };
  private boolean m_isOldMenuType;
  private Menu menu;
  private int m_MenuSize;
  private String[] m_MenuNames;
  private String m_WapUrl = null;
  private Image m_WapPic = null;
  private Image m_imgLast = null;
  private CStaticText m_textinfo;
  private int m_textinfo_w = 0;
  private int m_textinfo_h = 0;
  private int m_textinfo_x = 0;
  private int m_textinfo_y = 0;
  private Image m_LeftImgBTN = null;
  private Image m_RightImgBTN = null;
  private final int m_MenuItemCount = 7;
  private int[] m_MenuItemPosY = { 25, 65, 106, 148, 189, 230, 271 };
  private final int m_MenuItemPosX = 336;
  private int m_MenuItemHeight = 0;
  private int action = Integer.MAX_VALUE;
  private int m_status = GS_GAMELOGO;

  public S_Title()
  {
    // slot 1 holds the main menu, slot 2 the save slots
    Vector[] menus = new Vector[5];
    menus[1] = vmain;
    menus[2] = vsave;
    menu = new Menu(menus);
    vmain.removeAllElements();
    vsave.removeAllElements();
    Tool.fillMenu(vmain, StrMenu, null, IntMenu);
    m_MenuNames = StrMenu;
    m_MenuSize = StrMenu.length;
  }

  private void operateSoundToggle(boolean flag)
  {
    if (flag)
    {
      // The sound is unmuted before playback starts, and the choice is saved as 1.
      Instance.m_instance.m_manager.m_sound.setMute(false);
      Instance.m_instance.m_manager.m_sound.play(0, -1);
      Tool.SaveSetting(true,Instance.m_instance.m_manager, 1);
    }
    else
    {
       Instance.m_instance.m_manager.m_sound.setMute(true);
       // Muting also zeroes the volume before 0 is saved.
       Tool.m_nVolume = 0;
      Tool.SaveSetting(true, Instance.m_instance.m_manager, 0);
    }
  }
  public void CreateResource()
  {
    try
    {
        Instance.m_instance.smanager.LoadRmsDateInfo();
        Tool.fillMenu(vsave, new String[] { Instance.m_instance.smanager.m_RmsDateInfo[0], Instance.m_instance.smanager.m_RmsDateInfo[1], Instance.m_instance.smanager.m_RmsDateInfo[2] }, null, null);
      // saveSoundStatus is set to 1 further down, so a second visit to the title skips the logo
      // and opens the menu directly.
      if (Instance.m_instance.saveSoundStatus == 1) {
        m_status = GS_MENU;
      }
      if (m_Back == null) {
        m_Back = Tool.createImage("/logoback.png");
      }
      if (m_Menu == null) {
        m_Menu = Tool.createImage("/menu.png");
      }
      if (m_Menu != null) {
        // menu.png stacks 7 item strips vertically; a 210-pixel image gives 30 pixels per item.
        m_MenuItemHeight = (m_Menu.getHeight() / m_MenuItemCount);
      }
      if (m_RightImgBTN == null) {
        m_RightImgBTN = Tool.createImage("exit.png");
      }
      if (imgBTN_Cancel == null) {
        imgBTN_Cancel = Tool.createImage("cancel.png");
      }
      if (imgBTN_Sure == null) {
        imgBTN_Sure = Tool.createImage("sure.png");
      }
      
      // on the logo screen follow the billing SDK's music setting, otherwise keep the current mute state
      if(m_status == GS_GAMELOGO)
      {
    	  if(GameInterface.isMusicEnabled())
    	  {
    		  operateSoundToggle(true);
    	  }else
    	  {
    		  operateSoundToggle(false);
    	  }
      }else
      {
    	  if(!Instance.m_instance.m_manager.m_sound.getMute())
    	  {
    		  operateSoundToggle(true);
    	  }else
    	  {
    		  operateSoundToggle(false);
    	  }
      }
      Instance.m_instance.saveSoundStatus = 1;
      // m_MenuSize is StrMenu.length, also 7, so menu_h equals m_MenuItemHeight.
      menu_h = (m_Menu.getHeight() / m_MenuSize);
      m_defx = ((Info.SCREEN_WIDTH - m_Menu.getWidth()) / 2);
      m_defy = (Info.SCREEN_HEIGHT - menu_h - 10);
      // Saved nonzero cursor coordinates select the old menu layout, which needs the extra system
      // image.
      if ((Tool.m_TitleMenuCurX != 0) && (Tool.m_TitleMenuCurY != 0)) {
        m_isOldMenuType = true;
        Resource.appendImage("system_9");
      }
      m_ext = new CExtern(Instance.m_instance.m_manager, this);
      m_ext.create(m_Back, m_Menu, menu, m_isOldMenuType);
      m_ext.setOldStylePos(m_defx, m_defy);
      
      if (imgOpen == null) {
        imgOpen = Tool.createImage("open.png");
      }
      if (imgClose == null) {
        imgClose = Tool.createImage("close.png");
      }
      if (imgCode == null) {
        imgCode = Tool.createImage("copr.png");
      }
      if (imgGameLogo == null) {
        imgGameLogo = Tool.createImage("gamelogo.png");
      }
      if (imgTouchContinue == null) {
        imgTouchContinue = Tool.createImage("touch_continue.png");
      }
    }
    catch (Exception  e)
    {
      Tool.Error("setEnable:" + e);
    }
  }
  
  public void Process()
  {
    // The virtual keypad is hidden while the title is active.
    if (Tool.vKey.isVisible()) {
      Tool.vKey.setVisible(false);
    }
    m_ext.Process();
    // State handling waits until m_ext gives up control.
    if (m_ext.canControl()) {
      switch (m_status)
      {
      case GS_MENU: 
        menu_control();
        break;
      case GS_INEXITINFO: 
        int FrontColor = Tool.m_GameMenuTextColor;
        m_textinfo = new CStaticText();
        m_textinfo_w = (SCREEN_WIDTH - 2);
        m_textinfo_h = (Manager.deffonth * 4 + 4);
        m_textinfo_x = 2;
        // The box sits above the soft-key row; with a 20-pixel font it is 84 high and starts 116
        // pixels above the bottom edge.
        m_textinfo_y = (SCREEN_HEIGHT - m_textinfo_h - 2 - Manager.deffonth - 10);
       // m_urllist holds triples: text at rnd*3, URL at rnd*3+1 and picture file at rnd*3+2. For
       // example, rnd = 2 reads elements 6, 7 and 8.
       int rnd = Tool.getRandom(SManager.m_urllist.size() / 3);
        try
        {
          String file = (String)SManager.m_urllist.elementAt(rnd * 3 + 2);
          if (file.length() > 0)
          {
            m_WapPic = Image.createImage("/" + file);
            // White text is used over a picture; without one the menu text colour is kept.
            FrontColor = 16777215;
          }
          else
          {
            m_WapPic = null;
            FrontColor = Tool.m_GameMenuTextColor;
          }
        }
        catch (Exception  ee) {}
        m_WapUrl = ((String)SManager.m_urllist.elementAt(rnd * 3 + 1));
        if (m_WapUrl != null) {
          m_LeftImgBTN = Tool.createImage("downLoad.png");
        } else {
          m_LeftImgBTN = null;
        }
        // An empty URL also removes the download button, so confirming in 252 opens a link only
        // when a non-empty URL was read.
        if (m_WapUrl == null || m_WapUrl.length() <= 0) {
          m_LeftImgBTN = null;
        }
        String text = (String)SManager.m_urllist.elementAt(rnd * 3);
        m_textinfo.setScrollableText(text, m_textinfo_x, m_textinfo_y, m_textinfo_w, m_textinfo_h, 1, FrontColor, 18, true);
        // Moving to 252 makes this setup run once; further frames only draw and scroll the text.
        m_status = GS_SHOWEXITINFO;
      }
    }
  }
  
  public void ReleaseResource()
  {
    m_Back = null;
    m_Menu = null;
    m_ext = null;
    imgOpen = null;
    imgClose = null;
    imgBTN_Sure = null;
    imgBTN_Cancel = null;
    m_RightImgBTN = null;
    m_LeftImgBTN = null;
    imgCode = null;
    imgTouchContinue = null;
    imgGameLogo = null;
    // The collector is run after the image references are dropped, then music is stopped and
    // pending input cleared.
    System.gc();
    Instance.m_instance.m_manager.m_sound.stopSoundAndReset();
    Input.clear();
  }
  
  public boolean drawMenuItem(Graphics g, int menu, Object item, int x, int y)
  {
    return false;
  }
  
  public boolean drawInfo(Graphics g, String s)
  {
    return false;
  }
  
  public boolean drawMenu(Graphics g, Vector menu)
  {
    // Each of the 7 strips is cut from source row i*m_MenuItemHeight and drawn at x 336 and its
    // own y.
    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
    if (m_Menu != null)
    {
      for (int i = 0; i < m_MenuItemPosY.length; i++) {
        Tool.drawImage(g, m_Menu, m_MenuItemPosX, m_MenuItemPosY[i], 0, i * m_MenuItemHeight, m_Menu.getWidth(), m_MenuItemHeight);
      }
      return true;
    }
    return true;
  }
  
  public int getStatus()
  {
    return m_status;
  }
  
  public void keyPressed(int key_code)
  {
	  // This local shadows the field; the field is only used to carry the result of a tap in the
	  // sound dialog.
	  int action = getGameAction(key_code);
    if (m_status == GS_SOUND1) {
      switch (action)
      {
      case -7: 
         Instance.m_instance.m_manager.m_sound.setMute(true);
          Tool.m_nVolume = 0;
        Tool.SaveSetting(true, Instance.m_instance.m_manager, 0);
        m_status = GS_GAMELOGO;
        Input.clear();
        break;
      case -6: 
         Instance.m_instance.m_manager.m_sound.setMute(false);
        // A zero volume is raised so that unmuting is audible.
        if (Tool.m_nVolume == 0) {
           Tool.m_nVolume = 9;
        }
        Instance.m_instance.m_manager.m_sound.play(0, -1);
        m_status = GS_GAMELOGO;
        Input.clear();
        Tool.SaveSetting(true,Instance.m_instance.m_manager, 1);
      }
    } else if (m_status == GS_CONFORMEXIT) {
      // Confirming moves to 253, where the next Process call builds the text screen shown in 252.
      switch (action)
      {
      case -6: 
      case 23: 
        m_status = GS_INEXITINFO;
        break;
      case -7: 
        m_status = GS_MENU;
      }
    } else if (m_status == GS_EXITONLINE) {
      switch (action)
      {
      case -6: 
      case 23: 
        String wap = Midlet.getJadInfo("WAPURL");
        try
        {
          Midlet.platformRequest(wap);
        }
        catch (Exception  e)
        {
          e.printStackTrace();
        }
        finally
        {
          // The game exits whether or not the platform request succeeds.
          Instance.m_instance.smanager.exit();
        }
        break;
      case -7: 
        Instance.m_instance.smanager.exit();
        break;
      }
    } else if (m_status == GS_ONLINEASK) {
      switch (action)
      {
      case -6: 
      case 23: 
        String wap = Midlet.getJadInfo("WAPURL");
        try
        {
          Midlet.platformRequest(wap);
        }
        catch (Exception  e)
        {
          e.printStackTrace();
        }
        finally
        {
          Instance.m_instance.smanager.exit();
        }
        break;
      case -7: 
        m_status = GS_MENU;
        break;
      }
    } else if (m_status == GS_SHOWEXITINFO) {
      switch (action)
      {
      case -6: 
      case 23: 
        if (m_LeftImgBTN != null) {
          try
          {
            Midlet.platformRequest(m_WapUrl);
          }
          catch (Exception  ee1) {}
          Instance.m_instance.smanager.exit();
        }
        break;
      case 19: 
      case 20: 
        m_textinfo.keyPressed(action);
        break;
      case -7: 
        Instance.m_instance.smanager.exit();
        break;
      }
    } else if (m_status != GS_MENU) {
      if (m_status == GS_SOUND) {
        switch (action)
        {
        case -6: 
        case 23: 
          if (m_Manager.m_sound.getMute())
          {
            // When unmuting from the sound dialog, a zero volume is raised to 1.
            if (Tool.m_nVolume == 0) {
              Tool.m_nVolume = 1;
            }
            m_Manager.m_sound.setMute(false);
            m_Manager.m_sound.play(0, -1);
          }
          m_Manager.m_sound.SetVolume(Tool.m_nVolume * 10);
          Input.clear();
          m_status = GS_MENU;
          break;
        case 21: 
        case 22: 
          // Left and right step the volume within 0..10; OK applies it, cancel restores it.
          Tool.m_nVolume = Tool.range(Tool.m_nVolume + (action == 21 ? -1 : 1), 10);
          break;
        case -7: 
          Tool.m_nVolume = Tool.m_nSaveVolume;
          m_Manager.m_sound.setMute(true);
          m_Manager.m_sound.stopSound();
          Input.clear();
          m_status = GS_MENU;
        }
      }
    }
  }
  
  public void menu_control()
  {
    // Menu input waits while the script text box holds control.
    if (Instance.m_instance.smanager.text.canControl())
    {
      int result = menu.update();
      int select = menu.select;
      // Only a result of 2 from update() is acted on.
      if (result == 2) {
        if (menu.menu == MENU_MAIN) {
          switch (select)
          {
          case 0: 
            Instance.m_instance.m_manager.showLoading(true);
            Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "0" }, false);
            break;
          case 1: 
            if (!Instance.m_instance.smanager.cmdLoad(1))
            {
              Instance.m_instance.smanager.appendCommand(new String[] { "info", "无效存档！", "30", "1" }, false);
            }
            else
            {
              Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "100" }, false);
            }
            // The menu returns to level 1 whether the load succeeded or not.
            menu.back(1);
            menu.mstep = 0;
            break;
          default: 
            if (m_MenuNames[select] == "3") {
              Instance.m_instance.m_manager.changeActiveHelpUI(true);
            }
            if (m_MenuNames[select] == "4") {
              Instance.m_instance.m_manager.changeActiveHelpUI(false);
            }
            if (m_MenuNames[select] == "5")
            {
              m_status = GS_SOUND;
              Tool.m_nSaveVolume = Tool.m_nVolume;
            }
            else if (m_MenuNames[select] == "7")
            {
              Instance.m_instance.smanager.exit();
            }
            else if (m_MenuNames[select] == "6")
            {
              GameInterface.viewMoreGames(Manager.m_midp);
            }
            break;
          }
        }
        // Save slot n in menu 2 loads save n+1, since saves are numbered from 1. The trigger
        // command is queued only when the load succeeds.
        if (menu.menu == 2)
        {
          if (!Instance.m_instance.smanager.cmdLoad(menu.select + 1)) {
            Instance.m_instance.smanager.cmdText(-1, Tool.m_TextInfo[25], null, true);
          } else {
            Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "100" }, false);
            menu.back(1);
          }
        }
      }
    }
  }
  
  public void paint(Graphics g)
  {
    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
    switch (m_status)
    {
    case GS_MENU: 
        m_ext.paint(g);
      break;
    case GS_EXITONLINE: 
      g.setColor(0);
      g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
      g.setColor(16777215);
      g.drawString("更多精彩游戏", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - Manager.deffonth, 1 | 0x10);
      g.drawString("尽在游戏频道", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, 1 | 0x10);
      break;
    case GS_CONFORMEXIT: 
      g.setColor(0);
      g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
      g.setColor(16777215);
      g.drawString("确定要退出吗？", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - Manager.deffonth / 2, 1 | 0x10);
      if (imgBTN_Sure != null) {
        g.drawImage(imgBTN_Sure, 0, Info.SCREEN_HEIGHT - 28, 18);
      } else {
        g.drawString("确定", 5, Info.SCREEN_HEIGHT - 5, 32 | 0x2);
      }
      if (imgBTN_Cancel != null) {
        g.drawImage(imgBTN_Cancel, Info.SCREEN_WIDTH - 67, Info.SCREEN_HEIGHT - 28, 18);
      } else {
        g.drawString("取消", Info.SCREEN_WIDTH - 5, Info.SCREEN_HEIGHT - 5, 32 | 0x4);
      }
      break;
    case GS_SHOWEXITINFO: 
    case GS_ONLINEASK: 
      g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
      if (m_WapPic != null)
      {
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        // The picture is centred in the area above the text box, which reduces to (m_textinfo_y -
        // height) / 2; with the box at 200 and a 100-pixel picture it is drawn at 50.
        g.drawImage(m_WapPic, (SCREEN_WIDTH - m_WapPic.getWidth()) / 2, (SCREEN_HEIGHT - (SCREEN_HEIGHT - m_textinfo_y) - m_WapPic.getHeight()) / 2, 18);
      }
      else
      {
          m_ext.paint(g);
        g.setColor(Tool.m_GameMenuColor[2]);
        g.fillRect(0, m_textinfo_y - 2, SCREEN_WIDTH - 1, m_textinfo_h + 2);
        g.setColor(16777215);
        g.drawRect(0, m_textinfo_y - 2, SCREEN_WIDTH - 1, m_textinfo_h + 2);
      }
      try
      {
        m_textinfo.draw(g);
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        if (m_LeftImgBTN != null) {
          g.drawImage(m_LeftImgBTN, 0, Info.SCREEN_HEIGHT - 28, 18);
        }
        if (m_RightImgBTN != null) {
          g.drawImage(m_RightImgBTN, Info.SCREEN_WIDTH - 67, Info.SCREEN_HEIGHT - 28, 18);
        }
      }
      catch (Exception  e)
      {
        e.printStackTrace();
      }
      break;
    case GS_GAMELOGO: 
      // The counter runs 0 to 5 before each toggle, so the touch-to-continue tip shows for 6
      // frames and hides for 6.
      if (paintTipFrameCount >= 5)
      {
        paintTipFlag = (!paintTipFlag);
        paintTipFrameCount = 0;
      }
      else
      {
        paintTipFrameCount += 1;
      }
      g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
      g.setColor(0);
      g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
      g.drawImage(m_Back, 0, 0, 18);
      g.drawImage(imgGameLogo, posImgGameLogo[0], posImgGameLogo[1], 18);
      g.drawImage(imgCode, posImgCode[0], posImgCode[1], 18);
      if (paintTipFlag) {
        g.drawImage(imgTouchContinue, posImgTouchContinue[0], posImgTouchContinue[1], 18);
      }
      break;
    case GS_SOUND1: 
      g.setColor(0);
      g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
      g.setColor(255, 255, 255);
      drawString(g, SoundStr, (SCREEN_WIDTH - stringWidth(SoundStr)) / 2, (SCREEN_HEIGHT - Manager.deffonth) / 2, 18);
      g.drawImage(imgOpen, 0, Info.SCREEN_HEIGHT - imgOpen.getHeight(), 18);
      g.drawImage(imgClose, Info.SCREEN_WIDTH - imgClose.getWidth(), Info.SCREEN_HEIGHT - imgClose.getHeight(), 18);
      break;
    case GS_SOUND: 
      Tool.drawSoundSetting(g, 0, 0);
    }
  }
  
  public void pointerPressed(int pX, int pY)
  {
    switch (m_status)
    {
    case GS_GAMELOGO: 
      m_status = GS_MENU;
      break;
    case GS_EXIT: 
    case GS_CONFORMEXIT: 
    case GS_SHOWEXITINFO: 
    case GS_SOUND1: 
      if (Tool.inOK(pX, pY)) {
        keyPressed(-6);
      }
      if (Tool.inCancel(pX, pY)) {
        keyPressed(-7);
      }
      break;
    case GS_SOUND:
    	int x, y;
        action = Integer.MAX_VALUE;
        // The sound dialog is 153x106 and centred; on a 480-wide screen x = (480 - 153) >> 1 =
        // 163. The lower band (y+78 to y+106) maps to OK or cancel, the middle band (y+35 to y+70)
        // to left or right. A tap outside both leaves Integer.MAX_VALUE, which keyPressed ignores.
        x  = (Info.SCREEN_WIDTH - 153) >> 1;
        y = (Info.SCREEN_HEIGHT - 106) >> 1;
        if ((pY > y + 70 + 8) && (pY < y + 106)) {
          if ((pX > x) && (pX < x + (Manager.deffontw << 1) + 12)) {
            action = 23;
          } else if ((pX > x + 153 - (Manager.deffontw << 1) - 12) && (pX < x + 153)) {
            action = -7;
          }
        } else if ((pY < y + 70) && (pY > y + 35)) {
          if ((pX > x) && (pX < x + Manager.deffontw * 3 + 16)) {
            action = 21;
          } else if ((pX < x + 153) && (pX > x + 153 - Manager.deffontw * 3 - 16)) {
            action = 22;
          }
        }
        keyPressed(action);
      break;
    case GS_MENU: 
      // Bounds are exclusive, so a tap exactly on an item edge selects nothing.
      if ((pX > m_MenuItemPosX) && (pX < m_MenuItemPosX + m_Menu.getWidth()) && (pY > m_MenuItemPosY[0]) && (pY < m_MenuItemPosY[0] + m_MenuItemHeight))
      {
        menu.setSelectItem(0);
        Instance.m_instance.smanager.keyPressed(-6);
      }
      if ((pX > m_MenuItemPosX) && (pX < m_MenuItemPosX + m_Menu.getWidth()) && (pY > m_MenuItemPosY[1]) && (pY < m_MenuItemPosY[1] + m_MenuItemHeight))
      {
        menu.setSelectItem(1);
        Instance.m_instance.smanager.keyPressed(-6);
      }
      if ((pX > m_MenuItemPosX) && (pX < m_MenuItemPosX + m_Menu.getWidth()) && (pY > m_MenuItemPosY[2]) && (pY < m_MenuItemPosY[2] + m_MenuItemHeight))
      {
        menu.setSelectItem(2);
        Instance.m_instance.smanager.keyPressed(-6);
      }
      if ((pX > m_MenuItemPosX) && (pX < m_MenuItemPosX + m_Menu.getWidth()) && (pY > m_MenuItemPosY[3]) && (pY < m_MenuItemPosY[3] + m_MenuItemHeight))
      {
        menu.setSelectItem(3);
        Instance.m_instance.smanager.keyPressed(-6);
      }
      if ((pX > m_MenuItemPosX) && (pX < m_MenuItemPosX + m_Menu.getWidth()) && (pY > m_MenuItemPosY[4]) && (pY < m_MenuItemPosY[4] + m_MenuItemHeight))
      {
        menu.setSelectItem(4);
        Instance.m_instance.smanager.keyPressed(-6);
      }
      if ((pX > m_MenuItemPosX) && (pX < m_MenuItemPosX + m_Menu.getWidth()) && (pY > m_MenuItemPosY[5]) && (pY < m_MenuItemPosY[5] + m_MenuItemHeight))
      {
        // Screen rows 5 and 6 select menu indices 6 and 5, because StrMenu stores "7" before "6";
        // the swap keeps each row tied to the label drawn there.
        menu.setSelectItem(6);
        Instance.m_instance.smanager.keyPressed(-6);
      }
      if ((pX > m_MenuItemPosX) && (pX < m_MenuItemPosX + m_Menu.getWidth()) && (pY > m_MenuItemPosY[6]) && (pY < m_MenuItemPosY[6] + m_MenuItemHeight))
      {
        menu.setSelectItem(5);
        Instance.m_instance.smanager.keyPressed(-6);
      }
      break;
    }
  }
  
  static
  {
    // This runs before any constructor, so fillMenu already sees the value for entry 1.
    IntMenu[1] = 2;
  }
}
