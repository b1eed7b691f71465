/*
 * Exposes the push service as a stateless session bean whose remote methods forward to a
 * PushServiceBean through a proxy. The constructor stores a new PushServiceBean in the inherited
 * _service field, and doEjbCreate wraps it with getProxy into service_proxy, so every business
 * method relies on doEjbCreate having run first. Each public method follows one sequence: check
 * the caller's EpnyUserContext, set it on the service manager, raise the service manager's
 * EJB-container flag, call the matching proxy method with the remaining arguments, and clear the
 * flag again in a finally block. Results and exceptions from the proxy pass back to the caller
 * unchanged, since no method catches anything.
 */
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
 * Keeps no per-call state of its own; the user context and the container flag are handed to the
 * object returned by getServiceManager on every call, and the proxy is the only field.
 */
public class PushServiceEJB
	extends EpnyStatelessBean
	implements SessionBean
{
	/**
	 * Set once in doEjbCreate and null until then, so a business call made earlier passes
	 * authentication and setUserContext but then fails with a NullPointerException at the proxy
	 * call, after which the finally still clears the flag.
	 */
	private com.quaretec.shr.push.PushService service_proxy = null;

	/**
	 * Only the proxy built from this PushServiceBean in doEjbCreate is used by the business
	 * methods; none of them call _service directly.
	 */
	public PushServiceEJB()
	{
		_service = new PushServiceBean();
	}

	/**
	 * Wraps _service with the inherited getProxy and casts the result to the PushService
	 * interface, so a proxy that does not implement it fails here with a ClassCastException
	 * instead of on the first business call.
	 */
	protected void doEjbCreate()
	{
		service_proxy =
			(com.quaretec.shr.push.PushService) super.getProxy(_service);
	}

	public int getKeepAliveFrequency(EpnyUserContext uc)
	    throws RemoteException, EpiSecurityException
	{
		// Authentication runs first and outside the try, so a rejected context throws
		// EpiSecurityException before the user context is set or the container flag is touched.
		getServiceManager().checkUserAuthentication(uc);
		// The context is set before the flag is raised and is not cleared by this bean afterwards,
		// so it stays set after the call returns.
		getServiceManager().setUserContext(uc);
		try
		{
			// The flag is true only for the span of the proxy call; raising it inside the try ties
			// it to the finally below.
			getServiceManager().setIsEJBContainer(true);
			int retval = service_proxy.getKeepAliveFrequency();
			// Cleared before returning; the finally clears it again, which is what covers the path
			// where the proxy call throws.
			getServiceManager().setIsEJBContainer(false);
			return retval;
		}
		finally
		{
			// Runs on both normal return and exception, so a failing proxy call does not leave the
			// flag set to true for the next request handled by this bean.
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public int getTimeout(EpnyUserContext uc)
	    throws RemoteException, EpiSecurityException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// The service's int is returned unchanged; no range check or default is applied here,
			// so 0 or a negative value reaches the caller as is.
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
			// A null or empty URL from the service is returned as is; this bean does not build or
			// check the URL.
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
			// The port comes straight from the service; this bean does not check that it lies in
			// 0..65535.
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
			// Read through its own proxy method, independently of getPushWebserverPort.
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
	 * No argument is checked here. Null agent ids, interaction ids, destinations, widget names or
	 * values reach the service unchanged, and so do empty ones.
	 */
	public void pushValue(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    PushDestination dest,
	    String widgetName,
	    String value)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// Any PushException from the service reaches the caller only after the finally has
			// cleared the flag.
			service_proxy.pushValue(agentId, interactionID, dest, widgetName, value);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushDirtyValue(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    PushDestination dest,
	    String widgetName,
	    String value)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// Same arguments as pushValue but routed to the proxy's pushDirtyValue; this bean does
			// no marking or comparison of its own, so any difference between the two is decided by
			// the service.
			service_proxy.pushDirtyValue(
			    agentId,
			    interactionID,
			    dest,
			    widgetName,
			    value);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushValues(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    PushDestination dest,
	    HashMap update)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// update is a raw HashMap; its key and value types are not checked here, so a wrongly
			// typed entry only shows up inside the service.
			service_proxy.pushValues(agentId, interactionID, dest, update);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushValues(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    PushDestination[] dests,
	    HashMap[] updates)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// The two arrays go through as given; this bean does not check that dests and updates
			// are non-null or have the same length, so pairing them by index is left to the
			// service.
			service_proxy.pushValues(agentId, interactionID, dests, updates);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushDirtyValues(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    PushDestination dest,
	    HashMap update)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// The only dirty variant for a map of values; unlike pushValues there is no array form
			// in this bean.
			service_proxy.pushDirtyValues(
			    agentId,
			    interactionID,
			    dest,
			    update);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushProperty(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    PushDestination dest,
	    String widgetName,
	    PushProperty prop)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// Takes a PushProperty object; the overload below takes a property name and a string
			// value instead.
			service_proxy.pushProperty(
			    agentId,
			    interactionID,
			    dest,
			    widgetName,
			    prop);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushProperty(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    PushDestination dest,
	    String widgetName,
	    String propName,
	    String value)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// propName and value are both String, so swapping them at a call site still compiles
			// and the swapped pair would reach the service unnoticed.
			service_proxy.pushProperty(
			    agentId,
			    interactionID,
			    dest,
			    widgetName,
			    propName,
			    value);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushProperties(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    PushDestination[] dests,
	    HashMap[] props)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// Array form with parallel dests and props; no length or null check happens here.
			service_proxy.pushProperties(
			    agentId,
			    interactionID,
			    dests,
			    props);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushProperties(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    PushDestination dest,
	    HashMap propUpdates)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// Single-destination form; propUpdates is a raw HashMap forwarded without inspection.
			service_proxy.pushProperties(
			    agentId,
			    interactionID,
			    dest,
			    propUpdates);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushNewInteraction(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    BioRef dialogBio,
	    boolean ask)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// The narrowest proxy form, with no form name and no appUrlKey; the other three
			// overloads add one or both.
			service_proxy.pushNewInteraction(
			    agentId,
			    interactionID,
			    dialogBio,
			    ask);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushNewInteraction(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    BioRef dialogBio,
	    boolean ask,
	    String appUrlKey)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// appUrlKey is appended last, matching the proxy overload that extends the
			// four-argument form above.
			service_proxy.pushNewInteraction(
			    agentId,
			    interactionID,
			    dialogBio,
			    ask,
			    appUrlKey);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * formName sits between interactionID and dialogBio. Moving it changes which
	 * pushNewInteraction overload on the proxy is called.
	 */
	public void pushNewInteraction(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    String formName,
	    BioRef dialogBio,
	    boolean ask)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// ask stays directly after dialogBio in all four pushNewInteraction overloads, whether
			// or not a form name precedes it.
			service_proxy.pushNewInteraction(
			    agentId,
			    interactionID,
			    formName,
			    dialogBio,
			    ask);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushNewInteraction(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    String formName,
	    BioRef dialogBio,
	    boolean ask,
	    String appUrlKey)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// Widest form, with both formName and appUrlKey present, so six values go to the
			// proxy.
			service_proxy.pushNewInteraction(agentId, interactionID, formName, dialogBio, ask, appUrlKey);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushScreenTab(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionId,
	    String formWidgetName,
	    BioRef focusBio)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// focusBio goes last in this form; the overload below appends appUrlKey after it.
			service_proxy.pushScreenTab(agentId, interactionId, formWidgetName, focusBio);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Adds appUrlKey to the five-argument form; everything else is forwarded in the same order.
	 */
	public void pushScreenTab(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionId,
	    String formWidgetName,
	    BioRef focusBio,
	    String appUrlKey)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// As in every method here, uc is not among the proxy arguments; the service side
			// receives it only through the earlier setUserContext call on the service manager.
			service_proxy.pushScreenTab(
			    agentId,
			    interactionId,
			    formWidgetName,
			    focusBio,
			    appUrlKey);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushPopup(
	    EpnyUserContext uc,
	    String agentId,
	    String popupId,
	    String formWidgetName,
	    String appUrlKey)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// popupId sits in the second position, where the interaction methods pass an
			// interaction id; appUrlKey comes last.
			service_proxy.pushPopup(agentId, popupId, formWidgetName, appUrlKey);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushPopup(
	    EpnyUserContext uc,
	    String agentId,
	    String popupId,
	    String formWidgetName)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// Three-argument form without appUrlKey.
			service_proxy.pushPopup(agentId, popupId, formWidgetName);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Same as the overload below plus appUrlKey, which is passed last to match the proxy's signature.
	 */
	public void pushModalPopup(
	    EpnyUserContext uc,
	    String agentId,
	    String popupId,
	    String formWidgetName,
	    BioRef focusBio,
	    boolean retry,
	    String appUrlKey)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// retry is a primitive boolean, so unlike the reference arguments it can never arrive
			// as null.
			service_proxy.pushModalPopup(
			    agentId,
			    popupId,
			    formWidgetName,
			    focusBio,
			    retry,
			    appUrlKey);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushModalPopup(
	    EpnyUserContext uc,
	    String agentId,
	    String popupId,
	    String formWidgetName,
	    BioRef focusBio,
	    boolean retry)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// The form without appUrlKey; apart from that it forwards the same five values as the
			// call above.
			service_proxy.pushModalPopup(
			    agentId,
			    popupId,
			    formWidgetName,
			    focusBio,
			    retry);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * One of the few push methods without an agent id. Only the popup reference is forwarded.
	 */
	public void pushPersistentPopup(
	    EpnyUserContext uc,
	    BioRef popupBioRef)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// A null popupBioRef is not caught here and is forwarded to the service as is.
			service_proxy.pushPersistentPopup(popupBioRef);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Adds appUrlKey; the other form forwards the popup alone.
	 */
	public void pushPersistentPopup(
	    EpnyUserContext uc,
	    BioRef popupBioRef,
	    String appUrlKey)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// appUrlKey follows the popup reference, the same trailing position it has in the
			// other appUrlKey overloads.
			service_proxy.pushPersistentPopup(popupBioRef, appUrlKey);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * modal is passed straight through; what it does is decided by the service.
	 */
	public void pushCancelInteraction(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionId,
	    boolean modal)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// Nothing is returned, so the caller learns of a failure only through a thrown
			// exception.
			service_proxy.pushCancelInteraction(
			    agentId,
			    interactionId,
			    modal);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushSelectInteraction(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// Only the agent id and the interaction id reach the service.
			service_proxy.pushSelectInteraction(agentId, interactionID);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * The agent id, title and text travel separately to the service, in that order.
	 */
	public void pushText(
	    EpnyUserContext uc,
	    String agentId,
	    String title,
	    String text)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// No destination or interaction id is given, unlike pushErrorMessage, which names
			// both.
			service_proxy.pushText(agentId, title, text);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushClick(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    PushDestination dest,
	    String widgetName)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// No value argument: only the agent, interaction, destination and widget name go to
			// the proxy.
			service_proxy.pushClick(agentId, interactionID, dest, widgetName);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushErrorMessage(
	    EpnyUserContext uc,
	    String agentId,
	    String interactionID,
	    PushDestination dest,
	    String errorMsg)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// errorMsg is forwarded as given, with no length or null check.
			service_proxy.pushErrorMessage(
			    agentId,
			    interactionID,
			    dest,
			    errorMsg);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushBrowserRefresh(
	    EpnyUserContext uc,
	    String agentId)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// The agent id is the only value forwarded.
			service_proxy.pushBrowserRefresh(agentId);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void pushModalLogoutPopup(
	    EpnyUserContext uc,
	    String agentId,
	    String popupId,
	    String formWidgetName,
	    BioRef focusBio)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// Like pushModalPopup but without the retry flag or appUrlKey, so four values reach
			// the proxy.
			service_proxy.pushModalLogoutPopup(
			    agentId,
			    popupId,
			    formWidgetName,
			    focusBio);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * timeStamp is a boxed Long and may be null; it is forwarded without unboxing, so a null causes
	 * no NullPointerException in this bean.
	 */
	public void registerPushChannel(
	    EpnyUserContext uc,
	    String userName,
	    Long timeStamp,
	    ServerRef ref)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// ref is handed to the service together with the user name and the time stamp.
			service_proxy.registerPushChannel(
			    userName,
			    timeStamp,
			    ref);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Takes the same userName and timeStamp pair as registerPushChannel but no ServerRef.
	 */
	public void unRegisterPushChannel(
	    EpnyUserContext uc,
	    String userName,
	    Long timeStamp)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// The boxed time stamp is again passed without unboxing, so a null value reaches the
			// service.
			service_proxy.unRegisterPushChannel(userName, timeStamp);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void removePushSubscription(
	    EpnyUserContext uc,
	    String agentId,
	    boolean doASMLogout)
	    throws RemoteException, EpiSecurityException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// doASMLogout is passed through unchanged; this bean adds no logout step of its own.
			service_proxy.removePushSubscription(agentId, doASMLogout);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Shorter form without doASMLogout; the choice of default is left to the service.
	 */
	public void removePushSubscription(
	    EpnyUserContext uc,
	    String agentId)
	    throws RemoteException, EpiSecurityException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// Single-argument proxy form.
			service_proxy.removePushSubscription(agentId);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Only the agent id and the retry flag are forwarded.
	 * Like removePushSubscription, this declares no PushException.
	 */
	public boolean pingActiveSubscription(
	    EpnyUserContext uc,
	    String agentId,
	    boolean retry)
	    throws RemoteException, EpiSecurityException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// The service's boolean is kept in a local so the flag can be cleared before it is
			// returned.
			boolean retval =
				service_proxy.pingActiveSubscription(
				    agentId,
				    retry);
			getServiceManager().setIsEJBContainer(false);
			return retval;
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * fRetry is forwarded as is; its meaning is decided by the service.
	 */
	public void sendEvent(
	    EpnyUserContext uc,
	    String userName,
	    Event event,
	    boolean fRetry)
	    throws RemoteException, EpiSecurityException, PushException
	{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try
		{
			getServiceManager().setIsEJBContainer(true);
			// The event is addressed by userName rather than an agent id, as in the channel
			// registration methods.
			service_proxy.sendEvent(userName, event, fRetry);
			getServiceManager().setIsEJBContainer(false);
		}
		finally
		{
			getServiceManager().setIsEJBContainer(false);
		}
	}
}
