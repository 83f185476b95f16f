/*
 * Shows a loading screen. While SManager.m_readIni is set, Process keeps the loading indicator on.
 * Once it clears, ReadTXT fills Tool.m_MappingTable from a resource and the active UI switches to
 * the flash screen.
 */
package com.ixrozo.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;

public class CWelcome extends Framework
{
	@Override
	public void CreateResource()
	{

	}

	@Override
	public void Process()
	{
		if (SManager.m_readIni)
			m_Manager.showLoading(true);
		else
		{
			ReadTXT("/aaa.bin");
			m_Manager.showLoading(false);
			m_Manager
					.changeActiveUI(Instance.m_instance.flashui);
		}
	}

	public void ReadTXT(String filename)
	{
		try
		{
			int linenum = 0;
			int curcol = 0, retlinenum = 0;
			java.io.InputStream is = Manager.getResourceAsStream(filename);
			byte[] mapbuf = new byte[2048];
			try
			{
				is.read(mapbuf);
				is.close();

				StringBuffer stringBuf = new StringBuffer();

				// The first pass counts CRLF pairs, so the table gets one row per line break plus
				// one, each with 30 cells. A zero byte or the end of the 2048-byte buffer ends the
				// data.
				for (int i = 0; i < mapbuf.length && mapbuf[i] != 0; i++)
				{
					if (mapbuf[i] == '\r' && mapbuf[i + 1] == '\n')
					{
						retlinenum++;
						i++;
					}
				}
				Tool.m_MappingTable = new String[retlinenum + 1][30];

				for (int i = 0; i < mapbuf.length && mapbuf[i] != 0; i++)
				{
					if (mapbuf[i] == '\r' && mapbuf[i + 1] == '\n')
					{
						linenum++;
						i++;
						curcol = 0;
					}
					else if (mapbuf[i] == ' ')
					{
						// Each space closes a cell. Bytes are widened one at a time to char, so
						// only single-byte text comes through as written.
						Tool.m_MappingTable[linenum][curcol++] = stringBuf
								.toString();

						stringBuf.delete(0, stringBuf.length());
					}
					else
					{
						stringBuf.append((char) mapbuf[i]);
					}
				}
				return;
			}
			catch (Exception ex)
			{
				System.err.println("readUTF Error:" + ex.toString());
			}
			finally
			{
				is.close();
			}
		}
		catch (Exception e)
		{
			System.err.println("help:" + e.toString());
		}
	}

	@Override
	public void ReleaseResource()
	{

	}

	@Override
	public void keyPressed(int keyCode)
	{

	}

	@Override
	public void paint(Graphics g)
	{
		g.setColor(0);
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(255, 255, 255);
		g.drawString("资源加载中.......", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2,
				17);
	}
}
