package com.quaretec.shr.ui.state;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * An HttpSession kept by the SessionManager for browsers that send the session id as a request
 * parameter (S|G|E) instead of a cookie. It wraps the servlet engine's session, keeps its own id,
 * new flag and last access time (the engine does not see these requests as belonging to the
 * session), and hands everything else to the wrapped session.
 */
public class EpnyHttpSession implements HttpSession
{
    private HttpSession session;
    private String id;
    private boolean isNew = true;
    private long lastAccessedTime;

    public EpnyHttpSession(HttpSession session)
    {
        this.session = session;
        this.id = session.getId();
        this.lastAccessedTime = System.currentTimeMillis();
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setIsNew(boolean isNew)
    {
        this.isNew = isNew;
    }

    public boolean isNew()
    {
        return isNew;
    }

    public void setLastAccessedTime(long lastAccessedTime)
    {
        this.lastAccessedTime = lastAccessedTime;
    }

    /**
     * The later of the wrapper's and the engine's last access.
     */
    public long getLastAccessedTime()
    {
        long engineTime = 0;
        try
        {
            engineTime = session.getLastAccessedTime();
        }
        catch (IllegalStateException invalidated)
        {
            engineTime = 0;
        }
        return Math.max(lastAccessedTime, engineTime);
    }

    public long getCreationTime()
    {
        return session.getCreationTime();
    }

    public ServletContext getServletContext()
    {
        return session.getServletContext();
    }

    public void setMaxInactiveInterval(int interval)
    {
        session.setMaxInactiveInterval(interval);
    }

    public int getMaxInactiveInterval()
    {
        return session.getMaxInactiveInterval();
    }

    /**
     * @deprecated as in HttpSession
     */
    public javax.servlet.http.HttpSessionContext getSessionContext()
    {
        return session.getSessionContext();
    }

    public Object getAttribute(String name)
    {
        return session.getAttribute(name);
    }

    /**
     * @deprecated as in HttpSession
     */
    public Object getValue(String name)
    {
        return session.getAttribute(name);
    }

    public Enumeration getAttributeNames()
    {
        return session.getAttributeNames();
    }

    /**
     * @deprecated as in HttpSession
     */
    public String[] getValueNames()
    {
        return session.getValueNames();
    }

    public void setAttribute(String name, Object value)
    {
        session.setAttribute(name, value);
    }

    /**
     * @deprecated as in HttpSession
     */
    public void putValue(String name, Object value)
    {
        session.setAttribute(name, value);
    }

    public void removeAttribute(String name)
    {
        session.removeAttribute(name);
    }

    /**
     * @deprecated as in HttpSession
     */
    public void removeValue(String name)
    {
        session.removeAttribute(name);
    }

    public void invalidate()
    {
        session.invalidate();
    }
}
