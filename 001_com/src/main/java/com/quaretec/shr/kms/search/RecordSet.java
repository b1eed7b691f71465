/*
 * Serializable list of records that are added in order and then read back once, front to back,
 * through next.
 */
package com.quaretec.shr.kms.search;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RecordSet implements Serializable {
  private List records = new LinkedList();
  private transient Iterator iter;

  public RecordSet() {
  }

  public void add(Record rec) {
    records.add(rec);
  }

  /**
   * The iterator is created on the first call and never reset, so next returns null once the list
   * is exhausted. Calling add after that makes the LinkedList iterator throw
   * ConcurrentModificationException.
   */
  public Record next() {
    if (iter == null) {
      iter = records.iterator();
    }

    if (!iter.hasNext()) {
      return null;
    } else {
      return (Record)iter.next();
    }
  }
 	                                                			
  public String toString() {
  	return records.toString();
  }
}
