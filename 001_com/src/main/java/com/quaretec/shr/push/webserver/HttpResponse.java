/*
 * Builds an HTTP response whose status, header fields and cookies are kept in memory and only
 * turned into bytes when its ChunkableOutputStream reports that it is committing. The constructor
 * wraps the given stream in a 4096-byte ChunkableOutputStream and registers the response as its
 * observer. Chunking is on only when the request is not HTTP/1.0 and the server is absent or
 * forces chunking. Body bytes go to that stream, either directly or through a PrintWriter created
 * on first use. outputNotify then writes the status line and header ahead of them. setField and
 * addField are ignored after commit, and sendError, sendRedirect and reset throw. cleanup ends the
 * body and closes the connection at most once.
 */
package com.quaretec.shr.push.webserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.Cookie;

/**
 * The response to a push channel request. Its header is written when the output is committed
 * (the first flush); a push channel stays open and is sent in chunks until cleanup ends it.
 */
public class HttpResponse implements OutputObserver
{
    private final HttpConnection _connection;
    private final HttpRequest _request;
    private final ChunkableOutputStream _out;
    private int _status = 200;
    private String _reason = "OK";
    // name -> List of values, in the order set
    private final Map _fields = new LinkedHashMap();
    /**
     * Written as Set-Cookie lines after the other fields at commit; they stay Cookie objects so
     * each attribute can be formatted then.
     */
    private final List _cookies = new ArrayList();
    /**
     * Charset used by getWriter. setContentType can change it from a charset parameter, and
     * setCharacterEncoding can change it only until the writer exists.
     */
    private String _characterEncoding = "ISO-8859-1";
    private PrintWriter _writer;
    /**
     * Guards cleanup, so a second call neither completes the body nor closes the connection again.
     */
    private boolean _cleanedUp = false;

    public HttpResponse(HttpConnection connection, HttpRequest request, OutputStream out)
    {
        _connection = connection;
        _request = request;
        _out = new ChunkableOutputStream(out, 4096);
        _out.setOutputObserver(this);
        // A null request counts as HTTP/1.1, and only the exact version "HTTP/1.0" turns chunking
        // off. For example, an HTTP/1.1 request on a server that does not force chunking gets no
        // chunking.
        boolean http11 = request == null || !"HTTP/1.0".equals(request.getVersion());
        HttpServer server = connection == null ? null : connection.getHttpServer();
        _out.setChunking(http11 && (server == null || server.isChunkingForced()));
    }

    public HttpRequest getHttpRequest()
    {
        return _request;
    }

    public HttpConnection getHttpConnection()
    {
        return _connection;
    }

    public int getStatus()
    {
        return _status;
    }

    public void setStatus(int status)
    {
        setStatus(status, reasonOf(status));
    }

    public void setStatus(int status, String reason)
    {
        _status = status;
        // A null reason falls back to the table: setStatus(404, null) gives "Not Found".
        _reason = reason == null ? reasonOf(status) : reason;
    }

    private static String reasonOf(int status)
    {
        // Codes missing from the table get a generic phrase: 418 gives "Status 418".
        switch (status)
        {
            case 200: return "OK";
            case 204: return "No Content";
            case 301: return "Moved Permanently";
            case 302: return "Moved Temporarily";
            case 304: return "Not Modified";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 413: return "Request Entity Too Large";
            case 415: return "Unsupported Media Type";
            case 500: return "Internal Server Error";
            case 501: return "Not Implemented";
            case 503: return "Service Unavailable";
            default: return "Status " + status;
        }
    }

    public String getField(String name)
    {
        // Lookup goes through fieldKey, so the name is matched ignoring case. Only the first
        // stored value is returned.
        List values = (List) _fields.get(fieldKey(name));
        return (values == null || values.isEmpty()) ? null : (String) values.get(0);
    }

    public List getFieldValues(String name)
    {
        List values = (List) _fields.get(fieldKey(name));
        // Returns a copy, so changes by the caller do not reach the stored values. An unknown name
        // gives an empty list.
        return values == null ? new ArrayList() : new ArrayList(values);
    }

    public List getFieldNames()
    {
        return new ArrayList(_fields.keySet());
    }

    private String fieldKey(String name)
    {
        // Linear scan that returns the spelling already stored, so "content-type" finds
        // "Content-Type". An unknown name comes back unchanged and becomes the stored spelling
        // when it is first added.
        for (Iterator it = _fields.keySet().iterator(); it.hasNext();)
        {
            String key = (String) it.next();
            if (key.equalsIgnoreCase(name))
                return key;
        }
        return name;
    }

    public boolean containsField(String name)
    {
        return _fields.containsKey(fieldKey(name));
    }

    /** Replaces the field's values (null removes it); ignored once committed. */
    public void setField(String name, String value)
    {
        if (isCommitted())
            return;
        // Removes the entry under whatever spelling was stored; addField then stores the value
        // under the spelling of the new name.
        _fields.remove(fieldKey(name));
        if (value != null)
            addField(name, value);
    }

    public void addField(String name, String value)
    {
        // Null values are dropped silently; setField uses null to remove a field instead.
        if (isCommitted() || value == null)
            return;
        String key = fieldKey(name);
        List values = (List) _fields.get(key);
        if (values == null)
        {
            values = new ArrayList();
            _fields.put(key, values);
        }
        values.add(value);
    }

    public void setDateField(String name, long date)
    {
        setField(name, formatDate(date));
    }

    static String formatDate(long date)
    {
        // A new formatter is made on each call, because SimpleDateFormat instances hold mutable
        // state. Time 0 formats as "Thu, 01 Jan 1970 00:00:00 GMT".
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(date));
    }

    public void setContentType(String type)
    {
        setField("Content-Type", type);
        if (type != null)
        {
            // Takes everything after "charset=", turns quotes into spaces and trims. For example,
            // text/html; charset="UTF-8" sets the encoding to UTF-8.
            int i = type.toLowerCase().indexOf("charset=");
            if (i >= 0)
                _characterEncoding = type.substring(i + 8).replace('"', ' ').trim();
        }
    }

    public String getContentType()
    {
        return getField("Content-Type");
    }

    public void setContentLength(int length)
    {
        // A negative length removes the field.
        setField("Content-Length", length < 0 ? null : String.valueOf(length));
    }

    public String getCharacterEncoding()
    {
        return _characterEncoding;
    }

    public void setCharacterEncoding(String encoding)
    {
        // Once getWriter has built the writer, its encoding is fixed; a null encoding is ignored.
        if (_writer == null && encoding != null)
            _characterEncoding = encoding;
    }

    public void addSetCookie(Cookie cookie)
    {
        _cookies.add(cookie);
    }

    public ChunkableOutputStream getOutputStream()
    {
        return _out;
    }

    public synchronized PrintWriter getWriter() throws UnsupportedEncodingException
    {
        // The encoding is read when the writer is created; an unsupported name throws here. The
        // method is synchronized, so concurrent callers share one writer.
        if (_writer == null)
            _writer = new PrintWriter(new OutputStreamWriter(_out, _characterEncoding));
        return _writer;
    }

    public boolean isCommitted()
    {
        return _out.isCommitted();
    }

    public boolean isClosed()
    {
        return _out.isClosed();
    }

    /** Drops the header fields and the buffered content (before commit). */
    public void reset() throws IOException
    {
        if (isCommitted())
            throw new IllegalStateException("Response committed");
        _fields.clear();
        _cookies.clear();
        _status = 200;
        _reason = "OK";
        // Drops body bytes buffered in the stream but not yet sent; after commit these could no
        // longer be taken back.
        _out.resetBuffer();
    }

    /** Answers with an error status and a short HTML page, and ends the response. */
    public void sendError(int code, String message) throws IOException
    {
        if (isCommitted())
            throw new IllegalStateException("Response committed");
        // Buffered body bytes are discarded so that the error page is the only content.
        _out.resetBuffer();
        setStatus(code);
        // Also sets the writer encoding to ISO-8859-1 through the charset parameter.
        setContentType("text/html; charset=ISO-8859-1");
        String text = "<html><head><title>Error " + code + "</title></head><body><h2>HTTP Error " + code + " "
            + escape(message == null ? _reason : message) + "</h2></body></html>";
        byte[] body = text.getBytes("ISO-8859-1");
        _out.write(body, 0, body.length);
        // Closing the stream ends the response, so no further content can follow the error page.
        _out.close();
    }

    public void sendRedirect(String location) throws IOException
    {
        if (isCommitted())
            throw new IllegalStateException("Response committed");
        _out.resetBuffer();
        setStatus(302);
        setField("Location", location);
        _out.close();
    }

    private static String escape(String s)
    {
        // Only <, > and & are replaced: "a<b&c" becomes "a&lt;b&amp;c". Quotes pass through
        // unchanged.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '&') sb.append("&amp;");
            else sb.append(c);
        }
        return sb.toString();
    }

    /** Flushes the writer and the stream: sends what was written so far. */
    public void flush() throws IOException
    {
        // The writer is flushed first so that its pending characters reach _out before _out itself
        // flushes.
        if (_writer != null)
            _writer.flush();
        if (!_out.isClosed())
            _out.flush();
    }

    /** Ends the response (the last chunk). */
    public void complete() throws IOException
    {
        // Same order as flush: the writer's characters must reach the stream before closing it
        // writes the last chunk.
        if (_writer != null)
            _writer.flush();
        _out.close();
    }

    /**
     * Ends the response and closes its connection: the end of a push channel.
     */
    public synchronized void cleanup() throws IOException
    {
        if (_cleanedUp)
            return;
        _cleanedUp = true;
        try
        {
            if (!_out.isClosed())
                complete();
        }
        finally
        {
            // Runs in finally, so the connection is closed even when completing the body throws.
            if (_connection != null)
                _connection.close();
        }
    }

    /** Writes the status line and header when the output commits. */
    public void outputNotify(ChunkableOutputStream out, int action, Object data) throws IOException
    {
        // Only the commit notification matters; the header is written exactly then, before any
        // body bytes.
        if (action != OutputObserver.__COMMITING)
            return;
        StringBuffer sb = new StringBuffer();
        String version = (_request == null || _request.getVersion() == null) ? "HTTP/1.1" : _request.getVersion();
        // Any version not starting with HTTP/1.0 is answered as HTTP/1.1; a null request or
        // version also gives HTTP/1.1.
        if (!version.startsWith("HTTP/1.0"))
            version = "HTTP/1.1";
        sb.append(version).append(' ').append(_status).append(' ').append(_reason).append("\r\n");
        // Date and Server are added only when the caller has not set them.
        if (!containsField("Date"))
            sb.append("Date: ").append(formatDate(System.currentTimeMillis())).append("\r\n");
        if (!containsField("Server"))
            sb.append("Server: Push\r\n");
        if (out.isChunking())
        {
            // A chunked body may not also carry Content-Length, so the field is removed from
            // _fields itself.
            _fields.remove(fieldKey("Content-Length"));
            sb.append("Transfer-Encoding: chunked\r\n");
        }
        for (Iterator it = _fields.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            List values = (List) e.getValue();
            // Each value of a multi-valued field gets its own line, in the order the values were
            // added.
            for (int i = 0; i < values.size(); i++)
                sb.append(e.getKey()).append(": ").append(values.get(i)).append("\r\n");
        }
        for (int i = 0; i < _cookies.size(); i++)
        {
            Cookie c = (Cookie) _cookies.get(i);
            sb.append("Set-Cookie: ").append(c.getName()).append('=').append(c.getValue() == null ? "" : c.getValue());
            if (c.getPath() != null)
                sb.append("; Path=").append(c.getPath());
            if (c.getDomain() != null)
                sb.append("; Domain=").append(c.getDomain());
            // A negative Max-Age leaves the attribute out; a null cookie value is written as
            // empty.
            if (c.getMaxAge() >= 0)
                sb.append("; Max-Age=").append(c.getMaxAge());
            if (c.getSecure())
                sb.append("; Secure");
            sb.append("\r\n");
        }
        sb.append("\r\n");
        // Written with getRawStream, ahead of the body bytes.
        out.getRawStream().write(sb.toString().getBytes("ISO-8859-1"));
    }
}
