package com.calravio.dao;

/**
 * <code>DAOException</code> is thrown when a data access operation fails:
 * a factory that cannot be created, a session that cannot be locked, committed
 * or rolled back, or an object that cannot be read, inserted or updated.
 */
public class DAOException extends Exception {

	/**
	 * Constructor.
	 * @param message <code>String</code> description of the failure
	 */
	public DAOException(String message) {
		super(message);
	}

	/**
	 * Constructor.
	 * @param message <code>String</code> description of the failure
	 * @param cause <code>Throwable</code> the error that caused it
	 */
	public DAOException(String message, Throwable cause) {
		super(message, cause);
	}
}
