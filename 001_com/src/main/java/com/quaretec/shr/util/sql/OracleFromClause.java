package com.quaretec.shr.util.sql;

/**
 * 
 * This is the Oracle implementation of the FromClause.
 * 
 * 
 */
 public class OracleFromClause extends FromClause {
	
	/**
	 * Prevent instantiation.
	 */
	protected OracleFromClause() {
	}
    
}
