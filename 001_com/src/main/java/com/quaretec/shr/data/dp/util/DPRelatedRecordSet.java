package com.quaretec.shr.data.dp.util;

/*******************************************************************************
 * This interface is returned by DP for many-to-many (i.e., mapped) related
 * instances
 **************************************************************************** */

public interface DPRelatedRecordSet extends DPRecordSet {
  /**
   * Adds a relationship  instance to this set.
   *
   * @param pk Key of the record to add.
   */
  public void addToRelationship(DPRecordKey pk);

  /**
   * Indicates that this DPRelatedRecordSet represents the entire set of instances for
   * a given one-to-many relationship.
   */
  public void setRelationshipIsComplete();
}
