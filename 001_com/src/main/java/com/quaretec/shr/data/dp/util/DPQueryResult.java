package com.quaretec.shr.data.dp.util;

/*******************************************************************************
 * This class is the return type for query executions.  The query executor creates
 * an array of DPRecord objects, and passes them to the constructor of this
 * class.  This return type is necessary because a partial array of records may
 * have been fetched, if the query limit was exceeded.
 *
 **************************************************************************** */

public class DPQueryResult {

  /** Has the result fetched all available records? */
  protected boolean _fetchedAll;

  /** The fetched records as returned by the executer. */
  protected DPRecord[] _fetchedRecords;

  /** The number of records in the result array. This quantity is also in member _fetchedRecords.length. */
  protected int _numRecords;

/**
 * Constructor.
 * @param fetchedRecords The records from the query
 */

  public DPQueryResult(DPRecord[] fetchedRecords) {
    // Defaults fetchedAll to false, so callers treat the result as possibly partial.
    this(fetchedRecords, false);
  }

/**
 * Constructor.
 * @param fetchedRecords The records from the query
 * @param fetchedAll Whether all available records were fetched.
 */

  public DPQueryResult(DPRecord[] fetchedRecords, boolean fetchedAll) {
    _fetchedRecords = fetchedRecords;
    // The array is stored, not copied, and must not be null or this throws NullPointerException.
    // The count is taken once here.
    _numRecords = _fetchedRecords.length;
    _fetchedAll = fetchedAll;
  }

/**
 * Access method.
 * @return Flag indicating whether all available records on the DP have been fetched.
 */

  public boolean fetchedAll() {
    return _fetchedAll;
  }

/**
 * Access method.
 * @return The number of records fetched.
 */

  public int getNumRecordsFetched() {
    return _numRecords;
  }

/**
 * Access method.
 * @return All of the fetched records.
 */

  public DPRecord[] getFetchedRecords() {
    // Returns the stored array itself, so changes made by the caller show through this result.
    return _fetchedRecords;
  }

/**
 * Outputs a string representation of the contained records.
 * @return String representation.
 */

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("Query result. Records fetched: ").append(_numRecords).append("\r\n");
    buf.append("All records fetched: ").append(_fetchedAll).append("\r\n");

    for(int i=0; i<_numRecords; i++) {
      // No separator follows the index, so the record text comes straight after "Record #0".
      buf.append("Record #").append(i).append(_fetchedRecords[i]).append("\r\n");
    }
    return buf.toString();
  }
}
