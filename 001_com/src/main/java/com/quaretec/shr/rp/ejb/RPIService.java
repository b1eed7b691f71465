/*
 * Declares the remote EJB view of the RP service: loading packages with their events and offers,
 * triggering events synchronously or asynchronously, reading service and bio-type metadata,
 * storing and deleting offers, and tuning a thread pool. Every method takes the caller's
 * EpnyUserContext first and declares RemoteException and EpiSecurityException. Arguments and
 * results cross the remote boundary by value, so types such as RPOffer and Bio must be
 * serializable.
 */
package com.quaretec.shr.rp.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.error.EpiRPException;
import com.quaretec.shr.rp.objects.RPEvent;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.rp.objects.RPPackage;
import com.quaretec.shr.rp.objects.metadata.RPBioType;
import com.quaretec.shr.rp.objects.metadata.RPServiceInfo;
import com.quaretec.shr.rp.objects.service.RPAttribute;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Because this extends EJBObject, each call is a remote invocation. A RemoteException signals a
 * transport or container failure, while RP errors arrive as EpiRPException.
 */
public interface RPIService extends EJBObject {
    /**
     * This is the only method declaring the broader EpiException instead of EpiRPException. It
     * returns a plain Object, so callers must cast the result.
     */
    public Object getProperty(EpnyUserContext epnyUserContext, String theProperty) throws RemoteException, EpiSecurityException, EpiException;

    /**
     * This overload names the ServiceInfo entry explicitly, and the two-argument form leaves that
     * choice to the implementation. The pairs for getPackageEvents, getPackageOffers and
     * saveOffers split the same way.
     */
    public RPPackage getPackage(EpnyUserContext epnyUserContext, String thePackageName, String theServiceInfoName) throws RemoteException, EpiSecurityException, EpiRPException;

    public RPPackage getPackage(EpnyUserContext epnyUserContext, String thePackageName) throws RemoteException, EpiSecurityException, EpiRPException;

    /**
     * The synchronous overloads identify the event either by an interaction bio or by a package
     * name. They differ in whether they also take an event type or an interaction type, and each
     * returns offers.
     */
    public RPOffer[] triggerEvent(EpnyUserContext epnyUserContext, Bio theInteractionBio, String theEventType, Bio[] theCandidates, RPAttribute[] theAttributes) throws RemoteException, EpiSecurityException, EpiRPException;

    public RPOffer[] triggerEvent(EpnyUserContext epnyUserContext, String thePackageName, String theEventType, Bio[] theCandidates, RPAttribute[] theAttributes) throws RemoteException, EpiSecurityException, EpiRPException;

    public RPOffer[] triggerEvent(EpnyUserContext epnyUserContext, Bio theInteractionBio, Bio[] theCandidates, RPAttribute[] theAttributes) throws RemoteException, EpiSecurityException, EpiRPException;

    public RPOffer[] triggerEvent(EpnyUserContext epnyUserContext, String thePackageName, String theEventType, String theInteractionType, Bio[] theCandidates, RPAttribute[] theAttributes) throws RemoteException, EpiSecurityException, EpiRPException;

    /**
     * The async overloads mirror triggerEvent but return void, so a caller that needs offers back
     * has to use the synchronous form.
     */
    public void triggerAsyncEvent(EpnyUserContext epnyUserContext, Bio theInteractionBio, String theEventType, Bio[] theCandidates, RPAttribute[] theAttributes) throws RemoteException, EpiSecurityException, EpiRPException;

    public void triggerAsyncEvent(EpnyUserContext epnyUserContext, String thePackageName, String theEventType, Bio[] theCandidates, RPAttribute[] theAttributes) throws RemoteException, EpiSecurityException, EpiRPException;

    public void triggerAsyncEvent(EpnyUserContext epnyUserContext, String thePackageName, String theEventType, String theInteractionType, Bio[] theCandidates, RPAttribute[] theAttributes) throws RemoteException, EpiSecurityException, EpiRPException;

    public void triggerAsyncEvent(EpnyUserContext epnyUserContext, Bio theInteractionBio, Bio[] theCandidates, RPAttribute[] theAttributes) throws RemoteException, EpiSecurityException, EpiRPException;

    public RPEvent[] getPackageEvents(EpnyUserContext epnyUserContext, String thePackageName, String theServiceInfoName) throws RemoteException, EpiSecurityException, EpiRPException;

    public RPEvent[] getPackageEvents(EpnyUserContext epnyUserContext, String thePackageName) throws RemoteException, EpiSecurityException, EpiRPException;

    public RPOffer[] getPackageOffers(EpnyUserContext epnyUserContext, String thePackageName) throws RemoteException, EpiSecurityException, EpiRPException;

    public RPOffer[] getPackageOffers(EpnyUserContext epnyUserContext, String thePackageName, String theServiceInfoName) throws RemoteException, EpiSecurityException, EpiRPException;

    /**
     * The returned name can be passed as theServiceInfoName to getServiceInfo and to the overloads
     * that take one.
     */
    public String getDefaultServiceInfoName(EpnyUserContext epnyUserContext) throws RemoteException, EpiSecurityException, EpiRPException;

    public RPServiceInfo getServiceInfo(EpnyUserContext epnyUserContext, String theServiceInfoName) throws RemoteException, EpiSecurityException, EpiRPException;

    public String getOfferBioNameFieldName(EpnyUserContext epnyUserContext) throws RemoteException, EpiSecurityException, EpiRPException;

    public String getOfferBioTypeFieldName(EpnyUserContext epnyUserContext) throws RemoteException, EpiSecurityException, EpiRPException;

    public RPBioType getBioType(EpnyUserContext epnyUserContext, String theBioType) throws RemoteException, EpiSecurityException, EpiRPException;

    public RPOffer[] loadOffers(EpnyUserContext epnyUserContext, String thePackageName) throws RemoteException, EpiSecurityException, EpiRPException;

    /**
     * Only this overload takes a transaction id; useWriteSecurityOnInsertCheck appears in both
     * saveOffers forms.
     */
    public void saveOffers(EpnyUserContext epnyUserContext, String thePackageName, String theServiceInfoName, String theTransactionId, RPOffer[] theOffers, boolean useWriteSecurityOnInsertCheck) throws RemoteException, EpiSecurityException, EpiRPException;

    public void saveOffers(EpnyUserContext epnyUserContext, String thePackageName, RPOffer[] theOffers, boolean useWriteSecurityOnInsertCheck) throws RemoteException, EpiSecurityException, EpiRPException;

    public void deleteOffers(EpnyUserContext epnyUserContext, String thePackageName) throws RemoteException, EpiSecurityException, EpiRPException;

    /**
     * The application-name and thread-pool methods declare no EpiRPException, only remote and
     * security failures.
     */
    public String getAppName(EpnyUserContext epnyUserContext) throws RemoteException, EpiSecurityException;

    public int getMaxThreadPoolSize(EpnyUserContext epnyUserContext) throws RemoteException, EpiSecurityException;

    public int getCurrentThreadPoolSize(EpnyUserContext epnyUserContext) throws RemoteException, EpiSecurityException;

    public void setMaxThreadPoolSize(EpnyUserContext epnyUserContext, int theMaxThreadPoolSize) throws RemoteException, EpiSecurityException;

    public long getIdleThreadTimeout(EpnyUserContext epnyUserContext) throws RemoteException, EpiSecurityException;

    public void setIdleThreadTimeout(EpnyUserContext epnyUserContext, long theIdleThreadTimeout) throws RemoteException, EpiSecurityException;

    /**
     * This takes the name of the ServiceInfo entry to reset, the same kind of name that
     * getDefaultServiceInfoName returns.
     */
    public void resetRPService(EpnyUserContext epnyUserContext, String theServiceInfoName) throws RemoteException, EpiSecurityException, EpiRPException;
}
