package com.quaretec.shr.kms.search.service.log;

import java.util.Iterator;

/**
 * A placeholder {@link com.quaretec.shr.kms.search.service.log.LogReader LogReader}
 * whose iterators are null and whose other methods do nothing.
 */

public class LogReaderProxy implements LogReader {
  
  /**
   * All three getters return null, not an empty iterator.
   */
  public Iterator getInserted() {
    return null;
  }

  public Iterator getUpdated() {
    return null;
  }

  public Iterator getDeleted() {
    return null;
  }

  public void done() {
  }
  
  public void close() {
  }

}
