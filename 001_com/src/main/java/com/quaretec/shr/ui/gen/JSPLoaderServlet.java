/*
 * Serves each request by loading, initializing and caching a page servlet class whose name is
 * built from the request's servlet path. service takes that path, then calls checkAndGetServlet,
 * which either returns a cached instance or records the path in waitList so that only one thread
 * loads it while other threads asking for the same path wait. The loading thread serves the first
 * request itself and then must call putAndReleaseServlet on success or releaseFromWaitList
 * otherwise; both remove the entry and wake the waiters. servletMap and waitList are both guarded
 * by the waitList lock, and destroy passes the call on to every cached instance.
 */
package com.quaretec.shr.ui.gen;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JSPLoaderServlet extends HttpServlet {

    /**
     * Request attribute names that the servlet container sets on an included request; of these,
     * only SERVLET_PATH is read here.
     */
    public static final String REQUEST_URI = "javax.servlet.include.request_uri";
    public static final String CONTEXT_PATH = "javax.servlet.include.context_path";
    public static final String SERVLET_PATH = "javax.servlet.include.servlet_path";
    public static final String PATH_INFO = "javax.servlet.include.path_info";
    public static final String QUERY_STRING = "javax.servlet.include.query_string";
    public static final String DASH = "-";
    /**
     * Put in place of each '-' in the path before the class name is built.
     */
    public static final String DASH_CODE = "_0002d";
    /**
     * Put in front of any path segment or name part that starts with a digit.
     */
    public static final String PACKAGE_PREFIX_CODE = "_0003";
    public static final String URL_PATH_DELIMITER = "/";
    public static final String PACKAGE_DELIMITER = ".";
    public static final String JSP_EXTENSION = ".jsp";

    public static ILoggerCategory _log =
            LoggerFactory.getInstance(JSPLoaderServlet.class);

    /**
     * Category value passed with every log call in this class.
     */
    public static final long _category = 0x10000000L;

    /**
     * Maps a servlet path to its initialized page servlet; it is read and written only while the
     * waitList lock is held.
     */
    private HashMap servletMap = null;

    /**
     * Holds the paths that some thread is loading right now (the Integer value is not read); its
     * monitor also guards servletMap and is what waiting threads block on.
     */
    private HashMap waitList = null;

    private ServletConfig servletConfig = null;

    /**
     * The config is kept so that it can be handed to every page servlet this loader creates.
     */
    public final void init(ServletConfig config) {
        servletMap = new HashMap();
        waitList = new HashMap();
        servletConfig = config;
    }


    /**
     * Example: "/app/my-page.jsp" encodes to "/app/my_0002dpage.jsp", which splits into "app" and
     * "my_0002dpage.jsp", so the class loaded is "app.my_0002dpage".
     */
    public final void service(HttpServletRequest req, HttpServletResponse resp) {
        String servletPath = getServletPath(req);
        HttpServlet servlet = checkAndGetServlet(servletPath);
        if (servlet == null) {
            String encodedPath = encodeReservedChars(servletPath);
            StringTokenizer st = new StringTokenizer(encodedPath, JSPLoaderServlet.URL_PATH_DELIMITER);
            StringBuffer packageNameBuf = new StringBuffer();
            String jspName = null;
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                // The match ignores case, and the last token ending in ".jsp" wins; any other
                // token becomes a package part even after it, so "/a/b.jsp/c" gives "a.c.b".
                if (token.toLowerCase().endsWith(JSPLoaderServlet.JSP_EXTENSION)) {
                    jspName = token;
                } else {
                    packageNameBuf.append(token).append(JSPLoaderServlet.PACKAGE_DELIMITER);
                }
            }
            if (jspName == null) {
                _log.error("EXP_JSP_CANNOT_BE_FOUND_IN_URL",
                        "The jsp file cannot be found in the url {0}",
                        JSPLoaderServlet._category,
                        new Object[] { servletPath });
                // Without this release, every later request for this path would wait forever in
                // checkAndGetServlet.
                releaseFromWaitList(servletPath);
                return;
            }
            String className = jspName.substring(0, jspName.length() - JSPLoaderServlet.JSP_EXTENSION.length());
            _log.debug("LOG_JSP_LOADER_CLASSNAME",
                    "CLASSNAME={0}",
                    JSPLoaderServlet._category,
                    new Object[] { className });
            String fullClassname = packageNameBuf.append(className).toString();
            _log.debug("LOG_JSP_LOADER_FULLCLASSNAME",
                    "FULLCLASSNAME={0}",
                    JSPLoaderServlet._category,
                    new Object[] { fullClassname });
            Class jspClass = null;
            HttpServlet jspInstance = null;
            boolean success = false;
            try {
                // The class is loaded without being initialized, so static initializers run only
                // when newInstance is called.
                jspClass = Class.forName(fullClassname, false, JSPLoaderServlet.class.getClassLoader());
                // The type is checked before newInstance, so a class that is not a servlet is
                // rejected through the ClassCastException handler without being created.
                if (!HttpServlet.class.isAssignableFrom(jspClass)) {
                    throw new ClassCastException(fullClassname);
                }
                jspInstance = (HttpServlet) jspClass.newInstance();
                jspInstance.init(servletConfig);
                // success is set only after service returns, so if init or service fails the
                // instance is not cached and the next request loads the class again.
                jspInstance.service(req, resp);
                success = true;
            } catch (ClassNotFoundException e) {
                _log.error("EXP_JSP_LOADER_CANNOT_FIND_CLASS",
                        "The JspLoaderServlet cannot find the class for jsp {0}",
                        JSPLoaderServlet._category,
                        new Object[] { servletPath });
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                _log.error("EXP_JSP_LOADER_CLASS_INSTANTIATION_ERROR",
                        "Error instantiating class for jsp {0}",
                        JSPLoaderServlet._category,
                        new Object[] { servletPath });
            } catch (java.lang.IllegalAccessException e) {
                _log.error("EXP_JSP_LOADER_ILLEGAL_ACCESS",
                        "Illegal access occured instantiating class for jsp {0}",
                        JSPLoaderServlet._category,
                        new Object[] { servletPath });
            } catch (java.lang.ClassCastException e) {
                _log.error("EXP_JSP_LOADER_NOT_JSP_CLASS",
                        "Trying to access a class that is not a jsp. URL is {0}",
                        JSPLoaderServlet._category,
                        new Object[] { servletPath });
            } catch (ServletException e) {
                _log.error("EXP_JSP_LOADER_SERVLET_INIT",
                        "Exception while trying to initialize jsp {0}",
                        JSPLoaderServlet._category,
                        new Object[] { servletPath });
            } catch (IOException e) {
                _log.error("EXP_JSP_LOADER_IO_EXCEPTION",
                        "IO exception while trying to service jsp {0}",
                        JSPLoaderServlet._category,
                        new Object[] { servletPath },
                        e);
            } finally {
                // The finally block also runs for unchecked exceptions the handlers do not catch,
                // so the wait entry is removed on every path out of the load.
                if (success) {
                    putAndReleaseServlet(servletPath, jspInstance);
                } else {
                    releaseFromWaitList(servletPath);
                }
            }
        } else {
            try {
                // One cached instance serves all concurrent requests for its path; exceptions are
                // logged here and not rethrown.
                servlet.service(req, resp);
            } catch (ServletException e) {
                _log.error("EXP_SERVLET_EXCEPTION_IN_JSP_LOADER",
                        "There was an unexpected servlet exception processing {0}",
                        JSPLoaderServlet._category,
                        new Object[] { servletPath },
                        e);
            } catch (IOException e) {
                _log.error("EXP_IO_EXCEPTION_IN_JSP_LOADER",
                        "There was an unexpected I/O exception processing {0}",
                        JSPLoaderServlet._category,
                        new Object[] { servletPath },
                        e);
            }
        }
    }


    public final void destroy() {
        Collection c = servletMap.values();
        Iterator servletIter = c.iterator();
        while (servletIter.hasNext()) {
            HttpServlet servlet = (HttpServlet) servletIter.next();
            servlet.destroy();
        }
    }


    /**
     * The first pass swaps each dash for DASH_CODE; the second pass prefixes each digit-led token,
     * e.g. "/1x/a.jsp" becomes "/_00031x/a.jsp".
     */
    private String encodeReservedChars(String str) {
        StringBuffer ans = new StringBuffer();
        StringTokenizer st = new StringTokenizer(str, JSPLoaderServlet.DASH, true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (JSPLoaderServlet.DASH.equals(token)) {
                ans.append(JSPLoaderServlet.DASH_CODE);
            } else {
                ans.append(token);
            }
        }
        StringBuffer ans2 = new StringBuffer();
        // "/", "\\" and "." come back as tokens of their own, so a digit can only lead a name
        // part; StringTokenizer never returns an empty token, which keeps charAt(0) in range.
        st = new StringTokenizer(ans.toString(), JSPLoaderServlet.URL_PATH_DELIMITER + "\\" + JSPLoaderServlet.PACKAGE_DELIMITER, true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            char firstChar = token.charAt(0);
            if (Character.isDigit(firstChar)) {
                ans2.append(JSPLoaderServlet.PACKAGE_PREFIX_CODE);
            }
            ans2.append(token);
        }

        return ans2.toString();
    }


    /**
     * The include attribute takes priority, so an included page resolves to its own path and not
     * to that of the request that included it.
     */
    private String getServletPath(HttpServletRequest req) {
        Object servletPath = req.getAttribute(JSPLoaderServlet.SERVLET_PATH);
        if (servletPath == null) {
            return req.getServletPath();
        } else {
            return (String) servletPath;
        }
    }


    /**
     * A null result means the caller has just registered the path and now owns its load, so it
     * must later release the path.
     */
    private HttpServlet checkAndGetServlet(String url) {
        Object servlet = null;
        synchronized (waitList) {
            servlet = servletMap.get(url);
        }
        if (servlet != null) {
            return (HttpServlet) servlet;
        }
        boolean containsKey = false;
        synchronized (waitList) {
            containsKey = waitList.containsKey(url);
        }
        while (containsKey) {
            try {
                synchronized (waitList) {
                    // The path is checked again under the lock before waiting, so a release that
                    // happens between the earlier check and this one is not missed.
                    if (waitList.containsKey(url)) {
                        waitList.wait();
                    }
                    containsKey = waitList.containsKey(url);
                }
            } catch (java.lang.InterruptedException e) {
                _log.error("EXP_JSP_LOADER_INTERRUPTED_EXCEPTION",
                        "Interrupted Exception while waiting",
                        JSPLoaderServlet._category);
            }
        }
        // servletMap is read again because the loader may have cached the servlet or may have
        // failed; in the second case this thread registers itself and becomes the loader.
        synchronized (waitList) {
            servlet = servletMap.get(url);
            if (servlet == null) {
                waitList.put(url, new Integer(0));     // servlet not found so register in waitlist
                return null;
            } else {
                return (HttpServlet) servlet;
            }
        }
    }


    private void releaseFromWaitList(String url) {
        synchronized (waitList) {
            waitList.remove(url);
            // notifyAll is used because waiters may be waiting on different paths; each one checks
            // its own path again after it wakes.
            waitList.notifyAll();
        }
    }


    private void putAndReleaseServlet(String url, HttpServlet servlet) {
        synchronized (waitList) {
            // The servlet is cached before the entry is removed, under the same lock, so a woken
            // waiter always finds it in servletMap.
            servletMap.put(url, servlet);
            waitList.remove(url);
            waitList.notifyAll();
        }
    }




}
