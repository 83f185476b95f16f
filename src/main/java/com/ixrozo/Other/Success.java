/*
 * Loads an achievement table from /suc.bin and tracks progress and completion for each entry.
 * Checking walks one style list of achievement indices and passes each unfinished entry to
 * setSuccess. setSuccess keeps the best progress value and, on completion, pays the rewards into
 * the shared smanager and queues info messages. The static flags are visible to other classes:
 * isalready reports a full load and isSuccess reports a completion.
 */
package com.ixrozo.Other;

import com.game.Engine.Manager;

import java.io.DataInputStream;

public class Success
{

    public Success()
    {
        isalready = false;
        try
        {
            DataInputStream in = new DataInputStream(Manager.getResourceAsStream("/suc.bin"));
            // The entry count is a signed byte, so the file can describe at most 127 achievements;
            // a larger count reads as negative and the array allocation fails into the catch.
            byte i = in.readByte();
            name = new String[i];
            status = new byte[i];
            num = new int[i];
            maxnum = new int[i];
            gainitem = new short[i];
            gainitemnum = new byte[i];
            gainsuccess = new short[i];
            gainmoney = new short[i];
            gaininfo = new String[i];
            info = new String[i];
            type = new byte[5][];
            style = new byte[2][];
            // Each record holds a UTF name, an int target, a short item id, a byte item count, a
            // short gainsuccess, a short money amount, then two UTF texts; progress fields start
            // at 0 and are not read from the file.
            for (int j = 0; j < i; j++)
            {
                name[j] = in.readUTF();
                status[j] = 0;
                num[j] = 0;
                maxnum[j] = in.readInt();
                gainitem[j] = in.readShort();
                gainitemnum[j] = in.readByte();
                gainsuccess[j] = in.readShort();
                gainmoney[j] = in.readShort();
                gaininfo[j] = in.readUTF();
                info[j] = in.readUTF();
            }

            // After the records come five type lists and then two style lists, each a length byte
            // followed by that many achievement indices.
            for (byte t = 0; t < 5; t++)
            {
                byte l = in.readByte();
                type[t] = new byte[l];
                for (int k = 0; k < l; k++)
                    type[t][k] = in.readByte();

            }

            for (byte s = 0; s < 2; s++)
            {
                byte l = in.readByte();
                style[s] = new byte[l];
                for (int k = 0; k < l; k++)
                {
                    style[s][k] = in.readByte();
                    System.out.println((new StringBuilder()).append("style[").append(s).append("][").append(k).append("]=").append(style[s][k]).toString());
                }

            }

            in.close();
            // Reached only when every read succeeded, so a short or broken file leaves isalready
            // false.
            isalready = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        isSuccess = false;
        isgain = false;
    }

    /**
     * An entry completes when value reaches its maxnum. With maxnum 10, a value of 7 records
     * progress 7, and a later value of 12 completes it. isgain is cleared after the loop, so it
     * reads false once Checking returns.
     */
    public void Checking(int t, int value)
    {
        for (int i = 0; i < style[t].length; i++)
            if (status[style[t][i]] == 0)
                setSuccess(style[t][i], (byte) ((value >= maxnum[style[t][i]]) ? 1 : 0), value);

        isgain = false;
    }

    /**
     * Clears progress only; rewards already paid stay paid.
     */
    public void reset()
    {
        for (byte i = 0; i < status.length; i++)
        {
            status[i] = 0;
            num[i] = 0;
        }

    }

    public void setSuccess(int i, int flag, int _num)
    {
        // A completed entry (status 1) ignores all further calls.
        if (status[i] != 1)
        {
            status[i] = (byte)flag;
            if (num[i] < _num)
                num[i] = _num;
            if (status[i] == 1)
            {
                isSuccess = true;
                isgain = true;
                Instance.m_instance.smanager.successnum += gainsuccess[i];
                Instance.m_instance.smanager.money += gainmoney[i];
                // Money is capped at Info.MAX_GOLD after the reward is added.
                if (Instance.m_instance.smanager.money > Info.MAX_GOLD)
                    Instance.m_instance.smanager.money = Info.MAX_GOLD;
                if (gainitemnum[i] > 0)
                    Resource.setGoods(gainitem[i], gainitemnum[i]);
                // On completion, progress is pinned to maxnum, so the 12 from the example in
                // Checking is stored as 10.
                num[i] = maxnum[i];
                if (gainmoney[i] > 0)
                    Instance.m_instance.smanager.appendCommand(new String[] {
                        "info", (new StringBuilder()).append("\u83B7\u5F97").append(gainmoney[i]).append("\u4E24").toString()
                    }, true);
                if (gainitemnum[i] > 0)
                    Instance.m_instance.smanager.appendCommand(new String[] {
                        "info", (new StringBuilder()).append("\u83B7\u5F97").append(gainitemnum[i]).append("\u4E2A").append(Resource.getItem(gainitem[i]).name).toString()
                    }, true);
                Instance.m_instance.smanager.appendCommand(new String[] {
                    "info", (new StringBuilder()).append("\u83B7\u5F97\u58F0\u671B").append(gainsuccess[i]).toString()
                }, true);
                Instance.m_instance.smanager.appendCommand(new String[] {
                    "info", (new StringBuilder()).append("\u83B7\u5F97\u6210\u5C31:").append(name[i]).toString()
                }, true);
            }
        }
    }

    public Manager m_Manager;
    public String name[];
    public byte status[];
    public int num[];
    public int maxnum[];
    public short gainitem[];
    public byte gainitemnum[];
    public short gainsuccess[];
    public short gainmoney[];
    public String gaininfo[];
    public String info[];
    public byte type[][];
    public byte style[][];
    public static boolean isSuccess = false;
    public static boolean isgain = false;
    public static boolean isalready = false;

}
