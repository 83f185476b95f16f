/*
 * Plays an animation described by a text file of whitespace-separated integers, then hands control
 * to another UI. CreateResource resets all state and calls loading, which reads a header (frame
 * count, ticks per frame, frames to hold at the end, layer count). It then reads, for each layer,
 * a list of units, each kept in Flash as an int array, and it keeps a copy of the starting values
 * in replayFlashUnit for units that repeat. Process advances the frame every pretick+1 calls,
 * switches units on and off and steps their position, rotation, size, colour, view and alpha;
 * paint draws the active ones as filled rectangles or as clipped, tiled, faded images. Any
 * exception while loading sets skip, which ends the play on the next Process.
 */
package com.ixrozo.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class CFlashUI extends Framework{
	/**
	 * Most bytes readOneNum reads for one number.
	 */
	private static final int dataByteCount=100;
	private  String res_path;
	
	/**
	 * Values of slot 0 that mark a filled rectangle (-1) or a circle (-2) instead of an image
	 * number; circles are never drawn.
	 */
	private static final short COMPONENT_CIRCLE=-2;
	private static final short COMPONENT_RECT=-1;
	
	//直线帧动画单元参数
	private static final short IMAGENUM=0;
	private static final short FRAMEFROM=1;
	private static final short FRAMEOFF=2;
	private static final short REPLAYNUM=3;
	private static final short REPLAYAFTER=4;
	private static final short X=5;
	private static final short Y=6;
	private static final short OFF_X=7;
	private static final short OFF_Y=8;
	private static final short ORIGIN_X=9;
	private static final short ORIGIN_Y=10;
	private static final short ROT=11;
	private static final short RECT_WIDTH=12;
	private static final short RECT_HEIGHT=13;
	private static final short CLIP_X=12;
	private static final short CLIP_Y=13;
	private static final short CLIP_W=14;
	private static final short CLIP_H=15;
	private static final short SCREENVIEW_X=16;
	private static final short SCREENVIEW_Y=17;
	private static final short SCREENVIEW_W=18;
	private static final short SCREENVIEW_H=19;
	private static final short OFF_RED=19;
	private static final short OFF_GREEN=20;
	private static final short OFF_BLUE=21;
	private static final short SCREENVIEW_OFF_X=20;
	private static final short GREEN=17;
	private static final short BLUE=18;
	private static final short RED=16;
	private static final short SCREENVIEW_OFF_Y=21;
	private static final short SCREENVIEW_OFF_W=22;
	private static final short SCREENVIEW_OFF_H=23;
	private static final short COPYROW_NUM=24;
	private static final short COPYCOL_NUM=25;
	/**
	 * Slot counts per unit type. A unit array has one more slot, at this index, holding the on/off
	 * flag, which the file never sets, so it starts at 0.
	 */
	private static final short RECT_PARANUM=22;
	private static final short IMAGE_PARANUM=30;
	private static final short COPY_OFF_X=26;
	private static final short COPY_OFF_Y=27;
	private static final short ALPHA=28;
	private static final short OFF_ALPHA=29;
	/**
	 * Alternating Integer image number and its loaded Image.
	 */
	private Vector flashImage;
	/**
	 * Extra Process calls between two frame advances.
	 */
	private int pretick;
	/**
	 * Frames held after the last one before leaving.
	 */
	private int flashStay;
	private int[] thisFloorFlashNum;

	private int[] tmp;
	private int frameParaNum=0;
	private short activeFlagSlot;
	/**
	 * One int array per unit in file order; the index here is what the replay copies refer to.
	 */
	private Vector Flash;
	private int FlashUnitCount;
	/**
	 * Starts at -1 so the first advance shows frame 0.
	 */
	int frame=-1;
	private int totalFrameNum;
	private int floorNum;
	private int currentTick=0;
	/**
	 * Starting values of units whose REPLAYNUM is nonzero: slot 0 is the unit's index in Flash,
	 * and slots 1 and on hold its array shifted by one.
	 */
	private Vector replayFlashUnit;
	private int replayFlashUnitCount=0;
	private int[] tmpReplayFlashUnit;
	private boolean imageHasCreated;
	/**
	 * Set when loading fails; paint then draws nothing, and Process leaves at once.
	 */
	private boolean skip;

	//图片旋转
	private int[] tabCos;
	private int[] tabSin;
	private int angleIndex;
	private int temp_x=0;
	private int temp_y=0;

	
	private Image TransferImage(Image dest,int angle)
	{		
        int yw=dest.getWidth();
        int yh=dest.getHeight();
        int[] yRGB=new int[yw*yh];
        int[] tempyrgb=new int[yw*yh];
        dest.getRGB(yRGB, 0, yw, 0, 0, yw, yh);
        int tempXradius=yw/2;
        int tempYradius=yh/2;
        
        // Builds the result by sampling each target pixel from the source with the opposite angle,
        // snapped to 30 degrees. angle should lie in 0..360; for example, 90 gives index 9.
        int jh=(360-angle)%360/30;
        
        for(int j=0;j<yh;j++)
        {
            for(int i=0;i<yw;i++)
            {
                //计算此像素旋转之前坐标
                int x = ((i-tempXradius)*tabCos[jh]>>12)-((j-tempYradius)*tabSin[jh]>>12)+tempXradius;
                int y = ((i-tempXradius)*tabSin[jh]>>12)+((j-tempYradius)*tabCos[jh]>>12)+tempYradius;
                // Target pixels whose source lies outside the image become opaque black rather
                // than transparent.
                if(x>=0&&x<yw&&y>=0&&y<yh)tempyrgb[j*yw+i]=yRGB[y*yw+x];
                else tempyrgb[j*yw+i]=0xff000000;
            }
        }
        return Image.createRGBImage(tempyrgb, yw, yh,true);
	}
	//图片渐变
	private Image alpha(Image img,int alpha)
	{
		int[] tempImgRGB=new int[img.getWidth()*img.getHeight()];
		int tempImgRGBw=img.getWidth();
		int tempImgRGBh=img.getHeight();
		img.getRGB(tempImgRGB, 0, tempImgRGBw, 0, 0, tempImgRGBw,tempImgRGBh);
		for(int i=0;i<tempImgRGBw*tempImgRGBh;i++)
		{
			// Only pixels with a nonzero colour get the new alpha, and black pixels keep theirs,
			// so transparent black stays transparent. paint passes ALPHA-1, which lies in 0..255.
			if((tempImgRGB[i]&0xffffff)!=0)
				tempImgRGB[i]=alpha<<24|tempImgRGB[i]&0xffffff;
		}
		return Image.createRGBImage(tempImgRGB, tempImgRGBw, tempImgRGBh, true);
	}
	
	//修整clip
	private int[] changeClip(int tmpx,int tmpy,int tmpclipw,int tmpcliph,int tmpscreenx,int tmpscreeny,int tmpscreenw,int tmpscreenh)
	{
		// The piece is given by its centre (tmpx, tmpy) and its size, and the view by its top-left
		// corner and its size. The result is the piece trimmed to the view, or size 0 when they do
		// not meet. For example, centre x 50 and width 40 (30..70) against a view starting at x 40
		// becomes width 30 with centre 55 (40..70).
		int[] result=new int[4];//x,y,w,h
		if(!(tmpscreenx>tmpx+tmpclipw/2||tmpscreenx+tmpscreenw<tmpx-tmpclipw/2
				||tmpscreeny>tmpy+tmpcliph/2||tmpscreeny+tmpscreenh<tmpy-tmpcliph/2))
		{
			// A cut side moves to the view's edge; the other side stays where it was.
			if(tmpscreenx>tmpx-tmpclipw/2)
			{
				tmpclipw=tmpx+tmpclipw/2-tmpscreenx;
				tmpx=tmpscreenx+tmpclipw/2;
			}
			if(tmpscreenx+tmpscreenw<tmpx+tmpclipw/2)
			{
				tmpclipw=tmpscreenx+tmpscreenw-(tmpx-tmpclipw/2);
				tmpx=tmpscreenx+tmpscreenw-tmpclipw+tmpclipw/2;
			}
			if(tmpscreeny>tmpy-tmpcliph/2)
			{
				tmpcliph=tmpy+tmpcliph/2-tmpscreeny;
				tmpy=tmpscreeny+tmpcliph/2;
			}
			if(tmpscreeny+tmpscreenh<tmpy+tmpcliph/2)
			{
				tmpcliph=tmpscreeny+tmpscreenh-(tmpy-tmpcliph/2);
				tmpy=tmpscreeny+tmpscreenh-tmpcliph+tmpcliph/2;
			}
			result[0]=tmpx;
			result[1]=tmpy;
			result[2]=tmpclipw;
			result[3]=tmpcliph;
		}
		else 
		{
			result[0]=tmpx;
			result[1]=tmpy;
			result[2]=0;
			result[3]=0;
		}
		return result;
	}
	
	//画图
	private void drawClip(Graphics g,Image img,int clipx,int clipy,int tmpw,int tmph,int destx,int desty){
		// The clip is a tmpw by tmph box centred on (destx, desty), and the image is drawn at the
		// box's top-left corner minus (clipx, clipy). For example, destination (100,80), size
		// 40x20 and clip (10,5) give the box (80,70,40,20) and an image position of (70,65). This
		// clip replaces any view clip, which is why paint trims the piece with changeClip first.
		g.setClip(destx-tmpw/2,desty-tmph/2,tmpw,tmph);
		g.drawImage(img, destx-clipx-tmpw/2, desty-clipy-tmph/2, 18);
	}
	private void loading(){
		try {
			// A missing file leaves everything empty without setting skip, so Process switches
			// away once the frame passes 0.
			InputStream is = Manager.getResourceAsStream(res_path+"/flash.txt");
			if (is != null) {
				DataInputStream dis = new DataInputStream(is);
				dis.mark(0);
				int[] flashMSG=new int[4];
				for(int im=0;im<4;im++)
				{
					flashMSG[im]=readOneNum(dis,dataByteCount);
				}
				this.totalFrameNum=flashMSG[0];
				this.pretick=flashMSG[1];
				this.flashStay=flashMSG[2];
				this.floorNum=flashMSG[3];
				// thisFloorFlashNum has 8 slots, so more than 8 layers throws, and the catch below
				// sets skip.
				for(int i=0;i<floorNum;i++)
				{
					thisFloorFlashNum[i]=readOneNum(dis,dataByteCount);
					for(int j=0;j<thisFloorFlashNum[i];j++)
					{
						int imagenum=readOneNum(dis,dataByteCount);
						switch(imagenum){
						case COMPONENT_CIRCLE:
							break;
						case COMPONENT_RECT:
							frameParaNum=RECT_PARANUM;
							break;
						default:
							frameParaNum=IMAGE_PARANUM;
							imageHasCreated=false;
							if(flashImage.size()>0&&((Integer)(flashImage.elementAt(0))).intValue()==imagenum)
							{
								imageHasCreated=true;
							}
							if(!imageHasCreated)
							{
								flashImage.addElement(new Integer(imagenum));
								flashImage.addElement(Manager.createImage(res_path+"/"+imagenum+".png"));
							}
							break;
						}
						tmp=new int[frameParaNum+1];
						tmp[0]=imagenum;
						// Reads frameParaNum-1 numbers into slots 1..frameParaNum-1; the last
						// slot, the on/off flag, is not in the file.
						for(int k=1;k<frameParaNum;k++)
						{
							tmp[k]=readOneNum(dis,dataByteCount);
						}
						Flash.addElement(tmp);
						FlashUnitCount++;
						// The copy keeps the unit's starting values so that Process can restore
						// them each time the unit repeats.
						if(tmp[REPLAYNUM]!=0)
						{
							int[] tmpReplayFlashUnit=new int[frameParaNum+1];
							tmpReplayFlashUnit[0]=FlashUnitCount-1;//本动画单元的编号
							for(int ki=1;ki<frameParaNum+1;ki++)
							{
								tmpReplayFlashUnit[ki]=tmp[ki-1];
							}
							replayFlashUnit.addElement(tmpReplayFlashUnit);
							replayFlashUnitCount++;
						}
					}
				}
				dis.close();
			}
		}
		catch(Exception e){
			skip=true;
		}
	}
	
	private int readOneNum(DataInputStream dis,int maxByteCount){
		boolean digitRead=false;
		boolean negative=false;
		int value=0;
		byte b=0;
		// Whitespace ends a number only after a digit has been read, the end of the file ends it
		// at once, and a '-' anywhere makes it negative. If maxByteCount bytes pass without
		// whitespace after a digit, the digits read so far are returned.
		for(int i=0;i<maxByteCount;i++){
			try {
				b=dis.readByte();
			} catch (Exception e) {
				return negative?-value:value;
			}
			if (b==' ' ||b=='\t' || b=='\r' || b=='\n'){
				if(digitRead) return negative?-value:value;
				else continue;
			}else if(b=='-'){			
				negative=true;
				continue;	
			}
			else{
				digitRead = true;
				value = value * 10 + (b-'0');
			}
		}
		return value;
	}
	public CFlashUI(){
		super();
		this.flashImage=new Vector();
		this.thisFloorFlashNum=new int[8];
		this.Flash=new Vector();
		this.replayFlashUnit=new Vector();
		// 12 steps of 30 degrees, scaled by 4096
		tabCos=new int[]{4096,3547,2048,0,-2048,-3547,-4096,-3547,-2048,0,2048,3547};
		tabSin=new int[]{0,2048,3547,4096,3547,2048,0,-2048,-3547,-4096,-3547,-2048};
		tmpReplayFlashUnit=null;
		// Default resource folder; call setResPath before CreateResource to load from another one.
		setResPath(null);
    }
	public void setResPath(String path){
		if (path == null){
			this.res_path = "/flash";
		}else{
			this.res_path = path;
		}
	}
	
	
	@Override
	public void CreateResource() {
		// Clears whatever a previous play or ReleaseResource left and loads again; it must run
		// before Process and paint.
		frame = -1;
		this.replayFlashUnit=new Vector();
		this.replayFlashUnitCount=0;
		this.Flash=new Vector();
		this.FlashUnitCount=0;
		this.thisFloorFlashNum=new int[8];
		this.flashImage=new Vector();
		this.tmp=null;
		frameParaNum=0;
		activeFlagSlot=0;
		totalFrameNum=0;
		pretick=0;
		flashStay=0;
		floorNum=0;
		skip=false;
		loading();
	}

	@Override
	public boolean loading(Graphics g)
	{
		return false;
	}
	
	@Override
	public void keyPressed(int key)
	{
		
	}
	
	@Override
	public void keyReleased(int keyCode)
	{
	}

	void makeImpression(int frameHasUsed)
	{
		
	}
	@Override
	public void Process() 
	{
		// For example, 100 frames held for 20 more leave when the frame reaches 121. The switch is
		// requested, but the rest of this call still runs.
		if(this.frame>this.totalFrameNum+this.flashStay||this.skip)
		{
			Instance.m_instance.m_manager.changeActiveUI(Instance.m_instance.smanager);
		}
		// The frame advances once every pretick+1 calls, so pretick 2 gives one frame per three
		// calls.
		currentTick++;
		if(currentTick <= this.pretick) return;
		else
		{
			frame++;
			currentTick=0;
		}

		for(int i=0;i<FlashUnitCount;i++)
		{
			tmp=(int[])(Flash.elementAt(i));
			switch(tmp[IMAGENUM])
			{
			case COMPONENT_CIRCLE:
				break;
			case COMPONENT_RECT:
				activeFlagSlot=RECT_PARANUM;
				break;
			default:
				activeFlagSlot=IMAGE_PARANUM;
				break;
			}
			// A unit switches on at FRAMEFROM and moves on each frame after it up to
			// FRAMEFROM+FRAMEOFF, so it makes FRAMEOFF moves in all; on the frame after that it
			// ends or repeats.
			if(tmp[FRAMEFROM]==this.frame)
			{
				tmp[activeFlagSlot]=1;
			}
			else if(this.frame>tmp[FRAMEFROM]+tmp[FRAMEOFF])
			{
				// On a repeat, every value is reset from the start copy except REPLAYNUM,
				// FRAMEFROM and the flag, and the unit restarts REPLAYAFTER frames later. For
				// example, ending at frame 20 with REPLAYAFTER 5 turns it off and sets FRAMEFROM
				// to 25; with REPLAYAFTER 0 it stays on and moves again from frame 21. REPLAYNUM
				// counts down to 0, and the next end after that turns the unit off for good; -1
				// repeats forever.
				if(tmp[REPLAYNUM]!=0)
				{
					for(int j=0;j<replayFlashUnitCount;j++)
					{
						tmpReplayFlashUnit=(int[])(this.replayFlashUnit.elementAt(j));
						if(tmpReplayFlashUnit[0]==i)
						{
							switch(tmp[IMAGENUM])
							{
							case COMPONENT_CIRCLE:
								break;
							case COMPONENT_RECT:
								frameParaNum=RECT_PARANUM;
								break;
							default:
								frameParaNum=IMAGE_PARANUM;
								break;
							}
							for(int k=0;k<frameParaNum;k++)
							{
								if(!(k==REPLAYNUM||k==FRAMEFROM||k==activeFlagSlot))
								tmp[k]=tmpReplayFlashUnit[k+1];
							}
							break;
						}
					}
					if(tmp[REPLAYAFTER]>0)
						tmp[activeFlagSlot]=0;
					tmp[FRAMEFROM]=this.frame+tmp[REPLAYAFTER];
					if(tmp[REPLAYNUM]!=-1)
					{
						tmp[REPLAYNUM]--;
					}
				}
				else
				{
					tmp[activeFlagSlot]=0;
				}
			}
			else if(tmp[activeFlagSlot]==1)
			{
				tmp[X]+=tmp[OFF_X];
				tmp[Y]+=tmp[OFF_Y];
				
				//头晕
				angleIndex=(tmp[ROT]%360+360)%360/30;
				// ROT is snapped down to 30-degree steps, and each active frame the position is
				// rotated about (ORIGIN_X, ORIGIN_Y). For example, ROT 90 gives index 3 (cos 0,
				// sin 4096), so x' = ox - (y - oy) and y' = oy + (x - ox). A negative ROT turns
				// the other way: -90 gives index 9.
				temp_x=((tmp[X]-tmp[ORIGIN_X])*tabCos[angleIndex]>>12)-((tmp[Y]-tmp[ORIGIN_Y])*tabSin[angleIndex]>>12)+tmp[ORIGIN_X];
				temp_y=((tmp[X]-tmp[ORIGIN_X])*tabSin[angleIndex]>>12)+((tmp[Y]-tmp[ORIGIN_Y])*tabCos[angleIndex]>>12)+tmp[ORIGIN_Y];
				tmp[X]=temp_x;
				tmp[Y]=temp_y;

				switch(tmp[IMAGENUM])
				{
				case COMPONENT_CIRCLE:
					break;
				case COMPONENT_RECT:
					if(tmp[CLIP_W]!=0)
					{
						// For rectangles, CLIP_W and CLIP_H act as per-frame size steps, and each
						// value is clamped only when its step is nonzero.
						tmp[RECT_WIDTH]=clamp(tmp[RECT_WIDTH],tmp[CLIP_W],0,SCREEN_WIDTH);
					}					
					if(tmp[CLIP_H]!=0)
					{
						tmp[RECT_HEIGHT]=clamp(tmp[RECT_HEIGHT],tmp[CLIP_H],0,SCREEN_HEIGHT);
					}	
					if(tmp[OFF_RED]!=0)
					{
						tmp[RED]=clamp(tmp[RED],tmp[OFF_RED],0,255);
					}	
					if(tmp[OFF_GREEN]!=0)
					{
						tmp[GREEN]=clamp(tmp[GREEN],tmp[OFF_GREEN],0,255);
					}	
					if(tmp[OFF_BLUE]!=0)
					{
						tmp[BLUE]=clamp(tmp[BLUE],tmp[OFF_BLUE],0,255);
					}
					break;
				default:
					if(tmp[SCREENVIEW_OFF_X]!=0)
						tmp[SCREENVIEW_X]=clamp(tmp[SCREENVIEW_X],tmp[SCREENVIEW_OFF_X],0,SCREEN_WIDTH);
					if(tmp[SCREENVIEW_OFF_Y]!=0)
						tmp[SCREENVIEW_Y]=clamp(tmp[SCREENVIEW_Y],tmp[SCREENVIEW_OFF_Y],0,SCREEN_HEIGHT);
					if(tmp[SCREENVIEW_OFF_W]!=0)
						tmp[SCREENVIEW_W]=clamp(tmp[SCREENVIEW_W],tmp[SCREENVIEW_OFF_W],0,SCREEN_WIDTH);
					if(tmp[SCREENVIEW_OFF_H]!=0)
						tmp[SCREENVIEW_H]=clamp(tmp[SCREENVIEW_H],tmp[SCREENVIEW_OFF_H],0,SCREEN_HEIGHT);
					if(tmp[OFF_ALPHA]!=0)
					{
						tmp[ALPHA]+=tmp[OFF_ALPHA];
						// ALPHA stays in 0..256, and 0 turns fading off. For example, 250 + 10 =
						// 260 wraps to 3, which paint draws with alpha 2; a fade-out stops at 1,
						// alpha 0.
						tmp[ALPHA]=tmp[ALPHA]<1?1:tmp[ALPHA]%257;
					}
					break;
				}
			}
		}
	}

	@Override
	public void paint(Graphics g){
		int tmpwidth;
		int tmpheight;
		int x,y;
		if(!skip)
		{			
			// Units are drawn in Flash order, so later units in the file cover earlier ones.
			for(int i=0;i<FlashUnitCount;i++)
			{
				tmp=(int[])(Flash.elementAt(i));
				switch(tmp[IMAGENUM])
				{
				case COMPONENT_CIRCLE:
					break;
				case COMPONENT_RECT:
					activeFlagSlot=RECT_PARANUM;
					break;
				default:
					activeFlagSlot=IMAGE_PARANUM;
					break;
				}
				if(tmp[activeFlagSlot]==1)
				{
					switch(tmp[IMAGENUM])
					{
					case COMPONENT_CIRCLE:
						break;
					case COMPONENT_RECT:
						// A rectangle always draws with the full-screen clip, ignoring any view.
						g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
						g.setColor(tmp[RED], tmp[GREEN], tmp[BLUE]);
						g.fillRect(tmp[X], tmp[Y], tmp[RECT_WIDTH], tmp[RECT_HEIGHT]);
						break;
					default:
						{
							Image tmpImage = null;
							for(int m=0;m<this.flashImage.size();m+=2)
							{
								if(((Integer)this.flashImage.elementAt(m)).intValue()==tmp[IMAGENUM])
								{
									tmpImage=(Image)this.flashImage.elementAt(m+1);
									break;
								}
							}
							// ALPHA 0 draws the image as loaded; 1..256 makes a faded copy on each
							// paint with alpha ALPHA-1.
							if(tmp[ALPHA]!=0){
								tmpImage=alpha(tmpImage,tmp[ALPHA]-1);
							}
							
							// All four view values at 0 mean there is no view, so the clip is the
							// whole screen.
							if(tmp[SCREENVIEW_X]==0&&tmp[SCREENVIEW_Y]==0
								&&tmp[SCREENVIEW_W]==0&&tmp[SCREENVIEW_H]==0)
							{
								g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
							}
							else
							{
								g.setClip(tmp[SCREENVIEW_X],tmp[SCREENVIEW_Y], tmp[SCREENVIEW_W], tmp[SCREENVIEW_H]);
							}
							
							// For images, slots 12 and 13 are CLIP_X and CLIP_Y, so this tests
							// that the whole source clip is 0 or less. The full image is then
							// drawn in a grid of COPYROW_NUM+1 rows by COPYCOL_NUM+1 columns,
							// stepped by COPY_OFF_X and COPY_OFF_Y. For example, 1 row, 2 columns
							// and steps 30 and 20 put six copies at X+0, X+30 and X+60 on the rows
							// Y and Y+20.
							if(tmp[CLIP_W]<=0&&tmp[CLIP_H]<=0&&tmp[RECT_WIDTH]<=0
								&&tmp[RECT_HEIGHT]<=0)
							{
								for(int j=0;j<tmp[COPYROW_NUM]+1;j++)
								{
									for(int k=0;k<tmp[COPYCOL_NUM]+1;k++)
									{
										g.drawImage(tmpImage, tmp[X]+tmp[COPY_OFF_X]*k
												, tmp[Y]+tmp[COPY_OFF_Y]*j,
												9);
									}
								}
							}
							else
							{
								// Otherwise each copy shows only the CLIP_W by CLIP_H piece taken
								// at (CLIP_X, CLIP_Y), centred on its grid point and trimmed to
								// the view when one is set.
								for(int j=0;j<tmp[COPYROW_NUM]+1;j++)
								{
									for(int k=0;k<tmp[COPYCOL_NUM]+1;k++)
									{
										tmpwidth=tmp[CLIP_W];
										tmpheight=tmp[CLIP_H];
										x=tmp[X]+tmp[COPY_OFF_X]*k;
										y=tmp[Y]+tmp[COPY_OFF_Y]*j;
										
										if(tmp[SCREENVIEW_X]!=0||tmp[SCREENVIEW_Y]!=0||tmp[SCREENVIEW_W]!=0||tmp[SCREENVIEW_H]!=0)
										{
											int[] changedclip=changeClip(x,y,tmpwidth,tmpheight,tmp[SCREENVIEW_X],tmp[SCREENVIEW_Y],tmp[SCREENVIEW_W],tmp[SCREENVIEW_H]);
											x=changedclip[0];
											y=changedclip[1];
											tmpwidth=changedclip[2];
											tmpheight=changedclip[3];
										}
										this.drawClip(g, tmpImage,tmp[CLIP_X],tmp[CLIP_Y],tmpwidth,tmpheight,x,y);
									}
								}
							}
						}
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void ReleaseResource() 
	{
		// Drops all units and images; CreateResource must run again before the next Process or
		// paint.
		this.replayFlashUnit.removeAllElements();
		this.replayFlashUnit=null;
		this.Flash.removeAllElements();
		this.Flash=null;
		this.thisFloorFlashNum=null;
		this.flashImage.removeAllElements();
		this.flashImage=null;
		this.tmp=null;
	}
	
	/**
	 * Adds the step and limits the sum to min..max, so clamp(250, 10, 0, 255) gives 255.
	 */
	public int clamp(int rawData,int added,int min,int max)
	{
		int result=rawData+added;
		if(result<min)
		{
			result=min;
		}
		else if(result>max)
		{
			result=max;
		}
		return result;
	}
}
