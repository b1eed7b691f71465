package com.quaretec.shr.kms.search.query;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class KSQueryParseException extends EpiException {

    public KSQueryParseException(String errorName,String errorMessage)
    {
        // Both constructors pass the same fixed code KMS; they differ only in the chained
        // cause.
        super(errorName, errorMessage, SuggestedCategory.KMS,
                    null,
                    null);
    }

    public KSQueryParseException(String errorName,String errorMessage, Exception e)
    {
        super(errorName, errorMessage, SuggestedCategory.KMS,
                    e,
                    null);
    }

}
