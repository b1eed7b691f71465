/*
 * Holds one user preference template: name, value type, default value string, and system-managed
 * and user-editable flags. LoadMetadata hands a placeholder instance to tableEasyLoad. The column
 * list comes from getTableColumns and the table name from getTableName. tableProcessOneRow builds
 * a template from a row array whose indexes follow G_COLS.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * this class holds meta data info for user preference templates
 */
public class UserPrefTmpl extends Table
{
	/**
	 * Resolved from property_value_type_id when a row is processed.
	 */
	private PropertyValueType _type;
	private String _defaultValue;
	private boolean _isSystemManaged;
	private boolean _isUserEditable;
	
	/**
	 * Column order must match the oneRow indices used in tableProcessOneRow().
	 */
	private static final TableColumnDescriptor[] 
		  G_COLS = new TableColumnDescriptor[] { 
		new TableColumnDescriptor( "user_pref_tmpl_id",
								   GUID.class,	   true ),
		new TableColumnDescriptor( "user_pref_tmpl_name",
								   String.class,	true ),
		new TableColumnDescriptor( "property_value_type_id",
								   GUID.class,	   true ),
		new TableColumnDescriptor( "default_value_str",
								   String.class,	false ),
		new TableColumnDescriptor( "system_managed_flag",
								   Boolean.class,	true ),
		new TableColumnDescriptor( "user_editable_flag",
								   Boolean.class,	true )
				};

	public UserPrefTmpl
		(
				Metadata metadata,
				GUID id,
				String name,
				PropertyValueType type,
				String defaultValue,
				boolean isSystemManaged,
				boolean isUserEditable
		)
	{
		super(metadata, id, name);
		_type = type;
		_defaultValue = defaultValue;
		_isSystemManaged = isSystemManaged;
		_isUserEditable = isUserEditable;
	}
	
	public PropertyValueType getType()
	{
		return _type;
	}

	public String getDefaultValue()
	{
		return _defaultValue;
	}

	public boolean isSystemManaged()
	{
		return _isSystemManaged;
	}

	public boolean isUserEditable()
	{
		return _isUserEditable;
	}

	/**
	 * Placeholder with all values null or false; its only use is as the receiver for tableEasyLoad
	 * in LoadMetadata.
	 */
	private UserPrefTmpl(Metadata metadata)
	{
		this(metadata,null,null,null,null,false,false);
	}

	public String getTableName()
	{
		return "user_pref_tmpl";
	}

	public TableColumnDescriptor[] getTableColumns()
	{
		return G_COLS;
	}

	/**
	 * Load UserPrefTmpl metadata from the meta loader
	 * 
	 * @param loader			the MetadataLoader instance
	 * @param metadata			the Metadata instance
	 * @throws EpiException		if fails to load the metadata
	 * @throws MetadataException
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
		throws EpiException, MetadataException
	{
		// The instance serves only to run the table loading; it is not itself registered as a
		// template.
		UserPrefTmpl dummy = new UserPrefTmpl(metadata);
		dummy.tableEasyLoad(metadata, loader);
	}

	public Table tableProcessOneRow(Metadata metadata, Object[] oneRow){
		// Index 2 is property_value_type_id; metadata turns it into the type object before
		// construction.
		GUID propertyValueTypeGUID = (GUID)oneRow[2];
		PropertyValueType pvt = metadata.getPropertyValueTypeByID(propertyValueTypeGUID);
		UserPrefTmpl retVal = new UserPrefTmpl( metadata,
				  (GUID)oneRow[0],
				  (String)oneRow[1],
				  pvt,
				  (String)oneRow[3],
				  ((Boolean)oneRow[4]).booleanValue(),
				  ((Boolean)oneRow[5]).booleanValue()
		);
		return retVal;
	}
	
}
