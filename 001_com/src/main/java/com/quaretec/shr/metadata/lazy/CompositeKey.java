/*
 * Hash key built from one or more objects; two keys are equal when their arrays match element by
 * element, with nulls matching only nulls.
 */
package com.quaretec.shr.metadata.lazy;

public class CompositeKey {
  Object[] data;

  int hashCode;


  public CompositeKey(Object a) {
    this(new Object[] { a });
  }


  public CompositeKey(Object a, Object b) {
    this(new Object[] { a, b });
  }


  /**
   * Keeps the array without copying it and hashes it once, so changing its elements later leaves a
   * stale hash. Example: elements with hashes 10 and 20 give 5123944 + 10*3*1 + 20*3*2 = 5124094,
   * and null elements add nothing.
   */
  public CompositeKey(Object[] data) {
    this.data = data;
    // leave offset to something reasonably long
    long code = 5123944L;
    for (int i = 0; i < data.length; i++) {
      if (data[i] != null) {
        code += data[i].hashCode() * 3 * (i + 1);
      }
    }
    hashCode = (int) code;
  }


  public Object[] getData() {
    return data;
  }


  public int hashCode() {
    return hashCode;
  }


  public boolean equals(Object other) {
    if (! (other instanceof CompositeKey)) {
      return false;
    }

    CompositeKey otherValue = (CompositeKey) other;

    // Compares the cached hashes first, as a cheap test before the element-by-element comparison.
    if (hashCode != otherValue.hashCode) {
      return false;
    }

    if (otherValue.data.length != data.length) {
      return false;
    }

    for (int i = 0; i < data.length; i++) {
      if (data[i] == null) {
        if (otherValue.data[i] != null) {
          return false;
        }
        continue;
      }

      if (!data[i].equals(otherValue.data[i])) {
        return false;
      }
    }
    return true;
  }

}
