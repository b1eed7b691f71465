/*
 * Exposes the alert and subscription operations of an AlertsServiceBean as a session bean, adding
 * the caller's EpnyUserContext to each signature. The constructor creates the plain bean, and
 * doEjbCreate wraps it in a proxy from the superclass. After that, every business method follows
 * the same sequence: check the given context, store it on the service manager, raise the
 * EJB-container flag, call the proxy method of the same name with the remaining arguments in
 * order, and clear the flag. That flag is the only state the methods change around the delegated
 * call, and a finally block clears it whether the call returns or throws.
 */
package com.quaretec.shr.alerts.ejb;

import com.quaretec.shr.alerts.AlertsServiceBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;

/**
 * getProxy, getServiceManager and the _service field are not declared here, so they are inherited
 * from EpnyStatelessBean. Because the class is not abstract, the SessionBean callback methods must
 * also come from that superclass.
 */
public class AlertsServiceEJB extends EpnyStatelessBean
implements javax.ejb.SessionBean
{
  
  /**
   * Typed handle that every business method calls. It stays null until doEjbCreate runs, so that
   * hook must come before any business method, or the method fails with a NullPointerException
   * when it reaches service_proxy.
   */
  private com.quaretec.shr.alerts.AlertsService service_proxy = null;

  /**
   * Only creates the plain bean. No proxy is built here, so an instance is not ready for business
   * calls until doEjbCreate has run.
   */
  public AlertsServiceEJB()
  {
    // The assignment goes into the inherited _service field, which doEjbCreate reads afterwards.
    // That is why the constructor must run first.
    _service = new AlertsServiceBean();
  }

  /**
   * Turns the bean stored in _service into the proxy used by all the methods below, replacing the
   * null initial value of service_proxy.
   */
  protected void doEjbCreate()
  {
    // The cast throws ClassCastException if getProxy returns an object that does not implement
    // AlertsService. Nothing here catches it, so creation would fail.
    service_proxy = (com.quaretec.shr.alerts.AlertsService) super.getProxy( _service );
  }

/**
 * Returns the proxy's value for propertyName unchanged, including null. The uc argument is used
 * only for the checks below and is never forwarded to the proxy.
 */
public java.lang.Object getProperty( EpnyUserContext uc, java.lang.String propertyName )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    // This runs before the try, so if it throws, the EJB-container flag is never raised,
    // setUserContext is not called and the proxy is not reached.
    getServiceManager().checkUserAuthentication(uc);
    // Stores uc on the service manager before the delegated call, so the proxy call below runs
    // after the context is in place. This class keeps no caller state of its own, so each method
    // repeats this step on every call.
    getServiceManager().setUserContext(uc);
    try 
    {
      // The flag is raised inside the try, so the finally block covers every exit once it is true.
      getServiceManager().setIsEJBContainer( true );
      // The proxy receives only propertyName; any checked exception it declares must be covered by
      // this method's throws clause.
      java.lang.Object r = service_proxy.getProperty( propertyName );
      // Clears the flag on the normal path before returning. The finally block then clears it
      // again, so on a normal call the flag goes true, false, false.
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      // Also reached when the proxy call throws. In that case the flag goes true, then false here,
      // and the exception passes to the caller unchanged, since nothing catches it.
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Forwards ten of its eleven arguments, everything except uc, to the proxy in the same order and
 * returns the Bio it gives back. This throws clause names EpiDataException rather than
 * EpiException, and it has to cover the checked exceptions of the proxy method.
 */
public com.quaretec.shr.data.bio.Bio createAlertEvent( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, java.lang.String eventType, java.lang.String eventName, int eventKind, com.quaretec.shr.util.GUID appId, com.quaretec.shr.util.GUID bioId, java.lang.String eventDescription, int priority, boolean active, com.quaretec.shr.util.GUID eventId )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      // Arguments are matched by position only. Swapping eventType with eventName, or appId with
      // bioId, would still compile but would send the values to the wrong slots.
      com.quaretec.shr.data.bio.Bio r = service_proxy.createAlertEvent( unitOfWork, eventType, eventName, eventKind, appId, bioId, eventDescription, priority, active, eventId );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Same as the overload above, with recurring added between active and eventId. It has twelve
 * parameters, and eleven reach the proxy. Passing the extra boolean is what selects this overload.
 */
public com.quaretec.shr.data.bio.Bio createAlertEvent( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, java.lang.String eventType, java.lang.String eventName, int eventKind, com.quaretec.shr.util.GUID appId, com.quaretec.shr.util.GUID bioId, java.lang.String eventDescription, int priority, boolean active, boolean recurring, com.quaretec.shr.util.GUID eventId )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.Bio r = service_proxy.createAlertEvent( unitOfWork, eventType, eventName, eventKind, appId, bioId, eventDescription, priority, active, recurring, eventId );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * The widest signature here: fifteen parameters, fourteen of them forwarded. The four trailing
 * booleans (active, broadcastEnabled, aggregationEnabled, archiveRecords) are adjacent, so a swap
 * among them compiles silently.
 */
public com.quaretec.shr.data.bio.Bio createSubscription( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, java.lang.String subscriptionType, java.lang.String subscriptionName, int kind, com.quaretec.shr.util.GUID appId, com.quaretec.shr.util.GUID bioId, com.quaretec.shr.data.bio.BioRef alertRef, java.lang.String actionName, com.quaretec.shr.data.bio.Bio parentBio, int alertPriority, boolean active, boolean broadcastEnabled, boolean aggregationEnabled, boolean archiveRecords )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      // The forwarded order must match the proxy's parameter list exactly. For example, alertRef
      // (a BioRef) comes before actionName and parentBio, and alertPriority comes after parentBio.
      com.quaretec.shr.data.bio.Bio r = service_proxy.createSubscription( unitOfWork, subscriptionType, subscriptionName, kind, appId, bioId, alertRef, actionName, parentBio, alertPriority, active, broadcastEnabled, aggregationEnabled, archiveRecords );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Unlike createSubscription, this takes an existing subscriptionBio in place of appId and
 * alertRef, and has no active, aggregationEnabled or archiveRecords flags. Ten of its eleven
 * arguments reach the proxy.
 */
public com.quaretec.shr.data.bio.Bio createChildSubscription( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, java.lang.String subscriptionType, java.lang.String subscriptionName, int kind, com.quaretec.shr.data.bio.Bio subscriptionBio, com.quaretec.shr.util.GUID bioId, java.lang.String actionName, com.quaretec.shr.data.bio.Bio parentBio, int alertPriority, boolean broadcastEnabled )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.Bio r = service_proxy.createChildSubscription( unitOfWork, subscriptionType, subscriptionName, kind, subscriptionBio, bioId, actionName, parentBio, alertPriority, broadcastEnabled );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Takes the subscriptionBio to change as its second forwarded argument. Unlike createSubscription,
 * it has no bioId or actionName. Its throws clause names EpiException, while the create methods
 * name EpiDataException.
 */
public com.quaretec.shr.data.bio.Bio updateSubscription( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio, java.lang.String subscriptionType, java.lang.String subscriptionName, int kind, com.quaretec.shr.util.GUID appId, com.quaretec.shr.data.bio.BioRef alertRef, com.quaretec.shr.data.bio.Bio parentBio, int alertPriority, boolean active, boolean broadcastEnabled, boolean aggregationEnabled, boolean archiveRecords )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      // Thirteen values are forwarded, ending with the same four booleans as createSubscription in
      // the same order.
      com.quaretec.shr.data.bio.Bio r = service_proxy.updateSubscription( unitOfWork, subscriptionBio, subscriptionType, subscriptionName, kind, appId, alertRef, parentBio, alertPriority, active, broadcastEnabled, aggregationEnabled, archiveRecords );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Compared with createChildSubscription, this adds appId and active and drops bioId and
 * actionName. Ten of its eleven arguments are forwarded.
 */
public com.quaretec.shr.data.bio.Bio updateChildSubscription( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio, java.lang.String subscriptionType, java.lang.String subscriptionName, int kind, com.quaretec.shr.util.GUID appId, com.quaretec.shr.data.bio.Bio parentBio, int alertPriority, boolean active, boolean broadcastEnabled )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.Bio r = service_proxy.updateChildSubscription( unitOfWork, subscriptionBio, subscriptionType, subscriptionName, kind, appId, parentBio, alertPriority, active, broadcastEnabled );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Identifies the subscription by a BioRef alone, with no UnitOfWork, and returns nothing.
 */
public void cancelSubscription( EpnyUserContext uc, com.quaretec.shr.data.bio.BioRef subscriptionRef )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.cancelSubscription( subscriptionRef );
      getServiceManager().setIsEJBContainer( false );
      // A bare return inside the try still passes through the finally block before the method
      // exits.
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Forwards the unit of work, the subscription, the Calendar alertTime and parentBio in that order,
 * and returns the resulting Bio unchanged.
 */
public com.quaretec.shr.data.bio.Bio setSubscriptionAbsoluteTime( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio, java.util.Calendar alertTime, com.quaretec.shr.data.bio.Bio parentBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.Bio r = service_proxy.setSubscriptionAbsoluteTime( unitOfWork, subscriptionBio, alertTime, parentBio );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * This is the String timeUnits form. The overload below puts an int unitId in the same position,
 * and Java chooses between the two by the compile-time type of that argument.
 */
public com.quaretec.shr.data.bio.Bio setSubscriptionRelativeTime( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio, java.lang.String timeUnits, int timeAmount, com.quaretec.shr.data.bio.Bio parentBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      // The call resolves to the proxy's String overload because timeUnits is declared String.
      com.quaretec.shr.data.bio.Bio r = service_proxy.setSubscriptionRelativeTime( unitOfWork, subscriptionBio, timeUnits, timeAmount, parentBio );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * The int unitId form of the method above. A String argument selects the other overload; an int
 * selects this one.
 */
public com.quaretec.shr.data.bio.Bio setSubscriptionRelativeTime( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio, int unitId, int timeAmount, com.quaretec.shr.data.bio.Bio parentBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.Bio r = service_proxy.setSubscriptionRelativeTime( unitOfWork, subscriptionBio, unitId, timeAmount, parentBio );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Forwards alertDateField, then the two ints alertDatePercent and alertFrequencyId, in that order.
 * Both are plain int, so swapping them compiles without warning, and no range check is done here.
 */
public com.quaretec.shr.data.bio.Bio setSubscriptionBioTimePercent( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio, java.lang.String alertDateField, int alertDatePercent, int alertFrequencyId, com.quaretec.shr.data.bio.Bio parentBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.Bio r = service_proxy.setSubscriptionBioTimePercent( unitOfWork, subscriptionBio, alertDateField, alertDatePercent, alertFrequencyId, parentBio );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Like setSubscriptionRelativeTime, but with alertDateField ahead of the time values. Here the
 * unit is a String timeUnits; in the overload that follows it is an int unitId.
 */
public com.quaretec.shr.data.bio.Bio setSubscriptionBioTimeOffset( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio, java.lang.String alertDateField, java.lang.String timeUnits, int timeAmount, com.quaretec.shr.data.bio.Bio parentBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.Bio r = service_proxy.setSubscriptionBioTimeOffset( unitOfWork, subscriptionBio, alertDateField, timeUnits, timeAmount, parentBio );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * The int unitId variant. The call in the body reaches the proxy's int overload because unitId is
 * declared int.
 */
public com.quaretec.shr.data.bio.Bio setSubscriptionBioTimeOffset( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio, java.lang.String alertDateField, int unitId, int timeAmount, com.quaretec.shr.data.bio.Bio parentBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.Bio r = service_proxy.setSubscriptionBioTimeOffset( unitOfWork, subscriptionBio, alertDateField, unitId, timeAmount, parentBio );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Unlike the other subscription time setters here, this takes no parentBio. It forwards the
 * frequency unit id, the frequency and the Calendar startDate, in that order.
 */
public com.quaretec.shr.data.bio.Bio setSubscriptionRecurringTime( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio, int timeFrequencyUnitId, int timeFrequency, java.util.Calendar startDate )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.Bio r = service_proxy.setSubscriptionRecurringTime( unitOfWork, subscriptionBio, timeFrequencyUnitId, timeFrequency, startDate );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Returns the proxy's BioCollection as it is. An empty or null result passes through with no check
 * here.
 */
public com.quaretec.shr.data.bio.BioCollection fetchScheduledAlertsForSubscription( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.BioCollection r = service_proxy.fetchScheduledAlertsForSubscription( unitOfWork, subscriptionBio );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * The two-argument form. The overload below adds an int alertPriority, forwarded as the last
 * argument.
 */
public com.quaretec.shr.data.bio.BioCollection fetchScheduledAlertsForAppBio( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio appBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.BioCollection r = service_proxy.fetchScheduledAlertsForAppBio( unitOfWork, appBio );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * The priority-filtered overload. alertPriority goes to the proxy unchanged, with no range check
 * in this method.
 */
public com.quaretec.shr.data.bio.BioCollection fetchScheduledAlertsForAppBio( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio appBio, int alertPriority )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.BioCollection r = service_proxy.fetchScheduledAlertsForAppBio( unitOfWork, appBio, alertPriority );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Takes both subscriptionBio and appBio and forwards them in that order. Both are typed Bio, so
 * the compiler cannot catch them being swapped.
 */
public com.quaretec.shr.data.bio.BioCollection fetchScheduledAlerts( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio, com.quaretec.shr.data.bio.Bio appBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.BioCollection r = service_proxy.fetchScheduledAlerts( unitOfWork, subscriptionBio, appBio );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Identifies the alert by BioRef only and returns nothing. If the proxy throws, the finally block
 * still clears the flag before the exception leaves.
 */
public void cancelScheduledAlert( EpnyUserContext uc, com.quaretec.shr.data.bio.BioRef alertRef )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.cancelScheduledAlert( alertRef );
      getServiceManager().setIsEJBContainer( false );
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * The UnitOfWork form: the two booleans reset and clearFiredAlerts are forwarded in that order.
 * The overload below takes a BioRef instead and has no reset argument.
 */
public void cancelScheduledAlertsForSubscription( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio, boolean reset, boolean clearFiredAlerts )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.cancelScheduledAlertsForSubscription( unitOfWork, subscriptionBio, reset, clearFiredAlerts );
      getServiceManager().setIsEJBContainer( false );
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * The BioRef form without a UnitOfWork. Only clearFiredAlerts is passed along with the reference.
 */
public void cancelScheduledAlertsForSubscription( EpnyUserContext uc, com.quaretec.shr.data.bio.BioRef subscriptionRef, boolean clearFiredAlerts )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.cancelScheduledAlertsForSubscription( subscriptionRef, clearFiredAlerts );
      getServiceManager().setIsEJBContainer( false );
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Forwards the alert reference and the Calendar newAlertDate as given. Nothing is returned to the
 * caller.
 */
public void rescheduleScheduledAlert( EpnyUserContext uc, com.quaretec.shr.data.bio.BioRef alertRef, java.util.Calendar newAlertDate )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.rescheduleScheduledAlert( alertRef, newAlertDate );
      getServiceManager().setIsEJBContainer( false );
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Forwards partnerId, eventId and scheduledAlertRef. partnerId and eventId are both GUID, so the
 * compiler does not check their order.
 */
public void deliverScheduledEvent( EpnyUserContext uc, com.quaretec.shr.util.GUID partnerId, com.quaretec.shr.util.GUID eventId, com.quaretec.shr.data.bio.BioRef scheduledAlertRef )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.deliverScheduledEvent( partnerId, eventId, scheduledAlertRef );
      getServiceManager().setIsEJBContainer( false );
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Overloaded with the BioRef form below. The compile-time type of the third argument decides which
 * one runs, and the choice carries through to the matching proxy overload.
 */
public void fireAlert( EpnyUserContext uc, com.quaretec.shr.util.GUID alertEventId, com.quaretec.shr.data.bio.Bio alertBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.fireAlert( alertEventId, alertBio );
      getServiceManager().setIsEJBContainer( false );
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * The BioRef form of fireAlert. The alert is identified by reference rather than passed as a Bio.
 */
public void fireAlert( EpnyUserContext uc, com.quaretec.shr.util.GUID alertEventId, com.quaretec.shr.data.bio.BioRef alertRef )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.fireAlert( alertEventId, alertRef );
      getServiceManager().setIsEJBContainer( false );
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Forwards unitOfWork, alertId and targetBio, and returns nothing. Like every void method here, it
 * declares EpiException.
 */
public void evalSubscriptions( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.util.GUID alertId, com.quaretec.shr.data.bio.Bio targetBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.evalSubscriptions( unitOfWork, alertId, targetBio );
      getServiceManager().setIsEJBContainer( false );
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Looks up by the GUID alertEvent within the given unit of work, and returns the proxy's
 * collection unchanged.
 */
public com.quaretec.shr.data.bio.BioCollection fetchFiredAlerts( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.util.GUID alertEvent )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.BioCollection r = service_proxy.fetchFiredAlerts( unitOfWork, alertEvent );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Forwards only the unit of work and the subscription, and returns the BioCollection from the
 * proxy without inspecting it.
 */
public com.quaretec.shr.data.bio.BioCollection fetchAlertActionLogsForSubscription( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.BioCollection r = service_proxy.fetchAlertActionLogsForSubscription( unitOfWork, subscriptionBio );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Takes an int status, forwarded last; the two-argument overload below leaves it out. The value is
 * passed as given, with no check here.
 */
public com.quaretec.shr.data.bio.BioCollection fetchAlertActionLogsForAppBio( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio appBio, int status )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.BioCollection r = service_proxy.fetchAlertActionLogsForAppBio( unitOfWork, appBio, status );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * The overload without status. It passes just the unit of work and appBio.
 */
public com.quaretec.shr.data.bio.BioCollection fetchAlertActionLogsForAppBio( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio appBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.BioCollection r = service_proxy.fetchAlertActionLogsForAppBio( unitOfWork, appBio );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Forwards subscriptionBio before appBio. As in fetchScheduledAlerts, both are Bio, so their order
 * is up to the caller.
 */
public com.quaretec.shr.data.bio.BioCollection fetchAlertActionLogs( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio, com.quaretec.shr.data.bio.Bio appBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.BioCollection r = service_proxy.fetchAlertActionLogs( unitOfWork, subscriptionBio, appBio );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * The HashMap attachedParms is handed to the proxy as the same reference; this method takes no
 * copy. actionOrder is forwarded as an int without checks.
 */
public void attachSubscriptionAction( EpnyUserContext uc, com.quaretec.shr.data.bio.BioRef subscriptionRef, java.lang.String actionName, int actionOrder, java.util.HashMap attachedParms )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.attachSubscriptionAction( subscriptionRef, actionName, actionOrder, attachedParms );
      getServiceManager().setIsEJBContainer( false );
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Takes only the subscription reference and forwards it. Nothing is returned.
 */
public void detachAllSubscriptionActions( EpnyUserContext uc, com.quaretec.shr.data.bio.BioRef subscriptionRef )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.detachAllSubscriptionActions( subscriptionRef );
      getServiceManager().setIsEJBContainer( false );
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Names one action to detach by actionName, alongside the subscription reference.
 */
public void detachSubscriptionAction( EpnyUserContext uc, com.quaretec.shr.data.bio.BioRef subscriptionRef, java.lang.String actionName )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.detachSubscriptionAction( subscriptionRef, actionName );
      getServiceManager().setIsEJBContainer( false );
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Takes a DBLExpression as an extra third argument. The overload below omits it, and the presence
 * of that argument selects the method.
 */
public void processSubscription( EpnyUserContext uc, com.quaretec.shr.data.bio.Bio subscriptionBio, com.quaretec.shr.data.bio.Bio targetBio, com.quaretec.shr.metadata.objects.dbl.DBLExpression dsExpr )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.processSubscription( subscriptionBio, targetBio, dsExpr );
      getServiceManager().setIsEJBContainer( false );
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * The two-argument form. Only subscriptionBio and targetBio reach the proxy.
 */
public void processSubscription( EpnyUserContext uc, com.quaretec.shr.data.bio.Bio subscriptionBio, com.quaretec.shr.data.bio.Bio targetBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      service_proxy.processSubscription( subscriptionBio, targetBio );
      getServiceManager().setIsEJBContainer( false );
      return;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * Accepts a prebuilt AlertTime in place of the separate time values used by the other setters, and
 * returns the Bio from the proxy.
 */
public com.quaretec.shr.data.bio.Bio setSubscriptionBioTime( EpnyUserContext uc, com.quaretec.shr.data.bio.UnitOfWork unitOfWork, com.quaretec.shr.data.bio.Bio subscriptionBio, com.quaretec.shr.alerts.AlertTime alertTime, com.quaretec.shr.data.bio.Bio parentBio )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.data.error.EpiDataException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      com.quaretec.shr.data.bio.Bio r = service_proxy.setSubscriptionBioTime( unitOfWork, subscriptionBio, alertTime, parentBio );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

/**
 * The String-typed counterpart of getProperty. The value comes straight from the proxy's
 * getStringProperty, with no conversion here.
 */
public java.lang.String getStringProperty( EpnyUserContext uc, java.lang.String propertyName )
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException
  {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try 
    {
      getServiceManager().setIsEJBContainer( true );
      java.lang.String r = service_proxy.getStringProperty( propertyName );
      getServiceManager().setIsEJBContainer( false );
      return r;
    }
    finally
    {
      getServiceManager().setIsEJBContainer( false );
      }
  }

}
