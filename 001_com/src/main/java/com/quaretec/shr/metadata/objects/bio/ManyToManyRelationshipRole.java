/*
 * Represents a named role on a many-to-many relationship, loaded one per table row and added to
 * its relationship as it is built. Parent and reciprocal roles are kept as GUIDs and resolved
 * through the Metadata lookup on each call. Child lists are not stored at load time. The first
 * getChildRoles call after any role is constructed rebuilds them for every role at once, under a
 * lock on the role class and guarded by a static flag that each constructor clears. Abstract roles
 * stand for the values of their children, and the abstract and singleton flags are bits of one
 * integer.
 */
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.TableLookup;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ManyToManyRelationshipRole extends Table {

	/**
	 * Bits of _maskedAttributes. For example, a mask of 3 makes a role both abstract and
	 * singleton, while 2 makes it a singleton only.
	 */
	private static final int ABSTRACT_FLAG_MASK = 0x1;
	private static final int SINGLETON_FLAG_MASK = 0x2;
	/**
	 * Shared by all roles; false means the child lists of every role must be rebuilt before use.
	 */
	private static boolean _isChildRolesInitialized = false;
	
	/**
	 * Returned for roles without children, so getChildRoles never returns null.
	 */
	private static List EMPTY_LIST = Collections.unmodifiableList(new ArrayList(0));

	/**
	 * Written only by the rebuild in getChildRoles, on the parent role; it stays null for a role
	 * with no children.
	 */
	private transient List _childRoles;
	private String _value;
	private ManyToManyRelationship _relationship;
	private GUID _parentRole;
	private GUID _reciprocalRole;
	private int _maskedAttributes;
	

	
	public ManyToManyRelationshipRole(Metadata metadata, GUID id, String name, String value, ManyToManyRelationship relationship, GUID parentRole, GUID reciprocalRole, int maskedAttributes) {
		super(metadata, id, name);
		_value = value;
		_relationship = relationship;
		_parentRole = parentRole;
		_reciprocalRole = reciprocalRole;
		_maskedAttributes = maskedAttributes;
		_childRoles = null;
		// Each new role clears the shared flag, so the next getChildRoles call rebuilds every
		// role's children and includes this one.
		_isChildRolesInitialized = false;
		// An abstract role must not have a parent; the check resolves the parent GUID through the
		// Metadata lookup.
		Assert.assertCondition(!isAbstract() || getParentRole()==null,"Abstract roles should not have parents.");
	}

	public String getValue(){
		return _value;
	}
	public ManyToManyRelationship getRelationship(){
		return _relationship;
	}
	public ManyToManyRelationshipRole getParentRole(){
		return _parentRole!=null ? (ManyToManyRelationshipRole)getMetadata().lookup(_parentRole) : null;
	}
	public List getRoleValues(){
		// An abstract role expands to the values of its direct children, and a concrete role gives
		// a one-element list of its own value.
		return isAbstract() ? getChildRoleValues() : Collections.singletonList(getValue());
	}
	public List getChildRoles(){
		// Double-checked: the outer test skips the lock once lists are built, and the inner test
		// under the class lock keeps a second waiting thread from rebuilding again.
		if(!_isChildRolesInitialized){
			synchronized(roleClass!=null ? roleClass : (roleClass=classForName("com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole"))){
				if(!_isChildRolesInitialized){
					TableLookup tl = getMetadata().getTableLookup(roleClass!=null ? roleClass : (roleClass=classForName("com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole")));
					// Every list is cleared first so that a rebuild does not append children again
					// to lists left from an earlier build.
					for(Iterator i=tl.getValuesIterator();i.hasNext();){
						((ManyToManyRelationshipRole)i.next())._childRoles = null;
					}
					// The second pass adds each role to its parent's list, in the order the lookup
					// iterator yields the roles.
					for(Iterator i=tl.getValuesIterator();i.hasNext();){
						ManyToManyRelationshipRole childRole = (ManyToManyRelationshipRole)i.next();
						ManyToManyRelationshipRole parentRole = childRole.getParentRole();
						if(parentRole!=null){
							if(parentRole._childRoles==null) parentRole._childRoles = new ArrayList();
							parentRole._childRoles.add(childRole);
						}
					}
					// The flag is set only after both passes have finished.
					_isChildRolesInitialized = true;
				}
			}
		}
		// A read-only view over this role's own list.
		return _childRoles!=null ? Collections.unmodifiableList(_childRoles) : EMPTY_LIST;
	}
	public List getChildRoleNames(){
		List childRoles = getChildRoles();
		List childRoleNames = new ArrayList(childRoles.size());
		for(Iterator i=childRoles.iterator();i.hasNext();){
			ManyToManyRelationshipRole role = (ManyToManyRelationshipRole)i.next();
			childRoleNames.add(role.getName());
		}
		return childRoleNames;
	}
	/**
	 * Collects the values of the direct children in the same order as getChildRoles, as a new list
	 * on each call.
	 */
	public List getChildRoleValues(){
		List childRoles = getChildRoles();
		List childRoleValues = new ArrayList(childRoles.size());
		for(Iterator i=childRoles.iterator();i.hasNext();){
			ManyToManyRelationshipRole role = (ManyToManyRelationshipRole)i.next();
			childRoleValues.add(role.getValue());
		}
		return childRoleValues;
	}
	public ManyToManyRelationshipRole getReciprocalRole(){
		// A non-reflexive relationship always gives null; otherwise the stored reciprocal GUID is
		// resolved through the Metadata.
		return _relationship.isReflexive() ? (ManyToManyRelationshipRole)getMetadata().lookup(_reciprocalRole) : null;
	}
	public boolean isAbstract(){
		return (_maskedAttributes & ABSTRACT_FLAG_MASK)!=0;
	}
	public boolean isSingleton(){
		return (_maskedAttributes & SINGLETON_FLAG_MASK)!=0;
	}
	


	private ManyToManyRelationshipRole(Metadata metadata){
		this(metadata,null,null,null,null,null,null,0);
	}
	public String getTableName() { return "m2m_relationship_role"; }
	public TableColumnDescriptor[] getTableColumns() { return G_COLS; }

	public static void LoadMetadata(MetadataLoader mloader, Metadata metadata)
			throws EpiException, MetadataException {
		(new ManyToManyRelationshipRole(metadata)).tableEasyLoad(metadata,mloader);
	}	
	
	/**
	 * Cells are read by position in G_COLS order, and a null mask becomes 0, meaning neither
	 * abstract nor singleton.
	 */
	public Table tableProcessOneRow(Metadata m, Object[] oneDbRow) {
		//the new role is also registered with its relationship:
		ManyToManyRelationship relationship = (ManyToManyRelationship)oneDbRow[3];
		ManyToManyRelationshipRole role = new ManyToManyRelationshipRole(
			m,
			(com.quaretec.shr.util.GUID)oneDbRow[0],
			(String)oneDbRow[1],
			(String)oneDbRow[2],
			relationship,
			(com.quaretec.shr.util.GUID)oneDbRow[4],
			(com.quaretec.shr.util.GUID)oneDbRow[5],
			oneDbRow[6]!=null ? ((Integer)oneDbRow[6]).intValue() : 0
		);			
		// Adding the role here is what makes it reachable through the relationship's getRole and
		// getRoleByValue.
		relationship.addRole(role);
		return role;
	}
	public String getObjectTypeName() {
		return "m2m_relationship_role";
	}
	private static final Table.TableColumnDescriptor[] G_COLS = new Table.TableColumnDescriptor[]{
		new TableColumnDescriptor("m2m_relationship_role_id", GUID.class, true),
		new TableColumnDescriptor("m2m_relationship_role_name",String.class, true),
		new TableColumnDescriptor("role_bio_attribute_value", String.class, false),
		new TableColumnDescriptor("m2m_relationship_id",ManyToManyRelationshipRole.relationshipClass==null ? ManyToManyRelationshipRole.relationshipClass = classForName("com.quaretec.shr.metadata.objects.bio.ManyToManyRelationship") : ManyToManyRelationshipRole.relationshipClass, true),
		new TableColumnDescriptor("parent_m2m_rel_role_id",GUID.class, false),
		new TableColumnDescriptor("reciprocal_m2m_rel_role_id",GUID.class, false),
		new TableColumnDescriptor("masked_attributes", Integer.class, false)
	};
	static Class roleClass;
	static Class relationshipClass;
	static Class classForName(String className) {
        try {return Class.forName(className);}
        catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
    }
	
	
	
	/**
	 * The element may be a role, whose name is used, or any other object, whose toString is used,
	 * so binarySearch can compare roles with a plain key. A null string sorts before any other
	 * string.
	 */
	static Comparator NAME_COMPARATOR = new Comparator(){
		public int compare(Object o1, Object o2) {
			String s1=null;
			if(o1 instanceof ManyToManyRelationshipRole) s1=((ManyToManyRelationshipRole)o1).getName();
			else s1=o1.toString();
			String s2=null;
			if(o2 instanceof ManyToManyRelationshipRole) s2=((ManyToManyRelationshipRole)o2).getName();
			else s2=o2.toString();
			if(s1==null&&s2==null) return 0;
			else if(s1==null) return -1;
			else if(s2==null) return 1;
			else return s1.compareTo(s2);
		}
	};
	/**
	 * Same rule as NAME_COMPARATOR, but by value. getRoleByValue uses it; for example, a role with
	 * a null value compared with "A" gives -1.
	 */
	static Comparator VALUE_COMPARATOR = new Comparator(){
		public int compare(Object o1, Object o2) {
			String s1=null;
			if(o1 instanceof ManyToManyRelationshipRole) s1=((ManyToManyRelationshipRole)o1).getValue();
			else s1=o1.toString();
			String s2=null;
			if(o2 instanceof ManyToManyRelationshipRole) s2=((ManyToManyRelationshipRole)o2).getValue();
			else s2=o2.toString();
			if(s1==null&&s2==null) return 0;
			else if(s1==null) return -1;
			else if(s2==null) return 1;
			else return s1.compareTo(s2);
		}
	};
}
