/*
 * Runs screen effects kept as a list of Param entries: still images (optionally wave-distorted),
 * scrolling images, rain with lightning, and snow. start builds and appends entries, update
 * advances scroll and snow timers, paint draws every entry in list order, and end removes one
 * entry or all of them. Every method reuses the m_parm field as its working cursor. The lock flag
 * makes paint and update return while end edits the list. Each scroll raises the stage manager's
 * waitcount and stopcount once and lowers them once, when it finishes or is removed; save and load
 * keep only the entry with id RAIN_ID.
 */
package com.ixrozo.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

// 增加一些游戏扩展效果
public class Extends{
	/**
	 * Values for Param.type; NOTHING is what a fresh Param holds until start sets a type.
	 */
	public static final int NOTHING = 0;
	public static final int SHOWIMG = 1;						        //显示图片
    public static final int SCROLLIMG = 2;						        //滚动图片
    public static final int RAIN = 3;							        //下雨
    public static final int SNOW = 4;							        //飘雪
//  参数                                                                              
	private Vector m_vector	= new Vector();						        //参数表
	/**
	 * Flakes shared by all SNOW entries: update spawns them, paint moves them and drops those that
	 * fall below the screen.
	 */
	private Vector m_snow = new Vector();						        //雪花
	private boolean lock = false;
	private boolean skip = false;
	public boolean running;
	/**
	 * Overwritten by getParm, end, load, paint, update and start, so its value only holds inside
	 * the method that last set it.
	 */
	public Param m_parm;												//参数
	WaveRender m_WaveRender = new WaveRender();
	/**
	 * Loaded once, by the first SNOW start; paint shows one 8-pixel-wide cell of it per flake.
	 */
	Image snow = null;
	/**
	 * 图片滚动方向
	 */
	public static final int SCROLL_UP 		= 0;						//向上滚动
	public static final int SCROLL_DOWN 	= 1;						//向下滚动
	public static final int SCROLL_LEFT 	= 2;						//向左滚动
	public static final int SCROLL_RIGHT 	= 3;						//向右滚动
	/**
	 * Once a scroll reaches this, updateSCROLLIMG stops moving it and paint keeps drawing it at
	 * its final offset.
	 */
	public static final int SCROLL_NOTHING 	= 255;						//停止滚动

//	雨滴
    public static final int RAIN_ID  = 0x7FFFFFFE;						//唯一的ID
    
    
	public Manager manager;
	
	public Extends(Manager manager) {
		this.manager = manager;
	}
	
	// 根据操作ID获取操作参数
	private void getParm(int opid){
		m_parm = null;
		for(int i = 0; i < m_vector.size();i++){
			m_parm = (Param)m_vector.elementAt(i);
			if(m_parm.id == opid) break;
			else m_parm = null;
		}
	}
	
	/**
	 * Step one scroll entry. The layout set in start is: [0],[1] screen x/y, [2] direction,
	 * [3],[4] visible width/height, [5] current offset, [6] delay, [7] image extent, [8] step,
	 * [9] the direction as started ([2] turns SCROLL_NOTHING at the end).
	 */
	private void updateSCROLLIMG() {
		// Restarts the delay count, so update waits parm[6] more ticks before the next step.
		m_parm.m_nFrame = 0;
		if(m_parm.parm[2] != SCROLL_NOTHING){
			switch(m_parm.parm[2]){
            	case SCROLL_UP:
         		case SCROLL_LEFT:
         			int viewSize = m_parm.parm[2] == SCROLL_UP?m_parm.parm[4]:m_parm.parm[3];
         			// Offset grows toward extent minus view. Example: extent 100, view 40, step 25
         			// gives 0, 25, 50, then 50+25+40 = 115 > 100, so it clamps to 60 and stops.
         			if((m_parm.parm[5] + m_parm.parm[8] + viewSize) <= m_parm.parm[7]) m_parm.parm[5] += m_parm.parm[8];
         			else{
         				m_parm.parm[5] = m_parm.parm[7] - viewSize;
         				m_parm.parm[2] = SCROLL_NOTHING;
         			}
         		break;    
         		case SCROLL_DOWN:
         		case SCROLL_RIGHT:
         			// Offset shrinks toward 0. Example: from 60 with step 25 gives 35, 10, then
         			// 10-25 is not above 0, so it clamps to 0 and stops; landing exactly on 0 also
         			// stops here.
         			if((m_parm.parm[5] - m_parm.parm[8]) > 0) m_parm.parm[5] -= m_parm.parm[8];
         			else{
         				m_parm.parm[5] = 0;
         				m_parm.parm[2] = SCROLL_NOTHING;
         			}
         		break;
            }
			// Direction was just set to SCROLL_NOTHING, so this runs once per scroll and undoes
			// the two increments made in start.
			if(m_parm.parm[2] == SCROLL_NOTHING){
				Instance.m_instance.smanager.waitcount--;
				Instance.m_instance.smanager.stopcount--;
			}
		}
   	}
	
	//结束操作
	public void end(int opid){
		// opid -1 clears every entry; any other value removes only the first entry with that id.
		// release runs before each removal to keep the counters balanced.
		lock = true;
		if(opid != -1){
			for(int i = 0; i < m_vector.size();i++){
				m_parm = (Param)m_vector.elementAt(i);
				if(m_parm.id == opid){
					release(m_parm);
					m_vector.removeElementAt(i);
					i--;
					break;
				}
			}
			m_parm = null;
			lock = false;
			return;
		}
		for(int i = 0; i < m_vector.size();i++) release((Param)m_vector.elementAt(i));
		m_vector.removeAllElements();
		m_parm = null;
		lock = false;
	}
	
	// A scroll removed before its end undoes the two increments made in start.
	private void release(Param p){
		// Only a scroll that has not reached SCROLL_NOTHING still holds its increments.
		if(p.type == SCROLLIMG && p.parm[2] != SCROLL_NOTHING){
			Instance.m_instance.smanager.waitcount--;
			Instance.m_instance.smanager.stopcount--;
		}
	}
	
	//读取保存的扩展参数
	public int[] load(DataInputStream in){
		try{
			m_vector.removeAllElements();
			if(in.readInt() != 0){
				m_parm = new Param();
				for(int j = 0;j < m_parm.parm.length;j++){
					m_parm.parm[j] = in.readInt();
				}
				return m_parm.parm;
			}
		}
		catch (Exception e) {
		}
		return null;
	}
	
	//绘制扩展信息
	public void paint(Graphics g){
		if(lock)	return;
		try{
			for(int i = 0; i < m_vector.size();i++){
				m_parm = (Param)m_vector.elementAt(i);
				switch (m_parm.type) {
					case SHOWIMG:
					if(m_parm.im != null){
						m_parm.im.paint(g, m_parm.parm[0], m_parm.parm[1]);
						// A wave copy is drawn only when parm[2] is not -1: source x/y from
						// parm[2..3], size from parm[4..5], destination from parm[6..7], with
						// snake 3.
						if(m_parm.parm[2] != -1) m_WaveRender.drawImage(g, m_parm.im.getImage(), false, 3, m_parm.parm[2], m_parm.parm[3], m_parm.parm[4], m_parm.parm[5], m_parm.parm[6], m_parm.parm[7], 18);
					}
					break;
					case SCROLLIMG:
					if(m_parm.im != null){
						int x = 0;
						int y = 0;
						// Tests parm[9] because parm[2] becomes SCROLL_NOTHING when the scroll
						// ends. The offset applies to y for vertical scrolls and to x for
						// horizontal ones; the window is parm[3] by parm[4].
						if(m_parm.parm[9] == Extends.SCROLL_UP || m_parm.parm[9] == Extends.SCROLL_DOWN) y = m_parm.parm[5];
						else x = m_parm.parm[5];
						ImageTools.drawImage(g, m_parm.im.getImage(), m_parm.parm[0], m_parm.parm[1], x, y, m_parm.parm[3], m_parm.parm[4], 0);
					}
					break;
					case RAIN:
						// Lightning runs only when parm[4] is nonzero: parm[0] is the frame wait
						// before a flash and parm[1] the flash step, 0 to 4. Steps 0, 3 and 4 draw
						// the screen overlay, and after step 4 it waits getRandom(parm[4])+20
						// frames again.
						if(m_parm.parm[4] != 0){
							// 闪电
							if(m_parm.m_nFrame>=m_parm.parm[0] && m_parm.parm[1]<5){
								g.setColor(255,255,255);
								if((m_parm.parm[1] >= 0 && m_parm.parm[1] < 1) || (m_parm.parm[1] >= 3 && m_parm.parm[1] <= 4)){
						        	g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
						        	ImageTools.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, 12);
								}
								m_parm.parm[1] ++;
							}
							m_parm.m_nFrame++;
							if(m_parm.parm[1] >= 5){
								m_parm.m_nFrame = 0;
								m_parm.parm[1] = 0;
								m_parm.parm[0] = Tool.getRandom(m_parm.parm[4])+20;
							}
						}
						// 雨滴
						g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
						g.setColor(255,255,255);
						// parm[2] drops per frame, each a new random slanted line, so no drop
						// state carries between frames.
						for(int j=0;j<m_parm.parm[2];j++){
							int rand=Tool.getRandom(Info.SCREEN_WIDTH);int rand1=Tool.getRandom(Info.SCREEN_HEIGHT);
							g.drawLine(rand, rand1, rand-5, rand1+15);
						}
					break;
					case SNOW:
					g.setColor(0xffffff);
					Sprite sprite = Instance.m_instance.mainstage.getSprite(0);
					for(int j = 0;j < m_snow.size();j++){
						// Flakes move against sprite 0's tx/ty only while the view lies strictly
						// inside the map (size times 24), so they follow the scrolling background.
						if(Instance.m_instance.mainstage.screenx > 0 && Instance.m_instance.mainstage.screenx < (Instance.m_instance.mainstage.mapwidth * 24)-Info.SCREEN_WIDTH) ((Snow)m_snow.elementAt(j)).x -= sprite.tx;
						if(Instance.m_instance.mainstage.screeny > 0 && Instance.m_instance.mainstage.screeny < (Instance.m_instance.mainstage.mapheight * 24)-Info.SCREEN_HEIGHT) ((Snow)m_snow.elementAt(j)).y -= sprite.ty;
						((Snow)m_snow.elementAt(j)).y += ((Snow)m_snow.elementAt(j)).speed;
						if(Tool.Rand(0x64) < 10) ((Snow)m_snow.elementAt(j)).x += Tool.getRandom(3);
						g.setClip(((Snow)m_snow.elementAt(j)).x, ((Snow)m_snow.elementAt(j)).y, 8, 8);
						// The 8x8 clip at the flake, with the sheet shifted left by snowtype*8,
						// leaves only that flake's cell visible.
						g.drawImage(snow, ((Snow)m_snow.elementAt(j)).x - (((Snow)m_snow.elementAt(j)).snowtype * 8),((Snow)m_snow.elementAt(j)).y, 18);
						if(((Snow)m_snow.elementAt(j)).y > Info.SCREEN_HEIGHT){
							m_snow.removeElementAt(j);
							// Steps back so the flake that moved into slot j is not skipped.
							j--;
						}
					}
					g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
					break;
				}
			}
		} catch (Exception e) {
			// An exception is only logged, and the remaining entries are skipped for this frame.
			Tool.Error("Extends:" + e);
		}
	}
	
	// 保存
	public void save(DataOutputStream out){
		try{
			getParm(Extends.RAIN_ID);
			if(m_parm != null){
				out.writeInt(1);
				for(int j = 0;j < m_parm.parm.length;j++){
                	out.writeInt(m_parm.parm[j]);
                }
				return;
			}
			out.writeInt(0);
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * cond[4] gives the image number in "/s<n>.png". For SCROLLIMG, cond[5] is the direction,
	 * cond[6..7] the view size (-1 means the image size), and the optional cond[8], cond[9] and
	 * cond[10] set delay, step and skip. A missing image returns with nothing added.
	 */
	public void start(int optype, int param0, int param1, int param2, String[] cond){
		switch(optype){
		case SCROLLIMG:
			BaseImage im = Resource.getImage("/s"+Tool.parseInt(cond[4])+".png");
			if(im != null){
				int delay = 0;
				int speed = 1;
				int w = Tool.parseInt(cond[6]);
				int h = Tool.parseInt(cond[7]);
				if(cond.length >= 9) delay = Tool.parseInt(cond[8]);
				if(cond.length >= 10) speed = Tool.parseInt(cond[9]);
				if(cond.length >= 11) skip = Tool.parseInt(cond[10]) == 1;
				if(w == -1) w = im.getWidth();
				if(h == -1) h = im.getHeight();
				if(delay == -1) delay = 1;
				if(speed == -1) speed = 1;
				m_parm = null;
				m_parm = new Param();
				m_parm.parm[0] = param0;
				m_parm.parm[1] = param1;
				m_parm.parm[2] = Tool.parseInt(cond[5]);
				m_parm.parm[9] = m_parm.parm[2];
				// The view never exceeds the screen.
				m_parm.parm[3] = w > Info.SCREEN_WIDTH?Info.SCREEN_WIDTH:w;
				m_parm.parm[4] = h > Info.SCREEN_HEIGHT?Info.SCREEN_HEIGHT:h;
				// UP/LEFT start at offset 0; DOWN/RIGHT start at extent minus view and scroll back
				// to 0. Example: image height 200, view 120, DOWN starts at 80.
				switch(m_parm.parm[2]){
		        	case SCROLL_UP:
		        		m_parm.parm[5] = 0;
		        		m_parm.parm[7] = im.getHeight();
		        		break;
		        	case SCROLL_DOWN:
		        		m_parm.parm[5] = im.getHeight() - m_parm.parm[4];
		        		m_parm.parm[7] = im.getHeight();
		        		break;
		        	case SCROLL_LEFT:
		        		m_parm.parm[5] = 0;
		        		m_parm.parm[7] = im.getWidth();
		        		break;
		        	case SCROLL_RIGHT:
		        		m_parm.parm[5] = im.getWidth() - m_parm.parm[3];
		        		m_parm.parm[7] = im.getWidth();
		        		break;
		        }
				m_parm.parm[6] = delay;
				m_parm.parm[8] = speed;
				m_parm.type = optype;
				m_parm.im = im;
				m_parm.id = param2;
				// -1 centres the view. Example: a screen 240 wide and a view 200 wide give x = 20.
				if(param0 == -1) m_parm.parm[0] = (Info.SCREEN_WIDTH - m_parm.parm[3]) / 2;
				if(param1 == -1) m_parm.parm[1] = (Info.SCREEN_HEIGHT - m_parm.parm[4]) / 2;
				// Balanced by the decrements in updateSCROLLIMG when the scroll stops, or in release
				// when end removes it first. A missing image returns before this, so the counters
				// stay untouched.
				Instance.m_instance.smanager.waitcount++;
				Instance.m_instance.smanager.stopcount++;
			}
			else return;
		break;
		case SHOWIMG:
			BaseImage im1 = Resource.getImage("/s"+Tool.parseInt(cond[4])+".png");
			if(im1 != null){
				int x = param0 == -1?(Info.SCREEN_WIDTH-im1.getWidth())/2:param0;
				int y = param1 == -1?(Info.SCREEN_HEIGHT-im1.getHeight())/2:param1;
				m_parm = null;
				m_parm = new Param();
				m_parm.parm[0] = x;
				m_parm.parm[1] = y;
				m_parm.parm[2] = -1;
				// Wave values are read only when cond has at least 11 items; otherwise parm[2]
				// stays -1 and paint draws no wave.
				if(cond.length > 10){
					m_parm.parm[2] = Tool.parseInt(cond[5]);
					m_parm.parm[3] = Tool.parseInt(cond[6]);
					m_parm.parm[4] = Tool.parseInt(cond[7]);
					m_parm.parm[5] = Tool.parseInt(cond[8]);
					m_parm.parm[6] = Tool.parseInt(cond[9]);
					m_parm.parm[7] = Tool.parseInt(cond[10]);
				}
				m_parm.type = optype;
				m_parm.im = im1;
				m_parm.id = param2;
			}
			else return;
			break;
		case RAIN:																//下雨
			m_parm = null;
			m_parm = new Param();
			m_parm.type = optype;
			// param0 is the id, param1 the drops per frame, and param2 the lightning range (0
			// means none); parm[0] holds the first flash wait.
			m_parm.id = param0;
			m_parm.parm[2] = param1;
			m_parm.parm[4] = param2;
			m_parm.parm[0] = Tool.getRandom(m_parm.parm[4])+20;
			break;
		case SNOW:																//飘雪
			m_parm = null;
			m_parm = new Param();
			m_parm.type = optype;
			// param1 caps the flake count and param0 is the spawn chance out of 1000 per update;
			// snow entries keep id -1.
			m_parm.parm[0] = param1;
			m_parm.parm[1] = param0;
			try {
				// A load failure is only printed, and snow stays null.
				if(snow == null) snow = Image.createImage("/system/16.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		break;
		}
		if(m_parm != null){
			m_vector.addElement(m_parm);
			m_parm = null;
		}
	}
	

	//更新扩展
	public void update(){
		if(lock)	return;
		for(int i = 0; i < m_vector.size();i++){
			m_parm = (Param)m_vector.elementAt(i);
			switch (m_parm.type) {
				case SCROLLIMG:
					// Post-increment: with delay d, a step runs on every (d+1)th update, since
					// updateSCROLLIMG resets the counter. Delay 0 steps every update; delay 1
					// steps every second update.
					if(m_parm.m_nFrame++ >= m_parm.parm[6]) updateSCROLLIMG();
				break;
				case SNOW:
					// Adds at most one flake per update, at a random x with y -5. Because the test
					// is <=, the count can reach parm[0]+1.
					if(Tool.Rand(1000) < m_parm.parm[1] && m_snow.size() <= m_parm.parm[0]) m_snow.addElement(new Snow(Tool.Rand(Info.SCREEN_WIDTH), -5, Tool.Rand(1, 4), Tool.Rand(3)));
				break;
			}
		}
	}
	
	/**
	 * One flake: its position, its fall per paint, and snowtype, which picks its cell in the snow
	 * sheet.
	 */
	class Snow{
		int x, y, speed, snowtype;
		public Snow(int x, int y, int speed, int snowtype){
			this.x = x;
			this.y = y;
			this.speed = speed;
			this.snowtype = snowtype;
		}
	}
	
	class Param{
		/**
		 * Ten slots; save and load depend on this count. What each slot means depends on type, as
		 * start sets it.
		 */
		public int[] parm = new int[10];						//参数
		public String[] cmd;									//命令
		public int type;										//类型
		public int id;											//操作ID
		public int m_nFrame;									//当前运行的帧
		public BaseImage im;											//图片
		
		public Param(){
			for(int i = 0; i < parm.length;i++) parm[i] = 0;
			cmd = null;
			type = NOTHING;
			id = -1;
			m_nFrame = 0;
			im = null;
		}
	}
	
	/**
	 * Draws an image region one row at a time, shifting each row by a table-based wave offset;
	 * time grows on each call, so the wave moves between frames.
	 */
	class WaveRender{
		private long time;
        private final int[] SIN_TABLE = {0, 178, 350, 512, 658, 784, 887, 962, 1008, 1024};
        
        WaveRender(){}
        
        /**
         * Maps n degrees to one of 40 nine-degree steps. The table covers the rising quarter,
         * which is mirrored for the next quarter and negated for the second half.
         */
        private int sin(long n) {
            n %= 360;
            int i = (int)(n / 9) % 40;
            if(i<0) i+=39;
            if (i < 10) return SIN_TABLE[i];
            else if (i < 20) return SIN_TABLE[19 - i];
            else if (i < 30) return - SIN_TABLE[i - 20];
            else return - SIN_TABLE[39 - i];
        }
        
        public void drawImage(Graphics g, Image img, boolean isReflect, int snake, int srcX, int srcY, int width, int height, int x, int y, int anchor) throws IllegalArgumentException {
	        // 只接受九种锚点组合
	        switch (anchor) {
	            case 9:
	            case 10:
	            case 12:
	            case 17:
	            case 18:
	            case 20:
	            case 33:
	            case 34:
	            case 36:
	                break;
	            default:
	                throw new IllegalArgumentException();
	        }
	
	        // snake scales the wave amplitude and must lie within 0 to 10.
	        if (snake < 0 || snake > 10) {
	            throw new IllegalArgumentException();
	        }
	
	        // The source region must lie entirely inside the image.
	        if (srcX < 0 || srcY < 0 || width < 0 || height < 0 || srcX + width > img.getWidth() || srcY + height > img.getHeight()) {
	            throw new IllegalArgumentException();
	        }
	
	        // h is height/8 and feeds both the phase and the amplitude.
	        int h = height >> 3;
	        // Anchor bit 4 moves x left by the full width and bit 1 by half of it; bit 0x20 moves
	        // y up by the full height and bit 8 by half.
	        x -= (anchor & 4) != 0 ? width : (anchor & 1) != 0 ? width >> 1 : 0;
	        y -= (anchor & 0x20) != 0 ? height : (anchor & 8) != 0 ? height >> 1 : 0;
	        time++;
	        // 逐行按正弦偏移绘制，形成波浪效果
	        for (int i = 0; i < height; i++) {
	            int k = ((i + 20) * h * sin((height - i) * h / (i + 1) + time << 6) / height * snake) >> 13;
	            // Clamping keeps i+k within 0 to height-1, so each row samples from inside the
	            // region.
	            if (i + k < 0) {
	                k = -i;
	            } else if (i + k >= height) {
	                k = height - i - 1;
	            }
	            // A one-pixel-tall clip exposes only screen row y+i.
	            g.setClip(x, y + i, width, 1);
	            if(isReflect)	{
	            	// Row i shows source row srcY+height-1-i-k, which flips the region vertically.
	            	g.drawImage(img, x - srcX, y - srcY - height + 1 + (i << 1) + k, 18);
	            }
	            else{
	            	// Row i shows source row srcY+i+k.
	            	g.drawImage(img, x - srcX, y - srcY - k, 18);
	            }
	        }
	    }
	}
}
