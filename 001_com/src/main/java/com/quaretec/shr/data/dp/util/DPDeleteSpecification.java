package com.quaretec.shr.data.dp.util;

import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

/**
 * A DPSpecification represents a delete operation.  In general, this class follows 
 * the Command pattern.  It differs from the Query classes in that this set of classes 
 * represent explicit control changes to the data rows, while queries represent a read-only
 * view of the data.
 *
 * @see DPQuery
 * @see DPSpecification
 */
public interface DPDeleteSpecification extends DPSpecification {

  /**
   * Returns the record set type on which this delete specification operates.
   *
   * @return The RecordSetType on which this operation operates.
   */
  public RecordSetType getRecordSetType();

  /**
   * Returns the query to drive this Delete Specification.  The provider will
   * delete all records that the query satisfies.  For best performance, this 
   * query should use primary key fields as much as possible.
   *
   * @return The Query for driving this Delete Specification.
   */
  public DPQuery getQuery();
}
