/*
 * Describes an aggregate applied to an inner query element; the aggregate type codes index
 * AGGREGATE_TYPES.
 */
package com.quaretec.shr.data.dp.query;

public interface DPAggregateElement extends DPQueryElement{
  
	final int SUM = 0;
	
	final int AVG = 1;
	
	final int MIN = 2;
	
	final int MAX = 3;

	final int COUNT = 4;
	
	final int MEDIAN = 5;
	
	/**
	 * OPERATOR_LOW_NUM and OPERATOR_HIGH_NUM bound the valid aggregate codes, 0 through 5.
	 */
	final int OPERATOR_LOW_NUM = 0;
	
	final int OPERATOR_HIGH_NUM = 5;
  
  /**
   * Indexed by the codes above, so COUNT (4) maps to "COUNT".
   */
  public static final String[] AGGREGATE_TYPES = { "SUM", "AVG", "MIN", "MAX", "COUNT", "MEDIAN" };
  
  public DPQueryElement getDPQueryElement();
  
  public int getAggregateType();
  
  public String getAggregateString();
}
