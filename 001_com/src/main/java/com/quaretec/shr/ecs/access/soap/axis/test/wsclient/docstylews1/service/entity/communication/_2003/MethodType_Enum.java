package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.entity.communication._2003;

/**
 * Describes the way the communication is initiated or the place where it takes place.
 * The list of possible method types are:
 * - POSTAL_MAIL (describe the way the communication is initiated),
 * - EMAIL (describe the way the communication is initiated),
 * - INTERACTIVE (describe the way the communication is initiated),
 * - PHONE (describe the way the communication is initiated),
 * - FACE_TO_FACE (describe the way the communication is initiated).
 */

public class MethodType_Enum implements java.io.Serializable  {
  private java.lang.String _value_;

  /**
   * This map must stay declared above the constants, because each constructor call registers its
   * instance here during static initialization.
   */
  private static java.util.HashMap _table_ = new java.util.HashMap();

  // Constructor
  protected MethodType_Enum(java.lang.String value) {
    _value_ = value;
    _table_.put(_value_,this);
  }

  public static final java.lang.String _INTERACTIVE = "INTERACTIVE";
  public static final java.lang.String _PHONE = "PHONE";
  public static final java.lang.String _EMAIL = "EMAIL";
  public static final java.lang.String _POSTAL_MAIL = "POSTAL_MAIL";
  public static final java.lang.String _FACE_TO_FACE = "FACE_TO_FACE";
  public static final MethodType_Enum INTERACTIVE = new MethodType_Enum(_INTERACTIVE);
  public static final MethodType_Enum PHONE = new MethodType_Enum(_PHONE);
  public static final MethodType_Enum EMAIL = new MethodType_Enum(_EMAIL);
  public static final MethodType_Enum POSTAL_MAIL = new MethodType_Enum(_POSTAL_MAIL);
  public static final MethodType_Enum FACE_TO_FACE = new MethodType_Enum(_FACE_TO_FACE);
  /**
   * Unlike NameFormat_Enum, this class does not override equals, hashCode or toString, so the
   * Object defaults apply.
   */
  public java.lang.String getValue() { return _value_;}
  public static MethodType_Enum fromValue(java.lang.String value)
        throws java.lang.IllegalStateException {
        MethodType_Enum enumeration = (MethodType_Enum)
            _table_.get(value);
        // An unrecognized or null value throws IllegalStateException. There is no fallback
        // constant.
        if (enumeration==null) throw new java.lang.IllegalStateException();
        return enumeration;
    }
  public static MethodType_Enum fromString(java.lang.String value)
        throws java.lang.IllegalStateException {
        return fromValue(value);
  }
}
