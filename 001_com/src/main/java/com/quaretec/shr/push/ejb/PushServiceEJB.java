package com.quaretec.shr.push.ejb;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.push.PushProperty;
import com.quaretec.shr.push.PushServiceBean;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.SessionBean;

/**
 * Stateless session bean facade over PushServiceBean. Every business method authenticates the
 * caller's EpnyUserContext and installs it on the service manager. It then forwards the other
 * arguments unchanged to the proxied service, and the result or exception goes back to the caller
 * as is.
 */
public class PushServiceEJB
	extends EpnyStatelessBean
	implements SessionBean
{
	/**
	 * Null until doEjbCreate runs; a business method called before then fails with a
	 * NullPointerException on its forwarding line.
	 */
	private com.quaretec.shr.push.PushService service_proxy = null;

	public PushServiceEJB()
	{
		// Callers never reach this instance directly: doEjbCreate wraps it, and every call goes
		// through that wrapper.
		_service = new PushServiceBean();
	}

	protected void doEjbCreate()
	{
		// Wraps the inherited _service, so calls pass through whatever getProxy adds rather than
		// going straight into PushServiceBean. This relies on the constructor having already
		// assigned _service.
		service_proxy =
			(com.quaretec.shr.push.PushService) super.getProxy(_service);
	}

	public int getKeepAliveFrequency(EpnyUserContext uc)
	    throws RemoteException, EpiSecurityException
	{
		// Authentication comes before installing the context. If the check throws, no context is
		// set and the try block is never entered, so the container flag is left untouched. Every
		// method below keeps this order.
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			// The flag is raised only around the forwarded call, so the service sees it set
			// exactly while it runs on behalf of this bean.
			getServiceManager().setIsEJBContainer(true);
			int retval = service_proxy.getKeepAliveFrequency();
			getServiceManager().setIsEJBContainer(false);
			return retval;
		}
		finally
		{
			// Clears the flag when the forwarded call throws; the clear inside the try runs only
			// on the normal path.
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Same steps as getKeepAliveFrequency; only the forwarded getter differs, and its int comes
	 * back unchanged.
	 */
	public int getTimeout(EpnyUserContext uc)
	    throws RemoteException, EpiSecurityException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			int retval = service_proxy.getTimeout();
			getServiceManager().setIsEJBContainer(false);
			return retval;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public String getPushURL(EpnyUserContext uc)
	    throws RemoteException, EpiSecurityException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			String retval = service_proxy.getPushURL();
			getServiceManager().setIsEJBContainer(false);
			return retval;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public int getPushWebserverPort(EpnyUserContext uc)
	    throws RemoteException, EpiSecurityException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			int retval = service_proxy.getPushWebserverPort();
			getServiceManager().setIsEJBContainer(false);
			return retval;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public int getPushWebserverSSLPort(EpnyUserContext uc)
	    throws RemoteException, EpiSecurityException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			int retval = service_proxy.getPushWebserverSSLPort();
			getServiceManager().setIsEJBContainer(false);
			return retval;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * No argument is checked here. Null session ids, names, destinations, keys or values reach the
	 * service unchanged, and so do empty ones.
	 */
	public void pushValue(
	    EpnyUserContext uc,
	    String sessionId,
	    String name,
	    PushDestination destination,
	    String key,
	    String str)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushValue(sessionId, name, destination, key, str);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushDirtyValue(
	    EpnyUserContext uc,
	    String sessionId,
	    String name,
	    PushDestination destination,
	    String key,
	    String str)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushDirtyValue(
			    sessionId,
			    name,
			    destination,
			    key,
			    str);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Single-destination form. The overload below takes arrays instead, and the proxy method is
	 * picked by these parameter types.
	 */
	public void pushValues(
	    EpnyUserContext uc,
	    String sessionId,
	    String name,
	    PushDestination destination,
	    HashMap values)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushValues(sessionId, name, destination, values);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Both arrays are forwarded as given, with no null or length check in this bean.
	 */
	public void pushValues(
	    EpnyUserContext uc,
	    String sessionId,
	    String name,
	    PushDestination[] destinations,
	    HashMap[] hashMap)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushValues(sessionId, name, destinations, hashMap);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushDirtyValues(
	    EpnyUserContext uc,
	    String sessionId,
	    String name,
	    PushDestination destination,
	    HashMap values)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushDirtyValues(
			    sessionId,
			    name,
			    destination,
			    values);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushProperty(
	    EpnyUserContext uc,
	    String sessionId,
	    String name,
	    PushDestination destination,
	    String key,
	    PushProperty property)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushProperty(
			    sessionId,
			    name,
			    destination,
			    key,
			    property);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushProperty(
	    EpnyUserContext uc,
	    String sessionId,
	    String name,
	    PushDestination destination,
	    String key,
	    String propertyName,
	    String str)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushProperty(
			    sessionId,
			    name,
			    destination,
			    key,
			    propertyName,
			    str);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Array form of pushProperties; as with pushValues, the arrays go through without any check
	 * here.
	 */
	public void pushProperties(
	    EpnyUserContext uc,
	    String sessionId,
	    String name,
	    PushDestination[] destinations,
	    HashMap[] hashMap)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushProperties(
			    sessionId,
			    name,
			    destinations,
			    hashMap);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushProperties(
	    EpnyUserContext uc,
	    String sessionId,
	    String name,
	    PushDestination destination,
	    HashMap properties)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushProperties(
			    sessionId,
			    name,
			    destination,
			    properties);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushNewInteraction(
	    EpnyUserContext uc,
	    String sessionId,
	    String body,
	    BioRef siteRef,
	    boolean readOnly)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushNewInteraction(
			    sessionId,
			    body,
			    siteRef,
			    readOnly);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * This overload and the one after it both take three Strings, a BioRef and a boolean. Only the
	 * position of the third String tells them apart, so reordering arguments here silently selects
	 * the other service method.
	 */
	public void pushNewInteraction(
	    EpnyUserContext uc,
	    String sessionId,
	    String body,
	    BioRef siteRef,
	    boolean readOnly,
	    String tabName)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushNewInteraction(
			    sessionId,
			    body,
			    siteRef,
			    readOnly,
			    tabName);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * queryTags sits between body and siteRef. Moving it changes which pushNewInteraction overload
	 * on the proxy is called.
	 */
	public void pushNewInteraction(
	    EpnyUserContext uc,
	    String sessionId,
	    String body,
	    String queryTags,
	    BioRef siteRef,
	    boolean readOnly)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushNewInteraction(
			    sessionId,
			    body,
			    queryTags,
			    siteRef,
			    readOnly);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushNewInteraction(
	    EpnyUserContext uc,
	    String sessionId,
	    String body,
	    String queryTags,
	    BioRef siteRef,
	    boolean readOnly,
	    String tabName)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushNewInteraction(sessionId, body, queryTags, siteRef, readOnly, tabName);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushScreenTab(
	    EpnyUserContext uc,
	    String sessionId,
	    String body,
	    String tabName,
	    BioRef bioRef)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushScreenTab(sessionId, body, tabName, bioRef);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Adds target to the five-argument form; everything else is forwarded in the same order.
	 */
	public void pushScreenTab(
	    EpnyUserContext uc,
	    String sessionId,
	    String body,
	    String tabName,
	    BioRef bioRef,
	    String target)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushScreenTab(
			    sessionId,
			    body,
			    tabName,
			    bioRef,
			    target);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushPopup(
	    EpnyUserContext uc,
	    String sessionId,
	    String header,
	    String msg,
	    String parent)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushPopup(sessionId, header, msg, parent);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushPopup(
	    EpnyUserContext uc,
	    String sessionId,
	    String header,
	    String msg)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushPopup(sessionId, header, msg);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Same as the overload below plus parent, which is passed last to match the proxy's signature.
	 */
	public void pushModalPopup(
	    EpnyUserContext uc,
	    String sessionId,
	    String header,
	    String body,
	    BioRef siteRef,
	    boolean readOnly,
	    String parent)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushModalPopup(
			    sessionId,
			    header,
			    body,
			    siteRef,
			    readOnly,
			    parent);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushModalPopup(
	    EpnyUserContext uc,
	    String sessionId,
	    String header,
	    String body,
	    BioRef siteRef,
	    boolean readOnly)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushModalPopup(
			    sessionId,
			    header,
			    body,
			    siteRef,
			    readOnly);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * One of the few push methods without a session id. Only the popup reference is forwarded.
	 */
	public void pushPersistentPopup(
	    EpnyUserContext uc,
	    BioRef popup)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushPersistentPopup(popup);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Adds parentSessionId; the other form forwards the popup alone.
	 */
	public void pushPersistentPopup(
	    EpnyUserContext uc,
	    BioRef popup,
	    String parentSessionId)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushPersistentPopup(popup, parentSessionId);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * switchToPrimary is passed straight through; what it does is decided by the service.
	 */
	public void pushCancelInteraction(
	    EpnyUserContext uc,
	    String sessionId,
	    String tabName,
	    boolean switchToPrimary)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushCancelInteraction(
			    sessionId,
			    tabName,
			    switchToPrimary);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushSelectInteraction(
	    EpnyUserContext uc,
	    String sessionId,
	    String tabName)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushSelectInteraction(sessionId, tabName);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Two session ids are involved here: sessionId and targetSessionId travel separately to the
	 * service, in that order.
	 */
	public void pushText(
	    EpnyUserContext uc,
	    String sessionId,
	    String str,
	    String targetSessionId)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushText(sessionId, str, targetSessionId);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushClick(
	    EpnyUserContext uc,
	    String sessionId,
	    String str,
	    PushDestination dest,
	    String clientId)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushClick(sessionId, str, dest, clientId);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushErrorMessage(
	    EpnyUserContext uc,
	    String sessionId,
	    String methodName,
	    PushDestination destination,
	    String objToLog)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushErrorMessage(
			    sessionId,
			    methodName,
			    destination,
			    objToLog);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushBrowserRefresh(
	    EpnyUserContext uc,
	    String sessionId)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushBrowserRefresh(sessionId);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushModalLogoutPopup(
	    EpnyUserContext uc,
	    String sessionId,
	    String header,
	    String body,
	    BioRef siteRef)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.pushModalLogoutPopup(
			    sessionId,
			    header,
			    body,
			    siteRef);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * userId is a boxed Long and may be null; it is forwarded without unboxing, so a null causes
	 * no NullPointerException in this bean.
	 */
	public void registerPushChannel(
	    EpnyUserContext uc,
	    String sessionId,
	    Long userId,
	    ServerRef serverRef)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.registerPushChannel(
			    sessionId,
			    userId,
			    serverRef);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Takes the same sessionId and userId pair as registerPushChannel but no ServerRef.
	 */
	public void unRegisterPushChannel(
	    EpnyUserContext uc,
	    String sessionId,
	    Long userId)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.unRegisterPushChannel(sessionId, userId);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Declares no PushException, so the proxied removePushSubscription methods cannot throw it as
	 * a checked exception. Adding it there would break this signature.
	 */
	public void removePushSubscription(
	    EpnyUserContext uc,
	    String sessionId,
	    boolean forceLogout)
	    throws RemoteException, EpiSecurityException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.removePushSubscription(sessionId, forceLogout);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Shorter form without forceLogout; the choice of default is left to the service.
	 */
	public void removePushSubscription(
	    EpnyUserContext uc,
	    String sessionId)
	    throws RemoteException, EpiSecurityException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.removePushSubscription(sessionId);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * userId is a String here, while registerPushChannel and unRegisterPushChannel take a Long.
	 * Like removePushSubscription, this declares no PushException.
	 */
	public boolean pingActiveSubscription(
	    EpnyUserContext uc,
	    String userId,
	    boolean checkAnswer)
	    throws RemoteException, EpiSecurityException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			boolean retval =
				service_proxy.pingActiveSubscription(
				    userId,
				    checkAnswer);
			// The flag is cleared before the answer is returned, so the caller never sees it still
			// set.
			getServiceManager().setIsEJBContainer(false);
			return retval;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * exclusive is forwarded as is; its meaning is decided by the service.
	 */
	public void sendEvent(
	    EpnyUserContext uc,
	    String sessionId,
	    Event event,
	    boolean exclusive)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.sendEvent(sessionId, event, exclusive);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}
}
