package com.quaretec.shr.push.ejb;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.push.PushProperty;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.EJBObject;

/**
 * Remote interface of the push service. Every method takes the caller's EpnyUserContext and
 * declares EpiSecurityException, so any call can be refused for that caller. Being an EJBObject,
 * any call can also fail with RemoteException.
 */
public interface PushService extends EJBObject {

	/**
	 * The configuration getters take only the caller context and no interaction, agent or
	 * destination.
	 */
	public int getKeepAliveFrequency(EpnyUserContext uc) throws RemoteException, EpiSecurityException;
	public int getTimeout(EpnyUserContext uc) throws RemoteException, EpiSecurityException;

	public String getPushURL(EpnyUserContext uc) throws RemoteException, EpiSecurityException;

	/**
	 * The plain and SSL ports are read through separate calls.
	 */
	public int getPushWebserverPort(EpnyUserContext uc) throws RemoteException, EpiSecurityException;
	public int getPushWebserverSSLPort(EpnyUserContext uc) throws RemoteException, EpiSecurityException;
	
	
    /**
     * Pushes a single widget value to one destination. pushValues carries several values in a
     * HashMap.
     */
    public void pushValue(EpnyUserContext uc, String agentId, String interactionID, PushDestination dest, String widgetName, String value)
    	throws RemoteException, EpiSecurityException, PushException;

    public void pushDirtyValue(EpnyUserContext uc, String agentId, String interactionID, PushDestination dest, String widgetName, String value) 
		throws RemoteException, EpiSecurityException, PushException;

    /** Send values to a specific screen tab */
    public void pushValues(EpnyUserContext uc, String agentId, String interactionID, PushDestination dest, HashMap update) 
    	throws RemoteException, EpiSecurityException, PushException;

    /** Send values to multiple different screen tabs
     * 
     * dests[i] is the tab where values from updates[i] should be sent
    */
    public void pushValues(EpnyUserContext uc, String agentId, String interactionID, PushDestination dests[], HashMap updates[]) 
    	throws RemoteException, EpiSecurityException, PushException;

    /**
     * Dirty values can only go to a single destination, since no array form is declared for them.
     */
    public void pushDirtyValues(EpnyUserContext uc, String agentId, String interactionID, PushDestination dest, HashMap update) 
    	throws RemoteException, EpiSecurityException, PushException;

    /** Send a property to a specific screen tab */
    public void pushProperty(EpnyUserContext uc, String agentId, String interactionID, PushDestination dest, String widgetName, PushProperty prop) 
    	throws RemoteException, EpiSecurityException, PushException;

    /** Send a property value to a specific screen tab */
    public void pushProperty(EpnyUserContext uc, String agentId, String interactionID, PushDestination dest, String widgetName, String propName, String value) 
    	throws RemoteException, EpiSecurityException, PushException;

    /** Send properties to a specific screen tab */
    public void pushProperties(EpnyUserContext uc, String agentId, String interactionID, PushDestination dest, HashMap propUpdates) 
    	throws RemoteException, EpiSecurityException, PushException;

    /** Send properties to multiple screen tabs */
    public void pushProperties(EpnyUserContext uc, String agentId, String interactionID, PushDestination dests[], HashMap props[]) 
    	throws RemoteException, EpiSecurityException, PushException;
    
    /**
     * There are four overloads, with or without formName and with or without appUrlKey. All of
     * them take a BioRef and an ask flag.
     */
    public void pushNewInteraction(EpnyUserContext uc, String agentId, String interactionID, BioRef dialogBio, boolean ask) 
    	throws RemoteException, EpiSecurityException, PushException;

    public void pushNewInteraction(EpnyUserContext uc, String agentId, String interactionID, BioRef dialogBio, boolean ask, String appUrlKey) 
    	throws RemoteException, EpiSecurityException, PushException;

    public void pushNewInteraction(EpnyUserContext uc, String agentId, String interactionID, String formName, BioRef dialogBio, boolean ask) 
    throws RemoteException, EpiSecurityException, PushException;

	public void pushNewInteraction(EpnyUserContext uc, String agentId, String interactionID, String formName,
			BioRef dialogBio, boolean ask, String appUrlKey) 
	throws RemoteException, EpiSecurityException, PushException;
	
    /**
     * The second overload adds an appUrlKey argument. Both address a screen by name together with a
     * BioRef.
     */
    public void pushScreenTab(EpnyUserContext uc, String agentId, String interactionId, String formWidgetName, BioRef focusBio) 
    	throws RemoteException, EpiSecurityException, PushException;
	
    public void pushScreenTab(EpnyUserContext uc, String agentId, String interactionId, String formWidgetName, BioRef focusBio, String appUrlKey) 
    	throws RemoteException, EpiSecurityException, PushException;
    
	/**
	 * Unlike the overload below, this one also takes an appUrlKey.
	 */
	public void pushPopup(EpnyUserContext uc, String agentId, String popupId, String formWidgetName, String appUrlKey) 
    	throws RemoteException, EpiSecurityException, PushException;

	public void pushPopup(EpnyUserContext uc, String agentId, String popupId, String formWidgetName) 
    	throws RemoteException, EpiSecurityException, PushException;
    
	/**
	 * Both modal popup overloads need retry. Only this one carries an appUrlKey.
	 */
	public void pushModalPopup(EpnyUserContext uc, String agentId, String popupId, String formWidgetName, BioRef focusBio, boolean retry, String appUrlKey) 
    	throws RemoteException, EpiSecurityException, PushException;
	
	/**
     * @param uc
	 * @param agentId
	 * @param popupId
	 * @param formWidgetName
	 * @param focusBio
	 * @param retry
	 * @throws EpiSecurityException 
	 * @throws RemoteException 
	 */
	public void pushModalPopup(EpnyUserContext uc, String agentId,
			String popupId, String formWidgetName, BioRef focusBio, boolean retry) 
			throws RemoteException, EpiSecurityException, PushException;

	/**
	 * Persistent popups are addressed by the user context and BioRef alone, with no agentId
	 * or interactionID.
	 */
	public void pushPersistentPopup(EpnyUserContext uc, BioRef popupBioRef) 
		throws RemoteException, EpiSecurityException, PushException;

	public void pushPersistentPopup(EpnyUserContext uc, BioRef popupBioRef, String appUrlKey) 
		throws RemoteException, EpiSecurityException, PushException;
	
	/**
	 * @param uc
	 * @param agentId
	 * @param interactionId
	 * @param modal
	 * @throws RemoteException
	 * @throws EpiSecurityException
	 */
	public void pushCancelInteraction(EpnyUserContext uc, String agentId, String interactionId, boolean modal) 
    	throws RemoteException, EpiSecurityException, PushException;

	/**
	 * @param uc
	 * @param agentId
	 * @param interactionID
	 * @throws RemoteException
	 * @throws EpiSecurityException
	 * @throws PushException 
	 */
	public void pushSelectInteraction(EpnyUserContext uc, String agentId, String interactionID) 
    	throws RemoteException, EpiSecurityException, PushException;

	public void pushText(EpnyUserContext uc, String agentId, String title, String text) 
    	throws RemoteException, EpiSecurityException, PushException;

	/**
	 * Push a click to the named widget
	 */
	public void pushClick(EpnyUserContext uc, String agentId, String interactionID, PushDestination dest, String widgetName)
    	throws RemoteException, EpiSecurityException, PushException;

	public void pushErrorMessage(EpnyUserContext uc, String agentId, String interactionID, PushDestination dest, String errorMsg)
		throws RemoteException, EpiSecurityException, PushException;

	/**
	 * This push is addressed by agentId only, with no interaction.
	 */
	public void pushBrowserRefresh(EpnyUserContext uc, String agentId) throws RemoteException, EpiSecurityException, PushException;

	public void pushModalLogoutPopup(EpnyUserContext uc, String agentId, String popupId, String formWidgetName, BioRef focusBio)
		throws RemoteException, EpiSecurityException, PushException;

	/**
	 * A channel is registered and unregistered under the same userName and is identified by
	 * a Long timeStamp.
	 */
	public void registerPushChannel(EpnyUserContext uc, String userName,
			Long timeStamp, ServerRef ref)
			throws RemoteException, EpiSecurityException, PushException;

	public void unRegisterPushChannel(EpnyUserContext uc, String userName, Long timeStamp) 
		throws RemoteException, EpiSecurityException, PushException;
	
	/** Remove a given subscription */
	public void removePushSubscription(EpnyUserContext uc, String agentId, boolean doASMLogout) 
		throws RemoteException, EpiSecurityException;

	/** Remove a given subscription */
	public void removePushSubscription(EpnyUserContext uc, String agentId) 
		throws RemoteException, EpiSecurityException;

	/**
	 * Unlike most methods here, this one and removePushSubscription do not declare PushException.
	 */
	public boolean pingActiveSubscription(EpnyUserContext uc, String agentId, boolean retry) 
		throws RemoteException, EpiSecurityException;

	/**
	 * Sends a prepared Event addressed by user name rather than by interaction and agent.
	 */
	public void sendEvent(EpnyUserContext uc, String userName, Event event, boolean fRetry) 
		throws RemoteException, EpiSecurityException, PushException;
}
