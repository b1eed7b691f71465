/*
 * Holds one index field definition and loads every row of the km_index_field table. LoadMetadata
 * reads each row, converts the stored data type id to an int through
 * KMSMetadata.getDataTypeMapping, builds an instance and adds it to the KMS metadata.
 * KMMappingTable.addIndexStruct later casts the object found under a mapping's index field GUID to
 * this class and builds an IndexStruct from its name and data type.
 */
package com.quaretec.shr.metadata.objects.kms;

import com.quaretec.shr.metadata.KMSMetadata;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

public class IndexFieldTable extends Table
{
	// Index field properties
	private GUID _indexFieldId;
	private String _indexFieldName;	
	private String _dataTypeId;
	private GUID _appModuleId;
	
	// Internal properties
	private int _dataType;
	
	
	public IndexFieldTable(Metadata metadata, GUID indexFieldId, String indexFieldName, String dataTypeId,
			int dataType, GUID appModuleId)
	{
		// The field id also serves as the Table GUID, and the field name as the Table name.
		super(metadata, indexFieldId, indexFieldName);
		_indexFieldId = indexFieldId;
		_indexFieldName = indexFieldName;
		_dataTypeId = dataTypeId;
		_dataType = dataType;
		_appModuleId = appModuleId;
	}
	
	public String getIndexFieldName()
	{
    	return _indexFieldName;
	}
	
	public int getDataType()
	{
		return _dataType;
	}
	
	public GUID getIndexFieldId()
	{
		return _indexFieldId;
	}
	
	public GUID getModuleId()
	{
		return _appModuleId;
	}
	
	public String toString()
	{
		return _indexFieldName;
	}
	
	public void insert()
		throws EpiException
	{
	}
	
    /**
     * A null loader throws EpiException before kmsMetadata is used.
     */
    static public void LoadMetadata(MetadataLoader loader, KMSMetadata kmsMetadata)
        throws EpiException, MetadataException
    {
        if (loader == null)
            throw new EpiException("MissingLoader", "Illegal argument for LoadMetadata.");
        
        // columns and columnTypes are parallel arrays: each type describes the column at the same
        // position, so a new column needs a type at the same index and a read in the same order
        // below.
        String columns[] = new String[] {
            "km_index_field_id",	// GUID 
            "km_index_field_name",	// String
            "km_data_type_id",		// String
            "app_module_id"			// GUID
        };
        
        int columnTypes[] = new int[] {
            6,
        	1,
            1,
            6
        };
        
        Metadata metadata = kmsMetadata.getMetadata();
        // Each element is itself an ArrayList holding one row's values in the order of columns.
        ArrayList indexFieldRows = loader.loadMetadata(columns, columnTypes, "km_index_field");
        for(int i=0, len=indexFieldRows.size(); i<len; i++)
        {
        	ArrayList row = (ArrayList)indexFieldRows.get(i);
        	int k = 0;
        	// k walks the row in column order, and each cast assumes that position's type; a
        	// reordered column makes a non-null value fail its cast with ClassCastException.
        	GUID indexFieldId = (GUID)row.get(k++); 
        	String fieldName = (String)row.get(k++);
        	String dataTypeId = (String)row.get(k++);
        	GUID appModuleId = (GUID)row.get(k++);
        	
        	// The int code is the form addIndexStruct passes to IndexStruct; the raw id string is
        	// kept on the instance as well.
        	int dataType = KMSMetadata.getDataTypeMapping(dataTypeId);
        	IndexFieldTable indexField = new IndexFieldTable(metadata, indexFieldId, fieldName, dataTypeId, dataType, appModuleId);
        	
        	kmsMetadata.addIndexField(indexField);
        	MetadataLoader.getLog().debug("LOG_METADATALOADER.KMS", "Loaded km indexField : {0}", SuggestedCategory.KMS, indexField.toString());
        }
    }
}
