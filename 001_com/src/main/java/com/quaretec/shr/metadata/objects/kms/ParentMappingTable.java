package com.quaretec.shr.metadata.objects.kms;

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
 * Specifies that, for a given child biometric type, whether its parent 
 * biometric type should be indexed.  Each record in the 
 * ParentMappingTable specifies that, for a given child biometric 
 * type, whether its parent biometric type should be indexed.
 */
public class ParentMappingTable extends Table
{
	/**
	 * Child biometric type
	 */
	private BioType _childBioType;
	
	/**
	 * Parent biometric type
	 */
	private BioType _parentBioType;
	
	/**
	 * Attribute used to map child and parent biometric type
	 */
	private AttributeType _attribute;
	
	/**
	 * Application module that the ParentMappingTable belongs to
	 */
	private GUID _appModuleId;
	
	
	/**
	 * Create a ParentMappingTable.
	 * 
	 * @param md
	 * 	Metadata that the ParentMappingTable belongs to
	 * @param guid
	 * 	GUID of the ParentMappingTable
	 * @param name
	 * 	Name of the ParentMappingTable.
	 * @param child
	 * 	Child biometric type
	 * @param parent
	 * 	Parent biometric type
	 * @param at
	 * 	Attribute used to map child and parent biometric type
	 * @param appModuleId
	 * 	Application module that the ParentMappingTable belongs to
	 */
	public ParentMappingTable(Metadata md, GUID guid, String name, BioType child,
			BioType parent, AttributeType at, GUID appModuleId)
	{
		// The name is null when the object is built by LoadMetadata.
		super(md, guid, name);
		_childBioType = child;
		_parentBioType = parent;
		_attribute = at;
		_appModuleId = appModuleId;
	}
	
	
	/**
	 * Get the child biometric type
	 * 
	 * @return
	 * 	BioType, the child biometric type
	 */
	public BioType getChildBioType()
	{
		return _childBioType;
	}
	
	
	/**
	 * Get the parent biometric type
	 * 
	 * @return
	 * 	BioType, the parent biometric type
	 */
	public BioType getParentBioType()
	{
		return _parentBioType;
	}
	
	
	/**
	 * Get the attribute used to map child and parent biometric type
	 * 
	 * @return
	 * 	AttributeType, the attribute used to map child and parent 
	 * 	biometric type
	 */
	public AttributeType getAttributeType()
	{
		return _attribute;
	}
	

	/**
	 * Get the application module that the ParentMappingTable belongs to
	 * 
	 * @return 
	 * 	GUID, the application module that the ParentMappingTable belongs to
	 */
	public GUID getModuleId()
	{
		return _appModuleId;
	}
	
	
	/**
	 * Get the string representation of the ParentMappingTable
	 * 
	 * @return 
	 * 	String, the string representation of the ParentMappingTable
	 */
	public String toString()
	{
		// Both bio types are dereferenced here, so they must be non-null.
		return _childBioType.toString() + " : " + _parentBioType.toString();
	}
	
	
	/**
	 * Insert the ParentMappingTable information into the database.
	 * 
	 * @throws EpiException 
	 * 	If the ParentMappingTable insert into the database fails
	 */
	public void insert()
		throws EpiException
	{
		// Builds an INSERT ... SELECT with every value embedded as a quoted literal. The parent
		// bio type is not written; LoadMetadata derives it from the attribute instead.
		StringBuffer sql = new StringBuffer();
		sql.append("insert into km_parent_mapping(km_parent_mapping_id, ");
		sql.append("km_child_bio_class_id, km_attribute_id, app_module_id) ");
		sql.append("select");
		sql.append(new StringBuffer().append("'").append(getID()).append("',").toString());
		sql.append(new StringBuffer().append(" '").append(_childBioType.getGUID().toString()).append("',").toString());
		sql.append(new StringBuffer().append(" '").append(_attribute.getID().toString()).append("',").toString());

		// Without a module id, the value comes from the app_module rows named 'km'. One row is
		// inserted per match, and none if no such module exists.
		if (_appModuleId == null)
		{
			sql.append(" app_module.app_module_id from app_module where app_module.app_module_name='");
			sql.append("km");
			sql.append("'");
		}
		else
		{
			sql.append(new StringBuffer().append(" '").append(_appModuleId.toString()).append("' ").toString());
		}
		
		getMetadata().executeStatement(sql.toString());
	}
	
	
    /**
     * Must run after bio types and attribute types are in metadata, since each row is resolved
     * against them.
     */
    static public void LoadMetadata(MetadataLoader loader, KMSMetadata kmsMetadata)
	    throws EpiException, MetadataException
	{    
		if (loader == null)
			throw new EpiException("MissingLoader", "Illegal argument for LoadMetadata.");
		
		String columns[] = new String[] {
			"km_parent_mapping_id",
			"km_child_bio_class_id",
			"km_attribute_id",
			"app_module_id"
		};
		
		// The order must match the columns array and the k-indexed reads below.
		int columnTypes[] = new int[] {
			6,
			6,
			6,
			134
		};
		    
	    Metadata metadata = kmsMetadata.getMetadata();
		ArrayList rows = loader.loadMetadata(columns, columnTypes, "km_parent_mapping");
	    int len = rows.size();
	    for (int i=0; i<len; i++)
	    {
	    	ArrayList row = (ArrayList)rows.get(i);
	    	int k = 0;
	    	GUID id = (GUID)row.get(k++);
	    	GUID childId = (GUID)row.get(k++);
	    	GUID attId = (GUID)row.get(k++);
	    	GUID moduleId = (GUID)row.get(k++);
	    	
			BioType child = metadata.lookupBioType(childId.getStringForInsert());
			AttributeType att = metadata.lookupAttributeType(attId);
			// An unknown attribute is logged and the row is skipped, whereas KMMappingTable throws
			// in the same case.
			if (att == null)
			{
				Metadata.logMetdadataLoadError("km_parent_mapping",
											   "km_parent_mapping_id",
											   id.toString());
			}
			else
			{
				// The parent is the bio type that owns the mapping attribute; it is not read from
				// a column.
				BioType parent = att.getBioType();	
				ParentMappingTable pat = new ParentMappingTable(metadata, id, null,
																child, parent, att, moduleId);
				kmsMetadata.addKMParentMapping(pat);
				MetadataLoader.getLog().debug("LOG_METADATALOADER.KMSPARENT", "Loaded km parent maping: {0}", SuggestedCategory.KMS, pat.toString());
			}
	    }
	}
}
