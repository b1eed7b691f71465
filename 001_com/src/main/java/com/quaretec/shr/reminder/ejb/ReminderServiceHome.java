package com.quaretec.shr.reminder.ejb;

/**
 * This is a EJB Home class.
 * 
 * @see javax.ejb.EJBHome for standard methods
 */
    public interface ReminderServiceHome extends javax.ejb.EJBHome {
    /**
     * Any exception thrown here is rewrapped by the factory as EXP_SF_CREATE.
     */
    public ReminderService create() throws javax.ejb.CreateException, java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiException;
    }
