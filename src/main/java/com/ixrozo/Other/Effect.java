/*
 * Runs one full-screen transition or scripted overlay at a time: rectangle and line wipes,
 * widescreen bars, blinds, a flash, a pause screen, an alpha tint, or a selectable list. start
 * picks the kind and seeds the shared rangeStart, rangeEnd and extent fields, whose meaning
 * changes with the kind. update advances those fields once per tick and clears running when the
 * effect ends. paint draws from the fields, and once running is false it releases list data,
 * lowers the smanager wait and stop counters that start raised, and resets the type. A paint call
 * is therefore needed after the final update to complete the teardown.
 */
package com.ixrozo.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Manager;

import java.util.Vector;

public class Effect
{
  public static final int NOTHING = -1;
  public static final int RECT_OUT = 0;
  public static final int RECT_IN = 1;
  public static final int LINE_OUT = 2;
  public static final int LINE_IN = 3;
  public static final int SLEEP = 4;
  public static final int WIDESCREEN = 5;
  public static final int JALOUSIE = 6;
  public static final int ALPHADRAW = 7;
  public static final int JALOUSIE1 = 8;
  public static final int FLASHSCREEN = 10;
  /**
   * Sizes minTicks. FLASHSCREEN (10) and LIST (20) fall outside it, so update's tick-based finish
   * skips them and they end themselves.
   */
  public static final int EFFECTNUM = 9;
  public static final int LIST = 20;
  /**
   * List subtypes, read from the second script argument of a LIST effect.
   */
  public static final int LIST_ITEM = 0;
  public static final int LIST_STRING = 1;
  public static final int LIST_TILEITEMNUMBER = 2;
  public static final int LIST_TILESTRING = 3;
  public static final int LIST_ITEMNUMBER = 4;
  public static final int LIST_ITEMPRICE = 5;
  public static final int LIST_FIGHTLIST = -1;
  private int type;
  /**
   * Ticks since start, compared against minTicks[type] before an effect may finish.
   */
  private int count;
  /**
   * Meaning depends on type: rect window centre x, line band top, bar or blind direction flag (1
   * opens), current alpha, flash step, or list mode (0 items, 1 strings).
   */
  private int rangeStart;
  /**
   * Meaning depends on type: rect window centre y, line band bottom, target bar height, blind
   * frame counter, target alpha, or 1 when the list should show all entries.
   */
  private int rangeEnd;
  /**
   * 0 makes the alpha fall toward the target; 1 makes it rise.
   */
  private int fadeIn;
  /**
   * Meaning depends on type: rect window half-size, bar height, blind-finished flag set by paint,
   * or alpha step per tick.
   */
  private int extent;
  private int alphaDone;
  private int[] minTicks;
  private Vector m_vector;
  private Object m_object;
  private Object m_listitemobject;
  /**
   * 255 for any non-list effect, otherwise one of the LIST_ subtypes.
   */
  private int m_ObjectType;
  public boolean running;
  public Manager manager;
  /**
   * Element 0 set to 1 turns off auto counting on the next list. Elements 1 to 5 are handed to
   * CList.paint.
   */
  public static int[] LIST_RECT = { 0, 7, -1, -1, -1, -1 };
  /**
   * One blind slot per 16 pixels of the longer screen side. For example, 320 / 16 + 1 gives 21.
   */
  public int[] m_Jalousie = new int[(Info.SCREEN_WIDTH > Info.SCREEN_HEIGHT ? Info.SCREEN_WIDTH : Info.SCREEN_HEIGHT) / 16 + 1];
  private int jalousieStyle;
  /**
   * Kept between lists. It holds the filtered entries with their original argument positions, so a
   * selection can be mapped back.
   */
  private Vector tmp_str_list = null;
  public int sound_index = -1;
  public int sound_loop = -1;
  /**
   * Styles drawn at random when the script gives no style, or one outside 0..8.
   */
  private byte[] jalousieStyles = { 1, 5 };

  public Effect(Manager manager)
  {
    // minimum number of update ticks for each effect type
    int[] durations = new int[EFFECTNUM];
    durations[RECT_OUT] = 10;
    durations[RECT_IN] = 10;
    // Line wipes move 24 pixels a tick. On a 320-pixel screen this gives 320/24+1 = 14. ALPHADRAW
    // is left at 0 because its own completion check decides when it ends.
    durations[LINE_OUT] = (Info.SCREEN_HEIGHT / 24 + 1);
    durations[LINE_IN] = (Info.SCREEN_HEIGHT / 24 + 1);
    durations[SLEEP] = 50;
    durations[WIDESCREEN] = 1;
    durations[JALOUSIE] = 1;
    durations[JALOUSIE1] = 1;

    this.minTicks = durations;
    this.manager = manager;
    this.count = 0;
    this.extent = 0;
    this.type = NOTHING;
  }

  // 1: fade out finished, 2: fade in finished, 0: still running
  private int isDrawAlpha()
  {
    // With fadeIn 0 the alpha falls, so reaching or passing rangeEnd from above means done. With
    // fadeIn 1 it rises, and reaching rangeEnd from below means done.
    if ((this.rangeEnd >= this.rangeStart) && (this.fadeIn == 0)) {
      return 1;
    }
    if ((this.rangeEnd <= this.rangeStart) && (this.fadeIn == 1)) {
      return 2;
    }
    return 0;
  }

  private void release()
  {
    // Called from paint during teardown, so the next list starts with fresh storage.
    if (this.m_vector != null) {
      this.m_vector.removeAllElements();
    }
    this.m_vector = null;
    this.m_object = null;
  }

  public int getEffectType() {
    return this.type;
  }

  public Object getListObject() {
    return this.m_object;
  }

  public int getObjectType() {
    return this.m_ObjectType;
  }

  public void paint(Graphics graphics)
  {
    if (this.type == NOTHING) {
      return;
    }

    graphics.setColor(0);
    switch (this.type) {
    case RECT_OUT:
    case RECT_IN:
      // With native alpha, the RECT kinds fade by tick count. Otherwise four black rectangles
      // surround a window of half-size extent centred at (rangeStart, rangeEnd): left, right,
      // above and below it.
      if (Tool.m_NokiaAlpha)
      {
        if (this.type == RECT_OUT) {
          ImageTools.alphaRect(graphics, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, this.count);
        }
        else
          ImageTools.alphaRect(graphics, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, this.minTicks[RECT_IN] - this.count);
      }
      else
      {
        graphics.fillRect(0, 0, this.rangeStart - this.extent, Info.SCREEN_HEIGHT);
        graphics.fillRect(this.rangeStart + this.extent, 0, Info.SCREEN_WIDTH - this.rangeStart - this.extent, Info.SCREEN_HEIGHT);
        graphics.fillRect(this.rangeStart - this.extent, 0, this.extent * 2, this.rangeEnd - this.extent);
        graphics.fillRect(this.rangeStart - this.extent, this.rangeEnd + this.extent, this.extent * 2, Info.SCREEN_HEIGHT - this.rangeEnd - this.extent);
      }

      break;
    case LINE_OUT:
    case LINE_IN:
      // LINE_OUT grows the bottom edge, so black spreads down from the top. LINE_IN raises the top
      // edge, so the screen clears from the top.
      graphics.fillRect(0, this.rangeStart, Info.SCREEN_WIDTH, this.rangeEnd - this.rangeStart);
      break;
    case SLEEP:
      graphics.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
      graphics.setColor(0xFFFFFF);
      Tool.drawString(graphics, Tool.m_TextInfo[0], (Info.SCREEN_WIDTH - Tool.getStringWidth(Tool.m_TextInfo[0])) / 2, (Info.SCREEN_HEIGHT - Info.UNICHAR_WIDTH) / 2);
      break;
    case WIDESCREEN:
      graphics.fillRect(0, 0, Info.SCREEN_WIDTH, this.extent);
      graphics.fillRect(0, Info.SCREEN_HEIGHT - this.extent, Info.SCREEN_WIDTH, this.extent);
      break;
    case JALOUSIE:
    case JALOUSIE1:
      // DrawJalousie's true return marks the blinds as complete. update will not end a blind
      // effect until paint has set this flag.
      if (Tool.DrawJalousie(graphics, this.rangeStart == 1, this.rangeEnd, this.m_Jalousie, this.jalousieStyle))
      {
        this.extent = 1;
      }
      break;
    case ALPHADRAW:
      // The overlay is drawn here only while the transition runs. Once update sets m_isAlphaDraw
      // on a completed fade-in, this branch stops drawing.
      if (!Instance.m_instance.mainstage.m_isAlphaDraw) {
        graphics.setColor(Tool.m_alphaRGB[0], Tool.m_alphaRGB[1], Tool.m_alphaRGB[2]);
        ImageTools.alphaRect(graphics, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, this.rangeStart);
      }
      break;
    case FLASHSCREEN:
      // Steps 0 to 3 alternate black and white. Step -1, left by start before the first update,
      // keeps the black set above.
      switch (this.rangeStart) {
      case 0:
        graphics.setColor(0);
        break;
      case 1:
        graphics.setColor(16777215);
        break;
      case 2:
        graphics.setColor(0);
        break;
      case 3:
        graphics.setColor(16777215);
      }

      graphics.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
      graphics.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
      break;
    case LIST:
      // rangeEnd is 1 when start received primary 1.
      if (this.rangeEnd == 1) {
        ((CList)this.m_object).all = true;
      }

      ((CList)this.m_object).paint(Instance.m_instance.mainstage, graphics, LIST_RECT[1], LIST_RECT[2], LIST_RECT[3], LIST_RECT[4], LIST_RECT[5]);
    }

    // Teardown happens here, not in update. This balances the increments made in start and frees
    // the effect for the next start.
    if (!this.running) {
      release();
      Instance.m_instance.smanager.waitcount--;
      Instance.m_instance.smanager.stopcount--;

      this.type = NOTHING;
    }
  }

  public void start(int effectType, int primary, int secondary, String[] args)
  {
    // A second start is ignored while one effect runs.
    if (this.running) {
      return;
    }

    this.running = true;

    Instance.m_instance.smanager.waitcount++;
    Instance.m_instance.smanager.stopcount++;

    this.count = 0;
    // Marks a non-list effect. The LIST branch overwrites it from args[1].
    this.m_ObjectType = 255;
    this.type = effectType;

    switch (effectType)
    {
    case RECT_OUT:
      this.rangeStart = primary;
      this.rangeEnd = secondary;
      // A closing window starts as large as the screen height and shrinks 16 pixels a tick. On a
      // 320-high screen it passes below 16 after 20 ticks.
      this.extent = Info.SCREEN_HEIGHT;
      break;
    case RECT_IN:
      this.rangeStart = primary;
      this.rangeEnd = secondary;
      this.extent = 0;
      break;
    case LINE_OUT:
      this.rangeStart = 0; this.rangeEnd = 0;
      break;
    case LINE_IN:
      this.rangeStart = 0; this.rangeEnd = Info.SCREEN_HEIGHT;
      break;
    case SLEEP:
      this.sound_index = this.manager.m_sound.getSoundId();
      this.sound_loop = -1;
      this.manager.m_sound.play(2, 1);
      break;
    case WIDESCREEN:
      this.rangeStart = primary;

      // Target bar height is a multiple of 24. For a height of 320: 320/24/2-1 = 5, then 5/2 = 2,
      // then 2*24 = 48. For a height of 128 the first value is 1, so it is raised to 2, giving 24.
      this.rangeEnd = (Info.SCREEN_HEIGHT / 24 / 2 - 1);
      if (this.rangeEnd <= 1) this.rangeEnd = 2;
      this.rangeEnd /= 2;
      this.rangeEnd *= 24;
      if (this.rangeStart == 1)
        this.extent = 0;
      else {
        this.extent = this.rangeEnd;
        // When closing, the stage flag is cleared immediately. When opening, it is set only once
        // the bars reach their target.
        Instance.m_instance.mainstage.m_isWideScreen = false;
      }

      break;
    case JALOUSIE:
    case JALOUSIE1:
      this.rangeStart = primary;
      this.rangeEnd = 0; this.extent = 0;
      // The third argument, when present and within 0..8, chooses the blind style.
      if ((args == null) || (args.length < 3)) {
        this.jalousieStyle = this.jalousieStyles[Tool.Rand(this.jalousieStyles.length)];
      }
      else {
        this.jalousieStyle = Tool.parseInt(args[2]);
        if ((this.jalousieStyle < 0) || (this.jalousieStyle >= 9)) {
          this.jalousieStyle = this.jalousieStyles[Tool.Rand(this.jalousieStyles.length)];
        }
      }
      // Opening blinds start every slot at 0. Any other direction starts every slot at 16.
      if (this.rangeStart == 1)
        for (int i = 0; i < this.m_Jalousie.length; i++)
          this.m_Jalousie[i] = 0;
      else {
        for (int i = 0; i < this.m_Jalousie.length; i++) {
          this.m_Jalousie[i] = 16;
        }
      }
      this.manager.m_sound.stopSound();
      break;
    case ALPHADRAW:
      if ((Instance.m_instance.mainstage.m_isAlphaDraw) && (Tool.m_alphaLevel == primary)) return;
      this.extent = secondary;
      this.alphaDone = 0;
      // Going below the saved level fades out from that saved level. Otherwise it fades in from
      // the current level and records the target as the new saved level.
      if (primary < Tool.m_alphaSaveLevel) {
        this.rangeStart = Tool.m_alphaSaveLevel;
        this.rangeEnd = primary;
        this.fadeIn = 0;
      } else {
        this.rangeStart = Tool.m_alphaLevel;
        this.rangeEnd = primary;
        this.fadeIn = 1;
        Tool.m_alphaSaveLevel = primary;
      }

      // Clearing the flag makes paint draw the overlay for the duration of the transition.
      Instance.m_instance.mainstage.m_isAlphaDraw = false;
      break;
    case FLASHSCREEN:
      this.rangeStart = -1;

      break;
    case LIST:
      this.m_object = new CList();
      this.m_vector = new Vector();

      if (this.tmp_str_list == null)
        this.tmp_str_list = new Vector();
      else {
        this.tmp_str_list.removeAllElements();
      }

      int length = args.length;

      for (int i = 0; i < length; i++)
      {
        int open;
        Object item;
        // An entry like "event[12]:Text" is kept as "Text" only if event 12 has been triggered.
        // The id is cut out between the bracket and the character before the colon.
        if ((args[i].indexOf("event[") != -1) && 
          (args[i].indexOf("event[") == 0)) {
          open = args[i].indexOf(":");
          if ((open != -1) && (Resource.getEventTriggered(Tool.parseInt(args[i].substring("event[".length(), open - 1)))))
          {
            item = new ListItem(args[i].substring(open + 1, args[i].length()), i);

            this.tmp_str_list.addElement(item);
          }

        }
        else if ((args[i].indexOf("chr[") != -1) && 
          (args[i].indexOf("chr[") == 0)) {
          open = args[i].indexOf("[");
          int close = args[i].indexOf("]");
          int charIndex = Integer.parseInt(args[i].substring(open + 1, close));
          String name = Instance.m_instance.smanager.char_stack[charIndex];

          item = new ListItem(name, i);
          this.tmp_str_list.addElement(item);
        } else {
          item = new ListItem(args[i], i);

          this.tmp_str_list.addElement(item);
        }

      }

      // Rebuilding args drops the untriggered event entries. The type code and the tile entry are
      // then read from the filtered array.
      if (this.tmp_str_list.size() > 0)
      {
        args = new String[this.tmp_str_list.size()];
        for (int i = 0; i < args.length; i++) {
          Object element = this.tmp_str_list.elementAt(i);
          if ((element instanceof ListItem)) {
            args[i] = ((String)((ListItem)element).obj);
          } else {
            args[i] = ((String)element);
          }
        }
        length = args.length;
      }

      for (int i = 0; i < length; i++) {
        args[i] = Tool.transText(args[i]).toString();
      }

      this.m_ObjectType = Tool.parseInt(args[1]);
      // Item lists take an item id from each argument from index 2 on. The Item objects from
      // Resource are stored as returned.
      if ((this.m_ObjectType == LIST_ITEM) || (this.m_ObjectType == LIST_ITEMPRICE)) {
        this.rangeStart = 0;
        for (int i = 0; i < length - 2; i++)
        {
          Item listItem = Resource.getItem(Tool.parseInt(args[(i + 2)]));
          this.m_vector.addElement(listItem);
        }
      }
      else if ((this.m_ObjectType == LIST_STRING) || (this.m_ObjectType == LIST_TILESTRING))
      {
        this.rangeStart = 1;
        int itemCount = length - 2;
        int offset = 2;
        // Tile modes use args[2] as the tile, so their entries start at index 3.
        if (this.m_ObjectType == LIST_TILESTRING) {
          itemCount--;
          offset = 3;
        }

        for (int i = 0; i < itemCount; i++) {
          this.m_vector.addElement(args[(i + offset)]);
        }
      } else if ((this.m_ObjectType == LIST_TILEITEMNUMBER) || (this.m_ObjectType == LIST_ITEMNUMBER) || (this.m_ObjectType == LIST_FIGHTLIST))
      {
        this.rangeStart = 0;

        int itemCount = 0;
        int offset = 0;
        if (this.m_ObjectType == LIST_ITEMNUMBER) {
          // Entries are id and count pairs. A leftover odd argument is ignored. For example, with
          // a tile and length 7: (7-3)/2 = 2 pairs, at args 3-4 and args 5-6.
          itemCount = (length - 2) / 2;
          offset = 2;
        } else if ((this.m_ObjectType == LIST_TILEITEMNUMBER) || (this.m_ObjectType == LIST_FIGHTLIST)) {
          itemCount = (length - 3) / 2;
          offset = 3;
        }

        // arguments come in (item id, count) pairs
        for (int i = 0; i < itemCount; i++) {
          Item listItem = new Item(Resource.getItem(Tool.parseInt(args[(i * 2 + offset)])));
          // Each entry is a fresh Item so the count can be set without touching the resource. The
          // byte cast wraps counts above 127.
          listItem.count = (byte) Tool.parseInt(args[(i * 2 + 1 + offset)]);
          this.m_vector.addElement(listItem);
        }
      }
      ((CList)this.m_object).setObject(this.m_vector);
      if (this.rangeStart == 1) {
        ((CList)this.m_object).setDrawIcon(false);
      }
      if (this.m_ObjectType != LIST_FIGHTLIST) {
        // result stays -1 until a selection is made.
        Instance.m_instance.smanager.result = -1;
      }

      if ((this.m_ObjectType == LIST_TILEITEMNUMBER) || (this.m_ObjectType == LIST_TILESTRING) || (this.m_ObjectType == LIST_FIGHTLIST)) {
        ((CList)this.m_object).setTileMode(true, args[2]);
      }

      ((CList)this.m_object).setAutoCount(true);
      ((CList)this.m_object).setAnimate(true);
      if (primary == 1) this.rangeEnd = 1; else this.rangeEnd = 0;
      if (LIST_RECT[0] == 1) {
        ((CList)this.m_object).setAutoCount(false);
      }
    }
  }

  public void update()
  {
    if (!this.running) return;

    // Each branch moves the effect one step. Completion is judged further down.
    switch (this.type) {
    case RECT_OUT:
      this.extent -= 16;

      break;
    case RECT_IN:
      this.extent += 16;
      break;
    case LINE_OUT:
      this.rangeEnd += 24;
      break;
    case LINE_IN:
      this.rangeStart += 24;
      break;
    case WIDESCREEN:
      if (this.rangeStart == 1) {
        // Opening adds 4 pixels while the extent is at or below the target. From 0 toward 48 it
        // therefore stops at 52.
        if (this.extent <= this.rangeEnd)
          this.extent += 4;
      }
      else if (this.extent >= 0)
        this.extent -= 4;

      break;
    case JALOUSIE:
    case JALOUSIE1:
      this.rangeEnd += 1;
      break;
    case ALPHADRAW:
      if (this.alphaDone != 1) {
        int drawAlpha = isDrawAlpha();
        if (drawAlpha == 1)
          this.alphaDone = 1;
        else if (drawAlpha == 2) {
          Instance.m_instance.mainstage.m_isAlphaDraw = true;
          this.alphaDone = 1;
        }

        if (this.alphaDone != 1) {
          if (this.fadeIn == 0) {
            this.rangeStart -= this.extent;
            if (this.rangeStart < this.rangeEnd) this.rangeStart = this.rangeEnd;
          } else {
            this.rangeStart += this.extent;
            if (this.rangeStart > this.rangeEnd) this.rangeStart = this.rangeEnd;
          }
        }
      }

      break;
    case FLASHSCREEN:
      this.rangeStart += 1;
      if (this.rangeStart > 3) {
        this.running = false;
      }
      break;
    case LIST:
      // State 2 records a selection, and states 2 and 3 both close the list.
      int listState = ((CList)this.m_object).update();
      if ((listState == 2) && (this.m_ObjectType != LIST_FIGHTLIST))
      {
        if (this.rangeStart == 0) {
          Instance.m_instance.smanager.result = ((Item)this.m_vector.elementAt(((CList)this.m_object).select)).index;
        }
        else if (this.rangeStart == 1) {
          int offset = 2;
          if (this.m_ObjectType == LIST_TILESTRING) offset = 3;
          // tmp_str_list still holds the header entries, so offset is added back. The result is
          // the entry's original argument position minus offset plus 1, so hidden entries keep the
          // numbering stable. For example, with entries x,1,A,event[5]:B,C and event 5
          // untriggered, picking C gives select 1, which maps to element 3 with original index 4,
          // so the result is 4-2+1 = 3.
          this.m_listitemobject = this.tmp_str_list.elementAt(((CList)this.m_object).select + offset);
          if ((this.m_listitemobject instanceof ListItem))
          {
            Instance.m_instance.smanager.result = (((ListItem)this.m_listitemobject).index - offset);
            Instance.m_instance.smanager.result++;
          }
          else {
            Instance.m_instance.smanager.result = (((CList)this.m_object).select + 1);
          }
        }
      }

      if ((listState == 2) || (listState == 3)) {
        this.tmp_str_list.removeAllElements();
        this.running = false;
        return;
      }

      break;
    }

    // Only types below minTicks.length (0 to 8) finish here. They need minTicks[type] ticks, then their
    // own check. Flash and list set running to false themselves. Line wipes on a 320-pixel screen
    // take 320/24+1 = 14 ticks, covering 14*24 = 336 pixels.
    if ((this.type != NOTHING) && (this.type < this.minTicks.length)) {
      if (this.count++ < this.minTicks[this.type]) return;
      switch (this.type) {
      case RECT_OUT:
        // RECT_OUT waits until the window has shrunk below one 16-pixel step.
        if (this.extent >= 16) return;

        break;
      case SLEEP:
        // The sound saved in start is resumed once the pause has shown for its ticks.
        this.manager.m_sound.play(this.sound_index, this.sound_loop);
        break;
      case WIDESCREEN:
        if ((this.extent < this.rangeEnd) && (this.rangeStart == 1)) return;
        if ((this.extent >= this.rangeEnd) && (this.rangeStart == 1)) Instance.m_instance.mainstage.m_isWideScreen = true;
        if ((this.extent > 0) && (this.rangeStart == 0)) return;

        break;
      case JALOUSIE:
      case JALOUSIE1:
        // The blind effect waits for paint to report the blinds done. Only JALOUSIE1 restarts
        // sound afterwards.
        if (this.extent == 0) return;
        if (this.type != JALOUSIE1) break;
        Instance.m_instance.smanager.playSound(-1, -1, true);

        break;
      case ALPHADRAW:
        // Example: saved level 10, target 4, step 2. Over three ticks the alpha goes 10, 8, 6, 4.
        // On the fourth tick the fade is seen as done, the level becomes 4, and since it is
        // nonzero the stage keeps alpha drawing on.
        if (this.alphaDone != 0) {
          Tool.m_alphaLevel = this.rangeEnd;
          if (Tool.m_alphaLevel == 0)
            Instance.m_instance.mainstage.m_isAlphaDraw = false;
          else
            Instance.m_instance.mainstage.m_isAlphaDraw = true;
          break;
        }
        return;
      }
    } else { return; }
    this.running = false;
  }
}
