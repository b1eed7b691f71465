package com.quaretec.shr.pimsync.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.List;

import javax.ejb.EJBObject;

/** Define external service methods.
 */
public interface PIMSyncService extends EJBObject
{
    /** Find oldest affected pim sync user and lock.
     * @param uc user context
     * @return lock key or null if none needed processing
     */
    public String lockNextPimSyncUser(EpnyUserContext uc)
        throws RemoteException, EpiException, EpiSecurityException;

    /** Lock affected pim sync user.
     * @param uc user context
     * @param pimSyncUserId pim sync user to lock
     * @return lock key or null if no-one needed processing
     */
    public Calendar lockPimSyncUser(EpnyUserContext uc, String pimSyncUserId)
        throws RemoteException, EpiException, EpiSecurityException;

    /** Unlock locked pim sync user.
     * @param uc user context
     * @param pimSyncUserID pim sync user to unlock
     */
    public void unlockPimSyncUser(EpnyUserContext uc, String pimSyncUserID)
        throws RemoteException, EpiException, EpiSecurityException;

    /** Perform PIM sync for all outstanding pim sync user items.
     * @param uc user context
     * @param pimSyncUserID pim sync user to sync
     */
    public void doPimSyncForLockedUser(EpnyUserContext uc, String pimSyncUserID)
        throws RemoteException, EpiException, EpiSecurityException;

    /** Postpone or reinstate PIM sync for a specific bio.
     * @param uc user context
     * @param pimSyncUserID pimSyncUserID to whom it applies
     * @param bio bio that is the target of this change
     * @param isSyncable true if sync is to be resumed, false if to be postponed
     */
    public void setIsSyncable(EpnyUserContext uc, String pimSyncUserID, Bio bio, boolean isSyncable)
        throws RemoteException, EpiException, EpiSecurityException;

    /** Postpone or reinstate PIM sync for specific bios.
     * @param uc user context
     * @param pimSyncUserID pimSyncUserID to whom it applies
     * @param relatedBios list of bios to change
     * @param isSyncable true if sync is to be resumed, false if to be postponed
     */
    public void setIsSyncable(EpnyUserContext uc, String pimSyncUserID, List relatedBios, boolean isSyncable)
        throws RemoteException, EpiException, EpiSecurityException;

    /** Return current state of PIM sync for specific bios.
     * @param uc user context
     * @param pimSyncUserID pimSyncUserID to whom it applies
     * @param relatedBios list of bios to check
     * @return list of booleans, true if sync is enabled, false if it is not
     */
    public List getIsSyncable(EpnyUserContext uc, String pimSyncUserID, List relatedBios)
        throws RemoteException, EpiException, EpiSecurityException;

    /** Return current state of PIM sync for a specific bio.
     * @param uc user context
     * @param pimSyncUserID pimSyncUserID to whom it applies
     * @param relatedBio single bio to check
     * @return true if sync is enabled, false if it is not
     */
    public boolean getIsSyncable(EpnyUserContext uc, String pimSyncUserID, Bio relatedBio)
        throws RemoteException, EpiException, EpiSecurityException;

    /** Return configured pim sync ecs-connector list.
     * @param uc user context
     * @return list of configured ecs-connectors
     */
    public List getPIMSyncECSConnectorList(EpnyUserContext uc)
        throws RemoteException, EpiException, EpiSecurityException;

    /**
     * Reports whether PIM sync is on for a loaded user bio. Every method here is a remote EJB
     * call, so arguments and results must be serializable. Each call may fail with RemoteException
     * or EpiSecurityException as well as EpiException; the client wrapper turns the first two into
     * EpnyServiceRemoteException.
     */
    public boolean isUserPIMSyncEnabled(EpnyUserContext uc, Bio user)
        throws RemoteException, EpiException, EpiSecurityException;

    /**
     * Same check, keyed by user id, for callers that hold only the id.
     */
    public boolean isUserPIMSyncEnabled(EpnyUserContext uc, String userId)
        throws RemoteException, EpiException, EpiSecurityException;

    /**
     * Turns PIM sync on or off for the user id. The boolean comes back from the bean unchanged.
     */
    public boolean setUserPIMSyncEnabled(EpnyUserContext uc, String userId, boolean enabled)
        throws RemoteException, EpiException, EpiSecurityException;
}
