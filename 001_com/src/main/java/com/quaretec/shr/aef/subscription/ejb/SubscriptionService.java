/*
 * Remote EJB interface through which clients register and remove subscriptions; every operation
 * takes the caller's EpnyUserContext as its first argument, because the bean side authenticates
 * that context and installs it before delegating.
 */
package com.quaretec.shr.aef.subscription.ejb;

import com.quaretec.shr.aef.element.AlertMessage;
import com.quaretec.shr.aef.element.Subscription;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SubscriptionService extends EJBObject {

  /**
   * Two of the subscribe overloads differ only in their last argument, a subscriber String versus
   * an AlertMessage, so a caller passing a bare null there must cast it to choose one.
   */
  public void subscribe(EpnyUserContext userContext, 
	  String subscriptionid,
	  String topicRef,
	  String filterExpression,
	  String destination,
	  int deliveryChannel,
	  String subscriber ) 
	  throws RemoteException, EpiSecurityException, AEFCatchableException;

    public String subscribe(EpnyUserContext userContext, 
	  Subscription subscription ) 
	  throws RemoteException, EpiSecurityException, AEFCatchableException;

  public void subscribe(EpnyUserContext userContext, 
	  String subscriptionid,
	  String topicRef,
	  String filterExpression,
	  String destination,
	  int deliveryChannel,
	  AlertMessage message
	  ) 
	  throws RemoteException, EpiSecurityException, AEFCatchableException;

  public boolean unsubscribe( EpnyUserContext userContext, 
	  String subscriberId ) 
	  throws RemoteException, EpiSecurityException, AEFCatchableException;
 

}
