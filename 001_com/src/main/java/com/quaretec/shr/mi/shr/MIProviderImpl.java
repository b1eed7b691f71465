/*
 * Maps record-set operations (fetch, query, insert, update and delete) onto remote method
 * invocations described by MI metadata. Each operation looks up the EaiMiprovider for its record
 * set and DP operation and picks an MiMethod. It builds typed parameter objects from a value table
 * keyed by data field id, using per-parameter factory classes, and hands them to the subclass's
 * invokeMethod. Replies are digested into a value table of nested Vectors and ArrayValues
 * addressed by index paths, which then fills DPRecords and their related records. When the
 * connection uses transactions, insert, update and delete only queue changes in the connection's
 * data graph, and commitTransaction later replays the top-level entries.
 */
package com.quaretec.shr.mi.shr;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.ArtificialKeyField;
import com.quaretec.shr.data.dp.access.DPDataProviderImpl;
import com.quaretec.shr.data.dp.access.DPDeleteSupport;
import com.quaretec.shr.data.dp.access.DPFetchSupport;
import com.quaretec.shr.data.dp.access.DPInsertSupport;
import com.quaretec.shr.data.dp.access.DPQuerySupport;
import com.quaretec.shr.data.dp.access.DPUpdateSupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.connection.DPTransactionSupport;
import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.data.dp.eai.shr.EAIDataGraph;
import com.quaretec.shr.data.dp.eai.shr.EAIIdentity;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSetMap;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIDeleteRecordSetImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIInsertRecordSetImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAISelectRecordSetImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIUpdateRecordSetImpl;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.exception.DPRecordNotFoundException;
import com.quaretec.shr.data.dp.properties.DPProperties;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPSortOrder;
import com.quaretec.shr.data.dp.util.DPDeleteSpecification;
import com.quaretec.shr.data.dp.util.DPFetchSpecification;
import com.quaretec.shr.data.dp.util.DPInsertSpecification;
import com.quaretec.shr.data.dp.util.DPQueryResult;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.data.dp.util.DPRelatedRecordSet;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.ecs.access.eai.EAIAccess;
import com.quaretec.shr.ecs.access.eai.EAIAccessUtils;
import com.quaretec.shr.ecs.access.eai.EAINoResponseReceived;
import com.quaretec.shr.ecs.components.util.ECSSessionController;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.DefaultValue;
import com.quaretec.shr.metadata.objects.generated.np.DpOperationLookup;
import com.quaretec.shr.metadata.objects.generated.np.EaiMiprovider;
import com.quaretec.shr.metadata.objects.generated.np.MiMethod;
import com.quaretec.shr.metadata.objects.generated.np.MiMethodFactory;
import com.quaretec.shr.metadata.objects.generated.np.MiMethodParam;
import com.quaretec.shr.metadata.objects.generated.np.MiObjectParam;
import com.quaretec.shr.metadata.objects.generated.np.MiObjectParamFactory;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.mi.InputObjectDefaultFactory;
import com.quaretec.shr.mi.MIInputObjectFactory;
import com.quaretec.shr.mi.MIOutputCollectionConverter;
import com.quaretec.shr.mi.MIOutputObjectFactory;
import com.quaretec.shr.mi.OutputCollectionConverter;
import com.quaretec.shr.mi.OutputObjectDefaultFactory;
import com.quaretec.shr.mi.exception.CannotCreateDpQBE;
import com.quaretec.shr.mi.exception.MIDataConversionError;
import com.quaretec.shr.mi.exception.MIException;
import com.quaretec.shr.mi.webservices.WSConnection;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.defaults.DefaultEvaluatorFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

/**
 * Subclasses supply only the two invokeMethod variants, which do the transport. Everything else is
 * done here: choosing the method from metadata, building parameter objects, digesting replies and
 * handling transactions.
 */
public abstract class MIProviderImpl extends DPDataProviderImpl 
	implements  DPFetchSupport, DPQuerySupport, DPInsertSupport, DPDeleteSupport, 
				DPUpdateSupport, DPTransactionSupport {
    
    public static String MI_PROVIDER_NAME = "MIProviderImpl";
    
    /**
     * Data source property names read by getProperties. Their values are compared
     * case-insensitively with TRUE.
     */
    private static final String QUERY_WINDOW_ENABLED_PROP = "queryWindowEnabled";
    private static final String SORT_IN_BIO_LAYER_PROP="Sort in Bio Layer";	
    private static final String TRUE = "TRUE";
    

	/**
	 * Set by getProperties when the query window is enabled and sorting in the bio layer is not
	 * requested. The query method passes sort orders to the remote call only while this is true.
	 */
	private boolean _queryWindowEnabled =false;

    protected static EAIAccess _eaiAccess=new EAIAccess();
	/**
	 * Operation codes passed to WSConnection.getServiceURI. They are used only when the metadata
	 * gives no connection info for the provider.
	 */
	public static final int INSERT_OP=0;
	public static final int UPDATE_OP=1;
	public static final int DELETE_OP=2;
	public static final int SELECT_OP=3;
	
	/**
	 * Map from factory class name to Class. getFactoryClass checks it before loading a class by
	 * name.
	 */
	private HashMap _factoryClasses=new HashMap();
	
	/**
	 * Evaluation context without a unit of work, created once per provider instance.
	 * convertDefaultValue uses it for the constant and date default types.
	 */
	private DefaultEvaluatorContext _defaultEvalCtx =
					 DefaultEvaluatorFactory.getInstance().getDefaultEvaluatorContext(null, 
     													new EpnyServiceContextImpl(EpnyServiceManagerServer.getInstance()), 
        												null, 
        												1
        							);
    /**
     * Object param property holding the default used when a leaf has no mapped value.
     */
    private static final String DEFAULT_VALUE_PROP_NAME = "Default Value";
    
    /**
     * Object param property holding the value a SWITCH_CASE child is compared against.
     */
    private static final String CASE_VALUE_PROP_NAME = "Case Value";

    /**
     * Default value types that can be evaluated without a bio unit of work. Any other type makes
     * convertDefaultValue obtain a BioService for each evaluation.
     */
    private static final HashSet _nonBioRelatedDefaultValueTypes = new HashSet();
    static {
    	_nonBioRelatedDefaultValueTypes.add("STRING_CONSTANT");
    	_nonBioRelatedDefaultValueTypes.add("DATE");
    	_nonBioRelatedDefaultValueTypes.add("DECIMAL_CONSTANT");
    	_nonBioRelatedDefaultValueTypes.add("INTEGER_CONSTANT");
    	
    }
    
    /**
     * Returns the provider properties for the given data source.
     */
    public DPProperties getProperties(DataSource ds) {
    	// Called for its effect on the inherited _props. Its return value is discarded, and _props
    	// is extended below and returned.
    	super.getProperties(ds);
		String sortInBioService=(String)ds.getProperty(SORT_IN_BIO_LAYER_PROP);
		// Result count and sort are advertised only when bio-layer sorting is off and the query
		// window is on. For example, Sort in Bio Layer set to true leaves both flags unset
		// whatever queryWindowEnabled says.
		if( !(TRUE.equalsIgnoreCase(sortInBioService)) ){
			String qwEnabled=(String)ds.getProperty(QUERY_WINDOW_ENABLED_PROP);
			if (TRUE.equalsIgnoreCase(qwEnabled))	{
				_props.set(DPProperties.QUERY_RESULT_COUNT);
				_props.set(DPProperties.QUERY_SORT);
				_queryWindowEnabled = true;
			}
		}
	    /*
	     * add properties that are true for all webservice providers
	     */    	
    	_props.set(DPProperties.AUTO_KEY_GEN);
    	// These capabilities are set for every data source, whatever the two properties above say.
    	_props.set(DPProperties.MULTI_UPDATES_NO_JOIN);
    	_props.set(DPProperties.MULTI_DELETES_NO_JOIN);
    	_props.set(DPProperties.QUERY_EXPR_AND);
    	_props.set(DPProperties.QUERY_EXPR_OR);
    	_props.set(DPProperties.OPERATOR_EQUALS);
    	_props.set(DPProperties.SUPPORT_ASYNC_ACCESS);
    	return _props;
    }

	/**
	 * Every public operation starts here, so later casts to WSConnection cannot fail. A null
	 * connection and a connection of the wrong type each raise their own DPException code, and the
	 * wrong-type message includes the actual class name.
	 */
	private WSConnection verifyConnection( DPConnection conn )
	    throws DPException {
		if( conn == null ) {
			throw new DPException("MI_DP_NULL_CONNECTION_ERROR",
				"DPConnection was null.",null,null);
		}
		if( !(conn instanceof WSConnection )) {
			throw new DPException("MI_DP_INVALID_CONNECTION_OBJECT", 
				"EAI: DPConnection was of type {0} while EAIDPConnection was expected." ,
				new Object[]{conn.getClass().getName()},null );
		}
		return (WSConnection)conn;
	}
	/**
	 * Connection info derived from the metadata wins. Only when it is null does the connection
	 * choose a URI for the given operation code.
	 */
	private Object  getServiceURI(WSConnection conn, Object connectionInfo, int operation){
	    if(connectionInfo==null){
	        connectionInfo=conn.getServiceURI(operation);
	    }
	    return connectionInfo;
	}
	 /**
     * Initializes the provider with its name.
     */
    public MIProviderImpl (String providerName) {
        super(providerName);
    }	

    
    /* ---------------------------------------------- Fetch Support  ------------------------------------------------------------------------ */
    
    /**
     * Issues a fetch operation against a remote service
     *
     * @param conn Connection used on the fetch operation
     * @param record The Record whose values are being fetched
     * @param fetchSpec Gives access to the related record sets of the fetch
     */
    public void fetch( DPConnection conn, DPRecord record, DPFetchSpecification fetchSpec )
    			throws DPRecordNotFoundException,  DPException {
    	WSConnection wsConn=verifyConnection(conn);
    	// Kept because record may be replaced by a parent record below. The reply is always
    	// written into this original, and a changed record later signals that an in-memory filter
    	// is needed.
    	DPRecord origRecord=record;
    	RecordSetType recordSetType=record.getRecordSetType();
        if(MILogger.isDebugEnabled())
           MILogger.trace(new StringBuffer("Fetching from ").append(recordSetType.getRecordSetPhysicalName()).append(
        		   												" through method invocation.").toString());  
        // Built from the original record, so the value table below carries the fetched record's
        // own fields and children, even if the select runs on a parent.
        EAISelectRecordSetImpl eaiRecordSet=new EAISelectRecordSetImpl(record);
	    // used for performance monitoring
	    int tthndl = (PerfMonitor.isPlatformEnabled() ?  PerfMonitor.startEvent( MIProviderImpl.class, 
	    										new StringBuffer("fetching record ").append(recordSetType.getRecordSetPhysicalName()).toString()) : -1 );	
	    try{				        	
				 Metadata metadata = recordSetType.getMetadata();	    		
				// The select operation mapped to this record set. Null means only an ancestor
				// exposes a select.
				EaiMiprovider eaiMIProvider = metadata.getMetaFactory().getEaiMiproviderFactory().getByDataRecordsetIdAndDpOperation(recordSetType.getID().getStringForInsert(), DpOperationLookup.DP_OPERATION_SELECT);
				// Walks up the parent chain until a record set with a select mapping is found. The
				// parent name is looked up only when the connection uses transactions; otherwise
				// the first missing mapping raises MI_DP_NO_DEFINED_EXT_OPERATION. Example: child
				// C has no select and parent P has one. One iteration switches recordSetType to P
				// and record to the uncommitted P record found through the reverse relationship.
				while(eaiMIProvider==null){
					String parentRecordSetName=null;
				    EAIRelationshipTypeMap eaiRelationshipTypeMap=wsConn.getRelationshipTypeMap();
				    if(wsConn.useTransactions()){
				    	parentRecordSetName=eaiRelationshipTypeMap.getParentRecordsetName(recordSetType.getRecordSetPhysicalName());
				    }
				    if(parentRecordSetName==null){
				    	throw new DPException("MI_DP_NO_DEFINED_EXT_OPERATION", "No external operation is defined for {0} in record set with name {1}.",
					    						new Object[]{ "FETCH",recordSetType.getName() });
				    } 
				    // The relationship from parent to child. Its reverse element is followed below
				    // to reach the parent record from the child record.
				    RelationshipTypeElement rte=eaiRelationshipTypeMap.getParentRelationshipType(recordSetType.getRecordSetPhysicalName());
				    recordSetType=metadata.getPhysicalRecordSetType(parentRecordSetName);
				    eaiMIProvider = metadata.getMetaFactory().getEaiMiproviderFactory().getByDataRecordsetIdAndDpOperation(recordSetType.getID().getStringForInsert(), DpOperationLookup.DP_OPERATION_SELECT);
				    ArrayList reverseRTEsFollow = new ArrayList();
				    reverseRTEsFollow.add( rte.getReverseElement());
				    DPRecordSet relRecordSet = fetchSpec.getRelatedRecordSet( record, reverseRTEsFollow  );	
				    relRecordSet.getRecordSetType();
				   // When the relationship map yields no parent identity, record becomes null and
				   // the call is made with an empty identity.
				   EAIIdentity parentEAIIdentity = eaiRelationshipTypeMap.getParentIdentity(record);
				   if(parentEAIIdentity != null){
					   record = relRecordSet.getUncommittedRecord(parentEAIIdentity);
				   }else{
				   		record = null;
				   }
				}


		    	Object retVal=null;
				// An empty identity for a null record; otherwise the record's primary key fields
				// in key order. These fields select which method variant is used.
				Vector identity =  record==null ? new Vector() : getIdentity(record);
				MiMethodFactory miMethodFactory=metadata.getMetaFactory().getMiMethodFactory();	
				MiObjectParamFactory miObjectParamFactory=metadata.getMetaFactory().getMiObjectParamFactory();
				MiMethod method =null;
				String methodName=null;
				Class[] inputParamTypes=null;
	    			    		
		    	try{
	    				// The values come from the original record's EAI set, while the method
	    				// below is chosen for the possibly substituted parent recordSetType.
	    				HashMap inputValueTable=getInputValueTable( wsConn.getRelationshipTypeMap(), identity, eaiRecordSet );	    			
		    			method=MetadataUtil.getMethod(miMethodFactory, eaiMIProvider.getID(), identity, "FETCH", recordSetType.getName(),false);
		    			methodName=method.getMethodName();
		    			inputParamTypes=generateInputParamTypes(miObjectParamFactory, method);
			    		// Start row 0 and max size 1 feed any QUERY_START_ROW and QUERY_MAX_SIZE
			    		// attributes of the chosen method, so a paged select is asked for at most
			    		// one row.
			    		Object[] paramList=generateOcelotParamList(metadata, miObjectParamFactory, inputValueTable, null, method, 0,1);
			    		String[] paramNames=MetadataUtil.generateParamNames(method);
	        			// The service URI comes from the provider's metadata service when it names
	        			// one. Otherwise the connection supplies the select URI.
	        			retVal=invokeMethod(getServiceURI(
	        			              (WSConnection)conn, getConnectionInfo(metadata, eaiMIProvider.getServiceUri()), SELECT_OP), 
			    				             methodName, paramList, inputParamTypes, paramNames, getOutputParamType(miObjectParamFactory, method), 
			    				             MetadataUtil.getReturnValName(method));
						// The last argument is true only when the call went through a parent. It
						// tells processFetchReplyInfo to search the returned records for the
						// original key instead of expecting a single record.
						processFetchReplyInfo(metadata, origRecord, method, retVal, miObjectParamFactory, fetchSpec, 
						        (record !=origRecord));
				}catch(MIException me){
		            errorLogException(me);
		            throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
		    								"Exception while performing an {0} operation.",
		    								new Object[]{ "FETCH" },me);
				}catch(MIDataConversionError de){
		            errorLogException(de);
			        throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
								"Exception while performing data conversion during an {0} operation.",
								new Object[]{ "FETCH" },de);
				}catch(EAINoResponseReceived ne ){
	        		throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
    											"Exception while performing an {0} operation.",new Object[]{ "FETCH" },ne);
	        	}
		}finally {
	        // The handle is -1 only when monitoring was off at the start. The stop uses the same
	        // check, so a handle of -1 is only stopped if monitoring was switched on in between.
	        if( PerfMonitor.isPlatformEnabled() ) PerfMonitor.stopEvent(tthndl,null,null);
	    }
    }
    

    /**
     * Issues a query on a remote web service
     *
     * @param conn Connection used on the query operation
     * @param recordSet The record set being queried
     * @param query Contains the set of values used to filter out records 
     */
    public DPQueryResult query( DPConnection conn, DPRecordSet recordSet, DPQuery query )
    											throws DPException {
    	// The number of rows wanted after the start row; for example, max 50 and start 20 give 30.
    	// Zero or less means no page limit, and then paging is not requested from the method
    	// lookup.
    	int queryMaxSize=query.getQueryMaxSize()-query.getQueryStartRow();
    	WSConnection wsConn=verifyConnection(conn);
    	DataProviderQBE dpQbe=null;
    	HashMap filterFields=null; // copy of the query values indexed on field id
    	DPRecordSet origRecordSet=recordSet;
    	RecordSetType recordSetType=recordSet.getRecordSetType();
        if(MILogger.isDebugEnabled()){
           MILogger.trace(new StringBuffer("Querying from ").append(recordSetType.getRecordSetPhysicalName()).append(
        		   															" through method invocation with query string ").
           		   		append(query.getDPQueryExpression()==null ? "" : query.getDPQueryExpression().toString()).toString());  
        }
	    // used for performance monitoring
	    int tthndl = (PerfMonitor.isPlatformEnabled() ?  PerfMonitor.startEvent( MIProviderImpl.class, 
	    										new StringBuffer("querying record ").append(recordSetType.getRecordSetPhysicalName()).toString()) : -1 );	
	    try{	

	    	   Vector fieldsInQuery=null;
		    	 boolean allowSort = false;
				 // Sorting is considered only with the query window enabled; otherwise the QBE is
				 // built with allowSort false whatever sort orders the query holds.
				 if( _queryWindowEnabled )
				 {
					DPSortOrder[] sortOrders = query.getDPSortOrders();
					// Sorting is allowed only when the sort orders list exactly the primary key
					// fields in key order. With key (A, B), sort orders (A, B) pass, while (B, A)
					// or (A) alone turn sorting off.
					if( (sortOrders != null) && (sortOrders.length > 0) )
						allowSort = true;
					// If we are allowing sorting to be done, we need to make sure
					// sortoder is from pk
					if( allowSort ){
						FieldSet pkSet = recordSet.getRecordSetType().getPrimaryKeyFieldSet();
						if( sortOrders.length == pkSet.getNumFields() ) {
							for (int i=0; i<sortOrders.length; i++ ){
								Field field = pkSet.getFieldAt(i);
								if (!sortOrders[i].getFieldElement().getTargetField().getID().equals( field.getID())){
									allowSort = false;
									break;
								}
							}
						}
						else {
						    allowSort = false;
						}				    
					}
				 }	    		
				try {
						// CannotCreateDpQBE is rethrown as a DPException carrying its message.
						dpQbe=new DataProviderQBE(query, recordSetType, allowSort);
						// Cloned because the parent walk below rekeys and removes entries. The
						// QBE's own map must stay intact, since the reply filter reads it later.
						filterFields=(HashMap)dpQbe.getValuesIndexedOnFieldIdsInQuery().clone();
				} catch ( CannotCreateDpQBE cce){
					throw new DPException("MI_DP_CANNOT_CREATE_QBE", 
					"Exception while getting list of fields in query: {0}", 
						new Object[] { cce.getMessage() }, cce );	    		
				}	
				fieldsInQuery=dpQbe.getFieldsInQuery();		    	
			Metadata metadata = recordSetType.getMetadata();	    		
			EaiMiprovider eaiMIProvider = metadata.getMetaFactory().getEaiMiproviderFactory().getByDataRecordsetIdAndDpOperation(recordSetType.getID().getStringForInsert(), DpOperationLookup.DP_OPERATION_SELECT);
			Vector rteList=new Vector();
			// Walks up to the nearest ancestor with a select mapping, as in fetch. At each step
			// the query fields are rewritten onto the parent's key fields. A missing parent, or
			// transactions being off, raises EAI_DP_EXCEPTION_NO_EAI_DP.
			while(eaiMIProvider==null){
				String parentRecordSetName=null;
				if(wsConn.useTransactions()){
					// find the parent record set of this record set
				    parentRecordSetName=wsConn.getRelationshipTypeMap().getParentRecordsetName(recordSetType.getRecordSetPhysicalName());
				}
				if(parentRecordSetName==null){
					throw new DPException("EAI_DP_EXCEPTION_NO_EAI_DP",
					 		"Cannot find the EAI data provider for {0} operation on recordset {1}",
								 new Object[]{ "QUERY", recordSetType.getRecordSetName() });		
				}
				Map rteMap=(wsConn.getRelationshipTypeMap()).getChildrenRelationshipTypeMap(parentRecordSetName);
				RelationshipTypeElement rte =(RelationshipTypeElement)rteMap.get(recordSetType.getRecordSetPhysicalName());
				RecordSetType parentRecordSetType =metadata.getPhysicalRecordSetType(parentRecordSetName);
				/*
				 * map the query fields onto the parent's primary key fields;
				 * fields without a matching parent key field are dropped
				 */
				for (int i=0; i<fieldsInQuery.size(); i++){
					Field f = (Field)fieldsInQuery.elementAt(i);
					if(f.getRecordSetType() != recordSetType)
					{
						fieldsInQuery.remove(i--);
						filterFields.remove(f.getID());						
					} else {
						// The lookup by physical name returns -1 when the parent has no field of
						// that name.
						int pfi=parentRecordSetType.getFieldIndexPhysicalSafe(f.getPhysicalName());
						// does parent have field with this name?
						Field pf=( pfi== -1 ? null : parentRecordSetType.getField(pfi));
						if(pf ==null || !pf.isPartOfPrimaryKey()){
							fieldsInQuery.remove(i--);
							filterFields.remove(f.getID());
						} else {
							fieldsInQuery.setElementAt(pf, i);
							filterFields.put(pf.getID(), filterFields.get(f.getID()));
							filterFields.remove(f.getID());
						}
					}
				}
   				recordSetType=metadata.getPhysicalRecordSetType(parentRecordSetName);
				eaiMIProvider = metadata.getMetaFactory().getEaiMiproviderFactory().getByDataRecordsetIdAndDpOperation(recordSetType.getID().getStringForInsert(), DpOperationLookup.DP_OPERATION_SELECT);
				// Moving recordSet up makes it differ from origRecordSet, which later switches on
				// the in-memory filter for the reply.
				recordSet = recordSet.getRecordSet(recordSetType); // move up in the recordset chain
			}
			
			if (eaiMIProvider == null) {
				throw new DPException("MI_DP_NO_DEFINED_EXT_OPERATION", "No external operation is defined for {0} in record set {1}.",
												new Object[]{ "QUERY",recordSetType.getName() });
			}			

	    	Object retVal=null;
			MiMethodFactory miMethodFactory=metadata.getMetaFactory().getMiMethodFactory();	
			MiObjectParamFactory miObjectParamFactory=metadata.getMetaFactory().getMiObjectParamFactory();
			MiMethod method =null;
			String methodName=null;
			Class[] inputParamTypes=null;
			
			try{
			    		// paging is requested only when a maximum size is set
						method=MetadataUtil.getMethod(miMethodFactory, eaiMIProvider.getID(), fieldsInQuery, "QUERY", recordSetType.getName(), queryMaxSize > 0);
						
						methodName=method.getMethodName();
						inputParamTypes=generateInputParamTypes(miObjectParamFactory, method);
			    		// The filter values are keyed by parent field ids after the walk. Start
			    		// row and window size feed any paging attributes of the method.
			    		Object[] paramList=generateParamList(metadata, miObjectParamFactory, filterFields, method,
			    						 				query.getQueryStartRow(),queryMaxSize);
			    		String[] paramNames=MetadataUtil.generateParamNames(method);
        			retVal=invokeMethod(getServiceURI((WSConnection)conn,getConnectionInfo(metadata,eaiMIProvider.getServiceUri()),SELECT_OP), methodName, 
			    							paramList, inputParamTypes, paramNames, getOutputParamType(miObjectParamFactory, method),
			    							MetadataUtil.getReturnValName(method) );
						// The reply is mapped onto the original record set. With the in-memory
						// filter, returned records are matched against the original query values.
						return processQueryReplyInfo(metadata, dpQbe, origRecordSet, method, retVal, query, miObjectParamFactory,
						        (recordSet !=origRecordSet) );
			}catch(MIException me){
	            errorLogException(me);
	            throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
											"Exception while performing a {0} operation.",
											new Object[]{ "QUERY" },me);
			} catch(MIDataConversionError de){
	            errorLogException(de);
		        throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
												"Exception while performing data conversion during a {0} operation.",
												new Object[]{ "QUERY" },de);
			} catch(EAINoResponseReceived ne ){
        		throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
											"Exception while performing a {0} operation.",new Object[]{ "QUERY" },ne);
        	}
	    } finally {
	    	if( PerfMonitor.isPlatformEnabled() ) PerfMonitor.stopEvent(tthndl,null,null);
	    }
	    
    }
    
    /**
     * Inserts a new record in the data source of the provider.
     */
    public DPRecordKey insert( DPConnection conn, DPRecord record, 
                                                 DPInsertSpecification insertSpec) throws DPException {
    	WSConnection eaiConn=verifyConnection(conn);
    	EAIInsertRecordSetImpl eaiInsertRecordSet= new EAIInsertRecordSetImpl(record,insertSpec);
    	// In transactional mode the change is only queued in the data graph. The returned identity
    	// may still hold artificial key values until commitTransaction runs the insert and
    	// resolveIdentities fills them in.
    	if(eaiConn.useTransactions()){
    		EAIDataGraph eaiDataGraph=eaiConn.getDataGraph();
    		try{
    			eaiDataGraph.put(eaiInsertRecordSet);
    			EAIIdentity identity=eaiInsertRecordSet.getEAIIdentity();
    			return identity; // not commited yet
    			
            }catch(EAIError e){
                throw new DPException("EXP_EAIDP_INSERT_DATAGRAPH",
                                         "Exception while trying to insert into data graph",null,e);
            }
    	} else {
           // Without transactions the insert is sent to the service at once.
           return insert(conn, eaiInsertRecordSet);
    	}
    }

    /**
     * Runs a single insert call. It is used directly when transactions are off, and by
     * commitTransaction for each queued top-level insert.
     */
    public DPRecordKey insert(DPConnection conn, EAIInsertRecordSetImpl eaiRecordSet ) throws DPException {  
    	WSConnection wsConn=verifyConnection(conn);
    	// The record set type is resolved from the global Metadata, using the EAI record set's
    	// name as a physical name.
    	Metadata metadata=Metadata.getInstance();
    	RecordSetType recordSetType=metadata.getPhysicalRecordSetType(eaiRecordSet.getName()); 
        if(MILogger.isDebugEnabled())
           MILogger.trace(new StringBuffer("Inserting into ").append(recordSetType.getRecordSetPhysicalName()).append(
        		   											" through method invocation.").toString());
	    // used for performance monitoring
	    int tthndl = (PerfMonitor.isPlatformEnabled() ?  PerfMonitor.startEvent( MIProviderImpl.class,  
	    										new StringBuffer("inserting record ").append(recordSetType.getRecordSetPhysicalName()).toString()) : -1 );	
	    try{			
			
			EaiMiprovider eaiMIProvider = metadata.getMetaFactory().getEaiMiproviderFactory().getByDataRecordsetIdAndDpOperation(recordSetType.getID().getStringForInsert(), DpOperationLookup.DP_OPERATION_INSERT);
			if (eaiMIProvider == null) {
				throw new DPException("MI_DP_NO_DEFINED_EXT_OPERATION", "No external operation is defined for {0} in record set {1}.",
												new Object[]{ "INSERT", recordSetType.getName() });
			}
	    	Object retVal=null;
			Vector identity = getIdentity(eaiRecordSet);
			
			// Changed fields of the underlying DPRecord. Together with real key values they choose
			// the insert variant and fill the value table.
			Vector modifiedFields =getModifiedFields(eaiRecordSet.getDPRecord());

			// identity fields that already have a real value are sent as well
			for(int i=0; i<identity.size(); i++){
				// An ArtificialKeyField marks a key still to be generated by the remote side. Such
				// fields are left out, so the method is chosen as if the key were unset.
				Field f = (Field)identity.elementAt(i);
				Object identityValue = eaiRecordSet.getDPRecord().getField(f.getFieldIndex());
				if( (identityValue != null)
						&& !(identityValue instanceof ArtificialKeyField) ){
					modifiedFields.add(f);
				}
			}
			

			MiMethodFactory miMethodFactory=metadata.getMetaFactory().getMiMethodFactory();	
			MiObjectParamFactory miObjectParamFactory=metadata.getMetaFactory().getMiObjectParamFactory();
			MiMethod method =null;
			String methodName=null;
			Class[] inputParamTypes=null;   
			try{
				// Besides the listed fields, the table also holds values of queued child record
				// sets, keyed through the relationship map.
				HashMap inputValueTable=getInputValueTable(wsConn.getRelationshipTypeMap(), modifiedFields,eaiRecordSet);
				method=MetadataUtil.getMethod(miMethodFactory, eaiMIProvider.getID(), modifiedFields, "INSERT", recordSetType.getName(),false);
				methodName=method.getMethodName();	
				inputParamTypes=generateInputParamTypes(miObjectParamFactory, method);
	    		// Start row and max size are both 0 because inserts carry no paging.
	    		Object[] paramList=generateOcelotParamList(metadata, miObjectParamFactory, inputValueTable, null, method, 0,0);
	    		String[] paramNames=MetadataUtil.generateParamNames(method);
        		retVal=invokeMethod(getServiceURI((WSConnection)conn,getConnectionInfo(metadata,eaiMIProvider.getServiceUri()),INSERT_OP), 
	    				            methodName, paramList, inputParamTypes, paramNames, getOutputParamType(miObjectParamFactory, method), 
	    				            MetadataUtil.getReturnValName(method));
				// The reply resolves any artificial keys of this record and its children. The
				// record set's EAI identity is returned as the key.
				return processInsertReplyInfo(eaiRecordSet, method, retVal,  miObjectParamFactory);
			}catch(MIException me){
	            errorLogException(me);
	            throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
												"Exception while performing an {0} operation.",
											new Object[]{ "INSERT" },me);
			}catch(MIDataConversionError de){
	            errorLogException(de);
		        throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
												"Exception while performing data conversion during an {0} operation.",
												new Object[]{ "INSERT" },de);
			}catch(EAINoResponseReceived ne ){
	        	throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
	        								"Exception while performing an {0} operation.",new Object[]{ "INSERT" },ne);
			}
	    } finally {
	    	if( PerfMonitor.isPlatformEnabled() ) PerfMonitor.stopEvent(tthndl,null,null);
	    }
		
    }


    /**
     * Removes a record from the data source of the provider.
     */
    public int delete( DPConnection conn, DPRecord record, 
                                    	  DPDeleteSpecification deleteSpec ) 
    								throws DPRecordNotFoundException, DPException {
    								
    								
    	WSConnection eaiConn=verifyConnection(conn);
    	EAIDeleteRecordSetImpl eaiRecordSet=new EAIDeleteRecordSetImpl(record,deleteSpec);
    	// In transactional mode 0 rows are reported because nothing has been sent yet.
    	if(eaiConn.useTransactions()){
    		EAIDataGraph eaiDataGraph=eaiConn.getDataGraph();
    		try{
    			eaiDataGraph.put(eaiRecordSet);
    			return 0;
            }catch(EAIError e){
                throw new DPException("EXP_EAIDP_DELETE_DATAGRAPH",
                                       "Exception while trying to delete into data graph",null,e);
            }
    	} else {
    		// Without transactions the delete is sent immediately, and 1 is returned after a
    		// successful call.
    		return delete(conn, eaiRecordSet);
    	}
    }
    

	/**
	 * Runs a single delete call, identified by the primary key fields only. It is used directly
	 * when transactions are off, and by commitTransaction for queued deletes.
	 */
	public int delete(DPConnection conn, EAIDeleteRecordSetImpl eaiRecordSet ) throws DPException {
    	WSConnection wsConn=verifyConnection(conn);
    	Metadata metadata=Metadata.getInstance();
    	RecordSetType recordSetType=metadata.getPhysicalRecordSetType(eaiRecordSet.getName()); 
        if(MILogger.isDebugEnabled())
           MILogger.trace(new StringBuffer("Deleting from ").append(recordSetType.getRecordSetPhysicalName()).append(
        		   											" through method invocation.").toString());
	    // used for performance monitoring
	    int tthndl = (PerfMonitor.isPlatformEnabled() ?  PerfMonitor.startEvent( MIProviderImpl.class, 
	    										new StringBuffer("deleting record ").append(recordSetType.getRecordSetPhysicalName()).toString()) : -1 );	
	    try{			
			
			EaiMiprovider eaiMIProvider = metadata.getMetaFactory().getEaiMiproviderFactory().getByDataRecordsetIdAndDpOperation(recordSetType.getID().getStringForInsert(), DpOperationLookup.DP_OPERATION_DELETE);
			if (eaiMIProvider == null) {
				throw new DPException("MI_DP_NO_DEFINED_EXT_OPERATION", "No external operation is defined for {0} in record set {1}.",
												new Object[]{ "DELETE", recordSetType.getName() });
			}	    	
			Vector identity = getIdentity(eaiRecordSet);
			
			MiMethodFactory miMethodFactory=metadata.getMetaFactory().getMiMethodFactory();	
			MiObjectParamFactory miObjectParamFactory=metadata.getMetaFactory().getMiObjectParamFactory();
			MiMethod method =null;
			String methodName=null;
			Class[] inputParamTypes=null;
			try{
					HashMap inputValueTable=getInputValueTable(wsConn.getRelationshipTypeMap(),identity,eaiRecordSet);
					method=MetadataUtil.getMethod(miMethodFactory, eaiMIProvider.getID(), identity, "DELETE", recordSetType.getName(), false);
					methodName=method.getMethodName();	
					inputParamTypes=generateInputParamTypes(miObjectParamFactory, method);
	    			 Object[] paramList=generateOcelotParamList(metadata, miObjectParamFactory, inputValueTable, null, method, 0,0);
	    			 String[] paramNames=MetadataUtil.generateParamNames(method);
	    			 // The reply is ignored. A call that returns without an exception counts as
	    			 // one row deleted.
	    			 invokeMethod(getServiceURI((WSConnection)conn,getConnectionInfo(metadata,eaiMIProvider.getServiceUri()),DELETE_OP), methodName, paramList, 
				    				 	inputParamTypes, paramNames, getOutputParamType(miObjectParamFactory, method),
				    				 	MetadataUtil.getReturnValName(method));
			}catch(MIException me){
	            errorLogException(me);
	            throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
												"Exception while performing an {0} operation.",
												new Object[]{ "DELETE" },me);
			}catch(EAINoResponseReceived ne ){
	        	throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
	        								"Exception while performing an {0} operation.",new Object[]{ "DELETE" },ne);
			}
		} finally {
	    	if( PerfMonitor.isPlatformEnabled() ) PerfMonitor.stopEvent(tthndl,null,null);
	    }
				
		return 1;
    }

    /**
     * Updates a record 
     */
    public int update( DPConnection conn, DPRecord record,
                                      DPUpdateSpecification updateSpec) throws DPRecordNotFoundException, DPException {
    												
    	WSConnection eaiConn=verifyConnection(conn);
    	EAIUpdateRecordSetImpl eaiUpdateRecordSet=new EAIUpdateRecordSetImpl(record,updateSpec);
       	// In transactional mode 0 rows are reported until commitTransaction sends the update.
       	if(eaiConn.useTransactions()){
    		EAIDataGraph eaiDataGraph=eaiConn.getDataGraph();
    		try{
    			eaiDataGraph.put(eaiUpdateRecordSet);
    			return 0;
            }catch(EAIError e){
                throw new DPException("EXP_EAIDP_UPDATE_DATAGRAPH",
                                       "Exception while trying to update into data graph",null,e);
            }
    	}else {
    		return update(conn, eaiUpdateRecordSet);
    	}
    }
    
	/**
	 * Runs a single update call. It is used directly when transactions are off, and by
	 * commitTransaction for queued updates.
	 */
	public int update(DPConnection conn, EAIUpdateRecordSetImpl eaiRecordSet ) throws DPRecordNotFoundException, DPException {
	    WSConnection wsConn=verifyConnection(conn);
    	Metadata metadata=Metadata.getInstance();
    	RecordSetType recordSetType=metadata.getPhysicalRecordSetType(eaiRecordSet.getName()); 
        if(MILogger.isDebugEnabled())
           MILogger.trace(new StringBuffer("Updating ").append(recordSetType.getRecordSetPhysicalName()).append(
        		   											" through method invocation.").toString());
	    // used for performance monitoring
	    int tthndl = (PerfMonitor.isPlatformEnabled() ?  PerfMonitor.startEvent( MIProviderImpl.class, 
	    										new StringBuffer("updating record ").append(recordSetType.getRecordSetPhysicalName()).toString()) : -1 );	
	    try{			
			
			EaiMiprovider eaiMIProvider = metadata.getMetaFactory().getEaiMiproviderFactory().getByDataRecordsetIdAndDpOperation(recordSetType.getID().getStringForInsert(), DpOperationLookup.DP_OPERATION_UPDATE);
			if (eaiMIProvider == null) {
				throw new DPException("MI_DP_NO_DEFINED_EXT_OPERATION", "No external operation is defined for {0} in record set {1}.",
												new Object[]{ "UPDATE",recordSetType.getName() });
			}
	    	
	    						
			Vector identity = getIdentity(eaiRecordSet);
			Vector modifiedFields = getModifiedFields(eaiRecordSet.getDPRecord());
			// Key fields are appended to the changed fields, so the call can identify the record
			// alongside the new values.
			modifiedFields.addAll(identity);
						
			MiMethodFactory miMethodFactory=metadata.getMetaFactory().getMiMethodFactory();	
			MiObjectParamFactory miObjectParamFactory=metadata.getMetaFactory().getMiObjectParamFactory();
			MiMethod method =null;
			String methodName=null;
			Class[] inputParamTypes=null;
			try{
			        HashMap inputValueTable=getInputValueTable(wsConn.getRelationshipTypeMap(),modifiedFields,eaiRecordSet);
			        // Values of all other fields of the record that were fetched, each as a
			        // one-element list. They let the update variant also send the current values
			        // of untouched fields. The map is empty when the EAI record set has no
			        // DPRecord.
			        HashMap unmodifiedDataFieldsForUpdate = 
			        				getUnmodifiedDataFieldsForUpdate(wsConn.getRelationshipTypeMap(),inputValueTable,eaiRecordSet);
					// The unmodified fields take part in choosing the method, so a variant can be
					// picked that needs more than the changed and key fields.
					method=MetadataUtil.getMethod(miMethodFactory, eaiMIProvider.getID(), modifiedFields, unmodifiedDataFieldsForUpdate, "UPDATE", recordSetType.getName(), false);        
					methodName=method.getMethodName();
					inputParamTypes=generateInputParamTypes(miObjectParamFactory, method);
	    			Object[] paramList=generateOcelotParamList(metadata, miObjectParamFactory, inputValueTable, 
	    												unmodifiedDataFieldsForUpdate, method, 0,0);
	    			String[] paramNames=MetadataUtil.generateParamNames(method);
	    			Object retValue= invokeMethod(getServiceURI((WSConnection)conn,getConnectionInfo(metadata,eaiMIProvider.getServiceUri()),UPDATE_OP), 
	    				             	methodName, paramList, inputParamTypes, paramNames, getOutputParamType(miObjectParamFactory, method),
	    				             	MetadataUtil.getReturnValName(method));
					// Returns 1 when the record set has an EAI identity and 0 otherwise.
					return processUpdateReplyInfo(eaiRecordSet, method,retValue,  miObjectParamFactory);
			}catch(MIException me){
	            errorLogException(me);
	            throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
											"Exception while performing an {0} operation.",
											new Object[]{ "UPDATE" },me);
			}catch(MIDataConversionError de){
	            errorLogException(de);
		        throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
										"Exception while performing data conversion during an {0} operation.",
										new Object[]{ "UPDATE" },de);
			}
			catch (EAIError ee){
		        errorLogException(ee);
		        throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
	        								"Exception while performing an {0} operation.",new Object[]{ "UPDATE" },ee);
			}catch(EAINoResponseReceived ne ){
	        	throw new DPException("MI_DP_EXCEPTION_IN_OPERATION",
	        	"Exception while performing an {0} operation.",new Object[]{ "UPDATE" },ne);
			}
		} finally {
	    	if( PerfMonitor.isPlatformEnabled() ) PerfMonitor.stopEvent(tthndl,null,null);
	    }		
						
    }
    
    /**
     * Fields flagged by hasFieldChanged, in field-index order. A null record yields an empty
     * vector.
     */
    private Vector getModifiedFields(DPRecord record) {
    	Vector modifiedFields =new Vector();
    	if(record !=null){
    		RecordSetType rst = record.getRecordSetType();
	    	int numFields=rst.getNumFields();
	    	for(int i=0; i<numFields; i++){
	    		if( record.hasFieldChanged(i) ){
	    			modifiedFields.add( rst.getField(i) );
	    		}
	    	}
	    }	
    	return modifiedFields;
    }
    
    /** returns the fields of the primary key in key order
     */
    private Vector getIdentity(DPRecord record) {
    	Vector identity =new Vector();
    	RecordSetType recordSetType = record.getRecordSetType();
    	DPRecordKey primaryKey = record.getPrimaryKey();
    	
    	FieldSet pkFieldSet = recordSetType.getPrimaryKeyFieldSet();
    	// Counts from the key's own field count, so only that many leading fields of the key field
    	// set are returned.
    	for(int i=0; i<primaryKey.getNumFields(); i++){
    		identity.add( pkFieldSet.getFieldAt(i) );
    	}
    	return identity;
    }
    
    /** returns the fields of the primary key in key order
     */
    private Vector getIdentity( EAIRecordSet eaiRecordSet) {
    	Vector identity =new Vector();
		Metadata metadata=Metadata.getInstance();
    	// Only the record set's name is used, as a physical name; the record's values are not
    	// read.
    	RecordSetType recordSetType=metadata.getPhysicalRecordSetType(eaiRecordSet.getName()); 
    	
    	FieldSet pkFieldSet = recordSetType.getPrimaryKeyFieldSet();
    	for(int i=0; i<pkFieldSet.getNumFields(); i++){
    		identity.add( pkFieldSet.getFieldAt(i) );
    	}
    	return identity;
    }	
    
    
    /* ---------------------------------------------- private helper methods ------------------------------------------------------------------------ */
    
    private Class[] generateInputParamTypes(MiObjectParamFactory miObjectParamFactory, MiMethod method) throws MIException{
    	ArrayList inputParams=method.getInputParams();
    	Class[] paramTypes=new Class[inputParams.size()];
    	for ( int i=0;i<paramTypes.length;++i){
    		MiMethodParam methodParam=(MiMethodParam)inputParams.get(i);
    		MiObjectParam objectParam=getTopObjectParam(miObjectParamFactory, method, methodParam.getMiMethodParamId());
    		paramTypes[i]=MetadataUtil.getClass(objectParam.getMiObjectType());
    	}
    	return paramTypes;
    }
    
    /**
     * Only a method with exactly one output parameter gets a declared return type. With none or
     * several, null is passed to invokeMethod.
     */
    private Class getOutputParamType(MiObjectParamFactory miObjectParamFactory, MiMethod method) throws MIException{
    	Class outputType=null;
    	ArrayList outputParams=method.getOutputParams();
    	if(outputParams.size()==1){
	    	MiMethodParam methodParam=(MiMethodParam)outputParams.get(0);
	    	MiObjectParam objectParam=getTopObjectParam(miObjectParamFactory, method, methodParam.getMiMethodParamId());
	    	outputType=MetadataUtil.getClass(objectParam.getMiObjectType());
    	}
    	return outputType;
    }
    
    /**
     * Top object params are those with no parent object param for the method parameter. Exactly
     * one is required; for example, two tops raise WRONG_TOP_PARAM_COUNT with count 2.
     */
    private MiObjectParam getTopObjectParam(MiObjectParamFactory miObjectParamFactory, 
											MiMethod method, String methodParamId) throws MIException{
		Vector objectParams=miObjectParamFactory.getByMethodParamIdAndParentObjectParamId(methodParamId, null);
		if(objectParams.size()!=1){
    		throw new MIException("WRONG_TOP_PARAM_COUNT", 
    			"The number of top object parameter for method param {0} in method {1}:{2} is {3}.", 
    			new Object[]{methodParamId,method.getMethodName(),method.getMiMethodId(), Integer.toString(objectParams.size())});
    	}
    	return(MiObjectParam)objectParams.get(0);
    }
    
    /**
     * Maps each field id to the record value read by logical field name. Unlike the overload
     * below, it does not wrap values in lists.
     */
    private HashMap getInputValueTable(Vector inputDataFields,  DPRecord record){
    	HashMap values=new HashMap();
    	for ( int i=0;i<inputDataFields.size(); ++i){
    		Field field=(Field)inputDataFields.get(i);
    		values.put(field.getID(), (record.getField(field.getName())));
    	}
    	return values;
    }
    
    /**
     * Builds the value table for a call. Each listed field maps to a one-element Vector holding
     * its value, found by physical name, so getFieldValue with path [0] returns it. Child record
     * sets are then added beneath path [0]. EAIError is wrapped in an MIException.
     */
    private HashMap getInputValueTable(EAIRelationshipTypeMap eaiRelationshipTypeMap, Vector inputDataFields, EAIRecordSet eaiRecordSet) throws MIException{
    	Metadata metadata=Metadata.getInstance();
    	HashMap values=new HashMap();
    	Object previousValue = null;
    	try {
	    	HashMap eaiDataValues=getEAIRecordSetValues(eaiRecordSet);
	    	for ( int i=0;i<inputDataFields.size(); ++i){
	    		Field field=(Field)inputDataFields.get(i);
	    		previousValue = values.get(field.getID());
	    		Vector valueTable=new Vector(1);
	    		valueTable.add(eaiDataValues.get(field.getPhysicalName()));
	    		values.put(field.getID(), valueTable);
	    	}
	    	ArrayList indexes=new ArrayList();
	    	indexes.add(new Integer(0));
	    	// Children of the top record are addressed from path [0], matching the position of the
	    	// top values.
	    	getChildrenInputValueTable(metadata, eaiRelationshipTypeMap, eaiRecordSet, values, indexes);
	    	return values;
	    } catch(EAIError e){
	    	throw new MIException(e);
	    }
    }
    /**
     * Adds child record set values beneath an index path. For a one-to-one child, each field's
     * value is stored at the same path. For a one-to-many child, an ArrayValue is placed at the
     * path and child i's value lands at position i inside it, so path [0, i] addresses it.
     * Grandchildren recurse with the child index appended.
     */
    private void getChildrenInputValueTable(Metadata metadata, EAIRelationshipTypeMap eaiRelationshipTypeMap, EAIRecordSet eaiRecordSet,  
    					HashMap values, ArrayList indexes) throws MIException {
 
    	try{
		// Child record set names come from the relationship map, so children the graph holds under
		// other names are not visited.
		Map childrenRelMap = eaiRelationshipTypeMap.getChildrenRelationshipTypeMap( eaiRecordSet.getName() );
    	EAIRecordSetMap childrenMap = eaiRecordSet.getChildrenMap();

		for (Iterator it = childrenRelMap.keySet().iterator(); it.hasNext();){
			String childRSName=(String)it.next();
			if(childRSName ==null){
				continue;
			}
			RelationshipTypeElement rte = (RelationshipTypeElement)childrenRelMap.get(childRSName);
			// The relationship's cardinality decides whether child values share the parent's path
			// or get their own array level.
			boolean isOneToOne = rte.getRelationshipType().isOneOne();
			RecordSetType rst = metadata.getPhysicalRecordSetType(childRSName);
			Field[] fields = rst.getFieldsArray();
			Vector childValueList[] = new Vector[ fields.length ];
			for(int i=0; i< fields.length; i++){
				// Values are keyed by field id. All children of the same record set type, at any
				// depth, therefore share one list per field, told apart only by their paths.
				Vector valueList = (Vector) values.get( fields[i].getID() );
				if( valueList ==null){
	    			valueList=new Vector(); // all the values for a given field
	    			values.put(fields[i].getID(), valueList);
				}
				if(isOneToOne){
					// use the current vector associated with the field
					childValueList[i] = valueList;
				}else{				
					// create a 1st dimension(or one more dimension) vector for the field
					childValueList[i] = new Vector();
					// The ArrayValue wraps the new vector, so later adds to childValueList[i]
					// appear inside the table.
					ArrayValue arrayValue = new ArrayValue(childValueList[i]);
					setFieldValue(valueList, indexes, arrayValue);
				}
			}
			Vector operationValueList = new Vector();
			// Operation codes are kept under the child record set's physical name.
			// createLeafObjectParam reads them there for OPERATION attributes.
			Vector valueList = (Vector)values.get(childRSName);
			if( valueList ==null){
				valueList=new Vector(); // all the values for a given field
	    		values.put(childRSName, valueList);
			}
			if(!isOneToOne){
				operationValueList = new Vector();
				ArrayValue operationArrayValue = new ArrayValue(operationValueList);
				setFieldValue(valueList, indexes, operationArrayValue);		
			}else {
				operationValueList =valueList;
			}
			// A child name with no queued children still leaves its empty ArrayValue slots at this
			// path.
			Collection childrenColl = childrenMap.values(childRSName);
			if(childrenColl == null){
				continue;
			}
			int childIndex = -1;
			for ( Iterator it2 = childrenColl.iterator(); it2.hasNext(); ){
				EAIRecordSet childRecordSet = (EAIRecordSet)it2.next();
				childIndex++;
				
				// operation codes: 1 insert, 2 update, 3 delete
				int operation=0;
				// A record set of any other type keeps code 0.
				if(childRecordSet instanceof EAIInsertRecordSetImpl){
					operation=1;
				}else if(childRecordSet instanceof EAIUpdateRecordSetImpl){
					operation=2;
				}else if(childRecordSet instanceof EAIDeleteRecordSetImpl){
					operation=3;
				}
				if(isOneToOne){
					setFieldValue(operationValueList, indexes, new Integer(operation) );		
				} else {
					// Adding at childIndex is an append, because childIndex counts up from 0 over
					// a list created empty for this parent.
					operationValueList.add( childIndex, new Integer(operation) );
				}
				HashMap childValues = getEAIRecordSetValues(childRecordSet);
				for(int i=0; i< fields.length; i++){
					Object childValue = childValues.get( fields[i].getPhysicalName() );
					if( isOneToOne){
						setFieldValue(childValueList[i], indexes, childValue);
					} else {
						// add childValue in specific index of child array associated to the field	
						childValueList[i].add(childIndex, childValue);	
					}
				}
				// Recurses only when this child has children of its own. For example, the second
				// child under path [0] recurses with [0, 1].
				if(childRecordSet.getChildrenMap() != null  && 
							!childRecordSet.getChildrenMap().getChildRecordSetNames().isEmpty()){
					// Cloned so that extending the path for one child does not change the path its
					// siblings use.
					ArrayList childIndexes = (ArrayList)indexes.clone();
					childIndexes.add(new Integer(childIndex) );
					getChildrenInputValueTable(metadata,eaiRelationshipTypeMap, childRecordSet, values, childIndexes);	
				}
			}
		}
    	}catch(EAIError e){
    		throw new MIException(e);
    	}
    }
    /**
     * Maps physical names to values, identity fields first and ordinary fields second, so a
     * regular field with the same name overrides the identity value. Nulls are stored as
     * MetadataUtil.NULL_VALUE, while names not present still read as null.
     */
    private HashMap getEAIRecordSetValues(EAIRecordSet eaiRecordSet) throws EAIError{
    	HashMap eaiDataValues=new HashMap();
    	EAIDataField[] datafields = eaiRecordSet.getEAIIdentity().getIdentity();
		for( int i=0;i<datafields.length; ++i){
			Object value = datafields[i].getValue();
			eaiDataValues.put(datafields[i].getName(), (value==null ?  MetadataUtil.NULL_VALUE : value) ); 
		}
		datafields = eaiRecordSet.getFields();
		for( int i=0;i<datafields.length; ++i){
			Object value = datafields[i].getValue();
			eaiDataValues.put(datafields[i].getName(), (value==null ?  MetadataUtil.NULL_VALUE : value) );		
		}
    	return eaiDataValues;
    }

    private HashMap getUnmodifiedDataFieldsForUpdate(
                                                        EAIRelationshipTypeMap eaiRelationshipTypeMap,
    													HashMap inputDataFieldValues, 
    													EAIRecordSet eaiRecordSet) throws EAIError{
        // With no DPRecord there are no untouched fields to send.
        DPRecord record = eaiRecordSet.getDPRecord();
        if(record == null){
            return new HashMap();
        }
        return getUnmodifiedDataFieldsForUpdate(inputDataFieldValues, record);
    	
    }

    /**
     * Collects every field of the record that is not in the input table and not marked
     * FIELD_NOT_FETCHED, each wrapped in a one-element Vector as in the input table.
     */
    private HashMap getUnmodifiedDataFieldsForUpdate(HashMap inputDataFieldValues, 
            													 DPRecord record){

    	HashMap unmodifiedDataFieldValues = new HashMap();
    	RecordSetType rst = record.getRecordSetType();
    	int numFields=rst.getNumFields();
    	for(int i=0; i<numFields; i++){
    		Field field= rst.getField(i);
    		if( !(inputDataFieldValues.containsKey(field.getID())) ){
    			Object fieldValue =record.getField(i);
    			if(fieldValue != DPRecord.FIELD_NOT_FETCHED){
    				Vector valueTable=new Vector(1);
    				valueTable.add(fieldValue);
    				unmodifiedDataFieldValues.put(field.getID(),valueTable);
				}
    		}
		}	
    	return unmodifiedDataFieldValues;
    	
    }
    
    /**
     * Builds one parameter object per input method parameter, each from its top object param
     * starting at path [0]. unmodifiedValuesForUpdate may be null; it is consulted only when a
     * field is missing from values.
     */
    private Object[] generateOcelotParamList(Metadata metadata, MiObjectParamFactory miObjectParamFactory, HashMap values, HashMap unmodifiedValuesForUpdate,
												 MiMethod method, int queryStartRow, int queryMaxSize) throws MIException{
    	ArrayList inputParams=method.getInputParams();
    	Object[] paramList=new Object[inputParams.size()];
    	for ( int i=0;i<inputParams.size();++i){
    		MiMethodParam methodParam=(MiMethodParam)inputParams.get(i);
    		String methodParamId=methodParam.getMiMethodParamId();
    		ArrayList indexes=new ArrayList(1);
    		indexes.add(new Integer(0));
    		paramList[i]=generateObjectParam(metadata, miObjectParamFactory, methodParam, 
			    									getTopObjectParam(miObjectParamFactory, method, methodParamId), 
			    									values, unmodifiedValuesForUpdate,indexes, 
			    									queryStartRow,queryMaxSize);
    	}
    	return paramList;
    }
    
    /**
     * The query path, with no unmodified values and with the caller's paging values.
     */
    private Object[] generateParamList(Metadata metadata, MiObjectParamFactory miObjectParamFactory, HashMap filterFields, 
    							MiMethod method, int queryStartRow, int queryMaxSize) throws MIException{
		return generateOcelotParamList(metadata, miObjectParamFactory, filterFields, null, method, queryStartRow, queryMaxSize);
    }
    
    /**
     * retrieve all the data fields mapped to the same method param within complex object type
     */
    private void getDescendantDataFieldId(MiObjectParamFactory miObjectParamFactory, String methodParamId,
    						MiObjectParam objectParam, ArrayList dataFieldIds){

		GUID dataFieldId = objectParam.getDataFieldId();
		// A mapped object param ends the descent, so its children are not searched. Example:
		// children A (mapped to F1) and B (unmapped, with child C mapped to F2) yield [F1, F2].
		if( dataFieldId !=null){
			dataFieldIds.add(dataFieldId);
		} else {
			Vector childObjectParams=miObjectParamFactory.getByMethodParamIdAndParentObjectParamId(methodParamId,objectParam.getMiObjectParamId());
			if(childObjectParams !=null){
				for ( int i=0;i<childObjectParams.size();++i){
					MiObjectParam childObjectParam = (MiObjectParam)childObjectParams.get(i);
					getDescendantDataFieldId(miObjectParamFactory, methodParamId, childObjectParam, dataFieldIds);
				}
			}
		}
    }
   
	/**
	 * Computes one leaf value and wraps it through a new input factory instance. Paging and
	 * OPERATION attributes are handled first. Otherwise the mapped field value at the index path
	 * is used, falling back to the Default Value property, and converted to the object type.
	 */
	private Object createLeafObjectParam(Metadata metadata, MiObjectParam objectParam, HashMap values, HashMap unmodifiedValuesForUpdate, 
										 ArrayList indexes, int queryStartRow, int queryMaxSize) throws MIException{
		String factoryName=objectParam.getFactoryClassname();
		MIInputObjectFactory factory=createInputObjectFactory(factoryName);
		String attrType=objectParam.getMiAttributeType().getMiAttributeType();
		Object convertedValue=null;
		String objectType=objectParam.getMiObjectType();
		// first to convert query setting
		if(  attrType != null){
			if(attrType.equals("QUERY_START_ROW")){
				int querySetting=queryStartRow;
				convertedValue=MetadataUtil.convertQuerySetting(querySetting,objectType);
			} else if(attrType.equals("QUERY_MAX_SIZE")){
				int querySetting=queryMaxSize;
				convertedValue=MetadataUtil.convertQuerySetting(querySetting,objectType);
			} else if(attrType.equals("OPERATION")){
				GUID dataRecordSetId = objectParam.getDataRecordsetId();
				if(dataRecordSetId == null){
					throw new MIException("EXP_OPERATION_RECORDSET_NOT_MAPPED",	"Attribute type 'OPERATION' for object map id {0} does not have a recordset mapping defined",
							new Object[] { objectParam.getID( ) } );
				}
				RecordSetType rst=metadata.getRecordSetType(dataRecordSetId);
				Vector operationValueList = (Vector)values.get( rst.getRecordSetPhysicalName());
				if(operationValueList == null && unmodifiedValuesForUpdate != null){
					operationValueList = (Vector)unmodifiedValuesForUpdate.get(rst.getRecordSetPhysicalName());
				}
				int operation = 0;
				if(operationValueList == null){
					operation = 0;
				
				}else{
					Integer operationInt =  (Integer)getFieldValue(operationValueList, indexes); 	
					operation = (operationInt == null ? 0 : operationInt.intValue() );
				}
		
				convertedValue=MetadataUtil.convertQuerySetting(operation,objectType);
			}
		}
		if(convertedValue==null){
			GUID dataFieldId=objectParam.getDataFieldId();
			DefaultValue defaultValueProp = (DefaultValue)objectParam.getProperty(DEFAULT_VALUE_PROP_NAME);
			Object defaultValue = null;
			// The default is evaluated only when the property holds a non-null default. It is then
			// used for unmapped leaves, or when the mapped value at the path is null.
			if (! MetadataUtil.isNullDefault(defaultValueProp)){
					defaultValue = 	convertDefaultValue(defaultValueProp, objectParam); 
		    }
			// An unmapped leaf needs a default; otherwise MI_MISSING_DATA_FIELD_MAPPING names the
			// object param.
			if(dataFieldId==null){
				if(defaultValue==null) { 
					throw new MIException("MI_MISSING_DATA_FIELD_MAPPING",
										"Missing data field mapping for object parameter {0} and there is no default value associated with it.",
										new Object[]{objectParam.getMiObjectParamId()});
				} else {
					convertedValue = MetadataUtil.convertDataFieldToObjectParam(null,objectType,defaultValue);
				}
			} else {
				Object objectValue=null;
				Field field=dataFieldId==null ? null : metadata.getField(dataFieldId);
				// containsKey is used rather than get, so a field present in values is never
				// looked up in the unmodified map, even if its value at this path is null. The
				// default applies instead.
				if(values.containsKey(dataFieldId)){
					Vector valueList=(Vector)values.get(dataFieldId);
					objectValue=getFieldValue(valueList, indexes);
					
				} else if (unmodifiedValuesForUpdate !=null){
					Vector valueList=(Vector)unmodifiedValuesForUpdate.get(dataFieldId);
					objectValue=getFieldValue(valueList, indexes);
				}
					
				if( (objectValue==null)) {
					objectValue = defaultValue;
				}
				convertedValue=MetadataUtil.convertDataFieldToObjectParam(field,objectType,objectValue);
			}
		}
		
		// A leaf contributes a single value at position 0, under its attribute name. The flag from
		// MetadataUtil.isField for the attribute type goes to the factory with it.
		factory.addObject(objectParam.getAttributeName(), 0, objectType, convertedValue, MetadataUtil.isField(objectParam.getMiAttributeType().getMiAttributeType()));
		return factory.create(objectType); 
	}
    
    /**
     * Builds a composite parameter object from its child object params in three passes. It first
     * evaluates SWITCH children, then adds the single SWITCH_CASE child that matches, then adds
     * the remaining children. ARRAY_ELEM children are expanded once per array element.
     */
    private Object createParentObjectParam(Metadata metadata, MiObjectParamFactory miObjectParamFactory, MiMethodParam methodParam, 
    									   MiObjectParam objectParam, HashMap values, HashMap unmodifiedValuesForUpdate, ArrayList indexes, 
    									   int queryStartRow, int queryMaxSize, Vector childObjectParams) throws MIException{
    	
		String factoryName=objectParam.getFactoryClassname();
		MIInputObjectFactory factory=createInputObjectFactory(factoryName);
		
		// Object type for SWITCH parent is not important, so no type checking is performed
		
		Object switchValue=null;
		// If several SWITCH children exist, the last one evaluated sets switchValue.
		for ( int i=0;i<childObjectParams.size();++i){
			MiObjectParam childObjectParam=(MiObjectParam)childObjectParams.get(i);
			if(childObjectParam.getMiAttributeType().getMiAttributeType().equals("SWITCH")){
				Object value=generateObjectParam(metadata, miObjectParamFactory, methodParam, childObjectParam, 
		    									 values, unmodifiedValuesForUpdate, indexes, queryStartRow, queryMaxSize);
				switchValue=value;
				if (MILogger.isDebugEnabled())
					MILogger.debugLogPrint("LOG_MI_SWITCH_TYPE", "Got SWITCH type with name {0} with value {1}", 
							new Object[] {childObjectParam.getAttributeName(), value});		
			}
		}
				
		// find the matching case
		if(switchValue!=null){
			MiObjectParam defaultCaseObjectParam = null;
			MiObjectParam caseObjectParam=null;
			for ( int i=0;i<childObjectParams.size();++i){
				MiObjectParam childObjectParam=(MiObjectParam)childObjectParams.get(i);
				if(childObjectParam.getMiAttributeType().getMiAttributeType().equals("SWITCH_CASE")){
					// Each case value comes from the Case Value property and is converted with the
					// parent object param as context for error messages.
					DefaultValue defaultValueProp = (DefaultValue)childObjectParam.getProperty(CASE_VALUE_PROP_NAME);
					Object caseValue =	
							(MetadataUtil.isNullDefault(defaultValueProp)) ? null :
							convertDefaultValue(defaultValueProp, objectParam);
											
					// GUID case values are compared as upper-case strings.
					if(caseValue instanceof GUID){
						caseValue = caseValue.toString().toUpperCase();
					}
					// The first case that equals the switch value wins at once. A case whose value
					// is eai_case_default is remembered and used only when nothing matches.
					// Example: switch B with cases A, eai_case_default and B selects B, while
					// switch C selects the default case.
					if(switchValue.equals(caseValue)){
						caseObjectParam=childObjectParam;
						break;
					} else if (caseValue !=null && caseValue.equals("eai_case_default")){
						defaultCaseObjectParam = childObjectParam;
					}
				}
			}
			if(caseObjectParam == null && defaultCaseObjectParam != null){
				caseObjectParam = defaultCaseObjectParam;
			}
			if(caseObjectParam==null){
				throw new MIException("EXP_MI_INPUT_SWITCH_MAP_NOT_FOUND", "Switch value {0} did not match any case values in object parameter {1}",
						new Object[] {switchValue, objectParam.getMiObjectParamId()});
			}
			if (MILogger.isDebugEnabled())
				MILogger.debugLogPrint("LOG_MI_INPUT_SWITCH_CASE", "Got SWITCH_CASE name {0} that matches SWITCH value {1}", 
											new Object[] {caseObjectParam.getAttributeName(), switchValue});
			Object value=generateObjectParam(metadata, miObjectParamFactory, methodParam, caseObjectParam, 
	    									 values, unmodifiedValuesForUpdate, indexes, queryStartRow, queryMaxSize);
			// The chosen case is added under the fixed attribute name SWITCH_CASE, not under its
			// own attribute name.
			factory.addObject("SWITCH_CASE", 0, caseObjectParam.getMiObjectType(), value, 
						MetadataUtil.isField(caseObjectParam.getMiAttributeType().getMiAttributeType()));
		}
			
		// go thru the rest of the attributes (skip SWITCH and SWITCH_CASE)
		for ( int i=0;i<childObjectParams.size();++i){
			MiObjectParam childObjectParam=(MiObjectParam)childObjectParams.get(i);
			// The element count comes from data fields mapped anywhere under this parent, read at
			// the current path. Example: path [0] with a field list holding ArrayValue([x, y, z])
			// gives 3, and elements are built with paths [0, 0], [0, 1] and [0, 2].
			if(childObjectParam.getMiAttributeType().getMiAttributeType().equals("ARRAY_ELEM")){
				ArrayList relatedDataFieldIds =new ArrayList();
				getDescendantDataFieldId(miObjectParamFactory, methodParam.getMiMethodParamId(), objectParam, relatedDataFieldIds);
				
				// the array size is taken from the first related field holding a non-empty value list
				int arraySize = 0;
				for ( int j=0;j<relatedDataFieldIds.size();j++){
					Object relatedValueList=getFieldValue((Vector)values.get(relatedDataFieldIds.get(j)), indexes);
					// A field with nothing in the input table is also tried in the unmodified
					// update values.
					if(relatedValueList==null){
				    	if(unmodifiedValuesForUpdate!=null){
				    		relatedValueList=getFieldValue((Vector)unmodifiedValuesForUpdate.get(relatedDataFieldIds.get(j)), indexes);
				    	}
						if(relatedValueList==null){
							continue;
						}
					}
				
					// Scalar values do not set the size. If every related field is scalar or
					// empty, no elements are added.
					if(relatedValueList instanceof Vector){
						Vector valueList = (Vector)relatedValueList;
						if(valueList.size()>0){
							arraySize = valueList.size();
							break;
						}
					}
				}
				int numParams=arraySize;
				for(int j=0;j<numParams;++j){
					if (MILogger.isDebugEnabled())
						MILogger.debugLogPrint("LOG_MI_CREATE_PARENT_OBJ_ARRAY", "createParentObjectParam parent={0}.{1} child={2}.{3} arrayElem={4}", 
								new Object[] {objectParam.getMiObjectType(), objectParam.getAttributeName(), childObjectParam.getMiObjectType(), childObjectParam.getAttributeName(), new Integer(j)});			
					// Each element gets its own copy of the path with its position appended, so
					// the parent's path is left unchanged.
					ArrayList childIndexes =(ArrayList)indexes.clone();
					childIndexes.add(new Integer(j));	
					Object value=generateObjectParam(metadata, miObjectParamFactory, methodParam, childObjectParam, 
		    									 	values, unmodifiedValuesForUpdate, childIndexes, queryStartRow, queryMaxSize);
					// Elements are added under the same attribute name with positions 0, 1, 2 and
					// so on.
					factory.addObject(childObjectParam.getAttributeName(), j, childObjectParam.getMiObjectType(), value, MetadataUtil.isField(childObjectParam.getMiAttributeType().getMiAttributeType()));
				}
			} else if ( ! ( childObjectParam.getMiAttributeType().getMiAttributeType().equals("SWITCH") ||
							childObjectParam.getMiAttributeType().getMiAttributeType().equals("SWITCH_CASE"))){
						
				if (MILogger.isDebugEnabled())
					MILogger.debugLogPrint("LOG_MI_CREATE_PARENT_OBJ_PARAM", "createParentObjectParam parent={0}.{1} child={2}.{3}", 
							new Object[] {objectParam.getMiObjectType(), objectParam.getAttributeName(), childObjectParam.getMiObjectType(), childObjectParam.getAttributeName()});
						
				Object value=generateObjectParam(metadata, miObjectParamFactory, methodParam, childObjectParam, 
				 		    								values, unmodifiedValuesForUpdate, indexes, queryStartRow, queryMaxSize);
				factory.addObject(childObjectParam.getAttributeName(), 0, childObjectParam.getMiObjectType(), value, 
									MetadataUtil.isField(childObjectParam.getMiAttributeType().getMiAttributeType()));
			}
		}

		// When the first child is INSTANCE_OF it must be the only child. The default input factory
		// then creates the object as INSTANCE_OF; other factories fall through to creating the
		// parent's own type.
		if(MetadataUtil.isInstanceOf( ((MiObjectParam)childObjectParams.get(0)).getMiAttributeType().getMiAttributeType())){
			// only allow default factory now
			if(childObjectParams.size()!=1){
				throw new MIException("INPUT_INSTANCE_OF_SINGLE_CHILD", "INSTANCE_OF can be the only child for an input object parameter. Currently, there are {0} children for the parent for the parent {1} of INSTANCE_OF object parameter", 
						new Object[] {Integer.toString(childObjectParams.size()), objectParam.getMiObjectType()});
			}
			if(factory instanceof InputObjectDefaultFactory){
				return  factory.create("INSTANCE_OF");
			}
		}
		Object ret = factory.create(objectParam.getMiObjectType());
		if (MILogger.isDebugEnabled())
			MILogger.debugLogPrint("LOG_MI_CREATE_OBJ_PARAM_DONE", "createParentObjectParam parent={0}.{1} is complete", 
				new Object[] {objectParam.getMiObjectType(),objectParam.getAttributeName()});		

		return ret;
		
    }
    
    /**
     * Dispatches on whether the object param has children: none builds a leaf, otherwise a parent
     * is built recursively. Any exception, including an MIException from deeper levels, is wrapped
     * again, so a failure deep in a tree arrives nested once per level.
     */
    private Object generateObjectParam(Metadata metadata, MiObjectParamFactory miObjectParamFactory, MiMethodParam methodParam, 
										MiObjectParam objectParam, HashMap values, HashMap unmodifiedValuesForUpdate,
										ArrayList indexes, int queryStartRow, int queryMaxSize) throws MIException{	

        if (MILogger.isDebugEnabled())
        	MILogger.debugLogPrint("LOG_MI_GENERATE_OBJ_PARAM", "generateObjectParam attrib={0}.{1} mappedField={2}", 
        			new Object[] {objectParam.getMiObjectType(),objectParam.getAttributeName(),
        					objectParam.getDataFieldId() == null ? "" :
        					new StringBuffer(metadata.getField(objectParam.getDataFieldId()).getRecordSetType().getName()).append(".").append(metadata.getField(objectParam.getDataFieldId()).getName()).toString()});
     			
		Vector childObjectParams=miObjectParamFactory.getByMethodParamIdAndParentObjectParamId(methodParam.getMiMethodParamId(),objectParam.getMiObjectParamId());
		try{
			if(childObjectParams ==null || childObjectParams.size()<=0){
				Object ret = createLeafObjectParam(metadata, objectParam, values, unmodifiedValuesForUpdate, indexes, queryStartRow, queryMaxSize);
				if (MILogger.isDebugEnabled())
					MILogger.debugLogPrint("LOG_MI_GENERATE_OBJ_PARAM_DONE", "generateObjectParam attrib={0}.{1} mappedField={2} return={3}", 
							new Object[] {objectParam.getMiObjectType(),objectParam.getAttributeName(),
								objectParam.getDataFieldId() == null ? "" :
								new StringBuffer(metadata.getField(objectParam.getDataFieldId()).getRecordSetType().getName()).append(".").append(metadata.getField(objectParam.getDataFieldId()).getName()).toString(),
								ret});
				return ret;
			} else {
				return createParentObjectParam(metadata, miObjectParamFactory, methodParam, objectParam, values, 
		    											unmodifiedValuesForUpdate, indexes, queryStartRow, queryMaxSize, childObjectParams);
			}
		} catch(Exception e){
			throw new MIException("OBJECT_PARAM_CREATION_ERROR",
						"Error on creating object parameter {0} of method parameter {1} with id {2}.",
						new Object[]{objectParam.getMiObjectParamId(),methodParam.getMiMethodParamName(),methodParam.getMiMethodParamId()},e);
		}
	}
	
    /**
     * Resolves the factory class by its trimmed name. The lookup inside the lock repeats the map
     * check before Class.forName is called. A missing class becomes
     * MI_DP_ERROR_ON_GETTING_FACTORY_CLASS.
     */
    private Class getFactoryClass(String factoryName) throws MIException{
    	Class factoryClass=(Class)_factoryClasses.get(factoryName);
    	if(factoryClass==null){
    		synchronized(this){
    			factoryClass=(Class)_factoryClasses.get(factoryName);
    			if(factoryClass==null){
    				try{
    					factoryClass=Class.forName(factoryName.trim());
    				} catch(ClassNotFoundException e){
						throw new MIException("MI_DP_ERROR_ON_GETTING_FACTORY_CLASS",
										"Error on getting class of object parameter factory {0}",
										new Object[]{factoryName},e);
    				}	
    			}
    		}
    	}
    	return factoryClass;
    }
    
	/**
	 * Creates a new instance on each call, so every built object has its own factory state. Any
	 * failure, including a class that is not an MIInputObjectFactory, becomes
	 * MI_DP_ERROR_ON_CREATING_FACTORY.
	 */
	private MIInputObjectFactory createInputObjectFactory(String factoryName) throws MIException{
		try{
	    	return (MIInputObjectFactory)getFactoryClass(factoryName).newInstance();
		} catch (Exception e){
			throw new MIException("MI_DP_ERROR_ON_CREATING_FACTORY",
										"Error on creating object parameter factory {0}",
										new Object[]{factoryName},e);
		}
    }
            	    
    /**
     * Reuses the insert reply handling, so artificial keys in an update are resolved the same way.
     * Returns 1 when the record set has an identity and 0 otherwise.
     */
    private int processUpdateReplyInfo(EAIRecordSet eaiRecordSet, MiMethod method, Object retValue, 
								MiObjectParamFactory miObjectParamFactory) throws MIDataConversionError, MIException{
		DPRecordKey key = processInsertReplyInfo(eaiRecordSet, method, retValue,  miObjectParamFactory);				
		if( key !=null) return 1;
		return 0;
    }  
    
    /**
     * Digests the reply into a value table for the record set type of the EAI record's DPRecord.
     * Artificial keys are then resolved from the top-level path [0]. The returned key is the
     * record set's EAI identity, whose ArtificialKeyField values resolveIdentities resolves.
     */
    private DPRecordKey processInsertReplyInfo(EAIRecordSet eaiRecordSet, MiMethod method, Object retValue, 
								       MiObjectParamFactory miObjectParamFactory) 
								       throws MIDataConversionError, MIException{
		try{
			Metadata metadata=method.getMetaFactory().getMetadata();
			DPRecord record = eaiRecordSet.getDPRecord();
			
			EAIIdentity eaiIdentity = eaiRecordSet.getEAIIdentity();

			// A multi-output reply whose first element has length 1 is wrapped as one record; see
			// generateRecordArray.
			Object[] retValueArray=generateRecordArray(toArray(retValue),hasSingleOutput(method));
			int numRecords=retValueArray.length;
				
			// The whole array is digested as one record, so its length must equal the number of
			// output parameters.
			HashMap fieldValues=createValueTable(null, record.getRecordSetType(), retValueArray, method, miObjectParamFactory);
			ArrayList indexes =new ArrayList();
			indexes.add(new Integer(0));
			
			// Output defaults fill key values that the reply leaves null.
			HashMap defaultValues=MetadataUtil.getOutputDefaultValues(method);
			
			resolveIdentities(eaiRecordSet, defaultValues, fieldValues, indexes );
			return eaiIdentity;
		}catch (EAIError ee){
			throw new MIException(ee);
		}
    }
    
    /**
     * Only record sets whose keys are generated by the DP are resolved. The first key set read at
     * the path supplies the values, and each identity field still holding an ArtificialKeyField is
     * resolved with the value at the same position. Children follow with the path extended by
     * their position, so the second child of the top record uses [0, 1].
     */
    private void resolveIdentities(EAIRecordSet eaiRecordSet,HashMap defaultValues,  HashMap  values, ArrayList indexes ) 
    															throws MIException, EAIError{
		DPRecord record = eaiRecordSet.getDPRecord();
		if (record == null){
			return;
		}
		RecordSetType rst = record.getRecordSetType();
		if( rst.isDPAutomaticPrimaryKey() ){
			rst.getPrimaryKeyFieldSet().getFieldNames();
			FieldSet primaryKeyFieldSet = rst.getPrimaryKeyFieldSet();
			Object[][] keySets = getKeyValuesFromResultSet( values, primaryKeyFieldSet, indexes, true, defaultValues);
			// Returning here also skips the children of this record set.
			if (keySets == null || keySets.length == 0 ) {
				return;
			}
			// A partial key is rejected; every key field needs a value or a default.
			if (keySets[0].length != primaryKeyFieldSet.getNumFields() ) {
				throw new MIException("MI_MISSING_PK_VALUES", 
					"Not all values for the primary key of record set {0} have been set.",
					new Object[]{rst.getRecordSetName()});
			}
			Object[] keySet = keySets[0];
			
			EAIDataField [] requestIdentityFields = eaiRecordSet.getEAIIdentity().getIdentity();
			
			for (int i=0;i<requestIdentityFields.length;i++){
				// Position i of the identity is matched to position i of the key field set when
				// the value is resolved.
				if( requestIdentityFields[i].getValue() instanceof ArtificialKeyField){
					ArtificialKeyField akf = (ArtificialKeyField)requestIdentityFields[i].getValue();
					int index = rst.getFieldIndexPhysicalSafe( requestIdentityFields[i].getName() );
					Field field = rst.getField(index);					
					akf.resolve( keySet[i], field );
				}
			}
		}
		EAIRecordSetMap childRecordSetMap=eaiRecordSet.getChildrenMap();
		if(childRecordSetMap != null){
			for(Iterator it=childRecordSetMap.getChildRecordSetNames().iterator();it.hasNext();){
	    		String childRSName=(String)it.next();
				EAIRecordSet[] childEAIRecordSetList=(EAIRecordSet[])(childRecordSetMap.values(childRSName)).toArray(new EAIRecordSet[0]);
				for(int i=0; i < childEAIRecordSetList.length; i++){
				    EAIRecordSet childEAIRecordSet=childEAIRecordSetList[i];
				    ArrayList childIndexes=(ArrayList)indexes.clone();
				    childIndexes.add(new Integer(i));
				    resolveIdentities( childEAIRecordSet, defaultValues, values, childIndexes );
				}
			}
		}
    }
    
    private boolean hasSingleOutput(MiMethod method){
    	return (method.getOutputParams().size()==1);
    }
    
    /**
     * Writes the fetch reply into the original record and its related records, and a null reply
     * means not found. Without the in-memory filter, zero records leave the record untouched and
     * more than one is an error. With the filter, used when the select ran on a parent, each
     * returned record is searched for the record's primary key values.
     */
    private void processFetchReplyInfo(Metadata metadata, DPRecord record, MiMethod method, 
                        Object retValue, MiObjectParamFactory miObjectParamFactory, 
                        DPFetchSpecification fetchSpec, boolean useInMemoryFilter) 
                        												throws DPRecordNotFoundException, MIDataConversionError, MIException{  										
	    if( MILogger.isDebugEnabled() ) {
	    	MILogger.trace(new StringBuffer("Start processing response object for fetch on recordset ").append(record.getRecordSetType().getRecordSetPhysicalName()).toString());
	    }										
    										
		if( retValue == null ){
			throw new DPRecordNotFoundException(record);
		}
		RecordSetType rst = record.getRecordSetType();
		Object[] retValueArray=null;
		int numRecords=0;
		ArrayList indexes=null;
		HashMap fieldValues=null;
		
		retValueArray=generateRecordArray(toArray(retValue),hasSingleOutput(method));
		numRecords=retValueArray.length;
		if(useInMemoryFilter){
			// find the returned record whose primary key matches the fetched record
			HashMap qbeMap = new HashMap();
			// The record's own key values form the search, keyed by field id.
			FieldSet primaryKeyFieldSet = record.getRecordSetType().getPrimaryKeyFieldSet();
			for(int i=0; i<primaryKeyFieldSet.getNumFields(); i++){
				Field f = primaryKeyFieldSet.getFieldAt(i);
				qbeMap.put(f.getID(), record.getField(f.getFieldIndex()));
			}
			// Each returned record gets its own value table. The first one with a path whose key
			// values all match supplies both the table and the path.
			for(int i=0; i<numRecords; i++){
				fieldValues=createValueTable(null, rst, retValueArray[i], method, miObjectParamFactory);
				indexes = searchFieldValues(fieldValues, qbeMap);
				if(indexes != null){
					break;
				}
			}
			// When no returned record matches, the record is left unchanged and no not-found error
			// is raised.
			if(indexes == null){
				return ;
			}
		} else {
			if( numRecords > 1 ){
				throw new MIException("MI_DP_MORE_THAN_ONE_RECORDS_FETCHED", 
					"Fetching of record {0} resulted in more than one records.", 
					new Object[]{record.getRecordSetType().getName()});
			} else if (numRecords==0){
				return;
			}
			fieldValues=createValueTable(null, rst, retValueArray[0], method, miObjectParamFactory);
			// A single unfiltered record is read at the top-level path [0].
			indexes =new ArrayList();
			indexes.add(new Integer(0));
		}
		HashMap defaultValues = MetadataUtil.getOutputDefaultValues(method);			
		populateRecord(fieldValues, rst.getFieldsArray(), record, indexes, defaultValues);
	  	// No parent record set is passed, so related record sets come from the fetch
	  	// specification.
	  	populateRelatedRecord(metadata, fieldValues, record, null, fetchSpec, method, indexes, defaultValues);
		
	    if( MILogger.isDebugEnabled() ) {
	    	MILogger.trace(new StringBuffer("Finish processing response object for fetch on recordset ").append(record.getRecordSetType().getRecordSetPhysicalName()).toString());
	    }										
    }
    
    /**
     * Builds the query result from the reply. Each returned record gets a value table seeded with
     * the query values. The record is found or created in the record set by its primary key, then
     * filled along with its related records. The count is limited to the same window that query
     * computed.
     */
    private DPQueryResult processQueryReplyInfo(Metadata metadata, DataProviderQBE dpQbe, DPRecordSet recordSet, 
                            MiMethod method, Object retValue, DPQuery query,
							MiObjectParamFactory miObjectParamFactory, 
							boolean useInMemoryFilter) throws MIDataConversionError, MIException{
		if( MILogger.isDebugEnabled() ) {
	    	MILogger.trace(new StringBuffer("Start processing response object for query on recordset ").append(recordSet.getRecordSetType().getRecordSetPhysicalName()).toString());
	    }										
		int maxToFetch=query.getQueryMaxSize()-query.getQueryStartRow();
		RecordSetType rst = recordSet.getRecordSetType();
		FieldSet primaryKeyFieldSet = rst.getPrimaryKeyFieldSet();
		Object[] recordArray = null;
		boolean useMaxToFetch = (maxToFetch > 0);
		int numRecords = 0;
		if(retValue !=null){
			// This variant applies the method's output collection converter before splitting the
			// reply into records.
			recordArray=generateRecordArray(toArray(retValue, method),hasSingleOutput(method));
			numRecords = recordArray.length;
		}
		Vector fetchedRecordsV = new Vector();
		if( MILogger.isDebugEnabled() ) {
			MILogger.trace(new StringBuffer("Get ").append(numRecords).append(" primary records with recordset type ").append(rst.getRecordSetPhysicalName()).toString());
		}
		HashMap defaultValues = MetadataUtil.getOutputDefaultValues(method);
		for(int i=0; i<numRecords; i++) {
			// Decremented for each returned record before filtering, so records skipped by the
			// in-memory filter still count toward the page. For example, a window of 2 over [no
			// match, match, match] stops after the first match.
			maxToFetch--;	    		
			// Passing dpQbe seeds the query values into the table, so fields the reply omits keep
			// the values queried for.
			HashMap values=createValueTable(dpQbe, rst, recordArray[i],  method, miObjectParamFactory);
			DPRecord record = null;
			
			ArrayList indexes =new ArrayList(1);
			indexes.add(new Integer(0));
			if(rst.hasPrimaryKey()){
			
				if (primaryKeyFieldSet ==null) {
					throw new MIException("MI_MISSING_PK_SET", "No primary key set is defined for record set {0}.",
											new Object[]{rst.getRecordSetName()} );
				}
				// Filtering is used only after a parent walk and only when the query has values.
				// The path found addresses the matching entry inside the parent's reply.
				if(useInMemoryFilter && (dpQbe.getValuesForFieldsInQuery()).size()>0 ){
					// find a key value which matches record
					indexes = searchFieldValues(values, dpQbe.getValuesIndexedOnFieldIdsInQuery());
					if(indexes == null){
						continue;
					}
				}
				// evaluate primary key
				Object[][] keySets = getKeyValuesFromResultSet( values, primaryKeyFieldSet, indexes , true, defaultValues);
				// Only the first key set is used. A key field with neither value nor default
				// aborts the whole query.
				if (keySets == null || keySets[0].length != primaryKeyFieldSet.getNumFields() ) {
					throw new MIException("MI_MISSING_PK_VALUES", 
						"Not all values for the primary key of record set {0} have been set.",
						new Object[]{rst.getRecordSetName()});
				}
				DPRecordKey key = recordSet.createNewKey(keySets[0]);
				// An existing record with the same key in the record set is reused and
				// overwritten; otherwise a new one is created.
				record = recordSet.getRecord(key);
		
				if( record == null ){
					record = recordSet.createNewRecord(key);
				}
				if( MILogger.isDebugEnabled() ) {
   					MILogger.trace(new StringBuffer("Will populate the primary record ")
   																.append(rst.getRecordSetPhysicalName())
   																.append(" with PK: ")
   																.append(key.toString()).toString() );
 				 }
			} else {
				record = recordSet.createNewRecordWithoutPK();
				if( MILogger.isDebugEnabled() ) {
   					MILogger.trace(new StringBuffer("Will populate the record ")
   																.append(rst.getRecordSetPhysicalName())
   																.append(" without PK").toString() );
 				 }
				
			}
			populateRecord(values, rst.getFieldsArray(), record, indexes, defaultValues);
			populateRelatedRecord(metadata, values, record, recordSet, null, method, indexes, defaultValues);
		
			fetchedRecordsV.addElement( record );
			// With no window the loop runs over every returned record.
			if(useMaxToFetch && maxToFetch==0){
				break;
    		}
			
		}
		
		int recordsFound = fetchedRecordsV.size();
		DPRecord[] fetchedRecords = new DPRecord[recordsFound];
		for(int i=0; i<recordsFound; i++){
			fetchedRecords[i]=(DPRecord)fetchedRecordsV.elementAt(i);
		}
		 
    	if( MILogger.isDebugEnabled() )
    	{
    		MILogger.trace(new StringBuffer("Finish processing response object for query on recordset ").
    																			append(recordSet.getRecordSetType().getRecordSetPhysicalName()).toString());
    	}
		return new DPQueryResult(fetchedRecords);
    }
    
    
    /** get the unique key value from the list of identities column */
    private final Object[][] getKeyValuesFromResultSet( HashMap values, FieldSet keyFieldSet, ArrayList indexes, boolean hasMultiSet, HashMap defaultValues) throws MIException {
    	
    	// Key sets have one row per record and one column per key field. The row count comes from
    	// the first key field with a value at the path: a Vector gives its size and a scalar gives
    	// 1. With hasMultiSet a scalar is repeated in every row. Example: key (ID, TYPE) with ID
    	// [5, 6] and TYPE scalar X gives rows [5, X] and [6, X].
    	int numEntries = keyFieldSet.getNumFields();
    	// get the keyValues
    	Object[][] keySets = (Object[][])null;
    	int numRecords=0;
    	for (int i=0;i<numEntries;i++) {
    		Field field = keyFieldSet.getFieldAt(i);
    		GUID dataFieldId = field.getID();
    		Object value = getFieldValue((Vector)values.get(dataFieldId), indexes);
    		if(value!=null){
    			if(value instanceof Vector){
    				numRecords=((Vector)value).size();
    				break;
    			}
    			numRecords=1;
    		}
    	}
    	// With no key value at the path the result stays null.
    	if (numRecords >0){
    		keySets = new Object[numRecords][numEntries];
	    	for (int i=0;i<numEntries;i++) {
	    		Field field = keyFieldSet.getFieldAt(i);
	    		GUID dataFieldId = field.getID();
	    		Vector valueList = null;
	    		Object defaultValue = convertDefaultValue(defaultValues.get(dataFieldId), field);
	    		if(hasMultiSet){
		    		Object fieldValue = getFieldValue((Vector)values.get(dataFieldId), indexes);
		    		
		    		
		    		// When the value at the path is a Vector, defaults are written into that same
		    		// Vector, so the value table itself gains them.
		    		if(fieldValue instanceof Vector){
		    			valueList =(Vector)fieldValue;
		    		} else {
		    			valueList = new Vector(numRecords);
		    			for(int j=0; j< numRecords; j++){
		    				valueList.add(fieldValue);
		    			}
		    		}
		    		if(valueList !=null){
		    			for(int j=0; j< valueList.size(); j++ ){
		    				if(valueList.get(j) ==null && defaultValue != null){
		    					valueList.set(j, defaultValue);
		    				}
		    			}
		    		}
		    					
	    		} else {
		    		Object value = getFieldValue((Vector)values.get(dataFieldId), indexes);
		    		if(value != null){
		    			valueList = new Vector();
		    			valueList.add(value);
		    		}	
	    		}
	    		// Without hasMultiSet, a key field with neither a value nor a default makes the
	    		// whole result null.
	    		if(valueList ==null && defaultValue ==null){
	    			return (Object[][])null;
	    		}
	    		if(valueList != null){
		    		for(int j=0; j< valueList.size(); j++ ){
		    			keySets[j][i] =  MetadataUtil.convertObjectParamToDataField( field, null, valueList.get(j)); 
		    		}
		    	} else {
		    		for(int j=0; j< numRecords; j++ ){
		    			keySets[j][i] =  MetadataUtil.convertObjectParamToDataField( field, null, defaultValue ); 
		    		}
		    	}
	    	}
		
    	}
   		return keySets;
    }
    
          
    /**
     * Gives the record count for a related record set without a primary key: the size of the first
     * field list found at the path. Fields with no list are skipped, and with none at all the
     * count is 0. A scalar at the path causes a ClassCastException, reported as a relationship
     * that has to be one to one.
     */
    private final int getNumRecords(HashMap values, Field[] fields, ArrayList indexes) throws MIException {
    	int numEntries = fields.length;
    	int numRecords=0;
    	for (int i=0;i<numEntries;i++) {
    		Field field = fields[i];
    		GUID dataFieldId = field.getID();
    		Vector valueList = null;
    		if( values.get(dataFieldId) != null ){
	    		try{
	    			valueList = (Vector)getFieldValue((Vector)values.get(dataFieldId), indexes);
				}catch(ClassCastException e){
					throw new MIException("MI_UNSET_ONE_ON_ONE_RELATIONSHIP", 
						"The relationship for recordset {0} has to be one on one because"+
						" the related Java object is not an array or java.util.Collection." , 
						new Object[]{field.getRecordSetType().getRecordSetPhysicalName() },e);
				}
    		}
    		if(valueList != null){
    			numRecords=valueList.size();
    			break;
    		}
    	}
    	return numRecords ;
    }
    /**
     * Turns a stored default into a value. NullValue gives null, a DefaultValue is evaluated, and
     * anything else, including null, is returned unchanged. Constant and date types use the shared
     * context. Other types get a new BioService whose unit of work is used for the evaluation, and
     * the service is removed in finally even when evaluation fails.
     */
    private final Object convertDefaultValue(Object oldDefault, Object relatedObj) throws MIException{
    	if (oldDefault instanceof NullValue) {
    		return null;
    	} else if (oldDefault instanceof DefaultValue) {
    		Object convertedValue=null;
           	DefaultValue defaultValue = (DefaultValue)oldDefault;
	    	try{
	    		if (_nonBioRelatedDefaultValueTypes.contains(defaultValue.getDefaultValueType().getDefaultValueType()) ) {
	    			convertedValue = ((DefaultValue)oldDefault).evaluate(_defaultEvalCtx);
           	    } else {
           	        // defaults other than constants are evaluated against a unit of work
           	        BioService bc=null;
           	        try {
            	    	bc = BioServiceUtil.getBioService();
            	    	UnitOfWork uow = bc.getUnitOfWork();
						convertedValue = ((DefaultValue)oldDefault).evaluate(
							DefaultEvaluatorFactory.getInstance().getDefaultEvaluatorContext(uow, 
     													new EpnyServiceContextImpl(EpnyServiceManagerServer.getInstance()), 
        												null, 
        												1
        							));
					} finally {
                        if(bc !=null) bc.remove();								
                    }
           	    } 
				return convertedValue;
			} catch (EpiException e) {
				if(relatedObj instanceof Field) {
					throw new MIException("MI_ERROR_OUTPUT_DEFAULT_EVALUATE", "Error on evaluate default value {0} for data field {1} with ID {2}",
						new Object[] {((DefaultValue)oldDefault).getDefaultValueName(), ((Field)relatedObj).getPhysicalName(), ((Field)relatedObj).getID()});
				} else if(relatedObj instanceof MiObjectParam) {
					throw new MIException("MI_ERROR_INPUT_DEFAULT_EVALUATE", "Error on evaluate default value {0} for input object parameter {1}",
						new Object[] {((DefaultValue)oldDefault).getDefaultValueName(), ((MiObjectParam)relatedObj).getMiObjectParamId()});
				} else {
					throw new MIException("MI_ERROR_UNKNOWN_DEFAULT_EVALUATE", "Error on evaluate default value {0} for unknow object {1}",
						new Object[] {((DefaultValue)oldDefault).getDefaultValueName(), relatedObj});
				}
				
			}
    	} 
		return oldDefault;
    }
    
    /**
     * Sets each field that has a value list or an output default. When the list has nothing at the
     * path, the default is used instead. Fields with neither a list nor a default are left
     * untouched, so they keep their current record values.
     */
    private final void populateRecord(HashMap values, Field[] fields, DPRecord record, ArrayList indexes, HashMap defaultValues) throws MIException {
    	if( MILogger.isDebugEnabled() ) {
			MILogger.trace(new StringBuffer("Populate record ").append(record.getRecordSetType().getRecordSetPhysicalName()).toString());
    	}
    	Object value = null;
    	for (int i=0;i<fields.length;i++) {
    		GUID fieldId = fields[i].getID();
    		Vector valueList = (Vector)values.get(fieldId);
    		if( valueList != null ) {
    			value = getFieldValue(valueList,indexes);
    			if (value ==null){
    				value = convertDefaultValue(defaultValues.get(fieldId), fields[i] );
    			}
    			// Values are converted to the data field's type before being set by physical name.
    			record.setField(fields[i].getPhysicalName(), MetadataUtil.convertObjectParamToDataField(fields[i], null, value));
    			if( MILogger.isDebugEnabled() ) {
    				MILogger.trace(new StringBuffer("Populate field ").append(fields[i].getPhysicalName())
    																.append(" with value ")
    																.append(value).toString() );
    			}
     		} else if( defaultValues.containsKey(fieldId) ) {
     		    value = convertDefaultValue(defaultValues.get(fieldId), fields[i]);
     		    record.setField(fields[i].getPhysicalName(),
     		                    MetadataUtil.convertObjectParamToDataField(fields[i], null, value));
    		    if( MILogger.isDebugEnabled() ) {
    				MILogger.trace(new StringBuffer("Populate field ").append(fields[i].getPhysicalName())
    																.append(" with default value ")
    																.append( convertDefaultValue(defaultValues.get(fieldId), fields[i]) ).toString() );
    			}
    								
    		}
    	}
    }
    /**
     * Follows an index path through nested lists: each index picks an element, and an ArrayValue
     * element descends into its list. A scalar is returned as soon as it is met, even with indexes
     * left over. Example: list [ArrayValue([a, b])] with path [0, 1] gives b, path [0] gives the
     * Vector [a, b], and path [0, 1, 3] also gives b.
     */
    private final Object getFieldValue(Vector valueList, ArrayList indexes){
    	Object value;
    	int j;
    	int index;
    	// A null or empty path returns the list itself, which is how searchField starts at the top
    	// level.
    	if(indexes == null || indexes.size() == 0)
    	{
    		return valueList;
    	}  	
    	if(valueList ==null){
    		return null;
    	}
		for(j=0; j<indexes.size(); j++){
			index = ((Integer)indexes.get(j)).intValue();
			// An index past the end, or a null element, gives null rather than an exception.
			if( index  >= valueList.size() ){
				return null;
			}
			value =  valueList.get(index);
			if ( value==null ) {
				return null;
			}else if( ! (value instanceof ArrayValue ) ){
				return value;
			} else {
				valueList=((ArrayValue)value).getValueList();
			}
		}
		return valueList;
    }
    
    /**
     * Stores a value at an index path and creates ArrayValue levels on the way. All indexes but
     * the last descend; a missing level is created at that index after padding with nulls. The
     * last index is an insert, not a replace. Example: an empty list with path [0, 2] and value v
     * makes level 0 ArrayValue([null, null, v]).
     */
    private final void setFieldValue(Vector valueList, ArrayList indexes, Object fieldValue) throws MIException{
    	int j;
    	int index;
    	int parentIndex = ((Integer)indexes.get(indexes.size()-1)).intValue();
    	for(j=0; j< indexes.size()-1; j++){
    		index = ((Integer)indexes.get(j)).intValue();
    		Object value = null;
    		if( index < valueList.size() ) {
    			value =  valueList.elementAt(index);
    		}
    		if ( value==null ) {
    			// no nested list at this index yet: create one
       			Vector parentValueList = valueList;
       			valueList = new Vector();
       			// pad with nulls up to the index
       			while(index > parentValueList.size()){
       				parentValueList.add( null );
       			}
       			ArrayValue parentArrayValue = new ArrayValue(valueList);
       			parentValueList.add(index, parentArrayValue);
       		
    		}else if( ! (value instanceof ArrayValue ) ){
    			// A scalar in the middle of the path cannot be descended into and raises
    			// EXP_UNKNOWN_VALUELIST_ELEM.
    			throw new MIException("EXP_UNKNOWN_VALUELIST_ELEM", "Unknown valuelist element {0}", new Object[]{value});
    		} else {
    			valueList=((ArrayValue)value).getValueList(); // go down a level
    		}
    	}
    	while(parentIndex > valueList.size()){
       		valueList.add( null );
    	}
    	valueList.add(parentIndex, fieldValue);
    }
   
    /**
     * Finds the index path of a returned record that matches every given field value. For each
     * field it searches that field's value tree for its value, then checks the other fields at the
     * path found. The first path where every other field is non-null and equal wins; null means no
     * path matched.
     */
    private final ArrayList searchFieldValues(HashMap values, HashMap fieldValues ) throws MIException
    {
    	GUID fieldToSearchId;
    	Object valueToSearch;
    	Vector valueList;
    	ArrayList indexes;
    	for(Iterator it=fieldValues.keySet().iterator();it.hasNext();)
    	{
			fieldToSearchId=(GUID)it.next();
			if(fieldToSearchId==null){
				continue;
			}
			valueToSearch=fieldValues.get(fieldToSearchId);
			valueList=(Vector )values.get(fieldToSearchId);
			// The search starts from an empty path, that is, from the whole list for the field.
			indexes = searchField(valueList, new ArrayList(new Vector() ), valueToSearch);
			if(indexes == null){
				continue;
			}
			
			boolean match=true;
			for(Iterator it2=fieldValues.keySet().iterator();it2.hasNext();)
			{
				GUID fieldToCheckId=(GUID)it2.next();
				if(fieldToCheckId.equals(fieldToSearchId)){
					continue;
				}
				Object valueToCheck = fieldValues.get(fieldToCheckId);
				// Query values held in a Vector are compared by their first element.
				if(valueToCheck instanceof Vector){
					valueToCheck = ((Vector)valueToCheck).elementAt(0);
				}
    			valueList = (Vector)values.get(fieldToCheckId);
				Object value = getFieldValue(valueList,indexes);
				if(value == null){
					match=false;
					break;
				}
				if(!value.equals(valueToCheck)){
					match=false;
					break;
				}
					
			}
			if(match){
				return indexes;
			}	    			
    	}
    	return (ArrayList)null;
    }
    /**
     * Depth-first search of a value tree. At a Vector it tries each position in order by appending
     * it to the path; at a scalar it compares with the searched value. Example: tree
     * [ArrayValue([7, 9])] searched for 9 gives [0, 1].
     */
    private final ArrayList searchField(Vector valueList, ArrayList indexes, Object valueToSearch){
    	Object value =  getFieldValue(valueList, indexes);
		if(value==null){
			return (ArrayList)null;
		}  else if( value instanceof Vector ){
			ArrayList testIndex = new ArrayList(indexes); 
			int testIndexPos =testIndex.size();
			testIndex.add(null);
			for(int i=0;i<((Vector)value).size(); i++){
				testIndex.set(testIndexPos,new Integer(i) );
				ArrayList resultIndex = searchField(valueList, testIndex, valueToSearch);
				if(resultIndex != null){
					return resultIndex;
				}
			}
			return (ArrayList)null;
		} else if (valueToSearch instanceof Vector ){
			// A searched value held in a Vector is compared by its first element.
			valueToSearch = ((Vector)valueToSearch).elementAt(0);
		}
		if(!value.equals(valueToSearch)){
			return (ArrayList)null;
		} 
		return indexes;
    }

    /**
     * populates the related records following the related record set tree
     */
    private final void populateRelatedRecord( String sourceRSTName, HashMap relatedRecordSetTree, Metadata metadata, HashMap  values, 
		      DPRecord record, DPRecordSet parentRecordSet, 
		      DPFetchSpecification fetchSpec, ArrayList indexes, HashMap defaultValues) 
		      throws MIDataConversionError, MIException {
    	    
    	DPRecordSet relRecordSet=null;
		DPRecord relRecord = null;
        DPRecordKey key=null;
		RecordSetType rst=null;
		Iterator itr = relatedRecordSetTree.keySet().iterator();
		while(itr.hasNext()){
		    String destinationRSTName=(String)itr.next();
		    HashMap subRelatedSetTree = (HashMap)relatedRecordSetTree.get(destinationRSTName);
		    // determine if this is a composite or a 1:1
		    	ArrayList relationshipTypeElementsToFollow = new ArrayList();
		    		RelationshipTypeElement relTypeElem = MetadataUtil.getRelationshipTypeElement( metadata, sourceRSTName, destinationRSTName);
					relationshipTypeElementsToFollow.add( relTypeElem );
					boolean isOneToMany = !( relTypeElem.getRelationshipType().isOneOne() );
					if(isOneToMany && relTypeElem.isLeftToRight()){
						isOneToMany = false;
					}
    		try{
	    		if(isOneToMany ){
	    			// On fetch the related record sets come from the fetch specification; on query
	    			// they come from the parent record set.
	    			if(fetchSpec!=null ){
		    			relRecordSet = fetchSpec.getRelatedRecordSet(record, 
		    										relationshipTypeElementsToFollow);
	    			} else {
	    				relRecordSet = parentRecordSet.getRelatedRecordSet(record, 
		    										relationshipTypeElementsToFollow); 
	    			}
	    		} else {
	    			if(fetchSpec!=null ){
		    			relRecordSet = fetchSpec.getRelatedRecordSet(record, 
		    									relationshipTypeElementsToFollow);
					} else {
						// For a single related record during a query, the destination's record set
						// is taken directly from the parent record set.
						relRecordSet =parentRecordSet.getRecordSet(
						metadata.getRecordSetType(destinationRSTName));
					}
	    		}
    		}catch(DPException de){
    			throw new MIException(
    				"MI_DP_GETTING_RELATED_RS_ERROR",
   					"Error on getting related record set for select operation on record set {0}.",
					new Object[]{record.getRecordSetType().getRecordSetPhysicalName()},de);
    		}
		    rst = relRecordSet.getRecordSetType();
	    	FieldSet fdSet = rst.getPrimaryKeyFieldSet();
	    	// Related records without a primary key are allowed only for one-to-many. They are
	    	// counted from the field lists and created without a key, then the relationship is
	    	// marked complete.
	    	if( !rst.hasPrimaryKey() ) {
	    		if(!isOneToMany){
	    			throw new MIException("MI_DP_MISSING_PK_FOR_ONE_TO_ONE_REL", 
			    		"The primary key has to be defined for record set {0} that has one to one relationship to {1}", 
			    		new Object[]{rst.getRecordSetPhysicalName(), sourceRSTName});
	    		}
				int numRecords = getNumRecords(values, rst.getFieldsArray(), indexes);
				for ( int i=0; i<numRecords; i++ ){
				    ArrayList newIndexes = (ArrayList)indexes.clone();
				    newIndexes.add(new Integer(i));
					relRecord = relRecordSet.createNewRecordWithoutPK();
					((DPRelatedRecordSet)relRecordSet).addToRelationship( relRecord.getPrimaryKey() );
					if( MILogger.isDebugEnabled() ) {
    					MILogger.trace(new StringBuffer("Will populate the related record ")
   																.append(rst.getRecordSetPhysicalName())
   																.append(" without PK").toString() );
 				 	}
				    populateRecord(values, rst.getFieldsArray(), relRecord, newIndexes, defaultValues);
				    populateRelatedRecord(destinationRSTName, subRelatedSetTree, metadata, values, relRecord, relRecordSet, 
						fetchSpec, newIndexes, defaultValues);
				}
				((DPRelatedRecordSet)relRecordSet).setRelationshipIsComplete();
			} else {
	    		if (fdSet ==null) {
					throw new MIException("MI_MISSING_PK_SET", "No primary key set is defined for record set {0}.",
											new Object[]{rst.getRecordSetName()} );
				}
				// evaluate primary key
				Object[][] keySets = getKeyValuesFromResultSet(values, fdSet, indexes, isOneToMany, defaultValues);
				
				// Null key sets create no related records, but a one-to-many relationship is still
				// marked complete below.
				if(keySets != null){
					for(int i=0; i<keySets.length; i++){
		                ArrayList newIndexes = (ArrayList)indexes.clone();
					    if(isOneToMany){
					        newIndexes.add(new Integer(i));
					    }
						key = relRecordSet.createNewKey(keySets[i]);
						relRecord = relRecordSet.createNewRecord(key);
						if(isOneToMany){
							((DPRelatedRecordSet)relRecordSet).addToRelationship(key);
						}
						if( MILogger.isDebugEnabled() ) {
	   						MILogger.trace(new StringBuffer("Will populate the related record ")
	   																.append(rst.getRecordSetPhysicalName())
	   																.append(" with PK: ")
	   																.append(key.toString()).toString() );
		 	 			}
						populateRecord(values, rst.getFieldsArray(), relRecord, newIndexes, defaultValues);
						populateRelatedRecord(destinationRSTName, subRelatedSetTree, metadata, values, relRecord, relRecordSet,
						fetchSpec, newIndexes, defaultValues);
					}
				} 
				if(isOneToMany){
					((DPRelatedRecordSet)relRecordSet).setRelationshipIsComplete();
				}
			}
		}
		
    }
    
    /**
     * looks up the related record set tree of the method and populates the related records
     */
    private final void populateRelatedRecord( Metadata metadata, HashMap values, DPRecord record, DPRecordSet recordSet,
    					DPFetchSpecification fetchSpec, Object methodObj, ArrayList newIndexes, HashMap defaultValues) 
    					throws MIDataConversionError, MIException {
    	// Starts related record population from the method's related record set tree for the
    	// source record set. The source is the parent record set's type on query, or the record's
    	// own type on fetch. An empty or missing tree means the method returns no related data.
    	MiMethod method=(MiMethod)methodObj;				  

    	
    	String sourceRSTName = null;
    	if(recordSet!=null){
    	    sourceRSTName = recordSet.getRecordSetType().getRecordSetPhysicalName();
    	}else {
    	    sourceRSTName = record.getRecordSetType().getRecordSetPhysicalName();
    	}
    	HashMap relatedRecordSetTree = MetadataUtil.getRelatedRecordSetTree(method, sourceRSTName);
	  	if(relatedRecordSetTree ==null || relatedRecordSetTree.size()==0){
			return;
		}
		populateRelatedRecord( sourceRSTName, relatedRecordSetTree, metadata, values, 
									record, recordSet, fetchSpec, newIndexes, defaultValues);
							
    }

    /**
     * Digests one returned record: element i of valueArray belongs to output parameter i, and the
     * counts must match. Values from all outputs land in one table keyed by data field id.
     */
    private HashMap processReturnValue(Metadata metadata, Object[] valueArray, MiObjectParamFactory miObjectParamFactory,
									   MiMethod method) throws MIDataConversionError, MIException{	
		HashMap results=new HashMap();
		ArrayList outputParams=method.getOutputParams();
    	if(valueArray !=null && (valueArray.length != outputParams.size()) ){
    		throw new MIException("MI_DP_UNMATCH_OUTPUT_PARAM_NUM", 
    			"The number of elements in returned object array {0} does not equals the number of output parameters {1} specified.", 
    				new Object[]{ Integer.toString(valueArray.length), Integer.toString(outputParams.size()) });
    	}
    	for ( int i=0;i<valueArray.length;++i){
    		MiMethodParam methodParam=(MiMethodParam)outputParams.get(i);
    		String methodParamId=methodParam.getMiMethodParamId();
    		MiObjectParam topObjectParam=getTopObjectParam(miObjectParamFactory, method, methodParamId);
			// If the top object has a single ARRAY_ELEM child, that child is used as the
			// top object param so an Object array can be passed to the digest method.
			Vector childObjectParams=miObjectParamFactory.getByMethodParamIdAndParentObjectParamId(methodParamId,topObjectParam.getID());
			if(childObjectParams !=null && childObjectParams.size()==1){
				MiObjectParam childObjectParm =(MiObjectParam)childObjectParams.get(0);
				if(childObjectParm.getMiAttributeType().getMiAttributeType().equals("ARRAY_ELEM")){
					topObjectParam=childObjectParm;
				}	
			}
    		// ignoreArrayElem is true at the top level, so the top array does not add a nested
    		// ArrayValue level.
    		digestObjectParam(metadata, miObjectParamFactory, methodParamId, topObjectParam, valueArray[i], results,true);
    	}
    	return results;
    }
    
    /**
     * Appends the converted value to the list for its data field, creating the list on first use.
     * Repeated leaves for the same field, as in array elements, therefore accumulate in order. A
     * null value is appended as null, which keeps positions aligned across fields.
     */
    private void digestSingleLeafObjectParam(Object value, GUID dataFieldId, 
    										 Field field, HashMap results) throws MIException{
    	Object convertedValue=null;
    	if(value !=null){
    		convertedValue=MetadataUtil.convertObjectParamToDataField(field, null, value);
    	}
    	Vector valueList=(Vector)results.get(dataFieldId);
    	if(valueList==null){
    		synchronized(this){
    			valueList=(Vector)results.get(dataFieldId);
    			if(valueList==null){
		    		valueList=new Vector();
    				results.put(dataFieldId, valueList);
    			}
    		}
    	}
    	valueList.add(convertedValue);
    }
    
    /**
     * Reads the child attributes of one output object through a new output factory instance. If
     * there is a SWITCH child, its value is read from the sibling mapped to the same data field.
     * Only the SWITCH_CASE whose Case Value matches, or the eai_case_default case, is digested
     * further.
     */
    private void digestSingleNonLeafObjectParam(Metadata metadata, MiObjectParamFactory miObjectParamFactory,
												String methodParamId, Class factoryClass, Object value, Vector childObjectParams, HashMap results) 
												throws MIDataConversionError, MIException{
    	MIOutputObjectFactory factory=null;
    	Object factoryObject = null;
    	try{
    		factory=(MIOutputObjectFactory)(factoryObject = factoryClass.newInstance());
    	} catch (Exception e){
    	    // factoryObject is set before the cast, so an input default factory that cannot serve
    	    // as an output factory gets its own error code.
    	    if(factoryObject != null && factoryObject instanceof InputObjectDefaultFactory ){
    	        throw new MIException("MI_DP_MISSING_USING_INPUT_FACTORY_FOR_OUTPUT", "Error on using an input object factory for processing output object.");
    	    } else {
			throw new MIException("MI_DP_FACTORY_CREATION_ERROR",
										"Error on creating parameter factory {0}.",
										new Object[]{factoryClass.getName()},e);
    	    }
    	}
		if(value !=null){
			// The factory is loaded with the object only when there is one; a null object still
			// yields digested children.
			factory.create(value);
		}
		// get SWITCH type
		Object switchValue=null;
		MiObjectParam caseObjectParam =null;
		for (int i=0;i<childObjectParams.size();++i){
			MiObjectParam childObjectParam=(MiObjectParam)childObjectParams.get(i);

			if(MetadataUtil.isSwitch(childObjectParam.getMiAttributeType().getMiAttributeType())){			    
				GUID switchFieldID = childObjectParam.getDataFieldId();
				for( int j=0; j<childObjectParams.size(); j++){
					MiObjectParam switchValueParam = (MiObjectParam)childObjectParams.get(j);
					// SWITCH params themselves, unmapped params and params mapped to other fields
					// cannot supply the switch value.
					if(MetadataUtil.isSwitch(switchValueParam.getMiAttributeType().getMiAttributeType()) 
					   || switchValueParam.getDataFieldId()==null
					   || !(switchValueParam.getDataFieldId().equals(switchFieldID)) ){
					    continue;
					}
					switchValue = factory.get(switchValueParam.getAttributeName(), 
					        MetadataUtil.isField(
					                switchValueParam.getMiAttributeType().getMiAttributeType() ) );
					if (MILogger.isDebugEnabled())
						MILogger.debugLogPrint("LOG_MI_OUTPUT_SWITCH", 
								"Got output SWITCH name {0} with SWITCH value {1} from mapping {2}", 
								new Object[] {childObjectParam.getAttributeName(), switchValue, switchValueParam.getAttributeName()});
					break;
				}
				// A SWITCH with no sibling value raises LOG_MI_NO_OUTPUT_SWITCH_MAP.
				if( switchValue == null){
					throw new MIException("LOG_MI_NO_OUTPUT_SWITCH_MAP", 
					"Switch object mapping detected but switch value is null or not defined in mapping name {0} with id {1}", 
					new Object[] {childObjectParam.getAttributeName(), childObjectParam.getID()});	
				}
				// find the matching case
				MiObjectParam defaultCaseObjectParam = null;
				for ( int k=0;k<childObjectParams.size();++k){
					MiObjectParam valueParam = (MiObjectParam)childObjectParams.get(k);

					if(valueParam.getMiAttributeType().getMiAttributeType().equals("SWITCH_CASE")){
						DefaultValue defaultValueProp = (DefaultValue)valueParam.getProperty(CASE_VALUE_PROP_NAME); 
						Object caseValue =	
								(MetadataUtil.isNullDefault(defaultValueProp)) ? null:
								convertDefaultValue( defaultValueProp, childObjectParam );
												
						if(caseValue instanceof GUID){
							caseValue = caseValue.toString().toUpperCase();
						}
						if(switchValue.equals(caseValue)){
							caseObjectParam=valueParam;
							break;
						} else if (caseValue != null && caseValue.equals("eai_case_default")){
							defaultCaseObjectParam = valueParam;
						}
					}
				}
				if(caseObjectParam == null ){
					caseObjectParam = defaultCaseObjectParam;
				}
				if(caseObjectParam==null){
					throw new MIException("MI_NO_OUTPUT_SWITCH_CASE_MATCH", "Switch object mapping detected but no switch case matches the mapping name {0} with value {1}",
							new Object[] {childObjectParam.getAttributeName(), switchValue});
				}
				if (MILogger.isDebugEnabled())
					MILogger.debugLogPrint("LOG_MI_OUTPUT_SWITCH_CASE", "Found SWITCH_CASE {0} that matches SWITCH value {1}", 
							new Object[] {caseObjectParam.getAttributeName(), switchValue});
				// Only the first SWITCH child found selects a case.
				break;
			}
		}
		
		
		for (int i=0;i<childObjectParams.size();++i){
			MiObjectParam childObjectParam=(MiObjectParam)childObjectParams.get(i);
			String attributeType = childObjectParam.getMiAttributeType().getMiAttributeType();
			String attributeName = childObjectParam.getAttributeName();
			
			if (MetadataUtil.isSwitch(attributeType)){
			    // do nothing      
			} else if (MetadataUtil.isSwitchCase(attributeType)){
				// only the matching case is digested
				if(childObjectParam==caseObjectParam){
					digestObjectParam(metadata, miObjectParamFactory, methodParamId, childObjectParam, value, results, false);
				}
			} else {
			    // With the default output factory, an INSTANCE_OF attribute is read as
			    // INSTANCE_OF:<object type>.
			    if(MetadataUtil.isInstanceOf(attributeType) 
						&& factory instanceof OutputObjectDefaultFactory ){
				 			attributeName = new StringBuffer(OutputObjectDefaultFactory.INSTANCE_OF).append(":").append(childObjectParam.getMiObjectType()).toString();
				}
				Object returnValue=null;
				// Children of a null object are digested as null, so their field lists still grow
				// by one and stay aligned.
				if(value != null){
					// attributes are only read from a non-null object
					returnValue=factory.get(attributeName, MetadataUtil.isField(childObjectParam.getMiAttributeType().getMiAttributeType()));
				}
				digestObjectParam(metadata, miObjectParamFactory, methodParamId, childObjectParam, returnValue, results, false);	

		    }
		}
    }
    public void errorLogException(EpiException ex) {
		MILogger.errorLog( ex );
	}   
    
    /**
     * Digests one object param's value into the results table. For an ARRAY_ELEM param the value
     * becomes an array, and an empty or null value gives one null element so that field lists
     * still advance. Non-leaf params go through digestSingleNonLeafObjectParam for each element;
     * leaf params must be mapped to a field.
     */
    private void digestObjectParam(Metadata metadata, MiObjectParamFactory miObjectParamFactory, String methodParamId, 
				    					MiObjectParam objectParam, Object value, HashMap results, boolean ignoreArrayElem) throws MIDataConversionError, MIException{
    	Object[] valueArray=null;
    	if(MetadataUtil.isArrayElem(objectParam.getMiAttributeType().getMiAttributeType())){
    		valueArray=toArray(value);
    		if(valueArray==null ||valueArray.length==0){
    			valueArray = new Object[1];
    			valueArray[0] = null;
    		}
    	} else {
    		valueArray = new Object[1];
    		valueArray[0] = value;
    	}
    	
        int[] oldDataFieldValueCount = null;
    	Vector relatedDataFieldIds = null;
    	// For nested ARRAY_ELEM params, records how many values each related field already had.
    	// Everything this array adds can then be folded into one ArrayValue afterwards.
    	if( (!ignoreArrayElem) && objectParam.getMiAttributeType().getMiAttributeType().equals("ARRAY_ELEM")){
    	    //got ARRAY_ELEM parent
    	   relatedDataFieldIds=MetadataUtil.getRelatedDataFields(miObjectParamFactory,
    														  methodParamId,objectParam);
    	   oldDataFieldValueCount = new int[relatedDataFieldIds.size()];
    	   
    	   int oldValueCount = 0;
    	   for (int i=0; i< relatedDataFieldIds.size(); i++){
    	       Object dataFieldId = relatedDataFieldIds.get(i);
    	       Vector valueList = (Vector)results.get(dataFieldId);
    	       if(valueList != null){
    	           oldValueCount = valueList.size();
    	       } else {
    	           oldValueCount=0;
    	       }
    	       oldDataFieldValueCount[i]=oldValueCount;    	       
    	   }
    	}
    	Vector childObjectParams=miObjectParamFactory.getByMethodParamIdAndParentObjectParamId(methodParamId,objectParam.getMiObjectParamId());
    	GUID dataFieldId=objectParam.getDataFieldId();
		Field field=dataFieldId==null ? null : metadata.getField(dataFieldId);
		if(childObjectParams!=null && childObjectParams.size()!=0){
	    	
    		String factoryName=objectParam.getFactoryClassname();
			Class factoryClass=getFactoryClass(factoryName);
			for ( int i=0;i<valueArray.length;++i){
				digestSingleNonLeafObjectParam(metadata, miObjectParamFactory, methodParamId, factoryClass, valueArray[i],
						childObjectParams, results);
			}
    	} else {
    		// a leaf object param has to be mapped to a data field
    		if(field==null){
    			throw new MIException("MI_MISSING_OBJECT_PARAM_MAPPING", 
    							"The method object parameter {0}:{1} is not mapped to a proper data field.", 
    							new Object[]{objectParam.getAttributeName(), objectParam.getID()});
    		}
    		for ( int i=0;i<valueArray.length;++i){
    			digestSingleLeafObjectParam(valueArray[i], dataFieldId, field, results);
    		}
    	}
		
		
		// group the values added for this array element into one ArrayValue per field
		if ( oldDataFieldValueCount != null){
		   for (int i =0;i<oldDataFieldValueCount.length;i++){
		       dataFieldId =(GUID)relatedDataFieldIds.get(i);
		       Vector valueList = (Vector)results.get(dataFieldId);
		       if(valueList != null){
		           // Example: a field list holds [a] before and [a, x, y] after, so x and y are
		           // removed and the list becomes [a, ArrayValue([x, y])]. When nothing was added,
		           // an empty ArrayValue is appended so element positions stay aligned.
		           if(valueList.size()>oldDataFieldValueCount[i]){
		               Vector groupedValues = new Vector();
		               int size = valueList.size();
		               for(int j=oldDataFieldValueCount[i]; j< size;j++){
		                   groupedValues.add( valueList.remove(oldDataFieldValueCount[i]) );
		               }
		               valueList.add( new ArrayValue(groupedValues) );
		           }else {
		               valueList.add( new ArrayValue(new Vector()) );
		           }
		       }
		   }
		}
    }

	/**
     * returns a map from data field id to the list of values for that field
     */
    private HashMap createValueTable(DataProviderQBE dpQbe, RecordSetType rst, Object fieldValues, Object method,
    												MiObjectParamFactory miObjectParamFactory) throws MIDataConversionError, MIException{
        
        HashMap values = new HashMap();
    	// For queries, the filter values are seeded first as one-element lists. Reply values for
    	// the same fields replace them through putAll.
    	if(dpQbe !=null) {
	    	Vector fieldsInQuery=dpQbe.getFieldsInQuery();
	    	Vector valuesInQuery=dpQbe.getValuesForFieldsInQuery();
	    	for (int i=0;i<fieldsInQuery.size();i++){
				Field field=(Field )fieldsInQuery.get(i);
				Vector valueList=new Vector();
				valueList.add(valuesInQuery.get(i));
	    		values.put(field.getID(), valueList);
	    	}
    	}
    	// A null record leaves the table with only the seeded query values.
    	Object[] valueArray=toArray(fieldValues);
    	if( valueArray != null ){
			HashMap processValues=processReturnValue(rst.getMetadata(), valueArray, miObjectParamFactory, (MiMethod)method);
			values.putAll(processValues);
		}
    	return values;
    }
    
    /**
     * Applies the method's output collection converter, if one is named, before flattening. The
     * converter class is instantiated on each call and must implement one of the two converter
     * interfaces.
     */
    private Object[] toArray(Object list, MiMethod method) throws MIDataConversionError, MIException{
		Object converter = null;
		String converterName=method.getOutputCollectionConverter();
		if(converterName !=null){
			try {
				converter=getFactoryClass(converterName).newInstance();
			} catch (Exception e ){
				throw new MIException("MI_DP_OUTPUT_COL_CONVERTOR_CREATION_ERROR",
					"Error on creating output collection convertor " + 
					"{0}", new Object[]{converterName}, e);
				}
		}
		if(converter==null){
			return toArray(list);
		} else if ( converter instanceof MIOutputCollectionConverter ){
			return (toArray(((MIOutputCollectionConverter)converter).convertToCollection(list)));
			
		} else if ( converter instanceof OutputCollectionConverter ){
				return (toArray (((OutputCollectionConverter)converter).convertToCollection((Serializable)list)));
		} else {
		throw new MIException("MI_DP_RETURN_COL_CONVERTOR_UNIMPLEMENT_INTERFACE",
				"The output collection converter {0}" +
				" has to implement interface com.quaretec.shr.mi.ReturnObjectCollectionConverter",
				new Object[]{converterName} );
		}		
	}
	
    /**
     * Arrays are returned as they are and collections are copied into arrays. Any other non-null
     * value is wrapped in a one-element array, and null gives null.
     */
    private Object[] toArray(Object list){
		if( list instanceof Object[] ){
			return (Object[])list;
		}else if( list instanceof Collection ){
		 	return ((Collection)list).toArray();
		}else if (list != null ){
			return new Object[] { list };
		}
		return null;	    							
	}

	/**
	 * Gives the length of arrays, LinkedLists and Vectors. Any other non-null object, including
	 * other collections, counts as 1, and null counts as 0.
	 */
	private int getLength( Object list){
		if( list instanceof Object[] ){
			return ((Object[])list).length;
		}else if( list instanceof LinkedList ){
			return ((LinkedList)list).size();
		}else if( list instanceof Vector){
			return ((Vector)list).size();
		} 
		if( list != null ){
			return 1;
		}
		return 0;								    							
	}
	/**
	 * For a multi-output method whose first reply element has length 1, the whole reply is taken
	 * as one record whose elements are the outputs. Example: two outputs and reply [x, y], where x
	 * is not a list, give one record [[x, y]]. Otherwise the reply is left as is, one record per
	 * element.
	 */
	private Object[] generateRecordArray(Object[] list, boolean isSingleOutput){
	    Object[] recordArray=list;
	    if(list !=null && list.length>0 && getLength(list[0])==1 && (!isSingleOutput)){
	        recordArray=new Object[1];
	        recordArray[0]=list;
	    }
	    return recordArray;
	}
	/**
	 * The service name is mapped through the metadata's service instance when one exists;
	 * otherwise the configured value is used directly.
	 */
	private Object getConnectionInfo(Metadata metadata, String service){
	    ServiceInstance serviceInstance=
	    		EAIAccessUtils.getServiceInstance( metadata, service ); 
	    String serviceUri=null;
	    if(serviceInstance !=null ){
	        serviceUri=serviceInstance.getServiceInstanceName();
	    } else {
	        serviceUri=service;
	    }
	    return serviceUri;
	}
	
	
	    
    protected abstract Object invokeMethod(Object target, String methodName, Object[] params) throws EAINoResponseReceived;
    /**
     * The full form is the one the operations call. The target is the service URI from
     * getServiceURI, the parameter types come from the top object params, and returnType is null
     * unless the method has exactly one output. Callers wrap EAINoResponseReceived in a
     * DPException.
     */
    protected abstract Object invokeMethod(	Object target, 
    										String methodName, 
    										Object[] params,
    										Class[] paramTypes, 
    										String[] paramNames, 
    										Class returnType, 
    										String returnValueName ) throws EAINoResponseReceived;

	
	/**
     * Returns a session id, used to associate a fetch specification with the session.
     */
    
    public  String beginSession(RecordSetType rst) { 
    	return ECSSessionController.generateSessionId( rst);
    } 
    
    /**
     * Cleans up the given session.
     */
    public void  	endSession(String sessionId) {
    	ECSSessionController.cleanupSession( sessionId );
    }
    
      /**
     *   Begins a transaction. When the connection uses transactions, a data graph
     *   is created that collects the changes until commit.
     */                                                                            
    public void beginTransaction(DPConnection conn, int isolationLevel)
    				throws DPException {
		MILogger.trace("Starting transaction");

    	WSConnection eaiConn=verifyConnection(conn);
    	// Without transactions nothing is prepared, and insert, update and delete call the service
    	// immediately.
    	if(eaiConn.useTransactions()){
    		eaiConn.createDataGraph();
    	}
    }

    /**
     *   Commits a transaction by sending the changes collected in the data graph.
     */  
	public void commitTransaction(DPConnection conn) throws DPException{
		MILogger.trace("Commiting transaction");
    	WSConnection eaiConn=verifyConnection(conn);
    	// Replays the top-level queued entries in the graph's iteration order; queued children
    	// travel in the value table of their parent's call. numRowsAffected keeps only the last
    	// update's count. Any failure becomes EXP_EAIDP_COMMIT_DATAGRAPH, and entries already sent
    	// are not undone by this method.
    	if(eaiConn.useTransactions()){
    		EAIDataGraph eaiDataGraph=eaiConn.getDataGraph();
    		int numRowsAffected=0;
    		try{
    			for(Iterator it=eaiDataGraph.getTopIterator();it.hasNext();){
    				EAIRecordSet eaiRecordSet=(EAIRecordSet)it.next();
    				if(eaiRecordSet instanceof EAIUpdateRecordSetImpl){
    					numRowsAffected=update(conn,(EAIUpdateRecordSetImpl)eaiRecordSet);
    				} else if ( eaiRecordSet instanceof EAIInsertRecordSetImpl ){
    					insert(conn,(EAIInsertRecordSetImpl)eaiRecordSet);
    				} else if ( eaiRecordSet instanceof EAIDeleteRecordSetImpl ){
    					delete(conn,(EAIDeleteRecordSetImpl)eaiRecordSet);
    				}
    			}
    		} catch(Exception e){
                throw new DPException("EXP_EAIDP_COMMIT_DATAGRAPH",
                                         "Exception while trying to commit data graph",null,e);
    		}
    	}
	}

    /**
     *   Rolls back a transaction; only the call is logged.
     */ 	
    public void rollbackTransaction(DPConnection conn)  throws DPException{
		MILogger.trace("Rolling back transaction");    	
	}

}
