package com.quaretec.shr.aef.notification;

import com.quaretec.shr.aef.element.Alert;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.sf.EpnyService;

/**
 * Service interface for managing notificatios.
 * 
 */
public interface NotificationService extends EpnyService {

   /**
    * deliver a specific notification
    */
   public void deliver(Alert notificationArray) throws AEFCatchableException;
   
    /**
    * deliver an array of notifications
    */
   public void deliver(Alert[] notificationArray) throws AEFCatchableException;

}
