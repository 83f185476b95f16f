/*
 * Moves one snow particle. Init places it at the top or left edge per CExtern.TITLE_MODEPARM, with
 * a random speed and image frame. Process drifts it diagonally each frame, and once it leaves the
 * screen it waits delay frames before Init respawns it. paint draws frame type of the shared
 * image.
 */
package com.ixrozo.Other;

import com.game.Engine.Graphics;

public class CSnowPoint
{

	BaseImage im;
	int x;
	int y;
	int type;				//形象索引
	int rand;
	int move;  				//方向，0 向左下　1　向右下
	int delay;				//延时处理的控制值
	int speedX; 				//横向移动的速度值
	int speedY;  			//纵向移动的速度值
	boolean visible;		//表示是否可见
	int type_num;           //可用的素材索引数

	public CSnowPoint(BaseImage img)
	{
		im = img;
	}

	public void Init(int typeCount)
	{

		switch (CExtern.TITLE_MODEPARM)
		{
		case 0: 		//上面开始
			move = 0;
			// x reaches up to twice the screen width, so flakes drifting left also enter from
			// beyond the right edge.
			x = Tool.getRandom(Info.SCREEN_WIDTH * 2) + 10;
			y = 0;
			break;
		case 1:  		//左边开始
			move = 1;			//从左向右移动
			x = 0;
			y = Tool.getRandom(Info.SCREEN_HEIGHT);
			break;
		}

		visible = true; 		//显示
		delay = 50 + Tool.getRandom(80);//延迟的持续
		type_num = typeCount;

		speedX = 2 + Tool.getRandom(5);
		speedY = 2 + Tool.getRandom(5);

		type = Tool.getRandom(type_num);
	}

	public void Process()
	{
		if (move == 0)
		{
			//从右边飘动到左下角
			x -= speedX;
			y += speedY;

			if (x < -im.getWidth() || y > Info.SCREEN_HEIGHT)
			{
				delay--;
				if (delay <= 0)
				{
					Init(type_num);
				}
			}
		}
		else
		{
			//从左边飘动到右下角
			x += speedX;
			y += speedY;

			if (x > Info.SCREEN_WIDTH || y > Info.SCREEN_HEIGHT)
			{
				delay--;
				if (delay <= 0)
				{
					Init(type_num);
				}
			}
		}
	}
	public void paint(Graphics g)
	{
		if (visible)
		{
			im.paint(g, type, x, y);
		}
	}
}
