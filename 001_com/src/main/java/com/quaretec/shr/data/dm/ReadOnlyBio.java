/*
 * Wraps a BioImpl so that callers can read it but not change it. Every read delegates to the
 * wrapped bio. Every mutating call (set, setLabel, adding to or removing from a collection,
 * delete) throws an unchecked EpiRuntimeException through throwIllegalOperation. Results that are
 * themselves bios, collections or the unit of work are wrapped again as read-only views, so
 * navigation cannot reach a writable object through those paths. Plain values, labels, metadata
 * and the updated-attribute list are passed through without wrapping.
 */
package com.quaretec.shr.data.dm;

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
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.List;

/** 
 * Wrapper for Bio instances that always throws an exception on attempts to modify
 * the Bio. Related bios and collections are returned as read-only wrappers too.
 */

public class ReadOnlyBio implements Bio {

    /**
     * The only state; every delegated call goes to this bio.
     */
    private final BioImpl _bio;
    
    /**
     * Protected, so instances come from this package, for example through BioImpl.getReadOnlyBio.
     * The field is assigned before the null check, so a null argument trips the assertion after
     * assignment.
     */
    protected ReadOnlyBio(BioImpl b) { 
        _bio = b; 
        Assert.assertCondition(b != null, "null bio passed");
    }
    
    /**
     * EpiRuntimeException must be unchecked, since this method declares no throws clause. Callers
     * therefore get it instead of the EpiDataException that the interface signatures declare.
     */
    private static void throwIllegalOperation() {
        throw new EpiRuntimeException("EXP_ILLEGAL_ON_READONLY_BIO",
                                      "This operation is illegal on a readonly bio");
    }
    
    /** Returns a read-only view of the wrapped bio's unit of work. */
    public UnitOfWork getUnitOfWork() { 
        // Wraps the unit of work as well, so a caller cannot save or create through it.
        return ReadOnlyUnitOfWork.getReadOnlyUnitOfWork(_bio.getUnitOfWork());
    }
    
    public String getTypeName() { return _bio.getTypeName(); }
    public String getActualTypeName() throws EpiDataException { 
        return _bio.getActualTypeName();
    }
    /**
     * Passed straight through; the wrapped bio decides whether an unsaved bio raises the declared
     * exception.
     */
    public BioRef getBioRef() throws EpiDataRefOnUnsavedBioException { return _bio.getBioRef(); }
    
    public void addToBioCollection(String attrPath, Bio bio, Object role) throws EpiDataException { 
        throwIllegalOperation();
    }
    public void removeFromBioCollection(String attrPath, Bio bio, Object role) throws EpiDataException { 
        throwIllegalOperation();
    }
    /**
     * Any related bio is wrapped through getReadOnlyBio, and a null result stays null.
     */
    public Bio getRelationship(String attrPath, Bio bio, Object role) throws EpiDataException {
        return getReadOnlyBio(_bio.getRelationship(attrPath, bio, role));
    }
    /**
     * The collection is wrapped so that bios reached through it are also read-only views.
     */
    public BioCollection getRelationships(String attrPath, Bio bio) throws EpiDataException {
        return ReadOnlyBioCollection.getReadOnlyBioCollection(_bio.getRelationships(attrPath, bio));
    }
    
    // TODO: I'm not sure this should be supported, because it is exposure to other JDM API
    public int getType(String attrPath) throws EpiDataException { return _bio.getType(attrPath); }
    
    /**
     * The get overloads return values exactly as the wrapped bio gives them. Only getBio,
     * getRelationship, cast and the collection getters wrap their results.
     */
    public Object get(String attrPath) throws EpiDataException { return _bio.get(attrPath); }
    public Object get(String attrPath, boolean oldValue) throws EpiDataException { 
        return _bio.get(attrPath, oldValue); 
    }
    public Object[] get(String[] attrPaths) throws EpiDataException { return _bio.get(attrPaths); }    
    public Object[] get(String[] attrPaths, boolean oldValue) throws EpiDataException { 
        return _bio.get(attrPaths, oldValue); 
    }
    public String getString(String attrPath) throws EpiDataException { return _bio.getString(attrPath); }
    
    /**
     * Wraps the referenced bio, and null passes through unchanged.
     */
    public Bio getBio(String attrPath) throws EpiDataException { 
        return getReadOnlyBio(_bio.getBio(attrPath));
    }
    public BioCollection getBioCollection(String attrPath) throws EpiDataException { 
        return ReadOnlyBioCollection.getReadOnlyBioCollection(_bio.getBioCollection(attrPath));
    }

    /**
     * Returns collection attribute values as given, with no wrapping.
     */
    public Object[] getCollectionAttributes(String attrPathToCollection, String[] attrPaths) throws
        EpiDataException  { 
        return _bio.getCollectionAttributes(attrPathToCollection, attrPaths);
    }
    public void set(String attrPath, Object value, boolean isOldValue) throws EpiDataException { 
        throwIllegalOperation();
    }
    public void set(String attrPath, Object value) throws EpiDataException { throwIllegalOperation(); }
    public void set(String[] attrPaths, Object[] values, boolean isOldValue) throws EpiDataException { 
        throwIllegalOperation();
    }
    public void set(String[] attrPaths, Object[] values) throws EpiDataException {
        throwIllegalOperation();
    }
    
    public void addToBioCollection(String attrPath, Bio bio) throws EpiDataException {
        throwIllegalOperation();
    }
    public void removeFromBioCollection(String attrPath, Bio bio) throws EpiDataException { 
        throwIllegalOperation();
    }
    
    public Object getLabel(String attrPath) throws EpiDataException { return _bio.getLabel(attrPath); }
    public Object getLabel(String attrPath, boolean oldValue) throws EpiDataException { 
        return _bio.getLabel(attrPath, oldValue);
    }
    public Object getLabel(String attrPath, boolean oldValue, int labelType) throws EpiDataException { 
        return _bio.getLabel(attrPath, oldValue, labelType);
    }
    public void setLabel(String attrPath, Object labelValue, boolean isOldValue) throws EpiDataException { 
        throwIllegalOperation();
    }
    public void setLabel(String attrPath, Object value) throws EpiDataException { throwIllegalOperation(); }
    public void setLabel(String attrPath, Object labelValue, boolean isOldValue, int labelType) 
        throws EpiDataException { throwIllegalOperation(); }
    
    /**
     * Both delete overloads are rejected like the setters, while isDeleted below still answers.
     */
    public void delete(int logicalDeleteFlag) throws EpiDataException { throwIllegalOperation(); }
    public void delete() throws EpiDataException { throwIllegalOperation(); }
    
    public boolean isDeleted(int logicalDeleteFlag) { return _bio.isDeleted(logicalDeleteFlag); }
    public boolean isDeleted() { return _bio.isDeleted(); }
    
    /**
     * The cast result is wrapped, so casting cannot be used to escape the read-only view.
     */
    public Bio cast(String bioTypeName) throws BioClassCastException, EpiDataException { 
        return getReadOnlyBio(_bio.cast(bioTypeName));
    }
    
    public boolean hasBeenUpdated(String attrName) throws EpiDataInvalidAttrException {
        return _bio.hasBeenUpdated(attrName);
    }
    public List getUpdatedAttributes() { return _bio.getUpdatedAttributes(); }
    
    public Query getQuery() throws EpiDataException {  return _bio.getQuery(); } 
    
    public BioAttributeMetadata getBioAttributeMetadata(String attrPath) throws EpiDataException { 
        return _bio.getBioAttributeMetadata(attrPath);
    }
    public BioAttributeMetadata[] getBioAttributeMetadata() throws EpiDataException { 
        return _bio.getBioAttributeMetadata();
    }
    public BioMetadata getBioMetadata() throws EpiDataException { return _bio.getBioMetadata(); }
    
    public boolean havePermissions(int permType) throws EpiDataException { 
        return _bio.havePermissions(permType); 
    }
    public boolean havePermissions(String attributeName, int permType) throws EpiDataException { 
        return _bio.havePermissions(attributeName, permType);
    }
    public boolean haveDynamicPermissions(int permType, String userID) throws EpiDataException { 
        return _bio.haveDynamicPermissions(permType, userID); 
    }
    
    /**
     * Returns null for null. Any bio that is not a BioImpl trips the assertion. Otherwise the bio
     * is asked for its own read-only form, which is why ReadOnlyBio wrappers are never built
     * directly here.
     */
    protected static Bio getReadOnlyBio(Bio b) {
        if (b == null) return null;
        Assert.assertCondition(b instanceof BioImpl);
        return ((BioImpl)b).getReadOnlyBio();
    }
}
