/*
 * Models one eai_dataprovider row, which ties a producer and a consumer to either a record set
 * type or a data source for one operation. Four constructors cover the two targets, each in a load
 * form taking stored GUIDs and a build form taking live objects; every form derives the object's
 * name from the target's name and the operation. LoadMetadata reads the table and picks the
 * constructor per row, then registers each object with Metadata, while insert writes the fields
 * back in the same column order. Producer, consumer, record set type and data source are kept as
 * ids and resolved through Metadata on each getter call.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * This class models all the eai_dataprovider rows. Each row relates an EAIProducer and an EAIConsumer
 * to either a record set or a data source for a given dp operation.
 */
@SuppressWarnings({"InstanceVariableMayNotBeInitialized"})
public class EAIDataProvider extends Table implements IMetadataConstants
{
	public static String TABLE_NAME     = "eai_dataprovider";

	// Column order here fixes the row indexes read in LoadMetadata and the value order written by
	// insert, so all three must change together.
	public static String[] TABLE_COL_NAMES =
	{
		"eai_dataprovider_id",
		"data_recordset_id",
		"data_source_id",
		"dp_operation",
		"eai_producer_id",
		"eai_consumer_id",
		"service_uri",
		"target_jdbc_datasource_type",
		"jdbc_enabled",
		"external_operation_name"
	};

	// Type codes are passed to the loader in parallel with TABLE_COL_NAMES, one per column at the
	// same index.
	public static int[] TABLE_COL_TYPES =
	{
		6,
		134,
		134,
		129,
		6,
		6,
		129,
		129,
		3,
		129
	};

	// Each constructor sets one of _dataRecordSetId and _dataSourceId to null and fills the other,
	// so a provider points at either a record set type or a data source.
	private String _dpOperation;
	private GUID _eaiProducerId;
	private GUID _eaiConsumerId;
	private GUID _dataRecordSetId;
	private GUID _dataSourceId;
	private boolean _jdbcEnabled;
	private String _targetDatasourceType;
	private String _serviceUri;
	private String _externalOperationName;

	// Builds the name of a record-set provider by joining with one colon, for example "Orders" and
	// "INSERT" give "Orders:INSERT".
	public static String generateRecordSetKeyName(String recordSetName, String dpOperationName) {
		String SEPARATOR = ":";
		return new StringBuffer().append(recordSetName).append(SEPARATOR).append(dpOperationName).toString();
	}

	// Joins with two colons, so data source "Orders" with "INSERT" gives "Orders::INSERT", which
	// differs from the record-set key for the same names.
	public static String generateDataSourceKeyName(String dataSourceName, String dpOperationName) {
		String SEPARATOR = "::";
		return new StringBuffer().append(dataSourceName).append(SEPARATOR).append(dpOperationName).toString();
	}

	// Load form for a record-set provider: the record set type must already be registered in
	// metadata, because its name is fetched here to build this object's name.
	public EAIDataProvider(Metadata metadata, GUID id, GUID dataRecordSetId, String dpOperation, GUID eaiProducerId, GUID eaiConsumerId, String serviceUri, String targetDsType, boolean jdbcEnabled, String externalOperationName) {
		super(metadata, id, null);
		_dataRecordSetId = dataRecordSetId;
		_dpOperation = dpOperation;
		_eaiProducerId = eaiProducerId;
		_eaiConsumerId = eaiConsumerId;
		_serviceUri = serviceUri;
		_targetDatasourceType = targetDsType;
		_jdbcEnabled = jdbcEnabled;
		_externalOperationName = externalOperationName;

		_dataSourceId = null;

		String recordSetName = metadata.getRecordSetType(dataRecordSetId).getName();

		//Set the name of the EAI dataprovider based on other attributes
		String keyName = generateRecordSetKeyName(recordSetName, dpOperation);
		setName(keyName);
	}

	// Build form for a record-set provider: stores the ids of the given objects and names itself
	// from the record set type directly, without a metadata lookup; no id is passed to the
	// superclass.
	public EAIDataProvider(Metadata metadata, RecordSetType recordSetType, String dpOperation, EAIProducer eaiProducer, EAIConsumer eaiConsumer, String serviceUri, boolean jdbcEnabled, String targetDsType, String externalOperationName)
	{
		super( metadata, null);
		_dataRecordSetId = recordSetType.getID();
		_dpOperation = dpOperation;
		_eaiProducerId = eaiProducer.getID();
		_eaiConsumerId = eaiConsumer.getID();
		_serviceUri = serviceUri;
		_targetDatasourceType = targetDsType;
		_jdbcEnabled = jdbcEnabled;
		_externalOperationName = externalOperationName;

		_dataSourceId = null;

		setName(generateRecordSetKeyName(recordSetType.getName(), dpOperation));
	}


	
	// Load form for a data-source provider; the data source id comes last in the argument list,
	// unlike its place in the table columns.
	public EAIDataProvider(Metadata metadata, GUID id, String dpOperation, GUID eaiProducerId, GUID eaiConsumerId, String serviceUri, String targetDsType, boolean jdbcEnabled, String externalOperationName, GUID dataSourceId) {
		super(metadata, id, null);
		_dataRecordSetId = null;
		_dpOperation = dpOperation;
		_eaiProducerId = eaiProducerId;
		_eaiConsumerId = eaiConsumerId;
		_serviceUri = serviceUri;
		_targetDatasourceType = targetDsType;
		_jdbcEnabled = jdbcEnabled;
		_externalOperationName = externalOperationName;
		_dataSourceId = dataSourceId;

		// Resolves the data source through the data source factory using the GUID's insert string,
		// so that data source must be loadable when this runs.
		String dataSourceName = metadata.getMetaFactory().getDataSourceFactory().getById(_dataSourceId.getStringForInsert()).getDataSourceName();

		String keyName = generateDataSourceKeyName(dataSourceName, dpOperation);
		setName(keyName);
	}

	public EAIDataProvider(Metadata metadata, DataSource dataSource, String dpOperation, EAIProducer eaiProducer, EAIConsumer eaiConsumer, String serviceUri, boolean jdbcEnabled, String targetDsType, String externalOperationName)
	{
		super( metadata, null);
		_dataRecordSetId = null;
		// Wraps the data source's id in a new GUID so it is stored in the same form as the other
		// ids.
		_dataSourceId = new GUID(dataSource.getID());
		_dpOperation = dpOperation;
		_eaiProducerId = eaiProducer.getID();
		_eaiConsumerId = eaiConsumer.getID();
		_serviceUri = serviceUri;
		_targetDatasourceType = targetDsType;
		_jdbcEnabled = jdbcEnabled;
		_externalOperationName = externalOperationName;

		setName(generateDataSourceKeyName(dataSource.getDataSourceName(), dpOperation));
	}

	// Resolves an id against the loaded metadata on every call; the getters below cast the result,
	// so an id that maps to another kind of object raises a ClassCastException.
	private Object getObjectById(GUID objId) {
		return getMetadata().lookup(objId);
	}

	public String getDpOperation()
	{
		return _dpOperation;
	}

	public EAIProducer getEaiProducer()
	{
		return (EAIProducer) getObjectById(_eaiProducerId);
	}

	public EAIConsumer getEaiConsumer()
	{
		return (EAIConsumer) getObjectById(_eaiConsumerId);
	}
	
	public RecordSetType getRecordSetType()
	{
		return getMetadata().getRecordSetType(_dataRecordSetId);
	}

	public boolean isJdbcEnabled()
	{
		return _jdbcEnabled;
	}
	
	public String getTargetDatasourceType()
	{
		return _targetDatasourceType;
	}
	
	public DataSource getDataSource() {
		return getMetadata().getDataSource(_dataSourceId);
	}

	public String getServiceUri()
	{
		return _serviceUri;
	}

	public String getExternalOperationName()
	{
		return _externalOperationName;
	}


	/**
	 * Loads all <code>EAIDataProvider</code> objects from the table eai_dataprovider.
	 * 
	 * @param loader the <code>MetadataLoader</code>
	 * @param metadata the <code>Metadata</code> object
	 */
	public static void LoadMetadata( MetadataLoader loader, Metadata metadata )
	throws MetadataException, EpiException
	{
		// Rejects a missing loader or metadata before any rows are read.
		if ( loader == null || metadata == null )
		{
			throw new MetadataException( "Illegal argument for loadEAIDataProvider." );
		}

		ArrayList rows = loader.loadMetadata( TABLE_COL_NAMES, TABLE_COL_TYPES, TABLE_NAME );

		for (int len = rows.size(),i = 0; i < len; i++)
		{
			ArrayList row = (ArrayList)rows.get( i );
			GUID key = (GUID) row.get(0);
			GUID dataRecordSetId = (GUID) row.get(1);
			GUID dataSourceId = (GUID) row.get(2);
			String dpOperation = (String) row.get(3);
			GUID eaiProducerId = (GUID) row.get(4);
			GUID eaiConsumerNameId = (GUID) row.get(5);
			String serviceUri = (String) row.get(6);
			String targetDsType = (String) row.get(7);
			Boolean jdbcEnabled = (Boolean) row.get(8);
			String extOperationName = (String) row.get(9);
			EAIDataProvider eaiDataProvider;
			// A row with a record set id becomes a record-set provider; every other row is built
			// as a data-source provider from column 2.
			if(dataRecordSetId != null) {
				//recordset
				eaiDataProvider = new EAIDataProvider( metadata, key, dataRecordSetId, dpOperation, eaiProducerId, eaiConsumerNameId, serviceUri, targetDsType, jdbcEnabled.booleanValue(), extOperationName );				
			}
			else {
				//datasource
				eaiDataProvider = new EAIDataProvider( metadata, key, dpOperation, eaiProducerId, eaiConsumerNameId, serviceUri, targetDsType, jdbcEnabled.booleanValue(), extOperationName, dataSourceId );				
			}
			metadata.addEaiDataProvider( eaiDataProvider );
		}
	}

	public void insert() throws EpiException
	{
		// Values follow TABLE_COL_NAMES exactly, with the JDBC flag boxed to a Boolean; the unused
		// target id is written as null.
		insert( TABLE_NAME, TABLE_COL_NAMES, new Object[] { getID(), _dataRecordSetId, _dataSourceId, _dpOperation, _eaiProducerId, _eaiConsumerId, _serviceUri, _targetDatasourceType, new Boolean(_jdbcEnabled), _externalOperationName} );
	}

}
