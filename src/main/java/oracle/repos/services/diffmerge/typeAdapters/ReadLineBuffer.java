package oracle.repos.services.diffmerge.typeAdapters;

import oracle.repos.tools.cws.log.CWLog;

/**
 * <code>ReadLineBuffer</code> is a growable character buffer that collects
 * characters one at a time and counts the end-of-line characters seen.
 *
 */

class ReadLineBuffer
{

    // Initial size of File Read Buffer
    private static final int BUFFER_SIZE1 = 80;
    private static final int BUFFER_SIZE2 = 256;
    private static final int BUFFER_SIZE3 = 1000;
    char[]   buffer;

    int     size =0;
    int     eolCnt=0;

    /**
     * Capacity grows 80, 256, 1000, then by half again each time it runs full.
     */
    int     currentBufSize = BUFFER_SIZE1;

    ReadLineBuffer()
    {
        buffer =new char[currentBufSize];

        if(CWLog.TRACE_LEVEL_5) 
            CWLog.trace(5, this,"ReadBuffer readsize init at:"+currentBufSize);
    }

    void addChar(int ival)
    {
        // Stores before the bounds check; growth below keeps at least one free slot, so this index
        // stays in range.
        buffer[size] = (char) ival;

        if(size < currentBufSize)
           size++;

        // Counts CR and LF separately, so a CRLF pair adds two to eolCnt.
        if(ival == 0x0A || ival == 0x0D)
        {
           eolCnt ++;
        }

        
        // Grows one slot early, leaving room for the next store.
        if(size >= (currentBufSize - 1))
        {
            // grow to 256, then 1000, then by 1.5 times each time the char array runs full
            if (currentBufSize <= BUFFER_SIZE1) {              
              currentBufSize = BUFFER_SIZE2;                              
            } else if (currentBufSize > BUFFER_SIZE1 && currentBufSize <= BUFFER_SIZE2) {
              currentBufSize = BUFFER_SIZE3;
            } else {
              currentBufSize = currentBufSize + (currentBufSize / 2);            
            }
            
            // The half-again step can overflow int; a negative size is clamped to
            // Integer.MAX_VALUE.
            if (currentBufSize < 0) {
              // If int is full then set to max value and give it a try
              currentBufSize = Integer.MAX_VALUE;
            }
            
            if(CWLog.TRACE_LEVEL_5) 
               CWLog.trace(5, this,"ReadBuffer readsize now:"+currentBufSize);
            char[] newbuf = new char[currentBufSize];
            for(int i=0; i < size; i++)
            {
                newbuf[i]=buffer[i];
            }
            buffer = newbuf;
        }
    }

    /**
     * Only the first getSize() characters are valid; the array may be longer.
     */
    char[] getBuffer()
    {
        return buffer;
    }

    /**
     * Keeps the grown array, so capacity is not shrunk between reads.
     */
    void reset()
    {
        size = 0;
        eolCnt = 0;
    }

    int getSize()
    {
        return size;
    }

    int getEolCnt()
    {
        return eolCnt;
    }
}
