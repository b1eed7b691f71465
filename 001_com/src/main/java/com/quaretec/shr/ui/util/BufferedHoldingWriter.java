package com.quaretec.shr.ui.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 *
 * This is meant to be used for temporarily holding data written to it.
 * This keeps things in chunks of 8000 chars, and adds these chunks
 * to the end of the underlying ArrayList that holds the data.
 *
 * Note that because of the copying, a STORAGE penalty is required as two
 * times the size of the held characters is required at the peak when the
 * data is sent to a String.
 *
 * This class is not thread-safe.
 */
public class BufferedHoldingWriter extends Writer
{
    /**
     * Invariant: every buffer in the chain except the last is completely full. The last is
     * _currentBuffer, holding _currentBufferLength chars. getLength and sendToWriter depend on
     * this.
     */
    private final ArrayList _bufferChain;
    private char[] _currentBuffer;
    private int _currentBufferLength;

    /** The size of a buffer in the chain */
    private final static int BUFFER_SIZE = 8000;

    /**
     * Create a buffered holding writer
     */
    public BufferedHoldingWriter()
    {
        // Capacity 100 holds 800,000 chars before the list has to grow.
        _bufferChain = new ArrayList(100);               // before it's expanded, hold for a long time
        addNewBuffer();
    }

    /**
     * Create a new buffer and add it to the chain of buffers.
     */
    private void addNewBuffer()
    {
        _currentBuffer = new char[BUFFER_SIZE];
        _currentBufferLength=0;
        _bufferChain.add(_currentBuffer);
    }

    /**
     * Write the characters to this writer
     *
     * @param ch The character buffer to write
     * @throws IOException never, present for interface compliance
     */
    public void write(char[] ch) throws IOException
    {
        write(ch, 0, ch.length);
    }

    /**
     * Write the characters to this writer with an offset and length
     *
     * @param ch The character array to write
     * @param off The offset in the array to start at
     * @param len The number of characters
     * @throws IOException never, present for interface compliance
     */
    public void write(char[] ch, int off, int len) throws IOException
    {
        while(len>0)
        {
            int remainingThisBuffer = BUFFER_SIZE - _currentBufferLength;
            // Strict "<" means an exact fit goes to the else branch, which fills the buffer and
            // then starts a new one. Example: 7990 used, write 25: 10 chars finish this buffer, 15
            // go into the next.
            if(remainingThisBuffer < len)
            {
                // not everything fits in this buffer
                System.arraycopy(ch, off, _currentBuffer, _currentBufferLength, remainingThisBuffer);
                addNewBuffer();
                off += remainingThisBuffer;
                len -= remainingThisBuffer;
            }
            else
            {
                // everything fits
                System.arraycopy(ch, off, _currentBuffer, _currentBufferLength, len);
                _currentBufferLength+=len;
                // Keeps the current buffer from ever being left full, so the next write always has
                // at least one free slot.
                if (_currentBufferLength == BUFFER_SIZE)
                    addNewBuffer();
                break;
            }
        }
    }

    /** {@inheritDoc} */
    public void write(int ch) throws IOException
    {
        // No bounds check is needed, because a write never leaves the current buffer full.
        _currentBuffer[_currentBufferLength++] = (char)ch;
        if (_currentBufferLength == BUFFER_SIZE)
            addNewBuffer();
    }

    /**
     * Write the string to this writer
     *
     * @param s The String to write
     * @throws IOException never, present for interface compliance
     */
    public void write(String s) throws IOException
    {
        write(s, 0, s.length());
    }

    /**
     * Write the string to the writer with an offset and length
     *
     * @param s The String to write
     * @param off The offset in the string to start at
     * @param len The number of chars to write
     * @throws IOException never, present for interface compliance
     */
    public void write(String s, int off, int len) throws IOException
    {
        while(len>0)
        {
            int remainingThisBuffer = BUFFER_SIZE - _currentBufferLength;
            if(remainingThisBuffer < len)
            {
                // not everything fits in this buffer
                s.getChars(off, off + remainingThisBuffer, _currentBuffer, _currentBufferLength);
                addNewBuffer();
                off += remainingThisBuffer;
                len -= remainingThisBuffer;
            }
            else
            {
                // everything fits
                s.getChars(off, off + len, _currentBuffer, _currentBufferLength);
                _currentBufferLength+=len;
                if (_currentBufferLength == BUFFER_SIZE)
                    addNewBuffer();
                break;
            }
        }
    }

    /**
     * Write everything that's been cached to the writer.
     *
     * @param sendTo The writer to send the cached data to
     * @throws IOException whenever the writer would throw an IOException
     */
    public void sendToWriter(Writer sendTo) throws IOException
    {
        // all buffers but the current one are full
        int numBuffers = _bufferChain.size();
        int numBuffersMinusOne = numBuffers-1;
        for(int i=0;i<numBuffersMinusOne;i++)
        {
            char[] buf = (char[])_bufferChain.get(i);
            // Writing the whole array is correct only because every earlier buffer is full.
            sendTo.write(buf);
        }
        if(_currentBufferLength>0)
            sendTo.write(_currentBuffer,0,_currentBufferLength);
    }

    /**
     * Send the cached data to a String
     *
     * @return The data sent to a String.
     * @throws IOException Will never happen, but exists for interface compliance
     */
    public String sendToString() throws IOException
    {
        // Sizes the StringWriter to the exact length so it never regrows. The peak is still about
        // twice the held data.
        StringWriter sw = new StringWriter(getLength());
        sendToWriter(sw);
        return sw.toString();
    }

    /**
     * Get the total number of characters cached so far
     *
     * @return The number of characters cached
     */
    public int getLength()
    {
        // Example: 3 buffers with 120 chars in the current one gives 2*8000+120 = 16120.
        return BUFFER_SIZE * (_bufferChain.size()-1) + _currentBufferLength;
    }

    /** {@inheritDoc} */
    public void close() throws IOException
    {
        // After close the current buffer is null, so the writer must not be written to again.
        _bufferChain.clear();
        _currentBuffer=null;
        _currentBufferLength=0;
    }

    /** {@inheritDoc} */
    public void flush() throws IOException
    {
    }
}
