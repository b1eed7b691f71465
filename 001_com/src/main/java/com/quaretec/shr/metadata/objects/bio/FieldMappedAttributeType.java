package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * This class represents a bio attribute which is mapped directly to a data
 * Field. This is a subclass of AttributeType.
 * 
 */
public class FieldMappedAttributeType extends AttributeType {
	/**
	 * The single data field this attribute maps to. getFieldMapping() hands it on as the mapping's
	 * target field.
	 */
	protected Field _field;
	protected GUID _fmatID;

	/**
	 * Constructor.
	 * 
	 * @param metadata
	 *            Metadata object.
	 * @param attributeTypeID
	 *            GUID
	 * @param fmatID
	 *            GUID
	 * @param bioType
	 *            BioType
	 * @param name
	 *            String
	 * @param attributeType
	 *            int
	 * @param field
	 *            Field
	 * @param visible
	 *            boolean
	 * @param updateable
	 *            boolean
	 * @param queryable
	 *            boolean
	 */
	protected FieldMappedAttributeType(Metadata metadata, GUID attributeTypeID, GUID fmatID, BioType bioType,
			String name, int attributeType, Field field, boolean visible, boolean updateable, boolean queryable) {
		super(metadata, attributeTypeID, bioType, name, attributeType, null, null, visible, updateable, queryable);

		_field = field;
		_fmatID = fmatID;
	} // ctor()

	/**
	 * Constructor.
	 * 
	 * @param metadata
	 *            Metadata object.
	 * @param bioType
	 *            BioType
	 * @param name
	 *            String
	 * @param attributeType
	 *            int
	 * @param field
	 *            Field
	 * @param visible
	 *            boolean
	 * @param updateable
	 *            boolean
	 * @param queryable
	 *            boolean
	 */
	public FieldMappedAttributeType(Metadata metadata, BioType bioType, String name, int attributeType, Field field,
			boolean visible, boolean updateable, boolean queryable) {
		// The fmatID can only be assigned after this(), because a this() call must be the first
		// statement. New attribute types get a fresh GUID from the metadata, while loaded ones use
		// the ID stored in the database.
		this(metadata, null, null, bioType, name, attributeType, field, visible, updateable, queryable);
		_fmatID = getMetadata().getGUID();
	} // ctor()

	/**
	 * field.
	 * 
	 * @return Field
	 */
	public Field getField() {
		return _field;
	}

	/**
	 * getMappingType.
	 * 
	 * @return int
	 */
	public int getMappingType() {
		return 1;
	}

	/**
	 * getTargetDefaultValue.
	 * 
	 * @param ctxt
	 *            DefaultEvaluatorContext
	 * @return Object
	 * @throws EpiException
	 */
	public Object getTargetDefaultValue(DefaultEvaluatorContext ctxt) throws EpiException {
		return _field.getDefaultValue(ctxt);
	} // FieldMappedAttributeType.getTargetDefaultValue()

	/**
	 * isSortable.
	 * 
	 * @return boolean
	 */
	public boolean isSortable() {
		// Sortable only when both the attribute and its underlying field allow sorting.
		return super.isSortable() && getField().isSortable();
	}

	/**
	 * Adds this attribute with no relationship elements and with _field as the target. The
	 * non-null target field makes isTerminated() true. The same object that was passed in is
	 * returned.
	 */
	protected FieldMapping getFieldMapping(FieldMapping fieldMapping) {
		fieldMapping.addMapping(this, null, _field);
		return fieldMapping;
	} // getFieldMapping()

	/**
	 * Loads all of the field mapped attribute types from the database.
	 * 
	 * @param loader
	 *            An object which contains all Metadata loading logic.
	 * @param metadata
	 *            Metadata object.
	 * @exception com.quaretec.shr.metadata.MetadataException
	 *                Thrown if the loader or metadata is null
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException {
		if (loader == null || metadata == null)
			throw new MetadataException("Illegal argument for loadAttributeTypes.");

		// Load from database
		ArrayList rows = loader.loadMetadata(new String[] { "ba.bio_attribute_id", "fma.field_mapped_attribute_id",
				"ba.bio_attribute_name", "ba.bio_attribute_type", "bc.bio_class_name", "bc.bio_class_id",
				"fma.data_field_id", "ba.queryable_flag", "ba.updateable_flag", }, new int[] { 6, 6, 1, 1, 1, 6, 6, 3, 3 },
				"field_mapped_attribute fma, bio_attribute ba, bio_class bc",
				"fma.bio_attribute_id=ba.bio_attribute_id AND ba.bio_class_id=bc.bio_class_id");

		// Now process all the rows, creating FieldMappedAttributeType objects
		int len = rows.size();
		for (int i = 0; i < len; i++) {
			ArrayList row = (ArrayList) rows.get(i);
			GUID attributeTypeID = (GUID) row.get(0);
			GUID fmatID = (GUID) row.get(1);
			String attributeTypeName = (String) row.get(2);
			String attributeTypeStr = (String) row.get(3);
			String bioTypeName = (String) row.get(4);
			GUID bioTypeID = (GUID) row.get(5);
			GUID fieldKey = (GUID) row.get(6);
			Boolean queryableFlag = (Boolean) row.get(7);
			Boolean updateableFlag = (Boolean) row.get(8);

			// The bio type is found by its ID string, not by the bio_class_name column, which is
			// read but not used here.
			BioType bioType = metadata.lookupBioType(bioTypeID.getStringForInsert());
			Field field = metadata.getField(fieldKey);

			// Loaded field-mapped attributes are always marked visible. Only the queryable and
			// updateable flags come from the database.
			FieldMappedAttributeType attributeType = new FieldMappedAttributeType(metadata, attributeTypeID, fmatID,
					bioType, attributeTypeName, AttributeType.lookupType(attributeTypeStr), field, true,
					updateableFlag.booleanValue(), queryableFlag.booleanValue());

			// Add the newly created attribute type to the bio class
			bioType.addAttributeType(attributeType);

			// Add the attribute type to the metadata object
			metadata.addAttributeType(attributeType);
		} // end for
	}

	/**
	 * Ensures that all necessary information is in the database for this
	 * AttributeType to be recreated in memory.
	 * 
	 * @exception com.quaretec.shr.util.exceptions.EpiException
	 */
	public void insert() throws EpiException {
		// Ask the common superclass to do all inserts first
		super.insert();

		StringBuffer sql = new StringBuffer();

		sql.append(
				"insert into field_mapped_attribute(field_mapped_attribute_id, bio_attribute_id, data_field_id) values (");
		// Links this mapping's ID to the attribute ID written by super.insert() and to the mapped
		// field's ID.
		sql.append("" + "'" + _fmatID + "',");
		sql.append("" + "'" + getID() + "',");
		sql.append("" + "'" + _field.getID() + "')");

		getMetadata().executeStatement(sql.toString());
	}

	public String getObjectTypeName() {
		return "FIELD_MAPPED_ATTRIBUTE";
	}
}
