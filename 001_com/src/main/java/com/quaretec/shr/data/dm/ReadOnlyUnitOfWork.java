/*
 * Wraps a UnitOfWorkImpl so that queries, fetches, state, metadata, permission checks and
 * distinct-value queries are forwarded to it, while the methods that create bios, save, close,
 * preserve a new bio or check lock integrity throw an EpiRuntimeException instead. Bios from the
 * fetchBio overloads pass through ReadOnlyBio.getReadOnlyBio, and collections from findByQuery and
 * the fetchBioCollection overloads pass through ReadOnlyBioCollection.getReadOnlyBioCollection.
 * Instances are obtained through getReadOnlyUnitOfWork, which asks the UnitOfWorkImpl for its
 * read-only view.
 */
package com.quaretec.shr.data.dm;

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
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.UOWIllegalSaveException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

/**
 * Readonly unit of work wraps all returned bios in ReadOnlyBio class Disallows commits and changes
 * to bios
 */
public class ReadOnlyUnitOfWork implements UnitOfWork {
    /**
     * The concrete implementation rather than the UnitOfWork interface is held, so this wrapper
     * can only sit over a UnitOfWorkImpl.
     */
    private final UnitOfWorkImpl _uow;

    protected ReadOnlyUnitOfWork(UnitOfWorkImpl impl) {
        _uow = impl;

        Assert.assertCondition(_uow != null, "null impl passed");
    }

    public Bio createBio(String bioTypeName) throws EpiDataException {
        // The call always throws, so the return below is never reached; the same pattern repeats
        // in each refused method that has a return type.
        throwIllegalOperation();
        return null; // for compiler
    }

    public Bio createBio(HelperBio tempBio) throws EpiDataException {
        throwIllegalOperation();
        return null; // for compiler
    }

    public Bio[] createBios(HelperBio[] tempBios) throws EpiDataException {
        throwIllegalOperation();
        return null; // for compiler
    }

    public HelperBio createHelperBio(String bioTypeName) throws EpiDataException {
        throwIllegalOperation();
        return null; // for compiler
    }

    public HelperBio createHelperBioWithDefaults(String bioTypeName) throws EpiDataException {
        throwIllegalOperation();
        return null; // for compiler
    }

    public BioCollection findByQuery(Query query) throws EpiDataException {
        // Query results are rewrapped; a null result from the wrapped unit of work stays null
        // through getReadOnlyBioCollection.
        return ReadOnlyBioCollection.getReadOnlyBioCollection(_uow.findByQuery(query));
    }

    public void save() throws UnitOfWorkException, UOWIllegalSaveException {
        // save declares checked unit-of-work exceptions, but the refusal is the unchecked
        // EpiRuntimeException, so handlers for those checked types do not catch it.
        throwIllegalOperation();
    }

    public Bio fetchBio(BioRef bio) throws BioNotFoundException {
        // Each fetchBio overload forwards all its flags unchanged and only wraps the fetched bio;
        // a BioNotFoundException from the wrapped unit of work propagates as is.
        return ReadOnlyBio.getReadOnlyBio(_uow.fetchBio(bio));
    }

    public Bio fetchBio(BioRef bio, boolean suppressSecurity) throws BioNotFoundException {
        return ReadOnlyBio.getReadOnlyBio(_uow.fetchBio(bio, suppressSecurity));
    }

    public Bio fetchBio(BioRef bio, boolean suppressSecurity, boolean allowDeleted)
        throws BioNotFoundException {
        return ReadOnlyBio.getReadOnlyBio(_uow.fetchBio(bio, suppressSecurity, allowDeleted));
    }

    public BioCollection fetchBioCollection(BioCollectionRef coll) throws EpiDataException {
        return ReadOnlyBioCollection.getReadOnlyBioCollection(_uow.fetchBioCollection(coll));
    }

    public UnitOfWorkState getState() throws EpiDataException {
        return _uow.getState();
    }

    /**
     * Get the state for this UOW.
     * 
     * @param keepUnsavedNewObjs Ignored; uncommitted bios are never kept
     * @param suppressSecurity Passed on to the wrapped unit of work
     * @return The UnitOfWorkState.
     */
    public UnitOfWorkState getState(boolean keepUnsavedNewObjs, boolean suppressSecurity)
        throws EpiDataException {
        // keepUnsavedNewObjs is replaced by false whatever the caller passes, while
        // suppressSecurity is forwarded unchanged.
        return _uow.getState(false, suppressSecurity);
    }

    public void close() {
        // close is refused as well, so the holder of the read-only view cannot close the wrapped
        // unit of work through it.
        throwIllegalOperation();
    }

    public String getApplicationName() {
        return _uow.getApplicationName();
    }

    public java.util.Calendar getCurrentTimeFromMetadata() {
        return _uow.getCurrentTimeFromMetadata();
    }

    private static void throwIllegalOperation() {
        // The error code and message refer to a read-only bio even though the refused call is on
        // the unit of work.
        throw new EpiRuntimeException("EXP_ILLEGAL_ON_READONLY_BIO",
            "This operation is illegal on a readonly bio");
    }

    protected static UnitOfWork getReadOnlyUnitOfWork(UnitOfWork uow) {
        // A null argument maps to null; otherwise it must be a UnitOfWorkImpl, and the wrapper is
        // obtained from it rather than constructed here.
        if (uow == null) {
            return null;
        } else {
            Assert.assertCondition(uow instanceof UnitOfWorkImpl);
            return ((UnitOfWorkImpl) uow).getReadOnlyUnitOfWork();
        }
    }

    public BioCollection fetchBioCollection(String bioTypeName, BioRef[] bios)
        throws EpiDataException {
        return ReadOnlyBioCollection.getReadOnlyBioCollection(_uow.fetchBioCollection(
            bioTypeName,
            bios));
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.data.bio.UnitOfWork#fetchBioCollection(com.quaretec.shr.data.bio.BioRefSupplier)
     */
    public BioCollection fetchBioCollection(BioRefSupplier bioRefs) throws EpiDataException {
        return ReadOnlyBioCollection.getReadOnlyBioCollection(_uow.fetchBioCollection(bioRefs));
    }

    public BioMetadata getBioMetadata(String bioTypeName) throws EpiDataException {
        // Metadata and type names are returned unwrapped, straight from the wrapped unit of work.
        return _uow.getBioMetadata(bioTypeName);
    }

    public String[] getBioTypeNames() {
        return _uow.getBioTypeNames();
    }

    public BioAttributeMetadata[] getBioAttributeMetadata(String bioTypeName)
        throws EpiDataException {
        return _uow.getBioAttributeMetadata(bioTypeName);
    }

    public BioAttributeMetadata getBioAttributeMetadata(
        String bioTypeName,
        String attributeName)
        throws EpiDataException {
        return _uow.getBioAttributeMetadata(bioTypeName, attributeName);
    }

    public boolean havePermissions(String bioTypeName, int permissionsNeeded)
            throws EpiDataException {
        // Permission checks are answered by the wrapped unit of work, not by this wrapper's
        // refusals, so a write permission may test true even though writes through this object
        // throw.
        return _uow.havePermissions(bioTypeName, permissionsNeeded);
    }

    public boolean havePermissions(String bioTypeName, String attrName, int permissionsNeeded)
            throws EpiDataException {
        return _uow.havePermissions(bioTypeName, attrName, permissionsNeeded);
    }

    public BioRef preserveNewBio(Bio newBio) throws EpiDataException {
        throwIllegalOperation();
        return null; // for compiler
    }

    public Object[] queryDistinct(String[] attributesToQuery, Query query) throws EpiDataException {
        // Distinct values come back as the raw array from the wrapped unit of work, with no
        // wrapping.
        return _uow.queryDistinct(attributesToQuery, query);
    }

    public Object[] queryDistinct(String[] attributesToQuery, Query query, int maxSize) throws EpiDataException {
        return _uow.queryDistinct(attributesToQuery, query, maxSize);
    }

    public void checkLockIntegrityFailure() throws EpiDataException {
        // Lock integrity checking is refused in the same way as the write operations.
        throwIllegalOperation();
    }
}
