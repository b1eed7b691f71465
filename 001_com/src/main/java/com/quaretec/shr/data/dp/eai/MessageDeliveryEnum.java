/*
 * Enumeration of the two message delivery modes, with shared SYNC and ASYNC instances. Each int
 * code doubles as an index into _stringValues, which ties codes to names. Name lookup is
 * case-insensitive, and an unknown code or name raises DPException.
 */
package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.dp.exception.DPException;

/**
 * Enumeration of the message delivery modes (sync, async)
 */
public final class MessageDeliveryEnum
{
    static public final int _sync = 0;
    static public final int _async = 1;
    
    public static final MessageDeliveryEnum SYNC = new MessageDeliveryEnum(_sync);
    public static final MessageDeliveryEnum ASYNC = new MessageDeliveryEnum(_async);

    private static final String[] _stringValues =
    {
          "sync",
          "async"
    };             

    private int _value;

    /**
     * _value keeps its default of 0, so an instance built this way reports sync.
     */
    public MessageDeliveryEnum()
    {
    }

    private MessageDeliveryEnum(int value)
    {
        _value = value;
    }

    /**
     * For example, "ASYNC" gives index 1 and then ASYNC, so _value becomes 1. The result is a new
     * object, not the shared constant, so compare with value() rather than ==.
     */
    public MessageDeliveryEnum(String value)
        throws DPException
    {
        _value = fromString(value).value();
    }
    
    public int value()
    {
        return _value;
    }

    public String toString()
    {
        return _stringValues[_value];
    }

    public static MessageDeliveryEnum fromInt(int value)
        throws DPException
    {
        switch (value)
        {
            case _sync :
                return SYNC;
            case _async :
                return ASYNC;
            
        default :
            throw new DPException ("EAI_DP_INVALID_MSG_DELIVERY_PARAM", "Invalid parameter specified for MessageDelivery - {0}", new Object[] { Integer.toString (value)}, null);
        }
    }

    public static MessageDeliveryEnum fromString(String value)
        throws DPException
    {
        return fromInt(intFromString(value));
    }
    
    public static String stringFromInt(int value) throws DPException
    {
        // No range check is made here: a code outside 0..1 throws ArrayIndexOutOfBoundsException
        // instead of DPException.
        return _stringValues[value];
    }

    public static int intFromString(String value) throws DPException
    {
        for (int i = 0; i < _stringValues.length; i++)
        {
            if (_stringValues[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        throw new DPException ("EAI_DP_INVALID_MSG_DELIVERY_PARAM", "Invalid parameter specified for MessageDelivery - {0}", new Object[] { value }, null);
    }
            
    public static String[] listElements()
    {
        // The internal array itself is returned, so changing its entries changes what toString and
        // intFromString produce.
        return _stringValues;
    }
}
