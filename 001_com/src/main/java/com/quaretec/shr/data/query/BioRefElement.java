package com.quaretec.shr.data.query;

/**
 * Represents a bio reference element in a compare statement.
 */
public class BioRefElement extends QueryElement {
  // The attribute element for the field which stores the type of the
  // referenced bio
  private AttributeElement _bioTypeElem;
    
  // The attribute element for the field which stores the record key value
  // for the referenced bio
  private AttributeElement _keyElem;
    
  /**
   * Either argument may be null; equals and hashCode treat null as matching null.
   */
  public BioRefElement(AttributeElement bioTypeElem, AttributeElement keyElem) {
    _bioTypeElem = bioTypeElem;
    _keyElem = keyElem;
  }

  public void appendString(StringBuffer sb) {
    sb.append("XX_DEBUG_BIOREF_ELEMENT[");
    _bioTypeElem.appendString(sb);
    sb.append(", ");
    _keyElem.appendString(sb);
    sb.append("]");
  }

  protected AttributeElement getKeyAttributeElement() {
    return _keyElem;
  }
  
  protected AttributeElement getBioTypeAttributeElement() {
    return _bioTypeElem;
  }
  
  /**
   * The sum keeps this consistent with equals, and a null element adds 0.
   */
  public int hashCode() {
    return (_bioTypeElem != null ? _bioTypeElem.hashCode() : 0) +
           (_keyElem != null ? _keyElem.hashCode() : 0);
  }

  /**
   * Requires the exact same class; a subclass instance is never equal.
   */
  public boolean equals(Object o) {
    if(o != null && this.getClass().equals(o.getClass())) {
      if(o == this) {
        return true;
      } else {
        BioRefElement be = (BioRefElement)o;
        boolean result =
          (_bioTypeElem == null ?
            be._bioTypeElem == null : _bioTypeElem.equals(be._bioTypeElem)) &&
          (_keyElem == null ?
            be._keyElem  == null : _keyElem.equals(be._keyElem));
        return result;
      }
    } else {
      return false;
    }
  }
}
