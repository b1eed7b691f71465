package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.entity.contact._2003;

/**
 * Contact code values. Each constant is created once and registered under its string when the
 * class loads.
 */
public class ContactCode_Enum implements java.io.Serializable  {
    private String _value_;
    /**
     * Declared before the constants because their constructor writes into it. Moved below them, it
     * would still be null when they register.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected ContactCode_Enum(String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final String _SALES = "SALES";
    public static final String _SERVICE = "SERVICE";
    public static final String _PERSONAL = "PERSONAL";
    public static final String _GENERAL = "GENERAL";
    public static final ContactCode_Enum SALES = new ContactCode_Enum(_SALES);
    public static final ContactCode_Enum SERVICE = new ContactCode_Enum(_SERVICE);
    public static final ContactCode_Enum PERSONAL = new ContactCode_Enum(_PERSONAL);
    public static final ContactCode_Enum GENERAL = new ContactCode_Enum(_GENERAL);
    public String getValue() { return _value_;}
    public static ContactCode_Enum fromValue(String value)
          throws IllegalStateException {
        ContactCode_Enum en = (ContactCode_Enum)
            _table_.get(value);
        // No null key is ever registered, so a null argument also ends up here and throws.
        if (en==null) throw new IllegalStateException();
        return en;
    }
    public static ContactCode_Enum fromString(String value)
          throws IllegalStateException {
        return fromValue(value);
    }
}
