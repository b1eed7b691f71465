package com.quaretec.shr.data.dp.util;

import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;

/*******************************************************************************
 * This class wraps an input stream in an overriding fashion so that the 
 * relevant objects are properly released.
 **************************************************************************** */

public class DPStreamWrapper extends FilterInputStream {

  /** The result set to be closed. */
  private ResultSet _rs;

  /** The statement to be closed. */
  private SelectStatement _stmt;

/**
 * Constructor.
 */

  public DPStreamWrapper(InputStream in, ResultSet rs, SelectStatement stmt) {
    super(in);
    _rs = rs;
    _stmt = stmt;
  }

/**
 * Override for close method. Closes result set and data source statement.
 */

  public void close() throws IOException {
    // Closes the wrapped stream first, then the result set, then the statement. If super.close
    // throws, the two closes below do not run.
    super.close();
    SQLFactory.safeClose(_rs);
    SQLFactory.safeClose(_stmt);
  }
}
