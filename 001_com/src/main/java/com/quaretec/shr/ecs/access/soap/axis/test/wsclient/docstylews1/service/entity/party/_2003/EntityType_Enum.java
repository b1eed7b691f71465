package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.entity.party._2003;

import java.util.HashMap;

public class EntityType_Enum implements java.io.Serializable
{
    private String _value_;
    private static HashMap _table_

        = new HashMap();

    public static final String _INDIVIDUAL = "INDIVIDUAL";

    public static final String _BUSINESS = "BUSINESS";

    protected EntityType_Enum(String value)
    {
        _value_ = value;
        _table_.put(_value_, this);
    }


    /**
     * Must stay below _table_: statics initialize in text order, and the constructor puts each
     * instance into the map.
     */
    public static final EntityType_Enum INDIVIDUAL = new EntityType_Enum(_INDIVIDUAL);

    public static final EntityType_Enum BUSINESS = new EntityType_Enum(_BUSINESS);

    public String getValue()
    {
        return _value_;
    }

    /**
     * Lookup is exact and case-sensitive; a value with no entry in _table_ throws
     * IllegalStateException without a message.
     */
    public static EntityType_Enum fromValue(String value)
        throws IllegalStateException
    {
        EntityType_Enum en = (EntityType_Enum)_table_.get(value);
        if (en != null)
            return en;

        throw new IllegalStateException();
    }

    public static EntityType_Enum fromString(String value)
        throws IllegalStateException
    {
        return fromValue(value);
    }

}
