package com.quaretec.shr.metadata.objects.kms;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.kms.mapping.IndexStruct;
import com.quaretec.shr.kms.mapping.MappingStruct;
import com.quaretec.shr.metadata.KMSMetadata;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

/**
 * KMMappingTable is the mapping metadata which specifies how biometric
 * data should be indexed.  Each record in the KMMappingTable specifies
 * that, for a given biometric data, how the data should be indexed.
 */
public class KMMappingTable extends Table
{
	public static final String KM_MAPPING_TABLE = "km_mapping";

	/**
	 * Application module that the mapping belongs to.
	 */
	protected GUID _appModuleId = null;
	
	/**
	 * The transformation that will be applied on the attribute
	 * in order for biometric data to be indexed
	 */
	protected IExtension _transformer = null;
	
	/**
	 * Biometric or attribute type GUID.
	 */
	protected GUID _bioOrAttributeGUID = null;
	
	/**
	 * Index field GUID.
	 */
	protected GUID _indexFieldId = null;
	
	/**
	 * Data structure used at run time.
	 */
	protected MappingStruct _struct = null;
	
	/**
	 * Boolean value indicating whether this mapping has transformer
	 */
	private boolean _hasTransformer = false;
	
	
	/**
	 * Get the mapping struct.
	 * @return
	 * 	mapping struct
	 */
	public MappingStruct getStruct()
	{
		return _struct;
	}
	
	
	/**
	 * Set the mapping struct.
	 * @param struct
	 * 	mapping struct to be set.
	 */
	public void setStruct(MappingStruct struct)
	{
		_struct = struct;
	}
	
	
	/**
	 * @return
	 * 	Whether this mapping has transformer.
	 */
	public boolean getHasTransformer()
	{
		return _hasTransformer;
	}
	
	
	/**
	 * @param hasTransformer
	 * 	whether this mapping has transformer.
	 */
	public void setHasTransformer(boolean hasTransformer)
	{
		_hasTransformer = hasTransformer;
	}
	
	
	public void setBioOrAttributeGUID(GUID bc)
	{
		_bioOrAttributeGUID = bc;
	}
	
	public GUID getBioOrAttributeGUID()
	{
		return _bioOrAttributeGUID;
	}
	
	
	/**
	 * Get the transformer that should be applied to the biometric data
	 * before indexing it.
	 * 
	 * @return
	 * 	IExtension, the transformer that should be applied to transform
	 * 	the data before indexing it
	 */
	public IExtension getTransformer() throws EpiException
	{	
		// No lookup happens unless LoadMetadata found at least one transformer instance for this
		// mapping.
		if (!_hasTransformer)
			return null;
		
		// The transformer is fetched once by this mapping's own id and then cached. A null result
		// is fetched again on the next call.
		if (_transformer == null)
		{
			GUID id = getID();
			_transformer = ExtensionManager.getExtensions(id, true);
		}
		
		return _transformer;
	}
	
	public GUID getIndexFieldId()
	{
		return _indexFieldId;
	}
	
	public KMMappingTable(Metadata md, GUID guid, String name, GUID indexField, GUID appModuleId)
	{
		super(md, guid, name);
		_indexFieldId = indexField;
		_appModuleId = appModuleId;
	}
	
	/**
	 * Builds one AttributeKMMappingTable or BioTypeKMMappingTable per km_mapping row and registers
	 * it with kmsMetadata. Index fields must already be loaded, since addIndexStruct looks them
	 * up.
	 */
	static public void LoadMetadata(MetadataLoader loader, KMSMetadata kmsMetadata)
	   throws EpiException, MetadataException
	{
		if (loader == null)
			throw new EpiException("MissingLoader", "Illegal argument for LoadMetadata.");
		
		// The order must match columnTypes and the k-indexed reads below.
		String columns[] = new String[] {
			"km_mapping_id",
			"km_is_bio_attribute_mapping",
			"km_bio_attribute_id",
			"km_bio_class_id ",
			"km_parent_bio_class_id",
			"km_map_if_child_only",
			"km_index_field_id",
			"app_module_id"
		};
		
		int columnTypes[] = new int[] {
			6,
			2,
			134,
			134,
			134,
			2,
			134,
			6
		};
    
		Metadata metadata = kmsMetadata.getMetadata();
		ArrayList rows = loader.loadMetadata(columns, columnTypes, KM_MAPPING_TABLE);
		int len = rows.size();
		for (int i=0; i<len; i++)
		{
			ArrayList row = (ArrayList)rows.get(i);
			int k = 0;
			GUID mappingId = (GUID)row.get(k++);
			Integer isBioAttributeMapping = (Integer)row.get(k++);
			GUID attributeId = (GUID)row.get(k++);
			GUID bioTypeId = (GUID)row.get(k++);
			GUID parentBioTypeId = (GUID)row.get(k++);
			Integer mapIfChildOnly = (Integer)row.get(k++);
			GUID indexFieldId = (GUID)row.get(k++);
			GUID appModuleId = (GUID)row.get(k++);	
			
			// Only 1 and 0 are handled. A row with any other value is skipped without error.
			if (isBioAttributeMapping.intValue() == 1)
			{	
				// attribute mapping
				if (attributeId == null || parentBioTypeId == null)
				{
					throw new MetadataException("EXP_ILLEGAL_ATRIBUTE_MAPPING_METADATA", "Metadata for attribute mapping is not valid: table km_mapping: km_bio_attribute_id == null or km_parent_bio_class_id == null");
				}
								
				// A missing attribute type stops the whole load, and the error reports the
				// attribute, mapping and module ids.
				AttributeType forAttributeType = metadata.lookupAttributeType(attributeId);
				if (forAttributeType == null)
				{
					Object[] args = new Object[] {attributeId.toString(), mappingId.toString(), appModuleId.toString()};
					throw new MetadataException("EXP_NO_ATTRIBUTE_TYPE", "Metadata cannot find attribute type with id={0} while loading km_mapping id={1} app_module_id={2}", args);
				}
				
				BioType parentBioType = metadata.lookupBioType(parentBioTypeId.getStringForInsert());
				// Every attribute mapping table has parentBioType and attributeType
				AttributeKMMappingTable attrMapping = new AttributeKMMappingTable(metadata, mappingId, null, forAttributeType, parentBioType, indexFieldId, appModuleId);
				
				int attrType = forAttributeType.getAttributeType();
				GUID transformerGuids[] = null;
				// Types 10, 11 and 12 look up transformers under family 31, the same family bio
				// mappings use. Every other type uses family 30.
				switch (attrType)
				{
					case BioAttributeTypes.BIO_TYPE:
					case BioAttributeTypes.BIOCOLLECTION_TYPE:
					case BioAttributeTypes.BIOREF_TYPE:
						// biometric indexing property extension family id
						try
						{
							// A failed lookup is swallowed, which leaves the mapping without a
							// transformer instead of aborting the load.
							transformerGuids = ExtensionManager.getExtensionInstanceGUIDs(mappingId, KM_MAPPING_TABLE,
									31, 0);
						}
						catch (Exception e)
						{
						}
						// Only the presence of instances is recorded. The GUIDs are dropped, and
						// getTransformer fetches the extension later.
						if (transformerGuids != null && transformerGuids.length > 0)
						{
							attrMapping.setHasTransformer(true);
						}
						break;
					default:
						// text indexing property extension family id
						try
						{
							transformerGuids = ExtensionManager.getExtensionInstanceGUIDs(mappingId, KM_MAPPING_TABLE,
									30, 0);
						}
						catch (Exception e)
						{
						}
						if (transformerGuids != null && transformerGuids.length > 0)
						{
							attrMapping.setHasTransformer(true);
						}
						break;
				}
				// The GUID and struct are set before registering, so the mapping is complete when
				// kmsMetadata receives it.
				attrMapping.setBioOrAttributeGUID(attributeId);
				addIndexStruct(attrMapping, indexFieldId, kmsMetadata);
				
				kmsMetadata.addAttributeKMMapping(forAttributeType, attrMapping);
				
				Object[] logArgs = { attrMapping.toString() };
				MetadataLoader.getLog().debug("LOG_METADATALOADER.KMS.ATTRIBUTE", "Loaded km attribute KM mapping : {0}", SuggestedCategory.KMS, logArgs);
				
			}
			else if (isBioAttributeMapping.intValue() == 0)
			{
				// bio mapping
				if (bioTypeId == null)
				{
					throw new MetadataException("EXP_ILLEGAL_BIO_MAPPING_METADATA", "Metadata for bio mapping is not valid:  km_bio_class_id is null");
				}
				
				BioType bt = metadata.lookupBioType(bioTypeId.getStringForInsert());
				boolean bMapIfChildOnly = false;
				// Any value other than 1 leaves the flag false.
				if (mapIfChildOnly.intValue() == 1)
					bMapIfChildOnly = true;
				
				BioTypeKMMappingTable bioMapping = new BioTypeKMMappingTable(metadata, mappingId, null, bt, bMapIfChildOnly, indexFieldId, appModuleId);
				
				GUID transformerGuids[] = null;
				// biometric indexing property family guid
				try
				{
					transformerGuids = ExtensionManager.getExtensionInstanceGUIDs(mappingId, KM_MAPPING_TABLE,
							31, 0);
				}
				catch (Exception e)
				{
				}
				if (transformerGuids != null && transformerGuids.length > 0)
				{
					bioMapping.setHasTransformer(true);
				}
				bioMapping.setBioOrAttributeGUID(bioTypeId);
				addIndexStruct(bioMapping, indexFieldId, kmsMetadata);
				
				kmsMetadata.addBioTypeKMMapping(bt, bioMapping);
				
				Object[] logArgs = { bioMapping.toString() };
				MetadataLoader.getLog().debug("LOG_METADATALOADER.KMSBIO", "Loaded km bio KM mapping : {0}", SuggestedCategory.KMS, logArgs);
			}
		}
	}
	
	
	/**
	 * Add index key structure to the mapping
	 */
	private static void addIndexStruct(KMMappingTable map, GUID indexField, KMSMetadata metadata)
	{
		// A null index field still gets an empty MappingStruct, so getStruct returns non-null once
		// loading is done.
		if (indexField != null)
		{
			// The lookup result is cast and used directly, so the index field must already be in
			// kmsMetadata.
			IndexFieldTable indexFieldTable = (IndexFieldTable) metadata.lookup(indexField);
			IndexStruct indexStruct = new IndexStruct(indexFieldTable.getName(), indexFieldTable.getDataType());
			MappingStruct mappingStruct = new MappingStruct(indexStruct);
			map.setStruct(mappingStruct);
		}
		else
		{
			MappingStruct mappingStruct = new MappingStruct();
			map.setStruct(mappingStruct);
		}
	}
}
