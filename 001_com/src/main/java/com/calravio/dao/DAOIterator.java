/*
 * Cursor over DAO results with positioning and an explicit close.
 */
package com.calravio.dao;

public interface DAOIterator {
    public boolean hasNext()
            throws DAOException;
    public Object next()
            throws DAOException;
    public void moveTo(int position)
            throws DAOException;
    public void close();
}
