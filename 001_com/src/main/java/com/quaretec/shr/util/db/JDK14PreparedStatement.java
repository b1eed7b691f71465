/*
 * Supplies PreparedStatement methods on top of JDK14Statement by casting the statement returned
 * from jdk14Delegate() to PreparedStatement and forwarding each call with its arguments unchanged.
 * setURL and getParameterMetaData do not forward: the first ignores its arguments and the second
 * returns null.
 */
package com.quaretec.shr.util.db;

import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

public class JDK14PreparedStatement extends JDK14Statement {

  /**
   * The URL is dropped and no error is raised, so the parameter stays unset on the driver.
   */
  public void setURL(int parameterIndex, URL x) throws SQLException {
  }
  
  public ParameterMetaData getParameterMetaData() throws SQLException {
    // Callers get null, never driver metadata, and must check for it.
    return null;
  }
  
  // The PreparedStatement methods added after JDK 1.4, passed on to the wrapped driver statement.

  public void setRowId(int index, RowId rowId) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setRowId(index, rowId);
  }

  /**
   * The delegate is fetched again on each call; if it is not a PreparedStatement, the cast throws
   * ClassCastException before the driver is reached.
   */
  public void setNString(int index, String value) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setNString(index, value);
  }

  public void setNCharacterStream(int index, Reader reader, long length) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setNCharacterStream(index, reader, length);
  }

  /**
   * There are three setNClob overloads: this one takes an NClob, the later ones a Reader with or
   * without a length, and each reaches the matching driver overload.
   */
  public void setNClob(int index, NClob nClob) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setNClob(index, nClob);
  }

  public void setClob(int index, Reader reader, long length) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setClob(index, reader, length);
  }

  public void setBlob(int index, InputStream stream, long length) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setBlob(index, stream, length);
  }

  public void setNClob(int index, Reader reader, long length) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setNClob(index, reader, length);
  }

  public void setSQLXML(int index, SQLXML xml) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setSQLXML(index, xml);
  }

  /**
   * The overloads with a long length pass it through as given; the ones without a length, from
   * setAsciiStream below on, leave the length to the driver.
   */
  public void setAsciiStream(int index, InputStream stream, long length) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setAsciiStream(index, stream, length);
  }

  public void setBinaryStream(int index, InputStream stream, long length) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setBinaryStream(index, stream, length);
  }

  public void setCharacterStream(int index, Reader reader, long length) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setCharacterStream(index, reader, length);
  }

  public void setAsciiStream(int index, InputStream stream) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setAsciiStream(index, stream);
  }

  public void setBinaryStream(int index, InputStream stream) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setBinaryStream(index, stream);
  }

  public void setCharacterStream(int index, Reader reader) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setCharacterStream(index, reader);
  }

  public void setNCharacterStream(int index, Reader reader) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setNCharacterStream(index, reader);
  }

  public void setClob(int index, Reader reader) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setClob(index, reader);
  }

  public void setBlob(int index, InputStream stream) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setBlob(index, stream);
  }

  /**
   * Last forwarder; like the others it adds no checks of its own on the index or the reader.
   */
  public void setNClob(int index, Reader reader) throws SQLException {
    ((PreparedStatement) jdk14Delegate()).setNClob(index, reader);
  }
}
