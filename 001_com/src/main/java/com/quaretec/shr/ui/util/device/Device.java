/*
 * Pairs one request and its response with the DeviceType that DeviceFactory matched for them.
 * Response preparation, finishing, session lookup and property reads are all passed to that type,
 * so the behaviour of a Device depends on which type it was built with.
 */
package com.quaretec.shr.ui.util.device;

import com.quaretec.shr.ui.state.EpnyControllerState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Class that represents a device(i.e.browser)
 */
public class Device {
	
	protected HttpServletRequest request;
	
	protected HttpServletResponse response;
	
	protected DeviceType type;
	
	public static final String DEVICE_NAME = "DEVICE_NAME";

	public static final String DEVICE_NAME_IE = "IE";
	
	public static final String DEVICE_NAME_NN = "NN";
	
   
    /**
     * Stores the three references as given; nothing is checked here, and DeviceFactory only calls
     * this with a non-null type.
     */
    public Device (DeviceType type,HttpServletRequest request, HttpServletResponse response) {
    	this.type = type;
    	this.request = request;
  		this.response = response;
	}  
	
	public void prepareResponse(){
		type.prepareResponse(response);
	}
	
	public void finishResponse(EpnyControllerState epnyState ){
		type.finishResponse(epnyState,response);
	}
	/**
	 * For Desktop types this creates a session if the request has none.
	 */
	public HttpSession getSession(){
		return type.getSession(request); 
	}

	/**
	 * returns the request
	 */	
	public HttpServletRequest getRequest() {
		return request;
	}
	
	/**
	 * returns the response
	 */	
	public HttpServletResponse getResponse() {
		return response;
	}

   /**
	 * returns a property
	 */	
	public String getProperty(String propName){
		return type.getProperty(propName);
	}
	
	/**
	 * returns the type
	 */
	public DeviceType getType() {
		return type;
	}

}
