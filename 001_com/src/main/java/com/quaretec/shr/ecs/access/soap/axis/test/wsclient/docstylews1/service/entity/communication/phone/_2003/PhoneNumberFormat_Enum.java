package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.entity.communication.phone._2003;

/**
 * Fixed set of phone number format codes. Each constant registers itself in _table_ under its
 * string, so fromValue returns that same shared instance.
 */
public class PhoneNumberFormat_Enum implements java.io.Serializable  {
    private String _value_;
    /**
     * Must stay declared above the constants. Their constructor writes into it, and a table that
     * is still null at that point would fail class initialization.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected PhoneNumberFormat_Enum(String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final String _STRUCTURED = "STRUCTURED";
    public static final String _FREEFORM = "FREEFORM";
    public static final String _BOTH = "BOTH";
    public static final PhoneNumberFormat_Enum STRUCTURED = new PhoneNumberFormat_Enum(_STRUCTURED);
    public static final PhoneNumberFormat_Enum FREEFORM = new PhoneNumberFormat_Enum(_FREEFORM);
    public static final PhoneNumberFormat_Enum BOTH = new PhoneNumberFormat_Enum(_BOTH);
    public String getValue() { return _value_;}
    /**
     * Lookup is exact and case-sensitive. A null or unknown string throws IllegalStateException.
     */
    public static PhoneNumberFormat_Enum fromValue(String value)
          throws IllegalStateException {
        PhoneNumberFormat_Enum en = (PhoneNumberFormat_Enum)
            _table_.get(value);
        if (en==null) throw new IllegalStateException();
        return en;
    }
    public static PhoneNumberFormat_Enum fromString(String value)
          throws IllegalStateException {
        return fromValue(value);
    }
}
