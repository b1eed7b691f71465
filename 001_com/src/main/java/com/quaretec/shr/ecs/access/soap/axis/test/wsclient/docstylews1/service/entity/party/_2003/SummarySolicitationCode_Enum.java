package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.entity.party._2003;

import java.util.HashMap;

public class SummarySolicitationCode_Enum implements java.io.Serializable
{
    private String _value_;
    private static HashMap _table_

        = new HashMap();

    public static final String _DNS = "DNS";

    public static final String _RSTRC = "RSTRC";

    public static final String _SOL = "SOL";

    /**
     * A subclass instance also registers itself, replacing any entry with the same value.
     */
    protected SummarySolicitationCode_Enum(String value)
    {
        _value_ = value;
        _table_.put(_value_, this);
    }


    /**
     * Must follow _table_, which static init order fills first; the constructor writes into it.
     */
    public static final SummarySolicitationCode_Enum DNS = new SummarySolicitationCode_Enum(_DNS);

    public static final SummarySolicitationCode_Enum RSTRC = new SummarySolicitationCode_Enum(_RSTRC);

    public static final SummarySolicitationCode_Enum SOL = new SummarySolicitationCode_Enum(_SOL);

    public String getValue()
    {
        return _value_;
    }

    /**
     * A value with no entry in _table_ throws IllegalStateException.
     */
    public static SummarySolicitationCode_Enum fromValue(String value)
        throws IllegalStateException
    {
        SummarySolicitationCode_Enum en = (SummarySolicitationCode_Enum)_table_.get(value);
        if (en != null)
            return en;

        throw new IllegalStateException();
    }

    public static SummarySolicitationCode_Enum fromString(String value)
        throws IllegalStateException
    {
        return fromValue(value);
    }

}
