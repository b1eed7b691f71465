/*
 * Remote EJB interface of the transform service. Each method mirrors a local service operation
 * with an EpnyUserContext added as the first parameter, so the calling user travels with every
 * remote call. Every method returns an untyped Object and can throw RemoteException,
 * EpiSecurityException or EpiTransformException.
 */
package com.quaretec.shr.data.bioxform.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bioxform.EpiTransformException;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * <pre>
 * Client side remote interface for service: BioTransformService.
 * </pre>
 * 
 */
public interface BioTransformService extends EJBObject { 
    /**
     * The transform overloads differ in how the map is chosen: by registration GUID, by a lookup
     * key with a registration GUID or name, by map name, or by a BioXformMapIfc passed in. Two of
     * them also take an activate_object_level_cache flag.
     */
    public Object transform(EpnyUserContext userContext, Bio sourceBio, Object lookupKey, GUID registration_guid, boolean activate_object_level_cache) throws RemoteException, EpiSecurityException, EpiTransformException;
    public Object transform(EpnyUserContext userContext, Bio bioObject, GUID registration_guid) throws RemoteException, EpiSecurityException, EpiTransformException;
    /**
     * Overloads with a UnitOfWork pass the caller's unit of work along with the source.
     */
    public Object transform(EpnyUserContext userContext, Bio sourceBio, String bioXformMapName, UnitOfWork contextUOW) throws RemoteException, EpiSecurityException, EpiTransformException;
    public Object transform(EpnyUserContext userContext, Bio sourceBio, String bioXformMapName) throws RemoteException, EpiSecurityException, EpiTransformException;
    public Object transform(EpnyUserContext userContext, Bio sourceBio, Object lookupKey, String registrationName) throws RemoteException, EpiSecurityException, EpiTransformException;
    public Object transform(EpnyUserContext userContext, Bio sourceBio, Object lookupKey, String registrationName, boolean activate_object_level_cache) throws RemoteException, EpiSecurityException, EpiTransformException;
    public Object transform(EpnyUserContext userContext, Bio sourceBio, Object lookupKey, GUID registration_guid) throws RemoteException, EpiSecurityException, EpiTransformException;
    /**
     * The only transform whose source is typed Object rather than Bio.
     */
    public Object transform(EpnyUserContext userContext, Object sourceBio, BioXformMapIfc xformMap, UnitOfWork contextUOW) throws RemoteException, EpiSecurityException, EpiTransformException;
    public Object transform(EpnyUserContext userContext, Bio bioObject, GUID registration_guid, UnitOfWork contextUOW) throws RemoteException, EpiSecurityException, EpiTransformException;
    /**
     * search, map and traverse each come in two forms. One names its target by a path string and
     * the other by a registration GUID, and both accept any Object as source.
     */
    public Object search(EpnyUserContext userContext, Object sourceBio, String searchPath) throws RemoteException, EpiSecurityException, EpiTransformException;
    public Object search(EpnyUserContext userContext, Object sourceBio, GUID registration_guid) throws RemoteException, EpiSecurityException, EpiTransformException;
    public Object map(EpnyUserContext userContext, Object sourceBio, GUID registration_guid) throws RemoteException, EpiSecurityException, EpiTransformException;
    public Object map(EpnyUserContext userContext, Object sourceBio, String mapPath) throws RemoteException, EpiSecurityException, EpiTransformException;
    public Object traverse(EpnyUserContext userContext, Object sourceBio, GUID registration_guid) throws RemoteException, EpiSecurityException, EpiTransformException;
    public Object traverse(EpnyUserContext userContext, Object sourceBio, String traversePath) throws RemoteException, EpiSecurityException, EpiTransformException;
}
