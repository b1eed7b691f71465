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
	public void pushValue(String agentId, String interactionID, PushDestination dest, String widgetName, String value) throws PushException;		

	/*Public pushDirtyValue() call*/
	public void pushDirtyValue(String agentId, String interactionID, PushDestination dest, String widgetName, String value) throws PushException;

	/*Public pushValues() call*/
	public void pushValues(String agentId, String interactionID, PushDestination dest, HashMap update) throws PushException;		

	/*Public pushDirtyValues() call*/
	public void pushDirtyValues(String agentId, String interactionID, PushDestination dest, HashMap update) throws PushException;
	
	/*Public pushValues() call*/
	public void pushValues(String agentId, String interactionID, PushDestination[] dests, HashMap[] updates) throws PushException;
	
	/*public pushProperty() call*/
	public void pushProperty(String agentId, String interactionID, PushDestination dest, String widgetName, String propName, String value) throws PushException;
	
	/*public pushProperty() call*/
	public void pushProperty(String agentId, String interactionID, PushDestination dest, String widgetName, PushProperty prop) throws PushException;
	
	/*public pushProperties() call*/
	public void pushProperties(String agentId, String interactionID, PushDestination dest, HashMap propUpdates) throws PushException;	
	
	/*public pushProperties() call*/
	public void pushProperties(String agentId, String interactionID, PushDestination[] dests, HashMap[] props) throws PushException;	
	
	/*public pushNewInteraction() call*/
	public void pushNewInteraction(String agentId, String interactionID, BioRef dialogBio, boolean ask) throws PushException;		
	
	/*Public pushNewInteraction() call*/
	public void pushNewInteraction(String agentId, String interactionID, BioRef dialogBio, boolean ask, String appUrlKey) throws PushException;	
	
	/*public pushNewInteraction() call*/
	public void pushNewInteraction(String agentId, String interactionID, String formName, BioRef dialogBio, boolean ask) throws PushException;		
	
	/*Public pushNewInteraction() call*/
	public void pushNewInteraction(String agentId, String interactionID, String formName, BioRef dialogBio, boolean ask, String appUrlKey) throws PushException;	
	
    /*public pushScreenTab() call*/
    public void pushScreenTab(String agentId, String interactionId, String formWidgetName, BioRef focusBio) throws PushException;
    public void pushScreenTab(String agentId, String interactionId, String formWidgetName, BioRef focusBio, String appUrlKey) throws PushException;
	
	/*Public pushPopup() call*/
	public void pushPopup(String agentId, String popupId, String formWidgetName) throws PushException;	
	
	/*Public pushPopup() call*/
	public void pushPopup(String agentId, String popupId, String formWidgetName, String appUrlKey) throws PushException;

	
	/*Public pushModalPopup() call*/
	public void pushModalPopup(String agentId, String popupId, String formWidgetName, BioRef focusBio, boolean retry) throws PushException;	
	
	/*Public pushModalPopup() call*/
	public void pushModalPopup(String agentId, String popupId, String formWidgetName, BioRef focusBio, boolean retry, String appUrlKey) throws PushException;
	
	/*Public pushModalLogoutPopup() call*/
	public void pushModalLogoutPopup(String agentId, String popupId, String formWidgetName, BioRef focusBio) throws PushException;	
	
	/*Public pushPersistentPopup() call*/
	public void pushPersistentPopup(BioRef popupBioRef) throws PushException;	
	
	public void pushPersistentPopup(BioRef popupBioRef, String appUrlKey) throws PushException;
	
	/*public pushCancelInteraction() call*/
	public void pushCancelInteraction(String agentId, String interactionId, boolean modal) throws PushException;		

	/*public pushSelectInteraction() call*/
	public void pushSelectInteraction(String agentId, String interactionID) throws PushException;		
	
	/*public pushText() call*/
	public void pushText(String agentId, String title, String text) throws PushException;
	
    /*public pushClick() call*/
    public void pushClick(String agentId, String interactionID, PushDestination dest, String widgetName) throws PushException;
    
    /*public pushErrorMessage() call*/
    public void pushErrorMessage(String agentId, String interactionID, PushDestination dest, String errorMsg) throws PushException;
  
    /*public pushBrowserRefresh() call*/
    public void pushBrowserRefresh(String agentId) throws PushException;
    
	/**
	 * Mirrors PushRegistrationStore.register, where the newest registration for an agent is the
	 * one getServer returns.
	 */
	public void registerPushChannel(String userName, Long timeStamp, ServerRef ref) throws PushException;
	
	/**
	 * Mirrors PushRegistrationStore.deRegister, which does nothing for an agent with no
	 * registrations.
	 */
	public void unRegisterPushChannel(String userName, Long timeStamp) throws PushException;
    	
    /**
     * Declares no PushException, so implementations cannot throw the checked exception here.
     */
    public void removePushSubscription(String agentId);
    public void removePushSubscription(String agentId, boolean doASMLogout);
	/**
	 * Reports its result as a boolean instead of throwing PushException, unlike the push calls.
	 */
	public boolean pingActiveSubscription(String agentId, boolean retry);

    /**
     * Here the recipient is named by userName, a plain String, not by the PushDestination used by
     * the value and property calls.
     */
    public void sendEvent(String userName, Event event, boolean fRetry) throws PushException;
	
}
