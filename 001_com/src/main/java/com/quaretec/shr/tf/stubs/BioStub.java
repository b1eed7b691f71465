/*
 * Bio implementation for simulations. It keeps a business object's state as an Info tree:
 * attribute values sit under the "_attribute" group and the type name in the "bioType" value. Only
 * single-attribute get and set, getBioRef, delete and the type name work on that tree. Most other
 * Bio methods return null, false or a fixed value, or do nothing, and every permission check
 * returns true. Its parent node is treated as its UnitOfWork.
 */
package com.quaretec.shr.tf.stubs;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioClassCastException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.tf.model.Info;

import java.util.List;

/**
 * A stub of the Bio class used to hold Bio states within a
 * simulation.
 * 
 *  
 */
public class BioStub extends Info implements Bio
{
	/**
	 * Name of bioType attribute
	 */
	public static final String BIO_TYPE = "bioType";

	/**
	 * Name of delimiter (within a BioRef String)
	 */
	public static final String DELIM = "@";

	/**
	 * Cache of _bioRef reference.
	 */
	BioRef _bioRef;
	/**
	 * The type node given at construction, returned by getType().
	 */
	Info _type;

    public BioStub(Info type)
    {
            _type = type;
    }
	
	public UnitOfWork getUnitOfWork()
	{
		// Works only when the parent node is a UnitOfWork; any other parent fails the cast, and
		// with no parent the result is null.
		return (UnitOfWork) getParent();
	}

	public String getTypeName()
	{
		return getValue(BIO_TYPE);
	}

	public String getActualTypeName()
		throws EpiDataException
	{
		return getTypeName();
	}

	public BioRef getBioRef()
		throws EpiDataRefOnUnsavedBioException
	{
		// Built once and cached; a later change of link is not reflected. For link "acct1", the
		// string is "1@acct1@acct1".
		if (_bioRef == null)
			_bioRef =
				BioRef.createBioRefFromString(
					"1@" + getLink() + "@" + getLink()
				);

		return _bioRef;
	}

	public int getType(String attrPath)
		throws EpiDataException
	{
		// Always 0, whatever the path.
		return 0;
	}

	public Object get(String attrPath)
		throws EpiDataException
	{
		// Looks up the node for attrPath under the "_attribute" group and returns its value, or
		// null if there is no such node.
		Info attributeGroup = find(composePath("_attribute", attrPath));

        if (attributeGroup != null) {
        	return attributeGroup.getValue();
        } else {
            return null;
        }
	}

	public Object get(String attrPath, boolean oldValue)
		throws EpiDataException
	{
		return null;
	}

	public Object[] get(String[] attrPaths)
		throws EpiDataException
	{
		return null;
	}

	public Object[] get(String[] attrPaths, boolean oldValue)
		throws EpiDataException
	{
		return null;
	}

	public String getString(String attrPath)
		throws EpiDataException
	{
		return null;
	}

	public Bio getBio(String attrPath)
		throws EpiDataException
	{
		return null;
	}

	public BioCollection getBioCollection(String attrPath)
		throws EpiDataException
	{
		return null;
	}

	public Object[] getCollectionAttributes(String attrPathToCollection, String[] attrPaths)
		throws EpiDataException
	{
		return null;
	}

	public void set(String attrPath, Object value, boolean isOldValue)
		throws EpiDataException
	{
	}

	public void set(String attrPath, Object value)
		throws EpiDataException
	{
        // A BioStub is stored as its link and a BioRef as its ref string. Any other non-String
        // value fails the String cast below.
        if (value instanceof BioStub) {
            // A BioStub is stored by its link.
            value = ((BioStub) value).getLink();
        } else if (value instanceof BioRef) {
            value = ((BioRef) value).getBioRefString();
        }
        replaceValue(composePath("_attribute", attrPath), (String)value, null);
	}

	public void set(String[] attrPaths, Object[] values, boolean isOldValue)
		throws EpiDataException
	{
	}

	public void set(String[] attrPaths, Object[] values)
		throws EpiDataException
	{
	}

	public void addToBioCollection(String attrPath, Bio bio)
		throws EpiDataException
	{
	}

	public void addToBioCollection(String attrPath, Bio bio, Object role)
		throws EpiDataException
	{
	}

	public void removeFromBioCollection(String attrPath, Bio bio)
		throws EpiDataException
	{
	}

	public void removeFromBioCollection(String attrPath, Bio bio, Object role)
		throws EpiDataException
	{
	}

	public Bio getRelationship(String attrPath, Bio bio, Object role)
		throws EpiDataException
	{
		return null;
	}

	public BioCollection getRelationships(String attrPath, Bio bio)
		throws EpiDataException
	{
		return null;
	}

	public Object getLabel(String attrPath)
		throws EpiDataException
	{
		return null;
	}

	public Object getLabel(String attrPath, boolean oldValue)
		throws EpiDataException
	{
		return null;
	}

	public Object getLabel(String attrPath, boolean oldValue, int labelType)
		throws EpiDataException
	{
		return null;
	}

	public void setLabel(String attrPath, Object labelValue, boolean isOldValue)
		throws EpiDataException
	{
	}

	public void setLabel(String attrPath, Object value)
		throws EpiDataException
	{
	}

	public void setLabel(String attrPath, Object labelValue, boolean isOldValue, int labelType)
		throws EpiDataException
	{
	}

	public void delete(int logicalDeleteFlag)
		throws EpiDataException
	{
	}

	public void delete()
		throws EpiDataException
	{
		// Detaches this node from the tree; isDeleted(int) then reports true because the parent is
		// gone.
		remove(null);
	}

	public boolean isDeleted(int logicalDeleteFlag)
	{
		// Deletion is judged only by whether this node still has a parent; the flag argument is
		// ignored.
		return (getParent() == null);
	}

	public boolean isDeleted()
	{
		// Always false, even after delete().
		return false;
	}

	public Bio cast(String bioTypeName)
		throws BioClassCastException, EpiDataException
	{
		return null;
	}

	public boolean hasBeenUpdated(String attrName)
		throws EpiDataInvalidAttrException
	{
		return false;
	}

	public List getUpdatedAttributes()
	{
		return null;
	}
	
	public Query getQuery()
		throws EpiDataException
	{
		return null;
	}

	public BioAttributeMetadata getBioAttributeMetadata(String attrPath)
		throws EpiDataException
	{
		return null;
	}

	public BioAttributeMetadata[] getBioAttributeMetadata()
		throws EpiDataException
	{
		return null;
	}

	public BioMetadata getBioMetadata()
		throws EpiDataException
	{
		return null;
	}

	public boolean havePermissions(int permType)
		throws EpiDataException
	{
		// Every permission check in this class returns true, whatever the type, attribute or user.
		return true;
	}

	public boolean havePermissions(String attributeName, int permType)
		throws EpiDataException
	{
		return true;
	}

	public boolean haveDynamicPermissions(int permType, String userID)
		throws EpiDataException
	{
		return true;
	}

	public Info getType()
	{
		return _type;
	}
}
