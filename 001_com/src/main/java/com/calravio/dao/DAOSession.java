package com.calravio.dao;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;

import java.util.Date;

/**
 * <p>
 * <code>DAOSession</code> manages transactions for a set of objects.
 * Clients should call the <code>begin()</code> method to start a new
 * transaction, then <code>commit()</code> when the set of objects is in a
 * consistent state. If an error occurs, a DAOException is thrown and clients
 * can try to correct the problem before continuing. If the problem cannot be
 * corrected, the client should call <code>rollback()</code> to restore the
 * state that existed before <code>begin()</code> was called.
 * </p><p>
 * For backends that don't support the rollback operation, the "undo" operation
 * should be performed by the client before <code>rollback()</code> is called.
 * </p>
 * 
 * <p>
 * The "undo" operation may throw an exception if it fails. If it fails, the
 * entire transaction should be abandoned. The client should call
 * <code>rollback()</code> to try to recover as much as possible and then
 * allow the original exception to continue to the upper tiers. In fact, the
 * original object may be corrupted and should not be used anymore.
 * </p>
 * 
 * @see DAOException
 */
public abstract class DAOSession {

	/**
	 * Only stored here; none of the shown methods checks it before begin, commit or rollback.
	 */
	private boolean readonly;

	protected DAOFactory factory;

	private static final Log log = LogFactory.getLog(DAOSession.class);
	
	/**
	 * Creates a new, writable <code>DAOSession</code>.
	 * @param factory - caller's <code>DAOFactory</code>
	 */
	public DAOSession(DAOFactory factory) {
		// Delegates first, so the "entering" trace is always logged before the "leaving" trace.
		this(factory, false);
		log.trace("leaving DAOSession(factory)");
	}

	/**
	 * Is this session read-only
	 * @return boolean
	 */
	public boolean isReadonly() {
		return readonly;
	}

	/**
	 * Sets the session read-only
	 * @param readonly <code>boolean</code> 
	 */
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	/**
	 * Constructor.  
	 * @param factory - <code>DAOFactory</code>
	 * @param readonly - boolean flag of readonly
	 *
	 */
	public DAOSession(DAOFactory factory, boolean readonly) {
		log.trace("entering DAOSession(factory,readonly)");
		this.factory = factory;
		this.readonly = readonly;
	}

	/**
	 * Get the system date
	 * @return <code>Date</code>
	 */
	public Date getCurrentSystemDate() {
		// Reads the JVM clock on every call; subclasses may override this to use another time
		// source.
		return new Date();
	}

	/**
	 * Begins a new transaction.
	 * @throws DAOException if an error occurs
	 */
	public abstract void begin() throws DAOException;

	/**
	 * Completes the current transaction and writes all changes to permanent
	 * storage.
	 * 
	 * @throws DAOException if an error occurs
	 */
	public abstract void commit() throws DAOException;

	/**
	 * Rolls back all changes made during the current transaction.
	 * 
	 * @throws DAOException if an error occurs
	 */
	public abstract void rollback() throws DAOException;
}
