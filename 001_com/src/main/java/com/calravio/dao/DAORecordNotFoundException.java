package com.calravio.dao;

/**
 * <code>DAORecordNotFoundException</code> indicates that a record is not found.
 */
public class DAORecordNotFoundException extends DAOException {

	/**
	 * Constructor.  
	 * @param rs <code>String</code> description of the record not found exception
	 *
	 */
	public DAORecordNotFoundException(String rs) {
		// Only the message is kept; the missing record's key is not stored in a separate field.
		super(rs);
	}
}
