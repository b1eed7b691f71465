package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.NotFetchedObject;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.math.IntegerConstants;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Implementation of a modified record
 */
public final class ModifiedRecord extends Record
{

  /** original record being modified */
  protected ImmutableRecord _originalRecord;

  /** values of the record */
  protected Object[] _values;

  /**
   * Placeholder shared by the key fields of a new record. It is compared by identity in
   * isValueRecordArtificialField and hasNonPrimaryKeyArtificialFields.
   */
  private Object _artificialKeyFieldValue = null;

  /**
   * Record state: 2 new, 3 obsoleted (logically deleted), 4 modified existing record,
   * 5 deleted, 6 new and then deleted
   */
  protected int _recordState = RECORD_STATE_DIRTY;

  /**
   * Constructor
   */
  public ModifiedRecord(Record originalRecord)
          throws EpiDataError
  {
    // The cast below relies on the original being an ImmutableRecord.
    Assert.assertCondition(originalRecord instanceof ImmutableRecord);

    // A record set without a primary key fieldset cannot be modified. This is checked before any
    // state is set.
    if (originalRecord.getRecordSetType().hasPrimaryKey() == false) {
      throw new EpiDataError("EXP_DATA_MODIFY_NO_PK",
                             "Trying to modify a record belonging to a recordset ''{0}'' that has no primary key fieldset",
                             new Object[]{originalRecord.getRecordSetType().getName()});
    }

    _originalRecord = (ImmutableRecord)originalRecord;
    // Every field starts NOT_FETCHED, so getField falls back to the original until modifyField
    // stores a value.
    _values = new Object[getRecordSetType().getNumFields()];
    for (int i = 0; i < _values.length; i++) {
      _values[i] = NotFetchedObject.getInstance();
    }
  }

  /**
   * Constructor supporting new records
   */
  public ModifiedRecord(RecordSetType rst, Object artificialKeyFieldValue)
          throws EpiDataError
  {
    if (rst.hasPrimaryKey() == false) {
      throw new EpiDataError("EXP_DATA_CREATE_NEW_NO_PK",
                             "Trying to modify a record belonging to a recordset ''{0}'' that has no primary key fieldset",
                             new Object[]{rst.getName()});
    }

    // New records get an original built from the record set type alone, so getRecordSetType and
    // getField fallbacks still work.
    _originalRecord = new ImmutableRecord(rst, null);

    // First set the state
    _recordState = RECORD_STATE_NEW;

    // Create the values array
    _values = new Object[rst.getNumFields()];

    _artificialKeyFieldValue = artificialKeyFieldValue;

    // Set primary keys and alternate keys to artificial key field value.
    for (int i = 0; i < _values.length; i++) {
      Field field = rst.getField(i);
      if (field.isPartOfPrimaryKey() || field.isPartOfAlternateKey()) {
        // Primary and alternate key fields all hold this same object until real keys are known.
        _values[i] = artificialKeyFieldValue;
      }
      else {
        _values[i] = NotFetchedObject.getInstance();
      }
    }

    // If logical delete is specified, the default value should be set to 0
    if (rst.allowsLogicalDelete()) {
      try {
        modifyField(rst.getLogicalDeleteFieldIndex(), IntegerConstants.ZERO);
      }
      catch (EpiDataIllegalTypeException e) {
        // A type cast failure becomes an unchecked EpiDataError, since this constructor declares
        // nothing else.
        throw new EpiDataError(e);
      }
    }
  }

  /**
   * Convert a new record into an update of the given original record
   * @param originalRecord
   */
  protected final void convertNewToUpdate(ImmutableRecord originalRecord)
  {
    RecordSetType rst = getRecordSetType();
    Assert.assertCondition(isNew());
    Assert.assertCondition(rst == originalRecord.getRecordSetType());
    // Precondition: the new record's primary key must equal the original's.
    Assert.assertCondition(getRecordKey(0).equals(originalRecord.getRecordKey(0)));

    _originalRecord = originalRecord;
    _recordState = RECORD_STATE_DIRTY;

    // Every field that was never set, except the logical delete, revision
    // and shadow fields, gets a null value.
    for (int i = 0; i < _values.length; i++) {
      // A stored null counts as a value, so unset fields now read as null instead of the
      // original's value. Only the skipped fields keep falling back.
      if (_values[i] == NotFetchedObject.getInstance()) {
        if (i == rst.getLogicalDeleteFieldIndex() || i == rst.getRevisionFieldIndex() || rst.getField(i).isShadowField()) continue; // skip logical delete, revision and shadow fields

        _values[i] = null;
      }
    }

    if (rst.isAutomaticPrimaryKey()) {
      // For automatic primary keys, the key fields are marked not fetched
      FieldSet fs = rst.getPrimaryKeyFieldSet();
      for (int i = 0; i < fs.getNumFields(); i++) {
        // Key fields fall back to the original record's key values after this.
        _values[fs.getFieldAt(i).getFieldIndex()] = NotFetchedObject.getInstance();
      }
    }
  }



  public final Object getField(int fieldIndex)
  {
    // Check if the field is in the modified record
    if (hasNonkeyFieldChanged(fieldIndex)) {
      // A stored null is returned as is and hides the original's value.
      return _values[fieldIndex];
    }

    // Else, lets see if it is there in the original record
    else {
      return _originalRecord.getField(fieldIndex);
    }
  }



  public final void setField(int fieldIndex, Object val)
  {
    // Always throws; changes go through modifyField.
    throw new EpiDataError("EXP_DATA_SET_MODIFIEDRECORD",
                           "Cannot set field on a modified record, call modify",
                           null);
  }

  public final void modifyField(int fieldIndex, Object val)
          throws EpiDataIllegalTypeException
  {
    Field field = getRecordSetType().getField(fieldIndex);
    // The value is stored after casting to the field's data type. A mismatch throws
    // EpiDataIllegalTypeException and leaves the field unchanged.
    _values[fieldIndex] = BioImpl.typeCast(val, field.getDataType(), null, field);
  }

  /**
   * Returns whether this record holds a value for the field, that is
   * whether the field is not NOT_FETCHED here.
   * @param fieldIndex Index of field
   * @return true if a value is held for the field in this record
   */
  private boolean hasNonkeyFieldChanged(int fieldIndex)
  {
    return (_values[fieldIndex] != NotFetchedObject.getInstance());
  }

  public boolean hasFieldChanged(int fieldIndex)
  {
    // Artificial key placeholders are not counted as changes, so writeObject skips them and the
    // reading constructor rebuilds them.
    return _values[fieldIndex] != NotFetchedObject.getInstance() &&
           !(_values[fieldIndex] instanceof ArtificialKeyField);
  }

  public boolean fieldFetched(int fieldIndex)
  {
    // A new record's primary key fields count as fetched even while they hold the placeholder.
    return (isNew() && getRecordSetType().getField(fieldIndex).isPartOfPrimaryKey()) ||
            hasNonkeyFieldChanged(fieldIndex) ||
            _originalRecord.fieldFetched(fieldIndex);
  }

  protected boolean hasNonPrimaryKeyArtificialFields()
  {
    RecordSetType rst = getRecordSetType();
    int numFields = rst.getNumFields();
    for (int i = 0; i < numFields; i++) {
      Field field = rst.getField(i);
      if (!field.isPartOfPrimaryKey()) {
        if (getField(i) instanceof ArtificialKeyField) {
          // If the field is not the record's own artificial key
          if (getField(i) != _artificialKeyFieldValue) {
            // And if the field is artificial,
            // and cannot be resolved return true
            if (((ArtificialKeyField)(getField(i))).canBeResolved() == false) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  protected boolean isValueRecordArtificialField(int fieldIndex)
  {
    if (_artificialKeyFieldValue != null &&
        getField(fieldIndex) == _artificialKeyFieldValue) {
      return true;
    }
    else {
      return false;
    }
  }

  protected ArtificialKeyField getRecordArtificialField()
  {
    // Always fails the not-implemented assertion.
    Assert.notImplemented();
    return null;
  }

  protected int getNumArtificialFieldsInPK()
  {
    int numArtificialFields = 0;
    RecordKey pk = getRecordKey(0);

    for (int j = 0; j < pk.getNumFields(); j++) {
      // Counts primary key values that are still artificial placeholders.
      if (pk.getValueForField(j) instanceof ArtificialKeyField) {
        numArtificialFields++;
      }
    }

    return numArtificialFields;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();

    if (_values != null) {
      for (int i = 0; i < _values.length; i++) {
        String key = getRecordSetType().getField(i).getName();
        Object value = getField(i);

        buf.append("\tField: ").append(key).append(" Value: ").append(value).append("\r\n");
      }
    }

    return buf.toString();
  }

  /**
   * @see com.quaretec.shr.data.dm.Record#getRecordSetType()
   */
  public RecordSetType getRecordSetType()
  {
    return _originalRecord.getRecordSetType();
  }

  /**
   * returns the primary key
   * @return the primary key
   */
  public DPRecordKey getPrimaryKey()
  {
    return getRecordKey(0);
  }

  /**
   * Returns the original primary key.
   *
   * @return the primary key of the original record
   */
  public DPRecordKey getOriginalPrimaryKey()
  {
    return _originalRecord.getPrimaryKey();
  }

  public final ImmutableRecord getOriginalRecord()
  {
    return _originalRecord;
  }

  /**
   * Sets the revision number for revision based locking: 1 for new records,
   * otherwise the old revision plus one (or 1 if there is no old revision).
   */
  protected final void setRevisionField(UnitOfWorkImpl uow) throws EpiDataException
  {
    RecordSetType rst = getRecordSetType();

    if (rst.isLockingRevisionBased() == true) {
      int revisionFieldIndex = rst.getRevisionFieldIndex();

      Integer newRev = null;
      // States 5 and 6 leave newRev null, so the revision field is untouched. Example: old
      // revision 7 becomes 8.
      switch (_recordState) {
        case RECORD_STATE_NEW:
          newRev = IntegerConstants.getInteger(1);
          break;
        case RECORD_STATE_OBSOLETED:
        case RECORD_STATE_DIRTY:
          // Before we fetch the oldRev, make sure the original
          // record has the old revision number.
          getOriginalRecord().setRevisionNumToOldRev();
          if (!getOriginalRecord().fieldFetched(revisionFieldIndex)) {
            // fetchFields asserts state 3 or 4, which holds in this branch.
            fetchFields(new Field[]{rst.getField(revisionFieldIndex)}, uow);
          }
          Integer oldRev = (Integer)getOriginalRecord().getField(revisionFieldIndex);
          if (oldRev != null) {
            newRev = IntegerConstants.getInteger(oldRev.intValue() + 1);
          }
          else {
            // If the oldRev is null, lets go back to 1 anyway
            newRev = IntegerConstants.getInteger(1);
          }
          break;
      }
      if (newRev != null) {
        try {
          modifyField(revisionFieldIndex, newRev);
        }
        catch (EpiDataIllegalTypeException ex) {
          Assert.assertNoException(ex);
        }
      }
    }
  }

  /**
   * Fetches the given fields into the original record.
   *
   * @param fields
   * @param uow
   */
  public final void fetchFields(Field[] fields, UnitOfWorkImpl uow) throws EpiDataException
  {
    // Check if the record needs to have fields fetched
    Assert.assertCondition(_recordState == RECORD_STATE_DIRTY ||
                            _recordState == RECORD_STATE_OBSOLETED);
    getOriginalRecord().fetchFields(fields, uow);

  }

  public boolean isModified()
  {
    return true;
  }
  public int getRecordState()
  {
    return _recordState;
  }

  public void markDeleted(boolean isLogical)
  {
    // Deleting a new record always gives 6 whatever isLogical is. Otherwise it gives 3 for logical
    // and 5 for physical deletes.
    _recordState = _recordState == RECORD_STATE_NEW ?
                    RECORD_STATE_NEW_DELETED       :
                    (isLogical ? RECORD_STATE_OBSOLETED :
                     RECORD_STATE_DELETED);
  }

  public final boolean isObsoleted()
  {
    return _recordState == RECORD_STATE_OBSOLETED;
  }

  public final boolean isDeleted()
  {
    return _recordState == RECORD_STATE_DELETED;
  }

  public final boolean isNew()
  {
    return _recordState == RECORD_STATE_NEW;
  }

  public final boolean isNewDeleted()
  {
    return _recordState == RECORD_STATE_NEW_DELETED;
  }

  public boolean isMarkedDeleted(boolean isLogical)
  {
    // With isLogical false, an obsoleted record does not count as deleted.
    return isNewDeleted() || (isLogical && isObsoleted()) || isDeleted();
  }

  public boolean isMarkedDeleted()
  {
    return isNewDeleted() || isObsoleted() || isDeleted();
  }

  public boolean exists()
  {
    return true;
  }

  public int getCreationTimestamp()
  {
    return 0;
  }

  public int getAccessTimestamp()
  {
    return 0;
  }

  public void updateAccessTimestamp() {}

  /**
   * Serialization.
   */

  public ModifiedRecord(ObjectInputStream in, Metadata meta)
    throws IOException, ClassNotFoundException
  {
    // Must mirror writeObject. The layout is the state int, then either the record set name and
    // the artificial key int (new) or the original record. Unless deleted, one boolean per field
    // follows, then the changed values in field order.
    _recordState = in.readInt();

    ArtificialKeyField akf = null;
    if (isNew()) {
      String recordSetName = (String)in.readObject();
      RecordSetType rst = meta.getRecordSetType(recordSetName);
      _originalRecord = new ImmutableRecord(rst, null);
      akf = new ArtificialKeyField(in.readInt());
      _artificialKeyFieldValue = akf;
    }
    else {
      _originalRecord = new ImmutableRecord(in, meta);
    }

    RecordSetType rst = getRecordSetType();
    int numFields = rst.getNumFields();

    _values = new Object[numFields];

    for (int i = 0; i < numFields; i++) {
      Field field = rst.getField(i);
      if (isNew() && (field.isPartOfPrimaryKey() || field.isPartOfAlternateKey())) {
        _values[i] = akf;
      }
      else {
        _values[i] = NotFetchedObject.getInstance();
      }
    }

    // Deleted records carry no field values in the stream.
    if (isDeleted()) {
      return;
    }

    boolean[] hasFieldChanged = new boolean[numFields];

    for (int i = 0; i < numFields; i++) {
      hasFieldChanged[i] = in.readBoolean();
    }

    for (int i = 0; i < numFields; i++) {
      if (hasFieldChanged[i]) {
        _values[i] = in.readObject();
      }
    }
  }

  public void writeObject(ObjectOutputStream out)
    throws IOException, ClassNotFoundException
  {
    // New-deleted records cannot be written.
    Assert.assertCondition(!isNewDeleted(), "Trying to serialize a new-deleted record");

    out.writeInt(_recordState);

    if (isNew()) {
      out.writeObject(getRecordSetType().getRecordSetName());
      // Assumes the first primary key field holds an ArtificialKeyField. Only its int value is
      // written.
      out.writeInt(((ArtificialKeyField)getField(getRecordSetType().getPrimaryKeyFieldSet().
                                                 getFieldAt(0).getFieldIndex())).getValue());
    }
    else {
      _originalRecord.writeObject(out);
    }

    if (isDeleted()) {
      return;
    }

    for (int i = 0; i < _values.length; i++) {
      out.writeBoolean(hasFieldChanged(i));
    }

    for (int i = 0; i < _values.length; i++) {
      if (hasFieldChanged(i)) {
        out.writeObject(_values[i]);
      }
    }
  }

  public ModifiedRecord cloneRecord()
  {
    // The constructor re-checks the original's type and primary key.
    ModifiedRecord mrecord = new ModifiedRecord(_originalRecord);
    mrecord._recordState = _recordState;
    mrecord._artificialKeyFieldValue = _artificialKeyFieldValue;
    mrecord._values = new Object[_values.length];
    for (int i = 0; i < _values.length; i++) {
      // Shallow copy: the array is new but the value objects are shared.
      mrecord._values[i] = _values[i];
    }

    return mrecord;
  }
}
