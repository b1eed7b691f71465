package com.quaretec.shr.util.sql;

/**
 * Oracle-specific subclass of TableReference. Currently doesn't add any
 * functionality.
 * 
 */
public class OracleTableReference extends TableReference {
  
  /**
   * The constructor is protected so that instances of this class can only
   * be created by a SQLFactory.
   */
  protected OracleTableReference() {
    // Adds no state; it behaves as TableReference.
    super();
  }
}
