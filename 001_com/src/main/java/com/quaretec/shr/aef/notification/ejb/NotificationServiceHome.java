package com.quaretec.shr.aef.notification.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for the notification service bean.
 */
public interface NotificationServiceHome extends EJBHome 
{

   /**
    * create an instance of the bean
    */
   public NotificationService create() 
               throws CreateException, RemoteException, EpiException;
}
