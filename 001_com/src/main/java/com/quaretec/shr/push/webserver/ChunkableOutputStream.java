package com.quaretec.shr.push.webserver;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The output stream of a response on a connection. Content is buffered; the first flush (or
 * close) commits the response, which is when the OutputObserver (the response) writes the status
 * line and header. After that, with chunking on, each flush sends the buffered content as one
 * HTTP/1.1 chunk, so the browser gets each push event at once; close sends the last chunk.
 */
public class ChunkableOutputStream extends OutputStream
{
    private static final byte[] CRLF = { '\r', '\n' };

    private final OutputStream _out;
    private final byte[] _buffer;
    private int _count = 0;
    private boolean _chunking = false;
    private boolean _committed = false;
    private boolean _written = false;
    private boolean _closed = false;
    private OutputObserver _observer;

    public ChunkableOutputStream(OutputStream out, int bufferSize)
    {
        _out = out;
        _buffer = new byte[bufferSize];
    }

    public void setOutputObserver(OutputObserver observer)
    {
        _observer = observer;
    }

    /** Chunked transfer coding; only before the response is committed. */
    public void setChunking(boolean chunking)
    {
        if (_committed)
            throw new IllegalStateException("Response committed");
        _chunking = chunking;
    }

    public boolean isChunking()
    {
        return _chunking;
    }

    public boolean isCommitted()
    {
        return _committed;
    }

    public boolean isClosed()
    {
        return _closed;
    }

    /** The raw stream of the connection, for the response's status line and header. */
    OutputStream getRawStream()
    {
        return _out;
    }

    /** Drops the buffered content (before commit). */
    public void resetBuffer() throws IOException
    {
        if (_committed)
            throw new IllegalStateException("Response committed");
        _count = 0;
        notify(OutputObserver.__RESET_BUFFER);
    }

    private void notify(int action) throws IOException
    {
        if (_observer != null)
            _observer.outputNotify(this, action, null);
    }

    public void write(int b) throws IOException
    {
        write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        if (_closed)
            throw new IOException("Output closed");
        if (!_written)
        {
            _written = true;
            notify(OutputObserver.__FIRST_WRITE);
        }
        while (len > 0)
        {
            if (_count == _buffer.length)
                flushBuffer();
            int n = Math.min(len, _buffer.length - _count);
            System.arraycopy(b, off, _buffer, _count, n);
            _count += n;
            off += n;
            len -= n;
        }
    }

    private void commit() throws IOException
    {
        if (!_committed)
        {
            notify(OutputObserver.__COMMITING);
            _committed = true;
        }
    }

    private void flushBuffer() throws IOException
    {
        commit();
        if (_count > 0)
        {
            if (_chunking)
            {
                _out.write(Integer.toHexString(_count).getBytes("ISO-8859-1"));
                _out.write(CRLF);
                _out.write(_buffer, 0, _count);
                _out.write(CRLF);
            }
            else
            {
                _out.write(_buffer, 0, _count);
            }
            _count = 0;
        }
    }

    public void flush() throws IOException
    {
        if (_closed)
            return;
        flushBuffer();
        _out.flush();
    }

    /** Sends what is left (and the last chunk) and ends the response; the connection stays open. */
    public void close() throws IOException
    {
        if (_closed)
            return;
        notify(OutputObserver.__CLOSING);
        flushBuffer();
        if (_chunking)
        {
            _out.write('0');
            _out.write(CRLF);
            _out.write(CRLF);
        }
        _out.flush();
        _closed = true;
        notify(OutputObserver.__CLOSED);
    }
}
