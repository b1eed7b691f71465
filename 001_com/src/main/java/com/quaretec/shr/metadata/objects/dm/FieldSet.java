/*
 * Holds an ordered list of fields from one record set type, tagged with a key kind (none, primary,
 * foreign or alternate) and an index flag, and maps each field to the id of its field_set_def row.
 * A set is built in one of three ways: from a generated metadata object, which registers the set
 * with its record set and links each field both ways; directly through a constructor followed by
 * addField calls; or by the static LoadMetadata, which runs two loader queries. The first query
 * creates every set, and the second attaches fields in stored list order. insert writes the set
 * and its field_set_def rows back as SQL statements.
 */
package com.quaretec.shr.metadata.objects.dm;

import com.quaretec.shr.data.dp.util.DPFieldSetHint;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.PropertiedTable;
import com.quaretec.shr.metadata.objects.generated.np.DataField;
import com.quaretec.shr.metadata.objects.generated.np.FieldSetDef;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A Class that implements functionality of a FieldSet
 * 
 * @see Field
 * @see RecordSetType
 */
public class FieldSet extends PropertiedTable implements DPFieldSetHint {
    /**
     * These int codes are the values of _keyType, and the two lookupKeyType methods convert them
     * to and from the strings NOT_A_KEY, PRIMARY_KEY, FOREIGN_KEY and ALTERNATE_KEY.
     */
    public static final int NOT_A_KEY_FIELD_SET = 0;
    public static final int PRIMARY_KEY_FIELD_SET = 1;
    public static final int FOREIGN_KEY_FIELD_SET = 2;
    public static final int ALTERNATE_KEY_FIELD_SET = 3;


    // This is the list of fields
    protected ArrayList _fields;
    /**
     * Maps each Field to the GUID of its field_set_def row. Because it is keyed by field, adding
     * the same field twice appends two list entries but keeps only the last id. This map and
     * _fields are created lazily by the first addField, so both stay null for a set that has no
     * fields.
     */
    protected Map _fieldSetDefs;
	protected int _keyType = NOT_A_KEY_FIELD_SET;
    protected RecordSetType _recordSetType;
    protected boolean _isIndex;
    /**
     * Stays -1 until setSpecialFieldSetId is called, and getKeyNum returns it for DPFieldSetHint.
     */
    protected int _specialFieldSetId = -1; 
    
	/**
	 * The set takes its name from the generated object's field set name.
	 */
	public FieldSet(com.quaretec.shr.metadata.objects.generated.np.FieldSet fs) {
		super(fs, fs.getFieldSetName());
		initFromInternal(fs);
	}

	private void initFromInternal(com.quaretec.shr.metadata.objects.generated.np.FieldSet fs) {
		// The match is case-sensitive. Any string other than the three key names, including
		// NOT_A_KEY, leaves the set as NOT_A_KEY_FIELD_SET.
		String keyTypeStr = fs.getKeyType().getKeyType();
			_keyType = NOT_A_KEY_FIELD_SET;
			if (keyTypeStr.equals("PRIMARY_KEY")) {
				_keyType = PRIMARY_KEY_FIELD_SET;
			} else if (keyTypeStr.equals("FOREIGN_KEY")) {
				_keyType = FOREIGN_KEY_FIELD_SET;
			} else if (keyTypeStr.equals("ALTERNATE_KEY")) {
				_keyType = ALTERNATE_KEY_FIELD_SET;
			}
			
		_recordSetType = fs.getDataRecordset().getWrapper();
		_isIndex = fs.getIndexFlag();
		// The set registers itself with its record set type here; LoadMetadata does the same by
		// calling addFieldSet itself.
		_recordSetType.addFieldSet(this);
		FieldSetDef[] fsdefs = fs.getFieldSetDefByFieldSetId();
		for (int i=0; i< fsdefs.length; i++){
			FieldSetDef fsd = fsdefs[i];
			DataField df = fsd.getDataField();
			// Each field is resolved by its name inside this set's record set type, so it must
			// already be defined there.
			Field field = _recordSetType.getField(df.getDataFieldName());
			// The def row's own id is kept, so insert writes it back unchanged rather than
			// generating a new one.
			addField(fsd.getIDasGUID(), field);
			// This back link lets the field list the sets it belongs to.
			field.addFieldSet(this);
		}
	}
    
    public FieldSet(Metadata metadata, String name, RecordSetType recordSetType, int keyType, boolean isIndex) {
        super(metadata, name);
        // A set created without an id gets a fresh GUID from the metadata, and it starts with no
        // fields.
        setID(getMetadata().getGUID());
        _recordSetType = recordSetType;
        _keyType = keyType;
        _isIndex = isIndex;
    }

    public FieldSet(Metadata metadata, GUID id, String name, RecordSetType recordSetType) {
        // Defaults to a non-key set that is not an index.
        this(metadata, id, name, recordSetType, NOT_A_KEY_FIELD_SET, false);
    }

    public FieldSet(Metadata metadata, GUID id, String name, RecordSetType recordSetType, int keyType, boolean isIndex) {
        super(metadata, id, name);
        _recordSetType = recordSetType;
        _keyType = keyType;
        _isIndex = isIndex;
    }

    /**
     * The order of calls fixes the field order seen by getFieldAt, getFieldPosition, getFieldNames
     * and the listorder that insert writes. A null def id, as always passed by addField(Field), is
     * replaced by a fresh metadata GUID.
     */
    protected void addField(GUID fieldSetDefID, Field field) {
        if (_fields == null) {
            _fields = new ArrayList(5);
        }
        if (_fieldSetDefs == null) {
        	_fieldSetDefs = new HashMap(5);
        }
        _fields.add(field);
        if (fieldSetDefID == null) {
        	fieldSetDefID = getMetadata().getGUID();
        }
        this._fieldSetDefs.put(field, fieldSetDefID);
    }
    
    public void addField(Field field) {
    	addField(null, field);
    }

    public Iterator getFields() {
        checkFieldsNotNull();
        return _fields.iterator();
    }
    
    /**
     * Throws only when no field was ever added. An added field keeps the list non-null, so a set
     * that has fields never fails here.
     */
    private void checkFieldsNotNull() {
        if (_fields == null) {
            throw new MetadataException("EXP_EMPTY_FIELDSET",
                "Detected Insurmountable Metadata Error: In Recordset {0}, the Field Set {1} is empty.  Scrutiny would have warned you about this condition before runtime.",
                new String[] {getRecordSetType().getName(), getName()});
        }
    }

    public Field getFieldAt(int index) {
        checkFieldsNotNull(); 
        return (Field) _fields.get(index);
    }

    public int getNumFields() {
        checkFieldsNotNull(); 
        return _fields.size();
    }

    public RecordSetType getRecordSetType() {
        return _recordSetType;
    }

    /**
     * Names come back in the same order as the field list.
     */
    public String[] getFieldNames() {
        checkFieldsNotNull();
        String[] fieldNames = new String[_fields.size()];
        int size = _fields.size();
        for (int i = 0; i < size; i++) {
            fieldNames[i] = ((Field) _fields.get(i)).getName();
        }
        return fieldNames;
    }
    
    protected int getSpecialFieldSetId() {
    	return _specialFieldSetId;
    }
    
    protected void setSpecialFieldSetId(int id) {
    	_specialFieldSetId = id;
    }
    
    // interface function for DPFieldSetHint
    public int getKeyNum() {
    	return _specialFieldSetId;
    }

    public boolean isIndex() {
        return _isIndex;
    }

    public boolean isPrimaryKey() {
        return _keyType == PRIMARY_KEY_FIELD_SET;
    }

    public boolean isForeignKey() {
        return _keyType == FOREIGN_KEY_FIELD_SET;
    }
    
    public boolean isAlternateKey() {
        return _keyType == ALTERNATE_KEY_FIELD_SET;
    }

    /**
     * Returns the zero-based position found by equals, or -1 when the field is not in this set.
     */
    public int getFieldPosition(Field field) {
        checkFieldsNotNull();
        return _fields.indexOf(field);
    }

    /**
     * An unknown code is reported through Assert.assertCondition, and if that call returns, the
     * method yields null.
     */
    public static String lookupKeyType(int keyType) {
        switch (keyType) {
            case NOT_A_KEY_FIELD_SET :
                return "NOT_A_KEY";
            case PRIMARY_KEY_FIELD_SET :
                return "PRIMARY_KEY";
            case FOREIGN_KEY_FIELD_SET :
                return "FOREIGN_KEY";
            case ALTERNATE_KEY_FIELD_SET :
                return "ALTERNATE_KEY";
            default :
                Assert.assertCondition(false, "Unknown key type: " + keyType);
        }
        return null;
    }

    /**
     * Unlike the parsing in initFromInternal and LoadMetadata, this match ignores case, so
     * "primary_key" gives 1. An unknown string is asserted and, if that call returns, yields -1.
     */
    public static int lookupKeyType(String keyType) {
        if (keyType.equalsIgnoreCase("PRIMARY_KEY")) {
            return PRIMARY_KEY_FIELD_SET;
        } else if (keyType.equalsIgnoreCase("ALTERNATE_KEY")) {
            return ALTERNATE_KEY_FIELD_SET;
        } else if (keyType.equalsIgnoreCase("FOREIGN_KEY")) {
            return FOREIGN_KEY_FIELD_SET;
        } else if (keyType.equalsIgnoreCase("NOT_A_KEY")) { 
            return NOT_A_KEY_FIELD_SET;
        } 
            Assert.assertCondition(false, "Unknown key type string: " + keyType);
        return -1;
    }

    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException {

        if (loader == null || metadata == null) {
            throw new MetadataException("Illegal argument for loadFieldSets.");
        }

        // The int array supplies one entry per selected column, and the loop below casts each row
        // value in the same column order.
        ArrayList fieldSets =
            loader.loadMetadata(
                new String[] {
                    "dr.data_recordset_name", "dr.data_recordset_id", "fs.field_set_id", "fs.field_set_name", "fs.key_type", "fs.index_flag",
                },
                new int[] { 1, 6, 6, 1, 1, 3 },
                "data_recordset dr, field_set fs",
                "dr.data_recordset_id = fs.data_recordset_id");

        // Generate field sets
        {
            int len = fieldSets.size();
            for (int i = 0; i < len; i++) {
                ArrayList row = (ArrayList) fieldSets.get(i);

                String recordSetName = (String) row.get(0);
                GUID recordSetID = (GUID) row.get(1);
                GUID fieldSetKey = (GUID) row.get(2);
                String fieldSetName = (String) row.get(3);
                String keyTypeStr = (String) row.get(4);
                Boolean isIndex = (Boolean) row.get(5);

                // The record set type must already be in the metadata. If it is missing, the error
                // is logged and the whole load stops with an exception.
                RecordSetType recordSetType = (RecordSetType) metadata.lookup(recordSetID);

                if (recordSetType == null) {
                    Metadata.logMetdadataLoadError("data_recordset", "data_recordset_id", recordSetID.toString());
                    throw new MetadataException("Record set not found for :" + recordSetName);
                }

				// This uses the same case-sensitive parsing as initFromInternal, so unmatched
				// strings become NOT_A_KEY_FIELD_SET.
				int keyType = NOT_A_KEY_FIELD_SET;
				if (keyTypeStr.equals("PRIMARY_KEY")) {
					keyType = PRIMARY_KEY_FIELD_SET;
				} else if (keyTypeStr.equals("FOREIGN_KEY")) {
					keyType = FOREIGN_KEY_FIELD_SET;
				} else if (keyTypeStr.equals("ALTERNATE_KEY")) {
					keyType = ALTERNATE_KEY_FIELD_SET;
				}

                FieldSet fieldSet = new FieldSet(metadata, fieldSetKey, fieldSetName, recordSetType, keyType, isIndex.booleanValue());
                recordSetType.addFieldSet(fieldSet);
                // Registering the set with the metadata lets the second pass find it through
                // metadata.lookup by its field_set_id.
                metadata.addFieldSet(fieldSet);
            }
        }

        // Generate fields
        {
            // Rows are sorted by field_set_def_listorder, so each addField appends fields in their
            // stored order even when rows for different sets are interleaved.
            fieldSets =
                loader.loadMetadata(
                    new String[] { "df.data_field_name", "fsd.field_set_id", "fsd.field_set_def_id" },
                    new int[] { 1, 6, 6 },
                    "field_set_def fsd, data_field df",
                    "fsd.data_field_id = df.data_field_id",
                    new String[] { "fsd.field_set_def_listorder" });

            int len = fieldSets.size();
            for (int i = 0; i < len; i++) {
                ArrayList row = (ArrayList) fieldSets.get(i);

                String fieldName = (String) row.get(0);
                GUID fieldSetKey = (GUID) row.get(1);
                GUID fieldSetDefID = (GUID) row.get(2);

                FieldSet fieldSet = (FieldSet) metadata.lookup(fieldSetKey);
                // A def row that points at an unknown field set is logged and aborts the load.
                if (fieldSet == null) {
                    Metadata.logMetdadataLoadError("field_set_def", "field_set_def_id", fieldSetDefID.toString());
                    throw new MetadataException("EXP_METADATA_FIELD_SET_NOT_FOUND", "Field set not found for key :{0}", new Object[] { fieldSetKey });
                }

                RecordSetType recordSetType = fieldSet.getRecordSetType();
                // The field name is resolved only within the set's own record set type.
                Field field = recordSetType.getField(fieldName);

                if (field == null) {
                    throw new MetadataException(
                        "EXP_METADATA_FIELD_NOT_FOUND",
                        "Field not found for field: {0}  Field set key: {1}",
                        new Object[] { fieldName, fieldSetKey });
                }

                // Add field to field set.
                fieldSet.addField(fieldSetDefID, field);

                // Specify field set to which the field belongs.
                field.addFieldSet(fieldSet);
            }
        }
    }
    
    
    /**
     * Writes the field_set row first, then one field_set_def row per field in list order.
     */
    public void insert() throws EpiException {

        // Insert field set row
        StringBuffer sql = new StringBuffer();
        sql.append("insert into field_set (field_set_id, data_recordset_id, key_type, index_flag, field_set_name) values (");
        // The key type is written as its string form and the index flag as 1 or 0. Only the name
        // goes through escapeSqlLiteral.
        sql.append("'" + getID() + "','" + _recordSetType.getID()  + "'," + "'" + lookupKeyType(_keyType) + "'," + (_isIndex ? 1 : 0) + ",'" + escapeSqlLiteral(getName()) + "')");
        getMetadata().executeStatement(sql.toString());
        
        Field field;
        GUID fieldSetDefID;
        // Insert each field
        for (int i = 0; i < _fields.size(); i++) {
        		field = (Field) _fields.get(i);
            // Each def id comes from the map, which addField filled with either the loaded id or a
            // fresh GUID.
            fieldSetDefID = (GUID) _fieldSetDefs.get(field);
        		sql = new StringBuffer();
        		sql.append("insert into field_set_def (field_set_def_id, data_field_id, field_set_id, field_set_def_listorder) values (");
        		// listorder is one-based. For example, a set with three fields writes the values
        		// 1, 2 and 3, which the second query in LoadMetadata sorts on.
        		sql.append ("'" + fieldSetDefID + "','" + field.getID() + "','" + getID() + "'," + (i+1) + ")");
        		getMetadata().executeStatement(sql.toString());
        }
        
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal.
    private static String escapeSqlLiteral(String value) {
        // For example, O'Neil becomes O''Neil. A null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }
}
