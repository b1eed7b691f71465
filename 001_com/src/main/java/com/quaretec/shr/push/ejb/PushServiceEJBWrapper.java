/*
 * Turns each call on the local push interface into exactly one call on the remote bean held in
 * _ejb, with no caching, batching or retry on this side. The value of
 * getServiceManager().getUserContext() is read anew on every call and placed ahead of the caller's
 * own arguments, which keep their order. The only state is two fields set once in the constructor:
 * _ejb as the call target, and _serviceName, used only to label wrapped exceptions.
 * EpnyServiceRemoteException is thrown from methods with no throws clause, so it must be
 * unchecked, and callers need not declare remote or security failures. Any exception from the bean
 * other than the two caught types passes through unchanged.
 */
package com.quaretec.shr.push.ejb;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushException;
import com.quaretec.shr.push.PushProperty;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * Adapts the remote PushService bean to the local com.quaretec.shr.push.PushService interface. The
 * interface is written fully qualified because the unqualified name PushService in this package
 * means the remote bean type held in _ejb. Every method works the same way: put the caller's user
 * context first, forward the call, and turn EpiSecurityException and RemoteException into
 * EpnyServiceRemoteException.
 */
public class PushServiceEJBWrapper
  extends EpnyEJBClient
  implements com.quaretec.shr.push.PushService
{

    // Data Members
    private PushService _ejb;
    /**
     * Passed with the cause to every EpnyServiceRemoteException thrown in this class; nothing else
     * here reads it.
     */
    private String      _serviceName;
   

    // Constructors
    public PushServiceEJBWrapper(String serviceName, PushService ejb, EpnyServiceManagerInternal mgr)
    {
        super(ejb, mgr);
        // Keeping the bean under its PushService type lets every method below call push operations
        // on it directly, whatever type the superclass constructor takes it as.
        _ejb = ejb;
        _serviceName = serviceName;
    }


    // Public Methods

     /**
       *  Returns the push keepalive frequency.
       */
     public int getKeepAliveFrequency()
      {
          try
          {
              // The user context is fetched at call time, not in the constructor, so each call
              // carries whatever getUserContext() yields at that moment rather than a value
              // captured when the wrapper was built.
              return _ejb.getKeepAliveFrequency(getServiceManager().getUserContext());
          } 
          catch (EpiSecurityException ese)
          {
              // A remote security failure becomes the same exception type as a transport failure
              // below, so callers can tell the two apart only through the wrapped cause, not by
              // the thrown type.
              throw new EpnyServiceRemoteException(ese, _serviceName);
          } 
          catch (RemoteException re)
          {
              // Wrapped rather than declared, because getKeepAliveFrequency has no throws clause
              // and RemoteException is checked.
              throw new EpnyServiceRemoteException(re, _serviceName);
          }
      }

      /**
       *  Returns the push timeout.
       */
      public int getTimeout()
      {
          try
          {
              // Nothing is cached here, so each call to getTimeout costs a remote round trip, as
              // each getter does.
              return _ejb.getTimeout(getServiceManager().getUserContext());
          } 
          catch (EpiSecurityException ese)
          {
              throw new EpnyServiceRemoteException(ese, _serviceName);
          } 
          catch (RemoteException re)
          {
              throw new EpnyServiceRemoteException(re, _serviceName);
          }
      }


       /**
       *  Returns the push URL.
       */
      public String getPushURL()
      {
         try
          {
              // The string is returned exactly as the bean gives it; this wrapper neither checks
              // nor rewrites it.
              return _ejb.getPushURL(getServiceManager().getUserContext());
          } 
          catch (EpiSecurityException ese)
          {
              throw new EpnyServiceRemoteException(ese, _serviceName);
          } 
          catch (RemoteException re)
          {
              throw new EpnyServiceRemoteException(re, _serviceName);
          }
      }


    /**
       * Returns the push webserver port.
       */
      public int getPushWebserverPort()
      {
          try
          {
              // The plain and SSL ports come from two separate remote calls, so a caller that
              // needs both makes two round trips and the values are not read together.
              return _ejb.getPushWebserverPort(getServiceManager().getUserContext());
          } 
          catch (EpiSecurityException ese)
          {
              throw new EpnyServiceRemoteException(ese, _serviceName);
          } 
          catch (RemoteException re)
          {
              throw new EpnyServiceRemoteException(re, _serviceName);
          }
      }


      /**
       * Returns the push webserver SSL port.
       */
      public int getPushWebserverSSLPort()
      {
          try
          {
              return _ejb.getPushWebserverSSLPort(getServiceManager().getUserContext());
          } 
          catch (EpiSecurityException ese)
          {
              throw new EpnyServiceRemoteException(ese, _serviceName);
          } 
          catch (RemoteException re)
          {
              throw new EpnyServiceRemoteException(re, _serviceName);
          }
      }

       /**
         * Pushes a value to the given destination through the remote push service.
         */

    public void pushValue(String agentId, String interactionID,  PushDestination dest, String widgetName, String value)
    throws PushException
    {
        try 
        {
            // The five caller arguments follow the user context in the order received: agent id,
            // interaction id, destination, widget name, value.
            _ejb.pushValue(getServiceManager().getUserContext(), agentId, interactionID, dest, widgetName, value);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Same argument list as pushValue, but it reaches the bean's pushDirtyValue; the only
     * difference on this side is which remote method is called.
     */
    public void pushDirtyValue(String agentId, String interactionID,  PushDestination dest, String widgetName, String value)
    throws PushException
    {
        try 
        {
            _ejb.pushDirtyValue(getServiceManager().getUserContext(), agentId, interactionID, dest, widgetName, value);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Single-destination form: one HashMap of updates for one destination, forwarded as it is. The
     * raw HashMap type means nothing here constrains its keys or values.
     */
    public void pushValues(String agentId, String interactionID,  PushDestination dest, HashMap update)
    throws PushException 
    {
        try 
        {
            _ejb.pushValues(getServiceManager().getUserContext(), agentId, interactionID, dest, update);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Array form: dests and updates travel in one remote call. This wrapper does not compare their
     * lengths or test them for null before forwarding them.
     */
    public void pushValues(String agentId, String interactionID,  PushDestination[] dests, HashMap[] updates)
    throws PushException 
    {
        try 
        {
            _ejb.pushValues(getServiceManager().getUserContext(), agentId, interactionID, dests,updates);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Dirty counterpart of the single-destination pushValues; this class offers no array form of
     * it.
     */
    public void pushDirtyValues(String agentId, String interactionID,  PushDestination dest, HashMap update)
    throws PushException 
    {
        try 
        {
            _ejb.pushDirtyValues(getServiceManager().getUserContext(), agentId, interactionID, dest, update);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Takes the property as one PushProperty object. The overload below takes it as a name and a
     * value string instead.
     */
    public void pushProperty(String agentId, String interactionID,  PushDestination dest, String widgetName, PushProperty prop)
    throws PushException
    {
        try 
        {
            _ejb.pushProperty(getServiceManager().getUserContext(), agentId, interactionID, dest, widgetName, prop);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Each pushProperty overload forwards to the bean overload with the matching parameter list,
     * so the argument types chosen at compile time decide which remote method runs.
     */
    public void pushProperty(String agentId, String interactionID,  PushDestination dest, String widgetName, String propName, String value)
    throws PushException
    {
        try 
        {
            _ejb.pushProperty(getServiceManager().getUserContext(), agentId, interactionID, dest, widgetName, propName, value);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Array form, like the array pushValues: dests and props are forwarded side by side with no
     * length check here.
     */
    public void pushProperties(String agentId, String interactionID,  PushDestination[] dests, HashMap[] props)
    throws PushException
    {
        try 
        {
            _ejb.pushProperties(getServiceManager().getUserContext(), agentId, interactionID, dests, props);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Single-destination form; the whole propUpdates map goes over in one call.
     */
    public void pushProperties(String agentId, String interactionID,  PushDestination dest, HashMap propUpdates)
    throws PushException 
    {
        try 
        {
            _ejb.pushProperties(getServiceManager().getUserContext(), agentId, interactionID, dest, propUpdates);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
    
    /**
     * The four pushNewInteraction overloads differ only in whether a formName and an appUrlKey are
     * given. Each one forwards to the bean overload with the same extras, and none fills in a
     * default for the other.
     */
    public void pushNewInteraction(String agentId, String interactionID,  BioRef dialogBio, boolean ask)
    throws PushException
    {
        try 
        {
            _ejb.pushNewInteraction(getServiceManager().getUserContext(), agentId, interactionID, dialogBio, ask);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Adds appUrlKey as the last argument, after ask.
     */
    public void pushNewInteraction(String agentId, String interactionID,  BioRef dialogBio, boolean ask, String appUrlKey)
    throws PushException
    {
        try 
        {
            _ejb.pushNewInteraction(getServiceManager().getUserContext(), agentId, interactionID, dialogBio,ask, appUrlKey);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * formName sits between interactionID and dialogBio, the position the matching bean overload
     * takes it in.
     */
    public void pushNewInteraction(String agentId, String interactionID,  String formName, BioRef dialogBio, boolean ask)
    throws PushException
    {
        try 
        {
            _ejb.pushNewInteraction(getServiceManager().getUserContext(), agentId, interactionID, formName, dialogBio,ask);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Fullest form, with both formName and the trailing appUrlKey.
     */
    public void pushNewInteraction(String agentId, String interactionID,  String formName, BioRef dialogBio, boolean ask, String appUrlKey)
    throws PushException
    {
        try 
        {
            _ejb.pushNewInteraction(getServiceManager().getUserContext(), agentId, interactionID, formName, dialogBio, ask, appUrlKey);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
    
    /**
     * focusBio follows the form widget name. The overload below adds only a trailing appUrlKey.
     */
    public void pushScreenTab(String agentId, String interactionId,  String formWidgetName, BioRef focusBio)
    throws PushException
    {
        try 
        {
            _ejb.pushScreenTab(getServiceManager().getUserContext(), agentId, interactionId, formWidgetName, focusBio);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushScreenTab(String agentId, String interactionId,  String formWidgetName, BioRef focusBio, String appUrlKey)
    throws PushException
    {
        try 
        {
            _ejb.pushScreenTab(getServiceManager().getUserContext(), agentId, interactionId, formWidgetName, focusBio,appUrlKey);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * popupId stands where other methods take an interaction id. This appUrlKey form comes first
     * and the shorter form follows.
     */
    public void pushPopup(String agentId, String popupId,  String formWidgetName, String appUrlKey)
    throws PushException
    {
        try 
        {
            _ejb.pushPopup(getServiceManager().getUserContext(),agentId, popupId, formWidgetName, appUrlKey);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushPopup(String agentId, String popupId,  String formWidgetName)
    throws PushException
    {
        try 
        {
            _ejb.pushPopup(getServiceManager().getUserContext(),agentId, popupId, formWidgetName);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * The retry flag is forwarded untouched. The wrapper itself makes a single remote call
     * whatever its value, and it throws at once if that call fails.
     */
    public void pushModalPopup(String agentId, String popupId,  String formWidgetName, BioRef focusBio,  boolean retry,String appUrlKey)
    throws PushException
    {
        try 
        {
            _ejb.pushModalPopup(getServiceManager().getUserContext(),agentId, popupId, formWidgetName, focusBio,retry,appUrlKey);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Same as above without appUrlKey. This form does not call the longer one with a default; it
     * goes to a separate bean overload.
     */
    public void pushModalPopup(String agentId, String popupId,  String formWidgetName, BioRef focusBio,  boolean retry)
    throws PushException
    {
        try 
        {
            _ejb.pushModalPopup(getServiceManager().getUserContext(),agentId, popupId, formWidgetName, focusBio,retry);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


    /**
     * No agent id is passed: the bean receives only the user context and popupBioRef, plus
     * appUrlKey in the overload below.
     */
    public void pushPersistentPopup(BioRef popupBioRef) 
    throws PushException{
        try 
        {
            _ejb.pushPersistentPopup(getServiceManager().getUserContext(),popupBioRef );
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    
    }

    /**
     * The appUrlKey variant of pushPersistentPopup; error handling is the same as in the form
     * above.
     */
    public void pushPersistentPopup(BioRef popupBioRef, String appUrlKey) 
    throws PushException
    {
        try 
        {
            _ejb.pushPersistentPopup(getServiceManager().getUserContext(),popupBioRef, appUrlKey );
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    
    }
    
    /**
     * modal is passed on as given; this method takes no destination or widget.
     */
    public void pushCancelInteraction(String agentId, String interactionId,  boolean modal)
    throws PushException
    {
        try 
        {
            _ejb.pushCancelInteraction(getServiceManager().getUserContext(),agentId, interactionId, modal);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Needs only the agent and the interaction id; no destination or payload is sent.
     */
    public void pushSelectInteraction(String agentId, String interactionID)
    throws PushException
    {
        try 
        {
            _ejb.pushSelectInteraction(getServiceManager().getUserContext(), agentId, interactionID);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * No interaction id or destination is involved: title and text go to the bean with only the
     * agent id.
     */
    public void pushText(String agentId, String title, String text)
    throws PushException
    {
        try 
        {
            _ejb.pushText(getServiceManager().getUserContext(),agentId, title, text);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * A click is addressed like a value push, by agent, interaction, destination and widget name,
     * but carries no value.
     */
    public void pushClick(String agentId, String interactionID, PushDestination dest, String widgetName)
    throws PushException
    {
        try 
        {
            _ejb.pushClick(getServiceManager().getUserContext(),agentId, interactionID, dest, widgetName);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Takes a destination like pushValue, but errorMsg replaces the widget name and value.
     */
    public void pushErrorMessage(String agentId, String interactionID, PushDestination dest, String errorMsg)
    throws PushException
    {
        try 
        {
            _ejb.pushErrorMessage(getServiceManager().getUserContext(),agentId, interactionID, dest, errorMsg);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
    /**
     * The agent id is the only caller argument.
     */
    public void pushBrowserRefresh(String agentId)
    throws PushException
    {
        try 
        {
            _ejb.pushBrowserRefresh(getServiceManager().getUserContext(), agentId);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


    /**
     * Same shape as the shorter pushModalPopup, minus the retry flag.
     */
    public void pushModalLogoutPopup(String agentId, String popupId,  String formWidgetName, BioRef focusBio)
    throws PushException
    {
        try 
        {
            _ejb.pushModalLogoutPopup(getServiceManager().getUserContext(),agentId, popupId, formWidgetName, focusBio);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
    
    /**
     * timeStamp is a boxed Long and is forwarded without unboxing, so this wrapper does not reject a null
     * value.
     */
    public void registerPushChannel(String userName, Long timeStamp, ServerRef ref) 
    throws PushException
    {
        try 
        {
            // ref goes over with userName and timeStamp, and the bean receives it as is.
            _ejb.registerPushChannel(getServiceManager().getUserContext(), userName, timeStamp, ref);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Takes the same userName and boxed timeStamp as registerPushChannel but no ServerRef. As
     * there, the timeStamp is not unboxed on this side.
     */
    public void unRegisterPushChannel(String userName, Long timeStamp)
    throws PushException
    {
        try 
        {
            _ejb.unRegisterPushChannel(getServiceManager().getUserContext(), userName, timeStamp);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


    /**
     * Unlike the push methods, neither removePushSubscription overload declares PushException.
     * Failures reach callers only as the unchecked EpnyServiceRemoteException, or as any other
     * unchecked exception the bean raises.
     */
    public void removePushSubscription(String agentId, boolean doASMLogout)
    {
        try 
        {
            _ejb.removePushSubscription(getServiceManager().getUserContext(), agentId, doASMLogout);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * The form without doASMLogout goes to its own bean overload instead of calling the
     * two-argument form here with a chosen flag.
     */
    public void removePushSubscription(String agentId)
    {
        try 
        {
            _ejb.removePushSubscription(getServiceManager().getUserContext(), agentId);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


     public boolean pingActiveSubscription(String agentId, boolean retry)
     {
        try 
        {
            // The boolean is returned exactly as the bean gives it. A failed remote call does not
            // yield false; it throws EpnyServiceRemoteException, so callers must handle both
            // outcomes.
            return _ejb.pingActiveSubscription(getServiceManager().getUserContext(), agentId, retry);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }   
     }

    /**
     * Addressed by user name rather than agent id. fRetry is forwarded like retry in
     * pushModalPopup, and the wrapper still makes one remote call.
     */
    public void sendEvent(String userName, Event event, boolean fRetry) 
    throws PushException
    {
        try 
        {
            // event is passed as received; this wrapper neither inspects it nor checks it for
            // null.
            _ejb.sendEvent(getServiceManager().getUserContext(), userName, event, fRetry);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            // The last catch, as in every method, turns a failed remote call into
            // EpnyServiceRemoteException labelled with _serviceName.
            throw new EpnyServiceRemoteException(re, _serviceName);
        }   
    

    }
}
