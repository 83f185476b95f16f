/*
 * Runs a message box that shows a speaker name, an optional head image, text with backslash codes
 * and optional choices separated by '|'. start lays the message out in one of three modes
 * (centered popup, say box or full text) and raises the manager's waitcount and stopcount. On each
 * frame, update reads keys or a timer, and paint draws the current page, revealing one more
 * character per call and wrapping lines. When the last page is dismissed, update writes the chosen
 * option to the manager and lowers the same counters. canControl reports false while a message is
 * showing.
 */
package com.ixrozo.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

public class Text
{

    public boolean canChoose()
    {
        return canChoose;
    }

    public boolean canControl()
    {
        return !running;
    }

    public void paint(Graphics g)
    {
        try{

            int sx;
            int sy;
            int line = 0;
            BaseImage img;
            int ex;
            char unichar;
            if(!running)
                return;
            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
            if(m_isBox && !m_FullText)
                if(center){
                    Tool.drawRect(g, screenx, screeny, width, height, Tool.RectRGB1);
                }
            g.setColor(Tool.COLOR_C);
             // For two-line centered text, start stores the first line's width negated when the
             // second line is at least as wide; the first line then starts centered and the second
             // starts at screenx + 8. Example: a 50 px first line and an 80 px second line give
             // m_subStrWidth = -50, so sx = screenx + (width - 50) / 2.
             sx = m_LineCount > 1 && m_subStrWidth < 0? screenx + (width - -m_subStrWidth) / 2: !center && !m_FullText? screenx + Tool.m_text_rect[0]: center? screenx + 8: screenx + 8;
             sy = !center && !m_FullText? screeny + Tool.m_text_rect[2]: screeny + 8;
            if(sp_id != null)
            {
                img = Resource.getImage(sp_id);
                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                if(img != null)
                {
                    // Tool.m_head_pos uses -1, -2 and -3 as placement codes for each axis; only -2
                    // on the x axis also pushes the text right by the image width plus 1.
                    if(Tool.m_head_pos[0] == -1)
                        head_pos[0] = 3;
                    if(Tool.m_head_pos[1] == -1)
                        head_pos[1] = screeny - img.getHeight();
                    if(Tool.m_head_pos[0] == -2)
                    {
                        head_pos[0] = Tool.m_text_rect[0];
                        head_off = img.getWidth() + 1;
                        sx += head_off;
                    }
                    if(Tool.m_head_pos[1] == -2)
                        head_pos[1] = screeny + (height - img.getHeight()) / 2;
                    if(Tool.m_head_pos[0] == -3)
                        head_pos[0] = 0;
                    if(Tool.m_head_pos[1] == -3)
                        head_pos[1] = screeny - img.getHeight();
                    img.paint(g, head_pos[0] + 120 + 5, head_pos[1]);
                }
            }
            // The speaker name and a full-width colon lead only the first page (start == 0).
            if(start == 0 && name != null && name.length() > 0)
            {
                g.setColor(Tool.COLOR_B);
                Tool.drawString(g, name, sx, sy);
                ex = sx += Tool.getStringWidth(name);
                Tool.drawChar(g, '\uFF1A', ex, sy, true);
                sx += Tool.charWidth('\uFF1A');
                g.setColor(Tool.COLOR_C);
            }
            for(int i = 0; i < end; i++)
            {
                unichar = saying.charAt(i);
                // A backslash takes the next character as a code. Digits pick Tool.DefaultColor,
                // 'b' and 'c' pick the two text colors, 'n' breaks the line, 'd' draws the system
                // icon 13 px wide, and '"' prints a literal quote; any other code character is
                // skipped.
                if(unichar == '\\')
                {
                    char flag = saying.charAt(i + 1);
                    if(flag >= 48 && flag <= 57)
                        g.setColor(Tool.DefaultColor[flag-'0']);
                    else
                    if(flag == 98)
                        g.setColor(Tool.COLOR_B);
                    else
                    if(flag == 99)
                        g.setColor(Tool.COLOR_C);
                    // The line break works by pushing sx one screen width to the right, so the
                    // next visible character fails the width test below and wraps.
                    if(flag == 110 && i >= start)
                    {
                        sx += Framework.SCREEN_WIDTH;
                    } else
                    if(flag == 100 && i >= start)
                    {
                        img = Resource.getImage(Info.SYSICON);
                        img.paint(g,0,sx,sy + Math.abs((Info.CHAR_HEIGHT - 12) / 2));
                        sx += 13;
                        i++;
                        continue;
                    }
                    // When the pair straddles end, end grows by one so that a page boundary never
                    // falls between the backslash and its code.
                    if(i >= end - 1)
                        end++;
                    i++;
                    if(flag != 34)
                        continue;
                    unichar = flag;
                }
                // Only characters from start to start + m_ShowTextCount are drawn, and
                // m_ShowTextCount grows by one per paint, which gives the typewriter reveal;
                // hidden characters also skip the wrap test.
                if(i < start || i > m_ShowTextCount + start)
                    continue;
                int _x = 0;
                if(center)
                    _x = width + screenx + 16;
                else
                if(m_FullText)
                {
                    if(m_fTextMaxWidth > 0)
                        _x = m_fTextMaxWidth;
                    else
                        _x = Tool.m_fTextMaxWidth;
                    if(_x == -1)
                        _x = width - 16 - 5;
                } else
                if(!center)
                    _x = width;
                // The wrap limit is half the box width plus _x. Centered text uses width + screenx
                // + 16, full text uses its own or Tool's maximum width (width - 21 when both are
                // -1), and the say box uses width.
                if(Info.UNICHAR_WIDTH + sx >= (width >> 1) + _x)
                {
                    sy += Info.TEXT_LINE_HEIGHT;
                    // A full page ends the pass: end moves to the first character that did not
                    // fit, and a later key press starts the next page there. Centered text never
                    // splits into pages.
                    if(++line >= curMaxLine && !center)
                    {
                        movie = false;
                        end = i;
                        break;
                    }
                    if(m_LineCount > 1 && m_subStrWidth > 0)
                        sx = screenx + (width - m_subStrWidth) / 2;
                    else
                    if(!center && !m_FullText)
                        sx = screenx + Tool.m_text_rect[0] + head_off;
                    else
                    if(center)
                        sx = screenx + 8;
                    else
                        sx = screenx + 8;
                }
                sx += Tool.drawChar(g, unichar, sx, sy, true);
            }

            m_ShowTextCount++;
            // While movie is true, end is reopened to the whole text so that the next pass can
            // find where the new page stops. Once end already covers the text, movie clears and
            // the page is settled.
            if(movie)
            {
                if(end < saying.length())
                    end = saying.length();
                else
                    movie = false;
            } else
            {
                canChoose = false;
                // Choices and the cursor appear only on a settled page, with the cursor row at
                // select times the font height.
                if(!movie && choice != null)
                {
                    canChoose = true;
                    if(m_isBox && !m_FullText)
                        Tool.drawRect(g, m_Choose_x - 10 - 5, m_Choose_y - 5, m_Choose_w, m_Choose_h, 0xff000000 | Tool.RectRGB1[1]);
                    sx = m_Choose_x + 10;
                    sy = m_Choose_y;
                    g.setColor(0xffffff);
                    for(int i = 0; i < maxchoice; i++)
                    {
                        g.drawString(m_Choose_sb[i].toString(), sx, sy, 18);
                        sy += Manager.deffonth;
                    }

                    g.drawImage(cursor, m_Choose_x - 10, m_Choose_y + select * Manager.deffonth, 18);
                    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void start(String _name, int head_id, String string, String choices, boolean center1, boolean isBox, int delay1)
    {
        // A call made while a message is showing is ignored and not queued.
        if(running)
            return;
        // m_FullTextNotWait must not change while the message runs, because update decrements
        // waitcount under the same test.
        if(!m_FullTextNotWait)
            manager.waitcount++;
        manager.stopcount++;
        // With head_id -1, sp_id stays null, as the constructor and update both leave it, so no
        // head is drawn.
        if(head_id != -1)
        {
            sp_id = "say_head" + head_id;
        }
        m_isBox = isBox;
        name = _name;
        saying = string;
        choice = choices;
        center = center1;
        m_LineCount = 1;
        head_off = 0;
        head_pos[0] = Tool.m_head_pos[0];
        head_pos[1] = Tool.m_head_pos[1];
        int indexof = 0;
        StringBuffer replaceString = Tool.transText(saying);
        // replace each "$$id" marker with a property name (id > 0) or a sprite name (id <= 0); a "$$"
        // without an id is left as it is
        do
        {
            saying = replaceString.toString();
            indexof = saying.indexOf("$$", indexof);
            if(indexof == -1)
                break;
            String mids = Tool.CoverTo(saying, indexof+2);
            if(mids.length()>0){
                replaceString.delete(indexof, indexof+mids.length()+2);
                int ids=Tool.parseInt(mids);
                replaceString.insert(indexof, ids>0?Resource.getProperty(ids).name:Instance.m_instance.mainstage.getSprite(-ids).name);
            } else
                indexof += 2;
        } while(true);
        // Centered text looks only for the first \n code, so it lays out at most two lines.
        // m_subStrWidth keeps the width of the narrower second line, or the negated width of the
        // first line otherwise, for paint's centering.
        if(center)
        {
            int i=0;
            for(i = 0; i < saying.length(); i++)
                if(saying.charAt(i)=='\\' && saying.charAt(i+1)=='n'){
                    m_LineCount++;
                    break;
                }
            if(m_LineCount > 1){
                int i1 = Tool.getStringWidth(saying.substring(i+2,saying.length()));
                m_subStrWidth = Tool.getStringWidth(saying.substring(0,i));
                m_subStrWidth = i1 < m_subStrWidth ? i1 : -m_subStrWidth;
            }else
                m_subStrWidth = Tool.getStringWidth(saying);
        }
        // A delay of 0 means Tool.m_InfoDelay is used.
        use_delay = delay1 == 0 ? Tool.m_InfoDelay : delay1;
        movie = true;
        running = true;
        delay = start = m_ShowTextCount = 0;
        end = saying.length();
        if(center)
        {
            showBoard=false;
            width = Tool.getStringWidth(saying) + 16;
            height = 16 + m_LineCount * Info.TEXT_LINE_HEIGHT;
            screenx = (Info.SCREEN_WIDTH - width) / 2;
            screeny = (Info.SCREEN_HEIGHT - height) / 2;
            end = saying.length();
        } else
        if(!m_FullText)
        {
            width = Resource.getImage(Info.SYSTEXTSAYBOX).getImage().getWidth();
            int gameheight = (Tool.m_text_height-(Tool.m_text_rect[2]+Tool.m_text_rect[3]));
            // Lines per page are the text area height divided by font height + 2, plus one line if
            // the remainder still fits a glyph. With deffonth 12, a 50 px area gives 3 lines
            // (remainder 8) and a 54 px area gives 4 (remainder 12).
            curMaxLine = (byte)(gameheight/(Manager.deffonth+2));
            if(gameheight-(curMaxLine*(Manager.deffonth+2))>=Manager.deffonth)curMaxLine++;
            showBoard = true;
            height = Tool.m_text_height;
            screenx = ((Info.SCREEN_WIDTH - width) >> 1)+5;
            screeny = Info.SCREEN_HEIGHT - height-2;
            // Starting the reveal at -1 makes the first paint show nothing; the next paint begins
            // with character 0.
            m_ShowTextCount = -1;
        } else
        {
            showBoard = false;
            width = Resource.getImage(Info.SYSTEXTSAYBOX).getImage().getWidth()+20;
            height = 150;
            curMaxLine = (byte)(m_fTextMaxLine>0? m_fTextMaxLine:Tool.m_fTextMaxLine);
            screenx = ((Info.SCREEN_WIDTH - width) >> 1)+5;
            screeny = Info.SCREEN_HEIGHT-height;
        }
        if(choice != null)
        {
            m_Choose_sb = new StringBuffer[MAXCHOOSE];
            for(int i = 0; i < MAXCHOOSE; i++)
                m_Choose_sb[i] = new StringBuffer();
            Strlength = 0;
            maxchoice = 1;
            select = 0;
            int l = 0;
            byte t = 0;
            // options are separated by '|'
            for(int j = 0; j < choice.length(); j++)
            {
                if(choice.charAt(j) != '|')
                    m_Choose_sb[t].append(choice.charAt(j));
                else
                    t++;
                // The last character is checked before l counts it, hence l + 1. For "Yes|No", the
                // '|' records 3 and resets l, and the final 'o' tests 2, so Strlength is 3 and
                // maxchoice is 2. The break at the tenth '|' stops before index 10 of m_Choose_sb
                // is written.
                if(j >= choice.length() - 1 && Strlength < l + 1)
                    Strlength = l+1;
                if(choice.charAt(j) != '|')
                {
                    l++;
                } else
                {
                    maxchoice++;
                    if(Strlength < l)
                        Strlength = l;
                    l = 0;
                    if(maxchoice > MAXCHOOSE)
                        break;
                }
            }

            // The choice box is centered on the screen using the fixed font cell size.
            m_Choose_x = Info.SCREEN_WIDTH/2 - (Strlength*Manager.deffontw/2);
            m_Choose_y = Info.SCREEN_HEIGHT/2 - (maxchoice*(Manager.deffonth)/2);
            m_Choose_w = Strlength*Manager.deffontw+10+20;
            m_Choose_h = maxchoice*(Manager.deffonth)+10;
        }
    }

    public void update()
    {
        if(!running)
            return;
        int flag = 0;
        if(!movie)
        {
            if(center)
            {
                // Centered messages close on their own once they have been settled for more than
                // use_delay updates; with use_delay 30, the 31st update closes the message.
                if(++delay > use_delay)
                    flag = 1;
            } else
            {
                // A press of key 4 or 5 first reveals the rest of the page. The next press
                // advances start to the next page or, after the last page, closes the message.
                if(Input.pressed(4, false) || Input.pressed(5, false))
                {
                    movie = true;
                    if(m_ShowTextCount < end-start)
                        m_ShowTextCount = end;
                    else
                    {
                        start = end;
                        m_ShowTextCount=0;
                        if(end >= saying.length())
                            flag = 1;
                    }
                }
                if(choice != null)
                {
                    // Keys 0 and 2 move the selection up and down, wrapping around at either end.
                    if(Input.pressed(0, true) && --select < 0)
                        select = maxchoice - 1;
                    if(Input.pressed(2, true) && ++select >= maxchoice)
                        select = 0;
                }
                // Input is cleared on every update in this mode, so a press never carries over to
                // the next frame.
                Input.clear();
            }
            if(flag != 0)
            {
                if(choice != null)
                {
                    manager.select = select;
                    manager.result = select;
                    m_Choose_sb=null;
                }
                running = false;
                sp_id = null;
                if(!m_FullTextNotWait)
                    manager.waitcount--;
                manager.stopcount--;
            }
        } else
        {
            // The timer restarts while a page is still being laid out.
            delay = 0;
        }

    }

    /**
     * The -1 defaults for m_fTextMaxLine and m_fTextMaxWidth make start and paint fall back to
     * Tool's values.
     */
    public Text(SManager m)
    {
        show_word_count = 0;
        sp_id = null;
        head_off = 0;
        head_pos = new int[2];
        m_LineCount = 1;
        m_subStrWidth = 0;
        m_fTextMaxLine = -1;
        m_fTextPosX = -1;
        m_fTextPosY = -1;
        m_fTextMaxWidth = -1;
        m_Choose_w = 0;
        m_Choose_h = 0;
        m_Choose_x = 0;
        m_Choose_y = 0;
        m_Choose_sb = null;
        canChoose = false;
        try
        {
            m_ShowTextCount = 0;
            manager = m;
            m_FullText = false;
            m_FullTextNotWait = false;
            curMaxLine = 0;
            use_delay = Tool.m_InfoDelay;
            showBoard=false;
            if(cursor == null)
                cursor = Image.createImage("/system/9.png");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public StringBuffer m_Choose_sb[];
    private boolean center;
    /**
     * True while the end of the current page still has to be found by the next paint.
     */
    private boolean movie;
    private boolean running;
    public boolean m_FullText;
    public boolean m_FullTextNotWait;
    private String name;
    private String saying;
    private String choice;
    public int screenx;
    public int screeny;
    /**
     * start and end bound the current page as indices into saying; m_ShowTextCount is how far into
     * that page the reveal has reached.
     */
    private int start;
    private int end;
    private int select;
    private int delay;
    private int width;
    private int height;
    private int maxchoice;
    private boolean m_isBox;
    private int Strlength;
    private Image cursor;
    private int show_word_count;
    private String sp_id;
    private int head_off;
    private int head_pos[];
    private byte m_LineCount;
    private int m_subStrWidth;
    public int m_fTextMaxLine;
    public int m_fTextPosX;
    public int m_fTextPosY;
    public int m_fTextMaxWidth;
    private boolean canChoose;
    private byte curMaxLine;
    public int m_Choose_w;
    public int m_Choose_h;
    public int m_Choose_x;
    public int m_Choose_y;
    private int m_ShowTextCount;
    public SManager manager;
    private static final int SHOW_WORD_PERFRAME = 2;
    private static final int MAXCHOOSE = 10;
    private int use_delay;
    public boolean showBoard;

}
