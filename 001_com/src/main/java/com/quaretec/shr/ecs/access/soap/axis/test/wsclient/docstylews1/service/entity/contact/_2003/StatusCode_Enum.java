package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.entity.contact._2003;

/**
 * Contact status values. Lookup by string returns the single shared constant for that string.
 */
public class StatusCode_Enum implements java.io.Serializable  {
    private String _value_;
    /**
     * Has to be initialized before the constants below, since each constructor call adds to it.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected StatusCode_Enum(String value) {
        _value_ = value;
        // The constructor is protected, so subclasses can add codes. A repeated value string
        // replaces the earlier entry in the table.
        _table_.put(_value_,this);
    }

    public static final String _SCHEDULED = "SCHEDULED";
    public static final String _COMPLETED = "COMPLETED";
    public static final String _RESCHEDULED = "RESCHEDULED";
    public static final String _CANCELLED = "CANCELLED";
    public static final String _PENDING = "PENDING";
    public static final StatusCode_Enum SCHEDULED = new StatusCode_Enum(_SCHEDULED);
    public static final StatusCode_Enum COMPLETED = new StatusCode_Enum(_COMPLETED);
    public static final StatusCode_Enum RESCHEDULED = new StatusCode_Enum(_RESCHEDULED);
    public static final StatusCode_Enum CANCELLED = new StatusCode_Enum(_CANCELLED);
    public static final StatusCode_Enum PENDING = new StatusCode_Enum(_PENDING);
    public String getValue() { return _value_;}
    /**
     * Match is exact, so "scheduled" throws IllegalStateException while "SCHEDULED" returns
     * SCHEDULED.
     */
    public static StatusCode_Enum fromValue(String value)
          throws IllegalStateException {
        StatusCode_Enum en = (StatusCode_Enum)
            _table_.get(value);
        if (en==null) throw new IllegalStateException();
        return en;
    }
    public static StatusCode_Enum fromString(String value)
          throws IllegalStateException {
        return fromValue(value);
    }
}
