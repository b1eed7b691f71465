package com.quaretec.shr.data.bio.util;

import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Wraps a streamed bio result and registers it with the unit of work until closed. Do not
 * serialize it, because it holds the unit of work and the connection.
 */
public class BioStreamWrapper extends FilterInputStream
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(BioStreamWrapper.class);

    private UnitOfWorkImpl _uow; // WARNING!! This is not allowed to be serialized!
    private DPConnection _conn;  // WARNING!! This is not allowed to be serialized!
    private byte[] _data;
    private Exception _stacktrace;
    private boolean _closed = false;


    /**
     * Constructor. This constructor registers itself within the specified unit of work.
     *
     * @param in The underlying input stream
     * @param uow The unit of work in which the wrapper is being opened. Note that this should only be opened inside a read unit of work.
     * @param conn The connection on which the underlying input is being streamed.
     */
    public BioStreamWrapper(InputStream in, UnitOfWorkImpl uow, DPConnection conn)
    {
        super(in);
        _uow = uow;
        _conn = conn;
        // uow must not be null. Registration happens before the stack trace is captured.
        _uow.manageStream(this, conn);
       try
        {
            // Thrown and caught only to record where the wrapper was created. finalize logs this
            // if the stream was never closed.
            throw new Exception();
        }
        catch(Exception e)
        {
            _stacktrace = e;
        }
    }

    /**
     * Closes the underlying input stream and removes this wrapper from the unit of work.
     */
    public void close() throws IOException
    {
        if(!this._closed)
        {
            // Set before closing, so any later close, including the one from finalize, does
            // nothing.
            this._closed = true;
            super.close();
            try {
                // Removes the stream wrapper from the unit of work but does
                // not release the connection.
                _uow.releaseStream(this, _conn);
            }
            catch(EpiDataException e) {
                DMLogger.getBioLayerLogger().error(e);
                throw new IOException(e.getErrorMessage());
            }
        }
    }

    /**
     * Finalize method to ensure during development that the wrapper has been closed by the developer
     * and to close it as needed to ensure no connection resources are lost. A message will be logged
     * when this behavior occurs. Note that even a closed object could be garbage collected, so we need
     * to be sure of that to ensure proper logging is done.
     * @throws Throwable
     */
    protected void finalize() throws Throwable
    {
        try
        {
            // Even a closed wrapper reaches finalize, so the flag decides whether to log and
            // close.
            if(!this._closed)
            {
              StringWriter sw = new StringWriter();
              PrintWriter pw = new PrintWriter(sw);
              _stacktrace.printStackTrace(pw);
              pw.flush();
              sw.flush();
              _log.error("EXP_BIOSTREAMWRAPPER_NOT_CLOSED_BEFORE_GC",
                         "The BioStreamWrapper was not closed before it was garbage collected. The connection was opened here {0}", SuggestedCategory.DATA_MAPPING, new Object[]{sw.toString()});

              try {
                  this.close();
              }
              catch(IOException e) {
                  _log.error("EXP_BIOSTREAMWRAPPER_FAILED_TO_CLOSE_IN_FINALIZER",
                             "IOException when closing stream in finalize block", e);
              }
            }
        }
        finally
        {
            // Runs even if logging or closing fails.
            super.finalize();
        }
    }

    /**
     * Reads whatever has not been read yet, which is not always the whole stream. It then closes
     * and releases the stream, and caches the bytes. Later calls return the same array.
     */
    public byte[] toByteArray() throws IOException {
        if(this._data == null) {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            byte[] mybyte = new byte[25600];
            int b = 0;
            while(b > -1) {
                b = this.read(mybyte);
                if(b > -1) {
                    bOut.write(mybyte, 0, b);
                }
            }
            this._data = bOut.toByteArray();
            this.close();
            bOut.close();
            // Reads after this point come from memory; the released connection is no longer used.
            this.in = new ByteArrayInputStream(this._data);
        }
        return this._data;
    }
}
