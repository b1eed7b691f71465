package com.calravio.dao.extensible.dto;

import com.calravio.dao.DAOException;
import com.calravio.dao.IPage;

/**
 * Cursor over DaoClass results. Call close() when finished so the resources it holds are released,
 * including after a paging call.
 */
public interface DaoClassIterator {

	/**
	 * Check to see if the iterator has more results.
	 */
	public abstract boolean hasNext() throws DAOException;

	/**
	 * Gets the next persistent object of this type in the iterator.
	 */
	public abstract DaoClass next() throws DAOException;

	/**
	 * Gets a page of results based on the page number and page size.
	 */
	public abstract IPage getPage(int pageNumber, int pageSize) throws DAOException;

	/**
	 * Closes the iterator and releases any resources held by the iterator.
	 */
	public abstract void close();
}
