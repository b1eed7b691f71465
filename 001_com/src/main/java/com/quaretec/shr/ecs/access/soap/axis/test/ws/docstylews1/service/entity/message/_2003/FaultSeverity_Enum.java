/*
 * Lists four fault severity levels as shared instances keyed by their names. Each constructor call
 * stores the instance in a static map, and fromValue or fromString retrieve it by the exact
 * string.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.message._2003;

public class FaultSeverity_Enum  {
    private String _value_;
    /**
     * The map is filled as the constants below are created. It must be declared before them so it
     * is not null at that point.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected FaultSeverity_Enum(String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final String _INFORMATION = "INFORMATION";
    public static final String _WARNING = "WARNING";
    public static final String _ERROR = "ERROR";
    public static final String _CRITICAL_ERROR = "CRITICAL_ERROR";
    public static final FaultSeverity_Enum INFORMATION = new FaultSeverity_Enum(_INFORMATION);
    public static final FaultSeverity_Enum WARNING = new FaultSeverity_Enum(_WARNING);
    public static final FaultSeverity_Enum ERROR = new FaultSeverity_Enum(_ERROR);
    public static final FaultSeverity_Enum CRITICAL_ERROR = new FaultSeverity_Enum(_CRITICAL_ERROR);
    public String getValue() { return _value_;}
    public static FaultSeverity_Enum fromValue(String value)
          throws IllegalStateException {
        FaultSeverity_Enum en = (FaultSeverity_Enum)
            _table_.get(value);
        // For example, "WARNING" yields WARNING, while "Warning" throws IllegalStateException.
        if (en==null) throw new IllegalStateException();
        return en;
    }
    public static FaultSeverity_Enum fromString(String value)
          throws IllegalStateException {
        return fromValue(value);
    }
}
