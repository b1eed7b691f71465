/*
 * Base for desktop browser device types: it reuses the request's HTTP session or creates one with
 * the configured timeout, marks responses as private for caching, and does nothing when a response
 * finishes.
 */
package com.quaretec.shr.ui.util.device;

import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.SessionManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class Desktop extends DeviceType{

	 public HttpSession getSession(HttpServletRequest request) { 
		HttpSession jsession = request.getSession(false);			
		if (jsession == null) {
			jsession = request.getSession(true);
			// The timeout is divided by 1000 because setMaxInactiveInterval takes seconds; a
			// timeout of 1800000 gives 1800 seconds.
			if(jsession != null)
				jsession.setMaxInactiveInterval((int) (SessionManager.getInstance().getSessionTimeout()/1000L));
		}
		return jsession;
	 }	
	public void prepareResponse(HttpServletResponse response){
		response.addHeader("Cache-control", "private");
	}
	
	public void finishResponse (EpnyControllerState epnyState, HttpServletResponse response){}
	
}
