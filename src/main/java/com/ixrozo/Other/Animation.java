/*
 * Loads a binary animation file into three short tables and plays it back by action, frame and
 * tick. The tables are tile source rectangles, frames of placed tiles with collision boxes and
 * reference points, and actions that list frame/delay pairs. The constructor reads all three in
 * one pass, then takes the tile image from a static table shared by every instance; in scrap mode
 * it decodes one image per tile. Callers pick an action with SetAnimation, SetState or
 * SetDirection, call Update once per tick to advance, and call DrawAnimation or paintOnce to draw
 * the current frame. Release drops the shared image entry and leaves every table null.
 */
package com.ixrozo.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.util.Hashtable;

public class Animation{
	/**
	 * Only used while the constructor decodes a scrap image, and set back to null as soon as the
	 * per-tile images are built.
	 */
	private PngDecoder		 		m_pngdecoder		= null;

	private Image				  		m_Image			= null;
	/**
	 * One image per tile, indexed like the entries of m_TileData; used only when m_UseImgScrap is
	 * set, otherwise m_Image holds the whole sheet.
	 */
	private Image[]	m_ScrapImages			= null;


	/**
	 * Cache keyed by image name and shared by every Animation. The value is an Image[] for scrap
	 * loads and a single Image otherwise, so instances with the same name reuse one load.
	 */
	@SuppressWarnings("unchecked")
	public static  Hashtable m_Imagetable	= new Hashtable();

	private static final int   INVERTED_AXES					= 0x4;
	private static final byte  TRANS_NONE                   = 0;
	private static final byte  TRANS_MIRROR_ROT180          = 1;
	private static final byte  TRANS_MIRROR                 = 2;
	private static final byte  TRANS_ROT180                 = 3;
	private static final byte  TRANS_MIRROR_ROT270          = 4;
	private static final byte  TRANS_ROT90                  = 5;
	private static final byte  TRANS_ROT270                 = 6;
	private static final byte  TRANS_MIRROR_ROT90     		= 7;

	/**
	 * The ACTION_ and FRAME_ "BIT" values are array slots, not bit masks. An action row holds
	 * length, sequence length, parameter and transform in slots 0–3, then frame/delay pairs from
	 * slot 4.
	 */
	private static final byte ACTION_HEADER_SIZE =      ( 1 << 2 );
	private static final byte ACTION_SEQUENCE_LENGTH_BIT  =     ( 1 << 0 );
	private static final byte ACTION_SEQUENCE_DELAY_BIT   =     ( 1 << 1 );
	private static final byte ACTION_TRANSFORM_BIT        =     3;
	/**
	 * A frame row holds length, tile count, collision count and reference-point count in slots
	 * 0–3, and top, bottom, left, right bounds in slots 4–7; tile entries start at slot 8.
	 */
	private static final byte FRAME_HEADER_SIZE  =      ( 1 << 3 );
	private static final byte FRAME_TILE_COUNT_BIT                = ( 1 << 0 );
	private static final byte FRAME_COLLISION_COUNT_BIT           = (1 << 1);
	private static final byte FRAME_REFERENCE_POINT_COUNT_BIT     = 3;
	private static final byte FRAME_DATA_LENGTH                   = 0;
	private static final byte FRAME_TOP_POS_BIT                   = (1 << 2);
	private static final byte FRAME_BOTTOM_POS_BIT                = 5;
	private static final byte FRAME_LEFT_POS_BIT                  = 6;
	private static final byte FRAME_RIGHT_POS_BIT                 = 7;
	private static final byte COLLISION_INTERSECT                 =  (1 << 0);
	private static final byte COLLISION_INCLUSION                 = (1 << 1);
	
	
	/**
	 * Position within the current action's sequence, not an index into m_FrameData;
	 * getSequenceFrame maps it to a frame row.
	 */
	private short						m_CurrentFrame		= 0;
	private short						m_CurrentAction		= 0;
	/**
	 * Ticks spent on the current sequence entry; Update compares it with that entry's delay.
	 */
	private short						m_FrameDelay		= 0;
	private boolean					    m_UseImgScrap		= false;
	
	private short[]					    m_TileData		     = null;
	private short[][]	 	 		    m_FrameData			= null;
	private short[][]	 	 		    m_Action				= null;
	
	/**
	 * m_CurState and m_Curturn are added together to pick the action, so the row used is
	 * m_CurState + m_Curturn.
	 */
	public byte			             	m_CurState			= 0;
	public byte			             	m_Curturn			= 0;
	private String						m_FileName			= null;
	private String						m_ImgName			= null;
	private int							m_FrameCount		= 0;
	
	public Animation(String filename, String imgname, boolean usescrap)
	{
		DataInputStream dis = null;
		try
		{
			m_FileName = filename;
			m_ImgName = imgname;	
			m_UseImgScrap = usescrap;
			
			// The stream is read strictly in order (header, tiles, frames, actions), so a field
			// read out of order shifts every later read.
			dis = new DataInputStream(Manager.getResourceAsStream(filename));
			// Header fields, not used
			dis.readInt();
			dis.readByte();
			dis.readByte();
			
			// Image->Load Tile group
			int tiledatasize = dis.readInt();
			
			// Four shorts per tile: source x, source y, width and height in the sheet, in the
			// order DrawAnimation reads them.
			m_TileData = new short[tiledatasize * 4];
			
			for(int i = 0; i < tiledatasize; i++)
			{
				m_TileData[i * 4 + 0] = dis.readShort(); 
				m_TileData[i * 4 + 1] = dis.readShort();
				m_TileData[i * 4 + 2] = dis.readShort();
				m_TileData[i * 4 + 3] = dis.readShort();
			}
			
			// Image->Load Frame group
			int framedatasize  = dis.readInt();
			
			m_FrameData = new short[framedatasize][];
			
			for(int i = 0; i < framedatasize; i++)
			{
				// The three counts come first, so the row size is known before the row is
				// allocated.
				int tile_count	  = dis.readInt();
				int collision_count	  = dis.readInt();
				int reference_point_count	  = dis.readInt();
				
				// Example: 2 tiles, 1 collision box and 3 reference points give 8 + 8 + 4 + 6 = 26
				// shorts.
				int frame_data_length = FRAME_HEADER_SIZE + tile_count * 4 + collision_count * 4 + reference_point_count * 2;
				
				m_FrameData[i] = new short[frame_data_length];
				
				// The getters below read the counts back from these header slots to locate each
				// section.
				m_FrameData[i][FRAME_DATA_LENGTH] = (short)frame_data_length;
				m_FrameData[i][FRAME_TILE_COUNT_BIT] = (short)tile_count;
				m_FrameData[i][FRAME_COLLISION_COUNT_BIT] = (short)collision_count;
				m_FrameData[i][FRAME_REFERENCE_POINT_COUNT_BIT] = (short)reference_point_count;
				m_FrameData[i][FRAME_TOP_POS_BIT] = dis.readShort();
				m_FrameData[i][FRAME_BOTTOM_POS_BIT] = dis.readShort();
				m_FrameData[i][FRAME_LEFT_POS_BIT] = dis.readShort();
				m_FrameData[i][FRAME_RIGHT_POS_BIT] = dis.readShort();
				
				int field = FRAME_HEADER_SIZE;
				
				// Read tile indexes
				for(int j = 0; j < tile_count; j++)
				{
					
					// Each tile entry is tile index, x offset, y offset and transform, with
					// offsets relative to the draw position.
					m_FrameData[i][field + 0] = dis.readShort();
					m_FrameData[i][field + 1] = dis.readShort();
					m_FrameData[i][field + 2] = dis.readShort();
					m_FrameData[i][field + 3] = dis.readShort();
					
					field += 4;
				}
				
				// Read collision boxs 
				for(int j = 0; j < collision_count; j++)
				{
					// Each collision box is x, y, width, height, matching offsets 0–3 in the
					// getCollides getters.
					m_FrameData[i][field + 0] = dis.readShort();
					m_FrameData[i][field + 1] = dis.readShort();
					m_FrameData[i][field + 2] = dis.readShort();
					m_FrameData[i][field + 3] = dis.readShort();
					field += 4;
				}
				
				// Read reference points
				for(int j = 0; j < reference_point_count; j++)
				{
					m_FrameData[i][field + 0] = dis.readShort();
					m_FrameData[i][field + 1] = dis.readShort();
					field += 2;
				}
	
			}
			
			// Image->Load Action group
			int actioncount = dis.readInt();
			m_Action = new short[actioncount][];
			for(int i = 0; i < actioncount; i++)
			{
				int sequence_length = dis.readInt();
				byte param          = dis.readByte();
				
				// Every action must carry parameter 1; any other value ends loading through the
				// catch below, with later action rows left null.
				if(param != 1)
				{
					throw (new Exception("action paramter error\n"));
				}
				
				// Example: a 3-entry sequence gives 4 + 6 = 10 shorts.
				int action_data_length = ACTION_HEADER_SIZE + sequence_length * 2;
				m_Action[i] = new short[action_data_length];
				
				int field = ACTION_HEADER_SIZE;
				
				m_Action[i][0]	= (short)action_data_length;
				m_Action[i][ACTION_SEQUENCE_LENGTH_BIT]	= (short)sequence_length;
				m_Action[i][2]	= (short)param;
				// The transform is read as an int and narrowed to short; DrawAnimation draws only
				// actions whose transform is TRANS_NONE.
				m_Action[i][ACTION_TRANSFORM_BIT]	= (short)dis.readInt();

				
				for (int j = 0; j < sequence_length; j++)
				{
					// Each sequence entry is a frame row index followed by its delay in Update
					// ticks.
					m_Action[i][field + 0] = dis.readShort();
					m_Action[i][field + 1] = dis.readShort();
					
					field += 2;
				}
				
			}
			
			// Closed here on success; the finally block closes it again, which covers the
			// exception path.
			dis.close();
			
			if(m_UseImgScrap)
			{
				
				m_pngdecoder = new PngDecoder();
				// ProcessData runs even when the name is already cached; its output is used only
				// on a cache miss.
				m_pngdecoder.ProcessData(imgname);
				
				if(!m_Imagetable.containsKey(imgname))
				{		
					m_ScrapImages = new Image[m_pngdecoder.m_FileCount];
					
					for(int i = 0; i < m_pngdecoder.m_FileCount; i++)
					{
						// Decoding stops at the first null image, leaving the remaining slots
						// null.
						m_ScrapImages[i] = m_pngdecoder.GenerateImage(i);
						if(m_ScrapImages[i] == null)
							break;
					}		
					m_Imagetable.put(imgname,m_ScrapImages);				
				}
				else
					m_ScrapImages = (Image [])m_Imagetable.get(imgname);
				
				m_pngdecoder = null;
			}
			else
			{
				// Non-scrap mode caches one Image per name.
				if(m_Imagetable.get(imgname) == null)
				{
					m_Image = Image.createImage(imgname);
					m_Imagetable.put(imgname, m_Image);					
				}
				else				
					m_Image = (Image)m_Imagetable.get(imgname);
				
			}
		}
		catch(Exception ex)
		{
			// Errors are printed, not rethrown, so the caller still gets an object whose later
			// tables are null if loading stopped early.
			ex.printStackTrace();
			System.out.println(m_FileName + "号动画出现错误！！");
		}
		finally
		{
			try
			{
				if(dis != null)
					dis.close();
			}catch(Exception e){}
		}
	}
	
	private static void drawRegion(final Graphics graphics, final Image image, int x_src, int y_src, int width, int height, int transform, int x_dst, int y_dst, int anchor)
	{
		graphics.drawRegion( image, x_src, y_src, width, height, transform, x_dst, y_dst, anchor );
	}
	
	/**
	 * Treats each group of four as x, y, width, height and returns false only when one rectangle
	 * lies wholly past an edge of the other; touching edges count as overlap. Example: a tile at x
	 * = -10 with width 10 gives -10 + 10 = 0, which is not below the screen's x of 0, so the tile
	 * is still drawn.
	 */
	private static boolean intersectRect(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3, final int x4, final int y4)
	{
		return !( ( y3 + y4 < y1) || ( y3 > y1 + y2 ) || ( x3 + x4 < x1 ) || ( x3 > x1 + x2 ) );
	}
	
	public void DrawAnimation(Graphics graphics, int x, int y)
	{
		// Only untransformed actions are drawn
		if( getTransform() == TRANS_NONE )
		{
			int ix, iy, itile, ix_t, iy_t, iwidth, iheight, itransform;
			
			// Resolves the current sequence entry to a frame row.
			int iframe = getSequenceFrame(), iframe_tile_cnt = m_FrameData[iframe][FRAME_TILE_COUNT_BIT];
			int tileIndex = FRAME_HEADER_SIZE;
			
			for( int i = 0; i < iframe_tile_cnt; tileIndex += 4, i++ )
			{
				itile		= m_FrameData[iframe][tileIndex + 0];
				// Tile offsets are relative to (x, y), the animation's origin on screen.
				ix			= m_FrameData[iframe][tileIndex + 1] + x;
				iy			= m_FrameData[iframe][tileIndex + 2] + y;
				itransform	= m_FrameData[iframe][tileIndex + 3];
				
				ix_t		= m_TileData[itile * 4 + 0];
				iy_t		= m_TileData[itile * 4 + 1];
				iwidth		= m_TileData[itile * 4 + 2];
				iheight		= m_TileData[itile * 4 + 3]; 
				// Tiles wholly off screen are skipped. In scrap mode the tile's own image is drawn
				// from its origin; otherwise the tile rectangle is cut from the shared sheet. Each
				// tile's transform comes from its frame entry.
				if( intersectRect(ix, iy, iwidth, iheight, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT) )
					if(this.m_UseImgScrap)
						drawRegion(graphics, m_ScrapImages[itile], 0, 0, iwidth, iheight, itransform, ix, iy, 18);
					else
						drawRegion(graphics, m_Image, ix_t, iy_t, iwidth, iheight, itransform, ix, iy, 18);
				
			}
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public void Release()
	{
		// With the shared entry removed, the next Animation built with this name loads the image
		// again, while other live instances keep the references they already hold.
		if(m_Imagetable.containsKey(m_ImgName))
		{
			m_Imagetable.remove(m_ImgName);
		}
				
		m_pngdecoder			= null;
		
		m_Image				= null;
		m_ScrapImages				= null;
		
		m_TileData		     = null;
		m_FrameData			= null;
		m_Action				= null;
		m_FileName			= null;
		m_ImgName			= null;
	}
	
	/**
	 * Selects an action row directly and restarts it from its first entry with the delay counter
	 * cleared. The id is narrowed to byte, so values above 127 wrap to negative.
	 */
	public void SetAnimation(int id)
	{
		m_CurrentFrame=0;
		m_FrameDelay=0;
		m_CurrentAction=(byte)id;
	}

	public void SetDirection(int id)
	{
		m_CurrentFrame=0;
		m_FrameDelay=0;
		m_Curturn=(byte)id;
		// Example: state 8 and direction 2 select action row 10. SetState keeps the direction and
		// SetDirection keeps the state.
		m_CurrentAction=(byte)(m_CurState+m_Curturn);
	}

	public void SetState(int id)
	{
		m_CurrentFrame=0;
		m_FrameDelay=0;
		m_CurState=(byte)id;
		m_CurrentAction=(byte)(m_CurState+m_Curturn);
	}
	
	/**
	 * Advances one tick. The frame moves to the next entry once the counter reaches the entry's
	 * delay, and wraps to 0 after the last entry. Example: with delay 3 the frame changes on every
	 * third call; a delay of 0 or 1 advances on every call.
	 */
	public void Update()
	{
		m_FrameDelay++;
		if( m_FrameDelay >= getFrameDelay())
		{
			m_FrameDelay = 0;
			
			m_CurrentFrame++;
			if(m_CurrentFrame >= getSequenceLength())
			{
				m_CurrentFrame = 0;
			}
		}
	}
	
	
	/**
	 * Sums the delays of every entry in the action, giving the ticks one full play takes. Example:
	 * entries with delays 2 and 3 give 5.
	 */
	public  int getAniFrameCount(byte action)
	{
		int count=0;
		
		for(int i=0;i<m_Action[action][ACTION_SEQUENCE_LENGTH_BIT];i++)
		{
			count+=m_Action[action][ACTION_HEADER_SIZE+i*2+1];
		}
		return(count);
	}
	
	/**
	 * The same sum for row action + direction, the index that SetState and SetDirection produce.
	 */
	public  int getAniFrameCount(byte action,byte direction)
	{
		int count=0;
		
		for(int i=0;i<m_Action[action+direction][ACTION_SEQUENCE_LENGTH_BIT];i++)
		{
			count+=m_Action[action+direction][ACTION_HEADER_SIZE+i*2+1];
		}
		return(count);
	}
	
	
	/**
	 * Counts sequence entries, not distinct frames.
	 */
	public  int getAniFrameQueue(byte action)
	{
		return(m_Action[action][ACTION_SEQUENCE_LENGTH_BIT]);
	}
	

	public  int getAniFrameQueue(byte action,byte direction)
	{
		return(m_Action[action+direction][ACTION_SEQUENCE_LENGTH_BIT]);
	}
	
	/**
	 * index is a frame row and count a collision box within it; an out-of-range count throws.
	 * Boxes follow the header and tile entries, so with 2 tiles box 1 spans slots 20–23 and its
	 * height is slot 23.
	 */
	public  int getCollidesHeight(int index,int count)
	{
		if(count < 0||count >= m_FrameData[index][FRAME_COLLISION_COUNT_BIT])
		{
			throw(new ArrayIndexOutOfBoundsException());
		}
		
		int next = FRAME_HEADER_SIZE + m_FrameData[index][FRAME_TILE_COUNT_BIT] * 4;
		
	    return m_FrameData[index][next + (4 * count) + 3];
	}
	
	/**
	 * Width is slot 2 of the box, located the same way as in getCollidesHeight.
	 */
	public  int getCollidesWidth(int index,int count)
	{
		if(count < 0 || count >= m_FrameData[index][FRAME_COLLISION_COUNT_BIT])
		{
			throw(new ArrayIndexOutOfBoundsException());
		}
		
		int next = FRAME_HEADER_SIZE + m_FrameData[index][FRAME_TILE_COUNT_BIT] * 4;
		
	    return m_FrameData[index][next + (4 * count) + 2];
	}
	
	public  int getCollidesX(int index,int count)
	{
		if(count < 0||count >= m_FrameData[index][FRAME_COLLISION_COUNT_BIT])
		{
			throw (new ArrayIndexOutOfBoundsException());
		}
		
		int next = FRAME_HEADER_SIZE + m_FrameData[index][FRAME_TILE_COUNT_BIT] * 4;
		
	    return m_FrameData[index][next + (4 * count) + 0];
	}
	
	public  int getCollidesY(int index,int count)
	{
		if(count < 0||count >= m_FrameData[index][FRAME_COLLISION_COUNT_BIT])
		{
			throw (new ArrayIndexOutOfBoundsException());
		}
		
		int next = FRAME_HEADER_SIZE + m_FrameData[index][FRAME_TILE_COUNT_BIT] * 4;
		
	    return m_FrameData[index][next + (4 * count) + 1];
	}
	
	public  short getCurrentAni()
	{
		return m_CurrentAction ;
	}
	
	public  short getCurrentFrame()
	{
		return m_CurrentFrame ;
	}
	
	public int getFrameCollisionCount(byte index)
	{
		return(m_FrameData[index][FRAME_COLLISION_COUNT_BIT]);
	}
	
	/**
	 * This getter and the three like it below clamp a too-high action index to the last row and
	 * store it, so SetAnimation with an id past the end settles on the last action.
	 */
	public  short getFrameDelay()
	{
		if(m_CurrentAction>=m_Action.length)
			m_CurrentAction=(short)(m_Action.length-1);		
		return m_Action[m_CurrentAction][ACTION_HEADER_SIZE+m_CurrentFrame*2+1];
	}
	
	public int getFrameRefrenceCount(byte index)
	{
		return(m_FrameData[index][FRAME_REFERENCE_POINT_COUNT_BIT]);
	}
	
	/**
	 * Reference points follow the tiles and collision boxes. Example: 2 tiles, 1 box and point 1
	 * give 8 + 8 + 4 + 2 = 22 for X and 23 for Y.
	 */
	public short getFrameRefrencePointX(int index, int count)
	{
		int ref;
		
		short tileNum = m_FrameData[index][FRAME_TILE_COUNT_BIT];
		short collisionNum = m_FrameData[index][FRAME_COLLISION_COUNT_BIT];
		short referNum = m_FrameData[index][FRAME_REFERENCE_POINT_COUNT_BIT];
		if(count >= referNum)
		{
			throw(new ArrayIndexOutOfBoundsException("动画：" + m_FileName + " 第" + index + " 帧，参考点共：" + referNum +" <= " + count + " 数组越界。"));
		}
		
		int next = FRAME_HEADER_SIZE + tileNum * 4 + collisionNum * 4;
		ref = next + count * 2;
		
		return(m_FrameData[index][ref]);
		
	}
	
	public short getFrameRefrencePointY(int index, int count)
	{
		int ref;
		
		short tileNum = m_FrameData[index][FRAME_TILE_COUNT_BIT];
		short collisionNum = m_FrameData[index][FRAME_COLLISION_COUNT_BIT];
		short referNum = m_FrameData[index][FRAME_REFERENCE_POINT_COUNT_BIT];
		if(count >= referNum)
		{
			throw(new ArrayIndexOutOfBoundsException("动画：" + m_FileName  + " 第" + index + " 帧，参考点共：" + referNum + " <= "+ count + " 数组越界。"));
		}
		
		int next = FRAME_HEADER_SIZE + tileNum * 4 + collisionNum * 4;
		ref = next + count * 2 + 1;
		
		return(m_FrameData[index][ref]);
		
	}
	
	/**
	 * Computed from the stored right and left bounds, not from the tiles.
	 */
	public  short getFrameWidth(int index)
	{
		return (short)(m_FrameData[index][FRAME_RIGHT_POS_BIT] - m_FrameData[index][FRAME_LEFT_POS_BIT]);
	}
	
	public  short getFrameheight(int index)
	{
		return (short)(m_FrameData[index][FRAME_BOTTOM_POS_BIT] - m_FrameData[index][FRAME_TOP_POS_BIT]);
	}
	
	/**
	 * The frame row index stored in the current sequence entry.
	 */
	public  short getSequenceFrame()
	{
		if(m_CurrentAction>=m_Action.length)
			m_CurrentAction=(short)(m_Action.length-1);
		return m_Action[m_CurrentAction][ACTION_HEADER_SIZE+m_CurrentFrame*2];
	}
	
	public  short getSequenceLength()
	{
		if(m_CurrentAction>=m_Action.length)
			m_CurrentAction=(short)(m_Action.length-1);
		return m_Action[m_CurrentAction][ACTION_SEQUENCE_LENGTH_BIT];
	}
	
	public  short getTransform()
	{
		if(m_CurrentAction>=m_Action.length)
			m_CurrentAction=(short)(m_Action.length-1);
		return m_Action[m_CurrentAction][ACTION_TRANSFORM_BIT];
	}
	
	
	/**
	 * xy holds x, y pairs, and the current frame is drawn once for each pair; an odd trailing
	 * value is ignored. Update is not called here. Returns true on the last entry once the counter
	 * is within one tick of its delay, so the next Update wraps back to the start.
	 */
	public  boolean paintOnce(Graphics graphics,int[] xy)
	{
		for(int i=0;i<xy.length>>1;i++)
		{
			DrawAnimation(graphics,xy[i*2+0],xy[i*2+1]);
		}
		if(getCurrentFrame()>=(getSequenceLength()-1)&&m_FrameDelay>=(getFrameDelay()-1))
		{
			return(true);
		}
		return(false);
	}
}
