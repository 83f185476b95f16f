/*
 * Wraps one image and cuts it into equal blocks, each drawn on its own through a clip. A count of
 * 0 or 1 keeps the whole image, a positive count cuts columns and a negative count cuts rows; the
 * three-argument constructor takes an explicit block size instead. makePosition records each
 * block's corner. The indexed paint methods shift the whole image so the chosen block lands at the
 * target, then restore a full-screen clip.
 */
package com.ixrozo.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

public class BaseImage {
	private short				blockwidth;
	private short				blockheight;
	private short[]				posx;
	private short[]				posy;
	public int					hcount;
	public int					wcount;
	private Image				image;
	private boolean				tiled;

	/**
	 * 图片切分
	 * image : 图片对象
	 * count : 图片按固定格式平铺数量
	 */
	public BaseImage(Image image,int count){
		this.image = image;
		Split(image, count);
	}

	/**
	 * 图片切分
	 * path : 图片路径
	 * count : 图片按固定格式平铺数量
	 */
	public BaseImage(String path,int count){
        image = createStreamImage(path);
        Split(image, count);
    }

	/**
	 * 图片按指定块大小切分
	 * path : 图片路径
	 * width,height : 块的宽，高
	 */
	public BaseImage(String path,int width,int height){
		// An explicit size marks the image as tiled even if one block covers it, so getWidth and
		// getHeight report the block size.
		tiled = true;
		blockwidth = (short)width;
		blockheight = (short)height;
		image = createStreamImage(path);
		makePosition();
	}

	public BaseImage(String path){
        if(path!=null){
            image = createStreamImage(path);
        }
    }

	public Image createStreamImage(String resourcePath){
		return Image.createImage(resourcePath);
	}

	private void Split(Image image,int count){
		try{
			if(count==1||count==0){
				blockwidth = (short)image.getWidth();
				blockheight = (short)image.getHeight();
				tiled = false;
			}	else{
				tiled = true;
				if(count>0){
					// Example: count 4 on a 120-pixel-wide image gives 30-pixel columns; count -3
					// on a 90-pixel-tall image gives 30-pixel rows.
					blockwidth = (short)(image.getWidth()/count);
					blockheight = (short)image.getHeight();
				}
				else{
					blockwidth = (short)image.getWidth();
					blockheight = (short)(image.getHeight()/-count);
				}
			}
			makePosition();
		}catch (Exception e) {
			Tool.Error("new BaseImage:"+e);
		}

		}
	private void makePosition(){
		try
        {
		// Integer division drops any leftover strip. Blocks are numbered left to right, then top
		// to bottom, so in a 3-wide grid id 4 sits at column 1, row 1.
		wcount = image.getWidth()/blockwidth;
		hcount = image.getHeight()/blockheight;
		posx = new short[wcount*hcount];
		posy = new short[wcount*hcount];
		int id = 0;
		for(int y=0;y<hcount;y++)
            for(int x=0;x<wcount;x++){
            	posx[id] = (short)(blockwidth*x);
		      	posy[id] = (short)(blockheight*y);
		      	id = id + 1;
		      	}
        }catch(Exception e){
        	Tool.Error("makePosition:"+e);

        	}
		}
	public int getHeight(){
		return tiled?blockheight:image.getHeight();
		}

	public Image getImage(){
		return image;
		}

	public int getWidth(){
		if(tiled)
			return blockwidth;
		else
			return image.getWidth();
		}

	public void paint(Graphics graphics,int x,int y){
		graphics.setClip( 0, 0, Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT);
		graphics.drawImage(image, x, y ,18);
    }
	// blockwidth,blockheight : 固定宽，高
    public void paint(Graphics graphics,int id,int x,int y){
		int _x1,_y1,_w1,_h1;
		_x1=x;
		_y1=y;
		_w1=blockwidth;
		_h1=blockheight;
		// A block starting left of or above the screen has its clip start moved to 0 and shrunk by
		// the overhang; for example, x = -5 makes the clip 5 pixels narrower.
		if(x<0){_x1=0;_w1=blockwidth+x;}
		if(y<0){_y1=0;_h1=blockheight+y;}
		graphics.setClip( _x1, _y1, _w1, _h1);
        if(image != null) graphics.drawImage(image, x-posx[id], y-posy[id], 18);
		graphics.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
    }
	// blockwidth,blockheight : 指定宽，高

    public void paint(Graphics graphics,int id,int x,int y,int w,int h){
		int _x1,_y1,_w1,_h1;
		_x1=x;
		_y1=y;
		_w1=w;
		_h1=h;
		// A negative w or h means the full block, and larger values are cut down to the block.
		if(w<0)_w1=blockwidth;
		if(h<0)_h1=blockheight;

		if(w>blockwidth)_w1=blockwidth;
		if(h>blockheight)_h1=blockheight;

		if(x<0)
		{
			_x1=0;
			_w1=_w1+x;
		}
		if(y<0)
		{
			_y1=0;
			_h1=_h1+y;
		}

		graphics.setClip( _x1, _y1, _w1, _h1);
        if(image != null)graphics.drawImage(image, x-posx[id], y-posy[id], 18);
        graphics.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
    }
}
