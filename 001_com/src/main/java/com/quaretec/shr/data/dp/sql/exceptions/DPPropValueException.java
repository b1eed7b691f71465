package com.quaretec.shr.data.dp.sql.exceptions;

import com.quaretec.shr.data.dp.exception.DPException;

/**
 * Signals that a required property value has not been entered.
 */

public class DPPropValueException extends DPException
{
    /**
     * args[0] is the property name and args[1] is what it is missing for. The doubled quotes print
     * as one.
     */
    public DPPropValueException(Object[] args)
    {
        super( "EXP_DATA_DP_PROPERTY_VALUE_NOT_FOUND",
              	"Property value ''{0}'' is not entered for {1}",
              args
              );

    } // constructor
}
