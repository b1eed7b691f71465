/*
 * Declares the remote EJB component interface of the extended bio service, which
 * BioServiceExtendedHome creates and BioServiceExtendedEJBServiceFactory wraps. Its methods fall
 * into three groups by prefix. The uow_ calls act on the service's unit of work. The bio_ and bc_
 * calls address one bio or one bio collection by an int id, the same kind of int that Epistub
 * keeps beside its BioServiceExtended reference. Every method declares RemoteException and
 * EpiSecurityException, so any call can fail in transport or on a security check.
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
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Extending EJBObject makes this an EJB remote interface, so under the EJB rules every method
 * added here must declare RemoteException.
 */
public interface BioServiceExtended extends EJBObject {
	/**
	 * The only method without a uow_, bio_ or bc_ prefix; it hands the UnitOfWork object itself
	 * back across the remote boundary.
	 */
	public UnitOfWork getUnitOfWork() throws RemoteException, EpiSecurityException;
/**
 * Two ways to create one bio: from a filled HelperBio, or from a type name alone.
 */
Bio uow_createBio(HelperBio bioData)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Bio uow_createBio(String bioType)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Array form of uow_createBio(HelperBio), so many bios can be created in a single remote call.
 */
Bio[] uow_createBios(HelperBio[] bioData)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * The HelperBio returned here and by uow_createHelperBioWithDefaults is the argument type that
 * uow_createBio and uow_createBios take.
 */
HelperBio uow_createHelperBio(String bioType)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
HelperBio uow_createHelperBioWithDefaults(String bioType)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Query is also the argument of bc_filter, bc_filterFirst and uow_queryDistinct, so one Query type
 * drives searching, filtering and distinct lookups.
 */
BioCollection uow_findByQuery(Query query)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * The only method declaring UnitOfWorkException, and it does not declare EpiDataException, so
 * callers of save handle a different checked type than for most other calls.
 */
void uow_save()
	throws 
		RemoteException,
		EpiSecurityException,
		UnitOfWorkException
		;
/**
 * The three uow_fetchBio overloads are the only methods declaring BioNotFoundException; they
 * differ by the optional refresh and lockForUpdate flags.
 */
Bio uow_fetchBio(BioRef bioRef, boolean refresh)
	throws 
		RemoteException,
		EpiSecurityException,
		BioNotFoundException
		;
Bio uow_fetchBio(BioRef bioRef, boolean refresh, boolean lockForUpdate)
	throws 
		RemoteException,
		EpiSecurityException,
		BioNotFoundException
		;
Bio uow_fetchBio(BioRef bioRef)
	throws 
		RemoteException,
		EpiSecurityException,
		BioNotFoundException
		;
/**
 * Three ways to fetch a collection: from a BioCollectionRef such as bc_getBioCollectionRef
 * returns, from a type name with an array of BioRefs, or from a BioRefSupplier.
 */
BioCollection uow_fetchBioCollection(BioCollectionRef colRef)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
BioCollection uow_fetchBioCollection(String bioType, BioRef [] refs)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
BioCollection uow_fetchBioCollection(BioRefSupplier refSupplier)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Declares only RemoteException and EpiSecurityException, like the two getters that follow it.
 */
void uow_close()
	throws 
		RemoteException,
		EpiSecurityException
		;
String uow_getApplicationName()
	throws 
		RemoteException,
		EpiSecurityException
		;
Calendar uow_getCurrentTimeFromMetadata()
	throws 
		RemoteException,
		EpiSecurityException
		;
/**
 * The UnitOfWorkState returned by both uow_getState overloads is the type that
 * BioServiceExtendedHome.create and BioServiceUtil.getBioServiceRemote accept, so a captured state
 * can be passed to a new service instance.
 */
UnitOfWorkState uow_getState()
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
UnitOfWorkState uow_getState(boolean detach,boolean resetLastUpdatedOnly)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Metadata lookups by type name; bio_getBioMetadata and bio_getBioAttributeMetadata are the
 * matching lookups by bio id.
 */
BioMetadata uow_getBioMetadata(String bioType)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
String[] uow_getBioTypeNames()
	throws 
		RemoteException,
		EpiSecurityException
		;
BioAttributeMetadata uow_getBioAttributeMetadata(String bioType, String attrName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
BioAttributeMetadata[] uow_getBioAttributeMetadata(String bioType)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * The int permissionMask is checked for a whole type here and for one attribute in the next
 * overload.
 */
boolean uow_havePermissions(String bioType, int permissionMask)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
boolean uow_havePermissions(String bioType, String attrName, int permissionMask)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Returns a BioRef for a Bio passed in, in contrast to bio_getBioRef, which declares
 * EpiDataRefOnUnsavedBioException.
 */
BioRef uow_preserveNewBio(Bio bio)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Two overloads over attribute names and a Query; the first adds an int limitCount.
 */
Object[] uow_queryDistinct(String [] attrNames, Query query, int limitCount)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object[] uow_queryDistinct(String [] attrNames, Query query)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 *  The bio_ and bc_ methods take the int id of the bio or
 *  collection rather than the Bio interface.
 */
UnitOfWork bio_getUnitOfWork(int thisID)
	throws 
		RemoteException,
		EpiSecurityException
		;
/**
 * Unlike bio_getActualTypeName, this getter does not declare EpiDataException.
 */
String bio_getTypeName(int thisID)
	throws 
		RemoteException,
		EpiSecurityException
		;
String bio_getActualTypeName(int thisID)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * The only method declaring EpiDataRefOnUnsavedBioException; callers must catch it explicitly.
 */
BioRef bio_getBioRef(int thisID)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataRefOnUnsavedBioException
		;
int bio_getType(int thisID, String attrName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * The four bio_get overloads cross a single name or an array of names with an optional
 * checkMetadata flag; bio_set follows the same pattern for writes.
 */
Object bio_get(int thisID, String attrName, boolean checkMetadata)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object bio_get(int thisID, String attrName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object[] bio_get(int thisID, String [] attrNames)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object[] bio_get(int thisID, String [] attrNames, boolean checkMetadata)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
String bio_getString(int thisID, String attrName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Typed readers for one attribute: a String, a related Bio or a BioCollection.
 */
Bio bio_getBio(int thisID, String attrName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
BioCollection bio_getBioCollection(int thisID, String attrName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Reads attributes from the collection held in attribute attrName of this bio in one call, rather
 * than fetching the collection and then calling bc_getAttributes.
 */
Object [] bio_getCollectionAttributes(int thisID, String attrName, String [] attrNames)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
void bio_set(int thisID, String attrName, Object value, boolean checkMetadata)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
void bio_set(int thisID, String attrName, Object value)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
void bio_set(int thisID, String [] attrNames, Object [] values, boolean checkMetadata)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
void bio_set(int thisID, String [] attrNames, Object [] values)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Add and remove each come with and without a roleObject; bio_getRelationship takes the same
 * roleObject, and bc_getRole reads a role back by element index.
 */
void bio_addToBioCollection(int thisID, String attrName, Bio value, Object roleObject)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
void bio_addToBioCollection(int thisID, String attrName, Bio value)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
void bio_removeFromBioCollection(int thisID, String attrName, Bio value, Object roleObject)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
void bio_removeFromBioCollection(int thisID, String attrName, Bio value)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Bio bio_getRelationship(int thisID, String attrName, Bio value, Object roleObject)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
BioCollection bio_getRelationships(int thisID, String attrName, Bio value)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * The three bio_getLabel overloads add forFullQuery and then maxCharacters; the bio_setLabel
 * overloads take the same options in a different order.
 */
Object bio_getLabel(int thisID, String attrName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object bio_getLabel(int thisID, String attrName, boolean forFullQuery)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object bio_getLabel(int thisID, String attrName, boolean forFullQuery, int maxCharacters)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
void bio_setLabel(int thisID, String attrName, Object value)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
void bio_setLabel(int thisID, String attrName, Object value, boolean forFullQuery, int maxCharacters)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
void bio_setLabel(int thisID, String attrName, Object value, boolean forFullQuery)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * bio_delete takes an optional cascadeDepth, and bio_isDeleted an optional deletionMask; neither
 * bio_isDeleted overload declares EpiDataException.
 */
void bio_delete(int thisID, int cascadeDepth)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
void bio_delete(int thisID)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
boolean bio_isDeleted(int thisID)
	throws 
		RemoteException,
		EpiSecurityException
		;
boolean bio_isDeleted(int thisID, int deletionMask)
	throws 
		RemoteException,
		EpiSecurityException
		;
/**
 * Declares BioClassCastException next to EpiDataException; it is the only method with that
 * exception.
 */
Bio bio_cast(int thisID, String otherType)
	throws 
		RemoteException,
		EpiSecurityException,
		BioClassCastException,
		EpiDataException
		;
/**
 * Declares EpiDataInvalidAttrException and no EpiDataException; it is the only method declaring
 * that type.
 */
boolean bio_hasBeenUpdated(int thisID, String attrName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataInvalidAttrException
		;
/**
 * Returns a raw List, so callers must cast its elements.
 */
List bio_getUpdatedAttributes(int thisID)
	throws 
		RemoteException,
		EpiSecurityException
		;
Query bio_getQuery(int thisID)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
BioMetadata bio_getBioMetadata(int thisID)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
BioAttributeMetadata[] bio_getBioAttributeMetadata(int thisID)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
BioAttributeMetadata bio_getBioAttributeMetadata(int thisID, String attrName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
boolean bio_havePermissions(int thisID, String attrName, int permissionMask)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
boolean bio_havePermissions(int thisID, int permissionMask)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Besides the int mask, this permission check also takes a dynamicPermission string.
 */
boolean bio_haveDynamicPermissions(int thisID, int permissionMask, String dynamicPermission)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Start of the collection methods; thisID here refers to a collection, not a bio.
 */
String bc_getBioTypeName(int thisID)
	throws 
		RemoteException,
		EpiSecurityException
		;
/**
 * bc_size comes with and without a forceRefresh flag.
 */
int bc_size(int thisID, boolean forceRefresh)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
int bc_size(int thisID)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Bio bc_elementAt(int thisID, int index)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
BioCollection bc_filter(int thisID, Query filter)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Bio bc_filterFirst(int thisID, Query filter)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * The four bc_getAttributes overloads combine an optional indexFrom to indexTo range with an
 * optional BioAttributesInCollection prefetch array.
 */
Object[] bc_getAttributes(int thisID, String [] attrNames, int indexFrom, int indexTo)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object[] bc_getAttributes(int thisID, String [] attrNames, BioAttributesInCollection [] prefetch)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object[] bc_getAttributes(int thisID, String [] attrNames, BioAttributesInCollection [] prefetch, int indexFrom, int indexTo)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object[] bc_getAttributes(int thisID, String [] attrNames)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Returns a collection size and a range of attribute values together as one
 * BioCollectionSizeAndAttributes, in one remote call, with a distinctCutoff argument.
 */
BioCollectionSizeAndAttributes bc_getSizeAndAttributes(int thisID, 
							String[] attrNames, 
							int indexFrom,
							int indexTo, 
							int distinctCutoff)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Writes one attribute value across the whole collection, or only across the indexFrom to indexTo
 * range in the next overload.
 */
void bc_setAll(int thisID, String attrName, Object value)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
void bc_setAll(int thisID, String attrName, Object value, int indexFrom, int indexTo)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Query bc_getQuery(int thisID)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
BioCollectionRef bc_getBioCollectionRef(int thisID)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * The five aggregate calls take a mappingName rather than an attrName and return a plain Object.
 */
Object bc_sum(int thisID, String mappingName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object bc_avg(int thisID, String mappingName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object bc_min(int thisID, String mappingName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object bc_max(int thisID, String mappingName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object bc_median(int thisID, String mappingName)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * Returns a raw Map, so callers must cast its keys and values.
 */
Map bc_getInterfaceQueryErrors(int thisID)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
Object bc_getRole(int thisID, int elementIndex)
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
/**
 * A uow_ method placed after the bc_ group; it returns nothing and declares EpiDataException.
 */
void uow_checkLockIntegrityFailure()
	throws 
		RemoteException,
		EpiSecurityException,
		EpiDataException
		;
}
