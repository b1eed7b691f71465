package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;

import java.util.HashMap;

/**
 * Contract for pushing values, properties, interactions and popups to an agent's UI. Each push
 * call reports failure with the checked PushException.
 */
public interface PushService extends EpnyService {

	/**
	 * These are compile-time constants that callers inline, so changing one needs those callers
	 * rebuilt.
	 */
	public static final String PUSH_SERVICE = "PushService";
	public static final String DEFAULT_PUSH_URL = "DEFAULT_PUSH_URL";

	/**
	 * No unit is stated for these two ints, so implementations and callers must agree on it.
	 */
	public int getKeepAliveFrequency();
	public int getTimeout();
    public String getPushURL();
	
	/**
	 * @return Returns the pushWebserverPort.
	 */
	public int getPushWebserverPort();
	/**
	 * @return Returns the pushWebserverSSLPort.
	 */
	public int getPushWebserverSSLPort();
	
	/*Public pushValue() call*/
	public void pushValue(String agent, String uiId, PushDestination destination, String name, String value) throws PushException;		

	/*Public pushDirtyValue() call*/
	public void pushDirtyValue(String agent, String uiId, PushDestination destination, String name, String value) throws PushException;

	/*Public pushValues() call*/
	public void pushValues(String agent, String uiId, PushDestination destination, HashMap properties) throws PushException;		

	/*Public pushDirtyValues() call*/
	public void pushDirtyValues(String agent, String uiId, PushDestination destination, HashMap properties) throws PushException;
	
	/*Public pushValues() call*/
	public void pushValues(String agent, String uiId, PushDestination[] destinations, HashMap[] properties) throws PushException;
	
	/*public pushProperty() call*/
	public void pushProperty(String agent, String uiId, PushDestination destination, String name, String property, String value) throws PushException;
	
	/*public pushProperty() call*/
	public void pushProperty(String agent, String uiId, PushDestination destination, String name, PushProperty pushProperty) throws PushException;
	
	/*public pushProperties() call*/
	public void pushProperties(String agent, String uiId, PushDestination destination, HashMap pushProperties) throws PushException;	
	
	/*public pushProperties() call*/
	public void pushProperties(String agent, String uiId, PushDestination[] destinations, HashMap[] pushProperties) throws PushException;	
	
	/*public pushNewInteraction() call*/
	public void pushNewInteraction(String agent, String uiId, BioRef ref, boolean toHead) throws PushException;		
	
	/*Public pushNewInteraction() call*/
	public void pushNewInteraction(String agent, String uiId, BioRef ref, boolean toHead, String panelName) throws PushException;	
	
	/*public pushNewInteraction() call*/
	public void pushNewInteraction(String agent, String uiId, String configname, BioRef ref, boolean toHead) throws PushException;		
	
	/*Public pushNewInteraction() call*/
	public void pushNewInteraction(String agent, String uiId, String configname, BioRef ref, boolean toHead, String panelName) throws PushException;	
	
    /*public pushScreenTab() call*/
    public void pushScreenTab(String agent, String uiId, String tabId, BioRef ref) throws PushException;
    public void pushScreenTab(String agent, String uiId, String tabId, BioRef ref, String paramData) throws PushException;
	
	/*Public pushPopup() call*/
	public void pushPopup(String agent, String uiId, String message) throws PushException;	
	
	/*Public pushPopup() call*/
	public void pushPopup(String agent, String uiId, String message, String name) throws PushException;

	
	/*Public pushModalPopup() call*/
	public void pushModalPopup(String agent, String uiId, String message, BioRef ref, boolean force) throws PushException;	
	
	/*Public pushModalPopup() call*/
	public void pushModalPopup(String agent, String uiId, String message, BioRef ref, boolean force, String name) throws PushException;
	
	/*Public pushModalLogoutPopup() call*/
	public void pushModalLogoutPopup(String agent, String uiId, String message, BioRef ref) throws PushException;	
	
	/*Public pushPersistentPopup() call*/
	public void pushPersistentPopup(BioRef ref) throws PushException;	
	
	public void pushPersistentPopup(BioRef ref, String footerData) throws PushException;
	
	/*public pushCancelInteraction() call*/
	public void pushCancelInteraction(String agent, String uiId, boolean refUiId) throws PushException;		

	/*public pushSelectInteraction() call*/
	public void pushSelectInteraction(String agent, String uiId) throws PushException;		
	
	/*public pushText() call*/
	public void pushText(String agent, String uiId, String message) throws PushException;
	
    /*public pushClick() call*/
    public void pushClick(String agent, String uiId, PushDestination destination, String message) throws PushException;
    
    /*public pushErrorMessage() call*/
    public void pushErrorMessage(String agent, String uiId, PushDestination destination, String message) throws PushException;
  
    /*public pushBrowserRefresh() call*/
    public void pushBrowserRefresh(String agent) throws PushException;
    
	/**
	 * Mirrors PushRegistrationStore.register, where the newest registration for an agent is the
	 * one getServer returns.
	 */
	public void registerPushChannel(String agent, Long timeStamp, ServerRef ref) throws PushException;
	
	/**
	 * Mirrors PushRegistrationStore.deRegister, which does nothing for an agent with no
	 * registrations.
	 */
	public void unRegisterPushChannel(String agent, Long timeStamp) throws PushException;
    	
    /**
     * Declares no PushException, so implementations cannot throw the checked exception here.
     */
    public void removePushSubscription(String agentName);
    public void removePushSubscription(String agentName, boolean isAutoCleanUp);
	/**
	 * Reports its result as a boolean instead of throwing PushException, unlike the push calls.
	 */
	public boolean pingActiveSubscription(String agentName, boolean isAutoCleanUp);

    /**
     * Here destination is a plain String, not the PushDestination used by the value and property
     * calls.
     */
    public void sendEvent(String destination, Event evt, boolean recipient) throws PushException;
	
}
