/*
 * Describes one data field (column) of a record set for the metadata layer. A field is built from
 * a generated DataField provider, from a name and type with default flags, or by LoadMetadata.
 * LoadMetadata reads joined data_field, data_recordset and data_type rows and registers each new
 * field with its RecordSetType and with Metadata. addFieldSet records the field sets the field
 * belongs to and sets key bits in _idFlags, which the isPartOf queries read. Named properties
 * inherited from PropertiedTable refine default values, case-sensitive search, shadow columns and
 * sortability.
 */
package com.quaretec.shr.metadata.objects.dm;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.DataType;
import com.quaretec.shr.metadata.objects.PropertiedTable;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.generated.np.DataField;
import com.quaretec.shr.metadata.objects.generated.np.DefaultValue;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.List;

public class Field extends PropertiedTable implements BioAttributeTypes
{
    /**
	 * this should be the range from 0 to MAX_DATA_TYPE - 1.
	 */
	public static final int MAX_DATA_TYPE = 10;
	
	/**
     * Constants for well known properties
     */
	public static final String ACTUAL_DATA_TYPE = "Actual Data Type";
    public static final String DO_NOT_PARAMETERIZE_VALUES_FOR_QUERY = "DoNotParameterizeValuesForQuery";
    /**
     * Read by both case-insensitive search checks; when the property is absent it counts as false.
     */
    public static final String CASE_SENSITIVE_SRCH_PROP = "CaseSensitiveSearch";
	
    /**
     * Only consulted when the record set's data source has shadow columns enabled.
     */
    public static final String SHADOW_COL_PHYS_NAME_PROP = "ShadowColPhysicalName";
    public static final String USE_SQL_NVARCHAR_LIKE_QUERY = "UseSQLNVarCharLikeQuery";
    public static final String USE_HEXTORAW_FOR_GUID = "UseHexToRawForGUID";

	protected String _physicalName;
	protected RecordSetType _recordSetType;
	/**
	 * Integer attribute-type code returned by getDataType and compared with STRING_TYPE, kept
	 * beside the DataType object it was derived from.
	 */
	protected int _dataTypeCode;
	protected DataType _dataType;
	protected int _maxLength;
	protected boolean _isRequired;
	protected boolean _hasDefaultValue;
	protected String _defaultValue;
	protected boolean _updateableFlag;
	protected boolean _queryableFlag;
	protected boolean _lazyLoadFlag;
	public boolean _isLogicalDeleteField;
	protected boolean _isRevisionField;
	protected TimeZoneInMeta _timeZone;
	/**
	 * Field sets registered through addFieldSet, in the order they were added.
	 */
	protected ArrayList _fieldSets;
	/**
	 * Built on the first call to getPrimaryAndAlternateKeyFieldSets and never rebuilt, so field
	 * sets added afterwards do not appear in it.
	 */
	protected FieldSet[] _pkakFieldSets;   // all pk and ak fieldsets for this column

	private boolean _isShadowField = false;  // does this field hold shadow data?
	private Field _shadowField = null;				// if this field holds data, is there a shadow data copy field?
	
	/**
	 * Bitmask of the KEY_FLAG_* values; zero means the field belongs to no key or constraint.
	 */
	protected int _idFlags = 0;
	
	public Field(DataField provider)
	{
		super(provider, provider.getDataFieldName());
		init(provider);
	}
	
	public void setRecordsetType(RecordSetType rst){
		this._recordSetType = rst;
	}
	
	private void init(DataField provider){
		this._physicalName = provider.getFieldPhysicalName();
		this._dataType = provider.getDataType().getWrapper();
		this._dataTypeCode = AttributeType.lookupType(provider.getDataType().getDataTypeName(), MAX_DATA_TYPE);
		// A missing maximum length is stored as 0, as in the other construction paths.
		this._maxLength = provider.getMaxLength() == null? 0 : provider.getMaxLength().intValue();
		this._isRequired = provider.getRequiredFlag();
		this._hasDefaultValue = provider.getDefaultFlag();
		this._defaultValue = provider.getDefaultValueStr();
		this._updateableFlag = provider.getUpdateableFlag();
		this._queryableFlag = provider.getQueryableFlag();
		this._lazyLoadFlag = provider.getLazyLoadFlag();
		this._isLogicalDeleteField = provider.getLogicalDeleteFlag();
		this._isRevisionField = provider.getRevisionFlag();
		// No time zone on the provider leaves _timeZone null.
		this._timeZone = provider.getTimezone() != null ? provider.getTimezone().getWrapper() : null;
		this._fieldSets = new ArrayList(2);
	}
	
	/**
	 * @param name is name and physical name will be same
	 */
	public Field(Metadata metadata, String name, RecordSetType recordSetType, DataType dataType)
	{
		this(metadata, name, name, recordSetType, dataType);
	}
	
	public Field(Metadata metadata, String name, String physicalName,
			RecordSetType recordSetType, DataType dataType)
	{
		super(metadata, name, 
              metadata.getObjectType("DATA_FIELD"));
		// A new field gets a fresh GUID from its metadata rather than one read from storage.
		GUID id = getMetadata().getGUID();
		setID(id);
		_physicalName = physicalName;
		_recordSetType = recordSetType;
		_dataType = dataType;
		_dataTypeCode = AttributeType.lookupType(dataType.getName(), MAX_DATA_TYPE);
		
		// default values
		_maxLength = 0;
		_isRequired = false;
		_hasDefaultValue = false;
		_updateableFlag = true;
		_queryableFlag = true;
		_lazyLoadFlag = false;
		_isLogicalDeleteField = false;
		_isRevisionField = false;
		
		_timeZone = null;
		
		_fieldSets = new ArrayList(2);
	}

	protected Field(Metadata metadata, GUID id, String name, String physicalName,
			RecordSetType recordSetType, DataType dataType, int maxLength,
			boolean isRequired, boolean hasDefaultValue, String defaultValue,
			boolean updateableFlag, boolean queryableFlag, boolean lazyLoadFlag,
			boolean isLogicalDeleteField, boolean isRevisionField, TimeZoneInMeta tz)
	{
		// Used by LoadMetadata to rebuild a stored field with its persisted id and flags.
		super(metadata, id, name, metadata.getObjectType("DATA_FIELD"));
		
		_physicalName = physicalName;
		_recordSetType = recordSetType;
		_dataType = dataType;
		_dataTypeCode = AttributeType.lookupType(dataType.getName(), MAX_DATA_TYPE);
		
		_maxLength = maxLength;
		_isRequired = isRequired;
		_hasDefaultValue = hasDefaultValue;
		_defaultValue = defaultValue;
		_updateableFlag = updateableFlag;
		_queryableFlag = queryableFlag;
		_lazyLoadFlag = lazyLoadFlag;
		_isLogicalDeleteField = isLogicalDeleteField;
		_isRevisionField = isRevisionField;
		
		_timeZone = tz;
		
		_fieldSets = new ArrayList(2);
	}

	public String getPhysicalName()
	{
		return _physicalName;
	}

	public RecordSetType getRecordSetType()
	{
		return _recordSetType;
	}

	/**
	 * @return int value for attribute type
	 */
	public int getDataType()
	{
		return _dataTypeCode;
	}
	
	public int getMaxLength()
	{
		return _maxLength;
	}

	public boolean hasDefaultValue()
	{
		// Also true when only the "Default Value" property is set, even if the stored default flag
		// is false.
		return _hasDefaultValue || getProperty("Default Value") != null;
	}
	
	public Object getDefaultValue(DefaultEvaluatorContext ctxt)
		throws EpiException
	{
		// An evaluated "Default Value" property takes precedence; the raw _defaultValue string is
		// returned only when that property is absent, and the result may be null.
		DefaultValue dv = (DefaultValue) getProperty("Default Value");
		
		Object retval = null;
		
		if (dv != null)
		{
			retval = dv.evaluate(ctxt);
		}
		else
		{
			retval = _defaultValue;		
		}

		return retval;
	}
	
	public boolean isRequired()
	{
		return _isRequired;
	}
	
	public boolean isUpdatable()
	{
		return _updateableFlag;
	}
	
	public boolean isQueryable()
	{
		return _queryableFlag;
	}
	
    public boolean isSortable()
    {
        // A missing property means sortable; for example "NCLOB" ends with "CLOB", so the field is
        // reported as not sortable.
        String actualDataType = getPropertyAsString(ACTUAL_DATA_TYPE);
        return ( actualDataType == null || 
                   ( ! actualDataType.endsWith("CLOB") && 
                     ! actualDataType.endsWith("BLOB") 
                   )
               );
    }
	
	public boolean isLazyLoaded()
	{
		return _lazyLoadFlag;
	}
	
	public boolean isLogicalDeleteField()
	{
		return _isLogicalDeleteField;
	}
	
	public boolean isRevisionField()
	{
		return _isRevisionField;
	}
	
	public TimeZoneInMeta getTimeZone()
	{
		return _timeZone;
	}
	
	protected void setFieldIndex(int value)
	{
		_fieldIndex = value;
	}
	
	/**
	 * Stays -1 until setFieldIndex assigns a position.
	 */
	private int _fieldIndex = -1;
	public final int getFieldIndex()
	{
		return _fieldIndex;
	}
	
	public boolean canBeConvertedToString()
	{
		int dataType = getDataType();
		
		return AttributeType.canBeConvertedToString(dataType);
	}
	
	public boolean canBeConvertedToBinary()
	{
		int dataType = getDataType();
		
		return AttributeType.canBeConvertedToBinary(dataType);
	}
	
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
			throws MetadataException, EpiException
	{
		// Both the loader and the metadata must be non-null before any rows are read.
		Assert.assertCondition(loader != null && metadata != null);
		// The column names and the type codes are parallel arrays of 17 entries each, and every
		// returned row lists its values in that same order, which the index reads below rely on.
		ArrayList rows = loader.loadMetadata(
				new String[]
				{
					"df.data_field_id", "df.data_field_name", "df.field_physical_name", "dt.data_type_name", "dt.data_type_id",
					"df.max_length", "dr.data_recordset_name", "dr.data_recordset_id", "df.required_flag", "df.default_flag", "df.default_value_str",
					"df.updateable_flag", "df.queryable_flag", "df.lazy_load_flag", "df.logical_delete_flag", "df.revision_flag", "df.timezone_id"
				}, 
				new int[]
				{
					6, 1, 1, 1,
					1, 130, 1, 6, 3,
					3, 129, 3, 3, 3,
					3, 3, 134
				},
				"data_field df, data_recordset dr, data_type dt",
				"df.data_recordset_id = dr.data_recordset_id AND df.data_type_id=dt.data_type_id ");
		int len = rows.size();		
		// Each row produces exactly one Field.
		for (int i = 0; i < len; i++)
		{
			ArrayList row = (ArrayList) rows.get(i);

			GUID fieldKey = (GUID) row.get(0);
			String fieldName = (String) row.get(1);
			String physicalName = (String) row.get(2);
			String dataTypeName = (String) row.get(3);
			String dataTypeID = (String) row.get(4);
			Integer maxLength = (Integer) row.get(5);
			String recordSetName = (String) row.get(6);
			GUID recordSetID = (GUID) row.get(7);
			Boolean isRequired = (Boolean) row.get(8);
			Boolean hasDefaultValue = (Boolean) row.get(9);
			String defaultValue = (String) row.get(10);
			Boolean isUpdateable = (Boolean) row.get(11);
			Boolean isQueryable = (Boolean) row.get(12);
			Boolean isLazyLoaded = (Boolean) row.get(13);
			Boolean isLogicalDelete = (Boolean) row.get(14);
			Boolean isRevision = (Boolean) row.get(15);
			GUID timeZoneID = (GUID) row.get(16);

			// The owning record set must already be registered in metadata under its id, or the
			// assertion fails.
			RecordSetType recordSetType = 
				(RecordSetType) metadata.lookup(recordSetID);
			Assert.assertCondition(recordSetType != null);
				
			// A null or empty physical name falls back to the logical field name.
			if (physicalName == null || physicalName.length() == 0)
			{
				physicalName = fieldName;
			}
			
			DataType dataType = metadata.getDataTypeByID(dataTypeID);
			Assert.assertCondition(dataType != null);

			TimeZoneInMeta tz = null;
			// A row with no time zone id leaves the field's time zone null.
			if (timeZoneID != null)
			{
				tz = metadata.getTimeZoneInMetaByID(timeZoneID);
			}
			
			// The Boolean flags are unboxed, so a null flag column raises a NullPointerException,
			// while a null max length becomes 0.
			Field field = new Field(metadata, fieldKey, fieldName, physicalName, recordSetType,
					dataType, (maxLength != null) ? maxLength.intValue() : 0, isRequired.booleanValue(), 
					hasDefaultValue.booleanValue(), defaultValue, isUpdateable.booleanValue(),
					isQueryable.booleanValue(), isLazyLoaded.booleanValue(), isLogicalDelete.booleanValue(), isRevision.booleanValue(), tz);
			// The field is registered both on its record set and in the global metadata.
			recordSetType.addField(field);
			metadata.addField(field);
		}
	} /** end LoadMetadata */

	protected static int KEY_FLAG_PRIMARY = 0x1;
	protected static int KEY_FLAG_ALTERNATE = 0x2;
	protected static int KEY_FLAG_FOREIGN = 0x4;
	protected static int KEY_FLAG_CONSTRAINT = 0x8;

	/**
	 * Bits are ORed in, so repeated calls are harmless and a field can carry several key roles at
	 * once.
	 */
	protected void setPartOfPrimaryKey()
	{
        _idFlags |= KEY_FLAG_PRIMARY;
	}

	protected void setPartOfAlternateKey()
	{          
        _idFlags |= KEY_FLAG_ALTERNATE;
	}

	protected void setPartOfForeignKey()
	{
        _idFlags |= KEY_FLAG_FOREIGN;
	}
	
	protected void setPartOfConstraint()
	{
        _idFlags |= KEY_FLAG_CONSTRAINT;
	}

	public boolean isPartOfAnyKey()
	{
        // Any bit counts, including the constraint bit that addFieldSet itself never sets.
        return _idFlags != 0;
	}
	
	public boolean isPartOfPrimaryKey()
	{
		return(_idFlags & KEY_FLAG_PRIMARY) != 0;
	}

	public boolean isPartOfAlternateKey()
	{
		return(_idFlags & KEY_FLAG_ALTERNATE) != 0;
	}

	public boolean isPartOfPrimaryOrAlternateKey()
	{
		// Example: flags 0x4 (foreign only) gives 0x4 & 0x3 = 0, so the result is false; flags 0x6
		// gives 0x2, so it is true.
		return(_idFlags & (KEY_FLAG_PRIMARY | KEY_FLAG_ALTERNATE)) != 0;
	}

	public boolean isPartOfForeignKey()
	{
		return(_idFlags & KEY_FLAG_FOREIGN) != 0;
	}
    
    /**
     * True for string fields whose data source is case sensitive, unless the field's
     * case sensitive search property is set.
     */
    public boolean needSpecialCaseInsensitiveSearch()
    {
        // Only string fields qualify; for them _recordSetType and its data source must be set, or
        // the next call fails.
        if( _dataTypeCode != STRING_TYPE )
            return false;
        
        Boolean dsCaseSens = 
            _recordSetType.getDataSource().getPropertyAsBoolean("caseSensitive");
        
        // Example: a data source with caseSensitive=true and no CaseSensitiveSearch property gives
        // true; setting that property to true gives false; a null data source flag always gives
        // false.
        return ( dsCaseSens != null && dsCaseSens.booleanValue() == true &&
               ! Algorithms.getBooleanValueFromObjectValue(
                     getProperty(CASE_SENSITIVE_SRCH_PROP), false));
    }
    
    /**
     * True for string fields whose case sensitive search property is set.
     */
    public boolean needCaseInsensitiveSearch()
    {
        // Unlike the previous method, this ignores the data source and depends only on the field's
        // own property.
        return(  _dataTypeCode == STRING_TYPE &&
           Algorithms.getBooleanValueFromObjectValue(
                 getProperty(CASE_SENSITIVE_SRCH_PROP), false));
    }
		
    public String getShadowColumnPhysicalName()
    {
        // Null when the data source disables shadow columns or the property is unset;
        // hasShadowColumn depends on this.
        return getRecordSetType().getDataSource().shadowColumnsEnabled() ? 
        		getPropertyAsString(SHADOW_COL_PHYS_NAME_PROP) : null;
    }
    
    public boolean hasShadowColumn()
    {
        return getShadowColumnPhysicalName() != null;
    }
    
    /**
     * @return does this field hold shadow data?
     */
    public boolean isShadowField()
    {
    	return _isShadowField;
    }
    
    /**
     * @param val does this field hold shadow data?
     */
    protected void setIsShadowField(boolean val)
    {
    	_isShadowField = val;
    }
    
    /**
     * @return the field that contains this field's shadow data.
     */
    public Field getShadowField()
    {
    	return _shadowField;
    }
    
    /**
     * @param val the field that contains this field's shadow data.
     */
    protected void setShadowField(Field val)
    {
    	_shadowField = val;
    }

	public void addFieldSet(FieldSet fieldSet)
	{
		// The field set must belong to this field's record set type.
		Assert.assertCondition(_recordSetType.equals(fieldSet.getRecordSetType()));
		_fieldSets.add(fieldSet);
		// Only the first matching role is recorded, checked in the order primary, alternate,
		// foreign.
		if (fieldSet.isPrimaryKey())
		{
			setPartOfPrimaryKey();
		}
		else if (fieldSet.isAlternateKey())
		{
			setPartOfAlternateKey();
		}
		else if (fieldSet.isForeignKey())
		{
			setPartOfForeignKey();
		}
	}

	/**
	 * Synchronized so concurrent first calls build the cache once and never see a half-built
	 * array.
	 */
	public synchronized FieldSet[] getPrimaryAndAlternateKeyFieldSets()
	{
		if (_pkakFieldSets == null)
		{
			// cache the FieldSets for later use
			List l = new ArrayList(_fieldSets.size());
			FieldSet fs;
			for (int i = 0; i < _fieldSets.size(); i++)
			{
				fs = (FieldSet)_fieldSets.get(i);
				// Keeps the order in which the field sets were added.
				if (fs.isAlternateKey() || fs.isPrimaryKey())
					l.add(fs);
			}
			_pkakFieldSets = (FieldSet[])l.toArray(new FieldSet[0]);
		}

		return _pkakFieldSets;
	}

	/**
	 * Inserting a field is a no-op here.
	 */
	public void insert() throws EpiException
	{
	}
	
	/**
	 * Matches the object type name the public constructors pass to the superclass.
	 */
	public String getObjectTypeName()
	{
		return "DATA_FIELD";
	}
} /** end class Field */
