/*
 * Parses one HTTP request from a connection and serves its parts on demand. readHeader must run
 * first: it fills the method, URI, path, query and header fields, and keeps the stream positioned
 * at the body. The body, the parameters and the cookies are each built on first use and then
 * cached, so later calls reuse the same result. Host, port, scheme and remote address come from
 * the Host field or from the connection and its listener.
 */
package com.quaretec.shr.push.webserver;

import com.quaretec.shr.push.webserver.util.UrlEncoded;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;

/**
 * An HTTP request read from a push channel connection: the request line, the header fields, the
 * parameters of the query string and of a form body, and the cookies.
 */
public class HttpRequest
{
    /** Largest request line or header line read. */
    private static final int MAX_LINE = 8192;
    /** Largest form body read into the parameters. */
    private static final int MAX_FORM = 200000;

    private final HttpConnection _connection;
    private String _method;
    private String _uri;
    private String _path;
    private String _query;
    private String _version;
    // lower case name -> List of values; _names keeps the names as sent
    private final Map _fields = new HashMap();
    /**
     * Only the first spelling seen for a name is kept, because addField writes here only for a new
     * key; the map's insertion order gives getFieldNames the order in which names first arrived.
     */
    private final Map _names = new LinkedHashMap();
    /**
     * Lower-case name to List of String values; null until the first parameter access, and cleared
     * by setCharacterEncoding so the next access decodes again.
     */
    private Map _parameters;
    private Cookie[] _cookies;
    private final Map _attributes = new HashMap();
    private String _characterEncoding;
    /**
     * The stream left just after the header's empty line; null until readHeader succeeds, in which
     * case getInputStream reads no body.
     */
    private InputStream _in;
    /**
     * The raw body bytes, read from _in only once so that repeated getInputStream calls all see
     * the same content.
     */
    private byte[] _body;

    public HttpRequest(HttpConnection connection)
    {
        _connection = connection;
    }

    public HttpConnection getHttpConnection()
    {
        return _connection;
    }

    /**
     * Reads the request line and header from in; false at the end of the stream before a
     * request.
     */
    public boolean readHeader(InputStream in) throws IOException
    {
        // Empty lines before the request line are skipped; reaching the end of the stream there
        // returns false rather than throwing.
        String line = readLine(in);
        while (line != null && line.length() == 0)
            line = readLine(in);
        if (line == null)
            return false;
        StringTokenizer st = new StringTokenizer(line, " ");
        // "GET /push HTTP/1.1" gives three tokens; "GET /push" is accepted with the version
        // defaulting to HTTP/1.0; a single token is a 400.
        if (st.countTokens() < 2)
            throw new HttpException(400, "Bad request line");
        // Upper-casing lets "get" pass the GET/POST/HEAD check in HttpConnection.handle.
        _method = st.nextToken().toUpperCase();
        _uri = st.nextToken();
        _version = st.hasMoreTokens() ? st.nextToken() : "HTTP/1.0";
        int q = _uri.indexOf('?');
        // Only the path is URL-decoded here; the query stays encoded until getParameterMap decodes
        // it with the request charset.
        _path = UrlEncoded.decodeString(q < 0 ? _uri : _uri.substring(0, q), null);
        _query = q < 0 ? null : _uri.substring(q + 1);
        if (_path.startsWith("http://") || _path.startsWith("https://"))
        {
            int slash = _path.indexOf('/', _path.indexOf("//") + 2);
            _path = slash < 0 ? "/" : _path.substring(slash);
        }

        String last = null;
        while ((line = readLine(in)) != null && line.length() > 0)
        {
            // A line starting with space or tab is joined to the previous field's last value with
            // one space; if no field came before it, it is parsed as an ordinary field line.
            if ((line.charAt(0) == ' ' || line.charAt(0) == '\t') && last != null)
            {
                // a folded header line continues the last field
                List values = (List) _fields.get(last);
                int i = values.size() - 1;
                values.set(i, values.get(i) + " " + line.trim());
                continue;
            }
            int colon = line.indexOf(':');
            // A missing colon, or one in the first position (an empty name), makes the line a 400.
            if (colon <= 0)
                throw new HttpException(400, "Bad header line");
            String name = line.substring(0, colon).trim();
            addField(name, line.substring(colon + 1).trim());
            last = name.toLowerCase();
        }
        _in = in;
        return true;
    }

    /**
     * Each byte becomes one char, and a CR anywhere is dropped; a line ends at LF, and a last line
     * with no LF is still returned. Null comes back only when the stream ends before any
     * character.
     */
    private static String readLine(InputStream in) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = in.read()) != -1)
        {
            if (c == '\n')
                break;
            if (c != '\r')
                sb.append((char) c);
            // Checked after the append, so a line reaching 8193 characters is a 413.
            if (sb.length() > MAX_LINE)
                throw new HttpException(413, "Header line too long");
        }
        if (c == -1 && sb.length() == 0)
            return null;
        return sb.toString();
    }

    /**
     * Names match case-insensitively; a repeated field adds another value rather than replacing
     * the first.
     */
    public void addField(String name, String value)
    {
        String key = name.toLowerCase();
        List values = (List) _fields.get(key);
        if (values == null)
        {
            values = new ArrayList();
            _fields.put(key, values);
            _names.put(key, name);
        }
        values.add(value);
    }

    public String getMethod()
    {
        return _method;
    }

    public String getURI()
    {
        return _uri;
    }

    public String getPath()
    {
        return _path;
    }

    public String getQuery()
    {
        return _query;
    }

    public String getVersion()
    {
        return _version;
    }

    /** The first value of a header field, or null. */
    public String getField(String name)
    {
        List values = (List) _fields.get(name.toLowerCase());
        return (values == null || values.isEmpty()) ? null : (String) values.get(0);
    }

    public Enumeration getFieldValues(String name)
    {
        List values = (List) _fields.get(name.toLowerCase());
        return Collections.enumeration(values == null ? new ArrayList() : values);
    }

    public Enumeration getFieldNames()
    {
        return Collections.enumeration(new ArrayList(_names.values()));
    }

    /**
     * Returns -1 both for a missing field and for a value that is not an integer.
     */
    public int getIntField(String name)
    {
        String v = getField(name);
        if (v == null)
            return -1;
        try
        {
            return Integer.parseInt(v.trim());
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    /**
     * Accepts only the RFC 1123 form, e.g. "Sun, 06 Nov 1994 08:49:37 GMT"; a missing field gives
     * -1, but a value that does not parse throws IllegalArgumentException.
     */
    public long getDateField(String name)
    {
        String v = getField(name);
        if (v == null)
            return -1;
        try
        {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", java.util.Locale.US);
            return f.parse(v).getTime();
        }
        catch (java.text.ParseException e)
        {
            throw new IllegalArgumentException("Not a date: " + v);
        }
    }

    /**
     * "myhost:8080" gives "myhost"; without a Host field the listener's host is used.
     */
    public String getHost()
    {
        String host = getField("Host");
        if (host == null)
            return _connection == null ? null : _connection.getListener().getHost();
        int c = host.indexOf(':');
        return c < 0 ? host : host.substring(0, c);
    }

    /**
     * The port comes from the Host field when it has one that parses, otherwise from the listener;
     * without a connection it is 0.
     */
    public int getPort()
    {
        String host = getField("Host");
        if (host != null && host.indexOf(':') >= 0)
        {
            try
            {
                return Integer.parseInt(host.substring(host.indexOf(':') + 1));
            }
            catch (NumberFormatException e)
            {
            }
        }
        return _connection == null ? 0 : _connection.getListener().getPort();
    }

    public String getScheme()
    {
        return _connection == null ? "http" : _connection.getListener().getDefaultScheme();
    }

    public boolean isConfidential()
    {
        return _connection != null && _connection.getListener().isConfidential(_connection);
    }

    public String getRemoteAddr()
    {
        return (_connection == null || _connection.getRemoteInetAddress() == null) ? null
            : _connection.getRemoteInetAddress().getHostAddress();
    }

    public String getRemoteHost()
    {
        return (_connection == null || _connection.getRemoteInetAddress() == null) ? null
            : _connection.getRemoteInetAddress().getHostName();
    }

    /**
     * Parsed from Content-Type on first use: for `text/plain; charset="UTF-8"; x`, the text after
     * "charset=" is cut at ';', its quotes become spaces and the result is trimmed to UTF-8. A
     * null result is computed again on the next call.
     */
    public String getCharacterEncoding()
    {
        if (_characterEncoding == null)
        {
            String ct = getContentType();
            if (ct != null)
            {
                int i = ct.toLowerCase().indexOf("charset=");
                if (i >= 0)
                {
                    String cs = ct.substring(i + 8).trim();
                    int semi = cs.indexOf(';');
                    _characterEncoding = (semi < 0 ? cs : cs.substring(0, semi)).replace('"', ' ').trim();
                }
            }
        }
        return _characterEncoding;
    }

    public void setCharacterEncoding(String encoding)
    {
        _characterEncoding = encoding;
        _parameters = null;
    }

    public String getContentType()
    {
        return getField("Content-Type");
    }

    public int getContentLength()
    {
        return getIntField("Content-Length");
    }

    /**
     * The body of the request (Content-Length bytes, after removing its content coding).
     */
    public synchronized InputStream getInputStream() throws IOException
    {
        if (_body == null)
        {
            int length = getContentLength();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (length > 0 && _in != null)
            {
                if (length > MAX_FORM)
                    throw new HttpException(413, "Request body too large");
                byte[] buf = new byte[4096];
                int left = length;
                while (left > 0)
                {
                    int n = _in.read(buf, 0, Math.min(buf.length, left));
                    if (n < 0)
                        break;
                    out.write(buf, 0, n);
                    left -= n;
                }
            }
            _body = out.toByteArray();
        }
        InputStream body = new ByteArrayInputStream(_body);
        String coding = getField("Content-Encoding");
        if (coding != null && _connection != null && _connection.getHttpServer() != null)
            return _connection.getHttpServer().getHttpEncoding().decode(coding, body);
        return body;
    }

    /** The parameters of the query string and, for a form POST, of the body. */
    private synchronized Map getParameterMap()
    {
        if (_parameters == null)
        {
            Map params = new LinkedHashMap();
            String charset = getCharacterEncoding();
            UrlEncoded.decodeTo(_query, params, charset);
            String ct = getContentType();
            if ("POST".equals(_method) && ct != null && ct.toLowerCase().startsWith("application/x-www-form-urlencoded"))
            {
                try
                {
                    InputStream in = getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int c;
                    while ((c = in.read()) != -1)
                    {
                        out.write(c);
                        // This limit applies to the body after its content coding is removed,
                        // which can be larger than the Content-Length checked in getInputStream.
                        if (out.size() > MAX_FORM)
                            throw new HttpException(413, "Request body too large");
                    }
                    // ISO-8859-1 maps each byte to one char, so percent escapes and raw bytes
                    // reach decodeTo unchanged, and decodeTo applies the request charset.
                    UrlEncoded.decodeTo(new String(out.toByteArray(), "ISO-8859-1"), params, charset);
                }
                catch (IOException e)
                {
                    throw new IllegalStateException("Cannot read the form: " + e.getMessage());
                }
            }
            _parameters = params;
        }
        return _parameters;
    }

    public String getParameter(String name)
    {
        List values = (List) getParameterMap().get(name);
        return (values == null || values.isEmpty()) ? null : (String) values.get(0);
    }

    public String[] getParameterValues(String name)
    {
        List values = (List) getParameterMap().get(name);
        // Null for an unknown name, as opposed to an empty array.
        return values == null ? null : (String[]) values.toArray(new String[values.size()]);
    }

    public Enumeration getParameterNames()
    {
        return Collections.enumeration(new ArrayList(getParameterMap().keySet()));
    }

    /** The parameters as name to String[]. */
    public Map getParameters()
    {
        Map result = new LinkedHashMap();
        for (Iterator it = getParameterMap().entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            List values = (List) e.getValue();
            result.put(e.getKey(), values.toArray(new String[values.size()]));
        }
        return result;
    }

    /** The cookies of the Cookie header fields, or null when there are none. */
    public synchronized Cookie[] getCookies()
    {
        if (_cookies == null)
        {
            List cookies = new ArrayList();
            for (Enumeration e = getFieldValues("Cookie"); e.hasMoreElements();)
            {
                StringTokenizer st = new StringTokenizer((String) e.nextElement(), ";,");
                while (st.hasMoreTokens())
                {
                    String pair = st.nextToken().trim();
                    int eq = pair.indexOf('=');
                    // Skips a pair with no '=' or with an empty name.
                    if (eq <= 0 || pair.charAt(0) == '$')
                        continue;
                    String value = pair.substring(eq + 1).trim();
                    if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
                        value = value.substring(1, value.length() - 1);
                    try
                    {
                        // The Cookie constructor rejects names it does not accept as tokens, which
                        // drops just that pair.
                        cookies.add(new Cookie(pair.substring(0, eq).trim(), value));
                    }
                    catch (IllegalArgumentException iae)
                    {
                        // a name that is not a cookie token is ignored
                    }
                }
            }
            _cookies = (Cookie[]) cookies.toArray(new Cookie[cookies.size()]);
        }
        return _cookies.length == 0 ? null : _cookies;
    }

    public Object getAttribute(String name)
    {
        return _attributes.get(name);
    }

    public void setAttribute(String name, Object value)
    {
        // Setting null removes the attribute, so getAttribute never returns a stored null.
        if (value == null)
            _attributes.remove(name);
        else
            _attributes.put(name, value);
    }

    public void removeAttribute(String name)
    {
        _attributes.remove(name);
    }

    public Enumeration getAttributeNames()
    {
        return Collections.enumeration(new ArrayList(_attributes.keySet()));
    }

    public String toString()
    {
        return _method + " " + _uri + " " + _version;
    }
}
