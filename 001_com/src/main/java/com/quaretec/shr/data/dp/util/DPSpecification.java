package com.quaretec.shr.data.dp.util;

import com.quaretec.shr.data.dp.exception.DPException;

import java.util.ArrayList;

/*******************************************************************************
 * A DPSpecification is the common base of the fetch, insert, update and delete
 * specifications.  In general, this class follows the GoF Command pattern.
 *
 * @see DPRecord
 * @see DPRecordKey
 **************************************************************************** */

public interface DPSpecification {

  /**
   * Returns the DPRelatedRecordSet indicated by following the given ordered relationship
   * list from the starting DPRecord.
   *
   * @param startRecord The starting DPRecord in this set.
   * @param relTypeElementList The list of relationship type elements used
   *         to compute the related record set.
   * @return The resulting DPRelatedRecordSet, or null if no value can be returned.
   *
   * @throws DPException if the related record set cannot be obtained.
   */
  public DPRelatedRecordSet getRelatedRecordSet(DPRecord startRecord, ArrayList relTypeElementList)
  throws DPException;

/**
 * This method returns whether the relationship denoted by the given chain of
 * relationship type elements is a one-to-many relationship. This method is useful
 * for a caller to determine how to obtain related data.
 *
 * @param relTypeElementList The list of RelationshipTypeElements under
 * consideration.
 * @return Whether this chain is a one-to-many relationship.
 * @throws DPException if the relationship type elements passed in are invalid.
 */
public boolean isRelationshipOneToMany(ArrayList relTypeElementList) throws DPException;
}
