package com.quaretec.shr.ui.util;

import com.quaretec.shr.qa.Assert;

import java.io.IOException;
import java.io.Writer;

/**
 * The EscapingWriter class provides escaping of characters to the underlying
 * writer.  It uses a fixed amount of memory to do its work, so it is necessary
 * to keep the writers short-lived in order to prevent serious memory expansion.
 */
public class EscapingWriter extends Writer
{
    private final Writer _underlier;

    /**
     * Every mapping must be at most this long, or escape() can write past _fillerBuf. The longest
     * current one, "&amp;", is 5 chars.
     */
    private final int LONGEST_REPLACEMENT = 6;
    private final char[] _fillerBuf = new char[24000];
    /**
     * 24000 / 6 = 4000 chars per string chunk. Even if every char expands to 6, the chunk fits in
     * _fillerBuf.
     */
    private final char[] _stringTransferBuf = new char[_fillerBuf.length / LONGEST_REPLACEMENT];
    /**
     * 24000 - 6 = 23994. Flushing at this index leaves at least 6 free slots for the next char's
     * mapping.
     */
    private final int MAX_START_IN_TEMP = _fillerBuf.length - LONGEST_REPLACEMENT;

    /** Mode of escaping.  One of the ESCAPE_* constants*/
    private int _mode;

    /**
     * The mode values index MAPPERS and LABELS, so they must stay 0..ESCAPE_ENUM_COUNT-1 and in
     * step with both arrays.
     */
    public static final int ESCAPE_NONE = 0;
    public static final int ESCAPE_JS_BUT_NOT_DOUBLE_QUOTE = 1;
    public static final int ESCAPE_HTML_VALUE_BUT_NOT_DOUBLE_QUOTE = 2;
    public static final int ESCAPE_HTML_TEXTAREA_CONTENTS = 3;
    private static final int ESCAPE_ENUM_COUNT = 4;

    private static final String[] LABELS = {
        "none",
        "javascript",
        "html_attribute_value",
        "html_textarea_contents",
    };

    // Remember that char is an unsigned short in Java, see JLS for primitives
    private static final char[][][] MAPPERS = new char[ESCAPE_ENUM_COUNT][256][];

    static
    {
        // double quotes are never mapped
        MAPPERS[ESCAPE_JS_BUT_NOT_DOUBLE_QUOTE][(int)'\''] = getChars("\\'");   // single quote
        MAPPERS[ESCAPE_JS_BUT_NOT_DOUBLE_QUOTE][(int)'\n'] = getChars("\\n");    // newline
        MAPPERS[ESCAPE_JS_BUT_NOT_DOUBLE_QUOTE][(int)'\t'] = getChars("\\t");    // tab
        // An empty mapping copies zero chars, so the char is dropped.
        MAPPERS[ESCAPE_JS_BUT_NOT_DOUBLE_QUOTE][(int)'\r'] = getChars("");       // strip out carriage returns
        MAPPERS[ESCAPE_JS_BUT_NOT_DOUBLE_QUOTE][(int)'\\'] = getChars("\\\\");   // backslash
        // Escaping "/" means a "</" inside a string cannot end an enclosing script element.
        MAPPERS[ESCAPE_JS_BUT_NOT_DOUBLE_QUOTE][(int)'/'] = getChars("\\/");     // forward slash!

        // double quotes are never mapped
        MAPPERS[ESCAPE_HTML_VALUE_BUT_NOT_DOUBLE_QUOTE][(int)'&'] = getChars("&amp;");     // &
        MAPPERS[ESCAPE_HTML_VALUE_BUT_NOT_DOUBLE_QUOTE][(int)'\''] = getChars("&#39;");    // single quote
        MAPPERS[ESCAPE_HTML_VALUE_BUT_NOT_DOUBLE_QUOTE][(int)'\r'] = getChars("");         // strip out carriage returns

        MAPPERS[ESCAPE_HTML_TEXTAREA_CONTENTS][(int)'<'] = getChars("&lt;");
        MAPPERS[ESCAPE_HTML_TEXTAREA_CONTENTS][(int)'>'] = getChars("&gt;");
        MAPPERS[ESCAPE_HTML_TEXTAREA_CONTENTS][(int)'&'] = getChars("&amp;");
    }

    private static char[] getChars(String s)
    {
        char[] res = new char[s.length()];
        s.getChars(0,s.length(),res,0);
        return res;
    }


    /**
     * Create an escaping writer that is not escaping anything.  Call
     * {@link #setEscapeMode} to change the escaping.
     *
     * @param underlier The underlying writer to pass chars to
     */
    public EscapingWriter(Writer underlier)
    {
        _underlier = underlier;
        _mode = ESCAPE_NONE;
    }

    /**
     * Get the mode this writer is escaping in.  For example, this could be
     * {@link #ESCAPE_JS_BUT_NOT_DOUBLE_QUOTE}
     *
     * @return The mode in which this writer is currently escaping
     */
    public int getEscapeMode()
    {
        return _mode;
    }

    /**
     * Set the mode which this writer will escape.  For example, if set to
     * {@link #ESCAPE_HTML_TEXTAREA_CONTENTS}, this writer will escape anything
     * appropriate for inclusion in HTML textarea blocks.
     *
     * @param mode The mode in which this writer will escape.  One of the ESCAPE_* constants
     */
    public void setEscapeMode(int mode)
    {
        // Checked because the mode is used directly as an index into MAPPERS.
        Assert.assertCondition(mode >= 0 && mode < ESCAPE_ENUM_COUNT);
        _mode = mode;
    }

    /** {@inheritDoc} */
    public void close() throws IOException
    {
        // Closing this writer also closes the underlying writer.
        _underlier.close();
    }

    /** {@inheritDoc} */
    public void flush() throws IOException
    {
        _underlier.flush();
    }

    /**
     * Uses the shared instance buffers, about 28000 chars in all, so one instance must not be
     * written from two threads at once.
     */
    private void escape(char[] chArray, int off, int len, char[][] map) throws IOException
    {
        final int lastPlusOne = off + len;
        int bufferIndex = 0;

        for(int i=off;i<lastPlusOne;i++)
        {
            final char ch = chArray[i];
            // Chars beyond the table are copied through unescaped.
            final char[] mapping = (ch >= map.length ? null : map[ch]);
            if(mapping == null)
            {
                _fillerBuf[bufferIndex++] = ch;
            }
            else
            {
                System.arraycopy(mapping,0,_fillerBuf,bufferIndex,mapping.length);
                bufferIndex += mapping.length;
            }

            // Checked after every char, so the buffer is flushed before the next mapping could
            // overflow it.
            if(bufferIndex >= MAX_START_IN_TEMP)
            {
                // no room, write out what we have so far
                _underlier.write(_fillerBuf,0,bufferIndex);
                bufferIndex = 0;
            }
        }

        // get the last chars out of the filler buffer
        if(bufferIndex > 0)
            _underlier.write(_fillerBuf,0,bufferIndex);
    }

    private void stringEscape(String s, int off, int len, char[][] map) throws IOException
    {
        final int lastPlusOne = off+len;
        // Example: a 10000-char string is escaped in chunks of 4000, 4000 and 2000.
        for(int startIndex = off ; startIndex < lastPlusOne ; startIndex+=_stringTransferBuf.length)
        {
            int maxThisCopyPlusOne = startIndex + _stringTransferBuf.length;
            if(maxThisCopyPlusOne > lastPlusOne)
                maxThisCopyPlusOne = lastPlusOne;
            s.getChars(startIndex,maxThisCopyPlusOne,_stringTransferBuf,0);
            escape(_stringTransferBuf,0,maxThisCopyPlusOne-startIndex,map);
        }
    }

    /**
     * Write the given chars to the underlying writer.  The chars are escaped
     * first according to the current mode (as established by setEscapeMode)
     *
     * @param ch characters to escape and write to underlying writer
     *
     * @throws IOException Whenever the underlying writer throws an IOException
     */
    public void write(char[] ch) throws IOException
    {
        // ESCAPE_NONE passes the chars straight through without copying.
        if(_mode == ESCAPE_NONE)
            _underlier.write(ch);
        else
            escape(ch,0,ch.length,MAPPERS[_mode]);
    }

    /**
     * Write the given chars to the underlying writer.  The offset specified
     * here is the number of chars to skip before beginning escaping.
     *
     * @param ch characters to escape and write to underlying writer
     * @param off Offset in array to skip characters
     * @param len Number of characters to read and react to
     *
     * @throws IOException Whenever the underlying writer throws an IOException
     */
    public void write(char[] ch, int off, int len) throws IOException
    {
        if(_mode == ESCAPE_NONE)
            _underlier.write(ch,off,len);
        else
            escape(ch,off,len,MAPPERS[_mode]);
    }

    /**
     * Write a single integer to the writer.  The integer is really a character.
     *
     * @param ch Integer representing a character
     *
     * @throws IOException Whenever the underlying writer throws an IOException
     */
    public void write(int ch) throws IOException
    {
        if(_mode == ESCAPE_NONE)
            _underlier.write(ch);
        else
        {
            // Reuses the transfer buffer as a one-char array instead of allocating a new one.
            _stringTransferBuf[0] = (char)ch;
            escape(_stringTransferBuf,0,1,MAPPERS[_mode]);
        }
    }

    /**
     * Write a string to the underlying writer but escape it if necessary first.
     *
     * @param s The string to write
     *
     * @throws IOException Whenever the underlying writer throws an IOException
     */
    public void write(String s) throws IOException
    {
        if(_mode == ESCAPE_NONE)
            _underlier.write(s);
        else
            stringEscape(s,0,s.length(),MAPPERS[_mode]);
    }

    /**
     * Write a string to the underlying writer but escape it if necessary first.
     *
     * @param s The string to write
     * @param off Offset in the string of the characters to write
     * @param len Number of characters to write
     *
     * @throws IOException Whenever the underlying writer throws an IOException
     */
    public void write(String s, int off, int len) throws IOException
    {
        if(_mode == ESCAPE_NONE)
            _underlier.write(s,off,len);
        else
            stringEscape(s,off,len,MAPPERS[_mode]);
    }
}
