package com.quaretec.shr.bto;

import com.quaretec.shr.bto.exception.EpiBaseException;
import com.quaretec.shr.bto.exception.EpiSecInvalidSessionException;
import com.quaretec.shr.bto.exception.EpiSecSessionExpiredException;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.util.BioAttributesInCollection;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnySession;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sso.exception.InvalidSession;
import com.quaretec.shr.sso.exception.SessionExpired;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* This abstract class provides generation utilities for BTO service implementations.
*/
public abstract class BTOServiceImplBase {
	/**
	 * Debug calls in this class are wrapped in isDebugEnabled checks, so their message arguments
	 * are not built when debug logging is off.
	 */
	private static final ILoggerCategory _log = LoggerFactory.getInstance(BTOServiceImplBase.class);
	
	/**
	 * Maximum number of times one service instance may appear on a single recursion path of the
	 * data tree built by composeDataTreeSpecification; read once at class load from the system
	 * property named here, defaulting to 3.
	 */
	private static final int OPTIMIZATION_LOAD_AT_ONCE_DEPTH = Integer.getInteger("com.quaretec.shr.bto.BTOServiceImplBase.OPTIMIZATION_LOAD_AT_ONCE_DEPTH", 3).intValue();
	
	/**
	 * Non-final static switch read on every conversion: while true, computeDataTreeSpecification
	 * returns null and Bios are read one by one; when false, reads go through the precomputed data
	 * tree.
	 */
	protected static boolean OPTIMIZATION_OFF = true;
	
	//property name constants
	private static final String PROP_collectionMaxSize = "collectionMaxSize";
	/**
	 * Keys into BTOAttributeMeta.properties: the filter and sort strings are combined into a Query
	 * that narrows a collection before it is read.
	 */
	private static final String PROP_collectionFilter = "collectionFilter";
	private static final String PROP_collectionSort = "collectionSort";
	/**
	 * When mapped to Boolean.TRUE, a size entry is produced for the collection and passed to
	 * setBTOValues.
	 */
	private static final String PROP_collectionGenerateSize = "collectionGenerateSize";
	/**
	 * When mapped to Boolean.TRUE, the collection's BioCollectionRef string is passed to
	 * setBTOValues; for a new Bio that entry is null.
	 */
	private static final String PROP_collectionGenerateRef = "collectionGenerateRef";
	/**
	 * Error name tolerated when reading an attribute's old value from a Bio; in that case the old
	 * value is treated as null.
	 */
	private static final String OLDVAL_NEWBIO_ERROR = "EXP_DATA_GET_OLDVAL_NEWBIO";
	/**
	 * Boolean.TRUE under this key routes an attribute through Bio labels and the
	 * EnumerationResolver instead of raw values.
	 */
	protected static final String PROP_hasEnumeration = "hasEnumeration";
	
	//classes that make up a serialized data state map (attribute name -> array of bio refs)
	private static final Set DATA_STATE_CLASSES = new HashSet(Arrays.asList(new String[] {HashMap.class.getName(), String.class.getName(), String[].class.getName()}));
	
	/**
	 * Turns a label read from a Bio into the Enumerated value stored in the BTO; used for
	 * attributes whose properties carry PROP_hasEnumeration.
	 */
	public interface EnumerationResolver {
		Enumerated fromString(String ref_id);
	}

	/**
	 * Per-attribute metadata, held in an array parallel to getAttributes(): bioAttributeType picks
	 * the conversion branch, destinationService converts nested BTOs and BTO arrays, properties
	 * carries the collection and enumeration keys, and enumeratedResolver maps labels.
	 */
	static public class BTOAttributeMeta {
		public final int bioAttributeType;
		/**
		 * Must be non-null for attributes whose type code takes the nested-BTO (10) or BTO-array
		 * (11) branch, since those branches call it directly.
		 */
		public final BTOServiceImplBase destinationService;
		public final Map properties;
		public final EnumerationResolver enumeratedResolver;
		
		public BTOAttributeMeta(int bioAttributeType, BTOServiceImplBase destinationService, Map properties, EnumerationResolver enumeratedResolver) {
			this.bioAttributeType = bioAttributeType;
			this.destinationService = destinationService;
			this.properties = properties;
			this.enumeratedResolver = enumeratedResolver;
		}
	}
	
	/**
	* @return the name of the BTO as specified by the user.
	*/
	public abstract String getBTOName();
	
	/**
	* Returns the Bio class name that this BTO encapsulates.
	*/
	public abstract String getBioClassName();
	
	/**
	* Returns the Metamodel Tag for whether the implemented Bio is an Interface.
	*/
	public abstract boolean isInterface();
	
	/**
	* @return the names of generated BTO attributes
	*/
	public abstract String[] getAttributes();
	
	/**
	* @return the metadata instances of generated BTO attributes
	*/
	public abstract BTOAttributeMeta[] getAttributeMetas();
	
	/**
	* @return the service implementation for the superclass BTO, or null if none
	*/
	public abstract BTOServiceImplBase getSuperclassService();
	
	/**
	* @return the service implementations for the first-level subclass BTOs
	*/
	public abstract BTOServiceImplBase[] getSubclassServices();
	
	/**
	* @return a newly generated BTO of this class
	*/
	public abstract BTO newBTO() throws EpiDataException;
	
	/**
	* @return a newly generated array of this type of BTO with a specified capacity
	*/
	public abstract BTO[] newBTOArray(int capacity);
	
	/**
	 * Sets the attribute values in the BTO, for only the ones defined in this BTO class
	 * @param bto      the subject BTO
	 * @param values   the attribute value array containing the values of all attributes
	 * @param refs     collection references for the *this* BTO class's collection attributes
	 * @param sizes    collection sizes for the *this* BTO class's collection attributes
	 * @param offset   the offset into values and refs where the values for this BTO class start
	 */
	protected abstract void setBTOValues(BTO bto, Object[] values, String[] refs, int[] sizes, int offset) throws EpiDataException;
	
	/**
	 * Retrieves the attribute values from the BTO, for all inherited classes
	 * @param  bto  the subject BTO
	 * @returns the attribute value array, containing the values of all attributes from the specified BTO
	 */
	protected abstract Object[] getBTOValues(BTO bto) throws EpiDataException;
	
	/**
	 * @return int array of arrays, where each nested array contains indexes into the array returned by
	 * getAttributes() that define one uniquely identifying key within the attributes returned.
	 */
	protected abstract int[][] getUniqueKeyAttributeIndexes();
	
	/**
	 * @return the data tree specification for the given class and the loaded metamodel
	 */
	protected abstract DataTreeSpecification getDataTreeSpecification();
	
	/*** METHODS THAT CAN BE CALLED FROM GENERATED BTOServiceImpls ***/
	
	/**
	* Used by the newInitializedBTO() method of the BTOService classes.
	*/
	protected BTO newInitializedBTOBase(EpnySession session) throws EpiBaseException {
		// Builds the BTO in the UnitOfWork of a BioService opened for the validated session; no
		// save is issued, and any failure is logged and rethrown as EpiBaseException with the
		// cause attached.
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_NEW_INITIALIZED_BTO_BASE", "Create a new BTO ({0}) initialized with default values", SuggestedCategory.BTO, getClass().getName());
		// Session validation runs before the try, so a session failure propagates as is and
		// cleanup is not attempted on a service that was never obtained.
		BioService bs = getBioService(session);
		try {
			return newInitializedBTOLocalBase(bs.getUnitOfWork());
		}
		catch (Throwable e) {
			throw logAndCreateEpiBaseException("EXP_NEWINITIALIZEDBTOBASE_EXCEPTION", "Data Error in {0}.newInitializedBTO()", e, new String[] {getClass().getName()});
		}
		finally {
			// Reached on success and failure alike once the service was obtained.
			bs.cleanup();
		}
	}
	
	/**
	* Used by the fetchByUniqueKeyBase() method of the BTO service classes.
	*/
	protected BTO fetchByUniqueKeyBase(EpnySession session, String methodName,
				  													 String[] attrs, Object[] values) throws EpiBaseException
	{
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_FETCH_BY_UNIQUE_KEY_BASE", "Fetch ({0}) by unique key", SuggestedCategory.BTO, getClass().getName());
		BioService bs = getBioService(session);
		try {
			return fetchByUniqueKeyLocalBase(bs.getUnitOfWork(), attrs, values);
		}
		catch (Throwable e) {
			// The failure message lists each attribute and value pair on its own line; values is
			// indexed by attrs' positions, so it must be at least as long.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < attrs.length; i++) {
				sb.append("\n").append(attrs[i]).append(" = ").append(values[i]);
			}
			throw logAndCreateEpiBaseException("EXP_FETCHBYUNIQUEKEYBASE_EXCEPTION", "Data Error in {0}.{1}(), values: {2}", e, new String[] {getClass().getName(), methodName, sb.toString()});
		}
		finally {
			bs.cleanup();
		}
	}
	
	/**
	* Used by the fetch() method of the BTO service classes.
	*/
	protected BTO fetchBase(EpnySession session, String bioRefString) throws EpiBaseException {
		// The returned BTO is built by the most specific subclass service matching the fetched
		// Bio's actual type.
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_FETCH_BASE", "Fetch ({0}) by BioRef", SuggestedCategory.BTO, getClass().getName());
		BioService bs = getBioService(session);
		try {
			return fetchBase(bs.getUnitOfWork(), bioRefString);
		}
		catch (Throwable e) {
			throw logAndCreateEpiBaseException("EXP_FETCHBASE_EXCEPTION", "Data Error in {0}.fetch(), with bioRefString: {1}", e, new String[] {getClass().getName(), bioRefString});
		}
		finally {
			bs.cleanup();
		}
	}
	
	/**
	* Used by the query() method of the BTO service classes.
	*/
	protected BTO[] queryBase(EpnySession session, String queryExpression, String sortOrders)
		throws EpiBaseException
	{
		//delegate all to windowed
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_QUERY_BASE_ALL", "Query for all values", SuggestedCategory.BTO);
		// Start 0 with window -1 is the pair that bioCollectionToBTOsBaseInternal treats as
		// reading the whole collection.
		return queryBase(session, queryExpression, sortOrders, 0, -1);
	}
	
	/**
	* Used by the queryWindow() method of the BTO service classes.
	*/
	protected BTO[] queryBase(EpnySession session, String queryExpression, String sortOrders, int start, int windowSize)
		throws EpiBaseException
	{
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_QUERY_BASE_WINDOW", "Query for a window", SuggestedCategory.BTO);
		BioService bs = getBioService(session);
		try {
			// Read-only: no save is issued on this UnitOfWork.
			return queryBase(bs.getUnitOfWork(), queryExpression, sortOrders, start, windowSize);
		}
		catch (Throwable e) {
			throw logAndCreateEpiBaseException("EXP_QUERYBASE_EXCEPTION", "Data Error in {0}.query(), queryExpression: {1}, sortOrders: {2}, start: {3}, windowSize: {4}", e, 
						new String[] {getClass().getName(), queryExpression, sortOrders, String.valueOf(start), String.valueOf(windowSize)});
		}
		finally {
			bs.cleanup();
		}
	}
	
	/**
	* Used by the qbe() method of the BTO service classes.
	*/
	protected BTO[] qbeBase(EpnySession session, BTO qbe, String sortOrders)
		throws EpiBaseException
	{
		//delegate all to windowed
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_QBE_BASE_ALL", "Query all by example", SuggestedCategory.BTO);
		// Same 0/-1 convention as the query overload, meaning the whole result.
		return qbeBase(session, qbe, sortOrders, 0, -1);
	}
	
	/**
	* Used by the qbeWindow() method of the BTO service classes.
	*/
	protected BTO[] qbeBase(EpnySession session, BTO qbe, String sortOrders, int start, int windowSize)
		throws EpiBaseException
	{
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_QBE_BASE_WINDOW", "Query for a window", SuggestedCategory.BTO);
		BioService bs = getBioService(session);
		try {
			UnitOfWork uow = bs.getUnitOfWork();
			// The example BTO becomes a QBE HelperBio whose generated query expression is then run
			// like an ordinary query, so only the example's non-null values constrain the result.
			HelperBio hBio = btoToHelperBioBase(uow, qbe);
			String queryExpression = hBio.getQuery().getQueryExpression();
			return queryBase(uow, queryExpression, sortOrders, start, windowSize);
		}
		catch (Throwable e) {
			throw logAndCreateEpiBaseException("EXP_QBEBASE_EXCEPTION", "Data Error in {0}.qbe(), qbe class: {1}, sortOrders: {2}, start: {3}, windowSize: {4}", e,
						new String[] {getClass().getName(), qbe.getClass().getName(), sortOrders, String.valueOf(start), String.valueOf(windowSize)});
		}
		finally {
			bs.cleanup();
		}
	}
	
	/**
	* Used by the fetchCollectionFromRef method of the BTO service classes.
	*/
	protected BTO[] fetchCollectionFromRefBase(EpnySession session, String collectionRef, int start, int windowSize)
		throws EpiBaseException
	{
		//Pass fetchCollectionFromRef all the way to filtered version
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_FETCH_COLL_FROM_REF_BASE", "Fetch a collection using a collection Ref", SuggestedCategory.BTO);
		// Null filter and sort make the filtered overload skip BioCollection.filter.
		return fetchCollectionFromRefBase(session, collectionRef, null, null, start, windowSize);
	}
	
	/**
	* Used by the fetchFilteredCollectionFromRef method of the BTO service classes
	*/
	protected BTO[] fetchCollectionFromRefBase(EpnySession session, String collectionRef, String queryExpression, String sortOrders, int start, int windowSize)
		throws EpiBaseException
	{
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_FETCH_FILTERED_COLL_FROM_REF_BASE", "Fetch a collection using a collection Ref using filtering and/or sorting", SuggestedCategory.BTO);
		BioService bs = getBioService(session);
		try {
			return fetchCollectionFromRefBase(bs.getUnitOfWork(), collectionRef, queryExpression, sortOrders, start, windowSize);
		}
		catch (Throwable e) {
			throw logAndCreateEpiBaseException("EXP_FETCHCOLLECTIONFROMREFBASE_EXCEPTION", "Data Error in {0}.fetchCollectionFromRef(), collectionRef: {1}, queryExpression: {2}, sortOrders: {3}, start: {4}, windowSize: {5}", e,
				 new String[] {getClass().getName(), collectionRef, queryExpression, sortOrders, String.valueOf(start), String.valueOf(windowSize)});
		}
		finally {
			bs.cleanup();
		}
	}
	
	/**
	* Used by the deleteByBioRefs method of the BTO service classes.
	*/
	protected void deleteByBioRefsBase(EpnySession session, String[] bioRefs)
		throws EpiBaseException
	{
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_DELETE_BY_BIO_REFS_BASE", "Delete based on an array of Bio Refs using ({0})", SuggestedCategory.BTO, getClass().getName());
		BioService bs = getBioService(session);
		try {
			UnitOfWork uow = bs.getUnitOfWork();
			// Each ref is fetched and deleted, missing Bios are skipped, and a single save then
			// commits all deletions of this call.
			deleteBios(uow, bioRefs);
			uow.save();
		}
		catch (Throwable e) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bioRefs.length; i++) {
				sb.append("\n").append(bioRefs[i]);
			}
			throw logAndCreateEpiBaseException("EXP_DELETEBYBIOREFSBASE_EXCEPTION", "Data Error in {0}.deleteByBioRefs(), bioRefs: {1}", e, new String[] {getClass().getName(), sb.toString()});
		}
		finally {
			bs.cleanup();
		}
	}
	
	/**
	* Used by the deleteByQuery method of the BTO service classes.
	*/
	protected void deleteByQueryBase(EpnySession session, String queryExpression)
		throws EpiBaseException
	{
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_DELETE_BY_QUERY_BASE", "Delete based on a query expression ({0}) and ({1})", SuggestedCategory.BTO, queryExpression, getClass().getName());
		BioService bs = getBioService(session);
		try {
			UnitOfWork uow = bs.getUnitOfWork();
			BioCollection bc = uow.findByQuery(new Query(getBioClassName(), queryExpression, null));
			Object[] attrs = bc.getAttributes(new String[] {"BioRef"});
			String[] bioRefs = new String[attrs.length];
			for (int i = 0; i < attrs.length; i++) {
				// Each row from getAttributes is an Object[] holding the requested columns, so
				// index 0 is the BioRef.
				bioRefs[i] = ((BioRef)((Object[])attrs[i])[0]).getBioRefString();
			}
			// Deleting through refs reuses deleteBios' skip-if-missing handling.
			deleteBios(uow, bioRefs);
			uow.save();
		}
		catch (Throwable e) {
			throw logAndCreateEpiBaseException("EXP_DELETEBYQUERYBASE_EXCEPTION", "Data Error in {0}.deleteByQuery(), queryExpression: {1}", e, new String[] {getClass().getName(), queryExpression});
		}
		finally {
			bs.cleanup();
		}
	}
	
	/**
	* Used by the deleteByQbe method of the BTO service classes.
	*/
	protected void deleteByQbeBase(EpnySession session, BTO qbe)
		throws EpiBaseException
	{
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_DELETE_BY_QBE_BASE", "Delete by QBE using ({0})", SuggestedCategory.BTO, getClass().getName());
		BioService bs = getBioService(session);
		try {
			UnitOfWork uow = bs.getUnitOfWork();
			// The example is turned into a query as in qbeBase, then matching refs are deleted as
			// in deleteByQueryBase.
			HelperBio hBio = btoToHelperBioBase(uow, qbe);
			String queryExpression = hBio.getQuery().getQueryExpression();
			BioCollection bc = uow.findByQuery(new Query(getBioClassName(), queryExpression, null));
			Object[] attrs = bc.getAttributes(new String[] {"BioRef"});
			String[] bioRefs = new String[attrs.length];
			for (int i = 0; i < attrs.length; i++) {
				bioRefs[i] = ((BioRef)((Object[])attrs[i])[0]).getBioRefString();
			}
			deleteBios(uow, bioRefs);
			uow.save();
		}
		catch (Throwable e) {
			throw logAndCreateEpiBaseException("EXP_DELETEBYQBEBASE_EXCEPTION", "Data Error in {0}.deleteByQbe(), qbe class: {1}", e, new String[] {getClass().getName(), qbe.getClass().getName()});
		}
		finally {
			bs.cleanup();
		}
	}
	
	/**
	* Used by the insertOrUpdate() method of the BTO service classes.
	*/
	protected void insertOrUpdateBase(EpnySession session, BTO[] btos)
		throws EpiBaseException
	{
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_INSERT_OR_UPDATE_BASE", "Insert or update using Impl class ({0})", SuggestedCategory.BTO, getClass().getName());
		BioService bs = getBioService(session);
		try {
			UnitOfWork uow = bs.getUnitOfWork();
			// Every BTO is resolved (fetched, matched by unique key or created) and copied into
			// its Bio before the single save, so a failure on any element throws before save is
			// called.
			for (int i = 0; i < btos.length; i++) {
				btoToBioBase(uow, btos[i]);
			}
			uow.save();
		}
		catch (Throwable e) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < btos.length; i++) {
				// Null array entries appear as null in the error message.
				sb.append("\n").append(btos[i] == null ? null : btos[i].getClass().getName());
			}
			throw logAndCreateEpiBaseException("EXP_INSERTORUPDATEBASE_EXCEPTION", "Data Error in {0}.insertOrUpdate(), bto classes: {1}", e, new String[] {getClass().getName(), sb.toString()});
		}
		finally {
			bs.cleanup();
		}
	}
	
	/*** OTHER METHODS ***/
	
	/*** Bio create BTO delegate methods ***/
	
	protected BTO newInitializedBTOLocalBase(UnitOfWork uow)
		throws EpiDataException
	{
		// Creates a fresh Bio of this service's class and fills a new BTO from its uninitialized
		// values; with isNewBio set, the conversion sets no BioRef and reports 0 for collection
		// sizes.
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_NEW_INITIALIZED_BTO_LOCAL_BASE", "Create a new BTO initialized with default values using {0}", SuggestedCategory.BTO, getClass().getName());
		// Interface Bios cannot be created, so this case fails before createBio.
		if (isInterface())
			throw new EpiDataException("EXP_newInitializedBTOLocalBase_INTERFACE", "Attempting to create a new initialized BTO for BTO {0} on top of Bio {1}.  This Bio is an interface and thus cannot be instantiated.", new String[] {getBTOName(), getBioClassName()});
		Bio bio = uow.createBio(getBioClassName());
		BTO bto = newBTO();
		// An empty data state and visited set are enough, since a new Bio has no recorded
		// collection members and no cycles yet.
		bioToBTOLowestLevelKnown(bio, bto, new HashMap(), new HashSet(), true, null, null);
		return bto;
	}
	
	/*** Bio mapped fetch- and query-related BTO Delegate Methods ***/
	
	protected BTO fetchByUniqueKeyLocalBase(UnitOfWork uow, String[] attrs, Object[] values) throws EpiDataException {
		// Builds a QBE HelperBio from the key attributes and runs it through queryBase with start
		// -1 and window 1; the first result is returned, or null when nothing matches.
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_FETCH_BY_UNIQUE_KEY_LOCAL_BASE", "Fetch ({0}) by unique key", SuggestedCategory.BTO, getClass().getName());
		HelperBio hBio = uow.createHelperBio(getBioClassName());
		hBio.useForQBE();
		for (int i = 0; i < attrs.length; i++) {
			hBio.set(attrs[i], values[i]);
		}
		String queryExpression = hBio.getQuery().getQueryExpression();
		BTO[] results = queryBase(uow, queryExpression, null, -1, 1);
		return results != null && results.length > 0 ? results[0] : null;
	}

	protected BTO fetchBase(UnitOfWork uow, String bioRefString) throws EpiDataException {
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_FETCH_LOCAL_BASE", "Fetch a BTO using BioRef {0} and class {1}", SuggestedCategory.BTO, bioRefString, getClass().getName());
		// The ref string is parsed into a BioRef before the fetch, and the Bio is then converted
		// from this service's level downward via bioToBTOBase.
		Bio bio = uow.fetchBio(BioRef.createBioRefFromString(bioRefString));
		return bioToBTOBase(bio);
	}

	protected BTO[] queryBase(UnitOfWork uow, String queryExpression, String sortOrders, int start, int windowSize) throws EpiDataException {
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_QUERY_BASE", "Executing find by query using ({0})", SuggestedCategory.BTO, getClass().getName());
		BioCollection bc = uow.findByQuery(new Query(getBioClassName(), queryExpression, sortOrders));
		return bioCollectionToBTOsBase(bc, start, windowSize);
	}

	protected BTO[] fetchCollectionFromRefBase(UnitOfWork uow, String collectionRef, String queryExpression, String sortOrders, int start, int windowSize) throws EpiDataException {
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_FETCH_COLL_FROM_REF_LOCAL_BASE", "Fetch a collection using a collection Ref", SuggestedCategory.BTO);
		// The collection is re-read from its ref string; filter and sort are applied only when at
		// least one of them is given.
		BioCollection bc = uow.fetchBioCollection(BioCollectionRef.createBioCollectionRefFromString(collectionRef));
		if (queryExpression != null || sortOrders != null) {
			bc = bc.filter(new Query(getBioClassName(), queryExpression, sortOrders));
		}
		return bioCollectionToBTOsBase(bc, start, windowSize);
	}

	/*** BIO to BTO Caster methods ***/
	
	/**
	* Get an array of BTOs corresponding to the Bios in the BioCollection.
	*/
	protected BTO[] bioCollectionToBTOsBase(BioCollection bc, int start, int windowSize)
		throws EpiDataException
	{
		// A fresh visited set per call means repeat detection spans exactly this conversion,
		// including every nested BTO it produces.
		return bioCollectionToBTOsBaseInternal(bc, start, windowSize, new HashSet());
	}
	
	/**
	* Get a BTO corresponding to the input Bio.
	*/
	protected BTO bioToBTOBase(Bio bio)
		throws EpiDataException
	{
		// Same per-call visited set as the collection variant, so repeats are detected within this
		// one BTO tree.
		return bioToBTOBaseFindLowestLevel(bio, new HashSet());
	}
	
	/*** BTO to Bio Caster methods ***/
	
	/**
	* Return a Bio resolved from a BTO.
	*
	* Resolves based on Bio type mapping:  Fetch it by bioRef if one is present, or query for it using unique keys.  If one doesn't exist, create it.
	*/
	protected Bio btoToBioBase(UnitOfWork uow, BTO bto)
		throws EpiDataException
	{
		// The BTO's recorded class name takes precedence over this service's class, so a
		// base-level service can route a subclass BTO to the matching subclass service.
		String actualTypeName = bto.getBioClassName();
		if (actualTypeName == null || actualTypeName.length() == 0) {
			//if one isn't provided in the BTO, use the BTO's declared Bio type.
			actualTypeName = getBioClassName();
		}
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_RESOLVE_BTOS_BASE", "Get a bio corresponding to the BTO {0}", SuggestedCategory.BTO, actualTypeName);
		BTOServiceImplBase[] subclassServices = getSubclassServices();
		if (subclassServices != null) {
			Metadata metadata = Metadata.getInstance(uow.getApplicationName());
			// The first subclass service whose Bio class equals the actual type, or for which the
			// metadata isSuperclassOrSuperInterface test between the actual type and that
			// service's type holds, takes over the whole resolution.
			for (int i = 0; i < subclassServices.length; i++) {
				BTOServiceImplBase subclassService = subclassServices[i];
				String subBTOTypeName = subclassService.getBioClassName();
				if (actualTypeName.equals(subBTOTypeName) || metadata.getBioType(actualTypeName).isSuperclassOrSuperInterface(metadata.getBioType(subBTOTypeName))) {
					return subclassService.btoToBioBase(uow, bto);
				}
			}
		}
		
		// Reaching here with an interface service means no subclass took the BTO, and an interface
		// Bio can be neither created nor filled.
		if (isInterface()) {
			EpiDataException e = new EpiDataException("EXP_BTOSERVICEIMPLE_RESOLVEBTOBASE_UNRESOLVABLE_INTERFACE", "Attempting to resolve BTO {0} on top of Bio interface {1}.  A corresponding instantiable BTO subclass cannot be identified.", new String[] {getBTOName(), getBioClassName()});
			_log.error(e);
			throw e;
		}
		
		Bio bio = null;
		String bioRef = bto.getBioRef();
		// Without a ref, an existing Bio is looked up by unique keys; a key takes part only if at
		// least one of its attribute values is non-null.
		if (bioRef == null) {
			//try to match unique keys
			Object[] values = getBTOValues(bto);
			String[] attributes = getAttributes();
			StringBuffer query = new StringBuffer();
			int[][] uniqueKeyAttributeIndexes = getUniqueKeyAttributeIndexes();
			// Each qualifying key becomes one parenthesized QBE expression joined by OR: with two
			// keys where only the first has values the query is "(k1)", and with both it is "(k1)
			// OR (k2)".
			for (int i = 0; i < uniqueKeyAttributeIndexes.length; i++) {
				int[] oneKeyIndexes = uniqueKeyAttributeIndexes[i];
				//only query when at least one of the fields is set.
				boolean foundNonNull = false;
				for (int j = 0; j < oneKeyIndexes.length; j++) {
					if (values[oneKeyIndexes[j]] != null) {
						foundNonNull = true;
						break;
					}
				}
				if (foundNonNull) {
					HelperBio hBio = uow.createHelperBio(getBioClassName());
					hBio.useForQBE();
					for (int j = 0; j < oneKeyIndexes.length; j++) {
						// Null parts of a partly set key are still passed to the HelperBio along
						// with the set parts.
						hBio.set(attributes[oneKeyIndexes[j]], values[oneKeyIndexes[j]]);
					}
					String queryExpression = hBio.getQuery().getQueryExpression();
					query.append(query.length() > 0 ? " OR (" : "(").append(queryExpression).append(")");
				}
			}
			if (query.length() > 0) {
				String queryString = query.toString();
				Query q = new Query(getBioClassName(), queryString, null);
				// At most one row is requested, and its first column is the Bio; an empty result
				// leaves bio null.
				Object[] results = uow.findByQuery(q).getAttributes(new String[] {"Bio"}, -1, 1);
				if (results.length > 0)  bio = (Bio)((Object[])results[0])[0];
				if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_btoToBioBase_querying_for_existing", "BTO to be resolved has no ref, found {0} existing Bios with query {1}", SuggestedCategory.BTO, IntegerConstants.getInteger(results.length), queryString);
			}
			
			// No match: a ref-only BTO cannot be resolved and fails, while any other BTO gets a
			// newly created Bio.
			if (bio == null) {
				if (bto.getIsRef()) {
					//a ref BTO without a bioRef cannot be resolved
					EpiDataException e = new EpiDataException("EXP_BTOSERVICEIMPLE_RESOLVEBTOBASE_IS_REF_NO_REF", "A BTO of type {0} has isRef=true but the bioRef is null.", new String[] {actualTypeName});
					_log.error(e);
					throw e;
				}
				bio = uow.createBio(getBioClassName());
			}
		}
		else {
			bio = uow.fetchBio(BioRef.createBioRefFromString(bioRef));
		}
		
		// A ref-only BTO resolves to the Bio as stored; none of its values are copied.
		if (bto.getIsRef()) {
			return bio;
		}
		// The data state holds the collection membership recorded when the BTO was read;
		// resolveBTOCollection uses it to compute additions and removals.
		byte[] dataStateBytes = bto.getDataState();
		Map dataState = convertDataState(dataStateBytes);
		btoToBioLowestLevelKnown(bto, bio, dataState);
		return bio;
	}
	
	/*** BTO to HelperBio Caster methods ***/
	
	protected HelperBio btoToHelperBioBase(UnitOfWork uow, BTO bto)
		throws EpiDataException
	{
		// Builds a QBE HelperBio from the BTO's non-null values; nested BTOs become nested
		// HelperBios through their destination service.
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_BTO_TO_HELPER_BIO_INTERNAL", "Convert a BTO to a HelperBio object", SuggestedCategory.BTO);
		HelperBio hBio = uow.createHelperBio(getBioClassName());
		hBio.useForQBE();
		
		Object[] values = getBTOValues(bto);
		String[] attributes = getAttributes();
		BTOAttributeMeta[] attributeMetas = getAttributeMetas();
		for (int i = 0; i < values.length; i++) {
			Object value = values[i];
			if (value != null) {
				String attribute = attributes[i];
				BTOAttributeMeta attributeMeta = attributeMetas[i];
				switch (attributeMeta.bioAttributeType) {
					case 10: {
						HelperBio hChildBio = attributeMeta.destinationService.btoToHelperBioBase(uow, (BTO)value);
						hBio.set(attribute, hChildBio);
						break;
					}
					case 11:
						// For a BTO array only the first element contributes to the example; an
						// empty array adds nothing.
						if (((Object[])value).length > 0) {
							HelperBio hChildBio = attributeMeta.destinationService.btoToHelperBioBase(uow, ((BTO[])value)[0]);
							hBio.set(attribute, hChildBio);
						}
						break;
					default:
						hBio.set(attribute, value);
						break;
				}
			}
		}
		return hBio;
	}
	
	/*** Private methods for the Caster methods ***/
	
	private BTO[] bioCollectionToBTOsBaseInternal(BioCollection bc, int start, int windowSize, Set visitedBTOs)
		throws EpiDataException
	{
		// While OPTIMIZATION_OFF is set, only the Bio column is read and each Bio is converted on
		// its own; otherwise the precomputed data tree fetches nested attributes and collections
		// together.
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_GET_BTOS_BASE_INTERNAL", "Get an array of BTOs", SuggestedCategory.BTO);
		if (OPTIMIZATION_OFF) {
			// The 0/-1 pair selects the unwindowed read; any other pair is passed through as a
			// window.
			Object[] bios = (start == 0 && windowSize == -1) ? bc.getAttributes(new String[] {"Bio"}) : bc.getAttributes(new String[] {"Bio"}, start, windowSize);
			BTO[] btos = newBTOArray(bios.length);
			for (int i = 0; i < btos.length; i++) {
				btos[i] = bioToBTOBaseFindLowestLevel((Bio)((Object[])bios[i])[0], visitedBTOs);
			}
			return btos;
		}
		DataTreeSpecification rootSpec = getDataTreeSpecification();
		// Each row of the tree read starts with the Bio, because computeDataTreeSpecification puts
		// "Bio" first in allAttributes.
		Object[] dataTree = (start == 0 && windowSize == -1) ? bc.getAttributes(rootSpec.allAttributes, rootSpec.allCollectionAttributes) : bc.getAttributes(rootSpec.allAttributes, rootSpec.allCollectionAttributes, start, windowSize);
		return bioCollectionToBTOsOptimized(rootSpec.childSpec, dataTree, visitedBTOs);
	}
	
	private BTO[] bioCollectionToBTOsOptimized(ChildDataTreeSpecification spec, Object[] dataTree, Set visitedBTOs)
		throws EpiDataException
	{
		// Each row is an Object[]: element 0 is the Bio, and the whole row is handed on as the
		// tree values for that BTO.
		BTO[] btos = newBTOArray(dataTree.length);
		for (int i = 0; i < dataTree.length; i++) {
			btos[i] = bioToBTOBaseFindLowestLevel((Bio)(((Object[])dataTree[i])[0]), visitedBTOs, spec, (Object[])dataTree[i]);
		}
		return btos;
	}
	
	/**
	 * Copies this level's attributes from the BTO into the Bio, then recurses into the
	 * non-interface superclass service for the inherited ones; dataState is shared by all levels.
	 */
	private void btoToBioLowestLevelKnown(BTO bto, Bio bio, Map dataState)
		throws EpiDataException
	{
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_BTO_TO_BIO_INTERNAL_BASE", "Convert BTO attributes to BIO attributes", SuggestedCategory.BTO);
		// Both callers reach this only after an interface check, btoToBioBase by throwing and the
		// superclass step by skipping interfaces.
		Assert.assertCondition(!isInterface());
		
		Object[] values = getBTOValues(bto);
		String[] attributes = getAttributes();
		BTOAttributeMeta[] attributeMetas = getAttributeMetas();
		
		UnitOfWork uow = bio.getUnitOfWork();
		for (int i = 0; i < values.length; i++) {
			Object value = values[i];
			// A null BTO value is skipped, so it leaves the Bio attribute unchanged instead of
			// clearing it.
			if (value != null) {
				String attribute = attributes[i];
				BTOAttributeMeta attributeMeta = attributeMetas[i];
				switch (attributeMeta.bioAttributeType) {
					case 10:
						// The nested BTO is resolved to a Bio (fetched, matched or created) by the
						// destination service and then assigned.
						Bio childBio = (value == null) ? null : attributeMeta.destinationService.btoToBioBase(uow, (BTO)value);
						bio.set(attribute, childBio);
						break;
					case 11:
						// Collection membership is reconciled against the recorded data state
						// instead of being replaced wholesale.
						resolveBTOCollection(bio, attributeMeta.destinationService, attribute, (BTO[])value, dataState);
						break;
					default:
						// Enumerated values are written as labels rather than raw values.
						if (Boolean.TRUE.equals(attributeMeta.properties.get(PROP_hasEnumeration))) {
							bio.setLabel(attribute, value, false, 0);
						}
						else {
							Object oldValue = null;
							try {
								// Reads the old value for comparison; the OLDVAL_NEWBIO_ERROR case
								// leaves oldValue null and so counts as a change, while any other
								// error propagates.
								oldValue = bio.get(attribute, true);
							}
							catch (EpiDataException ex) {
								if (!ex.getErrorName().equals(OLDVAL_NEWBIO_ERROR)) throw ex;
							}
							boolean equals = false;
							if (oldValue == null && value == null) {
								equals = true;
							}
							if (oldValue != null && value != null) {
								// Calendars count as equal when they denote the same instant and
								// their time zones have the same rules, so a different zone ID
								// with identical rules does not cause a write.
								if (oldValue instanceof Calendar) {
									equals = ((Calendar) oldValue).getTime().getTime() == ((Calendar) value).getTime().getTime() &&
											((Calendar) oldValue).getTimeZone().hasSameRules(((Calendar) value).getTimeZone());
								}
								else if (oldValue instanceof BigDecimal) {
									// compareTo ignores scale: 1.0 and 1.00 compare equal here,
									// whereas equals would report them as different.
									equals = ((BigDecimal) oldValue).compareTo((BigDecimal) value) == 0;
								}
								else {
									equals = oldValue.equals(value);
								}
							}
							
							// Only differing values are set, so unchanged attributes are not
							// written to the Bio.
							if (!equals) {
								if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_BTO_TO_BIO_SET_BIO_ATTRIBUTE", "Setting bio {0}.{1} from ({4}){2} to ({5}){3}", 0L, 
														new Object[] {bio.getTypeName(), attribute, oldValue, value, (oldValue != null ? oldValue.getClass().getName() : null), (value != null ? value.getClass().getName() : null)});
								bio.set(attribute, value);
							}
						}
						break;
				}
			}
		}
		
		// Superclass levels fill the attributes they declare; an interface superclass ends the
		// walk.
		BTOServiceImplBase superclassService = getSuperclassService();
		if (superclassService != null && !superclassService.isInterface()) {
			superclassService.btoToBioLowestLevelKnown(bto, bio, dataState);
		}
	}
	
	/**
	 * Entry point without a data tree: the conversion reads attribute values from the Bio itself.
	 */
	private BTO bioToBTOBaseFindLowestLevel(Bio bio, Set visitedBTOs) throws EpiDataException {
		return bioToBTOBaseFindLowestLevel(bio, visitedBTOs, null, null);
	}
	
	/**
	 * Finds the most specific service for the Bio's actual type, then either emits a ref-only BTO
	 * for a Bio already converted under the same BTO name in this call or fills a full BTO.
	 */
	private BTO bioToBTOBaseFindLowestLevel(Bio bio, Set visitedBTOs, ChildDataTreeSpecification spec, Object[] treeValues)
		throws EpiDataException
	{
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_GET_BTO_BASE_INTERNAL", "Get the lowest level matching BTO for this BIO", SuggestedCategory.BTO);
		
		String actualTypeName = bio.getActualTypeName();
		BTOServiceImplBase[] subclassServices = getSubclassServices();
		if (subclassServices != null) {
			Metadata metadata = Metadata.getInstance(bio.getUnitOfWork().getApplicationName());
			for (int i = 0; i < subclassServices.length; i++) {
				BTOServiceImplBase subclassService = subclassServices[i];
				String subBTOTypeName = subclassService.getBioClassName();
				if (actualTypeName.equals(subBTOTypeName) || metadata.getBioType(actualTypeName).isSuperclassOrSuperInterface(metadata.getBioType(subBTOTypeName))) {
					// The data-tree slice is dropped when handing off to a subclass, so the
					// subclass reads its values from the Bio.
					return subclassService.bioToBTOBaseFindLowestLevel(bio, visitedBTOs, null, null);
				}
			}
		}
		if (isInterface()) {
			EpiDataException e = new EpiDataException("EXP_BTOSERVICEIMPLBASE_GETBTOBASEINTERNAL_UNRESOLVABLE_INTERFACE", "Attempting to get BTO {0} for Bio interface {1}, but no instantiable BTO subclass could be found for Bio class {2}.", new String[] {getBTOName(), getBioClassName(), actualTypeName});
			_log.error(e);
			throw e;
		}
		BTO bto = newBTO();
		// The Bio is cast to this service's class name before its ref is taken and its values are
		// read.
		bio = bio.cast(getBioClassName());
		
		// The visited key combines BTO name and BioRef, so the same Bio reached through two
		// different services counts as two entries.
		VisitedBTO vBTO = new VisitedBTO(getBTOName(), bio.getBioRef());
		
		// A repeat within this call, from a cycle or from the same Bio appearing twice, yields a
		// ref-only BTO carrying the BioRefWithState string; otherwise the key is recorded before
		// descending, so a cycle back to this Bio ends in this branch.
		if (visitedBTOs.contains(vBTO)) {
			//go to ref
			bto.setBioRef(((BioRef)bio.get("BioRefWithState")).getBioRefString());
			bto.setIsRef(true);
		}
		else {
			//continue encoding lower level BTOs
			visitedBTOs.add(vBTO);
			bto.setIsRef(false);
			bioToBTOLowestLevelKnown(bio, bto, new HashMap(), visitedBTOs, false, spec, treeValues);
		}
		return bto;
	}
	
	private void bioToBTOLowestLevelKnown(Bio bio, BTO bto, Map dataState, Set visitedBTOs, boolean isNewBio, ChildDataTreeSpecification spec, Object[] treeValues)
		throws EpiDataException
	{
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_BIO_TO_BTO_INTERNAL_BASE", "Convert BIO attribute values to BTO values", SuggestedCategory.BTO);
		
		String[] attributes = getAttributes();
		BTOAttributeMeta[] attributeMetas = getAttributeMetas();
		
		Object[] values;
		// A new Bio supplies uninitialized nulls for each attribute, and nothing is fetched.
		if (isNewBio) {
			values = new Object[attributes.length];
			for (int i = 0; i < attributes.length; i++) {
				values[i] = BioUtil.getUninitializedNull(bio, attributes[i]);
			}
			
		}
		else if (!OPTIMIZATION_OFF) {
			// With the data tree, a top-level call fetches the whole flattened row itself, while
			// nested calls reuse the row passed in.
			if (spec == null) {
				DataTreeSpecification rootSpec = getDataTreeSpecification();
				spec = rootSpec.childSpec;
				values = bio.get(rootSpec.allAttributes);
			}
			else {
				values = treeValues;
			}
		}
		else {
			values = bio.get(attributes);
		}
		
		// offset is where this level's attributes start in the values array: 0 for a per-level
		// read, and 1 for the root spec, because "Bio" occupies index 0 of a tree row.
		int offset = spec != null ? spec.indexInParentAttributesArray : 0;

		ArrayList refs = new ArrayList();
		ArrayList sizes = new ArrayList();
		for (int i = 0; i < attributes.length; i++) {
			Object value = values[i+offset];
			String attribute = attributes[i];
			BTOAttributeMeta attributeMeta = attributeMetas[i];
			switch (attributeMeta.bioAttributeType) {
				case 10:
					if (value != null) {
						// The nested BTO is converted by the destination service; with the data
						// tree, the child spec for index i and the same row are passed on, and a
						// missing child spec makes that service read for itself.
						if (OPTIMIZATION_OFF) value = attributeMeta.destinationService.bioToBTOBaseFindLowestLevel((Bio)value, visitedBTOs);
						else value = attributeMeta.destinationService.bioToBTOBaseFindLowestLevel((Bio)value, visitedBTOs, (ChildDataTreeSpecification)spec.children.get(IntegerConstants.getInteger(i)), values);
					}
					break;
				case 11:
					BioCollection bc = (BioCollection) value;
					// Filter and sort from the attribute properties narrow the collection before
					// its ref is taken or its members are read.
					String filter = (String)attributeMeta.properties.get(PROP_collectionFilter);
					String sort = (String)attributeMeta.properties.get(PROP_collectionSort);
					if (filter != null || sort != null) {
						bc = bc.filter(new Query(attributeMeta.destinationService.getBioClassName(), filter, sort));
					}
					if (Boolean.TRUE.equals(attributeMeta.properties.get(PROP_collectionGenerateRef))) {
						// New Bios contribute a null ref.
						refs.add(isNewBio ? null : bc.getBioCollectionRef().getBioCollectionRefString());
					}
					Integer maxSizeO = (Integer)attributeMeta.properties.get(PROP_collectionMaxSize);
					// A missing max size becomes -1, which with start 0 makes
					// bioCollectionToBTOsBaseInternal read the whole collection.
					int maxSize = maxSizeO == null ? -1 : maxSizeO.intValue();
					ChildDataTreeSpecification childSpec = OPTIMIZATION_OFF ? null : (ChildDataTreeSpecification)spec.children.get(IntegerConstants.getInteger(i));
					if (!OPTIMIZATION_OFF && childSpec != null) {
						// The preloaded subtree is found by counting back from the end of the row:
						// for a row of length 7 and collection index 0 it is element 6.
						Object[] subtree = (Object[])treeValues[treeValues.length - 1 - childSpec.indexInParentCollectionsArray];
						value = attributeMeta.destinationService.bioCollectionToBTOsOptimized(childSpec, subtree, visitedBTOs);
					}
					else {
						// Without a preloaded subtree, the destination service reads the
						// collection capped at maxSize, sharing the visited set.
						value = attributeMeta.destinationService.bioCollectionToBTOsBaseInternal(bc, 0, maxSize, visitedBTOs);
					}
					
					//register the collection into the dataState map.
					registerCollectionToState(dataState, attribute, (BTO[])value);
					//add the size
					if (Boolean.TRUE.equals(attributeMeta.properties.get(PROP_collectionGenerateSize))) {
						//if new Bio return 0
						//if the size of the returned collection is the same as max size, then return the true size of the BioCollection.
						//otherwise, return the size of the result collection
						sizes.add(IntegerConstants.getInteger(isNewBio ? 0 : ( maxSize >= 0 && ((BTO[])value).length >= maxSize ? bc.size(false) : ((BTO[])value).length)));
					}
					break;
				default:
					// Null scalar values stay null in the BTO.
					if (value == null) break;
					if (Boolean.TRUE.equals(attributeMeta.properties.get(PROP_hasEnumeration))) {
						// Enumerated attributes are rebuilt from the Bio label through the
						// resolver, not from the raw value.
						value = attributeMeta.enumeratedResolver.fromString((String)bio.getLabel(attribute, false, 0));
						break;
					}
					else if (attributeMeta.bioAttributeType == 12) {
						// This branch expects a BioRef and stores its string form.
						value = ((BioRef)value).getBioRefString();
					}
					else if (attributeMeta.bioAttributeType == 9) {
						value = value.toString();
					}
					else if (attributeMeta.bioAttributeType == 8) {
						value = BioImpl.typeCast(value, 5, null, null);
					}
					break;
			}
			// Converted values overwrite the values array in place before it is handed to
			// setBTOValues with the same offset.
			values[i+offset] = value;
		}
		// refs and sizes were collected in attribute order, one entry for each collection that
		// asks for them, matching setBTOValues' refs and sizes parameters.
		int[] sizesIntArray = new int[sizes.size()];
		for (int i = 0; i < sizes.size(); i++) sizesIntArray[i] = ((Integer)sizes.get(i)).intValue();
		setBTOValues(bto, values, (String[])refs.toArray(new String[refs.size()]), sizesIntArray, offset);
		
		BTOServiceImplBase superclassService = getSuperclassService();
		if (superclassService != null && !superclassService.isInterface()) {
			// The superclass gets null spec and tree values, so with the data tree in use it reads
			// its own root specification.
			superclassService.bioToBTOLowestLevelKnown(bio, bto, dataState, visitedBTOs, isNewBio, null, null);
		}
		else {
			// Runs at the topmost non-interface level, after every lower level has registered its
			// collections in dataState; a new Bio gets no BioRef.
			if (!isNewBio) bto.setBioRef(((BioRef)bio.get("BioRefWithState")).getBioRefString());
			bto.setBioClassName(bio.getActualTypeName());
			// An empty dataState serializes to null.
			bto.setDataState(convertDataState(dataState));
		}
	}
	
	/**
	 * Reconciles a Bio's collection attribute with a BTO array, taking the refs recorded in
	 * dataState when the BTO was read as the previous membership.
	 */
	private void resolveBTOCollection(Bio bio, BTOServiceImplBase destService, String attrName, BTO[] collection, Map dataState)
		throws EpiDataException
	{
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_RESOLVE_BTO_COLLECTION", "Recursively resolve all BTOs in the collection for the attribute name {0}", 0L, attrName);
		// Null is treated as an empty array.
		if (collection == null) collection = new BTO[0];
		Bio[] bios = new Bio[collection.length];
		// Every element is resolved to a Bio first, so changes to existing members are copied even
		// when membership is unchanged.
		for (int i = 0; i < collection.length; i++) {
			bios[i] = destService.btoToBioBase(bio.getUnitOfWork(),collection[i]);
		}
		
		String[] btoRefs = (String[])dataState.get(attrName);
		Set originalSet;
		if (btoRefs != null) {
			originalSet = new HashSet(btoRefs.length);
			for (int i = 0; i < btoRefs.length; i++) originalSet.add(btoRefs[i]);
		}
		else {
			originalSet = new HashSet(0);
		}
		
		Set newSet = new HashSet(collection.length);
		
		for (int i = 0; i < collection.length; i++) {
			String btoRef = collection[i].getBioRef();
			// Elements without a ref are new Bios and are added directly.
			if (btoRef == null) { //just add the new Bio instance
				bio.addToBioCollection(attrName, bios[i]);
			}
			else {
				newSet.add(collection[i].getBioRef());
			}
		}
		//remove entries present in both sets from both sets
		Iterator it = newSet.iterator();
		// Set difference: with original {A, B} and new {B, C}, B is dropped from both sets, then C
		// is added and A is removed.
		while (it.hasNext()) {
			if (originalSet.remove(it.next())) {
				it.remove();
			}
		}
		//add the new entries
		UnitOfWork uow = bio.getUnitOfWork();
		// Refs left in newSet were not members before, so each is fetched and added.
		it = newSet.iterator();
		while (it.hasNext()) {
			bio.addToBioCollection(attrName, uow.fetchBio(BioRef.createBioRefFromString((String)it.next())));
		}
		//check the original set for any remains and remove them.
		it = originalSet.iterator();
		// Refs still in originalSet are no longer in the BTO array; members that cannot be found
		// any more are skipped.
		while (it.hasNext()) {
			try {
				Bio removeBio = uow.fetchBio(BioRef.createBioRefFromString((String)it.next()));
				if (removeBio != null) bio.removeFromBioCollection(attrName, removeBio);
			}
			catch (BioNotFoundException e) {
				//if a Bio can't be found with the ref, move to the next.
			}
		}
	}
	
	/*** BIOSERVICE ACCESS METHODS ***/
	
	/**
	* Get a BioService instance after validating the incoming session.
	*
	* @param epnySession	an EpnySession
	* @return				the Bio Service
	* @throws EpiBaseException
	*/
	public static BioService getBioService(EpnySession epnySession) throws EpiBaseException {
		// Checks the session token with SSO authentication, maps InvalidSession and SessionExpired
		// to security exceptions, then sets the security handle and application on the user
		// context before looking up the BioService; callers in this class release it with cleanup
		// in a finally block.
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_GET_BIO_SERVICE", "Return a BIO service after validation", 0L);
		
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		EpnyUserContext ctx = mgr.getUserContext();
		
		String token = epnySession.getToken();
		
		// validate user session
		try {
			mgr.getUserContextManager().checkSSOAuthentication(token);
		}
		catch (InvalidSession e) {
			_log.error("LOG_BTOSERVICEIMPLBASE_GET_BIO_SERVICE_INVALID_SESSION", "The epnySession used is invalid", 0L, e);
			EpiSecInvalidSessionException invalidSessionException = new EpiSecInvalidSessionException("EXP_BTOSERVICEIMPLBASE_GETBIOSERVICE_SESSION_INVALID", "Invalid Session used to access BTO Service", SuggestedCategory.BTO);
			// initCause keeps the SSO exception as the cause, and the cast restores the specific
			// type, since initCause returns Throwable.
			throw (EpiSecInvalidSessionException)invalidSessionException.initCause(e);
		}
		catch (SessionExpired e) {
			_log.error("LOG_BTOSERVICEIMPLBASE_GET_BIO_SERVICE_EXPIRED_SESSION", "The epnySession used has expired", 0L, e);
			EpiSecInvalidSessionException expiredSessionException = new EpiSecSessionExpiredException("EXP_BTOSERVICEIMPLBASE_GETBIOSERVICE_SESSION_EXPIRED", "Expired Session used to access BTO Service", SuggestedCategory.BTO);
			throw (EpiSecInvalidSessionException)expiredSessionException.initCause(e);
		}

		// The context is updated only after the token has passed validation.
		mgr.setSecurityHandle(token);
		ctx.setApplication(epnySession.getApplication());
		
		try {
			return BioServiceUtil.getBioService();
		}
		catch (EpiException e) {
			throw logAndCreateEpiBaseException("LOG_BTOSERVICEIMPLBASE_GET_BIO_SERVICE_FAILED", "Error accessing BioService from BTO Service context", e, null);
		}
	}

	public static void deleteBios(UnitOfWork uow, String[] bioRefs) throws EpiDataException {
		// A null array is a no-op; refs whose Bio is not found are skipped, while other errors
		// propagate.
		if (bioRefs == null) return;
		
		for (int i = 0; i < bioRefs.length; i++) {
			try {
				uow.fetchBio(BioRef.createBioRefFromString(bioRefs[i])).delete();
			}
			catch (BioNotFoundException e) {
				//don't do anything if Bio could not be found
			}
		}
	}
	
	/**
	* Convert the serialized Data State into a Map
	*/
	private static Map convertDataState(byte[] dataState) throws EpiDataException {
		// Reverses convertDataState(Map); null or empty input gives Collections.EMPTY_MAP, which
		// is immutable, and resolveBTOCollection only reads from it.
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_CONVERT_DATA_STATE_TO_MAP", "Deserialize data state to Map", 0L);
		if (dataState == null || dataState.length == 0) return Collections.EMPTY_MAP;
		
		ObjectInputStream stream = null;
		try {
			// resolveClass rejects any class other than HashMap, String and String[], so a data
			// state holding anything else fails with InvalidClassException, an IOException
			// reported as EpiDataException.
			stream = new ObjectInputStream(new ByteArrayInputStream(dataState)) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!DATA_STATE_CLASSES.contains(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in BTO data state");
					}
					return super.resolveClass(desc);
				}
			};
			return (Map) EpiSerializer.readObject(stream);
		}
		catch (IOException e) {
			throw logAndCreateEpiDataException("EXP_CONVERTDATASTATE_DESERIALIZE_IOEXCEPTION", "BTO Data State binary conversion error", null, e);
		}
		finally {
			try {
				if (stream != null) stream.close();
			} catch (IOException e) { }
		}
	}
	
	/**
	* Convert the Data State Map into a serialized representation
	*/
	private static byte[] convertDataState(Map dataState) throws EpiDataException {
		if (_log.isDebugEnabled()) _log.debug("LOG_BTOSERVICEIMPLBASE_CONVERT_DATA_STATE_TO_BYTE_ARRAY", "Serialize data state", 0L);
		// An empty map encodes as null, which convertDataState(byte[]) maps back to an empty map.
		if (dataState.isEmpty()) return null;
		
		ByteArrayOutputStream byteStream = null;
		try {
			byteStream = new ByteArrayOutputStream();
			EpiSerializer.writeObject(new ObjectOutputStream(byteStream), dataState);
			return byteStream.toByteArray();
		}
		catch (IOException e) {
			throw logAndCreateEpiDataException("EXP_CONVERTDATASTATE_SERIALIZE_IOEXCEPTION", "BTO Data State binary conversion error", null, e);
		}
		finally {
			try {
				if (byteStream != null) byteStream.close();
			} catch (IOException e) { }
		}
	}
	
	/**
	* Register a collection of BTOs to the Data State map with the given key
	*/
	protected void registerCollectionToState(Map dataState, String attrName, BTO[] collection) {
		// Records each BTO's BioRef under the attribute name, replacing any earlier entry for that
		// name; BTOs without a ref contribute null entries.
		String[] btoRefs = new String[collection.length];
		for (int i = 0; i < collection.length; i++) {
			btoRefs[i] = collection[i].getBioRef();
		}
		dataState.put(attrName, btoRefs);
	}

	public static int lookupType(String typeName) {
		// Type-code lookup delegated to AttributeType.
		return AttributeType.lookupType(typeName);
	}

	/**
	 * Logs and returns, rather than throws, the wrapping exception so that callers can write throw
	 * logAndCreate...(...) in catch blocks.
	 */
	private static EpiBaseException logAndCreateEpiBaseException(String messageKey, String message, Throwable t, String[] args) {
		_log.error(messageKey, message, t, args);
		return (EpiBaseException)new EpiBaseException(messageKey, message, SuggestedCategory.BTO, args).initCause(t);
	}
	
	/**
	 * The argument order differs from the EpiBaseException variant: args come before the cause
	 * here.
	 */
	private static EpiDataException logAndCreateEpiDataException(String messageKey, String message, String[] args, Throwable t) {
		_log.error(messageKey, message, t, args);
		return new EpiDataException(messageKey, message, args, t);
	}
	
	protected static int[][] getUniqueKeyAttributeIndexes(String bioClassName, String[] attributes) {
		// Primary key first, then each alternate key, each kept only if all its attributes are
		// among the given names; for example, attributes [id, code, name] with primary key [id]
		// and alternate key [code, region] give [[0]].
		Metadata metadata = Metadata.getInstance();
		List returnList = new ArrayList();
		FieldMappedAttributeType[] pkAttrs = metadata.getBioType(bioClassName).getPKAttributeTypes();
		int[] curIndexes = getUniqueKeyIndexesGivenKey(pkAttrs, attributes);
		if (curIndexes != null) returnList.add(curIndexes);
		FieldMappedAttributeType[][] akAttrs = metadata.getBioType(bioClassName).getAKAttributeTypes();
		if (akAttrs != null) {
			for (int i = 0; i < akAttrs.length; i++) {
				curIndexes = getUniqueKeyIndexesGivenKey(akAttrs[i], attributes);
				if (curIndexes != null) returnList.add(curIndexes);
			}
		}
		return (int[][])returnList.toArray(new int[returnList.size()][]);
	}
	
	private static int[] getUniqueKeyIndexesGivenKey(FieldMappedAttributeType[] keyAttrs, String[] attributes) {
		// Returns the position of each key attribute in attributes, or null as soon as one is
		// missing; j reaching attributes.length means no match, and an empty key yields an empty
		// array rather than null.
		int[] indexes = new int[keyAttrs.length];
		for (int i = 0; i < keyAttrs.length; i++) {
			String attribute = keyAttrs[i].getName();
			int j;
			for (j = 0; j < attributes.length; j++) {
				if (attributes[j].equals(attribute)) {
					indexes[i] = j;
					break;
				}
			}
			if (j == attributes.length) return null;
		}
		return indexes;
	}
	
	/**
	 * Root of the precomputed read plan: allAttributes is the flattened list of dotted attribute
	 * paths starting with "Bio", allCollectionAttributes lists the collection reads, and childSpec
	 * gives this level's positions in each result row.
	 */
	protected static class DataTreeSpecification {
		public String[] allAttributes;
		public BioAttributesInCollection[] allCollectionAttributes;
		public ChildDataTreeSpecification childSpec;
		
		public DataTreeSpecification(String[] allAttributes, BioAttributesInCollection[] allCollectionAttributes, ChildDataTreeSpecification childSpec) {
			this.allAttributes = allAttributes;
			this.allCollectionAttributes = allCollectionAttributes;
			this.childSpec = childSpec;
		}
	}
	
	/**
	 * Positions of one level inside a tree row, plus child specs keyed by the attribute's index in
	 * getAttributes().
	 */
	private static class ChildDataTreeSpecification {
		/**
		 * Index in the flattened row of this level's first attribute.
		 */
		public int indexInParentAttributesArray;
		public int indexInParentCollectionsArray;
		public Map children = new HashMap();
	}
	
	protected static DataTreeSpecification computeDataTreeSpecification(BTOServiceImplBase thisInstance) {
		// Returns null while OPTIMIZATION_OFF is set.
		if (OPTIMIZATION_OFF) return null;
		List cAttributes = new ArrayList();
		// "Bio" is placed first so that element 0 of every row is the Bio itself.
		cAttributes.add("Bio");
		List cCollections = new ArrayList();
		ChildDataTreeSpecification childSpec = composeDataTreeSpecification("", thisInstance, cAttributes, cCollections, new HashMap());
		String[] allAttributes = (String[])cAttributes.toArray(new String[cAttributes.size()]);
		// Collections are appended as the recursion returns and are reversed here into top-down
		// order.
		Collections.reverse(cCollections);
		BioAttributesInCollection[] allCollectionAttributes = (BioAttributesInCollection[])cCollections.toArray(new BioAttributesInCollection[cCollections.size()]);
		DataTreeSpecification rootSpec = new DataTreeSpecification(allAttributes, allCollectionAttributes, childSpec);
		return rootSpec;
	}
	
	private static ChildDataTreeSpecification composeDataTreeSpecification(String prefix, BTOServiceImplBase thisInstance, List attributes, List collections, Map visitedCounts) {
		// visitedCounts counts how often each service is on the current recursion path; at
		// OPTIMIZATION_LOAD_AT_ONCE_DEPTH (default 3) the branch returns null, so a
		// self-referencing service nests at most three levels deep.
		Integer depthO = (Integer)visitedCounts.get(thisInstance);
		int depth = depthO == null ? 0 : depthO.intValue();
		if (depth >= OPTIMIZATION_LOAD_AT_ONCE_DEPTH) return null;
		visitedCounts.put(thisInstance, IntegerConstants.getInteger(depth+1));
		ChildDataTreeSpecification spec = new ChildDataTreeSpecification();
		
		// Both indexes are taken before this level adds entries, so they mark where this level
		// begins.
		spec.indexInParentAttributesArray = attributes.size();
		spec.indexInParentCollectionsArray = collections.size();
		
		String[] theseAttributes = thisInstance.getAttributes();
		BTOAttributeMeta[] theseAttributeMetas = thisInstance.getAttributeMetas();
		
		for (int i = 0; i < theseAttributes.length; i++) {
			// Paths get the dotted prefix of enclosing nested attributes: prefix "owner." and
			// attribute "name" give "owner.name".
			attributes.add(new StringBuffer().append(prefix).append(theseAttributes[i]).toString());
		}
		
		for (int i = 0; i < theseAttributeMetas.length; i++) {
			String attr = theseAttributes[i];
			BTOAttributeMeta bam = theseAttributeMetas[i];
			switch (bam.bioAttributeType) {
				case 10:
					// Nested BTO attributes share the parent's lists, so their paths extend the
					// same flattened row.
					ChildDataTreeSpecification childSpec = composeDataTreeSpecification(new StringBuffer().append(prefix).append(attr).append(".").toString(), bam.destinationService, attributes, collections, visitedCounts);
					// continue moves on to the next attribute without a child entry, so conversion
					// reads that nested BTO from its Bio instead.
					if (childSpec == null) continue;
					spec.children.put(IntegerConstants.getInteger(i), childSpec);
					break;
				case 11:
					// A collection gets its own row layout starting with "Bio", described by a
					// BioAttributesInCollection that is added to the parent's collection list.
					List cAttributes = new ArrayList();
					cAttributes.add("Bio");
					List cCollections = new ArrayList();
					childSpec = composeDataTreeSpecification("", bam.destinationService, cAttributes, cCollections, visitedCounts);
					if (childSpec == null) continue;
					String filter = (String)bam.properties.get(PROP_collectionFilter);
					String sort = (String)bam.properties.get(PROP_collectionSort);
					Integer numBiosO = (Integer)bam.properties.get(PROP_collectionMaxSize);
					int numBios = numBiosO == null ? -1 : numBiosO.intValue();
					// Empty filter and sort strings count as absent, and then no extra Query is
					// attached.
					Query additionalFilter = (filter != null && filter.length() > 0) || (sort != null && sort.length() > 0) ? new Query(bam.destinationService.getBioClassName(), filter, sort) : null;
					Collections.reverse(cCollections);  //order top-down
					BioAttributesInCollection bac = new BioAttributesInCollection(new StringBuffer().append(prefix).append(attr).toString(), (String[])cAttributes.toArray(new String[cAttributes.size()]), (BioAttributesInCollection[])cCollections.toArray(new BioAttributesInCollection[cCollections.size()]), additionalFilter, numBios);
					collections.add(bac);
					spec.children.put(IntegerConstants.getInteger(i), childSpec);
					break;
			}
		}
		
		// The count is restored on the way out, so the depth limit applies to each path rather
		// than to the whole tree.
		visitedCounts.put(thisInstance, IntegerConstants.getInteger(depth));
		return spec;
	}
	
	/**
	 * Key for the visited set, made of the BTO name plus BioRef, with the hash computed once in
	 * the constructor.
	 */
	private static class VisitedBTO {
		private final String btoName;
		private final BioRef bioRef;
		private final int hashCode;
		
		public VisitedBTO(String btoName, BioRef bioRef) {
			this.btoName = btoName;
			this.bioRef = bioRef;
			this.hashCode = btoName.hashCode()*21763 + bioRef.hashCode();
		}
		
		public boolean equals(Object o) {
			if (o == null || !(o instanceof VisitedBTO)) return false;
			VisitedBTO v = (VisitedBTO)o;
			// The cached hashes are compared first, then the name and BioRef fields.
			return v.hashCode == hashCode && v.btoName.equals(btoName) && v.bioRef.equals(bioRef);
		}
		
		public int hashCode() {
			return hashCode;
		}
	}
}
