package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioClassCastException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Client-side Bio that forwards every call to the remote stub, passing _id so the remote side
 * knows which Bio is meant. Each method calls init() and then makes a single stub call.
 * RemoteException and EpiSecurityException are rethrown wrapped in EpiDataError. Methods such as
 * getUnitOfWork declare no throws clause, so EpiDataError is unchecked: remote and security
 * failures reach callers without appearing in the Bio signatures.
 */
public class BioEpistub extends Epistub implements Bio
{
    /**
     * Identifies this Bio on the remote side. It is the first argument of every stub call and is
     * never reassigned after construction.
     */
    private int _id;

    /**
     * id and stubID are different values. stubID goes to Epistub, while id is kept here to name
     * the Bio in each call.
     */
    public BioEpistub(EJBObject h, int id, int stubID)
    {
        super(h, stubID);
        _id = id;
    }

    public int getId()
    {
        return _id;
    }

    /**
     * getUnitOfWork
     *
     * @return UnitOfWork Return the UnitOfWork object associated with the
     * specified Bio. AggregatedBios return the UnitOfWork that belongs to the
     * RootBio.
     */
    public UnitOfWork getUnitOfWork()
    {
        // init() comes before every use of _stub in this class, and a new method should keep that
        // order.
        init();
        try
        {
          return _stub.bio_getUnitOfWork(_id);
        }
        catch(RemoteException rex)
        {
          // Wrapping keeps RemoteException out of the Bio interface, so this class can stand in
          // wherever a Bio is expected.
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          // A security refusal reaches the caller as the same EpiDataError type as a remote
          // failure.
          throw new EpiDataError(ese);
        }    
    }

    public String getTypeName()
    {
        init();
        try
        {
          return _stub.bio_getTypeName(_id);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * Used by Bio SubTypes to return the sub type name
     */
    public String getActualTypeName() throws EpiDataException
    {
        init();
        try
        {
          return _stub.bio_getActualTypeName(_id);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * Declared checked exceptions thrown by the stub, here EpiDataRefOnUnsavedBioException, pass
     * through unwrapped. Only the two caught types are converted.
     */
    public BioRef getBioRef() throws EpiDataRefOnUnsavedBioException
    {
        init();
        try
        {
          return _stub.bio_getBioRef(_id);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    public int getType(String attrPath) throws EpiDataException
    {
        init();
        try
        {
          return _stub.bio_getType(_id, attrPath);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    // All get's default to the newValue

    public Object get(String attrPath) throws EpiDataException
    {
        init();
        try
        {
          return _stub.bio_get(_id, attrPath);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * With oldValue true this reads the earlier value. With false it behaves like get(attrPath),
     * which reads the new value.
     */
    public Object get(String attrPath, boolean oldValue) throws EpiDataException
    {
        init();
        try
        {
          return _stub.bio_get(_id, attrPath, oldValue);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    // Allow calls to get on attributePaths that go through aggregated bios.
    // Be sure all paths are the same length and will end up at the same objects
    // that are followed. This assumes that the aggregation follows a 1->1
    // relation for each of the keys to be followed. This is particularly useful
    // for getting a bunch of attributes at once going through aggregated bios
    public Object[] get(String[] attrPaths) throws EpiDataException
    {
        init();
        try
        {
          // All paths go to the remote side in one call rather than one round trip per path.
          return _stub.bio_get(_id, attrPaths);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    public Object[] get(String[] attrPaths, boolean oldValue)
        throws EpiDataException
    {
        init();
        try
        {
          // Same single round trip as get(String[]), with oldValue choosing which stored value
          // each path reads.
          return _stub.bio_get(_id, attrPaths, oldValue);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }
    
    public String getString(String attrPath) throws EpiDataException
    {
        init();
        try
        {
          return _stub.bio_getString(_id, attrPath);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * Retrieves the Bio at the end of an attributePath.  If attrPath is not to
     * a Bio, then an EpiDataInvalidOperationException is thrown.
     */
    public Bio getBio(String attrPath) throws EpiDataException
    {
        init();
        try
        {
          return (_stub.bio_getBio(_id, attrPath));
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }
    /**
     * Retrieves the BioCollection at the end of an attribute.  If the last
     * attribute of the attrPath is not a Bio, an exception will be thrown.
     */
    public BioCollection getBioCollection(String attrPath)
        throws EpiDataException
    {
        init();
        try
        {
          return (_stub.bio_getBioCollection(_id, attrPath));
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    public Object[] getCollectionAttributes(String attrPathToCollection,
        String[] attrPaths) throws EpiDataException
    {
        init();
        try
        {
          // The collection path and every attribute path travel in one remote call.
          return _stub.bio_getCollectionAttributes(_id, attrPathToCollection,
            attrPaths);        
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * isOldValue picks which of the two stored values is written. set(attrPath, value) instead
     * writes both for a normal attribute.
     */
    public void set(String attrPath, Object value, boolean isOldValue) throws EpiDataException
    {
        init();
        try
        {
          _stub.bio_set(_id, attrPath, value, isOldValue);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * Allow calls to write to subAttributes.  This will work through
     * aggregation.  For a BioAttribute, this call actually
     * writes through to the label as well.  For a normal attribute it will
     * simply write the same value to both.  If the BioAttribute is changed to
     * a new label it will NOT be updated in the database unless it is changed
     * through a setLabel call.
     */
    public void set(String attrPath, Object value) throws EpiDataException
    {
        init();
        try
        {
          _stub.bio_set(_id, attrPath, value);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
        
    }

    public void set(String[] attrPaths, Object[] values, boolean isOldValue)
        throws EpiDataException
    {
        init();
        try
        {
          // One remote call carries every path and value. isOldValue applies to all of them alike.
          _stub.bio_set(_id, attrPaths, values, isOldValue);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    

    }

    public void set(String[] attrPaths, Object[] values) throws EpiDataException
    {
        init();
        try
        {
          _stub.bio_set(_id, attrPaths, values);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    public void addToBioCollection(String attrPath, Bio bio)
        throws EpiDataException
    {
        init();
        try
        {
          _stub.bio_addToBioCollection(_id, attrPath, bio);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    public void removeFromBioCollection(String attrPath, Bio bio)
        throws EpiDataException
    {
        init();
        try
        {
          _stub.bio_removeFromBioCollection(_id, attrPath, bio);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * Add a Bio into a Many2Many relationship's BioCollection.
     */
    public void addToBioCollection(String attrPath, Bio bio, Object role)
        throws EpiDataException
    {
        init();
        try
        {
          // The role goes to the remote side with the Bio. The two-argument form sends no role.
          _stub.bio_addToBioCollection(_id, attrPath, bio, role);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    public void removeFromBioCollection(String attrPath, Bio bio, Object role)
        throws EpiDataException
    {
        init();
        try
        {
          // Removal passes the same role argument as the add, so a role-specific entry is named
          // the same way in both directions.
          _stub.bio_removeFromBioCollection(_id, attrPath, bio, role);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * Returns a Many2Many relationship Bio for the specified attrPath, Bio
     * and role.
     * @param attrPath The path to a Many2Many relationship object
     * @param bio One of the Bios of the Many2Many relationship object to retrieve
     * @param role The role of the relationship object to retrieve
     */
    public Bio getRelationship(String attrPath, Bio bio, Object role)
        throws EpiDataException
    {
        init();
        try
        {
          return (_stub.bio_getRelationship(_id, attrPath, bio, role));
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * Returns the Many2Many relationship objects for the specified attrPath and
     * Bio.
     *
     * @param attrPath The path to a Many2Many relationship object
     * @param bio One of the Bios of the Many2Many relationship objects to retrieve
     * @return a BioCollection that is the result of the Many2Many query
     */
    public BioCollection getRelationships(String attrPath, Bio bio)
        throws EpiDataException
    {
        init();
        try
        {
          return (_stub.bio_getRelationships(_id, attrPath, bio));
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * Retrieve the label of a BioAttribute.  The attrPath must end with the
     * BioAttribute or a EpiDataInvalidArgumentException will be thrown.  Null values
     * for the label can be retrieved from the BioAttribute without an exception.
     */
    public Object getLabel(String attrPath) throws EpiDataException
    {
        init();
        try
        {
          return _stub.bio_getLabel(_id, attrPath);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    public Object getLabel(String attrPath, boolean useOldLabel) throws EpiDataException
    {
        init();
        try
        {
          // useOldLabel picks the old or the new label. The one-argument form leaves that choice
          // to the remote side.
          return _stub.bio_getLabel(_id, attrPath, useOldLabel);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    public Object getLabel(String attrPath, boolean useOldLabel, int labelType) throws EpiDataException
    {
        init();
        try
        {
          // labelType is passed through unchanged. It is not checked here.
          return _stub.bio_getLabel(_id, attrPath, useOldLabel, labelType);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * Set a label for a BioAttribute.  The isOldValue flag denotes if the
     * supplied value should be set to the newLabel or oldLabel.  This call will
     * automatically take care of the updates to the BioAttribute if necessary.
     * Setting the oldLabel will not cause a changed entry for the Bio as that
     * will happen on the newLabel with a set call.
     */
    public void setLabel(String attrPath, Object labelValue, boolean isOldValue) throws EpiDataException
    {
        init();
        try
        {
          _stub.bio_setLabel(_id, attrPath, labelValue, isOldValue);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * Set a label of the given label type for a BioAttribute.  The isOldValue
     * flag denotes if the supplied value should be set to the newLabel or
     * oldLabel.
     */
    public void setLabel(String attrPath, Object labelValue, boolean isOldValue, int labelType) throws EpiDataException
    {
        init();
        try
        {
          // labelType is forwarded as given, alongside the same isOldValue choice as the
          // three-argument form.
          _stub.bio_setLabel(_id, attrPath, labelValue, isOldValue, labelType);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * This set will write to both the label entries in the BioAttribute
     * The setLabel(attrPath, labelValue, boolean isOldValue) should be used for
     * setting label updates in the database.
     */
    public void setLabel(String attrPath, Object labelValue) throws EpiDataException
    {
        init();
        try
        {
          _stub.bio_setLabel(_id, attrPath, labelValue);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * Delete the bio and mark it as deleted.
     */
    public void delete(int logicalDeleteFlag) throws EpiDataException
    {
        init();
        try
        {
          // logicalDeleteFlag is forwarded unchanged. delete() sends no flag and leaves that
          // choice to the remote side.
          _stub.bio_delete(_id, logicalDeleteFlag);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    public void delete() throws EpiDataException
    {
        init();
        try
        {
          _stub.bio_delete(_id);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    public boolean isDeleted(int logicalDeleteFlag)
    {
        init();
        try
        {
          // The flag is forwarded unchanged, as in delete(int).
          return _stub.bio_isDeleted(_id, logicalDeleteFlag);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    public boolean isDeleted()
    {
        init();
        try
        {
          return _stub.bio_isDeleted(_id);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    
    /**
     * Returns this Bio as the given bio type.
     */
    public Bio cast(String bioTypeName)
        throws BioClassCastException, EpiDataException
    {
        init();
        try
        {
          // A BioClassCastException from the stub passes through unwrapped when this Bio cannot be
          // viewed as bioTypeName.
          return (_stub.bio_cast(_id, bioTypeName));
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
        
    }

    /**
     * EpiDataInvalidAttrException is the only checked failure. Anything else from the remote call
     * arrives as EpiDataError.
     */
    public boolean hasBeenUpdated(String attrName)
        throws EpiDataInvalidAttrException
    {
        init();
        try
        {
          return _stub.bio_hasBeenUpdated(_id, attrName);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }
    }

    /**
     * Declares no checked exceptions, so a failed remote call surfaces only as EpiDataError.
     */
    public List getUpdatedAttributes()
    {
        init();
        try
        {
          return _stub.bio_getUpdatedAttributes(_id);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }
    }

    /**
    * public Query getQuery() throws EpiDataException
    * Returns the Query that retrieved this Bio.
    *
    * returns Query the Query object that retrieved this Bio
    */
    public Query getQuery() throws EpiDataException
    {
        init();
        try
        {
          return _stub.bio_getQuery(_id);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * public BioMetadata getBioMetadata()
     * Retrieves the BioMetadata for this Bio.
     */
    public BioMetadata getBioMetadata() throws EpiDataException
    {
        init();
        try
        {
          return _stub.bio_getBioMetadata(_id);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * public BioAttributeMetadata getBioAttributeMetadata(String attrPath)
     * Retrieves the BioAttributeMetadata for the attribute at attrPath.
     */
    public BioAttributeMetadata getBioAttributeMetadata(String attrPath) 
        throws EpiDataException
    {
        init();
        try
        {
          return _stub.bio_getBioAttributeMetadata(_id, attrPath);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * public BioAttributeMetadata[] getBioAttributeMetadata()
     * Retrieves an array of BioAttributeMetadata objects for this Bio.
     */
    public BioAttributeMetadata[] getBioAttributeMetadata()
        throws EpiDataException
    {
        init();
        try
        {
          return _stub.bio_getBioAttributeMetadata(_id);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    /**
     * public boolean havePermissions(int permissionType)
     *
     * Check if the permissionType requested on the associated Bio is available
     */
    public boolean havePermissions(int permissionType) throws EpiDataException
    {
        init();
        try
        {
          // A denied permission comes back as false, while an EpiSecurityException raised during
          // the check is thrown as EpiDataError. Callers must handle both outcomes.
          return _stub.bio_havePermissions(_id, permissionType);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    public boolean havePermissions(String attrName, int permType)
        throws EpiDataException
    {
        init();
        try
        {
          // Checks one attribute rather than the whole Bio. attrName and permType are forwarded
          // unchanged.
          return _stub.bio_havePermissions(_id, attrName, permType);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }

    public boolean haveDynamicPermissions(int permType, String userName)
        throws EpiDataException
    {
        init();
        try
        {
          // userName is forwarded as given. Nothing here checks it against the current caller.
          return _stub.bio_haveDynamicPermissions(_id, permType, userName);
        }
        catch(RemoteException rex)
        {
          throw new EpiDataError(rex);
        }
        catch(EpiSecurityException ese)
        {
          throw new EpiDataError(ese);
        }    
    }


}
