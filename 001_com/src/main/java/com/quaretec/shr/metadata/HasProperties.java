package com.quaretec.shr.metadata;

import java.util.HashMap;

/**
 * Implemented by objects whose settings arrive as a property map; setProperties may reject the map
 * with MetadataException.
 */
public interface HasProperties {
  /**
   * Sets the properties of this object.
   *
   * @param properties the properties to set
   */
  public void setProperties(HashMap properties) throws MetadataException;
}
