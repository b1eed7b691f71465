package com.quaretec.shr.data.dp.util;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

import java.util.ArrayList;

/**
 * A DPRecordSet is an entire table, if you will. This object interface provides
 * you access to either a single row in a table (if that's all you're interested in),
 * or to the complete set of rows (to iterate, for example). A DPRecordSet represents
 * a set of data rows, associated RecordSetType, and related RecordSets.
 *
 * @see DPRecord
 * @see DPRecordKey
 * @see DPRelatedRecordSet
 * @see RecordSetType
 **************************************************************************** */

public interface DPRecordSet {
  /**
   * Gets a previously fetched record (i.e., cached) by the given primary key
   * from this record set. Note that this method <b>never returns changed, uncommitted data</b>;
   * use the method {@link #getUncommittedRecord(DPRecordKey) getUncommittedRecord}.
   * This method does not invoke a fetch on its DP.
   *
   * @param pk The key of the desired record.
   * @return The record, if it has been retrieved already.
   */
  public DPRecord getRecord(DPRecordKey pk);

  /**
   * Gets a previously fetched or changed, uncommitted record  (i.e., cached) by the given primary 
   * key from this record set.
   * This method DOES not invoke a fetch on its DP.
   * <p></p>
   * Unlike the method getRecord, this method may return a DPRecord that has changed, uncommitted
   * data (i.e., that record was modified in the current unit of work).
   *
   * @param pk The key of the desired record.
   * @return The record, if it has been retrieved already.
   */
  public DPRecord getUncommittedRecord(DPRecordKey pk);

 /**
  * Factory method; note that this object does not fetch the record.
  *
  * @param keyValues The values composing the key. Order is important.
  * @return A record locator representing the given value.
  */
  public DPRecordKey createNewKey(Object[] keyValues);

  /**
    * Creates a new DPRecord for this record set, with the primary key from the parameter.
    * The new record is non-existent, that is, it is currently not stored in the database. It
    * is inserted into this RecordSet.
    *
    * @param pk The primary key of the record to be returned.
    * @return A new DPRecord, with the pk as its primary key.
    */
  public DPRecord createNewRecord(DPRecordKey pk);

  /**
    * Creates a new DPRecord for this record set, that has no primary key.
    * The new record is non-existent, that is, it is currently not stored in the database. It
    * is inserted into this RecordSet.
    *
    * @return A new DPRecord, with no primary key.
    */
  public DPRecord createNewRecordWithoutPK();
  
  /**
   * Determines whether the given key exists in the current transaction.
   * Returns true if a record key can be found in the current transaction.
   *
   * @param pk The key of the desired record.
   * @return Whether the key exists in the current transaction.
   */
  public boolean keyExists(DPRecordKey pk);
  
  /**
   * Returns the RecordSetType for this RecordSet.
   *
   * @return The RecordSetType for this record set.
   */
  public RecordSetType getRecordSetType();

  /**
   * Returns the RecordSet instance corresponding to the given RecordSetType.
   *
   * @param rst The RecordSetType of the desired set.
   * @return The desired set.
   */
  public DPRecordSet getRecordSet(RecordSetType rst);

  /**
   * Returns the RecordSet instance corresponding to the combination of this 
   * RecordSetType and the many ends of an ordered list of relationship type elements.
   *
   * @param startRecord The starting point for the relationship.
   * @param relTypeElements The ordered list of relationship type elements to perform the related traversal.
   * @return The desired related set.
   * @throws DPException
   * @see DPRelatedRecordSet
   */
  public DPRelatedRecordSet getRelatedRecordSet(DPRecord startRecord,
                                                ArrayList relTypeElements) throws DPException;
}
