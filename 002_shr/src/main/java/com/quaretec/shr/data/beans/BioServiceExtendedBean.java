/*
 * Lets remote callers work with one unit of work's bios and bio collections through small stubs,
 * while the real objects stay inside this bean. When a bio or collection leaves the bean, it is
 * appended to _bios or _bcs, and the caller gets a stub holding its list index and this bean's
 * _id. The bio_* and bc_* methods take that index back, look up the held object, delegate to it
 * and stub any bio or collection it returns. Stubs passed in as arguments are swapped back for
 * their objects after their _id is checked, and uow_* methods forward to _uow.
 */
package com.quaretec.shr.data.beans;

import com.quaretec.shr.data.beans.ejb.BioCollectionEpistub;
import com.quaretec.shr.data.beans.ejb.BioEpistub;
import com.quaretec.shr.data.beans.ejb.UnitOfWorkEpistub;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioRefSupplier;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.IfcCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.bio.util.BioAttributesInCollection;
import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.error.BioClassCastException;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.sf.EpnyEJBServiceContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.ejb.EJBObject;
import javax.ejb.Handle;

/**
 * Extended Bio Service
 * 
 * Hands out stubs for bios and bio collections and keeps the real
 * implementations, indexed by stub id
 */
public class BioServiceExtendedBean extends BioServiceBean
        implements BioServiceExtended
{

	
	/**
	 * Real bios handed out so far. The position of each entry is the id stored in its stub, so
	 * entries must only ever be appended; removing or reordering them would make existing stubs
	 * resolve to the wrong bio. The list is created by internalInit and set to null by cleanup.
	 */
	protected ArrayList      _bios;
	/**
	 * Works like _bios but for bio collections: each list index is the id carried by a
	 * BioCollectionEpistub. The two lists are numbered independently, so a bio with id 0 and a
	 * collection with id 0 can exist at the same time without clashing.
	 */
	protected ArrayList      _bcs;
	/**
	 * Random tag chosen once per bean instance and written into every stub the bean creates.
	 * convertFromStub compares a stub's tag with this value, so a stub issued by a different bean
	 * is refused instead of being looked up at an index that belongs to some other object.
	 */
	protected int _id = (new Random()).nextInt();

    /**
     * Runs the superclass cleanup first, then drops both lookup lists. After this, ids from stubs
     * handed out earlier can no longer be resolved by any bio_* or bc_* call.
     */
    public void cleanup()
	{
		super.cleanup();
		
		_bios = null;
		_bcs = null;
	}
	
	public void init(String applicationName)
	{
		super.init(applicationName);
	}

	public void init(String applicationName, int transactionIsolationLevel)
	{
		super.init(applicationName, transactionIsolationLevel);
	}

	public void init(UnitOfWorkState state)
	{
		super.init(state);
	}

	public void init(UnitOfWorkState state, int transactionIsolationLevel)
	{
		super.init(state, transactionIsolationLevel);
	}

	/**
	 * Creates fresh, empty lookup lists, so numbering starts again at 0. Any ids from stubs issued
	 * before this point would then refer to whatever new object takes that index.
	 */
	protected void internalInit()
	{
		_bios = new ArrayList();
		_bcs = new ArrayList();
	}

	/**
	 * Gets the handle of this bean's EJB object and wraps a RemoteException from
	 * EJBObject.getHandle in an EpiDataError, so callers only deal with the data layer's error
	 * type.
	 */
	private Handle getHandle() throws EpiDataError
	{
		try
		{
		    return getEJBObject().getHandle();
		}
		catch(RemoteException rex)
		{
			throw new EpiDataError(rex);
		}
	}

	/**
	 * Reaches the container's EJB object through the service context. _ctx must be an
	 * EpnyEJBServiceContext, or the cast throws ClassCastException. Every stub built below is
	 * given this object together with its id and _id.
	 */
	private EJBObject getEJBObject() throws EpiDataError
	{
		return ((EpnyEJBServiceContext)_ctx).getEJBContext().getEJBObject();
	}

	/**
	 * Builds a new unit-of-work stub on every call, tagged with _id. Unlike bio stubs it needs no
	 * list index, because the bean wraps exactly one _uow.
	 */
	public UnitOfWork getUnitOfWork()
	{
		return new UnitOfWorkEpistub(getEJBObject(), _id);
	}

	public void cleanupSvc()
	{
		super.cleanupSvc();
		
	}
	
	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_createBio(java.lang.String)
	 */
	public Bio uow_createBio(String bioTypeName) throws EpiDataException {
	    // Creates the bio in the wrapped unit of work, then registers it in _bios and returns its
	    // stub. The cast succeeds when _uow returns a BioImpl, which becomes a stub, or null,
	    // which stays null, because convertToStub hands any other object back unchanged.
	    return (BioEpistub) convertToStub(_uow.createBio(bioTypeName));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_createBio(com.quaretec.shr.data.bio.HelperBio)
	 */
	public Bio uow_createBio(HelperBio tempBio) throws EpiDataException {
	    // Same path as the string overload, except that the type and the starting values come from
	    // the helper bio.
	    return (BioEpistub) convertToStub(_uow.createBio(tempBio));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_createBios(com.quaretec.shr.data.bio.HelperBio[])
	 */
	public Bio[] uow_createBios(HelperBio[] tempBios) throws EpiDataException {
            // Converts the returned array in place, one element at a time, so each BioImpl gets
            // its own consecutive id. For example, creating three bios while _bios already holds 5
            // entries yields stubs with ids 5, 6 and 7.
            return (Bio[]) convertToStubArray(_uow.createBios(tempBios));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_createHelperBio(java.lang.String)
	 */
	public HelperBio uow_createHelperBio(String bioTypeName)
			throws EpiDataException {
	    // Helper bios are returned as they are, with no stub and no entry in _bios, because
	    // convertToStub is not applied to them.
	    return _uow.createHelperBio(bioTypeName);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_createHelperBioWithDefaults(java.lang.String)
	 */
	public HelperBio uow_createHelperBioWithDefaults(String bioTypeName)
			throws EpiDataException {
	    // Returned without wrapping, in the same way as uow_createHelperBio.
	    return _uow.createHelperBioWithDefaults(bioTypeName);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_findByQuery(com.quaretec.shr.data.bio.Query)
	 */
	public BioCollection uow_findByQuery(Query query) throws EpiDataException {
	    // The query result is registered in _bcs as a single collection. Its members get their own
	    // entries only when they are later read out through bc_elementAt, bc_filterFirst or the
	    // attribute methods.
	    return (BioCollectionEpistub) convertToStub(_uow.findByQuery(query));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_save()
	 */
	public void uow_save() throws UnitOfWorkException {
	    // Saves through the wrapped unit of work. Held bios and collections stay in the lists, so
	    // stubs handed out earlier still resolve after the save.
	    _uow.save();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_fetchBio(com.quaretec.shr.data.bio.BioRef)
	 */
	public Bio uow_fetchBio(BioRef bioRef) throws BioNotFoundException {
            // If the bio is missing, fetchBio throws BioNotFoundException before anything is
            // registered. Each successful fetch appends a new entry even when the same bio was
            // fetched before, so one bio can end up behind several stubs with different ids.
            return (BioEpistub) convertToStub(_uow.fetchBio(bioRef));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_fetchBio(com.quaretec.shr.data.bio.BioRef, boolean)
	 */
	public Bio uow_fetchBio(BioRef bioRef, boolean skipPermissionsCheck)
			throws BioNotFoundException {
	    // The flag is passed straight to _uow, and the result is stubbed the same way as in the
	    // one-argument fetch.
	    return (BioEpistub) convertToStub(_uow.fetchBio(bioRef, skipPermissionsCheck));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_fetchBio(com.quaretec.shr.data.bio.BioRef, boolean, boolean)
	 */
	public Bio uow_fetchBio(BioRef bioRef, boolean skipPermissionsCheck,
			boolean forceFetch) throws BioNotFoundException {
	    // Both flags are passed to _uow unchanged, and only the returned bio is registered and
	    // stubbed.
	    return (BioEpistub) convertToStub(_uow.fetchBio(bioRef,skipPermissionsCheck,forceFetch));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_fetchBioCollection(com.quaretec.shr.data.bio.BioCollectionRef)
	 */
	public BioCollection uow_fetchBioCollection(BioCollectionRef bcRef)
			throws EpiDataException {
		// The collection fetched by reference is appended to _bcs and returned as a collection
		// stub.
		return (BioCollectionEpistub) convertToStub(_uow.fetchBioCollection(bcRef));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_close()
	 */
	public void uow_close() {
	    // Closes _uow but leaves _bios and _bcs untouched; only cleanup clears them.
	    _uow.close();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_getApplicationName()
	 */
	public String uow_getApplicationName() {
	    return _uow.getApplicationName();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_getCurrentTimeFromMetadata()
	 */
	public Calendar uow_getCurrentTimeFromMetadata() {
	    return _uow.getCurrentTimeFromMetadata();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_getState()
	 */
	public UnitOfWorkState uow_getState() throws EpiDataException {
	    // The state object is returned as _uow produces it; no stub conversion applies here.
	    return _uow.getState();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_getState(boolean, boolean)
	 */
	public UnitOfWorkState uow_getState(boolean keepUncommittedBios,
			boolean discardSessionCache) throws EpiDataException {
	    // Both flags go to _uow unchanged, and the state is returned without conversion.
	    return _uow.getState(keepUncommittedBios, discardSessionCache);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_fetchBioCollection(java.lang.String, com.quaretec.shr.data.bio.BioRef[])
	 */
	public BioCollection uow_fetchBioCollection(String bioTypeName,
			BioRef[] bioRefs) throws EpiDataException {
            // The references are resolved by _uow into one collection, and that collection alone
            // is registered as a stub.
            return (BioCollectionEpistub) convertToStub(_uow.fetchBioCollection(bioTypeName, bioRefs));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_fetchBioCollection(com.quaretec.shr.data.bio.BioRefSupplier)
	 */
	public BioCollection uow_fetchBioCollection(BioRefSupplier supplier)
			throws EpiDataException {
            // The supplier is handed to _uow as it is, and only the resulting collection is
            // stubbed.
            return (BioCollectionEpistub) convertToStub(_uow.fetchBioCollection(supplier));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_getBioMetadata(java.lang.String)
	 */
	public BioMetadata uow_getBioMetadata(String bioTypeName)
			throws EpiDataException {
	    // Metadata is returned directly, without going through the lookup lists.
	    return _uow.getBioMetadata(bioTypeName);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_getBioTypeNames()
	 */
	public String[] uow_getBioTypeNames() {
	    return _uow.getBioTypeNames();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_getBioAttributeMetadata(java.lang.String)
	 */
	public BioAttributeMetadata[] uow_getBioAttributeMetadata(String bioTypeName)
			throws EpiDataException {
	    return _uow.getBioAttributeMetadata(bioTypeName);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_getBioAttributeMetadata(java.lang.String, java.lang.String)
	 */
	public BioAttributeMetadata uow_getBioAttributeMetadata(String bioTypeName,
			String attributePath) throws EpiDataException {
	    return _uow.getBioAttributeMetadata(bioTypeName, attributePath);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_havePermissions(java.lang.String, int)
	 */
	public boolean uow_havePermissions(String bioTypeName, int permType)
			throws EpiDataException {
	    return _uow.havePermissions(bioTypeName, permType);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_havePermissions(java.lang.String, java.lang.String, int)
	 */
	public boolean uow_havePermissions(String bioTypeName,
			String attributeName, int permType) throws EpiDataException {
	    return _uow.havePermissions(bioTypeName, attributeName, permType);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_preserveNewBio(com.quaretec.shr.data.bio.Bio)
	 */
	public BioRef uow_preserveNewBio(Bio bio) throws EpiDataException {
            // Turns the caller's stub back into the held BioImpl before handing it to _uow. A stub
            // carrying another bean's _id raises EpiDataError instead, and a Bio that is not a
            // stub is passed through unchanged.
            return _uow.preserveNewBio((Bio)convertFromStub(bio));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_queryDistinct(java.lang.String[], com.quaretec.shr.data.bio.Query)
	 */
	public Object[] uow_queryDistinct(String[] attributes, Query bioQuery)
			throws EpiDataException {
	    // Distinct values are returned as _uow produces them, with no stub conversion, unlike the
	    // bio_get methods.
	    return _uow.queryDistinct(attributes, bioQuery);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#uow_queryDistinct(java.lang.String[], com.quaretec.shr.data.bio.Query, int)
	 */
	public Object[] uow_queryDistinct(String[] attributes, Query bioQuery,
			int maxSize) throws EpiDataException {
	    // maxSize is passed through to _uow, and the raw values are returned.
	    return _uow.queryDistinct(attributes, bioQuery, maxSize);
	}

	/**
	 * Looks up an index in _bios. An id outside 0 to size-1 makes ArrayList.get throw
	 * IndexOutOfBoundsException. The cast to BioImpl holds because convertToStub adds only BioImpl
	 * instances to this list.
	 */
	private final BioImpl getBioImpl(int bioId) {
	    return (BioImpl) _bios.get(bioId);
	}

	/**
	 * Looks up an index in _bcs. Entries here are the BioCollection objects that convertToStub
	 * registered, never collection stubs.
	 */
	private final BioCollection getBCImpl(int bcId) {
	    return (BioCollection) _bcs.get(bcId);
	}

	/**
	 * Abstract out the bio implementation from the stub if the object
	 * is a bio/bio collection
	 * @param value object to convert
	 * @return stub version or untouched object
	 */
	private Object convertToStub(Object value) {
	    // Bios are tested first. A collection that is already a BioCollectionEpistub is left
	    // alone, so a stub is never registered as if it were a real collection. Anything else,
	    // including null and arrays, comes back unchanged.
	    if (value instanceof BioImpl) {
		int id;
		// Reading the size and appending happen under the list's lock, so two concurrent calls
		// cannot get the same id. For example, with 4 entries the caller gets id 4 and the list
		// grows to 5.
		synchronized(_bios) {
		    id = _bios.size();
		    _bios.add(value);
		}
		// The stub carries the new index and this bean's _id, which convertFromStub checks when
		// the stub comes back.
		return new BioEpistub(getEJBObject(), id, _id);
	    } else
		if (value instanceof BioCollection &&
			!(value instanceof BioCollectionEpistub)) {
		int id;
		// The collection list is guarded the same way as _bios, so each new collection gets a
		// unique index.
		synchronized(_bcs) {
		    id = _bcs.size();
		    _bcs.add(value);
		}
		// Returned with the same index and tag as a bio stub, which bc_* methods later resolve
		// through getBCImpl.
		return new BioCollectionEpistub(getEJBObject(), id, _id);
	    } else {
		return value;
	    }
	}

	/**
	 * Get the implementation from the data access layer if the
	 * object is a bio/bio collection
	 * @param value stub object to convert
	 * @return real version or original object
	 */
	private Object convertFromStub(Object value) {
	    // Each stub branch checks the tag before the index is used, because an index alone cannot
	    // tell which bean's list it belongs to.
	    if (value instanceof BioEpistub) {
		BioEpistub bioStub = (BioEpistub) value;
		// For example, a bio stub created by a bean whose _id is 17 and passed to a bean whose _id
		// is 42 raises EpiDataError with code EXP_DATA_WRONG_UOW_BIO, and no lookup takes place.
		if (bioStub.getStubID() != _id) {
		    throw new EpiDataError("EXP_DATA_WRONG_UOW_BIO",
			    "Attempted to use a bio in the wrong unit of work.",
			    null);
		}
		return getBioImpl(bioStub.getId());
	    } else if (value instanceof BioCollectionEpistub) {
		BioCollectionEpistub bcStub = (BioCollectionEpistub) value;
		// Same tag check as for bios, reported with the collection-specific error code.
		if (bcStub.getStubID() != _id) {
		    throw new EpiDataError("EXP_DATA_WRONG_UOW_BIO_COLLECTION",
			    "Attempted to use a bio collection in the wrong unit of work.",
			    null);
		}
		return getBCImpl(((BioCollectionEpistub) value).getId());
	    } else if (value instanceof Object[][]) {
		// A two-dimensional array is converted row by row, in place; passing it as Object[] is
		// valid because an Object[][] is an Object[]. A plain one-dimensional Object[] does not
		// match this test and falls through unchanged.
		return convertFromStubArray2((Object[])value);
	    } else {
		// Anything else, null included, is passed back as it is.
		return value;
	    }
	}

	/**
	 * Abstract out the bio implementation from the stub if the object
	 * is a bio/bio collection
	 * @param values objects to convert
	 * @return the same array holding stub versions or untouched objects
	 */
	private Object[] convertToStubArray(Object[] values) {
	    // Overwrites each slot of the given array instead of copying it, so the caller's array
	    // itself ends up holding stubs, and the same array is returned.
	    for (int i = 0; i < values.length; i++) {
		values[i] = convertToStub(values[i]);
	    }
	    return values;
	}

	/**
	 * Abstract out the bio implementation from the stub if the object
	 * is a bio/bio collection (for a 2-dim array)
	 * @param values arrays of objects to convert
	 * @return the same array holding stub versions or untouched objects
	 */
	private Object[] convertToStubArray2(Object[] values) {
	    // Each element must itself be an Object[]. Rows are converted in order, left to right, so
	    // ids are handed out row by row. For example, two rows with two bios each, starting from
	    // an empty list, get ids 0 and 1 in the first row and 2 and 3 in the second.
	    for (int i = 0; i < values.length; i++) {
		values[i] = convertToStubArray((Object[])values[i]);
	    }
	    return values;
	}

	/**
	 * Get the implementation from the data access layer if the
	 * object is a bio/bio collection
	 * @param values stub objects to convert
	 * @return the same array holding real versions or original objects
	 */
	private Object[] convertFromStubArray(Object[] values) {
	    // Reverses convertToStubArray in place. Each element goes through convertFromStub, so
	    // nested Object[][] elements are unwrapped too. A foreign stub stops the loop with
	    // EpiDataError, and slots before it have already been replaced by then.
	    for (int i = 0; i < values.length; i++) {
		values[i] = convertFromStub(values[i]);
	    }
	    return values;
	}

	/**
	 * Get the implementation from the data access layer if the
	 * object is a bio/bio collection (for a 2-dim array)
	 * @param values arrays of stub objects to convert
	 * @return the same array holding real versions or original objects
	 */
	private Object[] convertFromStubArray2(Object[] values) {
	    for (int i = 0; i < values.length; i++) {
		// Each element must be an Object[]; every row is unwrapped in place through
		// convertFromStubArray.
		values[i] = convertFromStubArray((Object[])values[i]);
	    }
	    return values;
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getUnitOfWork(int)
	 */
	public UnitOfWork bio_getUnitOfWork(int bioId) {
            // Returns the same kind of stub that getUnitOfWork builds, because every bio held here
            // belongs to this bean's single unit of work.
            return getUnitOfWork();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getTypeName(int)
	 */
	public String bio_getTypeName(int bioId) {
	    // Like the other bio_* methods, this resolves bioId through getBioImpl and delegates to
	    // the held BioImpl.
	    return getBioImpl(bioId).getTypeName();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getActualTypeName(int)
	 */
	public String bio_getActualTypeName(int bioId) throws EpiDataException {
	    return getBioImpl(bioId).getActualTypeName();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getBioRef(int)
	 */
	public BioRef bio_getBioRef(int bioId)
			throws EpiDataRefOnUnsavedBioException {
	    return getBioImpl(bioId).getBioRef();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getType(int, java.lang.String)
	 */
	public int bio_getType(int bioId, String attrPath) throws EpiDataException {
	    return getBioImpl(bioId).getType(attrPath);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_get(int, java.lang.String)
	 */
	public Object bio_get(int bioId, String attrPath) throws EpiDataException {
            // A single value from get is stubbed if it is a bio or collection, so a reference
            // attribute reaches the caller as a stub with a new id. Plain values pass through
            // unchanged.
            return convertToStub(getBioImpl(bioId).get(attrPath));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_get(int, java.lang.String, boolean)
	 */
	public Object bio_get(int bioId, String attrPath, boolean oldValue)
			throws EpiDataException {
            return convertToStub(getBioImpl(bioId).get(attrPath, oldValue));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_get(int, java.lang.String[])
	 */
	public Object[] bio_get(int bioId, String[] attrPaths)
			throws EpiDataException {
	    // The array of values is stubbed element by element, so every bio or collection among the
	    // attributes is registered.
	    return convertToStubArray(getBioImpl(bioId).get(attrPaths));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_get(int, java.lang.String[], boolean)
	 */
	public Object[] bio_get(int bioId, String[] attrPaths, boolean oldValue)
			throws EpiDataException {
	    // Same conversion as the overload without oldValue; the flag only selects which value
	    // BioImpl returns.
	    return convertToStubArray(getBioImpl(bioId).get(attrPaths,oldValue));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getString(int, java.lang.String)
	 */
	public String bio_getString(int bioId, String attrPath)
			throws EpiDataException {
	    return getBioImpl(bioId).getString(attrPath);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getBio(int, java.lang.String)
	 */
	public Bio bio_getBio(int bioId, String attrPath) throws EpiDataException {
            // The referenced bio is registered and stubbed, and a null reference comes back as
            // null.
            return (BioEpistub) convertToStub(getBioImpl(bioId).getBio(attrPath));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getBioCollection(int, java.lang.String)
	 */
	public BioCollection bio_getBioCollection(int bioId, String attrPath)
			throws EpiDataException {
            // The collection held in the attribute is registered in _bcs and returned as a stub.
            return (BioCollectionEpistub) convertToStub(getBioImpl(bioId).getBioCollection(attrPath));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getCollectionAttributes(int, java.lang.String, java.lang.String[])
	 */
	public Object[] bio_getCollectionAttributes(int bioId,
			String attrPathToCollection, String[] attrPaths)
			throws EpiDataException {
	    // Every element of the result must be an Object[]; each bio or collection inside those
	    // rows is registered and stubbed.
	    return convertToStubArray2(getBioImpl(bioId).getCollectionAttributes(attrPathToCollection, 
		    attrPaths));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_set(int, java.lang.String, java.lang.Object, boolean)
	 */
	public void bio_set(int bioId, String attrPath, Object value,
			boolean isOldValue) throws EpiDataException {
	    // The new value is unwrapped first, so assigning a bio stub stores the held BioImpl. A
	    // stub from another bean is rejected with EpiDataError before set runs.
	    getBioImpl(bioId).set(attrPath, convertFromStub(value), isOldValue);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_set(int, java.lang.String, java.lang.Object)
	 */
	public void bio_set(int bioId, String attrPath, Object value)
			throws EpiDataException {
	    getBioImpl(bioId).set(attrPath, convertFromStub(value));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_set(int, java.lang.String[], java.lang.Object[], boolean)
	 */
	public void bio_set(int bioId, String[] attrPaths, Object[] values,
			boolean isOldValue) throws EpiDataException {
	    // The values array is unwrapped in place before it reaches BioImpl.set.
	    getBioImpl(bioId).set(attrPaths, convertFromStubArray(values), isOldValue);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_set(int, java.lang.String[], java.lang.Object[])
	 */
	public void bio_set(int bioId, String[] attrPaths, Object[] values)
			throws EpiDataException {
	    getBioImpl(bioId).set(attrPaths, convertFromStubArray(values));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_addToBioCollection(int, java.lang.String, com.quaretec.shr.data.bio.Bio)
	 */
	public void bio_addToBioCollection(int bioId, String attrPath, Bio bio)
			throws EpiDataException {
	    // The bio argument is unwrapped back into the held BioImpl, and the cast matches the
	    // implementation's Bio parameter.
	    getBioImpl(bioId).addToBioCollection(attrPath, (Bio)convertFromStub(bio));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_removeFromBioCollection(int, java.lang.String, com.quaretec.shr.data.bio.Bio)
	 */
	public void bio_removeFromBioCollection(int bioId, String attrPath, Bio bio)
			throws EpiDataException {
	    getBioImpl(bioId).removeFromBioCollection(attrPath, (Bio)convertFromStub(bio));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_addToBioCollection(int, java.lang.String, com.quaretec.shr.data.bio.Bio, java.lang.Object)
	 */
	public void bio_addToBioCollection(int bioId, String attrPath, Bio bio,
			Object role) throws EpiDataException {
	    // Same unwrapping as the overload without a role; the role object is passed through
	    // unchanged.
	    getBioImpl(bioId).addToBioCollection(attrPath, (Bio)convertFromStub(bio), role);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_removeFromBioCollection(int, java.lang.String, com.quaretec.shr.data.bio.Bio, java.lang.Object)
	 */
	public void bio_removeFromBioCollection(int bioId, String attrPath,
			Bio bio, Object role) throws EpiDataException {
	    getBioImpl(bioId).removeFromBioCollection(attrPath, (Bio)convertFromStub(bio), role);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getRelationship(int, java.lang.String, com.quaretec.shr.data.bio.Bio, java.lang.Object)
	 */
	public Bio bio_getRelationship(int bioId, String attrPath, Bio bio,
			Object role) throws EpiDataException {
            // Conversion runs in both directions: the bio argument is unwrapped, and the related
            // bio in the result is registered and stubbed.
            return (BioEpistub) convertToStub(getBioImpl(bioId).getRelationship(attrPath, (Bio)convertFromStub(bio), role));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getRelationships(int, java.lang.String, com.quaretec.shr.data.bio.Bio)
	 */
	public BioCollection bio_getRelationships(int bioId, String attrPath,
			Bio bio) throws EpiDataException {
            // The argument is unwrapped, and the returned collection gets a new entry in _bcs.
            return (BioCollectionEpistub) convertToStub(getBioImpl(bioId).getRelationships(attrPath, (Bio)convertFromStub(bio)));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getLabel(int, java.lang.String)
	 */
	public Object bio_getLabel(int bioId, String attrPath)
			throws EpiDataException {
	    // Labels are returned as they are, with no stub conversion.
	    return getBioImpl(bioId).getLabel(attrPath);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getLabel(int, java.lang.String, boolean)
	 */
	public Object bio_getLabel(int bioId, String attrPath, boolean oldValue)
			throws EpiDataException {
	    return getBioImpl(bioId).getLabel(attrPath, oldValue);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getLabel(int, java.lang.String, boolean, int)
	 */
	public Object bio_getLabel(int bioId, String attrPath, boolean oldValue,
			int labelType) throws EpiDataException {
	    return getBioImpl(bioId).getLabel(attrPath, oldValue, labelType);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_setLabel(int, java.lang.String, java.lang.Object, boolean)
	 */
	public void bio_setLabel(int bioId, String attrPath, Object value,
			boolean isOldValue) throws EpiDataException {
	    // The label value is passed on without unwrapping, unlike bio_set.
	    getBioImpl(bioId).setLabel(attrPath, value, isOldValue);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_setLabel(int, java.lang.String, java.lang.Object)
	 */
	public void bio_setLabel(int bioId, String attrPath, Object value)
			throws EpiDataException {
	    getBioImpl(bioId).setLabel(attrPath, value);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_setLabel(int, java.lang.String, java.lang.Object, boolean, int)
	 */
	public void bio_setLabel(int bioId, String attrPath, Object value,
			boolean isOldValue, int labelType) throws EpiDataException {
	    getBioImpl(bioId).setLabel(attrPath, value, isOldValue, labelType);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_delete(int, int)
	 */
	public void bio_delete(int bioId, int logicalDeleteFlag)
			throws EpiDataException {
	    // Deletion acts on the held BioImpl, and its entry stays in _bios, so the id still
	    // resolves afterwards, for example for bio_isDeleted.
	    getBioImpl(bioId).delete(logicalDeleteFlag);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_delete(int)
	 */
	public void bio_delete(int bioId) throws EpiDataException {
	    getBioImpl(bioId).delete();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_isDeleted(int, int)
	 */
	public boolean bio_isDeleted(int bioId, int logicalDeleteFlag) {
	    return getBioImpl(bioId).isDeleted(logicalDeleteFlag);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_isDeleted(int)
	 */
	public boolean bio_isDeleted(int bioId) {
	    return getBioImpl(bioId).isDeleted();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_cast(int, java.lang.String)
	 */
	public Bio bio_cast(int bioId, String bioTypeName)
			throws BioClassCastException, EpiDataException {
            // The cast result is registered as a new entry, so it gets its own id, separate from
            // bioId.
            return (BioEpistub) convertToStub(getBioImpl(bioId).cast(bioTypeName));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_hasBeenUpdated(int, java.lang.String)
	 */
	public boolean bio_hasBeenUpdated(int bioId, String attrName)
			throws EpiDataInvalidAttrException {
	    return getBioImpl(bioId).hasBeenUpdated(attrName);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getUpdatedAttributes(int)
	 */
	public List bio_getUpdatedAttributes(int bioId) {
	    // The list of updated attributes is returned directly, without conversion.
	    return getBioImpl(bioId).getUpdatedAttributes();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getQuery(int)
	 */
	public Query bio_getQuery(int bioId) throws EpiDataException {
	    return getBioImpl(bioId).getQuery();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getBioMetadata(int)
	 */
	public BioMetadata bio_getBioMetadata(int bioId) throws EpiDataException {
	    return getBioImpl(bioId).getBioMetadata();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getBioAttributeMetadata(int, java.lang.String)
	 */
	public BioAttributeMetadata bio_getBioAttributeMetadata(int bioId,
			String attrPath) throws EpiDataException {
	    return getBioImpl(bioId).getBioAttributeMetadata(attrPath);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_getBioAttributeMetadata(int)
	 */
	public BioAttributeMetadata[] bio_getBioAttributeMetadata(int bioId)
			throws EpiDataException {
	    return getBioImpl(bioId).getBioAttributeMetadata();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_havePermissions(int, int)
	 */
	public boolean bio_havePermissions(int bioId, int permType)
			throws EpiDataException {
	    // Permission checks delegate to the held bio and return its answer unchanged.
	    return getBioImpl(bioId).havePermissions(permType);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_havePermissions(int, java.lang.String, int)
	 */
	public boolean bio_havePermissions(int bioId, String attributeName,
			int permType) throws EpiDataException {
	    return getBioImpl(bioId).havePermissions(attributeName, permType);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bio_haveDynamicPermissions(int, int, java.lang.String)
	 */
	public boolean bio_haveDynamicPermissions(int bioId, int permType,
			String userID) throws EpiDataException {
	    return getBioImpl(bioId).haveDynamicPermissions(permType, userID);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_getBioTypeName(int)
	 */
	public String bc_getBioTypeName(int bcId) {
	    // Like the other bc_* methods, this resolves bcId through getBCImpl and delegates to the
	    // held collection.
	    return getBCImpl(bcId).getBioTypeName();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_size(int)
	 */
	public int bc_size(int bcId) throws EpiDataException {
	    return getBCImpl(bcId).size();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_size(int, boolean)
	 */
	public int bc_size(int bcId, boolean finalSize) throws EpiDataException {
	    return getBCImpl(bcId).size(finalSize);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_elementAt(int, int)
	 */
	public Bio bc_elementAt(int bcId, int index) throws EpiDataException {
            // Each call registers the element again, so reading index 0 twice gives two stubs with
            // different ids for the same bio.
            return (BioEpistub) convertToStub(getBCImpl(bcId).elementAt(index));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_filter(int, com.quaretec.shr.data.bio.Query)
	 */
	public BioCollection bc_filter(int bcId, Query query)
			throws EpiDataException {
            // The filtered result is a new collection with its own entry in _bcs, separate from
            // bcId.
            return (BioCollectionEpistub) convertToStub(getBCImpl(bcId).filter(query));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_filterFirst(int, com.quaretec.shr.data.bio.Query)
	 */
	public Bio bc_filterFirst(int bcId, Query query) throws EpiDataException {
            // The first match is registered and stubbed, and a null result stays null.
            return (BioEpistub) convertToStub(getBCImpl(bcId).filterFirst(query));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_getAttributes(int, java.lang.String[])
	 */
	public Object[] bc_getAttributes(int bcId, String[] attrPaths)
			throws EpiDataException {
	    // The attribute block is treated as rows, and any bio or collection in them is stubbed in
	    // place.
	    return convertToStubArray2(getBCImpl(bcId).getAttributes(attrPaths));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_getAttributes(int, java.lang.String[], int, int)
	 */
	public Object[] bc_getAttributes(int bcId, String[] attrPaths,
			int startIndex, int numBios) throws EpiDataException {
	    // startIndex and numBios are passed through unchanged; only the returned rows are
	    // converted.
	    return convertToStubArray2(getBCImpl(bcId).getAttributes(attrPaths, startIndex, numBios));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_getAttributes(int, java.lang.String[], com.quaretec.shr.data.bio.util.BioAttributesInCollection[])
	 */
	public Object[] bc_getAttributes(int bcId, String[] attrPaths,
			BioAttributesInCollection[] collectionAttrs)
			throws EpiDataException {
            // Only the rows returned by the collection are converted; the nested
            // collection-attribute specs go to the collection unchanged.
            return convertToStubArray2(getBCImpl(bcId).getAttributes(attrPaths, collectionAttrs));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_getAttributes(int, java.lang.String[], com.quaretec.shr.data.bio.util.BioAttributesInCollection[], int, int)
	 */
	public Object[] bc_getAttributes(int bcId, String[] attrPaths,
			BioAttributesInCollection[] collectionAttrs, int startIndex,
			int numBios) throws EpiDataException {
	    // Same conversion as the other getAttributes overloads, with the range arguments passed
	    // through.
	    return convertToStubArray2(getBCImpl(bcId).getAttributes(attrPaths, 
		    collectionAttrs, startIndex, numBios));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_getSizeAndAttributes(int, java.lang.String[], int, int, int)
	 */
	public BioCollectionSizeAndAttributes bc_getSizeAndAttributes(int bcId,
			String[] attrPaths, int startIndex, int numBios, int blockSize)
			throws EpiDataException {
            // The size and the attribute rows come back together from a single call on the held
            // collection.
            BioCollectionSizeAndAttributes bcs = getBCImpl(bcId).getSizeAndAttributes(attrPaths,
	                startIndex, numBios, blockSize);
            // Builds a new result instead of changing the returned one. The size is kept as
            // reported, and only the attribute rows are replaced, converted in place.
            return new BioCollectionSizeAndAttributes(bcs.getSize(),
                    convertToStubArray2(bcs.getAttributes()));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_setAll(int, java.lang.String, java.lang.Object)
	 */
	public void bc_setAll(int bcId, String attrPath, Object value)
			throws EpiDataException {
	    // The value is unwrapped before setAll applies it across the collection.
	    getBCImpl(bcId).setAll(attrPath, convertFromStub(value));
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_setAll(int, java.lang.String, java.lang.Object, int, int)
	 */
	public void bc_setAll(int bcId, String attrPath, Object value,
			int startIndex, int numBios) throws EpiDataException {
	    // Same unwrapping as the full setAll; startIndex and numBios limit which members are
	    // changed.
	    getBCImpl(bcId).setAll(attrPath, convertFromStub(value), startIndex, numBios);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_getQuery(int)
	 */
	public Query bc_getQuery(int bcId) throws EpiDataException {
	    return getBCImpl(bcId).getQuery();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_getBioCollectionRef(int)
	 */
	public BioCollectionRef bc_getBioCollectionRef(int bcId)
			throws EpiDataException {
	    return getBCImpl(bcId).getBioCollectionRef();
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_sum(int, java.lang.String)
	 */
	public Object bc_sum(int bcId, String attrPath) throws EpiDataException {
	    // Aggregate results are returned as they are, with no stub conversion.
	    return getBCImpl(bcId).sum(attrPath);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_avg(int, java.lang.String)
	 */
	public Object bc_avg(int bcId, String attrPath) throws EpiDataException {
	    return getBCImpl(bcId).avg(attrPath);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_min(int, java.lang.String)
	 */
	public Object bc_min(int bcId, String attrPath) throws EpiDataException {
	    return getBCImpl(bcId).min(attrPath);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_max(int, java.lang.String)
	 */
	public Object bc_max(int bcId, String attrPath) throws EpiDataException {
	    return getBCImpl(bcId).max(attrPath);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_median(int, java.lang.String)
	 */
	public Object bc_median(int bcId, String attrPath)
			throws EpiDataException {
	    return getBCImpl(bcId).median(attrPath);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_getRole(int, int)
	 */
	public Object bc_getRole(int bcId, int i) throws EpiDataException {
	    // The role at position i is returned without conversion.
	    return getBCImpl(bcId).getRole(i);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.beans.BioServiceExtended#bc_getInterfaceQueryErrors(int)
	 */
	public Map bc_getInterfaceQueryErrors(int bcId) throws EpiDataException {
            BioCollection bc = getBCImpl(bcId);
	    // Only collections that implement IfcCollection report interface query errors. For any
	    // other held collection the method returns null, not an empty map.
	    return bc instanceof IfcCollection ? ((IfcCollection)bc).getInterfaceQueryErrors() : null;
	}
	
	public BioEpistub getBioStub(Object bio) {
            // Public route into convertToStub for callers that hold an implementation object. A
            // BioImpl is registered and stubbed, and null gives null. A non-stub collection would
            // be registered in _bcs and then fail the cast with ClassCastException.
            return (BioEpistub)convertToStub(bio);
	}
	
     public void uow_checkLockIntegrityFailure() throws EpiDataException {
        // Forwards the lock integrity check to _uow; nothing is registered or stubbed.
        _uow.checkLockIntegrityFailure();
    }


}
