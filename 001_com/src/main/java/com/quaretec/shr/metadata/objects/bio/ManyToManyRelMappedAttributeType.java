/*
 * Models a bio attribute mapped through a many-to-many relationship, holding the relationship, a
 * role and a bit mask for direction and cascade delete. The constructor normalizes the role: an
 * abstract role with a distinct reciprocal is swapped for that reciprocal and the direction bit
 * flipped, and the relationship element is built from the result. Loading is table-driven:
 * LoadMetadata hands a blank instance to the inherited tableEasyLoad, and the view name and column
 * descriptors describe the row that tableProcessOneRow turns into a registered attribute.
 * getQueryExpressionStr builds a query string from the relationship element.
 */
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.InQueryExpression;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.QueryListElement;
import com.quaretec.shr.data.query.StaticAttributeElement;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

public class ManyToManyRelMappedAttributeType extends AttributeType
{

	// Static attribute masks
	private static final int IS_LEFT_TO_RIGHT_MASK = 1;
	/**
	 * Bit 0 of masked_attributes holds the direction and bit 1 the cascade-delete flag.
	 */
	private static final int IS_CASCADE_DELETE_MASK = 1 << 1;

	// Instance state
	private final GUID _manyToManyRMATID;
	private final ManyToManyRelationship _relationship;
	private final ManyToManyRelationshipRole _role;
	private final int _maskedAttributes;
	private final ManyToManyRelationshipTypeElement _relationshipElement;

	public ManyToManyRelMappedAttributeType(Metadata metadata, GUID key, BioType bioType, String name, int attributeType,
			BioType targetBioType, boolean updateable, boolean queryable, GUID manyToManyRMATID, ManyToManyRelationship relationship,
			ManyToManyRelationshipRole role, int maskedAttributes)
	{
		super(metadata, key, bioType, name, attributeType, targetBioType, null, true, updateable, queryable);
		// The debug check avoids building the message arguments when debug logging is off; bioType
		// may be null for the loader's blank instance.
		if (MetadataLoader.getLog().isDebugEnabled())
		{
			MetadataLoader.getLog().debug("LOG_CREATEM2MATTR", "Creating a many-many attr {0}.{1}, id {2}", 524544L,
					bioType != null ? bioType.getName() : null, name, key);
		}
		this._manyToManyRMATID = manyToManyRMATID;
		this._relationship = relationship;
		// Example: mask 3 (left-to-right, cascade) with an abstract role whose reciprocal is
		// another role yields the reciprocal and mask 2, right-to-left with cascade kept. A null
		// role is kept as is.
		if (role != null && role.isAbstract() && (role.getReciprocalRole() != null) && (!role.getReciprocalRole().equals(role)))
		{
			this._role = role.getReciprocalRole();
			this._maskedAttributes = maskedAttributes ^ IS_LEFT_TO_RIGHT_MASK;
		}
		else
		{
			this._maskedAttributes = maskedAttributes;
			this._role = role;
		}
		// Built after normalization so the element uses the final role and direction.
		this._relationshipElement = new ManyToManyRelationshipTypeElement(this._relationship, this._role, isLeftToRight());
	}

	public boolean isBioCollection()
	{
		return (getAttributeType() == BIOCOLLECTION_TYPE);
	}

	public int getMappingType()
	{
		// The mapping code depends only on whether the attribute type is a bio collection.
		return isBioCollection() ? 12 : 11;
	}

	public ManyToManyRelationship getRelationship()
	{
		return _relationship;
	}

	public ManyToManyRelationshipRole getRole()
	{
		return _role;
	}

	public boolean isCascadeDelete()
	{
		return ((_maskedAttributes & IS_CASCADE_DELETE_MASK) != 0);
	}

	public boolean isLeftToRight()
	{
		return ((_maskedAttributes & IS_LEFT_TO_RIGHT_MASK) != 0);
	}

	public ManyToManyRelationshipTypeElement getRelationshipElement()
	{
		return _relationshipElement;
	}

	private ManyToManyRelMappedAttributeType(Metadata metadata)
	{
		// All-null, all-zero instance used only to start the table load in LoadMetadata.
		this(metadata, null, null, null, 0, null, false, false, null, null, null, 0);
	}

	//***************************************************************************
	// BEGIN: One table "metadata load" code
	//***************************************************************************

	// Table view name
	public String getTableViewName()
	{
		// The aliases m and b here are the prefixes used by the column names in G_COLS.
		return "m2m_rel_mapped_bio m JOIN bio_attribute b on (b.bio_attribute_id = m.bio_attribute_id)";
	}

	// For caching loaded classes
	static Class bioTypeClass, manyToManyRelationshipClass, manyToManyRelationshipRoleClass;

	// Cached table columns
	private static final Table.TableColumnDescriptor[] G_COLS = { new Table.TableColumnDescriptor("b.bio_attribute_id", GUID.class, true), new Table.TableColumnDescriptor("b.bio_class_id",
				bioTypeClass==null?bioTypeClass=loadClass("com.quaretec.shr.metadata.objects.bio.BioType"):bioTypeClass, true),
				new Table.TableColumnDescriptor("b.bio_attribute_name", String.class, true), new Table.TableColumnDescriptor(
				"b.bio_attribute_type", String.class, true),
				new Table.TableColumnDescriptor("b.destination_bio_id", bioTypeClass==null?
				bioTypeClass=loadClass("com.quaretec.shr.metadata.objects.bio.BioType"):bioTypeClass, true), new Table.TableColumnDescriptor(
						"b.updateable_flag", Integer.class, true),
				new Table.TableColumnDescriptor("b.queryable_flag", Integer.class, true), new Table.TableColumnDescriptor(
						"m.m2m_rel_mapped_bio_id", GUID.class, true),
				new Table.TableColumnDescriptor("m.m2m_relationship_id", manyToManyRelationshipClass==null?
						manyToManyRelationshipClass=loadClass("com.quaretec.shr.metadata.objects.bio.ManyToManyRelationship"):manyToManyRelationshipClass, true),
				new Table.TableColumnDescriptor("m.m2m_relationship_role_id", manyToManyRelationshipRoleClass==null?
						manyToManyRelationshipRoleClass=loadClass("com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole"):manyToManyRelationshipRoleClass, false),
				new Table.TableColumnDescriptor("m.masked_attributes", Integer.class, false) };

	public Table.TableColumnDescriptor[] getTableColumns()
	{
		return G_COLS;
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException
	{
		// Only the blank instance's table methods matter here; real attributes come from
		// tableProcessOneRow.
		new ManyToManyRelMappedAttributeType(metadata).tableEasyLoad(metadata, loader);
	}

	/**
	 * Each row follows G_COLS: flags arrive as Integer and any nonzero value means true, and a
	 * null masked_attributes counts as 0, so neither direction nor cascade is set.
	 */
	public Table tableProcessOneRow(Metadata metadata, Object[] row)
	{

		// Many-to-many relationship mapped bio
		String attributeTypeString = (String) row[3];
		int attributeType = lookupType(attributeTypeString);

		BioType bioType = (BioType) row[1];

		AttributeType attribute = new ManyToManyRelMappedAttributeType(metadata, (GUID) row[0], bioType, (String) row[2], attributeType,
				(BioType) row[4], ((Integer) row[5]).intValue() != 0, ((Integer) row[6]).intValue() != 0, (GUID) row[7],
				(ManyToManyRelationship) row[8], (ManyToManyRelationshipRole) row[9], (row[10] != null) ? ((Integer) row[10]).intValue()
						: 0);

		// Registered with both the bio type and the metadata, like the attributes loaded in
		// IndirectFieldMappedAttributeType.
		bioType.addAttributeType(attribute);
		metadata.addAttributeType(attribute);

		return attribute;
	}

	public String getObjectTypeName()
	{
		return "m2m_rel_mapped_bio";
	}

	// ***************************************************************************
	// END: One table "metadata load" code
	// ***************************************************************************

	// Helper method to generate an attribute query expression
	public String getQueryExpressionStr()
	{
		// Comparison of source to this_bio.source
		String relBioTypeName = _relationshipElement.getRelationshipBioType().getName();
		// The source and role attributes belong to the relationship's own bio type, so both
		// operands are qualified with its name.
		String sourceAttrName = _relationshipElement.getSourceAttributeType().getName();
		// Compares the static element with the relationship bio's source attribute.
		QueryExpression exp = new ComparisonExpression(new StaticAttributeElement(), BooleanOperator.EQUALS, new AttributeElement(
				relBioTypeName + "." + sourceAttrName));
		// If necessary, add an "in" expression
		if (_relationshipElement.hasRole())
		{
			// With a role, the match is narrowed to rows whose role attribute holds one of the
			// role's values.
			String roleAttrName = _relationshipElement.getRoleAttributeType().getName();
			ManyToManyRelationshipRole role = _relationshipElement.getRole();
			List roles = role.getRoleValues();

			// For relationship bio Link with role attribute kind and role values A and B, this
			// adds Link.kind in (A, B), ANDed with the source comparison.
			InQueryExpression roleComparison = new InQueryExpression(new AttributeElement(relBioTypeName + "." + roleAttrName),
					new QueryListElement(roles));
			// Add the in expression to the comparison
			exp = new AndQueryExpression(new QueryExpression[] { exp, roleComparison });
		}
		return exp.getString();
	}

	// Loads a class by name
	static Class loadClass(String className)
	{
		try
		{
			// Rethrowing as NoClassDefFoundError, an unchecked Error, lets the static G_COLS
			// initializer call this without handling a checked exception.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
