/*
 * Describes a many-to-many link between bio types as one metadata table row: the linking bio type,
 * the left-side, right-side and optional role attribute types, and the roles that belong to the
 * link. Instances are built from rows by tableProcessOneRow, which LoadMetadata starts through a
 * prototype instance, and every constructor registers the new object with the Metadata. Role
 * objects are added later through addRole as the role table loads. getRole scans the roles by
 * name, while getRoleByValue sorts the shared role list by value and then binary-searches it.
 */
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ManyToManyRelationship extends Table {

	private BioType _linkingBioType;	
	private AttributeType _leftSideAttributeType;
	private AttributeType _rightSideAttributeType;
	private AttributeType _roleAttributeType;
	private List _roles;
	
	public ManyToManyRelationship(Metadata metadata,
			GUID id, BioType linkingBioType, AttributeType leftSideAttributeType,
			AttributeType rightSideAttributeType, AttributeType roleAttributeType) {
		// The superclass gets the linking bio type's name, or null when no linking type is given,
		// as for the loading prototype.
		super(metadata, id, linkingBioType != null ? linkingBioType.getName() : null);
		_linkingBioType = linkingBioType;
		_leftSideAttributeType = leftSideAttributeType;
		_rightSideAttributeType = rightSideAttributeType;
		_roleAttributeType = roleAttributeType;
		_roles = null;
		// Every constructor path ends here, including the private one used only to drive loading,
		// so the prototype is registered with the Metadata as well.
		metadata.addManyToManyRelationship(this);
	}

	public BioType getLinkingBioType() {
		return _linkingBioType;
	}

	public AttributeType getLeftSideAttributeType() {
		return _leftSideAttributeType;
	}

	public AttributeType getRightSideAttributeType() {
		return _rightSideAttributeType;
	}

	public AttributeType getRoleAttributeType() {
		return _roleAttributeType;
	}
	
	/**
	 * Reflexive means both sides target the same bio type; roles return their reciprocal role only
	 * in this case.
	 */
	public boolean isReflexive(){
		return _leftSideAttributeType.getTargetBioType().equals(_rightSideAttributeType.getTargetBioType());
	}
	
	/**
	 * Returns the live list itself. It stays null until the first role is added, and its order
	 * changes after getRoleByValue sorts it.
	 */
	public List getRoles(){
		return _roles;
	}
	/**
	 * Linear scan by exact name. No roles or a null name gives null, and when names repeat the
	 * first match in the current order wins.
	 */
	public ManyToManyRelationshipRole getRole(String name){
		if(_roles==null || name==null) return null;
		for(Iterator i=_roles.iterator();i.hasNext();){
			ManyToManyRelationshipRole role = (ManyToManyRelationshipRole)i.next();
			if(role.getName().equals(name)) return role;
		}
		return null;
	}
	public ManyToManyRelationshipRole getRoleByValue(Object value){
		return getRole(value,ManyToManyRelationshipRole.VALUE_COMPARATOR);
	}
	private ManyToManyRelationshipRole getRole(Object key, Comparator comparator){
		if(_roles==null || key==null) return null;

		// binarySearch needs sorted input, so the shared list is sorted in place by value on every
		// call, which reorders what getRoles returns.
		Collections.sort(_roles,comparator);
		// Example: with values "A" and "C" and key "C", the index is 1; key "B" gives a negative
		// insertion point and so null.
		int index = Collections.binarySearch(_roles,key,comparator);
		return index>=0 ? (ManyToManyRelationshipRole)_roles.get(index) : null;
	}
	/**
	 * Package-private; the role loader calls it once per loaded role row. The list is created on
	 * first use.
	 */
	void addRole(ManyToManyRelationshipRole role){
		if(_roles==null) _roles=new ArrayList();
		_roles.add(role);
	}
	
	private ManyToManyRelationship(Metadata metadata){
		this(metadata,null,null,null,null,null);
	}
	public String getTableName() { return "m2m_relationship"; }
	public TableColumnDescriptor[] getTableColumns() { return G_COLS; }

	public static void LoadMetadata(MetadataLoader mloader, Metadata metadata)
			throws EpiException, MetadataException {
		(new ManyToManyRelationship(metadata)).tableEasyLoad(metadata,mloader);
	}	
	
	/**
	 * Cells are read by position in the same order as G_COLS: id, linking bio type, left, right
	 * and role attribute type.
	 */
	public Table tableProcessOneRow(Metadata m, Object[] oneDbRow) {
		return new ManyToManyRelationship(m,(GUID)oneDbRow[0],(BioType)oneDbRow[1],(AttributeType)oneDbRow[2],(AttributeType)oneDbRow[3],(AttributeType)oneDbRow[4]);
	}
	public String getObjectTypeName() {
		return "m2m_relationship";
	}
	/**
	 * Reference column types are resolved by class name through classForName and cached in the
	 * static fields. The later AttributeType entries reuse the class cached by the first one.
	 */
	private static final Table.TableColumnDescriptor[] G_COLS = new Table.TableColumnDescriptor[]{
		new TableColumnDescriptor("m2m_relationship_id", GUID.class, true),
		new TableColumnDescriptor("bio_class_id", ManyToManyRelationship.bioTypeClass==null ? ManyToManyRelationship.bioTypeClass = classForName("com.quaretec.shr.metadata.objects.bio.BioType") : ManyToManyRelationship.bioTypeClass, true),
		new TableColumnDescriptor("left_side_bio_attribute_id", ManyToManyRelationship.attributeTypeClass==null ? ManyToManyRelationship.attributeTypeClass = classForName("com.quaretec.shr.metadata.objects.bio.AttributeType") : ManyToManyRelationship.attributeTypeClass, true),
		new TableColumnDescriptor("right_side_bio_attribute_id", ManyToManyRelationship.attributeTypeClass==null ? ManyToManyRelationship.attributeTypeClass = classForName("com.quaretec.shr.metadata.objects.bio.AttributeType") : ManyToManyRelationship.attributeTypeClass, true),
		new TableColumnDescriptor("role_bio_attribute_id", ManyToManyRelationship.attributeTypeClass==null ? ManyToManyRelationship.attributeTypeClass = classForName("com.quaretec.shr.metadata.objects.bio.AttributeType") : ManyToManyRelationship.attributeTypeClass, false),
	};
	static Class bioTypeClass;
	static Class attributeTypeClass;
	/**
	 * The checked ClassNotFoundException becomes a NoClassDefFoundError, so the method can be used
	 * inside the static initializer expression above.
	 */
	static Class classForName(String className) {
        try {return Class.forName(className);}
        catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
    }
}
