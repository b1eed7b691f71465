package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.NotFetchedObject;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.CachedObject;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.qa.Assert;

import java.util.HashMap;
import java.util.List;

/**
 * Abstract class for classes that are eventually stored in the unit of work record cache.
 *  
 * Client code must not have access to instances of these classes.  Instances of these classes
 * should be internal to the bio code.   
 */
public abstract class Record implements CachedObject
{
   // states that a record can be in
   public static final int RECORD_STATE_CLEAN        = 0; // clean records existed in the DB prior to creation in UOW and have not changed
   public static final int RECORD_STATE_HOLLOW       = 1; // same as clean but _field values will not be in memory unless explicitly fetched
   public static final int RECORD_STATE_NEW          = 2; // new records never existed in db prior to creation in UOW
   public static final int RECORD_STATE_OBSOLETED    = 3; // cleaned up records whose state is no longer needed in memory
   public static final int RECORD_STATE_DIRTY        = 4; // dirty records existed in the DB prior to creation in UOW and have changed
   public static final int RECORD_STATE_DELETED      = 5; // delete records existed in the DB prior to creation in UOW and will be removed in a commit
   public static final int RECORD_STATE_NEW_DELETED  = 6; // new delete records existed in the UOW state but will be removed at save time
   
   public static final int RECORD_STATE_NOT_FOUND    = 7; // not found records are similar to hollow records but the underlying row 
                                                          // not present in the DB   
   
   // indicates whether this record was returned from the session cache or not
   protected boolean _fromSessionCache = false;

   /**
    * Indicates whether this record is a copy from the session cache or an original copy actually fetched from the database. 
    * @return true if the record came from the session cache
    */
   public boolean isFromSessionCache() {
       return _fromSessionCache;
   }

   /**
    * Gets the field index for a particular field, if you need this method code probably
    * needs assistance.  Use the (String fieldName) flavor of the getField() method instead.
    * @param fieldName
    * @return the index of the field in the record set type
    */
   public final int getFieldIndex(String fieldName) {
      // Field names resolve through the record set type, so every record of one type shares the
      // same indexes.
      return this.getRecordSetType().getFieldIndex( fieldName );
   }
   
   /**
    * Get a field value by field name. 
    * Use setField to set any change
    * @param fieldName
    * @return field value
    */
   public final Object getField(String fieldName) {
      // The name is looked up on every call. Callers that repeat access can resolve the index once
      // and use the int overload.
      return this.getField( this.getRecordSetType().getFieldIndex(fieldName) );
   }
    
   /**
    * Access method for a direct reference to a field value.  Use setField to set any change
    * @param fieldIndex
    * @return field value
    */
   public abstract Object getField( int fieldIndex );
   
   /**
    * Retrieves the value of the field from the original record.  Semantic equivalent to 
    * getOriginalRecord().getField( fieldName ).
    * @param fieldName
    * @return the original field value
    */
   public final Object getFieldOldValue( String fieldName ) {
      // getOriginalRecord must return a non-null record here, or this call fails with a
      // NullPointerException.
      return this.getOriginalRecord().getField( fieldName );
   }
   
   /**
    * Retrieves the value of the field from the original record.  Semantic equivalent to 
    * getOriginalRecord().getField( fieldIndex ).
    * @param fieldIndex
    * @return the original field value
    */
   public final Object getFieldOldValue( int fieldIndex ) {
      return this.getOriginalRecord().getField( fieldIndex );
   }
   
   /**
    * Sets the value of a field by name.
    * @param fieldName name of field
    * @param val the new value
    */
   public final void setField(String fieldName, Object val) {
      // Name-based setters funnel into the abstract index setter, so subclasses only implement the
      // index form.
      this.setField( getRecordSetType().getFieldIndex(fieldName), val );
   }
      
   /**
    * Sets the value of a field by index to a field value provided.
    * 
    * Generally this method should be private and accessed through package private
    * updateFields methods outside of the package.
    * 
    * @param fieldIndex  - the index of the field
    * @param val   - the new value
    */
   public abstract void setField( int fieldIndex, Object val);
   
   /**
    * Returns whether the named field has changed from the original value of the field.
    * 
    * @param fieldName
    * @return true if the field has changed
    */
   public final boolean hasFieldChanged( String fieldName ) {
      return this.hasFieldChanged( this.getRecordSetType().getFieldIndex(fieldName) );
   }
   
   /**
    * Returns whether a given field has changed from the original value of the field.
    * 
    * @param fieldIndex
    * @return true if the field has changed
    */
   public abstract boolean hasFieldChanged( int fieldIndex );
   
   /**
    * Determines whether a field with the given index has been fetched.
    * 
    * @param fieldIndex
    * @return true if the field has been fetched
    */
   public abstract boolean fieldFetched( int fieldIndex );
   
   /**
    * Determines whether a field with a given name has been fetched.
    * 
    * @param fieldName
    * @return true if the field has been fetched
    */
   public final boolean fieldFetched( String fieldName ) {
      return this.fieldFetched( this.getRecordSetType().getFieldIndex(fieldName) );
   }
   
   /**
    * Gets the record set type for this record instance.
    * 
    * @return the record set type
    */
   abstract public RecordSetType getRecordSetType();
   
   /**
    * Gets the primary key for the record.
    * 
    * @return the primary key
    */
   abstract public DPRecordKey getPrimaryKey();
   
   /**
    * Gets the original primary key for the record.
    * 
    * @return the original primary key
    */
   abstract public DPRecordKey getOriginalPrimaryKey();
   
   /**
    * Gets the original record for the object.
    * 
    * @return the original record
    */
   abstract public ImmutableRecord getOriginalRecord();
    
   /**
    * Fetches the given fields
    */
   abstract public void fetchFields(Field[] fields, UnitOfWorkImpl uow) throws EpiDataException;

   /**
    * Returns the alignment IDs of this record, as computed by the given unit of work.
    * 
    * @return  The list of alignment IDs associated with this record.
    * @throws EpiDataException 
    */
   public List getAlignmentIDs(UnitOfWorkImpl uow) throws EpiDataException 
   {
       // Each call passes a fresh empty connections map and does not force processing of old
       // values.
       return uow.getAlignmentIDs(this, new HashMap(), false);
   }
   
   /**
    * Returns the alignment IDs of this record, as computed by the given unit of work.
    * 
    * @param connections  Map of attribute pathnames for the bio of this record.
    *                     
    * @return  The list of alignment IDs associated with this record.
    * @throws EpiDataException 
    */
   public List getAlignmentIDs(UnitOfWorkImpl uow, HashMap connections) throws EpiDataException 
   {
       return uow.getAlignmentIDs(this, connections, false);
   }
   
   /**
    * Returns the alignment IDs of this record, as computed by the given unit of work.
    * 
    * @param connections  Map of attribute pathnames for the bio of this record.
    *                     
    * @param forceProcessOldValues Whether to process old values.
    *                     
    * @return  The list of alignment IDs associated with this record.
    * @throws EpiDataException 
    */
   public List getAlignmentIDs(UnitOfWorkImpl uow, HashMap connections, boolean forceProcessOldValues) throws EpiDataException 
   {
       return uow.getAlignmentIDs(this, connections, forceProcessOldValues);
   }

   abstract public int getCreationTimestamp();
   
   abstract public int getAccessTimestamp();
   abstract public void updateAccessTimestamp();
   
   abstract public boolean isModified();
   abstract public int getRecordState();
   abstract public boolean isDeleted();
   abstract public boolean isNew();
   abstract public boolean isNewDeleted();
   abstract public boolean isMarkedDeleted(boolean includeNewDelete);

   public boolean isNewOrNewDeleted() {
       // True for records created in this unit of work, whether or not they have since been
       // deleted.
       return isNew() || isNewDeleted();
   }

   abstract public boolean exists();

   /**
    * Gets the revision number for this record.  Uses the revision field of this
    * record, falling back to the revision number of the original record when the
    * field is null or not fetched.
    * 
    * @return  The revision number for this record.  Returns -1 if this Record's type
    *          does not have a revision field.
    */
   protected int getRevisionNum()
   {
       int revNumIndex = this.getRecordSetType().getRevisionFieldIndex();
       // A negative index means the type has no revision field. -1 is the value that
       // setRevisionNum treats as a no-op.
       if ( revNumIndex < 0 )
          return -1;
       
       // fall back to the original record when the field is missing or not fetched
       Object value = this.getField( revNumIndex );
       // NotFetchedObject marks a field that was not loaded. In that case, or when the field is
       // null, the original record's revision is used instead.
       if ( value == null || value instanceof NotFetchedObject ) {
            return this.getOriginalRecord().getOldRevisionNum();
       }
                
       // The revision field must hold an Integer. Any other type fails here with a
       // ClassCastException.
       return ((Integer)value).intValue();
   }
   
   /**
    * Sets the revision number for this record.
    * Note: this is a NOOP if this record does not have a REV field or if
    * revisionNum is -1.
    * 
    * @param revisionNum  The revision number for this record.
    */
   protected void setRevisionNum(int revisionNum)
   {
       // -1 is what getRevisionNum returns for types without a revision field, so passing its
       // result straight back is harmless.
       if (revisionNum == -1) return;
        
       RecordSetType recordSetType = getRecordSetType();
       int revisionFieldIdx = recordSetType.getRevisionFieldIndex();
       if ( revisionFieldIdx >= 0 ) {
           // Stored as an Integer to match the cast in getRevisionNum. For example,
           // setRevisionNum(5) stores 5, which getRevisionNum then reads back as 5.
           setField( revisionFieldIdx, IntegerConstants.getInteger(revisionNum) );
       }
   }
   
   /**
    * Gets the RecordKey for the given key number of this record.
    * 
    * @return RecordKey for this record.
    */        
   public RecordKey getRecordKey(int keyNum) 
   {
       // keyNum must be below the key count. A type with 2 keys accepts 0 and 1. Negative values
       // are not caught by this check.
       Assert.assertCondition( getRecordSetType().getNumKeys() > keyNum );

       FieldSet fs = getRecordSetType().getFieldSetForKey(keyNum);
       // One value per field of the key's field set, in field-set order. Raw values are copied, so
       // they may include null or NotFetchedObject.
       Object[] keyValues = new Object[fs.getNumFields()];
       for (int i = 0; i < keyValues.length; i++) {
           keyValues[i] = getField( fs.getFieldAt(i).getFieldIndex() );
       }

       return new RecordKey(keyValues, fs);
   }
   
    /**
    * @return the number of keys on this record
    */
   public int getNumKeys() {
       return getRecordSetType().getNumKeys();
   }
   
   /**
    * @return key for given index or null if one or more fields are null or NOT_FETCHED.
    */
   public Object getKey(int keyNum) {
       RecordKey rkey = getRecordKey(keyNum);
       for (int i=0; i < rkey.getNumFields(); i++) {
           // Not-fetched values are detected by identity with the singleton, not by instanceof as
           // in getRevisionNum. A single null or unfetched component makes the whole key null.
           if (rkey.getValueForField(i) == null ||
               rkey.getValueForField(i) == NotFetchedObject.getInstance()) {
               return null;
           }
       }

       return rkey;
   }
   
   /**
    * @return true if this underlying object is a non-keyed type.
    */
   public boolean isNonKeyedObject() {
       // Records are keyed by default. Only subclasses for non-keyed types return true.
       return false;
   }
   
   /**
    * @return underlying cached object
    */
   public Object getCachedObject() {
       // A record is its own cached object. No separate payload is stored.
       return this;
   }
   
}
