/*
 * Pairs a collection size with an array of attribute values, both set at construction. The array
 * is returned as given, and its length is not checked against the size.
 */
package com.quaretec.shr.data.bio.util;

import java.io.Serializable;

public class BioCollectionSizeAndAttributes implements Serializable {

  private int _size;
  private Object[] _attrs;

  public BioCollectionSizeAndAttributes(int size, Object[] attributes) {
    _size = size;
    _attrs = attributes;
  }

  public int getSize() {
    return _size;
  }

  public Object[] getAttributes() {
    return _attrs;
  }
}
