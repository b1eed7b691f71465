/*
 * Adapts an HttpResponse to HttpServletResponse, mostly by one-line forwarding. URLs are returned
 * unchanged, because no session id is ever encoded into them. The locale is only stored here and
 * changes nothing that is sent. The servlet output stream writes straight to the response's
 * ChunkableOutputStream. An IOException from reset or resetBuffer becomes an
 * IllegalStateException, because the servlet signatures declare no IOException.
 */
package com.quaretec.shr.push.webserver;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * A push channel response seen as an HttpServletResponse. getPushChannelResponse gives the
 * underlying response, which PushSubscription ends with cleanup when the channel closes.
 */
public class PushServletResponseWrapper implements HttpServletResponse
{
    private final HttpResponse _response;
    private Locale _locale = Locale.getDefault();

    public PushServletResponseWrapper(HttpResponse response)
    {
        _response = response;
    }

    public HttpResponse getPushChannelResponse()
    {
        return _response;
    }

    public void addCookie(Cookie cookie) { _response.addSetCookie(cookie); }
    public boolean containsHeader(String name) { return _response.containsField(name); }
    public String encodeURL(String url) { return url; }
    public String encodeRedirectURL(String url) { return url; }
    public String encodeUrl(String url) { return url; }
    public String encodeRedirectUrl(String url) { return url; }
    public void sendError(int code, String message) throws IOException { _response.sendError(code, message); }
    /**
     * With no message, the error page shows the reason phrase of the code.
     */
    public void sendError(int code) throws IOException { _response.sendError(code, null); }
    public void sendRedirect(String location) throws IOException { _response.sendRedirect(location); }
    public void setDateHeader(String name, long date) { _response.setDateField(name, date); }
    /**
     * Uses the same GMT date format as setDateHeader but keeps any earlier values of the field.
     */
    public void addDateHeader(String name, long date) { _response.addField(name, HttpResponse.formatDate(date)); }
    public void setHeader(String name, String value) { _response.setField(name, value); }
    public void addHeader(String name, String value) { _response.addField(name, value); }
    /**
     * The integer is stored as its decimal text, replacing earlier values; addIntHeader appends
     * instead.
     */
    public void setIntHeader(String name, int value) { _response.setField(name, String.valueOf(value)); }
    public void addIntHeader(String name, int value) { _response.addField(name, String.valueOf(value)); }
    public void setStatus(int status) { _response.setStatus(status); }
    public void setStatus(int status, String message) { _response.setStatus(status, message); }
    public int getStatus() { return _response.getStatus(); }
    public String getHeader(String name) { return _response.getField(name); }
    public Collection getHeaders(String name) { return _response.getFieldValues(name); }
    public Collection getHeaderNames() { return _response.getFieldNames(); }
    public String getCharacterEncoding() { return _response.getCharacterEncoding(); }
    public String getContentType() { return _response.getContentType(); }

    public ServletOutputStream getOutputStream() throws IOException
    {
        // Each call wraps the same stream in a new adapter. Closing that adapter ends the whole
        // response.
        final ChunkableOutputStream out = _response.getOutputStream();
        return new ServletOutputStream()
        {
            public void write(int b) throws IOException { out.write(b); }
            public void write(byte[] b, int off, int len) throws IOException { out.write(b, off, len); }
            public void flush() throws IOException { out.flush(); }
            public void close() throws IOException { out.close(); }
            // Always ready because writes block, which is also why setWriteListener throws.
            public boolean isReady() { return true; }

            public void setWriteListener(WriteListener listener)
            {
                throw new IllegalStateException("The push server writes blocking");
            }
        };
    }

    public PrintWriter getWriter() throws IOException { return _response.getWriter(); }
    public void setCharacterEncoding(String encoding) { _response.setCharacterEncoding(encoding); }
    public void setContentLength(int length) { _response.setContentLength(length); }
    public void setContentLengthLong(long length) { _response.setContentLength((int) length); }
    public void setContentType(String type) { _response.setContentType(type); }
    /** The buffer is fixed (4096 bytes); the request is ignored. */
    public void setBufferSize(int size) { return; }
    /**
     * Matches the 4096-byte buffer the response gives its ChunkableOutputStream.
     */
    public int getBufferSize() { return 4096; }
    /**
     * Flushes the writer before the stream, so written characters are sent too.
     */
    public void flushBuffer() throws IOException { _response.flush(); }

    public void resetBuffer()
    {
        try
        {
            _response.getOutputStream().resetBuffer();
        }
        catch (IOException e)
        {
            // Only the message of the IOException is kept, not the exception as a cause.
            throw new IllegalStateException(e.getMessage());
        }
    }

    public boolean isCommitted() { return _response.isCommitted(); }

    public void reset()
    {
        try
        {
            _response.reset();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Only stored; it sets neither Content-Language nor the character encoding.
     */
    public void setLocale(Locale locale) { _locale = locale; }
    public Locale getLocale() { return _locale; }
}
