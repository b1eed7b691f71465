package com.quaretec.shr.ui.state;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 
 * Manages HttpSession objects used by the UI.
 * 
 */
public class SessionManager implements java.lang.Runnable{
	private static final ILoggerCategory _logger = LoggerFactory.getInstance(SessionManager.class);
	

	public static final long DEFAULT_SESSION_TIMEOUT = 3600000;
	
	private java.util.HashMap sessionMap = null;
	private static SessionManager theManager = new SessionManager();
	private long sessionTimeout = DEFAULT_SESSION_TIMEOUT;
	private Thread gcThread = null;


    /**
     * Configure the amount of time, in milliseconds, that a session can remain inactive before it is regarded as void.  The default is one hour
     */
	public void setSessionTimeout(long timeout){
		sessionTimeout = timeout;
	}
	
	public long getSessionTimeout(){
		return sessionTimeout;
	}
	
	/**
	 * Private constructor to prevent more than one instance from ever being created.
	 */
	private SessionManager() {
		sessionMap = new java.util.HashMap();

		gcThread = new Thread(this);
		
		try {
			gcThread.setPriority(Thread.MIN_PRIORITY);
		} catch (IllegalArgumentException iae) {
			_logger.warn(
					"LOG_COULD_NOT_SET_GC_THREAD_PRIORITY_IAE", 
					"SessionManager:: couldnt set gc thread priority to MIN_PRIORITY " +
					"  IllegalArgumentException raised", 
					iae);
		} catch (SecurityException se) {
			_logger.warn(
					"LOG_COULD_NOT_SET_GC_THREAD_PRIORITY_SE", 
					"SessionManager:: couldnt set gc thread priority to MIN_PRIORITY " +
					" SecurityException raised", 
					se);
		}
		try {
			gcThread.start();
		} catch (IllegalThreadStateException itse) {
			_logger.error(
					"LOG_COULD_NOT_SET_GC_THREAD_PRIORITY_ITSE", 
					"SessionManager:: couldnt start gc thread, session objects " +
					"cached for non-cookie suporting clients will keep growing " +
					"IllegalThreadStateException raised", 
					itse);
			
			System.exit(-1);
		}

	}

	/**
	 * Get the sole instance of a SessionManager.
	 */
	public static SessionManager getInstance() {
		return theManager;
	}

	/**
	 * The garbage collection thread runs here.
	 */
	public void run() {
		while (true) {
			try {
				Thread.currentThread().sleep(sessionTimeout);
			} catch (InterruptedException ie) {
			}
			garbageCollect();
		}		
	}

	/**
	 * Remove all expired sessions from the session map.
	 */
	private void garbageCollect() {
		Object[] keys;
		synchronized (sessionMap) {
			keys = sessionMap.keySet().toArray();
		}
		
		String key = null;
		for (int i = 0; i < keys.length; ++i) {
			key = (String)keys[i];
			removeIfExpired(key);
		}
	}
	
	/**
	 * Remove the given session from the session map if it has expired.
	 * @param key Map key of the Session to be checked for expiry.
	 */
	private void removeIfExpired(String key) {
		synchronized (sessionMap) {
		HttpSession memberSession = (HttpSession)sessionMap.get(key);
		if (memberSession==null) {
			sessionMap.remove(key);
			return;
		}
		long lastAccessedTime = memberSession.getLastAccessedTime();
		if (System.currentTimeMillis() - lastAccessedTime >= sessionTimeout) {
			sessionMap.remove(key);
			//also free memory by deleteing the session saved in the servlet engine
			memberSession.invalidate(); 
			memberSession=null;
		}
		}
	}

 	/**
	 * Attempts to find a session in the session map.  If one is not found, a new one is created
	 * and added to the session map.
	 * @param request The session will be obtained or created using this request.
	 */
   public HttpSession getSession(HttpServletRequest request)
   {
      HttpSession session = null;

      // First see if we are getting a reference to the session from a parameter in the request (non-cookie enabled browsers)
      String id = request.getParameter("S|G|E");
      if(id != null)
    	 synchronized (sessionMap) { session = (HttpSession) sessionMap.get(id); }
        
      if (session != null)
      {
         ((EpnyHttpSession) session).setIsNew(false);
         ((EpnyHttpSession) session).setLastAccessedTime(System.currentTimeMillis());
         return session;
      }

      session = request.getSession(true);
      id = session.getId();


      EpnyHttpSession wrapper = null;
      wrapper = new EpnyHttpSession(session);
      wrapper.setId(id);

      synchronized (sessionMap) { sessionMap.put(id, wrapper); }

      return wrapper;

      
   }
}
