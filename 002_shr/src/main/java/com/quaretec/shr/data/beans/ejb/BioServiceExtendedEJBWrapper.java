/*
 * Forwards every call of the data-layer BioServiceExtended interface to a bean of the same simple
 * name in this package, adding nothing but exception translation. Each method passes its arguments
 * unchanged to the matching method on _ejb and returns that result directly. Checked data
 * exceptions such as EpiDataException reach the caller as thrown, while the two remote-level
 * exceptions become EpnyServiceRemoteException tagged with the service name. The bio_ and bc_
 * paths address bios and collections by integer ids, and the class itself holds only the bean and
 * the service name, both set in the constructor. Any required call order is therefore enforced by
 * the bean, since no state here changes between calls.
 */
package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioRefSupplier;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.bio.util.BioAttributesInCollection;
import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.error.BioClassCastException;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.sf.util.EpnyStatefulClient;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * <div><b>Description:</b></div>
 *   <ul>
 *   <li>Stateful EJB wrapper class for BioServiceExtended.</li>
 *   <li>This class hides EpiSecurityException and RemoteException by wrapping them
 *   in EpnyServiceRemoteException.</li>
 *   </ul>
 */
public class BioServiceExtendedEJBWrapper extends EpnyStatefulClient implements com.quaretec.shr.data.beans.BioServiceExtended
{
    //********************* Instance Variables *********************//

    private BioServiceExtended _ejb;

    /**
     * Passed as the second argument of every EpnyServiceRemoteException thrown here, so each
     * wrapped failure carries the service it came through; it is not reassigned after
     * construction.
     */
    private String _serviceName;

    //********************* Constructors *********************//


    public BioServiceExtendedEJBWrapper(String serviceName, BioServiceExtended ejb, EpnyServiceManagerInternal mgr)
    {
        // The bean and the manager reach EpnyStatefulClient here. The bean is also kept in _ejb
        // with its package-local type, so each delegating method can call that type's methods
        // directly.
        super(ejb, mgr);
        
        // The unqualified BioServiceExtended resolves to the type in this ejb package, not the
        // data.beans interface this class implements. Its methods can throw RemoteException, which
        // the compiler requires for the catch clauses below to be legal.
        _ejb = ejb;
        // Read only when building wrapped exceptions; no method uses it for anything else.
        _serviceName = serviceName;
    }
    
    //********************* Instance Methods *********************//

    public UnitOfWork getUnitOfWork()
    {
        try
        {
            // Returns whatever UnitOfWork the bean hands back; nothing is cached, so every call is
            // a separate bean call.
            return _ejb.getUnitOfWork();
        }
        catch (EpiSecurityException ese)
        {
            // The security failure becomes the cause of the new exception.
            // EpnyServiceRemoteException must be unchecked, because this method throws it without
            // declaring it.
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            // A transport or remote-side failure is wrapped the same way, so callers catch one
            // exception type for both cases.
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    
    /***********************************************************************/
    /* UnitOfWork methods                                                  */
    /***********************************************************************/

    
    public Bio uow_createBio(HelperBio helperBio) throws EpiDataException
    {
        try
        {
            // The helper object goes to the bean as given. Any EpiDataException from the bean
            // reaches the caller unwrapped, because only two exception types are caught.
            return _ejb.uow_createBio(helperBio);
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
     * String overload of uow_createBio. The type name is passed untouched, with no null or empty
     * check here, so the bean decides how an unknown or null name is handled.
     */
    public Bio uow_createBio(String typeName) throws EpiDataException
    {
        try
        {
            return _ejb.uow_createBio(typeName);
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
     * Array form, sent as one bean call rather than one call per element; the returned array is
     * the one the bean built.
     */
    public Bio[] uow_createBios(HelperBio[] helperBios) throws EpiDataException
    {
        try
        {
            return _ejb.uow_createBios(helperBios);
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
     * Creates a HelperBio by type name through the bean. By type, the result fits
     * uow_createBio(HelperBio), or uow_createBios when placed in an array.
     */
    public HelperBio uow_createHelperBio(String typeName) throws EpiDataException
    {
        try
        {
            return _ejb.uow_createHelperBio(typeName);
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
     * Differs from uow_createHelperBio in this wrapper only in which bean method is called; any
     * default values come from the bean.
     */
    public HelperBio uow_createHelperBioWithDefaults(String typeName) throws EpiDataException
    {
        try
        {
            return _ejb.uow_createHelperBioWithDefaults(typeName);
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
     * The Query object is forwarded unchanged, and nothing is checked before the call, so an empty
     * result or an invalid query is handled by the bean.
     */
    public BioCollection uow_findByQuery(Query query) throws EpiDataException
    {
        try
        {
            return _ejb.uow_findByQuery(query);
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
     * Declares UnitOfWorkException rather than EpiDataException. That checked exception passes
     * through as thrown; only security and remote failures are converted.
     */
    public void uow_save() throws UnitOfWorkException
    {
        try
        {
            _ejb.uow_save();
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
     * The refresh flag is passed straight through, and BioNotFoundException from the bean reaches
     * the caller unwrapped.
     */
    public Bio uow_fetchBio(BioRef bioRef, boolean refresh) throws BioNotFoundException
    {
        try
        {
            return _ejb.uow_fetchBio(bioRef, refresh);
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
     * Adds includeDeleted to the refresh form. Both flags go to the matching bean overload, so the
     * defaults used by the shorter overloads are set in the bean, not here.
     */
    public Bio uow_fetchBio(BioRef bioRef, boolean refresh, boolean includeDeleted) throws BioNotFoundException
    {
        try
        {
            return _ejb.uow_fetchBio(bioRef, refresh, includeDeleted);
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
     * Calls the bean's one-argument method instead of the longer overload in this class with fixed
     * flags, so it gets whatever defaults the bean applies.
     */
    public Bio uow_fetchBio(BioRef bioRef) throws BioNotFoundException
    {
        
        try
        {
            return _ejb.uow_fetchBio(bioRef);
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
     * Fetches a collection from a stored reference, which is sent as given.
     */
    public BioCollection uow_fetchBioCollection(BioCollectionRef bioCollectionRef) throws EpiDataException
    {
        try
        {
            return _ejb.uow_fetchBioCollection(bioCollectionRef);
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
     * Builds a collection from a type name and an array of references in a single bean call; a
     * null or empty array is not checked here.
     */
    public BioCollection uow_fetchBioCollection(String typeName, BioRef[] bioRefs) throws EpiDataException
    {
        try
        {
            return _ejb.uow_fetchBioCollection(typeName, bioRefs);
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
     * The supplier object itself is passed to the bean; this wrapper never calls any of its
     * methods.
     */
    public BioCollection uow_fetchBioCollection(BioRefSupplier supplier) throws EpiDataException
    {
        try
        {
            return _ejb.uow_fetchBioCollection(supplier);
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
     * Declares no checked exception. Only the two wrapped types, or unchecked exceptions from the
     * bean, can leave this method.
     */
    public void uow_close()
    {
        try
        {
            _ejb.uow_close();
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
     * Asks the bean for the application name on every call; the wrapper stores no copy.
     */
    public String uow_getApplicationName()
    {
        try
        {
            return _ejb.uow_getApplicationName();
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
     * Each call reaches the bean anew, and the Calendar returned is exactly the object the bean
     * produced.
     */
    public Calendar uow_getCurrentTimeFromMetadata()
    {
        try
        {
            return _ejb.uow_getCurrentTimeFromMetadata();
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
     * Uses the bean's own no-argument overload rather than supplying flag values in this class.
     */
    public UnitOfWorkState uow_getState() throws EpiDataException
    {
        try
        {
            return _ejb.uow_getState();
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
     * Both booleans are forwarded in the order received. Swapping keepUncommittedBios and
     * discardSessionCache would still compile, so take care to keep that order when editing.
     */
    public UnitOfWorkState uow_getState(boolean keepUncommittedBios, boolean discardSessionCache) throws EpiDataException
    {
        try
        {
            return _ejb.uow_getState(keepUncommittedBios, discardSessionCache);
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
     * Returns type-level metadata by name; bio_getBioMetadata asks by bio id instead.
     */
    public BioMetadata uow_getBioMetadata(String typeName) throws EpiDataException
    {
        try
        {
            return _ejb.uow_getBioMetadata(typeName);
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
     * Takes no arguments and declares no checked exception; the name array goes back as the bean
     * gave it.
     */
    public String[] uow_getBioTypeNames()
    {
        try
        {
            return _ejb.uow_getBioTypeNames();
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
     * Looks up one attribute's metadata, passing typeName and then attributeName in that order.
     */
    public BioAttributeMetadata uow_getBioAttributeMetadata(String typeName, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.uow_getBioAttributeMetadata(typeName, attributeName);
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
     * Array overload covering all attributes of a type; it differs from the single-attribute form
     * only by the missing attributeName parameter.
     */
    public BioAttributeMetadata[] uow_getBioAttributeMetadata(String typeName) throws EpiDataException
    {
        try
        {
            return _ejb.uow_getBioAttributeMetadata(typeName);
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
     * The permission int is forwarded as is; its encoding is defined by the bean, not by this
     * wrapper.
     */
    public boolean uow_havePermissions(String typeName, int permission) throws EpiDataException
    {
        try
        {
            return _ejb.uow_havePermissions(typeName, permission);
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
     * Attribute-level variant of uow_havePermissions, ordered as type, attribute, then permission.
     */
    public boolean uow_havePermissions(String typeName, String attributeName, int permission) throws EpiDataException
    {
        try
        {
            return _ejb.uow_havePermissions(typeName, attributeName, permission);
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
     * Sends a new Bio object to the bean and returns the BioRef it produces. Unlike the bio_
     * methods, it passes the object rather than an id.
     */
    public BioRef uow_preserveNewBio(Bio bio) throws EpiDataException
    {
        try
        {
            return _ejb.uow_preserveNewBio(bio);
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
     * limit is forwarded unchanged; zero or negative values are not checked here and are left to
     * the bean.
     */
    public Object[] uow_queryDistinct(String[] attributeNames, Query query, int limit) throws EpiDataException
    {
        try
        {
            return _ejb.uow_queryDistinct(attributeNames, query, limit);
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
     * Overload without a limit, mapped to the bean's two-argument form, so this class never picks
     * a limit value.
     */
    public Object[] uow_queryDistinct(String[] attributeNames, Query query) throws EpiDataException
    {
        try
        {
            return _ejb.uow_queryDistinct(attributeNames, query);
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

    
     
    //
    // Bio Methods
    // 
    // Method names from Bio are prefixed with "bio_", BioCollection
    // methods with "bc_" and UnitOfWork methods with "uow_".
    // 

    public UnitOfWork bio_getUnitOfWork(int bioId)
    {
        try
        {
            // bioId is passed through unchanged. This class holds no table of ids, so only the
            // bean decides whether an id is valid.
            return _ejb.bio_getUnitOfWork(bioId);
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
     * Declares no checked exception, so a missing bio can surface only as an unchecked exception
     * from the bean or as one of the two wrapped types.
     */
    public String bio_getTypeName(int bioId)
    {
        try
        {
            return _ejb.bio_getTypeName(bioId);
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
     * Makes a separate bean call from bio_getTypeName and, unlike it, declares EpiDataException,
     * which passes through unwrapped.
     */
    public String bio_getActualTypeName(int bioId) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getActualTypeName(bioId);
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
     * EpiDataRefOnUnsavedBioException from the bean is left unwrapped, so callers can still catch
     * that specific type.
     */
    public BioRef bio_getBioRef(int bioId) throws EpiDataRefOnUnsavedBioException
    {
        try
        {
            return _ejb.bio_getBioRef(bioId);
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
     * Returns the attribute's type as an int chosen by the bean; this class gives the value no
     * meaning.
     */
    public int bio_getType(int bioId, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getType(bioId, attributeName);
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
     * Single-attribute read with the refresh flag forwarded.
     */
    public Object bio_get(int bioId, String attributeName, boolean refresh) throws EpiDataException
    {
        try
        {
            return _ejb.bio_get(bioId, attributeName, refresh);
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
     * Single-attribute read without a refresh flag, mapped to the bean's two-argument bio_get.
     */
    public Object bio_get(int bioId, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.bio_get(bioId, attributeName);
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
     * Reads several attributes in one bean call. The result array is returned as the bean produced
     * it, so the bean fixes how it lines up with attributeNames.
     */
    public Object[] bio_get(int bioId, String[] attributeNames) throws EpiDataException
    {
        try
        {
            return _ejb.bio_get(bioId, attributeNames);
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
     * Multi-attribute read with refresh. The bio_get overloads differ in String versus String[],
     * so passing a bare null literal as the name would be ambiguous to the compiler.
     */
    public Object[] bio_get(int bioId, String[] attributeNames, boolean refresh) throws EpiDataException
    {
        try
        {
            return _ejb.bio_get(bioId, attributeNames, refresh);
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
     * Gets the String from the bean's own bio_getString rather than converting a bio_get result
     * here.
     */
    public String bio_getString(int bioId, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getString(bioId, attributeName);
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
     * Reads a reference attribute as a Bio object in one bean call.
     */
    public Bio bio_getBio(int bioId, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getBio(bioId, attributeName);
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
     * Reads a collection-valued attribute and returns the BioCollection built by the bean.
     */
    public BioCollection bio_getBioCollection(int bioId, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getBioCollection(bioId, attributeName);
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
     * Sends one bio id, a collection name and an attribute list to the bean in a single call; the
     * bean defines the shape of the returned Object[].
     */
    public Object[] bio_getCollectionAttributes(int bioId, String collectionName, String[] attributeNames) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getCollectionAttributes(bioId, collectionName, attributeNames);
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
     * Write with a refresh flag. value is an Object and is not type-checked against the attribute
     * here.
     */
    public void bio_set(int bioId, String attributeName, Object value, boolean refresh) throws EpiDataException
    {
        try
        {
            _ejb.bio_set(bioId, attributeName, value, refresh);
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
     * Write without refresh; the bean's three-argument overload supplies any default.
     */
    public void bio_set(int bioId, String attributeName, Object value) throws EpiDataException
    {
        try
        {
            _ejb.bio_set(bioId, attributeName, value);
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
     * attributeNames and values are parallel arrays sent together; their lengths are not compared
     * here.
     */
    public void bio_set(int bioId, String[] attributeNames, Object[] values, boolean refresh) throws EpiDataException
    {
        try
        {
            _ejb.bio_set(bioId, attributeNames, values, refresh);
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
     * Parallel-array write without a refresh flag, mapped to the bean's three-argument array form.
     */
    public void bio_set(int bioId, String[] attributeNames, Object[] values) throws EpiDataException
    {
        try
        {
            _ejb.bio_set(bioId, attributeNames, values);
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
     * Adds a Bio object, not an id, to the named collection of the bio identified by bioId.
     */
    public void bio_addToBioCollection(int bioId, String collectionName, Bio bio) throws EpiDataException
    {
        try
        {
            _ejb.bio_addToBioCollection(bioId, collectionName, bio);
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
     * Labelled add; label is an Object and is forwarded unchanged.
     */
    public void bio_addToBioCollection(int bioId, String collectionName, Bio bio, Object label) throws EpiDataException
    {
        try
        {
            _ejb.bio_addToBioCollection(bioId, collectionName, bio, label);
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
     * Labelled removal, with arguments in the same order as the labelled add.
     */
    public void bio_removeFromBioCollection(int bioId, String collectionName, Bio bio, Object label) throws EpiDataException
    {
        try
        {
            _ejb.bio_removeFromBioCollection(bioId, collectionName, bio, label);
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
     * Unlabelled removal. The parameter is named relatedBio here but fills the same position as
     * bio in the labelled form.
     */
    public void bio_removeFromBioCollection(int bioId, String collectionName, Bio relatedBio) throws EpiDataException
    {
        try
        {
            _ejb.bio_removeFromBioCollection(bioId, collectionName, relatedBio);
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
     * Looks up one related Bio by relationship name, related bio and qualifier; a null qualifier
     * is passed on without a check.
     */
    public Bio bio_getRelationship(int bioId, String relationshipName, Bio relatedBio, Object qualifier) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getRelationship(bioId, relationshipName, relatedBio, qualifier);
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
     * Plural form without a qualifier, returning the bean's BioCollection.
     */
    public BioCollection bio_getRelationships(int bioId, String relationshipName, Bio relatedBio) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getRelationships(bioId, relationshipName, relatedBio);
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
     * Label read for an attribute, mapped to the bean's two-argument bio_getLabel.
     */
    public Object bio_getLabel(int bioId, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getLabel(bioId, attributeName);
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
     * Adds useAtProxy, forwarded as given.
     */
    public Object bio_getLabel(int bioId, String attributeName, boolean useAtProxy) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getLabel(bioId, attributeName, useAtProxy);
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
     * Adds startLength to the useAtProxy form; the int is not range-checked here.
     */
    public Object bio_getLabel(int bioId, String attributeName, boolean useAtProxy, int startLength) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getLabel(bioId, attributeName, useAtProxy, startLength);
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
     * Label write; value goes to the bean as an Object.
     */
    public void bio_setLabel(int bioId, String attributeName, Object value) throws EpiDataException
    {
        try
        {
            _ejb.bio_setLabel(bioId, attributeName, value);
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
     * Sends useAtProxy and startLength, with value inserted after attributeName, matching the
     * longest bio_getLabel otherwise.
     */
    public void bio_setLabel(int bioId, String attributeName, Object value, boolean useAtProxy, int startLength) throws EpiDataException
    {
        try
        {
            _ejb.bio_setLabel(bioId, attributeName, value, useAtProxy, startLength);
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
     * Label write with useAtProxy but no startLength.
     */
    public void bio_setLabel(int bioId, String attributeName, Object value, boolean useAtProxy) throws EpiDataException
    {
        try
        {
            _ejb.bio_setLabel(bioId, attributeName, value, useAtProxy);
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
     * cascadeType is forwarded unchanged; its allowed values are defined by the bean.
     */
    public void bio_delete(int bioId, int cascadeType) throws EpiDataException
    {
        try
        {
            _ejb.bio_delete(bioId, cascadeType);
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
     * Delete without a cascadeType, so the bean's one-argument overload decides the cascade
     * behaviour.
     */
    public void bio_delete(int bioId) throws EpiDataException
    {
        try
        {
            _ejb.bio_delete(bioId);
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
     * Declares no checked exception; the deleted status comes straight from the bean.
     */
    public boolean bio_isDeleted(int bioId)
    {
        try
        {
            return _ejb.bio_isDeleted(bioId);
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
     * Deleted check with a cascadeType, mirroring the two-argument bio_delete.
     */
    public boolean bio_isDeleted(int bioId, int cascadeType)
    {
        try
        {
            return _ejb.bio_isDeleted(bioId, cascadeType);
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
     * BioClassCastException is declared alongside EpiDataException, and both propagate unwrapped,
     * so a failed cast can be caught on its own.
     */
    public Bio bio_cast(int bioId, String type) throws BioClassCastException, EpiDataException
    {
        try
        {
            return _ejb.bio_cast(bioId, type);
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
     * EpiDataInvalidAttrException is the only data exception declared, and it passes through as
     * thrown.
     */
    public boolean bio_hasBeenUpdated(int bioId, String attributeName) throws EpiDataInvalidAttrException
    {
        try
        {
            return _ejb.bio_hasBeenUpdated(bioId, attributeName);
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
     * Returns a raw List from the bean. The signature states no element type, so callers must cast
     * the elements.
     */
    public List bio_getUpdatedAttributes(int bioId)
    {
        try
        {
            return _ejb.bio_getUpdatedAttributes(bioId);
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
     * Returns the Query that the bean associates with the bio.
     */
    public Query bio_getQuery(int bioId) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getQuery(bioId);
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
     * Bio-level metadata by id; uow_getBioMetadata gives type-level metadata by name.
     */
    public BioMetadata bio_getBioMetadata(int bioId) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getBioMetadata(bioId);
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
     * All attribute metadata for the bio, looked up by id.
     */
    public BioAttributeMetadata[] bio_getBioAttributeMetadata(int bioId) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getBioAttributeMetadata(bioId);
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
     * One attribute's metadata, looked up by id and name.
     */
    public BioAttributeMetadata bio_getBioAttributeMetadata(int bioId, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.bio_getBioAttributeMetadata(bioId, attributeName);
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
     * Attribute-level permission check with the mask placed after the attribute name.
     */
    public boolean bio_havePermissions(int bioId, String attributeName, int permissionMask) throws EpiDataException
    {
        try
        {
            return _ejb.bio_havePermissions(bioId, attributeName, permissionMask);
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
     * Bio-level permission check that takes only the mask.
     */
    public boolean bio_havePermissions(int bioId, int permissionMask) throws EpiDataException
    {
        try
        {
            return _ejb.bio_havePermissions(bioId, permissionMask);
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
     * Here the mask comes before attributeName, the reverse of bio_havePermissions. Because one is
     * an int and the other a String, swapping them fails to compile rather than passing silently.
     */
    public boolean bio_haveDynamicPermissions(int bioId, int permissionMask, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.bio_haveDynamicPermissions(bioId, permissionMask, attributeName);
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

    
    
    
    //
    // BioCollection Methods
    //
    // Method names from BioCollection are prefixed with bc_
    //    
    
    public String bc_getBioTypeName(int collectionId)
    {
        try
        {
            // collectionId is forwarded as the collection's handle; no checked exception is
            // declared.
            return _ejb.bc_getBioTypeName(collectionId);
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

    
    public int bc_size(int collectionId, boolean refreshFromDB) throws EpiDataException
    {
        try
        {
            // refreshFromDB is passed through, so whether the size is re-read is decided by the
            // bean.
            return _ejb.bc_size(collectionId, refreshFromDB);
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
     * Size without refresh; the bean's one-argument bc_size applies its default.
     */
    public int bc_size(int collectionId) throws EpiDataException
    {
        try
        {
            return _ejb.bc_size(collectionId);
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
     * index is not bounds-checked here; the bean handles an out-of-range value.
     */
    public Bio bc_elementAt(int collectionId, int index) throws EpiDataException
    {
        try
        {
            return _ejb.bc_elementAt(collectionId, index);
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
     * Returns a filtered collection from the bean; the Query parameter is named expression here.
     */
    public BioCollection bc_filter(int collectionId, Query expression) throws EpiDataException
    {
        try
        {
            return _ejb.bc_filter(collectionId, expression);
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
     * Returns the single Bio the bean picks as first; the bean also decides what happens when
     * nothing matches.
     */
    public Bio bc_filterFirst(int collectionId, Query expression) throws EpiDataException
    {
        try
        {
            return _ejb.bc_filterFirst(collectionId, expression);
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
     * Paged read: startIndex and length select a range, and neither is validated here.
     */
    public Object[] bc_getAttributes(int collectionId, String[] attributeNames, int startIndex, int length) throws EpiDataException
    {
        try
        {
            return _ejb.bc_getAttributes(collectionId, attributeNames, startIndex, length);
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
     * Takes a BioAttributesInCollection[] in addition to the attribute names, and forwards that
     * array as is.
     */
    public Object[] bc_getAttributes(int collectionId, String[] attributeNames, BioAttributesInCollection[] bioAttrs) throws EpiDataException
    {
        try
        {
            return _ejb.bc_getAttributes(collectionId, attributeNames, bioAttrs);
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
     * Combines the bioAttrs array with a startIndex and length range in one bean call.
     */
    public Object[] bc_getAttributes(int collectionId, String[] attributeNames, BioAttributesInCollection[] bioAttrs, int startIndex, int length) throws EpiDataException
    {
        try
        {
            return _ejb.bc_getAttributes(collectionId, attributeNames, bioAttrs, startIndex, length);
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
     * Reads attributes over the whole collection, with no range and no extra descriptors.
     */
    public Object[] bc_getAttributes(int collectionId, String[] attributeNames) throws EpiDataException
    {
        try
        {
            return _ejb.bc_getAttributes(collectionId, attributeNames);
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
     * Returns size and attributes together in one object. listOption, start and length are
     * forwarded without checks.
     */
    public BioCollectionSizeAndAttributes bc_getSizeAndAttributes(int collectionId, String[] attributes, int listOption, int start, int length) throws EpiDataException
    {
        try
        {
            return _ejb.bc_getSizeAndAttributes(collectionId, attributes, listOption, start, length);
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
     * Asks the bean to set one named attribute to value across the collection.
     */
    public void bc_setAll(int collectionId, String name, Object value) throws EpiDataException
    {
        try
        {
            _ejb.bc_setAll(collectionId, name, value);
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
     * Range form of bc_setAll; startIndex and length are forwarded unvalidated.
     */
    public void bc_setAll(int collectionId, String name, Object value, int startIndex, int length) throws EpiDataException
    {
        try
        {
            _ejb.bc_setAll(collectionId, name, value, startIndex, length);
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

    
    public Query bc_getQuery(int collectionId) throws EpiDataException
    {
        try
        {
            // Returns the collection's Query as the bean holds it.
            return _ejb.bc_getQuery(collectionId);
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
     * By type, the returned BioCollectionRef fits uow_fetchBioCollection(BioCollectionRef) in this
     * class.
     */
    public BioCollectionRef bc_getBioCollectionRef(int collectionId) throws EpiDataException
    {
        try
        {
            return _ejb.bc_getBioCollectionRef(collectionId);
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
     * The sum comes back as an Object whose runtime type is chosen by the bean.
     */
    public Object bc_sum(int collectionId, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.bc_sum(collectionId, attributeName);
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
     * The average is likewise an Object; no numeric conversion happens in this wrapper.
     */
    public Object bc_avg(int collectionId, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.bc_avg(collectionId, attributeName);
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
     * Minimum of the attribute, computed by the bean and returned untyped.
     */
    public Object bc_min(int collectionId, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.bc_min(collectionId, attributeName);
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
     * Maximum, computed by the bean; this class performs no comparison.
     */
    public Object bc_max(int collectionId, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.bc_max(collectionId, attributeName);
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
     * Median, computed by the bean; an empty collection is handled there, not here.
     */
    public Object bc_median(int collectionId, String attributeName) throws EpiDataException
    {
        try
        {
            return _ejb.bc_median(collectionId, attributeName);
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
     * Returns a raw Map of query errors for the collection; its key and value types are not
     * declared.
     */
    public Map bc_getInterfaceQueryErrors(int collectionId) throws EpiDataException
    {
        try
        {
            return _ejb.bc_getInterfaceQueryErrors(collectionId);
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
     * element is an int position forwarded unchanged, with no bounds check.
     */
    public Object bc_getRole(int collectionId, int element) throws EpiDataException
    {
        try
        {
            return _ejb.bc_getRole(collectionId, element);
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
     * A uow_ method placed after the bc_ section. It uses the same wrapping, and EpiDataException
     * from the bean passes through.
     */
    public void uow_checkLockIntegrityFailure() throws EpiDataException
    {
        try
        {
            _ejb.uow_checkLockIntegrityFailure();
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
}
