/*
 * Declares the local service contract for working with business objects through a unit of work.
 * The operations fall into three groups by prefix. uow_ methods create, fetch, query, save and
 * close objects and read type metadata and permissions. bio_ methods read, set, relate, label,
 * cast and delete a single object addressed by an int handle. bc_ methods size, page, filter,
 * update and aggregate a collection addressed by an int collection handle. Each method carries the
 * ejb.interface-method tag.
 */
package com.quaretec.shr.data.beans;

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

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Extends BioService, so getUnitOfWork is redeclared here with the same signature. Unlike
 * BioServiceClient, whose methods all declare RemoteException, these methods declare only
 * data-layer exceptions or none. This interface also adds label, relationship, metadata,
 * permission and aggregate operations that the client interface lacks. Many operations come as
 * overload pairs where the shorter form leaves out an argument that the longer form takes
 * explicitly, such as isGraph, a deletion rule, or a startIndex and endIndex. The ranged bc_
 * overloads work on part of a collection, while the others work on the whole of it.
 */
public interface BioServiceExtended extends BioService {
	/**
	 * @ejb.interface-method
	 */
	public UnitOfWork getUnitOfWork();

	/**
	 * @ejb.interface-method
	 */
	public Bio uow_createBio(String bioType) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Bio uow_createBio(HelperBio bio) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Bio[] uow_createBios(HelperBio[] bios) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public HelperBio uow_createHelperBio(String type) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public HelperBio uow_createHelperBioWithDefaults(String type) throws EpiDataException;
	
	/**
	 * @ejb.interface-method
	 */
	public BioCollection uow_findByQuery(Query query) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void uow_save() throws UnitOfWorkException;

	/**
	 * @ejb.interface-method
	 */
	public Bio uow_fetchBio(BioRef ref) throws BioNotFoundException;

	/**
	 * @ejb.interface-method
	 */
	public Bio uow_fetchBio(BioRef ref, boolean isGraph) throws BioNotFoundException;

	/**
	 * @ejb.interface-method
	 */
	public Bio uow_fetchBio(BioRef ref, boolean isGraph, boolean refresh) throws BioNotFoundException;

	/**
	 * @ejb.interface-method
	 */
	public com.quaretec.shr.data.bio.BioCollection uow_fetchBioCollection(com.quaretec.shr.data.bio.BioCollectionRef anRef) throws com.quaretec.shr.data.error.EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public com.quaretec.shr.data.bio.BioCollection uow_fetchBioCollection(String typeName, BioRef[] refs) throws com.quaretec.shr.data.error.EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public com.quaretec.shr.data.bio.BioCollection uow_fetchBioCollection(BioRefSupplier refSupplier) throws com.quaretec.shr.data.error.EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void uow_close();

	/**
	 * @ejb.interface-method
	 */
	public String uow_getApplicationName();

	/**
	 * @ejb.interface-method
	 */
	public Calendar uow_getCurrentTimeFromMetadata();

	/**
	 * @ejb.interface-method
	 */
	public UnitOfWorkState uow_getState() throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public UnitOfWorkState uow_getState(boolean includeDetails, boolean isGraph) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public BioMetadata uow_getBioMetadata(String bioType) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public String[] uow_getBioTypeNames();

	/**
	 * @ejb.interface-method
	 */
	public BioAttributeMetadata[] uow_getBioAttributeMetadata(String bioType) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public BioAttributeMetadata uow_getBioAttributeMetadata(String bioType, String bioAttr) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public boolean uow_havePermissions(String bioType, int permissions) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public boolean uow_havePermissions(String bioType, String attrName, int permissions) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public BioRef uow_preserveNewBio(Bio bio) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object[] uow_queryDistinct(String[] attrNames, Query query) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object[] uow_queryDistinct(String[] attrNames, Query query, int rowlimit) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public UnitOfWork bio_getUnitOfWork(int bioHandle);

	/**
	 * @ejb.interface-method
	 */
	public String bio_getTypeName(int bioHandle);

	/**
	 * @ejb.interface-method
	 */
	public String bio_getActualTypeName(int bioHandle) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public BioRef bio_getBioRef(int bioHandle) throws EpiDataRefOnUnsavedBioException;

	/**
	 * @ejb.interface-method
	 */
	public int bio_getType(int bioHandle, String attributeName) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object bio_get(int bioHandle, String attributeName) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object bio_get(int bioHandle, String attributeName, boolean isGraph) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object[] bio_get(int bioHandle, String[] attributeNames) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object[] bio_get(int bioHandle, String[] attributeNames, boolean isGraph) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public String bio_getString(int bioHandle, String attributeName) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Bio bio_getBio(int bioHandle, String attributeName) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public BioCollection bio_getBioCollection(int bioHandle, String attributeName) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object[] bio_getCollectionAttributes(int bioHandle, String collectionAttribute, String[] relationshipAttributeNames) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bio_set(int bioHandle, String attributeName, Object attributeValue, boolean isGraph) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bio_set(int bioHandle, String attributeName, Object attributeValue) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bio_set(int bioHandle, String[] attributes, Object[] attrValues, boolean isGraph) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bio_set(int bioHandle, String[] attributes, Object[] attrValues) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bio_addToBioCollection(int bioHandle, String relationshipAttribute, Bio bio) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bio_removeFromBioCollection(int bioHandle, String relationshipAttribute, Bio bio) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bio_addToBioCollection(int bioHandle, String relationshipAttribute, Bio bio, Object relationshipValue) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bio_removeFromBioCollection(int bioHandle, String relationshipAttribute, Bio bio, Object relationshipValue) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Bio bio_getRelationship(int bioHandle, String relationshipAttribute, Bio otherBio, Object relationshipValue) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public BioCollection bio_getRelationships(int bioHandle, String relationshipAttribute, Bio otherBio) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object bio_getLabel(int bioHandle, String labelName) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object bio_getLabel(int bioHandle, String labelName, boolean isGraph) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object bio_getLabel(int bioHandle, String bioType, boolean isGraph, int index) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bio_setLabel(int bioHandle, String labelName, Object labelValue, boolean isGraph) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bio_setLabel(int bioHandle, String labelName, Object labelValue) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bio_setLabel(int bioHandle, String labelName, Object labelValue, boolean isGraph, int index) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bio_delete(int bioHandle, int deletionRule) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bio_delete(int bioHandle) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public boolean bio_isDeleted(int bioHandle, int deletionRule);

	/**
	 * @ejb.interface-method
	 */
	public boolean bio_isDeleted(int bioHandle);

	/**
	 * @ejb.interface-method
	 */
	public Bio bio_cast(int bioHandle, String bioType) throws BioClassCastException, EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public boolean bio_hasBeenUpdated(int bioHandle, String attributeName) throws EpiDataInvalidAttrException;

	/**
	 * @ejb.interface-method
	 */
	public List bio_getUpdatedAttributes(int bioHandle);

	/**
	 * @ejb.interface-method
	 */
	public Query bio_getQuery(int bioHandle) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public BioMetadata bio_getBioMetadata(int bioHandle) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public BioAttributeMetadata bio_getBioAttributeMetadata(int bioHandle, String bioAttr) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public BioAttributeMetadata[] bio_getBioAttributeMetadata(int bioHandle) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public boolean bio_havePermissions(int bioHandle, int permission) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public boolean bio_havePermissions(int bioHandle, String attrName, int permission) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public boolean bio_haveDynamicPermissions(int bioHandle, int permission, String attrName) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public String bc_getBioTypeName(int bioCollectionHandle);

	/**
	 * @ejb.interface-method
	 */
	public int bc_size(int bioCollectionHandle) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public int bc_size(int bioCollectionHandle, boolean isGraph) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Bio bc_elementAt(int bioCollectionHandle, int index) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public BioCollection bc_filter(int bioCollectionHandle, Query query) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Bio bc_filterFirst(int bioCollectionHandle, Query query) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object[] bc_getAttributes(int bioCollectionHandle, String[] attributeNames) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object[] bc_getAttributes(int bioCollectionHandle, String[] attributeNames, int startIndex, int endIndex)
		throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object[] bc_getAttributes(
		int bioCollectionHandle,
		String[] attributeNames,
		BioAttributesInCollection[] bioAttributesInCollection)
		throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object[] bc_getAttributes(
		int bioCollectionHandle,
		String[] attributeNames,
		BioAttributesInCollection[] bioAttributesInCollection,
		int startIndex,
		int endIndex)
		throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public BioCollectionSizeAndAttributes bc_getSizeAndAttributes(
		int bioCollectionHandle,
		String[] attributeNames,
		int startIndex,
		int endIndex,
		int instance)
		throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bc_setAll(int bioCollectionHandle, String attributeName, Object value) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public void bc_setAll(int bioCollectionHandle, String attributeName, Object value, int startIndex, int endIndex)
		throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Query bc_getQuery(int bioCollectionHandle) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public BioCollectionRef bc_getBioCollectionRef(int collectionHandle) throws EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object bc_sum(int bioCollectionHandle, String attrName) throws com.quaretec.shr.data.error.EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object bc_avg(int bioCollectionHandle, String attrName) throws com.quaretec.shr.data.error.EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object bc_min(int bioCollectionHandle, String attrName) throws com.quaretec.shr.data.error.EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object bc_max(int bioCollectionHandle, String attrName) throws com.quaretec.shr.data.error.EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object bc_median(int bioCollectionHandle, String attrName) throws com.quaretec.shr.data.error.EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Map bc_getInterfaceQueryErrors(int bioCollectionHandle) throws com.quaretec.shr.data.error.EpiDataException;

	/**
	 * @ejb.interface-method
	 */
	public Object bc_getRole(int bioCollectionHandle, int index) throws com.quaretec.shr.data.error.EpiDataException;
	
	/**
	 * @ejb.interface-method
	 */
	public void uow_checkLockIntegrityFailure() throws EpiDataException;
}
