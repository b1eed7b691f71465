/*
 * Enum-style transaction type with four int codes and a display name table indexed by the same
 * codes. Names are converted to codes by a case-insensitive search of that table; codes are then
 * mapped to shared constants through fromInt. Unknown names or codes throw EAIError.
 */
package com.quaretec.shr.eai.qos;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class TransactionType
{
    public static final int _localTxn = 0;
    public static final int _distributedTxn = 1;
    public static final int _messageBasedTxn = 2;
    public static final int _noTxn = 3;

    public static final TransactionType LOCAL_TXN = new TransactionType(_localTxn);
    public static final TransactionType DISTRIBUTED_TXN = new TransactionType(_distributedTxn);
    public static final TransactionType MESSAGE_BASED_TXN = new TransactionType(_messageBasedTxn);
    public static final TransactionType NO_TXN = new TransactionType(_noTxn);


    /**
     * Order must match the codes above: index 0 is Local and index 3 is None.
     */
    private static final String[] _stringValues = {
           "Local",
           "Distributed",
           "Message Based",
           "None"
    };

    private int _value;

    /**
     * default transaction type is no transaction
     */
    public TransactionType() { _value = _noTxn; }

    private TransactionType(int value)
    {
        _value = value;
    }

    public TransactionType(String value)
    throws EAIError
    {
        // The code is copied from the matching constant, e.g. "message based" gives index 2, then
        // MESSAGE_BASED_TXN, then _value 2. Objects built by a constructor are distinct from the
        // constants, so compare them with value() and not with ==.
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

    public static TransactionType fromInt(int value)
    throws EAIError
    {
        switch (value)
        {
        case _localTxn:
                // fromInt always hands back one of the four shared constants rather than a new
                // object.
                return LOCAL_TXN;
        case _distributedTxn:
                return DISTRIBUTED_TXN;
        case _messageBasedTxn:
                return MESSAGE_BASED_TXN;
        case _noTxn:
                return NO_TXN;
        default:
            throw new EAIError("EAI_INVALID_PARAMETER",
                    "Invalid parameter specified for {0} - {1}",
                    SuggestedCategory.EAI_FRAMEWORK,
                    new Object[] {"TransactionType", Integer.toString(value)});
        }
    }

    public static TransactionType fromString(String value)
    throws EAIError
    {
        return fromInt(intFromString(value));
    }

    public static String stringFromInt(int value)
    throws EAIError
    {
        // There is no range check, so a code outside 0 to 3 raises ArrayIndexOutOfBoundsException.
        return _stringValues[value];
    }

    public static int intFromString(String value)
    throws EAIError
    {
        for (int i = 0; i < _stringValues.length; i++)
        {
            // Case is ignored but spacing is not, so "MessageBased" is rejected while "MESSAGE
            // BASED" matches; a null value never matches.
            if (_stringValues[i].equalsIgnoreCase(value))
                return i;
        }
        throw new EAIError("EAI_INVALID_PARAMETER",
                "Invalid parameter specified for {0} - {1}",
                SuggestedCategory.EAI_FRAMEWORK,
                new Object[] {"TransactionType", value});
    }

    public static String[] listElements() { return _stringValues; }
}
