/*
 * Single shared registry of sessions keyed by ID. `getSession` returns the stored session for a
 * known ID and otherwise creates, stores and returns a new one under a fresh random ID.
 */
package com.calravio.cs.service.socket.server;

import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Map;

public class SessionManager {
	
	private static SessionManager ms_sessionManager = new SessionManager();
	
	Map m_sessions = new Hashtable();
	
	int ms_sessionCount  = 4444;
	
	private static final SecureRandom ms_random = new SecureRandom();

	private SessionManager(){
	}
	

	
	public Session getSession(String id){
		
		Session s = null;
		if (null != id){
			s = (Session)m_sessions.get(id);
		}
		
		if (null == s){
			String sessionID = generateSessionID();
			s = new Session(sessionID);
			m_sessions.put(sessionID,s);
		}
		
		return s;
		
	}
	private String generateSessionID(){
		
		ms_sessionCount++;
		byte[] bytes = new byte[16];
		String id;
		do {
			ms_random.nextBytes(bytes);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// OR-ing with 0x100 forces three hex digits, and dropping the first keeps two;
				// e.g. byte 0x0a gives "10a", then "0a". Each ID is therefore 32 hex characters.
				sb.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
			}
			id = sb.toString();
		} while (m_sessions.containsKey(id));
		return id; 
		
	}
	public static SessionManager getSessionManager(){
		return ms_sessionManager;
	}
	
}
