/*
 * Rebuilds full PNG images from a packed format that stores each image without its header, palette
 * or end bytes. ProcessData reads a shared palette file and a data file of image records into one
 * buffer. Around each record it inserts the PNGHEAD bytes, the palette and the IEND bytes.
 * GenerateImage then cuts one image out of that buffer, so ProcessData must run first; Release
 * drops the buffers.
 */
package com.ixrozo.Other;

import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;

public final class PngDecoder {
    private DataInputStream is = null;
    private byte[] m_PLTE = null;
    private byte[] m_PngData = null;    
    private int[] m_OffSet = null;    
    private int m_PLTELength = 0;
    private int m_PngDataLength = 0;
    public int m_FileCount = 0;
    private byte CONSTLENGTH = 24;//PNGHEAD 8 + the 4 bytes after the first chunk + IEND 12
    private byte PNGHEAD[] = { (byte) 137, 80, 78, 71, 13, 10, 26, 10 };    
    private byte IEND[] = {0,0,0,0,73,69,78,68,(byte) 174, 66,96,(byte) 130 };

    public PngDecoder(){
    }
    public Image GenerateImage(int index){

        // Returns null for an index past the last image.
        if(index >= m_FileCount){
            return null;
        }
        // Offsets count from the start of the data file, so the count and offset table,
        // (count+1)*4 bytes, are subtracted. 24+palette bytes are added for each earlier image.
        // Count 3, palette 100, offset 116 at index 1 gives 116-16+124 = 224.
        int iStartPoint = m_OffSet[index] + (CONSTLENGTH + m_PLTELength) * index-(m_FileCount +1)* 4;
        int iImageLength = 0;
        // Each image ends where the next one begins; the last runs to the end of the buffer.
        if(index+1 < m_FileCount){
            iImageLength = 
            m_OffSet[index + 1] + (CONSTLENGTH + m_PLTELength) * (index + 1)-(m_FileCount +1)* 4 - iStartPoint;
        }else{
            iImageLength = m_PngData.length - iStartPoint;
        }
        
        return Image.createImage(m_PngData, iStartPoint, iImageLength);
    }

    public void ProcessData(String fileName){
        //处理调色板信息
        try {
			is = new DataInputStream(
					Manager.getResourceAsStream(fileName  + ".plt"));
            m_PLTELength = is.available();
            m_PLTE = new byte[m_PLTELength];
            is.readFully(m_PLTE,0,m_PLTELength);
            is.close();
            is = null ;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
        }
        //处理数据信息        
        try {
			is = new DataInputStream(
					Manager.getResourceAsStream(fileName + "_data"));
            // Bytes after the count. Subtracting the offset table below leaves m_PngDataLength,
            // the stored size of all image records together.
            int iDataLength = is.available()-4 ;
            m_FileCount = is.readInt();//总共有多少个GRP
            m_OffSet = new int[m_FileCount];
            m_PngDataLength = iDataLength - m_FileCount * 4 ;
            for(int i = 0;i < m_FileCount;i++){
                m_OffSet[i] = is.readInt();
            }
            // Room for every body plus 24+palette inserted bytes per image.
            m_PngData = new byte[m_PngDataLength + (CONSTLENGTH + m_PLTELength) * m_FileCount];
            for(int j = 0;j < m_FileCount; j++) {
                // Same start formula as GenerateImage, so the two must change together.
                int position = m_OffSet[j] - (m_FileCount + 1) * 4 + (CONSTLENGTH + m_PLTELength) * j ;
                int is_i=0;
                while(is_i < PNGHEAD.length){
                    m_PngData[position] = PNGHEAD[is_i++];
                    position++;
                }
                // A stored record begins with the first chunk's length, which is written back
                // big-endian after the header. Then ChunkLength+8 bytes of chunk type, data and
                // CRC are copied as they are.
                int ChunkLength = is.readInt();
                m_PngData[position] = (byte)((ChunkLength >> 24) );
                ++position;
                m_PngData[position] = (byte)((ChunkLength >> 16));
                ++position; 
                m_PngData[position] = (byte)((ChunkLength >> 8));
                ++position;
                m_PngData[position] = (byte)(ChunkLength);
                ++position;
                is.readFully(m_PngData,position,ChunkLength+8);
                // The palette starts 4 bytes past the first chunk. The packs' palette file begins
                // with an empty chunk's type and CRC, and these 4 zero bytes are its length.
                int pltePosition = position +(ChunkLength+12);                
                for(int k_i=0; k_i < m_PLTE.length;){//搬移调色板
                    m_PngData[pltePosition] = m_PLTE[k_i++];
                    pltePosition++;
                }
               if(j == m_FileCount - 1) {//最后一个的时候
                    // The rest of the record is the image body. The 25 equals the 4-byte length
                    // plus the ChunkLength+8 bytes already read when ChunkLength is 13. The last
                    // image's body ends at the stored data size rather than at a next offset.
                    ChunkLength = m_PngDataLength- (m_OffSet[j] - (m_FileCount+1) * 4) - 25;
                    is.readFully(m_PngData,pltePosition,ChunkLength);
                }else{
                    ChunkLength = m_OffSet[j + 1] - m_OffSet[j] - 25;
                    is.readFully(m_PngData,pltePosition,ChunkLength);
                }
                // Each image grows by 8+4+palette+12 = 24+palette bytes. So the IEND bytes end
                // exactly where the next image's start formula begins.
                int EndPoint = pltePosition + ChunkLength;
                for(int k_i=0; k_i < IEND.length;){//搬移IEND
                    m_PngData[EndPoint] = IEND[k_i++];
                    EndPoint++;
                }
            }
            is.close();
            is = null;
        }catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
        }
    }
    
    public void Release(){
        m_PLTE = null;
        m_PngData = null;
        m_OffSet = null;
    }    

}
