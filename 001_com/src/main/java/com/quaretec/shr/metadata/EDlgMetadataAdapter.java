package com.quaretec.shr.metadata;

import java.sql.Connection;

/**
 * This class is an adapter for using metadata in eDialogs.
 */
public class EDlgMetadataAdapter extends Metadata {
  /**
   * The database connection given at construction.
   */
  private Connection _conn;

  /**
   * Constructor for this class. Sets the name of the associated application
   * and keeps the given connection.
   *
   * @param appName the name of the associated application
   * @param conn the database connection
   */
  public EDlgMetadataAdapter(String appName, Connection conn) {
    // The application name goes to Metadata; the connection is only held in _conn.
    super(appName);
    _conn = conn;
  }
}
