/*
 * Represents one map character whose pixel position is tile coordinates times Info.TILED_SIZE. It
 * is drawn by an Animation loaded from an .sp2 file, and on each update its Control acts before
 * the animation advances. Occupancy lives in a shared byte map, where the sprite's cell (cx, cy)
 * carries index + Info.MAP_BLOCK_BASE while the sprite blocks it. The animation must exist before
 * setState, setTurn or setPlace is called. The control must be set before setMap or setPlace,
 * because both call control.initializeMap(this).
 */
package com.ixrozo.Other;

import com.game.Engine.Graphics;

public class Sprite
{

    public void Release()
    {
        if (animation != null)
        {
            animation.Release();
            animation = null;
        }
    }

    public void backward()
    {
        backward = true;
    }

    public Control getControl()
    {
        return control;
    }

    public byte getState()
    {
        return state;
    }

    public byte getTurn()
    {
        return turn;
    }

    public void paint(Graphics g, int x, int y)
    {
        if (visible && animation != null)
            animation.DrawAnimation(g, offsetx + x, offsety + y);
    }

    /**
     * Removes this sprite's mark from its cell. It is skipped while the sprite is free, because
     * setBlockFree already subtracted the mark then. The byte cast makes the cell value wrap
     * instead of overflowing.
     */
    public void restoreMap()
    {
        if (!free)
            mapblock[cy * mapwidth + cx] -= (byte)(index + Info.MAP_BLOCK_BASE);
    }

    public void setAnimation(int _state)
    {
        lt = -1;
        tt = -1;
        setState((byte)_state);
        setTurn((byte)0);
    }

    /**
     * Carries the old animation's current state and direction over to the reloaded one, so
     * changing the file keeps the pose; on the first load both start at 0.
     */
    public void setAnimationFile(String newname)
    {
        byte nstate = 0;
        byte nturn = 0;
        if (animation != null)
        {
            nstate = animation.m_CurState;
            nturn = animation.m_Curturn;
            animation.Release();
            animation = null;
        }
        m_AniName=newname;
        animation = new Animation("/ani/" + m_AniName + ".sp2", "/ani/" + Tool.GetMappingSp2ToPng(m_AniName), true);
        animation.SetState(nstate);
        animation.SetDirection(nturn);
    }

    /**
     * Acts only on a real change, so the mark is subtracted once when the sprite goes free and
     * added back once when it blocks again; it is never counted twice.
     */
    public void setBlockFree(boolean flag)
    {
        System.out.println(index + "  " + flag);
        if (free != flag)
        {
            free = flag;
            if (flag)
                mapblock[cy * mapwidth + cx] -= (byte)(index + Info.MAP_BLOCK_BASE);
            else
                mapblock[cy * mapwidth + cx] += (byte)(index + Info.MAP_BLOCK_BASE);
        }
    }

    /**
     * Derives the tile origin from the pixel offsets by integer division: offsetx = 3 *
     * Info.TILED_SIZE gives bx = 3.
     */
    public void setControl(Control control1)
    {
        control = control1;
        bx = (short)(offsetx / Info.TILED_SIZE);
        by = (short)(offsety / Info.TILED_SIZE);
        cstep = 0;
    }

    public void setMap(int i, int j, short oldx, short oldy, byte map[])
    {
        setMap(i, j, map);
        llx = oldx;
        lly = oldy;
    }

    /**
     * Keeps the caller's row-major array by reference, so cell (x, y) is mapblock[y * mapwidth +
     * x] and writes here change the caller's array.
     */
    public void setMap(int i, int j, byte map[])
    {
        mapwidth = i;
        mapheight = j;
        mapblock = map;
        control.initializeMap(this);
    }

    /**
     * restoreMap runs first so the mark leaves the old cell while cx and cy still name it. turn is
     * assigned directly, bypassing setTurn's equality check, and lturn ends up holding the
     * previous turn.
     */
    public void setPlace(int x, int y, byte turn)
    {
        restoreMap();
        offsetx = x * Info.TILED_SIZE;
        offsety = y * Info.TILED_SIZE;
        control.initializeMap(this);
        lturn = cturn;
        cturn = turn;
        animation.SetDirection(turn);
        lturn = this.turn;
        this.turn = turn;
    }

    public void setSerial(Queue q)
    {
        serial = q;
        over = false;
        move = false;
        count = 0;
    }

    public void setSpeed(byte a)
    {
        aspeed = a;
    }

    /**
     * Forwards to the animation only when the state changes. In the constructor, a start state of
     * 0 matches the field's default, so the animation stays at the 0 set by setAnimationFile.
     */
    public void setState(byte s)
    {
        if (s != state)
        {
            state = s;
            animation.SetState(s);
        }
    }

    public void setTurn(byte t)
    {
        if (t != turn)
        {
            animation.SetDirection(t);
            lturn = turn;
            turn = t;
        }
    }

    /**
     * tt keeps the trigger id and lt keeps the facing at trigger time; setAnimation resets both to
     * -1.
     */
    public void trigger(int i)
    {
        trigger = true;
        tt = (byte)i;
        lt = cturn;
    }

    /**
     * Clearing cancontrol pauses the control while the animation keeps playing.
     */
    public void update()
    {
        if (cancontrol && control != null)
            control.update(this);
        if (animation != null)
            animation.Update();
    }

    /**
     * One try covers everything, so a missing animation file or a speed index outside
     * Info.SPEED_MOVE or Info.SPEED_ANI is printed and leaves the sprite partly set up. The
     * offsets are assigned before setControl reads them to compute bx and by.
     */
    public Sprite(int _index, String _name, int _x, int _y, byte _turn, byte _state, byte _speed, byte _aspeed, String _sprite, String _imagename, 
            Control _control, Queue _q, byte _range, Object _action[],int spritewidth,int spriteheight)
    {
        try
        {
            visible = true;
            sfree = false;
            auto = true;
            cancontrol = true;
            astep = 1;
            isStill = 0;
            oldStill = -1;
            uface = -1;
            uface_frame = -1;
            ani_off = 0;
            hashcode = new HashCode();
            follow = false;
            index = _index;
            name = _name;
            offsetx = _x * Info.TILED_SIZE;
            offsety = _y * Info.TILED_SIZE;
            cturn = _turn;
            lturn = cturn;
            oldStill = -1;
            cspeed = Info.SPEED_MOVE[_speed];
            aspeed = Info.SPEED_ANI[_aspeed];
            isStill = 1;
            setAnimationFile(_sprite);
            setTurn(_turn);
            setState(_state);
            imagename = _imagename;
            this.spriteheight = spriteheight;
            this.spritewidth = spritewidth;
            setControl(_control);
            setSerial(_q);
            range = _range;
            action = _action;
            control = _control;
            uface = -1;
            frameend = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean visible;
    public int index;
    public String name;
    public int offsetx;
    public int offsety;
    public int spritewidth;
    public int spriteheight;
    public byte cturn;
    public byte lturn;
    public byte cstep;
    public short cx;
    public short cy;
    public short bx;
    public short by;
    public short nx;
    public short ny;
    public short lx;
    public short ly;
    public short tx;
    public short ty;
    public short llx;
    public short lly;
    public byte lt;
    public byte tt;
    public short count;
    private byte state;
    private byte turn;
    public boolean over;
    public boolean move;
    public boolean follow;
    public boolean still;
    public boolean trigger;
    /**
     * True while the sprite's mark is out of its cell.
     */
    public boolean free;
    public boolean sfree;
    public boolean auto;
    public boolean backward;
    public short value;
    public boolean sign;
    public Animation animation;
    public byte fcount;
    public byte cspeed;
    public byte aspeed;
    public String imagename;
    public byte frame;
    public byte range;
    public Object action[];
    public Queue serial;
    public int mapwidth;
    public int mapheight;
    public byte mapblock[];
    private Control control;
    public boolean cancontrol;
    public byte astep;
    public byte isStill;
    public byte oldStill;
    public byte uface;
    public byte uface_frame;
    public byte ani_off;
    HashCode hashcode;
    public boolean frameend;
    public String m_AniName;
}
