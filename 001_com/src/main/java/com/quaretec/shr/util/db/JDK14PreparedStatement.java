package com.quaretec.shr.util.db;

import java.net.URL;
import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * setURL does nothing and getParameterMetaData returns null.
 */
public class JDK14PreparedStatement extends JDK14Statement {

  public void setURL(int parameterIndex, URL x) throws SQLException {
  }
  
  public ParameterMetaData getParameterMetaData() throws SQLException {
    return null;
  }
  
}
