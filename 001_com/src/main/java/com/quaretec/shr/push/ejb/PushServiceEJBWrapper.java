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
     * Used only to label the EpnyServiceRemoteException built in each catch block, so a failure
     * names the service it came from.
     */
    private String      _serviceName;
   

    // Constructors
    public PushServiceEJBWrapper(String serviceName, PushService ejb, EpnyServiceManagerInternal mgr)
    {
        // The base class receives the same bean and manager, and getServiceManager(), which every
        // method here uses for the user context, is inherited from it.
        super(ejb, mgr);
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
              // The user context is read from the service manager on every call rather than stored
              // at construction, so each remote call carries the context that is current when it
              // is made.
              return _ejb.getKeepAliveFrequency(getServiceManager().getUserContext());
          } 
          catch (EpiSecurityException ese)
          {
              // EpnyServiceRemoteException is thrown from a method with no throws clause, so it
              // must be unchecked. Callers of these getters get security and remote failures
              // without any declared exception.
              throw new EpnyServiceRemoteException(ese, _serviceName);
          } 
          catch (RemoteException re)
          {
              // Security and remote failures get the same wrapper, so a caller cannot tell them
              // apart by the type of the exception it catches.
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

    public void pushValue(String p0, String p1,  PushDestination p2, String p3, String p4)
    throws PushException
    {
        try 
        {
            // A PushException raised by the bean is declared here and passes through unchanged.
            // Only security and remote failures are rewrapped.
            _ejb.pushValue(getServiceManager().getUserContext(), p0, p1, p2, p3, p4);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushDirtyValue(String p0, String p1,  PushDestination p2, String p3, String p4)
    throws PushException
    {
        try 
        {
            _ejb.pushDirtyValue(getServiceManager().getUserContext(), p0, p1, p2, p3, p4);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushValues(String p0, String p1,  PushDestination p2, HashMap p3)
    throws PushException 
    {
        try 
        {
            _ejb.pushValues(getServiceManager().getUserContext(), p0, p1, p2, p3);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Both arrays are forwarded as given in a single remote call, not one call per destination.
     */
    public void pushValues(String p0, String p1,  PushDestination[] p2, HashMap[] p3)
    throws PushException 
    {
        try 
        {
            _ejb.pushValues(getServiceManager().getUserContext(), p0, p1, p2,p3);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushDirtyValues(String p0, String p1,  PushDestination p2, HashMap p3)
    throws PushException 
    {
        try 
        {
            _ejb.pushDirtyValues(getServiceManager().getUserContext(), p0, p1, p2, p3);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushProperty(String p0, String p1,  PushDestination p2, String p3, PushProperty p4)
    throws PushException
    {
        try 
        {
            _ejb.pushProperty(getServiceManager().getUserContext(), p0, p1, p2, p3, p4);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushProperty(String p0, String p1,  PushDestination p2, String p3, String p4, String p5)
    throws PushException
    {
        try 
        {
            _ejb.pushProperty(getServiceManager().getUserContext(), p0, p1, p2, p3, p4, p5);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Like the array form of pushValues, this sends all destinations and maps in one remote call.
     */
    public void pushProperties(String p0, String p1,  PushDestination[] p2, HashMap[] p3)
    throws PushException
    {
        try 
        {
            _ejb.pushProperties(getServiceManager().getUserContext(), p0, p1, p2, p3);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushProperties(String p0, String p1,  PushDestination p2, HashMap p3)
    throws PushException 
    {
        try 
        {
            _ejb.pushProperties(getServiceManager().getUserContext(), p0, p1, p2, p3);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
    
    /**
     * Each pushNewInteraction overload forwards to the bean method that has the same parameter
     * list after the user context. The overload is chosen at compile time from the argument types.
     */
    public void pushNewInteraction(String p0, String p1,  BioRef p2, boolean p3)
    throws PushException
    {
        try 
        {
            _ejb.pushNewInteraction(getServiceManager().getUserContext(), p0, p1, p2, p3);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushNewInteraction(String p0, String p1,  BioRef p2, boolean p3, String p4)
    throws PushException
    {
        try 
        {
            _ejb.pushNewInteraction(getServiceManager().getUserContext(), p0, p1, p2,p3, p4);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushNewInteraction(String p0, String p1,  String p2, BioRef p3, boolean p4)
    throws PushException
    {
        try 
        {
            _ejb.pushNewInteraction(getServiceManager().getUserContext(), p0, p1, p2, p3,p4);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushNewInteraction(String p0, String p1,  String p2, BioRef p3, boolean p4, String p5)
    throws PushException
    {
        try 
        {
            _ejb.pushNewInteraction(getServiceManager().getUserContext(), p0, p1, p2, p3, p4, p5);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
    
    public void pushScreenTab(String p0, String p1,  String p2, BioRef p3)
    throws PushException
    {
        try 
        {
            _ejb.pushScreenTab(getServiceManager().getUserContext(), p0, p1, p2, p3);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushScreenTab(String p0, String p1,  String p2, BioRef p3, String p4)
    throws PushException
    {
        try 
        {
            _ejb.pushScreenTab(getServiceManager().getUserContext(), p0, p1, p2, p3,p4);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushPopup(String p0, String p1,  String p2, String p3)
    throws PushException
    {
        try 
        {
            _ejb.pushPopup(getServiceManager().getUserContext(),p0, p1, p2, p3);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushPopup(String p0, String p1,  String p2)
    throws PushException
    {
        try 
        {
            _ejb.pushPopup(getServiceManager().getUserContext(),p0, p1, p2);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushModalPopup(String p0, String p1,  String p2, BioRef p3,  boolean p4,String p5)
    throws PushException
    {
        try 
        {
            _ejb.pushModalPopup(getServiceManager().getUserContext(),p0, p1, p2, p3,p4,p5);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushModalPopup(String p0, String p1,  String p2, BioRef p3,  boolean p4)
    throws PushException
    {
        try 
        {
            _ejb.pushModalPopup(getServiceManager().getUserContext(),p0, p1, p2, p3,p4);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


    public void pushPersistentPopup(BioRef p0) 
    throws PushException{
        try 
        {
            _ejb.pushPersistentPopup(getServiceManager().getUserContext(),p0 );
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    
    }

    public void pushPersistentPopup(BioRef p0, String p1) 
    throws PushException
    {
        try 
        {
            _ejb.pushPersistentPopup(getServiceManager().getUserContext(),p0, p1 );
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    
    }
    
    public void pushCancelInteraction(String p0, String p1,  boolean p2)
    throws PushException
    {
        try 
        {
            _ejb.pushCancelInteraction(getServiceManager().getUserContext(),p0, p1, p2);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushSelectInteraction(String p0, String p1)
    throws PushException
    {
        try 
        {
            _ejb.pushSelectInteraction(getServiceManager().getUserContext(), p0, p1);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushText(String p0, String p1, String p2)
    throws PushException
    {
        try 
        {
            _ejb.pushText(getServiceManager().getUserContext(),p0, p1, p2);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushClick(String p0, String p1, PushDestination p2, String p3)
    throws PushException
    {
        try 
        {
            _ejb.pushClick(getServiceManager().getUserContext(),p0, p1, p2, p3);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void pushErrorMessage(String p0, String p1, PushDestination p2, String p3)
    throws PushException
    {
        try 
        {
            _ejb.pushErrorMessage(getServiceManager().getUserContext(),p0, p1, p2, p3);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
    public void pushBrowserRefresh(String p0)
    throws PushException
    {
        try 
        {
            _ejb.pushBrowserRefresh(getServiceManager().getUserContext(), p0);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


    public void pushModalLogoutPopup(String p0, String p1,  String p2, BioRef p3)
    throws PushException
    {
        try 
        {
            _ejb.pushModalLogoutPopup(getServiceManager().getUserContext(),p0, p1, p2, p3);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
    
    /**
     * p1 is a boxed Long and is forwarded without unboxing, so this wrapper does not reject a null
     * value.
     */
    public void registerPushChannel(String p0, Long p1, ServerRef p2) 
    throws PushException
    {
        try 
        {
            _ejb.registerPushChannel(getServiceManager().getUserContext(), p0, p1, p2);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void unRegisterPushChannel(String p0, Long p1)
    throws PushException
    {
        try 
        {
            _ejb.unRegisterPushChannel(getServiceManager().getUserContext(), p0, p1);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


    /**
     * Declares no checked exception, so a failure reaches the caller only as an unchecked
     * exception such as EpnyServiceRemoteException.
     */
    public void removePushSubscription(String p0, boolean p1)
    {
        try 
        {
            _ejb.removePushSubscription(getServiceManager().getUserContext(), p0, p1);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void removePushSubscription(String p0)
    {
        try 
        {
            _ejb.removePushSubscription(getServiceManager().getUserContext(), p0);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


     /**
      * Returns the bean's answer as is. When the call fails, an exception is thrown instead and no
      * false value is returned.
      */
     public boolean pingActiveSubscription(String p0, boolean p1)
     {
        try 
        {
            return _ejb.pingActiveSubscription(getServiceManager().getUserContext(), p0, p1);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }   
     }

    public void sendEvent(String p0, Event p1, boolean p2) 
    throws PushException
    {
        try 
        {
            _ejb.sendEvent(getServiceManager().getUserContext(), p0, p1, p2);
        } catch (EpiSecurityException ese) 
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (java.rmi.RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }   
    

    }
}
