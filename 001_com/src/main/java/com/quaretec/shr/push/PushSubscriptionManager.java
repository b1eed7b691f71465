/*
 * Keeps a single process-wide registry of push subscriptions, one per agent ID, plus a second map
 * keyed by subscription ID. initializeSubscription can log the agent into ASM. It then cleans up
 * any earlier subscription for the same agent, stores the new one, sends keep-alives and notifies
 * the KeepAlive monitor. Last, it fires an extension event and clears the pending flag.
 * removeSubscription reverses this, logging out of ASM only for subscriptions that are no longer
 * pending. The other methods reach the local PushService to ping an agent or force a logout, or
 * push a logout-or-continue popup through a PushListener.
 */
package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.push.useraction.PushPopupUserAction;
import com.quaretec.shr.push.useraction.SimulatedUserAction;
import com.quaretec.shr.push.util.ASMHelper;
import com.quaretec.shr.push.util.PushServiceTraceByUsername;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

public class PushSubscriptionManager {
	private static PushSubscriptionManager instance = null;
	/**
	 * Agent ID to PushSubscription; the copy in getSubscriptions and the removal in
	 * removeSubscription both lock on this instance.
	 */
	private HashMap subscriptions = new HashMap();
	private KeepAlive keepAlive = null;
	private PushService pushService = null;
	/**
	 * Keep-alive interval handed to KeepAlive; the 30000 default stays when the PushService lookup
	 * fails.
	 */
	protected int frequency = 30000;
	GUID _pushServiceId;
	private PushServiceTraceByUsername _traceByUsername = new PushServiceTraceByUsername();

    // Subscriptions keyed by subscription ID
    HashMap _subscriptions = new HashMap();
    
    /** Constructor, Call getInstance to instantiate */
	private PushSubscriptionManager() {

        // Any failure here is swallowed, leaving frequency at its default and pushService possibly
        // null.
        try {
           EpnyServiceManager mgr = EpnyServiceManagerFactory
                           .getInstance();
           pushService = (PushService) mgr
                           .getLocalService("PushService");
           frequency = pushService.getKeepAliveFrequency();
       } catch (Exception e) {

       }

		// KeepAlive is built after the try block so it receives the final frequency.
		keepAlive = new KeepAlive(this,frequency);
	}
	
	/** Returns an instance of a PushScriptionManager */
	public static synchronized PushSubscriptionManager getInstance() {
		// getInstance is synchronized, so concurrent first calls still create only one instance.
		if(instance==null)
			instance = new PushSubscriptionManager();
		return instance;
	}

    public void setPushServiceId(GUID id){
        _pushServiceId = id;
    }
    
	/**
	 *  Creates a subscription for a particular target, optionally logging the agent into ASM,
	 *  and sends KeepAlive calls to the new subscription.
	 */
	public synchronized void initializeSubscription(PushSubscription ps, boolean doASMLogin) throws PushException{
		String agentId = ps.getAgentId();
		// ASM login runs before any map change, so a login failure throws PushException and leaves
		// an existing subscription for the agent untouched.
		if (doASMLogin && ASMHelper.isASMEnabled()) {
			try {
				Locale locale = ps.state.getLocale().getJavaLocale();		
				ASMHelper.getInstance().asmLogin(agentId, "EPNY", locale);
			} catch (Exception ex) {
				throw new PushException("EXP_PUSHSUBSCRIPTIONMANAGER_ASMLOGIN",
						"Could not log {0} into asm", ex, new Object[] { agentId });
			}
		}
		try{
			PushSubscription oldSub = (PushSubscription) subscriptions.get(agentId);
			// Only one subscription per agent is kept, so the old one is cleaned up with the same
			// doASMLogin flag before it is replaced.
			if (oldSub != null) {
				if (doASMLogin) {
					_traceByUsername.info(agentId, "LOG_PUSH_TRACE_WILL_CLEANUP_OLD_SUB_DURING_INIT_SUB",
									"PushSubscriptionManager will cleanup old subscription while initializing new subscription {0} {1}",
									SuggestedCategory.CTI, oldSub, ps);
				}
				oldSub.cleanup(doASMLogin);
			}
            subscriptions.put(agentId, ps);
			// Two keep-alive calls go to the new subscription before the background thread is
			// woken.
			KeepAlive.sendKeepAlive(ps);
			KeepAlive.sendKeepAlive(ps);
		    // notify needs the monitor of ANY_SUBSCRIPTIONS; without it Java throws
		    // IllegalMonitorStateException.
		    synchronized(KeepAlive.ANY_SUBSCRIPTIONS) {
		        KeepAlive.ANY_SUBSCRIPTIONS.notify();	// Resume KeepAlive thread
			}
		    // A failing extension event is only logged, so the subscription still completes and is
		    // marked not pending.
		    try {
				firePushChannelEstablishedEvent(agentId);
		    } catch (Exception e) {
		    	_log.error("EXP_PUSH_CHANNEL_ESTABLISHED_EVENT", "Error while firing Push Channel Established event for agent <{0}>", e, new String[] {agentId});
		    }
            ps.setPending(false);
            _log.info("LOG_PUSH_SUBSCRIPTION_INITIALIZED",
                    "A Push subscription for agent <{0}> was initialized",
                    LOGCAT, new String[] {agentId});

		}catch(Exception re){
			// By this point the new subscription may already be in the map even though the caller
			// receives an exception.
			throw new PushException("EXP_PUSHSUBSCRIPTIONCREATION2",
					"Error creating a push subscription for {0} ", re,
					new Object[] { agentId });
		}
	}
	
	public boolean checkExistingSubscription(String agentId){
		boolean fSubExists = false;
		try {
            PushService ps = getLocalPushService();
            // Any exception, including a failed service lookup, is reported as no active
            // subscription.
            fSubExists = ps.pingActiveSubscription(agentId, false);
		} catch(Exception e) {
			fSubExists = false;
		}
		return fSubExists;
	}
	
	public void pushLogoutOrContinuePrompt(PushSubscription ps) throws PushException{
		// The subscription ID serves as the popup's interaction ID, so subscription 42 yields
		// interactionID "42".
		String popupId = new Integer(ps.getSubscriptionId()).toString();
		String formWidgetName = "PushLogoutOrContinue";
		Event event = getPushEvent(ps.agentId, popupId, "INTERACTION_ASK");
		event.setEventProperty("is_modal_logout", "true");
		SimulatedUserAction userActions[] = new SimulatedUserAction[]{new PushPopupUserAction(formWidgetName)};
		event.setEventProperty("USER_ACTION", userActions);
		PushListener pl = new PushListener();
		// The event is passed to a new PushListener before it is pushed on the subscription.
		pl.processEvent(event, ps);
		ps.push(event);	
		
		_traceByUsername.info(ps.getAgentId(), "LOG_PUSH_TRACE_WILL_CLEANUP_SUB_DURING_LOGOUT_OR_CONTINUE",
				"PushSubscriptionManager will cleanup subscription while pushing logout or continue prompt {0}",
				SuggestedCategory.CTI, ps);
		// The subscription is cleaned up right after the prompt is pushed.
		ps.cleanup();
	}
	
	public void pushForcedLogoutMessageToActiveSubscription(String agentId){
		try {
            PushService ps = getLocalPushService();
            ps.pushModalLogoutPopup(agentId, "LogoutPrompt", "PushForcedLogout", null);
		} catch(Exception e) {
			// failure may just mean that there is no active subscription
		}
	}
	
    
    private Event getPushEvent(String agentId, String interactionID, String pushType){
    	Event event = new Event();
		event.setEventProperty("agent", agentId);
		event.setEventProperty("interactionID", interactionID);
		event.setEventProperty("type", pushType);		
    	return event;
    }

    /**
	 * Gets the local instance of the push service.
	 * 
	 * @throws EpiException
	 */
	private PushService getLocalPushService() throws EpiException {
       return (PushService) EpnyServiceManagerServer.getInstance().getLocalService("PushService");
	}


  /**
   * Fires the Push Channel Established extension event for the agent.
   * @param agentId
   * @return int - The status of the action
   * @throws EpiException
   */
	private int firePushChannelEstablishedEvent(String agentId) throws EpiException {
		return fireExtension(1, new Object[]{agentId});
	}

    /**
   * Calls the fireEvent method in the Extension Manager for Push Channel Events
   * @param eventCode
   * @param params
   * @return int - The status of the action
   * @throws EpiException
   */
  public int fireExtension(int eventCode, Object[] params) throws EpiException {
    int returnCode = 0; 
    // Extensions are looked up by _pushServiceId, so setPushServiceId must have run first.
    IExtension     ext 	     = ExtensionManager.getExtensions( _pushServiceId, false );
    // The caller's eventCode and params are passed through unchanged, and the extension's status
    // is returned as is.
    returnCode = ext.fireEvent(37,  eventCode, params);
    return returnCode;
  } 

	/** Gets the list of PushSubscription objects */
	public synchronized ArrayList getSubscriptions () {
		Collection c = subscriptions.values();
		// Returns a snapshot copy, so callers can iterate without holding the lock.
		return new ArrayList(c);
	}
	
	
	/** Removes the specified subscription. */ 
	public void removeSubscription(PushSubscription ps) {
		removeSubscription(ps, true);
	}
	    
	/** Removes the specified subscription. */ 
    public void removeSubscription(PushSubscription ps, boolean doASMLogout) {
        // The ID-keyed entry is always removed. The agent entry and the ASM logout are skipped
        // while the subscription is pending, which keeps a half-initialized agent registered.
        _subscriptions.remove(new Integer(ps.getSubscriptionId()));
        if(!ps.isPending()) {
            String agentId = ps.agentId;
			if (doASMLogout && ASMHelper.isASMEnabled()) {
				try {
					// An ASM logout failure is logged but does not stop the map removal below.
					ASMHelper.getInstance().asmLogoutIfLocalAgentServer(agentId, "EPNY");
				} catch (Exception ex) {
					_log.error("EXP_PUSHSUBSCRIPTIONMANAGER_ASMLOGOUT", "Could not log out of ASM with agent ID {0}",
							ex, new Object[] { agentId });
				}
			}
            synchronized(this) {
                subscriptions.remove(agentId);
            }
        }
    }

	/** Retrieves desired subscription*/
	public PushSubscription getSubscription(String agentId) {
		return (PushSubscription) subscriptions.get(agentId);
	}
    
    /** Adds the specified subscription. */ 
    public void addSubscription(PushSubscription ps) {
        // Only the ID-keyed map is filled here; the agent-keyed map is filled by
        // initializeSubscription.
        _subscriptions.put(new Integer(ps.getSubscriptionId()), ps);
    }
    
    /** Retrieves desired subscription*/
    public PushSubscription getSubscription(int psId) {
        return (PushSubscription) _subscriptions.get(new Integer(psId));
    }

	protected static ILoggerCategory _log = LoggerFactory.getInstance(PushSubscriptionManager.class);
	protected static long LOGCAT = SuggestedCategory.PUSH;

}
