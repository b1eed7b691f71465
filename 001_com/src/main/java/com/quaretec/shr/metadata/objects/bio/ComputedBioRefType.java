package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 *
 * This class defines a computed attribute which references another bio. The
 * reference is described by an attribute identifying the target bio type and a
 * key attribute.
 *
 */
public class ComputedBioRefType extends ComputedAttributeType {

	// The names of the target bio type and key attributes. The AttributeTypes are
	// looked up on demand and cached in memory.
	protected String _bioTypeAttributeName;
	protected String _keyAttributeName;

	/**
	 * These start null and are filled in by the getters on first use. A lookup that returns null
	 * is not cached, so the next call tries it again.
	 */
	protected AttributeType _bioTypeAttributeType = null;
	protected AttributeType _keyAttributeType = null;
	protected GUID _computedBioRefID;

	public ComputedBioRefType(Metadata metadata, GUID id, GUID computedAttributeID, GUID computedBioRefID,
			BioType bioType, String name, int attributeType, String attributeTypeClassStr,
			String implementationClassName, boolean isCached, String bioTypeAttributeName, String keyAttributeName,
			boolean visible, boolean updateable, boolean queryable) {

		super(metadata, id, computedAttributeID, bioType, name, attributeType, attributeTypeClassStr,
				implementationClassName, isCached, visible, updateable, queryable, null);

		// Only BioRefComputedAttribute is accepted as the implementation class. The check runs
		// after the superclass constructor, so a wrong name fails on an object that is already
		// partly set up.
		Assert.assertCondition(implementationClassName.equals("com.quaretec.shr.data.dm.BioRefComputedAttribute"),
				"Wrong impl class name for a computed bioref " + implementationClassName);

		_bioTypeAttributeName = bioTypeAttributeName;
		_keyAttributeName = keyAttributeName;
		_computedBioRefID = computedBioRefID;
	}

	/**
	 * Returns the attribute type used to identify the target bio type
	 *
	 * @return The attribute type used to identify the target bio type
	 */
	public AttributeType getBioTypeAttributeType() {

		// If the bio type attribute type is not known, find it.
		if (_bioTypeAttributeType == null)
			_bioTypeAttributeType = getBioType().getAttributeType(_bioTypeAttributeName);

		return _bioTypeAttributeType;
	}

	/**
	 * Returns the attribute type of the key field
	 *
	 * @return The key attribute type
	 */
	public AttributeType getKeyAttributeType() {

		// If the key attribute type is not known, find it.
		if (_keyAttributeType == null)
			_keyAttributeType = getBioType().getAttributeType(_keyAttributeName);

		return _keyAttributeType;
	}

	/**
	 * The name of the attribute refering to the target bio type
	 *
	 * @return The name of the attribute refering to the target bio type
	 */
	public String getBioTypeAttributeName() {
		return _bioTypeAttributeName;
	}

	/**
	 * The name of the key field attribute
	 *
	 * @return The name of the key field attribute
	 */
	public String getKeyAttributeName() {
		return _keyAttributeName;
	}

	/**
	 * Ensures that all necessary information is in the database for this
	 * AttributeType to be recreated in memory.
	 *
	 * @exception com.quaretec.shr.util.exceptions.EpiException
	 */
	public void insert() throws EpiException {

		// Call super class insert method
		super.insert();

		// Generate the insert statement
		StringBuffer sql = new StringBuffer();
		// This row is written after super.insert(), so the superclass rows come first.
		sql.append("insert into computed_bioref");
		sql.append(
				"(computed_bioref_id, computed_attribute_id, bio_type_attr_id, key_attr_id) values (");
		sql.append("'").append(_computedBioRefID).append("',");
		sql.append("'").append(_computedAttributeID).append("',");
		// Both attribute types must resolve to non-null by this point, because their IDs are read
		// here through the lazy getters.
		sql.append("'").append(getBioTypeAttributeType().getID()).append("',");
		sql.append("'").append(getKeyAttributeType().getID()).append("')");

		getMetadata().executeStatement(sql.toString());
	}

	/**
	 * Returns the type of this attribute type object
	 *
	 * @return The object type name, "COMPUTED_BIOREF".
	 */
	public String getObjectTypeName() {
		return "COMPUTED_BIOREF";
	}
}
