/*
 * Holds the two fault type values as shared instances registered in a static map under their
 * strings, so fromValue turns a string back into the same instance.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.message._2003;

/**
 * Fault Type.  Used to differentiate APPL and SYSTEM faults.
 */
public class FaultType_Enum  {
    private String _value_;
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected FaultType_Enum(String value) {
        _value_ = value;
        // Order matters here: the map field above must be initialised before the APPL and SYSTEM
        // constants construct themselves.
        _table_.put(_value_,this);
    }

    public static final String _APPL = "APPL";
    public static final String _SYSTEM = "SYSTEM";
    public static final FaultType_Enum APPL = new FaultType_Enum(_APPL);
    public static final FaultType_Enum SYSTEM = new FaultType_Enum(_SYSTEM);
    public String getValue() { return _value_;}
    public static FaultType_Enum fromValue(String value)
          throws IllegalStateException {
        FaultType_Enum en = (FaultType_Enum)
            _table_.get(value);
        // Any string other than "APPL" or "SYSTEM", including null, throws IllegalStateException.
        if (en==null) throw new IllegalStateException();
        return en;
    }
    public static FaultType_Enum fromString(String value)
          throws IllegalStateException {
        return fromValue(value);
    }
}
