/*
 * Stores arbitrary values in a HashMap keyed by a pair of BioRef and attribute name. setValue
 * replaces any earlier value for the same pair. getValue builds an equal key to look it up and
 * returns null for a pair never set.
 */
package com.quaretec.shr.data.bio.util;

import com.quaretec.shr.data.bio.BioRef;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class helps setting/getting values stored per bio reference and attribute name.
 */
public class UoWStateHelper implements Serializable {

  /**
   * The map key for one pair. Both fields must be non-null, because hashCode and equals call
   * methods on them.
   */
  protected static class BioRefAttr implements Serializable {
    protected BioRef _bioRef;
    protected String _attrName;

    protected BioRefAttr() {
    }

    protected BioRefAttr(BioRef bioRef, String attrName) {
      _bioRef = bioRef;
      _attrName = attrName;
    }

    public int hashCode() {
      // Each hash is reduced modulo 32769 before combining, and a negative hash keeps its sign.
      // The result stays within int range, at most about 713 million in magnitude.
      return (_bioRef.hashCode() % 32769) * 21763 + (_attrName.hashCode() % 32769);
    }

    public boolean equals(Object o) {
      if (o == null || !(o instanceof BioRefAttr))
        return false;
      BioRefAttr other = (BioRefAttr) o;
      return _bioRef.equals(other._bioRef) && _attrName.equals(other._attrName);
    }
  }

  private HashMap _associations = new HashMap();

  public UoWStateHelper() {
  }

  public void setValue(BioRef bioRef, String attrName, Object value) {
    _associations.put(new BioRefAttr(bioRef, attrName), value);
  }

  public Object getValue(BioRef bioRef, String attrName) {
    return _associations.get(new BioRefAttr(bioRef, attrName));
  }
}
