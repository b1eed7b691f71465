package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.ecs.access.eai.EAIAccessUtils;
import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class contains the MI provider information.
 * 
 */

/**
  * The EAIMIProvider class is an entry-point class
  * for all attributes and external operation metadata objects
  * for a DP Operation, per record set type.  A record set type can have many different
  * EAIMIProviders attached to it,
*/

public class EAIMIProvider extends Table implements IMetadataConstants
{
	public static  String TABLE_NAME = "eai_miprovider";
	/**
	 * Positional: LoadMetadata reads row.get(0..3) in this order, and TABLE_COL_TYPES must stay
	 * aligned with it.
	 */
	public static  String[] TABLE_COL_NAMES =
		{
			"eai_miprovider_id",
			"data_recordset_id",
			"dp_operation",
			"service_uri"
		};
	/**
	 * Type 6 columns are read back as GUID and type 129 columns as String, as the casts in
	 * LoadMetadata show.
	 */
	public static int[] TABLE_COL_TYPES =
		{
			6,
			6, // recordset type id
			129,// dp opeartion
			129  // service uri
		};
	private String _dpOperation;
	private GUID _dataRecordSetId;
	private String _serviceUri;
	private ArrayList _extOperations = new ArrayList(5);
	private HashMap _extOperationsMap = new HashMap(5);

   /**
     * Generates the key name based on recordSetName and DPOperationName
     * This method is called from the DPEMetadata class and
     * the EAIMIMetadata class
     * @param recordSetName Name of the record set
     * @param dpOperationName DP Operation Name
     * @return the key name
     */

	public static String generateKeyName(String recordSetName, String dpOperationName)
	{
		final String SEPARATOR = ":";
		return new StringBuffer().append(recordSetName).append(SEPARATOR).append(dpOperationName).toString();
	}

   /**
     * Constructor for EAIMIProvider
     * @param metadata Associated metadata
     * @param key Table key
	  * @param dataRecordSetId recordset type id
     * @param dpOperation DP operation
     * @param serviceUri serviceUri String
     */

	public EAIMIProvider(Metadata metadata, GUID key, GUID dataRecordSetId, String dpOperation, String serviceUri)
	{
		// The name comes from the record set's name, so the record set type must already be in
		// metadata when this runs.
		super(metadata, key, null); // set anme to null as we can set proper name later.

		_dataRecordSetId = dataRecordSetId;
		_dpOperation = dpOperation;
		_serviceUri = serviceUri;

		String recordSetName = metadata.getRecordSetType(dataRecordSetId).getName();
		String keyName = generateKeyName(recordSetName,dpOperation);

		setName(keyName);

	}

	public EAIMIProvider(Metadata metadata, RecordSetType recordSetType, String dpOperation, String serviceUri)
	{
		// No key is passed here, unlike the constructor used when loading stored rows.
		super(metadata, null);

		_dataRecordSetId = recordSetType.getID();
		_dpOperation = dpOperation;
		_serviceUri = serviceUri;

		setName(generateKeyName(recordSetType.getName(), dpOperation));
	}

   /**
     * This method returns the DP Operation
     * @return the DPOperation String
     */

	public String getDpOperation()
	{
		return _dpOperation;
	}

   /**
     * This method returns the recordset type
     * @return the recordSetType
     */
    public RecordSetType getRecordSetType()
    {
        return getMetadata().getRecordSetType(_dataRecordSetId);
    }

   /**
     * This method returns the service URI
     * @return the serviceURI
     */
	public String getServiceUri()
	{
		return _serviceUri;
	}

	/**
	 * This method retrieves the connection information based upon the serviceUri
	 *
	 * @param metadata metadata used to look up the service instance
	 * @return the service instance name, or the service URI if no instance is found
	 */
	public Object getConnectionInfo(Metadata metadata)
	{
		// Falls back to the raw service URI when no service instance matches it.
		ServiceInstance serviceInstance = EAIAccessUtils.getServiceInstance(metadata, getServiceUri());
		String serviceUri = null;
		if (serviceInstance != null)
		{
			serviceUri = serviceInstance.getServiceInstanceName();
		}
		else
		{
			serviceUri = getServiceUri();
		}
		return serviceUri;
	}

   /**
     *Loads the EAIMIProvider metadata objects into the metadata repository
     *@param loader MetadataLoader
     *@param metadata Associated metadata
     *@exception MetadataException
     *@exception EpiException
     */

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
			throws MetadataException,EpiException
	{
		if ((loader == null) || (metadata == null))
		{
			throw new MetadataException("Illegal argument for loadEAIMIProvider.");
		}
		ArrayList rows = loader.loadMetadata(TABLE_COL_NAMES, TABLE_COL_TYPES, TABLE_NAME);
		int len = rows.size();
		for(int i=0;i<len;i++)
		{
			ArrayList row = (ArrayList)rows.get(i);
			GUID key = (GUID)row.get(0);
			GUID dataRecordSetId = (GUID)row.get(1);
			String dpOperation = (String)row.get(2);
			String serviceUri =(String)row.get(3);

			EAIMIProvider eaiMIProvider = new EAIMIProvider(metadata, key, dataRecordSetId, dpOperation, serviceUri);
			metadata.addEaiMIProvider(eaiMIProvider);

			// Operations are loaded after the provider is registered, and the map is built only
			// once they are all in, since its keys come from their input params.
			ExternalOperation.LoadMetadata(loader, metadata, eaiMIProvider);
			eaiMIProvider.setExternalOperationMap();
		}
	}

   /**
     * Inserts the EAIMIProvider metadata objects using the insert method in .Table
     * @exception EpiException
     */

	public void insert()
    	throws EpiException
	{
		insert("eai_miprovider", new String[]{"eai_miprovider_id", "data_recordset_id", "dp_operation", "service_uri"},
				new Object[]{
									getID(),
									_dataRecordSetId, // recordset id
				  					_dpOperation,
				  					_serviceUri
							}
		);

		// Operation rows are inserted after the provider row.
		for(int i=0; i < _extOperations.size(); i++)
		{
			ExternalOperation operation = (ExternalOperation)_extOperations.get(i);
			operation.insert();
		}
	}

	public void addExternalOperation(ArrayList extOperations)
	{
        if( extOperations != null )
        {
    		// A null list is ignored.
    		_extOperations.addAll(extOperations);
        }
	}

	public void addExternalOperation(ExternalOperation extOperations)
	{
		_extOperations.add(extOperations);
	}

	public ExternalOperation getExternalOperation(Vector fieldList)
	{
		// Passes a copy rather than the caller's vector; the key must be built the same way as in
		// setExternalOperationMap.
		Vector fields = (Vector)fieldList.clone();
		return (ExternalOperation)_extOperationsMap.get(ExternalOperation.getSortedFieldNames(fields));
	}

	public void setExternalOperationMap()
	{
		// Entries are added or overwritten, never cleared; two operations with the same input
		// param names leave only the later one in the map.
		for(int i=0; i<_extOperations.size(); i++)
		{
			ExternalOperation extOperation = (ExternalOperation)_extOperations.get(i);
			_extOperationsMap.put(ExternalOperation.getSortedParamNames(extOperation.getInputOperationParams()), extOperation);
		}
	}
}
