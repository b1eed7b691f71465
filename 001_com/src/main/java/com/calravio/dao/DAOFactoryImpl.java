/*
 * Base for named DAO factories that pool DAOSession objects and track, per thread, the sessions
 * each thread has checked out. Subclasses supply createDAOSession and a public one-String
 * constructor. The constructor registers the instance by name and gives it a SessionPool, which is
 * how the reflective init(String,String) makes factories reachable through getDAOFactory. A
 * session moves from the free list, or a fresh createDAOSession, to the thread's active list in
 * getDAOSession, and back after rollback in release.
 */
package com.calravio.dao;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class DAOFactoryImpl
        implements DAOFactory {

    private static final Log log = LogFactory.getLog(DAOFactoryImpl.class);

    /**
     * Config key count at the last scan; starting at 0 means an empty Config counts as already
     * scanned.
     */
    private static int lastInitializedPropertiesSize = 0;
    private static final HashMap factories = new HashMap();
    /**
     * Keyed by factory instance; every session method looks up its own pool here.
     */
    private static final HashMap sessionPools = new HashMap();

    /**
     * freeSessions is shared by all threads. activeSessions maps each thread to the sessions it
     * has checked out, newest last. The map is synchronized, since threads add and remove their
     * own entries concurrently.
     */
    class SessionPool {
        Map activeSessions = Collections.synchronizedMap(new HashMap());
        ArrayList freeSessions = new ArrayList();
    }

    public abstract DAOSession createDAOSession()
            throws DAOException;

    protected String factoryName;

    public DAOSession getDAOSession()
            throws DAOException {
        return getDAOSession(false);
    }

    public DAOSession getDAOSession(boolean readonly)
            throws DAOException {
        DAOSession session = null;
        SessionPool sp = (SessionPool) sessionPools.get(this);
        synchronized (sp.freeSessions) {
            int x = sp.freeSessions.size();
            if (x > 0) {
                // Takes the last entry, so free sessions are reused newest-first; the lock covers
                // the size check and the removal together so two threads cannot take the same
                // session.
                session = (DAOSession) sp.freeSessions.remove(--x);
            }
        }
        if (session == null) {
            session = createDAOSession();
        }
        // A pooled session keeps its old flag, so the flag is set on every checkout.
        session.setReadonly(readonly);
        Thread t = Thread.currentThread();
        ArrayList sessions = (ArrayList) sp.activeSessions.get(t);
        if (sessions == null) {
            sessions = new ArrayList();
            sp.activeSessions.put(t, sessions);
        }
        sessions.add(session);
        return(session);
    }

    public DAOSession getCurrentDAOSession() {
        SessionPool sp = (SessionPool) sessionPools.get(this);
        ArrayList sessions = (ArrayList) sp.activeSessions.get(Thread.currentThread());
        if (sessions != null) {
            int i = sessions.size();
            if (i > 0) return((DAOSession) sessions.get(--i));
        }
        return(null);
    }

    public DAOSession getCurrentDAOSession(boolean readonly, boolean fifo) {
        SessionPool sp = (SessionPool) sessionPools.get(this);
        ArrayList sessions = (ArrayList) sp.activeSessions.get(Thread.currentThread());
        if (sessions != null) {
            int s = sessions.size();
            if (s > 0) {
                // The first session whose readonly flag matches wins, searching oldest-first when
                // fifo is true and newest-first otherwise; for [rw, ro, rw] with readonly=false
                // that is index 0 or index 2.
                if (fifo) {
                    for (int i=0; i<s; i++) {
                        DAOSession session = (DAOSession) sessions.get(i);
                        if (readonly == session.isReadonly()) {
                            return(session);
                        }
                    }
                } else {
                    for (int i=s-1; i>=0; i--) {
                        DAOSession session = (DAOSession) sessions.get(i);
                        if (readonly == session.isReadonly()) {
                            return(session);
                        }
                    }
                }
            }
        }
        return(null);
    }

    public void release(DAOSession session) {
        try {
            // Rollback runs before the owner check, so even a session refused below is rolled
            // back; a failed rollback is logged and the session is still pooled.
            session.rollback();
        } catch (DAOException ex) {
            log.warn("Ignoring error rolling back session " + session, ex);
        }
        // A session whose factory is not this instance is left in every list it is in and is not
        // pooled.
        if (this != session.factory) {
            log.error("attempt to release session owned by wrong factory", new Exception());
            return;
        }
        SessionPool sp = (SessionPool) sessionPools.get(this);
        // The session must have been checked out on the calling thread, whose list is looked up
        // here.
        ArrayList sessions = (ArrayList) sp.activeSessions.get(Thread.currentThread());
        sessions.remove(session);
        synchronized (sp.freeSessions) {
            sp.freeSessions.add(session);
        }
    }

    public void release() {
        SessionPool sp = (SessionPool) sessionPools.get(this);
        // The thread's entry is removed first, so afterwards the thread holds no active sessions;
        // a session whose rollback throws is not pooled and stays only in this detached list.
        ArrayList sessions = (ArrayList) sp.activeSessions.remove(Thread.currentThread());
        if (sessions != null) {
            Iterator i = sessions.iterator();
            while (i.hasNext()) {
                DAOSession session = (DAOSession) i.next();
                try {
                    session.rollback();
                    synchronized (sp.freeSessions) {
                        sp.freeSessions.add(session);
                    }
                    i.remove();
                } catch (DAOException ex) {
                    log.warn("Ignoring error rolling back session " + session, ex);
                }
            }
        }
    }

    public DAOFactoryImpl(String factoryName) {
        log.trace("entering DAOFactory(" + factoryName + ")");
        this.factoryName = factoryName;
        // A second factory with the same name replaces the first in factories but gets its own
        // pool.
        sessionPools.put(this, new SessionPool());
        factories.put(factoryName, this);
    }

    public static synchronized void init() throws
            ClassNotFoundException,
            NoSuchMethodException,
            IllegalAccessException,
            InstantiationException,
            InvocationTargetException {
        log.trace("entering .init()");
        // Compares key counts only; after scanning 12 keys, a later Config.init that changes
        // values but adds no key leaves 12 and skips the rescan.
        boolean initialized = (Config.getProperties().size() == lastInitializedPropertiesSize);
        if (!initialized) {
            log.debug("initializing DAOFactory");
            lastInitializedPropertiesSize = Config.getProperties().size();
            String extensibleFactoryClass = Config.getProperty("extensible.daofactory.classname");
            if (extensibleFactoryClass != null) {
                // Built before the others; its key also ends in .daofactory.classname, which is
                // why the loop skips that name.
                init("extensible",extensibleFactoryClass);
            }

            Iterator i = Config.getProperties().entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry me = (Map.Entry) i.next();
                String key = (String) me.getKey();
                if (key.endsWith(".daofactory.classname")) {
                    // 21 is the length of ".daofactory.classname", so
                    // "orders.daofactory.classname" names the factory "orders".
                    String factoryName = key.substring(0,key.length()-21);
                    if (!"extensible".equals(factoryName)) {
                        String className = (String) me.getValue();
                        init(factoryName,className);
                    }
                }
            }
        }
    }

    private static void init(String factoryName, String className)
            throws
            ClassNotFoundException,
            NoSuchMethodException,
            IllegalAccessException,
            InstantiationException,
            InvocationTargetException {
        // A registered name is left alone, so rescans never build a second instance of it.
        if (factories.get(factoryName) == null) {
            Class implClass = Class.forName(className);
            Class [] parmTypes = { String.class };
            Constructor implConstructor = implClass.getConstructor(parmTypes);
            Object [] implParms = { factoryName };
            // The result is not kept, because the constructor has already registered it.
            implConstructor.newInstance(implParms);
        }
    }

    public static DAOFactoryImpl getDAOFactory(String factoryName)
            throws DAOException {
        log.trace("entering .getDAOFactory()");
        try {
            // Runs on every lookup and rescans only when the key count changed; any reflective
            // failure becomes a DAOException, and an unknown name returns null.
            init();
        } catch (Exception ex) {
            log.fatal("Error instantiating DAO factory", ex);
            throw new DAOException("Error instantiating DAO factory", ex);
        }
        return ((DAOFactoryImpl) factories.get(factoryName));
    }

}
