/*
 * Models a bio attribute whose value lives in a data field reached by walking a chain of
 * relationship type elements from the bio's record. LoadMetadata runs two queries: the first
 * builds one attribute per row and registers it with its bio type and the metadata, and the second
 * attaches the chain elements to attributes found by bio type and name. Each added element goes
 * into an ordered list and is paired in a map with a GUID, and its relationship type is told about
 * this attribute. insert writes the attribute row and then one row per element, so elements must
 * be added before insert runs.
 */
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class IndirectFieldMappedAttributeType extends AttributeType
{

	protected GUID _ifmatID;
	protected Field _field;
	protected boolean _isLookupAttribute;
	protected boolean _isInsertOnUpdate = false;
	protected boolean _isDeleteOnBioDelete = false;

	// Related metadata
	protected ArrayList _relationshipTypeElements; //This is an ArrayList of RelationshipTypeElement objects

	//Used to generate relationship IDs before insert
	protected Map _ifmatDefs; //ifmad_ids indexed by rte

	protected IndirectFieldMappedAttributeType(Metadata metadata, GUID id, GUID ifmatID, BioType bioType, String name, int attributeType,
			Field field, boolean isLookupAttribute, boolean isInsertOnUpdate, boolean isDeleteOnBioDelete, boolean visible,
			boolean updateable, boolean queryable)
	{
		super(metadata, id, bioType, name, attributeType, null, null, visible, updateable, queryable);
		_ifmatID = ifmatID;
		_field = field;
		_isLookupAttribute = isLookupAttribute;
		_isInsertOnUpdate = isInsertOnUpdate;
		_isDeleteOnBioDelete = isDeleteOnBioDelete;
		// A lookup attribute may not also be deleted along with its bio; this constructor enforces
		// that for loaded and new attributes alike.
		Assert.assertCondition(!_isLookupAttribute || !_isDeleteOnBioDelete);
	}

	public IndirectFieldMappedAttributeType(Metadata metadata, BioType bioType, String name, int attributeType, Field field,
			boolean isLookupAttribute, boolean visible, boolean updateable, boolean queryable)
	{
		this(metadata, null, null, bioType, name, attributeType, field, isLookupAttribute, false, false, visible, updateable,
				queryable);
		// New attributes get a fresh ifma ID from the metadata, while loaded ones keep the stored
		// ID passed to the protected constructor.
		_ifmatID = getMetadata().getGUID();
	}

	@Override
	public int getMappingType()
	{
		return 2;
	}

	@Override
	public Object getTargetDefaultValue(DefaultEvaluatorContext ctxt) throws EpiException
	{
		return null;
	}

	public Field getField()
	{
		return _field;
	}

	public boolean isLookupAttribute()
	{
		return _isLookupAttribute;
	}

	public boolean isInsertOnUpdate()
	{
		return _isInsertOnUpdate;
	}

	public boolean isDeleteOnBioDelete()
	{
		return _isDeleteOnBioDelete;
	}

	public boolean isSortable()
	{
		// Sorting is allowed only when the base attribute and the mapped field both allow it.
		return super.isSortable() && getField().isSortable();
	}

	public ArrayList getRelationshipTypeElements()
	{
		return _relationshipTypeElements;
	}

	/**
	 * A null element is ignored; the list and map are created on first use, so both stay null
	 * until an element arrives.
	 */
	protected void addRelationshipTypeElement(GUID ifmatDefID, RelationshipTypeElement relationshipTypeElement)
	{
		if (relationshipTypeElement == null)
			return;

		if (_relationshipTypeElements == null)
			_relationshipTypeElements = new ArrayList(5);
		if (_ifmatDefs == null)
			_ifmatDefs = new HashMap(5);

		_relationshipTypeElements.add(relationshipTypeElement);
		// Registers this attribute with the element's relationship type so the relationship knows
		// which indirect attributes depend on it.
		relationshipTypeElement.getRelationshipType().addIndirectAttr(this);

		// Loaded rows pass their stored ifmad ID; new definitions get a generated one, so insert
		// always has an ID per element. Adding the same element twice lists it twice, but the map
		// keeps only the later ID.
		if (ifmatDefID == null)
			ifmatDefID = getMetadata().getGUID();
		_ifmatDefs.put(relationshipTypeElement, ifmatDefID);
	}

	public void addRelationshipTypeElement(RelationshipTypeElement relationshipTypeElement)
	{
		addRelationshipTypeElement(null, relationshipTypeElement);
	}

	protected void addSecondaryBioToRST(BioType bioType, List rtesToReachThePRecord)
	{
		// Copies the caller's path so appending this attribute's own elements leaves the caller's
		// list unchanged.
		List rteList = new ArrayList(rtesToReachThePRecord);
		rteList.addAll(_relationshipTypeElements);
		// Registers the bio on the record set at the end of every prefix of the full path: with
		// path [a] and own elements [b, c], it registers at a's destination with [a], b's with [a,
		// b] and c's with [a, b, c].
		for (int i = 0; i < rteList.size(); i++)
		{
			RelationshipTypeElement rte = (RelationshipTypeElement) rteList.get(i);
			rte.getDestinationFieldSet().getRecordSetType().addSecondaryBio(rteList.subList(0, i + 1), bioType, 0);
		}
	}

	protected FieldMapping getFieldMapping(FieldMapping fieldMapping)
	{
		// Records that this attribute reaches _field through the element chain.
		fieldMapping.addMapping(this, _relationshipTypeElements, _field);
		return fieldMapping;
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException
	{
		Assert.assertCondition(loader != null && metadata != null);

		// Column names pair by position with the type code array; the last two arguments give the
		// joined tables and the join condition.
		ArrayList rows = loader.loadMetadata(new String[] { "ba.bio_attribute_id", "ifma.ifma_id", "ba.bio_attribute_name",
				"ba.bio_attribute_type", "bc.bio_class_name", "bc.bio_class_id", "ifma.data_field_id", "ifma.lookup_on_update_flag",
				"ifma.insert_record_on_update_flag", "ifma.delete_record_with_bio_flag", "ba.queryable_flag", "ba.updateable_flag" },
				new int[] { 6, 6, 1, 1, 1, 6, 6, 3, 3, 3, 3, 3 }, "indirect_field_mapped_attr ifma, bio_attribute ba, bio_class bc",
				"ifma.bio_attribute_id=ba.bio_attribute_id AND ba.bio_class_id=bc.bio_class_id");

		HashSet attrsLoaded = new HashSet(rows.size());
		for (int i = 0, len = rows.size(); i < len; i++)
		{
			ArrayList row = (ArrayList) rows.get(i);
			GUID attributeTypeID = (GUID) row.get(0);
			GUID ifmatID = (GUID) row.get(1);
			String attributeTypeName = (String) row.get(2);
			String attributeTypeStr = (String) row.get(3);
			String bioTypeName = (String) row.get(4);
			GUID bioTypeID = (GUID) row.get(5);
			GUID fieldKey = (GUID) row.get(6);
			Boolean isLookupFlag = (Boolean) row.get(7);
			Boolean isInsertOnUpdateFlag = (Boolean) row.get(8);
			Boolean isDeleteOnBioDeleteFlag = (Boolean) row.get(9);
			Boolean queryableFlag = (Boolean) row.get(10);
			Boolean updateableFlag = (Boolean) row.get(11);

			// Bio types are looked up by the string form of their ID.
			BioType bioType = metadata.lookupBioType(bioTypeID.getStringForInsert());
			Field field = metadata.getField(fieldKey);

			// Loaded attributes are always visible; a null flag column would throw a
			// NullPointerException on booleanValue.
			IndirectFieldMappedAttributeType attributeType = new IndirectFieldMappedAttributeType(metadata, attributeTypeID, ifmatID,
					bioType, attributeTypeName, lookupType(attributeTypeStr), field, isLookupFlag.booleanValue(), isInsertOnUpdateFlag
							.booleanValue(), isDeleteOnBioDeleteFlag.booleanValue(), true, updateableFlag.booleanValue(), queryableFlag
							.booleanValue());
			bioType.addAttributeType(attributeType);
			metadata.addAttributeType(attributeType);
			attrsLoaded.add(attributeType);
		}

		// The extra array names ifmad_listorder, the column insert fills with each element's
		// 1-based position.
		rows = loader.loadMetadata(new String[] { "ba.bio_attribute_name", "bc.bio_class_name", "bc.bio_class_id",
				"ifmad.relationship_id", "ifmad.left_to_right_flag", "ifmad.ifmad_id", "ba.bio_attribute_id" }, new int[] { 1,
				1, 6, 6, 3, 6, 6 },
				"indirect_field_mad ifmad, indirect_field_mapped_attr ifma, bio_attribute ba, bio_class bc",
				"ifmad.ifma_id = ifma.ifma_id AND ifma.bio_attribute_id = ba.bio_attribute_id AND ba.bio_class_id = bc.bio_class_id",
				new String[] { "ifmad.ifmad_listorder" });

		for (int i = 0, len = rows.size(); i < len; i++)
		{
			ArrayList row = (ArrayList) rows.get(i);

			// A failing row is logged by its bio_attribute_id (column 6) before the exception is
			// rethrown, so the load still fails.
			try
			{
				String attributeTypeName = (String) row.get(0);
				String bioTypeName = (String) row.get(1);
				GUID bioTypeID = (GUID) row.get(2);
				GUID relationshipKey = (GUID) row.get(3);
				Boolean isLeftToRightFlag = (Boolean) row.get(4);
				GUID ifmadID = (GUID) row.get(5);

				BioType bioType = metadata.lookupBioType(bioTypeID.getStringForInsert());

				RelationshipType relationshipType = (RelationshipType) metadata.lookup(relationshipKey);

				// The attribute is found by name within its bio type and must be one created by
				// the first query, or the cast fails.
				IndirectFieldMappedAttributeType attributeType = (IndirectFieldMappedAttributeType) bioType
						.getAttributeType(attributeTypeName);
				// The flag picks which direction of the relationship this step of the chain
				// follows.
				RelationshipTypeElement rte = relationshipType.getElement(isLeftToRightFlag);

				attributeType.addRelationshipTypeElement(ifmadID, rte);
			}
			catch (RuntimeException e)
			{
				Metadata.logMetdadataLoadError("bio_attribute", "bio_attribute_id", ((GUID)row.get(6)).toString());
				throw e;
			}
		}
	}

	public void insert() throws EpiException
	{
		// The base bio_attribute row is written first, since the rows below refer to its ID.
		super.insert();

		StringBuffer sql = new StringBuffer();
		sql.append("insert into indirect_field_mapped_attr");
		sql.append("(ifma_id, bio_attribute_id, data_field_id,lookup_on_update_flag) values (");
		sql.append("'" + _ifmatID + "',");
		sql.append("'" + getID() + "',");
		sql.append("'" + _field.getID() + "',");
		// Only the lookup flag is written here, as an int from getIntValue.
		sql.append(getIntValue(_isLookupAttribute));
		sql.append(")");
		getMetadata().executeStatement(sql.toString());

		for (int i = 0; i < _relationshipTypeElements.size(); i++)
		{
			RelationshipTypeElement rte = (RelationshipTypeElement) _relationshipTypeElements.get(i);

			// Uses the ID assigned in addRelationshipTypeElement, so reloading yields the same
			// ifmad IDs.
			GUID ifmadID = (GUID) _ifmatDefs.get(rte);
			sql = new StringBuffer();
			sql.append("insert into indirect_field_mad");
			sql.append("(ifmad_id, relationship_id, left_to_right_flag, ifmad_listorder, ifma_id) values (");
			sql.append("'" + ifmadID + "',");
			sql.append("'" + rte.getRelationshipType().getID() + "',");
			sql.append(getIntValue(rte.isLeftToRight()) + ",");
			// Stores the 1-based position, e.g. the third element gets 3, so the chain keeps its
			// order.
			sql.append(i + 1 + ",");
			sql.append("'" + _ifmatID + "')");
			getMetadata().executeStatement(sql.toString());
		}
	}

	public String getObjectTypeName()
	{
		return "INDIRECT_FIELD_MAPPED_ATTR";
	}

}
