/*
 * Maps a record set's metadata fields to WebDAV property namespaces and names, and to EAI data
 * types, keyed by each field's physical name. getRecordSetMapper builds a mapper from Metadata on
 * the first request for a record set name and keeps it in the static mapper map. Later calls reuse
 * that mapper without reading metadata again. A separate static map gives the folder name for the
 * appointment, contact and task record sets.
 */
package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dp.eai.EAIDataTypes;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

import java.util.HashMap;

/**
 * Helper for mapping record sets from a source (generally web-dav at the moment)
 * First time through, it will open the metadata and cache the mapper in a static map. 
 * After the first call it's just remembered
 * This allows a mapper to be reused many times without always having to go hit the metadata
 */
public class RecordSetMapper {
    
    /**
     * All three maps are keyed by the field's physical name and hold, in turn, its Property, its
     * field name and its EAI data type.
     */
    public HashMap _attribToPropMap;
    public HashMap _propToAttribMap;
    public HashMap _attribTypeMap;
    
    public static HashMap mapper = new HashMap();
    public static HashMap recordSetToFolderMap = new HashMap();


	public static final String RECORDSET_APPOINTMENT = "exchange_webdav_appointment";
    public static final String RECORDSET_CONTACT = "exchange_webdav_contact";
	public static final String RECORDSET_FOLDER = "exchange_webdav_folder";
	public static final String RECORDSET_TASK = "exchange_webdav_task";
    
    public static final String[] recordsetNames = {
        RECORDSET_APPOINTMENT, RECORDSET_CONTACT, RECORDSET_FOLDER, RECORDSET_TASK
    };

	static {
		// The folder record set has no entry, so getFolderNameFromRecordSet returns null for it.
		recordSetToFolderMap.put(RECORDSET_APPOINTMENT,"calendar");
		recordSetToFolderMap.put(RECORDSET_CONTACT,"contacts");
		recordSetToFolderMap.put(RECORDSET_TASK,"tasks");
	}
    
    public RecordSetMapper()
    {
        _attribToPropMap = new HashMap();
        _propToAttribMap = new HashMap();
		_attribTypeMap = new HashMap();
    }
    
    public static RecordSetMapper getRecordSetMapper(String recordSetName)
    {
        RecordSetMapper recordSetMapper  = (RecordSetMapper)mapper.get(recordSetName);
        // A name not yet cached is built from metadata and stored, so later requests for the same
        // record set skip the metadata read.
        if ( recordSetMapper == null )
        {
            recordSetMapper = populateMapper(recordSetName);
			mapper.put(recordSetName,recordSetMapper);
        }
        return recordSetMapper;
    }
    
    
    private static RecordSetMapper populateMapper(String recordSetName)
    {
        Metadata metadata = Metadata.getInstance() ;
        RecordSetType rsType = metadata.getRecordSetType(recordSetName) ;
        Field[] fieldsArray = rsType.getFieldsArray() ;
        RecordSetMapper recordSetMapper  = new RecordSetMapper();
		for ( int i = 0 ; i < fieldsArray.length ; i++)
		{
		    Field field = fieldsArray[i];
		    String physicalName = field.getPhysicalName();
		    //assume format of {folder}getcontentclass
		    //                 {urn:schemas:httpmail}from, etc.
			int idx = physicalName.lastIndexOf('/');
			// The last '/' takes precedence over ':' as the split point. Example:
			// 'urn:schemas:httpmail:subject' has no '/', so it splits at the last ':' into
			// namespace 'urn:schemas:httpmail:' and name 'subject'; the separator stays with the
			// namespace.
			if ( idx == -1 )
			{
				idx = physicalName.lastIndexOf(':');
				// A field whose physical name has neither separator gets no mapping and no type.
				if ( idx == -1 )
				{
					// no namespace separator, so not a mapped property
					continue;			
				}
			}
		    String attribName = field.getName();
		    String ns = physicalName.substring(0,idx+1);
		    String propName = physicalName.substring(idx+1,physicalName.length());
			// A later field with the same physical name replaces the earlier field's entries in
			// all three maps.
			recordSetMapper._attribToPropMap.put(physicalName,new Property(ns,propName));
			// also remember the type of the field
			switch ( field.getDataType() )
			{			
				case BioAttributeTypes.INT_TYPE:
					recordSetMapper._attribTypeMap.put(physicalName,EAIDataTypes.INT); break;
				case BioAttributeTypes.FLOAT_TYPE:
					recordSetMapper._attribTypeMap.put(physicalName,EAIDataTypes.FLOAT); break;
				case BioAttributeTypes.DECIMAL_TYPE:
					recordSetMapper._attribTypeMap.put(physicalName,EAIDataTypes.DECIMAL); break;
				case BioAttributeTypes.DATE_TYPE:
					recordSetMapper._attribTypeMap.put(physicalName,EAIDataTypes.DATE); break;
				case BioAttributeTypes.BOOLEAN_TYPE:
					recordSetMapper._attribTypeMap.put(physicalName,EAIDataTypes.BOOLEAN); break;
				// Data types other than these five map to STRING.
				default:
					recordSetMapper._attribTypeMap.put(physicalName,EAIDataTypes.STRING); break;
			}
		    recordSetMapper._propToAttribMap.put(physicalName,attribName);
		}
		return recordSetMapper;			
    }

    
    public String findMappedAttribute(String propNS, String propName)
    {
        // Joining namespace and name rebuilds the physical name because the namespace keeps its
        // trailing separator, e.g. 'urn:schemas:httpmail:' plus 'subject'. An unmapped property
        // returns null.
        String key = new StringBuffer().append(propNS).append(propName).toString();
        return (String)_propToAttribMap.get(key);
    }
    
	/**
	 * The key is the physical name as stored by populateMapper; an unmapped name returns null, as
	 * does getAttribDataType below.
	 */
	public Property getProperty(String attributeName)
	{
		return (Property)_attribToPropMap.get(attributeName);		
	}
	
	public String getAttribDataType(String attributeName)
	{
		return (String)_attribTypeMap.get(attributeName);
	}
	
	public static String getFolderNameFromRecordSet(String recordSetName)
	{
		return (String)recordSetToFolderMap.get(recordSetName);
	}
}
