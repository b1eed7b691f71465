/*
 * Adapts an HttpRequest to HttpServletRequest, mostly by forwarding header, parameter, attribute,
 * body and address calls to it. Each wrapper creates its own session on demand. The JSESSIONID
 * cookie is reported as the requested id but is never used to find a session. Container features
 * such as authentication, multipart, upgrade and async processing either throw or return null or
 * false. Socket details are read only when the connection object is a java.net.Socket; otherwise
 * the methods return -1 or null.
 */
package com.quaretec.shr.push.webserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.ReadListener;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

/**
 * A push channel request seen as an HttpServletRequest, so that the UI state code can read it
 * like a servlet request. The push server runs no web application: there is no servlet context,
 * dispatcher, authentication, async processing or multipart parsing; a session lives only as
 * long as its request.
 */
public class PushServletRequestWrapper implements HttpServletRequest
{
    private final HttpRequest _request;
    /**
     * Created on first getSession(true), one per wrapper, and never shared with another request.
     */
    private HttpSession _session;

    public PushServletRequestWrapper(HttpRequest request)
    {
        _request = request;
    }

    public HttpRequest getPushChannelRequest()
    {
        return _request;
    }

    public String getAuthType() { return null; }
    public Cookie[] getCookies() { return _request.getCookies(); }
    public long getDateHeader(String name) { return _request.getDateField(name); }
    public String getHeader(String name) { return _request.getField(name); }
    public Enumeration getHeaders(String name) { return _request.getFieldValues(name); }
    public Enumeration getHeaderNames() { return _request.getFieldNames(); }
    public int getIntHeader(String name) { return _request.getIntField(name); }
    public String getMethod() { return _request.getMethod(); }
    /**
     * The whole request path is reported as path info, because both the context path and the
     * servlet path are empty.
     */
    public String getPathInfo() { return _request.getPath(); }
    public String getPathTranslated() { return null; }
    public String getContextPath() { return ""; }
    public String getQueryString() { return _request.getQuery(); }
    public String getRemoteUser() { return null; }
    public boolean isUserInRole(String role) { return false; }
    public Principal getUserPrincipal() { return null; }

    public String getRequestedSessionId()
    {
        // The first cookie named JSESSIONID wins; a request without cookies gives null.
        Cookie[] cookies = getCookies();
        for (int i = 0; cookies != null && i < cookies.length; i++)
        {
            if ("JSESSIONID".equals(cookies[i].getName()))
                return cookies[i].getValue();
        }
        return null;
    }

    public String getRequestURI()
    {
        String uri = _request.getURI();
        int q = uri.indexOf('?');
        // Cuts off the query: "/push?x=1" gives "/push".
        return q < 0 ? uri : uri.substring(0, q);
    }

    public StringBuffer getRequestURL()
    {
        StringBuffer url = new StringBuffer();
        url.append(getScheme()).append("://").append(getServerName());
        int port = getServerPort();
        if (port > 0 && !(port == 80 && "http".equals(getScheme())) && !(port == 443 && "https".equals(getScheme())))
            url.append(':').append(port);
        url.append(getRequestURI());
        return url;
    }

    public String getServletPath() { return ""; }

    public synchronized HttpSession getSession(boolean create)
    {
        // Synchronized so that concurrent callers get one session; getSession(false) before any
        // creation returns null.
        if (_session == null && create)
            _session = new RequestSession();
        return _session;
    }

    public HttpSession getSession() { return getSession(true); }

    public String changeSessionId()
    {
        // Only a session created on this wrapper can get a new id; without one this throws.
        if (_session == null)
            throw new IllegalStateException("No session");
        return ((RequestSession) _session).changeId();
    }

    /**
     * No store looks up a requested id, so it is never reported valid. It counts as coming from a
     * cookie whenever a JSESSIONID cookie is present.
     */
    public boolean isRequestedSessionIdValid() { return false; }
    public boolean isRequestedSessionIdFromCookie() { return getRequestedSessionId() != null; }
    public boolean isRequestedSessionIdFromURL() { return false; }
    public boolean isRequestedSessionIdFromUrl() { return false; }

    public boolean authenticate(HttpServletResponse response) throws IOException, ServletException
    {
        throw new ServletException("The push server does no container authentication");
    }

    public void login(String user, String password) throws ServletException
    {
        throw new ServletException("The push server does no container authentication");
    }

    /**
     * Does nothing, since login is never possible here.
     */
    public void logout() throws ServletException
    {
    }

    public Collection getParts() throws IOException, ServletException
    {
        throw new ServletException("The push server reads no multipart requests");
    }

    public Part getPart(String name) throws IOException, ServletException
    {
        throw new ServletException("The push server reads no multipart requests");
    }

    public HttpUpgradeHandler upgrade(Class handlerClass) throws IOException, ServletException
    {
        throw new ServletException("The push server upgrades no connections");
    }

    public Object getAttribute(String name) { return _request.getAttribute(name); }
    public Enumeration getAttributeNames() { return _request.getAttributeNames(); }
    public String getCharacterEncoding() { return _request.getCharacterEncoding(); }

    public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException
    {
        "".getBytes(encoding);
        _request.setCharacterEncoding(encoding);
    }

    public int getContentLength() { return _request.getContentLength(); }
    public long getContentLengthLong() { return _request.getContentLength(); }
    public String getContentType() { return _request.getContentType(); }

    public ServletInputStream getInputStream() throws IOException
    {
        final InputStream in = _request.getInputStream();
        return new ServletInputStream()
        {
            // Set at the first end-of-stream read. isReady is always true because every read
            // blocks.
            private boolean _finished = false;

            public int read() throws IOException
            {
                int c = in.read();
                if (c < 0)
                    _finished = true;
                return c;
            }

            public boolean isFinished() { return _finished; }
            public boolean isReady() { return true; }

            public void setReadListener(ReadListener listener)
            {
                throw new IllegalStateException("The push server reads requests blocking");
            }
        };
    }

    public String getParameter(String name) { return _request.getParameter(name); }
    public Enumeration getParameterNames() { return _request.getParameterNames(); }
    public String[] getParameterValues(String name) { return _request.getParameterValues(name); }
    public Map getParameterMap() { return _request.getParameters(); }
    public String getProtocol() { return _request.getVersion(); }
    public String getScheme() { return _request.getScheme(); }
    public String getServerName() { return _request.getHost(); }
    public int getServerPort() { return _request.getPort(); }

    public BufferedReader getReader() throws IOException
    {
        String encoding = getCharacterEncoding();
        // Falls back to ISO-8859-1 when the request has no encoding. Each call builds a new reader
        // over the request's input stream.
        return new BufferedReader(new InputStreamReader(_request.getInputStream(), encoding == null ? "ISO-8859-1" : encoding));
    }

    public String getRemoteAddr() { return _request.getRemoteAddr(); }
    public String getRemoteHost() { return _request.getRemoteHost(); }
    public void setAttribute(String name, Object value) { _request.setAttribute(name, value); }
    public void removeAttribute(String name) { _request.removeAttribute(name); }

    public Locale getLocale()
    {
        // getLocales always holds at least one locale, so nextElement always finds one.
        return (Locale) getLocales().nextElement();
    }

    /** The locales of the Accept-Language field, most preferred first; else the default locale. */
    public Enumeration getLocales()
    {
        List locales = new ArrayList();
        String accept = _request.getField("Accept-Language");
        if (accept != null)
        {
            // Locales keep the order of the field, and q-values are cut off rather than used for
            // sorting. "en-US;q=0.8, de" gives en_US, then de.
            StringTokenizer st = new StringTokenizer(accept, ",");
            while (st.hasMoreTokens())
            {
                String tag = st.nextToken().trim();
                int semi = tag.indexOf(';');
                if (semi >= 0)
                    tag = tag.substring(0, semi).trim();
                // Empty tags and the wildcard "*" add no locale.
                if (tag.length() == 0 || tag.equals("*"))
                    continue;
                // Only the first dash splits: "zh-Hant-TW" gives language zh with the country part
                // "Hant-TW".
                int dash = tag.indexOf('-');
                locales.add(dash < 0 ? new Locale(tag) : new Locale(tag.substring(0, dash), tag.substring(dash + 1)));
            }
        }
        // When the field is missing or yields no tag, the list holds only the JVM default locale.
        if (locales.isEmpty())
            locales.add(Locale.getDefault());
        return Collections.enumeration(locales);
    }

    public boolean isSecure() { return _request.isConfidential(); }
    public RequestDispatcher getRequestDispatcher(String path) { return null; }
    public String getRealPath(String path) { return null; }

    public int getRemotePort()
    {
        // A missing connection or one that is not a Socket gives -1.
        Object c = _request.getHttpConnection() == null ? null : _request.getHttpConnection().getConnection();
        return (c instanceof java.net.Socket) ? ((java.net.Socket) c).getPort() : -1;
    }

    public String getLocalName()
    {
        Object c = _request.getHttpConnection() == null ? null : _request.getHttpConnection().getConnection();
        // getHostName may perform a reverse DNS lookup of the local address.
        return (c instanceof java.net.Socket) ? ((java.net.Socket) c).getLocalAddress().getHostName() : null;
    }

    public String getLocalAddr()
    {
        Object c = _request.getHttpConnection() == null ? null : _request.getHttpConnection().getConnection();
        return (c instanceof java.net.Socket) ? ((java.net.Socket) c).getLocalAddress().getHostAddress() : null;
    }

    public int getLocalPort()
    {
        Object c = _request.getHttpConnection() == null ? null : _request.getHttpConnection().getConnection();
        return (c instanceof java.net.Socket) ? ((java.net.Socket) c).getLocalPort() : -1;
    }

    public ServletContext getServletContext() { return null; }

    public AsyncContext startAsync() throws IllegalStateException
    {
        // Both forms of startAsync throw; channels are held open by the push server, not through
        // the servlet async API.
        throw new IllegalStateException("The push server keeps its channels open itself");
    }

    public AsyncContext startAsync(ServletRequest request, ServletResponse response) throws IllegalStateException
    {
        throw new IllegalStateException("The push server keeps its channels open itself");
    }

    public boolean isAsyncStarted() { return false; }
    public boolean isAsyncSupported() { return false; }

    public AsyncContext getAsyncContext()
    {
        throw new IllegalStateException("No async processing");
    }

    public DispatcherType getDispatcherType() { return DispatcherType.REQUEST; }

    /**
     * A session that lives as long as its request.
     */
    private static class RequestSession implements HttpSession
    {
        /**
         * The id joins the hexadecimal nanoTime with the hexadecimal identity hash; changeId
         * builds a new id the same way.
         */
        private String _id = Long.toHexString(System.nanoTime()) + Integer.toHexString(System.identityHashCode(this));
        private final long _created = System.currentTimeMillis();
        private final Map _attributes = new HashMap();
        private int _maxInactive = -1;
        /**
         * Cleared by invalidate, after which check makes most accessors throw. getId,
         * getLastAccessedTime and the inactive-interval methods still answer.
         */
        private boolean _valid = true;

        String changeId()
        {
            _id = Long.toHexString(System.nanoTime()) + Integer.toHexString(System.identityHashCode(this));
            return _id;
        }

        private void check()
        {
            if (!_valid)
                throw new IllegalStateException("Session invalidated");
        }

        public long getCreationTime() { check(); return _created; }
        public String getId() { return _id; }
        /**
         * Access is not tracked, so the creation time is returned.
         */
        public long getLastAccessedTime() { return _created; }
        public ServletContext getServletContext() { return null; }
        public void setMaxInactiveInterval(int interval) { _maxInactive = interval; }
        public int getMaxInactiveInterval() { return _maxInactive; }
        public HttpSessionContext getSessionContext() { return null; }
        public Object getAttribute(String name) { check(); return _attributes.get(name); }
        public Object getValue(String name) { return getAttribute(name); }
        public Enumeration getAttributeNames() { check(); return Collections.enumeration(new ArrayList(_attributes.keySet())); }
        public String[] getValueNames() { check(); return (String[]) _attributes.keySet().toArray(new String[_attributes.size()]); }

        public void setAttribute(String name, Object value)
        {
            check();
            // A null value removes the attribute, as the servlet API defines.
            if (value == null)
                _attributes.remove(name);
            else
                _attributes.put(name, value);
        }

        public void putValue(String name, Object value) { setAttribute(name, value); }
        public void removeAttribute(String name) { check(); _attributes.remove(name); }
        public void removeValue(String name) { removeAttribute(name); }
        public void invalidate() { check(); _attributes.clear(); _valid = false; }
        /**
         * Always true, because the session never outlives the request that created it.
         */
        public boolean isNew() { check(); return true; }
    }
}
