/*
 * Per-client state keyed by an ID, caching one RequestProcessor per service name so repeated
 * requests in a session reuse the same processor. Only code in this package can construct one.
 */
package com.calravio.cs.service.socket.server;

import com.calravio.cs.service.RequestProcessor;

import java.util.Hashtable;
import java.util.Map;

public class Session{
	Map m_session = new Hashtable();
	
	String m_id;
	
	Map m_requestProcessors = new Hashtable();
	
	Session(String id){
		m_id = id;
	}
	
	public String getID(){
		return m_id;	
	}
	public void setID(String id){
		m_id = id;
	}
	public RequestProcessor getProcessor(String serviceName){
		return (RequestProcessor) m_requestProcessors.get(serviceName);
	}
	public void setRequestProcessor(String serviceName, RequestProcessor processor){
		m_requestProcessors.put(serviceName,processor);
	}
}
