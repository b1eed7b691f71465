package com.quaretec.shr.data.dp.util;

import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

/** A DPSpecification represents an update operation.  In general, this class follows 
 * the Command pattern.  It differs from the Query classes in that this set of classes 
 * represent explicit control changes to the data rows, while queries represent a read-only
 * view of the data.
 *
 * @see DPQuery
 * @see DPSpecification
 */
public interface DPUpdateSpecification extends DPSpecification {

  /**
   * Returns the record set type on which this update specification operates.
   *
   * @return The RecordSetType on which this operation operates.
   */
  public RecordSetType getRecordSetType();

  /**
   * Returns the query to drive this Update Specification.  The provider will
   * update all records that the query satisfies with the values in this specification.
   * For best performance, this query should use primary key fields as much as possible.
   *
   * @return The Query for driving this Update Specification.
   */
  public DPQuery getQuery();
}
