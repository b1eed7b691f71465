/*
 * Holds a fixed set of boolean flags, one per integer code declared below, that describe what a
 * data provider supports. A new instance starts with every flag false. Callers then turn
 * individual flags on or off with set and reset and read them with get. Each of those three goes
 * through validateProperty first, so an out-of-range code throws DPError instead of touching the
 * array. The codes are plain indexes into one array, so they need not appear in numeric order:
 * TR_READ_COMM_GOOD_FOR_OPT_LOCK is 43, while the two declared after it are 41 and 42.
 */
package com.quaretec.shr.data.dp.properties;

import com.quaretec.shr.data.dp.exception.DPError;
import com.quaretec.shr.data.util.IntegerConstants;

public class DPProperties{

  public static final int FETCH_ON_AK = 0;
  
  public static final int AUTO_KEY_GEN = 1;
  
  public static final int MULTI_UPDATES_NO_JOIN = 2;
  
  public static final int MULTI_UPDATES_WITH_JOIN = 3;
  
  public static final int MULTI_DELETES_NO_JOIN = 4;

  public static final int MULTI_DELETES_WITH_JOIN = 5;
  
  public static final int QUERY_JOIN = 6;
  
  public static final int QUERY_SORT = 7;
  
  public static final int SUB_QUERY = 8;
  
  public static final int QUERY_TOPN = 9;
  
  public static final int QUERY_RANGE = 10;
  
  public static final int QUERY_DISTINCT = 11;
  
  public static final int QUERY_DISTINCT_RELATED_RECORDS = 12;
  
  public static final int QUERY_RESULT_SUM = 13;
  
  public static final int QUERY_RESULT_AVG = 14;
  
  public static final int QUERY_RESULT_MAX = 15;
  
  public static final int QUERY_RESULT_MIN = 16;
  
  public static final int QUERY_RESULT_COUNT = 17;
  
  public static final int QUERY_EXPR_AND = 18;
  
  public static final int QUERY_EXPR_OR = 19;
  
  public static final int QUERY_EXPR_NOT = 20;
  
  public static final int QUERY_EXPR_COMPOSITE = 21;
  
  public static final int OPERATOR_GREATER = 22;
  
  public static final int OPERATOR_LESS = 23;
  
  public static final int OPERATOR_EQUALS = 24;
  
  public static final int OPERATOR_NOT_EQUALS = 25;
  
  public static final int OPERATOR_GREATER_EQUALS = 26;
  
  public static final int OPERATOR_LESS_EQUALS = 27;
  
  public static final int OPERATOR_BETWEEN = 28;
  
  public static final int OPERATOR_STRING_LIKE = 29;
  
  public static final int MATH_EXPR = 30;
  
  public final static int MATH_EXPR_OP_PLUS = 31;
  
  public final static int MATH_EXPR_OP_MINUS = 32;
  
  public final static int MATH_EXPR_OP_MULT = 33;
  
  public final static int MATH_EXPR_OP_DIV = 34;
  
  public final static int MATH_EXPR_OP_MOD = 35;
  
  public final static int STRING_EXPR_OP_CONCAT = 36;

  public final static int TRANSACTION_READ_COMMITTED = 37;
  
  public final static int TRANSACTION_READ_UNCOMMITTED = 38;
  
  public final static int TRANSACTION_REPEATABLE_READ = 39;
  
  public final static int TRANSACTION_SERIALIZABLE = 40;
  
  public final static int TR_READ_COMM_GOOD_FOR_OPT_LOCK = 43;
  
  public final static int RECORDS_WITHOUT_PK = 41;
  
  public final static int CASE_INSENSITIVE_SEARCH_IN_CS_DS = 42;
  
  public final static int SUPPORT_ASYNC_ACCESS = 44;
  
  /**
   * Array length and the bound that validateProperty checks. It must stay above the highest code
   * (44), or a newly added code would be rejected as invalid.
   */
  private final static int NUM_PROPERTIES = 45;
  
  /**
   * Indexed directly by the property codes; for example, QUERY_SORT reads and writes slot 7.
   */
  private boolean[] _properties = new boolean[NUM_PROPERTIES];
  
  /**
   * Leaves every flag false, so a provider only advertises the features it explicitly sets
   * afterwards.
   */
  public DPProperties(){
    for(int i=0;i<_properties.length;++i){
      _properties[i] = false;
    }
  }
  
  /**
   * Accepts only 0 through NUM_PROPERTIES-1, so 0 to 44; anything else throws DPError carrying the
   * bad value and the upper bound.
   */
  private void validateProperty(int property){
    if(property < 0 || property >= NUM_PROPERTIES){
      throw new DPError("EXP_DP_INVALID_PROPERTY", "Invalid value {0} passed for property, valid values are 0 through {1}", new Object[] { IntegerConstants.getInteger(property), IntegerConstants.getInteger(NUM_PROPERTIES-1) });
    }
  }
  
  /**
   * Turns a flag on; set(QUERY_SORT) makes get(7) return true. Setting a flag that is already on
   * changes nothing.
   */
  public void set( int property ){
    validateProperty(property);
    _properties[property] = true;
  }
  
  /**
   * Turns a flag off after the same range check; resetting a flag that is already off has no
   * effect.
   */
  public void reset( int property ){
    validateProperty(property);
    _properties[property] = false;
  }
  
  /**
   * Reads a flag, throwing DPError for codes such as -1 or 45 rather than returning false.
   */
  public boolean get ( int property ){
    validateProperty(property);
    return _properties[property];
  }
}
