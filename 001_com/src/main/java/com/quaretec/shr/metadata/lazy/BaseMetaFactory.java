/*
 * Returns the BaseFactory that serves a given table name.
 */
package com.quaretec.shr.metadata.lazy;

public interface BaseMetaFactory {

  public BaseFactory getFactory(String table);

  public BaseFactory getFactory(String table, Boolean verified);

}
