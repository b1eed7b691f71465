package com.quaretec.shr.data.beans;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.error.BioClassCastException;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.sf.util.EpnyRemoteInterface;

import java.rmi.RemoteException;

/**
 * Remote form of the bio service. uow_ methods act on the service's unit of work. bio_ methods act
 * on one bio and bc_ methods on one bio collection, each picked by an int handle. Every method
 * declares RemoteException, so callers must handle call failures as well as data errors.
 */
public interface BioServiceClient extends EpnyRemoteInterface {

	/**
	 *
	 * Get the unit of work used by the Bio service.
	 * <p>
	 * @return the unit of work.
	 */
	public UnitOfWork getUnitOfWork() throws RemoteException;

	/**
	 *
	 * Create a new persistent bio from the supplied help bio.
	 * <p>
	 * @param bio the Bio to be made persistent
	 * @return the newly created persistent Bio
	 */
	public Bio uow_createBio(HelperBio bio) throws EpiDataException, RemoteException;

	/**
	 *
	 * Create a new persistent bio of specified type.
	 * <p>
	 * @param bioType the type name of the bio
	 * @return the newly created persistent Bio of destination type
	 */
	public Bio uow_createBio(String bioType) throws EpiDataException, RemoteException;

	/**
	 *
	 * Create a new HelperBio of the specified type.
	 * <p>
	 * @param bioType the type name of the HelperBio
	 * @return the newly created HelperBio of destination type
	 */
	public HelperBio uow_createHelperBio(String bioType) throws EpiDataException, RemoteException;

	/**
	 *
	 * Query for a bio collection from a query.  All persistent bios which are
	 * currently in memory that also match the query are included in the collection.
	 * Queries that include subqueries are not supported. Attempts to run such
	 * a query will result in EpiDataNotSupportedException.
	 *
	 * @return a collection of bios matching the query
	 */
	public BioCollection uow_findByQuery(Query query) throws EpiDataException, RemoteException;

	/*
	 * Save the changes made to objects managed by this unit of work
	 * This call must be made within an active transaction.
	 */
	public void uow_save() throws UnitOfWorkException, RemoteException;
	/**
	 *
	 * Fetch a Bio specified by the input object reference, possibly fetching
	 * any related objects (depending on caching rules specified in the metadata).
	 * If an object matching the reference is already in memory,
	 * it may be returned immediately rather than being fetched from the database, subject
	 * to isolation level considerations.
	 *
	 * @return the bio
	 */
	public Bio uow_fetchBio(BioRef ref) throws BioNotFoundException, RemoteException;

	/*
	 * Close the unit of work, causing a save and unloading this bio and all its
	 * loaded relationships.  Any updated Bios are saved into the database, and all these bios
	 * and their related bios are un-loaded.  Referencs to these Bios are invalid after close().
	 * Required for multiple unit of work scenarios.
	 */
	public void uow_close() throws RemoteException;

	/**
	 * Gets the applicationName
	 * @return the application name
	 */
	public String uow_getApplicationName() throws RemoteException;

	/**
	 * Gets the current state of this unit of work.
	 * @return the unit of work state
	 */
	public UnitOfWorkState uow_getState() throws EpiDataException, RemoteException;

	/**
	 * Gets the current state of this unit of work.
	 * @return the unit of work state
	 */
	public UnitOfWorkState uow_getState(boolean patchExisting) throws EpiDataException, RemoteException;

	/**
	 * @return the unit of work that was used to create this bio.
	 * @param handle The handle for the Bio
	 */
	public UnitOfWork bio_getUnitOfWork(int handle) throws RemoteException;

	/**
	 * Gets the type name of the bio.
	 * @param handle The handle for the Bio
	 * @return the type name
	 */
	public String bio_getTypeName(int handle) throws RemoteException;

	/**
	 * Return the actual type name of the Bio
	 * @return the actual type name of the bio
	 * @param handle The handle for the Bio
	 */
	public String bio_getActualTypeName(int handle) throws EpiDataException, RemoteException;

	/*
	 * Get a bio ref referring to this Bio.
	 *
	 */
	public BioRef bio_getBioRef(int handle) throws RemoteException;

	/*
	 * Get the BIO attribute type.
	 *
	 * is one of
	 *     com.quaretec.shr.data.metadata.EpiDataBioAttrMetadata.BIO_ATTRIBUTE_TYPE_SCALAR_ATTRIBUTE
	 *     com.quaretec.shr.data.metadata.EpiDataBioAttrMetadata.BIO_ATTRIBUTE_TYPE_REF_ATTRIBUTE
	 *     com.quaretec.shr.data.metadata.EpiDataBioAttrMetadata.BIO_ATTRIBUTE_TYPE_SINGLE_RELATION_ATTRIBUTE
	 *     com.quaretec.shr.data.metadata.EpiDataBioAttrMetadata.BIO_ATTRIBUTE_TYPE_MULTIPLE_RELATION_ATTRIBUTE
	 *
	 * @param the attribute name
	 * @return the type of the attribute
	 */
	public int bio_getType(int handle, String attrName) throws EpiDataException, RemoteException;

	/**
	 * Reads one attribute of the bio picked by handle as a String.
	 */
	public String bio_getString(int handle, String attributeName) throws EpiDataException, RemoteException;

	/**
	 * Returns the attribute value as a plain Object, so the caller casts it to the expected type.
	 * The overloads with a boolean or an array of names widen this.
	 */
	public Object bio_get(int handle, String attributeName) throws EpiDataException, RemoteException;

	/*
	 * get the value of an attribute of a persistent or HelperBio with the option of including
	 * details of the value.
	 */
	public Object bio_get(int handle, String attributeName, boolean basic) throws EpiDataException, RemoteException;

	/**
	 * Get the values of several attributes of the bio
	 * @param attributeNames the names of the attributes
	 * @return the values of the specified attributes
	 * @exception EpiDataClassCastException Thrown if bio reference is invalid
	 * @exception EpiDataException Thrown by subclasses
	 */
	public Object[] bio_get(int handle, String attributeNames[]) throws EpiDataException, RemoteException;

	/**
	 * Get a specific set of attributes. The default (false) option is the same as get(String[])
	 * @param attributeNames the attribute names
	 * @param supplyDefaults
	 * @exception EpiDataException Thrown by subclasses
	 */
	public Object[] bio_get(int handle, String attributeNames[], boolean supplyDefaults) throws EpiDataException, RemoteException;

	/**
	 * Get the related bio for a singular relation attribute.  This function should be used for
	 * relation attributes with multiplicity of 1 only.  An exception is thrown if a relation attribute
	 * with multiplicity other than 1 is accessed.
	 * @param attributeName the singular relation attribute name
	 * @return the related bio, may be null
	 * @exception EpiDataClassCastException Thrown if bio reference is invalid
	 * @exception EpiDataException Thrown by subclasses
	 */
	public Bio bio_getBio(int handle, String attributeName) throws EpiDataException, RemoteException;

	/*
	 * Get the BioCollection of related Bios for a multiple relation attribute
	 * If there are no related Bios, then size() of the collection will be zero.
	 */
	public BioCollection bio_getBioCollection(int handle, String attributeName) throws EpiDataException, RemoteException;

	/**
	 * Reads the attributes in attributeNames through the collection attribute
	 * collectionAttributeName of the bio and returns them in one Object array.
	 */
	public Object[] bio_getCollectionAttributes(int handle, String collectionAttributeName, String[] attributeNames) throws EpiDataException, RemoteException;

	/**
	 * Set a scalar attribute value of this bio.
	 * @param attributeName the attribute name
	 * @param value the attribute value
	 * @exception EpiDataException Thrown by subclasses
	 */
	public void bio_set(int handle, String attributeName, Object value) throws EpiDataException, RemoteException;

	/*
	 * Convenience method for setting array of values.
	 */
	public void bio_set(int handle, String[] attributeNames, Object[] values, boolean includeDetails) throws EpiDataException, RemoteException;

	/*
	 * Convenience method for setting multiple values.
	 */
	public void bio_set(int handle, String[] attributeNames, Object[] values) throws EpiDataException, RemoteException;

	/*
	 * Set an attribute value, possibly replacing current values.
	 */
	public void bio_set(int handle, String attributeName, Object value, boolean replace) throws EpiDataException, RemoteException;

	/*
	 * delete the bio.
	 */
	public void bio_delete(int handle, int deletionRule) throws EpiDataException, RemoteException;

	/*
	 * delete the bio (using default deletion rule.
	 */
	public void bio_delete(int handle) throws EpiDataException, RemoteException;

	/**
	 * Test if the instance has been deleted and findDeleted attribute or original query
	 * does not allow raw deleted record retrieval.
	 */
	public boolean bio_isDeleted(int handle) throws RemoteException;

	/*
	 * Test if the instance has been deleted and findDeleted attribute does not
	 * allow raw deleted record retrieval.
	 *
	 * @param deleteRule - 	This parameter specifies the rule for resolving relation deletion. It
	 * can be one of:
	 * <ul>
	 * <li><code>EpiDataRemoveRelation</code> - This instructs the engine to remove the relations from the
	 * collection and then check to see whether the relations have been added back that would
	 * satisfy the relational integrity rules
	 * <li><code>EpiDataRemoveRelationNative</code> - This instructs the engine to engage the RDBMS native mechanism
	 * for cascading relation deletions.
	 * <li><code>EpiDataRemoveRelationNoCheck</code> - This instructs the engine to delete only if there
	 * are no relations. Otherwise an exception is thrown.
	 * <li><code>EpiDataRemoveRelationNativeNoCheck</code> - This instructs the engine to  engage the RDBMS native mechanism
	 * for cascading relation deletions. Again, the deletions are performed only if there are no
	 * relations. An exception is raised otherwise.
	 * </ul>
	 */
	public boolean bio_isDeleted(int handle, int deleteRule) throws RemoteException;

	/*
	 * Convert a bio into a new type (in place). The new bio must be a subtype of this
	 * bio. The type attribute will be changed to the new type.
	 */
	public Bio bio_cast(int handle, String newType) throws BioClassCastException, EpiDataException, RemoteException;

	/*
	 * Get query that was used to retrieve this bio.  This query will not be used for unsaved bios,
	 * or in some circumstances for deleted bios.   (e.g. if the number of bios that were deleted so
	 * was large enough to make it uneconomical to report on all their key IDs.)
	 *
	 */
	public Query bio_getQuery(int handle) throws EpiDataException, RemoteException;

	/**
	 * Type name of the bios in the collection picked by handle.
	 */
	public String bc_getBioTypeName(int handle) throws RemoteException;

	/**
	 * Size of the collection; it bounds the index given to bc_elementAt.
	 */
	public int bc_size(int handle) throws RemoteException;

	public Bio bc_elementAt(int handle, int index) throws RemoteException;

	/**
	 * Returns the members that match filterQuery as a BioCollection. bc_filterFirst returns a
	 * single Bio instead.
	 */
	public BioCollection bc_filter(int handle, Query filterQuery) throws EpiDataException, RemoteException;

	public Bio bc_filterFirst(int handle, Query filterQuery) throws EpiDataException, RemoteException;

	/**
	 * Values of the named attributes across the collection in one call. The overload with
	 * startIndex and endIndex limits this to that range.
	 */
	public Object[] bc_getAttributes(int handle, String attributeName[]) throws EpiDataException, RemoteException;

	public Object[] bc_getAttributes(int handle, String[] attributeName, int startIndex, int endIndex) throws EpiDataException, RemoteException;

	/**
	 * Sets attribute to the same attributeValue on each bio in the startIndex to endIndex range.
	 * The overload below takes no range.
	 */
	public void bc_setAll(int handle, String attribute, Object attributeValue, int startIndex, int endIndex) throws EpiDataException, RemoteException;

	public void bc_setAll(int handle, String attribute, Object attributeValue) throws EpiDataException, RemoteException;

	/**
	 * Query behind the collection picked by handle.
	 */
	public Query bc_getQuery(int handle) throws EpiDataException, RemoteException;
	
	/**
	 * Unit-of-work check for lock integrity failure, declared to throw EpiDataException.
	 */
	public void uow_checkLockIntegrityFailure() throws EpiDataException, RemoteException;
	
}
