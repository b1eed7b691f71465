/*
 * Reports a query expression too complex to process; the expression appears on its own line in the
 * message.
 */
package com.quaretec.shr.data.error;

public class UnsupportedQueryExpressionException extends EpiDataException {
    public UnsupportedQueryExpressionException(String queryExpr) {
        super("EXP_DATA_BAD_QE_EXCEPTION", "Query expression\n{0}\ntoo complex to process", new Object[] { queryExpr });
    }

}
