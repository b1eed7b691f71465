package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.base._2003;

/**
 * Enumeration class for the format that a name (PersonName, BusinessName,...) can take
 * E.g., a name can be exchanged/returned "structured" (StructuredName) or as a LineList ("freeform")
 * Sometimes, the request can ask for either of the two formats.
 */

public class NameFormat_Enum implements java.io.Serializable  {
  private java.lang.String _value_;

  /**
   * Static fields initialize in textual order, so this map must be declared above the constants
   * below. Otherwise the constructor would call put on a null map.
   */
  private static java.util.HashMap _table_ = new java.util.HashMap();

  // Constructor
  protected NameFormat_Enum(java.lang.String value) {
    _value_ = value;
    _table_.put(_value_,this);
  }

  public static final java.lang.String _STRUCTURED = "STRUCTURED";
  public static final java.lang.String _FREEFORM = "FREEFORM";
  public static final java.lang.String _BOTH = "BOTH";
  public static final NameFormat_Enum STRUCTURED = new NameFormat_Enum(_STRUCTURED);
  public static final NameFormat_Enum FREEFORM = new NameFormat_Enum(_FREEFORM);
  public static final NameFormat_Enum BOTH = new NameFormat_Enum(_BOTH);

  public java.lang.String getValue() { return _value_;}
  public static NameFormat_Enum fromValue(java.lang.String value)
        throws java.lang.IllegalStateException {
        NameFormat_Enum enumeration = (NameFormat_Enum)
            _table_.get(value);
        // An unknown value, including null, throws here instead of returning null.
        if (enumeration==null) throw new java.lang.IllegalStateException();
        return enumeration;
    }
  public static NameFormat_Enum fromString(java.lang.String value)
        throws java.lang.IllegalStateException {
        return fromValue(value);
  }

  /**
   * Equality is identity. That holds because each value string has exactly one instance, and
   * readResolve keeps it so after deserialization.
   */
  public boolean equals(java.lang.Object obj) { return (obj == this);}
  public int hashCode() { return toString().hashCode();}
  public java.lang.String toString() { return _value_;}
  public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
}
