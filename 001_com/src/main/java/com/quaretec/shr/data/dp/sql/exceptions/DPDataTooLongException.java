package com.quaretec.shr.data.dp.sql.exceptions;

import com.quaretec.shr.data.dp.exception.DPException;

/**
 * Signals that the data for a field exceeds the maximum value/length allowed.
 */

public class  DPDataTooLongException extends DPException
{
    /**
     * args fill {0}, {1} and {2} in order: the word before "field", the field name, and the
     * maximum allowed.
     */
    public  DPDataTooLongException(Object[] args)
    {
        super("EXP_DATA_DP_DATA_TOO_LONG_FOUND",
              "Data for the {0} field ''{1}'' is too large/long. The maximum value/length allowed is {2}",
              args);
    }

}
