/*
 * Remote EJB view of notification delivery, where each call carries the caller's user context
 * along with one alert or an array of alerts, and may fail with remote, security or delivery
 * errors.
 */
package com.quaretec.shr.aef.notification.ejb;

import com.quaretec.shr.aef.element.Alert;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for the notification service bean.
 */
public interface NotificationService extends EJBObject 
{
	public void deliver(EpnyUserContext ctx, Alert[] notificationArray) throws RemoteException, EpiSecurityException, AEFCatchableException;
   public void deliver(EpnyUserContext ctx, Alert notificationArray) throws RemoteException, EpiSecurityException, AEFCatchableException;
}
