package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.UOWIllegalSaveException;
import com.quaretec.shr.data.error.UnitOfWorkException;

import java.util.Calendar;

/**
 * Managed container for all resources associated with persisting Bios. 
 * Maintains the persistence engine level database connection and transaction for
 * reading, writing, and refreshing of Bios.
 */
public interface UnitOfWork {

    // Transaction isolation levels
    /* Optimistic concurrency control */
    public static final int TRANSACTION_OPTIMISTIC = 0;
    /* Unit of work method */
    public static final int TRANSACTION_UOW = 1;
    /**
     * Isolation codes run 0 to 7 without gaps. READ_COMMITTED through SERIALIZABLE carry the JDBC
     * isolation names but not the java.sql.Connection numbers: SERIALIZABLE is 5 here and 8 in
     * JDBC, and READ_UNCOMMITTED is 3 here and 1 there. Converting between the two needs an
     * explicit mapping. Permission types are a separate code space: static ones run 0 to 3 and
     * dynamic ones start at 100, so one permissionType int can carry either kind without overlap.
     */
    public static final int TRANSACTION_READ_COMMITTED = 2;
    public static final int TRANSACTION_READ_UNCOMMITTED = 3;
    public static final int TRANSACTION_REPEATABLE_READ = 4;
    public static final int TRANSACTION_SERIALIZABLE = 5;
    /* No transaction isolation */
    public static final int TRANSACTION_NONE = 6;
    /* Temporary transaction - in which the timestamp of the first read is used for all 
     * subsequent reads.  Used when a temporary snapshot is needed based on a specific
     * cutoff time.  Typically used only in explicitly managed transactions  */
    public static final int TRANSACTION_TEMP = 7;


    //Types of static permissions
    //
    /* Indicates a permission to read at the bio or attribute level */
    public static final int PERM_TYPE_READ = 0;
    
    /* Indicates a permission to update at the bio or attribute level */
    public static final int PERM_TYPE_UPDATE = 1;

    /* Indicates a permission to delete at the bio or attribute level */
    public static final int PERM_TYPE_DELETE = 2;
    
    /* Indicates a permission to create a new instance of the bio type */
    public static final int PERM_TYPE_CREATE = 3;
    
    //Types of dynamic permissions
    //
    /* Base type for dynamic permissions on reads */
    public static final int DYN_PERM_TYPE_READ = 100;
    
    /* Dynamic permission to update, at row granularity, on save of previously
    * fetched rows */
    public static final int DYN_PERM_TYPE_UPDATE = 101;
    
    /* Dynamic permission to delete, at row granularity, on delete of previously
    * fetched rows */
    public static final int DYN_PERM_TYPE_DELETE = 102;
    
    /**
     * Creates a Bio object of the specified type.
     * @param bioTypeName name of the Bio type to create
     * @return the newly created Bio
     * @exception EpiDataException if a Bio could not be created
     */
    public Bio createBio(String bioTypeName) throws EpiDataException;
    
    /**
     * Creates a Bio object from the specified HelperBio.
     * @param bio the HelperBio containing the initial bio data
     * @return the newly created Bio
     * @exception EpiDataException if a Bio could not be created
     */
    public Bio createBio(HelperBio bio) throws EpiDataException;
    
    /**
     * Creates an array of Bio objects from the <code>HelperBios</code> specified.
     * @param bios array of HelperBios containing the initial bio data
     * @return array of the newly created Bios
     * @exception EpiDataException if a Bio could not be created
     */
    public Bio[] createBios(HelperBio[] bios) throws EpiDataException;
    
    /**
     * Creates a HelperBio object of the specified type.
     * @param bioTypeName the Class name of the type of Bio that this HelperBio represents
     * @return the newly created HelperBio
     * @exception EpiDataException if an HelperBio could not be created
     */
    public HelperBio createHelperBio(String bioTypeName) throws EpiDataException;
    
    /**
     * Creates a HelperBio object of the specified type and populates the objects default
     * attributes.
     * @param bioTypeName the Class name of the type of Bio that this HelperBio represents
     * @return the newly created HelperBio
     * @exception EpiDataException if an HelperBio could not be created
     */
    public HelperBio createHelperBioWithDefaults(String bioTypeName) throws EpiDataException;
    
    
    /** 
     * Retrieves multiple instances of Bios from the persistent store based on the specified 
     * query string.
     * @param query the query description for the Bio type requested
     * @return a container with matching Bios
     * @exception EpiDataException Thrown if the query could not be processed
     */
    public BioCollection findByQuery(Query query) throws EpiDataException;

    /**
     * Persists Bio object state.  Rolls back if problems occur.
     * @exception UnitOfWorkException if transaction must be rolled back due to problems
     */
	public void save() throws UnitOfWorkException, UOWIllegalSaveException;
  
    
    /** 
     * Retrieves a Bio representation
     * @param bioRef the enterprise-wide reference BioRef to the required Bio instance
     * @return matching persisted Bio
     * @exception BioNotFoundException if the matching Bio couldn't be found
     */
    public Bio fetchBio(BioRef bioRef) throws BioNotFoundException;
    
    /** 
     * Retrieves a Bio representation with default prefetching
     * @param bioRef the enterprise-wide reference BioRef to the required Bio instance
     * @param onlyActiveBio the boolean that determines whether a deleted Bio is skipped, if it's 
     * state is the same BioRef.
     * @return matching persisted Bio
     * @exception BioNotFoundException if the matching Bio couldn't be found
     */
    public Bio fetchBio(BioRef bioRef, boolean onlyActiveBio) throws BioNotFoundException;
    
    /** 
     * Retrieves a Bio representation
     * @param bioRef the enterprise-wide reference BioRef to the required Bio instance
     * @param onlyActiveBio the boolean that determines whether a deleted Bio is skipped, if it's 
     * state is the same BioRef.
     * @param noPermissionCheck if true, will not perform static and dynamic permission checks
     * @return matching persisted Bio
     * @exception BioNotFoundException if the matching Bio couldn't be found
     */
    public Bio fetchBio(BioRef bioRef, boolean onlyActiveBio, boolean noPermissionCheck) throws BioNotFoundException;
    
    /**
     * Retrieves multiple instances of Bios from the persistent store based on the specified 
     * BioRefs.
     * @param bioTypeName the Class name of the Bio type requested
     * @param bioRefs bio references identifying the bios to retrieve from the database
     * @return a BioCollection containing the matching Bios
     * @exception EpiDataException Thrown if a problem occurs retrieving the BioRefs
     */
    public BioCollection fetchBioCollection(String bioTypeName, BioRef[] bioRefs) throws EpiDataException;

    /**
     * Retrieves multiple instances of Bios from the persistent store based on the 
     * BioSupplier.  May result in multiple requests to the persistent store.
     * @param supplier - an object that generates BioRefs for use in a subsequent fetch on the
     *        persistent store.
     * @return a BioCollection containing the matching Bios
     * @exception EpiDataException Thrown if a problem occurs retrieving the BioRefs
     */
    public BioCollection fetchBioCollection(BioRefSupplier supplier) throws EpiDataException;

    /**
     * Fetches Bios and attribute groups identified in the supplied bio collection reference.
     * @param bioCollectionRef
     * @return Bio collection representation.
     * @exception EpiDataException If the bios and attributes could not be fetched.
     */
    public BioCollection fetchBioCollection(BioCollectionRef bioCollectionRef) throws EpiDataException;
    
    /**
     * Returns the current transaction state of this UnitOfWork.
     * @return the UnitOfWorkState representing the current transaction state of this UnitOfWork
     */
    public UnitOfWorkState getState() throws EpiDataException;

    /**
     * Returns the current transaction state of this UnitOfWork.
     * @return the UnitOfWorkState representing the current transaction state of this UnitOfWork
     */
    public UnitOfWorkState getState(boolean includeNew, boolean includeModified) throws EpiDataException;
    
    /**
     * Indicates that this Unit of Work is no longer in use.
     * Releases resources associated with the UnitOfWork.  
     * Must be called in a finally clause after the unit of work is completed.
     */
    public void close();
    
    /**
     * @return The logical application name this UnitOfWork is associated with, or null.
     */
    public String getApplicationName();
    
    /**
     * This method declares no checked exception, unlike most methods here. An implementation can
     * only report a failure through an unchecked exception or a return value.
     */
    public Calendar getCurrentTimeFromMetadata();

    /**
     * Retrieves the metadata associated with a particular BOTYPE.
     * @param bioTypeName the Class name of the Bio type to get metadata for
     * @return the metadata
     * @exception EpiDataException Thrown if the class is not found
     */
    public BioMetadata getBioMetadata(String bioTypeName) throws EpiDataException;
    
    /** 
     * @return Names of business object types
     */
    public String[] getBioTypeNames();
    
    /**
     * Retrieves the names of the attributes of the specified class.
     * @param bioTypeName the Class name of the Bio type to get attribute metadata for
     * @return array of metadata for the attributes of the Bio type
     * @exception EpiDataException Thrown if the class is not found
     */
    public BioAttributeMetadata[] getBioAttributeMetadata(String bioTypeName) throws EpiDataException;

    /**
     * Retrieves the metadata of a single attribute of the specified Bio type.
     */
    public BioAttributeMetadata getBioAttributeMetadata(String bioTypeName, String attributeName) 
        throws EpiDataException;
    
    
    /** 
     * Checks the given permission type on a Bio type.
     */
    public boolean havePermissions(String bioTypeName, int permissionType) throws EpiDataException;
    
    /** 
     * Checks the given permission type on an attribute of a Bio type.
     */
    public boolean havePermissions(String bioTypeName, String attrName, int permissionType)
        throws EpiDataException;
    
    /**
     * Persists a new Bio so that no changes to it are disposed of when a save is performed.
     * Returns a new BioRef, corresponding to the persisted version of the Bio, that allows for persistence of
     * changes.
     * @param newBio the new bio to persist
     * @return the BioRef for the persisted version
     * @exception EpiDataException Thrown if the object could not be persisted.
     */
    public BioRef preserveNewBio(Bio newBio) throws EpiDataException;

   /**
    * Returns the distinct values in the query.
    * @param names attribute names to be returned
    * @param query criteria for the bios
    * @return the distinct set
    */
    public Object[] queryDistinct(String[] names, Query query) throws EpiDataException;

   /**
    * Returns the distinct values in the query limit by maxRows
    * @param names attribute names to be returned
    * @param query criteria for the bios
    * @return the distinct set
    */
    public Object[] queryDistinct(String[] names, Query query, int maxRows) throws EpiDataException;

    
    /**
     * Gives the UOW a chance to clear the error count, if any,  from previous lock failure chances
     */
    public void checkLockIntegrityFailure()  throws EpiDataException;
    
}
