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
     * Pushes a single slot value to one destination. pushValues carries several values in a
     * HashMap.
     */
    public void pushValue(EpnyUserContext uc, String interactionID, String agentID, PushDestination tab, String slot, String value)
    	throws RemoteException, EpiSecurityException, PushException;

    public void pushDirtyValue(EpnyUserContext uc, String interactionID, String agentID, PushDestination tab, String slot, String dirtyValue) 
		throws RemoteException, EpiSecurityException, PushException;

    /** Send values to a specific screen tab */
    public void pushValues(EpnyUserContext uc, String interactionID, String agentID, PushDestination tab, HashMap params) 
    	throws RemoteException, EpiSecurityException, PushException;

    /** Send values to multiple different screen tabs
     * 
     * tabName[i] is the tab where values from params[i] should be sent
    */
    public void pushValues(EpnyUserContext uc, String interactionID, String agentID, PushDestination tabName[], HashMap params[]) 
    	throws RemoteException, EpiSecurityException, PushException;

    /**
     * Dirty values can only go to a single destination, since no array form is declared for them.
     */
    public void pushDirtyValues(EpnyUserContext uc, String interactionID, String agentID, PushDestination tab, HashMap params) 
    	throws RemoteException, EpiSecurityException, PushException;

    /** Send a property to a specific screen tab */
    public void pushProperty(EpnyUserContext uc, String interactionID, String agentID, PushDestination tab, String sourceSlotID, PushProperty params) 
    	throws RemoteException, EpiSecurityException, PushException;

    /** Send a property value to a specific screen tab */
    public void pushProperty(EpnyUserContext uc, String interactionID, String agentID, PushDestination tab, String sourceSlotID, String property, String value) 
    	throws RemoteException, EpiSecurityException, PushException;

    /** Send properties to a specific screen tab */
    public void pushProperties(EpnyUserContext uc, String interactionID, String agentID, PushDestination tab, HashMap params) 
    	throws RemoteException, EpiSecurityException, PushException;

    /** Send properties to multiple screen tabs */
    public void pushProperties(EpnyUserContext uc, String interactionID, String agentID, PushDestination tab[], HashMap params[]) 
    	throws RemoteException, EpiSecurityException, PushException;
    
    /**
     * There are four overloads, with or without interactionName and with or without impl. All of
     * them take a BioRef and a startState flag.
     */
    public void pushNewInteraction(EpnyUserContext uc, String interactionID, String agentID, BioRef bio, boolean startState) 
    	throws RemoteException, EpiSecurityException, PushException;

    public void pushNewInteraction(EpnyUserContext uc, String interactionID, String agentID, BioRef bio, boolean startState, String impl) 
    	throws RemoteException, EpiSecurityException, PushException;

    public void pushNewInteraction(EpnyUserContext uc, String interactionID, String agentID, String interactionName, BioRef bio, boolean startState) 
    throws RemoteException, EpiSecurityException, PushException;

	public void pushNewInteraction(EpnyUserContext uc, String interactionID, String agentID, String interactionName,
			BioRef bio, boolean startState, String impl) 
	throws RemoteException, EpiSecurityException, PushException;
	
    /**
     * The second overload adds a method argument. Both address a screen by name together with a
     * BioRef.
     */
    public void pushScreenTab(EpnyUserContext uc, String interactionID, String agentID, String screenName, BioRef bio) 
    	throws RemoteException, EpiSecurityException, PushException;
	
    public void pushScreenTab(EpnyUserContext uc, String interactionID, String agentID, String screenName, BioRef bio, String method) 
    	throws RemoteException, EpiSecurityException, PushException;
    
	/**
	 * Unlike the other screen pushes, this overload takes bio as a String rather than a BioRef.
	 */
	public void pushPopup(EpnyUserContext uc, String interactionID, String agentID, String screenName, String bio) 
    	throws RemoteException, EpiSecurityException, PushException;

	public void pushPopup(EpnyUserContext uc, String interactionID, String agentID, String screenName) 
    	throws RemoteException, EpiSecurityException, PushException;
    
	/**
	 * Both modal popup overloads need startState. Only this one carries a message.
	 */
	public void pushModalPopup(EpnyUserContext uc, String interactionID, String agentID, String screenName, BioRef bio, boolean startState, String message) 
    	throws RemoteException, EpiSecurityException, PushException;
	
	/**
     * @param uc
	 * @param interactionID
	 * @param agentID
	 * @param screenName
	 * @param bio
	 * @param startState
	 * @throws EpiSecurityException 
	 * @throws RemoteException 
	 */
	public void pushModalPopup(EpnyUserContext uc, String interactionID,
			String agentID, String screenName, BioRef bio, boolean startState) 
			throws RemoteException, EpiSecurityException, PushException;

	/**
	 * Persistent popups are addressed by the user context and BioRef alone, with no interactionID
	 * or agentID.
	 */
	public void pushPersistentPopup(EpnyUserContext uc, BioRef bio) 
		throws RemoteException, EpiSecurityException, PushException;

	public void pushPersistentPopup(EpnyUserContext uc, BioRef bio, String message) 
		throws RemoteException, EpiSecurityException, PushException;
	
	/**
	 * @param uc
	 * @param interactionID
	 * @param subscriptionID
	 * @param removeSubscription
	 * @throws RemoteException
	 * @throws EpiSecurityException
	 */
	public void pushCancelInteraction(EpnyUserContext uc, String interactionID, String subscriptionID, boolean removeSubscription) 
    	throws RemoteException, EpiSecurityException, PushException;

	/**
	 * @param uc
	 * @param interactionID
	 * @param agentID
	 * @throws RemoteException
	 * @throws EpiSecurityException
	 * @throws PushException 
	 */
	public void pushSelectInteraction(EpnyUserContext uc, String interactionID, String agentID) 
    	throws RemoteException, EpiSecurityException, PushException;

	public void pushText(EpnyUserContext uc, String interactionID, String agentID, String text) 
    	throws RemoteException, EpiSecurityException, PushException;

	/**
	 * Push a click to the named widget
	 */
	public void pushClick(EpnyUserContext uc, String interactionID, String agentID, PushDestination w, String methodID)
    	throws RemoteException, EpiSecurityException, PushException;

	public void pushErrorMessage(EpnyUserContext uc, String interactionID, String agentID, PushDestination widget, String message)
		throws RemoteException, EpiSecurityException, PushException;

	/**
	 * This push is addressed by agentID only, with no interaction.
	 */
	public void pushBrowserRefresh(EpnyUserContext uc, String agentID) throws RemoteException, EpiSecurityException, PushException;

	public void pushModalLogoutPopup(EpnyUserContext uc, String interactionID, String agentID, String screenName, BioRef bio)
		throws RemoteException, EpiSecurityException, PushException;

	/**
	 * A channel is registered and unregistered under the same subscriptionID and is identified by
	 * a Long channel ID.
	 */
	public void registerPushChannel(EpnyUserContext uc, String subscriptionID,
			Long pushChannelId, ServerRef pushServerHandle)
			throws RemoteException, EpiSecurityException, PushException;

	public void unRegisterPushChannel(EpnyUserContext uc, String subscriptionID, Long listenChannelID) 
		throws RemoteException, EpiSecurityException, PushException;
	
	/** Remove a given subscription */
	public void removePushSubscription(EpnyUserContext uc, String subscriptionID, boolean notifyLogout) 
		throws RemoteException, EpiSecurityException;

	/** Remove a given subscription */
	public void removePushSubscription(EpnyUserContext uc, String subscriptionID) 
		throws RemoteException, EpiSecurityException;

	/**
	 * Unlike most methods here, this one and removePushSubscription do not declare PushException.
	 */
	public boolean pingActiveSubscription(EpnyUserContext uc, String subscriptionID, boolean reset) 
		throws RemoteException, EpiSecurityException;

	/**
	 * Sends a prepared Event addressed by subscription rather than by interaction and agent.
	 */
	public void sendEvent(EpnyUserContext uc, String subscriptionID, Event e, boolean s) 
		throws RemoteException, EpiSecurityException, PushException;
}
