package com.quaretec.shr.kms.search.query;

import com.quaretec.shr.util.exceptions.EpiException;

public class KSQueryParseException extends EpiException {

    public KSQueryParseException(String errorName,String errorMessage)
    {
        // Both constructors pass the same fixed code 8388608L; they differ only in the chained
        // cause.
        super(errorName, errorMessage, 8388608L,
                    null,
                    null);
    }

    public KSQueryParseException(String errorName,String errorMessage, Exception e)
    {
        super(errorName, errorMessage, 8388608L,
                    e,
                    null);
    }

}
