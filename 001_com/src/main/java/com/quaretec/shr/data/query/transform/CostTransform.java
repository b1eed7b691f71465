package com.quaretec.shr.data.query.transform;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.SubQueryExpression;

/**
 * QueryTransform implementation used to determine if a query expression is expensive
 * to execute in memory.  Use of this operator is crude- it bails out of query 
 * transform as soon as a SubQueryExpression is found.
 */
public class CostTransform implements QueryTransform {

  private boolean _isExpensive = false;
    
  /* (non-Javadoc)
   * @see com.quaretec.shr.data.query.transform.QueryTransform#preTransform(com.quaretec.shr.data.query.QueryElement)
   */
  public void preTransform(QueryElement qe) throws EpiDataException {
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.query.transform.QueryTransform#preTransform(com.quaretec.shr.data.query.QueryExpression)
   */
  public void preTransform(QueryExpression qe) throws EpiDataException {
    // The first subquery aborts the whole walk. A walk that finishes without
    // ExpensiveQueryException found no SubQueryExpression.
    if (qe instanceof SubQueryExpression)
      throw new ExpensiveQueryException();
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.query.transform.QueryTransform#transform(com.quaretec.shr.data.query.QueryElement)
   */
  public QueryElement transform(QueryElement qe) throws EpiDataException {
    return qe;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.query.transform.QueryTransform#transform(com.quaretec.shr.data.query.QueryExpression)
   */
  public QueryExpression transform(QueryExpression qe) throws EpiDataException {
    return qe;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.query.transform.QueryTransform#postTransform(com.quaretec.shr.data.query.QueryElement)
   */
  public void postTransform(QueryElement qe) throws EpiDataException {
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.query.transform.QueryTransform#postTransform(com.quaretec.shr.data.query.QueryExpression)
   */
  public void postTransform(QueryExpression qe) throws EpiDataException {
  }
  
   /**
    * Used only as a signal from preTransform. It carries a fixed error code and message and has no
    * cause.
    */
   public static class ExpensiveQueryException extends EpiDataException {

     public ExpensiveQueryException() {
       this("EXP_DATA_EXPENSIVE_QUERY_EXCEPTION", "Query will be expensive to execute in memory.", null);
     }

     public ExpensiveQueryException(String errorCode, String msg, Object[] args) {
       super(errorCode, msg, args);
     }
     
   }
   
}
