package com.calravio.dao;

/**
 * <code>LastControlNumberDAO</code> identifies a simple interface for incrementing
 * a number previously stored.
 */

public interface LastControlNumberDAO {

	/**
	 * Gets the next number, incrementing the one stored in the database.
	 * @param numberType - type of the number
	 * @param session the session instance
	 * @return int new next logical number
	 * @throws DAOException if the record could not be retrieved.
	 */
	int assignNextNumber(String numberType, DAOSession session) throws DAOException;
	
}
